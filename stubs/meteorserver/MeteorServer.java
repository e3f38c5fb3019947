// Stand-in for the game's Meteor server (not served): DDP over WebSocket on 127.0.0.1 (path /websocket) with a
// per-connection merge box, plus the Clever token exchange (POST /oauth/tokens) over HTTP on the same interface.
// Run: java meteorserver.MeteorServer [port] (or -Dmeteor.port=..., default 3000; Clever on -Dclever.port, default port + 1).
// Tests: MeteorServer s = MeteorServer.start(0); s.getPort(); s.collection("players"); s.update("players", id, fields); s.stop();
package meteorserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static meteorserver.GameData.M;
import static meteorserver.GameData.obj;

public class MeteorServer {

    /** State of one DDP connection: its user, its subscriptions and the documents it has been sent. */
    static class Conn {
        String mUserId;
        String mToken;
        final Map<String, JsonNode> mSubs = new LinkedHashMap<>();
        Map<String, Map<String, ObjectNode>> mBox = new LinkedHashMap<>();
    }

    private final GameData mData;
    private final WebSocketServer mWs;
    private HttpServer mHttp;
    private final CountDownLatch mStarted = new CountDownLatch(1);
    private volatile Exception mStartError;

    private MeteorServer(int port) throws IOException {
        mData = new GameData();
        mWs = new WebSocketServer(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port)) {
            @Override
            public void onOpen(WebSocket ws, ClientHandshake handshake) {
                ws.setAttachment(new Conn());
            }

            @Override
            public void onClose(WebSocket ws, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket ws, String message) {
                handle(ws, message);
            }

            @Override
            public void onError(WebSocket ws, Exception ex) {
                if (ws == null) {
                    mStartError = ex;
                    mStarted.countDown();
                }
            }

            @Override
            public void onStart() {
                mStarted.countDown();
            }
        };
        mWs.setReuseAddr(true);
    }

    /** Starts on the port (0 = a free one); the Clever endpoint on -Dclever.port, else port + 1 (a free one for port 0). */
    public static MeteorServer start(int port) throws Exception {
        String cleverPort = System.getProperty("clever.port");
        return start(port, cleverPort != null ? Integer.parseInt(cleverPort) : (port == 0 ? 0 : port + 1));
    }

    public static MeteorServer start(int port, int cleverPort) throws Exception {
        MeteorServer server = new MeteorServer(port);
        server.mWs.start();
        if (!server.mStarted.await(10, TimeUnit.SECONDS)) throw new IOException("DDP server did not start");
        if (server.mStartError != null) throw server.mStartError;
        try {
            server.mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), cleverPort), 0);
        } catch (IOException e) {
            server.mWs.stop();
            throw e;
        }
        server.mHttp.createContext("/oauth/tokens", server::cleverToken);
        server.mHttp.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        MeteorServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("meteor.port", "3000")));
        System.out.println("Meteor server stand-in: ws://127.0.0.1:" + server.getPort() + "/websocket, Clever token endpoint: http://127.0.0.1:"
                + server.getCleverPort() + "/oauth/tokens");
        Thread.currentThread().join();
    }

    public int getPort() {
        return mWs.getPort();
    }

    public int getCleverPort() {
        return mHttp.getAddress().getPort();
    }

    public void stop() throws InterruptedException {
        mHttp.stop(0);
        mWs.stop(1000);
    }

    // ------------------------------------------------------------------ test accessors (changes are published)

    /** Copies of the documents of a collection (with _id). */
    public synchronized List<ObjectNode> collection(String name) {
        List<ObjectNode> r = new ArrayList<>();
        for (ObjectNode d : mData.coll(name).values()) r.add(d.deepCopy());
        return r;
    }

    /** A copy of one document, or null. */
    public synchronized ObjectNode document(String collection, String id) {
        ObjectNode d = mData.doc(collection, id);
        return d == null ? null : d.deepCopy();
    }

    /** Sets the fields (a Map or an ObjectNode; a null value removes the field) and publishes the change. */
    public synchronized void update(String collection, String id, Object fields) {
        ObjectNode d = mData.doc(collection, id);
        if (d == null) throw new IllegalArgumentException("No document " + collection + "/" + id);
        ((ObjectNode) M.valueToTree(fields)).fields().forEachRemaining(f -> {
            if (f.getValue().isNull()) d.remove(f.getKey());
            else d.set(f.getKey(), f.getValue());
        });
        flushAll();
    }

    /** Inserts a document (an _id is made if missing), publishes it and returns its id. */
    public synchronized String insert(String collection, Object doc) {
        String id = mData.insert(collection, (ObjectNode) M.valueToTree(doc));
        flushAll();
        return id;
    }

    public synchronized void remove(String collection, String id) {
        mData.coll(collection).remove(id);
        flushAll();
    }

    // ------------------------------------------------------------------ DDP

    private void send(WebSocket ws, JsonNode message) {
        try {
            if (ws.isOpen()) ws.send(M.writeValueAsString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void handle(WebSocket ws, String text) {
        Conn c = ws.getAttachment();
        JsonNode m;
        try {
            m = M.readTree(text);
        } catch (IOException e) {
            send(ws, obj("msg", "error", "reason", "Bad request", "offendingMessage", text));
            return;
        }
        String id = m.path("id").textValue();
        switch (m.path("msg").asText()) {
            // Any connect message is answered with connected, whatever version and support list it
            // carries; a Meteor server answers failed, naming the version it prefers, when it
            // supports none of the client's versions.
            case "connect":
                send(ws, obj("msg", "connected", "session", GameData.newId()));
                break;
            // This stub only answers pings and never sends its own, while a Meteor server sends
            // heartbeat pings on an idle connection and closes it when no reply comes.
            case "ping":
                send(ws, id == null ? obj("msg", "pong") : obj("msg", "pong", "id", id));
                break;
            case "pong":
                break;
            case "method": {
                ObjectNode result = obj("msg", "result", "id", id);
                try {
                    Object r = mData.call(c, m.path("method").asText(), m.path("params"));
                    if (r != null) result.set("result", M.valueToTree(r));
                } catch (GameData.DdpError e) {
                    result.set("error", e.mError);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    result.set("error", new GameData.DdpError(500, "Internal server error").mError);
                }
                flushAll(); // the data a method changed reaches the clients before its result
                send(ws, result);
                send(ws, obj("msg", "updated", "methods", Collections.singletonList(id)));
                break;
            }
            case "sub": {
                String name = m.path("name").asText();
                if (!mData.publish(c.mUserId, name, m.path("params"), new HashMap<>())) {
                    send(ws, obj("msg", "nosub", "id", id, "error", new GameData.DdpError(404, "Subscription '" + name + "' not found").mError));
                    break;
                }
                c.mSubs.put(id, m);
                flush(ws);
                send(ws, obj("msg", "ready", "subs", Collections.singletonList(id)));
                break;
            }
            case "unsub":
                if (c.mSubs.remove(id) != null) flush(ws);
                send(ws, obj("msg", "nosub", "id", id));
                break;
            default:
                send(ws, obj("msg", "error", "reason", "Bad request", "offendingMessage", text));
        }
    }

    private void flushAll() {
        for (WebSocket ws : mWs.getConnections()) if (ws.getAttachment() != null) flush(ws);
    }

    /** Re-runs the connection's publications and sends what differs from what it has: added, changed, removed. */
    private void flush(WebSocket ws) {
        Conn c = ws.getAttachment();
        Map<String, Map<String, ObjectNode>> now = new LinkedHashMap<>();
        if (c.mUserId != null) mData.add(now, "users", mData.doc("users", c.mUserId));
        for (JsonNode sub : c.mSubs.values()) mData.publish(c.mUserId, sub.path("name").asText(), sub.path("params"), now);
        for (Map.Entry<String, Map<String, ObjectNode>> coll : c.mBox.entrySet()) {
            for (Map.Entry<String, ObjectNode> sent : coll.getValue().entrySet()) {
                ObjectNode doc = now.getOrDefault(coll.getKey(), Collections.emptyMap()).get(sent.getKey());
                if (doc == null) {
                    send(ws, obj("msg", "removed", "collection", coll.getKey(), "id", sent.getKey()));
                    continue;
                }
                ObjectNode fields = M.createObjectNode();
                ArrayNode cleared = M.createArrayNode();
                doc.fields().forEachRemaining(f -> {
                    if (!f.getValue().equals(sent.getValue().get(f.getKey()))) fields.set(f.getKey(), f.getValue());
                });
                sent.getValue().fieldNames().forEachRemaining(f -> {
                    if (!doc.has(f)) cleared.add(f);
                });
                if (fields.size() == 0 && cleared.size() == 0) continue;
                ObjectNode changed = obj("msg", "changed", "collection", coll.getKey(), "id", sent.getKey(), "fields", fields);
                if (cleared.size() > 0) changed.set("cleared", cleared);
                send(ws, changed);
            }
        }
        for (Map.Entry<String, Map<String, ObjectNode>> coll : now.entrySet()) {
            for (Map.Entry<String, ObjectNode> doc : coll.getValue().entrySet()) {
                if (!c.mBox.getOrDefault(coll.getKey(), Collections.emptyMap()).containsKey(doc.getKey())) {
                    send(ws, obj("msg", "added", "collection", coll.getKey(), "id", doc.getKey(), "fields", doc.getValue()));
                }
            }
        }
        c.mBox = now;
    }

    // ------------------------------------------------------------------ Clever token exchange

    private void cleverToken(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (Scanner in = new Scanner(ex.getRequestBody(), "UTF-8")) {
            for (String pair : in.useDelimiter("\\A").hasNext() ? in.next().split("&") : new String[0]) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        int status = 400;
        ObjectNode body;
        if (!"POST".equals(ex.getRequestMethod())) {
            status = 405;
            body = obj("error", "invalid_request");
        } else if (auth == null || !auth.startsWith("Basic ")) {
            status = 401;
            body = obj("error", "invalid_client");
        } else if (!"authorization_code".equals(form.get("grant_type"))) {
            body = obj("error", "unsupported_grant_type");
        } else {
            String code = form.getOrDefault("code", "");
            ObjectNode user;
            synchronized (this) {
                user = code.isEmpty() ? null : mData.findOne("users", u -> code.equals(u.path("services").path("clever").path("code").asText()));
            }
            // The redirect_uri only has to be present, and a code can be exchanged any number of
            // times; an OAuth 2.0 token endpoint such as Clever's requires the redirect_uri to
            // match the one sent with the authorization request and accepts each code only once.
            if (user == null || form.get("redirect_uri") == null) {
                body = obj("error", "invalid_grant");
            } else {
                status = 200;
                body = obj("access_token", user.path("services").path("clever").path("token").asText(), "token_type", "bearer");
            }
        }
        byte[] bytes = M.writeValueAsBytes(body);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
