/*
 * A banner carousel view that sizes its advert container from the screen width and fetches a list
 * of Banner items through baseInterface. On the handler's thread it reads each item's image URL by
 * reflection and hands the URLs to CcViewpagerUtil, which builds the pages and dots. Page clicks
 * are passed to OnBannerItemClick with the matching Banner. listAd, listUrl and picUrlFiledName
 * are shared between setBannerData and updateUi, so a new fetch replaces what the next update and
 * later clicks use.
 */
package com.torsavia.org.base.circle.view.viewgroup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsavia.org.BaseInterface;
import com.torsavia.org.BaseInterfaceImpl;
import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.torsavia.org.base.circle.view.viewpager.util.CcViewpagerUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.model.Banner;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class BannerLayout extends AutoRelativeLayout {
    static final int DEFAULT_SECOND = 5;
    static final String DEFAULT_PICFIELD = "bannerPic";//实体中的图片URL对应的字段名
    BaseInterface baseInterface = new BaseInterfaceImpl();
    /**
     * Set by setBannerData before each fetch and read by updateUi to choose which getter to call
     * on every item.
     */
    String picUrlFiledName = "";
    private List<View> dots = new ArrayList<>();
    //轮播数据集合
    List<Banner> listAd = new ArrayList<>();
    /**
     * setImageWH resizes these views, and ScrollTask wraps currentItem by this list's size.
     */
    List<ImageView> imageViews = new ArrayList<>();
    public CcViewpagerUtil adViewpagerUtil;
    CommomUtil commomUtil;
    ViewPager viewPager;
    LinearLayout load, advert;
    ScheduledExecutorService scheduledExecutorService;
    /**
     * The page index that ScrollTask advances and handlerForViewPage applies to the pager.
     */
    int currentItem = 0;
    CirCleApplication App = CirCleApplication.getIns();
    List<String> listUrl = new ArrayList<>();
    Context context;
    /**
     * Taken from CommomUtil at construction; every width and height below is computed from it.
     */
    int screenWidth, screenHeight;
    OnBannerItemClick onBannerItemClick;

    public BannerLayout(Context context) {
        super(context, null);
        this.context = context;
        onCreate();
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        onCreate();
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        onCreate();
    }

    @SuppressLint("NewApi")
    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        onCreate();
    }

    /**
     * 定义点击轮播子项的接口
     *
     * @param <T>
     */
    public interface OnBannerItemClick<T> {
        void onClick(T t);
    }

    public void setOnBannerItemClick(OnBannerItemClick onBannerItemClick) {
        this.onBannerItemClick = onBannerItemClick;
    }

    /**
     * Every constructor ends here, so the screen width is read and the layout is inflated and its
     * child views looked up before any data is set.
     */
    private void onCreate() {
        commomUtil = CommomUtil.getIns(context);
        screenWidth = commomUtil.screenWidth;
        init();
    }

    /**
     * Inflates view_banner with this layout as its parent, then looks up the pager, the load
     * container that receives the dots, and the advert container.
     */
    public void init() {
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        viewPager = findViewById(R.id.vp);
        load = findViewById(R.id.load);
        advert = findViewById(R.id.advert);
        adViewpagerUtil = new CcViewpagerUtil(context, viewPager, commomUtil.imageLoaderUtil, true);
    }

    /**
     * The division happens before the multiplication, so a 1080 px width gives 1080 / 16 = 67 and
     * a height of 67 × 9 = 603.
     */
    public void resetSize() {
        ViewGroup.LayoutParams params = advert.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth / 16 * 9;
        advert.setLayoutParams(params);
    }

    /**
     * Only the first picName is used; with none given, the field name "bannerPic" is used. A
     * non-null result clears the old items, image views, dots and load's child views before the
     * new list is posted to updateUi, even when that list is empty.
     */
    public void setBannerData(String params, Object object, String... picName) {
        resetSize();
        if (picName.length > 0) {
            picUrlFiledName = picName[0];
        } else {
            picUrlFiledName = DEFAULT_PICFIELD;
        }
        baseInterface.getCcObjectList("", params, object, new CcHandler() {
            public void hasNoNet() {
            }

            public void dealMessage(Message msg) {
                if (msg.obj != null) {
                    listAd.clear();
                    imageViews.clear();
                    dots.clear();
                    load.removeAllViews();
                    // Assumes msg.obj is a List of Banner; any other element type fails only
                    // later, at a cast or in reflection.
                    listAd = (List<Banner>) msg.obj;
                    updateUi.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Unlike the varargs overload, a null or empty picName falls back to "bannerPic". The refresh
     * widget is completed for every message this handler receives, after the base handling runs.
     */
    public void setBannerData(String params, Object object, String picName, final PullToRefreshBase pullToRefreshBase) {
        resetSize();
        if (CcStringUtil.checkNotEmpty(picName)) {
            picUrlFiledName = picName;
        } else {
            picUrlFiledName = DEFAULT_PICFIELD;
        }
        baseInterface.getCcObjectList("", params, object, new CcHandler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                pullToRefreshBase.onRefreshComplete();
            }

            public void hasNoNet() {
            }

            public void dealMessage(Message msg) {
                if (msg.obj != null) {
                    listAd.clear();
                    imageViews.clear();
                    dots.clear();
                    load.removeAllViews();
                    listAd = (List<Banner>) msg.obj;
                    // An empty result still clears the previous banners and dots but skips the
                    // rebuild.
                    if (listAd.size() > 0) {
                        updateUi.sendEmptyMessage(0);
                    }
                }
            }
        });

    }

    /**
     * Builds the URL list from listAd in order, so a click position maps straight back to
     * listAd.get(position).
     */
    private Handler updateUi = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //UI操作
            listUrl.clear();
            for (Object object : listAd) {
                listUrl.add(getFiledValue(picUrlFiledName, object));
            }
            // The load container was emptied before posting, so the dots built for the new URLs do
            // not pile up on old ones.
            adViewpagerUtil.initVps(listUrl, load,
                    0, 5, R.drawable.banner_dot_selector);
            // The listener is replaced on each update and reads listAd when clicked, so the
            // position indexes the most recently delivered list.
            adViewpagerUtil.setOnAdItemClickListener(new CcViewpagerUtil.OnAdItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (onBannerItemClick!=null){
                        onBannerItemClick.onClick(listAd.get(position));
                    }
                }
            });
        }
    };


    /**
     * Matches a field declared on the runtime class by its exact name, then calls a declared
     * method whose name equals "get" plus that name, ignoring case. For example, field bannerPic
     * matches getBannerPic. Inherited members are not searched, and no match or an invocation
     * failure returns "".
     */
    private String getFiledValue(String filedName, Object object) {
        String value = "";
        Field[] fields = object.getClass().getDeclaredFields();
        Method[] methods = object.getClass().getDeclaredMethods();
        for (Field field : fields) {
            if (field.getName().equals(filedName)) {
                String methodName = "get" + field.getName();
                for (Method method : methods) {
                    if (method.getName().toLowerCase().equals(methodName.toLowerCase())) {
                        try {
                            Object result = method.invoke(object);
                            // A getter that returns null leaves "".
                            value = result == null ? "" : result.toString();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Only the first matching method is invoked.
                        break;
                    }
                }
                break;
            }
        }
        return value;
    }

    /**
     * 根据源图比例设置轮播图大小  w*h
     */
    public void setImageWH(int w, int h) {
        for (ImageView imageView : imageViews) {
            ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
            imageParams.width = screenWidth;
            imageParams.height = screenWidth / w * h;
            imageView.setLayoutParams(imageParams);
        }
        ViewGroup.LayoutParams params = advert.getLayoutParams();
        params.width = screenWidth;
        params.height = screenWidth / w * h;
        advert.setLayoutParams(params);
    }

    /**
     * Computes the next index under the viewPager lock and leaves the page change to
     * handlerForViewPage, which runs on that handler's looper thread. With 3 image views, index 2
     * wraps to 0; an empty list makes the modulo throw.
     */
    private class ScrollTask implements Runnable {
        public void run() {
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % (imageViews.size());
                handlerForViewPage.obtainMessage().sendToTarget();
            }
        }

    }

    /**
     * Created without a Looper argument, so it runs on the thread that built this view and applies
     * the index ScrollTask chose.
     */
    private Handler handlerForViewPage = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }

        ;
    };
}
