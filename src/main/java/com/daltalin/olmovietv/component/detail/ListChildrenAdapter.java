/*
 * Shows a list of VideoInfo items as poster cards with description, title and an optional progress
 * row. onCreateViewHolder inflates either the layout id given to a constructor or a default one,
 * and computes the poster size stored in point, which every later bind uses. Each bind fills the
 * texts, sizes and loads the poster, sets the selected state from mSelectedPositions, and installs
 * focus and click listeners. Gaining focus stores the item's position in mCurrentPosition and
 * forwards the event to the constructor's focus listener and to mFocusListener, while clicks go to
 * mClickListener. setData and setSelectedPositions only swap references and do not notify the
 * adapter.
 */
package com.daltalin.olmovietv.component.detail;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalin.olmovietv.AppManager;
import com.daltalin.olmovietv.R;
import com.daltalin.olmovietv.module.VideoInfo;
import com.daltalin.olmovietv.utils.ImageUtils;

import java.util.List;

public class ListChildrenAdapter extends RecyclerView.Adapter<ListChildrenAdapter.ViewHolder> {

    private static final String TAG = ListChildrenAdapter.class.getSimpleName();
    private List<VideoInfo> mDataset;
    /**
     * Layout resource for items; 0, left by constructors that take no id, selects the default
     * layout.
     */
    private int id;
    private Context mContext;
    /**
     * Position of the last item that gained focus, also settable from outside.
     */
    private int mCurrentPosition;

    private OnBindListener onBindListener;

    /**
     * Positions to draw as selected, kept by reference; contains compares boxed values, so a
     * stored 3 matches position 3.
     */
    private List<Integer> mSelectedPositions;

    private View.OnFocusChangeListener mOnFocusChangeListener;
    OnItemFocusListener mFocusListener;
    OnItemClickListener mClickListener;
    /**
     * Poster size in pixels, shared by all holders and reset on each onCreateViewHolder call.
     */
    private Point point;

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public List<VideoInfo> getData() {
        return mDataset;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public ListChildrenAdapter(List<VideoInfo> mDataset) {
        this.mDataset = mDataset;
    }

    public ListChildrenAdapter(Context context, List<VideoInfo> mDataset) {
        this.mContext = context;
        this.mDataset = mDataset;
    }

    public ListChildrenAdapter(Context context, List<VideoInfo> mDataset, int id) {
        this.mContext = context;
        this.mDataset = mDataset;
        this.id = id;
        Log.d(TAG, "mDataset " + mDataset.size());
    }

    public ListChildrenAdapter(Context context, List<VideoInfo> mDataset, int id, View.OnFocusChangeListener onFocusChangeListener) {
        this.mContext = context;
        this.mDataset = mDataset;
        this.id = id;
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    @Override
    public ListChildrenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any id above 0 wins; with id 0 the default item layout is used.
        int layout = id > 0 ? id : R.layout.video_list_item;

        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Recomputed with the argument 4 from the parent's context; since RecyclerView creates a
        // holder before binding it, point is set before onBindViewHolder reads it.
        point = ImageUtils.getGridVerPosterSize(parent.getContext(), 4);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // With an empty list nothing is bound and the holder keeps its old contents.
        if (mDataset.size() == 0) {
            Log.d(TAG, "mDataset has no data!");
            return;
        }
        holder.mTextDesc.setText(mDataset.get(position).getInfotext());
        holder.mTextTitle.setText(mDataset.get(position).getTitle());
        // The progress row is hidden again for an item without progress, so a recycled holder
        // does not keep showing a previous item's progress.
        if (mDataset.get(position).getProgress() != null) {
            holder.mRLProgress.setVisibility(View.VISIBLE);
            holder.mTextProgress.setText(mDataset.get(position).getProgress());
        } else {
            holder.mRLProgress.setVisibility(View.GONE);
        }

        // Sets the poster view to the computed size in pixels on every bind, so every card has the
        // same size whatever the layout says.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(point.x, point.y);
        holder.mPostImg.setLayoutParams(layoutParams);

        // A null poster shows a bundled drawable instead of loading an image.
        if (mDataset.get(position).getPoster() != null) {
            ImageUtils.displayImage(holder.mPostImg, mDataset.get(position).getPoster(), point.x, point.y);
        } else {
            holder.mPostImg.setImageDrawable(AppManager.getResource().getDrawable(R.drawable.ic_vip_movie));
        }

        // The tag holds the bound position so code given only the view can read it back.
        holder.itemView.setTag(position);
        // This listener is replaced a few lines below by one that hands every change on to
        // mOnFocusChangeListener and mFocusListener.
        holder.itemView.setOnFocusChangeListener(mOnFocusChangeListener);
        // onBindListener runs before the selected state and final listeners are set, so any
        // selected state or focus listener it sets on the view is overwritten below.
        if (onBindListener != null) {
            onBindListener.onBind(holder.itemView, position);
        }

        // Selected is set or cleared on every bind, so a recycled holder does not stay selected.
        if (mSelectedPositions != null && mSelectedPositions.contains(position)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // position is the value captured at this bind; the view keeps it until it is
                    // bound again.
                    mCurrentPosition = position;
                    Log.d(TAG, "Focused position: " + mCurrentPosition + " --- View: " + view);
                }
                if (mOnFocusChangeListener != null)
                    mOnFocusChangeListener.onFocusChange(view, hasFocus);
                if (mFocusListener != null)
                    mFocusListener.onEpisodesItemFocus(view, position, hasFocus);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mClickListener must be set before any item is clicked, since it is called
                // without a null check.
                mClickListener.onEpisodesItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items.
        return mDataset != null ? mDataset.size() : 0;
    }

    /**
     * The caller has to notify the adapter after swapping the list, or the shown items will not
     * match it.
     */
    public void setData(List<VideoInfo> mDataset) {
        this.mDataset = mDataset;
    }

    public List<Integer> getSelectedPositions() {
        return mSelectedPositions;
    }

    public void setSelectedPositions(List<Integer> positions) {
        this.mSelectedPositions = positions;
    }

    /**
     * Provide a reference to the views for each data item
     * <p>
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextDesc;
        public ImageView mPostImg;
        public TextView mTextTitle;
        public RelativeLayout mRLProgress;
        public TextView mTextProgress;

        /**
         * A layout passed as id must contain all five view ids, or the matching fields stay null
         * and binding fails on them.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mTextDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mPostImg = (ImageView) itemView.findViewById(R.id.iv_image);
            mTextTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mRLProgress = (RelativeLayout) itemView.findViewById(R.id.rl_progress);
            mTextProgress = (TextView) itemView.findViewById(R.id.tv_progress);
        }
    }

    /**
     * Gets the item view and position on each bind, before the adapter's own listeners are
     * installed.
     */
    public interface OnBindListener {
        void onBind(View holder, int position);
    }

    public void setOnItemFocusListener(OnItemFocusListener focusListener){
        mFocusListener = focusListener;
    }

    public interface OnItemFocusListener {
        void onEpisodesItemFocus(View holder,int position, boolean hasFocus);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        mClickListener = clickListener;
    }

    public interface OnItemClickListener{
        void onEpisodesItemClick(View holder,int position);
    }
}
