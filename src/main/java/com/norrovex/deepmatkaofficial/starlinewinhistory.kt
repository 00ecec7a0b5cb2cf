/*
 * Shows the win history of the user stored under user_id for a date range picked on screen.
 * onCreate wires the views and fills both date fields with today's date in yyyy-MM-dd form. It
 * then reads the user id from the MyPrf preferences and runs the first load; the Next button and
 * the swipe gesture rerun that load. datepicker and datepicker1 are near-copies that each open a
 * dialog for one of the two date fields. apiwininghistorydata sends both field texts as the range,
 * fills winHistoryModel from the win_data array and binds it to the list through a new
 * starlinewinhistoryAdapter, so the date fields are the only state passed from the pickers to the
 * request.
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
import com.norrovex.deepmatkaofficial.Adapters.starlinewinhistoryAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.starlinewinhistoryModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.StringTokenizer

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity holding the views, pickers and result list; the lateinit views are assigned in
 * onCreate, and the dialog and picker fields are assigned in the picker methods before they are
 * used there.
 */
class starlinewinhistory : AppCompatActivity() {
    var back:String=""

    lateinit var pDialog: ProgressDialog
    lateinit var rvfundhistory: RecyclerView
    lateinit var mainrelay: RelativeLayout
    lateinit var tvdata:ImageView
    lateinit var imgback: ImageView
    lateinit var edtdob: TextView
    lateinit var edtdob1: TextView

    lateinit var btnnext: AppCompatButton
    var userid: String? = ""
    /**
     * Scratch values for the date being parsed. Both picker methods overwrite them, and month
     * holds the 1-based month as read from the text before the picker gets month-1.
     */
    var year = 0
    var month = 0
    var day = 0
    lateinit var listDialog: Dialog
    lateinit var listDialog1: Dialog
    lateinit var datePicker: DatePicker
    lateinit var btndatepicker: Button

    lateinit var datePicker1: DatePicker
    lateinit var btndatepicker1: Button




    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    /**
     * Backing list handed to each new adapter; apiwininghistorydata clears it at the start of
     * every load so rows from an earlier range are not kept.
     */
    val winHistoryModel = ArrayList<starlinewinhistoryModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_starlinewinhistory)

        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener(View.OnClickListener { onBackPressed() })
        tvdata = findViewById(R.id.tvdata)
        mainrelay = findViewById(R.id.mainrelay)
        rvfundhistory = findViewById(R.id.rvfundhistory)
        edtdob =findViewById(R.id.edtdob)
        edtdob1 =findViewById(R.id.edtdob1)

        btnnext =findViewById(R.id.btnnext)
        rvfundhistory.setHasFixedSize(true)
        rvfundhistory.setLayoutManager(LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false))
        // Today's date with zero-padded month and day is the starting value of both range ends, so
        // the first load asks for a single day.
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = df.format(c.time)

        edtdob.setText(formattedDate)
        edtdob1.setText(formattedDate)


        edtdob.setOnClickListener {
            datepicker()
        }
        edtdob1.setOnClickListener {
            datepicker1()
        }

        // userid stays null when no user_id is stored, and it is sent as is in the request.
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)
        // pDialog must exist before the first apiwininghistorydata call at the end of onCreate. It
        // is dismissed here so it shows only while a request runs, and every outcome path of
        // apiwininghistorydata dismisses it again.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        btnnext.setOnClickListener {
            apiwininghistorydata()
        }

        // Assigned before the first load because the success callback calls setRefreshing on it.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black)
        mSwipeRefreshLayout.setRefreshing(false)
        mSwipeRefreshLayout.setOnRefreshListener {
            apiwininghistorydata()
            // The indicator stops once the request is queued; the progress dialog shows the load.
            mSwipeRefreshLayout.setRefreshing(false)
        }

        // Initial load, using the two date fields set above.
        apiwininghistorydata()
    }


    /**
     * Builds a new dialog on each call, seeds the picker from the edtdob text and writes the
     * chosen date back to edtdob; nothing is fetched until Next is pressed or the list is swiped.
     */
    private fun datepicker() {
        listDialog= Dialog(this)
        listDialog.setTitle("")
        var inflater = (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        var dialogLayout: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // The transparent window background lets the roundalert drawable on the layout show as the
        // dialog's shape.
        listDialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogLayout.setBackground(getResources().getDrawable(R.drawable.roundalert))

        datePicker=dialogLayout.findViewById(R.id.datePicker1)
        btndatepicker=dialogLayout.findViewById(R.id.btndatepicker)
        var check=false
        if(edtdob.text.toString().length==0){
            check=true
        }
        // Only reached with non-empty text. The text is split on "-" into year, month and day, so
        // it must have three numeric parts, or nextToken or toInt throws.
        if(check==false && edtdob.text.toString()!=""){

            var spf= edtdob.text.toString()
            val parts: StringTokenizer=StringTokenizer(spf,"-");
            year=parts.nextToken().toInt();
            month=parts.nextToken().toInt();
            day=parts.nextToken().toInt();

            // DatePicker months are zero-based, so a text month of 7 becomes index 6.
            datePicker.updateDate(year,month-1,day);

            Log.e("check", "datepicker: ${year}/${month}/${day}")
        }else{
            // Fixed fallback, used only when the field is empty.
            datePicker.updateDate(2004,5,22)
        }
        // maxDate keeps the user from picking a day after now.
        datePicker.maxDate =System.currentTimeMillis()
        btndatepicker.setOnClickListener(View.OnClickListener  {

            // Writes the date back with the month shifted to 1-based and no zero padding, so
            // picker month index 2 and day 5 end the text in "-3-5". This text is what
            // apiwininghistorydata sends.
            edtdob.setText(datePicker.getYear().toString()+"-"+(datePicker.getMonth() + 1)+"-"+datePicker.getDayOfMonth())

            listDialog.dismiss()
        })
        listDialog.setContentView(dialogLayout)
        listDialog.setCancelable(true)
        listDialog.show()
    }

    /**
     * Same flow as datepicker, but bound to edtdob1, the end of the range, with its own dialog and
     * picker fields; it also overwrites the shared year, month and day.
     */
    private fun datepicker1() {
        listDialog1= Dialog(this)
        listDialog1.setTitle("")
        var inflater = (this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) as LayoutInflater
        var dialogLayout: View = inflater.inflate(R.layout.datepickerdailog, null, false)
        listDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)

        listDialog1.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialogLayout.setBackground(getResources().getDrawable(R.drawable.roundalert))

        datePicker1=dialogLayout.findViewById(R.id.datePicker1)
        btndatepicker1=dialogLayout.findViewById(R.id.btndatepicker)
        var check=false
        if(edtdob1.text.toString().length==0){
            check=true
        }
        if(check==false && edtdob1.text.toString()!=""){

            var spf= edtdob1.text.toString()
            val parts: StringTokenizer=StringTokenizer(spf,"-");
            year=parts.nextToken().toInt();
            month=parts.nextToken().toInt();
            day=parts.nextToken().toInt();

            datePicker1.updateDate(year,month-1,day);

            Log.e("check", "datepicker: ${year}/${month}/${day}")
        }else{
            datePicker1.updateDate(2004,5,22)
        }
        datePicker1.maxDate =System.currentTimeMillis()
        btndatepicker1.setOnClickListener(View.OnClickListener  {

            edtdob1.setText(datePicker1.getYear().toString()+"-"+(datePicker1.getMonth() + 1)+"-"+datePicker1.getDayOfMonth())

            listDialog1.dismiss()
        })
        listDialog1.setContentView(dialogLayout)
        listDialog1.setCancelable(true)
        listDialog1.show()
    }


    /**
     * Loads the wins for the range from edtdob to edtdob1 and rebuilds the list. It is called from
     * onCreate, the Next button and the swipe gesture.
     */
    fun apiwininghistorydata() {
        // Clearing and notifying first empties the list on screen, even when the request later
        // fails or there is no network.
        winHistoryModel.clear()
        rvfundhistory.adapter?.notifyDataSetChanged()
        // Without a network connection, only a Snackbar is shown and the list stays empty.
        if (AppUtils.isNetworkAvalilable(this)) {

            pDialog.show()

            // Request body: app_key from AppUtils, user_id, and the two date texts exactly as
            // shown in the fields.
            val requestObject: JsonObject = JsonObject()
            requestObject.addProperty("app_key", AppUtils.apiKey)
            requestObject.addProperty("user_id", userid)
            requestObject.addProperty("date_from", edtdob.text.toString())
            requestObject.addProperty("date_to",edtdob1.text.toString())
            Log.e("jsob", "    1    " + requestObject)

            AppUtils.service.apistarlinewininghistorydata(requestObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>, response: Response<JsonObject>) {

                        if (response.isSuccessful()) {
                            // A successful response is taken to have a body. The Gson object is
                            // reparsed from its string form into org.json so that fields can be
                            // read by name.
                            val gsonObj = response.body()!!
                            val responseJson = JSONObject(gsonObj.toString())
                            Log.e("jsob", "    " + responseJson)
                            mSwipeRefreshLayout.setRefreshing(false)

                            pDialog.dismiss()
                            // status is compared as the string "true"; any other value shows
                            // tvdata and the server's msg in a Snackbar.
                            if (responseJson.getString("status").equals("true")) {
                                tvdata.visibility =View.GONE

                                val jsonArray = responseJson.getJSONArray("win_data")
                                // Each win_data entry must carry all eleven string keys, since
                                // getString throws on a missing key.
                                for (i in 0 until jsonArray.length()) {
                                    val jsonObject1 = jsonArray.getJSONObject(i)

                                    winHistoryModel.add(
                                        starlinewinhistoryModel(
                                            jsonObject1.getString("amount"),
                                            jsonObject1.getString("transaction_type"),
                                            jsonObject1.getString("transaction_note"),
                                            jsonObject1.getString("amount_status"),
                                            jsonObject1.getString("tx_request_number"),
                                            jsonObject1.getString("wining_date"),
                                            jsonObject1.getString("game_name"),
                                            jsonObject1.getString("pana"),
                                            jsonObject1.getString("session"),
                                            jsonObject1.getString("digits"),
                                            jsonObject1.getString("closedigits")))
                                }

                                // A new adapter is built over winHistoryModel on every successful
                                // load and replaces the previous one; its click listener only logs
                                // the id.
                                val adapter = starlinewinhistoryAdapter(this@starlinewinhistory, winHistoryModel);
                                rvfundhistory.setAdapter(adapter);
                                adapter.setItemClickListener(object : starlinewinhistoryAdapter.ItemClickListener {
                                    override fun onItemClick(view: View, category_id1: String) {
                                        Log.e("categoryId  ", "screen  1     " + category_id1);
                                    }
                                })
                            } else {
                                tvdata.visibility =View.VISIBLE
                                Snackbar.make(
                                    mainrelay,
                                    responseJson.getString("msg"),
                                    Snackbar.LENGTH_SHORT).show()

                            }
                        } else {
                            pDialog.dismiss()
                            // HTTP 500 gets its own message, and any other unsuccessful code gets
                            // the generic text.
                            if (response.code() == 500) {
                                Toast.makeText(this@starlinewinhistory, "Internal server error", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@starlinewinhistory, "Server has" +
                                        " encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    // Transport failures land here and show the throwable's message.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@starlinewinhistory, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // pDialog was not shown on this path; dismissing keeps every path of this method
            // ending with the dialog closed.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
