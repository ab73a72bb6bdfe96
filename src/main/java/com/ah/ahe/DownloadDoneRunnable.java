/*
 * Announces a finished download with a toast, for either an ItemDetailActivity or an RVAdapter.
 * Each constructor sets one of the two fields and leaves the other null. With an adapter it also
 * stops the pending button's animation, restores its download icon and takes the toast's context
 * from the adapter.
 */
package com.ah.ahe;

import android.content.Context;
import android.widget.Toast;

class DownloadDoneRunnable implements Runnable {

    final ItemDetailActivity activity;
    final RVAdapter adapter;

    DownloadDoneRunnable(ItemDetailActivity activity){
        this.activity = activity;
        this.adapter = null;
    }

    DownloadDoneRunnable(RVAdapter adapter) {
        this.adapter = adapter;
        this.activity = null;
    }

    @Override
    public void run() {
        // The activity is the default context; a non-null adapter replaces it with the adapter's
        // context.
        Context context = activity;
        if (adapter != null) {
            adapter.getPendingButton().setAnimation(null);
            adapter.getPendingButton().setImageResource(R.drawable.ic_action_download);
            context = adapter.context;
        }

        Toast.makeText(context, "Downloading done!", Toast.LENGTH_LONG).show();
    }

}
