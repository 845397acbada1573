/*
 * Satellite screen with the title_fog title and its pages from the JSON_FOG list.
 */
package br.inpe.dsa.app.mapsat.view.activity.fog;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.view.activity.satellite.SatelliteActivity;

public class FogActivity extends SatelliteActivity {

    public FogActivity() {
        super("JSON_FOG", R.string.title_fog);
    }
}
