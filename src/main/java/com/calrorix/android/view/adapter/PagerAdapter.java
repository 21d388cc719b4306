/*
 * Supplies fragments to a ViewPager from fragment class names and argument bundles registered
 * through add, with pages in the order they were added. getItem builds a new fragment each time it
 * is called. getFragment first looks for a fragment already attached under the tag the pager would
 * use, and creates and attaches one only when none is found.
 */
package com.calrorix.android.view.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PagerAdapter extends FragmentPagerAdapter {

    private List<Holder> holderList = new ArrayList<Holder>();
    private FragmentActivity fragmentActivity;

    public PagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        this.fragmentActivity = fragmentActivity;
    }

    public void add(Class<? extends Fragment> cls, Bundle bundle) {
        Holder holder = new Holder();
        holder.className = cls.getName();
        holder.params = bundle;

        // Appending at the current size keeps pages in call order, and notifyDataSetChanged makes
        // the pager pick up the new count.
        int position = holderList.size();
        holderList.add(position, holder);
        notifyDataSetChanged();
    }

    /**
     * The first flush lets a fragment the pager has just queued be found by its tag. The second
     * flush attaches a newly added fragment before it is returned.
     */
    public Fragment getFragment(ViewPager pager, int position) {
        FragmentManager fm = fragmentActivity.getSupportFragmentManager();
        fm.executePendingTransactions();

        long itemId = getItemId(position);
        // Since getItemId is not overridden it equals the position, so pager id 5 and position 2
        // give the tag "android:switcher:5:2".
        String name = makeFragmentName(pager.getId(), itemId);
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment == null) {
            fragment = getItem(position);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(pager.getId(), fragment, name);
            // Allows the commit even after the activity has saved its state, though such a
            // fragment can then be missing after a restore.
            ft.commitAllowingStateLoss();

            fm.executePendingTransactions();
        }

        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions beyond the pages added so far throw IndexOutOfBoundsException.
        Holder holder = holderList.get(position);
        Fragment fragment = Fragment.instantiate(fragmentActivity, holder.className, holder.params);

        return fragment;
    }

    @Override
    public int getCount() {
        return holderList.size();
    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    private static class Holder {
        String className;
        Bundle  params;
    }

}
