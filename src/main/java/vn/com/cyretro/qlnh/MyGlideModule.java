/*
 * Configures the app-wide Glide image loader. One size limit is applied to the memory cache, the
 * internal disk cache and the bitmap pool, and every request defaults to center-crop scaling.
 * Manifest scanning for other modules is turned off, and no extra components are registered.
 */
package vn.com.cyretro.qlnh;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import vn.com.cyretro.qlnh.common.CommonUtils;

@GlideModule
public class MyGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        try {
            RequestOptions defaultOptions = new RequestOptions()
                    .centerCrop();
            // 1024 * 1024 * 100 = 104,857,600 bytes, or 100 MiB, used as the limit for all three
            // caches below.
            long cacheSizeInBytes = 1024 * 1024 * 100;

            builder.setMemoryCache(new LruResourceCache(cacheSizeInBytes));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSizeInBytes));
            builder.setLogLevel(6);
            builder.setDefaultRequestOptions(defaultOptions);
            builder.setBitmapPool(new LruBitmapPool(cacheSizeInBytes));

        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }


    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returns false to disable manifest parsing
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
    }


}
