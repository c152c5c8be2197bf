/*
 * Adapter that shows each HealthRecordModel in an item_healthrecord row and binds only the
 * record's name.
 */
package com.torsavia.org.service.activity;

import android.content.Context;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.commom.CommomUtil;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.torsavia.org.service.model.HealthRecordModel;

import java.util.List;

public class HealthRecordAdpter extends SuperAdapter<HealthRecordModel> {

    public HealthRecordAdpter(Context context, List<HealthRecordModel> items) {
        super(context, items, R.layout.item_healthrecord);
    }

    @Override
    public void onBind(SuperViewHolder helper, int viewType, int layoutPosition, final HealthRecordModel item) {

        helper.setText(R.id.message_title, item.name);
        // Every row gets the same handler, which shows a fixed toast and uses neither the item nor
        // its position.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommomUtil.getIns().showToast("敬请期待");
            }
        });
    }
}
