/*
 * Shows wallet transaction history in a RecyclerView, one wallethistory row per WalletModel.
 * Binding maps transaction_type to an icon, an amount colour and an amount prefix. The note, date
 * and request number are read straight from the model. A caller may register one ItemClickListener
 * through setItemClickListener. A tap on a row's rl layout then passes that row's transaction_id
 * and amount_status to it.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.R
import com.norrovex.newmatka.Models.WalletModel

import java.util.ArrayList

class WalletAdapter(val context: Context, val result: ArrayList<WalletModel>) : RecyclerView.Adapter<WalletAdapter.ViewHolder>() {


    /**
     * Null until setItemClickListener runs, so taps before then do nothing; a later call replaces
     * the earlier listener.
     */
    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var img: ImageView = itemView.findViewById(R.id.imgg)
        var tvtxnumber: TextView = itemView.findViewById(R.id.tvtxnumber)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.wallethistory, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each bind sets every field of the row, so a recycled row keeps nothing from its previous
     * item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].transaction_note
        holder.tvdate.text = result[position].insert_date
        holder.tvtxnumber.text = "# - "+result[position].tx_request_number

        // Only type "1" gets the adding icon; every other value, including "3", gets the negative
        // one.
        if (result[position].transaction_type.equals("1")) {
            holder.img.setBackgroundResource(R.drawable.adding)
        } else {
            holder.img.setBackgroundResource(R.drawable.negative)
        }

        // Colour by type: "1" and "3" green, "2" red, anything else blue. For example, type "2"
        // with amount "500" shows "- 500" in red beside the negative icon.
        if (result[position].transaction_type.equals("1")) {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.green))
        } else if (result[position].transaction_type.equals("2")) {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.red))
        }else if (result[position].transaction_type.equals("3")) {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.green))
        } else {
            holder.tvamount.setTextColor(context.resources.getColor(R.color.blue))
        }

        // Only "1" and "2" get a signed amount, such as "+ 500". Other types show the amount
        // alone.
        if (result[position].transaction_type.equals("1")) {
            holder.tvamount.text = "+ "+result[position].amount
        } else if (result[position].transaction_type.equals("2")) {
            holder.tvamount.text = "- "+result[position].amount
        } else {
            holder.tvamount.text = result[position].amount
        }



        // The listener gets transaction_id as category_id and amount_status as status.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(holder.rl,result[position].transaction_id,result[position].amount_status)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String, status: String)
    }

}
