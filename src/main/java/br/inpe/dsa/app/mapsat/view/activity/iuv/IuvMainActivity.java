/*
 * Satellite screen with the title_iuv title and its pages from the JSON_IUV list.
 */
package br.inpe.dsa.app.mapsat.view.activity.iuv;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.view.activity.satellite.SatelliteActivity;

public class IuvMainActivity extends SatelliteActivity {

    public IuvMainActivity() {
        super("JSON_IUV", R.string.title_iuv);
    }
}
