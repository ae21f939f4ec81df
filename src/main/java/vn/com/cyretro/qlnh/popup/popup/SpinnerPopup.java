/*
 * Shows a list of typed items in a popup. Items and item binders go into one ItemList and one
 * TypedAdapter kept for the object's lifetime. Each show builds a new RelativePopupWindow around a
 * RecyclerView bound to that adapter and places it against the given view. Width, height and items
 * are read when the window is built, so setPopupWidth and setItems take effect on the next show,
 * and dismiss acts on the window from the most recent show.
 */
package vn.com.cyretro.qlnh.popup.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collection;

import typedadapter.ItemBinder;
import typedadapter.ItemList;
import typedadapter.TypedAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class SpinnerPopup {
    private RelativePopupWindow popupWindow;
    private ItemList items;
    private TypedAdapter adapter;
    private Context context;
    private int popupWidth, popupHeight;

    public SpinnerPopup(Context context) {
        this.items = new ItemList();
        this.adapter = new TypedAdapter(items);
        // Defaults are full parent width and content height; only the width has a setter.
        this.popupWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        this.popupHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

        this.context = context;
    }


    private Drawable loadMaskDrawable(@NonNull Context context,
                                      @DrawableRes int maskId) {
        // A null drawable becomes an IllegalArgumentException; inside initPopup that lands in the
        // catch and skips the setup steps after the background.
        final Drawable drawable = context.getDrawable(maskId);

        if (drawable != null) {
            return drawable;
        }

        throw new IllegalArgumentException("maskId is invalid");
    }

    private void initPopup() {
        try {
            View viewPopup = LayoutInflater.from(context).inflate(R.layout.view_widget_misa_spinner_popup, null, true);
            RecyclerView recyclerView = viewPopup.findViewById(R.id.rcvContent);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
            // A new window is built on every call from the current popupWidth and popupHeight,
            // replacing the one held from any earlier show.
            popupWindow = new RelativePopupWindow(viewPopup, popupWidth, popupHeight);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setElevation(16f);
            popupWindow.setBackgroundDrawable(
                    loadMaskDrawable(context, R.drawable.bg_white_with_border_gray_radius_3dp));
            // Pushes the current list contents to the RecyclerView, since setItems does not notify
            // the adapter itself.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the whole list, dropping earlier items; the RecyclerView sees the change when the
     * next show runs initPopup.
     */
    public void setItems(Collection items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void show(@NonNull View view,
                     @RelativePopupWindow.VerticalPosition int vPos,
                     @RelativePopupWindow.HorizontalPosition int hPos,
                     int iconOffset,
                     int x,
                     boolean fitsView) {
        initPopup();
        // The offsets are always zero here; vPos, hPos and fitsView go straight to showRelativeTo.
        popupWindow.showRelativeTo(view, vPos, hPos, 0, 0, fitsView);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public <T> void registerItemType(@NonNull Class<? extends T> clazz, @NonNull ItemBinder<T, ?> provider) {
        adapter.registerType(clazz, provider);
    }


    public void setPopupWidth(int popupWidth) {
        this.popupWidth = popupWidth;
    }
}
