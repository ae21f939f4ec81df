/*
 * Small menu for an invoice line with discount and giveaway actions, built in the constructor from
 * the layout that getLayoutResId names. Both actions go to the listener with the popup itself, and
 * the popup does not dismiss itself. The giveaway row is hidden for time-billed lines and for
 * online-order-only permission.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BasePopup;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public class PaymentOrderDetailPromotionPopup extends BasePopup {

    public PaymentOrderDetailPromotionPopup(SAInvoiceDetail saInvoiceDetail, Context context, OnPopupItemClickListener listener) {
        super(context);
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        View viewGiveaway = contentView.findViewById(R.id.viewGiveaway);
        // Time-billed lines get no giveaway option.
        if (saInvoiceDetail.isItemByTime()) {
            viewGiveaway.setVisibility(View.GONE);
        }
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        contentView.findViewById(R.id.viewDiscount).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDiscountClicked(this);
            }
        });

        // This is a second, independent reason to hide the giveaway row; either condition is
        // enough.
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            View giveAwayView = contentView.findViewById(R.id.viewGiveaway);
            giveAwayView.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is gone, but a gone view receives no clicks.
        contentView.findViewById(R.id.viewGiveaway).setOnClickListener(v -> {
            if (listener != null) {
                listener.onGiveawayClicked(this);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.item_popup_payment_order_detail_promotion;
    }

    @Override
    protected void setupView(View contentView) {

    }

    @Override
    protected void setupListeners(View contentView) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The window is passed so the caller can close it, because the popup does not dismiss itself.
     */
    public interface OnPopupItemClickListener {
        void onDiscountClicked(PopupWindow popupWindow);
        void onGiveawayClicked(PopupWindow popupWindow);
    }
}
