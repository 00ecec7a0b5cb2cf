/*
 * Shows bid history rows. Each row has a title made of the game name and pana type, and the points
 * with a "PTS." suffix. Below that comes a digit line whose label depends on the pana type. Close
 * digits and a bid id appear when closedigits is not empty, and the row ends with either a
 * standalone date or a session block. Because rows are recycled, visibility is set in the
 * branches, and the session step runs last so it can override what the close-digit step showed.
 * Tapping a row sends its bid_date to the registered listener.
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
import com.norrovex.newmatka.Models.starlinebidhistorymodel

class starlinebidhistoryadapter(
    val context: Context,
    val result: ArrayList<starlinebidhistorymodel>

) :
    RecyclerView.Adapter<starlinebidhistoryadapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): starlinebidhistoryadapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bidresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: starlinebidhistoryadapter.ViewHolder, position: Int) {
        holder.tvnumber.text = result[position].game_name +" ("+ result[position].pana +")"
        holder.tvamount.text = result[position].points+"PTS."
        // Picks the label by pana type. For "Single Digit", "Jodi Digit" and "Half Sangam" the
        // label is "Digit: ". For "Full Sangam" it is "Open Paana: ", so digits 123 show as "Open
        // Paana: 123". Any other type gets "Paana: ".
        if(result[position].pana != "Single Digit" && result[position].pana != "Jodi Digit"){
            if(result[position].pana == "Half Sangam"){
                holder.tvdigit.text = "Digit: "+result[position].digits
            }else if(result[position].pana == "Full Sangam"){
                holder.tvdigit.text = "Open Paana: "+result[position].digits

            } else{
                holder.tvdigit.text = "Paana: "+result[position].digits

            }
        }else
            {
                holder.tvdigit.text = "Digit: "+result[position].digits
        }
        // INVISIBLE keeps the empty close-digit line's space in the row. tvtxid is hidden the same
        // way, so a recycled row shows no earlier bid's number.
        if(result[position].closedigits == ""){
            holder.tvclosedigit.visibility = View.INVISIBLE
            holder.tvtxid.visibility = View.INVISIBLE

        }else{
            // The raw bid id is set first, and only Full Sangam replaces it with the "Bid#-" form.
            // For example, Half Sangam with closedigits "45" shows "Paana: 45" next to the bare
            // id.
            holder.tvtxid.text = result[position].bid_tx_id
            holder.tvclosedigit.visibility = View.VISIBLE
            if(result[position].pana=="Full Sangam"){
                holder.tvclosedigit.text = "Close Paana: "+result[position].closedigits+" -"
                holder.tvtxid.text = "Bid#-"+result[position].bid_tx_id
                holder.tvtxid.visibility = View.VISIBLE
            }else{
                holder.tvtxid.visibility = View.VISIBLE
                holder.tvclosedigit.text = "Paana: "+result[position].closedigits

            }
        }
        // An empty session shows the date in tvdate1 and hides the session block rl1.
        if(result[position].session == ""){
            holder.rl1.visibility = View.GONE
            holder.tvdate1.visibility = View.VISIBLE
            holder.tvdate1.text = result[position].bid_date
            holder.tvdate.text = result[position].bid_date

        }else{
            // This runs after the close-digit step, so a row with a session never shows tvtxid,
            // even where that step made it visible.
            holder.tvtxid.visibility = View.GONE
            holder.tvdate1.text = result[position].bid_date
            holder.tvdate.text = result[position].bid_date
            holder.tvdate1.visibility = View.GONE
            holder.rl1.visibility = View.VISIBLE
            // tvtxid1 ends GONE in both branches. For Half Sangam its text is still filled with
            // the "Bid#-" id.
            if(result[position].pana=="Half Sangam"){
                holder.tvtxid1.text = "Bid#-"+result[position].bid_tx_id
                holder.tvtxid1.visibility = View.GONE
            }else{
                holder.tvtxid1.visibility = View.GONE
            }
            holder.tvsession.text = "Session: "+result[position].session

        }
        // The position is captured at bind time, and the listener receives the bid's date rather
        // than its id.
        holder.rl.setOnClickListener {
            onItemClickListener?.onItemClick(holder.rl,  result[position].bid_date)

        }



        }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }


    /**
     * The String passed is the tapped row's bid_date.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String?)


    }

    /**
     * View ids are looked up once when the row is created, and every later bind reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout : LinearLayout
        var rl1  = itemView.findViewById<RelativeLayout>(R.id.rl1)
        var tvtxid1 = itemView.findViewById<TextView>(R.id.tvtxid1)
        var tvtxid = itemView.findViewById<TextView>(R.id.tvtxid)
        var tvdate1 = itemView.findViewById<TextView>(R.id.tvdate1)
        var tvclosedigit = itemView.findViewById<TextView>(R.id.tvclosedigit)
        var rl  = itemView.findViewById<RelativeLayout>(R.id.rl)
        var tvnumber = itemView.findViewById<TextView>(R.id.tvnumber)
        var tvamount = itemView.findViewById<TextView>(R.id.tvamount)
        var tvdate = itemView.findViewById<TextView>(R.id.tvdate)
        var tvsession = itemView.findViewById<TextView>(R.id.tvsession)
        var tvdigit = itemView.findViewById<TextView>(R.id.tvdigit)



    }



}
