/*
 * Builds a message dialog on DialogBuilder whose title, message and buttons are filled in through
 * chained setters that each return this. getIns either creates a dialog from the default message
 * layout or shows an existing one again. Each setter finds its views in mDialogView on first use,
 * caches them in fields, makes them visible and then reads its varargs by position. Both button
 * setters dismiss the dialog before calling the stored listener.
 */
package com.torsavia.org.search.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.circle.view.dialog.DialogBuilder;

/**
 * 信息提示Dialog
 */
public class MessageDialog extends DialogBuilder {

    //----------------------------------公共---------------------------------------------
    TextView dialog_title;
    TextView dialog_msg;//对话框消息


    //-----------------------------

    public LinearLayout linear_double;
    /**
     * setDoubleBtn shows the row holding these two buttons, while setSingleBtn shows only
     * btn_single.
     */
    public Button btn_double_left, btn_double_right;

    //-----------------------------

    public Button btn_single;


    //======================================初始化========================================

    public MessageDialog(Context context) {
        super(context);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        // Only this constructor runs init, and it is the one getIns uses.
        init(context);
    }

    /**
     * A non-null dialog is shown again and returned unchanged, while null builds a new one, so
     * callers must keep the returned reference to reuse it.
     */
    public static MessageDialog getIns(Context context, MessageDialog dialog) {
        if (dialog == null) {
            // These statics are set before construction, so they already hold this context and the
            // default message layout when the inherited constructor runs; the setters also resolve
            // color resources through tmpContext.
            tmpContext = context;
            layoutId = R.layout.dialog_msg_default;
            dialog = new MessageDialog(context, R.style.dialog_untran);
        } else {
            dialog.show();
        }
        return dialog;
    }

    //======================================公共的功能方法========================================

    public MessageDialog setDialogTitle(Object... params) {
        // params[0] is the title text and params[1] an optional color resource id; further entries
        // are ignored, and an empty call only makes the title visible.
        if (dialog_title == null)
            this.dialog_title = mDialogView.findViewById(R.id.dialog_msg_title);
        dialog_title.setVisibility(View.VISIBLE);
        for (int i = 0; i < params.length; i++) {
            switch (i) {
                case 0:
                    dialog_title.setText(params[0].toString());
                    break;
                case 1:
                    // The color is applied only when its string form parses as an int: an Integer
                    // resource id passes, while "red" is skipped; toInt then turns the string back
                    // into the id.
                    if (isNumber(params[1].toString()))
                        dialog_title.setTextColor(tmpContext.getResources().getColor(toInt(params[1])));
                    break;
            }
        }
        return this;
    }

    /**
     * 设置消息
     */
    public MessageDialog setDialogMsg(Object... params) {
        // Same positional rules as setDialogTitle: the text first, then an optional color resource
        // id.
        if (dialog_msg == null)
            this.dialog_msg = mDialogView.findViewById(R.id.dialog_msg);
        dialog_msg.setVisibility(View.VISIBLE);
        for (int i = 0; i < params.length; i++) {
            switch (i) {
                case 0:
                    dialog_msg.setText(params[0].toString());
                    break;
                case 1:
                    if (isNumber(params[1].toString()))
                        dialog_msg.setTextColor(tmpContext.getResources().getColor(toInt(params[1])));
                    break;
            }
        }

        return this;
    }


    //=========================================单按钮弹出框===========================================


    /**
     * 设置按钮
     */
    public MessageDialog setSingleBtn(Object... params) {
        // Unlike the title and message setters, null entries are skipped here, so the layout's own
        // text or color is kept; params[2] is the click listener.
        if (btn_single == null)
            this.btn_single = mDialogView.findViewById(R.id.btn_single);
        btn_single.setVisibility(View.VISIBLE);
        for (int i = 0; i < params.length; i++) {
            switch (i) {
                case 0:
                    if (params[0] != null)
                        btn_single.setText(params[0].toString());
                    break;
                case 1:
                    if (params[1] != null && isNumber(params[1].toString()))
                        btn_single.setTextColor(tmpContext.getResources().getColor(toInt(params[1])));
                    break;
                case 2:
                    this.onSingleBtnClick = (OnSingleBtnClick) params[2];
                    break;

            }
        }
        // The listener field is read at click time, so the last listener set before a click is the
        // one that runs.
        btn_single.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onSingleBtnClick != null)
                    onSingleBtnClick.onClick(v);
            }
        });
        return this;
    }


    //============================================双按钮======================================

    private OnSingleBtnClick onSingleBtnClick;

    public interface OnSingleBtnClick {
        void onClick(View v);
    }


    private OnDoubleBtnClick onDoubleBtnClick;

    public interface OnDoubleBtnClick {

        void onClickLeft(View v);

        void onClickRight(View view);
    }

    /**
     * @param params {"text onleft","text onright"}, {color res id, color res id}, listener
     */
    public MessageDialog setDoubleBtn(Object... params) {
        if (linear_double == null)
            this.linear_double = mDialogView.findViewById(R.id.linear_double);
        if (btn_double_left == null)
            this.btn_double_left = mDialogView.findViewById(R.id.btn_double_left);
        if (btn_double_right == null)
            this.btn_double_right = mDialogView.findViewById(R.id.btn_double_right);
        linear_double.setVisibility(View.VISIBLE);
        for (int i = 0; i < params.length; i++) {
            switch (i) {
                case 0://文字
                    if (params[0] != null) {
                        // Needs a String[] with at least two entries, left then right, e.g. {"OK",
                        // "Cancel"}.
                        String[] texts = (String[]) params[0];
                        btn_double_left.setText(texts[0].toString());
                        btn_double_right.setText(texts[1].toString());
                    }
                    break;
                case 1://颜色
                    if (params[1] != null) {
                        // Must be a boxed Integer[] of two color resource ids; an int[] fails this
                        // cast.
                        Integer[] color = (Integer[]) params[1];
                        btn_double_left.setTextColor(tmpContext.getResources().getColor(color[0]));
                        btn_double_right.setTextColor(tmpContext.getResources().getColor(color[1]));
                    }
                    break;
                case 2://监听
                    this.onDoubleBtnClick = (OnDoubleBtnClick) params[2];
                    break;
            }
        }
        // With no listener stored, a click only closes the dialog.
        btn_double_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDoubleBtnClick != null)
                    onDoubleBtnClick.onClickLeft(v);
            }
        });
        btn_double_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDoubleBtnClick != null)
                    onDoubleBtnClick.onClickRight(v);
            }
        });
        return this;
    }

    /**
     * True only for text that parses as a base-10 int: "12" and "-3" pass, while "12a", "" and
     * "3000000000" (outside int range) fail. Null also gives false, because its exception is
     * caught.
     */
    public static boolean isNumber(CharSequence cs) {
        boolean result = false;
        try {
            Integer.parseInt(cs.toString());
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public static int toInt(Object object) {
        // Null maps to 0; otherwise the text is parsed with 0 as the fallback.
        if (object != null)
            return toInt(object.toString(), 0);
        else
            return 0;
    }

    /**
     * Returns defaultValue on any parse failure, so toInt("abc", 5) gives 5 and toInt("7", 5)
     * gives 7.
     */
    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

}
