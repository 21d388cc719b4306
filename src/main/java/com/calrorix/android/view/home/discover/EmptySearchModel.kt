/*
 * Discover list model that carries only an image id.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model

data class EmptySearchModel(val imageId: Int) : Model
