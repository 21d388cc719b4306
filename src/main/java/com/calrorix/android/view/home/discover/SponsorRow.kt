/*
 * A Model that carries an SvgCache, a Tracker and a no-argument click callback.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.analytics.Tracker
import com.calrorix.android.model.Model
import com.calrorix.android.view.svg.SvgCache

data class SponsorRow(
    val svgCache: SvgCache, val tracker: Tracker,
    val onClickListener: () -> Unit
) : Model
