/*
 * Home-screen widget that shows the latest product image for each widget's saved satellite or
 * radar choice, with a static road map behind radar products. onEnabled schedules a repeating
 * 10-minute alarm that broadcasts WIDGET_UPDATE back to this class. onReceive routes that tick,
 * the refresh button and taps on the image. onUpdate pushes a progress state and then calls
 * updateAppWidget for each id. updateAppWidget fetches the product list through ProductPresenter,
 * loads the first product's URL with ImageLoader, shrinks the bitmap to a budget based on screen
 * size and pushes the RemoteViews. The chosen ids are kept in static fields that every call
 * overwrites, so they describe only the widget updated last.
 */
package br.inpe.dsa.app.mapsat;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;

import br.inpe.dsa.app.mapsat.extras.RadarList;
import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.model.widget.WidgetAdapterRadar;
import br.inpe.dsa.app.mapsat.presenter.WebService.ProductPresenter;
import br.inpe.dsa.app.mapsat.presenter.satellite.SatellitePresenter;
import br.inpe.dsa.app.mapsat.view.activity.satellite.Goes16Activity;
import br.inpe.dsa.app.mapsat.view.fragment.widget.WidgetRadar;
import br.inpe.dsa.app.mapsat.view.fragment.widget.WidgetSatellite;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.loopj.android.http.HttpGet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WidgetMapSAT extends AppWidgetProvider {

    //constantes
    private static final String WIDGET_UPDATE = "com.eightbitcloud.example.widget.8BITCLOCK_WIDGET_UPDATE";
    /**
     * Sent when the image is tapped; onReceive answers it by opening Goes16Activity.
     */
    private static final String WIDGET_START = "com.eightbitcloud.example.widget.8BITCLOCK_WIDGET_START";
    /**
     * Sent by the refresh button; onReceive answers it by resetting and reloading every instance
     * of this provider.
     */
    private static final String WIDGET_BUTTON   = "automaticWidgetSyncButtonClick";

    //Definições
    static GroundOverlayOptions fundoRadar;
    /**
     * Set to the most recent map decoded in onPostExecute, shared across all widgets.
     */
    static Bitmap bitmapMap;
    /**
     * Static and shared by every widget instance; 0 means no product chosen. They hold whatever
     * the latest updateAppWidget call stored, and only that call reads them.
     */
    static int productsIdSatellite;
    static int productsIdRadar;

    /**
     * Loads one widget: the selected product image goes into imgWidget and, when a radar is
     * chosen, a road map centred on it goes into imgBackgroud. Both async results push the same
     * RemoteViews, so each push also carries the other's earlier changes and the click intents.
     */
    public static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {

        //inicia view
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_map_sat);
        // The click intents are set again on this new RemoteViews because updateAppWidget(id,
        // views) replaces the widget's whole view state, not just the changed parts.
        views.setOnClickPendingIntent(R.id.btnRefresh, createClockTickIntent(context, WIDGET_BUTTON));
        views.setOnClickPendingIntent(R.id.imgWidget, createClockTickIntent(context, WIDGET_START));

        //Recupera dados salvos
        productsIdSatellite = WidgetSatellite.loadIDPref(context, appWidgetId);
        Log.d("widget","satélite " + productsIdSatellite);

        // Like the satellite id, 0 means nothing is chosen. The map download below runs only for
        // ids above 0.
        productsIdRadar = WidgetRadar.loadIDRadarPref(context, appWidgetId);
        Log.d("widget","radar " + productsIdRadar);

        //Google Analytics
        Tracker defaultTracker = new ConfigAnalytics().getDefaultTracker(context);
        // This is the static tracker shared with ConfigAnalytics, so this screen name stays on it
        // for later hits until something sets another.
        defaultTracker.setScreenName("Widget");
        defaultTracker.send(new HitBuilders.ScreenViewBuilder().build());

        //produto a ser consultado na API
        int productId = productsIdSatellite;

        //se selecionado somente satélite e radar não for selecionado
        if (productsIdSatellite != 0 && productsIdRadar == 0)
        {
            //ocultamos mapa e fundo circulo
            views.setViewVisibility(R.id.imgBackgroud, View.GONE);
            // Satellite only: both map layers are hidden, and the map download below is skipped
            // because productsIdRadar is 0.
            views.setViewVisibility(R.id.imgBackgroudCircle, View.GONE);

        } else {
            //se selecionado somente radar e satelite não for selecionado
            if (productsIdSatellite == 0 && productsIdRadar != 0)
            {
                // Radar only: the radar id is requested instead and the map layers are shown. When
                // both ids are 0, productId stays 0 and the layout's visibility is left as it is.
                productId = productsIdRadar;
                //mostramos mapa e fundo circulo
                views.setViewVisibility(R.id.imgBackgroud, View.VISIBLE);
                views.setViewVisibility(R.id.imgBackgroudCircle, View.VISIBLE);
            }
            // Both selected: the satellite product is requested over the radar's map.
        }

        //efetua consulta a API
        ProductPresenter.getProductList(new ProductCallBack() {
            // get(0) needs at least one product. An empty list throws IndexOutOfBoundsException
            // here before any push, so the widget keeps its progress state.
            @Override
            public void onSuccess(List<Product> productModel) {
                //recupera o primeiro produto
                Product pro = productModel.get(0);

                //recupera título
                getSubtitleWidget(pro, context, views);

                // Loads in the background. Each callback below pushes the shared views itself, so
                // whatever the map task has already set is pushed too.
                ImageLoader.getInstance().loadImage(pro.getUrl(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed download shows the logo, the error text and the refresh label,
                        // and hides the spinner.
                        Log.d("widget", "erro onLoadingFailed");
                        views.setImageViewResource(R.id.imgWidget, R.drawable.logo_widget);
                        views.setTextViewText(R.id.btnRefresh, context.getString(R.string.widget_update));
                        views.setViewVisibility(R.id.pbWidget, View.GONE);

                        views.setTextViewText(R.id.txtData, context.getString(R.string.widget_erro));
                        //aviso ao usuário de erro
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        // diff is the height factor. It drops by 0.1 per pass, and each pass
                        // rescales the full-size original until its byte count fits the budget.
                        // Example: a 2000x2000 ARGB_8888 image is 16,000,000 bytes. On a 720x1280
                        // screen the budget is 720*1280*4*1.5 = 5,529,600. The heights 1800, 1600,
                        // 1400 and 1200 give 12.96M, 10.24M, 7.84M and 5.76M bytes, and 1000 gives
                        // 4,000,000, so the loop stops there. If diff gets near 0, the height
                        // falls to 0, createScaledBitmap throws, and the catch shows the error
                        // state.
                        double diff = 1;
                        Bitmap img = bitmap;

                        try {
                            double imagemTamanho = img.getByteCount();
                            // The budget depends on the loaded bitmap's bytes per pixel, so
                            // measuring and budget use the same unit.
                            double targetBytes = getScreenMaxSize(context, bitmap);

                            while (imagemTamanho > targetBytes) {
                                //reduz o fator de escala
                                diff -= 0.1;
                                //diminui tamanho
                                img = scaleDownBitmap(bitmap, (int) Math.floor(bitmap.getHeight() * diff), context);
                                //acerta tamanho
                                imagemTamanho = img.getByteCount();

                            }

                            // pbWidget is hidden here and on a failed load.
                            views.setImageViewBitmap(R.id.imgWidget, img);
                            views.setTextViewText(R.id.btnRefresh, context.getString(R.string.widget_update));
                            views.setViewVisibility(R.id.pbWidget, View.GONE);

                            //Exibe
                            appWidgetManager.updateAppWidget(appWidgetId, views);

                        } catch (Exception e) {

                            //printa informações
                            Log.d("WIDGET", "onLoadingComplete erro" + e.getMessage());
                            // Any exception from measuring, scaling or pushing ends here and falls
                            // back to the logo with the error text.
                            views.setImageViewResource(R.id.imgWidget, R.drawable.logo_widget);
                            views.setTextViewText(R.id.txtData, context.getString(R.string.widget_erro));
                            views.setTextViewText(R.id.btnRefresh, context.getString(R.string.widget_update));
                            appWidgetManager.updateAppWidget(appWidgetId, views);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Only the button label is reset; the image, caption and spinner are left
                        // as they were.
                        views.setTextViewText(R.id.btnRefresh, context.getString(R.string.widget_update));
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }
                });
            }

            // The product list request failed, so the logo and error text replace the image and no
            // image load is started.
            @Override
            public void onFail() {
                Log.d("widget", "erro retrofit");
                views.setImageViewResource(R.id.imgWidget, R.drawable.logo_widget);
                views.setTextViewText(R.id.txtData, context.getString(R.string.widget_erro));
                views.setTextViewText(R.id.btnRefresh, context.getString(R.string.widget_update));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }, productId);

        // The map part runs at once, alongside the product request, and does not wait for it.
        Log.d("widget", "Size: " + RadarList.getAllRadars().size());
        //recuperamos radar selecionado
        if (productsIdRadar > 0) {

            //recupera centro do radar
            WidgetAdapterRadar radar = RadarList.findRadar(productsIdRadar);
            double centerLat = radar.getCentro().latitude;
            double centerLng = radar.getCentro().longitude;

            //API procura o mapa a partir do ponto
            final String URL = "http://maps.google.com/maps/api/staticmap?center="
                    + centerLat + "," + centerLng
                    + "&zoom=6&size=205x205&sensor=false&maptype=roadmap&scale=2&language=pt-BR&key=YOUR_API_KEY";

            // The Static Maps request asks for 205x205 at scale 2, so the returned image is
            // 410x410 px, centred on the radar at zoom 6.
            Log.d("widget", "Centro: " + centerLat + centerLng);

            //asyncTask para mapa
            AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Runs off the main thread. The finally block shuts the client down on every
                    // path so its connections are released.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(URL);
                    InputStream inputStream;
                    Bitmap bitmap = null;

                    try {
                        inputStream = httpClient.execute(httpGet).getEntity().getContent();
                        // decodeStream returns null for data it cannot decode, and onPostExecute
                        // treats that like a failed download.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();

                    } catch (IllegalStateException e) {
                        // Network and protocol errors are only logged; the method then returns
                        // null.
                        e.printStackTrace();

                    } catch (ClientProtocolException e) {
                        e.printStackTrace();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }

                    return bitmap;
                }

                // Runs on the main thread. A null bitmap leaves the background untouched and
                // pushes nothing.
                @Override
                protected void onPostExecute(Bitmap bitmap) {

                    //se tiver dados
                    if (bitmap != null) {

                        Log.d("widget", "onPostExecute");
                        //insere valor
                        bitmapMap = bitmap;

                        //exibe
                        views.setImageViewBitmap(R.id.imgBackgroud, bitmap);
                        // These views are shared with the product callbacks. This push includes
                        // any image and caption they have set so far, and their later pushes
                        // include this map.
                        appWidgetManager.updateAppWidget(appWidgetId, views);
                    }
                }
            };

            // The result arrives later on the main thread, after updateAppWidget has already
            // returned.
            task.execute();
        }
    }

    /**
     * newHeight is in pixels, and the width keeps the aspect ratio. For example, newHeight 500 on
     * an 800×600 photo gives 500 px high and 500*800/600 = 666 px wide.
     */
    private static Bitmap scaleDownBitmap(Bitmap photo, int newHeight, Context context) {

        // Height and width of the visible (scaled) image
        int scaledHeight = newHeight;
        int scaledWidth = scaledHeight * photo.getWidth() / photo.getHeight();

        // The source bitmap is not changed, so the loop in onLoadingComplete can scale the
        // full-size image again on each pass instead of scaling an already reduced copy.
        photo = Bitmap.createScaledBitmap(photo, scaledWidth, scaledHeight, true);

        return photo;
    }

    private static double getScreenMaxSize(Context context, Bitmap bitmap) {
        Display display = ((WindowManager)context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // Budget = screen pixels × bytes per pixel × 1.5. For example, a 1080x1920 display with
        // ARGB_8888 gives 1080*1920*4 = 8,294,400, then 12,441,600 after the margin.
        double target = (double) size.x * size.y * getBytesBitmapConfig(bitmap);

        //margem de segurança
        target = target * 1.5d;

        return target;
    }

    /**
     * Gives the bytes per pixel of the bitmap's config. A null config or any config not listed
     * keeps the default of 4.
     */
    private static int getBytesBitmapConfig(Bitmap bitmap){

        int bytes = 4;

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        if(bitmapConfig != null)
            switch(bitmapConfig){
                case ALPHA_8:
                    bytes = 1;
                    break;
                case RGB_565:
                case ARGB_4444:
                    bytes = 2;
                    break;
                case ARGB_8888:
                    bytes = 4;
                    break;
            }

        return bytes;
    }

    private static void getSubtitleWidget(Product pro, Context cont, RemoteViews views) {
        Date dateSat = pro.getFileDate();

        // The caption is built by SatellitePresenter from the product's file date, and it is
        // pushed later with the image.
        SatellitePresenter satellitePresenter = new SatellitePresenter(cont);

        String subtitle = satellitePresenter.getSubtitle(dateSat);

        views.setTextViewText(R.id.txtData, subtitle);
    }

    //widget iniciado
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.d("widget","Widget Provider enabled.  Starting timer to update widget");
        //timmer "update"
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The first tick comes 1 s from now and then every 10 minutes. RTC does not wake the
        // device, so a tick due during sleep is delivered on the next wake.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), TimeUnit.MINUTES.toMillis(10), createClockTickIntent(context, WIDGET_UPDATE));

    }

    //desligado
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // cancel finds the alarm by matching the PendingIntent, so it is rebuilt here with the
        // same action as in onEnabled.
        Log.d("widget","Widget Provider disabled. Turning off timer");
        ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(createClockTickIntent(context, WIDGET_UPDATE));
    }

    //atualiza o widget
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // One RemoteViews is reused for all ids and pushed to the whole provider component on each
        // pass. That way every instance shows the spinner and "updating" label before its own load
        // starts.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_map_sat);
        ComponentName componentName = new ComponentName(context, WidgetMapSAT.class);

        for (int appWidgetId : appWidgetIds) {

            Log.d("widget", "Update");
            //delega ao botão a função de atualizar
            views.setOnClickPendingIntent(R.id.btnRefresh, createClockTickIntent(context, WIDGET_BUTTON));
            //delega à imagem a função de abrir o app
            views.setOnClickPendingIntent(R.id.imgWidget, createClockTickIntent(context, WIDGET_START));

            //mostra progressbar
            views.setViewVisibility(R.id.pbWidget, View.VISIBLE);

            //muda texto do botão
            views.setTextViewText(R.id.btnRefresh, context.getString(R.string.widget_updating));

            //atualiza widget
            appWidgetManager.updateAppWidget(componentName, views);

            //update!
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    //função para recebimento de ações do listener
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        if (WIDGET_BUTTON.equals(intent.getAction()) || intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_map_sat);
            ComponentName watchWidget = new ComponentName(context, WidgetMapSAT.class);
            // The bare layout is pushed to every instance first. The private onUpdate then shows
            // the progress state and reloads each widget.
            appWidgetManager.updateAppWidget(watchWidget, remoteViews);
            onUpdate(context);
        }

        //quando o clock der update
        if (WIDGET_UPDATE.equals(intent.getAction())) {
            Log.d("widget", "Clock update");
            // A clock tick reloads each instance directly, without the progress state that
            // onUpdate shows.
            ComponentName thisAppWidgetComponentName = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidgetComponentName);

            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }
        }

        if (WIDGET_START.equals(intent.getAction())) {
            Log.d("widget", "Start Activity");

            Intent activityIntent = new Intent(context, Goes16Activity.class);
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activityIntent);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }

    /**
     * Looks up every current id of this provider and runs the public onUpdate for them, the same
     * path the system takes.
     */
    private void onUpdate(Context context) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName watchWidget = new ComponentName(context.getPackageName(), getClass().getName());

        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(watchWidget);
        onUpdate(context, appWidgetManager, appWidgetIds);
    }

    //timmer
    private static PendingIntent createClockTickIntent(Context context, String action) {
        Intent intent = new Intent(context, WidgetMapSAT.class);
        intent.setAction(action);

        // All three actions use request code 0, yet their PendingIntents stay separate because
        // intent matching includes the action. With flags 0, an existing matching PendingIntent is
        // returned as it is.
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }
}
