package vn.com.cyretro.qlnh;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Điểm vào Glide của ứng dụng: the request manager for a context or a fragment, whose requests
 * follow the lifecycle of that screen.
 */
public final class GlideHelper {

    private GlideHelper() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Fragment fragment) {
        return Glide.with(fragment);
    }
}
