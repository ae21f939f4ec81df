/*
 * Builds the screen that creates a VAT invoice for an existing sales invoice, reached by its
 * reference number, and hands the entered customer and address data to the presenter to save, with
 * or without printing. The arguments give a reference number and a serialized invoice response;
 * these fill the customer fields, and a country spinner is filled from a bundled asset.
 * Save-and-print first runs checkPrintSetting, which stores the print configuration in mPrintInfo
 * for the later doPrintInvoice callback. Printing goes either through the cashier PC or through a
 * local print dialog, and both routes offer retry or skip. The tablet flag chooses which cached
 * print configuration and which settings screens are used.
 */
package vn.com.cyretro.qlnh.module.vatinvoice.addvatinvoice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.mvpframework.base.MvpFragmentBase;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.event.ReloadVATInvoiceEvent;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.mobile.controller.MobileSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.event.OnRefreshInvoiceListEvent;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.ISearchRefNoCallBack;
import vn.com.cyretro.qlnh.module.vatinvoice.searchrefno.SearchRefNoDialog;
import vn.com.cyretro.qlnh.object.Country;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.ObjectPrintSAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInforList;
import vn.com.cyretro.qlnh.service.SAInvoiceResponse;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Fragment thêm hóa đơn VAT cho thị trường Thái
 */
public class AddVATInvoiceFragment extends MvpFragmentBase<IAddVATInvoiceView> implements IAddVATInvoiceView {

    /* === CONSTANTS === */

    public static final String REF_NO = "REF_NO";
    /**
     * Argument keys: REF_NO holds the reference number and INVOICE_INFO holds the invoice response
     * as JSON text. newInstance writes both keys and initViews reads them back.
     */
    public static final String INVOICE_INFO = "INVOICE_INFO";

    /* === VIEW === */

    //region Init View

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.title_toolbar)
    TextView titleToolbar;
    @BindView(R.id.btnSearchRefNo)
    IconButton btnSearchRefNo;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.edtTaxCode)
    EditText edtTaxCode;

    @BindView(R.id.edtCustomerName)
    EditText edtCustomerName;
    @BindView(R.id.edtNote)
    EditText edtNote;
    @BindView(R.id.edtCustomerPhone)
    EditText edtCustomerPhone;
    @BindView(R.id.edtAddress1)
    EditText edtAddress1;
    @BindView(R.id.edtAddress2)
    EditText edtAddress2;
    @BindView(R.id.edtProvince)
    EditText edtProvince;
    @BindView(R.id.edtCity)
    EditText edtCity;
    @BindView(R.id.edtZipCode)
    EditText edtZipCode;
    @BindView(R.id.spnNational)
    Spinner spnNational;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnSaveAndPrint)
    Button btnSaveAndPrint;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.tvRefNo)
    TextView tvRefNo;

    //endregion

    /* === DATA === */

    //region Init Data

    /* === PRESENTER === */
    private IAddVATInvoicePresenter mPresenter;
    /// Danh sách quốc gia
    private List<Country> mCountryList;
    /// Thông tin hóa đơn
    private SAInvoiceResponse mBaseVATInvoiceServiceResult;
    /// Số tham chiếu
    private String mRefNo;
    /// Dialog loading
    private LoadingDialog mLoadingDialog;
    /// Cấu hình in ấn
    private PrintInfo mPrintInfo;
    //là tablet hay điện thoại
    private boolean mIsTablet;
    //endregion

    /* === PUBLIC METHODS === */

    //region Public Methods

    public static AddVATInvoiceFragment newInstance(String refNo, String vatSAInvoiceResponse) {
        // Both values are stored as strings so the fragment can rebuild its state from its
        // arguments; the invoice is parsed later in initViews.
        Bundle bundle = new Bundle();
        bundle.putString(REF_NO, refNo);
        bundle.putString(INVOICE_INFO, vatSAInvoiceResponse);

        AddVATInvoiceFragment fragment = new AddVATInvoiceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    //endregion

    /* === MVP METHODS === */

    //region Override methods - Base

    @Override
    protected BasePresenter<IAddVATInvoiceView> getPresenter() {
        // The presenter is created lazily on the first request and then reused, so the click
        // handlers and printInvoiceViaPC all talk to this one instance through mPresenter.
        if (mPresenter == null)
            mPresenter = new AddVATInvoicePresenter();
        return (BasePresenter) mPresenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_vat_invoice;
    }

    @Override
    public IAddVATInvoiceView getMvpView() {
        return this;
    }

    @Override
    protected void initViews() {
        // The isTab resource flag decides, for the rest of the fragment's life, whether the tablet
        // or the phone print configuration and settings screens are used.
        mIsTablet = getResources().getBoolean(R.bool.isTab);
        // Views must be bound before anything below touches them, because the toolbar title, the
        // reference label and the customer fields are all set right after this.
        ButterKnife.bind(this, mRootView);

        //Lấy thông tin địa chỉ
        String jsonCountry = CommonUtils.readAssetFile(MyApplication.getAppContext(), "data/location.json");
        // An anonymous TypeToken subclass keeps the generic ArrayList<Country> type, so Gson can
        // build Country objects instead of plain maps.
        Type type = new TypeToken<ArrayList<Country>>() {
        }.getType();
        // If the asset is empty, mCountryList stays null and initSpinner returns early, leaving
        // the spinner without an adapter.
        if (!TextUtils.isEmpty(jsonCountry))
            mCountryList = GsonHelper.getDefaultGson().fromJson(jsonCountry, type);

        try {
            titleToolbar.setText(R.string.label_btn_add_vat_invoice);

            // Argument reading and spinner setup share one try, so an exception while parsing the
            // invoice JSON also skips initSpinner.
            Bundle bundle = getArguments();
            if (bundle != null) {
                //Lấy số tham chiếu
                mRefNo = bundle.getString(REF_NO);
                tvRefNo.setText(mRefNo);
                //Lấy hóa đơn
                String json = bundle.getString(INVOICE_INFO);
                // The parsed response becomes the working invoice that buildDataInput reads its
                // RefID from and that doPrintInvoice attaches the VAT invoice to.
                mBaseVATInvoiceServiceResult = GsonHelper.getDefaultGson().fromJson(json, SAInvoiceResponse.class);
                displayCustomerInfo(mBaseVATInvoiceServiceResult);
            }
            initSpinner();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void initData() {
    }

    //endregion

    /* === METHODS === */

    //region Private methods

    /**
     * Hiển thị thông tin khách hàng
     */
    private void displayCustomerInfo(SAInvoiceResponse baseVATInvoiceResponse) {
        // Only name, phone and the first address line are filled. A null response or invoice
        // leaves every field as it was, and fields that already hold text but have no source here,
        // such as the tax code, keep their current values.
        if (baseVATInvoiceResponse != null) {
            SAInvoice invoice = baseVATInvoiceResponse.getSaInvoice();
            if (invoice != null) {
                edtCustomerName.setText(invoice.getCustomerName());
                edtCustomerPhone.setText(invoice.getCustomerTel());
                edtAddress1.setText(invoice.getShippingAddress());
            }
        }
    }

    /**
     * Khởi tạo dữ liệu quốc gia cho spinner
     */
    private void initSpinner() {
        try {
            // With no countries there is nothing to list, so no adapter is set.
            if (mCountryList == null || mCountryList.isEmpty()) {
                return;
            }
            // One spinner item is added per country in list order, so a spinner position is also
            // an index into mCountryList, which buildDataInput relies on.
            List<ItemSpinner> itemSpinners = new ArrayList<>();
            int index = -1;
            for (int i = 0; i < mCountryList.size(); i++) {
                Country value = mCountryList.get(i);
                ItemSpinner itemSpinner = new ItemSpinner();
                itemSpinner.setName(value.getLocationName());
                itemSpinners.add(itemSpinner);
                // The index of the entry whose location ID is "TH" is remembered so that country
                // is preselected. If several entries match, the last one wins.
                if (TextUtils.equals(value.getLocationID(), "TH"))
                    index = i;
            }
            ItemSpinnerAdapter2 valueAdapter = new ItemSpinnerAdapter2(getContext(), itemSpinners);
            spnNational.setAdapter(valueAdapter);
            spnNational.setSelection(index);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra cấu hình in ấn lẫn kết nối máy in
     *
     * @return hàm trả về có đạt chuẩn hay không
     */
    private boolean checkPrintSetting() {
        // Validates the printer setup before saving. It first looks up mPrintInfo, which
        // doPrintInvoice uses later. Next it checks that printing is enabled, then checks the
        // print-via-PC route, and finally checks the direct Wi-Fi or Bluetooth connection. Any
        // failing step shows its own prompt and returns false.
        try {
            // Kiểm tra cấu hình in
            mPrintInfo = getPrintInfo();
            // Tablets and phones read different enable flags, and each side opens its own settings
            // prompt when printing is switched off.
            if (mIsTablet) {
                if (!CommonUtils.isPrinterSettingEnabled()) {
                    requireSettingPrinter(mPrintInfo);
                    return false;
                }
            } else {
                if (!CommonUtils.isPrintInvoiceEnabled()) {
                    requirePrintSettingPhone();
                    return false;
                }
            }
            // Kiểm tra in qua PC
            int checkPrintPcStatus;
            // The PC check returns one of three codes. 2 means printing through the PC is ready, 1
            // means a settings prompt was already shown, and 0 means the PC route does not apply,
            // so the direct printer connection is checked next.
            if (mIsTablet)
                checkPrintPcStatus = checkPrintViaPCTablet();
            else
                checkPrintPcStatus = checkPrintViaPCPhone();
            if (checkPrintPcStatus == 2) {
                return true;
            } else if (checkPrintPcStatus == 1) {
                return false;
            } else {
                // Kiểm tra kết nối máy in
                if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {
                    // Wi-Fi printing needs a stored IP/MAC and an active network. If either is
                    // missing, the user is asked to open settings and the method falls through to
                    // return false.
                    if (TextUtils.isEmpty(mPrintInfo.getIpMac())
                            || !ImagePrintUtils.isNetworkConnected(getActivity())) {
                        requireEnableWifi();
                    } else {
                        return true;
                    }
                } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                    // For Bluetooth, only the adapter state is checked here; no particular device
                    // is tested.
                    if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                        return true;
                    } else {
                        requireEnableBluetooth();
                    }
                }
            }
            // Reached when the Wi-Fi or Bluetooth check fails, or when the connection type is
            // neither of the two.
            return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Kiểm tra tài khoản có hỗ trợ in qua pc không
     *
     * @return 0: Nếu không hỗ trợ, 1: nếu cần setting, 2: nếu hỗ trợ và có thể in
     */
    private int checkPrintViaPCPhone() {
        // Phone variant, which reads the cached LAN print list. It returns 0 unless the account
        // permission allows direct PC printing and the list's order mode is PRINT_ORDER_VIA_PC.
        try {
            PrintInforList printInfoList = CommonUtils.getCachedLanPrintDataBills();
            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc()) {
                // If any one of the three printer-hub values (ID, port, IP) is blank, the PC route
                // counts as unconfigured. For example, a missing port alone gives 1.
                if (printInfoList != null && printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    // Kiểm tra cấu hình đã được set hay chưa
                    if (CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPIDPC())
                            || CommonUtils.isNullOrBlank(printInfoList.getPrinterHubPortPC())
                            || CommonUtils.isNullOrBlank(printInfoList.getPrinterHubIPPC())) {
                        requirePrintSettingPhone();
                        return 1;
                    }
                    return 2;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return 0;
    }

    /**
     * Kiểm tra tài khoản có hỗ trợ in qua pc không
     *
     * @return 0: Nếu không hỗ trợ, 1: nếu cần setting, 2: nếu hỗ trợ và có thể in
     */
    private int checkPrintViaPCTablet() {
        // Tablet variant of the same 0/1/2 contract. It uses the cached bill print data and, when
        // setup is needed, the shared PC-settings dialog instead of the phone print settings
        // screen.
        try {
            PrintInfoList list = CommonUtils.getCachedPrintDataBills();
            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc()) {
                if (list != null && list.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    // Kiểm tra cấu hình đã được set hay chưa
                    if (CommonUtils.isNullOrBlank(list.getPrinterHubIPIDPC())
                            || CommonUtils.isNullOrBlank(list.getPrinterHubPortPC())
                            || CommonUtils.isNullOrBlank(list.getPrinterHubIPPC())) {
                        PrintDispatcher.showPrintViaPcSettingsDialog(getContext(), getChildFragmentManager());
                        return 1;
                    }
                    return 2;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return 0;
    }

    /**
     * Lấy thông tin cấu hình in
     *
     * @return cấu hình in
     */
    private PrintInfo getPrintInfo() {
        // On tablets a default print configuration is built. On phones the first cached entry
        // marked selected is used after its restaurant defaults are refreshed. The method returns
        // null when nothing is selected, the list is missing, or an exception occurs.
        try {
            if (mIsTablet) {
                //lấy thông tin in cho tablet
                return PrintCommon.buildDefaultPrintInfo();
            } else {
                PrintInforList printInforList = CommonUtils.getCachedLanPrintDataBills();
                if (printInforList != null) {
                    List<PrintInfo> printInfos = printInforList.getPrintInfoList();
                    if (printInfos != null && !printInfos.isEmpty()) {
                        for (PrintInfo item : printInfos) {
                            if (item.isSelected()) {
                                item.updateRestaurantInfoDefault();
                                return item;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Yêu cầu bật bluetooth
     */
    private void requireEnableBluetooth() {
        // Choosing yes only switches Bluetooth on; the print flow is not resumed, so the user has
        // to tap save-and-print again.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth)
                , getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int value) {
                BluetoothUtils2.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int value) {
            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Yêu cầu bật wifi
     */
    private void requireEnableWifi() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi)
                , getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int value) {
                // Opens the general system settings screen, from which the user can reach the
                // network options.
                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(callGPSSettingIntent);
            }

            @Override
            public void clickButtonNegative(int value) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    /**
     * Yêu cầu user cấu hình in cho điện thoại
     */
    private void requirePrintSettingPhone() {
        try {
            // Phone prompt that leads to the phone print settings screen. It serves both printing
            // being disabled and an incomplete PC printer-hub setup.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer)
                    , getResources().getString(R.string.common_btn_yes)
                    , getResources().getString(R.string.common_dialog_btn_cancel)
                    , new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int value) {
                    try {
                        Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int value) {
                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Yêu cầu cấu hình máy in cho user
     */
    private void requireSettingPrinter(PrintInfo printInfo) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_printer)
                    , getResources().getString(R.string.common_btn_yes)
                    , getResources().getString(R.string.common_dialog_btn_cancel)
                    , new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int value) {
                    try {
                        // The tablet print settings screen is started in a cleared task and
                        // receives the current connection type, so it opens on the matching setup.
                        // It reads printInfo captured when the prompt was built.
                        Intent intent = new Intent(getActivity(), vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int value) {
                }
            });
            confirmDialog.setShowCloseButton(false);
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    //endregion

    /* === PRINT INVOICE === */

    /**
     * In hóa đơn VAT
     *
     * @param newFullReceiptNo số hóa đơn
     */
    @Override
    public void doPrintInvoice(String newFullReceiptNo) {
        // Called through the view interface with the receipt number. It rebuilds the VAT invoice
        // from the current fields, stamps it with that number and attaches it to the working
        // response before either print route runs.
        VATSAInvoice invoiceItem = buildDataInput();
        invoiceItem.setFullReceiptNo(newFullReceiptNo);
        mBaseVATInvoiceServiceResult.setVatInvoice(invoiceItem);
        // The PC check uses a different cached configuration on tablets than on phones; when PC
        // printing is active, the local dialog below is skipped.
        if (mIsTablet) {
            if (CommonUtils.isPrintInfoViaPc()) {
                printInvoiceViaPC();
                return;
            }
        } else {
            if (CommonUtils.isPrintInforViaPc()) {
                printInvoiceViaPC();
                return;
            }
        }
        // The local print payload combines mPrintInfo from checkPrintSetting with the sales
        // invoice, details, payments, coupon and the new VAT invoice. The Thai-market send type
        // selects the VAT layout.
        PrintInvoiceDialog printDialog = new PrintInvoiceDialog();
        PrintInfoWrapper printInvoiceDataWrapper = new PrintInfoWrapper();
        printInvoiceDataWrapper.setPrintInfo(mPrintInfo);
        printInvoiceDataWrapper.setInvoice(mBaseVATInvoiceServiceResult.getSaInvoice());
        printInvoiceDataWrapper.setListDetail(mBaseVATInvoiceServiceResult.getSaInvoiceDetails());
        printInvoiceDataWrapper.setListPayment(mBaseVATInvoiceServiceResult.getSaInvoicePayments());
        printInvoiceDataWrapper.setInvoiceCoupon(mBaseVATInvoiceServiceResult.getSaInvoiceCoupon());
        printInvoiceDataWrapper.setVATInvoice(invoiceItem);
        //In hóa đơn VAT cho thị trường thái
        printInvoiceDataWrapper.setSendPrintType(SendType.SEND_VAT_INVOICE_THAI_MARKET);
        // Closing the dialog ends the screen. A print error offers a retry that calls
        // doPrintInvoice again with the same receipt number.
        printDialog.setupPrint(printInvoiceDataWrapper, new PrintInvoiceDialog.IDialogListener() {
            @Override
            public void onClose(PrintInvoiceDialog dialog) {
                closeScreen();
            }

            @Override
            public void onPrintError() {
                showRetryPrintDialog(newFullReceiptNo);
            }
        });
        printDialog.setPaused(false);
        printDialog.setAutoDismiss(true);
        printDialog.show(getChildFragmentManager());
    }

    /**
     * In hóa đơn qua PC
     */
    private void printInvoiceViaPC() {
        // The presenter turns the working response into the PC print request; a null result means
        // there is nothing to send, so the method stops without any dialog.
        ObjectPrintSAInvoice objectPrint = mPresenter.buildPrintInvoiceViaPCParam(mBaseVATInvoiceServiceResult);
        if (objectPrint == null)
            return;
        // The listener's callbacks decide the outcome. An error opens a retry/skip dialog, and
        // completion closes the screen.
        PrintDispatcher.printSAInvoice(mIsTablet, objectPrint, new IPrintOrderViaCashierPCListener() {
            @Override
            public void onResponsePrintError(int printStatus) {
                try {
                    RetryPrintDialog dialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                        @Override
                        public void onRetryPrint(RetryPrintDialog dialog) {
                            try {
                                dialog.dismiss();
                                // A retry sends a new PC print request by calling this method
                                // again, so repeated failures keep offering the same dialog until
                                // the user skips.
                                printInvoiceViaPC();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onSkip(RetryPrintDialog dialog) {
                            try {
                                dialog.dismiss();
                                closeScreen();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onResponsePrintComplete(PrintRequestResult result) {
                // The completion callback is posted to the UI thread because closeScreen touches
                // the activity. If the fragment is no longer attached there is no activity, and
                // nothing is done.
                android.app.Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeScreen();
                    }
                });
            }
        });
    }

    /**
     * In lại hóa đơn
     */
    private void showRetryPrintDialog(String newFullReceiptNo) {
        // Retry/skip dialog for the local print route. A retry repeats the whole doPrintInvoice
        // flow, including rebuilding the VAT invoice from the fields, and a skip closes the screen
        // as a finished print would.
        try {
            RetryPrintDialog dialog = new RetryPrintDialog(getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        doPrintInvoice(newFullReceiptNo);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        closeScreen();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tạo ra hóa đơn VAT
     *
     * @return hóa đơn VAT
     */
    private VATSAInvoice buildDataInput() {
        // Collects the form into a new VAT invoice marked as an ADD edit with the VAT reference
        // type and the cached branch ID.
        VATSAInvoice vatInvoice = new VATSAInvoice(false);
        vatInvoice.setRefNo(mRefNo);
        // A fresh UUID is generated on every call, so two calls for the same form produce invoices
        // with different VATIDs.
        vatInvoice.setVATID(CommonUtils.generateUuid());
        vatInvoice.setTaxCode(edtTaxCode.getText().toString());
        vatInvoice.setCustomerName(edtCustomerName.getText().toString());
        vatInvoice.setTel(edtCustomerPhone.getText().toString());
        vatInvoice.setCompanyAddress(edtAddress1.getText().toString());
        vatInvoice.setCompanyAddress2(edtAddress2.getText().toString());

        // The selected spinner position is used directly as an index into mCountryList. This works
        // because initSpinner built the spinner items one-to-one and in the same order.
        vatInvoice.setCountry(mCountryList.get(spnNational.getSelectedItemPosition()).getLocationID());
        vatInvoice.setProvince(edtProvince.getText().toString());
        vatInvoice.setCity(edtCity.getText().toString());
        vatInvoice.setZipCode(edtZipCode.getText().toString());

        vatInvoice.setDescription(edtNote.getText().toString());
        vatInvoice.setBranchID(CommonUtils.getCachedBranchId());
        vatInvoice.setEditMode(EditMode.ADD.getValue());
        // RefID is copied only when an invoice response with a sales invoice exists; otherwise it
        // is left unset.
        if (mBaseVATInvoiceServiceResult != null && mBaseVATInvoiceServiceResult.getSaInvoice() != null)
            vatInvoice.setRefID(mBaseVATInvoiceServiceResult.getSaInvoice().getRefID());
        vatInvoice.setRefType(ReferenceType.VAT_INVOICE.getValue());
        // The tax-office code comes from cached preferences and may be null; the EMPTY_POS_TAX_RD
        // error case handles a missing code by sending the user to settings.
        vatInvoice.setPosTaxRD(CachedPreferences.getInstance().getStringOrNull("CACHE_POS_TAX_RD"));
        return vatInvoice;
    }

    /**
     * Đóng màn hình
     */
    @Override
    public void closeScreen() {
        //Trigger reload danh sách hóa đơn VAT
        EventBus.getDefault().post(new ReloadVATInvoiceEvent());
        // Both reload events are posted before leaving, so the VAT invoice list and the invoice
        // list refresh when the user returns to them.
        EventBus.getDefault().post(new OnRefreshInvoiceListEvent());
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    //endregion

    /* === LISTENER ACTION === */

    //region Action user

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        //Trở về màn trước đó
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @OnClick(R.id.btnSearchRefNo)
    public void onViewSearchRefNoClicked() {
        try {
            // When a valid reference is found, the callback replaces both the reference number and
            // the working invoice response. Later saves and prints then use the newly found
            // invoice.
            SearchRefNoDialog dialog = new SearchRefNoDialog();
            dialog.setCallBack(new ISearchRefNoCallBack() {
                @Override
                public void onSearchRefNoValid(String refNo, SAInvoiceResponse saInvoiceResponse) {
                    // The label and customer fields are refreshed to match; the address, tax code
                    // and note fields entered so far are kept.
                    mRefNo = refNo;
                    mBaseVATInvoiceServiceResult = saInvoiceResponse;
                    tvRefNo.setText(mRefNo);
                    displayCustomerInfo(saInvoiceResponse);
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnCancel)
    public void onBtnCancelClicked() {
        try {
            //Trở về màn trước đó
            if (getActivity() != null)
                getActivity().onBackPressed();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnSaveAndPrint)
    public void onBtnSaveAndPrintClicked() {
        // The printer check runs before the save, so a printing problem stops the save and
        // mPrintInfo is filled before doPrintInvoice can run.
        try {
            // Kiểm tra cấu hình in và máy in
            if (checkPrintSetting()) {
                //Lưu + in
                VATSAInvoice vatInvoice = buildDataInput();
                // The true flag is sent only from this path, after the printer check has passed.
                mPresenter.saveVATInvoice(vatInvoice, true);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnSave)
    public void onBtnSaveClicked() {
        try {
            //Lưu
            VATSAInvoice vatInvoice = buildDataInput();
            // A plain save sends false and skips every printer check.
            mPresenter.saveVATInvoice(vatInvoice, false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    //endregion

    /* === OVERRIDE STATE CHANGE === */

    //region Override methods - View state

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog still showing when the fragment is destroyed.
        onLoading(false);
    }

    @Override
    public void onLoading(boolean isLoading) {
        try {
            if (isLoading) {
                // The loading dialog is created once, on the first request, and then reused for
                // every later show and dismiss.
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(getContext());
                    mLoadingDialog.setMessage(getString(R.string.message_common_process_loading));
                }
                mLoadingDialog.showDialog();
            } else {
                if (mLoadingDialog != null)
                    mLoadingDialog.dismissDialog();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSaveSuccess() {
        // Only a message is shown here; this method neither closes the screen nor starts printing.
        new MessageDialog2(getContext(), getString(R.string.message_save_vat_invoice_success)).show();
    }

    @Override
    public void onError(EErrorAddVATInvoice error) {
        // Each presenter error maps to one message. The two empty-field cases also move focus to
        // the field that needs input.
        switch (error) {
            case NETWORK_ERROR: {
                new MessageDialog2(getContext(), getString(R.string.common_msg_no_internet)).show();
                break;
            }
            case EXCEPTION: {
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                break;
            }
            case EMPTY_TAX_CODE: {
                new MessageDialog2(getContext(), getString(R.string.message_error_empty_tax_code)).show();
                edtTaxCode.requestFocus();
                break;
            }
            case EMPTY_CUSTOMER_NAME: {
                new MessageDialog2(getContext(), getString(R.string.delivery_msg_guest_name_must_not_be_null)).show();
                edtCustomerName.requestFocus();
                break;
            }
            case INVALID_REF_NO: {
                new MessageDialog2(getContext(), getString(R.string.message_error_empty_ref_no)).show();
                break;
            }
            // A missing tax-office code cannot be fixed on this screen, so the user is offered the
            // settings screen instead of a plain message.
            case EMPTY_POS_TAX_RD:
                showConfirmInputPosTaxRD();
                break;
        }
    }

    /**
     * Xác nhận nhập mã cục thuế tại cấu hình
     */
    private void showConfirmInputPosTaxRD() {
        // The positive button opens the tablet or phone settings activity depending on mIsTablet;
        // the negative callback does nothing.
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_error_empty_pos_tax_rd)
                , false, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int value) {
                try {
                    if (mIsTablet) {
                        Intent intent = new Intent(getContext(), SettingsActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), MobileSettingActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int value) {

            }
        });
        confirmDialog.setPositiveText(getString(R.string.sliding_menu_item_settings));
        // The dialog shows only the settings button plus a close button, so closing it is the only
        // way to dismiss it without going to settings.
        confirmDialog.setHideCancelButton(true);
        confirmDialog.setShowCloseButton(true);
        confirmDialog.show(getChildFragmentManager());
    }

    //endregion
}
