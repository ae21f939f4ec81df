/*
 * Binds the views of a TakeMoneyDialogPhilippines layout to the dialog's fields and click methods
 * through ButterKnife, and undoes that binding. The constructor looks up each view under the given
 * root and stores it in the target. Each button also gets a debouncing listener that calls the
 * matching dialog method. Views that carry listeners are kept privately so unbind can detach them.
 * Unbind may run once per binding: it clears the target, nulls every bound field and removes each
 * listener.
 */
package vn.com.cyretro.qlnh.dialog;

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

public class TakeMoneyDialogPhilippines_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; unbind sets it to null, and that null marks the binding as cleared.
     */
    private TakeMoneyDialogPhilippines target;

    /**
     * These are the five views that carry click listeners, held so unbind can remove each one.
     * vBTemp5 is the title close button, which has no field on the dialog.
     */
    private View vBTemp;
    private View vBTemp2;
    private View vBTemp3;
    private View vBTemp4;
    private View vBTemp5;

    @UiThread
    public TakeMoneyDialogPhilippines_ViewBinding(TakeMoneyDialogPhilippines target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent under source, and the quoted text names the
        // field and method in the message. Each button is stored both in its dialog field and in a
        // vBTemp slot before its listener is set.
        View view = Utils.findRequiredView(source, R.id.btnScanCard,
            "field 'btnScanCard' and method 'clickPaymentWithMPos'");
        target.btnScanCard = view;
        vBTemp = view;
        // ButterKnife's debouncing listener ignores further clicks on any debounced view until the
        // main thread's next pass, so a quick double tap calls the dialog method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickPaymentWithMPos(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and " +
            "method 'clickCancel'");
        target.btnCancel = view;
        vBTemp2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // Cancel and the title close button below both route to clickCancel.
                target.clickCancel(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnPrintAndFinish,
            "field 'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
        target.btnPrintAndFinish = view;
        vBTemp3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickPrintAndFinishPayment(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and " +
            "method 'clickFinishPayment'");
        target.btnFinish = view;
        vBTemp4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickFinishPayment(p0);
            }
        });
        // Type-checked lookups throw at bind time if the view under that id is of another class,
        // rather than failing later when the field is used.
        target.lnPrintPoint = Utils
            .findRequiredViewAsType(source, R.id.lnPrintPoint, "field 'lnPrintPoint'",
                LinearLayout.class);
        target.cbPrintPoint = Utils
            .findRequiredViewAsType(source, R.id.cbPrintPoint, "field 'cbPrintPoint'",
                CheckBox.class);
        target.llBankAccount = Utils
            .findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'",
                LinearLayout.class);
        target.spnBankAccount = Utils
            .findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'",
                Spinner.class);
        target.llConvertAmount = Utils
            .findRequiredViewAsType(source, R.id.llConvertAmount, "field 'llConvertAmount'",
                LinearLayout.class);
        target.tvLabelConvertedAmount = Utils
            .findRequiredViewAsType(source, R.id.tvLabelConvertedAmount,
                "field 'tvLabelConvertedAmount'", TextView.class);
        target.tvConvertAmount = Utils
            .findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'",
                TextView.class);
        target.tvLabelTotalAmount = Utils
            .findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'",
                TextView.class);
        target.ivShowCurrencyConvert = Utils
            .findRequiredViewAsType(source, R.id.ivShowCurrencyConvert,
                "field 'ivShowCurrencyConvert'", ImageView.class);
        // The close button is bound only for its click, so the description names a method but no
        // field, and the view is held only in vBTemp5.
        view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method " +
            "'clickCancel'");
        vBTemp5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TakeMoneyDialogPhilippines takeMoneyDialog = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (takeMoneyDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first means any later call hits the guard above, even if a step
            // below throws.
            this.target = null;
            takeMoneyDialog.btnScanCard = null;
            takeMoneyDialog.btnCancel = null;
            takeMoneyDialog.btnPrintAndFinish = null;
            takeMoneyDialog.btnFinish = null;
            takeMoneyDialog.lnPrintPoint = null;
            takeMoneyDialog.cbPrintPoint = null;
            takeMoneyDialog.llBankAccount = null;
            takeMoneyDialog.spnBankAccount = null;
            takeMoneyDialog.llConvertAmount = null;
            takeMoneyDialog.tvLabelConvertedAmount = null;
            takeMoneyDialog.tvConvertAmount = null;
            takeMoneyDialog.tvLabelTotalAmount = null;
            takeMoneyDialog.ivShowCurrencyConvert = null;
            // Each anonymous listener captured the constructor's target argument. Detaching the
            // listeners stops these views from keeping the dialog reachable after unbind.
            vBTemp.setOnClickListener(null);
            vBTemp = null;
            vBTemp2.setOnClickListener(null);
            vBTemp2 = null;
            vBTemp3.setOnClickListener(null);
            vBTemp3 = null;
            vBTemp4.setOnClickListener(null);
            vBTemp4 = null;
            vBTemp5.setOnClickListener(null);
            vBTemp5 = null;
        }
    }
}
