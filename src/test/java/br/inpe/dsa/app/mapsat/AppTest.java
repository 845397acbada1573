package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import br.inpe.dsa.app.mapsat.model.ServerLink;

import cws.CwsServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Runs a test against the CWS stand-in serving a fresh folder, with ServerLink.CWS pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    protected CwsServer server;

    @Before
    public void startServer() throws Exception {
        server = new CwsServer(data.getRoot(), 0);
        ServerLink.CWS = server.getListUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Serves a one-colour image (16 pixels square, or size) as the product's file from minutesAgo
     * minutes ago.
     */
    protected File image(int productId, int rgb, int minutesAgo) throws Exception {
        return image(productId, rgb, minutesAgo, 16);
    }

    protected File image(int productId, int rgb, int minutesAgo, int size) throws Exception {
        File dir = new File(data.getRoot(), String.valueOf(productId));
        dir.mkdirs();
        File file = new File(dir, productId + "_" + minutesAgo + ".png");
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file);
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    /**
     * An app that takes shared JPEG images, so that a share has somewhere to go.
     */
    protected static void installShareTarget() throws Exception {
        ComponentName share = new ComponentName("share.target", "share.target.Share");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        packageManager.addIntentFilterForActivity(share, filter);
    }

    /**
     * The colour of a view's image, as served by image().
     */
    protected static int colorOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) & 0xFFFFFF;
    }

    /**
     * Picks a choice in one of the settings screen's spinners.
     */
    protected static void choose(Activity settings, int spinnerId, String choice) {
        Spinner spinner = settings.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(choice)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    /**
     * Runs the main looper until the condition holds, while the network threads work.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!condition.getAsBoolean());
    }
}
