// Stand-in for the analytics service, which can't be had here: it hands out trackers that send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The tracking id is ignored; the real service files hits under it.
     */
    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }
}
