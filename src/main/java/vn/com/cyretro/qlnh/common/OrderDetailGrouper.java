/*
 * Folds restaurant order lines (OrderDetail) that stand for the same item, or belong to the same
 * order, into fewer lines for payment, printing, edit saving and display. The static methods first
 * have DetailHelper pair each main line with its child lines in an OrderDetailWrapper. Each
 * wrapper is then folded into the first earlier kept wrapper that matches, by adding quantities to
 * it, and the kept wrappers are flattened back to a main line followed by its children. The
 * instance methods work on plain lists and track the source lines as SubOrder entries. The
 * note-merging methods then call buildDescriptionReturn to build display text. Most methods change
 * the OrderDetail objects they are given, so callers see the summed quantities and new flags on
 * their own objects.
 */
package vn.com.cyretro.qlnh.common;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.SplitMergeChangeLogger;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.LastChangeActionType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.object.Description;
import vn.com.cyretro.qlnh.object.DescriptionWrapper;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.SubOrder;

/**
 * Gom nhóm lại các orderdetail có cùng inventoryItem
 */
public class OrderDetailGrouper {
    /**
     * Format về hiển thị ghi chú của món hàng
     *
     * @param data danh sách OrderDetail
     */
    private void buildDescriptionReturn(List<OrderDetail> data) {
        // Any exception is logged and swallowed. A failure part way through leaves earlier rows
        // with their new descriptionReturn and later rows unchanged.
        try {
            // Null or empty input is a no-op.
            if (data == null || data.isEmpty()) {
                return;
            }

            // Each row's DescriptionWrapper list is turned into one string. Each wrapper becomes
            // one bracketed group, and groups are joined by "; ".
            for (OrderDetail orderDetail : data) {

                // Rows without wrappers are skipped and keep whatever descriptionReturn they
                // already had.
                if (orderDetail.getDescriptionWrapperList() == null ||
                        orderDetail.getDescriptionWrapperList().isEmpty()) {
                    continue;
                }

                List<DescriptionWrapper> descriptionWrapperList = orderDetail.getDescriptionWrapperList();
                if (descriptionWrapperList != null) {
                    StringBuilder stringReturn = new StringBuilder();
                    int descWrapperIndex = 0;
                    // Inside a group, only the first description carries the quantity. With q
                    // being CommonUtils.formatQuantity of that quantity, unit "cup" and notes
                    // "less ice", "no sugar", the group reads "(q cup: less ice), no sugar".
                    for (DescriptionWrapper descWrapper : descriptionWrapperList) {
                        List<Description> descriptions = descWrapper.getListDescription();
                        if (descriptions != null) {
                            // isFirst is reset for every wrapper, so each group opens with its own
                            // bracketed quantity.
                            boolean isFirst = true;
                            for (int i = 0; i < descriptions.size(); i++) {
                                Description description = descriptions.get(i);

                                if (isFirst) {
                                    // OTHER_DIFFERENT rows leave out the unit name and give "(q:
                                    // text)" instead.
                                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                                        stringReturn.append(
                                                String.format("(%s: %s)",
                                                        CommonUtils.formatQuantity(description.getQuantity()),
                                                        description.getDescription()
                                                )
                                        );
                                    } else {
                                        stringReturn.append(
                                                String.format("(%s %s: %s)",
                                                        CommonUtils.formatQuantity(description.getQuantity()),
                                                        orderDetail.getUnitName(),
                                                        description.getDescription()
                                                )
                                        );
                                    }

                                    isFirst = false;
                                } else {
                                    // Later descriptions in the same wrapper add only their text,
                                    // so their own quantities never appear in the output.
                                    stringReturn.append(", ").append(description.getDescription());
                                }
                            }

                            // The "; " separator depends on descWrapperIndex compared with the
                            // full list size. The index only advances for wrappers whose
                            // description list is non-null.
                            if (descWrapperIndex < descriptionWrapperList.size() - 1) {
                                stringReturn.append("; ");
                            }
                            descWrapperIndex++;
                        }
                    }
                    // If nothing was appended, for example because every wrapper had a null
                    // description list, the existing descriptionReturn is left as it was.
                    if (!stringReturn.toString().isEmpty()) {
                        orderDetail.setDescriptionReturn(stringReturn.toString());
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gộp đơn hàng thanh toán
     */
    public static List<OrderDetail> mergeOrderDetailsForPayment(List<OrderDetail> data) {
        // Null or empty input returns a new empty list. Because listReturn is only filled in the
        // final loop, an exception during merging returns an empty or partly flattened list.
        List<OrderDetail> listReturn = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return listReturn;
        }

        try {
            // This pass changes the caller's objects before grouping. A SENT line gets
            // cookedQuantity = quantity, so merged cooked totals count sent food as fully cooked.
            for (OrderDetail orderDetail : data) {
                // Nếu food đã gửi bếp thì cookedQuantity=quantity
                if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                    orderDetail.setCookedQuantity(orderDetail.getQuantity());
                }

            }

            // groupOrderDetailsEdit yields one wrapper per main line with its children in
            // getListChild. All matching below works per wrapper, so a main line and its children
            // move together.
            List<OrderDetailWrapper> orderDetailWrappers = DetailHelper.groupOrderDetailsEdit(data, false);
            // listAfterSimulateMerge holds the wrappers kept so far. Each new wrapper is compared
            // with these in order and either absorbed by the first match or appended.
            List<OrderDetailWrapper> listAfterSimulateMerge = new ArrayList<>();
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                OrderDetail mainOrderDetail = wrapper.getOrderDetail();
                // DISH_BY_MATERIAL wrappers are never folded into another entry. They are still
                // appended, so later lines can be compared against them.
                if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    listAfterSimulateMerge.add(wrapper);
                    continue;
                }

                // simulateMerge is true for plain items, meaning no addition and not a COMBO.
                // Those are matched on the main line alone. Combos and lines with additions take
                // the else branch, where the children must match as well.
                boolean simulateMerge = !mainOrderDetail.isHaveAddition()
                        && mainOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO;
                if (!simulateMerge
                        && mainOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO
                        && !mainOrderDetail.isHaveAddition()) {
                    continue;
                }

                // isAdd stays true unless an absorbing match is found. An unmatched wrapper
                // becomes a new kept entry.
                boolean isAdd = true;
                if (!listAfterSimulateMerge.isEmpty()) {
                    for (OrderDetailWrapper orderDetailWrapper : listAfterSimulateMerge) {
                        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                        boolean equalItem = false;
                        if (simulateMerge) {
                            // A plain line merges only when both ItemIDs are non-null, the
                            // inventory item matches, neither side is applying a promotion,
                            // descriptions are equal by text (null equals null), unit prices are
                            // exactly equal and the takeaway flags agree.
                            equalItem = mainOrderDetail.getItemID() != null
                                    && orderDetail.getItemID() != null
                                    && mainOrderDetail.equalInventoryItem(orderDetail) // Gộp những món cùng InventoryItemID
                                    && !mainOrderDetail.isApplyingPromotion()
                                    && !orderDetail.isApplyingPromotion()
                                    && TextUtils.equals(orderDetail.getDescription(), mainOrderDetail.getDescription()) // Gộp những món cùng description
                                    && mainOrderDetail.getUnitPrice() == orderDetail.getUnitPrice()
                                    && mainOrderDetail.isTakeAwayItem() == orderDetail.isTakeAwayItem();
                            if (equalItem) {
                                // increaseQuantity adds the absorbed line's quantity, served,
                                // cooking and cooked amounts to the kept line. The absorbed line
                                // is recorded in listOrderDetailMergedCheckOut, so the originals
                                // behind a merged payment line can still be reached.
                                orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());
                                if (orderDetail.getListOrderDetailMergedCheckOut() == null) {
                                    orderDetail.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                }
                                orderDetail.getListOrderDetailMergedCheckOut().add(mainOrderDetail);
                                // Only the first matching kept entry absorbs the line, so a later
                                // identical entry can never receive it.
                                isAdd = false;
                                break;
                            }
                        } else {
                            // Unlike the plain path, this one does not require non-null ItemIDs.
                            // Equality of the inventory item is left entirely to
                            // equalInventoryItem.
                            equalItem = mainOrderDetail.equalInventoryItem(orderDetail) // Gộp những món cùng ItemID
                                    && !mainOrderDetail.isApplyingPromotion()
                                    && !orderDetail.isApplyingPromotion()
                                    && TextUtils.equals(orderDetail.getDescription(), mainOrderDetail.getDescription()) // Gộp những món cùng description
                                    && mainOrderDetail.getUnitPrice() == orderDetail.getUnitPrice()
                                    && mainOrderDetail.isTakeAwayItem() == orderDetail.isTakeAwayItem();
                            if (equalItem) {
                                List<OrderDetail> listMainOrderChild = wrapper.getListChild();
                                List<OrderDetail> listOrderDetailChild = orderDetailWrapper.getListChild();
                                // A null or empty child list counts as size 0, so a combo with no
                                // children can match another combo with no children.
                                int sizeMainOrderChild = listMainOrderChild != null && !listMainOrderChild.isEmpty() ? listMainOrderChild.size() : 0;
                                int sizeOrderChild = listOrderDetailChild != null && !listOrderDetailChild.isEmpty() ? listOrderDetailChild.size() : 0;
                                // Differing child counts end the whole scan, not just this
                                // candidate. The wrapper is then appended as its own entry, even
                                // if a later kept entry might have matched.
                                if (sizeMainOrderChild != sizeOrderChild) {
                                    break;
                                }

                                boolean equalAll = true;
                                if (sizeMainOrderChild > 0) {
                                    // Every child of the incoming wrapper must find a counterpart
                                    // among the candidate's children. For lines with additions,
                                    // the first matching addition with non-zero quantities decides
                                    // by ratio.
                                    for (int j = 0; j < sizeMainOrderChild; j++) {
                                        OrderDetail orderDetailChild = listMainOrderChild.get(j);
                                        boolean hasItemAccepted = false;
                                        for (int i = 0; i < sizeOrderChild; i++) {
                                            OrderDetail orderDetailChild2 = listOrderDetailChild.get(i);
                                            if (!mainOrderDetail.isHaveAddition()) {
                                                if (orderDetailChild.equalInventoryItem(orderDetailChild2)) {
                                                    hasItemAccepted = true;
                                                    break;
                                                }
                                            } else {
                                                if (orderDetailChild.equalInventoryItemAddition(orderDetailChild2)
                                                        && orderDetailChild.getQuantity() != 0 && orderDetailChild2.getQuantity() != 0) {
                                                    // The ratio is main quantity divided by addition
                                                    // quantity, compared exactly. Main 2 with addition 4
                                                    // gives 0.5, and candidate 1 with addition 2 also
                                                    // gives 0.5, so it is accepted. Candidate 1 with
                                                    // addition 1 gives 1.0 and is rejected.
                                                    double mainOrderSub2MainItemRate = mainOrderDetail.getQuantity() / orderDetailChild.getQuantity();
                                                    double orderSub2MainItemRate = orderDetail.getQuantity() / orderDetailChild2.getQuantity();
                                                    // Chỉ so tỉ lệ với món thêm khớp đầu tiên
                                                    hasItemAccepted = mainOrderSub2MainItemRate == orderSub2MainItemRate;
                                                    break;
                                                }
                                            }
                                        }
                                        // Nếu không có ít nhất 1 phẩn tử có chung phần tử con thì không đủ điều kiện gộp
                                        if (!hasItemAccepted) {
                                            equalAll = false;
                                            break;
                                        }
                                    }

                                    // A child mismatch moves on to the next kept candidate, unlike
                                    // the size check above, which stops the search.
                                    if (!equalAll) {
                                        continue;
                                    }
                                }

                                // Cộng số lượng cho món chính
                                orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());
                                if (orderDetail.getListOrderDetailMergedCheckOut() == null) {
                                    orderDetail.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                }
                                orderDetail.getListOrderDetailMergedCheckOut().add(mainOrderDetail);
                                // Cộng số lượng cho food đi kèm
                                if (sizeMainOrderChild > 0) {
                                    // Each child of the absorbed wrapper adds its amounts to the
                                    // first child of the candidate that matches it. The matching
                                    // test is equalInventoryItemAddition for lines with additions
                                    // and equalInventoryItem otherwise. The absorbed child is
                                    // recorded in that child's listOrderDetailMergedCheckOut.
                                    for (int j = 0; j < sizeMainOrderChild; j++) {
                                        OrderDetail orderDetailChild = wrapper.getListChild().get(j);
                                        for (int i = 0; i < sizeOrderChild; i++) {
                                            OrderDetail orderDetailChild2 = listOrderDetailChild.get(i);
                                            if (mainOrderDetail.isHaveAddition()) {
                                                if (orderDetailChild.equalInventoryItemAddition(orderDetailChild2)) {
                                                    orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(), orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                    if (orderDetailChild2.getListOrderDetailMergedCheckOut() == null) {
                                                        orderDetailChild2.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                                    }
                                                    orderDetailChild2.getListOrderDetailMergedCheckOut().add(orderDetailChild);
                                                    break;
                                                }
                                            } else {
                                                if (orderDetailChild.equalInventoryItem(orderDetailChild2)) {
                                                    orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(), orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                    if (orderDetailChild2.getListOrderDetailMergedCheckOut() == null) {
                                                        orderDetailChild2.setListOrderDetailMergedCheckOut(new ArrayList<>());
                                                    }
                                                    orderDetailChild2.getListOrderDetailMergedCheckOut().add(orderDetailChild);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                isAdd = false;
                                break;
                            }
                        }
                    }
                }
                // Only wrappers that were not absorbed are kept. Absorbed main lines and their
                // children disappear from the result and survive only inside the merged-checkout
                // lists.
                if (isAdd) {
                    listAfterSimulateMerge.add(wrapper);
                }
            }

            // The kept wrappers are flattened in first-seen order, each main line followed
            // directly by its children.
            for (OrderDetailWrapper mainWrapper : listAfterSimulateMerge) {
                listReturn.add(mainWrapper.getOrderDetail());
                if (mainWrapper.getListChild() != null && !mainWrapper.getListChild().isEmpty()) {
                    listReturn.addAll(mainWrapper.getListChild());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return listReturn;
    }

    /**
     * Gộp danh sách OrderDetail theo inventoryItem
     */
    public static List<OrderDetail> mergeOrderDetailsForPrint(List<OrderDetail> data) {
        // Null or empty input returns an empty list. An exception is logged and returns whatever
        // was flattened so far, which is empty if it happens before the final loop.
        List<OrderDetail> listReturn = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return listReturn;
        }

        try {
            // Grouping here uses groupOrderDetailsWithMode with EditMode.NONE rather than the edit
            // grouping used for payment.
            List<OrderDetailWrapper> orderDetailWrappers = DetailHelper.groupOrderDetailsWithMode(data, false, EditMode.NONE);
            List<OrderDetailWrapper> listAfterSimulateMerge = new ArrayList<>();
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                OrderDetail mainOrderDetail = wrapper.getOrderDetail();
                // Món tách (splitOrderDescription) thì không gộp
                if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        || !TextUtils.isEmpty(mainOrderDetail.getSplitOrderDescription())) {
                    listAfterSimulateMerge.add(wrapper);
                    continue;
                }
                // Same split as in payment: plain lines compare only the main line, while combos
                // and lines with additions go through the child checks.
                boolean simulateMerge = !mainOrderDetail.isHaveAddition()
                        && mainOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO;
                if (!simulateMerge
                        && mainOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO
                        && !mainOrderDetail.isHaveAddition()) {
                    continue;
                }

                boolean isAdd = true;
                if (!listAfterSimulateMerge.isEmpty()) {
                    // The label lets the child comparison below leave the whole candidate search
                    // at once. The wrapper then remains unabsorbed and is appended as its own
                    // entry.
                    l1:
                    for (OrderDetailWrapper orderDetailWrapper : listAfterSimulateMerge) {
                        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                        if (simulateMerge) {
                            // Printing adds three conditions to the payment rules: the same
                            // order-detail status, no split description on either side, and the
                            // same timesToSendKitchenInOrder. Lines sent to the kitchen in
                            // different rounds therefore print on separate rows.
                            boolean equalItem = mainOrderDetail.getItemID() != null
                                    && orderDetail.getItemID() != null
                                    && mainOrderDetail.equalInventoryItem(orderDetail) // Gộp những món cùng InventoryItemID
                                    && !mainOrderDetail.isApplyingPromotion()
                                    && !orderDetail.isApplyingPromotion()
                                    && orderDetail.equalOrderDetailStatus(mainOrderDetail)
                                    && TextUtils.equals(orderDetail.getDescription(), mainOrderDetail.getDescription()) // Gộp những món cùng description
                                    && orderDetail.getUnitPrice() == mainOrderDetail.getUnitPrice()
                                    && TextUtils.isEmpty(mainOrderDetail.getSplitOrderDescription())
                                    && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())
                                    && mainOrderDetail.getTimesToSendKitchenInOrder() == orderDetail.getTimesToSendKitchenInOrder()
                                    && orderDetail.isTakeAwayItem() == mainOrderDetail.isTakeAwayItem();
                            if (equalItem) {
                                // Absorbed main lines are collected in the kept wrapper's
                                // listChildMerged instead of on the OrderDetail. The final pass
                                // reads them from there to log merges and emit deletions.
                                if (orderDetailWrapper.getListChildMerged() == null) {
                                    orderDetailWrapper.setListChildMerged(new ArrayList());
                                }
                                orderDetailWrapper.getListChildMerged().add(mainOrderDetail);
                                orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());

                                // The free-item flag is sticky. If either side is free, the kept
                                // line becomes free, and the free quantities are summed with
                                // PreciseNumber.add. For example, 1 free plus 2 free gives a
                                // quantityFreeItem of 3.
                                if (orderDetail.isFreeItemFromOrder() || mainOrderDetail.isFreeItemFromOrder()) {
                                    orderDetail.setFreeItemFromOrder(true);
                                    orderDetail.setQuantityFreeItem(PreciseNumber.add(orderDetail.getQuantityFreeItem(), mainOrderDetail.getQuantityFreeItem()).getValue());
                                }
                                isAdd = false;
                                break;
                            }
                        } else {
                            boolean equalItem = mainOrderDetail.equalInventoryItem(orderDetail) // Gộp những món cùng ItemID
                                    && !mainOrderDetail.isApplyingPromotion()
                                    && !orderDetail.isApplyingPromotion()
                                    && orderDetail.equalOrderDetailStatus(mainOrderDetail)
                                    && TextUtils.equals(orderDetail.getDescription(), mainOrderDetail.getDescription()) // Gộp những món cùng description
                                    && orderDetail.getUnitPrice() == mainOrderDetail.getUnitPrice()
                                    && TextUtils.isEmpty(mainOrderDetail.getSplitOrderDescription())
                                    && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())
                                    && mainOrderDetail.getTimesToSendKitchenInOrder() == orderDetail.getTimesToSendKitchenInOrder()
                                    && orderDetail.isTakeAwayItem() == mainOrderDetail.isTakeAwayItem();
                            if (equalItem) {
                                List<OrderDetail> listMainOrderChild = wrapper.getListChild();
                                List<OrderDetail> listOrderDetailChild = orderDetailWrapper.getListChild();
                                int sizeMainOrderChild = listMainOrderChild != null && !listMainOrderChild.isEmpty() ? listMainOrderChild.size() : 0;
                                int sizeOrderChild = listOrderDetailChild != null && !listOrderDetailChild.isEmpty() ? listOrderDetailChild.size() : 0;
                                // A child-count mismatch ends the scan, and the wrapper is
                                // appended separately.
                                if (sizeMainOrderChild != sizeOrderChild) {
                                    break;
                                }

                                // Children are compared position by position, main child j against
                                // candidate child j, instead of searching for any match as payment
                                // does. A pair where either child is null is skipped.
                                if (sizeMainOrderChild > 0) {
                                    for (int j = 0; j < sizeMainOrderChild; j++) {
                                        OrderDetail orderDetailChild = listMainOrderChild.get(j);
                                        OrderDetail orderDetailChild2 = listOrderDetailChild.get(j);

                                        if (orderDetailChild != null && orderDetailChild2 != null) {
                                            if (!mainOrderDetail.isHaveAddition()) {
                                                boolean equalChild = orderDetailChild.equalInventoryItem(orderDetailChild2); // Gộp những món cùng ItemID
                                                if (!equalChild) {
                                                    // A child mismatch leaves the labeled candidate loop
                                                    // entirely, so no later candidate is tried.
                                                    break l1;
                                                }
                                            } else {
                                                // Món có Addition thì không gộp
                                                break l1;
                                            }
                                        }
                                    }
                                }
                                // This point is reached only after every position-wise child pair
                                // has matched.
                                if (orderDetailWrapper.getListChildMerged() == null) {
                                    orderDetailWrapper.setListChildMerged(new ArrayList<>());
                                }

                                orderDetailWrapper.getListChildMerged().add(mainOrderDetail);
                                // Cộng số lượng cho món chính
                                orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());
                                if (orderDetail.isFreeItemFromOrder() || mainOrderDetail.isFreeItemFromOrder()) {
                                    orderDetail.setFreeItemFromOrder(true);
                                    // Same sticky free-item rule as in the plain path.
                                    orderDetail.setQuantityFreeItem(PreciseNumber.add(orderDetail.getQuantityFreeItem(), mainOrderDetail.getQuantityFreeItem()).getValue());
                                }
                                // Cộng số lượng cho food đi kèm
                                if (sizeMainOrderChild > 0) {
                                    // Each child of the absorbed wrapper adds its amounts to the
                                    // first candidate child that matches it. The matching test is
                                    // equalInventoryItemAddition for lines with additions and
                                    // equalInventoryItem otherwise.
                                    for (int j = 0; j < sizeMainOrderChild; j++) {
                                        OrderDetail orderDetailChild = wrapper.getListChild().get(j);
                                        for (OrderDetail orderDetailChild2 : listOrderDetailChild) {
                                            if (mainOrderDetail.isHaveAddition()) {
                                                if (orderDetailChild.equalInventoryItemAddition(orderDetailChild2)) {
                                                    orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(), orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                    break;
                                                }
                                            } else {
                                                if (orderDetailChild.equalInventoryItem(orderDetailChild2)) {
                                                    orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(), orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                isAdd = false;
                                break;
                            }
                        }
                    }
                }
                if (isAdd) {
                    listAfterSimulateMerge.add(wrapper);
                }
            }
            // The final pass logs merges and flattens the kept wrappers.
            for (OrderDetailWrapper mainWrapper : listAfterSimulateMerge) {
                // Set các món gộp từ nhiều dòng thành 1 dòng
                OrderDetail orderDetail = mainWrapper.getOrderDetail();
                List<OrderDetail> listChildMerged = mainWrapper.getListChildMerged();
                if (listChildMerged != null && !listChildMerged.isEmpty()) {
                    // When this entry absorbed lines, SplitMergeChangeLogger records that the
                    // absorbed lines were merged into it. An entry that absorbed nothing but is
                    // already marked MERGE_ORDER gets a self-referencing merge record with 0.
                    SplitMergeChangeLogger.setMergeOrderDetailChanges(orderDetail, listChildMerged);
                } else if (orderDetail.getActionType() == LastChangeActionType.MERGE_ORDER) {
                    SplitMergeChangeLogger.setMergeDetailChange(orderDetail, orderDetail, 0);
                }

                listReturn.add(orderDetail);
                // An entry with children emits them and leaves its absorbed lines out of the
                // result. An entry without children emits its absorbed lines after it, each marked
                // EditMode.DELETE.
                if (mainWrapper.getListChild() != null && !mainWrapper.getListChild().isEmpty()) {
                    listReturn.addAll(mainWrapper.getListChild());
                } else if (listChildMerged != null && !listChildMerged.isEmpty()) {
                    for (OrderDetail detail : listChildMerged) {
                        detail.setEEditMode(EditMode.DELETE);
                        listReturn.add(detail);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return listReturn;
    }

    /**
     * Works out the rows to save after merging lines that are still editable. Absorbed main lines
     * are marked DELETE and returned under "ORDER_DETAIL_DELETE". Kept lines and their children
     * are returned under "ORDER_DETAIL_MERGE". Both keys are present even for null input or after
     * an exception.
     */
    public static Map<String, List<OrderDetail>> groupOrderDetailsByEditMode(List<OrderDetail> data) {
        List<OrderDetail> mergeOrder = new ArrayList<>();
        List<OrderDetail> deleted = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            Map<String, List<OrderDetail>> emptyResult = new HashMap<>();
            emptyResult.put("ORDER_DETAIL_MERGE", mergeOrder);
            emptyResult.put("ORDER_DETAIL_DELETE", deleted);
            return emptyResult;
        }
        try {
            // Grouping matches mergeOrderDetailsForPrint, with EditMode.NONE.
            List<OrderDetailWrapper> orderDetailWrappers = DetailHelper.groupOrderDetailsWithMode(data, false, EditMode.NONE);
            List<OrderDetailWrapper> listAfterSimulateMerge = new ArrayList<>();
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                OrderDetail mainOrderDetail = wrapper.getOrderDetail();
                // DISH_BY_MATERIAL lines are kept unmerged but stay available as candidates for
                // later lines.
                if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    listAfterSimulateMerge.add(wrapper);
                    continue;
                }

                boolean simulateMerge = !mainOrderDetail.isHaveAddition()
                        && mainOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO;
                if (!simulateMerge
                        && mainOrderDetail.getEInventoryItemType() != InventoryItemType.COMBO
                        && !mainOrderDetail.isHaveAddition()) {
                    continue;
                }

                boolean isAdd = true;
                if (!listAfterSimulateMerge.isEmpty()) {
                    for (OrderDetailWrapper orderDetailWrapper : listAfterSimulateMerge) {
                        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();
                        if (simulateMerge) {
                            // This is the item match only. Unlike printing, the order-detail
                            // status is not compared here. Status is checked separately below as
                            // an editable-line rule.
                            boolean equalItem = mainOrderDetail.getItemID() != null
                                    && orderDetail.getItemID() != null
                                    && mainOrderDetail.equalInventoryItem(orderDetail) // Gộp những món cùng InventoryItemID
                                    && !mainOrderDetail.isApplyingPromotion()
                                    && !orderDetail.isApplyingPromotion()
                                    && TextUtils.equals(orderDetail.getDescription(), mainOrderDetail.getDescription()) // Gộp những món cùng description
                                    && TextUtils.isEmpty(mainOrderDetail.getSplitOrderDescription())
                                    && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())
                                    && mainOrderDetail.getUnitPrice() == orderDetail.getUnitPrice()
                                    && mainOrderDetail.isTakeAwayItem() == orderDetail.isTakeAwayItem();
                            // && binds tighter than ||, so a line is editable when it is NOT_SEND,
                            // or when it is SENT and isRecentlySendKitchen is true. A SENT line
                            // that was not recently sent fails the check and is never merged.
                            boolean orderItem = orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                    || orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()
                                    && orderDetail.isRecentlySendKitchen();
                            boolean mainOrderItem = mainOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                    || mainOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()
                                    && mainOrderDetail.isRecentlySendKitchen();

                            long timesToSendKitchenInMain = mainOrderDetail.getTimesToSendKitchenInOrder();
                            long timesToSendKitchenInChild = orderDetail.getTimesToSendKitchenInOrder();
                            // Both lines must be editable, match as items and share the same
                            // kitchen-send round count. A failure only skips this candidate, and
                            // the search continues with the next kept entry.
                            boolean canMerge = equalItem
                                    && orderItem
                                    && mainOrderItem
                                    && timesToSendKitchenInMain == timesToSendKitchenInChild;

                            if (!canMerge) {
                                continue;
                            }

                            // The absorbed amounts go into the kept line.
                            orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());
                            // Dòng nào có cập nhật gộp set Edit
                            if (orderDetail.getEEditMode() == EditMode.NONE) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }
                            // The absorbed main line is marked DELETE and collected for the delete
                            // list. Its children are added to neither output list.
                            mainOrderDetail.setEEditMode(EditMode.DELETE);
                            deleted.add(mainOrderDetail);
                            isAdd = false;
                            break;
                        } else {
                            boolean equalItem = mainOrderDetail.equalInventoryItem(orderDetail) // Gộp những món cùng ItemID
                                    && !mainOrderDetail.isApplyingPromotion()
                                    && !orderDetail.isApplyingPromotion()
                                    && TextUtils.equals(orderDetail.getDescription(), mainOrderDetail.getDescription()) // Gộp những món cùng description
                                    && TextUtils.isEmpty(mainOrderDetail.getSplitOrderDescription())
                                    && TextUtils.isEmpty(orderDetail.getSplitOrderDescription())
                                    && mainOrderDetail.getUnitPrice() == orderDetail.getUnitPrice()
                                    && mainOrderDetail.isTakeAwayItem() == orderDetail.isTakeAwayItem();
                            boolean orderItem = orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                    || orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()
                                    && orderDetail.isRecentlySendKitchen();
                            boolean mainOrderItem = mainOrderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                                    || mainOrderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()
                                    && mainOrderDetail.isRecentlySendKitchen();

                            long timesToSendKitchenInMain = mainOrderDetail.getTimesToSendKitchenInOrder();
                            long timesToSendKitchenInChild = orderDetail.getTimesToSendKitchenInOrder();
                            // Same editable-line gate as the plain path. Only after it passes are
                            // the children compared.
                            boolean simulateMergeChild = equalItem
                                    && orderItem
                                    && mainOrderItem
                                    && timesToSendKitchenInMain == timesToSendKitchenInChild;

                            if (!simulateMergeChild) {
                                continue;
                            }

                            List<OrderDetail> listMainOrderChild = wrapper.getListChild();
                            List<OrderDetail> listOrderDetailChild = orderDetailWrapper.getListChild();
                            int sizeMainOrderChild = listMainOrderChild != null && !listMainOrderChild.isEmpty() ? listMainOrderChild.size() : 0;
                            int sizeOrderChild = listOrderDetailChild != null && !listOrderDetailChild.isEmpty() ? listOrderDetailChild.size() : 0;
                            // A child-count mismatch ends the scan instead of trying the next
                            // candidate, and the wrapper is kept as its own entry.
                            if (sizeMainOrderChild != sizeOrderChild) {
                                break;
                            }

                            boolean equalAll = true;
                            if (sizeMainOrderChild > 0) {
                                // Each incoming child needs a counterpart among the candidate's
                                // children. For lines with additions, the exact main-to-addition
                                // quantity ratio of the first matching addition decides. Main 3
                                // with addition 3 (ratio 1) matches candidate 2 with addition 2.
                                for (int j = 0; j < sizeMainOrderChild; j++) {
                                    OrderDetail orderDetailChild = listMainOrderChild.get(j);
                                    boolean hasItemAccepted = false;
                                    for (int i = 0; i < sizeOrderChild; i++) {
                                        OrderDetail orderDetailChild2 = listOrderDetailChild.get(i);

                                        if (!mainOrderDetail.isHaveAddition()) {
                                            if (orderDetailChild.equalInventoryItem(orderDetailChild2)) { // Gộp những món cùng ItemID
                                                hasItemAccepted = true;
                                                break;
                                            }
                                        } else if (orderDetailChild.equalInventoryItemAddition(orderDetailChild2)
                                                && orderDetailChild.getQuantity() != 0
                                                && orderDetailChild2.getQuantity() != 0) {
                                            double mainOrderSub2MainItemRate = mainOrderDetail.getQuantity() / orderDetailChild.getQuantity();
                                            double orderSub2MainItemRate = orderDetail.getQuantity() / orderDetailChild2.getQuantity();
                                            // Chỉ so tỉ lệ với món thêm khớp đầu tiên
                                            hasItemAccepted = mainOrderSub2MainItemRate == orderSub2MainItemRate;
                                            break;
                                        }
                                    }
                                    if (!hasItemAccepted) {
                                        equalAll = false;
                                        break;
                                    }
                                }
                            }
                            // A child mismatch moves on to the next kept candidate.
                            if (!equalAll) {
                                continue;
                            }

                            // The same kept-line EDIT and absorbed-line DELETE marking is applied
                            // as in the plain path.
                            orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());
                            // Dòng nào có cập nhật gộp set Edit
                            if (orderDetail.getEEditMode() == EditMode.NONE) {
                                orderDetail.setEEditMode(EditMode.EDIT);
                            }
                            mainOrderDetail.setEEditMode(EditMode.DELETE);
                            deleted.add(mainOrderDetail);

                            // Each child of the absorbed wrapper adds its amounts to the first
                            // matching child of the kept wrapper. Addition lines are compared with
                            // equalInventoryItemAddition, and other lines with equalInventoryItem.
                            if (sizeMainOrderChild > 0) {
                                for (int j = 0; j < sizeMainOrderChild; j++) {
                                    OrderDetail orderDetailChild = wrapper.getListChild().get(j);
                                    for (int i = 0; i < sizeOrderChild; i++) {
                                        OrderDetail orderDetailChild2 = listOrderDetailChild.get(i);
                                        if (mainOrderDetail.isHaveAddition()) {
                                            if (orderDetailChild.equalInventoryItemAddition(orderDetailChild2)) {
                                                orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(), orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                // Dòng nào có cập nhật gộp set Edit
                                                if (orderDetailChild.getEEditMode() == EditMode.NONE) {
                                                    orderDetailChild.setEEditMode(EditMode.EDIT);
                                                }
                                                break;
                                            }
                                        } else {
                                            if (orderDetailChild.equalInventoryItem(orderDetailChild2)) {
                                                orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(), orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                // Dòng nào có cập nhật gộp set Edit
                                                if (orderDetailChild.getEEditMode() == EditMode.NONE) {
                                                    orderDetailChild.setEEditMode(EditMode.EDIT);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            isAdd = false;
                            break;
                        }
                    }
                }
                if (isAdd) {
                    listAfterSimulateMerge.add(wrapper);
                }
            }
            // Kept wrappers are flattened in first-seen order into the merge list, each main line
            // followed by its children.
            for (OrderDetailWrapper mainWrapper : listAfterSimulateMerge) {
                mergeOrder.add(mainWrapper.getOrderDetail());
                if (mainWrapper.getListChild() != null && !mainWrapper.getListChild().isEmpty()) {
                    mergeOrder.addAll(mainWrapper.getListChild());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // ORDER_DETAIL_MERGE: Danh sách những detail mới hoặc vẫn giữ lại
        // ORDER_DETAIL_DELETE: Danh sách detail cần xóa
        Map<String, List<OrderDetail>> listReturn = new HashMap<>();
        listReturn.put("ORDER_DETAIL_MERGE", mergeOrder);
        listReturn.put("ORDER_DETAIL_DELETE", deleted);
        return listReturn;
    }

    /**
     * Same as groupOrderDetailsForPayment, with the same mutation of the input lines.
     */
    public static List<OrderDetail> group(List<OrderDetail> data) {
        return groupOrderDetailsForPayment(data);
    }

    /**
     * Merges lines for the payment screen with looser matching than mergeOrderDetailsForPayment.
     * Matching is by ItemID, price and takeaway flag. The promotion, free-item and combined-ID
     * fields are also carried onto the kept line. Canceled, zero-quantity and negative-amount rows
     * are filtered out of the output.
     */
    public static List<OrderDetail> groupOrderDetailsForPayment(List<OrderDetail> data) {
        List<OrderDetail> listReturn = new ArrayList<>();
        if (data == null || data.isEmpty()) {
            return listReturn;
        }

        try {
            // A SENT line gets cookedQuantity = quantity on the caller's object before grouping.
            for (OrderDetail orderDetail : data) {
                // Nếu food đã gửi bếp thì cookedQuantity=quantity
                if (orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                    orderDetail.setCookedQuantity(orderDetail.getQuantity());
                }

            }

            List<OrderDetailWrapper> orderDetailWrappers = DetailHelper.groupOrderDetailsEdit(data, false);
            List<OrderDetailWrapper> listAfterSimulateMerge = new ArrayList<>();
            for (OrderDetailWrapper wrapper : orderDetailWrappers) {
                boolean isAdd = true;
                OrderDetail mainOrderDetail = wrapper.getOrderDetail();
                // A line with a promotion records its current quantity as
                // originalPromotionQuantity before any merging adds to it.
                if (!TextUtils.isEmpty(mainOrderDetail.getPromotionID())) {
                    mainOrderDetail.setOriginalPromotionQuantity(mainOrderDetail.getQuantity());
                }

                // Lines with no ItemID or billed by time are never folded into another entry. They
                // are still appended as kept entries, and a later line can match one of them by
                // ItemID.
                if (mainOrderDetail.getItemID() == null
                        || mainOrderDetail.isItemByTime()) {
                    listAfterSimulateMerge.add(wrapper);
                    continue;
                }

                boolean isCustom = false;
                // Checks through the inventory store whether the item is a custom combo. A failed
                // lookup, for example an item that cannot be found, is logged and treated as not
                // custom.
                try {
                    isCustom = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(mainOrderDetail.getInventoryItemID()).isCustomCombo();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "GroupOrderDetail groupOrderDetailListForPayment");
                }

                // Custom combos always stay on their own rows.
                if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO && isCustom) {
                    listAfterSimulateMerge.add(wrapper);
                    continue;
                }

                if (!listAfterSimulateMerge.isEmpty()) {
                    for (OrderDetailWrapper orderDetailWrapper : listAfterSimulateMerge) {
                        OrderDetail orderDetail = orderDetailWrapper.getOrderDetail();

                        // Descriptions, promotion state and kitchen status are not compared here.
                        // Two lines of the same ItemID at the same unit price and takeaway flag
                        // can merge even if their notes differ.
                        boolean equalItem = TextUtils.equals(mainOrderDetail.getItemID(), orderDetail.getItemID())
                                && mainOrderDetail.getUnitPrice() == orderDetail.getUnitPrice()
                                && mainOrderDetail.isTakeAwayItem() == orderDetail.isTakeAwayItem();

                        // Chỉ so sánh lý do FreeItem khi cả hai đều có lý do
                        if (equalItem) {
                            String reason1 = orderDetail.getFreeItemReason();
                            String reason2 = mainOrderDetail.getFreeItemReason();

                            // The free-item reasons only block a merge when both are non-blank and
                            // differ. "A" with a blank reason still merges, while "A" with "B"
                            // does not.
                            if (!CommonUtils.isNullOrBlank(reason1) && !CommonUtils.isNullOrBlank(reason2)) {
                                equalItem = reason1.equals(reason2);
                            }
                        }

                        if (equalItem) {
                            List<OrderDetail> listMainOrderChild = wrapper.getListChild();
                            List<OrderDetail> listOrderDetailChild = orderDetailWrapper.getListChild();
                            int sizeMainOrderChild = listMainOrderChild != null && !listMainOrderChild.isEmpty() ? listMainOrderChild.size() : 0;
                            int sizeOrderChild = listOrderDetailChild != null && !listOrderDetailChild.isEmpty() ? listOrderDetailChild.size() : 0;
                            // A child-count mismatch stops scanning candidates, and the wrapper is
                            // kept separately.
                            if (sizeMainOrderChild != sizeOrderChild) {
                                break;
                            }

                            boolean equalAll = true;
                            if (sizeMainOrderChild > 0) {
                                // Here orderDetailChild2 walks the incoming wrapper's children and
                                // orderDetailChild walks the candidate's children, the reverse of
                                // the naming in the other methods.
                                for (OrderDetail orderDetailChild2 : listMainOrderChild) {
                                    boolean hasItemAccepted = false;
                                    for (OrderDetail orderDetailChild : listOrderDetailChild) {
                                        if (!mainOrderDetail.isHaveAddition()) {
                                            boolean equalChild = orderDetailChild2.equalInventoryItem(orderDetailChild); // Gộp những món cùng ItemID
                                            if (equalChild) {
                                                hasItemAccepted = true;
                                                break;
                                            }
                                        } else {
                                            if (orderDetailChild2.equalInventoryItemAddition(orderDetailChild)
                                                    && orderDetailChild2.getQuantity() != 0 && orderDetailChild.getQuantity() != 0) {
                                                // The exact ratio test is used. Main 4 with addition
                                                // 2 (ratio 2) matches candidate 2 with addition 1.
                                                double mainOrderSub2MainItemRate = mainOrderDetail.getQuantity() / orderDetailChild2.getQuantity();
                                                double orderSub2MainItemRate = orderDetail.getQuantity() / orderDetailChild.getQuantity();
                                                // Chỉ so tỉ lệ với món thêm khớp đầu tiên
                                                hasItemAccepted = mainOrderSub2MainItemRate == orderSub2MainItemRate;
                                                break;
                                            }
                                        }
                                    }
                                    // Nếu không có ít nhất 1 phần tử có chung phần tử con thì không đủ điều kiện gộp
                                    if (!hasItemAccepted) {
                                        equalAll = false;
                                        break;
                                    }
                                }

                                // A child mismatch goes on to the next kept candidate.
                                if (!equalAll) {
                                    continue;
                                }
                            }

                            // Cộng số lượng cho món chính
                            orderDetail.increaseQuantity(mainOrderDetail.getQuantity(), mainOrderDetail.getServedQuantity(), mainOrderDetail.getCookingQuantity(), mainOrderDetail.getCookedQuantity());

                            // Nếu gộp từ nhiều item gốc khác nhau thì chỉ lấy gần nhất
                            if (!TextUtils.isEmpty(mainOrderDetail.getPromotionID())) {
                                // The most recent promotion wins. originalPromotionQuantity
                                // becomes the absorbed line's own quantity, not the merged total.
                                orderDetail.setPromotionID(mainOrderDetail.getPromotionID());
                                orderDetail.setPromotionName(mainOrderDetail.getPromotionName());
                                orderDetail.setOriginalPromotionQuantity(mainOrderDetail.getQuantity());
                            }

                            // Cộng số lượng cho food đi kèm
                            if (sizeMainOrderChild > 0) {
                                for (int j = 0; j < sizeMainOrderChild; j++) {
                                    OrderDetail orderDetailChild = wrapper.getListChild().get(j);
                                    for (OrderDetail orderDetailChild2 : listOrderDetailChild) {
                                        if (mainOrderDetail.isHaveAddition()) {
                                            if (orderDetailChild.equalInventoryItemAddition(orderDetailChild2)) {
                                                orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(),
                                                        orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                break;
                                            }
                                        } else {
                                            if (orderDetailChild.equalInventoryItem(orderDetailChild2)) {
                                                orderDetailChild2.increaseQuantity(orderDetailChild.getQuantity(), orderDetailChild.getServedQuantity(),
                                                        orderDetailChild.getCookingQuantity(), orderDetailChild.getCookedQuantity());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // If either side is free, the kept line becomes free and the free
                            // quantities are summed. The kept line's reason is kept, and the
                            // absorbed reason is used only when the kept one is null.
                            if (orderDetail.isFreeItemFromOrder() || mainOrderDetail.isFreeItemFromOrder()) {
                                orderDetail.setFreeItemFromOrder(true);
                                orderDetail.setQuantityFreeItem(PreciseNumber.add(orderDetail.getQuantityFreeItem(), mainOrderDetail.getQuantityFreeItem()).getValue());
                                orderDetail.setFreeItemReason(orderDetail.getFreeItemReason() == null ?
                                        mainOrderDetail.getFreeItemReason() : orderDetail.getFreeItemReason());
                            }

                            // Nối orderDetailID lại
                            String orderDetailIDsCombined = orderDetail.getListOrderDetailIDCombined();
                            String newOrderDetailIDsCombined = CommonUtils.isNullOrBlank(orderDetailIDsCombined) ? mainOrderDetail.getOrderDetailID()
                                    : orderDetailIDsCombined + ";" + mainOrderDetail.getOrderDetailID();
                            orderDetail.setListOrderDetailIDCombined(newOrderDetailIDsCombined);
                            isAdd = false;
                            break;
                        }
                    }
                }

                if (isAdd) {
                    OrderDetail orderDetail = wrapper.getOrderDetail();
                    // A newly kept line starts its combined-ID list with its own ID, so later
                    // merges append to it.
                    orderDetail.setListOrderDetailIDCombined(orderDetail.getOrderDetailID());
                    listAfterSimulateMerge.add(wrapper);
                }
            }

            for (OrderDetailWrapper mainWrapper : listAfterSimulateMerge) {
                OrderDetail order = mainWrapper.getOrderDetail();
                if (order != null) {
                    OrderDetail mainOrderDetail = order;
                    // Canceled lines are dropped along with their children. So are zero-quantity
                    // lines, unless they are billed by time, since a zero quantity is allowed for
                    // time-billed items.
                    if (mainOrderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED
                            || mainOrderDetail.getQuantity() == 0 && !mainOrderDetail.isItemByTime()) {
                        continue;
                    }

                    // DISH_BY_MATERIAL and COMBO lines are emitted without their children. Other
                    // lines bring along their qualifying children.
                    if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        listReturn.add(mainOrderDetail);
                    } else if (mainOrderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                        listReturn.add(mainOrderDetail);
                    } else {
                        listReturn.add(mainOrderDetail);

                        List<OrderDetail> listChild = mainWrapper.getListChild();
                        if (listChild != null && !listChild.isEmpty()) {
                            for (OrderDetail child : listChild) {
                                // Những dòng con có giá âm thì không cho hiển thị
                                if (child.getQuantity() * child.getUnitPrice() >= 0
                                        || child.isMenu()) {
                                    listReturn.add(child);
                                    // hasChildren is set only when at least one child actually
                                    // passed the filter.
                                    mainOrderDetail.setHasChildren(true);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return listReturn;
    }

    /**
     * Folds lines of the same inventory item into Gson-made copies. Only served and cooked amounts
     * are summed. Each source line is kept as a SubOrder, and each distinct note set becomes a
     * DescriptionWrapper, whose first description quantity grows when identical notes repeat.
     * Finishes by building descriptionReturn on the result.
     */
    public List<OrderDetail> mergeOrderDetailsByItem(List<OrderDetail> orderDetails) {
        List<OrderDetail> listParty = new ArrayList<>();
        OrderDetail party;

        // party is the caller's own object. Setting its SubOrder list changes the input, and that
        // list is carried into the copy made for a new row.
        for (int i = 0; i < orderDetails.size(); i++) {
            party = orderDetails.get(i);
            boolean isNewItem = true;
            List<SubOrder> lstSubOrder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(party.getOrderDetailID());
            subOrder.setIsBooking(party.getIsBooking());
            lstSubOrder.add(subOrder);
            party.setListSubOrders(lstSubOrder);

            for (int j = 0; j < listParty.size(); j++) {
                OrderDetail orderDetailReturn = listParty.get(j);
                // Nếu trùng món => cộng dồn số lượng
                if (orderDetailReturn.equalInventoryItem(party)
                        && (orderDetailReturn.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && party.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL)
                        && (orderDetailReturn.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT && party.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT)) {
                    // Only served and cooked quantities are added to the kept row. The row's own
                    // quantity is left as it is, and repeated identical notes raise the note
                    // quantity instead.
                    orderDetailReturn.setServedQuantity(orderDetailReturn.getServedQuantity() + party.getServedQuantity());
                    orderDetailReturn.setCookedQuantity(orderDetailReturn.getCookedQuantity() + party.getCookedQuantity());
                    // Each absorbed line is recorded as a SubOrder, keeping its booking flag and
                    // order-detail ID.
                    if (orderDetailReturn.getListSubOrders() != null) {
                        orderDetailReturn.getListSubOrders().add(new SubOrder(party.getIsBooking(), party.getOrderDetailID()));
                    }

                    // currentDesc is the incoming line's notes joined with ", ". It is compared
                    // against the same text built for each existing wrapper.
                    StringBuilder currentDesc = new StringBuilder();
                    List<DescriptionWrapper> descWrappers = orderDetailReturn.getDescriptionWrapperList();
                    List<DescriptionWrapper> listWrapperTmp = new ArrayList<>();
                    if (descWrappers != null) {
                        if (party.getListDescriptions() != null) {
                            for (Description description : party.getListDescriptions()) {
                                if (currentDesc.toString().isEmpty()) {
                                    currentDesc.append(description.getDescription());
                                } else {
                                    currentDesc.append(", ").append(description.getDescription());
                                }
                            }
                        }

                        // The loop runs over a snapshot of the kept row's wrapper list.
                        List<DescriptionWrapper> descWrapperCopied = new ArrayList<>();
                        descWrapperCopied.addAll(descWrappers);
                        for (int index = 0; index < descWrapperCopied.size(); index++) {
                            DescriptionWrapper descWrapper = descWrapperCopied.get(index);

                            StringBuilder descWrapperString = new StringBuilder();
                            List<Description> descriptions = descWrapper.getListDescription();
                            if (descriptions != null) {
                                for (Description description : descriptions) {
                                    if (descWrapperString.toString().isEmpty()) {
                                        descWrapperString.append(description.getDescription());
                                    } else {
                                        descWrapperString.append(", ").append(description.getDescription());
                                    }
                                }

                                // TextUtils.equals compares the two builders' text. When it
                                // differs, a new wrapper for the incoming line becomes a
                                // candidate. It is dropped if this line's ID is already pending,
                                // or if any existing wrapper already has the same note text.
                                if (!TextUtils.equals(descWrapperString, currentDesc)) {
                                    DescriptionWrapper wrapper = new DescriptionWrapper(party.getOrderDetailID(), party.getListDescriptions());
                                    boolean canAdd = true;
                                    for (DescriptionWrapper wrapper1 : listWrapperTmp) {
                                        if (TextUtils.equals(wrapper1.getOrderDetailID(), wrapper.getOrderDetailID())) {
                                            canAdd = false;
                                            break;
                                        }
                                    }

                                    if (orderDetailReturn.getDescriptionWrapperList() != null) {
                                        for (DescriptionWrapper descWrapperReturn : orderDetailReturn.getDescriptionWrapperList()) {
                                            StringBuilder descString = new StringBuilder();
                                            if (descWrapperReturn.getListDescription() != null) {
                                                for (Description description1 : descWrapperReturn.getListDescription()) {
                                                    if (descString.toString().isEmpty()) {
                                                        descString.append(description1.getDescription());
                                                    } else {
                                                        descString.append(", ").append(description1.getDescription());
                                                    }
                                                }

                                                if (TextUtils.equals(descString, currentDesc)) {
                                                    canAdd = false;
                                                }
                                            }
                                        }
                                    }

                                    if (canAdd) {
                                        listWrapperTmp.add(wrapper);
                                    }
                                } else {
                                    // The notes are identical, so the first description's quantity
                                    // grows by the incoming line's quantity. A wrapper "less ice"
                                    // at 2 that meets another "less ice" line of quantity 1
                                    // becomes 3.
                                    double quantityNew = descriptions.get(0).getQuantity() + party.getQuantity();
                                    descriptions.get(0).setQuantity(quantityNew);
                                }
                            } else {
                                // An existing wrapper with no description list always lets the
                                // incoming line's notes in as a new wrapper.
                                listWrapperTmp.add(new DescriptionWrapper(party.getOrderDetailID(), party.getListDescriptions()));
                            }
                        }
                    } else {
                        // A kept row with no wrapper list at all takes the incoming notes as its
                        // first wrapper.
                        listWrapperTmp.add(new DescriptionWrapper(party.getOrderDetailID(), party.getListDescriptions()));
                    }

                    if (!listWrapperTmp.isEmpty()) {
                        if (orderDetailReturn.getDescriptionWrapperList() == null) {
                            orderDetailReturn.setDescriptionWrapperList(listWrapperTmp);
                        } else {
                            // The pending wrappers are appended only if none of their order-detail
                            // IDs already appear in the kept row's list. This prevents the same
                            // source line being added twice.
                            boolean canAdd = false;
                            for (DescriptionWrapper wrapperTmp : listWrapperTmp) {
                                for (DescriptionWrapper wrapperReturn : orderDetailReturn.getDescriptionWrapperList()) {
                                    if (!TextUtils.equals(wrapperReturn.getOrderDetailID(), wrapperTmp.getOrderDetailID())) {
                                        continue;
                                    }
                                    canAdd = true;
                                }
                            }
                            if (!canAdd) {
                                orderDetailReturn.getDescriptionWrapperList().addAll(listWrapperTmp);
                            }
                        }
                    }
                    isNewItem = false;
                    break;
                }
            }

            if (isNewItem) {
                // A new row is a Gson round-trip copy of the input line, so note and quantity
                // changes made while merging later lines land on the copy and not on the caller's
                // object.
                OrderDetail orderDetailJson = new Gson().fromJson(new Gson().toJson(party), OrderDetail.class);
                List<DescriptionWrapper> descWrappers = new ArrayList<>();
                // The copy's wrapper list is seeded with its own notes under its own order-detail
                // ID, so it can later be told apart from absorbed lines.
                descWrappers.add(new DescriptionWrapper(orderDetailJson.getOrderDetailID(), orderDetailJson.getListDescriptions()));
                orderDetailJson.setDescriptionWrapperList(descWrappers);
                listParty.add(orderDetailJson);
            }
        }

        // Formats every result row's wrappers into descriptionReturn for display.
        buildDescriptionReturn(listParty);

        return listParty;
    }

    /**
     * Groups lines by inventory item for display. Served and cooked amounts are summed, and
     * groupInventoryItem lists the distinct order-type labels of all lines that share a key. Every
     * input line is first copied through Gson, so the caller's objects are not changed.
     */
    public List<OrderDetail> groupOrderDetailsByInventoryItem(List<OrderDetail> orderDetails) {
        List<OrderDetail> listReturn = new ArrayList<>();
        LinkedHashMap<String, LinkedHashMap<String, String>> inventoryItemMap = new LinkedHashMap<>();
        OrderDetail party;

        Gson gson = GsonHelper.getDefaultGson();
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail item = orderDetails.get(i);
            party = gson.fromJson(gson.toJson(item), OrderDetail.class);
            boolean isNewItem = true;
            List<SubOrder> lstSubOrder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(party.getOrderDetailID());
            subOrder.setIsBooking(party.getIsBooking());
            lstSubOrder.add(subOrder);
            party.setListSubOrders(lstSubOrder);
            // The label comes from OrderDetailHelper.buildOrderTypeLabel and is set as the copy's
            // group name until the final pass replaces it.
            String itemNameByOrderType = OrderDetailHelper.buildOrderTypeLabel(MyApplication.getAppContext(), party);
            party.setGroupInventoryItem(itemNameByOrderType);
            // OTHER_DIFFERENT lines are keyed by their own order-detail ID, so each keeps its own
            // label list. All other lines share a key by ItemID.
            String key = party.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    ? party.getOrderDetailID()
                    : party.getItemID();
            // Khởi tạo danh sách tên item trùng nhau với từng item lưu trong map từ trước
            LinkedHashMap<String, String> inventoryItemHashMapTemp = new LinkedHashMap<>();
            // Kiểm tra trong HashMap đã có chưa
            if (inventoryItemMap.containsKey(key)) {
                // Nếu đã có thì get HashMap giá trị List tên item trùng nhau
                inventoryItemHashMapTemp = inventoryItemMap.get(party.getItemID());
            }
            // Thêm tên item hiện tại vào danh sách trùng
            inventoryItemHashMapTemp.put(itemNameByOrderType, itemNameByOrderType);
            // Đẩy lại danh sách tên item trùng nhau vào HashMap
            inventoryItemMap.put(key, inventoryItemHashMapTemp);

            // DISH_BY_MATERIAL and OTHER_DIFFERENT lines are always appended as separate rows.
            // Other lines fold into the first earlier row whose inventory item matches.
            if (party.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                    && party.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                for (int j = 0; j < listReturn.size(); j++) {
                    OrderDetail orderDetailReturn = listReturn.get(j);
                    // Nếu trùng id(food) => cộng dồn số lượng
                    if (orderDetailReturn.equalInventoryItem(party)
                            && (orderDetailReturn.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && party.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL)
                            && (orderDetailReturn.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT && party.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT)) {
                        // Only served and cooked amounts are added, and the row's quantity is left
                        // as it is.
                        orderDetailReturn.setServedQuantity(
                                orderDetailReturn.getServedQuantity() + party.getServedQuantity());
                        orderDetailReturn.setCookedQuantity(
                                orderDetailReturn.getCookedQuantity() + party.getCookedQuantity());
                        // Each absorbed line is recorded as a SubOrder on the kept row.
                        if (orderDetailReturn.getListSubOrders() != null) {
                            orderDetailReturn.getListSubOrders().add(new SubOrder(party.getIsBooking(), party.getOrderDetailID()));
                        }
                        isNewItem = false;
                        break;
                    }
                }

                if (isNewItem) {
                    listReturn.add(party);
                }
            } else {
                listReturn.add(party);
            }
        }
        // Sau khi xác định được danh sách trùng nhau => Ghi GroupInventoryItem theo danh sách tìm được
        for (OrderDetail detail : listReturn) {
            StringBuilder itemName = new StringBuilder();

            // Lấy item từ HashMap
            LinkedHashMap<String, String> inventoryItemMapTemp = inventoryItemMap.get(
                    detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            ? detail.getOrderDetailID()
                            : detail.getItemID());

            // Lặp qua danh sách item trùng nhau
            for (String itemNameTemp : inventoryItemMapTemp.values()) {
                // Nếu là item đầu tiên thì ghi luôn. Còn lại bắt đầu phải có ", "
                if (TextUtils.isEmpty(itemName.toString())) {
                    itemName.append(itemNameTemp);
                } else {
                    itemName.append(", ").append(itemNameTemp);
                }
            }
            // Rows that share a key end up with the same group name text.
            detail.setGroupInventoryItem(itemName.toString());
        }

        return listReturn;
    }

    /**
     * Same scheme as groupOrderDetailsByInventoryItem, but keyed and merged by OrderID. Each kept
     * row stands for one order, and its group name lists the distinct item names in that order.
     * Inputs are copied through Gson first.
     */
    public List<OrderDetail> groupOrderDetailsByOrder(List<OrderDetail> orderDetails) {
        List<OrderDetail> listReturn = new ArrayList<>();
        LinkedHashMap<String, LinkedHashMap<String, String>> inventoryItemMap = new LinkedHashMap<>();
        OrderDetail party;

        Gson gson = GsonHelper.getDefaultGson();
        for (int i = 0; i < orderDetails.size(); i++) {
            OrderDetail item = orderDetails.get(i);
            party = gson.fromJson(gson.toJson(item), OrderDetail.class);
            boolean isNewItem = true;
            List<SubOrder> lstSubOrder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(party.getOrderDetailID());
            subOrder.setIsBooking(party.getIsBooking());
            lstSubOrder.add(subOrder);
            party.setListSubOrders(lstSubOrder);
            // The plain item name is used here, not an order-type label.
            String itemNameByOrderType = party.getItemName();
            party.setGroupInventoryItem(itemNameByOrderType);
            String key = party.getOrderID();
            // Khởi tạo danh sách tên item trùng nhau với từng item lưu trong map từ trước
            LinkedHashMap<String, String> inventoryItemHashMapTemp = new LinkedHashMap<>();
            // Kiểm tra trong HashMap đã có chưa
            if (inventoryItemMap.containsKey(key)) {
                // Nếu đã có thì get HashMap giá trị List tên item trùng nhau
                inventoryItemHashMapTemp = inventoryItemMap.get(party.getOrderID());
            }
            // Thêm tên item hiện tại vào danh sách trùng
            inventoryItemHashMapTemp.put(itemNameByOrderType, itemNameByOrderType);
            // Đẩy lại danh sách tên item trùng nhau vào HashMap
            inventoryItemMap.put(key, inventoryItemHashMapTemp);

            for (int j = 0; j < listReturn.size(); j++) {
                OrderDetail orderDetailReturn = listReturn.get(j);
                // Nếu trùng id(order) => cộng dồn số lượng
                if (TextUtils.equals(orderDetailReturn.getOrderID(), party.getOrderID())) {
                    // Only served and cooked amounts are summed into the order's first row.
                    orderDetailReturn.setServedQuantity(
                            orderDetailReturn.getServedQuantity() + party.getServedQuantity());
                    orderDetailReturn.setCookedQuantity(
                            orderDetailReturn.getCookedQuantity() + party.getCookedQuantity());
                    if (orderDetailReturn.getListSubOrders() != null) {
                        orderDetailReturn.getListSubOrders().add(new SubOrder(party.getIsBooking(), party.getOrderDetailID()));
                    }
                    isNewItem = false;
                    break;
                }
            }

            if (isNewItem) {
                listReturn.add(party);
            }
        }
        // Sau khi xác định được danh sách trùng nhau => Ghi GroupInventoryItem theo danh sách tìm được
        for (OrderDetail detail : listReturn) {
            StringBuilder itemName = new StringBuilder();

            // Lấy item từ HashMap
            LinkedHashMap<String, String> inventoryItemMapTemp = inventoryItemMap.get(
                    detail.getOrderID());

            // Lặp qua danh sách item trùng nhau
            for (String itemNameTemp : inventoryItemMapTemp.values()) {
                // Nếu là item đầu tiên thì ghi luôn. Còn lại bắt đầu phải có ", "
                if (TextUtils.isEmpty(itemName.toString())) {
                    itemName.append(itemNameTemp);
                } else {
                    itemName.append(", ").append(itemNameTemp);
                }
            }
            detail.setGroupInventoryItem(itemName.toString());
        }

        return listReturn;
    }

    /**
     * Same note-merging scheme as mergeOrderDetailsByItem, but lines fold when equalOrder matches.
     * Only DISH_BY_MATERIAL lines are kept apart, so OTHER_DIFFERENT lines can merge here. Setting
     * the SubOrder list changes the caller's objects, while new rows are Gson copies.
     */
    public List<OrderDetail> mergeOrderDetailsByOrder(List<OrderDetail> orderDetails) {
        List<OrderDetail> listParty = new ArrayList<>();
        OrderDetail party;

        for (int i = 0; i < orderDetails.size(); i++) {
            party = orderDetails.get(i);
            boolean isNewItem = true;
            List<SubOrder> lstSubOrder = new ArrayList<>();
            SubOrder subOrder = new SubOrder();
            subOrder.setOrderDetailID(party.getOrderDetailID());
            subOrder.setIsBooking(party.getIsBooking());
            lstSubOrder.add(subOrder);
            party.setListSubOrders(lstSubOrder);

            for (int j = 0; j < listParty.size(); j++) {
                OrderDetail orderDetailReturn = listParty.get(j);
                // Nếu trùng món => cộng dồn số lượng
                if (orderDetailReturn.equalOrder(party)
                        && (orderDetailReturn.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL && party.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL)) {
                    // Only served and cooked amounts are summed into the kept row, and each
                    // absorbed line is recorded as a SubOrder.
                    orderDetailReturn.setServedQuantity(orderDetailReturn.getServedQuantity() + party.getServedQuantity());
                    orderDetailReturn.setCookedQuantity(orderDetailReturn.getCookedQuantity() + party.getCookedQuantity());
                    if (orderDetailReturn.getListSubOrders() != null) {
                        orderDetailReturn.getListSubOrders().add(new SubOrder(party.getIsBooking(), party.getOrderDetailID()));
                    }

                    // The incoming line's notes are joined with ", " for text comparison with each
                    // existing wrapper of the kept row.
                    StringBuilder currentDesc = new StringBuilder();
                    List<DescriptionWrapper> descWrappers = orderDetailReturn.getDescriptionWrapperList();
                    List<DescriptionWrapper> listWrapperTmp = new ArrayList<>();
                    if (descWrappers != null) {
                        if (party.getListDescriptions() != null) {
                            for (Description description : party.getListDescriptions()) {
                                if (currentDesc.toString().isEmpty()) {
                                    currentDesc.append(description.getDescription());
                                } else {
                                    currentDesc.append(", ").append(description.getDescription());
                                }
                            }
                        }

                        List<DescriptionWrapper> descWrapperCopied = new ArrayList<>();
                        descWrapperCopied.addAll(descWrappers);
                        for (int index = 0; index < descWrapperCopied.size(); index++) {
                            DescriptionWrapper descWrapper = descWrapperCopied.get(index);

                            StringBuilder descWrapperString = new StringBuilder();
                            List<Description> descriptions = descWrapper.getListDescription();
                            if (descriptions != null) {
                                for (Description description : descriptions) {
                                    if (descWrapperString.toString().isEmpty()) {
                                        descWrapperString.append(description.getDescription());
                                    } else {
                                        descWrapperString.append(", ").append(description.getDescription());
                                    }
                                }

                                // Different note text makes a new wrapper candidate. It is skipped
                                // if this line's ID is already pending or if any existing wrapper
                                // already has the same text.
                                if (!TextUtils.equals(descWrapperString, currentDesc)) {
                                    DescriptionWrapper wrapper = new DescriptionWrapper(party.getOrderDetailID(), party.getListDescriptions());
                                    boolean canAdd = true;
                                    for (DescriptionWrapper wrapper1 : listWrapperTmp) {
                                        if (TextUtils.equals(wrapper1.getOrderDetailID(), wrapper.getOrderDetailID())) {
                                            canAdd = false;
                                            break;
                                        }
                                    }

                                    if (orderDetailReturn.getDescriptionWrapperList() != null) {
                                        for (DescriptionWrapper descWrapperReturn : orderDetailReturn.getDescriptionWrapperList()) {
                                            StringBuilder descString = new StringBuilder();
                                            if (descWrapperReturn.getListDescription() != null) {
                                                for (Description description1 : descWrapperReturn.getListDescription()) {
                                                    if (descString.toString().isEmpty()) {
                                                        descString.append(description1.getDescription());
                                                    } else {
                                                        descString.append(", ").append(description1.getDescription());
                                                    }
                                                }

                                                if (TextUtils.equals(descString, currentDesc)) {
                                                    canAdd = false;
                                                }
                                            }
                                        }
                                    }

                                    if (canAdd) {
                                        listWrapperTmp.add(wrapper);
                                    }
                                } else {
                                    // Identical notes add the incoming line's quantity to the
                                    // first description. A wrapper at 1 that meets a line of
                                    // quantity 2 becomes 3.
                                    double quantityNew = descriptions.get(0).getQuantity() + party.getQuantity();
                                    descriptions.get(0).setQuantity(quantityNew);
                                }
                            } else {
                                // A wrapper without descriptions lets the incoming notes in as a
                                // new wrapper.
                                listWrapperTmp.add(new DescriptionWrapper(party.getOrderDetailID(), party.getListDescriptions()));
                            }
                        }
                    } else {
                        listWrapperTmp.add(new DescriptionWrapper(party.getOrderDetailID(), party.getListDescriptions()));
                    }

                    if (!listWrapperTmp.isEmpty()) {
                        if (orderDetailReturn.getDescriptionWrapperList() == null) {
                            orderDetailReturn.setDescriptionWrapperList(listWrapperTmp);
                        } else {
                            // The pending wrappers are appended only when none of their
                            // order-detail IDs already appears in the kept row's wrapper list.
                            boolean canAdd = false;
                            for (DescriptionWrapper wrapperTmp : listWrapperTmp) {
                                for (DescriptionWrapper wrapperReturn : orderDetailReturn.getDescriptionWrapperList()) {
                                    if (!TextUtils.equals(wrapperReturn.getOrderDetailID(), wrapperTmp.getOrderDetailID())) {
                                        continue;
                                    }
                                    canAdd = true;
                                }
                            }
                            if (!canAdd) {
                                orderDetailReturn.getDescriptionWrapperList().addAll(listWrapperTmp);
                            }
                        }
                    }
                    isNewItem = false;
                    break;
                }
            }

            if (isNewItem) {
                // A new row is a Gson copy seeded with a wrapper for its own notes, so later note
                // merges do not touch the caller's line.
                OrderDetail orderDetailJson = new Gson().fromJson(new Gson().toJson(party), OrderDetail.class);
                List<DescriptionWrapper> descWrappers = new ArrayList<>();
                descWrappers.add(new DescriptionWrapper(orderDetailJson.getOrderDetailID(), orderDetailJson.getListDescriptions()));
                orderDetailJson.setDescriptionWrapperList(descWrappers);
                listParty.add(orderDetailJson);
            }
        }

        // Builds the display string of notes on every result row.
        buildDescriptionReturn(listParty);

        return listParty;
    }
}
