/*
 * Runs the app once instead of testing it. A local CwsServer serves the stub files, and the
 * launcher's first started intent is turned into a real activity. Once that activity's progress
 * bar stops showing, the window is rendered to a PNG file.
 */
package br.inpe.dsa.app.mapsat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.inpe.dsa.app.mapsat.model.ServerLink;
import br.inpe.dsa.app.mapsat.view.activity.MainActivity;

import cws.CwsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: mvn test -Dtest=StartApp): the launcher under Robolectric, with
 * ServerLink.CWS pointed at the CWS stand-in serving stubs/cws/data. Once the favourite screen has
 * loaded its image, a screenshot of it goes to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        CwsServer server = new CwsServer(new File("stubs/cws/data"), 0);
        // Set before any activity is built, so the screens opened below use this server.
        ServerLink.CWS = server.getListUrl();

        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent favorite = shadowOf(launcher).getNextStartedActivity();
        // The class is known only at run time, so it is loaded by name; the cast is unchecked
        // because Class.forName returns Class<?>.
        Class<? extends Activity> screenClass = (Class<? extends Activity>) Class.forName(favorite.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(screenClass, favorite).setup().get();
        System.out.println("Opened " + screenClass.getSimpleName());

        View progressBar = screen.findViewById(R.id.progressBar);
        // Any state other than VISIBLE ends the wait, so INVISIBLE counts as well as GONE.
        AppTest.waitFor(() -> progressBar.getVisibility() != View.VISIBLE);

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the qualifiers above fix; native
        // graphics mode makes draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File screenshot = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(screenshot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screenshot.getAbsolutePath());
        server.stop();
    }
}
