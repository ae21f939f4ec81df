/*
 * Connects PrintKitchenSettingControlFragment to its inflated layout through ButterKnife. The
 * constructor looks up each view by resource id under source and stores it in a fragment field.
 * For some views it also attaches a click or checked-change listener that calls a fragment method.
 * Each view that gets a listener is also kept in one of this object's own fields, because unbind
 * needs it to detach that listener after the fragment's fields are cleared. The constructor must
 * run first and unbind only once, since a second call throws.
 */
package vn.com.cyretro.qlnh.printer.printkitchensetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteTextView;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;

/**
 * Binds the views and handlers of PrintKitchenSettingControlFragment; every view named here is required.
 */
public class PrintKitchenSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. The constructor sets it and unbind clears it, and unbind treats null
   * here as the sign that bindings were already cleared.
   */
  private PrintKitchenSettingControlFragment target;

  /**
   * Each view* field keeps a view that had a listener attached, so unbind can reach it after the
   * fragment field is nulled. Views bound without a listener are not kept here.
   */
  private View viewTvBoldHeadText;

  private View viewTvBoldContentText;

  private View viewImgScanDevice;

  private View viewTvConnect;

  private View viewCbPrintOnceItem;

  private View viewTvOnceTicket;

  private View viewTvEachItem;

  private View viewCbPrintSplitItems;

  private View viewCbDisplayWaiter;

  private View viewCbDisplayOrderDate;

  private View viewCbDisplayGuessQuantity;

  private View viewCbDisplayKitchenBar;

  private View viewCbDisplaySender;

  private View viewCbPrintInOneTicket;

  /**
   * Holds the view whose layout id is btnPrintDraff; the fragment sees the same view as
   * btnPrintDraft.
   */
  private View viewBtnPrintDraff;

  private View viewRbLAN;

  private View viewRbAnyPOS;

  private View viewCbDisplayDeliveryPartnerName;

  private View viewCbShowOrderPartnerCode;

  private View viewCbUseOrderWaitingNoToServe;

  private View viewCbDisplayFoodIndex;

  private View viewCbPrintOnceItemTimes;

  /**
   * Annotated to run on the main thread, as it touches views and sets listeners. source must
   * contain every id looked up below. A missing required id, or a view whose class does not match
   * the field, throws IllegalStateException with the quoted field description in its message, and
   * the fields assigned before the failure stay set.
   */
  @UiThread
  public PrintKitchenSettingControlFragment_ViewBinding(final PrintKitchenSettingControlFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that also gets a listener: the view is found untyped,
    // cast into the fragment field, saved to a view* field, then given its listener.
    View view;
    // Views without listeners are found and cast in one call and are kept only in the fragment's
    // fields.
    target.lnContentPage = Utils.findRequiredViewAsType(source, R.id.lnContentPage, "field 'lnContentPage'", LinearLayout.class);
    target.lnHeaderPage = Utils.findRequiredViewAsType(source, R.id.lnHeaderPage, "field 'lnHeaderPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvBoldHeadText, "field 'tvBoldHeadText' and method 'onClickBoldHeadText'");
    target.tvBoldHeadText = Utils.castView(view, R.id.tvBoldHeadText, "field 'tvBoldHeadText'", TextView.class);
    viewTvBoldHeadText = view;
    // In ButterKnife the debounce flag is shared by all DebouncingOnClickListener instances and is
    // re-enabled on the next main-thread loop. So two quick taps, even on different views bound
    // here, produce a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The anonymous listener captures target, which is why unbind must remove it from the
        // view.
        target.onClickBoldHeadText();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldContentText, "field 'tvBoldContentText' and method 'onClickBoldContentText'");
    target.tvBoldContentText = Utils.castView(view, R.id.tvBoldContentText, "field 'tvBoldContentText'", TextView.class);
    viewTvBoldContentText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBoldContentText();
      }
    });
    target.containerLANConnection = Utils.findRequiredViewAsType(source, R.id.containerLANConnection, "field 'containerLANConnection'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    viewImgScanDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanDevice();
      }
    });
    // The cast check passes for MISAAutoCompleteTextView or any subclass of it.
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    // Only tvConnect calls onConnect; imgConnect next to it is bound without a listener, so taps
    // on the image reach no handler through this binding.
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    viewTvConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnect();
      }
    });
    target.frmEachItem = Utils.findRequiredViewAsType(source, R.id.frmEachItem, "field 'frmEachItem'", FrameLayout.class);
    target.frmOnceTicket = Utils.findRequiredViewAsType(source, R.id.frmOnceTicket, "field 'frmOnceTicket'", FrameLayout.class);
    // Checkbox listeners are not debounced. They fire on every change of checked state, including
    // one made by setChecked in code, so loading saved settings into these boxes also calls the
    // handlers. The handler receives neither the button nor the new state, so the fragment must
    // read isChecked from its own field.
    view = Utils.findRequiredView(source, R.id.cbPrintOnceItem, "field 'cbPrintOnceItem' and method 'onCbOnceItemCheckedChange'");
    target.cbPrintOnceItem = Utils.castView(view, R.id.cbPrintOnceItem, "field 'cbPrintOnceItem'", CheckBox.class);
    viewCbPrintOnceItem = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbOnceItemCheckedChange();
      }
    });
    // tvOnceTicket and tvEachItem use click listeners, so their selector methods run only on taps,
    // never from code that changes the views.
    view = Utils.findRequiredView(source, R.id.tvOnceTicket, "field 'tvOnceTicket' and method 'tabOnceTicketSelector'");
    target.tvOnceTicket = Utils.castView(view, R.id.tvOnceTicket, "field 'tvOnceTicket'", TextView.class);
    viewTvOnceTicket = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabOnceTicketSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEachItem, "field 'tvEachItem' and method 'tabEachItemSelector'");
    target.tvEachItem = Utils.castView(view, R.id.tvEachItem, "field 'tvEachItem'", TextView.class);
    viewTvEachItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabEachItemSelector();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPrintSplitItems, "field 'cbPrintSplitItems' and method 'onCbSplitItemsCheckedChange'");
    target.cbPrintSplitItems = Utils.castView(view, R.id.cbPrintSplitItems, "field 'cbPrintSplitItems'", CheckBox.class);
    viewCbPrintSplitItems = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbSplitItemsCheckedChange();
      }
    });
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
    target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
    // spDisplayItemType and the three MultiStateToggleButton fields get no listener from this
    // binding; any reaction to their changes has to be set up outside it.
    target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.cbDisplayWaiter, "field 'cbDisplayWaiter' and method 'onCbDisplayWaiterCheckedChange'");
    target.cbDisplayWaiter = Utils.castView(view, R.id.cbDisplayWaiter, "field 'cbDisplayWaiter'", CheckBox.class);
    viewCbDisplayWaiter = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayWaiterCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayOrderDate, "field 'cbDisplayOrderDate' and method 'onCbDisplayOrderDateCheckedChange'");
    target.cbDisplayOrderDate = Utils.castView(view, R.id.cbDisplayOrderDate, "field 'cbDisplayOrderDate'", CheckBox.class);
    viewCbDisplayOrderDate = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayOrderDateCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity' and method 'onCbDisplayGuessQuantityCheckedChange'");
    target.cbDisplayGuessQuantity = Utils.castView(view, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
    viewCbDisplayGuessQuantity = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayGuessQuantityCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayKitchenBar, "field 'cbDisplayKitchenBar' and method 'onCbDisplayKitchenBarCheckedChange'");
    target.cbDisplayKitchenBar = Utils.castView(view, R.id.cbDisplayKitchenBar, "field 'cbDisplayKitchenBar'", CheckBox.class);
    viewCbDisplayKitchenBar = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplayKitchenBarCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplaySender, "field 'cbDisplaySender' and method 'onCbDisplaySenderCheckedChange'");
    target.cbDisplaySender = Utils.castView(view, R.id.cbDisplaySender, "field 'cbDisplaySender'", CheckBox.class);
    viewCbDisplaySender = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbDisplaySenderCheckedChange();
      }
    });
    // The field is cbPrintInOneTicket but its handler is onCbOnceTicketCheckedChange. This class
    // calls each handler by name, so renaming one in the fragment breaks compilation here.
    view = Utils.findRequiredView(source, R.id.cbPrintInOneTicket, "field 'cbPrintInOneTicket' and method 'onCbOnceTicketCheckedChange'");
    target.cbPrintInOneTicket = Utils.castView(view, R.id.cbPrintInOneTicket, "field 'cbPrintInOneTicket'", CheckBox.class);
    viewCbPrintInOneTicket = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbOnceTicketCheckedChange();
      }
    });
    // The id must match the layout (btnPrintDraff) while the field and handler names must match
    // the fragment (btnPrintDraft, onPrintDraft).
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraft' and method 'onPrintDraft'");
    target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraft'", Button.class);
    viewBtnPrintDraff = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintDraft();
      }
    });
    // This is the one optional lookup in the constructor. If the layout has no mstbPrintTemplate
    // the field becomes null instead of throwing, so fragment code must null-check it. A view with
    // this id but another class still throws.
    target.mstbPrintTemplate = Utils.findOptionalViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
    target.containerChosePrintType = Utils.findRequiredViewAsType(source, R.id.containerChosePrintType, "field 'containerChosePrintType'", LinearLayout.class);
    target.lnPrintTemplate = Utils.findRequiredViewAsType(source, R.id.lnPrintTemplate, "field 'lnPrintTemplate'", LinearLayout.class);
    // Bound as a plain View with no cast check, so any view class with this id is accepted;
    // frmDisableOnceTicket and frmDisableEachItem below work the same way.
    target.frmDisableLANConnection = Utils.findRequiredView(source, R.id.frmDisableLANConnection, "field 'frmDisableLANConnection'");
    // The radio buttons get click listeners, not checked-change listeners. onClickUsePrintLAN and
    // onClickUsePrintAnyPOS therefore run on user taps only, not when code calls setChecked, and
    // they share the debounce with the other click handlers.
    view = Utils.findRequiredView(source, R.id.rbLAN, "field 'rbLAN' and method 'onClickUsePrintLAN'");
    target.rbLAN = Utils.castView(view, R.id.rbLAN, "field 'rbLAN'", RadioButton.class);
    viewRbLAN = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUsePrintLAN();
      }
    });
    view = Utils.findRequiredView(source, R.id.rbAnyPOS, "field 'rbAnyPOS' and method 'onClickUsePrintAnyPOS'");
    target.rbAnyPOS = Utils.castView(view, R.id.rbAnyPOS, "field 'rbAnyPOS'", RadioButton.class);
    viewRbAnyPOS = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUsePrintAnyPOS();
      }
    });
    target.containerAnyPos = Utils.findRequiredViewAsType(source, R.id.containerAnyPos, "field 'containerAnyPos'", LinearLayout.class);
    target.frmDisableOnceTicket = Utils.findRequiredView(source, R.id.frmDisableOnceTicket, "field 'frmDisableOnceTicket'");
    target.frmDisableEachItem = Utils.findRequiredView(source, R.id.frmDisableEachItem, "field 'frmDisableEachItem'");
    view = Utils.findRequiredView(source, R.id.cbDisplayDeliveryPartnerName, "field 'cbDisplayDeliveryPartnerName' and method 'onCbShowDeliveryPartnerName'");
    target.cbDisplayDeliveryPartnerName = Utils.castView(view, R.id.cbDisplayDeliveryPartnerName, "field 'cbDisplayDeliveryPartnerName'", CheckBox.class);
    viewCbDisplayDeliveryPartnerName = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbShowDeliveryPartnerName();
      }
    });
    // cbShowItemInSameTime and, further down, cbDisplayPositionDrinkItem are checkboxes bound
    // without any listener, unlike the rest.
    target.cbShowItemInSameTime = Utils.findRequiredViewAsType(source, R.id.cb_show_item_in_same_time, "field 'cbShowItemInSameTime'", CheckBox.class);
    target.layoutSettingShowItemSameTime = Utils.findRequiredViewAsType(source, R.id.layout_setting_show_item_same_time, "field 'layoutSettingShowItemSameTime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cbShowOrderPartnerCode, "field 'cbShowOrderPartnerCode' and method 'onCbShowOrderPartnerCode'");
    target.cbShowOrderPartnerCode = Utils.castView(view, R.id.cbShowOrderPartnerCode, "field 'cbShowOrderPartnerCode'", CheckBox.class);
    viewCbShowOrderPartnerCode = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbShowOrderPartnerCode();
      }
    });
    // For cbUseOrderWaitingNoToServe and cbDisplayFoodIndex the handler method has the same name
    // as the field.
    view = Utils.findRequiredView(source, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe' and method 'cbUseOrderWaitingNoToServe'");
    target.cbUseOrderWaitingNoToServe = Utils.castView(view, R.id.cbUseOrderWaitingNoToServe, "field 'cbUseOrderWaitingNoToServe'", CheckBox.class);
    viewCbUseOrderWaitingNoToServe = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.cbUseOrderWaitingNoToServe();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayFoodIndex, "field 'cbDisplayFoodIndex' and method 'cbDisplayFoodIndex'");
    target.cbDisplayFoodIndex = Utils.castView(view, R.id.cbDisplayFoodIndex, "field 'cbDisplayFoodIndex'", CheckBox.class);
    viewCbDisplayFoodIndex = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.cbDisplayFoodIndex();
      }
    });
    target.cbDisplayPositionDrinkItem = Utils.findRequiredViewAsType(source, R.id.cbDisplayPositionDrinkItem, "field 'cbDisplayPositionDrinkItem'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cbPrintOnceItemTimes, "field 'cbPrintOnceItemTimes' and method 'onCbOnceItemTimesCheckedChange'");
    target.cbPrintOnceItemTimes = Utils.castView(view, R.id.cbPrintOnceItemTimes, "field 'cbPrintOnceItemTimes'", CheckBox.class);
    viewCbPrintOnceItemTimes = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCbOnceItemTimesCheckedChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and nulls the field before anything else, so any later call fails
    // on the guard instead of unbinding a second time.
    PrintKitchenSettingControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every fragment field the constructor set, including fields that had no listener, so
    // the fragment stops referencing the old view hierarchy. A binding added to the constructor
    // needs its matching line here.
    target.lnContentPage = null;
    target.lnHeaderPage = null;
    target.tvBoldHeadText = null;
    target.tvBoldContentText = null;
    target.containerLANConnection = null;
    target.imgScanDevice = null;
    target.edtIP = null;
    target.imgConnect = null;
    target.tvConnect = null;
    target.frmEachItem = null;
    target.frmOnceTicket = null;
    target.cbPrintOnceItem = null;
    target.tvOnceTicket = null;
    target.tvEachItem = null;
    target.cbPrintSplitItems = null;
    target.tvNote = null;
    target.mstbPageSize = null;
    target.mstbHeaderTextSize = null;
    target.mstbContentTextSize = null;
    target.spDisplayItemType = null;
    target.cbDisplayWaiter = null;
    target.cbDisplayOrderDate = null;
    target.cbDisplayGuessQuantity = null;
    target.cbDisplayKitchenBar = null;
    target.cbDisplaySender = null;
    target.cbPrintInOneTicket = null;
    target.btnPrintDraft = null;
    target.mstbPrintTemplate = null;
    target.containerChosePrintType = null;
    target.lnPrintTemplate = null;
    target.frmDisableLANConnection = null;
    target.rbLAN = null;
    target.rbAnyPOS = null;
    target.containerAnyPos = null;
    target.frmDisableOnceTicket = null;
    target.frmDisableEachItem = null;
    target.cbDisplayDeliveryPartnerName = null;
    target.cbShowItemInSameTime = null;
    target.layoutSettingShowItemSameTime = null;
    target.cbShowOrderPartnerCode = null;
    target.cbUseOrderWaitingNoToServe = null;
    target.cbDisplayFoodIndex = null;
    target.cbDisplayPositionDrinkItem = null;
    target.cbPrintOnceItemTimes = null;

    // Listener removal goes through the saved view* fields because the fragment fields are already
    // null. Each listener is cleared with the setter it was attached through: setOnClickListener
    // for clicks and setOnCheckedChangeListener for checkboxes.
    viewTvBoldHeadText.setOnClickListener(null);
    viewTvBoldHeadText = null;
    viewTvBoldContentText.setOnClickListener(null);
    viewTvBoldContentText = null;
    viewImgScanDevice.setOnClickListener(null);
    viewImgScanDevice = null;
    viewTvConnect.setOnClickListener(null);
    viewTvConnect = null;
    ((CompoundButton) viewCbPrintOnceItem).setOnCheckedChangeListener(null);
    viewCbPrintOnceItem = null;
    viewTvOnceTicket.setOnClickListener(null);
    viewTvOnceTicket = null;
    viewTvEachItem.setOnClickListener(null);
    viewTvEachItem = null;
    ((CompoundButton) viewCbPrintSplitItems).setOnCheckedChangeListener(null);
    viewCbPrintSplitItems = null;
    ((CompoundButton) viewCbDisplayWaiter).setOnCheckedChangeListener(null);
    viewCbDisplayWaiter = null;
    ((CompoundButton) viewCbDisplayOrderDate).setOnCheckedChangeListener(null);
    viewCbDisplayOrderDate = null;
    ((CompoundButton) viewCbDisplayGuessQuantity).setOnCheckedChangeListener(null);
    viewCbDisplayGuessQuantity = null;
    ((CompoundButton) viewCbDisplayKitchenBar).setOnCheckedChangeListener(null);
    viewCbDisplayKitchenBar = null;
    ((CompoundButton) viewCbDisplaySender).setOnCheckedChangeListener(null);
    viewCbDisplaySender = null;
    ((CompoundButton) viewCbPrintInOneTicket).setOnCheckedChangeListener(null);
    viewCbPrintInOneTicket = null;
    viewBtnPrintDraff.setOnClickListener(null);
    viewBtnPrintDraff = null;
    viewRbLAN.setOnClickListener(null);
    viewRbLAN = null;
    viewRbAnyPOS.setOnClickListener(null);
    viewRbAnyPOS = null;
    ((CompoundButton) viewCbDisplayDeliveryPartnerName).setOnCheckedChangeListener(null);
    viewCbDisplayDeliveryPartnerName = null;
    ((CompoundButton) viewCbShowOrderPartnerCode).setOnCheckedChangeListener(null);
    viewCbShowOrderPartnerCode = null;
    ((CompoundButton) viewCbUseOrderWaitingNoToServe).setOnCheckedChangeListener(null);
    viewCbUseOrderWaitingNoToServe = null;
    ((CompoundButton) viewCbDisplayFoodIndex).setOnCheckedChangeListener(null);
    viewCbDisplayFoodIndex = null;
    ((CompoundButton) viewCbPrintOnceItemTimes).setOnCheckedChangeListener(null);
    viewCbPrintOnceItemTimes = null;
  }
}
