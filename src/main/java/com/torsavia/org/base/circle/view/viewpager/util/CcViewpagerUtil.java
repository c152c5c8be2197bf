/*
 * Builds an image carousel in a given ViewPager. initVps makes one ImageView per URL, loaded
 * through the image loader, plus one indicator dot per page; it then installs an adapter over
 * those views and keeps the selected dot in step through a page listener. With auto scroll on and
 * at least two images, a main-thread Handler task advances one page per interval and wraps back to
 * the first. Image clicks report their page index to the optional listener. initVps can run again
 * because it first cancels the timer and clears the old views and dots.
 */
package com.torsavia.org.base.circle.view.viewpager.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsavia.org.base.circle.util.CcImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图（广告）ViewPager工具：按图片地址生成页面和指示点，可自动轮播，点击回调页面序号
 */
public class CcViewpagerUtil {

    public interface OnAdItemClickListener {
        /**
         * @param position 点击的页面序号
         */
        void onItemClick(View v, int position);
    }

    private Context context;
    private ViewPager viewPager;
    private CcImageLoaderUtil imageLoaderUtil;
    private boolean isAutoScroll;
    /**
     * Pages and dots are built together in initVps, so index i in both lists belongs to the same
     * URL.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private OnAdItemClickListener onAdItemClickListener;
    /**
     * The main-looper handler runs scrollTask on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Default of 5 seconds, changed only by a positive second argument to initVps.
     */
    private long intervalMillis = 5000;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page the task only re-posts itself. With 3 pages, page 2 moves to
            // (2+1)%3 = 0.
            if (imageViews.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
            }
            // Re-posts itself, so the cycle continues until a later initVps removes it.
            handler.postDelayed(this, intervalMillis);
        }
    };

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectDot(position);
        }
    };

    /**
     * @param isAutoScroll 是否自动轮播
     */
    public CcViewpagerUtil(Context context, ViewPager viewPager, CcImageLoaderUtil imageLoaderUtil, boolean isAutoScroll) {
        this.context = context;
        this.viewPager = viewPager;
        this.imageLoaderUtil = imageLoaderUtil;
        this.isAutoScroll = isAutoScroll;
    }

    /**
     * 生成轮播页面
     *
     * @param urls         图片地址
     * @param dotsLayout   放指示点的布局
     * @param defaultIndex 默认显示的页面
     * @param second       自动轮播的间隔（秒）
     * @param dotResId     指示点的背景（selector，当前页为selected状态）
     */
    public void initVps(List<String> urls, LinearLayout dotsLayout, int defaultIndex, int second, int dotResId) {
        // Stops any running cycle before the lists change, so scrollTask never sees half-built
        // pages.
        handler.removeCallbacks(scrollTask);
        imageViews.clear();
        dots.clear();
        dotsLayout.removeAllViews();
        if (second > 0) {
            // The long multiplication avoids int overflow; 3 gives 3000 ms.
            intervalMillis = second * 1000L;
        }
        // 8dp dot size in pixels, which is 24px at density 3. The margins of half that size on
        // each side leave 8dp between dots.
        int dotSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.size(); i++) {
            // Copied into a final local so each click listener reports its own page index.
            final int index = i;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoaderUtil.display(urls.get(i), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdItemClickListener != null) {
                        onAdItemClickListener.onItemClick(v, index);
                    }
                }
            });
            imageViews.add(imageView);

            View dot = new View(context);
            dot.setBackgroundResource(dotResId);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            dotsLayout.addView(dot, lp);
            dots.add(dot);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, so a view matches only its own page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager adds and removes the same stored ImageView each time, so a page keeps
                // the image already loaded into it.
                View view = imageViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Removing first keeps a repeated initVps from registering the listener twice.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // An out-of-range index falls back to page 0; defaultIndex 5 with 3 images shows page 0.
        int current = defaultIndex >= 0 && defaultIndex < imageViews.size() ? defaultIndex : 0;
        viewPager.setCurrentItem(current);
        // Set explicitly, because setCurrentItem may not fire onPageSelected for a page that is
        // already current.
        selectDot(current);
        // The first automatic move happens one full interval after setup.
        if (isAutoScroll && imageViews.size() > 1) {
            handler.postDelayed(scrollTask, intervalMillis);
        }
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // For a valid position exactly one dot is selected, and the dot drawable's selected
            // state marks it.
            dots.get(i).setSelected(i == position);
        }
    }

    public void setOnAdItemClickListener(OnAdItemClickListener onAdItemClickListener) {
        this.onAdItemClickListener = onAdItemClickListener;
    }
}
