/*
 * Dialog fragment that lets staff cancel part or all of one order line. In onCreate it loads the
 * branch's cancel reasons, keeps only those for item cancellation, and lists them. The quantity
 * starts at the line's unserved amount (quantity minus served quantity). Plus, minus and a numeric
 * keypad change that quantity, keeping it above zero, and plus and the keypad also keep it no
 * higher than the unserved amount. Accept needs a selected reason, then passes it and the quantity
 * to the OnClickListener callback and dismisses; close and cancel call onClickNegative. Lines of
 * type DISH_BY_MATERIAL hide the quantity controls and always cancel the line's full quantity.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CancelReasonAdapter2;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class CancelOrderDetailDialog extends BaseDialogFragment {
    /**
     * Built and filled in onCreate, then attached to the list view in initView; its selected
     * position drives getSelectedReason.
     */
    private CancelReasonAdapter2 adapter;
    private List<CancelReason> cancelReasons;
    /**
     * Both callback and orderDetail are set only by the two-argument constructor and are read by
     * initView and the click handlers.
     */
    private OnClickListener callback;
    private OrderDetail orderDetail;
    /**
     * Holds the quantity to cancel as formatted text; every handler reads it back with
     * parseTextViewDouble instead of keeping a separate number.
     */
    private TextView quantityView;
    private LinearLayout quantityLayout;

    /**
     * Public no-argument constructor that Android needs to re-create the fragment; it leaves
     * callback and orderDetail unset.
     */
    public CancelOrderDetailDialog() {
    }

    /**
     * Hides the quantity row for dishes made from materials, because accept ignores the shown
     * quantity for that type.
     */
    private void updateQuantityVisibility(OrderDetail orderDetail) {
        if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            quantityLayout.setVisibility(View.GONE);
        } else {
            quantityLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the current branch's reasons from the local store, then filters that list in place so
     * only item-cancel reasons remain.
     */
    private void initData() {
        cancelReasons = new ArrayList<>();
        cancelReasons = SQLiteAreaBL.getInstance().getAllCancelReason(MainActivity.commonParam.getBranchID());
        InventoryItemListUtils.filterCancelReasonsByType(CancelReason2.CANCEL_INVENTORY_ITEM, cancelReasons);
    }

    /**
     * Returns the reason at the adapter's selected position, or null while the position is
     * negative, meaning nothing is chosen.
     */
    public CancelReason getSelectedReason() {
        if (adapter.getSelectedPosition() >= 0)
            return adapter.getItem(adapter.getSelectedPosition());
        return null;
    }

    @Override
    public void initView(View view) {

        ListView listView = view.findViewById(R.id.dialog_question_delete_order_listview);
        TextView txtMessage = view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        quantityLayout = view.findViewById(R.id.lnCancelQuantity);
        quantityView = view.findViewById(R.id.tvQuantity);
        ImageView ivPlus = view.findViewById(R.id.ivPlus);
        ImageView ivMinus = view.findViewById(R.id.ivMinus);

        quantityView.setOnClickListener(quantityClickListener);

        // Starts from the unserved amount, e.g. quantity 5 with 2 served shows 3; whole values go
        // through formatMoney as an int, fractional ones such as 2.5 through formatFixedDecimals.
        double orderDetailQuantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
        if (CommonUtils.isWholeNumber(orderDetailQuantity)) {
            quantityView.setText(CommonUtils.formatMoney((int) orderDetailQuantity));
        } else {
            quantityView.setText(CommonUtils.formatFixedDecimals(orderDetailQuantity));
        }

        ivPlus.setOnClickListener(plusClickListener);
        ivMinus.setOnClickListener(minusClickListener);

        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(acceptClickListener);
        // Close and cancel go to this fragment's onClick, while accept has its own listener.
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        listView.setAdapter(adapter);
        TextView textView = view.findViewById(R.id.tv_dialog_title);
        textView.setText(getContext().getString(R.string.delete_item_label_title));
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // The confirmation text names the item only when a name exists; with a null name the
        // message is left empty.
        StringBuilder questionBuilder = new StringBuilder();
        if (orderDetail.getServedQuantity() > 0) {
            if (orderDetail.getItemName() != null)
                questionBuilder.append(String.format(getContext().getString(R.string.delete_item_label_confirm_delete_item), orderDetail.getItemName()));
        } else if (orderDetail.getItemName() != null) {
            questionBuilder.append(String.format(getContext().getString(R.string.delete_item_label_confirm_delete_item), orderDetail.getItemName()));
        }
        txtMessage.setText(questionBuilder.toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Runs after the view exists, so the quantityLayout found in initView can be shown or
            // hidden; failures are logged, not thrown.
            updateQuantityVisibility(orderDetail);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title close button and the cancel button are handled here; both notify
        // onClickNegative before dismissing.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    callback.onClickNegative();
                    CancelOrderDetailDialog.this.dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
            // Filled in onCreate, which in the fragment lifecycle runs before the view is created,
            // so the adapter already holds the reasons when initView sets it on the list.
            adapter = new CancelReasonAdapter2(getContext());
            adapter.addAll(cancelReasons);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint({})
    public CancelOrderDetailDialog(OrderDetail orderDetail, OnClickListener callback) {
        try {
            this.callback = callback;
            this.orderDetail = orderDetail;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    @Override
    protected int getDialogWidth() {
        // Sixty percent of the screen width, e.g. 1280 px gives 768.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_order_detail;
    }

    @Override
    public String getTAG() {
        return CancelOrderDetailDialog.class.getSimpleName();
    }

    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Without a selected reason nothing is sent and a message asks for one.
                if (getSelectedReason() != null) {
                    double quantity;
                    // Dishes made from materials are always cancelled in full
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        quantity = orderDetail.getQuantity();
                    } else {
                        quantity = CommonUtils.parseTextViewDouble(quantityView);
                    }

                    // A zero or negative quantity is refused with the minimum-quantity message and
                    // the dialog stays open.
                    if (quantity <= 0) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.cancel_order_detail_msg_min_quantity));
                        dialog.show();
                    } else {
                        // Marks the line's print status before the callback receives the reason
                        // and quantity, then the dialog closes.
                        orderDetail.setPrintStatus(true);
                        callback.onClickPositive(getSelectedReason(), quantity);
                        CancelOrderDetailDialog.this.dismiss();
                    }
                } else {
                    MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.cancel_order_detail_msg_not_select_cancel_reason));
                    dialog.show();
                }
            } catch (Exception e) {
                CommonUtils.logExceptionWithMessage(e, "Error");
            }
        }
    };

    private View.OnClickListener minusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                double quantity = CommonUtils.parseTextViewDouble(quantityView);
                // Only values above 1 are lowered, so the result stays above zero: 3 becomes 2,
                // 1.5 becomes 0.5, and 1 shows the minimum-quantity message.
                if (quantity > 1) {
                    quantity = quantity - 1;
                    if (CommonUtils.isWholeNumber(quantity)) {
                        quantityView.setText(CommonUtils.formatMoney((int) quantity));
                    } else {
                        quantityView.setText(CommonUtils.formatFixedDecimals(quantity));
                    }

                } else {
                    MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.cancel_order_detail_msg_min_quantity));
                    dialog.show();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                double quantity = CommonUtils.parseTextViewDouble(quantityView);
                quantity = quantity + 1;
                // The cap is the unserved amount: with 5 ordered and 2 served, pressing plus while
                // 3 is shown gives 4, which exceeds 3, so the text stays and the maximum message
                // names 3.
                double maxValue = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                if (quantity <= maxValue) {
                    if (CommonUtils.isWholeNumber(quantity)) {
                        quantityView.setText(CommonUtils.formatMoney((int) quantity));
                    } else {
                        quantityView.setText(CommonUtils.formatFixedDecimals(quantity));
                    }
                } else {
                    // Whole caps go into the message as an int, fractional ones through
                    // formatFixedDecimals.
                    if (CommonUtils.isWholeNumber(maxValue)) {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), String.format(getString(R.string.cancel_order_detail_msg_max_quantity), (int) maxValue));
                        dialog.show();
                    } else {
                        MessageDialog2 dialog = new MessageDialog2(getContext(), String.format(getString(R.string.cancel_order_detail_msg_max_quantity), CommonUtils.formatFixedDecimals(maxValue)));
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener quantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Opens a numeric keypad seeded with the current quantity, shown as a child dialog
                // of this fragment.
                new KeyboardGeneralDialog(getContext(), CommonUtils.parseTextViewDouble(quantityView), 0.0, getString(R.string.common_txt_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog keyboardDialog, Double result) {
                        // Out-of-range results show a message and leave the keypad open; only an
                        // accepted value between zero (exclusive) and the unserved amount closes
                        // it.
                        if (result <= 0) {
                            MessageDialog2 dialog = new MessageDialog2(getContext(), getString(R.string.cancel_order_detail_msg_min_quantity));
                            dialog.show();
                        } else {
                            double maxValue = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                            if (result <= maxValue) {
                                if (CommonUtils.isWholeNumber(result)) {
                                    // Whole results are written without decimals, e.g. 2.0 becomes
                                    // 2.
                                    quantityView.setText(String.format("%s", result.intValue()));
                                } else {
                                    quantityView.setText(CommonUtils.formatFixedDecimals(result));
                                }
                                keyboardDialog.dismiss();
                            } else {
                                if(CommonUtils.isWholeNumber(maxValue)){
                                    MessageDialog2 dialog = new MessageDialog2(getContext(), String.format(getString(R.string.cancel_order_detail_msg_max_quantity), (int) maxValue));
                                    dialog.show();
                                }else {
                                    MessageDialog2 dialog = new MessageDialog2(getContext(), String.format(getString(R.string.cancel_order_detail_msg_max_quantity), CommonUtils.formatFixedDecimals(maxValue)));
                                    dialog.show();
                                }

                            }
                        }
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog keyboardDialog, Double result) {
                    }
                }, ValueType.QUANTITY).show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * The screen that opened the dialog implements this: onClickPositive receives the chosen
     * reason and quantity to cancel, and onClickNegative fires on close or cancel.
     */
    public interface OnClickListener {
        void onClickPositive(CancelReason reason, double quantity);

        void onClickNegative();
    }
}
