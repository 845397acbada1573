package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's UiSettings: the stand-in map has no controls, so nothing is
 * kept.
 */
public class UiSettings {

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }
}
