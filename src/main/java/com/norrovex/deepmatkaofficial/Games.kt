/*
 * Shows ten bet-type icons for one game and, when an icon is tapped, asks the server for that
 * game's status before opening the matching bid screen. onCreate reads the game id, title and a
 * ResultHome object from the launching intent. Each icon's listener passes the id and title into
 * apicheckgamestatus, together with its own fixed code from "1" to "10". That method shows the
 * shared progress dialog and posts the app key and game id. On a reply it routes by code: codes 8
 * to 10 open PlayMainGameScreen with the ResultHome object, and the rest open GameBid, where codes
 * 2, 6 and 7 are blocked unless the status is "1". The dialog and mainrelay give feedback for both
 * request methods.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonObject
import com.norrovex.deepmatkaofficial.Models.ResultHome
import com.norrovex.deepmatkaofficial.mainMotorGames.PlayMainGameScreen
import com.norrovex.deepmatkaofficial.networkcall.AppUtils
import com.norrovex.naseebgames.Utilty.Progressbar

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Games : AppCompatActivity() {

    /**
     * Game object taken from the launching intent; it is only forwarded to PlayMainGameScreen, for
     * codes 8, 9 and 10.
     */
    lateinit var gameObj: ResultHome
    lateinit var mainrelay: RelativeLayout
    /**
     * One progress dialog reused for every request; it is shown before each call and dismissed on
     * every response, failure or offline path.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var tvtite: TextView
    lateinit var tvsingle: ImageView
    /**
     * Filled from the "title" and "id" extras in onCreate; if those extras are absent they stay
     * null, and every icon listener then throws on its !! operator.
     */
    var gametitle: String? = ""
    var gameid: String? = ""
    lateinit var tvjodidigit: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView
    lateinit var tvhalfsangam: ImageView
    lateinit var tvfullsangam: ImageView
    lateinit var tvSpMotor: ImageView
    lateinit var tvDpMotor: ImageView

    lateinit var tvSpDpTpMotor: ImageView
    /**
     * Extras are read here before any listener can fire, because every click handler depends on
     * gameid and gametitle being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_games)
        var imgback = findViewById<ImageView>(R.id.imgback)
        imgback.setOnClickListener {
            onBackPressed()
        }
        // The dialog is built once and hidden straight away, so that it is visible only while a
        // request is pending.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()
        tvsingle = findViewById(R.id.tvsingle)
        tvjodidigit = findViewById(R.id.tvjodidigit)
        tvsinglepana = findViewById(R.id.tvsinglepana)
        tvdoublepana = findViewById(R.id.tvdoublepana)
        tvtriplepana = findViewById(R.id.tvtriplepana)
        tvhalfsangam = findViewById(R.id.halfsangam)
        tvfullsangam = findViewById(R.id.tvfullsangam)
        tvSpMotor = findViewById(R.id.tvSpMotor)
        tvDpMotor = findViewById(R.id.tvDpMotor)
        tvSpDpTpMotor = findViewById(R.id.tvSpDpTp)
        mainrelay = findViewById(R.id.mainrelaygames)
        tvtite = findViewById(R.id.tvtite)

        gametitle = intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")
        val intent = getIntent()

        val extras = intent.extras
        // The cast is to a non-null type, so the activity must be started with a "gameObject"
        // extra; if the extras or that key are missing, onCreate throws here.
        gameObj = extras?.get("gameObject") as ResultHome
        tvtite.setText(gametitle)

        // Each icon sends the same game id and title plus its own code, and the code alone decides
        // the next screen; for example, this icon sends "1" and ends in GameBid.
        tvsingle.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "1")
        }

        tvjodidigit.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "2")
        }

        tvsinglepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "3")
        }

        tvdoublepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "4")
        }

        tvtriplepana.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "5")
        }

        // Code "6" is one of the three codes that need an open game; if the server replies with
        // game_status "0", the user gets the Half Sangam snackbar instead of a new screen.
        tvhalfsangam.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "6")
        }

        tvfullsangam.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "7")
        }

        // Codes "8" to "10" go to PlayMainGameScreen, which receives the same code back as its
        // clickType extra.
        tvSpMotor.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "8")
        }

        tvDpMotor.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "9")
        }

        tvSpDpTpMotor.setOnClickListener {
            apicheckgamestatus(gameid!!, gametitle!!, "10")
        }
    }

    /**
     * iconid is the game id sent to the server, and id is the icon code from "1" to "10"; title
     * only travels on to GameBid. When offline, only a snackbar is shown.
     */
    fun apicheckgamestatus(iconid: String, title: String, id: String) {

        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()

            // The request body has exactly two fields, app_key and game_id, built with Gson.
            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("game_id", iconid)
            Log.e("internalObjectgames", "game_id: " + iconid)
            AppUtils.getService().apicheckgamestatus(`object`)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            // The Gson body is turned into text and reparsed as an org.json
                            // JSONObject. The !! means a successful reply with no body throws, and
                            // each getString("game_status") below throws if that key is missing.
                            val jsonObjectString = response.body()!!.toString()
                            val jsonObject = JSONObject(jsonObjectString)

                            Log.e("mymy", jsonObject.toString())
                            // Dismissed before branching, so the branches that start
                            // PlayMainGameScreen also leave the dialog closed.
                            pDialog.dismiss()
                            // Jodi Digit, Half Sangam and Full Sangam can only be played while the game is open
                            if (id == "6" || id == "7" || id == "2") {
                                // Only the exact string "1" counts as open; any other value, such
                                // as "0" or "2", takes the snackbar branch.
                                if (jsonObject.getString("game_status") == "1") {
                                    pDialog.dismiss()
                                    var intent = Intent(this@Games, GameBid::class.java)
                                    intent.putExtra("id", id)
                                    intent.putExtra("title", title)
                                    intent.putExtra("gameid", iconid)
                                    intent.putExtra("game_status", jsonObject.getString("game_status"))
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                } else {
                                    if (id == "2") {
                                        Snackbar.make(
                                            mainrelay,
                                            "Open session is completed. You can't place bid on Jodi Digit",
                                            Snackbar.LENGTH_SHORT
                                        ).show()
                                    } else if (id == "6") {
                                        Snackbar.make(
                                            mainrelay,
                                            "Open session is completed. You can't place bid on Half Sangam",
                                            Snackbar.LENGTH_SHORT
                                        ).show()
                                    } else {
                                        // Reached only for code "7", since the enclosing check
                                        // limits id to "2", "6" or "7".
                                        Snackbar.make(
                                            mainrelay,
                                            "Open session is completed. You can't place bid on Full Sangam",
                                            Snackbar.LENGTH_SHORT
                                        ).show()
                                    }
                                    pDialog.dismiss()

                                }
                            } else if(id == "8"){
                                // Unlike the GameBid paths, this starts the screen with no fade
                                // transition, and it sends the game object instead of the title
                                // and game id.
                                var intent = Intent(this@Games, PlayMainGameScreen::class.java)
                                intent.putExtra("clickType", "8")
                                intent.putExtra("game_status", jsonObject.getString("game_status"))
                                intent.putExtra("gameObj",gameObj)
                                startActivity(intent)
                            }
                            else if(id == "9"){
                                var intent = Intent(this@Games, PlayMainGameScreen::class.java)
                                intent.putExtra("clickType", "9")
                                intent.putExtra("game_status", jsonObject.getString("game_status"))
                                intent.putExtra("gameObj",gameObj)
                                startActivity(intent)
                            }
                            else if(id == "10"){
                                var intent = Intent(this@Games, PlayMainGameScreen::class.java)
                                intent.putExtra("clickType", "10")
                                intent.putExtra("game_status", jsonObject.getString("game_status"))
                                intent.putExtra("gameObj",gameObj)
                                startActivity(intent)
                            }
                            else {

                                // Codes "1", "3", "4" and "5" reach GameBid whatever game_status
                                // says; the status is passed along in the intent.
                                pDialog.dismiss()
                                var intent = Intent(this@Games, GameBid::class.java)
                                intent.putExtra("id", id)
                                intent.putExtra("title", title)
                                intent.putExtra("gameid", iconid)
                                intent.putExtra("game_status", jsonObject.getString("game_status"))
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                            }

                        } else {
                            pDialog.dismiss()
                            // HTTP 500 gets its own message; every other non-2xx code shares the
                            // generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Games,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Games,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    // Retrofit calls this for transport errors such as timeouts or unreachable
                    // hosts; HTTP error codes arrive in onResponse instead.
                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Games, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            // The dialog was never shown on this path, so this dismiss has no visible effect.
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT)
                .show()
        }

    }

    /**
     * Posts the same two-field body to a second endpoint, whose reply holds a result array instead
     * of a single status. Unlike apicheckgamestatus, it puts iconid under "id" and passes no
     * game_status or gameid to GameBid.
     */
    fun apicheckgamesactiveinactive(iconid: String, title: String) {

        if (AppUtils.isNetworkAvalilable(this)) {
            pDialog.show()

            val `object` = JsonObject()
            `object`.addProperty("app_key", AppUtils.getApiKey())
            `object`.addProperty("game_id", iconid)
            Log.e("internalObject", "game_id: " + iconid)
            AppUtils.getService().apicheckgamesactiveinactive(`object`)
                .enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject>,
                        response: Response<JsonObject>
                    ) {
                        if (response.isSuccessful) {
                            val jsonObjectString = response.body()!!.toString()
                            val jsonObject = JSONObject(jsonObjectString)
                            pDialog.dismiss()
                            // getJSONArray throws if the reply has no result key; an empty array
                            // opens nothing and leaves the user on this screen with the dialog
                            // closed.
                            val results = jsonObject.getJSONArray("result")
                            for (i in 0 until results.length()) {

                                val result = results.getJSONObject(i).getString("game_status")
                                Log.e("game_status", "       " + result)
                                // Every entry with game_status "1" starts its own GameBid, so a
                                // result of three entries with statuses "1", "0", "1" opens two
                                // identical screens.
                                if (result == "1") {
                                    var intent = Intent(this@Games, GameBid::class.java)
                                    intent.putExtra("title", title)
                                    intent.putExtra("id", iconid)
                                    startActivity(intent)
                                    overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                                }
                            }

                        } else {
                            pDialog.dismiss()
                            // Error handling matches apicheckgamestatus: a 500 has its own toast,
                            // and every other unsuccessful code shows the generic one.
                            if (response.code() == 500) {
                                Toast.makeText(
                                    this@Games,
                                    "Internal server error",
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                Toast.makeText(
                                    this@Games,
                                    "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }

                    override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                        pDialog.dismiss()
                        Toast.makeText(this@Games, t.message, Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT).show()
        }
    }
}
