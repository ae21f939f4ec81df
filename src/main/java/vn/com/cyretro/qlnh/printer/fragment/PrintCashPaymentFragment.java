/*
 * Builds a cash-payment receipt view inside a container so it can be captured as a bitmap for
 * printing. initPrintView must run first. It empties the container and picks the K80 or K58
 * receipt view from the wrapper's page type. It then sizes that view to the paper width, adds it,
 * and notifies the listener later on the UI thread. getPrintBitmap and getPrintView read the
 * stored view and return null until initPrintView has built one.
 */
package vn.com.cyretro.qlnh.printer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.object.PrintCashPaymentWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printcashpaymentview.BasePrintCashPaymentView;
import vn.com.cyretro.qlnh.printer.printcashpaymentview.PrintCashPaymentViewK58;
import vn.com.cyretro.qlnh.printer.printcashpaymentview.PrintCashPaymentViewK80;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintCashPaymentFragment extends BaseFragment {
    @BindView(R.id.lnContainer)
    LinearLayout lnContainer;
    /**
     * Current receipt view. clearContainer sets it to null, and it stays null when the wrapper
     * carries no print info.
     */
    private BasePrintCashPaymentView printView;
    private PrintInfo printInfo;

    private void clearContainer() {
        lnContainer.removeAllViews();
        printView = null;
    }

    /**
     * Only the K80 page type gets the K80 layout; every other value, including null, falls through
     * to the K58 layout. The width set here comes from the view's own getTemptWidth.
     */
    private BasePrintCashPaymentView createPrintView(PrintCashPaymentWrapper wrapper) {
        BasePrintCashPaymentView printView;
        if (wrapper.getPrintInfo().getEPageType() == PageType.K80) {
            printView = new PrintCashPaymentViewK80(getContext(), wrapper);
        } else {
            printView = new PrintCashPaymentViewK58(getContext(), wrapper);
        }
        int width = printView.getTemptWidth();
        printView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printView;
    }

    public static PrintCashPaymentFragment newInstance() {
        Bundle args = new Bundle();
        PrintCashPaymentFragment fragment = new PrintCashPaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_invoice;
    }

    @Override
    protected String getTAG() {
        return PrintCashPaymentFragment.class.getName();
    }

    @Override
    protected void initView(View view) {
    }

    public Bitmap getPrintBitmap() {
        View view = getPrintView();
        if (view != null) {
            return BitmapUtils.getBitmapFromView(view);
        }
        return null;
    }

    public void initPrintView(PrintCashPaymentWrapper wrapper, IPrintListener printListener) {
        // Clearing first means a repeated call replaces the previous receipt instead of stacking a
        // second view in the container.
        clearContainer();
        printInfo = wrapper.getPrintInfo();
        // With no print info, the container stays empty, printView stays null and the listener is
        // never called.
        if (printInfo != null) {
            printView = createPrintView(wrapper);
            // This paper-size width replaces the width set inside createPrintView, so the final
            // width follows printInfo rather than the view's own width.
            printView.setLayoutParams(new LinearLayout.LayoutParams(printInfo.getPaperSize(), ViewGroup.LayoutParams.WRAP_CONTENT));
            lnContainer.addView(printView);
            // Posting runs the callback after this method returns, on the UI thread, which gives
            // the added view a chance to be laid out before the listener captures it. Listener
            // errors are logged, not rethrown.
            lnContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printListener != null) {
                            printListener.onInitViewPrintSuccess();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }
    }

    public View getPrintView() {
        return printView;
    }

    public interface IPrintListener {
        void onInitViewPrintSuccess();
    }
}
