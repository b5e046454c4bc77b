/*
 * Keeps a page counter, a loading flag and the last seen item count across onScroll calls, so only
 * one page request fires each time the list grows; the flag clears only when totalItemCount rises
 * above the count last seen.
 */
package com.vellefen.pizap;

import android.widget.AbsListView;

/**
 * Calls onLoadMore with the next page number when the list comes within visibleThreshold items of
 * its end.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    private final int visibleThreshold;
    private final int startingPage;
    private int currentPage;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessScrollListener() {
        this(5, 1);
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPage = startPage;
        this.currentPage = startPage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A smaller count means the data was replaced: the page goes back to startingPage, and an
        // empty list re-arms loading so the next rows that arrive become the new baseline.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = startingPage;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // Threshold 5, first visible 8, 8 visible, 20 total: 8+8+5=21 ≥ 20, so page 1 becomes 2
        // and onLoadMore(2, 20) runs.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public abstract void onLoadMore(Integer page, int totalItemsCount);
}
