/*
 * Shows withdrawal requests in a RecyclerView, with one withdrawtransactionlist row for each
 * WithdrawTransactionModel in result. onBindViewHolder turns the string codes request_status and
 * payment_method into labels, colours and the account number to show. Only approved rows get a
 * status tap, which opens webviewwithdrawfunds with the payment_receipt. A tap on a row's rl
 * layout goes to the ItemClickListener last passed to setItemClickListener. Until one is set, row
 * taps do nothing.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.R
import com.norrovex.deepmatkaofficial.webviewwithdrawfunds
import com.norrovex.newmatka.Models.WithdrawTransactionModel

/**
 * result is read directly by index and size, so a caller that changes the list must notify the
 * adapter itself, as RecyclerView requires.
 */
class WithdrawTransactionAdapter (val context: Context, val result: ArrayList<WithdrawTransactionModel>) : RecyclerView.Adapter<WithdrawTransactionAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        lateinit var mainlayout: LinearLayout
        var tvstatus: TextView = itemView.findViewById(R.id.tvstatus)
        var tvpayment: TextView = itemView.findViewById(R.id.tvpayment)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.withdrawtransactionlist,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text=result[position].request_number
        holder.tvdate.text=result[position].insert_date
        holder.tvwith.text=result[position].remark
        // The amount gets a plus and a space in front, so a request_amount of "500" shows as "+
        // 500".
        holder.tvamount.text="+" + " " + result[position].request_amount
        // request_status is compared as a string: "0" is pending and "1" is rejected. Any other
        // value, including an empty one, falls through to approved.
        if (result[position].request_status=="0"){
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.blue))
            holder.tvstatus.text="Pending"
            // Recycled holders may still carry the receipt listener of an approved row
            holder.tvstatus.setOnClickListener(null)
        }
        else if (result[position].request_status=="1") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.red))
            holder.tvstatus.text="Rejected"
            holder.tvstatus.setOnClickListener(null)
        }
        else{
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.green))
            holder.tvstatus.text="Approved "
            // Only this branch installs a listener. The receipt URL travels in the "charturl"
            // extra, and position is the one captured when this row was bound.
            holder.tvstatus.setOnClickListener {
                val intent = Intent(context, webviewwithdrawfunds::class.java)
                intent.putExtra("charturl", result[position].payment_receipt)
                Log.e("url",result[position].payment_receipt)
                context.startActivity(intent)
            }
        }
        // payment_method picks both the label and which number field to show. For example "2"
        // gives PayTM with paytm_number, and any code other than 1, 2 or 3 is shown as PhonePe.
        if (result[position].payment_method=="1") {
            holder.tvpayment.text = "Bank Transfer"
            holder.tvnumber.text=result[position].ac_number
        }
        else if (result[position].payment_method=="2"){
            holder.tvpayment.text = "PayTM"
            holder.tvnumber.text=result[position].paytm_number
        }
        else if (result[position].payment_method=="3"){
            holder.tvpayment.text = "Google Pay"
            holder.tvnumber.text=result[position].google_pay_number
        }
        else{
            holder.tvpayment.text = "PhonePe"
            holder.tvnumber.text=result[position].phone_pay_number
        }



        // Passes request_amount and request_number as the listener's second and third arguments,
        // in that order.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(holder.rl, result[position].request_amount,result[position].request_number)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {

        /**
         * The parameter names do not match what the row click sends: category_id receives
         * request_amount and status receives request_number.
         */
        fun onItemClick(view: View, category_id: String,status: String)
    }
}
