package com.prisavan.nextcare.parents.ui.index

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.amap.api.maps2d.MapsInitializer
import com.prisavan.nextcare.parents.AppNextstep
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.ui.ActivityMain
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** What the home-tab tests share: today's data file, the home tab through ActivityMain, and what a screen shows. */
object IndexKit {

    /** src/test/resources/index-data.json for today (the home tab asks for today) and the current hour. */
    fun dataFile(): File = File.createTempFile("index-data", ".json").apply {
        // Today's date and the current hour (unpadded "H") replace %DAY% and %HOUR% in the
        // template, so the data matches what the home tab asks for.
        deleteOnExit()
        writeText(IndexKit::class.java.getResource("/index-data.json")!!.readText()
            .replace("%DAY%", SimpleDateFormat("yyyy-MM-dd").format(Date()))
            .replace("%HOUR%", SimpleDateFormat("H").format(Date())))
    }

    /** Starts the server with today's data and logs in; returns the account id. */
    fun start(): String {
        StandInFixture.startServer(dataFile())
        // These flags are global and outlive a test, so each start sets them. With OFF the home
        // tab does not reload on its own; tests that want a reload set ON.
        AppNextstep.FLAG_REFRESH_FRAGMENT_INDEX = "OFF"
        AppNextstep.QUERY_KIDS_DEVICE_STATUS = "YES"
        AppNextstep.KIDS_DEVICE_STATUS = "NEED_QUERY"
        // Keeps the map from fetching over the network during tests.
        MapsInitializer.setNetworkEnable(false)
        return StandInFixture.login()
    }

    /** ActivityMain on its start tab (FragmentIndex), once the page has loaded. */
    fun openHome(): ActivityMain = Robolectric.buildActivity(ActivityMain::class.java).setup().get().also { waitPage(it) }

    /**
     * A visible block_panel marks a loaded home page.
     */
    fun waitPage(main: Activity) =
        StandInFixture.idleUntil("home page") { main.findViewById<View>(R.id.block_panel).visibility == View.VISIBLE }

    fun swipeRefresh(main: Activity) {
        // mListener is private; calling onRefresh runs the same refresh a swipe gesture would,
        // without touch events.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(main.findViewById(R.id.swipe_refresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Taps a home card and starts the screen it asks for, waiting until that screen has loaded. */
    fun <T : Activity> open(main: Activity, cardId: Int, screen: Class<T>): T {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains intents left from earlier taps, so the next one read is this card's.
        while (app.nextStartedActivity != null) Unit
        main.findViewById<View>(cardId).performClick()
        val intent = app.nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get().also {
            // A visible block_main_ui marks a loaded detail screen.
            StandInFixture.idleUntil(screen.simpleName) { it.findViewById<View>(R.id.block_main_ui).visibility == View.VISIBLE }
        }
    }

    /** Texts of the visible TextViews under [view], in layout order. */
    fun shown(view: View): List<String> = when {
        // A hidden group hides all its texts, so visibility is checked before the view's type.
        view.visibility != View.VISIBLE -> listOf()
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> listOf()
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}
