/*
 * Drives RadarActivityOld, its Google map and its bottom toolbar against radar images served from
 * the temporary folder. open sets the available memory that the ActivityManager reports, builds
 * the activity, captures the GoogleMap from the map fragment and waits until the map exists and
 * the time caption has text. The other helpers click bottom-toolbar actions, read the caption and
 * pick the radar overlay out from the background overlay. Tests cover the first radar's overlays
 * and caption, stale images, the Spanish radar list, animation and pause, low memory, failed frame
 * listing, legend, transparency, information, drawer navigation and the About and terms screens.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.inpe.dsa.app.mapsat.extras.Common;
import br.inpe.dsa.app.mapsat.view.activity.UseTermActivity;
import br.inpe.dsa.app.mapsat.view.activity.about.AboutActivity;
import br.inpe.dsa.app.mapsat.view.activity.configurations.ConfigurationActivityOld;
import br.inpe.dsa.app.mapsat.view.activity.iuv.IuvMainActivity;
import br.inpe.dsa.app.mapsat.view.activity.oceanography.SatelliteOceanographyActivity;
import br.inpe.dsa.app.mapsat.view.activity.radar.RadarActivityOld;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.GoesActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RadarActivityOldTest extends AppTest {
    /**
     * 24-bit RGB colours, matching colorOf, which masks off alpha.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;
    private RadarActivityOld activity;
    /**
     * Set from the getMapAsync callback and null until the map is ready, so open polls it.
     */
    private GoogleMap map;

    /**
     * Opens the screen with the device memory given, and waits until its first radar is loaded.
     */
    private void open(long memoryMegabytes) throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Megabytes to bytes: 200 becomes 209,715,200 bytes. Tests pass 200 for normal runs and
        // 100 for the low-memory run.
        memory.availMem = memoryMegabytes * 1048576L;
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        activity = Robolectric.buildActivity(RadarActivityOld.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map = googleMap);
        // A non-empty caption marks that the first radar has been loaded and described.
        waitFor(() -> map != null && caption().length() > 0);
    }

    /**
     * Bottom-toolbar actions go through that toolbar's own menu, while the options menu is driven
     * with clickMenuItem.
     */
    private void click(int action) {
        ((Toolbar) activity.findViewById(R.id.botoom_toolbar)).getMenu().performIdentifierAction(action, 0);
    }

    private String caption() {
        return ((TextView) activity.findViewById(R.id.textViewRadarTime)).getText().toString();
    }

    /**
     * The radar image on the map (the background is drawn from a resource).
     */
    private GroundOverlay radarImage() {
        // The background is recognised by its fundo_radar resource, and the first other overlay is
        // returned; null when there are no overlays or all come from fundo_radar.
        for (GroundOverlay overlay : map.getGroundOverlays()) {
            if (overlay.getImage().getResourceId() != R.drawable.fundo_radar) {
                return overlay;
            }
        }
        return null;
    }

    private static int colorOf(GroundOverlay overlay) {
        // Reads one pixel and drops alpha, since each served image is a single colour.
        return overlay.getImage().getBitmap().getPixel(0, 0) & 0xFFFFFF;
    }

    @Test
    public void opensOnTheSavedRadarWithItsImageOverTheBackgroundLogoAndCaption() throws Exception {
        // 4960 is the radar the screen opens on with no saved choice, shown by the São Roque
        // caption; 5984 also has an image but must not be drawn.
        File newest = image(4960, RED, 5);
        image(5984, GREEN, 5);
        open(200);

        // Exactly two overlays: the background from a resource and the one radar image.
        assertEquals(2, map.getGroundOverlays().size());
        GroundOverlay background = map.getGroundOverlays().get(0);
        assertEquals(R.drawable.fundo_radar, background.getImage().getResourceId());
        // The background starts at transparency 0.7.
        assertEquals(0.7f, background.getTransparency(), 0);
        assertEquals(RED, colorOf(radarImage()));
        // The radar image sits on fixed bounds, and its southwest latitude is compared exactly.
        assertEquals(-25.8356, radarImage().getBounds().southwest.latitude, 0);
        assertEquals(R.drawable.logo_decea, shadowOf(((ImageView) activity.findViewById(R.id.ivInstituicoesRadares)).getDrawable()).getCreatedFromResId());
        String date = new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(newest.lastModified()));
        assertTrue(caption().startsWith("CAPPI (3km) do Radar"));
        // The caption's last line is the image time in the dd/MM/yyyy - HH:mm pattern, followed by
        // " GMT".
        assertTrue(caption().endsWith("São Roque\n" + date + " GMT"));
    }

    @Test
    public void staleImageDrawsTheUnavailableOverlayAndText() throws Exception {
        // At 150 minutes old the image counts as stale here, so the unavailable drawable replaces
        // both background and radar image.
        image(4960, RED, 150);
        open(200);

        assertEquals(1, map.getGroundOverlays().size());
        assertEquals(R.drawable.radar_indisponivel_br, map.getGroundOverlays().get(0).getImage().getResourceId());
        assertTrue(caption().endsWith("São Roque\nRadar indisponível no momento"));
    }

    @Test
    public void radarListMarksStaleRadarsAndLoadsTheChoiceOrAllRadarsInSpanish() throws Exception {
        // apply() updates the in-memory preferences at once, so the screen opened below already
        // reads Language "es".
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("CommonPrefs", 0).edit().putString("Language", "es").apply();
        image(4960, RED, 5);
        image(8325, GREEN, 150);
        image(8346, BLUE, 5);
        open(200);

        AlertDialog dialog = radarDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        // Sixteen rows: the all-radars row first, then fifteen radars.
        assertEquals(16, items.length);
        assertEquals("Todos os radares", items[0]);
        // Maceió's only image (8325) is 150 minutes old and gets the " - Indisponível" mark, while
        // Salvador's 5-minute image does not.
        assertEquals("AL - Maceió - Indisponível", items[1]);
        assertEquals("BA - Salvador", items[2]);

        // Row 2 is Salvador, whose served image is blue.
        shadowOf(dialog).clickOnItem(2);
        waitFor(() -> radarImage() != null && colorOf(radarImage()) == BLUE);
        assertTrue(caption().contains("Salvador"));

        shadowOf(radarDialog()).clickOnItem(0);
        // The all-radars choice draws three overlays, and one of them is the Spanish unavailable
        // drawable.
        waitFor(() -> map.getGroundOverlays().size() == 3);
        assertTrue(map.getGroundOverlays().stream().anyMatch(overlay -> overlay.getImage().getResourceId() == R.drawable.radar_indisponivel_es));
        Toolbar bottom = activity.findViewById(R.id.botoom_toolbar);
        // In all-radars mode the animation action is removed while the radar-change action stays.
        assertNull(bottom.getMenu().findItem(R.id.action_animation));
        assertNotNull(bottom.getMenu().findItem(R.id.action_radarChange));
    }

    /**
     * The radar list dialog, once the radars' availability has come in.
     */
    private AlertDialog radarDialog() throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> {
            // The click is repeated on every poll, reopening the list until availability has
            // arrived and row 1 carries its mark; the latest dialog is returned.
            click(R.id.action_radarChange);
            dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
            CharSequence[] items = dialog[0] != null ? shadowOf(dialog[0]).getItems() : null;
            return items != null && items[1].toString().endsWith("Indisponível");
        });
        return dialog[0];
    }

    @Test
    public void animationShowsTheChosenRadarsFramesOldestFirstAtTheChosenSpeedUntilPaused() throws Exception {
        // Ages run 60, 50, 40, 30, 20 and 10 minutes, so 0x111111 is the oldest frame and 0x666666
        // the newest.
        int[] colors = {0x111111, 0x222222, 0x333333, 0x444444, 0x555555, 0x666666};
        for (int i = 0; i < colors.length; i++) {
            image(4961, colors[i], 60 - i * 10);
        }
        // The settings screen stores the choices that the radar screen reads when opened below:
        // radar DF - Gama, 5 frames and a speed of 1200.
        ConfigurationActivityOld settings = Robolectric.buildActivity(ConfigurationActivityOld.class).setup().get();
        choose(settings, R.id.spnFavoriteRadar, "DF - Gama");
        // Five frames out of six files leaves out the oldest, so the animation starts at
        // colors[1].
        choose(settings, R.id.spnAnimationFrame, "5");
        choose(settings, R.id.spnAnimationSpeed, "1200");
        open(200);
        assertTrue(caption().contains("Gama\n"));

        click(R.id.action_animation);
        Toolbar bottom = activity.findViewById(R.id.botoom_toolbar);
        assertNotNull(bottom.getMenu().findItem(R.id.action_pause));
        waitFor(() -> radarImage() != null && colorOf(radarImage()) == colors[1]);
        // Each 1200 ms step shows the next frame: i = 2, 3 and 4 expect 0x333333, 0x444444 and
        // 0x555555.
        for (int i = 2; i < colors.length - 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            assertEquals(colors[i], colorOf(radarImage()));
        }
        assertTrue(caption().endsWith(" GMT"));
        // the newest frame ends the round, and the next round begins again with the oldest
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // colors[1], not colors[0], is the oldest of the five chosen frames.
        waitFor(() -> colorOf(radarImage()) == colors[1]);

        click(R.id.action_pause);
        // Six seconds, the length of five frame steps, pass without the paused frame changing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(colors[1], colorOf(radarImage()));
        // Pausing swaps the pause action back to the animation action.
        assertNotNull(bottom.getMenu().findItem(R.id.action_animation));
    }

    @Test
    public void animationWithLowMemoryShowsTheMessage() throws Exception {
        image(4960, RED, 5);
        // With 100 MB reported, the animation click gives the low-memory toast, while 200 MB runs
        // normally.
        open(100);

        click(R.id.action_animation);
        assertEquals(activity.getString(R.string.lowMemory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void animationWhoseFramesCannotBeListedShowsTheError() throws Exception {
        File image = image(4960, RED, 5);
        open(200);
        // The only image and its folder disappear after the screen loads, so listing frames for
        // the animation fails and shows noConnection.
        image.delete();
        image.getParentFile().delete();

        click(R.id.action_animation);
        waitFor(() -> activity.getString(R.string.noConnection).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void legendGradientAndInformationActions() throws Exception {
        image(4960, RED, 5);
        open(200);
        View legend = activity.findViewById(R.id.imageViewLegendaRadar);
        SeekBar seekBar = activity.findViewById(R.id.transparencyFundoRadar);

        click(R.id.action_legenda);
        // 400 ms of looper time lets the legend fade end before its alpha is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, legend.getAlpha(), 0);
        click(R.id.action_legenda);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1, legend.getAlpha(), 0);

        click(R.id.action_gradient);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Progress 20 sets transparency 0.2 on the first overlay, the background, and the label
        // shows "20%".
        seekBar.setProgress(20);
        assertEquals(0.2f, map.getGroundOverlays().get(0).getTransparency(), 0.001);
        assertEquals("20%", ((TextView) activity.findViewById(R.id.txtSeekProgress)).getText().toString());
        click(R.id.action_gradient);
        // A second gradient click hides the bar as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, seekBar.getVisibility());

        click(R.id.action_information);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.radar_info_title), shadowOf(dialog).getTitle());
        // The radar information text is in the dialog's own txtRadarInformations view, not in its
        // message.
        assertEquals(activity.getString(R.string.radar_info), ((TextView) dialog.findViewById(R.id.txtRadarInformations)).getText().toString());
    }

    @Test
    public void drawerItemsAndOptionsOpenTheirScreens() throws Exception {
        image(4960, RED, 5);
        open(200);
        NavigationView drawer = activity.findViewById(R.id.navigationView);
        // Drawer items and expected screens are matched by index.
        int[] items = {R.id.goes_Activity, R.id.goes16_Activity, R.id.ocean_activity, R.id.uv_Activity};
        Class<?>[] screens = {GoesActivity.class, Goes16Activity.class, SatelliteOceanographyActivity.class, IuvMainActivity.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        drawer.getMenu().performIdentifierAction(R.id.cptec_previsao, 0);
        // cptec_previsao opens a VIEW intent instead of one of the app's screens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        int[] options = {R.id.action_about, R.id.action_terms, R.id.action_settings};
        Class<?>[] optionScreens = {AboutActivity.class, UseTermActivity.class, ConfigurationActivityOld.class};
        for (int i = 0; i < options.length; i++) {
            shadowOf(activity).clickMenuItem(options[i]);
            assertEquals(optionScreens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // By the end of the drawer and option clicks, the radar activity is finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutAndTermsShowTheirTextAndThePrivacyPolicyLink() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.txtText)).getText().toString());
        // About hides the policy button, while the terms screen shows it and its click opens
        // URL_POLICY_PRIVACY.
        assertFalse(about.findViewById(R.id.btnPolicy).isShown());

        UseTermActivity terms = Robolectric.buildActivity(UseTermActivity.class).setup().get();
        assertEquals(terms.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.txtText)).getText().toString());
        terms.findViewById(R.id.btnPolicy).performClick();
        Intent policy = shadowOf(terms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(Common.URL_POLICY_PRIVACY), policy.getData());
    }
}
