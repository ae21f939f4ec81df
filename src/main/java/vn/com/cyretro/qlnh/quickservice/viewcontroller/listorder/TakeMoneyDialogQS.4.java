package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import Decoder.BASE64Encoder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.google.gson.Gson;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.CouponStatus;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.ESignResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class TakeMoneyDialogQS extends DialogFragment implements View.OnClickListener {

    private List<SAInvoicePayment> invoicePayments;
    private BankAccountAdapter bankAccountAdapter;
    private List<BankAccount> bankAccounts;
    private ImageView imageViewQr;
    private PrintInfo printInfo;
    SAInvoice invoice;
    private RecyclerView recyclerView;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private CheckBox cbKeyboardMode;
    private CheckBox cbCardPayment;
    private ProgressDialog progressDialog;
    private CurrencyConverterModel currencyConverter;
    @BindView(R.id.btnFinish)
    View btnFinish;
    private TextView textViewTotal;
    private TextView excessCashValueText;
    /**
     * Số tiền cần thanh toán
     */
    private double totalAmount;
     ESignResult eSignResult;
    private double amountReceived = 0d;
    /**
     * Tiền khách đưa.
     */
    private double amountGiven = 0d;

    /**
     * Recomputed from getPaymentsTotal. A negative value means money still owed, a positive value
     * means excess.
     */
    private double amountDebt = 0d;
    private double debitAmount = 0d;

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * The existing list instance is cleared and refilled when present, so the adapter's reference
     * to the same list stays current. An empty result or a database failure leaves the adapter
     * with an empty list rather than null.
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccountList = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccountList != null && bankAccountList.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }

                bankAccounts.addAll(bankAccountList);
            } else {
                bankAccounts = new ArrayList<>();
            }

            bankAccountAdapter.setBankAccounts(bankAccounts);
        } catch (Exception e) {
            CommonUtils.logException(e);
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }

    /**
     * Formats with grouping and at most getDecimalDigits() fraction digits. A null symbols
     * argument falls back to CommonUtils.decimalFormatSymbols.
     */
    private String formatAmount(double value, DecimalFormatSymbols decimalFormatSymbols) {
        if (decimalFormatSymbols == null) {
            decimalFormatSymbols = CommonUtils.decimalFormatSymbols;
        }

        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        decimalFormat.setMaximumFractionDigits(getDecimalDigits());
        decimalFormat.setGroupingUsed(true);
        return decimalFormat.format(value);
    }

    /**
     * Chức năng: in phiếu thanh toán bằng mã QR MoMo
     */
    private void insertPaymentRecord(SAInvoice invoice, Double amountMoMo, String URLQRMoMo) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.MOMO_QR_SCAN);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setAmountMoMo(amountMoMo);
            printInfoWrapper.setUrlQRMoMo(URLQRMoMo);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Tự động đóng dialog sau khi in xong.
            printInvoiceDialog.setAutoDismiss(true);

            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        // Both retry and skip only dismiss the retry dialog; neither one starts
                        // another print.
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                        retryPrintDialog.setMessage(getString(R.string.printer_lan_msg_print_fail));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Same flow as the MoMo QR print but sent as TECH_QR_SCAN. The amount and URL go through the
     * MoMo fields of the wrapper.
     */
    private void printTechQr(SAInvoice invoice, Double amountMoMo, String URLQRMoMo) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.TECH_QR_SCAN);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setAmountMoMo(amountMoMo);
            printInfoWrapper.setUrlQRMoMo(URLQRMoMo);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Tự động đóng dialog sau khi in xong.
            printInvoiceDialog.setAutoDismiss(true);

            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                        retryPrintDialog.setMessage(getString(R.string.printer_lan_msg_print_fail));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow, sent as VIETINBANK_QR_SCAN. The VietinBank amount and URL are carried in the
     * wrapper's MoMo fields.
     */
    private void printVietinBankQr(SAInvoice invoice, Double amountVietinBank, String URLQRVietinBank) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(printInfo);
            printInfoWrapper.setSendPrintType(SendType.VIETINBANK_QR_SCAN);
            printInfoWrapper.setPrintWaitingNote(PermissionManager.getInstance().isWaitingNoTsUsed() && CachedPreferences.getInstance().getBooleanOrFalse("SETTING_WAITING_PRINTER") && !CommonUtils.isNullOrBlank(invoice.getWaitingNumber()));
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setIsPrintDraft(false);
            printInfoWrapper.setInvoice(invoice);
            printInfoWrapper.setAmountMoMo(amountVietinBank);
            printInfoWrapper.setUrlQRMoMo(URLQRVietinBank);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            // Tự động đóng dialog sau khi in xong.
            printInvoiceDialog.setAutoDismiss(true);

            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceDialog.IDialogListener() {
                @Override
                public void onClose(PrintInvoiceDialog dialog) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onPrintError() {
                    try {
                        RetryPrintDialog retryPrintDialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                            @Override
                            public void onRetryPrint(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onSkip(RetryPrintDialog dialog) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });

                        retryPrintDialog.setMessage(getString(R.string.printer_lan_msg_print_fail));
                        retryPrintDialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm kiểm tra mã coupon
     *
     * @param saInvoiceCoupon SAInvoiceCoupon
     */
    private void checkCoupon(final SAInvoiceCoupon saInvoiceCoupon,
                             final ILockCouponListener listener) {

        CommonService.getInstance()
                .getCouponInfo(saInvoiceCoupon.getCouponCode(), invoice.getOrderID(),
                        false, new IRequestListener<CouponFiveFoodOutput>() {
                            @Override
                            public void onResponse(CouponFiveFoodOutput response) {
                                try {
                                    if (btnFinish != null) {
                                        btnFinish.setEnabled(true);
                                    }

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    // A null response, an unsuccessful response, or an unknown
                                    // status all show the same generic error.
                                    if (response != null) {
                                        if (response.isSuccess()) {
                                            CouponStatus couponStatus = CouponStatus.getCouponStatusByType(response.getData().getCouponStatus());
                                            if (couponStatus != null) {
                                                if (couponStatus == CouponStatus.ValidCouponCode) {
                                                    // Extends the coupon lock by getCouponCodeTimeout
                                                    // seconds, counted from the stored timeout time
                                                    // rather than from now. For example, a timeout of
                                                    // 10:00:00 plus 300 becomes 10:05:00. The stored
                                                    // time must be non-null, or the exception is only
                                                    // logged and the listener is not called.
                                                    Calendar calendar = Calendar.getInstance();
                                                    calendar.setTime(saInvoiceCoupon.getCouponCodeTimeoutDateTime());
                                                    calendar.add(Calendar.SECOND, response.getData().getCouponCodeTimeout());
                                                    saInvoiceCoupon.setCouponCodeTimeoutDateTime(calendar.getTime());

                                                    listener.onSAInvoiceCanSave();
                                                } else {
                                                    switch (couponStatus) {
                                                        case CouponCodeUsed:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_used_by_another_invoice)).show();
                                                            break;
                                                        case CouponCodeExpired:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_out_of_date)).show();
                                                            break;
                                                        case IsReceivedCouponCode:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_get)).show();
                                                            break;
                                                        case NotUseCouponCode:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_not_in_range_time)).show();
                                                            break;
                                                        case CouponIsLocked:
                                                            new MessageDialog2(getActivity(), getString(R.string.coupon_title_coupon_code_is_locked)).show();
                                                            break;
                                                        default:
                                                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                                            break;
                                                    }
                                                }
                                            } else {
                                                new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                            }
                                        } else {
                                            new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                        }
                                    } else {
                                        new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onError(RequestError exception, String originalResponse) {
                                try {
                                    if (btnFinish != null) {
                                        btnFinish.setEnabled(true);
                                    }

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_something_were_wrong)).show();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
    }

    /**
     * Mở hộp thoại in Voucher.
     *
     * @param invoice    Hóa đơn cần thanh toán bằng Voucher.
     * @param voucher    Thẻ voucher cần in.
     * @param onDoneCall Callback sau khi in xong hay skip hoặc lỗi.
     */
    final void printVoucherCard(SAInvoice invoice, VoucherCard voucher, final OnDoneListener onDoneCall) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucher);
            printInfoWrapper.setInvoice(invoice);
            PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
            printInvoiceDialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, onDoneCall, invoice, voucher));
            printInvoiceDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneCall != null) {
                onDoneCall.onDone();
            }
        }
    }

    /**
     * In Voucher của hóa đơn nếu được phép và thẻ voucher còn số dư,
     * bằng máy trạm hoặc bằng hộp thoại in.
     *
     * @param invoice    Hóa đơn cần thanh toán bằng Voucher.
     * @param onDoneCall Callback sau khi in xong hay skip hoặc lỗi.
     */
    private void payWithVoucher(SAInvoice invoice, OnDoneListener onDoneCall) {
        try {
            if (!PermissionManager.getInstance().isVoucherCardIssueAllowed()) {
                onDoneCall.onDone();
                return;
            }

            if (!CommonUtils.isPrinterSettingEnabled()) {
                onDoneCall.onDone();
                return;
            }

            VoucherCard voucher = NegativeInvoiceUtils.getVoucherCardFromPayments(invoicePayments);
            if (voucher == null || voucher.getRemainAmount() <= 0) {
                onDoneCall.onDone();
                return;
            }

            // Nếu máy chủ cho phép in từ máy trạm thì in bằng máy trạm.
            if (CommonUtils.isPrintInfoViaPc()) {
                // Phát lệnh in Voucher từ xa.
                payVoucherOnline(voucher, onDoneCall);
            } else {
                // Prints locally through the print dialog, for when printing through the PC is not
                // enabled.
                printVoucherCard(invoice, voucher, onDoneCall);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneCall != null) {
                onDoneCall.onDone();
            }
        }
    }

    /**
     * In Voucher từ máy trạm.
     *
     * @param onDoneCall Callback sau khi in xong hay skip hoặc lỗi.
     */
    final void payVoucherOnline(VoucherCard voucher, final OnDoneListener onDoneCall) {
        try {
            LoadingDialog loadingDialog = new LoadingDialog(getContext());
            loadingDialog.show();

            PrintResultListener printResultListener = new PrintResultListener(this, loadingDialog, onDoneCall, voucher);
            PrintDispatcher.printVoucherCard(true, voucher, printResultListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneCall != null) {
                onDoneCall.onDone();
            }
        }
    }

    /**
     * Thanh toán bằng MPOS.
     */
    private void payWithMpos() {
        try {
            double amountToPay;
            // In this branch the whole totalAmount must go through MPOS. Any voucher, debit, or
            // cash deposit already on the invoice blocks it with a message.
            if (PermissionManager.getInstance().isDisabled()) {
                if (hasVoucherPayment()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }

                if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }

                if (invoice.getDepositAmount() > 0 && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                }

                amountToPay = totalAmount;
            } else {
                // The sign convention matches refreshPaymentState: a negative amountDebt means
                // money is still owed. Only that shortfall is charged, e.g. -40000 charges 40000.
                // A zero or positive amountDebt charges the full totalAmount.
                if (amountDebt >= 0)
                    amountToPay = totalAmount;
                else amountToPay = Math.abs(amountDebt);
            }

            // This also catches return invoices, where totalAmount is negative, and the case where
            // nothing is owed.
            if (amountToPay <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }

            // The amount is cast to long, which drops any fraction. For example, 150000.75 is sent
            // as 150000.
            MposRequest mposRequest = new MposRequest();
            mposRequest.orderId = invoice.getRefNo();
            mposRequest.amount = (long) amountToPay;
            mposRequest.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            mposRequest.urlCallBack = getString(R.string.qs_uri_mpos_callback);

            Gson defaultGson = GsonHelper.getDefaultGson();
            String json = defaultGson.toJson(mposRequest);
            BASE64Encoder encoder = new BASE64Encoder();
            String output = "mpos-vn://" + encoder.encode(json.getBytes());

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(output));
            startActivity(i);
        } catch (ActivityNotFoundException ane) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm chuẩn lại số tiền theo định dạng người dùng.
     *
     * @param value : Số cần chuẩn lại.
     * @return : Chuỗi số sau khi chuẩn lại.
     */
    private String formatNumberInput(String value) {
        String formattedValue = "";
        try {
            // Bỏ qua bước kiểm tra nếu chuỗi num rỗng
            if (CommonUtils.isNullOrBlank(value)) {
                return "";
            }

            // Nếu số lượng số sau dấu phẩy > định dạng hiển thị.
            if (value.length() > (getDecimalDigits() + 1)
                    && value.contains(
                    String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                int indexDecimalSeparator =
                        value.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                // Cuts off extra decimals rather than rounding them. With 2 decimal digits and ','
                // as the decimal separator, "1.234,567" becomes "1.234,56".
                if (value.length() > (indexDecimalSeparator + getDecimalDigits() + 1)) {
                    // Giữ lại số số sau dấu phẩy theo định dạng hiển thị.
                    value =
                            value.substring(
                                    0,
                                    (value.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator())
                                            + getDecimalDigits()
                                            + 1));
                }
            }

            // Grouping separators are removed and the local decimal separator becomes '.', so
            // Double.parseDouble can read it. For example, "1.234,56" becomes "1234.56" and is
            // then reformatted with grouping.
            String newNum =
                    value
                            .replace(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "")
                            .replace(
                                    String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");

            formattedValue = formatAmount(Double.parseDouble(newNum), CommonUtils.decimalFormatSymbols);
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "CalculatorActivity reFormatValue");
        }

        return formattedValue;
    }

    /**
     * Chức năng: lấy chuỗi số tiền đã format
     */
    private String getAmountText() {
        String amountText;

        // Lấy chuỗi số tiền đã format
        if (currencyConverter != null && !currencyConverter.getCurrencyID().equals(CommonUtils.dbOptionValues.getMainCurrency())) {
            amountText = CommonUtils.formatMoney(PreciseNumber.divide2(amountDebt, currencyConverter.getExchangeRate()).getValue())
                    + " " + currencyConverter.getCurrencyID();
        } else {
            amountText = CommonUtils.formatAmountFixed(amountDebt);
        }

        return amountText;
    }

    /**
     * Tải lại tình trạng thanh toán.
     */
    private void refreshPaymentState() {
        try {
            // Bỏ chọn các ô chọn thanh toán.
            cbCardPayment.setChecked(false);
            cbKeyboardMode.setChecked(false);

            amountDebt = getPaymentsTotal();

            // Tiền nhận.
            amountReceived = 0d;

            // Tiền đưa.
            amountGiven = 0d;

            // Hiển thị thanh toán bằng ghi nợ khi còn thiếu tiền hoặc đã có ghi nợ.
            if (amountDebt >= 0 && debitAmount <= 0) {
                setDebitPaymentVisible(false);
            } else {
                setDebitPaymentVisible(true);
            }

            // Without a cash payment, a negative totalAmount means the customer is returning
            // goods. In that case only keyboard entry is offered.
            if (!paymentsDetailAdapter.hasCashPayment()) {
                //  Khách trả lại hàng.
                if (totalAmount < 0) {
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(true);
                } else if (amountDebt < 0) {
                    setCardPaymentVisible(true);
                    setKeyboardModeVisible(false);
                } else {
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(false);
                }
            } else {
                // With cash present, card payment is offered only to cover a shortfall. Keyboard
                // mode is offered only when there is excess.
                if (amountDebt < 0) { // Còn nợ tiền
                    setCardPaymentVisible(true);
                    setKeyboardModeVisible(false);
                } else if (amountDebt > 0) {
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(true);
                } else {
                    // Đã nhập vừa đủ
                    setCardPaymentVisible(false);
                    setKeyboardModeVisible(false);
                }
            }

            // Hiển thị số tiền còn thiếu.
            refreshPaymentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
