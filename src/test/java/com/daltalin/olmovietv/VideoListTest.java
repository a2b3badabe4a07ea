/*
 * Covers VideoListActivity, launched through AppDriver against serverAddress.md, or built directly
 * with Robolectric for the cache and threading checks. Helpers read the grid's titles from
 * VideoListView's children, the focused view, window rectangles for the focus border, and the
 * olmovieTv.xml preferences. Tests check the default order and menu groupings, what is cached
 * after a load, and a failed load retried against a second local server. They also check the
 * extras a poster hands to PlayerActivity, the exit dialog, and the week-old id reset. The last
 * two confirm the network list is swapped in only on the main looper and that both list adapters
 * reset recycled rows and forward focus.
 */
package com.daltalin.olmovietv;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalin.olmovietv.ads.ExitDialog;
import com.daltalin.olmovietv.component.detail.ListChildrenAdapter;
import com.daltalin.olmovietv.component.detail.ListParentAdapter;
import com.daltalin.olmovietv.component.detail.VideoListView;
import com.daltalin.olmovietv.module.VideoInfo;
import com.daltalin.olmovietv.utils.Constants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

import standin.ServerStandIn;

/** The video list (menu, grid, cache, filters, sorts, border, failed load), opening a video, the exit dialog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class VideoListTest {

    private static VideoListActivity open(AppDriver d) {
        d.launch();
        // Waits up to 50 × 0.2 s, about 10 s, for the list activity, then half a second more for
        // the grid to fill; the cast fails if it never appeared.
        for (int i = 0; i < 50 && !(d.top() instanceof VideoListActivity); i++) d.waitFor(0.2);
        d.waitFor(0.5);
        return (VideoListActivity) d.top();
    }

    /** The grid's titles in screen order. */
    private static List<String> grid(VideoListActivity a) {
        ViewGroup g = ((VideoListView) a.findViewById(R.id.videolistview)).mChildrenView;
        List<String> list = new ArrayList<>();
        // Titles are read from tv_title in child order, which is the order the grid shows.
        for (int i = 0; i < g.getChildCount(); i++) list.add(((TextView) g.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        return list;
    }

    private static View focused(Activity a) {
        return a.getWindow().getDecorView().findFocus();
    }

    private static Rect rect(View v) {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        return new Rect(l[0], l[1], l[0] + v.getWidth(), l[1] + v.getHeight());
    }

    /** The focus border (the last view of the content frame) shows around the focused view. */
    private static void assertBorderOnFocus(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        // The border is taken as the content frame's last child, so it draws over everything
        // before it.
        View border = content.getChildAt(content.getChildCount() - 1);
        assertTrue(border instanceof ImageView && border.isShown());
        Rect b = rect(border), f = rect(focused(a));
        // The border must contain the focused rectangle and be under 1.2 times its width, e.g. a
        // 200 px wide poster allows a border under 240 px.
        assertTrue(b + " around " + f, b.contains(f) && b.width() < f.width() * 1.2);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("olmovieTv.xml", Context.MODE_PRIVATE);
    }

    @Test
    public void menuGridCacheSortAndBorder() throws Exception {
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            // Taken before launch, so full_store_date can be shown to have been written during
            // this run.
            long start = System.currentTimeMillis();
            VideoListActivity a = open(d);
            assertNull(d.dialog());
            assertEquals(Arrays.asList("山城往事", "星际远航", "边境之战", "极速追击", "欢乐假期", "午夜回声", "海边的夏天", "小小画家"), grid(a));
            assertTrue(d.texts().containsAll(Arrays.asList("全12集", "7.5", "8.0", "更新至3集")));
            View poster = ((VideoListView) a.findViewById(R.id.videolistview)).mChildrenView.getChildAt(1).findViewById(R.id.iv_image);
            // The poster's tag holds its image URL; child 1 is 星际远航, id 101, giving
            // dianying101.jpg on the image server.
            assertEquals("http://" + d.server.address() + "/imgs/dianying101.jpg", poster.getTag());
            SharedPreferences p = prefs();
            assertTrue(p.getString("content", "").contains("\"mName\":\"小小画家\""));
            // video_id and tv_id keep the highest film and series ids, compared as numbers: in the
            // failed-load test, 10 beats 9.
            assertEquals("106", p.getString("video_id", null));
            assertEquals("202", p.getString("tv_id", null));
            assertTrue(p.getLong("full_store_date", 0) >= start);
            List<String> menu = new ArrayList<>();
            // Walks the 13 menu entries from the first, focused one; each DPAD_DOWN moves the
            // focus, and the grid follows the focused entry.
            for (int i = 0; i < 13; i++) {
                if (i > 0) d.key("DPAD_DOWN");
                menu.add(((TextView) focused(a)).getText().toString());
                // The second entry, 最受好评, reorders the grid.
                if (i == 1) {
                    assertEquals(Arrays.asList("海边的夏天", "欢乐假期", "山城往事", "边境之战", "星际远航", "小小画家", "极速追击", "午夜回声"), grid(a));
                    assertBorderOnFocus(a);
                }
            }
            assertEquals(Arrays.asList("最新更新", "最受好评", "电影", "电视剧", "科幻片", "战争片", "动作片", "喜剧片", "故事片", "恐怖片", "爱情片", "纪录片", "动画片"), menu);
            // The last entry, 动画片, holds only 小小画家.
            assertEquals(Arrays.asList("小小画家"), grid(a));
            // From the menu, DPAD_RIGHT moves the focus into the grid, onto its only card.
            d.key("DPAD_RIGHT");
            assertEquals("小小画家", ((TextView) focused(a).findViewById(R.id.tv_title)).getText());
            assertBorderOnFocus(a);
        } finally {
            d.stop();
        }
    }

    private static void focusMenu(AppDriver d, VideoListActivity a, int position) {
        ((VideoListView) a.findViewById(R.id.videolistview)).mParentView.getChildAt(position).requestFocus();
        d.settle();
    }

    private static String item(String id, String name, String style, int category, String score, int intime, String episode) {
        // %1$s reuses the id in the picture link. {{SERVER}} stays in the text, and the
        // third-poster check shows it ends up as the address of the server that answered the list.
        return String.format("{'mid':'%s','mName':'%s','mStyle':'%s','mCategory':'%d','mScore':'%s','mIntime':'%d','mEpisode':'%s',"
                + "'mEpisodeName':'0','mPicLink':'http://{{SERVER}}/pic/%1$s'}", id, name, style, category, score, intime, episode);
    }

    /** A failed load warns over the built-in list, 确定 retries; a plain (unwrapped) answer; ids, ".0", mPicLink; each filter and sort. */
    @Test
    public void failedLoadRetryThenFiltersAndSorts() throws Exception {
        // The list file has the .gz64.json suffix but holds plain JSON with an items array, the
        // unwrapped form the app must also accept.
        Path dir = Files.createTempDirectory("tlist");
        Files.createDirectories(dir.resolve("videos"));
        Files.write(dir.resolve("videos/list.md.gz64.json"), ("{'items':[" + item("9", "A", "dianying", 1, "8", 100, "0") + ","
                + item("10", "B", "dianying", 2, "8.0", 300, "0") + "," + item("20", "C", "dianshiju", 2, "7.5", 200, "全5集") + ","
                + item("3", "D", "dianshiju", 1, "8", 400, "更新至2集") + "," + item("5", "E", "dianying", 4, "6", 50, "0") + "]}")
                .replace('\'', '"').getBytes("UTF-8"));
        // closed is stopped at once, so the videos_address that points at it fails, while its port
        // is kept for back to listen on later.
        ServerStandIn closed = new ServerStandIn(0), own = null, back = null;
        closed.stop();
        Files.write(dir.resolve("serverAddress.md"), ("{\"imgs_address\":\"local\",\"videos_address\":\"http://" + closed.address()
                + "/videos/list.md\",\"adImg_address\":\"http://{{SERVER}}/ad/ad.jpg\",\"latest_version\":\"1\"}").getBytes("UTF-8"));
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            own = new ServerStandIn(0, dir, ServerStandIn.DATA);
            // The app reads its address file from own, which names the closed server for the list.
            Constants.MAIN_SERVER_ADDRESS_URL = "http://" + own.address() + "/serverAddress.md";
            VideoListActivity a = open(d);
            // The failed load shows a 警告 dialog over the built-in list, whose titles include these
            // two.
            assertTrue(d.texts().containsAll(Arrays.asList("警告", "确定", "我是真的讨厌异地恋", "行骗天下JP：英雄篇")));
            // 最受好评 is focused before the retry, so the reloaded grid uses its sort.
            focusMenu(d, a, 1);
            // back listens on the closed server's port, so the retry behind 确定 reaches a server
            // this time.
            back = new ServerStandIn(closed.port(), dir, ServerStandIn.DATA);
            d.click("确定");
            d.waitFor(0.5);
            assertNull(d.dialog());
            // Sorted by score, ties by newer mIntime: D (8, 400), B (8.0, 300), A (8, 100), then C
            // (7.5) and E (6). "8" and "8.0" tie, and "6" is shown as "6.0".
            assertEquals(Arrays.asList("D", "B", "A", "C", "E"), grid(a));
            assertTrue(d.texts().containsAll(Arrays.asList("更新至2集", "8.0", "全5集", "6.0")));
            // Ids compare numerically: 10 beats 9 and 5 among films, and 20 beats 3 among series.
            assertEquals("10", prefs().getString("video_id", null));
            assertEquals("20", prefs().getString("tv_id", null));
            assertEquals("http://" + back.address() + "/pic/9", ((VideoListView) a.findViewById(R.id.videolistview))
                    .mChildrenView.getChildAt(2).findViewById(R.id.iv_image).getTag());
            // Position 2 (电影) and 3 (电视剧) filter by mStyle, 4 keeps mCategory 1 (A and D), and 0
            // lists everything. Each is ordered by mIntime descending, e.g. 电影 gives B (300), A
            // (100), E (50).
            int[] positions = {2, 3, 4, 0};
            String[][] shown = {{"B", "A", "E"}, {"D", "C"}, {"D", "A"}, {"D", "B", "C", "A", "E"}};
            for (int i = 0; i < positions.length; i++) {
                focusMenu(d, a, positions[i]);
                assertEquals("position " + positions[i], Arrays.asList(shown[i]), grid(a));
            }
        } finally {
            d.stop();
            // The extra servers are stopped after the driver, if they were created.
            if (own != null) own.stop();
            if (back != null) back.stop();
        }
    }

    @Test
    public void posterOpensThePlayer() throws Exception {
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            open(d);
            // Two DOWNs move from 最新更新 to 电影; the first RIGHT enters the grid and the second
            // reaches its second card, 边境之战.
            for (String k : new String[]{"DPAD_DOWN", "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT", "DPAD_CENTER"}) d.key(k);
            assertTrue(d.top() instanceof PlayerActivity);
            Intent it = d.top().getIntent();
            String[][] extras = {{"IDString", "102"}, {"NAMEString", "边境之战"}, {"URLString", "http://" + d.server.address() + "/share/m102"},
                    {"LINKMETHODString", "0"}, {"SCOREString", "8.0"}, {"STYLEString", "dianying"}, {"EPISODEString", "0"},
                    {"SHOWTIMEString", "2022-10-01"}, {"COUNTRYString", "1"}, {"INTROString", "一支小队在边境坚守七天七夜。"}};
            // Each extra is checked by name, with the name as the failure message; for a film,
            // EPISODEString is "0".
            for (String[] e : extras) assertEquals(e[0], e[1], it.getStringExtra(e[0]));
            assertTrue(d.texts().contains("边境之战"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void exitDialog() throws Exception {
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            VideoListActivity a = open(d);
            // BACK on the list opens the exit dialog instead of leaving.
            d.key("BACK");
            assertTrue(d.texts().containsAll(Arrays.asList("退出", "取消")));
            assertNotNull(((ImageView) d.dialog().findViewById(R.id.qr_bt_iv)).getDrawable());
            ImageView ad = ((AppManager) a.getApplication()).adImageView;
            // The ad image view held by the application sits in this dialog's ad container.
            assertSame(d.dialog().findViewById(R.id.activity_exit_view_ad_container_rl), ad.getParent());
            assertNotNull(ad.getDrawable());
            d.click("取消");
            assertNull(d.dialog());
            assertFalse(a.isFinishing());
            // A dialog built with theme 0 is shown, settled and dismissed, which must complete
            // without an exception.
            ExitDialog themed = new ExitDialog(a, 0); // no local ad image of its own
            themed.show();
            d.settle();
            themed.dismiss();
            d.key("BACK");
            d.click("退出");
            // 退出 finishes the activity, which the driver reports through left; the activity is
            // finished but not yet destroyed.
            assertEquals("VideoListActivity finished", d.left);
            assertFalse(a.isDestroyed());
        } finally {
            d.stop();
        }
    }

    /** The remembered ids are dropped when full_store_date is over a week old, kept when fresher. */
    @Test
    public void weekOldCacheForgetsTheIds() {
        // 8 days is past the seven-day limit and clears both ids to ""; 6 days keeps "7" and "8".
        for (int days : new int[]{8, 6}) {
            prefs().edit().putString("video_id", "7").putString("tv_id", "8")
                    .putLong("full_store_date", System.currentTimeMillis() - days * 24L * 3600 * 1000).commit();
            // Only create() runs, so the fields hold the ids as read when the activity is created.
            VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class).create().get();
            assertEquals(days > 7 ? "" : "7", ReflectionHelpers.getField(a, "recordMaxVideoId"));
            assertEquals(days > 7 ? "" : "8", ReflectionHelpers.getField(a, "recordMaxTvId"));
        }
    }

    /** The list from the network replaces the shown one on the UI thread only. */
    @Test
    public void networkListReplacesTheShownListOnTheUiThread() throws Exception {
        ServerStandIn s = new ServerStandIn(0);
        AppManager app = (AppManager) RuntimeEnvironment.getApplication();
        // Points the application straight at a fresh server, so the activity loads from it without
        // AppDriver.
        app.imgsServerAddress = "http://" + s.address();
        app.videosServerAddress = app.imgsServerAddress + "/videos/list.md";
        try {
            VideoListActivity a = Robolectric.buildActivity(VideoListActivity.class).create().get();
            Object shown = ReflectionHelpers.getField(a, "mDetailInfoList");
            // Polls up to 100 × 50 ms, about 5 s, for full_store_date, which is written once the
            // list has arrived; the extra 100 ms lets the loading thread finish its work.
            for (int i = 0; i < 100 && prefs().getLong("full_store_date", 0) == 0; i++) Thread.sleep(50);
            Thread.sleep(100);
            // With the main looper not yet idled, the shown list object is unchanged, so the
            // replacement has not run on the loading thread.
            assertSame(shown, ReflectionHelpers.getField(a, "mDetailInfoList"));
            // Idling runs the posted work, after which mDetailInfoList is a new object.
            shadowOf(Looper.getMainLooper()).idle();
            assertNotSame(shown, ReflectionHelpers.getField(a, "mDetailInfoList"));
        } finally {
            s.stop();
        }
    }

    /** Recycled poster rows drop the progress and the selection; focus reaches the listeners given to either adapter. */
    @Test
    public void adaptersResetRecycledRowsAndHandOnFocus() {
        // The adapters are exercised directly, in a plain activity with a RecyclerView parent.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView parent = new RecyclerView(a);
        parent.setLayoutManager(new LinearLayoutManager(a));
        VideoInfo watched = new VideoInfo(), plain = new VideoInfo();
        watched.setProgress("观看至50%");
        List<String> seen = new ArrayList<>();
        View.OnFocusChangeListener given = (v, hasFocus) -> seen.add("given " + hasFocus);
        ListChildrenAdapter c = new ListChildrenAdapter(a, Arrays.asList(watched, plain), 0, given);
        c.setOnItemFocusListener((v, position, hasFocus) -> seen.add("item " + position));
        // Position 0 is selected and has progress, so rebinding the same holder to position 1 must
        // clear both.
        c.setSelectedPositions(Arrays.asList(0));
        ListChildrenAdapter.ViewHolder h = c.onCreateViewHolder(parent, 0);
        c.onBindViewHolder(h, 0);
        c.onBindViewHolder(h, 1);
        assertEquals(View.GONE, h.mRLProgress.getVisibility());
        assertFalse(h.itemView.isSelected());
        // Firing the holder's focus listener must reach the given listener, then the item listener
        // with the bound position 1.
        h.itemView.getOnFocusChangeListener().onFocusChange(h.itemView, true);
        ListParentAdapter p = new ListParentAdapter(a, 0, given);
        p.setOnItemFocusListener((v, position, hasFocus) -> seen.add("group " + position));
        ListParentAdapter.ItemViewHolder g = (ListParentAdapter.ItemViewHolder) p.onCreate(parent, 0);
        // Binding group 3 and focusing its text view passes position 3 to the group listener,
        // after the given listener.
        p.onBind(g, 3, "电影");
        g.mTextView.getOnFocusChangeListener().onFocusChange(g.mTextView, true);
        assertEquals(Arrays.asList("given true", "item 1", "given true", "group 3"), seen);
    }
}
