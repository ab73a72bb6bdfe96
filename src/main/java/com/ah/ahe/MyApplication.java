/*
 * Application class that keeps one analytics tracker for the whole process, builds it on the first
 * request and returns that same tracker to every later caller.
 */
package com.ah.ahe;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

    /**
     * Null until getDefaultTracker first runs; the getter's lock keeps two threads that call it at
     * once from building two trackers.
     */
    private Tracker mTracker;

    /**
     * The tracker that the screens send their hits to, made on the first call.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        }
        return mTracker;
    }
}
