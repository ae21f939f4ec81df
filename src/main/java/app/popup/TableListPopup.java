package app.popup;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup of a floor plan's table list; the floor plans close it when they refresh.
 */
public class TableListPopup extends PopupWindow {

    public TableListPopup(Context context) {
        super(context);
    }
}
