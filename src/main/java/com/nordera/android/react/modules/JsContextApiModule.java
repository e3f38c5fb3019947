/*
 * Sends named events from native code to JavaScript through the device event emitter, under the
 * module name MeteorApi. Each public method is a thin wrapper that calls emit with a fixed event
 * name and its argument. When no active React instance exists, emit queues the event instead. The
 * queue is replayed on host resume and discarded on host destroy, so callers may fire events
 * before JavaScript is ready.
 */
package com.nordera.android.react.modules;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.LinkedList;
import java.util.Queue;

/**
 * ReactNative module for calling JS context methods.
 */
public class JsContextApiModule extends ReactContextBaseJavaModule implements LifecycleEventListener{

    /**
     * Events waiting for an active React instance, in the order they were emitted.
     */
    private Queue<Event> eventQueue = new LinkedList<>();

    private ReactApplicationContext mReactApplicationContext;

    public JsContextApiModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        mReactApplicationContext = reactApplicationContext;
        // Registering as a lifecycle listener is what makes onHostResume replay the queue; without
        // it, queued events would never be sent.
        mReactApplicationContext.addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
        if(mReactApplicationContext == null){
            return;
        }
        // The queue is copied and cleared before replay because emit adds back any event that
        // still cannot be sent. Polling the live queue would keep taking those re-added events.
        Queue<Event> temp = new LinkedList<>();
        temp.addAll(eventQueue);
        // Events that still can't be emitted are queued again by emit
        eventQueue.clear();
        while(!temp.isEmpty()) {
            Event event = temp.poll();
            if(event != null) {
                // Example: with two queued events and an active instance, both are sent in order
                // and the queue ends empty; without an active instance, both go back into the
                // queue.
                emit(event.eventName, event.data);
            }
        }
    }

    @Override
    public void onHostPause() {
        // Queued events stay for the next resume
    }

    @Override
    public void onHostDestroy() {
        // Pending events are dropped here and never sent.
        eventQueue.clear();
    }

    @Override
    public String getName() {
        return "MeteorApi";
    }

    private void emit(String eventName, Object data) {
        // The event is sent only once an active instance exists; otherwise it is kept, whatever
        // its name or data.
        if(mReactApplicationContext != null && mReactApplicationContext.hasActiveCatalystInstance()) {
            mReactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        } else {
            eventQueue.add(new Event(eventName, data));
        }
    }

    /**
     * Method to call on meteor.
     * @param request
     */
    public void call(WritableMap request) {
        emit("meteorMethodCalled", request);
    }

    /**
     * Method to unsubscribe to a meteor.
     * @param name
     */
    public void unsubscribe(String name) {
        emit("meteorUnsubscriptionRequested", name);
    }

    /**
     * Method to subscribe to changes on something.
     * @param request
     */
    public void subscribe(WritableMap request) {
        emit("meteorSubscriptionRequested", request);
    }

    public void disconnect() {
        emit("meteorDisconnectionRequested", null);
    }

    public void connect(String url) {
        emit("meteorConnectionRequested", url);
    }

    public void reconnect() {
        emit("meteorReconnectionRequested", null);
    }

    public void setUserId(String userId){
        emit("setUserId", userId);
    }

    public void setCurrentGroupId(String groupId){
        emit("setCurrentGroupId", groupId);
    }

    public void initOrAddLang(String lang){
        emit("i18nInitOrAddRequested", lang);
    }
    public void i18nextIsReady(){
        emit("i18nextIsReady", null);
    }

    public void reRenderComponent(WritableMap properties){
        emit("reRenderComponent", properties);
    }

    public void runDailyRegen(String groupId){
        emit("runDailyRegen", groupId);
    }

    public void onNotificationOpened(WritableMap notification){
        emit("onNotificationOpened", notification);
    }

    public void setLoginToken(String token){
        emit("setLoginToken", token);
    }

    public void setAppURL(String appURL){
        emit("setAppURL", appURL);
    }
    public void logout(){
        emit("logout", null);
    }

    public void studentAcceptedTerms(){
        emit("studentAcceptedTerms", null);
    }
}
