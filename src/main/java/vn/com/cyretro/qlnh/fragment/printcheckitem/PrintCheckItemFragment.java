package vn.com.cyretro.qlnh.fragment.printcheckitem;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.fragment.printorder.SendKitchenPrintEvent;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.PrinterManager;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.util_common.BitmapUtils;

/**
 * Prints the check-item slip (the list of items sent, for the waiter to check against) on the
 * check-item printer whenever items of an order are sent to the kitchen. It sits unseen in the
 * main screen beside the kitchen print fragment and draws each slip in its own root before
 * capturing it.
 */
public class PrintCheckItemFragment extends BaseFragment {

    private LinearLayout lnRoot;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_check_item;
    }

    @Override
    protected void initView(View v) {
        lnRoot = v.findViewById(R.id.lnRoot);
    }

    @Override
    protected String getTAG() {
        return PrintCheckItemFragment.class.getSimpleName();
    }

    /**
     * Items sent to the kitchen: when check-item printing is on and a check-item printer is set,
     * draws the slip for them and prints it once it has been laid out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendKitchenPrintEvent event) {
        try {
            if (lnRoot == null || !CommonUtils.isPrintCheckItem()) {
                return;
            }
            PrintInfo printInfo = CommonUtils.getCachedPrintCheckItem();
            List<OrderDetail> details = event.getOrderDetails();
            if (printInfo == null || event.getOrder() == null || CommonUtils.isListEmpty(details)) {
                return;
            }
            List<PrintOrderDetailGroup> groups = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(details, false);
            lnRoot.removeAllViews();
            if (printInfo.getEPageType() == PageType.K80) {
                PrintOrderHelper.addK80CheckView(getContext(), lnRoot, printInfo, groups, event.getOrder(), event.isResend());
            } else {
                PrintOrderHelper.addK58CheckView(getContext(), lnRoot, printInfo, groups, event.getOrder(), event.isResend());
            }
            if (lnRoot.getChildCount() == 0) {
                return;
            }
            // The slip is drawn at the paper's width, as it will be printed.
            final View slip = lnRoot.getChildAt(0);
            slip.setLayoutParams(new LinearLayout.LayoutParams(printInfo.getPaperSize(), LinearLayout.LayoutParams.WRAP_CONTENT));
            lnRoot.post(() -> printSlip(slip, printInfo));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void printSlip(View slip, PrintInfo printInfo) {
        try {
            Bitmap bitmap = BitmapUtils.getBitmapFromView(slip, printInfo.getPaperSize());
            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(bitmap);
            PrintData printData = new PrintData();
            printData.setPrintInfo(printInfo);
            List<Pair<PrintData, List<Bitmap>>> printPlans = new ArrayList<>();
            printPlans.add(new Pair<>(printData, bitmaps));
            new PrinterManager((successes, failures) -> {
                try {
                    if (lnRoot != null) {
                        lnRoot.post(() -> lnRoot.removeAllViews());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }).printAll(printPlans);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
