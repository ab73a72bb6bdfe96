package com.ah.ahe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ah.ahe.backend.DataFeed.AheItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** Starts the app as its launcher does, against the content service stand-in, and waits on its requests. */
class App {

    static CardViewActivity launch() throws Exception {
        ContentServer.start();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ah.ahe");
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        return (CardViewActivity) Robolectric.buildActivity(activity.asSubclass(CardViewActivity.class), launcher)
                .setup().get();
    }

    /** Runs the main looper until the condition holds, while requests and downloads go on in their threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    static List<String> ids(CardViewActivity activity) {
        List<String> ids = new ArrayList<>();
        for (AheItem item : activity.mAdapter.items) {
            ids.add(item.getCiId());
        }
        return ids;
    }
}
