/*
 * Base for view managers of CLAFragmentView that send events from their view to JavaScript.
 */
package com.nordera.android.react;

import com.nordera.android.views.CLAFragmentView;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public abstract class CLAFragmentManager extends SimpleViewManager<CLAFragmentView>{

    protected ThemedReactContext mContext;

    protected CLAFragmentView mView;

    /**
     * Subclasses must set mContext and mView before this is called; the event is addressed to the
     * view's React id.
     */
    public void pushEvent(String eventName, WritableMap params){
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mView.getId(), eventName, params);
    }

}
