/*
 * Lists starline games in a RecyclerView. Each row shows the game name, a five-slot result built
 * from openResult, and an icon chosen by msgStatus. In onBindViewHolder, the row's click handler
 * opens the starlinegames activity for a game whose msgStatus is 1, passing its name and id. For
 * any other msgStatus, a tap makes the device vibrate for 500 ms and plays a shake animation on
 * the row instead. The five slots always put a fixed "-" in the fourth position. The slots come
 * either from openResult characters or from "*" placeholders.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.deepmatkaofficial.R
import com.norrovex.deepmatkaofficial.starlinegames
import com.norrovex.newmatka.Models.Resultstarline

class starlineAdapter(val context: Context, val result: ArrayList<Resultstarline>) :
        RecyclerView.Adapter<starlineAdapter.ViewHolder>() {

    private var onItemClickListener: ViewHolder.ItemClickListener?=null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v=LayoutInflater.from(parent.context).inflate(R.layout.starlinegameshome,parent,false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text=result[position].gameName
        // Neither result is set, so the row shows the placeholder pattern "* * * - *".
        if (result[position].openResult == "" && result[position].closeResult == ""){
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
            holder.tvstar2.text = "*"
            holder.tvstar3.text = "-"
            holder.tvstar4.text = "*"
        }else if (result[position].openResult != "" && result[position].closeResult != ""){
            holder.tvstar.text = result[position].openResult.substring(0,1)
            holder.tvstar1.text = result[position].openResult.substring(1,2)
            holder.tvstar2.text = result[position].openResult.substring(2,3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].openResult.substring(4,5)
        }else if (result[position].openResult != ""){
            holder.tvstar.text = result[position].openResult.substring(0,1)
            holder.tvstar1.text = result[position].openResult.substring(1,2)
            holder.tvstar2.text = result[position].openResult.substring(2,3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].openResult.substring(4,5)
        }else{
            holder.tvstar.text = "*"
            holder.tvstar1.text = "*"
            holder.tvstar2.text = "*"
            holder.tvstar3.text = "-"
            holder.tvstar4.text = "*"
        }

        // Only a msgStatus of 1 shows the play icon. Any other value shows the closed icon.
        if (result[position].msgStatus==1){
            holder.img.setImageResource(R.drawable.playicon)
        }else{
            holder.img.setImageResource(R.drawable.deletedd)
        }
        // The status is checked again on each tap, using the position captured when the row was
        // bound.
        holder.playrelay.setOnClickListener {
            if (result[position].msgStatus==1){
                // Sends the game name and id to the starlinegames activity under the keys "title"
                // and "id".
                val i=Intent(context,starlinegames::class.java)
                i.putExtra("title",result[position].gameName)
                i.putExtra("id",result[position].gameId)
                context.startActivity(i)
            }else{
                // Game is closed: vibrate briefly and shake the row instead of opening it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(
                            VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                }else{
                    (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(500)
                }
                // This runs after the 500 ms vibration on either API path and shakes the tapped
                // row view.
                holder.playrelay.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
            }
        }

    }

    /**
     * The count follows the result list, so changes to that list only show after the adapter is
     * notified.
     */
    override fun getItemCount(): Int {
        return result.size
    }



    /**
     * Caches the row's views. The image view comes from R.id.playbtnn and the title from R.id.tv1.
     */
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
            lateinit var mainrelayhome:RelativeLayout
            var playrelay:RelativeLayout
            var tvstar:TextView
            var tvstar1:TextView
            var tvstar2:TextView
            var tvstar3:TextView
            var tvstar4:TextView
            var img:ImageView
            var tvtitle:TextView


        fun setItemClickListener(clickListener: ItemClickListener) {
        }

        init {
            playrelay=itemView.findViewById(R.id.playrelay)
            tvstar=itemView.findViewById(R.id.tvstar)
            tvstar1=itemView.findViewById(R.id.tvstar1)
            tvstar2=itemView.findViewById(R.id.tvstar2)
            tvstar3=itemView.findViewById(R.id.tvstar3)
            tvstar4=itemView.findViewById(R.id.tvstar4)
            img=itemView.findViewById(R.id.playbtnn)
            tvtitle=itemView.findViewById(R.id.tv1)
        }

        /**
         * Callback shape that takes the tapped view, an id string and a game name.
         */
        interface ItemClickListener {
            fun onItemClick(view: View?, category_id: String,gamename: String)

        }
    }

}
