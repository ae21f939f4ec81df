package vn.com.cyretro.qlnh.mobile.controller.payment;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ListviewPaymentdapter;
import vn.com.cyretro.qlnh.business.promotion.ApplyPromotionBusiness;
import vn.com.cyretro.qlnh.business.promotion.IPromotionHandler;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.activity.SetUpQRTransferActivity;
import vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.dialog.ConfirmSetUpQRTransferDialog;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    public SAInvoicePayment currentPayment;
    private ListviewPaymentdapter paymentAdapter;
    ListView lvPayment;
    View contentView = null;
    boolean isFirstLoad = true;
    RadioButton cashRadio = null;
    RadioButton bankRadio = null;
    Order order;
    double amount;
    private double paidAmount;
    List<MySAInvoiceDetail> invoiceDetails;
    Card selectedCard;
    PaymentStep paymentMode;
    private PaymentActivity paymentActivity;

    private ConcurrencyDialog concurrencyDialog;

    private List<PrintInfo> printInfoList;

    @BindView(R.id.cbCustomerDebt)
    CheckBox cbCustomerDebt;
    @BindView(R.id.cbIssueVat)
    CheckBox cbIssueVat;

    @BindView(R.id.lnCustomerDebt)
    LinearLayout lnCustomerDebt;
    @BindView(R.id.lnRecentInvoice)
    LinearLayout lnRecentInvoice;

    SAInvoiceCoupon invoiceCoupon;
    String bankAccountId;
    private List<Promotion> promotions;
    private IPromotionHandler promotionHandler;
    SAInvoice invoice;
    List<SAInvoicePayment> payments2 = new ArrayList<>();
    private List<SAInvoiceDetail> invoiceDetails2;
    private VoucherCard voucherCard;
    private Reason reason;

    @BindView(R.id.tvCustomerDebt)
    TextView tvCustomerDebt;
    @BindView(R.id.tvCustomerDebtInfo)
    TextView tvCustomerDebtInfo;
    @BindView(R.id.tvMoneyCustomerTake)
    TextView tvMoneyCustomerTake;

    /**
     * xóa dữ liệu trong màn hình thanh toán
     */
    private void reloadData() {
        // The mode is set back to the start step before the data is rebuilt, so later steps do not
        // see a final payment mode from an earlier session.
        paymentMode = PaymentStep.START_PAYMENT;
        initData();

        if (order != null) {
            String voucherCode;
            // The online order voucher code wins over the order's coupon code; the coupon code is
            // used only when no online code is present.
            if (!TextUtils.isEmpty(order.getVoucherCodeOrderOnline())) {
                voucherCode = order.getVoucherCodeOrderOnline();
            } else {
                voucherCode = order.getCouponCode();
            }
            if (!TextUtils.isEmpty(voucherCode)) {
                applyVoucherCode(voucherCode);
            }

            // khởi tạo giá trị voucher cho đơn hàng
            applyVoucherCode(order.getVoucherCodeOrderOnline());
        }

        // The list is emptied before loading, so a reload never shows duplicate lines; the adapter
        // is cleared and refilled from the same list afterwards.
        invoiceDetails.clear();
        loadInvoiceDetails();
        paymentAdapter.clear();
        paymentAdapter.addAll(invoiceDetails);
        paymentAdapter.notifyDataSetChanged();

        fillInvoiceInfo();
        setupPaymentViews();
        // The card is chosen after the payment views are set up, so the selection is applied to
        // views that already exist.
        selectCardForOnlineOrder();

        refreshTipAndPaymentViews(false);
    }

    private void removeCoupon() {
        invoice.setCouponID(null);
        invoice.setOpenAPICouponId(null);
        invoice.setCouponCode(null);
        invoiceCoupon = null;
    }

    /**
     * Handle the customer debt checkbox toggle
     */
    private void onCustomerDebtToggled(CompoundButton isChecked,boolean  b) {

        // The soft keyboard is hidden first so it does not cover the message or keypad dialog that
        // may open next.
        SoftKeyboardHelper.hideKeyboard(getActivity(), isChecked);
        if (b) {
            // không thành công
            if (CommonUtils.isNullOrBlank(invoice.getCustomerID())) {
                // Debt has to be recorded against a customer, so the box is unchecked again when
                // the invoice has no customer.
                new MessageDialog2(getActivity(), getString(R.string.payment_debit_customer_not_null))
                        .show();
                cbCustomerDebt.setChecked(false);
            } else {
                tvCustomerDebtInfo.setText(String.format("%s - %s", invoice.getCustomerName(), invoice.getCustomerTel()));
                tvCustomerDebtInfo.setVisibility(View.VISIBLE);
                double value = 0;
                // When the cash entered equals the remaining amount, the whole remaining amount is
                // proposed as debt; otherwise the gap between remaining and cash is proposed. For
                // example, remaining 500,000 and cash 200,000 proposes 300,000.
                if (amount == invoice.getRemainAmount()) {
                    value = amount;
                } else {
                    value = PreciseNumber.subtract2(invoice.getRemainAmount(), amount).getValue();
                    // The gap can be negative when the cash entered exceeds the remaining amount,
                    // so the sign is flipped to show a positive figure. For example, remaining
                    // 100,000 and cash 150,000 gives 50,000.
                    if (value < 0) {
                        value = BigDecimalUtils.multiply3(value, -1.0);
                    }
                }
                // The proposed value goes through the formatted text and is parsed back inside
                // payByDebtAmount, so the keypad opens with the same figure the screen would show.
                String stValue = CommonUtils.formatAmount(value);
                payByDebtAmount(stValue);
            }
        } else {
            tvCustomerDebtInfo.setVisibility(View.GONE);
            // Unchecking discards the debt, so the remaining amount falls back entirely on the
            // other payment methods.
            customerDebtAmount = 0;
            tvCustomerDebt.setText(formatAmount(customerDebtAmount));
            refreshTipAndPaymentViews(false);
            // The debt row is hidden again only when it is not set to always show and the cash
            // already covers the remaining amount, since debt is then not needed.
            if (!alwaysShowDebitCheckbox && amount >= invoice.getRemainAmount()) {
                lnCustomerDebt.setVisibility(View.GONE);
            }
            refreshPaymentViews();
        }
    }

    private ConfirmDialog confirmDialog;

    /**
     * Confirm edit item
     */
    private void confirmEditItem(final SAInvoiceDetail detail) {
        // An index of -1 means the line is not part of a promotion, so the edit opens at once
        // without a confirmation.
        final int index = findPromotionDetailIndex(detail);
        if (index != -1) {
            // Any earlier confirmation is dismissed first, so only one of these dialogs is open at
            // a time; the field always holds the latest one.
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.take_bill_msg_promotion_removed_edit_quantity),
                    getResources().getString(R.string.common_btn_yes_1).toUpperCase(), getResources()
                    .getString(R.string.common_btn_no_1).toUpperCase(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int tag) {
                    try {
                        confirmDialog.dismiss();
                        // This dialog is dismissed before the edit dialog opens, so the two are
                        // never stacked.
                        showEditCheckInTimeDialog(detail, index);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int tag) {
                    try {
                        confirmDialog.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } else {
            showEditCheckInTimeDialog(detail, index);
        }
    }

    private double customerDebtAmount;
    private boolean alwaysShowDebitCheckbox;

    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int index) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int index) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private ConfirmSetUpQRTransferDialog createSetUpQRTransferDialog() {
        ConfirmSetUpQRTransferDialog confirmSetUpQRPrint = new ConfirmSetUpQRTransferDialog();
        confirmSetUpQRPrint.setActionListener(new ConfirmSetUpQRTransferDialog.OnDialogActionListener() {
            @Override
            public void onAccept() {
                // The dialog is dismissed before starting the setup screen, so it is not still
                // showing when the user returns.
                confirmSetUpQRPrint.dismiss();
                Intent intent = new Intent(getActivity(), SetUpQRTransferActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSkipLater() {
                // Choosing "later" stores a flag in the cached preferences so this prompt can be
                // skipped on later payments.
                CachedPreferences.getInstance().putBoolean("MOBILE_CACHED_SKIP_CONFIRM_SET_UP_QR_TRANSFER", true);
                confirmSetUpQRPrint.dismiss();
            }
        });
        return confirmSetUpQRPrint;
    }

    /**
     * Show the keyboard dialog to enter the debt amount
     */
    private void payByDebtAmount(String value) {
        try {
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), getString(R.string.debt_money), CommonUtils.parseDouble(value),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {


                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                double moneyTemp = 0;
                                // The upper limit is recomputed when the user accepts, not taken
                                // from the value the keypad opened with, because the cash amount
                                // may have changed while the dialog was open.
                                if (amount == invoice.getRemainAmount()) {
                                    moneyTemp = amount;
                                } else {
                                    moneyTemp = PreciseNumber.subtract2(invoice.getRemainAmount(), amount).getValue();
                                    if (moneyTemp < 0) {
                                        moneyTemp = BigDecimalUtils.multiply3(customerDebtAmount, -1.0);
                                    }
                                }
                                //  kiểm tra số tiền đưa vào hợp lệ
                                if (value <= 0 || (moneyTemp != -1 && value > moneyTemp)) {
                                    new MessageDialog2(getActivity(), getString(R.string.warning_over_amount_need_pay))
                                            .show();
                                } else {
                                    customerDebtAmount = value;
                                    // ghi nhận số tiền nhân viên đưa
                                    tvCustomerDebt.setText(formatAmount(customerDebtAmount));

                                    // A debt covering the full remaining amount leaves nothing to
                                    // collect in cash, so the cash amount is set to zero before
                                    // the checkout state is refreshed.
                                    if (customerDebtAmount == invoice.getRemainAmount()) {
                                        amount = 0;
                                        markCheckoutAndRefresh(false);
                                    } else {
                                        refreshPaymentState();
                                    }
                                    // The tip flag is reset and the invoice info refilled after
                                    // the payment state is refreshed, so the displayed totals
                                    // reflect the new debt.
                                    refreshTipAndPaymentViews(false);
                                    resetTipFlag();
                                    fillInvoiceInfo();
                                    dialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            try {
                                // Cancelling before any debt was accepted unchecks the box, so a
                                // checked box always comes with a debt amount. Cancelling after an
                                // earlier accept keeps that earlier amount.
                                if (customerDebtAmount == 0) {
                                    cbCustomerDebt.setChecked(false);
                                }
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);
            dialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());


        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "PaymentFragment showDialogEnterDebtAmount");
        }
    }

    /**
     * return PrintInfo selected
     */
    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        // Returns null when no list has been loaded or no entry is selected. The selected entry is
        // updated with the restaurant defaults before it is returned.
        if (printInfoList == null) return null;
        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                // update config after change with default restaurant infomation
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }

    private void onIssueVatClicked(View view) {
        // The VAT detail screen opens only when the click leaves the box checked; unchecking does
        // nothing here.
        if (cbIssueVat.isChecked()) {
            showVatDetailFragment();
        }
    }

    /**
     * Mở ca và thực hiện lưu hóa đơn
     */
    private void openShiftAndSave() {
        try {
            // hiển thị màn hình mở ca
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setClickListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean
                        hasOpenShift) {
                    try {
                        // The invoice is saved only after a shift has been opened; otherwise an
                        // error message is shown and nothing is saved.
                        if (hasOpenShift) {
                            AppController.setTableMode(true);
                            dialog.dismiss();
                            // The amounts are validated after the shift dialog closes, so an
                            // invalid amount leaves the user back on the payment screen with a
                            // shift open.
                            if (validatePaymentAmount()) {
                                // A final cash payment drops any selected card, so the saved
                                // invoice is not linked to a card.
                                if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    // trường hợp thanh toán bằng tiền mặt thì phải reset selected card
                                    selectedCard = null;
                                    showPaymentPanel();
                                }
                                // bắt đầu xử lý lưu hóa đơn
                                showWaitDialog();
                                saveInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onSuccess(SAInvoiceData saInvoiceData) {
                                        try {
                                            // true khi hóa đơn đã được gửi đi ở trên
                                            boolean invoiceSent = true;
                                            boolean isDeliveryBooking = !TextUtils.isEmpty(order.getBookingDeliveryID());
                                            // A delivery booking is completed through its own
                                            // path, so it never takes part in the coupon send
                                            // here.
                                            if (isDeliveryBooking) {
                                                finishDeliveryPayment(saInvoiceData);
                                                invoiceSent = false;
                                            } else {
                                                boolean isOnlineOrder = !TextUtils.isEmpty(order.getOrderOnlineID());
                                                if (isOnlineOrder) {
                                                    // An online order is marked as delivered before its
                                                    // coupon is handled.
                                                    updateOnlineOrderStatus(order.getOrderOnlineID(),
                                                            DeliveryConfirmStatus.DoneDelivery);
                                                    if (invoiceCoupon != null) {
                                                        sendFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                            @Override
                                                            public void onResponse(FiveFoodServiceOutput response) {
                                                                // The coupon is updated on the server whether the
                                                                // send succeeds or fails, so a failed send does not
                                                                // leave the coupon unupdated.
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }

                                                            @Override
                                                            public void onError(RequestError error, String message) {
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }
                                                        });
                                                    } else {
                                                        invoiceSent = false;
                                                    }
                                                } else {
                                                    if (invoiceCoupon != null) {
                                                        sendFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                                                            @Override
                                                            public void onResponse(FiveFoodServiceOutput response) {
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }

                                                            @Override
                                                            public void onError(RequestError error, String message) {
                                                                updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                                                            }
                                                        });

                                                    } else {
                                                        invoiceSent = false;
                                                    }
                                                }
                                            }

                                            // lưu lại phiên thanh toán gần nhất
                                            if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                                                CachedPreferences.getInstance().putString(
                                                        "LAST_BANKACCOUNT_ID", bankAccountId);
                                            }

                                            // The progress dialog is dismissed before the
                                            // follow-up work, so a failure in the guarded blocks
                                            // below cannot leave it showing.
                                            dismissProgressDialog();

                                            boolean isTakeAwayMenu = false;
                                            // Each follow-up step has its own try block, so one
                                            // failure does not stop the activity from finishing.
                                            try {
                                                if (paymentActivity != null) {
                                                    isTakeAwayMenu = paymentActivity.hasParticularData();
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }

                                            try {
                                                FloorPlanFragment.instance.reloadCurrentMap();
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                            try {
                                                // The invoice is sent for membership only when no
                                                // earlier branch sent it, the order has a membership
                                                // ID and membership is allowed.
                                                if (!invoiceSent && order.getMemberShipID() > 0 && PermissionManager.getInstance().isMemberShipAllowed()) {
                                                    sendFoodInvoice(saInvoiceData,
                                                            new IRequestListener<FiveFoodServiceOutput>() {
                                                                @Override
                                                                public void onResponse(FiveFoodServiceOutput response) {
                                                                    updateCouponOnServer(saInvoiceData.getSaInvoice(),
                                                                            invoiceCoupon);
                                                                }

                                                                @Override
                                                                public void onError(RequestError error, String message) {
                                                                    updateCouponOnServer(saInvoiceData.getSaInvoice(),
                                                                            invoiceCoupon);
                                                                }
                                                            });
                                                }
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }

                                            // Self orders are marked as paid only when the
                                            // activity has no particular data.
                                            if (!isTakeAwayMenu) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }
                                            // The activity always closes after a successful save,
                                            // once the follow-up steps have run.
                                            getActivity().finish();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        try {
                                            dismissProgressDialog();
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                            }
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog dialog) {

                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * parse to list print info
     */
    private List<PrintInfo> getCachedPrintInfos() {
        // An empty string is passed when nothing is cached, so parsing always receives a non-null
        // string.
        String content = CachedPreferences.getInstance().getString(
                "MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        return parsePrintInfoList(content);
    }

    /**
     * áp dụng tt khách hàng đưa vào
     */
    private void applyCustomer(Customer customer) {
        try {
            if (customer != null) {
                // The customer fields are written to both the invoice and the order so the two
                // stay in step.
                invoice.setCustomerID(customer.getCustomerID());
                invoice.setCustomerName(customer.getCustomerName());
                invoice.setCustomerTel(customer.getTel());
                invoice.setMemberCard(customer.getMemberCardNo());
                invoice.setMemberShipCode(customer.getMemberShipCode());
                invoice.setMemberShipID(customer.getMemberShipID());
                invoice.setMemberLevelName(customer.getMemberLevelName());
                invoice.setCustomerBirthday(customer.getBirthday());

                order.setCustomerID(customer.getCustomerID());
                order.setCustomerName(customer.getCustomerName());
                order.setCustomerTel(customer.getTel());
                order.setMemberCardNo(customer.getMemberCardNo());
                order.setMemberShipCode(customer.getMemberShipCode());
                order.setMemberShipID(customer.getMemberShipID());
                order.setMemberLevelName(customer.getMemberLevelName());

                loadRecentInvoice(customer.getCustomerID());

                // xóa mã ở tại đây
                clearPromotion(true);
            } else {
                invoice.setCustomerID(null);
                invoice.setCustomerName(null);
                invoice.setCustomerTel(null);
                invoice.setMemberCard(null);
                invoice.setMemberShipCode(null);
                // The membership ID is reset to 0 rather than null, and a value above 0 is what
                // marks a member when the invoice is saved.
                invoice.setMemberShipID(0L);
                invoice.setMemberLevelName(null);
                invoice.setCustomerBirthday(null);

                order.setCustomerID(null);
                order.setCustomerName(null);
                order.setCustomerTel(null);
                order.setMemberCardNo(null);
                order.setMemberShipCode(null);
                order.setMemberShipID(0L);
                order.setMemberLevelName(null);

                lnRecentInvoice.setVisibility(View.GONE);

                // With no customer, the payment is reset and the promotions cleared before the
                // recent invoice list is cleared.
                resetPaymentAndRefresh(true);
                clearPromotion(true);
                loadRecentInvoice(null);
            }

            // The promotion handler is rebuilt with the current customer, which may be null, so
            // the automatic promotions use the new customer data.
            promotionHandler = new ApplyPromotionBusiness(invoice, invoiceDetails2, customer, getContext(), promotions);
            autoApplyPromotion();

            // Changing the customer cancels any debt. The cash amount becomes the remaining amount
            // minus the debt, for example 500,000 − 200,000 = 300,000, before the box is
            // unchecked.
            if (cbCustomerDebt.isChecked()) {
                amount = invoice.getRemainAmount() - customerDebtAmount;
                tvMoneyCustomerTake.setText(formatAmount(amount));
                cbCustomerDebt.setChecked(false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
