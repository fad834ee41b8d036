/*
 * Replacement for the easypermissions library, which cannot be had here: the answer to a request.
 */
package com.nvp.easypermissions;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
