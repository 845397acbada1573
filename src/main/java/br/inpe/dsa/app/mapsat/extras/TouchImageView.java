/*
 * Shows its drawable fitted and centred, zoomed by a pinch and panned by a one-finger drag. Each
 * touch goes to the scale detector, then pans on single-pointer moves, then reaches any outside
 * listener. Every change to zoomMatrix ends in applyMatrix, which clamps the pan and sets the
 * image matrix to the fit followed by zoomMatrix.
 */
package br.inpe.dsa.app.mapsat.extras;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that fits its image, zooms it with two fingers between 1 and the maximum zoom,
 * and drags it while zoomed. A listener set with setOnTouchListener still receives every event.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Zoom and drag in view coordinates, applied after the image is fitted to the view.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private float currentZoom = 1;
    private float maxZoom = 3;
    private OnTouchListener touchListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales by the ratio of new to old zoom so the matrix scale stays equal to
                // currentZoom: at zoom 2 with factor 2, zoom becomes min(3, 4) = 3 and the matrix
                // scales by 1.5.
                float zoom = Math.max(1, Math.min(maxZoom, currentZoom * detector.getScaleFactor()));
                zoomMatrix.postScale(zoom / currentZoom, zoom / currentZoom, detector.getFocusX(), detector.getFocusY());
                currentZoom = zoom;
                applyMatrix();
                return true;
            }
        });
        // Set through super, since this class's setOnTouchListener only stores the outside
        // listener.
        super.setOnTouchListener((view, event) -> {
            scaleDetector.onTouchEvent(event);
            // Only single-pointer moves pan, so a pinch does not also drag.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
                zoomMatrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                applyMatrix();
            }
            last.set(event.getX(), event.getY());
            if (touchListener != null) {
                touchListener.onTouch(view, event);
            }
            // The outside listener's result is ignored; consuming every event keeps the gesture's
            // moves coming to this view.
            return true;
        });
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        if (currentZoom > maxZoom) {
            setZoom(maxZoom);
        }
    }

    /**
     * Zooms about the middle of the view.
     */
    public void setZoom(float zoom) {
        currentZoom = Math.max(1, Math.min(maxZoom, zoom));
        // setScale replaces the whole matrix, so any earlier pan is dropped.
        zoomMatrix.setScale(currentZoom, currentZoom, getWidth() / 2f, getHeight() / 2f);
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // This may run inside the superclass constructor, before this class's fields exist; a
        // non-null scaleDetector, set in the constructor, shows that they do.
        if (scaleDetector != null) {
            applyMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setZoom(currentZoom);
    }

    /**
     * Keeps the zoomed view covering the whole view, then fits the image and zooms it.
     */
    private void applyMatrix() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Keeps the pan between width × (1 − zoom) and 0 so the zoomed image still covers the
        // view: width 1000 at zoom 2 allows −1000 to 0.
        values[Matrix.MTRANS_X] = Math.min(0, Math.max(getWidth() * (1 - currentZoom), values[Matrix.MTRANS_X]));
        values[Matrix.MTRANS_Y] = Math.min(0, Math.max(getHeight() * (1 - currentZoom), values[Matrix.MTRANS_Y]));
        zoomMatrix.setValues(values);

        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // The zoom acts after the fit, in view coordinates.
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }
}
