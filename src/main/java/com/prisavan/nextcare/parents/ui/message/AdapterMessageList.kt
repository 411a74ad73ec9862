/*
 * Binds message items to rows of a RecyclerView, each row showing the item's created time and
 * content text.
 */
package com.prisavan.nextcare.parents.ui.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.data.api.response.message.ApiMGDMessageListRespData

class AdapterMessageList(var dataList: ArrayList<ApiMGDMessageListRespData>?) :
    RecyclerView.Adapter<AdapterMessageList.MessageItemViewHolder>() {
    private val LOG_TAG: String = "ADAPTER_MESSAGE_LIST"
    override fun getItemCount(): Int {
        // dataList must be non-null here; its size is the row count, so in-place changes to it
        // show after notifyDataSetChanged.
        return dataList!!.size
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MessageItemViewHolder {
        val view = LayoutInflater
            .from(viewGroup.context)
            .inflate(R.layout.view_message_list_item, viewGroup, false)
        return MessageItemViewHolder(view)
    }


    override fun onBindViewHolder(viewholder: MessageItemViewHolder, position: Int) {
        viewholder.txtMessageTime.text = dataList!![position].created_time
        viewholder.txtMessageContent.text = dataList!![position].ms_data
    }

    class MessageItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per inflated row, so binding only has to set text.
         */
        var txtMessageTime: TextView = view.findViewById(R.id.txt_message_time)
        var txtMessageContent: TextView = view.findViewById(R.id.txt_message_content)
    }

}
