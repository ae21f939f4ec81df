/*
 * Connects a PrintLabelSettingControlFragment to the views of its label-setting layout, and later
 * releases them. The constructor fills the fragment's fields for page size, printer address, label
 * dimensions, column, order types and display options. It wires clicks on the scan, connect and
 * print-draft views to scanDevice, onConnect and onPrintDraft. Some views are optional and may be
 * left null; the rest must exist with the expected class. unbind, called once, nulls every field
 * and detaches the three listeners.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;

public class PrintLabelSettingControlFragment_ViewBinding implements Unbinder {
  private PrintLabelSettingControlFragment target;

  /**
   * Kept only so unbind can remove the click listeners these three views received.
   */
  private View scanDeviceView;

  private View connectView;

  private View printDraftView;

  /**
   * Must run on the UI thread. The final target is captured by the three click listeners, which
   * call it directly.
   */
  @UiThread
  public PrintLabelSettingControlFragment_ViewBinding(final PrintLabelSettingControlFragment target,
      View source) {
    this.target = target;

    View view;
    // findOptionalViewAsType leaves the field null when the layout has no such id. So spnPageSize
    // and the plus and minus image views further down can be null, and code that uses them must
    // check first. A view that is present but of the wrong class still throws.
    target.spnPageSize = Utils.findOptionalViewAsType(source, R.id.spnPageSize, "field 'spnPageSize'", MyUnderDropdownSpinner.class);
    // Required lookups throw an IllegalStateException naming the field when the id is absent, so
    // the layout and these ids must stay in step.
    target.edtIP = Utils.findRequiredViewAsType(source, R.id.edtIP, "field 'edtIP'", MISAAutoCompleteTextView.class);
    view = Utils.findRequiredView(source, R.id.imgScanDevice, "field 'imgScanDevice' and method 'scanDevice'");
    target.imgScanDevice = Utils.castView(view, R.id.imgScanDevice, "field 'imgScanDevice'", ImageView.class);
    scanDeviceView = view;
    // A click that arrives before the previous click's re-enable step has run on the main thread
    // is ignored, so a fast double tap triggers one scan.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanDevice();
      }
    });
    // imgConnect only receives the view; the connect click is handled through tvConnect below.
    target.imgConnect = Utils.findRequiredViewAsType(source, R.id.imgConnect, "field 'imgConnect'", ImageView.class);
    // tvConnect is found once as a plain View for the listener and then cast to TextView, so the
    // same object serves both.
    view = Utils.findRequiredView(source, R.id.tvConnect, "field 'tvConnect' and method 'onConnect'");
    target.tvConnect = Utils.castView(view, R.id.tvConnect, "field 'tvConnect'", TextView.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnect();
      }
    });
    // The quoted text appears only in error messages. The lookup itself uses the id as declared,
    // btnPrintDraff, while the field is btnPrintDraft.
    view = Utils.findRequiredView(source, R.id.btnPrintDraff, "field 'btnPrintDraft' and method 'onPrintDraft'");
    target.btnPrintDraft = Utils.castView(view, R.id.btnPrintDraff, "field 'btnPrintDraft'", Button.class);
    printDraftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintDraft();
      }
    });
    target.lnCustomPageSize = Utils.findRequiredViewAsType(source, R.id.lnCustomPageSize, "field 'lnCustomPageSize'", LinearLayout.class);
    // mstbPageSize and lnCustomPageSize are both required, unlike the optional spnPageSize above.
    target.mstbPageSize = Utils.findRequiredViewAsType(source, R.id.mstbPageSize, "field 'mstbPageSize'", MultiStateToggleButton.class);
    target.tvLabelWidth = Utils.findRequiredViewAsType(source, R.id.tvLabelWidth, "field 'tvLabelWidth'", TextView.class);
    target.tvLabelHeight = Utils.findRequiredViewAsType(source, R.id.tvLabelHeight, "field 'tvLabelHeight'", TextView.class);
    target.tvDistanceBetween2Label = Utils.findRequiredViewAsType(source, R.id.tvDistanceBetween2Label, "field 'tvDistanceBetween2Label'", TextView.class);
    target.tvLeftOffset = Utils.findRequiredViewAsType(source, R.id.tvLeftOffset, "field 'tvLeftOffset'", TextView.class);
    target.tvDotPerInch = Utils.findRequiredViewAsType(source, R.id.tvDotPerInch, "field 'tvDotPerInch'", TextView.class);
    // No listeners are set here on these spinners, toggles or check boxes; only the three views
    // above get click handlers.
    target.spColumn = Utils.findRequiredViewAsType(source, R.id.spColumn, "field 'spColumn'", Spinner.class);
    target.cbPrintWithTableOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintWithTableOrder, "field 'cbPrintWithTableOrder'", CheckBox.class);
    target.cbPrintWithTakeAwayOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintWithTakeAwayOrder, "field 'cbPrintWithTakeAwayOrder'", CheckBox.class);
    target.cbPrintWithDeliveryOrder = Utils.findRequiredViewAsType(source, R.id.cbPrintWithDeliveryOrder, "field 'cbPrintWithDeliveryOrder'", CheckBox.class);
    target.mstbHeaderTextSize = Utils.findRequiredViewAsType(source, R.id.mstbHeaderTextSize, "field 'mstbHeaderTextSize'", MultiStateToggleButton.class);
    target.cbDisplayRestaurantName = Utils.findRequiredViewAsType(source, R.id.cbDisplayRestaurantName, "field 'cbDisplayRestaurantName'", CheckBox.class);
    target.cbDisplayRestaurantTel = Utils.findRequiredViewAsType(source, R.id.cbDisplayRestaurantTel, "field 'cbDisplayRestaurantTel'", CheckBox.class);
    target.cbDisplayCustomerInfo = Utils.findRequiredViewAsType(source, R.id.cbDisplayCustomerInfo, "field 'cbDisplayCustomerInfo'", CheckBox.class);
    target.spDisplayItemType = Utils.findRequiredViewAsType(source, R.id.spDisplayItemType, "field 'spDisplayItemType'", Spinner.class);
    target.mstbContentTextSize = Utils.findRequiredViewAsType(source, R.id.mstbContentTextSize, "field 'mstbContentTextSize'", MultiStateToggleButton.class);
    target.cbDisplayUnitPrice = Utils.findRequiredViewAsType(source, R.id.cbDisplayUnitPrice, "field 'cbDisplayUnitPrice'", CheckBox.class);
    target.cbDisplayServeType = Utils.findRequiredViewAsType(source, R.id.cbDisplayServeType, "field 'cbDisplayServeType'", CheckBox.class);
    // Each of these plus and minus image views is optional and gets no click listener here.
    target.imgSubWidth = Utils.findOptionalViewAsType(source, R.id.imgSubWidth, "field 'imgSubWidth'", ImageView.class);
    target.imgAddWidth = Utils.findOptionalViewAsType(source, R.id.imgAddWidth, "field 'imgAddWidth'", ImageView.class);
    target.imgSubHeight = Utils.findOptionalViewAsType(source, R.id.imgSubHeight, "field 'imgSubHeight'", ImageView.class);
    target.imgAddHeight = Utils.findOptionalViewAsType(source, R.id.imgAddHeight, "field 'imgAddHeight'", ImageView.class);
    target.imgSubResolution = Utils.findOptionalViewAsType(source, R.id.imgSubResolution, "field 'imgSubResolution'", ImageView.class);
    target.imgAddResolution = Utils.findOptionalViewAsType(source, R.id.imgAddResolution, "field 'imgAddResolution'", ImageView.class);
    target.imgSubLeftMargin = Utils.findOptionalViewAsType(source, R.id.imgSubLeftMargin, "field 'imgSubLeftMargin'", ImageView.class);
    target.imgAddLeftMargin = Utils.findOptionalViewAsType(source, R.id.imgAddLeftMargin, "field 'imgAddLeftMargin'", ImageView.class);
    target.imgSubLabelPerRow = Utils.findOptionalViewAsType(source, R.id.imgSubLabelPerRow, "field 'imgSubLabelPerRow'", ImageView.class);
    target.imgAddLabelPerRow = Utils.findOptionalViewAsType(source, R.id.imgAddLabelPerRow, "field 'imgAddLabelPerRow'", ImageView.class);
    target.imgSubRowMargin = Utils.findOptionalViewAsType(source, R.id.imgSubRowMargin, "field 'imgSubRowMargin'", ImageView.class);
    target.imgAddRowMargin = Utils.findOptionalViewAsType(source, R.id.imgAddRowMargin, "field 'imgAddRowMargin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrintLabelSettingControlFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Optional fields are nulled as well, which has no effect when they were never found.
    target.spnPageSize = null;
    target.edtIP = null;
    target.imgScanDevice = null;
    target.imgConnect = null;
    target.tvConnect = null;
    target.btnPrintDraft = null;
    target.lnCustomPageSize = null;
    target.mstbPageSize = null;
    target.tvLabelWidth = null;
    target.tvLabelHeight = null;
    target.tvDistanceBetween2Label = null;
    target.tvLeftOffset = null;
    target.tvDotPerInch = null;
    target.spColumn = null;
    target.cbPrintWithTableOrder = null;
    target.cbPrintWithTakeAwayOrder = null;
    target.cbPrintWithDeliveryOrder = null;
    target.mstbHeaderTextSize = null;
    target.cbDisplayRestaurantName = null;
    target.cbDisplayRestaurantTel = null;
    target.cbDisplayCustomerInfo = null;
    target.spDisplayItemType = null;
    target.mstbContentTextSize = null;
    target.cbDisplayUnitPrice = null;
    target.cbDisplayServeType = null;
    target.imgSubWidth = null;
    target.imgAddWidth = null;
    target.imgSubHeight = null;
    target.imgAddHeight = null;
    target.imgSubResolution = null;
    target.imgAddResolution = null;
    target.imgSubLeftMargin = null;
    target.imgAddLeftMargin = null;
    target.imgSubLabelPerRow = null;
    target.imgAddLabelPerRow = null;
    target.imgSubRowMargin = null;
    target.imgAddRowMargin = null;

    // Removing the listeners drops the anonymous handlers' reference to target, so views that
    // outlive the fragment do not keep it reachable.
    scanDeviceView.setOnClickListener(null);
    scanDeviceView = null;
    connectView.setOnClickListener(null);
    connectView = null;
    printDraftView.setOnClickListener(null);
    printDraftView = null;
  }
}
