/*
 * Downloads a file over HttpURLConnection into a fixed apk subdirectory of external storage,
 * streaming it in 8 KB chunks and reporting the bytes written so far to an optional
 * ProgressDialog. The connection is disconnected in a finally block even when the download fails.
 * It blocks the calling thread, so it has to be called off the main thread.
 */
package com.torsavia.org.base.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包
 */
public class DownLoadManager {

    /**
     * 下载文件到SD卡的 tangtown/apk 目录，下载过程中更新进度条
     *
     * @param path 文件地址
     * @param pd   进度条对话框（max 为文件字节数，progress 为已下载字节数）
     * @return 下载好的文件
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        // 10 s to connect, 30 s of silence allowed between reads.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: " + conn.getResponseCode() + " " + path);
            }
            int length = conn.getContentLength();
            // Content length is -1 when the server does not send it; the dialog's max is then left
            // as it was.
            if (pd != null && length > 0) {
                pd.setMax(length);
            }
            File dir = new File(Environment.getExternalStorageDirectory(), "tangtown" + File.separator + "apk");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is the last path segment with any query cut off, and anything not ending in
            // .apk is saved as update.apk. Example: a/b/app.apk?t=5 gives app.apk.
            String name = path.substring(path.lastIndexOf('/') + 1);
            int query = name.indexOf('?');
            if (query >= 0) {
                name = name.substring(0, query);
            }
            if (!name.endsWith(".apk")) {
                name = "update.apk";
            }
            // An existing file with that name is overwritten, since FileOutputStream truncates by
            // default.
            File file = new File(dir, name);
            InputStream is = conn.getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                int total = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    if (pd != null) {
                        pd.setProgress(total);
                    }
                }
                fos.flush();
            } finally {
                fos.close();
                is.close();
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }
}
