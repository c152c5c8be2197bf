/*
 * Builds a fragment on the `activity_a_test` layout that can show a plain title bar with given
 * text. Each argument-taking constructor stores its value in the arguments bundle as well as the
 * field. If the title is shown, `firstInitViews` calls `initTitleView` before it uses
 * `titleLayout`.
 */
package com.torsavia.org.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class MainFragment extends BaseFragment {
    /**
     * Empty by default; the boolean constructor leaves it empty.
     */
    private String titleText = "";
    /**
     * True by default, so the title-text and no-argument constructors both show the title bar.
     */
    private boolean isShowTitle = true;
    public MainFragment() {
        super(R.layout.activity_a_test);
    }

    public MainFragment(String titleText) {
        super(R.layout.activity_a_test);
        this.titleText = titleText;
        Bundle args = new Bundle();
        args.putString("titleText", titleText);
        setArguments(args);
    }

    public MainFragment(boolean isShowTitle) {
        super(R.layout.activity_a_test);
        this.isShowTitle = isShowTitle;
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", isShowTitle);
        setArguments(args);
    }

    /**
     * A recreated fragment is built with the no-argument constructor; the title text and flag come
     * back from the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleText = getArguments().getString("titleText", titleText);
            isShowTitle = getArguments().getBoolean("isShowTitle", isShowTitle);
        }
    }

    @Override
    protected void firstInitViews(View rootView) {
        // With the flag false, no title view is set up.
        if (isShowTitle) {
            initTitleView();
            titleLayout.setOnlyTitle(titleText);
        }
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }
    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected void DetoryViewAndThing() {

    }
}
