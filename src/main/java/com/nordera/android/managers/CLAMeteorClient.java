package com.nordera.android.managers;

import com.nordera.android.utils.Environment;
import com.nordera.android.utils.MeteorClient;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's Meteor client. Singleton.
 * Keeps the documents the JS context reports by collection and posts the DDP events on its bus.
 */
public class CLAMeteorClient extends MeteorClient {
    private static CLAMeteorClient mInstance;

    // Events come from the bridge's threads: subscribers move UI work to the main thread themselves
    private final Bus mEventBus = new Bus(ThreadEnforcer.ANY);
    private final HashMap<String, ArrayList<JsonNode>> mCollections = new HashMap<>();
    private volatile boolean mConnectedAndReady;
    private Integer mDDPSocketId;

    private CLAMeteorClient(String url) throws URISyntaxException {
        super(url);
    }

    public static synchronized CLAMeteorClient getInstance() {
        if (mInstance == null) {
            try {
                mInstance = new CLAMeteorClient(Environment.getAppURL());
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
        return mInstance;
    }

    public Bus getEventBus() {
        return mEventBus;
    }

    public ArrayList<JsonNode> getCollection(String name) {
        return mCollections.get(name);
    }

    public HashMap<String, ArrayList<JsonNode>> getCollections() {
        return mCollections;
    }

    public boolean isConnectedAndReady() {
        return mConnectedAndReady;
    }

    public void setDDPSocketId(Integer socketId) {
        mDDPSocketId = socketId;
    }

    public void onConnected() {
        mConnectedAndReady = true;
        subscribe("config", null);
        mEventBus.post(new ConnectedAndReadyEvent());
    }

    public void onDisconnected() {
        mConnectedAndReady = false;
        failPendingCalls();
        mEventBus.post(new DisconnectedEvent());
    }

    public void onAdded(JsonNode message) {
        ObjectNode document = message.has("fields") ? (ObjectNode) message.get("fields").deepCopy() : mJsonMapper.createObjectNode();
        document.put("_id", message.get("id").asText());
        // Not posted: a model built while a subscription is still adding its documents would keep only part of them
        replace(message.get("collection").asText(), message.get("id").asText(), document);
    }

    public void onChanged(JsonNode message) {
        String collection = message.get("collection").asText();
        String id = message.get("id").asText();
        JsonNode current = findDocument(collection, id);
        ObjectNode document = current != null ? (ObjectNode) current.deepCopy() : mJsonMapper.createObjectNode();
        document.put("_id", id);
        if (message.has("fields")) {
            document.setAll((ObjectNode) message.get("fields"));
        }
        for (JsonNode cleared : message.path("cleared")) {
            document.remove(cleared.asText());
        }
        replace(collection, id, document);
        mEventBus.post(new DocumentUpdateEvent(collection, id, document));
    }

    public void onRemoved(JsonNode message) {
        replace(message.get("collection").asText(), message.get("id").asText(), null);
    }

    private JsonNode findDocument(String collection, String id) {
        ArrayList<JsonNode> documents = mCollections.get(collection);
        if (documents != null) {
            for (JsonNode document : documents) {
                if (id.equals(document.path("_id").asText())) {
                    return document;
                }
            }
        }
        return null;
    }

    // Puts the document in place of the one with that id (none removes it). Lists are replaced, never changed,
    // so readers on other threads can iterate the one they got.
    private void replace(String collection, String id, ObjectNode document) {
        synchronized (mCollections) {
            ArrayList<JsonNode> current = mCollections.get(collection);
            ArrayList<JsonNode> documents = current != null ? new ArrayList<>(current) : new ArrayList<JsonNode>();
            documents.remove(findDocument(collection, id));
            if (document != null) {
                documents.add(document);
            }
            mCollections.put(collection, documents);
        }
    }
}
