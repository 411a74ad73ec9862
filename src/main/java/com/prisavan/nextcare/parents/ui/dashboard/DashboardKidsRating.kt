/*
 * Renders a child's rating card inside a host ViewGroup. The constructor stores a mode string, an
 * inflater, the host container and a rating response that may be null. loadLayout chooses the demo
 * or the care renderer from the mode. Both renderers inflate the same rating layout, hide the
 * sections they don't use, fill in the rating and score labels, and then replace the host's
 * children with the new card. In care mode, when a rating is present, tapping the host opens the
 * rating list screen and passes the score to it.
 */
package com.prisavan.nextcare.parents.ui.dashboard

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsRatingResp
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.index.ActivityDARatingList

/**
 * The init block copies the constructor arguments into the private fields. A null kidsRatingData
 * is read by both renderers as "no rating".
 */
class DashboardKidsRating(layoutMode: String, layoutInflater: LayoutInflater, viewLayout: ViewGroup, kidsRatingData: ApiCDKidsRatingResp?) :Dashboard() {
    private val LOG_TAG = "DASHBOARD_KIDS_RATING"
    private var kidsRatingData:ApiCDKidsRatingResp? = null
    private var layoutMode = ""
    private var layoutInflater: LayoutInflater? = null
    private var viewLayout: ViewGroup? = null

    init {
        this.layoutMode = layoutMode
        this.layoutInflater = layoutInflater
        this.viewLayout = viewLayout
        this.kidsRatingData = kidsRatingData
    }

    override fun loadLayout() {
        super.loadLayout()

        // Only "DEMO", "CARE" and "TEST_STORE" are matched, and "TEST_STORE" renders the same as
        // "CARE". Any other value, including the field's initial default, falls back to the demo
        // card.
        when (layoutMode) {
            "DEMO" -> {
                layoutDemo()
            }
            "CARE" -> {
                layoutCare()
            }
            "TEST_STORE" -> {
                layoutCare()
            }
            else -> {
                layoutDemo()
            }
        }
    }

    private fun layoutDemo() {
        val item: View = layoutInflater!!.inflate(R.layout.view_dashboard_rating_index, null)
        item.findViewById<View>(R.id.dashboard_kids_rating_blank).visibility = View.GONE
        item.findViewById<View>(R.id.dashboard_kids_rating_care).visibility = View.GONE
        // With null data the demo section stays visible and keeps whatever text the layout itself
        // defines.
        if (kidsRatingData != null) {
            val rating: TextView = item.findViewById(R.id.kids_rating_demo)
            rating.text = parseKidsRating(kidsRatingData!!.rating)
            val ratingScore: TextView = item.findViewById(R.id.kids_rating_score_demo)
            ratingScore.text = kidsRatingData!!.rating_score
        }

        // Clearing the host first means a second loadLayout call replaces the card instead of
        // stacking another copy.
        viewLayout!!.removeAllViews()
        viewLayout!!.addView(item)
    }

    private fun layoutCare() {
        val item: View = layoutInflater!!.inflate(R.layout.view_dashboard_rating_index, null)
        val layoutItem = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        Logger.printLine(LOG_TAG, "==" + kidsRatingData)
        // The rating must also be non-null, because parseKidsRating takes a non-null String. If it
        // is null, only the blank section stays visible.
        if (kidsRatingData != null && kidsRatingData!!.rating != null) {
            item.findViewById<View>(R.id.dashboard_kids_rating_demo).visibility = View.GONE
            item.findViewById<View>(R.id.dashboard_kids_rating_blank).visibility = View.GONE
            val rating: TextView = item.findViewById(R.id.kids_rating_care)
            rating.text = parseKidsRating(kidsRatingData!!.rating)
            val ratingScore: TextView = item.findViewById(R.id.kids_rating_score_care)
            ratingScore.text = kidsRatingData!!.rating_score
            // The handler is attached to the host container, and the activity is started from the
            // application context. Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from
            // a non-activity context.
            viewLayout!!.setOnClickListener {
                val intent = Intent(AppNextstep.application.applicationContext,
                    ActivityDARatingList::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The list screen gets the score string under the extra key "KIDS_RATING".
                intent.putExtra("KIDS_RATING", kidsRatingData!!.rating_score)
                AppNextstep.application.applicationContext.startActivity(intent)
            }

        } else {
            item.findViewById<View>(R.id.dashboard_kids_rating_demo).visibility = View.GONE
            item.findViewById<View>(R.id.dashboard_kids_rating_care).visibility = View.GONE
        }

        viewLayout!!.removeAllViews()
        viewLayout!!.addView(item, layoutItem)
    }

    /**
     * Maps a rating code to a display label. "BELOW" and "MIDDLE" each get their own label, and
     * any other code gets the third label.
     */
    private fun parseKidsRating(kidsRating:String):String {
        when (kidsRating) {
            "BELOW" -> {
                return "一般"
            }
            "MIDDLE" -> {
                return "良好"
            }
            else -> {
                return "优秀"
            }
        }
    }
}
