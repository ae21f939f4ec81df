package vn.com.cyretro.qlnh;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.RequestManager;

/**
 * GlideHelper under the name some screens load images by.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return GlideHelper.with(context);
    }

    @NonNull
    public static RequestManager withFragment(@NonNull Fragment fragment) {
        return GlideHelper.with(fragment);
    }
}
