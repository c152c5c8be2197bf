/*
 * Binds each IconModel to a grid cell built from R.layout.item_more, showing its image and name,
 * and turns a tap on the cell into navigation. The click handler compares the model's type with
 * the companion constants and starts the matching activity through the adapter's context. Any
 * other type only shows a toast. Callers must store one of these constants in each IconModel's
 * type, as ServiceFragment does, for a tap to open a screen.
 */
package com.torsavia.org.service

import android.content.Context
import android.content.Intent
import android.view.View

import com.torsavia.org.R
import com.torsavia.org.base.circle.util.CcStringUtil
import com.torsavia.org.base.commom.CommomUtil
import com.torsavia.org.base.refresh.superadapter.SuperAdapter
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder
import com.torsavia.org.main.NoPannelActivity
import com.torsavia.org.service.activity.BookCodeActivity
import com.torsavia.org.service.activity.CaseReportActivity
import com.torsavia.org.service.activity.HealthRecordActivity
import com.torsavia.org.service.activity.IntelligentGuidActivity
import com.torsavia.org.service.activity.SearchPayRecordActivity
import com.torsavia.org.service.model.IconModel

class ServiceAdapter(context: Context, items: List<IconModel>) : SuperAdapter<IconModel>(context, items, R.layout.item_more)
{

    companion object
    {
        // Type codes 0 through 5, each mapped to one destination in the click handler; a value
        // outside this set falls through to the toast branch.
        val type_book_code = 0
        val type_book_record = 1
        val type_case_report = 2
        val type_health_record = 3
        val type_pay_record = 4
        val type_guide = 5
    }


    override fun onBind(helper: SuperViewHolder, viewType: Int, layoutPosition: Int, item: IconModel)
    {
        // Hides the name view when CcStringUtil reports the name empty, so an unlabeled cell shows
        // only its image.
        helper.setViewVisible(R.id.item_icon_name, if (CcStringUtil.checkNotEmpty(item.name)) View.VISIBLE else View.GONE)

        helper.setImageResource(R.id.item_icon_image, item.image)

        helper.setText(R.id.item_icon_name, item.name)

        // The lambda captures this item, and setOnClickListener replaces any earlier listener, so
        // a recycled view rebound to another item dispatches on the new item's type.
        helper.itemView.setOnClickListener {

            val type = item.type;

            if (type == type_book_code)
            {
                context.startActivity(Intent(context, BookCodeActivity::class.java))
            }
            else if (type == type_book_record)
            {
                // This type has no dedicated activity; it reuses NoPannelActivity and passes the
                // screen title in the "title" extra.
                context.startActivity(Intent(context, NoPannelActivity::class.java).putExtra("title","预约记录"))
            }
            else if (type == type_case_report)
            {
                context.startActivity(Intent(context, CaseReportActivity::class.java))
            }
            else if (type == type_health_record)
            {
                context.startActivity(Intent(context, HealthRecordActivity::class.java))
            }
            else if (type == type_pay_record)
            {
                context.startActivity(Intent(context, SearchPayRecordActivity::class.java))
            }
            else if (type == type_guide)
            {
                context.startActivity(Intent(context, IntelligentGuidActivity::class.java))
            }else{
                // Any unmatched type, for example 6, ends here with a toast and no navigation.
                CommomUtil.getIns().showToast("敬请期待")
            }
        }

    }

}
