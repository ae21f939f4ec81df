/*
 * Builds the printable views for one invoice print job in a single vertical container and hands
 * each one out as a bitmap. initPrintView first clears the earlier views. QR-scan send types then
 * get only a QR view. Other send types have their item details filtered and get an invoice and/or
 * entertainment view, an optional waiting note and an optional voucher, stacked in that order and
 * sized to the paper. A one-shot global layout listener tells the caller once these views are laid
 * out, and the caller then reads bitmaps through the get...Bitmap methods. Each getter returns
 * null for a view the latest initPrintView did not build.
 */
package vn.com.cyretro.qlnh.printer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ReceiptPrinter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.module.issuevoucher.printer.BasePrintVoucherView;
import vn.com.cyretro.qlnh.module.issuevoucher.printer.PrintVoucherViewFactory;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.printer.printinvoice.BasePrintInvoiceView;
import vn.com.cyretro.qlnh.printer.printinvoice.BasePrintQRView;
import vn.com.cyretro.qlnh.printer.printinvoice.PrintInvoiceViewFactory;
import vn.com.cyretro.qlnh.printer.printinvoice.PrintQRViewFactory;
import vn.com.cyretro.qlnh.printer.printorderview.PrintEntertainView;
import vn.com.cyretro.qlnh.printer.printorderview.PrintWaitingNoteK58View;
import vn.com.cyretro.qlnh.printer.printorderview.PrintWaitingNoteK80View;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintInvoiceFragment extends BaseFragment {
    @BindView(R.id.lnContainer)
    LinearLayout lnContainer;
    /**
     * One field per kind of printable view. clearViews nulls every one of them, so a getter only
     * ever sees views from the latest initPrintView.
     */
    private BasePrintInvoiceView invoiceView;
    private PrintEntertainView entertainView;
    private PrintWaitingNoteK58View waitingNoteK58View;
    private PrintWaitingNoteK80View waitingNoteK80View;
    /**
     * initPrintView must have run before getWaitingNoteBitmap, which reads the page type from this
     * wrapper.
     */
    private PrintInfoWrapper printInfoWrapper;
    private BasePrintVoucherView voucherView;
    private BasePrintQRView qrView;
    /**
     * Latest listener. The layout callback reads this field rather than a captured parameter, so
     * it reaches whichever listener the most recent initPrintView supplied.
     */
    private IPrintListener listener;
    /**
     * Held so that a listener registered by an earlier call, and not yet fired, can be removed
     * before a new one is added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private void clearViews() {
        lnContainer.removeAllViews();
        invoiceView = null;
        entertainView = null;
        waitingNoteK80View = null;
        waitingNoteK58View = null;
        voucherView = null;
        qrView = null;
    }

    private PrintEntertainView createEntertainView(PrintInfoWrapper wrapper) {
        int width = wrapper.getPrintInfo().getPaperSize();
        PrintEntertainView printView = new PrintEntertainView(getContext(), wrapper.getInvoice(), wrapper.getPrintInfo());
        printView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printView;
    }

    /**
     * Width comes from the created view's getInvoiceWidth, unlike the other views, which use the
     * paper size.
     */
    private BasePrintInvoiceView createInvoiceView(PrintInfoWrapper wrapper) {
        BasePrintInvoiceView printView = new PrintInvoiceViewFactory(getContext(), wrapper).createView(wrapper.getPrintInfo().getEPageType());
        int width = printView.getInvoiceWidth();
        printView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printView;
    }

    private BasePrintQRView createQRView(PrintInfoWrapper wrapper) {
        int width = wrapper.getPrintInfo().getPaperSize();
        BasePrintQRView printView = new PrintQRViewFactory(getContext(), wrapper).createQRView();
        printView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printView;
    }

    private PrintWaitingNoteK58View createWaitingNoteK58View(PrintInfoWrapper wrapper) {
        int width = wrapper.getPrintInfo().getPaperSize();
        PrintWaitingNoteK58View printView = new PrintWaitingNoteK58View(getContext(), wrapper.getInvoice(), wrapper.getPrintInfo());
        printView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printView;
    }

    private PrintWaitingNoteK80View createWaitingNoteK80View(PrintInfoWrapper wrapper) {
        int width = wrapper.getPrintInfo().getPaperSize();
        PrintWaitingNoteK80View printView = new PrintWaitingNoteK80View(getContext(), wrapper.getInvoice(), wrapper.getPrintInfo());
        printView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printView;
    }

    private BasePrintVoucherView createVoucherView(PrintInfoWrapper wrapper) {
        BasePrintVoucherView printVoucherView = new PrintVoucherViewFactory(getContext(), wrapper).getPrintVoucherView(wrapper.getPrintInfo().getEPageType());
        int width = wrapper.getPrintInfo().getPaperSize();
        printVoucherView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return printVoucherView;
    }

    /**
     * Walks from the last index down, so removals made by the ReceiptPrinter calls do not shift
     * items still to be visited. Details with a non-blank InventoryItemAdditionID go to
     * removeZeroAmountParent only when addition zero prices are hidden. All others go to
     * removeEmptyDetail only when zero prices are hidden. With both flags true, nothing is
     * removed; a null or empty list is left untouched.
     */
    private void filterDetails(List<SAInvoiceDetail> details, boolean isShowAdditionZeroPrice, boolean isShowZeroPrice) {
        if (details != null && !details.isEmpty()) {
            for (int i = details.size() - 1; i >= 0; i--) {
                SAInvoiceDetail detail = details.get(i);
                if (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    if (!isShowAdditionZeroPrice) { // check 0 đ
                        ReceiptPrinter.removeZeroAmountParent(details, detail);
                    }
                } else {
                    if (!isShowZeroPrice) {
                        ReceiptPrinter.removeEmptyDetail(details, detail);
                    }
                }
            }
        }
    }

    public static PrintInvoiceFragment newInstance() {
        Bundle args = new Bundle();
        PrintInvoiceFragment fragment = new PrintInvoiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_invoice;
    }

    @Override
    protected String getTAG() {
        return PrintInvoiceFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
    }

    public Bitmap getEntertainBitmap() {
        View view = getEntertainView();
        if (view != null) {
            return BitmapUtils.getBitmapFromView(view);
        }
        return null;
    }

    /**
     * Turns the two edit/cancel text views black before capturing. The colour change stays on the
     * view, so a later getInvoiceBitmap capture shows it too.
     */
    public Bitmap getInvoiceBitmapBlackTitle() {
        View view = getInvoiceView();
        if (view != null) {
            setTitleColorBlack(view);
            return BitmapUtils.getBitmapFromView(view);
        }
        return null;
    }

    public Bitmap getInvoiceBitmap() {
        View view = getInvoiceView();
        if (view != null) {
            return BitmapUtils.getBitmapFromView(view);
        }
        return null;
    }

    public Bitmap getWaitingNoteBitmap() {
        // Mirrors initPrintView's choice: a K58 page type reads the K58 note, and any other page
        // type reads the K80 note. That view is null when no waiting note was requested.
        LinearLayout layout = printInfoWrapper.getPrintInfo().getEPageType() == PageType.K58 ? waitingNoteK58View : waitingNoteK80View;
        if (layout != null) {
            return BitmapUtils.getBitmapFromView(layout);
        }
        return null;
    }

    public Bitmap getQRBitmap() {
        if (qrView != null) {
            return BitmapUtils.getBitmapFromView(qrView);
        }
        return null;
    }

    public Bitmap getVoucherBitmap() {
        if (voucherView != null) {
            return BitmapUtils.getBitmapFromView(voucherView);
        }
        return null;
    }

    public void initPrintView(PrintInfoWrapper printInfoWrapper, IPrintListener listener) {
        try {
            // Clearing first ensures views from a previous job are neither shown nor returned by
            // the getters.
            clearViews();
            this.printInfoWrapper = printInfoWrapper;
            this.listener = listener;
            PrintInfo printInfo = printInfoWrapper.getPrintInfo();
            // With no print info, the views are only cleared and no layout listener is registered,
            // so the caller gets no callback.
            if (printInfo != null) {
                // The three QR-scan send types produce only the QR view: details are not filtered,
                // and no invoice, waiting note or voucher view is added.
                if (printInfoWrapper.getSendPrintType() != null && (printInfoWrapper.getSendPrintType() == SendType.MOMO_QR_SCAN
                        || printInfoWrapper.getSendPrintType() == SendType.TECH_QR_SCAN || printInfoWrapper.getSendPrintType() == SendType.VIETINBANK_QR_SCAN)) {
                    qrView = createQRView(printInfoWrapper);
                    lnContainer.addView(qrView);
                } else {
                    // Runs before any view is created, so views built from this wrapper see the
                    // detail list after filtering.
                    filterDetails(printInfoWrapper.getListDetail(), printInfo.isShowAdditionZeroPrice(), printInfo.isShowZeroPrice());

                    if (printInfoWrapper.getSendPrintType() != null) {
                        // Both VAT invoice markets and SEND_BILL share the invoice view.
                        // SEND_BILL_AND_ENTERTAIN adds the invoice first, then the entertainment
                        // view below it. Other send types, and a null type, add nothing here.
                        switch (printInfoWrapper.getSendPrintType()) {
                            case SEND_VAT_INVOICE_THAI_MARKET:
                            case SEND_VAT_INVOICE_VIETNAM_MARKET:
                            case SEND_BILL:
                                invoiceView = createInvoiceView(printInfoWrapper);
                                lnContainer.addView(invoiceView);
                                break;
                            case SEND_ENTERTAIN:
                                entertainView = createEntertainView(printInfoWrapper);
                                lnContainer.addView(entertainView);
                                break;
                            case SEND_BILL_AND_ENTERTAIN:
                                invoiceView = createInvoiceView(printInfoWrapper);
                                lnContainer.addView(invoiceView);
                                entertainView = createEntertainView(printInfoWrapper);
                                lnContainer.addView(entertainView);
                                break;
                            default:
                                break;
                        }
                    }
                    // The waiting note does not depend on the send type and is appended after any
                    // invoice or entertainment view. K58 picks the K58 layout, and any other page
                    // type picks the K80 one.
                    if (printInfoWrapper.isPrintWaitingNote()) {
                        if (printInfo.getEPageType() == PageType.K58) {
                            waitingNoteK58View = createWaitingNoteK58View(printInfoWrapper);
                            lnContainer.addView(waitingNoteK58View);
                        } else {
                            waitingNoteK80View = createWaitingNoteK80View(printInfoWrapper);
                            lnContainer.addView(waitingNoteK80View);
                        }
                    }
                    // A voucher card adds the voucher view last, below every other view.
                    if (printInfoWrapper.getVoucherCard() != null) {
                        voucherView = createVoucherView(printInfoWrapper);
                        lnContainer.addView(voucherView);
                    }
                }
                // Removing a pending listener from an earlier call keeps two quick initPrintView
                // calls from notifying twice.
                if (layoutListener != null) {
                    lnContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself on the first global layout, so the
                            // caller is notified once per initPrintView, after the added views
                            // have been laid out.
                            lnContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            notifyPrintSuccess(PrintInvoiceFragment.this.listener);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                };
                lnContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            // Errors are only logged. If one occurs before the listener is registered, the caller
            // is never notified.
            CommonUtils.logException(e);
        }
    }

    /**
     * Looks up the two edit/cancel text views inside the given view and skips either one that is
     * missing. Any error is logged rather than thrown.
     */
    public void setTitleColorBlack(View invoiceView) {
        try {
            TextView tvEditOrCancelFromInvoiceTitle = invoiceView.findViewById(R.id.tvEditOrCancelFromInvoiceTitle);
            TextView tvEditOrCancelFromInvoice = invoiceView.findViewById(R.id.tvEditOrCancelFromInvoice);
            if (tvEditOrCancelFromInvoiceTitle != null) {
                tvEditOrCancelFromInvoiceTitle.setTextColor(getResources().getColor(R.color.black));
            }
            if (tvEditOrCancelFromInvoice != null) {
                tvEditOrCancelFromInvoice.setTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public View getEntertainView() {
        return entertainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public View getInvoiceView() {
        return invoiceView;
    }

    /**
     * A null listener simply means there is nothing to notify.
     */
    public void notifyPrintSuccess(IPrintListener listener) {
        if (listener != null) {
            listener.onInitViewPrintSuccess();
        }
    }

    public interface IPrintListener {
        void onInitViewPrintSuccess();
    }
}
