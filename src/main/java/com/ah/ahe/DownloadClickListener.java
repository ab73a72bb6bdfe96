/*
 * Starts saving one item for offline use when its download button is tapped. It checks
 * connectivity and records the item and button on the adapter. It then either asks the activity
 * for storage permission, or hands the item to Backend and spins the button while the adapter's
 * callback waits for the save.
 */
package com.ah.ahe;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import com.ah.ahe.backend.DataFeed.AheItem;
import com.ah.ahe.backend.DataFeed.Backend;

class DownloadClickListener implements View.OnClickListener {
    final AheItem aheItem;
    final RVAdapter adapter;
    final RVAdapter callback;
    final RVAdapter.ItemViewHolder itemViewHolder;

    DownloadClickListener(RVAdapter adapter, AheItem aheItem, RVAdapter.ItemViewHolder itemViewHolder, RVAdapter callback) {
        this.adapter = adapter;
        this.aheItem = aheItem;
        this.itemViewHolder = itemViewHolder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (adapter.isOnline()) {
            // Recorded before the permission check, so the item and button are known even when the
            // download cannot start yet.
            adapter.setPendingItem(aheItem);
            adapter.setPendingButton(itemViewHolder.downloadBtn);

            // Without write access to external storage nothing is downloaded here; only the
            // permission request is made.
            if (ActivityCompat.checkSelfPermission(adapter.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                adapter.context.requestStoragePermission();
            } else {
                // The adapter is passed as the Callback, so its call() runs once the item and its
                // images are saved.
                Backend.downloadItem(aheItem, callback);
                // One full turn about the button's centre every 700 ms, repeated without end; this
                // listener never stops it.
                RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setDuration(700);

// Start animating the image
                itemViewHolder.downloadBtn.startAnimation(anim);

                itemViewHolder.downloadBtn.setImageResource(R.drawable.ic_action_view_as_grid);

            }
        } else {
            // Offline taps leave the pending item and button as they were.
            Toast.makeText(adapter.context, "No internet connection!", Toast.LENGTH_LONG).show();
        }
    }
}
