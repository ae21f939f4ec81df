/*
 * Callbacks for an invoice detail row at a given position. A row can be given a discount of some
 * type, be marked as a giveaway with a reason, or be removed.
 */
package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.object.Reason;

public interface RecyclerInvoiceDetailAdapter$OnInvoiceDetailEditedListener {
  void onDiscountTaken(int position, PaymentPromotionDiscountDialog.DiscountType type, double value, Reason reason);

  void onGiveawayTaken(int position, double value, Reason reason);

  void onRemoved(int position);
}
