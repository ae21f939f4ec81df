package vn.com.cyretro.qlnh.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.object.MapObject;

/**
 * Builds selectable table icons for the floor map; scaled bitmaps are cached per resource ID for
 * the life of this factory, so one instance should be shared across tables.
 */
public class TableDrawableFactory {
    private float scaleFactor;
        // Bitmap Cache
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    public TableDrawableFactory(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Resolves a drawable by name at runtime; a name with no matching resource maps to the default
     * square free icon, while an exception during lookup yields 0.
     */
    private static int getDrawableResId(String drawableName) {
        try {
            // Attempt to fetch the resource ID from drawables
            int resourceId = MyApplication.getAppContext().getResources().
                getIdentifier(drawableName, "drawable", MyApplication.getAppContext().getPackageName());

            // If resourceId is 0, the drawable is not found
            if (resourceId == 0) {
                // Fall back to a default drawable if not found
                return R.drawable.ic_1_square_free_6;
            }
            return resourceId; // Return the found resource ID
        } catch (Exception e) {
            // Log the exception for debugging
            CommonUtils.logException(e);
            // A 0 resource ID flows on to getDrawable or loadScaledBitmap, which log and return
            // null, leaving that state of the StateListDrawable empty.
            return 0; // Fallback to 0 if an error occurs
        }
    }

    /**
     * Produces names like "ic_1_circle_serving_4" or "ic_1_square_free_6_selected"; any template
     * other than 2 falls back to prefix "1_", and capacity is appended with no bounds check.
     */
    private String buildIconName(MapObject table, boolean isSelected) {
        StringBuilder iconName = new StringBuilder("ic_");

        // Prefix
        switch (table.getTemplateID()) {
            case 1:
                iconName.append("1_");
                break;
            case 2:
                iconName.append("2_");
                break;
            default:
                iconName.append("1_");
        }

        // Table type
        if (table.getETableType() == TableShape.CIRCLE) {
            iconName.append("circle_");
        } else {
            iconName.append("square_");
        }

        // Set the table status
        switch (table.getEStatus()) {
            case EMPTY:
                iconName.append("free_");
                break;
            case SERVING:
                iconName.append("serving_");
                break;
            case BOOKING:
                iconName.append("booking_");
                break;
            default:
                iconName.append("free_"); // Default to free if unknown status
                break;
        }
        // Set the table capacity
        iconName.append(table.getCapacity());

        // Append suffix for selected state if applicable
        if (isSelected && table.getTemplateID() == 1) {
            iconName.append("_selected");
        }

        return iconName.toString();
    }


    public static Drawable getDrawable(int resId) {
        try {
            // Fetch the drawable from the resources
            return ContextCompat.getDrawable(MyApplication.getAppContext(), resId);
        } catch (Exception e) {          // Log the exception for debugging
            CommonUtils.logException(e);
            return null; // Fallback to null if an error occurs
        }
    }

    /**
     * Resolves the normal and selected names separately; either can fall back to the default icon
     * on its own.
     */
    private StateListDrawable buildObjectDrawable(MapObject table) {
        String normalIconName = buildIconName(table, false);
        String selectedIconName = buildIconName(table, true);

        int normalDrawableResId = getDrawableResId(normalIconName);
        int selectedDrawableResId = getDrawableResId(selectedIconName);

        return buildStateDrawable(normalDrawableResId, selectedDrawableResId);
    }

    private StateListDrawable buildStateDrawable(int normalDrawableResId, int selectedDrawableResId) {
        // Tablets get bitmaps downscaled by scaleFactor; phones use the resource drawables
        // unscaled.
        if (MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab)) {
            return createBitmapStateDrawable(
                loadScaledBitmap(normalDrawableResId),
                loadScaledBitmap(selectedDrawableResId)
            );
        } else {
            return createStateDrawable(
                getDrawable(normalDrawableResId),
                getDrawable(selectedDrawableResId)
            );
        }
    }

    /**
     * Order matters: StateListDrawable picks the first matching state set, so the empty catch-all
     * must be added last or it would hide the selected and pressed entries.
     */
    private static StateListDrawable createStateDrawable(Drawable normalDrawable, Drawable selectedDrawable) {
        try {
            StateListDrawable stateDrawable = new StateListDrawable();

            stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
            stateDrawable.addState(new int[]{}, normalDrawable);

            return stateDrawable;
        } catch (Exception e) { // Log the exception for debugging
            CommonUtils.logException(e);
            return null; // Fallback to null if an error occurs
        }
    }
//================================================Bitmap===================================
    // Helper method to create a StateListDrawable for bitmaps
    private static StateListDrawable createBitmapStateDrawable(Bitmap normalBitmap, Bitmap selectedBitmap) {
        StateListDrawable stateDrawable = new StateListDrawable();

        // Create BitmapDrawables for the selected, pressed and normal states
        BitmapDrawable selectedDrawable = new BitmapDrawable(MyApplication.getAppContext().getResources(), selectedBitmap);
        BitmapDrawable normalDrawable = new BitmapDrawable(MyApplication.getAppContext().getResources(), normalBitmap);
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // Pressed gets its own BitmapDrawable over the same bitmap rather than reusing
        // selectedDrawable, so the two states do not share one drawable instance.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed},
            new BitmapDrawable(MyApplication.getAppContext().getResources(), selectedBitmap));
        stateDrawable.addState(new int[]{}, normalDrawable);

        return stateDrawable;
    }

    // Loads a bitmap from resources and scales it according to the scale factor
    public Bitmap loadScaledBitmap(int resId) {
        try {
            // Check if the bitmap is already cached
            Bitmap cachedBitmap = bitmapCache.get(resId);
            if (cachedBitmap != null) {
                return cachedBitmap; // Return cached bitmap
            }
            // Decode the bitmap from resources
            Bitmap originalBitmap = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resId);

            // Get original width and height
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();

            // Ensure the scale does not exceed 1
            float scale = CommonUtils.roundFloat(scaleFactor, 2);
            if (scale > 1) {
                scale = 1;
            }

            // Create a matrix for scaling
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);

            // Create a scaled bitmap using the matrix
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth, originalHeight, matrix, true);
            // Cache the scaled bitmap
            bitmapCache.put(resId, scaledBitmap);
            return scaledBitmap; // Return the scaled bitmap
        } catch (Exception e) {
            // Log the exception for debugging
            CommonUtils.logException(e);
            return null; // Fallback to null if an error occurs
        }
    }
    /**
     * Entry point for a table's icon; any failure is logged and yields null, so callers must
     * handle a null drawable.
     */
    public StateListDrawable getTableDrawable(MapObject table) {
        try {
            return buildObjectDrawable(table);
        } catch (Exception e) { // Log the exception for debugging
            CommonUtils.logException(e);
            return null;
        }
    }
}
