// Stand-in for the SimpleCropView library (no registry serves it): told how CropImageView's
// load of an image ended.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
