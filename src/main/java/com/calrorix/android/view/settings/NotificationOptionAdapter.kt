/*
 * Renders each notification option row and turns a tap on it into a position callback. The
 * superclass fills R.id.primary from the primary texts. getView then shows the secondary text when
 * present, checks the matching radio button and wires the row root to customDialogClickListener.
 */
package com.calrorix.android.view.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.calrorix.android.R

class NotificationOptionAdapter(val myContext: Context, val checked: Int, val list: List<NotificationSettingDisplay>, val inflater: LayoutInflater, val customDialogClickListener: (Int) -> Unit)
    : ArrayAdapter<CharSequence>(myContext, R.layout.single_choice_item_with_description, R.id.primary, list.map { it.primary }) {


    // The tick comes only from checked, so a tap does not move it; the callback's owner decides
    // what follows.
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val v = super.getView(position, convertView, parent)
        list[position].secondary?.let {
            v.findViewById<TextView>(R.id.secondary)?.let {
                it.text = list[position].secondary
                it.visibility = View.VISIBLE
            }
        }
        v.findViewById<RadioButton>(R.id.radioButton)?.let {
            it.isChecked = position == checked
        }
        v.findViewById<View>(R.id.root)?.let {
            it.setOnClickListener {
                customDialogClickListener(position)
            }
        }
        return v
    }
}
