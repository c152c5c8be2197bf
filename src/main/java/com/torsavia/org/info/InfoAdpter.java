/*
 * Binds InfoModel items to item_main_message rows, each showing title, content and a logo loaded
 * from a URL with a default image. Tapping a row opens CcWebActivity with the item's title and
 * detail URL as extras.
 */
package com.torsavia.org.info;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.refresh.superadapter.EmptyMulItemViewType;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.torsavia.org.web.CcWebActivity;

import java.util.List;

public class InfoAdpter extends SuperAdapter<InfoModel> {

    public InfoAdpter(Context context, List<InfoModel> items) {
        super(context, items, new EmptyMulItemViewType(R.layout.item_main_message));
    }

    @Override
    public int getItemCount() {
        // With no items the count is still 1, so one row is drawn; onBind returns early for view
        // type 1 and leaves that row unbound.
        return super.getItemCount()==0?1:super.getItemCount();
    }

    @Override
    public void onBind(SuperViewHolder helper, int viewType, int layoutPosition, final InfoModel info) {
        if(viewType==1)return;
        helper.setText(R.id.message,info.getTitle());
        helper.setText(R.id.type,info.getContent());
        helper.setImageByUrl(R.id.logo,info.getImgUrl(),R.mipmap.defaultpannel);
        // A new listener per bind captures this row's info, so a reused view opens the item it
        // currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getContext().startActivity(new Intent(getContext(),CcWebActivity.class).putExtra("title",info.getTitle()).putExtra("url",info.getDetailsUrl()));
            }
        });
    }
}
