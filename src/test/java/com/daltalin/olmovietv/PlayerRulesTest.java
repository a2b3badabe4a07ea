/*
 * Reaches into PlayerActivity through PlayerTest's key navigation and by reflection on its private
 * methods. The first test reads the played URI for each share page form, and the second feeds
 * episode JSON to handlingTvsInfoString and reads the episode adapter's groups. The third seeds
 * two records, checks the resume point, then drives storeRecord to see which records are replaced
 * locally and which are posted to the server. Every test starts its driver with PlayerTest.start
 * and stops it in a finally block.
 */
package com.daltalin.olmovietv;

import static com.daltalin.olmovietv.PlayerTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.daltalin.olmovietv.episode.TvEpisodeListView;
import com.daltalin.olmovietv.episode.TvEpisodeListViewAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The player's rules: the share page forms, the episode groups, the stored records and the resume seek. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class PlayerRulesTest {

    @Test
    public void linkMethodsAndShareForms() throws Exception {
        AppDriver d = start();
        // All expected play links are on the driver's server under /hls/, one folder per video.
        String hls = "http://" + d.server.address() + "/hls/";
        try {
            // 欢乐假期, method "1": the link itself
            assertEquals(hls + "d/index.m3u8", open(d, "DPAD_RIGHT", "DPAD_DOWN").getIntent().getDataString());
            // Each key path starts from the poster the last one left focused: from 欢乐假期, one UP
            // and two RIGHTs reach 边境之战, and one more RIGHT reaches 极速追击.
            d.key("BACK");
            // 边境之战: video: { url: 'http://…' }
            assertEquals(hls + "b/index.m3u8", open(d, "DPAD_UP", "DPAD_RIGHT", "DPAD_RIGHT").getIntent().getDataString());
            d.key("BACK");
            // 极速追击: let m3u8Url = '/…' on the share page's host
            PlayerActivity a = open(d, "DPAD_RIGHT");
            assertEquals(hls + "c/index.m3u8", a.getIntent().getDataString());
            // var playlist = '[{"url":"https://…"}]': the link itself
            Method m = PlayerActivity.class.getDeclaredMethod("getHDM3u8Link", String.class);
            m.setAccessible(true);
            assertEquals("https://cdn.example/a/index.m3u8", m.invoke(a, "var playlist = '[{\"url\":\"https://cdn.example/a/index.m3u8\"}]';"));
        } finally {
            d.stop();
        }
    }

    @Test
    public void episodeFilterOrderAndGroups() throws Exception {
        AppDriver d = start();
        try {
            PlayerActivity a = open(d, "DPAD_RIGHT");
            Method m = PlayerActivity.class.getDeclaredMethod("handlingTvsInfoString", String.class, String.class);
            m.setAccessible(true);
            String link = "http://" + d.server.address() + "/hls/e/index.m3u8";
            // Each case pairs an episode count with the expected group names. Groups hold ten
            // episodes, so 11 episodes give 第01集-第10集 and 第11集-第11集, while a single episode gives
            // a bare name instead of a range.
            Object[][] cases = {{1, asList("第01集")}, {10, asList("第01集-第10集")},
                    {11, asList("第01集-第10集", "第11集-第11集")}, {20, asList("第01集-第10集", "第11集-第20集")}};
            for (Object[] c : cases) {
                int n = (Integer) c[0];
                // The leading 第00集 item has mEpisode 2010 and no link, and the expected names
                // exclude it.
                StringBuilder s = new StringBuilder("{\"item\":[{\"mEpisode\":\"2010\",\"mEpisodeName\":\"第00集\"}");
                List<String> names = new ArrayList<>();
                // Episodes are written from n down to 1 while names are built ascending, so the
                // assertion checks that the adapter puts them in order.
                for (int i = n; i > 0; i--) {
                    s.append(String.format(",{\"mEpisode\":\"201\",\"mEpisodeName\":\"第%02d集\",\"mBoxPlayLink\":\"%s\",\"mLinkPlayMethod\":\"1\"}", i, link));
                    names.add(0, String.format("第%02d集", i));
                }
                // handlingTvsInfoString takes the JSON text and the series id; settle lets the
                // list update before the adapter is read.
                m.invoke(a, s + "]}", "201");
                d.settle();
                TvEpisodeListViewAdapter<?> ad = ((TvEpisodeListView) getField(a, "mTvEpisodeListView")).mEpisodeListAdapter;
                assertEquals(names, ad.getChildrenList());
                assertEquals(c[1], ad.getParentList());
            }
            // A list with no playable episode for 201 raises the deleted-series dialog, and its 确定
            // returns to VideoListActivity.
            m.invoke(a, "{\"item\":[{\"mEpisode\":\"2010\",\"mEpisodeName\":\"第01集\"}]}", "201");
            d.settle();
            assertTrue(d.texts().contains("本电视剧已经删除，请欣赏其他电视剧！"));
            d.click("确定");
            assertTrue(d.top() instanceof VideoListActivity);
        } finally {
            d.stop();
        }
    }

    @Test
    public void recordUpdateUploadAndResume() throws Exception {
        // Both seeded records have id 201 but different styles. The series resumes from its own
        // record, not the film's 7000, and the film record must stay untouched through every
        // update.
        RuntimeEnvironment.getApplication().getSharedPreferences("olmovieTv.xml", Context.MODE_PRIVATE).edit().putString("stored_record", "["
                + "{\"uuid\":\"u\", \"style\":\"dianying\", \"id\":\"201\", \"recordPosition\":\"7000\", \"time\":\"1\"},"
                + "{\"uuid\":\"u\", \"style\":\"dianshiju\", \"id\":\"201\", \"tvPosition\":\"3\", \"tvName\":\"第04集\", \"recordPosition\":\"30000\", \"recordDuration\":\"150000\", \"time\":\"1\"}]").commit();
        AppDriver d = start();
        try {
            PlayerActivity a = open(d, "DPAD_RIGHT"); // the stored episode at the stored position
            // tvPosition 3 is the fourth episode, shown as 第04集 in the title.
            assertTrue(d.texts().contains("山城往事 第04集"));
            long pos = player(d).getCurrentPosition();
            // The 31000 bound allows for the playback that happens while waiting for the ready
            // state.
            assertTrue(pos + "", pos >= 30000 && pos < 31000);
            Method store = PlayerActivity.class.getDeclaredMethod("storeRecord", String.class, String.class, int.class, String.class, long.class, long.class);
            store.setAccessible(true);
            // 134999 of 150000 is just under 90%, while 135000 is exactly 90%. Both calls replace
            // the series record in the second slot with a fresh time, keeping two records in all.
            for (long at : new long[]{134999, 135000}) { // 89%, then 90%
                store.invoke(a, "dianshiju", "201", 4, "第05集", at, 150000L);
                d.settle();
                JSONArray r = records();
                assertEquals(2, r.size());
                assertEquals("7000", r.getJSONObject(0).getString("recordPosition"));
                JSONObject e = r.getJSONObject(1);
                assertEquals(asList(4, "第05集", at, 150000L), asList(e.getIntValue("tvPosition"), e.getString("tvName"),
                        e.getLongValue("recordPosition"), e.getLongValue("recordDuration")));
                assertNotEquals("1", e.getString("time"));
            }
            // One post after both calls: only the 90% store was sent.
            assertEquals(1, d.server.records.size());
            JSONObject posted = JSON.parseObject(d.server.records.get(0));
            assertEquals("dianshiju 201 135000 150000", posted.getString("style") + " " + posted.getString("id") + " "
                    + posted.getString("recordPosition") + " " + posted.getString("recordDuration"));
            // Film 202 has no earlier record, so it is appended as a third record, and at 95% it
            // is posted too.
            store.invoke(a, "dianying", "202", 0, "", 95000L, 100000L); // a film's first record among others, past 90%
            d.settle();
            assertEquals(3, records().size());
            assertEquals(2, d.server.records.size());
            posted = JSON.parseObject(d.server.records.get(1));
            assertEquals("dianying 202 95000", posted.getString("style") + " " + posted.getString("id") + " " + posted.getString("recordPosition"));
        } finally {
            d.stop();
        }
    }
}
