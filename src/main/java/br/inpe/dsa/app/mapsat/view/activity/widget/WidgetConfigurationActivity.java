/*
 * Gives the widget configuration screen a two-page pager: position 0 builds a WidgetSatellite
 * fragment and every other position a WidgetRadar fragment, each titled from its tab string. The
 * screen title goes to the TabsActivity constructor, and createAdapter is the override that
 * supplies the pager's content.
 */
package br.inpe.dsa.app.mapsat.view.activity.widget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.view.activity.TabsActivity;
import br.inpe.dsa.app.mapsat.view.fragment.widget.WidgetRadar;
import br.inpe.dsa.app.mapsat.view.fragment.widget.WidgetSatellite;

/**
 * Configures a home-screen widget: a satellite product in one tab, a radar in the other.
 */
public class WidgetConfigurationActivity extends TabsActivity {

    public WidgetConfigurationActivity() {
        super(R.string.title_widget);
    }

    @Override
    protected PagerAdapter createAdapter() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible tab's fragment reach the
        // resumed state, while the other tab stays started.
        return new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // getCount keeps positions to 0 and 1, so the else branch only ever builds the
                // radar page.
                return position == 0 ? new WidgetSatellite() : new WidgetRadar();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_satellite : R.string.tab_radar);
            }
        };
    }
}
