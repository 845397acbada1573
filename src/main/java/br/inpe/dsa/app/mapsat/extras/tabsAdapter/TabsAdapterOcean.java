/*
 * Supplies the two ocean pages shown in tabs: SST at position 0 and SSW at position 1, each with a
 * "position" argument. Both tab titles are read from string resources when the adapter is built,
 * and the length of that title array is what sets the page count.
 */
package br.inpe.dsa.app.mapsat.extras.tabsAdapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.view.fragment.SST;
import br.inpe.dsa.app.mapsat.view.fragment.SSW;

/**
 * Adapter para as tabas do ocean
 */

public class TabsAdapterOcean extends FragmentPagerAdapter {
    /**
     * Used only by the constructor to read the title strings.
     */
    private Context mContext;

    private String[] title = null;

    public TabsAdapterOcean(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
        // The order here must match getItem, so that title[0] labels the SST page and title[1]
        // labels the SSW page.
        title = new String[]{mContext.getResources().getString(R.string.tsm), mContext.getResources().getString(R.string.vsm)};
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 or 1 leave this null, and the method then returns null.
        Fragment fragment = null;

        if (position == 0)
            fragment = new SST();

        if (position == 1)
            fragment = new SSW();

        // The argument bundle is built for every position but is attached only when a fragment
        // exists.
        Bundle args = new Bundle();
        args.putInt("position", position);
        if (fragment != null)
            fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return title[position];
    }

}
