/*
 * Shows each PlayMainGameModel entry from a list as one row, filling in its digits, close digits,
 * points and session. The entry's clickType sets the row's label and can hide the session. After
 * every bind, the adapter passes the holder, position and the same list object to the
 * deleteItemClicked callback. Any change the callback makes to that list changes what getItemCount
 * reports.
 */
package com.norrovex.deepmatkaofficial.mainMotorGames

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrovex.deepmatkaofficial.R

class PlayMainGameAdapter(var context: Context, var list: ArrayList<PlayMainGameModel>, var deleteItemClicked: deleteItemClicked) : RecyclerView.Adapter<PlayMainGameAdapter.PlayMainGameViewholder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayMainGameViewholder {
        val view = LayoutInflater.from(context).inflate(R.layout.play_main_game_itemview,parent,false)
        return PlayMainGameViewholder(view)
    }

    override fun onBindViewHolder(holder: PlayMainGameViewholder, position: Int) {
        val model = list[position]
        holder.digit.text = model.digits
        holder.closeDigit.text = model.closeDigits
        holder.points.text = model.points
        holder.session.text = model.session


        // A clickType of "3", "4" or "5" gets the "Pana: " label, and any other value, including
        // an unknown one, falls back to "Digits: ".
        if (model.clickType == "3" || model.clickType == "4" || model.clickType == "5"){
            holder.digitTitle.text = "Pana: "
        }else{
            holder.digitTitle.text = "Digits: "
        }

        // This replaces the session text set above, so it must come after that line, and that line
        // restores the session text when a reused holder is bound again.
        if (model.clickType == "7" || model.clickType == "2"){
            holder.session.text = "-"
        }

        // This runs on every bind, so the callback is invoked again each time a row is rebound,
        // and the position it gets is the one at bind time.
        deleteItemClicked.deleteItem(holder,position,list)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * closeDigitLayout, deleteIcon and closeDigitTitle are looked up here but not filled by the
     * adapter, so the callback can reach them through the holder.
     */
    class PlayMainGameViewholder(view: View) : RecyclerView.ViewHolder(view){
        var digit: TextView = view.findViewById(R.id.tvDigits)
        var closeDigit: TextView = view.findViewById(R.id.closeDigit)
        var points: TextView = view.findViewById(R.id.points)
        var closeDigitLayout: LinearLayout = view.findViewById(R.id.closeDigitLayout)
        var deleteIcon: ImageView = view.findViewById(R.id.deletItemBtn)
        var session: TextView = view.findViewById(R.id.tvSession)
        var digitTitle: TextView = view.findViewById(R.id.digitTitle)
        var closeDigitTitle: TextView = view.findViewById(R.id.closeDigitTitle)
    }
}
