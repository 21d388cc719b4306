package com.calrorix.android.view.widget;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;

import java.util.Locale;

/**
 * Provides the logic necessary to support right-to-left layouts. Use this class
 * in place of PagerAdapter to support RTL and only instantiateItemInternal instead of instantiateItem.
 */
public abstract class RtlPagerAdapter extends PagerAdapter {

    /**
     * Final so subclasses always see the logical position in instantiateItemInternal.
     */
    @Override
    public final Object instantiateItem(View collection, int position) {
        int translatedPosition =
                RtlPagerAdapterUtil.getTranslatedPosition(position, getCount(), Locale.getDefault());
        return instantiateItemInternal(collection, translatedPosition);
    }

    protected abstract Object instantiateItemInternal(View collection, int position);

    /**
     * For a right-to-left locale with count 4, returns 3. Otherwise 0.
     */
    public int getFirstItemPosition() {
        return RtlPagerAdapterUtil.getTranslatedPosition(0, getCount(), Locale.getDefault());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int translatedPosition =
                RtlPagerAdapterUtil.getTranslatedPosition(position, getCount(), Locale.getDefault());
        return getPageTitleInternal(translatedPosition);
    }

    private CharSequence getPageTitleInternal(int translatedPosition) {
        return null;
    }
}
