/*
 * Fills accent-stripped search fields and applies area or time-slot sale prices to inventory
 * records in place. The price methods take a full price list, keep the rows for one area or time
 * slot, and write the first matching price onto each material by child item ID. Each method
 * catches any exception and logs it, so a failure partway leaves earlier items updated and later
 * ones unchanged.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByArea;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.TimeSlot;

public class InventoryItemHelper {

    public static void fillSearchFields(List<InventoryItem> list) {
        // Null or empty lists return at once; a null element inside the list throws, is logged
        // below, and ends the loop for the remaining items.
        if (list == null || list.isEmpty()) {
            return;
        }
        try {
            for (InventoryItem item : list) {
                String name = item.getInventoryItemName();
                // Each field is converted only when non-null, so a missing name, code or barcode
                // leaves its search field as it was.
                if (name != null) {
                    item.setInventoryItemNameForSearch(CommonUtils.removeVietnameseAccents(name));
                }
                if (item.getInventoryItemCode() != null) {
                    item.setInventoryItemCodeForSearch(CommonUtils.removeVietnameseAccents(item.getInventoryItemCode()));
                }
                if (item.getBarcode() != null) {
                    item.setBarcodeForSearch(CommonUtils.removeVietnameseAccents(item.getBarcode()));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void applyAreaSalePrices(String salePriceAreaID, List<InventoryItemMaterial> materials, List<InventoryItemSalePriceByArea> allPrices) {
        try {
            // A null or blank ID, or one equal to the constant compared here, means no area is
            // chosen and the materials keep their current prices.
            boolean hasArea = !CommonUtils.isNullOrBlank(salePriceAreaID) && !StringUtils.equals(salePriceAreaID, "00000000-0000-0000-0000-000000000000");
            if (!hasArea) {
                return;
            }
            List<InventoryItemSalePriceByArea> areaPrices = new ArrayList<>();
            // With no price rows the method returns before clearing any policy price, so the
            // materials stay exactly as given.
            if (allPrices == null || allPrices.isEmpty()) {
                return;
            }
            // areaPrices is passed as the output list for the rows that belong to this area.
            InventoryItemListUtils.filterPriceByArea(salePriceAreaID, allPrices, areaPrices);
            for (InventoryItemMaterial material : materials) {
                // The policy price is cleared first, so a material with no row for this area ends
                // with no policy price but keeps its previous price; when two rows share an item
                // ID the first one wins because of the break.
                material.setPriceSalePolicy(null);
                for (InventoryItemSalePriceByArea areaPrice : areaPrices) {
                    if (TextUtils.equals(material.getChildItemID(), areaPrice.getInventoryItemID())) {
                        material.setPrice(areaPrice.getSalePrice());
                        material.setPriceSalePolicy(areaPrice.getSalePrice());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public static void applyTimeSlotSalePrices(TimeSlot timeSlot, List<InventoryItemMaterial> materials, List<InventoryItemSalePriceByTimeSlot> allPrices) {
        try {
            // A missing time slot or slot ID leaves the materials untouched; otherwise this
            // follows the same steps as applyAreaSalePrices, keyed by the slot ID.
            if (timeSlot == null || timeSlot.getTimeSlotID() == null) {
                return;
            }
            List<InventoryItemSalePriceByTimeSlot> slotPrices = new ArrayList<>();
            if (allPrices == null || allPrices.isEmpty()) {
                return;
            }
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), allPrices, slotPrices);
            for (InventoryItemMaterial material : materials) {
                material.setPriceSalePolicy(null);
                for (InventoryItemSalePriceByTimeSlot slotPrice : slotPrices) {
                    if (TextUtils.equals(material.getChildItemID(), slotPrice.getInventoryItemID())) {
                        material.setPrice(slotPrice.getSalePrice());
                        material.setPriceSalePolicy(slotPrice.getSalePrice());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
