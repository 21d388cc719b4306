/*
 * Inflates a layout with this group's context and as its parent, so layout params apply, while
 * leaving the view unattached.
 */
@file:JvmName("ViewRendererKt")

package com.calrorix.android.view.widget.betterrecycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(resource: Int): View = LayoutInflater.from(this.context).inflate(resource, this, false)
