/*
 * Wraps the global Universal Image Loader in a lazily created single instance that configures the
 * loader once and shows network or local-file images in an ImageView. The loading, empty-URI and
 * failure placeholders live in one shared options object, which the display calls that take
 * resource ids rebuild each time. The overloads that take a listener reuse whatever options were
 * built last.
 */
package com.torsavia.org.base.circle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CcImageLoaderUtil {
    static CcImageLoaderUtil ccImageLoaderUtil;

    /**
     * Kept as a field so every later build reuses the caching, EXIF, scale and bitmap settings
     * applied in init.
     */
    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
    public ImageLoader imageLoader;
    DisplayImageOptions options;
    static final int image_default = R.mipmap.defaultpannel;

    static final int image_empty = R.mipmap.defaultpannel;

    static final int image_error = R.mipmap.defaultpannel;

    /**
     * The first call constructs the loader and runs init so options is non-null; later calls
     * return that same instance.
     */
    public static CcImageLoaderUtil getIns(Context ctx) {
        if (ccImageLoaderUtil == null) {
            ccImageLoaderUtil = new CcImageLoaderUtil();
            ccImageLoaderUtil.init();
        }
        return ccImageLoaderUtil;
    }

    /**
     * Configures the process-wide ImageLoader with five worker threads at slightly below normal
     * priority, a weak-reference memory cache and an unbounded disk cache in the app's cache
     * directory.
     */
    public CcImageLoaderUtil() {
        imageLoader = ImageLoader.getInstance();
        final File cacheDir = StorageUtils.getCacheDirectory(CirCleApplication.getIns().getApplicationContext(), true);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(CirCleApplication.getIns().getApplicationContext())
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple()).build();
        imageLoader.init(config);
    }

    /**
     * Builds the starting options: the default placeholder everywhere, memory and disk caching,
     * EXIF orientation, exact scaling and RGB_565 bitmaps, which use two bytes per pixel instead
     * of ARGB_8888's four.
     */
    private void init() {
        options = builder
                .showStubImage(R.mipmap.defaultpannel)
                .showImageForEmptyUri(R.mipmap.defaultpannel)
                .showImageOnFail(R.mipmap.defaultpannel).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Maps the count of ids to placeholders: one id covers all three cases, two give loading then
     * empty-and-failure, three set each in turn, and none or more than three use the default.
     */
    public void setDefaultImage(int... defaultImage) {
        switch (defaultImage.length) {
            case 1:
                if (defaultImage[0] == 0) {
                    options = builder.showStubImage(R.mipmap.defaultpannel)
                            .showImageForEmptyUri(R.mipmap.defaultpannel)
                            .showImageOnFail(R.mipmap.defaultpannel)
                            .build();
                } else {
                    options = builder.showStubImage(defaultImage[0])
                            .showImageForEmptyUri(defaultImage[0])
                            .showImageOnFail(defaultImage[0])
                            .build();
                }
                break;
            // For example, ids A and B show A while loading and B for an empty URI or a failed
            // load.
            case 2:
                options = builder.showStubImage(defaultImage[0])
                        .showImageForEmptyUri(defaultImage[1])
                        .showImageOnFail(defaultImage[1])
                        .build();
                break;
            case 3:
                options = builder.showStubImage(defaultImage[0])
                        .showImageForEmptyUri(defaultImage[1])
                        .showImageOnFail(defaultImage[2])
                        .build();
                break;
            default:
                options = builder.showStubImage(R.mipmap.defaultpannel)
                        .showImageForEmptyUri(R.mipmap.defaultpannel)
                        .showImageOnFail(R.mipmap.defaultpannel)
                        .build();
                break;
        }
    }

    /**
     * Rebuilds options from the given ids before loading, so calling with no ids resets the
     * placeholders to the default.
     */
    public void display(String imgurl, ImageView imageView, int... image_default) {
        setDefaultImage(image_default);
        ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader.displayImage(imgurl, imageView, options, animateFirstListener);
    }

    /**
     * Uses the options left by the last id-taking call, or those from init if none has run.
     */
    public void display(String imgurl, ImageView imageView, SimpleImageLoadingListener animateFirstListener) {
        imageLoader.displayImage(imgurl, imageView, options, animateFirstListener);
    }

    public void displayLocPath(String imgurl, ImageView imageView, int... image_default) {
        setDefaultImage(image_default);
        ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imgurl), imageView, options, animateFirstListener);
    }

    public void displayLocPath(String imgurl, ImageView imageView, SimpleImageLoadingListener animateFirstListener) {
        imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imgurl), imageView, options, animateFirstListener);
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so shown URIs are remembered across all listener instances for the life of the
         * process, with one entry added per distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap skips the fade and leaves the URI unrecorded, so a later successful
            // load still animates.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Runs a 500 ms fade-in, after which the URI is recorded so repeat displays
                    // appear at once.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
