/*
 * Adapts a list of info items to home-screen message rows, each showing a title, content text and
 * logo. It reports at least one row even when the list is empty. Tapping a bound row opens
 * CcWebActivity with the item's title and its details URL as the "title" and "url" extras.
 */
package com.torsavia.org.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.refresh.superadapter.EmptyMulItemViewType;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.torsavia.org.info.InfoModel;
import com.torsavia.org.web.CcWebActivity;

import java.util.List;

public class HomeMessageAdpter extends SuperAdapter<InfoModel> {
    public HomeMessageAdpter(Context context, List<InfoModel> objects) {
        super(context, objects, new EmptyMulItemViewType(R.layout.item_main_message));
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, so the empty layout can be shown; a list of 3 items
        // reports 3.
        return super.getItemCount()==0?1:super.getItemCount();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final InfoModel info) {
        // Rows of view type 1 get no text, image or click listener, so the item's fields are never
        // read for them.
        if (viewType==1)
            return;
        holder.setText(R.id.title,info.getTitle());
        holder.setText(R.id.type,info.getContent());
        // R.mipmap.defaultpannel is passed as the fallback image for the logo.
        holder.setImageByUrl(R.id.logo,info.getImgUrl(),R.mipmap.defaultpannel);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), CcWebActivity.class).putExtra("title",info.getTitle()).putExtra("url",info.getDetailsUrl()));
            }
        });
    }
}
