/*
 * Lists departments by name and floor name, and opens DepartmentDetailActivity for the tapped one,
 * passing the PoiModel as the "poiModel" extra.
 */
package com.torsavia.org.department;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.evvivo.samples.test.model.PoiModel;

import java.util.List;

public class DepartmentAdpter extends SuperAdapter<PoiModel> {
    public DepartmentAdpter(Context context, List<PoiModel> items) {
        super(context, items, R.layout.item_department);
    }
    @Override
    public void onBind(SuperViewHolder helper, int viewType, int layoutPosition, final PoiModel info) {
        helper.setText(R.id.message_title,info.getName());
        helper.setText(R.id.message_msg,info.getFloor_name());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // putExtra takes the model object directly, so PoiModel must be Serializable or
                // Parcelable.
                getContext().startActivity(new Intent(getContext(),DepartmentDetailActivity.class).putExtra("poiModel",info));
            }
        });
    }
}
