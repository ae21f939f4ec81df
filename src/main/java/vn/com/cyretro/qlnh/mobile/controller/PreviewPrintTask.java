/*
 * Runnable that addPrintInvoiceFragment posts to the preview container. It wraps printInfo in a
 * sample print wrapper and asks the PrintInvoiceFragment to build its print view, passing a
 * PrintInitListener that later reads this task's fields back. Its four fields are final and
 * package-private so that listener can reach them.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import cashdrawer.ItemCodeUtils;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

class PreviewPrintTask implements Runnable {
    final MobilePrintPreviewFragment fragment;
    final PrintInvoiceFragment printInvoiceFragment;
    final PrintInfo printInfo;
    /**
     * Captured when the task is posted; the listener uses it only to choose the width ratio.
     */
    final PageType pageType;

    @Override
    public void run() {
        try {
            printInvoiceFragment.initPrintView(ItemCodeUtils.createSamplePrintInfoWrapper(fragment.getContext(), printInfo), new PrintInitListener(PreviewPrintTask.this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PreviewPrintTask(MobilePrintPreviewFragment fragment, PrintInvoiceFragment printInvoiceFragment, PrintInfo printInfo, PageType pageType) {
        this.fragment = fragment;
        this.printInvoiceFragment = printInvoiceFragment;
        this.printInfo = printInfo;
        this.pageType = pageType;
    }
}
