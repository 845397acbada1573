/*
 * Satellite screen listing the JSON_GOES16 pages under the title_goes16 title.
 */
package br.inpe.dsa.app.mapsat.view.activity.satellite;

import br.inpe.dsa.app.mapsat.R;

public class Goes16Activity extends SatelliteActivity {

    public Goes16Activity() {
        super("JSON_GOES16", R.string.title_goes16);
    }
}
