/*
 * Shows the operator's contact details and opens a dialer, mail client, messaging app or browser
 * for each one. On creation the activity binds its views, wires the click handlers and then
 * requests the details from the server. The handlers read fields that are filled only when that
 * request succeeds with a true status. The same callback fills the text views and hides any row or
 * icon whose value comes back empty. A progress dialog is shown while the request runs and
 * dismissed on every result path.
 */
package com.norrovex.deepmatkaofficial

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Screen that lists phone numbers, a messaging number, email addresses and social links fetched
 * from the server, each tappable to start an external app.
 */
class Contactus : AppCompatActivity() {
    lateinit var tvmobile: TextView
    lateinit var tvmobile2: TextView
    lateinit var tvwhatappnuber: TextView
    lateinit var tvemail: TextView
    lateinit var tvemail2: TextView
    lateinit var imgyoutube: ImageView
    lateinit var imginstagram: ImageView
    lateinit var imgfacebook: ImageView
    lateinit var imgtwitter: ImageView
    lateinit var imggoogleplus: ImageView
    lateinit var rlmobile1: RelativeLayout
    lateinit var rlmobile2: RelativeLayout
    lateinit var rlwhatapp: RelativeLayout
    lateinit var rlemail1: RelativeLayout
    lateinit var rlemail2: RelativeLayout
    lateinit var mainrelay: LinearLayout
    lateinit var imgback: ImageView
    /**
     * Built once in onCreate and shared by the request and its callback, so it must exist before
     * apigetcontactdetails runs.
     */
    lateinit var pDialog: ProgressDialog
    /**
     * The first four are read from shared preferences; of them only userid is used here, sent with
     * the contact request.
     */
    var userid: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var username: String? = ""
    /**
     * Values from the server response, all empty until the callback stores them; the click
     * handlers read them at tap time, not at wiring time.
     */
    var mobile_1: String? = ""
    var mobile_2: String? = ""
    var whatsapp_no: String? = ""
    var email_1: String? = ""
    var email_2: String? = ""
    var facebook: String? = ""
    var twitter: String? = ""
    var youtube: String? = ""
    var google_plus: String? = ""
    var instagram: String? = ""
    var address: String? = ""
    /**
     * Binds views, loads the saved user data, wires every click handler and finally starts the
     * network request that fills the page.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)
        mainrelay = findViewById<LinearLayout>(R.id.mainrelay)
        tvmobile = findViewById<TextView>(R.id.tvmobile)
        tvmobile2 = findViewById<TextView>(R.id.tvmobile2)
        tvwhatappnuber = findViewById<TextView>(R.id.tvwhatappnuber)
        tvemail = findViewById<TextView>(R.id.tvemail)
        tvemail2 = findViewById<TextView>(R.id.tvemail2)

        rlmobile1 = findViewById<RelativeLayout>(R.id.rlmobile1)
        // The second-mobile and second-email rows use the ids rlmobile and rlemail, not rlmobile2
        // and rlemail2.
        rlmobile2 = findViewById<RelativeLayout>(R.id.rlmobile)
        rlwhatapp = findViewById<RelativeLayout>(R.id.rlwhatapp)
        rlemail1 = findViewById<RelativeLayout>(R.id.rlemail1)
        rlemail2 = findViewById<RelativeLayout>(R.id.rlemail)


        imgyoutube = findViewById<ImageView>(R.id.imgyoutube)
        imginstagram = findViewById<ImageView>(R.id.imginstagram)
        imgfacebook = findViewById<ImageView>(R.id.imgfacebook)
        imgtwitter = findViewById<ImageView>(R.id.imgtwitter)
        imggoogleplus = findViewById<ImageView>(R.id.imggoogleplus)
        imgback = findViewById<ImageView>(R.id.imgback)

        imgback.setOnClickListener { v -> onBackPressed() }

        // The dialog is created hidden here and only shown once a request is actually sent.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        // getString falls back to null, so userid is null for a user with no saved id and is sent
        // as such.
        val preferences = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = preferences.getString("user_id", null)
        username = preferences.getString("user_name", null)
        mobile = preferences.getString("mobile", null)
        email = preferences.getString("email", null)
        // Each social icon opens its stored link with ACTION_VIEW, leaving the choice of app to
        // the system.
        imgyoutube.setOnClickListener { v ->
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(youtube))
            startActivity(browse)
        }
        imginstagram.setOnClickListener { v ->
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(instagram))
            startActivity(browse)
        }
        imgtwitter.setOnClickListener { v ->
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(twitter))
            startActivity(browse)
        }
        // The Facebook link is appended to a custom URI scheme, so it opens only in an app that
        // handles that scheme rather than any browser.
        imgfacebook.setOnClickListener { v ->
            val uris =
                Uri.parse("googlechrome://navigate?url=" + facebook)
            val intent = Intent(Intent.ACTION_VIEW, uris)
            startActivity(intent)
        }
        imggoogleplus.setOnClickListener { v ->
            val browse = Intent(Intent.ACTION_VIEW, Uri.parse(google_plus))
            startActivity(browse)
        }
        // Calls go through callsend, which starts the call directly and needs the call permission.
        rlmobile1.setOnClickListener { v -> callsend(mobile_1!!) }
        rlmobile2.setOnClickListener { v -> callsend(mobile_2!!) }
        rlwhatapp.setOnClickListener { v ->
            try {
                var finalNum = whatsapp_no
                finalNum = finalNum!!.replace(" ", "")
                finalNum = finalNum.replace("+", "")
                whatsapp_no = finalNum
                // Targets the messaging app's conversation activity by explicit component, and any
                // exception, such as the app being absent, is caught and ignored without a
                // message.
                val sendIntent = Intent(Intent.ACTION_MAIN)
                sendIntent.component = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
                sendIntent.putExtra(
                    "jid", PhoneNumberUtils.stripSeparators(
                        whatsapp_no
                    ) + "@s.whatsapp.net"
                ) //phone number without "+" prefix
                sendIntent.setPackage("com.whatsapp")
                startActivity(sendIntent)
            } catch (e: java.lang.Exception) {
            }
        }
        // Both email rows share emailsend, differing only in the address passed.
        rlemail1.setOnClickListener { v -> emailsend(email_1!!) }
        rlemail2.setOnClickListener { v -> emailsend(email_2!!) }

        // Called last so every view and handler exists before the callback touches them.
        apigetcontactdetails()
    }

    /**
     * Starts a direct call to the given number rather than opening the dialer with it filled in.
     */
    fun callsend(mobilesend: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$mobilesend")
        // The new-task flag starts the call in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Only dials when the call permission has already been granted
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CALL_PHONE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        startActivity(intent)
    }

    /**
     * Opens a chooser for composing a mail to one address with a fixed subject and placeholder
     * body.
     */
    fun emailsend(emailsend: String) {
        val i = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type makes the chooser list email apps rather than every app that can
        // share text.
        i.type = "message/rfc822"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailsend))
        i.putExtra(Intent.EXTRA_SUBJECT, "Dream star line")
        i.putExtra(Intent.EXTRA_TEXT, "Enter you message here")
        // If no app can take the intent, a toast says so instead of the screen failing.
        try {
            startActivity(Intent.createChooser(i, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                this@Contactus,
                "There are no email clients installed.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Posts the app key and user id and, on a true status, stores and displays the contact fields;
     * otherwise it reports the error through a snackbar or toast.
     */
    fun apigetcontactdetails() {
        // Without a network no request is made, and the fields stay empty.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("user_id", userid)
            AppUtils.getService().apigetcontactdetails(internalObject)
                .enqueue(object : Callback<JsonObject?> {
                    override fun onResponse(
                        call: Call<JsonObject?>?,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is re-parsed with org.json through its string form;
                            // getString throws if a key is missing, so the response must carry all
                            // ten contact keys.
                            val jsonObject = response.body()!!
                            val object1 = JSONObject(jsonObject.toString())
                            // Status is compared as the string "true", so a boolean true in the
                            // JSON also matches because getString converts it.
                            if (object1.getString("status") == "true") {
                                pDialog.dismiss()
                                mobile_1 = object1.getString("mobile_1")
                                mobile_2 = object1.getString("mobile_2")
                                whatsapp_no = object1.getString("whatsapp_no")
                                email_1 = object1.getString("email_1")
                                email_2 = object1.getString("email_2")
                                facebook = object1.getString("facebook")
                                twitter = object1.getString("twitter")
                                youtube = object1.getString("youtube")
                                google_plus = object1.getString("google_plus")
                                instagram = object1.getString("instagram")

                                // An empty value hides its icon or row and anything else shows it;
                                // the first mobile, first email and messaging rows are never
                                // hidden.
                                if (facebook.equals("")) {
                                    imgfacebook.visibility = View.GONE
                                } else {
                                    imgfacebook.visibility = View.VISIBLE
                                }
                                if (instagram.equals("")) {
                                    imginstagram.visibility = View.GONE
                                } else {
                                    imginstagram.visibility = View.VISIBLE
                                }
                                if (twitter.equals("")) {
                                    imgtwitter.visibility = View.GONE
                                } else {
                                    imgtwitter.visibility = View.VISIBLE
                                }
                                if (youtube.equals("")) {
                                    imgyoutube.visibility = View.GONE
                                } else {
                                    imgyoutube.visibility = View.VISIBLE
                                }
                                if (google_plus.equals("")) {
                                    imggoogleplus.visibility = View.GONE
                                } else {
                                    imggoogleplus.visibility = View.VISIBLE
                                }
                                // The second mobile and second email rows are optional, while the
                                // first ones always stay visible.
                                if (mobile_2.equals("")) {
                                    rlmobile2.visibility = View.GONE
                                } else {
                                    rlmobile2.visibility = View.VISIBLE
                                }
                                if (email_2.equals("")) {
                                    rlemail2.visibility = View.GONE
                                } else {
                                    rlemail2.visibility = View.VISIBLE
                                }
                                // Texts are set after visibility, and a hidden row still receives
                                // its empty text.
                                tvmobile.text = mobile_1
                                tvmobile2.text = mobile_2
                                tvwhatappnuber.text = whatsapp_no
                                tvemail.text = email_1
                                tvemail2.text = email_2


                            } else {
                                // A false status shows the server's msg text in a snackbar
                                // anchored to the main layout.
                                pDialog.dismiss()
                                Snackbar.make(mainrelay, object1.getString("msg"), Snackbar.LENGTH_SHORT).show()
                            }
                        } else {
                            // A non-2xx response leaves the fields empty; 500 gets its own message
                            // and every other code a generic one.
                            pDialog.dismiss()
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Contactus,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Contactus,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Network or conversion failures dismiss the dialog and show the throwable's
                    // message.
                    override fun onFailure(call: Call<JsonObject?>?, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Contactus, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // The dialog was never shown on this path, so dismissing it here only keeps every exit
            // consistent.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }


}
