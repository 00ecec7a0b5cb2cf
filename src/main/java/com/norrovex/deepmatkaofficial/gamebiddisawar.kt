/*
 * An activity that gathers digit bids for one game, stages them in an in-memory list and sends
 * them all in one request. onCreate reads the user id from preferences and the bid type, title and
 * game id from the intent, fills the digit suggestions for that type, then calls
 * apigetcurrentdate, whose reply sets the wallet, the bid limits and the dates. The next button
 * checks the input and calls bitform or bitformsangum, which add or update a row in bitformModel,
 * recompute bitbalance as the sum of staged points and show the wallet minus that sum. The submit
 * button opens confirmdailog, whose confirm button builds the JSON payload from the staged rows
 * and passes it to apisubmitbid. When the server answers with a true status, bitbalance is taken
 * off wallet_amt and the list is emptied.
 */
package com.norrovex.deepmatkaofficial

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Adapters.Disawarbid1Adapter
import com.norrovex.deepmatkaofficial.Adapters.DisawarbidAdapter
import com.norrovex.deepmatkaofficial.Models.disawarbidModel
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class gamebiddisawar : AppCompatActivity() {
    lateinit var edtdigits: EditText
    lateinit var edtdate: TextView
    lateinit var edtcode: EditText
    lateinit var rlbtn: RelativeLayout
    lateinit var tvtite: TextView
    lateinit var btnsubmit: Button
    lateinit var tvwallet: TextView
    lateinit var rlclose: RelativeLayout
    lateinit var autocompleteclose: AutoCompleteTextView
    lateinit var tvclose: TextView
    lateinit var tvopen: TextView
    lateinit var auto_complete_text_view: AutoCompleteTextView
    lateinit var disawarbidAdapter: DisawarbidAdapter
    lateinit var disawarbid1Adapter: Disawarbid1Adapter
    lateinit var btnnext: Button
    lateinit var rvadd: RecyclerView
    var userid: String? = ""
    /**
     * Suggestions for the open digit, and also the list of allowed values: the typed text must
     * equal one of these strings exactly, so "7" and "07" are different values.
     */
    internal var digitlist: MutableList<String> = ArrayList()
    /**
     * Allowed close digits, checked only on the selectlist "6" and "7" path before bitformsangum
     * is called.
     */
    internal var closedigitlist: MutableList<String> = ArrayList()
    /**
     * Bid type code from the intent extra "id". "1", "3" and "4" choose the digit set in onCreate,
     * and "6" or "7" choose the path that also needs a close digit, both for validation and for
     * the confirm dialog adapter.
     */
    var selectlist: String? = "0"
    var session: String? = "Open"

    var gametitle: String? = ""
    /**
     * Wallet balance as a decimal string from the server. Every use parses it with toInt, so a
     * non-integer value throws NumberFormatException.
     */
    var wallet_amt: String? = "0"
    var new_date: String? = ""
    var gameid: String? = ""
    var game_status: String? = ""
    var selectedItem: String? = ""
    var selectedItemclose: String? = ""
    /**
     * Inclusive point limits from the server reply. Both stay 0 until that reply arrives, so the
     * range check rejects every positive bid until then.
     */
    var min_bid_amount: Int = 0
    var max_bid_amount: Int = 0

    /**
     * Staged bids. The same list object is cast to ArrayList and given to every adapter. It was
     * created as an ArrayList, so the cast holds, and adapters and this class work on one shared
     * instance.
     */
    internal var bitformModel: MutableList<disawarbidModel> = ArrayList()
    /**
     * Sum of the points of all staged rows, kept as a string. bitform and bitformsangum recompute
     * it from scratch, the row click listeners lower it, and a successful submit resets it to "0".
     */
    var bitbalance: String? = "0"
    lateinit var mainrelay: RelativeLayout
    /**
     * Points still spendable. The next button recomputes it before the balance check, and the row
     * click listeners reuse it to hold the new displayed wallet figure.
     */
    var totalamount: Int = 0
    lateinit var pDialog: ProgressDialog
    lateinit var imgback: ImageView
    lateinit var closebid: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamebiddisawar)

        edtdigits = findViewById(R.id.edtdigits)
        edtdate = findViewById(R.id.edtdate)
        rlbtn = findViewById(R.id.rlbtn)
        edtcode = findViewById(R.id.edtcode)
        tvtite = findViewById(R.id.tvtite)
        btnsubmit = findViewById(R.id.text3)
        tvwallet = findViewById(R.id.tvwallet)
        tvclose = findViewById(R.id.tvclose)
        rlclose = findViewById(R.id.rlclose)
        tvopen = findViewById(R.id.tvopen)
        autocompleteclose = findViewById(R.id.autocompleteclose)
        auto_complete_text_view = findViewById(R.id.auto_complete_text_view)
        mainrelay = findViewById(R.id.mainrelaygamesbid)
        imgback = findViewById(R.id.imgback)
        btnnext = findViewById(R.id.btnnext)
        rvadd = findViewById(R.id.rvadd)
        rvadd.setHasFixedSize(true)
        val view = LayoutInflater.from(this).inflate(R.layout.bitformlist, null)
        closebid = view.findViewById(R.id.closebid)
        val rl1 = view.findViewById<RelativeLayout>(R.id.rl1)
        rvadd.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        imgback.setOnClickListener {

            onBackPressed()

        }

        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        // Null if no user id was ever stored; the value is still placed as-is into both request
        // bodies.
        userid = sharedPreferences.getString("user_id", null)
        selectlist = intent.getStringExtra("id")
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("gameid")
        game_status = intent.getStringExtra("game_status")
        Log.e("list", "" + userid + gameid)

        // Builds the digit set for the bid type. Types 1 and 3 get the ten single digits. Any
        // other value leaves digitlist empty, so every typed open digit fails the "valid digits"
        // check.
        if (selectlist == "1") {
            tvtite.text = "Left Digit"

            digitlist.add("0")
            digitlist.add("1")
            digitlist.add("2")
            digitlist.add("3")
            digitlist.add("4")
            digitlist.add("5")
            digitlist.add("6")
            digitlist.add("7")
            digitlist.add("8")
            digitlist.add("9")
        } else if (selectlist == "3") {
            tvtite.text = "Right Digit"
            digitlist.add("0")
            digitlist.add("1")
            digitlist.add("2")
            digitlist.add("3")
            digitlist.add("4")
            digitlist.add("5")
            digitlist.add("6")
            digitlist.add("7")
            digitlist.add("8")
            digitlist.add("9")
        } else if (selectlist == "4") {
            tvtite.text = "Jodi Digit"
            // These are the 90 values 10 to 99. Numbers below 10 would lose their leading zero
            // through toString, so "00" to "09" are added as literals after them, giving 100
            // entries with 10 listed first.
            for (n in 10 until 100) {
                digitlist.add(n.toString())
            }

            digitlist.add("00")
            digitlist.add("01")
            digitlist.add("02")
            digitlist.add("03")
            digitlist.add("04")
            digitlist.add("05")
            digitlist.add("06")
            digitlist.add("07")
            digitlist.add("08")
            digitlist.add("09")
        }

        val arrayAdapter1 =
            ArrayAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                digitlist
            )
        auto_complete_text_view.setAdapter(arrayAdapter1)
        // A threshold of 1 shows suggestions after the first typed character.
        auto_complete_text_view.threshold = 1
        // Records the dropdown pick. Validation reads the text field itself, so a typed value that
        // matches a list entry is accepted too.
        auto_complete_text_view.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                selectedItem = parent.getItemAtPosition(position).toString();
            };

        val arrayAdapterclose =
            ArrayAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                closedigitlist
            )
        autocompleteclose.setAdapter(arrayAdapterclose)
        autocompleteclose.threshold = 1
        autocompleteclose.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                selectedItemclose = parent.getItemAtPosition(position).toString();
            };
        autocompleteclose.setOnDismissListener {
        }
        // The only call in this class; wallet, limits, date and new_date all depend on its reply.
        apigetcurrentdate()
        // The checks run in this order: digits empty, digits not in the list, points empty, points
        // outside min/max, points above spendable. The first check that fails shows its Snackbar
        // and nothing is staged.
        btnnext.setOnClickListener {
            btnsubmit.visibility = View.VISIBLE
            if (selectlist != "6" && selectlist != "7") {
                // wallet_amt comes from apigetcurrentdate; until then it is "0", like the limits, so
                // points above 0 are refused. Example: a wallet of 500 with 120 already staged leaves
                // 380, so a 400 bid is refused.
                totalamount = wallet_amt!!.toInt() - bitbalance!!.toInt()
                Log.e("digits", "            " + wallet_amt!!.toInt() + "   " + bitbalance + "    " + totalamount)
                if (auto_complete_text_view.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
                } else if (!digitlist.contains(auto_complete_text_view.text.toString().trim())) {
                    Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT)
                        .show()
                } else {
                    // A non-empty value that is not an integer makes toInt throw
                    // NumberFormatException here.
                    if (edtcode.text.isNotEmpty()) {

                        // Both bounds are inclusive. Example: with min 10 and max 10000, a bid of
                        // 10 passes and a bid of 5 is refused.
                        if (edtcode.text.toString().toInt() >= min_bid_amount && edtcode.text.toString().toInt() <= max_bid_amount) {
                            if (edtcode.text.toString().toInt() > totalamount) {
                                Snackbar.make(
                                    mainrelay,
                                    "Wallet points doesn't has sufficient points.",
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            } else {
                                bitform()
                            }
                        } else {
                            Snackbar.make(
                                mainrelay,
                                "Minimum bid points " + min_bid_amount + " and Maximum bid points " + max_bid_amount,
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
                    }
                }
            } else {
                // These bid types also need a close digit
                Log.e("digits", "            " + auto_complete_text_view.text.toString().trim())
                // Same spendable figure as the other branch: server wallet minus the points
                // already staged.
                totalamount = wallet_amt!!.toInt() - bitbalance!!.toInt()
                if (auto_complete_text_view.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
                } else if (!digitlist.contains(auto_complete_text_view.text.toString().trim())) {
                    Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT)
                        .show()
                } else if (autocompleteclose.text.toString().trim().isEmpty()) {
                    Snackbar.make(mainrelay, "Enter close digits", Snackbar.LENGTH_SHORT).show()
                } else if (!closedigitlist.contains(autocompleteclose.text.toString().trim())) {
                    Snackbar.make(
                        mainrelay,
                        "Please enter valid close digits",
                        Snackbar.LENGTH_SHORT
                    ).show()
                } else {
                    if (edtcode.text.isNotEmpty()) {

                        // Same inclusive range and balance checks as the single-digit path, then
                        // the pair is staged.
                        if (edtcode.text.toString().toInt() >= min_bid_amount && edtcode.text.toString().toInt() <= max_bid_amount) {
                            if (edtcode.text.toString().toInt() > totalamount) {
                                Snackbar.make(
                                    mainrelay,
                                    "Wallet points doesn't has sufficient points.",
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            } else {
                                bitformsangum()
                            }
                        } else {
                            Snackbar.make(
                                mainrelay,
                                "Minimum bid points " + min_bid_amount + " and Maximum bid points " + max_bid_amount,
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
                    }
                }
            }

        }


        // Does nothing while no rows are staged. The button itself is made visible by each next
        // press.
        btnsubmit.setOnClickListener {

            if (bitformModel.isNotEmpty()) {
                confirmdailog()
            }


        }

    }



    /**
     * Uses the window token of the focused view; the !! throws if no view has focus.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view: View? = this.getCurrentFocus()
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    @SuppressLint("RestrictedApi")
    fun bitformsangum(){
        // Shows the container of the staged list once the first bid is added.
        rlbtn.visibility = View.VISIBLE
        if (bitformModel.isNotEmpty()) {
            var added: String = ""
            for (n in 0 until bitformModel.size) {
                // A row matches only the same open and close pair; that row gets the new points, and
                // any other pair adds a row.
                if (bitformModel[n].digits == auto_complete_text_view.text.toString().trim() && bitformModel[n].digitsclose == autocompleteclose.text.toString().trim()) {
                    // Replaces the points instead of adding. Example: pair 12/34 staged at 50,
                    // entered again with 80, leaves one row at 80, and bitbalance moves from 50 to
                    // 80.
                    bitformModel[n].points = edtcode.text.toString().trim()
                    bitformModel[n].digits = auto_complete_text_view.text.toString().trim()
                    bitformModel[n].digitsclose = autocompleteclose.text.toString().trim()
                    // An updated row loses its session value; new rows are built with "" in the
                    // third constructor argument.
                    bitformModel[n].session = ""
                    added = "1"
                }
            }
            // added is set to "1" by any matching row, so a new row is appended only when no row
            // matched.
            if (added != "1") {
                bitformModel.add(

                    disawarbidModel(
                        "1",
                        edtdate.text.toString().trim(),
                        "",
                        auto_complete_text_view.text.toString().trim(),
                        autocompleteclose.text.toString().trim(),
                        edtcode.text.toString().trim()
                    )
                )
            }
        } else {
            bitformModel.add(
                disawarbidModel(
                    "1",
                    edtdate.text.toString().trim(),
                    "",
                    auto_complete_text_view.text.toString().trim(),
                    autocompleteclose.text.toString().trim(),
                    edtcode.text.toString().trim()
                )
            )
        }

        // Summing every row from zero keeps replaced points from being counted twice. Example:
        // rows of 50 and 80 with a wallet of 500 give bitbalance 130 and a display of 370.
        if (bitformModel.isNotEmpty()) {
            bitbalance = "0"
            for (n in 0 until bitformModel.size) {
                var points = bitformModel[n].points
                bitbalance =
                    (bitbalance!!.toInt() + points.toInt()).toString()
                Log.e(
                    "categoryId  ",
                    "screen  1     " + bitbalance!!.toInt() + "      " + points.toInt()
                )
            }
            val remaining = wallet_amt!!.toInt() - bitbalance!!.toInt()
            tvwallet.text = remaining.toString()
        }



        // Clears all three inputs so the next pair starts empty; the date field keeps the server
        // date.
        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        autocompleteclose.text.clear()
        // A fresh adapter is created on each staging and bound to the same list, with mode "2" for
        // pairs where bitform uses "1".
        disawarbidAdapter = DisawarbidAdapter(this, bitformModel as ArrayList<disawarbidModel>, "2")
        rvadd.adapter = disawarbidAdapter
        disawarbidAdapter.setItemClickListener(object :
            DisawarbidAdapter.ItemClickListener {
            @SuppressLint("RestrictedApi")
            override fun onItemClick(view: View, category_id: String) {
                // With exactly one row at click time the submit button is also hidden; otherwise
                // the arithmetic is the same.
                if (bitformModel.size == 1) {
                    btnsubmit.visibility = View.GONE
                    totalamount =
                        tvwallet.text.toString().toInt() + category_id.toInt()
                    bitbalance =
                        (bitbalance!!.toInt() - category_id.toInt()).toString()
                    tvwallet.text = totalamount.toString()

                } else {
                    totalamount =
                        tvwallet.text.toString().toInt() + category_id.toInt()
                    bitbalance =
                        (bitbalance!!.toInt() - category_id.toInt()).toString()
                    tvwallet.text = totalamount.toString()
                }
                Log.e(
                    "digits  ",
                    "screen  3    " + bitbalance!!.toInt() + "      " + totalamount
                )
            }
        })
    }
    @SuppressLint("RestrictedApi")
    fun bitform() {
        rlbtn.visibility = View.VISIBLE
        if (bitformModel.isNotEmpty()) {
            var added:String= ""
            for (n in 0 until bitformModel.size) {
                if (bitformModel[n].digits == auto_complete_text_view.text.toString().trim()) {
                    // Replaces points as in bitformsangum. For example, digit 5 staged at 100 and
                    // then re-entered at 40 ends at 40, not 140.
                    bitformModel[n].points = edtcode.text.toString().trim()
                    bitformModel[n].digits = auto_complete_text_view.text.toString().trim()
                    added = "1"
                }
            }
            if (added != "1") {
                bitformModel.add(

                    disawarbidModel(
                        "1",
                        edtdate.text.toString().trim(),
                        "",
                        auto_complete_text_view.text.toString().trim(),
                        autocompleteclose.text.toString().trim(),
                        edtcode.text.toString().trim()
                    )
                )
            }
        } else {
            bitformModel.add(
                disawarbidModel(
                    "1",
                    edtdate.text.toString().trim(),
                    "",
                    auto_complete_text_view.text.toString().trim(),
                    autocompleteclose.text.toString().trim(),
                    edtcode.text.toString().trim()
                )
            )
        }

        // The total is rebuilt from zero for the same reason as in bitformsangum: a replaced row
        // must not be counted twice.
        if (bitformModel.isNotEmpty()) {
            bitbalance = "0"
            for (n in 0 until bitformModel.size) {
                var points = bitformModel[n].points
                bitbalance =
                    (bitbalance!!.toInt() + points.toInt()).toString()
                Log.e(
                    "categoryId  ",
                    "screen  1     " + bitbalance!!.toInt() + "      " + points.toInt()
                )
            }
            val remaining = wallet_amt!!.toInt() - bitbalance!!.toInt()
            tvwallet.text = remaining.toString()
        }



        // Only the points and open digit are cleared here; the close field is left as it is.
        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        disawarbidAdapter = DisawarbidAdapter(this, bitformModel as ArrayList<disawarbidModel>, "1")
        rvadd.adapter = disawarbidAdapter
        disawarbidAdapter.setItemClickListener(object :
            DisawarbidAdapter.ItemClickListener {
            // Same refund arithmetic as the listener in bitformsangum: the row's points go back
            // into the displayed wallet and out of bitbalance.
            @SuppressLint("RestrictedApi")
            override fun onItemClick(view: View, category_id: String) {
                if (bitformModel.size == 1) {
                    btnsubmit.visibility = View.GONE
                    totalamount =
                        tvwallet.text.toString().toInt() + category_id.toInt()
                    bitbalance =
                        (bitbalance!!.toInt() - category_id.toInt()).toString()
                    tvwallet.text = totalamount.toString()

                } else {
                    totalamount =
                        tvwallet.text.toString().toInt() + category_id.toInt()
                    bitbalance =
                        (bitbalance!!.toInt() - category_id.toInt()).toString()
                    tvwallet.text = totalamount.toString()
                }
                Log.e(
                    "digits  ",
                    "screen  3    " + bitbalance!!.toInt() + "      " + totalamount
                )
            }
        })
    }

    /**
     * Posts the app key, user id and game id. A successful reply sets wallet_amt, the bid limits,
     * the visible date and new_date, which later becomes bid_date in the submit payload.
     */
    fun apigetcurrentdate() {
        if (AppUtils.isNetworkAvalilable(this)) {

            var apicallObject: JsonObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            apicallObject.addProperty("user_id", userid)
            apicallObject.addProperty("game_id", gameid)

            // Log the request without the app key
            val logObject = apicallObject.deepCopy()
            logObject.remove("app_key")
            Log.e("bbb", logObject.toString())
            val call: Call<JsonObject> = AppUtils.getService().apigetcurrentdate(apicallObject)
            call.enqueue(object : Callback<JsonObject> {

                @SuppressLint("NewApi")
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    try {
                        if (response.isSuccessful) {
                            Log.e("res", response.toString())
                            // The Gson body is re-parsed as an org.json object. getString throws
                            // JSONException for a missing key, and toInt throws for a non-integer
                            // limit.
                            val responseObj = JSONObject(response.body()!!.toString())
                            wallet_amt = responseObj.getString("wallet_amt")
                            min_bid_amount = responseObj.getString("min_bid_amount").toInt()
                            max_bid_amount = responseObj.getString("max_bid_amount").toInt()
                            edtdate.text = responseObj.getString("date")
                            new_date = responseObj.getString("new_date")
                            tvwallet.text = wallet_amt

                            // The date is fixed by the server and locked against editing.
                            edtdate.isEnabled = false

                        } else if (response.code() == 500) {
                            Toast.makeText(
                                this@gamebiddisawar, "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            Toast.makeText(
                                this@gamebiddisawar,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Throwable) {
                        // Rethrows any exception, so parse errors leave the callback instead of
                        // being shown to the user.
                        throw e
                    }
                }

                // Called for transport failures such as no connection or a timeout; the
                // throwable's message is shown as the toast.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@gamebiddisawar, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            // Without a network no request is sent, so the wallet and limits stay at their
            // defaults of "0" and 0.
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()

        }
    }

    /**
     * Wraps the payload built by confirmdailog under "new_result" next to the app key and posts it
     * asynchronously.
     */
    fun apisubmitbid(mainObj: JsonObject) {
        if (AppUtils.isNetworkAvalilable(this)) {

            var apicallObject: JsonObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            apicallObject.add("new_result", mainObj)
            // Log the request without the app key
            val logObject = apicallObject.deepCopy()
            logObject.remove("app_key")
            Log.e("internalObject", "      " + logObject)

            val call: Call<JsonObject> = AppUtils.getService().apidisawarsubmitbid(apicallObject)
            call.enqueue(object : Callback<JsonObject> {

                @SuppressLint("NewApi")
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    try {
                        if (response.isSuccessful) {

                            val responseObj = JSONObject(response.body()!!.toString())
                            // The status is compared as the string "true", so a status holding any
                            // other text goes to the message-only branch and keeps the staged
                            // rows.
                            if (responseObj.getString("status").equals("true")) {
                                Snackbar.make(mainrelay, responseObj.getString("msg"),
                                    Snackbar.LENGTH_SHORT).show()
                                // On success the submitted points leave the wallet, the staged
                                // list is emptied and a fresh adapter is bound to the empty list.
                                wallet_amt = (wallet_amt!!.toInt() - bitbalance!!.toInt()).toString()
                                bitbalance = "0"
                                bitformModel.clear()
                                btnsubmit.visibility = View.GONE
                                // The new adapter gets mode "", unlike the "1" and "2" used while
                                // staging.
                                disawarbidAdapter = DisawarbidAdapter(this@gamebiddisawar, bitformModel as ArrayList<disawarbidModel>, "")
                                rvadd.adapter = disawarbidAdapter

                            } else {
                                Snackbar.make(
                                    mainrelay, responseObj.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }

                        } else if (response.code() == 500) {
                            Toast.makeText(
                                this@gamebiddisawar, "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()

                        } else {
                            Toast.makeText(
                                this@gamebiddisawar,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Throwable) {
                        throw e
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@gamebiddisawar, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()

        }
    }

    @SuppressLint("RestrictedApi", "StringFormatMatches")
    fun confirmdailog() {
        var dialog: Dialog = Dialog(this@gamebiddisawar)
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialogbidsubmit, null, false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background = resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(dialogView)

        val btnno: AppCompatButton =
            dialog.findViewById(R.id.btncancel)
        val btnyes:
                AppCompatButton = dialog.findViewById(R.id.btnconfirm)

        // Matches the staging path: types 6 and 7 went through bitformsangum, so the summary
        // adapter uses mode "2" for them.
        if (selectlist == "6" || selectlist == "7") {
            disawarbid1Adapter =
                Disawarbid1Adapter(this, bitformModel as ArrayList<disawarbidModel>, "2")
        } else {
            disawarbid1Adapter =
                Disawarbid1Adapter(this, bitformModel as ArrayList<disawarbidModel>, "1")
        }
        val rvbids: RecyclerView = dialog.findViewById(R.id.rvbids)
        rvbids.layoutManager = LinearLayoutManager(this)
        rvbids.adapter = disawarbid1Adapter


        btnno.setOnClickListener {

            dialog.dismiss()
        }
        btnyes.setOnClickListener {
            // The dialog closes before the request is sent, and the payload is built from the rows
            // as they are at that moment.
            dialog.dismiss()
            val jsonArray1 = JsonArray()
            for (k in 0 until bitformModel.size) {
                var bitSession = JsonObject()
                if (bitformModel[k].session == "0") {
                    bitSession.addProperty("session", "Open")
                } else {
                    bitSession.addProperty("session", "Open")
                }
                // Each row object carries digits, closedigits and points as the strings stored in
                // the model.
                bitSession.addProperty("digits", bitformModel[k].digits)
                bitSession.addProperty("closedigits", bitformModel[k].digitsclose)
                bitSession.addProperty("points", bitformModel[k].points)
                jsonArray1.add(bitSession)

            }




            var mainObj = JsonObject()
            Log.e("IDDD", "" + mainObj)
            mainObj.addProperty("user_id", userid)
            mainObj.addProperty("Gamename", gametitle)
            // totalbit is the staged sum. Example: rows of 50 and 80 send "130".
            mainObj.addProperty("totalbit", bitbalance)
            mainObj.addProperty("gameid", gameid)
            // pana takes the title set in onCreate, such as "Jodi Digit", and is empty text for
            // types that set no title.
            mainObj.addProperty("pana", tvtite.text.toString().trim())
            // new_date is "" if the date reply has not arrived yet.
            mainObj.addProperty("bid_date", new_date)
            mainObj.addProperty("session", "Open")
            mainObj.add("result", jsonArray1)
            // The request is asynchronous. Rows are cleared only on a true status, so a refused
            // submission leaves them staged and can be confirmed again.
            apisubmitbid(mainObj)
            Log.e("submitjsonobject", "submitjsonobject   " + mainObj)


        }
        // Shown after the listeners are attached; the dialog holds no state of its own beyond the
        // adapter over bitformModel.
        dialog.show()
    }
}
