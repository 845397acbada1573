/*
 * Shows the terms text in the shared text layout and opens the privacy policy URL in another app
 * when the button is tapped.
 */
package br.inpe.dsa.app.mapsat.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.Common;

/**
 * The terms of use, and a button that opens the privacy policy.
 */
public class UseTermActivity extends ToolbarActivity {

    public UseTermActivity() {
        super(R.layout.activity_text, R.string.title_terms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtText)).setText(R.string.terms_text);

        View btnPolicy = findViewById(R.id.btnPolicy);
        // The layout is shared with AboutActivity, which does not touch this button; only this
        // screen makes it visible.
        btnPolicy.setVisibility(View.VISIBLE);
        btnPolicy.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Common.URL_POLICY_PRIVACY))));
    }
}
