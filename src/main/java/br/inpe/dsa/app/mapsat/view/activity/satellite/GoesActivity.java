/*
 * Satellite screen with JSON_GOES pages and the title_goes title.
 */
package br.inpe.dsa.app.mapsat.view.activity.satellite;

import br.inpe.dsa.app.mapsat.R;

public class GoesActivity extends SatelliteActivity {

    public GoesActivity() {
        super("JSON_GOES", R.string.title_goes);
    }
}
