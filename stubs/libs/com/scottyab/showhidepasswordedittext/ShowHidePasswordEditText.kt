// Stand-in for the ShowHidePasswordEditText library (com.github.scottyab), which no registry here serves: only the members this app calls.
package com.scottyab.showhidepasswordedittext

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

/**
 * An EditText that takes a hidden password. It extends the platform EditText, whose getText() the callers
 * use as non-null (AppCompatEditText marks it @Nullable, which breaks `edtpassword.text.isEmpty()`).
 */
class ShowHidePasswordEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs) {

    init {
        // This stub draws no show/hide toggle icon, unlike the library, so the password always
        // stays hidden.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
}
