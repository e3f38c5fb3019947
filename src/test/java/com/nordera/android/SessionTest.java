/*
 * Covers sign-in, session restore and sign-out against the test server. This includes the sign-in
 * chooser, username and email sign-in, empty or wrong input, a relaunch with the saved resume
 * token, and sign-out from settings, from JS and from a link. It also covers the minimum-version
 * block, the logAsUser link and a player changed on the server. Most tests sign in through the
 * shared helper, act, then check the Session singleton, saved preferences, the Meteor client's
 * user id, the latest dialog or the next started activity.
 */
package com.nordera.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.activities.MinVersionBlankStateActivity;
import com.nordera.android.activities.SettingsActivity;
import com.nordera.android.activities.SignInWithUsernameActivity;
import com.nordera.android.activities.SigninActivity;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.utils.AppPreferences;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void firstLaunchOpensTheSigninChooserWhoseToggleSwitchesLabels() {
        launchMain();
        // On a first launch MainActivity must start SigninActivity, which is then launched from
        // that very intent.
        SigninActivity signin = launch(SigninActivity.class, startedActivity(SigninActivity.class));
        assertEquals(signin.getString(R.string.signin_title_signin_mode), text(signin, R.id.title_label));
        assertEquals(signin.getString(R.string.signin_toggle_signin_mode), text(signin, R.id.toggle_button));

        // One toggle tap switches both the title and the toggle label from sign-in mode to create
        // mode.
        signin.findViewById(R.id.toggle_button).performClick();

        assertEquals(signin.getString(R.string.signin_title_create_mode), text(signin, R.id.title_label));
        assertEquals(signin.getString(R.string.signin_toggle_create_mode), text(signin, R.id.toggle_button));
    }

    @Test
    public void teacherSignsInWithUsernameAndReachesHome() {
        MainActivity main = signIn("teacher");
        assertEquals(View.GONE, main.findViewById(R.id.progressContainer).getVisibility());
        assertEquals("teacherUser1", Session.getInstance().getUser().getId());
        assertEquals("group1", Session.getInstance().getGroup().getId());
        // The left side is a constant true, so this asserts only that a non-empty session token
        // was saved.
        assertEquals("teacher-resume-token".length() > 0, !new AppPreferences(main).getSavedSessionToken().isEmpty());
    }

    @Test
    public void studentSignsInWithEmailAndGetsHisPlayer() {
        signIn("alice@example.com");
        assertEquals("studentUser1", Session.getInstance().getUser().getId());
        assertEquals("player1", Session.getInstance().getPlayer().getId());
    }

    @Test
    public void emptyFieldShowsTheErrorDialogWithoutCallingTheServer() {
        launchMain();
        SignInWithUsernameActivity signin = launch(SignInWithUsernameActivity.class, null);
        ((TextView) signin.findViewById(R.id.username_email_input)).setText("teacher");
        signin.findViewById(R.id.signin_button).performClick();

        // The dialog is read without waiting, because no server call is made. Afterwards the
        // sign-in button is still visible and the client has no user id.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(signin.getString(R.string.signin_error_desc), dialog.getContentView().getText().toString());
        assertEquals(View.VISIBLE, signin.findViewById(R.id.signin_button).getVisibility());
        assertNull(CLAMeteorClient.getInstance().getUserId());
    }

    @Test
    public void wrongPasswordShowsTheSigninErrorDialog() {
        launchMain();
        SignInWithUsernameActivity signin = launch(SignInWithUsernameActivity.class, null);
        ((TextView) signin.findViewById(R.id.username_email_input)).setText("teacher");
        ((TextView) signin.findViewById(R.id.password_input)).setText("wrong");
        signin.findViewById(R.id.signin_button).performClick();

        // A wrong password needs a server round trip, so this test waits for the dialog to appear.
        waitFor("the error dialog", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(signin.getString(R.string.signin_error_title), dialog.getTitleView().getText().toString());
        assertFalse(Session.getInstance().isLoggedIn());
    }

    @Test
    public void relaunchIsRestoredByTheResumeToken() throws Exception {
        signIn("teacher");
        // The token is kept from before the relaunch so it can be compared with the one saved
        // afterwards.
        String token = new AppPreferences(CLAApplication.getAppContext()).getSavedSessionToken();
        relaunchProcess();

        MainActivity main = launch(MainActivity.class, null);
        // Home counts as reached when the progress container is gone. The token must be unchanged
        // and no sign-in screen started.
        waitFor("the home screen", () -> main.findViewById(R.id.progressContainer).getVisibility() == View.GONE);
        assertEquals("teacherUser1", Session.getInstance().getUser().getId());
        assertEquals(token, new AppPreferences(main).getSavedSessionToken());
        assertNull(nextStartedActivity(SigninActivity.class));
    }

    private void assertSignedOut() {
        // A signed-out state means the sign-in screen was started, the saved token is empty and
        // the session has no user.
        startedActivity(SigninActivity.class);
        assertEquals("", new AppPreferences(CLAApplication.getAppContext()).getSavedSessionToken());
        assertNull(Session.getInstance().getUser());
    }

    @Test
    public void signOutFromSettings() {
        signIn("teacher");
        SettingsActivity settings = launch(SettingsActivity.class, null);
        settings.findViewById(R.id.sign_out_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertSignedOut();

        // Signing in again, the data is ready once the new user's group and player are
        List<String> ready = new ArrayList<>();
        // This Otto subscriber records the group and player ids at each AllDataReadyEvent, writing
        // "null" for a missing one.
        Object recorder = new Object() {
            @Subscribe
            public void allDataReady(Session.AllDataReadyEvent event) {
                Session session = Session.getInstance();
                ready.add((session.getGroup() == null ? null : session.getGroup().getId()) + " " + (session.getPlayer() == null ? null : session.getPlayer().getId()));
            }
        };
        // The recorder is registered only around the second sign-in, so it sees only that
        // sign-in's events. The first of them must already carry group1 and player1.
        Session.getInstance().getEventbus().register(recorder);
        signIn("alice@example.com");
        Session.getInstance().getEventbus().unregister(recorder);
        assertEquals("group1 player1", ready.get(0));
    }

    @Test
    public void signOutFromJs() {
        signIn("teacher");
        // The logout event from JS also asks for confirmation before signing out.
        postJsUiEvent("NoStudentsView", "logout", Collections.<String, Object>emptyMap());
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertSignedOut();
    }

    @Test
    public void signOutFromTheLink() {
        MainActivity main = signIn("teacher");
        // The link goes straight to onNewIntent, and signing out this way needs no dialog.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nordera://signOut")));
        assertSignedOut();
    }

    @Test
    public void minimumVersionAboveTheAppsBlocksAFreshStart() throws Exception {
        ObjectNode minVersion = (ObjectNode) server.document("config", "config1").get("minMobileVersion");
        // ObjectNode.put changes minVersion in place and returns it, so the whole minMobileVersion
        // object is sent back. 4.10.0 is above the app's 4.2.6 only when compared number by
        // number, because as strings "4.10.0" sorts below "4.2.6".
        server.update("config", "config1", Collections.singletonMap("minMobileVersion", minVersion.put("android", "4.10.0")));
        // A relaunch is needed so the fresh start reads the raised minimum.
        relaunchProcess();
        launch(MainActivity.class, null);

        MinVersionBlankStateActivity blocked = launch(MinVersionBlankStateActivity.class, startedActivity(MinVersionBlankStateActivity.class));
        // The message is filled in later than the screen's creation, hence the wait.
        waitFor("the message", () -> text(blocked, R.id.blankState_message).length() > 0);
        assertEquals("this version of the app is too old: please update it", text(blocked, R.id.blankState_message));
        assertEquals("update needed", text(blocked, R.id.toolbarTitle));
        assertEquals("OK", text(blocked, R.id.updateButton_text));
        assertEquals(View.VISIBLE, blocked.findViewById(R.id.updateButton).getVisibility());

        blocked.findViewById(R.id.updateButton).performClick();
        Intent market;
        // Started intents are skipped until one with ACTION_VIEW appears; the loop body is empty
        // on purpose.
        while ((market = shadowOf(blocked).getNextStartedActivity()) != null && !Intent.ACTION_VIEW.equals(market.getAction())) {
        }
        assertEquals(Uri.parse("market://details?id=com.nordera.android"), market.getData());

        // Left while its message has no text yet: the screen stops waiting for one
        server.update("config", "config1", Collections.singletonMap("minMobileVersion", minVersion.put("message_android", "no_text_yet")));
        relaunchProcess();
        launch(MainActivity.class, null);
        // The screen is destroyed right after setup. Idling then advances the looper clock two
        // seconds, so work it scheduled within that span runs after the destroy.
        Robolectric.buildActivity(MinVersionBlankStateActivity.class, startedActivity(MinVersionBlankStateActivity.class)).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void logAsUserLinkSwitchesTheSessionsUser() {
        MainActivity main = signIn("teacher");
        // The link's last path segment names the user to switch to.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("nordera://logAsUser/studentUser1")));
        waitFor("the student", () -> Session.getInstance().getUser() != null && "studentUser1".equals(Session.getInstance().getUser().getId()));
        // Both the session and the Meteor client must now report the student.
        assertEquals("studentUser1", CLAMeteorClient.getInstance().getUserId());
    }

    @Test
    public void playerChangedOnTheServerIsMergedIntoTheGroupsPlayer() {
        signIn("teacher");
        server.update("players", "player1", Collections.singletonMap("hp", 12));
        // The wait reads the player through the group, so the server change must reach the group's
        // player; the session stays logged in.
        waitFor("the merged player", () -> Session.getInstance().getGroup() != null && Session.getInstance().getGroup().getPlayer("player1").getHP() == 12);
        assertTrue(Session.getInstance().isLoggedIn());
    }
}
