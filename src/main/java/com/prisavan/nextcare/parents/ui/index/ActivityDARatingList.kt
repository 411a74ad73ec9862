/*
 * Each time the screen resumes, it hides its content and asks KidsViewModel.ktChangeList for the
 * current child's rating changes. On reply it rebuilds the list, with one row built in code per
 * entry. The bind id is read from SharedP in onStart, which Android runs before onResume, so the
 * request uses the value read on this visit. The score in the header is set once in onCreate and
 * is not refreshed.
 */
package com.prisavan.nextcare.parents.ui.index

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.api.request.ApiKTChangeListReq
import com.prisavan.nextcare.parents.data.api.request.ApiKTChangeListReqParms
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKTRatingListDSResp
import com.prisavan.nextcare.parents.data.api.response.kids.ApiKTRatingListResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.KidsViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.victor.loading.rotate.RotateLoading

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Lists the current child's habit-rating changes. The rating score comes in through the
 * "KIDS_RATING" extra put by DashboardKidsRating.
 */
class ActivityDARatingList : ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_DA_RATING_LIST"

    private val VM_KIDS by viewModel<KidsViewModel>()
    override fun getChildViewModel(): ViewModelBase {
        return VM_KIDS
    }

    //VAR
    private var CUR_BIND_ID = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_rating_list)

        findViewById<TextView>(R.id.txt_navigation_title).text = "习惯评级"

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        // A missing extra shows an empty score rather than the text null.
        findViewById<TextView>(R.id.txt_rating).text = intent.getStringExtra("KIDS_RATING") ?: ""
    }

    override fun onStart() {
        super.onStart()
        // Read on every start, so switching the current child elsewhere and coming back picks up
        // the new id.
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
    }

    override fun onResume() {
        super.onResume()
        // Like the sibling lists, every resume hides the rows, shows the spinner and reloads.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        setRatingList()
    }

    private fun setRatingList() {
        // Both values of ApiKTChangeListReqParms are empty, and the action text is always
        // "RATING_LIST".
        val apiReq = ApiKTChangeListReq(CUR_BIND_ID, "RATING_LIST", ApiKTChangeListReqParms("", ""))
        VM_KIDS.ktChangeList(apiReq, object : ICommonResponseCallback<ApiKTRatingListResp> {
            override fun onComplete(response: ApiKTRatingListResp) {
                Logger.printLine(LOG_TAG, "==API_KT_CHANGE_LIST_RESPONSE COMPLETE:" + response)
                val blockList = findViewById<LinearLayout>(R.id.block_rating_list)
                // Cleared first because every resume reloads; without this, each return to the
                // screen would append another copy of the rows.
                blockList.removeAllViews()
                // A null data_set leaves the list empty but still reveals the main block.
                response.data_set?.forEach { blockList.addView(buildItem(it)) }

                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // Logged, then the list is shown as it stands and the spinner stopped, as in the
            // sibling lists.
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_KT_CHANGE_LIST_RESPONSE ERROR:" + errorMessage + "}")
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
        })
    }

    /** One row: description, signed change (green up, red down), time. */
    private fun buildItem(item: ApiKTRatingListDSResp): LinearLayout {
        val row = LinearLayout(this)
        // The padding is in pixels, not dp, so its visual size varies with screen density.
        row.setPadding(30, 20, 30, 20)
        // Only positive values get a sign added: 3 shows "+3", -2 already prints "-2", and 0 shows
        // "0".
        val change = if (item.rating_change > 0) "+" + item.rating_change else item.rating_change.toString()
        // Zero counts as an increase here, so 0 is drawn green like +3, while -2 is drawn red.
        val changeColor = if (item.rating_change < 0) "#E53935" else "#43A047"
        fun addText(text: String, color: String, weight: Float) {
            val txt = TextView(this)
            txt.text = text
            // setTextSize(float) reads the value as sp.
            txt.textSize = 14f
            txt.setTextColor(Color.parseColor(color))
            txt.setPadding(0, 0, 20, 0)
            // A weight above zero gets width 0, so that column takes all the space left after the
            // wrap-content columns; here only the description does.
            row.addView(txt, LinearLayout.LayoutParams(if (weight > 0f) 0 else LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight))
        }
        addText(item.rating_description, "#333333", 1f)
        addText(change, changeColor, 0f)
        addText(item.rating_time, "#9E9E9E", 0f)
        return row
    }
}
