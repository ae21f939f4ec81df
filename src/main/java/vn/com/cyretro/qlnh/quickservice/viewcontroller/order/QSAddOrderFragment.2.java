package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDialog;
import vn.com.cyretro.qlnh.dialog.PaymentPromotionDiscountDialog;
import vn.com.cyretro.qlnh.dialog.QSKeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.VatRateOption;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;

/**
 * Order entry screen for quick service. It keeps the Order and its SAInvoice in step through
 * OrderWrapper, and it edits the OrderDetail and SAInvoiceDetail of each row together.
 */
@SuppressLint("all")
public class QSAddOrderFragment extends BaseFragment implements View.OnClickListener,
        OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {

    private final int orderLimit;
    OrderWrapper orderWrapper;
    private SAInvoicePayment payment;
    Customer customer;
    private ImageView actionImageView;
    private TextView orderNoTextView;
    private EditText waitingNumberEdit;
    private TextView numberOfPeopleText;
    private LinearLayout bottomLayout, statusLayout;
    private CheckBox vatCheckBox;
    private OrderDetailWrapperBusiness detailWrapperHelper;
    private RecyclerView detailRecyclerView;
    private GridView inventoryGridView;
    private OrderType orderType;

    private boolean isNewOrder;
    private boolean customerChanged;
    private boolean hasNumberOfPeople;

    private QSRecyclerViewDetailBillAdapter detailAdapter;
    private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;
    VATSAInvoice vatInvoice;

    private ConfirmDialog cancelDialog;
    private ConfirmDialog confirmDialog;
    private VatRateOption vatRateMode;
    private double vatRate;

    boolean isReadOnly;

    CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Adds one unit of an item. The unit is merged into an existing unsent row when that row is a
     * plain match. Otherwise a new row is added. The total is refreshed at the end either way.
     */
    private void addInventoryItem(final InventoryItem inventoryItem) {
        // Bước 1: Kiểm tra số dòng chưa gửi bếp của Item này
        int notSendQuantity = detailWrapperHelper.countOrderDetailsOfItem(detailAdapter.getData(), inventoryItem);

        List<SAInvoiceDetail> saInvoiceDetailList = getTopLevelInvoiceDetails();

        // With no unsent row of this item there is nothing to merge into, so the else branch
        // always adds a new row.
        if (notSendQuantity > 0) {

            // countProcess counts unsent rows that were checked and rejected for merging. It is
            // set to -1 once a row has been merged or sent to the confirm dialog.
            int countProcess = 0;

            for (int i = 0; i < detailAdapter.getItemCount(); i++) {

                // kiểm tra các bản ghi chi tiết
                OrderDetailWrapper orderDetailWrapper = detailAdapter.getItem(i);
                if (orderDetailWrapper != null) {

                    // Chi tiết orderdetail
                    OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();

                    // chi tiết saInvoiceDetail
                    SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();

                    // So sánh xem item cần add vào detail có chưa trong này hay không?
                    if (orderDetail == null || saInvoiceDetail == null || !orderDetail.equalInventoryItem(inventoryItem.getInventoryItemID())) {
                        continue;
                    }

                    // chỉ cộng dồn vào dòng chưa gửi bếp
                    if (!orderDetail.isNotSend()) {
                        // Rows already sent to the kitchen keep their quantity. Only unsent rows
                        // can grow.
                        continue;
                    }

                    // With the Germany setting, rows are never merged, so every tap adds a
                    // separate row.
                    if (PermissionManager.getInstance().isGermany()) {
                        continue;
                    }

                    // A row with a served-free child keeps its quantity and counts as rejected.
                    boolean hasServeFree = detailWrapperHelper.hasServedChildDetail(detailAdapter.getData(), orderDetail, i);

                    if (hasServeFree) {
                        countProcess++;
                        continue;
                    }

                    // Nếu là món khuyến mại thì sẽ không cộng dồn món
                    if (orderDetail.getPromotionID() != null) {
                        countProcess++;
                        continue;
                    }

                    // Kiểm tra danh sách nguyên liệu của món ghép (ItemMix)
                    List<OrderDetail> childOrderDetailList = detailWrapperHelper.getChildOrderDetails(detailAdapter.getData(), orderDetail, i);
                    // Materials are loaded for the item being added and compared with the row's
                    // child details. The merge happens only when the mix components are identical.
                    List<InventoryItemMaterial> childInventoryMaterialItemList = loadMaterials(inventoryItem.getInventoryItemID());

                    // if all the items and mix items are the same, allow merging quantity
                    boolean canMerge = detailWrapperHelper.isMaterialsMatchOrderDetails(childInventoryMaterialItemList, childOrderDetailList);
                    if (!canMerge) {
                        countProcess++;
                        continue;
                    }

                    // biến lưu số lượng cũ
                    Double oldQuantity = orderDetail.getQuantity();

                    // Đã gắn với CTKM -> hỏi trước khi sửa số lượng và xóa ctkm
                    int promotionIndex = indexOfPromotionDetail(saInvoiceDetailList, saInvoiceDetail);

                    // kiểm tra ctkm
                    String promotionID = findPromotionId(saInvoiceDetail);

                    // Nếu món ăn là gắn với ctkm
                    if (promotionIndex != -1 || !TextUtils.isEmpty(promotionID)) {

                        // hiện thông báo hỏi người dùng có muốn sửa số lượng và xóa khuyến mại k
                        final int nextPosition = i;
                        // Final copies are needed for use inside the anonymous listener.
                        final SAInvoiceDetail correctedSAInvoiceDetail = saInvoiceDetail;
                        final OrderDetail correctedOrderDetail = orderDetail;
                        final OrderDetailWrapper correctedOrderDetailWrapper = orderDetailWrapper;
                        confirmDialog = new ConfirmDialog(getActivity()
                                , getString(R.string.qs_add_order_msg_remove_promotion_when_edit_quantity)
                                , getResources().getString(R.string.common_dialog_btn_yes).toUpperCase()
                                , getResources().getString(R.string.common_dialog_btn_no).toUpperCase()
                                , new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int position) {
                                try {
                                    confirmDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.handleException(ex);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int position) {
                                try {
                                    confirmDialog.dismiss();
                                    // nếu như trạng thái line đó là add mới thì cũng kế thừa
                                    if (correctedOrderDetail.getEEditMode() != EditMode.ADD) {
                                        correctedOrderDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    if (correctedSAInvoiceDetail.getEEditMode() != EditMode.ADD) {
                                        correctedSAInvoiceDetail.setEEditMode(EditMode.EDIT);
                                    }
                                    // Example: quantity 2 at unit price 50000 becomes 3, and the
                                    // amount becomes 150000 on both the order and the invoice
                                    // detail.
                                    correctedOrderDetail.setQuantity(oldQuantity + 1.0);
                                    correctedOrderDetail.setAmount(PreciseNumber.multiply2(correctedOrderDetail.getUnitPrice(), correctedOrderDetail.getQuantity()).getValue());
                                    correctedSAInvoiceDetail.setQuantity(correctedOrderDetail.getQuantity());
                                    correctedSAInvoiceDetail.setAmount(PreciseNumber.multiply2(correctedSAInvoiceDetail.getUnitPrice(), correctedSAInvoiceDetail.getQuantity()).getValue());

                                    updateChildQuantities(correctedOrderDetail, oldQuantity);


                                    // The discount line found earlier is removed, and the discount
                                    // is recomputed against the old and new quantity.
                                    if (promotionIndex != -1) {
                                        removeDetail(correctedOrderDetailWrapper, saInvoiceDetailList, nextPosition, promotionIndex, oldQuantity, correctedOrderDetail.getQuantity());
                                    }

                                    // Dropping the promotion happens only after the quantity
                                    // change, so the recalculation sees the new quantity.
                                    if (!TextUtils.isEmpty(promotionID)) {
                                        removePromotion(promotionID);
                                    }

                                    // Rows may have been removed, so the whole list is redrawn
                                    // instead of one item.
                                    detailAdapter.notifyDataSetChanged();

                                    refreshDetailList();

                                } catch (Exception ex) {
                                    CommonUtils.handleException(ex);
                                }
                            }
                        });
                        confirmDialog.setTitleText(getString(R.string.url_app));
                        confirmDialog.show(getChildFragmentManager());

                    } else {
                        // tăng dần số lượng
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                        if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
                            saInvoiceDetail.setEEditMode(EditMode.EDIT);
                        }

                        // Sửa đồng thời cả orderDetail và saInvoiceDetail
                        orderDetail.setQuantity(oldQuantity + 1.0);
                        saInvoiceDetail.setQuantity(orderDetail.getQuantity());
                        saInvoiceDetail.setAmount(PreciseNumber.multiply2(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).getValue());

                        detailAdapter.notifyItemChanged(i);

                        // cập nhật lại số lượng của những chi tiết có tham chiếu - lấy theo quantity của chính nó
                        updateChildQuantities(orderDetail, oldQuantity);
                    }

                    // dòng đã cộng dồn thì không thêm dòng mới
                    countProcess = -1;
                }
            }
            // Nếu số lượng không cộng dồn được vào dòng nào thì thêm dòng mới
            if (countProcess == notSendQuantity || countProcess == 0) {

                addItemToBill(inventoryItem);
            }
        } else {
            addItemToBill(inventoryItem);
        }

        refreshDetailList();
    }

    /**
     * hiển thị bàn phím nhập mã số thứ tự
     */
    private void showWaitingNumberKeyboard() {
        new QSKeyboardGeneralDialog(getContext(),
                CommonUtils.parseDouble(waitingNumberEdit.getText().toString()),
                getString(R.string.qs_add_order_enter_waiting_number),
                new QSKeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(QSKeyboardGeneralDialog dialog, Double value, String waitingNumber) {
                        try {
                            // kiểm tra xem số thứ tự đang nhập vào có đúng hay không?
                            String correctNumber = formatWaitingNumber(value);
                            if (!correctNumber.equals("")) {
                                waitingNumber = correctNumber;
                            }

                            // cập nhật cả mã số thứ tự trong order và trong Invoice
                            orderWrapper.getOrder().setWaitingNumber(waitingNumber);
                            orderWrapper.getSaInvoice().setWaitingNumber(waitingNumber);

                            waitingNumberEdit.setText(waitingNumber);


                            dialog.dismiss();

                        } catch (Exception ex) {
                            CommonUtils.handleException(ex);

                        }

                    }

                    @Override
                    public void onClickCancel(QSKeyboardGeneralDialog dialog, Double value, String waitingNumber) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            CommonUtils.handleException(ex);
                        }

                    }
                }, ValueType.QUANTITY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
    }

    /**
     * hiển thị bàn phím nhập số người
     */
    private void showNumberOfPeopleKeyboard(View sender) {
        try {
            // Guards against double taps opening two keyboards.
            CommonUtils.disableViewBriefly(sender);

            final Order order = orderWrapper.getOrder();
            final SAInvoice saInvoice = orderWrapper.getSaInvoice();

            new KeyboardNumberPersonDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickAccept(Double value) {
                    try {
                        // giới hạn số người tối đa là 9999
                        if (value > 9999)
                            value = 9999D;

                        // set flag to true if user input greater than 0
                        hasNumberOfPeople = value > 0;

                        // update value to form and object
                        numberOfPeopleText.setText(CommonUtils.formatQuantity(value));
                        order.setNumberOfPeople(value.intValue());
                        saInvoice.setNumberOfPeople(value.intValue());

                    } catch (Exception ex) {
                        CommonUtils.handleException(ex);

                    }
                }

                @Override
                public void onClickCancel(Double value) {

                }
            }).show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    /**
     * Editing the price needs admin confirmation. The row is updated only from the confirm
     * callback, at the position captured here.
     */
    private void confirmAdminThenEditDetail(final OrderDetailWrapper wrapper, int position) {
        try {
            final int nextPosition = position;
            ConfirmCancelOrderDialog adjustPriceDialog = ConfirmCancelOrderDialog
                    .newInstance(orderWrapper.getOrder().getOrderID(), orderWrapper.getOrder().getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_edit_price));
            adjustPriceDialog.setConfirmListener(() -> updateDetailAt(wrapper, nextPosition));
            adjustPriceDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    /**
     * áp dụng chiết khấu cho chi tiết hóa đơn
     */
    private void applyDiscountToDetail(OrderDetailWrapper wrapper, int position, PaymentPromotionDiscountDialog.DiscountType discountType, double value, Reason reason) {
        SAInvoice saInvoice = orderWrapper.getSaInvoice();
        // Nothing to discount without an invoice or a row invoice detail.
        if (saInvoice == null || wrapper == null || wrapper.getSaInvoiceDetail() == null) {
            return;
        }
        try {
            // hide keyboard (delayed)
            SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());

            // get current wrapper
            SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();

            // xử lý validate, % không nhận quá 100
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && value > 100) {
                value = 100;
            }

            // hủy nếu max min không reasonable
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE && (value < 0 || value > 100))
                return;
            // hủy nếu chiết khấu bằng tiền vượt quá thành tiền của món
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.MONEY && value > (saInvoiceDetail.getQuantity() * saInvoiceDetail.getUnitPrice())) {
                return;
            }


            List<SAInvoiceDetail> saInvoiceDetailList = getTopLevelInvoiceDetails();
            // tìm xem trong danh sách đã có dòng chiết khấu của chi tiết này hay chưa
            int contentIndex = indexOfPromotionDetail(saInvoiceDetailList, saInvoiceDetail);

            // tạo comment theo kiểu kiểu % và tiền
            String content;
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {
                content = getString(R.string.qs_add_order_discount_by, CommonUtils.formatCoefficient(Double.valueOf(value)) + "%");
            } else {
                content = getString(R.string.qs_add_order_discount_by, CommonUtils.formatAmountFixed(Double.valueOf(value)));
            }

            // truyền vào lý do nếu có
            if (!TextUtils.isEmpty(reason.getReasonName())) {
                // ghi lý do vào thông báo
                content += " (" + reason.getReasonName() + ")";
            }

            // nếu không tìm thấy
            // thì add cái mới vào
            boolean isAddNew = contentIndex == -1;

            SAInvoiceDetail discountDetail;
            if (isAddNew) {
                discountDetail = new SAInvoiceDetail();

                // set link to keyinfo + set ID
                discountDetail.setRefID(saInvoice.getRefID());

                // set liên kết tới chi tiết cha
                discountDetail.setParentID(saInvoiceDetail.getRefDetailID());
                // New lines get a fresh ID but share the parent's OrderDetailID.
                discountDetail.setRefDetailID(CommonUtils.generateUuid());

                discountDetail.setOrderDetailID(saInvoiceDetail.getOrderDetailID());

                // default is added
                discountDetail.setEEditMode(EditMode.ADD);

            } else {
                // nếu đã có thì lấy cái cũ
                discountDetail = saInvoiceDetailList.get(contentIndex);
                // set lại trạng thái có cập nhật
                if (discountDetail.getEEditMode() != EditMode.ADD) {
                    discountDetail.setEEditMode(EditMode.EDIT);
                }
            }

            // ghi chú để lưu ngữ cảnh chiết khấu
            discountDetail.setPromotionID(null);
            discountDetail.setItemName(content);
            discountDetail.setPromotionName(content);
            discountDetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
            discountDetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
            discountDetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
            discountDetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
            // Quantity 0 keeps the discount line from counting as served items.
            discountDetail.setQuantity(0f);

            // trường hợp chiết khấu theo phần trăm
            if (discountType == PaymentPromotionDiscountDialog.DiscountType.PERCENTAGE) {

                // set amount + update percent = percent
                discountDetail.setPromotionRate(value);
                // Example: 10% of 50000 × 2 = 10000, rounded by roundAmount.
                discountDetail.setAmount(CommonUtils.roundAmount(PreciseNumber.multiply2(value, saInvoiceDetail.getUnitPrice())
                        .multiplyBy(saInvoiceDetail.getQuantity()).divideBy(100.0).getValue()));

            } else {
                // set fixed amount directly from user input
                discountDetail.setPromotionRate(0f);
                discountDetail.setAmount(value);
            }

            // thêm vào lưới
            if (isAddNew) {
                OrderDetailWrapper detailWrapper = new OrderDetailWrapper();
                detailWrapper.setSaInvoiceDetail(discountDetail);
                // Inserted directly below the parent row so it displays as its child.
                detailAdapter.add(position + 1, detailWrapper);
                detailAdapter.notifyDataSetChanged();
            } else detailAdapter.notifyDataSetChanged();

            // update total amount
            refreshDetailList();

        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    /**
     * Returns true and shows a message when a GrabFood order in the Indonesia locale now totals
     * more than the amount first received from the partner. Callers use true to stop.
     */
    private boolean checkGrabIndoAmountExceeded() {
        try {
            if (orderWrapper != null) {

                Order order = orderWrapper.getOrder();
                SAInvoice saInvoice = orderWrapper.getSaInvoice();

                if (order != null && saInvoice != null) {
                    // chỉ xử lý với đơn grabfood order
                    boolean isGrabOrder = order.isOrderGrab();

                    // tenant là grab indonesia
                    boolean isGrabIndo = PermissionManager.getNational() == NationalLocale.INDO;

                    if (isGrabOrder && isGrabIndo) {
                        // lấy số tiền trước khi sửa đơn
                        double partnerAmount = order.getOldAmountFromPartner();

                        // hiển thị thông báo khi total amount lớn hơn số tiền lưu trước đó
                        if (saInvoice.getTotalAmount() > partnerAmount) {

                            // format lại tiền tệ và hiển thị
                            String formattedPartnerAmount = CommonUtils.formatAmountFixed(partnerAmount);
                            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                                    getString(R.string.grab_indo_total_amount_exceed_error, formattedPartnerAmount, formattedPartnerAmount),
                                    getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                            // Close is the only button offered.
                            confirmDialog.setHideCancelButton(true);
                            confirmDialog.show(getChildFragmentManager());

                            // return true to indicate the process status
                            return true;
                        }

                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
        return false;
    }

    /**
     * Sets the VAT mode and rate from a status. Unsupported statuses fall back to no VAT with rate
     * 0.
     */
    private void updateVatMode(int status) {
        try {
            // cập nhật lại VatMode với trạng thái hiện tại

            if (PaymentBusiness.isVatApplicable(status)) {
                vatRateMode = VatRateOption.HAS_VAT_RATE;
                vatRate = CommonUtils.dbOptionValues.getVATRate();
            } else if (PaymentBusiness.isVatApplicableWhenRequired(status)) {
                vatRateMode = VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE;
                vatRate = CommonUtils.dbOptionValues.getVATRate();
            } else {
                vatRateMode = VatRateOption.NO_APPLY_VAT;
                vatRate = 0;
            }

        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }

    // popup khuyến mại
    private void showPromotionDialog() {
        try {
            if (orderWrapper == null || orderWrapper.getSaInvoice() == null) {

                return;
            }

            // get vat status
            boolean quickAddVat = false;

            if (vatRateMode == VatRateOption.HAS_VAT_RATE) {
                quickAddVat = true;
            } else if (vatRateMode == VatRateOption.HAS_VAT_RATE_WHEN_REQUIRE) {
                quickAddVat = vatCheckBox != null && vatCheckBox.isChecked();
            }

            SAInvoice saInvoiceAmountModel = orderWrapper.getSaInvoice();

            QSPromotionDialog dialogPromotion = QSPromotionDialog.newInstance(
                    orderWrapper.getOrder(),
                    saInvoiceAmountModel,
                    // top-level invoice detail
                    getTopLevelInvoiceDetails(),
                    quickAddVat,
                    isReadOnly,
                    false);

            // thiết lập lắng nghe
            dialogPromotion.setPromotionDialogListener(new QSPromotionDialog.IPromotionDialogListener() {
                @Override
                public void addOtherPromotionByDiscountInvoice(SAInvoice saInvoice, SAInvoicePayment saInvoicePayment,
                                                               PaymentPromotionDialog.DiscountType discountType, double percent, Reason reason, Customer customer, boolean isQuantityPercentage) {

                    try {
                        // customerChanged is set only on a read-only order, when the customer
                        // differs from the current one and no loyalty points payment has been
                        // taken yet.
                        if (isReadOnly && customer != null) {
                            // khách hàng mới khác khách hàng hiện tại
                            if ((QSAddOrderFragment.this.customer == null || !TextUtils.equals(customer.getCustomerID(), QSAddOrderFragment.this.customer.getCustomerID()))) {
                                // chỉ đánh dấu khi chưa dùng điểm thưởng
                                if (QSAddOrderFragment.this.payment == null) {
                                    customerChanged = true;
                                }
                            }
                        }

                        // update loyalty payment
                        QSAddOrderFragment.this.payment = saInvoicePayment;
                        QSAddOrderFragment.this.customer = customer;

                        if (saInvoice != null) {
                            // Invoice values are copied into the order before the promotion is
                            // applied, so the discount uses current totals.
                            applyInvoiceToOrder(saInvoice);
                        }

                        // refresh UI
                        applyPaymentPromotion(discountType, percent, reason, isQuantityPercentage);
                        refreshOrderState();
                    } catch (Exception e) {
                        CommonUtils.handleException(e);
                    }
                }

                @Override
                public void onFinish(List<Promotion> autoPromotionList, SAInvoice relatedSAInvoice, SAInvoicePayment saInvoicePayment,
                                     List<SAInvoiceDetail> detailAddList, List<SAInvoiceDetail> detailDeleteList,
                                     List<QSPromotionDialog.PromotionItem> autoPromotionRemovedList, Customer customer, boolean isQuantityPercentage) {

                    try {

                        if (isReadOnly && customer != null) {
                            // khách hàng mới khác khách hàng hiện tại
                            if ((QSAddOrderFragment.this.customer == null || !TextUtils.equals(customer.getCustomerID(), QSAddOrderFragment.this.customer.getCustomerID()))) {
                                // chỉ đánh dấu khi chưa dùng điểm thưởng
                                if (QSAddOrderFragment.this.payment == null) {
                                    customerChanged = true;
                                }
                            }
                        }

                        // update loyalty payment
                        QSAddOrderFragment.this.payment = saInvoicePayment;
                        QSAddOrderFragment.this.customer = customer;
                        // The quantity-percentage flag tells the order to refresh its invoice.
                        QSAddOrderFragment.this.orderWrapper.getOrder().setRefreshSAInvoice(isQuantityPercentage);

                        // The auto promotions the user removed are kept and returned through
                        // getIgnoreAutoPromotionUnselected, so they are not applied again on the
                        // next open.
                        ignoredAutoPromotions = autoPromotionRemovedList;

                        refreshDetailsFromInvoice(autoPromotionList, relatedSAInvoice, detailAddList, detailDeleteList);

                        refreshOrderState();

                    } catch (Exception e) {
                        CommonUtils.handleException(e);
                    }

                }

                // lấy danh sách bỏ chọn khuyến mại tự động
                @Override
                public List<QSPromotionDialog.PromotionItem> getIgnoreAutoPromotionUnselected() {
                    return ignoredAutoPromotions;
                }

                @Override
                public List<TaxWrapper> getTaxWrapperList() {
                    return getTaxWrappers();
                }

                @Override
                public SAInvoicePayment getUsedPointPayment() {
                    return payment;
                }

            });
            // show dialog
            dialogPromotion.show(getFragmentManager(), QSPromotionDialog.class.getSimpleName());

        } catch (Exception e) {
            CommonUtils.handleException(e);
        }

    }

    /*
     * Hộp thoại xác nhận xóa đơn
     */
    private void confirmDeleteOrder(final Order order) {
        try {
            cancelDialog = new ConfirmDialog(getActivity()
                    , getResources().getString(R.string.qs_add_order_delete_order), true,
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                // An order never saved has nothing to delete. The dialog just
                                // closes.
                                if (!isNewOrder) {
                                    deleteOrder(order);
                                }
                                cancelDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.handleException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {

                        }
                    });

            cancelDialog.setShowCloseButton(false);
            cancelDialog.setTitleText(getString(R.string.url_app));
            cancelDialog.show(getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.handleException(ex);
        }
    }


}
