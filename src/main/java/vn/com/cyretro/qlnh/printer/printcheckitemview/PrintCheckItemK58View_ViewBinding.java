/*
 * Extends the base ticket binding with the K58 item-list header container. The super constructor
 * binds the shared header views first, and unbind clears the extra field before handing off to the
 * base unbind.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintCheckItemK58View_ViewBinding extends BasePrintCheckItemView_ViewBinding {

    /**
     * Kept apart from the base class's private target so this class can detect its own second
     * unbind.
     */
    private PrintCheckItemK58View target;

    @UiThread
    public PrintCheckItemK58View_ViewBinding(PrintCheckItemK58View target, View source) {
        super(target, source);

        this.target = target;

        target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PrintCheckItemK58View target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lnTitleListView = null;

        super.unbind();
    }
}
