package br.inpe.dsa.app.mapsat.view.activity.about;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.inpe.dsa.app.mapsat.R;

/**
 * What the app is and who makes its data.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar((Toolbar) findViewById(R.id.top_toolbar));
        getSupportActionBar().setTitle(R.string.title_about);
        ((TextView) findViewById(R.id.txtText)).setText(R.string.about_text);
    }
}
