/*
 * Single notification method; DownloadRunnable calls it once an item and its images are saved.
 */
package com.ah.ahe.backend.DataFeed;

public interface Callback {
    public void call();
}
