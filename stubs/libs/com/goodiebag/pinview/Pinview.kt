// Stand-in for the Pinview library (com.goodiebag:pinview), which no registry here serves: only the members this app calls.
package com.goodiebag.pinview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout

/** A fixed-length numeric PIN field; the listener is called each time the PIN becomes full. */
class Pinview @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface PinViewEventListener {
        fun onDataEntered(pinview: Pinview, fromUser: Boolean)
    }

    /**
     * The length is always 4 here, because this stub never reads the library's pinLength attribute
     * or setter, so a layout's app:pinLength is ignored.
     */
    private val pinLength = 4
    /**
     * This stub uses a single EditText, unlike the library, which lays out one box per digit.
     */
    private val editText = EditText(context)
    private var listener: PinViewEventListener? = null
    private var fromUser = true

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(pinLength))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length == pinLength) listener?.onDataEntered(this@Pinview, fromUser)
            }
        })
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // The PIN is the screen's input, so it takes focus (callers hide the keyboard via currentFocus).
        editText.requestFocus()
    }

    /** The digits entered so far; setting it fills the field and, when full, calls the listener with fromUser = false. */
    var value: String
        get() = editText.text.toString()
        set(v) {
            fromUser = false
            try { editText.setText(v) } finally { fromUser = true }
        }

    fun setTextColor(color: Int) = editText.setTextColor(color)

    fun setPinViewEventListener(listener: PinViewEventListener) {
        this.listener = listener
    }
}
