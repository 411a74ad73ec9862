/*
 * Renders the dashboard's child card into a host ViewGroup, picking a demo card or a care card
 * from layoutMode. For the care modes it picks the child whose bind_id matches the CUR_BIND_ID
 * saved in SharedP, or else the first child. It then shows one sub-block of a single inflated
 * layout and hides the others, based on bind_status. Each render clears the host and adds the new
 * card. A bottom popup lists every child from the same response. Tapping a child stores it as
 * current through AccountBiz and raises AppNextstep flags; the card itself is not redrawn here.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.biz.account.KidsInfo
import com.prisavan.nextcare.parents.biz.device.CareTimeSet
import com.prisavan.nextcare.parents.biz.device.DeviceBiz
import com.prisavan.nextcare.parents.data.api.response.device.ApiDGDCareSetDSResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2DSResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Screen
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsInfo
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsInstall
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsRegister

/**
 * 首页儿童信息布局类
 */
class DashboardKidsInfo : Dashboard {

    private val LOG_TAG = "DASHBOARD_KIDS_INFO"
    /**
     * Chooses the render path in loadLayout. "CARE" and "TEST_STORE" render the child card; any
     * other value, including the empty default, renders the demo card.
     */
    private var layoutMode = ""
    private var layoutInflater: LayoutInflater? = null
    private var viewLayout: ViewGroup? = null
    /**
     * Child list for the care modes. It must be non-null with at least one entry, because
     * selectKids and showKidsPicker dereference it with !! and index into data_set.
     */
    private var apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp? = null

    /**
     * Kept as a field so the row, add and close click handlers can dismiss the popup. Each call to
     * showKidsPicker replaces it.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Care schedule settings. Only the bound branch of layoutCare reads them, and there they must
     * be non-null.
     */
    private var apiDGDCareSetDSResp: ApiDGDCareSetDSResp? = null
    private var SELECT_KIDS_INDEX = 0
    /**
     * Bind id of the current child, read from SharedP in setEnv. It picks the child shown on the
     * card and marks the selected row in the picker.
     */
    private var CUR_BIND_ID = ""

    /**
     * Only stores the references; no view is inflated until loadLayout runs.
     */
    constructor(layoutMode: String,
                layoutInflater: LayoutInflater,
                viewLayout: ViewGroup,
                apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp?,
                apiDGDCareSetDSResp: ApiDGDCareSetDSResp?
    ) {
        this.layoutMode = layoutMode
        this.layoutInflater = layoutInflater
        this.viewLayout = viewLayout
        this.apiPGDKidsInfo2Resp = apiPGDKidsInfo2Resp
        this.apiDGDCareSetDSResp = apiDGDCareSetDSResp
    }

    override fun loadLayout() {
        super.loadLayout()

        // Must run before selectKids so matching uses the stored bind id rather than the empty
        // initial value.
        setEnv()

        when(layoutMode) {
            "DEMO" -> {
                layoutDemo()
            }
            "CARE" -> {
                // "CARE" and "TEST_STORE" follow the same path, and both need apiPGDKidsInfo2Resp
                // to hold at least one child.
                layoutCare(selectKids())
            }
            "TEST_STORE" -> {
                layoutCare(selectKids())
            }
            else -> {
                layoutDemo()
            }
        }
    }

    private fun setEnv() {
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        Logger.printLine(LOG_TAG, "CUR_BIND_ID:${CUR_BIND_ID}")
    }

    private fun layoutDemo() {
        // 获取View，并添加到Layout
        var viewBlock = layoutInflater!!.inflate(R.layout.view_dashboard_kids_info_index, null)
        var layPa = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)

        // 隐藏其他储备界面
        viewBlock.findViewById<View>(R.id.block_kids_info_bind).visibility = View.GONE
        // The demo card hides both the bind and care blocks, leaving only the demo block of the
        // shared layout visible.
        viewBlock.findViewById<View>(R.id.block_kids_info_care).visibility = View.GONE

        // 设置默认头像
        var urlUserIconDefault = AccountBiz.getDefaultIconURL()
        // The image load uses the application context, so it is not tied to any activity's
        // lifecycle.
        Glide.with(AppNextstep.getApplication().applicationContext)
            .load(urlUserIconDefault)
            .into(viewBlock.findViewById<ImageView>(R.id.image_kids_icon_demo))

        // 添加View到Layout
        viewLayout!!.removeAllViews()
        // The host is cleared first so it holds exactly one card; calling loadLayout again
        // replaces the card instead of stacking a second one.
        viewLayout!!.addView(viewBlock, layPa)
    }

    /**
     * Linear scan that returns the first child whose bind_id equals CUR_BIND_ID, falling back to
     * index 0. Example: with data_set [A(bind_id "x"), B(bind_id "y")], a CUR_BIND_ID of "y"
     * returns B, while "z" or "" returns A. An empty data_set throws on get(0).
     */
    private fun selectKids() : ApiPGDKidsInfo2DSResp {
        var SELECT_KIDS = apiPGDKidsInfo2Resp!!.data_set.get(0)
        for (kidsInfo in apiPGDKidsInfo2Resp!!.data_set) {
            if(kidsInfo.bind_id == CUR_BIND_ID) {
                SELECT_KIDS = kidsInfo
                break
            }
        }
        return SELECT_KIDS
    }

    private fun layoutCare(kidsInfo: ApiPGDKidsInfo2DSResp) {
        // 获取View，并添加到Layout
        var viewBlock = layoutInflater!!.inflate(R.layout.view_dashboard_kids_info_index, null)
        var layPa = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)

        // 隐藏其他储备界面
        viewBlock.findViewById<View>(R.id.block_kids_info_demo).visibility = View.GONE
        // 选择渲染界面
        Logger.printLine(LOG_TAG, "==SELECT_KIDS:${kidsInfo}")
        // bind_status is compared as text. 0 and 20 take this branch, which shows the bind block
        // with an install button. 1 takes the next branch, and any other value, such as 10, shows
        // the care block.
        if(kidsInfo.bind_status.toString().equals("0")
            || kidsInfo.bind_status.toString().equals("20") ) {
            viewBlock.findViewById<View>(R.id.block_kids_info_care).visibility = View.GONE

            // 儿童头像
            Glide.with(AppNextstep.getApplication().applicationContext)
                .load(kidsInfo.nick_icon_url)
                .into(viewBlock.findViewById<ImageView>(R.id.image_kids_icon_bind))

            // 儿童名称
            viewBlock.findViewById<TextView>(R.id.txt_kids_name_bind).text = kidsInfo.display_name

            // 切换儿童
            viewBlock.findViewById<LinearLayout>(R.id.block_kids_picker_bind).setOnClickListener {
                showKidsPicker(viewBlock)
            }
            // 绑定儿童设备
            viewBlock.findViewById<LinearLayout>(R.id.block_kids_bind).setOnClickListener {
                // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
                // The install screen receives the stored account id and this child's bind id.
                var intent = Intent(AppNextstep.getApplication().applicationContext, ActivityKidsInstall::class.java)
                intent.putExtra("COME_FROM", "FROM_DASHBOARD_KIDS_INFO")
                intent.putExtra("ACCOUNT_ID", SharedP.getString(SharedPSetting.ACCOUNT_ID))
                intent.putExtra("BIND_ID", kidsInfo.bind_id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.getApplication().applicationContext.startActivity(intent)
            }
            // 点击儿童头像
            viewBlock.findViewById<ImageView>(R.id.image_kids_icon_bind).setOnClickListener() {
                var intent = Intent(AppNextstep.getApplication().applicationContext, ActivityKidsInfo::class.java)
                intent.putExtra("KIDS_ID", kidsInfo.kids_id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.getApplication().applicationContext.startActivity(intent)
            }

            // When the stored status is not already "WAIT_BIND", this child's bind_status goes to
            // AccountBiz and the index refresh flag is set. When it already matches, nothing is
            // raised, so repeated renders do not keep requesting refreshes.
            var CUR_KIDS_STATUS = SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)
            if(!CUR_KIDS_STATUS.equals("WAIT_BIND")) {
                AccountBiz.updateCurrentKidsBindStatus(kidsInfo.bind_status)
                AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"
            }
        } else if(kidsInfo.bind_status.toString().equals("1")) {
            // The binding branch also hides block_kids_info_bind_10. No install listener is
            // attached here, unlike the 0/20 branch.
            viewBlock.findViewById<View>(R.id.block_kids_info_care).visibility = View.GONE
            viewBlock.findViewById<View>(R.id.block_kids_info_bind_10).visibility = View.GONE

            // 儿童头像
            Glide.with(AppNextstep.getApplication().applicationContext)
                .load(kidsInfo.nick_icon_url)
                .into(viewBlock.findViewById<ImageView>(R.id.image_kids_icon_bind))

            // 儿童名称
            viewBlock.findViewById<TextView>(R.id.txt_kids_name_bind).text = kidsInfo.display_name

            // 切换儿童
            viewBlock.findViewById<LinearLayout>(R.id.block_kids_picker_bind).setOnClickListener {
                showKidsPicker(viewBlock)
            }
            // 点击儿童头像
            viewBlock.findViewById<ImageView>(R.id.image_kids_icon_bind).setOnClickListener() {
                var intent = Intent(AppNextstep.getApplication().applicationContext, ActivityKidsInfo::class.java)
                intent.putExtra("KIDS_ID", kidsInfo.kids_id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.getApplication().applicationContext.startActivity(intent)
            }

            var CUR_KIDS_STATUS = SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)
            // Same sync rule as the unbound branch, but the label checked against the stored
            // status is "BINDING".
            if(!CUR_KIDS_STATUS.equals("BINDING")) {
                AccountBiz.updateCurrentKidsBindStatus(kidsInfo.bind_status)
                AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"
            }
        } else {
            // 隐藏待绑定界面
            viewBlock.findViewById<View>(R.id.block_kids_info_bind).visibility = View.GONE

            // 儿童头像
            Glide.with(AppNextstep.getApplication().applicationContext)
                .load(kidsInfo.nick_icon_url)
                .into(viewBlock.findViewById<ImageView>(R.id.image_kids_icon_data))

            // 儿童名称
            viewBlock.findViewById<TextView>(R.id.txt_kids_name_data).text = kidsInfo.display_name

            // 当前模式和模式剩余时间
            val CARE_WORK_START = apiDGDCareSetDSResp!!.work_mode_time            // 学习开始时间
            val CARE_LEISURE_START = apiDGDCareSetDSResp!!.leisure_mode_time      // 娱乐开始时间
            val CARE_LOCK_START = apiDGDCareSetDSResp!!.lock_mode_time            // 锁屏开始时间
            val CARE_LEISURE_STATUS = apiDGDCareSetDSResp!!.leisure_mode_switch   // 娱乐开关

            // The four schedule values are combined into a CareTimeSet. DeviceBiz.parseCareMode
            // turns it into a mode name, and parseCareTime formats the remaining time for that
            // mode.
            val CARE_TIME_SET = CareTimeSet(CARE_WORK_START, CARE_LEISURE_START, CARE_LOCK_START, CARE_LEISURE_STATUS)
            var CURRENT_CARE_MODE = DeviceBiz.parseCareMode(CARE_TIME_SET)
            // Only three mode names are handled. For any other result, the mode and time text
            // views keep whatever the layout defines.
            when(CURRENT_CARE_MODE) {
                "WORK_MODE" -> {
                    viewBlock.findViewById<TextView>(R.id.txt_care_mode_data).text = "学习模式"
                    viewBlock.findViewById<TextView>(R.id.txt_care_time_data).text = DeviceBiz.parseCareTime(CURRENT_CARE_MODE, CARE_TIME_SET)
                }
                "LEISURE_MODE" -> {
                    viewBlock.findViewById<TextView>(R.id.txt_care_mode_data).text = "娱乐模式"
                    viewBlock.findViewById<TextView>(R.id.txt_care_time_data).text = DeviceBiz.parseCareTime(CURRENT_CARE_MODE, CARE_TIME_SET)
                }
                "LOCK_MODE" -> {
                    viewBlock.findViewById<TextView>(R.id.txt_care_mode_data).text = "锁屏模式"
                    viewBlock.findViewById<TextView>(R.id.txt_care_time_data).text = DeviceBiz.parseCareTime(CURRENT_CARE_MODE, CARE_TIME_SET)
                }
            }

            // 切换儿童
            viewBlock.findViewById<LinearLayout>(R.id.block_kids_picker_care).setOnClickListener {
                showKidsPicker(viewBlock)
            }
            // 点击儿童头像
            viewBlock.findViewById<ImageView>(R.id.image_kids_icon_care).setOnClickListener() {
                var intent = Intent(AppNextstep.getApplication().applicationContext, ActivityKidsInfo::class.java)
                intent.putExtra("KIDS_ID", kidsInfo.kids_id)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.getApplication().applicationContext.startActivity(intent)
            }

            var CUR_KIDS_STATUS = SharedP.getString(SharedPSetting.CUR_KIDS_STATUS)
            // Same sync rule again, this time keyed on "BINDED" for the bound state.
            if(!CUR_KIDS_STATUS.equals("BINDED")) {
                AccountBiz.updateCurrentKidsBindStatus(kidsInfo.bind_status)
                AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"
            }
        }

        // 添加View到Layout
        viewLayout!!.removeAllViews()
        // Replaces whatever the host held with the freshly built card.
        viewLayout!!.addView(viewBlock, layPa)
    }

    /**
     * 切换儿童弹出框
     */
    private fun showKidsPicker(viewBlock: View) {
        // 获取View，并添加到Layout
        var viewDialog = layoutInflater!!.inflate(R.layout.dialog_kids_picker, null)
        // Row layout params: full width, height wrapping each row.
        var layPa = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // This local viewLayout shadows the field. It is the list container inside the dialog, not
        // the dashboard host.
        var viewLayout = viewDialog!!.findViewById<LinearLayout>(R.id.block_kids_list)

        // 可选孩子
        var kidsIdx = 0
        // One row per child, in data_set order. kidsIdx counts rows so that each row's click
        // handler can find its own entry.
        apiPGDKidsInfo2Resp!!.data_set.forEach { kidsInfo ->
            var viewKidsItem = layoutInflater!!.inflate(R.layout.view_kids_item_picker, null)
            // 绑定View
            val iconKidsPicker = viewKidsItem.findViewById<ImageView>(R.id.image_kids_icon)
            val textKidsName = viewKidsItem.findViewById<TextView>(R.id.txt_kids_name)
            val textBindDevice = viewKidsItem.findViewById<TextView>(R.id.txt_bind_device)
            val imagePhoneIcon = viewKidsItem.findViewById<ImageView>(R.id.image_phone_icon)
            val textBindStatus = viewKidsItem.findViewById<TextView>(R.id.txt_bind_status)
            val iconSelect = viewKidsItem.findViewById<ImageView>(R.id.image_kids_selected)
            // 渲染头像和名称
            Glide.with(AppNextstep.getApplication().applicationContext)
                .load(kidsInfo.nick_icon_url)
                .into(iconKidsPicker)
            textKidsName.text = kidsInfo.display_name
            // 绑定态和设备信息
            when(kidsInfo.bind_status) {
                // Status labels and colours: 0 and 20 both read as unbound, 1 as binding, and only
                // 10 shows the phone icon with device_info. Other values leave the row's layout
                // defaults.
                0 -> {
                    textBindStatus.text = "未绑定"
                    textBindStatus.setTextColor(Color.parseColor("#F5A200"))
                    imagePhoneIcon.visibility = View.GONE
                    textBindDevice.visibility = View.GONE
                }
                1 -> {
                    textBindStatus.text = "绑定中"
                    textBindStatus.setTextColor(Color.parseColor("#F5A200"))
                    imagePhoneIcon.visibility = View.GONE
                    textBindDevice.visibility = View.GONE
                }
                10 -> {
                    textBindStatus.text = "已绑定"
                    textBindStatus.setTextColor(Color.parseColor("#00AC8E"))
                    imagePhoneIcon.visibility = View.VISIBLE
                    textBindDevice.visibility = View.VISIBLE
                    textBindDevice.text = kidsInfo.device_info
                }
                20 -> {
                    textBindStatus.text = "未绑定"
                    textBindStatus.setTextColor(Color.parseColor("#F5A200"))
                    imagePhoneIcon.visibility = View.GONE
                    textBindDevice.visibility = View.GONE
                }
            }
            // The check mark appears on each row whose bind_id equals CUR_BIND_ID. If nothing
            // matches, no row is marked, even though the card fell back to the first child.
            if(kidsInfo.bind_id == CUR_BIND_ID) {
                iconSelect.visibility = View.VISIBLE
            }
            // 点击切换儿童
            val itemIdx = kidsIdx
            viewKidsItem.setOnClickListener {
                // The entry is read again by index when the row is clicked. kids_id, bind_id and
                // display_name are forced with !!, so a null in any of them throws. The three
                // AppNextstep flags ask other code to refresh and re-query the device, because
                // this card is not re-rendered here.
                var SELECT_KIDS = apiPGDKidsInfo2Resp!!.data_set[itemIdx]
                AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"
                AppNextstep.QUERY_KIDS_DEVICE_STATUS = "YES"
                AppNextstep.KIDS_DEVICE_STATUS = "NEED_QUERY"
                var kids = KidsInfo(
                    SELECT_KIDS.kids_id!!, SELECT_KIDS.bind_id!!,
                    SELECT_KIDS.bind_status, SELECT_KIDS.display_name!!)
                AccountBiz.updateCurrentKidsInfo(kids)
                popupWindow!!.dismiss()
            }
            viewLayout!!.addView(viewKidsItem, layPa)
            kidsIdx ++
        }

        // 添加监护儿童
        if(apiPGDKidsInfo2Resp!!.data_set.size >= 6) {
            var txtKidsAdd = viewDialog.findViewById<TextView>(R.id.txt_kids_add)
            txtKidsAdd.text = "最多守护6个孩子哦"
        } else {
            viewDialog.findViewById<LinearLayout>(R.id.block_kids_add).setOnClickListener {
                popupWindow!!.dismiss()
                var intent = Intent(
                    AppNextstep.getApplication().applicationContext,
                    ActivityKidsRegister::class.java)
                intent.putExtra("ACCOUNT_ID", SharedP.getString(SharedPSetting.ACCOUNT_ID))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AppNextstep.getApplication().applicationContext.startActivity(intent)
            }
        }

        // 关闭弹窗
        viewDialog.findViewById<ImageView>(R.id.image_dialog_close).setOnClickListener {
            popupWindow!!.dismiss()
        }

        // The popup is full-screen. It is created focusable, but setFocusable(false) in the apply
        // block below changes that before it is shown.
        popupWindow = PopupWindow(viewDialog, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,true)
        val screenHeight = Screen.getScreenHeightPixels(AppNextstep.getApplication().applicationContext)
        val dialogHeight = viewDialog.getHeight()

        popupWindow!!.apply{
            // Touches outside the popup's content area are delivered to it, which allows dismissal
            // from outside where the popup does not cover the screen.
            setOutsideTouchable(true)
            setOnDismissListener{
            }
            setFocusable(false)
        }
        // The anchor view only supplies the window token. The popup is placed at the bottom of
        // that window with no offset.
        popupWindow!!.showAtLocation(viewBlock, Gravity.BOTTOM, 0, 0)

        // 从底部滑入
        val animation =
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            )
        // The Y offset runs from one full height of the dialog view down to zero, so the content
        // slides up from below over 400 ms, easing in and out.
        animation.duration = 400
        animation.interpolator = AccelerateDecelerateInterpolator()
        viewDialog.startAnimation(animation)
    }

    /**
     * A one-method callback that passes a single String to its implementer; this class does not
     * implement or call it.
     */
    interface OnKidsPickerDataChangedListener {
        fun onDataChanged(value: String)
    }
}
