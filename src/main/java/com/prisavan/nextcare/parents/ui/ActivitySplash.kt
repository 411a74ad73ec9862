/*
 * Launch screen that holds the user behind a policy agreement and runtime permissions, then routes
 * to the home screen or one of two registration screens. Until the stored USER_POLICY value is
 * "YES", each gain of window focus shows a full-screen policy popup; agreeing records the choice
 * and requests permissions, declining records it and closes the activity. Once the policy is
 * accepted, onResume either re-requests permissions once after an earlier denial or goes straight
 * to doNext. doNext picks the destination from login state and the SIM phone number and finishes
 * the splash in every branch.
 */
package com.prisavan.nextcare.parents.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.biz.account.RegisterUI
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterByPhoneNo
import com.prisavan.nextcare.parents.ui.register.ActivityRegisterDirectly
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

/**
 * 应用启动展示页面
 */
class ActivitySplash : ActivityBase() {
    private val LOG_TAG: String = "ACTIVITY_SPLASH"
    /**
     * Set just before the popup is shown, so the button handlers that dismiss it only ever run
     * once it is non-null.
     */
    private var popupWindow:PopupWindow? = null
    /**
     * Request code for the system settings screen opened when a permission is permanently denied.
     */
    private val REQ_CODE_PERMISSION = 1
    /**
     * All requested in one runtime request; the denied callback receives the refused subset.
     */
    private val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.INTERNET,
        Manifest.permission.VIBRATE,
        Manifest.permission.ACCESS_NETWORK_STATE,
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.DISABLE_KEYGUARD,
        Manifest.permission.CAMERA
    )
    /**
     * Counts onResume re-requests after a stored denial; it belongs to this activity instance, so
     * each new launch starts again at 0.
     */
    private var COUNT = 0;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The popup is anchored to the decor view, which is attached by the time focus arrives;
        // any value but "YES", including an earlier "NO", shows it again.
        if (hasFocus && SharedP.getString("USER_POLICY") != "YES"){
            showUserPolicy()
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: policy YES, permissions DENIED, COUNT 0 gives one request and COUNT 1; on the
        // next resume the first test fails on COUNT, the second passes and doNext runs. Without
        // agreement neither branch runs.
        if (SharedP.getString("USER_POLICY") == "YES"
            && SharedP.getString("USES_PERMISSION") == "DENIED"
            && COUNT == 0
        ) {
            //权限被拒绝，至少操作一次
            requestPermissions()
            COUNT++
        } else if (SharedP.getString("USER_POLICY") == "YES") {
            doNext()
        }
    }
    /**
     * 请求用户协议同意
     */
    private fun showUserPolicy() {
        val contentView = layoutInflater.inflate(R.layout.dialog_user_policy, null)
        val txtContent: TextView = contentView.findViewById(R.id.txt_content)
        txtContent.text = RegisterUI.spanUserPolicy(this, "我们非常重视您的个人信息和隐私保护。为了有效保障您的个人权益，在使用“探亲”服务前，请您务必审慎阅读《探亲用户协议和隐私权限》内的所有条款，尤其是：\n" +
                "1、我们对您的个人信息收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款；\n" +
                "2、约定我们的限制责任、免责条款；\n" +
                "如果同意上述协议及声明的内容，请点击“同意并继续”开始产品和服务。如后再次使用“探亲”，即表示您已同意《探亲用户协议和隐私权限》。否则，请退出本应用程序并建议删除卸载本应用。",
            "《探亲用户协议和隐私权限》")
        // Needed for any clickable span that spanUserPolicy puts on the title text to respond to
        // taps.
        txtContent.movementMethod = LinkMovementMethod.getInstance()
        val btnAgree:TextView = contentView.findViewById(R.id.btn_agree)
        // Agreeing records "YES" through AccountBiz and starts the permission request, whose
        // callbacks both lead to doNext.
        btnAgree.setOnClickListener {
            popupWindow!!.dismiss()
            AccountBiz.updateUserPolicy("YES")
            requestPermissions()
        }
        val btnDisAgree:TextView = contentView.findViewById(R.id.btn_disagree)
        // Declining records "NO" and closes the activity without requesting permissions or routing
        // anywhere.
        btnDisAgree.setOnClickListener {
            popupWindow!!.dismiss()
            AccountBiz.updateUserPolicy("NO")
            //退出应用
            finish()
        }
        // Full-screen and focusable over the splash layout, so the user has to pick one of the two
        // buttons.
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow!!.isOutsideTouchable = false
        popupWindow!!.setOnDismissListener {}
        //显示PopupWindow
        val decorView = window.decorView
        popupWindow!!.showAtLocation(decorView, Gravity.CENTER,0,0)
    }

    /**
     * 请求权限
     */
    private fun requestPermissions() {
        Logger.printLine(LOG_TAG, "STEP-1")
        AndPermission.with(this).runtime()
            .permission(permissions)
            .onGranted { Logger.printLine(LOG_TAG, "STEP0")
                AccountBiz.updateUsesPermission("GRANTED")
                doNext()
            }
            .onDenied { permissions ->
                Logger.printLine(LOG_TAG, "STEP-2")
                AccountBiz.updateUsesPermission("DENIED")
                // Settings open only when a refused permission can no longer be asked for by
                // dialog; the tip lists readable names, one per line.
                if (AndPermission.hasAlwaysDeniedPermission(this, permissions)) {
                    val permissionNames = Permission.transformText(this, permissions)
                    val message = TextUtils.join(",\n", permissionNames)
                    showTips("为正常使用，需要打开如下权限:" + message)
                    AndPermission.with(this)
                        .runtime()
                        .setting()
                        .start(REQ_CODE_PERMISSION)
                }
                // Runs whether or not settings were opened, so routing continues with the
                // permissions still denied.
                doNext()
            }
            .start()
    }
    private fun doNext() {
        // onResume and the permission callback can both get here; the first one moves on.
        if (isFinishing) return
        Logger.printLine(LOG_TAG, "STEP1")
        // Logged-in users go home; others register, directly with the SIM number when one can be
        // read, otherwise by typing a number.
        if (AccountBiz.isLogin()) {
            Logger.printLine(
                LOG_TAG,
                "==SIGN IN:ACCOUNT_ID-" + SharedP.getString(SharedPSetting.ACCOUNT_ID)
            )
            gotoMain()
            finish()
        } else {
            Logger.printLine(LOG_TAG, "STEP2")
            if (Utility.hasSimCard(this)) {
                val phoneNo: String? = Utility.getPhoneNumber(applicationContext)
                Logger.printLine(LOG_TAG, "STEP3-" + phoneNo)
                // A null or empty number falls through to manual entry, the same screen used when
                // there is no SIM card.
                if (!phoneNo.isNullOrEmpty()) {
                    Logger.printLine(LOG_TAG, "==REGISTER_SIM_CARD-PHONE_NO:$phoneNo")
                    //根据SIM卡电话字段直接注册登录
                    gotoRegisterDirectly(phoneNo)
                    finish()
                } else {
                    Logger.printLine(LOG_TAG, "==REGISTER_SIM_CARD-BUT_NOT_READ")
                    //读取不到电话号码时必须手动输入电话号码进行注册
                    gotoRegisterByPhoneNo()
                    finish()
                }
            } else {
                Logger.printLine(LOG_TAG, "==REGISTER_NO_SIM_CARD")
                //无SIM卡时必须手动输入电话号码进行注册
                gotoRegisterByPhoneNo()
                finish()
            }
        }
    }
    /**
     * All three navigation helpers set the same COME_FROM extra; direct registration also passes
     * the number as PHONE_NO.
     */
    private fun gotoMain() {
        val intent = Intent(this, ActivityMain::class.java)
        intent.putExtra("COME_FROM", "FROM_ACTIVITY_SPLASH")
        startActivity(intent)
    }

    private fun gotoRegisterByPhoneNo() {
        val intent = Intent(this, ActivityRegisterByPhoneNo::class.java)
        intent.putExtra("COME_FROM", "FROM_ACTIVITY_SPLASH")
        startActivity(intent)
    }

    private fun gotoRegisterDirectly(phoneNo: String) {
        val intent = Intent(this, ActivityRegisterDirectly::class.java)
        intent.putExtra("PHONE_NO", phoneNo)
        intent.putExtra("COME_FROM", "FROM_ACTIVITY_SPLASH")
        startActivity(intent)
    }
}
