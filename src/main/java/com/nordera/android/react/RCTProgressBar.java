/*
 * Root view that shows the StatBarNative React component for one player stat. The first initReact
 * starts the component; later calls only update its properties.
 */
package com.nordera.android.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.nordera.android.managers.CLAReactInstanceManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;

public class RCTProgressBar extends ReactRootView {

    private ReactInstanceManager instanceManager;

    public RCTProgressBar(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unmounting and clearing the manager on detach makes the next initReact start the
        // application again instead of updating one that is gone.
        unmountReactApplication();
        instanceManager = null;
    }

    public void initReact(String playerId, String statName, boolean displayMaxLabel, boolean displayStatLabel) {
        Bundle b = new Bundle();
        b.putString("playerId", playerId);
        b.putString("statName", statName);
        b.putBoolean("displayMaxLabel", displayMaxLabel);
        b.putBoolean("displayStatLabel", displayStatLabel);

        // Example: the first call starts StatBarNative with the four values; a second call while
        // attached passes the new Bundle to setAppProperties.
        if(instanceManager == null) {
            instanceManager = CLAReactInstanceManager.getInstance();
            startReactApplication(instanceManager, "StatBarNative", b);
        } else {
            setAppProperties(b);
        }
    }

    public void initReact(String playerId, String statName) {
        initReact(playerId, statName, false, false);
    }
}
