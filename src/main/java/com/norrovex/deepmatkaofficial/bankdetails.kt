/*
 * Shows a form for the user's bank account holder name, account number (entered twice), IFSC code,
 * bank name and branch address, and sends it to the server. On creation it reads the stored user
 * id, then asks the server for the saved payment details and pre-fills the form with them. The
 * submit button checks the fields in a fixed order and posts the form only when every check
 * passes. Both server calls share the progress dialog, the snackbar anchor and the user id, and
 * report results by snackbar or toast.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/*This is Activity to take Account number and IFSC code of user*/
class bankdetails : AppCompatActivity() {


    /**
     * Root layout used as the anchor for every snackbar on this screen, so it must be bound before
     * any validation or network result is shown.
     */
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    /**
     * One progress dialog is shared by both server calls. Each call shows it on start and
     * dismisses it on every exit path.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * Read once in onCreate from the "MyPrf" preferences under "user_id"; it is null when that key
     * was never stored, and it is sent as is with both requests.
     */
    var userid: String? =""


    lateinit var edtbankname:EditText

lateinit var edtaddress1:EditText

    lateinit var edtacholdername:EditText

    lateinit var edtnumber:EditText

    lateinit var rlbtn:Button

    lateinit var edtcode:EditText
    lateinit var edtnumberconfirm:EditText

    /**
     * Filled from the last entry of the fetched payment details. The Paytm, Google Pay and PhonePe
     * numbers are only stored here; this screen never displays them.
     */
    var bank_detail_id=""
    var bank_name=""
    var branch_address=""
    var ac_holder_name=""
    var ac_number=""
    var ifsc_code=""
    var paytm_number=""
    var google_pay_number=""
    var phone_pay_number=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bankdetails)
        mainrelay=findViewById(R.id.mainrelaybd)
        edtbankname=findViewById(R.id.edtbankname)
        edtaddress1=findViewById(R.id.edtaddress1)
        edtacholdername=findViewById(R.id.edtacholdername)
        edtnumber=findViewById(R.id.edtnumber)
        edtcode=findViewById(R.id.edtcode)
        edtnumberconfirm=findViewById(R.id.edtnumberconfirm)
        imgback=findViewById(R.id.imgback)
        imgback.setOnClickListener { onBackPressed() }

        rlbtn=findViewById(R.id.text3)

        val prf: SharedPreferences =this@bankdetails.getSharedPreferences("MyPrf",
            MODE_PRIVATE
        )
        userid = prf.getString("user_id", null)

        // The dialog is dismissed right after it is created, so it only appears once
        // apigetuserpaymentdetails calls show.
        pDialog= Progressbar.progressDialog(this)
        pDialog.dismiss()
        // The fetch runs asynchronously, so the focus and keyboard request below happen before the
        // response fills the fields.
        apigetuserpaymentdetails()
        edtacholdername.requestFocus()
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtacholdername, InputMethodManager.SHOW_IMPLICIT)
        // Validation stops at the first failing check, in this order: holder name, account number
        // present, account number at least 5 characters, confirmation present, both numbers equal,
        // IFSC present, IFSC at least 11 characters. Bank name and branch address are not checked.
        rlbtn.setOnClickListener{

            hideKeyboard()
        if (edtacholdername.text.length==0)
        {
            Snackbar.make(mainrelay, "Please Enter your Bank account holder name",
                Snackbar.LENGTH_SHORT).show()
        }
        else if (edtnumber.text.length==0)
        {
            Snackbar.make(mainrelay, "Please Enter your Bank account number",
                Snackbar.LENGTH_SHORT).show()
        }
            else if (edtnumber.text.length<5)
            {
                // Catches an account number that is present but short. For example, "1234" (length
                // 4) stops here, while "12345" moves on to the confirmation checks.
                Snackbar.make(mainrelay, "Please Enter a vaild Bank account number",
                    Snackbar.LENGTH_SHORT).show()
            }
        else if (edtnumberconfirm.text.length==0)
        {
            Snackbar.make(mainrelay, "Please Enter your confirm Bank account number",
                Snackbar.LENGTH_SHORT).show()
        }
        else if (edtnumber.text.toString()!=edtnumberconfirm.text.toString())
        {
            Snackbar.make(mainrelay, "Account number Not matching",
                Snackbar.LENGTH_SHORT).show()
        }

        else if (edtcode.text.length==0)
        {
            Snackbar.make(mainrelay, "Please Enter your Bank IFSC Code",
                Snackbar.LENGTH_SHORT).show()
        }
            else if (edtcode.text.length<11)
            {
                // For example, an 8-character code such as "ABCD0123" is rejected here; any code
                // of 11 or more characters passes, because no maximum is enforced.
                Snackbar.make(mainrelay, "Please Enter a valid IFSC Code of your bank",
                    Snackbar.LENGTH_SHORT).show()
            }
        else{
            // Only reached when every check above passed.
            apiadduserbankdetails()

        }

        }



    }


    //used to hide Soft Keyboard
    private fun hideKeyboard() {
        // Uses the window token of the view that has focus, so the keyboard is hidden from
        // whichever field the user was typing in.
        val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view: View = getCurrentFocus()!!
        imm.hideSoftInputFromWindow(view.windowToken,0)
    }




    //api call
    fun apiadduserbankdetails() {
        // Without a connection no request is built; the else branch only shows a "No Internet
        // Connection" snackbar.
        if (AppUtils.isNetworkAvalilable(this)) {

            pDialog.show()
            val mJsonObject = JsonObject()
            mJsonObject.addProperty("app_key", AppUtils.apiKey)
            mJsonObject.addProperty("user_id",userid)
            mJsonObject.addProperty("bank_name",edtbankname.text.toString())
            mJsonObject.addProperty("branch_address",edtaddress1.text.toString())
            mJsonObject.addProperty("ac_holder_name",edtacholdername.text.toString())
            mJsonObject.addProperty("ac_number",edtnumber.text.toString())
            mJsonObject.addProperty("ifsc_code",edtcode.text.toString())
            val call =
                AppUtils.getService().apiadduserbankdetails(
                    mJsonObject
                )
            // Retrofit calls these callbacks on the main thread, which lets them touch the dialog
            // and views directly.
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        val mainJson = response.body()!!
                        val jsonObject: JSONObject = JSONObject(mainJson.toString())
                        pDialog.dismiss()
                        // The server's "msg" is shown whether status is "true" or not. Only the
                        // status text differs, so a failed save looks the same to the user as a
                        // successful one apart from the message wording.
                        if (jsonObject.getString("status").equals("true")) {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT).show()
                        } else {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"),
                                Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Non-2xx responses get a fixed message: 500 shows "Internal server
                        // error", and any other code (for example 404) shows the generic
                        // server-problem text.
                        if (response.code() == 500) {
                            Toast.makeText(this@bankdetails, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@bankdetails,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Network or parsing failures end here, and the exception message is shown as a
                // toast.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@bankdetails, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay,"No Internet Connection",
                Snackbar.LENGTH_SHORT).show()
        }
    }
    //api call
    fun apigetuserpaymentdetails() {
        // Called once from onCreate, before the user can edit anything, so the form starts with
        // the server's saved values when there are any.
        if (AppUtils.isNetworkAvalilable(this)) {

            pDialog.show()
            val mJsonObject = JsonObject()
            mJsonObject.addProperty("app_key", AppUtils.apiKey)
            mJsonObject.addProperty("user_id",userid)
            val call =
                AppUtils.getService().apigetuserpaymentdetails(
                    mJsonObject
                )
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    if (response.isSuccessful) {
                        val mainJson = response.body()!!
                        val jsonObject: JSONObject = JSONObject(mainJson.toString())
                        pDialog.dismiss()
                        // Compares the status field as text with "true"; any other value shows the
                        // server's "msg" instead of filling the form.
                        if (jsonObject.getString("status").equals("true")) {

                            val jsonArray: JSONArray = jsonObject.getJSONArray("payment_details")
                            // Each entry overwrites the cached fields and the form. With two
                            // entries the form ends up showing the second one, and an empty array
                            // leaves the form as it was.
                            for (i in 0 until jsonArray.length()) {
                                val obj: JSONObject = jsonArray.getJSONObject(i)

                                bank_detail_id = obj.getString("bank_detail_id")
                                bank_name = obj.getString("bank_name")
                                branch_address = obj.getString("branch_address")
                                ac_holder_name = obj.getString("ac_holder_name")
                                ac_number = obj.getString("ac_number")
                                ifsc_code = obj.getString("ifsc_code")
                                paytm_number = obj.getString("paytm_number")
                                google_pay_number = obj.getString("google_pay_number")
                                phone_pay_number = obj.getString("phone_pay_number")

                                // The saved account number fills both the number field and the
                                // confirmation field, so resubmitting without edits passes the
                                // matching check.
                                edtnumberconfirm.setText(ac_number)
                                edtbankname.setText(bank_name)
                                edtaddress1.setText(branch_address)
                                edtacholdername.setText(ac_holder_name)
                                edtnumber.setText(ac_number)
                                edtcode.setText(ifsc_code)

                            }
                        } else {
                            Snackbar.make(mainrelay, jsonObject.getString("msg"),Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@bankdetails, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(
                                this@bankdetails,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@bankdetails, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // Same no-connection handling as the save call: the dialog is dismissed and the
            // snackbar is shown.
            pDialog.dismiss()
            Snackbar.make(mainrelay,"No Internet Connection",Snackbar.LENGTH_SHORT).show()
        }
    }



}
