/*
 * Shows one day's hourly usage timeline for the bound device, built as views in code rather than
 * from an adapter. onCreate inflates the layout and caches the timeline container. onStart reads
 * the bound id and works out which day to show. onResume shows the spinner and asks the index view
 * model for the timeline. The callback rebuilds the container with one block per hour from
 * buildTimelineItem. Android calls onStart before onResume, so the id and day are always set
 * before setPage builds its request.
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
import com.victor.loading.rotate.RotateLoading

import java.text.SimpleDateFormat

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class ActivityDTList: ActivityVMBase() {

    /**
     * Tag passed to Logger for every line this screen prints.
     */
    private val LOG_TAG:String = "ACTIVITY_DT_LIST"

    /**
     * Hands the base class the same lazily created IndexViewModel that setPage uses. The first
     * call to either one creates it.
     */
    override fun getChildViewModel(): ViewModelBase {
        return this.VM_INDEX
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking. That holds only while every access comes from the
     * main thread, as the lifecycle methods here do.
     */
    private val VM_INDEX by lazy(LazyThreadSafetyMode.NONE) { getViewModel<IndexViewModel>() }

    /**
     * Null until onCreate finds the container, so every later use goes through a safe call.
     */
    private var BLOCK_TIMELINE: ViewGroup? = null

    /**
     * Holds the rows of the last successful response only. It is cleared before each refill.
     */
    private var CD_TIMELINE_LIST = ArrayList<ApiCDTimelineListDSResp>()

    /**
     * Empty until setEnv reads it from SharedP on each onStart. It is sent unchanged as the first
     * request argument.
     */
    private var CUR_BIND_ID:String = ""
    /**
     * A day string in yyyy-MM-dd form, recomputed on every onStart.
     */
    private var DASHBOARD_DAY:String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_timeline_list)
        // Sets the navigation bar title. The back arrow only closes this activity.
        this.findViewById<TextView>(R.id.txt_navigation_title).text = "使用痕迹详情"
        this.findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }
        // Cached once so that setPage can clear and refill it on every resume.
        this.BLOCK_TIMELINE = findViewById(R.id.block_timeline)
    }

    /**
     * The bind id and day are reloaded on every start. Coming back after another device was
     * chosen, or after the date has changed, queries the new values.
     */
    override fun onStart() {
        super.onStart()
        this.setEnv()
    }

    private fun setEnv() {
        this.CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        // Test-store accounts always use a fixed dashboard day
        if (AccountBiz.getAccountStatus() == "TEST_STORE") {
            this.DASHBOARD_DAY = "2021-11-19"
        } else {
            // The pattern gives a four-digit year and two-digit month and day joined by hyphens,
            // formatted in the device's default time zone.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            this.DASHBOARD_DAY = simpleDateFormat.format(System.currentTimeMillis())
        }
    }

    /**
     * Every resume hides the content, starts the spinner and fetches again. Both callback paths
     * undo the first two steps.
     */
    override fun onResume() {
        super.onResume()
        this.findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        this.findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        this.findViewById<RotateLoading>(R.id.rotate_loading).start()
        this.setPage()
    }

    /**
     * Sends the bound id, the fixed request kind and the chosen day as the parameters.
     */
    private fun setPage() {
        val apiCombinerDashboardRequest = ApiCombinerDashboardRequest(
            this.CUR_BIND_ID,
            "TIMELINE_LIST",
            ApiCombinerDashboardRequestParms(this.DASHBOARD_DAY)
        )
        this.VM_INDEX.cdTimelineList(apiCombinerDashboardRequest, object : ICommonResponseCallback<ApiCDTimelineListResp> {
            override fun onComplete(apiCDTimelineListResp: ApiCDTimelineListResp) {
                Logger.printLine(LOG_TAG,"==API_CD_TIMELINE_LIST_RESPONSE COMPLETE:" + apiCDTimelineListResp)
                // Old rows are removed before the new ones are added, otherwise each resume
                // would append a duplicate copy of the timeline. A data_set_index of zero or less
                // adds none, so an empty day or device shows no earlier result.
                CD_TIMELINE_LIST.clear()
                BLOCK_TIMELINE?.removeAllViews()
                // Only a positive data_set_index lets data_set be copied in and drawn.
                if (apiCDTimelineListResp.data_set_index > 0) {
                    CD_TIMELINE_LIST.addAll(apiCDTimelineListResp.data_set)
                    // Blocks are added in the order the response lists them, so the response
                    // decides the hour order on screen.
                    for (item in CD_TIMELINE_LIST) {
                        BLOCK_TIMELINE?.addView(buildTimelineItem(item))
                    }
                }
                // Reveals the content and stops the spinner once the new rows are in place.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }

            // Logged, then the timeline is shown as it stands and the spinner stopped.
            override fun onError(errorMessage: String) {
                Logger.printLine(
                    LOG_TAG, "==API_COMBINER_DASHBOARD_DEVICE_UNLOCK_TIMES_LIST_RESPONSE ERROR:" + errorMessage + "}"
                )
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
        })
    }

    /**
     * Builds one hour's block, stacked vertically. First comes a header row with a clock icon and
     * the hour range. Then comes either a placeholder, or a usage card from data_0 and a message
     * list from data_1. Last is an 8dp separator strip. Every size goes through Utility.dp2px, so
     * spacing scales with screen density.
     */
    private fun buildTimelineItem(itemData: ApiCDTimelineListDSResp): ViewGroup {
        val mainBlock = LinearLayout(this)
        val mainParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mainBlock.layoutParams = mainParams
        mainBlock.orientation = LinearLayout.VERTICAL

        val contentTitleBlock = LinearLayout(this)
        val contentTitleParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        contentTitleBlock.layoutParams = contentTitleParams
        contentTitleBlock.orientation = LinearLayout.HORIZONTAL
        // The params object is already attached, so changing its margins here still affects the
        // row's layout.
        contentTitleParams.setMargins(
            Utility.dp2px(this, 10F),
            Utility.dp2px(this, 5F),
            Utility.dp2px(this, 10F),
            0
        )

        val imageView = ImageView(this)
        val imageViewParams = LinearLayout.LayoutParams(
            Utility.dp2px(this, 14F),
            Utility.dp2px(this, 14F)
        )
        imageViewParams.gravity = Gravity.CENTER_VERTICAL
        imageView.layoutParams = imageViewParams
        imageView.setImageResource(R.drawable.time_gray)
        contentTitleBlock.addView(imageView)

        val title = TextView(this)
        val titleParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        titleParams.setMargins(Utility.dp2px(this, 5F), 0, 0, 0)
        titleParams.gravity = Gravity.CENTER_VERTICAL
        title.layoutParams = titleParams
        // The end hour is hour plus one. For example, "9" gives "9:00 — 10:00" and "23" gives
        // "23:00 — 24:00". hour must parse as an integer, or toInt throws NumberFormatException.
        title.text = itemData.hour + ":00" + " — " + (itemData.hour.toInt()+1) + ":00"
        title.setTextColor(Color.parseColor("#666666"))
        title.textSize = 14F
        title.setTypeface(null, Typeface.BOLD)
        contentTitleBlock.addView(title)

        mainBlock.addView(contentTitleBlock)

        // The placeholder appears only when both lists are empty. If either list has entries, only
        // the non-empty sections are drawn.
        if (itemData.data_0.size < 1 && itemData.data_1.size < 1) {
            val contentEmptyBlock = LinearLayout(this)
            val contentEmptyParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            contentEmptyParams.setMargins(
                Utility.dp2px(this, 10F),
                Utility.dp2px(this, 5F),
                Utility.dp2px(this, 10F),
                0
            )
            contentEmptyBlock.layoutParams = contentEmptyParams
            // Centers the 40dp-high placeholder text across the full row width.
            contentEmptyBlock.gravity = Gravity.CENTER

            val emptyText = TextView(this)
            emptyText.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Utility.dp2px(this, 40F)
            )
            emptyText.gravity = Gravity.CENTER_VERTICAL
            emptyText.text = "暂无消息"
            emptyText.setTextColor(Color.parseColor("#999999"))
            emptyText.textSize = 10F
            contentEmptyBlock.addView(emptyText)
            mainBlock.addView(contentEmptyBlock)
        } else {
            // The usage card sits on a rounded gray background, with 25dp side margins and 20dp
            // above and below.
            if (itemData.data_0.size > 0) {
                val content0Block = LinearLayout(this)
                val content0Params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                content0Params.setMargins(
                    Utility.dp2px(this, 25F),
                    Utility.dp2px(this, 20F),
                    Utility.dp2px(this, 25F),
                    Utility.dp2px(this, 20F)
                )
                content0Block.layoutParams = content0Params
                content0Block.orientation = LinearLayout.VERTICAL
                content0Block.setBackgroundResource(R.drawable.background_rectangle_radius12_gray)

                val content0TitleBlock = LinearLayout(this)
                val content0TitleParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Insets the card's label 10dp on all sides within the rounded background.
                content0TitleParams.setMargins(
                    Utility.dp2px(this, 10F),
                    Utility.dp2px(this, 10F),
                    Utility.dp2px(this, 10F),
                    Utility.dp2px(this, 10F)
                )
                content0TitleBlock.layoutParams = content0TitleParams
                content0TitleBlock.orientation = LinearLayout.HORIZONTAL

                val content0Title = TextView(this)
                val content0TitleTextParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                content0TitleTextParams.gravity = Gravity.CENTER_VERTICAL
                content0Title.layoutParams = content0TitleTextParams
                content0Title.text = "使用"
                content0Title.setTextColor(Color.parseColor("#333333"))
                content0Title.textSize = 14F

                content0TitleBlock.addView(content0Title)
                content0Block.addView(content0TitleBlock)

                // One horizontal row per entry, each with a 27dp icon, the app name and its
                // take_time. The rows are 27dp high so the text lines up with the icon.
                for (item in itemData.data_0) {
                    val appBlock = LinearLayout(this)
                    val appParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    appParams.setMargins(
                        Utility.dp2px(this, 10F),
                        0,
                        Utility.dp2px(this, 10F),
                        Utility.dp2px(this, 10F)
                    )
                    appBlock.layoutParams = appParams
                    appBlock.orientation = LinearLayout.HORIZONTAL

                    val appImage = ImageView(this)
                    val appImageParams = LinearLayout.LayoutParams(Utility.dp2px(this, 27F), Utility.dp2px(this, 27F))
                    appImageParams.setMargins(0, 0, Utility.dp2px(this, 10F), 0)
                    appImageParams.gravity = Gravity.CENTER_VERTICAL
                    appImage.layoutParams = appImageParams
                    // Glide loads item.icon asynchronously and ties the request to this activity's
                    // lifecycle.
                    Glide.with(this).load(item.icon).into(appImage)
                    appBlock.addView(appImage)

                    val appName = TextView(this)
                    val appTextNameParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        Utility.dp2px(this, 27F)
                    )
                    appTextNameParams.setMargins(0, 0, Utility.dp2px(this, 10F), 0)
                    appName.layoutParams = appTextNameParams
                    appName.gravity = Gravity.CENTER_VERTICAL
                    appName.text = item.app_name
                    appName.setTextColor(Color.parseColor("#333333"))
                    appName.textSize = 14F
                    appBlock.addView(appName)

                    val appTime = TextView(this)
                    val appTextTimeParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        Utility.dp2px(this, 27F)
                    )
                    appTime.layoutParams = appTextTimeParams
                    appTime.gravity = Gravity.CENTER_VERTICAL
                    appTime.text = item.take_time
                    appTime.setTextColor(Color.parseColor("#999999"))
                    appTime.textSize = 14F
                    appBlock.addView(appTime)

                    content0Block.addView(appBlock)
                }

                mainBlock.addView(content0Block)
            }

            // The message list has no background and no top margin. It sits directly below the
            // usage card's 20dp bottom margin, or below the header when data_0 is empty.
            if (itemData.data_1.size > 0) {
                val content1Block = LinearLayout(this)
                val content1Params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                content1Params.setMargins(
                    Utility.dp2px(this, 25F),
                    0,
                    Utility.dp2px(this, 25F),
                    Utility.dp2px(this, 20F)
                )
                content1Block.layoutParams = content1Params
                content1Block.orientation = LinearLayout.VERTICAL

                for (item in itemData.data_1) {
                    val unitBlock = LinearLayout(this)
                    unitBlock.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    unitBlock.orientation = LinearLayout.HORIZONTAL
                    // Bottom padding rather than a margin spaces the message rows 10dp apart.
                    unitBlock.setPadding(0, 0, 0, Utility.dp2px(this, 10F))

                    val unitTime = TextView(this)
                    // A fixed 42dp time column keeps every message's text starting at the same x
                    // position, whatever the time string's length.
                    unitTime.layoutParams = LinearLayout.LayoutParams(
                        Utility.dp2px(this, 42F),
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    unitTime.text = item.time
                    unitTime.setTextColor(Color.parseColor("#999999"))
                    unitTime.textSize = 14F
                    unitBlock.addView(unitTime)

                    val unitMessage = TextView(this)
                    unitMessage.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    // The message takes the rest of the row, so long content wraps inside it
                    // instead of pushing the time column.
                    unitMessage.text = item.content
                    unitMessage.setTextColor(Color.parseColor("#333333"))
                    unitMessage.textSize = 14F
                    unitBlock.addView(unitMessage)

                    content1Block.addView(unitBlock)
                }
                mainBlock.addView(content1Block)
            }
        }

        // An 8dp strip in the page's light background color separates this hour from the next
        // block.
        val paddingBlock = LinearLayout(this)
        paddingBlock.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            Utility.dp2px(this, 8F)
        )
        paddingBlock.orientation = LinearLayout.HORIZONTAL
        paddingBlock.setBackgroundColor(Color.parseColor("#F5F6FA"))
        mainBlock.addView(paddingBlock)

        return mainBlock
    }
}
