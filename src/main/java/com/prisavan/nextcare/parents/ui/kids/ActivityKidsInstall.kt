/*
 * Lets a parent install and bind a kid's device. On creation the screen shows a QR code pointing
 * to the kids app page and opens a scanner from the bind button. Each time the screen starts, the
 * account id and the id of the kid to bind are reloaded from storage or from the launching intent.
 * A successful scan is parsed into device fields and sent through the kids view model as a bind
 * request. On success the stored bind status may be updated, the home page is flagged to reload,
 * and control moves to the main activity.
 */
package com.prisavan.nextcare.parents.ui.kids

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequest
import com.prisavan.nextcare.parents.data.api.request.ApiKBBindRequestParms
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBBindResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.KidsViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.ActivityMain
import com.yzq.zxinglibrary.android.CaptureActivity
import com.yzq.zxinglibrary.encode.CodeCreator
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityKidsInstall:ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_KIDS_INSTALL"
    /**
     * Request code that onActivityResult matches to recognise the scanner's result.
     */
    var REQUEST_QRCODE_SCAN = 100
    private val VM_KIDS by viewModel<KidsViewModel>()

    /**
     * Both ids stay empty until setEnv fills them in onStart; bindKids sends CUR_BIND_ID as it
     * stands then.
     */
    private var ACCOUNT_ID = ""
    private var CUR_BIND_ID = ""

    override fun getChildViewModel(): ViewModelBase {
        return VM_KIDS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids_install)
        findViewById<TextView>(R.id.txt_navigation_title).text = "安装孩子端"

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        genKidsInstallQrcode()

        findViewById<TextView>(R.id.btn_bind).setOnClickListener {
            val intent = Intent(this, CaptureActivity::class.java)
            startActivityForResult(intent,REQUEST_QRCODE_SCAN)
        }
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so the ids follow the current stored values and intent.
        setEnv()

    }

    private fun setEnv(){
        // ACCOUNT_ID is only logged in this class.
        ACCOUNT_ID = SharedP.getString(SharedPSetting.ACCOUNT_ID)
        // The kid to bind is the one the caller names, else the current kid.
        CUR_BIND_ID = intent.getStringExtra("BIND_ID") ?: SharedP.getString(SharedPSetting.CUR_BIND_ID)
        Logger.printLine(LOG_TAG,"ACCOUNT_ID:"+ACCOUNT_ID + "--BIND_ID:"+ CUR_BIND_ID)
    }

    private fun genKidsInstallQrcode(){
        val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.logo);
        // Encodes getAPKURL into a 480 by 480 pixel code with the app logo drawn on it.
        val qrBitmap = CodeCreator.createQRCode(getAPKURL(), 480, 480, logoBitmap)
        findViewById<ImageView>(R.id.image_qrcode).setImageBitmap(qrBitmap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled scan, another request code, missing data or a missing "codedContent" extra
        // all end here without any request.
        if (requestCode == REQUEST_QRCODE_SCAN && resultCode == RESULT_OK) {
            if (data != null) {
                val QRCODE_DATA = data.getStringExtra("codedContent")
                Logger.printLine(LOG_TAG,"==QRCODE_DATA:"+QRCODE_DATA)
                if (QRCODE_DATA != null) {
                    bindKids(QRCODE_DATA)
                }
            }
        }
    }

    private fun bindKids(QRCODE_DATA:String){
        // Drops the first and last character of the scanned text. A remainder that does not split
        // on commas into at least three fields is ignored, like a scan without a result.
        val plainText = QRCODE_DATA.drop(1).dropLast(1)
        // For example "[s1,d1,i1]" becomes "s1,d1,i1" and then s1, d1 and i1. Any fields after the
        // third are not sent.
        val fields = plainText.split(",")
        Logger.printLine(LOG_TAG, fields.toString())
        if (fields.size < 3) return
        // Field order in the scan is system id, device id, then device info.
        val requestPara = ApiKBBindRequestParms(
            device_id = fields[1],
            device_sys_id = fields[0],
            device_info = fields[2]
        )
        val reqObject = ApiKBBindRequest(
            bind_id = CUR_BIND_ID,
            bind_mode = "BIND_REQUEST",
            bind_data = requestPara
        )

        // onError only logs, so a failed bind leaves the user on this screen.
        VM_KIDS.bindRequest(apiKBBindRequest = reqObject,iCommonResponseCallback = object :ICommonResponseCallback<ApiKBBindResp>{
            override fun onComplete(response: ApiKBBindResp) {
                Logger.printLine(LOG_TAG,"==API_KIDS_BIND_REQEUST_RESPONSE COMPLETE:"+response.toString())
                // Marks the bind status only when the bound kid is the stored current one. A kid
                // named by the BIND_ID extra that differs from it leaves the stored status
                // unchanged.
                if (CUR_BIND_ID == SharedP.getString(SharedPSetting.CUR_BIND_ID)) AccountBiz.updateCurrentKidsBindStatus(1)
                AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "ON"//标记下首页加载数据

                gotoIndexActivity()
            }

            override fun onError(msg: String) {
                Logger.printLine(LOG_TAG,"==API_KIDS_BIND_REQEUST_RESPONSE ERROR:"+msg+"}")
            }

        })
    }

    private fun gotoIndexActivity(){
        val intent = Intent(this, ActivityMain::class.java)
        // COME_FROM tells ActivityMain where the user came from. finish() then removes this screen
        // so back does not return to it.
        intent.putExtra("COME_FROM", "FROM_ACTIVITY_KIDS_INSTALL")
        startActivity(intent)
        finish()
    }

    /**
     * Fixed page address that the install QR code encodes.
     */
    fun getAPKURL():String{
        return "https://resource.example/public/apps/nextcare_kids_b1.1.1.0.html"
    }
}
