package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popup menus: it inflates the popup's layout into contentView, lets the popup
 * find its views and set its listeners, and closes on a touch outside.
 */
public abstract class BasePopup extends PopupWindow implements View.OnClickListener {

    protected final Context context;
    protected View contentView;

    public BasePopup(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(getLayoutResId(), null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setupView(contentView);
        setupListeners(contentView);
    }

    protected abstract int getLayoutResId();

    protected abstract void setupView(View contentView);

    protected abstract void setupListeners(View contentView);
}
