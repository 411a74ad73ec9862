package com.prisavan.nextcare.parents.ui

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.StandInFixture
import com.prisavan.nextcare.parents.service.DataService
import com.prisavan.nextcare.parents.ui.index.FragmentIndex
import com.prisavan.nextcare.parents.ui.message.FragmentMessage
import com.prisavan.nextcare.parents.ui.profile.FragmentProfile
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ActivityMainTest {

    @After
    fun stop() = StandInFixture.stopServer()

    @Test
    fun showsHomeSwitchesTabsAndStartsPush() {
        // N3: the app started DataService when it was created
        assertEquals(DataService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)

        // Login comes before the activity is built, so the account id that push is bound to is
        // already stored.
        StandInFixture.startServer()
        val accountId = StandInFixture.login()
        val main = Robolectric.buildActivity(ActivityMain::class.java).setup().get()
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_fragment_tabs) as NavHostFragment
        // The primary navigation fragment of the host's child manager is the tab currently on
        // screen.
        fun shown() = host.childFragmentManager.primaryNavigationFragment
        assertTrue(shown() is FragmentIndex)

        main.findViewById<View>(R.id.tab_message).performClick()
        // Tab switches go through navigation and settle on the main looper, so the check waits
        // instead of asserting at once.
        StandInFixture.idleUntil("messages tab") { shown() is FragmentMessage }
        main.findViewById<View>(R.id.tab_profile).performClick()
        StandInFixture.idleUntil("me tab") { shown() is FragmentProfile }

        val push = ShadowLog.getLogsForTag("PushManager(stand-in)").map { it.msg }
        assertTrue(push.containsAll(listOf("initialize", "turnOnPush")))
        assertTrue(push.any { it.startsWith("bindAlias $accountId ") })
    }
}
