/*
 * Supplies pages for a ViewPager from a ready-made list of fragments, taking each tab title from
 * the value of the InfoPair at the same index. The page count follows the fragment list, so the
 * title list must be at least as long for every page to have a title.
 */
package com.sytarex.xnsc.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.sytarex.xnsc.entity.InfoPair;

import java.util.List;

public class ShiciViewPageAdapter extends FragmentStatePagerAdapter {

    List<Fragment> listfragment;

    List<InfoPair> listtitle;

    public ShiciViewPageAdapter(FragmentManager fm,
                                List<Fragment> listfragments, List<InfoPair> listtitle) {
        super(fm);
        this.listfragment = listfragments;
        this.listtitle = listtitle;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list is indexed in parallel with the fragment list.
        return listtitle.get(position).getValue();
    }

    @Override
    public Fragment getItem(int position) {
        return listfragment.get(position);
    }

    @Override
    public int getCount() {
        return listfragment.size();
    }


}
