/*
 * Static helpers decide whether a cash payment receipt can be printed, then either open the print
 * dialog or prompt the user to fix printer, Wi-Fi or Bluetooth settings. printCashPayment,
 * printCashPaymentOrToast and validatePrint run the same chain of checks: the printer setting
 * flag, the PC-printing mode read from the cached print data list, the blank IP/MAC test on the
 * cached bill info, then connectivity for the configured connect type. They differ in the outcome:
 * a print dialog, a Toast, or a ValidatePrintSuccess callback. The print dialog's close and error
 * callbacks post an auto-logout event when configured, and exceptions are logged rather than
 * passed to callers.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.common.BluetoothUtils2;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PrintOrderMode;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.object.CAPayment;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.CashPaymentPrintDialog;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;

public class PrintCashPaymentBusiness {

    /**
     * Posts an AutoLogoutEvent on the default EventBus only when CommonUtils reports that auto
     * logout is selected for the given action type. The logout itself is left to whoever
     * subscribes.
     */
    private static void logoutIfRequired(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    /**
     * Kiểm tra điều kiện để có thể in hay không
     *
     */
    public static boolean canPrint() {
        // Any exception while reading the setting is logged and reported as false, so callers
        // treat a load failure the same as printing being turned off.
        try {
            return CommonUtils.isPrinterSettingEnabled();
        } catch (Exception ex) {
            //Nếu như xảy ra lỗi khi load dữ liệu thì bỏ qua
            CommonUtils.logException(ex);
            return false;
        }
    }

    /**
     * Yêu cầu in phiếu thu tiền mặt
     *
     */
    public static void printCashPayment(CAPayment cashPayment, FragmentActivity activity) {
        try {
            PrintInfoList printInfoList = null;
            PrintInfo printInfo = null;
            // The printer setting flag is checked first. When it is off, no cached printer data is
            // read and the user is sent to the settings prompt at the end of this method.
            boolean printerSettingEnabled = CommonUtils.isPrinterSettingEnabled();
            if (printerSettingEnabled) {
                printInfoList = CommonUtils.getCachedPrintDataBills();
                printInfo = PrintCommon.getCachedBillInfo();
                //Kiểm tra xem có in qua pc hay không
                if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInfoList != null &&
                        printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    showChangePrintViaPcDialog(activity, activity.getSupportFragmentManager());
                    return;
                }
                // A blank IP/MAC on the cached bill info means no printer address is configured,
                // so the user is offered the printer setup screen instead of the print dialog.
                if (CommonUtils.isNullOrBlank(printInfo.getIpMac())) {
                    showPrintSettingActivityDialog(activity, activity.getSupportFragmentManager());
                    return;
                } else {
                    // Wi-Fi printers need ImagePrintUtils to report a network connection, and
                    // Bluetooth printers need Bluetooth enabled; if either check fails, the
                    // matching settings prompt is shown. Any other connect type skips the
                    // connectivity test and goes straight to the print dialog.
                    if (printInfo.getEConnectType() == ConnectType.WIFI) {
                        boolean isConnected = ImagePrintUtils.isNetworkConnected(activity);
                        if (isConnected) {
                            showCashPaymentPrintDialog(cashPayment, printInfo, activity.getSupportFragmentManager());
                        } else {
                            showWifiSettingDialog(activity, activity.getSupportFragmentManager());
                            return;
                        }
                    } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                        boolean isBluetoothConnected = BluetoothUtils2.isBluetoothEnabled(activity);
                        if (isBluetoothConnected) {
                            showCashPaymentPrintDialog(cashPayment, printInfo, activity.getSupportFragmentManager());
                        } else {
                            showBluetoothSettingDialog(activity, activity.getSupportFragmentManager());
                            return;
                        }
                    } else {
                        //Chỉ In
                        showCashPaymentPrintDialog(cashPayment, printInfo, activity.getSupportFragmentManager());
                    }
                }
            } else {
                showPrinterSettingsDialog(activity, activity.getSupportFragmentManager());
                return;
            }
        } catch (Exception ex) {
            // Every failure inside the checks or the dialog setup ends here and is only logged, so
            // the caller gets no signal that nothing was shown.
            CommonUtils.logException(ex);
        }
    }

    /**
     *  Yêu cầu in phiếu thu tiền mặt, báo lỗi bằng Toast
     * @param cashPayment
     * @param context
     * @param activity
     */
    public static void printCashPaymentOrToast(CAPayment cashPayment,Context context, FragmentActivity activity) {
        // Same checks as printCashPayment, for callers that want a short Toast instead of a
        // settings dialog. context supplies the message strings and Toasts, while activity
        // supplies the fragment manager and the connectivity checks. Unlike printCashPayment, a
        // connect type other than WIFI or BLUETOOTH leads to neither a dialog nor a Toast.
        try {
            PrintInfoList printInfoList = null;
            PrintInfo printInfo = null;
            boolean printerSettingEnabled = CommonUtils.isPrinterSettingEnabled();
            if (printerSettingEnabled) {
                printInfoList = CommonUtils.getCachedPrintDataBills();
                printInfo = PrintCommon.getCachedBillInfo();
                //Kiểm tra xem có in qua pc hay không
                if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInfoList != null &&
                        printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    // PC printing mode, a blank printer address and a disabled printer setting all
                    // share the printer_lan_msg_print_not_success message. The two connectivity
                    // failures share a separate one.
                    Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_not_success), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (CommonUtils.isNullOrBlank(printInfo.getIpMac())) {
                    Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_not_success), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (printInfo.getEConnectType() == ConnectType.WIFI) {
                        boolean isConnected = ImagePrintUtils.isNetworkConnected(activity);
                        if (isConnected) {
                            showCashPaymentPrintDialog(cashPayment, printInfo, activity.getSupportFragmentManager());
                        } else {
                            Toast.makeText(context, context.getString(R.string.print_common_message_confrim_enable_bluetooth_wifi), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                        boolean isBluetoothConnected = BluetoothUtils2.isBluetoothEnabled(activity);
                        if (isBluetoothConnected) {
                            showCashPaymentPrintDialog(cashPayment, printInfo, activity.getSupportFragmentManager());
                        } else {
                            Toast.makeText(context, context.getString(R.string.print_common_message_confrim_enable_bluetooth_wifi), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            } else {
                Toast.makeText(context, context.getString(R.string.printer_lan_msg_print_not_success), Toast.LENGTH_SHORT).show();
                return;
            }
        }catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị dialog in các phiếu
     *
     */
    private static void showCashPaymentPrintDialog(CAPayment cashPayment,
                                                    PrintInfo printInfo, FragmentManager fragmentManager) {
        // Wraps the bill info and the payment in a PrintCashPaymentWrapper for the dialog. Both
        // onClose and onPrintError run logoutIfRequired with OTHER_PAY_IN, so the auto-logout
        // check happens after the dialog whether it closed normally or reported a print error.
        try {
            CashPaymentPrintDialog printDialog = CashPaymentPrintDialog.newInstance();
            printDialog.setPrintData(new PrintCashPaymentWrapper(printInfo, cashPayment), new CashPaymentPrintDialog.IDialogListener() {
                @Override
                public void onClose(CashPaymentPrintDialog dialog) {
                    logoutIfRequired(PosActionType.OTHER_PAY_IN);
                }

                @Override
                public void onPrintError() {
                    logoutIfRequired(PosActionType.OTHER_PAY_IN);
                }
            });
            // Errors while creating or showing the dialog are logged here, so the print methods
            // that call this never see them.
            printDialog.show(fragmentManager);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Asks the user to turn Bluetooth on: Yes calls BluetoothUtils2.setBluetoothEnabled with true,
     * and Cancel does nothing. Unlike most prompts here it has no try/catch, so exceptions rise to
     * the calling print method's catch.
     */
    private static void showBluetoothSettingDialog(Context context, FragmentManager fragmentManager) {
        ConfirmDialog dialog = new ConfirmDialog(context,
                context.getString(R.string.print_common_message_confrim_setting_bluetooth),
                context.getString(R.string.common_btn_yes),
                context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                BluetoothUtils2.setBluetoothEnabled(context, true);
            }

            @Override
            public void clickButtonNegative(int which) {

            }
        });
        // Every prompt in this class hides the close button and uses the url_app string as its
        // title.
        dialog.setShowCloseButton(false);
        dialog.setTitleText(context.getString(R.string.url_app));
        dialog.show(fragmentManager);
    }

    /**
     * Hiển thị dialog confirm setting printer
     * Nếu click đồng ý thì mở màn hình setting cấu hình máy in
     *
     */
    private static void showPrintSettingActivityDialog(Context context, FragmentManager fragmentManager) {
        // Reached when no printer address is configured. Yes opens PrintSettingActivity, and a
        // failure to start it is logged without telling the user.
        try {
            ConfirmDialog dialog = new ConfirmDialog(context,
                    context.getString(R.string.print_common_message_confrim_setting_printer),
                    context.getResources().getString(R.string.common_btn_yes),
                    context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        Intent intent = new Intent(context, PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(context.getString(R.string.url_app));
            dialog.show(fragmentManager);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị thông báo xác nhận người dùng chuyển sang in trực tiếp
     *
     */
    private static void showChangePrintViaPcDialog(Context context, FragmentManager fragmentManager) {
        // Reached when printing is set to go via PC. Yes opens SettingsActivity with the extra
        // KEY_BUNDLE_MENU_ITEM_SELECT set to PRINT_SETTINGS, which is the same target as
        // showPrinterSettingsDialog; only the message differs.
        try {
            ConfirmDialog dialog = new ConfirmDialog(context,
                    context.getString(R.string.require_change_print_via_pc_to_print_direct),
                    context.getResources().getString(R.string.common_btn_yes),
                    context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(context.getString(R.string.url_app));
            dialog.show(fragmentManager);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị thông báo xác nhận người dùng vào phần cài đặt máy in
     *
     */
    private static void showPrinterSettingsDialog(Context context, FragmentManager fragmentManager) {
        // Reached when the printer setting is off. It shows the same message as
        // showPrintSettingActivityDialog, but Yes opens the print settings page of
        // SettingsActivity rather than PrintSettingActivity.
        try {
            ConfirmDialog dialog = new ConfirmDialog(context,
                    context.getString(R.string.print_common_message_confrim_setting_printer),
                    context.getResources().getString(R.string.common_btn_yes),
                    context.getResources().getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int which) {
                    try {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int which) {

                }
            });
            dialog.setShowCloseButton(false);
            dialog.setTitleText(context.getString(R.string.url_app));
            dialog.show(fragmentManager);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị dialog xác nhận chuyển sang cài đặt wifi
     */
    private static void showWifiSettingDialog(Context context, FragmentManager fragmentManager) {
        // Yes opens the system settings home screen through Settings.ACTION_SETTINGS, not a Wi-Fi
        // specific page, leaving the user to find Wi-Fi there. There is no try/catch here either,
        // so exceptions reach the caller's catch.
        ConfirmDialog dialog = new ConfirmDialog(context,
                context.getString(R.string.print_common_message_confrim_setting_wifi),
                context.getString(R.string.common_btn_yes),
                context.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }

            @Override
            public void clickButtonNegative(int which) {

            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(context.getString(R.string.url_app));
        dialog.show(fragmentManager);
    }

    /**
     * Kiểm tra điều kiện để in
     */
    public static void validatePrint(FragmentActivity activity, ValidatePrintSuccess printSuccess) {
        // Runs the printCashPayment checks but, when they pass, calls printSuccess.onSuccess
        // instead of showing a dialog, so other print flows can reuse the checks. A null
        // printSuccess is allowed and simply means nothing happens on success. As in the Toast
        // variant, a connect type other than WIFI or BLUETOOTH ends with no callback and no
        // prompt.
        try {
            boolean printerSettingEnabled = CommonUtils.isPrinterSettingEnabled();
            if (printerSettingEnabled) {
                PrintInfoList printInfoList = CommonUtils.getCachedPrintDataBills();
                // Only getIpMac and getEConnectType are used below, so the cached bill info is
                // held by its PrintInfoBase type.
                PrintInfoBase printInfo = PrintCommon.getCachedBillInfo();
                //Kiểm tra xem có in qua pc hay không
                if (PermissionManager.getInstance().isPrintInvoiceDirectViaPc() && printInfoList != null &&
                        printInfoList.getPrintOrderType() == PrintOrderMode.PRINT_ORDER_VIA_PC) {
                    showChangePrintViaPcDialog(activity, activity.getSupportFragmentManager());
                    return;
                }
                if (CommonUtils.isNullOrBlank(printInfo.getIpMac())) {
                    //Hiển thị thông báo xác nhận người dùng vào màn cài đặt máy in
                    showPrintSettingActivityDialog(activity, activity.getSupportFragmentManager());
                    return;
                } else {
                    if (printInfo.getEConnectType() == ConnectType.WIFI) {
                        boolean isConnected = ImagePrintUtils.isNetworkConnected(activity);
                        if (isConnected) {
                            if (printSuccess != null) {
                                printSuccess.onSuccess();
                            }
                        } else {
                            showWifiSettingDialog(activity, activity.getSupportFragmentManager());
                            return;
                        }
                    } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                        boolean isBluetoothConnected = BluetoothUtils2.isBluetoothEnabled(activity);
                        if (isBluetoothConnected) {
                            if (printSuccess != null) {
                                printSuccess.onSuccess();
                            }
                        } else {
                            showBluetoothSettingDialog(activity, activity.getSupportFragmentManager());
                            return;
                        }
                    }
                }
            } else {
                // The printer-disabled path shows the settings prompt and, like every failure
                // path, never calls printSuccess.
                showPrinterSettingsDialog(activity, activity.getSupportFragmentManager());
            }
        } catch (Exception ex) {
            // Exceptions are logged, and they also prevent the callback from running.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Success callback for validatePrint, called at most once per call and only after the Wi-Fi or
     * Bluetooth check passes.
     */
    public interface ValidatePrintSuccess {
        void onSuccess();
    }
}
