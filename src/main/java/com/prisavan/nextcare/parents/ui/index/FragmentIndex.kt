/*
 * Drives a home screen that shows a tips bar, tiles for care actions, several statistic cards and
 * a map of a child's last location, each chosen by the account status and the child's binding
 * status read from shared preferences. Every rebuild goes through setPage: it shows the spinner,
 * reloads the settings in setEnv, starts the request chain for the cards and sets the tips bar and
 * the action tiles straight away. The spinner is stopped, and either the panel or the exception
 * block is shown, only from the request callbacks. A one-second handler loop, started in
 * onViewCreated and removed in onDestroyView, rebuilds the page when a global refresh flag is set
 * or every 30 ticks, and it steps the device-status fields held on AppNextstep. The map view gets
 * each lifecycle call forwarded, and those calls use MAP_VIEW with !!, so they depend on
 * onViewCreated having assigned it.
 */
package com.prisavan.nextcare.parents.ui.index

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.LinearLayout.LayoutParams
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptor
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.Circle
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.FragmentVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardIndexARequest
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardIndexARequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiDGDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDMComStatusRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2RequestParms
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDBannerSetResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDIndexADSResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDIndexAResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsLocationResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetDSResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDMComStatusResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.IndexViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.dashboard.DashboardAppTakeTimes
import com.prisavan.nextcare.parents.ui.dashboard.DashboardDeviceTakeTimes
import com.prisavan.nextcare.parents.ui.dashboard.DashboardDeviceUnlockTimes
import com.prisavan.nextcare.parents.ui.dashboard.DashboardKidsInfo
import com.prisavan.nextcare.parents.ui.dashboard.DashboardKidsLocation
import com.prisavan.nextcare.parents.ui.dashboard.DashboardKidsRating
import com.prisavan.nextcare.parents.ui.dashboard.DashboardTimeline
import com.prisavan.nextcare.parents.ui.device.ActivityCareApp
import com.prisavan.nextcare.parents.ui.device.ActivityCareSafe
import com.prisavan.nextcare.parents.ui.device.ActivityCareTime
import com.prisavan.nextcare.parents.ui.device.ActivityCareVision
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsInstall
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsRegister
import com.victor.loading.rotate.RotateLoading
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat


class FragmentIndex : FragmentVMBase() {
    private val LOG_TAG = "FRAGMENT_INDEX"

    /**
     * Captured in onViewCreated and used as the context for the card inflaters and for Glide; it
     * stays null until then.
     */
    private var ACTIVITY: FragmentActivity? = null

    /**
     * Root view kept from onCreateView. Every lookup below goes through it with !!, so a null root
     * or a missing id throws NullPointerException instead of being skipped.
     */
    private var VIEW_INDEX: View? = null

    // ---AMAP ---------------------------------------------------------
    private var MAP_VIEW: MapView? = null
    /**
     * Fetched once by initMap; the null check stops a later onViewCreated from fetching the map
     * and registering the listener a second time.
     */
    private var AMAP: AMap? = null
    /**
     * Stays false until the first marker is added. After that, setMapLocation moves MAP_MARKER
     * instead of adding a new marker on each refresh.
     */
    private var MAP_DISPLAY: Boolean = false
    private var MAP_MARKER: Marker? = null
    private var MAP_CIRCLE: Circle? = null

    // ---变量 --------------------------------------------------------
    private var ACCOUNT_ID: String  = ""
    /**
     * Defaults to "DEMO" until setEnv runs. The branches below compare it only with "DEMO", "CARE"
     * and "TEST_STORE".
     */
    private var ACCOUNT_STATUS: String  = "DEMO"
    /**
     * Binding status of the current child. It is compared with "BINDED", "WAIT_BIND" and
     * "BINDING", and it is read again from SharedP on every setPage.
     */
    private var CUR_KIDS_STATUS: String = ""
    /**
     * Bind id sent with the device-status, care-set and dashboard requests, and passed to the
     * install screen.
     */
    private var CUR_BIND_ID: String = ""
    private var CUR_KIDS_ID: String = ""
    /**
     * Day in yyyy-MM-dd form, sent as the parameter of the dashboard request.
     */
    private var DASHBOARD_DAY: String = ""

    // ---变量 --------------------------------------------------------
    private val VM_INDEX: IndexViewModel by viewModel()

    override fun getChildViewModel(): ViewModelBase {
        return VM_INDEX
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View {
        // Inflated with attachToRoot false, so the fragment framework attaches the view itself.
        val view = inflater.inflate(R.layout.fragment_index, container, false)
        VIEW_INDEX = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ACTIVITY = this.activity

        // Starts the self-repeating one-second timer before the map is set up. Its first tick
        // comes one interval later, from the handler; onDestroyView removes it again.
        set1STimer()    // 各种页面更新触发器

        // setRefresh and setExceptionHandle look views up through the fragment's view property,
        // which is set only once onCreateView has returned, so these calls belong here rather than
        // in onCreateView.
        setRefresh()    // 刷新

        setExceptionHandle()    // 异常页面刷新入口

        // 地图
        MAP_VIEW = VIEW_INDEX?.findViewById<MapView>(R.id.map_kids_location_care)
        // The MapView must receive onCreate with the saved state before initMap calls getMap on
        // it.
        MAP_VIEW?.onCreate(savedInstanceState)
        initMap()
    }

    override fun onResume() {
        super.onResume()
        // Each time the fragment resumes, the whole page is rebuilt and all dashboard requests are
        // sent again.
        MAP_VIEW!!.onResume()
        setPage()  //页面初始化
    }

    override fun onPause() {
        super.onPause()
        MAP_VIEW!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        MAP_VIEW!!.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes every pending post of the runnable and so ends the self-reposting loop.
        // Otherwise it would go on calling setPage against the old root view after the view is
        // gone.
        handler1STimer.removeCallbacks(runnable1STimer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The MapView is destroyed here in onDestroy, while the timer is already stopped in
        // onDestroyView.
        MAP_VIEW!!.onDestroy()
    }

    /**
     * Puts the page back into its loading state (tips bar, panel and exception block hidden,
     * spinner running) before anything is rebuilt. setTipsBar may show the tips bar again in the
     * same call, but the panel waits for a request callback.
     */
    private fun setPage() {
        VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = GONE
        VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_panel)!!.visibility = GONE
        VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_exception)!!.visibility = GONE
        VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.visibility = VISIBLE
        VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.start()

        // Must run first, because every step after it reads the fields it fills.
        setEnv()        //设置账号值

        setDashboard()  //创建主页各种卡片

        setTipsBar()    //设置提示栏

        setCareAction() //设置操作卡片
    }

    private fun setEnv() {
        AccountBiz.queryLocalSetting()
        ACCOUNT_ID          = SharedP.getString(SharedPSetting.ACCOUNT_ID)
        ACCOUNT_STATUS      = AccountBiz.getAccountStatus() //"TEST_STORE" / "DEMO" / "CARE"
        CUR_BIND_ID         = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        CUR_KIDS_ID         = SharedP.getString(SharedPSetting.CUR_KIDS_ID)
        CUR_KIDS_STATUS     = SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)
        // A "TEST_STORE" account always asks for one fixed day, so its dashboard shows the same
        // data. Every other status uses today's date, formatted in the device's default time zone.
        DASHBOARD_DAY       = if (ACCOUNT_STATUS == "TEST_STORE") {
            "2021-11-19" //测试店铺，固定日期
        } else {
            SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        }

        Logger.printLine(LOG_TAG, "ACCOUNT_ID:" + ACCOUNT_ID)
        Logger.printLine(LOG_TAG, "ACCOUNT_STATUS:" + ACCOUNT_STATUS)
        Logger.printLine(LOG_TAG, "CUR_BIND_ID:" + CUR_BIND_ID)
        Logger.printLine(LOG_TAG, "CUR_KIDS_ID:" + CUR_KIDS_ID)
        Logger.printLine(LOG_TAG, "CUR_KIDS_STATUS:" + CUR_KIDS_STATUS)
        Logger.printLine(LOG_TAG, "DASHBOARD_DAY:" + DASHBOARD_DAY)
    }

    private fun setRefresh() {
        // The rebuild only starts the requests, so the swipe indicator is cleared at once and the
        // page's own spinner shows the loading that follows.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!.setColorSchemeResources(R.color.blue_main)
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!.setOnRefreshListener {
            setPage()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!!.setRefreshing(false)
        }
    }

    private fun setExceptionHandle() {
        // The exception block is shown by the request error callbacks, and tapping it retries with
        // a full setPage.
        view?.findViewById<LinearLayout>(R.id.block_exception)!!.setOnClickListener {
            setPage()
        }
    }

    /**
     * Fills the tips bar from ACCOUNT_STATUS and, for "CARE", from CUR_KIDS_STATUS. Any
     * combination that no branch matches leaves the bar hidden, as setPage left it.
     */
    private fun setTipsBar() {
        when (ACCOUNT_STATUS) {
            //账号状态：试用
            "DEMO" -> {
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = VISIBLE
                VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.visibility = VISIBLE
                VIEW_INDEX?.findViewById<TextView>(R.id.txt_tips)!!.text = "绑定孩子手机，用心守护TA。"
                VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.text = "去绑定"
                //点击初始化，跳转ActivityKidsRegister
                VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.setOnClickListener {
                    // Starts from the application context, which is not an activity, so
                    // FLAG_ACTIVITY_NEW_TASK is required. ACCOUNT_ID is read from SharedP at click
                    // time, not taken from the field.
                    val intent = Intent(AppNextstep.application.applicationContext, ActivityKidsRegister::class.java)
                    intent.putExtra("COME_FROM", "FROM_FRAGMENT_INDEX")
                    intent.putExtra("ACCOUNT_ID", SharedP.getString(SharedPSetting.ACCOUNT_ID))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    AppNextstep.application.applicationContext.startActivity(intent)
                }
            }

            //账号状态：守护中
            "CARE" -> {
                when (CUR_KIDS_STATUS) {
                    //孩子绑定状态："WAIT_BIND" / "BINDING" / "BINDED"
                    //孩子绑定状态：已绑定
                    "BINDED" -> {
                        // The query is sent only while the global flag is "YES", and
                        // reqKidsDeviceStatus sets it to "DONE" on success and on error, so
                        // setPage does not send it again. Its answer does not change the bar in
                        // this call; only a later setPage sees a changed KIDS_DEVICE_STATUS.
                        if (AppNextstep.QUERY_KIDS_DEVICE_STATUS == "YES") {
                            reqKidsDeviceStatus()
                        }
                        if (AppNextstep.KIDS_DEVICE_STATUS == "OFFLINE") {
                            VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = VISIBLE
                            VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.visibility = GONE
                            VIEW_INDEX?.findViewById<TextView>(R.id.txt_tips)!!.text = "孩子端手机不在线"
                        } else {
                            VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = GONE
                        }
                    }

                    //孩子绑定状态：等待绑定
                    "WAIT_BIND" -> {
                        VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = VISIBLE
                        VIEW_INDEX?.findViewById<TextView>(R.id.txt_tips)!!.text = "绑定孩子手机，用心守护TA。"
                        VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.visibility = VISIBLE
                        VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.text = "去绑定"

                        // Opens the install screen with the account and bind ids, again from the
                        // application context and therefore with FLAG_ACTIVITY_NEW_TASK.
                        VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.setOnClickListener {
                            val intent = Intent(AppNextstep.application.applicationContext, ActivityKidsInstall::class.java)
                            intent.putExtra("COME_FROM", "FROM_FRAGMENT_INDEX")
                            intent.putExtra("ACCOUNT_ID", ACCOUNT_ID)
                            intent.putExtra("BIND_ID", CUR_BIND_ID)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            AppNextstep.application.applicationContext.startActivity(intent)
                        }
                    }

                    //孩子绑定状态：绑定中
                    "BINDING" -> {
                        VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = VISIBLE
                        // Only the button is hidden; a click listener set by an earlier branch
                        // stays attached to it.
                        VIEW_INDEX?.findViewById<TextView>(R.id.btn_action)!!.visibility = GONE
                        VIEW_INDEX?.findViewById<TextView>(R.id.txt_tips)!!.text = "孩子手机绑定中，请稍等。"
                    }
                }
            }

            //测试店铺账号
            "TEST_STORE" -> {
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = GONE
            }
        }
    }

    //守护类别
    private fun setCareAction() {
        // A fresh copy of view_care_block is inflated on each call, and the container's children
        // are replaced at the end, so repeated setPage calls do not stack tiles. Because it is
        // inflated with a null parent, the LayoutParams given to addView apply.
        val viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_care)!!
        val viewRoot = LayoutInflater.from(AppNextstep.application.applicationContext).inflate(R.layout.view_care_block, null)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        when (ACCOUNT_STATUS) {
            "TEST_STORE" -> {
                // The outer container is hidden here as well; the inflated copy is still added
                // below, but it is not visible.
                VIEW_INDEX?.findViewById<View>(R.id.block_care)!!.visibility = GONE
                viewRoot.findViewById<View>(R.id.block_care_demo).visibility = GONE
                viewRoot.findViewById<View>(R.id.block_care).visibility = GONE
            }

            "DEMO" -> {
                viewRoot.findViewById<View>(R.id.block_care_demo).visibility = VISIBLE
                viewRoot.findViewById<View>(R.id.block_care).visibility = GONE
            }

            else -> {
                // This branch covers "CARE" and any status not listed above. Each tile checks
                // CUR_KIDS_STATUS when it is clicked, so the value comes from the latest setEnv.
                // Any status other than "BINDED" shows the prompt instead of opening a screen.
                viewRoot.findViewById<View>(R.id.block_care_demo).visibility = GONE
                viewRoot.findViewById<View>(R.id.block_care).visibility = VISIBLE

                // 时间……
                viewRoot.findViewById<View>(R.id.block_care_time).setOnClickListener {
                    //限制是否具备
                    if (CUR_KIDS_STATUS == "BINDED") {
                        //去时间限额页面
                        val my_intent = Intent(context, ActivityCareTime::class.java)
                        // Opens the screen through the fragment's own startActivity, so no
                        // new-task flag is needed, unlike the tips bar.
                        startActivity(my_intent)
                    } else {
                        //出现提示，此操作需要先绑定
                        showTips("此操作需要先绑定孩子的手机")
                    }
                }
                // 应用……
                viewRoot.findViewById<View>(R.id.block_care_app).setOnClickListener {
                    if (CUR_KIDS_STATUS == "BINDED") {
                        val my_intent = Intent(context, ActivityCareApp::class.java)
                        startActivity(my_intent)
                    } else {
                        showTips("此操作需要先绑定孩子的手机")
                    }
                }
                // 视力……
                viewRoot.findViewById<View>(R.id.block_care_vision).setOnClickListener {
                    if (CUR_KIDS_STATUS == "BINDED") {
                        val my_intent = Intent(context, ActivityCareVision::class.java)
                        startActivity(my_intent)
                    } else {
                        showTips("此操作需要先绑定孩子的手机")
                    }
                }
                // 安全……
                viewRoot.findViewById<View>(R.id.block_care_safe).setOnClickListener {
                    if (CUR_KIDS_STATUS == "BINDED") {
                        val my_intent = Intent(context, ActivityCareSafe::class.java)
                        startActivity(my_intent)
                    } else {
                        showTips("此操作需要先绑定孩子的手机")
                    }
                }
            }
        }

        // Clears the children from the previous build before the new copy is added.
        viewBlock.removeAllViews()
        viewBlock.addView(viewRoot, params)
    }

    //创建主页各种卡片
    private fun setDashboard() {
        // "DEMO" builds the child card locally with no data and goes straight to the dashboard
        // request. Every other status first requests the child's info through setKidsDashboard,
        // and the dashboard is requested only if that request succeeds.
        if (ACCOUNT_STATUS == "DEMO") {
            // DEMO 模式
            val viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_info)!!
            val viewInflater = LayoutInflater.from(ACTIVITY)
            val dashboard = DashboardKidsInfo(ACCOUNT_STATUS, viewInflater, viewBlock, null, null)
            dashboard.loadLayout() //孩子信息展示
            setCareDashboard() //分数展示等

        } else if (ACCOUNT_STATUS == "TEST_STORE") {
            // TEST STORE 模式
            setKidsDashboard() //孩子信息展示
        } else {
            setKidsDashboard() //孩子信息展示
        }
    }

    private fun reqKidsDeviceStatus() {
        // Both callbacks only mark the query "DONE" and never set KIDS_DEVICE_STATUS. The timer
        // then turns "NEED_QUERY" into "OFFLINE" once the query is done.
        val apiRequest = ApiDMComStatusRequest(CUR_BIND_ID, "REQUEST_COM_STATUS", ArrayList())
        VM_INDEX.dmComStatus(apiRequest, object : ICommonResponseCallback<ApiDMComStatusResp> {
            override fun onComplete(apiResp: ApiDMComStatusResp) {
                Logger.printLine(LOG_TAG, "==API_DM_COM_STATUS_RESPONSE COMPLETE:" + apiResp)
                AppNextstep.QUERY_KIDS_DEVICE_STATUS = "DONE"
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_DM_COM_STATUS_RESPONSE ERROR:" + errorMessage + "}")
                AppNextstep.QUERY_KIDS_DEVICE_STATUS = "DONE"
            }
        })
    }

    //请求孩子信息
    private fun setKidsDashboard() {
        // Child-info request keyed by ACCOUNT_ID with an empty parameter. On success, the care-set
        // request and the dashboard request are started one after the other and run on their own,
        // so the panel may become visible before the child card is filled. On error, the dashboard
        // is never requested and the exception block takes the panel's place.
        val apiParm = ApiPGDKidsInfo2RequestParms("")
        val apiRequest = ApiPGDKidsInfo2Request(ACCOUNT_ID, "KIDS_INFO_2", apiParm)
        VM_INDEX.pgdKidsInfo2(apiRequest, object : ICommonResponseCallback<ApiPGDKidsInfo2Resp> {
            override fun onComplete(apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp) {
                Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE COMPLETE:" + apiPGDKidsInfo2Resp)
                layoutKidsDashboard(apiPGDKidsInfo2Resp) //展示孩子信息
                setCareDashboard() //分数展示等
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE ERROR:" + errorMessage + "}")
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_tips_bar)!!.visibility = GONE
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_panel)!!.visibility = GONE
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_exception)!!.visibility = VISIBLE
                VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.visibility = GONE
                VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.stop()
            }
        })
    }

    //展示孩子信息
    private fun layoutKidsDashboard(apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp) {
        // Care-set request keyed by CUR_BIND_ID. A data_set_index above 0 passes the custom
        // data_set to the child card; zero or less builds the card from the child info alone. On
        // error the call is only logged and the card keeps whatever it showed before.
        val apiParm = ArrayList<String>()
        val apiRequest = ApiDGDCareSetRequest(CUR_BIND_ID, "CARE_SET", apiParm)
        VM_INDEX.dgdCareSet(apiRequest, object : ICommonResponseCallback<ApiDGDCareSetResp> {
            override fun onComplete(apiDGDCareSetResp: ApiDGDCareSetResp) {
                Logger.printLine(LOG_TAG, "==API_DSD_CARE_SET_RESPONSE COMPLETE:" + apiDGDCareSetResp)
                val viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_info)!!
                if (apiDGDCareSetResp.data_set_index > 0) {
                    // 自定义数据集
                    val viewInflater = LayoutInflater.from(ACTIVITY)
                    val dataSet: ApiDGDCareSetDSResp? = apiDGDCareSetResp.data_set
                    val dashboard = DashboardKidsInfo(ACCOUNT_STATUS, viewInflater, viewBlock, apiPGDKidsInfo2Resp, dataSet)
                    dashboard.loadLayout()
                } else {
                    // 默认展示 apiPGDKidsInfo2Resp
                    val viewInflater = LayoutInflater.from(ACTIVITY)
                    val dashboard = DashboardKidsInfo(ACCOUNT_STATUS, viewInflater, viewBlock, apiPGDKidsInfo2Resp, null)
                    dashboard.loadLayout()
                }
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_DSD_CARE_SET_RESPONSE ERROR:" + errorMessage + "}")
            }
        })
    }

    // 分数展示等
    private fun setCareDashboard() {
        // Both request names send CUR_BIND_ID and DASHBOARD_DAY. A "DEMO" account uses
        // "INDEX_A_DEMO", and every other status uses "INDEX_A".
        val apiParm = ApiCombinerDashboardIndexARequestParms(DASHBOARD_DAY)
        val ApiName = if (ACCOUNT_STATUS == "DEMO") {
            "INDEX_A_DEMO"
        } else {
            "INDEX_A"
        }
        val apiRequest = ApiCombinerDashboardIndexARequest(CUR_BIND_ID, ApiName, apiParm)
        VM_INDEX.cdIndexA(apiRequest, object : ICommonResponseCallback<ApiCDIndexAResp> {
            override fun onComplete(apiCDIndexAResp: ApiCDIndexAResp) {
                Logger.printLine(LOG_TAG, "==API_CD_INDEX_A_RESPONSE COMPLETE:" + apiCDIndexAResp)
                // The cards are filled before the panel is made visible, and only after that is
                // the spinner stopped. The error callback stops the spinner too, so each dashboard
                // request ends the loading state either way.
                layoutCareDashboard(apiCDIndexAResp.data_set)

                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_panel)!!.visibility = VISIBLE
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_exception)!!.visibility = GONE
                VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.visibility = GONE
                VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.stop()
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_CD_INDEX_A_RESPONSE ERROR:" + errorMessage + "}")
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_panel)!!.visibility = GONE
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_exception)!!.visibility = VISIBLE
                VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.visibility = GONE
                VIEW_INDEX?.findViewById<RotateLoading>(R.id.load_waiting)!!.stop()
            }
        })
    }

    /**
     * Each card takes a null data set, or a missing part of it, and then leaves its figures out
     * (blank section in care). A missing timeline falls back to an empty list.
     */
    private fun layoutCareDashboard(dataSet: ApiCDIndexADSResp?) {
        // 儿童评分
        var viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_rating)!!
        var viewInflater = LayoutInflater.from(ACTIVITY)
        // The cards are built in a fixed order (rating, location, usage time, unlocks, timeline,
        // app ranking), each into its own container, and each reads the account status to choose
        // its layout.
        val ratingBoard = DashboardKidsRating(ACCOUNT_STATUS, viewInflater, viewBlock, dataSet?.kids_rating)
        ratingBoard.loadLayout()

        // 儿童位置
        viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location)!!
        viewInflater = LayoutInflater.from(ACTIVITY)
        val locBoard = DashboardKidsLocation(ACCOUNT_STATUS, viewInflater, viewBlock, dataSet?.kids_location)
        locBoard.loadLayout()

        // 使用时间统计
        viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_device_take_times)!!
        viewInflater = LayoutInflater.from(ACTIVITY)
        val takeTimeBoard = DashboardDeviceTakeTimes(ACCOUNT_STATUS, viewInflater, viewBlock, dataSet?.device_take_time)
        takeTimeBoard.loadLayout()

        // 解锁次数统计
        viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_device_unlock_times)!!
        viewInflater = LayoutInflater.from(ACTIVITY)
        val unlockBoard = DashboardDeviceUnlockTimes(ACCOUNT_STATUS, viewInflater, viewBlock, dataSet?.device_unlock_times)
        unlockBoard.loadLayout()

        // 时间线
        viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_device_timeline)!!
        val timeLineData = dataSet?.timeline ?: ArrayList()
        viewInflater = LayoutInflater.from(ACTIVITY)
        val timeLine = DashboardTimeline(ACCOUNT_STATUS, viewInflater, viewBlock, timeLineData)
        timeLine.loadLayout()

        // 使用排行
        viewBlock = VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_app_take_times)!!
        viewInflater = LayoutInflater.from(ACTIVITY)
        val appTakeTimeBoard = DashboardAppTakeTimes(ACCOUNT_STATUS, viewInflater, viewBlock, dataSet?.apps_take_time_top)
        appTakeTimeBoard.loadLayout()

        // ---地图--------------------------------------------
        setMapLocation(dataSet?.kids_location)
    }

    private fun loadBanner(viewBlock: ViewGroup, bannerData: ApiCDBannerSetResp) {
        // Adds a new ImageView on each call without clearing the container first. Glide loads
        // ad_source1 into it asynchronously, tied to ACTIVITY, which must not be null here.
        val adView = ImageView(ACTIVITY)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        Glide.with(ACTIVITY!!).load(bannerData.ad_source1).into(adView)
        viewBlock.addView(adView, params)
    }
    
    /**
     * Counts one-second ticks between 30-tick checks. It starts at 0, so the first check comes on
     * the 31st tick. After that, the reset to 0 and the increment to 1 put each later check 30
     * ticks apart.
     */
    private var COUNT_REFRESH_FRAGMENT_INDEX = 0
    /**
     * Given in seconds; set1STimer multiplies it by 1000, so 1 means a 1000 ms delay.
     */
    private  val TIMER_INTERVAL: Long = 1
    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, and the
     * runnable runs on that thread.
     */
    val handler1STimer = Handler()
    /**
     * Runs once a second and re-posts itself at the end, so the loop lasts as long as the handler
     * holds the runnable, that is until onDestroyView removes it. A pending
     * FLAG_REFRESH_FRAGMENT_INDEX of "ON" is cleared to "OFF" before setPage, so one request causes
     * exactly one rebuild. It also resets the counter so the 30-tick cycle starts over.
     */
    var runnable1STimer: Runnable = object : Runnable {
        override fun run() {
            if (AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX == "ON") {
                Logger.printLine(LOG_TAG, "AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX-TIMER")
                COUNT_REFRESH_FRAGMENT_INDEX = 0
                AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "OFF"
                setPage()
            } else if (COUNT_REFRESH_FRAGMENT_INDEX >= 30) {
                Logger.printLine(LOG_TAG, "COUNT_REFRESH_FRAGMENT_INDEX-30-TIMER")
                if (AppNextstep.QUERY_KIDS_DEVICE_STATUS == "DONE" && AppNextstep.KIDS_DEVICE_STATUS == "NEED_QUERY") {
                    AppNextstep.KIDS_DEVICE_STATUS = "OFFLINE"
                } else if (AppNextstep.KIDS_DEVICE_STATUS == "OFFLINE") {
                    reqKidsDeviceStatus()
                }
                COUNT_REFRESH_FRAGMENT_INDEX = 0
                if (ACCOUNT_STATUS == "CARE") {
                    setPage()
                }
            }
            COUNT_REFRESH_FRAGMENT_INDEX += 1

            // The post is made after the work is done, so the time between runs is one second plus
            // the time the run takes.
            set1STimer()
        }
    }
    private fun set1STimer(){
        // Each call adds one pending post of the same runnable. Calling it twice would start two
        // loops, but removeCallbacks in onDestroyView drops all of them.
        handler1STimer.postDelayed(runnable1STimer, TIMER_INTERVAL * 1000)
    }

    //============================地图相关函数=====================================================

    /** 初始化AMap对象 */
    private fun initMap() {
        // Needs MAP_VIEW.onCreate to have run already. The map is fetched only on the first call
        // for this fragment instance.
        if (AMAP == null) {
            AMAP = MAP_VIEW?.getMap()
            setUpMap()
        }
    }

    private fun setUpMap() {
        AMAP?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {
            }
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {
            }
        })
    }

    //设置儿童位置
    private fun setMapLocation(kidsLocation: ApiCDKidsLocationResp?) {
        // "DEMO" always shows the demo placeholder. "CARE" and "TEST_STORE" show the live map only
        // when location_desc is not null, and the blank block otherwise. Any other status leaves
        // all three blocks unchanged.
        when (ACCOUNT_STATUS) {
            "DEMO" -> {
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_demo)!!.visibility = VISIBLE
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_blank)!!.visibility = GONE
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_care)!!.visibility = GONE
            }
            "CARE", "TEST_STORE" -> {
                VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_demo)!!.visibility = GONE
                if (kidsLocation?.location_desc != null) {
                    VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_blank)!!.visibility = GONE
                    VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_care)!!.visibility = VISIBLE
                    Logger.printLine(LOG_TAG, "LOCAITON:" + kidsLocation)
                    // Latitude and longitude are converted to Double here; the camera moves to
                    // that point at zoom level 14 without animation.
                    val location = LatLng(kidsLocation.location_lant.toDouble(), kidsLocation.location_long.toDouble())
                    val addr = kidsLocation.location_desc
                    // Shows the event time followed by a space, and the location_show value as
                    // text.
                    VIEW_INDEX?.findViewById<TextView>(R.id.txt_kids_location_time_care)!!.text = kidsLocation.event_time + " "
                    VIEW_INDEX?.findViewById<TextView>(R.id.txt_kids_location_desc_care)!!.text = kidsLocation.location_show.toString()
                    AMAP!!.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14F))
                    AMAP!!.invalidate()
                    // The first located result adds the marker. Later results move that same
                    // marker and set its title to addr, so only one marker is ever placed by this
                    // method.
                    if (MAP_DISPLAY == false) {
                        MAP_DISPLAY = true
                        addMapMarker(location, addr)
                    } else {
                        MAP_MARKER!!.setPosition(location)
                        MAP_MARKER!!.setTitle(addr)
                    }

                    // The block and the map view open the same location list screen; the listeners
                    // are set again on every call and replace the earlier ones.
                    VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_care)!!.setOnClickListener {
                        val my_intent = Intent(context, ActivityKLList::class.java)
                        startActivity(my_intent)
                    }
                    VIEW_INDEX?.findViewById<MapView>(R.id.map_kids_location_care)!!.setOnClickListener {
                        val my_intent = Intent(context, ActivityKLList::class.java)
                        startActivity(my_intent)
                    }
                } else {
                    VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_blank)!!.visibility = VISIBLE
                    VIEW_INDEX?.findViewById<ViewGroup>(R.id.block_kids_location_map_care)!!.visibility = GONE
                }
            }
        }
    }

    private fun addMapCircle(location: LatLng, radius: Double) {
        // Semi-transparent circle: a 0.5 px stroke, a blue fill with alpha 10 of 255 and a stroke
        // with alpha 180. The radius is in meters, as AMap's CircleOptions expects. Only the
        // latest circle is kept in MAP_CIRCLE.
        val ooCircle = CircleOptions()
        ooCircle.strokeWidth(0.5f)
        ooCircle.fillColor(Color.argb(10, 0, 0, 180))
        ooCircle.strokeColor(Color.argb(180, 3, 145, 255))
        ooCircle.center(location)
        ooCircle.radius(radius)
        MAP_CIRCLE = AMAP!!.addCircle(ooCircle)
    }

    private fun addMapMarker(location: LatLng, locDesc: String?) {
        // The icon is decoded from the geo drawable on each call. The 0.5, 0.5 anchor puts the
        // icon's center, not its bottom edge, on the location. The marker returned by addMarker is
        // kept so that setMapLocation can move it later.
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.geo))
        val ooMarker = MarkerOptions()
        ooMarker.icon(bitmapDescriptor)
        ooMarker.anchor(0.5f, 0.5f)
        ooMarker.position(location)
        MAP_MARKER = AMAP!!.addMarker(ooMarker)
    }
}
