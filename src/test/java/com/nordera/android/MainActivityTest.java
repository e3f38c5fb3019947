package com.nordera.android;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherShowsItsLoadingView() {
        MainActivity activity = launch(MainActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressContainer).getVisibility());
    }
}
