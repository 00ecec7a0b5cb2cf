/*
 * Runs the withdraw screen: it loads the user's wallet balance, the payment methods the server
 * offers and the user's past withdraw requests, then checks a points entry before handing it to
 * SecurityPin. Each loader posts a Gson JsonObject holding app_key and the user_id read from
 * shared preferences through AppUtils.getService(). Its Retrofit callback re-parses the body with
 * org.json and writes activity fields on the main thread. Those fields link the steps: the method
 * list sets min_amt and the parallel payment lists the spinner reads, the history sets
 * request_status, and the Next button's checks read all of them. Until those replies arrive,
 * min_amt is 0 and request_status is empty, so neither check blocks a request.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.WithdrawTransactionAdapter
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.WithdrawTransactionModel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity for one withdraw request. All its state lives in these fields and is filled by the API
 * replies below; none of it is saved in savedInstanceState, so a recreated activity starts over
 * and reloads.
 */
class Withdrawfund : AppCompatActivity() {
    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout
    lateinit var edtpoints: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var textmin: TextView
    lateinit var paymentspin: Spinner
    lateinit var rvtransaction: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Empty-state marker for the history list: hidden when the history reply has a true status,
     * shown when it has a false one.
     */
    lateinit var tvdata : ImageView
    //Api
    var min_amt = 0
    /**
     * Built once in onCreate and shared by the method-list, history and withdraw calls, which each
     * show it before their request and dismiss it on every reply or failure path.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var tvbalance: TextView
    //Variable
    var userid: String? = ""
    /**
     * Type string of the spinner's current row, copied from paymenttype. The value "0" belongs to
     * the placeholder row and makes the Next button refuse to go on; apiuserwithdrawfundrequest
     * sends this value as payment_method.
     */
    var selectedpaymenttype: String? = ""
    /**
     * paymenttype, paymentname and paymentvalue are parallel lists: index i in each describes the
     * same method. Index 0 in all three is the placeholder row, inserted after the server rows are
     * read.
     */
    internal var paymenttype: MutableList<String> = ArrayList<String>()
    internal var paymentname: MutableList<String> = ArrayList<String>()
    internal var paymentvalue: MutableList<String> = ArrayList<String>()
    /**
     * Holds last_request_status from the history reply; "0" stops the Next button. It stays empty
     * until that reply arrives, so an early tap is not blocked by it.
     */
    var request_status: String? = ""
    /**
     * Balance string exactly as the server sends it; it is shown in tvbalance without any parsing.
     */
    var wallet_amt: String? = ""
    /**
     * Backing list handed to WithdrawTransactionAdapter. The history reply clears it, refills it
     * and then sets a new adapter over the same list object.
     */
    val withdrawTransactionModel: ArrayList<WithdrawTransactionModel> = ArrayList()
    lateinit var opentime: TextView
    lateinit var closetime: TextView



    /**
     * Binds the views, reads the user id, wires the spinner, button and swipe handlers, then
     * starts the three loads. The handlers only read fields, so their checks see whatever the
     * replies have stored by the time the user acts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawfund)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        mainrelay = findViewById(R.id.mainrelay)
        paymentspin = findViewById(R.id.paymentspin)
        edtpoints = findViewById(R.id.edtpoints)
        tvbalance = findViewById(R.id.tvbalance)
        btnnext = findViewById(R.id.btnnext)
        tvdata = findViewById(R.id.tvdata)
        rvtransaction = findViewById(R.id.rvtransaction)
        rvtransaction.also {
            it.setHasFixedSize(true)
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        }

        // user_id stored under MyPrf; it is null when never saved, and that value is still sent as
        // user_id in every request below.
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)

        pDialog = Progressbar.progressDialog(this)
        // Dismissed straight away so no dialog is left up when the screen opens; the loaders that
        // need it call show() themselves.
        pDialog.dismiss()



        // A Spinner selects position 0 once an adapter is set, so this listener fires for the
        // placeholder row first and sets selectedpaymenttype to "0" until the user picks a real
        // method.
        paymentspin.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {

                // Position indexes paymenttype directly because the adapter shows paymentname,
                // which has the same order. With two server methods each list holds three rows,
                // and position 2 gives the second method's type.
                selectedpaymenttype = paymenttype[position]
                if (selectedpaymenttype.equals("0")) {

                } else {

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }

        }
        // Focusing the points field also gives hideKeyboard a focused view to read currentFocus
        // from.
        edtpoints.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtpoints, InputMethodManager.SHOW_IMPLICIT)

        // The checks run in order, and the first one that fails shows its message and stops: empty
        // field, points below min_amt, placeholder method, pending request. Only when all of them
        // pass does the flow move on to SecurityPin.
        btnnext.setOnClickListener {
            hideKeyboard()
            if (edtpoints.text.isEmpty()) {
                Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
            } else if (edtpoints.text.toString().toInt() < min_amt) {
                Snackbar.make(mainrelay, "Minimum Points must be greater then $min_amt", Snackbar.LENGTH_SHORT).show()
            } else if (selectedpaymenttype.equals("0")) {
                Snackbar.make(
                    mainrelay,
                    "Please select your payment method",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (request_status.equals("0")) {
                Snackbar.make(
                    mainrelay,
                    "your request is already pending.",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                // Passes the method type, the trimmed points and screen "2" to SecurityPin; this
                // activity does not send the withdraw request at this point.
                var intent = Intent(this,SecurityPin::class.java)
                intent.putExtra("paymentmethod", selectedpaymenttype)
                intent.putExtra("point", edtpoints.text.toString().trim())
                intent.putExtra("screen", "2")
                startActivity(intent)
                Log.e("intent", intent.toString())
                // finish() removes this screen from the back stack, and the
                // overridePendingTransition call after it sets the fade animation used for the
                // switch.
                finish()
                overridePendingTransition(
                    R.anim.fadein,
                    R.anim.fadeout
                )
            }
        }
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.black)
        mSwipeRefreshLayout.isRefreshing = false
        // Each reply clears its own lists before it adds the new rows. The wallet balance is loaded
        // only in onCreate, not here.
        mSwipeRefreshLayout.setOnRefreshListener {
            // Set here and cleared by the method-list and history replies.
            mSwipeRefreshLayout.isRefreshing = true
            apiuserpaymentmethodlist()
            apiuserwithdrawtransactionhistory()
        }
        // The three requests run in parallel and may reply in any order; none of them waits for
        // another.
        apiuserwalletbalance()
        apiuserpaymentmethodlist()
        apiuserwithdrawtransactionhistory()
    }

    /**
     * currentFocus is asserted non-null, so this needs a focused view in the window, such as
     * edtpoints after its requestFocus in onCreate.
     */
    private fun hideKeyboard() {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    /**
     * Fetches the balance and shows wallet_amt as given. It uses neither pDialog nor the swipe
     * indicator. A false status shows the server's msg instead of a balance.
     */
    fun apiuserwalletbalance() {
        if (AppUtils.isNetworkAvalilable(this)) {
            //Calling Api
            val jsonObject = JsonObject().apply {
                addProperty("app_key", AppUtils.getApiKey())
                addProperty("user_id", userid)
            }
            AppUtils.getService()
                .apiuserwalletbalance(jsonObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is turned back into a string and parsed again with
                            // org.json so fields can be read with getString, which throws if a key
                            // is missing.
                            val resp = response.body()!!.toString()
                            val obj = JSONObject(resp)
                            val status = obj.getString("status")
                            // status is read as text and compared with the string "true".
                            if (status.equals("true")) {
                                wallet_amt = obj.getString("wallet_amt")
                                tvbalance.text = wallet_amt
                            } else {
                                Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            // Only HTTP 500 gets its own message; every other unsuccessful code
                            // shares the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }

                        }
                    }

                    // Called for network errors and for bodies Retrofit cannot convert; the
                    // throwable's message is shown as it is.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                        Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                    }

                })


        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Rebuilds the spinner from the server's method list and also reads min_amt, which the Next
     * button checks.
     */
    fun apiuserpaymentmethodlist() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject().apply {
                addProperty("app_key", AppUtils.getApiKey())
                addProperty("user_id", userid)
            }
            AppUtils.getService()
                .apiuserpaymentmethodlist(jsonObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            mSwipeRefreshLayout.isRefreshing = false
                            val resp = response.body()!!.toString()
                            val obj = JSONObject(resp)
                            pDialog.dismiss()
                            // min_amt arrives as a string and is parsed to Int; a non-numeric
                            // value makes toInt throw here.
                            min_amt = obj.getString("min_amt").toInt()
                            val paymentmethods = obj.getJSONArray("result")
                            // Cleared before refilling so a swipe refresh replaces the rows
                            // instead of adding them a second time.
                            paymentname.clear()
                            paymenttype.clear()
                            paymentvalue.clear()
                            for (i in 0 until paymentmethods.length()) {
                                val trans = paymentmethods.getJSONObject(i)
                                // Each label joins name and value, so a row with name A and value
                                // B reads "A ( B )".
                                paymentname.add(trans.getString("name") + " ( " + trans.getString("value") + " )")
                                paymenttype.add(trans.getString("type"))
                                paymentvalue.add(trans.getString("value"))
                            }
                            // Inserted at index 0 after the loop so the placeholder comes first in
                            // all three lists. This shifts every server row up by one and keeps
                            // the indices of the three lists aligned.
                            paymenttype.add(0, "0")
                            paymentname.add(0, "Select Payment Method")
                            paymentvalue.add(0, "nothing")
                            // The adapter wraps paymentname itself, so the lists change only here,
                            // just before a new adapter is set.
                            val adapter = object : ArrayAdapter<String>(
                                this@Withdrawfund,
                                R.layout.spiner_row1,
                                paymentname
                            ) {
                                // Position 0 cannot be picked from the dropdown, but it is still
                                // the starting selection, which is why the button also checks for
                                // "0".
                                override fun isEnabled(position: Int): Boolean {
                                    return !(position == 0)
                                }

                                override fun getDropDownView(
                                    position: Int,
                                    convertView: View?,
                                    parent: ViewGroup
                                ): View {
                                    // The color is set in both branches because convertView may be
                                    // a reused row whose color was set for another position.
                                    val view: TextView = super.getDropDownView(position, convertView, parent) as TextView
                                    if (position == 0) {
                                        view.setTextColor(Color.GRAY)
                                    } else {
                                        view.setTextColor(Color.BLACK)
                                    }
                                    return view
                                }

                            }
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            // A new adapter resets the selection to position 0, so after a refresh
                            // the user must choose the method again.
                            paymentspin.adapter = adapter
                        } else {
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // Offline, the request is never sent, so the dialog is closed here rather than in a
            // callback.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Posts request_amount with the current selectedpaymenttype and shows the server's msg
     * whatever the status. Afterwards it reloads neither the balance nor the history.
     */
    fun apiuserwithdrawfundrequest(amount: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject().apply {
                addProperty("app_key", AppUtils.getApiKey())
                addProperty("request_amount", amount)
                addProperty("user_id", userid)
                addProperty("payment_method", selectedpaymenttype)
            }
            AppUtils.getService()
                .apiuserwithdrawfundrequest(jsonObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            val resp = response.body()!!.toString()
                            val obj = JSONObject(resp)
                            pDialog.dismiss()
                            if (obj.getString("status").equals("true")) {
                                Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            } else {
                                Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }
                        }
                    }

                    override fun onFailure(
                        call: Call<JsonObject?>,
                        t: Throwable
                    ) {
                        pDialog.dismiss()
                        Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                    }

                })

        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }

    /**
     * Loads past withdraw requests into the list and stores last_request_status for the button's
     * pending check.
     */
    fun apiuserwithdrawtransactionhistory() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonObject = JsonObject().apply {
                addProperty("app_key", AppUtils.getApiKey())
                addProperty("user_id", userid)
            }
            AppUtils.getService()
                .apiuserwithdrawtransactionhistory(jsonObject)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            val resp = response.body()!!.toString()
                            val obj = JSONObject(resp)
                            pDialog.dismiss()
                            // Read before the status test, so request_status is updated even when
                            // the reply says there are no rows; getString throws if the key is
                            // absent.
                            request_status = obj.getString("last_request_status")
                            mSwipeRefreshLayout.isRefreshing = false
                            if (obj.getString("status").equals("true")) {
                                tvdata.visibility = View.GONE
                                val withdrawdata = obj.getJSONArray("withdrawdata")
                                // Cleared in the reply so a repeat call doesn't add the same rows twice.
                                withdrawTransactionModel.clear()
                                for (i in 0 until withdrawdata.length()) {
                                    val trans_value = withdrawdata.getJSONObject(i)
                                    withdrawTransactionModel.add(
                                        WithdrawTransactionModel(
                                            trans_value.getString("request_amount"),
                                            trans_value.getString("request_number"),
                                            trans_value.getString("request_status"),
                                            trans_value.getString("payment_method"),
                                            trans_value.getString("bank_name"),
                                            trans_value.getString("branch_address"),
                                            trans_value.getString("ac_holder_name"),
                                            trans_value.getString("ac_number"),
                                            trans_value.getString("ifsc_code"),
                                            trans_value.getString("paytm_number"),
                                            trans_value.getString("google_pay_number"),
                                            trans_value.getString("phone_pay_number"),
                                            trans_value.getString("remark"),
                                            trans_value.getString("payment_receipt"),
                                            trans_value.getString("insert_date")
                                        )
                                    )
                                }
                                // A new adapter is built on each reply, over the same list object.
                                val withdrawAdapter = WithdrawTransactionAdapter(
                                    this@Withdrawfund,
                                    withdrawTransactionModel
                                )
                                rvtransaction.adapter = withdrawAdapter
                                withdrawAdapter.setItemClickListener(object :
                                    WithdrawTransactionAdapter.ItemClickListener {
                                    override fun onItemClick(
                                        view: View,
                                        category_id1: String,
                                        amountstatus: String
                                    ) {

                                    }

                                })
                                } else {
                                // On a false status the server's msg is shown and
                                // withdrawTransactionModel keeps whatever rows it held before.
                                tvdata.visibility = View.VISIBLE
                                Snackbar.make(mainrelay, obj.getString("msg"), Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                        } else {
                            pDialog.dismiss()
                            mSwipeRefreshLayout.isRefreshing = false
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Withdrawfund,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()

                            }

                        }
                    }

                    override fun onFailure(
                        call: Call<JsonObject?>,
                        t: Throwable
                    ) {
                        // Both indicators are reset on failure as well, so the swipe spinner does
                        // not stay on after a network error.
                        pDialog.dismiss()
                        mSwipeRefreshLayout.isRefreshing = false
                        Toast.makeText(this@Withdrawfund, t.message, Toast.LENGTH_SHORT).show()
                        Log.e("cc","      "+t.message)
                    }

                })

        } else {
            // Offline, both the dialog and the swipe indicator are cleared here, since no callback
            // will run to clear them.
            pDialog.dismiss()
            mSwipeRefreshLayout.isRefreshing = false
            Snackbar.make(mainrelay, "No Internet Connnection", Snackbar.LENGTH_SHORT).show()
        }
    }



}
