package br.inpe.dsa.app.mapsat.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.tabs.SlidingTabLayout;

/**
 * A screen with its name in a toolbar, a strip of tabs and the pages the subclass gives.
 */
public abstract class TabsActivity extends AppCompatActivity {
    protected final int title;

    protected TabsActivity(int title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satellite);
        setSupportActionBar((Toolbar) findViewById(R.id.top_toolbar));
        getSupportActionBar().setTitle(title);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(createAdapter());
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(pager);
    }

    protected abstract PagerAdapter createAdapter();
}
