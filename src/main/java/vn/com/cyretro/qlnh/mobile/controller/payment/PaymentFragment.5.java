package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PlatformType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.object.AddPointData;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.EBookingDeliveryStatus;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.GetDeliveryFrom5FoodResult;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.SAInvoiceSimple;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.BookingDeliveryStatusParam;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.UsePointView;

/**
 * Payment screen for an order. It shows the bank account and customer debt panels, adds membership
 * points and prints the bill and waiting note once payment is done.
 */
public class PaymentFragment extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    private final PermissionManager permissionManager;
    private ProgressDialog progressDialog;
    private List<Card> cards;
    Card selectedCard;
    PaymentStep paymentMode;
    private ConcurrencyDialog concurrencyDialog;
    private String orderId;
    Order order;
    SAInvoiceCoupon invoiceCoupon;
    String bankAccountId;
    private BankAccountAdapter bankAccountAdapter;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails2;
    private BankBeneficialAccount bankAccount;
    View contentView = null;
    LinearLayout contentLayout = null;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;
    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;

    @BindView(R.id.vUsePoint)
    @Nullable
    UsePointView vUsePoint;

    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;
    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.layoutSelectBankAccount)
    LinearLayout layoutSelectBankAccount;
    @BindView(R.id.ivDropdownBank)
    ImageView ivDropdownBank;
    private ProgressDialog progressDialog2;

    private boolean isBankAccountDisabled = false;
    private PrintInfo printInfo = null;

    private boolean alwaysShowDebitCheckbox;
    private double customerDebtAmount;
    @BindView(R.id.cbCustomerDebt)
    CheckBox cbCustomerDebt;
    @BindView(R.id.lnCustomerDebt)
    LinearLayout lnCustomerDebt;
    @BindView(R.id.tvCustomerDebt)
    TextView tvCustomerDebt;

    /**
     * Reads the cached "always show debit checkbox" flag. The debt row is shown with the current
     * debt amount only when that flag is set. Failures are logged, not thrown.
     */
    private void initCustomerDebtCheckBox() {
        try {
            alwaysShowDebitCheckbox = CachedPreferences.getInstance().getBoolean("CACHE_ALWAYS_SHOW_DEBIT_CHECKBOX", false);
            if (alwaysShowDebitCheckbox) {
                lnCustomerDebt.setVisibility(View.VISIBLE);
                tvCustomerDebt.setText(formatAmount(customerDebtAmount));
            } else {
                lnCustomerDebt.setVisibility(View.GONE);
            }
            // The toggle listener is attached even when the row is hidden, so a checked state set
            // from code still reaches onCustomerDebtToggled.
            cbCustomerDebt.setOnCheckedChangeListener((buttonView, isChecked) -> onCustomerDebtToggled(buttonView, isChecked));
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "PaymentFragment initCheckBoxCustomerDebt");
        }
    }

    public interface IPaymentWithMembershipListener {
        void onContinuePayment();
    }

    /**
     * Asks the server to add membership points before payment goes on. The listener is called on
     * every path except one: a member is selected but there is no network. In that case only a
     * message is shown and payment stops until the user retries or removes point use.
     */
    private void addMembershipPoint(IPaymentWithMembershipListener listener) {
        try {
            if (vUsePoint != null) {
                Customer customer = vUsePoint.getCustomer();
                if (customer != null && customer.getMemberShipID() != null && customer.getMemberShipID() != 0) {
                    boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(getContext());
                    if (isNetworkAvailable) {
                        Long memberShipID = customer.getMemberShipID();
                        // Sends the total, the total without VAT (TotalAmount minus VATAmount,
                        // e.g. 110 - 10 = 100) and the unpaid amount.
                        CommonService.getInstance().addPointWhenPayment(memberShipID, invoice.getTotalAmount(), (invoice.getTotalAmount() - invoice.getVATAmount()), getUnpaidAmount(), new IRequestListener<MISAServiceOutput>() {

                            @Override
                            public void onResponse(MISAServiceOutput response) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The invoice points are updated only on a successful
                                    // response. A failed response still lets payment continue,
                                    // with the points left as they were.
                                    if (response != null && response.isSuccess()) {
                                        AddPointData result = GsonHelper.getDefaultGson().fromJson(response.getData(), AddPointData.class);
                                        invoice.setAddPoint(result.getAddPoint());
                                        invoice.setAvailablePoint(result.getAvailablePoint());
                                    }
                                    if (listener != null) {
                                        listener.onContinuePayment();
                                    }
                                } catch (Exception e) {
                                    // Payment goes on even if parsing the response fails.
                                    if (listener != null) {
                                        listener.onContinuePayment();
                                    }
                                    CommonUtils.logException(e);
                                }

                            }

                            @Override
                            public void onError(RequestError error, String userMessage) {
                                // A request error also lets payment go on, without point data.
                                if (listener != null) {
                                    listener.onContinuePayment();
                                }
                            }
                        });
                    } else {
                        dismissProgressDialog();
                        MessageDialog dialog = MessageDialog.newInstanceWithButton(getResources().getString(R.string.common_btn_yes), getString(R.string.use_point_msg_disconnect_internet_can_not_use_point_and_add_point_pls_try_again_or_remove_use_point_to_continues_payment), false);
                        dialog.setListener(new MessageDialog.IOKListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onOK() {

                            }
                        });
                        dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
                    }
                    // Returning here skips the final listener call, so the offline branch never
                    // continues payment by itself.
                    return;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Reached when there is no point view, no customer, a null or zero membership ID, or an
        // exception.
        if (listener != null) {
            listener.onContinuePayment();
        }
    }

    /**
     * Lấy các khoản thanh toán thường (không phải voucher, thành viên hay thanh toán online)
     */
    private List<SAInvoicePayment> getNonVoucherPayments(String invoiceID) {
        try {
            // Returns null when the invoice has no payments or the lookup fails. Returns an empty
            // list when every payment is a voucher, membership or online order payment, so callers
            // must handle both cases.
            List<SAInvoicePayment> payments = SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(invoiceID);
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> paymentList = new ArrayList<>();
                for (SAInvoicePayment payment :
                        payments) {
                    if (payment.getEPaymentType() != PaymentType.VOUCHER
                            && payment.getEPaymentType() != PaymentType.MEMBERSHIP
                            && !payment.isPaymentOrderOnline()) {
                        paymentList.add(payment);
                    }
                }
                return paymentList;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }


    /**
     * In hóa đơn
     */
    private void printInvoiceBill(SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> listPayment,
                                  boolean isEditInvoiceCancelled, boolean isPayment, boolean isPrintWhenDelivery) {
        try {
            PrintInfoWrapper printInfoWapper = new PrintInfoWrapper();
            printInfoWapper.setPrintInfo(getSelectedPrintInfo());
            printInfoWapper.setSendPrintType(SendType.SEND_BILL);
            printInfoWapper.setInvoice(saInvoice);
            printInfoWapper.setIsEditInvoiceCancelled(isEditInvoiceCancelled);
            // The payment and check-bill flags, and the draft flag taken from the pay footer, are
            // set only when a print config is loaded. Otherwise the bill prints with default
            // flags.
            if (isPayment && printInfo != null) {
                printInfoWapper.setIsPayment(true);
                printInfoWapper.setIsCheckBill(true);
                printInfoWapper.setIsPrintDraft(printInfo.hasPayFooter());
            }
            printInfoWapper.setPrintWhenDelivery(isPrintWhenDelivery);
            printInfoWapper.setOrder(order);
            printInfoWapper.setListDetail(details);
            printInfoWapper.setListPayment(listPayment);
            printInfoWapper.setInvoiceCoupon(invoiceCoupon);
            // The waiting note is attached only when waiting numbers are in use, the waiting
            // printer setting is on and the invoice has a non-blank waiting number.
            printInfoWapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(saInvoice.getWaitingNumber()));
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWapper, new InvoicePrintDialogListener(this, isPayment, saInvoice, details, listPayment, isPrintWhenDelivery, isEditInvoiceCancelled));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đặt default modified_date, created_date
     */
    private void fillDetailDates() {
        try {
            // Having no detail list is a no-op. Only null dates are filled, so existing dates are
            // kept.
            if (invoiceDetails2 == null) return;
            for (SAInvoiceDetail detail : invoiceDetails2) {
                if (detail.getModifiedDate() == null) {
                    detail.setModifiedDate(CommonUtils.getCurrentGmtDate());
                }
                if (detail.getCreatedDate() == null) {
                    detail.setCreatedDate(CommonUtils.getCurrentGmtDate());
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In hóa đơn có progress khi đang in.
     */
    final void printInvoiceWithProgress(SAInvoice saInvoice, List<SAInvoiceDetail> details, List<SAInvoicePayment> listPayment,
                                        boolean isEditInvoiceCancelled, boolean isPayment) {
        try {
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            SAInvoiceSimple saInvoiceSimple = PrintDispatcher.toSimpleInvoice(saInvoice);
            // The bill is marked as a draft only when a cancelled invoice is being edited without
            // paying.
            if (isEditInvoiceCancelled && !isPayment) {
                saInvoiceSimple.setBillDraft(true);
            }
            objectPrintSAInvoice.setSaInvoiceSimple(saInvoiceSimple);
            objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(details));
            objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listPayment));

            LoadingDialog dialog = new LoadingDialog(getContext());
            dialog.show();
            // The loading dialog is passed to the completion listener, which owns closing it.
            PrintDispatcher.printSAInvoice(false, objectPrintSAInvoice, new PrintCompleteListener(this, dialog, saInvoice, isEditInvoiceCancelled, details, listPayment, isPayment));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * cap nhat trang thai don hang
     */
    private void updateDeliveryStatusDone(SAInvoiceData saInvoice) {
        // This local shadows the invoice field. The ref ID, number and date sent come from the
        // given invoice data.
        SAInvoice invoice = saInvoice.getSaInvoice();
        BookingDeliveryStatusParam deliveryStatusParam = new BookingDeliveryStatusParam();
        deliveryStatusParam.setBookingStatus(EBookingDeliveryStatus.DONE.getType());
        deliveryStatusParam.setOrderID(orderId);
        deliveryStatusParam.setBookingDeliveryID(order.getBookingDeliveryID());
        deliveryStatusParam.setDeviceType(PlatformType.IOS.getValue());
        deliveryStatusParam.setRefID(invoice.getRefID());
        deliveryStatusParam.setRefNo(invoice.getRefNo());
        String invoiceDate = CommonUtils.formatIso8601WithZone(invoice.getRefDate());
        deliveryStatusParam.setRefDate(invoiceDate);
        CommonService.getInstance().updateDeliveryStatus(deliveryStatusParam, new IRequestListener<GetDeliveryFrom5FoodResult>() {
            @Override
            public void onResponse(GetDeliveryFrom5FoodResult response) {
                // On a failed result or a request error, the status update is sent again through
                // updateDeliveryStatus using the order's booking delivery ID.
                if (!response.isSuccess()) {
                    updateDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
                }
            }

            @Override
            public void onError(RequestError error, String userMessage) {
                updateDeliveryStatus(order.getBookingDeliveryID(), order.getOrderID());
            }
        });
    }

    /**
     * True when any time-based item now has a quantity greater than its original time-based
     * quantity.
     */
    private boolean hasDecreasedQuantity(List<SAInvoiceDetail> detailList) {
        for (SAInvoiceDetail detailNew : detailList) {
            if (detailNew.isItemByTime() && detailNew.getOriginQuantityItemByTime() < detailNew.getQuantity()) {
                return true;
            }
        }
        return false;
    }

    private void showWaitingDialog() {
        // The dialog is built once and reused. It cannot be cancelled, so it must be dismissed
        // from code.
        if (progressDialog2 == null) {
            progressDialog2 = new ProgressDialog(getActivity());
            progressDialog2.setMessage(getString(R.string.coupon_msg_please_wait));
            progressDialog2.setIndeterminate(true);
            progressDialog2.setCanceledOnTouchOutside(false);
            progressDialog2.setCancelable(false);
        }
        progressDialog2.show();
    }


    /**
     * In phiếu báo chờ
     */
    private void printWaitingNote(SAInvoice invoice, OnDoneListener listener) {
        try {
            // When any waiting-note condition fails, the listener is still called, so the payment
            // flow after printing goes on.
            if (!PermissionManager.getInstance().isWaitingNoTsUsed() || !CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") || CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                if (listener != null) listener.onDone();
                return;
            }
            PrintInfoWrapper printInfoWapper = new PrintInfoWrapper();
            printInfoWapper.setPrintInfo(getSelectedPrintInfo());
            printInfoWapper.setSendPrintType(SendType.NONE);
            printInfoWapper.setInvoice(invoice);
            printInfoWapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed()
                    && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER")
                    && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWapper, new InvoiceCloseListener(this, listener, invoice));
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) listener.onDone();
        }
    }

    /**
     * Hiển thị panel chọn tài khoản ngân hàng theo bước thanh toán
     */
    final void showPaymentPanel() {
        try {
            // These two steps hide the bank panel. The selected account is cleared only when the
            // account is not locked, so a locked account survives the step change.
            if (paymentMode == PaymentStep.START_PAYMENT || paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                llBankAccount.setVisibility(View.GONE);
                if (!isBankAccountDisabled){
                    bankAccountId = "";
                }
                return;
            }
            llBankAccount.setVisibility(View.VISIBLE);
            selectBankAccount();

            // When locked, the spinner is disabled and the dropdown icon loses its click handler,
            // so the account cannot be changed.
            if (isBankAccountDisabled){
                spnBankAccount.setEnabled(false);
                layoutSelectBankAccount.setBackgroundResource(R.drawable.shape_border_background_disable);
                ivDropdownBank.setOnClickListener(null);
            }else{
                spnBankAccount.setEnabled(true);
                layoutSelectBankAccount.setBackgroundResource(R.drawable.selector_bg_edittext);
                ivDropdownBank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            spnBankAccount.performClick();
                        }catch (Exception e){
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * True when any time-based item now has a quantity below its original time-based quantity.
     */
    private boolean hasQuantityBelowOrigin(List<SAInvoiceDetail> detailList) {
        for (SAInvoiceDetail detailNew : detailList) {
            if (detailNew.isItemByTime() && detailNew.getOriginQuantityItemByTime() > detailNew.getQuantity()) {
                return true;
            }
        }
        return false;
    }

    private void loadBeneficialBankAccount() {
        // An empty cache string makes Gson return null, so bankAccount can be null after this
        // call.
        String strBankAccount = CachedPreferences.getInstance().getString("MOBILE_CACHED_PAYMENT_QR_TRANSFER", "");
        bankAccount = GsonHelper.getDefaultGson().fromJson(strBankAccount, BankBeneficialAccount.class);
    }

    final void printAfterPayment(SAInvoice saInvoice, OnDoneListener doneListener) {
        try {
            // When both invoice printing and the printer setting are off, the listener is called
            // right away and nothing prints.
            if (!CommonUtils.isPrintInvoiceEnabled() && !CommonUtils.isPrinterSettingEnabled()) {
                doneListener.onDone();
                return;
            }
            // Printing through a PC uses the dispatcher. Otherwise the print dialog is used.
            if (CommonUtils.isPrintInforViaPc() || CommonUtils.isPrintInfoViaPc()) {
                printWaitingNoteWithPrinter(saInvoice, doneListener);
            } else {
                printWaitingNote(saInvoice, doneListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On an exception the flow still finishes through the listener.
            if (doneListener != null) doneListener.onDone();
        }
    }

    private void showPrintChoice(boolean isShow) {
        if (isShow) {
            imgChoosePrint.setVisibility(View.VISIBLE);
            // The connection state text is shown only for direct printing, not for printing
            // through a PC.
            if (!CommonUtils.isPrintInforViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
        } else {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
        }
    }

    private boolean isDeliveryPaymentAllowed() {
        // Neither service-fee mode is on, so payment is not allowed.
        if (!permissionManager.isCalcServiceEnabled() && !permissionManager.isCalcServiceWhenRequired()) {
            return false;
        }

        boolean isAllowed = false;
        switch (order.getEOrderType()) {
            case BRING_HOME:
                isAllowed = permissionManager.isServiceFeeBringHome();
                break;
            case DELIVERY:
                isAllowed = permissionManager.isServiceFeeDelivery();
                break;
            default:
                // Order types other than bring-home and delivery are always allowed.
                isAllowed = true;
                break;
        }

        // The "when required" mode allows payment whatever the order type.
        return permissionManager.isCalcServiceWhenRequired() || isAllowed;
    }

    /**
     * tải danh sách thẻ
     */
    private void loadCards() {
        try {
            // The list is rebuilt on every load. When card payment is off it stays empty and the
            // bank panel is not refreshed.
            cards = new ArrayList<>();
            boolean isUsedPayTypeIsCard = CommonUtils.dbOptionValues.isUsedPaymentTypeByCard();
            if (isUsedPayTypeIsCard) {
                // In Vietnam a "TRANSFER" pseudo card is put first, before the stored cards.
                if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                    Card cardTranfer = new Card();
                    cardTranfer.setCardID("TRANSFER");
                    cardTranfer.setCardName(getString(R.string.take_money_item_title_tranfer));
                    cards.add(cardTranfer);
                }
                cards.addAll(SQLiteSAInvoiceBL.getInstance().getAllCard());
                loadBankAccounts();
                showPaymentPanel();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In phiếu báo chờ
     */
    final void printWaitingNoteWithPrinter(SAInvoice invoice, OnDoneListener listener) {
        try {
            if (!PermissionManager.getInstance().isWaitingNoTsUsed() || !CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") || CommonUtils.isNullOrBlank(invoice.getWaitingNumber())) {
                if (listener != null) listener.onDone();
                return;
            }

            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();
            PrintDispatcher.printWaitingNote(MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab), invoice, new PrintThenDoneListener(this, loadingDialog, listener, invoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (listener != null) listener.onDone();
        }
    }


    /**
     * Cập nhật trạng thái đơn hàng và coupon sau khi gửi hóa đơn
     */
    final void finishDeliveryPayment(SAInvoiceData saInvoiceData) {
        // Nothing is sent for null data.
        if (saInvoiceData == null) return;
        try {
            // The delivery status and coupon are updated whether sending the invoice succeeds or
            // fails.
            sendFoodInvoice(saInvoiceData, new IRequestListener<FiveFoodServiceOutput>() {
                @Override
                public void onResponse(FiveFoodServiceOutput response) {
                    updateDeliveryStatusDone(saInvoiceData);
                    updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                }

                @Override
                public void onError(RequestError error, String userMessage) {
                    updateDeliveryStatusDone(saInvoiceData);
                    updateCouponOnServer(saInvoiceData.getSaInvoice(), invoiceCoupon);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private boolean isDeliveryOrder() {
        // True when the order type qualifies under either VAT rule.
        return PaymentBusiness.isVatApplicable(order.getOrderType()) || PaymentBusiness.isVatApplicableWhenRequired(order.getOrderType());
    }

}
