// Stand-in for the Android-Image-Slider library (com.github.smarteist:autoimageslider), which no registry here serves: only the members this app calls.
package com.smarteist.autoimageslider

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager

/** Pages a [SliderViewAdapter] in a ViewPager and, once started, moves on every [scrollTimeInSec] seconds. */
class SliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** 0 = towards the first page, 1 = towards the last, 2 = back and forth. */
    var autoCycleDirection = 1
    var scrollTimeInSec = 2
    var isAutoCycle = false

    /**
     * Only the pager is added, so no page indicator is drawn, unlike the library's SliderView.
     */
    private val pager = ViewPager(context)
    private val cycleHandler = Handler(Looper.getMainLooper())
    private var started = false
    private var forward = true
    private val cycle = object : Runnable {
        override fun run() {
            if (!isAutoCycle) return
            val count = pager.adapter?.count ?: 0
            if (count > 1) {
                val current = pager.currentItem
                if (autoCycleDirection == 2) {
                    if (current == count - 1) forward = false else if (current == 0) forward = true
                    pager.currentItem = if (forward) current + 1 else current - 1
                } else if (autoCycleDirection == 0) {
                    pager.currentItem = if (current == 0) count - 1 else current - 1
                } else {
                    pager.currentItem = (current + 1) % count
                }
            }
            cycleHandler.postDelayed(this, scrollTimeInSec * 1000L)
        }
    }

    init {
        pager.id = View.generateViewId()
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setSliderTransformAnimation(animation: SliderAnimations) {
        pager.setPageTransformer(false, animation.transformer)
    }

    fun setSliderAdapter(adapter: SliderViewAdapter<*>) {
        pager.adapter = adapter
    }

    fun startAutoCycle() {
        started = true
        cycleHandler.removeCallbacks(cycle)
        cycleHandler.postDelayed(cycle, scrollTimeInSec * 1000L)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (started) startAutoCycle()
    }

    override fun onDetachedFromWindow() {
        cycleHandler.removeCallbacks(cycle)
        super.onDetachedFromWindow()
    }
}
