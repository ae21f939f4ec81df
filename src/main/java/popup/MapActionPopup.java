/*
 * Builds the action menu for a floor-plan element as a vertical list of text rows, one per action,
 * each with the action's icon on the left. A tap on a row passes that action to the listener, if
 * one is set, and then closes the popup. The popup takes focus and accepts outside touches, so it
 * can be closed without picking anything.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.adapter.PopupMapAdapter;
import vn.com.cyretro.qlnh.object.map.MapAction;

/**
 * The action menu of a table, room, door or area on the floor plan: one row per action, with its
 * icon and name; a tap hands the action to the listener and closes the menu.
 */
public class MapActionPopup extends PopupWindow {
    /**
     * May stay null; each row reads it only at tap time, so setListener can be called after the
     * popup is built.
     */
    private PopupMapAdapter.IMapActionItemClick listener;

    public MapActionPopup(Context context, List<MapAction> actions) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // 12 dp in pixels for this screen; at a density of 2.0 this gives 24 px, used for the row
        // padding and the gap between icon and text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (final MapAction action : actions) {
            TextView row = new TextView(context);
            row.setText(action.getName());
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            // The icon goes on the left of the text; 0 for the other sides means no drawable
            // there.
            row.setCompoundDrawablesWithIntrinsicBounds(action.getResource(), 0, 0, 0);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMapActionItemClick(action);
                }
                // The popup closes after every tap, even when no listener is set.
                dismiss();
            });
            list.addView(row);
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that outside touches can close the popup and it is drawn
        // opaque.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setListener(PopupMapAdapter.IMapActionItemClick listener) {
        this.listener = listener;
    }
}
