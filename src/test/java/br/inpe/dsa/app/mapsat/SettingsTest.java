/*
 * Robolectric tests that change settings through the ConfigurationActivityOld spinners and then
 * check how the app uses them. They cover which screen and radar the launcher opens, how time
 * zone, resolution and projection shape the satellite and oceanography pages, and how frame count
 * and speed shape the animation. Each test opens the settings activity, picks values with
 * choose(), and only then builds the screens that read those values.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.extras.TouchImageView;
import br.inpe.dsa.app.mapsat.presenter.satellite.SatellitePresenter;
import br.inpe.dsa.app.mapsat.view.activity.MainActivity;
import br.inpe.dsa.app.mapsat.view.activity.configurations.ConfigurationActivityOld;
import br.inpe.dsa.app.mapsat.view.activity.oceanography.SatelliteOceanographyActivity;
import br.inpe.dsa.app.mapsat.view.activity.radar.RadarActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.AnimationActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.GoesActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {
    /**
     * Reassigned by each test; JUnit makes a new instance for every test, so nothing carries over
     * between them.
     */
    private ConfigurationActivityOld settings;

    /**
     * Builds the screen, takes the pager's first page and waits until its progress bar is gone, on
     * success or on error.
     */
    private static View firstPage(Class<? extends Activity> screen) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View page = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return page;
    }

    @Test
    public void favouriteScreenAndRadarAreWhatTheAppOpens() throws Exception {
        image(8346, 0x0000FF, 5);
        settings = Robolectric.buildActivity(ConfigurationActivityOld.class).setup().get();
        // The defaults, checked before any choice is made.
        assertEquals("Satélite - GOES-16", ((Spinner) settings.findViewById(R.id.spnFavoriteActivity)).getSelectedItem());
        assertEquals("SP - São Roque", ((Spinner) settings.findViewById(R.id.spnFavoriteRadar)).getSelectedItem());

        choose(settings, R.id.spnFavoriteActivity, "Tempo - Radar");
        choose(settings, R.id.spnFavoriteRadar, "BA - Salvador");

        // The launcher starts the favourite screen rather than staying open; its intent carries
        // the radar choice, so it is passed on to RadarActivity.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent favorite = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RadarActivity.class.getName(), favorite.getComponent().getClassName());
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class, favorite).setup().get();
        // The radar caption appears only after an asynchronous load, so it is polled.
        waitFor(() -> ((TextView) radar.findViewById(R.id.txtLegenda)).getText().toString().startsWith("CAPPI (3km) do Radar BA - Salvador"));
        assertEquals("BA - Salvador", radar.getSupportActionBar().getTitle());
    }

    @Test
    public void timeZoneProjectionAndResolutionShapeTheSatellitePages() throws Exception {
        image(5388, 0xFF0000, 5);
        image(2950, 0x00FF00, 5);
        image(2933, 0x0000FF, 5);
        settings = Robolectric.buildActivity(ConfigurationActivityOld.class).setup().get();

        choose(settings, R.id.spnTimezone, "Brasília");
        // The Brasília suffix shows up on the next page load after the choice.
        assertTrue(((TextView) firstPage(Goes16Activity.class).findViewById(R.id.txtLegenda)).getText().toString().endsWith(" Brasília"));

        choose(settings, R.id.spnResolution, "Alta");
        // Alta picks 2950; Global then picks 2933.
        assertEquals(0x00FF00, colorOf(firstPage(GoesActivity.class).findViewById(R.id.imageView)));
        choose(settings, R.id.spnProjection, "Global");
        assertEquals(0x0000FF, colorOf(firstPage(GoesActivity.class).findViewById(R.id.imageView)));

        image(9721, 0xFF0000, 5);
        image(5134, 0x0000FF, 5);
        ViewPager ocean = Robolectric.buildActivity(SatelliteOceanographyActivity.class).setup().get().findViewById(R.id.pager);
        // The pager may not have built the second tab yet, so the lambda checks for null before
        // reading its caption.
        for (int i = 0; i < 2; i++) {
            final int tab = i;
            waitFor(() -> ocean.getChildAt(tab) != null
                    && ((TextView) ocean.getChildAt(tab).findViewById(R.id.txtLegenda)).getText().toString().endsWith(" Brasília"));
            TouchImageView imageView = ocean.getChildAt(tab).findViewById(R.id.imageView);
            // A zoom of 10 is clamped to 7 on these pages.
            imageView.setZoom(10);
            assertEquals(7, imageView.getCurrentZoom(), 0);
        }
    }

    @Test
    public void animationPlaysTheChosenNumberOfFramesAtTheChosenSpeed() throws Exception {
        int[] colors = {0x111111, 0x222222, 0x333333, 0x444444, 0x555555, 0x666666};
        for (int i = 0; i < colors.length; i++) {
            // Values 60 down to 10 make colors[0] the oldest image and colors[5] the newest.
            image(5388, colors[i], 60 - i * 10);
        }
        settings = Robolectric.buildActivity(ConfigurationActivityOld.class).setup().get();
        choose(settings, R.id.spnAnimationFrame, "5");
        choose(settings, R.id.spnAnimationSpeed, "400");
        // Prepares the animation of 5388 from the settings context; AnimationActivity is then
        // built without an intent.
        new SatellitePresenter(settings).animation(settings, 5388);

        AnimationActivity animation = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        TouchImageView imageView = animation.findViewById(R.id.imageView);
        waitFor(() -> imageView.getDrawable() != null);
        // Five frames are the five newest, colors[1] to colors[5], shown oldest first; the sixth
        // step wraps back to colors[1], and each step takes the chosen 400 ms.
        for (int i = 1; i <= 6; i++) {
            assertEquals(colors[i < 6 ? i : 1], colorOf(imageView));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }
}
