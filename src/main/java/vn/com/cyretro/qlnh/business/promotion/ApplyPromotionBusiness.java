package vn.com.cyretro.qlnh.business.promotion;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.promotion.PromotionLimitManager;
import app.promotion.PromotionLimitResult;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.BuyItemCondition;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.DiscountItemType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.GiftItemCondition;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemPriceByTime;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Unit;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.util_common.DateUtils;

/**
 * Business xử lý chính sách khuyến mãi
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public class ApplyPromotionBusiness implements IPromotionHandler {

    // The invoice being edited. rollBackToCloneData replaces this reference, so callers must
    // re-read it through getSAInvoice after a rollback.
    private SAInvoice saInvoice;
    // The live detail list that every apply method edits in place. Promotion rows are child rows
    // whose ParentID is the RefDetailID of the item row, inserted right after that row.
    private List<SAInvoiceDetail> invoiceDetails;
    private Customer customer;
    private Context context;
    // A deep copy made by cloneInvoiceInfo through a Gson round trip, so later edits to
    // invoiceDetails do not reach it.
    private List<SAInvoiceDetail> cloneInvoiceDetails;
    private SAInvoice cloneSAInvoice;
    // A cache from category ID to its items, filled lazily by isItemInCategory so repeated group
    // checks do not hit SQLite again.
    private HashMap<String, List<InventoryItem>> inventoryItemsByCategory;
    // Time-slot priced promotion rows collected for the user to choose from in a dialog. They are
    // not put into invoiceDetails here. The field is null until first use and is cleared by
    // resetSAPromotionInvoiceDetail.
    List<SAInvoiceDetail> promotionInvoiceDetails;
    // The full promotion list. removePromotion looks up an ID here to learn the promotion type.
    private List<vn.com.cyretro.qlnh.object.Promotion> promotions;

    /**
     * Khởi tạo các tham số ban đầu
     *
     * @param saInvoice          hóa đơn
     * @param saInvoiceDetails   danh sách hàng hóa trong hóa đơn
     * @param customer           khách hàng
     * @param sAllPromotionModel danh sách tất cả khuyến mãi
     */
    public ApplyPromotionBusiness(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails,
                                  Customer customer, Context context,
                                  List<Promotion> sAllPromotionModel) {
        this.saInvoice = saInvoice;
        this.invoiceDetails = saInvoiceDetails;
        this.customer = customer;
        this.context = context;
        this.promotions = sAllPromotionModel;
    }

    /**
     * Áp dụng khuyến mãi khi khuyến mãi chỉ có 1 mặt hàng
     *
     * @param promotion    khuyến mãi
     * @param applyProcess interface xử lý apply khuyến mãi
     * @param promotionItemCondition quantity condition for item buy
     * @param freeQuantityPromotion free quantity
     * @param promotionDetailByItemSingle item use promotion
     */
    private void applySingleItemPromotion(final Promotion promotion,
                                          final IApplyPromotionProcess applyProcess,
                                          final PromotionQuantityCondition promotionItemCondition,
                                          final double freeQuantityPromotion,
                                          final PromotionDetailByItem promotionDetailByItemSingle) {
        // With no conflict the promotion is applied and finished at once. With a conflict the user
        // must confirm first, and the apply step runs only in the positive callback.
        try {
            final List<vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail> promotionConflicted = findConflictingInvoiceDetails(promotion);
            if (promotionConflicted.isEmpty()) {
                applyPromotionToItem(
                        promotion,
                        freeQuantityPromotion,
                        promotionItemCondition,
                        promotionDetailByItemSingle,
                        applyProcess);
                // applyDone is called only on the conflict-free path. The confirm path ends with
                // unCheckPromotionUnUse instead.
                applyProcess.applyDone();
                return;
            }
            final String message = buildConflictMessage(
                    promotion.getPromotionName(),
                    promotionConflicted);
            // chuyển đổi hóa đơn
            if (applyProcess != null)
                applyProcess.showDialogConfirmReplace(
                        message,
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int id) {
                                // không áp dụng
                                applyProcess.unCheckPromotion();
                            }

                            @Override
                            public void clickButtonPositive(int id) {
                                // áp dụng
                                applyPromotionToItem(
                                        promotion,
                                        freeQuantityPromotion,
                                        promotionItemCondition,
                                        promotionDetailByItemSingle,
                                        applyProcess);
                                // After replacing, unCheckPromotionUnUse lets the caller clear
                                // promotions whose rows were just overwritten.
                                applyProcess.unCheckPromotionUnUse();
                            }
                        });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Áp dụng khuyến mãi nhiều mặt hàng
     *
     * @param promotion    khuyến mãi
     * @param freeQuantityPromotion tổng số lượng áp dụng khuyến mãi
     * @param promotionItemCondition quantity condition for item buy
     * @param promotionDetailByItems item use promotion
     * @param applyProcess interface xử lý apply khuyến mãi
     */
    private void applyPromotionToItems(final Promotion promotion,
                                       double freeQuantityPromotion,
                                       final PromotionQuantityCondition promotionItemCondition,
                                       List<PromotionDetailByItem> promotionDetailByItems,
                                       final IApplyPromotionProcess applyProcess) {
        try {
            // Here the free quantity is treated as the buy-side quantity still available for
            // matching.
            double promotedQuantity;
            double remainQuantity = freeQuantityPromotion;
            // The loop walks backwards because matched entries are removed from
            // promotionDetailByItems inside it. A forward loop would skip the element after each
            // removal.
            for (int i = promotionDetailByItems.size() - 1; i >= 0; i--) {
                PromotionDetailByItem promotionDetailByItem = promotionDetailByItems.get(i);
                // lấy ra danh sách mặt hàng được áp dụng mua n tặng m
                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                        && TextUtils.equals(promotionItemCondition.getInventoryItemID(), promotionDetailByItem.getInventoryItemID())
                        ||
                        promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                && isItemInCategory(
                                promotionItemCondition.getInventoryItemCategoryID(),
                                promotionDetailByItem.getInventoryItemID())) {
                    //Giảm số lượng hàng áp dụng  khuyến mại
                    Pair<Double, Double> promotedQuantities =
                            applyPromotionDetail(
                                    promotion, remainQuantity,
                                    promotionItemCondition,
                                    promotionDetailByItem,
                                    applyProcess, false);
                    // Nếu đã áp dụng thì cập nhật số lượng còn lại và bỏ mặt hàng khỏi danh sách
                    if (promotedQuantities != null
                            && promotedQuantities.first != null) {
                        // The buy-side quantity left after this gift item is carried on, so the
                        // next gift item works from what is left.
                        promotedQuantity = promotedQuantities.first;
                        if (promotedQuantity > 0)
                            remainQuantity = promotedQuantities.second;
                        // The entry is removed even when nothing was promoted, so the second pass
                        // below only sees gift items that are not also buy-condition items.
                        promotionDetailByItems.remove(i);
                    }
                }
            }
            // nếu còn item trong danh sách
            if (!promotionDetailByItems.isEmpty()) {
                // Gift items that are not in the buy condition each get the full original free
                // quantity, not the reduced remainQuantity.
                for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                    applyPromotionDetail(
                            promotion, freeQuantityPromotion,
                            promotionItemCondition,
                            promotionDetailByItem,
                            applyProcess, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tìm mặt hàng trong chương trình khuyến mại
     *
     * @param freeQuantityPromotion tổng số lượng khuyến mại
     * @param promotion          khuyến mãi
     * @param inventoryItemsSale điều kiện mặt hàng mua
     * @param promotionDetailByItem mặt hàng được tặng
     * @param isApplyForSell     dùng số lượng đã chọn của mặt hàng tặng
     * @param applyProcess        interface apply
     * @param canShowPopup có hiển thị dialog chọn khuyến mại hay không
     * @return first: số lượng khuyến mại, second: số lượng mua còn lại
     */
    private Pair<Double, Double> calculatePromotionAmounts(Promotion promotion, double freeQuantityPromotion
            , PromotionQuantityCondition inventoryItemsSale,
                                                          PromotionDetailByItem promotionDetailByItem,
                                                          boolean isApplyForSell, IApplyPromotionProcess applyProcess, boolean canShowPopup) {
        // This returns first = the gift quantity applied and second = the buy quantity left over.
        // It returns null on an exception, and callers treat null as "nothing applied".
        try {
            //Lấy ra số lượng còn lại trong hóa đơn
            double remainProduct;
            // remainProduct2 becomes the Pair's second value; a later item reuses it as its
            // freeQuantityPromotion.
            double remainProduct2;
            double realPromotionQuantity;
            // This is true when the gift item is itself the bought item, or is in the bought
            // group. Then each cycle uses buy + gift units from the same pool.
            boolean isCheckDetailPolicy = false;
            boolean isSelectableOneProduct = false;
            double totalQuantityProduct = 0;
            // Only the last matching invoice row sets isCheckDetailPolicy, but every matching row
            // adds to totalQuantityProduct. That total caps the gift quantity further down.
            for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                if (!TextUtils.equals(saInvoiceDetail.getItemID(), promotionDetailByItem.getInventoryItemID()))
                    continue;
                // lấy ra danh sách mặt hàng được áp dụng mua n tặng m
                isCheckDetailPolicy = (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                        && TextUtils.equals(inventoryItemsSale.getInventoryItemID(), saInvoiceDetail.getItemID())
                        ||
                        promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                && isItemInCategory(
                                inventoryItemsSale.getInventoryItemCategoryID(),
                                saInvoiceDetail.getItemID()));
                totalQuantityProduct += saInvoiceDetail.getQuantity();
            }
            // Same-item case, for example buy 2 get 1 with 7 units counted.
            if (isCheckDetailPolicy) {
                remainProduct = freeQuantityPromotion;
                // nếu tổng số lượng mua nhỏ hơn số lượng mua trong chính sách
                if (remainProduct <= inventoryItemsSale.getQuantity()) {
                    return new Pair<>(0D, freeQuantityPromotion);
                }
                // lấy ra tổng số lượng mua so với chính sách
                realPromotionQuantity = PreciseNumber
                        .divide(remainProduct, PreciseNumber.add(inventoryItemsSale
                                .getQuantity(), promotionDetailByItem.getQuantity())
                                .getValue())
                        .getValue();
                realPromotionQuantity = Math.floor(realPromotionQuantity);
                // số lượng khuyến  mại
                realPromotionQuantity = PreciseNumber.multiply(realPromotionQuantity, promotionDetailByItem.getQuantity())
                        .getValue();
                // In sell mode the quantity the user selected wins when it fits. If it exceeds the
                // computed amount, the method returns before addPromotionDetails, so no rows are
                // written.
                if (isApplyForSell) {
                    double selectedQuantity = promotionDetailByItem.getSelectedQuantity();
                    if (selectedQuantity > realPromotionQuantity) {
                        return new Pair<>(realPromotionQuantity, freeQuantityPromotion);
                    }
                    realPromotionQuantity = selectedQuantity;
                }
                // lấy ra số lượng khuyến mại còn lại
                if (realPromotionQuantity > totalQuantityProduct) {
                    isSelectableOneProduct = true;
                    realPromotionQuantity = totalQuantityProduct;
                }
                // This is the pool left after the cycles used. Example: 7 - (2 / 1) * (2 + 1) = 1.
                double remainProduct1 = PreciseNumber.subtract(remainProduct, PreciseNumber
                        .multiply(PreciseNumber.divide(realPromotionQuantity, promotionDetailByItem.getQuantity()).getValue(),
                                PreciseNumber.add(inventoryItemsSale.getQuantity(), promotionDetailByItem.getQuantity()).getValue())
                        .getValue()).getValue();
                // If more than one buy-quantity is still left after the full cycles, the extra
                // beyond the buy quantity is added to the gift. Example: with 8 units and buy 2
                // get 1, the left part is 2, which is not > 2, so nothing is added.
                if (!isApplyForSell && !isSelectableOneProduct) {
                    if (remainProduct1 > inventoryItemsSale.getQuantity()) {
                        // Nếu số lượng khuyến mại còn lại lớn hơn số lượng sản phẩm còn và s
                        // ố lượng còn lại có thể thực hiện khuyến mại tiếp tục áp dụng
                        double changeQuantity = PreciseNumber
                                .subtract(remainProduct1, inventoryItemsSale.getQuantity()).getValue();
                        // cộng vào số lượng khuyến mại
                        realPromotionQuantity = PreciseNumber.add(realPromotionQuantity, changeQuantity).getValue();
                    }
                }
                // Lấy ra số lượng còn lại
                remainProduct2 = PreciseNumber.subtract(remainProduct, PreciseNumber
                        .multiply(inventoryItemsSale.getQuantity(),
                                Math.ceil(PreciseNumber.divide(realPromotionQuantity, promotionDetailByItem.getQuantity()).getValue()))
                        .addValue(realPromotionQuantity)
                        .getValue())
                        .getValue();
            } else {
                // Different-item case: the gift does not consume the buy pool. Fewer bought units
                // than the condition means no gift.
                if (freeQuantityPromotion < inventoryItemsSale.getQuantity()) {
                    return new Pair<>(0D, freeQuantityPromotion);
                }
                // Lấy ra số lượng khuyến mại
                realPromotionQuantity = freeQuantityPromotion;
                // Example: bought 7, condition 2, gift 1 per cycle: floor(7 / 2) = 3, so 3 free
                // units.
                double realPromotionQuantity2 = PreciseNumber.divide(realPromotionQuantity, inventoryItemsSale.getQuantity()).getValue();
                double realPromotionQuantity1 = Math.floor(realPromotionQuantity2);
                // Lấy ra tổng số lượng được nhận
                realPromotionQuantity = PreciseNumber.multiply(realPromotionQuantity1, promotionDetailByItem.getQuantity()).getValue();
                if (isApplyForSell) { // Trường hợp apply cả  promotion và sale
                    //Cap so san pham giam gia = so san pham bi giam gia
                    double real = promotionDetailByItem.getSelectedQuantity();
                    if (real > realPromotionQuantity) {
                        return new Pair<>(realPromotionQuantity, freeQuantityPromotion);
                    }
                    realPromotionQuantity = real;
                    // This converts the selected gift back to the buy units it needs. Example: 2
                    // gifts at buy 2 get 1 needs 4 buy units. roundUpToMultiple rounds that up to
                    // a whole number of cycles.
                    double buyQuantity = PreciseNumber.multiply(real, inventoryItemsSale.getQuantity())
                            .divideBy(promotionDetailByItem.getQuantity()).getValue();
                    // lấy ra số lượng còn lại
                    remainProduct2 = PreciseNumber.subtract(freeQuantityPromotion,
                            roundUpToMultiple(buyQuantity, inventoryItemsSale.getQuantity())).getValue();
                } else {
                    // Outside sell mode, all buy units are treated as used by this gift item.
                    remainProduct2 = 0;
                }
            }
            // truờng hợp lưa chọn mặt hàng tặng theo mua số lượng mua hàng lớn hơn tổng khuyến mại
            if (realPromotionQuantity > totalQuantityProduct) {
                realPromotionQuantity = totalQuantityProduct;
            }
            // add thong tin khuyen mai
            addPromotionDetails(realPromotionQuantity, promotionDetailByItem, applyProcess, canShowPopup);
            return new Pair<>(realPromotionQuantity, remainProduct2);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Bổ sung khuyến  mại vào hóa đơn
     *
     * @param realPromotionQuantity số lượng khuyến mại
     * @param promotionDetailByItem danh sách mặt hàng sử dụng khuyến mại
     * @param applyProcess           interface xử lý quá trình áp dụng khuyến mại
     * @param isShowPopupSelectTime hiển thị dialog chọn khuyến mại theo khung giờ ngay hay không
     */
    private void addPromotionDetails(double realPromotionQuantity, PromotionDetailByItem promotionDetailByItem,
                                     IApplyPromotionProcess applyProcess, boolean isShowPopupSelectTime) {
        // Items with a time-slot sale price get a pending row in promotionInvoiceDetails for the
        // user to pick. All other items get child rows written straight into invoiceDetails.
        try {
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                //lấy bảng giá theo khung giờ
                if (CommonUtils.isListEmpty(MainActivity.inventoryItemSalePrices))
                    MainActivity.inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();

                boolean isSalePolicyByTimeSlot = false;
                for (InventoryItemSalePriceByTimeSlot inventoryItemSalePrice : MainActivity.inventoryItemSalePrices) {
                    if (inventoryItemSalePrice.getInventoryItemID().equals(promotionDetailByItem.getInventoryItemID())) {
                        isSalePolicyByTimeSlot = true;
                        break;
                    }
                }
                if (isSalePolicyByTimeSlot) {
                    // There is a single detail object. Each matching invoice row overwrites its
                    // fields, so the last unpromoted matching row becomes the parent.
                    SAInvoiceDetail detail = new SAInvoiceDetail();
                    // có chi tiết hoá đơn phù hợp hay không
                    boolean isParentSAInvoiceDetail = false;
                    for (int i = 0; i < invoiceDetails.size(); i++) {
                        SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                        // nếu chưa có khuyến mại và item khuyến mại = item hoá đơn
                        if (CommonUtils.isNullOrBlank(invoiceDetail.getPromotionID())
                                && TextUtils.equals(invoiceDetail.getItemID(), promotionDetailByItem.getInventoryItemID())) {
                            detail.setPromotionID(promotionDetailByItem.getPromotionID());
                            // bắt buộc phải cập nhật
                            detail.setRefID(saInvoice.getRefID());
                            detail.setParentID(invoiceDetail.getRefDetailID());
                            detail.setRefDetailID(CommonUtils.generateUuid());
                            detail.setEEditMode(EditMode.ADD);
                            detail.setItemID(promotionDetailByItem.getInventoryItemID());
                            detail.setItemName(promotionDetailByItem.getPromotionName());
                            detail.setPromotionName(promotionDetailByItem.getPromotionName());
                            detail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                            detail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                            detail.setPromotionType(PromotionWithInvitationType.BUY_N_DONATE_M.getValue());
                            detail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.BUY_N_DONATE_M);
                            detail.setQuantity(realPromotionQuantity);
                            isParentSAInvoiceDetail = true;
                        }
                    }
                    if (isParentSAInvoiceDetail)
                        if (isShowPopupSelectTime) {
                            List<SAInvoiceDetail> promotionInvoiceDetails = new ArrayList<>();
                            promotionInvoiceDetails.add(detail);
                            applyProcess.showSelectPromotionApplyDialog(promotionInvoiceDetails);
                            return;
                        } else {
                            if (promotionInvoiceDetails == null)
                                promotionInvoiceDetails = new ArrayList<>();
                            promotionInvoiceDetails.add(detail);
                            return;
                        }
                }
            }
            // Deletions are collected and applied after the loop, because removing inside the
            // indexed loop would shift the rows being walked.
            List<SAInvoiceDetail> detailsNeedToRemove = new ArrayList<>();
            for (int i = 0; i < invoiceDetails.size(); i++) {
                SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                // The quantity is spread across the invoice rows of this item in order. Each row
                // takes up to what is left. Example: gift 3 over rows of 2 and 2 gives 2, then 1.
                if (!TextUtils.equals(invoiceDetail.getItemID(), promotionDetailByItem.getInventoryItemID()))
                    continue;
                double quantity = invoiceDetail.getQuantity();
                if (quantity > realPromotionQuantity) {
                    quantity = realPromotionQuantity;
                }
                boolean isAddChilds = true;
                List<SAInvoiceDetail> invoiceDetailsChild = getChildDetails(invoiceDetail);
                //Áp dụng sửa tặng kèm
                if (!invoiceDetailsChild.isEmpty()) {
                    for (SAInvoiceDetail detailChild : invoiceDetailsChild) {
                        // Only an existing PROMOTION_BY_DISH child is reused. Other children, such
                        // as additions, are left as they are.
                        if (detailChild.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                            continue;
                        }
                        //Không còn số lượng => delete (miss)
                        if (realPromotionQuantity <= 0) {
                            if (detailChild.getEEditMode() != EditMode.ADD) {
                                detailChild.setEEditMode(EditMode.DELETE);
                                detailsNeedToRemove.add(detailChild);
                            }
                        } else {
                            detailChild.setParentID(invoiceDetail.getRefDetailID());
                            detailChild.setPromotionID(promotionDetailByItem.getPromotionID());
                            detailChild.setPromotionName(promotionDetailByItem.getPromotionName());
                            detailChild.setItemName(promotionDetailByItem.getPromotionName());
                            if (detailChild.getEEditMode() != EditMode.ADD)
                                detailChild.setEEditMode(EditMode.EDIT);

                            detailChild.setPromotionType(PromotionWithInvitationType.BUY_N_DONATE_M.getValue());
                            detailChild.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.BUY_N_DONATE_M);
                            detailChild.setPromotionRate(0);

                            // The child is priced at the parent's unit price, so the amount is the
                            // value of the goods given away.
                            detailChild.setQuantity(quantity);
                            detailChild.setUnitPrice(invoiceDetail.getUnitPrice());
                            detailChild.setAmount(PreciseNumber
                                    .multiply(quantity, invoiceDetail.getUnitPrice())
                                    .getValue());
                        }
                        // Only the first promotion child of a row is updated, and no second one is
                        // created for it.
                        isAddChilds = false;// Không thêm phần tử mới
                        break;
                    }
                }
                // A zero quantity row gets no new child, which avoids empty gift lines.
                if (isAddChilds && quantity > 0) {
                    SAInvoiceDetail detail = new SAInvoiceDetail();
                    detail.setPromotionID(promotionDetailByItem.getPromotionID());
                    detail.setRefID(saInvoice.getRefID());// bắt buộc phải cập nhật
                    detail.setParentID(invoiceDetail.getRefDetailID());
                    detail.setRefDetailID(CommonUtils.generateUuid());
                    detail.setEEditMode(EditMode.ADD);
                    detail.setItemName(promotionDetailByItem.getPromotionName());
                    detail.setPromotionName(promotionDetailByItem.getPromotionName());
                    detail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                    detail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                    detail.setPromotionType(PromotionWithInvitationType.BUY_N_DONATE_M.getValue());
                    detail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.BUY_N_DONATE_M);
                    detail.setQuantity(quantity);
                    detail.setUnitPrice(invoiceDetail.getUnitPrice());
                    detail.setAmount(PreciseNumber
                            .multiply(quantity, invoiceDetail.getUnitPrice())
                            .getValue());
                    // The new row goes right after its parent, so the parent and child stay next
                    // to each other in the list.
                    invoiceDetails.add(i + 1, detail);
                }
                // This can go to zero or below. Later rows then see quantity <= 0 and get no new
                // child.
                realPromotionQuantity -= quantity;
            }

            if (!detailsNeedToRemove.isEmpty()) {
                // remove chi tiet hoa don
                for (SAInvoiceDetail detailNeedToRemove : detailsNeedToRemove) {
                    invoiceDetails.remove(detailNeedToRemove);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Áp dụng khuyến mại với lựa chọn chọn hàng hóa nếu có nhiều hơn 1 mặt hàng
     *
     * @param promotion    khuyến mãi
     * @param applyProcess interface xử lý apply khuyến mãi
     * @param details      thông tin về khuyến mãi theo mặt hàng
     * @param conditions   điều kiện khuyến mãi theo mặt hàng
     * @param quantity      số lượng áp dụng
     */
    private void applyPromotionWithItemChoice(final Promotion promotion,
                                              final IApplyPromotionProcess applyProcess,
                                              final List<PromotionDetailByItem> details,
                                              final PromotionQuantityCondition conditions,
                                              final double quantity) {
        // Like applySingleItemPromotion, but it spreads the promotion over several gift items and
        // may end in the time-slot choice dialog instead of applyDone.
        try {
            // kiểm tra có hàng hóa áp dụng chương trình khuyến mại chưa hoặc áp dụng chưa
            final List<vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail> promotionConflicted = findConflictingInvoiceDetails(promotion);
            // nếu không có hàng khuyến mại hoặc đã áp dụng thì thực hiện tìm hàng hóa tặng
            if (promotionConflicted.isEmpty()) {
                // cap nhat item trong hoa dong
                applyPromotionToItems(
                        promotion,
                        quantity,
                        conditions,
                        details,
                        applyProcess);
                //1. Nếu có chính sách theo khung giờ
                //2. Danh sách chính sách hợp lệ khác 0
                if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                        && !CommonUtils.isListEmpty(promotionInvoiceDetails)) {
                    // Hiển thị dialog chọn loại item cần áp dụng chính sách
                    applyProcess.showSelectPromotionApplyDialog(promotionInvoiceDetails);
                } else {
                    applyProcess.applyDone();
                }
                return;
            }
            final String message = buildConflictMessage(
                    // ten khuyen mai
                    promotion.getPromotionName(),
                    // khuyen mai bi loi
                    promotionConflicted);
            // chuyển đổi hóa đơn
            applyProcess.showDialogConfirmReplace(
                    message,
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonNegative(int id) {
                            // không áp dụng
                            applyProcess.unCheckPromotion();
                        }

                        @Override
                        public void clickButtonPositive(int id) {
                            applyPromotionToItems(
                                    promotion,
                                    quantity,
                                    conditions,
                                    details,
                                    applyProcess);
                            //1. Nếu có chính sách theo khung giờ
                            //2. Danh sách chính sách hợp lệ khác 0
                            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                                    && !CommonUtils.isListEmpty(promotionInvoiceDetails)) {
                                // Hiển thị dialog chọn loại item cần áp dụng chính sách
                                applyProcess.showSelectPromotionApplyDialog(promotionInvoiceDetails);
                            }
                            // On the confirm path, the dialog and unCheckPromotionUnUse are both
                            // called. applyDone is not called here.
                            applyProcess.unCheckPromotionUnUse();
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    //----------------------------------------------------------------------------------------------
    // CÁC HÀM CÔNG CỤ
    // ----------------------------------------------------------------------------------------------

    /**
     * Lấy ra chi tiết hóa đơn là con của chi tiết hóa đơn khác
     *
     * @param parentInvoiceDetail chi tiết hóa đơn cha
     * @return danh sách chi tiết hóa đơn là con chi detail
     */
    private List<SAInvoiceDetail> getChildDetails(SAInvoiceDetail parentInvoiceDetail) {
        // This always returns a list, empty when nothing matches, so callers can test isEmpty
        // without a null check.
        List<SAInvoiceDetail> childDetails = new ArrayList<>();
        if (invoiceDetails != null
                && !invoiceDetails.isEmpty()
                && parentInvoiceDetail != null
                && (TextUtils.isEmpty(parentInvoiceDetail.getParentID())
                || TextUtils.equals(parentInvoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
            for (SAInvoiceDetail detail : invoiceDetails) {
                // lấy ra các chi tiết hoá đơn là con của chi tiết cha
                if (TextUtils.equals(parentInvoiceDetail.getRefDetailID(), detail.getParentID())) {
                    childDetails.add(detail);
                }
            }
        }
        return childDetails;
    }

    /**
     * Sắp xếp danh sách khuyến mại theo độ ưu tiên
     *
     * @param promotions danh sách khuyến mại
     */
    private void sortPromotionsByPriority(List<Promotion> promotions) {
        if (promotions != null && !promotions.isEmpty()) {
            // Ascending order, so the lowest priority number is applied first.
            Collections.sort(promotions, new Comparator<Promotion>() {
                @Override
                public int compare(Promotion promotion, Promotion promotion1) {
                    return Double.compare(promotion.getPriority(), promotion1.getPriority());
                }
            });
        }
    }

    /**
     * Tạo message confirm xoá khuyến mại
     *
     * @param applicablePromotionName tên khuyến mại
     * @param conflictedInvoiceDetail danh sách chi tiết hoá đơn bị xung đột
     * @return message
     */
    final String buildConflictMessage(final String applicablePromotionName,
                                      final List<vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail> conflictedInvoiceDetail) {
        // The text is one fragment per conflicting promotion, each ending in ", ", followed by the
        // confirmation sentence. It returns null if building the text fails.
        try {
            String msg = null;
            final StringBuilder message = new StringBuilder();
            for (vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail promotionConflicted : conflictedInvoiceDetail) {
                final StringBuilder invoiceDetails = new StringBuilder();
                for (int i = 0; i < promotionConflicted.getItemList().size(); i++) {
                    final String itemName = promotionConflicted.getItemList().get(i);
                    invoiceDetails.append(itemName);
                    if (i < promotionConflicted.getItemList().size() - 1)
                        invoiceDetails.append(", ");
                }
                final String oldPromotionName = promotionConflicted.getPromotionName();
                message.append(
                        context.getResources().getString(
                                R.string.take_bill_msg_promotion_conflicted_invoice_detail_list,
                                invoiceDetails.toString(),
                                oldPromotionName));
                message.append(", ");
            }
            msg = message.toString();
            return msg +
                    context.getResources().getString(
                            R.string.take_bill_msg_promotion_conflicted_confirmation,
                            applicablePromotionName);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Lấy ra danh sách chi tiết hoá đơn đang áp dụng khuyến mại khác (bị xung đột)
     *
     * @param promotion khuyến mãi
     * @return danh sách chi tiết bị xung đột
     */
    final List<vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail> findConflictingInvoiceDetails(final Promotion promotion) {
        // A local list that shadows the field of the same name. this.invoiceDetails below is the
        // invoice rows.
        List<vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail> invoiceDetails = new ArrayList<>();
        if (promotion == null)
            return invoiceDetails;
        try {
            // Lấy ra danh sách hàng hóa áp dụng chương trình khuyến mại
            List<PromotionDetailByItem> promotionDetails = SQLitePromotionBL
                    .getInstance()
                    .getPromotionDetailByItem(promotion.getPromotionID(), "1");
            if (promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                    && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                promotionDetails = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
            }
            // Kiểm tra chương trình khuyến mại này đã áp dụng cho hàng hóa đã chọn nào chưa
            if (promotionDetails != null && !promotionDetails.isEmpty()) {
                for (PromotionDetailByItem promotionDetail : promotionDetails) {
                    for (SAInvoiceDetail invoiceDetail : this.invoiceDetails) {
                        boolean isCheckPromotion = TextUtils.equals(promotionDetail.getInventoryItemID(), invoiceDetail.getItemID());
                        // For category discounts, an ID miss still matches through the category or
                        // item type check.
                        if (!isCheckPromotion && promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM && promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                            isCheckPromotion = isDetailMatchingItem(promotionDetail, invoiceDetail);
                        }
                        if (!isCheckPromotion) {
                            continue;
                        }
                        List<SAInvoiceDetail> details = getChildDetails(invoiceDetail);
                        if (details.isEmpty()) {
                            continue;
                        }
                        for (SAInvoiceDetail invoiceDetailNew : details) {
                            // A conflict is a promotion child of a matched row that belongs to
                            // another promotion. Children of this same promotion are not
                            // conflicts.
                            if (invoiceDetailNew.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                                    || TextUtils.equals(invoiceDetailNew.getPromotionID(), promotion.getPromotionID())) {
                                continue;
                            }
                            // kiểm tra danh sách đã có chương trình khuyến mãi này chưa
                            String promotionConflicted = invoiceDetailNew.getPromotionName();
                            String invoiceDetailName = invoiceDetail.getItemName();
                            boolean isNeedAddNew = true;
                            // Conflicts are grouped by promotion name. A later row of the same
                            // promotion only adds its item name, and the IDs stored are those of
                            // the first row found.
                            if (!invoiceDetails.isEmpty()) {
                                for (vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail invoiceDetailPromotionConflicted : invoiceDetails) {
                                    if (TextUtils.equals(
                                            invoiceDetailPromotionConflicted.getPromotionName(),
                                            promotionConflicted)) {
                                        invoiceDetailPromotionConflicted.getItemList().add(invoiceDetailName);
                                        isNeedAddNew = false;
                                        break;
                                    }
                                }
                            }
                            if (isNeedAddNew) {
                                vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail promotionConflictedObj = new vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail();
                                promotionConflictedObj.setPromotionName(promotionConflicted);
                                promotionConflictedObj.setOldPromotionID(invoiceDetailNew.getPromotionID());
                                promotionConflictedObj.setParentRefDetailID(invoiceDetail.getRefDetailID());
                                promotionConflictedObj.setInvoiceDetailID(invoiceDetailNew.getRefDetailID());
                                promotionConflictedObj.getItemList().add(invoiceDetailName);
                                invoiceDetails.add(promotionConflictedObj);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return invoiceDetails;
    }

    // This returns true only when inventoryItemId is in the category's items. A null argument, an
    // empty category or a lookup failure gives false.
    private boolean isItemInCategory(final String categoryId, final String inventoryItemId) {
        if (categoryId == null || inventoryItemId == null)
            return false;
        try {
            // A LinkedHashMap is created lazily, so a business object that never checks categories
            // never allocates it.
            if (inventoryItemsByCategory == null)
                inventoryItemsByCategory = new LinkedHashMap<>();
            List<InventoryItem> inventoryItems = null;
            // Lấy ra mặt hàng trong nhóm nếu đã load đc
            if (inventoryItemsByCategory.containsKey(categoryId))
                inventoryItems = inventoryItemsByCategory.get(categoryId);
            else
                inventoryItems = SQLiteInventoryItemBL.getInstance()
                        .GetAllInventoryItemByMenuCategoryID(categoryId);
            // Empty results are not cached, so an empty category is queried again on every call.
            if (inventoryItems == null || inventoryItems.isEmpty())
                return false;
            // lưu lại nhóm hàng
            inventoryItemsByCategory.put(categoryId, inventoryItems);
            for (InventoryItem item : inventoryItems) {
                if (TextUtils.equals(item.getInventoryItemID(), inventoryItemId))
                    return true;
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * kiem tra cha cua invoice detail la x va no cung la khuyen mai
     *
     * @param parentDetailRefID cha
     * @param invoiceDetail     chi tiet hoa don
     * @return true nếu là chi tiết khuyến mại con của chi tiết cha
     */
    private boolean isPromotionChildDetail(String parentDetailRefID, SAInvoiceDetail invoiceDetail) {
        // This is true only for a promotion child (DONATE, INVITED or BUY_N_DONATE_M) whose
        // ParentID equals parentDetailRefID. Both IDs must be non-null.
        return (parentDetailRefID != null
                && invoiceDetail.getParentID() != null
                && invoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH)
                && (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE
                || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED
                || invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.BUY_N_DONATE_M)
                && TextUtils.equals(parentDetailRefID, invoiceDetail.getParentID());
    }

    /**
     * kiểm tra xem chi tiết hóa đơn có thể sử dụng khuyến mại
     *
     * @param promotionDetailByItem thông tin khuyến mại
     * @param saInvoiceDetail       chi tết hóa đơn
     * @return true: có thể thực hiện khuyến mại
     */
    private boolean isDetailMatchingItem(PromotionDetailByItem promotionDetailByItem, SAInvoiceDetail saInvoiceDetail) {
        // A real category ID decides by category membership. Otherwise the item type of the row is
        // compared with the ItemType of the promotion detail.
        if (promotionDetailByItem == null || saInvoiceDetail == null)
            return false;
        try {
            // The all-zero GUID is treated the same as an empty category ID, meaning "no
            // category".
            if (!TextUtils.isEmpty(promotionDetailByItem.getInventoryItemCategoryID())
                    && !TextUtils.equals(promotionDetailByItem.getInventoryItemCategoryID(), "00000000-0000-0000-0000-000000000000"))
                // Lấy ra các mặt hàng có ở trong danh mục / hàng hóa
                return isItemInCategory(
                        promotionDetailByItem.getInventoryItemCategoryID(),
                        saInvoiceDetail.getItemID());
            CategoryType categoryType = CategoryType.getCategoryTypeByInventoryItemType(saInvoiceDetail.getInventoryItemType());
            if (categoryType == null)
                return false;
            // Kiểm tra xem item trong khuyến mại là hàng hóa, dich vụ, menu
            return categoryType.getValue() == promotionDetailByItem.getItemType();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Kiểm tra khuyến mại áp dụng khung giờ đặc biệt
     *
     * @param promotion      promotion
     * @param detailsVersion detail ref
     */
    public static void updateTimePricedApplicability(final Promotion promotion,
                                                     final List<SAInvoiceDetail> detailsVersion) {
        try {
            // A promotion for a special schedule leaves the flags as they are. Only ordinary
            // promotions are checked against time-slot prices.
            if (promotion.isApplyForSpecialSchedule())
                return;
            for (SAInvoiceDetail detail : detailsVersion) {
                // The default is applicable. The flag is set to false only when a stay is fully
                // inside a priced slot, or runs across two slots that meet.
                detail.setCanApplyTimePricedPromotion(true);
                //Lấy bảng giá theo khung giờ
                List<InventoryItemPriceByTime> periodsPrice = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(detail.getItemID());
                if (periodsPrice == null
                        || periodsPrice.size() == 0) {
                    detail.setCanApplyTimePricedPromotion(true);
                    continue;
                }
                for (InventoryItemPriceByTime priceByTime : periodsPrice) {
                    // kiểm tra xem chinh sách áp dụng cho checkin or checkout
                    boolean isPolicyForCheckIn = NegativeInvoiceUtils.isPriceApplicableOnDate(priceByTime, detail.getCheckIn());
                    boolean isPolicyForCheckOut = NegativeInvoiceUtils.isPriceApplicableOnDate(priceByTime, detail.getCheckOut());
                    // chế độ có áp dụng cho cả checkin và check out hay không
                    boolean isPolicyForCheckInCheckout = isPolicyForCheckIn && isPolicyForCheckOut;
                    int policyCheckIn = DateUtils.convertDateToMinute(detail.getCheckIn());
                    int policyCheckOut = DateUtils.convertDateToMinute(detail.getCheckOut());
                    // chế độ có áp dụng hay không
                    if (isPolicyForCheckInCheckout
                            && policyCheckIn >= priceByTime.getStartTimeAsInt()
                            && policyCheckOut <= priceByTime.getEndTimeAsInt()) {
                        detail.setCanApplyTimePricedPromotion(false);
                        break;
                    }
                    if (isPolicyForCheckIn
                            && policyCheckIn >= priceByTime.getStartTimeAsInt()) {
                        for (InventoryItemPriceByTime priceByTime1 : periodsPrice) {
                            if (priceByTime.getInventoryItemPriceByTimeID().equals(priceByTime1.getInventoryItemPriceByTimeID()))
                                continue;
                            if (!NegativeInvoiceUtils.isPriceApplicableOnDate(priceByTime1, detail.getCheckOut()))
                                continue;
                            // lấy ra lịch
                            Calendar startCalendar = Calendar.getInstance();
                            startCalendar.setTime(detail.getCheckIn());
                            Calendar endCalendar = Calendar.getInstance();
                            endCalendar.setTime(detail.getCheckOut());
                            startCalendar.add(Calendar.DATE, 1);// them mot date
                            // so sánh ngày của lịch
                            if (startCalendar.get(Calendar.DATE) == endCalendar.get(Calendar.DATE)) {
                                // 24 * 60 - 1 = 1439 is the last minute of the day. A slot ending
                                // at 23:59, followed by one starting at 00:00 on the next day,
                                // counts as continuous across midnight.
                                if (priceByTime.getEndTimeAsInt() == 24 * 60 - 1
                                        && priceByTime1.getStartTimeAsInt() == 0) {
                                    detail.setCanApplyTimePricedPromotion(false);
                                    break;
                                }
                            }
                            // Slots that touch, where the end equals the next start or is one
                            // minute before it, are treated as one continuous priced period.
                            if (priceByTime.getEndTimeAsInt() == priceByTime1.getStartTimeAsInt()
                                    || priceByTime.getEndTimeAsInt() + 1 == priceByTime1.getStartTimeAsInt()) {
                                detail.setCanApplyTimePricedPromotion(false);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Áp dụng khuyến mại với các mặt hàng theo thời gian
     *
     * @param promotion khuyến mãi áp dụng
     * @param addNew    chỉ thêm mới, không sửa khuyến mại đã có
     */
    @Override
    public void applyPromotionForTimePricedItem(Promotion promotion, boolean addNew) {
        // addNew = true only creates missing discount rows. An existing promotion child of a row
        // is left unchanged.
        if (promotion == null)
            return;
        try {
            if (invoiceDetails == null
                    || invoiceDetails.size() <= 0) {
                return;
            }
            // Lấy ra danh sách hàng hóa trong chương trình khuyến mại
            List<PromotionDetailByItem> promotionDetailByItems =
                    SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            if (promotionDetailByItems == null
                    || promotionDetailByItems.size() <= 0) {
                return;
            }
            for (int j = 0; j < invoiceDetails.size(); j++) {
                SAInvoiceDetail detail = invoiceDetails.get(j);
                // chỉ xét chi tiết hoá đơn gốc (không có cha)
                if (!(TextUtils.isEmpty(detail.getParentID()) || TextUtils.equals(detail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                    continue;
                }
                // This skips rows that are not billed by time, and rows that
                // updateTimePricedApplicability marked as already on slot pricing.
                if (!detail.isItemByTime()
                        || !detail.isCanApplyTimePricedPromotion()) {
                    continue;
                }
                for (PromotionDetailByItem detailByItem : promotionDetailByItems) {
                    if (!detail.getItemID().equals(detailByItem.getInventoryItemID()))
                        continue;
                    boolean isCreate = true;
                    List<SAInvoiceDetail> childInvoiceDetail = getChildDetails(detail);
                    //Áp dụng sửa tặng kèm
                    if (!childInvoiceDetail.isEmpty()) {
                        for (SAInvoiceDetail detailChild : childInvoiceDetail) {
                            if (detailChild.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                continue;
                            }
                            // chỉ cập nhật khuyến mại đã có khi không ở chế độ thêm mới
                            if (!addNew) {
                                detailChild.setPromotionID(detailByItem.getPromotionID());
                                detailChild.setPromotionName(promotion.getPromotionName());
                                detailChild.setItemName(promotion.getPromotionName());
                                if (detailChild.getEEditMode() != EditMode.ADD)
                                    detailChild.setEEditMode(EditMode.EDIT);
                                detailChild.setPromotionRate(detailByItem.getDiscountRate());
                                detailChild.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                                detailChild.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
                                //price of time
                                List<InventoryItemPriceByTime> prices = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(detail.getItemID());
                                InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(detail.getItemID());
                                // retrieve the unit of the inventory item
                                boolean isHourUnit = false;
                                List<Unit> units = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(inventoryItem.getInventoryItemID());
                                if (units != null && units.size() > 0) {
                                    // The hour flag depends on the first unit's name matching this
                                    // exact text. Otherwise usage is counted in minutes.
                                    isHourUnit = units.get(0).getUnitName().equals("Giờ");
                                }
                                List<Pair<Double, Double>> usagesByPrice = calculateTimePricedSegments(detail.getCheckIn(), detail.getCheckOut(),
                                        inventoryItem, prices, isHourUnit, promotion.isApplyForSpecialSchedule());
                                double total = 0;
                                double quantity = 0;
                                double discountAmount;
                                if (usagesByPrice != null && usagesByPrice.size() > 0) {
                                    for (Pair<Double, Double> usageQuantity : usagesByPrice) {
                                        // Each segment is (usage, unit price), so total is the
                                        // gross time charge and quantity is the summed usage.
                                        total += usageQuantity.first * usageQuantity.second;
                                        quantity += usageQuantity.first;
                                    }
                                }
                                // A rate is a percent of the total. Example: 10 on 200,000 gives
                                // 20,000. Without a rate, a fixed amount is given per unit of
                                // usage.
                                if (detailByItem.getDiscountRate() > 0) {
                                    discountAmount = PreciseNumber.multiply(detailByItem.getDiscountRate(), total)
                                            .divideBy(100)
                                            .getValue();
                                } else {
                                    discountAmount = detailByItem.getDiscountAmount() * quantity;
                                }
                                // The discount never exceeds the charge it discounts.
                                detailChild.setAmount(Math.min(discountAmount, total));
                            }
                            isCreate = false;// Không thêm phần tử mới
                            break;
                        }
                    }
                    if (isCreate) {
                        SAInvoiceDetail newdetail = new SAInvoiceDetail();
                        newdetail.setPromotionID(promotion.getPromotionID());
                        newdetail.setRefID(saInvoice.getRefID());// bắt buộc phải cập nhật
                        newdetail.setParentID(detail.getRefDetailID());
                        newdetail.setRefDetailID(CommonUtils.generateUuid());
                        newdetail.setEEditMode(EditMode.ADD);
                        newdetail.setItemName(promotion.getPromotionName());
                        newdetail.setPromotionName(promotion.getPromotionName());
                        newdetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                        newdetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                        newdetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                        newdetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
                        // The discount row has quantity 0. Its value is carried only in Amount.
                        newdetail.setQuantity(0);
                        newdetail.setPromotionRate(detailByItem.getDiscountRate());
                        //price of time
                        List<InventoryItemPriceByTime> prices =
                                SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(detail.getItemID());
                        InventoryItemBase inventoryItemBase =
                                SQLiteInventoryItemBL.getInstance().getInventoryItemByID(detail.getItemID());
                        // retrieve the unit of the inventory item
                        boolean isHourUnit = false;
                        List<Unit> units = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(inventoryItemBase.getInventoryItemID());
                        if (units != null && units.size() > 0) {
                            isHourUnit = units.get(0).getUnitName().equals("Giờ");
                        }
                        List<Pair<Double, Double>> usageByPrice = calculateTimePricedSegments(detail.getCheckIn(), detail.getCheckOut(),
                                inventoryItemBase, prices, isHourUnit, promotion.isApplyForSpecialSchedule());
                        double total = 0;
                        double quantity = 0;
                        if (usageByPrice != null && usageByPrice.size() > 0) {
                            for (Pair<Double, Double> usageQuantity : usageByPrice) {
                                total += usageQuantity.first * usageQuantity.second;
                                quantity += usageQuantity.first;
                            }
                        }
                        // Đặt giá trị
                        double discountAmount;
                        if (detailByItem.getDiscountRate() > 0) {
                            discountAmount = PreciseNumber.multiply(detailByItem.getDiscountRate(), total)
                                    .divideBy(100)
                                    .getValue();
                        } else {
                            discountAmount = detailByItem.getDiscountAmount() * quantity;
                        }
                        newdetail.setAmount(Math.min(discountAmount, total));
                        // The row is inserted after its parent. The outer loop then visits the
                        // child at j + 1 and skips it because it has a parent.
                        invoiceDetails.add(j + 1, newdetail);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * tính thời gian áp dụng khuyến mại
     *
     * @param checkInTime   in date
     * @param checkOutTime  out date
     * @param blockTime     block thời gian tính tiền (phút)
     * @param isFloorMinute tính tiền theo giờ hoặc theo phút
     * @return số phút hoặc số giờ
     */
    public static double calculateBillableTime(long checkInTime, long checkOutTime,
                                               int blockTime, boolean isFloorMinute) {
        // The seconds were zeroed by the caller, so this counts whole minutes. Partial minutes are
        // dropped.
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(checkOutTime - checkInTime);
        // number of normal block time segments
        int minute = minutes / blockTime;
        // number of remaining minutes
        int remainderMinutes = minutes % blockTime;
        // Usage is rounded up to whole blocks. Example: 70 min with 30-min blocks gives 2 * 30 +
        // 30 = 90 min, and 1.5 when returned as hours.
        int houseMinutes = minute * blockTime + (remainderMinutes > 0 ? blockTime : remainderMinutes);
        if (isFloorMinute)
            return PreciseNumber.divide(houseMinutes, 60.0).getValue();

        return houseMinutes;
    }

    /**
     * tính số thời gian sử dụng của mặt hàng tính theo khung giờ
     *
     * @param checkIn    bắt đầu
     * @param checkOut   kết thúc
     * @param item       item để tính khuyến mại
     * @param prices     bảng giá theo thời gian
     * @param isCalHour  tính tiền theo giờ hoặc theo phút
     * @param isCutPrice có tính các khoảng thời gian theo bảng giá khung giờ hay không
     * @return danh sách cặp (thời gian sử dụng, đơn giá)
     */
    public static List<Pair<Double, Double>> calculateTimePricedSegments(
            final Date checkIn, final Date checkOut,
            final InventoryItemBase item,
            List<InventoryItemPriceByTime> prices,
            final boolean isCalHour, final boolean isCutPrice) {
        try {
            final List<Pair<Double, Double>> timePriceSegments = new ArrayList<>();
            if (item == null)
                return timePriceSegments;
            // lấy ra thời gian block time
            int blockTime = item.getBlockTime();
            // A block time of 0 would divide by zero below, so it is treated as one-minute blocks.
            if (blockTime == 0)
                blockTime = 1;
            List<Integer> minutes = new ArrayList<>();
            List<Double> timePrices = new ArrayList<>();
            // set check in minute
            Calendar checkInCalendar = Calendar.getInstance();
            checkInCalendar.setTime(checkIn);
            // set check out minute
            Calendar checkOutCalendar = Calendar.getInstance();
            checkOutCalendar.setTime(checkOut);
            // Seconds and milliseconds are cut so that minute arithmetic and the date comparisons
            // see whole minutes.
            checkInCalendar.set(Calendar.SECOND, 0);
            checkInCalendar.set(Calendar.MILLISECOND, 0);
            checkOutCalendar.set(Calendar.SECOND, 0);
            checkOutCalendar.set(Calendar.MILLISECOND, 0);
            // nếu không có bảng giá theo khung giờ
            if (prices == null
                    || prices.size() <= 0) {
                // Without slot prices the whole stay is billed at the item price, as a single
                // segment.
                double minute = calculateBillableTime(checkInCalendar.getTimeInMillis(),
                        checkOutCalendar.getTimeInMillis(), blockTime, isCalHour);
                timePriceSegments.add(new Pair<>(minute, item.getPrice()));
                return timePriceSegments;
            }
            Date currentCheckInDate = checkInCalendar.getTime();
            Date currentCheckOutDate = checkOutCalendar.getTime();
            // Each pass covers one calendar day, from the current start to either checkout or
            // midnight. It adds (minutes, price) pairs, then moves the start to the next day.
            while (true) {
                // lấy ra số phút của thời gian
                int currentCheckInMinute = DateUtils.convertDateToMinute(currentCheckInDate);
                int currentCheckOutMinute;
                // A checkout on the same day ends this pass at checkout. Otherwise the day ends at
                // minute 1439, and the next pass starts at 00:00 of the next day.
                if (checkOutCalendar.get(Calendar.DATE) == checkInCalendar.get(Calendar.DATE)
                        && checkOutCalendar.get(Calendar.MONTH) == checkInCalendar.get(Calendar.MONTH)) {
                    currentCheckOutDate = checkOutCalendar.getTime();
                    currentCheckOutMinute = DateUtils.convertDateToMinute(currentCheckOutDate);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(currentCheckInDate);
                    calendar.add(Calendar.DATE, 1);// them mot date
                    calendar.set(Calendar.MINUTE, 0);
                    // HOUR together with AM_PM = 0 sets midnight on a 12-hour field. HOUR_OF_DAY
                    // alone would need no AM_PM.
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.AM_PM, 0);
                    currentCheckOutDate = calendar.getTime();
                    currentCheckOutMinute = 24 * 60 - 1;
                }
                for (InventoryItemPriceByTime priceByTime : prices) {
                    // kiếm tra có thể áp dụng chính sách với ngày check in
                    boolean isApply = NegativeInvoiceUtils.isPriceApplicableOnDate(priceByTime, currentCheckInDate);
                    if (!isApply)
                        continue;
                    // nếu mà checkout ở trong phút 0 -> đến start time
                    if (currentCheckOutMinute <= priceByTime.getStartTimeAsInt()) {
                        minutes.add(currentCheckOutMinute - currentCheckInMinute);
                        timePrices.add(item.getPrice());
                    } else if (currentCheckInMinute >= priceByTime.getEndTimeAsInt()) {
                        continue;
                    } else {

                        // nếu nà check in < start time
                        if (currentCheckInMinute < priceByTime.getStartTimeAsInt()) {
                            // số phút bắt đầu
                            int startMinute = priceByTime.getStartTimeAsInt();
                            minutes.add(startMinute - currentCheckInMinute);
                            timePrices.add(item.getPrice());
                            currentCheckInMinute = startMinute;
                        }


                        // If the pass goes past the slot end, only the part inside the slot is
                        // billed at the slot price. The loop then tries the next slot from the
                        // slot end.
                        if (currentCheckOutMinute > priceByTime.getEndTimeAsInt()) {
                            int endMinute = priceByTime.getEndTimeAsInt();
                            // When isCutPrice is false the in-slot minutes are not recorded at
                            // all, so only the time outside the slots is priced.
                            if (isCutPrice) {
                                minutes.add(endMinute - currentCheckInMinute);
                                timePrices.add(priceByTime.getPrice());
                            }
                            currentCheckInMinute = endMinute;
                            continue;
                        }
                        if (isCutPrice) {
                            minutes.add(currentCheckOutMinute - currentCheckInMinute);
                            timePrices.add(priceByTime.getPrice());
                        }
                    }
                    // The pass is fully covered, so nothing is left for the item-price fill below.
                    currentCheckInMinute = currentCheckOutMinute;
                    break;
                }
                // Time not covered by any applicable slot is billed at the item price.
                if (currentCheckInMinute < currentCheckOutMinute) {
                    // nếu ở trong khoảng không có chính sách thi áp dụng giá item
                    minutes.add(currentCheckOutMinute - currentCheckInMinute);
                    timePrices.add(item.getPrice());
                }
                checkInCalendar.setTime(currentCheckOutDate);
                currentCheckInDate = currentCheckOutDate;
                // nếu mà ngày thoi gian đã vượt quá checkout
                if (currentCheckInDate.before(checkOutCalendar.getTime()))
                    continue;

                break;
            }
            // làm tròn theo block time cho khoảng thời gian cuối cùng
            for (int i = 0; i < minutes.size(); i++) {
                int minute = minutes.get(i);
                if (i == minutes.size() - 1) {
                    int numBlocks = minute / blockTime;
                    int remainderMinute = minute % blockTime;
                    minute = numBlocks * blockTime + (remainderMinute > 0 ? blockTime : remainderMinute);
                }
                double hours = 0;
                if (isCalHour) {
                    // Hours are minutes / 60. Example: 45 min gives 0.75.
                    hours = PreciseNumber.divide(minute, 60.0).getValue();
                } else {
                    hours = minute;
                }
                timePriceSegments.add(new Pair<>(hours, timePrices.get(i)));
            }
            return timePriceSegments;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Áp dụng khuyến mại mua n tặng m
     *
     * @param promotion    khuyến mại
     * @param applyProcess interface xử lý quá trình áp dụng khuyến mại
     */
    @Override
    public void applyBuyMDonateNPromotion(final Promotion promotion,
                                          final IApplyPromotionProcess applyProcess) {
        if (promotion == null)
            return;
        try {
            if (invoiceDetails == null || invoiceDetails.isEmpty())
                return;

            // Only the first quantity condition is used. It defines the buy item or group and the
            // buy quantity N.
            final List<PromotionQuantityCondition> promotionItemConditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
            if (promotionItemConditions.isEmpty())
                return;
            final PromotionQuantityCondition firstItemPromotionCondition = promotionItemConditions.get(0);
            final List<PromotionDetailByItem> promotionDetailByItems = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            String parentDetailRefID = null;
            double remainSaleQuantity = 0;
            double remainPromotionQuantity = 0;
            // Lấy ra số lượng cần mua và số lượng khuyến mại
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                // lấy ra danh sách mặt hàng được áp dụng mua n tặng m
                if (promotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                        && TextUtils.equals(firstItemPromotionCondition.getInventoryItemID(), invoiceDetail.getItemID())
                        ||
                        promotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                && isItemInCategory(
                                firstItemPromotionCondition.getInventoryItemCategoryID(),
                                invoiceDetail.getItemID())
                        ) {
                    // The parent ID tracks the last matching buy row, so gift children are counted
                    // only when they follow that row.
                    remainSaleQuantity += invoiceDetail.getQuantity();
                    parentDetailRefID = invoiceDetail.getRefDetailID();
                }
                // Lấy ra số lượng khuyến mại
                if (isPromotionChildDetail(parentDetailRefID, invoiceDetail))
                    remainPromotionQuantity += invoiceDetail.getQuantity();
            }
            // Units already given as gifts are taken out, so they do not count again toward the
            // buy condition.
            remainSaleQuantity -= remainPromotionQuantity;
            // lấy ra thông tin hàng hóa trong danh sách
            List<PromotionDetailByItem> promotionDetailByItemsNew = new ArrayList<>();
            for (PromotionDetailByItem promotionDetailByItem : promotionDetailByItems) {
                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                    // Gift items count only when they are present on the invoice with a positive
                    // quantity.
                    if (saInvoiceDetail.getQuantity() <= 0)
                        continue;
                    if (TextUtils.equals(saInvoiceDetail.getItemID(), promotionDetailByItem.getInventoryItemID())) {
                        promotionDetailByItemsNew.add(promotionDetailByItem);
                        break;
                    }
                }
            }
            if (promotionDetailByItemsNew.isEmpty())
                return;
            // A single gift item needs no choice. With several, DONATE_ONE lets the user pick one,
            // and otherwise the quantity is spread over all of them.
            if (promotionDetailByItemsNew.size() == 1) {
                applySingleItemPromotion(
                        promotion,
                        applyProcess,
                        firstItemPromotionCondition,
                        remainSaleQuantity,
                        promotionDetailByItemsNew.get(0));
                return;
            }
            if (promotion.getEGiftItemCondition() == GiftItemCondition.DONATE_ONE) // Có thể tặng bất cứ hàng hóa nào
                showDonateItemPicker(
                        promotion,
                        applyProcess,
                        promotionDetailByItemsNew,
                        firstItemPromotionCondition,
                        remainSaleQuantity);
            else
                applyPromotionWithItemChoice(
                        promotion,
                        applyProcess,
                        promotionDetailByItemsNew,
                        firstItemPromotionCondition,
                        remainSaleQuantity);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Áp dụng khuyến mại tổng hóa đơn
     *
     * @param promotion khuyến mãi
     */
    @Override
    public void applyDiscountInvoicePromotion(final Promotion promotion) {
        try {
            if (saInvoice == null)
                return;
            String promotionName = promotion.getPromotionName();
            double promotionAmount = promotion.getDiscountAmount();
            final double totalItemAmount;
            // ApplyForNoPromotion bases the discount only on rows that have no item-level
            // promotion.
            if (promotion.isApplyForNoPromotion()) {
                totalItemAmount = getTotalItemAmountIgnoreItemApplyPromotion();
            } else {
                totalItemAmount = saInvoice.getTotalItemAmount();
            }
            // khuyến mại theo tỷ lệ
            if (promotion.getDiscountRate() > 0) {
                // For a rate, the amount comes from PromotionLimitManager, which may cap it. The
                // rate is also added to the displayed name.
                promotionAmount = new PromotionLimitManager().applyPromotionCap(
                        promotion,
                        totalItemAmount,
                        promotion.getDiscountRate());
                promotionName = promotionName + " ("
                        + context.getString(R.string.common_label_discount_item_by,
                        CommonUtils.formatCoefficient(Double.valueOf(promotion.getDiscountRate())))
                        + "%)";
            }
            // chiet khau hoa don
            promotionAmount = promotionAmount > totalItemAmount ? totalItemAmount : promotionAmount;
            saInvoice.setPromotionID(promotion.getPromotionID());
            saInvoice.setPromotionName(promotionName);
            saInvoice.setPromotionRate(promotion.getDiscountRate());
            saInvoice.setPromotionAmount(promotionAmount);
            saInvoice.setApplyForNoPromotion(promotion.isApplyForNoPromotion());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Apply chiết khấu khuyến mại mặt hàng
     *
     * @param promotion khuyến mại
     * @param isAddNew  có thêm mới hay không
     */
    @Override
    public void applyDiscountItemPromotion(final Promotion promotion, final boolean isAddNew) {
        if (promotion == null)
            return;
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return;
        try {
            List<PromotionDetailByItem> promotionDetails = null;
            if (promotion.getDiscountItemType() == DiscountItemType.ITEM) {
                promotionDetails = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
            } else if (promotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                promotionDetails = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(promotion.getPromotionID());
            }
            if (promotionDetails == null || promotionDetails.isEmpty())
                return;

            for (PromotionDetailByItem promotionDetail : promotionDetails) {
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    // chỉ xét chi tiết hoá đơn gốc (không có cha)
                    if (!(TextUtils.isEmpty(invoiceDetail.getParentID())
                            || TextUtils.equals(invoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                        continue;
                    }
                    // tìm thấy item trên hoá đơn và trong chính sách
                    boolean isExits = (promotion.getDiscountItemType() == DiscountItemType.ITEM
                            && TextUtils.equals(promotionDetail.getInventoryItemID(), invoiceDetail.getItemID())
                            ||
                            promotion.getDiscountItemType() == DiscountItemType.CATEGORY
                                    && isDetailMatchingItem(promotionDetail, invoiceDetail));
                    if (!isExits)
                        continue;
                    boolean isAdd = true;
                    //Lây ra hàng tặng kèm
                    List<SAInvoiceDetail> invoiceDetails = getChildDetails(invoiceDetail);
                    if (!invoiceDetails.isEmpty()) {
                        for (SAInvoiceDetail detailChild : invoiceDetails) {
                            if (detailChild.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                continue;
                            }
                            // In add-new mode, an item that already has a promotion child is left
                            // as it is, and no second child is added.
                            if (isAddNew) {
                                isAdd = false;
                                break;
                            }
                            detailChild.setPromotionID(promotionDetail.getPromotionID());
                            detailChild.setPromotionName(promotion.getPromotionName());
                            detailChild.setItemName(promotion.getPromotionName());
                            if (detailChild.getEEditMode() != EditMode.ADD)
                                detailChild.setEEditMode(EditMode.EDIT);
                            detailChild.setPromotionRate(promotionDetail.getDiscountRate());
                            detailChild.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                            detailChild.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
                            double discount = 0;
                            // The discount is per unit and capped at the unit price, then
                            // multiplied by the row quantity. Example: 10% of 50,000 is 5,000, and
                            // for 3 units 15,000.
                            if (promotionDetail.getDiscountRate() > 0) {
                                discount = PreciseNumber.multiply(promotionDetail.getDiscountRate(), invoiceDetail.getUnitPrice())
                                        .divideBy(100)
                                        .getValue();
                            } else {
                                discount = promotionDetail.getDiscountAmount();
                            }
                            if (discount > invoiceDetail.getUnitPrice())
                                discount = invoiceDetail.getUnitPrice();
                            discount = PreciseNumber.multiply(discount, invoiceDetail.getQuantity()).getValue();
                            detailChild.setAmount(discount);
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        SAInvoiceDetail newdetail = new SAInvoiceDetail();
                        newdetail.setPromotionID(promotion.getPromotionID());
                        newdetail.setRefID(saInvoice.getRefID());// bắt buộc phải cập nhật
                        newdetail.setParentID(invoiceDetail.getRefDetailID());
                        newdetail.setRefDetailID(CommonUtils.generateUuid());
                        newdetail.setEEditMode(EditMode.ADD);
                        newdetail.setItemName(promotion.getPromotionName());
                        newdetail.setPromotionName(promotion.getPromotionName());
                        newdetail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                        newdetail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                        newdetail.setPromotionType(PromotionWithInvitationType.DISCOUNT_ITEM.getValue());
                        newdetail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DISCOUNT_ITEM);
                        // The discount row carries quantity 0. The value is only in Amount, which
                        // is the per-unit discount times the parent quantity.
                        newdetail.setQuantity(0);
                        newdetail.setPromotionRate(promotionDetail.getDiscountRate());
                        // don gia
                        double discount = 0;
                        if (promotionDetail.getDiscountRate() > 0) {
                            discount = PreciseNumber.multiply(promotionDetail.getDiscountRate(), invoiceDetail.getUnitPrice())
                                    .divideBy(100)
                                    .getValue();
                        } else {
                            discount = promotionDetail.getDiscountAmount();
                        }
                        if (discount > invoiceDetail.getUnitPrice())
                            discount = invoiceDetail.getUnitPrice();
                        discount = PreciseNumber.multiply(discount, invoiceDetail.getQuantity()).getValue();
                        newdetail.setAmount(discount);
                        this.invoiceDetails.add(i + 1, newdetail);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Áp dụng khuyến mại tặng kèm
     *
     * @param promotion khuyến mại
     * @param isAddNew  add tặng kèm mới
     */
    @Override
    public void applyDonatePromotion(final Promotion promotion, final boolean isAddNew) {
        if (promotion == null)
            return;
        try {
            if (invoiceDetails == null || invoiceDetails.isEmpty())
                return;

            // Lấy ra danh sách hàng hóa trong chương trình khuyến mại
            List<PromotionDetailByItem> promotionByItems = SQLitePromotionBL
                    .getInstance()
                    .getPromotionDetailByItem(promotion.getPromotionID(), "1");
            // kiem tra xem có hàng tặng kèm có ở trong bảng giá đặc biệt hay không
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot()) {
                //lấy bảng giá theo khung giờ
                if (CommonUtils.isListEmpty(MainActivity.inventoryItemSalePrices))
                    MainActivity.inventoryItemSalePrices = SQLiteSalePolicy.getInstance().getAllInventoryItemSalePriceByTimeSlot();
                // tạo danh sách hàng tặng kèm
                if (CommonUtils.isListEmpty(promotionInvoiceDetails))
                    promotionInvoiceDetails = new ArrayList<>();

                List<PromotionDetailByItem> donateItems = new ArrayList<>();
                for (PromotionDetailByItem detailByItem : promotionByItems) {
                    boolean isSalePolicyByTimeSlot = false;
                    for (InventoryItemSalePriceByTimeSlot salePriceByTimeSlot : MainActivity.inventoryItemSalePrices) {
                        if (salePriceByTimeSlot.getInventoryItemID().equals(detailByItem.getInventoryItemID())) {
                            isSalePolicyByTimeSlot = true;
                            break;
                        }
                    }
                    if (isSalePolicyByTimeSlot) {
                        SAInvoiceDetail detail = new SAInvoiceDetail();
                        double realPromotionQuantity = detailByItem.getQuantity();
                        // lưu tổng mặt hàng mà khuyến mại hỗ trợ
                        double totalSupportItemQuantity = 0;
                        boolean isParentSAInvoiceDetail = false;
                        for (int i = 0; i < invoiceDetails.size(); i++) {
                            SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                            // nếu không có parent id, chưa có khuyến mại và item khuyến mại = item hoá đơn
                            if ((TextUtils.isEmpty(invoiceDetail.getParentID()) || TextUtils.equals(invoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))
                                    && (CommonUtils.isNullOrBlank(invoiceDetail.getPromotionID()))
                                    && TextUtils.equals(invoiceDetail.getItemID(), detailByItem.getInventoryItemID())) {
                                totalSupportItemQuantity += invoiceDetail.getQuantity();
                                // The gift quantity is capped at the promotion's quantity for that
                                // item. Example: promotion 2, rows of 1 and 3 gives 1, then min(4,
                                // 2) = 2.
                                totalSupportItemQuantity = totalSupportItemQuantity > realPromotionQuantity ? realPromotionQuantity : totalSupportItemQuantity;
                                detail.setPromotionID(promotion.getPromotionID());
                                detail.setRefID(saInvoice.getRefID());// bắt buộc phải cập nhật
                                detail.setParentID(invoiceDetail.getRefDetailID());
                                detail.setRefDetailID(CommonUtils.generateUuid());
                                detail.setEEditMode(EditMode.ADD);
                                detail.setItemID(detailByItem.getInventoryItemID());
                                detail.setItemName(detailByItem.getPromotionName());
                                detail.setPromotionName(detailByItem.getPromotionName());
                                detail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                                detail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                                detail.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
                                detail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
                                detail.setQuantity(totalSupportItemQuantity);
                                detail.setUnitPrice(invoiceDetail.getUnitPrice());
                                detail.setAmount(PreciseNumber
                                        .multiply(totalSupportItemQuantity, invoiceDetail.getUnitPrice())
                                        .getValue());
                                isParentSAInvoiceDetail = true;
                            }
                        }
                        if (isParentSAInvoiceDetail)
                            promotionInvoiceDetails.add(detail);
                        // The item is excluded from direct application even when no parent row
                        // matched, so it gets no gift at all.
                        donateItems.add(detailByItem);
                    }
                }
                //chỉ xử lý tiếp các hàng tặng kèm không có bảng giá theo khung giờ
                if (!donateItems.isEmpty())
                    promotionByItems.removeAll(donateItems);
            }

            List<SAInvoiceDetail> detailsNeedToRemove = new ArrayList<>();
            if (promotionByItems == null || promotionByItems.isEmpty())
                return;
            // Lấy ra những hàng hóa được khuyến mại
            for (PromotionDetailByItem detailByItem : promotionByItems) {
                // Each gift item has its own budget, which is spread over its invoice rows in
                // order.
                double realPromotionQuantity = detailByItem.getQuantity();
                for (int i = 0; i < invoiceDetails.size(); i++) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    if (!(TextUtils.isEmpty(invoiceDetail.getParentID())
                            || TextUtils.equals(invoiceDetail.getParentID(), "00000000-0000-0000-0000-000000000000"))) {
                        continue;
                    }
                    double quantity = invoiceDetail.getQuantity();
                    // The cap is taken before the item ID check, but it only matters for matching
                    // rows.
                    if (quantity > realPromotionQuantity) {
                        quantity = realPromotionQuantity;
                    }
                    if (!TextUtils.equals(detailByItem.getInventoryItemID(), invoiceDetail.getItemID())) continue;
                    boolean isCreate = true;
                    List<SAInvoiceDetail> childInvoiceDetail = getChildDetails(invoiceDetail);
                    //Áp dụng sửa tặng kèm
                    if (!childInvoiceDetail.isEmpty()) {
                        for (SAInvoiceDetail detailChild : childInvoiceDetail) {
                            if (detailChild.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH) {
                                continue;
                            }
                            // chỉ cập nhật tặng kèm đã có khi không ở chế độ thêm mới
                            if (!isAddNew) {
                                //Hết phần tử tặng kèm (miss)
                                if (realPromotionQuantity <= 0) {
                                    // Children found after the budget is used up are removed after
                                    // the loop. Even a child still in ADD mode is removed here.
                                    detailsNeedToRemove.add(detailChild);
                                } else {
                                    detailChild.setPromotionID(detailByItem.getPromotionID());
                                    detailChild.setPromotionName(detailByItem.getPromotionName());
                                    detailChild.setItemName(detailByItem.getPromotionName());
                                    if (detailChild.getEEditMode() != EditMode.ADD)
                                        detailChild.setEEditMode(EditMode.EDIT);
                                    detailChild.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
                                    detailChild.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
                                    detailChild.setPromotionRate(0);

                                    detailChild.setQuantity(quantity);
                                    detailChild.setUnitPrice(invoiceDetail.getUnitPrice());
                                    detailChild.setAmount(PreciseNumber
                                            .multiply(quantity, invoiceDetail.getUnitPrice())
                                            .getValue());
                                }
                            }
                            isCreate = false;// Không thêm phần tử mới
                            break;
                        }
                    }
                    if (isCreate) {
                        if (quantity > 0) {
                            SAInvoiceDetail detail = new SAInvoiceDetail();
                            detail.setPromotionID(promotion.getPromotionID());
                            detail.setRefID(saInvoice.getRefID());// bắt buộc phải cập nhật
                            detail.setParentID(invoiceDetail.getRefDetailID());
                            detail.setRefDetailID(CommonUtils.generateUuid());
                            detail.setEEditMode(EditMode.ADD);
                            detail.setItemName(detailByItem.getPromotionName());
                            detail.setPromotionName(detailByItem.getPromotionName());
                            detail.setRefDetailType(RefDetailType.PROMOTION_BY_DISH.getValue());
                            detail.setERefDetailType(RefDetailType.PROMOTION_BY_DISH);
                            detail.setPromotionType(PromotionWithInvitationType.DONATE.getValue());
                            detail.setEPromotionTypeSAInvoiceDetail(PromotionWithInvitationType.DONATE);
                            detail.setQuantity(quantity);
                            detail.setUnitPrice(invoiceDetail.getUnitPrice());
                            detail.setAmount(PreciseNumber
                                    .multiply(quantity, invoiceDetail.getUnitPrice())
                                    .getValue());
                            invoiceDetails.add(i + 1, detail);
                        }
                    }
                    // The budget can go below zero. Later rows then get quantity <= 0 and no new
                    // child.
                    realPromotionQuantity = realPromotionQuantity - quantity;
                }
            }
            if (!detailsNeedToRemove.isEmpty()) {
                // remove chi tiet hoa don
                for (SAInvoiceDetail detailNeedToRemove : detailsNeedToRemove) {
                    invoiceDetails.remove(detailNeedToRemove);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Áp dụng khuyến mại
     *
     * @param promotion    khuyến mại
     * @param isAddNew     có thêm mới hay không
     * @param applyProcess interface xử lý quá trình áp dụng
     */
    @Override
    public void applyPromotion(final Promotion promotion,
                               final boolean isAddNew,
                               final IApplyPromotionProcess applyProcess) {
        // kiem tra khuyen mai con han muc
        String partnerID = saInvoice.getCustomerID();
        if (customer != null)
            partnerID = customer.getCustomerID();
        PromotionLimitResult promotionLimitInvalid = new PromotionLimitManager().checkLimit(promotion,
                saInvoice.getRefID(),
                partnerID);
        // A limit failure ends the apply before anything is changed, and the caller shows the
        // message.
        if (promotionLimitInvalid != null) {
            applyProcess.showMessagePromotionLimitInvalid(promotionLimitInvalid);
            return;
        }
        // kiem tra xem khuyen tang có tồn tại theo hoá đơn
        final List<vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail> promotionConflicted = findConflictingInvoiceDetails(promotion);
        if (promotion.getEPromotionType() == null)
            return;
        switch (promotion.getEPromotionType()) {
            case DONATE:// khuyen mai tang kem
                if (promotionConflicted.isEmpty()) {
                    // khuyen mai tang kem
                    applyDonatePromotion(promotion, false);
                    // Time-slot gift rows need the user's choice, so applyDone is left to that
                    // dialog flow.
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                            && !CommonUtils.isListEmpty(promotionInvoiceDetails)) {
                        applyProcess.showSelectPromotionApplyDialog(promotionInvoiceDetails);
                        return;
                    }
                    applyProcess.applyDone();
                    return;
                }
                final String message = buildConflictMessage(promotion.getPromotionName(), promotionConflicted);
                // chuyển đổi hóa đơn
                applyProcess.showDialogConfirmReplace(
                        message,
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int id) {
                                applyProcess.unCheckPromotion();
                            }

                            @Override
                            public void clickButtonPositive(int id) {
                                applyDonatePromotion(promotion, false);
                                if (PermissionManager.getInstance().isSalePolicyByTimeSlot()
                                        && !CommonUtils.isListEmpty(promotionInvoiceDetails)) {
                                    applyProcess.showSelectPromotionApplyDialog(promotionInvoiceDetails);
                                }
                                applyProcess.unCheckPromotionUnUse();
                            }
                        });

                break;
            // Chiết khâu hang hoá
            case DISCOUNT_ITEM:
                if (promotionConflicted.isEmpty()) {
                    applyDiscountItemPromotion(promotion, false);
                    return;
                }
                final String message1 = buildConflictMessage(promotion.getPromotionName(), promotionConflicted);
                // chuyển đổi hóa đơn
                applyProcess.showDialogConfirmReplace(
                        message1,
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int id) {
                                applyProcess.unCheckPromotion();
                            }

                            @Override
                            public void clickButtonPositive(int id) {
                                applyDiscountItemPromotion(promotion, false);
                                applyProcess.unCheckPromotionUnUse();
                            }
                        });
                break;
            // Chiết khấu hoá đơn
            case DISCOUNT_INVOICE:
                // An invoice discount replaces silently only when there is none yet, or when it is
                // the same promotion. Otherwise the user must confirm.
                if (TextUtils.isEmpty(saInvoice.getPromotionName())
                        || TextUtils.equals(saInvoice.getPromotionID(), promotion.getPromotionID())) {
                    applyDiscountInvoicePromotion(promotion);
                    return;
                }
                final String discountPromotionInvoiceConfirmReplaceMsg =
                        context.getString(R.string.take_bill_promotion_conflicted_discount_invoice,
                                saInvoice.getPromotionName(),
                                promotion.getPromotionName());
                applyProcess.showDialogConfirmReplace(
                        discountPromotionInvoiceConfirmReplaceMsg,
                        new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int id) {
                                applyProcess.unCheckPromotion();
                            }

                            @Override
                            public void clickButtonPositive(int id) {
                                applyDiscountInvoicePromotion(promotion);
                                applyProcess.unCheckPromotionUnUse();
                            }
                        });
                break;
            case BUY_N_DONATE_M:// mua n tang m
                applyBuyMDonateNPromotion(promotion, applyProcess);
                break;
            case DISCOUNT_TIME_PRICED_SERVICE:// khuyen mai voi khung gio
                try {
                    if (!promotionConflicted.isEmpty()) {
                        applyProcess.showDialogConfirmReplace(
                                buildConflictMessage(promotion.getPromotionName(), promotionConflicted),
                                new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonNegative(int id) {
                                        applyProcess.unCheckPromotion();
                                    }

                                    @Override
                                    public void clickButtonPositive(int id) {
                                        if (promotionConflicted.size() > 0) {
                                            //Gỡ khuyến mại trong hoá đơn
                                            for (vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail invoiceDetail : promotionConflicted) {
                                                // skip count
                                                int count = 1;
                                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                                    if (saInvoiceDetail.getERefDetailType() != RefDetailType.PROMOTION_BY_DISH
                                                            || !TextUtils.equals(saInvoiceDetail.getPromotionID(), invoiceDetail.getOldPromotionID())
                                                            || TextUtils.equals(saInvoiceDetail.getRefDetailID(), invoiceDetail.getInvoiceDetailID()))
                                                        continue;
                                                    count++;
                                                }
                                                if (count < 2)
                                                    removePromotion(invoiceDetail.getOldPromotionID());
                                            }
                                        }
                                        // The new discount is applied after the old promotion is
                                        // removed, so the rows are not counted as conflicts again.
                                        applyPromotionForTimePricedItem(promotion, isAddNew);
                                        applyProcess.unCheckPromotionUnUse();
                                    }
                                });
                        return;
                    }
                    applyPromotionForTimePricedItem(promotion, isAddNew);
                } catch (Exception exception) {
                    CommonUtils.logException(exception);
                }
                break;
        }
    }

    /**
     * Kiểm tra khuyến mại có thể áp dụng không
     *
     * @param promotion     khuyến mại
     * @param isShowMessage  có hiển thị thông báo không
     */
    @Override
    public boolean checkPromotionCanApply(final Promotion promotion, final boolean isShowMessage) {
        if (promotion == null)
            return false;
        try {
            // Kiem tra khuyen mai voi cap thanh vien
            if (promotion.getEPromotionObject() == PromotionTarget.MEMBER_LEVEL) {
                if (customer == null ||
                        TextUtils.isEmpty(customer.getMemberLevelName()) ||
                        !TextUtils.equals(promotion.getMemberLevelName(),
                                customer.getMemberLevelName())) {
                    if (isShowMessage) {// with default title
                        new MessageDialog2(context, context.getString(R.string.message_error_member_level_condition_promotion)).show();
                    }
                    return false;
                }
            }
            if (promotion.getEPromotionType() == null)
                return false;
            boolean isValid = true;
            switch (promotion.getEPromotionType()) {
                // DONATE and BUY_N_DONATE_M skip the amount and quantity checks.
                // checkSAInvoiceDetailCondition checks them instead.
                case DONATE:
                case BUY_N_DONATE_M:
                    break;
                default:
                    if (promotion.getEConditionType() == null)
                        return false;
                    switch (promotion.getEConditionType()) {
                        case AMOUNT:
                            // The amount condition compares against the after-tax item total.
                            isValid = saInvoice.getTotalItemAmountAfterTax() >= promotion.getConditionAmount();
                            if (!isValid && isShowMessage) { // with default title
                                new MessageDialog2(context, context.getString(R.string.promotion_msg_invoice_does_not_meet_minimum_amount_condition))
                                        .show();
                            }
                            break;
                        case QUANTITY:
                            final List<PromotionQuantityCondition> promotionItemConditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                            if (promotionItemConditions == null || promotionItemConditions.isEmpty())
                                break;
                            // Every quantity condition must be met. A condition is met once the
                            // matching rows add up to its quantity, and the first unmet one fails
                            // the check.
                            for (PromotionQuantityCondition promotionItemCondition : promotionItemConditions) {
                                double quantity = promotionItemCondition.getQuantity();
                                boolean isContinue = true;
                                for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                    if (TextUtils.equals(invoiceDetail.getItemID(), promotionItemCondition.getInventoryItemID()))
                                        quantity -= invoiceDetail.getQuantity();

                                    // This runs after each row, not only after matching ones. A
                                    // condition with quantity 0 or less passes on the first row.
                                    if (quantity <= 0) {
                                        isContinue = false;
                                        break;
                                    }
                                }
                                if (isContinue) {
                                    isValid = false;
                                    break;
                                }
                            }
                            if (!isValid && isShowMessage) {
                                new MessageDialog2(context,
                                        context.getString(R.string.promotion_msg_invoice_does_not_meet_minimum_quantity_condition))
                                        .show();
                            }
                            break;
                    }
                    break;
            }
            return isValid;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Kiểm tra khuyến mại đã apply hay chưa
     *
     * @param promotion khuyến mại
     * @return true: khuyến mại đã apply lên hoá đơn
     */
    @Override
    public boolean checkPromotionIsApplied(final Promotion promotion) {
        if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
            // With no invoice, a DISCOUNT_INVOICE counts as applied.
            return saInvoice == null || TextUtils.equals(saInvoice.getPromotionID(), promotion.getPromotionID());
        }
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return false;
        // An item promotion counts as applied when any row carries its ID.
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            if (TextUtils.equals(promotion.getPromotionID(), invoiceDetail.getPromotionID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * kiểm tra hóa đơn có thể thực hiện khuyến mại hay không
     *
     * @param currentPromotion danh sách khuyến mại trong hóa đơn
     * @param isShowMessage     hiển thị thông báo hay không
     * @return true: có thể thực hiện khuyến mại
     */
    @Override
    public boolean checkSAInvoiceDetailCondition(final Promotion currentPromotion, final boolean isShowMessage) {
        try {
            if (currentPromotion != null && invoiceDetails != null && !invoiceDetails.isEmpty()) {
                if (currentPromotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE)
                    return true;
                // Lấy ra hàng hóa trong chương trình khuyến mại
                List<PromotionDetailByItem> promotionDetailByItem = SQLitePromotionBL.getInstance().getPromotionDetailByItem(currentPromotion.getPromotionID(), "1");
                if (currentPromotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                        && currentPromotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                    promotionDetailByItem = SQLitePromotionBL.getInstance().selectPromotionDetailByItemByPromotionID(currentPromotion.getPromotionID());
                }
                if (promotionDetailByItem != null && !promotionDetailByItem.isEmpty()
                        && currentPromotion.getEPromotionType() != null) {
                    switch (currentPromotion.getEPromotionType()) {
                        case DONATE:
                        case DISCOUNT_ITEM:
                            if (currentPromotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                    && currentPromotion.getDiscountItemType() == DiscountItemType.CATEGORY) {
                                // quét hàng hóa trên hoá đơn
                                for (PromotionDetailByItem promotionDetail : promotionDetailByItem) {
                                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                        if (isDetailMatchingItem(promotionDetail, invoiceDetail)) {
                                            return true;
                                        }
                                    }
                                }
                            } else {
                                for (PromotionDetailByItem promotionDetail : promotionDetailByItem) {
                                    for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                        if (TextUtils.equals(promotionDetail.getInventoryItemID(), invoiceDetail.getItemID())) {
                                            return true;
                                        }
                                    }
                                }
                            }
                            break;
                        case BUY_N_DONATE_M:
                            // lấy ra các thông tin trong mua n tặng m
                            List<PromotionQuantityCondition> promotionItemConditions = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(currentPromotion.getPromotionID());
                            // set item và quality mua
                            if (promotionItemConditions.isEmpty()) {
                                return true;
                            }
                            PromotionQuantityCondition promotionItemCondition = promotionItemConditions.get(0);
                            double saleQuality = promotionItemCondition.getQuantity();
                            double realSaleQuality = 0;
                            double promotionQuantity = 0;
                            String parentDetailRefID = null;
                            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                                // lấy ra danh sách mặt hàng được áp dụng mua n tặng m
                                if (currentPromotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM
                                        && TextUtils.equals(promotionItemCondition.getInventoryItemID(), invoiceDetail.getItemID())) {
                                    realSaleQuality += invoiceDetail.getQuantity();
                                    parentDetailRefID = invoiceDetail.getRefDetailID();
                                } else if (currentPromotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                        && isItemInCategory(promotionItemCondition.getInventoryItemCategoryID(), invoiceDetail.getItemID())) {
                                    realSaleQuality += invoiceDetail.getQuantity();
                                    parentDetailRefID = invoiceDetail.getRefDetailID();
                                }
                                // Lấy ra số lượng khuyến mại
                                if (isPromotionChildDetail(parentDetailRefID, invoiceDetail)) {
                                    promotionQuantity += invoiceDetail.getQuantity();
                                }
                            }
                            realSaleQuality -= promotionQuantity;
                            // số lượng mua chưa đạt điều kiện
                            if (realSaleQuality == 0 || realSaleQuality < saleQuality) {
                                if (isShowMessage) {// with default title
                                    new MessageDialog2(context, context.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
                                }
                                return false;
                            }
                            for (PromotionDetailByItem promotionDetail : promotionDetailByItem) {
                                // lấy ra thông tin hàng hóa trong danh sách
                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                    if (saInvoiceDetail.getQuantity() <= 0) {
                                        continue;
                                    }
                                    if (TextUtils.equals(promotionDetail.getInventoryItemID(), saInvoiceDetail.getItemID())) {
                                        if (currentPromotion.getEBuyItemCondition() == BuyItemCondition.SPECIAL_ITEM && TextUtils
                                                .equals(promotionItemCondition.getInventoryItemID(), promotionDetail.getInventoryItemID())) {
                                            // When the gift is also the bought item or group, it
                                            // needs strictly more than N, so that at least one
                                            // unit is left to give.
                                            if (realSaleQuality > saleQuality) {
                                                return true;
                                            }

                                        } else if (currentPromotion.getEBuyItemCondition() == BuyItemCondition.GROUP
                                                && isItemInCategory(promotionItemCondition.getInventoryItemCategoryID(), promotionDetail.getInventoryItemID())) {
                                            if (realSaleQuality > saleQuality) {
                                                return true;
                                            }

                                        } else {
                                            return true;
                                        }
                                    }
                                }
                            }
                            break;
                        case DISCOUNT_TIME_PRICED_SERVICE:// khuyến mại với khung giờ
                            boolean isCakeItem = false;
                            boolean isValid = false;

                            List<SAInvoiceDetail> detailsVersion = new ArrayList<>();
                            for (PromotionDetailByItem promotionDetail : promotionDetailByItem) {
                                // lấy ra thông tin hàng hóa trong danh sách
                                for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
                                    if (saInvoiceDetail.isItemByTime()
                                            && saInvoiceDetail.getItemID().equals(promotionDetail.getInventoryItemID())) {
                                        // Flags are reset to true before the re-check, so a stale
                                        // false from an earlier check does not stick.
                                        saInvoiceDetail.setCanApplyTimePricedPromotion(true);
                                        detailsVersion.add(saInvoiceDetail);
                                        isCakeItem = true;
                                        break;
                                    }
                                }
                            }
                            // With no time-based item, the method returns false only when the
                            // message is shown. Otherwise it continues, and an empty list gives no
                            // true value, so the result is still false.
                            if (!isCakeItem && isShowMessage) {// with default title
                                MessageDialog2 messageDialog = new MessageDialog2(context,
                                        context.getString(R.string.promotion_msg_invoice_does_not_have_time_priced_item));
                                messageDialog.show();
                                return false;
                            }
                            // kiểm tra từng chi tiết có thể áp dụng khuyến mại theo khung giờ và cập nhật lại chi tiết
                            updateTimePricedApplicability(currentPromotion, detailsVersion);
                            List<Boolean> isValids = new ArrayList<>();
                            for (SAInvoiceDetail detailVersion : detailsVersion) {
                                // lưu các giá trị
                                isValids.add(detailVersion.isCanApplyTimePricedPromotion());
                                // The result is copied back to the matching invoice row by
                                // RefDetailID.
                                for (SAInvoiceDetail detailItem : invoiceDetails) {
                                    if (detailVersion.getRefDetailID().equals(detailItem.getRefDetailID())) {
                                        detailItem.setCanApplyTimePricedPromotion(detailVersion.isCanApplyTimePricedPromotion());
                                        break;
                                    }
                                }
                            }
                            if (isValids.contains(true)) {
                                isValid = true;
                            }
                            if (!isValid && isShowMessage) {// with default title
                                MessageDialog2 messageDialog = new MessageDialog2(context,
                                        context.getString(R.string.promotion_special_schedule_msg_invoice_not_apply_promotion));
                                messageDialog.show();
                                return false;
                            }
                            // Reached with a valid item, or when no message is shown. The result
                            // is isValid in both cases.
                            return isValid;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Every path that falls through here gets the generic "not applicable" message and returns
        // false.
        if (isShowMessage) {// with default title
            MessageDialog2 messageDialog = new MessageDialog2(context,
                    context.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion));
            messageDialog.show();
        }
        return false;
    }

    /**
     * Clone data for rollback, cancel take bill
     *
     */
    @Override
    public void cloneInvoiceInfo() {
        // clone invoice
        cloneSAInvoice = GsonHelper
                .getDefaultGson()
                .fromJson(GsonHelper
                        .getDefaultGson()
                        .toJson(saInvoice), SAInvoice.class);

        Type listType = new TypeToken<List<SAInvoiceDetail>>() {
        }.getType();
        //clone invoice detail
        cloneInvoiceDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoiceDetails), listType);
    }

    /**
     * Sắp xếp lại danh sách khuyến mại auto apply  lên hóa đơn
     * Thứ tự ưu tiên khuyến mại tặng kèm, khuyến mại hàng hóa, rồi đến khuyến mại hóa đơn
     *
     * @param sAllPromotionModel danh sách khuyến mại auto apply lên hóa đơn
     * @return danh sách khuyến mại đã sắp xếp
     */
    @Override
    public List<Promotion> filterAndSortListPromotionAutoApply(
            List<Promotion> sAllPromotionModel) {
        try {
            // Danh sách khuyến mại auto apply
            List<Promotion> promotions = new ArrayList<>();
            if (sAllPromotionModel != null
                    && sAllPromotionModel.size() > 0) {
                for (Promotion promotion : sAllPromotionModel) {
                    if (promotion != null) {
                        // Priority: gifts 0, item discounts 1, invoice discount 2, others 3. Item
                        // rows are set before the invoice discount, which may depend on them.
                        if (promotion.isAutoApplyPromotion()) {// chỉ lấy ra những khuyến mại auto apply
                            // đặt độ ưu tiên cho khuyến mại
                            if (promotion.getEPromotionType() != null)
                                switch (promotion.getEPromotionType()) {
                                    case DONATE:// ưu tiên xử lý chính sách
                                        promotion.setPriority(0);
                                        break;
                                    case DISCOUNT_ITEM:
                                        promotion.setPriority(1);
                                        break;
                                    case DISCOUNT_INVOICE:
                                        promotion.setPriority(2);
                                        break;
                                    default:
                                        promotion.setPriority(3);
                                        break;
                                }
                            promotions.add(promotion);
                        }
                    }
                }
                // sắp xếp các promotion trong list promotion
                sortPromotionsByPriority(promotions);
                // A copy of the sorted list is returned, so the caller can change it without
                // touching the working list.
                List<Promotion> promotionsNew = new ArrayList<>(promotions);
                if (promotionsNew.size() == 0) {
                    promotionsNew.addAll(promotions);
                }
                return promotionsNew;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // This returns null for a null or empty input, but an empty list when nothing matched.
        return null;
    }

    @Override
    public List<Promotion> filterListPromotionOrderOnline(List<Promotion> sAllPromotionModel, Order orderOnline) {
        try {
            // Danh sách khuyến mại của đơn hàng online
            List<Promotion> promotions = new ArrayList<>();
            if (sAllPromotionModel != null
                    && sAllPromotionModel.size() > 0) {
                for (Promotion promotion : sAllPromotionModel) {
                    if (promotion != null) {
                        // orderOnline must not be null; only promotions whose IDs the order
                        // contains are kept.
                        if (orderOnline.isContainPromotionID(promotion.getPromotionID())) {
                            promotions.add(promotion);
                        }
                    }
                }
                return promotions;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Like the auto-apply filter, this returns null for a null or empty input.
        return null;
    }

    /**
     * Lấy ra tổng tiền của các chi tiết không áp dụng khuyến  mại
     *
     * @return tổng tiền của các chi tiết không áp dụng khuyến mại
     */
    @Override
    public double getTotalItemAmountIgnoreItemApplyPromotion() {
        // First collect the parents that have a promotion child, then add up only the
        // non-promotion rows that are not tied to those parents.
        List<String> detailRefsIDPromotion = new ArrayList<>();
        PreciseNumber totalAmount = new PreciseNumber(0);
        // lưu tổng số tiền hoá đơn
        if (invoiceDetails == null || invoiceDetails.isEmpty())
            return totalAmount.getValue();
        for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
            if (saInvoiceDetail.getRefDetailType() == RefDetailType.PROMOTION_BY_DISH.getValue()) {
                detailRefsIDPromotion.add(saInvoiceDetail.getParentID());
            }
        }
        for (SAInvoiceDetail saInvoiceDetail : invoiceDetails) {
            if (saInvoiceDetail.getRefDetailType() != RefDetailType.PROMOTION_BY_DISH.getValue()) {
                // An addition row is judged by its parent. An addition to a promoted item is left
                // out of the total.
                if (saInvoiceDetail.isInventoryItemAddition()) {
                    if (!detailRefsIDPromotion.contains(saInvoiceDetail.getParentID()))
                        totalAmount.addValue(saInvoiceDetail.getAmount());
                } else {
                    if (!detailRefsIDPromotion.contains(saInvoiceDetail.getRefDetailID()))
                        totalAmount.addValue(saInvoiceDetail.getAmount());
                }
            }
        }
        return totalAmount.getValue();
    }

    /**
     * Kiểm tra hàng hóa có thể bỏ vào hóa đơn hay không
     *
     * @param promotion              khuyến mãi
     * @param totalQuantityPromotion tổng hàng hóa được khuyến mại
     * @param promotionItemCondition thông tin mặt hàng khuyến mại
     * @param itemsBasic              danh sách mặt hàng tặng
     * @param applyProcess           interface
     * @return true: có thể áp dụng cho hóa đơn
     */
    boolean checkPromotionFitsInvoice(Promotion promotion,
                                      final double totalQuantityPromotion,
                                      final PromotionQuantityCondition promotionItemCondition,
                                      final List<PromotionDetailByItem> itemsBasic,
                                      final IApplyPromotionProcess applyProcess) {
        // This tries to apply every gift item in sell mode. On the first item that does not reduce
        // the pool, the invoice rows are restored from the snapshot and false is returned.
        try {
            // lưu lại hóa đơn ban đầu
            Type listType = new TypeToken<List<SAInvoiceDetail>>() {
            }.getType();
            // A deep snapshot, because calculatePromotionAmounts writes rows before it returns.
            List<SAInvoiceDetail> cloneinvoiceDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(invoiceDetails), listType);
            double remainProduct = totalQuantityPromotion;
            double remainPromotionQuantity;
            if (itemsBasic != null && !itemsBasic.isEmpty()) {
                for (PromotionDetailByItem promotionDetailByItem : itemsBasic) {
                    // Gift entries with quantity 0 are skipped; their gift-per-cycle would make
                    // the divisions meaningless.
                    if (promotionDetailByItem.getQuantity() == 0)
                        continue;
                    Pair<Double, Double> quantities =
                            calculatePromotionAmounts(
                                    promotion, remainProduct,
                                    promotionItemCondition,
                                    promotionDetailByItem,
                                    true, applyProcess, false);
                    // Each accepted item must leave strictly less pool than before. A null result
                    // or no progress counts as a failure.
                    if (quantities != null && quantities.second != null && (remainPromotionQuantity = quantities.second) < remainProduct) {
                        remainProduct = remainPromotionQuantity;
                    } else {
                        invoiceDetails.clear();
                        invoiceDetails.addAll(cloneinvoiceDetails);
                        return false;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also true when an exception happens after partial changes, and when itemsBasic is empty.
        return true;
    }

    /**
     * Thực hiện xoá chiết khấu đối với 1 khuyến mại nào đó
     *
     * @param promotionID Id khuyến mại khuyến mại
     */
    @Override
    public void removePromotion(String promotionID) {
        try {
            if (TextUtils.isEmpty(promotionID))
                return;
            // The type comes from the stored promotion list. An ID not in that list leaves the
            // invoice unchanged.
            for (Promotion promotion : promotions) {
                if (!TextUtils.equals(promotionID, promotion.getPromotionID()))
                    continue;
                // Nếu là khuyến mại hóa đơn => bỏ các thông tin trên hóa đơn
                if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
                    // An invoice discount lives only on the header, so clearing these five fields
                    // removes it.
                    saInvoice.setPromotionID(null);
                    saInvoice.setPromotionName(null);
                    saInvoice.setPromotionRate(0);
                    saInvoice.setPromotionAmount(0);
                    saInvoice.setApplyForNoPromotion(false);
                    break;
                }
                // loại bỏ các chương trình khuyến mại trong chi tiết hóa đơn
                if (invoiceDetails == null || invoiceDetails.isEmpty()) break;
                // Backwards, so removals do not skip rows. Every row carrying this ID is removed,
                // and the children of other promotions stay.
                for (int i = invoiceDetails.size() - 1; i >= 0; i--) {
                    SAInvoiceDetail invoiceDetail = invoiceDetails.get(i);
                    // Nếu tìm thấy đúng khuyến mại tiến hành xoá nó khỏi danh sách chung
                    if (TextUtils.equals(promotion.getPromotionID(), invoiceDetail.getPromotionID())) {
                        invoiceDetails.remove(i);
                    }
                }
                break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật lại trạng thái của các promotion dựa theo hóa đơn
     *
     * @param promotions danh sách promotion
     */
    @Override
    public void resetCheckBoxPromotion(List<Promotion> promotions) {
        try {
            if (promotions == null || promotions.isEmpty())
                return;
            for (int i = 0; i < promotions.size(); i++) {
                Promotion promotion = promotions.get(i);
                // The check state mirrors what is on the invoice now, so it must run after any
                // apply or rollback.
                promotion.setChecked(checkPromotionIsApplied(promotion));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reset invoice detail of ApplyPromotion
     */
    @Override
    public void resetSAPromotionInvoiceDetail() {
        try {
            // The next time-slot apply then starts a new list instead of adding to old choices.
            promotionInvoiceDetails = null;
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "ApplyPromotionBusiness resetSAPromotionInvoiceDetail");
        }
    }

    /**
     * when cancel promotion take bill flow
     */
    @Override
    public void rollBackToCloneData() {
        // This restores from the clone by deep copy, so the clone stays usable for another
        // rollback. It requires cloneInvoiceInfo to have run first.
        saInvoice = GsonHelper
                .getDefaultGson()
                .fromJson(GsonHelper
                        .getDefaultGson()
                        .toJson(cloneSAInvoice), SAInvoice.class);

        Type listType = new TypeToken<List<SAInvoiceDetail>>() {
        }.getType();

        invoiceDetails = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(cloneInvoiceDetails), listType);
    }

    //----------------------------------------------------------------------------------------------
    // HÀM APPLY PROMOTION
    // ----------------------------------------------------------------------------------------------

    /**
     * Áp dụng khuyến mại mua n tặng m cho một mặt hàng, có hiển thị dialog chọn khuyến mại
     *
     * @param promotion             khuyến mãi
     * @param freeQuantityPromotion tổng số lượng khuyến mại
     * @param inventoryItemsSale     điều kiện mặt hàng mua
     * @param promotionDetailByItem  mặt hàng được tặng
     * @param applyProcess           interface apply
     */
    private void applyPromotionToItem(Promotion promotion, double freeQuantityPromotion,
                                      PromotionQuantityCondition inventoryItemsSale,
                                      PromotionDetailByItem promotionDetailByItem,
                                      IApplyPromotionProcess applyProcess) {
        // Single-item entry point. It is the only path that passes true for the popup, so
        // time-slot rows show their dialog at once.
        applyPromotionDetail(promotion, freeQuantityPromotion, inventoryItemsSale, promotionDetailByItem, applyProcess, true);
    }

    private Pair<Double, Double> applyPromotionDetail(Promotion promotion, double freeQuantityPromotion,
                                                     PromotionQuantityCondition inventoryItemsSale,
                                                     PromotionDetailByItem promotionDetailByItem,
                                                     IApplyPromotionProcess applyProcess, boolean isCanShowPopup) {
        // Always outside sell mode. Only checkPromotionFitsInvoice uses the selected quantities.
        return calculatePromotionAmounts(promotion, freeQuantityPromotion, inventoryItemsSale, promotionDetailByItem,
                false, applyProcess, isCanShowPopup);
    }

    /**
     * if promotion have more item can donate to user
     *
     * @param promotion             promotion
     * @param applyProcess          process
     * @param inventoryItemsSale    item
     * @param promotionItemCondition item on invoice
     * @param freeQuality           total item have can promotion
     */
    private void showDonateItemPicker(final Promotion promotion,
                                      final IApplyPromotionProcess applyProcess,
                                      List<PromotionDetailByItem> inventoryItemsSale,
                                      final PromotionQuantityCondition promotionItemCondition,
                                      final double freeQuality) {
        // Without a process there is nowhere to show the picker, so nothing is applied.
        if (applyProcess == null)
            return;
        applyProcess.showPaymentDonateItemPickerDialog(
                inventoryItemsSale,
                // show item picker
                new PaymentDonateListener(ApplyPromotionBusiness.this,
                        promotion,
                        freeQuality,
                        promotionItemCondition,
                        applyProcess));
    }

    /**
     * làm tròn lên để tính số lượng khuyến mại còn lại
     *
     * @param quantity1 ban đầu
     * @param quantity2 mục tiêu
     * @return số mục tiêu
     */
    private double roundUpToMultiple(double quantity1, double quantity2) {
        // This rounds quantity1 up to a multiple of quantity2. Example: (5, 2) goes 2, 4, 6 and
        // returns 6, and (4, 2) returns 4. It expects quantity2 > 0, or the loop would not reach
        // quantity1.
        double realQuantity2 = quantity2;
        while (realQuantity2 < quantity1) {
            realQuantity2 = PreciseNumber.add(realQuantity2, quantity2).getValue();
        }
        return realQuantity2;
    }

    //----------------------------------------------------------------------------------------------
    // ACCESSOR
    // ----------------------------------------------------------------------------------------------

    /**
     * @return the promotionInvoiceDetails
     */
    @Override
    public List<SAInvoiceDetail> getPromotionInvoiceDetailList() {
        // This may be null until a time-slot apply or applyDonatePromotion creates the list.
        return promotionInvoiceDetails;
    }

    @Override
    public SAInvoice getSAInvoice() {
        return saInvoice;
    }

    /**
     * @return the invoiceDetails
     */
    @Override
    public List<SAInvoiceDetail> getSAInvoiceDetailList() {
        return invoiceDetails;
    }
}
