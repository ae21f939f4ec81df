package vn.com.cyretro.qlnh.popup.popup;

import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.widget.PopupWindowCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Popup window that can be shown at a position relative to an anchor view.
 */
public class RelativePopupWindow extends PopupWindow {

    /**
     * The VerticalPosition annotation is used for compile checking if the provided arguments for
     * showing the popup window are correctly given. It declares the static constants that can be
     * used for positioning the popup window vertically.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {

        /**
         * Centers the popup window on the target view vertically.
         */
        int CENTER = 0;

        /**
         * Positions the popup window above the target view.
         */
        int ABOVE = 1;

        /**
         * Positions the popup window below the target view.
         */
        int BELOW = 2;

        /**
         * Aligns the popup's top edge with the anchor's top edge, since y starts at the anchor's
         * bottom edge.
         */
        int ALIGN_TOP = 3;
        /**
         * Aligns the popup's bottom edge with the anchor's bottom edge.
         */
        int ALIGN_BOTTOM = 4;
    }

    /**
     * The HorizontalPosition annotation is used for compile checking if the provided arguments for
     * showing the popup window are correctly given. It declares the static constants that can be
     * used for positioning the popup window horizontally.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {

        /**
         * Centers the popup window on the target view horizontally.
         */
        int CENTER = 0;

        /**
         * Positions the popup window to the left of the target view.
         */
        int LEFT = 1;

        /**
         * Positions the popup window to the right of the target view.
         */
        int RIGHT = 2;

        /**
         * Aligns the popup's left edge with the anchor's left edge; x is already there, so no
         * shift is applied.
         */
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
        /**
         * Same shift as RIGHT: the popup starts at the anchor's right edge.
         */
        int OUTSIDE_RIGHT = 5;
    }

    /**
     * Extra height added to the measured height of the popup content.
     */
    private int verticalMargin = 0;

    /**
     * Creates a RelativePopupWindow with the given content view and size.
     */
    public RelativePopupWindow(View viewPopup, int width, int height) {
        super(viewPopup, width, height);
    }

    /**
     * Shows the popup window according to the provided vertical and horizontal offsets.
     *
     * @param anchor   the view on which the popup window must be shown
     * @param vPos     the vertical gravity of the popup window
     * @param hPos     the horizontal gravity of the popup window
     * @param x        the horizontal margin of the popup window
     * @param y        the vertical margin of the popup window
     * @param fitsView whether the popup window is shown as a drop down with clipping enabled
     */
    public void showRelativeTo(@NonNull View anchor,
                               @VerticalPosition int vPos,
                               @HorizontalPosition int hPos,
                               int x,
                               int y,
                               boolean fitsView) {

        // Clipping follows fitsView, so a drop-down stays inside the screen while a free-placed
        // popup may extend past it.
        setClippingEnabled(fitsView);
        final View contentView = getContentView();
        final int widthSpec = toMeasureSpec(getWidth());
        final int heightSpec = toMeasureSpec(getHeight());
        // The content is measured first because the offsets below need the real popup size before
        // it is shown.
        contentView.measure(widthSpec, heightSpec);
        int popupWidth = contentView.getMeasuredWidth();
        // verticalMargin is always 0 here, so the height is only the measured content height.
        int popupHeight = contentView.getMeasuredHeight() + verticalMargin;
        // Without fitsView the popup is placed with absolute window coordinates, so x and y are
        // turned into the anchor's bottom-left corner. With fitsView, showAsDropDown already
        // measures from that corner.
        if (!fitsView) {
            final int[] location = new int[2];
            anchor.getLocationInWindow(location);
            x += location[0];
            y += location[1] + anchor.getHeight();
        }

        switch (vPos) {
            case VerticalPosition.CENTER:
                // Moves the popup up by half its own height plus half the anchor's height.
                // Example: popup 200, anchor 40 gives y -= 120, which centers the popup on the
                // anchor.
                y -= popupHeight / 2 + anchor.getHeight() / 2;
                break;

            case VerticalPosition.ABOVE:
                int[] locations = new int[2];
                anchor.getLocationInWindow(locations);
                // If the popup is taller than the space above the anchor, it is shrunk to that
                // space minus 25 px. Example: anchor top at 300 and popup 400 gives a height of
                // 275.
                if (popupHeight > locations[1]) {
                    popupHeight = locations[1] - 25;
                }
                // The window height is updated as well, otherwise the popup would draw at its full
                // measured height and overlap the anchor.
                setHeight(popupHeight);
                y -= popupHeight + anchor.getHeight();
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= popupHeight;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchor.getHeight();
                break;

            case VerticalPosition.BELOW:
            default:
                // The default anchor location is the bottom left corner
                break;
        }

        switch (hPos) {
            case HorizontalPosition.CENTER:
                // Example: anchor 100 wide and popup 60 wide gives x += 20, so the centres line
                // up.
                x += anchor.getWidth() / 2 - popupWidth / 2;
                break;

            case HorizontalPosition.LEFT:
                x -= popupWidth;
                break;

            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;

            case HorizontalPosition.ALIGN_RIGHT:
                // Shifting by popupWidth - anchorWidth lines up the right edges; a popup narrower
                // than the anchor moves right.
                x -= popupWidth - anchor.getWidth();
                break;

            case HorizontalPosition.OUTSIDE_RIGHT:
                x += anchor.getWidth();
                break;

            case HorizontalPosition.ALIGN_LEFT:
            default:
                // The default anchor location is the bottom left corner
                break;
        }

        if (fitsView) {
            // NO_GRAVITY makes the offsets count from the anchor's bottom-left corner.
            PopupWindowCompat.showAsDropDown(this, anchor, x, y, Gravity.NO_GRAVITY);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * Hiện popup cạnh anchor, không lề thêm
     */
    public void showOnAnchor(@NonNull View anchor, @VerticalPosition int vPos, @HorizontalPosition int hPos, boolean fitsView) {
        showRelativeTo(anchor, vPos, hPos, 0, 0, fitsView);
    }

    /**
     * Hiện popup dưới anchor, hoặc trên anchor khi phần dưới (tính tới maxHeight) không đủ chỗ
     *
     * @param maxHeight chiều cao vùng chứa popup
     */
    public void showOnAnchor(int maxHeight, @NonNull View anchor, int x, int y, boolean fitsView) {
        getContentView().measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int spaceBelow = maxHeight - location[1] - anchor.getHeight();
        int vPos = getContentView().getMeasuredHeight() > spaceBelow && location[1] > spaceBelow
                ? VerticalPosition.ABOVE : VerticalPosition.BELOW;
        showRelativeTo(anchor, vPos, HorizontalPosition.ALIGN_LEFT, x, vPos == VerticalPosition.ABOVE ? -y : y, fitsView);
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Returns the measure mode value based on the given size parameter.
     *
     * @param size the size of the measured view
     * @return the measure mode value
     */
    private static int toMeasureMode(int size) {
        // WRAP_CONTENT is measured with UNSPECIFIED so the content picks its own size. Every other
        // value, including MATCH_PARENT, is measured as EXACTLY.
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ?
                View.MeasureSpec.UNSPECIFIED :
                View.MeasureSpec.EXACTLY;
    }

    /**
     * Returns the measure spec value based on the given size parameter.
     *
     * @param size the size of the measured view
     * @return the measure spec value
     */
    private static int toMeasureSpec(int size) {
        // getSize drops the mode bits. A negative LayoutParams constant therefore gives a size
        // made only from its low bits, and that size only counts in EXACTLY mode.
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(size), toMeasureMode(size));
    }
}
