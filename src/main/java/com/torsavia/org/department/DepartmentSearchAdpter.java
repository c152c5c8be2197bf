/*
 * Lists search results with a department label in front of the floor name, and records each tapped
 * department in a most-recent-first history under the Paper key "searchDepartment" before opening
 * its detail screen.
 */
package com.torsavia.org.department;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torsavia.org.R;
import com.torsavia.org.base.refresh.superadapter.SuperAdapter;
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder;
import com.evvivo.samples.test.model.PoiModel;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSearchAdpter extends SuperAdapter<PoiModel> {
    public DepartmentSearchAdpter(Context context, List<PoiModel> items) {
        super(context, items, R.layout.item_department);
    }
    @Override
    public void onBind(SuperViewHolder helper, int viewType, int layoutPosition, final PoiModel info) {
        helper.setText(R.id.message_title,info.getName());
        // type 1 gets 门诊部 and any other value gets 住院部, the same labels as the department tabs.
        helper.setText(R.id.message_msg,(info.type==1?"门诊部  ":"住院部  ")+info.getFloor_name());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDepartmentSearchList(info);
                getContext().startActivity(new Intent(getContext(),DepartmentDetailActivity.class).putExtra("poiModel",info));
            }
        });
    }

    public void addDepartmentSearchList(PoiModel item){
        boolean isNew = true;
        ArrayList<PoiModel> list = Paper.book().read("searchDepartment", new ArrayList());
        for (PoiModel saved : list) {
            // Removing and then breaking at once means the loop's iterator is never advanced after
            // the change. Example: tapping D in [A,B,C,D,E,F] gives [D,A,B,C,E,F].
            if (saved.getId() == item.getId()) {
                list.remove(saved);
                list.add(0, item);
                isNew = false;
                break;
            }
        }
        if (isNew) {
            list.add(0, item);
        }
        // Caps the history at six: adding a new G to six entries gives seven, and the oldest
        // entry, at the end, is dropped.
        if (list.size() > 6) {
            list.remove(list.size() - 1);
        }
        Paper.book().write("searchDepartment", list);
    }
}
