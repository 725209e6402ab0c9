/*
 * Calls onLoadMore when a downward scroll that follows a user drag brings the last adapter item of
 * a LinearLayoutManager list into view. A drag sets a flag and a matching scroll clears it, so
 * each drag triggers at most one load.
 */
package com.jaldator.test;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0;
    private boolean scrolled = false;
    private int visibleThreshold = 1;
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private LinearLayoutManager layoutManager;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
            scrolled = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Upward and zero-distance scrolls are ignored.
        if (dy <= 0) return;

        visibleItemCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // Fires only when the visible range ends exactly at the last item: first visible 12 plus 8
        // visible equals 20 items.
        if (scrolled && (firstVisibleItem + visibleItemCount) == totalItemCount) {
            scrolled = false;
            onLoadMore();
        }
    }

    /**
     * Clears the drag flag so that a pending drag cannot trigger a load after the list has been
     * reset.
     */
    public void resetState() {
        this.scrolled = false;
        this.previousTotal = 0;
    }

    public abstract void onLoadMore();
}
