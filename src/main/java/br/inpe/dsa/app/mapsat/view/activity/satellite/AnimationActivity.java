/*
 * Reads the product id idAnim from the ConfImagens preferences and asks for as many of its newest
 * files as the frame setting gives. LoadFrames downloads their bitmaps off the main thread and
 * reverses them to oldest first; onPostExecute stores them and starts playing. Playback is the
 * nextFrame runnable, which shows one frame and posts itself again after the configured speed
 * until setPlaying(false) or onDestroy removes it.
 */
package br.inpe.dsa.app.mapsat.view.activity.satellite;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.inpe.dsa.app.mapsat.R;
import br.inpe.dsa.app.mapsat.extras.TouchImageView;
import br.inpe.dsa.app.mapsat.model.product.Product;
import br.inpe.dsa.app.mapsat.model.product.ProductCallBack;
import br.inpe.dsa.app.mapsat.presenter.WebService.ProductPresenter;
import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;
import br.inpe.dsa.app.mapsat.presenter.satellite.SatellitePresenter;
import br.inpe.dsa.app.mapsat.view.activity.ToolbarActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Plays the product saved by SatellitePresenter.animation: the configured number of its newest
 * images, oldest first, in a loop at the configured speed, until paused.
 */
public class AnimationActivity extends ToolbarActivity {
    /**
     * Created with the activity on the main thread, so nextFrame runs there and may touch the
     * views.
     */
    private final Handler handler = new Handler();
    /**
     * Filled once after loading; nextFrame needs it non-empty, since it indexes it and takes its
     * size as modulus.
     */
    private final List<Pair<Bitmap, Date>> frames = new ArrayList<>();
    /**
     * Index of the next frame to show; kept across a pause so play resumes from there.
     */
    private int position;
    private boolean playing;

    private TouchImageView imageView;
    private TextView txtLegenda;
    private ProgressBar progressBar;
    private Button btnPlay;
    private SatellitePresenter satellitePresenter;
    private ConfigurationPresenter configurationPresenter;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            Pair<Bitmap, Date> frame = frames.get(position);
            imageView.setImageBitmap(frame.first);
            txtLegenda.setText(satellitePresenter.getSubtitle(frame.second));
            // Wraps around: with 5 frames, after index 4 comes 0.
            position = (position + 1) % frames.size();
            // The speed is read each tick, in milliseconds, so a changed setting applies on the
            // next frame.
            handler.postDelayed(this, configurationPresenter.getAnimationSpeed());
        }
    };

    public AnimationActivity() {
        super(R.layout.activity_animation, R.string.title_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageView = findViewById(R.id.imageView);
        txtLegenda = findViewById(R.id.txtLegenda);
        progressBar = findViewById(R.id.progressBar);
        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(v -> setPlaying(!playing));
        satellitePresenter = new SatellitePresenter(this);
        configurationPresenter = new ConfigurationPresenter(this);

        // 0 when nothing was saved under idAnim.
        int idAnim = getSharedPreferences("ConfImagens", MODE_PRIVATE).getInt("idAnim", 0);
        ProductPresenter.getProductList(new ProductCallBack() {
            @Override
            public void onSuccess(List<Product> products) {
                new LoadFrames().execute(products.toArray(new Product[0]));
            }

            @Override
            public void onFail() {
                showError();
            }
        }, idAnim, configurationPresenter.getAnimationFrame());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending nextFrame so it stops once the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        btnPlay.setText(playing ? R.string.action_pause : R.string.action_play);
        // Removing before posting keeps at most one nextFrame queued.
        handler.removeCallbacks(nextFrame);
        if (playing) {
            handler.post(nextFrame);
        }
    }

    private void showError() {
        progressBar.setVisibility(View.GONE);
        satellitePresenter.errorMessage(this);
    }

    /**
     * Downloads the images off the main thread; one that fails to load is left out.
     */
    private class LoadFrames extends AsyncTask<Product, Void, List<Pair<Bitmap, Date>>> {

        @Override
        protected List<Pair<Bitmap, Date>> doInBackground(Product... products) {
            List<Pair<Bitmap, Date>> loaded = new ArrayList<>();
            for (Product product : products) {
                // Blocks until the image is loaded, which is allowed here as this runs off the
                // main thread; a null result is dropped.
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync(product.getUrl());
                if (bitmap != null) {
                    loaded.add(new Pair<>(bitmap, product.getFileDate()));
                }
            }
            // The list comes newest first.
            Collections.reverse(loaded);
            return loaded;
        }

        @Override
        protected void onPostExecute(List<Pair<Bitmap, Date>> loaded) {
            // Empty when every download failed or no product came back; both show the error.
            if (loaded.isEmpty()) {
                showError();
                return;
            }
            progressBar.setVisibility(View.GONE);
            frames.addAll(loaded);
            setPlaying(true);
        }
    }
}
