/*
 * Handles phone-and-password sign-in: onCreate wires up the form and the navigation links, the
 * login button validates the input locally, and apiuserlogin posts the credentials with the app
 * key through AppUtils.service. A response whose status is the text "true" stores the returned
 * profile fields in the MyPrf shared preferences and opens SecurityPin. Any other outcome
 * dismisses the progress dialog and shows a toast. pDialog is created once in onCreate and shown
 * before each request, so every callback branch has to dismiss it again.
 */
package com.norrovex.deepmatkaofficial

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Login : AppCompatActivity() {
    private lateinit var et_username: EditText
    private lateinit var et_password: EditText
    private lateinit var forgotpasswd: TextView

    private lateinit var loginbtn:RelativeLayout
    private lateinit var pDialog: ProgressDialog
    private lateinit var signup:RelativeLayout
    private var mobile_no:String? = ""
    private var userid:String? = ""



    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        et_username =   findViewById<EditText>(R.id.et_username)
        et_password =  findViewById<EditText>(R.id.et_password)
        loginbtn =   findViewById<RelativeLayout>(R.id.loginbtn)

        pDialog = Progressbar.progressDialog(this)

        // Hidden right after creation so it only appears once apiuserlogin shows it for a request.
        pDialog.dismiss()

        val msharedpreferences = this.getSharedPreferences("MyPrf", MODE_PRIVATE)

        userid = msharedpreferences.getString("user_id", null)
        mobile_no = msharedpreferences.getString("mobile_no", null)


        // Signup and forgot-password only start their screens, so Login stays on the back stack
        // under them.
        signup =  findViewById(R.id.singinrelay)

        signup.setOnClickListener {

            val intent = Intent(this, Signup::class.java)
            startActivity(intent)

        }

        forgotpasswd =  findViewById(R.id.forgot_password)
        forgotpasswd.setOnClickListener {

            val intent = Intent(this, forgotpassword::class.java)
            startActivity(intent)

        }

        // Focuses the phone field and asks for the soft keyboard so the user can type at once;
        // SHOW_IMPLICIT lets the system decline if the user did not explicitly open it.
        et_username.requestFocus()
        val imgr =  this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imgr.showSoftInput(et_username,InputMethodManager.SHOW_IMPLICIT)

        loginbtn.setOnClickListener {

            // The checks run in order and only the first failure shows a toast; for example,
            // "12345" passes the empty check and stops at the length check because 5 < 10. Lengths
            // are measured on the raw text, while the values sent are trimmed.
            if (et_username.text.isEmpty()) {
                Toast.makeText(this, "Please Enter Mobile Number", Toast.LENGTH_SHORT).show()
            }
            else if (et_username.text.length < 10) {
                Toast.makeText(this,"Please enter a valid phone number", Toast.LENGTH_SHORT).show();
            }
            else if (et_password.text.isEmpty()) {
                Toast.makeText(this,"Please enter a valid password", Toast.LENGTH_SHORT).show();
            }
            else if (et_password.length()<5) {
                Toast.makeText(this,"New password must be of atleast 5 characters length", Toast.LENGTH_SHORT).show();
            }

            else{

                apiuserlogin(et_username.text.toString().trim(),et_password.text.toString().trim())

            }
        }

    }

    private fun apiuserlogin(mobile:String,password:String) {

        // Without a connection no request is made; the dialog was never shown on this path, so the
        // dismiss only keeps it hidden.
        if (AppUtils.isNetworkAvalilable(this)) {

            pDialog.show()
            val internalObject = JsonObject()

            // The request body is a flat JSON object holding the app key and the two trimmed
            // fields.
            internalObject.addProperty("app_key", AppUtils.apiKey)
            internalObject.addProperty("mobile", mobile)
            internalObject.addProperty("password", password)

            val call: Call<JsonObject> = AppUtils.service.apiuserlogin(internalObject)

            // enqueue runs the call in the background, and Retrofit on Android delivers onResponse
            // and onFailure on the main thread, so the toasts and the activity start below run on
            // the UI thread.
            call.enqueue(object : Callback<JsonObject> {
                @SuppressLint("CommitPrefEdits")
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {

                    if (response.isSuccessful) {

                        Log.e("responselogin", response.toString())


                        // The Gson body is re-parsed with org.json; a successful HTTP status with
                        // "status" other than "true" is treated as rejected credentials.
                        val myResponse =  response.body()!!.toString()
                        val res = JSONObject(myResponse)

                        if (res.getString("status")  == "true") {

                            pDialog.dismiss()

                            val msharedpreferences =
                                this@Login.getSharedPreferences("MyPrf", MODE_PRIVATE)
                            val editor = msharedpreferences.edit()


                            editor.putString("user_id",res.getString("user_id"))
                            editor.putString("user_name",res.getString("user_name"))
                            editor.putString("email",res.getString("email"))
                            // Stores whatever AppUtils.passwordHash returns for the entered
                            // password rather than the password itself.
                            editor.putString("password", AppUtils.passwordHash(password))
                            // The number the user typed goes under "mobileno", the server's
                            // "mobile_no" goes under "whatappnumber", and the server's "mobile"
                            // goes under "mobile".
                            editor.putString("mobileno", mobile)
                            editor.putString("whatappnumber", res.getString("mobile_no"))
                            editor.putString("mobile", res.getString("mobile"))
                            editor.putString("security_pin", res.getString("security_pin"))
                            editor.apply()
                            editor.commit()

                            val intent = Intent(this@Login, SecurityPin::class.java)

                            // Empty payment extras together with screen "1" are the values
                            // SecurityPin receives when it is opened from here.
                            intent.putExtra("paymentmethod", "")
                            intent.putExtra("point", "")
                            intent.putExtra("note", "")
                            intent.putExtra("screen", "1")
                            startActivity(intent)

                        }

                        else {
                            pDialog.dismiss()
                            Toast.makeText(this@Login, "Invalid login details", Toast.LENGTH_SHORT).show()
                        }

                    } else {
                        pDialog.dismiss()
                        // Only 500 gets its own message; any other unsuccessful code, such as 404
                        // or 401, falls through to the generic text.
                        if (response.code() == 500) {

                            Toast.makeText(this@Login, "Internal server error", Toast.LENGTH_SHORT).show()

                        } else {
                            Toast.makeText(
                                this@Login,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Reached when no HTTP response is obtained or the body cannot be converted; the
                // throwable's own message is shown to the user.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Login, t.message, Toast.LENGTH_SHORT).show()

                }
            })

        } else {
            pDialog.dismiss()
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

}
