/*
 * Checks that starting MainActivity in a fresh environment hands straight over to Goes16Activity
 * and finishes itself, so the launcher is never left on the back stack.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import br.inpe.dsa.app.mapsat.view.activity.MainActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherTest extends AppTest {

    @Test
    public void opensTheFavouriteScreenGoes16ByDefault() {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity reads the intent that the launcher queued during setup.
        assertEquals(Goes16Activity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
