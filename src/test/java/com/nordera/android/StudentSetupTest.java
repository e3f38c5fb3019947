/*
 * Robolectric tests of the student character wizard, which runs from welcome through gender, look,
 * class and power to a final terms step and closes to MainActivity with a player the server
 * created. The page helper reads one pager page's five texts joined with "|". The next helper
 * picks a page, taps Next and launches the step that was started. assertClosedWithNewPlayer checks
 * the closing intent, the server's player and user documents, and the session's player. The second
 * test starts a user at the class step and expects the power step to close the wizard.
 */
package com.nordera.android;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.nordera.android.activities.StudentSetupBirthdateActivity;
import com.nordera.android.activities.StudentSetupClassActivity;
import com.nordera.android.activities.StudentSetupGenderActivity;
import com.nordera.android.activities.StudentSetupLookActivity;
import com.nordera.android.activities.StudentSetupPowerActivity;
import com.nordera.android.activities.StudentSetupWelcomeActivity;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.Session;

import org.junit.Test;

import java.util.Collections;

import reactbundle.JsBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentSetupTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Shows that page of the step's pager and returns its texts: title|HP|AP|XP|description. */
    private static String page(Activity step, int position) {
        ViewPager pager = (ViewPager) step.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // instantiateItem hands back the fragment the adapter already holds for that position, so
        // this reads the page just shown instead of a new one.
        View view = ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] {R.id.page_title, R.id.hp_pill_value, R.id.ap_pill_value, R.id.xp_pill_value, R.id.page_text}) {
            // The title gets no separator and each later text gets a leading "|". Empty views
            // leave adjacent bars: "◄  Look 2 / 2||||" means all four texts after the title are
            // empty.
            texts.append(id == R.id.page_title ? "" : "|").append(((TextView) view.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /** Shows that page of the step's pager, taps Next and returns the step it opens. */
    private static <T extends Activity> T next(Activity step, int position, Class<T> nextStep) {
        ((ViewPager) step.findViewById(R.id.pager)).setCurrentItem(position);
        // The Next tap starts the following step, which launch then brings up from that started
        // intent.
        step.findViewById(R.id.page_button).performClick();
        return launch(nextStep, startedActivity(nextStep));
    }

    /** The wizard closes to MainActivity with the player the server created for the user. */
    private static JsonNode assertClosedWithNewPlayer(String userId) {
        Intent main = startedActivity(MainActivity.class);
        // The flags are compared for equality, so the intent must carry exactly NEW_TASK and
        // CLEAR_TOP and nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
        // findFirst().get() throws when the server has no player for this user, failing the test
        // at this point.
        JsonNode player = server.collection("players").stream().filter(p -> userId.equals(p.path("userID").asText())).findFirst().get();
        assertEquals(player.path("_id").asText(), Session.getInstance().getPlayer().getId());
        // Finishing the wizard resets the user's studentMustCreatePlayer to 0.
        assertEquals(0, server.document("users", userId).path("studentMustCreatePlayer").asInt());
        return player;
    }

    @Test
    public void studentWithoutPlayerCreatesHisCharacterThroughTheWizard() {
        signIn("dave");
        // The wizard opens on a JS UI event rather than from a tap.
        postJsUiEvent("App", "showWelcomeSetup", Collections.emptyMap());
        StudentSetupWelcomeActivity welcome = launch(StudentSetupWelcomeActivity.class, startedActivity(StudentSetupWelcomeActivity.class));
        // The welcome title uses the signed-in user's name.
        assertEquals("Welcome, Dave!", text(welcome, R.id.page_title));

        welcome.findViewById(R.id.page_button).performClick();
        StudentSetupGenderActivity gender = launch(StudentSetupGenderActivity.class, startedActivity(StudentSetupGenderActivity.class));
        assertEquals("◄  Look 2 / 2||||", page(gender, 1));
        // Choices here: gender page 1, look page 2, class page 2 and power page 1; the stored
        // player further down reflects them.
        StudentSetupLookActivity look = next(gender, 1, StudentSetupLookActivity.class);
        StudentSetupClassActivity classStep = next(look, 2, StudentSetupClassActivity.class);
        assertEquals("◄  Mage|35 HP|50 AP||", page(classStep, 2));
        StudentSetupPowerActivity power = next(classStep, 2, StudentSetupPowerActivity.class);
        // Read in title|HP|AP|XP|description order: Mana transfer has no HP, costs -10 AP and
        // gives +200 XP.
        assertEquals("Mana transfer  ►||-10|+200|Give AP to a teammate.", page(power, 0));
        assertEquals("◄  Teleport  ►||-20||Change seats.", page(power, 1));
        // The step after the power step shows the terms line as its page text.
        StudentSetupBirthdateActivity terms = next(power, 1, StudentSetupBirthdateActivity.class);
        assertEquals("I agree to the Nordera student terms", text(terms, R.id.page_text));

        // Tapping the terms text opens the student terms page in a browser intent.
        terms.findViewById(R.id.page_text).performClick();
        assertEquals("https://www.nordera.com/terms-of-use/#student", shadowOf(terms).getNextStartedActivity().getDataString());
        // The terms step's Next finishes the wizard and accepts the terms.
        terms.findViewById(R.id.page_button).performClick();

        JsonNode player = assertClosedWithNewPlayer("studentUser4");
        // The powers list holds only "teleport", the power on page 1 of the power step.
        assertEquals("Male|black|1|[\"teleport\"]|group1", player.path("gender").asText() + "|" + player.path("ethnicity").asText() + "|"
                + player.path("class").asInt() + "|" + player.path("powers") + "|" + player.path("groupID").asText());
        assertTrue(Session.getInstance().getUser().hasAcceptedTerms());
        // Acceptance must also reach the JS side as a studentAcceptedTerms event, and that can
        // arrive later.
        waitFor("studentAcceptedTerms for JS", () -> JsBundle.current().events().stream().anyMatch(e -> e.name.equals("studentAcceptedTerms")));
    }

    @Test
    public void lastStepCreatesTheChosenClassFromThePowerStep() {
        // With studentMustCreatePlayer at 2 the wizard starts at the class step, and its gender
        // and look come in the intent.
        server.update("users", "studentUser4", Collections.singletonMap("studentMustCreatePlayer", 2));
        signIn("dave");
        StudentSetupClassActivity classStep = launch(StudentSetupClassActivity.class,
                StudentSetupClassActivity.newIntent(CLAApplication.getAppContext(), "FEMALE", "ASIAN"));
        StudentSetupPowerActivity power = next(classStep, 1, StudentSetupPowerActivity.class);
        // Next is tapped without moving the power pager, and here this closes the wizard directly
        // with no terms step.
        power.findViewById(R.id.page_button).performClick();

        JsonNode player = assertClosedWithNewPlayer("studentUser4");
        // Class page 1 is stored as class 3, with heal_1 as its only power.
        assertEquals(3, player.path("class").asInt());
        assertEquals("[\"heal_1\"]", player.path("powers").toString());
    }
}
