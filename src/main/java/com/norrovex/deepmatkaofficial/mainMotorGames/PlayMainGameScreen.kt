/*
 * Stages motor bids for one main-market game and sends them to the server in one request. onCreate
 * reads the user id, clickType, session and the ResultHome game, binds the adapter to the shared
 * list, and calls apigetcurrentdate. That call loads the balance, the bid limits and the dates,
 * which Next, showwallet and submit all read. Next sends the digits to a motor endpoint that
 * returns panas, and apimotordata merges them into list only if the new total fits the wallet.
 * Submit posts every staged row, then clears list and reloads the balance.
 */
package com.norrovex.deepmatkaofficial.mainMotorGames

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Models.ResultHome
import com.norrovex.deepmatkaofficial.R
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Motor bids for one main-market game: clickType "8" SP Motor, "9" DP Motor, "10" SP-DP-TP Motor.
 * The server turns the entered digits into panas; each pana is staged with the entered points.
 */
class PlayMainGameScreen : AppCompatActivity(), deleteItemClicked {
    lateinit var mainrelay: LinearLayout
    lateinit var tvtite: TextView
    lateinit var tvwallet: TextView
    lateinit var edtdate: TextView
    lateinit var edtdigits: EditText
    lateinit var edtcode: EditText
    lateinit var btnnext: Button
    lateinit var btnsubmit: Button
    lateinit var rvadd: RecyclerView
    lateinit var pDialog: ProgressDialog
    lateinit var gameObj: ResultHome
    lateinit var adapter: PlayMainGameAdapter
    /**
     * Staged bids, handed to the adapter as the same object, so every change here must be followed
     * by notifyDataSetChanged. A pana appears at most once, because apimotordata replaces a
     * repeated pana.
     */
    var list: ArrayList<PlayMainGameModel> = ArrayList()
    var userid: String? = ""
    var clickType: String? = ""
    /**
     * Game-type label set once in onCreate from clickType. It is shown in the title, stored on
     * each staged row and sent as the submit's pana field.
     */
    var pana: String = ""
    var session: String = "Open"
    /**
     * Balance as the server's string. It stays empty until apigetcurrentdate answers, and
     * showwallet and the wallet check both parse it with toInt.
     */
    var wallet_amt: String? = ""
    /**
     * Sent as bid_date on submit; edtdate shows the reply's separate date field instead.
     */
    var new_date: String? = ""
    /**
     * Both limits are 0 until apigetcurrentdate answers, so until then Next refuses any points
     * above 0.
     */
    var min_bid_amount: Int = 0
    var max_bid_amount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play_main_game_screen)
        mainrelay = findViewById(R.id.mainrelaygamesbid)
        tvtite = findViewById(R.id.tvtite)
        tvwallet = findViewById(R.id.tvwallet)
        edtdate = findViewById(R.id.edtdate)
        edtdigits = findViewById(R.id.edtdigits)
        edtcode = findViewById(R.id.edtcode)
        btnnext = findViewById(R.id.btnnext)
        btnsubmit = findViewById(R.id.text3)
        rvadd = findViewById(R.id.rvadd)
        findViewById<ImageView>(R.id.imgback).setOnClickListener { onBackPressed() }
        pDialog = Progressbar.progressDialog(this)
        // The helper returns a dialog that is already showing; it is hidden until a request
        // starts.
        pDialog.dismiss()

        // If no user_id was stored under MyPrf, userid is null and every request carries that
        // null.
        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        clickType = intent.getStringExtra("clickType")
        // Bids go in the running session: Open while the game is open ("1"), Close after.
        session = if (intent.getStringExtra("game_status") == "1") "Open" else "Close"
        // The intent must carry gameObj as a ResultHome extra; the cast throws otherwise.
        gameObj = intent.extras?.get("gameObj") as ResultHome
        // Any clickType other than "8" or "9", null included, gets the SP-DP-TP Motor label.
        pana = if (clickType == "8") "SP Motor" else if (clickType == "9") "DP Motor" else "SP-DP-TP Motor"
        tvtite.text = gameObj.gameName + " - " + pana

        // This activity is passed in as the deleteItemClicked listener, together with the same
        // list object that the screen edits.
        adapter = PlayMainGameAdapter(this, list, this)
        rvadd.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvadd.adapter = adapter

        // Must run before Next can accept bids, because it supplies the limits and the balance
        // that the checks and showwallet use.
        apigetcurrentdate()
        btnnext.setOnClickListener {
            // Checks run in order: digits present, points present, then points inside min..max
            // inclusive. Example: with min 10 and max 1000, the values 5 and 1001 are refused
            // while 10 and 1000 pass. Points are parsed untrimmed with toInt, so the field must
            // hold a plain integer.
            if (edtdigits.text.toString().trim().isEmpty()) {
                Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
            } else if (edtcode.text.toString().trim().isEmpty()) {
                Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
            } else if (edtcode.text.toString().toInt() < min_bid_amount || edtcode.text.toString().toInt() > max_bid_amount) {
                Snackbar.make(
                    mainrelay,
                    "Minimum bid points " + min_bid_amount + " and Maximum bid points " + max_bid_amount,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else {
                // Every pana the server returns will be staged with this one points value.
                apimotordata(edtdigits.text.toString().trim(), edtcode.text.toString().trim())
            }
        }
        btnsubmit.setOnClickListener {
            // Submit does nothing while no bid is staged.
            if (list.isNotEmpty()) {
                apisubmitbid()
            }
        }
    }

    // Called on every bind: the click reads the holder's current position, not the bind-time one.
    override fun deleteItem(holder: PlayMainGameAdapter.PlayMainGameViewholder, position: Int, list: ArrayList<PlayMainGameModel>) {
        // Motor bids have no close digits, so that part of the row is always hidden.
        holder.closeDigitLayout.visibility = View.GONE
        holder.deleteIcon.setOnClickListener {
            // The position is read when the icon is clicked; NO_POSITION means the row is leaving
            // the list and the click is ignored.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                list.removeAt(pos)
                adapter.notifyDataSetChanged()
                // Recomputes the wallet label from the bids that remain.
                showwallet()
            }
        }
    }

    /**
     * Sums the points of the rows; each points string must parse as an integer. Example: rows of
     * 10, 20 and 20 give 50. It defaults to the staged list, while apimotordata passes a trial
     * copy.
     */
    fun total(rows: List<PlayMainGameModel> = list): Int = rows.sumOf { it.points.toInt() }

    fun showwallet() {
        // Shows the balance minus what is staged, not the server figure: with wallet_amt "500" and
        // 50 staged it shows 450. It needs wallet_amt to be loaded before it can parse.
        tvwallet.text = (wallet_amt!!.toInt() - total()).toString()
    }

    /**
     * Asks the server to expand the digits into panas. clickType "10" uses the SP-DP-TP endpoint;
     * anything else goes to the SP motor endpoint with game_type SP for "8" and DP otherwise. The
     * result is merged into a copy of list and committed only if the merged total fits the wallet,
     * so a refused batch leaves the staged bids as they were.
     */
    fun apimotordata(digits: String, points: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val apicallObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            apicallObject.addProperty("user_id", userid)
            apicallObject.addProperty("digits", digits)
            val call: Call<JsonObject>
            if (clickType == "10") {
                call = AppUtils.getService().apiGetSpDpTpMotorData(apicallObject)
            } else {
                apicallObject.addProperty("game_type", if (clickType == "8") "SP" else "DP")
                call = AppUtils.getService().apiGetSpMotorData(apicallObject)
            }
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val responseObj = JSONObject(response.body()!!.toString())
                        if (responseObj.getString("status") == "true") {
                            val result = responseObj.getJSONArray("result")
                            // Working on a copy lets a batch that goes over the wallet be dropped
                            // whole.
                            val staged = ArrayList(list)
                            for (i in 0 until result.length()) {
                                val digit = result.getJSONObject(i).getString("pana")
                                // A pana that is already staged is replaced with the new points,
                                // not added twice. Example: staging 120 at 10 points and then
                                // again at 50 leaves one 120 row at 50.
                                staged.removeAll { it.digits == digit }
                                // Motor rows carry no close digits; each row takes the screen's
                                // session and pana label.
                                staged.add(PlayMainGameModel(digit, "", points, clickType!!, session, pana))
                            }
                            // The whole staged total must fit the wallet.
                            if (total(staged) > wallet_amt!!.toInt()) {
                                Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
                            } else {
                                // Commits the batch. Example: with a wallet of 500 and 300 staged,
                                // three new panas at 50 points make 450 and are kept, while at 100
                                // points they make 600 and are refused above.
                                list.clear()
                                list.addAll(staged)
                                adapter.notifyDataSetChanged()
                                showwallet()
                                // The inputs are cleared only when the batch is kept, so a refused
                                // entry can be edited and tried again.
                                edtdigits.text.clear()
                                edtcode.text.clear()
                            }
                        } else {
                            Snackbar.make(mainrelay, responseObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@PlayMainGameScreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@PlayMainGameScreen,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@PlayMainGameScreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads wallet_amt, the bid limits, the shown date and new_date, then refreshes the label. It
     * shows no progress dialog, and an error reply changes none of these fields, so earlier values
     * remain. It runs from onCreate and again after each accepted submit.
     */
    fun apigetcurrentdate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            val apicallObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            apicallObject.addProperty("user_id", userid)
            apicallObject.addProperty("game_id", gameObj.gameId)
            AppUtils.getService().apigetcurrentdate(apicallObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val responseObj = JSONObject(response.body()!!.toString())
                        wallet_amt = responseObj.getString("wallet_amt")
                        min_bid_amount = responseObj.getString("min_bid_amount").toInt()
                        max_bid_amount = responseObj.getString("max_bid_amount").toInt()
                        edtdate.text = responseObj.getString("date")
                        new_date = responseObj.getString("new_date")
                        // The label is computed against whatever is staged when this reply
                        // arrives.
                        showwallet()
                    } else if (response.code() == 500) {
                        Toast.makeText(this@PlayMainGameScreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@PlayMainGameScreen,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@PlayMainGameScreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends one request: new_result holds the user, game, total, pana label, bid date and session,
     * and its result array holds one entry per staged row. The server's msg is always shown; only
     * status "true" clears the list and reloads the balance, so a refused submit keeps the bids
     * for another try.
     */
    fun apisubmitbid() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val jsonArray1 = JsonArray()
            for (model in list) {
                val bitSession = JsonObject()
                bitSession.addProperty("session", model.session)
                bitSession.addProperty("digits", model.digits)
                bitSession.addProperty("closedigits", model.closeDigits)
                bitSession.addProperty("points", model.points)
                jsonArray1.add(bitSession)
            }
            val mainObj = JsonObject()
            mainObj.addProperty("user_id", userid)
            mainObj.addProperty("Gamename", gameObj.gameName)
            // This is the same sum that showwallet subtracts, sent as a string.
            mainObj.addProperty("totalbit", total().toString())
            mainObj.addProperty("gameid", gameObj.gameId)
            mainObj.addProperty("pana", pana)
            // The bid date is new_date, not the date shown in edtdate.
            mainObj.addProperty("bid_date", new_date)
            // Every row was staged with this same session, because session is set only once, in
            // onCreate.
            mainObj.addProperty("session", session)
            mainObj.add("result", jsonArray1)
            val apicallObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            apicallObject.add("new_result", mainObj)
            AppUtils.getService().apisubmitbid(apicallObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val responseObj = JSONObject(response.body()!!.toString())
                        Snackbar.make(mainrelay, responseObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        if (responseObj.getString("status") == "true") {
                            // Clearing list before the reload means the refreshed label subtracts
                            // nothing from the new balance.
                            list.clear()
                            adapter.notifyDataSetChanged()
                            // The server has debited the bids: reload the balance.
                            apigetcurrentdate()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@PlayMainGameScreen, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@PlayMainGameScreen,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@PlayMainGameScreen, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
