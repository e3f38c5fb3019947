package com.nordera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import com.nordera.android.activities.SignInWithUsernameActivity;
import com.nordera.android.activities.SigninActivity;
import com.nordera.android.fragments.CLARCTMainFragment;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Config;
import com.nordera.android.react.CLADDPReactMethodCallExecutor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import meteorserver.MeteorServer;
import reactbundle.JsBundle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app, from its manifest's CLAApplication, against the server stand-in started in-process.
 * Each test gets a fresh server and fresh singletons.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static MeteorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            restartServer();
        }
    }

    private static void restartServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        server = MeteorServer.start(0);
        System.setProperty("nordera.appURL", "ws://localhost:" + server.getPort() + "/websocket");
        System.setProperty("nordera.cleverTokenURL", "http://localhost:" + server.getCleverPort() + "/oauth/tokens");
    }

    @After
    public void resetApp() throws Exception {
        resetSingletons();
        restartServer();
    }

    /** As if the process started again: the saved preferences stay, the rest starts anew. */
    protected static void relaunchProcess() throws Exception {
        resetSingletons();
        CLAApplication.getInstance().onCreate();
    }

    private static void resetSingletons() throws Exception {
        if (JsBundle.current() != null) {
            JsBundle.current().destroy();
        }
        // What the bridge's executor still runs may wait for the main thread
        final CountDownLatch drained = new CountDownLatch(1);
        CLADDPReactMethodCallExecutor.run(drained::countDown);
        waitFor("the bridge's executor", () -> drained.getCount() == 0);
        clearStatic(Session.class, "mInstance");
        clearStatic(CLAMeteorClient.class, "mInstance");
        clearStatic(Config.class, "instance");
        CLAApplication.mainActivity = null;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while the bridge and the server work on their threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out waiting for " + what, false);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Signs in through SignInWithUsernameActivity, as a user would, and returns the MainActivity it opens. */
    protected static MainActivity signIn(String login) {
        launchMain();
        startedActivity(SigninActivity.class);
        SignInWithUsernameActivity signin = launch(SignInWithUsernameActivity.class, null);
        ((TextView) signin.findViewById(R.id.username_email_input)).setText(login);
        ((TextView) signin.findViewById(R.id.password_input)).setText("secret");
        signin.findViewById(R.id.signin_button).performClick();
        MainActivity main = launch(MainActivity.class, startedActivity(MainActivity.class));
        waitFor("the home screen", () -> main.getFragmentManager().findFragmentById(R.id.contentLayout) instanceof CLARCTMainFragment);
        return main;
    }

    /** What the JS bundle does when a user taps on one of its screens. */
    protected static void postJsUiEvent(String fragment, String event, Map<String, Object> params) {
        JsBundle.current().callNative("CLAJsUiEventBus", "post", fragment, event, params);
    }

    protected static MainActivity launchMain() {
        MainActivity activity = launch(MainActivity.class, null);
        waitFor("the socket", () -> CLAMeteorClient.getInstance().isConnectedAndReady());
        return activity;
    }

    /** The first activity of that type the app started since the last look, or null. */
    protected static Intent nextStartedActivity(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(CLAApplication.getInstance()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next activity of that type the app started, once it did. */
    protected static Intent startedActivity(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> (found[0] = nextStartedActivity(type)) != null);
        return found[0];
    }
}
