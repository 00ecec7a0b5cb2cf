/*
 * Runs the home screen: a drawer whose header holds navigation entries, an auto-cycling image
 * slider, a wallet balance and a list of games loaded from the server. onCreate binds the views,
 * wires click handlers that mostly start other activities, loads the slider once and reads the
 * saved user from the "MyPrf" preferences. Each onResume and each swipe-to-refresh calls
 * apigetdashboarddata. Its response fills fields such as app_link, share_msg and mobile_no that
 * later clicks read, writes several values back to MyPrf, and may leave for the maintenance or
 * login screen. It also toggles the betting-related views and rebuilds the game list. Both network
 * calls share the one pDialog as their progress indicator, and Back needs two presses within two
 * seconds to leave.
 */
package com.norrovex.deepmatkaofficial

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.HomeRecyclerAdapter
import com.norrovex.deepmatkaofficial.Adapters.SliderAdapter
import com.norrovex.deepmatkaofficial.Models.ResultHome
import com.norrovex.deepmatkaofficial.Models.SliderData
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call

import ss.com.bannerslider.Slider

class MainActivity : AppCompatActivity() {
    lateinit var drawerLayout: DrawerLayout
    lateinit var drawer: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var pDialog: ProgressDialog
    lateinit var imagelist: ArrayList<String>
    lateinit var toolbar: MaterialToolbar
    lateinit var sliderView: SliderView
    lateinit var slider: Slider
    var currentVersion1: Double =0.0
    lateinit var mSwipeRefreshLayout : SwipeRefreshLayout
    var user_minimum_version1: Double =0.0
    var show: Boolean = false
    var userid: String? = ""
    var wallet_amt: String? = ""
    var game_id: String? = ""
    var username: String? = ""
    var rl1: RelativeLayout? =null
    lateinit var lvcallme: ImageView
    lateinit var desawarbtn: TextView
    lateinit var lvwhatsapp: ImageView
    private lateinit var llWithdrawFund: LinearLayout
    internal lateinit var recyclerviewcourse: RecyclerView
    lateinit var tvchangepssword: TextView
    lateinit var tvgamesrates: TextView
    private lateinit var pointskatxt: TextView
    lateinit var tvwithmeth: TextView
    lateinit var logouttxt: TextView
    lateinit var listDialog1: Dialog
    lateinit var tvlogout: TextView
    lateinit var btnstarline: TextView
    lateinit var closetext: TextView
    lateinit var tvrates: TextView
    lateinit var tvbidhistory: TextView
    lateinit var tvnumber: TextView
    lateinit var tvratespp: TextView
    lateinit var tvbalance: TextView

    lateinit var imggamesrates: ImageView
    lateinit var imgwithmeth: ImageView
    lateinit var imgback: ImageView
    lateinit var logoutimg: ImageView

    lateinit var imgRates: ImageView
    lateinit var imgHistory: ImageView
    lateinit var imgPlay: ImageView
    lateinit var tvplay: TextView
    lateinit var tvmyprofile: LinearLayout
    lateinit var winrelay: LinearLayout
    lateinit var tvusername: TextView
    lateinit var tvmobile: TextView
    lateinit var tvshare: TextView
    lateinit var lvstar: LinearLayout
    lateinit var llStarline: LinearLayout
    lateinit var walletimage: LinearLayout
    lateinit var lvequiery: LinearLayout
    lateinit var lvcontactus: LinearLayout
    private lateinit var llAddFund: LinearLayout
    lateinit var walletll: LinearLayout
    lateinit var logoutrelay: RelativeLayout
    lateinit var mainrelay: RelativeLayout
    lateinit var opentext: TextView
    var withdrawstatus: String = ""
    var transferpointstatus: String = ""
    /**
     * Holds betting_status from the dashboard response. The exact string "0" hides the betting
     * controls. It is also passed to every new HomeRecyclerAdapter, by which point getString has
     * already given it a non-null value.
     */
    var rvstatus: String? = ""
    var blockstatus: String? = ""
    private var gamerelay: RelativeLayout? = null
    private var walletrelay: RelativeLayout? = null
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; onBackPressed
     * only leaves the activity while it is true.
     */
    private var doubleBackToExitPressedOnce = false
    /**
     * Mirror of the "countdown" MyPrf key, reloaded on every onResume; it becomes null when the
     * key is missing.
     */
    var countdown: String? = "0"
    lateinit var sliderAdapter: SliderAdapter
    private lateinit var navHeader: View
    var user_current_version: String = ""
    var user_minimum_version: String = ""
    var pop_status: String = ""
    var message: String = ""
    var link: String = ""
    var link_btn_text: String = ""
    var action_type: String = ""
    var action_btn_text: String = ""
    var app_date: String = ""
    var currentVersion: String = ""
    var player_id: String? = ""
    /**
     * Text for the share action; it stays empty until the first successful dashboard response
     * stores the server's share_msg.
     */
    var share_msg: String? = ""
    var app_link: String? = ""
    var account_block_status : String = ""
    var maintainancemsg : String = ""
    var maintainancestatus : String = ""
    /**
     * Starts as the saved "mobileno" preference and is replaced by the dashboard's mobile_no. The
     * chat and call buttons read it at click time, so they use whichever value is current.
     */
    var mobile_no: String? = ""
    /**
     * Game rows for the home list. It is cleared before each dashboard request and refilled from
     * the response's "result" array, and the same instance is handed to every new
     * HomeRecyclerAdapter.
     */
    val homeModel = ArrayList<ResultHome>()
    /**
     * Slider entries appended by apigetsliderimages; the SliderAdapter is built over this list.
     */
    var sliderList : ArrayList<SliderData> = ArrayList()

    /**
     * Binds the views and click handlers, then creates pDialog before apigetsliderimages shows it.
     * The user fields are read from MyPrf last, which is still before onResume starts the
     * dashboard request that sends them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        listDialog1 = Dialog(this)
        drawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        // Drawer entries are looked up inside the navigation header view, while the rest are
        // looked up in the activity layout. An id searched for under the wrong parent is not
        // found.
        navHeader = navigationView.getHeaderView(0)
        walletll = navHeader.findViewById(R.id.walletll)
        recyclerviewcourse = navHeader.findViewById(R.id.recyclerviewcourse)
        tvchangepssword = navHeader.findViewById(R.id.tvchangepssword)
        tvplay = navHeader.findViewById(R.id.tvplay)
        tvrates = navHeader.findViewById(R.id.tvrates)
        tvratespp = navHeader.findViewById(R.id.tvratespp)
        tvshare = navHeader.findViewById(R.id.tvshare)
        tvusername = navHeader.findViewById(R.id.tvusername)
        tvmobile = navHeader.findViewById(R.id.tvmobile)
        tvmyprofile = navHeader.findViewById(R.id.profilell)
        tvbidhistory = navHeader.findViewById(R.id.tvHistory)
        lvcontactus = navHeader.findViewById(R.id.lvcontactus)
        imgRates = navHeader.findViewById(R.id.imgRates)
        imgHistory = navHeader.findViewById(R.id.imgHistory)
        imgPlay = navHeader.findViewById(R.id.imgPlay)
        winrelay = navHeader.findViewById(R.id.winhistoryll)
        imggamesrates = navHeader.findViewById(R.id.imggamesrates)
        tvgamesrates = navHeader.findViewById(R.id.tvgamesrates)
        tvwithmeth = navHeader.findViewById(R.id.tvwithmeth)
        imgwithmeth = navHeader.findViewById(R.id.imgwithmeth)
        logoutimg = navHeader.findViewById(R.id.logoutimage)
        tvlogout = navHeader.findViewById(R.id.tvlogout)
        desawarbtn = findViewById(R.id.desawarbtn)
        tvbalance = findViewById(R.id.tvbalanceee)
        walletimage = findViewById(R.id.walletimage)
        btnstarline = findViewById(R.id.starlinebtn)
        llStarline = findViewById(R.id.llStarlinebtn)
        llAddFund = findViewById(R.id.llAddFund)
        llWithdrawFund = findViewById(R.id.llWithdraw)
        pointskatxt = findViewById(R.id.pointskatext)
        lvwhatsapp = findViewById(R.id.lvwhatsap)
        lvcallme = findViewById(R.id.lvcallme)
        findViewById<View>(R.id.tv1)
        recyclerView = findViewById(R.id.rcvhome)
        mainrelay = findViewById(R.id.mainrelayhome)
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        drawer = findViewById(R.id.drawer)
        // Several entries lead to the same screens: walletimage and tvbalance both open Wallet,
        // llAddFund and pointskatxt both open AddFunds, and tvgamesrates, imggamesrates and
        // tvrates all open Gamerates.
        walletimage.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }
        llAddFund.setOnClickListener {
            val intent = Intent(this, AddFunds::class.java)
            startActivity(intent)
        }
        llWithdrawFund.setOnClickListener {
            val intent = Intent(this, Withdrawfund::class.java)
            startActivity(intent)
        }
        pointskatxt.setOnClickListener {
            val intent = Intent(this, AddFunds::class.java)
            startActivity(intent)
        }
        desawarbtn.setOnClickListener {
            startActivity(Intent(this, Galidesawar::class.java))
        }
        btnstarline.setOnClickListener {
            val intent = Intent(this, starline::class.java)
            startActivity(intent)
        }
        drawer.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }
        winrelay.setOnClickListener {
            val intent = Intent(this, Winninghistory::class.java)
            startActivity(intent)
        }
        tvmyprofile.setOnClickListener() {
            val intent = Intent(this, Profile::class.java)
            startActivity(intent)
        }
        tvgamesrates.setOnClickListener {
            val intent = Intent(this, Gamerates::class.java)
            startActivity(intent)
        }
        imggamesrates.setOnClickListener {
            val intent = Intent(this, Gamerates::class.java)
            startActivity(intent)
        }
        tvbalance.setOnClickListener {
            val intent = Intent(this, Wallet::class.java)
            startActivity(intent)
        }
        // Asks for confirmation in a yes/no dialog. The transparent window background lets the
        // roundalert drawable on the inflated view set the dialog's visible shape.
        tvlogout.setOnClickListener {
            val dialog=  Dialog(this)
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.dialoglogout, null, false)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.background = resources.getDrawable(R.drawable.roundalert)
            dialog.setContentView(dialogView)
            val tvyes = dialog.findViewById<TextView>(R.id.yes)
            val tvno = dialog.findViewById<TextView>(R.id.no)
            dialog.show()
            tvyes.setOnClickListener {
                dialog.dismiss()
                // Only user_id, security and mobile are removed from MyPrf, so other keys written
                // by this class, such as countdown and walletamount, remain. Login is then started
                // and this activity finished, so Back does not return here.
                val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.remove("user_id")
                editor.remove("security")
                editor.remove("mobile")
                editor.apply()
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }
            tvno.setOnClickListener { dialog.dismiss() }
        }
        // Same confirmation dialog and logout steps as tvlogout, attached to the drawer's logout
        // icon.
        logoutimg.setOnClickListener {
            val dialog=  Dialog(this)
            val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialogView = inflater.inflate(R.layout.dialoglogout, null, false)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            dialogView.background = resources.getDrawable(R.drawable.roundalert)
            dialog.setContentView(dialogView)
            val tvyes = dialog.findViewById<TextView>(R.id.yes)
            val tvno = dialog.findViewById<TextView>(R.id.no)
            dialog.show()
            tvyes.setOnClickListener {
                dialog.dismiss()
                val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.remove("user_id")
                editor.remove("security")
                editor.remove("mobile")
                editor.apply()
                val intent = Intent(this, Login::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                finish()
            }
            tvno.setOnClickListener { dialog.dismiss() }
        }
        // The text comes from share_msg, so before the dashboard response arrives the shared text
        // is empty. The send intent is started directly, without a chooser.
        tvshare.setOnClickListener {
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_TEXT, share_msg)
            shareIntent.type = "text/plain"
            startActivity(shareIntent)
        }
        tvratespp.setOnClickListener {
            // The store link comes with the dashboard response; before it there is nothing to open.
            if (app_link.isNullOrEmpty()) return@setOnClickListener
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(app_link)
            startActivity(intent)
        }
        lvcontactus.setOnClickListener() {
            val intent = Intent(this, Contactus::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvrates.setOnClickListener {
            val intent = Intent(this, Gamerates::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        }
        tvchangepssword.setOnClickListener() {
            val intent = Intent(this, Changepasswordinapp::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        tvplay.setOnClickListener { val intent = Intent(this, howtoplay::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        // Bidhistory receives the extra "back" with the value "1".
        tvbidhistory.setOnClickListener() {
            val intent =  Intent(this, Bidhistory::class.java)
            intent.putExtra("back","1")
            startActivity(intent)
            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        }
        // One progress dialog is created here and dismissed at once. From then on, both network
        // calls only show and dismiss this shared instance.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        imagelist = ArrayList()
        sliderView = findViewById(R.id.imageSlider)
        // The slider cycles pages on its own every two seconds with a cube-rotation transition.
        // Its pages arrive later from apigetsliderimages.
        sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION)
        sliderView.autoCycleDirection = 2
        sliderView.scrollTimeInSec = 2
        sliderView.isAutoCycle = true
        sliderView.startAutoCycle()
        // Slider images are requested once per activity creation, unlike the dashboard, which
        // reloads on every onResume.
        apigetsliderimages()
        // The chat URL is built at click time from mobile_no, so after a dashboard response it
        // uses the server's number rather than the saved one.
        lvwhatsapp.setOnClickListener {
            val url = "https://api.whatsapp.com/send?phone=" + mobile_no
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
        // The swipe spinner is turned off right away, so progress during the reload shows through
        // pDialog instead. The response handler turns the spinner off again.
        mSwipeRefreshLayout.setOnRefreshListener {
            apigetdashboarddata()
            mSwipeRefreshLayout.isRefreshing =false// stop the refreshing indicator
        }
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(this@MainActivity)
        // getString with a null default leaves each field null when its key is missing. userid and
        // player_id are sent as they are in the dashboard request.
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        mobile_no = sharedPreferences.getString("mobileno", null)
        username = sharedPreferences.getString("user_name", null)
        player_id = sharedPreferences.getString("player_id", null)
        tvusername.text = username
        tvmobile.text = mobile_no
        Log.e("player_id","player_id" +player_id)
        // Opens the dialer with mobile_no prefilled through a tel: URI. ACTION_DIAL only fills in
        // the number and places no call.
        lvcallme.setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + mobile_no))
            startActivity(intent)
        }
    }

    /**
     * countdown is reloaded before the request so that the response handler compares against the
     * currently stored value. The clear after super.onResume runs before the enqueued callback can
     * fire, so it does not remove rows that the response adds.
     */
    override fun onResume() {
        val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        countdown = sharedPreferences.getString("countdown", null)
        apigetdashboarddata()
        super.onResume()
        homeModel.clear()
    }

    /**
     * Fetches slider entries with only the app key in the request body. An HTTP success still
     * needs the body's "status" to be "true"; otherwise the server's "msg" is shown in a Snackbar.
     * Each entry's slider_image goes into imagelist and, together with image_id, into sliderList.
     * A new SliderAdapter over sliderList is then set on the slider. Every outcome, including no
     * network, dismisses pDialog.
     */
    fun apigetsliderimages() {
        Log.d("slider image", "slider api call: "+imagelist)
        imagelist.clear()
        if(AppUtils.isNetworkAvalilable(this)){
        pDialog.show()
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", AppUtils.apiKey)
        Log.e("internalObject", "res     $internalObject")
        // Retrofit's enqueue runs the request off the main thread and delivers the callbacks on
        // the main thread, so the handlers can touch views directly.
        AppUtils.service.apigetsliderimages(internalObject)
            .enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: retrofit2.Response<JsonObject>)
                {
                    if (response.isSuccessful) {
                        // Gson's JsonObject is turned into text and parsed again with org.json,
                        // whose getString and getJSONArray throw if a key is missing.
                        val res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        val status = jsonObject.getString("status")
                        if (status == "true") {
                            pDialog.dismiss()
                            val sliderdata = jsonObject.getJSONArray("sliderdata")
                            for (i in 0 until sliderdata.length()) {
                                val nameObj = sliderdata.getJSONObject(i)
                                imagelist.add(nameObj.getString("slider_image"))
                                val image_id = nameObj.getString("image_id")
                                val slider_image = nameObj.getString("slider_image")
                                val modelInfo= SliderData(image_id,slider_image)
                                sliderList.add(modelInfo)

                            }
                            // A fresh adapter is made on every successful call instead of updating
                            // the previous one. notifyDataSetChanged after setSliderAdapter
                            // redraws the slider with the full list.
                            sliderAdapter = SliderAdapter(applicationContext, sliderList)
                            sliderView.setSliderAdapter(sliderAdapter)
                            sliderAdapter.notifyDataSetChanged()

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay,jsonObject.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }
                    }
                    else {
                        // For HTTP errors, code 500 gets its own message and every other non-2xx
                        // code gets the generic one.
                        pDialog.dismiss()
                        if(response.code() == 500) {
                            Toast.makeText(this@MainActivity,"Internal server error",Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(this@MainActivity,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show();
                        }
                    } }
                // Network or conversion failures end up here and show the throwable's message.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@MainActivity,t.message,Toast.LENGTH_SHORT).show();
                }
            })}
        else{
            pDialog.dismiss()
            Snackbar.make(mainrelay,"No Internet Connection",Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun setupViews() {

    }
    /**
     * Loads the home dashboard for userid and player_id. A successful response is handled in this
     * order: store its fields and show the balance, save some of them to MyPrf, leave for
     * maintenance if flagged, log out if blocked, and set the betting visibility. Only then is
     * "status" checked for the version fields and the game list. So a response whose status is not
     * "true" still updates the balance, the preferences and the visibility.
     */
    fun apigetdashboarddata()
    {
        // Emptying the list and notifying first removes old rows from the screen while the request
        // runs. On the first call no adapter is set yet, and the safe call skips the notify.
        homeModel.clear()
        recyclerView.adapter?.notifyDataSetChanged()
        if(AppUtils.isNetworkAvalilable(this)){
        pDialog.show()
        val internalObject = JsonObject()
        internalObject.addProperty("app_key", AppUtils.apiKey)
        // Gson stores a null userid or player_id as a JSON null in the request body.
        internalObject.addProperty("user_id", userid)
        internalObject.addProperty("player_id",player_id)
        AppUtils.service.apigetdashboarddata(internalObject)
            .enqueue(object : retrofit2.Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: retrofit2.Response<JsonObject>) {
                    if (response.isSuccessful) {
                        Log.e("poo",response.toString())
                        pDialog.dismiss()
                        val res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        Log.e("ttttt", jsonObject.toString())
                        // Every key read here must be present, because getString throws otherwise.
                        // The values are kept in fields for the click handlers and for the checks
                        // below.
                        app_link = jsonObject.getString("app_link")
                        share_msg = jsonObject.getString("share_msg")
                        wallet_amt = jsonObject.getString("wallet_amt")
                        mobile_no = jsonObject.getString("mobile_no")
                        rvstatus = jsonObject.getString("betting_status")
                        account_block_status = jsonObject.getString("account_block_status")
                        maintainancemsg = jsonObject.getString("app_maintainence_msg")
                        maintainancestatus = jsonObject.getString("maintainence_msg_status")
                        withdrawstatus = jsonObject.getString("withdraw_status")
                        transferpointstatus = jsonObject.getString("transfer_point_status")
                        tvbalance.text = wallet_amt
                        Log.e("statusofrv", transferpointstatus)
                        // The values are copied under MyPrf keys whose names differ from the
                        // fields: for example, mobile_no is saved as "whatappnumber" and
                        // wallet_amt as "walletamount". The commit after apply writes them
                        // synchronously.
                        val sharedPreference =
                            getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                        val editor = sharedPreference.edit()
                        editor.putString("withdrawstatus", withdrawstatus)
                        editor.putString("transferpointstatus", transferpointstatus)
                        editor.putString("walletamount", wallet_amt)
                        editor.putString("whatappnumber", mobile_no)
                        editor.putString("maintenancemsg", maintainancemsg)
                        editor.apply()
                        editor.commit()
                        Log.e("withdrawstatus", withdrawstatus)
                        if(maintainancestatus == "1")
                        {
                             // The rest of this response (block check, visibility, game list)
                             // is skipped for the finishing activity.
                             val intent = Intent(this@MainActivity,Maintainancescreen::class.java)
                            startActivity(intent)
                            finish()
                            return
                        }
                        // Reached only outside maintenance. "0" clears the same three keys as the
                        // manual logout and returns to Login.
                        if(account_block_status == "0")
                        {
                            val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
                            val editor = sharedPreferences.edit()
                            editor.remove("user_id")
                            editor.remove("security")
                            editor.remove("mobile")
                            editor.apply()
                            val intent = Intent(this@MainActivity, Login::class.java)
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            finish()
                        }
                        // Only the exact string "0" hides the betting controls in the drawer and
                        // the main layout. Any other value, including an empty one, shows them.
                        if (rvstatus == "0") {
                            pointskatxt.visibility = View.GONE
                            llWithdrawFund.visibility = View.GONE
                            llAddFund.visibility = View.GONE
                            btnstarline.visibility = View.GONE
                            llStarline.visibility = View.GONE
                            desawarbtn.visibility = View.GONE
                            walletll.visibility = View.GONE
                            tvwithmeth.visibility = View.GONE
                            imggamesrates.visibility = View.GONE
                            tvgamesrates.visibility = View.GONE
                            imgwithmeth.visibility = View.GONE
                            winrelay.visibility = View.GONE
                            tvplay.visibility = View.GONE
                            tvrates.visibility = View.GONE
                            tvbidhistory.visibility = View.GONE
                            imgRates.visibility = View.GONE
                            imgHistory.visibility = View.GONE
                            imgPlay.visibility = View.GONE
                            walletimage.visibility = View.GONE
                            winrelay.visibility = View.GONE
                        } else {
                            // Each time the controls are shown, the bounce2 animation is attached
                            // to the starline and desawar buttons and the walletll click handler
                            // is set. Both steps run again on every reload.
                            btnstarline.animation = (AnimationUtils.loadAnimation(this@MainActivity, R.anim.bounce2))
                            desawarbtn.animation = (AnimationUtils.loadAnimation(this@MainActivity, R.anim.bounce2))
                            pointskatxt.visibility = View.VISIBLE
                            llWithdrawFund.visibility = View.VISIBLE
                            llAddFund.visibility = View.VISIBLE
                            desawarbtn.visibility = View.VISIBLE
                            btnstarline.visibility = View.VISIBLE
                            llStarline.visibility = View.VISIBLE
                            walletimage.visibility = View.VISIBLE
                            winrelay.visibility = View.VISIBLE
                            walletll.visibility = View.VISIBLE
                            walletll.visibility = View.VISIBLE
                            tvbidhistory.visibility = View.VISIBLE
                            imgHistory.visibility = View.VISIBLE
                            imgPlay.visibility = View.VISIBLE
                            tvplay.visibility = View.VISIBLE
                            tvgamesrates.visibility = View.VISIBLE
                            imggamesrates.visibility = View.VISIBLE
                            tvrates.visibility = View.VISIBLE
                            imgRates.visibility = View.VISIBLE
                            tvwithmeth.visibility = View.VISIBLE
                            imgwithmeth.visibility = View.VISIBLE
                            walletll.setOnClickListener {
                                startActivity(Intent(this@MainActivity, Wallet::class.java))
                            }
                        }
                      Log.e("message",wallet_amt.toString())
                        // Ends the swipe indicator for reloads that started from a swipe; pDialog
                        // was already dismissed above.
                        mSwipeRefreshLayout.isRefreshing =false// stop the refreshing indicator
                        pDialog.dismiss()
                        // Checked only after the visibility work, so the version fields and the
                        // game list depend on it, while the balance and the preferences do not.
                        val status = jsonObject.getString("status")
                        if (status == "true") {
                            user_current_version = jsonObject.getString("user_current_version")
                            user_minimum_version = jsonObject.getString("user_minimum_version")
                            pop_status = jsonObject.getString("pop_status")
                            message = jsonObject.getString("message")
                            link = jsonObject.getString("link")
                            link_btn_text = jsonObject.getString("link_btn_text")
                            action_type = jsonObject.getString("action_type")
                            action_btn_text = jsonObject.getString("action_btn_text")
                            app_date = jsonObject.getString("app_date")
                            // The first successful response while the stored key holds "0" flips
                            // it to "1" in MyPrf and in memory, so later resumes skip this block.
                            // A missing key leaves countdown null, which is not "0", so nothing is
                            // written in that case.
                            if (countdown == "0") {
                                 val sharedPreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                                 val editor = sharedPreferences.edit()
                                 editor.putString("countdown", "1")
                                 editor.apply()
                                 editor.commit()
                                 countdown ="1"
                            }
                            // Each array element becomes one ResultHome, in array order. Every
                            // listed key must be present, and msg_status and time_srt must convert
                            // to int, or getString and getInt throw.
                            val resultJson = jsonObject.getJSONArray("result")
                            // Each response replaces the list, so overlapping loads do not add up.
                            homeModel.clear()
                            for (i in 0 until resultJson.length())
                            {
                                // This jsonObject shadows the response object inside the loop, so
                                // every read in the loop comes from the game entry.
                                val jsonObject = resultJson.getJSONObject(i)
                                val close_result = jsonObject.getString("close_result")
                                val close_time = jsonObject.getString("close_time")
                                val game_id = jsonObject.getString("game_id")
                                val game_name = jsonObject.getString("game_name")
                                val game_name_hindi = jsonObject.getString("game_name_hindi")
                                val game_name_letter = jsonObject.getString("game_name_letter")
                                val msg = jsonObject.getString("msg")
                                val msg_status = jsonObject.getInt("msg_status")
                                val open_result = jsonObject.getString("open_result")
                                val open_time = jsonObject.getString("open_time")
                                val open_time_sort = jsonObject.getString("open_time_sort")
                                val time_srt = jsonObject.getInt("time_srt")
                                val web_chart_url = jsonObject.getString("web_chart_url")
                                homeModel.add(
                                    ResultHome(
                                        close_result, close_time, game_id, game_name, game_name_hindi,
                                        game_name_letter, msg, msg_status, open_result, open_time,
                                        open_time_sort, time_srt, web_chart_url
                                    )
                                )

                            }
                             // A new adapter is built for each response over the shared homeModel,
                             // with rvstatus passed along.
                             val adapter = HomeRecyclerAdapter(this@MainActivity,homeModel,rvstatus!!)
                            // An empty "result" array still attaches the adapter, which leaves the
                            // list blank.
                            if (homeModel.isEmpty())
                            {
                                homeModel.clear();
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.adapter = adapter
                            adapter.setItemClickListener(object : HomeRecyclerAdapter.ItemClickListener {
                                override fun onItemClick(view: View?, category_id: String?, gamename: String?) {
                                }
                            })
                        } else {
                            // When status is not "true", the server's "msg" is shown in a toast
                            // and the list stays as cleared before the request.
                            Toast.makeText(this@MainActivity,jsonObject.getString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        // The same HTTP error handling as in the slider call: code 500 gets its
                        // own message and any other code the generic one.
                        if(response.code() == 500) {
                                pDialog.dismiss()
                                Toast.makeText(this@MainActivity,"Internal server error",Toast.LENGTH_SHORT).show();
                            }else{
                                pDialog.dismiss()
                                Toast.makeText(this@MainActivity,"Server has encountered a problem and needs to close. We are sorry for the inconvenience.",Toast.LENGTH_SHORT).show();
                            }
                        }
                }
                // Failures show the throwable's message, and the list stays empty because it was
                // cleared before the request.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@MainActivity,t.message,Toast.LENGTH_SHORT).show();
                }
            })}
        else{
            // Without a network no request is made. homeModel was already cleared and notified
            // above, so the list shows empty.
            pDialog.dismiss()
            Toast.makeText(this,"No Internet Connection",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Example: a press at 0 ms sets the flag and posts a reset for 2000 ms; a press at 1500 ms
     * finds the flag true and exits through super.onBackPressed; a press at 2500 ms finds it reset
     * and shows the toast again. The delayed reset is posted only after a first press, because the
     * exit branch returns before reaching it.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            return
        }
        else{
            this.doubleBackToExitPressedOnce = true
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show()
        }
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }
}
