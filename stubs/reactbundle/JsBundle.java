// Stand-in for the app's React Native JS bundle (not served), only the part that native code talks to: the Meteor
// DDP transport over WebSocket and the i18n texts. It takes the events native code emits, on its own single JS thread,
// and calls back into the native modules by their getName() and @ReactMethod, as the JS bridge does.
// Runs and tests: JsBundle.current() is the running bundle; events() the other events received (name + data);
// callNative("CLAJsUiEventBus", "post", "NavMenu", "changeView", map) plays a JS call (e.g. a tap on a JS screen).
package reactbundle;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class JsBundle {

    public static class Event {
        public final String name;
        public final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }

    private interface Task {
        void run() throws Exception;
    }

    private static volatile JsBundle sCurrent;

    private final Map<String, NativeModule> mModules = new HashMap<>();
    private final ObjectMapper mJson = new ObjectMapper();
    private final List<Event> mEvents = new CopyOnWriteArrayList<>();
    private final ExecutorService mJsThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mqt_js");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean mDestroyed;
    private volatile String mAppURL;

    // Touched on the JS thread only
    private String mUrl;
    private Socket mSocket;
    private boolean mConnected;
    private int mSocketCount;
    private int mSubCount;
    private final Map<String, String> mSubIds = new HashMap<>();
    private final Map<String, String> mSubNames = new HashMap<>();
    private final List<String> mPending = new ArrayList<>();

    public JsBundle(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            mModules.put(module.getName(), module);
        }
    }

    public static JsBundle current() {
        return sCurrent;
    }

    // One JS bundle runs per process: a new one (e.g. the next test's application) ends the one before.
    // As the JS app does when its bundle loads, it loads its translations by itself and reports them.
    public void start() {
        JsBundle previous = sCurrent;
        sCurrent = this;
        if (previous != null) {
            previous.destroy();
        }
        post(this::loadTranslations);
    }

    public void destroy() {
        mDestroyed = true;
        try {
            mJsThread.execute(() -> {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            });
            mJsThread.shutdown();
        } catch (RejectedExecutionException e) {
            // already shut down
        }
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public List<Event> events() {
        return Collections.unmodifiableList(mEvents);
    }

    public String getAppURL() {
        return mAppURL;
    }

    // Calls a native module's @ReactMethod on the JS thread, as JS would, and waits for it. Maps and lists are passed
    // as ReadableMap/ReadableArray, numbers converted to the parameter's type.
    public Object callNative(final String module, final String method, final Object... args) {
        return runOnJsThread(() -> invoke(module, method, args));
    }

    // Waits until the JS thread has run what was queued before.
    public void awaitIdle() {
        runOnJsThread(() -> null);
    }

    private Object runOnJsThread(Callable<Object> call) {
        try {
            return mJsThread.submit(call).get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            } else if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // A call from native code to a JS module (ReactContext.getJSModule), from any thread.
    public void callFunction(final String module, final String method, final Object[] args) {
        post(() -> {
            if (module.equals("RCTDeviceEventEmitter") && method.equals("emit")) {
                onEvent((String) args[0], args[1]);
            } else {
                mEvents.add(new Event(module + "." + method, args == null ? null : Arrays.asList(args)));
            }
        });
    }

    private void post(final Task task) {
        if (mDestroyed) {
            return;
        }
        try {
            mJsThread.execute(() -> {
                try {
                    task.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (RejectedExecutionException e) {
            // destroyed meanwhile
        }
    }

    private void onEvent(String name, Object data) throws Exception {
        switch (name) {
            case "setAppURL":
                mAppURL = (String) data;
                break;
            case "meteorConnectionRequested":
                mUrl = (String) data;
                open();
                break;
            case "meteorReconnectionRequested":
                open();
                break;
            case "meteorDisconnectionRequested":
                drop();
                break;
            case "meteorMethodCalled": {
                ReadableMap request = (ReadableMap) data;
                ObjectNode message = message("method");
                message.put("id", request.getString("id"));
                message.put("method", request.getString("method"));
                message.set("params", params(request.getString("params")));
                send(message);
                break;
            }
            case "meteorSubscriptionRequested": {
                ReadableMap request = (ReadableMap) data;
                String id = String.valueOf(++mSubCount);
                mSubIds.put(request.getString("name"), id);
                mSubNames.put(id, request.getString("name"));
                ObjectNode message = message("sub");
                message.put("id", id);
                message.put("name", request.getString("name"));
                message.set("params", params(request.getString("params")));
                send(message);
                break;
            }
            case "meteorUnsubscriptionRequested": {
                String id = mSubIds.remove((String) data);
                if (id != null) {
                    mSubNames.remove(id);
                    send(message("unsub").put("id", id));
                }
                break;
            }
            case "i18nInitOrAddRequested":
                loadTranslations();
                break;
            default:
                mEvents.add(new Event(name, data));
        }
    }

    // One language here: the English texts in translations.json
    private void loadTranslations() throws Exception {
        Map<?, ?> translations = mJson.readValue(JsBundle.class.getResourceAsStream("translations.json"), Map.class);
        invoke("CLAI18nextState", "ready", translations);
    }

    private ObjectNode message(String msg) {
        return mJson.createObjectNode().put("msg", msg);
    }

    private JsonNode params(String json) throws IOException {
        return json == null ? mJson.createArrayNode() : mJson.readTree(json);
    }

    private String json(JsonNode node) {
        return node == null || node.isNull() ? null : node.toString();
    }

    // Like the JS DDP client, messages wait for the connection.
    private void send(ObjectNode message) {
        if (mConnected) {
            mSocket.send(message.toString());
        } else {
            mPending.add(message.toString());
        }
    }

    private void open() throws Exception {
        if (mUrl == null) {
            return;
        }
        drop();
        mSocket = new Socket(URI.create(mUrl), ++mSocketCount);
        mSocket.setDaemon(true);
        mSocket.connect();
    }

    // Ends the current socket: native code hears "disconnected" once, whether the server or native code ended it.
    private void drop() throws Exception {
        if (mSocket == null) {
            return;
        }
        mSocket.close();
        mSocket = null;
        mConnected = false;
        mPending.clear();
        mSubIds.clear();
        mSubNames.clear();
        invoke("DDPMessageHandler", "onDDPMessage", "disconnected", null);
    }

    private void onMessage(Socket socket, String text) throws Exception {
        if (socket != mSocket) {
            return;
        }
        JsonNode message = mJson.readTree(text);
        String msg = message.path("msg").asText();
        switch (msg) {
            case "connected":
                mConnected = true;
                invoke("CLADDPSocketInfo", "setCurrentSocketId", socket.mId);
                invoke("DDPMessageHandler", "onDDPMessage", "connected", null);
                for (String pending : mPending) {
                    socket.send(pending);
                }
                mPending.clear();
                break;
            case "ping":
                ObjectNode pong = message("pong");
                if (message.has("id")) {
                    pong.set("id", message.get("id"));
                }
                socket.send(pong.toString());
                break;
            case "added":
            case "changed":
            case "removed":
                invoke("DDPMessageHandler", "onDDPMessage", msg, text);
                break;
            case "result":
                invoke("MeteorMethodResponseHandler", "onMethodResult", message.path("id").asText(),
                        json(message.get("error")), json(message.get("result")));
                break;
            case "ready":
                for (JsonNode id : message.path("subs")) {
                    String name = mSubNames.get(id.asText());
                    if (name != null) {
                        invoke("MeteorSubscriptionHandler", "onSubscriptionReady", name);
                    }
                }
                break;
            case "nosub": {
                String id = message.path("id").asText();
                String name = mSubNames.remove(id);
                if (name != null) {
                    if (id.equals(mSubIds.get(name))) {
                        mSubIds.remove(name);
                    }
                    invoke("MeteorSubscriptionHandler", "onSubscriptionStopped", name, json(message.get("error")));
                }
                break;
            }
        }
    }

    private Object invoke(String moduleName, String methodName, Object... args) throws Exception {
        if (mDestroyed) {
            return null; // a destroyed JS context calls no native module (else a queued task reaches the next app's singletons)
        }
        if (moduleName == null) {
            return null;
        }
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class) && types.length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = toNative(args[i], types[i]);
                }
                return method.invoke(module, values);
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName + " with " + args.length + " arguments");
    }

    @SuppressWarnings("unchecked")
    private static Object toNative(Object value, Class<?> type) {
        if (value instanceof Map && type == ReadableMap.class) {
            return JavaOnlyMap.from((Map<String, ?>) value);
        } else if (value instanceof List && type == ReadableArray.class) {
            return JavaOnlyArray.from((List<?>) value);
        } else if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == double.class || type == Double.class) {
                return number.doubleValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            }
        }
        return value;
    }

    private class Socket extends WebSocketClient {
        final int mId;

        Socket(URI uri, int id) {
            super(uri);
            mId = id;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            send("{\"msg\":\"connect\",\"version\":\"1\",\"support\":[\"1\"]}");
        }

        @Override
        public void onMessage(final String text) {
            post(() -> JsBundle.this.onMessage(this, text));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            lost();
        }

        @Override
        public void onError(Exception e) {
            lost();
        }

        private void lost() {
            post(() -> {
                if (this == mSocket) {
                    drop();
                }
            });
        }
    }
}
