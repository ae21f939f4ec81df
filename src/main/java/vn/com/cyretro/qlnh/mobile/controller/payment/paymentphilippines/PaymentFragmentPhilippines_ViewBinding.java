/*
 * Wires a payment fragment to its inflated layout. The constructor looks up each view by resource
 * ID under the given root, checks its type and stores it straight into a field of the fragment.
 * For clickable views it also attaches debounced listeners that call the fragment's handler
 * methods. All thirteen clickable views are also kept in this object's own view fields so unbind
 * can detach their listeners, including the eight that have a handler but no fragment field. The
 * fragment's fields must be reachable from this package, and each handler must exist with the
 * exact name and parameters called here. Construct once after the layout is inflated, then call
 * unbind once when the views go away.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.view.OrderBottomView;

/**
 * Binds the views and click handlers of a PaymentFragmentPhilippines to its fields; each ID must be in the inflated
 * layout with the field's type, else construction throws.
 */
public class PaymentFragmentPhilippines_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets this to null, and that null is what marks the binding as
   * already cleared.
   */
  private PaymentFragmentPhilippines target;

  /**
   * Holds the btn_print_invoice view so unbind can remove its onClickPrintInvoice listener; each
   * viewN field below keeps one clicked view for the same reason.
   */
  private View view1;

  /**
   * Holds the tvReturnMoney view, whose listener calls onEnterReturnAmountDialog.
   */
  private View view2;

  /**
   * Holds the lnCustomerTake row, whose listener calls onClickCustomerTakeMoney.
   */
  private View view3;

  /**
   * Holds the imgViewInvoiceDraft image, whose listener calls onViewInvoiceDraft.
   */
  private View view4;

  /**
   * Holds the tvIgnoreExpressCashAmount view, whose listener calls onEnterExpressCashDialog.
   */
  private View view5;

  /**
   * Holds the btn_finish_payment view, whose listener calls onClickAccept; the fragment has no
   * field for it.
   */
  private View view6;

  /**
   * Holds the imgBack view, whose listener calls onClickBack; no fragment field.
   */
  private View view7;

  /**
   * Holds the btnPaymentParticular view, whose listener calls paymentParticular; no fragment
   * field.
   */
  private View view8;

  /**
   * Holds the btnPaymentPromotion view, whose listener calls paymentPromotion; no fragment field.
   */
  private View view9;

  /**
   * Holds the itvPayment view, whose listener calls paymentWithCard; no fragment field.
   */
  private View view10;

  /**
   * Holds the itvCashPayment view, whose listener calls paymentWithCash; no fragment field.
   */
  private View view11;

  /**
   * Holds the printDraft view, whose listener calls printDraft; no fragment field.
   */
  private View view12;

  /**
   * Holds the rltChkIgnoreExpressCash view, whose listener calls OnClickIgnoreExpressCash; no
   * fragment field.
   */
  private View view13;

  /**
   * Runs every lookup eagerly against the source root, so the full layout must already be
   * inflated, and views are searched only under source. The UiThread annotation marks it for the
   * main thread. If any lookup or cast throws, the fields and listeners assigned before that point
   * stay on the fragment. Because no binding object is returned in that case, there is nothing to
   * call unbind on.
   */
  @UiThread
  public PaymentFragmentPhilippines_ViewBinding(final PaymentFragmentPhilippines target, View source) {
    // Stored before any lookup so unbind can later find and clear the fragment. The listeners
    // below capture the final parameter instead of this field, so they keep calling the fragment
    // even after unbind nulls it, which is why unbind must also remove them.
    this.target = target;

    // One local reused for every view that needs a listener; after each use it is copied into the
    // matching viewN field before being overwritten.
    View view;
    // The description text is used only in the exception message when the ID is absent under
    // source; it names both the field and the handler so the failure points at this binding.
    view = Utils.findRequiredView(source, R.id.btn_print_invoice, "field 'btnPrintInvoice' and method 'onClickPrintInvoice'");
    // castView checks the found view against Button and throws with the field name if the layout
    // holds another type; a subclass of Button passes.
    target.btnPrintInvoice = Utils.castView(view, R.id.btn_print_invoice, "field 'btnPrintInvoice'", Button.class);
    // Kept so unbind can take the listener off this exact view; otherwise the button would keep a
    // listener that captures the fragment.
    view1 = view;
    // The debouncing listener drops a click that arrives while its enabled flag is off. The flag
    // is turned off on each accepted click and turned back on by a runnable posted to the main
    // thread, so a rapid double tap runs the handler once. The flag is static in the library, so a
    // click on any one of these views briefly blocks the others too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes along the clicked view, which is the btn_print_invoice view because this listener
        // is set only on it.
        target.onClickPrintInvoice(p0);
      }
    });
    // Field-only bindings do the lookup and cast in one call and attach no listener. These views
    // are therefore not kept in a viewN field, and unbind only nulls the fragment's field for
    // them.
    target.imgChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'imgChoosePrint'", ImageView.class);
    target.btnPrintDraft = Utils.findRequiredViewAsType(source, R.id.btnPrintDraft, "field 'btnPrintDraft'", Button.class);
    target.lnTitleApp = Utils.findRequiredViewAsType(source, R.id.lnTitleApp, "field 'lnTitleApp'", LinearLayout.class);
    target.lnContentPayment = Utils.findRequiredViewAsType(source, R.id.lnContentPayment, "field 'lnContentPayment'", LinearLayout.class);
    target.lnContentDraftBill = Utils.findRequiredViewAsType(source, R.id.lnContentDraftBill, "field 'lnContentDraftBill'", LinearLayout.class);
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    // The cast target is the app's OrderBottomView class, so the element with ID viewBootom must
    // be that class or a subclass.
    target.viewBootom = Utils.findRequiredViewAsType(source, R.id.viewBootom, "field 'viewBootom'", OrderBottomView.class);
    // Bound as LinearLayout; changing this element in the layout to another container type makes
    // the cast throw at construction.
    target.relPaymentFuncButton = Utils.findRequiredViewAsType(source, R.id.relPaymentFuncButton, "field 'relPaymentFuncButton'", LinearLayout.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.imbPaymentParticular = Utils.findRequiredViewAsType(source, R.id.imbPaymentParticular, "field 'imbPaymentParticular'", ImageView.class);
    target.imbPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.imbPaymentWithCash, "field 'imbPaymentWithCash'", ImageView.class);
    target.imbPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.imbPaymentWithCard, "field 'imbPaymentWithCard'", ImageView.class);
    // lnPaymentWithCash, lnPaymentWithCard, lnPaymentParticular and lnPromotion are cast to
    // RelativeLayout, while most other ln fields are LinearLayout; the layout must match each one.
    target.lnPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCash, "field 'lnPaymentWithCash'", RelativeLayout.class);
    target.lnPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCard, "field 'lnPaymentWithCard'", RelativeLayout.class);
    target.lnPaymentParticular = Utils.findRequiredViewAsType(source, R.id.lnPaymentParticular, "field 'lnPaymentParticular'", RelativeLayout.class);
    target.llFeeContainer = Utils.findRequiredViewAsType(source, R.id.llFeeContainer, "field 'llFeeContainer'", LinearLayout.class);
    target.imbPromotion = Utils.findRequiredViewAsType(source, R.id.imbPromotion, "field 'imbPromotion'", ImageView.class);
    target.lnPromotion = Utils.findRequiredViewAsType(source, R.id.lnPromotion, "field 'lnPromotion'", RelativeLayout.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    target.tvTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvTotalItemAmount'", TextView.class);
    target.tvTotalAmountBeforeVat = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountBeforeVat, "field 'tvTotalAmountBeforeVat'", TextView.class);
    target.tvBillNotVat = Utils.findRequiredViewAsType(source, R.id.tvBillNotVat, "field 'tvBillNotVat'", TextView.class);
    target.imgDetailTaxArrow = Utils.findRequiredViewAsType(source, R.id.imgDetailTaxArrow, "field 'imgDetailTaxArrow'", ImageView.class);
    target.layoutDetailDiscount = Utils.findRequiredViewAsType(source, R.id.layoutDetailDiscount, "field 'layoutDetailDiscount'", LinearLayout.class);
    target.tvTitlePreTax = Utils.findRequiredViewAsType(source, R.id.tvTitlePreTax, "field 'tvTitlePreTax'", TextView.class);
    target.tvPromotionItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionItem, "field 'tvPromotionItem'", TextView.class);
    target.lnOrderPromotion = Utils.findRequiredViewAsType(source, R.id.lnOrderPromotion, "field 'lnOrderPromotion'", LinearLayout.class);
    target.lnCustomerCash = Utils.findRequiredViewAsType(source, R.id.lnCustomerCash, "field 'lnCustomerCash'", LinearLayout.class);
    target.imgCustomerTakeMoney = Utils.findRequiredViewAsType(source, R.id.imgCustomerTakeMoney, "field 'imgCustomerTakeMoney'", ImageView.class);
    target.tvCustomerTakeMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerTakeMoneyTitle, "field 'tvCustomerTakeMoneyTitle'", TextView.class);
    target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
    target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvCashierEmployee = Utils.findRequiredViewAsType(source, R.id.tvCashierEmployee, "field 'tvCashierEmployee'", TextView.class);
    target.tvDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.tvDeliveryEmployee, "field 'tvDeliveryEmployee'", TextView.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
    target.ivInvoicePreview = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreview, "field 'ivInvoicePreview'", ImageView.class);
    target.tvTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVAT, "field 'tvTotalAmountVAT'", TextView.class);
    target.tvTotalAmountVATTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVATTitle, "field 'tvTotalAmountVATTitle'", TextView.class);
    target.lnTotalAmountBeforeVatAndVat = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVatAndVat, "field 'lnTotalAmountBeforeVatAndVat'", LinearLayout.class);
    target.lnTotalAmountBeforeVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVAT, "field 'lnTotalAmountBeforeVAT'", LinearLayout.class);
    target.lnTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountVAT, "field 'lnTotalAmountVAT'", LinearLayout.class);
    target.layoutPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoice, "field 'layoutPromotionByInvoice'", LinearLayout.class);
    target.layoutPromotionByItem = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByItem, "field 'layoutPromotionByItem'", LinearLayout.class);
    target.layoutPromotionByInvoiceContent = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoiceContent, "field 'layoutPromotionByInvoiceContent'", LinearLayout.class);
    // Both checkboxes are bound as fields only. No checked-change listener is attached here, so
    // any reaction to toggling them has to be set up by the fragment.
    target.cbVAT = Utils.findRequiredViewAsType(source, R.id.cbVAT, "field 'cbVAT'", CheckBox.class);
    target.cbVATTaxItem = Utils.findRequiredViewAsType(source, R.id.cbVATTaxItem, "field 'cbVATTaxItem'", CheckBox.class);
    target.ivVATArrow = Utils.findRequiredViewAsType(source, R.id.ivVATArrow, "field 'ivVATArrow'", ImageView.class);
    target.lnVatTaxDetail = Utils.findRequiredViewAsType(source, R.id.lnVatTaxDetail, "field 'lnVatTaxDetail'", LinearLayout.class);
    target.tvDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDiscountAmount, "field 'tvDiscountAmount'", TextView.class);
    target.lnDiscount = Utils.findRequiredViewAsType(source, R.id.lnDiscount, "field 'lnDiscount'", LinearLayout.class);
    target.tvPromotionInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoiceTitle, "field 'tvPromotionInvoiceTitle'", TextView.class);
    target.tvPromotionInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoice, "field 'tvPromotionInvoice'", TextView.class);
    target.layoutCashierEmployee = Utils.findRequiredViewAsType(source, R.id.layoutCashierEmployee, "field 'layoutCashierEmployee'", LinearLayout.class);
    target.layoutDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryEmployee, "field 'layoutDeliveryEmployee'", LinearLayout.class);
    target.layoutOrderEmployee = Utils.findRequiredViewAsType(source, R.id.layoutOrderEmployee, "field 'layoutOrderEmployee'", LinearLayout.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.lnMoney = Utils.findRequiredViewAsType(source, R.id.lnMoney, "field 'lnMoney'", LinearLayout.class);
    target.lnReceivable = Utils.findRequiredViewAsType(source, R.id.lnReceivable, "field 'lnReceivable'", LinearLayout.class);
    target.lnReturnMoney = Utils.findRequiredViewAsType(source, R.id.lnReturnMoney, "field 'lnReturnMoney'", LinearLayout.class);
    target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.lnTotalAmountBeforeVATDetail = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVATDetail, "field 'lnTotalAmountBeforeVATDetail'", LinearLayout.class);
    target.lnVatTax = Utils.findRequiredViewAsType(source, R.id.lnVatTax, "field 'lnVatTax'", LinearLayout.class);
    target.tvVatTax = Utils.findRequiredViewAsType(source, R.id.tvVatTax, "field 'tvVatTax'", TextView.class);
    target.tvVatTaxTitle = Utils.findRequiredViewAsType(source, R.id.tvVatTaxTitle, "field 'tvVatTaxTitle'", TextView.class);
    // The btnAccept field gets no listener from this class; onClickAccept is wired to the separate
    // btn_finish_payment ID further down.
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.btnAccept, "field 'btnAccept'", Button.class);
    target.tvCustomerCashAmount = Utils.findRequiredViewAsType(source, R.id.tvCustomerCashAmount, "field 'tvCustomerCashAmount'", TextView.class);
    target.lnPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.lnPromotionMoneyReceipt, "field 'lnPromotionMoneyReceipt'", LinearLayout.class);
    target.lnDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.lnDepositAmountReceipt, "field 'lnDepositAmountReceipt'", LinearLayout.class);
    target.lnDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryShipReceipt, "field 'lnDeliveryShipReceipt'", LinearLayout.class);
    target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
    target.lnDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDiscount, "field 'lnDeliveryDiscount'", LinearLayout.class);
    target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
    target.lnDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryAddressReceipt, "field 'lnDeliveryAddressReceipt'", LinearLayout.class);
    target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
    // When renaming, the resource ID, the field and the description string must each be kept in
    // step. The ID must exist in R, the field must exist on the fragment, and the string only
    // affects error text.
    target.lnServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.lnServiceChargeceipt, "field 'lnServiceChargeceipt'", LinearLayout.class);
    target.tvServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.tvServiceChargeceipt, "field 'tvServiceChargeceipt'", TextView.class);
    target.tvPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.tvPromotionMoneyReceipt, "field 'tvPromotionMoneyReceipt'", TextView.class);
    target.tvReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvReceiptCode, "field 'tvReceiptCode'", TextView.class);
    target.tvDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceipt, "field 'tvDepositAmountReceipt'", TextView.class);
    target.tvDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceipt, "field 'tvDeliveryShipReceipt'", TextView.class);
    target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.tvAddressCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressCustomerReceipt, "field 'tvAddressCustomerReceipt'", TextView.class);
    target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvReceivableTotal = Utils.findRequiredViewAsType(source, R.id.tvReceivableTotal, "field 'tvReceivableTotal'", TextView.class);
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    // tvReturnMoney is both a field and a click target, so the description names the handler as
    // well, and a missing view reports both.
    view = Utils.findRequiredView(source, R.id.tvReturnMoney, "field 'tvReturnMoney' and method 'onEnterReturnAmountDialog'");
    target.tvReturnMoney = Utils.castView(view, R.id.tvReturnMoney, "field 'tvReturnMoney'", TextView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view is dropped; the fragment must
        // declare onEnterReturnAmountDialog with no parameters.
        target.onEnterReturnAmountDialog();
      }
    });
    target.lnRoundAmountMoney = Utils.findRequiredViewAsType(source, R.id.lnRoundAmountMoney, "field 'lnRoundAmountMoney'", LinearLayout.class);
    target.lnConvertedAmount = Utils.findRequiredViewAsType(source, R.id.lnConvertedAmount, "field 'lnConvertedAmount'", LinearLayout.class);
    // The lookup uses the resource ID tv_state_connect, not the field name, so the two can differ
    // in spelling without affecting the binding.
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
    target.chkIgnoreExpressCash = Utils.findRequiredViewAsType(source, R.id.chkIgnoreExpressCash, "field 'chkIgnoreExpressCash'", CheckBox.class);
    // A LinearLayout row is the click target here, so a touch that reaches the row itself triggers
    // onClickCustomerTakeMoney.
    view = Utils.findRequiredView(source, R.id.lnCustomerTake, "field 'lnCustomerTake' and method 'onClickCustomerTakeMoney'");
    target.lnCustomerTake = Utils.castView(view, R.id.lnCustomerTake, "field 'lnCustomerTake'", LinearLayout.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCustomerTakeMoney();
      }
    });
    target.tvMoneyCustomerTake = Utils.findRequiredViewAsType(source, R.id.tvMoneyCustomerTake, "field 'tvMoneyCustomerTake'", TextView.class);
    target.tvReturnCustomerAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnCustomerAmount, "field 'tvReturnCustomerAmount'", TextView.class);
    // The draft-preview image is clickable, and its handler is called without the view.
    view = Utils.findRequiredView(source, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft' and method 'onViewInvoiceDraft'");
    target.imgViewInvoiceDraft = Utils.castView(view, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft'", ImageView.class);
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewInvoiceDraft();
      }
    });
    target.tvServiceChargReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvServiceChargReceiptTitle, "field 'tvServiceChargReceiptTitle'", TextView.class);
    target.lnTotalMoney = Utils.findRequiredViewAsType(source, R.id.lnTotalMoney, "field 'lnTotalMoney'", LinearLayout.class);
    target.lnCustomerTipMoney = Utils.findRequiredViewAsType(source, R.id.lnCustomerTipMoney, "field 'lnCustomerTipMoney'", LinearLayout.class);
    target.lnOrderBy = Utils.findRequiredViewAsType(source, R.id.lnOrderBy, "field 'lnOrderBy'", LinearLayout.class);
    target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
    target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
    target.prbLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.prbLoadingIndicator, "field 'prbLoadingIndicator'", ProgressBar.class);
    target.tvIgnoreExpressCashTitle = Utils.findRequiredViewAsType(source, R.id.tvIgnoreExpressCashTitle, "field 'tvIgnoreExpressCashTitle'", TextView.class);
    // The amount text is the click target for onEnterExpressCashDialog. The clickable
    // rltChkIgnoreExpressCash row is wired separately at the end of the constructor.
    view = Utils.findRequiredView(source, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount' and method 'onEnterExpressCashDialog'");
    target.tvIgnoreExpressCashAmount = Utils.castView(view, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount'", TextView.class);
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterExpressCashDialog();
      }
    });
    target.layoutGuessNumber = Utils.findRequiredViewAsType(source, R.id.layoutGuessNumber, "field 'layoutGuessNumber'", LinearLayout.class);
    target.tvGuessNumber = Utils.findRequiredViewAsType(source, R.id.tvGuessNumber, "field 'tvGuessNumber'", TextView.class);
    target.tvCustomerCard = Utils.findRequiredViewAsType(source, R.id.tvCustomerCard, "field 'tvCustomerCard'", TextView.class);
    target.layoutCustomerCard = Utils.findRequiredViewAsType(source, R.id.layoutCustomerCard, "field 'layoutCustomerCard'", LinearLayout.class);
    // Assigned directly by name, so the fragment field iv_deletePromotionAmount must keep this
    // exact spelling and must not be private.
    target.iv_deletePromotionAmount = Utils.findRequiredViewAsType(source, R.id.iv_deletePromotionAmount, "field 'iv_deletePromotionAmount'", ImageView.class);
    target.tvThankFooter = Utils.findRequiredViewAsType(source, R.id.tvThankFooter, "field 'tvThankFooter'", TextView.class);
    // Method-only bindings start here. The view is still required and its absence throws, but no
    // fragment field is set, so the viewN field is the only reference this class keeps.
    view = Utils.findRequiredView(source, R.id.btn_finish_payment, "method 'onClickAccept'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Receives the btn_finish_payment view, not the btnAccept field's view.
        target.onClickAccept(p0);
      }
    });
    // The back control must exist in this layout too; onClickBack takes no view.
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClickBack'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // paymentParticular, paymentPromotion, paymentWithCard and paymentWithCash each receive the
    // clicked View, so their fragment signatures must accept one View argument.
    view = Utils.findRequiredView(source, R.id.btnPaymentParticular, "method 'paymentParticular'");
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentParticular(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPaymentPromotion, "method 'paymentPromotion'");
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentPromotion(p0);
      }
    });
    // The card handler is bound to itvPayment and the cash handler to itvCashPayment; swapping
    // these IDs in the layout swaps which handler runs.
    view = Utils.findRequiredView(source, R.id.itvPayment, "method 'paymentWithCard'");
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentWithCard(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itvCashPayment, "method 'paymentWithCash'");
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentWithCash(p0);
      }
    });
    // printDraft is wired to the printDraft ID, not to the btnPrintDraft field bound earlier from
    // a different ID.
    view = Utils.findRequiredView(source, R.id.printDraft, "method 'printDraft'");
    view12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printDraft(p0);
      }
    });
    // The rltChkIgnoreExpressCash view handles clicks, while the chkIgnoreExpressCash checkbox is
    // bound only as a field.
    view = Utils.findRequiredView(source, R.id.rltChkIgnoreExpressCash, "method 'OnClickIgnoreExpressCash'");
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The method name starts with a capital O, and the call must match the fragment's
        // declaration exactly.
        target.OnClickIgnoreExpressCash();
      }
    });
  }

  /**
   * Releases everything the constructor set in two phases: first the fragment's view fields, then
   * the listeners on the thirteen kept views. CallSuper requires any overriding subclass to call
   * this method. It must run at most once per binding.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is nulled, so the fragment can still be reached for the
    // clearing below.
    PaymentFragmentPhilippines target = this.target;
    // A second call finds target null and throws, so callers must make sure unbind runs only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the per-field work, so a repeated call is refused even if a later step threw.
    this.target = null;

    // Nulling every field lets the old view tree be collected while the fragment lives on.
    // Fragment code that reads these fields after unbind gets null, so it must check for null or
    // run only while bound.
    target.btnPrintInvoice = null;
    target.imgChoosePrint = null;
    target.btnPrintDraft = null;
    target.lnTitleApp = null;
    target.lnContentPayment = null;
    target.lnContentDraftBill = null;
    target.scrInvoicePreview = null;
    target.viewBootom = null;
    target.relPaymentFuncButton = null;
    target.spnBankAccount = null;
    target.llBankAccount = null;
    target.imbPaymentParticular = null;
    target.imbPaymentWithCash = null;
    target.imbPaymentWithCard = null;
    target.lnPaymentWithCash = null;
    target.lnPaymentWithCard = null;
    target.lnPaymentParticular = null;
    target.llFeeContainer = null;
    target.imbPromotion = null;
    target.lnPromotion = null;
    target.tvTotalMoney = null;
    target.tvTotalItemAmount = null;
    target.tvTotalAmountBeforeVat = null;
    target.tvBillNotVat = null;
    target.imgDetailTaxArrow = null;
    target.layoutDetailDiscount = null;
    target.tvTitlePreTax = null;
    target.tvPromotionItem = null;
    target.lnOrderPromotion = null;
    target.lnCustomerCash = null;
    target.imgCustomerTakeMoney = null;
    target.tvCustomerTakeMoneyTitle = null;
    target.tvReceiptTable = null;
    target.tvCustomerReceipt = null;
    target.tvReceiptDate = null;
    target.tvCashierEmployee = null;
    target.tvDeliveryEmployee = null;
    target.tvOrderEmployee = null;
    target.ivInvoicePreview = null;
    target.tvTotalAmountVAT = null;
    target.tvTotalAmountVATTitle = null;
    target.lnTotalAmountBeforeVatAndVat = null;
    target.lnTotalAmountBeforeVAT = null;
    target.lnTotalAmountVAT = null;
    target.layoutPromotionByInvoice = null;
    target.layoutPromotionByItem = null;
    target.layoutPromotionByInvoiceContent = null;
    target.cbVAT = null;
    target.cbVATTaxItem = null;
    target.ivVATArrow = null;
    target.lnVatTaxDetail = null;
    target.tvDiscountAmount = null;
    target.lnDiscount = null;
    target.tvPromotionInvoiceTitle = null;
    target.tvPromotionInvoice = null;
    target.layoutCashierEmployee = null;
    target.layoutDeliveryEmployee = null;
    target.layoutOrderEmployee = null;
    target.tvLabelTotalAmount = null;
    target.lnMoney = null;
    target.lnReceivable = null;
    target.lnReturnMoney = null;
    target.lnReceiptTable = null;
    target.lnReceiptDate = null;
    target.lnTotalAmountBeforeVATDetail = null;
    target.lnVatTax = null;
    target.tvVatTax = null;
    target.tvVatTaxTitle = null;
    target.btnAccept = null;
    target.tvCustomerCashAmount = null;
    target.lnPromotionMoneyReceipt = null;
    target.lnDepositAmountReceipt = null;
    target.lnDeliveryShipReceipt = null;
    target.lnDeliveryDateReceipt = null;
    target.lnDeliveryDiscount = null;
    target.lnTelephoneReceipt = null;
    target.lnCustomerReceipt = null;
    target.lnDeliveryAddressReceipt = null;
    target.lnNoteReceipt = null;
    target.lnServiceChargeceipt = null;
    target.tvServiceChargeceipt = null;
    target.tvPromotionMoneyReceipt = null;
    target.tvReceiptCode = null;
    target.tvDepositAmountReceipt = null;
    target.tvDeliveryShipReceipt = null;
    target.tvDeliveryDateReceipt = null;
    target.tvDeliveryDiscountTitle = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvTelephoneReceipt = null;
    target.tvDeliveryReceipt = null;
    target.tvAddressCustomerReceipt = null;
    target.tvNoteReceipt = null;
    target.tvMoney = null;
    target.tvTitle = null;
    target.tvReceivableTotal = null;
    target.tvRoundAmount = null;
    // This and the other field-plus-handler views are nulled on the fragment here, but their
    // listeners stay attached until the viewN steps below remove them.
    target.tvReturnMoney = null;
    target.lnRoundAmountMoney = null;
    target.lnConvertedAmount = null;
    target.tvStateConnect = null;
    target.chkIgnoreExpressCash = null;
    target.lnCustomerTake = null;
    target.tvMoneyCustomerTake = null;
    target.tvReturnCustomerAmount = null;
    target.imgViewInvoiceDraft = null;
    target.tvServiceChargReceiptTitle = null;
    target.lnTotalMoney = null;
    target.lnCustomerTipMoney = null;
    target.lnOrderBy = null;
    target.lnOrderPartnerCode = null;
    target.tvOrderPartnerCode = null;
    target.prbLoadingIndicator = null;
    target.tvIgnoreExpressCashTitle = null;
    target.tvIgnoreExpressCashAmount = null;
    target.layoutGuessNumber = null;
    target.tvGuessNumber = null;
    target.tvCustomerCard = null;
    target.layoutCustomerCard = null;
    target.iv_deletePromotionAmount = null;
    target.tvThankFooter = null;

    // Listeners are removed so the views stop holding listeners that capture the fragment. The
    // constructor assigned all thirteen viewN fields before returning, so none is null here.
    view1.setOnClickListener(null);
    view1 = null;

    view2.setOnClickListener(null);
    view2 = null;

    view3.setOnClickListener(null);
    view3 = null;

    view4.setOnClickListener(null);
    view4 = null;

    view5.setOnClickListener(null);
    view5 = null;

    // view6 through view13 are the method-only views; this is the only place they are released,
    // because the fragment never had fields for them.
    view6.setOnClickListener(null);
    view6 = null;

    view7.setOnClickListener(null);
    view7 = null;

    view8.setOnClickListener(null);
    view8 = null;

    view9.setOnClickListener(null);
    view9 = null;

    view10.setOnClickListener(null);
    view10 = null;

    view11.setOnClickListener(null);
    view11 = null;

    view12.setOnClickListener(null);
    view12 = null;

    view13.setOnClickListener(null);
    // After this the binding holds no references, and a newly inflated layout needs a new binding
    // object.
    view13 = null;
  }
}

