/*
 * Wires a PaymentFragment to its inflated layout: the constructor looks up each view by resource
 * ID, casts it to the type of the matching fragment field and assigns it, then attaches debounced
 * click listeners that forward taps to the fragment's handler methods. Views that carry a listener
 * are also kept in the view1 to view19 fields, because unbind needs them to detach those
 * listeners. unbind clears the target reference, nulls each bound fragment field and removes each
 * listener, so it is meant to run once, after the constructor has finished; a second call throws.
 * Every lookup is required and fails construction when missing, except the vUsePoint field and the
 * tvQrCode click binding.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.view.View;
import android.widget.AutoCompleteTextView;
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
 * Binds the views and click handlers of a PaymentFragment to its fields; each ID must be in the inflated
 * layout with the field's type, else construction throws.
 */
public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. The constructor sets it and unbind sets it back to
   * null, and that null is how unbind detects a repeated call.
   */
  private PaymentFragment target;

  /**
   * Holds btnAccept, the same object as target.btnAccept, so unbind can detach its onClickAccept
   * listener after the fragment field has already been nulled.
   */
  private View view1;

  /**
   * Holds the imgViewInvoiceDraft view so unbind can remove the listener that calls
   * onViewInvoiceDraft.
   */
  private View view2;

  /**
   * Holds the ivDeletePoint view so unbind can remove the listener that calls
   * onRemoveUsedPoint5FoodClick.
   */
  private View view3;

  /**
   * Holds the tvDiscountDetailPayment view. No fragment field points to it, so this is the only
   * reference unbind has for removing the applyVoucher listener.
   */
  private View view4;

  /**
   * Holds the tvDeliver view, which has no fragment field, so unbind can remove its handleDelivery
   * listener.
   */
  private View view5;

  /**
   * Holds the imgBack view, which has no fragment field, so unbind can remove its onClickBack
   * listener.
   */
  private View view6;

  /**
   * Holds the tvCustomerDebtAmount view so unbind can remove its onClickCustomerDebtAmount
   * listener.
   */
  private View view7;

  /**
   * Holds the tvCustomerTakeAmount view so unbind can remove its onClickCustomerTakeMoney
   * listener.
   */
  private View view8;

  /**
   * Holds the view found by the btnPrintInvoice ID so unbind can remove its onClickPrintInvoice
   * listener.
   */
  private View view9;

  /**
   * Holds the lnAmountReceivedFromCustomer container so unbind can remove its
   * onEnterExpressCashDialog listener.
   */
  private View view10;

  /**
   * Holds the lnReturnAmount container so unbind can remove its onEnterReturnAmountDialog
   * listener.
   */
  private View view11;

  /**
   * Holds the tvPartialPayment view so unbind can remove its paymentParticular listener.
   */
  private View view12;

  /**
   * Holds the tvPromotion view so unbind can remove its paymentPromotion listener.
   */
  private View view13;

  /**
   * Holds the btnPaymentByCard view so unbind can remove its paymentWithCard listener.
   */
  private View view14;

  /**
   * Holds the btnPaymentByCash view so unbind can remove its paymentWithCash listener.
   */
  private View view15;

  /**
   * Holds the tvExpressCash view so unbind can remove its OnClickIgnoreExpressCash listener.
   */
  private View view16;

  /**
   * Holds the printDraftInvoice view so unbind can remove its printDraft listener.
   */
  private View view17;

  /**
   * Holds the tvQrCode view for the onShowQrCode listener. Unlike the other slots it stays null
   * when the plain lookup finds nothing, and unbind checks for that.
   */
  private View view18;

  /**
   * Holds the btnShowDelivery view so unbind can remove its showDeliveryPeople listener.
   */
  private View view19;

  /**
   * Must run on the main thread, once the layout under source is inflated. The steps run in file
   * order. If a required lookup throws partway, the fragment fields and listeners set before that
   * point stay in place, and no binding object is returned on which unbind could be called.
   */
  @UiThread
  public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
    // Stored so unbind can reach the fragment later. The anonymous listeners below capture the
    // final parameter rather than this field, so they keep calling the fragment until their
    // listeners are removed from the views.
    this.target = target;

    // Scratch reference reused for every view that needs both a lookup and a listener. Each one is
    // copied into its own viewN field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType looks up the ID under source and casts the view to the given class. A
    // missing view, or one of another type, throws IllegalStateException with the quoted
    // description in its message, so that text only shapes the error report.
    target.autoTextDeliveryPersonName = Utils.findRequiredViewAsType(source, R.id.autoTextDeliveryPersonName, "field 'autoTextDeliveryPersonName'", AutoCompleteTextView.class);
    // Looked up once and then cast, because the same view is both the btnAccept field and the
    // onClickAccept click source. The description names both uses, so a failure message points at
    // either one.
    view = Utils.findRequiredView(source, R.id.btnAccept, "field 'btnAccept' and method 'onClickAccept'");
    // castView only checks the type of the view already found and returns it. The ID and
    // description are passed only for the error message.
    target.btnAccept = Utils.castView(view, R.id.btnAccept, "field 'btnAccept'", Button.class);
    // Kept apart from target.btnAccept because unbind nulls the fragment field before it detaches
    // listeners, so it needs its own reference.
    view1 = view;
    // DebouncingOnClickListener drops a click that arrives while clicks are disabled after a
    // previous one. That disabled state is shared by every such listener and is reset by a post to
    // the main thread, so two taps on different payment buttons before that post runs trigger only
    // the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the clicked view, so onClickAccept receives btnAccept itself.
        target.onClickAccept(p0);
      }
    });
    // Bindings like this one only set a field. They attach no listener and need no viewN slot, so
    // unbind just nulls the field.
    target.btnPrintDraft = Utils.findRequiredViewAsType(source, R.id.btnPrintDraft, "field 'btnPrintDraft'", Button.class);
    // The btnPrintInvoice field is read from the btn_print_invoice ID. That ID is distinct from
    // btnPrintInvoice, whose view later gets the onClickPrintInvoice listener, so the field and
    // the click source are separate lookups and may be different views.
    target.btnPrintInvoice = Utils.findRequiredViewAsType(source, R.id.btn_print_invoice, "field 'btnPrintInvoice'", Button.class);
    target.cbCustomerDebt = Utils.findRequiredViewAsType(source, R.id.cbCustomerDebt, "field 'cbCustomerDebt'", CheckBox.class);
    target.cbIssueVat = Utils.findRequiredViewAsType(source, R.id.cbIssueVat, "field 'cbIssueVat'", CheckBox.class);
    target.cbServiceFee = Utils.findRequiredViewAsType(source, R.id.cbServiceFee, "field 'cbServiceFee'", CheckBox.class);
    target.cbVAT = Utils.findRequiredViewAsType(source, R.id.cbVAT, "field 'cbVAT'", CheckBox.class);
    target.cbVATTaxItem = Utils.findRequiredViewAsType(source, R.id.cbVATTaxItem, "field 'cbVATTaxItem'", CheckBox.class);
    target.chkIgnoreExpressCash = Utils.findRequiredViewAsType(source, R.id.chkIgnoreExpressCash, "field 'chkIgnoreExpressCash'", CheckBox.class);
    target.imbPaymentParticular = Utils.findRequiredViewAsType(source, R.id.imbPaymentParticular, "field 'imbPaymentParticular'", ImageView.class);
    target.imbPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.imbPaymentWithCard, "field 'imbPaymentWithCard'", ImageView.class);
    target.imbPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.imbPaymentWithCash, "field 'imbPaymentWithCash'", ImageView.class);
    target.imbPromotion = Utils.findRequiredViewAsType(source, R.id.imbPromotion, "field 'imbPromotion'", ImageView.class);
    target.imbVoucher = Utils.findRequiredViewAsType(source, R.id.imbVoucher, "field 'imbVoucher'", ImageView.class);
    target.imgChoosePrint = Utils.findRequiredViewAsType(source, R.id.img_choose_print, "field 'imgChoosePrint'", ImageView.class);
    target.imgCustomerTakeMoney = Utils.findRequiredViewAsType(source, R.id.imgCustomerTakeMoney, "field 'imgCustomerTakeMoney'", ImageView.class);
    target.imgDetailTaxArrow = Utils.findRequiredViewAsType(source, R.id.imgDetailTaxArrow, "field 'imgDetailTaxArrow'", ImageView.class);
    // Same pattern as btnAccept: a single lookup feeds both the imgViewInvoiceDraft field and its
    // click listener, and the view is then kept in view2.
    view = Utils.findRequiredView(source, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft' and method 'onViewInvoiceDraft'");
    target.imgViewInvoiceDraft = Utils.castView(view, R.id.imgViewInvoiceDraft, "field 'imgViewInvoiceDraft'", ImageView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not forwarded here, because onViewInvoiceDraft is called with no
        // arguments.
        target.onViewInvoiceDraft();
      }
    });
    // Cast to plain View, so a widget of any class with this ID passes the type check.
    target.ivDeleteCoupon = Utils.findRequiredViewAsType(source, R.id.ivDeleteCoupon, "field 'ivDeleteCoupon'", View.class);
    // ivDeletePoint is both a field, typed as plain View, and the click source for
    // onRemoveUsedPoint5FoodClick. Its reference is then copied into view3.
    view = Utils.findRequiredView(source, R.id.ivDeletePoint, "field 'ivDeletePoint' and method 'onRemoveUsedPoint5FoodClick'");
    target.ivDeletePoint = Utils.castView(view, R.id.ivDeletePoint, "field 'ivDeletePoint'", View.class);
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Called with no arguments; the tapped view is dropped.
        target.onRemoveUsedPoint5FoodClick();
      }
    });
    target.ivDropdownBank = Utils.findRequiredViewAsType(source, R.id.ivDropdownBank, "field 'ivDropdownBank'", ImageView.class);
    target.ivInvoicePreview = Utils.findRequiredViewAsType(source, R.id.ivInvoicePreview, "field 'ivInvoicePreview'", ImageView.class);
    target.ivServiceArrow = Utils.findRequiredViewAsType(source, R.id.ivServiceArrow, "field 'ivServiceArrow'", ImageView.class);
    target.ivShowCurrencyConvertReturnAmount = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvertReturnAmount, "field 'ivShowCurrencyConvertReturnAmount'", ImageView.class);
    // Optional lookup: when the layout has no view with this ID, the field is set to null instead
    // of throwing, so fragment code must check it before use. A view with this ID but of another
    // type still throws.
    target.vUsePoint = Utils.findOptionalViewAsType(source, R.id.vUsePoint, "field 'vUsePoint'", vn.com.cyretro.qlnh.view.UsePointView.class);
    target.ivVATArrow = Utils.findRequiredViewAsType(source, R.id.ivVATArrow, "field 'ivVATArrow'", ImageView.class);
    target.iv_deletePromotionAmount = Utils.findRequiredViewAsType(source, R.id.iv_deletePromotionAmount, "field 'iv_deletePromotionAmount'", ImageView.class);
    target.layoutCashierEmployee = Utils.findRequiredViewAsType(source, R.id.layoutCashierEmployee, "field 'layoutCashierEmployee'", LinearLayout.class);
    target.layoutCustomerCard = Utils.findRequiredViewAsType(source, R.id.layoutCustomerCard, "field 'layoutCustomerCard'", LinearLayout.class);
    target.layoutDelivery = Utils.findRequiredViewAsType(source, R.id.layoutDelivery, "field 'layoutDelivery'", RelativeLayout.class);
    target.layoutDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.layoutDeliveryEmployee, "field 'layoutDeliveryEmployee'", LinearLayout.class);
    target.layoutGuessNumber = Utils.findRequiredViewAsType(source, R.id.layoutGuessNumber, "field 'layoutGuessNumber'", LinearLayout.class);
    target.layoutOrderEmployee = Utils.findRequiredViewAsType(source, R.id.layoutOrderEmployee, "field 'layoutOrderEmployee'", LinearLayout.class);
    target.layoutPromotionByInvoice = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoice, "field 'layoutPromotionByInvoice'", LinearLayout.class);
    target.layoutPromotionByInvoiceContent = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByInvoiceContent, "field 'layoutPromotionByInvoiceContent'", LinearLayout.class);
    target.layoutPromotionByItem = Utils.findRequiredViewAsType(source, R.id.layoutPromotionByItem, "field 'layoutPromotionByItem'", LinearLayout.class);
    target.layoutSelectBankAccount = Utils.findRequiredViewAsType(source, R.id.layoutSelectBankAccount, "field 'layoutSelectBankAccount'", LinearLayout.class);
    target.layoutShipperName = Utils.findRequiredViewAsType(source, R.id.layoutShipperName, "field 'layoutShipperName'", LinearLayout.class);
    target.llBankAccount = Utils.findRequiredViewAsType(source, R.id.llBankAccount, "field 'llBankAccount'", LinearLayout.class);
    target.llCouponAmount = Utils.findRequiredViewAsType(source, R.id.llCouponAmount, "field 'llCouponAmount'", LinearLayout.class);
    target.llFeeContainer = Utils.findRequiredViewAsType(source, R.id.llFeeContainer, "field 'llFeeContainer'", LinearLayout.class);
    target.llIssueVatInvoice = Utils.findRequiredViewAsType(source, R.id.llIssueVatInvoice, "field 'llIssueVatInvoice'", LinearLayout.class);
    target.llPaymentAmount = Utils.findRequiredViewAsType(source, R.id.llPaymentAmount, "field 'llPaymentAmount'", LinearLayout.class);
    target.llPointAmount = Utils.findRequiredViewAsType(source, R.id.llPointAmount, "field 'llPointAmount'", LinearLayout.class);
    target.lnContentDraftBill = Utils.findRequiredViewAsType(source, R.id.lnContentDraftBill, "field 'lnContentDraftBill'", LinearLayout.class);
    target.lnContentPayment = Utils.findRequiredViewAsType(source, R.id.lnContentPayment, "field 'lnContentPayment'", LinearLayout.class);
    target.lnConvertedAmount = Utils.findRequiredViewAsType(source, R.id.lnConvertedAmount, "field 'lnConvertedAmount'", LinearLayout.class);
    target.lnCoupon = Utils.findRequiredViewAsType(source, R.id.lnCoupon, "field 'lnCoupon'", LinearLayout.class);
    target.lnCustomerCash = Utils.findRequiredViewAsType(source, R.id.lnCustomerCash, "field 'lnCustomerCash'", LinearLayout.class);
    target.lnCustomerDebt = Utils.findRequiredViewAsType(source, R.id.lnCustomerDebt, "field 'lnCustomerDebt'", LinearLayout.class);
    target.lnCustomerDebtAmount = Utils.findRequiredViewAsType(source, R.id.lnCustomerDebtAmount, "field 'lnCustomerDebtAmount'", LinearLayout.class);
    target.lnCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.lnCustomerReceipt, "field 'lnCustomerReceipt'", LinearLayout.class);
    target.lnCustomerTake = Utils.findRequiredViewAsType(source, R.id.lnCustomerTake, "field 'lnCustomerTake'", LinearLayout.class);
    target.lnCustomerTipMoney = Utils.findRequiredViewAsType(source, R.id.lnCustomerTipMoney, "field 'lnCustomerTipMoney'", LinearLayout.class);
    target.lnDeliveryAddressReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryAddressReceipt, "field 'lnDeliveryAddressReceipt'", LinearLayout.class);
    target.lnDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDateReceipt, "field 'lnDeliveryDateReceipt'", LinearLayout.class);
    target.lnDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.lnDeliveryDiscount, "field 'lnDeliveryDiscount'", LinearLayout.class);
    target.lnDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.lnDeliveryShipReceipt, "field 'lnDeliveryShipReceipt'", LinearLayout.class);
    target.lnDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.lnDepositAmountReceipt, "field 'lnDepositAmountReceipt'", LinearLayout.class);
    target.lnMoney = Utils.findRequiredViewAsType(source, R.id.lnMoney, "field 'lnMoney'", LinearLayout.class);
    target.lnNoteReceipt = Utils.findRequiredViewAsType(source, R.id.lnNoteReceipt, "field 'lnNoteReceipt'", LinearLayout.class);
    target.lnOrderBy = Utils.findRequiredViewAsType(source, R.id.lnOrderBy, "field 'lnOrderBy'", LinearLayout.class);
    target.lnOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.lnOrderPartnerCode, "field 'lnOrderPartnerCode'", LinearLayout.class);
    target.lnOrderPromotion = Utils.findRequiredViewAsType(source, R.id.lnOrderPromotion, "field 'lnOrderPromotion'", LinearLayout.class);
    // These four payment and promotion containers are cast to RelativeLayout, while most of their
    // neighbours are LinearLayouts. If the layout changes the class of any of them, the field type
    // must change to match, or construction throws.
    target.lnPaymentParticular = Utils.findRequiredViewAsType(source, R.id.lnPaymentParticular, "field 'lnPaymentParticular'", RelativeLayout.class);
    target.lnPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCard, "field 'lnPaymentWithCard'", RelativeLayout.class);
    target.lnPaymentWithCash = Utils.findRequiredViewAsType(source, R.id.lnPaymentWithCash, "field 'lnPaymentWithCash'", RelativeLayout.class);
    target.lnPromotion = Utils.findRequiredViewAsType(source, R.id.lnPromotion, "field 'lnPromotion'", RelativeLayout.class);
    target.lnPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.lnPromotionMoneyReceipt, "field 'lnPromotionMoneyReceipt'", LinearLayout.class);
    target.lnReceiptDate = Utils.findRequiredViewAsType(source, R.id.lnReceiptDate, "field 'lnReceiptDate'", LinearLayout.class);
    target.lnReceiptTable = Utils.findRequiredViewAsType(source, R.id.lnReceiptTable, "field 'lnReceiptTable'", LinearLayout.class);
    target.lnReceivable = Utils.findRequiredViewAsType(source, R.id.lnReceivable, "field 'lnReceivable'", LinearLayout.class);
    target.lnRecentInvoice = Utils.findRequiredViewAsType(source, R.id.lnRecentInvoice, "field 'lnRecentInvoice'", LinearLayout.class);
    target.lnReturnMoney = Utils.findRequiredViewAsType(source, R.id.lnReturnMoney, "field 'lnReturnMoney'", LinearLayout.class);
    target.lnRoundAmountMoney = Utils.findRequiredViewAsType(source, R.id.lnRoundAmountMoney, "field 'lnRoundAmountMoney'", LinearLayout.class);
    target.lnServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.lnServiceChargeceipt, "field 'lnServiceChargeceipt'", LinearLayout.class);
    target.lnTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.lnTelephoneReceipt, "field 'lnTelephoneReceipt'", LinearLayout.class);
    target.lnTitleApp = Utils.findRequiredViewAsType(source, R.id.lnTitleApp, "field 'lnTitleApp'", LinearLayout.class);
    target.lnTotalAmountBeforeVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVAT, "field 'lnTotalAmountBeforeVAT'", LinearLayout.class);
    target.lnTotalAmountBeforeVATDetail = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVATDetail, "field 'lnTotalAmountBeforeVATDetail'", LinearLayout.class);
    target.lnTotalAmountBeforeVatAndVat = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountBeforeVatAndVat, "field 'lnTotalAmountBeforeVatAndVat'", LinearLayout.class);
    target.lnTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.lnTotalAmountVAT, "field 'lnTotalAmountVAT'", LinearLayout.class);
    target.lnTotalMoney = Utils.findRequiredViewAsType(source, R.id.lnTotalMoney, "field 'lnTotalMoney'", LinearLayout.class);
    target.lnVatTax = Utils.findRequiredViewAsType(source, R.id.lnVatTax, "field 'lnVatTax'", LinearLayout.class);
    target.lnVatTaxDetail = Utils.findRequiredViewAsType(source, R.id.lnVatTaxDetail, "field 'lnVatTaxDetail'", LinearLayout.class);
    target.prbLoadingIndicator = Utils.findRequiredViewAsType(source, R.id.prbLoadingIndicator, "field 'prbLoadingIndicator'", ProgressBar.class);
    target.relPaymentFuncButton = Utils.findRequiredViewAsType(source, R.id.relPaymentFuncButton, "field 'relPaymentFuncButton'", LinearLayout.class);
    target.rlVoucher = Utils.findRequiredViewAsType(source, R.id.rlVoucher, "field 'rlVoucher'", RelativeLayout.class);
    target.scrInvoicePreview = Utils.findRequiredViewAsType(source, R.id.scrInvoicePreview, "field 'scrInvoicePreview'", ScrollView.class);
    target.spnBankAccount = Utils.findRequiredViewAsType(source, R.id.spnBankAccount, "field 'spnBankAccount'", Spinner.class);
    target.tvAddressCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvAddressCustomerReceipt, "field 'tvAddressCustomerReceipt'", TextView.class);
    target.tvBillNotVat = Utils.findRequiredViewAsType(source, R.id.tvBillNotVat, "field 'tvBillNotVat'", TextView.class);
    target.tvCashierEmployee = Utils.findRequiredViewAsType(source, R.id.tvCashierEmployee, "field 'tvCashierEmployee'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tvCoupon, "field 'tvCoupon'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.tvCustomerCard = Utils.findRequiredViewAsType(source, R.id.tvCustomerCard, "field 'tvCustomerCard'", TextView.class);
    target.tvCustomerCashAmount = Utils.findRequiredViewAsType(source, R.id.tvCustomerCashAmount, "field 'tvCustomerCashAmount'", TextView.class);
    target.tvCustomerDebt = Utils.findRequiredViewAsType(source, R.id.tvCustomerDebt, "field 'tvCustomerDebt'", TextView.class);
    target.tvCustomerDebtInfo = Utils.findRequiredViewAsType(source, R.id.tvCustomerDebtInfo, "field 'tvCustomerDebtInfo'", TextView.class);
    target.tvCustomerReceipt = Utils.findRequiredViewAsType(source, R.id.tvCustomerReceipt, "field 'tvCustomerReceipt'", TextView.class);
    target.tvCustomerTakeMoneyTitle = Utils.findRequiredViewAsType(source, R.id.tvCustomerTakeMoneyTitle, "field 'tvCustomerTakeMoneyTitle'", TextView.class);
    target.tvDeliveryDateReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDateReceipt, "field 'tvDeliveryDateReceipt'", TextView.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.tvDeliveryDiscountTitle = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountTitle, "field 'tvDeliveryDiscountTitle'", TextView.class);
    target.tvDeliveryEmployee = Utils.findRequiredViewAsType(source, R.id.tvDeliveryEmployee, "field 'tvDeliveryEmployee'", TextView.class);
    target.tvDeliveryReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryReceipt, "field 'tvDeliveryReceipt'", TextView.class);
    target.tvDeliveryShipReceipt = Utils.findRequiredViewAsType(source, R.id.tvDeliveryShipReceipt, "field 'tvDeliveryShipReceipt'", TextView.class);
    target.tvDepositAmountReceipt = Utils.findRequiredViewAsType(source, R.id.tvDepositAmountReceipt, "field 'tvDepositAmountReceipt'", TextView.class);
    target.tvDetailIssueVat = Utils.findRequiredViewAsType(source, R.id.tvDetailIssueVat, "field 'tvDetailIssueVat'", TextView.class);
    target.tvGuessNumber = Utils.findRequiredViewAsType(source, R.id.tvGuessNumber, "field 'tvGuessNumber'", TextView.class);
    target.tvIgnoreExpressCashAmount = Utils.findRequiredViewAsType(source, R.id.tvIgnoreExpressCashAmount, "field 'tvIgnoreExpressCashAmount'", TextView.class);
    target.tvIgnoreExpressCashTitle = Utils.findRequiredViewAsType(source, R.id.tvIgnoreExpressCashTitle, "field 'tvIgnoreExpressCashTitle'", TextView.class);
    target.tvLabelCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelCouponAmount, "field 'tvLabelCouponAmount'", TextView.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.tvLabelPointAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPointAmount, "field 'tvLabelPointAmount'", TextView.class);
    target.tvLabelTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalAmount, "field 'tvLabelTotalAmount'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tvMoney, "field 'tvMoney'", TextView.class);
    target.tvMoneyCustomerTake = Utils.findRequiredViewAsType(source, R.id.tvMoneyCustomerTake, "field 'tvMoneyCustomerTake'", TextView.class);
    target.tvNoteReceipt = Utils.findRequiredViewAsType(source, R.id.tvNoteReceipt, "field 'tvNoteReceipt'", TextView.class);
    target.tvOrderEmployee = Utils.findRequiredViewAsType(source, R.id.tvOrderEmployee, "field 'tvOrderEmployee'", TextView.class);
    target.tvOrderPartnerCode = Utils.findRequiredViewAsType(source, R.id.tvOrderPartnerCode, "field 'tvOrderPartnerCode'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvPaymentWithCard = Utils.findRequiredViewAsType(source, R.id.tvPaymentWithCard, "field 'tvPaymentWithCard'", TextView.class);
    target.tvPointAmount = Utils.findRequiredViewAsType(source, R.id.tvPointAmount, "field 'tvPointAmount'", TextView.class);
    target.tvPromotionInvoice = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoice, "field 'tvPromotionInvoice'", TextView.class);
    target.tvPromotionInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoiceTitle, "field 'tvPromotionInvoiceTitle'", TextView.class);
    target.tvPromotionItem = Utils.findRequiredViewAsType(source, R.id.tvPromotionItem, "field 'tvPromotionItem'", TextView.class);
    target.tvPromotionMoneyReceipt = Utils.findRequiredViewAsType(source, R.id.tvPromotionMoneyReceipt, "field 'tvPromotionMoneyReceipt'", TextView.class);
    // tvQrCode is required here as a field. Its click listener is attached separately, further
    // down, through a plain findViewById.
    target.tvQrCode = Utils.findRequiredViewAsType(source, R.id.tvQrCode, "field 'tvQrCode'", TextView.class);
    target.tvReceiptCode = Utils.findRequiredViewAsType(source, R.id.tvReceiptCode, "field 'tvReceiptCode'", TextView.class);
    target.tvReceiptDate = Utils.findRequiredViewAsType(source, R.id.tvReceiptDate, "field 'tvReceiptDate'", TextView.class);
    target.tvReceiptTable = Utils.findRequiredViewAsType(source, R.id.tvReceiptTable, "field 'tvReceiptTable'", TextView.class);
    target.tvReceivableTotal = Utils.findRequiredViewAsType(source, R.id.tvReceivableTotal, "field 'tvReceivableTotal'", TextView.class);
    target.tvRecentInvoice = Utils.findRequiredViewAsType(source, R.id.tvRecentInvoice, "field 'tvRecentInvoice'", TextView.class);
    target.tvReturnCustomerAmount = Utils.findRequiredViewAsType(source, R.id.tvReturnCustomerAmount, "field 'tvReturnCustomerAmount'", TextView.class);
    target.tvReturnMoney = Utils.findRequiredViewAsType(source, R.id.tvReturnMoney, "field 'tvReturnMoney'", TextView.class);
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    target.tvServiceChargReceiptTitle = Utils.findRequiredViewAsType(source, R.id.tvServiceChargReceiptTitle, "field 'tvServiceChargReceiptTitle'", TextView.class);
    target.tvServiceChargeceipt = Utils.findRequiredViewAsType(source, R.id.tvServiceChargeceipt, "field 'tvServiceChargeceipt'", TextView.class);
    // The field name and its ID are spelled differently: tvStateConnect is read from
    // R.id.tv_state_connect.
    target.tvStateConnect = Utils.findRequiredViewAsType(source, R.id.tv_state_connect, "field 'tvStateConnect'", TextView.class);
    target.tvTelephoneReceipt = Utils.findRequiredViewAsType(source, R.id.tvTelephoneReceipt, "field 'tvTelephoneReceipt'", TextView.class);
    target.tvThankFooter = Utils.findRequiredViewAsType(source, R.id.tvThankFooter, "field 'tvThankFooter'", TextView.class);
    target.tvTimeServe = Utils.findRequiredViewAsType(source, R.id.tvTimeServe, "field 'tvTimeServe'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTitlePreTax = Utils.findRequiredViewAsType(source, R.id.tvTitlePreTax, "field 'tvTitlePreTax'", TextView.class);
    target.tvTotalAmountBeforeVat = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountBeforeVat, "field 'tvTotalAmountBeforeVat'", TextView.class);
    target.tvTotalAmountVAT = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVAT, "field 'tvTotalAmountVAT'", TextView.class);
    target.tvTotalAmountVATTitle = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountVATTitle, "field 'tvTotalAmountVATTitle'", TextView.class);
    target.tvTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvTotalItemAmount'", TextView.class);
    target.tvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tvTotalMoney, "field 'tvTotalMoney'", TextView.class);
    target.tvVatTax = Utils.findRequiredViewAsType(source, R.id.tvVatTax, "field 'tvVatTax'", TextView.class);
    target.tvVatTaxTitle = Utils.findRequiredViewAsType(source, R.id.tvVatTaxTitle, "field 'tvVatTaxTitle'", TextView.class);
    // Cast to the app's own OrderBottomView, so the layout must use that class, or a subclass of
    // it, for this ID.
    target.viewBootom = Utils.findRequiredViewAsType(source, R.id.viewBootom, "field 'viewBootom'", OrderBottomView.class);
    // Binding for a method only: the view gets a listener but no fragment field. The description
    // therefore names only applyVoucher, and view4 is the sole reference unbind has to it.
    view = Utils.findRequiredView(source, R.id.tvDiscountDetailPayment, "method 'applyVoucher'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Forwards the tapped tvDiscountDetailPayment view to applyVoucher.
        target.applyVoucher(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDeliver, "method 'handleDelivery'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // handleDelivery receives the tapped tvDeliver view.
        target.handleDelivery(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgBack, "method 'onClickBack'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickBack takes no arguments, so the tapped imgBack view is not passed on.
        target.onClickBack();
      }
    });
    // Another listener with no field. Taps call onClickCustomerDebtAmount with no arguments, and
    // view7 keeps the view for unbind.
    view = Utils.findRequiredView(source, R.id.tvCustomerDebtAmount, "method 'onClickCustomerDebtAmount'");
    view7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCustomerDebtAmount();
      }
    });
    // Taps on tvCustomerTakeAmount call onClickCustomerTakeMoney with no arguments. view8 keeps
    // the view for unbind.
    view = Utils.findRequiredView(source, R.id.tvCustomerTakeAmount, "method 'onClickCustomerTakeMoney'");
    view8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCustomerTakeMoney();
      }
    });
    // This listener is attached to whatever view carries the btnPrintInvoice ID, which is not
    // necessarily the view stored in the btnPrintInvoice field.
    view = Utils.findRequiredView(source, R.id.btnPrintInvoice, "method 'onClickPrintInvoice'");
    view9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrintInvoice(p0);
      }
    });
    // The whole lnAmountReceivedFromCustomer container is the tap target. Its handler is called
    // without the view, and view10 keeps the reference.
    view = Utils.findRequiredView(source, R.id.lnAmountReceivedFromCustomer, "method 'onEnterExpressCashDialog'");
    view10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterExpressCashDialog();
      }
    });
    // Same pattern for the lnReturnAmount container: onEnterReturnAmountDialog is called with no
    // arguments, and view11 keeps the view.
    view = Utils.findRequiredView(source, R.id.lnReturnAmount, "method 'onEnterReturnAmountDialog'");
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterReturnAmountDialog();
      }
    });
    // paymentParticular receives the tapped tvPartialPayment view.
    view = Utils.findRequiredView(source, R.id.tvPartialPayment, "method 'paymentParticular'");
    view12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentParticular(p0);
      }
    });
    // paymentPromotion receives the tapped tvPromotion view.
    view = Utils.findRequiredView(source, R.id.tvPromotion, "method 'paymentPromotion'");
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentPromotion(p0);
      }
    });
    // paymentWithCard receives the tapped btnPaymentByCard view. It is one of several payment
    // buttons that share the debounce state.
    view = Utils.findRequiredView(source, R.id.btnPaymentByCard, "method 'paymentWithCard'");
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentWithCard(p0);
      }
    });
    // paymentWithCash receives the tapped btnPaymentByCash view. Like the card button, a second
    // tap before the debounce resets is dropped.
    view = Utils.findRequiredView(source, R.id.btnPaymentByCash, "method 'paymentWithCash'");
    view15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.paymentWithCash(p0);
      }
    });
    // Taps on tvExpressCash call OnClickIgnoreExpressCash with no arguments. view16 keeps the view
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tvExpressCash, "method 'OnClickIgnoreExpressCash'");
    view16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickIgnoreExpressCash();
      }
    });
    // printDraft receives the tapped printDraftInvoice view. Note that the btnPrintDraft field has
    // no listener bound here.
    view = Utils.findRequiredView(source, R.id.printDraftInvoice, "method 'printDraft'");
    view17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.printDraft(p0);
      }
    });
    // The QR code view shows the QR code when tapped; it binds only where a view has this ID.
    view = source.findViewById(R.id.tvQrCode);
    // findViewById returns null when no view has the ID, unlike findRequiredView, which throws. In
    // that case view18 stays null and no listener is set.
    if (view != null) {
      view18 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onShowQrCode();
        }
      });
    }
    // The last required listener: showDeliveryPeople receives the tapped btnShowDelivery view,
    // kept in view19.
    view = Utils.findRequiredView(source, R.id.btnShowDelivery, "method 'showDeliveryPeople'");
    view19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showDeliveryPeople(p0);
      }
    });
  }

  /**
   * Clears in three steps: the target reference, each fragment field the constructor set, and then
   * each stored listener. Subclasses that override it must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local first, so the fragment is still reachable after the field is nulled on the
    // following lines.
    PaymentFragment target = this.target;
    // A null target means unbind already ran. The throw happens before any field or listener is
    // touched, so a repeated call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the rest of the work, so that if a later step throws, another call stops at
    // the check above instead of repeating the clearing.
    this.target = null;

    // Nulling the fragment's view fields frees the fragment from holding the old view tree.
    // Fragment code that reads these fields after unbind gets null.
    target.autoTextDeliveryPersonName = null;
    target.btnAccept = null;
    target.btnPrintDraft = null;
    target.btnPrintInvoice = null;
    target.cbCustomerDebt = null;
    target.cbIssueVat = null;
    target.cbServiceFee = null;
    target.cbVAT = null;
    target.cbVATTaxItem = null;
    target.chkIgnoreExpressCash = null;
    target.imbPaymentParticular = null;
    target.imbPaymentWithCard = null;
    target.imbPaymentWithCash = null;
    target.imbPromotion = null;
    target.imbVoucher = null;
    target.imgChoosePrint = null;
    target.imgCustomerTakeMoney = null;
    target.imgDetailTaxArrow = null;
    target.imgViewInvoiceDraft = null;
    target.ivDeleteCoupon = null;
    target.ivDeletePoint = null;
    target.ivDropdownBank = null;
    target.ivInvoicePreview = null;
    target.ivServiceArrow = null;
    target.ivShowCurrencyConvertReturnAmount = null;
    // Nulled like the rest, whether or not the optional lookup found a view.
    target.vUsePoint = null;
    target.ivVATArrow = null;
    target.iv_deletePromotionAmount = null;
    target.layoutCashierEmployee = null;
    target.layoutCustomerCard = null;
    target.layoutDelivery = null;
    target.layoutDeliveryEmployee = null;
    target.layoutGuessNumber = null;
    target.layoutOrderEmployee = null;
    target.layoutPromotionByInvoice = null;
    target.layoutPromotionByInvoiceContent = null;
    target.layoutPromotionByItem = null;
    target.layoutSelectBankAccount = null;
    target.layoutShipperName = null;
    target.llBankAccount = null;
    target.llCouponAmount = null;
    target.llFeeContainer = null;
    target.llIssueVatInvoice = null;
    target.llPaymentAmount = null;
    target.llPointAmount = null;
    target.lnContentDraftBill = null;
    target.lnContentPayment = null;
    target.lnConvertedAmount = null;
    target.lnCoupon = null;
    target.lnCustomerCash = null;
    target.lnCustomerDebt = null;
    target.lnCustomerDebtAmount = null;
    target.lnCustomerReceipt = null;
    target.lnCustomerTake = null;
    target.lnCustomerTipMoney = null;
    target.lnDeliveryAddressReceipt = null;
    target.lnDeliveryDateReceipt = null;
    target.lnDeliveryDiscount = null;
    target.lnDeliveryShipReceipt = null;
    target.lnDepositAmountReceipt = null;
    target.lnMoney = null;
    target.lnNoteReceipt = null;
    target.lnOrderBy = null;
    target.lnOrderPartnerCode = null;
    target.lnOrderPromotion = null;
    target.lnPaymentParticular = null;
    target.lnPaymentWithCard = null;
    target.lnPaymentWithCash = null;
    target.lnPromotion = null;
    target.lnPromotionMoneyReceipt = null;
    target.lnReceiptDate = null;
    target.lnReceiptTable = null;
    target.lnReceivable = null;
    target.lnRecentInvoice = null;
    target.lnReturnMoney = null;
    target.lnRoundAmountMoney = null;
    target.lnServiceChargeceipt = null;
    target.lnTelephoneReceipt = null;
    target.lnTitleApp = null;
    target.lnTotalAmountBeforeVAT = null;
    target.lnTotalAmountBeforeVATDetail = null;
    target.lnTotalAmountBeforeVatAndVat = null;
    target.lnTotalAmountVAT = null;
    target.lnTotalMoney = null;
    target.lnVatTax = null;
    target.lnVatTaxDetail = null;
    target.prbLoadingIndicator = null;
    target.relPaymentFuncButton = null;
    target.rlVoucher = null;
    target.scrInvoicePreview = null;
    target.spnBankAccount = null;
    target.tvAddressCustomerReceipt = null;
    target.tvBillNotVat = null;
    target.tvCashierEmployee = null;
    target.tvCoupon = null;
    target.tvCouponAmount = null;
    target.tvCustomerCard = null;
    target.tvCustomerCashAmount = null;
    target.tvCustomerDebt = null;
    target.tvCustomerDebtInfo = null;
    target.tvCustomerReceipt = null;
    target.tvCustomerTakeMoneyTitle = null;
    target.tvDeliveryDateReceipt = null;
    target.tvDeliveryDiscountAmount = null;
    target.tvDeliveryDiscountTitle = null;
    target.tvDeliveryEmployee = null;
    target.tvDeliveryReceipt = null;
    target.tvDeliveryShipReceipt = null;
    target.tvDepositAmountReceipt = null;
    target.tvDetailIssueVat = null;
    target.tvGuessNumber = null;
    target.tvIgnoreExpressCashAmount = null;
    target.tvIgnoreExpressCashTitle = null;
    target.tvLabelCouponAmount = null;
    target.tvLabelPaymentAmount = null;
    target.tvLabelPointAmount = null;
    target.tvLabelTotalAmount = null;
    target.tvMoney = null;
    target.tvMoneyCustomerTake = null;
    target.tvNoteReceipt = null;
    target.tvOrderEmployee = null;
    target.tvOrderPartnerCode = null;
    target.tvPaymentAmount = null;
    target.tvPaymentWithCard = null;
    target.tvPointAmount = null;
    target.tvPromotionInvoice = null;
    target.tvPromotionInvoiceTitle = null;
    target.tvPromotionItem = null;
    target.tvPromotionMoneyReceipt = null;
    target.tvQrCode = null;
    target.tvReceiptCode = null;
    target.tvReceiptDate = null;
    target.tvReceiptTable = null;
    target.tvReceivableTotal = null;
    target.tvRecentInvoice = null;
    target.tvReturnCustomerAmount = null;
    target.tvReturnMoney = null;
    target.tvRoundAmount = null;
    target.tvServiceChargReceiptTitle = null;
    target.tvServiceChargeceipt = null;
    target.tvStateConnect = null;
    target.tvTelephoneReceipt = null;
    target.tvThankFooter = null;
    target.tvTimeServe = null;
    target.tvTitle = null;
    target.tvTitlePreTax = null;
    target.tvTotalAmountBeforeVat = null;
    target.tvTotalAmountVAT = null;
    target.tvTotalAmountVATTitle = null;
    target.tvTotalItemAmount = null;
    target.tvTotalMoney = null;
    target.tvVatTax = null;
    target.tvVatTaxTitle = null;
    target.viewBootom = null;

    // Removing the listener drops the anonymous listener, and with it the fragment reference it
    // captured, from the view. view1 is non-null here because its lookup was required and the
    // constructor completed.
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
    view13 = null;

    view14.setOnClickListener(null);
    view14 = null;

    view15.setOnClickListener(null);
    view15 = null;

    view16.setOnClickListener(null);
    view16 = null;

    view17.setOnClickListener(null);
    view17 = null;

    // view18 alone may be null, when the plain tvQrCode lookup found nothing, so it is the only
    // slot checked before detaching.
    if (view18 != null) {
      view18.setOnClickListener(null);
      view18 = null;
    }

    // After this last step, each viewN field and the target are null, and any further unbind call
    // throws at the check above.
    view19.setOnClickListener(null);
    view19 = null;
  }
}

