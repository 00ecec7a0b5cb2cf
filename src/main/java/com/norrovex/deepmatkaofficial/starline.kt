/*
 * Shows the starline screen: onCreate binds the views, reads the saved user id, then starts two
 * Retrofit requests, one for the payout rates and one for the game list with its chart URL. Each
 * request method checks connectivity, shows the shared progress dialog, posts a JsonObject
 * carrying the app key and, in its callback, dismisses the dialog and either fills views or shows
 * a Snackbar or Toast. The game list is parsed into Resultstarline rows held in starlineModel and
 * handed to starlineAdapter for the RecyclerView. apicheckgamesactiveinactive asks the server
 * whether one game is open and, if so, opens starlinegames with its title and id. The bid and win
 * history buttons open their own activities directly.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.starlineAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.Resultstarline

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The lateinit views below are all bound in onCreate, so no request method may run before
 * setContentView and the findViewById calls have completed.
 */
class starline : AppCompatActivity() {

    lateinit var tvsinglevalue: TextView
    lateinit var tvsinglepana: TextView
    lateinit var tvdoublepana: TextView
    lateinit var tvtriplepana: TextView
    lateinit var mainrelay: RelativeLayout
    lateinit var bidbutton: AppCompatButton
    lateinit var winbtn: AppCompatButton
    lateinit var chartbtn: AppCompatButton
    lateinit var imgback: ImageView
    var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    var rvstatus: String? = ""
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Stays empty until the game list response arrives; the chart button reads it only when
     * tapped, so it sends whatever value was stored last.
     */
    var charturl: String? = ""
    /**
     * Rows parsed by apigetgames; the same list instance is handed to starlineAdapter, so the
     * adapter shows exactly what was appended here.
     */
    val starlineModel = ArrayList<Resultstarline>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starline)

        chartbtn = findViewById(R.id.gamechartbtn)
        winbtn = findViewById(R.id.winhistorybtn)
        bidbutton = findViewById(R.id.bidhistoryrelay)
        imgback = findViewById(R.id.imgback)
        mainrelay = findViewById(R.id.mainrelaystarline)
        tvsinglevalue = findViewById(R.id.tvsinglevalue)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        mSwipeRefreshLayout.isRefreshing = false
        recyclerView = findViewById(R.id.rcvtransaction)
        // user_id is null if the key was never saved, because null is the default passed to
        // getString.
        val prf: SharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = prf.getString("user_id", null)

        // This one dialog is shared by all three request methods: each calls show() before
        // enqueueing and dismiss() on every outcome.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        // The rates and games requests are both enqueued here without waiting for each other, so
        // their responses can arrive in either order.
        apigamerates()

        // The refresh gesture only hides the spinner again; no request is sent from this listener.
        mSwipeRefreshLayout.setOnRefreshListener(OnRefreshListener {
            mSwipeRefreshLayout.isRefreshing = false
        })

        // The chart button gets its click listener only inside this request's success branch, so
        // until the response arrives a tap on it does nothing.
        apigetgames()

        imgback.setOnClickListener { v ->
            onBackPressed()
        }

        bidbutton.setOnClickListener { v ->
            val intent: Intent = Intent(this, starlinebidhistory::class.java)
            startActivity(intent)
        }

        winbtn.setOnClickListener { v ->
            val intent: Intent = Intent(this, starlinewinhistory::class.java)
            startActivity(intent)
        }

        // The layout manager and divider are set after the requests are enqueued, which still
        // works because the adapter is only attached later in the main-thread callback.
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Fills the four rate TextViews, each as "val_1 - val_2"; for example values 10 and 95 show as
     * "10 - 95".
     */
    fun apigamerates() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            // Retrofit on Android delivers these callbacks on the main thread, which is why the
            // views can be changed directly inside them.
            AppUtils.getService().apigetrates(internalObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and reparsed with org.json;
                        // getString and getJSONArray throw JSONException if a key is absent.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // status is compared as the string "true"; any other value, such as
                        // "false", shows the server's msg in a Snackbar and leaves the rate texts
                        // as they were.
                        if (!jsonObject.getString("status").equals("true")) {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        } else {
                            val resultjsonArray = jsonObject.getJSONArray("game_rates")
                            // Every pass overwrites the same four views, so with two rate objects
                            // the second one's values are what remain on screen; an empty array
                            // changes nothing.
                            for (i in 0 until resultjsonArray.length()) {
                                val rateobj = resultjsonArray.getJSONObject(i)
                                tvsinglevalue.text = rateobj.getString("single_digit_val_1") +
                                        " - " + rateobj.getString("single_digit_val_2")
                                tvsinglepana.text = rateobj.getString("single_pana_val_1") + " - " +
                                        rateobj.getString("single_pana_val_2")
                                tvdoublepana.text = rateobj.getString("double_pana_val_1") + " - " +
                                        rateobj.getString("double_pana_val_2")
                                tvtriplepana.text = rateobj.getString("tripple_pana_val_1") +
                                        " - " + rateobj.getString("tripple_pana_val_2")
                            }
                        }
                    } else if (response.code() == 500) {
                        // A 500 gets its own message; every other non-2xx code falls to the
                        // generic message below.
                        pDialog.dismiss()
                        Toast.makeText(this@starline, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        pDialog.dismiss()
                        Toast.makeText(this@starline,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT).show()
                    }
                }

                // Covers transport errors such as timeouts or no route; t.message can be null, in
                // which case the Toast shows no text.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@starline, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path, so this dismiss is harmless.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike the rates call, this response is not checked for a status field; it reads
     * web_starline_chart_url and result directly.
     */
    private fun apigetgames() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            AppUtils.getService().apigetgames(internalObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()

                        charturl = jsonObject.getString("web_starline_chart_url")
                        Log.e("starline", charturl.toString())

                        // Replaces any earlier listener, and because the lambda reads the charturl
                        // field at tap time the latest stored URL is passed as the
                        // charturlstarline extra.
                        chartbtn.setOnClickListener { view ->
                            val intent: Intent = Intent(this@starline, webviewstarline::class.java)
                            intent.putExtra("charturlstarline", charturl)
                            startActivity(intent)
                        }

                        // Each object must carry all ten keys, with msg_status readable as an int;
                        // one missing key throws and stops the loop before the adapter is set.
                        val resultjsonArray = jsonObject.getJSONArray("result")
                        for (i in 0 until resultjsonArray.length()) {
                            val resultobj = resultjsonArray.getJSONObject(i)
                            val closeResult: String = resultobj.getString("close_result")
                            val closeTime: String = resultobj.getString("close_time")
                            val gameId: String = resultobj.getString("game_id")
                            val gameName: String = resultobj.getString("game_name")
                            val gameNameHindi: String = resultobj.getString("game_name_hindi")
                            val msg: String = resultobj.getString("msg")
                            val msgStatus: Int = resultobj.getInt("msg_status")
                            val openResult: String = resultobj.getString("open_result")
                            val openTime: String = resultobj.getString("open_time")
                            val openTimeSort: String = resultobj.getString("open_time_sort")

                            // Arguments follow the Resultstarline constructor order, so adding or
                            // reordering a field there means changing this call too.
                            starlineModel.add(Resultstarline(closeResult, closeTime, gameId, gameName,
                                gameNameHindi, msg, msgStatus, openResult, openTime, openTimeSort))
                        }
                        // A new adapter is created for each successful response and replaces
                        // whatever adapter the RecyclerView had before.
                        val MyAdapter = starlineAdapter(this@starline, starlineModel)
                        recyclerView.adapter = MyAdapter
                    } else if (response.code() == 500) {
                        pDialog.dismiss()
                        Toast.makeText(this@starline, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        pDialog.dismiss()
                        Toast.makeText(this@starline,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@starline, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * iconid is sent as game_id and passed on as the id extra; title is only forwarded to the next
     * screen and never sent to the server.
     */
    fun apicheckgamesactiveinactive(iconid: String, title: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            // Both properties go in one JsonObject body, so the request carries the app key and
            // the game id together.
            internalObject.addProperty("game_id", iconid)
            // The request body carries the app key, so only the game id is logged
            Log.e("internalObject", "game_id: " + iconid)

            AppUtils.getService().apicheckgamesactiveinactive(internalObject).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // The loop starts starlinegames once for each entry whose game_status is
                        // "1": one such entry opens one screen, two would open two, and none opens
                        // nothing and shows no message.
                        val jsonarray = jsonObject.getJSONArray("result")
                        for (i in 0 until jsonarray.length()) {
                            val obj = jsonarray.getJSONObject(i)
                            val game_status = obj.getString("game_status")
                            Log.e("game_status", "       " + game_status)
                            // This is a string comparison, so a numeric 1 in the JSON still
                            // matches because getString converts it, while "0" or any other value
                            // is skipped.
                            if (game_status == "1") {
                                val intent: Intent = Intent(this@starline, starlinegames::class.java)
                                intent.putExtra("title", title)
                                intent.putExtra("id", iconid)
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }
                        }
                    } else if (response.code() == 500) {
                        pDialog.dismiss()
                        Toast.makeText(this@starline, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        pDialog.dismiss()
                        Toast.makeText(this@starline,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@starline, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Same offline handling as the other two request methods: the Snackbar is anchored to
            // mainrelay and no request is sent.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
