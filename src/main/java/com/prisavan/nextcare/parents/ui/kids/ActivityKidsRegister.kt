/*
 * Collects a child's nickname, gender, birthday, school grade and parent relation, then submits
 * them through KidsViewModel as an ADDNEW request for the stored account. On success, the returned
 * child becomes the current one in AccountBiz and the screen hands over to ActivityKidsInstall.
 * The activity implements IFKidsSetInfoListener itself. The grade, relation and birthday pickers
 * report their choices through that interface, which writes them into the form's text views. The
 * form state lives in those views plus KIDS_GENDER and ACCOUNT_ID, and validate runs on those
 * values before each request.
 */
package com.prisavan.nextcare.parents.ui.kids

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.bruce.pickerview.LoopView
import com.bruce.pickerview.popwindow.DatePickerPopWin
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.biz.account.KidsInfo
import com.prisavan.nextcare.parents.data.api.request.ApiKRAddnewRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKRAddnewRequestParms
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKRAddnewResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.KidsViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Screen

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_kids_register.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityKidsRegister : ActivityVMBase(), IFKidsSetInfoListener {
    private val LOG_TAG = "ACTIVITY_KIDS_REGISTER"

    /**
     * Resolved lazily through Koin's viewModel delegate and also handed to the base class through
     * getChildViewModel.
     */
    private val VM_KIDS: KidsViewModel by viewModel()

    /**
     * Stays empty until onStart reads the stored account id, and is sent as the first field of the
     * register request.
     */
    private var ACCOUNT_ID = ""

    override fun getChildViewModel(): ViewModelBase {
        return VM_KIDS
    }

    /**
     * Used only by validate to require a gender choice; the code actually sent is taken from the
     * checked radio id instead.
     */
    private var KIDS_GENDER: String = ""
    /**
     * Order matters: a grade's position plus one is the code sent, so the second entry is sent as
     * "2".
     */
    private val listGrades = arrayOf("一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "初一", "初二", "初三", "高一", "高二", "高三")
    /**
     * The zero-based position is the relation code sent, so the first entry is sent as "0".
     */
    private val listRelation = arrayOf("爸爸", "妈妈", "其他亲人")

    /**
     * Holds the list popup currently shown; each showListPicker call replaces it, and its OK and
     * cancel buttons dismiss whatever this holds.
     */
    private var popupWindow: PopupWindow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids_register)

        findViewById<TextView>(R.id.txt_navigation_title).text = "填写孩子信息"
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener { this.finish() }

        // Picking a preset nickname copies that radio's label into the editable field and turns
        // the text black.
        radio_nick_name.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_nick_name_0 -> {
                    txt_nick_name.setText(radio_nick_name_0.text)
                }
                R.id.radio_nick_name_1 -> {
                    txt_nick_name.setText(radio_nick_name_1.text)
                }
                R.id.radio_nick_name_2 -> {
                    txt_nick_name.setText(radio_nick_name_2.text)
                }
            }
            txt_nick_name.setTextColor(Color.parseColor("#000000"))
        }

        radio_gender.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radio_gender_0 -> {
                    KIDS_GENDER = radio_gender_0.text.toString()
                }
                R.id.radio_gender_1 -> {
                    KIDS_GENDER = radio_gender_1.text.toString()
                }
            }
        }

        block_birthday.setOnClickListener {
            this.showBirthdayDatePicker(txt_birthday.text.toString())
        }

        block_degree.setOnClickListener {
            this.showGradeListPicker(txt_degree.text.toString())
        }

        block_relation.setOnClickListener {
            this.showRelationListPicker(txt_relation.text.toString())
        }

        // The values are already on screen, so only codes are derived here: gender is "0" for the
        // first radio and "1" otherwise. Grade and relation are looked up by their text in the
        // arrays.
        btn_next.setOnClickListener {
            if (!this.validate()) return@setOnClickListener

            this.requestRegister(
                txt_nick_name.text.toString(),
                if (radio_gender.checkedRadioButtonId == R.id.radio_gender_0) "0" else "1",
                txt_birthday.text.toString(),
                (listGrades.indexOf(txt_degree.text.toString()) + 1).toString(),
                listRelation.indexOf(txt_relation.text.toString()).toString()
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart rather than onCreate, so the account id is read again each time the
        // screen becomes visible.
        this.initEnv()
    }

    /**
     * Checks the fields in form order, shows the tip for the first empty one and stops there.
     */
    private fun validate(): Boolean {
        val parmNickName = txt_nick_name.text.toString()
        if (parmNickName.isEmpty()) {
            showTips("孩子昵称不能为空")
            return false
        }

        if (KIDS_GENDER.isEmpty()) {
            showTips("孩子性别不能为空")
            return false
        }

        val parmBirthDate = txt_birthday.text.toString()
        if (parmBirthDate.isEmpty()) {
            showTips("孩子出生日期不能为空")
            return false
        }

        val parmGrade = txt_degree.text.toString()
        if (parmGrade.isEmpty()) {
            showTips("孩子学校年纪不能为空")
            return false
        }

        val parmRelationship = txt_relation.text.toString()
        if (parmRelationship.isEmpty()) {
            showTips("孩子家长不能为空")
            return false
        }

        return true
    }

    private fun initEnv() {
        this.ACCOUNT_ID = SharedP.getString(SharedPSetting.ACCOUNT_ID)
    }

    /**
     * Only sends the request, so it returns true at once; the outcome arrives later through the
     * callback.
     */
    private fun requestRegister(
        nickName: String,
        gender: String,
        birthdate: String,
        grade: String,
        relation: String
    ): Boolean {
        val newRequest = ApiKRAddnewRequest(
            this.ACCOUNT_ID,
            "ADDNEW",
            ApiKRAddnewRequestParms(nickName, gender, birthdate, grade, relation)
        )

        this.VM_KIDS.registerAddnew(newRequest, object : ICommonResponseCallback<ApiKRAddnewResp> {
            override fun onComplete(dataResponse: ApiKRAddnewResp) {
                Logger.printLine(LOG_TAG, "==API_KIDS_REGISTER_ADDNEW_RESPONSE COMPLETE:$dataResponse")

                // These non-null assertions throw if the response lacks any of the three fields.
                val kidsId = dataResponse.kids_id!!
                val bindId = dataResponse.bind_id!!
                val nickName = dataResponse.nick_name!!
                val newCurrentKids = KidsInfo(kidsId, bindId, 0, nickName)

                // The new child is made current before navigating, so the install screen sees it.
                AccountBiz.updateCurrentKidsInfo(newCurrentKids)

                this@ActivityKidsRegister.gotoInstallActivity()
            }

            // Only logs the error; the user stays on the filled form and can retry.
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_KIDS_REGISTER_ADDNEW_RESPONSE ERROR:$errorMessage}")
            }
        })
        return true
    }

    private fun gotoInstallActivity() {
        val intent = Intent(this, ActivityKidsInstall::class.java)
        // The extra tells the install screen where it was opened from. Calling finish removes this
        // form from the back stack.
        intent.putExtra("COME_FROM", "FROM_ACTIVITY_KIDS_REGISTER")
        this.startActivity(intent)
        this.finish()
    }

    /**
     * Pickers route their results through the listener interface rather than touching the views
     * directly.
     */
    private fun getKidsSetInfoListener(): IFKidsSetInfoListener {
        return this
    }

    override fun onGradePickCompleted(grade: String) {
        txt_degree.text = grade
    }

    /**
     * Falls back to position 0 when the item is absent, as with the empty text before anything has
     * been picked.
     */
    private fun getIndex(list: ArrayList<String>, item: String): Int {
        val findIndex = list.indexOf(item)
        return if (findIndex < 0) 0 else findIndex
    }

    private fun showGradeListPicker(grade: String) {
        val listData = ArrayList<String>(this.listGrades.toList())
        val initDataPos = this.getIndex(listData, grade)

        this.showListPicker(
            "选择孩子年级",
            listData,
            initDataPos,
            object : OnListPickerDataChangedListener {
                override fun onDataChanged(value: String) {
                    this@ActivityKidsRegister.getKidsSetInfoListener().onGradePickCompleted(value)
                }
            }
        )
    }

    override fun onRelationPickCompleted(relationship: String) {
        txt_relation.text = relationship
    }

    private fun showRelationListPicker(relation: String) {
        val listData = ArrayList<String>(this.listRelation.toList())
        val initDataPos = this.getIndex(listData, relation)

        this.showListPicker(
            "选择孩子家长",
            listData,
            initDataPos,
            object : OnListPickerDataChangedListener {
                override fun onDataChanged(value: String) {
                    this@ActivityKidsRegister.getKidsSetInfoListener()
                        .onRelationPickCompleted(value)
                }
            }
        )
    }


    interface OnListPickerDataChangedListener {
        fun onDataChanged(value: String)
    }

    private fun showListPicker(
        dialogTitle: String,
        listData: List<String>,
        initDataPos: Int,
        listener: OnListPickerDataChangedListener
    ) {
        // Captured and updated by the scroll and OK lambdas below, so it tracks the wheel's
        // current position.
        var selectedPos = initDataPos
        val popupView = this.getLayoutInflater().inflate(R.layout.dialog_list_picker, null)

        //set initial value
        listener.onDataChanged(listData[selectedPos])

        //initialize component
        popupView.findViewById<TextView>(R.id.txt_dialog_title).text = dialogTitle

        val loopListView = popupView.findViewById<LoopView>(R.id.loop_list)
        loopListView.setInitPosition(selectedPos)
        loopListView.setCanLoop(false)
        // Scrolling only records the position; the value reaches the form only when OK is pressed.
        loopListView.setLoopListener { item -> selectedPos = item }
        loopListView.setTextSize(14f)
        loopListView.setDataList(listData)

        popupView.findViewById<Button>(R.id.btn_ok).setOnClickListener {
            listener.onDataChanged(listData[selectedPos])
            popupWindow!!.dismiss()
        }

        popupView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            popupWindow!!.dismiss()
        }

        // Full-screen and focusable, so the popup takes input while it is open.
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        )

        val menuHeight = Screen.getScreenHeightPixels(this)

        popupWindow!!.isOutsideTouchable = false

        popupWindow!!.setOnDismissListener {
        }

        popupWindow!!.showAtLocation(
            getWindow().getDecorView(),
            Gravity.BOTTOM,
            0, 0
        )

        // The Y offset moves from one full view height down to zero, so the content slides up from
        // the bottom over 400 ms.
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 400
        animation.interpolator = AccelerateDecelerateInterpolator()
        popupView.startAnimation(animation)
    }

    override fun onBirthdayPickCompleted(year: Int, month: Int, day: Int, birthday: String) {
        txt_birthday.text = birthday
    }

    /**
     * Offers years from 2000 through next year and opens on the date text already shown.
     */
    private fun showBirthdayDatePicker(selectedBirthday: String) {
        val initDateText = txt_birthday.text.toString()
        // The picker's formatted date text goes through the listener into txt_birthday.
        DatePickerPopWin.Builder(this) { year, month, day, dateDesc ->
            this.getKidsSetInfoListener().onBirthdayPickCompleted(year, month, day, dateDesc)
        }
            .textConfirm("确认")
            .colorConfirm(Color.parseColor("#FF00AC8E"))
            .textCancel("取消")
            .colorCancel(Color.parseColor("#FF999999"))
            .btnTextSize(16) // button text size
            .viewTextSize(25) // pick view text size
            .maxYear(Calendar.getInstance().get(Calendar.YEAR) + 1) // max year in loop
            .minYear(2000) // min year in loop
            .dateChose(selectedBirthday) // date chose when init popwindow
            .build()
            .showPopWin(this)
    }
}
