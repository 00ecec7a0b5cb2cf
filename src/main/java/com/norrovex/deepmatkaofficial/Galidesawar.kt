/*
 * Shows a game screen that loads payout rates and a list of games from two server requests, and
 * links to chart, bid-history and win-history screens. onCreate binds the views, reads the stored
 * user id and enqueues both requests, which share one progress dialog that each of their callbacks
 * dismisses. The rates reply fills three text views with value ranges. The games reply stores the
 * chart URL and refills the shared list that the recycler view shows. Pull-to-refresh reruns only
 * the games request.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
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

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.DisawarAdapter
import com.norrovex.deepmatkaofficial.Models.ResultGalidesawar
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Galidesawar : AppCompatActivity() {
    lateinit var bidbutton: AppCompatButton

    lateinit var imgback:ImageView
    lateinit var  recyclerView: RecyclerView

    /**
     * Read from the "MyPrf" preferences in onCreate; it is null when no "user_id" has been stored.
     */
    var userid: String? = ""
    var rvstatus: String? = ""
    lateinit var mainrelay: RelativeLayout
    /**
     * Both requests use this one dialog, so whichever answers first dismisses it, even if the
     * other is still pending.
     */
    lateinit var pDialog: ProgressDialog
    private lateinit var chartbtn: AppCompatButton


    /**
     * One list object serves every load: it is cleared and refilled in place, then wrapped in a
     * new adapter each time.
     */
    val disawarModel: ArrayList<ResultGalidesawar> = arrayListOf()
    lateinit var winbtn: AppCompatButton

    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
     lateinit var tvsinglevalue:TextView
     lateinit var tvsinglepana:TextView
     lateinit var tvdoublepana:TextView
     lateinit var tvtriplepana:TextView

    /**
     * Set only by the games reply, so the chart button passes its initial value until that reply
     * has arrived.
     */
    var web_galidessar_chart_url:String?=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_galidesawar)

        chartbtn =findViewById(R.id.gamechartbtn)
        winbtn = findViewById(R.id.winhistorybtn)
        bidbutton = findViewById(R.id.bidhistoryrelay)
        imgback =findViewById(R.id.imgback);
         mainrelay = findViewById(R.id.mainrelaystarline);
         tvsinglevalue = findViewById(R.id.tvsinglevalue);
         tvsinglepana = findViewById(R.id.tvsinglepana);
         tvdoublepana = findViewById(R.id.tvdoublepana);
         mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
         mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
         // Starts with the refresh spinner hidden; the progress dialog is what shows a request in
         // flight.
         mSwipeRefreshLayout.setRefreshing(false)

         recyclerView= findViewById(R.id.rcvtransaction)

        val prf = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = prf.getString("user_id", null)

        // Dismissed right away so it stays hidden until a request calls show and a callback
        // dismisses it again.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        apigamerates();
        mSwipeRefreshLayout.setOnRefreshListener {
            // apigetgames only enqueues; its callback replaces the rows once the new list is in,
            // so a failed pull keeps the games on screen.
            apigetgames()
            // The spinner is stopped as soon as the call is queued, before any reply, so only the
            // dialog marks the wait.
            mSwipeRefreshLayout.setRefreshing(false)
        }


        // Retrofit delivers callbacks on the main thread after onCreate returns, so the layout
        // manager set further down is in place before the adapter is assigned.
        apigetgames()
        chartbtn.setOnClickListener {
            val intent =Intent(this,webviewdesawar::class.java)
            intent.putExtra("desawarcharturl",web_galidessar_chart_url)
            startActivity(intent)
        }


        // Opens a new MainActivity rather than finishing this screen.
        imgback.setOnClickListener { startActivity(Intent(this@Galidesawar,MainActivity::class.java)) }

        bidbutton.setOnClickListener { startActivity(
            Intent(
                this@Galidesawar, disawarbidhistory
                ::class.java)) }
        winbtn.setOnClickListener {
           startActivity( Intent(this@Galidesawar, disawarwinhistory::class.java)) }


        recyclerView.addItemDecoration(DividerItemDecoration(this@Galidesawar, DividerItemDecoration.VERTICAL))
        recyclerView. layoutManager = LinearLayoutManager(this@Galidesawar)




    }

    /**
     * Sends only the app key and, on a reply whose "status" is "true", writes each "val_1 - val_2"
     * pair into the single digit, single pana and double pana views.
     */
    private fun apigamerates()
    {
        // Without a network the request is skipped, the dialog is dismissed and a snackbar says
        // there is no connection.
        if (AppUtils .isNetworkAvalilable(this@Galidesawar)){
            pDialog.show()

            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key",AppUtils.apiKey)
AppUtils.service.apidiswargetrates(jsonObject).enqueue(object :Callback<JsonObject>{
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful){
            val result = response.body()!!.toString()
            val jsonObject = JSONObject(result)
            pDialog.dismiss()

            // The status is compared as the string "true", not read as a JSON boolean.
            if ( jsonObject.getString("status").equals("true"))
            {

                val jsonArray = jsonObject.getJSONArray("game_rates")
                // Each element overwrites the same three views, so with two rate entries the
                // second one's values are what stay on screen; an empty array leaves the views
                // unchanged.
                for (i in 0 until jsonArray.length()) {
                    val jsonOb = jsonArray.getJSONObject(i)
                    tvsinglevalue.setText(jsonOb.getString("single_digit_val_1") +" - " +jsonOb.getString("single_digit_val_2"))
                    tvsinglepana.setText(jsonOb.getString("single_pana_val_1")+" - " +jsonOb.getString("single_pana_val_2"))
                    tvdoublepana.setText(jsonOb.getString("double_pana_val_1")+" - " +jsonOb.getString("double_pana_val_2"))



                }

            }




            else{
                // On a false status the server's "msg" text is shown in a snackbar.
                Snackbar.make(
                    mainrelay,
                    jsonObject.getString("msg"),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        else{
            pDialog.dismiss()
            // HTTP 500 gets its own toast; every other non-success code gets the generic message
            // below.
            if (response.code()==500){
                Toast.makeText(
                    this@Galidesawar,
                    "Internal server error",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else{
                Toast.makeText(
                    this@Galidesawar,
                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Covers transport errors such as timeouts; the throwable's message is shown as the toast
    // text.
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        pDialog.dismiss()
        Toast.makeText(
            this@Galidesawar,
            t.message,
            Toast.LENGTH_SHORT
        ).show()
    }

})
        }
        else{
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }

    }
    /**
     * Fetches the game list and puts it in disawarModel in place of the rows shown before.
     */
    private fun apigetgames()
    {
        // Same network check and dialog handling as the rates request.
        if (AppUtils .isNetworkAvalilable(this@Galidesawar)){
            pDialog.show()

            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key",AppUtils.apiKey)
AppUtils.service.apidiswargetgames(jsonObject).enqueue(object :Callback<JsonObject>{
    override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
        if (response.isSuccessful){
            val result = response.body()!!.toString()
            val jsonObject = JSONObject(result)
            pDialog.dismiss()

              // Unlike the rates reply, no "status" field is checked; the chart URL and the
              // "result" array are read directly.
              web_galidessar_chart_url = jsonObject.getString("web_galidessar_chart_url")


                val jsonArray = jsonObject.getJSONArray("result")
                // The list is cleared only after a successful reply, so an HTTP error or a failure
                // leaves the old rows.
                disawarModel.clear()
                for (i in 0 until jsonArray.length()) {
                    val jsonOb = jsonArray.getJSONObject(i)
                    // Ten fields per game, passed in this order; "msg_status" is read as an int
                    // and all the others as strings.
                    disawarModel.add(
                        ResultGalidesawar(
                            jsonOb.getString("close_result"),
                            jsonOb.getString("close_time"),
                            jsonOb.getString("game_id"), jsonOb.getString("game_name"),
                            jsonOb.getString("game_name_hindi"),jsonOb.getString("msg"), jsonOb.getInt("msg_status"),
                            jsonOb.getString("open_result"), jsonOb.getString("open_time"),
                            jsonOb.getString("open_time_sort")
                        )
                    )


                }
                // A fresh adapter is attached on each load instead of notifying the old one of the
                // changed rows.
                val adapter = DisawarAdapter(this@Galidesawar,disawarModel)
                recyclerView.adapter = adapter


        }
        else{
            pDialog.dismiss()
            // Error codes are handled exactly as in the rates request.
            if (response.code()==500){
                Toast.makeText(
                    this@Galidesawar,
                    "Internal server error",
                    Toast.LENGTH_SHORT
                ).show()
            }
            else{
                Toast.makeText(
                    this@Galidesawar,
                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // The list is untouched here, so the rows from the last successful load remain.
    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        pDialog.dismiss()
        Toast.makeText(
            this@Galidesawar,
            t.message,
            Toast.LENGTH_SHORT
        ).show()
    }

})
        }
        else{
            // No network: the dialog is dismissed and a snackbar is shown, and the list is not
            // cleared.
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }

    }
}
