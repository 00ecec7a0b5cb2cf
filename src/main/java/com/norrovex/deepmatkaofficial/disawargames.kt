/*
 * Shows a set of bid-type images for one game, whose id and title come from the launching intent,
 * and checks the game's status with the server before opening the bid screen. Each image's click
 * passes the game id, the title and a fixed type code to apicheckgamestatus. That method posts
 * app_key and game_id, and on a successful reply starts gamebiddisawar with the type code, title,
 * game id and returned game_status. For type codes "2" and "7" the bid screen opens only when
 * game_status is "1". The back image returns to Galidesawar and finishes this screen.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class disawargames : AppCompatActivity() {
    /**
     * Anchor view for every Snackbar, including the offline message, so it must be bound in
     * onCreate before any click can reach apicheckgamestatus.
     */
    lateinit var mainrelay: RelativeLayout
    /**
     * Read from the "title" extra and passed with !! on every tap, so a missing extra throws at
     * the first click.
     */
    var gametitle: String? = ""
    /**
     * Read from the "id" extra, sent to the server as game_id and forwarded to the bid screen as
     * "gameid".
     */
    var gameid: String? = ""
    lateinit var pDialog: ProgressDialog
    lateinit var tvsingle: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disawargames)
        val imgback = findViewById<ImageView>(R.id.imgback)

        // Going back opens Galidesawar explicitly and finishes this activity instead of relying on
        // the back stack.
        imgback.setOnClickListener {
            var intent = Intent(this, Galidesawar::class.java)
            startActivity(intent)
            finish()
        }
        // Dismissed right away so the spinner shows only while a status request is in flight.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        tvsingle = findViewById(R.id.tvsingle)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        mainrelay = findViewById(R.id.mainrelaydisawargames)

        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")

        // Each image sends a different fixed type code; the server request itself is the same for
        // all of them.
        tvsingle.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "1")
        }
        tvsinglepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "3")
        }
        tvdoublepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "4")
        }
    }

    //    Game Bid Status
    fun apicheckgamestatus(iconid: String, title: String, id: String) {
        // iconid is the game id and the only value sent to the server; id is the bid type code,
        // used locally and forwarded.
        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.apiKey)
            `object`.addProperty("game_id", iconid)
            val call: Call<JsonObject> = AppUtils.getService().apicheckdiswargamestatus(`object`)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                    var jsonObject: JSONObject
                    if (response.isSuccessful()) {
                        val json = response.body()!!
                            .toString()
                        jsonObject = JSONObject(json)
                        pDialog.dismiss()
                        // The status gate applies only to type codes "2" and "7". For example, id
                        // "2" with a game_status of "0" shows the Jodi Digit message, and id "7"
                        // in the same case shows the Half Sangam message.
                        if (id == "2" || id == "7") {

                            if (jsonObject.getString("game_status") == "1") {
                                pDialog.dismiss()
                                val intent = Intent(this@disawargames, gamebiddisawar::class.java)
                                intent.putExtra("id", id)
                                intent.putExtra("title", title)
                                intent.putExtra("gameid", iconid)
                                // game_status is forwarded as the server's string, so the bid
                                // screen receives the same value that was checked here.
                                intent.putExtra("game_status", jsonObject.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                            } else {
                                if (id == "2") {
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT).show()
                                } else {
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_SHORT).show()
                                }
                                pDialog.dismiss()
                            }
                        } else {
                            // Every other type code opens the bid screen whatever the returned
                            // status is.
                            pDialog.dismiss()
                            val intent = Intent(this@disawargames, gamebiddisawar::class.java)
                            intent.putExtra("id", id)
                            intent.putExtra("title", title)
                            intent.putExtra("gameid", iconid)
                            intent.putExtra("game_status", jsonObject.getString("game_status"))
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }
                    } else {
                        // The dialog is dismissed first, then a 500 reply gets its own toast and
                        // any other code gets the generic one.
                        pDialog.dismiss()
                        if (response.code() == 500) {
                            Toast.makeText(this@disawargames, "Internal server error", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this@disawargames, "Server has encountered a problem and needs to close. We are sorry for the inconvenience.", Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    pDialog.dismiss()
                    Toast.makeText(this@disawargames, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            pDialog.dismiss()
            // Offline is reported with a Snackbar on mainrelay, not a toast, unlike the
            // server-error paths.
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
