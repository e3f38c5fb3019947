/*
 * React Native module through which the JS side reports a Meteor method outcome as JSON strings.
 * onMethodResult queues work on the DDP executor, which parses the error and result strings and
 * passes them to the client's onMethodResult, so the callback registered under that id fires.
 */
package com.nordera.android.react.modules;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.react.CLADDPReactMethodCallExecutor;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

import timber.log.Timber;

/**
 * Receives from the JS context the result of each method that JsContextApiModule.call asked for.
 */
public class MeteorMethodResponseHandler extends ReactContextBaseJavaModule {

    public MeteorMethodResponseHandler(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void onMethodResult(final String id, final String error, final String result) {
        // Same executor as the DDP messages, so results follow the documents sent before them
        CLADDPReactMethodCallExecutor.run(new Runnable() {
            @Override
            public void run() {
                CLAMeteorClient client = CLAMeteorClient.getInstance();
                try {
                    // Either string may be null and then stays null. If either fails to parse, the
                    // whole result is dropped and its callback stays pending.
                    client.onMethodResult(id, readTree(client, error), readTree(client, result));
                } catch (IOException e) {
                    Timber.e(e, "Unreadable method result %s", id);
                }
            }
        });
    }

    private JsonNode readTree(CLAMeteorClient client, String json) throws IOException {
        return json == null ? null : client.getJsonMapper().readTree(json);
    }

    @Override
    public String getName() {
        // JS code reaches this module by this exact name, so both sides must match.
        return "MeteorMethodResponseHandler";
    }
}
