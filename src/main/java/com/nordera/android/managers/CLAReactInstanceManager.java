/*
 * Builds and holds one process-wide React Native instance that runs the JavaScript bundled as an
 * asset and registers the native packages that JavaScript can call. init must run before
 * getInstance returns anything, and each later init replaces the held instance with a newly built
 * one. Loading of the JavaScript context starts asynchronously, so callers get the manager back
 * before that context is ready.
 */
package com.nordera.android.managers;

import android.app.Application;

import com.nordera.android.react.NorderaReactPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.github.alinz.reactnativewebviewbridge.WebViewBridgePackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactcommunity.rnlanguages.RNLanguagesPackage;
import com.reactnativedocumentpicker.ReactNativeDocumentPicker;
import com.surajit.rnrg.RNRadialGradientPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;

public class CLAReactInstanceManager {

    /**
     * Shared by every caller in the process; stays null until init has run.
     */
    private static ReactInstanceManager mReactInstanceManager;

    /**
     * Returns null if init has not been called yet.
     */
    public static ReactInstanceManager getInstance() {
        return mReactInstanceManager;
    }

    /**
     * Creates the React instance and starts loading its context in the background.
     */
    public static ReactInstanceManager init(Application application) {
        // Developer support is off, so the JS comes from the packaged index.android.bundle asset
        // rather than a dev server. Starting in RESUMED treats the host as already in the
        // foreground, with no activity callbacks needed first.
        mReactInstanceManager = ReactInstanceManager.builder()
                                                    .setApplication(application)
                                                    .setBundleAssetName("index.android.bundle")
                                                    .setJSMainModulePath("index")
                                                    .addPackage(new MainReactPackage())
                                                    .addPackage(new NorderaReactPackage())
                                                    .addPackage(new SvgPackage())
                                                    .addPackage(new ImagePickerPackage())
                                                    .addPackage(new ReactNativeDocumentPicker())
                                                    .addPackage(new WebViewBridgePackage())
                                                    .addPackage(new RNRadialGradientPackage())
                                                    .addPackage(new RNLanguagesPackage())
                                                    .addPackage(new RNDeviceInfo())
                                                    .addPackage(new RNGestureHandlerPackage())
                                                    .setUseDeveloperSupport(false)
                                                    .setInitialLifecycleState(LifecycleState.RESUMED)
                                                    .build();

        // Without this call the context is built only on first use, which would delay the first
        // screen.
        mReactInstanceManager.createReactContextInBackground();

        return mReactInstanceManager;
    }

}
