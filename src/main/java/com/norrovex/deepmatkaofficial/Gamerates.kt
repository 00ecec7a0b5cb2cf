/*
 * Fetches game rate pairs from the server and shows them on one screen. onCreate binds the views,
 * reads the saved user id from the "MyPrf" preferences, builds a hidden progress dialog and then
 * calls apigamerates. That method checks connectivity, posts the app key and waits for an
 * asynchronous Retrofit callback. On success the callback writes "first - second" strings into the
 * rate text views. On failure it reports the error in a Snackbar or Toast. The dialog is shown
 * before the request and dismissed on each outcome, so pDialog must be set before apigamerates
 * runs.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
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

class Gamerates : AppCompatActivity() {
    lateinit var pDialog: ProgressDialog
    var userid: String? = ""
    lateinit var mainrelay: RelativeLayout
    lateinit var imgback: ImageView
    lateinit var tvsinglevalue: TextView
    lateinit var tvjodivalue: TextView
    lateinit var tvsinglepana:TextView
    lateinit var tvdoublevalue: TextView
    lateinit var tvtriplepana:TextView
    lateinit var tvhalfsangam:TextView
    lateinit var tvfullsangam: TextView
    lateinit var tvspmotor: TextView
    lateinit var tvdpmotor: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamerates)
        imgback=findViewById(R.id.imgback)
        // The back image behaves like the system back action.
        imgback.setOnClickListener{ onBackPressed() }
        mainrelay=findViewById(R.id.mainrelay)
        tvsinglevalue=findViewById(R.id.tvsinglevalue)
        tvjodivalue=findViewById(R.id.tvjodivalue)
        tvsinglepana=findViewById(R.id.tvsinglepana)
        tvdoublevalue=findViewById(R.id.tvdoublevalue)
        tvtriplepana=findViewById(R.id.tvtriplepana)
        tvhalfsangam=findViewById(R.id.tvhalfsangam)
        tvfullsangam=findViewById(R.id.tvfullsangam)
        tvspmotor=findViewById(R.id.tvspmotor)
        tvdpmotor=findViewById(R.id.tvdpmotor)
        val sharedPreferences: SharedPreferences =
            getSharedPreferences("MyPrf", MODE_PRIVATE)
        // This is null when no "user_id" has been saved.
        userid = sharedPreferences.getString("user_id", null)
        // The dialog is created and dismissed at once so it starts hidden. It must exist before
        // apigamerates, because reading an uninitialized lateinit property throws.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        apigamerates()
    }

    fun apigamerates(){
        // When there is no network, no request is made and only the Snackbar below is shown.
        if (AppUtils.isNetworkAvalilable(this)){
            pDialog.show()
            val jsonObject = JsonObject()
            // The request body holds only the app key.
            jsonObject.addProperty("app_key", AppUtils.getApiKey())

            // enqueue returns at once, and onResponse or onFailure runs later with the result.
            AppUtils.getService().apigamerates(jsonObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // isSuccessful covers HTTP 2xx codes. The !! on body() throws if a successful
                    // response has an empty body.
                    if (response.isSuccessful) {
                        val str: String = response.body()!!.toString()
                        val jsonResponse = JSONObject(str)
                        pDialog.dismiss()
                        // Only the status string "true" selects the success branch, and any other
                        // value shows the server's "msg".
                        if (jsonResponse.getString("status").equals("true")) {
                            val rates: JSONArray = jsonResponse.getJSONArray("game_rates")
                            // Each element writes to the same views, so the last element's values
                            // stay on screen. If the array is empty, the views keep their layout
                            // text.
                            for ( i in 0 until rates.length()) {
                                val jsonObject1: JSONObject = rates.getJSONObject(i)
                                // For example, values 10 and 95 are shown as "10 - 95". getString
                                // throws JSONException if either key is missing.
                                tvsinglevalue.setText(jsonObject1.getString("single_digit_val_1")+" - "+jsonObject1.getString("single_digit_val_2"))
                                tvjodivalue.setText(jsonObject1.getString("jodi_digit_val_1")+" - "+jsonObject1.getString("jodi_digit_val_2"))
                                tvsinglepana.setText(jsonObject1.getString("single_pana_val_1")+" - "+jsonObject1.getString("single_pana_val_2"))
                                tvdoublevalue.setText(jsonObject1.getString("double_pana_val_1")+" - "+jsonObject1.getString("double_pana_val_2"))
                                tvtriplepana.setText(jsonObject1.getString("tripple_pana_val_1")+" - "+jsonObject1.getString("tripple_pana_val_2"))
                                tvhalfsangam.setText(jsonObject1.getString("half_sangam_val_1")+" - "+jsonObject1.getString("half_sangam_val_2"))
                                tvfullsangam.setText(jsonObject1.getString("full_sangam_val_1")+" - "+jsonObject1.getString("full_sangam_val_2"))
                            }
                        } else {
                            Snackbar.make(
                                mainrelay,
                                jsonResponse.getString("msg"),
                                Snackbar.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        pDialog.dismiss()
                        // Code 500 gets its own message, and every other non-2xx code gets the
                        // generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@Gamerates,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@Gamerates,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // This runs when no usable response arrives, for example on a network error. The
                // Toast shows the throwable's message, which may be null.
                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@Gamerates, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        }else{
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }

    }
}
