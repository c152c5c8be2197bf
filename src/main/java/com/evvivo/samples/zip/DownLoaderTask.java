/*
 * Downloads one file over HTTP to a local path on a background thread, reports byte progress to an
 * optional dialog, then reports the outcome to WKZipService. On success the service gets
 * doZipExtractorWork(code); on failure it gets setDbUpdating(false). AsyncTask runs onPreExecute,
 * doInBackground, onProgressUpdate and onPostExecute, with all but doInBackground on the main
 * thread.
 */
package com.evvivo.samples.zip;

import android.os.AsyncTask;

import com.torsavia.org.base.circle.view.dialog.DownLoadProgressDialog;
import com.torsavia.org.base.util.XLogUtil;
import com.evvivo.samples.service.WKZipService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载数据压缩包到本地文件, 完成后交给 WKZipService 解压
 */
public class DownLoaderTask extends AsyncTask<Void, Integer, Boolean> {
    private static final String TAG = "AR_DownLoaderTask";

    private final String url;
    private final String outFile;
    private final String fileName;
    private final WKZipService service;
    private final DownLoadProgressDialog pd;
    private final int code;

    /**
     * @param url      下载地址
     * @param outFile  保存的文件 (完整路径)
     * @param fileName 文件名
     * @param service  下载完成后调用 doZipExtractorWork(code)
     * @param pd       进度框, 可为 null
     * @param code     解压类型 (1: DB)
     */
    public DownLoaderTask(String url, String outFile, String fileName, WKZipService service, DownLoadProgressDialog pd, int code) {
        this.url = url;
        this.outFile = outFile;
        this.fileName = fileName;
        this.service = service;
        this.pd = pd;
        this.code = code;
    }

    @Override
    protected void onPreExecute() {
        if (pd != null) {
            pd.setMessage("正在下载 " + fileName);
            pd.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connection waits at most 10 s and each read at most 30 s; a timeout throws into
            // the catch below, which deletes the partial file.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(30 * 1000);
            // Only status 200 counts as success; any other code returns false before the output
            // file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                XLogUtil.E(TAG, "下载失败: " + url + " " + connection.getResponseCode());
                return false;
            }
            // getContentLength returns -1 when the server sends no length, and onProgressUpdate
            // then leaves the bar alone.
            int length = connection.getContentLength();
            File file = new File(outFile);
            // Creates any missing parent directories so that FileOutputStream can open the file.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int count = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count += n;
                // Publishes the bytes read so far and the total; after three full 8 KB reads,
                // count is 24576.
                publishProgress(count, length);
            }
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // 下载不完整的文件删除, 下次重新下载
            new File(outFile).delete();
            return false;
        } finally {
            // Streams are closed whether the copy succeeded or threw; close errors are ignored so
            // that disconnect still runs.
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the bytes read and values[1] the total; with an unknown length of -1 the
        // dialog is not changed.
        if (pd != null && values[1] > 0) {
            pd.setMax(values[1]);
            pd.setProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (pd != null) {
            pd.dismiss();
        }
        // doInBackground returns only true or false, so unboxing here never meets null.
        if (result) {
            service.doZipExtractorWork(code);
        } else {
            service.setDbUpdating(false);
        }
    }
}
