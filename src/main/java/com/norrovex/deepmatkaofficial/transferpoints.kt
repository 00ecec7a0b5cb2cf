/*
 * An activity that lets the signed-in user send wallet points to another user, who is picked by a
 * 10-digit mobile number. onCreate reads user_id and mobile from the "MyPrf" preferences, binds
 * the views and requests the wallet balance and withdrawal settings. Typing the tenth digit in the
 * phone field starts a lookup, which stores its result in checkuser and user_name and shows it
 * through trueicon. The next button checks the input and opens a confirmation dialog only when
 * checkuser is 1, and confirming that dialog posts the transfer. The lookup and transfer calls
 * share pDialog as a busy indicator, and every call reports server and network failures with a
 * toast or snackbar.
 */
package com.norrovex.deepmatkaofficial

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback

class transferpoints : AppCompatActivity() {
    lateinit var edtphone1: EditText
    lateinit var edtpoints: EditText
    lateinit var btnnext: AppCompatButton
    lateinit var pDialog: ProgressDialog
    lateinit var tvbalance: TextView
    lateinit var opentime: TextView
    lateinit var closetime: TextView
    lateinit var textmin: TextView
    /**
     * These four values are filled from the balance response and only displayed. No check before a
     * transfer reads them.
     */
    var wallet_amt: String? = ""
    var min_withdrawal: String? = ""
    var withdraw_open_time: String? = ""
    var withdraw_close_time: String? = ""
    /**
     * userid and mobile are read from preferences and are null if the keys are absent. userid goes
     * into the balance and transfer requests, and mobile is only compared with the entered
     * recipient.
     */
    var userid: String? = ""
    var mobile: String? = ""
    lateinit var trueicon: ImageView
    /**
     * Lookup state: 0 means no result for the current text (set on every edit), 1 means the server
     * found a user, 2 means it did not. The next button opens the confirmation only for 1.
     */
    var checkuser = 0

    lateinit var imgback: ImageView
    lateinit var mainrelay: RelativeLayout

    /**
     * Set only by a successful lookup and shown in the confirmation dialog's heading.
     */
    var user_name: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transferpoints)

        imgback = findViewById(R.id.imgback)
        opentime = findViewById(R.id.opentime)
        closetime = findViewById(R.id.closetime)
        textmin = findViewById(R.id.textminamt)
        tvbalance = findViewById(R.id.tvbalance)
        trueicon = findViewById(R.id.trueicon)
        edtphone1 = findViewById(R.id.edtphone1)
        edtpoints = findViewById(R.id.edtpoints)
        btnnext = findViewById(R.id.btnnext)

        imgback.setOnClickListener {
            onBackPressed()
        }
        mainrelay = findViewById(R.id.mainrelay)
        val prf = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prf.getString("user_id", null)
        mobile = prf.getString("mobile", null)
        // Dismissed at once so the screen starts with no busy indicator; the lookup and transfer
        // calls show it again.
        pDialog = Progressbar.progressDialog(this);
        pDialog.dismiss()

        edtphone1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // Any edit drops the last lookup's result until the new number is checked.
                checkuser = 0
                trueicon.visibility = View.INVISIBLE
                // The length is checked on the raw text, but the trimmed text is sent. A lookup
                // fires each time an edit leaves exactly 10 characters, so typing the tenth digit
                // sends one request.
                if (s.length == 10) {
                    apicheckuserfortransferamt(edtphone1.text.toString().trim())
                }
            }
        })
        // Focus and an implicit soft-keyboard request put the cursor straight into the phone
        // field.
        edtphone1.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)
        // The checks run in order and only the first failing one shows a message. For example, a
        // verified "9876543210" with points "250" reaches the dialog, while points "50" stops at
        // the minimum check. A checkuser of 0 or 2 ends in the not-registered message, and so does
        // a lookup still in flight.
        btnnext.setOnClickListener {
            hideKeyboard()
            if (edtphone1.text.length == 0) {
                Snackbar.make(
                    mainrelay,
                    "Enter Phone number",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtphone1.text.length < 10) {
                Snackbar.make(
                    mainrelay,
                    "Enter a valid phone number",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtphone1.text.toString().trim() == mobile) {
                Snackbar.make(
                    mainrelay,
                    "You can't send point to your own account",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtpoints.text.length == 0) {
                Snackbar.make(
                    mainrelay,
                    "Enter points",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (edtpoints.text.toString().toInt() < 100) {
                Snackbar.make(
                    mainrelay,
                    "Minimum Points must be greater then 100",
                    Snackbar.LENGTH_SHORT
                ).show()
            } else if (checkuser == 1) {
                // Both values are passed trimmed, and the amount stays a string all the way into
                // the request body.
                confirmdailog(edtphone1.text.toString().trim(), edtpoints.text.toString().trim())

            } else {
                Snackbar.make(
                    mainrelay,
                    "User Not Register",
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
        // The balance is fetched once per onCreate. A restart of this screen after a completed
        // transfer fetches it again.
        apiuserwalletbalance()
    }

    /**
     * Sends app_key and user_id. A "true" status fills the four settings fields and their labels;
     * any other status shows the server's msg. A non-2xx reply shows one toast for 500 and a
     * general one for other codes. This call never touches pDialog.
     */
    fun apiuserwalletbalance() {
        if (AppUtils.isNetworkAvalilable(this)) {

            val request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            request.addProperty("user_id", userid)
            val call = AppUtils.getService().apiuserwalletbalance(request)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and parsed with org.json, so
                        // values are read with getString.
                        val `object` = JSONObject(response.body()!!.toString())
                        if (`object`.getString("status").equals("true")) {
                            wallet_amt = `object`.getString("wallet_amt")
                            min_withdrawal = `object`.getString("min_withdrawal")
                            withdraw_open_time = `object`.getString("withdraw_open_time")
                            withdraw_close_time = `object`.getString("withdraw_close_time")
                            tvbalance.text = wallet_amt
                            textmin.text =
                                "Minimum withdrawal points are - $min_withdrawal"

                            // The open label ends with a dash and the close label starts with a
                            // space, so the two read as one range when shown side by side.
                            opentime.text = "Withdraw Open Time $withdraw_open_time  -"
                            closetime.text = " Withdraw Close Time $withdraw_close_time"
                        } else {
                            Snackbar.make(
                                mainrelay,
                                `object`.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }

                    } else {
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@transferpoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else
                            Toast.makeText(
                                this@transferpoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                    }
                }

                // A transport failure shows only the throwable's message, and the balance labels
                // keep their layout text.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    Toast.makeText(this@transferpoints, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The mobile parameter is the recipient's number and hides the field of the same name inside
     * this method. Cancel only closes the dialog. Confirm closes it first and then posts the
     * transfer with the fixed note "something".
     */
    fun confirmdailog(mobile: String, amount: String) {
        val dialog = Dialog(this)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        @SuppressLint("InflateParams") val dialogView = inflater.inflate(
            R.layout.dialogconfirm,
            null, false
        )
        // With a transparent window background, only the roundalert drawable set on the inflated
        // view is seen as the dialog's shape.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialogView.background = resources.getDrawable(R.drawable.roundalert)
        dialog.setContentView(dialogView)

        val tvname = dialog.findViewById<TextView>(R.id.tvname)
        val btnno = dialog.findViewById<Button>(R.id.btncancel)
        val btnconfirm = dialog.findViewById<AppCompatButton>(R.id.btnconfirm)
        val tvamount = dialog.findViewById<TextView>(R.id.tvamount)
        val tvmobile = dialog.findViewById<TextView>(R.id.tvmobile)

        // Shows user_name from the latest successful lookup.
        tvname.text = "You are sending Points to $user_name"
        tvmobile.text = mobile
        tvamount.text = "$amount Points"
        btnno.setOnClickListener { dialog.dismiss() }
        btnconfirm.setOnClickListener {
            dialog.dismiss()
            apiusertransferwalletbalance(mobile, amount, "something")
        }
        dialog.show()
    }

    /**
     * The window token comes from whichever view has focus at that moment.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = currentFocus
        imm.hideSoftInputFromWindow(view!!.windowToken, 0)
    }

    /**
     * Sends app_key and mobile_no. A "true" status stores user_name, sets checkuser to 1 and shows
     * the tick; any other status sets 2 and hides it. An HTTP error or a failure leaves checkuser
     * at the 0 set by the watcher, so the next button then reports the user as not registered.
     */
    fun apicheckuserfortransferamt(mobile: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            request.addProperty("mobile_no", mobile)
            val call = AppUtils.getService().apicheckuserfortransferamt(request)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        val `object` = JSONObject(response.body()!!.toString())
                        // Dismissed before the status branch, so both outcomes clear the
                        // indicator.
                        pDialog.dismiss()
                        if (`object`.getString("status").equals("true")) {
                            user_name = `object`.getString("user_name")
                            checkuser = 1
                            trueicon.visibility = View.VISIBLE
                        } else {
                            checkuser = 2
                            trueicon.visibility = View.INVISIBLE
                        }
                    } else {
                        // Every exit of the lookup, including the offline branch below, dismisses
                        // pDialog, so the indicator never stays up after a reply.
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@transferpoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else
                            Toast.makeText(
                                this@transferpoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@transferpoints, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts the recipient's mobile_no, the sender's user_id, the amount as a string, and the note.
     * Success shows a confirmation message and restarts the screen; otherwise the server's msg is
     * shown.
     */
    fun apiusertransferwalletbalance(mobile: String, amount: String, note: String) {
        // Without a network the request is not built, and only the snackbar appears after the
        // indicator is dismissed.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val request = JsonObject()
            request.addProperty("app_key", AppUtils.apiKey)
            request.addProperty("mobile_no", mobile)
            request.addProperty("user_id", userid)
            request.addProperty("amount", amount)
            request.addProperty("transfer_note", note)
            val call = AppUtils.getService().apiusertransferwalletbalance(request)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: retrofit2.Response<JsonObject>
                ) {
                    // The logs record the raw response and the parsed body under the tags "ress"
                    // and "object".
                    if (response.isSuccessful) {
                        Log.e("ress", response.toString())
                        val `object` = JSONObject(response.body()!!.toString())
                        Log.e("object", `object`.toString())
                        // Dismissed before the status branch so a refused transfer does not leave
                        // the indicator showing over the snackbar.
                        pDialog.dismiss()
                        if (`object`.getString("status").equals("true")) {
                            Log.e("bla", `object`.toString())
                            Toast.makeText(
                                this@transferpoints,
                                "Amount Transferred Succesfully",
                                Toast.LENGTH_SHORT
                            ).show()
                            // A new copy of this screen, started once the transfer is done, loads
                            // the new balance; this one is finished.
                            val intent = Intent(
                                this@transferpoints,
                                transferpoints::class.java
                            )
                            // The new instance is started before this one finishes, so the user
                            // passes from the old screen straight into a fresh copy.
                            startActivity(intent)
                            finish()
                            // The fade animations replace the default transition for this swap
                            // between the two copies.
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        } else {
                            Snackbar.make(
                                mainrelay,
                                `object`.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // An HTTP error leaves the screen and its inputs as they were, so the same
                        // transfer can be confirmed again.
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@transferpoints,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else
                            Toast.makeText(
                                this@transferpoints,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                    }
                }

                // A failure dismisses the indicator and shows the throwable's message, and the
                // entered values are kept.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@transferpoints, t.message, Toast.LENGTH_SHORT).show()
                }
            })

        } else {
            pDialog.dismiss()
            Snackbar.make(
                mainrelay,
                "No Internet Connection",
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
