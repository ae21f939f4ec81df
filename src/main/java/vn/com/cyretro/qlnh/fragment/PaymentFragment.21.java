package vn.com.cyretro.qlnh.fragment;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.EditCheckInCheckOutTimeDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionGiveawayDialog;
import vn.com.cyretro.qlnh.dialog.TakeMoneyDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.DiscountType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.object.CommonPickList;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailChild;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    public List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();
    public List<SAInvoiceDetail> deletedInvoiceDetails = new ArrayList<>();
    List<CommonPickList> pickLists;
    DetailAdapter adapter;
    private HashMap<String, Double> originalQuantities = new HashMap<>();
    private boolean isProcessing = false;
    PaymentOptionFragment paymentOptionFragment;
    PaymentActivity paymentActivity;
    TakeMoneyDialog takeMoneyDialog;
    ConfirmDialog confirmDialog2;
    ConfirmDialog confirmDeleteDialog;
    Order order;
    SAInvoice invoice;
    SAInvoice originalInvoice2;
    String customerAddress;
    SAInvoiceCoupon coupon;
    SharedPreferences preferences;

    private MobileConcurrencyDialog concurrencyDialog;
    private SAInvoice draftInvoice;

    class OrderDetailViewHolder extends BaseViewHolder<SAInvoiceDetail> {
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        @OnClick(R.id.btRemove)
        void remove() {
            try {
                // Mark the row DELETE and keep it in deletedInvoiceDetails so the removal can be
                // carried with the invoice changes, rather than only dropped from the visible
                // list.
                SAInvoiceDetail saInvoiceDetail = invoiceDetails.get(getAdapterPosition());
                saInvoiceDetail.setEEditMode(EditMode.DELETE);
                deletedInvoiceDetails.add(saInvoiceDetail);
                int adapterPosition = getAdapterPosition();

                // Remove from the list before notifying the adapter, so the removal notice matches
                // the list size the adapter reads next.
                invoiceDetails.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                // Rows after the removed one shift up by one; refresh them so their bound
                // positions match. Example: 5 rows, removing index 1 refreshes 3 rows starting at
                // index 2.
                adapter.notifyItemRangeChanged(adapterPosition + 1, invoiceDetails.size() - adapterPosition - 1);

                paymentOptionFragment.unselectPromotion(saInvoiceDetail.getPromotionID());

                // When the removed row is the item given by a DONATE coupon, the coupon itself is
                // dropped; the item is matched by the coupon's inventory item code, or by its item
                // id when the code is blank.
                if (coupon != null
                        && coupon.getDiscountType() == DiscountType.DONATE.getValue()
                        && !TextUtils.isEmpty(saInvoiceDetail.getItemID())
                        && saInvoiceDetail.getItemID().equals(CommonUtils.isNullOrBlank(coupon.getInventoryItemCode()) ? coupon.getInventoryItemId() : coupon.getInventoryItemCode())) {
                    removeCoupon2();
                } else {
                    // Every other removal only recomputes totals and refreshes the display.
                    updateTotalsByTaxMode(true);
                    updatePaymentDisplay();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        SAInvoiceDetail boundDetail;

        void editQuantity(int position, String promotionId) {
            KeyboardGeneralDialog dlg = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(tvQuantity.getText().toString()), 0.0, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                        // Read the old quantity before it is overwritten; the accompanying-item
                        // and combo ratios below scale from it.
                        double oldQuantity = boundDetail.getQuantity();
                        // A row still in ADD mode stays ADD, so a row never saved is not turned
                        // into an edit.
                        if (boundDetail.getEEditMode() != EditMode.ADD) {
                            boundDetail.setEEditMode(EditMode.EDIT);
                        }
                        boundDetail.setQuantity(value);
                        boundDetail.setAmount(value * boundDetail.getUnitPrice());
                        // Kiểm tra nếu số lượng thay đổi
                        boundDetail.setChangeQuantity(value.doubleValue() != originalQuantities.get(boundDetail.getRefDetailID()));
                        adapter.notifyItemChanged(getAdapterPosition());

                        // Xóa chi tiết hoặc khuyến mãi tại vị trí truyền vào.
                        if (position != -1) {
                            SAInvoiceDetail invoiceDetail = invoiceDetails.get(position);
                            String promotionID = invoiceDetail.getPromotionID();
                            // A row without a promotion is removed directly; a row that belongs to
                            // a promotion has the whole promotion removed instead.
                            if (promotionID == null) {
                                if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                                    invoiceDetail.setEEditMode(EditMode.DELETE);
                                    deletedInvoiceDetails.add(invoiceDetail);
                                }

                                // This removal happens before the accompanying-item loop below, so
                                // that loop walks the shortened list.
                                invoiceDetails.remove(position);
                                adapter.notifyItemRemoved(position);
                            } else {
                                removePromotion(promotionID);
                            }
                        }

                        // Reset khuyến mãi 2 sau khi reset số lượng.
                        if (!TextUtils.isEmpty(promotionId)) {
                            removePromotion(promotionId);
                        }

                        // Thay đổi thành phần kèm theo.
                        if (boundDetail.getParentID() == null) {
                            for (int i = 0; i < invoiceDetails.size(); i++) {
                                SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                                if (TextUtils.equals(boundDetail.getRefDetailID(), invoiceDetail.getParentID())) {
                                    if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                                        invoiceDetail.setEEditMode(EditMode.EDIT);
                                    }

                                    double accompanyingQuantity;
                                    // Accompanying items keep their ratio to the parent. Example:
                                    // parent 2 to 4, child 3 becomes 3 * 4 / 2 = 6. With an old
                                    // quantity of zero the ratio is undefined, so the child takes
                                    // the parent's new quantity.
                                    if (oldQuantity > 0) {
                                        accompanyingQuantity = invoiceDetail.getQuantity() * boundDetail.getQuantity() / oldQuantity;
                                    } else {
                                        accompanyingQuantity = boundDetail.getQuantity();
                                    }
                                    invoiceDetail.setQuantity(accompanyingQuantity);
                                    invoiceDetail.setAmount(accompanyingQuantity * invoiceDetail.getUnitPrice());

                                    adapter.notifyItemChanged(i);
                                }
                            }
                        }

                        // Thay đổi số lượng trong combo
                        if (boundDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            List<SAInvoiceDetailChild> list = boundDetail.getListSAInvoiceDetailChild();
                            if (list != null && !list.isEmpty()) {
                                for (SAInvoiceDetailChild saInvoiceDetailChild : list) {
                                    // Tỷ lệ số lượng của combo theo số lượng của món.
                                    double propertionQuantityDishAndCombo = PreciseNumber.multiply2(boundDetail.getQuantity(), saInvoiceDetailChild.getQuantity()).divideBy(oldQuantity).getValue();
                                    saInvoiceDetailChild.setQuantity(propertionQuantityDishAndCombo);
                                }
                                // The scaled children are written back as JSON, so the stored
                                // child detail matches the edited list.
                                boundDetail.setListChildDetail(GsonHelper.getDefaultGson().toJson(list));
                            }
                        }

                        // Totals are recomputed only after every row change above, so the
                        // promotion refresh that follows reads the final cart.
                        updateTotalsByTaxMode(true);
                        updatePaymentDisplay();

                        // Tải lại khuyến mãi sau refresh giỏ hàng.
                        paymentOptionFragment.refreshPromotions();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.QUANTITY);
            dlg.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        }

        void showGiveawayDialog() {
            try {
                PaymentPromotionGiveawayDialog dialog = new PaymentPromotionGiveawayDialog();
                // A giveaway cannot cover more than the row's current quantity.
                dialog.setMaxQuantity(boundDetail.getQuantity());
                dialog.setOnDoneListener((giveawayQuantity, reason) -> confirmGiveaway(giveawayQuantity, reason));
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.btPromotion)
        void showPromotion(View view) {
            try {
                // Briefly disabling the button keeps a fast double tap from opening the confirm
                // twice.
                CommonUtils.disableViewBriefly(view);
                showPromotionConfirm(view);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        @OnClick(R.id.btActionEditTime)
        void showEditTimeDialog(View view) {
            CommonUtils.disableViewBriefly(view);
            removePromotionItem();
        }

        void showDiscountDialog() {
            PaymentPromotionDiscountDialog dialog = new PaymentPromotionDiscountDialog();
            // The discount is capped at the row's full value, unit price times quantity. Example:
            // 50000 x 2 gives a cap of 100000.
            double maxDiscount = boundDetail.getUnitPrice() * boundDetail.getQuantity();
            dialog.setDiscountLimit(maxDiscount);
            dialog.setDoneListener((discountType, discountValue, reason) -> confirmPromotionDiscount(discountType, discountValue, reason));
            dialog.show(getChildFragmentManager());
        }
        void showEditCheckInDialog(int position, String promotionId) {
            try {
                EditCheckInCheckOutTimeDialog dialog = new EditCheckInCheckOutTimeDialog(boundDetail, () -> removeDetail(position, promotionId));
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        /**
         * An invoice-level promotion is cleared on the invoice itself; any other promotion id
         * removes every row that carries it.
         */
        void removePromotion(String promotionId) {
            if (TextUtils.equals(invoice.getPromotionID(), promotionId)) {
                PaymentFragment.this.removePromotion();
                paymentOptionFragment.clearInvoicePromotionSelection();
            } else {
                // Iterate backwards so that removing index i does not shift the rows still to be
                // checked.
                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    String itemPromotionID = invoiceDetail.getPromotionID();
                    if (TextUtils.equals(itemPromotionID, promotionId)) {
                        // Only rows that already exist are queued for deletion; rows still in ADD
                        // mode are simply dropped.
                        if (invoiceDetail.getEEditMode() != EditMode.ADD) {
                            invoiceDetail.setEEditMode(EditMode.DELETE);
                            deletedInvoiceDetails.add(invoiceDetail);
                        }
                        invoiceDetails.remove(i);
                        adapter.notifyItemRemoved(i);
                    }
                }
                // Unselect in the options panel afterwards, so the panel matches the rows that
                // remain.
                paymentOptionFragment.unselectPromotion(promotionId);
            }
        }

        boolean dirty = false;

        public void setDirty(boolean dirty) {
            this.dirty = dirty;
        }
    }
}
