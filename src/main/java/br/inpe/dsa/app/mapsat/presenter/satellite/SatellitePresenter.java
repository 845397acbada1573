/*
 * Loads a satellite product image into an ImageView and lets the user save or share it.
 * displayImage asks ProductPresenter for the product list and builds either a WMS GetMap URL or
 * the product's own URL from the first entry. It hands that URL to the Universal Image Loader
 * singleton, and on success records the image date in a field and writes a caption. imageDowload
 * later reads that field to name the JPEG it writes from the view's current bitmap, and shareImage
 * sends that file through a chooser.
 */
package br.inpe.dsa.app.mapsat.presenter.satellite;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.inpe.dsa.app.mapsat.extras.DateTools;
import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.presenter.WebService.ProductPresenter;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SatellitePresenter {
    /**
     * Set only when an image finishes loading, and read by imageDowload for the file name. It
     * holds the date of the last image this presenter loaded, whichever view is later passed in.
     */
    private Date imageDate;
    private String PATH = Environment.getExternalStorageDirectory().toString();
    private Context context;
    private ConfigurationPresenter configurationPresenter;

    public SatellitePresenter(Context context) {
        this.context = context;
        configurationPresenter = new ConfigurationPresenter(context);
    }

    /**
     * Formats the date through DateTools and tags it by the stored timezone setting: 0 gives a GMT
     * suffix, any other value the Brasília suffix.
     */
    public String getSubtitle(Date imageDate) {
        String legenda = DateTools.getDateFormatted(context, imageDate);
        return configurationPresenter.getTimezone() == 0 ? legenda.concat(" GMT") : legenda.concat(" Brasília");
    }

    /**
     * Shows the spinner, fetches the product list for productId asynchronously and loads its first
     * entry. Every failure path hides the spinner and shows the error toast. An isWMS of null
     * counts as false.
     */
    public void displayImage(final int productId, final ImageView imageView, final ProgressBar progressBar, final TextView txtLegenda, final Boolean isWMS) {
        progressBar.setVisibility(View.VISIBLE);

        ProductPresenter.getProductList(new ProductCallBack() {
            @Override
            public void onSuccess(List<Product> products) {
                try {
                    // An empty list makes get(0) throw, and the catch below turns that into the
                    // same error toast as a null entry.
                    final Product product = products.get(0);

                    if (product != null) {
                        // For WMS, builds a GetMap request whose layer list and layer parameter
                        // both carry productId, with the product's file path as that parameter's
                        // value. Otherwise it uses the product's own URL unchanged.
                        String url = isWMS != null && isWMS ? "http://sigma-soschuva.cptec.inpe.br/cgi-bin/mapserv?map=/dados/dsa/wmsdsa.map&SERVICE=WMS&VERSION=1.1.0&REQUEST=GetMap&bbox=-116.0,-55.999999998544,-25.000000001456,35.0&CRS=EPSG:4326&WIDTH=791&HEIGHT=791&LAYERS=img_" + productId + ",paisescinza&STYLES=&FORMAT=image/png&DPI=96&MAP_RESOLUTION=96&FORMAT_OPTIONS=dpi:96&TRANSPARENT=TRUE&SRS=EPSG:4326&img_" + productId + "=" + product.getFilePath() : product.getUrl();
                        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                progressBar.setVisibility(View.GONE);
                                errorMessage(context);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                progressBar.setVisibility(View.GONE);
                                // Stored in the shared field so a later imageDowload names its
                                // file after this image. The caption is only written when the
                                // product has a date; otherwise the previous caption stays.
                                imageDate = product.getFileDate();

                                if (imageDate != null) {
                                    String legenda = getSubtitle(imageDate);
                                    txtLegenda.setText(legenda);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        progressBar.setVisibility(View.GONE);
                        errorMessage(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    errorMessage(context);
                }
            }

            @Override
            public void onFail() {
                errorMessage(context);
                progressBar.setVisibility(View.GONE);
            }
        }, productId);
    }

    /**
     * Shows a one-button dialog. The Ok button has no listener and relies on AlertDialog
     * dismissing itself when a button is pressed.
     */
    public void actionInformation(Activity activity, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("Ok", null);
        AlertDialog mensage = builder.create();
        mensage.show();
    }

    /**
     * Saves the id of the animation to start
     *
     * @param idAnim
     */
    public void animation(Activity activity, int idAnim) {
        // Writes to the same ConfImagens file and idAnim key that
        // SatellitePresenterOld.actionAnimation uses.
        SharedPreferences.Editor editor = activity.getSharedPreferences("ConfImagens", Context.MODE_PRIVATE).edit();

        editor.putInt("idAnim", idAnim);
        editor.apply();
    }

    public void errorMessage(Context context) {
        Toast.makeText(context, "Erro ao carregar", Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves the ImageView's current bitmap as JPEG under the mapsat folder and returns its file
     * Uri. It returns null when permission is missing, the view is null or any step throws.
     */
    public Uri imageDowload(Activity activity, ImageView imageView, Integer productId) {
        boolean permissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!permissionGranted) {
            // Only asks for the permission and returns null. The save is not retried here, so the
            // caller must call again once permission is granted.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return null;
        }

        if (imageView != null) {
            try {
                // A drawable that is not a BitmapDrawable throws here and ends in the catch, which
                // returns null.
                BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                // search for the folder
                File folder = new File(Environment.getExternalStorageDirectory() + "/mapsat");
                if (!folder.exists()) {
                    folder.mkdir();
                }

                //create file and directory
                String folderPath = PATH + "/mapsat";
                SimpleDateFormat dataFormata = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                // With no loaded date the date part is empty, so product 12 gives 12_.jpg and each
                // such save for that product writes the same file.
                String date = imageDate != null ? dataFormata.format(imageDate) : "";
                File imagefile = new File(folderPath, productId + "_" + date + ".jpg");
                try (FileOutputStream fout = new FileOutputStream(imagefile)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                }

                //update Gallery
                MediaScannerConnection.scanFile(activity, new String[]{imagefile.getPath()}, new String[]{"image/jpeg"}, null);

                return Uri.fromFile(imagefile);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    public void shareImage(Activity activity, ImageView imageView, Integer productId, String subtitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        Intent shareIntent = Intent.createChooser(intent, "Share image to");

        intent.putExtra(Intent.EXTRA_TEXT, subtitle);
        // imageDowload runs here, so sharing also saves the file. When it returns null, for
        // example while permission is pending, the stream extra is null.
        intent.putExtra(Intent.EXTRA_STREAM, imageDowload(activity, imageView, productId));
        intent.setType("image/jpeg");

        // Starts the chooser only if some app can handle the send intent.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(shareIntent);
        }
    }
}
