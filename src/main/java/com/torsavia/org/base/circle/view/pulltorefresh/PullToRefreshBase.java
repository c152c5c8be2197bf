/*
 * Vertical LinearLayout that stacks a hidden header label, a scrolling view made by the subclass
 * and a hidden footer label, and turns an edge drag into a refresh or load-more request.
 * onInterceptTouchEvent watches moves and takes over the gesture once it passes the touch slop at
 * an allowed, ready edge. onTouchEvent then grows the header or footer with the drag; on a release
 * past the trigger distance, startRefresh shows a loading label and calls whichever listener is
 * set. While mRefreshing is true both touch methods return false, until onRefreshComplete
 * collapses both labels and clears it.
 */
package com.torsavia.org.base.circle.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的基类：包含一个可刷新的View（getRefreshableView()），
 * 在其顶部下拉或底部上拉超过一定距离后松手，回调刷新监听，直到调用 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The default mode is PULL_FROM_START (see mMode); permitsPullFromStart and permitsPullFromEnd
     * let the touch code test a direction without listing the modes again.
     */
    public enum Mode {
        /**
         * 不能下拉也不能上拉
         */
        DISABLED,
        /**
         * 只能下拉刷新
         */
        PULL_FROM_START,
        /**
         * 只能上拉加载
         */
        PULL_FROM_END,
        /**
         * 下拉刷新和上拉加载
         */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Receives both pull directions through one method.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Direction-aware listener: startRefresh calls onPullDownToRefresh for a header pull and
     * onPullUpToRefresh for a footer pull.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is divided by this, so a label grows at half the drag speed; a 200px drag
     * gives a 100px header.
     */
    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private TextView mHeaderView;
    private TextView mFooterView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    /**
     * Release threshold in pixels after friction, equal to 60dp. At density 3 it is 180px, so the
     * finger must travel 360px. It is also the label height kept while loading.
     */
    private final int mTriggerDistance;
    /**
     * mInitialY is set only on ACTION_DOWN, and every distance is measured from it rather than
     * from where dragging began.
     */
    private float mInitialY, mLastY;
    private boolean mIsBeingDragged;
    /**
     * True for a header pull and false for a footer pull; it is decided when dragging starts and
     * read again on release and in startRefresh.
     */
    private boolean mPullFromStart;
    /**
     * True from startRefresh until onRefreshComplete.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves shorter than the system touch slop are not treated as drags, so small jitters
        // leave touches with the child.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);

        mHeaderView = createLoadingView(context);
        mFooterView = createLoadingView(context);
        // Called from inside the superclass constructor, so subclass fields are not yet
        // initialized when createRefreshableView runs.
        mRefreshableView = createRefreshableView(context, attrs);
        // Labels start at height 0 and GONE, and setLoadingHeight later sizes them. The
        // refreshable view uses weight 1 with height 0 so it fills whatever space the labels
        // leave.
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 可刷新的View是否已在顶部，可以下拉
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * 可刷新的View是否已在底部，可以上拉
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * The two listener setters clear each other, so only the one set last is called.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * 刷新结束，隐藏刷新提示
     */
    public final void onRefreshComplete() {
        // The listener's owner must call this when work finishes; otherwise mRefreshing stays true
        // and every later pull is blocked. It is also used internally to collapse the label after
        // a cancelled or short pull.
        mRefreshing = false;
        mIsBeingDragged = false;
        setLoadingHeight(mHeaderView, 0);
        setLoadingHeight(mFooterView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Both positions reset on every new gesture, so an earlier drag leaves no offset
                // behind.
                mInitialY = mLastY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the down point, and a positive value means the finger moved
                // down. With a slop of 24, a 30px downward move at the list top, in a mode that
                // permits start pulls, begins a header pull; a 30px upward move at the bottom
                // begins a footer pull.
                float dy = event.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mIsBeingDragged = true;
                    mPullFromStart = true;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mIsBeingDragged = true;
                    mPullFromStart = false;
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the gesture from the child, so its later events go to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = mLastY = event.getY();
                // Consuming DOWN keeps the gesture coming here when no child takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getY();
                if (mIsBeingDragged) {
                    // Signed distance after friction: positive for a downward header pull and
                    // negative for an upward footer pull, so each branch clamps at 0 when the
                    // finger moves back past the start. For example, a start at 100 and a current
                    // position of 460 give 180, which shows the release text when the trigger is
                    // 180.
                    int distance = (int) ((mLastY - mInitialY) / FRICTION);
                    if (mPullFromStart) {
                        setLoadingHeight(mHeaderView, Math.max(0, distance));
                        mHeaderView.setText(distance >= mTriggerDistance ? "松开刷新" : "下拉刷新");
                    } else {
                        setLoadingHeight(mFooterView, Math.max(0, -distance));
                        mFooterView.setText(-distance >= mTriggerDistance ? "松开加载更多" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    int distance = (int) (Math.abs(mLastY - mInitialY) / FRICTION);
                    // Only an ACTION_UP at or past the trigger starts a refresh; a CANCEL or a
                    // short release collapses the label through onRefreshComplete.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && distance >= mTriggerDistance) {
                        startRefresh();
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startRefresh() {
        mRefreshing = true;
        // The label the drag used stays open at exactly the trigger height while loading.
        TextView view = mPullFromStart ? mHeaderView : mFooterView;
        view.setText(mPullFromStart ? "正在刷新..." : "正在加载...");
        setLoadingHeight(view, mTriggerDistance);
        // With no listener set, the view still enters the refreshing state and stays there until
        // onRefreshComplete is called.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The labels were added to this LinearLayout, so their params are LinearLayout.LayoutParams;
     * height 0 also sets GONE so an empty label takes no space.
     */
    private static void setLoadingHeight(TextView view, int height) {
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
        view.setVisibility(height > 0 ? VISIBLE : GONE);
    }
}
