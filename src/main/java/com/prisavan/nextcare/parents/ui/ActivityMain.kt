/*
 * Home screen activity: it inflates the main layout, connects the bottom navigation bar to the tab
 * host's navigation controller so tab taps switch destinations, then starts push messaging through
 * PMNSBiz and registers the stored account ID as the push alias.
 */
package com.prisavan.nextcare.parents.ui

import android.os.Bundle
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityBase
import com.prisavan.nextcare.parents.biz.pmns.PMNSBiz
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting

/**
 * @Description: 首页
 */
class ActivityMain : ActivityBase() {
    private val LOG_TAG = "ACTIVITY_MAIN"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // This lookup needs setContentView to have run first, because the controller is found
        // through the nav host view ID in that layout.
        val controller = findNavController(R.id.nav_fragment_tabs)
        val bottomNav: BottomNavigationView = findViewById(R.id.menu_bottom_tabs)
        bottomNav.setupWithNavController(controller)
        //初始化推送
        PMNSBiz.initPush(applicationContext)
        //以账号ID设置推送别名
        PMNSBiz.setAlias(applicationContext, SharedP.getString(SharedPSetting.ACCOUNT_ID))
    }

}
