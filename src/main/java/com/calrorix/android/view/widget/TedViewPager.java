/*
 * Wraps ViewPager so that two framework calls fail softly, logging one specific exception type
 * instead of letting it propagate.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.os.Parcelable;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calrorix.android.core.utility.Logging;

public class TedViewPager extends ViewPager {

	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = TedViewPager.class.getSimpleName();

	public TedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TedViewPager(Context context) {		
		super(context);
		
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		try {
			b = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException iae) {
			// On failure the event is logged and reported as not intercepted, so it goes on to the
			// children.
			LOG.e(TAG, "onInterceptTouchEvent error", iae);
		}
		return b;
	}
	
	@Override
	public Parcelable onSaveInstanceState() {

		Parcelable p = null;
		try {
			p = super.onSaveInstanceState();
		} catch (IllegalStateException e) {
			// Returns null state when the superclass throws, so nothing is saved for the pager.
			LOG.e(TAG, "onSaveInstanceState error", e);
		}
		return p;
	}

}
