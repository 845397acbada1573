/*
 * Supplies ViewPager pages, one per ScreenSatellite, each with a zoomable satellite image, its
 * legend and a bottom toolbar of actions. When a page is created, the product id is chosen from
 * the resolution and projection in ConfigurationPresenter. A screen view is then sent to analytics
 * and SatellitePresenter loads the image. That same id then drives refresh, download, animation
 * and share. Page titles and information texts follow the device language: Portuguese or Spanish
 * when it matches, English otherwise.
 */
package br.inpe.dsa.app.mapsat.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import br.inpe.dsa.app.mapsat.ConfigAnalytics;
import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.TouchImageView;
import br.inpe.dsa.app.mapsat.model.satellite.Goes13;
import br.inpe.dsa.app.mapsat.model.satellite.ScreenSatellite;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.presenter.satellite.SatellitePresenter;
import br.inpe.dsa.app.mapsat.view.activity.satellite.AnimationActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class SatteliteViewAdapter extends PagerAdapter {

    private Activity activity;
    private List<ScreenSatellite> screenSatelliteList;
    private LayoutInflater mLayoutInflater;
    private String satelliteName;
    private ConfigurationPresenter configurationPresenter;

    public SatteliteViewAdapter(Activity activity, List<ScreenSatellite> screenSatelliteList, String satelliteName){
        this.activity = activity;
        this.screenSatelliteList = screenSatelliteList;
        mLayoutInflater = LayoutInflater.from(activity);
        this.satelliteName = satelliteName;
        this.configurationPresenter = new ConfigurationPresenter(activity);
    }


    @Override
    public int getCount() {
        return screenSatelliteList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page View itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the view is added to the container explicitly before
        // returning.
        View view = mLayoutInflater.inflate(R.layout.item_satellite, container, false);


        final TouchImageView imageView = view.findViewById(R.id.imageView);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        final TextView txtLegenda = view.findViewById(R.id.txtLegenda);
        final ImageView legendView = view.findViewById(R.id.imageViewLegenda);
        final Toolbar toolbar  = view.findViewById(R.id.inc_tb_bottom);

        // A screen view is sent each time the pager creates this page, named after the satellite
        // and the entry's Portuguese name. This can happen for neighbouring pages created before
        // they are shown.
        Tracker defaultTracker = new ConfigAnalytics().getDefaultTracker(activity);
        defaultTracker.setScreenName(satelliteName +" - "+screenSatelliteList.get(position).getName_PT());
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        /**
         * Resolução da imagem de satelite
         * 0 - low | 1 - high
         **/
        int resolution = configurationPresenter.getResolution();


        /**
         * Projeção do satelite
         * 1 - global
         **/
        int projection = configurationPresenter.getProjection();
        // Example: with projection 1 the global id is used whatever the resolution; with another
        // projection and resolution 0 the low-resolution id is used. Final so the menu listener
        // reuses exactly this id.
        final int idProduct = getIdProduct(position, resolution, projection);
        setLegenda(imageView, legendView, screenSatelliteList.get(position).getLegenda(), idProduct);


            /* Seta o nivel de zoom do touch image view de acordo com a resolucao
             *  low = 3
             *  high = 7
             */

        if(resolution == 0){
            imageView.setMaxZoom(3);
        }
        else if(resolution == 1){
            imageView.setMaxZoom(7);
        }

        final SatellitePresenter satellitePresenter = new SatellitePresenter(activity);

        satellitePresenter.displayImage(idProduct, imageView, progressBar, txtLegenda, screenSatelliteList.get(position).getWMS());

        // Cleared before inflating so the toolbar holds only the items of menu_bottom_activity,
        // whatever the layout declared.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_bottom_activity);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String information;
                String informationTitle = "";
                switch (item.getItemId()) {

                    case R.id.action_refresh:
                        // Refresh reloads the product id chosen when the page was created, even if
                        // the settings have changed since.
                        satellitePresenter.displayImage(idProduct, imageView, progressBar, txtLegenda, screenSatelliteList.get(position).getWMS());
                        // Every handled case returns false, reporting the click as not consumed.
                        return false;

                    case R.id.action_download:

                        Uri basePath = satellitePresenter.imageDowload(activity, imageView, idProduct);
                        // A null Uri from imageDowload shows no message at all.
                        if (basePath != null)
                            Toast.makeText(activity, "Download realizado com sucesso e disponível na Galeria, pasta Mapsat.", Toast.LENGTH_LONG).show();

                        return false;
                    case R.id.action_information:

                            // Matching uses contains on the lower-cased language code, so pt gives
                            // Portuguese, es gives Spanish, and any other language gives English.
                            String lang = Locale.getDefault().getLanguage();
                            if(lang.toLowerCase().contains("pt")){
                                informationTitle = screenSatelliteList.get(position).getName_PT();
                                information = screenSatelliteList.get(position).getInformation_PT();
                            }
                            else if(lang.toLowerCase().contains("es")){
                                informationTitle = screenSatelliteList.get(position).getName_ES();
                                information = screenSatelliteList.get(position).getInformation_ES();
                            }
                            else {
                                informationTitle = screenSatelliteList.get(position).getName_EN();
                                information = screenSatelliteList.get(position).getInformation_EN();
                            }

                        satellitePresenter.actionInformation(activity, informationTitle, information);
                        return false;

                    case R.id.action_animation:
                        // The presenter is given the product id before AnimationActivity is
                        // started; the new activity receives no extras from this intent.
                        satellitePresenter.animation(activity, idProduct);
                        Intent intent = new Intent(activity, AnimationActivity.class);
                        activity.startActivity(intent);
                        return false;

                    case R.id.action_share:
                        // The English name is passed for sharing regardless of device language.
                        satellitePresenter.shareImage(activity, imageView, idProduct, screenSatelliteList.get(position).getName_EN());
                        return false;

                    default:

                }
                return false;
            }
        });


        // Adding the view here makes the page visible; the same view is returned as its key.
        container.addView(view);

        return view;
    }

    /**
     * Shows the legend from the entry's URL via Universal Image Loader, cached in memory and on
     * disk so revisiting a page reuses it. When the URL is null or empty, it uses a bundled
     * drawable for the Goes13 enhanced infra-red or water-vapour ids; any other id leaves the
     * legend view as the layout set it. It also installs a touch listener tying legend visibility
     * to zoom.
     */
    private void setLegenda(TouchImageView imageView, ImageView legendView, String legenda, int idProduct){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)  // default
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        if(legenda != null && !legenda.equals("")){
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(legenda, legendView, options);
        } else {
            if (idProduct == Goes13.ID_INFRA_RED_ENHANCED_LOW_SOUTH_AMERICA || idProduct == Goes13.ID_INFRA_RED_ENHANCED_HIGH_SOUTH_AMERICA || idProduct == Goes13.ID_INFRA_RED_ENHANCED_GLOBAL)
                legendView.setImageResource(R.drawable.legenda_ir_realce);
            else if (idProduct == Goes13.ID_WATER_VAPOR_ENHANCED_LOW_SOUTH_AMERICA || idProduct == Goes13.ID_WATER_VAPOR_ENHANCED_HIGH_SOUTH_AMERICA || idProduct == Goes13.ID_WATER_VAPOR_ENHANCED_GLOBAL)
                legendView.setImageResource(R.drawable.legenda_wv_realce);
        }

        imageView.setOnTouchListener((v, event) -> {

            // Only move events are examined: at a current zoom of 1.5 or more the legend is shown
            // and below 1.5 it is hidden, so at 2.0 it appears and at 1.2 it disappears.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (imageView.getCurrentZoom() >= 1.5)
                        legendView.setVisibility(View.VISIBLE);

                    if (imageView.getCurrentZoom() < 1.5)
                        legendView.setVisibility(View.GONE);
            }

            // Returning true marks every touch event as handled by this listener.
            return true;
        });
    }

    /**
     * Returns 0 when the id for the chosen mode is null or the resolution is neither 0 nor 1. For
     * instance, projection 1 with no global id gives 0 even if a low-resolution id exists, because
     * the projection check comes before resolution.
     */
    private int getIdProduct(int position, int resolution, int projection){
        if (projection == 1){//Global
            if (screenSatelliteList.get(position).getIdGlobal() != null) {
                return screenSatelliteList.get(position).getIdGlobal();
            }
        } else if (resolution == 0){//Low
            if (screenSatelliteList.get(position).getIdLow() != null){
                return screenSatelliteList.get(position).getIdLow();
            }
        }
        else if (resolution == 1){//High
            if (screenSatelliteList.get(position).getIdHigh() != null) {
                return screenSatelliteList.get(position).getIdHigh();
            }
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default reports POSITION_UNCHANGED, so existing pages are kept when the
        // data set changes.
        return super.getItemPosition(object);
    }


    @Override
    public CharSequence getPageTitle(int position) {

        // A null entry gets an empty title instead of failing.
        if(screenSatelliteList.get(position) != null){
            String title = "";
            String lang = Locale.getDefault().getLanguage();
            if(lang.toLowerCase().contains("pt"))
                title = screenSatelliteList.get(position).getName_PT();
            else if(lang.toLowerCase().contains("es"))
                title = screenSatelliteList.get(position).getName_ES();
            else
                title = screenSatelliteList.get(position).getName_EN();
            return title;
        }
        else
            return "";
    }

}
