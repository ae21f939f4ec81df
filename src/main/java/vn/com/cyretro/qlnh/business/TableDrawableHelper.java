/*
 * Builds map icons for dining tables. A drawable name is derived from the table's template, shape,
 * status and capacity, and the normal and selected images are wrapped in a StateListDrawable. In
 * that drawable both the selected and pressed states show the selected image. getTableDrawable
 * stores its ratio in a static field that decodeScaledBitmap reads later, so the ratio must be set
 * before decoding. On tablets (R.bool.isTab) the images are decoded as scaled bitmaps; otherwise
 * the drawables are used at their own size.
 */
package vn.com.cyretro.qlnh.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.object.MapObject;

public class TableDrawableHelper {

    /**
     * Shared by all calls: it is set in getTableDrawable and used by every decode until the next
     * call replaces it.
     */
    private static float scale;

    private static int getDrawableResourceId(final String resource) {
        try {
            // getIdentifier gives 0 when no drawable has that name, so unknown combinations fall
            // back to the default square free icon. A 0 result comes back only from the exception
            // path.
            int id = MyApplication.getAppContext().getResources().getIdentifier(resource, "drawable", MyApplication.getAppContext().getPackageName());
            if (id == 0)
                return R.drawable.ic_1_square_free_6;
            return id;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return 0;
    }

    /**
     * Builds names such as ic_1_square_free_6_selected for template 1, square, EMPTY, capacity 6,
     * selected. The same table with template 2, circle and SERVING gives ic_2_circle_serving_6,
     * with no suffix.
     */
    private static String buildTableIconName(MapObject mapObject, boolean selected) {
        StringBuilder iconFileName = new StringBuilder();
        iconFileName.append("ic_");

        // Unknown template IDs take the 1_ prefix. The selected suffix check below still compares
        // with 1 literally, so those tables get no _selected variant.
        switch (mapObject.getTemplateID()) {
            case 1:
                iconFileName.append("1_");
                break;
            case 2:
                iconFileName.append("2_");
                break;
            default:
                iconFileName.append("1_");
                break;
        }

        if (mapObject.getETableType() == TableShape.CIRCLE)
            iconFileName.append("circle_");
        else {
            iconFileName.append("square_");
        }

        // Any status other than EMPTY, SERVING or BOOKING is drawn as free.
        switch (mapObject.getEStatus()) {
            case EMPTY:
                iconFileName.append("free_");
                break;
            case SERVING:
                iconFileName.append("serving_");
                break;
            case BOOKING:
                iconFileName.append("booking_");
                break;
            default:
                iconFileName.append("free_");
                break;
        }
        iconFileName.append(mapObject.getCapacity());
        if (selected && mapObject.getTemplateID() == 1) {
            iconFileName.append("_selected");
        }

        return iconFileName.toString();
    }

    public static Drawable getDrawable(final int resourceID) {
        try {
            return ContextCompat.getDrawable(MyApplication.getAppContext(), resourceID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    public static Bitmap decodeScaledBitmap(final int resourceId) {
        try {
            Bitmap bitMapImage = BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(),
                    resourceId);
            int realWidth = bitMapImage.getWidth();
            int realHeight = bitMapImage.getHeight();

            // The scale is rounded to two decimals and capped at 1, so bitmaps shrink but never
            // grow; a ratio of 1.5 gives 1.
            float realScale = CommonUtils.roundFloat(scale, 2);
            if (realScale > 1) {
                realScale = 1;
            }

            final Matrix matrix = new Matrix();
            matrix.postScale(realScale, realScale);

            // The matrix produces a scaled copy of the whole source bitmap; the true flag turns on
            // filtering for smoother scaling.
            return Bitmap.createBitmap(bitMapImage, 0, 0, realWidth,
                    realHeight, matrix, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // A decode failure, such as a null bitmap reaching getWidth, is logged and yields null
        // here.
        return null;
    }

    private static StateListDrawable createStateDrawable(final int drawableNormalId, final int drawableSelectedId) {
        final boolean isTab = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
        return isTab ? createBitmapStateDrawable(decodeScaledBitmap(drawableNormalId), decodeScaledBitmap(drawableSelectedId)) : createStateListDrawable(getDrawable(drawableNormalId), getDrawable(drawableSelectedId));
    }

    private static StateListDrawable createStateListDrawable(final Drawable drawableNormal, final Drawable drawableSelected) {
        try {
            StateListDrawable listDrawable = new StateListDrawable();
            // StateListDrawable uses the first matching entry, so the empty state set must stay
            // last; placed earlier, it would match every state and hide the selected image.
            listDrawable.addState(new int[]{android.R.attr.state_selected}, drawableSelected);
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, drawableSelected);
            listDrawable.addState(new int[]{}, drawableNormal);
            return listDrawable;
        } catch (Exception e) {

            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * For templates other than 1, the selected name equals the normal name, so both states show
     * the same image.
     */
    private static StateListDrawable getTableStateDrawable(final MapObject mapObject) {
        String normalFileName, selectedFileName;
        normalFileName = buildTableIconName(mapObject, false);
        selectedFileName = buildTableIconName(mapObject, true);

        int drawableNormalId, drawableSelectedId;
        drawableNormalId = getDrawableResourceId(normalFileName);
        drawableSelectedId = getDrawableResourceId(selectedFileName);
        return createStateDrawable(drawableNormalId, drawableSelectedId);
    }

    private static StateListDrawable createBitmapStateDrawable(final Bitmap normalBitMap, final Bitmap selectedBitMap) {
        final StateListDrawable listDrawable = new StateListDrawable();
        //add handlers for the different states
        listDrawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(MyApplication.getAppContext().getResources(), selectedBitMap));
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(MyApplication.getAppContext().getResources(), selectedBitMap));
        listDrawable.addState(new int[]{}, new BitmapDrawable(MyApplication.getAppContext().getResources(), normalBitMap));

        return listDrawable;
    }

    /**
     * The ratio must be stored before the drawable is built, because decodeScaledBitmap reads it
     * from the static field. Any exception is logged and null is returned.
     */
    public static StateListDrawable getTableDrawable(final MapObject mapObject, final float ratio) {
        try {
            TableDrawableHelper.scale = ratio;
            return getTableStateDrawable(mapObject);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

}
