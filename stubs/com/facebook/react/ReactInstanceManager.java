// Stand-in for the React Native runtime (not served): makes the React context on a background thread, with the
// packages' native modules and view managers, starts the bundle stand-in (reactbundle.JsBundle) as its catalyst
// instance and forwards the host activity's lifecycle. There is no JS back handler: back goes to the host's default.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

import reactbundle.JsBundle;

public class ReactInstanceManager {

    public interface ReactInstanceEventListener {

        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new ArrayList<>();
    private volatile ReactContext mCurrentReactContext;
    private boolean mInitialized;
    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    ReactInstanceManager(Application application, List<ReactPackage> packages, LifecycleState initialLifecycleState) {
        mApplication = application;
        mPackages = packages;
        mLifecycleState = initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public void createReactContextInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReactApplicationContext context = createReactContext();
                UiThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setupReactContext(context);
                    }
                });
            }
        }, "create_react_context").start();
    }

    private ReactApplicationContext createReactContext() {
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(context));
            reactPackage.createViewManagers(context);
        }
        JsBundle bundle = new JsBundle(modules);
        context.initializeWithInstance(bundle);
        bundle.start();
        return context;
    }

    // On the main thread, as the lifecycle calls.
    private void setupReactContext(ReactContext context) {
        List<ReactInstanceEventListener> listeners;
        synchronized (this) {
            mCurrentReactContext = context;
            if (mLifecycleState == LifecycleState.RESUMED) {
                context.onHostResume(mCurrentActivity);
            }
            mInitialized = true;
            listeners = new ArrayList<>(mReactInstanceEventListeners);
        }
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    // Unlike the real runtime, a listener added after the context is initialized is called at once.
    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        synchronized (this) {
            mReactInstanceEventListeners.add(listener);
            if (!mInitialized) {
                return;
            }
        }
        listener.onReactContextInitialized(mCurrentReactContext);
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public synchronized void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public synchronized void onHostPause(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public synchronized void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
    }

    // The bundle has no back handler, so back always goes to the resumed host's default handling.
    public void onBackPressed() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DefaultHardwareBackBtnHandler handler = mDefaultBackButtonImpl;
                if (handler != null) {
                    handler.invokeDefaultOnBackPressed();
                }
            }
        });
    }

    // A link that opens the app reaches JS as the "url" event.
    public void onNewIntent(Intent intent) {
        ReactContext context = mCurrentReactContext;
        if (context != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            WritableMap event = Arguments.createMap();
            event.putString("url", intent.getData().toString());
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("url", event);
        }
    }

    // No package here registers an activity event listener, so a result has no one to go to.
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    // Developer support is off (setUseDeveloperSupport(false)): there is no dev options dialog.
    public void showDevOptionsDialog() {
    }
}
