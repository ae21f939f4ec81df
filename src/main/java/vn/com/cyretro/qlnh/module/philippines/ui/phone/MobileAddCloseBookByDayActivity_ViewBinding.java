/*
 * ButterKnife view binding for MobileAddCloseBookByDayActivity: it fills the activity's @BindView
 * fields from the layout and clears them again on unbind. The single-argument constructor uses the
 * window's decor view as the search root. Each lookup is required, so a view that is missing or of
 * the wrong type fails at bind time.
 */
package vn.com.cyretro.qlnh.module.philippines.ui.phone;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.PreviewCloseBookView;

public class MobileAddCloseBookByDayActivity_ViewBinding implements Unbinder {
  private MobileAddCloseBookByDayActivity target;

  @UiThread
  public MobileAddCloseBookByDayActivity_ViewBinding(MobileAddCloseBookByDayActivity target) {
    // The decor view is the root of the whole window, so every ID below is searched across the
    // activity's full content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileAddCloseBookByDayActivity_ViewBinding(MobileAddCloseBookByDayActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in the message, when the ID is absent or the
    // view cannot be cast to the given class.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'imgBack'", ImageView.class);
    target.previewCloseBookView = Utils.findRequiredViewAsType(source, R.id.previewCloseBookView, "field 'previewCloseBookView'", PreviewCloseBookView.class);
    target.cbPrint = Utils.findRequiredViewAsType(source, R.id.cbPrint, "field 'cbPrint'", CheckBox.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", Button.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.layoutActionButton = Utils.findRequiredViewAsType(source, R.id.layoutActionButton, "field 'layoutActionButton'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileAddCloseBookByDayActivity target = this.target;
    // Unbinding works only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is reset to null so the activity no longer holds those views.
    target.imgBack = null;
    target.previewCloseBookView = null;
    target.cbPrint = null;
    target.btnCancel = null;
    target.btnAdd = null;
    target.tvNoData = null;
    target.layoutActionButton = null;
  }
}
