/*
 * Handles sign-in for a phone number passed in the PHONE_NO extra. The number is shown masked, and
 * the user must tick the policy checkbox before prMobile is called. On success, updateLocalSetting
 * stores the account and clears the current kid. For SIGN_IN accounts it then fetches kids info,
 * and ActivityMain is opened from that callback whether it succeeds or fails. Any other status
 * opens ActivityMain straight away, so each successful sign-in navigates once. The change link
 * opens ActivityRegisterByPhoneNo without finishing this screen.
 */
package com.prisavan.nextcare.parents.ui.register

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.TextView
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
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPRResp
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.ParentsViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.ActivityMain
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ActivityRegisterDirectly : ActivityVMBase(){

    /**
     * Resolved through Koin on first access, without locking, which assumes main-thread use;
     * getChildViewModel hands the same instance to the base class.
     */
    private val VM_ACCOUNT by lazy (LazyThreadSafetyMode.NONE) { getViewModel<ParentsViewModel>() }
    private val LOG_TAG:String = "ACTIVITY_REGISTER_DIRECTLY"

    override fun getChildViewModel(): ViewModelBase {
        return VM_ACCOUNT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_directly)

        // The activity requires this extra; if it is absent, the non-null assertion throws and
        // onCreate fails.
        val mobile = intent.getStringExtra("PHONE_NO")!!

        // Masks the middle digits, e.g. 13812345678 becomes 138****5678. Numbers shorter than 7
        // characters throw.
        findViewById<TextView>(R.id.txt_phone_no).text = mobile.replaceRange(3, 7, "****")

        findViewById<TextView>(R.id.txt_policy).text = RegisterUI.spanUserPolicy(this,"登录即同意“探亲隐私权限与用户协议”","探亲隐私权限与用户协议")
        findViewById<TextView>(R.id.txt_policy).movementMethod = LinkMovementMethod.getInstance() // 让TextView的超链接生效
        findViewById<TextView>(R.id.btn_register).setOnClickListener() {
            // The checkbox is checked before any network call, so an unticked box only shows a tip
            // and sends no request.
            if(!findViewById<CheckBox>(R.id.check_policy).isChecked)
            {
                showTips("请勾选同意-探亲隐私权限与用户协议")
                return@setOnClickListener
            }
            requestRegister(mobile)
        }
        findViewById<TextView>(R.id.link_change_register).setOnClickListener() {
            val intent = Intent(this, ActivityRegisterByPhoneNo::class.java)
            // This flag lets ActivityRegisterByPhoneNo know where it was opened from; this
            // activity stays on the back stack.
            intent.putExtra("FROM_ACTIVITY_REGISTER_DIRECTLY",true)
            startActivity(intent)
        }
    }

    /**
     * 发起注册
     */
    private fun requestRegister(phone_no: String) {
        // The first argument selects mobile-number sign-in; the only parameter is the raw,
        // unmasked number.
        val reqPRMobile:ApiPRMobileRequest = ApiPRMobileRequest("MOBILE",ApiPRMobileRequestParms(phone_no))
        VM_ACCOUNT.prMobile(reqPRMobile,object : ICommonResponseCallback<ApiPRResp> {
            override fun onComplete(apiPRResp: ApiPRResp) {
                Logger.printLine(LOG_TAG,"==API_PR_MOBLIE_RESPONSE COMPLETE: $apiPRResp")

                // 更新本地设置
                updateLocalSetting(apiPRResp)

                // 开始页面跳转（已注册账号在孩子信息返回后跳转）
                if (apiPRResp.account_status != "SIGN_IN") gotoMainActivity()
            }
            // Failures show a tip; the user stays on this screen.
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG,"==API_PR_MOBLIE_RESPONSE ERROR")
                showTips("登录失败，请稍后重试")
            }
        })
    }

    /**
     * Go to Main Activity
     */
    private fun gotoMainActivity(){
        var intent:Intent = Intent(this, ActivityMain::class.java)
        // The COME_FROM extra tells ActivityMain which screen launched it.
        intent.putExtra("COME_FROM","FROM_ACTIVITY_REGISTER_DIRECTLY")
        startActivity(intent)
    }

    /**
     * 更新全局设置
     */
    private fun updateLocalSetting(apiPRResp: ApiPRResp) {
        // 用户信息初始化
        val accInfo = AccountInfo(apiPRResp.account_id,apiPRResp.mobile,apiPRResp.nick_name,apiPRResp.account_status)
        AccountBiz.updateAccountInfo(accInfo)

        // Clearing first means a kid stored for an earlier account never survives, even when the
        // new account has no kids or the lookup fails.
        AccountBiz.clearCurrentKidsInfo()

        // 获取宝宝信息
        if(accInfo.registerStatus == "SIGN_IN") {
            // The request is keyed by the new account_id with an empty parameter string.
            val reqKidInfo: ApiPGDKidsInfo2Request = ApiPGDKidsInfo2Request(
                apiPRResp.account_id,
                "KIDS_INFO_2",
                ApiPGDKidsInfo2RequestParms("")
            )
            VM_ACCOUNT.pgdKidsInfo2(reqKidInfo, object : ICommonResponseCallback<ApiPGDKidsInfo2Resp> {
                override fun onComplete(apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp) {
                    Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE COMPLETE:" + "$apiPGDKidsInfo2Resp")
                    // A positive data_set_index is taken to mean data_set has entries, and only
                    // the first entry becomes the current kid. A null kids_id, bind_id or
                    // display_name throws through the non-null assertions.
                    if (apiPGDKidsInfo2Resp.data_set_index > 0) {
                        val kidInfo: KidsInfo = KidsInfo(apiPGDKidsInfo2Resp.data_set[0].kids_id!!,apiPGDKidsInfo2Resp.data_set[0].bind_id!!,apiPGDKidsInfo2Resp.data_set[0].bind_status,apiPGDKidsInfo2Resp.data_set[0].display_name!!)
                        AccountBiz.updateCurrentKidsInfo(kidInfo)
                    }
                    gotoMainActivity()
                }

                // A failed kid lookup still opens ActivityMain, and the current kid stays cleared.
                override fun onError(errorMessage: String) {
                    Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE ERROR:" + "$errorMessage}")
                    gotoMainActivity()
                }
            })
        }
    }
}
