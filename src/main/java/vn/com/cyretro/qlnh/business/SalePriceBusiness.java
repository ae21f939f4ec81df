package vn.com.cyretro.qlnh.business;

/**
 * Sale price policies. The types themselves are InventoryItemCache.SalePriceType; callers that
 * name them through this class get the same values.
 */
public class SalePriceBusiness {

    private SalePriceBusiness() {
    }

    public static final class SalePriceType {
        public static final InventoryItemCache.SalePriceType TIME_SLOT = InventoryItemCache.SalePriceType.TIME_SLOT;
        public static final InventoryItemCache.SalePriceType AREA = InventoryItemCache.SalePriceType.AREA;
        public static final InventoryItemCache.SalePriceType DELIVERY_PARTNER = InventoryItemCache.SalePriceType.DELIVERY_PARTNER;

        private SalePriceType() {
        }
    }
}
