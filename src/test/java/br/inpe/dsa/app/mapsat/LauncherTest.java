package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import br.inpe.dsa.app.mapsat.extras.TouchImageView;
import br.inpe.dsa.app.mapsat.view.activity.MainActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LauncherTest extends AppTest {

    @Test
    public void opensTheFavouriteScreenGoes16ByDefault() throws Exception {
        image(5388, 0xFF0000, 5);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Goes16Activity.class.getName(), started.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        Goes16Activity goes16 = Robolectric.buildActivity(Goes16Activity.class, started).setup().get();
        TouchImageView imageView = goes16.findViewById(R.id.imageView);
        waitFor(() -> imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        System.out.println("pixel " + Integer.toHexString(bitmap.getPixel(1, 1)) + " " + bitmap.getWidth());
        System.out.println("caption " + ((TextView) goes16.findViewById(R.id.txtLegenda)).getText());
    }
}
