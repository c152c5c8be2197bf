/*
 * Loads, resizes, rotates and encodes bitmaps for the app's picture handling. Local files are
 * decoded through decodeSampled, which first reads only the image bounds and then decodes at a
 * power-of-two sample size, so large photos never load at full size. An upload path can read the
 * EXIF angle with readPictureDegree and pass it to revitionImageSize, which samples, rotates
 * through rotateBitmap and writes a JPEG. Methods with a recycle flag free the source bitmap only
 * when a new bitmap was produced, so the returned one stays usable.
 */
package com.torsavia.org.base.circle.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片处理工具类
 */
public class CcImageUtil {

    /**
     * 读取本地图片，按屏幕大小采样，避免原图过大
     */
    public static Bitmap readBitmap(String path) {
        // Uses the longer screen side as both limits, so the cap does not depend on orientation: a
        // 1080x1920 screen caps each side at 1920.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        return decodeSampled(path, max, max);
    }

    /**
     * 旋转图片
     *
     * @param degree  旋转角度
     * @param recycle 是否回收原图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree, boolean recycle) {
        // A multiple of 360, including 0 and -360, returns the input itself, and nothing is
        // recycled.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may hand back the same object, so the source is recycled only when a
        // distinct result exists.
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 按比例缩放图片，使其完整显示在 width x height 的区域内
     *
     * @param recycle 是否回收原图
     */
    public static Bitmap getBitmapByScreen(Bitmap bitmap, int width, int height, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        // The scale can exceed 1, so small images are enlarged; fitting 1000x500 into 500x500
        // gives 0.5 and a 500x250 result.
        float scale = getMaxScale(width, height, bitmap.getWidth(), bitmap.getHeight());
        // Rounding can reach zero for a very thin image, so each side is kept at least 1 pixel.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createScaledBitmap(bitmap, w, h, true);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 图片完整放入 viewWidth x viewHeight 区域时可用的最大缩放比例
     */
    public static float getMaxScale(int viewWidth, int viewHeight, int imageWidth, int imageHeight) {
        // Zero or negative image sizes yield 1 rather than dividing by zero.
        if (imageWidth <= 0 || imageHeight <= 0) {
            return 1;
        }
        // Takes the smaller of the two ratios so that both sides fit.
        return Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
    }

    /**
     * 压缩图片：按 maxWidth x maxHeight 采样，旋转 degree 度后以JPEG存到 targetPath
     */
    public static void revitionImageSize(String path, String targetPath, int maxWidth, int maxHeight, int degree)
            throws IOException {
        Bitmap bitmap = decodeSampled(path, maxWidth, maxHeight);
        if (bitmap == null) {
            throw new IOException("can not decode " + path);
        }
        // rotateBitmap recycles the sampled bitmap if it creates a rotated copy, so only the
        // result is used below.
        bitmap = rotateBitmap(bitmap, degree, true);
        File file = new File(targetPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The bitmap is recycled in finally, so it is unusable after this method whether or
            // not writing succeeds.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    /**
     * 读取图片的旋转角度（Exif信息），读取不到时为0
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotations are mapped; flipped or transposed orientations and a
            // missing tag yield 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * bitmap转为PNG字节数组
     *
     * @param needRecycle 转换后是否回收bitmap
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 下载网络图片并缩放为 width x height
     */
    public static Bitmap getBitmap(String url, int width, int height) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 10 seconds, which reaches the caller as an
        // IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoInput(true);
        Bitmap bitmap;
        InputStream in = conn.getInputStream();
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
            conn.disconnect();
        }
        if (bitmap == null) {
            throw new IOException("can not decode " + url);
        }
        // Scales to exactly width x height without keeping the aspect ratio.
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 按不超过 maxWidth x maxHeight 采样解码本地图片
     */
    private static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            // Doubles the sample until both sides fit. With 4000x3000 and a limit of 1920, a
            // sample of 2 still leaves the width at 2000, and 4 gives 1000x750, so the result can
            // be well under the limit. A non-positive limit skips sampling.
            while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }
}
