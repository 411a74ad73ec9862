/*
 * The loop keeps two pieces of state: the intent to launch next and the last activity built. It
 * ends when an activity starts nothing, and that last activity is the one drawn to the image.
 */
package com.prisavan.nextcare.parents

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prisavan.nextcare.standin.NextcareServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * Starts the program as the host would (not a test: run it by name, see README): the stand-in
 * server, then the activity the manifest names as launcher, following the screens it starts.
 * Prints the texts of each screen and writes the last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launcher {

    @Test
    fun launch() {
        val server = NextcareServer().apply { start() }
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get()
            // Requests run on an io thread. The sleep lets replies arrive, then idling the main
            // looper runs the callbacks that async() posts to it.
            Thread.sleep(500)
            shadowOf(Looper.getMainLooper()).idle()
            println("== " + type.simpleName)
            printTexts(activity.window.decorView)
            // A popup is its own window outside decorView, so its texts are printed separately.
            shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.let { printTexts(it.contentView) }
            intent = shadowOf(activity).nextStartedActivity
        }
        val root = activity!!.window.decorView
        // createBitmap throws on a zero size, so a view that was never laid out still yields a 1x1
        // image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.rootView?.draw(canvas)
        // FileOutputStream fails if the target directory does not exist.
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screen written to target/screen.png")
        server.stop()
    }

    private fun printTexts(view: View) {
        // INVISIBLE and GONE views are skipped, together with their whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
