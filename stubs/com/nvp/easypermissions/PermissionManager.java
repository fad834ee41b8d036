/*
 * Replacement for the easypermissions library, which cannot be had here: starts a request.
 */
package com.nvp.easypermissions;

import android.app.Activity;

public class PermissionManager {

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }
}
