/*
 * Binds the views of MenuSettingSelectFromMisaAvaFragment with ButterKnife. Required views are
 * found in source by id and copied into the fragment's fields. Back, save and the create-unit row
 * are wired to the fragment's handlers, and the two item-count text views are bound for display
 * only. unbind clears the fields and listeners and throws if called a second time.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MenuSettingSelectFromMisaAvaFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind, which makes this field the guard
   * against a repeated unbind.
   */
  private MenuSettingSelectFromMisaAvaFragment target;

  /**
   * Only the three clickable views are kept here, so unbind can still reach them after the
   * fragment's own fields are nulled.
   */
  private View viewBtnBack;

  private View viewBtnSave;

  private View viewTvCreateUnit;

  @UiThread
  public MenuSettingSelectFromMisaAvaFragment_ViewBinding(
      final MenuSettingSelectFromMisaAvaFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequiredView call throws IllegalStateException if the id is missing from source, so
    // a layout lacking any of these views fails during construction.
    target.viewHeader = Utils.findRequiredView(source, R.id.viewHeader, "field 'viewHeader'");
    target.vLoading = Utils.findRequiredView(source, R.id.vLoading, "field 'vLoading'");
    target.vLoadingItem = Utils.findRequiredView(source, R.id.vLoadingItem, "field 'vLoadingItem'");
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'executeBack'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    // Debounced: a rapid second tap is dropped until the main thread has processed the listener's
    // re-enable post, so executeBack runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executeBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.swipeRefreshingLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshingLayout, "field 'swipeRefreshingLayout'", SwipeRefreshLayout.class);
    target.rcvContent = Utils.findRequiredViewAsType(source, R.id.rcvContent, "field 'rcvContent'", RecyclerView.class);
    target.viewFooter = Utils.findRequiredViewAsType(source, R.id.viewFooter, "field 'viewFooter'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'executeSave'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executeSave();
      }
    });
    // tvCreateUnit is cast to RelativeLayout despite its tv prefix. castView throws if the layout
    // declares the view as a different type.
    view = Utils.findRequiredView(source, R.id.tvCreateUnit, "field 'tvCreateUnit' and method 'executeCreateUnit'");
    target.tvCreateUnit = Utils.castView(view, R.id.tvCreateUnit, "field 'tvCreateUnit'", RelativeLayout.class);
    viewTvCreateUnit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executeCreateUnit();
      }
    });
    // These two text views get no listener, so unbind only has to null their fields.
    target.tvTotalItems = Utils.findRequiredViewAsType(source, R.id.tvTotalItems, "field 'tvTotalItems'", TextView.class);
    target.tvInvalidItems = Utils.findRequiredViewAsType(source, R.id.tvInvalidItems, "field 'tvInvalidItems'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuSettingSelectFromMisaAvaFragment target = this.target;
    // Clearing this.target before the fields means a repeated call fails at this check rather than
    // writing nulls into the fragment twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewHeader = null;
    target.vLoading = null;
    target.vLoadingItem = null;
    target.linearLayout = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.swipeRefreshingLayout = null;
    target.rcvContent = null;
    target.viewFooter = null;
    target.btnSave = null;
    target.tvCreateUnit = null;
    target.tvTotalItems = null;
    target.tvInvalidItems = null;

    // Listeners are cleared through the views kept here, because the matching fragment fields were
    // nulled just above.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewTvCreateUnit.setOnClickListener(null);
    viewTvCreateUnit = null;
  }
}
