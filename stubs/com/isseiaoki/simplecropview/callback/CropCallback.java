// Stand-in for the SimpleCropView library (no registry serves it): told how CropImageView's
// crop ended.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
