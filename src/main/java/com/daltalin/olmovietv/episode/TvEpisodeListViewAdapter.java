package com.daltalin.olmovietv.episode;

import java.util.List;

/**
 * Supplies the episode and group lists of a TvEpisodeListView, maps positions between them, and
 * builds the two row adapters from those lists on first use.
 */
public abstract class TvEpisodeListViewAdapter<T> {

    private TvChildrenAdapter mEpisodesAdapter;
    private TvParentAdapter mGroupAdapter;

    public abstract List<T> getChildrenList();

    public abstract List<T> getParentList();

    /** The group holding the given episode. */
    public abstract int getParentPosition(int childrenPosition);

    /** The first episode of the given group. */
    public abstract int getChildrenPosition(int parentPosition);

    public TvChildrenAdapter getEpisodesAdapter() {
        if (mEpisodesAdapter == null) {
            // Built once from the list given at the first call; a later list from getChildrenList
            // isn't picked up.
            mEpisodesAdapter = new TvChildrenAdapter(getChildrenList());
        }
        return mEpisodesAdapter;
    }

    public TvParentAdapter getGroupAdapter() {
        if (mGroupAdapter == null) {
            mGroupAdapter = new TvParentAdapter(getParentList());
        }
        return mGroupAdapter;
    }

    /** Marks the playing episode; focus entering the episode row goes to it. */
    public void setChildSelectedPosition(int position) {
        // Sets the position without a notify; the call below notifies to move the mark.
        getEpisodesAdapter().setCurrentPosition(position);
        getEpisodesAdapter().setSelectedPosition(position);
    }

    public void setParentSelectedPosition(int position) {
        // In the group row the current position is also the selected mark, so this redraws it too.
        getGroupAdapter().setCurrentPosition(position);
    }
}
