package vn.com.cyretro.qlnh.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Base of the popups that prepare their data first: onCreate runs before the layout is
 * inflated, then initView finds (or binds) the views and onViewCreated fills them. The popup is
 * the click listener of its views and closes on a touch outside.
 */
public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {

    protected Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        onCreate();
        View view = LayoutInflater.from(context).inflate(getLayout(), null, false);
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        initView(view);
        onViewCreated(view);
    }

    protected void onCreate() {
    }

    protected abstract int getLayout();

    protected abstract void initView(View view);

    protected void onViewCreated(View view) {
    }
}
