/*
 * Shows the signed-in user's winnings between a start date and an end date. Both date fields start
 * at today's date in yyyy-MM-dd form, and each opens its own picker dialog that writes a new date
 * back into the field. Opening the screen, tapping the next button and swiping to refresh all call
 * apiwininghistorydata. That call sends the user id and both field texts to the server, then
 * rebuilds the list from the win_data array in the reply. The pickers share the year, month and
 * day fields, and every request clears and refills winHistoryModel.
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
import com.norrovex.deepmatkaofficial.Adapters.WinningHistoryAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.WinningHistoryModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.StringTokenizer
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Winninghistory : AppCompatActivity() {
    var userid: String? = ""
    /**
     * Hold the date parsed from whichever field was last opened, with a 1-based month as written
     * in the field text; both pickers overwrite them.
     */
    var month = 0
    var day = 0
    var year = 0
    lateinit var btnnext: AppCompatButton
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    lateinit var datePicker: DatePicker
    lateinit var btndatepicker: Button
    lateinit var listDialog: Dialog
    lateinit var btndatepicker1: Button
    lateinit var datePicker1: DatePicker
    lateinit var listDialog1: Dialog
    lateinit var imgback: ImageView
    lateinit var tvdata: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var rvfundhistory: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var pDialog: ProgressDialog
    /**
     * Cleared at the start of every request and refilled on success; the adapter created at that
     * point is given this same list.
     */
    val winHistoryModel = ArrayList<WinningHistoryModel>()
    var back: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_winninghistory)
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
        rvfundhistory.setLayoutManager(LinearLayoutManager(this@Winninghistory, RecyclerView.VERTICAL, false))
        val date = Calendar.getInstance().time
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val today = formatter.format(date)
        edtdob.text = today
        edtdob1.text = today
        edtdob.setOnClickListener { datepicker() }
        edtdob1.setOnClickListener { datepicker1() }
        var sharedPreference = getSharedPreferences("MyPrf", MODE_PRIVATE)
        // Null when no user id is stored under this key; the value is sent unchanged as user_id.
        userid = sharedPreference.getString("user_id", null)
        // The dialog is created and then hidden at once, so it exists before any request calls
        // show or dismiss on it.
        pDialog = Progressbar.progressDialog(this@Winninghistory)
        pDialog.dismiss()
        btnnext.setOnClickListener {
            apiwininghistorydata()

        }

        // This must be assigned before the first request at the end of onCreate, because the
        // success callback sets its refreshing state.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black)
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.setOnRefreshListener {

            apiwininghistorydata()
            // Turned off once the request is queued; the progress dialog shows the load.
            mSwipeRefreshLayout.isRefreshing = false
        }
        apiwininghistorydata()
    }

    /**
     * Opens a dialog with a date picker preset from the start-date field, and writes the chosen
     * date back into that field when its button is tapped.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")
        val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)
        datePicker = view.findViewById(R.id.datePicker1)
        btndatepicker = view.findViewById(R.id.btndatepicker)
        if (edtdob.text.toString().length != 0 && edtdob.text.toString() != "") {
            val st = edtdob.text.toString().intern()
            // Field text is "year-month-day"
            val tokens = StringTokenizer(st, "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            datePicker.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            // Fallback date, used only when the field has no text.
            datePicker.updateDate(2004, 5, 22)
        }
        // Stops any future date from being picked.
        datePicker.maxDate = System.currentTimeMillis()
        btndatepicker.setOnClickListener {
            // Adds 1 back to the 0-based month and does not pad with zeros, so 5 March becomes
            // "2024-3-5". The field text can therefore differ in form from the initial
            // "2024-03-05", and the request sends whichever form is shown.
            edtdob.setText(datePicker.year.toString() + "-" + (datePicker.month + 1) + "-" + datePicker.dayOfMonth)
            listDialog.dismiss()
        }
        listDialog.setContentView(view)
        listDialog.setCancelable(true)
        listDialog.show()
    }

    /**
     * Does the same for the end-date field, with its own dialog and picker but the same year,
     * month and day fields.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater: LayoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        view.background = resources.getDrawable(R.drawable.roundalert)
        datePicker1 = view.findViewById(R.id.datePicker1)
        btndatepicker1 = view.findViewById(R.id.btndatepicker)
        if (edtdob1.text.toString().length != 0 && edtdob1.text.toString() != "") {
            val st = edtdob1.text.toString().intern()
            // Field text is "year-month-day"
            val tokens = StringTokenizer(st, "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker1.updateDate(2004, 5, 22)
        }
        datePicker1.maxDate = System.currentTimeMillis()
        btndatepicker1.setOnClickListener {
            edtdob1.text = datePicker1.year.toString() + "-" + (datePicker1.month + 1) + "-" + datePicker1.dayOfMonth
            listDialog1.dismiss()
        }
        listDialog1.setContentView(view)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }

    /**
     * Clears the shown list, then POSTs the two field texts as the date range and rebuilds the
     * list from the reply. It does nothing but show a notice when the device is offline.
     */
    fun apiwininghistorydata() {


        winHistoryModel.clear()
        // Empties the rows on screen before the reply arrives. Before the first success there is
        // no adapter, so the safe call skips this.
        rvfundhistory.adapter?.notifyDataSetChanged()

        if (AppUtils.isNetworkAvalilable(this@Winninghistory)) {
            pDialog.show()

            // The request body carries the app key, the user id and the raw text of both date
            // fields.
            val obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("user_id", userid)
            obj.addProperty("date_from", edtdob.text.toString())
            obj.addProperty("date_to", edtdob1.text.toString())
            Log.e("jsob", "    1    $obj")

            AppUtils.service.apiwininghistorydata(obj)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {

                        if (response.isSuccessful) {
                            // The body must be non-null here. The Gson object is turned into text
                            // and parsed again as an org.json object.
                            var jsob = JSONObject(response.body()!!.toString())
                            Log.e("jsob", "    $jsob")
                            mSwipeRefreshLayout.isRefreshing = false
                            pDialog.dismiss()


                            // Only the exact text true counts as success; any other status shows
                            // the placeholder and the server's msg text.
                            if (jsob.getString("status").equals("true")) {
                                tvdata.visibility = View.GONE

                                val jsonArray = jsob.getJSONArray("win_data")

                                // Every element must contain all eleven keys, because getString
                                // throws JSONException when any of them is missing.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject1 = jsonArray.getJSONObject(i)
                                    var amount = jsonObject1.getString("amount")
                                    var transaction_type = jsonObject1.getString("transaction_type")
                                    var transaction_note = jsonObject1.getString("transaction_note")
                                    var amount_status = jsonObject1.getString("amount_status")
                                    var tx_request_number = jsonObject1.getString("tx_request_number")
                                    var wining_date = jsonObject1.getString("wining_date")
                                    var game_name = jsonObject1.getString("game_name")
                                    var pana = jsonObject1.getString("pana")
                                    var session = jsonObject1.getString("session")
                                    var digits = jsonObject1.getString("digits")
                                    var closedigits = jsonObject1.getString("closedigits")

                                    winHistoryModel.add(
                                        WinningHistoryModel(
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

                                }
                                // A new adapter is made for each successful reply, replacing the
                                // one from any earlier request.
                                val adapter =
                                    WinningHistoryAdapter(
                                        this@Winninghistory,
                                        winHistoryModel
                                    )

                                rvfundhistory.setAdapter(adapter)
                                adapter.setItemClickListener(object :
                                    WinningHistoryAdapter.ItemClickListener {
                                    // Item taps are only logged.
                                    override fun onItemClick(view: View, category_id1: String) {
                                        Log.e("categoryId  ", "screen  1     " + category_id1)
                                    }
                                })

                            } else {
                                // The list stays empty here because it was cleared before the
                                // request was sent.
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(
                                    mainrelay, jsob.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            pDialog.dismiss()
                            // A 500 status gets its own message, and every other unsuccessful
                            // status gets the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Winninghistory,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()

                            } else {

                                Toast.makeText(
                                    this@Winninghistory,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                    }

                    // Called when no HTTP response was obtained. The dialog is hidden and the
                    // throwable's message is shown, which may be null.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Winninghistory, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // The dialog was never shown on this path; dismissing it just keeps it hidden.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }

}
