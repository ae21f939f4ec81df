/*
 * Static helpers that load a color state list or a drawable from resource ids through the AndroidX
 * compatibility classes.
 */
package app.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Silences lint's restricted-API warnings for this whole class.
 */
@SuppressLint("RestrictedApi")
public final class ResourceHelper {
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resourceId) {
        return ContextCompat.getColorStateList(context, resourceId);
    }

    /**
     * Returns null when the drawable cannot be loaded.
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int resourceId) {
        return AppCompatResources.getDrawable(context, resourceId);
    }
}
