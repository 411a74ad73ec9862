/*
 * Drives a settings screen for a bound device: it loads two care switches and a screen-lock state,
 * lets the user toggle those switches, and locks or unlocks the device's screen for a chosen
 * duration. Each onStart reads the bind id into CUR_BIND_ID and, if CareBiz reports a lock,
 * restarts the one-second tick. Each onResume then shows a spinner, redraws the lock block and
 * requests the saved settings through DeviceViewModel. The switches and the lock and unlock
 * buttons each send their own request with that id, and successful lock and unlock calls write the
 * new state to CareBiz. The START_1S_TIMER flag and the handler loop keep the remaining-lock text
 * current once per second until the status is no longer "ON".
 */
package com.prisavan.nextcare.parents.ui.device

import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView
import com.bruce.pickerview.LoopView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.care.CareBiz
import com.prisavan.nextcare.parents.biz.care.LockDeviceData
import com.prisavan.nextcare.parents.data.api.request.ApiCALockScreenReq
import com.prisavan.nextcare.parents.data.api.request.ApiCALockScreenReqParms
import com.prisavan.nextcare.parents.data.api.request.ApiCAUnLockScreenReq
import com.prisavan.nextcare.parents.data.api.request.ApiDGDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequestParms
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCALockScreenResp
import com.prisavan.nextcare.parents.data.api.response.care.ApiCAUnLockScreenResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetDSResp
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.DeviceViewModel
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.helper.Formatter
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Screen
import com.victor.loading.rotate.RotateLoading
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ActivityCareVision : ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_CARE_VISION"

    /**
     * Built by Koin on first access. NONE skips the lazy lock, so this property must only be read
     * from one thread. getChildViewModel hands the same instance to ActivityVMBase.
     */
    private val VM_DEVICE : DeviceViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<DeviceViewModel>() }
    override fun getChildViewModel(): ViewModelBase {
        return VM_DEVICE
    }

    /**
     * Empty until setEnv runs in onStart. Because onStart always precedes onResume, every request
     * this screen sends carries the bind id read there.
     */
    private var CUR_BIND_ID = ""
    /**
     * Holds "ON" or "OFF". The timer runnable re-arms only on "ON". A successful lock sets it, and
     * both unlock and refreshLockRemain's non-locked branch clear it.
     */
    private var START_1S_TIMER = "OFF"
    /**
     * Replaced each time the picker opens. The picker's buttons dismiss whichever window this
     * field holds at the moment they are clicked.
     */
    private var popupWindow : PopupWindow? = null

    /**
     * Picker entries. reqLockDevice strips the 分钟 suffix, so each entry must leave only digits:
     * "120分钟" becomes "120" and then 120.
     */
    private val listDuration = arrayOf("1分钟", "3分钟", "5分钟", "10分钟", "20分钟", "30分钟", "40分钟", "60分钟", "120分钟", "180分钟")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_care_vision)
        findViewById<TextView>(R.id.txt_navigation_title).text = "视力守护"
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        setEnv()
    }

    /**
     * After onStop removed the pending tick, this restarts the loop when CareBiz still reports
     * "ON". The flag is set before posting so that the first run re-arms itself.
     */
    private fun setEnv(){
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        Logger.printLine(LOG_TAG, "==CareBiz.getLockDeviceStatus:${CareBiz.getLockDeviceStatus()}")
        if(CareBiz.getLockDeviceStatus().equals("ON")){
            START_1S_TIMER = "ON"
            set1STimer()
        }
    }

    // The pending tick is dropped while the screen is stopped; onStart posts it again.
    override fun onStop() {
        super.onStop()
        handler1STimer.removeCallbacks(runnable1STimer)
    }

    override fun onResume() {
        super.onResume()

        // This runs on every return to the screen, so the settings are reloaded each time. The
        // main block stays hidden until setPage's request completes.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        // Redraws the lock block from CareBiz right away, without waiting for the settings request
        // to return.
        refreshLockRemain()

        setPage()
    }

    private fun setPage(){
        // Asks for the CARE_SET group for the current bind id, with an empty parameter list.
        val req = ApiDGDCareSetRequest(CUR_BIND_ID,"CARE_SET", ArrayList())
        VM_DEVICE.dgdCareSet(req,object : ICommonResponseCallback<ApiDGDCareSetResp>{
            override fun onComplete(apiDGDCareSetResp: ApiDGDCareSetResp) {
                Logger.printLine(LOG_TAG, "==API_DGD_CARE_SET_RESPONSE COMPLETE:"+ apiDGDCareSetResp)
                // data_set_index of zero or less means no saved settings. The page is then laid
                // out from the response class's defaults, so switches and buttons are wired alike.
                if(apiDGDCareSetResp.data_set_index > 0) {
                    layoutPage(apiDGDCareSetResp.data_set)
                } else layoutPage(ApiDGDCareSetDSResp())
                // The spinner is dismissed here and on error; on error the main block stays hidden
                // and a tip is shown instead.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_DGD_CARE_SET_RESPONSE ERROR:" + errorMessage + "}")
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
                showTips("加载失败，请稍后重试")
            }
        })
    }

    /**
     * Shows the two saved switch flags, treating any value above zero as on, and wires the
     * switches and the lock and unlock buttons. It is called again on each reload, and the new
     * listeners replace the old ones.
     */
    private fun layoutPage(apiDGDCareSetDSResp : ApiDGDCareSetDSResp){

        // The checked state is set before the listeners below are attached, and those of an
        // earlier load are dropped first. Otherwise this sync would send an update request.
        findViewById<Switch>(R.id.switch_0).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switch_1).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switch_0).isChecked = apiDGDCareSetDSResp.overused_lock_switch > 0
        findViewById<Switch>(R.id.switch_1).isChecked = apiDGDCareSetDSResp.darkness_switch > 0

        // Each switch sends only its own key, "1" for on and "0" for off. Toggling switch_1 on,
        // for example, sends darkness_switch=1 alone.
        findViewById<Switch>(R.id.switch_0).setOnCheckedChangeListener { _, _ ->
            val setData = ArrayList<ApiDSDCareSetRequestParms>()
            setData.add(ApiDSDCareSetRequestParms("overused_lock_switch", if (findViewById<Switch>(R.id.switch_0).isChecked) "1" else "0"))
            updateCareSet(setData)
        }
        findViewById<Switch>(R.id.switch_1).setOnCheckedChangeListener { _, _ ->
            val setData = ArrayList<ApiDSDCareSetRequestParms>()
            setData.add(ApiDSDCareSetRequestParms("darkness_switch", if (findViewById<Switch>(R.id.switch_1).isChecked) "1" else "0"))
            updateCareSet(setData)
        }

        // Opens the duration picker preselected at 5 minutes. No request goes out until the user
        // confirms a choice.
        findViewById<TextView>(R.id.btn_lock_screen).setOnClickListener {
            lockKidsDevice("5分钟")
        }
        findViewById<TextView>(R.id.btn_unlock_screen).setOnClickListener{
            unlockKidsDevice()
        }
    }

    /**
     * Sends the changed keys under CARE_SET for the current bind id. The outcome is reported only
     * as a tip.
     */
    private fun updateCareSet(setData : ArrayList<ApiDSDCareSetRequestParms>){
        val req = ApiDSDCareSetRequest(CUR_BIND_ID,"CARE_SET", setData)
        VM_DEVICE.dsdCareSet(req,object : ICommonResponseCallback<ApiSetDataResp>{
            override fun onComplete(apiSetDataResp: ApiSetDataResp) {
                Logger.printLine(LOG_TAG, "==API_DSD_CARE_SET_RESPONSE COMPLETE:"+ apiSetDataResp)
                showTips("设置成功")
            }
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_DSD_CARE_SET_RESPONSE ERROR:" + errorMessage + "}")
                showTips("设置失败，请稍后重试")
            }
        })
    }

    /**
     * Copies the duration array into a list for the picker. A confirmed choice is passed straight
     * to reqLockDevice.
     */
    private fun lockKidsDevice(duration : String){
        val list = ArrayList(listDuration.toList())
        showListPicker("锁屏多久",list,getIndex(list, duration),object : ActivityCareVision.OnListPickerDataChangedListener{
            override fun onDataChanged(value: String) {
                reqLockDevice(value)
            }
        })
    }

    /**
     * Maps an entry to its picker position, falling back to the first entry when it is absent.
     * "5分钟" gives 2, and an unknown string gives 0.
     */
    private fun getIndex(list : ArrayList<String>, item : String): Int{
        val pos = list.indexOf(item)
        return if(pos < 0) 0 else pos
    }

    private fun reqLockDevice(duration : String){
        Logger.printLine(LOG_TAG, "reqLockDevice-duration:${duration}")
        // "10分钟" becomes "10". The same stripped string is sent in the request and later parsed to
        // an Int.
        val lockDuration = duration.replace("分钟", "")
        val req = ApiCALockScreenReq(CUR_BIND_ID,"LOCK_SCREEN", ApiCALockScreenReqParms(lockDuration))
        VM_DEVICE.caLockScreen(req,object : ICommonResponseCallback<ApiCALockScreenResp>{
            override fun onComplete(apiResp: ApiCALockScreenResp) {
                Logger.printLine(LOG_TAG, "==RESPONSE_SUCCESS:"+ apiResp)
                // Lock start in whole seconds since the epoch, stored with the duration in CareBiz
                // for the remaining-time display.
                val lockTime = System.currentTimeMillis() / 1000
                val data = LockDeviceData("ON", lockTime, lockDuration.toInt())
                Logger.printLine(LOG_TAG, "==:${data}")
                // The lock is stored first, so that refreshLockRemain, which reads CareBiz,
                // switches to the locked block and its countdown.
                CareBiz.updateLockDeviceData(data)
                refreshLockRemain()
                // The flag must be "ON" before the post, or the first tick would not re-arm and
                // the countdown would stop after one update.
                START_1S_TIMER = "ON"
                set1STimer()
                showTips("锁屏操作成功")
            }
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==RESPONSE_FAIL:" +errorMessage)
                showTips("锁屏操作失败，请稍后重试")
            }
        })
    }

    private fun unlockKidsDevice(){
        val req = ApiCAUnLockScreenReq(CUR_BIND_ID,"UNLOCK_SCREEN", ArrayList())
        VM_DEVICE.caUnLockScreen(req, object : ICommonResponseCallback<ApiCAUnLockScreenResp>{
            override fun onComplete(apiResp: ApiCAUnLockScreenResp) {
                Logger.printLine(LOG_TAG, "==RESPONSE_SUCCESS:"+ apiResp)
                // Writing "OFF" first makes refreshLockRemain show the unlocked block.
                CareBiz.updateLockDeviceStatus("OFF")
                refreshLockRemain()
                START_1S_TIMER = "OFF"
                showTips("解锁操作成功")
            }
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==RESPONSE_FAIL:" +errorMessage)
                showTips("解锁操作失败，请稍后重试")
            }
        })
    }

    ////// TIMER
    private val TIMER_INTERVAL = 1L
    /**
     * Created without an explicit looper while the activity is built, so ticks run on the main
     * thread and may update views.
     */
    val handler1STimer = Handler()
    var runnable1STimer: Runnable = object : Runnable {
        override fun run() {
            // The tick re-arms itself only while START_1S_TIMER is "ON", so setting it to "OFF"
            // stops the loop after at most one more run. Callbacks are removed only in onStop, so
            // otherwise a pending post still fires once.
            if (START_1S_TIMER.equals("ON")) {
                Logger.printLine(LOG_TAG, "set1STimer")
                refreshLockRemain()
                set1STimer()
            }
        }
    }
    /**
     * Posts a single run after TIMER_INTERVAL × 1000 = 1000 ms.
     */
    private fun set1STimer(){
        handler1STimer.postDelayed(runnable1STimer, TIMER_INTERVAL * 1000)
    }

    /**
     * Chooses the block from CareBiz's status. Only "ON" shows the countdown, formatted from
     * CareBiz.getLockRemain as hours, minutes and seconds.
     */
    private fun refreshLockRemain(){
        if(CareBiz.getLockDeviceStatus().equals("ON")){
            findViewById<LinearLayout>(R.id.block_lock_screen_open).visibility = View.GONE
            findViewById<LinearLayout>(R.id.block_lock_screen_close).visibility = View.VISIBLE
            val remain = CareBiz.getLockRemain()
            Logger.printLine(LOG_TAG, "remain:$remain")
            findViewById<TextView>(R.id.txt_lock_screen_remain).text = Formatter.parseSeconds2TimeHMS(remain)
        }else{
            findViewById<LinearLayout>(R.id.block_lock_screen_open).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.block_lock_screen_close).visibility = View.GONE
            // Any status other than "ON" is rewritten to "OFF" and the flag is cleared, so a
            // running tick loop ends on its next run.
            CareBiz.updateLockDeviceStatus("OFF")
            START_1S_TIMER = "OFF"
        }
    }

    //////list picker
    private fun showListPicker(dialogTitle : String, list : List<String>, itemPos : Int, onListPickerDataChangedListener : OnListPickerDataChangedListener){
        // The listener lambdas capture this local variable. It starts at itemPos and follows the
        // wheel, so OK reports the entry last scrolled to.
        var selectedIndex = itemPos
        val views: View = layoutInflater.inflate(R.layout.dialog_list_picker, null)
        views.findViewById<TextView>(R.id.txt_dialog_title).text = dialogTitle
        val loop = views.findViewById<LoopView>(R.id.loop_list)
        loop.setInitPosition(selectedIndex)
        // Looping is off, so scrolling stops at the first and last entries.
        loop.setCanLoop(false)
        loop.setLoopListener { index -> selectedIndex = index }
        loop.setTextSize(16f)
        loop.setDataList(list)
        views.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            onListPickerDataChangedListener.onDataChanged(list[selectedIndex])
            popupWindow!!.dismiss()
        }
        views.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            popupWindow!!.dismiss()
        }
        // Full-screen and focusable. Only the OK and Cancel buttons close it, since outside
        // touches are not forwarded.
        popupWindow = PopupWindow(
            views,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )
        Screen.getScreenHeightPixels(this@ActivityCareVision)
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setOnDismissListener {
        }
        popupWindow!!.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        // Slides the content up from one full height below its resting place to its final place,
        // over 400 ms, easing in and out.
        val animation =
            TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f)
        animation.duration = 400
        animation.interpolator = AccelerateDecelerateInterpolator()
        views.startAnimation(animation)
    }
    /**
     * Receives the picker entry the user confirmed, as the exact string from the list.
     */
    interface OnListPickerDataChangedListener{
        fun onDataChanged(value: String)
    }
}
