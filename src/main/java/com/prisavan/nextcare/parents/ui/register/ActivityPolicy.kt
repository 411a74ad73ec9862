/*
 * Shows the privacy and user agreement screen: the title is the app name followed by the agreement
 * title, the back icon closes the activity, and a WebView loads the agreement page.
 */
package com.prisavan.nextcare.parents.ui.register

import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityBase

class ActivityPolicy: ActivityBase() {

    private val LOG_TAG = "ACTIVITY_POLICY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_policy)

        findViewById<TextView>(R.id.txt_navigation_title).text = getString(R.string.app_name) + "隐私权限与用户协议"

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        // The page comes from the network, so it is loaded again each time this activity is
        // created.
        findViewById<WebView>(R.id.webview_policy).loadUrl("https://resource.policy-site.example/agreement")
    }

}
