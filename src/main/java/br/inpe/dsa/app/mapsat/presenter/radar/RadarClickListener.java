/*
 * Receives the radar tapped in the radar picker's list.
 */
package br.inpe.dsa.app.mapsat.presenter.radar;

import br.inpe.dsa.app.mapsat.model.radar.Radar;

public interface RadarClickListener {

    void onClick(Radar radar);

}
