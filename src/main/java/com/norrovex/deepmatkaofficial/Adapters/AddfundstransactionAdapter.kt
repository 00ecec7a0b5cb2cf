/*
 * Binds a list of AddfundsModel records to rows of the addfundtransactionlist layout for a
 * RecyclerView, one row per list entry. onCreateViewHolder inflates a row, and ViewHolder looks up
 * its views once. onBindViewHolder then fills those views from result[position], choosing the
 * status text and colour from fund_status. A click on the row's rl view is passed out through an
 * ItemClickListener that callers register with setItemClickListener; until one is set, clicks do
 * nothing.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.R
import com.norrovex.newmatka.Models.AddfundsModel

import java.util.ArrayList

class AddfundstransactionAdapter(val context: Context, val result: ArrayList<AddfundsModel>) :
    RecyclerView.Adapter<AddfundstransactionAdapter.ViewHolder>() {


    /**
     * Looks up the row's child views once when the row is created, so binding a recycled row only
     * sets text, colour and visibility.
     */
    class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
       var tvremark: TextView
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvstatus: TextView
        var tvpayment: TextView
        var tvnumber: TextView
        var tvdate: TextView
        var rl: RelativeLayout
        var tvamount: TextView
         var tvwith: TextView

        init {
            tvnumber = itemView.findViewById(R.id.tvnumber)
            tvwith = itemView.findViewById(R.id.tvwith)
            tvdate = itemView.findViewById(R.id.tvdate)
            tvamount = itemView.findViewById(R.id.tvamount)
           tvremark = itemView.findViewById(R.id.tvremark)
            tvstatus = itemView.findViewById(R.id.tvstatus)
            tvpayment = itemView.findViewById(R.id.tvpayment)
            rl = itemView.findViewById(R.id.rl)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.addfundtransactionlist, parent, false)
        return ViewHolder(view)
    }

    /**
     * Runs each time a row scrolls into view, possibly on a holder last used for another position,
     * so the remark visibility is reset before the status branches run.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].txn_ref
        holder.tvdate.text = result[position].insert_date
        holder.tvwith.text = result[position].reject_remark
        // Every entry is shown as an addition in green; for example, an amount of "500" is shown
        // as "+ 500".
        holder.tvamount.text = "+ ${result[position].amount}"

        holder.tvamount.setTextColor(context.resources.getColor(R.color.green))
        // Only a rejected row shows its remark.
        holder.tvremark.visibility = View.GONE

      // fund_status is compared as a string: "0" is pending (blue), "2" is rejected (red, with the
      // remark shown) and "1" is approved (green).
      if (result[position].fund_status == "0") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.blue))
            holder.tvstatus.text = "Pending"
        }
        else if (result[position].fund_status == "2") {
            holder.tvstatus.setTextColor(context.resources.getColor(R.color.red))
            holder.tvstatus.text = "Rejected"
            holder.tvremark.visibility = View.VISIBLE
            holder.tvremark.text = result[position].reject_remark
        }
        else if (result[position].fund_status == "1") {
// For an approved entry, a deposit_type of "1" marks it as auto-approved; any other deposit_type
// shows plain Approved.
if (result[position].deposit_type == "1"){
    holder.tvstatus.setTextColor(context.resources.getColor(R.color.green))
    holder.tvstatus.text = "Auto - Approved"
}
          else {
    holder.tvstatus.setTextColor(context.resources.getColor(R.color.green))
    holder.tvstatus.text = "Approved"
}
        }


            // A new listener is set on each bind, replacing the one from the row's previous
            // position.
            holder.rl.setOnClickListener {
                if (onItemClickListener != null) {
                    // The amount is passed in the category_id slot and tx_request_number in the
                    // status slot.
                    onItemClickListener!!.onItemClick(holder.rl, result[position].amount, result[position].tx_request_number)
                }
            }
    }
    override fun getItemCount(): Int {
        return result.size
    }



    /**
     * Stays null until setItemClickListener is called; the null check in the click handler skips
     * the callback until then.
     */
    private var onItemClickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, status: String)
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

}
