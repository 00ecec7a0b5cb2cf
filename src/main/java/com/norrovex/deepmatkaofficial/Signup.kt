/*
 * Collects a new user's name, email, mobile number, password and security pin, checks them in a
 * fixed order when the sign-up button is tapped, then asks the server whether that mobile number
 * can register. The click handler set up in onCreate passes the trimmed number and password to
 * checkmobilenumber. That method posts only the app key and the number through AppUtils.service,
 * and shows the shared progress dialog until the callback finishes. On a "true" status, the form
 * values go into the "MyPrf" shared preferences and the OTP from the response is handed to
 * otpscreen. Any other outcome dismisses the dialog and shows a message.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import com.norrovex.newmatka.Models.Signupmodel

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Signup : AppCompatActivity() {
    lateinit var et_mail:EditText;
    private lateinit var et_number:EditText;
    private lateinit var et_name:EditText;
    private lateinit var et_password:EditText;
    lateinit var et_pin:EditText;
    lateinit var buttonsignup:RelativeLayout;
    lateinit var mainrelaysignup:RelativeLayout;
    lateinit var login:RelativeLayout;
    var userid: String? = ""

    var mobilenumber: String? = ""
    var player_id: String? = ""
    lateinit var emailv:String;
    /**
     * Created once in onCreate and shared by every path of checkmobilenumber, each of which
     * dismisses it.
     */
    lateinit var pDialog: ProgressDialog;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)



        mainrelaysignup=findViewById(R.id.mainrelaysignup)
        et_name=findViewById(R.id.et_name);
        et_mail=findViewById(R.id.et_mail);
        et_number=findViewById(R.id.et_number);
        et_password=findViewById(R.id.et_password);
        et_pin=findViewById(R.id.et_pin);
        buttonsignup=findViewById(R.id.signup);
        // This value is replaced a few lines below by the stored "mobile_no" preference, or null
        // if that key is absent.
        mobilenumber = intent.getStringExtra("mobile")
        Signupmodel.password = intent.getStringExtra("password").orEmpty()
        pDialog= Progressbar.progressDialog(this)
        // Dismissed at once so the dialog stays hidden until checkmobilenumber shows it for a
        // request.
        pDialog.dismiss();
        login=findViewById(R.id.backtologin);
        login.setOnClickListener{
            startActivity(Intent(this@Signup,Login::class.java));
            // Finishing removes this form from the back stack, so Back from Login does not return
            // here.
            finish();
        }
        val preferences = this.getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        mobilenumber = preferences.getString("mobile_no", null)
        buttonsignup.setOnClickListener {

            // The first failing branch wins, so only one message shows per tap; for example, the
            // name "Al" passes the empty check, fails the length-3 check, and the number is never
            // looked at. The email field has no check and may be blank.
            when {
                et_name.text.isEmpty() -> {
                    val snackbar = Snackbar.make(mainrelaysignup, "Please enter your name", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                et_name.text.length < 3 -> {
                    val snackbar = Snackbar.make(mainrelaysignup, "Name must be of atleast 3 characters long", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                et_number.text.isEmpty() -> {
                    val snackbar = Snackbar.make(mainrelaysignup, "Please enter mobile number", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                // Only a minimum is enforced: any text of 10 or more characters passes, and the
                // length is measured on the untrimmed text.
                et_number.text.length<10 ->
                {
                    val snackbar = Snackbar.make(mainrelaysignup, "Please enter a valid phone number", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                et_password.text.isEmpty() -> {
                    val snackbar = Snackbar.make(mainrelaysignup, "Please enter password", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                et_pin.text.isEmpty() -> {
                    val snackbar = Snackbar.make(mainrelaysignup, "Please Enter Security Pin", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                // The pin must be at least 4 characters, so "123" is rejected and "1234" is
                // accepted.
                et_pin.text.length<4 -> {
                    val snackbar = Snackbar.make(mainrelaysignup, "Please Enter a valid Security pin", Snackbar.LENGTH_SHORT)
                    snackbar.show()
                }
                else -> {
                    // Trimming happens only after the checks above have passed.
                    val mobile = et_number.text.toString().trim()

                    checkmobilenumber(mobile, et_password.text.toString().trim())
                }

            }

        }

    }



    /**
     * Called only from the click handler once every field check passes; with no network it shows a
     * snackbar and sends nothing.
     */
    private  fun checkmobilenumber(mobile: String,password: String){
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()

            var obj = JsonObject()
            obj.addProperty("app_key", AppUtils.apiKey)
            obj.addProperty("mobile", mobile)
            // enqueue runs the request asynchronously, and Retrofit delivers these callbacks on
            // the Android main thread, so views and the dialog can be touched directly.
            AppUtils.service.apicheckmobile(obj).enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful()) {


                        // The number is saved under "mobile" for every successful HTTP response,
                        // before the status field is read, so it is kept even when the server
                        // refuses the number.
                        val prefs = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                        val editors = prefs.edit()
                        editors.putString("mobile", mobile)
                        editors.apply()
                        // The Gson body is turned into text and parsed again with org.json so
                        // fields can be read with getString, which throws if a key such as
                        // "status" or "otp" is missing.
                        val obj = JSONObject(
                            response.body()!!.toString()
                        )

                        // The status is compared as the text "true"; every other value falls
                        // through to the branch that shows the server's "msg".
                        if(obj.getString("status")=="true")
                        {
                            pDialog.dismiss()

                            // Keep the sign-up details until the OTP screen completes registration
                            val `in` = Intent(this@Signup, otpscreen::class.java)
                            val pref = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
                            val editor = pref.edit()
                            `in`.putExtra("otp", obj.getString("otp"))
                            editor.putString("name",et_name.text.toString().trim())
                            editor.putString("email",et_mail.text.toString().trim())
                            // Stored under "mobileno", a different key from the "mobile" written
                            // above.
                            editor.putString("mobileno",mobile)
                            editor.putString("password",password)
                            editor.putString("security",et_pin.text.toString().trim())
                            editor.apply()
                            editor.commit()
                            startActivity(`in`)
                            // Finishing here means Back from the OTP screen does not return to the
                            // filled-in form.
                            finish()
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                        else{

                            pDialog.dismiss()

                            val snackbar = Snackbar.make(mainrelaysignup, obj.getString("msg"), Snackbar.LENGTH_SHORT)
                            snackbar.show()
                        }

                    }
                    else{

                        pDialog.dismiss()

                        // A 500 gets its own message; every other non-success code shares the
                        // generic text.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Signup,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else{
                            Toast.makeText(
                                this@Signup,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            )
                                .show()

                        }


                    }

                }

                // Reached when no HTTP response arrives, for example on a network error; the
                // throwable's message is shown as is.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Signup, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path, so dismissing it has no visible effect.
            pDialog.dismiss()
            val snackbar = Snackbar.make(mainrelaysignup, "No Internet Connection", Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }

}
