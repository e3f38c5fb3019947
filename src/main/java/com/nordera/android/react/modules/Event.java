/*
 * Holds one event name and payload that JsContextApiModule queues until it can emit it.
 */
package com.nordera.android.react.modules;

class Event {

    public Object data;
    public String eventName;

    public Event(String eventName, Object data) {
        this.eventName = eventName;
        this.data = data;
    }
}
