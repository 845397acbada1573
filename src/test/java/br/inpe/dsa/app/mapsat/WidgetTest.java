/*
 * Robolectric tests of the home-screen widget. A WidgetMapSAT widget is placed before each test
 * and configured through WidgetConfigurationActivity, as a home screen would do. Its state is then
 * read back from the views the widget manager holds for that widget's id. Loads are asynchronous,
 * so tests poll until the date ends in GMT or shows the error string. Refresh, the repeating alarm
 * and a tap on the image are all driven through these same views and the shadow alarm manager.
 */
package br.inpe.dsa.app.mapsat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.ComponentName;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;
import br.inpe.dsa.app.mapsat.view.activity.widget.WidgetConfigurationActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Config(shadows = WidgetTest.ShadowHomeScreen.class)
public class WidgetTest extends AppTest {
    private static final int RED = 0xFF0000, BLUE = 0x0000FF;
    private Application context;
    private ShadowAppWidgetManager widgets;
    /**
     * Id of the widget placed by placeWidget; configure passes it to the configuration activity,
     * and view() reads that widget's views.
     */
    private int widgetId;

    /**
     * Robolectric's app widget host, which also updates every widget of a provider at once and,
     * set to recreate views, builds a widget anew from each update, as a home screen does from the
     * views it got last.
     */
    @Implements(AppWidgetManager.class)
    public static class ShadowHomeScreen extends ShadowAppWidgetManager {

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the per-id update with every id of the provider, so an update addressed
            // to WidgetMapSAT as a whole reaches the placed widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Before
    public void placeWidget() {
        context = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Each update rebuilds the widget from the latest views, so a view left over from an
        // earlier update cannot make a check pass.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        widgetId = widgets.createWidget(WidgetMapSAT.class, R.layout.widget_map_sat);
    }

    /**
     * Configures the widget as the home screen does: its configuration activity, then a tap on a
     * choice of a tab.
     */
    private void configure(int tab, String choice) throws Exception {
        // The configuration activity finds the widget to set up through this extra.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        WidgetConfigurationActivity activity = Robolectric.buildActivity(WidgetConfigurationActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        // Waits until both tab lists exist, because the pager builds them after setup and
        // getChildAt(tab) would otherwise be null.
        waitFor(() -> pager.getChildCount() == 2);
        RecyclerView list = (RecyclerView) pager.getChildAt(tab);
        // Only rows already laid out are searched; a choice outside them ends in the
        // AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtName);
            if (name != null && name.getText().toString().equals(choice)) {
                list.getChildAt(i).performClick();
                // A tap on a row completes the configuration: the result is OK, carries the same
                // widget id, and the activity finishes.
                assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
                assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
                assertTrue(activity.isFinishing());
                return;
            }
        }
        throw new AssertionError("no choice " + choice);
    }

    private View view(int id) {
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int imageColor() {
        return colorOf((ImageView) view(R.id.imgWidget));
    }

    private boolean loaded() {
        // The date line ends in GMT only after a successful load; on failure the error text
        // replaces it.
        return text(R.id.txtData).endsWith(" GMT");
    }

    /**
     * Taps refresh and runs the tasks queued before the answers come: the broadcast and the
     * refresh it starts, which shows the updating state.
     */
    private void tapRefresh() {
        view(R.id.btnRefresh).performClick();
        String updating = context.getString(R.string.widget_updating);
        // Runs queued tasks one at a time and stops as soon as the button shows the updating text,
        // before later tasks deliver the answer and replace it; an idle looper also ends the loop,
        // so it cannot spin forever.
        while (!text(R.id.btnRefresh).equals(updating) && !shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(updating, text(R.id.btnRefresh));
        assertEquals(View.VISIBLE, view(R.id.pbWidget).getVisibility());
    }

    @Test
    public void satelliteProductShowsItsNewestImageAndDateWithoutTheMap() throws Exception {
        File newest = image(5388, RED, 5);
        configure(0, "IR REALÇADA");

        waitFor(this::loaded);
        assertEquals(RED, imageColor());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(new Date(newest.lastModified())) + " GMT", text(R.id.txtData));
        // A satellite product on its own hides the map background and the spinner once it has
        // loaded.
        assertEquals(View.GONE, view(R.id.imgBackgroud).getVisibility());
        assertEquals(View.GONE, view(R.id.pbWidget).getVisibility());
    }

    @Test
    public void radarShowsTheRadarsImageOverTheMapAndThenAChosenSatelliteProduct() throws Exception {
        image(8325, BLUE, 5);
        image(5388, RED, 5);
        configure(1, "AL - Maceió");

        waitFor(this::loaded);
        assertEquals(BLUE, imageColor());
        // The radar image is drawn over the map, so the background is shown.
        assertEquals(View.VISIBLE, view(R.id.imgBackgroud).getVisibility());

        configure(0, "IR REALÇADA");
        // loaded() is already true from the radar, so the colour must also change before the new
        // product counts as shown.
        waitFor(() -> loaded() && imageColor() == RED);
        assertEquals(View.VISIBLE, view(R.id.imgBackgroud).getVisibility());
    }

    @Test
    public void imageLargerThanADenseScreenIsShrunkByTheFirstTenthThatFits() throws Exception {
        configure(0, "IR REALÇADA");
        // No image exists yet, so the first load ends in the error.
        waitFor(() -> text(R.id.txtData).equals(context.getString(R.string.widget_erro)));
        // 200 x 200 px: an image may take 1.5 screens, 240,000 bytes; 260 px square takes 270,400
        RuntimeEnvironment.setQualifiers("w50dp-h50dp-xxxhdpi");
        // The qualifiers change after configuration; the refresh below loads against the new
        // screen size.
        image(5388, RED, 5, 260);

        tapRefresh();
        waitFor(this::loaded);
        assertEquals(RED, imageColor());
        // Shrinking by tenths: 0.9 × 260 = 234 px, and 234 × 234 × 4 = 219,024 bytes fits under
        // 240,000, so the first tenth already fits and the height is 234.
        assertEquals(234, ((BitmapDrawable) ((ImageView) view(R.id.imgWidget)).getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void refreshButtonShowsUpdatingAndReloadsTheWidget() throws Exception {
        configure(0, "IR REALÇADA");
        waitFor(() -> text(R.id.txtData).equals(context.getString(R.string.widget_erro)));
        image(5388, RED, 5);

        tapRefresh();
        waitFor(this::loaded);
        assertEquals(RED, imageColor());
        assertEquals(context.getString(R.string.widget_update), text(R.id.btnRefresh));
    }

    @Test
    public void timerIsSetWhenEnabledReloadsAndIsCancelledWhenDisabled() throws Exception {
        configure(0, "IR REALÇADA");
        waitFor(() -> text(R.id.txtData).equals(context.getString(R.string.widget_erro)));
        image(5388, RED, 5);
        WidgetMapSAT provider = new WidgetMapSAT();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

        provider.onEnabled(context);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // A repeating alarm every 10 minutes, 600,000 ms.
        assertEquals(10 * 60 * 1000, alarm.getIntervalMs());
        // Firing the alarm's PendingIntent reloads the widget, which now finds the image.
        alarm.operation.send();
        waitFor(this::loaded);
        assertEquals(RED, imageColor());

        provider.onDisabled(context);
        // onDisabled cancels the alarm, leaving none scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void tapOnTheImageOpensGoes16() {
        view(R.id.imgWidget).performClick();
        // No configuration is needed; idle() runs the queued work that starts the activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Goes16Activity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void productTheServerCannotListOrAnImageThatCannotBeReadShowsTheError() throws Exception {
        configure(0, "IR REALÇADA");

        String error = context.getString(R.string.widget_erro);
        waitFor(() -> text(R.id.txtData).equals(error));
        // On error the widget shows the logo drawable in place of an image.
        assertEquals(R.drawable.logo_widget, shadowOf(((ImageView) view(R.id.imgWidget)).getDrawable()).getCreatedFromResId());

        File dir = new File(data.getRoot(), "5388");
        dir.mkdirs();
        // A file in the product's folder that is not an image: the image cannot be decoded, which
        // must also end in the error.
        Files.write(new File(dir, "5388_5.png").toPath(), "not an image".getBytes());
        tapRefresh();
        // Waiting for the button text as well makes sure the refresh has finished, not just that
        // the old error text is still shown.
        waitFor(() -> text(R.id.txtData).equals(error) && text(R.id.btnRefresh).equals(context.getString(R.string.widget_update)));
        assertEquals(R.drawable.logo_widget, shadowOf(((ImageView) view(R.id.imgWidget)).getDrawable()).getCreatedFromResId());
    }
}
