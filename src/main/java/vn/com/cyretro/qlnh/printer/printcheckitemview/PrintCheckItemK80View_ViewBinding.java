/*
 * Binds the K80 ticket's extra title-list LinearLayout onto PrintCheckItemK80View after the base
 * binding runs. On unbind it clears that field before delegating to the base unbind.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemview;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PrintCheckItemK80View_ViewBinding extends BasePrintCheckItemView_ViewBinding {
  private PrintCheckItemK80View target;

  @UiThread
  public PrintCheckItemK80View_ViewBinding(PrintCheckItemK80View target, View source) {
    super(target, source);

    this.target = target;

    target.lnTitleListView = Utils.findRequiredViewAsType(source, R.id.frag_layout_title_listview, "field 'lnTitleListView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PrintCheckItemK80View target = this.target;
    // A second unbind call throws, since the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lnTitleListView = null;

    super.unbind();
  }
}
