/*
 * A single equal-weight button cell for an order menu bar. The constructor stores the button data,
 * sets the layout params, inflates the button layout into itself and shows the button's icon. The
 * icon view and the function-button container are public so callers can wire them up.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.OrderMenuButton;

public class OrderButtonItemLayout extends LinearLayout {

    private Context context;
    private LayoutInflater inflater;
    private OrderMenuButton menuButton;
    private boolean enabled;

    public ImageView iconView;
    public LinearLayout funcButtonLayout;

    public OrderButtonItemLayout(Context context, OrderMenuButton menuButton, boolean enabled) {
        super(context);
        this.context = context;
        this.menuButton = menuButton;
        this.enabled = enabled;
        inflater = LayoutInflater.from(context);
        // The layout params are set before inflating, and initViews must run after menuButton is
        // stored because updateIcon reads it.
        initLayoutParams();
        initViews();
    }

    /**
     * Khởi tạo view ở layout
     */
    private void initViews() {
        inflater.inflate(R.layout.view_order_button, this);

        // ánh xạ
        this.iconView = this.findViewById(R.id.imgIconButton);
        this.funcButtonLayout = this.findViewById(R.id.llFuncButton);

        // cập nhật icon giao diện
        updateIcon();
    }

    /**
     * Khởi tạo layout params
     */
    private void initLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A weight of 1 lets sibling cells in a parent LinearLayout split the space equally.
        layoutParams.weight = 1.0f;
        this.setLayoutParams(layoutParams);
    }

    /**
     * Hàm cập nhật icon giao diện
     */
    private void updateIcon() {
        // cập nhật icon giao diện
        iconView.setImageResource(this.menuButton.getIcon());
    }

}
