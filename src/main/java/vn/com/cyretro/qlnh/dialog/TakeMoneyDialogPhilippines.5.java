package vn.com.cyretro.qlnh.dialog;

import Decoder.BASE64Encoder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewPaymentsDetailAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.fragment.PaymentFragmentPhilippines;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.object.mpos.MposRequest;
import vn.com.cyretro.qlnh.object.service.EntertainmentNote;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAEditTextCalculator;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import printdialog.PrintOrderDialog;

/**
 * Dialog nhập số tiền khách trả và button thanh toán của màn Pay for orders PhilipinesTax
 */
public class TakeMoneyDialogPhilippines extends DialogFragment implements View.OnClickListener {

    TextView currencyLabel;
    /** Biên nhận */
    private SAInvoice invoice;
    private double amount = 0, changeAmount = 0, debitAmount = 0;
    private double totalAmount;
    private TextView confirmButton;
    private PrintInvoiceDialog printInvoiceDialog;
    private Context context;
    ITakeMoneyDataProvider dataProvider;
    private RecycleViewPaymentsDetailAdapter paymentsDetailAdapter;
    private MISAEditTextCalculator amountCalculator;

    private LinearLayout debtLayout;

    private List<Card> cards;

    /** Đối tượng fragment thanh toán của màn pay for orders */
    PaymentFragmentPhilippines paymentFragment;
    boolean isFinishing;

    private void startMposPayment() {
        try {
            // This local shadows the amount field, so the field keeps the entered value while this
            // holds the amount to charge.
            double amount = 0;
            // When delivery confirmation is required, the card must pay the whole total, so any
            // voucher, debit or cash deposit part blocks the request instead of being subtracted.
            if (requiresDeliveryConfirm()) {
                if (hasVoucherPayments()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_voucher_payment_required)).show();
                    return;
                }
                if (debitAmount > 0) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_debit_payment_required)).show();
                    return;
                }
                if (invoice.getDepositAmount() > 0
                        && invoice.getDepositRefType() == PaymentType2.DEPOSIT_BY_CASH.getValue()) {
                    new MessageDialog2(getActivity(), getString(R.string.take_money_msg_warn_cash_payment_required)).show();
                    return;
                }
                amount = totalAmount;
            } else {
                // A non-negative change means the entered amount already covers the bill, so the
                // full total is charged; a negative change is the part still owed, e.g. total 500
                // with 320 entered gives change -180 and 180 is charged.
                if (changeAmount >= 0) {
                    amount = totalAmount;
                } else {
                    amount = Math.abs(changeAmount);
                }
            }

            // Guards against zero or negative totals, such as a bill fully covered by a deposit,
            // before any request is built.
            if (amount <= 0) {
                new MessageDialog2(getActivity(), getString(R.string.take_money_msg_mpos_money_too_low)).show();
                return;
            }

            MposRequest request = new MposRequest();
            request.orderId = invoice.getRefNo();
            // Casting truncates any fractional part, so 150.75 is sent as 150; an amount between 0
            // and 1 passes the check above but is sent as 0.
            request.amount = (long) amount;
            request.description = getString(R.string.take_money_mpos_payment_description, invoice.getRefNo());
            request.urlCallBack = getString(R.string.uri_mpos_callback);
            String jsonRequest = GsonHelper.getDefaultGson().toJson(request);

            BASE64Encoder encoder = new BASE64Encoder();
            String encodedRequest = encoder.encode(jsonRequest.getBytes());
            // The base64 of the JSON request is the whole payload of the custom scheme URI; if no
            // installed app handles the scheme, startActivity throws ActivityNotFoundException,
            // which shows a toast instead of being logged.
            String uri = "mpos-vn://" + encodedRequest;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.take_money_msg_mpos_app_not_found, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị dialog Print invoice
     */
    final void showPrintInvoiceDialog(SAInvoice sAInvoiceRet, VoucherCard voucherCard, OnDoneListener onDoneListener) {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            printInfoWrapper.setSendPrintType(SendType.NONE);
            printInfoWrapper.setVoucherCard(voucherCard);
            printInfoWrapper.setInvoice(sAInvoiceRet);
            PrintInvoiceDialog dialog = PrintInvoiceDialog.newInstance();
            dialog.setupPrint(printInfoWrapper, new PrintInvoiceListener(this, onDoneListener, sAInvoiceRet, voucherCard));
            dialog.show(this.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * In voucher qua máy tính thu ngân
     */
    final void payByVoucher(VoucherCard card, OnDoneListener onDoneListener) {
        try {
            PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            PrintDispatcher.printVoucherCard(true, card, new PrintOrderDoneListener(this, progressDialog, onDoneListener, card));
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * Xóa 1 kí tự trước con trỏ
     */
    private void deleteLastDigit() {
        try {
            //Lấy giá trị text hiện tai
            String cur = amountCalculator.getText().toString();
            //Nếu = 0 thì giá vẫn sẽ là 0
            if (cur.equals("0"))
                return;
            //Nếu con trỏ không nằm ở đầu ô nhập
            if ((amountCalculator.getSelectionStart() > 0) | (amountCalculator.getSelectionEnd() > 0)) {
                //Kiểm tra con trỏ nếu đang trở vào một vùng chữ được bôi đen
                if (amountCalculator.getSelectionStart() != amountCalculator.getSelectionEnd()) {
                    int selStart = amountCalculator.getSelectionStart();
                    int selEnd = amountCalculator.getSelectionEnd();
                    // Deleting a highlighted range removes exactly that range; an empty result
                    // becomes "0" so the field is never blank.
                    String help = cur.substring(0, selStart) + cur.substring(selEnd);
                    if (help.isEmpty())
                        help = "0";

                    String newValue = formatAmountInput(help);
                    // Reformatting can add or remove grouping separators, so the cursor is shifted
                    // by the change in length to stay after the same digit, e.g. "1,2345" (6
                    // chars) reformats to "12,345", which has the same length, so diff is 0.
                    int diff = newValue.length() - help.length();
                    amountCalculator.setText(newValue);
                    // When the result is "0" the cursor goes to the end of the text instead,
                    // replacing the position set here.
                    amountCalculator.setSelection(selStart + diff);
                    if (help.equals("0"))
                        amountCalculator.setSelection(help.length());
                    else
                        amountCalculator.setSelection(selStart + diff);
                    return;
                }

                int cursorCur = amountCalculator.getSelectionStart();
                if (cur.length() == 0) {
                    amountCalculator.setText(cur);
                    return;
                }

                //TH chuỗi chỉ có một kí tự =>chuyển về 0
                if (cur.length() == 1) {
                    amountCalculator.setText("0");
                    amountCalculator.setSelection(amountCalculator.length());
                    return;
                }

                //Nếu tại vị trí con trỏ lùi lại một kí tự trong chuỗi mới là dấu phẩy thì lùi tiếp 1 kí tự nữa
                String trailler = cur.substring(cursorCur - 1, cursorCur);
                // Backspacing onto a grouping separator would only remove the separator, which
                // reformatting puts back, so the digit before it is removed too, e.g. "1,234" with
                // the cursor after the comma becomes "234".
                if (cursorCur > 1 && trailler
                        .equals(String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()))) {
                    String help = cur.substring(0, cursorCur - 2) + cur.substring(cursorCur);
                    String newValue = formatAmountInput(help);
                    int diff = newValue.length() - help.length();
                    amountCalculator.setText(newValue);
                    if (newValue.equals("0"))
                        amountCalculator.setSelection(newValue.length());
                    else
                        amountCalculator.setSelection(cursorCur - 2 + diff);
                    return;
                }

                //Xóa kí tự ngay trước con trỏ
                String help = cur.substring(0, cursorCur - 1) + cur.substring(cursorCur);
                String newValue = formatAmountInput(help);
                int diff = newValue.length() - help.length();
                amountCalculator.setText(newValue);
                if (newValue.equals("0"))
                    amountCalculator.setSelection(newValue.length());
                else
                    amountCalculator.setSelection(cursorCur - 1 + diff);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the amount re-rendered with grouping separators; returns an empty string for null or
     * blank input or when parsing fails, since the exception is logged and result stays empty.
     */
    private String formatAmountInput(String input) {
        String result = "";
        try {
            if (CommonUtils.isNullOrBlank(input))
                return result;
            // Digits after the decimal separator beyond getDecimalDigits() are cut off, e.g. with
            // 2 digits "12.3456" becomes "12.34"; short inputs skip this check.
            if (input.length() > getDecimalDigits() + 1) {
                if (input.contains(String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()))) {
                    int index = input
                            .indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator());
                    if (input.length() > index + getDecimalDigits() + 1) {
                        input = input.substring(0,
                                input.indexOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()) + getDecimalDigits() + 1);
                    }
                }

            }
            // Grouping separators are removed and the locale decimal separator becomes "." so that
            // Double.parseDouble accepts the text regardless of locale symbols.
            input = input.replace(
                    String.valueOf(CommonUtils.decimalFormatSymbols.getGroupingSeparator()), "");
            input = input.replace(
                    String.valueOf(CommonUtils.decimalFormatSymbols.getDecimalSeparator()), ".");
            double amountdouble = Double.parseDouble(input);
            String amountString = formatAmount(amountdouble, CommonUtils.decimalFormatSymbols);
            result = amountString;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return result;
    }

    // Kiểu giá trị nhập vào
    private void updateAmountText(ValueType valueType) {

        switch (valueType) {
            case UNIT_PRICE:
            case MONEY:// nhâp tiền
                String currencyLabelStr = CommonUtils.getMainCurrencyLabel();
                currencyLabel.setText(currencyLabelStr);

                break;
            default:
                break;
        }
    }

    /**
     * Kiểm tra và xử lý hiển thị popup print in voucher
     */
    private void processVoucherCard(
            SAInvoiceData saInvoiceData, OnDoneListener onDoneListener) {
        try {
            boolean checkAllow = PermissionManager.getInstance().isVoucherCardIssueAllowed();
            // Without permission to issue voucher cards, voucher printing is skipped entirely.
            if (!checkAllow) {
                onDoneListener.onDone();
                return;
            }

            VoucherCard voucherCard = NegativeInvoiceUtils
                    .getVoucherCardFromPayments(saInvoiceData.getSaInvoicePayments());
            if (voucherCard == null) {
                onDoneListener.onDone();
                return;
            }
            if (!CommonUtils.isPrinterSettingEnabled()) {
                onDoneListener.onDone();
                return;
            }
            processVoucherPayment(
                    saInvoiceData.getSaInvoice(),
                    voucherCard, true, onDoneListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null)
                onDoneListener.onDone();
        }
    }

    /**
     * Kiểm tra và xử lý hiển thị popup print in voucher
     */
    private void processVoucherPayment(
            SAInvoice saInvoice, VoucherCard voucherCard,
            boolean isUsePrinterSetting,
            OnDoneListener onDoneListener) {
        try {
            // Không sử dụng cài đặt in
            // hoặc có sử dụng cài đặt in nhưng không phải là in túi voucher
            if (!CommonUtils.isPrinterSettingEnabled() || !isUsePrinterSetting) {
                onDoneListener.onDone();
                return;
            }
            // Không bán voucher
            if (voucherCard == null || voucherCard.getRemainAmount() <= 0) {
                onDoneListener.onDone();
                return;
            }
            // Không có máy in, in qua cashier pc
            if (CommonUtils.isPrintInfoViaPc()) {
                payByVoucher(voucherCard, onDoneListener);
            } else {
                // in qua máy in của app
                showPrintInvoiceDialog(saInvoice, voucherCard, onDoneListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (onDoneListener != null) {
                onDoneListener.onDone();
            }
        }
    }

    /**
     * In phiếu tiếp khách qua cashier pc
     */
    final void printEntertainmentNote(EntertainmentNote entertainmentNote, SAInvoice sAInvoice) {
        try {
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(context);
            printProgressDialog.show();
            // Both outcomes save the coupon and refresh the order, so a failed note print never
            // loses the coupon; only success goes on to kitchen printing, while an error finishes
            // the screen directly.
            IPrintOrderViaCashierPCListener printEntertainmentListener = new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        printProgressDialog.dismiss();
                        handleCoupon(sAInvoice);
                        refreshOrder();
                        printAfterPayment(sAInvoice);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int r) {
                    try {
                        printProgressDialog.dismiss();
                        handleCoupon(sAInvoice);
                        refreshOrder();
                        finishPayment();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            PrintDispatcher.printEntertainmentNote(true, entertainmentNote, printEntertainmentListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In biên nhận qua máy in
     */
    private void printSAInvoice(SAInvoice sAInvoice) {
        try {
            SQLiteSAInvoiceBL sQLSAInvoiceBL = SQLiteSAInvoiceBL.getInstance();
            List<SAInvoiceDetail> listSAInvoiceDetail = sQLSAInvoiceBL.getSAInvoiceDetailBySAInvoice(sAInvoice.getRefID());
            List<SAInvoicePayment> listSAInvoicePaymentByRefID = sQLSAInvoiceBL.getSAInvoicePaymentByRefID(sAInvoice.getRefID());
            ObjectPrintSAInvoice objectPrintSAInvoice = new ObjectPrintSAInvoice();
            objectPrintSAInvoice.setSaInvoiceSimple(PrintDispatcher.toSimpleInvoice(sAInvoice));

            //Detail
            if (listSAInvoiceDetail != null && listSAInvoiceDetail.size() > 0) {
                objectPrintSAInvoice.setSaInvoiceDetailSimples(PrintDispatcher.toSimpleDetails(listSAInvoiceDetail));
            }
            //Payment
            if (listSAInvoicePaymentByRefID != null && listSAInvoicePaymentByRefID.size() > 0) {
                objectPrintSAInvoice.setSaInvoicePaymentSimples(PrintDispatcher.toSimplePayments(listSAInvoicePaymentByRefID));
            }
            //Coupon
            if (dataProvider.getSAInvoiceCoupon() != null) {
                objectPrintSAInvoice.setSaInvoiceCouponSimple(PrintDispatcher.toSimpleCoupon(dataProvider.getSAInvoiceCoupon()));
            }
            //Entertainment note
            EntertainmentNote entertainmentNote = null;
            if (isPrintEntertainChecked()) {
                entertainmentNote = PrintDispatcher.createEntertainmentNote(sAInvoice);
            }
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(context);
            printProgressDialog.show();
            // The progress dialog is handed to the listener, which is responsible for dismissing
            // it when the print finishes.
            PrintDispatcher.printSAInvoice(true, objectPrintSAInvoice,
                    new PrintOrderPaymentListener(this, printProgressDialog, entertainmentNote, sAInvoice));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Disable action button
     */
    private void disableConfirmButton() {
        confirmButton.setEnabled(false);
        // A zero color is fully transparent, so the disabled button also loses its background.
        confirmButton.setBackgroundColor(0);
    }

    /**
     * Xử lý lưu coupon - nếu đã thêm mới, hoặc cập nhật được chỉnh sửa - lấy ra từ control từ màn hình
     * chính và thực hiện lưu nếu có chỉnh sửa
     */
    final void handleCoupon(SAInvoice sAInvoice) {
        // Coupon control
        SAInvoiceCoupon saInvoiceCoupon = dataProvider.getSAInvoiceCoupon();
        // Chỉ xử lí khi có phát sinh bảng coupon
        if (saInvoiceCoupon != null) {
            // Nếu xóa thì không lưu xuống db
            if (saInvoiceCoupon.getEditMode() != EditMode.DELETE.getValue()) {
                commitCoupon(saInvoiceCoupon, sAInvoice);
            }
        }
    }

    /**
     * Gửi sự kiện tự động đăng xuất nếu được bật cho hành động này
     */
    final void checkAutoLogout(PosActionType posActionType) {
        try {
            if (!CommonUtils.isAutoLogoutSelected(posActionType)) {
                return;
            }
            EventBus.getDefault().post(new AutoLogoutEvent());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đóng dialog in và kết thúc màn hình sau 100ms
     */
    final void finishPayment() {
        try {
            // The delay runs on the main looper so that dismissing dialogs and finishing the
            // activity happen on the UI thread after 100 ms, letting pending dialog callbacks
            // complete first.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }
                        // getActivity() returns null once the fragment is detached; the resulting
                        // exception is caught and logged, so the screen is then not finished here.
                        getActivity().finish();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In phiếu bếp/bar sau khi thanh toán (nếu được cấu hình) rồi kết thúc màn hình
     */
    final void printAfterPayment(SAInvoice sAInvoice) {
        boolean checkPrintKitchen = false;
        List<OrderDetail> listOrderDetail = sAInvoice.getOrderDetailRecipesList();
        if (listOrderDetail != null && PermissionManager.getInstance().isPrintKitchenBarCheck()) {
            checkPrintKitchen = true;
        }

        // Kitchen tickets are skipped when editing an already-paid invoice or making a partial
        // payment, and the screen simply finishes.
        if (checkPrintKitchen && !paymentFragment.isEditingPaidInvoice() && !dataProvider.isPaymentParticular()) {
            boolean printViaSelectPrinter = false;
            boolean printViaPc = false;
            // With multi-serve support, allowed multi-serve prefers a direct printer and falls
            // back to PC printing; in every other case only the select-printer option applies.
            // When no route applies the screen finishes without printing.
            if (PermissionManager.getInstance().canServeMultiDish()) {
                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isDirectPrinterPrintOrder()) {
                        printViaSelectPrinter = true;
                    } else if (CommonUtils.isPrintOrderViaPc()) {
                        printViaPc = true;
                    }
                } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                    printViaSelectPrinter = true;
                }
            } else if (CommonUtils.isSelectPrintOrderEnabled()) {
                printViaSelectPrinter = true;
            }
            if (printViaSelectPrinter) {
                PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
                PrintNoteHolder printNoteHolder = new PrintNoteHolder(sAInvoice.getOrderID());
                printOrderDialog.setPrintNoteHolder(printNoteHolder);
                // Success and error are handled the same way: the payment is already done, so the
                // screen closes either way.
                printOrderDialog.setPrintOrderCompleted(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            printOrderDialog.dismiss();
                            finishPayment();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            printOrderDialog.dismiss();
                            finishPayment();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                printOrderDialog.show(getChildFragmentManager());
            } else if (printViaPc) {
                printKitchenOrder(sAInvoice, new IPrintOrderViaPCListener() {
                    @Override
                    public void onPrintCompleted() {
                        finishPayment();
                    }

                    @Override
                    public void onPrintFailed() {
                        finishPayment();
                    }
                });
            } else {
                finishPayment();
            }
        } else {
            finishPayment();
        }
    }

    /**
     * In phiếu bếp/bar
     */
    private void printKitchenOrder(SAInvoice sAInvoice, IPrintOrderViaPCListener callback) {
        try {
            ObjectKitchenOrder objectKitchenOrder = new ObjectKitchenOrder();
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(sAInvoice.getOrderID());
            SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance()
                    .getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper
                    .toSimpleOrderDetails(order.getOrderID(), listOrderDetail);
            objectKitchenOrder.setOrderMaster(simpleOrder);
            objectKitchenOrder.setListOrderDetail(listSimpleOrderDetail);
            PrintProgressDialog printProgressDialog = new PrintProgressDialog(getActivity());
            printProgressDialog.show();
            List<OrderDetail> listOrderDetailReReturn = sAInvoice.getOrderDetailRecipesList();
            boolean canServeNow = PermissionManager.getInstance().canServeMultiDishNow();
            IPrintOrderViaCashierPCListener printKitchenListener = new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        // Only after the PC confirms printing are non-canceled lines marked
                        // printed and set to edit mode, so a failed print leaves them unprinted
                        // for a later retry.
                        for (OrderDetail orderDetail : listOrderDetail) {
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                                orderDetail.setPrintStatus(true);
                                orderDetail.setPrintCheckOrderStatus(true);
                            }
                        }
                        boolean saveSuccess = SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetail);
                        // Lưu đã in reprint với mặc định không phục vụ ngay
                        if (saveSuccess && listOrderDetailReReturn != null) {
                            List<ReprintHistoryBase> listReRetur = new ArrayList<>();
                            for (OrderDetail orderDetail : listOrderDetailReReturn) {
                                if (orderDetail.getReprintHistoryBase() != null) {
                                    listReRetur.add(orderDetail.getReprintHistoryBase());
                                }
                            }
                            if (!listReRetur.isEmpty() && !canServeNow) {
                                SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(listReRetur);
                            }
                        }
                        // A full sync pushes the updated print states before the caller finishes
                        // the screen.
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        printProgressDialog.dismiss();
                        if (callback != null) {
                            callback.onPrintCompleted();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        printProgressDialog.dismiss();
                        if (callback != null) {
                            callback.onPrintFailed();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            };
            KitchenPrintHelper.printViaPc(objectKitchenOrder, PrintType.RETURN_ITEM, printKitchenListener);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
