/*
 * Dialog fragment that confirms cancelling a whole order, naming its order number and listing
 * cancel reasons to pick from. In onCreate it loads either the branch's reasons filtered to order
 * cancellation or, when setUseCommonReasons(true) was called, the list from OrderChangeChecker.
 * onActivityCreated then fills the adapter and sizes the list view to the reason count. Accept
 * passes the selected reason to the OnClickDialogListener; close and cancel call
 * clickButtonNegative.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CancelReasonAdapter2;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.enums.CancelReason2;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Order;

public class CancelOrderDialog extends BaseDialogFragment {
    private OnClickDialogListener callback;
    private CancelReasonAdapter2 adapter;
    private Order order;
    private List<CancelReason> cancelReasons;
    private ListView listView;

    /**
     * When false, accept succeeds without a selected reason and passes null.
     */
    private boolean requireReason;
    /**
     * Read only in initData during onCreate, so setUseCommonReasons must be called before that
     * runs, e.g. before showing the dialog.
     */
    private boolean useCommonReasons;

    private void initData() {
        cancelReasons = new ArrayList<>();
        if(!useCommonReasons) {
            cancelReasons = SQLiteAreaBL.getInstance().getAllCancelReason(CommonUtils.getCachedBranchId());
            InventoryItemListUtils.filterCancelReasonsByType(CancelReason2.CANCEL_ORDER, cancelReasons);
        }else {
            cancelReasons = OrderChangeChecker.getCancelReasons();
        }
    }

    /**
     * No-argument constructor that Android needs to re-create the fragment; order, callback and
     * requireReason stay unset.
     */
    public CancelOrderDialog() {
    }

    public CancelReason getSelectedReason() {
        if (adapter.getSelectedPosition() >= 0)
            return adapter.getItem(adapter.getSelectedPosition());
        return null;
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.dialog_question_delete_order_listview);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        TextView textView = view.findViewById(R.id.tv_dialog_title);
        TextView txtMessage = view.findViewById(R.id.dialog_question_delete_order_txtMessage);
        textView.setText(getResources().getString(R.string.cancel_order_label_title));
        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        // The layout is shared with the phone's dialog, whose title, quantity, reasons and buttons this one leaves alone.
        view.findViewById(R.id.dialog_question_delete_order_txtTitle).setVisibility(View.GONE);
        view.findViewById(R.id.lnPhoneParts).setVisibility(View.GONE);
        // The text from getBlankText is prepended to the order number before it fills the
        // confirmation string.
        txtMessage.setText(String.format(getResources().getString(R.string.cancel_order_label_confirm), CommonUtils.getBlankText() + order.getOrderNo()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Built here rather than in onCreate because it needs listView, which initView
            // assigns; the list height is derived from the number of reasons.
            adapter = new CancelReasonAdapter2(getContext());
            adapter.addAll(cancelReasons);
            listView.setAdapter(adapter);
            listView.setLayoutParams(ImagePrintUtils.createListViewParams(getContext(),cancelReasons.size()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel: {
                try {
                    // Close and cancel share this branch, and the callback always gets id 0.
                    callback.clickButtonNegative(0);
                    CancelOrderDialog.this.dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
            }
            break;
            case R.id.dialog_key_btnAccept: {

                try {
                    // With no reason required, any selection is ignored and null is passed.
                    if(!requireReason) {
                        callback.clickButtonPositive(0,null);
                        CancelOrderDialog.this.dismiss();
                        return;
                    }
                    if (getSelectedReason() != null) {
                        callback.clickButtonPositive(0, getSelectedReason());
                        CancelOrderDialog.this.dismiss();
                    } else {
                        // Without a selection the dialog stays open and shows a toast.
                        showToast(R.string.cancel_order_msg_select_reason);
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
            }
            break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @SuppressLint({})
    public CancelOrderDialog(Context context, Order order, boolean requireReason, OnClickDialogListener callback) {
        try {
            this.callback = callback;
            this.order = order;
            this.requireReason = requireReason;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    public void setUseCommonReasons(boolean useCommonReasons){
        this.useCommonReasons = useCommonReasons;
    }

    @Override
    protected int getDialogWidth() {
        // Fifty-five percent of the screen width, e.g. 1280 px gives 704.
        return (int) (AppConfig.screenWidth * 0.55);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_question_delete_order;
    }

    @Override
    public String getTAG() {
        return CancelOrderDialog.class.getSimpleName();
    }

    /**
     * clickButtonPositive receives id 0 and the chosen reason, which is null when no reason is
     * required; clickButtonNegative receives id 0.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(int id, CancelReason reason);

        void clickButtonNegative(int id);
    }
}
