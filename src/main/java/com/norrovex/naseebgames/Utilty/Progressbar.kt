/*
 * Builds the loading dialog that screens reuse around requests. It has a fixed wait message and
 * cannot be cancelled by the user.
 */
package com.norrovex.naseebgames.Utilty

import android.app.ProgressDialog
import android.content.Context

object Progressbar {
    /** Returns the screen's progress dialog, already shown. */
    fun progressDialog(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setMessage("Please wait...")
        dialog.setCancelable(false)
        dialog.show()
        return dialog
    }
}
