/*
 * ViewHolder that carries a getter for a parent value of type P.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.view.View

class ChildViewHolder<P>(itemView: View, val parentModelGetter: () -> P) : ViewHolder(itemView)
