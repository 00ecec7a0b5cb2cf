/*
 * Displays a list of win-history entries as RecyclerView rows. Each row is inflated from the
 * winningresquesthistorylist layout, and its text views are filled from the entry at the same
 * index in result. A tap on a row's rl view passes that entry's wining_date to the listener given
 * to setItemClickListener. If no listener has been set, taps do nothing.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.R
import com.norrovex.newmatka.Models.starlinewinhistoryModel

import java.util.ArrayList

class starlinewinhistoryAdapter (
    val context: Context,
    val result: ArrayList<starlinewinhistoryModel>
) : RecyclerView.Adapter<starlinewinhistoryAdapter.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called, so the click handler checks it before each
     * call.
     */
    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvdigit: TextView = itemView.findViewById(R.id.tvdigit)
        var tvtitle: TextView = itemView.findViewById(R.id.tvtitle)
        var tvdate: TextView = itemView.findViewById(R.id.tvdate)
        var tvamount: TextView = itemView.findViewById(R.id.tvamount)
        lateinit var mainlayout: LinearLayout
        var rl: RelativeLayout = itemView.findViewById(R.id.rl)
        var tvwith: TextView = itemView.findViewById(R.id.tvwith)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // lets the row's layout params be resolved.
        val view  = LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist, parent, false)
        return ViewHolder(view)
    }

    /**
     * The click lambda captures this position, so a tap reads whatever entry sits at that index in
     * result when the tap happens.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        holder.tvamount.text = result[position].amount+" Points"
        holder.tvdate.text = result[position].wining_date
        // An entry with game_name "A" and pana "B" shows as "A (B)".
        holder.tvtitle.text = result[position].game_name+" ("+result[position].pana+")"
        holder.tvwith.text = "Bid#-"+result[position].tx_request_number

        holder.rl.setOnClickListener(View.OnClickListener {
            if (onItemClickListener != null) {
                // The entry's wining_date is passed as the category_id argument.
                onItemClickListener!!.onItemClick(holder.rl,result.get(position).wining_date)
            }
        })
    }

    /**
     * The row count follows the shared result list. Changes to that list appear only after the
     * adapter is notified.
     */
    override fun getItemCount(): Int { return result.size }

    interface ItemClickListener { fun onItemClick(view: View, category_id: String) }
    fun setItemClickListener(clickListener: ItemClickListener) { onItemClickListener = clickListener }
}
