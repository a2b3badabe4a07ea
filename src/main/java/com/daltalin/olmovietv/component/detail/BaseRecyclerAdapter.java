/*
 * Generic RecyclerView adapter that keeps a list of items and reports its size as the item count.
 * It passes view creation to the subclass, and passes binding along with the item at the bound
 * position.
 */
package com.daltalin.olmovietv.component.detail;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items of a list and hands each one to the subclass's onCreate / onBind.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> mDatas = new ArrayList<>();

    public void setData(List<T> datas) {
        // The caller's list is kept by reference and the whole view is refreshed; a null list
        // makes getItemCount throw.
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBind(viewHolder, position, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int position, T item);
}
