/*
 * ButterKnife binding for PrintCustomCloseShiftDialog. The constructor looks up the six checkboxes
 * by id into the dialog's fields and routes clicks on the accept, accept-and-print and close
 * buttons to onViewClicked. It keeps those button views so that unbind can detach them. unbind
 * nulls every bound field and listener, and it may run only once per binding.
 */
package vn.com.cyretro.qlnh.dialog.printcustomcloseshift;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintCustomCloseShiftDialog_ViewBinding implements Unbinder {
    private PrintCustomCloseShiftDialog target;

    /**
     * Button views are kept here because the dialog has no fields for them, and unbind needs them
     * to clear their listeners.
     */
    private View viewBtnAccept;

    private View viewBtnAcceptAndPrint;

    private View viewBtnClose;

    @UiThread
    public PrintCustomCloseShiftDialog_ViewBinding(PrintCustomCloseShiftDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent from the layout or the view is not a
        // CheckBox, and the given field name appears in the message.
        target.cbPrintDetailOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailOrder, "field 'cbPrintDetailOrder'", CheckBox.class);
        target.cbPrintDetailTally = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailTally, "field 'cbPrintDetailTally'", CheckBox.class);
        target.cbPrintDetailCAPayment = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailCAPayment, "field 'cbPrintDetailCAPayment'", CheckBox.class);
        target.cbPrintDetailSAInvoicePayment = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailSAInvoicePayment, "field 'cbPrintDetailSAInvoicePayment'", CheckBox.class);
        target.cbPrintDetailSAInvoiceDebit = Utils.findRequiredViewAsType(source, R.id.cbPrintDetailSAInvoiceDebit, "field 'cbPrintDetailSAInvoiceDebit'", CheckBox.class);
        target.cbPrintShiftSalesDetail = Utils.findRequiredViewAsType(source, R.id.cbPrintShiftSalesDetail, "field 'cbPrintShiftSalesDetail'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onViewClicked'");
        viewBtnAccept = view;
        // All three buttons share one target method. The debouncing listener drops extra clicks
        // that arrive before its posted reset, and onViewClicked tells the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_accept_and_print, "method 'onViewClicked'");
        viewBtnAcceptAndPrint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onViewClicked'");
        viewBtnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PrintCustomCloseShiftDialog target = this.target;
        // target is nulled first, so a second unbind call fails here instead of touching views
        // that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cbPrintDetailOrder = null;
        target.cbPrintDetailTally = null;
        target.cbPrintDetailCAPayment = null;
        target.cbPrintDetailSAInvoicePayment = null;
        target.cbPrintDetailSAInvoiceDebit = null;
        target.cbPrintShiftSalesDetail = null;

        // Detaching the listeners drops the anonymous classes' hold on the dialog so the dialog
        // can be collected.
        viewBtnAccept.setOnClickListener(null);
        viewBtnAccept = null;
        viewBtnAcceptAndPrint.setOnClickListener(null);
        viewBtnAcceptAndPrint = null;
        viewBtnClose.setOnClickListener(null);
        viewBtnClose = null;
    }
}
