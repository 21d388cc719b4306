package com.calrorix.android.view.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Locale;

/**
 * Provides the logic necessary to support right-to-left layouts. Use this class
 * in place of FragmentStatePagerAdapter to support RTL and only getItemInternal instead of getItem.
 */
public abstract class RtlFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public RtlFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Final so the mirroring can't be bypassed. Subclasses receive logical positions in
     * getItemInternal.
     */
    @Override
    public final Fragment getItem(int position) {
        int translatedPosition =
                RtlPagerAdapterUtil.getTranslatedPosition(position, getCount(), Locale.getDefault());

        return getItemInternal(translatedPosition);
    }

    protected abstract Fragment getItemInternal(int position);

    /**
     * In right-to-left locales this is the last index, for example 2 when count is 3. Otherwise it
     * is 0.
     */
    public int getFirstItemPosition() {
        return RtlPagerAdapterUtil.getTranslatedPosition(0, getCount(), Locale.getDefault());
    }
}
