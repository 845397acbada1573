/*
 * Base for satellite screens: createAdapter reads the JSON text under the subclass's key from
 * Firebase Remote Config, parses it with Gson into ScreenSatellite pages and gives them, with the
 * title text, to the pager adapter.
 */
package br.inpe.dsa.app.mapsat.view.activity.satellite;

import androidx.viewpager.widget.PagerAdapter;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.model.satellite.ScreenSatellite;
import br.inpe.dsa.app.mapsat.view.activity.TabsActivity;
import br.inpe.dsa.app.mapsat.view.adapter.SatteliteViewAdapter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A satellite screen: one page per ScreenSatellite of the JSON list that the Remote Config
 * defaults hold under the screen's key.
 */
public abstract class SatelliteActivity extends TabsActivity {
    private final String pagesKey;

    protected SatelliteActivity(String pagesKey, int title) {
        super(title);
        this.pagesKey = pagesKey;
    }

    @Override
    protected PagerAdapter createAdapter() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are set before the read so the key resolves even when no fetched value is
        // active.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        // A TypeToken keeps the List element type for Gson.
        List<ScreenSatellite> pages = new Gson().fromJson(remoteConfig.getString(pagesKey), new TypeToken<List<ScreenSatellite>>() {
        }.getType());
        return new SatteliteViewAdapter(this, pages, getString(title));
    }
}
