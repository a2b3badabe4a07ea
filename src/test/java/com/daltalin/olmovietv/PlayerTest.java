/*
 * Runs end-to-end player tests: AppDriver launches the app, D-pad keys pick a poster, and the
 * helpers wait for the ExoPlayer in PlayerActivity's private player field to reach READY. tick
 * cancels the activity's Timer, advances the main looper's clock, then runs the TimerTask once by
 * hand. This way the position-based checks (stored records, pause panel, next episode) fire at
 * chosen points instead of in real time. records reads stored_record from the olmovieTv.xml
 * preferences. The static helpers are also used by PlayerRulesTest.
 */
package com.daltalin.olmovietv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView.PageType;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A movie, a TV series, full screen and sharpness, from the video list against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class PlayerTest {

    /**
     * Launches against serverAddress.md and waits three seconds so the list has loaded before any
     * key is sent.
     */
    static AppDriver start() throws IOException {
        AppDriver d = new AppDriver("serverAddress.md");
        d.launch();
        d.waitFor(3);
        return d;
    }

    /** The D-pad keys to a poster and OK: the player screen once the player is ready. */
    static PlayerActivity open(AppDriver d, String... keys) {
        // Keys move from the current focus; from the list's starting focus, one DPAD_RIGHT lands
        // on the first poster, 山城往事.
        for (String k : keys) d.key(k);
        d.key("DPAD_CENTER");
        ready(d);
        return (PlayerActivity) d.top();
    }

    static void ready(AppDriver d) {
        // Polls up to 30 times at 0.1 s (about 3 s) while the player field is null or not READY;
        // the assertion below fails the test if it never gets ready.
        for (int i = 0; i < 30 && (player(d) == null || player(d).getPlaybackState() != Player.STATE_READY); i++) d.waitFor(0.1);
        assertEquals(Player.STATE_READY, player(d).getPlaybackState());
    }

    static SimpleExoPlayer player(AppDriver d) {
        // Reads the activity's private player field by reflection; it is null until the player is
        // created, which ready tolerates.
        return getField(d.top(), "player");
    }

    /** Moves the app's clock by s seconds, with the player's real-time timer stopped, then runs its check once. */
    static void tick(AppDriver d, double s) {
        ((Timer) getField(d.top(), "timer")).cancel();
        // Advances the main looper's clock, so tick(d, 20) moves a playing video about 20000 ms
        // forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (s * 1000)));
        ((TimerTask) getField(d.top(), "timerTask")).run();
        d.settle();
    }

    static JSONArray records() {
        // The "[]" default makes an absent key read as an empty array.
        return JSON.parseArray(RuntimeEnvironment.getApplication().getSharedPreferences("olmovieTv.xml", Context.MODE_PRIVATE).getString("stored_record", "[]"));
    }

    @Test
    public void movie() throws Exception {
        AppDriver d = start();
        try {
            PlayerActivity a = open(d, "DPAD_RIGHT", "DPAD_RIGHT"); // 星际远航, link method "0": its share page
            assertTrue(d.texts().containsAll(Arrays.asList("星际远航", "7", "5", "上映日期：2023-06-01", "产        地：美国")));
            assertEquals("http://" + d.server.address() + "/hls/a/index.m3u8", a.getIntent().getDataString());
            // The stream served for 星际远航 is 60 s long.
            assertEquals(60000, player(d).getDuration());
            // The latest popup is the loading window; by the time the player is ready, it is no
            // longer showing.
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(); // shown while buffering
            assertNotNull(p.getContentView().findViewById(R.id.tipTextView));
            assertFalse(p.isShowing());
            tick(d, 20);
            d.key("BACK"); // leaving at a third stores the position, posts nothing
            assertEquals(1, records().size());
            JSONObject r = records().getJSONObject(0);
            long pos = r.getLongValue("recordPosition");
            assertEquals("101", r.getString("id"));
            // The stored position can exceed 20000 by the playback during settling, hence the
            // 22000 bound.
            assertTrue(pos + "", pos >= 20000 && pos < 22000);
            assertEquals(60000, r.getLongValue("recordDuration"));
            assertTrue(d.server.records.isEmpty());
            open(d); // the poster kept the focus; the next opening resumes
            assertTrue(player(d).getCurrentPosition() >= pos);
            // From about 20 s, 36 more seconds reach about 56 of 60 s, past 90%; the 54000 check
            // below is 90% of 60000.
            tick(d, 36);
            d.key("BACK"); // past 90%: the record goes to accessLog_address
            assertEquals(1, d.server.records.size());
            r = JSON.parseObject(d.server.records.get(0));
            assertEquals("101", r.getString("id"));
            // The posted record carries the application's uuid.
            assertEquals(((AppManager) RuntimeEnvironment.getApplication()).uuid, r.getString("uuid"));
            assertTrue(r.getLongValue("recordPosition") >= 54000);
        } finally {
            d.stop();
        }
    }

    @Test
    public void loadingWindowDismissed() throws Exception {
        AppDriver d = start();
        try {
            open(d, "DPAD_RIGHT", "DPAD_RIGHT");
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertFalse(p.isShowing());
            TextView tip = p.getContentView().findViewById(R.id.tipTextView);
            tip.setText("");
            // The tip is cleared and stays empty, showing that nothing updates it any more once
            // the window is dismissed.
            d.waitFor(2); // dismissed once ready: its speed meter no longer reports
            assertEquals("", tip.getText().toString());
        } finally {
            d.stop();
        }
    }

    @Test
    public void tvSeries() throws Exception {
        AppDriver d = start();
        try {
            open(d, "DPAD_RIGHT"); // 山城往事: its episodes from tvs_address
            assertTrue(d.texts().contains("山城往事 第01集"));
            // The 121000 bound allows under a second of play past the 120000 start.
            long pos = player(d).getCurrentPosition(); // no record: past the opening titles
            assertTrue(pos + "", pos >= 120000 && pos < 121000);
            d.click("选集");
            // 12 episodes give the groups 第01集-第10集 and 第11集-第12集, and the children shown belong
            // to the first group.
            assertTrue(d.texts().containsAll(Arrays.asList("第01集-第10集", "第11集-第12集", "第01集", "第08集")));
            tick(d, 10);
            d.click("第06集");
            ready(d);
            assertTrue(d.texts().contains("山城往事 第06集"));
            // The chosen episode starts at its own beginning past the titles, not at the previous
            // episode's position.
            assertTrue(player(d).getCurrentPosition() < 125000); // from its start, past the titles
            // From just past 120 s, twenty more seconds reach about 140 s, and the series stays on
            // 第06集.
            tick(d, 20); // 93% of 150 s
            assertTrue(d.texts().contains("山城往事 第06集"));
            // About 146 of 150 s is 97%, which switches to 第07集.
            tick(d, 6); // past 95%: the next episode
            ready(d);
            assertTrue(d.texts().contains("山城往事 第07集"));
            // 第07集 also starts fresh, so its position stays under 130000.
            assertTrue(player(d).getCurrentPosition() < 130000);
        } finally {
            d.stop();
        }
    }

    /** The play state full screen shows: icon and ad panel agree with the player; true if paused. */
    static boolean paused(AppDriver d) {
        Activity a = d.top();
        // getPlayWhenReady false counts as paused. The icon must then come from pause_icon and the
        // ad frame must be visible; while playing, the icon comes from play_icon and the ad frame
        // is gone.
        boolean paused = !player(d).getPlayWhenReady();
        assertEquals(paused ? R.drawable.pause_icon : R.drawable.play_icon,
                shadowOf(a.findViewById(R.id.icon_video_status).getBackground()).getCreatedFromResId());
        assertEquals(paused ? View.VISIBLE : View.GONE, a.findViewById(R.id.ad_FL).getVisibility());
        return paused;
    }

    @Test
    public void fullScreen() throws Exception {
        AppDriver d = start();
        try {
            PlayerActivity a = open(d, "DPAD_RIGHT", "DPAD_RIGHT");
            SimpleExoPlayerView v = getField(a, "simpleExoPlayerView");
            // The first DPAD_CENTER expands the player to the window's full width.
            d.key("DPAD_CENTER");
            assertEquals(PageType.EXPAND, v.getMCurrPageType());
            assertEquals(a.getWindow().getDecorView().getWidth(), v.getWidth());
            // The second press leaves playback running; the third pauses and the fourth resumes.
            d.key("DPAD_CENTER");
            assertFalse(paused(d));
            d.key("DPAD_CENTER");
            assertTrue(paused(d));
            d.key("DPAD_CENTER");
            assertFalse(paused(d));
            // 31 s of the 60 s film passes its half, where the pause panel pauses playback without
            // showing the controller.
            tick(d, 31); // half the film: the pause panel
            assertTrue(paused(d));
            assertFalse(v.controller.isVisible());
            // DPAD_LEFT brings the controller back while the pause panel is up.
            d.key("DPAD_LEFT");
            assertTrue(v.controller.isVisible());
            d.key("BACK"); // on the pause panel: plays on
            assertEquals(PageType.EXPAND, v.getMCurrPageType());
            assertFalse(paused(d));
            tick(d, 1); // the pause panel shows once
            assertFalse(paused(d));
            // A second BACK leaves full screen: the shrunk view is under half the window's width
            // and the controller is hidden.
            d.key("BACK");
            assertEquals(PageType.SHRINK, v.getMCurrPageType());
            assertFalse(v.controller.isVisible());
            assertTrue(v.getWidth() < a.getWindow().getDecorView().getWidth() / 2);
        } finally {
            d.stop();
        }
    }

    @Test
    public void sharpness() throws Exception {
        AppDriver d = start();
        try {
            PlayerActivity a = open(d, "DPAD_RIGHT", "DPAD_DOWN"); // 欢乐假期: 3 renditions, 1080P in HEVC
            TextView button = ((SimpleExoPlayerView) getField(a, "simpleExoPlayerView")).controller.sharpnessButton;
            d.key("MENU");
            assertTrue(d.texts().containsAll(Arrays.asList("清晰度", "自动", "360P", "720P", "1080P")));
            // With 自动 selected, the rendition played first is 360.m3u8.
            assertTrue(player(d).getVideoFormat().id.endsWith("/hls/d/360.m3u8"));
            // The menu opens on 自动, so two DOWNs pass 360P and reach 720P.
            d.key("DPAD_DOWN");
            d.key("DPAD_DOWN");
            d.key("DPAD_CENTER");
            ready(d);
            assertNull(d.dialog());
            assertTrue(player(d).getVideoFormat().id.endsWith("/hls/d/720.m3u8"));
            assertEquals("720P", button.getText().toString());
            d.key("MENU"); // this TV can't decode the HEVC 1080P: the retry dialog goes back to the default
            d.key("DPAD_DOWN");
            d.key("DPAD_DOWN");
            d.key("DPAD_DOWN");
            d.key("DPAD_CENTER");
            // Half a second lets the decode failure raise the retry dialog.
            d.waitFor(0.5);
            assertTrue(d.texts().contains("您的TV不支持高清播放解码，为您返回流畅播放模式！"));
            d.click("确定");
            ready(d);
            assertTrue(player(d).getVideoFormat().id.endsWith("/hls/d/360.m3u8"));
            // The button text follows the chosen entry and is back at 自动 after the retry.
            assertEquals("自动", button.getText().toString());
        } finally {
            d.stop();
        }
    }
}
