package br.inpe.dsa.app.mapsat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.Common;

/**
 * The terms of use, and a button that opens the privacy policy.
 */
public class UseTermActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        setSupportActionBar((Toolbar) findViewById(R.id.top_toolbar));
        getSupportActionBar().setTitle(R.string.title_terms);
        ((TextView) findViewById(R.id.txtText)).setText(R.string.terms_text);

        View btnPolicy = findViewById(R.id.btnPolicy);
        btnPolicy.setVisibility(View.VISIBLE);
        btnPolicy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.URL_POLICY_PRIVACY))));
    }
}
