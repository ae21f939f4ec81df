/*
 * Renders an order ticket into lnPrint, captures one of the rendered views as a bitmap, prints it,
 * then dismisses itself. initView builds the K80 or K58 layout and posts printView. For USB the
 * image is printed inside printView and the dialog closes. Otherwise checkWifiAndPrompt gates a
 * ReceiptPrinter connection whose success runs printWhenConnected, printBitmap and an
 * OrderPrintThread. That thread reports through OrderPrintHandler as what 0 or 1, leading to
 * onPrintError or onPrintSuccess; both disconnect and dismiss, and success also stores filePath
 * through CommonUtils.saveIpAddressForPrinter.
 */
package vn.com.cyretro.qlnh.printer.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.util.Pair;

import app.printer.AnyPosChecker;

import butterknife.BindView;

import cn.jaltevex.wtandroidjar.UsbPrinter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.printerlib.interfaces.IPrintTextCallback;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.lanprint.BitmapUtils2;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import vn.com.cyretro.qlnh.view.MISAToastPrint;

@SuppressLint({})
public class NewPrintOrderDialog extends BaseDialogFragment {
    // Bound by NewPrintOrderDialog_ViewBinding. The order views are inflated into it, and one
    // child is captured for printing.
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    PrintData printData;
    List<PrintOrderDetailGroup> orderItems;
    Order order;
    // Passed to CommonUtils.saveIpAddressForPrinter only after a successful network print.
    String filePath;
    // Static, so it holds no implicit dialog reference and receives the printer and handler
    // explicitly. printBitmaps results, and any exception thrown during the call, become what 1 or
    // 0 on the handler.
    private static class OrderPrintThread extends Thread {
        private final ReceiptPrinter orderPrinter;
        private final List<Pair<Bitmap, Integer>> bitmaps;
        private final OrderPrintHandler handler;

        private OrderPrintThread(List<Pair<Bitmap, Integer>> bitmaps, ReceiptPrinter orderPrinter, OrderPrintHandler handler) {
            this.bitmaps = bitmaps;
            this.orderPrinter = orderPrinter;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                super.run();
                orderPrinter.printBitmaps(bitmaps, new IPrintTextCallback() {
                    @Override
                    public void prePrint(String printerIp) {

                    }

                    @Override
                    public void printSuccess(String printerIp) {
                        Log.i("PrintDialog", "printSuccess");
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void printError(String printerIp, String error) {
                        Log.i("PrintDialog", "printError");
                        handler.sendEmptyMessage(0);
                    }
                });
            } catch (Exception ex) {
                handler.sendEmptyMessage(0);

                CommonUtils.logException(ex);
            }
        }
    }

    // Reaches the dialog only through a weak reference, so messages become no-ops once it is
    // collected. what 0 goes to onPrintError and 1 to onPrintSuccess; other values are ignored.
    private static class OrderPrintHandler extends Handler {
        private final WeakReference<NewPrintOrderDialog> dialogRef;

        public OrderPrintHandler(NewPrintOrderDialog dialog) {
            dialogRef = new WeakReference<NewPrintOrderDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                final NewPrintOrderDialog dialog = dialogRef.get();
                if (dialog != null) {
                    switch (msg.what) {
                        case 0: // error
                            dialog.onPrintError();
                            break;
                        case 1: // succeeded
                            dialog.onPrintSuccess();
                            break;
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    private final OrderPrintHandler handler = new OrderPrintHandler(this);
    private int pageIndex;
    // Created in initView from printData's PrintInfo. It is used for the network connection and
    // disconnected when the connection fails or printing succeeds or fails.
    private ReceiptPrinter orderPrinter;
    // All print input comes through the constructor. orderItemsK58 is stored as orderItems and
    // used for both K80 and K58 layouts, and isUsb fixes which path printView takes.
    @SuppressLint({})
    public NewPrintOrderDialog(PrintData printData, List<PrintOrderDetailGroup> orderItemsK58, Order order, String filePath, boolean isUsb) {
        this.printData = printData;
        this.orderItems = orderItemsK58;
        this.order = order;
        this.filePath = filePath;
        this.pageIndex = 0;
        this.isUsb = isUsb;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_new_print_order;
    }

    @Override
    public String getTAG() {
        return NewPrintOrderDialog.class.getSimpleName();
    }

    private final boolean isUsb;

    @Override
    protected void initView(View view) {
        try {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);

            // get print info
            PrintInfoWrapper wrapper = new PrintInfoWrapper();
            // A null printData, or a null PrintInfo once getEPageType is called, throws into the
            // catch below, which dismisses the dialog.
            PrintInfo printInfo = printData.getPrintInfo();

            wrapper.setPrintInfo(printInfo);
            orderPrinter = new ReceiptPrinter(getActivity(), wrapper);

            // Only K80 gets the K80 layout and width; every other page type uses the K58 ones.
            PageType pageType = printInfo.getEPageType();

            // print all layouts
            if (pageType == PageType.K80) {
                PrintOrderUtils.printK80Orders(getContext(), lnPrint, false, 1, printData, orderItems, order);
            } else {
                PrintOrderUtils.printK58Orders(getContext(), lnPrint, false, 1, printData, orderItems, order);
            }


            lnPrint.removeAllViews();
            View orderItemV;
            if (pageType == PageType.K80) {
                PrintOrderUtils.printK80Orders(getContext(), lnPrint, false, 1, printData, orderItems, order);
            } else {
                PrintOrderUtils.printK58Orders(getContext(), lnPrint, false, 1, printData, orderItems, order);
            }

            int width;
            if (pageType == PageType.K80) {
                width = getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80);
            } else {
                width = getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58);
            }
            // With the once-item option and more than one rendered child, the last child is
            // captured, e.g. index 2 of 3 children; otherwise the first child is used. With no
            // children, getChildAt returns null and setLayoutParams throws into the dismissing
            // catch.
            if (printInfo.isIsChoseOnceItem()) {
                if (lnPrint.getChildCount() > 1) {
                    orderItemV = lnPrint.getChildAt(lnPrint.getChildCount() - 1);
                } else {
                    orderItemV = lnPrint.getChildAt(0);
                }
            } else {
                orderItemV = lnPrint.getChildAt(0);
            }
            // Fixes the captured view to the receipt width from resources while its height follows
            // its content.
            orderItemV.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // printView runs later from the view's message queue rather than inside initView, so
            // the new layout params can be applied before captureView reads the view.
            lnPrint.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        printView(orderItemV);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });


        } catch (Exception ex) {
            dismissAllowingStateLoss();
            CommonUtils.logException(ex);
        }
    }

    // On the network path, a false from checkWifiAndPrompt dismisses without connecting, leaving
    // only the settings prompt. A failed connection disconnects, shows the error toast and
    // dismisses.
    private void printView(View orderItemV) {

        Bitmap bitmaps = ImagePrintUtils.captureView(orderItemV);
        // USB printing never calls the success or error callbacks, so this path dismisses the
        // dialog itself once printing returns.
        if (isUsb) {
            printUsb(bitmaps);
            dismiss();
        } else {
            if (checkWifiAndPrompt()) {
                orderPrinter.connect(new IConnectCallback() {
                    @Override
                    public void onStartConnecting(String ipMac) {

                    }

                    @Override
                    public void onConnectionSuccess(String ipMac) {
                        printWhenConnected(bitmaps);
                    }

                    @Override
                    public void onConnectionFailed(String ipMac, String errorMsg) {
                        try {
                            orderPrinter.disconnect();
                            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                            dismiss();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onConnectionCancelled(String ipMac) {

                    }
                });
            } else {
                dismiss();
            }
        }
    }

    // Does nothing unless AppConfig.releaseBuild is set. The image is converted to black and white
    // and split by AnyPosChecker.splitBitmap; each slice is printed in order before finishPrint
    // and the paper cut. Any exception shows the error toast, and printView still dismisses
    // afterwards.
    private void printUsb(Bitmap bitmaps) {
        try {
            if (AppConfig.releaseBuild) {
                Bitmap bitmapsBlack = BitmapUtils2.toBlackAndWhite(bitmaps);
                UsbPrinter usbPrinter = new UsbPrinter(1155, 30016);
                List<Bitmap> bitmap = AnyPosChecker.splitBitmap(bitmapsBlack);
                for (Bitmap itemBtm : bitmap) {
                    usbPrinter.PRN_PrintDotBitmap1(itemBtm, 0, 0);
                }
                AnyPosChecker.finishPrint(usbPrinter);
                usbPrinter.PRN_CutPaper();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
        }
    }

    // Reached from handler what 0; shows the error toast before disconnecting and dismissing.
    private void onPrintError() {
        try {
            new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
            orderPrinter.disconnect();
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Reached from handler what 1; records filePath, then disconnects and dismisses.
    private void onPrintSuccess() {
        try {
            CommonUtils.saveIpAddressForPrinter(filePath);
            orderPrinter.disconnect();
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Print when connected.
     */
    private void printWhenConnected(Bitmap bitmaps) {
        if (bitmaps != null) {
            try {
                printBitmap(bitmaps);
            } catch (Exception ex) {
                try {
                    dismiss();
                    new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                    CommonUtils.logException(ex);
                } catch (Exception exception) {
                    try {
                        dismiss();
                        new MISAToastPrint(MyApplication.getAppContext(), getString(R.string.print_common_message_error)).show();
                        CommonUtils.logException(exception);
                    } catch (Exception e) {
                        dismiss();
                        CommonUtils.logException(e);
                    }
                }

            }
        }
    }

    /**
     * Print by using bitmap
     *
     * @param bitmap container
     */
    private void printBitmap(Bitmap bitmap) {
        try {
            // heights that are a multiple of 10 get scaled up by one pixel
            if (bitmap.getHeight() % 10 == 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() + 1, bitmap.getHeight() + 1, false);
            }

            List<Pair<Bitmap, Integer>> bitmaps = new ArrayList<>();
            // A single pair with 1 is the list shape ReceiptPrinter.printBitmaps takes; printing
            // then runs on its own thread and reports through handler.
            bitmaps.add(new Pair<>(bitmap, 1));

            // send to print
            new OrderPrintThread(bitmaps, orderPrinter, handler).start();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Returns false only when no network is available, after showing the ConfirmDialog; its
    // positive button opens system Settings and its negative does nothing. An exception during the
    // check returns true, so printing goes on to connect.
    public boolean checkWifiAndPrompt() {
        try {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                final Context context = getContext();
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.print_common_message_confrim_setting_wifi), getString(R.string.common_btn_yes), getString(R.string.common_dialog_btn_cancel), new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int which) {
                        try {
                            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int which) {
                    }
                });
                confirmDialog.setShowCloseButton(false);
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getFragmentManager());
                return false;
            }
            return true;

        } catch (Exception e) {
            CommonUtils.logException(e);
            return true;
        }
    }
}
