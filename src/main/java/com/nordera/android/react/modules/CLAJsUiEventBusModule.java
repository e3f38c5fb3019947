/*
 * Forwards events posted from JavaScript to the app's native event bus. post wraps the fragment
 * name, event name and parameters in an Event. It then posts that Event on the UI thread to the
 * bus held by Session, where native subscribers receive it.
 */
package com.nordera.android.react.modules;

import com.nordera.android.managers.Session;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;

public class CLAJsUiEventBusModule extends ReactContextBaseJavaModule {

    private static final String TAG = "CLAJsUiEventBusModule";

    /**
     * Non-static inner class, so each instance holds a reference to the module that created it.
     */
    public class Event {

        private String mFragmentName;
        private String mEventName;
        private ReadableMap mEventParameters;

        public Event(String pFragmentName, String pEventName, ReadableMap pEventParameters) {
            mFragmentName = pFragmentName;
            mEventName = pEventName;
            mEventParameters = pEventParameters;
        }

        public String getFragmentName() {
            return mFragmentName;
        }

        public String getEventName() {
            return mEventName;
        }

        public ReadableMap getEventParameters() {
            return mEventParameters;
        }

    }

    public CLAJsUiEventBusModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Override
    public String getName() {
        return "CLAJsUiEventBus";
    }

    @ReactMethod
    public void post(final String pFragmentName, final String pEventName, final ReadableMap pEventParameters) {
        // Bridge methods run off the main thread; moving to the UI thread makes bus delivery, and
        // any view work in subscribers, start there.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Event event = new Event(pFragmentName, pEventName, pEventParameters);
                Session.getInstance().getEventbus().post(event);
            }
        });
    }
}
