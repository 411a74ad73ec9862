/*
 * An activity that only forwards onCreate to ActivityBase and adds no behaviour of its own.
 */
package com.prisavan.nextcare.parents.ui.utility.widget

import android.os.Bundle

import com.prisavan.nextcare.parents.base.ActivityBase

class WidgetPopListDialog : ActivityBase() {


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }





}
