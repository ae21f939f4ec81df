package vn.com.cyretro.qlnh.module.bookingdelivery.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

/**
 * Binds the fields and click handlers of TotalAmountDialog to the views of its layout; every view it
 * looks up must be there, or the constructor throws.
 */
public class TotalAmountDialog_ViewBinding implements Unbinder {
  private TotalAmountDialog target;

  private View viewIvClose;

  @UiThread
  public TotalAmountDialog_ViewBinding(TotalAmountDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTotalAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvTotalAmountLabel, "field 'tvTotalAmountLabel'", TextView.class);
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvCouponAmount = Utils.findRequiredViewAsType(source, R.id.tvCouponAmount, "field 'tvCouponAmount'", TextView.class);
    target.tvDeliveryAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAmountLabel, "field 'tvDeliveryAmountLabel'", TextView.class);
    target.tvDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.tvDeliveryAmount, "field 'tvDeliveryAmount'", TextView.class);
    target.tvVATAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvVATAmountLabel, "field 'tvVATAmountLabel'", TextView.class);
    target.tvVATAmount = Utils.findRequiredViewAsType(source, R.id.tvVATAmount, "field 'tvVATAmount'", TextView.class);
    target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
    target.tvPaymentAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmountLabel, "field 'tvPaymentAmountLabel'", TextView.class);
    target.tvPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tvPaymentAmount, "field 'tvPaymentAmount'", TextView.class);
    target.tvRemainAmountLabel = Utils.findRequiredViewAsType(source, R.id.tvRemainAmountLabel, "field 'tvRemainAmountLabel'", TextView.class);
    target.tvRemainAmount = Utils.findRequiredViewAsType(source, R.id.tvRemainAmount, "field 'tvRemainAmount'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.tvCouponLabel = Utils.findRequiredViewAsType(source, R.id.tvCouponLabel, "field 'tvCouponLabel'", TextView.class);
    target.lnAmountDetail = Utils.findRequiredViewAsType(source, R.id.lnAmountDetail, "field 'lnAmountDetail'", LinearLayout.class);
    target.tvPromotionInvoiceAmount = Utils.findRequiredViewAsType(source, R.id.tvPromotionInvoiceAmount, "field 'tvPromotionInvoiceAmount'", TextView.class);
    target.tvPromotionItemAmount = Utils.findRequiredViewAsType(source, R.id.tvPromotionItemAmount, "field 'tvPromotionItemAmount'", TextView.class);
    target.tvServiceAmount = Utils.findRequiredViewAsType(source, R.id.tvServiceAmount, "field 'tvServiceAmount'", TextView.class);
    target.tvBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.tvBeforeTaxAmount, "field 'tvBeforeTaxAmount'", TextView.class);
    target.layoutPromotionByInvoice = Utils.findRequiredView(source, R.id.layoutPromotionByInvoice, "field 'layoutPromotionByInvoice'");
    target.layoutPromotionByItem = Utils.findRequiredView(source, R.id.layoutPromotionByItem, "field 'layoutPromotionByItem'");
    target.llDeliveryAmount = Utils.findRequiredViewAsType(source, R.id.llDeliveryAmount, "field 'llDeliveryAmount'", LinearLayout.class);
    target.llBeforeTaxAmount = Utils.findRequiredViewAsType(source, R.id.llBeforeTaxAmount, "field 'llBeforeTaxAmount'", LinearLayout.class);
    target.llServiceAmount = Utils.findRequiredViewAsType(source, R.id.llServiceAmount, "field 'llServiceAmount'", LinearLayout.class);
    target.llTaxAmount = Utils.findRequiredViewAsType(source, R.id.llTaxAmount, "field 'llTaxAmount'", LinearLayout.class);
    target.llVoucher = Utils.findRequiredViewAsType(source, R.id.llVoucher, "field 'llVoucher'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TotalAmountDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.tvTotalAmountLabel = null;
    target.tvTotalAmount = null;
    target.tvCouponAmount = null;
    target.tvDeliveryAmountLabel = null;
    target.tvDeliveryAmount = null;
    target.tvVATAmountLabel = null;
    target.tvVATAmount = null;
    target.viewDivider = null;
    target.tvPaymentAmountLabel = null;
    target.tvPaymentAmount = null;
    target.tvRemainAmountLabel = null;
    target.tvRemainAmount = null;
    target.rootView = null;
    target.tvCouponLabel = null;
    target.lnAmountDetail = null;
    target.tvPromotionInvoiceAmount = null;
    target.tvPromotionItemAmount = null;
    target.tvServiceAmount = null;
    target.tvBeforeTaxAmount = null;
    target.layoutPromotionByInvoice = null;
    target.layoutPromotionByItem = null;
    target.llDeliveryAmount = null;
    target.llBeforeTaxAmount = null;
    target.llServiceAmount = null;
    target.llTaxAmount = null;
    target.llVoucher = null;

    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
