/*
 * Stores user settings as ints in the private "user_preferences" SharedPreferences file. These are
 * the favourite screen position, favourite radar ID, animation frame and speed, timezone,
 * projection and resolution. The favourite screen is a position in the five-entry list from
 * getListActivities, which links each label to an activity class name. getRadarList reads radar
 * definitions from Firebase Remote Config as JSON and turns them into Radar objects.
 */
package br.inpe.dsa.app.mapsat.presenter.configurations;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.model.radar.BrasilRadar;
import br.inpe.dsa.app.mapsat.model.radar.Radar;
import br.inpe.dsa.app.mapsat.view.activity.fog.FogActivity;
import br.inpe.dsa.app.mapsat.view.activity.iuv.IuvMainActivity;
import br.inpe.dsa.app.mapsat.view.activity.oceanography.SatelliteOceanographyActivity;
import br.inpe.dsa.app.mapsat.view.activity.radar.RadarActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationPresenter {

    /**
     * Preference keys. TIMEZONE, PROJECTION and RESOLUTION store int codes whose meaning is set by
     * the callers.
     */
    private static final String ACTIVITY_FAVORITE = "ACTIVITY_FAVORITE";
    private static final String RADAR_FAVORITE = "RADAR_FAVORITE";
    private static final String ANIMATION_SPEED = "ANIMATION_SPEED";
    private static final String ANIMATION_FRAME = "ANIMATION_FRAME";
    private static final String TIMEZONE = "TIMEZONE";
    private static final String PROJECTION = "PROJECTION";
    private static final String RESOLUTION = "RESOLUTION";

    SharedPreferences sharedPreferences;

    /**
     * The same file name is used on every construction, so all instances read and write one shared
     * store.
     */
    public ConfigurationPresenter(Context context) {
        sharedPreferences = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key, so each getter then returns its default, such as favourite position 2 and
     * speed 800. apply() writes in the background.
     */
    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    /**
     * The position is stored without checks. It must lie in 0..4 to match getListActivities.
     */
    public void setActivityFavorite(int position) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ACTIVITY_FAVORITE, position);
        editor.apply();
    }

    public Integer getActivityFavoritePosition() {
        // Default 2 selects the third entry, "Satélite - GOES-16".
        return sharedPreferences.getInt(ACTIVITY_FAVORITE, 2);
    }

    public String getActivityFavoriteName() {
        // Looks up the stored position in a new list. Positions outside 0..4 make ArrayList.get
        // throw IndexOutOfBoundsException before the fallback is reached, because the list holds
        // no null entries.
        return getListActivities().get(getActivityFavoritePosition()) != null ? getListActivities().get(getActivityFavoritePosition()).first : "Satélite - GOES-16";
    }

    public String getFavoriteActivityPackage() {
        // Class.toString() gives "class " plus the full name. Removing that prefix leaves the full
        // class name, for example "br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity".
        String packageName = Goes16Activity.class.toString().replace("class ", "");
        if (getListActivities().get(getActivityFavoritePosition()) != null) {
            packageName = getListActivities().get(getActivityFavoritePosition()).second;
            System.out.println("PACKAGE_NAME: " + packageName);
        }
        return packageName;
    }

    public void setFavoriteRadar(Integer radarId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RADAR_FAVORITE, radarId);
        editor.apply();
    }

    public Integer getFavoriteRadarId() {
        // When no favourite radar has been saved, this falls back to ID_SAO_ROQUE (4960).
        return sharedPreferences.getInt(RADAR_FAVORITE, BrasilRadar.ID_SAO_ROQUE);
    }

    public Integer getAnimationFrame() {
        // The default frame count is 10.
        return sharedPreferences.getInt(ANIMATION_FRAME, 10);
    }

    public void setAnimationFrame(Integer frame) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ANIMATION_FRAME, frame);
        editor.apply();
    }

    public Integer getAnimationSpeed() {
        // The default speed is 800. The unit is up to the code that uses it.
        return sharedPreferences.getInt(ANIMATION_SPEED, 800);
    }

    public void setAnimationSpeed(Integer speed) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(ANIMATION_SPEED, speed);
        editor.apply();
    }

    public Integer getProjection() {
        // Projection, resolution and timezone all default to the code 0.
        return sharedPreferences.getInt(PROJECTION, 0);
    }

    public void setProjection(Integer projection) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PROJECTION, projection);
        editor.apply();
    }

    public Integer getResolution() {
        return sharedPreferences.getInt(RESOLUTION, 0);
    }

    public void setResolution(Integer resolution) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(RESOLUTION, resolution);
        editor.apply();
    }

    public Integer getTimezone() {
        return sharedPreferences.getInt(TIMEZONE, 0);
    }

    public void setTimezone(Integer timezone) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(TIMEZONE, timezone);
        editor.apply();
    }

    /**
     * Builds a new list on every call. The order of entries defines the positions stored by
     * setActivityFavorite, so reordering or inserting entries shifts every saved favourite.
     */
    public List<Pair<String, String>> getListActivities() {
        List<Pair<String, String>> activities = new ArrayList<>();

        activities.add(new Pair<>("Oceano - TSM", SatelliteOceanographyActivity.class.toString().replace("class ", "")));
        activities.add(new Pair<>("Radiação - IUV", IuvMainActivity.class.toString().replace("class ", "")));
        activities.add(new Pair<>("Satélite - GOES-16", Goes16Activity.class.toString().replace("class ", "")));
        activities.add(new Pair<>("Tempo - Nevoeiro/Stratus Noturno", FogActivity.class.toString().replace("class ", "")));
        activities.add(new Pair<>("Tempo - Radar", RadarActivity.class.toString().replace("class ", "")));

        return activities;
    }

    /**
     * Nothing is fetched here, so getString returns the currently active remote value, or the
     * default from R.xml.remote_config_defaults.
     */
    public List<Radar> getRadarList() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        String json = mFirebaseRemoteConfig.getString("JSON_RADAR");
        // The TypeToken keeps the generic List<Radar> type so Gson builds Radar objects and not
        // maps.
        List<Radar> list = new Gson().fromJson(json, new TypeToken<List<Radar>>() {
        }.getType());
        // Drops the first parsed entry. The JSON must hold at least one entry, or remove(0) throws
        // IndexOutOfBoundsException.
        list.remove(0);

        return list;
    }
}
