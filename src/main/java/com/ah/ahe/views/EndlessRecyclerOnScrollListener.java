/*
 * Scroll listener that tracks whether a page load is still running from the item count alone. On
 * every scroll callback, a load counts as finished once the count has risen above the count at the
 * last finished load. When no load is running and the list is near its end, it calls onLoadMore
 * with the page number, then marks a load as started. The subclass's onLoadMore must add items to
 * the adapter; if it adds none, loading stays true and no further page is ever asked for until
 * reset.
 */
package com.ah.ahe.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled to within a few items of its end.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private int previousTotal;
    /**
     * Starts true, so no page is asked for until the item count grows past the count taken in the
     * constructor.
     */
    private boolean loading = true;
    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // what the list holds now is there before the first load ends
        previousTotal = layoutManager.getItemCount();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();

        // a load is over once it has added items
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // Items not yet attached, compared with the first visible position plus 5. For example,
        // with 20 items, 6 attached children and the first visible at 10, 20 - 6 = 14 <= 15, so
        // the next page is asked for.
        if (!loading && totalItemCount - recyclerView.getChildCount()
                <= layoutManager.findFirstVisibleItemPosition() + VISIBLE_THRESHOLD) {
            // The first call passes page 1 and each later call passes the next number, until reset
            // sets it back to 1.
            onLoadMore(currentPage);
            currentPage++;
            loading = true;
        }
    }

    /**
     * Starts over from the first page, after the list has been replaced.
     */
    public void reset(int previousTotal, boolean loading) {
        this.previousTotal = previousTotal;
        // With loading true, no page is asked for until the count exceeds the given previousTotal;
        // with false, the next scroll near the end asks for page 1.
        this.loading = loading;
        currentPage = 1;
    }

    public abstract void onLoadMore(int current_page);
}
