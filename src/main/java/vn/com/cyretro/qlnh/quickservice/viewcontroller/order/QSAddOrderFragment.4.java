package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.IUserVoucherArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.NoteDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.dialog.UseVoucherDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.enums.OrderScreenType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.module.issuevoucher.UseVoucherCardDialog;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder.TakeMoneyDialogQS;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    private TextView numberOfPeopleText;

    private AutoCompleteForGrridView searchAutoComplete;

    Customer customer;
    VATSAInvoice vatInvoice;

    List<SAInvoiceDetail> invoiceDetails;

    private QSRecyclerViewDetailBillAdapter detailAdapter;
    OrderWrapper orderWrapper;
    private boolean customerChanged;

    List<SAInvoicePayment> invoicePayments;
    private List<SAInvoicePayment> payments;

    private SAInvoicePayment payment;
    SAInvoiceCoupon invoiceCoupon;

    boolean isReadOnly;


    private List<Promotion> promotions;

    OrderScreenType addMode;
    private boolean isFromDeliveryBook;
    private boolean hasManyVATRate;
    private List<TaxWrapper> taxWrappers;
    private GridView menuGrid;
    private GridView itemGrid;
    private TimeSlot timeSlot;
    private VoucherCard appliedVoucher;

    interface IChecCompanyNullWhenPublishInvoice {
        void onChecked();
    }

    // Runs the pre-payment checks in order and stops at the first one that fails; the payment
    // dialog opens only after all pass and the auto-publish confirmation calls back. The cash box
    // is opened before any check, so it opens even when a later check aborts.
    final void takeMoney() {
        try {
            CommonUtils.openCashBoxIfEnabled(getContext());
            if (!validateVoucherPayment()) return;
            if (orderWrapper == null || orderWrapper.getOrder() == null) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save));
                messageDialog2.show();
                return;
            }
            // The order and its invoice are both required; either missing shows the same
            // save-error message.
            final SAInvoice saInvoice = orderWrapper.getSaInvoice();
            // Only top-level details are counted here, so an invoice holding nothing but child
            // rows is treated as empty.
            final List<SAInvoiceDetail> details = getTopLevelInvoiceDetails();
            if (saInvoice == null) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.common_msg_error_when_save));
                messageDialog2.show();
                return;
            }
            if (details.isEmpty()) {
                MessageDialog2 messageDialog2 = new MessageDialog2(getActivity(), getString(R.string.qs_add_order_msg_no_invoice_detail_when_take_money));
                messageDialog2.show();
                return;
            }
            if (!checkPromotionLimit()) {
                return;
            }
            if (checkInvoiceSeriesRequired()) {
                return;
            }
            if (checkGrabIndoAmountExceeded()) return;
            // Payments are loaded lazily on the first take-money attempt; the null check keeps an
            // already loaded list from being reloaded and losing unsaved entries.
            if (payments == null) {
                loadSAInvoicePayments();
            }
            // The people count label is refreshed only when it was changed automatically.
            if (autoSetPeopleCount()) {
                numberOfPeopleText.setText(CommonUtils.formatIntNumber(orderWrapper.getOrder().getNumberOfPeople()));
            }
            confirmAutoPublishInvoice(new IChecCompanyNullWhenPublishInvoice() {
                @Override
                public void onChecked() {
                    // Starts empty and is filled only in onSaveSAInvoice. onFinish later reads it
                    // for the resend prompt, so the save callback must run before onFinish, or the
                    // resend gets no details.
                    final List<SAInvoiceDetail> newDetails = new ArrayList<>();// filled in onSaveSAInvoice
                    new TakeMoneyDialogQS(vatInvoice, saInvoice, details, invoicePayments, payments, payment, invoiceCoupon, customer, isReadOnly, new TakeMoneyDialogQS.IPaymentCallback() {
                        @Override
                        public void onFinish(final TakeMoneyDialogQS takeMoneyDialog) {
                            try {
                                refreshAfterPayment();
                                if (isReadOnly) {
                                    // For a read-only invoice, the resend question is asked only
                                    // when that feature is enabled and the customer was not
                                    // changed; otherwise payment finishes directly.
                                    if (isFiveFoodInvoiceEnabled() && !customerChanged) {
                                        // ask the user whether to resend the invoice
                                        showResendInvoiceDialog(orderWrapper.getSaInvoice(), newDetails, payments, invoiceCoupon, new TakeMoneyDialog.IConfirmResendInvoice5FoodListener() {
                                            @Override
                                            public void onNextAction() {
                                                try {
                                                    // Every finish path dismisses the progress dialog,
                                                    // if any, before finishPayment.
                                                    if (takeMoneyDialog.getProgressDialog() != null) {
                                                        takeMoneyDialog.getProgressDialog().dismiss();
                                                    }
                                                    finishPayment(takeMoneyDialog);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });//nextaction sau khi người dùng chọn

                                    } else {
                                        // no need to ask the user
                                        if (takeMoneyDialog.getProgressDialog() != null) {
                                            takeMoneyDialog.getProgressDialog().dismiss();
                                        }
                                        finishPayment(takeMoneyDialog);
                                    }

                                } else {
                                    // Without a coupon, finishing is immediate. With one,
                                    // finishing waits until the coupon commit reports back,
                                    // whether or not it had an error.
                                    if (invoiceCoupon == null) {
                                        if (takeMoneyDialog.getProgressDialog() != null) {
                                            takeMoneyDialog.getProgressDialog().dismiss();
                                        }
                                        finishPayment(takeMoneyDialog);
                                    } else {
                                        notifyCouponCommit(takeMoneyDialog.isFinished(), invoiceCoupon, new TakeMoneyDialogQS.ICommitCouponListener() {
                                            @Override
                                            public void onSAInvoiceSaved(boolean hasError) {
                                                try {
                                                    if (takeMoneyDialog.getProgressDialog() != null) {
                                                        takeMoneyDialog.getProgressDialog().dismiss();
                                                    }
                                                    onCouponCommitted();
                                                    finishPayment(takeMoneyDialog);
                                                } catch (Exception e) {
                                                    CommonUtils.logException(e);
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public boolean onSaveSAInvoice(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails, List<SAInvoicePayment> saInvoicePayments, SAInvoiceCoupon invoiceCoupon, Customer customer, boolean isPublishInvoice, boolean isSendMail) {
                            // Edit mode is set on the current order and invoice before the
                            // wrapper's invoice is replaced, so the flag lands on the old invoice
                            // object. An exception here is only logged, and saving still continues
                            // below.
                            try {
                                // set edit mode for order and invoice
                                orderWrapper.getOrder().setEEditMode(EditMode.EDIT);
                                orderWrapper.getSaInvoice().setEEditMode(EditMode.EDIT);
                                newDetails.addAll(saInvoiceDetails);

                                // set the new SAInvoice to the OrderWrapper
                                orderWrapper.setSaInvoice(saInvoice);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                            // Editing an existing read-only invoice saves the edited details only,
                            // without merging payments or sending the invoice.
                            if (addMode != null && isReadOnly) {
                                return saveEditedInvoice(saInvoiceDetails);
                            }
                            // Payments are merged in a fixed order: the fragment's loaded list,
                            // then those from the dialog, then the single payment. Null or empty
                            // sources are skipped. Duplicates across sources are not removed.
                            List<SAInvoicePayment> currentPayments = new ArrayList<>();
                            if (payments != null && !payments.isEmpty()) {
                                currentPayments.addAll(payments);
                            }
                            if (saInvoicePayments != null && !saInvoicePayments.isEmpty()) {
                                currentPayments.addAll(saInvoicePayments);
                            }
                            if (payment != null) {
                                currentPayments.add(payment);
                            }
                            sendInvoiceToFiveFood(saInvoice, saInvoiceDetails, currentPayments, invoiceCoupon);
                            // The return value of saveOrder is what the dialog receives as the
                            // save result.
                            return saveOrder(true, saInvoiceDetails, true, isPublishInvoice, false);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getChildFragmentManager());
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private boolean isDeliveryInfoInputEnabled() {
        try {
            // The default is written only once, when the key is absent: true for Germany and false
            // for every other country. After that, the stored value wins even if the country
            // changes.
            if (!CachedPreferences.getInstance().contains("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER")) {
                if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                    CachedPreferences.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", true);
                } else {// mặc định:
                    CachedPreferences.getInstance().putBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", false);
                }
            }
            // The default of true here applies only if the stored value cannot be read; the
            // exception path also returns true.
            return CachedPreferences.getInstance().getBoolean("CACHE_QUICK_SERVICE_INPUT_DELIVERY_INFO_WHEN_ADD_ORDER", true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return true;
    }


    private void showResendInvoiceDialog(final SAInvoice saInvoice, final List<SAInvoiceDetail> invoiceDetails, final List<SAInvoicePayment> payments, final SAInvoiceCoupon vouchers, final TakeMoneyDialog.IConfirmResendInvoice5FoodListener listener) {
        // Both buttons continue with onNextAction. Yes first sends the invoice again, and no skips
        // sending, so the payment flow finishes either way.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.use_point_msg_do_you_want_to_resend_invoice_5food), getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources().getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int tag) {
                try {
                    sendInvoiceToFiveFood(saInvoice, invoiceDetails, payments, vouchers);
                    if (listener != null) {
                        listener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int tag) {
                try {
                    if (listener != null) {
                        listener.onNextAction();
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }


    private void showTaxInventoryDialog() {
        try {
            // Nothing is shown when there are no tax rates. In Vietnam a single rate is also
            // skipped; other countries show the dialog even for one rate.
            if (taxWrappers != null && taxWrappers.size() >= 1) {
                if (PermissionManager.getNational() == NationalLocale.VIETNAM && taxWrappers.size() == 1)
                    return;
                TaxInventoryItemListDialog taxInventoryItemListDialog = TaxInventoryItemListDialog.newInstance();
                taxInventoryItemListDialog.setDataProvider(this);
                taxInventoryItemListDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void applyPromotion(final OrderDetailWrapper order, final int quantity, final OrderItemEventType orderItemEventType) {
        try {
            int index = indexOfPromotionDetail(getTopLevelInvoiceDetails(), order.getSaInvoiceDetail());
            // A detail already holding a promotion asks for confirmation first; declining leaves
            // the detail unchanged.
            if (index != -1) {
                // a promotion already exists: confirm before applying
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.qs_add_order_msg_has_existing_promotion), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int tag) {
                        applyPromotionToDetail(order, tag, orderItemEventType);
                    }

                    @Override
                    public void clickButtonNegative(int tag) {

                    }
                });
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else applyPromotionToDetail(order, quantity, orderItemEventType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void applyTimeSlotPrices(TimeSlot timeSlot, List<OrderDetail> activeDetails) {
        try {
            // A null ID or the all-zero GUID both mean "no time slot": prices go back to their
            // originals and the item catalogue's sale prices are reset.
            if (timeSlot == null || timeSlot.getTimeSlotID() == null || TextUtils.equals(timeSlot.getTimeSlotID(), "00000000-0000-0000-0000-000000000000")) {
                this.timeSlot = null;
                if (activeDetails != null) {
                    for (OrderDetail sd : activeDetails) {
                        // OTHER_DIFFERENT rows and split rows keep their current price in both
                        // branches.
                        if (sd.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) continue;
                        if (!TextUtils.isEmpty(sd.getSplitOrderDescription())) continue;

                        // Rows in ADD mode stay in ADD, so new rows are not turned into edits of
                        // records that don't exist yet; all other rows are marked EDIT so the
                        // price change is saved.
                        if (sd.getEEditMode() != EditMode.ADD) {
                            sd.setEEditMode(EditMode.EDIT);
                        }
                        sd.setUnitPrice(sd.getOriginalPrice());
                        sd.setPrice(sd.getOriginalPrice());
                    }
                }
                AddOrderBusiness.resetSalePrices(QSAddOrderActivity.inventoryItems);
            } else {
                // The slot is remembered even when it has no prices. In that case the details and
                // catalogue are left as they are.
                this.timeSlot = timeSlot;
                List<InventoryItemSalePriceByTimeSlot> salePriceByTimeSlots = new ArrayList<>();
                InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), QSAddOrderActivity.salePricesByTimeSlot, salePriceByTimeSlots);
                if (!salePriceByTimeSlots.isEmpty()) {
                    if (activeDetails != null) {
                        for (OrderDetail sd : activeDetails) {
                            if (sd.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                                continue;

                            // combo sub-items (with originalItemID) and split items keep their price here
                            boolean isComboChild = sd.getEInventoryItemType() == InventoryItemType.COMBO && !sd.isParent() && sd.getOriginalItemID() != null;
                            boolean isSplit = !TextUtils.isEmpty(sd.getSplitOrderDescription());
                            if (!isComboChild && !isSplit) {
                                if (sd.getEEditMode() != EditMode.ADD) {
                                    sd.setEEditMode(EditMode.EDIT);
                                }
                                sd.setUnitPrice(sd.getOriginalPrice());
                                sd.setPrice(sd.getOriginalPrice());
                            }

                            // Only the first matching slot price is applied. A row with a null
                            // item ID never matches and keeps the price set above.
                            for (InventoryItemSalePriceByTimeSlot item : salePriceByTimeSlots) {
                                if (sd.getItemID() != null && sd.getItemID().equals(item.getInventoryItemID())) {
                                    if (!TextUtils.isEmpty(sd.getSplitOrderDescription()))
                                        break;

                                    if (sd.getEEditMode() != EditMode.ADD) {
                                        sd.setEEditMode(EditMode.EDIT);
                                    }
                                    sd.setUnitPrice(item.getSalePrice());
                                    sd.setPrice(item.getSalePrice());
                                    break;
                                }
                            }
                        }
                    }
                    AddOrderBusiness.applyTimeSlotSalePrices(salePriceByTimeSlots, QSAddOrderActivity.inventoryItems);
                }
            }
            // Combo unit prices are adjusted after either branch, so parents reflect their
            // children's new prices before the UI reloads.
            adjustComboUnitPrices(activeDetails);
            reloadUI();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showUseVoucherDialog() {
        try {
            // Vietnam uses the payment-list voucher dialog, which adds a payment row. Other
            // countries use the voucher-card dialog, which takes an amount and a voucher.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                UseVoucherDialog useVoucherDialog = new UseVoucherDialog();
                useVoucherDialog.setVoucherArgs(new IUserVoucherArgs() {
                    @Override
                    public List<SAInvoiceDetail> IFindInvoiceDetailChildren(SAInvoiceDetail invoiceDetail) {
                        return getChildDetails(invoiceDetail);
                    }

                    @Override
                    public List<SAInvoiceDetail> IGetInvoiceDetailList() {
                        return invoiceDetails;
                    }

                    @Override
                    public SAInvoice IGetSAInvoice() {
                        return orderWrapper.getSaInvoice();
                    }

                    @Override
                    public List<SAInvoicePayment> IGetVoucherPaymentList() {
                        return payments;
                    }
                });
                useVoucherDialog.setOnClickDialog(new UseVoucherDialog.OnClickDialog() {
                    @Override
                    public void onClickCancel(UseVoucherDialog dialog) {

                    }

                    @Override
                    public void onClickAccept(UseVoucherDialog d, SAInvoicePayment useVoucherPayment) {
                        try {
                            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                            // A null payment from the dialog adds nothing, but the total is still
                            // recalculated and the dialog is closed.
                            if (useVoucherPayment != null)
                                payments.add(useVoucherPayment);
                            updateTotalVoucherAmount();
                            d.dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                useVoucherDialog.show(getChildFragmentManager());
            } else {
                UseVoucherCardDialog useVoucherDialog = UseVoucherCardDialog.newInstance(orderWrapper.getSaInvoice(), appliedVoucher);
                useVoucherDialog.setOnClickAcceptListener((amount, voucher) -> {
                    applyVoucherCard(amount, voucher);
                });
                useVoucherDialog.show(getChildFragmentManager(), useVoucherDialog.getTAG());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void showNoteDialog(final OrderDetail detail, final int position) {
        try {
            NoteDialog dialog = new NoteDialog(detail, position);
            dialog.setOnNoteListener(new NoteDialog.OnNoteListener() {

                @Override
                public void onCompleted(int position) {
                    // Only the edited row is redrawn, using the position passed back by the
                    // dialog.
                    detailAdapter.notifyItemChanged(position);

                }
            });
            dialog.show((getChildFragmentManager()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
