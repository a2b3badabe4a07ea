package com.daltalin.olmovietv.component.detail;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.daltalin.olmovietv.R;
import com.daltalin.olmovietv.utils.Constants;
import com.daltalin.olmovietv.utils.DensityUtil;
import com.daltalin.olmovietv.utils.ImageUtils;

import java.util.Arrays;

/**
 * The video list screen's body: the search and history buttons on top, the menu
 * (Constants.MENU_LIST) on the left and a 4-column poster grid on the right.
 */
public class VideoListView extends RelativeLayout {
    public static final String TAG = VideoListView.class.getSimpleName();
    /**
     * Used both for the grid's span count and for its width below, so the two always match.
     */
    private static final int COLUMNS = 4;

    private Context mContext;

    public Button mHeaderSearchButton;
    public Button mHeaderHistoryButton;
    public RecyclerView mParentView;
    public RecyclerView mChildrenView;
    private ListParentAdapter mParentAdapter;
    private ListChildrenAdapter mChildrenAdapter;

    public VideoListView(Context context) {
        this(context, null);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // In the layout editor nothing is inflated and every view field stays null.
        if (isInEditMode()) {
            return;
        }

        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.video_list_view, this, true);

        mHeaderSearchButton = findViewById(R.id.header_search_button);
        mHeaderHistoryButton = findViewById(R.id.header_history_button);
        mParentView = findViewById(R.id.menu_list);
        mChildrenView = findViewById(R.id.poster_grid);

        mParentView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mChildrenView.setLayoutManager(new GridLayoutManager(mContext, COLUMNS, GridLayoutManager.VERTICAL, false));
        mParentView.setItemAnimator(new DefaultItemAnimator());
        mChildrenView.setItemAnimator(new DefaultItemAnimator());

        // The grid is as wide as four posters with their item margins (video_list_item), so each
        // cell holds its poster exactly; the menu takes the rest of the width.
        Point poster = ImageUtils.getGridVerPosterSize(mContext, COLUMNS);
        // e.g. posters 200 px wide at density 2: 16 dp is 32 px, so the grid is 4 * (200 + 32) =
        // 928 px.
        mChildrenView.getLayoutParams().width = COLUMNS * (poster.x + DensityUtil.dip2px(mContext, 16));
    }

    /**
     * The menu always lists Constants.MENU_LIST.
     */
    public void setParentAdapter(VideoListViewAdapter adapter) {
        mParentAdapter = new ListParentAdapter(mContext);
        mParentAdapter.setData(Arrays.asList(Constants.MENU_LIST));
        mParentView.setAdapter(mParentAdapter);
    }

    public void setChildAdapter(VideoListViewAdapter adapter) {
        // The grid's videos come from the adapter's list as it is at this call.
        mChildrenAdapter = new ListChildrenAdapter(mContext, adapter.getChildrenList());
        mChildrenView.setAdapter(mChildrenAdapter);
    }

    /**
     * Call after setParentAdapter, which creates the adapter this is set on.
     */
    public void setParentFocusChangeListener(ListParentAdapter.OnItemFocusListener listener) {
        mParentAdapter.setOnItemFocusListener(listener);
    }

    /**
     * Call after setChildAdapter, which creates the adapter this is set on.
     */
    public void setChildrenItemClickListener(ListChildrenAdapter.OnItemClickListener listener) {
        Log.i("Testing: ", "setChildrenItemClickListener");
        mChildrenAdapter.setOnItemClickListener(listener);
    }

    /**
     * Focus coming into the menu from elsewhere (LEFT from the grid) lands on the current menu
     * entry rather than the nearest one, so the grid keeps its filter.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        // Only when focus moves into the menu from outside it; moves within the menu keep their
        // normal target.
        if (next != null && mParentView.findContainingItemView(next) != null
                && mParentView.findContainingItemView(focused) == null) {
            // Null when the current entry isn't laid out (scrolled off); then the nearest entry is
            // used.
            View current = mParentView.getLayoutManager().findViewByPosition(mParentAdapter.getCurrentPosition());
            if (current != null) return current;
        }
        return next;
    }
}
