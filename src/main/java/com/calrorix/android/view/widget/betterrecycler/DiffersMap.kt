package com.calrorix.android.view.widget.betterrecycler

/**
 * The differs a binder receives, keyed by the model class each one compares.
 */
typealias DiffersMap = Map<Class<*>, TypedDiffer<*>>
