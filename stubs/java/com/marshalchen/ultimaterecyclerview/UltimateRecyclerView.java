// Stand-in for the UltimateRecyclerView library (not served): a RecyclerView inside a SwipeRefreshLayout,
// with an empty view over them, and the direction of each touch gesture reported to the scroll callbacks.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UltimateRecyclerView extends FrameLayout {

    public final RecyclerView mRecyclerView;
    public final SwipeRefreshLayout mSwipeRefreshLayout;
    public final TextView mEmptyView;
    private ObservableScrollViewCallbacks mCallbacks;
    private int mDownScrollOffset;

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSwipeRefreshLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mEmptyView = new TextView(context);
        mEmptyView.setText("Nothing to show");
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        addView(mEmptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void scrollVerticallyToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    public void showEmptyView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Callbacks hear only each gesture's down and its up or cancel. The direction is judged from
     * the change in offset over the whole gesture. onScrollChanged is never called here, unlike
     * the library, which reports every scroll to it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (mCallbacks != null && action == MotionEvent.ACTION_DOWN) {
            mDownScrollOffset = mRecyclerView.computeVerticalScrollOffset();
            mCallbacks.onDownMotionEvent();
        }
        boolean handled = super.dispatchTouchEvent(event);
        if (mCallbacks != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int moved = mRecyclerView.computeVerticalScrollOffset() - mDownScrollOffset;
            mCallbacks.onUpOrCancelMotionEvent(moved > 0 ? ObservableScrollState.DOWN
                    : moved < 0 ? ObservableScrollState.UP : ObservableScrollState.STOP);
        }
        return handled;
    }
}
