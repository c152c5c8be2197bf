/*
 * Shows a full-screen popup menu at the bottom of the window, with a title row, up to four
 * optional action rows and a bottom button. The Context constructor inflates the layout and wires
 * the title and bottom buttons to onClick, which passes them on to an OnButtonClick callback. The
 * chained setters reveal and fill the action rows, and each one wraps the caller's listener so
 * that the menu dismisses first. Any touch on the layout that no button handles also dismisses the
 * menu. A typical use chains the setters and ends with show.
 */
package com.torsavia.org.base.circle.view.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.commom.CommomUtil;
import com.zhy.autolayout.utils.AutoUtils;

public class PopBottomMenu extends PopupWindow implements OnClickListener {
    public final String defaultTitle = "请确认选择";
    public final int defaultColorTitle = R.color.text_t11;
    LinearLayout pop_l0;
    Button pop_l0_btn;
    LinearLayout pop_l1;
    Button pop_l1_btn;
    LinearLayout pop_l2;
    Button pop_l2_btn;
    LinearLayout pop_l3;
    Button pop_l3_btn;
    LinearLayout pop_l4;
    Button pop_l4_btn;
    /**
     * Root of the inflated layout, and every row lookup goes through it; it is only assigned by
     * initUI, which only the Context constructor calls.
     */
    View contentView;
    protected Context context;
    protected CommomUtil commomUtil;
    /**
     * May stay null; then a title click does nothing at all and a bottom click only dismisses.
     */
    OnButtonClick onButtonClick;
    LinearLayout pop_bottom;
    Button pop_bottom_btn;

    /**
     * This is the constructor that produces a usable menu, because it inflates the layout before
     * the window settings are applied.
     */
    public PopBottomMenu(Context context) {
        super(context);
        this.context = context;
        commomUtil = CommomUtil.getIns(context);
        initUI();
        this.setAnimationStyle(R.style.anim_popup_dir);
        // A non-null background together with outside-touchable and focusable lets the popup close
        // on outside touches and take key events such as back.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    /**
     * Leaves contentView null, as do the two AttributeSet constructors, so setTitle and the row
     * setters would fail on a menu built this way.
     */
    public PopBottomMenu() {

    }

    public PopBottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopBottomMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this so calls chain, for example new
     * PopBottomMenu(ctx).setFirstBtn(...).setOnButtonClick(...).show(anchor).
     */
    public PopBottomMenu setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
        return this;
    }

    /**
     * The anchor only supplies the window to attach to; with bottom gravity, zero offsets and
     * MATCH_PARENT size, the popup covers the screen.
     */
    public void show(View view) {
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void initUI() {
        // Filling the whole window makes the empty area around the buttons part of the popup, so
        // touches there reach the dismiss listener below.
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        contentView = View.inflate(context, R.layout.default_popupwindows_bottom_menu, null);
        // Buttons consume their own touches, so only touches that no child handles reach this
        // listener; returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                PopBottomMenu.this.dismiss();
                return false;
            }
        });
        pop_l0 = contentView.findViewById(R.id.pop_l0);
        pop_l0_btn = contentView.findViewById(R.id.pop_l0_btn);

        pop_bottom = contentView.findViewById(R.id.pop_bottom);
        pop_bottom_btn = contentView.findViewById(R.id.pop_bottom_btn);
        // The title and bottom buttons are wired to this class's onClick here.
        pop_l0_btn.setOnClickListener(this);
        pop_bottom_btn.setOnClickListener(this);
        AutoUtils.auto(contentView);
        this.setContentView(contentView);
    }


    /**
     * visibility is passed straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
     * GONE. color is a color resource id, and 0 keeps the layout's color. A null or empty title
     * becomes defaultTitle.
     */
    public PopBottomMenu setTitle(String title, int color, int visibility) {
        pop_l0.setVisibility(visibility);
        if (color != 0) {
            pop_l0_btn.setTextColor(context.getResources().getColor(color));
        }
        title = !CcStringUtil.checkNotEmpty(title) ? defaultTitle : title;
        pop_l0_btn.setText(title);
        return this;
    }

    /**
     * Finds row 1 and its button on the first call and caches them, so later calls only replace
     * the text, color and listener. Here color is a color resource id resolved through
     * getResources, and 0 keeps the current color.
     */
    public PopBottomMenu setFirstBtn(String title, int color, final OnClickListener onClickListener) {
        if (pop_l1 == null) {
            pop_l1 = contentView.findViewById(R.id.pop_l1);
        }
        if (pop_l1_btn == null) {
            pop_l1_btn = contentView.findViewById(R.id.pop_l1_btn);
        }
        pop_l1.setVisibility(View.VISIBLE);
        pop_l1_btn.setText(title);
        if (color != 0) {
            pop_l1_btn.setTextColor(context.getResources().getColor(color));
        }
        // The wrapper dismisses before it forwards the click; a null listener makes the row a
        // plain close button.
        pop_l1_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PopBottomMenu.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Works like setFirstBtn for row 2; a row is only made visible when its setter runs.
     */
    public PopBottomMenu setSecondBtn(String title, int color, final OnClickListener onClickListener) {
        if (pop_l2 == null) {
            pop_l2 = contentView.findViewById(R.id.pop_l2);
        }
        if (pop_l2_btn == null) {
            pop_l2_btn = contentView.findViewById(R.id.pop_l2_btn);
        }
        pop_l2.setVisibility(View.VISIBLE);
        pop_l2_btn.setText(title);
        if (color != 0) {
            pop_l2_btn.setTextColor(context.getResources().getColor(color));
        }
        pop_l2_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PopBottomMenu.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Works like setFirstBtn for row 3.
     */
    public PopBottomMenu setThirdBtn(String title, int color, final OnClickListener onClickListener) {
        if (pop_l3 == null) {
            pop_l3 = contentView.findViewById(R.id.pop_l3);
        }
        if (pop_l3_btn == null) {
            pop_l3_btn = contentView.findViewById(R.id.pop_l3_btn);
        }
        pop_l3.setVisibility(View.VISIBLE);
        pop_l3_btn.setText(title);
        if (color != 0) {
            pop_l3_btn.setTextColor(context.getResources().getColor(color));
        }
        pop_l3_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PopBottomMenu.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Works like setFirstBtn for row 4.
     */
    public PopBottomMenu setFourthBtn(String title, int color, final OnClickListener onClickListener) {
        if (pop_l4 == null) {
            pop_l4 = contentView.findViewById(R.id.pop_l4);
        }
        if (pop_l4_btn == null) {
            pop_l4_btn = contentView.findViewById(R.id.pop_l4_btn);
        }
        pop_l4.setVisibility(View.VISIBLE);
        pop_l4_btn.setText(title);
        if (color != 0) {
            pop_l4_btn.setTextColor(context.getResources().getColor(color));
        }
        pop_l4_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                PopBottomMenu.this.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Handles only the two buttons wired in initUI; the action rows have their own wrapped
     * listeners, so they never reach this switch.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_l0_btn:
                // The title click dismisses only when a callback is set, so without one the menu
                // stays open.
                if (onButtonClick != null) {
                    dismiss();
                    onButtonClick.clickTitle();
                }
                break;
            case R.id.pop_bottom_btn:
                // The bottom button always dismisses, and the callback is optional.
                dismiss();
                if (onButtonClick != null) {
                    onButtonClick.clickBottom();
                }
                break;
            default:
                break;

        }
    }

    /*
     *  Callbacks for title and bottom button clicks
     */
    public interface OnButtonClick {
        void clickTitle();

        void clickBottom();
    }
}
