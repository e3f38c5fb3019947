/*
 * Robolectric tests of the sign-in and sign-up flows: a Google result, a Clever OAuth redirect,
 * the username form, linking a service account with a student code, and a Facebook result. The
 * scenario helpers start from launchMain and open their first screen. They then drive it as taps
 * would, by handing back an activity result, delivering a deep link or typing into fields.
 * Outcomes are read from the Session's user once the home screen shows, from the text of the
 * latest MaterialDialog, or from the test server's users collection.
 */
package com.nordera.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nordera.android.activities.SignUpWithServiceActivity;
import com.nordera.android.activities.SignUpWithUsernameActivity;
import com.nordera.android.activities.SigninActivity;
import com.nordera.android.fragments.CLARCTMainFragment;
import com.nordera.android.managers.Session;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTest {

    /**
     * Opens the SigninActivity that the main activity started. With createMode it taps the toggle
     * so that the chooser creates accounts instead of signing in; an unknown Google token then
     * leads to the link screen rather than an error.
     */
    private static SigninActivity chooser(boolean createMode) {
        launchMain();
        SigninActivity signin = launch(SigninActivity.class, startedActivity(SigninActivity.class));
        if (createMode) {
            signin.findViewById(R.id.toggle_button).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes a next click once the main thread ran
        }
        return signin;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Blocks until Robolectric has recorded a dialog, then reads its content text. The cast means
     * the dialog must be a MaterialDialog, or the test fails here with a ClassCastException.
     */
    private static String dialogText() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog.getContentView().getText().toString();
    }

    /** Opens the MainActivity the app started and waits for its home screen, as the user would see it. */
    private static void home() {
        MainActivity main = launch(MainActivity.class, startedActivity(MainActivity.class));
        waitFor("the home screen", () -> main.getFragmentManager().findFragmentById(R.id.contentLayout) instanceof CLARCTMainFragment);
    }

    /** Before AppTest clears the app: the JS thread may still run the data cascade (which can wait for the main
     *  thread, so wait from another thread while the main looper idles), then it takes no more work. */
    private static void assertLoggedInAs(String userId) {
        // Waiting for the home fragment first keeps the Session from being read before the login
        // has finished.
        home();
        assertEquals(userId, Session.getInstance().getUser().getId());
    }

    /**
     * Linear scan of the server's users, comparing with username.equals so a document without a
     * username gives "" and never matches. It returns null when nobody has that name, which the
     * failed sign-up tests assert.
     */
    private static JsonNode userNamed(String username) {
        for (JsonNode u : server.collection("users")) {
            if (username.equals(u.path("username").asText())) {
                return u;
            }
        }
        return null;
    }

    /**
     * Taps the Google button and answers the request the activity started for a result. A null
     * token becomes RESULT_CANCELED: for example, googleResult(signin, null) delivers a cancel
     * with a null "idToken" extra, which the failure test expects to end in signin_failed_message.
     */
    private static void googleResult(SigninActivity signin, String idToken) {
        signin.findViewById(R.id.google_button).performClick();
        Intent request = shadowOf(signin).getNextStartedActivityForResult().intent;
        shadowOf(signin).receiveResult(request, idToken == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().putExtra("idToken", idToken));
    }

    @Test
    public void googleIdTokenLogsIn() {
        googleResult(chooser(false), "google-token-teacher");
        assertLoggedInAs("teacherUser1");
    }

    @Test
    public void failedGoogleResultShowsTheSigninError() {
        SigninActivity signin = chooser(false);
        googleResult(signin, null);
        assertEquals(signin.getString(R.string.signin_failed_message), dialogText());
    }

    @Test
    public void unknownGoogleTokenInCreateModeOpensTheLinkScreen() {
        // In create mode a token the server does not know opens SignUpWithServiceActivity,
        // carrying the service name and token as extras.
        googleResult(chooser(true), "google-token-new");
        Intent link = startedActivity(SignUpWithServiceActivity.class);
        assertEquals("google", link.getStringExtra("serviceName"));
        assertEquals("google-token-new", link.getStringExtra("token"));
    }

    private static ActivityController<SigninActivity> cleverRedirect(String code) {
        launchMain();
        ActivityController<SigninActivity> controller = Robolectric.buildActivity(SigninActivity.class, startedActivity(SigninActivity.class)).setup();
        controller.get().findViewById(R.id.clever_button).performClick();
        Uri authorize = shadowOf(controller.get()).getNextStartedActivity().getData();
        assertEquals("clever-nordera://oauth", authorize.getQueryParameter("redirect_uri"));
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("clever-nordera://oauth?code=" + code))).resume();
        return controller;
    }

    @Test
    public void cleverCodeIsExchangedAndLogsIn() {
        cleverRedirect("clevercode1");
        assertLoggedInAs("studentUser1");
    }

    @Test
    public void badCleverCodeShowsTheSigninErrorOnce() throws Exception {
        ActivityController<SigninActivity> signin = cleverRedirect("wrongcode");
        assertEquals(signin.get().getString(R.string.signin_failed_message), dialogText());

        // Back from another screen: the one-time code is not sent again
        signin.pause().resume();
        // The two seconds of real time give any repeated exchange time to answer, and idling the
        // main looper then lets it show a dialog. Exactly one shown dialog means only the first
        // redirect reached the server.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Fills the username form with the user "erin" and password "pw1", and only the confirmation
     * and student code vary. Passing "pw2" as confirmation produces the mismatch case.
     */
    private static SignUpWithUsernameActivity signUp(String confirmation, String studentCode) {
        SigninActivity signin = chooser(true);
        signin.findViewById(R.id.username_button).performClick();
        SignUpWithUsernameActivity signup = launch(SignUpWithUsernameActivity.class, startedActivity(SignUpWithUsernameActivity.class));
        type(signup, R.id.username_email_input, "erin");
        type(signup, R.id.password_input, "pw1");
        type(signup, R.id.confirm_password_input, confirmation);
        type(signup, R.id.student_code_input, studentCode);
        signup.findViewById(R.id.signin_button).performClick();
        return signup;
    }

    @Test
    public void studentSignsUpIntoTheCodesGroupAndLogsIn() {
        signUp("pw1", "MATH101");
        home();
        JsonNode erin = userNamed("erin");
        // The student code MATH101 puts the new user into group1 as its first group, and the
        // session user is that new document.
        assertEquals("group1", erin.path("groups").path(0).asText());
        assertEquals(erin.path("_id").asText(), Session.getInstance().getUser().getId());
    }

    @Test
    public void differentPasswordsShowTheDialogWithoutCallingTheServer() {
        SignUpWithUsernameActivity signup = signUp("pw2", "MATH101");
        assertEquals(signup.getString(R.string.signup_password_mismatch), dialogText());
        // No user document exists, so the mismatch was caught before any request.
        assertNull(userNamed("erin"));
    }

    @Test
    public void unknownStudentCodeShowsTheServersReason() {
        signUp("pw1", "NOPE");
        // The dialog shows the server's error key as sent, not a localized resource string.
        assertEquals("error_student_code_invalid", dialogText());
        assertNull(userNamed("erin"));
    }

    /**
     * Opens the link screen directly through its newIntent with a Google token, without the
     * chooser, then submits the given student code.
     */
    private static SignUpWithServiceActivity link(String studentCode) {
        launchMain();
        SignUpWithServiceActivity link = launch(SignUpWithServiceActivity.class,
                SignUpWithServiceActivity.newIntent(RuntimeEnvironment.getApplication(), "google", "google-token-new"));
        type(link, R.id.student_code_input, studentCode);
        link.findViewById(R.id.signin_button).performClick();
        return link;
    }

    @Test
    public void studentCodeLinksTheServiceAccountAndLogsIn() {
        link("MATH101");
        home();
        JsonNode user = server.document("users", Session.getInstance().getUser().getId());
        // The link stores the service token under services.google.token of the user the session
        // now holds.
        assertEquals("google-token-new", user.path("services").path("google").path("token").asText());
        assertEquals("group1", user.path("groups").path(0).asText());
    }

    @Test
    public void wrongStudentCodeShowsThePinCodeError() {
        SignUpWithServiceActivity link = link("NOPE");
        assertEquals(link.getString(R.string.signin_errorpincode), dialogText());
        // On a bad code the session stays logged out as well as showing the error.
        assertFalse(Session.getInstance().isLoggedIn());
    }

    @Test
    public void facebookResultLogsInThroughTheRegisteredCallback() {
        SigninActivity signin = chooser(false);
        // 64206 is the Facebook login request code. Calling onActivityResult directly lets the
        // registered callback turn RESULT_OK with a "token" extra into a success, which signs in
        // studentUser2.
        signin.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("token", "facebook-token-bob"));
        assertLoggedInAs("studentUser2");
    }
}
