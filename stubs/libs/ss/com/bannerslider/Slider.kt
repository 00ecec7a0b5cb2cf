// Stand-in for the Banner-Slider library (com.ss.bannerslider:bannerslider), which no registry here serves: only the members this app calls.
package ss.com.bannerslider

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The app only declares a field of this type. */
class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
