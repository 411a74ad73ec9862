/*
 * Shows the parent's profile screen: a nickname and a default icon taken from local settings, then
 * a list of kids fetched through ProfileViewModel. setPage runs on every onResume and again when
 * the exception block is tapped, so both parts reload each time the screen comes back to the
 * foreground. On success, the kids callback rebuilds the list container from scratch and hides the
 * exception block. On error, it only shows that block. Each kid row opens ActivityKidsInfo, and a
 * trailing add-new row that opens ActivityKidsRegister is appended while data_set_index is below
 * 6.
 */
package com.prisavan.nextcare.parents.ui.profile

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.FragmentVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2Request
import com.prisavan.nextcare.parents.data.api.request.ApiPGDKidsInfo2RequestParms
import com.prisavan.nextcare.parents.data.api.response.parents.ApiPGDKidsInfo2Resp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.ProfileViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsInfo
import com.prisavan.nextcare.parents.ui.kids.ActivityKidsRegister

import org.koin.androidx.viewmodel.ext.android.viewModel

class FragmentProfile : FragmentVMBase() {
    private val LOG_TAG = "FRAGMENT_PROFILE"

    //View
    var VIEW_PROFILE : View? = null

    //VM
    private val VM_PROFILE: ProfileViewModel by viewModel()

    //VM BASE
    override fun getChildViewModel(): ViewModelBase = VM_PROFILE

    //Start
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with attachToRoot false because the container attaches the returned view
        // itself; later lookups go through the fragment's view property rather than VIEW_PROFILE.
        VIEW_PROFILE = inflater.inflate(R.layout.fragment_profile, container, false)

        return VIEW_PROFILE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fragment's view exists once onCreateView has returned, so the retry listener can be
        // set on it here.
        setExceptionHandle()

        // The ?. call makes this a no-op when the layout has no such block.
        view.findViewById<LinearLayout>(R.id.block_profile)?.setOnClickListener {
            startActivity(Intent(context, ActivityAccountInfo::class.java))
        }

        view.findViewById<LinearLayout>(R.id.block_about_us)?.setOnClickListener {
            startActivity(Intent(context, ActivityAboutus::class.java))
        }
    }

    private fun setExceptionHandle(){
        // Tapping the exception block reruns setPage, reloading both the account info and the kids
        // request.
        view?.findViewById<LinearLayout>(R.id.block_exception)?.setOnClickListener {
            setPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because onResume follows onViewCreated, the view exists here, and returning from
        // ActivityKidsRegister or ActivityKidsInfo triggers a fresh load.
        setPage()
    }

    //Set Page
    private fun setPage(){
        // Account info is read locally and synchronously, while kids info arrives later through
        // the callback, so the two parts of the screen can update at different moments.
        setAccountInfo()
        setKidsInfo()
    }

    //Account Info
    private fun setAccountInfo(){
        //Nick Name
        val accountNickName = SharedP.getString(SharedPSetting.ACCOUNT_NICK_NAME)
        // The ?. calls skip the assignment when the fragment has no view or the text view is
        // absent.
        view?.findViewById<TextView>(R.id.txt_nick_name)?.text = accountNickName

        //Account Icon
        Glide.with(this)
                .load(AccountBiz.getDefaultIconURL())
                .into(view!!.findViewById<ImageView>(R.id.image_icon))

    }

    //Kids Info
    private fun setKidsInfo(){
        //Query
        val parentId = SharedP.getString(SharedPSetting.ACCOUNT_ID)
        // The request carries an empty parameter string and the fixed action name "KIDS_INFO_2";
        // only parentId varies, read from the stored account id.
        val requestParms = ApiPGDKidsInfo2RequestParms("")
        val request = ApiPGDKidsInfo2Request(parentId, "KIDS_INFO_2", requestParms)

        //VM
        VM_PROFILE.pgdKidsInfo2(request, object : ICommonResponseCallback<ApiPGDKidsInfo2Resp>{
            // layoutKidsList runs before the exception block is hidden, so a success after an
            // earlier error both rebuilds the rows and clears the error state.
            override fun onComplete(apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp) {
                Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE COMPLETE:$apiPGDKidsInfo2Resp")

                //Set view
                layoutKidsList(apiPGDKidsInfo2Resp)

                //Exception
                view?.findViewById<LinearLayout>(R.id.block_exception)?.visibility = View.GONE
            }

            // Only the exception block changes here; rows from a previous successful load stay in
            // the list.
            override fun onError(errorMessage: String){
                Logger.printLine(LOG_TAG, "==API_PGD_KIDS_INFO_2_RESPONSE ERROR:$errorMessage}")
                //Exception
                view?.findViewById<LinearLayout>(R.id.block_exception)?.visibility = View.VISIBLE
            }
        })
    }

    //Set Kids List
    private fun layoutKidsList(apiPGDKidsInfo2Resp: ApiPGDKidsInfo2Resp){

        //Clean KIDS List
        view?.findViewById<LinearLayout>(R.id.block_kids_list)?.removeAllViews()

        //Inflater
        val inflater = LayoutInflater.from(activity)
        // One params object is shared by every kid row and by the add-new row, giving each child
        // MATCH_PARENT width and height.
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        //Kids List
        if(apiPGDKidsInfo2Resp.data_set_index > 0){
            //Kids List
            apiPGDKidsInfo2Resp.data_set.forEach {
                //Inflate KIDS LAYOUT
                val kidsView = inflater.inflate(R.layout.view_profile_kids_item, null)

                //Name
                kidsView.findViewById<TextView>(R.id.kids_name).text = it.display_name

                //Bind status
                when(it.bind_status.toString()){
                    "0" -> {
                        // Statuses "0" and "20" get identical treatment: the same label and color,
                        // with the device block hidden. Statuses "1" and "10" fill device_info
                        // instead. Any other bind_status matches no branch and leaves the item
                        // layout's defaults.
                        kidsView.findViewById<TextView>(R.id.bind_status).text = "未绑定"
                        kidsView.findViewById<TextView>(R.id.bind_status).setTextColor(Color.parseColor("#F5A200"))

                        kidsView.findViewById<ViewGroup>(R.id.block_bind_device).visibility = View.GONE
                    }
                    "1" ->{
                        kidsView.findViewById<TextView>(R.id.bind_status).text = "绑定中"
                        kidsView.findViewById<TextView>(R.id.bind_status).setTextColor(Color.parseColor("#F5A200"))

                        kidsView.findViewById<TextView>(R.id.device_info).text = it.device_info
                    }
                    "10" -> {
                        kidsView.findViewById<TextView>(R.id.bind_status).text = "已绑定"
                        // Only status "10" uses this second color; the other three statuses share
                        // the first one.
                        kidsView.findViewById<TextView>(R.id.bind_status).setTextColor(Color.parseColor("#00AC8E"))

                        kidsView.findViewById<TextView>(R.id.device_info).text = it.device_info
                    }
                    "20" -> {
                        kidsView.findViewById<TextView>(R.id.bind_status).text = "未绑定"
                        kidsView.findViewById<TextView>(R.id.bind_status).setTextColor(Color.parseColor("#F5A200"))

                        kidsView.findViewById<ViewGroup>(R.id.block_bind_device).visibility = View.GONE
                    }
                }

                //Icon
                if(it.gender.toString() == "0"){
                    // The icon is loaded only when gender's string form is "0"; for any other
                    // value the kid icon keeps whatever the item layout provides.
                    Glide.with(this)
                            .load(it.nick_icon_url.toString())
                            .into(kidsView.findViewById<ImageView>(R.id.kids_icon))
                }

                //Link to kids info page
                kidsView.setOnClickListener{ _ ->
                    val intent = Intent(activity, ActivityKidsInfo::class.java)
                    intent.putExtra("COME_FROM","FRAGMENT_PROFILE")
                    // The listener captures the current data_set element, so each row opens its
                    // own kids_id even though the click happens later.
                    intent.putExtra("KIDS_ID", it.kids_id)
                    startActivity(intent)
                }

                //Add to kids list
                view?.findViewById<LinearLayout>(R.id.block_kids_list)?.addView(kidsView, params)
            }
        }

        //Max COUNT 6
        if(apiPGDKidsInfo2Resp.data_set_index < 6){
            //Add KIDS LAYOUT
            val addNewView = inflater.inflate(R.layout.view_profile_kids_item_addnew, null)

            // The limit checks data_set_index, not data_set's size. With an index of 0, the loop
            // is skipped and only this row shows; with 5, five kid rows come first and this row
            // goes last; with 6 or more, no add-new row is added.
            view?.findViewById<LinearLayout>(R.id.block_kids_list)?.addView(addNewView, params)

            addNewView.setOnClickListener{
                // The account id is read again at click time, so it reflects whatever is stored
                // when the row is tapped.
                val parentAccountId = SharedP.getString(SharedPSetting.ACCOUNT_ID)

                val intent = Intent(activity, ActivityKidsRegister::class.java)
                intent.putExtra("ACCOUNT_ID", parentAccountId)
                // This COME_FROM value is "FROM_FRAGMENT_PROFILE", which differs from the
                // "FRAGMENT_PROFILE" value sent to ActivityKidsInfo above.
                intent.putExtra("COME_FROM", "FROM_FRAGMENT_PROFILE")
                startActivity(intent)
            }
        }
    }
}
