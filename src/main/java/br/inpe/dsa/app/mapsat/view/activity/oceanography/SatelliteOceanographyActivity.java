package br.inpe.dsa.app.mapsat.view.activity.oceanography;

import androidx.viewpager.widget.PagerAdapter;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.tabsAdapter.TabsAdapterOcean;
import br.inpe.dsa.app.mapsat.view.activity.TabsActivity;

/**
 * The ocean screen: the TSM and VSM tabs, whose fragments add their actions to the toolbar.
 */
public class SatelliteOceanographyActivity extends TabsActivity {

    public SatelliteOceanographyActivity() {
        super(R.string.title_ocean);
    }

    @Override
    protected PagerAdapter createAdapter() {
        return new TabsAdapterOcean(getSupportFragmentManager(), this);
    }
}
