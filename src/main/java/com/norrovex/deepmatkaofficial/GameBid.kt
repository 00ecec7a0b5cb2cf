/*
 * Collects main-market bids into a staged list and submits the whole list in one request after a
 * confirmation dialog. Each entry is checked against the values Panas allows for the bid type, the
 * server's minimum and maximum, and the balance left after the bids already staged. onCreate reads
 * the user id from preferences and the game from the intent, sets up the session and close-pana
 * fields for the type, and calls apigetcurrentdate. That call's answer fills wallet_amt, the
 * limits and new_date, which the Add checks and the submit payload rely on. Add goes through
 * bitform into list, which PlayMainGameAdapter displays; the adapter calls back deleteItem to
 * remove rows; Submit opens confirmdailog, which builds the payload for apisubmitbid.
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
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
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
import com.norrovex.deepmatkaofficial.Adapters.BitForm1Adapter
import com.norrovex.deepmatkaofficial.mainMotorGames.PlayMainGameAdapter
import com.norrovex.deepmatkaofficial.mainMotorGames.PlayMainGameModel
import com.norrovex.deepmatkaofficial.mainMotorGames.deleteItemClicked
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.BitformModel
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Main-market bid form, the counterpart of gamebiddisawar. The "id" extra is the bid type code
 * from Games: 1 Single Digit, 2 Jodi Digit, 3 Single Pana, 4 Double Pana, 5 Triple Pana,
 * 6 Half Sangam (open digit + close pana), 7 Full Sangam (open pana + close pana).
 */
class GameBid : AppCompatActivity(), deleteItemClicked {
    lateinit var edtdate: TextView
    lateinit var edtcode: EditText
    lateinit var rlbtn: RelativeLayout
    lateinit var tvtite: TextView
    lateinit var btnsubmit: Button
    lateinit var tvwallet: TextView
    lateinit var rlclose: RelativeLayout
    lateinit var autocompleteclose: AutoCompleteTextView
    lateinit var auto_complete_text_view: AutoCompleteTextView
    lateinit var rgsession: RadioGroup
    lateinit var rbopen: RadioButton
    lateinit var rbclose: RadioButton
    lateinit var btnnext: Button
    lateinit var rvadd: RecyclerView
    lateinit var mainrelay: RelativeLayout
    lateinit var pDialog: ProgressDialog
    lateinit var adapter: PlayMainGameAdapter
    /**
     * Staged bids. The same instance is handed to PlayMainGameAdapter, so changing it and then
     * calling notifyDataSetChanged redraws the rows.
     */
    var list: ArrayList<PlayMainGameModel> = ArrayList()
    var userid: String? = ""
    /**
     * Bid type code from the "id" extra. It picks the title, the accepted values, whether the
     * session choice and close field show, and the preview mode.
     */
    var selectlist: String? = "0"
    var gametitle: String? = ""
    var gameid: String? = ""
    var game_status: String? = ""
    /**
     * Balance as text from apigetcurrentdate, parsed with toInt each time it is used.
     */
    var wallet_amt: String? = ""
    var new_date: String? = ""
    /**
     * Both limits stay 0 until apigetcurrentdate answers, so before then any points above 0 fail
     * the range check on Add.
     */
    var min_bid_amount: Int = 0
    var max_bid_amount: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_bid)

        edtdate = findViewById(R.id.edtdate)
        edtcode = findViewById(R.id.edtcode)
        rlbtn = findViewById(R.id.rlbtn)
        tvtite = findViewById(R.id.tvtite)
        btnsubmit = findViewById(R.id.text3)
        tvwallet = findViewById(R.id.tvwallet)
        rlclose = findViewById(R.id.rlclose)
        autocompleteclose = findViewById(R.id.autocompleteclose)
        auto_complete_text_view = findViewById(R.id.auto_complete_text_view)
        rgsession = findViewById(R.id.rgsession)
        rbopen = findViewById(R.id.rbopen)
        rbclose = findViewById(R.id.rbclose)
        btnnext = findViewById(R.id.btnnext)
        rvadd = findViewById(R.id.rvadd)
        mainrelay = findViewById(R.id.mainrelaygamesbid)
        findViewById<ImageView>(R.id.imgback).setOnClickListener { onBackPressed() }
        // Dismissed at once so the dialog stays hidden until apisubmitbid calls show.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        val sharedPreferences: SharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        selectlist = intent.getStringExtra("id")
        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("gameid")
        game_status = intent.getStringExtra("game_status")
        // A code with no entry in Panas.names gives null, so the title is empty. The title text is
        // later stored in each row and sent as "pana", so it must be exactly the Panas name.
        tvtite.text = Panas.names[selectlist]

        // Codes 1, 3, 4 and 5 choose a session: Open only while the game is open ("1"). Jodi and
        // the sangams belong to the open session and have no choice.
        if (selectlist == "2" || selectlist == "6" || selectlist == "7") {
            rgsession.visibility = View.GONE
        } else if (game_status != "1") {
            rbopen.visibility = View.GONE
            // With Open hidden, Close is pre-checked so session() returns "Close" for every bid
            // staged here.
            rbclose.isChecked = true
        }
        if (selectlist == "6" || selectlist == "7") {
            // The close-pana field only appears for the sangams; its suggestions and validation
            // use Panas.open("7"), the full list of rising panas.
            rlclose.visibility = View.VISIBLE
            auto_complete_text_view.hint = if (selectlist == "6") "Open digit" else "Open pana"
        }

        // Suggestions come from the same list the Add check uses, so any picked suggestion passes
        // validation.
        auto_complete_text_view.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, Panas.open(selectlist))
        )
        // Suggestions appear after one typed character.
        auto_complete_text_view.threshold = 1
        autocompleteclose.setAdapter(
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, Panas.open("7"))
        )
        autocompleteclose.threshold = 1

        adapter = PlayMainGameAdapter(this, list, this)
        rvadd.setHasFixedSize(true)
        rvadd.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvadd.adapter = adapter

        // Starts loading balance, limits and dates; the Add checks below depend on what it sets.
        apigetcurrentdate()
        btnnext.setOnClickListener {
            val digits = auto_complete_text_view.text.toString().trim()
            val closedigits = autocompleteclose.text.toString().trim()
            if (digits.isEmpty()) {
                Snackbar.make(mainrelay, "Enter digits", Snackbar.LENGTH_SHORT).show()
            } else if (!Panas.open(selectlist).contains(digits)) {
                Snackbar.make(mainrelay, "Please enter valid digits", Snackbar.LENGTH_SHORT).show()
            } else if ((selectlist == "6" || selectlist == "7") && closedigits.isEmpty()) {
                Snackbar.make(mainrelay, "Enter close digits", Snackbar.LENGTH_SHORT).show()
            } else if ((selectlist == "6" || selectlist == "7") && !Panas.open("7").contains(closedigits)) {
                Snackbar.make(mainrelay, "Please enter valid close digits", Snackbar.LENGTH_SHORT).show()
            } else if (edtcode.text.isEmpty()) {
                Snackbar.make(mainrelay, "Enter points", Snackbar.LENGTH_SHORT).show()
            } else if (edtcode.text.toString().toInt() < min_bid_amount || edtcode.text.toString().toInt() > max_bid_amount) {
                Snackbar.make(
                    mainrelay,
                    "Minimum bid points " + min_bid_amount + " and Maximum bid points " + max_bid_amount,
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtcode.text.toString().toInt() > wallet_amt!!.toInt() - total()) {
                Snackbar.make(mainrelay, "Wallet points doesn't has sufficient points.", Snackbar.LENGTH_SHORT).show()
            } else {
                bitform(digits, closedigits)
            }
        }

        btnsubmit.setOnClickListener {
            // Submit does nothing while no bid is staged.
            if (list.isNotEmpty()) {
                confirmdailog()
            }
        }
    }

    /**
     * Read at call time. For types 2, 6 and 7 the group is hidden and Close is never pre-checked,
     * so these always get "Open".
     */
    fun session(): String = if (rbclose.isChecked) "Close" else "Open"

    /** A bid already staged for the same digits and session gets the new points instead of a new row. */
    fun bitform(digits: String, closedigits: String) {
        val points = edtcode.text.toString().trim()
        // A row matches on open digits, close digits and session together. Staging "123" Open for
        // 50 and then for 80 leaves one row with 80, not 130; "123" Close adds a second row.
        val row = list.find { it.digits == digits && it.closeDigits == closedigits && it.session == session() }
        if (row != null) {
            row.points = points
        } else {
            list.add(PlayMainGameModel(digits, closedigits, points, selectlist!!, session(), tvtite.text.toString()))
        }
        // Full refresh, since the call may have changed an existing row or appended one.
        adapter.notifyDataSetChanged()
        // Balance is recomputed from wallet_amt and the new total, not adjusted by the entered
        // amount.
        showwallet()
        rlbtn.visibility = View.VISIBLE
        // Inputs are cleared so the next entry starts empty.
        edtcode.text.clear()
        auto_complete_text_view.text.clear()
        autocompleteclose.text.clear()
    }

    // Called on every bind: the click reads the holder's current position, not the bind-time one.
    override fun deleteItem(holder: PlayMainGameAdapter.PlayMainGameViewholder, position: Int, list: ArrayList<PlayMainGameModel>) {
        // Shows the close-pana column in each row only for the sangam types.
        holder.closeDigitLayout.visibility = if (selectlist == "6" || selectlist == "7") View.VISIBLE else View.GONE
        holder.deleteIcon.setOnClickListener {
            val pos = holder.adapterPosition
            // NO_POSITION means the holder is no longer tied to a row, so the click is ignored.
            if (pos != RecyclerView.NO_POSITION) {
                // Removes from the list the adapter passes in; the balance and the Submit bar are
                // then recomputed from list.
                list.removeAt(pos)
                adapter.notifyDataSetChanged()
                showwallet()
                // With the last row gone, the Submit bar is hidden again.
                if (list.isEmpty()) {
                    rlbtn.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sums the points text of every staged row; an empty list gives 0. Rows of 50 and 80 give 130.
     */
    fun total(): Int = list.sumOf { it.points.toInt() }

    fun showwallet() {
        // Example: wallet_amt "500" with 130 staged shows 370.
        tvwallet.text = (wallet_amt!!.toInt() - total()).toString()
    }

    /** Loads the wallet balance, the bid limits, the display date and new_date (sent as bid_date). */
    fun apigetcurrentdate() {
        // Offline, only a Snackbar appears and the balance, limits and dates keep their previous
        // values.
        if (AppUtils.isNetworkAvalilable(this)) {
            val apicallObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            apicallObject.addProperty("user_id", userid)
            apicallObject.addProperty("game_id", gameid)
            val call: Call<JsonObject> = AppUtils.getService().apigetcurrentdate(apicallObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The Gson body is converted to text and parsed again with org.json to
                        // read the fields.
                        val responseObj = JSONObject(response.body()!!.toString())
                        wallet_amt = responseObj.getString("wallet_amt")
                        // The limits arrive as strings and are parsed to Int for the Add range
                        // check.
                        min_bid_amount = responseObj.getString("min_bid_amount").toInt()
                        max_bid_amount = responseObj.getString("max_bid_amount").toInt()
                        // The display date goes to edtdate (and into the confirmation preview);
                        // new_date is kept separately for the payload.
                        edtdate.text = responseObj.getString("date")
                        new_date = responseObj.getString("new_date")
                        // Also runs after a successful submit, when list is empty, so the shown
                        // balance becomes the fresh wallet_amt.
                        showwallet()
                    } else if (response.code() == 500) {
                        Toast.makeText(this@GameBid, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@GameBid,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@GameBid, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    fun apisubmitbid(mainObj: JsonObject) {
        if (AppUtils.isNetworkAvalilable(this)) {
            // Shown for the request and dismissed in both callbacks.
            pDialog.show()
            val apicallObject = JsonObject()
            apicallObject.addProperty("app_key", AppUtils.getApiKey())
            // The bid payload is nested under "new_result" next to the app key.
            apicallObject.add("new_result", mainObj)
            Log.e("submitjsonobject", "" + mainObj)
            val call: Call<JsonObject> = AppUtils.getService().apisubmitbid(apicallObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    pDialog.dismiss()
                    if (response.isSuccessful) {
                        val responseObj = JSONObject(response.body()!!.toString())
                        Snackbar.make(mainrelay, responseObj.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        // Status is compared as the text "true". On any other status the message
                        // is shown and the staged list is kept so the bids can be changed and sent
                        // again.
                        if (responseObj.getString("status") == "true") {
                            // Staged bids are dropped only after the server reports success.
                            list.clear()
                            adapter.notifyDataSetChanged()
                            rlbtn.visibility = View.GONE
                            // The server has debited the bids: reload the balance.
                            apigetcurrentdate()
                        }
                    } else if (response.code() == 500) {
                        Toast.makeText(this@GameBid, "Internal server error", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(
                            this@GameBid,
                            "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@GameBid, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("RestrictedApi")
    fun confirmdailog() {
        val dialog = Dialog(this@GameBid)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialogbidsubmit, null, false)
        // Transparent window background so only the rounded drawable set on the view shows.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background = resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(dialogView)

        val btnno: AppCompatButton = dialog.findViewById(R.id.btncancel)
        val btnyes: AppCompatButton = dialog.findViewById(R.id.btnconfirm)
        val rvbids: RecyclerView = dialog.findViewById(R.id.rvbids)
        val bids = ArrayList<BitformModel>()
        for (model in list) {
            // Preview rows use "1" as the first field and the displayed date for every bid.
            bids.add(BitformModel("1", edtdate.text.toString(), model.session, model.digits, model.closeDigits, model.points))
        }
        rvbids.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Mode "1" shows digits and points; the sangams also show the close pana.
        rvbids.adapter = BitForm1Adapter(this, bids, if (selectlist == "6" || selectlist == "7") "2" else "1")

        // Cancel keeps the staged list unchanged.
        btnno.setOnClickListener {
            dialog.dismiss()
        }
        btnyes.setOnClickListener {
            // The dialog closes before the payload is built and sent.
            dialog.dismiss()
            val jsonArray1 = JsonArray()
            // One object per staged row, each with its own session; closedigits is empty except
            // for sangams.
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
            mainObj.addProperty("Gamename", gametitle)
            // totalbit is the same sum used for the balance, sent as text.
            mainObj.addProperty("totalbit", total().toString())
            mainObj.addProperty("gameid", gameid)
            // The type name, as the history adapters test it ("Single Digit", "Half Sangam", ...).
            mainObj.addProperty("pana", tvtite.text.toString().trim())
            mainObj.addProperty("bid_date", new_date)
            // Top-level session is read from the radio state at confirm time, while each row keeps
            // the session it was staged with, so the two can differ.
            mainObj.addProperty("session", session())
            mainObj.add("result", jsonArray1)
            apisubmitbid(mainObj)
        }
        dialog.show()
    }
}
