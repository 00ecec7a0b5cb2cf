/*
 * Shows the saved user's bid history for a from-to date range. Two text fields hold the range
 * dates and each opens its own date-picker dialog. The button, a swipe-to-refresh and onCreate
 * itself all call apibidhistorydata, which clears the list, posts the user id and both date
 * strings to the service, and then either fills the RecyclerView or shows the empty-state image
 * with the server message. The progress dialog is shown before each request and dismissed in the
 * response and failure callbacks.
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
import com.norrovex.deepmatkaofficial.Adapters.disawarbidhistoryAdapter
import com.norrovex.deepmatkaofficial.Models.disawarbidhistoryModel
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.StringTokenizer
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class disawarbidhistory : AppCompatActivity() {
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    /**
     * Hold the last date parsed from a field when a picker opens; both pickers overwrite these
     * same three fields.
     */
    var day = 0
    var month = 0
    var year = 0
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    /**
     * Cleared at the start of every request and refilled from bid_data; the adapter is handed this
     * same list instance.
     */
    val bidHistoryModel = ArrayList<disawarbidhistoryModel>()
    lateinit var rvfundhistory: RecyclerView
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker: Button
    lateinit var btndatepicker1: Button
    lateinit var btnnext: AppCompatButton
    lateinit var mainrelay: RelativeLayout
    /**
     * Null when no user_id is stored under MyPrf, and that null is still sent as the user_id
     * property.
     */
    var userid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var imgback: ImageView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var tvdata: ImageView
    var back: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawarbidhistory)
        imgback = findViewById(R.id.imgback)

        back = intent.getStringExtra("back")
        imgback.setOnClickListener { view -> onBackPressed() }

        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))

        //date
        val date = Calendar.getInstance().time
        // Gives zero-padded month and day, so the first load asks for a range of one day, today to
        // today.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val today = formatter.format(date)
        edtdob.text = today
        edtdob1.text = today

        edtdob.setOnClickListener { view -> datepicker() }
        edtdob1.setOnClickListener { view -> datepicker1() }

        val sharedpreferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedpreferences.getString("user_id", null)

        // Dismissed right away so nothing shows until apibidhistorydata calls show.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        btnnext.setOnClickListener { view -> apibidhistorydata() }
        mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        mSwipeRefreshLayout.setRefreshing(false)
        mSwipeRefreshLayout.setOnRefreshListener {
            apibidhistorydata()
            // The spinner stops once the request is queued; the progress dialog shows the load.
            mSwipeRefreshLayout.setRefreshing(false)
        }
        // Initial load, using today's date for both ends of the range.
        apibidhistorydata()
    }

    /**
     * Builds a fresh dialog on every tap, seeds its picker from edtdob's text and writes the
     * confirmed date back to edtdob.
     */
    private fun datepicker() {
        listDialog = Dialog(this)
        listDialog.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = listDialog.getWindow()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        v.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker = v.findViewById(R.id.datePicker1)
        btndatepicker = v.findViewById(R.id.btndatepicker)
        // The text is split on '-' into year, month and day, so it needs all three parts to parse.
        if (!edtdob.text.toString().isEmpty() && edtdob.text.toString() != "") {
            val date = edtdob.text.toString()
            val tokens = StringTokenizer(date, "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            // DatePicker months count from zero, so a month of 3 in the text becomes 2 here.
            datePicker.updateDate(year, month - 1, day)
        } else {
            datePicker.updateDate(2004, 5, 22)
        }
        // Capping at the current time keeps either end of the range from being set in the future.
        datePicker.maxDate = System.currentTimeMillis()
        btndatepicker.setOnClickListener { view ->
            edtdob.text = datePicker.getYear().toString() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()
            listDialog.dismiss()
        }
        listDialog.setContentView(v)
        listDialog.setCancelable(true)
        listDialog.show()
    }

    /**
     * Same flow as datepicker but bound to edtdob1, listDialog1 and datePicker1; it shares the
     * year, month and day fields with the other picker.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = listDialog1.getWindow()
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        v.setBackground(resources.getDrawable(R.drawable.roundalert))
        datePicker1 = v.findViewById(R.id.datePicker1)
        btndatepicker1 = v.findViewById(R.id.btndatepicker)
        if (!edtdob1.text.toString().isEmpty() && edtdob1.text.toString() != "") {
            val date = edtdob1.text.toString()
            val tokens = StringTokenizer(date, "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        } else {
            datePicker1.updateDate(2004, 5, 22)
        }
        datePicker1.maxDate = System.currentTimeMillis()
        btndatepicker1.setOnClickListener { view ->
            edtdob1.text = datePicker1.getYear().toString() + "-" + (datePicker1.getMonth() + 1) + "-" + datePicker1.getDayOfMonth()
            listDialog1.dismiss()
        }
        listDialog1.setContentView(v)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }

    //apimethod
    fun apibidhistorydata() {
        // Old rows are cleared before the request so a failed or empty reply leaves no stale data;
        // on the first call the adapter is still null and the notify is skipped.
        bidHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        // Without a network the request is not sent, and only a snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            // The range is whatever text the two fields hold, in either the padded or the unpadded
            // form.
            jsonObject.addProperty("bid_from", edtdob.text.toString())
            jsonObject.addProperty("bid_to", edtdob1.text.toString())
            val call = AppUtils.getService().apidiswarbidhistory(jsonObject)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The body is converted from Gson to org.json so the fields below can be
                        // read with getString and getJSONArray.
                        val jsonResponse = response.body()!!.toString()
                        val jsonObject = JSONObject(jsonResponse)

                        // Stops any spinner still running, in case the refresh listener has not
                        // reset it yet.
                        mSwipeRefreshLayout.setRefreshing(false)
                        pDialog.dismiss()
                        // Compared as text, so a JSON boolean true also matches because getString
                        // returns it as "true".
                        if (jsonObject.getString("status").equals("true")) {
                            tvdata.visibility = View.GONE
                            val jsonArray = jsonObject.getJSONArray("bid_data")
                            // Every element must carry all eight keys, because getString throws
                            // JSONException when a key is missing.
                            for (i in 0 until jsonArray.length()) {
                                val bidObject = jsonArray.getJSONObject(i)
                                val gameName = bidObject.getString("game_name")
                                val pana = bidObject.getString("pana")
                                val session = bidObject.getString("session")
                                val digit = bidObject.getString("digits")
                                val closeDigit = bidObject.getString("closedigits")
                                val amount = bidObject.getString("points")
                                val bidTxId = bidObject.getString("bid_tx_id")
                                val bid_date = bidObject.getString("bid_date")
                                bidHistoryModel.add(disawarbidhistoryModel(gameName, pana, session, digit, closeDigit, amount, bidTxId, bid_date))
                            }
                            // A new adapter is set on each success instead of notifying the old
                            // one, so the list starts at the top again.
                            val adapter = disawarbidhistoryAdapter(this@disawarbidhistory, bidHistoryModel)
                            rvfundhistory.setAdapter(adapter)
                        } else {
                            // The list was already emptied at the start of the request, so only
                            // the empty-state image and the server's msg remain.
                            tvdata.visibility = View.VISIBLE
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Any unsuccessful HTTP status gets a toast, with 500 singled out and all
                        // other codes sharing one message.
                        if (response.code() == 500) {
                            Toast.makeText(this@disawarbidhistory, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@disawarbidhistory, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called for network or conversion errors where no HTTP response was handled; the
                // toast shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@disawarbidhistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
