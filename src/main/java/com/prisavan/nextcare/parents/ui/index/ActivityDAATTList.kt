/*
 * Fetches a dashboard list for one day, keyed by the stored bind id, and shows it in a
 * RecyclerView. onCreate wires the back button and a vertical list whose adapter is given
 * DATA_LIST. onStart reads the bind id and picks the day. onResume hides the content, starts a
 * spinner and sends the request through IndexViewModel. The callback refills DATA_LIST in place
 * and passes the total to the adapter. It reveals the content on success or error, and the request
 * runs again on every resume.
 */
package com.prisavan.nextcare.parents.ui.index

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequest
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequestParms
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDATTTakeTimeTopResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDAppsTakeTimesTopListResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.IndexViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.victor.loading.rotate.RotateLoading

import java.text.SimpleDateFormat

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityDAATTList : ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_DA_APPS_TAKE_TIME_TOP_LIST"

    /**
     * Koin supplies this lazily, and getChildViewModel hands the same instance to ActivityVMBase.
     */
    private val VM_INDEX: IndexViewModel by viewModel()
    override fun getChildViewModel(): ViewModelBase {
        return VM_INDEX
    }

    //UI
    private var ADAPTER_APPS_LIST: AdapterDAATTList? = null
    /**
     * Replaced once in onCreate before the adapter is built; after that it is only cleared and
     * refilled, never reassigned.
     */
    private var DATA_LIST = kotlin.collections.ArrayList<ApiCDATTTakeTimeTopResp>()

    //VAR
    private var CUR_BIND_ID = ""
    private var DASHBOARD_DAY = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_apps_take_time_top_list)


        findViewById<TextView>(R.id.txt_navigation_title).text = "应用使用时长排行"

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        //APPS LIST  init
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.recycler_list).layoutManager = layoutManager

        // Later updates clear and refill this same instance, the one passed to the adapter below;
        // assigning a new list afterwards would bypass what the adapter was given.
        DATA_LIST = kotlin.collections.ArrayList()
        ADAPTER_APPS_LIST = AdapterDAATTList(DATA_LIST)

        findViewById<RecyclerView>(R.id.recycler_list).adapter = ADAPTER_APPS_LIST
    }

    /**
     * Running this in onStart sets the bind id and day before onResume sends the request, and
     * re-reads them each time the screen comes back.
     */
    override fun onStart() {
        super.onStart()
        setEnv()
    }
    private fun setEnv() {
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)

        // One fixed account status switches to a hard-coded day instead of the current one.
        if (AccountBiz.getAccountStatus() == "TEST_STORE") {
            DASHBOARD_DAY = "2021-11-19"
        } else {
            // The pattern yields a zero-padded year-month-day string in the device's default time
            // zone.
            val apiDateFormat = SimpleDateFormat("yyyy-MM-dd")
            DASHBOARD_DAY = apiDateFormat.format(System.currentTimeMillis()).toString()
        }
    }

    override fun onResume() {
        super.onResume()
        // Content is hidden and the spinner shown until either callback below restores them.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        setAppsTakeTimeTopList()

    }

    private fun setAppsTakeTimeTopList() {
        // The request pairs the bind id with a fixed query name and carries the chosen day as its
        // only parameter.
        val apiCombinerDashboardRequest = ApiCombinerDashboardRequest(
            CUR_BIND_ID, "APPS.TAKE_TIME_TOP_LIST",
            ApiCombinerDashboardRequestParms(DASHBOARD_DAY)
        )
        VM_INDEX.cdAppsTakeTimeTopList(apiCombinerDashboardRequest, object :
            ICommonResponseCallback<ApiCDAppsTakeTimesTopListResp> {
            override fun onComplete(apiCDAppsTakeTimesTopListResp: ApiCDAppsTakeTimesTopListResp) {
                Logger.printLine(LOG_TAG, "==API_CD_APPS_TAKE_TIME_TOP_LIST_RESPONSE COMPLETE:" + apiCDAppsTakeTimesTopListResp +"")
                // If data_set is null, the previous rows stay as they were, but the content is
                // still revealed below.
                if (apiCDAppsTakeTimesTopListResp.data_set != null) {
                    DATA_LIST.clear()
                    DATA_LIST.addAll(apiCDAppsTakeTimesTopListResp.data_set.take_time_top)
                    // The total is set before notifyDataSetChanged, so rows rebound by that call
                    // see the new value.
                    ADAPTER_APPS_LIST?.sumTakeTime = apiCDAppsTakeTimesTopListResp.data_set.sum_take_time.toInt()
                    ADAPTER_APPS_LIST!!.notifyDataSetChanged()

                }
                // Runs whether or not data arrived, so the spinner stops after every successful
                // response.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // Logged, then the list is shown as it stands and the spinner stopped.
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_CD_APPS_TAKE_TIME_TOP_LIST_RESPONSE ERROR:" + errorMessage +"}")
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()

            }

        })
    }




}
