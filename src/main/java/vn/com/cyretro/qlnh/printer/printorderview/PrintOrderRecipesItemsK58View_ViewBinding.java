/*
 * A ButterKnife binding that fills the three views this subclass declares. Its constructor first
 * lets the base binding fill the inherited fields. unbind clears the same three fields before
 * handing off to the base.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintOrderRecipesItemsK58View_ViewBinding extends BasePrintOrder_ViewBinding {
    private PrintOrderRecipesItemsK58View target;

    @UiThread
    public PrintOrderRecipesItemsK58View_ViewBinding(PrintOrderRecipesItemsK58View target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails at bind time if the id is missing or has a different view type; the
        // quoted field name appears in that error.
        target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
        target.tvPrintRecipesItemsCount = Utils.findRequiredViewAsType(source, R.id.tvPrintRecipesItemsCount, "field 'tvPrintRecipesItemsCount'", TextView.class);
        target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tvSignature, "field 'tvSignature'", TextView.class);
    }

    @Override
    public void unbind() {
        PrintOrderRecipesItemsK58View target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.lnTitleListView = null;
        target.tvPrintRecipesItemsCount = null;
        target.tvSignature = null;

        // The base binding clears the inherited fields after this class's own fields are cleared.
        super.unbind();
    }
}
