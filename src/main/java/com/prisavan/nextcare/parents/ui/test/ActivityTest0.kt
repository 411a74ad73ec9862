/*
 * Shows a rotating loading indicator. onCreate inflates the progress layout, and each onStart
 * makes the RotateLoading view visible and starts it. A lazily resolved ProfileViewModel is passed
 * to the base class through getChildViewModel.
 */
package com.prisavan.nextcare.parents.ui.test

import android.os.Bundle
import android.view.View
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.data.viewmodel.ProfileViewModel
import com.victor.loading.rotate.RotateLoading
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ActivityTest0 : ActivityVMBase() {

    private val profileViewModel by lazy (LazyThreadSafetyMode.NONE){ getViewModel<ProfileViewModel>() }
    private val LOG_TAG:String = "ACTIVITY_TEST0"

    override fun getChildViewModel(): ViewModelBase {
        return profileViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_progress_rotate_coderef)
    }

    override fun onStart() {
        super.onStart()

        // This runs on every onStart, so the indicator is shown and restarted whenever the
        // activity returns to the foreground.
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()
    }
}
