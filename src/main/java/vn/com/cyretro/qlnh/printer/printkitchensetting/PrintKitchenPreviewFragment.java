/*
 * Renders a kitchen-ticket preview image. Callers set the order items and order, then call
 * scheduleRender, which shows the progress bar and posts a delayed message to a handler. When the
 * message fires, renderPrintData builds ticket views into lnPrint through PrintOrderUtils and
 * waits for a layout pass. It then captures one child view as a bitmap and shows a copy scaled to
 * the scroll view's width. The unscaled capture stays available from getPreviewBitmap until the
 * next successful capture.
 */
package vn.com.cyretro.qlnh.printer.printkitchensetting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.BindView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

public class PrintKitchenPreviewFragment extends BaseFragment {

    @BindView(R.id.flPreview)
    FrameLayout flPreview;
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    @BindView(R.id.scrPreview)
    ScrollView scrPreview;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    private PrintInfo printInfo;
    private List<PrintOrderDetailGroup> orderItems;
    private Order order;
    private Bitmap previewBitmap;
    private PreviewHandler handler;

    /**
     * The fragment is held weakly so a queued message does not keep it reachable; if it has been
     * collected, the render is skipped.
     */
    private static class PreviewHandler extends Handler {
        private WeakReference<PrintKitchenPreviewFragment> fragmentRef;
        /**
         * scheduleRender overwrites this on every call, so the message renders whatever data was
         * set last, not the data present when it was posted.
         */
        private PrintData printData;
        public PreviewHandler(PrintData printData, PrintKitchenPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
            this.printData = printData;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Code 1 is the render request posted by scheduleRender.
                    case 1:
                        PrintKitchenPreviewFragment fragment = fragmentRef.get();
                        if (fragment != null) fragment.renderPrintData(printData);
                        break;
                }
            } catch (Exception ex) {
                // Render errors, such as an empty orderItems list, are logged here instead of
                // propagating out of the message loop.
                CommonUtils.logException(ex);
            }
        }
    }

    public static PrintKitchenPreviewFragment newInstance() {
        Bundle args = new Bundle();
        PrintKitchenPreviewFragment fragment = new PrintKitchenPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_kitchen_preview;
    }

    @Override
    protected String getTAG() {
        return PrintKitchenPreviewFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }

    public void setOrderItems(List<PrintOrderDetailGroup> orderItems) {
        this.orderItems = orderItems;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    private void capturePreview(View previewChild) {
        // The unscaled capture is stored; only a scaled copy is displayed.
        previewBitmap = ImagePrintUtils.captureView(previewChild);
        if (previewBitmap != null) {
            int previewWidth = scrPreview.getWidth();
            // Keep the captured bitmap's aspect ratio at the preview's width
            int previewHeight = (int) PreciseNumber.multiply(previewWidth, previewBitmap.getHeight()).divideBy(previewBitmap.getWidth()).getValue();
            Bitmap previewImage = Bitmap.createScaledBitmap(previewBitmap, previewWidth, previewHeight, true);
            ivPreview.setImageBitmap(previewImage);
        }
        // Runs even when the capture is null, so the loading indicator is hidden either way.
        pbLoading.setVisibility(View.INVISIBLE);
    }

    public void renderPrintData(PrintData printData) {
        PrintInfo printInfo = printData.getPrintInfo();
        PageType pageType = printInfo.getEPageType();
        List<PrintOrderDetailGroup> temple = new ArrayList<>();
        // The preview is shown only when one of these three modes is on; otherwise the frame is
        // hidden below.
        if (printInfo.isIsPrintInOneTicket() || printInfo.isIsPrintOnceItem() || printInfo.isIsPrintOnceItemTimes()) {
            flPreview.setVisibility(View.VISIBLE);
            // In single-item mode only the first group is rendered, with its bottom separator
            // hidden. Otherwise all groups are rendered and the first group's separator is shown.
            // Both branches read index 0, so orderItems must be non-empty.
            if (printInfo.isIsChoseOnceItem()) {
                PrintOrderDetailGroup group = orderItems.get(0);
                group.getOrderDetail().setVisibleBottomSeparateTimes(false);
                temple.add(group);
            } else {
                orderItems.get(0).getOrderDetail().setVisibleBottomSeparateTimes(true);
                temple.addAll(orderItems);
            }
            // Views from an earlier render are cleared so the child indexes chosen below refer
            // only to this render.
            lnPrint.removeAllViews();
            if (pageType == PageType.K80) {
                PrintOrderUtils.printK80Orders(getContext(), lnPrint, false, 1, printData, temple, order);
            } else {
                PrintOrderUtils.printK58Orders(getContext(), lnPrint, false, 1, printData, temple, order);
            }
            // Any page type other than K80 is laid out at the K58 receipt width.
            int width = getResources().getDimensionPixelOffset(pageType == PageType.K80 ? R.dimen.width_receipt_k80 : R.dimen.width_receipt_k58);
            View previewChild;
            if (printInfo.isIsChoseOnceItem()) {
                // Takes the last child when there are several, else the first; for example, with 3
                // children index 2 is captured.
                previewChild = lnPrint.getChildAt(lnPrint.getChildCount() > 1 ? lnPrint.getChildCount() - 1 : 0);
            } else {
                previewChild = lnPrint.getChildAt(0);
            }
            previewChild.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Capture the rendered view once it has been laid out
            scrPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        capturePreview(previewChild);
                        // The listener is removed only after a successful capture; if
                        // capturePreview throws, it stays attached and retries on the next layout
                        // pass.
                        scrPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } else {
            flPreview.setVisibility(View.GONE);
        }
    }

    /**
     * The handler is built once; each call hands it the latest printData and reschedules it.
     */
    public void scheduleRender(PrintData printData) {
        pbLoading.setVisibility(View.VISIBLE);
        if (handler == null) handler = new PreviewHandler(printData, this);
        handler.printData = printData;
        // Debounce: only the last request within 300 ms is rendered
        handler.removeMessages(1);
        // Example: calls at 0 ms and 200 ms remove the first message, so a single render runs at
        // about 500 ms.
        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Null until a capture has succeeded; this is the unscaled bitmap, not the scaled copy in
     * ivPreview.
     */
    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }
}
