// Stand-in for react-native-image-picker (not served): the activity that hands permission results to the picker.
package com.imagepicker.permissions;

import com.facebook.react.modules.core.PermissionListener;

public interface OnImagePickerPermissionsCallback {

    void setPermissionListener(PermissionListener listener);
}
