/*
 * Keeps a static registry from a module class to one module instance. Registering the same class
 * again replaces the earlier entry, and looking up a class that was never registered returns null.
 */
package com.nordera.android.managers;

import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.util.HashMap;

public class CLAReactModulesManager {

    public static HashMap<Class, ReactContextBaseJavaModule> mModulesInstances = new HashMap<>();

    public static void setModuleInstance(Class moduleClass, ReactContextBaseJavaModule moduleInstance) {
        mModulesInstances.put(moduleClass, moduleInstance);
    }

    public static ReactContextBaseJavaModule getModuleInstance(Class moduleClass) {
        return mModulesInstances.get(moduleClass);
    }

    /**
     * Returns the live map itself, so changes made through it change the registry.
     */
    public static HashMap<Class, ReactContextBaseJavaModule> getModulesInstances() {
        return mModulesInstances;
    }

}
