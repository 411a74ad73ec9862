/*
 * Shows one child's profile and bind state, and lets the parent either start binding or unbind a
 * device. The child id comes from the launching intent in onStart, and each onResume requests the
 * profile through the kids view model and lays it out when the callback completes. layoutKidsInfo
 * picks the bind or unbind block from the status and wires that block's button. Unbinding goes
 * through a confirmation dialog, and on success setGoBind switches the screen to the bind block
 * without reloading. Binding hands off to ActivityKidsInstall and closes this screen.
 */
package com.prisavan.nextcare.parents.ui.kids

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.request.ApiKBUnbindReq
import com.prisavan.nextcare.parents.data.api.request.ApiKGKidsInfo2Req
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKBUnbindResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKGKidsInfo2Resp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.KidsViewModel
import com.prisavan.nextcare.parents.helper.Logger

import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityKidsInfo : ActivityVMBase() {
    private val LOG_TAG = "ACTIVITY_KIDS_INFO"
    /**
     * Resolved lazily through Koin, and getChildViewModel hands this same instance to the base
     * activity.
     */
    private val VM_KIDS : KidsViewModel by viewModel()
    override fun getChildViewModel(): ViewModelBase { return VM_KIDS }

    /**
     * Empty until setEnv runs; onStart always runs before onResume, so the request in setKidsInfo
     * sees the id taken from the intent.
     */
    private var KIDS_ID = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kids_info)

        // Interim title, replaced by the child's nick name once the profile loads.
        findViewById<TextView>(R.id.txt_navigation_title).text = "孩子信息"
        val imageNavigationBack : ImageView = findViewById(R.id.image_navigation_back)
        imageNavigationBack.setOnClickListener {
            finish()
        }
    }
    override fun onStart() {
        super.onStart()
        setEnv()
    }
    private fun setEnv()
    {
        // Throws if the launching intent carries no "KIDS_ID" string extra.
        KIDS_ID = intent.getStringExtra("KIDS_ID")!!
     }
    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the bind state after the user returns from another
        // screen.
        setKidsInfo()

    }
    private fun setKidsInfo()
    {
        //FOR：获取孩子相关信息
        val req = ApiKGKidsInfo2Req(KIDS_ID, "KIDS_INFO_2", ArrayList())

        // The result arrives through the callback, and the layout is only touched on success, so
        // on error the screen keeps whatever it showed before.
        VM_KIDS.kgKidsInfo2(req, object : ICommonResponseCallback<ApiKGKidsInfo2Resp> {
            override fun onComplete(apiResp: ApiKGKidsInfo2Resp) {
                Logger.printLine(LOG_TAG, "==API_KG_KIDS_INFO_2_RESPONSE COMPLETE:$apiResp")

                layoutKidsInfo(apiResp)

            }
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE ERROR:$errorMessage}")
            }
        })
    }
    /**
     * Fills every field from data_set and reattaches the click listeners each time it runs,
     * replacing the ones set by an earlier load.
     */
    private fun layoutKidsInfo(apiResp: ApiKGKidsInfo2Resp){
        val kidsInfo = apiResp.data_set

        findViewById<TextView>(R.id.txt_navigation_title).text = kidsInfo.nick_name
        Glide.with(this).load(kidsInfo.nick_icon_url).into(findViewById(R.id.image_icon))

        // Status 0 and 20 show the bind block, anything else shows the bound device
        if(kidsInfo.bind_status == 0 || kidsInfo.bind_status == 20) {
            // Each branch shows its own block and hides the other, since a reload on resume may
            // find the status changed since the last load or unbind.
            findViewById<LinearLayout>(R.id.block_unbind).visibility = View.GONE
            findViewById<LinearLayout>(R.id.block_bind).visibility = View.VISIBLE

            findViewById<TextView>(R.id.btn_bind).setOnClickListener {
                val intent = Intent(this, ActivityKidsInstall::class.java)
                intent.putExtra("COME_FROM", "FROM_ACTIVITY_KIDS_INFO")
                intent.putExtra("ACCOUNT_ID", SharedP.getString(SharedPSetting.ACCOUNT_ID))
                // bind_id is read when the button is pressed, not when the layout is built;
                // finish() then removes this screen from the back stack.
                intent.putExtra("BIND_ID", kidsInfo.bind_id!!)
                startActivity(intent)
                finish()
            }
        }else{
            findViewById<LinearLayout>(R.id.block_bind).visibility = View.GONE
            findViewById<LinearLayout>(R.id.block_unbind).visibility = View.VISIBLE

            // device_info is shown as received, with no formatting.
            findViewById<TextView>(R.id.bind_device).text = kidsInfo.device_info
            findViewById<TextView>(R.id.btn_unbind).setOnClickListener {
                unbindKids(kidsInfo.bind_id!!)
            }
        }


        val listDegree = arrayOf("一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三")

        val listRelation = arrayOf("爸爸", "妈妈", "其他亲人")

        findViewById<TextView>(R.id.txt_nick_name).text = kidsInfo.nick_name
        // Only the exact string "0" picks the first label; any other value, null included, shows
        // the second.
        if(kidsInfo.gender == "0"){
            findViewById<TextView>(R.id.txt_gender).text = "小帅哥"
        }else{
            findViewById<TextView>(R.id.txt_gender).text = "小美女"
        }
        findViewById<TextView>(R.id.txt_birthday).text = kidsInfo.birthday
        // degree is one-based: "1" maps to index 0, the first entry, and "12" maps to index 11,
        // the last; any value outside 1–12 throws.
        findViewById<TextView>(R.id.txt_degree).text = listDegree[kidsInfo.degree!!.toInt() - 1]

        Logger.printLine(LOG_TAG, "==kidsInfo.relationship:${kidsInfo.relationship!!.toInt()}")
        // Unlike degree, relationship is zero-based: "0" maps to the first entry and "2" maps to
        // the last.
        findViewById<TextView>(R.id.txt_relation).text = listRelation[kidsInfo.relationship!!.toInt()]
    }

    /**
     * Performs the same block switch and bind listener as the status 0/20 branch of
     * layoutKidsInfo, but takes the id from the caller, so it needs no fresh profile.
     */
    fun setGoBind( bindID : String) {
        findViewById<LinearLayout>(R.id.block_bind).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.block_unbind).visibility = View.GONE

        findViewById<TextView>(R.id.btn_bind).setOnClickListener {
            val intent = Intent(this, ActivityKidsInstall::class.java)
            intent.putExtra("COME_FROM", "FROM_ACTIVITY_KIDS_INFO")
            intent.putExtra("ACCOUNT_ID",   SharedP.getString(SharedPSetting.ACCOUNT_ID))
            intent.putExtra("BIND_ID",  bindID )

            startActivity(intent)
            finish()
        }
    }

    private fun unbindKids(bindID: String){
        val builder = AlertDialog.Builder(this)

        builder.setTitle("解绑手机")

        builder.setMessage("手机解绑后，将无法再守护孩子，确认吗?")

        // Back presses and outside taps do not close the dialog; only the two buttons do.
        builder.setCancelable(false)


        builder.setPositiveButton("是的") { dialog, which ->

            val req = ApiKBUnbindReq(bindID, "UNBIND_REQUEST", ArrayList())
            // The request is sent and the dialog is dismissed straight away, without waiting for
            // the reply; the callbacks run later.
            VM_KIDS.kbUnbindRequest(req, object : ICommonResponseCallback<ApiKBUnbindResp> {
                override fun onComplete(apiResp: ApiKBUnbindResp) {
                    Logger.printLine(LOG_TAG, "==API_KB_UNBIND_RESPONSE COMPLETE:$apiResp")
                    showTips("解绑请求中")

                    // Switches to the bind block at once, reusing the same bind id, instead of
                    // reloading the profile.
                    setGoBind(bindID)
                }
                override fun onError(errorMessage: String) {
                    Logger.printLine(LOG_TAG, "==API_KB_UNBIND_RESPONSE ERROR:$errorMessage}")
                    // On failure the unbind block and its listener stay as they were, so the user
                    // can try again.
                    showTips("解绑失败，请稍后重试")
                }
            })

            dialog.dismiss()

        }

        builder.setNegativeButton("不是") { dialog, which ->

            dialog.dismiss()
        }

        val alertDialog = builder.create()

        alertDialog.show()
    }
}
