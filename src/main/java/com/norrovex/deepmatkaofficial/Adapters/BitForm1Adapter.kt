/*
 * Shows BitformModel entries as rows of the bitformlist layout in a RecyclerView. The typescreen
 * value passed to the constructor is the same for every row. When it is "1", a row shows only
 * digits and points. Any other value also fills the close-digits field. ViewHolder looks up each
 * row's views once, and onBindViewHolder writes the model text into them.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.R
import com.norrovex.newmatka.Models.BitformModel

import java.util.ArrayList

class BitForm1Adapter(val context: Context,val result: ArrayList<BitformModel>,val typescreen:String): RecyclerView.Adapter<BitForm1Adapter.ViewHolder>() {

    private var onItemClickListener: BitForm1Adapter.ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BitForm1Adapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bitformlist, parent, false)
        return BitForm1Adapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BitForm1Adapter.ViewHolder, position: Int) {
        // The "1" branch never writes tvclosedigits, so it keeps whatever text the layout or an
        // earlier bind left. In the other branch, digitsclose "5" shows "Close 5".
        if (typescreen=="1"){
            holder.rllist.visibility =View.VISIBLE
            holder.tvdigits.text = result[position].digits
            holder.tvpoints.text = result[position].points
            holder.img1.setOnClickListener {
            }
        }else{
            holder.rllist.visibility =View.VISIBLE
            holder.tvdigits.text = result[position].digits
            holder.tvclosedigits.text = "Close "+result[position].digitsclose
            holder.tvpoints.text = result[position].points
            holder.img1.setOnClickListener {
            }
        }
    }

    override fun getItemCount(): Int {
        return result.size
    }

    interface ItemClickListener {
        fun onItemClick(view: View,category_id1: String)
    }

    fun setItemClickListener(clickListener: BitForm1Adapter.ItemClickListener) {
        this.onItemClickListener = clickListener
    }
    /**
     * The views are fetched once per inflated row and reused whenever RecyclerView rebinds that
     * holder to another position.
     */
    public class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var rl:RelativeLayout = itemView.findViewById(R.id.rl1)
        var tvdigits: TextView = itemView.findViewById(R.id.tvdigits)
        var tvpoints: TextView = itemView.findViewById(R.id.tvpoints)
        var rllist: CardView = itemView.findViewById(R.id.rllist)
        var img1: ImageView = itemView.findViewById(R.id.closebid)
        var tvclosedigits: TextView = itemView.findViewById(R.id.tvclosedigits)

    }
}
