/*
 * Loads weather radar images, listed by a JSON file service, into ground overlays on a Google Map.
 * It can show one radar's newest frame, the newest frame of every radar at once, or a looping
 * animation of several frames. Each public entry point stores the map, context, bounds and views
 * in fields, then sends HTTP requests whose callbacks parse the listing with JSONParse, fetch
 * bitmaps through the shared ImageLoader and add overlays. getAtrasoRadar decides whether a frame
 * is recent enough to show as data or needs an unavailable placeholder, and getDateFormatted
 * builds the time caption. removeAll cancels queued animation frames, clears the map and recycles
 * cached bitmaps, and the entry points run it before drawing.
 */
package br.inpe.dsa.app.mapsat.presenter.radar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.model.Arquivo;
import br.inpe.dsa.app.mapsat.model.ServerLink;
import br.inpe.dsa.app.mapsat.model.radar.BrasilRadar;
import br.inpe.dsa.app.mapsat.model.radar.Radar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//MVP
//Presenter = carregar e manipular mapas
@Deprecated
public class RadarPresenterOld extends AppCompatActivity {

    /**
     * Last result of getConexao; only that method writes it.
     */
    boolean conexao;

    /**
     * Animation frames decoded by downloadAssynkAnimation. Null means the frames must be
     * downloaded again; removeAll recycles the bitmaps and sets it back to null.
     */
    Bitmap[] img;
    /**
     * Metadata of the newest file of the radar shown by UpDateRadar. When no file is listed,
     * imageDate stays null and nothing is drawn.
     */
    String imageUrl;
    Date imageDate;
    String imageDateFormatted;
    Time imageTime;
    ArrayList<Date> imgsTime;
    ArrayList<String> imgsTimeFormated;
    float imageSize;
    String imageDescription;
    /**
     * Parallel arrays filled from the animation listing. Index i of imgDate, imgDescription and
     * imgURL describes the same frame as img[i].
     */
    String[] imgDate;
    String[] imgDescription;
    /**
     * Download dialog of the animation task, created only when frames actually have to be fetched.
     */
    ProgressDialog progressDialog;

    /**
     * Index walked by ListViewRadar over the radar list.
     */
    int contadorLista;
    public AlertDialog alerta;

    //LatLngBounds
    LatLngBounds gradeRadar;
    /**
     * Options for the data overlay built last; they are rebuilt for each frame or radar.
     */
    GroundOverlayOptions ImgRadar;

    ImageView iVLogoInstituicoes;

    GroundOverlayOptions fundoRadar;

    GroundOverlayOptions ImgSatelite;

    LatLng latLngCentroRadar;

    /**
     * Handle to the data overlay currently on the map, kept so it can be removed before the next
     * one is added. AllRadar overwrites it once per radar, so only the last one added is held.
     */
    GroundOverlay imageOverlayDadosRadar;
    GroundOverlay imageOverlaySatelite;

    GroundOverlay imageOverlayFundoRadar;

    /**
     * Filled by AllRadar in the order responses arrive, not in list order.
     */
    ArrayList<String> linksImagens;

    ProgressBar progressBar;
    Context context;

    /**
     * Radar list given to ListViewRadar or AllRadar. Index 0 is treated as the "all radars" entry,
     * not as a real station.
     */
    List<Radar> radarList;
    String nomeRadar;

    int idRadar;
    Context contextRadar;
    /**
     * Frame count from the "Frames" preference (default 10). It is used both in the listing URL
     * and as the progress dialog maximum.
     */
    int qtdImagens;

    GoogleMap googleMap;

    Activity activity;

    /**
     * Main-thread handler that queues animation frames; removeCallbacksAndMessages(null) on it
     * stops an animation.
     */
    Handler handler = new Handler();

    /**
     * Delay in milliseconds between frames, from the "Speed" preference, default 500.
     */
    int speedAnimation;

    /**
     * Count of frames loaded so far in the current download.
     */
    int progressBarStatus;

    /**
     * Index of the next frame to show. It is saved after each frame so a paused animation can
     * resume there.
     */
    int pausePosition;
    /**
     * Camera zoom used when centring on a single radar.
     */
    float zoomRadar = 6.7f;

    /**
     * Transparency of the backdrop overlay drawn under radar data, from 0 (opaque) to 1
     * (invisible).
     */
    float TransparencyFundoRadar = 0.7f;

    float TransparencySatelite = 0.5f;
    ArrayList<String> arrayNomeRadares;
    /**
     * Index of the frame the next queued runnable will show; it counts down toward 0.
     */
    int contadorAnim = 0;
    boolean isPaused = false;
    TextView radarTimeDate;
    TextView tvRadarDetails;

    String[] imgURL;
    int idSatelite;

    private List<Arquivo> arquivos;

    /**
     * Converts a JSON array of objects with url, description, fileDate, fileTime and fileSize into
     * Arquivo items, keeping array order. A JSONException is printed and swallowed. If the text is
     * not an array the result is null; if element k is malformed, the first k items are returned.
     * A date or time that fails to parse throws ParseException to the caller.
     */
    private static List<Arquivo> JSONParse(String json) throws ParseException {
        List<Arquivo> list = null;
        JSONArray jArray = null;
        try {
            jArray = new JSONArray(json);
            int size = jArray.length();
            JSONObject jsonObject = null;
            list = new ArrayList<Arquivo>();
            for(int i=0;i<size;i++){
                jsonObject = jArray.getJSONObject(i);
                Arquivo arquivo = new Arquivo();
                arquivo.setURL(jsonObject.getString("url"));
                arquivo.setDescription(jsonObject.getString("description"));
                // The date and time strings are joined with a space, e.g. "13:40" appended after
                // the date, and parsed in the device's default time zone.
                String fileDate = jsonObject.getString("fileDate")+" "+jsonObject.getString("fileTime");
                arquivo.setFileDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(fileDate));
                String fileTime = jsonObject.getString("fileTime");

                // A bare "HH:mm" parses as that clock time on the epoch day in the default zone,
                // so only the time of day carries meaning in the Time value.
                Date data1 = new SimpleDateFormat("HH:mm").parse(fileTime); //obtem a Hora de data
                arquivo.setFileTime(new Time(data1.getTime())); //transforma a Hora para o Formato TIME
                // fileSize may arrive as an integer or a decimal, so it is read as Number and
                // narrowed to float.
                arquivo.setFileSize(((Number) jsonObject.get("fileSize")).floatValue());
                list.add(arquivo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public float getTransparencyFundoRadar() {
        return TransparencyFundoRadar;
    }

    /**
     * Stores the new transparency and applies it at once to the backdrop overlay if one is on the
     * map; backdrops built later also read the field.
     */
    public void setTransparencyFundoRadar(float transparency) {
        this.TransparencyFundoRadar = transparency;

        if(imageOverlayFundoRadar!=null) {
            imageOverlayFundoRadar.setTransparency(TransparencyFundoRadar);
        }
    }

    public float getTransparencySatelite() {
        return TransparencySatelite;
    }

    /**
     * Only stores the value; no overlay built in this class reads it.
     */
    public void setTransparencySatelite(float transparency) {
        this.TransparencySatelite = transparency;
    }

    /**
     * Builds the display names for a radar picker. Every name is first copied from the list; then
     * entry 0 is replaced by the "all radars" string and each later entry gets a request through
     * listRadar. Trace for three radars: pass 0 relabels entry 0 and raises the counter to 1, and
     * passes 1 and 2 call listRadar(1) and listRadar(2). The counter stops at 2 because it is
     * never raised past size-1. The requests answer later, so getArrayListaRadar may return the
     * names before the suffixes are applied.
     */
    public void ListViewRadar(List<Radar> listarRadares, Context context){

        arrayNomeRadares = new ArrayList<>();
        radarList = listarRadares;
        this.context = context;

        for (int i = 0; i< radarList.size(); i++){
            arrayNomeRadares.add(radarList.get(i).getNome());
        }

        contadorLista = 0;
        for ( int i= 0; i< listarRadares.size(); i++) {
            if (contadorLista > 0) {
                listRadar(contadorLista);
            } else {
                arrayNomeRadares.set(contadorLista, context.getString(R.string.allRadars));
            }

             if (contadorLista<listarRadares.size()-1){
                contadorLista++;
            }
        }

    }

    /**
     * Fetches the newest file of radar number contadorLista. When the listing is non-empty, it
     * rewrites that entry of arrayNomeRadares: the plain name if the file passes getAtrasoRadar,
     * otherwise the name plus " - " and the unavailable string. An empty listing, a parse failure
     * or an HTTP failure leaves the earlier name in place.
     */
    private void listRadar(int contadorLista){
        final int cont = contadorLista;
        AsyncHttpClient client4 = new AsyncHttpClient();
        // The trailing "/1" asks the service for one file; downloadAssynkAnimation uses the same
        // path with the frame count instead.
        String url4 = ServerLink.CWS+radarList.get(cont).getId()+"/1";

        client4.get(url4, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b) {
                // Inside the callback, contadorLista is this method's parameter, not the field, so
                // it names the same radar as cont.
                System.out.println("Contador: "+radarList.get(contadorLista).getNome());
                final StringBuilder result = new StringBuilder();
                result.append(new String(b, StandardCharsets.UTF_8));

                List<Arquivo> arquivos = null;
                try {
                    arquivos = JSONParse(result.toString());
                    if((arquivos!=null)&&(arquivos.size()>0)) {

                        Arquivo file = arquivos.get(0);
                        // true means the file is at most about 120 minutes old by getAtrasoRadar's
                        // reckoning.
                        boolean atraso = getAtrasoRadar(file.getFileDate().getTime());

                        if (atraso==true){

                            arrayNomeRadares.set(cont, radarList.get(cont).getNome());

                        }else {
                            arrayNomeRadares.set(cont, radarList.get(cont).getNome()+
                            " - "+context.getString(R.string.indisponivel));

                        }
                   }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b, Throwable error) {

            }
        });
    }

    public ArrayList<String> getArrayListaRadar(){
        return arrayNomeRadares;
    }

    /**
     * Shows the newest frame of every radar in one zoomed-out view. Queued frames are cancelled
     * and the map is cleared first. The camera then moves to a fixed centre at zoom 3.5, and one
     * request per radar is sent through allImages. Index 0 and null entries are skipped. Overlays
     * appear in whatever order the responses arrive.
     */
    public void AllRadar(List<Radar> listarRadares, final GoogleMap mapInstance, Context context, final Activity activity) {

        radarList = listarRadares;
        linksImagens = new ArrayList<>();

        imgsTime = new ArrayList<>();

        imgsTimeFormated = new ArrayList<>();
        googleMap = mapInstance;

        contextRadar = context;

        this.activity = activity;

        if (progressBar!=null){
            progressBar.setVisibility(View.VISIBLE);
        }

        handler.removeCallbacksAndMessages(null);
        img = null;
        removeAll();

        LatLng COXIPOlatLngCentroRadar =
                new LatLng(-15.183056, -56.333611);


        // The fixed centre and low zoom show the radars together rather than one station.
        googleMap.animateCamera(CameraUpdateFactory.
                newLatLngZoom(COXIPOlatLngCentroRadar, 3.5F));

        for (int i = 0; i< listarRadares.size(); i++){

            if ((listarRadares.get(i) != null)&&(i>0)){

                allImages(i);
            }
        }
    }

    /**
     * Fetches the newest file of one radar, records its URL and times, loads the bitmap and draws
     * it on the radar's own bounds from getGrade. A recent file is drawn as data. A stale one gets
     * the language-specific unavailable image, which is added only when more than 80 MiB of memory
     * is free; otherwise a low-memory toast is shown.
     */
    private void allImages(int contadorLista) {

        final int cont = contadorLista;

        final String url3 = ServerLink.CWS+ radarList.get(contadorLista).getId()+"/1";
        AsyncHttpClient client3 = new AsyncHttpClient();
        client3.get(url3, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b) {
                final StringBuilder result = new StringBuilder();
                result.append(new String(b, StandardCharsets.UTF_8));
                List<Arquivo> arquivos = null;
                try {
                    arquivos = JSONParse(result.toString());

                    if ((arquivos != null) && (arquivos.size()>0)){
                        final Arquivo item = arquivos.get(0);
                        linksImagens.add(item.getURL());
                        imgsTime.add(item.getFileDate());
                        // These formatted times use the device's default zone, unlike
                        // getDateFormatted, which honours the timezone preference.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss");
                        imgsTimeFormated.add(sdf.format(item.getFileDate()));

                        ImageLoader imageLoader = ImageLoader.getInstance();

                        imageLoader.loadImage(item.getURL(), new SimpleImageLoadingListener(){
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){

                                boolean atraso = getAtrasoRadar(item.getFileDate().getTime());

                                // Here atraso false means the newest file is more than 120 minutes
                                // old, so the placeholder is drawn instead of data.
                                if (atraso==false){  //Verdadeiro quando o radar está OFFline
                                    String VarIdioma;
                                    SharedPreferences prefLanguage = contextRadar.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
                                    // "pt" is the default when no language was saved; "es" picks
                                    // the Spanish image and any other value picks the English one.
                                    VarIdioma =prefLanguage.getString("Language", "pt");

                                    if (VarIdioma.equals("pt")){


                                        ImgRadar =
                                            new GroundOverlayOptions()
                                                    .image(BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_br))
                                                    .positionFromBounds(radarList.get(cont).getGrade());

                                    } else {

                                        ImgRadar =
                                                new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromResource(VarIdioma.equals("es") ? R.drawable.radar_indisponivel_es : R.drawable.radar_indisponivel_en))
                                                        .positionFromBounds(radarList.get(cont).getGrade());

                                    }

                                    // getMemory returns free system memory in MiB; e.g. 52428800
                                    // free bytes gives 50, so the placeholder is skipped and the
                                    // toast shown.
                                    long memoria = getMemory(activity);

                                    if (memoria >80) {
                                        imageOverlayDadosRadar =
                                                googleMap.addGroundOverlay(ImgRadar);

                                    } else {

                                        Toast.makeText(contextRadar, activity.getResources().getString(R.string.lowMemory),
                                                Toast.LENGTH_LONG).show();

                                    }

                                } else {

                                    fundoRadar = new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromResource(R.drawable.fundo_radar))
                                            .positionFromBounds(radarList.get(cont).getGrade())
                                            .transparency(TransparencyFundoRadar)
                                            .zIndex(0f);

                                    // zIndex 1 keeps the radar data above anything drawn at zIndex
                                    // 0.
                                    ImgRadar =
                                            new GroundOverlayOptions()
                                                    .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                                                    .positionFromBounds(radarList.get(cont).getGrade())
                                                    .zIndex(1f);

                                    imageOverlayDadosRadar =
                                            googleMap.addGroundOverlay(ImgRadar);

                                }

                            }

                        });

                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }



                // Each successful response hides the bar, so it disappears when the first radar
                // answers, not when all are drawn.
                if (progressBar!=null){
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b, Throwable error) {

            }
        });
    }

    /**
     * Shows the newest frame of one radar, centred at zoom 6.7. The arguments are stored in fields
     * that the callbacks and the animation reuse. RadarUpdate is saved under "vetorRadar" in the
     * "AnimRadar" preferences. A recent frame is drawn over a semi-transparent backdrop with a
     * caption of name and time; a stale one gets a placeholder and a "not available" caption. The
     * institution logo is then chosen by radar id. nomeRadar needs at least four characters,
     * because the caption drops its first four.
     */
    public void UpDateRadar(String nome, final int id, GoogleMap mapInstance, final LatLngBounds limiteRadar, final LatLng centroRadar, TextView tvRa, Context ctx, ProgressBar progressBarRadar, ImageView iVLogoInstit, Activity activityRadar,  int RadarUpdate){

        this.nomeRadar = nome;
        this.idRadar = id;
        this.googleMap = mapInstance;
        this.gradeRadar = limiteRadar;
        this.latLngCentroRadar = centroRadar;
        this.progressBar = progressBarRadar;
        this.context = ctx;
        this.activity = activityRadar;
        this.radarTimeDate = tvRa;

        //Guardando posição do último radar visualizado
        SharedPreferences sharedPreferences = activity.getSharedPreferences("AnimRadar", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("vetorRadar", RadarUpdate);
        editor.apply();

        // removeAll runs after the new map and caption view are stored but before the new logo
        // view is, so it blanks the new caption and the previous logo view.
        removeAll();

        iVLogoInstituicoes = iVLogoInstit;

            // progressBarRadar must be non-null here; AllRadar checks the bar, this method does
            // not.
            progressBar.setVisibility(View.VISIBLE);

            final String url0 = ServerLink.CWS+ idRadar+"/1";

            AsyncHttpClient client0 = new AsyncHttpClient();
            // The timeout bounds how long the request waits before onFailure runs.
            client0.setTimeout(10);

            client0.get(url0, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b) {
                    final StringBuilder result = new StringBuilder();
                    result.append(new String(b, StandardCharsets.UTF_8));

                    List<Arquivo> arquivos = null;
                    try {
                        arquivos = JSONParse(result.toString());

                        // An empty or unparseable listing leaves imageDate null, so the loader
                        // callback only hides the progress bar and draws nothing.
                        if ((arquivos != null) &&(arquivos.size() > 0)) {
                            Arquivo imagemRadar = arquivos.get(0);

                            imageUrl = imagemRadar.getURL();
                            imageDate = imagemRadar.getFileDate();
                            imageSize = imagemRadar.getFileSize();
                            imageTime = imagemRadar.getFileTime();
                            imageDescription = nomeRadar;

                            // The caption time honours the timezone preference through
                            // getDateFormatted.
                            imageDateFormatted = getDateFormatted(context, imageDate);

                        } else {

                            imageUrl = "";
                            imageDate = null;
                            imageSize = 0;
                            imageTime=null;
                        }

                        if(imageOverlayDadosRadar!=null) {
                            imageOverlayDadosRadar.remove();
                        }

                        if(imageOverlayFundoRadar!=null) {
                            imageOverlayFundoRadar.remove();
                        }

                        googleMap.animateCamera(CameraUpdateFactory.
                                newLatLngZoom(latLngCentroRadar, zoomRadar));

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        // This bitmap is cached in memory only, not on disk.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(false)
                                .resetViewBeforeLoading(true)
                                .build();

                        imageLoader.loadImage(imageUrl, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                progressBar.setVisibility(View.INVISIBLE);

                                if (imageDate != null) {

                                    boolean atraso = getAtrasoRadar(imageDate.getTime());

                                    if (atraso == false) { //Se o radar está OFFLINE

                                        String VarIdioma;
                                        SharedPreferences prefLanguage = context.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
                                        VarIdioma = prefLanguage.getString("Language", "pt");

                                        // Unknown language values fall back to the English
                                        // placeholder, the same as "en".
                                        switch (VarIdioma) {
                                            case "pt":
                                                ImgRadar = new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_br))
                                                        .positionFromBounds(gradeRadar);

                                                break;

                                            case "en":
                                                ImgRadar = new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_en))
                                                        .positionFromBounds(gradeRadar);
                                                break;

                                            case "es":
                                                ImgRadar = new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_es))
                                                        .positionFromBounds(gradeRadar);
                                                break;

                                            default:
                                                ImgRadar = new GroundOverlayOptions()
                                                        .image(BitmapDescriptorFactory.fromResource(R.drawable.radar_indisponivel_en))
                                                        .positionFromBounds(gradeRadar);
                                        }


                                       imageOverlayDadosRadar = googleMap.addGroundOverlay(ImgRadar);

                                        String indisponivel =
                                                context.getResources().getString(R.string.radarNotAvailable);
                                        String dateBar =
                                                context.getString(R.string.cappi_3km) + imageDescription.substring(4, imageDescription.length())+"\n"+
                                                        indisponivel;

                                        radarTimeDate.setText(dateBar);

                                    } else {

                                        fundoRadar = new GroundOverlayOptions()
                                                .image(BitmapDescriptorFactory.fromResource(R.drawable.fundo_radar))
                                                .positionFromBounds(gradeRadar)
                                                .transparency(TransparencyFundoRadar)
                                                .zIndex(0f);

                                        // This radar's image is placed on fixed bounds instead of
                                        // the gradeRadar passed in; the animation uses the same
                                        // bounds for its frames.
                                        if (idRadar == BrasilRadar.ID_BAURU) {
                                            LatLngBounds gradeBauruPresidente = new LatLngBounds(
                                                    new LatLng(-24.5, -54.0),
                                                    new LatLng(-19.4975, -46.5));

                                            ImgRadar = new GroundOverlayOptions()
                                                .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                                                .positionFromBounds(gradeBauruPresidente)
                                                .zIndex(1f);

                                        } else {
                                            ImgRadar = new GroundOverlayOptions()
                                                    .image(BitmapDescriptorFactory.fromBitmap(loadedImage))
                                                    .positionFromBounds(gradeRadar)
                                                    .zIndex(1f);

                                        }

                                        // The backdrop goes on first at zIndex 0, and the data
                                        // goes above it at zIndex 1.
                                        imageOverlayFundoRadar = googleMap.addGroundOverlay(fundoRadar);
                                        imageOverlayDadosRadar = googleMap.addGroundOverlay(ImgRadar);

                                        String dateBar = context.getString(R.string.cappi_3km) +
                                                imageDescription.substring(4, imageDescription.length()) +
                                                "\n" + imageDateFormatted;

                                        SharedPreferences prefTimezone = context.getSharedPreferences("ConfImagens",
                                                Context.MODE_PRIVATE);

                                        // Value 0 labels the time GMT and any other value labels
                                        // it Brasília; getDateFormatted shifts the time only for
                                        // value 1.
                                        int VarCztimezone = prefTimezone.getInt("timezone", 0);

                                        if (VarCztimezone == 0) {//0 = utc 1 = Brasilia
                                            dateBar = dateBar.concat(" GMT");

                                        } else {

                                            dateBar = dateBar.concat(" Brasília");

                                        }

                                        radarTimeDate.setText(dateBar);
                                    }

                                    //Passando Ícone com Logo da Instituição referente ao Radar
                                    if ((idRadar > 4959) && (idRadar < 4970) || idRadar == BrasilRadar.ID_JARAGUARI) {

                                        iVLogoInstituicoes.
                                                setImageResource(R.drawable.logo_decea);

                                    } else if (idRadar == BrasilRadar.ID_BAURU) {

                                        iVLogoInstituicoes.
                                                setImageResource(R.drawable.logo_ipmet);

                                    } else if (((idRadar > 8342) && (idRadar < 8347)) || (idRadar == BrasilRadar.ID_MACEIO) || (idRadar == BrasilRadar.ID_TRES_MARIAS)) {

                                        iVLogoInstituicoes.
                                                setImageResource(R.drawable.logo_cemaden);

                                    }
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // The text comes from activity's resources, so activity must be
                                // set even though only context is checked.
                                if(context!=null) {
                                    Toast.makeText(context, activity.getResources().getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            }

                        });

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b, Throwable error) {
                    // The HTTP failure toast uses a literal text, not a string resource.
                    Toast.makeText(context, "Erro", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
    }

    public boolean getPaused() {
        return this.isPaused;
    }

    /**
     * Setting either value cancels every queued frame, so pausing freezes the animation at
     * pausePosition. A later radarAnimation call resumes there only while isPaused is still true.
     */
    public void setPaused(boolean paused) {
        this.isPaused = paused;

        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Downloads the animation frames once and plays them on the main thread. onPreExecute shows a
     * dialog, doInBackground fetches the listing and every bitmap synchronously, and onPostExecute
     * queues one delayed runnable per frame. When img already holds frames, the download steps are
     * skipped and the cached bitmaps are replayed; this is how the loop repeats.
     */
    protected class downloadAssynkAnimation extends AsyncTask<URL, Integer, Bitmap[]> {

        @Override
        protected void onPreExecute() {

            //Só mostra o progresso se as imagens ainda não foram baixadas
            if (img == null) {
                // The dialog can be cancelled with the back key but not by touching outside it.
                progressDialog = new ProgressDialog(activity);

                progressDialog.setCancelable(true);
                progressDialog.setMessage("File downloading ...");

                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                progressDialog.setProgress(0);
                progressDialog.setMax(qtdImagens);

                progressDialog.show();
                progressDialog.setCanceledOnTouchOutside(false);

                progressBarStatus = 0;

            }
        }

        @Override
        protected Bitmap[] doInBackground(URL... params) {

            if (img == null) {

                // The listing URL ends with the frame count, e.g. "/10" for ten frames.
                final String url2 = ServerLink.CWS+ idRadar+"/"+qtdImagens;
                // SyncHttpClient runs the handler on this worker thread before get returns, so
                // imgURL is filled before the loop below reads it.
                AsyncHttpClient client2 = new SyncHttpClient();

                client2.get(url2, new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b) {
                        final StringBuilder result = new StringBuilder();
                        result.append(new String(b, StandardCharsets.UTF_8));
                        try {
                            arquivos = JSONParse(result.toString());
                            if (arquivos == null) {
                                return;
                            }
                            imgDate = new String[arquivos.size()];
                            imgDescription = new String[arquivos.size()];
                            imgURL = new String[arquivos.size()];
                            int i = 0;
                            for(Arquivo item : arquivos){
                                imgURL[i] = item.getURL();
                                imgDate[i] = getDateFormatted(context, item.getFileDate());
                                imgDescription[i] = nomeRadar;
                                i++;
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] b, Throwable error) {

                    }
                });

                // If no listing has been parsed, img also stays null, and onPostExecute reports
                // that as no connection.
                if (imgURL!=null){
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    img = new Bitmap[imgURL.length];

                    for (int i =0; i<imgURL.length;i++){
                        try {
                            // A frame that fails to load stays null in img, and the player skips
                            // null frames.
                            img[i] = imageLoader.loadImageSync(imgURL[i]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // onProgressUpdate reads the field rather than this value, so the dialog
                        // shows the count reached when the update actually runs.
                        publishProgress(progressBarStatus);
                        progressBarStatus++;
                    }

                }


            }

            return img;
        }


        protected void onProgressUpdate(Integer... progress) {

            progressDialog.setProgress(progressBarStatus);

        }

        @Override
        protected void onPostExecute(Bitmap[] result) {
            progressDialog.dismiss();
            // A null img means nothing was downloaded. The dialog is already dismissed, so only
            // the toast remains.
            if (img == null) {
                Toast.makeText(context, context.getString(R.string.noConnection), Toast.LENGTH_LONG).show();
                return;
            }


            //Animação sendo retomada em continuação de onde parou
            if (getPaused() && (contadorAnim>0)) {
                contadorAnim = pausePosition;
            } else {
                contadorAnim = img.length-1;
            }

            SharedPreferences prefSpeedAnim = activity.getSharedPreferences("ConfImagens",
                    activity.MODE_PRIVATE);

            // The speed is reread on each pass, so a changed preference takes effect on the next
            // loop.
            speedAnimation = prefSpeedAnim.getInt("Speed", 500);

            // Runnable i is scheduled at speedAnimation*i ms; ten frames at 500 ms run at 0, 500,
            // ..., 4500 ms. All runnables share contadorAnim, so each shows the current index and
            // moves it down rather than showing frame i.
            for (int i = 0; i < img.length; i++) {

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (img[contadorAnim] != null) {

                            try {
                                // The previous frame's overlay is removed before the next is
                                // added, so only one data overlay is on the map at a time.
                                if (imageOverlayDadosRadar!=null) {
                                    imageOverlayDadosRadar.remove();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {

                                if (idRadar == BrasilRadar.ID_BAURU) {

                                    LatLngBounds gradeBauruPresidente = new LatLngBounds(
                                            new LatLng(-24.5, -54.0),
                                            new LatLng(-19.4975, -46.5));



                                    ImgRadar = new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(img[contadorAnim]))
                                            .positionFromBounds(gradeBauruPresidente)
                                            .zIndex(1f);

                                } else {
                                    ImgRadar = new GroundOverlayOptions()
                                            .image(BitmapDescriptorFactory.fromBitmap(img[contadorAnim]))
                                            .positionFromBounds(gradeRadar)
                                            .zIndex(1f);

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (ImgRadar!=null) {
                                    imageOverlayDadosRadar = googleMap.addGroundOverlay(ImgRadar);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (imgDate[contadorAnim] != null) {

                                    String dateBar =
                                        context.getString(R.string.cappi_3km) + imgDescription[contadorAnim].substring(4, imgDescription[contadorAnim].length())
                                                + " \n " + imgDate[contadorAnim];

                                    SharedPreferences prefTimezone = context.getSharedPreferences("ConfImagens",
                                            Context.MODE_PRIVATE);

                                    int VarCztimezone = prefTimezone.getInt("timezone", 0);

                                    if (VarCztimezone==0) {//0 = utc 1 = Brasilia
                                        dateBar = dateBar.concat(" GMT");

                                    } else {

                                        dateBar = dateBar.concat(" Brasília");
                                    }

                                    // Same caption as UpDateRadar, but with spaces around the line
                                    // break; the frame time was already formatted in the
                                    // background.
                                    radarTimeDate.setText(dateBar);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The counter stops at 0, so extra runnables after a resume repeat frame
                        // 0. Resuming at 3 with ten runnables shows 3, 2, 1, 0, and then 0 six
                        // more times.
                        if (contadorAnim >= 1) {
                            contadorAnim = contadorAnim - 1;
                            pausePosition = contadorAnim;
                            System.out.println("posicao atual do pause: "+pausePosition);
                        }


                        // Runnables posted with postDelayed are queued as messages with what 0, so
                        // this is true only in the runnable that finds none left, the last one. It
                        // restarts the task, which reuses img, and the loop continues until the
                        // handler is cleared.
                        if (!handler.hasMessages(0)) {

                            try {

                                radarAnimation(nomeRadar, idRadar, googleMap, gradeRadar, context, tvRadarDetails, activity);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }, (speedAnimation * i));
            }
        }
    }

    /**
     * Starts or restarts the animation for a radar. It stores the arguments for the task and its
     * runnables, reads the frame count from the "Frames" preference (default 10), and runs a new
     * downloadAssynkAnimation. Exceptions thrown by execute are swallowed.
     */
    public void radarAnimation(String nome, final int id, GoogleMap mapInstance, final LatLngBounds gradeRadar,  Context context, TextView tvRadar, Activity activity) throws InterruptedException {
        this.nomeRadar = nome;
        this.idRadar = id;
        this.googleMap = mapInstance;
        this.gradeRadar = gradeRadar;
        this.context = context;

        this.tvRadarDetails = tvRadar;
        this.activity = activity;

        SharedPreferences prefQtdImagens = this.context.getSharedPreferences("ConfImagens",
                this.context.MODE_PRIVATE);
        qtdImagens = prefQtdImagens.getInt("Frames", 10);

        try {

            new downloadAssynkAnimation().execute();

        } catch (Exception e) {

        }

    }

    /**
     * Shows a dialog with the given title, the view v as its body and a Close button. The dialog
     * is kept in alerta so the button and progressDialogDismiss can close it.
     */
    public void actionInformation(Activity activity, String title, String message,View v, TextView tv){

        AlertDialog.Builder infoBuilder = new AlertDialog.Builder(activity);

        infoBuilder.setTitle(title);

        infoBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                alerta.dismiss();

            }
        });

        infoBuilder.setView(v);

        alerta = infoBuilder.create();
        alerta.show();

    }

    /**
     * Closes the download dialog and the info dialog if either is showing; each is checked for
     * null first.
     */
    public void progressDialogDismiss(){

        if ((progressDialog!=null)&&(progressDialog.isShowing())) {
            progressDialog.dismiss();
        }

        if ((alerta!=null)&&(alerta.isShowing())) {
            alerta.dismiss();
        }

    }

    /**
     * Returns available system memory in MiB by dividing availMem by 1048576, e.g. 157286400 bytes
     * gives 150.
     */
    public long getMemory(Activity ativ) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) ativ.getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return mi.availMem/1048576L;
    }

    /**
     * Returns true when the file time is within 120 minutes of now and false when it is older;
     * callers treat false as the radar being unavailable. Before the difference is taken, the
     * current time is shifted by the default zone's raw offset, plus one hour while that zone is
     * in daylight time. With a raw offset of -3 hours, now moves 3 hours later. A file time 4
     * hours behind the clock then gives 420 minutes and returns false, while one 1 hour ahead
     * gives 120 and returns true.
     */
    public boolean getAtrasoRadar(long datePar){

        boolean atraso = true;

        Date agora = new Date();
        long dateNowMilis = agora.getTime();

        long offset = TimeZone.getDefault().getRawOffset();
        if (TimeZone.getDefault().inDaylightTime(new Date()))
        {
            offset = offset + 3600000L;
            System.out.println("HORARIO DE VERÃO");
        } else {
            System.out.println("HORARIO DE INVERNO");
        }

        //Calculos sobre a Data do ultimo radar recebido pela Activity
        long dateLastRadarMilis = datePar;
        long diferenceMilis = dateNowMilis - offset - dateLastRadarMilis;

        long diferenceSegundos = diferenceMilis / 1000L;
        long diferenceMinutos = diferenceSegundos / 60L;

        // Exactly 120 minutes still counts as recent. Integer division truncates, so up to 120
        // minutes 59 seconds does too, and a negative difference always does.
        if (diferenceMinutos>120){

            atraso=false;

        }

        return atraso;
    }

    /**
     * Formats a date as "dd/MM/yyyy - HH:mm" in the default zone. It adds the default zone's raw
     * offset when the "timezone" preference is 1 and leaves the time as is for 0 or any other
     * value. The extra hour depends on whether America/Sao_Paulo is in daylight time now, whatever
     * the device zone is. With a raw offset of -3 hours, preference 1 and no daylight time, 15:00
     * becomes 12:00.
     */
    public String getDateFormatted(Context contextCzon, Date dateCzon){

        Calendar calendarCzon = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm");

        long offset = TimeZone.getDefault().getRawOffset();

        TimeZone zone = TimeZone.getTimeZone("America/Sao_Paulo");

        if (zone.inDaylightTime(new Date()))
            offset = offset + 3600000L;

        calendarCzon.setTime(dateCzon);

        //Se for Brasilia
        SharedPreferences prefTimezone = contextCzon.getSharedPreferences("ConfImagens",
                Context.MODE_PRIVATE);

        int VarCztimezone = prefTimezone.getInt("timezone", 0);

        switch(VarCztimezone)
        {
            case 0: //UTC
                break;

            case 1:
                // The offset is in milliseconds and fits in an int, since raw offsets stay well
                // under a day.
                calendarCzon.add(Calendar.MILLISECOND, (int) offset);
                break;
        }

        return sdf.format(calendarCzon.getTime());

    }

    /**
     * Reports whether an active network exists and is available; no active network gives false.
     * The result is also stored in conexao.
     */
    public boolean getConexao(Activity a) {

        ConnectivityManager cm =
                (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        conexao = false;
        if (null != activeNetwork) {
            conexao = activeNetwork.isAvailable();
        }

        return conexao;
    }

    /**
     * Resets all map state. It cancels queued frames, removes the tracked overlays and clears
     * every other one, and blanks the logo and caption. It also recycles each cached frame bitmap
     * and drops the array so the next animation downloads again. It touches the map and views, so
     * it belongs on the main thread.
     */
    public void removeAll(){

        handler.removeCallbacksAndMessages(null);

        if (imageOverlayDadosRadar!=null){
            imageOverlayDadosRadar.remove();
        }

        if (imageOverlayFundoRadar!=null) {
            imageOverlayFundoRadar.remove();
        }

        if (googleMap!=null){
            googleMap.clear();
        }


        if (iVLogoInstituicoes!=null) {
            iVLogoInstituicoes.setImageDrawable(null);
        }

        if (radarTimeDate!=null) {
            radarTimeDate.setText("");
        }

        if (img!=null) {
            for (int i = 0; i < img.length; i++) {
                if (img[i] != null) {
                    img[i].recycle();
                }
            }
            img = null;
        }

        // Zeroing the saved position and unpausing make the next animation start again from its
        // last frame index.
        pausePosition = 0;

        setPaused(false);

        System.gc();

    }

}
