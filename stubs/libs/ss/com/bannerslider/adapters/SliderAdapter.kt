// Stand-in for the Banner-Slider library (com.ss.bannerslider:bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider.adapters

import ss.com.bannerslider.viewholder.ImageSlideViewHolder

/** Supplies the number of slides and binds each one. */
abstract class SliderAdapter {

    abstract fun getItemCount(): Int

    abstract fun onBindImageSlide(position: Int, viewHolder: ImageSlideViewHolder)
}
