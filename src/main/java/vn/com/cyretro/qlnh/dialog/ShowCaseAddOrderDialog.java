/*
 * Shows an overlay dialog with a main add-order button and three order-type buttons: at the
 * restaurant, delivery and bring home. Callers set the listener, full-screen mode and bottom
 * offset before the view is set up, because initView reads `isFullScreen` and `bottomOffset` only
 * once. In full-screen mode the three choice layouts are shown and slid upward into a stack. In
 * the other mode the compact layout is shown and the three choices are hidden. Tapping a choice
 * forwards to the listener and closes the dialog, while the main button or the full-screen
 * backdrop only closes it.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class ShowCaseAddOrderDialog extends BaseDialogFragment implements View.OnClickListener {

    private LinearLayout layoutAddOrder;
    private FrameLayout layoutFullScreen;
    private FloatingActionButton fabAddOrder;
    FloatingActionButton fabAddOrderDelivery;
    FloatingActionButton fabAddOrderBringHome;
    FloatingActionButton fabAddOrderAtRestaurant;

    LinearLayout layoutAddOrderDelivery;
    LinearLayout layoutAddOrderBringHome;
    LinearLayout layoutAddOrderAtRestaurant;
    private boolean isTab;

    private IAddOrderClickListener listener;
    private int bottomOffset = 0;
    private boolean isFullScreen = false;

    /**
     * Callback for the three order types; one method is called per tapped choice button, just
     * before the dialog is dismissed.
     */
    public interface IAddOrderClickListener {
        void clickAddOrderAtRestaurant();

        void clickAddOrderDelivery();

        void clickAddOrderBringHome();
    }

    public static ShowCaseAddOrderDialog newInstance() {
        Bundle args = new Bundle();
        ShowCaseAddOrderDialog fragment = new ShowCaseAddOrderDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns false so no key event is consumed here; because initView also makes the dialog
     * non-cancelable, the back key does not close it.
     */
    private DialogInterface.OnKeyListener keyListener = (dialogInterface, i, keyEvent) -> {
        return false;
    };

    /**
     * Stacks the three choice layouts upward by one button-plus-margin step each over 100 ms. With
     * a 56 px button and a 12 px margin, at-restaurant stays at 0, delivery moves to -68 px and
     * bring-home moves to -136 px.
     */
    private void animateButtons() {

        float buttonSize = getResources().getDimensionPixelSize(R.dimen.float_action_button_size_normal);
        // Tablets use the normal margin size and phones use the 12dp margin, so the step between
        // stacked buttons differs by device.
        float margin = isTab ? getResources().getDimensionPixelSize(R.dimen.margin_size_normal) : getResources().getDimensionPixelSize(R.dimen.margin_12dp);
        layoutAddOrderAtRestaurant.setVisibility(View.VISIBLE);
        layoutAddOrderDelivery.setVisibility(View.VISIBLE);
        layoutAddOrderBringHome.setVisibility(View.VISIBLE);
        layoutAddOrderAtRestaurant.animate().translationY(0).setDuration(100);
        layoutAddOrderDelivery.animate().translationY(-(margin + buttonSize)).setDuration(100);
        layoutAddOrderBringHome.animate().translationY(-(margin + buttonSize) * 2).setDuration(100);
    }

    /**
     * Wraps dismiss() so that a failure, such as dismissing when the fragment state forbids it, is
     * only logged.
     */
    void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Gives the window a translucent black background and blocks closing by cancel or
            // outside touch, so the dialog closes only through the click handlers below.
            getDialog().getWindow().setBackgroundDrawableResource(R.color.black_20);
            getDialog().setOnKeyListener(keyListener);
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
            isTab = getResources().getBoolean(R.bool.isTab);
            layoutAddOrder = view.findViewById(R.id.layout_add_order);
            layoutFullScreen = view.findViewById(R.id.layout_full_screen);
            fabAddOrder = view.findViewById(R.id.fabAddOrder);
            fabAddOrderAtRestaurant = view.findViewById(R.id.btn_add_order_at_restaurant);
            fabAddOrderDelivery = view.findViewById(R.id.btn_add_order_delivery);
            fabAddOrderBringHome = view.findViewById(R.id.btn_add_order_bring_home);

            layoutAddOrderAtRestaurant = view.findViewById(R.id.layout_add_order_at_restaurant);
            layoutAddOrderBringHome = view.findViewById(R.id.layout_add_order_bring_home);
            layoutAddOrderDelivery = view.findViewById(R.id.layout_add_order_delivery);

            //Nếu không phải tablet thì set margin phải, dưới các nút
            if (!isTab) {
                // On phones each choice layout gets a right margin and a bottom margin that
                // includes the caller's offset. For example, an offset of 100 px with a 36 px
                // margin gives a 136 px bottom margin.
                float margin = getResources().getDimension(R.dimen.margin_12dp);
                float marginBottom = bottomOffset + margin;
                ((FrameLayout.LayoutParams) layoutAddOrderAtRestaurant.getLayoutParams()).setMargins(0, 0, (int) margin, (int) marginBottom);
                ((FrameLayout.LayoutParams) layoutAddOrderDelivery.getLayoutParams()).setMargins(0, 0, (int) margin, (int) marginBottom);
                ((FrameLayout.LayoutParams) layoutAddOrderBringHome.getLayoutParams()).setMargins(0, 0, (int) margin, (int) marginBottom);
            }

            // One listener serves all buttons; onClick tells them apart by view id.
            fabAddOrder.setOnClickListener(this);
            fabAddOrderAtRestaurant.setOnClickListener(this);
            fabAddOrderDelivery.setOnClickListener(this);
            fabAddOrderBringHome.setOnClickListener(this);

            // Full-screen mode hides the compact layout and makes the whole backdrop a click
            // target that closes the dialog.
            if (isFullScreen) {
                layoutAddOrder.setVisibility(View.GONE);
                layoutFullScreen.setVisibility(View.VISIBLE);
                layoutFullScreen.setOnClickListener(this);
                animateButtons();
            } else {
                layoutAddOrder.setVisibility(View.VISIBLE);
                layoutFullScreen.setVisibility(View.GONE);

                //Ẩn 3 nút
                layoutAddOrderAtRestaurant.setVisibility(View.GONE);
                layoutAddOrderDelivery.setVisibility(View.GONE);
                layoutAddOrderBringHome.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.fabAddOrder:
                    dismissSafely();
                    break;
                case R.id.btn_add_order_at_restaurant:
                    if (listener != null) {
                        listener.clickAddOrderAtRestaurant();
                        dismiss();
                    }
                    break;
                case R.id.btn_add_order_bring_home:
                    if (listener != null) {
                        listener.clickAddOrderBringHome();
                        dismiss();
                    }
                    break;
                case R.id.btn_add_order_delivery:
                    if (listener != null) {
                        listener.clickAddOrderDelivery();
                        dismiss();
                    }
                    break;
                case R.id.layout_full_screen:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Stretches the window to fill the screen each time the dialog starts; an exception
            // here, such as a missing dialog, is only logged.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setListener(IAddOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is initialised to take effect.
     */
    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }

    @Override
    protected int getDialogWidth() {
        return CommonUtils.getScreenWidth(getActivity());
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_show_case_add_order;
    }

    @Override
    public String getTAG() {
        return ShowCaseAddOrderDialog.class.getSimpleName();
    }

    /**
     * Pixel amount added to the bottom margin of the choice layouts on phones; read only during
     * initView.
     */
    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
}
