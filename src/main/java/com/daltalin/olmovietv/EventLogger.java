/*
 * Receives player, renderer and media source callbacks and writes them to logcat under one tag.
 * State changes go out at debug level; playback and load failures go out at error level with their
 * stack traces. On a track change it asks the track selector given at construction for the mapped
 * tracks and prints each renderer's groups and tracks, one line each. describe reduces each format
 * to a single line.
 */
package com.daltalin.olmovietv;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

/** Logs the player's, its renderers' and its sources' events. */
public class EventLogger implements Player.EventListener, AudioRendererEventListener, VideoRendererEventListener,
        MetadataRenderer.Output, AdaptiveMediaSourceEventListener, ExtractorMediaSource.EventListener,
        DefaultDrmSessionManager.EventListener {
    private static final String TAG = "EventLogger";
    /**
     * Read only in onTracksChanged; it must be the selector the player uses, or the logged tracks
     * will not match what is playing.
     */
    private final DefaultTrackSelector trackSelector;

    public EventLogger(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        Log.d(TAG, "timelineChanged");
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        // getCurrentMappedTrackInfo is null until the selector has made a selection, so an empty
        // list is logged instead.
        if (info == null) {
            Log.d(TAG, "tracksChanged []");
            return;
        }
        // Walks renderer, then group, then track, with one log line per track; e.g. renderer 0
        // with one group of three tracks gives lines for tracks 0, 1 and 2.
        for (int i = 0; i < info.length; i++) {
            TrackGroupArray groups = info.getTrackGroups(i);
            for (int g = 0; g < groups.length; g++) {
                TrackGroup group = groups.get(g);
                for (int t = 0; t < group.length; t++) {
                    Log.d(TAG, "tracksChanged renderer " + i + " group " + g + " track " + t + ": " + describe(group.getFormat(t)));
                }
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + playWhenReady + ", " + playbackState + "]");
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Log.d(TAG, "repeatMode [" + repeatMode + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // Passing the exception as the throwable logs its stack trace and not only its message.
        Log.e(TAG, "playerFailed", e);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Log.d(TAG, "playbackParameters");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        Log.d(TAG, "videoFormatChanged [" + describe(format) + "]");
    }

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError", error);
    }

    private static String describe(Format format) {
        // Example: id "1", bitrate 800000, 1280x720 gives "1, 800000bps, 1280x720"; fields the
        // format leaves unset print as Format.NO_VALUE, which is -1.
        return format.id + ", " + format.bitrate + "bps, " + format.width + "x" + format.height;
    }
}
