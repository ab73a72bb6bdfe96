package com.ah.ahe;

import android.widget.Toast;

class DownloadDoneRunnable implements Runnable {

    final ItemDetailActivity activity;

    DownloadDoneRunnable(ItemDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, "Downloading done!", Toast.LENGTH_LONG).show();
    }

}
