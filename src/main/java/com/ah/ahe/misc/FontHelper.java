/*
 * Loads one Typeface from the app's assets on first request and caches it in a process-wide
 * singleton, so later callers share the same instance.
 */
package com.ah.ahe.misc;

import android.content.Context;
import android.graphics.Typeface;

public class FontHelper {

    private static final String REGULAR_FONT = "fonts/cinzel.regular.ttf";

    private static FontHelper instance = new FontHelper();

    public static FontHelper getInstance() {
        return instance;
    }
    private Typeface mRegularFont;

    private FontHelper() {
    }
    /**
     * ctx is used only on the first call to reach the assets; later calls return the cached font
     * whatever context is passed.
     */
    public Typeface getRegularFont(Context ctx) {
        if (mRegularFont == null) {
            mRegularFont = Typeface.createFromAsset(ctx.getAssets(), REGULAR_FONT);
        }
        return mRegularFont;
    }

}
