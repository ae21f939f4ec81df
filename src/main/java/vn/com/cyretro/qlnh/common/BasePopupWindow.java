/*
 * Popup base whose constructor inflates the subclass layout and passes it to setupView and then
 * setupListeners. After that the popup is made focusable and closes on outside touches.
 */
package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * base class for popup windows
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
    public Context context;
    public View contentView;
    public LayoutInflater inflater;

    protected BasePopupWindow(Context context) {
        super(context);

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // These abstract methods run inside this constructor, before subclass field initializers,
        // so their implementations must not rely on the subclass's own fields.
        this.contentView = inflater.inflate(getLayoutResId(), null, false);

        setupView(contentView);
        setupListeners(contentView);

        setOutsideTouchable(true);
        setFocusable(true);
    }

    protected abstract void setupView(View view);
    protected abstract void setupListeners(View view);
    protected abstract int getLayoutResId();
}
