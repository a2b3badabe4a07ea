// Stand-in for ExoPlayer 2.5 (not served by any registry here): a player that reads the HLS playlists and runs a clock; it decodes and shows nothing.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleExoPlayer implements Player {
    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO};
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
    /** This "device" has no HEVC decoder: a rendition with such CODECS fails in the renderer. */
    private static final Pattern HEVC = Pattern.compile("CODECS=\"(hvc1|hev1)");
    private final Set<String> undecodable = Collections.synchronizedSet(new HashSet<String>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final DefaultTrackSelector trackSelector;
    private final Runnable end = () -> setState(STATE_ENDED);
    private VideoRendererEventListener videoListener;
    private MediaSource source;
    private TrackGroupArray trackGroups;
    private Format videoFormat;
    private int loads;
    private volatile int state = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile long duration = C.TIME_UNSET;
    private long position, positionTime;

    /**
     * Takes only the track selector, unlike the library's player, which is also built from the
     * renderers factory and the load control.
     */
    SimpleExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        trackSelector.init(() -> {
            if (trackGroups != null && state != STATE_IDLE) {
                loadSelectedRendition();
            }
        });
    }

    /**
     * resetState is ignored, and the playlist at the source's URI is fetched directly, whereas the
     * library's player leaves loading to the MediaSource it prepares.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (resetPosition) {
            setPosition(0);
        }
        source = mediaSource;
        trackGroups = null;
        videoFormat = null;
        duration = C.TIME_UNSET;
        setState(STATE_BUFFERING);
        load(source.getUri());
    }

    /**
     * The listener is dropped, whereas the library's player passes audio renderer events to it.
     */
    public void setAudioDebugListener(AudioRendererEventListener listener) {
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoListener = listener;
    }

    /**
     * The output is dropped, whereas the library's player sends metadata to it.
     */
    public void setMetadataOutput(MetadataRenderer.Output output) {
    }

    /**
     * Only the video and audio renderers exist here, so an index of 2 or more throws
     * ArrayIndexOutOfBoundsException, while the library's default setup also has text and metadata
     * renderers.
     */
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            setPosition(getCurrentPosition());
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        setPosition(positionMs);
        if (state == STATE_ENDED) {
            setState(STATE_READY);
        }
        scheduleEnd();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity();
        }
    }

    /**
     * windowIndex is ignored, unlike the library, which seeks within the given window.
     */
    public void seekTo(int windowIndex, long positionMs) {
        seekTo(positionMs);
    }

    public long getDuration() {
        return duration;
    }

    /** Runs with the app's clock while playing and ready, up to the duration. */
    public synchronized long getCurrentPosition() {
        if (!playWhenReady || state != STATE_READY) {
            return position;
        }
        return Math.min(position + SystemClock.uptimeMillis() - positionTime, duration);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /**
     * Always 0, whereas the library's player reports the window it is playing.
     */
    public int getCurrentWindowIndex() {
        return 0;
    }

    /** Stops loading and the clock; the position and duration stay readable, no callbacks follow. */
    public void release() {
        setPosition(getCurrentPosition());
        state = STATE_IDLE;
        loads++;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private synchronized void setPosition(long positionMs) {
        position = positionMs;
        positionTime = SystemClock.uptimeMillis();
    }

    private void setState(int newState) {
        if (state != newState) {
            setPosition(getCurrentPosition());
            state = newState;
            scheduleEnd();
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playWhenReady && state == STATE_READY) {
            handler.postAtTime(end, positionTime + duration - position);
        }
    }

    /** The video renderer's override, else the first rendition. */
    private Format selectedRendition() {
        SelectionOverride override = trackSelector.getSelectionOverride(0, trackGroups);
        return override == null ? trackGroups.get(0).getFormat(0)
                : trackGroups.get(override.groupIndex).getFormat(override.tracks[0]);
    }

    private void loadSelectedRendition() {
        setState(STATE_BUFFERING);
        load(Uri.parse(selectedRendition().id));
    }

    /** Reads a playlist off the main thread; only the latest load's answer is taken. */
    private void load(final Uri uri) {
        final int id = ++loads;
        new Thread(() -> {
            try {
                List<Format> renditions = new ArrayList<>();
                long durationMs = read(uri, renditions);
                handler.post(() -> {
                    if (id == loads) {
                        loaded(uri, renditions, durationMs);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (id == loads) {
                        failed(e);
                    }
                });
            }
        }).start();
    }

    /** A master playlist adds its renditions; a media playlist gives its duration (sum of #EXTINF). */
    private long read(Uri uri, List<Format> renditions) throws IOException {
        URL url = new URL(uri.toString());
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
            throw new IOException("Not a playlist: " + uri);
        }
        double seconds = 0;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-STREAM-INF") && i + 1 < lines.size()) {
                Matcher bandwidth = BANDWIDTH.matcher(line);
                Matcher resolution = RESOLUTION.matcher(line);
                boolean sized = resolution.find();
                String id = new URL(url, lines.get(++i)).toString();
                if (HEVC.matcher(line).find()) {
                    undecodable.add(id);
                }
                renditions.add(new Format(id,
                        bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(1)) : Format.NO_VALUE,
                        sized ? Integer.parseInt(resolution.group(2)) : Format.NO_VALUE));
            }
        }
        return Math.round(seconds * 1000);
    }

    private void loaded(Uri uri, List<Format> renditions, long durationMs) {
        if (trackGroups == null) {
            boolean master = !renditions.isEmpty();
            if (!master) {
                renditions.add(new Format(uri.toString(), Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
            }
            trackGroups = new TrackGroupArray(new TrackGroup(renditions.toArray(new Format[0])));
            trackSelector.selectTracks(RENDERER_TYPES, new TrackGroupArray[] {trackGroups, TrackGroupArray.EMPTY});
            for (EventListener listener : listeners) {
                listener.onTracksChanged(trackGroups, new TrackSelectionArray());
            }
            if (master) {
                loadSelectedRendition();
                return;
            }
        }
        duration = durationMs;
        videoFormat = selectedRendition();
        if (undecodable.contains(videoFormat.id)) {
            fail(ExoPlaybackException.createForRenderer(new IllegalStateException("No decoder for " + videoFormat.id)));
            return;
        }
        if (videoListener != null) {
            videoListener.onVideoInputFormatChanged(videoFormat);
        }
        setState(STATE_READY);
    }

    private void failed(IOException e) {
        source.onLoadError(e);
        fail(ExoPlaybackException.createForSource(e));
    }

    private void fail(ExoPlaybackException error) {
        for (EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }
}
