/*
 * Shows, for the currently bound device, a list of apps with a work-time switch and a leisure-time
 * switch, and sends the apps left switched off back in one settings request. On each resume the
 * screen hides its main block, shows a spinner and asks the device view model for the app set. The
 * reply fills APP_SET_LIST, and the rows are then built in code. Each switch gets a view id taken
 * from its row's 1-based position, and setSave walks APP_SET_LIST in the same order to find the
 * switches again, so the list and the drawn rows must match. FLAG_SAVE marks unsaved changes and
 * controls both the save button's look and whether a tap on it sends anything.
 */
package com.prisavan.nextcare.parents.ui.device

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.device.DeviceBiz
import com.prisavan.nextcare.parents.data.api.request.ApiDGDAppSet2Request
import com.prisavan.nextcare.parents.data.api.request.ApiDSDAppSet2Request
import com.prisavan.nextcare.parents.data.api.request.ApiDSDAppSet2RequestParms
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDAppSetDSResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDAppSetResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.DeviceViewModel
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.victor.loading.rotate.RotateLoading

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityCareApp : ActivityVMBase() {

    //  日志打印Tag
    private val LOG_TAG: String = "ACTIVITY_CARE_APP"

    //  V,M 组件
    private val VM_DEVICE: DeviceViewModel by viewModel()
    /**
     * Hands the injected device view model to the base activity, which owns its wiring.
     */
    override fun getChildViewModel(): ViewModelBase {
        return VM_DEVICE
    }

    //  UI 组件
    private var FLAG_SAVE: Int = 0

    //  业务数据
    private var CUR_BIND_ID: String = ""
    /**
     * Holds the entries of the last load that returned data, in server order. setSave reads it to
     * know which rows exist and which of them have switches.
     */
    private val APP_SET_LIST: ArrayList<ApiDGDAppSetDSResp> = ArrayList<ApiDGDAppSetDSResp>()
    /**
     * Offset between work-switch ids and leisure-switch ids: row 3 gets work id 3 and leisure id
     * 1003. The two id ranges stay apart while the list has fewer than 1000 rows.
     */
    private val SWITCH_BASE_ID: Int = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //  初始化页面
        setContentView(R.layout.activity_care_app)
        //  静态常量设置
        this.findViewById<TextView>(R.id.txt_navigation_title).text = "应用守护"
        //  组件事件绑定
        this.findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            this.finish()
        }
        this.findViewById<TextView>(R.id.btn_save).setOnClickListener {
            // A tap does nothing until a switch has been toggled.
            if (this.FLAG_SAVE > 0) this.setSave()
        }
    }

    /**
     * Android runs onStart before onResume, so CUR_BIND_ID is read here before onResume builds the
     * load request that uses it.
     */
    override fun onStart() {
        super.onStart()
        //  环境的初始化和获取
        this.setEnv()
    }

    private fun setEnv() {
        this.CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
    }

    /**
     * The list is reloaded on every resume, so toggles left unsaved are replaced by the server's
     * state when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        this.findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        this.findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        this.findViewById<RotateLoading>(R.id.rotate_loading).start()
        this.setLayout()
    }

    /**
     *  设置UI - 应用列表
     *
     */
    private fun setLayout() {
        //  请求封装
        val request: ApiDGDAppSet2Request = ApiDGDAppSet2Request(
            this.CUR_BIND_ID,
            "APPS_SET",
            ArrayList()
        )
        //  请求发起
        this.VM_DEVICE.dgdAppSet(request, object : ICommonResponseCallback<ApiDGDAppSetResp> {
            // When data_set_index is 0 or less, the list and rows from an earlier load stay as
            // they were, and the main block is still made visible.
            override fun onComplete(response: ApiDGDAppSetResp) {
                Logger.printLine(LOG_TAG, "==API_DSD_APP_SET_RESPONSE COMPLETE:" + response)
                //  有数据时展示列表
                if (response.data_set_index > 0) {
                    // The list is cleared and then refilled so that it matches this reply exactly,
                    // because setSave relies on list position equalling switch id.
                    APP_SET_LIST.clear()
                    APP_SET_LIST.addAll(response.data_set)
                    //  赋值展示UI
                    layoutByDS(APP_SET_LIST)
                }

                //  显示页面
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // On error the loading spinner is stopped with a tip, and the main block stays hidden.
            override fun onError(error: String) {
                Logger.printLine(LOG_TAG, "==API_DSD_APP_SET_RESPONSE ERROR:" + error + "}")
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
                showTips("加载失败，请稍后重试")
            }
        })
    }

    /**
     * Clears the old rows, then adds one row per entry with a divider only between rows. For 3
     * entries the result is row, line, row, line, row. The 1-based counter becomes the id base of
     * each row's switches.
     */
    private fun layoutByDS(ds: ArrayList<ApiDGDAppSetDSResp>) {
        //  清理旧视图
        this.findViewById<LinearLayout>(R.id.block_app_list).removeAllViews()
        //  数据列表
        var index_i: Int = 0
        for (one: ApiDGDAppSetDSResp in ds) {
            //  记录查询索引
            index_i++
            //  赋值Block
            var itemView = this.buildViewBlock(one, index_i)
            this.findViewById<LinearLayout>(R.id.block_app_list).addView(itemView)
            //  插入间隔符号
            if (index_i < ds.size) {
                var splitView = this.buildViewSpilt()
                this.findViewById<LinearLayout>(R.id.block_app_list).addView(splitView)
            }
        }
    }

    /**
     * Builds one horizontal row from left to right: icon, name, work column, leisure column. A
     * mode of "NO" gets a dash placeholder of about the same width, which keeps the columns
     * aligned. Any other value gets a switch, and the switch starts checked only when the value is
     * "ON".
     */
    private fun buildViewBlock(data: ApiDGDAppSetDSResp, index: Int): ViewGroup {
        //  根目录
        var rootView: LinearLayout = LinearLayout(this)
        rootView.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utility.dp2px(this, 45f)
            )
        )
        rootView.setPadding(Utility.dp2px(this, 10f), 0, Utility.dp2px(this, 10f), 0)
        //  视图-应用图标
        var logoView: ImageView = ImageView(this)
        logoView.setLayoutParams(
            LinearLayout.LayoutParams(
                Utility.dp2px(this, 30f),
                Utility.dp2px(this, 30f)
            ).also {
                it.gravity = Gravity.CENTER_VERTICAL
                it.setMargins(0, 0, Utility.dp2px(this, 10f), 0)
            }
        )
        // Glide loads the icon asynchronously into the view from the URL that DeviceBiz builds
        // from the package name.
        Glide.with(this).load(DeviceBiz.getAppIconURL(data.package_name)).into(logoView)
        rootView.addView(logoView)
        //  视图-应用名称
        var nameView: TextView = TextView(this)
        nameView.setLayoutParams(
            LinearLayout.LayoutParams(
                Utility.dp2px(this, 105f),
                Utility.dp2px(this, 30f)
            ).also {
                it.gravity = Gravity.CENTER_VERTICAL
            }
        )
        nameView.gravity = Gravity.CENTER_VERTICAL
        nameView.text = data.app_name
        nameView.textSize = 12f
        rootView.addView(nameView)
        //  视图-工作时间监管
        if (data.work_mode == "NO") {
            //  不支持设置-横线
            var equalsView: TextView = TextView(this)
            equalsView.setPadding(0, 0, Utility.dp2px(this, 10f), 0)
            equalsView.setLayoutParams(
                LinearLayout.LayoutParams(
                    Utility.dp2px(this, 80f),
                    Utility.dp2px(this, 20f)
                ).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            )
            equalsView.gravity = Gravity.RIGHT
            equalsView.text = "——"
            equalsView.textSize = 14f
            rootView.addView(equalsView)
        } else {
            //  支持开关
            var workModeView: Switch = Switch(this)
            workModeView.setLayoutParams(
                LinearLayout.LayoutParams(
                    Utility.dp2px(this, 80f),
                    Utility.dp2px(this, 30f)
                ).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            )
            workModeView.text = ""
            // A value other than "ON" or "NO" still gets a switch, shown unchecked.
            workModeView.isChecked = data.work_mode == "ON"
            workModeView.textSize = 12f
            workModeView.setTextColor(Color.parseColor("#333333"))
            // The id is the 1-based row index, the same number setSave uses to look this switch
            // up.
            workModeView.id = index
            rootView.addView(workModeView)
            // The listener is attached after the initial isChecked is set, so filling in the state
            // does not mark the page dirty. Toggling a switch back to its loaded state still
            // counts as a change.
            workModeView.setOnCheckedChangeListener { buttonView, isChecked ->
                this.FLAG_SAVE = 1
                this.layoutSave()
            }

        }
        //  视图-休闲时间监管
        if (data.leisure_mode == "NO") {
            //  不支持设置-横线
            var equalsView: TextView = TextView(this)
            equalsView.setPadding(0, 0, Utility.dp2px(this, 10f), 0)
            equalsView.setLayoutParams(
                LinearLayout.LayoutParams(
                    Utility.dp2px(this, 85f),
                    Utility.dp2px(this, 20f)
                ).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            )
            equalsView.gravity = Gravity.RIGHT
            equalsView.text = "——"
            equalsView.textSize = 14f
            rootView.addView(equalsView)
        } else {
            //  支持开关
            var leisureModeView: Switch = Switch(this)
            leisureModeView.setLayoutParams(
                LinearLayout.LayoutParams(
                    Utility.dp2px(this, 85f),
                    Utility.dp2px(this, 30f)
                ).also {
                    it.gravity = Gravity.CENTER_VERTICAL
                }
            )
            leisureModeView.text = ""
            leisureModeView.isChecked = data.leisure_mode == "ON"
            leisureModeView.textSize = 12f
            leisureModeView.setTextColor(Color.parseColor("#333333"))
            // Uses the offset id, so row 2's leisure switch is 1002.
            leisureModeView.id = this.SWITCH_BASE_ID + index
            rootView.addView(leisureModeView)
            leisureModeView.setOnCheckedChangeListener { buttonView, isChecked ->
                this.FLAG_SAVE = 1
                this.layoutSave()
            }
        }
        //  返回结果
        return rootView
    }

    /**
     * Draws a 0.6dp grey line. Its 50dp left margin equals the 10dp row padding plus the 30dp icon
     * plus the 10dp icon margin, so the line starts under the app name.
     */
    private fun buildViewSpilt(): View {
        var splitView: TextView = TextView(this)
        splitView.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Utility.dp2px(this, 0.6f)
            ).also {
                it.setMargins(Utility.dp2px(this, 50f), 0, Utility.dp2px(this, 20f), 0)
            }
        )
        splitView.setBackgroundColor(Color.parseColor("#CCCCCC"))
        //  返回结果
        return splitView
    }

    /**
     * Green background with white text while changes are pending, white background with black text
     * otherwise.
     */
    private fun layoutSave() {
        if (this.FLAG_SAVE > 0) {
            this.findViewById<TextView>(R.id.btn_save).run {
                this.setBackgroundResource(R.drawable.background_rectangle_radius12_green)
                this.setTextColor(Color.parseColor("#FFFFFF"))
            }
        } else {
            this.findViewById<TextView>(R.id.btn_save).run {
                this.setBackgroundResource(R.drawable.background_rectangle_radius12_white)
                this.setTextColor(Color.parseColor("#000000"))
            }
        }
    }

    /**
     * Collects, per mode, the package names whose switch is off. Apps marked "NO" for a mode
     * appear in neither list. For example, if row 2's work switch is unchecked and its leisure
     * switch is checked, its package goes only into workModeBind.
     */
    private fun setSave() {
        //  组装消息体数据
        var workModeBind: ArrayList<String> = ArrayList<String>()
        var leisureModeBind: ArrayList<String> = ArrayList<String>()
        var index_i: Int = 0
        for (one: ApiDGDAppSetDSResp in this.APP_SET_LIST) {
            index_i++
            if (one.work_mode != "NO") {
                // The lookup uses the same 1-based numbering as layoutByDS, so APP_SET_LIST must
                // still hold the entries the rows were built from.
                var workSwitch: Switch = this.findViewById<Switch>(index_i)
                if (!workSwitch.isChecked) workModeBind.add(one.package_name)
            }
            if (one.leisure_mode != "NO") {
                var leisureSwitch: Switch = this.findViewById<Switch>(this.SWITCH_BASE_ID + index_i)
                if (!leisureSwitch.isChecked) leisureModeBind.add(one.package_name)
            }
        }
        //  请求封装
        val setRequest: ApiDSDAppSet2Request = ApiDSDAppSet2Request(
            this.CUR_BIND_ID,
            "APPS_SET_3",
            ApiDSDAppSet2RequestParms(workModeBind, leisureModeBind)
        )
        //  请求发起
        this.VM_DEVICE.dsdAppSet2(setRequest, object : ICommonResponseCallback<ApiSetDataResp> {
            // Success only shows a tip, because the flag was already cleared when the request was
            // sent.
            override fun onComplete(response: ApiSetDataResp) {
                Logger.printLine(LOG_TAG, "==API_DSD_APP_SET_3_RESPONSE COMPLETE:" + response)
                //  设置结果提示
                showTips("设置成功")
            }

            override fun onError(error: String) {
                Logger.printLine(LOG_TAG, "==API_DSD_APP_SET_3_RESPONSE ERROR:" + error + "}")
                //  设置结果提示
                showTips("设置操作失败，请稍后重试")
                // The change was not saved, so the save button is active again.
                FLAG_SAVE = 1
                layoutSave()
            }

        })
        //  按钮状态调整
        this.FLAG_SAVE = 0
        // The flag was cleared just above, right after sending and before any reply, so a second
        // tap while waiting sends nothing. onError sets the flag back to 1.
        this.layoutSave()
    }
}
