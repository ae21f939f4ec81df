package vn.com.cyretro.qlnh.object.notification;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * @Note: Các state của API push từ Grab
 */
public enum EnumPartnerOrderState {
    // cho xac nhan
    CREATE("CREATE"),
    // da xac nhan
    ACCEPTED("ACCEPTED"),
    // Dang dat tai xe
    DRIVER_ALLOCATED("DRIVER_ALLOCATED"),
    // Da den noi lay
    DRIVER_ARRIVED("DRIVER_ARRIVED"),
    // Dang giao hang
    COLLECTED("COLLECTED"),
    // Da giao hang thanh cong
    DELIVERED("DELIVERED"),
    // Khong giao hang duoc
    FAILED("FAILED"),
    // Huy don hang
    CANCELLED("CANCELLED");

    private final String value;

    EnumPartnerOrderState(String state){
        this.value = state;
    }

    /**
     * Null, blank or unrecognised text, including the literal "CREATE", all map to CREATE, so an
     * unknown state cannot be told apart from a new order.
     */
    public static EnumPartnerOrderState getEnum(String partnerOderState){
        if (!CommonUtils.isNullOrBlank(partnerOderState)) {
            // Matching is case-sensitive and exact; "delivered" or " DELIVERED" falls through to
            // CREATE.
            switch (partnerOderState){
                case "DELIVERED":
                    return EnumPartnerOrderState.DELIVERED;

                case "ACCEPTED":
                    return EnumPartnerOrderState.ACCEPTED;

                case "CANCELLED":
                    return EnumPartnerOrderState.CANCELLED;

                case "COLLECTED":
                    return EnumPartnerOrderState.COLLECTED;

                case "DRIVER_ALLOCATED":
                    return EnumPartnerOrderState.DRIVER_ALLOCATED;

                case "FAILED":
                    return EnumPartnerOrderState.FAILED;

                case "DRIVER_ARRIVED":
                    return DRIVER_ARRIVED;
            }

        }
        return EnumPartnerOrderState.CREATE;
    }

    /**
     * Returns the same text the constants are spelled with, so getEnum(x.getValue()) gives back x
     * for every constant.
     */
    public String getValue() {
        return value;
    }
}
