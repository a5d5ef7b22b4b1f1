/* Stand-in for the IRecyclerView library (com.aspsine.irecyclerview): the pull-to-refresh listener. */
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
