/*
 * Holds a list of bids in a RecyclerView where each row can be deleted. Each row is inflated from
 * bitformlist. When typescreen is "1", the row card is shown with the bid's digits and points.
 * Tapping a row's close icon passes that bid's points to the listener registered through
 * setItemClickListener. It then removes the bid from the ArrayList the caller passed in, so the
 * caller sees the shorter list too. With no listener set, the bid is still removed but nothing is
 * reported.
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

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.R
import com.norrovex.newmatka.Models.starlinebidmodel

class starlinebidadapter(
    val context: Context,
    val result: ArrayList<starlinebidmodel>,
    val typescreen: String

) :
    RecyclerView.Adapter<starlinebidadapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): starlinebidadapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bitformlist, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: starlinebidadapter.ViewHolder, position: Int) {
        if(typescreen == "1"){
            holder.rllist.visibility = View.VISIBLE
            holder.tvdigits.text = result[position].digits
            holder.tvpoints.text = result[position].points
        }else{

        }
        // Tapping the close icon reports the bid's points and removes the bid from the list
        holder.img1.setOnClickListener {
            // Points are read before removeAt because the position then holds the next bid, or is
            // out of range if this was the last row.
            onItemClickListener?.onItemClick(holder.img1,  result[position].points)
            result.removeAt(position)
            // A full refresh rebinds every row, so each click handler captures its row's new
            // position after the shift.
            notifyDataSetChanged()
       }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }


    /**
     * The String passed is the removed bid's points.
     */
    interface ItemClickListener {
        fun onItemClick(view: View, category_id: String?)


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout : LinearLayout
        var rl  = itemView.findViewById<RelativeLayout>(R.id.rl1)
        var tvdigits = itemView.findViewById<TextView>(R.id.tvdigits)
        var tvpoints = itemView.findViewById<TextView>(R.id.tvpoints)
        var rllist = itemView.findViewById<CardView>(R.id.rllist)
        var img1 = itemView.findViewById<ImageView>(R.id.closebid)



    }



}
