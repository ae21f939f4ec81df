// Stand-in for the SimpleCropView library (no registry serves it): a view that shows the image it
// loads, fitted to the view, with a crop frame of the mode's ratio that the finger drags, and
// crops that part of the bitmap, scaled down to the output's largest size, and saves it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends View {
    private static final int MAX_LOADED_SIDE = 2048;

    /**
     * Only three ratios exist here; SimpleCropView also offers free, circle, custom and fit-image
     * modes, among others.
     */
    public enum CropMode {
        RATIO_4_3(4, 3),
        RATIO_16_9(16, 9),
        SQUARE(1, 1);

        private final int ratioX;
        private final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    private CropMode cropMode = CropMode.SQUARE;
    private float initialFrameScale = 1f;
    private int outputMaxWidth;
    private int outputMaxHeight;
    /** The crop frame, in the source bitmap's pixels. */
    private final RectF frame = new RectF();
    private float lastTouchX;
    private float lastTouchY;
    private boolean dragging;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setInitialFrameScale(float scale) {
        initialFrameScale = Math.max(0.01f, Math.min(1f, scale));
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        outputMaxWidth = maxWidth;
        outputMaxHeight = maxHeight;
    }

    /** Decodes the image at uri off the main thread, shows it and tells the callback there. */
    public void startLoad(final Uri uri, final LoadCallback callback) {
        new Thread(() -> {
            Bitmap bitmap = decode(uri);
            mainHandler.post(() -> {
                if (bitmap == null) {
                    if (callback != null) callback.onError();
                    return;
                }
                source = bitmap;
                resetFrame();
                if (callback != null) callback.onSuccess();
            });
        }).start();
    }

    /** Crops the framed part, hands it to cropCallback, then saves it to saveUri as JPEG. */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap image = source;
        final RectF area = new RectF(frame);
        if (image == null || area.isEmpty()) {
            if (cropCallback != null) cropCallback.onError();
            return;
        }
        new Thread(() -> {
            final Bitmap cropped;
            try {
                cropped = crop(image, area);
            } catch (RuntimeException e) {
                mainHandler.post(() -> {
                    if (cropCallback != null) cropCallback.onError();
                });
                return;
            }
            mainHandler.post(() -> {
                if (cropCallback != null) cropCallback.onSuccess(cropped);
            });
            boolean saved = false;
            if (saveUri != null) {
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    // The image is saved as JPEG at quality 90, and this stub offers no setting
                    // for either; SimpleCropView lets the format and quality be set.
                    saved = out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    saved = false;
                }
            }
            final boolean done = saved;
            mainHandler.post(() -> {
                if (saveCallback == null) return;
                if (done) saveCallback.onSuccess(saveUri);
                else saveCallback.onError();
            });
        }).start();
    }

    private Bitmap crop(Bitmap image, RectF area) {
        Rect pixels = new Rect(Math.round(area.left), Math.round(area.top), Math.round(area.right), Math.round(area.bottom));
        pixels.intersect(0, 0, image.getWidth(), image.getHeight());
        Bitmap cropped = Bitmap.createBitmap(image, pixels.left, pixels.top, Math.max(1, pixels.width()), Math.max(1, pixels.height()));
        float scale = 1f;
        if (outputMaxWidth > 0) scale = Math.min(scale, (float) outputMaxWidth / cropped.getWidth());
        if (outputMaxHeight > 0) scale = Math.min(scale, (float) outputMaxHeight / cropped.getHeight());
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                    Math.max(1, Math.round(cropped.getHeight() * scale)), true);
        }
        return cropped;
    }

    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles until the longer side fits in 2048: a 5000-pixel side goes
            // 5000, 2500, then 1250 at size 4. EXIF rotation is not read, unlike SimpleCropView,
            // which turns the image by it.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_LOADED_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The largest frame of the mode's ratio inside the image, scaled and centred. */
    private void resetFrame() {
        if (source == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float w = source.getWidth();
        float h = source.getHeight();
        float frameW = Math.min(w, h * cropMode.ratioX / cropMode.ratioY) * initialFrameScale;
        float frameH = frameW * cropMode.ratioY / cropMode.ratioX;
        frame.set((w - frameW) / 2, (h - frameH) / 2, (w + frameW) / 2, (h + frameH) / 2);
        invalidate();
    }

    /** The image's place in the view: fitted and centred. */
    private RectF imageBounds() {
        float scale = Math.min((float) getWidth() / source.getWidth(), (float) getHeight() / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        return new RectF((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF image = imageBounds();
        canvas.drawBitmap(source, null, image, null);
        float scale = image.width() / source.getWidth();
        RectF shown = new RectF(image.left + frame.left * scale, image.top + frame.top * scale,
                image.left + frame.right * scale, image.top + frame.bottom * scale);
        canvas.drawRect(image.left, image.top, image.right, shown.top, dimPaint);
        canvas.drawRect(image.left, shown.bottom, image.right, image.bottom, dimPaint);
        canvas.drawRect(image.left, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, image.right, shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null || frame.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            // A drag starts wherever the finger lands, even outside the frame, and only moves the
            // frame; SimpleCropView moves it only when the touch is inside the frame and resizes
            // it from its corners.
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float scale = imageBounds().width() / source.getWidth();
                    float dx = (event.getX() - lastTouchX) / scale;
                    float dy = (event.getY() - lastTouchY) / scale;
                    dx = Math.max(-frame.left, Math.min(dx, source.getWidth() - frame.right));
                    dy = Math.max(-frame.top, Math.min(dy, source.getHeight() - frame.bottom));
                    frame.offset(dx, dy);
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}
