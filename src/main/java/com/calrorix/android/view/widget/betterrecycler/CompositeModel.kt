/*
 * Model that carries a list of child models as items.
 */
package com.calrorix.android.view.widget.betterrecycler

import com.calrorix.android.model.Model

interface CompositeModel: Model {
    val items: List<Model>
}
