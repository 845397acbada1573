/*
 * Builds the fixed catalogue of weather radars offered to widgets and looks one up by id. Each
 * entry pairs an id constant, a state-and-city label, a drawable and a map position. findRadar
 * works over a freshly built catalogue rather than a cached one. Entries are ordered by state
 * abbreviation, then city.
 */
package br.inpe.dsa.app.mapsat.extras;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.model.radar.BrasilRadar;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapterRadar;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RadarList {

    /**
     * Returns a new mutable list of 15 entries on every call, so changing it does not affect later
     * calls.
     */
    public static List<WidgetAdapterRadar> getAllRadars() {
        ArrayList<WidgetAdapterRadar> widgetRadarList = new ArrayList<>();

        // Labels are a two-letter state prefix and a city name. Coordinates are decimal degrees,
        // negative for southern latitudes and western longitudes.
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_MACEIO, "AL - Maceió", R.drawable.radar_maceio, new LatLng(-9.551389,-35.770833)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_SALVADOR, "BA - Salvador", R.drawable.radar_salvador, new LatLng(-12.9025,-38.326667)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_GAMA, "DF - Gama", R.drawable.radar_gama, new LatLng(-15.9648935,-48.021985)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_SAO_FRANCISCO, "MG - São Francisco", R.drawable.radar_saofrancisco, new LatLng(-16.017361,-44.69525)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_TRES_MARIAS, "MG - Três Marias", R.drawable.radar_tresmarias, new LatLng(-18.207222,-45.460556)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_JARAGUARI, "MS - Jaraguari", R.drawable.radar_jaraguari, new LatLng(-20.27855,-54.47396)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_PETROLINA, "PE - Petrolina", R.drawable.radar_petrolina, new LatLng(-9.367,-40.573)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_PICO_DO_COUTO, "RJ - Pico do Couto", R.drawable.radar_picodocouto, new LatLng(-22.4466503,-43.2971821)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_NATAL, "RN - Natal", R.drawable.radar_natal, new LatLng(-5.90448,-35.25401)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_CANGUCU, "RS - Canguçu", R.drawable.radar_cangucu, new LatLng(-31.3821522,-52.7126416)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_SANTIAGO, "RS - Santiago", R.drawable.radar_santiago, new LatLng(-29.2045064,-54.9406844)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_MORRO_DA_IGREJA, "SC - Morro da Igreja", R.drawable.radar_morrodaigreja, new LatLng(-28.1078451,-49.4719928)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_BAURU, "SP - Bauru", R.drawable.radar_bauru, new LatLng(-22.3408534,-49.0266801)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_PRESIDENTE_PRUDENTE, "SP - Presidente Prudente", R.drawable.radar_presidenteprudente, new LatLng(-22.1581054,-51.372757)));
        widgetRadarList.add(new WidgetAdapterRadar(BrasilRadar.ID_SAO_ROQUE, "SP - São Roque", R.drawable.radar_saoroque, new LatLng(-23.598889,-47.097778)));

        return widgetRadarList;
    }

    /**
     * Returns null when no entry has the id. The loop keeps going after a match, so if ids
     * repeated, the last matching entry would be returned. Each call rebuilds the whole list.
     */
    public static WidgetAdapterRadar findRadar(int id) {
        WidgetAdapterRadar rad = null;
        for (WidgetAdapterRadar wa : getAllRadars()) {
            if (wa.getId() == id) {
                rad = wa;
            }
        }
        return rad;
    }
}
