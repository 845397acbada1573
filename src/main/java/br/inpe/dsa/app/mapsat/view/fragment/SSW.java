/*
 * Shows one satellite product image chosen by an id read from the "ConfImagens" preferences, with
 * a default of 5134, and offers download, share and information actions on it. The class extends
 * SatellitePresenterOld and fills the inherited view fields, but it hands the loading and menu
 * work to a separate SatellitePresenterOld instance that receives the views as arguments.
 * Lifecycle order matters: onCreate makes the helper, onCreateView binds the views and reads the
 * ids, and onStart loads the image. Share builds its intent from values the helper exposes after
 * actionShare.
 */
package br.inpe.dsa.app.mapsat.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import br.inpe.dsa.app.mapsat.ConfigAnalytics;
import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.presenter.satellite.SatellitePresenterOld;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SSW extends SatellitePresenterOld {

    /**
     * Product id read in onCreateView and reused by onStart and by each menu action.
     */
    private int idSSW;
    /**
     * A separate object from this fragment, so every call passes the views explicitly instead of
     * relying on the helper's own fields.
     */
    private SatellitePresenterOld satellitePresenterOld;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Built in onCreate so it exists before onCreateView, onPause and the menu handlers use
        // it.
        satellitePresenterOld = new SatellitePresenterOld();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        layout = inflater.inflate(R.layout.fragment_canal, container, false);
        imageView = layout.findViewById(R.id.imageView);
        txtLegenda = layout.findViewById(R.id.txtLegenda);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("ConfImagens", Context.MODE_PRIVATE);
        // A missing key falls back to 5134, the id WidgetSatellite lists for "VSM".
        idSSW = sharedPreferences.getInt("idSSW", 5134);
        idResolution = sharedPreferences.getInt("idResolution", 0);
        idProjection = sharedPreferences.getInt("idProjection", 0);

        progressBar = layout.findViewById(R.id.progressBar);

        // Must follow the findViewById calls, because the zoom setup and the idResolution level
        // act on that image view.
        satellitePresenterOld.setZoom(imageView, getActivity());
        satellitePresenterOld.zoomLevel(idResolution, imageView);

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the helper's progress indicator whenever the fragment pauses.
        satellitePresenterOld.progressDismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_bottom_noanimation, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_download) {

            FragmentActivity activity = getActivity();

            // findViewById matches the image view itself first, since it carries this id, so
            // imageView is unchanged.
            imageView = imageView.findViewById(R.id.imageView);
            satellitePresenterOld.actionDownload(idSSW, imageView, activity);


            return true;
        }

        if (id == R.id.action_share) {

            imageView = imageView.findViewById(R.id.imageView);
            Activity activity = getActivity();
            // The helper is called before the intent is built, and the text, URI and chooser title
            // are then taken from it.
            satellitePresenterOld.actionShare(idSSW, imageView, activity);


            //compartilhamento
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            Intent Shareit = Intent.createChooser(shareIntent, satellitePresenterOld.getTitleShare());

            // The shared text is "SSW_" followed by the helper's share string.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "SSW_"+satellitePresenterOld.getStrShare());
            shareIntent.putExtra(Intent.EXTRA_STREAM, satellitePresenterOld.getUriShare());

            shareIntent.setType("image/jpeg");

            // The chooser is launched only when an app resolves ACTION_SEND for "image/jpeg".
            // Otherwise nothing opens, and true is still returned.
            if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(Shareit);
            }
            return true;
        }

        if (id == R.id.action_information) {

            // The dialog title and message come from the vsm_info strings.
            String title = getResources().getString(R.string.vsm_info_title);
            String msg = getResources().getString(R.string.vsm_info);
            satellitePresenterOld.actionInformation(getActivity(), title, msg );
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads the image on each start, using the id and views prepared in onCreateView.
        satellitePresenterOld.consumeWebServiceSatelite(idSSW, imageView, progressBar, getActivity(), txtLegenda);
        Tracker mTracker = new ConfigAnalytics().getDefaultTracker(getActivity());
        // Analytics records this screen under the name "idSSW".
        mTracker.setScreenName("idSSW");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
