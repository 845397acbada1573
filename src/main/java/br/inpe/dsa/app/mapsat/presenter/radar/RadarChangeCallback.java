/*
 * Tells a listener which radar was just picked from the radar picker.
 */
package br.inpe.dsa.app.mapsat.presenter.radar;

import br.inpe.dsa.app.mapsat.model.radar.Radar;

public interface RadarChangeCallback {

    void onRadarChange(Radar radar);

}
