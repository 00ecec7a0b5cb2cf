// Stand-in for the Android-Image-Slider library (com.github.smarteist:autoimageslider), which no registry here serves: only the members this app calls.
package com.smarteist.autoimageslider

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** A PagerAdapter that builds each page from a view holder; subclasses also implement getCount(). */
abstract class SliderViewAdapter<VH : SliderViewAdapter.ViewHolder> : PagerAdapter() {

    open class ViewHolder(val itemView: View)

    abstract fun onCreateViewHolder(parent: ViewGroup?): VH

    abstract fun onBindViewHolder(holder: VH, position: Int)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = onCreateViewHolder(container)
        onBindViewHolder(holder, position)
        container.addView(holder.itemView)
        return holder.itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    // Pages are rebuilt on notifyDataSetChanged, so they show the new data.
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
