/*
 * Shows one row per ResultHome in the list, with its name, open and close times, a ten-cell result
 * strip, a status message and a play or expired icon. onBindViewHolder fills each row from
 * result[position] and wires two taps. The chart icon opens webviewmain with the row's
 * webcharturl. The play area either starts Games with a copy of the row or, when the row's
 * msgStatus is not 1, vibrates and shakes. The constructor's rvstatus is shared by every row, and
 * a value of "0" turns off play for the whole list.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.annotation.SuppressLint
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norrovex.deepmatkaofficial.Games
import com.norrovex.deepmatkaofficial.Models.ResultHome
import com.norrovex.deepmatkaofficial.R
import com.norrovex.deepmatkaofficial.webviewmain

import java.util.ArrayList

/**
 * context must be able to start activities and give the vibrator service, since both click
 * handlers use it.
 */
class HomeRecyclerAdapter(val context: Context, val result: ArrayList<ResultHome>,val rvstatus : String) :
    RecyclerView.Adapter<HomeRecyclerAdapter.ViewHolder>() {
    private var onItemClickListener: ItemClickListener? = null
    /**
     * Each view is looked up once when the holder is made and reused every time the holder is
     * bound to another position.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var lvstar: LinearLayout = itemView.findViewById(R.id.lvstar)
        var tvstar: TextView = itemView.findViewById(R.id.tvstar)
        var tvstar1: TextView = itemView.findViewById(R.id.tvstar1)
        var tvstar2: TextView = itemView.findViewById(R.id.tvstar2)
        var tvstar3: TextView = itemView.findViewById(R.id.tvstar3)
        var tvstar4: TextView = itemView.findViewById(R.id.tvstar4)
        var tvstar5: TextView = itemView.findViewById(R.id.tvstar5)
        var tvstar6: TextView = itemView.findViewById(R.id.tvstar6)
        var tvstar7: TextView = itemView.findViewById(R.id.tvstar7)
        var tvstar8: TextView = itemView.findViewById(R.id.tvstar8)
        var tvstar9: TextView = itemView.findViewById(R.id.tvstar9)
        var expiredimg: ImageView = itemView.findViewById(R.id.deletebtnn)
        var chartimg: ImageView = itemView.findViewById(R.id.Charttext)
        var playrelay: RelativeLayout = itemView.findViewById(R.id.playrelay)
        var msg: TextView = itemView.findViewById(R.id.msgg)
        var img: ImageView = itemView.findViewById(R.id.playbtnn)
        lateinit var mainrelayhome: RelativeLayout
        var tvtitle: TextView = itemView.findViewById(R.id.tv1)
        var tvopentime: TextView = itemView.findViewById(R.id.StartTime1)
        var tvclosetime: TextView = itemView.findViewById(R.id.CloseTime1)
    }
    /**
     * Callback type kept by setItemClickListener; it takes a view, a category id and a game name.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, category_id: String?, gamename: String?)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeRecyclerAdapter.ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.gameshome, parent, false)
        return ViewHolder(view)
    }
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: HomeRecyclerAdapter.ViewHolder, position: Int) {
        holder.tvtitle.text = result[position].gameName
        holder.tvopentime.text = "Open: "+result[position].openTime
        holder.tvclosetime.text ="Close: "+ result[position].closeTime
        // With neither result yet, the strip shows placeholders, keeping the "-" dividers in cells
        // 3 and 6.
        if(result[position].openResult =="" && result[position].closeResult ==""){
            holder.tvstar.text ="x"
            holder.tvstar1.text ="x"
            holder.tvstar2.text ="x"
            holder.tvstar3.text ="-"
            holder.tvstar4.text = "x"
            holder.tvstar5.text ="x"
            holder.tvstar6.text ="-"
            holder.tvstar7.text ="x"
            holder.tvstar8.text ="x"
            holder.tvstar9.text ="x"

        }
        else if(result[position].openResult !="" && result[position].closeResult !=""){
            holder.tvstar.text = result[position].openResult.substring(0,1)
            holder.tvstar1.text = result[position].openResult.substring(1,2)
            holder.tvstar2.text = result[position].openResult.substring(2,3)
            holder.tvstar3.text ="-"
            holder.tvstar4.text = result[position].openResult.substring(4,5)
            holder.tvstar5.text = result[position].closeResult.substring(0,1)
            holder.tvstar6.text ="-"
            holder.tvstar7.text = result[position].closeResult.substring(2,3)
            holder.tvstar8.text = result[position].closeResult.substring(3,4)
            holder.tvstar9.text = result[position].closeResult.substring(4,5)
        }
        else if(result[position].openResult !=""){
            holder.tvstar.text = result[position].openResult.substring(0,1)
            holder.tvstar1.text = result[position].openResult.substring(1,2)
            holder.tvstar2.text = result[position].openResult.substring(2,3)
            holder.tvstar3.text = "-"
            holder.tvstar4.text = result[position].openResult.substring(4,5)
            holder.tvstar5.text ="*"
            holder.tvstar6.text ="-"
            holder.tvstar7.text = "x"
            holder.tvstar8.text ="x"
            holder.tvstar9.text = "x"
        }
        else{
            holder.tvstar.text = "x"
            holder.tvstar1.text = "x"
            holder.tvstar2.text = "x"
            holder.tvstar3.text = "-"
            holder.tvstar4.text ="x"
            holder.tvstar5.text = result[position].closeResult.substring(0,1)
            holder.tvstar6.text ="-"
            holder.tvstar7.text = result[position].closeResult.substring(2,3)
            holder.tvstar8.text = result[position].closeResult.substring(3,4)
            holder.tvstar9.text = result[position].closeResult.substring(4,5)
        }
        // Only a status of exactly 1 counts as playable.
        if(result[position].msgStatus == 1){
            holder.expiredimg.visibility = View.INVISIBLE
            holder.img.visibility = View.VISIBLE
        }
        else{
            holder.img.visibility = View.INVISIBLE
            holder.expiredimg.visibility = View.VISIBLE
        }
      // This runs after the msgStatus check, so with rvstatus "0" the play icon stays hidden even
      // for playable rows. The listener set here is replaced below, and that later listener does
      // nothing when rvstatus is "0".
      if(rvstatus == "0"){
          holder.playrelay.setOnClickListener{}
          holder.img.visibility = View.INVISIBLE
      }
        holder.msg.text = result[position].msg
        // The lambda reads result[position] when tapped, with the position the row was bound at.
        holder.chartimg.setOnClickListener {
            val intent = Intent(context, webviewmain::class.java)
            intent.putExtra("charturl",result[position].webcharturl)
            context.startActivity(intent)
        }
        // This is the listener left on playrelay, and it also checks rvstatus, so a list built
        // with "0" ignores play taps.
        holder.playrelay.setOnClickListener{
            if(rvstatus != "0") {
                if (result[position].msgStatus == 1) {
                    // A fresh copy of the row is passed to the next screen, so the arguments must
                    // follow ResultHome's constructor order. putExtra needs ResultHome to be
                    // Serializable.
                    val obj = ResultHome(
                        result.get(position).closeResult,
                        result.get(position).closeTime,
                        result.get(position).gameId,
                        result.get(position).gameName,
                        result.get(position).gameNameHindi,
                        result.get(position).gameNameLetter,
                        result.get(position).msg,
                        result.get(position).msgStatus,
                        result.get(position).openResult,
                        result.get(position).openTime,
                        result.get(position).openTimeSort,
                        result.get(position).timeSort,
                        result.get(position).webcharturl
                    )
                    // Games gets the title and id as separate extras as well as the whole object
                    // under "gameObject".
                    val intent = Intent(context, Games::class.java)
                    intent.putExtra("title", result[position].gameName)
                    intent.putExtra("id", result[position].gameId)
                    intent.putExtra("gameObject", obj)
                    // The flag lets startActivity work even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    // Taps on a row that is not open to play give a 500 ms buzz and a shake
                    // instead of opening Games.
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // VibrationEffect exists only from API 26, so older devices use the older
                    // vibrate(long) call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(500)
                    }
                    val animation = AnimationUtils.loadAnimation(context, R.anim.shake)
                    holder.playrelay.startAnimation(animation)
                }
            }
        }
    }
    /**
     * One row per list entry; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return result.size
    }

    /**
     * Stores the listener, replacing any earlier one.
     */
    public fun setItemClickListener(clickListener: ItemClickListener){
        onItemClickListener = clickListener;
    }
}
