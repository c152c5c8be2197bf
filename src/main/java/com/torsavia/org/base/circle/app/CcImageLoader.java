/*
 * Loads local image files into ImageViews on a fixed set of worker threads that drain one shared
 * task deque. Decoded bitmaps go into an LRU cache sized to an eighth of the heap limit and are
 * posted back to the main thread. A view may be reused for another path, so the path is stored as
 * the view's tag and checked before decoding and again before display; only the latest request for
 * a view is shown.
 */
package com.torsavia.org.base.circle.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 本地图片异步加载：按 ImageView 的大小压缩解码，内存缓存，任务按 FIFO 或 LIFO 顺序执行
 * （列表快速滑动时 LIFO 先加载最新请求的图片）
 */
public class CcImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static CcImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final LinkedBlockingDeque<Runnable> mTasks = new LinkedBlockingDeque<Runnable>();
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    private Type mType;

    private CcImageLoader(int threadCount, Type type) {
        mType = type;
        // With a 256 MB heap limit the cache holds up to 32 MB. sizeOf counts bytes so the units
        // match; for example, a 100×100 ARGB_8888 bitmap counts 400 × 100 = 40,000.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }
        };
        // Workers are daemon threads that loop on a blocking take, so they do not keep the process
        // alive, and each ends only when interrupted.
        for (int i = 0; i < threadCount; i++) {
            Thread worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // mType is read on every take, so a later getInstance call with
                            // another Type also changes the order for tasks already queued.
                            Runnable task = mType == Type.LIFO ? mTasks.takeLast() : mTasks.takeFirst();
                            task.run();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "CcImageLoader-" + i);
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * 单例，第一次调用时的线程数生效
     */
    public static synchronized CcImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new CcImageLoader(threadCount, type);
        }
        // The thread count comes from the first call only, but the type is overwritten on every
        // call.
        mInstance.mType = type;
        return mInstance;
    }

    /**
     * 把本地路径的图片加载到 imageView；复用的 imageView 以最后一次请求的路径为准
     */
    public void loadImage(final String path, final ImageView imageView) {
        // Setting the tag first marks any task queued earlier for this view as stale.
        imageView.setTag(path);
        Bitmap bm = path == null ? null : mLruCache.get(path);
        if (bm != null) {
            imageView.setImageBitmap(bm);
            return;
        }
        // Clears whatever the reused view showed before; a null path stops here and leaves the
        // view empty.
        imageView.setImageBitmap(null);
        if (path == null) {
            return;
        }
        final int[] size = getImageViewSize(imageView);
        mTasks.add(new Runnable() {
            @Override
            public void run() {
                // Skips decoding if the view was given another path while the task waited.
                if (!path.equals(imageView.getTag())) {
                    return;
                }
                // Checked again because another task for the same path may have decoded it in the
                // meantime.
                Bitmap bitmap = mLruCache.get(path);
                if (bitmap == null) {
                    bitmap = decodeSampledBitmap(path, size[0], size[1]);
                    if (bitmap != null) {
                        mLruCache.put(path, bitmap);
                    }
                }
                final Bitmap result = bitmap;
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The tag is checked again on the main thread, because the view may have
                        // been rebound after decoding. A null bitmap from an unreadable file
                        // leaves the view empty.
                        if (result != null && path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static int[] getImageViewSize(ImageView imageView) {
        DisplayMetrics dm = imageView.getContext().getResources().getDisplayMetrics();
        int width = imageView.getWidth();
        int height = imageView.getHeight();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to the screen size,
        // just like an unmeasured view.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (width <= 0) {
            width = dm.widthPixels;
        }
        if (height <= 0) {
            height = dm.heightPixels;
        }
        return new int[]{width, height};
    }

    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // For example, a 4000×3000 image for a 1000×1000 view gives ratios 4 and 3, so
        // inSampleSize is 4 and about 1000×750 is decoded. An image that already fits keeps a
        // sample size of 1.
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            int widthRatio = Math.round(options.outWidth * 1.0f / reqWidth);
            int heightRatio = Math.round(options.outHeight * 1.0f / reqHeight);
            inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
