package com.nordera.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        if (JsBundle.current() != null) {
            JsBundle.current().destroy();
        }
        final CountDownLatch drained = new CountDownLatch(1);
        CLADDPReactMethodCallExecutor.run(drained::countDown);
        drained.await(5, TimeUnit.SECONDS);
        clearStatic(Session.class, "mInstance");
        clearStatic(CLAMeteorClient.class, "mInstance");
        clearStatic(Config.class, "instance");
        CLAApplication.mainActivity = null;
        restartServer();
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

    protected static MainActivity launchMain() {
        MainActivity activity = launch(MainActivity.class, null);
        waitFor("the socket", () -> CLAMeteorClient.getInstance().isConnectedAndReady());
        return activity;
    }

    /** The next activity the app started, once it did. */
    protected static Intent startedActivity(Class<? extends Activity> type) {
        final Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent intent;
            while ((intent = shadowOf(CLAApplication.getInstance()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
