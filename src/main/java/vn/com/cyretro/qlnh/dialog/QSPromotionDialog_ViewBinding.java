/*
 * Wires a dialog's layout to its QSPromotionDialog by looking up each required view in the source
 * view, storing typed references in the dialog's fields and attaching click listeners that forward
 * to the dialog's handler methods. The constructor must run on the UI thread before the dialog
 * uses those fields. unbind reverses the work by nulling the fields and detaching every listener.
 * Most clickable views are both stored on the target and given a listener, but four (add customer
 * card, accept, cancel, close) are kept here only so their listeners can later be removed.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextViewSearch;

public class QSPromotionDialog_ViewBinding implements Unbinder {
  /**
   * The dialog being bound. unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private QSPromotionDialog target;

  /**
   * Each View field below holds a view that received a click listener, so unbind can detach it;
   * views without listeners are not kept here.
   */
  private View addPromotionView;

  private View searchCardCodeView;

  private View pointInfoView;

  private View removeUsePoint5FoodView;

  private View usePoint5FoodLayoutView;

  private View addCustomerCardView;

  private View acceptView;

  private View cancelView;

  private View closeView;

  @UiThread
  public QSPromotionDialog_ViewBinding(QSPromotionDialog target, View source) {
    this.target = target;

    // A temporary reused for each clickable view: the view is found once, cast into the target
    // field where one exists, saved to its own field here, then given a listener.
    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted text names the field in that error message.
    target.autoTextCustomer = Utils.findRequiredViewAsType(source, R.id.autoTextCustomer, "field 'autoTextCustomer'", MISAAutoCompleteTextViewSearch.class);
    target.autoTextCardNo = Utils.findRequiredViewAsType(source, R.id.autoTextCardNo, "field 'autoTextCardNo'", AutoCompleteTextView.class);
    target.tvCardRank = Utils.findRequiredViewAsType(source, R.id.tvCardRank, "field 'tvCardRank'", TextView.class);
    target.tvTitleDialog = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvTitleDialog'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAddPromotion, "field 'btnAddPromotion' and method 'addPromotion'");
    target.btnAddPromotion = Utils.castView(view, R.id.btnAddPromotion, "field 'btnAddPromotion'", LinearLayout.class);
    addPromotionView = view;
    // DebouncingOnClickListener ignores a click that follows another debounced click before the
    // main thread re-enables clicks, so a fast double tap calls addPromotion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode' and method 'searchCardCode'");
    target.imgBtnSearchCardCode = Utils.castView(view, R.id.imgBtnSearchCardCode, "field 'imgBtnSearchCardCode'", ImageButton.class);
    searchCardCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchCardCode();
      }
    });
    target.tvLabelPromotion = Utils.findRequiredViewAsType(source, R.id.tvLabelPromotion, "field 'tvLabelPromotion'", TextView.class);
    target.recyclerPromotion = Utils.findRequiredViewAsType(source, R.id.recyclerPromotion, "field 'recyclerPromotion'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnPointInfo, "field 'btnPointInfo' and method 'onOpenUsedPointDialog'");
    target.btnPointInfo = Utils.castView(view, R.id.btnPointInfo, "field 'btnPointInfo'", IconButton.class);
    pointInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenUsedPointDialog();
      }
    });
    target.tvUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.tvUsePoint5Food, "field 'tvUsePoint5Food'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food' and method 'onRemoveUsedPoint5Food'");
    target.imgRemoveUsePoint5Food = Utils.castView(view, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food'", ImageView.class);
    removeUsePoint5FoodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveUsedPoint5Food();
      }
    });
    view = Utils.findRequiredView(source, R.id.lnUsePoint5Food, "field 'lnUsePoint5Food' and method 'onUsePointDetailLayout'");
    target.lnUsePoint5Food = Utils.castView(view, R.id.lnUsePoint5Food, "field 'lnUsePoint5Food'", LinearLayout.class);
    usePoint5FoodLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUsePointDetailLayout();
      }
    });
    target.imgIconCardNo = Utils.findRequiredViewAsType(source, R.id.imgIconCardNo, "field 'imgIconCardNo'", ImageView.class);
    target.imgIconCustomerName = Utils.findRequiredViewAsType(source, R.id.imgIconCustomerName, "field 'imgIconCustomerName'", ImageView.class);
    // The dialog has no field for this view, so the error text names only the method, and the view
    // is held only for its listener.
    view = Utils.findRequiredView(source, R.id.imgAddCustomerCard, "method 'addCustomerCard'");
    addCustomerCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addCustomerCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnAccept, "method 'clickOK'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOK();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_key_btnCancel, "method 'onClickDismissDialog'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDismissDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_title_dialog_close, "method 'onCloseDialog'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the dialog's fields can still be cleared after this.target is nulled.
    QSPromotionDialog target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoTextCustomer = null;
    target.autoTextCardNo = null;
    target.tvCardRank = null;
    target.tvTitleDialog = null;
    target.btnAddPromotion = null;
    target.imgBtnSearchCardCode = null;
    target.tvLabelPromotion = null;
    target.recyclerPromotion = null;
    target.btnPointInfo = null;
    target.tvUsePoint5Food = null;
    target.imgRemoveUsePoint5Food = null;
    target.lnUsePoint5Food = null;
    target.imgIconCardNo = null;
    target.imgIconCustomerName = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // callbacks into the dialog after unbinding.
    addPromotionView.setOnClickListener(null);
    addPromotionView = null;
    searchCardCodeView.setOnClickListener(null);
    searchCardCodeView = null;
    pointInfoView.setOnClickListener(null);
    pointInfoView = null;
    removeUsePoint5FoodView.setOnClickListener(null);
    removeUsePoint5FoodView = null;
    usePoint5FoodLayoutView.setOnClickListener(null);
    usePoint5FoodLayoutView = null;
    addCustomerCardView.setOnClickListener(null);
    addCustomerCardView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
