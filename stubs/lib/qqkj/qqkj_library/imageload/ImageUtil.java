// Stand-in for qqkj_library's ImageUtil (in-house library, not served): only the members this app calls.
package qqkj.qqkj_library.imageload;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * Loads web and local images into ImageViews through Universal Image Loader. "none" shows the
 * image as it is, "round" crops it to a circle; a default resource is shown while loading, for an
 * empty address and on failure.
 */
public class ImageUtil {

    private static ImageUtil ins;

    public static synchronized ImageUtil getIns() {
        if (ins == null) {
            ins = new ImageUtil();
        }
        return ins;
    }

    public void _load_http_image_none(String url, ImageView view) {
        display(url, view, options(0, false));
    }

    public void _load_http_image_none(String url, ImageView view, int defaultResId) {
        display(url, view, options(defaultResId, false));
    }

    public void _load_http_image_round(String url, ImageView view, int defaultResId) {
        display(url, view, options(defaultResId, true));
    }

    public void _load_sdcard_image_none(String path, ImageView view) {
        display(path == null ? null : ImageDownloader.Scheme.FILE.wrap(path), view, options(0, false));
    }

    public void _load_sdcard_image_none(String path, ImageView view, int defaultResId) {
        display(path == null ? null : ImageDownloader.Scheme.FILE.wrap(path), view, options(defaultResId, false));
    }

    private DisplayImageOptions options(int defaultResId, boolean round) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);
        if (defaultResId != 0) {
            builder.showImageOnLoading(defaultResId)
                    .showImageForEmptyUri(defaultResId)
                    .showImageOnFail(defaultResId);
        }
        if (round) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        return builder.build();
    }

    private void display(String uri, ImageView view, DisplayImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        loader.displayImage(uri, view, options);
    }
}
