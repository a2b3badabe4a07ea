/*
 * Checks LocalGroupSearch.searchGroup on four titles. search() wraps each title in a VideoInfo,
 * runs the search and maps the hits back to titles in their order, so each assertion lists the
 * titles matched.
 */
package com.daltalin.olmovietv.utils.search;

import static org.junit.Assert.assertEquals;

import com.daltalin.olmovietv.module.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LocalGroupSearchTest {

    private static List<String> search(String text, String... titles) {
        List<VideoInfo> list = new ArrayList<>();
        for (String t : titles) {
            VideoInfo v = new VideoInfo();
            v.setTitle(t);
            list.add(v);
        }
        List<String> found = new ArrayList<>();
        for (VideoInfo v : LocalGroupSearch.searchGroup(text, list)) found.add(v.getTitle());
        return found;
    }

    @Test
    public void searchGroup() {
        String[] titles = {"星际远航", "边境之战", "海边的夏天", "Star Trek 2"};
        assertEquals(Arrays.asList("星际远航"), search("jy", titles)); // initials inside the title
        assertEquals(Arrays.asList("边境之战"), search("BJZ", titles)); // initials, upper case
        assertEquals(Arrays.asList("边境之战", "海边的夏天"), search("边", titles)); // text
        // Latin text matches as a substring regardless of case: "ar trek 2" lies inside "Star Trek
        // 2".
        assertEquals(Arrays.asList("Star Trek 2"), search("aR tREK 2", titles)); // Latin text, any case
        assertEquals(Arrays.asList(), search("XZ", titles));
    }
}
