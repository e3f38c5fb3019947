/*
 * Launches MainActivity, waits up to 20 seconds for the first activity it starts and sets that one
 * up from its intent if there is one. It then draws whichever screen was reached into a PNG file.
 * Native graphics mode gives real rendering, so the drawn bitmap holds pixels.
 */
package com.nordera.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.nordera.android.managers.CLAApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app's launcher under Robolectric against the server that -Dnordera.appURL names, follows it to the
 * screen it reaches and leaves a screenshot of that screen in target/screenshot.png. Run by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop ends at the first started intent or after 20 s. With none, the screenshot shows
        // MainActivity itself.
        long end = System.currentTimeMillis() + 20000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            // Each pass drains the main looper so posted work runs, then sleeps 50 ms so
            // background work can progress between passes.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(CLAApplication.getInstance()).getNextStartedActivity();
            Thread.sleep(50);
        }
        if (next != null) {
            // The target class is loaded by name from the intent's component. Only this one hop is
            // followed, not any activity it starts in turn.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup. The quality argument of 100 has no
        // effect on lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + "; screenshot in target/screenshot.png");
    }
}
