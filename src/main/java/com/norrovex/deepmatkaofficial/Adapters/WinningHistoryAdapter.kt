/*
 * Lists winning records in a RecyclerView, one winningresquesthistorylist row per
 * WinningHistoryModel. Binding formats amount, date, request number, game name, pana and digits
 * into labels. A caller may attach one ItemClickListener, and tapping a row's rl layout passes
 * that row's wining_date to it.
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
import com.norrovex.newmatka.Models.WinningHistoryModel

import java.util.ArrayList

class WinningHistoryAdapter(val context: Context, val result: ArrayList<WinningHistoryModel>) : RecyclerView.Adapter<WinningHistoryAdapter.ViewHolder>() {


    /**
     * Null until setItemClickListener is called, so taps are ignored until then; a later call
     * replaces the listener.
     */
    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout: LinearLayout
        var tvdigit: TextView = itemView.findViewById(R.id.tvdigit)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Labels are built by plain concatenation. Amount "200", tx_request_number "17" and digits
        // "5" give "200 Points", "Bid#-17" and "Digit: 5 -". The title is game_name followed by
        // pana in parentheses.
        holder.tvamount.text = result[position].amount+" Points"
        holder.tvdate.text = result[position].wining_date
        holder.tvwith.text = "Bid#-"+result[position].tx_request_number
        holder.tvtitle.text = result[position].game_name+" ("+result[position].pana+")"
        holder.tvdigit.text = "Digit: "+result[position].digits+" -"


        holder.rl.setOnClickListener {
            // The second argument is named category_id in the interface, but it carries the row's
            // wining_date.
            onItemClickListener?.onItemClick(holder.rl,result[position].wining_date)
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String)
    }

}
