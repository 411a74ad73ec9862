/*
 * Shows a list of messages of one type, fetched from the server each time the screen comes to the
 * foreground. onCreate reads the message type from the launching intent, sets the title and back
 * button, and wires the RecyclerView to an adapter that shares DATA_LIST. onStart reads the
 * current bind id from shared preferences before onResume builds the request, so every fetch uses
 * the latest id. While the request runs, the list is hidden behind a spinner. Either callback then
 * shows the list again and stops the spinner.
 */
package com.prisavan.nextcare.parents.ui.message

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.message.MessageBiz
import com.prisavan.nextcare.parents.data.api.request.ApiMGDMessageListRequest
import com.prisavan.nextcare.parents.data.api.request.ApiMGDMessageListRequestParms
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageListResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageListRespData
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.MessageViewModel
import com.prisavan.nextcare.parents.helper.Logger
import kotlinx.android.synthetic.main.activity_message_list.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityMessageList : ActivityVMBase() {

    private val LOG_TAG = "ACTIVITY_MESSAGE_LIST"

    private var ADAPTER_MESSAGE_LIST: AdapterMessageList? = null
    /**
     * Shared by reference with the adapter: results must be copied into this same list, not
     * assigned a new one, or the adapter keeps showing the old list.
     */
    private var DATA_LIST: ArrayList<ApiMGDMessageListRespData> = ArrayList()

    private var CUR_BIND_ID = ""
    private var MESSAGE_TYPE = ""


    private val VM_MESSAGE: MessageViewModel by viewModel()

    public override fun getChildViewModel(): ViewModelBase {

        return VM_MESSAGE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_list)

        MESSAGE_TYPE = intent.getStringExtra("MESSAGE_TYPE").toString()

        findViewById<TextView>(R.id.txt_navigation_title).text =
            MessageBiz.parseMessageType(MESSAGE_TYPE)

        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener {
            finish()
        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        message_recyclerview!!.layoutManager = linearLayoutManager
        DATA_LIST = ArrayList()
        // The adapter gets this exact list object, which setPage later fills in place.
        ADAPTER_MESSAGE_LIST = AdapterMessageList(DATA_LIST)
        message_recyclerview!!.adapter = ADAPTER_MESSAGE_LIST

    }

    override fun onStart() {
        super.onStart()
        setEnv()
    }

    /**
     * Runs on every onStart, which comes before onResume, so a bind id changed while the screen
     * was away is used by the next request.
     */
    private fun setEnv() {
        CUR_BIND_ID = SharedP.getString(SharedPSetting.CUR_BIND_ID)
    }

    override fun onResume() {
        super.onResume()
        // Each resume hides the list and shows the spinner until one of the callbacks below undoes
        // it.
        message_recyclerview.visibility = View.GONE
        block_rotate_loading.visibility = View.VISIBLE
        rotate_loading.start()

        setPage()
    }

    private fun setPage() {
        val request =
            ApiMGDMessageListRequest(
                CUR_BIND_ID,
                "MESSAGE_LIST",
                ApiMGDMessageListRequestParms(MESSAGE_TYPE)
            )

        VM_MESSAGE.mgdMessageList(request, object : ICommonResponseCallback<ApiMGDMessageListResp> {
            override fun onComplete(response: ApiMGDMessageListResp) {
                Logger.printLine(
                    LOG_TAG,
                    ("==API_MGD_MESSAGE_LIST_RESPONSE COMPLETE:" + response


                            )
                )

                // A null data_set leaves the previously shown items in place; otherwise the list
                // is replaced by clear plus addAll and the adapter redrawn in full.
                if (response.data_set != null) {
                    DATA_LIST.clear()
                    DATA_LIST.addAll(response.data_set!!)
                    ADAPTER_MESSAGE_LIST!!.notifyDataSetChanged()
                }

                // Runs whether or not data_set was present, so a completed call always ends the
                // loading state.
                message_recyclerview.visibility = View.VISIBLE
                block_rotate_loading.visibility = View.GONE
                rotate_loading.stop()
            }

            // Logged, then the list is shown as it stands and the spinner stopped.
            override fun onError(errorMessage: String) {
                Logger.printLine(
                    LOG_TAG,
                    ("==API_MGD_MESSAGE_LIST_RESPONSE ERROR:" + errorMessage + "}")
                )
                message_recyclerview.visibility = View.VISIBLE
                block_rotate_loading.visibility = View.GONE
                rotate_loading.stop()
            }


        })

    }
}
