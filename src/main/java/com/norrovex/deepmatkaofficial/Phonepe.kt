/*
 * Shows a form where the user views and saves one mobile number tied to a payment method for their
 * account. On create, the activity reads user_id and upi_type1 from the MyPrf preferences, opens
 * the keyboard on the number box, and fetches the stored payment details to prefill that box.
 * Tapping the button checks the box and posts the number to the add-details endpoint. Both network
 * methods share pDialog, mainrelay, userid and upi_type, so those fields must be set in onCreate
 * before either call runs. Server replies appear as snackbars or toasts and are not passed on
 * elsewhere.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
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
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Phonepe : AppCompatActivity() {
    lateinit var btnnext: AppCompatButton
    lateinit var edtphone1: EditText
    lateinit var tvtext: TextView
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    /**
     * Read from the upi_type1 preference. It chooses which fetched number fills the box and which
     * upi_type value the save request carries. It stays null when the preference is absent.
     */
    var upi_type: String? = ""
    /**
     * The fields from here down are overwritten by each entry of the fetched payment_details
     * array, so they hold the last entry's values.
     */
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
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phonepe)
        mainrelay = findViewById(R.id.mainrelayform)
        edtphone1 = findViewById(R.id.mobileet)
        btnnext = findViewById(R.id.btnnextt)
        imgback = findViewById(R.id.imgback)

        imgback.setOnClickListener {
            onBackPressed()
        }

        // userid comes from the same preference file that the fetch later writes phonepenumber
        // into. It is null if user_id was never stored, and that null is sent in both requests.
        val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prefs.getString("user_id",null)

        // The dialog is built and then dismissed at once, so it stays hidden until a network call
        // shows it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        upi_type = prefs.getString("upi_type1", null)

        Log.e("intOllbj", upi_type.toString())

        // The String?.equals extension returns false for null, so a missing upi_type matches none
        // of these tests instead of throwing.
        if (upi_type.equals("1")) {

        } else if (upi_type.equals("2")) {

        } else if (upi_type.equals("3")) {

        }

        // Focuses the number box and asks for the soft keyboard implicitly so the user can type
        // right away.
        edtphone1.requestFocus()
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtphone1, InputMethodManager.SHOW_IMPLICIT)

        btnnext.setOnClickListener {
            hideKeyboard()


            // Rejects an empty box or fewer than 10 characters once spaces around them are trimmed.
            if (edtphone1.text.isEmpty()) {
                Snackbar.make(mainrelay, "Enter Valid Number", Snackbar.LENGTH_SHORT).show()
            } else if (edtphone1.text.trim().length < 10) {
                Snackbar.make(mainrelay, "Enter Valid Number", Snackbar.LENGTH_SHORT).show()
            } else {


                // The number is trimmed again before sending, so surrounding spaces never reach
                // the server.
                apiadduserupidetails(edtphone1.text.toString().trim())

            }
        }

        // Runs last, after userid and upi_type are loaded, because the request needs userid and
        // the reply uses upi_type to choose a number.
        apigetuserpaymentdetails()
    }


    private fun hideKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // Needs a focused view: the !! throws NullPointerException if nothing in the window has
        // focus.
        val view: View = currentFocus!!
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun apiadduserupidetails(mobile: String) {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject= JsonObject()

            // All three branches put the same mobile value under all three number keys and differ
            // only in upi_type. Any value other than "1" or "2", including null, falls through to
            // the last branch.
            if (upi_type.equals("1")) {


                internalObject.addProperty("app_key",AppUtils.apiKey)
                internalObject.addProperty("user_id",userid)
                internalObject.addProperty("upi_type","1")
                internalObject.addProperty("paytm_no",mobile)
                internalObject.addProperty("google_pay_no",mobile)
                internalObject.addProperty("phon_pay_no",mobile)



            } else if (upi_type.equals("2")) {
                internalObject.addProperty("app_key",AppUtils.apiKey)
               internalObject.addProperty("user_id",userid)
                internalObject.addProperty("upi_type","2")
                internalObject.addProperty("paytm_no",mobile)
                internalObject.addProperty("google_pay_no",mobile)
                internalObject.addProperty("phon_pay_no",mobile)


            } else {
                internalObject.addProperty("app_key",AppUtils.apiKey)
                internalObject.addProperty("user_id",userid)
                // Here upi_type is added as a JSON number, 3, while the other branches add it as
                // the strings "1" and "2".
                internalObject.addProperty("upi_type",3)
                internalObject.addProperty("paytm_no",mobile)
                internalObject.addProperty("google_pay_no",mobile)
                internalObject.addProperty("phon_pay_no",mobile)



            }
            // Log the request without the app key
            val loggedObject = internalObject.deepCopy()
            // The copy keeps the removal from affecting internalObject, so the enqueued request
            // still carries app_key.
            loggedObject.remove("app_key")
            Log.e("internalObject","                " + loggedObject)

            // The call runs asynchronously. Retrofit's callbacks run on the Android main thread,
            // which is why they can touch views and the dialog directly.
            AppUtils.getService().apiadduserupidetails(internalObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // The !! throws if a successful response has no body. getString throws
                        // JSONException if status or msg is missing.
                        val res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        pDialog.dismiss()
                        // status is compared as the string "true". Both outcomes show the server's
                        // msg the same way, so success and refusal differ only in wording.
                        if (jsonObject.getString("status") == "true") {
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        } else {
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()

                        }
                    } else {
                        pDialog.dismiss()
                        // A 500 status gets its own message. Every other non-2xx code gets the
                        // generic text.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Phonepe,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Phonepe,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called for transport-level failures such as timeouts or no route, where no HTTP
                // response exists. t.message may be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Phonepe, t.message, Toast.LENGTH_SHORT).show()

                }

            })
        } else {
            // No request was started on this path, so the dismiss only makes sure the dialog is
            // hidden.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Fetches the user's stored payment details and copies them into the fields, the phonepenumber
     * preference and the number box.
     */
    fun apigetuserpaymentdetails() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject= JsonObject()
            internalObject.addProperty("app_key",AppUtils.apiKey)
            internalObject.addProperty("user_id",userid)

            AppUtils.getService().apigetuserpaymentdetails(internalObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        val res = response.body()!!.toString()
                        val jsonObject = JSONObject(res)
                        Log.e("res", "            " + jsonObject.getString("status"))

                        // The dialog is dismissed before status is checked, so it closes on both
                        // the true and the false paths.
                        pDialog.dismiss()
                        if (jsonObject.getString("status") == "true") {
                            val paymentdetails = jsonObject.getJSONArray("payment_details")

                            // Each entry overwrites the fields, the preference and the box. With
                            // two entries, the second one's numbers remain. With an empty array
                            // nothing changes, and the box keeps whatever the user typed.
                            for (i in 0..paymentdetails.length() - 1) {
                                val obj = paymentdetails.getJSONObject(i)

                                bank_detail_id = obj.getString("bank_detail_id")
                                bank_name = obj.getString("bank_name")
                                branch_address = obj.getString("branch_address")
                                ac_holder_name = obj.getString("ac_holder_name")
                                ac_number = obj.getString("ac_number")
                                ifsc_code = obj.getString("ifsc_code")
                                paytm_number = obj.getString("paytm_number")
                                google_pay_number = obj.getString("google_pay_number")
                                phone_pay_number = obj.getString("phone_pay_number")


                                val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                                val editor = prefs.edit()
                                // phone_pay_number is saved under phonepenumber whatever upi_type
                                // is. getString throws if any listed key is missing from an entry.
                                editor.putString("phonepenumber", obj.getString("phone_pay_number"))
                                editor.apply()
                                editor.commit()

                                // With upi_type "1" the box shows paytm_number, with "2"
                                // google_pay_number, and with anything else, including null,
                                // phone_pay_number.
                                if (upi_type.equals("1")) {
                                    edtphone1.setText(paytm_number)
                                } else if (upi_type.equals("2")) {
                                    edtphone1.setText(google_pay_number)
                                } else {
                                    edtphone1.setText(phone_pay_number)
                                }
                            }
                        } else {
                            // A non-true status leaves the fields and the box untouched and only
                            // shows msg.
                            Snackbar.make(
                                mainrelay,
                                jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()

                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Phonepe,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Phonepe,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Phonepe, t.message, Toast.LENGTH_SHORT).show()

                }

            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
