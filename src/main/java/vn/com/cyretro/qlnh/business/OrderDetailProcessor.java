/*
 * Prepares order lines for a check-order print and for payment. One helper marks merged lines of
 * uncanceled items for deletion, and others filter lines by ID or pick those awaiting a
 * check-order print. Further methods rescale child lines after returned quantities change, stamp
 * print state, counts and reprint history, and rank lines by item type before sorting. Most
 * methods change the OrderDetail objects they are given in place. No fields are kept, so all state
 * lives in the passed lists and in app-wide settings read through CommonUtils, PermissionManager
 * and AppController.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderDetailGrouper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.printer.PrintCommon;

public class OrderDetailProcessor {

    /**
     * Lấy ra các món đã gộp của các món chưa huỷ và set mode là xoá
     */
    public static List<OrderDetail> collectMergedDetailsForDelete(List<OrderDetail> arrResult) {
        // The returned lines are the same objects held in each parent's merged-checkout list, so
        // both edit-mode forms are changed there as well. For example, parents A (served, 2
        // merged) and B (canceled, 1 merged) give a list of 2. A null input list throws.
        List<OrderDetail> listMergeResult = new ArrayList<>();
        for (OrderDetail detail : arrResult) {
            if (detail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED
                    && detail.getListOrderDetailMergedCheckOut() != null
                    && !detail.getListOrderDetailMergedCheckOut().isEmpty()) {
                for (OrderDetail mergedDetail : detail.getListOrderDetailMergedCheckOut()) {
                    mergedDetail.setEEditMode(EditMode.DELETE);
                    mergedDetail.setEditMode(EditMode.DELETE.getValue());
                    listMergeResult.add(mergedDetail);
                }
            }
        }
        return listMergeResult;
    }

    /**
     * Lọc các món có OrderDetailID nằm trong danh sách gộp
     */
    public List<OrderDetail> filterByOrderDetailIds(List<OrderDetail> listOrderDetail, List<OrderDetail> listOrderDetailMerged) {
        // Keeps lines whose ID appears in the merged list, in listOrderDetail order, and keeps
        // duplicates too. A null or empty merged list gives an empty result. The inner loop does
        // not stop at a match, so the cost is always n×m. A merged item with a null ID throws,
        // because equals is called on it.
        List<OrderDetail> listResult = new ArrayList<>();
        if (listOrderDetailMerged != null && !listOrderDetailMerged.isEmpty()) {
            for (OrderDetail orderDetail : listOrderDetail) {
                boolean isExists = false;
                for (OrderDetail item : listOrderDetailMerged) {
                    if (item.getOrderDetailID().equals(orderDetail.getOrderDetailID())) {
                        isExists = true;
                    }
                }
                if (isExists) {
                    listResult.add(orderDetail);
                }
            }
        }
        return listResult;
    }

    /**
     * Lọc ra cái món chưa in tạm tính trong đơn
     */
    public List<OrderDetail> filterPendingPrintCheckOrder(List<OrderDetail> returnList) {
        // Keeps a line when it is not yet marked as printed and either was printed before or has
        // returned quantities. Top-level lines (blank parent ID) and dish-by-material children
        // qualify; every other child is dropped. Example: status false, count 0, return 1, invoice
        // return 0 gives 1 > 0, so the line is kept.
        List<OrderDetail> listFinal = new ArrayList<>();
        for (int i = 0; i < returnList.size(); i++) {
            OrderDetail orderDetail = returnList.get(i);
            if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                if (!orderDetail.isPrintCheckOrderStatus() &&
                        (orderDetail.getPrintCheckOrderCount() > 0 ||
                                (orderDetail.getReturnQuantity() + orderDetail.getReturnSAInvoiceQuantity() > 0))
                ) {
                    listFinal.add(orderDetail);
                }
            } else {
                if (orderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                    if (!orderDetail.isPrintCheckOrderStatus() &&
                            (orderDetail.getPrintCheckOrderCount() > 0 ||
                                    (orderDetail.getReturnQuantity() + orderDetail.getReturnSAInvoiceQuantity() > 0))
                    ) {
                        listFinal.add(orderDetail);
                    }
                }
            }
        }
        return listFinal;
    }

    /**
     * Tính lại các str quantity của món theo parent id
     */
    public List<OrderDetail> recalculateChildQuantities(List<OrderDetail> returnList) {
        // The list must hold each parent directly followed by its children. Example: a parent with
        // quantity 3, return 1 and temp 2 has an old total of 4 and a new quantity of 2. An
        // addition child at 4 gets temp 2 and quantity 4×2/4 = 2. A combo child at 8 with return 0
        // gets temp 0 and quantity 4.
        for (int i = 0; i < returnList.size(); i++) {
            OrderDetail orderDetail = returnList.get(i);
            // Taken before the parent is changed, so it holds the pre-return total used as the
            // scaling denominator for children.
            double quantity = orderDetail.getQuantity() + orderDetail.getReturnQuantity();
            if (orderDetail.getParentID() == null) {
                orderDetail.setPrintStatus(true);
                orderDetail.setQuantity(orderDetail.getQuantity() + orderDetail.getReturnQuantity() - orderDetail.getReturnQuantityTemp());
                orderDetail.setServedQuantity(orderDetail.getQuantity());

                if (orderDetail.getQuantity() > 0) {
                    if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        if (orderDetail.isChangeReturnQuantity()) {
                            orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                        }
                        if (orderDetail.getEEditMode() != EditMode.ADD) {
                            orderDetail.setEEditMode(EditMode.EDIT);
                        }
                    }
                } else {
                    // A zero or negative result is clamped to zero for both quantity and served
                    // quantity.
                    orderDetail.setQuantity(0);
                    orderDetail.setServedQuantity(0);
                    if (orderDetail.getEEditMode() != EditMode.ADD) {
                        orderDetail.setEEditMode(EditMode.EDIT);
                    }
                    if (orderDetail.isChangeReturnQuantity()) {
                        orderDetail.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                    }
                }

                // Scanning stops at the next line where isParent() is true; lines that are neither
                // a parent nor this parent's child are skipped.
                for (int j = i + 1; j < returnList.size(); j++) {
                    OrderDetail child = returnList.get(j);
                    double quantityChild = child.getQuantity() + child.getReturnQuantity();
                    if (child.isParent()) {
                        break;
                    } else if (child.isChild(orderDetail)) {
                        child.setPrintStatus(true);
                        boolean isAdditionChild = child.getInventoryItemAdditionID() != null;
                        // Only children of promoted or combo parents, or addition children, are
                        // rescaled; other children keep their quantity but still get the status
                        // updates below.
                        if (orderDetail.getPromotionID() != null || isAdditionChild || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                            child.setEEditMode(EditMode.EDIT);
                            double returnQuantityTemp;
                            if (isAdditionChild) {
                                if (quantityChild == quantity) {
                                    returnQuantityTemp = orderDetail.getReturnQuantityTemp();
                                } else if (orderDetail.getReturnQuantityTemp() > 0) {
                                    // Splits the parent's pending return in proportion. Example:
                                    // child 2 of total 4 with parent temp 2 gives 2×2/4 = 1.
                                    returnQuantityTemp = orderDetail.getReturnQuantityTemp() * quantityChild / quantity;
                                } else {
                                    returnQuantityTemp = 0;
                                }
                            } else {
                                returnQuantityTemp = quantityChild - child.getQuantity();
                            }

                            // Copies the parent's recomputed quantity, which avoids dividing by a
                            // zero total.
                            if (quantity == 0) {
                                child.setQuantity(orderDetail.getQuantity());
                            } else {
                                child.setQuantity((quantityChild * orderDetail.getQuantity()) / quantity);
                            }
                            child.setReturnQuantityTemp(returnQuantityTemp);
                            child.setServedQuantity(child.getQuantity());
                        }


                        // This branch is chosen by the parent's new quantity, not the child's.
                        if (orderDetail.getQuantity() > 0) {
                            if (child.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                if (child.isChangeReturnQuantity()) {
                                    child.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                                }
                                child.setEEditMode(EditMode.EDIT);
                                child.setServedQuantity(child.getQuantity());
                            }
                        } else {
                            child.setServedQuantity(0);
                            child.setQuantity(0);
                            child.setEEditMode(EditMode.EDIT);
                            if (child.isChangeReturnQuantity()) {
                                child.setEOrderDetailStatus(OrderDetailStatus.SERVED);
                            }
                        }
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * When printing, every stamped line gets one shared count: the first line with a positive
     * count sets it to that count plus one. Example: counts 0, 2, 5 give 3 for all; no positive
     * count gives 1.
     */
    public void updatePrintCheckOrderStatus(Order order, List<OrderDetail> detailsToUpdate, boolean printCheckOrder, boolean checkSelectProduct) {
        int countPrintCheckOrder = 0;
        if (printCheckOrder) {
            for (OrderDetail detail : detailsToUpdate) {
                if (detail.getPrintCheckOrderCount() > 0) {
                    countPrintCheckOrder = detail.getPrintCheckOrderCount() + 1;
                    break;
                }
            }
            if (countPrintCheckOrder == 0) {
                countPrintCheckOrder = 1;
            }
        }

        // The settings, timestamp and reprint history ID are read once, so every line in this
        // batch shares them.
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        Date currentGmtDate = CommonUtils.getCurrentGmtDate();
        String reprintHistoryId = CommonUtils.generateUuid();
        boolean isMultiServe = PermissionManager.getInstance().canServeMultiDish();
        boolean isSendMultiServe = PermissionManager.getInstance().canServeMultiDishNow();
        String kitchenAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        boolean isSelectPrint = CommonUtils.isSelectPrintOrderEnabled();
        boolean isPrintOrderActive = PrintCommon.isPrintAvailable();
        boolean permissionMultiServeMulti = PermissionManager.getInstance().isMultiServeDishAllowed();

        for (OrderDetail detail : detailsToUpdate) {
            // Runs for every line, including those that skip the print steps below.
            detail.setReturnQuantity(detail.getReturnQuantityTemp());
            // Số lượng bị thay đổi, cập nhật lại thành tiền:
            if(detail.getEInventoryItemType()== InventoryItemType.OTHER_DIFFERENT){
                detail.setAmount(PreciseNumber.multiply(detail.getQuantity(), detail.getUnitPrice()).getValue());
            }
            // Without a print or product selection, lines only get the flag, and their counts and
            // history stay untouched.
            if (!printCheckOrder || !checkSelectProduct) {
                detail.setSetPrintCheckOrderStatusTrue(true);
                continue;
            }

            if (detail.getReturnSAInvoiceQuantity() > 0) {
                detail.setReturnSAInvoiceQuantity(0.0D);
            }
            // Only lines printed before or carrying returns are stamped. Multi-serve with the
            // multi permission and select-print on sets status false. Multi-serve with the
            // permission but without select-print sets status true and the flag. In every other
            // case, status is the negation of select-print and the flag equals it.
            if (detail.getPrintCheckOrderCount() > 0 || detail.getReturnQuantity() > 0D) {
                if (isMultiServe) {
                    if (permissionMultiServeMulti) {
                        if (isSelectPrint) {
                            if (isPrintOrderActive) {
                                detail.setPrintCheckOrderStatus(false);
                            } else {
                                detail.setPrintCheckOrderStatus(false);
                            }
                        } else {
                            detail.setSetPrintCheckOrderStatusTrue(true);
                            detail.setPrintCheckOrderStatus(true);
                        }
                    } else {
                        detail.setPrintCheckOrderStatus(!isSelectPrint);
                        detail.setSetPrintCheckOrderStatusTrue(isSelectPrint);
                    }
                } else {
                    detail.setPrintCheckOrderStatus(!isSelectPrint);
                    detail.setSetPrintCheckOrderStatusTrue(isSelectPrint);
                }

                // Lines of the other-different type reach the kitchen area update only when they
                // carry a kitchen/bar print ID.
                if (!isMultiServe) {
                    boolean isPrintExtra = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
                    if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isPrintExtra) {
                        SQLiteOrderBL.getInstance()
                                .updateSendKitchenToAreaForRecipesItems(detail, sendOrderByArea);
                    }
                }

                detail.setReturnAreaServiceID(kitchenAreaId);
                detail.setPrintCheckOrderCount(countPrintCheckOrder);
                if (!isSendMultiServe) {
                    // History is attached only when multi-serve sending is off. It uses the
                    // batch's shared ID and date.
                    detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistoryWithType(
                            reprintHistoryId,
                            1,
                            order,
                            detail,
                            currentGmtDate
                    ));
                }

                // The sender name is set only while an employee is logged in.
                EmployeeBase employee = AppController.currentEmployee;
                if (employee != null) {
                    detail.setSenderName(employee.getFullName());
                }
            }
        }
    }

    /**
     * sắp xếp list theo loại hàng hoá
     */
    public List<OrderDetail> sortByInventoryItemType(List<OrderDetail> detailsToUpdate) {
        // Hands the caller's list to the canceled-line helper before merging for payment, so the
        // caller's list can be affected.
        InventoryItemListUtils.removeCanceledOrderDetails(detailsToUpdate);
        List<OrderDetail> listOrderDetailSort = OrderDetailGrouper.mergeOrderDetailsForPayment(detailsToUpdate);

        // Ranks are only assigned here, so the reverse walk does not change the result; a null
        // type and any unlisted type rank last (7).
        for (int i = listOrderDetailSort.size() - 1; i >= 0; i--) {
            OrderDetail detail = listOrderDetailSort.get(i);

            if (detail.getEInventoryItemType() == null) {
                detail.setSortInCheckProduct(7);
                continue;
            }

            switch (detail.getEInventoryItemType()) {
                case DRINK_BOTTLED:
                    detail.setSortInCheckProduct(0);
                    break;
                case OTHER:
                    detail.setSortInCheckProduct(1);
                    break;
                case DISH:
                    detail.setSortInCheckProduct(2);
                    break;
                case DISH_BY_GROUP:
                    detail.setSortInCheckProduct(3);
                    break;
                case DISH_BY_MATERIAL:
                    detail.setSortInCheckProduct(4);
                    break;
                case DRINK_BY_GROUP:
                // Drink-by-group and concoction share rank 5, so their relative order is left to
                // the sort helper.
                case CONCOCTION:
                    detail.setSortInCheckProduct(5);
                    break;
                case COMBO:
                    detail.setSortInCheckProduct(6);
                    break;
                default:
                    detail.setSortInCheckProduct(7);
                    break;
            }
        }

        finalizeDetailList(listOrderDetailSort);
        return listOrderDetailSort;
    }

    /**
     * The order of lines with equal ranks depends on the sort helper.
     */
    private void finalizeDetailList(List<OrderDetail> listOrderDetailSort) {
        InventoryItemListUtils.sortOrderDetailsBySortInCheckProduct(listOrderDetailSort); // sắp xếp ds theo sort product
    }
}
