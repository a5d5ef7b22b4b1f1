/* Stand-in for the IRecyclerView library (com.aspsine.irecyclerview): the load-more listener. */
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
