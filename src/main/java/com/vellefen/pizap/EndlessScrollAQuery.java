package com.vellefen.pizap;

/**
 * The endless scroll listener set on a list that AQuery also watches.
 */
public abstract class EndlessScrollAQuery extends EndlessScrollListener {
    public EndlessScrollAQuery(int visibleThreshold, int startPage) {
        super(visibleThreshold, startPage);
    }
}
