/*
 * Registers this app's view manager and native modules with React Native. createNativeModules
 * builds a fresh instance of each module and stores it in the shared CLAReactModulesManager
 * registry, keyed by class. It then returns the registry's contents as the module list. Other
 * code, such as CLAReactRootView and CLAI18nextStateModule, later fetches these same instances
 * from the registry by class, so React Native and native callers share the same objects.
 */
package com.nordera.android.react;

import com.nordera.android.managers.CLAReactModulesManager;
import com.nordera.android.react.modules.CLAConstantsModule;
import com.nordera.android.react.modules.CLACrashlyticsModule;
import com.nordera.android.react.modules.CLADDPSocketInfoModule;
import com.nordera.android.react.modules.CLAEnvironmentModule;
import com.nordera.android.react.modules.CLAI18nextStateModule;
import com.nordera.android.react.modules.CLAJsUiEventBusModule;
import com.nordera.android.react.modules.CLAMixpanelModule;
import com.nordera.android.react.modules.DDPMessageHandlerModule;
import com.nordera.android.react.modules.JsContextApiModule;
import com.nordera.android.react.modules.MeteorMethodResponseHandler;
import com.nordera.android.react.modules.MeteorSubscriptionHandlerModule;
import com.nordera.android.react.modules.ReactAppStateHandlerModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NorderaReactPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Only CLAHomeManager is listed, so CLAHome is the only native view JavaScript can render
        // from this package.
        return Arrays.<ViewManager>asList(new CLAHomeManager());

    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each module is stored under its own class, the key that getModuleInstance callers cast
        // back from. A new module must be stored here to reach React Native, because the returned
        // list comes only from the registry.
        CLAReactModulesManager.setModuleInstance(DDPMessageHandlerModule.class, new DDPMessageHandlerModule(reactContext));
        CLAReactModulesManager.setModuleInstance(MeteorMethodResponseHandler.class, new MeteorMethodResponseHandler(reactContext));
        CLAReactModulesManager.setModuleInstance(MeteorSubscriptionHandlerModule.class, new MeteorSubscriptionHandlerModule(reactContext));
        CLAReactModulesManager.setModuleInstance(ReactAppStateHandlerModule.class, new ReactAppStateHandlerModule(reactContext));
        CLAReactModulesManager.setModuleInstance(JsContextApiModule.class, new JsContextApiModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLACrashlyticsModule.class, new CLACrashlyticsModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLAMixpanelModule.class, new CLAMixpanelModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLADDPSocketInfoModule.class, new CLADDPSocketInfoModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLAEnvironmentModule.class, new CLAEnvironmentModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLAJsUiEventBusModule.class, new CLAJsUiEventBusModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLAConstantsModule.class, new CLAConstantsModule(reactContext));
        CLAReactModulesManager.setModuleInstance(CLAI18nextStateModule.class, new CLAI18nextStateModule(reactContext));
        // The list is built from the registry, not from the calls above, so it holds whatever the
        // registry contains at this point.
        for(ReactContextBaseJavaModule module: CLAReactModulesManager.getModulesInstances().values()) {
            modules.add(module);
        }
        return modules;
    }
}
