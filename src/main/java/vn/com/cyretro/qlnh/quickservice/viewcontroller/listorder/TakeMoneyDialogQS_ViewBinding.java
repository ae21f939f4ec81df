/*
 * Binds the views of TakeMoneyDialogQS's layout to its fields, wires its buttons, and undoes all
 * of this on unbind. The constructor looks up each required view in sourceView and fails at once
 * if any view is missing. It stores each view on the target, and for the five clickable views it
 * also keeps its own reference so that the click listener can be removed later. Clicks go through
 * DebouncingOnClickListener, which drops rapid repeat clicks, and are forwarded to the target's
 * handler methods. unbind works only once; a second call throws.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class TakeMoneyDialogQS_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind is detected.
     */
    private TakeMoneyDialogQS target;

    /**
     * These references exist only so unbind can clear the click listeners; btnCloseView has no
     * matching field on the target.
     */
    private View btnScanCardView;
    private View btnCancelView;
    private View btnPrintAndFinishView;
    private View btnFinishView;
    private View btnCloseView;

    @UiThread
    public TakeMoneyDialogQS_ViewBinding(final TakeMoneyDialogQS target, View sourceView) {
        this.target = target;
        // The description string is used in the error message when the id is not found in the
        // layout.
        View viewById = Utils.findRequiredView(sourceView, R.id.btnScanCard, "field 'btnScanCard' and method 'clickPaymentWithMPos'");
        target.btnScanCard = viewById;
        this.btnScanCardView = viewById;
        // The listener is an anonymous class capturing the final target parameter, not the field,
        // so it keeps working until unbind removes it.
        viewById.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickPaymentWithMPos(view);
            }
        });

        View viewById2 = Utils.findRequiredView(sourceView, R.id.btnCancel, "field 'btnCancel' and method 'clickCancel'");
        target.btnCancel = viewById2;
        this.btnCancelView = viewById2;
        viewById2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickCancel(view);
            }
        });

        View viewById3 = Utils.findRequiredView(sourceView, R.id.btnPrintAndFinish, "field 'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
        target.btnPrintAndFinish = viewById3;
        this.btnPrintAndFinishView = viewById3;
        viewById3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickPrintAndFinishPayment(view);
            }
        });

        View viewById4 = Utils.findRequiredView(sourceView, R.id.btnFinish, "field 'btnFinish' and method 'clickFinishPayment'");
        target.btnFinish = viewById4;
        this.btnFinishView = viewById4;
        viewById4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickFinishPayment(view);
            }
        });

        // These views are bound without click handlers. findRequiredViewAsType also checks each
        // view's class and fails on a mismatch.
        target.lnPrintPoint = Utils.findRequiredViewAsType(sourceView, R.id.lnPrintPoint, "field 'lnPrintPoint'", LinearLayout.class);
        target.cbPrintPoint = Utils.findRequiredViewAsType(sourceView, R.id.cbPrintPoint, "field 'cbPrintPoint'", CheckBox.class);
        target.llConvertAmount = Utils.findRequiredViewAsType(sourceView, R.id.llConvertAmount, "field 'llConvertAmount'", LinearLayout.class);
        target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(sourceView, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
        target.tvConvertAmount = Utils.findRequiredViewAsType(sourceView, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
        target.tvLabelTotalAmount = Utils.findRequiredViewAsType(sourceView, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
        target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(sourceView, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
        target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(sourceView, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
        target.llBankAccount = Utils.findRequiredViewAsType(sourceView, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
        target.spnBankAccount = Utils.findRequiredViewAsType(sourceView, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
        // The title close button is bound by method only and shares clickCancel with btnCancel, so
        // both ways of closing behave the same.
        View viewById5 = Utils.findRequiredView(sourceView, R.id.btn_title_dialog_close, "method 'clickCancel'");
        this.btnCloseView = viewById5;
        viewById5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickCancel(view);
            }
        });
    }

    /**
     * The CallSuper annotation means a subclass that overrides unbind must call this version.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field is cleared first, so any later unbind sees
        // null and throws.
        TakeMoneyDialogQS takeMoneyDialog = this.target;
        if (takeMoneyDialog != null) {
            this.target = null;
            // The target's fields are set to null so the dialog no longer holds these views after
            // unbinding.
            takeMoneyDialog.btnScanCard = null;
            takeMoneyDialog.btnCancel = null;
            takeMoneyDialog.btnPrintAndFinish = null;
            takeMoneyDialog.btnFinish = null;
            takeMoneyDialog.lnPrintPoint = null;
            takeMoneyDialog.cbPrintPoint = null;
            takeMoneyDialog.llConvertAmount = null;
            takeMoneyDialog.tvLabelConvertedAmount = null;
            takeMoneyDialog.tvConvertAmount = null;
            takeMoneyDialog.tvLabelTotalAmount = null;
            takeMoneyDialog.ivShowCurrencyConvert = null;
            takeMoneyDialog.ivShowCurrencyConvertReturnAmount = null;
            takeMoneyDialog.llBankAccount = null;
            takeMoneyDialog.spnBankAccount = null;
            // Each listener is removed before its reference is dropped, so the views can no longer
            // call into the dialog.
            this.btnScanCardView.setOnClickListener(null);
            this.btnScanCardView = null;
            this.btnCancelView.setOnClickListener(null);
            this.btnCancelView = null;
            this.btnPrintAndFinishView.setOnClickListener(null);
            this.btnPrintAndFinishView = null;
            this.btnFinishView.setOnClickListener(null);
            this.btnFinishView = null;
            this.btnCloseView.setOnClickListener(null);
            this.btnCloseView = null;
        } else {
            // Reached on a second call, once target has already been cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
