/*
 * Signs a parent in by phone number and SMS code. Tapping the send button checks the number,
 * disables the button behind a 60-second countdown, remembers the number and asks the server for a
 * code, which is kept in smsCode when the reply arrives. Tapping register checks the policy box
 * and that the typed number and code match the remembered ones, then calls the mobile sign-in API.
 * Its reply is saved locally, and accounts with status SIGN_IN fetch their kids info before the
 * main screen opens. LOGIN_ING blocks a second sign-in request while one is pending.
 */
package com.prisavan.nextcare.parents.ui.register

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.biz.account.AccountInfo
import com.prisavan.nextcare.parents.biz.account.KidsInfo
import com.prisavan.nextcare.parents.biz.account.RegisterUI
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2RequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequest
import com.prisavan.nextcare.parents.data.api.request.ApiPRMobileRequestParms
import com.prisavan.nextcare.parents.data.api.request.ApiSystemSMSRequest
import com.prisavan.nextcare.parents.data.api.request.SMSParms
import com.prisavan.nextcare.parents.data.api.response.ApiSystemSMSResponse
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.RegisterViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Validator
import com.prisavan.nextcare.parents.ui.ActivityMain

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityRegisterByPhoneNo: ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_REGISTER_BY_PHONE_NO"
    /**
     * Injected by Koin and handed to the base class through getChildViewModel.
     */
    private val VM_REGISTER: RegisterViewModel by viewModel()

    override fun getChildViewModel(): ViewModelBase {
        return  VM_REGISTER
    }

    companion object {

        /**
         * 60,000 ms. With the 1000 ms interval used in the send listener, the button label counts
         * down in whole seconds until onFinish restores it.
         */
        const val COUNT_DOWN = 1000 * 60L

    }

    /**
     * The number the last code was requested for. validate compares the input against it, and the
     * register listener sends this value.
     */
    private var phoneNo = "13500000000"
    /**
     * The code returned by the SMS API. It stays empty until a reply arrives, so validate rejects
     * any typed code before then.
     */
    private var smsCode = ""

    /**
     * Guards against duplicate sign-in requests. It is raised before the call and reset to 0 only
     * in onError.
     */
    private var LOGIN_ING = 0

    /**
     * Kept so onDestroy can cancel it. Each successful send tap replaces it with a new timer.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_by_phone_no)

        findViewById<TextView>(R.id.btn_send_code).setText("获取验证码")
        findViewById<TextView>(R.id.txt_policy).text = RegisterUI.spanUserPolicy(this,"登录即同意“探亲隐私权限与用户协议”","探亲隐私权限与用户协议")
        findViewById<TextView>(R.id.txt_policy).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.btn_send_code).setOnClickListener {
            // This local value shadows the phoneNo field. The field is updated only after the
            // number passes the check.
            val phoneNo = findViewById<EditText>(R.id.txt_phone_no).text.toString()
            if(!Validator.isMobileNo(phoneNo)) {
                showTips("请输入有效的手机号码")
                return@setOnClickListener
            }

            // 60秒倒数计时器
            setDisableStyle()
            // The button is already disabled here, so no second timer can start while this one
            // runs.
            countDownTimer = object : CountDownTimer(COUNT_DOWN,1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.btn_send_code).setText((millisUntilFinished/1000).toString() + "秒")
                }

                override fun onFinish() {
                    findViewById<TextView>(R.id.btn_send_code).setText("重发验证码")
                    setEnableStyle()
                }
            }.start()

            // Stored before the reply arrives, so the register step must use this same number.
            this@ActivityRegisterByPhoneNo.phoneNo = findViewById<EditText>(R.id.txt_phone_no).text.toString()
            requestSMSCode(phoneNo)
        }

        findViewById<TextView>(R.id.btn_register).setOnClickListener {

            if(!validate())
                return@setOnClickListener

            // phoneNo here is the field, the number the code was sent to, which validate has just
            // matched against the input.
            requestRegister(phoneNo)

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching views of a destroyed activity.
        countDownTimer?.cancel()
    }

    /**
     * The checks run in order, and the first failure shows its tip and returns false. The order
     * is: policy box ticked, code not empty, number unchanged since the code was requested, code
     * equal to smsCode.
     */
    private fun validate(): Boolean {

        if(!findViewById<CheckBox>(R.id.check_policy).isChecked) {
            showTips("请勾选同意-探亲隐私权限与用户协议")
            return false
        }

        val captcha = findViewById<EditText>(R.id.txt_code).text.toString()
        if(captcha.isEmpty()) {
            showTips("请输入验证码")
            return false
        }

        if(this.phoneNo != findViewById<EditText>(R.id.txt_phone_no).text.toString()) {
            showTips("请输入获取验证码的手机号")
            return false
        }

        if(this.smsCode != findViewById<EditText>(R.id.txt_code).text.toString()) {
            showTips("请输入有效的验证码")
            return false
        }

        return true
    }

    private fun requestRegister(phoneNo: String) {

        // While a request is pending, later taps do nothing.
        if(LOGIN_ING > 0)
            return

        val apiRequest = ApiPRMobileRequest("MOBILE", ApiPRMobileRequestParms(phoneNo))
        LOGIN_ING++

        showTips("登录中，请稍后")

        // On success, accounts with any other status go straight to the main screen. SIGN_IN
        // accounts leave that step to the kids-info callbacks in updateLocalSetting.
        VM_REGISTER.prMobile(apiRequest, object: ICommonResponseCallback<ApiPRResp>{
            override fun onComplete(apiPRResp: ApiPRResp) {

                Logger.printLine(LOG_TAG, "==API_PR_MOBILE_RESPONSE COMPLETE:" + apiPRResp.toString())

                // 更新本地信息
                updateLocalSetting(apiPRResp)

                // 跳转到主页（已注册账号在孩子信息返回后跳转）
                if (apiPRResp.account_status != "SIGN_IN") {
                    gotoMainPage()

                    finish()
                }

            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_PR_MOBILE_RESPONSE ERROR:"+errorMessage+"}")
                // Resetting the counter lets the user tap register again.
                LOGIN_ING = 0
                showTips("登录失败，请稍后重试")
            }

        })

    }

    /**
     * Overwrites the stored account and clears the current kid before any fetch, so a previous kid
     * never stays selected. For status SIGN_IN it then requests kids info, and both callbacks open
     * the main screen.
     */
    private fun updateLocalSetting(apiPRResp: ApiPRResp) {
        val accountInfo = AccountInfo(apiPRResp.account_id, apiPRResp.mobile, apiPRResp.nick_name, apiPRResp.account_status)
        AccountBiz.updateAccountInfo(accountInfo)

        AccountBiz.clearCurrentKidsInfo()

        // 已注册账号：拉取孩子信息
        if(accountInfo.registerStatus == "SIGN_IN") {
            val apiGDKidsInfo2Request = ApiPGDKidsInfo2Request(apiPRResp.account_id, "KIDS_INFO_2", ApiPGDKidsInfo2RequestParms(""))
            VM_REGISTER.pgdKidsInfo2(apiGDKidsInfo2Request, object : ICommonResponseCallback<ApiPGDKidsInfo2Resp> {
                override fun onComplete(apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp) {
                    Logger.printLine(
                        LOG_TAG,
                        "==API_PGD_KIDS_INFO_2_RESPONSE COMPLETE:" + apiPGDKidsInfo2Resp.toString()
                    )

                    // Only the first entry of data_set is stored. When data_set_index is 0, no kid
                    // is saved but the main screen still opens. The !! operators throw if that
                    // entry lacks a kids id, bind id or display name.
                    if(apiPGDKidsInfo2Resp.data_set_index > 0) {
                        val kidsInfo = KidsInfo(
                            apiPGDKidsInfo2Resp.data_set[0].kids_id!!,
                            apiPGDKidsInfo2Resp.data_set[0].bind_id!!,
                            apiPGDKidsInfo2Resp.data_set[0].bind_status,
                            apiPGDKidsInfo2Resp.data_set[0].display_name!!
                        )

                        AccountBiz.updateCurrentKidsInfo(kidsInfo)
                    }
                    gotoMainPage()
                    finish()
                }

                override fun onError(errorMessage: String) {
                    Logger.printLine(
                        LOG_TAG,
                        "==API_PGD_KIDS_INFO_2_RESPONSE ERROR:" + errorMessage + "}"
                    )
                    // A failed kids fetch still leads to the main screen, with the current kid
                    // left cleared.
                    gotoMainPage()
                    finish()
                }

            })

        }

    }

    private fun gotoMainPage() {
        val intent = Intent(this, ActivityMain::class.java)
        intent.putExtra("FROM_ACTIVITY_REGISTER_DIRECTLY", true)
        startActivity(intent)
    }

    private fun requestSMSCode(phoneNo: String) {
        // Requests a VERIFY_CODE SMS for the given number. The reply carries the code itself,
        // which onComplete keeps for validate.
        val apiRequest = ApiSystemSMSRequest("VERIFY_CODE", SMSParms(phoneNo))

        VM_REGISTER.systemSMS(apiRequest, object : ICommonResponseCallback<ApiSystemSMSResponse> {
            override fun onComplete(apiSystemSMSResponse: ApiSystemSMSResponse) {
                Logger.printLine(
                    LOG_TAG,
                    "==API_SYSTEM_SMS_RESPONSE COMPLETE:" + apiSystemSMSResponse.toString()
                )

                // Converting with toString makes the check in validate a plain string match
                // against the typed code.
                smsCode = apiSystemSMSResponse.data_set.verify_code.toString()
                Logger.printLine(LOG_TAG, "==SMS_CODE received")
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_SYSTEM_SMS_RESPONSE ERROR:"+errorMessage+"}")
                // The countdown keeps running, so a new code can only be requested after it
                // finishes.
                showTips("获取验证码失败，请稍后重试")
            }

        })
    }

    /**
     * A disabled state with red text marks the countdown. setEnableStyle reverses both when the
     * timer finishes.
     */
    private fun setDisableStyle() {
        findViewById<TextView>(R.id.btn_send_code).isEnabled = false
        findViewById<TextView>(R.id.btn_send_code).setTextColor(ContextCompat.getColor(this, R.color.red))
    }

    internal fun setEnableStyle() {
        findViewById<TextView>(R.id.btn_send_code).isEnabled = true
        findViewById<TextView>(R.id.btn_send_code).setTextColor(ContextCompat.getColor(this, R.color.blue_0))
    }

}
