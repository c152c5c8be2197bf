/*
 * Reads an input stream to its end into a byte array.
 */
package com.torsavia.org.base.circle.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流相关工具类
 */
public class CcStreamUtil {

    /**
     * 读取输入流的全部内容
     */
    public static byte[] stream2bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Reads in 4 KB chunks until read returns -1; the stream is not closed here, so the caller
        // must close it.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
