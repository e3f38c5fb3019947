// Stand-in for the React Native runtime (not served): the view a JS screen renders into. It keeps the screen's module
// name and props and shows a plain placeholder with the module name; the JS screens are not rebuilt.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ReactRootView extends FrameLayout {

    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        TextView placeholder = new TextView(getContext());
        placeholder.setText(moduleName);
        removeAllViews();
        addView(placeholder);
    }

    public void unmountReactApplication() {
        removeAllViews();
    }

    public void setAppProperties(Bundle appProperties) {
        mAppProperties = appProperties;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }
}
