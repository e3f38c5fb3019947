/*
 * Receives DDP messages from JavaScript and passes them to the native Meteor client. onDDPMessage
 * queues each message on the shared single-thread executor. There, connection events call straight
 * through, and data events are parsed into a JSON tree. That tree is then routed by event name to
 * the added, changed or removed handler of CLAMeteorClient.
 */
package com.nordera.android.react.modules;

import com.nordera.android.managers.CLAMeteorClient;
import com.nordera.android.react.CLADDPReactMethodCallExecutor;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import timber.log.Timber;

public class DDPMessageHandlerModule extends ReactContextBaseJavaModule {

    protected ObjectMapper mJsonMapper;

    public DDPMessageHandlerModule(ReactApplicationContext reactContext) {
        super(reactContext);

        /**
         * JSON mapper setup for Meteor data parsing.
         */
        mJsonMapper = new ObjectMapper();
        // Allow to not have all Java props in JSON.
        mJsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    private void onDDPDisconnected(){
        CLAMeteorClient.getInstance().onDisconnected();
    }

    private void onDDPConnected(){
        CLAMeteorClient.getInstance().onConnected();
    }

    /**
     * Each data handler passes the whole message tree, not single fields, to the client singleton.
     */
    private void onDDPChanged(JsonNode jsonNode){
        CLAMeteorClient.getInstance().onChanged(jsonNode);
    }

    private void onDDPAdded(JsonNode jsonNode){
        CLAMeteorClient.getInstance().onAdded(jsonNode);
    }

    private void onDDPRemoved(JsonNode jsonNode){
        CLAMeteorClient.getInstance().onRemoved(jsonNode);
    }

    @ReactMethod
    public void onDDPMessage(final String eventName, final String data) {
        // The single-thread executor keeps messages in arrival order and off the bridge thread,
        // since each runnable finishes before the next one starts.
        CLADDPReactMethodCallExecutor.run(new Runnable() {
            @Override
            public void run() {
                Timber.d("React method called : DDPMessageHandlerModule.onDDPMessage (" + eventName + ", " + data + ")");
                try {
                    // The data of connection events is not read, so data is parsed only for the
                    // other names.
                    if (eventName.equals("connected") || eventName.equals("disconnected")) {
                        switch (eventName) {
                            case "connected":
                                onDDPConnected();
                                break;
                            case "disconnected":
                                onDDPDisconnected();
                                break;
                        }
                    } else {
                        JsonNode node = mJsonMapper.readValue(data, JsonNode.class);
                        String collectionName = node.get("collection").asText();

                        // An event name other than added, changed or removed is parsed but matches
                        // no case, so it is dropped.
                        switch (eventName) {
                            case "added":
                                onDDPAdded(node);
                                break;
                            case "changed":
                                onDDPChanged(node);
                                break;
                            case "removed":
                                onDDPRemoved(node);
                                break;
                        }
                    }
                } catch (IOException e) {
                    // Malformed JSON makes readValue throw IOException; the stack trace is printed
                    // and only that message is lost, while later queued messages still run.
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public String getName() {
        return "DDPMessageHandler";
    }

}
