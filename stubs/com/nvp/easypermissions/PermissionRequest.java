/*
 * Replacement for the easypermissions library, which cannot be had here. Permissions already held
 * are granted at once; the missing ones are asked of the system through PermissionActivity, and
 * the listener hears which of them are still not held after the answer.
 */
package com.nvp.easypermissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionRequest {

    static PermissionRequest pending;

    private final Activity activity;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest listener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        ArrayList<String> missing = missingPermissions();
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        pending = this;
        activity.startActivity(new Intent(activity, PermissionActivity.class)
                .putExtra(PermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0])));
    }

    void onAnswered() {
        ArrayList<String> denied = missingPermissions();
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }

    private ArrayList<String> missingPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
