/*
 * Shows and edits the time-guard schedule of the bound device: three modes (work, leisure, lock),
 * each with a start time, plus a leisure on/off switch. On every resume it hides the main block,
 * fetches the device's data through DeviceViewModel.cpTimeCare, and layoutByDS builds one row per
 * mode and fills the time labels from the returned care set. Tapping a start time opens a 24-hour
 * picker. changeTime applies the pick to the shared CARE_SET, checks it with DeviceBiz, refreshes
 * every label and sends the three times through updateCareSet, which the leisure switch also uses.
 * CARE_SET and every handler that reads it exist only after a load that had data.
 */
package com.prisavan.nextcare.parents.ui.device

import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.device.CareTimeSet
import com.prisavan.nextcare.parents.biz.device.DeviceBiz
import com.prisavan.nextcare.parents.data.api.request.ApiCPTimeCareRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequest
import com.prisavan.nextcare.parents.data.api.request.ApiDSDCareSetRequestParms
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareDSAppsModeListResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareDSCareSetResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareDSResp
import com.prisavan.nextcare.parents.data.api.response.combiner.ApiCPTimeCareResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.DeviceViewModel
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.helper.Logger
import com.victor.loading.rotate.RotateLoading

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityCareTime: ActivityVMBase() {

    /**
     * Set only in layoutByDS from the loaded data set, and edited in place by changeTime. The
     * click and switch listeners that dereference it are attached in that same method, so they
     * cannot fire while it is still null.
     */
    private var CARE_SET: ApiCPTimeCareDSCareSetResp? = null

    private val LOG_TAG: String = "ACTIVITY_CARE_TIME"

    /**
     * Injected through Koin's viewModel() delegate; it serves both the initial fetch and every
     * care-set update.
     */
    private val VM_DEVICE: DeviceViewModel by viewModel()

    /**
     * Read from shared preferences in onStart. Android runs onStart before onResume, so the id is
     * in place before setLayout builds the request.
     */
    private var CUR_BIND_ID: String = ""

    /**
     * Each inflated mode row has a view with R.id.txt_mode_time, and a lookup by that shared id
     * could not tell the three apart. buildModeUI replaces each one's id with one of these
     * distinct values so that changeTime can find each row's label from the activity.
     */
    private val idTxtWorkTime: Int = 1000
    private val idTxtLeisureTime: Int = 1001
    private val idTxtLockTime: Int = 1002

    /**
     * Hands the base class the injected device view model.
     */
    override fun getChildViewModel(): ViewModelBase {
        return VM_DEVICE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_care_time)

        // The title and back button belong to the shared navigation bar in the layout; back just
        // finishes the activity.
        findViewById<TextView>(R.id.txt_navigation_title).text = "时间守护"
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
        setEnv()
    }

    private fun setEnv(){

        // Re-read on every start, so a device bound elsewhere is picked up when the user returns.
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to the screen always refetches. The main block
        // stays hidden and the spinner runs until the request's callback.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        setLayout()
    }

    private fun setLayout() {

        // The request names the bound device and the "TIME_CARE" data type and passes an empty
        // parameter list.
        val apiCPTimeCareRequest = ApiCPTimeCareRequest(CUR_BIND_ID,"TIME_CARE", ArrayList())
        VM_DEVICE.cpTimeCare(apiCPTimeCareRequest, object : ICommonResponseCallback<ApiCPTimeCareResp> {
            override fun onComplete(dsResp: ApiCPTimeCareResp) {
                Logger.printLine(
                    LOG_TAG,
                    "==API_CP_TIME_CARE_RESPONSE COMPLETE:$dsResp"
                )

                // Only a positive data_set_index builds the rows. Otherwise the main block is
                // still revealed below, showing whatever the layout or an earlier load left, and
                // CARE_SET keeps its prior value.
                if(dsResp.data_set_index > 0){

                    layoutByDS(dsResp.data_set)
                }

                // The loading state is cleared here and on error; on error the main block stays
                // hidden and a tip is shown instead.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.block_loading_ui).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(
                    LOG_TAG,
                    "==API_CP_TIME_CARE_RESPONSE ERROR:$errorMessage}"
                )
                // block_main_ui is left as onResume set it.
                findViewById<ConstraintLayout>(R.id.block_loading_ui).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
                showTips("加载失败，请稍后重试")
            }

        })

    }

    /**
     * The three rows are always built and added in the order work, leisure, lock, matching the
     * cycle in which each mode's start time is the end of the previous mode's range.
     */
    private fun layoutByDS(apiCPTimeCareResp: ApiCPTimeCareDSResp){

        //排序
        val uiData = arrayListOf<View>(

            buildModeUI("WORK_MODE", apiCPTimeCareResp),
            buildModeUI("LEISURE_MODE", apiCPTimeCareResp),
            buildModeUI("LOCK_MODE", apiCPTimeCareResp)
        )

        // Clearing first keeps repeated resumes from stacking duplicate rows.
        findViewById<LinearLayout>(R.id.block_mode_list).removeAllViews()
        findViewById<LinearLayout>(R.id.block_mode_list).addView(uiData[0])//学习模式
        findViewById<LinearLayout>(R.id.block_mode_list).addView(uiData[1])//娱乐模式
        findViewById<LinearLayout>(R.id.block_mode_list).addView(uiData[2])//锁屏模式

        //state init
        CARE_SET = apiCPTimeCareResp.care_set

        // Each label pair shows a start and the next mode's start. With work 08:00, leisure 17:00
        // and lock 21:00 this gives 08:00 — 17:00, 17:00 — 21:00 and 21:00 — 08:00, with the last
        // range wrapping past midnight.
        findViewById<TextView>(R.id.txt_work_time_set_0).text = CARE_SET!!.work_mode_time
        findViewById<TextView>(R.id.txt_work_time_set_1).text = " — ${CARE_SET!!.leisure_mode_time}"
        findViewById<TextView>(R.id.txt_leisure_time_set_0).text = CARE_SET!!.leisure_mode_time
        findViewById<TextView>(R.id.txt_leisure_time_set_1).text = " — ${CARE_SET!!.lock_mode_time}"
        findViewById<TextView>(R.id.txt_lock_time_set_0).text = CARE_SET!!.lock_mode_time
        findViewById<TextView>(R.id.txt_lock_time_set_1).text = " — ${CARE_SET!!.work_mode_time}"

        // The switch is on when leisure_mode_switch is positive, else off. The listener of an
        // earlier load is dropped first, so setting it here sends no request.
        findViewById<Switch>(R.id.switch_leisure).setOnCheckedChangeListener(null)
        findViewById<Switch>(R.id.switch_leisure).isChecked = CARE_SET!!.leisure_mode_switch > 0

        // The handlers read CARE_SET when tapped, not when attached, so the picker opens at the
        // latest accepted time after earlier edits.
        findViewById<TextView>(R.id.txt_work_time_set_0).setOnClickListener {
            setTimeByDialog(CARE_SET!!.work_mode_time, "WORK_MODE")
        }
        findViewById<TextView>(R.id.txt_leisure_time_set_0).setOnClickListener {
            setTimeByDialog(CARE_SET!!.leisure_mode_time, "LEISURE_MODE")
        }
        findViewById<TextView>(R.id.txt_lock_time_set_0).setOnClickListener {
            setTimeByDialog(CARE_SET!!.lock_mode_time, "LOCK_MODE")
        }


        // Attached only after isChecked is set, so only user toggles reach it. It reads the
        // switch's current state rather than the lambda argument and sends just
        // leisure_mode_switch as "1" or "0".
        findViewById<Switch>(R.id.switch_leisure).setOnCheckedChangeListener { _, _ ->

            val apiDSDCareSetRequestParms = arrayListOf<ApiDSDCareSetRequestParms>()
            apiDSDCareSetRequestParms.add(
                ApiDSDCareSetRequestParms(
                    "leisure_mode_switch",
                    if(findViewById<Switch>(R.id.switch_leisure).isChecked) "1" else "0"
                )
            )
            updateCareSet(apiDSDCareSetRequestParms)
        }


    }

    /**
     * Expects dateStr to start with a two-digit hour, one separator character and two-digit
     * minutes; "07:30" yields curH 7 and curM 30. A string shorter than five characters makes
     * substring throw, and a non-digit pair makes toInt throw.
     */
    private fun setTimeByDialog(dateStr: String, mode: String){

        val curH = dateStr.substring(0, 2).toInt()
        val curM = dateStr.substring(3, 5).toInt()

        Logger.printLine(
            LOG_TAG,
            "==TIME CHANGE" + dateStr + "-" + curH + "-" + curM
        )

        // The final true selects 24-hour mode. The pick is zero-padded, so hour 7, minute 5
        // becomes "07:05", the same shape this method parses when the picker is reopened.
        val dialog =
            TimePickerDialog(this, { _, hour, minute ->
                val time = "%02d".format(hour) + ":" + "%02d".format(minute)
                Logger.printLine(
                    LOG_TAG,
                    "==TIME CHANGE" + time
                )
                changeTime(time, mode)
            }, curH, curM, true)
        dialog.show()

    }

    /**
     * The view is inflated without a parent; layoutByDS adds it to block_mode_list afterwards. An
     * unknown modeType skips every branch and still gets the status check below.
     */
    private fun buildModeUI(modeType: String, uiData: ApiCPTimeCareDSResp): View {
        val view: View =
            LayoutInflater.from(this@ActivityCareTime).inflate(R.layout.view_care_time_mode, null)

        when(modeType){

            "WORK_MODE" -> {

                view.findViewById<TextView>(R.id.txt_tips).text = "*适用于孩子上课、写作业时"
                view.findViewById<TextView>(R.id.txt_mode).text = "学习模式"
                view.findViewById<TextView>(R.id.txt_mode_time).text = "${uiData.care_set.work_mode_time} — ${uiData.care_set.leisure_mode_time}"
                // Replaces the row's id so that changeTime can update this label later; see
                // idTxtWorkTime.
                view.findViewById<TextView>(R.id.txt_mode_time).id = idTxtWorkTime

                view.findViewById<View>(R.id.line).visibility = View.VISIBLE

                view.findViewById<View>(R.id.block_app_list_lock).visibility = View.GONE

                //AppsModeList
                val workModeApps = arrayListOf<ApiCPTimeCareDSAppsModeListResp>()
                // Lists only apps whose work_mode is exactly "ON". When none match, no adapter is
                // set and the grid keeps whatever the row layout gives it.
                for(app in uiData.apps_mode_list){
                    if(app.work_mode == "ON"){
                        workModeApps.add(app)
                    }
                }
                // The leisure branch below does the same with leisure_mode.
                if(workModeApps.size > 0){
                    view.findViewById<GridView>(R.id.grid_app_list).adapter =
                        AdapterCareTimeAppsList(
                            this,
                            workModeApps
                        )
                }
            }
            "LEISURE_MODE" -> {

                view.findViewById<TextView>(R.id.txt_tips).text = "*适用于孩子娱乐时"
                view.findViewById<TextView>(R.id.txt_mode).text = "娱乐模式"
                view.findViewById<TextView>(R.id.txt_mode_time).text = "${uiData.care_set.leisure_mode_time} — ${uiData.care_set.lock_mode_time}"
                view.findViewById<TextView>(R.id.txt_mode_time).id = idTxtLeisureTime

                view.findViewById<View>(R.id.line).visibility = View.VISIBLE

                view.findViewById<View>(R.id.block_app_list_lock).visibility = View.GONE

                //AppsModeList
                val leisureModeApps = arrayListOf<ApiCPTimeCareDSAppsModeListResp>()
                for(app in uiData.apps_mode_list){
                    if(app.leisure_mode == "ON"){
                        leisureModeApps.add(app)
                    }
                }
                if(leisureModeApps.size > 0){
                    view.findViewById<GridView>(R.id.grid_app_list).adapter =
                        AdapterCareTimeAppsList(
                            this,
                            leisureModeApps
                        )
                }

            }
            "LOCK_MODE" -> {

                view.findViewById<TextView>(R.id.txt_tips).text = "*适用于孩子休息时"
                view.findViewById<TextView>(R.id.txt_mode).text = "锁屏模式"
                view.findViewById<TextView>(R.id.txt_mode_time).text = "${uiData.care_set.lock_mode_time} — ${uiData.care_set.work_mode_time}"
                view.findViewById<TextView>(R.id.txt_mode_time).id = idTxtLockTime

                // The lock row is last in the list, so its divider is hidden. It shows the
                // lock-app block instead of a filtered app grid.
                view.findViewById<View>(R.id.line).visibility = View.GONE

                view.findViewById<View>(R.id.block_app_list_lock).visibility = View.VISIBLE

            }

        }

        // The care set is copied into a CareTimeSet so that DeviceBiz can name the mode in effect.
        // Only the row whose modeType equals that name shows its status label.
        val dsCareSet = CareTimeSet(uiData.care_set.work_mode_time, uiData.care_set.leisure_mode_time, uiData.care_set.lock_mode_time, uiData.care_set.leisure_mode_switch)
        if(DeviceBiz.parseCareMode(dsCareSet) == modeType){
            view.findViewById<TextView>(R.id.txt_mode_status).visibility = View.VISIBLE
        }else{
            // INVISIBLE rather than GONE, so the row keeps the label's space and rows stay
            // aligned.
            view.findViewById<TextView>(R.id.txt_mode_status).visibility = View.INVISIBLE
        }

        return view

    }

    /**
     * CARE_SET is changed before the check runs. When validation fails, the earlier times are put
     * back and the method returns before the labels are refreshed or a request is sent.
     */
    private fun changeTime(time: String, mode: String){
        // The snapshot holds the current strings so that a rejected pick can restore all three
        // times. leisure_mode_switch is never changed here.
        val before = CareTimeSet(CARE_SET!!.work_mode_time, CARE_SET!!.leisure_mode_time, CARE_SET!!.lock_mode_time, CARE_SET!!.leisure_mode_switch)
        when(mode){
            "WORK_MODE" -> CARE_SET?.work_mode_time = time
            "LEISURE_MODE" -> CARE_SET?.leisure_mode_time = time
            "LOCK_MODE" -> CARE_SET?.lock_mode_time = time
        }

        val dsCareSet = CareTimeSet(CARE_SET!!.work_mode_time, CARE_SET!!.leisure_mode_time, CARE_SET!!.lock_mode_time, CARE_SET!!.leisure_mode_switch)
        // DeviceBiz.validCareTime judges the whole set after the edit, not just the changed field,
        // so a pick can be rejected because of how it sits against the other two times.
        if(!DeviceBiz.validCareTime(dsCareSet)){
            CARE_SET!!.work_mode_time = before.workModeTime
            CARE_SET!!.leisure_mode_time = before.leisureModeTime
            CARE_SET!!.lock_mode_time = before.lockModeTime
            showTips("学习模式时间 < 娱乐模式时间 < 锁屏模式时间，符合模式时间点递增要求")
            return
        }

        // Each new time appears in two places. Changing work from 08:00 to 09:15 updates the work
        // start label and the end label of the lock pair.
        findViewById<TextView>(R.id.txt_work_time_set_0).text = CARE_SET!!.work_mode_time
        findViewById<TextView>(R.id.txt_work_time_set_1).text = " — ${CARE_SET!!.leisure_mode_time}"
        findViewById<TextView>(R.id.txt_leisure_time_set_0).text = CARE_SET!!.leisure_mode_time
        findViewById<TextView>(R.id.txt_leisure_time_set_1).text = " — ${CARE_SET!!.lock_mode_time}"
        findViewById<TextView>(R.id.txt_lock_time_set_0).text = CARE_SET!!.lock_mode_time
        findViewById<TextView>(R.id.txt_lock_time_set_1).text = " — ${CARE_SET!!.work_mode_time}"

        //mode time UI update
        findViewById<TextView>(idTxtWorkTime).text = "${CARE_SET!!.work_mode_time} — ${CARE_SET!!.leisure_mode_time}"
        // These lookups rely on the ids that buildModeUI assigned; without them findViewById would
        // return null here.
        findViewById<TextView>(idTxtLeisureTime).text = "${CARE_SET!!.leisure_mode_time} — ${CARE_SET!!.lock_mode_time}"
        findViewById<TextView>(idTxtLockTime).text = "${CARE_SET!!.lock_mode_time} — ${CARE_SET!!.work_mode_time}"

        //UPDATE
        val apiDSDCareSetRequestParms = arrayListOf<ApiDSDCareSetRequestParms>()
        // All three times are sent together, even though only one changed, so the stored set
        // matches what was just validated.
        apiDSDCareSetRequestParms.add(ApiDSDCareSetRequestParms("work_mode_time", CARE_SET!!.work_mode_time))
        apiDSDCareSetRequestParms.add(ApiDSDCareSetRequestParms("leisure_mode_time", CARE_SET!!.leisure_mode_time))
        apiDSDCareSetRequestParms.add(ApiDSDCareSetRequestParms("lock_mode_time", CARE_SET!!.lock_mode_time))
        updateCareSet(apiDSDCareSetRequestParms)
    }

    /**
     * Shared by the time edits and the leisure switch. On success it only shows a tip and does not
     * reload, so the screen keeps the local values.
     */
    private fun updateCareSet(setData: ArrayList<ApiDSDCareSetRequestParms>){

        // "CARE_SET" names the data type for the device under CUR_BIND_ID; setData carries the
        // key/value pairs to change.
        val apiDSDCareSetRequest = ApiDSDCareSetRequest(CUR_BIND_ID,"CARE_SET", setData)
        VM_DEVICE.dsdCareSet(apiDSDCareSetRequest, object : ICommonResponseCallback<ApiSetDataResp> {
            override fun onComplete(dsResp: ApiSetDataResp) {
                Logger.printLine(
                    LOG_TAG,
                    "==API_DSD_CARE_SET_RESPONSE COMPLETE:$dsResp"
                )

                showTips("设置成功")
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(
                    LOG_TAG,
                    "==API_DSD_CARE_SET_RESPONSE ERROR:$errorMessage}"
                )

                // On failure the local CARE_SET and labels keep the new values; only a tip is
                // shown, and the data is refetched on the next resume.
                showTips("设置操作失败，请稍后重试")
            }

        })

    }

}
