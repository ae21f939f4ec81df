/*
 * Binds the views of a TakeMoneyDialog layout to the dialog's fields and click handlers through
 * ButterKnife, and releases them again. The constructor looks up every view under the given root
 * and assigns it to the target. Each of the five buttons also gets a debouncing listener that
 * calls a dialog method; cancel and the title close button share clickCancel. Those five views are
 * kept in private slots so unbind can detach their listeners. Unbind must run once: it clears the
 * target, nulls every bound field and removes each listener.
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

public class TakeMoneyDialog_ViewBinding implements Unbinder {
    /**
     * The dialog being bound; a null value means unbind has already run.
     */
    private TakeMoneyDialog target;

    /**
     * These five views carry click listeners, in order: scan card, cancel, title close,
     * print-and-finish and finish. Unbind uses these slots to remove the listeners.
     */
    private View vBTemp;
    private View vBTemp2;
    private View vBTemp3;
    private View vBTemp4;
    private View vBTemp5;

    @UiThread
    public TakeMoneyDialog_ViewBinding(TakeMoneyDialog target, View source) {
        this.target = target;

        // A missing id makes findRequiredView throw, with the quoted field and method names in the
        // message. Each view is stored in its dialog field and in a vBTemp slot before its
        // listener is attached.
        View view = Utils.findRequiredView(source, R.id.btnScanCard,
            "field 'btnScanCard' and method 'clickPaymentWithMPos'");
        target.btnScanCard = view;
        vBTemp = view;
        // The debouncing listener ignores further clicks on any debounced view until the main
        // thread's next pass, so one tap triggers at most one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickPaymentWithMPos(p0);
            }
        });
        view = Utils
            .findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method " +
                "'clickCancel'");
        target.btnCancel = view;
        vBTemp2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel(p0);
            }
        });
        // Unlike cancel, the title close button is also stored in a dialog field, yet it calls the
        // same clickCancel method.
        view = Utils
            .findRequiredView(source, R.id.btn_title_dialog_close, "field " +
                "'btn_title_dialog_close' and method 'clickCancel'");
        target.btn_title_dialog_close = view;
        vBTemp3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickCancel(p0);
            }
        });
        view = Utils
            .findRequiredView(source, R.id.btnPrintAndFinish, "field " + "" +
                "'btnPrintAndFinish' and method 'clickPrintAndFinishPayment'");
        target.btnPrintAndFinish = view;
        vBTemp4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickPrintAndFinishPayment(p0);
            }
        });
        view = Utils
            .findRequiredView(source, R.id.btnFinish, "field 'btnFinish' and method " +
                "'clickFinishPayment'");
        target.btnFinish = view;
        vBTemp5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.clickFinishPayment(p0);
            }
        });
        // Type-checked lookups throw at bind time if the view under the id is not of the requested
        // class.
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
        // The return-amount currency icon is bound as a field only; it gets no listener and so has
        // no vBTemp slot.
        target.ivShowCurrencyConvertReturnAmount = Utils
            .findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount,
                "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TakeMoneyDialog takeMoneyDialog = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (takeMoneyDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target before the fields means any later call fails at the guard, even if a
            // step below throws.
            this.target = null;
            takeMoneyDialog.btnScanCard = null;
            takeMoneyDialog.btnCancel = null;
            takeMoneyDialog.btn_title_dialog_close = null;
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
            takeMoneyDialog.ivShowCurrencyConvertReturnAmount = null;
            // The anonymous listeners captured the constructor's target, so detaching all five
            // stops these views from keeping the dialog reachable. Each slot is then nulled so the
            // binding holds no views.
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
