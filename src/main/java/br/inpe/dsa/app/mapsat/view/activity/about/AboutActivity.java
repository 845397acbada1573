/*
 * Shows the about text in the shared text layout under the about title.
 */
package br.inpe.dsa.app.mapsat.view.activity.about;

import android.os.Bundle;
import android.widget.TextView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.view.activity.ToolbarActivity;

/**
 * What the app is and who makes its data.
 */
public class AboutActivity extends ToolbarActivity {

    /**
     * The system creates activities through a no-argument constructor; layout and title go to
     * ToolbarActivity.
     */
    public AboutActivity() {
        super(R.layout.activity_text, R.string.title_about);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txtText)).setText(R.string.about_text);
    }
}
