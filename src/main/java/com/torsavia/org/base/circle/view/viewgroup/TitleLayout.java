/*
 * A title bar container whose slots (left, center and right) are configured on demand through
 * chained init methods, each returning this. Each init method looks its child up by id on first
 * use, caches it in a public field, makes it visible, and then applies text, image, color or
 * listener, so the id must exist among this view's descendants or the next call throws
 * NullPointerException. Left controls default to finishing the host Activity found at
 * construction. The segmented center buttons share selectColor and selectedColor, which
 * initCenterButtonTwo or initCenterButtonThree set before initCenterButton restyles the buttons
 * for the current selection.
 */
package com.torsavia.org.base.circle.view.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.torsavia.org.R;
import com.torsavia.org.base.circle.util.CcAppUtil;
import com.torsavia.org.base.circle.view.button.CcButton;
import com.torsavia.org.base.circle.view.edittext.ClearEditText;
import com.zhy.autolayout.AutoRelativeLayout;

public class TitleLayout extends AutoRelativeLayout {

    /**
     * Initial value of the public mode field; it is not the same as the mode parameter that
     * initCenterButton takes.
     */
    public final static int MODE1 = 0;

    //左边
    public ImageView title_left_imageView;
    public ImageView title_left_imageView2;
    public CcButton title_left_button;

    //中间
    public TextView title_center_text;
    public ImageView title_center_imageView;
    public ClearEditText title_center_edit;
    public ClearEditText title_center_edit2;
    public LinearLayout title_center_btn;
    public Button title_center_left_btn, title_center_center_btn, title_center_right_btn;

    public SegmentTabLayout title_center_tab;//TabLayout

    //右边
    public ImageView title_right_imageView1;
    public ImageView title_right_imageView2;
    public CcButton title_right_button1;
    public CcButton title_right_button2;

    /**
     * Kept so color resource ids can be resolved to color ints in the overloads that take a
     * textColor.
     */
    Context context;
    /**
     * Resolved once in the constructor and used by the default left click handlers, which call
     * finish() on it.
     */
    Activity activity;

    public TitleLayout(Context context) {
        this(context, null);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        // Done eagerly so each default back handler can reuse the same Activity instead of
        // searching the context chain on every click.
        activity = CcAppUtil.scanForActivity(context);

    }

    /**
     * Runs after the constructor has applied the XML attributes, so this default background
     * replaces any background set in the layout file; call setBackground(int) afterwards to change
     * it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(R.mipmap.default_top);
    }

    //设置背景
    public void setBackground(int backId) {
        this.setBackgroundResource(backId);
    }

    //设置标题栏的高度
    public void setTitleHeight(int height) {
        this.setMinimumHeight(height);
    }

    /**
     * Shows the left image with its current drawable and the finish-on-click default, then shows
     * the center title with its current text color and no click listener.
     */
    public void setDefault(String text) {
        initLeftImageView(0, null).initCenterTextView(
                text, 0, null);
    }

    /**
     * Shows only the left image with the default finish handler and leaves the center untouched.
     */
    public void setDefault() {
        initLeftImageView(0, null);
    }

    /**
     * Shows the centered title only; the left slot keeps whatever visibility it already has.
     */
    public void setOnlyTitle(String text) {
        initCenterTextView(
                text, 0, null);
    }

    public int mode = MODE1;

    //中间button颜色
    public int selectColor = 0;
    /**
     * Color int for the text of the selected center button, filled in alongside selectColor.
     */
    public int selectedColor = 0;

    //中间
    public TitleLayout initCenterTabLayout() {

        // Looked up only once; later calls reuse the cached view, so repeated init calls are
        // cheap.
        if (title_center_tab == null)
            title_center_tab = findViewById(R.id.title_center_tab);
        title_center_tab.setVisibility(View.VISIBLE);

        return this;
    }

    //左边
    public TitleLayout initLeftImageView(int imageViewId, OnClickListener btnListener) {

        if (title_left_imageView == null)
            title_left_imageView = findViewById(R.id.title_left_imageView);
        title_left_imageView.setVisibility(View.VISIBLE);

        //imageviewid非空
        if (imageViewId != 0) {
            title_left_imageView.setImageResource(imageViewId);
        }

        if (btnListener != null) {
            title_left_imageView.setOnClickListener(btnListener);
        } else {
            title_left_imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        return this;
    }

    /**
     * Unlike initLeftImageView, the listener is passed straight through: a null listener removes
     * any earlier listener instead of installing the finish handler.
     */
    public TitleLayout initLeftImageView2(int imageViewId, OnClickListener btnListener) {

        if (title_left_imageView2 == null)
            title_left_imageView2 = findViewById(R.id.title_left_imageView2);
        title_left_imageView2.setVisibility(View.VISIBLE);

        //imageviewid非空
        if (imageViewId != 0) {
            title_left_imageView2.setImageResource(imageViewId);
        }

        title_left_imageView2.setOnClickListener(btnListener);

        return this;
    }

    /**
     * Here imageViewId is applied as the button's background rather than as an icon. A null
     * listener falls back to finishing the host Activity, as the left image does.
     */
    public TitleLayout initLeftButton(String textView, int imageViewId,
                                      OnClickListener btnListener) {
        if (title_left_button == null)
            title_left_button = findViewById(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setText(textView);

        //imageviewid非空
        if (imageViewId != 0) {
            title_left_button.setBackgroundResource(imageViewId);
        }

        if (btnListener != null)
            title_left_button.setOnClickListener(btnListener);
        else {
            title_left_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        return this;
    }

    /**
     * Same as the three-argument overload, except that textColor is a color resource id that is
     * resolved through the context; 0 keeps the current color.
     */
    public TitleLayout initLeftButton(String textView, int imageViewId, int textColor,
                                      OnClickListener btnListener) {
        if (title_left_button == null)
            title_left_button = findViewById(R.id.title_left_button);
        title_left_button.setVisibility(View.VISIBLE);
        title_left_button.setText(textView);

        //imageviewid非空
        if (imageViewId != 0) {
            title_left_button.setBackgroundResource(imageViewId);
        }

        if (textColor != 0)
            title_left_button.setTextColor(context.getResources().getColor(textColor));


        if (btnListener != null)
            title_left_button.setOnClickListener(btnListener);
        else {
            title_left_button.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        return this;
    }

    //中间
    public TitleLayout initCenterTextView(String text, int color, OnClickListener btnListener) {
        if (title_center_text == null)
            title_center_text = findViewById(R.id.title_center_text);
        title_center_text.setVisibility(View.VISIBLE);
        title_center_text.setText(text);

        if (color != 0)
            title_center_text.setTextColor(color);

        if (btnListener != null)
            title_center_text.setOnClickListener(btnListener);

        return this;
    }

    public TitleLayout initCenterImageView(int imageViewId, OnClickListener btnListener) {

        if (title_center_imageView == null)
            title_center_imageView = findViewById(R.id.title_center_imageView);
        title_center_imageView.setVisibility(View.VISIBLE);

        if (imageViewId != 0)
            title_center_imageView.setImageResource(imageViewId);

        if (btnListener != null) {
            title_center_imageView.setOnClickListener(btnListener);
        }
        return this;
    }

    /**
     * Only reveals the field; callers read or configure title_center_edit directly afterwards.
     */
    public TitleLayout initCenterEditTextView() {

        if (title_center_edit == null)
            title_center_edit = findViewById(R.id.title_center_edit);
        title_center_edit.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * Same as initCenterEditTextView, but for the second edit field.
     */
    public TitleLayout initCenterEditTextView2() {

        if (title_center_edit2 == null)
            title_center_edit2 = findViewById(R.id.title_center_edit2);
        title_center_edit2.setVisibility(View.VISIBLE);

        return this;
    }

    //三个button
    public TitleLayout initCenterButtonThree(String[] text, int selectColor, int selectedColor, int mode, final OnCenterButtonClick clickListener) {

        // Resolved to color ints here because initCenterButton passes these fields straight to
        // setTextColor.
        this.selectColor = selectColor != 0 ? context.getResources().getColor(selectColor) : context.getResources().getColor(R.color.text_t0);
        this.selectedColor = selectedColor != 0 ? context.getResources().getColor(selectedColor) : context.getResources().getColor(R.color.text_t2);
        //外层
        if (title_center_btn == null)
            title_center_btn = findViewById(R.id.title_center_btn);
        title_center_btn.setVisibility(View.VISIBLE);


        //左button
        if (title_center_left_btn == null)
            title_center_left_btn = findViewById(R.id.title_center_left_btn);
        title_center_left_btn.setVisibility(View.VISIBLE);
        title_center_left_btn.setText(text[0]);
        title_center_left_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons are restyled before the callback runs, so the callback already sees
                // the new selection. The null check lets callers pass no listener and still get
                // the visual toggle.
                initCenterButton(0, 3);
                if (clickListener != null) {
                    clickListener.onLeftClick(v, 0);
                }
            }
        });

        //中间button
        if (title_center_center_btn == null)
            title_center_center_btn = findViewById(R.id.title_center_center_btn);
        title_center_center_btn.setVisibility(View.VISIBLE);
        title_center_center_btn.setText(text[1]);
        title_center_center_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initCenterButton(1, 3);
                if (clickListener != null) {
                    clickListener.onCenterClick(v, 1);
                }
            }
        });

        //右button
        if (title_center_right_btn == null)
            title_center_right_btn = findViewById(R.id.title_center_right_btn);
        title_center_right_btn.setVisibility(View.VISIBLE);
        title_center_right_btn.setText(text[2]);
        title_center_right_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                initCenterButton(2, 3);
                if (clickListener != null) {
                    clickListener.onRightClick(v, 2);
                }
            }
        });

        // Applies the initial selection once all three buttons have been looked up, since
        // initCenterButton dereferences every one of them without null checks.
        initCenterButton(mode, 3);

        return this;
    }

    //TWO
    public TitleLayout initCenterButtonTwo(String[] text, int selectColor, int selectedColor, int mode, final OnCenterButtonClick clickListener) {

        this.selectColor = selectColor != 0 ? context.getResources().getColor(selectColor) : context.getResources().getColor(R.color.text_t2);
        this.selectedColor = selectedColor != 0 ? context.getResources().getColor(selectedColor) : context.getResources().getColor(R.color.text_t0);
        //外层
        if (title_center_btn == null)
            title_center_btn = findViewById(R.id.title_center_btn);
        title_center_btn.setVisibility(View.VISIBLE);


        //左button
        if (title_center_left_btn == null)
            title_center_left_btn = findViewById(R.id.title_center_left_btn);
        title_center_left_btn.setVisibility(View.VISIBLE);
        title_center_left_btn.setText(text[0]);
        title_center_left_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Size 2 selects the two-button branch of initCenterButton; index 0 marks the left
                // button as chosen.
                initCenterButton(0, 2);
                if (clickListener != null) {
                    clickListener.onLeftClick(v, 0);
                }
            }
        });


        //右button
        if (title_center_right_btn == null)
            title_center_right_btn = findViewById(R.id.title_center_right_btn);
        title_center_right_btn.setVisibility(View.VISIBLE);
        title_center_right_btn.setText(text[1]);
        title_center_right_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In two-button mode the right button is index 1, so onRightClick receives
                // position 1 and onCenterClick is never called.
                initCenterButton(1, 2);
                if (clickListener != null) {
                    clickListener.onRightClick(v, 1);
                }
            }
        });

        // Shows the initial selection. For example, mode 1 gives the right button the right_choose
        // image and selectedColor, and the left button left_nochoose and selectColor.
        initCenterButton(mode, 2);

        return this;
    }


    //设置CenterButton颜色
    public void initCenterButton(int mode, int size) {
        switch (size) {
            case 2:
                // In two-button mode the center button is never touched.
                switch (mode) {
                    case 0:
                        title_center_left_btn
                                .setBackgroundResource(R.mipmap.left_choose);
                        title_center_right_btn
                                .setBackgroundResource(R.mipmap.right_nochoose);

                        title_center_left_btn
                                .setTextColor(selectedColor);
                        title_center_right_btn
                                .setTextColor(selectColor);
                        break;
                    case 1:
                        title_center_left_btn
                                .setBackgroundResource(R.mipmap.left_nochoose);
                        title_center_right_btn
                                .setBackgroundResource(R.mipmap.right_choose);

                        title_center_left_btn
                                .setTextColor(selectColor);
                        title_center_right_btn
                                .setTextColor(selectedColor);
                        break;

                    default:
                        break;
                }
                break;
            case 3:
                // Each case gives the chosen image and selectedColor to exactly one button, and
                // the nochoose image and selectColor to the other two.
                switch (mode) {
                    case 0:
                        title_center_left_btn
                                .setBackgroundResource(R.mipmap.left_choose);
                        title_center_center_btn
                                .setBackgroundResource(R.mipmap.center_nochoose);
                        title_center_right_btn
                                .setBackgroundResource(R.mipmap.right_nochoose);

                        title_center_left_btn
                                .setTextColor(selectedColor);
                        title_center_center_btn
                                .setTextColor(selectColor);
                        title_center_right_btn
                                .setTextColor(selectColor);
                        break;
                    case 1:
                        title_center_center_btn
                                .setBackgroundResource(R.mipmap.center_choose);
                        title_center_left_btn
                                .setBackgroundResource(R.mipmap.left_nochoose);
                        title_center_right_btn
                                .setBackgroundResource(R.mipmap.right_nochoose);

                        title_center_center_btn
                                .setTextColor(selectedColor);
                        title_center_left_btn
                                .setTextColor(selectColor);
                        title_center_right_btn
                                .setTextColor(selectColor);
                        break;
                    case 2:
                        title_center_right_btn
                                .setBackgroundResource(R.mipmap.right_choose);
                        title_center_left_btn
                                .setBackgroundResource(R.mipmap.left_nochoose);
                        title_center_center_btn
                                .setBackgroundResource(R.mipmap.center_nochoose);

                        title_center_right_btn
                                .setTextColor(selectedColor);
                        title_center_left_btn
                                .setTextColor(selectColor);
                        title_center_center_btn
                                .setTextColor(selectColor);
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Callback for the segmented center buttons. position is the same index that is passed to
     * initCenterButton, so in two-button mode the right button reports 1 and in three-button mode
     * it reports 2.
     */
    public interface OnCenterButtonClick {
        void onLeftClick(View view, int position);

        void onCenterClick(View view, int position);

        void onRightClick(View view, int position);
    }


    //右边
    public TitleLayout initRightImageView1(int imageViewId, OnClickListener btnListener) {

        if (title_right_imageView1 == null)
            title_right_imageView1 = findViewById(R.id.title_right_imageView1);
        title_right_imageView1.setVisibility(View.VISIBLE);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_imageView1.setImageResource(imageViewId);
        }

        if (btnListener != null)
            title_right_imageView1.setOnClickListener(btnListener);

        return this;
    }

    /**
     * Same behavior as initRightImageView1, for the second right image slot.
     */
    public TitleLayout initRightImageView2(int imageViewId, OnClickListener btnListener) {

        if (title_right_imageView2 == null)
            title_right_imageView2 = findViewById(R.id.title_right_imageView2);
        title_right_imageView2.setVisibility(View.VISIBLE);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_imageView2.setImageResource(imageViewId);
        }

        if (btnListener != null)
            title_right_imageView2.setOnClickListener(btnListener);

        return this;
    }

    /**
     * A zero imageViewId keeps the existing background.
     */
    public TitleLayout initRightButton1(String text, int imageViewId, OnClickListener btnListener) {
        if (title_right_button1 == null)
            title_right_button1 = findViewById(R.id.title_right_button1);
        title_right_button1.setVisibility(View.VISIBLE);
        title_right_button1.setText(text);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_button1.setBackgroundResource(imageViewId);
        }

        // This checks the resulting background, so a background that comes from the layout also
        // centers the text, even when imageViewId is 0.
        if (title_right_button1.getBackground() != null) {
            title_right_button1.setGravity(Gravity.CENTER);
        }

        if (btnListener != null)
            title_right_button1.setOnClickListener(btnListener);

        return this;
    }

    /**
     * Unlike the three-argument overload, this one never changes gravity. textColor is a color
     * resource id resolved through the context, and 0 keeps the current color.
     */
    public TitleLayout initRightButton1(String text, int imageViewId, int textColor, OnClickListener btnListener) {
        if (title_right_button1 == null)
            title_right_button1 = findViewById(R.id.title_right_button1);
        title_right_button1.setVisibility(View.VISIBLE);
        title_right_button1.setText(text);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_button1.setBackgroundResource(imageViewId);
        }

        if (textColor != 0)
            title_right_button1.setTextColor(context.getResources().getColor(textColor));

        if (btnListener != null)
            title_right_button1.setOnClickListener(btnListener);

        return this;
    }

    /**
     * Configures title_right_button1, the same view as the initRightButton1 methods, not a third
     * button. textsize is passed to setTextSize(float), which treats it as scaled pixels (sp).
     */
    public TitleLayout initRightButton3(String text, int imageViewId, int textsize, OnClickListener btnListener) {
        if (title_right_button1 == null)
            title_right_button1 = findViewById(R.id.title_right_button1);
        title_right_button1.setVisibility(View.VISIBLE);
        title_right_button1.setText(text);
        title_right_button1.setTextSize(textsize);
        //imageviewid非空
        if (imageViewId != 0) {
            title_right_button1.setBackgroundResource(imageViewId);
        }
        if (btnListener != null)
            title_right_button1.setOnClickListener(btnListener);

        return this;
    }

    /**
     * Same as initRightButton1, but the gravity is always applied as given, for example
     * Gravity.CENTER or Gravity.END, whether or not there is a background.
     */
    public TitleLayout initRightButton1Gravity(String text, int imageViewId, int gravity, OnClickListener btnListener) {
        if (title_right_button1 == null)
            title_right_button1 = findViewById(R.id.title_right_button1);
        title_right_button1.setVisibility(View.VISIBLE);
        title_right_button1.setText(text);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_button1.setBackgroundResource(imageViewId);
        }

        title_right_button1.setGravity(gravity);

        if (btnListener != null)
            title_right_button1.setOnClickListener(btnListener);

        return this;
    }

    /**
     * Configures the second right button. Unlike initRightButton1, it never adjusts gravity, and a
     * null listener keeps any earlier one.
     */
    public TitleLayout initRightButton2(String text, int imageViewId, OnClickListener btnListener) {
        if (title_right_button2 == null)
            title_right_button2 = findViewById(R.id.title_right_button2);
        title_right_button2.setVisibility(View.VISIBLE);
        title_right_button2.setText(text);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_button2.setBackgroundResource(imageViewId);
        }

        if (btnListener != null)
            title_right_button2.setOnClickListener(btnListener);

        return this;
    }

    /**
     * textColor is a color resource id resolved through the context; 0 leaves the current text
     * color unchanged.
     */
    public TitleLayout initRightButton2(String text, int imageViewId, int textColor, OnClickListener btnListener) {
        if (title_right_button2 == null)
            title_right_button2 = findViewById(R.id.title_right_button2);
        title_right_button2.setVisibility(View.VISIBLE);
        title_right_button2.setText(text);

        //imageviewid非空
        if (imageViewId != 0) {
            title_right_button2.setBackgroundResource(imageViewId);
        }

        if (textColor != 0)
            title_right_button2.setTextColor(context.getResources().getColor(textColor));

        if (btnListener != null)
            title_right_button2.setOnClickListener(btnListener);

        return this;
    }
}
