/*
 * Searches departments in the local database as the user types, and when a search finds nothing it
 * shows the saved history of departments instead. Each text change reruns getLocalThreadType,
 * which queries by keyWord and passes the result to updateList. The history is read and cleared
 * under the Paper key "searchDepartment", which DepartmentSearchAdpter writes when a row is
 * tapped. The database manager is opened in initOtherView and onResume, and closed in onPause and
 * finish.
 */
package com.torsavia.org.department;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torsavia.org.R;
import com.torsavia.org.base.activity.CirCleApplication;
import com.torsavia.org.base.circle.util.StatusBarCompat;
import com.torsavia.org.base.circle.view.dialog.MessageDialog;
import com.torsavia.org.base.circle.view.edittext.ClearEditText;
import com.torsavia.org.base.refresh.NowBaseListActivity;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.evvivo.samples.test.model.PoiModel;
import com.zhy.autolayout.utils.AutoUtils;

import io.paperdb.Paper;

public class DeparmentSearchActivity extends NowBaseListActivity<PoiModel> {
    /**
     * Current search text; new input is compared with it so that an unchanged text doesn't rerun
     * the query.
     */
    String keyWord = "";
    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public Object[] getParam() {
        return new Object[0];
    }

    @Override
    public boolean isLocalHttp() {
        return true;
    }

    @Override
    public void getLocalThreadType(int type, boolean isShow) {
        super.getLocalThreadType(type, isShow);
        // The query runs inline, on whichever thread calls this method, including the text
        // watcher's.
        list = CirCleApplication.getIns().getDbManager().queryPoi(keyWord);
        updateList(0);
    }

    @Override
    public boolean getShowTitle() {
        return true;
    }

    /**
     * Inflated in initTop; updateList uses it, so initTop must run before the first update.
     */
    LinearLayout head = null;
    @Override
    protected void initTop() {
        super.initTop();
        viewStubTop.setLayoutResource(R.layout.activity_search_head);
        head = (LinearLayout) viewStubTop.inflate();
        AutoUtils.autoSize(head);
        head.setVisibility(View.GONE);
        LinearLayout clear_btn = head.findViewById(R.id.clear_btn);
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.getIns(baseContext, null).setDialogTitle("提示")
                        .setDialogMsg("确定清空历史记录?")
                        .setDoubleBtn(null, null, new MessageDialog.OnDoubleBtnClick() {
                            @Override
                            public void onClickLeft(View v) {
                                // Rerunning the query after clearing lets updateList hide the
                                // header, since no history is left to show.
                                Paper.book().delete("searchDepartment");
                                getLocalThreadType(0,true);
                            }
                            @Override
                            public void onClickRight(View v) {
                            }
                        });
            }
        });
    }

    @Override
    protected void updateList(int dataCode) {
        head.setVisibility(View.GONE);
        if(list.size()==0){
            // The current empty list is the default, so with no saved history the list stays empty
            // and the header stays hidden. Example: a keyword with no match and three saved
            // departments shows those three under a visible header.
            list = Paper.book().read("searchDepartment", list);
            head.setVisibility(list.size()>0?View.VISIBLE:View.GONE);
        }
        adapter.replaceAll(list);
    }

    @Override
    protected void initOtherView() {
        CirCleApplication.getIns().getDbManager();
        StatusBarCompat.compat2(this);
        titleLayout.initCenterEditTextView();//设置标题栏中间输入框
        editText = findViewById(R.id.title_center_edit);
        editText.setHint("请输入名称搜索");
        titleLayout.initLeftImageView(R.mipmap.back,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!keyWord.equals(s.toString())) {
                    keyWord = s.toString();
                    getLocalThreadType(0,false);
                }
            }
        });
    }
    private EditText editText;
    @Override
    protected void onResume() {
        super.onResume();
        CirCleApplication.getIns().getDbManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed here and in finish; onResume reopens it when the screen comes back.
        CirCleApplication.getIns().closeDbManager();
    }
    @Override
    public void finish() {
        super.finish();
        CirCleApplication.getIns().closeDbManager();
    }

    @Override
    protected SuperAdapter getListAdapter() {
        // This adapter records each tapped department in the history that updateList falls back
        // to.
        return new DepartmentSearchAdpter(baseContext,mData);
    }


}
