/*
 * Wires an ExchangeItemDialogUsingService to its layout: the constructor finds each required view
 * in source, stores it in the target's fields and attaches debounced click listeners that call the
 * target's handler methods. Views that carry a listener are also kept in this binding's own
 * fields, so unbind can detach their listeners after clearing the target's references. The
 * quantity, tab and page handlers take no argument; only onClickAccept and onClickCancel receive
 * the clicked view.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the views and click handlers of a ExchangeItemDialogUsingService to its fields; one instance serves one
 * target and may be unbound only once.
 */
public class ExchangeItemDialogUsingService_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ExchangeItemDialogUsingService target;

  /**
   * One field per clickable view, held only so unbind can remove the listener set on it.
   */
  private View viewtvTabExistsOrder;

  private View viewtvTabNewOrder;

  private View viewtvQuantity;

  private View viewimgAddPage;

  private View viewimgRemovePage;

  private View viewimgClose;

  private View viewtvAccept;

  private View viewtvCancel;

  @UiThread
  public ExchangeItemDialogUsingService_ViewBinding(final ExchangeItemDialogUsingService target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from source, and also throws when the view is not of the given class, so a layout
    // that drops or retypes a view fails here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitle'", TextView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tvItemName, "field 'tvItemName'", TextView.class);
    target.tvFromTable = Utils.findRequiredViewAsType(source, R.id.tvFromTable, "field 'tvFromTable'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // For views that are both a field and a click target, the view is found once, cast into the
    // field and kept in viewtvQuantity for unbind.
    view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'onClickQuantity'");
    target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    viewtvQuantity = view;
    // DebouncingOnClickListener ignores further clicks on any debounced view until it re-enables
    // itself on the main thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuantity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabExistsOrder, "field 'mTvTabExistsOrder' and method 'onClickTabExitsOrder'");
    target.mTvTabExistsOrder = Utils.castView(view, R.id.tvTabExistsOrder, "field 'mTvTabExistsOrder'", TextView.class);
    viewtvTabExistsOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabExitsOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvTabNewOrder, "field 'mTvTabNewOrder' and method 'onClickTabNewOrder'");
    target.mTvTabNewOrder = Utils.castView(view, R.id.tvTabNewOrder, "field 'mTvTabNewOrder'", TextView.class);
    viewtvTabNewOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTabNewOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgRemovePage, "field 'imgRemovePage' and method 'onClickMinus'");
    target.imgRemovePage = Utils.castView(view, R.id.imgRemovePage, "field 'imgRemovePage'", ImageView.class);
    viewimgRemovePage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMinus();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgAddPage, "field 'imgAddPage' and method 'onClickPlus'");
    target.imgAddPage = Utils.castView(view, R.id.imgAddPage, "field 'imgAddPage'", ImageView.class);
    viewimgAddPage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlus();
      }
    });
    // The close, accept and cancel views have no field in the target; they are only click targets.
    view = Utils.findRequiredView(source, R.id.imgClose, "method 'onClickCloseDialog'");
    viewimgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAccept, "method 'onClickAccept'");
    viewtvAccept = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is forwarded here, unlike the quantity, tab and page handlers above.
        target.onClickAccept(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onClickCancel'");
    viewtvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeItemDialogUsingService target = this.target;
    // A second call fails at once with this message, before touching the view fields that the
    // first call nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvItemName = null;
    target.tvFromTable = null;
    target.mViewPager = null;
    target.tvQuantity = null;
    target.mTvTabExistsOrder = null;
    target.mTvTabNewOrder = null;
    target.imgRemovePage = null;
    target.imgAddPage = null;

    // Listeners are removed so the views no longer call into the target, then the references are
    // dropped.
    viewtvTabExistsOrder.setOnClickListener(null);
    viewtvTabExistsOrder = null;
    viewtvTabNewOrder.setOnClickListener(null);
    viewtvTabNewOrder = null;
    viewtvQuantity.setOnClickListener(null);
    viewtvQuantity = null;
    viewimgAddPage.setOnClickListener(null);
    viewimgAddPage = null;
    viewimgRemovePage.setOnClickListener(null);
    viewimgRemovePage = null;
    viewimgClose.setOnClickListener(null);
    viewimgClose = null;
    viewtvAccept.setOnClickListener(null);
    viewtvAccept = null;
    viewtvCancel.setOnClickListener(null);
    viewtvCancel = null;
  }
}
