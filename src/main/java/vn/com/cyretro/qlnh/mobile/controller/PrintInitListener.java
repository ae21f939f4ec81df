/*
 * Callback run when a PrintInvoiceFragment has built its print view. It takes the invoice bitmap,
 * scales it to the screen width for K80 or to a narrower width for other types, shows it in the
 * matching image view, hides the other view, caches it and hides the spinner. All state comes
 * through the PreviewPrintTask it was created with.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.graphics.Bitmap;
import android.view.View;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;

class PrintInitListener implements PrintInvoiceFragment.IPrintListener {
    final PreviewPrintTask task;

    @Override
    public void onInitViewPrintSuccess() {
        try {
            Bitmap bitmap = PrintInitListener.this.task.printInvoiceFragment.getInvoiceBitmapBlackTitle();
            if (bitmap != null) {
                // tỷ lệ chiều rộng K58 so với K80; với K80 thì tỷ lệ là 1
                double scale = task.pageType == PageType.K80 ? 1 :
                        PreciseNumber.divide(
                                task.fragment.getResources().getDimensionPixelOffset(R.dimen.width_receipt_k58),
                                task.fragment.getResources().getDimensionPixelOffset(R.dimen.width_receipt_k80)).getValue();
                int scaledWidth = (int) (CommonUtils.getScreenWidth(task.fragment.getActivity()) * scale);
                // width là bạn muốn resize đến
                int scaledHeight = (int) PreciseNumber.multiply(scaledWidth, bitmap.getHeight()).divideBy(bitmap.getWidth()).getValue();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true); // width là bạn muốn resize đến
                if (task.printInfo.getEPageType() == PageType.K80) {
                    task.fragment.ivInvoicePreviewK80.setImageBitmap(scaledBitmap);
                    task.fragment.ivInvoicePreviewK58.setVisibility(View.GONE);
                    task.fragment.ivInvoicePreviewK80.setVisibility(View.VISIBLE);
                } else {
                    task.fragment.ivInvoicePreviewK58.setImageBitmap(scaledBitmap);
                    task.fragment.ivInvoicePreviewK58.setVisibility(View.VISIBLE);
                    task.fragment.ivInvoicePreviewK80.setVisibility(View.GONE);
                }
                // lưu lại bitmap đã scale theo khổ giấy
                if (task.printInfo.getEPageType() == PageType.K58) {
                    task.fragment.bitmapCache.put("TYPE_58", scaledBitmap);
                } else task.fragment.bitmapCache.put("TYPE_80", scaledBitmap);
            }
            // Runs even when the bitmap is null, so the spinner never stays up after a successful
            // callback. INVISIBLE keeps its layout space.
            task.fragment.pbLoading.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintInitListener(PreviewPrintTask task) {
        this.task = task;
    }
}
