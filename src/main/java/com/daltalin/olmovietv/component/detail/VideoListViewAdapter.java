package com.daltalin.olmovietv.component.detail;

import com.daltalin.olmovietv.module.VideoInfo;

import java.util.List;

/**
 * Supplies a VideoListView: the videos for the poster grid and the mapping between menu and grid
 * positions.
 */
public abstract class VideoListViewAdapter<T> {

    /**
     * Maps a grid position to its menu entry; getChildrenPosition maps the other way.
     */
    public abstract int getParentPosition(int position);

    public abstract List<VideoInfo> getChildrenList();

    public abstract int getChildrenPosition(int position);
}
