/*
 * Lists five fixed entries instead of fetched data. getTest returns true, and test appends
 * HealthRecordModel items to the inherited list before calling updateList(0). getUrl and getParam
 * return empty values, and getListAdapter wraps mData in HealthRecordAdpter.
 */
package com.torsavia.org.service.activity

import android.os.Handler

import com.torsavia.org.base.circle.util.StatusBarCompat
import com.torsavia.org.base.refresh.NowBaseListActivity
import com.torsavia.org.base.refresh.superadapter.SuperAdapter
import com.torsavia.org.service.model.HealthRecordModel

class HealthRecordActivity :NowBaseListActivity<HealthRecordModel>()
{
    override fun getUrl(): String
    {
        return ""
    }

    override fun getParam(): Array<Any>
    {
        return arrayOf()
    }

    override fun getShowTitle(): Boolean {
        return true;
    }

    override fun initOtherView()
    {
        StatusBarCompat.compat2(this)
        titleLayout.setDefault("健康档案")
    }


    override fun getListAdapter(): SuperAdapter<*>?
    {
        // Assigns the inherited adapter field as well as returning it, so both refer to the same
        // adapter over mData.
        adapter=HealthRecordAdpter(baseContext,mData)
        return adapter
    }


    internal var handler = Handler()

    override fun getTest(): Boolean
    {
        return true
    }

    override fun test()
    {
        super.test()

        list.add(HealthRecordModel("疾病库"))
        list.add(HealthRecordModel("药物库"))
        list.add(HealthRecordModel("急救库"))
        list.add(HealthRecordModel("化验单解读"))
        list.add(HealthRecordModel("疫苗接种"))

        // Called only after all five entries are added, so a single update covers them all.
        updateList(0)
    }
}
