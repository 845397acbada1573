/*
 * Builds a settings screen of seven spinners, all wired by setChoices: each shows its choices,
 * preselects the stored value and, on selection, writes the choice through ConfigurationPresenter.
 * All but the favourite-screen spinner also write the value with saveOld into the
 * SharedPreferences files and keys the older screens read, so both stores change together.
 */
package br.inpe.dsa.app.mapsat.view.activity.configurations;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.model.radar.Radar;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.view.activity.ToolbarActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The settings: each one shows its current value and saves a new choice through
 * ConfigurationPresenter, and under the older screens' keys.
 */
public class ConfigurationActivityOld extends ToolbarActivity {

    /**
     * Hands over both the index and the shown text, so a handler can store the position (timezone,
     * projection, resolution) or parse the label (frames, speed).
     */
    private interface OnChoice {
        void onChoice(int position, String value);
    }

    public ConfigurationActivityOld() {
        super(R.layout.activity_configuration, R.string.title_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ConfigurationPresenter configurationPresenter = new ConfigurationPresenter(this);

        List<String> activities = new ArrayList<>();
        for (Pair<String, String> activity : configurationPresenter.getListActivities()) {
            // Only the first element of each pair, the label, is shown.
            activities.add(activity.first);
        }
        setChoices(R.id.spnFavoriteActivity, activities, configurationPresenter.getActivityFavoritePosition(),
                (position, value) -> configurationPresenter.setActivityFavorite(position));

        final List<Radar> radarList = configurationPresenter.getRadarList();
        List<String> radars = new ArrayList<>();
        Integer favoriteRadarId = configurationPresenter.getFavoriteRadarId();
        // Stays −1 when no radar matches; setChoices then leaves the spinner on its first entry.
        int favoriteRadar = -1;
        for (Radar radar : radarList) {
            // Only the first match counts, and radars.size() before the add is that radar's index:
            // a match on the third radar gives 2.
            if (favoriteRadar < 0 && radar.getId().equals(favoriteRadarId)) {
                favoriteRadar = radars.size();
            }
            radars.add(radar.getNome());
        }
        setChoices(R.id.spnFavoriteRadar, radars, favoriteRadar,
                (position, value) -> {
                    // Spinner positions line up with radarList, since the labels were added in its
                    // order.
                    configurationPresenter.setFavoriteRadar(radarList.get(position).getId());
                    // RadarActivityOld's list starts with a placeholder, so its index is one more.
                    saveOld("RadarFavorito", "positionArray", position + 1);
                });

        List<String> frames = Arrays.asList(getResources().getStringArray(R.array.animation_frames));
        // The stored number is turned into text and looked up among the entries; a value not in
        // the array gives −1 and no preselection.
        setChoices(R.id.spnAnimationFrame, frames, frames.indexOf(String.valueOf(configurationPresenter.getAnimationFrame())),
                (position, value) -> {
                    // Parses the label, so each entry of animation_frames must be a plain integer.
                    configurationPresenter.setAnimationFrame(Integer.valueOf(value));
                    saveOld("ConfImagens", "Frames", Integer.valueOf(value));
                });

        List<String> speeds = Arrays.asList(getResources().getStringArray(R.array.animation_speeds));
        setChoices(R.id.spnAnimationSpeed, speeds, speeds.indexOf(String.valueOf(configurationPresenter.getAnimationSpeed())),
                (position, value) -> {
                    configurationPresenter.setAnimationSpeed(Integer.valueOf(value));
                    saveOld("ConfImagens", "Speed", Integer.valueOf(value));
                });

        // Timezone, projection and resolution are stored as positions, so reordering these arrays
        // changes what a stored value means.
        setChoices(R.id.spnTimezone, Arrays.asList(getResources().getStringArray(R.array.timezones)), configurationPresenter.getTimezone(),
                (position, value) -> {
                    configurationPresenter.setTimezone(position);
                    saveOld("ConfImagens", "timezone", position);
                });
        setChoices(R.id.spnProjection, Arrays.asList(getResources().getStringArray(R.array.projections)), configurationPresenter.getProjection(),
                (position, value) -> {
                    configurationPresenter.setProjection(position);
                    saveOld("ConfImagens", "idProjection", position);
                });
        setChoices(R.id.spnResolution, Arrays.asList(getResources().getStringArray(R.array.resolutions)), configurationPresenter.getResolution(),
                (position, value) -> {
                    configurationPresenter.setResolution(position);
                    saveOld("ConfImagens", "idResolution", position);
                });
    }

    /**
     * Saves a choice also under the key the older screens (RadarActivityOld, the ocean tabs) read.
     */
    private void saveOld(String file, String key, int value) {
        // apply writes to disk in the background; the new value is readable at once.
        getSharedPreferences(file, MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    private void setChoices(int spinnerId, final List<String> choices, int selected, final OnChoice onChoice) {
        Spinner spinner = findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // An index out of range, such as −1, is ignored.
        if (selected >= 0 && selected < choices.size()) {
            spinner.setSelection(selected);
        }
        // Android spinners usually report their first selection too, so opening the screen can
        // write the shown values back to both stores.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onChoice.onChoice(position, choices.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
