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
import com.squareup.otto.Subscribe;
import com.nordera.android.models.Config;
import com.nordera.android.models.I18n;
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
            startNewServer();
        }
    }

    private static void startNewServer() throws Exception {
        server = MeteorServer.start(0);
        System.setProperty("nordera.appURL", "ws://localhost:" + server.getPort() + "/websocket");
        System.setProperty("nordera.cleverTokenURL", "http://localhost:" + server.getCleverPort() + "/oauth/tokens");
    }

    @After
    public void resetApp() throws Exception {
        // The next server is named before the app quiets down, and the last one goes after
        MeteorServer last = server;
        startNewServer();
        resetSingletons();
        last.stop();
    }

    /** As if the process started again: the saved preferences stay, the rest starts anew. */
    protected static void relaunchProcess() throws Exception {
        resetSingletons();
        CLAApplication.getInstance().onCreate();
    }

    private static void resetSingletons() throws Exception {
        JsBundle bundle = JsBundle.current();
        if (bundle != null) {
            // What the JS thread runs now may wait for the main thread; then it calls no native module any more
            Thread js = new Thread(bundle::awaitIdle);
            js.start();
            waitFor("the JS thread", () -> !js.isAlive());
            bundle.destroy();
        }
        drainBridge();
        clearStatic(Session.class, "mInstance");
        clearStatic(CLAMeteorClient.class, "mInstance");
        clearStatic(Config.class, "instance");
        clearStatic(I18n.class, "mTranslations");
        CLAApplication.mainActivity = null;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Waits for what the bridge's executor has to run, which may wait for the main thread. */
    private static void drainBridge() {
        final CountDownLatch drained = new CountDownLatch(1);
        CLADDPReactMethodCallExecutor.run(drained::countDown);
        waitFor("the bridge's executor", () -> drained.getCount() == 0);
    }

    /** Runs the main looper until the condition holds, while the bridge and the server work on their threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /**
     * Signs in through SignInWithUsernameActivity, as a user would, and returns the MainActivity it opens (in a new
     * task, so the launcher's one goes) once that one has its data and shows home.
     */
    protected static MainActivity signIn(String login) {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("the socket", () -> CLAMeteorClient.getInstance().isConnectedAndReady());
        startedActivity(SigninActivity.class);
        final int[] dataReady = new int[1];
        Object counter = new Object() {
            @Subscribe
            public void allDataReady(Session.AllDataReadyEvent event) {
                dataReady[0]++;
            }
        };
        Session.getInstance().getEventbus().register(counter);
        SignInWithUsernameActivity signin = launch(SignInWithUsernameActivity.class, null);
        ((TextView) signin.findViewById(R.id.username_email_input)).setText(login);
        ((TextView) signin.findViewById(R.id.password_input)).setText("secret");
        signin.findViewById(R.id.signin_button).performClick();
        Intent intent = startedActivity(MainActivity.class);
        waitFor("the data", () -> dataReady[0] >= 1);
        launcher.pause().stop().destroy();
        MainActivity main = launch(MainActivity.class, intent);
        waitFor("the data and the home screen", () -> dataReady[0] >= 2
                && main.getFragmentManager().findFragmentById(R.id.contentLayout) instanceof CLARCTMainFragment);
        // The subscriptions of both activities' cascades may still answer: wait until they are all in
        int seen;
        do {
            seen = dataReady[0];
            long quiet = System.currentTimeMillis() + 500;
            waitFor("a quiet moment", () -> System.currentTimeMillis() > quiet);
            drainBridge();
        } while (seen != dataReady[0]);
        Session.getInstance().getEventbus().unregister(counter);
        return main;
    }

    /** What the JS bundle does when a user taps on one of its screens. */
    protected static void postJsUiEvent(String fragment, String event, Map<String, Object> params) {
        // From the JS thread, which may wait for the main thread meanwhile
        Thread js = new Thread(() -> JsBundle.current().callNative("CLAJsUiEventBus", "post", fragment, event, params));
        js.start();
        waitFor("JS", () -> !js.isAlive());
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
