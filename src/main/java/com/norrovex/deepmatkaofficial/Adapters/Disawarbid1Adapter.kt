/*
 * Shows a list of disawarbidModel entries as rows inflated from bitformlist, each row giving an
 * entry's digits and points. typescreen is fixed at construction and gates all binding. Only "1"
 * makes the rllist card visible and fills in the text; any other value leaves every row as
 * inflated.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.Models.disawarbidModel
import com.norrovex.deepmatkaofficial.R

import java.util.ArrayList

class Disawarbid1Adapter(val context: Context, val result: ArrayList<disawarbidModel>,val typescreen:String) : RecyclerView.Adapter<Disawarbid1Adapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val dataView = inflater.inflate(R.layout.bitformlist, parent, false)
        return ViewHolder(dataView)
    }
    /**
     * typescreen never changes, so every holder is either always filled or never touched, and
     * recycling cannot mix the two kinds of row.
     */
    override fun onBindViewHolder(holder: Disawarbid1Adapter.ViewHolder, position: Int) {
        if (typescreen == "1") {
            holder.rllist.visibility = View.VISIBLE
            holder.tvdigits.text = result[position].digits
            holder.tvpoints.text = result[position].points
        }




    }
    /**
     * Counts every entry even when typescreen leaves rows unfilled, so one row is still created
     * for each entry.
     */
    override fun getItemCount(): Int {
        return result.size
    }
    /**
     * Each lookup throws if bitformlist lacks the id or holds another view type there. rllist must
     * be a CardView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var rl: RelativeLayout
        var tvdigits: TextView
        var tvpoints: TextView
        var rllist: CardView
        init {
            rl = itemView.findViewById(R.id.rl1)
            tvdigits = itemView.findViewById(R.id.tvdigits)
            tvpoints = itemView.findViewById(R.id.tvpoints)
            rllist = itemView.findViewById(R.id.rllist)
        }
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    /**
     * Implementers receive the tapped view and an id string, both possibly null.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, category_id: String?)
    }
}
