/*
 * Gathers static helpers for a restaurant app around printing and images. Printer checks such as
 * checkPrinterReady and checkPrintInfoConnection look at the print settings, the connect type,
 * network and Bluetooth state. They either return true or show a ConfirmDialog and return false;
 * the dialog's positive button opens a settings screen or turns Bluetooth on. Image helpers build
 * an image-handler URL from the company URL and switch to the online host built from the cached
 * company code when the cached login type is 0. In all but loadFileResourceImage they switch
 * instead to the local image service when AppController.isServerOffline is set, and most hand the
 * URL to Glide. The rest joins table names onto bookings and orders, groups order details for
 * printing, compares values for sorting and captures views as bitmaps.
 */
package vn.com.cyretro.qlnh.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.PrintKitchenSettingActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import app.printer.AnyPosChecker;
import cn.jaltevex.wtandroidjar.UsbPrinter;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.db.AreaDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AreaBase;
import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printinvoicesetting.PrintSettingActivity;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import vn.com.cyretro.qlnh.view.MISAToastSync;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Holds no fields of its own; every method is static and reads shared state instead, such as
 * AppController.isServerOffline, AppController.lastUpdateTime and values cached in
 * CachedPreferences, so the same call can give different results as that state changes.
 */
public class ImagePrintUtils {

    /**
     * Converts millimetres to inches, multiplies by 80 for K80 paper or 58 for any other page type,
     * then rounds. For example, 80 mm gives 80 / 25.4 * 80 = 251.97, rounded to 252; 58 mm on a
     * non-K80 page gives 2.283 * 58 = 132.44, rounded to 132.
     */
    public static int convertMmToDots(int mm, PageType pageType) {
        // Scaling happens before rounding, so fractions of an inch are kept.
        return (int) Math.round(mm / 25.4 * (pageType == PageType.K80 ? 80 : 58));
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        Resources resources = context.getResources();
        // The height is looked up by name among the platform's own dimension resources;
        // getIdentifier returns 0 when no such resource exists, and the method then returns 0
        // rather than throwing.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static String getOrderTypeDisplayName(Context context, Order order) {
        String displayName;
        // Only release builds set to the Vietnam locale take this branch; here the label is the
        // table name unless the order is a delivery or take-away, which get fixed texts instead.
        if (!AppConfig.debugMode && PermissionManager.getNational() == NationalLocale.VIETNAM) {
            switch (order.getEOrderType()) {
                case DELIVERY:
                    displayName = context.getString(R.string.order_list_spn_waiting_delivery);
                    break;
                case BRING_HOME:
                    displayName = context.getString(R.string.common_take_away);
                    break;
                default:
                    displayName = order.getTableName();
                    break;
            }
        } else {
            // Debug builds and other locales show the waiting number first and fall back to the
            // delivery or take-away text only when it is empty; for any other order type an empty
            // or null waiting number is returned as it is.
            displayName = order.getWaitingNumber();
            if (TextUtils.isEmpty(displayName)) {
                switch (order.getEOrderType()) {
                    case DELIVERY:
                        displayName = context.getString(R.string.order_list_spn_waiting_delivery);
                        break;
                    case BRING_HOME:
                        displayName = context.getString(R.string.common_take_away);
                        break;
                    default:
                        break;
                }
            }
        }
        return displayName;
    }

    /**
     * Returns true only when printing can go ahead for printInfo; every false result, except one
     * caused by an exception, comes with a dialog saying what to set up. Checks run in a fixed
     * order: the print setting switch, then ANYPOS, then an empty IP or MAC, then the connect
     * type.
     */
    public static boolean checkPrinterReady(Activity activity, FragmentManager fragmentManager, PrintInfo printInfo) {
        try {
            if (!CommonUtils.isPrinterSettingEnabled()) {
                showPrinterSettingDialog(activity, fragmentManager, activity.getString(R.string.print_common_message_confrim_setting_printer));
                return false;
            }
            // ANYPOS is accepted before the address check, so it needs no address; USB and SUNMI
            // are tested after that check, so with an empty address they still get the setup
            // dialog and false.
            if (printInfo.getEConnectType() == ConnectType.ANYPOS) {
                return true;
            }
            // An empty IP or MAC means no printer address is set; the dialog's positive button
            // opens PrintSettingActivity.
            if (TextUtils.isEmpty(printInfo.getIpMac())) {
                ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_printer),
                        activity.getString(R.string.common_btn_yes),
                        activity.getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    Intent intent = new Intent(activity, PrintSettingActivity.class);
                                    // The connect type travels under KEY_CONNECT_PRINT_TYPE so the
                                    // print settings screen receives which kind of printer is
                                    // being set up.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(activity.getString(R.string.url_app));
                dialog.show(fragmentManager);
            } else if (printInfo.getEConnectType() == ConnectType.USB || printInfo.getEConnectType() == ConnectType.SUNMI) {
                return true;
            } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (isNetworkConnected(activity)) {
                    return true;
                }
                ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_wifi),
                        activity.getString(R.string.common_btn_yes),
                        activity.getString(R.string.common_dialog_btn_cancel),
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                            }
                        });
                dialog.setShowCloseButton(false);
                dialog.setTitleText(activity.getString(R.string.url_app));
                dialog.show(fragmentManager);
            } else {
                // Every connect type not handled above lands here and is treated as Bluetooth:
                // ready when the adapter is on, otherwise the Bluetooth dialog is shown.
                if (BluetoothUtils2.isBluetoothEnabled(activity)) {
                    return true;
                }
                showBluetoothSettingDialog(activity, fragmentManager);
            }
        } catch (Exception e) {
            // Any exception, including one thrown while building or showing a dialog, is logged,
            // and the method falls through to false.
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Returns true only when printing with printInfo can proceed. Unlike checkPrinterReady,
     * ANYPOS, USB and SUNMI pass at once, before the print setting switch and the address are
     * looked at.
     */
    public static boolean checkPrintInfoConnection(Activity activity, FragmentManager fragmentManager, PrintInfo printInfo) {
        if (printInfo.getEConnectType() == ConnectType.ANYPOS || printInfo.getEConnectType() == ConnectType.USB || printInfo.getEConnectType() == ConnectType.SUNMI) {
            return true;
        } else if (!CommonUtils.isPrinterSettingEnabled()) {
            // A null PrintInfo makes the dialog's positive button open the general
            // SettingsActivity rather than the print screen for a connect type.
            showPrintBillSettingDialog(activity, fragmentManager, null);
            return false;
        }
        // With the select-print-order option on, kitchen printers matter too: getCachedPrintData
        // returns the cached kitchens whose own IP or MAC is still empty, and any such kitchen
        // blocks printing.
        if (CommonUtils.isSelectPrintOrderEnabled()) {
            List<PrintData> cachedList = getCachedPrintData();
            // Both the bill printer and some kitchens lack an address, so the kitchen names go
            // into one message joined by ", "; e.g. kitchens Bar and Grill give "Bar, Grill".
            if (TextUtils.isEmpty(printInfo.getIpMac()) && cachedList.size() > 0) {
                StringBuilder msg = new StringBuilder();
                for (int i = 0; i < cachedList.size(); i++) {
                    msg.append(cachedList.get(i).getKitchenName());
                    if (i < cachedList.size() - 1) msg.append(", ");
                }
                String content = activity.getString(R.string.print_common_message_confrim_setting_print_bill_kitchen, msg.toString());
                showPrinterSettingDialog(activity, fragmentManager, content);
            } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
                showPrintBillSettingDialog(activity, fragmentManager, printInfo);
            } else if (cachedList.size() > 0) {
                showKitchenPrinterSettingDialog(activity, fragmentManager, cachedList);
            } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
                if (isNetworkConnected(activity)) {
                    return true;
                } else {
                    showWifiSettingDialog(activity, fragmentManager);
                }
            } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
                // In this mode Bluetooth also needs a connected network, and each missing part
                // picks its own dialog; e.g. Bluetooth on with no network shows only the Wi-Fi
                // dialog.
                if (BluetoothUtils2.isBluetoothEnabled(activity) && isNetworkConnected(activity)) return true;
                else if (!BluetoothUtils2.isBluetoothEnabled(activity) && !isNetworkConnected(activity))
                    showBluetoothWifiSettingDialog(activity, fragmentManager);
                else if (!BluetoothUtils2.isBluetoothEnabled(activity)) {
                    showBluetoothSettingDialog(activity, fragmentManager);
                } else if (!isNetworkConnected(activity)) showWifiSettingDialog(activity, fragmentManager);
            }
            // Every path in this branch that did not return true ends here with false; a connect
            // type other than WIFI or BLUETOOTH gets no dialog on the way.
            return false;
        } else if (TextUtils.isEmpty(printInfo.getIpMac())) {
            showPrintBillSettingDialog(activity, fragmentManager, printInfo);
            return false;
        } else if (printInfo.getEConnectType() == ConnectType.WIFI) {
            if (isNetworkConnected(activity)) {
                return true;
            } else {
                showWifiSettingDialog(activity, fragmentManager);
            }
        } else if (printInfo.getEConnectType() == ConnectType.BLUETOOTH) {
            // Without select-print-order, Bluetooth needs only the adapter to be on; network state
            // is not checked here.
            if (BluetoothUtils2.isBluetoothEnabled(activity)) {
                return true;
            } else {
                showBluetoothSettingDialog(activity, fragmentManager);
            }
        }
        // A connect type other than WIFI or BLUETOOTH with an address set reaches here and returns
        // false with no dialog.
        return false;
    }

    /**
     * Asks to turn Bluetooth on; the positive button enables the adapter directly through
     * BluetoothUtils2 instead of opening a settings screen, and Cancel does nothing.
     */
    private static void showBluetoothSettingDialog(Activity activity, FragmentManager supportFragmentManager) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_bluetooth),
                activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        BluetoothUtils2.setBluetoothEnabled(activity, true);
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(activity.getString(R.string.url_app));
        dialog.show(supportFragmentManager);
    }

    /**
     * Asks the user to connect to a network; the positive button opens the system Settings root,
     * and a failure to start it is only logged.
     */
    private static void showWifiSettingDialog(Activity activity, FragmentManager supportFragmentManager) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_setting_wifi),
                activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(activity.getString(R.string.url_app));
        dialog.show(supportFragmentManager);
    }

    /**
     * Shown when neither Bluetooth nor any network is up. The positive button turns Bluetooth on
     * first and then opens system Settings. Both steps share one try, so if enabling Bluetooth
     * throws, Settings is not opened and the exception is logged.
     */
    private static void showBluetoothWifiSettingDialog(Activity activity, FragmentManager supportFragmentManager) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confrim_enable_bluetooth_wifi),
                activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                try {
                    BluetoothUtils2.setBluetoothEnabled(activity, true);
                    activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }

            @Override
            public void clickButtonNegative(int id) {
            }
        });
        dialog.setShowCloseButton(false);

        dialog.setTitleText(activity.getString(R.string.url_app));
        dialog.show(supportFragmentManager);
    }

    /**
     * The positive button's target depends on printInfo: with one, PrintSettingActivity opens for
     * its connect type; with null, SettingsActivity opens at the print settings via the
     * PRINT_SETTING extra.
     */
    private static void showPrintBillSettingDialog(Activity activity, FragmentManager supportFragmentManager, PrintInfo printInfo) {
        ConfirmDialog dialog = new ConfirmDialog(activity, activity.getString(R.string.print_common_message_confirm_setting_print_bill),
                activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                try {
                    if (printInfo != null) {
                        Intent intent = new Intent(activity, PrintSettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("KEY_CONNECT_PRINT_TYPE", printInfo.getConnectType());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, SettingsActivity.class);
                        intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                        activity.startActivity(intent);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int id) {
            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(activity.getString(R.string.url_app));
        dialog.show(supportFragmentManager);
    }

    /**
     * Builds the message from the names of the kitchens whose print info has an empty IP or MAC,
     * e.g. "Bar, Grill"; with a null list the generic printer message is kept. The positive button
     * passes the same list to openKitchenPrinterSetting, so a one-entry list opens that kitchen's
     * own screen.
     */
    public static void showKitchenPrinterSettingDialog(Activity activity, FragmentManager fragmentManager, List<PrintData> printList) {
        String msg = activity.getString(R.string.print_common_message_confrim_setting_printer);
        if (printList != null) {
            StringBuilder msgKitchen = null;
            for (PrintData printData : printList) {
                // Entries that already have an address are left out of the message but stay in the
                // list passed on when the button is pressed.
                if (TextUtils.isEmpty(printData.getPrintInfo().getIpMac())) {
                    if (msgKitchen == null) {
                        msgKitchen = new StringBuilder(printData.getKitchenName());
                    } else {
                        msgKitchen.append(", ");
                        msgKitchen.append(printData.getKitchenName());
                    }
                }
            }
            msg = activity.getString(R.string.print_common_message_confirm_setting_print_kitchen, msgKitchen.toString());
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, msg, activity.getString(R.string.common_btn_yes), activity.getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int id) {
                openKitchenPrinterSetting(printList, activity);
            }

            @Override
            public void clickButtonNegative(int id) {

            }
        });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(activity.getString(R.string.url_app));
        dialog.show(fragmentManager);
    }

    /**
     * Shows msgContent as given; the positive button opens SettingsActivity at the print settings
     * whatever the message says.
     */
    private static void showPrinterSettingDialog(Activity activity, FragmentManager supportFragmentManager, String msgContent) {
        ConfirmDialog dialog = new ConfirmDialog(activity, msgContent,
                activity.getString(R.string.common_btn_yes),
                activity.getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            Intent intent = new Intent(activity, SettingsActivity.class);
                            intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                    }
                });
        dialog.setShowCloseButton(false);
        dialog.setTitleText(activity.getString(R.string.url_app));
        dialog.show(supportFragmentManager);
    }

    /**
     * Maps a numeric error code to a message and shows it in a MessageDialog2, not a toast.
     * WARNING shows the server's own message, while ParameterInValid and unlisted known codes show
     * defaultMessage. A code for which ErrorCode.getErrorType returns null leaves the text empty,
     * and the dialog is still shown.
     */
    public static void showErrorToast(Context context, int errorCode, String message, String defaultMessage) {
        ErrorCode error = ErrorCode.getErrorType(errorCode);
        String msgToast = "";
        if (error != null) {
            switch (error) {
                case ParameterInValid:
                    context.getString(R.string.common_msg_error);
                    msgToast = defaultMessage;
                    break;
                case WARNING:
                    // A null server message becomes an empty string, so the dialog gets no null
                    // text on this path.
                    if (message != null) msgToast = message;
                    else msgToast = "";
                    break;
                case INVALID_TOKEN:
                    msgToast = context.getString(R.string.misa_utils_msg_session_expired);
                    break;
                case IN_ACTIVE_BRANCH:
                    msgToast = context.getString(R.string.misa_utils_msg_restaurant_stop);
                    break;
                case CUK_Menu_DuplicateInventoryItemCode:
                    msgToast = context.getString(R.string.misa_utils_msg_item_code_existed);
                    break;
                case CUK_Menu_InventoryItemIsDeleted:
                    msgToast = context.getString(R.string.misa_utils_msg_item_deleted);
                    break;
                case CUK_Menu_ForeignKeyError:
                    msgToast = context.getString(R.string.common_msg_error);
                    break;
                case CUK_Menu_UnitName:
                    msgToast = context.getString(R.string.misa_utils_msg_unit_existed);
                    break;
                case CUK_Menu_DuplicateInventoryItemCategoryCode:
                    msgToast = context.getString(R.string.misa_utils_msg_category_code_existed);
                    break;
                case CUK_Menu_InventoryItemCategoryIsDeleted:
                    msgToast = context.getString(R.string.misa_utils_msg_category_deleted);
                    break;
                case CUK_Starter_DuplicateCompanyCode:
                    msgToast = context.getString(R.string.misa_utils_msg_category_code_existed);
                    break;
                case CUK_Starter_VerifyCodeNotMap:
                    msgToast = context.getString(R.string.misa_utils_msg_confirm_code_invalid);
                    break;
                case CUK_Starter_AccountIsActive:
                    msgToast = context.getString(R.string.misa_utils_msg_account_active);
                    break;
                case CUK_Starter_AccountNotExist:
                    msgToast = context.getString(R.string.misa_utils_msg_account_wrong);
                    break;
                case CUK_Starter_CompanyCodeIsRegistered:
                    msgToast = context.getString(R.string.misa_utils_msg_company_code_registed);
                    break;
                default:
                    msgToast = defaultMessage;
                    break;

            }
        }
        MessageDialog2 dialog = new MessageDialog2(context, msgToast);
        dialog.show();
    }

    /**
     * Shows a toast with the number of unsynced records only when two things hold. The first is
     * that getTimeInMillis minus AppController.lastUpdateTime is at least 5 * 3600 = 18000. The
     * second is that the count is above zero. A new MISAToastSync is built on the application
     * context each time, so no activity is needed.
     */
    public static void showSyncErrorToast(MISAToastSync misaToastSync) {

        try {
            long timeLast = DateUtils2.getGmtCalendar().getTimeInMillis();
            long timeUpdate = AppController.lastUpdateTime;
            long offsetUpdateTime = timeLast - timeUpdate;
            if (offsetUpdateTime >= 5 * 3600) {
                SQLiteSynchronizeConfig sqLiteSynchronize = SQLiteSynchronizeConfig.getInstance();
                // The count from getSyncDataCount is put into the message format as text, e.g. 3
                // becomes "3"; zero suppresses the toast.
                int totalError = sqLiteSynchronize.getSyncDataCount();
                if (totalError > 0) {
                    new MISAToastSync(MyApplication.getInstance().getApplicationContext(),
                            String.format(MyApplication.getInstance().getApplicationContext()
                                    .getString(R.string.common_message_toast_sync_error), String.valueOf(totalError)), true).show();
                }
            }

        } catch (Exception e) {
            // Any failure while reading the clock, querying the sync table or showing the toast is
            // logged, and nothing is shown.
            CommonUtils.logException(e);
        }
    }

    /**
     * Uses the same threshold and count rules as showSyncErrorToast; the difference is that a
     * non-null click listener is attached before the toast is shown.
     */
    public static void showSyncErrorToastWithClick(MISAToastSync misaToastSync, MISAToastSync.IClickToastTync iClickToastTync) {

        try {
            long timeLast = DateUtils2.getGmtCalendar().getTimeInMillis();
            long timeUpdate = AppController.lastUpdateTime;
            long offsetUpdateTime = timeLast - timeUpdate;
            if (offsetUpdateTime >= 5 * 3600) {
                SQLiteSynchronizeConfig sqLiteSynchronize = SQLiteSynchronizeConfig.getInstance();
                int totalError = sqLiteSynchronize.getSyncDataCount();
                if (totalError > 0) {
                    MISAToastSync misaToastSync1 = new MISAToastSync(MyApplication.getInstance().getApplicationContext(),
                            String.format(MyApplication.getInstance().getApplicationContext()
                                    .getString(R.string.common_message_toast_sync_error), String.valueOf(totalError)), true);
                    if (iClickToastTync != null) {
                        misaToastSync1.setClickListener(iClickToastTync);
                    }
                    misaToastSync1.show();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the printer screen for one kitchen, passing its KITCHEN_ID, when the list has exactly
     * one entry; an empty list or several entries open the general print settings instead. A null
     * list or activity does nothing, and a failed start is logged.
     */
    public static void openKitchenPrinterSetting(List<PrintData> printList, Activity activity) {
        if (printList != null && activity != null) {
            try {
                if (printList.size() == 1) {
                    Intent intent = new Intent(activity, PrintKitchenSettingActivity.class);
                    intent.putExtra("KITCHEN_ID", printList.get(0).getKitchenID());
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, SettingsActivity.class);
                    intent.putExtra("PRINT_SETTING", "PRINT_SETTING");
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Fills the booking's table name from its table references. A single table gives its shown
     * name, plus "." and the note when it has one, so "T5" with note "VIP" becomes "T5.VIP".
     * Several tables give their names joined by ", " with notes left out, and a null or empty list
     * clears the name.
     */
    public static void setBookingTableName(List<DinningTableReference> lstDinningTableReference,
                                           Booking entityObj) {
        if (lstDinningTableReference != null && !lstDinningTableReference.isEmpty()) {
            if (lstDinningTableReference.size() == 1) {
                DinningTableReference tableRefer = lstDinningTableReference.get(0);

                if (tableRefer.getTableNote() != null && !tableRefer.getTableNote().isEmpty()) {
                    entityObj.setTableName(tableRefer.getShowedNameInOrder() + "." + tableRefer.getTableNote());
                } else {
                    entityObj.setTableName(tableRefer.getShowedNameInOrder());
                }

            } else {
                StringBuilder tableNameBuilder = new StringBuilder();
                for (int i = 0; i < lstDinningTableReference.size(); i++) {
                    DinningTableReference item = lstDinningTableReference.get(i);
                    tableNameBuilder.append(item.getShowedNameInOrder());
                    item.getShowedTableDesciprion();
                    if (i != lstDinningTableReference.size() - 1) {
                        tableNameBuilder.append(", ");
                    }
                }
                entityObj.setTableName(tableNameBuilder.toString());
            }
        } else {
            entityObj.setTableName(null);
        }
    }

    /**
     * Follows the naming rules of setBookingTableName, but joins several tables with
     * CommonUtils.getComma() plus a space and also sets the table description.
     */
    public static void setOrderTableInfo(List<DinningTableReference> lstDinningTableReference,
                                         Order entityObj) {
        if (lstDinningTableReference != null && !lstDinningTableReference.isEmpty()) {
            if (lstDinningTableReference.size() == 1) {
                DinningTableReference tableRefer = lstDinningTableReference.get(0);

                if (tableRefer.getTableNote() != null && !tableRefer.getTableNote().isEmpty()) {
                    entityObj.setTableName(tableRefer.getShowedNameInOrder() + "." + tableRefer.getTableNote());
                    // A single table sets the description only when it has a note; without a note
                    // the order keeps whatever description it already had.
                    entityObj.setTableDescription(tableRefer.getShowedTableDesciprion());
                } else {
                    entityObj.setTableName(tableRefer.getShowedNameInOrder());
                }

            } else {
                StringBuilder tableNameBuilder = new StringBuilder();
                StringBuilder tableDescriptionBuilder = new StringBuilder();
                for (int i = 0; i < lstDinningTableReference.size(); i++) {
                    DinningTableReference item = lstDinningTableReference.get(i);
                    tableNameBuilder.append(item.getShowedNameInOrder());
                    String description = item.getShowedTableDesciprion();
                    // Descriptions are joined in the same order and with the same separator as the
                    // names, so the n-th entry of each belongs to the same table.
                    tableDescriptionBuilder.append(description);
                    if (i != lstDinningTableReference.size() - 1) {
                        tableNameBuilder.append(CommonUtils.getComma());
                        tableNameBuilder.append(" ");
                        tableDescriptionBuilder.append(CommonUtils.getComma());
                        tableDescriptionBuilder.append(" ");
                    }
                }
                entityObj.setTableName(tableNameBuilder.toString());
                entityObj.setTableDescription(tableDescriptionBuilder.toString());
            }
        } else {
            // With no tables, both the name and the description are cleared.
            entityObj.setTableName(null);
            entityObj.setTableDescription(null);
        }
    }

    /**
     * Both lists null, or both holding exactly one object and the given values equal.
     */
    public static boolean isSameSingleMapObject(List<MapObject> listA, List<MapObject> listB, String valueA, String valueB) {
        if (listA == null && listB == null) return true;
        // Only the list sizes are checked here, never their contents; the result then rests on
        // valueA and valueB alone, which StringUtils.equals treats as equal when both are null.
        if (listA != null && listB != null && listA.size() == 1 && listB.size() == 1) {
            return StringUtils.equals(valueA, valueB);
        }
        return false;
    }

    /**
     * Treats the lists as equal when they have the same size and every object of listA has one
     * with the same map object ID somewhere in listB. Both null or both empty count as equal;
     * exactly one null does not.
     */
    public static boolean isSameMapObjects(List<MapObject> listA, List<MapObject> listB) {
        if (listA == null && listB == null) return true;
        if (listA == null || listB == null)  return false;
        if (listA.isEmpty() && listB.isEmpty()) return true;
        if (listA.size() != listB.size()) return false;
        MapObject mapAFirst,mapBFirst;
        int countSame=0;
        for (int i = 0; i < listA.size(); i++) {
            mapAFirst=listA.get(i);
            for (int j = 0; j < listB.size(); j++) {
                mapBFirst=listB.get(j);
                // Matches are counted per element of listA and are not paired one to one, so listA
                // [x, x] and listB [x, y] give countSame 2 and return true.
                if(mapAFirst.getMapObjectID().equals(mapBFirst.getMapObjectID())){
                    countSame++;
                    break;
                }
            }
        }
        return countSame == listA.size();
    }

    /**
     * Despite the parameter names these are strings. They are compared with a Collator for the
     * app's current language code, so accented letters sort in that language's order rather than
     * by char value. Null or empty strings count as "".
     */
    public static int compareVietnameseStrings(String date, String anotherDate, boolean isGreaterOrEqual) {
        Locale locale = new Locale(LanguageManager.getInstance().getLanguageCode());
        Collator collator = Collator.getInstance(locale);
        if (TextUtils.isEmpty(date)) date = "";
        if (TextUtils.isEmpty(anotherDate)) anotherDate = "";
        // true returns the collator's result for ascending order; false negates it so a sort runs
        // descending.
        if (isGreaterOrEqual)
            return collator.compare(date, anotherDate);
        else
            return -collator.compare(date, anotherDate);
    }

    /**
     * Compares dates for sorting. A null date becomes the earliest representable Date, so nulls
     * sort first when isGreaterOrEqual is true and last when it is false, which negates the
     * result.
     */
    public static int compareDates(Date date, Date anotherDate, boolean isGreaterOrEqual) {
        if (date == null)
            date = new Date(Long.MIN_VALUE);
        if (anotherDate == null)
            anotherDate = new Date(Long.MIN_VALUE);
        if (isGreaterOrEqual)
            return date.compareTo(anotherDate);
        else
            return -date.compareTo(anotherDate);
    }

    /**
     * Builds the print list from a flat list of order details. Each detail with a null ParentID
     * becomes one group, carrying its children when any point to it. A detail with a ParentID
     * never starts a group, so it shows only inside its parent's group and is dropped when its
     * parent is absent; e.g. A, B (child of A) and C give [A with B] and [C]. Each detail scans
     * the whole list, so the work grows with the square of its size.
     */
    public static List<PrintOrderDetailGroup> buildPrintOrderItems(List<OrderDetail> listItems) {
        List<PrintOrderDetailGroup> listOrderItems = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            OrderDetail orderDetail = listItems.get(i);
            List<OrderDetail> listChildsOd = getChildOrderDetails(listItems, orderDetail);
            if (orderDetail.getParentID() != null && listChildsOd.size() == 0) {
                continue;
            }
            if (orderDetail.getParentID() == null && listChildsOd.size() > 0) {
                PrintOrderDetailGroup printOrderItem = new PrintOrderDetailGroup();
                printOrderItem.setOrderDetail(orderDetail);
                printOrderItem.setOrderDetailList(listChildsOd);
                listOrderItems.add(printOrderItem);
            }
            if (orderDetail.getParentID() == null && listChildsOd.size() == 0) {
                PrintOrderDetailGroup printOrderItem = new PrintOrderDetailGroup();
                printOrderItem.setOrderDetail(orderDetail);
                listOrderItems.add(printOrderItem);
            }
        }
        return listOrderItems;
    }

    /**
     * Collects, in list order, every detail whose ParentID equals parentOD's OrderDetailID;
     * details without a parent are skipped, so equals is never called on a null ParentID.
     */
    public static List<OrderDetail> getChildOrderDetails(List<OrderDetail> list, OrderDetail parentOD) {
        List<OrderDetail> listCombo = new ArrayList<>();
        for (OrderDetail od : list) {
            if (od.getParentID() == null) {
                continue;
            }
            if (od.getParentID().equals(parentOD.getOrderDetailID()))
                listCombo.add(od);
        }
        return listCombo;
    }

    /**
     * Renders the view into a new RGB_565 bitmap of its measured size, which has no alpha channel
     * and uses two bytes per pixel. The view must be measured first, because Bitmap.createBitmap
     * throws on a zero width or height. Layout places it at the origin before drawing. A null view
     * returns null.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Works like captureView, but the caller chooses the size and the view is laid out to exactly
     * that size, which can cut off content that does not fit; width and height must both be above
     * zero.
     */
    public static Bitmap captureViewWithSize(View view, int width, int height) {
        Bitmap bitmap = null;
        if (view != null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, width, height);
            view.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Can return three URLs. Offline, it is the local image service keyed by inventoryItemID and
     * the cached server device ID; online with login type 0, it is the host built from the cached
     * company code; otherwise it is the company URL. Only the company form appends "." and
     * fileType, so id abc with jpg gives FileResource=abc.jpg there.
     */
    @NonNull
    public static String getTempImageUrl(String fileResourceId, String fileType) {
        String BASE_URL = CommonService.getInstance().getCompanyUrl()
                + "/Handler/ImageHandler.ashx?FileType=" + "1" + "&IsTemp=True&FileResource=" + fileResourceId + "." + fileType;
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        String url = BASE_URL;
        // The offline check comes first, so it wins over the login type.
        if (AppController.isServerOffline) {
            url = ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0) + "?inventoryItemID=" + fileResourceId + "&serverDeviceID=" + CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID");
        } else {
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                url = String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN) + "/Handler/ImageHandler.ashx?FileType=" + "1" + "&IsTemp=True&FileResource=" + fileResourceId;
            }
        }
        return url;
    }

    /**
     * Builds a menu image URL that asks for a fitted 100 by 55 image. The offline form also needs
     * the extension, e.g. name m1 with png gives fileResourceName=m1.png, while the online and
     * company forms use the name alone.
     */
    public static String getMenuImageUrl(String fileResourceName, String filExtension) {
        String BASE_URL = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=16&FileResource=%s&IsFit=true&W=%d&H=%d", CommonService.getInstance().getCompanyUrl(), fileResourceName, 100, 55);
        String url = BASE_URL;
        if (AppController.isServerOffline) {
            url = String.format(Locale.getDefault(), "%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=16&IsFit=true&W=%d&H=%d", ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0), CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"), fileResourceName, filExtension, 100, 55);
        } else {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                url = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=16&FileResource=%s&IsFit=true&W=%d&H=%d", String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN), fileResourceName, 100, 55);
            }
        }
        return url;
    }

    /**
     * More than six items get a fixed height from the height_listview_cancel integer resource,
     * used as a pixel count; six or fewer wrap their content, so seven rows get the fixed height
     * while five take only the room they need.
     */
    public static LinearLayout.LayoutParams createListViewParams(Context context, int listSize) {
        LinearLayout.LayoutParams params;
        if (listSize > 6) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getInteger(R.integer.height_listview_cancel));
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }

    /**
     * Reports true when any network the system knows of is in the CONNECTED state, not only the
     * active one; a missing connectivity service or a null list gives false.
     */
    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Requires the whole domain code to match the service domain pattern, since Pattern.matches
     * anchors both ends. If matching throws, e.g. on a null code, the exception is logged and true
     * is returned.
     */
    public static boolean isServiceDomain(String domainCode) {
        boolean isValid = true;
        try {
            isValid = Pattern.matches("^(.*).restopos.example$", domainCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return isValid;
    }

    /**
     * Reads the cached print list JSON from CachedPreferences and keeps only entries whose print
     * info exists but has an empty IP or MAC, that is, kitchens with no printer address. A missing
     * or empty cache gives an empty list; a malformed string makes Gson throw, and the exception
     * is not caught here.
     */
    public static List<PrintData> getCachedPrintData() {
        List<PrintData> printList = new ArrayList<>();
        String jsonPrint = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
        if (!jsonPrint.isEmpty()) {
            PrintInfoList printInfos = GsonHelper.getDefaultGson().fromJson(jsonPrint, PrintInfoList.class);
            if (printInfos != null && printInfos.getPrintDatas() != null) {
                for (PrintData item : printInfos.getPrintDatas()) {
                    PrintInfoBase printData = item.getPrintInfo();
                    if (printData != null && TextUtils.isEmpty(printData.getIpMac())) {
                        printList.add(item);
                    }
                }
            }
        }
        return printList;
    }

    /**
     * Builds the map image URL with FileType 4 and loads it through Glide with full disk caching.
     * Login type 0 switches to the online host, and offline mode is checked afterwards, so it
     * overrides both by asking the local service for the resource as .jpg with the Map file type
     * value.
     */
    public static void loadMapImage(ImageView imageView, String fileResourceId) {
        String BASE_URL = CommonService.getInstance().getCompanyUrl() + "/Handler/ImageHandler.ashx?FileType=4&FileResource=" + fileResourceId;
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        String url = BASE_URL;
        if (loginType == 0) {
            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
            url = String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN) + "/Handler/ImageHandler.ashx?FileType=4&FileResource=" + fileResourceId;
        }
        if (AppController.isServerOffline) {
            url = ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0) + "?serverDeviceID="
                    + CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID") + "&fileResourceName="
                    + fileResourceId + ".jpg&fileType=" + ImageFileType.Map.getValue();

            Glide.with(imageView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }

    }

    /**
     * Prefers the file resource ID stored for this area in the local Area table over the one on
     * the passed Area, falling back to the latter when no row is found or the query throws. An
     * empty ID leaves the view INVISIBLE, which keeps its space in the layout; a null area is
     * caught and logged.
     */
    public static void loadAreaImage(ImageView imageView, Area area) {
        try {
            if (imageView != null) {
                String fileResourceId = area.getFileResourceID();
                try {
                    // Quotes are doubled so the id cannot break out of the SQL literal
                    String areaId = String.valueOf(area.getAreaID()).replace("'", "''");
                    List<AreaBase> list = AreaDB.getInstance().getAll("SELECT * FROM Area WHERE AreaID ='" + areaId + "'");
                    if (list != null && !list.isEmpty()) {
                        AreaBase areaBase = list.get(0);
                        fileResourceId = areaBase.getFileResourceID();
                    }
                } catch (Exception ea) {
                    CommonUtils.logException(ea);
                }
                if (fileResourceId != null && !fileResourceId.isEmpty()) {
                    ImagePrintUtils.loadMapImage(imageView, fileResourceId);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the image at the URL from getTempImageUrl, asking Glide for 400 by 300 and
     * center-cropping it into the view.
     */
    public static void loadTempImage(ImageView imageView, String fileResourceName, String fileExtension) {
        final String imageUrl = getTempImageUrl(fileResourceName, fileExtension);
        Glide.with(imageView.getContext())
                .load(imageUrl)
                .override(400, 300)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .dontTransform()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Chooses the URL the same way as getInventoryItemImageUrl, then loads it at a size set by
     * smallMode. Small mode asks Glide for 180 by 120 and never caches on disk; normal mode uses
     * 300 by 150 offline and 180 by 120 online, both with disk caching. Each load shows the
     * default food picture until the image arrives, and the final URL is logged at debug level.
     */
    public static void loadInventoryImage(ImageView imageView, InventoryItem inventoryItem, boolean smallMode) {
        final String BASE_URL = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true", CommonService.getInstance().getCompanyUrl(), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
        String url = BASE_URL;
        // The offline request names the file with its extension and uses lower-case fileType and
        // imageType parameters; the online forms use FileResource and ImageType.
        if (AppController.isServerOffline) {
            url = String.format("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d&IsFit=true", ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0), CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"), inventoryItem.getFileResourceID(), inventoryItem.getExtension(), inventoryItem.getImageType());
        } else {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true", String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
            }
        }

        if (smallMode) {
            if (AppController.isServerOffline) {
                Glide.with(imageView.getContext())
                        .load(url)
                        .override(180, 120)
                        .placeholder(R.drawable.food_defaut_be)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(url)
                        .override(180, 120)
                        .placeholder(R.drawable.food_defaut_be)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .into(imageView);
            }
        } else {
            if (AppController.isServerOffline) {
                Glide.with(imageView.getContext())
                        .load(url)
                        .placeholder(R.drawable.food_defaut_be)
                        .override(300, 150)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                Glide.with(imageView.getContext())
                        .load(url)
                        .placeholder(R.drawable.food_defaut_be)
                        .override(180, 120)
                        .dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(imageView);
            }
        }
        Log.d("CukCuk", "Glide load url: " + url);
    }

    /**
     * Returns the inventory image URL without loading it: the local image service when offline,
     * the online host for login type 0, otherwise the company URL, each asking for a fitted image
     * of the item's image type.
     */
    public static String getInventoryItemImageUrl(InventoryItem inventoryItem) {
        String BASE_URL = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true", CommonService.getInstance().getCompanyUrl(), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
        String url = BASE_URL;
        if (AppController.isServerOffline) {
            url = String.format(Locale.getDefault(), ("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d&IsFit=true"), ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0), CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"), inventoryItem.getFileResourceID(), inventoryItem.getExtension(), inventoryItem.getImageType());
        } else {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                url = String.format(Locale.getDefault(), "%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d&IsFit=true", String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
            }
        }
        return url;
    }

    public static void loadInventoryImageDefault(ImageView imageView, InventoryItem inventoryItem) {
        // Always uses the normal size, never the small mode.
        loadInventoryImage(imageView, inventoryItem, false);
    }

    /**
     * Unlike loadInventoryImage, the URL carries no IsFit flag. Offline loads return early, show
     * the default food picture on error and set no size; online loads are sized to 300 by 150 and
     * center-cropped, with no error picture.
     */
    public static void loadInventoryThumbnail(ImageView imageView, InventoryItem inventoryItem) {
        final String BASE_URL = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d", CommonService.getInstance().getCompanyUrl(), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
        String url = BASE_URL;
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        if (AppController.isServerOffline) {
            // The extension is lowercased; a dish with no picture has none, which reads "null" as above.
            url = String.format(("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d"), ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0), CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"), inventoryItem.getFileResourceID(), String.valueOf(inventoryItem.getExtension()).toLowerCase(), inventoryItem.getImageType());
            Glide.with(imageView.getContext())
                    .load(url)
                    .centerCrop()
                    .error(R.drawable.food_defaut_be)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            return;
        } else {
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d", String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
            }
        }

        Glide.with(imageView.getContext())
                .load(url)
                .override(300, 150)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Chooses the URL like loadInventoryThumbnail, but fits the image inside the view with
     * fitCenter and no size override, so it is not cropped.
     */
    public static void loadInventoryFitImage(ImageView imageView, InventoryItem inventoryItem) {
        final String BASE_URL = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d", CommonService.getInstance().getCompanyUrl(), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
        String url = BASE_URL;
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        if (AppController.isServerOffline) {
            url = String.format(("%s?serverDeviceID=%s&fileResourceName=%s.%s&fileType=1&imageType=%d"), ServiceUrlHelper.getInstance().getUrl(ServiceType.IMAGE_SERVICE, "SyncDownloadImageMobile", 0), CachedPreferences.getInstance().getStringOrNull("Cache_ServiceDeviceID"), inventoryItem.getFileResourceID(), String.valueOf(inventoryItem.getExtension()).toLowerCase(), inventoryItem.getImageType());
            Glide.with(imageView.getContext())
                    .load(url)
                    .error(R.drawable.food_defaut_be)
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            return;
        } else {
            if (loginType == 0) {
                String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
                url = String.format("%s/Handler/ImageHandler.ashx?FileType=1&FileResource=%s&ImageType=%d", String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN), inventoryItem.getFileResourceID(), inventoryItem.getImageType());
            }
        }

        Glide.with(imageView.getContext())
                .load(url)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Loads a FileType 1 image by resource ID at 300 by 200, center-cropped; there is no offline
     * branch, so only login type 0 changes the host.
     */
    public static void loadFileResourceImage(ImageView imageView, String fileResourceId) {
        String BASE_URL = CommonService.getInstance().getCompanyUrl() + "/Handler/ImageHandler.ashx?FileType=1&FileResource=" + fileResourceId;
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        String url = BASE_URL;
        if (loginType == 0) {
            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
            url = String.format(CommonService.ONLINE_URL_FORMAT, companyCode, CommonService.ONLINE_DOMAIN) + "/Handler/ImageHandler.ashx?FileType=1&FileResource=" + fileResourceId;
        }
        Glide.with(imageView.getContext())
                .load(url)
                .override(300, 200)
                .dontTransform()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    /**
     * Removes every run of whitespace matched by \s, so "", " " and "\t\n" all give true; \s
     * covers only ASCII whitespace, so a string holding just a non-breaking space gives false.
     */
    public static boolean isNullOrBlank(String text) {
        if (text == null || text.isEmpty()) return true;
        String textReplace = text.replaceAll("\\s+", "");
        return textReplace.isEmpty();
    }

    /** The print settings of the kitchens that the last print went to. */
    public static List<PrintData> getPrintSettingTarget() {
        // Returns the result of getCachedPrintData: a new list of cached kitchens whose print info
        // has no IP or MAC.
        return getCachedPrintData();
    }

    public static void openPrintSetting(List<PrintData> printList, Activity activity) {
        // Delegates to openKitchenPrinterSetting, so one entry opens that kitchen's screen and any
        // other count opens the general print settings.
        openKitchenPrinterSetting(printList, activity);
    }

    /**
     * Unlike isNetworkConnected, only the active network counts, and it must be connected and of
     * Wi-Fi type; an active mobile data link gives false.
     */
    public static boolean isWifiConnected(Activity activity) {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * An exact measure spec for the printable width of the paper at the printer's resolution
     * (dots per inch): 72 mm on K80 paper, 48 mm on K58; e.g. K80 at 203 dpi gives 576 dots.
     */
    public static int getPageWidthMeasureSpec(int dpi, PageType pageType) {
        // Printable width in millimetres: 72 on K80 paper and 48 on any other page type.
        double printableMm = pageType == PageType.K80 ? 72 : 48;
        // Millimetres become inches and then dots at the given resolution, rounded. For example,
        // K80 at 203 dpi gives 72 / 25.4 * 203 = 575.43, which rounds to 575, and a non-K80 page
        // at 203 dpi gives 383.62, which rounds to 384.
        int dots = (int) Math.round(printableMm / 25.4 * dpi);
        // EXACTLY forces the width, so a view measured with this spec and captured by captureView
        // yields a bitmap that many dots wide.
        return View.MeasureSpec.makeMeasureSpec(dots, View.MeasureSpec.EXACTLY);
    }

    /** The bitmap cut into slices short enough for the built-in USB printer. */
    public static List<Bitmap> slice(Bitmap bitmap) {
        return AnyPosChecker.splitBitmap(bitmap);
    }

    /** Feeds three blank lines on the built-in USB printer, without cutting. */
    public static void feedPaper(UsbPrinter printer) {
        // Each pass sends a single space in the GBK encoding and then one line feed.
        for (int i = 0; i < 3; i++) {
            printer.PRN_Print(" ", "GBK");
            printer.PRN_PrintAndFeedLine(1);
        }
    }
}
