/*
 * Seeds the stored_record preference with three records, opens the 历史 screen through AppDriver and
 * checks three things. Only records that carry a recordPosition are listed, the latest time comes
 * first, and each title is preceded by its progress text. Clicking a listed title opens
 * PlayerActivity on that video.
 */
package com.daltalin.olmovietv;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The header's 历史 lists the records with a position, newest first, with the percent watched; a click plays. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class HistoryTest {

    @Test
    public void historyFromTheVideoList() throws Exception {
        // storeRecord's format, oldest first; 102 was opened last but has no position yet
        RuntimeEnvironment.getApplication().getSharedPreferences("olmovieTv.xml", Context.MODE_PRIVATE).edit().putString("stored_record", "["
                + "{\"uuid\":\"u\", \"style\":\"dianying\", \"id\":\"104\", \"recordPosition\":\"3000\", \"recordDuration\":\"7200\", \"time\":\"1700000001000\"},"
                + "{\"uuid\":\"u\", \"style\":\"dianshiju\", \"id\":\"201\", \"tvPosition\":\"2\", \"tvName\":\"第03集\", \"recordPosition\":\"50\", \"recordDuration\":\"100\", \"time\":\"1700000002000\"},"
                + "{\"uuid\":\"u\", \"style\":\"dianying\", \"id\":\"102\", \"time\":\"1700000003000\"}]").commit();
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            d.launch();
            d.waitFor(3);
            d.click("历史");
            List<String> t = d.texts();
            // 102 has no recordPosition and is left out, and 201 (time ending 2000) comes before
            // 104 (ending 1000), the reverse of the stored order.
            assertEquals(Arrays.asList("山城往事", "欢乐假期"), SearchTest.shown(t));
            // The progress text is the entry just before its title in screen order; for the
            // series, the tvName 第03集 prefixes 50 of 100, which is 50%.
            assertEquals(t.indexOf("第03集观看至50%") + 1, t.indexOf("山城往事"));
            // 3000 of 7200 is 41.67%, shown as 41%, so the fraction is cut rather than rounded.
            assertEquals(t.indexOf("观看至41%") + 1, t.indexOf("欢乐假期"));
            d.click("欢乐假期");
            assertTrue(d.top() instanceof PlayerActivity);
            // The list passes link method "1" for this video on to the player.
            assertEquals("1", d.top().getIntent().getStringExtra("LINKMETHODString"));
            assertTrue(d.texts().contains("欢乐假期"));
        } finally {
            d.stop();
        }
    }
}
