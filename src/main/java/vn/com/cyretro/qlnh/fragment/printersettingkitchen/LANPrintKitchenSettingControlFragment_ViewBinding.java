/*
 * Connects LANPrintKitchenSettingControlFragment to its inflated layout in the ButterKnife style.
 * The constructor assigns every view field of the target from source, then attaches click handlers
 * to nine views and checked-change handlers to nine compound buttons, keeping each of those views
 * in a field of its own. unbind clears the target's view fields and removes those handlers, and it
 * can succeed only once per binding. Because all field lookups come before any handler is
 * attached, a view missing from the layout fails the binding before any listener is set.
 */
package vn.com.cyretro.qlnh.fragment.printersettingkitchen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
 * View binding for LANPrintKitchenSettingControlFragment: looks up the bound views and attaches the handlers;
 * unbind releases them.
 */
public class LANPrintKitchenSettingControlFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a repeated unbind is detected.
   */
  private LANPrintKitchenSettingControlFragment target;

  /**
   * Views that got a click handler, kept so unbind can detach it; the suffix 0 to 8 follows the
   * order in which the handlers are attached.
   */
  private View viewtvEachItem_0;
  private View viewtvOnceTicket_1;
  private View viewrbLAN_2;
  private View viewrbAnyPOS_3;
  private View viewtvBoldHeadText_4;
  private View viewtvBoldContentText_5;
  private View viewbtnPrintDraff_6;
  private View viewtvConnect_7;
  private View viewimgScanDevice_8;
  /**
   * Compound buttons that got a checked-change handler; the suffix c0 to c8 follows the order in
   * which the handlers are attached.
   */
  private View viewcbDisplayOrderDate_c0;
  private View viewcbDisplayGuessQuantity_c1;
  private View viewcbDisplayKitchenBar_c2;
  private View viewcbDisplayWaiter_c3;
  private View viewcbDisplaySender_c4;
  private View viewcbPrintInOneTicket_c5;
  private View viewcbPrintOnceItem_c6;
  private View viewcbPrintOnceItemTimes_c7;
  private View viewcbPrintSplitItems_c8;

  /**
   * Runs on the main thread because it touches views. Each Utils.findRequiredView call throws when
   * the id is not in source, and the AsType variants also throw when the view is of another class;
   * the string argument names the field or method in that error.
   */
  @UiThread
  public LANPrintKitchenSettingControlFragment_ViewBinding(final LANPrintKitchenSettingControlFragment target, View source) {
    // Stored first so unbind can later reach the target.
    this.target = target;
    View view;
    // Field bindings: each view is looked up by id, cast to the type the target declares, and
    // written straight into the target's field.
    target.containerChosePrintType = Utils.findRequiredViewAsType(source, R.id.containerChosePrintType, "field 'containerChosePrintType'", LinearLayout.class);
    target.cbPrintInOneTicket = Utils.findRequiredViewAsType(source, R.id.cbPrintInOneTicket, "field 'cbPrintInOneTicket'", CheckBox.class);
    target.cbPrintOnceItemTimes = Utils.findRequiredViewAsType(source, R.id.cbPrintOnceItemTimes, "field 'cbPrintOnceItemTimes'", CheckBox.class);
    target.cbPrintSplitItems = Utils.findRequiredViewAsType(source, R.id.cbPrintSplitItems, "field 'cbPrintSplitItems'", CheckBox.class);
    target.cbPrintOnceItem = Utils.findRequiredViewAsType(source, R.id.cbPrintOnceItem, "field 'cbPrintOnceItem'", CheckBox.class);
    target.containerAnyPos = Utils.findRequiredViewAsType(source, R.id.containerAnyPos, "field 'containerAnyPos'", LinearLayout.class);
    target.containerLANConnection = Utils.findRequiredViewAsType(source, R.id.containerLANConnection, "field 'containerLANConnection'", FrameLayout.class);
    target.rbAnyPOS = Utils.findRequiredViewAsType(source, R.id.rbAnyPOS, "field 'rbAnyPOS'", RadioButton.class);
    target.rbLAN = Utils.findRequiredViewAsType(source, R.id.rbLAN, "field 'rbLAN'", RadioButton.class);
    // cbDisplayPositionDrinkItem is bound only as a field; no checked-change handler is attached
    // to it below.
    target.cbDisplayPositionDrinkItem = Utils.findRequiredViewAsType(source, R.id.cbDisplayPositionDrinkItem, "field 'cbDisplayPositionDrinkItem'", CheckBox.class);
    target.cbDisplayWaiter = Utils.findRequiredViewAsType(source, R.id.cbDisplayWaiter, "field 'cbDisplayWaiter'", CheckBox.class);
    target.cbDisplayOrderDate = Utils.findRequiredViewAsType(source, R.id.cbDisplayOrderDate, "field 'cbDisplayOrderDate'", CheckBox.class);
    target.cbDisplayGuessQuantity = Utils.findRequiredViewAsType(source, R.id.cbDisplayGuessQuantity, "field 'cbDisplayGuessQuantity'", CheckBox.class);
    target.cbDisplayKitchenBar = Utils.findRequiredViewAsType(source, R.id.cbDisplayKitchenBar, "field 'cbDisplayKitchenBar'", CheckBox.class);
    target.cbDisplaySender = Utils.findRequiredViewAsType(source, R.id.cbDisplaySender, "field 'cbDisplaySender'", CheckBox.class);
    // edtIP is bound as the app's own MISAAutoCompleteTextView, so the layout must use that class
    // for this id.
    target.btnPrintDraff = Utils.findRequiredViewAsType(source, R.id.btnPrintDraff, "field 'btnPrintDraff'", Button.class);
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    target.imgScanDevice = Utils.findRequiredViewAsType(source, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    // The four toggle fields are bound as MultiStateToggleButton; only the lookup happens here,
    // and no handler is attached to them.
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.mstbPrintTemplate = Utils.findRequiredViewAsType(source, R.id.mstbPrintTemplate, "field 'mstbPrintTemplate'", MultiStateToggleButton.class);
    target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
    target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
    target.tvBoldHeadText = Utils.findRequiredViewAsType(source, R.id.tvBoldHeadText, "field 'tvBoldHeadText'", TextView.class);
    target.tvBoldContentText = Utils.findRequiredViewAsType(source, R.id.tvBoldContentText, "field 'tvBoldContentText'", TextView.class);
    target.lnHeaderPage = Utils.findRequiredViewAsType(source, R.id.lnHeaderPage, "field 'lnHeaderPage'", LinearLayout.class);
    target.lnContentPage = Utils.findRequiredViewAsType(source, R.id.lnContentPage, "field 'lnContentPage'", LinearLayout.class);
    target.lnPrintTemplate = Utils.findRequiredViewAsType(source, R.id.lnPrintTemplate, "field 'lnPrintTemplate'", LinearLayout.class);
    target.tvEachItem = Utils.findRequiredViewAsType(source, R.id.tvEachItem, "field 'tvEachItem'", TextView.class);
    target.tvOnceTicket = Utils.findRequiredViewAsType(source, R.id.tvOnceTicket, "field 'tvOnceTicket'", TextView.class);
    target.frmOnceTicket = Utils.findRequiredViewAsType(source, R.id.frmOnceTicket, "field 'frmOnceTicket'", FrameLayout.class);
    target.frmEachItem = Utils.findRequiredViewAsType(source, R.id.frmEachItem, "field 'frmEachItem'", FrameLayout.class);
    // These three are bound as plain View, with no type check, so any view class with the id is
    // accepted.
    target.frmDisableOnceTicket = Utils.findRequiredView(source, R.id.frmDisableOnceTicket, "field 'frmDisableOnceTicket'");
    target.frmDisableEachItem = Utils.findRequiredView(source, R.id.frmDisableEachItem, "field 'frmDisableEachItem'");
    target.frmDisableLANConnection = Utils.findRequiredView(source, R.id.frmDisableLANConnection, "field 'frmDisableLANConnection'");
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    target.tvConnect = Utils.findRequiredViewAsType(source, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    // Method bindings start here. tvEachItem is looked up again for its handler; the lookup
    // returns the same view as the field above, so field and handler share one view.
    view = Utils.findRequiredView(source, R.id.tvEachItem, "method 'tabEachItemSelector'");
    viewtvEachItem_0 = view;
    // DebouncingOnClickListener ignores a second click that comes before click handling is
    // re-enabled on the main thread, so a quick double tap calls the target once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabEachItemSelector();
      }
    });
    // tvOnceTicket is the second tab next to tvEachItem, each with its own selector method on the
    // target.
    view = Utils.findRequiredView(source, R.id.tvOnceTicket, "method 'tabOnceTicketSelector'");
    viewtvOnceTicket_1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tabOnceTicketSelector();
      }
    });
    // rbLAN and rbAnyPOS take click handlers rather than checked-change handlers, so the target
    // hears about taps, not about setChecked calls made in code.
    view = Utils.findRequiredView(source, R.id.rbLAN, "method 'onClickUsePrintLAN'");
    viewrbLAN_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUsePrintLAN();
      }
    });
    view = Utils.findRequiredView(source, R.id.rbAnyPOS, "method 'onClickUsePrintAnyPOS'");
    viewrbAnyPOS_3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUsePrintAnyPOS();
      }
    });
    // The two bold-text views are plain text views acting as buttons; only a click reaches the
    // target.
    view = Utils.findRequiredView(source, R.id.tvBoldHeadText, "method 'onClickBoldHeadText'");
    viewtvBoldHeadText_4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBoldHeadText();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBoldContentText, "method 'onClickBoldContentText'");
    viewtvBoldContentText_5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBoldContentText();
      }
    });
    // btnPrintDraff, tvConnect and imgScanDevice call methods with no arguments, so the target
    // gets no reference to the clicked view.
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "method 'onPrintDraff'");
    viewbtnPrintDraff_6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrintDraff();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvConnect, "method 'onConnect'");
    viewtvConnect_7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "method 'scanDevice'");
    viewimgScanDevice_8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanDevice();
      }
    });
    // Checked-change handlers are not debounced, and they fire on every change of state, including
    // setChecked calls made in code. The isChecked value is dropped, so each target method has to
    // read its checkbox itself.
    view = Utils.findRequiredView(source, R.id.cbDisplayOrderDate, "method 'onCbDisplayOrderDateCheckedChange'");
    viewcbDisplayOrderDate_c0 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbDisplayOrderDateCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayGuessQuantity, "method 'onCbDisplayGuessQuantityCheckedChange'");
    viewcbDisplayGuessQuantity_c1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbDisplayGuessQuantityCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayKitchenBar, "method 'onCbDisplayKitchenBarCheckedChange'");
    viewcbDisplayKitchenBar_c2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbDisplayKitchenBarCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplayWaiter, "method 'onCbDisplayWaiterCheckedChange'");
    viewcbDisplayWaiter_c3 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbDisplayWaiterCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbDisplaySender, "method 'onCbDisplaySenderCheckedChange'");
    viewcbDisplaySender_c4 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbDisplaySenderCheckedChange();
      }
    });
    // The four print-mode checkboxes are bound as fields above and each also reports to its own
    // handler here.
    view = Utils.findRequiredView(source, R.id.cbPrintInOneTicket, "method 'onCbOnceTicketCheckedChange'");
    viewcbPrintInOneTicket_c5 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbOnceTicketCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPrintOnceItem, "method 'onCbOnceItemCheckedChange'");
    viewcbPrintOnceItem_c6 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbOnceItemCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPrintOnceItemTimes, "method 'onCbOnceItemTimesCheckedChange'");
    viewcbPrintOnceItemTimes_c7 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbOnceItemTimesCheckedChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.cbPrintSplitItems, "method 'onCbSplitItemsCheckedChange'");
    viewcbPrintSplitItems_c8 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCbSplitItemsCheckedChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the field can be cleared at once while the method still reaches the
    // fragment.
    LANPrintKitchenSettingControlFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field of the target is set to null, so the fragment stops referring to views of
    // its destroyed layout.
    target.containerChosePrintType = null;
    target.cbPrintInOneTicket = null;
    target.cbPrintOnceItemTimes = null;
    target.cbPrintSplitItems = null;
    target.cbPrintOnceItem = null;
    target.containerAnyPos = null;
    target.containerLANConnection = null;
    target.rbAnyPOS = null;
    target.rbLAN = null;
    target.cbDisplayPositionDrinkItem = null;
    target.cbDisplayWaiter = null;
    target.cbDisplayOrderDate = null;
    target.cbDisplayGuessQuantity = null;
    target.cbDisplayKitchenBar = null;
    target.cbDisplaySender = null;
    target.btnPrintDraff = null;
    target.edtIP = null;
    target.imgConnect = null;
    target.imgScanDevice = null;
    target.mstbPageSize = null;
    target.mstbPrintTemplate = null;
    target.mstbHeaderTextSize = null;
    target.mstbContentTextSize = null;
    target.tvBoldHeadText = null;
    target.tvBoldContentText = null;
    target.lnHeaderPage = null;
    target.lnContentPage = null;
    target.lnPrintTemplate = null;
    target.tvEachItem = null;
    target.tvOnceTicket = null;
    target.frmOnceTicket = null;
    target.frmEachItem = null;
    target.frmDisableOnceTicket = null;
    target.frmDisableEachItem = null;
    target.frmDisableLANConnection = null;
    target.tvNote = null;
    target.tvConnect = null;
    // Each click view is null-checked before its handler is removed, then the binding's own
    // reference is dropped.
    if (viewtvEachItem_0 != null) {
      viewtvEachItem_0.setOnClickListener(null);
    }
    viewtvEachItem_0 = null;
    if (viewtvOnceTicket_1 != null) {
      viewtvOnceTicket_1.setOnClickListener(null);
    }
    viewtvOnceTicket_1 = null;
    if (viewrbLAN_2 != null) {
      viewrbLAN_2.setOnClickListener(null);
    }
    viewrbLAN_2 = null;
    if (viewrbAnyPOS_3 != null) {
      viewrbAnyPOS_3.setOnClickListener(null);
    }
    viewrbAnyPOS_3 = null;
    if (viewtvBoldHeadText_4 != null) {
      viewtvBoldHeadText_4.setOnClickListener(null);
    }
    viewtvBoldHeadText_4 = null;
    if (viewtvBoldContentText_5 != null) {
      viewtvBoldContentText_5.setOnClickListener(null);
    }
    viewtvBoldContentText_5 = null;
    if (viewbtnPrintDraff_6 != null) {
      viewbtnPrintDraff_6.setOnClickListener(null);
    }
    viewbtnPrintDraff_6 = null;
    if (viewtvConnect_7 != null) {
      viewtvConnect_7.setOnClickListener(null);
    }
    viewtvConnect_7 = null;
    if (viewimgScanDevice_8 != null) {
      viewimgScanDevice_8.setOnClickListener(null);
    }
    // After this last click view, the compound buttons are cast and their checked-change listeners
    // removed without a null check; the constructor either set all of them or threw before
    // finishing.
    viewimgScanDevice_8 = null;
    ((CompoundButton) viewcbDisplayOrderDate_c0).setOnCheckedChangeListener(null);
    viewcbDisplayOrderDate_c0 = null;
    ((CompoundButton) viewcbDisplayGuessQuantity_c1).setOnCheckedChangeListener(null);
    viewcbDisplayGuessQuantity_c1 = null;
    ((CompoundButton) viewcbDisplayKitchenBar_c2).setOnCheckedChangeListener(null);
    viewcbDisplayKitchenBar_c2 = null;
    ((CompoundButton) viewcbDisplayWaiter_c3).setOnCheckedChangeListener(null);
    viewcbDisplayWaiter_c3 = null;
    ((CompoundButton) viewcbDisplaySender_c4).setOnCheckedChangeListener(null);
    viewcbDisplaySender_c4 = null;
    ((CompoundButton) viewcbPrintInOneTicket_c5).setOnCheckedChangeListener(null);
    viewcbPrintInOneTicket_c5 = null;
    ((CompoundButton) viewcbPrintOnceItem_c6).setOnCheckedChangeListener(null);
    viewcbPrintOnceItem_c6 = null;
    ((CompoundButton) viewcbPrintOnceItemTimes_c7).setOnCheckedChangeListener(null);
    viewcbPrintOnceItemTimes_c7 = null;
    ((CompoundButton) viewcbPrintSplitItems_c8).setOnCheckedChangeListener(null);
    // From here on the binding holds no views and no target.
    viewcbPrintSplitItems_c8 = null;
  }
}
