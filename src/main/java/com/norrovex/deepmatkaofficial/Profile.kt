/*
 * Shows the signed-in user's profile and lets them edit their name and email. onCreate binds the
 * views, reads the user id from the "MyPrf" preferences, and then calls apigetprofile. That
 * method's asynchronous Retrofit callback fills the fields and header texts and caches the mobile
 * number. The edit link unlocks the form, and the save button runs the checks and, only when every
 * check passes, calls apiprofileupdate, which relocks the form on success. Both network methods
 * use pDialog, mainrelay and userid, so onCreate must assign these before either method runs.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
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
import java.util.regex.Pattern
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Profile : AppCompatActivity() {
    /**
     * Read from preferences in onCreate and sent with both requests; stays null when no "user_id"
     * was stored.
     */
    var userid: String? = ""
    /**
     * These four are set in apigetprofile; when the profile array has several entries, each pass
     * overwrites them, so the last entry wins.
     */
    var wallet_balance: String? = ""
    var user_name: String? = ""
    var email: String? = ""
    var mobile: String? = ""
    /**
     * Created once in onCreate; each network method shows it before its request, and every branch
     * of the callback dismisses it.
     */
    lateinit var pDialog: ProgressDialog

    lateinit var btnnext: AppCompatButton
    lateinit var imgback: ImageView

    lateinit var edtphone1: EditText
    lateinit var edtemail: EditText
    lateinit var edtname: EditText
    lateinit var edit: TextView
    lateinit var tvwallet: TextView
    lateinit var tvname: TextView
    /**
     * Assigned on each save tap before validation, so it holds the trimmed email from the latest
     * tap only.
     */
    lateinit var emailv: String
    lateinit var mainrelay: RelativeLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        imgback = findViewById(R.id.imgback)
        edtphone1 = findViewById(R.id.edtphone1)
        edtemail = findViewById(R.id.edtemail)
        edtname = findViewById(R.id.edtname)
        tvwallet = findViewById(R.id.tvwallet)
        tvname = findViewById(R.id.tvname)
        btnnext = findViewById(R.id.btnnext)
        edit = findViewById(R.id.edit)
        // All three fields start read-only; only the edit link unlocks name and email.
        edtname.isEnabled = false
        edtemail.isEnabled = false
        edtphone1.isEnabled = false
        imgback.setOnClickListener({ onBackPressed() })

        mainrelay = findViewById(R.id.mainrelay)
        // The dialog is built and hidden at once, so it exists before apigetprofile first calls
        // show on it.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // Same preferences file that both network methods write to.
        val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = prefs.getString("user_id", null)
        edtname.requestFocus()

        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edtname, InputMethodManager.SHOW_IMPLICIT)

        btnnext.setOnClickListener({

            // Form validation before the profile update
            emailv = edtemail.text.toString().trim { it <= ' ' }
            // Checks run in order and stop at the first failure, so one tap shows at most one
            // snackbar; for example, name "Al" with a bad email reports only the name length.
            if (android.text.TextUtils.isEmpty(edtname.text.toString())) {
                Snackbar.make(mainrelay, "Please enter your name", Snackbar.LENGTH_SHORT).show()
            } else if (edtname.length() < 3) {
                Snackbar.make(mainrelay, "Name must be of atleast 3 characters length", Snackbar.LENGTH_SHORT).show()
            } else if (android.text.TextUtils.isEmpty(edtemail.text.toString())) {
                Snackbar.make(mainrelay, "Please enter your email", Snackbar.LENGTH_SHORT).show()
            } else if (!isValidEmail(emailv)) {
                Snackbar.make(mainrelay, "Please enter a valid email address", Snackbar.LENGTH_SHORT).show()
            } else if (android.text.TextUtils.isEmpty(edtphone1.text.toString())) {
                Snackbar.make(mainrelay, "Enter mobile number", Snackbar.LENGTH_SHORT).show()
            } else if (edtphone1.text.length < 10) {
                Snackbar.make(mainrelay, "Enter valid mobile number", Snackbar.LENGTH_SHORT).show()
            } else {
                apiprofileupdate()
            }
        })
        // Shows the save button and unlocks name and email; phone stays disabled.
        edit.setOnClickListener({
            btnnext.visibility = View.VISIBLE
            edtname.isEnabled = true
            edtemail.isEnabled = true
            edtphone1.isEnabled = false
        })
        // Runs after the listeners are attached; the fields stay empty until the response arrives.
        apigetprofile()
    }

    private val EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6}")

    fun isValidEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }

    /**
     * Posts the app key and user id, then expects a "status" string and a "profile" array whose
     * objects carry user_name, email, mobile and wallet_balance.
     */
    fun apigetprofile() {
        // Without a network, no request is made; the dialog is dismissed and a snackbar is shown.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()

            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            val call = AppUtils.getService().apigetprofile(jsonObject)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    val apijsonObject: JSONObject?
                    if (response.isSuccessful) {
                        // The Gson body is turned into text and reparsed as an org.json object, so
                        // fields are read with getString.
                        apijsonObject = JSONObject(response.body()!!.toString())
                        val status = apijsonObject.getString("status")
                        // Status is compared as the string "true"; any other value shows the
                        // server's "msg" instead.
                        if (status == "true") {
                            pDialog.dismiss()
                            val profileArray = apijsonObject.getJSONArray("profile")
                            for (i in 0 until profileArray.length()) {
                                val jsonMainObject = profileArray.getJSONObject(i)

                                user_name = jsonMainObject.getString("user_name")
                                email = jsonMainObject.getString("email")
                                mobile = jsonMainObject.getString("mobile")
                                wallet_balance = jsonMainObject.getString("wallet_balance")

                                // Caches the mobile number under "phonenumber" in the shared
                                // preferences file.
                                val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                                editor.putString("phonenumber", mobile)
                                editor.apply()
                                editor.commit()

                                edtname.setText(user_name)
                                edtemail.setText(email)
                                edtphone1.setText(mobile)
                                tvname.setText(user_name)
                                tvwallet.setText(wallet_balance)
                            }
                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, apijsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Non-2xx replies reach this branch; code 500 gets its own message, and
                        // every other code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(this@Profile, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Profile, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                // Called for transport errors such as timeouts; shows the throwable's message.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Profile, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Sends the trimmed name and email with the app key and user id; the mobile number is not
     * included.
     */
    fun apiprofileupdate() {
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()

            val jsonObject = JsonObject()
            jsonObject.addProperty("app_key", AppUtils.getApiKey())
            jsonObject.addProperty("user_id", userid)
            jsonObject.addProperty("user_name", edtname.text.toString().trim())
            jsonObject.addProperty("email", edtemail.text.toString().trim())
            val call = AppUtils.getService().apiprofileupdate(jsonObject)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    val apijsonObject: JSONObject?
                    if (response.isSuccessful) {
                        apijsonObject = JSONObject(response.body()!!.toString())
                        val status = apijsonObject.getString("status")
                        // The form is relocked only when status is "true"; on any other status it
                        // stays editable so the user can retry.
                        if (status == "true") {
                            pDialog.dismiss()


                            val editor = getSharedPreferences("MyPrf", Context.MODE_PRIVATE).edit()
                            // Stores the trimmed name under "user_name"; the email is not cached
                            // locally.
                            editor.putString("user_name", edtname.text.toString().trim())
                            editor.apply()
                            editor.commit()
                            Snackbar.make(mainrelay, apijsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            // Returns the screen to the read-only state that onCreate sets up.
                            btnnext.visibility = View.GONE
                            edtname.isEnabled = false
                            edtemail.isEnabled = false
                            edtphone1.isEnabled = false

                        } else {
                            pDialog.dismiss()
                            Snackbar.make(mainrelay, apijsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
                        }
                    } else {
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@Profile, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@Profile, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Profile, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }

}
