/*
 * Base for screens given a layout and a title string resource: onCreate sets the layout, makes its
 * top_toolbar the action bar and shows the title.
 */
package br.inpe.dsa.app.mapsat.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import br.inpe.dsa.app.mapsat.R;

/**
 * A screen whose layout has its toolbar top_toolbar, which shows the screen's name.
 */
public abstract class ToolbarActivity extends AppCompatActivity {
    private final int layout;
    protected final int title;

    protected ToolbarActivity(int layout, int title) {
        this.layout = layout;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        // Needs the layout set first, since the toolbar is found in it.
        setSupportActionBar(findViewById(R.id.top_toolbar));
        getSupportActionBar().setTitle(title);
    }
}
