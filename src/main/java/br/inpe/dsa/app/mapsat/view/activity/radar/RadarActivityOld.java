/*
 * Shows weather radar imagery on a Google Map and lets the user pick a station, animate it, change
 * its background transparency and move to other screens from a drawer. onCreate binds the widgets,
 * builds a fixed table of radar stations and asks for the map asynchronously. The map callback,
 * onMapReady, loads the saved favourite radar and only then attaches the bottom-toolbar and
 * seek-bar listeners, so those controls do nothing until the map exists. onStart refreshes the
 * station name list and reloads a radar, and onPause dismisses the progress dialog and calls
 * removeAll on the presenter. Radar work goes through the radarPresenterOld field, and the bottom
 * menu is re-inflated to show whether an animation, a single radar or all radars is active.
 */
package br.inpe.dsa.app.mapsat.view.activity.radar;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import br.inpe.dsa.app.mapsat.ConfigAnalytics;
import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.tabs.SlidingTabLayout;
import br.inpe.dsa.app.mapsat.model.radar.BrasilRadar;
import br.inpe.dsa.app.mapsat.model.radar.Radar;
import br.inpe.dsa.app.mapsat.presenter.radar.RadarPresenterOld;
import br.inpe.dsa.app.mapsat.view.activity.UseTermActivity;
import br.inpe.dsa.app.mapsat.view.activity.about.AboutActivity;
import br.inpe.dsa.app.mapsat.view.activity.configurations.ConfigurationActivityOld;
import br.inpe.dsa.app.mapsat.view.activity.iuv.IuvMainActivity;
import br.inpe.dsa.app.mapsat.view.activity.oceanography.SatelliteOceanographyActivity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;
import br.inpe.dsa.app.mapsat.view.activity.satellite.GoesActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity extends the presenter class and also creates its own separate presenter in
 * onCreate. Any instance state the presenter keeps therefore exists twice. The animation handler
 * calls the inherited getConexao, while every other radar call goes to the radarPresenterOld
 * field.
 */
public class RadarActivityOld extends RadarPresenterOld implements OnMapReadyCallback {

    /**
     * Set in setupToolbar and passed to ActionBarDrawerToggle in onCreate, so setupToolbar must
     * run before the toggle is built.
     */
    private Toolbar mToolbar;
    private ViewPager mPager;
    private DrawerLayout mDrawer;
    private SlidingTabLayout mTabs;
    private NavigationView nvDrawer;

    /**
     * Its menu is cleared and re-inflated to switch between the normal, pause and no-animation
     * menus, so the bar shows the current radar state.
     */
    private Toolbar mToolbarBottom;
    //Animation
    View viewRadarTime;
    /**
     * These View fields point to the same widget objects as textViewRadarTime,
     * imageViewLegendaRadar, transparencyFundoRadar and txtSeekProgress. The animation and
     * visibility code changes those widgets through these fields.
     */
    View viewLegendaRadar;
    View viewTransparency;
    View viewSeekProgress;

    //Widgets
    SeekBar transparencyFundoRadar;
    TextView textViewRadarTime;
    TextView txtSeekProgress;
    TextView txtRadarInformations;
    ImageView imageViewLegendaRadar;
    ImageView iVLogoInstituicoes;
    /**
     * Passed to UpDateRadar and hidden in onMapReady when there is no connection.
     */
    ProgressBar loadRadar;

    //Obj
    GoogleMap mMap;
    LayoutInflater layoutInflater;
    /**
     * Created in onCreate, before onStart and onPause use it. Almost all radar loading, animation
     * and cleanup goes through this object rather than through the inherited methods.
     */
    RadarPresenterOld radarPresenterOld;
    /**
     * Index 0 is a placeholder, and station indexes 1 to 15 also serve as list positions. The
     * selection dialog maps its item position straight to an index here, so the names from
     * getArrayListaRadar must be in the same order. Indexes read from preferences must lie in
     * 0..15, or get throws IndexOutOfBoundsException.
     */
    List<Radar> radarList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radar);

        //Google Analytics//
        ConfigAnalytics application = new ConfigAnalytics();
        // Sends a screen-view hit named Radar each time onCreate runs, including when the activity
        // is recreated.
        Tracker mTracker = application.getDefaultTracker (this);
        mTracker.setScreenName("Radar");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Google Analytics//

        loadRadar = findViewById(R.id.loadRadar);

        //Obj
        layoutInflater = LayoutInflater.from(this);

        //Image
        imageViewLegendaRadar = findViewById(R.id.imageViewLegendaRadar);

        textViewRadarTime = findViewById(R.id.textViewRadarTime);
        transparencyFundoRadar = findViewById(R.id.transparencyFundoRadar);
        txtSeekProgress = findViewById(R.id.txtSeekProgress);
        iVLogoInstituicoes = findViewById(R.id.ivInstituicoesRadares);

        //Animation
        viewRadarTime = textViewRadarTime;
        viewLegendaRadar = imageViewLegendaRadar;
        viewTransparency = transparencyFundoRadar;
        viewSeekProgress = txtSeekProgress;

        // Legend and timestamp start visible. The transparency seek bar and its percentage label
        // stay hidden until action_gradient toggles them.
        viewRadarTime.setVisibility(View.VISIBLE);
        viewLegendaRadar.setVisibility(View.VISIBLE);
        viewTransparency.setVisibility(View.INVISIBLE);
        viewSeekProgress.setVisibility(View.INVISIBLE);

        //Map
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // The layout must hold a SupportMapFragment with id map. The map arrives later in
        // onMapReady, which is the only place mMap is assigned.
        mapFragment.getMapAsync(this);

        radarPresenterOld = new RadarPresenterOld ();

        //To get % from a variable
        float f = radarPresenterOld.getTransparencyFundoRadar();
        // Turns the stored 0..1 fraction into a whole percentage by truncating, so 0.457 becomes
        // 45.
        int progressZeroToHundred = (int) (f*100);

        // The seek-bar listener is attached only in onMapReady, so this initial setProgress does
        // not write the value back to the presenter.
        transparencyFundoRadar.setProgress(progressZeroToHundred);
        final String progress = Integer.toString(progressZeroToHundred) + "%"; //Transparency
        txtSeekProgress.setText(progress);
        setupToolbar();

        //Inflate bottom menu
        mToolbarBottom = findViewById(R.id.botoom_toolbar);
        mToolbarBottom.inflateMenu(R.menu.menu_radar_bottom);

        radarList = new ArrayList<>();
        // Placeholder with zero bounds and centre. In the selection dialog, position 0 means all
        // radars, and onStart maps a stored 0 to index 5 before loading.
        radarList.add (new Radar(0, "", new LatLngBounds(new LatLng(0.0, 0.0), new LatLng(0.0, 0.0)), new LatLng(0.0, 0.0)));
        // Each LatLngBounds takes its southwest corner first and its northeast corner second; the
        // last LatLng is the station centre.
        radarList.add (new Radar(BrasilRadar.ID_MACEIO, "AL - Maceió", new LatLngBounds(new LatLng(-11.785545349, -38.036766052), new LatLng(-7.296182156, -33.480552673)), new LatLng(-9.551389, -35.770833)));
        radarList.add (new Radar(BrasilRadar.ID_SALVADOR, "BA - Salvador", new LatLngBounds(new LatLng(-15.134028435, -40.613765717), new LatLng(-10.644747734, -36.004219055)), new LatLng(-12.902500, -38.326667)));
        radarList.add (new Radar(BrasilRadar.ID_GAMA, "DF - Gama", new LatLngBounds(new LatLng(-18.2131, -50.3701), new LatLng(-13.7188, -45.6527)), new LatLng(-15.9648935, -48.0219850)));
        radarList.add (new Radar(BrasilRadar.ID_SAO_FRANCISCO, "MG - São Francisco", new LatLngBounds(new LatLng(-18.237812042, -47.009944916), new LatLng(-13.748636246, -42.335361481)), new LatLng(-16.017361, -44.695250)));
        radarList.add (new Radar(BrasilRadar.ID_TRES_MARIAS, "MG - Três Marias", new LatLngBounds(new LatLng(-20.43413353, -47.797908783), new LatLng(-15.945045471, -43.067661285)), new LatLng(-18.207222, -45.460556)));
        radarList.add (new Radar(BrasilRadar.ID_JARAGUARI, "MS - Jaraguari", new LatLngBounds(new LatLng(-22.503732681, -56.837623596), new LatLng(-18.014743805, -52.047153473)), new LatLng(-20.278550, -54.473960)));
        radarList.add (new Radar(BrasilRadar.ID_PETROLINA, "PE - Petrolina", new LatLngBounds(new LatLng(-11.60140419, -42.838165283), new LatLng(-7.11203622, -38.28440094)), new LatLng(-9.367, -40.573)));
        radarList.add (new Radar(BrasilRadar.ID_PICO_DO_COUTO, "RJ - Pico do Couto", new LatLngBounds(new LatLng(-24.7010, -45.7583), new LatLng(-20.2013, -40.8262)), new LatLng(-22.4466503, -43.2971821)));
        radarList.add (new Radar(BrasilRadar.ID_NATAL, "RN - Natal", new LatLngBounds(new LatLng(-8.141628265, -37.506313324), new LatLng(-3.65220499, -32.989379883)), new LatLng(-5.904480, -35.254010)));
        radarList.add (new Radar(BrasilRadar.ID_CANGUCU, "RS - Canguçu", new LatLngBounds(new LatLng(-33.6406, -55.3873), new LatLng(-29.1325, -50.0057)), new LatLng(-31.3821522, -52.7126416)));
        radarList.add (new Radar(BrasilRadar.ID_SANTIAGO, "RS - Santiago", new LatLngBounds(new LatLng(-31.4619, -57.5513), new LatLng(-26.9560, -52.2986)), new LatLng(-29.2045064, -54.9406844)));
        radarList.add (new Radar(BrasilRadar.ID_MORRO_DA_IGREJA, "SC - Morro da Igreja", new LatLngBounds(new LatLng(-30.3648, -52.0632), new LatLng(-25.8599, -46.8704)), new LatLng(-28.1078451, -49.4719928)));
        radarList.add (new Radar(BrasilRadar.ID_BAURU, "SP - Bauru", new LatLngBounds(new LatLng(-24.50, -54.00), new LatLng(-19.4975, -46.50)), new LatLng(-22.3408534, -49.0266801)));
        // Uses the same bounds as the Bauru entry above, with its own centre.
        radarList.add (new Radar(BrasilRadar.ID_PRESIDENTE_PRUDENTE, "SP - Presidente Prudente", new LatLngBounds(new LatLng(-24.50, -54.00), new LatLng(-19.4975, -46.50)), new LatLng(-22.1581054, -51.3727570)));
        radarList.add (new Radar(BrasilRadar.ID_SAO_ROQUE, "SP - São Roque", new LatLngBounds(new LatLng(-25.8356, -49.6153), new LatLng(-21.3348, -44.6369)), new LatLng(-23.5988890, -47.0977780)));

        //Drawer
        mDrawer = findViewById(R.id.drawer_layout);
        nvDrawer = findViewById(R.id.navigationView);

        setupDrawerContent(nvDrawer);
        // Needs mToolbar to be set already, which is why setupToolbar is called earlier in
        // onCreate. syncState aligns the toolbar icon with the drawer's current open or closed
        // state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerToggle.syncState();
    }

    /**
     * Called once the map is ready. It sets map type and location, centres the camera, loads a
     * radar when connected and wires the bottom toolbar and transparency listeners. The listeners
     * capture googleMap, so later radar changes act on this map instance.
     */
    @Override //Map Control//
    public void onMapReady(final GoogleMap googleMap) {

        mMap = googleMap;
        googleMap.setMapType (GoogleMap.MAP_TYPE_TERRAIN);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(true);

        boolean permissionAccessFineLocationApproved =
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

        // Despite its name, this flag holds whether ACCESS_COARSE_LOCATION is granted.
        boolean backgroundLocationPermissionApproved =
                ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;

        // Only when neither location permission is granted are both requested, with request code
        // 1, and the my-location layer stays off in this call. If either permission is granted,
        // the layer is enabled.
        if (!permissionAccessFineLocationApproved && !backgroundLocationPermissionApproved) {
            // You can directly ask for the permission.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

        } else {
            // You can use the API that requires the permission.
            googleMap.setMyLocationEnabled(true);
        }
        // Animates to a fixed centre at zoom 3.5 before any radar overlay is requested.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-15.183056, -56.333611), 3.5f));

        //Load Radar - SetOnMapReadyCallBack
        if(radarPresenterOld.getConexao (this)){

            SharedPreferences favoriteRadar = getSharedPreferences ("RadarFavorito", MODE_PRIVATE); //Load favorite radar
            // Reads the favourite index from RadarFavorito. With nothing stored it defaults to
            // size minus 1, which is 15, the São Roque entry.
            int vetor = favoriteRadar.getInt ("positionArray", radarList.size() - 1);
            radarPresenterOld.UpDateRadar (radarList.get (vetor).getNome(), radarList.get (vetor).getId(), googleMap, radarList.get (vetor).getGrade (), radarList.get (vetor).getCentro (), textViewRadarTime, getApplicationContext (), loadRadar, iVLogoInstituicoes, this, vetor);

        }else{

            // Without a connection nothing is loaded, and the spinner is hidden so it does not
            // keep spinning.
            Toast.makeText(getBaseContext (), getResources ().getString (R.string.noConnection), Toast.LENGTH_LONG).show();
            loadRadar.setVisibility (View.GONE);

        }

        // Every case below returns true. Taps on items that match no case are still consumed.
        mToolbarBottom.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId ()){

                    case R.id.action_legenda:   Log.i("Legenda",": " + viewLegendaRadar.getHeight ());

                                                // Toggles only when alpha is exactly 0 or 1. Taps
                                                // during the 300 ms fade, when alpha is in between,
                                                // are ignored.
                                                if (viewLegendaRadar.getAlpha () == 0){

                                                    viewLegendaRadar.animate().translationY (0).alpha(1).setDuration(300);
                                                    viewRadarTime.animate().translationY (0).alpha(1).setDuration(300);

                                                } else if (viewLegendaRadar.getAlpha () == 1){

                                                    // Hiding slides each view down by its own height
                                                    // while fading it out. Showing moves it back to
                                                    // translation 0 at full opacity.
                                                    viewLegendaRadar.animate().translationY (viewLegendaRadar.getHeight ()).alpha(0).setDuration(300);
                                                    viewRadarTime.animate().translationY (textViewRadarTime.getHeight ()).alpha(0).setDuration(300);
                                                }

                                                break;

                    case R.id.action_animation:     try {

                        // Uses the connection check inherited from the presenter class, not the
                        // one on radarPresenterOld.
                        if(getConexao (RadarActivityOld.this)){

                            long memoria = radarPresenterOld.getMemory (RadarActivityOld.this);

                            // Skips the animation when getMemory reports less than 110. The
                            // all-radars option further down uses 100 instead.
                            if (memoria < 110){
                                Toast.makeText(getApplicationContext (), R.string.lowMemory, Toast.LENGTH_LONG).show ();
                            }else{

                                SharedPreferences anim = getSharedPreferences("AnimRadar",MODE_PRIVATE);
                                // Takes the station from AnimRadar/vetorRadar. With nothing stored
                                // it reads index 0, the placeholder entry.
                                int vetor = anim.getInt("vetorRadar",0); //posição do radar
                                final String nomeRadar = radarList.get (vetor).getNome ();
                                Log.i("Script: ","Vetor: " + vetor);
                                radarPresenterOld.radarAnimation (nomeRadar, radarList.get (vetor).getId (), googleMap, radarList.get (vetor).getGrade (), getApplicationContext (), textViewRadarTime, RadarActivityOld.this);

                                //Change Bottom Menu//
                                mToolbarBottom.getMenu().clear();
                                // Swaps in the pause menu so that action_pause becomes available
                                // while the animation runs.
                                mToolbarBottom.inflateMenu(R.menu.menu_radar_bottom_pause);
                            }

                        }

                        else{
                            Toast.makeText(getApplicationContext (), "connection error", Toast.LENGTH_LONG).show();
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                                                break;

                    // Sets the presenter's paused flag and restores the normal menu, so the
                    // animation can be started again.
                    case R.id.action_pause:     radarPresenterOld.setPaused (true);

                                                //Change Bottom Menu//
                                                mToolbarBottom.getMenu().clear();
                                                mToolbarBottom.inflateMenu(R.menu.menu_radar_bottom);

                                                break;

                    // The seek bar and its label are toggled together. A visibility of GONE
                    // matches neither branch and is left unchanged.
                    case R.id.action_gradient:  if (viewTransparency.getVisibility () == View.INVISIBLE){

                                                    viewTransparency.setVisibility (View.VISIBLE);
                                                    viewSeekProgress.setVisibility (View.VISIBLE);

                                                } else if (viewTransparency.getVisibility () == View.VISIBLE){

                                                    viewTransparency.setVisibility (View.INVISIBLE);
                                                    viewSeekProgress.setVisibility (View.INVISIBLE);
                                                }

                                                break;

                    case R.id.action_radarChange://getConexao
                                                if (radarPresenterOld.getConexao (RadarActivityOld.this)){

                                                    // On the first tap, while the name list is still
                                                    // null, loading is started and the user is told to
                                                    // wait. A later tap opens the dialog once the list
                                                    // holds more than 15 names, which is one per
                                                    // radarList entry. Until then it shows a loading
                                                    // toast.
                                                    if (radarPresenterOld.getArrayListaRadar() != null){

                                                        if (radarPresenterOld.getArrayListaRadar ().size () > 15){
                                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RadarActivityOld.this); //Link to open all radar
                                                            alertDialog.setTitle("Radar: ")
                                                                    .setItems(radarPresenterOld.getArrayListaRadar ().toArray (new String[radarPresenterOld.getArrayListaRadar ().size ()]), new DialogInterface.OnClickListener() {

                                                                        public void onClick(DialogInterface dialog, int which) {

                                                                            // Position 0 draws all stations through AllRadar,
                                                                            // once getMemory reports at least 100. It then
                                                                            // switches to the menu without animation.
                                                                            if (which == 0){

                                                                                long memoria = radarPresenterOld.getMemory (RadarActivityOld.this);

                                                                                if (memoria < 100){
                                                                                    Toast.makeText(getApplicationContext (), R.string.lowMemory, Toast.LENGTH_LONG).show ();
                                                                                }else{

                                                                                    radarPresenterOld.AllRadar (radarList, googleMap, RadarActivityOld.this, RadarActivityOld.this);

                                                                                    //Change Bottom Menu//
                                                                                    mToolbarBottom.getMenu().clear();
                                                                                    mToolbarBottom.inflateMenu(R.menu.menu_radar_bottom_noanimation);
                                                                                }

                                                                            }else {

                                                                                // Any other position loads that single station and
                                                                                // puts back the normal menu, ending the all-radars
                                                                                // state.
                                                                                radarPresenterOld.UpDateRadar (radarList.get (which).getNome(), radarList.get (which).getId(), googleMap, radarList.get (which).getGrade (), radarList.get (which).getCentro (), textViewRadarTime, getApplicationContext (), loadRadar, iVLogoInstituicoes, RadarActivityOld.this, which);

                                                                                //Change Bottom Menu//
                                                                                mToolbarBottom.getMenu().clear();
                                                                                mToolbarBottom.inflateMenu(R.menu.menu_radar_bottom);
                                                                            }
                                                                        }
                                                                    });
                                                            alertDialog.create();
                                                            alertDialog.show();

                                                        } else Toast.makeText(RadarActivityOld.this, "Carregando Lista...", Toast.LENGTH_LONG).show();

                                                    } else {
                                                        Toast.makeText(getBaseContext (), "Wait", Toast.LENGTH_LONG).show();
                                                        radarPresenterOld.ListViewRadar (radarList, getApplicationContext ());
                                                    }

                                                } else {
                                                    Toast.makeText(RadarActivityOld.this, "connection error",
                                                            Toast.LENGTH_LONG).show();
                                                }

                                                break;

                    case R.id.action_refresh:
                                                SharedPreferences anim = getSharedPreferences("AnimRadar",MODE_PRIVATE);
                                                // Refresh reads the same AnimRadar key as the
                                                // animation case but defaults to 5, the Três Marias
                                                // entry, rather than 0.
                                                int vetor = anim.getInt("vetorRadar",5); //Posição do radar

                                                if (radarPresenterOld.getConexao (RadarActivityOld.this)){

                                                    radarPresenterOld.UpDateRadar (radarList.get (vetor).getNome(), radarList.get (vetor).getId(), googleMap, radarList.get (vetor).getGrade (), radarList.get (vetor).getCentro (), textViewRadarTime, getApplicationContext (), loadRadar, iVLogoInstituicoes, RadarActivityOld.this, vetor);
                                                } else {
                                                    Toast.makeText(RadarActivityOld.this, "connection error",
                                                            Toast.LENGTH_LONG).show();
                                                }

                                                break;

                    case R.id.action_information://Alert Dialog Box
                                                String titleInfo = getResources().getString(R.string.radar_info_title);
                                                String messageInfo = getResources().getString(R.string.radar_info);
                                                // Inflates the dialog body and fills its text view
                                                // before the presenter shows it with the title and
                                                // message.
                                                View layout = layoutInflater.inflate(R.layout.dialog_radar_information, findViewById(R.id.layoutRadar));
                                                txtRadarInformations = layout.findViewById(R.id.txtRadarInformations);
                                                txtRadarInformations.setText (messageInfo);
                                                radarPresenterOld.actionInformation (RadarActivityOld.this, titleInfo, messageInfo, layout, txtRadarInformations);
                                                break;
                }
                return true;
            }
        });

        transparencyFundoRadar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Inverse of the onCreate conversion: progress 45 becomes 0.45. It also runs on
                // changes made in code once this listener is attached.
                radarPresenterOld.setTransparencyFundoRadar (progress/100f);
                String seekBarProgress = Integer.toString(progress) + "%";
                txtSeekProgress.setText(seekBarProgress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupToolbar() {
        mToolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar is checked for null because no action bar exists if
        // setSupportActionBar did not install one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.app_name);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Runs after onCreate and on every return to the screen. When connected it reloads the station
     * name list. It then reloads a radar from the AnimRadar preference if the map already exists.
     */
    public void onStart(){

        super.onStart();

        if(radarPresenterOld.getConexao (RadarActivityOld.this)){
            radarPresenterOld.ListViewRadar (radarList, getApplicationContext ());
        }

        SharedPreferences anim = getSharedPreferences ("AnimRadar", MODE_PRIVATE);

        int vetor = anim.getInt ("vetorRadar",5); //Posição do radar

        // A stored 0 points at the placeholder used for the all-radars state. Index 5 is loaded
        // instead, so a real single station is shown.
        if(vetor == 0){ //Wait UpDate or AllRadar

            vetor = 5;
        }


        // mMap is assigned only in onMapReady, which may not have run before the first onStart;
        // onMapReady loads the favourite radar itself, so without a map nothing is loaded here.
        // The catch keeps onStart from failing whatever UpDateRadar throws.
        if (radarPresenterOld.getConexao (RadarActivityOld.this)){

            try {

                if (mMap != null) radarPresenterOld.UpDateRadar (radarList.get (vetor).getNome(), radarList.get (vetor).getId(), mMap, radarList.get (vetor).getGrade (), radarList.get (vetor).getCentro (), textViewRadarTime, getApplicationContext (), loadRadar, iVLogoInstituicoes, RadarActivityOld.this, vetor);

            } catch (Exception e) {

                e.printStackTrace();

            }

        } else {

            // Shown on every start without a connection, in addition to the toast onMapReady shows
            // on the first start.
            Toast.makeText(RadarActivityOld.this, "connection error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Dismisses the presenter's progress dialog and calls removeAll each time the screen leaves
     * the foreground. onStart loads a radar again on return when the map and a connection exist.
     */
    public void onPause(){

        super.onPause();

        radarPresenterOld.progressDialogDismiss ();
        radarPresenterOld.removeAll ();
    }

    //Open Navigation Drawer
    public void openDrawer(View view) {
        mDrawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // Checks and closes the left drawer, while openDrawer uses START. In left-to-right layouts
        // these are the same side. If the drawer is closed, the default back behaviour runs.
        if (mDrawer.isDrawerOpen(Gravity.LEFT)) {
            mDrawer.closeDrawer(Gravity.LEFT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every selected drawer item is handed to selectDrawerItem and reported as handled, so it
     * shows as selected.
     */
    private void setupDrawerContent(NavigationView drawer){

        drawer.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem itemDrawer) {
                selectDrawerItem(itemDrawer);
                return true;
            }
        });

    }

    /**
     * Starts the screen for the chosen item, or the external forecast app. The drawers are closed
     * afterwards even when the id matches no case.
     */
    public void selectDrawerItem(MenuItem itemDrawer){

        switch (itemDrawer.getItemId()){

            case R.id.goes_Activity://Satellite GOES
                startActivity (new Intent (this, GoesActivity.class));
                break;

            case R.id.goes16_Activity://Satellite GOES-16
                startActivity (new Intent (this, Goes16Activity.class));
                break;

            case R.id.ocean_activity://Out Mapsat Oceanografia e Mar
                startActivity (new Intent (this, SatelliteOceanographyActivity.class));
                break;

            case R.id.uv_Activity://Out Module Mapsat UV
                startActivity (new Intent (this, IuvMainActivity.class));
                break;

            case R.id.cptec_previsao://Out CPTEC Previsao
                // getLaunchIntentForPackage returns null when that package is not installed. In
                // that case its store page is opened with ACTION_VIEW instead.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("br.inpe.cptec.www.previsao_do_tempo");
                if (launchIntent != null) {
                    startActivity (launchIntent);//null pointer check in case package name was not found
                } else{
                    startActivity  (new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=br.inpe.cptec.www.previsao_do_tempo")));
                }
                break;
        }

        mDrawer.closeDrawers();//Close drawer on item click
    }

    @Override //Inflate options menu with items in the app bar on the right//
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The menu_main items appear in the top toolbar set up in setupToolbar.
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every id, handled or not, so the superclass handler is never reached.
     */
    public boolean onOptionsItemSelected(MenuItem option) {
        // Handle action bar item clicks here.
        int id = option.getItemId();
        Intent intent;

        switch (id){

            case R.id.action_about://
                intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.action_terms://
                intent = new Intent();
                intent.setClass(this, UseTermActivity.class);
                startActivity(intent);
                break;

            case R.id.action_settings://Out CONFIGURATION
                // This activity finishes before the configuration screen starts. Leaving that
                // screen with back therefore does not return here.
                finish();
                intent = new Intent();
                intent.setClass(this, ConfigurationActivityOld.class);
                startActivity(intent);
                break;

        }

        return true;
    }

}
