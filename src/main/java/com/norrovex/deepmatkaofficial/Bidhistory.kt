/*
 * Shows the user's bid history for a chosen date range, loaded from the server into a vertical
 * RecyclerView. onCreate wires the views, fills both date fields with today's date in yyyy-MM-dd
 * form, reads the user id from shared preferences and then calls apibidhistorydata, so the first
 * load covers today only. Tapping either date field opens a dialog whose DatePicker writes a new
 * date back into that field. The list is reloaded only by the next button or a swipe.
 * apibidhistorydata clears the shared list, posts the two field texts as bid_from and bid_to, and
 * on a true status rebuilds the adapter from bid_data.
 */
package com.norrovex.deepmatkaofficial

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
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
import com.norrovex.deepmatkaofficial.Adapters.BidHistoryAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.BidHistoryModel

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Bidhistory : AppCompatActivity() {
    lateinit var rvfundhistory: RecyclerView
    var userid: String? = ""
    lateinit var imgback: ImageView
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView
    lateinit var btnnext: AppCompatButton
    /**
     * Last values parsed from a date field, with the month kept 1-based as in the text; datepicker
     * and datepicker1 both overwrite them.
     */
    var day = 0
    var month = 0
    var year = 0
    /**
     * Backing list handed to BidHistoryAdapter; apibidhistorydata clears and refills this same
     * instance.
     */
    val bidHistoryModel = ArrayList<BidHistoryModel>()
    lateinit var mainrelay: RelativeLayout
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    lateinit var datePicker: DatePicker
    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker: Button
    lateinit var btndatepicker1: Button
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    lateinit var tvdata: ImageView
    var back: String? = ""
    lateinit  var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bidhistory)
        imgback = findViewById(R.id.imgback)
         back = intent.getStringExtra("back")
        // The back arrow opens MainActivity and finishes this screen rather than returning to
        // whatever launched it.
        imgback.setOnClickListener {
            val intent = Intent(this@Bidhistory, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        edtdob = findViewById(R.id.edtdob)
        edtdob1 = findViewById(R.id.edtdob1)
        btnnext = findViewById(R.id.btnnext)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        rvfundhistory.setHasFixedSize(true);

        rvfundhistory.setLayoutManager(
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        );

        // Both fields start at today's date, zero-padded by the yyyy-MM-dd pattern, and these
        // texts are what the first request sends.
        val currentDate: Date = Calendar.getInstance().time
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = dateFormat.format(currentDate)
        edtdob.text = date
        edtdob1.text = date


        edtdob.setOnClickListener {
            datepicker()
        }

        edtdob1.setOnClickListener {
            datepicker1()
        }

        // userid stays null when no user_id is stored; it is read before the first request at the
        // end of onCreate.
        val sharedPreference = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreference.getString("user_id", null)

        // pDialog must be assigned before apibidhistorydata runs, because that method shows and
        // dismisses it; dismissing it here keeps it off screen until a request starts.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        btnnext.setOnClickListener {
            apibidhistorydata()
        }

        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(
            R.color.black
        )
        mSwipeRefreshLayout.setRefreshing(false)
        // A pull-to-refresh reruns the same request with whatever dates are in the two fields.
        mSwipeRefreshLayout.setOnRefreshListener {
            apibidhistorydata()
            // The spinner is stopped once the request is queued; the progress dialog shows the load.
            mSwipeRefreshLayout.setRefreshing(false)
        }
        // Initial load; both fields still hold today's date here.
        apibidhistorydata()

    }

    private fun datepicker() {
        // A fresh Dialog and inflated view are built on every tap, replacing the previous
        // listDialog reference.
        listDialog = Dialog(this)
        listDialog.setTitle("")
        var inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        // No-title must be requested before setContentView below, since Android rejects window
        // features once content has been added.
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent);
        view.background = resources.getDrawable(R.drawable.roundalert)

        datePicker = view.findViewById(R.id.datePicker1)
        btndatepicker =
            view.findViewById(R.id.btndatepicker)

        // The field is empty here only if it was cleared, because onCreate fills it before any
        // click listener can fire.
        if (edtdob.text.toString().length == 0 || edtdob.text.toString().equals("")) {

            // Fallback start position; DatePicker months are zero-based.
            datePicker.updateDate(2004, 5, 22)
        } else {
            // Text is in "year-month-day" form
            val tokens =
                StringTokenizer(edtdob.getText().toString().intern(), "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            // Text months are 1-based and DatePicker months 0-based, so a text month of 03 parses
            // to 3 and is passed as index 2.
            datePicker.updateDate(year, month - 1, day)
            Log.e("check", "datepicker: $year/$month/$day")
        }
        // Caps the picker at the current moment so no future date can be chosen.
        datePicker.setMaxDate(System.currentTimeMillis())

        btndatepicker.setOnClickListener {
            // Writes the date back without zero padding: picker month index 2 with day 5 gives the
            // parts 3 and 5, not 03 and 05, and this text is sent to the server unchanged.
            edtdob.setText(datePicker.year.toString() + "-" + (datePicker.month + 1).toString() +
                    "-" + datePicker.dayOfMonth.toString())
            listDialog.dismiss()
        }

        listDialog.setContentView(view)

        listDialog.setCancelable(true)
        listDialog.show()

    }


    /**
     * Same flow as datepicker but for the end date field edtdob1, with its own dialog, picker and
     * button fields; it shares the year, month and day fields with datepicker.
     */
    private fun datepicker1() {
        listDialog1 = Dialog(this)
        listDialog1.setTitle("")
        var inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view1: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        listDialog1.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent);
        view1.background = resources.getDrawable(R.drawable.roundalert)

        datePicker1 = view1.findViewById(R.id.datePicker1)
        btndatepicker1 =
            view1.findViewById(R.id.btndatepicker)

        if (edtdob1.text.toString().length == 0 || edtdob1.text.toString().equals("")) {

            datePicker1.updateDate(2004, 5, 22)
        } else {
            // Text is in "year-month-day" form
            val tokens =
                StringTokenizer(edtdob1.getText().toString().intern(), "-")
            year = tokens.nextToken().toInt()
            month = tokens.nextToken().toInt()
            day = tokens.nextToken().toInt()
            datePicker1.updateDate(year, month - 1, day)
        }
        datePicker1.setMaxDate(System.currentTimeMillis())


        btndatepicker1.setOnClickListener {
            edtdob1.setText(datePicker1.year.toString() + "-" + (datePicker1.month + 1).toString() +
                    "-" + datePicker1.dayOfMonth.toString())
            listDialog1.dismiss()
        }

        listDialog1.setContentView(view1)
        listDialog1.setCancelable(true)
        listDialog1.show()

    }


    fun apibidhistorydata(){
        // Emptying the list and notifying the current adapter removes old rows at once, so a
        // failed or empty reload leaves the list blank; on the first call no adapter is set yet
        // and the notify is skipped.
        bidHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        // Without a network connection no request is made and only a snackbar appears.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            // The date range goes out as the raw field texts, zero-padded from onCreate or
            // unpadded after a picker change.
            jsonObject.addProperty("bid_from", edtdob.text.toString())
            jsonObject.addProperty("bid_to", edtdob1.text.toString())

            val myCall: Call<JsonObject> =
                AppUtils.getService()
                    .apibidhistorydata(jsonObject)
            // On Android, Retrofit delivers these callbacks on the main thread, which lets them
            // touch views directly.
            myCall.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is serialised to text and reparsed as an org.json
                        // JSONObject for the key lookups below.
                        val result = response.body()!!.toString()
                        val jsonObject = JSONObject(result)
                        // The swipe listener already stops the spinner once the request is queued.
                        mSwipeRefreshLayout.setRefreshing(false)
                        pDialog.dismiss()
                        val success = jsonObject.getString("status")
                        // status is compared as text, so only a value whose string form is exactly
                        // true counts as success.
                        if (success.equals("true")) {
                            tvdata.visibility = View.GONE
                            // Each bid_data element becomes one BidHistoryModel, with its eight
                            // fields read by name in constructor order; a missing key makes
                            // getString throw a JSONException.
                            val bidData = jsonObject.getJSONArray("bid_data")
                            for (i in 0 until bidData.length()) {
                                val c = bidData.getJSONObject(i)
                                bidHistoryModel.add(BidHistoryModel(
                                        c.getString("game_name"),
                                        c.getString("pana"),
                                        c.getString("session"),
                                        c.getString("digits"),
                                        c.getString("closedigits"),
                                        c.getString("points"),
                                        c.getString("bid_tx_id"),
                                        c.getString("bid_date")))
                            }
                            // A new adapter is built over the refilled list on every successful
                            // load and replaces the previous one.
                            val adapter = BidHistoryAdapter(this@Bidhistory, bidHistoryModel)
                            rvfundhistory.adapter = adapter
                            adapter.setItemClickListener(object : BidHistoryAdapter.ItemClickListener {
                                override fun onItemClick(view: View, category_id1: String) {

                                }

                            })
                        } else {
                            // On a non-true status the list is already empty from the clear above,
                            // and the empty-state image plus the server's msg text are shown.
                            tvdata.visibility = View.VISIBLE
                            val message = jsonObject.getString("msg")
                            Snackbar.make(mainrelay, message, Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        // For HTTP error codes, 500 gets its own toast and any other code gets the
                        // generic message.
                        pDialog.dismiss()
                        if (response.code() == 500) Toast.makeText(
                            this@Bidhistory,
                            "Internal server error",
                            Toast.LENGTH_SHORT
                        )
                            .show() else Toast.makeText(
                            this@Bidhistory,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(
                    call: Call<JsonObject?>,
                    t: Throwable
                ) {
                    // Called for transport errors or exceptions while sending or reading the
                    // request; the throwable's message is shown as it is.
                    pDialog.dismiss()
                    Toast.makeText(this@Bidhistory, t.message, Toast.LENGTH_SHORT)
                        .show()

                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

}
