/*
 * Click handler for the Snackbar action in CardViewActivity.requestStoragePermission. It asks for
 * external storage write access with request code 1, the code onRequestPermissionsResult checks.
 * The explicit android.Manifest import selects the platform class over the same-named class in
 * this package.
 */
package com.ah.ahe;

import android.Manifest;
import android.support.v4.app.ActivityCompat;
import android.view.View;

class RequestStoragePermissionListener implements View.OnClickListener {

    final CardViewActivity activity;

    RequestStoragePermissionListener(CardViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Makes the same request as the direct path in requestStoragePermission, so both lead to
        // the same result handling.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                1);
    }
}
