/*
 * Shows a detail screen of today's phone unlock events for the currently bound child, with the
 * header totals passed in as intent extras. onCreate builds the fixed header and an empty list,
 * and hands the DATA_SOURCE list to the adapter. onStart reads the bound id and picks the day.
 * onResume hides the content, shows the spinner and asks the index view model for the unlock list.
 * The callback refills that same DATA_SOURCE list in place and notifies the adapter, then restores
 * the content on both success and error.
 */
package com.prisavan.nextcare.parents.ui.index

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequest
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequestParms
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesListDSResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDDeviceUnlockTimesListResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.IndexViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.dialog.DialogMessageOK2
import com.victor.loading.rotate.RotateLoading
import java.text.SimpleDateFormat
import java.util.Date
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityDADUTList : ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_DASHBOARD_DEVICE_UNLOCK_TIMES_LIST"
    private val VM_INDEX : IndexViewModel by viewModel()

    /**
     * Empty until setEnv reads it from shared preferences, which happens on every onStart.
     */
    private var CUR_BIND_ID = ""
    /**
     * Day string in yyyy-MM-dd form that is sent as the request parameter.
     */
    private var DASHBOARD_DAY = ""

    /**
     * Replaced once in onCreate before the adapter is built; after that it is only cleared and
     * refilled in place, so the adapter keeps seeing the same list.
     */
    private var DATA_SOURCE = ArrayList<ApiCDDeviceUnlockTimesListDSResp>()
    private lateinit var ADAPTER_UNLOCK_LIST: AdapterDADUTList

    override fun getChildViewModel(): ViewModelBase {
        return VM_INDEX
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_device_unlock_times_list)

        findViewById<TextView>(R.id.txt_navigation_title).text = "手机打开次数详情"

        //返回
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        //女孩
        Glide.with(this).load(AccountBiz.getDefaultKidsIconURL("FEMALE")).into(findViewById<ImageView>(R.id.image_icon))

        //今日总解锁和打开
        findViewById<TextView>(R.id.txt_unlock_times).text = intent.getStringExtra("UNLOCK_TIMS")!!

        //平均解锁和打开时长
        findViewById<TextView>(R.id.txt_unlock_times_avg).text = "平均" + intent.getStringExtra("UNLOCK_TIMS_AVG")!! + "分钟打开一次"

        //列表
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = layoutManager
        DATA_SOURCE = ArrayList()
        // The adapter is built from this freshly created list, which setPage later fills.
        ADAPTER_UNLOCK_LIST = AdapterDADUTList(DATA_SOURCE)
        findViewById<RecyclerView>(R.id.recycler_list).adapter = ADAPTER_UNLOCK_LIST

        //提示
        findViewById<ImageView>(R.id.image_tips).setOnClickListener {
            DialogMessageOK2(
                    this,
                    "手机打开次数",
                    "是孩子今日手机解锁并打开手机的次数。\r\n" +
                            "从手机熄屏状态下到手机解锁点亮屏幕算一次打开手机行为，查阅解锁次数和时间有助于了解孩子日常的学习生活的专注程度。"
            ).display()
        }
    }

    override fun onStart() {
        super.onStart()

        //初始化环境数据
        setEnv()
    }

    private fun setEnv() {
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        // An account whose status is "TEST_STORE" always queries a fixed day; every other account
        // queries the current date.
        if (AccountBiz.getAccountStatus().equals("TEST_STORE")) {
            DASHBOARD_DAY = "2021-11-19"  //TEST_STORE
        } else {
            val now = Date(System.currentTimeMillis())
            // SimpleDateFormat uses the default time zone, so the day follows the device clock;
            // for example, a device on 3 March 2022 sends "2022-03-03".
            val dateFormat = SimpleDateFormat("yyyy-MM-dd")
            DASHBOARD_DAY = dateFormat.format(now)
        }
    }

    override fun onResume() {
        super.onResume()

        // Each resume hides the content and starts the spinner until one of the callbacks runs, so
        // the data is fetched again on every return to the screen.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        setPage()
    }

    private fun setPage() {
        // The request names the dashboard item "DEVICE.UNLOCK_TIMES_LIST" for the bound id and the
        // chosen day.
        val params = ApiCombinerDashboardRequest(
                CUR_BIND_ID,
                "DEVICE.UNLOCK_TIMES_LIST",
                ApiCombinerDashboardRequestParms(
                        DASHBOARD_DAY)
        )
        VM_INDEX.cdDeviceUnlockTimesList(params, object : ICommonResponseCallback<ApiCDDeviceUnlockTimesListResp> {
            override fun onComplete(response: ApiCDDeviceUnlockTimesListResp) {

                Logger.printLine(LOG_TAG, "==API_CD_DEVICE_UNLOCK_TIMES_LIST_RESPONSE COMPLETE:${response}")

                // Only a positive data_set_index replaces the rows; with 0 or less the list keeps
                // whatever an earlier load showed, for example rows from the previous resume.
                if (response.data_set_index > 0) {
                    DATA_SOURCE.clear()
                    DATA_SOURCE.addAll(response.data_set)
                    ADAPTER_UNLOCK_LIST.notifyDataSetChanged()
                }

                // The main block is shown and the spinner stopped; onError does the same.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // The rows are left untouched here, and only the loading state is undone.
            override fun onError(message: String) {

                Logger.printLine(LOG_TAG, "==API_CD_DEVICE_UNLOCK_TIMES_LIST_RESPONSE ERROR:${message}}")
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
        })
    }
}
