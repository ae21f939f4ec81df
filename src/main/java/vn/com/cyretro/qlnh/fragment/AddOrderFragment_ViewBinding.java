/*
 * Connects AddOrderFragment's view fields and click handlers to the views inside an inflated
 * layout, and undoes that link when the fragment's views go away. The constructor looks up each
 * view by resource id in source and stores it on the target's fields. For clickable views it also
 * installs a listener that forwards the click to a target method, and keeps its own private
 * reference to that view. unbind() must run once, after the constructor, to null the target's
 * fields and detach those listeners, so the fragment no longer holds the old view tree.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;

public class AddOrderFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields receive the views. It is set in the constructor and nulled by unbind(),
   * which uses it as the marker that the binding is still live.
   */
  private AddOrderFragment target;

  /**
   * Private references to each clickable view. unbind() uses them to remove the listeners after
   * the target's own fields have been nulled; viewBtnOrderTypeView is the only one with no
   * matching target field.
   */
  private View viewBtnCustomerView;

  private View viewSetTimeSendKitchenView;

  private View viewBookingView;

  private View viewBtnSendKitchenView;

  private View viewBtnRemindKitchenView;

  private View viewTableSelectorView;

  private View viewBtnOtherItemView;

  private View viewBtnPromotionView;

  private View viewBtnSaleTimeSlotView;

  private View viewBtnSaveView;

  private View viewBtnCancelView;

  private View viewBtnSaveAndNewView;

  private View viewBtnPaymentView;

  private View viewBtnClearSearchView;

  private View viewBtnOrderTypeView;

  /**
   * Must run on the main thread, since it reads and changes views. Butter Knife's Utils lookups
   * throw IllegalStateException quoting the description string if an id is absent from source, so
   * every id listed here is required in the layout; castView likewise fails when a view is not of
   * the declared class.
   */
  @UiThread
  public AddOrderFragment_ViewBinding(final AddOrderFragment target, View source) {
    this.target = target;

    // Reused holder for each view that gets a click listener, so the same found view can be both
    // stored on the target and wired to a handler.
    View view;
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rvOrderDetail, "field 'rvOrderDetail'", RecyclerView.class);
    target.rvSuggestProduct = Utils.findRequiredViewAsType(source, R.id.rv_suggest_product, "field 'rvSuggestProduct'", RecyclerView.class);
    target.imgControlVisibleSuggestProduct = Utils.findRequiredViewAsType(source, R.id.img_control_visible_suggest_product, "field 'imgControlVisibleSuggestProduct'", ImageView.class);
    target.spOrderType = Utils.findRequiredViewAsType(source, R.id.spinnerOrderType, "field 'spOrderType'", Spinner.class);
    target.edtWaitingNumber = Utils.findRequiredViewAsType(source, R.id.edtWaitingNumber, "field 'edtWaitingNumber'", EditText.class);
    target.atSearchInventory = Utils.findRequiredViewAsType(source, R.id.atSearchInventory, "field 'atSearchInventory'", AutoCompleteForGrridView.class);
    target.rvMasterCategory = Utils.findRequiredViewAsType(source, R.id.rvMasterCategory, "field 'rvMasterCategory'", RecyclerView.class);
    target.rvDetailCategory = Utils.findRequiredViewAsType(source, R.id.rvDetailCategory, "field 'rvDetailCategory'", RecyclerView.class);
    // The description names both the field and the handler, and is what the exception message
    // shows if viewBtnCustomer is missing from the layout.
    view = Utils.findRequiredView(source, R.id.viewBtnCustomer, "field 'viewBtnCustomer' and method 'clickCustomerQuantity'");
    target.viewBtnCustomer = view;
    viewBtnCustomerView = view;
    // DebouncingOnClickListener drops a repeated click that arrives before the previous one has
    // been handled on the main thread, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through as p0 so the handler can use it.
        target.clickCustomerQuantity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewSetTimeSendKitchen, "field 'viewSetTimeSendKitchen' and method 'clickSetTimeSendKitchen'");
    target.viewSetTimeSendKitchen = view;
    viewSetTimeSendKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no argument, so the clicked view is not forwarded; onViewClicked and
        // clickPromotion below are bound the same way.
        target.clickSetTimeSendKitchen();
      }
    });
    target.tvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvTimeSendKitchen, "field 'tvTimeSendKitchen'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.imgCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.imgCustomerQuantity, "field 'imgCustomerQuantity'", ImageView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.viewBooking, "field 'viewBooking' and method 'clickBooking'");
    target.viewBooking = view;
    viewBookingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBooking(p0);
      }
    });
    target.ivBookingIcon = Utils.findRequiredViewAsType(source, R.id.ivBookingIcon, "field 'ivBookingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnSendKitchen, "field 'viewBtnSendKitchen' and method 'clickSendKitchen'");
    // The view is found as a plain View first so the listener can be attached, then cast to
    // MenuButton for the target's typed field; a view of another class fails here before any
    // listener is set.
    target.viewBtnSendKitchen = Utils.castView(view, R.id.viewBtnSendKitchen, "field 'viewBtnSendKitchen'", MenuButton.class);
    viewBtnSendKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSendKitchen(p0);
      }
    });
    // The remind-kitchen button forwards to the general onViewClicked handler rather than to a
    // handler named after it.
    view = Utils.findRequiredView(source, R.id.viewBtnRemindKitchen, "field 'viewBtnRemindKitchen' and method 'onViewClicked'");
    target.viewBtnRemindKitchen = Utils.castView(view, R.id.viewBtnRemindKitchen, "field 'viewBtnRemindKitchen'", MenuButton.class);
    viewBtnRemindKitchenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTableSelector, "field 'viewTableSelector' and method 'clickSelectTable'");
    target.viewTableSelector = view;
    viewTableSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSelectTable(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem' and method 'clickAddOtherItem'");
    // Cast to LinearLayout, so the layout must declare this id on a LinearLayout or a subclass of
    // it.
    target.viewBtnOtherItem = Utils.castView(view, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem'", LinearLayout.class);
    viewBtnOtherItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddOtherItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnPromotion, "field 'viewBtnPromotion' and method 'clickPromotion'");
    // These two buttons are IconButton rather than MenuButton; changing their type in the layout
    // needs the matching field type in AddOrderFragment changed too.
    target.viewBtnPromotion = Utils.castView(view, R.id.viewBtnPromotion, "field 'viewBtnPromotion'", IconButton.class);
    viewBtnPromotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPromotion();
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot' and method 'clickSaleTimeSlot'");
    target.viewBtnSaleTimeSlot = Utils.castView(view, R.id.viewBtnSaleTimeSlot, "field 'viewBtnSaleTimeSlot'", IconButton.class);
    viewBtnSaleTimeSlotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaleTimeSlot(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSave, "field 'viewBtnSave' and method 'clickSaveOrder'");
    target.viewBtnSave = Utils.castView(view, R.id.viewBtnSave, "field 'viewBtnSave'", MenuButton.class);
    viewBtnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnCancel, "field 'viewBtnCancel' and method 'clickCancelOrder'");
    target.viewBtnCancel = Utils.castView(view, R.id.viewBtnCancel, "field 'viewBtnCancel'", MenuButton.class);
    viewBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCancelOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnSaveAndNew, "field 'viewBtnSaveAndNew' and method 'clickSaveAndNewOrder'");
    target.viewBtnSaveAndNew = Utils.castView(view, R.id.viewBtnSaveAndNew, "field 'viewBtnSaveAndNew'", MenuButton.class);
    viewBtnSaveAndNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSaveAndNewOrder(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnPayment, "field 'viewBtnPayment' and method 'clickPaymentOrder'");
    target.viewBtnPayment = Utils.castView(view, R.id.viewBtnPayment, "field 'viewBtnPayment'", MenuButton.class);
    viewBtnPaymentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPaymentOrder(p0);
      }
    });
    // The remaining lookups only fill fields. Any listener that views such as btnBarcode, ivSearch
    // or imgBackSearch need is not set by this class.
    target.imgOrderType = Utils.findRequiredViewAsType(source, R.id.imgOrderType, "field 'imgOrderType'", ImageView.class);
    target.lnInventoryItemContent = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemContent, "field 'lnInventoryItemContent'", LinearLayout.class);
    target.lnSearchView = Utils.findRequiredViewAsType(source, R.id.lnSearchView, "field 'lnSearchView'", LinearLayout.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    // layout_product keeps its target field's underscore name and is a RelativeLayout, unlike the
    // LinearLayout containers around it.
    target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", RelativeLayout.class);
    target.layoutSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_suggest_product, "field 'layoutSuggestProduct'", LinearLayout.class);
    target.tvTitleSuggestInventory = Utils.findRequiredViewAsType(source, R.id.tv_title_suggest_inventory, "field 'tvTitleSuggestInventory'", TextView.class);
    target.ivCloseSuggestProduct = Utils.findRequiredViewAsType(source, R.id.iv_close_suggest_product, "field 'ivCloseSuggestProduct'", ImageView.class);
    target.btnShowSuggestProduct = Utils.findRequiredViewAsType(source, R.id.btn_show_suggest_product, "field 'btnShowSuggestProduct'", FloatingActionButton.class);
    target.layoutNoticeEmptyData = Utils.findRequiredViewAsType(source, R.id.layout_notice_empty_data, "field 'layoutNoticeEmptyData'", LinearLayout.class);
    target.layoutControlVisibleSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_control_visible_suggest_product, "field 'layoutControlVisibleSuggestProduct'", LinearLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvContentNoData = Utils.findRequiredViewAsType(source, R.id.tv_content_nodata, "field 'tvContentNoData'", TextView.class);
    target.imgBackSearch = Utils.findRequiredViewAsType(source, R.id.img_back_search, "field 'imgBackSearch'", ImageView.class);
    target.btnBarcode = Utils.findRequiredViewAsType(source, R.id.btnBarcode, "field 'btnBarcode'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.llWaitingNumber = Utils.findRequiredViewAsType(source, R.id.llWaitingNumber, "field 'llWaitingNumber'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.viewBtnClearSearch, "field 'viewBtnClearSearch' and method 'clickClearSearch'");
    target.viewBtnClearSearch = view;
    viewBtnClearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClearSearch(p0);
      }
    });
    // The order-type button is bound for its click only. The description names no field and
    // nothing is stored on the target, so viewBtnOrderTypeView is the sole reference to it.
    view = Utils.findRequiredView(source, R.id.viewBtnOrderType, "method 'clickOrderType'");
    viewBtnOrderTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOrderType(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddOrderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind() hit the exception above.
    this.target = null;

    // Nulling each field lets the old views be collected while the fragment itself lives on. The
    // fragment must not use these fields after unbind() until a new binding fills them again.
    target.rvOrderDetail = null;
    target.rvSuggestProduct = null;
    target.imgControlVisibleSuggestProduct = null;
    target.spOrderType = null;
    target.edtWaitingNumber = null;
    target.atSearchInventory = null;
    target.rvMasterCategory = null;
    target.rvDetailCategory = null;
    target.viewBtnCustomer = null;
    target.viewSetTimeSendKitchen = null;
    target.tvTimeSendKitchen = null;
    target.tvTableName = null;
    target.imgCustomerQuantity = null;
    target.tvCustomerQuantity = null;
    target.viewBooking = null;
    target.ivBookingIcon = null;
    target.viewBtnSendKitchen = null;
    target.viewBtnRemindKitchen = null;
    target.viewTableSelector = null;
    target.viewBtnOtherItem = null;
    target.viewBtnPromotion = null;
    target.viewBtnSaleTimeSlot = null;
    target.viewBtnSave = null;
    target.viewBtnCancel = null;
    target.viewBtnSaveAndNew = null;
    target.viewBtnPayment = null;
    target.imgOrderType = null;
    target.lnInventoryItemContent = null;
    target.lnSearchView = null;
    target.layoutSearch = null;
    target.layout_product = null;
    target.layoutSuggestProduct = null;
    target.tvTitleSuggestInventory = null;
    target.ivCloseSuggestProduct = null;
    target.btnShowSuggestProduct = null;
    target.layoutNoticeEmptyData = null;
    target.layoutControlVisibleSuggestProduct = null;
    target.ivNoData = null;
    target.tvContentNoData = null;
    target.imgBackSearch = null;
    target.btnBarcode = null;
    target.ivSearch = null;
    target.llWaitingNumber = null;
    target.viewBtnClearSearch = null;

    // Listeners are removed through the private references, since the target fields were nulled
    // above and viewBtnOrderType never had one. This drops each anonymous listener's captured
    // reference to the fragment from its view.
    viewBtnCustomerView.setOnClickListener(null);
    viewBtnCustomerView = null;
    viewSetTimeSendKitchenView.setOnClickListener(null);
    viewSetTimeSendKitchenView = null;
    viewBookingView.setOnClickListener(null);
    viewBookingView = null;
    viewBtnSendKitchenView.setOnClickListener(null);
    viewBtnSendKitchenView = null;
    viewBtnRemindKitchenView.setOnClickListener(null);
    viewBtnRemindKitchenView = null;
    viewTableSelectorView.setOnClickListener(null);
    viewTableSelectorView = null;
    viewBtnOtherItemView.setOnClickListener(null);
    viewBtnOtherItemView = null;
    viewBtnPromotionView.setOnClickListener(null);
    viewBtnPromotionView = null;
    viewBtnSaleTimeSlotView.setOnClickListener(null);
    viewBtnSaleTimeSlotView = null;
    viewBtnSaveView.setOnClickListener(null);
    viewBtnSaveView = null;
    viewBtnCancelView.setOnClickListener(null);
    viewBtnCancelView = null;
    viewBtnSaveAndNewView.setOnClickListener(null);
    viewBtnSaveAndNewView = null;
    viewBtnPaymentView.setOnClickListener(null);
    viewBtnPaymentView = null;
    viewBtnClearSearchView.setOnClickListener(null);
    viewBtnClearSearchView = null;
    viewBtnOrderTypeView.setOnClickListener(null);
    viewBtnOrderTypeView = null;
  }
}
