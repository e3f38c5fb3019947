/*
 * Walks the teacher's damage flows end to end. Damages posted as a JS UI event open a batch screen
 * listing them by team. From there the teacher applies them, delays them, routes one through
 * protectors, powers and sentences, or deals with a damage delayed earlier. Each test signs the
 * teacher in and drives the screens by launching the Intents the app started and posting the
 * events its JS views would. It checks outcomes on the test server's documents where it can.
 * Robolectric only records started activities, so started and returnResult play the platform's
 * part in opening them and delivering their results.
 */
package com.nordera.android;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nordera.android.activities.TeacherBatchDamageActivity;
import com.nordera.android.activities.TeacherPotentialProtectorsActivity;
import com.nordera.android.activities.TeacherSentenceActivity;
import com.nordera.android.activities.UsePowerActivity;
import com.nordera.android.managers.Session;

import org.junit.Test;

import reactbundle.JsBundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DamageFlowTest extends AppTest {

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // Pairs alternating key and value arguments. An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its later
        // value.
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    /** What a stat view posts: damages [{playerId, damage}] for each (id, damage) pair. */
    private static void applyDamages(Object... idDamage) {
        List<Object> damages = new ArrayList<>();
        // For example, applyDamages("player1", -10) posts damages [{playerId: player1, damage:
        // -10}] with the event name and the hp context every test here uses.
        for (int i = 0; i < idDamage.length; i += 2) damages.add(map("playerId", idDamage[i], "damage", idDamage[i + 1]));
        postJsUiEvent("AddStatView", "applyDamages", map("damages", damages, "eventName", "No homework", "context", "hp"));
    }

    /** Signs the teacher in and waits for his group's players, as the stat views do before they post damages. */
    private static void signInTeacher() {
        signIn("teacher");
        // The teacher's group holds three players in the server data. The wait keeps damages from
        // being posted before all of them have loaded.
        waitFor("the players", () -> Session.getInstance().getGroup().getPlayers(true).size() == 3);
    }

    private static int stat(String playerId, String stat) {
        // Reads the stat straight from the server's player document; through path and asInt, a
        // missing field reads as 0.
        return server.document("players", playerId).path(stat).asInt();
    }

    private static void waitForStat(String playerId, String stat, int value) {
        waitFor(playerId + " " + stat + " " + value, () -> stat(playerId, stat) == value);
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Waits until the app has asked for the activity, then creates it from that same Intent,
        // extras included.
        return launch(type, startedActivity(type));
    }

    /** Each row of a list: a team's name, or a player's name with his damage pill when shown. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is bound afresh with no convertView, which is enough to read its texts
            // without attaching it to a window.
            View row = adapter.getView(i, null, list);
            TextView team = row.findViewById(R.id.team_name), pill = row.findViewById(R.id.pill_value);
            // A team header has team_name. A player row gives his name, followed by the pill text
            // only while the pill container is visible, e.g. a name then " -10".
            rows.add(team != null ? team.getText().toString() : ((TextView) row.findViewById(R.id.player_name)).getText()
                    + (row.findViewById(R.id.pill_container).getVisibility() == View.VISIBLE ? " " + pill.getText() : ""));
        }
        return rows;
    }

    private static ListView list(Activity activity) {
        // Casts whatever fragment fills contentLayout, so the screen must show a ListFragment
        // there.
        return ((ListFragment) activity.getFragmentManager().findFragmentById(R.id.contentLayout)).getListView();
    }

    private static Bundle reactProps(Activity activity) {
        waitFor("the RN view", () -> activity.getFragmentManager().findFragmentById(R.id.contentLayout) != null);
        // The React props sit in a nested appProperties bundle inside the root view's app
        // properties.
        return ((ReactRootView) activity.getFragmentManager().findFragmentById(R.id.contentLayout).getView()).getAppProperties().getBundle("appProperties");
    }

    /**
     * Clicks the parent of the view with that id, so the id names an inner view of the clickable
     * button.
     */
    private static void click(Activity activity, int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
    }

    /** The child's result handed back to the activity that started it for a result. */
    private static void returnResult(Activity parent, Intent request, Activity child) {
        // The request Intent tells the parent which startActivityForResult call this result
        // answers.
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void severalDamagesAreListedByTeamAndApplyChangesTheirHp() {
        signInTeacher();
        applyDamages("player1", -10, "player3", -20);
        TeacherBatchDamageActivity batch = started(TeacherBatchDamageActivity.class);
        // Every player of the group is listed under his team's header, and only those with a
        // damage show a pill.
        assertEquals(Arrays.asList("Dragons", "Alice Archer -10", "Bob Brewer", "Phoenixes", "Carol Cole -20"), rows(list(batch)));
        // A row the list takes off the screen and binds again shows its bars again
        ListView list = list(batch);
        ViewGroup screen = (ViewGroup) batch.getWindow().getDecorView();
        // Binds row 1, attaches and detaches it, then binds it again as a recycled convertView,
        // the way scrolling would, before checking its HP bar.
        View row = list.getAdapter().getView(1, null, list);
        screen.addView(row);
        screen.removeView(row);
        list.getAdapter().getView(1, row, list);
        screen.addView(row);
        // The bar is a React root running StatBarNative, and after rebinding it must hold exactly
        // one child.
        assertEquals("StatBarNative", ((ReactRootView) row.findViewById(R.id.hp_progress)).getJSModuleName());
        assertEquals(1, ((ReactRootView) row.findViewById(R.id.hp_progress)).getChildCount());

        click(batch, R.id.btn_apply);
        // From the server data's starting values, 80 HP for player1 and 35 for player3, the
        // damages give 70 and 15.
        waitForStat("player1", "hp", 70);
        waitForStat("player3", "hp", 15);
        // Applying ends by starting MainActivity; waiting for it lets the test finish only once
        // the flow has completed.
        startedActivity(MainActivity.class);
    }

    @Test
    public void delayStoresTheDamageOnTheServer() {
        signInTeacher();
        applyDamages("player1", -10, "player3", -20);
        click(started(TeacherBatchDamageActivity.class), R.id.btn_delay);

        waitFor("the delayed damage", () -> server.collection("delayedDamages").size() == 1);
        ObjectNode delayed = server.collection("delayedDamages").get(0);
        assertEquals("group1", delayed.path("groupId").asText());
        // Delayed targets are stored as strings keyed by player id, not as numbers.
        assertEquals("{\"player1\":\"-10\",\"player3\":\"-20\"}", delayed.path("targets").toString());
        // Delaying leaves HP untouched: player1 keeps his starting 80.
        assertEquals(80, stat("player1", "hp"));
    }

    @Test
    public void aRowTapOpensTheProtectorsWhoseEventsUseAPowerDealLaterOrDoNothing() {
        signInTeacher();
        applyDamages("player2", -30, "player3", -20);
        TeacherBatchDamageActivity batch = started(TeacherBatchDamageActivity.class);
        // Positions count the Dragons header, so position 2 is the second player row, player2's.
        list(batch).performItemClick(null, 2, 0);
        Intent request = startedActivity(TeacherPotentialProtectorsActivity.class);
        TeacherPotentialProtectorsActivity protectors = launch(TeacherPotentialProtectorsActivity.class, request);
        Bundle props = reactProps(protectors);
        // All props travel as strings, including the damage and the isDelayable flag.
        assertEquals("-30 player2 team1 false", props.getString("damage") + " " + props.getString("playerId") + " " + props.getString("teamId") + " " + props.getString("isDelayable"));

        // The protector becomes the caster of the posted power. UsePowerActivity gets them with
        // this row's damage and a one-element target list.
        postJsUiEvent("TeacherProtectorView", "usePower", map("protectorId", "player1", "powerId", "pw_protect_1"));
        Intent usePower = startedActivity(UsePowerActivity.class);
        assertEquals("player1 pw_protect_1 -30 [player2]", usePower.getStringExtra("casterId") + " " + usePower.getStringExtra("powerId") + " "
                + usePower.getIntExtra("damage", 0) + " " + usePower.getStringArrayListExtra("targetIds"));

        // dealLater stores only this player's damage as a delayed damage under the posted event
        // name, then returns to MainActivity.
        postJsUiEvent("TeacherProtectorView", "dealLater", null);
        waitFor("the delayed damage", () -> server.collection("delayedDamages").size() == 1);
        assertEquals("{\"player2\":\"-30\"} No homework", server.collection("delayedDamages").get(0).path("targets") + " "
                + server.collection("delayedDamages").get(0).path("description").asText());
        startedActivity(MainActivity.class);

        postJsUiEvent("TeacherProtectorView", "doNothing", null);
        waitFor("the screen to close", protectors::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(protectors).getResultCode());
    }

    @Test
    public void aProtectionCastFromUsePowerReducesTheDamageThenApplied() {
        signInTeacher();
        applyDamages("player2", -30);
        // With a single damage, the protectors screen opens directly, with no batch list before
        // it.
        Intent request = startedActivity(TeacherPotentialProtectorsActivity.class);
        TeacherPotentialProtectorsActivity protectors = launch(TeacherPotentialProtectorsActivity.class, request);
        postJsUiEvent("TeacherProtectorView", "usePower", map("protectorId", "player1", "powerId", "pw_protect_1"));
        Intent usePowerRequest = startedActivity(UsePowerActivity.class);
        UsePowerActivity usePower = launch(UsePowerActivity.class, usePowerRequest);

        // The server shows the cast: the caster's AP reaches 20, and a protected log from player1
        // to player2 records 20.
        postJsUiEvent("UsePowerView", "usePower", map("targetId", "player2", "manaValue", 0));
        waitForStat("player1", "ap", 20);
        waitFor("the screen to close", usePower::isFinishing);
        ObjectNode protectedLog = server.collection("logs").stream().filter(l -> l.path("actionType").asText().equals("protected")).findFirst().get();
        assertEquals("player1 player2 20", protectedLog.path("sourcePlayerID").asText() + " " + protectedLog.path("targetPlayerID").asText() + " " + protectedLog.path("actionValue"));

        // The protectors screen only learns of the cast when this result reaches it. Its damage
        // prop then becomes -10: the protected 20 taken off -30.
        returnResult(protectors, usePowerRequest, usePower);
        waitFor("the reduced damage", () -> "-10".equals(reactProps(protectors).getString("damage")));
        postJsUiEvent("TeacherProtectorView", "doNothing", null);
        // doNothing then applies the reduced damage: player2 drops by 10 to 40, which means he
        // starts at 50.
        waitForStat("player2", "hp", 40);
    }

    @Test
    public void aSelfCastActivatesThePowerOnTheCaster() {
        signInTeacher();
        // Launched directly with only a caster and a power: no damage and no targets.
        UsePowerActivity usePower = launch(UsePowerActivity.class, new Intent().putExtra("casterId", "player1").putExtra("powerId", "pw_first_aid"));
        // An empty targetId casts the power on the caster himself, whose AP ends at 15.
        postJsUiEvent("UsePowerView", "usePower", map("targetId", "", "manaValue", 0));
        waitForStat("player1", "ap", 15);
        assertTrue(usePower.isFinishing());
    }

    @Test
    public void aDyingPlayerGetsHisSentenceAfterACheatersPowerThenTheNextOneHis() {
        // Removing this sentence from the server before sign-in shapes the sentence list checked
        // below.
        server.remove("theSentences", "sentence_nothing");
        signInTeacher();
        // -80 takes player1 from 80 to 0 and -35 takes player3 from 35 to 0, so both get a
        // sentence screen, player1's first.
        applyDamages("player1", -80, "player3", -35);
        click(started(TeacherBatchDamageActivity.class), R.id.btn_apply);
        Intent sentenceRequest = startedActivity(TeacherSentenceActivity.class);
        assertEquals("player1", sentenceRequest.getStringExtra("playerId"));
        TeacherSentenceActivity sentence = launch(TeacherSentenceActivity.class, sentenceRequest);
        assertEquals(Arrays.asList("Bob Brewer can use Sainthood", "Let Alice Archer accept his fate"), sentenceRows(list(sentence)));

        // ListView positions count the header, so position 1 is the first row below it: the power
        // row now, and the accept-fate row after the cast.
        list(sentence).performItemClick(null, 1, 0);
        Intent usePowerRequest = startedActivity(UsePowerActivity.class);
        assertEquals("player2 pw_sainthood", usePowerRequest.getStringExtra("casterId") + " " + usePowerRequest.getStringExtra("powerId"));
        UsePowerActivity usePower = launch(UsePowerActivity.class, usePowerRequest);
        postJsUiEvent("UsePowerView", "usePower", map("targetId", "player1", "manaValue", 0));
        waitForStat("player2", "ap", 5);
        waitFor("the screen to close", usePower::isFinishing);
        // Once the result comes back, the used power's row is gone from the list.
        returnResult(sentence, usePowerRequest, usePower);
        assertEquals(Arrays.asList("Let Alice Archer accept his fate"), sentenceRows(list(sentence)));

        list(sentence).performItemClick(null, 1, 0);
        // Accepting fate moves on to player3's sentence screen and records sentence_song as
        // player1's sentence on the server.
        assertEquals("player3", startedActivity(TeacherSentenceActivity.class).getStringExtra("playerId"));
        waitFor("the sentence", () -> server.document("players", "player1").path("sentences").size() == 1);
        assertEquals("sentence_song", server.document("players", "player1").path("sentences").get(0).path("sentenceId").asText());
        // Two logs about player1 are expected: his death, and the sentence given.
        waitFor("the logs", () -> server.collection("logs").stream().filter(l -> l.path("targetPlayerID").asText().equals("player1")
                && (l.path("actionType").asText().equals("death") || l.path("actionValue").asText().equals("sentence_song"))).count() == 2);
    }

    private static List<String> sentenceRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starts after the header views, which the adapter counts as well.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ItemsListView_Value)).getText().toString());
        }
        return rows;
    }

    @Test
    public void dealingWithADelayedDamageAppliesItAndRemovesIt() {
        // Seeded on the server before sign-in. Its returned id goes with the dealWithDamage event
        // so that applying can remove it.
        String damageId = server.insert("delayedDamages", map("groupId", "group1", "description", "No homework", "targets", map("player3", "-20")));
        signInTeacher();
        postJsUiEvent("DelayedDamage", "dealWithDamage", map("damages", Arrays.asList(map("playerId", "player3", "damage", -20)), "damageId", damageId));
        TeacherBatchDamageActivity batch = started(TeacherBatchDamageActivity.class);
        // A batch opened from a delayed damage has no delay button.
        assertNull(batch.findViewById(R.id.btn_delay));
        assertEquals(Arrays.asList("Phoenixes", "Carol Cole -20"), rows(list(batch)));

        click(batch, R.id.btn_apply);
        // 35 HP minus 20 leaves 15, and the applied delayed damage must then leave the collection
        // empty.
        waitForStat("player3", "hp", 15);
        waitFor("the delayed damage to go", () -> server.collection("delayedDamages").isEmpty());
    }

    @Test
    public void aDamageInAnotherGroupSwitchesToIt() {
        signInTeacher();
        // The event names only the target group; the session must have switched to it once the
        // bundle has run group2's daily regen.
        postJsUiEvent("DelayedDamage", "damageInOtherGroup", map("groupId", "group2"));
        // the group's data is loaded again: its subscriptions ready, the daily regen runs for it
        waitFor("group2's data", () -> JsBundle.current().events().stream().anyMatch(e -> e.name.equals("runDailyRegen") && "group2".equals(e.data)));
        assertEquals("group2", Session.getInstance().getGroup().getId());
    }
}
