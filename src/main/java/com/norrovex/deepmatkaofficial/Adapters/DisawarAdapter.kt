/*
 * Binds a list of ResultGalidesawar entries to rows inflated from disawargameshome. Each row shows
 * the game's name, its open and close times and the first two characters of its open result.
 * msgStatus decides both the row's look and what a tap does. At 1 it shows imgbtn, and a tap opens
 * disawargames with the game's name and id. Any other value shows expiredimg, and a tap vibrates
 * the device for 500 ms and shakes the row. ViewHolder looks up every view once, so binding only
 * sets text, visibility and listeners.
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
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.Models.ResultGalidesawar
import com.norrovex.deepmatkaofficial.R
import com.norrovex.deepmatkaofficial.disawargames

import java.util.ArrayList

class DisawarAdapter(val context: Context, val result: ArrayList<ResultGalidesawar>) : RecyclerView.Adapter<DisawarAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val dataView = inflater.inflate(R.layout.disawargameshome, parent, false)
        return ViewHolder(dataView)
    }

    /**
     * Every field comes from result[position], read straight from the list passed in, so later
     * edits to that list appear only after the adapter is notified.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].gameName
        holder.tvopentime.text = "Open: "+result[position].openTime
        holder.tvclosetime.text = "Close: "+result[position].closeTime
        // Both stars show "*" whenever openResult is empty, whatever closeResult holds. Otherwise
        // they take the first two characters of openResult, e.g. "47" gives "4" and "7".
        // closeResult only picks between two branches that do the same thing.
        if (result[position].openResult==""&& result[position].closeResult==""){
            holder.tvstar.text="*"
            holder.tvstar1.text="*"
        }else if (result[position].openResult!="" && result[position].closeResult!=""){
            // substring(1,2) needs openResult to have at least two characters, or it throws.
            holder.tvstar.text= result[position].openResult.substring(0,1)
            holder.tvstar1.text= result[position].openResult.substring(1,2)
        }else if (result[position].openResult!=""){
            holder.tvstar.text= result[position].openResult.substring(0,1)
            holder.tvstar1.text= result[position].openResult.substring(1,2)
        }else{
            holder.tvstar.text="*"
            holder.tvstar1.text="*"
        }

        // The two images swap places: exactly one of them is visible for any msgStatus value.
        if (result[position].msgStatus==1) {
            holder.imgbtn.visibility=View.VISIBLE
            holder.expiredimg.visibility=View.INVISIBLE
        }else{
            holder.imgbtn.visibility=View.INVISIBLE
            holder.expiredimg.visibility=View.VISIBLE
        }



        // The listener is set again on every bind, so a recycled row drops the listener from its
        // previous item.
        holder.playrelay.setOnClickListener {
            if (result[position].msgStatus==1) {
                // The extras are keyed "title" and "id", and the started screen reads them under
                // those keys.
                val intent = Intent(context, disawargames::class.java)
                intent.putExtra("title", result[position].gameName)
                intent.putExtra("id", result[position].gameId)
                context.startActivity(intent)
            }else{
                val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
// Vibrate for 500 milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(500);
                }
                // The shake plays on the tapped row's own container, alongside the vibration, to
                // mark an unplayable game.
                val animShake: Animation =
                    AnimationUtils.loadAnimation(context, R.anim.shake)
                holder.playrelay.startAnimation(animShake)
            }
        }
    }
    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Each lookup throws if the inflated layout lacks the id or holds a different view type there.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tvtitle:TextView
        var imgbtn: ImageView
        var tvstar:TextView
        var tvstar1:TextView
        var tvopentime:TextView
        var expiredimg:ImageView
        var tvclosetime:TextView
        lateinit var mainrelayhome:RelativeLayout
        var playrelay:RelativeLayout

        init {
            playrelay = itemView.findViewById(R.id.playrelay)
            tvstar=itemView.findViewById(R.id.tvstar)
            tvstar1=itemView.findViewById(R.id.tvstar1)
            tvtitle = itemView.findViewById(R.id.tv1)
            tvopentime = itemView.findViewById(R.id.StartTime1)
            tvclosetime = itemView.findViewById(R.id.CloseTime1)
            imgbtn = itemView.findViewById(R.id.playbtnn)
            expiredimg = itemView.findViewById(R.id.deletebtnn)

        }
    }

    /**
     * Replaces any listener set before; only one is held at a time.
     */
    fun setItemClickListener(clickListener: ItemClickListener) {
        onItemClickListener = clickListener
    }

    /**
     * Callers implement this to receive the tapped view, a category id and a game name, any of
     * which may be null.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, category_id: String?, gamename: String?)
    }
}
