/*
 * Gzip-compresses a byte array in memory. It returns null for null or empty input and for any
 * failure during compression.
 */
package com.dalneno.http.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <p><b>Summary:</b><br/>
 * gzip压缩工具类
 *
 */
public class GzipUtils {

    //=================gzip 压缩=====================

    public static byte[] compress(byte[] data) {
        byte[] compressed = null;
        if (data == null || data.length == 0) {
            return compressed;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(bos);
            gzipOutputStream.write(data);
            // Closing the gzip stream writes its trailer first, so the toByteArray call below sees
            // a complete gzip stream; reading before close would give truncated output.
            gzipOutputStream.close();

            compressed = bos.toByteArray();
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return compressed;
    }
}
