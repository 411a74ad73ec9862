/*
 * Shows one child's location track for one day as a tappable list beside an AMap 2D map. onStart
 * reads the bound id and the day to query. onResume hides the page behind a spinner and asks the
 * view model for the track, and a successful response rebuilds the list rows and centres the map
 * on the first entry. Tapping a row moves the marker to that entry and recolours rows, using row
 * ids computed from the index together with the shared lastPos and curPos. The MapView lifecycle
 * calls are forwarded from the activity's own.
 */
package com.prisavan.nextcare.parents.ui.index

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.Circle
import com.amap.api.maps2d.model.CircleOptions
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.prisavan.nextcare.parents.R
import com.prisavan.nextcare.parents.base.ActivityVMBase
import com.prisavan.nextcare.parents.base.ViewModelBase
import com.prisavan.nextcare.parents.biz.account.AccountBiz
import com.prisavan.nextcare.parents.data.api.request.ApiCDReq
import com.prisavan.nextcare.parents.data.api.request.ApiCDReqParms
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsTrackDSResp
import com.prisavan.nextcare.parents.data.api.response.dashboard.ApiCDKidsTrackResp
import com.prisavan.nextcare.parents.data.local.simplefile.SharedP
import com.prisavan.nextcare.parents.data.local.simplefile.SharedPSetting
import com.prisavan.nextcare.parents.data.viewmodel.ICommonResponseCallback
import com.prisavan.nextcare.parents.data.viewmodel.IndexViewModel
import com.prisavan.nextcare.parents.helper.Logger
import com.prisavan.nextcare.parents.helper.Utility
import com.victor.loading.rotate.RotateLoading
import java.text.SimpleDateFormat
import org.koin.androidx.viewmodel.ext.android.viewModel

class ActivityKLList : ActivityVMBase() {

    private val logTag = "ACTIVITY_KL_LIST"

    //viewModel
    private val vmIndex: IndexViewModel by viewModel()
    override fun getChildViewModel(): ViewModelBase = vmIndex

    /**
     * Each generated view's id is its base plus the row index, so row 5 gets 1005, its time text
     * 2005 and its place text 3005; the three ranges stay apart while there are fewer than 1000
     * rows.
     */
    private val blockBaseId = 1000
    private val txtTimeBaseId = 2000
    private val txtPlaceBaseId = 3000

    /**
     * Holds the entries of the last response whose data_set_index was positive; other responses
     * leave it unchanged.
     */
    private var cdKidsTrack = ArrayList<ApiCDKidsTrackDSResp>()

    private var mapView : MapView? = null
    private var blockKidsLocation: LinearLayout? = null

    /**
     * Read once from mapView in initMap; the map methods below dereference it with !!, so they
     * depend on onCreate having run first.
     */
    private var aMap: AMap? = null
    private var mapCircle: Circle? = null
    private var mapMarker: Marker? = null
    private var mapDisplay: Boolean = false

    private var curBindId = ""
    private var dashboardDay = ""

    /**
     * lastPos is the row whose highlight is to be cleared and curPos the row to highlight; both
     * are set back to 0 on each reload.
     */
    private var lastPos = 0
    private var curPos = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard_kids_location_list)

        findViewById<TextView>(R.id.txt_navigation_title).text = "孩子足迹"
        findViewById<ImageView>(R.id.image_navigation_back).setOnClickListener { finish() }

        mapView = findViewById(R.id.map_kids_location)
        // initMap reads mapView.map, so the view must be found and given onCreate before it runs.
        mapView?.onCreate(savedInstanceState)
        initMap()

        blockKidsLocation = findViewById(R.id.block_kids_location)
    }

    override fun onStart() {
        super.onStart()
        setEnv()
    }

    private fun setEnv() {
        // Runs on every onStart, before onResume sends the request, so a changed binding or a new
        // day is picked up on return to the page.
        curBindId = SharedP.getString(SharedPSetting.CUR_BIND_ID)
        // For the TEST_STORE account status a fixed day is queried; otherwise today is formatted
        // as yyyy-MM-dd.
        dashboardDay = if (AccountBiz.getAccountStatus() == "TEST_STORE") {
            "2021-11-19"
        } else {
            SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        }
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on every resume. The main block stays hidden behind the
        // spinner until onComplete or onError runs.
        findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.GONE
        findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.VISIBLE
        findViewById<RotateLoading>(R.id.rotate_loading).start()
        mapView!!.onResume()
        setPage()
    }

    override fun onPause() {
        super.onPause()
        mapView!!.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView!!.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView!!.onDestroy()
    }

    private fun setPage() {
        // The request carries the bound id, the query type KIDS.TRACK and the day.
        vmIndex.cdKidsTrack(ApiCDReq(curBindId, "KIDS.TRACK", ApiCDReqParms(dashboardDay)), object : ICommonResponseCallback<ApiCDKidsTrackResp> {
            override fun onComplete(apiResp: ApiCDKidsTrackResp) {
                Logger.printLine(logTag, "==API_CD_KIDS.TRACK_RESPONSE COMPLETE:$apiResp")
                // Only a positive data_set_index replaces the list and moves the map; otherwise
                // the earlier rows and map stay as they were.
                if (apiResp.data_set_index > 0) {
                    cdKidsTrack.clear()
                    cdKidsTrack.addAll(apiResp.data_set)
                    // Old rows are removed first, so each computed id appears only once when
                    // highlightItem looks it up.
                    blockKidsLocation?.removeAllViews()
                    for ((index, resp) in cdKidsTrack.withIndex()) {
                        blockKidsLocation?.addView(buildItem(resp, index))
                    }
                    // With both at 0, setMapCurrentLocation(…, 0) leaves them unchanged, and
                    // highlightItem resets row 0 and then highlights it, so the first row ends
                    // bold.
                    lastPos = 0
                    curPos = 0
                    setMapCurrentLocation(cdKidsTrack[curPos], curPos)
                }
                // Both callbacks reveal the page and stop the spinner in the same way, so a failed
                // request still leaves the page usable.
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
            override fun onError(errorMessage: String) {
                Logger.printLine(logTag, "==API_CD_KIDS.TRACK_RESPONSE ERROR:${errorMessage}")
                findViewById<LinearLayout>(R.id.block_main_ui).visibility = View.VISIBLE
                findViewById<RotateLoading>(R.id.rotate_loading).visibility = View.GONE
                findViewById<RotateLoading>(R.id.rotate_loading).stop()
            }
        })
    }

    /**
     * Builds a 40dp-high horizontal row with a 50dp time column and a place column that fills the
     * rest. The click listener keeps this entry and its index.
     */
    private fun buildItem(itemData: ApiCDKidsTrackDSResp, pos : Int) : ViewGroup {
        val viewLayout = LinearLayout(this)
        viewLayout.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            Utility.dp2px(this, 40f)
        )
        viewLayout.orientation = LinearLayout.HORIZONTAL
        viewLayout.id = blockBaseId + pos
        viewLayout.setOnClickListener {
            setMapCurrentLocation(itemData, pos)
        }

        val txtTime = TextView(this)
        txtTime.layoutParams = LinearLayout.LayoutParams(
            Utility.dp2px(this, 50f),
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        txtTime.text = itemData.event_time
        txtTime.setTextColor(Color.parseColor("#999999"))
        txtTime.textSize = 14f
        txtTime.id = txtTimeBaseId + pos
        viewLayout.addView(txtTime)

        val txtPlace = TextView(this)
        txtPlace.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        txtPlace.text = itemData.location_show
        txtPlace.setTextColor(Color.parseColor("#333333"))
        txtPlace.textSize = 14f
        txtPlace.id = txtPlaceBaseId + pos
        viewLayout.addView(txtPlace)

        return viewLayout
    }

    /**
     * Resets the lastPos row to grey and normal, then sets the curPos row to green and bold.
     * Because the reset comes first, the row stays highlighted when lastPos equals curPos. Rows
     * are found through their computed ids.
     */
    private fun highlightItem(itemData: ApiCDKidsTrackDSResp) {
        val txtTimeLast = findViewById<TextView>(txtTimeBaseId + lastPos)
        txtTimeLast.setTextColor(Color.parseColor("#999999"))
        txtTimeLast.setTypeface(null, Typeface.NORMAL)
        val txtPlaceLast = findViewById<TextView>(txtPlaceBaseId + lastPos)
        txtPlaceLast.setTextColor(Color.parseColor("#333333"))
        txtPlaceLast.setTypeface(null, Typeface.NORMAL)
        val txtTimeCur = findViewById<TextView>(txtTimeBaseId + curPos)
        txtTimeCur.setTextColor(Color.parseColor("#00AC8E"))
        txtTimeCur.setTypeface(null, Typeface.BOLD)
        val txtPlaceCur = findViewById<TextView>(txtPlaceBaseId + curPos)
        txtPlaceCur.setTextColor(Color.parseColor("#00AC8E"))
        txtPlaceCur.setTypeface(null, Typeface.BOLD)
    }

    private fun initMap() {
        // Guarded, so the map is fetched and the listener is registered only once.
        if (aMap == null) {
            aMap = mapView?.map
            setUpMap()
        }
    }

    /**
     * 设置地图监听事件
     */
    private fun setUpMap() {
        aMap?.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {

            }
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {

            }
        })
    }

    private fun setMapCurrentLocation(kidsLocation: ApiCDKidsTrackDSResp, pos : Int) {
        val latlng = LatLng(kidsLocation.location_lant.toDouble(), kidsLocation.location_long.toDouble())
        val txtLocation = kidsLocation.location_desc
        aMap!!.clear()
        aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 14F))
        aMap!!.invalidate()
        addMapMarker(kidsLocation)
        // mapMarker was just set by addMapMarker. Its title is the entry's location_desc, shown in
        // the info window.
        mapMarker!!.let {
            it.position = latlng
            it.title = txtLocation
            it.showInfoWindow()
        }
        // Tapping row 5 while curPos is 2 gives lastPos 2 and curPos 5. Tapping row 5 again keeps
        // both values, so row 2 is reset again and row 5 stays highlighted.
        if (pos != curPos) {
            lastPos = curPos
            curPos = pos
        }
        highlightItem(kidsLocation)
    }

    //添加 Marker
    private fun addMapMarker(kidsLocation: ApiCDKidsTrackDSResp) {
        val lat = kidsLocation.location_lant.toDouble()
        val lng = kidsLocation.location_long.toDouble()

        val latlng = LatLng(lat, lng)
        val bm = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.geo))
        // An anchor of 0.5, 0.5 centres the icon on the point.
        val opt : MarkerOptions = MarkerOptions().icon(bm).anchor(0.5F, 0.5F)
        opt.position(latlng)

        // Keeps only the newest marker. Earlier ones were already removed by clear() in
        // setMapCurrentLocation.
        mapMarker = aMap!!.addMarker(opt)
    }

    //添加 Circle
    private fun addMapCircle(location: LatLng, radius: Double) {
        // Draws a circle of the given radius in metres with a faint fill (alpha 10) and a stronger
        // outline (alpha 180). The circle is kept in mapCircle and removed by the next clear().
        val circleOptions = CircleOptions()
        circleOptions.strokeWidth(0.5f)
        circleOptions.fillColor(Color.argb(10, 0, 0, 180))
        circleOptions.strokeColor(Color.argb(180, 3, 145, 255))
        circleOptions.center(location)
        circleOptions.radius(radius)
        mapCircle = aMap!!.addCircle(circleOptions)
    }

}
