/*
 * Wires PrintLabelSettingPhoneActivity's views and clicks for ButterKnife. The constructor finds
 * each required view in the source layout and fills ivBack, tvTitle, tabSettings, vpPage,
 * btnAccept and btnCancel. It attaches debouncing click listeners that send ivBack and the cancel
 * button to onBackPress and the accept button to onAcceptPress. unbind nulls every bound field,
 * removes the three listeners and can run only once; a second call throws IllegalStateException.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import vn.com.cyretro.qlnh.R;

public class PrintLabelSettingPhoneActivity_ViewBinding implements Unbinder {
  private PrintLabelSettingPhoneActivity target;

  /**
   * References to the three clickable views, kept only so unbind can detach their listeners.
   */
  private View backButtonView;

  private View acceptButtonView;

  private View cancelButtonView;

  @UiThread
  public PrintLabelSettingPhoneActivity_ViewBinding(final PrintLabelSettingPhoneActivity target,
      View source) {
    this.target = target;

    View view;
    // ivBack is both a bound field and a click source; the text is used in the error if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onBackPress'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    backButtonView = view;
    // A debouncing listener, so a quick double tap does not run onBackPress twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
    // Views without click handlers are looked up and cast in one call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tabSettings = Utils.findRequiredViewAsType(source, R.id.tabSettings, "field 'tabSettings'", TabLayout.class);
    target.vpPage = Utils.findRequiredViewAsType(source, R.id.vpPage, "field 'vpPage'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "field 'btnAccept' and method 'onAcceptPress'");
    target.btnAccept = Utils.castView(view, R.id.dialog_key_btnAccept, "field 'btnAccept'", Button.class);
    acceptButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptPress();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "field 'btnCancel' and method 'onBackPress'");
    target.btnCancel = Utils.castView(view, R.id.dialog_key_btnCancel, "field 'btnCancel'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintLabelSettingPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tabSettings = null;
    target.vpPage = null;
    target.btnAccept = null;
    target.btnCancel = null;

    // Removing the listeners drops the views' references back to the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    acceptButtonView.setOnClickListener(null);
    acceptButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
