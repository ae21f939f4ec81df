package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.InventoryItemCache.SalePriceType;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.TimeSlot;

/**
 * Price rules for booking details plus area and time-slot checks used when orders or tables are
 * merged under a sale policy.
 */
public class SalePolicyHelper {
    /**
     * Cập nhật giá tồn kho của danh sách booking detail
     *
     * @param list        Danh sách booking detail
     * @param areaID      ID khu vực bàn khi áp dụng chính sách giá tồn kho theo khu vực bàn
     * @param valueSalePrice     loại giá bán
     */
    public static void updateBookingDetailPrices(List<BookingDetail> list, String areaID, SalePriceType valueSalePrice) {
        // Any exception is logged and swallowed, so details handled before the failure keep their
        // new prices and later ones stay unchanged.
        try {
            //Danh sách hàng hóa cập nhật giá bán
            List<InventoryItem> listInventoryItemUpdatePriceSale = new ArrayList<>();
            //Lấy danh sách giá bán tồn kho
            List<InventoryItem> listInventoryItemSalePrice = InventoryItemCache.getCachedSaleItems(areaID, valueSalePrice);
            // Sale-price items go in before stock-price items, and the lookup loops below break on
            // the first ID match, so a sale price wins over a stock price for the same item.
            if (listInventoryItemSalePrice != null && listInventoryItemSalePrice.size() > 0)
                listInventoryItemUpdatePriceSale.addAll(listInventoryItemSalePrice);
            //Lấy danh sách giá tồn kho
            List<InventoryItem> listInventoryItemEndCount;
            // For area pricing the stock prices are filtered by the AREA type as well; other price
            // types take every stock price for the area.
            if (valueSalePrice == SalePriceType.AREA) {
                listInventoryItemEndCount = InventoryItemCache.getInventoryItems(areaID, SalePriceType.AREA);
            } else {
                listInventoryItemEndCount = InventoryItemCache.getCachedInventoryItems(areaID);
            }
            if (listInventoryItemEndCount != null && listInventoryItemEndCount.size() > 0)
                listInventoryItemUpdatePriceSale.addAll(listInventoryItemEndCount);
            // Read once outside the loop so every detail in this pass sees the same permission
            // value.
            boolean allowSecondDiner = PermissionManager.getInstance().isAllowSecondDiner();
            for (BookingDetail bookingDetail : list) {
                // Every detail, including the OTHER_DIFFERENT ones skipped next, is marked EDIT so
                // it is written back on save.
                bookingDetail.setEEditMode(EditMode.EDIT);
                //Luôn lấy về giá bán trước khi cập nhật chính sách giá bán tồn kho và booking combo
                if (bookingDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                    continue;
                // Child combo lines that have an original item ID keep their current price;
                // updateBookingComboPrices at the end sets their price.
                if (bookingDetail.getEInventoryItemType() != InventoryItemType.COMBO || bookingDetail.isParent() || bookingDetail.getOriginalItemID() == null) {
                    bookingDetail.setUnitPrice(bookingDetail.getOriginalPrice());
                    bookingDetail.setPrice(bookingDetail.getOriginalPrice());
                    bookingDetail.setAmount(PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue());
                }
                // The item ID is read before any price change; a null ID never matches in the
                // lookup below and keeps the original price.
                String originalItemID = bookingDetail.getItemID();
                // Addition lines under a parent are priced only when the second-diner permission
                // is on; otherwise they fall through to the normal item lookup.
                if (!CommonUtils.isNullOrEmpty(bookingDetail.getInventoryItemAdditionID())
                        && !CommonUtils.isNullOrEmpty(bookingDetail.getParentID())
                        && allowSecondDiner) {
                    InventoryItemDetailAddition inventoryItemDetailAddition = SQLiteInventoryItemDetailAdditionBL.getInstance()
                            .getInventoryItemDetailFullByInventoryItemDetailAdditionID(bookingDetail.getInventoryItemAdditionID());
                    // An addition with no record or no item ID keeps the original price set above.
                    if (inventoryItemDetailAddition == null || CommonUtils.isNullOrEmpty(inventoryItemDetailAddition.getInventoryItemID()))
                        continue;

                    // Menu additions take the price of their source item from the merged price
                    // list, but only after the first run; with no match they keep the original
                    // price.
                    if (inventoryItemDetailAddition.isMenu() && AppConfig.firstRunDone) {
                        for (InventoryItem inventoryItemTemp : listInventoryItemUpdatePriceSale) {
                            if (TextUtils.equals(inventoryItemDetailAddition.getSourceInventoryItemID(), inventoryItemTemp.getInventoryItemID())) {
                                double price = inventoryItemTemp.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                                bookingDetail.setUnitPrice(price);
                                bookingDetail.setPrice(price);
                                // Amount is recomputed from quantity times the new unit price,
                                // e.g. 3 x 25000 = 75000.
                                double amount = PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue();
                                bookingDetail.setAmount(amount);
                                break;
                            }
                        }
                    } else {
                        double price = inventoryItemDetailAddition.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT);
                        bookingDetail.setUnitPrice(price);
                        bookingDetail.setPrice(price);
                        double amount = PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue();
                        bookingDetail.setAmount(amount);
                    }
                } else {
                    //Lấy giá bán của hàng hóa
                    for (InventoryItem inventoryItem : listInventoryItemUpdatePriceSale) {
                        if (originalItemID != null && originalItemID.equals(inventoryItem.getInventoryItemID())) {
                            bookingDetail.setUnitPrice(inventoryItem.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                            bookingDetail.setPrice(inventoryItem.getUnitPriceByTimeOrOrderType(OrderType.AT_RESTAURANT));
                            double amount = PreciseNumber.multiply(bookingDetail.getQuantity(), bookingDetail.getUnitPrice()).getValue();
                            bookingDetail.setAmount(amount);
                            break;
                        }
                    }
                }
            }
            // Runs after all lines have a price, because combo totals are built from the prices of
            // their lines.
            AddOrderBusiness.updateBookingComboPrices(list);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Kiểm tra có bàn ăn nào khác khu vực bàn hay không
     *
     * @param orderParent     order target
     * @param listOrderMerged danh sách order được ghép
     * @return True là có bàn khác khu vực
     */
    public static boolean hasOrderInDifferentArea(Order orderParent, List<Order> listOrderMerged) {
        try {
            // Returns false when area pricing is off, so merged orders are never treated as being
            // in different areas.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                List<DinningTableReference> orderParentDinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderParent.getOrderID());
                // Only the first table of an order sets its area; an order with no tables counts
                // as area null.
                String orderParentAreaID = orderParentDinningTables == null || orderParentDinningTables.size() == 0 ? null : orderParentDinningTables.get(0).getAreaID();

                // Two orders that both have no table have equal null areas, so they do not count
                // as different.
                for (Order orderChild : listOrderMerged) {
                    List<DinningTableReference> orderChildDinningTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderChild.getOrderID());
                    String orderChildAreaID = orderChildDinningTables == null || orderChildDinningTables.size() == 0 ? null : orderChildDinningTables.get(0).getAreaID();
                    if (!StringUtils.equals(orderParentAreaID, orderChildAreaID)) {
                        return true;
                    }

                }
            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    /**
     * Kiểm tra danh sách bàn được chọn có bàn khác khu vực hay không
     *
     * @param listDinningTable danh sach ban duoc chon
     * @return True là có bàn khác khu vực
     */
    public static boolean hasTableInDifferentArea(List<DinningTableReference> listDinningTable) {
        // The first table sets the area; null or empty lists and area pricing turned off return
        // false.
        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
            if (listDinningTable != null && listDinningTable.size() > 0) {
                String areaID = listDinningTable.get(0).getAreaID();

                for (DinningTableReference dinningTableTemp : listDinningTable) {
                    if (!StringUtils.equals(areaID, dinningTableTemp.getAreaID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Kiểm tra có bàn ăn đang được chọn hoặc bàn ăn ghép có khung giờ khác nhau?
     *
     * @param orderParent     order cha
     * @param listOrderMerged danh sách order ghép
     * @return True || False
     */
    public static boolean hasDifferentTimeSlot(Order orderParent, List<Order> listOrderMerged) {
        // Compares every pair, though equality is transitive, so checking each order against the
        // first would give the same result. listOrderMerged must not be null.
        List<Order> listOrder = new ArrayList<>();
        listOrder.add(orderParent);
        listOrder.addAll(listOrderMerged);
        if (!listOrder.isEmpty()) {
            for (int i = 0; i < listOrder.size() - 1; i++) {
                Order orderTemp = listOrder.get(i);
                for (int i1 = i + 1; i1 < listOrder.size(); i1++) {
                    Order nextOrderTemp = listOrder.get(i1);
                    // TextUtils.equals treats two null time slots as equal.
                    if (!TextUtils.equals(nextOrderTemp.getTimeSlotID(), orderTemp.getTimeSlotID())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lấy danh sách khung giờ
     *
     * @param salePolicyID Chính sách giá bán
     */
    public List<TimeSlot> getTimeSlots(String salePolicyID) {
        List<TimeSlot> listTimeSlot = new ArrayList<>();
        try {
            //Thêm khung giờ không áp dụng chính sách giá lên đầu danh sách
            TimeSlot timeSlotNotApplyPolicy = new TimeSlot();
            // The all-zero ID marks the "not applying policy" entry, which is always first in the
            // list.
            timeSlotNotApplyPolicy.setTimeSlotID("00000000-0000-0000-0000-000000000000");
            timeSlotNotApplyPolicy.setTimeSlotName(MyApplication.getAppContext().getString(R.string.sale_policy_label_not_apply_sale_policy));
            timeSlotNotApplyPolicy.setNotApplyPolicy(true);
            listTimeSlot.add(timeSlotNotApplyPolicy);

            // If loading fails, the list still holds the not-apply entry alone.
            listTimeSlot.addAll(SQLiteSalePolicy.getInstance().getAllTimeSlot(salePolicyID));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return listTimeSlot;
    }
}
