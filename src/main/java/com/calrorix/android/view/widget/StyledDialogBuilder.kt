package com.calrorix.android.view.widget

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.calrorix.android.R

/**
 * [AlertDialog] builder that sets the app font on the dialog title when the dialog is shown.
 */
class StyledDialogBuilder(context: Context) : AlertDialog.Builder(context, R.style.AppCompatDialog) {

    override fun show(): AlertDialog {
        // The title view is created only by show(), so the font lookup must come after it.
        val dialog = super.show()

        // Skipped when the layout has no title view.
        dialog.findViewById<TextView?>(R.id.alertTitle)?.let {
            it.typeface = ResourcesCompat.getFont(context, R.font.helvetica_neue_md)
        }

        return dialog
    }
}
