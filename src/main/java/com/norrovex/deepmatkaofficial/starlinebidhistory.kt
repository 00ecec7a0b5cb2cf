/*
 * Shows a user's starline bid history for a chosen date range. onCreate binds the views, fills
 * both date fields with today's date in yyyy-MM-dd form and starts the first request. The two
 * picker dialogs rewrite those fields, and the button or a swipe calls apibidhistorydata again.
 * That method posts app_key, user_id and both dates, then either parses bid_data into the shared
 * bidHistoryModel list and gives it to a new adapter, or shows the placeholder image and a
 * message. The progress dialog is shown while a request runs and is dismissed in each callback
 * branch.
 */
package com.norrovex.deepmatkaofficial

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.starlinebidhistoryadapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.starlinebidhistorymodel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds view references and picker state. Views are bound in onCreate, while datePicker,
 * datePicker1, btndatepicker and btndatepicker1 are bound only when their dialog opens, so they
 * are valid only after that dialog has been opened once.
 */
class starlinebidhistory : AppCompatActivity() {
    lateinit var rvfundhistory : RecyclerView
    var userid:String?=""
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    lateinit var btnnext: AppCompatButton
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    /**
     * Cleared at the start of each request and refilled from bid_data; the adapter receives this
     * same list instance.
     */
    val bidHistoryModel: ArrayList<starlinebidhistorymodel> = ArrayList<starlinebidhistorymodel>()
    lateinit var tvdata: ImageView
    lateinit var imgback: ImageView

    /**
     * Scratch values shared by both pickers: each dialog overwrites them when it parses its own
     * field, so they hold only the last parsed date.
     */
    var month = 0
    var year = 0
    var day = 0
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker: Button
    lateinit var btndatepicker1: Button
    var back: String? = ""
    lateinit var mainrelay: RelativeLayout

    lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starlinebidhistory)

        imgback = findViewById(R.id.imgback)
        back= intent.getStringExtra("back")
        imgback.setOnClickListener {
            onBackPressed()
        }

        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)

        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)

        btnnext = findViewById(R.id.btnnext)

        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(
            LinearLayoutManager(
                this@starlinebidhistory,
                LinearLayoutManager.VERTICAL,
                false
            )
        )

        // Both fields start as today, for example 2024-03-05, so the first request sends the same
        // date as bid_from and bid_to.
        var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var date = Calendar.getInstance().time
        var date1 = simpleDateFormat.format(date)
        edtdob.setText(date1)
        edtdob1.setText(date1)

        edtdob.setOnClickListener { datepicker() }
        edtdob1.setOnClickListener { datepicker1() }

        // userid stays null if MyPrf holds no user_id, and it is sent as it is.
        val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)

        // Created and then dismissed, so the dialog stays hidden until apibidhistorydata shows it.
        pDialog= Progressbar.progressDialog(this@starlinebidhistory)
        pDialog.dismiss()

        btnnext.setOnClickListener {

            apibidhistorydata()
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black)
        mSwipeRefreshLayout.isRefreshing = false
        // The spinner is turned off right after the call is queued, not when the response arrives;
        // the success branch resets it again.
        mSwipeRefreshLayout.setOnRefreshListener {
            apibidhistorydata()
            mSwipeRefreshLayout.isRefreshing = false
        }
        apibidhistorydata()
    }

    /**
     * Opens a dialog with a DatePicker preset from edtdob and writes the chosen date back to
     * edtdob when its button is pressed. It starts no request itself: the user must press btnnext
     * or swipe.
     */
    private fun datepicker() {

        listDialog = Dialog(this)
        listDialog.setTitle("")
        val inflate = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflate.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        mView.setBackground(getResources().getDrawable(R.drawable.roundalert))

        datePicker = mView.findViewById(R.id.datePicker1)
        btndatepicker = mView.findViewById(R.id.btndatepicker)

        // The text is split on '-' into year, month and day. DatePicker months are 0-based, so
        // 2024-03-05 becomes updateDate(2024, 2, 5). Only the three-part form written here and in
        // onCreate is parsed.
        if (edtdob.text.toString().length != 0 && edtdob.text.toString() != "") {
            val tokenizer: StringTokenizer = StringTokenizer(
                edtdob.text.toString().intern(), "-"
            )
            year = tokenizer.nextToken().toInt()
            month = tokenizer.nextToken().toInt()
            day = tokenizer.nextToken().toInt()
            datePicker.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker.updateDate(2004, 5, 22)
        }

        // Dates after the current moment cannot be picked.
        datePicker.maxDate = System.currentTimeMillis()

        btndatepicker.setOnClickListener {
            // month + 1 turns the value back into a 1-based month. No zero padding is added, so 5
            // March 2024 becomes 2024-3-5 rather than the 2024-03-05 set in onCreate, and that
            // text is what the request sends.
            edtdob.setText(datePicker.year.toString() + "-" + (datePicker.month + 1) + "-" + datePicker.dayOfMonth)
            listDialog.dismiss()
        }

        listDialog.setContentView(mView)
        listDialog.setCancelable(true)
        listDialog.show()

    }

    /**
     * Works like datepicker but for edtdob1, the end of the range, with its own dialog and picker
     * fields.
     */
    private fun datepicker1() {

        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflate = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mView = inflate.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        mView.setBackground(getResources().getDrawable(R.drawable.roundalert))

        datePicker1 = mView.findViewById(R.id.datePicker1)
        btndatepicker1 = mView.findViewById(R.id.btndatepicker)

        if (edtdob1.text.toString().length != 0 && edtdob1.text.toString() != "") {
            val tokenizer: StringTokenizer = StringTokenizer(
                edtdob1.text.toString().intern(), "-"
            )
            year = tokenizer.nextToken().toInt()
            month = tokenizer.nextToken().toInt()
            day = tokenizer.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker1.updateDate(2004, 5, 22)
        }

        datePicker1.maxDate = System.currentTimeMillis()

        btndatepicker1.setOnClickListener {
            edtdob1.setText(datePicker1.year.toString() + "-" + (datePicker1.month + 1) + "-" + datePicker1.dayOfMonth)
            listDialog1.dismiss()
        }

        listDialog1.setContentView(mView)
        listDialog1.setCancelable(true)
        listDialog1.show()

    }

    /**
     * Empties the list and refreshes any existing adapter before checking the network, so old rows
     * vanish even when no request is made. On the first call the adapter is still null and the
     * safe call skips the refresh.
     */
    fun apibidhistorydata() {

        bidHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()

        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("user_id",userid)
            `object`.addProperty("bid_from",edtdob.text.toString())
            `object`.addProperty("bid_to",edtdob1.text.toString())
            // On Android, Retrofit delivers onResponse and onFailure on the main thread, so the
            // callbacks touch views directly.
            AppUtils.service.apistarlinebidhistorydata(`object`).enqueue(object : Callback<JsonObject?>{
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {

                        val gson = response.body()!!.toString()
                        val jsonObject = JSONObject(gson)
                        Log.e("jsob","    "+jsonObject)

                        mSwipeRefreshLayout.isRefreshing = false
                        pDialog.dismiss()

                        // Android's org.json getString turns a boolean into text, so both true and
                        // "true" pass this check.
                        if (jsonObject.getString("status").equals("true")) {
                            tvdata.visibility = View.GONE

                            val bidData = jsonObject.getJSONArray("bid_data")

                            // Each entry needs all eight keys, because getString throws
                            // JSONException if one is missing. A true status with an empty array
                            // hides the placeholder and leaves an empty list.
                            for (i in 0 until bidData.length()) {
                                val jsonObject = bidData.getJSONObject(i)
                                val gameName = jsonObject.getString("game_name")
                                val pana = jsonObject.getString("pana")
                                val session = jsonObject.getString("session")
                                val digits = jsonObject.getString("digits")
                                val closeDigits = jsonObject.getString("closedigits")
                                val points = jsonObject.getString("points")
                                val bidTxId = jsonObject.getString("bid_tx_id")
                                val bidDate = jsonObject.getString("bid_date")

                                bidHistoryModel.add(
                                    starlinebidhistorymodel(
                                        gameName,
                                        pana,
                                        session,
                                        digits,
                                        closeDigits,
                                        points,
                                        bidTxId,
                                        bidDate
                                    )
                                )
                            }
                            // A new adapter is attached on each success, wrapping the same list.
                            val bidhistoryadapter =
                                starlinebidhistoryadapter(this@starlinebidhistory, bidHistoryModel)
                            rvfundhistory.adapter = bidhistoryadapter

                        } else {
                            // On a false status the list stays empty from the clear at the start,
                            // the placeholder appears and the server's msg is shown in a Snackbar.
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(
                                mainrelay,
                                "" + jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // HTTP codes outside 200 to 299 get a toast: 500 has its own text and any
                        // other code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@starlinebidhistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@starlinebidhistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // On a network or conversion failure the dialog is closed and the throwable's
                // message is shown.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@starlinebidhistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Nothing is sent while offline; dismiss is called even though show was not reached in
            // this call.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }
}
