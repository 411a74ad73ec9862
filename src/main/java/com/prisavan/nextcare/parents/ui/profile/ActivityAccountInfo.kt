/*
 * Shows and edits the signed-in parent's profile. On every onStart, setAccountInfo asks
 * profileViewModel for the PARENTS_INFO data of the account id stored in SharedP, then fills the
 * nickname, mobile and icon from the first returned data set. Tapping the nickname opens an input
 * dialog. Non-empty text goes to updateAccountInfo, which sends a single nick_name field and
 * changes the label and AccountBiz only after the server confirms. Tapping block_3 asks for
 * confirmation, logs out, and then sends the user to one of two registration screens, depending on
 * whether a SIM phone number can be read.
 */
package com.prisavan.nextcare.parents.ui.profile

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiPGDParentsInfoRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPSDParentsInfoRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPSDParentsInfoRequestParms
import com.prisavan.nextcare.parents.data.api.response.ApiSetDataResponse
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoDSResp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDParentsInfoResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.ProfileViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterByPhoneNo
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterDirectly

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityAccountInfo: ActivityVMBase() {

    /**
     * Prefix for every Logger line written by this screen.
     */
    private val LOG_TAG = "ACTIVITY_ACCOUNT_INFO"

    /**
     * Koin provides this ViewModel lazily. Both the fetch and the update requests go through it.
     */
    private val profileViewModel: ProfileViewModel by viewModel()

    /**
     * Hands the same profileViewModel instance to ActivityVMBase.
     */
    override fun getChildViewModel(): ViewModelBase {
        return profileViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_account_info)

        findViewById<TextView>(R.id.txt_navigation_title).text = "个人信息"

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        // The nickname label doubles as the edit trigger; there is no separate edit button.
        findViewById<TextView>(R.id.txt_nick_name).setOnClickListener {
            MaterialDialog(this).show {
                    // allowEmpty = true lets the dialog submit blank text. The blank case is
                    // discarded in the callback below, so no request is sent.
                    input(
                    hintRes = null,
                    hint = "请输入昵称",
                    allowEmpty = true
                ) { _, charSequence ->
                    val nickname = charSequence.toString()
                    // Example: submitting "" skips the update, and the label keeps its current
                    // value.
                    if(nickname.isNotEmpty()) {
                        updateAccountInfo(nickname)
                    }
                }
                // The positive button's own click block is empty because the submitted text is
                // handled by the input callback above.
                positiveButton(null, null){

                }
            }
        }

        findViewById<LinearLayout>(R.id.block_3).setOnClickListener {
            doLogout()
        }
    }

    override fun onStart() {
        super.onStart()

        // Fetching here rather than in onCreate reloads the profile each time the screen returns
        // to the foreground.
        setAccountInfo()
    }

    private fun setAccountInfo() {
        // A read request with an empty parameter list. The account id comes from SharedP, so it
        // reflects whatever account is stored when the screen starts.
        var apiPGDParentsInfoRequest = ApiPGDParentsInfoRequest(
            account_id = SharedP.getString(SharedPSetting.ACCOUNT_ID),
            data_type = "PARENTS_INFO",
            data_parms = kotlin.collections.ArrayList()
        )

        profileViewModel.pgdParentsInfo(apiPGDParentsInfoRequest, object: ICommonResponseCallback<ApiPGDParentsInfoResp> {
            override fun onComplete(apiPGDParentsInfoResp: ApiPGDParentsInfoResp) {
                Logger.printLine(LOG_TAG, "==API_PGD_PARENTS_INFO_RESPONSE COMPLETE:" + apiPGDParentsInfoResp )

                // Only the first data set is used. An empty data_set throws
                // IndexOutOfBoundsException.
                var parentInfoDSResp = apiPGDParentsInfoResp.data_set[0]
                layoutAccountInfo(parentInfoDSResp)
            }

            // Failures are only logged. The fields keep whatever text they showed before.
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_PARENTS_GET_DATA_RESPONSE ERROR:$errorMessage}" )
            }
        })
    }

    /**
     * A null data set leaves every view untouched. Otherwise Glide loads nick_icon_url into
     * image_icon asynchronously.
     */
    private fun layoutAccountInfo(parentsInfo: ApiPGDParentsInfoDSResp?) {
        if(parentsInfo != null) {
            findViewById<TextView>(R.id.txt_nick_name).text = parentsInfo.nick_name
            findViewById<TextView>(R.id.txt_mobile_no).text = parentsInfo.mobile
            Glide.with(this).load(parentsInfo.nick_icon_url).into(findViewById<ImageView>(R.id.image_icon));
        }
    }

    /**
     * Only the nickname is sent: one field/value pair inside a PARENTS_INFO write for the stored
     * account id.
     */
    fun updateAccountInfo(nickName: String) {
        val dataSet: ArrayList<ApiPSDParentsInfoRequestParms> = ArrayList<ApiPSDParentsInfoRequestParms>()
        dataSet.add(ApiPSDParentsInfoRequestParms(field="nick_name", value=nickName))

        var apiPSDParentsInfoRequest = ApiPSDParentsInfoRequest(
            account_id = SharedP.getString(SharedPSetting.ACCOUNT_ID),
            data_type = "PARENTS_INFO",
            data_parms = dataSet
        )

        profileViewModel.psdParentsInfo(apiPSDParentsInfoRequest, object: ICommonResponseCallback<ApiSetDataResponse> {
            override fun onComplete(apiSetDataResponse: ApiSetDataResponse) {
                Logger.printLine(LOG_TAG, "==API_PSD_PARENTS_INFO_RESPONSE COMPLETE:" + apiSetDataResponse)

                // The label and AccountBiz are updated only on success, so after an error the old
                // nickname stays on screen and in AccountBiz.
                findViewById<TextView>(R.id.txt_nick_name).text = nickName
                AccountBiz.updateAccountNickName(nickName)
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_PSD_PARENTS_INFO_RESPONSE ERROR:$errorMessage}" )
            }
        })
    }

    /**
     * setCancelable(false) means the back key and outside taps cannot close the dialog. The user
     * must choose 是的 or 不是.
     */
    private fun doLogout() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("退出账户")
        builder.setMessage("退出账户后，需要重新验证登录，确认吗?")
        builder.setCancelable(false)
        builder.setPositiveButton("是的"
        ) { dialog, _ ->
            AccountBiz.logout()

            // With a SIM and a non-empty number, the number goes to ActivityRegisterDirectly. With
            // a SIM but a null or empty number, or with no SIM, the user gets the phone-number
            // input screen. Every path finishes this activity.
            if (Utility.hasSimCard(this)) {
                val phoneNo: String? =Utility.getPhoneNumber(applicationContext)
                if ((phoneNo != null) && phoneNo.isNotEmpty()){
                    Logger.printLine(LOG_TAG, "==REGISTER_SIM_CARD-PHONE_NO:$phoneNo")
                    this.gotoRegisterDirectly(phoneNo)
                    finish()
                } else {
                    //not go automaticly, but still show phone no input window
                    Logger.printLine(LOG_TAG, "==REGISTER_SIM_CARD-BUT_NOT_READ")
                    this.gotoRegisterByPhoneNo()
                    finish()
                }
            } else {
                Logger.printLine(LOG_TAG, "==REGISTER_NO_SIM_CARD")
                this.gotoRegisterByPhoneNo()
                finish()
            }

            // Dismissing after finish() closes the dialog along with the finishing activity.
            dialog.dismiss()
        }

        builder.setNegativeButton("不是"
        ) { dialog, _ -> dialog.dismiss() }
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * Tags the launch with COME_FROM = FROM_ACTIVITY_PROFILE. No phone number is passed, so the
     * user enters one.
     */
    private fun gotoRegisterByPhoneNo() {
        Intent(this, ActivityRegisterByPhoneNo::class.java).apply {
            this.putExtra("COME_FROM", "FROM_ACTIVITY_PROFILE")
            startActivity(this)
        }
    }

    /**
     * Carries the number read from the SIM as PHONE_NO, plus the same COME_FROM tag as the
     * phone-number route.
     */
    private fun gotoRegisterDirectly(phoneNo: String) {
        Intent(this, ActivityRegisterDirectly::class.java).apply {
            this.putExtra("PHONE_NO", phoneNo)
            this.putExtra("COME_FROM", "FROM_ACTIVITY_PROFILE")
            startActivity(this)
        }
    }
}
