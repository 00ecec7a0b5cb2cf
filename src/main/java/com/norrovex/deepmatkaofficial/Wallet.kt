/*
 * Shows the wallet screen: it reads the balance and two permission flags from the private "MyPrf"
 * preferences, displays the balance, and binds each tile to a screen it opens. The transfer and
 * withdraw tiles get one of two click handlers, chosen once in onCreate from the stored flags. So
 * a later change to a flag has no effect until onCreate runs again.
 */
package com.norrovex.deepmatkaofficial

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

class Wallet : AppCompatActivity() {
    /**
     * Holds raw preference strings, set in onCreate; the text "null" means the key was absent.
     */
    var amount: String = ""
    var withdrawstatus: String = ""
    var transferstatus: String = ""

    private lateinit var imgback: ImageView

    private lateinit var transferrelay: RelativeLayout
    private lateinit var addfundsrelay: RelativeLayout
    private lateinit var wallethistoryrelay: RelativeLayout
    private lateinit var withdrawpointsrelay: RelativeLayout
    private lateinit var Paytmrelay: RelativeLayout
    private lateinit var PhonePeRelay: RelativeLayout
    private lateinit var gpayrelay: RelativeLayout
    private lateinit var bankrelay: RelativeLayout

    private lateinit var tvbalance: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        imgback = findViewById(R.id.imgback)
        transferrelay = findViewById(R.id.transferrelay)
        addfundsrelay = findViewById(R.id.addfundsrelay)
        wallethistoryrelay = findViewById(R.id.wallethistoryrelay)
        withdrawpointsrelay = findViewById(R.id.withdrawpointsrelay)

        Paytmrelay = findViewById(R.id.Paytmrelay)
        PhonePeRelay = findViewById(R.id.PhonePeRelay)
        gpayrelay = findViewById(R.id.gpayrelay)
        bankrelay = findViewById(R.id.bankrelay)

        tvbalance = findViewById(R.id.tvbalance)
        // Every value here is read once per onCreate; nothing re-reads it on resume.
        val sharedPreferences = getSharedPreferences("MyPrf", MODE_PRIVATE)
        // Missing values become the text "null"
        amount = sharedPreferences.getString("walletamount", null) ?: "null"
        withdrawstatus = sharedPreferences.getString("withdrawstatus", null) ?: "null"
        transferstatus = sharedPreferences.getString("transferpointstatus", null) ?: "null"
        // The stored string is shown as is, with no number formatting, so an absent balance
        // displays "null".
        tvbalance.text = amount
        Log.e("statustransfer", transferstatus)


        imgback.setOnClickListener {
            onBackPressed()
        }
        // Only the exact text "0" blocks transfers. Any other value enables the transfer screen,
        // including "1", "" or the absent-key "null".
        if (transferstatus == "0") {
            transferrelay.setOnClickListener {
                Toast.makeText(
                    this,
                    "You are not authorised to transfer points, Please Contact to Admin",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            transferrelay.setOnClickListener {
                startActivity(Intent(this, transferpoints::class.java))
            }

        }
        addfundsrelay.setOnClickListener {
            startActivity(Intent(this, AddFunds::class.java))
        }
        wallethistoryrelay.setOnClickListener {
            startActivity(Intent(this, Wallethistory::class.java))
        }
        // Same gate as transfers. A stored "0" gives only a toast, and anything else, a missing
        // key included, opens Withdrawfund.
        if(withdrawstatus=="0"){
            withdrawpointsrelay.setOnClickListener {
                Toast.makeText(this,"You can only Withdraw in Given time",Toast.LENGTH_SHORT).show()
            }
        }
        else{
            withdrawpointsrelay.setOnClickListener {
                startActivity(Intent(this, Withdrawfund::class.java))
            }
        }
        // The remaining tiles open their screens unconditionally, with no extras on the intent.
        Paytmrelay.setOnClickListener {
            startActivity(Intent(this, Paytm::class.java))
        }
        PhonePeRelay.setOnClickListener {
            startActivity(Intent(this, Phonepe::class.java))
        }
        gpayrelay.setOnClickListener {
            startActivity(Intent(this, gpay::class.java))
        }
        bankrelay.setOnClickListener {
            startActivity(Intent(this, bankdetails::class.java))
        }
    }
}
