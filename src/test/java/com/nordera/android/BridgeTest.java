/*
 * Checks the paths between the app's native code and its JS bundle: push notifications shown and
 * opened, push tags set on sign-in and cleared on sign-out, a native view built from its React
 * props, and native modules the bundle reads or calls. Each test starts the app through AppTest's
 * helpers and plays the platform's or the bundle's part itself. It then polls with waitFor until
 * the effect appears, since the bridge and the server work on other threads.
 */
package com.nordera.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.nordera.android.managers.CLAApplication;
import com.nordera.android.managers.CLAReactInstanceManager;
import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.managers.OneSignalNotificationExtender;
import com.nordera.android.react.NorderaReactPackage;
import com.nordera.android.react.modules.CLAConstantsModule;
import com.nordera.android.react.modules.CLAEnvironmentModule;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import reactbundle.JsBundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTest {

    /**
     * The tests expect the title and body as the shown notification's text, and the additionalData
     * type, level_up, as the type of the payload JS receives.
     */
    private static final String PUSH = "{\"title\":\"Level up!\",\"body\":\"Alice reached level 3\","
            + "\"additionalData\":{\"type\":\"level_up\",\"params\":{\"level\":3}}}";

    /** The payload of the onNotificationOpened event JS got, once it did. */
    private static ReadableMap openedNotification() {
        // A one-element array lets the lambda keep what it finds. Each poll rescans every event
        // from the first, and the last matching one wins.
        final ReadableMap[] opened = new ReadableMap[1];
        waitFor("onNotificationOpened", () -> {
            for (JsBundle.Event event : JsBundle.current().events()) {
                if (event.name.equals("onNotificationOpened")) {
                    opened[0] = (ReadableMap) event.data;
                }
            }
            return opened[0] != null;
        });
        return opened[0];
    }

    @Test
    public void receivedPushIsShownAndItsTapBringsThePayloadToJs() throws Exception {
        signIn("alice");
        // Hands the payload straight to the extender, as for a received push; the notification it
        // posts is then read as the manager's first.
        new OneSignalNotificationExtender().processNotification(CLAApplication.getAppContext(), new JSONObject(PUSH));

        NotificationManager manager = (NotificationManager) CLAApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Level up!", shadowOf(notification).getContentTitle());
        assertEquals("Alice reached level 3", shadowOf(notification).getContentText());

        // The shadow keeps the Intent inside the content PendingIntent. The tap is replayed by
        // launching MainActivity with that Intent instead of firing the PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        launch(MainActivity.class, tap);
        assertEquals("level_up", openedNotification().getString("type"));
    }

    @Test
    public void openedPushBringsMainActivityAndThePayloadToJs() throws Exception {
        signIn("alice");
        // Here opening goes through OneSignal rather than the extender. The test waits for the app
        // to start MainActivity before launching it with that Intent.
        OneSignal.openNotification(new JSONObject(PUSH));
        launch(MainActivity.class, startedActivity(MainActivity.class));
        assertEquals("level_up", openedNotification().getString("type"));
    }

    @Test
    public void parentIsTaggedForPushOnceDataIsReadyAndOptedOutOnSignOut() {
        OneSignal.deleteTags(OneSignal.getTags().keySet()); // a fresh install: the stand-in's tags outlive a test
        signIn("parent");
        // Tagging happens after sign-in on other threads, hence the poll for userId before the
        // other tags are read.
        waitFor("the push tags", () -> OneSignal.getTags().containsKey("userId"));
        Map<String, String> tags = OneSignal.getTags();
        assertEquals("parent", tags.get("userType"));
        assertEquals("parentUser1", tags.get("userId"));
        assertEquals("false", tags.get("isOptedOut"));

        // A logout UI event from the terms modal signs the user out. Once userId is gone, the
        // opt-out flag must read true.
        postJsUiEvent("NewTermsModal", "logout", new HashMap<String, Object>());
        waitFor("the sign-out", () -> !OneSignal.getTags().containsKey("userId"));
        assertEquals("true", OneSignal.getTags().get("isOptedOut"));
    }

    @Test
    public void homeViewPropsLoadItsImages() throws Exception {
        MainActivity main = launchMain();
        ReactApplicationContext context = (ReactApplicationContext) CLAReactInstanceManager.getInstance().getCurrentReactContext();
        String base = "android.resource://" + main.getPackageName() + "/drawable/";
        Map<String, String> props = new HashMap<>();
        props.put("backgroundURL", base + "student_learn_play_and_motivate");
        props.put("moundBackgroundURL", base + "special_gp_emoji");
        props.put("characterImageURL", base + "special_xp_emoji");

        // What the RN UI manager does for <CLAHome ...props/>: create the view by name, set each @ReactProp, add it
        View home = null;
        for (ViewManager manager : new NorderaReactPackage().createViewManagers(context)) {
            if (manager.getName().equals("CLAHome")) {
                // createViewInstance is protected, so it is called through reflection, with a
                // themed context wrapping the running React context and the activity.
                Method create = ViewManager.class.getDeclaredMethod("createViewInstance", ThemedReactContext.class);
                create.setAccessible(true);
                home = (View) create.invoke(manager, new ThemedReactContext(context, main));
                for (Method setter : manager.getClass().getMethods()) {
                    if (setter.isAnnotationPresent(ReactProp.class)) {
                        // Each @ReactProp setter receives the prop named in its annotation. A
                        // setter whose name is not in the map gets null.
                        setter.invoke(manager, home, props.get(setter.getAnnotation(ReactProp.class).name()));
                    }
                }
            }
        }
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(home);

        // A second variable is needed because home is reassigned in the loop above, so the lambdas
        // below cannot capture it.
        View view = home;
        for (int id : new int[]{R.id.Home_BackgroundImage, R.id.Home_BackgroundMoundImage, R.id.Home_CharacterImage}) {
            // Picasso's fit() waits for the view's first frame
            waitFor("image " + id, () -> {
                // idleFor advances the main looper's clock by 20 ms, so delayed layout and image
                // callbacks get to run. Plain idle would only run what is already due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return ((ImageView) view.findViewById(id)).getDrawable() != null;
            });
        }
    }

    @Test
    public void jsReadsTheConstantsAndLogsToCrashlytics() {
        launchMain();
        Map<?, ?> fontSize = (Map<?, ?>) CLAReactModulesManager.getModuleInstance(CLAConstantsModule.class).getConstants().get("fontSize");
        List<String> names = Arrays.asList("xxsmall", "xsmall", "small", "normal", "medium", "mediumLarge", "large", "xlarge", "xxlarge", "xxxlarge");
        // Each size must be strictly larger than the one before it, so the names list gives the
        // expected order from smallest to largest.
        for (int i = 1; i < names.size(); i++) {
            assertTrue(names.get(i), (Integer) fontSize.get(names.get(i - 1)) < (Integer) fontSize.get(names.get(i)));
        }
        assertEquals("development", CLAReactModulesManager.getModuleInstance(CLAEnvironmentModule.class).getConstants().get("environment"));

        // Calls the logging module as the bundle would. The checks expect entries under the
        // Crashlytics tag: info for a plain message, and error with a Throwable carrying the text
        // for an exception.
        JsBundle.current().callNative("CLACrashlytics", "log", "Home rendered");
        JsBundle.current().callNative("CLACrashlytics", "logException", "TypeError: undefined is not a function");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Crashlytics");
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.INFO && l.msg.equals("Home rendered")));
        assertTrue(logs.stream().anyMatch(l -> l.type == Log.ERROR && l.throwable.getMessage().equals("TypeError: undefined is not a function")));
    }
}
