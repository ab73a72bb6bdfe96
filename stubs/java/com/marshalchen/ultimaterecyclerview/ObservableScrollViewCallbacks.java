// Stand-in for the UltimateRecyclerView library (not served): what a scroll gesture reports.
package com.marshalchen.ultimaterecyclerview;

public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ObservableScrollState scrollState);
}
