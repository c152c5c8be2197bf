// Stand-in for SmartRefreshLayout 1.0.x (not served): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Holds one content child with a header above it and a footer below it. Pulling the content down
 * past the header's height (when it cannot scroll up) starts a refresh, pulling it up past the
 * footer's height (when it cannot scroll down) starts a load-more; autoRefresh/autoLoadmore do the
 * same from code. The listener is called at once; finishRefresh/finishLoadmore end the state.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mEnableNestedScroll = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private RefreshState mState = RefreshState.None;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final int mDefaultDistance;
    private float mTouchY;
    private boolean mDragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A header or footer may be declared as a child in the layout; otherwise the classic ones are used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (mFooter == null && child instanceof RefreshFooter) {
                mFooter = (RefreshFooter) child;
            }
        }
        if (mHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (mFooter == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
    }

    // ---------------------------------------------------------------- RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            // Only the first colour id is used here, and only as a plain background for the header
            // and footer views; the library instead hands the colours to the header and footer to
            // apply themselves.
            int color = getResources().getColor(colorIds[0]);
            if (mHeader != null) {
                mHeader.getView().setBackgroundColor(color);
            }
            if (mFooter != null) {
                mFooter.getView().setBackgroundColor(color);
            }
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enable) {
        // This stub stores the flag, but nothing in it ever reads it, so nested scrolling children
        // get no handling here, unlike the library, which lets them pull the header and footer.
        mEnableNestedScroll = enable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null && mHeader.getView().getParent() == this) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        if (header.getView().getParent() == null) {
            addView(header.getView(), 0, new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter != null && mFooter.getView().getParent() == this) {
            removeView(mFooter.getView());
        }
        mFooter = footer;
        if (footer.getView().getParent() == null) {
            addView(footer.getView(), new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState != RefreshState.None || !mEnableLoadmore) {
            return false;
        }
        startLoadmore();
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Refreshing) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore(int delayed) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    @Override
    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    // ---------------------------------------------------------------- state

    private void startRefresh() {
        moveSpinner(headerHeight());
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        moveSpinner(-footerHeight());
        setState(RefreshState.Loading);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.onStateChanged(this, old, state);
        }
        if (mFooter != null) {
            mFooter.onStateChanged(this, old, state);
        }
    }

    /** Moves the content by spinner pixels (down when positive), the header and footer with it. */
    private void moveSpinner(int spinner) {
        View content = content();
        if (content != null) {
            // Here the content, header and footer jump straight to the new offset, so opening and
            // closing happen at once; the library animates the spinner to its target instead.
            content.setTranslationY(spinner);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
        if (mFooter != null) {
            mFooter.getView().setTranslationY(Math.min(spinner, 0));
        }
    }

    private int headerHeight() {
        int h = mHeader != null ? mHeader.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : mDefaultDistance;
    }

    private int footerHeight() {
        int h = mFooter != null ? mFooter.getView().getMeasuredHeight() : 0;
        return h > 0 ? h : mDefaultDistance;
    }

    private boolean isEdge(View child) {
        return (mHeader != null && child == mHeader.getView()) || (mFooter != null && child == mFooter.getView())
                || child instanceof RefreshHeader || child instanceof RefreshFooter;
    }

    private View content() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (!isEdge(getChildAt(i))) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        return mContent;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || content == null || mState != RefreshState.None) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                mDragging = (dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1))
                        || (dy < -mTouchSlop && mEnableLoadmore && !content.canScrollVertically(1));
                break;
            default:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mState == RefreshState.Refreshing || mState == RefreshState.Loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                return mEnableRefresh || mEnableLoadmore;
            case MotionEvent.ACTION_MOVE:
                int spinner = (int) ((ev.getY() - mTouchY) / 2);
                if (spinner > 0 && mEnableRefresh) {
                    moveSpinner(spinner);
                    setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (spinner < 0 && mEnableLoadmore) {
                    moveSpinner(spinner);
                    setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
                } else {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
            case MotionEvent.ACTION_UP:
                mDragging = false;
                if (mState == RefreshState.ReleaseToRefresh) {
                    startRefresh();
                } else if (mState == RefreshState.ReleaseToLoad) {
                    startLoadmore();
                } else {
                    moveSpinner(0);
                    setState(RefreshState.None);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                moveSpinner(0);
                setState(RefreshState.None);
                return true;
            default:
                return true;
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        int width = 0;
        int height = 0;
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(resolveSize(Math.max(width + padH, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height + padV, getSuggestedMinimumHeight()), heightMeasureSpec));
        int edgeWidth = MeasureSpec.makeMeasureSpec(Math.max(getMeasuredWidth() - padH, 0), MeasureSpec.EXACTLY);
        int edgeHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        if (mHeader != null && mHeader.getView().getParent() == this) {
            mHeader.getView().measure(edgeWidth, edgeHeight);
        }
        if (mFooter != null && mFooter.getView().getParent() == this) {
            mFooter.getView().measure(edgeWidth, edgeHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = (b - t) - getPaddingBottom();
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            content.layout(cl, ct, cl + content.getMeasuredWidth(), ct + content.getMeasuredHeight());
        }
        if (mHeader != null && mHeader.getView().getParent() == this) {
            View header = mHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mFooter != null && mFooter.getView().getParent() == this) {
            View footer = mFooter.getView();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
