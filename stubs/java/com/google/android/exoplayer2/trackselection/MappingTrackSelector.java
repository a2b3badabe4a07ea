// Stand-in for ExoPlayer 2.5 (not served by any registry here): maps the player's track groups to its renderers and keeps per-renderer overrides.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    private final SparseArray<SelectionOverride> overrides = new SparseArray<>();
    private final SparseArray<TrackGroupArray> overrideGroups = new SparseArray<>();
    private MappedTrackInfo currentMappedTrackInfo;
    private Runnable invalidationListener;

    public static final class SelectionOverride {
        public final TrackSelection.Factory factory;
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
            this.factory = factory;
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0, RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1,
                RENDERER_SUPPORT_PLAYABLE_TRACKS = 2;
        public final int length;
        private final int[] rendererTrackTypes;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(int[] rendererTrackTypes, TrackGroupArray[] trackGroups) {
            this.rendererTrackTypes = rendererTrackTypes;
            this.trackGroups = trackGroups;
            this.length = trackGroups.length;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * Gives PLAYABLE for any renderer of this type that has a group, and never
         * UNSUPPORTED_TRACKS, whereas ExoPlayer's version checks each track's format support.
         */
        public int getTrackTypeRendererSupport(int trackType) {
            int support = RENDERER_SUPPORT_NO_TRACKS;
            for (int i = 0; i < length; i++) {
                if (rendererTrackTypes[i] == trackType && trackGroups[i].length > 0) {
                    support = RENDERER_SUPPORT_PLAYABLE_TRACKS;
                }
            }
            return support;
        }
    }

    /** Called by the player: run whenever an override changes. */
    public void init(Runnable invalidationListener) {
        this.invalidationListener = invalidationListener;
    }

    /** Called by the player once it knows its renderers' track groups. */
    public void selectTracks(int[] rendererTrackTypes, TrackGroupArray[] rendererTrackGroups) {
        // Only records the mapping, whereas ExoPlayer's selectTracks maps groups to renderers by
        // format support and returns the selections.
        currentMappedTrackInfo = new MappedTrackInfo(rendererTrackTypes, rendererTrackGroups);
    }

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /** The override set for these groups of the renderer, or null (then the first track plays). */
    public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        // Keeps one override per renderer and matches groups by reference, whereas ExoPlayer keeps
        // one per group array, matched with equals.
        return overrideGroups.get(rendererIndex) == groups ? overrides.get(rendererIndex) : null;
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        overrides.put(rendererIndex, override);
        overrideGroups.put(rendererIndex, groups);
        invalidate();
    }

    public void clearSelectionOverrides(int rendererIndex) {
        overrides.remove(rendererIndex);
        overrideGroups.remove(rendererIndex);
        invalidate();
    }

    private void invalidate() {
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }
}
