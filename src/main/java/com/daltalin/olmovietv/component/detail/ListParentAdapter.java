/*
 * Shows string menu entries in a RecyclerView, supplying the onCreate and onBind hooks of
 * BaseRecyclerAdapter. Each entry is a focusable TextView, and on each bind its text, tag,
 * visibility and selected state are reset. Gaining focus notifies mItemFocusListener with the
 * entry's position and stores that position in mCurrentPosition. Losing focus clears the entry's
 * selected state, and every change is also passed to the focus listener given to the constructor.
 */
package com.daltalin.olmovietv.component.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltalin.olmovietv.R;

public class ListParentAdapter extends BaseRecyclerAdapter<String> {

    private static final String TAG = ListParentAdapter.class.getSimpleName();

    private Context mContext;
    private OnItemFocusListener mItemFocusListener;
    /**
     * Position of the entry that last gained focus.
     */
    private int mCurrentPosition;

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public void setOnItemFocusListener(OnItemFocusListener mItemFocusListener) {
        this.mItemFocusListener = mItemFocusListener;
    }

    private View.OnFocusChangeListener mOnFocusChangeListener;

    private int id;

    public ListParentAdapter() {

    }

    public ListParentAdapter(Context context) {
        this.mContext = context;
    }

    public ListParentAdapter(Context context, int id){
        this.mContext = context;
        this.id = id;
    }
    public ListParentAdapter(Context context, int id, View.OnFocusChangeListener onFocusChangeListener) {

        this.mContext = context;
        this.id = id;
        this.mOnFocusChangeListener = onFocusChangeListener;

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        Log.i(TAG, "RecyclerView.ViewHolder onCreate " + viewType);
        // id 0, left by constructors without one, picks the default menu item layout.
        int layout = id > 0 ? id : R.layout.video_menu_item;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        public ItemViewHolder(View view) {
            super(view);
            mTextView = (TextView) view.findViewById(R.id.tv_menu_title);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int position, String item) {
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            holder.mTextView.setFocusable(true);
            holder.mTextView.setText(item);
            // The tag keeps the bound position so it can be read back from the view.
            holder.mTextView.setTag(position);
            holder.mTextView.setVisibility(View.VISIBLE);
            // Cleared on every bind so a reused holder does not carry a previous entry's
            // selection.
            holder.mTextView.setSelected(false);
            // This is replaced by the next call, whose listener hands every change on to the
            // constructor's focus listener.
            holder.mTextView.setOnFocusChangeListener(mOnFocusChangeListener);
            holder.mTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (mOnFocusChangeListener != null)
                        mOnFocusChangeListener.onFocusChange(view, hasFocus);
                    // mItemFocusListener must be set before any entry gains focus, since it is
                    // called without a null check.
                    if (hasFocus) {
                        mItemFocusListener.onGroupItemFocus(view, position, hasFocus);
                        mCurrentPosition = position;
                        Log.d(TAG, "Focused position: " + mCurrentPosition + " --- View: " + view);
                    } else {
                        // Only losing focus unselects the entry, so a selected state set while it
                        // had focus stays until it moves on.
                        view.setSelected(false);
                    }
                }
            });
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    /**
     * Called only when an entry gains focus, so hasFocus is always true here.
     */
    public interface OnItemFocusListener{
        void onGroupItemFocus(View holder, int position, boolean hasFocus);
    }

}
