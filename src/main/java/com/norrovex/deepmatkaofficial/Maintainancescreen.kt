/*
 * Shows the maintenance text stored under "maintenancemsg" in the MyPrf preferences, with a button
 * that closes the app. The text is read only once, in onCreate.
 */
package com.norrovex.deepmatkaofficial

import android.os.Bundle
import android.util.Log
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

class Maintainancescreen : AppCompatActivity() {
    private lateinit var msg: TextView
    private lateinit var msgrelay: RelativeLayout
    private lateinit var btncloseapp: AppCompatButton
    var message:String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintainancescreen)

        msg =  findViewById<TextView>(R.id.msg)
        msgrelay =  findViewById<RelativeLayout>(R.id.msgrelay)
        btncloseapp =   findViewById<AppCompatButton>(R.id.btncloseapp)

        val msharedpreferences =
            this.getSharedPreferences("MyPrf", MODE_PRIVATE)

        message = msharedpreferences.getString("maintenancemsg", null)

        Log.e("Massaaggee", message.toString())

        // A missing key leaves message null, which gives the TextView empty text.
        msg.text = message



        btncloseapp.setOnClickListener {

            // Finishes this activity and every activity beneath it that shares its affinity,
            // instead of going back to a previous screen.
            finishAffinity()

        }




    }
}
