/*
 * Prepares bitmaps for receipt printing: scaling to a target size, grayscale conversion and a
 * two-tone threshold. scaleBitmap works out any missing size from the aspect ratio through
 * getScaledHeight. It then decodes a PNG round trip at a power-of-two sample size from
 * calculateInSampleSize and resizes to the exact target.
 */
package vn.com.cyretro.qlnh.lanprint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public class BitmapUtils2 {
    /**
     * Returns the largest power of two that keeps both halved sizes, divided by it, at or above
     * the request; it returns 1 when the image already fits. For example, 2000x1000 requested at
     * 500x250 has halves 1000x500: the value goes 1 to 2 to 4, then stops because 500/4 is below
     * 250.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Desaturates onto a new ARGB bitmap, then thresholds each pixel on its low (blue) byte, which
     * equals gray after desaturation. Below 128 becomes black and the rest white. Alpha is
     * discarded, so a fully transparent pixel has low byte 0 and turns black.
     */
    public static Bitmap toBlackAndWhite(Bitmap src) {
         Bitmap bitmapResult = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvasResult = new Canvas(bitmapResult);
         ColorMatrix colorMatrix = new ColorMatrix();
         colorMatrix.setSaturation(0);
         Paint paint = new Paint();
         paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
         canvasResult.drawBitmap(src, 0, 0, paint);
         int iWidth = bitmapResult.getWidth();
         int iHeight = bitmapResult.getHeight();
         int[] pixels = new int[iWidth * iHeight];
         bitmapResult.getPixels(pixels,0, iWidth,0,0, iWidth, iHeight);
         for(int y = 0; y < iHeight; y++) {
             for(int x = 0; x < iWidth; x++) {
                 if ((bitmapResult.getPixel(x,y) & 0xFF) < 128)
                     bitmapResult.setPixel(x, y, Color.BLACK);
                 else
                     bitmapResult.setPixel(x,y,Color.WHITE);

             }
         }
         return bitmapResult;
     }

    /**
     * Each color channel becomes 0.213R+0.715G+0.072B, with alpha copied unchanged; for example,
     * pure red becomes gray level 54 of 255. Null input returns null.
     */
    public static Bitmap toGrayscale(Bitmap src) {
        if (src == null) return null;
        Bitmap img = Bitmap.createBitmap(src);
        ColorMatrix cmatrix = new ColorMatrix(
                new float[] {
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0.213f, 0.715f, 0.072f, 0, 0,
                        0, 0, 0, 1, 0,
                });
        Bitmap output = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmatrix));
        canvas.drawBitmap(img, 0, 0, paint);
        return output;
    }

    public static Bitmap scaleBitmap(Bitmap srcBitmap, int targetWidth, int targetHeight) {
        if (srcBitmap == null) return null;
        // Null when both sizes are not positive; a positive width alone derives the height, and a
        // positive height alone derives the width.
        if (targetWidth <= 0 && targetHeight <= 0) return null;
        if (targetWidth > 0 && targetHeight <= 0) targetHeight = Math.max(1, getScaledHeight(srcBitmap, targetWidth));
        if (targetWidth <= 0) targetWidth = Math.max(1, (int) (targetHeight * ((float) srcBitmap.getWidth() / srcBitmap.getHeight())));

        // Never upscales: a target at or above both source sizes returns the source bitmap object
        // itself.
        if (targetWidth >= srcBitmap.getWidth() && targetHeight >= srcBitmap.getHeight()) return srcBitmap;
        ByteArrayOutputStream stream;
        byte[] byteArray;
        // The first decode reads only the bounds, and the second decodes at the subsampled size.
        // For example, 400x200 to 200x100 gets sample size 2 and decodes straight to 200x100, so
        // no final resize runs.
        stream = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byteArray = stream.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteArray , 0, byteArray.length, options);
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray , 0, byteArray.length, options);

        // Subsampling only approximates the target, so any difference is resized exactly with
        // filtering. This stretches the image when the two target sizes do not match the source's
        // aspect ratio.
        if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        return bitmap;
    }

    public static int getScaledHeight(Bitmap bitmap, int targetWidth){
        // Keeps the aspect ratio and truncates toward zero; for example, a 300x100 bitmap at width
        // 200 gives 66.
        return (int) (targetWidth * ((float) bitmap.getHeight() / bitmap.getWidth()));
    }
}
