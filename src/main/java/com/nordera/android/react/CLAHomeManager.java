/*
 * Exposes CLAHomeView to React Native: the bridge creates one view per use, and each image URL
 * prop from JavaScript goes straight to the matching setter on that view.
 */
package com.nordera.android.react;

import com.nordera.android.views.CLAHomeView;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class CLAHomeManager extends SimpleViewManager<CLAHomeView> {
    /**
     * JavaScript refers to this component by this name, which getName returns.
     */
    public static final String REACT_CLASS = "CLAHome";

    @Override
    protected CLAHomeView createViewInstance(ThemedReactContext reactContext) {
        return new CLAHomeView(reactContext);
    }

    @ReactProp(name = "characterImageURL")
    public void setCharacterImageURL(CLAHomeView mountView, String pImageURL) {
        mountView.setCharacterImageURL(pImageURL);
    }

    @ReactProp(name = "backgroundURL")
    public void setBackgroundURL(CLAHomeView mountView, String pImageURL) {
        mountView.setBackgroundURL(pImageURL);
    }

    /**
     * The prop key is spelled moundBackgroundURL, so JavaScript must use that exact key.
     */
    @ReactProp(name = "moundBackgroundURL")
    public void setMoundBackgroundURL(CLAHomeView mountView, String pImageURL) {
        mountView.setMoundBackgroundURL(pImageURL);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
