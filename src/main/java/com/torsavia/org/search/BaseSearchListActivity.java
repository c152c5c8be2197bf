/*
 * A base activity for search screens that show a paged list of T items. Each change in the search
 * box reaches filterData, which either clears the list or starts again at page 1 and calls
 * getThreadType with type 0. getThreadType takes request parameters from the subclass's
 * setParam(), sends them with url and a prototype T built in initDefaultData, and numbers each
 * request so that only the reply to the newest one reaches the shared handler. The handler's arg1
 * picks updateList, refreshList or loadMoreList, and onPageChangedListener moves page back to
 * oldPage when a page fails or comes back empty. Subclasses supply the list setup, the adapter,
 * the parameters and the item class, and must set url.
 */
package com.torsavia.org.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.BaseActivity;
import com.torsavia.org.base.circle.app.CcBaseAdapter;
import com.torsavia.org.base.circle.app.CcHandler;
import com.torsavia.org.base.circle.util.CcStringUtil;
import com.torsavia.org.base.circle.view.edittext.ClearEditText;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshBase;
import com.torsavia.org.base.circle.view.pulltorefresh.PullToRefreshListView;
import com.torsavia.org.base.listener.OnPageChangedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSearchListActivity<T> extends BaseActivity {


	protected PullToRefreshListView listView;
	protected CcBaseAdapter adapter;// 适配器
	protected String url;// 接口地址
	private String param = "";// 接口参数
	protected int page = 1;// 页数
	/**
	 * The last page that came back with data; page returns to it after a failed or empty load.
	 */
	protected int oldPage = page;// 页数
	protected int pageSize = 20;// 条数,
	protected List<T> list = new ArrayList<T>();// 数据集
	Class<T> cls = null;
	T itemPrototype = null;
	protected LinearLayout default_bg;
	protected TextView text_no;
	protected TextView text_title;
	protected ImageButton back;
	protected ClearEditText search;

	protected abstract void setListView();// 设置listView的属性

	protected abstract CcBaseAdapter setListViewAdapter();// 设置ListView的适配器

	protected abstract String setParam();// 设置跟多参数

	protected abstract Class<T> initObject();

	/**
	 * getThreadType overwrites param with setParam() on every call, so a value stored here does
	 * not last to the next request.
	 */
	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public void initDefaultData(Intent intent) {
		// One T instance is created by reflection and passed into getCcObjectList. If T has no
		// public no-argument constructor, itemPrototype stays null.
		cls = initObject();
		try {
			itemPrototype = cls.newInstance();
		} catch (Exception e) {
			itemPrototype = null;
		}
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.default_search);
		default_bg = initView(R.id.all_bg);

	}

	@Override
	public void initView() {
		initTitleView(0, null);
		titleLayout.initLeftImageView(0, null);
		titleLayout.initCenterEditTextView2();
		listView = findViewById(R.id.listView);
		listView.getRefreshableView().setDividerHeight(0);
		commomUtil.initIndicatorPullToRefresh(listView);
		img_none = findViewById(R.id.img_none);
		// Pull-to-refresh stays off unless a subclass calls setListViewStart or setListViewBoth.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		search = titleLayout.title_center_edit2;
		search.addTextChangedListener(filterTextWatcher);
		text_no = findViewById(R.id.text_no);
		text_title = findViewById(R.id.text_title);
		// setListView runs before the adapter is created; a null adapter is simply not attached to
		// the list.
		setListView();
		adapter = setListViewAdapter();
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 搜索框变化的回调
	 */
	protected TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Called on every keystroke, so each non-empty change sends a new first-page request.
			filterData(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	protected String editStr = "";// 编辑框的内容

	/***
	 * 搜索编辑框的内容变化时回调
	 * 
	 * @param filterStr
	 *            编辑框的内容
	 */
	protected void filterData(String filterStr) {
		editStr = filterStr;
		// An empty search box clears the results and hides the empty-state views, and no request
		// is sent; the reply of one still on its way is not shown.
		if(!CcStringUtil.checkNotEmpty(filterStr)){
			requestNo++;
			text_no.setVisibility(View.GONE);
			img_none.setVisibility(View.GONE);
			adapter.clear();
	}else{
		page = oldPage = 1;// 新的搜索从第一页开始
		getThreadType(0, true);
	}


	}

	/**
	 * 设置下拉刷新
	 * 
	 * @param onRefreshListener
	 *            下拉监听
	 */
	public void setListViewStart(PullToRefreshBase.OnRefreshListener onRefreshListener) {
		// A null listener leaves the current mode unchanged.
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	/**
	 * 设置上拉下拉 刷新
	 * 
	 * @param onRefreshListener
	 *            下拉上拉监听
	 */
	public void setListViewBoth(PullToRefreshBase.OnRefreshListener2 onRefreshListener) {
		if (onRefreshListener != null) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.setOnRefreshListener(onRefreshListener);
		}
	}

	@Override
	public void getData() {

	}

	Dialog threadDialg;// 对话框
	int requestNo = 0;// 最新请求的序号

	/**
	 * Type 1 resets page to 1, type 2 moves to the next page, and any other type keeps page.
	 * setParam() is read after this change, so a subclass can put the new page into its
	 * parameters. An empty parameter string sends nothing and only stops the refresh indicator.
	 */
	public void getThreadType(int type, boolean isShow) {
		switch (type) {
		case 1:
			page = 1;
			break;
		case 2:
			page++;
			break;
		default:
			break;
		}
		param = setParam();// 设置参数
		if (CcStringUtil.checkNotEmpty(param)) {
			if (isShow) {
				threadDialg = commomUtil.showLoadDialog();
				handler.setDialog(threadDialg);
			}
			// The request type is kept on the shared handler so dealMessage can send the reply to
			// the right update method. Only the reply of the newest request reaches it; an older
			// one just closes its own dialog.
			handler.arg1 = type;// 回调类型
			// For example, two fast keystrokes send requests 1 and 2; when the reply to request 1
			// arrives, requestNo is already 2, so only its dialog is closed.
			final int sent = ++requestNo;
			baseInterface.getCcObjectList(url, param, itemPrototype, new CcHandler(threadDialg) {
				@Override
				public void handleMessage(Message msg) {
					if (sent == requestNo) {
						handler.handleMessage(msg);
					} else {
						dismissDialog();
					}
				}

				@Override
				public void dealMessage(Message msg) {
				}

				@Override
				public void hasNoNet() {
				}
			});
		} else {
			listView.onRefreshComplete();
			return;
		}
	}

	/**
	 * Shared reply handler: it ends the pull-to-refresh state before the base class handles the
	 * message, and dealMessage chooses the list update from arg1.
	 */
	CcHandler handler = new CcHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			listView.onRefreshComplete();
			super.handleMessage(msg);
		};

		@Override
		public void hasNoNet() {
			// Only refresh or load-more requests (arg1 1 or 2) move page back; a first load keeps
			// page as it is.
			if (arg1 > 0) {
				onPageChangedListener.setOnPageChangeFail();
			}
		}

		@Override
		public void dealMessage(Message msg) {
			switch (arg1) {// 参数回调类型
			case 0:// messageType==0，数据初次加载
				updateList(msg.obj, "数据获取失败");
				break;
			case 1:// messageType==1，刷新
				refreshList(msg.obj, "刷新失败");
				break;
			case 2:// messageType==2，大于1的部分数据加载
				loadMoreList(msg.obj, "数据加载失败");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void registerReceivers() {

	}

	/**
	 * 初次加载
	 * 
	 * @param object
	 *            数据
	 * @param error
	 *            失败后提示的内容
	 */
	protected void updateList(Object object, String error) {
		// On a null reply the previous list is kept and only the error toast is shown. The empty
		// view appears only when both the adapter and list hold nothing.
		if (object == null) {
			showToast(error);
		} else {
			list = (List<T>) object;
			adapter.update(list);
		}

		if (adapter.getCount() == 0
				&& (list == null || list.size() == 0)) {
			img_none.setVisibility(View.VISIBLE);
		} else {
			img_none.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新
	 * 
	 * @param object
	 * @param error
	 */
	protected void refreshList(Object object, String error) {
		// On success, the size is reported to onPageChangedListener, which keeps or rolls back
		// page, and the adapter gets the new list.
		if (object == null) {
			if (onPageChangedListener != null) {
				onPageChangedListener.setOnPageChangeFail();
			}
			showToast(error);
		} else {
			list = (List<T>) object;
			if (onPageChangedListener != null) {
				onPageChangedListener.setOnPageChangeSuccess(list.size());
			}
			adapter.refresh(list);
		}

		if (adapter.getCount() == 0
				&& (list == null || list.size() == 0)) {
			img_none.setVisibility(View.VISIBLE);
		} else {
			img_none.setVisibility(View.GONE);
		}
	}

	/**
	 * list holds only the latest page here, so the empty view shows only when the adapter also has
	 * no rows.
	 */
	protected void loadMoreList(Object object, String error) {
		if (object == null) {
			if (onPageChangedListener != null) {
				onPageChangedListener.setOnPageChangeFail();
			}
			showToast(error);
		} else {
			list = (List<T>) object;
			if (onPageChangedListener != null) {
				onPageChangedListener.setOnPageChangeSuccess(list.size());
			}
			list = (List<T>) object;
			adapter.loadMore(list);
		}
		if (adapter.getCount() == 0
				&& (list == null || list.size() == 0)) {
			img_none.setVisibility(View.VISIBLE);
		} else {
			img_none.setVisibility(View.GONE);
		}
	}

	protected ImageView img_none;

	@Override
	public void doAction() {

	}

	/**
	 * For example, load-more moves page from 2 to 3: an empty reply puts page back to 2, while a
	 * non-empty one sets oldPage to 3.
	 */
	OnPageChangedListener onPageChangedListener = new OnPageChangedListener() {
		@Override
		public void setOnPageChangeSuccess(int size) {
			// an empty page keeps the previous page number
			if (size == 0) {
					page = oldPage;
			} else {
				oldPage = page;
			}
		}

		@Override
		public void setOnPageChangeFail() {
			page = oldPage;
		}
	};
}
