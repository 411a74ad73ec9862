/*
 * Shows one on/off care setting for the currently bound device, loads its value from the server
 * and writes each change back. onCreate builds the page's views in code inside block_main_ui, and
 * onStart reads the bound id from SharedP. onResume then hides the content behind a spinner and
 * calls setPage, which fetches through the DeviceViewModel. layoutPage applies walk_lock_switch to
 * the switch, and every later toggle sends a one-item list through updateCareSet. Android runs
 * onStart before onResume, so CUR_BIND_ID is already set when the fetch goes out.
 */
package com.prisavan.nextcare.parents.ui.device

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.request.ApiDGDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequestParms
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetDSResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.DeviceViewModel
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.victor.loading.rotate.RotateLoading

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityCareSafe : ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_CARE_SAFE"

    /**
     * Resolved through Koin and also handed to the base class by getChildViewModel, so both share
     * one DeviceViewModel.
     */
    private val VM_DEVICE: DeviceViewModel by viewModel()
    /**
     * Stays empty until onStart, and every fetch and write sends it as the device id.
     */
    private var CUR_BIND_ID = ""
    /**
     * Alias for the activity, used as the Context when views are built in code.
     */
    private val content = this

    /**
     * ui id
     */
    private val idBlockLockScreenRemind = 1000
    private val idBtnLockScreen = 1001
    private val idTxtLockScreenTip = 1003
    /**
     * buildLayout sets this id on the switch, and layoutPage uses it to find the switch again
     * under block_main_ui.
     */
    private val idSwitchWalk = 1002

    override fun getChildViewModel(): ViewModelBase = VM_DEVICE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must run before buildLayout, because buildLayout looks up block_main_ui
        // in this layout.
        setContentView(R.layout.activity_care_safe)
        findViewById<TextView>(R.id.txt_navigation_title).text = "安全守护"
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener { finish() }
        buildLayout()
    }

    override fun onStart() {
        super.onStart()

        // This runs on every return to the screen, so a change to the bound device saved elsewhere
        // is picked up before the next fetch.
        setEnv()
    }

    private fun setEnv() {
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
    }

    override fun onResume() {
        super.onResume()

        // Every resume reloads, and the content stays hidden until the response is applied.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        setPage()
    }

    private fun setPage() {

        // Requests the CARE_SET group for the bound device with an empty list. The reply carries
        // data_set_index and data_set.
        val request = ApiDGDCareSetRequest(CUR_BIND_ID, "CARE_SET", arrayListOf())

        VM_DEVICE.dgdCareSet(request, object : ICommonResponseCallback<ApiDGDCareSetResp> {
            override fun onComplete(apiDGDCareSetResp: ApiDGDCareSetResp) {

                Logger.printLine(LOG_TAG, "==API_DSD_CARE_SET_RESPONSE COMPLETE:${apiDGDCareSetResp}")

                // With no saved settings (data_set_index not positive) the switch is set up from
                // the response class's defaults, so it gets its listener either way.
                if (apiDGDCareSetResp.data_set_index > 0) {

                    // For example, an index of 3 applies data_set, while an index of 0 falls to
                    // the default-built object below.
                    layoutPage(apiDGDCareSetResp.data_set)
                } else layoutPage(ApiDGDCareSetDSResp())

                // The content is shown and the spinner stopped whether or not any data came back.
                // On error the spinner is stopped too, with a tip, and the content stays hidden.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // block_main_ui is never made visible here, so only the tip shows until the next
            // resume retries.
            override fun onError(errorMessage: String) {
                Logger.printLine(
                    LOG_TAG, "==API_DSD_CARE_SET_RESPONSE ERROR:${errorMessage}}"
                )
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
                showTips("加载失败，请稍后重试")
            }
        })


    }

    /**
     * Sets the switch from walk_lock_switch, where any value above zero means on. For example, 1
     * gives checked and 0 gives unchecked.
     */
    private fun layoutPage(apiDGDCareSetDSResp: ApiDGDCareSetDSResp) {

        // The checked state is applied before the listener is attached, and after the one of an
        // earlier load is dropped. This way, restoring the server value does not echo back as a write.
        findViewById<LinearLayout>(R.id.block_main_ui).findViewById<Switch>(idSwitchWalk)
            .setOnCheckedChangeListener(null)
        findViewById<LinearLayout>(R.id.block_main_ui).findViewById<Switch>(idSwitchWalk)
            .isChecked = apiDGDCareSetDSResp.walk_lock_switch > 0
        findViewById<LinearLayout>(R.id.block_main_ui).findViewById<Switch>(idSwitchWalk)
            .setOnCheckedChangeListener { _, _ ->

                val list = ArrayList<ApiDSDCareSetRequestParms>()
                // The value is read from the switch itself and sent as the string "1" or "0", not
                // as a number.
                list.add(
                    ApiDSDCareSetRequestParms(
                        "walk_lock_switch",
                        if (findViewById<LinearLayout>(R.id.block_main_ui).findViewById<Switch>(idSwitchWalk).isChecked) "1" else "0"
                    )
                )
                // Each toggle sends a request right away with just this one key. On failure only a
                // tip is shown, and the switch keeps the position the user gave it.
                updateCareSet(list)
            }
    }

    /**
     * Writes the given key/value pairs to the CARE_SET group of the bound device. The result is
     * only reported as a tip, and nothing is reloaded afterward.
     */
    private fun updateCareSet(setData: ArrayList<ApiDSDCareSetRequestParms>) {

        val request = ApiDSDCareSetRequest(CUR_BIND_ID, "CARE_SET", setData)

        VM_DEVICE.dsdCareSet(request, object : ICommonResponseCallback<ApiSetDataResp> {
            override fun onComplete(apiSetDataResp: ApiSetDataResp) {

                Logger.printLine(
                    LOG_TAG, "==API_DSD_CARE_SET_RESPONSE COMPLETE:${apiSetDataResp}"
                )
                // Shows the success tip.
                showTips("设置成功")

            }

            override fun onError(errorMessage: String) {
                Logger.printLine(
                    LOG_TAG, "==API_DSD_CARE_SET_RESPONSE ERROR:${errorMessage}}"
                )
                showTips("设置操作失败，请稍后重试")
            }
        })
    }

    /**
     * UI
     */
    private fun buildLayout() {

        val blockHeader = LinearLayout(content)
        var blockHeaderLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        blockHeader.layoutParams = blockHeaderLayout
        blockHeader.orientation = LinearLayout.VERTICAL
        blockHeader.setBackgroundColor(Color.parseColor("#FF00AC8E"))

        val imgLockTip = ImageView(content)
        var imgLockTipLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            Utility.dp2px(content, 112f)
        )
        imgLockTip.layoutParams = imgLockTipLayout
        imgLockTip.setImageResource(R.drawable.safe_header)
        blockHeader.addView(imgLockTip)

        val block_setting_parm = LinearLayout(content)
        var block_setting_parm_lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A 15dp margin on every side keeps the card off the screen edges and the header.
        block_setting_parm_lp.setMargins(
            Utility.dp2px(content, 15f), Utility.dp2px(content, 15f),
            Utility.dp2px(content, 15f), Utility.dp2px(content, 15f)
        )
        block_setting_parm.layoutParams = block_setting_parm_lp
        block_setting_parm.orientation = LinearLayout.VERTICAL
        block_setting_parm.gravity = Gravity.CENTER
        block_setting_parm.setBackgroundResource(R.drawable.background_rectangle_radius12_white)

        val lineSwitch = LinearLayout(content)
        var lineSwitchLayout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A 10dp inner margin separates the switch row from the card's rounded border.
        lineSwitchLayout.setMargins(
            Utility.dp2px(content, 10f), Utility.dp2px(content, 10f),
            Utility.dp2px(content, 10f), Utility.dp2px(content, 10f)
        )
        lineSwitch.layoutParams = lineSwitchLayout
        lineSwitch.orientation = LinearLayout.HORIZONTAL
        val switchWalk = Switch(content)
        switchWalk.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT
            )
        switchWalk.text = "当孩子边走边看时，手机弹屏提醒。"
        // Starts off, and layoutPage replaces this with the server value once the fetch completes.
        switchWalk.isChecked = false
        switchWalk.textSize = 14f
        switchWalk.setTextColor(Color.parseColor("#333333"))
        // Without this id, layoutPage's lookups would find no switch.
        switchWalk.id = idSwitchWalk
        lineSwitch.addView(switchWalk)
        block_setting_parm.addView(lineSwitch)

        // The views are appended after whatever the XML already holds. This method runs only from
        // onCreate, so resumes do not add them again.
        findViewById<LinearLayout>(R.id.block_main_ui).addView(blockHeader)
        findViewById<LinearLayout>(R.id.block_main_ui).addView(block_setting_parm)
    }
}
