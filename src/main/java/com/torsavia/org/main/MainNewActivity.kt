/*
 * Shows the clinic home screen: a four-column grid of sixteen function icons built locally, a
 * banner carousel loaded from the server, and a refresh of the logged-in member's info. test()
 * fills the inherited list and calls updateList. MainAdapter binds each FuncIconModel and routes a
 * tap by its func_code to a local screen, an in-app web page given a title and URL, or a map link.
 * getBanner runs from getData and from the callback given to setListViewStart, and it ends the
 * pull-to-refresh. login saves the returned UserInfo, or clears the saved login keys and logs out
 * when nothing comes back.
 */
package com.torsavia.org.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Message
import com.google.android.material.appbar.AppBarLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.stx.xhb.xbanner.XBanner
import com.torsavia.org.R
import com.torsavia.org.base.circle.app.CcViewInject
import com.torsavia.org.base.circle.util.StatusBarCompat
import com.torsavia.org.base.commom.FilePathUtil
import com.torsavia.org.base.http.HttpHandler
import com.torsavia.org.base.http.HttpUtils
import com.torsavia.org.base.model.UserInfo
import com.torsavia.org.base.refresh.NowBaseListActivity
import com.torsavia.org.base.refresh.superadapter.EmptyMulItemViewType
import com.torsavia.org.base.refresh.superadapter.SuperAdapter
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder
import com.torsavia.org.department.DepartmentMainActivity
import com.torsavia.org.main.model.BannerModel
import com.torsavia.org.main.model.FuncIconModel
import com.torsavia.org.search.dialog.MessageDialog
import com.torsavia.org.service.activity.ZZDZWebActivity
import com.torsavia.org.web.InfoWebActivity
import com.evvivo.samples.activity.GoToMainArActivity
import com.zhy.autolayout.utils.AutoUtils
import java.io.File

@SuppressLint("HandlerLeak")
class MainNewActivity : NowBaseListActivity<FuncIconModel>(), View.OnClickListener {

    private var mCoordinatorLayout: CoordinatorLayout? = null
    private var mAppBarLayout: AppBarLayout? = null
    private var mRecyclerView: RecyclerView? = null

    var userInfo: UserInfo? = null

    /**
     * Base address for the banner request and for login, which reads it through the Kotlin
     * property url.
     */
    override fun getUrl(): String {
        return "http://api.example:8088/"
    }


    override fun isAutoLoad(): Boolean {
        return false
    }


    override fun getParam(): Array<Any> {
        return arrayOf()
    }

    override fun getTest(): Boolean {
        return true
    }

    /**
     * Builds the fixed icon list in place, clearing it first so repeated calls do not stack copies
     * of the sixteen entries. The first twelve codes each have a branch in MainAdapter. The last
     * four pass a trailing false, and their codes (bgcx, fycx, ghjf, xxts) match no branch. If
     * their isCanClick is false they are drawn tinted, and a tap only reaches the else branch and
     * shows the 敬请期待 toast.
     */
    override fun test() {
        super.test()
        list.clear()
        list.add(FuncIconModel(R.mipmap.home_icon_1, "科室导航", "ysjs"))
        list.add(FuncIconModel(R.mipmap.home_icon_2, "门诊排班", "mzpb"))
        list.add(FuncIconModel(R.mipmap.home_icon_3, "价格公示", "jggs"))
        list.add(FuncIconModel(R.mipmap.home_icon_4, "服务承诺", "fwcn"))
        list.add(FuncIconModel(R.mipmap.home_icon_5, "智能导诊", "zndz"))
        list.add(FuncIconModel(R.mipmap.home_icon_6, "来院导航", "lydh"))
        list.add(FuncIconModel(R.mipmap.home_icon_7, "院内导航", "yndh"))
        list.add(FuncIconModel(R.mipmap.home_icon_8, "学科介绍", "xkjs"))
        list.add(FuncIconModel(R.mipmap.home_icon_9, "患者服务", "hzfw"))
        list.add(FuncIconModel(R.mipmap.home_icon_10, "健康教育", "jkjy"))
        list.add(FuncIconModel(R.mipmap.home_icon_11, "健康答疑", "jkzx"))
        list.add(FuncIconModel(R.mipmap.home_icon_12, "医院公告", "yygg"))
        list.add(FuncIconModel(R.mipmap.home_icon_13, "报告查询", "bgcx", false))
        list.add(FuncIconModel(R.mipmap.home_icon_14, "费用查询", "fycx", false))
        list.add(FuncIconModel(R.mipmap.home_icon_15, "挂号缴费", "ghjf", false))
        list.add(FuncIconModel(R.mipmap.home_icon_16, "消息推送", "xxts", false))
        updateList(0)

    }

    override fun getObjClz(): Class<*> {
        return FuncIconModel::class.java
    }

    override fun getListType(): ListType {
        return ListType.RecylerView
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.activity_home_refresh
    }

    override fun getShowTitle(): Boolean {
        return true
    }

    override fun getShowImageNone(): Boolean {
        return false
    }

    /**
     * Four columns, so the sixteen icons fill exactly four rows.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(baseContext, 4)
    }


    override fun initOtherView() {
        StatusBarCompat.compat2(this)

        titleLayout.setOnlyTitle("康宁诊所")
        refreshLayout.setEnableNestedScroll(true)

        mCoordinatorLayout = contentView.findViewById<CoordinatorLayout>(R.id.main_content)
        mAppBarLayout = contentView.findViewById<AppBarLayout>(R.id.app_bar_layout)

        AutoUtils.autoSize(contentView.findViewById<LinearLayout>(R.id.topLinear))
        // The cast holds only because getListType returns RecylerView; another list type would
        // make it throw.
        mRecyclerView = (viewList) as RecyclerView
        // Adds the per-item top spacing defined in SpaceItemDecoration.
        mRecyclerView!!.addItemDecoration(SpaceItemDecoration())
        initClick()
        // The banner is also requested from this start callback, not only from getData.
        setListViewStart { getBanner() }
    }

    /**
     * Reloads the banner after the base class's own data step, so a refresh updates both.
     */
    override fun getData() {
        super.getData()
        getBanner()
    }

    fun initClick() {
    }


    override fun onClick(view: View?) {
    }

    override fun getListAdapter(): SuperAdapter<*> {
        adapter = MainAdapter(baseContext, mData)
        return adapter
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity and starts
     * every screen through the context it was given.
     */
    class MainAdapter(context: Context, items: List<FuncIconModel>) : SuperAdapter<FuncIconModel>(context, items, EmptyMulItemViewType<FuncIconModel>(R.layout.item_default_icon_layout)) {

        // With no data, one placeholder item is still shown
        override fun getItemCount(): Int {
            return if (mData.isEmpty()) 1 else super.getItemCount()
        }

        override fun onBind(helper: SuperViewHolder, viewType: Int, layoutPosition: Int, item: FuncIconModel?) {
            // Rows of view type 1 return before item!! is read, so they are bound without any
            // data.
            if (viewType == 1) return
            val imageView = helper.findViewById<ImageView>(R.id.icon_image)
            // Holders are recycled, so a clickable icon must clear its filter explicitly;
            // otherwise it could keep the tint from a disabled icon bound earlier.
            if (item!!.isCanClick) {
                imageView.setColorFilter(0)
            } else {
                // A translucent dark filter marks the icon as unavailable, but the click listener
                // below is still attached.
                imageView.setColorFilter(Color.parseColor("#60000000"))
            }
            helper.setImageResource(R.id.icon_image, item.getId())
            helper.setText(R.id.icon_name, item.getFunc_name())
            helper.itemView.setOnClickListener {
                // Each code opens one destination. Web entries pass title and url extras to
                // InfoWebActivity, and any code without a branch falls to the coming-soon toast.
                when (item.func_code) {
                    "ysjs" -> {
                        //科室导航
                        val dbFile = File(FilePathUtil.getTorsaviaDbFilePath(context))
                        // Department navigation needs the local database file; without it a
                        // one-button notice is shown instead of opening DepartmentMainActivity.
                        if (!dbFile.exists()) {
                            MessageDialog.getIns(context, null)
                                    .setDialogTitle("提示")
                                    .setDialogMsg("程序缺少必要的资源文件,请稍后再试")
                                    .setSingleBtn("我知道了", null, null)
                        } else {
                            context.startActivity(Intent(context, DepartmentMainActivity::class.java))
                        }
                    }
                    "mzpb" -> {
                        //门诊排班
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "门诊排班").putExtra("url", "http://www.portal.example/channels/19.html"))
                    }
                    "jggs" -> {
                        //价格公示
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "价格公示").putExtra("url", "http://www.portal.example/channels/49.html"))
                    }
                    "fwcn" -> {
                        //服务承诺
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "服务承诺").putExtra("url", "http://www.portal.example/contents/56/1299.html"))
                    }
                    "zndz" -> {
                        //智能导诊
                        context.startActivity(Intent(context, ZZDZWebActivity::class.java))
                    }
                    "lydh" -> {
                        //来院导航
                        val intentMap = Intent()
                        // An http map marker link with ACTION_VIEW and no target class, so
                        // whichever installed app handles the URI opens it.
                        val url = "http://api.map.baidu.com/marker?location=30.000000,120.000000&title=康宁诊所&content=康宁诊所&output=html"
                        intentMap.action = Intent.ACTION_VIEW
                        val content_url = Uri.parse(url)
                        intentMap.data = content_url
                        context.startActivity(intentMap)
                    }
                    "yndh" -> {
                        //院内导航
                        context.startActivity(Intent(context, GoToMainArActivity::class.java))
                    }
                    "xkjs" -> {
                        //学科介绍
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "学科介绍").putExtra("url", "http://www.portal.example/channels/64.html"))
                    }
                    "hzfw" -> {
                        //患者服务
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "患者服务").putExtra("url", "http://www.portal.example/contents/18/1133.html"))
                    }
                    "jkjy" -> {
                        //健康教育
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "健康教育").putExtra("url", "http://www.portal.example/channels/52.html"))
                    }
                    "jkzx" -> {
                        //健康答疑
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "健康答疑").putExtra("url", "http://www.portal.example/channels/53.html"))
                    }
                    "yygg" -> {
                        //医院公告
                        context.startActivity(Intent(context, InfoWebActivity::class.java).putExtra("title", "医院公告").putExtra("url", "http://www.portal.example/channels/14.html"))
                    }
                    else -> CcViewInject.toast("敬请期待")
                }
            }
        }
    }

    /**
     * Gives every grid item, including the first row, the same top offset: 50 design pixels scaled
     * to the screen height by AutoUtils.
     */
    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = AutoUtils.getPercentHeightSize(50)
        }
    }


    /**
     * Runs only when a login is recorded. It loads the cached UserInfo first, then asks the server
     * for fresh data using pType 0 and cardCode as pValue.
     */
    fun refreshUserInfo() {
        if (commomUtil.checkIsLogin()) {
            //快速登录
            userInfo = commomUtil.getUserInfo()
            login(0, cardCode)
        }

    }

    fun loginOut() {
        getThreadType(0, true)
    }


    /**
     * Posts pType and pValue to the member endpoint and expects a list of UserInfo. Each outcome
     * either updates userInfo or clears the session.
     */
    private fun login(type: Int, value: String) {
        HttpUtils().setUrl(url + "api/member/getMemberInfo")
                .setParams("pType", type, "pValue", value)
                .setMode(HttpUtils.Mode.List)
                .setClass(UserInfo::class.java)
                .post(object : HttpHandler() {
                    override fun hasError() {
                    }

                    // No matching member: blanks the three stored login keys, then calls loginOut
                    // so the app no longer acts as logged in.
                    override fun hasNoData() {
                        commomUtil.setDefaultValue("loginType", "")
                        commomUtil.setDefaultValue("userId", "")
                        commomUtil.setDefaultValue("cardCode", "")
                        loginOut()
                    }

                    override fun dealMessage(msg: Message) {
                        // Only the first member in the response is kept and saved through
                        // commomUtil.
                        val list: List<UserInfo>? = getObject(msg) as List<UserInfo>?
                        userInfo = list!![0]
                        commomUtil.setUserInfo(userInfo)

                    }
                })
    }

    /**
     * Requests the banners with banType 1 as a list of BannerModel and fills the XBanner with
     * them.
     */
    fun getBanner() {
        HttpUtils().setUrl(getUrl() + "banner/getBanner")
                .setParams("banType", 1)
                .setMode(HttpUtils.Mode.List)
                .setClass(BannerModel::class.java)
                .post(object : HttpHandler() {
                    override fun hasError() {

                    }

                    override fun hasNoData() {

                    }

                    override fun dealMessage(msg: Message) {
                        // The non-null assertion makes this handler throw if getList yields null.
                        val listBaner: List<BannerModel> = getList(msg)!!
                        findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setData(listBaner, null)
                        // Each page loads its banImage into the page's ImageView through the
                        // shared image loader.
                        findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setmAdapter { banner, model, view, position ->
                            val bannerModel = model as BannerModel
                            commomUtil.imageLoaderUtil.display(bannerModel.banImage, view as ImageView)
                        }
                        findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setOnItemClickListener { banner, position ->
                        }
                    }

                    // Stops the refresh indicator here rather than in dealMessage, so ending the
                    // refresh does not depend on banners actually arriving.
                    override fun finalMessage(msg: Message) {
                        super.finalMessage(msg)
                        refreshLayout.finishRefresh()
                    }
                })
    }
}
