/*
 * Exercises SatelliteOceanographyActivity's two pager tabs against images served from the
 * temporary folder. Product 9721 fills tab 0 and product 5134 fills tab 1, unless the ConfImagens
 * preference idSST names another product for tab 0. open builds the activity and polls until both
 * tab views exist and neither shows its progress bar; tab and caption then read views out of the
 * pager's children. The tests check each tab's colour and date caption, that download, share and
 * information act on the shown tab, and the error toast for an empty product folder.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.view.activity.oceanography.SatelliteOceanographyActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OceanTest extends AppTest {
    /**
     * Colours are 24-bit RGB values, because colorOf masks off the alpha byte before comparing.
     */
    private static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;
    /**
     * Replaced on each open(), so tab() always reads the most recently built screen.
     */
    private SatelliteOceanographyActivity activity;

    /**
     * Opens the screen and waits until both tabs have loaded.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(SatelliteOceanographyActivity.class).setup().get();
        // The null checks come first because the pager's children exist only after layout. Waiting
        // for both progress bars to leave VISIBLE means both loads have ended; waitFor fails after
        // 15 seconds.
        waitFor(() -> tab(0) != null && tab(1) != null
                && tab(0).findViewById(R.id.progressBar).getVisibility() != View.VISIBLE
                && tab(1).findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    private View tab(int position) {
        // With two pages, ViewPager's default offscreen limit of one keeps both pages attached, so
        // the child index stands for the tab position.
        return ((ViewPager) activity.findViewById(R.id.pager)).getChildAt(position);
    }

    private static String caption(View tab) {
        return ((TextView) tab.findViewById(R.id.txtLegenda)).getText().toString();
    }

    @Test
    public void tsmAndVsmTabsShowTheirNewestImagesWithTheirDates() throws Exception {
        // Each product has exactly one file, so each tab can only show that file's colour.
        File tsm = image(9721, RED, 5);
        image(5134, BLUE, 20);
        open();

        assertEquals(RED, colorOf(tab(0).findViewById(R.id.imageView)));
        assertEquals(BLUE, colorOf(tab(1).findViewById(R.id.imageView)));
        // The expected caption uses the same pattern on the file's modification time, with " GMT"
        // appended as literal text.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(tsm.lastModified())) + " GMT", caption(tab(0)));

        // commit() writes synchronously, so the next open already reads idSST 1234 and loads that
        // product into tab 0.
        RuntimeEnvironment.getApplication().getSharedPreferences("ConfImagens", Context.MODE_PRIVATE).edit().putInt("idSST", 1234).commit();
        image(1234, GREEN, 5);
        open();
        assertEquals(GREEN, colorOf(tab(0).findViewById(R.id.imageView)));
    }

    /**
     * The image's date as the saved file's name and the shared text carry it.
     */
    private static String fileDate(File image) {
        // Twelve digits of date and time plus a literal "00" for seconds; a file modified at 14:05
        // ends in "140500".
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date(image.lastModified())) + "00";
    }

    @Test
    public void downloadShareAndInformationActOnTheShownTab() throws Exception {
        File tsm = image(9721, RED, 5);
        File vsm = image(5134, BLUE, 15);
        open();
        // The expected file: a mapsat folder under external storage, named product id, underscore,
        // fileDate and ".jpg".
        File saved = new File(Environment.getExternalStorageDirectory(), "mapsat/9721_" + fileDate(tsm) + ".jpg");

        shadowOf(activity).clickMenuItem(R.id.action_download);
        // Without the storage permission, the first click only requests it and writes nothing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(saved.exists());
        // Drops any queued intents, so the later getNextStartedActivity returns the share chooser.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_download);
        assertTrue(saved.exists());
        assertEquals("Download completed", ShadowToast.getTextOfLatestToast());

        // The file is deleted before sharing, and its later existence shows that sharing writes
        // the image itself.
        saved.delete();
        // Registers an activity that accepts ACTION_SEND for image/jpeg, so the chooser has a
        // target to resolve.
        installShareTarget();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        // On tab 0 the shared text pairs the label "IR ENHANCED" with the image's date.
        assertEquals("IR ENHANCED_" + fileDate(tsm), shared.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(saved.exists());

        shadowOf(activity).clickMenuItem(R.id.action_information);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tsm_info_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.tsm_info), shadowOf(dialog).getMessage());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // With the pager on page 1, information and share switch to the VSM texts and to the 5134
        // file's date under the label "SSW".
        shadowOf(activity).clickMenuItem(R.id.action_information);
        assertEquals(activity.getString(R.string.vsm_info), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("SSW_" + fileDate(vsm), shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void productWithNoImagesShowsTheError() throws Exception {
        // Folder 9721 exists but holds no image, while tab 1 still has one; the toast comes from
        // the empty product.
        new File(data.getRoot(), "9721").mkdirs();
        image(5134, BLUE, 5);
        open();

        assertEquals("Erro ao carregar", ShadowToast.getTextOfLatestToast());
    }
}
