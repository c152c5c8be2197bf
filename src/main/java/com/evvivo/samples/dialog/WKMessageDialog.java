/*
 * Builds a message dialog on DialogBuilder that cannot be cancelled. getIns either creates the
 * instance or shows an existing one again. Chained setters each look up one part of mDialogView on
 * first use, make it visible and fill it. Every button, including the picture button, dismisses
 * the dialog before calling its listener. Colour arguments are resource ids resolved through the
 * static tmpContext that getIns stores.
 */
package com.evvivo.samples.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.view.button.CcButton;
import com.torsavia.org.base.circle.view.dialog.DialogBuilder;

public class WKMessageDialog extends DialogBuilder {
    /**
     * 消息提醒窗口
     */

    public ImageView dialog_top_pic, dialog_title_pic, dialog_btn_pic;
    public ImageView dialog_title_pic2;
    public TextView dialog_title_msg;
    public CcButton dialog_btn_single, dialog_btn_left, dialog_btn_right;
    public LinearLayout dialog_btn_double;

    private OnDoubleBtnClick onDoubleBtnClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wrap-content sizing makes the window fit its layout. setCancelable(false) stops the back
        // key and outside taps from closing the dialog, so its buttons are the way out.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        setCancelable(false);
    }


    // 构造函数
    public WKMessageDialog(Context mContext) {
        super(mContext);
        init(mContext);
    }

    // 获得实例
    public static WKMessageDialog getIns(Context mContext, WKMessageDialog ins) {
        // Only a null ins builds a new dialog, and tmpContext and layoutId are set before the
        // constructor runs. The new instance is returned without being shown, while an existing
        // one is shown again and returned as is, so callers keep the result and pass it back in.
        if (ins == null) {
            tmpContext = mContext;
            layoutId = R.layout.show_dialog_msg_pet;  // 绑定后续页面控件元素
            ins = new WKMessageDialog(mContext);
        } else {
            ins.show();
        }
        return ins;
    }


    // 设置图片top_pic
    public WKMessageDialog setDialogTopPic(int resId) {
        // Each view is found once and cached in its public field. Every setter returns this, so
        // calls chain, e.g. getIns(...).setDialogTitleMsg(...).setSingleBtn(...).
        if (dialog_top_pic == null) {
            dialog_top_pic = mDialogView.findViewById(R.id.dialog_top_pic);
        }
        dialog_top_pic.setVisibility(View.VISIBLE);
        dialog_top_pic.setImageResource(resId);
        return this;
    }


    // 设置图片title_pic
    public WKMessageDialog setDialogTitlePic(int resId)
    {
        if (dialog_title_pic == null) {
            dialog_title_pic = mDialogView.findViewById(R.id.dialog_title_pic);
        }
        dialog_title_pic.setVisibility(View.VISIBLE);
        dialog_title_pic.setImageResource(resId);
        return this;
    }


    // 设置图片title_pic2
    public WKMessageDialog setDialogTitlePic2(int resId)
    {
        if (dialog_title_pic2 == null) {
            dialog_title_pic2 = mDialogView.findViewById(R.id.dialog_title_pic2);
        }
        dialog_title_pic2.setVisibility(View.VISIBLE);
        dialog_title_pic2.setImageResource(resId);
        return this;
    }


    //设置内容msg
    public WKMessageDialog setDialogTitleMsg(String content, int textColor) {
        if (dialog_title_msg == null) {
            dialog_title_msg = mDialogView.findViewById(R.id.dialog_title_msg);
        }
        dialog_title_msg.setVisibility(View.VISIBLE);
        dialog_title_msg.setText(content);

        // Zero keeps the layout's text colour; any other value is read as a colour resource
        // through tmpContext, the context from the last getIns call that built a dialog.
        if (textColor != 0) {
            dialog_title_msg.setTextColor(tmpContext.getResources().getColor(textColor));
        }
        return this;
    }


    //设置底部按钮为图片
    public WKMessageDialog setDialogBtnPic(int resId, final View.OnClickListener doListener) {
        if (dialog_btn_pic == null) {
            dialog_btn_pic = mDialogView.findViewById(R.id.dialog_btn_pic);
        }
        dialog_btn_pic.setVisibility(View.VISIBLE);
        dialog_btn_pic.setImageResource(resId);
        dialog_btn_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog closes first; the listener then runs if one was given.
                dismiss();
                if (doListener != null) {
                    doListener.onClick(v);
                }
            }
        });
        return this;
    }


    //  显示底部单独按钮
    public WKMessageDialog setSingleBtn(String txt, int color, final View.OnClickListener doListener) {
        if (dialog_btn_single == null) {
            dialog_btn_single = mDialogView.findViewById(R.id.dialog_btn_single);
        }
        dialog_btn_single.setVisibility(View.VISIBLE);

        // A null txt keeps the button's layout text, and a zero color keeps its colour.
        if (txt != null) {
            dialog_btn_single.setText(txt);
        }
        if (color != 0) {
            dialog_btn_single.setTextColor(tmpContext.getResources().getColor(color));
        }
        dialog_btn_single.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (doListener != null) {
                    doListener.onClick(v);
                }
            }
        });

        return this;
    }


    //设置底部两个按钮
    public WKMessageDialog setDoubleBtn(String[] txts, Integer[] colors, final OnDoubleBtnClick ondoublebtnclick) {
        if (dialog_btn_double == null) {
            dialog_btn_double = mDialogView.findViewById(R.id.dialog_btn_double);
        }
        if (dialog_btn_left == null) {
            dialog_btn_left = mDialogView.findViewById(R.id.dialog_btn_left);
        }
        if (dialog_btn_right == null) {
            dialog_btn_right = mDialogView.findViewById(R.id.dialog_btn_right);
        }
        dialog_btn_double.setVisibility(View.VISIBLE);

        // txts and colors need two entries each, index 0 for the left button and 1 for the right.
        // colors has no zero check, so each entry must be a real colour resource id.
        if (txts != null) {
            dialog_btn_left.setText(txts[0]);
            dialog_btn_right.setText(txts[1]);
        }
        if (colors != null) {
            dialog_btn_left.setTextColor(tmpContext.getResources().getColor(colors[0]));
            dialog_btn_right.setTextColor(tmpContext.getResources().getColor(colors[1]));
        }

        dialog_btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (ondoublebtnclick != null) {
                    ondoublebtnclick.onClickLeft(v);
                }
            }
        });

        dialog_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (ondoublebtnclick != null) {
                    ondoublebtnclick.onClickRight(v);
                }
            }
        });

        return this;
    }

    /**
     * Callbacks for setDoubleBtn. The one matching the tapped button runs after the dialog is
     * dismissed.
     */
    public interface OnDoubleBtnClick {
        public void onClickLeft(View v);
        public void onClickRight(View v);
    }
}
