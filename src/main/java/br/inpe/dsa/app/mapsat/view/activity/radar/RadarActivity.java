/*
 * Shows radar images on a Google map and drives them from a bottom toolbar. onCreate finds the
 * views, shows the play menu and asks for the map; only in onMapReady is the RadarPresenter built,
 * the favourite radar loaded and the seek bar and toolbar actions wired, so radarPresenter is null
 * until then. The presenter's callbacks switch the bottom menu between its play and pause
 * versions.
 */
package br.inpe.dsa.app.mapsat.view.activity.radar;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.model.radar.Radar;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.presenter.radar.RadarAnimationCallback;
import br.inpe.dsa.app.mapsat.presenter.radar.RadarChangeCallback;
import br.inpe.dsa.app.mapsat.presenter.radar.RadarPresenter;
import br.inpe.dsa.app.mapsat.view.activity.ToolbarActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.List;

/**
 * The radar map: the favourite radar first, then whatever the bottom toolbar asks of the
 * RadarPresenter built once the map is ready.
 */
public class RadarActivity extends ToolbarActivity implements OnMapReadyCallback, RadarChangeCallback, RadarAnimationCallback {
    private Toolbar bottomToolbar;
    private ProgressBar progressBar;
    private TextView txtLegenda;
    private SeekBar transparencyFundoRadar;
    private RadarPresenter radarPresenter;

    public RadarActivity() {
        super(R.layout.activity_radar_map, R.string.app_name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = findViewById(R.id.progressBar);
        txtLegenda = findViewById(R.id.txtLegenda);
        transparencyFundoRadar = findViewById(R.id.transparencyFundoRadar);
        bottomToolbar = findViewById(R.id.botoom_toolbar);
        // Menu taps do nothing until onMapReady sets the listener.
        setBottomMenu(R.menu.menu_radar_bottom);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ConfigurationPresenter configurationPresenter = new ConfigurationPresenter(this);
        List<Radar> radarList = configurationPresenter.getRadarList();
        // An extra entry with id 0 and the allRadars label is put first in the list the presenter
        // gets.
        radarList.add(0, new Radar(0, getString(R.string.allRadars), null, null));
        radarPresenter = new RadarPresenter(this, progressBar, txtLegenda, googleMap, radarList, this);

        Integer favoriteRadarId = configurationPresenter.getFavoriteRadarId();
        // The first radar with the favourite id names the screen; with no match the title stays
        // app_name.
        for (Radar radar : radarList) {
            if (radar.getId().equals(favoriteRadarId)) {
                getSupportActionBar().setTitle(radar.getNome());
                break;
            }
        }
        radarPresenter.loadImage(favoriteRadarId);

        transparencyFundoRadar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns the seek bar into a fraction: progress 50 gives 0.5.
                radarPresenter.setCircleTransparency(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        bottomToolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_radarChange:
                    radarPresenter.showRadarList();
                    break;
                case R.id.action_refresh:
                    radarPresenter.reload();
                    break;
                case R.id.action_animation:
                    // This activity is the RadarAnimationCallback, so loadCompleted later swaps in
                    // the pause menu and loadError brings back the play one.
                    radarPresenter.loadRadarAnimation(this);
                    break;
                case R.id.action_pause:
                    radarPresenter.pauseAnimation();
                    // Puts the play menu back once the animation stops.
                    setBottomMenu(R.menu.menu_radar_bottom);
                    break;
                case R.id.action_gradient:
                    // INVISIBLE keeps the bar's space in the layout while hidden.
                    transparencyFundoRadar.setVisibility(transparencyFundoRadar.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    break;
                case R.id.action_information:
                    radarPresenter.showInformation();
                    break;
            }
            // Every item counts as handled, including ones not in the switch.
            return true;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if the map never became ready; otherwise any running animation is stopped.
        if (radarPresenter != null) {
            radarPresenter.pauseAnimation();
        }
    }

    /**
     * A new radar stops any animation, so the play action comes back.
     */
    @Override
    public void onRadarChange(Radar radar) {
        getSupportActionBar().setTitle(radar.getNome());
        setBottomMenu(R.menu.menu_radar_bottom);
    }

    @Override
    public void loadStart() {
    }

    @Override
    public void loadCompleted() {
        // The pause menu replaces the play menu once the presenter reports its load done.
        setBottomMenu(R.menu.menu_radar_bottom_pause);
    }

    @Override
    public void loadError() {
        setBottomMenu(R.menu.menu_radar_bottom);
    }

    /**
     * The radar menus of RadarActivityOld, less the legend action: this screen has no legend.
     */
    private void setBottomMenu(int menu) {
        // Cleared first because inflateMenu adds to the items already there; the legend item is
        // removed after each inflate.
        bottomToolbar.getMenu().clear();
        bottomToolbar.inflateMenu(menu);
        bottomToolbar.getMenu().removeItem(R.id.action_legenda);
    }
}
