/*
 * Fragment-based presenter for satellite images that keeps its views, the loaded image's metadata
 * and the last dialog in fields shared by its methods. consumeWebServiceSatelite fetches a
 * product's file list as JSON over HTTP, parses it with JSONParse and stores the first file's URL,
 * date, size and time. It then loads the image and writes a caption from getDateFormatted and the
 * stored timezone setting. downloadFile later reads that stored date to name the JPEG it writes,
 * and keeps a Uri, title and text for the share getters.
 */
package br.inpe.dsa.app.mapsat.presenter.satellite;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.TouchImageView;
import br.inpe.dsa.app.mapsat.model.Arquivo;
import br.inpe.dsa.app.mapsat.model.ServerLink;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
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

@Deprecated
public class SatellitePresenterOld extends Fragment {
    /**
     * Outcome of downloadFile. NONE covers both a pending permission request and a view with no
     * bitmap, and callers show no message for it.
     */
    private enum StatusDownload {
        DOWNLOADED, ERROR, NONE
    }

    public View layout;
    public AlertDialog alerta;
    public TouchImageView imageView;
    public ProgressBar progressBar;
    public TextView txtLegenda;
    public int idResolution;
    public int idProjection;
    Activity activity;
    String imageUrl;
    Time imageTime;
    Uri uriShare;
    String strShare;
    String titleShare;
    Date imageDate;
    float imageSize;
    /**
     * Bound to the looper of the thread that creates the fragment. removeHandlers clears
     * everything posted to it.
     */
    Handler handler = new Handler();
    String PATH = Environment.getExternalStorageDirectory().toString();

    /**
     * Sets an initial zoom from the real screen size by comparing the height-to-width ratio with
     * three exact double values. Any other ratio leaves the zoom unchanged. A screen matches only
     * when its division yields exactly the same double.
     */
    public void setZoom(TouchImageView imageView, Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;

        if ((double) height / width == 1.7791666666666666) {
            imageView.setZoom(1.46f);
        } else if ((double) height / width == 1.7777777777777777) {
            imageView.setZoom(1.3f);
        } else if ((double) height / width == 1.6666666666666667) {
            imageView.setZoom(1.1f);
        }
    }

    /**
     * Resolution id 0 allows zoom up to 3 and id 1 up to 7; other ids keep the view's current
     * maximum. The id is also kept in the field.
     */
    public void zoomLevel(int idResolution, TouchImageView imageView){
        this.idResolution = idResolution;
        if (this.idResolution == 0){
            imageView.setMaxZoom(3);
        } else if (this.idResolution == 1){
            imageView.setMaxZoom(7);
        }
    }

    /**
     * Keeps the views and activity in fields because the nested callbacks reach them through
     * SatellitePresenterOld.this. The spinner stays visible until one of those callbacks hides it.
     */
    public void consumeWebServiceSatelite(int idProdutoPlan, TouchImageView imageView, final ProgressBar progressBar, final Activity activity, TextView txtLegenda) {
        this.imageView = imageView;
        this.txtLegenda = txtLegenda;
        this.progressBar = progressBar;
        this.activity = activity;
        this.progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10);

        // The request path is the server base plus the product id and a trailing /1.
        client.get(ServerLink.CWS + idProdutoPlan + "/1", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                StringBuilder str = new StringBuilder();

                if (responseBody != null) {
                    try {
                        str.append(new String(responseBody, StandardCharsets.UTF_8));

                        // JSONParse returns null when the text is not a JSON array, which leads to
                        // the empty-URL toast below. It throws ParseException when a date or time
                        // does not match its pattern, which is caught further down.
                        List<Arquivo> fileList = JSONParse(str.toString());

                        if (fileList != null && fileList.size() > 0) {
                            Arquivo arq = fileList.get(0);

                            imageUrl = arq.getURL();
                            imageDate = arq.getFileDate();
                            imageSize = arq.getFileSize();
                            imageTime = arq.getFileTime();
                        } else {
                            // Clears metadata from any earlier load, so the empty URL leads to the
                            // error toast and the getters return empty values.
                            imageUrl = "";
                            imageDate = null;
                            imageSize = 0.0f;
                            imageTime = null;
                        }

                        ImageLoader imageLoader = ImageLoader.getInstance();
                        if (imageUrl != null && !imageUrl.equals("")) {
                            imageLoader.displayImage(imageUrl, SatellitePresenterOld.this.imageView, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    SatellitePresenterOld.this.progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(SatellitePresenterOld.this.activity, "Erro ao carregar", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // The caption is blanked first, so an image without a date
                                    // ends with an empty caption rather than an old one.
                                    String legenda = "";
                                    SatellitePresenterOld.this.txtLegenda.setText(legenda);
                                    SatellitePresenterOld.this.progressBar.setVisibility(View.INVISIBLE);
                                    if (imageDate != null) {
                                        legenda = getDateFormatted(SatellitePresenterOld.this.activity, imageDate);

                                        SharedPreferences pref = SatellitePresenterOld.this.activity.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE);
                                        // Reads the same timezone setting as getDateFormatted: 0
                                        // appends GMT, any other value Brasília.
                                        int timezone = pref.getInt("timezone", 0);
                                        legenda = timezone == 0 ? legenda.concat(" GMT") : legenda.concat(" Brasília");
                                    }
                                    SatellitePresenterOld.this.txtLegenda.setText(legenda);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        } else {
                            SatellitePresenterOld.this.progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(SatellitePresenterOld.this.activity, "Erro ao carregar", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        SatellitePresenterOld.this.progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(SatellitePresenterOld.this.activity, "Erro ao carregar", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    SatellitePresenterOld.this.progressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(SatellitePresenterOld.this.activity, "Erro ao carregar", Toast.LENGTH_SHORT).show();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                SatellitePresenterOld.this.progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SatellitePresenterOld.this.activity, "Erro ao carregar", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public String getImageUrl() {
        return imageUrl;
    }


    public Date getImageDate() {
        return imageDate;
    }


    public float getImageSize() {
        return imageSize;
    }


    public Time getImageTime() {
        return imageTime;
    }

    /**
     * Loads a ready WMS URL. displayImage fills the view, while the separate loadImage call with
     * the same options only hides the spinner or shows the failure toast. Images are cached in
     * memory but not on disk, and the view is reset before loading.
     */
    public void consumeWMSSatelite(String url, TouchImageView imageView, View layout, final ProgressBar progressBar, final Context context) {

        this.imageView = imageView;
        this.progressBar = progressBar;
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions opcoes = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .resetViewBeforeLoading(true).build();

        imageLoader.displayImage(url, imageView, opcoes);
        imageLoader.loadImage(url, opcoes, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                SatellitePresenterOld.this.progressBar.setIndeterminate(false);
                SatellitePresenterOld.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The context's resources, as this fragment need not be attached to an activity.
                Toast.makeText(context, context.getString(R.string.noConnection), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Guarda o id da animação correspondente ao produto, se houver memória suficiente.
     *
     * @param idSatelite
     * @param idRadar
     * @param idAnim
     */
    public void actionAnimation(final int idSatelite, final int idRadar, int idAnim, Activity activity) {
        // getMemory reports whole megabytes. Below 100 free, only a low-memory toast is shown and
        // nothing is saved.
        if (getMemory(activity) < 100) {
            Toast.makeText(activity, R.string.lowMemory, Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences.Editor editor = activity.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE).edit();
            // idAnim picks which id to store: 0 stores idSatelite, 1 stores idRadar. Any other
            // value applies an empty edit, so the stored idAnim stays as it was.
            if (idAnim == 0) {
                editor.putInt("idAnim", idSatelite);
            } else if (idAnim == 1) {
                editor.putInt("idAnim", idRadar);
            }
            editor.apply();
        }
    }

    /**
     * Shows a toast for DOWNLOADED or ERROR only; NONE passes silently.
     */
    public void actionDownload(int productId, TouchImageView imageView, Activity activity) {
        StatusDownload status = downloadFile(productId, imageView, activity);

        switch (status) {
            case DOWNLOADED:
                Toast.makeText(activity, "Download completed", Toast.LENGTH_LONG).show();
                break;
            case ERROR:
                Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Writes the view's bitmap as JPEG to the mapsat folder, named from the product id and the
     * loaded image date as productId_yyyyMMddHHmmss. For example, product 12 gives 12_ followed by
     * 14 digits.
     */
    private StatusDownload downloadFile(int idProduto, TouchImageView imageView, Activity activity){
        boolean permissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted) {
            // Requests the permission with request code 1 and reports NONE. The download is not
            // retried here.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return StatusDownload.NONE;
        }

        Drawable d = null;
        this.imageView = imageView;

        if (this.imageView != null) {
            d = this.imageView.getDrawable();
        }

        // Only a BitmapDrawable yields a bitmap; any other drawable, or none, gives NONE.
        if (d != null && d instanceof BitmapDrawable) {
            final BitmapDrawable draw = (BitmapDrawable) d;
            final Bitmap bitmap = draw.getBitmap();

            try {
                // search for the folder
                File folder = new File(Environment.getExternalStorageDirectory() + "/mapsat");
                if (!folder.exists()) {
                    folder.mkdir();
                }

                //create file and directory
                String folderPath = PATH + "/mapsat";
                SimpleDateFormat dataFormata = new SimpleDateFormat("yyyyMMddHHmmss");
                Log.i("data", ": " + getImageDate());
                // With no loaded image date, format throws and the catch returns ERROR. A download
                // therefore needs imageDate already set by consumeWebServiceSatelite.
                String data = dataFormata.format(getImageDate());
                File imagefile = new File(folderPath, idProduto + "_" + data + ".jpg");
                try (FileOutputStream fout = new FileOutputStream(imagefile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                }

                //update Gallery
                MediaScannerConnection.scanFile(activity, new String[]{imagefile.getPath()}, new String[]{"image/jpeg"}, null);
                // The Uri, title and text are kept in fields for getUriShare, getTitleShare and
                // getStrShare. Nothing else here starts a share.
                uriShare = Uri.fromFile(imagefile);
                titleShare = "Share image to";
                strShare = data;
                return StatusDownload.DOWNLOADED;
            } catch (Exception e) {
                Log.i("erro", " " + e);
                return StatusDownload.ERROR;
            }
        }

        return StatusDownload.NONE;
    }

    /**
     * Saves the image so the share getters are filled. Only ERROR produces a message, so a
     * successful save shows nothing beyond the Wait toast.
     */
    public void actionShare(int idProduto, TouchImageView imageView, Activity activity) {
        Toast.makeText(activity, "Wait...", Toast.LENGTH_LONG).show();

        StatusDownload status = downloadFile(idProduto, imageView, activity);

        switch (status) {
            case ERROR:
                Toast.makeText(activity, "Error", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    public String getStrShare() {
        return strShare;
    }

    public Uri getUriShare() {
        return uriShare;
    }

    public String getTitleShare() {
        return titleShare;
    }

    /**
     * Realiza a chamada de um alertaDialog de acordo com o título e mensagem passada.
     *
     * @param titulo
     * @param mensagem
     */
    public void actionInformation(Activity activity, String titulo, String mensagem) {
        AlertDialog.Builder construtor = new AlertDialog.Builder(activity);
        construtor.setTitle(titulo);
        construtor.setMessage(mensagem);

        // When clicked, the button dismisses whatever dialog alerta holds at that moment, which is
        // the last one this fragment created.
        construtor.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alerta.dismiss();
            }
        });
        alerta = construtor.create();
        alerta.show();
    }

    /**
     * Realiza a chamada de um alertaDialog de acordo um título e uma view com um Editable passados por parâmetro.
     *
     * @param titulo
     */
    public void actionInformationEditable(Activity activity, String titulo, View view) {
        AlertDialog.Builder construtor = new AlertDialog.Builder(activity);
        construtor.setTitle(titulo);
        construtor.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alerta.dismiss();
            }
        });
        // The passed view becomes the dialog body, taking the place of a text message.
        construtor.setView(view);
        alerta = construtor.create();
        alerta.show();
    }

    /**
     * Dismisses the dialog last stored in alerta, whether it came from actionInformation or
     * actionInformationEditable. Does nothing if no dialog was ever created.
     */
    public void progressDismiss() {
        if (alerta != null) {
            alerta.dismiss();
        }
    }

    /**
     * Passing null removes every pending callback and message on this handler.
     */
    public void removeHandlers(){
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Retorna o valor de memória disponivel para usar em mb.
     * @return memória disponível em mb
     */
    public long getMemory(Activity activity) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Divides bytes by 1048576 to get whole megabytes, so 209715200 free bytes gives 200.
        return mi.availMem / 1048576L;
    }

    /**
     * Builds one Arquivo per element of a JSON array of objects with url, description, fileDate,
     * fileTime and fileSize. On a JSONException it prints the error and returns the list built so
     * far, or null if the text was not an array.
     */
    private static List<Arquivo> JSONParse(String str) throws ParseException {
        List<Arquivo> fileList = null;

        try {
            JSONArray dataJSONArray = new JSONArray(str);
            int qty = dataJSONArray.length();
            fileList = new ArrayList<>();

            for (int i = 0; i < qty; i++) {
                JSONObject data = dataJSONArray.getJSONObject(i);

                Arquivo arq = new Arquivo();

                arq.setURL(data.getString("url"));
                arq.setDescription(data.getString("description"));

                // Date and time are joined with a space and parsed in the device's default time
                // zone, so a fileTime of 14:30 sets that hour and minute on fileDate.
                String datas = data.getString("fileDate") + " " + data.getString("fileTime");
                SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                arq.setFileDate(parserSDF.parse(datas));

                String time_str = data.getString("fileTime");
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date d = sdf.parse(time_str);
                // Parsed alone, the time falls on the epoch date in the default zone, so the Time
                // carries only the hour and minute.
                arq.setFileTime(new Time(d.getTime()));

                // fileSize may be an integer or a decimal JSON number; it is read through Number
                // and narrowed to float.
                arq.setFileSize(((Number) data.get("fileSize")).floatValue());

                fileList.add(arq);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    /**
     * Formats date as dd/MM/yyyy - HH:mm. When the stored timezone setting is 1, it first shifts
     * the date by the device's raw offset, plus one hour if São Paulo is currently in daylight
     * time. For example, a raw offset of -10800000 ms with no daylight time turns 15:00 into
     * 12:00. Any exception yields an empty string.
     */
    public String getDateFormatted(Context context, Date date) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
            long offset = TimeZone.getDefault().getRawOffset();
            Date now = new Date();
            // Daylight time is checked for the current moment, not for the image's date.
            if (TimeZone.getTimeZone("America/Sao_Paulo").inDaylightTime(now)) {
                offset = offset + 3600000L;
            }
            calendar.setTime(date);

            SharedPreferences pref = context.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE);
            int timezone = pref.getInt("timezone", 0);
            if (timezone == 1) {
                calendar.add(Calendar.MILLISECOND, (int) offset);
            }

            return s.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
