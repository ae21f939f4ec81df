/*
 * Connects EditOrderInvoicePaymentFragment to its layout with ButterKnife. The constructor looks
 * up each view in source by id, stores it in the fragment's field, and attaches debounced click
 * listeners that forward taps to the fragment's click handlers. The eleven views that carry
 * listeners are also kept in this object's own View fields, because unbind needs them to detach
 * the listeners after the fragment's fields are cleared. unbind nulls every field the constructor
 * set, then removes each listener, and can run only once per binding. The constructor must finish
 * on the UI thread before the fragment touches any bound field.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;

public class EditOrderInvoicePaymentFragment_ViewBinding implements Unbinder {
  private EditOrderInvoicePaymentFragment target;

  /**
   * Each View field below holds a view that was given a click listener. These references let
   * unbind call setOnClickListener(null) even though the matching fragment field is already null
   * by then.
   */
  private View bookingView;

  private View tableSelectorView;

  private View customerView;

  private View promotionView;

  private View saleTimeSlotView;

  private View saveView;

  private View cancelView;

  private View paymentView;

  private View clearSearchView;

  private View otherItemView;

  private View orderTypeView;

  /**
   * If an id is missing from source, or is bound to a view of the wrong class, the ButterKnife
   * lookup throws, so the layout must contain every id used here with a matching type.
   */
  @UiThread
  public EditOrderInvoicePaymentFragment_ViewBinding(final EditOrderInvoicePaymentFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it is first kept as a plain View so the listener can be
    // attached and remembered, then cast only where the fragment field has a narrower type.
    View view;
    target.atSearchInventory = Utils.findRequiredViewAsType(source, R.id.atSearchInventory, "field 'atSearchInventory'", AutoCompleteForGrridView.class);
    target.rvMasterCategory = Utils.findRequiredViewAsType(source, R.id.rvMasterCategory, "field 'rvMasterCategory'", RecyclerView.class);
    // The layout id rvDetailCategory fills the field rcvInventoryCategory. The names differ, so
    // renaming either side must keep this pairing.
    target.rcvInventoryCategory = Utils.findRequiredViewAsType(source, R.id.rvDetailCategory, "field 'rcvInventoryCategory'", RecyclerView.class);
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rvOrderDetail, "field 'rvOrderDetail'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.viewBooking, "field 'viewBooking' and method 'clickBooking'");
    target.viewBooking = view;
    bookingView = view;
    // DebouncingOnClickListener ignores a second tap that lands before the main thread has
    // finished with the first. The anonymous listener captures target, which is why unbind must
    // remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBooking(v);
      }
    });
    target.ivBookingIcon = Utils.findRequiredViewAsType(source, R.id.ivBookingIcon, "field 'ivBookingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewTableSelector, "field 'viewTableSelector' and method 'clickSelectTable'");
    target.viewTableSelector = view;
    tableSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectTable(v);
      }
    });
    target.ivTableIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon_table, "field 'ivTableIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnCustomer, "field 'viewBtnCustomer' and method 'clickSelectCustomer'");
    target.viewBtnCustomer = view;
    customerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectCustomer(v);
      }
    });
    // This view is bound without a click listener, like several other fields here, so it has no
    // entry among the listener View fields and unbind only nulls it.
    target.viewSetTimeSendKitchen = Utils.findRequiredView(source, R.id.viewSetTimeSendKitchen, "field 'viewSetTimeSendKitchen'");
    target.imgCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.imgCustomerQuantity, "field 'imgCustomerQuantity'", ImageView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    target.viewBtnSendKitchen = Utils.findRequiredViewAsType(source, R.id.viewBtnSendKitchen, "field 'viewBtnSendKitchen'", MenuButton.class);
    view = Utils.findRequiredView(source, R.id.viewBtnPromotion, "field 'viewBtnPromotion' and method 'clickPromotion'");
    // The listener is set on the raw view, while the fragment gets an IconButton cast of the same
    // object, so promotionView and target.viewBtnPromotion refer to one view.
    target.viewBtnPromotion = Utils.castView(view, R.id.viewBtnPromotion, "field 'viewBtnPromotion'", IconButton.class);
    promotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPromotion(v);
      }
    });
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot' and method 'clickTimeSlot'");
    target.viewBtnSaleTimeSlot = Utils.castView(view, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot'", IconButton.class);
    saleTimeSlotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTimeSlot(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSave, "field 'viewBtnSave' and method 'clickSaveOrder'");
    target.viewBtnSave = Utils.castView(view, R.id.viewBtnSave, "field 'viewBtnSave'", MenuButton.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveOrder(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnCancel, "field 'viewBtnCancel' and method 'clickCancelOrder'");
    target.viewBtnCancel = Utils.castView(view, R.id.viewBtnCancel, "field 'viewBtnCancel'", MenuButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancelOrder(v);
      }
    });
    // viewBtnSaveAndNew is bound as a MenuButton but gets no click handler here, unlike the save,
    // cancel and payment buttons around it.
    target.viewBtnSaveAndNew = Utils.findRequiredViewAsType(source, R.id.viewBtnSaveAndNew, "field 'viewBtnSaveAndNew'", MenuButton.class);
    view = Utils.findRequiredView(source, R.id.viewBtnPayment, "field 'viewBtnPayment' and method 'clickPaymentOrder'");
    target.viewBtnPayment = Utils.castView(view, R.id.viewBtnPayment, "field 'viewBtnPayment'", MenuButton.class);
    paymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPaymentOrder(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnClearSearch, "field 'viewBtnClearSearch' and method 'clickClearSearch'");
    target.viewBtnClearSearch = view;
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearSearch(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem' and method 'clickOtherItem'");
    target.viewBtnOtherItem = Utils.castView(view, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem'", LinearLayout.class);
    otherItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickOtherItem takes no argument, so the clicked view v is not passed on, unlike the
        // other handlers.
        target.clickOtherItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOrderType, "field 'viewBtnOrderType' and method 'clickSelectOrderType'");
    target.viewBtnOrderType = view;
    orderTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectOrderType(v);
      }
    });
    target.imgOrderType = Utils.findRequiredViewAsType(source, R.id.imgOrderType, "field 'imgOrderType'", ImageView.class);
    target.lnInventoryItemContent = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemContent, "field 'lnInventoryItemContent'", LinearLayout.class);
    target.lnSearchView = Utils.findRequiredViewAsType(source, R.id.lnSearchView, "field 'lnSearchView'", LinearLayout.class);
    target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", RelativeLayout.class);
    target.imgBackSearch = Utils.findRequiredViewAsType(source, R.id.img_back_search, "field 'imgBackSearch'", ImageView.class);
    target.btnBarcode = Utils.findRequiredViewAsType(source, R.id.btnBarcode, "field 'btnBarcode'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditOrderInvoicePaymentFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the resets below, so the guard above still trips on a later call
    // even if one of the following steps throws.
    this.target = null;

    // Nulling the fragment's view fields drops its references into the view tree, so the views can
    // be collected while the fragment instance lives on.
    target.atSearchInventory = null;
    target.rvMasterCategory = null;
    target.rcvInventoryCategory = null;
    target.rvOrderDetail = null;
    target.viewBooking = null;
    target.ivBookingIcon = null;
    target.viewTableSelector = null;
    target.ivTableIcon = null;
    target.viewBtnCustomer = null;
    target.viewSetTimeSendKitchen = null;
    target.imgCustomerQuantity = null;
    target.tvCustomerQuantity = null;
    target.viewBtnSendKitchen = null;
    target.viewBtnPromotion = null;
    target.tvTableName = null;
    target.viewBtnSaleTimeSlot = null;
    target.viewBtnSave = null;
    target.viewBtnCancel = null;
    target.viewBtnSaveAndNew = null;
    target.viewBtnPayment = null;
    target.viewBtnClearSearch = null;
    target.viewBtnOtherItem = null;
    target.viewBtnOrderType = null;
    target.imgOrderType = null;
    target.lnInventoryItemContent = null;
    target.lnSearchView = null;
    target.layout_product = null;
    target.imgBackSearch = null;
    target.btnBarcode = null;
    target.ivSearch = null;

    // Each listener's anonymous class holds target. Detaching it and nulling the stored view
    // removes the link from view to fragment as well.
    bookingView.setOnClickListener(null);
    bookingView = null;
    tableSelectorView.setOnClickListener(null);
    tableSelectorView = null;
    customerView.setOnClickListener(null);
    customerView = null;
    promotionView.setOnClickListener(null);
    promotionView = null;
    saleTimeSlotView.setOnClickListener(null);
    saleTimeSlotView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    paymentView.setOnClickListener(null);
    paymentView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;
    otherItemView.setOnClickListener(null);
    otherItemView = null;
    orderTypeView.setOnClickListener(null);
    orderTypeView = null;
  }
}
