/*
 * Converts text to and from gzip-compressed Base64. For empty or null input, and whenever an
 * IOException occurs, both methods return null.
 */
package com.daltalin.olmovietv.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    public static String decompressForGzip(String gzip) {

        if (TextUtils.isEmpty(gzip)) {
            return null;
        }

        // Invalid Base64 makes this throw IllegalArgumentException, which the IOException catch
        // below does not catch.
        byte[] compressed = Base64.decode(gzip, Base64.DEFAULT);
        try {
            // 解压缩
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(compressed);
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int len;
            // The loop stops when read returns -1 at the end of the stream. It copies at most 256
            // bytes per pass.
            while ((len = ungzip.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, len);
            }

            ungzip.close();
            in.close();
            out.close();
            // Both this toString and getBytes in compressForGzip use the platform default charset,
            // so a round trip on one device gives back the same text.
            return out.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gzip compress, returned as Base64 text
     */
    public static String compressForGzip(String normal) {

        if (TextUtils.isEmpty(normal)) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(bos);
            gos.write(normal.getBytes());
            gos.close();

            byte[] compressed = bos.toByteArray();
            bos.flush();
            bos.close();
            // Base64.DEFAULT inserts line breaks in long output. decompressForGzip decodes with
            // the same flag, so it accepts them.
            return Base64.encodeToString(compressed, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
