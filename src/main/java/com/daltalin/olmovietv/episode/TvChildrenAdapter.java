/*
 * Binds a list of items as text views in the episode row and keeps two indices, both starting at
 * 0. One is the focused item, recorded when an item gains focus; the other is the selected item,
 * shown through setSelected. Focus gains and losses and clicks are all forwarded, with the item's
 * position, to listeners set from outside.
 */
package com.daltalin.olmovietv.episode;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalin.olmovietv.R;

import java.util.List;

/**
 * Adapter for the episode row. The selected item is the playing episode; the current position is
 * the last focused one.
 */
public class TvChildrenAdapter extends RecyclerView.Adapter<TvChildrenAdapter.ViewHolder> {

    private static final String TAG = TvChildrenAdapter.class.getSimpleName();
    private List<?> mDataset;
    private int mCurrentPosition;
    private int mSelectedPosition;
    private OnItemFocusListener mFocusListener;
    private OnItemClickListener mClickListener;

    public TvChildrenAdapter(List<?> mDataset) {
        this.mDataset = mDataset;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    /** Moves the selected mark; the payload rebinds the items in place, so focus stays put. */
    public void setSelectedPosition(int position) {
        // Rebinds the old index to clear its mark, then the new one to set it; e.g. moving from 2
        // to 5 rebinds items 2 and 5, and passing the current index just rebinds that item twice.
        notifyItemChanged(mSelectedPosition, TAG);
        mSelectedPosition = position;
        notifyItemChanged(position, TAG);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_episode_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Shows each item's toString, so the list may hold any type; a null item shows as "null".
        holder.mTextView.setText(String.valueOf(mDataset.get(position)));
        // Other code can read the item's index back from the view through getTag.
        holder.mTextView.setTag(position);
        holder.mTextView.setSelected(position == mSelectedPosition);
        holder.mTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Only a gain updates the current position, so it still names the last focused
                    // item after focus leaves the row; losses are still forwarded below.
                    mCurrentPosition = position;
                    Log.d(TAG, "Focused position: " + mCurrentPosition + " --- View: " + view);
                }
                mFocusListener.onEpisodesItemFocus(view, position, hasFocus);
            }
        });
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onEpisodesItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_episode_title);
        }
    }

    public void setOnItemFocusListener(OnItemFocusListener focusListener) {
        mFocusListener = focusListener;
    }

    public interface OnItemFocusListener {
        void onEpisodesItemFocus(View holder, int position, boolean hasFocus);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onEpisodesItemClick(View holder, int position);
    }
}
