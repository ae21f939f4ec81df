package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BankAccountAdapter;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.SAInvoiceFoodConverter;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBankAccountBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.fragment.PaymentFragment;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.mobile.controller.FloorPlanFragment;
import vn.com.cyretro.qlnh.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.BankAccount;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoice5Food;
import vn.com.cyretro.qlnh.object.SAInvoiceData;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class PaymentFragmentPhilippines extends BaseFragment implements TaxInventoryItemListDialog.ITaxDataProvider {

    private Card card;
    private PaymentActivity paymentActivity;
    private List<PrintInfo> printInfoList;
    private PrintInvoiceFragment printInvoiceFragment;
    private Reason reason;
    private String orderId;
    private List<OrderDetail> orderDetails;
    SAInvoice invoice;
    private List<SAInvoiceDetail> invoiceDetails;
    private double amount;
    private boolean isProcessing = false;

    @BindView(R.id.lnCustomerTipMoney)
    LinearLayout lnCustomerTipMoney;

    @BindView(R.id.ivInvoicePreview)
    ImageView ivInvoicePreview;

    @BindView(R.id.prbLoadingIndicator)
    ProgressBar prbLoadingIndicator;

    ListView listView;

    private PaymentTypeDetails paymentTypeDetails;

    @BindView(R.id.tv_state_connect)
    TextView tvStateConnect;

    @BindView(R.id.lnContentDraftBill)
    LinearLayout lnContentDraftBill;

    @BindView(R.id.lnContentPayment)
    LinearLayout lnContentPayment;

    @BindView(R.id.chkIgnoreExpressCash)
    CheckBox chkIgnoreExpressCash;

    @BindView(R.id.tvIgnoreExpressCashTitle)
    TextView tvIgnoreExpressCashTitle;

    @BindView(R.id.tvIgnoreExpressCashAmount)
    TextView tvIgnoreExpressCashAmount;

    @BindView(R.id.img_choose_print)
    ImageView imgChoosePrint;

    @BindView(R.id.btn_print_invoice)
    Button btnPrintInvoice;

    @BindView(R.id.spnBankAccount)
    Spinner spnBankAccount;
    @BindView(R.id.llBankAccount)
    LinearLayout llBankAccount;

    @BindView(R.id.tvReturnCustomerAmount)
    TextView tvReturnCustomerAmount;
    private PaymentStep paymentMode;
    private BankAccountAdapter bankAccountAdapter;
    @BindView(R.id.tvReturnMoney)
    TextView tvReturnMoney;
    private List<BankAccount> bankAccounts;
    private String bankAccountId;
    private BSPaymentOptionDialog paymentOptionDialog;
    Order order;
    List<SAInvoicePayment> invoicePayments = new ArrayList<>();
    private boolean hasApplyManyVatRate = false;

    List<SAInvoiceDetail> additionZeroPriceDetails = new ArrayList<>();
    private boolean isPrintingDraft = false;

    /**
     * Builds the external food-service invoice from the saved invoice data and the customer on the
     * current order. If the converter returns null, nothing is sent and the listener is never
     * called, so callers must not wait on it in that case.
     */
    private void sendSAInvoice(SAInvoiceData p_SAInvoiceData, IRequestListener<FiveFoodServiceOutput> p_requestListener) throws UnsupportedEncodingException, JSONException {
        SAInvoice5Food saInvoic = SAInvoiceFoodConverter.createFoodInvoice(p_SAInvoiceData.getSaInvoice(), SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID()), p_SAInvoiceData.getSaInvoiceDetails(), p_SAInvoiceData.getSaInvoicePayments(), null);
        // Only a converted invoice is sent; a null result ends the call silently.
        if (saInvoic != null) {
            CommonService.getInstance().sendInvoiceTo5Food(saInvoic, p_requestListener);
        }
    }

    /**
     * Shows the draft bill preview in place of the payment panel. When isPrintingDraft is set, the
     * preview is rendered again from the current invoice. Otherwise the preview already rendered
     * earlier is shown as it is.
     */
    private void printDraftBill() {
        try {
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            Type listSAInvoiceDetails =
                    new TypeToken<List<SAInvoiceDetail>>() {
                    }.getType();
            // The Gson round trip gives the print wrapper its own copy of the details, so anything
            // printing does to them never reaches invoiceDetails.
            List<SAInvoiceDetail> convertedSaInvoiceDetails =
                    GsonHelper.getDefaultGson()
                            .fromJson(
                                    GsonHelper.getDefaultGson().toJson(invoiceDetails), listSAInvoiceDetails);
            // Uses the printer the user selected, and falls back to getPrintInfo() when none is
            // selected.
            PrintInfo printInfo = getSelectedPrintInfo();
            if (printInfo == null) {
                printInfo = getPrintInfo();
            }
            PageType pageType = printInfo.getEPageType();
            prbLoadingIndicator.setVisibility(View.VISIBLE);
            // The footers are cleared and the payment list is left out because a draft or check
            // bill shows only the items, not a paid receipt.
            if (isPrintingDraft) {
                printInfo.setOrderFooter(null);
                printInfo.setPayFooter(null);
                printInfoWrapper.setPrintInfo(printInfo);
                // The invoice goes through the same Gson round trip, so the printed copy is
                // separate from the invoice still being edited.
                printInfoWrapper.setInvoice(GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoice), SAInvoice.class));
                printInfoWrapper.setListDetail(convertedSaInvoiceDetails);
                printInfoWrapper.setListPayment(null);
                printInfoWrapper.setInvoiceCoupon(null);
                printInfoWrapper.setIsPrintDraft(true);
                printInfoWrapper.setIsCheckBill(true);
                printInfoWrapper.setFooterLikeInvoiceOnPhone(false);
                fillPrintWrapper(printInfoWrapper);
                printInvoiceFragment.initViewPrint(
                        printInfoWrapper,
                        new PrintInvoiceFragment.IPrintListener() {
                            @Override
                            public void onInitViewPrintSuccess() {
                                try {
                                    Bitmap bt = printInvoiceFragment.getInvoiceBitmapBlackTitle();
                                    // The preview is shown and isPrintingDraft is reset only when
                                    // a bitmap comes back. With a null bitmap the spinner stays
                                    // visible and the flag stays set, so the next call renders
                                    // again.
                                    if (bt != null) {
                                        double scaleImage;
                                        // K80 paper fills the screen width. Any other page type is
                                        // narrowed by the ratio of the K58 receipt width to the
                                        // K80 receipt width. For example, dimensions of 384 and
                                        // 576 give about 0.667, so a 1080 px screen gets a 720 px
                                        // preview.
                                        if (pageType == PageType.K80) {
                                            scaleImage = 1;
                                        } else {
                                            scaleImage =
                                                    PreciseNumber.divide2(getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58), getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80)).getValue();
                                        }
                                        int widthBitmap = (int) (CommonUtils.getScreenWidth(getActivity()) * scaleImage);
                                        // The height keeps the bitmap's aspect ratio. For example,
                                        // a 576 x 1200 bitmap at a width of 720 gets a height of
                                        // 720 * 1200 / 576 = 1500.
                                        int heightBitmap =
                                                (int) PreciseNumber.multiply2(widthBitmap, bt.getHeight()).divideBy(bt.getWidth())
                                                        .getValue();
                                        Bitmap bitmapScale =
                                                Bitmap.createScaledBitmap(bt, widthBitmap, heightBitmap, true);
                                        ivInvoicePreview.setImageBitmap(bitmapScale);
                                        lnContentDraftBill.setVisibility(View.VISIBLE);
                                        lnContentPayment.setVisibility(View.INVISIBLE);
                                        prbLoadingIndicator.setVisibility(View.GONE);
                                        updatePrintDraftButtons();
                                        isPrintingDraft = false;
                                    }
                                } catch (Exception p_e) {
                                    CommonUtils.logException(p_e);
                                }
                            }
                        });
            } else {
                // The preview was rendered on an earlier call, so only the panels are switched
                // here.
                lnContentDraftBill.setVisibility(View.VISIBLE);
                lnContentPayment.setVisibility(View.INVISIBLE);
                prbLoadingIndicator.setVisibility(View.GONE);
                updatePrintDraftButtons();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Select default bank account
     */
    private void selectDefaultBankAccount() {
        try {
            if (bankAccounts != null && bankAccounts.size() > 0) {
                // Khách hàng chưa custom id + default + id để nhảy vào bên dưới thì k có thì check lấy lần cuối
                if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                    for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                        if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                            spnBankAccount.setSelection(i);
                            return;
                        }
                    }
                } else {
                    bankAccountId = CachedPreferences.getInstance().getString("LAST_BANKACCOUNT_ID", "");
                    if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                        boolean flag = false;
                        for (int i = 0, size = bankAccounts.size(); i < size; i++) {
                            // Lấy theo tài khoản cũ
                            if (TextUtils.equals(bankAccountId, bankAccounts.get(i).getBankAccountID())) {
                                spnBankAccount.setSelection(i);
                                flag = true;
                                break;
                            }
                        }
                        // The cached id no longer matches any account. The first account is used,
                        // and it replaces the stale value in the cache.
                        if (!flag) {
                            bankAccountId = bankAccounts.get(0).getBankAccountID();
                            spnBankAccount.setSelection(0);
                            CachedPreferences.getInstance()
                                    .putString("LAST_BANKACCOUNT_ID", bankAccountId);
                        }
                    } else {
                        // With nothing cached, the first account is selected but not written to
                        // the cache. The cache is written only when a payment is created or saved.
                        bankAccountId = bankAccounts.get(0).getBankAccountID();
                        spnBankAccount.setSelection(0);
                    }
                }
            }
            // Ẩn khi không có tài khoản ngân hàng
            else llBankAccount.setVisibility(View.GONE);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void enableReturnMoneyViews() {
        tvReturnMoney.setClickable(true);
        tvReturnCustomerAmount.setClickable(true);
        tvReturnCustomerAmount.setTextColor(getResources().getColor(R.color.color_primary));
        tvReturnMoney.setTextColor(getResources().getColor(R.color.color_primary));
    }

    private void setPrintButtonVisible(boolean visible) {
        if (!visible) {
            imgChoosePrint.setVisibility(View.GONE);
            tvStateConnect.setVisibility(View.GONE);
            btnPrintInvoice.setVisibility(View.GONE);
        } else {
            imgChoosePrint.setVisibility(View.VISIBLE);

            if (!CommonUtils.isPrintInforViaPc()) {
                tvStateConnect.setVisibility(View.VISIBLE);
            } else {
                tvStateConnect.setVisibility(View.GONE);
            }
            btnPrintInvoice.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kích hoạt các view cũ đã ẩn đi liên quan đến phần hiển thị thông tin khách order
     */
    private void enableCustomerTipViews() {
        lnCustomerTipMoney.setEnabled(true);
        lnCustomerTipMoney.setClickable(true);
        lnCustomerTipMoney.setAlpha(1);
        chkIgnoreExpressCash.setClickable(true);
        chkIgnoreExpressCash.setEnabled(true);
        tvIgnoreExpressCashAmount.setClickable(true);
        tvIgnoreExpressCashTitle.setClickable(true);
    }

    /**
     * Hiển thị trạng thái kết nối
     */
    private void setConnectState(boolean isConnected, String msg) {
        if (isConnected) {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_green));
        } else {
            tvStateConnect.setBackgroundColor(getResources().getColor(R.color.my_red));
        }
        tvStateConnect.setText(msg);
    }

    /**
     * Load tk ngân hàng
     */
    private void loadBankAccounts() {
        try {
            List<BankAccount> bankAccounts = SQLiteBankAccountBL.getInstance().getAllBankAccount();
            if (bankAccounts != null && bankAccounts.size() > 0) {
                if (this.bankAccounts != null) {
                    this.bankAccounts.clear();
                } else {
                    this.bankAccounts = new ArrayList<>();
                }
                this.bankAccounts.addAll(bankAccounts);
            } else {
                this.bankAccounts = new ArrayList<>();
            }
            bankAccountAdapter.setBankAccounts(this.bankAccounts);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // On failure the adapter still gets a non-null, empty list.
            bankAccounts = new ArrayList<>();
            bankAccountAdapter.setBankAccounts(bankAccounts);
        }
    }

    /**
     * Hiển thị dialog thông báo bật bluetooth
     */
    private void showEnableBluetoothDialog() {
        ConfirmDialog confirmDialog =
                new ConfirmDialog(
                        getActivity(),
                        getString(R.string.take_bill_msg_confirm_setting_bluetooth),
                        getString(R.string.common_btn_yes),
                        getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int command) {
                                try {
                                    BluetoothAdapter.getDefaultAdapter().enable();
                                } catch (Exception exception) {
                                    CommonUtils.logException(exception);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int command) {
                            }
                        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * load danh sách chi tiết món ăn và khởi tạo dữ liệu thông tin thanh toán
     */
    private void initData() {
        try {
            orderId = getArguments().getString("KEY_ORDER");

            if (orderId == null) return;

            loadOrderData();
            if (order == null) return;

            if (orderDetails != null) {
                invoice = OrderConverter.toSAInvoice(order);
                checkDepositBankAccount();
                invoice.setEEditMode(EditMode.ADD);
                if (invoice == null) {
                    invoice = new SAInvoice();
                }
                invoice.setRefID(CommonUtils.generateUuid());
                invoice.setRefNo(null);
                invoice.setBranchID(CommonUtils.getCachedBranchId());

                // Shipping and delivery fields are cleared for every order type except DELIVERY,
                // so they never reach a dine-in or take-away invoice.
                if (invoice.getEOrderType() != OrderType.DELIVERY) {
                    invoice.setDeliveryAmount(0.0);
                    invoice.setDeliveryEmployeeName(null);
                    invoice.setShippingDueDate(null);
                    invoice.setShippingAddress(null);
                    invoice.setShippingDate(null);
                }

                // create: update CreatedDate, CreatedBy
                // edit: không update CreatedDate, CreatedBy
                Date currentDate = DateUtils2.getCurrentGmtDate();
                // The created fields are set only when missing, so an existing invoice keeps its
                // creator. The modified fields are always set to now and the current user.
                if (invoice.getCreatedDate() == null) invoice.setCreatedDate(currentDate);
                if (TextUtils.isEmpty(invoice.getCreatedBy())) invoice.setCreatedBy(CommonUtils.getCachedUserFullName());
                invoice.setModifiedDate(currentDate);
                invoice.setModifiedBy(CommonUtils.getCachedUserFullName());

                // Build lại orderDetails trước rồi mới build invoiceDetails
                List<OrderDetail> combos = PaymentBusiness.getComboChildren(orderDetails);
                PaymentBusiness.updateItemParentIds(orderDetails);

                PaymentBusiness.removeComboChildren(orderDetails);
                orderDetails = OrderDetailGrouper.groupOrderDetailsForPayment(orderDetails);
                PaymentBusiness.setChildDetailsJson(orderDetails, combos);
                // The invoice details come from the rebuilt list, so they carry the grouped lines
                // and not the raw order lines.
                invoiceDetails = OrderConverter.toSAInvoiceDetails(orderDetails, invoice);

                // Lấy danh sách chi tiết bổ sung có giá 0
                List<OrderDetail> additionZeroPriceList = SQLiteOrderBL.getInstance().getOrderDetailIsAdditionZeroPriceByOrderID(orderId);

                // Zero-price addition lines are converted separately. If the query returns null,
                // the list keeps its previous value.
                if (additionZeroPriceList != null) {
                    additionZeroPriceDetails =
                            OrderConverter.toSAInvoiceDetails(additionZeroPriceList, invoice);
                }

                // Per-item tax rates are applied only when inventory tax is enabled and the order
                // uses several VAT rates.
                if (PermissionManager.getInstance().isInventoryTaxEnabled() && hasApplyManyVatRate) {
                    PaymentBusiness.applyTaxRatesToDetails(order, invoiceDetails);
                }
                finishPayment();
                refreshPaymentState();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy về máy in do người dùng chọn
     *
     * @return máy in mà người dùng đã chọn
     */
    @Nullable
    private PrintInfo getSelectedPrintInfo() {
        if (printInfoList == null) {
            return null;
        }

        for (PrintInfo printInfo : printInfoList) {
            if (printInfo.isSelected()) {
                printInfo.updateRestaurantInfoDefault();
                return printInfo;
            }
        }
        return null;
    }

    /**
     * Kiểm tra có bị xung đột khi chỉnh sửa hay không
     */
    private void checkSyncConflict(PaymentFragment.OrderChangedEvent orderChangedEvent) throws UnsupportedEncodingException {
        Order compare = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
        showDialogConflictOnSync(OrderDetailHelper.checkOrderChange(compare, orderChangedEvent));
    }

    private List<PrintInfo> getCachedPrintInfoList() {
        // When nothing is cached, the empty string makes Gson return null, so this method returns
        // null.
        String saved = CachedPreferences.getInstance().getString("MOBILE_CACHED_LIST_PRINT_LAN_DATA_BILL", "");
        PrintInforList printInforList = GsonHelper.getDefaultGson().fromJson(saved, PrintInforList.class);
        return printInforList != null ? printInforList.getPrintInfoList() : null;
    }

    /**
     * N stands for the number and D for the currency symbol. An underscore in the position name
     * adds a space between them, so N_D gives the amount, a space, then the symbol. With no symbol
     * configured, the amount is formatted without one.
     */
    private String formatCurrency(double amount) {
        if (!TextUtils.isEmpty(CommonUtils.dbOptionValues.getSymbolCurrency())) {
            switch (CommonUtils.dbOptionValues.getEPositionCurrency()) {
                case ND:
                    return CommonUtils.formatAmountFixed(amount) + CommonUtils.dbOptionValues.getSymbolCurrency();
                case DN:
                    return CommonUtils.dbOptionValues.getSymbolCurrency() + CommonUtils.formatAmountFixed(amount);
                case N_D:
                    return CommonUtils.formatAmountFixed(amount) + " " + CommonUtils.dbOptionValues.getSymbolCurrency();
                case D_N:
                    return CommonUtils.dbOptionValues.getSymbolCurrency() + " " + CommonUtils.formatAmountFixed(amount);
                default:
                    return CommonUtils.formatAmountFixed(amount) + CommonUtils.dbOptionValues.getSymbolCurrency();
            }
        }

        return CommonUtils.formatAmount(amount);
    }

    /**
     * Builds a new card payment line tied to the current invoice's RefID. The customer is copied
     * only when the invoice has one.
     */
    private SAInvoicePayment createCardPayment(Card card, double cardAmount) {
        SAInvoicePayment payment = new SAInvoicePayment();
        payment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        payment.setRefID(invoice.getRefID());
        payment.setPaymentType(PaymentType.CARD.getValue());
        payment.setCardID(card.getCardID());
        if (!TextUtils.isEmpty(invoice.getCustomerID())) {
            payment.setCustomerID(invoice.getCustomerID());
            payment.setCustomerName(invoice.getCustomerName());
        }
        payment.setPaymentName(card.getCardName());
        payment.setAmount(cardAmount);
        payment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        payment.setCreatedBy(CommonUtils.getCachedUserFullName());
        payment.setModifiedDate(DateUtils2.getCurrentGmtDate());
        payment.setModifiedBy(CommonUtils.getCachedUserFullName2());
        payment.setEEditMode(EditMode.ADD);
        // A null bank account id is stored as an empty string. A non-blank id is also saved as the
        // last one used, to be the default next time.
        payment.setBankAccountID(bankAccountId == null ? "" : bankAccountId);
        if (!CommonUtils.isNullOrBlank(bankAccountId)) {
            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
        }
        // Card number, approval code and card name are copied only when the payment details supply
        // non-empty values.
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getCardNo())) {
            payment.setCardNo(paymentTypeDetails.getCardNo());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getAuthenCode())) {
            payment.setApprovalCode(paymentTypeDetails.getAuthenCode());
        }
        if (paymentTypeDetails != null && !TextUtils.isEmpty(paymentTypeDetails.getPaymentName())) {
            payment.setCardName(paymentTypeDetails.getPaymentName());
        }
        return payment;
    }

    /**
     * Opens a shift, then validates and saves the invoice. If the dialog does not report success,
     * an error is shown and nothing is saved.
     */
    private void showOpenShiftAndSave() {
        try {
            OpenShiftDialog dialog = new OpenShiftDialog();
            dialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog p_dialog, ShiftRecord p_shiftRecord, boolean p_ok) {
                    try {
                        if (p_ok) {
                            AppController.setTableMode(true);
                            p_dialog.dismiss();
                            if (validatePayment()) {
                                // A final cash payment drops any chosen card before saving, so no
                                // card data is stored with it.
                                if (paymentMode == PaymentStep.FINAL_PAYMENT_WITH_CASH) {
                                    card = null;
                                    updateBankAccountView();
                                }
                                showProgressDialog();
                                saveSAInvoice(new SaveSAInvoiceListener() {
                                    @Override
                                    public void onFailed() {
                                        try {
                                            dismissProgressDialog();
                                        } catch (Exception p_e) {
                                            CommonUtils.logException(p_e);
                                        }

                                    }

                                    @Override
                                    public void onSuccess(SAInvoiceData p_SaData) {
                                        try {
                                            // After a successful save, the bank account is cached
                                            // as the last one used. Reloading the floor plan is
                                            // guarded separately, so a failure there does not stop
                                            // the activity from finishing.
                                            if (!CommonUtils.isNullOrBlank(bankAccountId)) {
                                                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", bankAccountId);
                                            }
                                            dismissProgressDialog();
                                            boolean hasParticularData = false;

                                            try {
                                                if (paymentActivity != null) {
                                                    hasParticularData = paymentActivity.hasParticularData();
                                                }
                                            } catch (Exception p_e) {
                                                CommonUtils.logException(p_e);
                                            }
                                            try {
                                                FloorPlanFragment.instance.reloadCurrentMap();
                                            } catch (Exception p_e) {
                                                CommonUtils.logException(p_e);
                                            }
                                            // The self order is marked paid only when the activity
                                            // reports no particular data, or when that check
                                            // fails.
                                            if (!hasParticularData) {
                                                SelfOrderHelper.paySelfOrder(order);
                                            }

                                            getActivity().finish();
                                        } catch (Exception p_e) {
                                            CommonUtils.logException(p_e);
                                        }
                                    }
                                });
                            }
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error));
                        }
                    } catch (Exception p_exception) {
                        CommonUtils.logException(p_exception);
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog p_dialog) {
                    p_dialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog p_dialog) {
                }
            });

            dialog.show(getChildFragmentManager());
        } catch (Exception p_e) {
            CommonUtils.logException(p_e);
        }
    }
}
