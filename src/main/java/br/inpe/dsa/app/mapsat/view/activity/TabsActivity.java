package br.inpe.dsa.app.mapsat.view.activity;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.tabs.SlidingTabLayout;

/**
 * A screen with its name in the toolbar, a strip of tabs and the pages the subclass gives.
 */
public abstract class TabsActivity extends ToolbarActivity {

    protected TabsActivity(int title) {
        super(R.layout.activity_satellite, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(createAdapter());
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(pager);
    }

    protected abstract PagerAdapter createAdapter();
}
