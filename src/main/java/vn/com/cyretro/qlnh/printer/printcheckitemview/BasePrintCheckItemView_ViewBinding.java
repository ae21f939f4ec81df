/*
 * Fills the base ticket view's header and container fields from an inflated layout and clears them
 * again. Each field is looked up by id and checked against its type. unbind nulls the same fields,
 * and any call after the first one throws. Subclass bindings call this constructor first and this
 * unbind last.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class BasePrintCheckItemView_ViewBinding implements Unbinder {

    /**
     * Null after unbind; it is the marker for bindings that are already cleared.
     */
    private BasePrintCheckItemView target;

    @UiThread
    public BasePrintCheckItemView_ViewBinding(BasePrintCheckItemView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class, so every one of these ids must exist in each layout bound through this class,
        // subclass layouts included.
        target.lnRoot = Utils.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", LinearLayout.class);
        target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tvOrderNo, "field 'tvOrderNo'", TextView.class);
        target.tvRePrint = Utils.findRequiredViewAsType(source, R.id.tvRePrint, "field 'tvRePrint'", TextView.class);
        target.lnContent = Utils.findRequiredViewAsType(source, R.id.lnContent, "field 'lnContent'", LinearLayout.class);
        target.tvReceipt = Utils.findRequiredViewAsType(source, R.id.tvReceipt, "field 'tvReceipt'", TextView.class);
        target.lnTable = Utils.findRequiredViewAsType(source, R.id.lnTable, "field 'lnTable'", LinearLayout.class);
        target.tvTable = Utils.findRequiredViewAsType(source, R.id.tvTable, "field 'tvTable'", TextView.class);
        target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
        target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
        target.lnOrderEmployee = Utils.findRequiredViewAsType(source, R.id.lnOrderEmployee, "field 'lnOrderEmployee'", LinearLayout.class);
        target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BasePrintCheckItemView target = this.target;
        // A second unbind throws here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the base view's references to the inflated layout; no listeners
        // are bound here, so there is nothing else to detach.
        target.lnRoot = null;
        target.tvOrderNo = null;
        target.tvRePrint = null;
        target.lnContent = null;
        target.tvReceipt = null;
        target.lnTable = null;
        target.tvTable = null;
        target.tvReceiptDate = null;
        target.tvOrderEmployee = null;
        target.lnOrderEmployee = null;
        target.lnReceiptDate = null;
    }
}
