/*
 * Binds a list of items as text views in the group row; one index, starting at 0, marks the
 * current group through setSelected. When an item gains focus, the focus listener is told and the
 * mark moves to that item, so moving along the row with the remote carries the selection along.
 * Clicks are forwarded with their position.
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

/** Adapter for the group row; the current group is shown selected. */
public class TvParentAdapter extends RecyclerView.Adapter<TvParentAdapter.ViewHolder> {

    private static final String TAG = TvParentAdapter.class.getSimpleName();
    private List<?> mDataset;
    private int mCurrentPosition;
    private OnItemFocusListener mFocusListener;
    private OnItemClickListener mClickListener;

    public TvParentAdapter(List<?> mDataset) {
        this.mDataset = mDataset;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /** Moves the selected mark; the payload rebinds the items in place, so focus stays put. */
    public void setCurrentPosition(int position) {
        // Example: moving from group 0 to group 3 rebinds item 0 to clear its mark and item 3 to
        // set it.
        notifyItemChanged(mCurrentPosition, TAG);
        mCurrentPosition = position;
        notifyItemChanged(position, TAG);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_group_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each item's toString is shown; a null item shows as "null".
        holder.mTextView.setText(String.valueOf(mDataset.get(position)));
        holder.mTextView.setTag(position);
        // The rebinds that setCurrentPosition triggers read the updated index here, which is how
        // the old item loses its mark.
        holder.mTextView.setSelected(position == mCurrentPosition);
        holder.mTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // The listener runs before the mark moves, so during its call
                    // getCurrentPosition still returns the previously focused group. Focus loss is
                    // not forwarded at all.
                    mFocusListener.onGroupItemFocus(view, position, hasFocus);
                    setCurrentPosition(position);
                    Log.d(TAG, "Focused position: " + mCurrentPosition + " --- View: " + view);
                }
            }
        });
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do not move the mark; only focus does.
                mClickListener.onGroupItemClick(view, position);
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
            mTextView = (TextView) itemView.findViewById(R.id.tv_group_title);
        }
    }

    public void setOnItemFocusListener(OnItemFocusListener focusListener) {
        mFocusListener = focusListener;
    }

    public interface OnItemFocusListener {
        void onGroupItemFocus(View holder, int position, boolean hasFocus);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        mClickListener = clickListener;
    }

    public interface OnItemClickListener {
        void onGroupItemClick(View holder, int position);
    }
}
