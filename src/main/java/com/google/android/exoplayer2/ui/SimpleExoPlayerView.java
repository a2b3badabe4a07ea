package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The app's player view: an overlay frame and the {@link PlaybackControlView} along its bottom.
 * It starts as the small window (SHRINK); the activity switches the page type.
 */
public class SimpleExoPlayerView extends FrameLayout {

    /** What the controls ask of the activity. */
    public interface VideoPlayCallbackImpl {
        void onSwitchPageType();

        void onPlayerViewClick(View view);
    }

    public final PlaybackControlView controller;
    private final FrameLayout overlayFrameLayout;
    private SimpleExoPlayer player;
    /**
     * The player view starts as the small window; setPageType switches it.
     */
    private PlaybackControlView.PageType mCurrPageType = PlaybackControlView.PageType.SHRINK;

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayFrameLayout = new FrameLayout(context);
        // The overlay is added first, so the controller added after it draws on top.
        addView(overlayFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new PlaybackControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        // The controls read position and play state from this same player.
        controller.setPlayer(player);
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
        controller.setVideoPlayCallback(callback);
    }

    public PlaybackControlView.PageType getMCurrPageType() {
        return mCurrPageType;
    }

    public void setPageType(PlaybackControlView.PageType pageType) {
        // The page type is kept here as well, because dispatchKeyEvent decides by it.
        mCurrPageType = pageType;
        controller.setPageType(pageType);
    }

    public void hideController() {
        controller.hide();
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    /**
     * In full screen a D-pad key shows the controls (or keeps them up); keys then reach the
     * focused view, which is inside the controls once the activity has moved focus there.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (mCurrPageType == PlaybackControlView.PageType.EXPAND
                && keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
            controller.show();
        }
        // The key is always passed on; showing the controls does not consume it.
        return super.dispatchKeyEvent(event);
    }
}
