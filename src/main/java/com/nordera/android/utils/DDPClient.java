/*
 * Forwards Meteor DDP requests to a JS-side module and matches the replies to Java callbacks. call
 * numbers each request from an atomic counter, stores any callback under that id and sends the
 * method with its params as a JSON array. onMethodResult later removes the callback by id and
 * reports an error or a success, and failPendingCalls fails every remaining callback when the
 * connection drops. The nested event classes are plain payloads for connection, subscription and
 * document events.
 */
package com.nordera.android.utils;

import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.react.modules.JsContextApiModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * DDP client whose socket lives in the JS context: methods and subscriptions are handed to it
 * through JsContextApiModule, and their results come back through MeteorMethodResponseHandler.
 */
public class DDPClient {
    protected final String mUrl;
    protected final ObjectMapper mJsonMapper;
    /**
     * Ids start at 1 and stay unique while the counter lasts, so a late result cannot reach a
     * newer call's callback; the counter would wrap to negative values after about two billion
     * calls.
     */
    private final AtomicInteger mNextCallId = new AtomicInteger();
    /**
     * A concurrent map, so callbacks can be registered, completed and failed from different
     * threads without corrupting it.
     */
    private final ConcurrentHashMap<String, Callback> mCallbacks = new ConcurrentHashMap<>();

    public DDPClient(String url) throws URISyntaxException {
        // Built only to validate the address: a malformed URL throws URISyntaxException here
        // rather than failing later in the JS context.
        new URI(url);
        mUrl = url;
        mJsonMapper = new ObjectMapper();
        // Allow to not have all Java props in JSON.
        mJsonMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }

    public ObjectMapper getJsonMapper() {
        return mJsonMapper;
    }

    protected JsContextApiModule getJsContext() {
        // The module is looked up again on every use rather than cached.
        return (JsContextApiModule) CLAReactModulesManager.getModuleInstance(JsContextApiModule.class);
    }

    /**
     * Asks the JS context to open the DDP connection.
     */
    public void connect() {
        getJsContext().setAppURL(mUrl);
        getJsContext().connect(mUrl);
    }

    public void reconnect() {
        getJsContext().reconnect();
    }

    public void call(String method, Object[] params) {
        call(method, params, null);
    }

    public void call(String method, Object[] params, Callback callback) {
        // For example, the first call gets id "1" and the next "2"; the JS side echoes this id
        // back to onMethodResult.
        String id = String.valueOf(mNextCallId.incrementAndGet());
        // Calls without a callback register nothing, so onMethodResult drops their results.
        if (callback != null) {
            mCallbacks.put(id, callback);
        }
        WritableMap request = Arguments.createMap();
        request.putString("id", id);
        request.putString("method", method);
        // Params travel as a single JSON string; null params become "[]".
        request.putString("params", toJson(params));
        getJsContext().call(request);
    }

    /**
     * Subscriptions carry no id or callback; their readiness arrives separately, as a
     * SubscriptionReadyEvent on the bus.
     */
    public void subscribe(String name, Object[] params) {
        WritableMap request = Arguments.createMap();
        request.putString("name", name);
        request.putString("params", toJson(params));
        getJsContext().subscribe(request);
    }

    public void unsubscribe(String name) {
        getJsContext().unsubscribe(name);
    }

    /**
     * Result of a method call, as the JS context reports it: error or result, both may be null.
     */
    public void onMethodResult(String id, JsonNode error, JsonNode result) {
        // remove rather than get, so each callback fires at most once even if a disconnect races
        // with the result.
        Callback callback = mCallbacks.remove(id);
        if (callback == null) {
            return;
        }
        if (error != null) {
            // A missing "error" field reads as an empty string, while a missing "reason" stays
            // null.
            callback.onError(new Error(error.path("error").asText(), error.path("reason").asText(null)));
        } else {
            callback.onSuccess(result);
        }
    }

    /**
     * Pending calls get no result once the socket is gone.
     */
    protected void failPendingCalls() {
        // Iterates over a snapshot of the ids, and a null from remove skips any callback that
        // onMethodResult claimed in the meantime, so no callback fires twice.
        for (String id : new ArrayList<>(mCallbacks.keySet())) {
            Callback callback = mCallbacks.remove(id);
            if (callback != null) {
                callback.onError(new Error("disconnected", null));
            }
        }
    }

    private String toJson(Object[] params) {
        try {
            // Always serializes an array, so the JS side receives a positional argument list.
            return mJsonMapper.writeValueAsString(params == null ? new Object[0] : params);
        } catch (JsonProcessingException e) {
            // Params Jackson cannot serialize surface as an unchecked exception thrown to the
            // caller of call or subscribe.
            throw new IllegalArgumentException(e);
        }
    }

    public interface Callback {
        void onSuccess(Object result);

        void onError(Error error);
    }

    /**
     * error holds the DDP error code and reason an optional text; the code "disconnected" marks
     * calls failed by failPendingCalls.
     */
    public static class Error {
        private final String mError;
        private final String mReason;

        public Error(String error, String reason) {
            mError = error;
            mReason = reason;
        }

        public String getError() {
            return mError;
        }

        public String getReason() {
            return mReason;
        }
    }

    public static class ConnectedAndReadyEvent {
    }

    public static class DisconnectedEvent {
    }

    public static class SubscriptionReadyEvent {
        private final String mSubscriptionName;

        public SubscriptionReadyEvent(String subscriptionName) {
            mSubscriptionName = subscriptionName;
        }

        public String getSubscriptionName() {
            return mSubscriptionName;
        }
    }

    /**
     * When posted for a change, this carries the whole merged document, not just the changed
     * fields.
     */
    public static class DocumentUpdateEvent {
        private final String mCollectionName;
        private final String mDocumentId;
        private final JsonNode mObject;

        public DocumentUpdateEvent(String collectionName, String documentId, JsonNode object) {
            mCollectionName = collectionName;
            mDocumentId = documentId;
            mObject = object;
        }

        public String getCollectionName() {
            return mCollectionName;
        }

        public String getDocumentId() {
            return mDocumentId;
        }

        public JsonNode getObject() {
            return mObject;
        }
    }
}
