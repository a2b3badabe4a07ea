/*
 * Inflates the control bar, forwards its button clicks to the SimpleExoPlayerView callback, and
 * keeps two runnables on this view's message queue. updateAction refreshes the play icon and the
 * time once a second while the bar is visible. hideAction hides the bar SHOW_TIMEOUT_MS after the
 * latest show. show and hide switch visibility, tell the VisibilityListener, and start or cancel
 * those runnables; detaching from the window cancels both.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.Locale;

/**
 * The app's player controls: play state, position / duration, the sharpness button and the
 * expand / shrink switch. Shown on demand, hidden again after a few seconds.
 */
public class PlaybackControlView extends FrameLayout {

    public enum PageType { EXPAND, SHRINK }

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    private static final int SHOW_TIMEOUT_MS = 5000;
    private static final int UPDATE_INTERVAL_MS = 1000;

    public TextView sharpnessButton;
    private ImageView playStateView;
    private TextView timeView;
    private View expandButton;
    private View shrinkButton;
    private Player player;
    private VisibilityListener visibilityListener;
    private SimpleExoPlayerView.VideoPlayCallbackImpl videoPlayCallback;

    /**
     * Reposts itself through updateProgress, so refreshing goes on until the bar hides or the
     * player is null.
     */
    private final Runnable updateAction = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlaybackControlView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        playStateView = (ImageView) findViewById(R.id.exo_play_state);
        timeView = (TextView) findViewById(R.id.exo_time);
        sharpnessButton = (TextView) findViewById(R.id.sharpness);
        expandButton = findViewById(R.id.expand);
        shrinkButton = findViewById(R.id.shrink);
        // One listener serves all three buttons: sharpness passes its view to onPlayerViewClick,
        // while expand and shrink both ask to switch the page type. videoPlayCallback has to be
        // set before any click.
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == sharpnessButton) {
                    videoPlayCallback.onPlayerViewClick(view);
                } else {
                    videoPlayCallback.onSwitchPageType();
                }
            }
        };
        sharpnessButton.setOnClickListener(clickListener);
        expandButton.setOnClickListener(clickListener);
        shrinkButton.setOnClickListener(clickListener);
        // Starts hidden, so the first show() reports VISIBLE to the listener and starts the
        // updates.
        setVisibility(GONE);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
        // Refreshes at once if the bar is showing; otherwise updateProgress just returns.
        updateProgress();
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setVideoPlayCallback(SimpleExoPlayerView.VideoPlayCallbackImpl callback) {
        this.videoPlayCallback = callback;
    }

    /** Shows the expand button on the small window and the shrink button in full screen. */
    public void setPageType(PageType pageType) {
        expandButton.setVisibility(pageType == PageType.SHRINK ? VISIBLE : GONE);
        shrinkButton.setVisibility(pageType == PageType.EXPAND ? VISIBLE : GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the controls, or keeps them up for another timeout if they are showing. */
    public void show() {
        // The listener and the updates start only on the change from hidden to visible; a repeat
        // call only restarts the hide timer.
        if (!isVisible()) {
            setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(VISIBLE);
            }
            updateProgress();
        }
        // Removing first keeps a single pending hide, so the timeout counts from the latest show:
        // shows at 0 s and 3 s hide the bar at 8 s.
        removeCallbacks(hideAction);
        postDelayed(hideAction, SHOW_TIMEOUT_MS);
    }

    public void hide() {
        if (isVisible()) {
            // Focus inside the controls goes back to the player view before they disappear.
            if (hasFocus()) {
                ((View) getParent()).requestFocus();
            }
            setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(GONE);
            }
            // Cancelling both stops a hidden bar from redrawing itself or hiding again later.
            removeCallbacks(updateAction);
            removeCallbacks(hideAction);
        }
    }

    private void updateProgress() {
        // Cancelling first keeps at most one update pending, even when setPlayer or show call this
        // between the posted runs.
        removeCallbacks(updateAction);
        if (player == null || !isVisible()) {
            return;
        }
        // Shows play_icon while playWhenReady is true and pause_icon otherwise.
        playStateView.setImageResource(player.getPlayWhenReady() ? R.drawable.play_icon : R.drawable.pause_icon);
        timeView.setText(formatTime(player.getCurrentPosition()) + " / " + formatTime(player.getDuration()));
        postDelayed(updateAction, UPDATE_INTERVAL_MS);
    }

    private static String formatTime(long timeMs) {
        // Negative times count as 0. For example, 3725000 ms is 3725 s and shows as 1:02:05, while
        // 125000 ms shows as 02:05.
        long s = Math.max(0, timeMs) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the pending runnables would keep firing on a view that has left the
        // window.
        removeCallbacks(updateAction);
        removeCallbacks(hideAction);
    }
}
