/*
 * Checks two things on MainActivity. A fresh launch shows its progress container. A spinner dialog
 * started by a JS UI event shows over the home screen and goes away on the matching stop event, or
 * when the fragment in the content layout is removed.
 */
package com.nordera.android;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherShowsItsLoadingView() {
        MainActivity activity = launch(MainActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());
    }

    @Test
    public void jsSpinnerShowsOverHomeUntilStoppedOrHomeGoes() {
        MainActivity main = signIn("teacher");
        postJsUiEvent("Global", "startSpinner", null);
        // The latest dialog is checked for null first, because none may exist until the start
        // event has been handled.
        waitFor("the spinner", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog spinner = ShadowDialog.getLatestDialog();
        postJsUiEvent("Global", "stopSpinner", null);
        waitFor("the spinner to go", () -> !spinner.isShowing());

        postJsUiEvent("Global", "startSpinner", null);
        waitFor("the spinner again", spinner::isShowing);
        Fragment home = main.getFragmentManager().findFragmentById(R.id.contentLayout);
        // commitNow removes the home fragment at once, so the assertion right after it needs no
        // wait.
        main.getFragmentManager().beginTransaction().remove(home).commitNow();
        assertFalse(spinner.isShowing());
    }
}
