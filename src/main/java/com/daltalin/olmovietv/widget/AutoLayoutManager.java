package com.daltalin.olmovietv.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout manager of the search and history screens.
 */
public class AutoLayoutManager extends GridLayoutManager {

    /**
     * A vertical grid with spanCount items per row.
     */
    public AutoLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
