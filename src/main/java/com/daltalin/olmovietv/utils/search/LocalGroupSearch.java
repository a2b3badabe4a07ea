package com.daltalin.olmovietv.utils.search;

import com.daltalin.olmovietv.module.VideoInfo;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Searches the local video list: a title matches when it, or the pinyin initials of its Chinese
 * characters, holds the typed text, whatever the case.
 */
public class LocalGroupSearch {

    public static List<VideoInfo> searchGroup(CharSequence text, List<VideoInfo> list) {
        // Locale.ROOT keeps lowercasing independent of the device language. An empty key matches
        // every title, because contains("") is true.
        String key = text.toString().toLowerCase(Locale.ROOT);
        List<VideoInfo> result = new ArrayList<>();
        for (VideoInfo info : list) {
            // An entry without a title is searched as empty text, so only an empty key finds it.
            String title = info.getTitle() == null ? "" : info.getTitle().toLowerCase(Locale.ROOT);
            if (title.contains(key) || getInitials(title).contains(key)) {
                result.add(info);
            }
        }
        return result;
    }

    /** The first letter of each Chinese character's first reading; other characters as they are. */
    private static String getInitials(String title) {
        StringBuilder sb = new StringBuilder();
        for (char c : title.toCharArray()) {
            // This is null for characters without a Chinese reading. Those characters are appended
            // unchanged.
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            // A character with several readings contributes only its first reading's letter.
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : c);
        }
        return sb.toString();
    }
}
