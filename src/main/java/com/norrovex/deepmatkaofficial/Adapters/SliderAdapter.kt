/*
 * Supplies the slider view with one page per SliderData item. Each page inflates slider_item, and
 * Glide loads that item's slider_image into the page's ImageView. The page count is the list size,
 * so an empty list gives no pages.
 */
package com.norrovex.deepmatkaofficial.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.norrovex.deepmatkaofficial.Models.SliderData
import com.norrovex.deepmatkaofficial.R
import com.smarteist.autoimageslider.SliderViewAdapter

import java.util.ArrayList

class SliderAdapter(var context: Context,var sliderlist: ArrayList<SliderData>) : SliderViewAdapter<SliderAdapter.SliderViewHolder>() {

    /**
     * Looks up slider_image once per holder, so binding does not search the view again.
     */
    class SliderViewHolder(view: View) : com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder(view) {
        var sliderimage: ImageView? = view.findViewById(R.id.slider_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup?): SliderViewHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.slider_item, parent, false)

        return SliderViewHolder(view)
    }

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {

        val slider:SliderData = sliderlist[position]

        // Glide is given the adapter's context, not the parent view's.
        Glide.with(context)
            .load(slider.slider_image)
            .into(holder.sliderimage!!)

    }

    override fun getCount(): Int {
        return sliderlist.size
    }

}
