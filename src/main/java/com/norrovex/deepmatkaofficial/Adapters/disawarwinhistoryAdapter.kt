/*
 * Shows a list of win-history records in a RecyclerView, one row per record, with the amount, the
 * game name with its pana, the winning date and a bid number. A caller can register a listener
 * through setItemClickListener. When a row is tapped, the listener receives that record's
 * wining_date. Until a listener is registered, taps do nothing.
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
import com.norrovex.deepmatkaofficial.Models.disawarwinhistoryModel
import com.norrovex.deepmatkaofficial.R

class disawarwinhistoryAdapter (val context: Context, val result: ArrayList<disawarwinhistoryModel>) :
    RecyclerView.Adapter<disawarwinhistoryAdapter.ViewHolder>() {


    /**
     * Stays null until setItemClickListener is called, so taps are ignored before registration.
     */
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.winningresquesthistorylist,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Appends a fixed suffix, so an amount of "50" shows as "50 Points".
        holder.tvamount.text=result[position].amount+" Points"
        // Builds the title as the game name followed by the pana in parentheses.
        holder.tvtitle.text=result[position].game_name+" ("+result[position].pana+")"
        holder.tvdate.text=result[position].wining_date
        holder.tvwith.text="Bid#-"+result[position].tx_request_number


        // The position is captured at bind time. The value sent under the category_id parameter is
        // the record's wining_date, not an id.
        holder.rl.setOnClickListener {
            if (onItemClickListener != null) {
                onItemClickListener?.onItemClick(holder.rl,result[position].wining_date)
            } }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Looks up each row view once per holder, then reuses the holder across binds.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        lateinit var mainlayout:LinearLayout
        var tvdigit:TextView
        var tvtitle:TextView
        var tvdate:TextView
        var tvamount:TextView
        var rl:RelativeLayout
        var tvwith:TextView


        init {
            tvdigit=itemView.findViewById(R.id.tvdigit)
            tvtitle=itemView.findViewById(R.id.tvtitle)
            tvdate=itemView.findViewById(R.id.tvdate)
            tvamount=itemView.findViewById(R.id.tvamount)
            rl=itemView.findViewById(R.id.rl)
            tvwith=itemView.findViewById(R.id.tvwith)

        }



    }
    fun setItemClickListener(clickListener: ItemClickListener) {
        this.onItemClickListener = clickListener
    }

    /**
     * The caller implements this to receive the tapped row view and that record's wining_date
     * string.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, category_id: String)

    }

}
