/*
 * Hosts an OtherOrderItemsFragment inside a dialog sized by device type. The constructor builds
 * the child fragment from the caller's order detail, addition list and button type; onCreateDialog
 * sets up the window, onCreateView inflates the layout, and onViewCreated adds the child fragment
 * into that layout's lnContent container. On tablets the dialog takes 75% of the screen width and
 * ignores outside taps and the back key, while on phones it fills the screen and both dismiss it.
 * Order type, time slot and the price flag are only stored here, for callers to set and read.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.OtherOrderItemsFragment;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;

@SuppressLint("ValidFragment")
public class OtherOrderItemsDialog extends DialogFragment {
    private String timeSlotID;
    private OrderType orderType;
    private OtherOrderItemsFragment itemsFragment;
    private boolean useTimeOrOrderTypePrice;

    /**
     * If building the child fragment fails, the error is logged and itemsFragment stays null.
     */
    @SuppressLint("ValidFragment")
    public OtherOrderItemsDialog(Context caller, OrderDetail orderDetail, List<InventoryItemDetailAddition> listIIDA, int buttonType) {
        try {
            itemsFragment = new OtherOrderItemsFragment(caller, orderDetail, listIIDA, buttonType);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    public OtherOrderItemsFragment getItemsFragment() {
        return itemsFragment;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public String getTimeSlotID() {
        return timeSlotID;
    }

    public boolean isUseTimeOrOrderTypePrice() {
        return useTimeOrOrderTypePrice;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View rootView = inflater.inflate(getLayout(), null);
        Dialog dialog = new Dialog(getActivity());
        try {
            Window window = dialog.getWindow();
            // The title feature has to be requested before setContentView, which is why this comes
            // first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(rootView);
                if (getContext().getResources().getBoolean(R.bool.isTab)) {
                    dialog.setCanceledOnTouchOutside(false);
                    // Tablet width is 75% of the cached screen width, truncated, e.g. 1280 gives
                    // 960; the height wraps the content.
                    int width = (int) (AppConfig.screenWidth * 0.75);
                    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    window.setLayout(width, height);
                } else {
                    dialog.setCanceledOnTouchOutside(true);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Keeps the soft keyboard hidden when the dialog window takes focus.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout again; this view, not the one from onCreateDialog, is the one
        // passed to onViewCreated, so lnContent is found in it.
        View rootView = getActivity().getLayoutInflater().inflate(getLayout(), container, false);
        ButterKnife.bind(this, rootView);
        try {
            initView(rootView);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getContext().getResources().getBoolean(R.bool.isTab)) {
            // setCancelable(false) also blocks the back key, so on tablets the dialog closes only
            // when it is dismissed from code.
            this.setCancelable(false);
        } else {
            this.setCancelable(true);
        }
    }

    private void initView(View rootView) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The child fragment's simple class name is used as its tag, so the fragment can be
            // found by tag in the child fragment manager.
            getChildFragmentManager().beginTransaction().add(R.id.lnContent, itemsFragment, OtherOrderItemsFragment.class.getSimpleName()).commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private int getLayout() {
        return R.layout.dialog_other_order_items;
    }

    public String getTAG() {
        return OtherOrderItemsDialog.class.getSimpleName();
    }

    public void setUseTimeOrOrderTypePrice(boolean useTimeOrOrderTypePrice) {
        this.useTimeOrOrderTypePrice = useTimeOrOrderTypePrice;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.timeSlotID = timeSlotID;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void show(FragmentManager fragmentManager) {
        // Uses getTAG as the fragment tag.
        super.show(fragmentManager, getTAG());
    }
}
