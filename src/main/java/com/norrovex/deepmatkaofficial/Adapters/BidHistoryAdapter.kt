/*
 * Shows a list of BidHistoryModel records as rows of the bidresquesthistorylist layout in a
 * RecyclerView. onCreateViewHolder inflates a row, and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from result[position], choosing labels and visibilities
 * by the pana text and by whether closedigits and session are empty strings. A listener passed to
 * setItemClickListener receives the row's bid_date when the row is tapped. getItemCount reads the
 * same result list, so the row count follows that list's size.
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
import com.norrovex.newmatka.Models.BidHistoryModel

import java.util.ArrayList

class BidHistoryAdapter(val context: Context,val result: ArrayList<BidHistoryModel>): RecyclerView.Adapter<BidHistoryAdapter.ViewHolder>() {
    private var onItemClickListener: BidHistoryAdapter.ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BidHistoryAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bidresquesthistorylist, parent, false)
        return BidHistoryAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BidHistoryAdapter.ViewHolder, position: Int) {
        holder.tvnumber.text = result[position].game_name +" ("+result[position].pana+")"
        holder.tvamount.text = result[position].points+"PTS."
        // Every pana value except "Full Sangam" gets the "Digit: " prefix. For example, pana "Full
        // Sangam" with digits "123" shows "Open Paana: 123".
        if (result[position].pana=="Single Digit" || result[position].pana=="Jodi Digit"){
            holder.tvdigit.text = "Digit: "+result[position].digits
        }else if (result[position].pana=="Half Sangam"){
            holder.tvdigit.text = "Digit: "+result[position].digits
        }else if (result[position].pana=="Full Sangam"){
            holder.tvdigit.text = "Open Paana: "+result[position].digits
        }else{
            holder.tvdigit.text = "Digit: "+result[position].digits
        }
        // An empty closedigits hides both the close digits and the transaction id with INVISIBLE,
        // so they keep their space in the row. Recycled holders may have been shown before, so
        // each branch sets visibility explicitly.
        if (result[position].closedigits==""){
            holder.tvclosedigit.visibility = View.INVISIBLE
            holder.tvtxid.visibility = View.INVISIBLE
        } else {
            holder.tvtxid.text = result[position].bid_tx_id
            holder.tvclosedigit.visibility = View.VISIBLE
            // For Full Sangam the close digits read "Close Paana: " and the transaction id stays
            // hidden. Other types read "Paana: " and show the transaction id.
            if (result[position].pana=="Full Sangam"){
                holder.tvclosedigit.text = "Close Paana: "+result[position].closedigits
                holder.tvtxid.text ="Bid#-"+ result[position].bid_tx_id
                holder.tvtxid.visibility = View.INVISIBLE
            }else{
                holder.tvtxid.visibility = View.VISIBLE
                holder.tvclosedigit.text = "Paana: "+result[position].closedigits
            }
        }
        // An empty session gives a row with no session label and the date in tvdate.
        if (result[position].session==""){
            holder.rl1.visibility = View.VISIBLE
            holder.tvsession.visibility = View.GONE
            holder.tvdate.text = result[position].bid_date
        }else{
            // This overrides the tvtxid visibility set above. The transaction id therefore shows
            // only when closedigits is non-empty and session is empty.
            holder.tvtxid.visibility = View.GONE
            holder.tvsession.visibility = View.VISIBLE
            holder.tvsession.text = result[position].session
            holder.tvdate1.text = result[position].bid_date
            holder.tvdate.text = result[position].bid_date
            holder.tvdate1.visibility = View.GONE
            holder.rl1.visibility = View.VISIBLE
            if (result[position].pana=="Half Sangam"){
                holder.tvtxid1.text ="Bid#-"+ result[position].bid_tx_id
                holder.tvtxid1.visibility = View.GONE
            }else{
                holder.tvtxid1.visibility = View.GONE
            }
            // This replaces the raw session text set earlier with the "Session: " prefixed form.
            holder.tvsession.text = "Session: "+result[position].session
        }

        // A new click handler is attached on every bind. It reads result at the position captured
        // during that bind. Because of the safe call, taps do nothing until a listener is
        // registered.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(holder.rl,result[position].bid_date)

        }

    }

    override fun getItemCount(): Int {
        return result.size
    }
    interface ItemClickListener {
        fun onItemClick(view: View,category_id: String)
    }

    fun setItemClickListener(clickListener: BidHistoryAdapter.ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    /**
     * Each field is looked up once when the row is inflated and reused on every later bind. The
     * init block runs before the property initializers declared after it, following Kotlin's
     * declaration order.
     */
    public class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var rl1: RelativeLayout
        var tvtxid1: TextView
        var tvtxid: TextView
        var tvdate1: TextView
        var tvclosedigit: TextView
        init {
            rl1 = itemView.findViewById(R.id.rl1)
            tvtxid1 = itemView.findViewById(R.id.tvtxid1)
            tvtxid = itemView.findViewById(R.id.tvtxid)
            tvdate1 = itemView.findViewById(R.id.tvdate1)
            tvclosedigit = itemView.findViewById(R.id.tvclosedigit)

        }
        var rl:RelativeLayout = itemView.findViewById(R.id.rl)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvsession: TextView = itemView.findViewById(R.id.tvsession)
        var tvdigit: TextView = itemView.findViewById(R.id.tvdigit)


    }
}
