/*
 * Model carrying only an integer id, so equality and hashing depend on that id alone.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

data class LargeImageModel(  val id: Int) : Model
