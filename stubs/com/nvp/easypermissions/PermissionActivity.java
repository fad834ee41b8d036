/*
 * Replacement for the easypermissions library, which cannot be had here: a see-through screen that
 * asks the system for the permissions and hands the answer to the pending request.
 */
package com.nvp.easypermissions;

import android.app.Activity;
import android.os.Bundle;

public class PermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        finish();
        PermissionRequest request = PermissionRequest.pending;
        PermissionRequest.pending = null;
        if (request != null) {
            request.onAnswered();
        }
    }
}
