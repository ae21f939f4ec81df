/*
 * Renders a sample invoice image from the current PrintInfo and shows it in one of two image
 * views, one for K80 and one for K58. Setting changes arrive through OnChangePrintSetting and are
 * debounced by a handler: each change shows the spinner and restarts a 300 ms timer, so only the
 * last change in a burst renders. Rendering replaces a child PrintInvoiceFragment and feeds it the
 * object from JsonMapper.copyObject, marked as preview, wrapped with sample data. The bitmap it
 * produces is then scaled to fit.
 */
package vn.com.cyretro.qlnh.printer.printinvoicesetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import cashdrawer.ItemCodeUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintSettingPreviewsFragment extends BaseFragment implements PrintSettingActivity.IOnChangePrintSetting {
    @BindView(R.id.containerToPreview)
    LinearLayout containerToPreviews;

    @BindView(R.id.scrInvoicePreview)
    ScrollView scrInvoicePreview;

    @BindView(R.id.ivInvoicePreviewK58)
    ImageView ivInvoicePreviewK58;
    @BindView(R.id.ivInvoicePreviewK80)
    ImageView ivInvoicePreviewK80;
    
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * The same object the activity gives the control fragment. renderPreview works on the result
     * of copyObject rather than on this field directly.
     */
    private PrintInfo printInfo;
    /**
     * The debounce timer. Message code 1 triggers a render.
     */
    private PreviewHandler handler = new PreviewHandler();

    private class PreviewHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    onRefreshMessage();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Removes every child fragment and adds a fresh PrintInvoiceFragment in a single transaction.
     * Initialization is posted to containerToPreviews instead of run directly, because commit()
     * only schedules the transaction.
     */
    private void renderPreview() {
        try {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragmentTransaction.remove(fragment);
            }
            final PrintInvoiceFragment invoiceFragment = PrintInvoiceFragment.newInstance();

            fragmentTransaction.replace(R.id.containerToPreview, invoiceFragment, PrintInvoiceFragment.class.getSimpleName()).commit();
            // The preview flag is set on the object returned by copyObject, not on the printInfo
            // field.
            PrintInfo printInfo4Preview = JsonMapper.getInstance().copyObject(printInfo, PrintInfo.class);
            printInfo4Preview.setPreview(true);
            containerToPreviews.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        invoiceFragment.initPrintView(ItemCodeUtils.createSamplePrintInfoWrapper(getContext(), printInfo4Preview), new PrintInvoiceFragment.IPrintListener() {
                            @Override
                            public void onInitViewPrintSuccess() {
                                try {
                                    Bitmap bitmap = invoiceFragment.getInvoiceBitmapBlackTitle();
                                    if (bitmap != null) {
                                        // The target width starts at the paper size and is capped
                                        // by the dimension resource for the page type. Any type
                                        // other than K80 uses the K58 cap.
                                        int widthBitmap = printInfo4Preview.getPaperSize();
                                        if (printInfo4Preview.getEPageType() == PageType.K80) {
                                            widthBitmap = Math.min(widthBitmap, getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80));
                                        } else {
                                            widthBitmap = Math.min(widthBitmap, getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58));
                                        }
                                        // The height keeps the aspect ratio. For example, a
                                        // 576×1200 bitmap capped to width 300 gives 300*1200/576 =
                                        // 625, and the int cast drops any fraction.
                                        Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, widthBitmap,
                                                (int) PreciseNumber.multiply(widthBitmap, bitmap.getHeight()).divideBy(bitmap.getWidth()).getValue(), true);
                                        if (printInfo4Preview.getEPageType() == PageType.K80) {
                                            ivInvoicePreviewK80.setImageBitmap(bitmapResize);
                                            ivInvoicePreviewK58.setVisibility(View.GONE);
                                            ivInvoicePreviewK80.setVisibility(View.VISIBLE);
                                        } else {
                                            ivInvoicePreviewK58.setImageBitmap(bitmapResize);
                                            ivInvoicePreviewK58.setVisibility(View.VISIBLE);
                                            ivInvoicePreviewK80.setVisibility(View.GONE);
                                        }
                                    }
                                    // The spinner is hidden even when no bitmap was produced.
                                    pbLoading.setVisibility(View.INVISIBLE);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Arguments are empty, so printInfo has to be set through setPrintInfo or OnChangePrintSetting
     * before the first render fires.
     */
    public static PrintSettingPreviewsFragment newInstance() {
        Bundle args = new Bundle();
        PrintSettingPreviewsFragment fragment = new PrintSettingPreviewsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Dropping any pending message 1 before sending a new one collapses calls less than 300 ms
     * apart into one render, 300 ms after the last call.
     */
    private void scheduleRefresh() {
        pbLoading.setVisibility(View.VISIBLE);
        if (handler == null) {
            handler = new PreviewHandler();
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 300);
    }

    @Override
    public void OnChangePrintSetting(PrintInfo printInfo) {
        this.printInfo = printInfo;
        scheduleRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            scheduleRefresh();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onRefreshMessage() {
        renderPreview();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_setting_previews;
    }

    @Override
    protected String getTAG() {
        return PrintSettingPreviewsFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {

    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
