/*
 * Shows the signed-in user's wallet transactions in a vertical list and fetches their wallet
 * balance details, reloading both on a swipe-down. onCreate reads the user id from the MyPrf
 * preferences, sets up the views and starts apiuserwalletbalance and apiwallettransactionhistory.
 * Both requests go out together through Retrofit's enqueue, and their callbacks run on the main
 * thread. They share one progress dialog and one swipe indicator, showing the dialog when a
 * request starts and dismissing it on each outcome. The balance call only stores the returned
 * values in fields, while the history call rebuilds walletModel and sets a fresh WalletAdapter on
 * the list.
 */
package com.norrovex.deepmatkaofficial

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.WalletAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.WalletModel

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the state both requests share: the view references set in onCreate, the balance fields and
 * the walletModel list that the adapter shows.
 */
class Wallethistory : AppCompatActivity() {
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var img: ImageView
    lateinit var tvtitle: TextView
    lateinit var tvamount: TextView
    lateinit var tvdate: TextView
    lateinit var transferbtn: Button
    lateinit var withdrawtimimgs2: TextView
    var tferstatus: String = ""
    lateinit var topuprelay: RelativeLayout
    /**
     * Set only from a balance response whose status is true; until then they keep their
     * empty-string start values.
     */
    var wallet_amt: String? = ""
    var min_withdrawal: String? = ""
    var amountstatus: String? = ""
    var transactionid1: String? = ""
    var mobile_no: String? = ""
    var withdraw_open_time: String? = ""
    var withdraw_close_time: String? = ""
    var amount: String? = ""
    lateinit var rvtransaction: RecyclerView
    /**
     * One list kept for the activity's whole life; each successful history load clears and refills
     * it, then hands it to a new WalletAdapter.
     */
    val walletModel: ArrayList<WalletModel> = ArrayList()
    /**
     * Shared by both requests; show and dismiss act on this single dialog, so it is hidden by
     * whichever request finishes first.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallethistory)

        // Starts idle; the listener below turns the indicator on for a manual refresh, while the
        // first load in onCreate shows only the progress dialog.
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.blue)
        mSwipeRefreshLayout.setRefreshing(false)

        imgback = findViewById<ImageView>(R.id.imgback)
        imgback.setOnClickListener({
            onBackPressed()
        })
        rvtransaction = findViewById(R.id.rvtransaction)
        // setHasFixedSize tells the RecyclerView that changes to the adapter's content do not
        // change the RecyclerView's own size.
        rvtransaction.setHasFixedSize(true)
        rvtransaction.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mainrelay = findViewById(R.id.mainrelaywallt)

        val sharedPreferences = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // The dialog is only shown by the two request methods, so dismissing it here and below
        // leaves it hidden until a request starts.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // Null when no user_id is stored under MyPrf; Gson's addProperty then sends user_id as
        // JSON null in both requests.
        userid = sharedPreferences.getString("user_id", null)
        Log.e(
            "transactionid1",
            "          " + transactionid1 + "       " + amountstatus
        )


        pDialog.dismiss()
        mSwipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {

            // Set before the calls, so that a call that ends at once (no network) can clear it.
            mSwipeRefreshLayout.setRefreshing(true)
            apiuserwalletbalance()
            apiwallettransactionhistory()

        })
        // First load; runs the same pair of requests as a swipe, but without turning on the swipe
        // indicator.
        apiuserwalletbalance()
        apiwallettransactionhistory()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun apiuserwalletbalance() {
        // Without a connection no request is made: the dialog and the swipe indicator are cleared
        // and a snackbar says so.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            // The request body carries the app key from AppUtils and the user id; the history call
            // sends the same two fields.
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("user_id", userid)
            val call = AppUtils.getService().apiuserwalletbalance(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and parsed again with org.json,
                        // whose getString throws JSONException when a key is absent, so every key
                        // read below must be in the response.
                        val s1 = response.body()!!.toString()
                        val `object` = JSONObject(s1)

                        // The swipe indicator is cleared here and on every failing path.
                        mSwipeRefreshLayout.setRefreshing(false)
                        // Compared as text, so only a status of exactly true counts as success;
                        // any other value shows the server's msg in a snackbar instead.
                        if (`object`.getString("status").equals("true")) {
                            pDialog.dismiss()
                            // Kept as the server's strings, with no parsing into numbers or times.
                            wallet_amt = `object`.getString("wallet_amt")
                            min_withdrawal = `object`.getString("min_withdrawal")
                            withdraw_open_time = `object`.getString("withdraw_open_time")
                            withdraw_close_time = `object`.getString("withdraw_close_time")

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, `object`.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        mSwipeRefreshLayout.setRefreshing(false)
                        // isSuccessful covers codes 200 to 299; of the rest, a 500 gets its own
                        // message and every other code gets the general one.
                        if (response.code() == 500) {

                            Toast.makeText(
                                this@Wallethistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Wallethistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when no HTTP response arrives, for example on a timeout; the throwable's
                // message is shown as it is.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                    pDialog.dismiss()
                    mSwipeRefreshLayout.setRefreshing(false)
                    Toast.makeText(this@Wallethistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {

            pDialog.dismiss()
            mSwipeRefreshLayout.setRefreshing(false)
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the transaction list with the same request body as the balance call and rebuilds the
     * list view from the result.
     */
    fun apiwallettransactionhistory() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("user_id", userid)
            val call = AppUtils.getService().apiwallettransactionhistory(`object`)
            call.enqueue(object : Callback<JsonObject?> {
                @SuppressLint("SetTextI18n")
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    if (response.isSuccessful) {
                        mSwipeRefreshLayout.setRefreshing(false)
                        val s1 = response.body()!!.toString()
                        val `object` = JSONObject(s1)
                        pDialog.dismiss()
                        if (`object`.getString("status").equals("true")) {
                            val dataArray: JSONArray = `object`.getJSONArray("transaction_history")
                            // Drop entries from a previous load so a refresh does not duplicate them
                            walletModel.clear()
                            // 0..length-1 is empty for a zero-length array (0..-1), so an empty
                            // history leaves walletModel empty and the new adapter shows no rows;
                            // for three entries, i takes the values 0, 1 and 2.
                            for (i in 0..dataArray.length() - 1) {
                                val dataObj = dataArray.getJSONObject(i)
                                // Each entry must carry all eight keys, which are passed to
                                // WalletModel in this order.
                                walletModel.add(
                                    WalletModel(
                                        dataObj.getString("transaction_id"),
                                        dataObj.getString("amount"),
                                        dataObj.getString("transaction_type"),
                                        dataObj.getString("transaction_note"),
                                        dataObj.getString("transfer_note"),
                                        dataObj.getString("amount_status"),
                                        dataObj.getString("insert_date"),
                                        dataObj.getString("tx_request_number")
                                    )
                                )
                            }
                            // A new adapter is built on every load instead of notifying the old
                            // one, so the whole list is redrawn.
                            val adap = WalletAdapter(this@Wallethistory, walletModel)
                            rvtransaction.adapter = adap

                        } else {
                            // On a status other than true, walletModel and the current adapter are
                            // left as they were, so any earlier list stays on screen.
                            Snackbar.make(
                                mainrelay,
                                `object`.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            )
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {

                            Toast.makeText(
                                this@Wallethistory,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Wallethistory,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // A transport failure also leaves walletModel and the shown list unchanged.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                    pDialog.dismiss()
                    Toast.makeText(this@Wallethistory, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

}
