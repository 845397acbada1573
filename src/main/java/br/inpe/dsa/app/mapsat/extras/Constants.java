/*
 * Holds the shared preferences file name and the key prefixes used to store satellite and radar
 * widget settings.
 */
package br.inpe.dsa.app.mapsat.extras;

public abstract class Constants {
    public final static String PREFS_NAME = "br.inpe.dsa.app.mapsat.WidgetMapSAT";
    public final static String PREF_PREFIX_KEY_SATELITE = "appwidget_";
    public final static String PREF_PREFIX_KEY_RADAR = "appwidget_Radar";
}
