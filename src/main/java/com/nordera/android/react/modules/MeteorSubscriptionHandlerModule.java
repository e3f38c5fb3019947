package com.nordera.android.react.modules;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.react.CLADDPReactMethodCallExecutor;
import com.nordera.android.utils.DDPClient;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import timber.log.Timber;

/**
 * Receives from the JS context the state of the subscriptions that JsContextApiModule.subscribe asked for.
 */
public class MeteorSubscriptionHandlerModule extends ReactContextBaseJavaModule {

    public MeteorSubscriptionHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void onSubscriptionReady(final String name) {
        // Same executor as the DDP messages, so the documents are stored before the subscription is ready
        CLADDPReactMethodCallExecutor.run(new Runnable() {
            @Override
            public void run() {
                CLAMeteorClient.getInstance().getEventBus().post(new DDPClient.SubscriptionReadyEvent(name));
            }
        });
    }

    @ReactMethod
    public void onSubscriptionStopped(String name, String error) {
        Timber.w("Subscription %s stopped: %s", name, error);
    }

    @Override
    public String getName() {
        return "MeteorSubscriptionHandler";
    }
}
