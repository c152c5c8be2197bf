/*
 * Shows a home screen with a banner carousel above a four-column grid of function icons, and
 * re-fetches the signed-in member's details each time the fragment becomes visible. The grid
 * entries are built locally in test(), since getTest returns true. The banner is fetched by
 * getBanner, which both getData and the pull-to-refresh listener set in initOtherView call. Its
 * response fills an XBanner, and its finalMessage callback ends the refresh. refreshUserInfo,
 * login and loginOut form a second path: they read the stored login through commomUtil, post the
 * card code to the member endpoint, and either store the returned UserInfo or clear the stored
 * login keys.
 */
package com.torsavia.org.main.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Message
import com.google.android.material.appbar.AppBarLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.stx.xhb.xbanner.XBanner
import com.torsavia.org.R
import com.torsavia.org.base.http.HttpHandler
import com.torsavia.org.base.http.HttpUtils
import com.torsavia.org.base.model.UserInfo
import com.torsavia.org.base.refresh.NowBaseListFragment
import com.torsavia.org.base.refresh.superadapter.EmptyMulItemViewType
import com.torsavia.org.base.refresh.superadapter.SuperAdapter
import com.torsavia.org.base.refresh.superadapter.SuperViewHolder
import com.torsavia.org.main.model.BannerModel
import com.torsavia.org.main.model.FuncIconModel
import com.torsavia.org.test.TestScanBeaconActivity
import com.torsavia.org.web.InfoWebActivity
import com.zhy.autolayout.utils.AutoUtils

@SuppressLint("HandlerLeak")
class HomeFragment : NowBaseListFragment<FuncIconModel>(), View.OnClickListener {

    private var mRecyclerView: RecyclerView? = null
    private var mCoordinatorLayout: CoordinatorLayout? = null
    private var mAppBarLayout: AppBarLayout? = null

    /**
     * Holds the member info, first the copy stored locally by commomUtil and then the first entry
     * returned by login's request.
     */
    var userInfo:UserInfo? = null;

    override fun getUrl(): String = "http://api.clinic.example:8088/"

    override fun isAutoLoad(): Boolean = false

    override fun getParam(): Array<Any> = arrayOf()

    override fun getTest(): Boolean = true

    // Fills the grid with the fixed set of function entries
    override fun test() {
        super.test()
        // Clearing first means a repeated call to test() does not append a second set of twelve
        // entries.
        list.clear()
        list.add(FuncIconModel(R.mipmap.home_icon_1, "医生介绍", "ysjs"))
        list.add(FuncIconModel(R.mipmap.home_icon_2, "门诊排班", "mzpb"))
        list.add(FuncIconModel(R.mipmap.home_icon_3, "价格公示", "jggs"))
        list.add(FuncIconModel(R.mipmap.home_icon_4, "服务承诺", "fwcn"))
        list.add(FuncIconModel(R.mipmap.home_icon_5, "智能导诊", "zndz"))
        list.add(FuncIconModel(R.mipmap.home_icon_6, "来院导航", "lydh"))
        list.add(FuncIconModel(R.mipmap.home_icon_7, "院内导航", "yndh"))
        list.add(FuncIconModel(R.mipmap.home_icon_8, "学科介绍", "xkjs"))
        list.add(FuncIconModel(R.mipmap.home_icon_9, "患者服务", "hzfw"))
        list.add(FuncIconModel(R.mipmap.home_icon_10, "健康教育", "jkjy"))
        list.add(FuncIconModel(R.mipmap.home_icon_11, "健康常识", "jkzx"))
        list.add(FuncIconModel(R.mipmap.home_icon_12, "医院公告", "yygg"))
        // Hands the filled list on through updateList(0); with the four spans from
        // getLayoutManager, the 12 entries form 3 full rows.
        updateList(0)
    }

    override fun getObjClz(): Class<*> {
        return FuncIconModel::class.java
    }

    override fun getContentViewLayoutId(): Int {
        return R.layout.activity_home_refresh
    }

    override fun getListType(): ListType {
        return ListType.RecylerView
    }

    override fun getShowTitle(): Boolean {
        return true
    }

    override fun getShowImageNone(): Boolean {
        return false
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        // Four spans per row, so each FuncIconModel cell takes a quarter of the width.
        return GridLayoutManager(baseContext, 4)
    }

    override fun initOtherView() {
        titleLayout!!.setOnlyTitle("示例医院")
        // Nested scrolling is enabled so the refresh layout can work together with the
        // CoordinatorLayout and AppBarLayout looked up next.
        refreshLayout!!.setEnableNestedScroll(true)
        mCoordinatorLayout = contentView!!.findViewById<CoordinatorLayout>(R.id.main_content)
        mAppBarLayout = contentView!!.findViewById<AppBarLayout>(R.id.app_bar_layout)
        var topLinear = contentView!!.findViewById<LinearLayout>(R.id.topLinear)
        // Scales the sizes of the header row inside topLinear to the screen through AutoUtils.
        AutoUtils.autoSize(topLinear)

        // This cast holds only because getListType returns RecylerView; with another list type
        // viewList would not be a RecyclerView and the cast would throw.
        mRecyclerView =viewList as RecyclerView;
        mRecyclerView?.addItemDecoration(SpaceItemDecoration())

        initClick();
        // A pull-to-refresh reloads only the banner; the icon grid is not rebuilt by this
        // listener.
        setListViewStart(OnRefreshListener {
            getBanner()
        })
    }

    override fun getData() {
        super.getData()
       // Loads the banner after the base class's own getData work.
       getBanner()
    }

    fun initClick() {

    }

    override fun onClick(v: View?) {
    }

    override fun getListAdapter(): SuperAdapter<*> {
        // Stores the adapter in the inherited adapter field as well as returning it, and builds it
        // over mData.
        adapter = MainAdapter(context!!, mData)
        return adapter
    }

    override fun onFirstUserVisible() {
        super.onFirstUserVisible()
        // Checks the login and fetches member info on the first time the fragment is shown.
        refreshUserInfo()
    }
    override fun onUserVisible() {
        super.onUserVisible()
        // Repeats the check on every later return to view, so a login or logout made elsewhere is
        // picked up.
        refreshUserInfo()
    }
    override fun onUserInvisible() {
        super.onUserInvisible()
    }

    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Applied to every item, first row included, so each cell gets a top gap of 50 design
            // units scaled by AutoUtils to the screen height.
            outRect.top = AutoUtils.getPercentHeightSize(50)
        }
    }

    // Opens the beacon scan test screen; not attached to any view
    private inner class TestScanClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            startActivity(Intent(baseContext, TestScanBeaconActivity::class.java))
        }
    }

    /**
     * Binds FuncIconModel entries as icon cells and passes an EmptyMulItemViewType built from
     * item_default_icon_layout to SuperAdapter.
     */
    class MainAdapter(context: Context, items: List<FuncIconModel>) :
        SuperAdapter<FuncIconModel>(context, items, EmptyMulItemViewType(R.layout.item_default_icon_layout)) {

        override fun getItemCount(): Int {
            // With no data it still reports one item, so a single placeholder cell is laid out: 0
            // entries gives a count of 1, 12 entries gives whatever super reports.
            return if (mData.isEmpty()) {
                1
            } else super.getItemCount()
        }

        override fun onBind(
            helper: SuperViewHolder,
            viewType: Int,
            layoutPosition: Int,
            item: FuncIconModel?
        ) {

            // Only view types other than 1 are bound as icons; in that case the cast requires item
            // to be a non-null FuncIconModel.
            if(viewType != 1){
                item as FuncIconModel

                // The model's id field holds a drawable resource, as set from R.mipmap in test().
                helper.setImageResource(R.id.icon_image,item.id)
                helper.setText(R.id.icon_name, item.func_name)

                // A fresh listener is set on every bind, replacing the one a recycled view held
                // for its previous item.
                helper.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Dispatches on the func_code values set in test(); the ysjs, zndz and
                        // yndh branches are empty, and a code not listed here matches no branch,
                        // so nothing happens for those.
                        when(item.func_code){
                            "ysjs"->{

                            }
                            "mzpb"-> {
                                // Every non-empty branch starts InfoWebActivity from the adapter's
                                // context, passing the page heading as the title extra and the
                                // page address as the url extra.
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "门诊排班")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/13.html"
                                        )
                                )
                            }
                            "jggs"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "价格公示")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/14.html"
                                        )
                                )
                            }
                            "fwcn"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "服务承诺")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/contents/3/1.html"
                                        )
                                )
                            }
                            "zndz"->{

                            }
                            "lydh"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "来院导航")
                                        .putExtra(
                                            "url",
                                            ""
                                        )
                                )
                            }
                            "yndh"->{

                            }
                            "xkjs"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "学科介绍")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/185.html"
                                        )
                                )
                            }
                            "hzfw"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "患者服务")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/185.html"
                                        )
                                )
                            }
                            "jkjy"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "健康教育")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/52.html"
                                        )
                                )
                            }
                            "jkzx"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "健康咨询")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/53.html"
                                        )
                                )
                            }
                            "yygg"->{
                                context.startActivity(
                                    Intent(
                                        context,
                                        InfoWebActivity::class.java
                                    )
                                        .putExtra("title", "医院公告")
                                        .putExtra(
                                            "url",
                                            "http://www.clinic.example/channels/14.html"
                                        )
                                )
                            }
                        }
                    }
                })
            }
        }

    }

    fun refreshUserInfo(){
        // Does nothing when checkIsLogin is false, so a logged-out user triggers no request.
        if(commomUtil.checkIsLogin()){
            userInfo = commomUtil.getUserInfo()
            // Login is sent with type 0 and the card code, so pType is 0 and pValue is the card
            // code.
            login(0,getCardCode())
        }
    }
    private fun login(type:Int,value: String) {
        // Posts in List mode with UserInfo as the class, so a success delivers a list of UserInfo
        // to dealMessage.
        HttpUtils().setUrl("http://api.clinic.example:8088/api/member/getMemberInfo")
            .setParams("pType", type,
                "pValue", value).setMode(HttpUtils.Mode.List)
            .setClass(UserInfo::class.java)
            .post(object : HttpHandler() {
                override fun hasError() {

                }
                override fun hasNoData() {
                    // When the server has no member for the card, the three stored keys loginType,
                    // userId and cardCode are set to empty strings before loginOut runs.
                    commomUtil.setDefaultValue("loginType","")
                    commomUtil.setDefaultValue("userId","")
                    commomUtil.setDefaultValue("cardCode","")
                    loginOut()
                }
                override fun dealMessage(msg: Message) {

                    // Requires a non-null, non-empty list, since only index 0 is read.
                    var list =getObject(msg) as List<UserInfo>?;

                    userInfo = list!![0];
                    // Writes the fresh entry back so the stored copy matches the userInfo field.
                    commomUtil.setUserInfo(userInfo)

                }
            })
    }
    fun loginOut() {
        // Logging out is handed to getThreadType with 0 and true.
        getThreadType(0, true)
    }
    fun getBanner(){
        // Posts banType 1 to the banner endpoint in List mode with BannerModel as the class.
        HttpUtils().setUrl("http://api.clinic.example:8088/banner/getBanner")
            .setParams("banType", 1).setMode(HttpUtils.Mode.List)
            .setClass(BannerModel::class.java)
            .post(object : HttpHandler() {
                override fun hasError() {

                }
                override fun hasNoData() {

                }
                override fun dealMessage(msg: Message) {

                    // The list is cast to MutableList<Any> for XBanner's setData; the getList
                    // result must be non-null here.
                    var listBaner = getList<Any>(msg)!! as MutableList<Any>


                    // Data is given to the banner before its adapter is set; the fragment's view
                    // must still exist when the response arrives, since view is read with a
                    // non-null assertion.
                    view!!.findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setData(listBaner,null)
                    view!!.findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setmAdapter(object : XBanner.XBannerAdapter {
                        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
                            (model as BannerModel)
                            // Each page's model must be a BannerModel and its view an ImageView;
                            // banImage is loaded into that view through commomUtil's image loader.
                            commomUtil.imageLoaderUtil.display(model.banImage, view as ImageView)
                        }
                    })
                    // Banner page taps are handled by an empty listener, so they open nothing.
                    view!!.findViewById<XBanner>(R.id.coupon_frament_viewBanner1).setOnItemClickListener (object : XBanner.OnItemClickListener {
                        override fun onItemClick(banner: XBanner?, position: Int) {
                        }
                    })
                }

                override fun finalMessage(msg: Message) {
                    super.finalMessage(msg)
                    // Ends the pull-to-refresh that getBanner's listener started; without it the
                    // refresh header would stay shown after a pull.
                    refreshLayout.finishRefresh()
                }
            })
    }
}
