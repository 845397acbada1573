package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.inpe.dsa.app.mapsat.model.ServerLink;

import cws.CwsServer;

import java.awt.Color;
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
     * Serves a one-colour image as the product's file from minutesAgo minutes ago.
     */
    protected File image(int productId, int rgb, int minutesAgo) throws Exception {
        File dir = new File(data.getRoot(), String.valueOf(productId));
        dir.mkdirs();
        File file = new File(dir, productId + "_" + minutesAgo + ".png");
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ImageIO.write(image, "png", file);
        file.setLastModified(System.currentTimeMillis() - minutesAgo * 60000L);
        return file;
    }

    /**
     * Runs the main looper until the condition holds, while the network threads work.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
