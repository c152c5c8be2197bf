/*
 * Gives subclasses a root view that is inflated once and kept, plus callbacks for first display,
 * later shows and hides. onAttach caches the context, the host activity, the CommomUtil instance
 * and the screen width. onActivityCreated then runs the one-time setup and, if the page is already
 * marked visible, the first visible dispatch. Two private flags order the callbacks: no visibility
 * callback fires before setup, and an invisible callback never fires before the first visible one.
 */
package com.torsavia.org.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torsavia.org.base.circle.view.viewgroup.TitleLayout;
import com.torsavia.org.base.commom.CommomUtil;

/**
 * 懒加载的 Fragment 基类：
 * firstInitViews(布局创建后一次) -> onFirstUserVisible(第一次对用户可见) ->
 * 之后每次可见/不可见回调 onUserVisible / onUserInvisible，销毁时 DetoryViewAndThing。
 * 在 ViewPager 中按 setUserVisibleHint 判断可见；宿主界面可用 hide / reshow 通知暂停和恢复。
 */
public abstract class BaseFragment extends Fragment {

    private int layoutId;
    // 布局根view
    protected View view;
    protected Context context;
    protected Activity baseContext;
    protected CommomUtil commomUtil;
    protected TitleLayout titleLayout;
    protected int screenWidth;

    // firstInitViews 已执行
    private boolean isInitViews = false;
    // onFirstUserVisible 已执行
    private boolean isFirstVisibleDone = false;

    public BaseFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        baseContext = getActivity();
        commomUtil = CommomUtil.getIns(baseContext);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same root view is returned each time the view is recreated. It is first removed from
        // its old parent, because a View can have only one parent and adding it to a new container
        // would throw.
        if (view == null) {
            view = inflater.inflate(layoutId, container, false);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs firstInitViews once per instance, even when onActivityCreated runs again after the
        // view is rebuilt.
        if (!isInitViews) {
            isInitViews = true;
            firstInitViews(view);
        }
        // Picks up a visible hint that arrived before setup, which setUserVisibleHint dropped at
        // the time.
        if (getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before setup are ignored here; onActivityCreated reads
        // getUserVisibleHint later, so the first visible dispatch is not lost.
        if (!isInitViews) {
            return;
        }
        if (isVisibleToUser) {
            dispatchUserVisible();
        } else {
            dispatchUserInvisible();
        }
    }

    private void dispatchUserVisible() {
        if (!isFirstVisibleDone) {
            isFirstVisibleDone = true;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    private void dispatchUserInvisible() {
        // Suppresses onUserInvisible until the page has been shown once, so a subclass never sees
        // a hide without an earlier show.
        if (isFirstVisibleDone) {
            onUserInvisible();
        }
    }

    /**
     * 宿主界面暂停时调用：当前可见的页面回调 onUserInvisible
     */
    public void hide() {
        // Pages whose hint is false are skipped, so a host can call hide or reshow on all its
        // pages and only the shown page reacts.
        if (isInitViews && getUserVisibleHint()) {
            dispatchUserInvisible();
        }
    }

    /**
     * 宿主界面恢复时调用：当前可见的页面回调 onUserVisible
     */
    public void reshow() {
        if (isInitViews && getUserVisibleHint()) {
            dispatchUserVisible();
        }
    }

    @Override
    public void onDestroy() {
        DetoryViewAndThing();
        super.onDestroy();
    }

    /**
     * 布局根view（已创建时）
     */
    public View requireView() {
        // Returns the cached root. It throws only before the first inflate, because this class
        // never clears the field.
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return view;
    }

    /**
     * 找到布局中的标题栏
     */
    public void initTitleView() {
        // Needs onAttach and onCreateView to have run first, since it reads both commomUtil and
        // the root view.
        titleLayout = commomUtil.findTitleLayout(view);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 登录用户的会员卡号
     */
    public String getCardCode() {
        // Reads the value stored under the key "cardCode" through CommomUtil, so it is only usable
        // after onAttach.
        return commomUtil.getDefaultValue("cardCode");
    }

    /**
     * 布局创建后执行一次
     */
    protected abstract void firstInitViews(View view);

    /**
     * 第一次对用户可见（加载数据）
     */
    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    /**
     * 销毁时释放资源
     */
    protected abstract void DetoryViewAndThing();
}
