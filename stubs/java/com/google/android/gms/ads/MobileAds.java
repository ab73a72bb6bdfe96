// Stand-in for the mobile ads service, which can't be had here: there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the real call, which starts the ads library.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
