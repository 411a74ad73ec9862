/*
 * On every resume, the tab sends mgdMessageIndex for the bind id stored in SharedP and hands the
 * reply to layoutMessageIndex, which rebuilds the list from scratch. Each row's click handler
 * calls openMessageList with that row's type. That fires msdClarNoread without waiting for it and
 * at once starts ActivityMessageList. A failed index load is only logged, leaving whatever rows
 * were already shown.
 */
package com.prisavan.nextcare.parents.ui.message

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.FragmentVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.message.MessageBiz
import com.prisavan.nextcare.parents.data.api.request.ApiMGDMessageIndexRequest
import com.prisavan.nextcare.parents.data.api.request.ApiMSDClearNoReadReq
import com.prisavan.nextcare.parents.data.api.request.ApiMSDClearNoReadReqParms
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageIndexResp
import com.prisavan.nextcare.parents.data.api.response.message.ApiMSDClearNoreadResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.MessageViewModel
import com.prisavan.nextcare.parents.helper.Logger

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Messages tab: one row per message type of the current kid, with its unread count and latest
 * message. Tapping a row clears that type's unread count and opens its list.
 */
class FragmentMessage : FragmentVMBase() {
    private val LOG_TAG = "FRAGMENT_MESSAGE"

    private val VM_MESSAGE: MessageViewModel by viewModel()

    override fun getChildViewModel(): ViewModelBase = VM_MESSAGE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onResume() {
        super.onResume()

        val bindId = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        val request = ApiMGDMessageIndexRequest(bindId, "MESSAGE_INDEX", ArrayList())

        VM_MESSAGE.mgdMessageIndex(request, object : ICommonResponseCallback<ApiMGDMessageIndexResp> {
            override fun onComplete(response: ApiMGDMessageIndexResp) {
                layoutMessageIndex(response)
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_MGD_MESSAGE_INDEX_RESPONSE ERROR:$errorMessage")
            }
        })
    }

    private fun layoutMessageIndex(response: ApiMGDMessageIndexResp) {
        // The reply can arrive after the fragment's view is gone; then view is null and nothing is
        // drawn.
        val blockList = view?.findViewById<LinearLayout>(R.id.block_message_list) ?: return
        blockList.removeAllViews()

        // A null data_set is treated as empty, which shows the empty-state text below.
        val dataSet = response.data_set ?: ArrayList()
        dataSet.forEach {
            // Kept as text so the same value drives the title, the clear request and the
            // MESSAGE_TYPE extra; an unknown type is titled as a system message.
            val messageType = it.ms_type.toString()
            val itemView = layoutInflater.inflate(R.layout.view_message_index_item, blockList, false)

            itemView.findViewById<TextView>(R.id.txt_message_title).text = MessageBiz.parseMessageType(messageType)
            itemView.findViewById<TextView>(R.id.txt_message_no_read).apply {
                text = it.ms_no_read_count.toString()
                // A count of 0 hides the badge, while 3 shows "3".
                visibility = if (it.ms_no_read_count > 0) View.VISIBLE else View.GONE
            }
            itemView.findViewById<TextView>(R.id.txt_message_content).text = it.ms_lastest_data
            itemView.findViewById<TextView>(R.id.txt_message_time).text = it.ms_lastest_time

            // The lambda captures this row's messageType, so each row opens its own type.
            itemView.setOnClickListener { openMessageList(messageType) }
            blockList.addView(itemView)
        }

        view?.findViewById<TextView>(R.id.txt_message_empty)?.visibility =
            if (dataSet.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun openMessageList(messageType: String) {
        // Read again at tap time rather than reused from onResume.
        val bindId = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        val request = ApiMSDClearNoReadReq(bindId, "MESSAGE_NOREAD", ApiMSDClearNoReadReqParms(messageType))

        // Not awaited: the list opens at once, so it may load before the server has cleared the
        // count. The next resume of this tab fetches the counts again.
        VM_MESSAGE.msdClarNoread(request, object : ICommonResponseCallback<ApiMSDClearNoreadResp> {
            override fun onComplete(response: ApiMSDClearNoreadResp) {
                Logger.printLine(LOG_TAG, "==API_MSD_CLEAR_NOREAD_RESPONSE COMPLETE:$response")
            }

            override fun onError(errorMessage: String) {
                Logger.printLine(LOG_TAG, "==API_MSD_CLEAR_NOREAD_RESPONSE ERROR:$errorMessage")
            }
        })

        val intent = Intent(activity, ActivityMessageList::class.java)
        // The list screen receives the type under the key MESSAGE_TYPE.
        intent.putExtra("MESSAGE_TYPE", messageType)
        startActivity(intent)
    }
}
