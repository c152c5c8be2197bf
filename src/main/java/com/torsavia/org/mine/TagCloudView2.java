/*
 * Lays out clickable text tags from left to right and wraps a tag onto a new line when it would
 * not fit. setTags rebuilds the child views and styles each one by its selected flag. onMeasure
 * and onLayout apply the same wrap test, so the measured height matches the lines that are drawn.
 * A click reports the tag's index to the listener set through setOnTagClickListener2, and tagSpace
 * is the gap both between tags and between lines.
 */
package com.torsavia.org.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavia.org.R;

import java.util.List;

/**
 * 标签云：按行自动换行排列可点击的标签，选中的标签用round_button4背景，未选中用round_button3
 */
public class TagCloudView2 extends ViewGroup {

    //标签间距
    private int tagSpace;
    private OnTagClickListener onTagClickListener;

    public TagCloudView2(Context context) {
        this(context, null);
    }

    public TagCloudView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp scales by the display density, so tagSpace is 8 px at density 1 and 24 px at density
        // 3.
        tagSpace = dp(8);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener2(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * 设置标签
     *
     * @param tags     标签文字
     * @param selected 每个标签是否选中；为null时全部按选中显示
     */
    public void setTags(List<String> tags, List<Boolean> selected) {
        // The old tags are removed first, so each call replaces the whole set instead of appending
        // to it.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            // The listener can capture only a final value, so each tag gets its own copy of its
            // index.
            final int position = i;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tag.setTextColor(Color.parseColor("#333333"));
            tag.setPadding(dp(12), dp(5), dp(12), dp(5));
            // A null list marks every tag selected. A list shorter than tags leaves the tags past
            // its end unselected; for example, 3 tags with [true] come out selected, unselected,
            // unselected.
            boolean isSelected = selected == null || (i < selected.size() && selected.get(i));
            tag.setBackgroundResource(isSelected ? R.drawable.round_button4 : R.drawable.round_button3);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position);
                    }
                }
            });
            addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, all tags go on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The lineWidth > 0 guard keeps the first tag of a line on that line even when it is
            // wider than maxWidth, so no empty line is made. Example with maxWidth 300, tagSpace 8
            // and widths 100, 120 and 90: the line grows to 100, then to 228; then 228 + 8 + 90 =
            // 326 exceeds 300, so the 90 tag starts line two and usedWidth becomes 228.
            if (lineWidth > 0 && lineWidth + tagSpace + cw > maxWidth) {
                //换行
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight + tagSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? tagSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        // The last line is never closed inside the loop, so its width and height are added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // EXACTLY takes the given width; otherwise the width is the widest line plus padding,
        // capped at widthSize under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) width = Math.min(width, widthSize);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the gap after the previous tag, so this is the same test as
            // onMeasure's lineWidth + tagSpace + cw against the content width.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                //换行
                x = getPaddingLeft();
                y += lineHeight + tagSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + tagSpace;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    public interface OnTagClickListener {
        void onTagClick(View view, int position);
    }
}
