/*
 * Watches focus across the registered RecyclerViews and moves one ImageView border, held in the
 * window's content frame, around the item view that holds focus. attachTo needs the list to
 * already be inside its window, because the first call looks up the root's content frame there.
 * Each focus change and each pre-draw pass then calls update, which hides the border whenever
 * focus lies outside every attached list.
 */
package com.daltalin.olmovietv.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltalin.olmovietv.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A border drawn in the window's content frame over whichever item of the attached lists has
 * focus. It follows focus changes and, on every frame, scrolling and layout.
 */
public class MetroViewBorderImpl<T> implements ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnPreDrawListener {

    private final ImageView mBorderView;
    private final int mPadding;
    private final List<RecyclerView> mLists = new ArrayList<>();
    private final int[] mItemLocation = new int[2];
    private final int[] mFrameLocation = new int[2];

    public MetroViewBorderImpl(Context context) {
        mBorderView = new ImageView(context);
        mBorderView.setFocusable(false);
        mBorderView.setVisibility(View.INVISIBLE);
        // Added on every side in update: with mPadding 8, a 200x100 item gets a 216x116 border.
        mPadding = DensityUtil.dip2px(context, 4);
    }

    public void setBackgroundResource(int resId) {
        mBorderView.setBackgroundResource(resId);
    }

    public void attachTo(RecyclerView list) {
        // A list attached twice is kept once, so update scans it only once.
        if (mLists.contains(list)) return;
        mLists.add(list);
        // Done once; all views of a window share its observer once they are attached.
        if (mLists.size() == 1) {
            ViewGroup frame = list.getRootView().findViewById(android.R.id.content);
            // Starts at zero size; update sets the real size before it first shows the border.
            frame.addView(mBorderView, new FrameLayout.LayoutParams(0, 0));
            list.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
            list.getViewTreeObserver().addOnPreDrawListener(this);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        update();
    }

    @Override
    public boolean onPreDraw() {
        update();
        // Returning true lets this draw go ahead, so the border moves within the same frame as the
        // scroll or layout.
        return true;
    }

    private void update() {
        // Focus is looked up from the whole window, not from any one list, so focus in other views
        // is seen too.
        View focused = mBorderView.getRootView().findFocus();
        View item = null;
        // Stops at the first list containing the focused view; a null focus leaves item null and
        // hides the border.
        for (int i = 0; i < mLists.size() && item == null && focused != null; i++) {
            item = mLists.get(i).findContainingItemView(focused);
        }
        if (item == null) {
            mBorderView.setVisibility(View.INVISIBLE);
            return;
        }
        View frame = (View) mBorderView.getParent();
        ViewGroup.LayoutParams lp = mBorderView.getLayoutParams();
        int width = item.getWidth() + 2 * mPadding;
        int height = item.getHeight() + 2 * mPadding;
        // Layout params are set only when the size differs, since setLayoutParams requests a
        // layout and this runs on every pre-draw.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            mBorderView.setLayoutParams(lp);
        }
        item.getLocationInWindow(mItemLocation);
        frame.getLocationInWindow(mFrameLocation);
        // The offset of the item from the frame, less the padding: item at (300,200), frame at
        // (0,48) and mPadding 8 give (292,144).
        mBorderView.setTranslationX(mItemLocation[0] - mFrameLocation[0] - mPadding);
        mBorderView.setTranslationY(mItemLocation[1] - mFrameLocation[1] - mPadding);
        mBorderView.setVisibility(View.VISIBLE);
    }
}
