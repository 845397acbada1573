/*
 * Drives RadarActivity, its Google map and its radar list against images served from the temporary
 * folder. open builds the activity, captures the GoogleMap and waits until the progress bar is
 * GONE, which also happens when there is no data. showRadarList opens the radar-change dialog and
 * waits for its RecyclerView to bind row 0, and row returns a bound row's TextView. Tests cover
 * the favourite radar's overlay, circles, camera and caption, stale and missing data, list marks
 * and taps, rows recycled before answers arrive, the all-radars row, transparency, information,
 * animation, and a run in the America/Sao_Paulo time zone.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.presenter.radar.RadarPresenter;
import br.inpe.dsa.app.mapsat.view.activity.radar.RadarActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RadarActivityTest extends AppTest {
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;
    private RadarActivity activity;
    private GoogleMap map;

    /**
     * Opens the screen and waits until its first radar is loaded.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(RadarActivity.class).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(googleMap -> map = googleMap);
        // The progress bar going GONE marks that loading finished, with or without an image.
        waitFor(() -> map != null && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
    }

    private void click(int action) {
        ((Toolbar) activity.findViewById(R.id.botoom_toolbar)).getMenu().performIdentifierAction(action, 0);
    }

    private String caption() {
        return ((TextView) activity.findViewById(R.id.txtLegenda)).getText().toString();
    }

    /**
     * Drops alpha from a single pixel, since served images are a single colour.
     */
    private static int colorOf(GroundOverlay overlay) {
        Bitmap bitmap = overlay.getImage().getBitmap();
        return bitmap.getPixel(0, 0) & 0xFFFFFF;
    }

    @Test
    public void favouriteRadarImageLandsOnItsBoundsWithItsCircleAndCaption() throws Exception {
        // Saved before opening, so the screen starts on radar 8335, Bauru.
        new ConfigurationPresenter(RuntimeEnvironment.getApplication()).setFavoriteRadar(8335);
        File newest = image(8335, RED, 5);
        open();

        assertEquals(1, map.getGroundOverlays().size());
        GroundOverlay overlay = map.getGroundOverlays().get(0);
        // The overlay's bounds must equal the presenter's fixed Bauru bounds constant.
        assertEquals(RadarPresenter.RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION, overlay.getBounds());
        assertEquals(RED, colorOf(overlay));
        assertEquals(3, map.getCircles().size());
        // Google Maps circle radii are in metres; the third circle's radius is compared exactly.
        assertEquals(450000, map.getCircles().get(2).getRadius(), 0);
        assertEquals(-22.3408534, map.getCameraTarget().latitude, 0);
        // The camera is centred on a fixed latitude at zoom 5.
        assertEquals(5, map.getCameraZoom(), 0);
        String date = new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(newest.lastModified()));
        // The caption's first line ends with a space before the newline, then the date and " GMT".
        assertEquals("CAPPI (3km) do Radar SP - Bauru \n" + date + " GMT", caption());
        assertEquals("SP - Bauru", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void imageOlderThanTwoHoursShowsTheRadarUnavailable() throws Exception {
        // A 180-minute-old image gives the unavailable caption and no overlay at all.
        image(4960, RED, 180);
        open();

        assertEquals("CAPPI (3km) do Radar SP - São Roque\nRadar indisponível no momento", caption());
        assertTrue(map.getGroundOverlays().isEmpty());
    }

    @Test
    public void radarWithoutDataHidesTheProgressAndClearsTheCaption() throws Exception {
        // No folder exists for the radar, yet the progress bar still goes GONE, so the caption is
        // empty.
        open();

        assertEquals("", caption());
        assertTrue(map.getGroundOverlays().isEmpty());
    }

    @Test
    public void radarListMarksStaleRadarsAndATapLoadsTheRadar() throws Exception {
        // 8325 (Maceió) is the only radar whose image is 180 minutes old.
        image(4960, RED, 30);
        image(8325, GREEN, 180);
        image(8346, BLUE, 30);
        open();

        RecyclerView list = showRadarList();
        // Rows bind before the availability answers come, so this waits for the mark on row 1.
        waitFor(() -> row(list, 1).getText().toString().endsWith("Indisponível"));
        assertEquals("Todos os radares", row(list, 0).getText().toString());
        assertEquals("AL - Maceió - Indisponível", row(list, 1).getText().toString());
        assertEquals("BA - Salvador", row(list, 2).getText().toString());

        // Tapping Salvador draws its blue image and puts its name in the action bar.
        row(list, 2).performClick();
        waitFor(() -> !map.getGroundOverlays().isEmpty());
        assertEquals(BLUE, colorOf(map.getGroundOverlays().get(0)));
        assertEquals("BA - Salvador", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void onAPhoneInBrazilTheSameImagesAreUnavailableOrCurrent() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is switched around both runs and restored in finally, so later tests
        // keep the JVM's zone. Both runs share one temporary folder, so folder 4960 holds the
        // 180-minute file and the 30-minute file, and the newer one decides.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            imageOlderThanTwoHoursShowsTheRadarUnavailable();
            radarListMarksStaleRadarsAndATapLoadsTheRadar();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLateAnswerMarksNoRowRecycledForAnotherRadar() throws Exception {
        // One current radar and three stale ones, so several rows are waiting for an unavailable
        // mark.
        image(4960, RED, 5);
        image(8325, GREEN, 180);
        image(8346, BLUE, 180);
        image(4961, GREEN, 180);
        open();

        // the rows are laid out, and scrolled past before their radars' answers come
        click(R.id.action_radarChange);
        RecyclerView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycleRadar);
        // One task at a time, so no more of the queue runs than the first layout needs.
        while (list.getChildCount() == 0) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Scrolling 10000 pixels moves far past the first rows, so their views are recycled for
        // later positions.
        list.scrollBy(0, 10000);
        // About a second of real time while the looper is idled, so the answers for the
        // scrolled-past rows land.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        for (int i = 0; i < list.getChildCount(); i++) {
            String text = ((TextView) list.getChildAt(i)).getText().toString();
            // The assertion accepts the unavailable mark only at adapter positions up to 3; a mark
            // further down means an answer reached a recycled row.
            assertTrue(text, !text.endsWith("Indisponível") || list.getChildAdapterPosition(list.getChildAt(i)) <= 3);
        }
    }

    private RecyclerView showRadarList() throws Exception {
        click(R.id.action_radarChange);
        RecyclerView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recycleRadar);
        // Waits until row 0 has a view holder, since the dialog's list lays out later than the
        // click.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    private static TextView row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails at once when the row is not bound.
        assertNotNull(holder);
        return (TextView) holder.itemView;
    }

    @Test
    public void allRadarsRowDrawsOneOverlayPerRadarWithDataAndARadarChosenWhileTheyLoadAlone() throws Exception {
        image(4960, RED, 5);
        image(8346, BLUE, 5);
        image(4961, GREEN, 5);
        open();

        RecyclerView list = showRadarList();
        // All three radars have current images, so there are three overlays and three circles.
        row(list, 0).performClick();
        waitFor(() -> map.getGroundOverlays().size() == 3 && activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(3, map.getCircles().size());
        assertEquals("Todos os radares", activity.getSupportActionBar().getTitle());

        row(list, 0).performClick();
        // Choosing Salvador right after the all-radars row must not let the slower all-radars
        // loads add back overlays.
        row(list, 2).performClick();
        // Two seconds of polling give any late all-radars answer time to land before counting.
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, map.getGroundOverlays().size());
        assertEquals(BLUE, colorOf(map.getGroundOverlays().get(0)));
        assertEquals(1, map.getCircles().size());
    }

    @Test
    public void transparencyAndInformationActions() throws Exception {
        image(4960, RED, 5);
        open();
        SeekBar seekBar = activity.findViewById(R.id.transparencyFundoRadar);

        click(R.id.action_gradient);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Progress 80 gives a fill alpha of 204, that is 80% of 255.
        seekBar.setProgress(80);
        assertEquals(204, Color.alpha(map.getCircles().get(0).getFillColor()));
        click(R.id.action_gradient);
        assertEquals(View.INVISIBLE, seekBar.getVisibility());

        click(R.id.action_information);
        assertEquals(activity.getString(R.string.radar_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void animationShowsTheConfiguredFramesInTurnUntilPaused() throws Exception {
        // Three frames out of four files leave out the oldest, yellow, 40-minute image.
        new ConfigurationPresenter(RuntimeEnvironment.getApplication()).setAnimationFrame(3);
        image(4960, 0xFFFF00, 40);
        image(4960, RED, 30);
        image(4960, GREEN, 20);
        image(4960, BLUE, 10);
        open();

        click(R.id.action_animation);
        Toolbar bottom = activity.findViewById(R.id.botoom_toolbar);
        waitFor(() -> bottom.getMenu().findItem(R.id.action_pause) != null);
        // Each 800 ms step shows the next frame, and after blue the round starts over at red.
        for (int color : new int[]{RED, GREEN, BLUE, RED}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            assertEquals(color, colorOf(map.getGroundOverlays().get(0)));
        }

        click(R.id.action_pause);
        // Three seconds pass after pausing without the frame leaving red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(RED, colorOf(map.getGroundOverlays().get(0)));
        assertNotNull(bottom.getMenu().findItem(R.id.action_animation));
    }
}
