/*
 * Lets the user save one mobile number as their Paytm, Google Pay and PhonePe number through the
 * backend, prefilled from the details the backend already holds. onCreate loads the user id from
 * the "MyPrf" preferences, wires the Next button to a length check and then apiadduserupidetails,
 * and calls apigetuserpaymentdetails to fetch saved details. Both network methods share pDialog,
 * showing it before the request and dismissing it in every response and failure path. userid must
 * be read before either request is built, because both send it as "user_id".
 */
package com.norrovex.deepmatkaofficial

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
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

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Paytm : AppCompatActivity() {
    lateinit var mainrelay: RelativeLayout
    lateinit var edtphone1: EditText
    lateinit var imgback: ImageView
    lateinit var btnnext: AppCompatButton
    lateinit var pDialog: ProgressDialog
    /**
     * Filled in onCreate from the "user_id" preference and null if that key was never stored;
     * every request body carries it.
     */
    var userid: String? = ""
    lateinit var tvtext: TextView

    /**
     * upi_type comes from the "upi_type1" preference; the rest hold the last payment detail entry
     * returned by apigetuserpaymentdetails.
     */
    var upi_type: String? = ""
    var bank_detail_id: String? = ""
    var bank_name: String? = ""
    var branch_address: String? = ""
    var ac_holder_name: String? = ""
    var ac_number: String? = ""
    var ifsc_code: String? = ""
    var paytm_number: String? = ""
    var google_pay_number: String? = ""
    var phone_pay_number: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super .onCreate(savedInstanceState)
        setContentView(R.layout.activity_paytm)

        mainrelay = findViewById(R.id.mainrelayform)
        edtphone1 = findViewById(R.id.mobileet)
        btnnext = findViewById(R.id.btnnextt)
        imgback = findViewById(R.id.imgback)
        imgback.setOnClickListener{
            onBackPressed()
        }
        val sharedPreferences: SharedPreferences = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sharedPreferences.getString("user_id", null)
        pDialog = Progressbar.progressDialog(this)
        // Dismissed straight after creation so the dialog is only visible between show() and the
        // callback of a request.
        pDialog.dismiss()
        upi_type = sharedPreferences.getString("upi_type1", null)
        Log.e("intOllbj","${upi_type}")

        // Focusing the field here also gives hideKeyboard a focused view to take the window token
        // from.
        edtphone1.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)
        btnnext.setOnClickListener {
            hideKeyboard()
            // Length is counted after trimming, so spaces don't count toward the 10.
            if (edtphone1.text.length==0){
                Snackbar.make(mainrelay, "Enter Valid Number", Snackbar.LENGTH_SHORT).show()
            }
            else if(edtphone1.text.trim().length<10){
                Snackbar.make(mainrelay, "Enter Valid Number", Snackbar.LENGTH_SHORT).show()
            }
            else{
                apiadduserupidetails(edtphone1.text.toString().trim())
            }
        }
        apigetuserpaymentdetails()
    }
    private fun hideKeyboard() {
        val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Depends on some view holding focus; the non-null assertion throws otherwise.
        imm.hideSoftInputFromWindow(currentFocus!!.getWindowToken(), 0)
    }

    fun apiadduserupidetails(mobile:String){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params1 = JsonObject()
            params1.addProperty("app_key", AppUtils.getApiKey())
            params1.addProperty("user_id", userid)
            // The request always sends upi_type "1", and the same number goes under all three
            // wallet keys, so one submission sets Paytm, Google Pay and PhonePe to the same value.
            params1.addProperty("upi_type", "1")
            params1.addProperty("paytm_no",mobile)
            params1.addProperty("google_pay_no", mobile)
            params1.addProperty("phon_pay_no", mobile)

            Log.e("internalObject", "                " + params1)
            AppUtils.getService().apiadduserupidetails(params1).enqueue(object :
                Callback<JsonObject> {

                @SuppressLint("WrongConstant")
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // The Gson body is turned back into text and parsed with org.json, so
                        // getString("status") yields "true" whether the server sends the string or
                        // the boolean.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        pDialog.dismiss()
                        // Both outcomes show the server's "msg" text, so the status only affects
                        // which message the server chooses.
                        if (jsonObject.getString("status").equals("true")) {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        } else {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Only HTTP 500 gets its own message; every other non-success code shows
                        // the generic error toast.
                        if (response.code() == 500) {
                            Toast.makeText(this@Paytm, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@Paytm,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Paytm, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
        else {
            // Nothing was shown on this path, so the dismiss only keeps the dialog state
            // consistent before reporting the missing connection.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    fun apigetuserpaymentdetails(){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val params1 = JsonObject()
            params1.addProperty("app_key", AppUtils.getApiKey())
            params1.addProperty("user_id", userid)
            AppUtils.getService().apigetuserpaymentdetails(params1).enqueue(object :
                Callback<JsonObject> {
                @SuppressLint("WrongConstant", "SetTextI18n")
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        // Parsed the same way as in apiadduserupidetails; the dialog is dismissed
                        // before the status is checked so it closes on both branches.
                        val jsonObject = JSONObject(response.body()!!.toString())
                        Log.e("res", "            " + jsonObject.getString("status"))
                        pDialog.dismiss()
                        if (jsonObject.getString("status").equals("true")) {
                            val jsonArray: JSONArray= jsonObject.getJSONArray("payment_details")
                            // An empty array gives the range 0..-1, which runs zero times and
                            // leaves the fields and edit text as they were. With two entries, each
                            // pass overwrites the fields, so the second entry's values remain.
                            for (i in 0..jsonArray.length() -1){
                                val detail = jsonArray.getJSONObject(i)
                                bank_detail_id = detail.getString("bank_detail_id")
                                bank_name = detail.getString("bank_name")
                                branch_address = detail.getString("branch_address")
                                ac_holder_name = detail.getString("ac_holder_name")
                                ac_number = detail.getString("ac_number")
                                ifsc_code = detail.getString("ifsc_code")
                                paytm_number = detail.getString("paytm_number")
                                // Each entry's Paytm number is also stored under "paytmnumber" in
                                // "MyPrf", so after the loop the preference holds the last entry's
                                // number.
                                val sharedPreference = getSharedPreferences("MyPrf", MODE_PRIVATE)
                                val editor: SharedPreferences.Editor = sharedPreference.edit()
                                editor.putString("paytmnumber", detail.getString("paytm_number"))
                                editor.apply()
                                editor.commit()
                                google_pay_number = detail.getString("google_pay_number")
                                phone_pay_number = detail.getString("phone_pay_number")
                                // Prefilling the field means pressing Next without editing
                                // resubmits the saved Paytm number as all three wallet numbers.
                                edtphone1.setText(paytm_number)
                            }
                        } else {
                            // A false status shows the server message and leaves the field empty
                            // for the user to fill in.
                            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT)
                                .show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Paytm, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@Paytm,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Transport errors such as timeouts come here; t.message can be null, in which
                // case the toast text is empty.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()

                    Toast.makeText(this@Paytm, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
        else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }


}
