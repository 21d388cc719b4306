/*
 * Bundles an SVG cache, analytics tracker and click callback into one Model value.
 */
package com.calrorix.android.view.home.discover

import com.calrorix.android.analytics.Tracker
import com.calrorix.android.model.Model
import com.calrorix.android.view.svg.SvgCache

data class BrightlineRow(val svgCache: SvgCache, val tracker: Tracker, val onClickListener: () -> Unit) : Model
