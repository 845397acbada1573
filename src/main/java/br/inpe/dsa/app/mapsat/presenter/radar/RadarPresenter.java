/*
 * Shows weather radar images on a Google Map and drives a radar picker dialog and an information
 * dialog. A tap in the picker either draws every radar at once through one background task per
 * radar, or calls loadImage, which stores the radar in radarSelected and adds its image overlay,
 * background circle and caption. loadRadarAnimation builds a cached list of frames for
 * radarSelected, startAnimation plays them through a Handler, and pauseAnimation stops them while
 * keeping the position for resuming. Each new load clears the map, the cached frames and any
 * queued frame, and bumps mapLoad.
 */
package br.inpe.dsa.app.mapsat.presenter.radar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.DateTools;
import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.model.radar.BrasilRadar;
import br.inpe.dsa.app.mapsat.model.radar.Radar;
import br.inpe.dsa.app.mapsat.presenter.WebService.ProductPresenter;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.view.adapter.ListRadarAdapter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RadarPresenter {

    /**
     * Bounds of the image overlay used instead of the radar's grade whenever the selected radar
     * has the Bauru id.
     */
    public static LatLngBounds RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION = new LatLngBounds(
            new LatLng(-24.5, -54), new LatLng(-19.4975, -46.5)
    );

    /**
     * Radars offered in the picker and scanned by id in loadImage and loadAllRadars; a tap on the
     * entry with id 0 loads all radars at once.
     */
    private List<Radar> radarList;

    /**
     * Radar chosen by the last loadImage call; its id, grade, centre and name drive the overlay,
     * background circle, caption and animation. loadAllRadars does not change it.
     */
    private Radar radarSelected;
    private ProgressBar progressBar;
    private TextView txtLegenda;

    private GoogleMap googleMap;
    /**
     * Overlay added by setImageOnMap, kept so the previous image can be removed before the next
     * one or the next frame is drawn.
     */
    private GroundOverlay imageOverlayDadosRadar;
    /**
     * Last circle added by setBackgroundRadar; it is the only circle that setCircleTransparency
     * recolours.
     */
    private Circle circleFundoRadar;
    private RadarChangeCallback radarChangeCallback;
    private AlertDialog.Builder radarListDialogBuilder;
    private AlertDialog radarListAlertDialog;
    private AlertDialog informationAlertDialog;
    private AlertDialog.Builder informationDialogBuilder;
    private Activity activity;
    private ImageLoader imageLoader;
    private ConfigurationPresenter configurationPresenter;
    /**
     * Frames of the current animation for radarSelected; null means they must be fetched again,
     * and every new load sets it back to null.
     */
    private List<Radar> listRadarAnimation;
    /**
     * Bound to the looper of the thread that builds the presenter; frames are posted on it, and
     * removeCallbacksAndMessages(null) drops every queued one.
     */
    private Handler handler;
    private boolean isAnimating;
    /**
     * Tells startAnimation to resume from lastAnimationPosition instead of frame 0.
     */
    private boolean isPaused;
    private ProgressDialog progressdialog;
    /**
     * Index of the frame last shown; a pause keeps it, so resuming shows that frame again first.
     */
    private int lastAnimationPosition;
    /**
     * Counts the loads of the map, so that all-radars answers that arrive after another load are
     * dropped.
     */
    private int mapLoad;
    /**
     * Fill alpha of background circles as a fraction from 0 to 1; 0.4 becomes (int)(0.4 * 255) =
     * 102 in Color.argb, the same alpha that setBackgroundRadar uses as a fixed value.
     */
    float transparencyFundoRadar = 0.4f;

    /**
     * Must run on a thread with a Looper, normally the UI thread, because new Handler() binds to
     * it. Both dialogs are built here, so the picker is built from radarList as passed; a null
     * list gives a picker with only a title.
     */
    public RadarPresenter(Activity activity, ProgressBar progressBar, TextView txtLegenda, GoogleMap googleMap, List<Radar> radarList, RadarChangeCallback radarChangeCallback) {
        this.handler = new Handler();
        this.isAnimating = false;
        this.isPaused = false;

        this.lastAnimationPosition = 0;

        this.activity = activity;
        this.progressBar = progressBar;
        this.txtLegenda = txtLegenda;
        this.googleMap = googleMap;
        this.radarChangeCallback = radarChangeCallback;
        this.radarList = radarList;
        this.radarListDialogBuilder = new AlertDialog.Builder(activity);


        this.configurationPresenter = new ConfigurationPresenter(activity);
        this.imageLoader = ImageLoader.getInstance();
        loadRadarList();
        loadInformation();
    }

    /**
     * Changes the alpha used for circles that loadAllRadars adds later and recolours
     * circleFundoRadar at once; circles already drawn by loadAllRadars are not tracked and keep
     * their fill.
     */
    public void setCircleTransparency (float alpha) {
        this.transparencyFundoRadar = alpha;
        if (circleFundoRadar != null) {
            this.circleFundoRadar.setFillColor(Color.argb((int) (transparencyFundoRadar * 255), 255, 255, 255));
        }

    }

    /**
     * Builds the information dialog once from string resources, so showInformation only has to
     * show it.
     */
    private void loadInformation() {
        String titulo = activity.getResources().getString(R.string.radar_info_title);
        String mensagem = activity.getResources().getString(R.string.radar_info);
        informationDialogBuilder = new AlertDialog.Builder(activity);
        informationDialogBuilder.setTitle(titulo);
        informationDialogBuilder.setMessage(mensagem);
        informationDialogBuilder.setPositiveButton("OK", null);
        informationAlertDialog = informationDialogBuilder.create();
    }

    public void showInformation() {
        if (informationAlertDialog != null && !informationAlertDialog.isShowing()) {
            informationAlertDialog.show();
        }
    }

    /**
     * Builds the picker dialog. A tap on id 0 loads all radars and any other id goes to loadImage;
     * after that, radarChangeCallback hears of the choice and the dialog closes.
     */
    private void loadRadarList() {
        radarListDialogBuilder = new AlertDialog.Builder(activity);
        radarListDialogBuilder.setTitle("Selecione um Radar: ");
        if (radarList != null) {
            final View layout = activity.getLayoutInflater().inflate(R.layout.alert_list_radar, null);
            radarListDialogBuilder.setView(layout);

            RecyclerView recyclerView = layout.findViewById(R.id.recycleRadar);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            final ListRadarAdapter listRadarAdapter = new ListRadarAdapter(radarList, activity, new RadarClickListener() {
                @Override
                public void onClick(Radar radar) {
                    System.out.println(radar.getId());
                    if (radar.getId() == 0) {
                        loadAllRadars();
                    } else {
                        loadImage(radar.getId());
                    }

                    if (radarChangeCallback != null) {
                        radarChangeCallback.onRadarChange(radar);
                    }

                    if (radarListAlertDialog != null && radarListAlertDialog.isShowing())
                        radarListAlertDialog.dismiss();
                }
            });
            recyclerView.setAdapter(listRadarAdapter);
        }

        radarListAlertDialog = radarListDialogBuilder.create();
    }

    public void showRadarList() {
        // Reuses the dialog built in the constructor; a call while it is already open does
        // nothing.
        if (radarListAlertDialog != null && !radarListAlertDialog.isShowing()) {
            radarListAlertDialog.show();
        }
    }


    /**
     * Draws the latest image of every radar with a real id at once. It first resets the animation
     * state as loadImage does. It then starts one AsyncTask per radar, which fetches that radar's
     * product synchronously in the background and hands the product's URL to the image loader.
     */
    public void loadAllRadars() {
        // The pre-increment gives this call its own number. For example, mapLoad 3 becomes 4 here,
        // and a later load that moves it to 5 makes every load != mapLoad check in this call's
        // callbacks return early.
        final int load = ++mapLoad;
        // Removes every shape from the map; the stored overlay and circle fields are not reset
        // here.
        googleMap.clear();
        if (listRadarAnimation != null) {
            listRadarAnimation.clear();
            listRadarAnimation = null;
        }
        isPaused = false;
        isAnimating = false;

        if (handler != null) {
            // Drops any frame still queued by startAnimation, so a running animation cannot draw
            // over the new images.
            handler.removeCallbacksAndMessages(null);
        }

        lastAnimationPosition = 0;

        txtLegenda.setText("");
        for (final Radar radar : radarList) {
            // Skips the all-radars entry and entries without an id.
            if (radar.getId() != null && radar.getId() != 0) {
                AsyncTask<Radar, Void, Pair<Product, Radar>> loadTask = new AsyncTask<Radar, Void, Pair<Product, Radar>>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        txtLegenda.setText("Carregando...");
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected Pair<Product, Radar> doInBackground(Radar... params) {
                        // Runs off the UI thread, so the blocking product fetch does not stall it.
                        // The radar travels with the product, so onPostExecute knows which grade
                        // to place the image on.
                        return new Pair<>(ProductPresenter.getSyncProductList(params[0].getId()), params[0]);
                    }

                    @Override
                    protected void onPostExecute(final Pair<Product, Radar> productRadarPair) {
                        super.onPostExecute(productRadarPair);

                        // The same check repeats in the image callbacks because the bitmap arrives
                        // later still, after a new load may have begun.
                        if (load != mapLoad) return;
                        if (imageLoader == null) {
                            imageLoader = ImageLoader.getInstance();
                        }

                        if (imageLoader != null) {
                            imageLoader.loadImage(productRadarPair.first.getUrl(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    if (load != mapLoad) return;
                                    txtLegenda.setText("");
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (load != mapLoad) return;
                                    try {
                                        // Overlay on the radar's own grade at z 1, above the
                                        // background circles at z 0.
                                        GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                                                .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                                                .positionFromBounds(productRadarPair.second.getGrade())
                                                .zIndex(1.0f);
                                        googleMap.addGroundOverlay(overlayOptions);

                                        // The Bauru id gets two 450 km circles centred on the
                                        // middles of two fixed boxes instead of one circle at the
                                        // radar's centre.
                                        if (radar.getId() == BrasilRadar.ID_BAURU) {
                                            LatLngBounds radarBotucatu = new LatLngBounds(
                                                    new LatLng(-24.4819224, -51.3593655), new LatLng(-20.1681565, -46.7278971)
                                            );
                                            LatLngBounds radarPresidentePrudente = new LatLngBounds(
                                                    new LatLng(-24.2993257, -53.7024040), new LatLng(-19.9837981, -49.0431100)
                                            );
                                            CircleOptions circleOptions = new CircleOptions()
                                                    .center(radarBotucatu.getCenter())
                                                    .radius(450000)
                                                    .fillColor(Color.argb((int) (transparencyFundoRadar * 255), 255, 255, 255))
                                                    .strokeWidth(0f)
                                                    .zIndex(0.0f);

                                            Log.e("Center", " " + radarBotucatu.getCenter());
                                            Log.e("Center", " " + radarPresidentePrudente.getCenter());

                                            googleMap.addCircle(circleOptions);

                                            CircleOptions circleOptions2 = new CircleOptions()
                                                    .center(radarPresidentePrudente.getCenter())
                                                    .radius(450000)
                                                    .fillColor(Color.argb((int) (transparencyFundoRadar * 255), 255, 255, 255))
                                                    .strokeWidth(0f)
                                                    .zIndex(0.0f);
                                            googleMap.addCircle(circleOptions2);
                                        } else {
                                            // Other radars get one circle of radius 250000 m at
                                            // their centre, filled with the current
                                            // transparencyFundoRadar alpha.
                                            CircleOptions circleOptions = new CircleOptions()
                                                    .center(productRadarPair.second.getCentro())
                                                    .radius(250000)
                                                    .fillColor(Color.argb((int) (transparencyFundoRadar * 255), 255, 255, 255))
                                                    .strokeWidth(0f)
                                                    .zIndex(0.0f);
                                            googleMap.addCircle(circleOptions);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Each radar that finishes clears the caption and hides the
                                    // progress bar, so the first one to finish hides them while
                                    // others may still be loading.
                                    txtLegenda.setText("");
                                    progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                        }

                    }
                };

                loadTask.execute(radar);
            }

        }
    }

    /**
     * Reloads the single radar last chosen with loadImage; with no radar chosen, or with the
     * all-radars id 0, it only shows an error message.
     */
    public void reload() {
        if (radarSelected != null && radarSelected.getId() != 0) {
            loadImage(radarSelected.getId());
        } else {
            setMessageError("Erro ao carregar imagem.");
        }
    }

    /**
     * Shows the latest image of the radar with this id. It resets the map and animation state,
     * selects the matching radar, and asks ProductPresenter for its product list. In the callback
     * it loads the first product's image onto the map with a caption, a background circle and a
     * camera move.
     */
    public void loadImage(final Integer id) {
        // Bumping mapLoad makes any all-radars callback still pending return before drawing.
        mapLoad++;
        googleMap.clear();

        if (listRadarAnimation != null) {
            listRadarAnimation.clear();
            listRadarAnimation = null;
        }
        isPaused = false;
        isAnimating = false;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        lastAnimationPosition = 0;


        // Ids are compared with equals on Integer objects; if nothing matches, radarSelected keeps
        // the radar chosen earlier.
        for (Radar radar : radarList) {
            if (radar.getId().equals(id)) {
                radarSelected = radar;
                break;
            }
        }

        if (txtLegenda != null) {
            txtLegenda.setText("Carregando...");
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);

        }


        if (radarSelected != null) {
            ProductCallBack callBack = new ProductCallBack() {
                @Override
                public void onSuccess(List<Product> list) {
                    // Only the first product in the list is used.
                    final Product product = list.get(0);
                    if (product != null && product.getUrl() != null) {
                        System.out.println("RADAR: " + product.getUrl());
                        Date gmtDate = DateTools.convertDatetoGmt(new Date());
                        // The image is drawn only when DateTools.isDelayed returns false for the
                        // file date against the current time converted to GMT, with a limit of two
                        // hours (7,200,000 ms). Otherwise the else branch shows the not-available
                        // caption.
                        if (!DateTools.isDelayed(gmtDate, list.get(0).getFileDate(), TimeUnit.HOURS.toMillis(2))) {
                            imageLoader.loadImage(product.getUrl(), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    setImageError();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                    try {
                                        String dateTime = DateTools.getDateFormatted(activity.getApplicationContext(), product.getFileDate());
                                        // The bitmap is stored on the radar and then read back for
                                        // the overlay.
                                        radarSelected.setBitmap(loadedImage);
                                        if (txtLegenda != null && product.getFileDate() != null && radarSelected.getNome() != null) {
                                            txtLegenda.setText(getSubtitle(product.getFileDate(), radarSelected.getNome()));
                                        }
                                        // Overlay first, then circle; both read radarSelected for
                                        // their position.
                                        setImageOnMap(radarSelected.getBitmap());
                                        setBackgroundRadar();

                                        // The Bauru id zooms to level 5 on its centre, and other
                                        // radars zoom to 6.7.
                                        if (id == BrasilRadar.ID_BAURU) {
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(radarSelected.getCentro(), 5));
                                        } else {
                                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(radarSelected.getCentro(), 6.7f));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs even when drawing throws, so the progress bar never
                                        // stays visible after a completed load.
                                        if (progressBar != null) {
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });
                        } else {
                            String texDefault = activity.getResources().getString(R.string.radarNotAvailable);
                            // The caption is the CAPPI 3 km string followed by the radar name,
                            // with the not-available text on a second line.
                            String msg = activity.getString(R.string.cappi_3km) + radarSelected.getNome() + "\n" + texDefault;
                            txtLegenda.setText(msg);
                            progressBar.setVisibility(View.GONE);
                        }

                    } else {
                        setImageError();
                    }
                }

                @Override
                public void onFail() {
                    setImageError();
                }
            };

            // Asynchronous fetch; the result arrives in the callback above.
            ProductPresenter.getProductList(callBack, radarSelected.getId());
        } else {
            // No radar has been selected yet, so there is nothing to load.
            setImageError();
        }
    }

    /**
     * Plays an animation of radarSelected and fetches frames only when no cached list exists. The
     * callback hears loadStart and then loadCompleted or loadError. When the selected radar has id
     * 0, only a message is shown and the callback hears nothing.
     */
    public void loadRadarAnimation(final RadarAnimationCallback animationCallback) {
        if (radarSelected != null && radarSelected.getId() != null && radarSelected.getId() == 0) {
            setMessageError("Selecione apenas 1 radar.");
            return;
        }
        animationCallback.loadStart();
        // loadStart has already been called at this point, so the callback gets loadError to close
        // what it opened.
        if (radarSelected == null || radarSelected.getId() == null) {
            setMessageError("Erro ao carregar animação");
            animationCallback.loadError();
            return;
        }

        // Set before any frame arrives, so isAnimating already reports true while frames load.
        isAnimating = true;
        // A cached list from an earlier call is reused and resumed in the else branch. loadImage
        // and loadAllRadars set it to null, so a newly chosen radar always fetches its frames
        // again.
        if (listRadarAnimation == null) {
            isPaused = false;
            // The number of frames requested comes from the stored configuration.
            int numAnimations = configurationPresenter.getAnimationFrame();
            progressdialog = new ProgressDialog(activity);
            progressdialog.setMessage("Carregando animação");
            progressdialog.show();

            ProductPresenter.getProductList(new ProductCallBack() {
                @Override
                public void onSuccess(final List<Product> productList) {
                    // Frame bitmaps are downloaded one after another with loadImageSync, which
                    // blocks, so the loop runs in the background.
                    new AsyncTask<Void, Integer, List<Radar>>() {
                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();

                        }

                        @Override
                        protected List<Radar> doInBackground(Void... params) {
                            try {
                                List<Radar> listRadar = new ArrayList<>();
                                for (Product product : productList) {
                                    Radar radar = new Radar();
                                    radar.setNome(radarSelected.getNome());
                                    // A frame whose bitmap is null still gets its caption in
                                    // startAnimation, but no overlay.
                                    radar.setBitmap(imageLoader.loadImageSync(product.getUrl()));
                                    radar.setImageDate(product.getFileDate());
                                    listRadar.add(radar);
                                }
                                // Reversed so the frames play in the opposite order to the product
                                // list; for example, products [p3, p2, p1] become frames [p1, p2,
                                // p3].
                                Collections.reverse(listRadar);
                                return listRadar;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(List<Radar> radarList) {
                            super.onPostExecute(radarList);
                            if (radarList != null) {
                                // The frames are cached before playback, so a later call after a
                                // pause resumes instead of fetching again.
                                listRadarAnimation = radarList;
                                if (progressdialog != null && progressdialog.isShowing()) {
                                    progressdialog.dismiss();
                                }
                                startAnimation();
                                animationCallback.loadCompleted();
                            } else {
                                if (progressdialog != null && progressdialog.isShowing()) {
                                    progressdialog.dismiss();
                                }
                                setMessageError("Erro ao carregar animação");
                                animationCallback.loadError();
                            }
                        }
                    }.execute();
                }

                @Override
                public void onFail() {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    setMessageError("Erro ao carregar animação");
                    animationCallback.loadError();
                }
            }, radarSelected.getId(), numAnimations);


        } else {
            // Cached frames need no fetch, so loadCompleted follows at once.
            startAnimation();
            animationCallback.loadCompleted();
        }
    }

    /**
     * Queues every remaining frame on the handler at once; frame k, counting from 1, runs after k
     * times the configured speed. For example, a speed of 500 with 4 frames from position 0 posts
     * them at 500, 1000, 1500 and 2000 ms.
     */
    private void startAnimation() {
        if (listRadarAnimation != null) {
            // A resume keeps lastAnimationPosition; a fresh start or a loop restart goes back to
            // 0.
            if (isPaused) {
                isPaused = false;
            } else {
                lastAnimationPosition = 0;
            }

            int contador = 1;
            for (int i = lastAnimationPosition; i < listRadarAnimation.size(); i++) {
                // Copy of the loop index for the lambda, which needs an effectively final value.
                final int pos = i;
                handler.postDelayed(() -> {
                    try {
                        lastAnimationPosition = pos;
                        Radar radar = listRadarAnimation.get(lastAnimationPosition);
                        System.out.println("RADAR: " + radar.getNome());
                        if (radar.getBitmap() != null) {
                            setImageOnMap(radar.getBitmap());
                        }
                        txtLegenda.setText(getSubtitle(radar.getImageDate(), radar.getNome()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // restart the loop once the last queued frame has been shown
                    if (!handler.hasMessages(0)) {
                        // Posted Runnables carry what 0, so hasMessages(0) is false only once no
                        // frame is still queued. isPaused is false here, so the new pass starts
                        // again from frame 0.
                        startAnimation();
                    }
                }, configurationPresenter.getAnimationSpeed() * contador);
                contador++;
            }
        } else {
            setMessageError("Erro ao carregar animação");
        }
    }

    /**
     * Stops playback by dropping every queued frame. The cached frames and lastAnimationPosition
     * stay, so the next loadRadarAnimation resumes from the frame last shown.
     */
    public void pauseAnimation() {
        isPaused = true;
        isAnimating = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * Shows a short Snackbar anchored on the caption view; when there is no caption view, nothing
     * is shown.
     */
    private void setMessageError(String msg) {
        if (txtLegenda != null) {
            Snackbar.make(txtLegenda, msg, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * A radar image that could not be loaded: the message, no caption and no progress bar.
     */
    private void setImageError() {
        setMessageError("Erro ao carregar imagem");
        txtLegenda.setText("");
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the presenter's own radar overlay by removing the previous one first. The new
     * overlay goes on the fixed Bauru bounds for that id, or on the selected radar's grade
     * otherwise, at z 1 above the circles. Nothing is drawn while no radar is selected.
     */
    private void setImageOnMap(Bitmap loadedImage) {
        if (this.radarSelected != null) {
            if (imageOverlayDadosRadar != null)
                imageOverlayDadosRadar.remove();
            if (radarSelected.getId() == BrasilRadar.ID_BAURU) {
                GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                        .positionFromBounds(RADAR_BAURU_PRESIDENTE_BOUNDS_POSITION)
                        .zIndex(1.0f);
                imageOverlayDadosRadar = googleMap.addGroundOverlay(overlayOptions);
            } else {
                GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                        .positionFromBounds(radarSelected.getGrade())
                        .zIndex(1.0f);
                imageOverlayDadosRadar = googleMap.addGroundOverlay(overlayOptions);
            }
        }
    }

    /**
     * Draws background circles for radarSelected with a fixed alpha of 102. The radius starts at
     * 250000 m, becomes 450000 m for the Bauru id, and is replaced by the radar's own radius when
     * that is set; for example, Bauru with a null radius gives 450 km.
     */
    private void setBackgroundRadar() {
        if (circleFundoRadar != null)
            circleFundoRadar.remove();

        if (radarSelected != null) {
            int radiusRadar = 250000;
            if (radarSelected.getId() == BrasilRadar.ID_BAURU) {
                radiusRadar = 450000;
            }
            if (radarSelected.getRadius() != null) {
                radiusRadar = radarSelected.getRadius();
            }

            // For the Bauru id, two extra circles go on the middles of two fixed boxes; the circle
            // at the radar's centre below is drawn in every case, and circleFundoRadar ends up
            // holding that last circle.
            if (radarSelected.getId() == BrasilRadar.ID_BAURU) {
                LatLngBounds radarBotucatu = new LatLngBounds(
                        new LatLng(-24.4819224, -51.3593655), new LatLng(-20.1681565, -46.7278971)
                );
                LatLngBounds radarPresidentePrudente = new LatLngBounds(
                        new LatLng(-24.2993257, -53.7024040), new LatLng(-19.9837981, -49.0431100)
                );
                CircleOptions circleOptions = new CircleOptions()
                        .center(radarBotucatu.getCenter())
                        .radius(radiusRadar)
                        .fillColor(Color.argb(102, 255, 255, 255))
                        .strokeWidth(0f)
                        .zIndex(0.0f);
                circleFundoRadar = googleMap.addCircle(circleOptions);

                CircleOptions circleOptions2 = new CircleOptions()
                        .center(radarPresidentePrudente.getCenter())
                        .radius(radiusRadar)
                        .fillColor(Color.argb(102, 255, 255, 255))
                        .strokeWidth(0f)
                        .zIndex(0.0f);

                Log.e("Center", " " + radarBotucatu.getCenter());
                Log.e("Center", " " + radarPresidentePrudente.getCenter());

                circleFundoRadar = googleMap.addCircle(circleOptions2);
            }

            CircleOptions circleOptions = new CircleOptions()
                    .center(radarSelected.getCentro())
                    .radius(radiusRadar)
                    .fillColor(Color.argb(102, 255, 255, 255))
                    .strokeWidth(0f)
                    .zIndex(0.0f);
            circleFundoRadar = googleMap.addCircle(circleOptions);
        }
    }

    /**
     * Builds the two-line caption. For example, name X gives "CAPPI (3km) do Radar X \n" followed
     * by the formatted date, then " GMT" when the timezone setting is 0 or " Brasília" for any
     * other value. Any exception yields an empty caption.
     */
    private String getSubtitle(Date date, String nome) {
        try {
            String dateTime = DateTools.getDateFormatted(activity.getApplicationContext(), date);

            dateTime = "CAPPI (3km) do Radar " + nome + " \n" + dateTime;
            if (configurationPresenter.getTimezone() == 0) {
                dateTime = dateTime.concat(" GMT");
            } else {
                dateTime = dateTime.concat(" Brasília");
            }

            return dateTime;

        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }



}
