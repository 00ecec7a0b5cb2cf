/*
 * Lists bids in a RecyclerView, with one bidresquesthistorylist row for each
 * disawarbidhistoryModel in result. onBindViewHolder builds the row text from the bid's game, type
 * (pana), points and digits. It then sets visibility in two passes: first by whether closedigits
 * is empty, then by whether session is empty. The second pass can hide what the first one showed.
 * Tapping a row's rl passes the bid_date to the ItemClickListener set through
 * setItemClickListener, if one is set.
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

import com.norrovex.deepmatkaofficial.Models.disawarbidhistoryModel
import com.norrovex.deepmatkaofficial.R

class disawarbidhistoryAdapter (val context: Context, val result: ArrayList<disawarbidhistoryModel>) : RecyclerView.Adapter<disawarbidhistoryAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        lateinit var mainlayout: LinearLayout
        var rl1: RelativeLayout = itemView.findViewById(R.id.rl1)
        var tvtxid1: TextView = itemView.findViewById(R.id.tvtxid1)
        var tvtxid: TextView = itemView.findViewById(R.id.tvtxid)
        var tvdate1: TextView = itemView.findViewById(R.id.tvdate1)
        var tvclosedigit: TextView = itemView.findViewById(R.id.tvclosedigit)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvnumber: TextView = itemView.findViewById(R.id.tvnumber)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvsession: TextView = itemView.findViewById(R.id.tvsession)
        var tvdigit: TextView = itemView.findViewById(R.id.tvdigit)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bidresquesthistorylist,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The type is shown in brackets after the game name, so game_name "Morning" with pana
        // "Single Digit" reads "Morning (Single Digit)".
        holder.tvnumber.text=result[position].game_name + " "+ "(" + result[position].pana+")"
        // No space comes before the suffix: points "50" shows as "50PTS.".
        holder.tvamount.text=result[position].points + "PTS."

        // Only Full Sangam changes the label, to "Open Paana". The single, jodi and half sangam
        // branches and the fallback all produce the same "Digit: " text.
        if (result[position].pana=="Single Digit" || result[position].pana=="Jodi Digit"){
            holder.tvdigit.text="Digit: "+ result[position].digits
        }

        else if (result[position].pana=="Half Sangam"){
            holder.tvdigit.text="Digit: "+ result[position].digits
        }
        else if (result[position].pana=="Full Sangam"){
            holder.tvdigit.text="Open Paana: "+ result[position].digits
        }
        else{
            holder.tvdigit.text="Digit: "+ result[position].digits
        }
        // closedigits is compared with the empty string. Any non-empty value marks a bid that has
        // a second number to show.
        if (result[position].closedigits==""){
            // INVISIBLE rather than GONE, so the close digit keeps its space in the row. tvtxid
            // too, so a recycled row shows no earlier bid's number.
            holder.tvclosedigit.visibility=View.INVISIBLE
            holder.tvtxid.visibility=View.INVISIBLE
        }
        else{
            // The bare transaction id is set first. The Full Sangam branch below overwrites it
            // with a prefix, so other types show "123" where Full Sangam shows "Bid#-123".
            holder.tvtxid.text=result[position].bid_tx_id
            holder.tvclosedigit.visibility=View.VISIBLE

            if (result[position].pana=="Full Sangam"){
                // Close paana is followed by a space and a dash, so closedigits "456" shows as
                // "Close Paana: 456 -".
                holder.tvclosedigit.text="Close Paana: "+ result[position].closedigits + " " +"-"
                holder.tvtxid.text="Bid#-"+result[position].bid_tx_id
                holder.tvtxid.visibility=View.VISIBLE
            }
            else{
                holder.tvtxid.visibility=View.VISIBLE
                holder.tvclosedigit.text="Paana: "+ result[position].closedigits
            }

        }

        // This block runs after the closedigits block, so its settings win. With an empty session
        // the date shows in tvdate1, rl1 is removed, and tvtxid stays as the first pass left it.
        if (result[position].session=="")
        {
            holder.rl1.visibility=View.GONE
            holder.tvdate1.visibility=View.VISIBLE
            holder.tvdate1.text=result[position].bid_date
            holder.tvdate.text=result[position].bid_date
        }
        else{
            // A bid with a session always hides tvtxid, even when the closedigits branch just made
            // it visible. rl1 is shown in place of tvdate1.
            holder.tvtxid.visibility=View.GONE
            holder.tvdate1.text=result[position].bid_date
            holder.tvdate.text=result[position].bid_date
            holder.tvdate1.visibility=View.GONE
            holder.rl1.visibility=View.VISIBLE

            // Both branches leave tvtxid1 GONE. The Half Sangam branch differs only in filling its
            // text first.
            if (result[position].pana=="Half Sangam"){
                holder.tvtxid1.text="Bid#-"+result[position].bid_tx_id
                holder.tvtxid1.visibility=View.GONE
            }
            else{
                holder.tvtxid1.visibility=View.GONE
            }


            // tvsession gets its text but stays hidden, so the session value never appears in the
            // row.
            holder.tvsession.text="Session: "+ result[position].session
            holder.tvsession.visibility=View.GONE

        }

        // Only bid_date reaches the listener, in the category_id parameter. onItemClickListener is
        // null until setItemClickListener is called, and until then taps are ignored.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(holder.rl, result[position].bid_date)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {

        fun onItemClick(view: View, category_id: String)
    }
}
