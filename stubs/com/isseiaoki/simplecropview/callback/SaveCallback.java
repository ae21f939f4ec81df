// Stand-in for the SimpleCropView library (no registry serves it): told how CropImageView's
// saving of the cropped image ended.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
