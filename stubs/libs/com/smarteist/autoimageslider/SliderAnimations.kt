// Stand-in for the Android-Image-Slider library (com.github.smarteist:autoimageslider), which no registry here serves: only the members this app calls.
package com.smarteist.autoimageslider

import androidx.viewpager.widget.ViewPager

/** Page transitions for [SliderView.setSliderTransformAnimation]. */
enum class SliderAnimations(val transformer: ViewPager.PageTransformer) {
    /** Pages turn about their shared edge like the faces of a cube. */
    CUBEINROTATIONTRANSFORMATION(ViewPager.PageTransformer { page, position ->
        page.pivotX = if (position < 0) page.width.toFloat() else 0f
        page.pivotY = page.height / 2f
        page.rotationY = 90f * position.coerceIn(-1f, 1f)
    })
}
