package com.ah.ahe;

import android.widget.Toast;

class DownloadDoneRunnable implements Runnable {
    final RVAdapter adapter;

    DownloadDoneRunnable(RVAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        RVAdapter.getPendingButton(adapter).setAnimation(null);
        RVAdapter.getPendingButton(adapter).setImageResource(R.drawable.ic_action_download);


        Toast.makeText(adapter.context, "Downloading done!", Toast.LENGTH_LONG).show();
    }
}
