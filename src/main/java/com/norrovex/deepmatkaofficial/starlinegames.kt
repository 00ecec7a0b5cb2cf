/*
 * Shows the starline game-type screen, where four image buttons each check with the server whether
 * the game passed in by the launching Intent is open, then open the starline bid screen for the
 * chosen bid type. onCreate reads the game's "title" and "id" extras into fields. Each click hands
 * those fields, with a fixed bid-type code, to apicheckgamestatus. That method posts app_key and
 * game_id through Retrofit and shows pDialog while the request runs. It then forwards the server's
 * game_status to gamebidstarline as an extra.
 */
package com.norrovex.deepmatkaofficial

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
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

class starlinegames : AppCompatActivity() {
    /**
     * Progress dialog for the status request; it is created in onCreate, so apicheckgamestatus
     * must not run before onCreate has finished.
     */
    lateinit var pDialog: ProgressDialog
    lateinit var tvsingle: ImageView
    lateinit var tvsinglepana: ImageView
    lateinit var tvdoublepana: ImageView
    lateinit var tvtriplepana: ImageView
    lateinit var  mainrelay: RelativeLayout
    /**
     * Filled from the launching Intent; the click handlers force-unwrap both fields, so a missing
     * "title" or "id" extra throws NullPointerException on the first click.
     */
    var gametitle: String? =""
    var gameid: String? =""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_starlinegames)

        findViewById<ImageView>(R.id.imgback).setOnClickListener { onBackPressed() }

        // Built and then dismissed at once, so the dialog starts hidden and only appears when a
        // request begins.
        pDialog = Progressbar.progressDialog(this)
        pDialog.dismiss()

        tvsingle=findViewById(R.id.tvsingle)
        // Field names differ from the layout ids they bind (tvsinglepana is R.id.tvjodidigit), so
        // the layout id decides which on-screen button sends which code below.
        tvsinglepana=findViewById(R.id.tvjodidigit)
        tvdoublepana=findViewById(R.id.tvsinglepana)
        tvtriplepana=findViewById(R.id.tvdoublepana)
        mainrelay=findViewById(R.id.mainrelaygames)



        gametitle= intent.getStringExtra("title")
        gameid = intent.getStringExtra("id")

        // The third argument is the bid-type code forwarded as "id"; codes "1", "3", "4" and "5"
        // all take the else branch of the response handler.
        tvsingle.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"1")
        }

        tvsinglepana.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"3")
        }

        tvdoublepana.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"4")
        }

        tvtriplepana.setOnClickListener {
            apicheckgamestatus(gameid!!,gametitle!!,"5")
        }
    }

    /**
     * iconid is sent as game_id and passed on as "gameid", title is passed through unchanged, and
     * id is the bid-type code that picks the branch below.
     */
    fun apicheckgamestatus(iconid: String,title: String,id: String){
        if (AppUtils.isNetworkAvalilable(this)) {

            pDialog.show()
            val internalObject = JsonObject()
            internalObject.addProperty("app_key", AppUtils.getApiKey())
            internalObject.addProperty("game_id", iconid)
            Log.e("internalObject", "" + internalObject)

            val call = AppUtils.getService().apistarlinecheckgamestatus(internalObject)
            call.enqueue(object : Callback<JsonObject> {
                override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.isSuccessful) {
                        // Needs a non-null body; the Gson tree is turned into text and parsed
                        // again as a JSONObject so its getString can read game_status.
                        val result = response.body()!!.toString()
                        val json = JSONObject(result)
                        pDialog.dismiss()

                        // Ids "2" and "7" may only be played while the game is open
                        if (id=="2" || id=="7")
                        {
                            // For these codes only game_status "1" opens the bid screen; any other
                            // value shows a Snackbar (Jodi Digit for "2", Half Sangam for "7") and
                            // stays on this screen.
                            if (json.getString("game_status") == "1") {
                                pDialog.dismiss()
                                val intent = Intent(this@starlinegames, gamebidstarline::class.java)
                                intent.putExtra("id", id)
                                intent.putExtra("title", title)
                                intent.putExtra("gameid", iconid)
                                intent.putExtra(
                                    "game_status",
                                    json.getString("game_status")
                                )
                                startActivity(intent)
                                overridePendingTransition(R.anim.fadein, R.anim.fadeout)

                            }else{
                                if (id=="2"){
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Jodi Digit", Snackbar.LENGTH_SHORT)
                                        .show()

                                }else{
                                    Snackbar.make(mainrelay, "Open session is completed. You can't place bid on Half Sangam", Snackbar.LENGTH_SHORT)
                                        .show()
                                }

                                pDialog.dismiss()
                            }

                        }else
                        {
                            // For every other code the bid screen opens whatever game_status is,
                            // and the value is still forwarded as an extra.
                            pDialog.dismiss()
                            val intent = Intent(this@starlinegames, gamebidstarline::class.java)
                            intent.putExtra("id", id)
                            intent.putExtra("title", title)
                            intent.putExtra("gameid", iconid)
                            intent.putExtra(
                                "game_status",
                                json.getString("game_status")
                            )
                            startActivity(intent)
                            overridePendingTransition(R.anim.fadein, R.anim.fadeout)
                        }

                    } else {
                        pDialog.dismiss()
                        // Any non-2xx reply lands here: code 500 gets its own message, and every
                        // other code gets the generic one.
                        if (response.code() == 500) {
                            Toast.makeText(
                                this@starlinegames,
                                "Internal server error",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@starlinegames,
                                "Server has encountered a problem and needs to close. We are sorry for the inconvenience.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Transport and conversion failures arrive here; the throwable's message is
                    // shown as it is.
                    pDialog.dismiss()
                    Toast.makeText(this@starlinegames, t.message, Toast.LENGTH_SHORT).show()
                }
            })
        } else {
            // The dialog was never shown on this path; dismissing it still leaves every exit of
            // the method with the dialog hidden.
            pDialog.dismiss()

            Snackbar.make(mainrelay, "No Internet Connection", Snackbar.LENGTH_SHORT)
                .show()
        }
    }

}
