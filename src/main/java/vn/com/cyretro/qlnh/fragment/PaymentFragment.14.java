package vn.com.cyretro.qlnh.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.EditOrderInvoicePaymentActivity;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogInternational;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.event.OnEditInvoiceDetail;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.btnBack)
    View btnBack;

    @BindView(R.id.btnCancelEditInvoice)
    View btnCancelEditInvoice;

    @BindView(R.id.lnPaymentAmountDetail)
    View lnPaymentAmountDetail;

    @BindView(R.id.imgShowPaymentOption)
    ImageButton imgShowPaymentOption;

    @BindView(R.id.fragmentPaymentOption)
    FrameLayout fragmentPaymentOption;

    @BindView(R.id.imgBtnExpand)
    ImageButton imgBtnExpand;

    private MobileConcurrencyDialog mobileConcurrencyDialog;

    enum PaymentAction2 {
        SAVE_DRAFT, PRINT_DRAFT, TAKE_MONEY, BACK_AND_SAVE, DELIVERY, SEND_AHAMOVE
    }

    TakeMoneyDialog takeMoneyDialog;
    TakeMoneyDialogInternational takeMoneyDialogInternational;
    ConfirmDialog confirmDialog2;
    String orderId;
    String customerPhone;
    String cancelReason;
    Order order;
    SAInvoice invoice;
    SAInvoiceCoupon coupon;
    SAInvoice draftInvoice;
    private boolean hasChanges;
    private Order cancelledOrder;
    private List<OrderDetail> editedOrderDetails;
    public List<DinningTableReference> dinningTables;
    private boolean hasDiscountPermission;
    private double totalAmount = 0D;
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public boolean isEditingInvoice = false;
    public boolean isBankMode = false;
    private List<OrderDetail> orderDetails3 = new ArrayList<>();
    List<CommonPickList> pickLists;
    private boolean hasApplyManyVatRate = false;

    /**
     * Closes whichever take-money dialog exists, clears the customer display and then finishes the
     * host activity. Every exit path of this screen (back without saving, cancel edit, edit order)
     * ends here.
     */
    public void dismissDialogs() {
        try {
            if (takeMoneyDialog != null) {
                takeMoneyDialog.dismiss();
            }
            if (takeMoneyDialogInternational != null) {
                takeMoneyDialogInternational.dismiss();
            }


            // Clear 2nd screen when leaving payment
            try {
                // Passing null clears the customer display. It has its own try so that a failure
                // here still lets the activity finish below.
                CustomerDisplayManager.updateOrders(null);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // Finishing is posted 100 ms later instead of called directly. The dialog dismissals
            // and the second-screen clear above are issued before the activity goes away.
            new Handler().postDelayed(this::finishActivity, 100);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void addIPromotion(String promotionCode, String promotionName,
                              double promotionValue, double percentValue, boolean isPromotionPercent) {
        setPromotion(promotionCode, promotionName, promotionValue, percentValue, isPromotionPercent);
    }

    void setAmountDetailExpanded(boolean isExpand) {
        // Collapsed shows the move-up icon and expanded shows move-down, so the icon points to the
        // action a tap will take.
        if (!isExpand) {
            lnPaymentAmountDetail.setVisibility(View.GONE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_up);
        } else {
            lnPaymentAmountDetail.setVisibility(View.VISIBLE);
            imgBtnExpand.setImageResource(R.drawable.ic_vector_move_down);
        }
    }

    @OnClick(R.id.btnBack)
    void clickBack() {
        try {
            CommonUtils.disableViewBriefly(btnBack);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Back", bundle);
            // A back press while the previous confirm is still open replaces it, so at most one
            // confirm dialog from this button is shown.
            if (confirmDialog2 != null) {
                confirmDialog2.dismiss();
            }
            // In bank mode, back goes through the cancel-payment dialog instead of the save
            // prompt.
            if (isBankMode) {
                showCancelPaymentDialog();
            } else {
                confirmDialog2 = new ConfirmDialog(getActivity(),
                        getString(R.string.take_bill_msg_navigate_invoice_changed),
                        getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                        getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int typeAction) {
                                try {
                                    // "Yes" saves only when validateBackAndSave passes. On failure
                                    // the screen stays open. "No" leaves without saving.
                                    if (validateBackAndSave()) {
                                        savePaymentFromDialog();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int typeAction) {
                                try {
                                    PaymentFragment.this.dismissDialogs();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                confirmDialog2.setTitleText(getString(R.string.url_app));
                confirmDialog2.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnCancelEditInvoice)
    void clickCancelEditSAInvoice() {
        try {
            CommonUtils.disableViewBriefly(btnCancelEditInvoice);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_Cancel", bundle);
            confirmDialog2 = new ConfirmDialog(getActivity(),
                    getString(R.string.payment_dialog_are_you_sure_cancel_edit_bill),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int typeAction) {
                            try {
                                PaymentFragment.this.dismissDialogs();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int typeAction) {

                        }
                    });

            confirmDialog2.setTitleText(getString(R.string.url_app));
            confirmDialog2.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị/ẩn các tùy chọn bên dưới bên phải màn hình
     */
    void setPaymentOptionVisible(boolean b) {
        try {
            if (b) {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_left);
                fragmentPaymentOption.setVisibility(View.VISIBLE);
            } else {
                imgShowPaymentOption.setImageResource(R.drawable.ic_vector_expand_right);
                fragmentPaymentOption.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnSAInvoiceDelivery)
    void delivery(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            // The checks run in order: there must be detail rows, the promotion limit must hold,
            // and there must be no invoice conflict. The flow stops when
            // prepareAutoPublishEInvoice or needsConfirmBeforeAction take over, and any later step
            // resumes delivery itself. Only after all of these does the e-invoice company check
            // gate startDelivery.
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
            } else if (checkPromotionLimit()) {
                if (!checkInvoiceConflict()) {
                    if (prepareAutoPublishEInvoice()) {
                        return;
                    }

                    if (needsConfirmBeforeAction(PaymentAction2.DELIVERY))
                        return;

                    confirmPublishEInvoice(new IChecCompanyNullWhenPublishInvoice() {
                        @Override
                        public void onChecked() {
                            startDelivery();
                        }
                    });
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }


    /**
     * Tìm khuyến mãi [invoice]
     *
     * @param invoice [invoice]
     */
    int findPromotionDetailIndex(SAInvoiceDetail invoice) {
        // Returns -1 for a null item, for an item that is not in invoiceDetails (matched by
        // equals), and for an item with no PROMOTION_BY_DISH child in its block. Otherwise it
        // returns the index of that promotion row in invoiceDetails.
        if (invoice == null) {
            return -1;
        }
        // Position of item
        int position = invoiceDetails.indexOf(invoice);
        // Item not found
        if (position == -1) {
            return -1;
        }
        // Scans only the rows directly after the item whose ParentID equals the item's
        // RefDetailID, stopping at the first row that is not its child. A dish-promotion row must
        // therefore sit inside that contiguous child block, after the item, to be found. If it
        // comes after a non-child row, -1 is returned.
        for (int i = position + 1; i < invoiceDetails.size(); i++) {
            SAInvoiceDetail invoiceDetail2 = invoiceDetails.get(i);
            if (!TextUtils.equals(invoice.getRefDetailID(), invoiceDetail2.getParentID())) {
                break;
            }
            if (invoiceDetail2.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                return i;
            }
        }
        return -1;
    }


    @OnClick(R.id.btnEditInvoice)
    void editInvoice(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("Checkout_EditOrder", bundle);

            showConfirmEditOrderOnline(new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int typeAction) {
                    // When editing a cancelled invoice, the cancelled order, edited details and
                    // table references go to the edit activity as Gson JSON, with result code 105.
                    // Null lists are not put, so the receiver must tolerate missing extras.
                    if (isEditingInvoice) {
                        // Gửi order đã hủy sang Invoice Payment activity
                        Intent intent = new Intent(getActivity(), EditOrderInvoicePaymentActivity.class);
                        intent.putExtra("KEY_ORDER_INVOICE_CANCELLED", GsonHelper.getDefaultGson().toJson(cancelledOrder));
                        if (editedOrderDetails != null) {
                            intent.putExtra("KEY_ORDER_DETAIL_LIST_EDITED", GsonHelper.getDefaultGson().toJson(editedOrderDetails));
                        }
                        if (dinningTables != null) {
                            intent.putExtra("KEY_ORDER_TABLE_DINNING_REF_EDITED", GsonHelper.getDefaultGson().toJson(dinningTables));
                        }

                        startActivityForResult(intent, 105);
                    } else {
                        try {
                            // Disables the view a second time after the confirm, since
                            // disableViewBriefly above may already have expired by then.
                            ViewClickThrottle.disableViewBriefly(v);
                            // Otherwise the order is reloaded by the invoice's OrderID and posted
                            // for editing, a save-draft event for the same order follows, and then
                            // this screen closes.
                            EventBus.getDefault().post(new OnEditInvoiceDetail(SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID())));
                            EventBus.getDefault().post(new OnSAInvoiceSaveDraft(invoice.getOrderID()));

                            dismissDialogs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void clickButtonNegative(int typeAction) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.lnPayment)
    void expand(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            // Toggles the detail panel based on its current visibility. Only VISIBLE counts as
            // expanded.
            setAmountDetailExpanded(lnPaymentAmountDetail.getVisibility() != View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public double getTotalItemAmountIgnoreItemApplyPromotion() {
        List<String> listParentID = new ArrayList<>();
        PreciseNumber totalItemAmount = new PreciseNumber(0.0);
        // Empty or null details give 0. PreciseNumber is used for the running total instead of
        // adding plain doubles.
        if (invoiceDetails == null || invoiceDetails.isEmpty()) {
            return totalItemAmount.getValue();
        }
        // First pass collects the ParentID of every dish-promotion row, i.e. the RefDetailIDs of
        // items that carry a promotion. The second pass needs the full set before it can exclude
        // anything, so the two loops cannot be merged.
        for (SAInvoiceDetail invoiceDetail2 : invoiceDetails) {
            if (invoiceDetail2.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                listParentID.add(invoiceDetail2.getParentID());
            }
        }

        // Promotion rows are never summed. A main item is skipped when its own RefDetailID is in
        // the set; an add-on is skipped when its ParentID (its main item) is. Example: main A 100
        // with promotion, add-on of A 20, main B 50 gives 50.
        for (SAInvoiceDetail invoiceDetail2 : invoiceDetails) {
            if (invoiceDetail2.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()) {
                if (invoiceDetail2.isInventoryItemAddition()) {
                    // Món thêm: Xét tới ParentID là RefDetailID của món chính
                    if (!listParentID.contains(invoiceDetail2.getParentID())) {
                        totalItemAmount.addValue(invoiceDetail2.getAmount());
                    }
                } else {
                    // Món chính: Xét tới RefDetailID
                    if (!listParentID.contains(invoiceDetail2.getRefDetailID())) {
                        totalItemAmount.addValue(invoiceDetail2.getAmount());
                    }
                }
            }
        }
        return totalItemAmount.getValue();
    }

    @OnClick(R.id.btnSendToAhamove)
    void handleSendOrderToAhamove(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            // Same guard chain as delivery, ending in sendToAhamove.
            if (invoiceDetails.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.take_bill_msg_no_invoice_detail_when_print_draft_invoice)).show();
            } else if (checkPromotionLimit()) {
                if (!checkInvoiceConflict()) {
                    if (prepareAutoPublishEInvoice()) {
                        return;
                    }

                    if (needsConfirmBeforeAction(PaymentAction2.SEND_AHAMOVE))
                        return;

                    confirmPublishEInvoice(new IChecCompanyNullWhenPublishInvoice() {
                        @Override
                        public void onChecked() {
                            sendToAhamove();
                        }
                    }
                    );
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initData() {
        try {
            hasApplyManyVatRate = CommonUtils.dbOptionValues.isHasApplyManyVATRate();
            hasDiscountPermission = PermissionManager.getInstance().isPrintKitchenBarCheck();
            cancelReason = getArguments().getString("sa_cancel_reason");
            isEditingInvoice = getArguments().getBoolean("KEY_EDIT_INVOICE_CANCELLED");

            // An e-invoice country editing a cancelled invoice needs the invoice JSON. All other
            // cases need order_id. A missing value throws here, skipping loading; the exception is
            // only logged.
            if (PermissionManager.getInstance().isEInvoiceCountry() && isEditingInvoice) {
                String invoiceJson = getArguments().getString("KEY_SAINVOICE");

                if (CommonUtils.isNullOrBlank(invoiceJson)) {
                    throw new NullPointerException("invoice is NULL");
                }

                draftInvoice = GsonHelper.getDefaultGson().fromJson(invoiceJson, SAInvoice.class);
                if (draftInvoice == null) {
                    throw new NullPointerException("invoice is NULL");
                }
            } else {
                orderId = getArguments().getString("order_id");
                customerPhone = getArguments().getString("sa_ref_id");

                if (orderId == null) {
                    throw new NullPointerException("order-id is NULL");
                }
            }

            // Lists and tax details are reset before loadInvoice, so re-running initData does not
            // keep rows from a previous load.
            clearInvoiceLists();
            resetTaxDetails();
            loadInvoice();

            // Re-apply the saved coupon to an unchanged offline order
            if (!isEditingInvoice && CommonUtils.isNullOrBlank(order.getOrderOnlineID()) && !hasChanges) {
                if (coupon != null) {
                    requestCouponApply(coupon.getCouponCode());
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
