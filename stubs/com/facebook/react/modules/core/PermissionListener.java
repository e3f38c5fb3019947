// Stand-in for the React Native runtime (not served): gets the result of a permission request made by a module.
package com.facebook.react.modules.core;

public interface PermissionListener {

    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
