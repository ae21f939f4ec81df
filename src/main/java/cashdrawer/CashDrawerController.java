/*
 * Opens a cash drawer in one of two ways, chosen by the stored cash box type. For IMIN it writes
 * to a GPIO control file through a shell; for every other type it connects the receipt printer and
 * sends an open command as print data. openCashBox starts the work, and for printer types the
 * worker thread starts only after the connection succeeds. OpenCashDrawerThread reports 1 or 0 to
 * the shared handler, which calls the caller's callback on the handler's thread, then disconnects
 * the printer. The cash box type and the custom command live in CachedPreferences behind static
 * accessors shared by all instances.
 */
package cashdrawer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.printerlib.star.StarPrintDriver;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.printer.object.ECashBoxType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class CashDrawerController {
    /**
     * The list order gives each type its index for indexOfCashBoxType.
     */
    public static final List<ECashBoxType> cashBoxTypes = Arrays.asList(
            ECashBoxType.SUNMI,
            ECashBoxType.IMIN,
            ECashBoxType.
            OTHER);
    /**
     * Sent when buildOpenCommand yields nothing usable; written in decimal, its values match the
     * default string "27.112.0.25.255" (0x1b = 27, 0x70 = 112, 0x19 = 25, 0xff = 255).
     */
    private final byte[] defaultOpenCommand = {0x1b, (byte) 0x70, (byte) 0x00, (byte) 0x19, (byte) 0xff};
    /**
     * Used for SUNMI regardless of any configured command string.
     */
    private final byte[] sunmiOpenCommand = {0x10, 0x14, 0x00, 0x00, 0x00};
    /**
     * Set by openCashBox or on connection success, and read by the worker thread only when it
     * reports, so whichever callback was set last receives the result.
     */
    private Handler handler;
    private ReceiptPrinter printer;
    private Context context;
    public static void setCashBoxType(ECashBoxType eCashBoxType) {
        // Stores the raw value; getCashBoxType maps it back and treats a missing entry as raw
        // value 0.
        CachedPreferences.getInstance().putInt("KEY_OPEN_CASH_BOX_TYPE", eCashBoxType.getRawValue());
    }

    public static void setOpenCashBoxCommand(String command) {
        CachedPreferences.getInstance().putString("KEY_OPEN_CASH_BOX_COMMAND", command);
    }

    public static String getOpenCashBoxCommand() {
        // A null or empty stored value reads as the default string; buildOpenCommand reads the raw
        // preference instead, so the two differ when nothing is stored.
        String openCashBoxCommand = CachedPreferences.getInstance().getStringOrNull("KEY_OPEN_CASH_BOX_COMMAND");
        return TextUtils.isEmpty(openCashBoxCommand) ? "27.112.0.25.255" : openCashBoxCommand;
    }

    /**
     * Only wraps printInfo in a ReceiptPrinter; no connection is made until openCashBox.
     */
    public CashDrawerController(@NonNull Context context, @NonNull PrintInfo printInfo) {
        this.context = context;
        PrintInfoWrapper wrapper = new PrintInfoWrapper();
        wrapper.setPrintInfo(printInfo);
        printer = new ReceiptPrinter(context, wrapper);
    }

    public void release() {
        try {
            if (printer != null) {
                printer.disconnect();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static ECashBoxType getCashBoxType() {
        return ECashBoxType.getECashBoxType(CachedPreferences.getInstance().getInt("KEY_OPEN_CASH_BOX_TYPE", 0));
    }

    public static int indexOfCashBoxType() {
        // Returns -1 when the stored type is not in cashBoxTypes.
        return cashBoxTypes.indexOf(getCashBoxType());
    }

    private class OpenCashDrawerThread extends Thread{

        /**
         * Returns true once the print call is made without throwing, and false otherwise; run()
         * reports the result through the handler.
         */
        private boolean sendOpenCommand(ECashBoxType eCashBoxType) {
            try {
                List<Pair<byte[], Integer>> datas = new ArrayList<>();
                // SUNMI uses its fixed bytes; every other printer type goes through
                // buildOpenCommand.
                if (eCashBoxType == ECashBoxType.SUNMI) {
                    datas.add(new Pair<>(sunmiOpenCommand, 1));
                } else {
                    byte[] openCommand = buildOpenCommand();

                    // Null means no command could be built (none stored, or it failed to parse),
                    // so the default bytes are sent instead.
                    if (openCommand == null) {
                        datas.add(new Pair<>(defaultOpenCommand, 1));
                    } else {
                        datas.add(new Pair<>(openCommand, 1));
                    }
                }

                // The callback's methods are empty, so the printer's later success or error report
                // has no effect on the returned value.
                printer.printReceiptData(datas, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String printerTitle) {

                    }

                    @Override
                    public void printError(String printerTitle, String message) {

                    }

                    @Override
                    public void printSuccess(String printerTitle) {

                    }
                });
                return true;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return false;
        }

        /**
         * build the open cash box command
         */
        private byte[] buildOpenCommand() {
            // Nếu user có cấu hình lệnh mở két thì dùng lệnh đó để mở két
            String openCashBoxCommand = CachedPreferences.getInstance().getStringOrNull("KEY_OPEN_CASH_BOX_COMMAND");

            String modelName = printer.getPrintInfo().getModelName();
            // For Star models, a blank command or the default string (compared ignoring case) is
            // replaced by the model's own code from StarPrintDriver; any other custom command is
            // parsed as for other printers.
            if (StarPrintDriver.isStarPrinter(modelName)
                    && (CommonUtils.isNullOrBlank(openCashBoxCommand)
                    || "27.112.0.25.255".equalsIgnoreCase(openCashBoxCommand))) {
                // Với máy in Star: nếu không cấu hình lệnh hoặc dùng lệnh mặc định thì lấy mã mở két của máy in Star.
                return StarPrintDriver.getOpenCashBoxCode(modelName);
            }
            return parseCommandBytes(openCashBoxCommand);
        }

        private byte[] parseCommandBytes(String openCashBoxCommand) {
            try {
                if (!TextUtils.isEmpty(openCashBoxCommand)) {
                    // build byte array
                    openCashBoxCommand = openCashBoxCommand.replace('.', ',');
                    String[] cmds = openCashBoxCommand.split(",");
                    int size = cmds.length;
                    byte[] data = new byte[size];
                    for (int i = 0; i < size; i++) {
                        // The cast keeps the low 8 bits, so 255 becomes -1 and 300 becomes 44; an
                        // empty or non-numeric piece, as in "27..112", throws, which is logged and
                        // makes the whole result null.
                        data[i] = (byte) Integer.parseInt(cmds[i]);
                    }
                    return data;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            return null;
        }

        public boolean openViaGpio() {
            try {
                // Starts a shell and feeds it the echo line on standard input; closing the stream
                // ends the shell's input.
                Process localProcess = Runtime.getRuntime().exec("sh");
                localProcess.getOutputStream().write(("echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n").getBytes());
                localProcess.getOutputStream().flush();
                localProcess.getOutputStream().close();
                // True as soon as the line is written; the shell's exit status is never checked.
                return true;
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return false;
        }

        @Override
        public void run() {
            super.run();
            try {
                ECashBoxType eCashBoxType = getCashBoxType();

                // IMIN opens through GPIO without the printer; every other type sends bytes over
                // the printer connection made in openCashBox.
                boolean isSuccess = eCashBoxType == ECashBoxType.IMIN ? openViaGpio(): sendOpenCommand(eCashBoxType);

                // Message 1 means success and 0 failure; CallbackHandler turns these into
                // onConnectionSuccess or onConnectionFailed.
                if (handler != null) {
                    if (isSuccess) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            } catch (Exception e) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
                CommonUtils.logException(e);
            } finally {
                // Runs after every attempt, the IMIN path included, so the printer is disconnected
                // once the command is sent or has failed.
                release();
            }
        }
    }

    /**
     * Exceptions while starting are only logged, so the callback may hear nothing in that case.
     */
    public void openCashBox(IConnectCallback callback) {
        try {
            ECashBoxType eCashBoxType = getCashBoxType();
            if (eCashBoxType == ECashBoxType.IMIN) {
                // The no-argument Handler binds to the calling thread's Looper, so the result is
                // delivered on the thread that called openCashBox.
                handler = new CallbackHandler(callback);
                new OpenCashDrawerThread().start();
            } else {
                // The worker thread is started later, from the wrapped callback's
                // onConnectionSuccess.
                printer.connect(wrapConnectCallback(callback));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    public void openCashBoxSilently(){
        // A null callback means CallbackHandler and the wrapper skip every notification.
        openCashBox(null);
    }

    private static class CallbackHandler extends Handler {
        /**
         * Held weakly, so a callback no longer referenced elsewhere is simply not called.
         */
        private final WeakReference<IConnectCallback> callbackRef;

        CallbackHandler(IConnectCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                final IConnectCallback callback = callbackRef.get();
                if (callback == null) {
                    return;
                }
                switch (msg.what) {
                    case 0:
                        // Titles and messages are empty because only the outcome is known here.
                        callback.onConnectionFailed("", "");
                        break;
                    case 1:
                        callback.onConnectionSuccess("");
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    private IConnectCallback wrapConnectCallback(IConnectCallback connectCallback) {
        // Forwards cancel, failure and start events unchanged, but replaces success: it starts the
        // worker thread, whose result later arrives as success or failure through CallbackHandler.
        return new IConnectCallback() {
            @Override
            public void onConnectionCancelled(String title) {
                if (connectCallback != null) {
                    connectCallback.onConnectionCancelled(title);
                }
            }

            @Override
            public void onConnectionFailed(String title, String message) {
                if (connectCallback != null) {
                    connectCallback.onConnectionFailed(title, message);
                }
            }

            @Override
            public void onConnectionSuccess(String title) {
                try {
                    // Created on the thread that delivers onConnectionSuccess, so that thread's
                    // Looper receives the result.
                    handler = new CallbackHandler(connectCallback);
                    new OpenCashDrawerThread().start();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onStartConnecting(String title) {
                if (connectCallback != null) {
                    connectCallback.onStartConnecting(title);
                }
            }
        };
    }
}
