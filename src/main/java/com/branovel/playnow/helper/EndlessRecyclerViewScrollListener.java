/*
 * Watches a list's scrolling and calls onLoadMore when the last visible item gets close to the
 * end. It then holds further calls until the item count grows. The state (page, last seen count,
 * loading flag) resets when a new adapter is set or the count shrinks.
 */
package com.branovel.playnow.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible row comes within a few rows of the end, then waits until
 * the list has grown before it asks again. A new adapter starts the count over.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Counted in rows; for a grid it is multiplied by the span count, so a three-column grid uses
     * 15 items.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first non-empty count is only recorded, not treated as a reason to load.
     */
    private boolean loading = true;
    private RecyclerView.Adapter countedAdapter;
    LinearLayoutManager mLayoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.mLayoutManager = layoutManager;
        if (layoutManager instanceof GridLayoutManager) {
            visibleThreshold = visibleThreshold * ((GridLayoutManager) layoutManager).getSpanCount();
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // Comparing adapters by identity lets a screen that sets a new adapter start from page 0
        // again.
        if (view.getAdapter() != countedAdapter) {
            countedAdapter = view.getAdapter();
            currentPage = 0;
            previousTotalItemCount = 0;
            loading = true;
        }
        // A shrunken list resets the count. loading stays true only for an empty list, so a
        // smaller non-empty list can trigger a load on the next check.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Example: 15 items, with position 5 the last visible one: 5 + 15 = 20 > 15, so page 1 is
        // requested and loading holds until the count passes 15.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
