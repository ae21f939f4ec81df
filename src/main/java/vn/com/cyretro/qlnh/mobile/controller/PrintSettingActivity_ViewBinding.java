/*
 * Connects PrintSettingActivity to its layout. The constructor looks up each view by ID into the
 * activity's fields and wires seven click listeners to the activity's handlers, and unbind undoes
 * both. The required lookups throw at bind time if a view is missing or of another type, so a
 * layout that drops or retypes one of these IDs fails as soon as the screen binds. The seven
 * clickable views are also kept in this object's own fields so unbind can detach their listeners.
 * unbind may run once per binding, and a second call throws.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.MyUnderDropdownSpinner;
import vn.com.cyretro.qlnh.view.NonScrollRecyclerView;

/**
 * Binds the views and clicks of PrintSettingActivity; unbind clears them.
 */
public class PrintSettingActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, and the null check there stops a second unbind.
   */
  private PrintSettingActivity target;

  /**
   * These seven fields hold the views that get click listeners. They are kept only so unbind can
   * remove those listeners.
   */
  private View viewrbConnectDirectToCashierPC;
  private View viewrbConnectDirectToTabletPrinter;
  private View viewrbPrintItemCheckingViaPC;
  private View viewrbConnectItemCheckingDirectToTabletPrinter;
  private View viewlayout_print_invoice_direct;
  private View viewlayout_print_invoice_via_pc;
  private View viewtv_print_test_via_pc;

  /**
   * Runs on the main thread. source is the view tree that every ID below is searched in.
   */
  @UiThread
  public PrintSettingActivity_ViewBinding(final PrintSettingActivity target, View source) {
    this.target = target;

    // Reused in turn for each clickable view below.
    View view;
    // The quoted text only names the field in the error thrown when the view is missing or of the
    // wrong type.
    target.rvPrint = Utils.findRequiredViewAsType(source, R.id.rv_print, "field 'rvPrint'", NonScrollRecyclerView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.spnChoosePCForPrintInvoice = Utils.findRequiredViewAsType(source, R.id.spn_choose_pc_for_print_invoice, "field 'spnChoosePCForPrintInvoice'", MyUnderDropdownSpinner.class);
    target.layoutChoosePC = Utils.findRequiredViewAsType(source, R.id.layout_choose_pc, "field 'layoutChoosePC'", LinearLayout.class);
    target.layoutPrintTestViaPC = Utils.findRequiredViewAsType(source, R.id.layout_print_test_via_pc, "field 'layoutPrintTestViaPC'", LinearLayout.class);
    target.rbPrintInvoiceDirect = Utils.findRequiredViewAsType(source, R.id.rb_print_invoice_direct, "field 'rbPrintInvoiceDirect'", RadioButton.class);
    target.rbPrintInvoiceViaPC = Utils.findRequiredViewAsType(source, R.id.rb_print_invoice_via_pc, "field 'rbPrintInvoiceViaPC'", RadioButton.class);
    target.rvPrintKitchen = Utils.findRequiredViewAsType(source, R.id.rvPrintKitchen, "field 'rvPrintKitchen'", NonScrollRecyclerView.class);
    target.swPrintKitchen = Utils.findRequiredViewAsType(source, R.id.swPrintKitchen, "field 'swPrintKitchen'", SwitchCompat.class);
    target.swPrintItemChecking = Utils.findRequiredViewAsType(source, R.id.swPrintItemChecking, "field 'swPrintItemChecking'", SwitchCompat.class);
    target.rvPrintItemChecking = Utils.findRequiredViewAsType(source, R.id.rvPrintItemChecking, "field 'rvPrintItemChecking'", NonScrollRecyclerView.class);
    target.spnConnectDirectToCashierPC = Utils.findRequiredViewAsType(source, R.id.spnConnectDirectToCashierPC, "field 'spnConnectDirectToCashierPC'", MyUnderDropdownSpinner.class);
    target.spnConnectItemCheckingToCashierPC = Utils.findRequiredViewAsType(source, R.id.spnConnectItemCheckingToCashierPC, "field 'spnConnectItemCheckingToCashierPC'", MyUnderDropdownSpinner.class);
    target.spnAreaDirectToTabletPrinter = Utils.findRequiredViewAsType(source, R.id.spnAreaDirectToTabletPrinter, "field 'spnAreaDirectToTabletPrinter'", MyUnderDropdownSpinner.class);
    target.spnAreaPCPrinter = Utils.findRequiredViewAsType(source, R.id.spnAreaPCPrinter, "field 'spnAreaPCPrinter'", MyUnderDropdownSpinner.class);
    target.lnConnectDirectToCashierPC = Utils.findRequiredViewAsType(source, R.id.lnConnectDirectToCashierPC, "field 'lnConnectDirectToCashierPC'", LinearLayout.class);
    target.lnConnectDirectToTabletPrinter = Utils.findRequiredViewAsType(source, R.id.lnConnectDirectToTabletPrinter, "field 'lnConnectDirectToTabletPrinter'", LinearLayout.class);
    target.relChooseConnectDirectToTabletPrinter = Utils.findRequiredViewAsType(source, R.id.relChooseConnectDirectToTabletPrinter, "field 'relChooseConnectDirectToTabletPrinter'", RelativeLayout.class);
    target.relChooseConnectDirectToCashierPC = Utils.findRequiredViewAsType(source, R.id.relChooseConnectDirectToCashierPC, "field 'relChooseConnectDirectToCashierPC'", RelativeLayout.class);
    target.lnContentPrintDirectPrinter = Utils.findRequiredViewAsType(source, R.id.lnContentPrintDirectPrinter, "field 'lnContentPrintDirectPrinter'", LinearLayout.class);
    target.lnContentDirectToCashierPC = Utils.findRequiredViewAsType(source, R.id.lnContentDirectToCashierPC, "field 'lnContentDirectToCashierPC'", LinearLayout.class);
    target.lnPrintOrder = Utils.findRequiredViewAsType(source, R.id.lnPrintOrder, "field 'lnPrintOrder'", LinearLayout.class);
    target.lnPrintInvoice = Utils.findRequiredViewAsType(source, R.id.lnPrintInvoice, "field 'lnPrintInvoice'", LinearLayout.class);
    target.swPrintWaiting = Utils.findRequiredViewAsType(source, R.id.swPrintWaiting, "field 'swPrintWaiting'", SwitchCompat.class);
    target.llPrintWaiting = Utils.findRequiredViewAsType(source, R.id.llPrintWaiting, "field 'llPrintWaiting'", LinearLayout.class);
    target.llPrintCheckItem = Utils.findRequiredViewAsType(source, R.id.llPrintCheckItem, "field 'llPrintCheckItem'", LinearLayout.class);
    target.rvPrintCheckItem = Utils.findRequiredViewAsType(source, R.id.rvPrintCheckItem, "field 'rvPrintCheckItem'", NonScrollRecyclerView.class);
    target.swPrintCheckItem = Utils.findRequiredViewAsType(source, R.id.swPrintCheckItem, "field 'swPrintCheckItem'", SwitchCompat.class);
    target.radPrintOrderGroup = Utils.findRequiredViewAsType(source, R.id.radPrintOrderGroup, "field 'radPrintOrderGroup'", RadioGroup.class);
    target.rvPrintLabelKitchen = Utils.findRequiredViewAsType(source, R.id.rvPrintLabelKitchen, "field 'rvPrintLabelKitchen'", NonScrollRecyclerView.class);
    target.swUserPrintLabelItem = Utils.findRequiredViewAsType(source, R.id.swUserPrintLabelItem, "field 'swUserPrintLabelItem'", SwitchCompat.class);
    target.llPrintLabel = Utils.findRequiredViewAsType(source, R.id.llPrintLabel, "field 'llPrintLabel'", LinearLayout.class);
    target.llPrintLabelTitle = Utils.findRequiredViewAsType(source, R.id.llPrintLabelTitle, "field 'llPrintLabelTitle'", LinearLayout.class);
    // llPrintItemChecking is looked up as a plain View, so any view type at that ID passes.
    target.llPrintItemChecking = Utils.findRequiredViewAsType(source, R.id.llPrintItemChecking, "field 'llPrintItemChecking'", View.class);
    target.llConnectPrintItemCheckingWithPC = Utils.findRequiredViewAsType(source, R.id.llConnectPrintItemCheckingWithPC, "field 'llConnectPrintItemCheckingWithPC'", LinearLayout.class);
    // The description names both the field and the handler, so an error for a missing view points
    // at both.
    view = Utils.findRequiredView(source, R.id.rbConnectDirectToCashierPC, "field 'rbConnectDirectToCashierPC' and method 'onConnectDirectToCashierPCClick'");
    // Casts the view already found to the field's type, and throws with the description if the
    // cast fails.
    target.rbConnectDirectToCashierPC = Utils.castView(view, R.id.rbConnectDirectToCashierPC, "field 'rbConnectDirectToCashierPC'", RadioButton.class);
    viewrbConnectDirectToCashierPC = view;
    // Butter Knife's debouncing listener lets one click through and drops clicks that arrive
    // before the main thread posts its reset. That reset is shared by all such listeners, so
    // near-simultaneous taps on two of these views call only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectDirectToCashierPCClick();
      }
    });
    // Tapping the tablet-printer option calls its handler, debounced the same way.
    view = Utils.findRequiredView(source, R.id.rbConnectDirectToTabletPrinter, "field 'rbConnectDirectToTabletPrinter' and method 'onConnectDirectToTabletPrinterClick'");
    target.rbConnectDirectToTabletPrinter = Utils.castView(view, R.id.rbConnectDirectToTabletPrinter, "field 'rbConnectDirectToTabletPrinter'", RadioButton.class);
    viewrbConnectDirectToTabletPrinter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectDirectToTabletPrinterClick();
      }
    });
    // The handler name differs from the field name here: the item-checking via PC option calls
    // onConnectDirectToCashierPrintItemCheckingPCClick.
    view = Utils.findRequiredView(source, R.id.rbPrintItemCheckingViaPC, "field 'rbPrintItemCheckingViaPC' and method 'onConnectDirectToCashierPrintItemCheckingPCClick'");
    target.rbPrintItemCheckingViaPC = Utils.castView(view, R.id.rbPrintItemCheckingViaPC, "field 'rbPrintItemCheckingViaPC'", RadioButton.class);
    viewrbPrintItemCheckingViaPC = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectDirectToCashierPrintItemCheckingPCClick();
      }
    });
    // The item-checking direct-to-tablet option calls
    // onConnectDirectToTabletPrinterItemCheckingClick.
    view = Utils.findRequiredView(source, R.id.rbConnectItemCheckingDirectToTabletPrinter, "field 'rbConnectItemCheckingDirectToTabletPrinter' and method 'onConnectDirectToTabletPrinterItemCheckingClick'");
    target.rbConnectItemCheckingDirectToTabletPrinter = Utils.castView(view, R.id.rbConnectItemCheckingDirectToTabletPrinter, "field 'rbConnectItemCheckingDirectToTabletPrinter'", RadioButton.class);
    viewrbConnectItemCheckingDirectToTabletPrinter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectDirectToTabletPrinterItemCheckingClick();
      }
    });
    // The whole direct-invoice row takes the tap. rbPrintInvoiceDirect itself gets no listener
    // here.
    view = Utils.findRequiredView(source, R.id.layout_print_invoice_direct, "field 'layoutPrintInvoiceDirect' and method 'printInvoiceDirectChange'");
    target.layoutPrintInvoiceDirect = Utils.castView(view, R.id.layout_print_invoice_direct, "field 'layoutPrintInvoiceDirect'", LinearLayout.class);
    viewlayout_print_invoice_direct = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printInvoiceDirectChange();
      }
    });
    // The same applies to the via-PC row, whose tap calls printInvoiceViaPCChange while
    // rbPrintInvoiceViaPC gets no listener.
    view = Utils.findRequiredView(source, R.id.layout_print_invoice_via_pc, "field 'layoutPrintInvoiceViaPC' and method 'printInvoiceViaPCChange'");
    target.layoutPrintInvoiceViaPC = Utils.castView(view, R.id.layout_print_invoice_via_pc, "field 'layoutPrintInvoiceViaPC'", LinearLayout.class);
    viewlayout_print_invoice_via_pc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printInvoiceViaPCChange();
      }
    });
    // The test-print text acts as a button that calls printTestViaPC.
    view = Utils.findRequiredView(source, R.id.tv_print_test_via_pc, "field 'tvPrintTestViaPC' and method 'printTestViaPC'");
    target.tvPrintTestViaPC = Utils.castView(view, R.id.tv_print_test_via_pc, "field 'tvPrintTestViaPC'", TextView.class);
    viewtv_print_test_via_pc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printTestViaPC();
      }
    });
  }

  /**
   * Subclasses overriding this must call it, since it alone clears these fields and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    PrintSettingActivity target = this.target;
    // Calling unbind a second time is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the clearing starts, and the lines below work on the local
    // copy.
    this.target = null;

    // Every field the constructor set is cleared here, in a different order, including the seven
    // clickable ones. A field added in one place must be added in the other.
    target.rvPrint = null;
    target.imgBack = null;
    target.spnChoosePCForPrintInvoice = null;
    target.layoutChoosePC = null;
    target.layoutPrintInvoiceDirect = null;
    target.layoutPrintTestViaPC = null;
    target.layoutPrintInvoiceViaPC = null;
    target.rbPrintInvoiceDirect = null;
    target.rbPrintInvoiceViaPC = null;
    target.rvPrintKitchen = null;
    target.swPrintKitchen = null;
    target.swPrintItemChecking = null;
    target.rvPrintItemChecking = null;
    target.rbConnectDirectToCashierPC = null;
    target.rbConnectDirectToTabletPrinter = null;
    target.rbPrintItemCheckingViaPC = null;
    target.rbConnectItemCheckingDirectToTabletPrinter = null;
    target.spnConnectDirectToCashierPC = null;
    target.spnConnectItemCheckingToCashierPC = null;
    target.spnAreaDirectToTabletPrinter = null;
    target.spnAreaPCPrinter = null;
    target.lnConnectDirectToCashierPC = null;
    target.lnConnectDirectToTabletPrinter = null;
    target.relChooseConnectDirectToTabletPrinter = null;
    target.relChooseConnectDirectToCashierPC = null;
    target.lnContentPrintDirectPrinter = null;
    target.lnContentDirectToCashierPC = null;
    target.lnPrintOrder = null;
    target.lnPrintInvoice = null;
    target.tvPrintTestViaPC = null;
    target.swPrintWaiting = null;
    target.llPrintWaiting = null;
    target.llPrintCheckItem = null;
    target.rvPrintCheckItem = null;
    target.swPrintCheckItem = null;
    target.radPrintOrderGroup = null;
    target.rvPrintLabelKitchen = null;
    target.swUserPrintLabelItem = null;
    target.llPrintLabel = null;
    target.llPrintLabelTitle = null;
    target.llPrintItemChecking = null;
    target.llConnectPrintItemCheckingWithPC = null;

    // Listeners are removed from the kept views, since those anonymous listeners still hold the
    // activity.
    viewrbConnectDirectToCashierPC.setOnClickListener(null);
    viewrbConnectDirectToCashierPC = null;

    viewrbConnectDirectToTabletPrinter.setOnClickListener(null);
    viewrbConnectDirectToTabletPrinter = null;

    viewrbPrintItemCheckingViaPC.setOnClickListener(null);
    viewrbPrintItemCheckingViaPC = null;

    viewrbConnectItemCheckingDirectToTabletPrinter.setOnClickListener(null);
    viewrbConnectItemCheckingDirectToTabletPrinter = null;

    viewlayout_print_invoice_direct.setOnClickListener(null);
    viewlayout_print_invoice_direct = null;

    viewlayout_print_invoice_via_pc.setOnClickListener(null);
    viewlayout_print_invoice_via_pc = null;

    // This is the last of the seven clickable views. After it, the binding holds no views.
    viewtv_print_test_via_pc.setOnClickListener(null);
    viewtv_print_test_via_pc = null;
  }
}
