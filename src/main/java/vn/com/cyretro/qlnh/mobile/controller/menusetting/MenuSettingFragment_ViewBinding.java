package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Connects MenuSettingFragment's annotated fields and click methods to the views in a given root.
 * The constructor looks up each view by id and stores the typed ones in the fragment. It attaches
 * debouncing click listeners that call the matching fragment method, and it keeps the clicked
 * views so unbind can detach them later. unbind must be called once after the views are no longer
 * used: it nulls the fragment's fields, clears each listener, and throws if it is called a second
 * time.
 */
public class MenuSettingFragment_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, and that null is what marks the bindings as cleared.
   */
  private MenuSettingFragment target;

  private View btnBackView;

  private View btnNextView;

  private View btnSettingWithAvaView;

  private View btnSettingWithLibraryView;

  private View btnSettingByManualView;

  @UiThread
  public MenuSettingFragment_ViewBinding(final MenuSettingFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is absent from source, and the text names the field
    // or method in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.viewHeader = Utils.findRequiredView(source, R.id.viewHeader, "field 'viewHeader'");
    target.viewContent = Utils.findRequiredViewAsType(source, R.id.viewContent, "field 'viewContent'", ScrollView.class);
    // One lookup serves both the field and the click method, so the view is fetched once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'executeBack'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", TextView.class);
    btnBackView = view;
    // ButterKnife's DebouncingOnClickListener drops further clicks until its re-enable post runs
    // on the main thread, so a quick double tap calls executeBack only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'executeNext'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeNext();
      }
    });
    // The three setting buttons have no fields in the fragment; their views are kept here only so
    // unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.btnSettingWithAva, "method 'executeSettingWithAva'");
    btnSettingWithAvaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeSettingWithAva();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSettingWithLibrary, "method 'executeSettingWithLibrary'");
    btnSettingWithLibraryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeSettingWithLibrary();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSettingByManual, "method 'executeSettingByManual'");
    btnSettingByManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.executeSettingByManual();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuSettingFragment target = this.target;
    // target is cleared before the other fields are released, so a repeated unbind fails at this
    // check instead of touching views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.viewHeader = null;
    target.viewContent = null;
    target.btnBack = null;
    target.btnNext = null;

    // Removing the listeners means the views no longer hold the anonymous classes, and through
    // them the fragment.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnSettingWithAvaView.setOnClickListener(null);
    btnSettingWithAvaView = null;
    btnSettingWithLibraryView.setOnClickListener(null);
    btnSettingWithLibraryView = null;
    btnSettingByManualView.setOnClickListener(null);
    btnSettingByManualView = null;
  }
}
