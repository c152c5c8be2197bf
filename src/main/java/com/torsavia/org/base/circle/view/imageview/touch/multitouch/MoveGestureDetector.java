/*
 * Turns a stream of MotionEvents into drag callbacks based on the focus, the average position of
 * all fingers that are down. ACTION_DOWN records the starting focus and asks onMoveBegin whether
 * to track. While tracking, each ACTION_MOVE computes the new focus, stores its difference from
 * the last one as the delta and calls onMove. Adding or lifting a finger resets the last focus
 * without reporting a move, and ACTION_UP or ACTION_CANCEL end the drag with onMoveEnd.
 */
package com.torsavia.org.base.circle.view.imageview.touch.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * 拖动手势检测：跟踪所有手指的焦点（平均位置），每次移动回调焦点的位移 getFocusDelta()
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * Default listener that accepts every drag and ignores moves, so subclasses override only what
     * they need.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    protected final Context mContext;
    private final OnMoveGestureListener mListener;
    private boolean mInProgress;
    private final PointF mLastFocus = new PointF();
    private final PointF mFocusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mContext = context;
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFocusDelta.set(0, 0);
                setFocus(event, -1, mLastFocus);
                // If onMoveBegin returns false, no move or end callbacks are delivered for this
                // gesture.
                mInProgress = mListener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 手指数变化时焦点会跳动，重新取起点
                setFocus(event, -1, mLastFocus);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still part of this event, so its index is skipped to get
                // the focus of the fingers that remain.
                setFocus(event, event.getActionIndex(), mLastFocus);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInProgress) {
                    PointF focus = new PointF();
                    setFocus(event, -1, focus);
                    // E.g. with the last focus at (100, 100) and fingers at (110, 100) and (130,
                    // 120), the focus is (120, 110) and the delta is (20, 10).
                    mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
                    mLastFocus.set(focus);
                    mListener.onMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInProgress) {
                    mListener.onMoveEnd(this);
                }
                mInProgress = false;
                mFocusDelta.set(0, 0);
                break;
        }
        // Always claims the event, so the detector keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * 计算除 skipIndex 之外所有手指的平均位置
     */
    private static void setFocus(MotionEvent event, int skipIndex, PointF out) {
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skipIndex) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        // With no pointers counted, out keeps its previous value.
        if (count > 0) {
            out.set(x / count, y / count);
        }
    }

    /**
     * 上一次移动时焦点的位移
     */
    public PointF getFocusDelta() {
        // The same PointF is reused and overwritten by each event, so callers should copy it if
        // they keep it.
        return mFocusDelta;
    }
}
