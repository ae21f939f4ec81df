/*
 * Shows a preview of a day-close record in a dialog and lets the user save it to the server or
 * print it. initView fills the preview and wires the buttons: Close and Cancel dismiss, Save runs
 * callServiceForCloseBookDay, and Print runs handlePrintCloseBook. handlePrintCloseBook picks a
 * route from the PC-print permission, the cached bill data and the cached connection type, then
 * either opens CloseBookPrintDialog through printCloseBookDirect or shows a confirm dialog asking
 * the user to enable Bluetooth, Wi-Fi or printer settings. mPrintInfo is the state the print
 * methods share; initView loads it only when printer settings are enabled, and only then is the
 * Print button visible.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.tab;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.business.PrintDispatcher;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.CloseBookPrintDialog;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CloseBookResult;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint("all")
public class AddCloseShiftByDayDialog extends BaseDialogFragment {

    /**
     * The record shown in the preview and handed to the print wrapper; the save request below
     * passes only a callback, so this field feeds only preview and printing.
     */
    private CloseBook closeBook;
    /**
     * Used only to fill the preview view in initView.
     */
    private List<SAInvoice> listPromotionDetail;
    /**
     * Callback from the caller; may be null, so it is checked before use in onResponse.
     */
    private IAction iAction;
    /**
     * Cached printer configuration, set in initView only when printer settings are enabled and
     * otherwise left null; every print path reads it.
     */
    private PrintInfo mPrintInfo;

    /**
     * Called after the server confirms the close, once this dialog has already been dismissed.
     */
    public interface  IAction {
        void addCloseBookSuccess();
    }
    @SuppressLint("all")
    public AddCloseShiftByDayDialog(CloseBook closeBook, List<SAInvoice> listPromotionDetail,IAction iAction) {
        this.closeBook = closeBook;
        this.listPromotionDetail = listPromotionDetail;
        this.iAction = iAction;
    }

    @Override
    protected int getDialogWidth() {
        // Dialog width is 60% of the screen width, cast down to an int; for example a 1280 px
        // screen gives 768 px.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_close_book_by_day;
    }

    @Override
    protected void initView(View view) {
        // Any failure while wiring views is logged and swallowed, which can leave later buttons
        // without listeners.
        try {
            PreviewCloseBookView previewCloseBookView = ((PreviewCloseBookView) view.findViewById(R.id.previewCloseBookView));
            previewCloseBookView.updateData(closeBook, listPromotionDetail, false);
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(getString(R.string.create_close_book_day));
            LinearLayout btnClose = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
            IconButton btnCancel = (IconButton) view.findViewById(R.id.btnCancel);
            IconButton btnPrint = (IconButton) view.findViewById(R.id.btnPrintDraft);
            IconButton btnSave = (IconButton) view.findViewById(R.id.btnSave);
            // The Print button and mPrintInfo are set together, so handlePrintCloseBook is
            // reachable only when mPrintInfo has been loaded.
            if(CommonUtils.isPrinterSettingEnabled()){
            btnPrint.setVisibility(View.VISIBLE);
            mPrintInfo = PrintCommon.getCachedBillInfo();

            }else{
                btnPrint.setVisibility(View.GONE);

            }
            // Closing through the title bar dismisses without saving anything.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            btnPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePrintCloseBook(closeBook);
                }
            });

            // The dialog stays open while the request runs and is dismissed only on a successful
            // response.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callServiceForCloseBookDay();

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void callServiceForCloseBookDay() {
        try {
            // Offline, only a message is shown; no progress dialog appears and no request is sent.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                // The progress dialog cannot be cancelled, so it blocks further taps until every
                // response path dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                progressDialog.show();
                CommonService.getInstance().doCloseBook(new CommunicateService() {
                    @Override
                    public String getTag() {
                        return null;
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorService(String error) {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed before parsing so the progress dialog closes even if
                            // parsing throws.
                            progressDialog.dismiss();
                            // The JSON is mapped to CloseBookResult with Gson; both a null result
                            // and isSuccess() returning false end in the generic error message.
                            CloseBookResult dataResult = GsonHelper.getDefaultGson().fromJson(response.toString(), CloseBookResult.class);
                            if (dataResult != null && dataResult.isSuccess()) {
                                new MessageDialog2(getContext(), getString(R.string.close_book_success)).show();
                                // Dismiss comes before the callback, so the caller reacts after
                                // this dialog is gone.
                                dismiss();
                                if(iAction != null){
                                    iAction.addCloseBookSuccess();
                                }
                            } else {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                            }

                        } catch (Exception e1) {
                            // A parsing failure is logged and reported as a generic error; the
                            // dialog stays open so Save can be tapped again.
                            CommonUtils.logException(e1);
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }

                    }

                    @Override
                    public void onFinish() {

                    }
                });
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Branch order matters: PC printing is checked first, then ANYPOS before the IP/MAC check, so
     * ANYPOS prints even with no address set, while Wi-Fi, Bluetooth, SUNMI and USB all need
     * hasPrintSetting. For example, USB with an empty IP/MAC shows the printer-settings prompt. A
     * connect type matching no branch does nothing.
     */
    private void handlePrintCloseBook(CloseBook closeBook) {
        try {
            PrintInfoList cachedDataBills = CommonUtils.getCachedPrintDataBills();
            //Trường hợp POS in hóa đơn trực tiếp qua PC
            if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && cachedDataBills != null && cachedDataBills.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                // The PC route needs the hub IP, port and ID all non-blank; if any is missing, the
                // PC print settings dialog opens instead.
                if(!CommonUtils.isNullOrBlank(cachedDataBills.getPrinterHubIPPC()) && !CommonUtils.isNullOrBlank(cachedDataBills.getPrinterHubPortPC())
                        && !CommonUtils.isNullOrBlank(cachedDataBills.getPrinterHubIPIDPC())){
                    this.processPrintCloseBookViaPC(closeBook);
                }else{
                    PrintDispatcher.showPrintViaPcSettingsDialog(getContext(), getChildFragmentManager());
                }

            } else if (mPrintInfo.getEConnectType() == ConnectType.ANYPOS) {
                printCloseBookDirect(closeBook);
            } else if (!hasPrintSetting()) {
                showCheckingPrintSettingDialog();
            } else if (mPrintInfo.getEConnectType() == ConnectType.WIFI) {

                // Wi-Fi printing first requires a connected network; otherwise the user is asked
                // to open system settings.
                if (ImagePrintUtils.isNetworkConnected(getActivity())) {
                    printCloseBookDirect(closeBook);
                } else {
                    showCheckingWifiNetworkDialog();
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                // Bluetooth printing requires the adapter to be on; otherwise the user is offered
                // to turn it on.
                if (BluetoothUtils2.isBluetoothEnabled(getContext())) {
                    printCloseBookDirect(closeBook);
                } else {
                    showCheckingBluetoothNetworkDialog();
                }
            } else if (mPrintInfo.getEConnectType() == ConnectType.SUNMI || mPrintInfo.getEConnectType() == ConnectType.USB) {
                printCloseBookDirect(closeBook);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void printCloseBookDirect(CloseBook closeBook) {
        try {
            // Packs the printer configuration and the record into one wrapper that
            // CloseBookPrintDialog consumes.
            PrintCloseBookWrapper wrapperObject = new PrintCloseBookWrapper();
            wrapperObject.setPrintInfo(mPrintInfo);
            wrapperObject.setCloseBook(closeBook);
            CloseBookPrintDialog printDialog = new CloseBookPrintDialog();

            // Both listener callbacks are empty, so closing the print dialog or a print error
            // leaves this dialog unchanged.
            printDialog.setup(wrapperObject, new CloseBookPrintDialog.IDialogListener() {
                @Override
                public void onClose(CloseBookPrintDialog dialog) {
                }

                @Override
                public void onPrintError() {
                }
            });
            printDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị popup yêu cầu thiết lập bluetooth
     */
    private void showCheckingBluetoothNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_bluetooth), getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int code) {
                // Turns Bluetooth on but does not retry the print; the user must tap Print again.
                BluetoothUtils2.setBluetoothEnabled(getContext(), true);
            }

            @Override
            public void clickButtonNegative(int code) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }

    private void showCheckingPrintSettingDialog(){
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),getString(R.string.print_common_message_confrim_setting_printer), getResources().getString(R.string.common_btn_yes),
                getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int code) {
                try {
                    // Opens the printer settings screen and passes the current connect type under
                    // the key KEY_CONNECT_PRINT_TYPE.
                    Intent intent = new Intent(getContext(), PrintSettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", mPrintInfo.getConnectType());
                    startActivity(intent);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void clickButtonNegative(int code) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());
    }
    private boolean hasPrintSetting(){
        // A printer counts as configured when its IP/MAC is non-empty; TextUtils.isEmpty treats
        // null as empty too.
        return !TextUtils.isEmpty(mPrintInfo.getIpMac());
    }
    /**
     * Hiển thị popup yêu cầu thiết lập wifi
     */
    private void showCheckingWifiNetworkDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int code) {
                // Opens the main system Settings screen rather than a Wi-Fi page, leaving the user
                // to navigate from there.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int code) {

            }
        });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.setTitleText(getString(R.string.url_app));
        confirmDialog.show(getChildFragmentManager());

    }

    /**
     * In sổ kết ca qua máy tính (hiện chưa làm gì)
     */
    private void processPrintCloseBookViaPC(CloseBook closeBook) {
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    public void onClick(View v) {

    }
}
