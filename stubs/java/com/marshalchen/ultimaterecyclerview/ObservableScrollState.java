// Stand-in for the UltimateRecyclerView library (not served): the direction of the last scroll gesture.
package com.marshalchen.ultimaterecyclerview;

public enum ObservableScrollState {
    STOP,
    UP,
    DOWN
}
