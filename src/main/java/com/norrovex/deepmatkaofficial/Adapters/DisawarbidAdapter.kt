/*
 * Shows a list of bid rows, each with digits, points and a close icon. The adapter works on the
 * caller's own list, so removing a row also shrinks the list the caller holds. When typescreen is
 * "1", each row's card is made visible and filled with its digits and points. A tap on a row's
 * close icon first passes that row's points to the registered listener, then deletes the row and
 * redraws the list.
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

import com.norrovex.deepmatkaofficial.Models.disawarbidModel
import com.norrovex.deepmatkaofficial.R

class DisawarbidAdapter(val context: Context, val result:ArrayList<disawarbidModel>, val typescreen:String): RecyclerView.Adapter<DisawarbidAdapter.ViewHolder>() {

    private var onItemClickListener: ItemClickListener? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var rl: RelativeLayout = itemView.findViewById(R.id.rl1)
        var tvdigits: TextView = itemView.findViewById(R.id.tvdigits)
        var tvpoints: TextView = itemView.findViewById(R.id.tvpoints)
        var rllist: CardView = itemView.findViewById(R.id.rllist)
        var img1: ImageView = itemView.findViewById(R.id.closebid)
        lateinit var mainlayout:LinearLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only the "1" case sets the card's visibility and the two texts; for any other typescreen
        // only the close handler is bound.
        if (typescreen.equals("1")){
            holder.rllist.visibility = View.VISIBLE
            holder.tvdigits.text = result[position].digits
            holder.tvpoints.text = result[position].points
            holder.img1.setOnClickListener {
                // The row's place is read at tap time; a tap before the rebind after a removal
                // has none and is ignored.
                val position = holder.adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                // The listener runs before removal, so it gets the removed row's points: with rows
                // of points "10" and "20", tapping the second sends "20" and leaves only the "10"
                // row.
                onItemClickListener?.onItemClick(holder.img1, result[position].points)
                result.removeAt(position)
                // A full refresh rebinds every row, so each holder's position matches the
                // shortened list.
                notifyDataSetChanged()
            }
         } else {
             // Same remove-and-report handler as above, bound without filling the row's texts.
             holder.img1.setOnClickListener {
                 val position = holder.adapterPosition
                 if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                 onItemClickListener?.onItemClick(holder.img1, result[position].points)
                 result.removeAt(position)
                 notifyDataSetChanged()
             }
            }
        }

    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Only one listener is held and a later call replaces it; before any call, taps still remove
     * rows but nobody is told.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    interface ItemClickListener {
        /**
         * The adapter passes the tapped row's points string as category_id.
         */
        fun onItemClick(view: View, category_id: String)
    }
}
