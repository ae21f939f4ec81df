/*
 * Binds a PaymentFragment to its inflated layout. The constructor finds each view the fragment
 * uses by resource id, stores it in a fragment field, and attaches click listeners that pass taps
 * to the fragment's handler methods. Required lookups throw when an id is absent or the view has
 * another class; a later group of clickable views uses plain findViewById and is skipped when a
 * view is missing. Every view that gets a listener is also kept in a private field here. unbind
 * must run once, after the fragment's views are gone: it clears the fragment's view fields and
 * detaches every kept listener, and a second call throws.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import vn.com.cyretro.qlnh.view.EllipsisTextView;
import vn.com.cyretro.qlnh.view.IconButton;

/**
 * View binding for PaymentFragment: looks up the bound views and attaches the handlers;
 * unbind releases them.
 */
public class PaymentFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it and unbind clears it; unbind uses the null
   * value to detect a second call.
   */
  private PaymentFragment target;

  /**
   * Each field from here down keeps one view that received a click listener, in the order the
   * constructor attaches them, so unbind can remove that listener.
   */
  private View viewbtnBack_0;
  private View viewbtnCancelEditInvoice_1;
  private View viewbtnSAInvoiceDelivery_2;
  private View viewbtnEditInvoice_3;
  private View viewlnPayment_4;
  private View viewbtnSendToAhamove_5;
  private View viewtvDeliveryAmountApply_6;
  private View viewtvServiceAmountApply_7;
  private View viewtvVatAmountApply_8;
  private View viewtvVoucher_9;
  private View viewtvPointBalance_10;
  /**
   * Fields from here are filled by findViewById and could be null for a missing id. Most of these
   * ids are also bound to a required field above, which already proves the view exists. Only
   * iv_deletePromotionAmount, btnShowDelivery and tvCouponInfo have no required lookup.
   */
  private View view2131296502_11;
  private View view2131297452_12;
  private View view2131297548_13;
  private View view2131299363_14;
  private View view2131297585_15;
  private View view2131296508_16;
  private View view2131297549_17;
  private View view2131297453_18;
  private View view2131296537_19;
  private View view2131297457_20;
  private View view2131300860_21;
  private View view2131297564_22;
  private View view2131299368_23;
  private View view2131296564_24;
  private View view2131300095_25;
  private View view2131300491_26;
  private View view2131299363_27;

  /**
   * The UiThread annotation marks this for the main thread, since it reads and changes views.
   * source is the root of the fragment's layout, and every lookup searches beneath it.
   */
  @UiThread
  public PaymentFragment_ViewBinding(final PaymentFragment target, View source) {
    this.target = target;
    // Reused for each listener view in turn. Its value is copied into that view's field before the
    // next lookup overwrites it.
    View view;
    // A required lookup throws when source has no view with the id or the view is not of the given
    // class. The quoted text names the field in that error, so a layout that drops one of these
    // ids fails here at bind time rather than at first use.
    target.cbIssueVatInvoice = Utils.findRequiredViewAsType(source, R.id.cbIssueVatInvoice, "field 'cbIssueVatInvoice'", CheckBox.class);
    target.btnDelivery = Utils.findRequiredViewAsType(source, R.id.btnDelivery, "field 'btnDelivery'", IconButton.class);
    target.recyclerOrderDetail = Utils.findRequiredViewAsType(source, R.id.recyclerOrderDetail, "field 'recyclerOrderDetail'", RecyclerView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    // tvOrderInfo is filled from the id tvInvoiceInfo. The field and id names differ, so a search
    // on one name alone will not show this link.
    target.tvOrderInfo = Utils.findRequiredViewAsType(source, R.id.tvInvoiceInfo, "field 'tvOrderInfo'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvDeliveryDiscountAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryDiscountAmount, "field 'tvDeliveryDiscountAmount'", TextView.class);
    target.btnTakeMoney = Utils.findRequiredViewAsType(source, R.id.btnTakeMoney, "field 'btnTakeMoney'", IconButton.class);
    target.imgShowPaymentOption = Utils.findRequiredViewAsType(source, R.id.imgShowPaymentOption, "field 'imgShowPaymentOption'", ImageButton.class);
    target.fragmentPaymentOption = Utils.findRequiredViewAsType(source, R.id.fragmentPaymentOption, "field 'fragmentPaymentOption'", FrameLayout.class);
    target.tvLabelPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPaymentAmount, "field 'tvLabelPaymentAmount'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvVoucherAmount = Utils.findRequiredViewAsType(source, R.id.tvVoucherAmount, "field 'tvVoucherAmount'", TextView.class);
    target.relUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.relUsePoint5Food, "field 'relUsePoint5Food'", LinearLayout.class);
    target.tvSaleOff = Utils.findRequiredViewAsType(source, R.id.tvSaleOff, "field 'tvSaleOff'", TextView.class);
    target.tvLabelDeliveryName = Utils.findRequiredViewAsType(source, R.id.tvLabelDeliveryName, "field 'tvLabelDeliveryName'", TextView.class);
    target.llRoundAmount = Utils.findRequiredViewAsType(source, R.id.llRoundAmount, "field 'llRoundAmount'", LinearLayout.class);
    target.relUseVoucher = Utils.findRequiredViewAsType(source, R.id.relUseVoucher, "field 'relUseVoucher'", RelativeLayout.class);
    target.tvLabelTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelTotalItemAmount, "field 'tvLabelTotalItemAmount'", TextView.class);
    target.tvTitleUsePoint = Utils.findRequiredViewAsType(source, R.id.tvTitleUsePoint, "field 'tvTitleUsePoint'", TextView.class);
    target.tvUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.tvUsePoint5Food, "field 'tvUsePoint5Food'", TextView.class);
    target.tvTitleDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.tvTitleDeliveryDiscount, "field 'tvTitleDeliveryDiscount'", TextView.class);
    target.relDeliveryDiscount = Utils.findRequiredViewAsType(source, R.id.relDeliveryDiscount, "field 'relDeliveryDiscount'", RelativeLayout.class);
    target.tvTitleVoucher = Utils.findRequiredViewAsType(source, R.id.tvTitleVoucher, "field 'tvTitleVoucher'", TextView.class);
    target.tvLabelRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelRemainAmount, "field 'tvLabelRemainAmount'", TextView.class);
    target.tvRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvRemainAmount, "field 'tvRemainAmount'", TextView.class);
    target.tvSaleOffLabel = Utils.findRequiredViewAsType(source, R.id.tvSaleOffLabel, "field 'tvSaleOffLabel'", TextView.class);
    target.tvRoundAmountTitle = Utils.findRequiredViewAsType(source, R.id.tvRoundAmountTitle, "field 'tvRoundAmountTitle'", TextView.class);
    target.tvRoundAmount = Utils.findRequiredViewAsType(source, R.id.tvRoundAmount, "field 'tvRoundAmount'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.tvCouponNameLabel = Utils.findRequiredViewAsType(source, R.id.tvCouponNameLabel, "field 'tvCouponNameLabel'", TextView.class);
    target.tvVatAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvVatAmountLabel, "field 'tvVatAmountLabel'", TextView.class);
    target.tvServiceAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvServiceAmountLabel, "field 'tvServiceAmountLabel'", TextView.class);
    target.tvLabelConvertedAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelConvertedAmount, "field 'tvLabelConvertedAmount'", TextView.class);
    target.tvConvertAmount = Utils.findRequiredViewAsType(source, R.id.tvConvertAmount, "field 'tvConvertAmount'", TextView.class);
    target.tvLabelPreTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvLabelPreTotalItemAmount, "field 'tvLabelPreTotalItemAmount'", TextView.class);
    target.tvPreTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.tvPreTotalItemAmount, "field 'tvPreTotalItemAmount'", TextView.class);
    target.tvDepositAmount = Utils.findRequiredViewAsType(source, R.id.tvDepositAmount, "field 'tvDepositAmount'", TextView.class);
    target.rlDepositAmount = Utils.findRequiredViewAsType(source, R.id.rlDepositAmount, "field 'rlDepositAmount'", RelativeLayout.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", EllipsisTextView.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    // Likewise, tvAmount is filled from the id tvTotalItemAmount, not from an id of its own name.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalItemAmount, "field 'tvAmount'", TextView.class);
    // Lookups without a class argument, like this one, check only that the view exists and store
    // it as a plain View.
    target.viewPaymentNote = Utils.findRequiredView(source, R.id.viewPaymentNote, "field 'viewPaymentNote'");
    target.rlPaymentAmount = Utils.findRequiredViewAsType(source, R.id.rlPaymentAmount, "field 'rlPaymentAmount'", RelativeLayout.class);
    target.rlConvertAmount = Utils.findRequiredViewAsType(source, R.id.rlConvertAmount, "field 'rlConvertAmount'", RelativeLayout.class);
    target.lnCouponInfo = Utils.findRequiredViewAsType(source, R.id.lnCouponInfo, "field 'lnCouponInfo'", LinearLayout.class);
    target.lnVatAmount = Utils.findRequiredView(source, R.id.lnVatAmount, "field 'lnVatAmount'");
    target.lnServiceAmount = Utils.findRequiredViewAsType(source, R.id.lnServiceAmount, "field 'lnServiceAmount'", LinearLayout.class);
    target.lnDeliveryAmount = Utils.findRequiredView(source, R.id.lnDeliveryAmount, "field 'lnDeliveryAmount'");
    target.imgVATRight = Utils.findRequiredViewAsType(source, R.id.imgVATRight, "field 'imgVATRight'", ImageView.class);
    target.btnPointInfo = Utils.findRequiredViewAsType(source, R.id.btnPointInfo, "field 'btnPointInfo'", IconButton.class);
    target.imgBtnRemoveCoupon = Utils.findRequiredViewAsType(source, R.id.imgBtnRemoveCoupon, "field 'imgBtnRemoveCoupon'", ImageView.class);
    target.imgRemoveUseVoucher = Utils.findRequiredViewAsType(source, R.id.imgRemoveUseVoucher, "field 'imgRemoveUseVoucher'", ImageButton.class);
    target.imgRemoveUsePoint5Food = Utils.findRequiredViewAsType(source, R.id.imgRemoveUsePoint5Food, "field 'imgRemoveUsePoint5Food'", ImageView.class);
    target.btnVoucher = Utils.findRequiredViewAsType(source, R.id.btnVoucher, "field 'btnVoucher'", IconButton.class);
    target.lnOtherPromotion = Utils.findRequiredView(source, R.id.lnOtherPromotion, "field 'lnOtherPromotion'");
    target.ivShowCurrencyConvert = Utils.findRequiredViewAsType(source, R.id.ivShowCurrencyConvert, "field 'ivShowCurrencyConvert'", ImageView.class);
    target.tvSpaceForItemByTime = Utils.findRequiredViewAsType(source, R.id.tvSpaceForItemByTime, "field 'tvSpaceForItemByTime'", TextView.class);
    target.tvTimeServe = Utils.findRequiredViewAsType(source, R.id.tvTimeServe, "field 'tvTimeServe'", TextView.class);
    target.tvShowDetail = Utils.findRequiredViewAsType(source, R.id.tvShowDetail, "field 'tvShowDetail'", TextView.class);
    target.btnSendAhamove = Utils.findRequiredViewAsType(source, R.id.btnSendAhamove, "field 'btnSendAhamove'", IconButton.class);
    target.autoTextDeliveryPersonName = Utils.findRequiredViewAsType(source, R.id.autoTextDeliveryPersonName, "field 'autoTextDeliveryPersonName'", AutoCompleteTextView.class);
    target.layoutTextDeliveryPersonName = Utils.findRequiredView(source, R.id.layoutTextDeliveryPersonName, "field 'layoutTextDeliveryPersonName'");
    target.lnPaymentDetail = Utils.findRequiredViewAsType(source, R.id.lnPaymentDetail, "field 'lnPaymentDetail'", LinearLayout.class);
    target.lnPaymentAmountDetail = Utils.findRequiredView(source, R.id.lnPaymentAmountDetail, "field 'lnPaymentAmountDetail'");
    target.imgBtnExpand = Utils.findRequiredViewAsType(source, R.id.imgBtnExpand, "field 'imgBtnExpand'", ImageButton.class);
    target.tvViewVatDetail = Utils.findRequiredViewAsType(source, R.id.tvViewVatDetail, "field 'tvViewVatDetail'", TextView.class);
    target.btnPrintBillDraft = Utils.findRequiredViewAsType(source, R.id.btnPrintBillDraft, "field 'btnPrintBillDraft'", IconButton.class);
    target.btnSaveBillDraft = Utils.findRequiredViewAsType(source, R.id.btnSaveBillDraft, "field 'btnSaveBillDraft'", IconButton.class);
    target.btnPaymentParticular = Utils.findRequiredViewAsType(source, R.id.btnPaymentParticular, "field 'btnPaymentParticular'", Button.class);
    target.chkServiceAmount = Utils.findRequiredViewAsType(source, R.id.chkServiceAmount, "field 'chkServiceAmount'", CheckBox.class);
    target.chkVatAmount = Utils.findRequiredViewAsType(source, R.id.chkVatAmount, "field 'chkVatAmount'", CheckBox.class);
    target.edDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.edDeliveryAmount, "field 'edDeliveryAmount'", EditText.class);
    target.edServiceAmount = Utils.findRequiredViewAsType(source, R.id.edServiceAmount, "field 'edServiceAmount'", EditText.class);
    target.edVatAmount = Utils.findRequiredViewAsType(source, R.id.edVatAmount, "field 'edVatAmount'", EditText.class);
    target.layoutVoucher = Utils.findRequiredViewAsType(source, R.id.layoutVoucher, "field 'layoutVoucher'", RelativeLayout.class);
    target.relTotalItemAmount = Utils.findRequiredViewAsType(source, R.id.relTotalItemAmount, "field 'relTotalItemAmount'", RelativeLayout.class);
    // These three are stored as plain Views, so the fragment can use only View methods on them
    // without a cast.
    target.imgBtnEditInvoice = Utils.findRequiredView(source, R.id.imgBtnEditInvoice, "field 'imgBtnEditInvoice'");
    target.btnCancelEditInvoice = Utils.findRequiredView(source, R.id.btnCancelEditInvoice, "field 'btnCancelEditInvoice'");
    // btnBack is looked up twice: here to fill the field, and again below to attach clickBack.
    // Both lookups return the same view.
    target.btnBack = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack'");
    target.llIssueVatInvoice = Utils.findRequiredViewAsType(source, R.id.llIssueVatInvoice, "field 'llIssueVatInvoice'", LinearLayout.class);
    // The listener lookups from here through tvPointBalance are also required, so every layout
    // this binding serves must contain these ids. The quoted method name is what the error
    // reports.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'clickBack'");
    viewbtnBack_0 = view;
    // The library's debouncing listener ignores clicks that arrive before a task posted to the
    // main thread re-enables clicking. A quick double tap on back therefore runs clickBack only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack();
      }
    });
    // btnCancelEditInvoice is the same id as the field bound above, so this listener sits on that
    // field's view.
    view = Utils.findRequiredView(source, R.id.btnCancelEditInvoice, "method 'clickCancelEditSAInvoice'");
    viewbtnCancelEditInvoice_1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancelEditSAInvoice();
      }
    });
    // btnSAInvoiceDelivery has no fragment field; only this binding holds it. Its handler receives
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.btnSAInvoiceDelivery, "method 'delivery'");
    viewbtnSAInvoiceDelivery_2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delivery(v);
      }
    });
    // btnEditInvoice is a different id from imgBtnEditInvoice, which is bound to a field above.
    // The edit handler listens on this view, not on that field.
    view = Utils.findRequiredView(source, R.id.btnEditInvoice, "method 'editInvoice'");
    viewbtnEditInvoice_3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editInvoice(v);
      }
    });
    // lnPayment is not stored in a fragment field either. Tapping the row calls expand with the
    // row itself.
    view = Utils.findRequiredView(source, R.id.lnPayment, "method 'expand'");
    viewlnPayment_4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expand(v);
      }
    });
    // The id btnSendToAhamove is not the btnSendAhamove id that fills the field of that name
    // above. Both are looked up separately and may be different views.
    view = Utils.findRequiredView(source, R.id.btnSendToAhamove, "method 'handleSendOrderToAhamove'");
    viewbtnSendToAhamove_5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleSendOrderToAhamove(v);
      }
    });
    // The handler receives the clicked view cast to EditText, so the view behind
    // tvDeliveryAmountApply must be an EditText at runtime for this click to reach
    // modifyDeliveryAmount.
    view = Utils.findRequiredView(source, R.id.tvDeliveryAmountApply, "method 'modifyDeliveryAmount'");
    viewtvDeliveryAmountApply_6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyDeliveryAmount((EditText) v);
      }
    });
    // The same cast applies to tvServiceAmountApply before modifyServiceAmount runs.
    view = Utils.findRequiredView(source, R.id.tvServiceAmountApply, "method 'modifyServiceAmount'");
    viewtvServiceAmountApply_7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyServiceAmount((EditText) v);
      }
    });
    // The same cast applies to tvVatAmountApply before modifyVatAmount runs.
    view = Utils.findRequiredView(source, R.id.tvVatAmountApply, "method 'modifyVatAmount'");
    viewtvVatAmountApply_8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.modifyVatAmount((EditText) v);
      }
    });
    // tvVoucher and tvPointBalance are the last required listener views; every view after them is
    // found with findViewById.
    view = Utils.findRequiredView(source, R.id.tvVoucher, "method 'onClickVoucher'");
    viewtvVoucher_9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVoucher(v);
      }
    });
    // The handler receives the tapped point-balance view.
    view = Utils.findRequiredView(source, R.id.tvPointBalance, "method 'onOpenUsedPointDialog'");
    viewtvPointBalance_10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenUsedPointDialog(v);
      }
    });
    // The annotations give their ids as numbers of another build, in which ids sort by name; the
    // views are found here by their R.id names.
    view = source.findViewById(R.id.btnPaymentParticular);
    // findViewById returns null when source lacks the id. The view is stored either way, so unbind
    // sees null for a missing view and skips it.
    view2131296502_11 = view;
    // Without this check, setOnClickListener would throw a NullPointerException on a layout
    // without the view. For btnPaymentParticular, the required field lookup above already
    // guarantees the view is present.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onPaymentParticular(v);
        }
      });
    }
    // imgBtnRemoveCoupon is also a required field above, so this lookup finds the same view.
    view = source.findViewById(R.id.imgBtnRemoveCoupon);
    view2131297452_12 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onRemoveCouponUsedClick(v);
        }
      });
    }
    // onRemoveUsedPoint5FoodClick takes no argument, so the clicked view is not passed on.
    view = source.findViewById(R.id.imgRemoveUsePoint5Food);
    view2131297548_13 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onRemoveUsedPoint5FoodClick();
        }
      });
    }
    // relUsePoint5Food carries two handlers (2131299363 on both annotations).
    view = source.findViewById(R.id.relUsePoint5Food);
    view2131299363_14 = view;
    if (view != null) {
      // Both handlers share one listener because a view holds a single click listener, and a
      // second setOnClickListener would replace the first. On each click, onUsePointDetailLayout
      // runs before showUsePointDetail.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onUsePointDetailLayout(v);
          target.showUsePointDetail(v);
        }
      });
    }
    // imgVATRight is a required field above, so this null check never skips it.
    view = source.findViewById(R.id.imgVATRight);
    view2131297585_15 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.openTaxDetailListDialog(v);
        }
      });
    }
    // btnPrintBillDraft and btnSaveBillDraft, below, are both required fields above, so their
    // listeners are always attached.
    view = source.findViewById(R.id.btnPrintBillDraft);
    view2131296508_16 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.printBillDraft(v);
        }
      });
    }
    view = source.findViewById(R.id.imgRemoveUseVoucher);
    view2131297549_17 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.removeVoucherCard(v);
        }
      });
    }
    // iv_deletePromotionAmount has no required lookup anywhere in this binding. On a layout
    // without it, no handler for removing the other promotion is attached and the field stays
    // null.
    view = source.findViewById(R.id.iv_deletePromotionAmount);
    view2131297453_18 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.removeOtherPromotion(v);
        }
      });
    }
    view = source.findViewById(R.id.btnSaveBillDraft);
    view2131296537_19 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.saveBillDraft(v);
        }
      });
    }
    // btnShowDelivery is a different id from btnDelivery, which fills the field above. It has no
    // required lookup, so it may be absent.
    view = source.findViewById(R.id.btnShowDelivery);
    view2131297457_20 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showDeliveryPeople(v);
        }
      });
    }
    // tvShowDetail is also a required field above. Here it only gains a listener, and the check
    // cannot skip it.
    view = source.findViewById(R.id.tvShowDetail);
    view2131300860_21 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showDetailNote(v);
        }
      });
    }
    // imgShowPaymentOption was found by a required lookup above, so showPaymentOption is always
    // attached.
    view = source.findViewById(R.id.imgShowPaymentOption);
    view2131297564_22 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showPaymentOption(v);
        }
      });
    }
    // relUseVoucher is the RelativeLayout bound as a field above. Tapping anywhere in it opens the
    // voucher detail list.
    view = source.findViewById(R.id.relUseVoucher);
    view2131299368_23 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showVoucherDetailList(v);
        }
      });
    }
    // 2131296564 was btnTakeMoney's id in the build the annotation was taken from (ids sort by
    // name: btnPaymentParticular 502, btnPrintBillDraft 508, btnSaveBillDraft 537, btnTakeMoney 564).
    view = source.findViewById(R.id.btnTakeMoney);
    // btnTakeMoney is a required field above, so this lookup returns the same IconButton and the
    // take-money handler is always attached.
    view2131296564_24 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.takeMoney(v);
        }
      });
    }
    // tvCouponInfo is not the lnCouponInfo field above and has no required lookup. On a layout
    // without it, coupon details have no click handler.
    view = source.findViewById(R.id.tvCouponInfo);
    view2131300095_25 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onViewDetailCouponInfo(v);
        }
      });
    }
    // tvNote is bound as an EllipsisTextView field above. Its click calls showNote, which takes no
    // argument, so the view is not passed on.
    view = source.findViewById(R.id.tvNote);
    view2131300491_26 = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.showNote();
        }
      });
    }
    // This field holds the same relUsePoint5Food view as view2131299363_14, the one carrying the
    // combined listener. unbind clears it through both fields; the second clear sets null again
    // with no further effect.
    view2131299363_27 = view2131299363_14;
  }

  /**
   * Implements the library's Unbinder. The CallSuper annotation requires any subclass that
   * overrides this method to call it.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is cleared, so the rest of the method can still
    // null the fragment's view fields.
    PaymentFragment target = this.target;
    // A second call finds null here and throws IllegalStateException, so each binding must be
    // unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other step, so any later call fails at the check above.
    this.target = null;

    // Nulls every view field the constructor set, so the fragment no longer holds its destroyed
    // views. Fragment code that runs after unbind must expect these fields to be null.
    target.cbIssueVatInvoice = null;
    target.btnDelivery = null;
    target.recyclerOrderDetail = null;
    target.tvCurrentTime = null;
    target.tvOrderInfo = null;
    target.tvTotalAmount = null;
    target.tvDeliveryDiscountAmount = null;
    target.btnTakeMoney = null;
    target.imgShowPaymentOption = null;
    target.fragmentPaymentOption = null;
    target.tvLabelPaymentAmount = null;
    target.tvPaymentAmount = null;
    target.tvVoucherAmount = null;
    target.relUsePoint5Food = null;
    target.tvSaleOff = null;
    target.tvLabelDeliveryName = null;
    target.llRoundAmount = null;
    target.relUseVoucher = null;
    target.tvLabelTotalItemAmount = null;
    target.tvTitleUsePoint = null;
    target.tvUsePoint5Food = null;
    target.tvTitleDeliveryDiscount = null;
    target.relDeliveryDiscount = null;
    target.tvTitleVoucher = null;
    target.tvLabelRemainAmount = null;
    target.tvRemainAmount = null;
    target.tvSaleOffLabel = null;
    target.tvRoundAmountTitle = null;
    target.tvRoundAmount = null;
    target.tvCouponAmount = null;
    target.tvCouponNameLabel = null;
    target.tvVatAmountLabel = null;
    target.tvServiceAmountLabel = null;
    target.tvLabelConvertedAmount = null;
    target.tvConvertAmount = null;
    target.tvLabelPreTotalItemAmount = null;
    target.tvPreTotalItemAmount = null;
    target.tvDepositAmount = null;
    target.rlDepositAmount = null;
    target.tvNote = null;
    target.lnAmountDetail = null;
    target.tvAmount = null;
    target.viewPaymentNote = null;
    target.rlPaymentAmount = null;
    target.rlConvertAmount = null;
    target.lnCouponInfo = null;
    target.lnVatAmount = null;
    target.lnServiceAmount = null;
    target.lnDeliveryAmount = null;
    target.imgVATRight = null;
    target.btnPointInfo = null;
    target.imgBtnRemoveCoupon = null;
    target.imgRemoveUseVoucher = null;
    target.imgRemoveUsePoint5Food = null;
    target.btnVoucher = null;
    target.lnOtherPromotion = null;
    target.ivShowCurrencyConvert = null;
    target.tvSpaceForItemByTime = null;
    target.tvTimeServe = null;
    target.tvShowDetail = null;
    target.btnSendAhamove = null;
    target.autoTextDeliveryPersonName = null;
    target.layoutTextDeliveryPersonName = null;
    target.lnPaymentDetail = null;
    target.lnPaymentAmountDetail = null;
    target.imgBtnExpand = null;
    target.tvViewVatDetail = null;
    target.btnPrintBillDraft = null;
    target.btnSaveBillDraft = null;
    target.btnPaymentParticular = null;
    target.chkServiceAmount = null;
    target.chkVatAmount = null;
    target.edDeliveryAmount = null;
    target.edServiceAmount = null;
    target.edVatAmount = null;
    target.layoutVoucher = null;
    target.relTotalItemAmount = null;
    target.imgBtnEditInvoice = null;
    target.btnCancelEditInvoice = null;
    target.btnBack = null;
    target.llIssueVatInvoice = null;
    // For each kept view, the listener is removed first and then the field is cleared. The null
    // check covers views that findViewById did not find.
    if (viewbtnBack_0 != null) {
      viewbtnBack_0.setOnClickListener(null);
    }
    viewbtnBack_0 = null;
    if (viewbtnCancelEditInvoice_1 != null) {
      viewbtnCancelEditInvoice_1.setOnClickListener(null);
    }
    viewbtnCancelEditInvoice_1 = null;
    if (viewbtnSAInvoiceDelivery_2 != null) {
      viewbtnSAInvoiceDelivery_2.setOnClickListener(null);
    }
    viewbtnSAInvoiceDelivery_2 = null;
    if (viewbtnEditInvoice_3 != null) {
      viewbtnEditInvoice_3.setOnClickListener(null);
    }
    viewbtnEditInvoice_3 = null;
    if (viewlnPayment_4 != null) {
      viewlnPayment_4.setOnClickListener(null);
    }
    viewlnPayment_4 = null;
    if (viewbtnSendToAhamove_5 != null) {
      viewbtnSendToAhamove_5.setOnClickListener(null);
    }
    viewbtnSendToAhamove_5 = null;
    if (viewtvDeliveryAmountApply_6 != null) {
      viewtvDeliveryAmountApply_6.setOnClickListener(null);
    }
    viewtvDeliveryAmountApply_6 = null;
    if (viewtvServiceAmountApply_7 != null) {
      viewtvServiceAmountApply_7.setOnClickListener(null);
    }
    viewtvServiceAmountApply_7 = null;
    if (viewtvVatAmountApply_8 != null) {
      viewtvVatAmountApply_8.setOnClickListener(null);
    }
    viewtvVatAmountApply_8 = null;
    if (viewtvVoucher_9 != null) {
      viewtvVoucher_9.setOnClickListener(null);
    }
    viewtvVoucher_9 = null;
    if (viewtvPointBalance_10 != null) {
      viewtvPointBalance_10.setOnClickListener(null);
    }
    viewtvPointBalance_10 = null;
    // The null checks from here matter for the findViewById group, whose fields can be null when a
    // layout lacks the id.
    if (view2131296502_11 != null) {
      view2131296502_11.setOnClickListener(null);
    }
    view2131296502_11 = null;
    if (view2131297452_12 != null) {
      view2131297452_12.setOnClickListener(null);
    }
    view2131297452_12 = null;
    if (view2131297548_13 != null) {
      view2131297548_13.setOnClickListener(null);
    }
    view2131297548_13 = null;
    // relUsePoint5Food's listener is removed here, and again below through view2131299363_27.
    if (view2131299363_14 != null) {
      view2131299363_14.setOnClickListener(null);
    }
    view2131299363_14 = null;
    if (view2131297585_15 != null) {
      view2131297585_15.setOnClickListener(null);
    }
    view2131297585_15 = null;
    if (view2131296508_16 != null) {
      view2131296508_16.setOnClickListener(null);
    }
    view2131296508_16 = null;
    if (view2131297549_17 != null) {
      view2131297549_17.setOnClickListener(null);
    }
    view2131297549_17 = null;
    // This is the iv_deletePromotionAmount view, which is null on layouts without that id.
    if (view2131297453_18 != null) {
      view2131297453_18.setOnClickListener(null);
    }
    view2131297453_18 = null;
    if (view2131296537_19 != null) {
      view2131296537_19.setOnClickListener(null);
    }
    view2131296537_19 = null;
    if (view2131297457_20 != null) {
      view2131297457_20.setOnClickListener(null);
    }
    view2131297457_20 = null;
    if (view2131300860_21 != null) {
      view2131300860_21.setOnClickListener(null);
    }
    view2131300860_21 = null;
    if (view2131297564_22 != null) {
      view2131297564_22.setOnClickListener(null);
    }
    view2131297564_22 = null;
    if (view2131299368_23 != null) {
      view2131299368_23.setOnClickListener(null);
    }
    view2131299368_23 = null;
    if (view2131296564_24 != null) {
      view2131296564_24.setOnClickListener(null);
    }
    view2131296564_24 = null;
    if (view2131300095_25 != null) {
      view2131300095_25.setOnClickListener(null);
    }
    view2131300095_25 = null;
    if (view2131300491_26 != null) {
      view2131300491_26.setOnClickListener(null);
    }
    view2131300491_26 = null;
    // This field names the same view as view2131299363_14, already detached above, so this call
    // repeats setOnClickListener(null) on it.
    if (view2131299363_27 != null) {
      view2131299363_27.setOnClickListener(null);
    }
    view2131299363_27 = null;
  }
}
