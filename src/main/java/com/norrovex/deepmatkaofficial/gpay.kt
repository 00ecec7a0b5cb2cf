/*
 * Shows and saves the user's Google Pay number. onCreate reads user_id and upi_type1 from the
 * "MyPrf" preferences, focuses the number field with the keyboard open, and immediately calls
 * apigetuserpaymentdetails. That call copies the server's payment entries into the member fields,
 * stores the Google Pay number under "geepaynumber" and puts it in the field. The Next button
 * validates the field and passes it to apiadduserupidetails, which submits the same number for all
 * three wallet keys. Both requests share pDialog for progress and mainrelay as the Snackbar
 * anchor, and both need userid loaded in onCreate first.
 */
package com.norrovex.deepmatkaofficial

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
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
import retrofit2.Response

class gpay : AppCompatActivity() {
    lateinit var btnnext: AppCompatButton
    lateinit var pDialog: ProgressDialog
    lateinit var imgback:ImageView
    lateinit var mainrelay:RelativeLayout
    lateinit var edtphone1:EditText
    lateinit var tvtext:TextView
    /**
     * Read from preferences in onCreate. It may be null when no user id was stored, and it is sent
     * as-is in both requests.
     */
    var userid:String?=""
    /**
     * These fields are overwritten by every entry in payment_details. Only google_pay_number
     * reaches the screen.
     */
    var bank_detail_id: String?=""
    var bank_name: String?=""
    var branch_address: String?=""
    var ac_holder_name: String?=""
    var ac_number: String?=""
    var ifsc_code: String?=""
    var paytm_number: String?=""
    var google_pay_number: String?=""
    var phone_pay_number: String?=""
    /**
     * Read from "upi_type1" and only logged. The save request sends its own fixed upi_type.
     */
    var upi_type: String?=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gpay)
        mainrelay=findViewById(R.id.mainrelayform)
        edtphone1=findViewById(R.id.mobileet)
        btnnext=findViewById(R.id.btnnextt)
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        val sp = this
            .getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        // Must be loaded before apigetuserpaymentdetails runs at the end of onCreate, because that
        // request sends it.
        userid= sp.getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()


        upi_type= sp.getString("upi_type1", null)
        Log.e("intOllbj",upi_type.toString())
        // Focus is requested first because showSoftInput acts on the focused view. SHOW_IMPLICIT
        // asks for the keyboard without forcing it.
        edtphone1.requestFocus()
        val imm = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)
        btnnext.setOnClickListener {
            hideKeyboard()
            // The empty check uses the raw text, but the length check trims. For example, "98765 "
            // trims to 5 characters, fails, and shows the same message as an empty field.
            if (edtphone1.text.length == 0) {
                Snackbar.make(mainrelay, "Enter Valid Number", Snackbar.LENGTH_SHORT).show()


            }else if (edtphone1.text.trim().length < 10) {
                Snackbar.make(mainrelay, "Enter Valid Number", Snackbar.LENGTH_SHORT).show()
            } else {
                apiadduserupidetails(edtphone1.text.toString().trim())
            }
        }
        // The fetch starts on every create. When its reply arrives it replaces whatever is in the
        // field, including text typed in the meantime.
        apigetuserpaymentdetails()





    }

    /**
     * Uses the window token of the currently focused view, which is the number field after
     * onCreate requested focus.
     */
    private fun hideKeyboard() {
        val inputManager: InputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }

    /**
     * Saves one number as the Paytm, Google Pay and PhonePe number in a single request. The
     * reply's msg is shown whatever the status.
     */
    fun apiadduserupidetails(mobile: String) {
        val networkAvailable = AppUtils.isNetworkAvalilable(this@gpay)

        if (networkAvailable) {
            pDialog.show()


            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("user_id", userid)
            internalObject.addProperty("upi_type", "2")
            internalObject.addProperty("paytm_no", mobile)
            internalObject.addProperty("google_pay_no", mobile)
            internalObject.addProperty("phon_pay_no", mobile)
            AppUtils.getService().apiadduserupidetails(internalObject)
                .enqueue(object :
                    Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {

                        if (response.isSuccessful) {
                            val responseObject = response.body()!!
                            val jsonobject = JSONObject(responseObject.toString())

                            // Dismissed before branching because both status outcomes only show
                            // the server's msg in a Snackbar.
                            pDialog.dismiss()

                            if (jsonobject.getString("status") == "true") {
                                Snackbar.make(
                                    mainrelay,
                                    jsonobject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                )
                                    .show()


                            } else {
                                Snackbar.make(
                                    mainrelay,
                                    jsonobject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }


                        } else {
                            pDialog.dismiss()

                            // HTTP 500 gets a specific message. Any other unsuccessful code shows
                            // the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@gpay,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@gpay,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()

                        // Network or parsing failures land here. The throwable's message may be
                        // null.
                        Toast.makeText(this@gpay, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the user's stored payment details so the field starts with the saved Google Pay
     * number. It runs once from onCreate.
     */
    fun apigetuserpaymentdetails() {
        val networkAvailable = AppUtils.isNetworkAvalilable(this@gpay)

        if (networkAvailable) {
            pDialog.show()


            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("user_id", userid)
            AppUtils.getService().apigetuserpaymentdetails(internalObject)
                .enqueue(object :
                    Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {

                        if (response.isSuccessful) {
                            // A successful response with an empty body would throw on the non-null
                            // assertion.
                            val responseObject = response.body()!!
                            val jsonobject = JSONObject(responseObject.toString())
                            Log.e("res", "            " + jsonobject.getString("status"))

                            pDialog.dismiss()

                            // Only the exact text "true" counts as success. Otherwise the server's
                            // msg is shown and the fields stay unchanged.
                            if (jsonobject.getString("status") == "true") {

                                val json = jsonobject.getJSONArray("payment_details")
                                // Each entry overwrites the same fields, so the last one wins.
                                // With entries A then B, the field ends showing B's
                                // google_pay_number. An empty array leaves the fields and the
                                // input untouched.
                                for (i in 0 until json.length()) {
                                    val jsonObj1 = json.getJSONObject(i)
                                    // getString throws if any of these keys is absent, which ends
                                    // the loop for that response.
                                    bank_detail_id = jsonObj1.getString("bank_detail_id")
                                    bank_name = jsonObj1.getString("bank_name")
                                    branch_address = jsonObj1.getString("branch_address")
                                    ac_holder_name = jsonObj1.getString("ac_holder_name")
                                    ac_number = jsonObj1.getString("ac_number")
                                    ifsc_code = jsonObj1.getString("ifsc_code")
                                    paytm_number = jsonObj1.getString("paytm_number")
                                    google_pay_number = jsonObj1.getString("google_pay_number")
                                    // The Google Pay number is persisted under "geepaynumber" in
                                    // the same "MyPrf" file that supplied user_id, for other
                                    // screens to read.
                                    val sp = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                                    val editor = sp.edit()
                                    editor.putString("geepaynumber", jsonObj1.getString("google_pay_number"))
                                    editor.apply()
                                    editor.commit()
                                    phone_pay_number = jsonObj1.getString("phone_pay_number")
                                    // Fills the input so pressing Next without editing re-submits
                                    // the saved number.
                                    edtphone1.setText(google_pay_number)

                                }


                            } else {

                                Snackbar.make(
                                    mainrelay,
                                    jsonobject.getString("msg"),
                                    Snackbar.LENGTH_SHORT
                                ).show()
                            }


                        } else {
                            pDialog.dismiss()

                            // Same status-code split as in apiadduserupidetails.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@gpay,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@gpay,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()

                        Toast.makeText(this@gpay, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // No request was started, so only the no-connection Snackbar is shown.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
