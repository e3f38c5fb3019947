/*
 * Drives navigation flows against the test server: JS navigation-menu events that switch group,
 * child or screen, the XP keypad, the analytics list and charts, settings, the feedback and rating
 * pages, the tenth-login prompt and the browser. Each test signs in or first seeds preferences,
 * then acts through a JS UI event, a click or a launched intent. It then checks the session, the
 * saved preferences, events recorded for JS, server documents or the next started intent. The
 * private helpers read the current JsBundle's events and view texts, click and drain the main
 * looper, and reach the pages and charts inside AnalyticsActivity's pager.
 */
package com.nordera.android;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.databind.JsonNode;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.nordera.android.activities.AnalyticsActivity;
import com.nordera.android.activities.AnalyticsPlayerList;
import com.nordera.android.activities.BrowserActivity;
import com.nordera.android.activities.FeedbackActivity;
import com.nordera.android.activities.KeypadActivity;
import com.nordera.android.activities.SettingsActivity;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.AppPreferences;
import com.nordera.android.utils.Environment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import reactbundle.JsBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTest {

    /**
     * Builds an immutable one-entry map, the shape of the parameters passed with JS UI events and
     * server updates here.
     */
    private static Map<String, Object> params(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    /** The data of the last event of that name JS got, or null. */
    private static Object lastJsEvent(String name) {
        Object data = null;
        // Every event is scanned and each match overwrites data, so the last match wins; with no
        // match the result stays null.
        for (JsBundle.Event event : JsBundle.current().events()) {
            if (event.name.equals(name)) {
                data = event.data;
            }
        }
        return data;
    }

    /**
     * Keeps the recorded order and duplicates, so a caller can count the names now and later look
     * only at the ones added after that count.
     */
    private static List<String> jsEventNames() {
        List<String> names = new ArrayList<>();
        for (JsBundle.Event event : JsBundle.current().events()) {
            names.add(event.name);
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap: ButterKnife's listeners take the next tap only after the main looper ran. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs everything queued on the main looper, including work the click posted,
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextIntent() {
        // Robolectric hands out each started intent once, so every call consumes one; it returns
        // null when none is left.
        return shadowOf(CLAApplication.getInstance()).getNextStartedActivity();
    }

    private static Intent intent(Class<? extends Activity> type) {
        return new Intent(CLAApplication.getAppContext(), type);
    }

    @Test
    public void changeGroupSwitchesTheGroupAndReloadsItsData() {
        signIn("teacher");
        postJsUiEvent("NavMenu", "changeGroup", params("groupId", "group2"));

        // The wait keys on a runDailyRegen event whose data is group2. Only after it are the
        // session group, the setCurrentGroupId event and the saved group id compared.
        waitFor("the data of group2", () -> "group2".equals(lastJsEvent("runDailyRegen")));
        assertEquals("group2", Session.getInstance().getGroup().getId());
        assertEquals("group2", lastJsEvent("setCurrentGroupId"));
        assertEquals("group2", new AppPreferences(CLAApplication.getAppContext()).getSavedGroupId());
    }

    @Test
    public void changePlayerSwitchesAParentsChildAndReloadsItsData() {
        // The parent is given two students, so there is a second child to switch to; player1 is
        // expected to be current after sign-in.
        server.update("parents", "parentDoc1", params("students", Arrays.asList("player1", "player2")));
        signIn("parent");
        assertEquals("player1", Session.getInstance().getPlayer().getId());
        // The count taken here makes the wait below look only at events sent after the switch,
        // because an i18nextIsReady event from the sign-in itself would satisfy it at once.
        int seen = jsEventNames().size();

        postJsUiEvent("NavMenu", "changePlayer", params("playerId", "player2"));

        waitFor("the data of the second child", () -> {
            List<String> names = jsEventNames();
            return names.subList(seen, names.size()).contains("i18nextIsReady");
        });
        assertEquals("player2", Session.getInstance().getPlayer().getId());
        assertEquals("player2", new AppPreferences(CLAApplication.getAppContext()).getSavedPlayerId());
        // Switching child leaves the session's group unchanged, still group1.
        assertEquals("group1", Session.getInstance().getGroup().getId());
    }

    @Test
    public void changeViewOpensSettingsAndTeacherAnalytics() {
        signIn("teacher");
        postJsUiEvent("NavMenu", "changeView", params("view", "settings"));
        // Each changeView value must start its own screen: settings starts SettingsActivity, and
        // analytics-teacher starts AnalyticsPlayerList.
        startedActivity(SettingsActivity.class);
        postJsUiEvent("NavMenu", "changeView", params("view", "analytics-teacher"));
        startedActivity(AnalyticsPlayerList.class);
    }

    @Test
    public void keypadCreatesAnXpPresetAndCloses() {
        signIn("teacher");
        KeypadActivity keypad = launch(KeypadActivity.class, intent(KeypadActivity.class)
                .putExtra("action", "create_xp_preset").putExtra("color", KeypadActivity.Color.Yellow.getColor()));
        click(keypad, R.id.enter_button);
        // With nothing typed, Enter opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Trace: 2 and 5 give 25. Whatever key_button_10 adds is removed again by the backspace,
        // and plusMinus then makes the value -25, as asserted below.
        for (int id : new int[]{R.id.key_button_2, R.id.key_button_5, R.id.key_button_10, R.id.backspace_button,
                R.id.plusMinus_button}) {
            click(keypad, id);
        }
        assertEquals("-25", text(keypad, R.id.value_label));
        // Toggling the sign back leaves 25. Enter then asks for a description in a dialog with a
        // custom view.
        click(keypad, R.id.plusMinus_button);
        click(keypad, R.id.enter_button);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.editText_description)).setText("quiz won");
        // Confirming the description sends the preset; the keypad is expected to finish
        // afterwards.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        waitFor("the keypad to close", keypad::isFinishing);
        // The new preset is taken to be the last entry of the group's XPPresets array on the
        // server.
        JsonNode presets = server.document("groups", "group1").get("XPPresets");
        JsonNode preset = presets.get(presets.size() - 1);
        assertEquals(25, preset.get("value").asInt());
        // The stored description is capitalised, so "quiz won" becomes "Quiz won".
        assertEquals("Quiz won", preset.get("description").asText());

        // A preset the server refuses: the keypad says why and stays open
        server.update("groups", "group1", params("teacherID", "anotherTeacher"));
        KeypadActivity refused = launch(KeypadActivity.class, intent(KeypadActivity.class)
                .putExtra("action", "create_xp_preset").putExtra("color", KeypadActivity.Color.Yellow.getColor()));
        click(refused, R.id.key_button_5);
        click(refused, R.id.enter_button);
        MaterialDialog description = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) description.getCustomView().findViewById(R.id.editText_description)).setText("late");
        description.getActionButton(DialogAction.POSITIVE).performClick();
        // The error dialog replaces the description dialog as the latest one, so the wait compares
        // against that dialog.
        waitFor("the error", () -> ShadowDialog.getLatestDialog() != description);
        assertEquals("Not authorized", ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(refused.isFinishing());

        // Opened negative, the sign goes with its backspace
        KeypadActivity negative = launch(KeypadActivity.class, intent(KeypadActivity.class)
                .putExtra("isNegative", true).putExtra("color", KeypadActivity.Color.Red.getColor()));
        // Opened with isNegative, the label starts as a lone minus sign.
        assertEquals("-", text(negative, R.id.value_label));
        // Trace: after this backspace, seven taps on 1 leave only six digits in the label, and
        // plusMinus puts the sign back, giving -111111.
        click(negative, R.id.backspace_button);
        for (int i = 0; i < 7; i++) {
            click(negative, R.id.key_button_1);
        }
        click(negative, R.id.plusMinus_button);
        assertEquals("-111111", text(negative, R.id.value_label));
    }

    @Test
    public void analyticsListShowsTheGroupsPlayersAndATapOpensTheirStats() {
        signIn("teacher");
        AnalyticsPlayerList list = launch(AnalyticsPlayerList.class, null);
        ListView listView = (ListView) list.findViewById(android.R.id.list);
        List<String> names = new ArrayList<>();
        // Each row view is built through the adapter, so the names are read in adapter order
        // without relying on what is on screen.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            TextView name = (TextView) listView.getAdapter().getView(i, null, listView).findViewById(R.id.player_name);
            names.add(name.getText().toString());
        }
        assertEquals(Arrays.asList("Alice Archer", "Bob Brewer", "Carol Cole"), names);

        // Position 1 is the second row, Bob Brewer, whose stats must open for player2.
        listView.performItemClick(null, 1, 1);
        assertEquals("player2", startedActivity(AnalyticsActivity.class).getStringExtra("playerId"));
    }

    private static View page(AnalyticsActivity activity, int tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // The pager or its adapter may not exist yet while the activity loads, so this returns
        // null until then. Otherwise it returns the view of the fragment that getItem gives for
        // the tab.
        return pager == null || pager.getAdapter() == null ? null : ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static LineChart chart(AnalyticsActivity activity, int tab) {
        // This is null while the page has no view; the chart's data may still be null after that,
        // which callers check separately.
        return page(activity, tab) == null ? null : (LineChart) page(activity, tab).findViewById(R.id.chart);
    }

    private static List<Float> values(LineData data, int set) {
        List<Float> values = new ArrayList<>();
        // Reads the y values of one data set in entry order, so whole series can be compared as
        // lists.
        for (Entry entry : data.getDataSets().get(set).getYVals()) {
            values.add(entry.getVal());
        }
        return values;
    }

    @Test
    public void analyticsChartsThePlayerAgainstTheGroupAndRefetchesOnADateChange() {
        signIn("teacher");
        // The activity is built through an ActivityController rather than launch, so this same
        // instance can be recreated at the end.
        ActivityController<AnalyticsActivity> controller = Robolectric.buildActivity(AnalyticsActivity.class,
                intent(AnalyticsActivity.class).putExtra("playerId", "player1")).setup();
        AnalyticsActivity stats = controller.get();
        // The wait is on tab 2, the third page; tabs 0 and 1 are read straight after it without
        // their own wait.
        waitFor("the charts", () -> chart(stats, 2) != null && chart(stats, 2).getData() != null);

        LineData xp = chart(stats, 0).getData();
        // Over the default range the XP chart has eight x values, and set 0 and set 1 each carry
        // one value per x value.
        assertEquals(8, xp.getXVals().size());
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 50f, 100f, 0f), values(xp, 0));
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 17f, 67f, 0f), values(xp, 1));
        // The fifth value of tab 1's first set is -10.
        assertEquals(-10f, values(chart(stats, 1).getData(), 0).get(4), 0);
        LinearLayout topXp = (LinearLayout) page(stats, 0).findViewById(R.id.topEventsContainer);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < topXp.getChildCount(); i++) {
            rows.add(((TextView) topXp.getChildAt(i)).getText().toString());
        }
        // Sorting makes the check independent of the order in which the top-event rows were added.
        Collections.sort(rows);
        assertEquals(Arrays.asList("1x Good answer", "1x Homework done"), rows);

        click(stats, R.id.start_date_picker);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Setting the start date to today narrows the range to a single day.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Tab 0 showing exactly one x value marks that the charts have been refetched for the new
        // range.
        waitFor("the charts of today", () -> chart(stats, 0) != null && chart(stats, 0).getData() != null
                && chart(stats, 0).getData().getXVals().size() == 1);
        // Over today alone, tab 2's first set holds the single value 10.
        assertEquals(Collections.singletonList(10f), values(chart(stats, 2).getData(), 0));

        // Recreated by the system, as on a rotation, its pages keep their stats
        AnalyticsActivity recreated = controller.recreate().get();
        // The recreated activity must fill its charts again, even though none of the earlier waits
        // apply to it.
        waitFor("the charts again", () -> chart(recreated, 2) != null && chart(recreated, 2).getData() != null);
    }

    @Test
    public void settingsShowTheVersionSendTheSupportMailAndOpenFeedback() throws Exception {
        // A mail app is registered with an ACTION_SEND filter for message/rfc822, so an activity
        // matches the support mail intent in the test's package manager.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("message/rfc822");
        shadowOf(CLAApplication.getInstance().getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(CLAApplication.getInstance().getPackageManager()).addIntentFilterForActivity(mail, filter);
        signIn("teacher");
        SettingsActivity settings = launch(SettingsActivity.class, null);
        // 4.2.6 is the version the settings screen shows in this build.
        assertEquals("4.2.6", text(settings, R.id.version_label));

        click(settings, R.id.email);
        Intent email = nextIntent();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The first recipient must be the support address, and the body must name the signed-in
        // user together with its id.
        assertEquals(Environment.getSupportEmail(), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Tessa Teach (teacherUser1)"));

        click(settings, R.id.feedback);
        // The feedback row opens FeedbackActivity on its Home rating page.
        assertEquals(FeedbackActivity.RatingType.Home, nextIntent().getSerializableExtra("ratingType"));
    }

    private static Intent feedback(FeedbackActivity.RatingType type) {
        return intent(FeedbackActivity.class).putExtra("ratingType", type);
    }

    @Test
    public void feedbackPagesLeadToTheStoreOrTheSupportMail() {
        signIn("teacher");
        // Opening the Home page also records in the preferences that feedback was shown.
        FeedbackActivity home = launch(FeedbackActivity.class, feedback(FeedbackActivity.RatingType.Home));
        assertEquals(home.getString(R.string.rating_message_title), text(home, R.id.rating_text));
        assertTrue(new AppPreferences(home).feedbackShown());

        click(home, R.id.negative_button);
        // The negative button starts the Feedback page for a result, from the home activity's own
        // shadow.
        Intent toFeedback = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackActivity.RatingType.Feedback, toFeedback.getSerializableExtra("ratingType"));
        FeedbackActivity better = launch(FeedbackActivity.class, toFeedback);
        assertEquals(home.getString(R.string.rating_message_need_to_be_better_title), text(better, R.id.rating_text));
        // On the Feedback page the positive button sends a mail and finishes the page.
        click(better, R.id.positive_button);
        assertEquals(Intent.ACTION_SEND, nextIntent().getAction());
        assertTrue(better.isFinishing());

        // Home's positive button leads to the rate page. That page's positive button opens the
        // store page for the app's package and sets RESULT_OK.
        click(home, R.id.positive_button);
        Intent toRate = shadowOf(home).getNextStartedActivityForResult().intent;
        FeedbackActivity rate = launch(FeedbackActivity.class, toRate);
        click(rate, R.id.positive_button);
        assertEquals("market://details?id=com.nordera.android", nextIntent().getDataString());
        assertEquals(Activity.RESULT_OK, shadowOf(rate).getResultCode());

        // Handing RESULT_OK back to the Home page makes it finish as well.
        shadowOf(home).receiveResult(toRate, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tenthLoginDayOpensTheFeedback() {
        AppPreferences preferences = new AppPreferences(CLAApplication.getAppContext());
        // Nine logins with the last one two days ago, 2 × 86400000 ms, make the sign-in below the
        // tenth login on a new day. That is what starts the Home feedback page.
        preferences.saveLoginCount(9);
        preferences.saveLoginLastTime(System.currentTimeMillis() - 2 * 86400000L);
        signIn("teacher");
        Intent feedback = startedActivity(FeedbackActivity.class);
        assertEquals(FeedbackActivity.RatingType.Home, feedback.getSerializableExtra("ratingType"));
    }

    @Test
    public void browserLoadsTheUrlUnderItsTitle() {
        String url = "https://www.nordera.com/terms-of-use/#student";
        BrowserActivity browser = launch(BrowserActivity.class, intent(BrowserActivity.class).putExtra("url", url).putExtra("title", "Terms"));
        assertEquals("Terms", text(browser, R.id.toolbarTitle));
        // The URL reaches the WebView unchanged, including its fragment.
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
