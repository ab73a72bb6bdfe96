/*
 * Shared helpers for the screen tests. launch starts ContentServer, builds the launcher activity
 * and records it in a static field that settle later polls. waitUntil is the single polling loop
 * that every wait goes through. It alternates running the paused main looper with real sleeps, so
 * the server and download threads can make progress between looper turns. drag and pull fake touch
 * gestures, and ids reads the adapter's item ids for comparison with expected lists. Tests call
 * launch first and settle in their teardown, because settle watches only the most recently
 * launched activity.
 */
package com.ah.ahe;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ah.ahe.backend.DataFeed.AheItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ContentServer;

/** Starts the app as its launcher does, against the content service stand-in, and waits on its requests. */
class App {

    /**
     * Static, so it still holds the previous test's activity until the next launch replaces it.
     */
    static CardViewActivity launched;

    static CardViewActivity launch() throws Exception {
        ContentServer.start();
        // as on a device that the user touches: no card takes the focus and scrolls the list to it
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // The activity class is taken from the launcher intent's component rather than named here.
        // asSubclass throws ClassCastException if that class is not a CardViewActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ah.ahe");
        Class<?> activity = Class.forName(launcher.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible before get returns
        // it.
        launched = Robolectric.buildActivity(activity.asSubclass(CardViewActivity.class), launcher).setup().get();
        return launched;
    }

    /**
     * Waits until the last launched list has stopped loading and the service has had no request for a while,
     * so that no answer reaches the main looper after its test has ended.
     */
    static void settle() throws InterruptedException {
        // the request count at the last check, and how many checks in a row were quiet
        int[] quiet = {-1, 0};
        // Each check counts as quiet only if the loading indicator is hidden and the request count
        // is unchanged since the previous check. The first check can never be quiet, because -1
        // matches no size. Any new request or a visible indicator sets the run back to 0. Ten
        // quiet checks in a row end the wait, which is roughly ten rounds of 20 ms sleeps with no
        // new request.
        waitUntil(() -> {
            boolean loading = launched != null
                    && launched.findViewById(R.id.avloadingIndicatorView).getVisibility() == View.VISIBLE;
            quiet[1] = !loading && quiet[0] == ContentServer.REQUESTS.size() ? quiet[1] + 1 : 0;
            quiet[0] = ContentServer.REQUESTS.size();
            return quiet[1] == 10;
        });
    }

    /** Taps the card at the position, then opens the detail screen with the intent that the tap started. */
    static ItemDetailActivity openCard(CardViewActivity activity, int position) throws InterruptedException {
        // The holder exists only after the items have arrived and the list has laid that position
        // out.
        waitUntil(() -> activity.rv.mRecyclerView.findViewHolderForAdapterPosition(position) != null);
        ((RVAdapter.ItemViewHolder) activity.rv.mRecyclerView.findViewHolderForAdapterPosition(position)).cv
                .performClick();
        // getNextStartedActivity takes the tap's intent off the shadow's queue, so a later call
        // will not see it again.
        return Robolectric.buildActivity(ItemDetailActivity.class, shadowOf(activity).getNextStartedActivity())
                .setup().get();
    }

    /** Runs the main looper until the condition holds, while requests and downloads go on in their threads. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds, each advancing the looper by 20 ms and sleeping 20 ms, give about 10 seconds
        // of real time before fail throws AssertionError.
        for (int tries = 0; tries < 500; tries++) {
            // idleFor advances the paused looper's clock by 20 ms and runs every task that has
            // come due, such as answers posted from the server threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Looper time is simulated, so this real sleep is what gives the other threads time to
            // work.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A finger's drag on the view, from one height to another, as a user's scroll or pull. */
    static void drag(View view, float fromY, float toY) {
        // All events share one down time and keep x at 100, so the view sees a single vertical
        // gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten evenly spaced moves, 20 ms apart. For example, drag(view, 350, 50) moves to 320,
            // 290 and so on down to 50 within 200 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, 100,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        // the finger rests before it lifts, so that the list does not fling on
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_MOVE, 100, toY, 0));
        // The lift comes 400 ms after the last real step, with no movement in between.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 610, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * A pull to refresh. The gesture sets the indicator going; its listener is called here, since the
     * indicator's animation, whose end calls it, is not drawn under Robolectric.
     */
    static void pull(CardViewActivity activity) throws ReflectiveOperationException {
        // A downward drag of 300 pixels, which the SwipeRefreshLayout reads as a pull at the top
        // of the list.
        drag(activity.rv, 100, 400);
        // Reads the support library's private listener field by reflection; if that field were
        // renamed, getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.rv.mSwipeRefreshLayout)).onRefresh();
    }

    /**
     * Copies the ids in adapter order into a new list, so later changes to the adapter don't alter
     * what a test compares.
     */
    static List<String> ids(CardViewActivity activity) {
        List<String> ids = new ArrayList<>();
        for (AheItem item : activity.mAdapter.items) {
            ids.add(item.getCiId());
        }
        return ids;
    }
}
