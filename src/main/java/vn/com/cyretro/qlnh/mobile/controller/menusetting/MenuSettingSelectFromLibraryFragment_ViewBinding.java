/*
 * Binds the views of MenuSettingSelectFromLibraryFragment with ButterKnife. The constructor finds
 * each required view in source by id, stores it in the fragment's fields, and wires five click
 * targets to the fragment's handlers: back, restaurant-type spinner, library spinner, save and
 * add. unbind reverses all of this. It can run only once per binding object, because it clears
 * target before anything else.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class MenuSettingSelectFromLibraryFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads it to detect a second call.
   */
  private MenuSettingSelectFromLibraryFragment target;

  /**
   * The clickable views are kept here as well as in the fragment. unbind nulls the fragment's
   * fields before removing listeners, and btnAdd has no fragment field at all.
   */
  private View viewBtnBack;

  private View viewSpinnerLibrary;

  private View viewSpinnerRestaurantType;

  private View viewBtnSave;

  private View viewBtnAdd;

  @UiThread
  public MenuSettingSelectFromLibraryFragment_ViewBinding(
      final MenuSettingSelectFromLibraryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent from source. A layout
    // missing any of these views therefore fails at bind time instead of leaving a null field.
    target.viewHeader = Utils.findRequiredView(source, R.id.viewHeader, "field 'viewHeader'");
    target.vLoading = Utils.findRequiredView(source, R.id.vLoading, "field 'vLoading'");
    target.vLoadingItem = Utils.findRequiredView(source, R.id.vLoadingItem, "field 'vLoadingItem'");
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
    // One lookup feeds both the typed field and the listener. castView throws if the view in the
    // layout is not the requested widget type, here ImageView.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'executeBack'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    viewBtnBack = view;
    // DebouncingOnClickListener ignores clicks on debounced views until its re-enable post runs on
    // the main thread, so a quick double tap calls executeBack only once.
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
    // The spinner is a TextView that opens the fragment's popup on click; no selection logic lives
    // here.
    view = Utils.findRequiredView(source, R.id.spinnerRestaurantType, "field 'spinnerRestaurantType' and method 'showRestaurantTypeSpinnerPopup'");
    target.spinnerRestaurantType = Utils.castView(view, R.id.spinnerRestaurantType, "field 'spinnerRestaurantType'", TextView.class);
    viewSpinnerRestaurantType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRestaurantTypeSpinnerPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.spinnerLibrary, "field 'spinnerLibrary' and method 'showLibrarySpinnerPopup'");
    target.spinnerLibrary = Utils.castView(view, R.id.spinnerLibrary, "field 'spinnerLibrary'", TextView.class);
    viewSpinnerLibrary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showLibrarySpinnerPopup();
      }
    });
    target.llSpinner = Utils.findRequiredView(source, R.id.llSpinner, "field 'llSpinner'");
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'executeSave'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executeSave();
      }
    });
    // btnAdd is looked up only for its click handler; no fragment field receives it, so viewBtnAdd
    // is the only reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'executeAdd'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.executeAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before any other work. A second unbind then hits the null check and
    // throws instead of touching the fragment again.
    MenuSettingSelectFromLibraryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields lets the fragment outlive its view hierarchy without holding on to the
    // old views.
    target.viewHeader = null;
    target.vLoading = null;
    target.vLoadingItem = null;
    target.linearLayout = null;
    target.btnBack = null;
    target.tvTitle = null;
    target.swipeRefreshingLayout = null;
    target.rcvContent = null;
    target.viewFooter = null;
    target.spinnerRestaurantType = null;
    target.spinnerLibrary = null;
    target.llSpinner = null;
    target.btnSave = null;

    // Removing each listener drops the anonymous click objects, and with them the captured
    // reference to the fragment that each view held through its listener.
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewSpinnerRestaurantType.setOnClickListener(null);
    viewSpinnerRestaurantType = null;
    viewSpinnerLibrary.setOnClickListener(null);
    viewSpinnerLibrary = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}
