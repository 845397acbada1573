/*
 * Robolectric tests of the satellite screens. Most tests first create images with image(), then
 * open a screen through firstPage and check the colour and caption it shows. firstPage builds the
 * activity, takes the first page of its ViewPager and waits until the progress bar is gone.
 * Settings are written through ConfigurationPresenter and are read on the next load, so tests
 * change them and then open a fresh screen or tap refresh. Toolbar actions are run through the
 * bottom toolbar menu, and the tests check what each action leaves behind: files, intents,
 * dialogs, animation frames or zoom levels.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.extras.TouchImageView;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.view.activity.fog.FogActivity;
import br.inpe.dsa.app.mapsat.view.activity.iuv.IuvMainActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.AnimationActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.GoesActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SatelliteScreensTest extends AppTest {
    /**
     * Colours as 24-bit RGB with no alpha byte, the form the assertions compare colorOf results
     * with; each test paints its images in these colours so the image shown identifies which one
     * was chosen.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

    /**
     * Opens the screen and waits until its first page has loaded.
     */
    private static View firstPage(Class<? extends Activity> screen) throws Exception {
        // setup() drives the activity through create, start and resume, so the pager has built its
        // first page by the time getChildAt(0) is read.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View page = ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(0);
        // The progress bar is hidden when a load fails as well as when it succeeds, so the error
        // test can also use this helper.
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return page;
    }

    /**
     * Runs the menu item's action by id on the page's bottom toolbar, with flags 0, without
     * needing the toolbar to be drawn.
     */
    private static void click(View page, int action) {
        ((Toolbar) page.findViewById(R.id.inc_tb_bottom)).getMenu().performIdentifierAction(action, 0);
    }

    private static String caption(View page) {
        return ((TextView) page.findViewById(R.id.txtLegenda)).getText().toString();
    }

    @Test
    public void pageShowsTheNewestImageWithItsDateInGmtOrBrasilia() throws Exception {
        // BLUE is made with 30 and RED with 5; the test relies on RED being the newer file, and
        // the page must show it even though BLUE was created first.
        image(5388, BLUE, 30);
        File newest = image(5388, RED, 5);
        // The expected caption formats the newest file's modification time to the minute, in this
        // JVM's default time zone.
        String date = new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(newest.lastModified()));

        View page = firstPage(Goes16Activity.class);
        assertEquals(RED, colorOf(page.findViewById(R.id.imageView)));
        assertEquals(date + " GMT", caption(page));

        // Timezone 1 is Brasília; the expected text keeps the same date string and changes only
        // the label, and the refresh reloads the page so the new setting is read.
        new ConfigurationPresenter(page.getContext()).setTimezone(1);
        click(page, R.id.action_refresh);
        // The refresh loads asynchronously, so the caption is polled rather than read at once.
        waitFor(() -> caption(page).equals(date + " Brasília"));
    }

    @Test
    public void everyScreenShowsItsPages() throws Exception {
        // One product per screen, each in its own colour, so a wrong product id on any screen
        // shows up as the wrong colour.
        image(2949, RED, 5);
        image(2296, GREEN, 5);
        image(4008, BLUE, 5);

        assertEquals(RED, colorOf(firstPage(GoesActivity.class).findViewById(R.id.imageView)));
        assertEquals(GREEN, colorOf(firstPage(FogActivity.class).findViewById(R.id.imageView)));
        assertEquals(BLUE, colorOf(firstPage(IuvMainActivity.class).findViewById(R.id.imageView)));
        // A separate GoesActivity is built just to count the pages its adapter offers, 7.
        GoesActivity goes = Robolectric.buildActivity(GoesActivity.class).setup().get();
        assertEquals(7, ((ViewPager) goes.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void resolutionAndProjectionPickTheLowHighOrGlobalId() throws Exception {
        image(2949, GREEN, 5);
        image(2950, RED, 5);
        image(2933, BLUE, 5);
        // Settings are written through the application context, and each firstPage call below
        // builds a new activity that reads them afresh.
        ConfigurationPresenter settings = new ConfigurationPresenter(RuntimeEnvironment.getApplication());

        // Default settings pick 2949; resolution 1 switches to 2950, and then, with resolution
        // still 1, projection 1 switches to 2933.
        assertEquals(GREEN, colorOf(firstPage(GoesActivity.class).findViewById(R.id.imageView)));
        settings.setResolution(1);
        assertEquals(RED, colorOf(firstPage(GoesActivity.class).findViewById(R.id.imageView)));
        settings.setProjection(1);
        assertEquals(BLUE, colorOf(firstPage(GoesActivity.class).findViewById(R.id.imageView)));
    }

    @Test
    public void downloadAndShareSaveTheJpegOnlyWithTheStoragePermission() throws Exception {
        File newest = image(5388, RED, 5);
        View page = firstPage(Goes16Activity.class);
        Activity activity = (Activity) page.getContext();
        // Expected name: product id, underscore, the newest image's time as yyyyMMddHHmm followed
        // by 00, under the mapsat folder of external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "mapsat/5388_"
                + new SimpleDateFormat("yyyyMMddHHmm").format(new Date(newest.lastModified())) + "00.jpg");

        // Without the storage permission, the first tap only requests it and writes nothing.
        click(page, R.id.action_download);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved.exists());
        // Drops anything the first tap may have started, so getNextStartedActivity below returns
        // the share chooser.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(page, R.id.action_download);
        assertTrue(saved.exists());
        assertEquals("Download realizado com sucesso e disponível na Galeria, pasta Mapsat.", ShadowToast.getTextOfLatestToast());

        // Deleted so that the later exists() check proves that sharing writes the file again
        // rather than reusing the download.
        saved.delete();
        installShareTarget();
        click(page, R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose stream is the saved JPEG as a file Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(saved.exists());
    }

    @Test
    public void informationShowsThePageTextInTheDeviceLanguage() throws Exception {
        image(5388, RED, 5);
        View page = firstPage(Goes16Activity.class);
        Locale locale = Locale.getDefault();
        // The dialog text follows the default locale at the moment of each tap; finally restores
        // the JVM-wide default so later tests run in their usual locale.
        try {
            Locale.setDefault(new Locale("pt", "BR"));
            click(page, R.id.action_information);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("IR realçada", shadowOf(dialog).getTitle());
            assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Infravermelho com cores realçadas"));

            Locale.setDefault(Locale.US);
            click(page, R.id.action_information);
            assertEquals("Enhanced IR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void animationPlaysTheProductsFramesOldestFirstUntilPaused() throws Exception {
        // Frames made with 30, 20 and 10: RED is the oldest and BLUE the newest, and the animation
        // must start with RED.
        image(5388, RED, 30);
        image(5388, GREEN, 20);
        image(5388, BLUE, 10);
        View page = firstPage(Goes16Activity.class);
        Activity goes16 = (Activity) page.getContext();

        click(page, R.id.action_animation);
        // The product id is read back from the ConfImagens preferences under idAnim; 0 would mean
        // it was never stored.
        assertEquals(5388, goes16.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE).getInt("idAnim", 0));
        Intent intent = shadowOf(goes16).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), intent.getComponent().getClassName());

        // The captured intent is passed on, so AnimationActivity starts as it does after the tap.
        AnimationActivity animation = Robolectric.buildActivity(AnimationActivity.class, intent).setup().get();
        TouchImageView imageView = animation.findViewById(R.id.imageView);
        waitFor(() -> imageView.getDrawable() != null);
        // Each 800 ms of looper time advances one frame; after BLUE it wraps to RED, and the
        // fourth idle leaves GREEN on screen.
        for (int color : new int[]{RED, GREEN, BLUE, RED}) {
            assertEquals(color, colorOf(imageView));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        }
        assertTrue(((TextView) animation.findViewById(R.id.txtLegenda)).getText().toString().endsWith(" GMT"));

        Button play = animation.findViewById(R.id.btnPlay);
        // Tapping play while the animation runs pauses it: 3000 ms later GREEN is still shown, and
        // the button reads Reproduzir again.
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(GREEN, colorOf(imageView));
        assertEquals("Reproduzir", play.getText().toString());
    }

    @Test
    public void productUnknownToTheServerShowsTheErrorAndHidesTheProgress() throws Exception {
        // No image is created, so the server has nothing for 5388 and the load fails.
        View page = firstPage(Goes16Activity.class);

        assertEquals("Erro ao carregar", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void pinchZoomStaysBetweenOneAndTheMaximumAndShowsTheLegend() throws Exception {
        image(5388, RED, 5);
        View page = firstPage(Goes16Activity.class);
        TouchImageView imageView = page.findViewById(R.id.imageView);
        View legend = page.findViewById(R.id.imageViewLegenda);

        // Spreading from 200 to 400 px doubles the finger distance; the zoom lands between 1.5 and
        // 3, and the legend appears once the image is zoomed in.
        pinch(imageView, 200, 400);
        assertTrue(imageView.getCurrentZoom() > 1.5 && imageView.getCurrentZoom() < 3);
        assertEquals(View.VISIBLE, legend.getVisibility());
        // A fivefold spread would pass the limit, so the zoom stops at 3; the pinch from 1000 to
        // 100 then stops at 1, where the legend is hidden again.
        pinch(imageView, 200, 1000);
        assertEquals(3, imageView.getCurrentZoom(), 0.01);
        pinch(imageView, 1000, 100);
        assertEquals(1, imageView.getCurrentZoom(), 0.01);
        assertEquals(View.GONE, legend.getVisibility());
    }

    /**
     * Two fingers on a horizontal line, moved apart from one distance to another.
     */
    private static void pinch(View view, float from, float to) {
        long down = SystemClock.uptimeMillis();
        float middle = 600;
        // Centred on x = 600: with from = 200 the fingers land at 500 and 700.
        view.dispatchTouchEvent(touch(down, down, MotionEvent.ACTION_DOWN, middle - from / 2));
        // Pointer index 1 goes down, encoded in the action's pointer-index bits, while index 0
        // stays where it is.
        view.dispatchTouchEvent(touch(down, down + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle - from / 2, middle + from / 2));
        for (int step = 1; step <= 10; step++) {
            // Float arithmetic, so the distance moves in even steps: for 200 to 400, step 5 gives
            // 300 and step 10 ends exactly at to.
            float distance = from + (to - from) * step / 10;
            view.dispatchTouchEvent(touch(down, down + 10 + step * 10, MotionEvent.ACTION_MOVE, middle - distance / 2, middle + distance / 2));
        }
        // The second pointer lifts first, then ACTION_UP ends the gesture that ACTION_DOWN began;
        // all events share one down time, as a single gesture does.
        view.dispatchTouchEvent(touch(down, down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), middle - to / 2, middle + to / 2));
        view.dispatchTouchEvent(touch(down, down + 210, MotionEvent.ACTION_UP, middle - to / 2));
    }

    /**
     * Builds one event with a pointer per x value; pointer ids equal their indices, so each finger
     * keeps its id across events, and y stays at 300.
     */
    private static MotionEvent touch(long down, long time, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 300;
        }
        return MotionEvent.obtain(down, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
