/*
 * Shows each string in the list as one image slide in the banner slider library, and pops a short
 * toast whenever a slide is tapped.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.widget.Toast

import java.util.ArrayList

import ss.com.bannerslider.viewholder.ImageSlideViewHolder

class MainSliderAdapter(
    var context: Context,
    var slideritems:ArrayList<String>):ss.com.bannerslider.adapters.SliderAdapter() {

    override fun getItemCount(): Int {
        return slideritems.size
    }

    /**
     * Binds the string at this position as the slide's image.
     */
    override fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder) {

        viewHolder.bindImageSlide(slideritems[position])

        viewHolder.itemView.setOnClickListener {
            Toast.makeText(context,"hiiiiiiii",Toast.LENGTH_SHORT).show()
        }

    }

}
