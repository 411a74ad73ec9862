/*
 * Shows one day's per-hour app usage for the currently bound child, one block per hour. onStart
 * reads the bound id and picks the day. onResume hides the main block behind a spinner and asks
 * the index view model for the timeline list. Its callback rebuilds BLOCK_TAKE_TIMES from the
 * response, using buildTimelineItem for each hour, and then swaps the spinner back for the
 * content. The order matters: setEnv has to run in onStart so that CUR_BIND_ID and DASHBOARD_DAY
 * are set before onResume sends the request that uses them.
 */
package com.prisavan.nextcare.parents.ui.index

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequest
import com.prisavan.nextcare.parents.data.api.request.ApiCombinerDashboardRequestParms
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDTimelineListDSResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDTimelineListResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.IndexViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.prisavan.nextcare.parents.ui.dialog.DialogMessageOK2
import com.victor.loading.rotate.RotateLoading

import java.text.SimpleDateFormat

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The hour blocks are built entirely in code; the layout file gives only the fixed frame, the
 * spinner and the empty container that the blocks go into.
 */
class ActivityDADTTList:
    ActivityVMBase() {

    /**
     * Used only as the tag for the two Logger lines in the request callback.
     */
    private val LOG_TAG                         = "ACTIVITY_DA_DEVICE_TAKE_TIMES_LIST"

    /**
     * Koin's viewModel() delegate resolves the IndexViewModel lazily, on first access from
     * getChildViewModel or setTimeline.
     */
    private val VM_INDEX: IndexViewModel by viewModel()
    /**
     * Nullable because it is only found in onCreate; the callback reaches it through safe calls.
     */
    private var BLOCK_TAKE_TIMES: ViewGroup?    = null

    /**
     * Stays empty until setEnv runs, then holds a yyyy-MM-dd day string that is sent as the
     * request parameter.
     */
    private var DASHBOARD_DAY                   = ""
    /**
     * Holds the last accepted data set. It is cleared and refilled only when data_set_index > 0,
     * so a response with index 0 leaves the earlier list and its views on screen.
     */
    private var CD_TIMELINE_LIST                = ArrayList<ApiCDTimelineListDSResp>()
    /**
     * Re-read from SharedP on every onStart, so a change of bound child is picked up when the
     * activity comes back to the foreground.
     */
    private var CUR_BIND_ID                     = ""

    /**
     * Hands the base class the same IndexViewModel that makes the timeline request.
     */
    override fun getChildViewModel(): ViewModelBase = VM_INDEX

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_device_take_times_list)

        findViewById<TextView>(R.id.txt_navigation_title).text = "手机使用时长详情"
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        BLOCK_TAKE_TIMES = findViewById<LinearLayout>(R.id.block_take_times)

        // The header icon is always the default kid icon for "FEMALE"; it is not taken from the
        // bound child's data.
        Glide.with(this).load(AccountBiz.getDefaultKidsIconURL("FEMALE")).into(findViewById<ImageView>(R.id.image_icon))
        // Precondition: the starting intent must carry a string extra under the key "TAKE_TIMS",
        // or the !! throws a NullPointerException in onCreate. The total is shown exactly as
        // passed.
        findViewById<TextView>(R.id.txt_take_times).text = intent.getStringExtra("TAKE_TIMS")!!

        // Tapping the tips icon only opens an OK dialog with a fixed title and explanation text.
        findViewById<ImageView>(R.id.image_tips).setOnClickListener {
            DialogMessageOK2(
                this,
                "手机使用时长",
                "是对孩子今日使用手机时间的汇总。\r\n手机使用时间汇总数据包括手机各个应用使用时长汇总和手机屏幕显示时长。").display()
        }
    }

    override fun onStart() {
        super.onStart()
        setEnv()
    }

    /**
     * This runs on every onStart, so the day is worked out again each time. For example, if the
     * activity is left in the background past midnight and then resumed, it asks for the new day.
     * The date is formatted in the device's default time zone.
     */
    private fun setEnv(){
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        // Test store accounts always show a fixed dashboard day
        when(AccountBiz.getAccountStatus()){
            "TEST_STORE"-> { DASHBOARD_DAY  = "2021-11-19" }
            else -> DASHBOARD_DAY = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        }
    }

    /**
     * onResume follows onStart each time the activity returns, so the list is fetched again on
     * every return, with the spinner shown until the callback fires.
     */
    override fun onResume() {
        super.onResume()

        findViewById<LinearLayout>(R.id.block_main_ui).visibility   = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()

        setTimeline()
    }

    private fun setTimeline(){
        // The request names the "DEVICE.TAKE_TIME_LIST" data set for the bound id and the chosen
        // day. Exactly one of onComplete or onError is expected to undo the loading state.
        VM_INDEX.cdTimelineList(ApiCombinerDashboardRequest(
            CUR_BIND_ID,
            "DEVICE.TAKE_TIME_LIST",
            ApiCombinerDashboardRequestParms(DASHBOARD_DAY)
        ),object : ICommonResponseCallback<ApiCDTimelineListResp> {
            override fun onComplete(apiCDTimelineListResp: ApiCDTimelineListResp) {
                Logger.printLine(LOG_TAG,"==API_CD_DEVICE_TAKE_TIMES_LIST_RESPONSE COMPLETE:$apiCDTimelineListResp")
                // The block is rebuilt only when data_set_index is positive. With 0, the old
                // blocks stay, and on a first load the container stays empty.
                if( apiCDTimelineListResp.data_set_index > 0 ) {
                    CD_TIMELINE_LIST.clear()
                    CD_TIMELINE_LIST.addAll(apiCDTimelineListResp.data_set)
                    // Clearing before adding means that repeated onResume fetches replace the hour
                    // blocks instead of adding a second copy. The addView calls that follow
                    // trigger the new layout pass.
                    BLOCK_TAKE_TIMES?.removeAllViewsInLayout()
                    // Blocks are appended in the order of data_set; nothing here sorts them by
                    // hour.
                    CD_TIMELINE_LIST.forEach {
                        BLOCK_TAKE_TIMES?.addView(buildTimelineItem(it))
                    }
                }

                // The main block stays hidden until a response arrives. This undoes what onResume
                // set up, as onError does too.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility   = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // On error the content is still revealed, and it keeps whatever blocks an earlier
            // success left, which may be none.
            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG,
                    "==API_CD_DEVICE_TAKE_TIMES_LIST_RESPONSE ERROR:$errorMessage}"
                )
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
        })
    }

    /**
     * Builds one hour's block. It contains an hour-range header, then either a "no data" line or a
     * rounded gray card listing each app. It ends with an 8dp separator strip.
     */
    private fun buildTimelineItem(itemData: ApiCDTimelineListDSResp) : ViewGroup{
        // The outer vertical container for one hour. It is returned and added to BLOCK_TAKE_TIMES
        // by the caller.
        val hourBlock             = LinearLayout(this)
        hourBlock.layoutParams    = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        hourBlock.orientation     = LinearLayout.VERTICAL

        // Header row: a 14dp clock icon and a bold hour range, inset 15dp at the sides and 10dp
        // from the top.
        LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(Utility.dp2px(this@ActivityDADTTList,15f),Utility.dp2px(this@ActivityDADTTList,10f),Utility.dp2px(this@ActivityDADTTList,15f),0)
            }
            orientation  = LinearLayout.HORIZONTAL
            addView(ImageView(this@ActivityDADTTList).apply {
                layoutParams = LinearLayout.LayoutParams(Utility.dp2px(this@ActivityDADTTList,14f),Utility.dp2px(this@ActivityDADTTList,14f)).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                setImageResource(R.drawable.time_gray)
            })
            addView(TextView(this@ActivityDADTTList).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(Utility.dp2px(this@ActivityDADTTList,5f),0,0,0)
                    gravity = Gravity.CENTER_VERTICAL
                }
                // The end of the range is the hour plus one, with no wrap: for example, hour 9
                // gives "9:00 — 10:00" and hour 23 gives "23:00 — 24:00".
                text            = "${itemData.hour}:00 — ${itemData.hour.toInt() + 1}:00"
                setTextColor(Color.parseColor("#666666"))
                textSize        = 14f
                setTypeface(null,Typeface.BOLD)
            })
        }.let { hourBlock.addView(it) }

        if( itemData.data_0.isEmpty() ){
            LinearLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(Utility.dp2px(this@ActivityDADTTList,10f),Utility.dp2px(this@ActivityDADTTList,5f),Utility.dp2px(this@ActivityDADTTList,10f),0)
                }
                gravity = Gravity.CENTER
                addView(TextView(this@ActivityDADTTList).apply {
                    layoutParams    = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Utility.dp2px(this@ActivityDADTTList,40f))
                    gravity         = Gravity.CENTER_VERTICAL
                    text            = "无数据"
                    setTextColor(Color.parseColor("#999999"))
                    textSize        = 10f
                })
            }.let { hourBlock.addView(it) }
        }else if( itemData.data_0.isNotEmpty() ){
            // Card inset 45dp at the sides and 20dp above and below, on a rounded gray background.
            // It holds a caption row followed by one row per app.
            LinearLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                    setMargins(Utility.dp2px(this@ActivityDADTTList,45f),Utility.dp2px(this@ActivityDADTTList,20f),Utility.dp2px(this@ActivityDADTTList,45f),Utility.dp2px(this@ActivityDADTTList,20f))
                }
                orientation         = LinearLayout.VERTICAL
                setBackgroundResource(R.drawable.background_rectangle_radius12_gray)

                // Caption row at the top of the card; it has the same 10dp insets as the app rows
                // below it.
                LinearLayout(this@ActivityDADTTList).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(Utility.dp2px(this@ActivityDADTTList,10f),Utility.dp2px(this@ActivityDADTTList,10f),Utility.dp2px(this@ActivityDADTTList,10f),Utility.dp2px(this@ActivityDADTTList,10f))
                    }
                    orientation         = LinearLayout.HORIZONTAL
                    addView(TextView(this@ActivityDADTTList).apply {
                        layoutParams    = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            gravity     = Gravity.CENTER_VERTICAL
                        }
                        text            = "使用"
                        setTextColor(Color.parseColor("#333333"))
                        textSize        = 14f
                    })
                }.let { addView(it) }

                // One horizontal row per entry in data_0, in list order. Each row has a 27dp icon,
                // the app name and the usage time, with 10dp below each row.
                itemData.data_0.forEach {
                    LinearLayout(this@ActivityDADTTList).apply {
                        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                            setMargins(Utility.dp2px(this@ActivityDADTTList,10f),0,Utility.dp2px(this@ActivityDADTTList,10f),Utility.dp2px(this@ActivityDADTTList,10f))
                        }
                        orientation         = LinearLayout.HORIZONTAL
                        addView(ImageView(this@ActivityDADTTList).apply {
                            layoutParams    = LinearLayout.LayoutParams(Utility.dp2px(this@ActivityDADTTList,27f),Utility.dp2px(this@ActivityDADTTList,27f)).apply {
                                setMargins(0,0,Utility.dp2px(this@ActivityDADTTList,10f),0)
                                gravity     = Gravity.CENTER_VERTICAL
                            }
                            // Glide loads the icon asynchronously into this ImageView, tied to the
                            // activity's lifecycle, so the row can appear before its icon does.
                            Glide.with(this@ActivityDADTTList).load(it.icon).into(this)
                        })

                        addView(TextView(this@ActivityDADTTList).apply {
                            layoutParams    = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Utility.dp2px(this@ActivityDADTTList,27f)).apply {
                                setMargins(0,0,Utility.dp2px(this@ActivityDADTTList,10f),0)
                            }
                            gravity         = Gravity.CENTER_VERTICAL
                            text            = it.app_name
                            setTextColor(Color.parseColor("#333333"))
                            textSize        = 14f
                        })

                        addView(TextView(this@ActivityDADTTList).apply {
                            layoutParams    = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,Utility.dp2px(this@ActivityDADTTList,27f))
                            gravity         = Gravity.CENTER_VERTICAL
                            // The usage time is shown exactly as the response gives it; it is not
                            // formatted here.
                            text            = it.take_time
                            setTextColor(Color.parseColor("#999999"))
                            textSize        = 14f
                        })

                    }.let { addView(it) }
                }
            }.let { hourBlock.addView(it) }
        }

        // An 8dp light strip closes every hour block, separating it from the next hour.
        LinearLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utility.dp2px(this@ActivityDADTTList,8f))
            orientation  = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.parseColor("#F5F6FA"))
        }.let { hourBlock.addView(it) }

        // The caller receives the finished block and adds it to the container.
        return hourBlock
    }
}
