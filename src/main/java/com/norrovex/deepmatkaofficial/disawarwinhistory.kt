/*
 * Shows a signed-in user's win records between two chosen dates, loaded from a server and listed
 * in a RecyclerView. onCreate fills both date fields with today, reads the user id from shared
 * preferences and runs a first load. The two dialog methods change the from and to fields, and
 * apiwininghistorydata reads those fields only when a request is sent. Each load empties the
 * shared winHistoryModel list, posts a JSON body through AppUtils, rebuilds the list from the
 * reply's win_data array and attaches a new adapter. Loads run on the next-button tap, on
 * swipe-to-refresh and once at startup.
 */
package com.norrovex.deepmatkaofficial

import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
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
import com.norrovex.deepmatkaofficial.Adapters.disawarwinhistoryAdapter
import com.norrovex.deepmatkaofficial.Models.disawarwinhistoryModel
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The views are bound in onCreate, so the lateinit fields must not be read before it runs. The
 * date pickers and dialogs are assigned only when their dialog is first opened.
 */
class disawarwinhistory : AppCompatActivity() {
    /**
     * Stays null if no "user_id" is stored, and is then sent as a null property in the request.
     */
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var rvfundhistory: RecyclerView
    /**
     * One list is kept for the activity's whole life; each load clears it and refills it, and the
     * adapter built after a load is handed this same instance.
     */
    val winHistoryModel = ArrayList<disawarwinhistoryModel>()
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var imgback: ImageView
    lateinit var btnnext: AppCompatButton
    var back: String? = ""

    /**
     * Image that is hidden when the server reports status "true" and shown when it reports
     * anything else. It is not changed on HTTP errors, network failures or when offline.
     */
    lateinit var tvdata: ImageView
    lateinit var edtdob1: TextView
    lateinit var edtdob: TextView
    /**
     * year, month and day are shared by both date dialogs; whichever dialog opened last has
     * written them.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    lateinit var datePicker: DatePicker
    lateinit var btndatepicker: Button
    lateinit var listDialog: Dialog
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker1: Button
    lateinit var listDialog1: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawarwinhistory)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The same yyyy-MM-dd text is parsed back by the date dialogs, which split on "-" and
        // expect three numeric parts.
        val myFormat = "yyyy-MM-dd" // mention the format you need
        val sdf = SimpleDateFormat(myFormat)
        val c = Calendar.getInstance()
        val today: String = sdf.format(c.time)
        edtdob.setText(today)
        edtdob1.setText(today)

        edtdob.setOnClickListener {
            datepicker()
        }
        edtdob1.setOnClickListener {
            datepicker1()
        }
        val prefs = getSharedPreferences("MyPrf", AppCompatActivity.MODE_PRIVATE)
        userid = prefs.getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        // The dialog is dismissed right after it is obtained, so it stays hidden until a load
        // calls show.
        pDialog.dismiss()

        btnnext.setOnClickListener {
            apiwininghistorydata()
        }


        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue);
        mSwipeRefreshLayout.isRefreshing = false;
        mSwipeRefreshLayout.setOnRefreshListener {
            apiwininghistorydata()
            // Stopped once the request is queued; the progress dialog shows the load.
            mSwipeRefreshLayout.isRefreshing = false;
        }
        // First load covers today only, since both fields were just set to today's date.
        apiwininghistorydata()

    }

    /**
     * Opens a dialog to pick the start date. It seeds the picker from the text in edtdob and
     * writes the chosen date back to edtdob when the button is tapped.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")
        val inflater =
            (getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.datepickerdailog, null)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = listDialog.getWindow()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background = this.resources.getDrawable(R.drawable.roundalert)
        datePicker = dialogView.findViewById(R.id.datePicker1)
        btndatepicker = dialogView.findViewById(R.id.btndatepicker)
        // The fixed fallback date is used only when the field is empty. After onCreate the field
        // always holds today's date.
        if (edtdob.getText().toString().isEmpty() || edtdob.getText().toString().equals("")) {
            datePicker.updateDate(2004, 5, 22)
        } else {
            val strDate: String = edtdob.getText().toString().intern()
            var tokens: StringTokenizer = StringTokenizer(strDate, "-")
            // Parses e.g. "2024-03-05" into 2024, 3 and 5, then passes month 3 − 1 = 2, because
            // DatePicker months start at 0. A field with fewer than three parts or a non-numeric
            // part throws here.
            year = Integer.parseInt(tokens.nextToken())
            month = Integer.parseInt(tokens.nextToken())
            day = Integer.parseInt(tokens.nextToken())
            datePicker.updateDate(year, month - 1, day)
        }
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        btndatepicker.setOnClickListener {

            // Converts the zero-based month back by adding 1 and does not pad with zeros: March 5,
            // 2024 becomes "2024-3-5". This text is sent as-is in the next request.
            val dobdate =
                datePicker.year.toString() + "-" + (datePicker.month + 1).toString() + "-" + datePicker.dayOfMonth.toString()
            edtdob.setText(dobdate)
            listDialog.dismiss()

        }
        listDialog.setContentView(dialogView)
        listDialog.setCancelable(true)
        listDialog.show()


    }

    /**
     * Same flow as datepicker, but for the end date in edtdob1, with its own dialog and picker
     * fields.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater =
            (getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.datepickerdailog, null)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = listDialog1.getWindow()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background = this.resources.getDrawable(R.drawable.roundalert)
        datePicker1 = dialogView.findViewById(R.id.datePicker1)
        btndatepicker1 = dialogView.findViewById(R.id.btndatepicker)
        if (edtdob1.getText().toString().isEmpty() || edtdob1.getText().toString().equals("")) {
            datePicker1.updateDate(2004, 5, 22)
        } else {
            val strDate: String = edtdob1.getText().toString().intern()
            var tokens: StringTokenizer = StringTokenizer(strDate, "-")
            year = Integer.parseInt(tokens.nextToken())
            month = Integer.parseInt(tokens.nextToken())
            day = Integer.parseInt(tokens.nextToken())
            // Overwrites the shared year, month and day fields that datepicker also writes.
            datePicker1.updateDate(year, month - 1, day)
        }
        datePicker1.setMaxDate(System.currentTimeMillis());
        btndatepicker1.setOnClickListener {

            val dobdate =
                datePicker1.year.toString() + "-" + (datePicker1.month + 1).toString() + "-" + datePicker1.dayOfMonth.toString()
            edtdob1.setText(dobdate)
            listDialog1.dismiss()

        }
        listDialog1.setContentView(dialogView)
        listDialog1.setCancelable(true)
        listDialog1.show()


    }

    /**
     * Sends the date range to the server and rebuilds the list. The result arrives asynchronously
     * on the Retrofit callback, not when this method returns.
     */
    fun apiwininghistorydata() {
        winHistoryModel.clear()
        // Empties the visible list before the request so old rows are not shown during the load.
        // The adapter is null before the first successful load, so the safe call skips it then.
        rvfundhistory.adapter?.notifyDataSetChanged()
        // When offline, no request is made and the list stays empty.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject: JsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            // The field text is read at send time, so a date picked without tapping next or
            // refreshing has no effect until the next load.
            jsonObject.addProperty("date_from", edtdob.getText().toString())
            jsonObject.addProperty("date_to", edtdob1.getText().toString())
            AppUtils.getService().apidiswarwinhistory(jsonObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            // Assumes a successful response has a body. The Gson object is turned
                            // into text and reparsed with org.json so the getString and
                            // getJSONArray lookups below can be used.
                            val jsonStr = response.body()!!.toString()
                            val obj1 = JSONObject(jsonStr)
                            mSwipeRefreshLayout.isRefreshing = false;
                            pDialog.dismiss()
                            // status is compared as a string, so any value other than "true" goes
                            // to the else branch and shows the server's msg.
                            if (obj1.getString("status") == "true") {
                                tvdata.visibility = View.GONE
                                val winData = obj1.getJSONArray("win_data")
                                var i = 0
                                val length = winData.length()
                                // Every field of each entry is read with getString, so an entry
                                // missing any of these keys throws a JSONException.
                                while (i < length) {
                                    val winEntry = winData.getJSONObject(i)
                                    val amount = winEntry.getString("amount")
                                    val transaction_type = winEntry.getString("transaction_type")
                                    val transaction_note = winEntry.getString("transaction_note")
                                    val amount_status = winEntry.getString("amount_status")
                                    val tx_request_number = winEntry.getString("tx_request_number")
                                    val wining_date = winEntry.getString("wining_date")
                                    val game_name = winEntry.getString("game_name")
                                    val pana = winEntry.getString("pana")
                                    val session = winEntry.getString("session")
                                    val digits = winEntry.getString("digits")
                                    val closedigits = winEntry.getString("closedigits")
                                    winHistoryModel.add(
                                        disawarwinhistoryModel(
                                            amount,
                                            transaction_type,
                                            transaction_note,
                                            amount_status,
                                            tx_request_number,
                                            wining_date,
                                            game_name,
                                            pana,
                                            session,
                                            digits,
                                            closedigits
                                        )
                                    )
                                    i++
                                }
                                // A new adapter is created after each successful load, replacing
                                // the previous one.
                                val adapter = disawarwinhistoryAdapter(
                                    this@disawarwinhistory,
                                    winHistoryModel
                                )
                                rvfundhistory.adapter = adapter
                                // Item clicks are ignored on this screen
                                adapter.setItemClickListener(object : disawarwinhistoryAdapter.ItemClickListener {
                                    override fun onItemClick(view: View?, category_id1: String) {

                                    }
                                })
                            } else {
                                // Shows the empty-state image, and the list stays cleared from the
                                // start of the load.
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(
                                    mainrelay,
                                    obj1.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                )
                                    .show()
                            }
                        } else {
                            pDialog.dismiss()
                            val code = response.code()
                            // Only code 500 gets its own message; every other non-success code
                            // shows the same generic text.
                            if (code == 500) {
                                Toast.makeText(
                                    this@disawarwinhistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@disawarwinhistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Only the progress dialog is dismissed here; the swipe listener has already
                    // stopped the indicator.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        // Covers transport errors such as no route to the host or a timeout; the
                        // throwable's message is shown as given.
                        pDialog.dismiss()
                        Toast.makeText(
                            this@disawarwinhistory,
                            t.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        } else {
            // The dialog has not been shown on this path, so dismiss only keeps it hidden.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT)
                .show()
        }
    }

}
