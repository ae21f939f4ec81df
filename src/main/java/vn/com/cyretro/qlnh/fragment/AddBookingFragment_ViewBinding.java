/*
 * Connects the views of the add-booking fragment's layout to the fragment's fields and wires its
 * click handlers, following ButterKnife's generated-binding pattern. The constructor looks up each
 * view by ID inside the source view and assigns it to the matching target field. For clickable
 * views it also keeps a private reference and installs a debouncing listener that forwards to a
 * click method on the fragment. unbind reverses all of this and must be called at most once.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MenuButton;

public class AddBookingFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses null here to detect a second call.
   */
  private AddBookingFragment target;

  /**
   * The clickable views are held here as well as on the fragment, so unbind can still detach their
   * listeners after the fragment's fields are nulled.
   */
  private View viewBooking;

  private View viewTableSelector;

  private View viewBtnClearSearch;

  private View viewBtnOtherItem;

  private View ivOrderInfoBooking;

  private View viewBtnOrderType;

  private View viewBtnCustomer;

  private View viewBtnSave;

  private View viewBtnCancel;

  /**
   * Must run on the UI thread. Every lookup is required: a missing ID, or a view of the wrong
   * class, throws at once, and the message names the field and method so the failing binding is
   * easy to find.
   */
  @UiThread
  public AddBookingFragment_ViewBinding(final AddBookingFragment target, View source) {
    this.target = target;

    // Holds one view at a time, reused for each clickable binding before it is stored in a field.
    View view;
    // findRequiredViewAsType finds the view by ID and casts it in one step, failing if the view is
    // absent or is not the given class.
    target.rvMasterCategory = Utils.findRequiredViewAsType(source, R.id.rvMasterCategory, "field 'rvMasterCategory'", RecyclerView.class);
    target.rvDetailCategory = Utils.findRequiredViewAsType(source, R.id.rvDetailCategory, "field 'rvDetailCategory'", RecyclerView.class);
    target.rvOrderDetail = Utils.findRequiredViewAsType(source, R.id.rvOrderDetail, "field 'rvOrderDetail'", RecyclerView.class);
    // Bound as a plain View, so the fragment can only use generic View methods on it without
    // casting.
    target.viewSetTimeSendKitchen = Utils.findRequiredView(source, R.id.viewSetTimeSendKitchen, "field 'viewSetTimeSendKitchen'");
    target.tvTimeSendKitchen = Utils.findRequiredViewAsType(source, R.id.tvTimeSendKitchen, "field 'tvTimeSendKitchen'", TextView.class);
    target.tvTableName = Utils.findRequiredViewAsType(source, R.id.tvTableName, "field 'tvTableName'", TextView.class);
    target.tvCustomerQuantity = Utils.findRequiredViewAsType(source, R.id.tvCustomerQuantity, "field 'tvCustomerQuantity'", TextView.class);
    target.atSearchInventory = Utils.findRequiredViewAsType(source, R.id.atSearchInventory, "field 'atSearchInventory'", AutoCompleteForGrridView.class);
    // viewBooking is both a field and a click target, so the error text names both in case the ID
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.viewBooking, "field 'viewBooking' and method 'clickBooking'");
    target.viewBooking = view;
    viewBooking = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // does not call clickBooking twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBooking(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewTableSelector, "field 'viewTableSelector' and method 'clickSelectTable'");
    // Found first as a plain View for the listener, then cast to LinearLayout for the fragment's
    // field. A wrong layout type fails here instead of later.
    target.viewTableSelector = Utils.castView(view, R.id.viewTableSelector, "field 'viewTableSelector'", LinearLayout.class);
    viewTableSelector = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectTable(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnClearSearch, "field 'viewBtnClearSearch' and method 'clickClearSearch'");
    target.viewBtnClearSearch = view;
    viewBtnClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickClearSearch(v);
      }
    });
    // The fragment field is camelCase, but the layout ID is layout_search.
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.layout_search, "field 'layoutSearch'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem' and method 'clickAddOtherItem'");
    target.viewBtnOtherItem = Utils.castView(view, R.id.viewBtnOtherItem, "field 'viewBtnOtherItem'", LinearLayout.class);
    viewBtnOtherItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAddOtherItem(v);
      }
    });
    // The layout ID is ivOrderInfoBooking while the fragment field is ivOrderInfo. The private
    // copy keeps the ID's name, so renaming either one means updating all three places.
    view = Utils.findRequiredView(source, R.id.ivOrderInfoBooking, "field 'ivOrderInfo' and method 'clickOrderInfo'");
    target.ivOrderInfo = view;
    ivOrderInfoBooking = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOrderInfo(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnOrderType, "field 'viewBtnOrderType' and method 'clickSelectOrderType'");
    target.viewBtnOrderType = view;
    viewBtnOrderType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectOrderType(v);
      }
    });
    // Display-only view with no click handler, so no private reference is kept for it.
    target.ivBookingIcon = Utils.findRequiredViewAsType(source, R.id.ivBookingIcon, "field 'ivBookingIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.viewBtnCustomer, "field 'viewBtnCustomer' and method 'clickSelectCustomer'");
    target.viewBtnCustomer = view;
    viewBtnCustomer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSelectCustomer(v);
      }
    });
    // The Save and Cancel buttons are cast to the custom MenuButton class. If the layout declares
    // another class, binding fails.
    view = Utils.findRequiredView(source, R.id.viewBtnSave, "field 'viewBtnSave' and method 'clickSaveOrder'");
    target.viewBtnSave = Utils.castView(view, R.id.viewBtnSave, "field 'viewBtnSave'", MenuButton.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSaveOrder(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.viewBtnCancel, "field 'viewBtnCancel' and method 'clickCancelOrder'");
    target.viewBtnCancel = Utils.castView(view, R.id.viewBtnCancel, "field 'viewBtnCancel'", MenuButton.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancelOrder(v);
      }
    });
    // The remaining bindings are display-only, and several use snake_case layout IDs that differ
    // from the camelCase field names.
    target.layout_product = Utils.findRequiredViewAsType(source, R.id.layout_product, "field 'layout_product'", RelativeLayout.class);
    target.lnInventoryItemContent = Utils.findRequiredViewAsType(source, R.id.lnInventoryItemContent, "field 'lnInventoryItemContent'", LinearLayout.class);
    target.lnSearchView = Utils.findRequiredViewAsType(source, R.id.lnSearchView, "field 'lnSearchView'", LinearLayout.class);
    target.rvSuggestProduct = Utils.findRequiredViewAsType(source, R.id.rv_suggest_product, "field 'rvSuggestProduct'", RecyclerView.class);
    target.layoutSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_suggest_product, "field 'layoutSuggestProduct'", LinearLayout.class);
    target.tvTitleSuggestInventory = Utils.findRequiredViewAsType(source, R.id.tv_title_suggest_inventory, "field 'tvTitleSuggestInventory'", TextView.class);
    target.ivCloseSuggestProduct = Utils.findRequiredViewAsType(source, R.id.iv_close_suggest_product, "field 'ivCloseSuggestProduct'", ImageView.class);
    target.btnShowSuggestProduct = Utils.findRequiredViewAsType(source, R.id.btn_show_suggest_product, "field 'btnShowSuggestProduct'", FloatingActionButton.class);
    target.layoutControlVisibleSuggestProduct = Utils.findRequiredViewAsType(source, R.id.layout_control_visible_suggest_product, "field 'layoutControlVisibleSuggestProduct'", LinearLayout.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.tvContentNoData = Utils.findRequiredViewAsType(source, R.id.tv_content_nodata, "field 'tvContentNoData'", TextView.class);
    target.layoutNoticeEmptyData = Utils.findRequiredViewAsType(source, R.id.layout_notice_empty_data, "field 'layoutNoticeEmptyData'", LinearLayout.class);
    target.imgBackSearch = Utils.findRequiredViewAsType(source, R.id.img_back_search, "field 'imgBackSearch'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBookingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call hits the check above even if later steps
    // throw.
    this.target = null;

    // Nulling every bound field lets the fragment drop its views, for example when its view is
    // destroyed while the fragment instance lives on.
    target.rvMasterCategory = null;
    target.rvDetailCategory = null;
    target.rvOrderDetail = null;
    target.viewSetTimeSendKitchen = null;
    target.tvTimeSendKitchen = null;
    target.tvTableName = null;
    target.tvCustomerQuantity = null;
    target.atSearchInventory = null;
    target.viewBooking = null;
    target.viewTableSelector = null;
    target.viewBtnClearSearch = null;
    target.layoutSearch = null;
    target.viewBtnOtherItem = null;
    target.ivOrderInfo = null;
    target.viewBtnOrderType = null;
    target.ivBookingIcon = null;
    target.viewBtnCustomer = null;
    target.viewBtnSave = null;
    target.viewBtnCancel = null;
    target.layout_product = null;
    target.lnInventoryItemContent = null;
    target.lnSearchView = null;
    target.rvSuggestProduct = null;
    target.layoutSuggestProduct = null;
    target.tvTitleSuggestInventory = null;
    target.ivCloseSuggestProduct = null;
    target.btnShowSuggestProduct = null;
    target.layoutControlVisibleSuggestProduct = null;
    target.ivNoData = null;
    target.tvContentNoData = null;
    target.layoutNoticeEmptyData = null;
    target.imgBackSearch = null;
    target.ivSearch = null;

    // Listeners are removed through the binding's own references, because the fragment's fields
    // were already nulled above. Each anonymous listener captures the fragment, so leaving it
    // attached would keep the fragment reachable from the view.
    viewBooking.setOnClickListener(null);
    viewBooking = null;
    viewTableSelector.setOnClickListener(null);
    viewTableSelector = null;
    viewBtnClearSearch.setOnClickListener(null);
    viewBtnClearSearch = null;
    viewBtnOtherItem.setOnClickListener(null);
    viewBtnOtherItem = null;
    ivOrderInfoBooking.setOnClickListener(null);
    ivOrderInfoBooking = null;
    viewBtnOrderType.setOnClickListener(null);
    viewBtnOrderType = null;
    viewBtnCustomer.setOnClickListener(null);
    viewBtnCustomer = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
