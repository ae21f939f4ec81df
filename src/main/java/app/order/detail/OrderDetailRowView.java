/*
 * A LinearLayout subclass that inflates one order-detail row and fills it from an OrderDetail. The
 * constructor inflates the layout and caches the child views. bind then applies, in order, the
 * alternating background, the cancelled or normal text style, the more-button state, the name and
 * the quantity and price line. The context must be a FragmentActivity, because the quantity dialog
 * is shown through its support fragment manager.
 */
package app.order.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public class OrderDetailRowView extends LinearLayout {
    private int nestLevel = 0;
    private LayoutInflater inflater;
    private View itemView;
    private RelativeLayout rootView;
    private TextView nameView;
    private TextView amountView;
    private TextView priceDescriptionView;
    private LinearLayout priceDescriptionLayout;

    /**
     * Package-private so MoreButtonClickListener can anchor its popup to this button.
     */
    ImageView moreButton;
    private FragmentActivity host;

    private OrderDetailRowView initViews(@NonNull Context context, int nestLevel) {
        this.nestLevel = nestLevel;
        // The cast throws ClassCastException for a context that is not a FragmentActivity, and
        // nothing here catches it.
        host = (FragmentActivity) context;
        inflater = LayoutInflater.from(context);
        // Because attachToRoot is true, inflate returns this view itself, so the lookups below
        // search the tree just added to it.
        itemView = inflater.inflate(R.layout.layout_child_addition_detail, this, true);
        nameView = itemView.findViewById(R.id.tvName);
        amountView = itemView.findViewById(R.id.tvAmount);
        priceDescriptionView = itemView.findViewById(R.id.tvPriceDescription);
        priceDescriptionLayout = itemView.findViewById(R.id.lnPriceDescription);
        rootView = itemView.findViewById(R.id.lnRootView);
        moreButton = itemView.findViewById(R.id.ivMore);
        return this;
    }

    public OrderDetailRowView(@NonNull Context context, int nestLevel) {
        super(context);
        initViews(context, nestLevel);
    }

    /**
     * Visibility depends on the wrapper's parent detail status, not on od. A listener and icon are
     * set only for NOT_SEND with a non-blank addition id. In that case the button is visible when
     * the parent's served quantity is 0 and invisible when it is, say, 1. For NOT_SEND with a
     * blank id, visibility is left as it was.
     */
    private void updateMoreButton(OrderDetail od, OrderDetailWrapper wrapper, AddOrderAdapterMobile adapter) {
        switch (wrapper.getOrderDetail().getEOrderDetailStatus()) {
            case SERVED:
                moreButton.setVisibility(INVISIBLE);
                break;

            case SENT:
                moreButton.setVisibility(INVISIBLE);
                break;

            case NOT_SEND:
                if (!CommonUtils.isNullOrBlank(od.getInventoryItemAdditionID())) {
                    if (wrapper.getOrderDetail().getServedQuantity() > 0) {
                        moreButton.setVisibility(INVISIBLE);
                    } else {
                        moreButton.setVisibility(VISIBLE);
                    }
                    moreButton.setOnClickListener(new MoreButtonClickListener(this, wrapper, od, adapter));
                    moreButton.setImageResource(R.drawable.ic_more_action_dark);
                }
                break;

            default:
                moreButton.setVisibility(INVISIBLE);
                break;
        }
    }

    /**
     * Opens the keyboard dialog seeded with the current quantity. On accept it stores the quantity
     * and sets amount to quantity times getPrice, e.g. 3 × 25000 = 75000, then refreshes the
     * adapter. The dialog is dismissed last, so if any earlier step throws it stays open.
     */
    final void showQuantityDialog(OrderDetail orderDetail, AddOrderAdapterMobile adapter) {
        KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(host, orderDetail.getQuantity(), 0.0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                try {
                    orderDetail.setQuantity(quantity);
                    orderDetail.setAmount(quantity * orderDetail.getPrice());
                    adapter.onDataChanged();
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {

            }
        }, ValueType.QUANTITY);
        dialog.show(host.getSupportFragmentManager(), "keyboard");
    }

    private void setupCancelItemView(OrderDetail od) {
        // Cancelled rows get red struck-through text and a hidden more button. updateMoreButton
        // runs afterwards and can make that button visible again.
        if (od.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
            moreButton.setVisibility(INVISIBLE);
            nameView.setTextColor(Color.parseColor("#fc7c7d"));
            nameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceDescriptionView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            amountView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            priceDescriptionView.setTextColor(Color.parseColor("#fc7c7d"));
            amountView.setTextColor(Color.parseColor("#fc7c7d"));
        } else {
            nameView.setTextColor(Color.parseColor("#585858"));
            amountView.setTextColor(ContextCompat.getColor(host, R.color.gray_text_title));
            nameView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            amountView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceDescriptionView.setTextColor(ContextCompat.getColor(host, R.color.gray_text_title));
            priceDescriptionView.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * All steps share one try block, so an exception part-way is only logged and the remaining
     * views keep whatever they showed before.
     */
    public OrderDetailRowView bind(final OrderDetail orderDetail, int position, OrderDetailWrapper wrapper, final AddOrderAdapterMobile adapter) {
        try {
            setupItemRowBackground(orderDetail);
            setupCancelItemView(orderDetail);
            updateMoreButton(orderDetail, wrapper, adapter);

            // hiển thị tên món
            final String itemName = orderDetail.getItemName();
            nameView.setText(itemName);

            // hiển thị số lượng x đơn giá
            if (orderDetail.getPrice() > 0 || orderDetail.isMenu()) {
                priceDescriptionLayout.setVisibility(VISIBLE);

                // The total is the rounded unit price times quantity, while the description prints
                // getPrice, so the two figures come from different fields.
                Double amountValue = CommonUtils.roundAmount(orderDetail.getUnitPrice()) * orderDetail.getQuantity();

                amountView.setText(String.format("= %s",
                        CommonUtils.formatAmount(amountValue)));
                /*
                  Chức năng ẩn doanh thu
                 */
                if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                    amountView.setVisibility(View.INVISIBLE);
                } else {
                    amountView.setVisibility(View.VISIBLE);
                }

                String quantityStr;
                String unitName = orderDetail.getUnitName();
                if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                    if (!CommonUtils.isNullOrBlank(unitName))
                        quantityStr = String.format("%s %s", CommonUtils.formatQuantity(orderDetail.getQuantity()), unitName);
                    else
                        quantityStr = String.format("%s", CommonUtils.formatQuantity(orderDetail.getQuantity()));
                } else {
                    if (!CommonUtils.isNullOrBlank(unitName))
                        quantityStr = String.format("%s %s x %s", CommonUtils.formatQuantity(orderDetail.getQuantity()), unitName, CommonUtils.formatPrice(orderDetail.getPrice()));
                    else
                        quantityStr = String.format("%s x %s", CommonUtils.formatQuantity(orderDetail.getQuantity()), CommonUtils.formatPrice(orderDetail.getPrice()));
                }

                priceDescriptionView.setText(quantityStr);
            } else {
                priceDescriptionLayout.setVisibility(GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return this;
    }

    public void setupItemRowBackground(OrderDetail detail) {
        // xét màu cho item :)
        if (detail.getSortOrder() % 2 == 0) {
            rootView.setBackgroundColor(Color.WHITE);
        } else {
            rootView.setBackgroundColor(ContextCompat.getColor(host, R.color.mobile_color_blue_item_list));
        }
    }
}
