// Stand-in for ExoPlayer 2.5 (not served by any registry here): shows the player's state, position and rendition in a TextView once a second.
package com.google.android.exoplayer2.ui;

import android.widget.TextView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class DebugTextViewHelper implements Runnable {
    private final SimpleExoPlayer player;
    private final TextView textView;

    public DebugTextViewHelper(SimpleExoPlayer player, TextView textView) {
        this.player = player;
        this.textView = textView;
    }

    public void start() {
        run();
    }

    public void stop() {
        textView.removeCallbacks(this);
    }

    public void run() {
        Format format = player.getVideoFormat();
        textView.setText("playWhenReady:" + player.getPlayWhenReady() + " playbackState:" + player.getPlaybackState()
                + " position:" + player.getCurrentPosition()
                + (format == null ? "" : " video:" + format.width + "x" + format.height + " " + format.bitrate));
        textView.removeCallbacks(this);
        textView.postDelayed(this, 1000);
    }
}
