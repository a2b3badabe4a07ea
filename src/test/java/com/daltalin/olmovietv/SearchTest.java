/*
 * Drives the search screen opened from the list's 搜索 header through AppDriver. shown filters the
 * screen texts down to the eight known titles in screen order, and typed checks both the keyboard
 * view's search text and the titles listed. Clicking keyboard letters narrows the results, a
 * letter that matches nothing raises a toast, and BACK takes the search text back to "X".
 * HistoryTest also uses shown.
 */
package com.daltalin.olmovietv;

import static org.junit.Assert.*;

import com.daltalin.olmovietv.component.search.CustomEasyTVKeyboard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** The header's 搜索 opens the search screen, typing narrows the list, BACK deletes, a result opens the player. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = AppDriver.TV)
public class SearchTest {
    static final List<String> TITLES = Arrays.asList("星际远航", "边境之战", "极速追击", "欢乐假期", "午夜回声", "海边的夏天", "山城往事", "小小画家");
    /**
     * Expected results for the letter X, in screen order.
     */
    private static final List<String> X = Arrays.asList("星际远航", "海边的夏天", "小小画家");

    /** The video titles among the screen's texts, in screen order. */
    static List<String> shown(List<String> texts) {
        List<String> list = new ArrayList<>(texts);
        // retainAll keeps the copy's order, so the result follows the screen's order with only
        // titles from TITLES left.
        list.retainAll(TITLES);
        return list;
    }

    private static void typed(AppDriver d, String text, List<String> titles) {
        List<String> t = d.texts();
        assertEquals(text, ((CustomEasyTVKeyboard) d.top().findViewById(R.id.customInputView)).getSearchText());
        assertEquals(titles, shown(t));
    }

    @Test
    public void searchFromTheVideoList() throws Exception {
        AppDriver d = new AppDriver("serverAddress.md");
        try {
            d.launch();
            d.waitFor(3);
            d.click("搜索");
            List<String> all = shown(d.texts());
            assertTrue(all.containsAll(TITLES));
            d.click("X");
            typed(d, "X", X);
            d.click("Y");
            // "Y" after "X" matches nothing; the toast appears among the driver's texts as a
            // "toast: " entry.
            assertTrue(d.texts().contains("toast: 搜索为空"));
            // After BACK, the search text is "X" again with its three results.
            d.key("BACK");
            typed(d, "X", X);
            d.click("海边的夏天");
            assertTrue(d.top() instanceof PlayerActivity);
            assertEquals("1", d.top().getIntent().getStringExtra("LINKMETHODString"));
            assertTrue(d.texts().contains("海边的夏天"));
            // The first BACK leaves the player, the second clears the search text so the full list
            // returns, and the third leaves search.
            d.key("BACK");
            d.key("BACK");
            typed(d, "", all);
            d.key("BACK");
            assertTrue(d.top() instanceof VideoListActivity);
        } finally {
            d.stop();
        }
    }
}
