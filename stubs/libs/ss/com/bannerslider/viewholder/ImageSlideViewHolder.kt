// Stand-in for the Banner-Slider library (com.ss.bannerslider:bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider.viewholder

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** One slide: an ImageView that loads its image from a URL. */
class ImageSlideViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

    fun bindImageSlide(imageUrl: String) {
        // Loads with Glide directly rather than through the image loading service the library
        // takes in Slider.init.
        Glide.with(imageView).load(imageUrl).into(imageView)
    }
}
