/*
 * Builds the service grid the first time the fragment becomes visible to the user. Three parallel
 * arrays (icons, type ids and labels) are zipped by index into IconModel entries in moreData. That
 * list then backs a ServiceAdapter set on the layout's gridView.
 */
package com.torsavia.org.service

import android.view.View

import com.torsavia.org.R
import com.torsavia.org.base.circle.view.gridview.BaseGridView
import com.torsavia.org.base.fragment.BaseFragment
import com.torsavia.org.service.model.IconModel

import java.util.ArrayList

class ServiceFragment : BaseFragment(R.layout.activity_service_fragment)
{
    internal var imageservice = intArrayOf(R.mipmap.service_yygh, R.mipmap.service_yyjl, R.mipmap.service_blbg, R.mipmap.service_jkda, R.mipmap.service_zyfy, R.mipmap.service_zndz)
    /**
     * Must keep the same order as imageservice and imageserviceName, because index i of each array
     * forms one cell.
     */
    internal var imageserviceId = intArrayOf(ServiceAdapter.type_book_code, ServiceAdapter.type_book_record, ServiceAdapter.type_case_report, ServiceAdapter.type_health_record, ServiceAdapter.type_pay_record, ServiceAdapter.type_guide)
    internal var imageserviceName = arrayOf<String>("预约挂号", "预约记录", "病例报告查询", "健康档案", "住院费用查询", "智能导诊")
    var moreData = ArrayList<IconModel>()

    override fun firstInitViews(view: View)
    {


    }

    override fun onFirstUserVisible()
    {
        // The loop is bounded only by the icon array, so the id and name arrays need at least as
        // many entries.
        val countImageservice = imageservice.size
        (0 until countImageservice).mapIndexed { i, _ ->
            val iconModel = IconModel(imageservice[i], imageserviceId[i], imageserviceName[i])
            moreData.add(iconModel)
        }
        // requireView throws when the fragment has no view, so this needs the layout to have been
        // created first.
        val gridView: BaseGridView = requireView().findViewById(R.id.gridView)!!
        gridView.adapter = ServiceAdapter(baseContext, moreData)

    }

    override fun DetoryViewAndThing()
    {
    }

    override fun onUserVisible()
    {
    }

    override fun onUserInvisible()
    {
    }
}
