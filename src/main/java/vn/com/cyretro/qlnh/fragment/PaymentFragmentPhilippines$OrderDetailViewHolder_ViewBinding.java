/*
 * Binds one order-detail row to its holder: the constructor looks up each required view by id in
 * source and stores it in the holder's fields, using Butter Knife's Utils. It also attaches click
 * handlers to the promotion button, the remove button and the quantity text, which forward to
 * showPromotion, remove and clickQuantity. unbind later clears every field and detaches those
 * three listeners. Each binding can be unbound only once.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class PaymentFragmentPhilippines$OrderDetailViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null, which also marks the binding as already
   * cleared.
   */
  private PaymentFragmentPhilippines.OrderDetailViewHolder target;

  /**
   * The clickable views are kept here as well as in the holder, so that unbind can still reach
   * them to remove listeners after the holder's fields are nulled.
   */
  private View imgBtnPromotionView;

  private View imgBtnRemoveView;

  private View tvQuantityView;

  @UiThread
  public PaymentFragmentPhilippines$OrderDetailViewHolder_ViewBinding(final PaymentFragmentPhilippines.OrderDetailViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, so a layout missing any of these views fails
    // here at construction.
    target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    target.layoutMenu = Utils.findRequiredView(source, R.id.layoutMenu, "field 'layoutMenu'");
    view = Utils.findRequiredView(source, R.id.imgBtnPromotion, "field 'imgBtnPromotion' and method 'showPromotion'");
    target.imgBtnPromotion = view;
    imgBtnPromotionView = view;
    // The debouncing listener drops a second click that arrives while the first is still pending,
    // so a double tap calls showPromotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showPromotion(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnRemove, "field 'imgBtnRemove' and method 'remove'");
    target.imgBtnRemove = view;
    imgBtnRemoveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.remove();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvQuantity, "field 'tvQuantity' and method 'clickQuantity'");
    // castView checks that the found view is a TextView and throws otherwise, while the untyped
    // view is kept for the listener.
    target.tvQuantity = Utils.castView(view, R.id.tvQuantity, "field 'tvQuantity'", TextView.class);
    tvQuantityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickQuantity(clicked);
      }
    });
    target.tvUnitPrice = Utils.findRequiredViewAsType(source, R.id.tvUnitPrice, "field 'tvUnitPrice'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentFragmentPhilippines.OrderDetailViewHolder target = this.target;
    // A second unbind throws here, so callers must pair each binding with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.layoutMenu = null;
    target.imgBtnPromotion = null;
    target.imgBtnRemove = null;
    target.tvName = null;
    target.tvQuantity = null;
    target.tvUnitPrice = null;
    target.tvPrice = null;

    // The saved views are used here because the holder's fields were already set to null above.
    imgBtnPromotionView.setOnClickListener(null);
    imgBtnPromotionView = null;
    imgBtnRemoveView.setOnClickListener(null);
    imgBtnRemoveView = null;
    tvQuantityView.setOnClickListener(null);
    tvQuantityView = null;
  }
}
