/*
 * Shows the user's messages as a paged list, fetched by last id with pull-to-refresh and
 * load-more. The title button switches edit mode on and off, and checkList collects the messages
 * chosen while editing. checkList is the same list the adapter receives, so the adapter and the
 * activity see the same selections. Turning edit mode off with items checked posts their note ids
 * for deletion. On success those items are removed locally, and the list is reloaded if fewer than
 * a page remain. A "refreshMessageActivity" broadcast also reloads the list.
 */
package com.torsavia.org.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.torsavia.org.base.circle.app.CcBroadcastReceiver;
import com.torsavia.org.base.http.HttpHandler;
import com.torsavia.org.base.http.HttpUtils;
import com.torsavia.org.base.refresh.NowBaseListActivity;
import com.torsavia.org.base.refresh.interfaceclass.IEditEvent;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.message.adapter.MessageAdapter;
import com.torsavia.org.message.model.MessageModel;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MessageActivity extends NowBaseListActivity<MessageModel> implements IEditEvent<MessageModel> {

    /**
     * The loading dialog is kept in this field so commomUtil.showLoadDialog can be handed the
     * previous instance on later deletes.
     */
    Dialog dialogDelete;

    /**
     * True while checkboxes are shown; the title button flips it on each tap.
     */
    boolean isOpenEdit=false;

    /**
     * The same instance is passed to MessageAdapter in getListAdapter and returned by getEditList,
     * so selections made in the adapter land here.
     */
    ArrayList<MessageModel> checkList=new ArrayList<>();

    @NotNull
    public String getUrl() {
        return "http://app.example:8088/api/note/getNoteList";
    }

    public PageType getPageType() {
        return PageType.BY_LAST_ID;
    }

    /**
     * The paging anchor lastId is sent under the key "firstId", together with pageSize, so each
     * page continues from the last loaded id.
     */
    public Object[] getParam() {
        return new Object[]{"cardCode",cardCode
                ,"paginationType",1,
                "firstId",lastId,
                "size",pageSize};
    }


    protected Class getObjClz() {
        return MessageModel.class;
    }

    public boolean getShowTitle() {
        return true;
    }

    @Override
    protected void initOtherView() {
        titleLayout.setDefault("我的消息");
        titleLayout.initRightButton1("删除", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First tap: the label becomes 确定 and edit mode turns on. Second tap: the label
                // goes back to 删除, checked items are sent, then edit mode turns off. The send must
                // come before openEdit(false), because openEdit clears checkList.
                if (isOpenEdit){
                    titleLayout.title_right_button1.setText("删除");
                    if (getEditList().size()>0)
                        sendEditList();
                }else
                    titleLayout.title_right_button1.setText("确定");
                isOpenEdit=!isOpenEdit;
                openEdit(isOpenEdit);
            }
        });
        setListViewBoth(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more and refresh both call getThreadType, with 2 and 1 as the first
                // argument respectively.
                getThreadType(2,true);
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getThreadType(1,true);
            }
        });
    }

    @Override
    protected SuperAdapter<MessageModel> getListAdapter() {
        return new MessageAdapter(baseContext,mData,checkList,getPageSize());
    }

    @Override
    public List<MessageModel> getEditList() {
        return checkList;
    }

    @Override
    public void sendEditList() {
        unCollect();
    }

    protected void unCollect() {
        dialogDelete=commomUtil.showLoadDialog(dialogDelete);
        List<Integer> list=new ArrayList<>();
        // The chosen messages are copied because checkList is cleared by openEdit right after this
        // call returns, while the response arrives later.
        final List<MessageModel> sent=new ArrayList<>(checkList);
        for (MessageModel message:checkList){
            list.add(message.getNoteId());
        }
        // Only note ids are sent, as the "ids" list, along with a fixed "id" of 1; Flag mode is
        // used, so success is signalled through dealMessage alone.
        new HttpUtils().setUrl("http://app.example:8088/api/note/delNote")
                .setParams("cardCode", cardCode,
                        "ids", list,"id",1)
                .setMode(HttpUtils.Mode.Flag).post(new HttpHandler() {
            @Override
            public void dealMessage(@NotNull Message msg) {
                showToast("删除成功");
                // Only the copied items are removed, so messages checked after the request was
                // sent are left in place.
                adapter.removeAll(sent);
                checkList.clear();
                // If the list is now shorter than one page, it is reloaded. For example, with a
                // pageSize of 10 and 12 items loaded, deleting 3 leaves 9, which triggers
                // getThreadType(0, true).
                if (mData.size() < pageSize) {
                    getThreadType(0,true);
                }
            }

            // Failed and empty responses are left unhandled, so the list and the checked items
            // stay as they were.
            @Override
            public void hasError() {

            }

            @Override
            public void hasNoData() {

            }
        }.setDialog(dialogDelete));
    }

    @Override
    public void openEdit(boolean isOpen) {
        // Clearing checkList first means every edit session starts with no selections, whichever
        // way it is opened or closed.
        checkList.clear();
        ((IEditEvent) adapter).openEdit(isOpen);
    }

    @Override
    public void registerReceivers() {
        super.registerReceivers();
        // Other screens can send this action to make the list reload through getThreadType(0,
        // false).
        addReceivers("refreshMessageActivity", new CcBroadcastReceiver() {
            @Override
            public void onReceived(Context context, Intent intent, Message msg) {
                getThreadType(0,false);
            }
        });
    }

}
