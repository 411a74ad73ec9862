/*
 * Builds the static about screen. It sets the title, closes on the back icon, shows the version
 * label and opens ActivityPolicy when block_1 is tapped.
 */
package com.prisavan.nextcare.parents.ui.profile

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityBase
import com.prisavan.nextcare.parents.ui.register.ActivityPolicy

class ActivityAboutus: ActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_profile_aboutus)

        findViewById<TextView>(R.id.txt_navigation_title).text = "关于我们"

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        // The "-DEV" suffix is appended only when the first literal contains "dev". With "prod"
        // that test is false, so the label reads just "探亲家长端 V1.2.0".
        findViewById<TextView>(R.id.txt_version).text = "探亲家长端 V1.2.0" + if ("prod".contains("dev")) "-DEV" else ""

        findViewById<LinearLayout>(R.id.block_1).setOnClickListener {
            Intent(this, ActivityPolicy::class.java).apply {
                startActivity(this)
            }
        }
    }
}
