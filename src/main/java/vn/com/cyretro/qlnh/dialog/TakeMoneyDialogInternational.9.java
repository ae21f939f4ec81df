package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import printdialog.PrintOrderDialog;
import vn.com.cyretro.qlnh.ITakeMoneyDataProvider;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CurrencyConverterAdapter;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.fragment.printorder.PrintNoteHolder;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaPCListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.popup.popup.RelativePopupWindow;

public class TakeMoneyDialogInternational extends DialogFragment implements View.OnClickListener {
    private IActionCancel cancelListener;

    @BindView(R.id.btnFinish)
    View btnFinish;

    private TextView penceValueView;
    ITakeMoneyDataProvider dataProvider;
    private LinearLayout buttonLayout;
    private TextView changeText;

    private double amountDue;
    private CheckBox cbCashPayment;
    private List<Card> cards;
    private BankAccountAdapter bankAccountAdapter;

    ProgressDialog progressDialog;
    private SAInvoice invoice;

    private boolean isContinuousRefNo = false;
    private String convertedText = "";
    private SAInvoice originalInvoice;
    private LinearLayout depositLayout;
    private CheckBox cashCheckBox;

    PaymentFragment paymentFragment;

    private List<BankAccount> bankAccounts;

    @BindView(R.id.ivShowCurrencyConvert)
    ImageView ivShowCurrencyConvert;
    private Context context;
    private List<SAInvoicePayment> invoicePayments;
    private PrintInvoiceDialog printInvoiceDialog;

    public interface ILockCouponListener {
        void onSAInvoiceCanSave();
    }

    /**
     * Hiding the controls also unchecks the cash box so a hidden option cannot stay selected;
     * showing them restores the deposit layout to enabled and full opacity.
     */
    private void setCheckoutButtonsVisible(boolean isVisible) {
        try {
            if (isVisible) {
                depositLayout.setEnabled(true);
                depositLayout.setAlpha(1f);
                depositLayout.setClickable(true);

                cashCheckBox.setClickable(true);
                changeText.setClickable(true);

                cashCheckBox.setVisibility(View.VISIBLE);
                changeText.setVisibility(View.VISIBLE);
                depositLayout.setVisibility(View.VISIBLE);
            } else {
                cashCheckBox.setVisibility(View.GONE);
                changeText.setVisibility(View.GONE);
                depositLayout.setVisibility(View.GONE);

                cashCheckBox.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void printOrderViaPc(SAInvoice invoice, IPrintOrderViaPCListener listener) {
        try {
            ObjectKitchenOrder orderKitchen = new ObjectKitchenOrder();

            // Lấy order
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(invoice.getOrderID());
            SimpleOrder orderMaster = KitchenPrintHelper.toSimpleOrder(order);

            // Lấy detail
            List<OrderDetail> listOrderDetail = SQLiteOrderBL.getInstance().getRecipesItemsByOrderIDForPrint(order.getOrderID());
            List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), listOrderDetail);

            orderKitchen.setOrderMaster(orderMaster);
            orderKitchen.setListOrderDetail(listSimpleOrderDetail);

            // show loading dialog
            LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();

            // In order qua PC
            List<OrderDetail> itemsReturn = invoice.getOrderDetailRecipesList();
            // Read once before the asynchronous print call so the callback uses the permission
            // state at the moment printing was requested.
            boolean canServeMultiDishNow = PermissionManager.getInstance().canServeMultiDishNow();
            KitchenPrintHelper.printViaPc(orderKitchen, PrintType.RETURN_ITEM, new IPrintOrderViaCashierPCListener() {
                @Override
                public void onResponsePrintComplete(PrintRequestResult result) {
                    try {
                        // chỉnh sửa lại trạng thái của chúng
                        for (OrderDetail item : listOrderDetail) {
                            if (item.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                item.setEEditMode(EditMode.EDIT);
                                item.setPrintStatus(true);
                                item.setPrintCheckOrderStatus(true);
                            }
                        }

                        // Lưu xuống db local
                        boolean success = SQLiteOrderBL.getInstance().saveOrder(order, listOrderDetail);
                        if (success) {
                            // lưu lị sử reprintHistoryBase
                            if (itemsReturn != null) {
                                List<ReprintHistoryBase> reprintHistoryBases = new ArrayList<>();
                                for (OrderDetail orderDetail : itemsReturn) {
                                    if (orderDetail.getReprintHistoryBase() != null) {
                                        reprintHistoryBases.add(orderDetail.getReprintHistoryBase());
                                    }
                                }

                                // Reprint history is stored only when the save succeeded, at least
                                // one returned item carries a history record, and multi-dish
                                // serving was off when printing started (the flag is read before
                                // the print request, not at response time).
                                if (!reprintHistoryBases.isEmpty() && !canServeMultiDishNow) {
                                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryBases);
                                }
                            }
                        }

                        // Sync lên server
                        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        dialog.dismiss();

                        if (listener != null) {
                            listener.onPrintCompleted();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponsePrintError(int errorCode) {
                    try {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPrintFailed();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void savePaymentWithPrint(View v) {
        // The cash drawer is opened before the payment checks run, so it opens even if the checks
        // later stop the save.
        openCashBox();

        if (paymentFragment != null) {
            paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
                @Override
                public void onConflictWhenGetRefNo() {
                    // On a reference-number conflict the order is only marked paid; no invoice is
                    // saved or printed from this path.
                    try {
                        paymentFragment.markOrderPaid();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinuePaymentWithContinuousRefNo() {
                    try {
                        // The field is set before saveForPrint runs so that the save uses the
                        // continuous numbering.
                        isContinuousRefNo = true;
                        saveForPrint(v);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onContinueSavePayment(boolean isContinuousRefNo) {
                    try {
                        // Only an invoice edited after it was paid takes a fresh invoice number
                        // here, and only when continuous reference numbering is off; new invoices
                        // keep convertedText as it is.
                        if (!paymentFragment.isEditInvoiceAfterPaid()) {

                        } else {
                            if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                                convertedText = SQLiteOrderBL.getInstance().getInvoiceNo();
                            }
                        }

                        // The callback parameter shadows the field, so the qualified name is
                        // needed to store it.
                        TakeMoneyDialogInternational.this.isContinuousRefNo = isContinuousRefNo;
                        saveForPrint(v);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSavePaymentBillDraft(boolean isContinuousRefNo) {
                }

                @Override
                public void onGetPaymentContinuousError() {
                    // Re-enables the trigger view so the user can retry after a
                    // continuous-numbering error; the other save paths leave the button as it is.
                    v.setEnabled(true);
                }
            });
        }
    }

    private void setDeliveryPartnerVisible(boolean isVisible) {
        try {
            if (isVisible) {
                // Delivery orders that have a delivery partner hide and uncheck the cash option
                // even when visibility is requested.
                if (dataProvider.getOrder().getOrderType() == OrderType.DELIVERY.getValue()
                        && !CommonUtils.isNullOrBlank(dataProvider.getOrder().getDeliveryPartnerID())) {
                    cbCashPayment.setVisibility(View.GONE);
                    penceValueView.setVisibility(View.GONE);
                    cbCashPayment.setChecked(false);
                } else {
                    cbCashPayment.setVisibility(View.VISIBLE);
                    penceValueView.setVisibility(View.VISIBLE);
                }
            } else {
                cbCashPayment.setVisibility(View.GONE);
                penceValueView.setVisibility(View.GONE);
                cbCashPayment.setChecked(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void finishAfterPrint() {
        try {
            // 1. Sau khi in xong, đợi một chút rồi mới đóng dialog
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Đảm bảo rằng dialog được đóng sau khi in xong

                        if (printInvoiceDialog != null) {
                            printInvoiceDialog.dismiss();
                        }

                        // Closes the hosting activity, not only this dialog; getActivity() is null
                        // once the fragment is detached, and that case ends up in the catch block.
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
     * Same check flow as savePaymentWithPrint but ends in performSaveInvoice, and on a
     * continuous-numbering error nothing is re-enabled.
     */
    private void savePaymentAndFinish(View v) {
        try {
            if (paymentFragment != null) {
                paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            performSaveInvoice();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            if (!paymentFragment.isEditInvoiceAfterPaid()) {

                            } else {
                                if (!PermissionManager.getInstance().isContinuousInvoiceRefNoUsed()) {
                                    convertedText = SQLiteOrderBL.getInstance().getInvoiceNo();
                                }
                            }

                            TakeMoneyDialogInternational.this.isContinuousRefNo = isContinuousRefNo;
                            performSaveInvoice();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCurrencyConvertPopup(List<CurrencyConverterModel> currencyConvertValues, double totalAmount) {
        try {
            View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_currency_convert, null, true);
            int width = (int) getResources().getDimension(R.dimen.width_popup_currency_convert);
            RelativePopupWindow popup = new RelativePopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.picture_frame));

            RecyclerView rcvContent = popupView.findViewById(R.id.rcvContent);
            LinearLayout layoutDeliveryAmount = popupView.findViewById(R.id.layoutDeliveryAmount);
            LinearLayout layoutDeliveryPartnerRemainCheckout = popupView.findViewById(R.id.layoutDeliveryPartnerRemainCheckout);
            TextView tvDeliveryDiscountAmount = popupView.findViewById(R.id.tvDeliveryDiscountAmount);
            TextView tvDeliveryPartnerRemainCheckout = popupView.findViewById(R.id.tvDeliveryPartnerRemainCheckout);
            TextView tvConvertMoneyTitle = popupView.findViewById(R.id.tvConvertCurrencyTitle);

            // When cash is received together with a promotion, the delivery discount rows are
            // hidden even if a discount amount exists.
            if (invoice.isReceiveCashWithPromotion()) {
                layoutDeliveryAmount.setVisibility(View.GONE);
                layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
            } else {
                if (invoice.getDeliveryPromotionAmount() > 0) {
                    layoutDeliveryAmount.setVisibility(View.VISIBLE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.VISIBLE);
                    tvDeliveryDiscountAmount.setText(CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount()));
                    // The remaining amount for the delivery partner is clamped at zero, e.g. 50
                    // due with a 70 discount shows 0, while 100 due with a 30 discount shows 70.
                    double deliveryPartnerRemainCheckout = amountDue - invoice.getDeliveryPromotionAmount();
                    tvDeliveryPartnerRemainCheckout.setText(CommonUtils.formatAmount(deliveryPartnerRemainCheckout >= 0 ? deliveryPartnerRemainCheckout : 0d));
                } else {
                    layoutDeliveryAmount.setVisibility(View.GONE);
                    layoutDeliveryPartnerRemainCheckout.setVisibility(View.GONE);
                }
            }

            // The conversion list is shown only with more than one currency; a single entry would
            // be just the main currency again.
            if (currencyConvertValues != null && currencyConvertValues.size() > 1) {
                tvConvertMoneyTitle.setVisibility(View.VISIBLE);
                rcvContent.setVisibility(View.VISIBLE);
                rcvContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                rcvContent.setAdapter(new CurrencyConverterAdapter(getContext(), currencyConvertValues, CommonUtils.dbOptionValues.getMainCurrency(), totalAmount));
            } else {
                tvConvertMoneyTitle.setVisibility(View.GONE);
                rcvContent.setVisibility(View.GONE);
            }
            // Anchored under the currency-convert icon; the popup is focusable and closes on an
            // outside touch.
            popup.showOnAnchor(ivShowCurrencyConvert, 2, 0, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void printInvoiceAndFinish(SAInvoice invoice) {
        // 2. Kiểm tra dữ liệu order có hợp lệ không
        boolean isValid = true;

        List<OrderDetail> itemsReturn = invoice.getOrderDetailRecipesList();
        // With no returned item list, or with kitchen/bar check printing turned off, there is
        // nothing to print and the dialog closes straight away.
        if (itemsReturn == null || !PermissionManager.getInstance().isPrintKitchenBarCheck()) {
            isValid = false;
        }

        // 3. phải là hóa đơn mới lần đầu tiên một bản ghi invoiceId lưu xuống thì mới thoản mãn điều kiện này
        if (isValid && paymentFragment.isInvoiceEditedAfterPaid()) {
            isValid = false;
        }

        // Nếu là invoice Particular thì không in order nhé
        if (isValid && dataProvider.isPaymentParticular()) {
            isValid = false;
        }

        if (isValid) {
            // 4. Kiểm tra quyền
            boolean isAllowedShowSelectPrint = false;
            boolean isAllowedPrintViaPc = false;

            // Single-dish serving shows the print selection only when select-print is on.
            // Multi-dish serving without the multi-serve permission follows the same rule. With
            // that permission, direct printing shows the selection and otherwise printing goes
            // through the PC if it is enabled. Exactly one of the two flags can end up true.
            if (!PermissionManager.getInstance().canServeMultiDish()) {
                // 1 món
                if (CommonUtils.isSelectPrintOrderEnabled()) {
                    // Bật in chọn lần đầu mới hiện
                    isAllowedShowSelectPrint = true;
                }
            } else {
                // phục vụ nhiều món
                if (!PermissionManager.getInstance().isMultiServeDishAllowed()) {
                    if (CommonUtils.isSelectPrintOrderEnabled()) {
                        isAllowedShowSelectPrint = true;
                    }
                } else {
                    if (!CommonUtils.isDirectPrinterPrintOrder()) {
                        // bật in qua pc
                        if (CommonUtils.isPrintOrderViaPc()) {
                            isAllowedPrintViaPc = true;
                        }
                    } else {
                        // bật in trực tiếp
                        isAllowedShowSelectPrint = true;
                    }
                }
            }

            if (isAllowedShowSelectPrint) {
                PrintOrderDialog printOrderDialog = PrintOrderDialog.newInstance();
                printOrderDialog.setPrintNoteHolder(new PrintNoteHolder(invoice.getOrderID()));
                // Success and error both close the print dialog and finish, so a failed print
                // never blocks leaving the screen.
                printOrderDialog.setPrintOrderCompleted(new IPrintOrderCompleted() {
                    @Override
                    public void onPrintCompleted() {
                        try {
                            printOrderDialog.dismiss();
                            finishAfterPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onPrintError() {
                        try {
                            printOrderDialog.dismiss();
                            finishAfterPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                printOrderDialog.show(getChildFragmentManager());
            } else {
                if (isAllowedPrintViaPc) {
                    printOrderViaPc(invoice, new IPrintOrderViaPCListener() {
                        @Override
                        public void onPrintCompleted() {
                            finishAfterPrint();
                        }

                        @Override
                        public void onPrintFailed() {
                            finishAfterPrint();
                        }
                    });
                } else {
                    // Reached when neither printing path is allowed; the screen is still closed.
                    finishAfterPrint();
                }
            }
        } else {
            finishAfterPrint();
        }
    }

    /**
     * Unlike the other save paths, this one never takes a new invoice number for edited invoices;
     * it only records the numbering flag.
     */
    private void savePaymentNoPrint() {
        try {
            if (paymentFragment != null) {
                paymentFragment.checkPaymentConditions(false, new PaymentFragment.IPaymentCallback() {
                    @Override
                    public void onConflictWhenGetRefNo() {
                        try {
                            paymentFragment.markOrderPaid();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinuePaymentWithContinuousRefNo() {
                        try {
                            isContinuousRefNo = true;
                            saveInvoiceWithoutPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onContinueSavePayment(boolean isContinuousRefNo) {
                        try {
                            TakeMoneyDialogInternational.this.isContinuousRefNo = isContinuousRefNo;
                            saveInvoiceWithoutPrint();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onSavePaymentBillDraft(boolean isContinuousRefNo) {

                    }

                    @Override
                    public void onGetPaymentContinuousError() {

                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showRetryPrintDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            // The title comes from a string resource named for a product-info URL label, not from
            // a retry-specific resource.
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadBankAccounts() {
        try {
            List<BankAccount> result = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            // The existing list instance is reused when possible so the adapter keeps the same
            // reference; if there is no data or an error occurs, the list is replaced by an empty
            // one and the adapter is always given a non-null list.
            if (result != null && result.size() > 0) {
                if (bankAccounts != null) {
                    bankAccounts.clear();
                } else {
                    bankAccounts = new ArrayList<>();
                }

                bankAccounts.addAll(result);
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

    final void lockCouponThenSave(SAInvoiceData saInvoiceData) {
        try {
            // Printing runs first; confirmSaveData is passed as the callback and runs only when
            // printInvoice calls it back.
            printInvoice(saInvoiceData.getSaInvoice(), () -> confirmSaveData(saInvoiceData));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void processCardPayment(Card card, double amount, CurrencyConverterModel currencyConverterModel) {
        try {
            addCardPayment(card, amount, currencyConverterModel);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void checkCouponBeforeSave(ILockCouponListener listener, SAInvoiceCoupon saInvoiceCoupon) {
        // Coupons need the network; without it the progress dialog is dismissed and the finish
        // button is re-enabled so the user can try again, and the listener is not called.
        if (!CommonUtils.isNetworkAvailable(context)) {
            new MessageDialog2(context, getString(R.string.coupon_msg_coupon_feature_require_internet)).show();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (btnFinish != null) {
                btnFinish.setEnabled(true);
            }
            return;
        }

        // Kiểm tra hạn sử dụng của coupon
        if (saInvoiceCoupon.isCouponDateTimeExpired()) {
            // để tiếp tục kiểm tra mã coupon
            checkCouponCode(saInvoiceCoupon, listener);
        } else {
            // chưa bị hết hạn sử dụng thì cho phép lưu
            listener.onSAInvoiceCanSave();
        }
    }
}
