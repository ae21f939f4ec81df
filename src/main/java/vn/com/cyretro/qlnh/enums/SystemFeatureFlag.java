package vn.com.cyretro.qlnh.enums;

/**
 * Each flag holds the exact string key of a system setting; the string, not the constant name,
 * must match the stored key.
 */
public enum SystemFeatureFlag {
    TAX_FOR_INVENTORY_ITEM("TaxForInventoryItem"),    // áp VAT đồ dùng trong mua hàng
    APPLY_TAX_TO_SERVICE_FEE("CalTaxForService"),     // áp VAT cho phí
    ENTERTAINMENT_NOTE("EntertainmentNote"),          // Sử dụng ghi chú cho đặt hàng
    CLOSE_BOOK("CloseBook"),                          // Đóng sổ
    /**
     * Key string is OrderHandoverFeature, spelled differently from the constant name.
     */
    ORDER_HAND_OVER_FEATURE("OrderHandoverFeature"), // kiểm tra có bật thông báo debug bàn giao ca ko
    POSTAL_CODE("PostalCodeRestaurant"),              // bật postal code
    ACCEPT_ONLY_ONE_PAYMENT_TYPE("AcceptOnlyOnePaymentType"),   // Bật/tắt chỉ 1 phương thức hạch toán
    CREATE_SA_INVOICE_WHEN_EDIT("CreateSAInvoiceWhenEdit"),
    PAYMENT_PARTICULAR("PaymentParticular"),             // Hỗ trợ ghi chú tiền thanh toán
    /**
     * Key includes SA, which the constant name leaves out.
     */
    USING_CONTINUOUS_INVOICE_REF_NO("UsingContinuousSAInvoiceRefNo"), // dải hóa đơn liên tục
    DISPLAY_PIN_CODE("DisplayPinCode"),                 // Bật tắt cho phép hiển thị mã pin trong màn hình chọn thẻ qua App
    IS_POLICY_EU("IsPolicyEU"),                         // Lĩnh vực đặc thù dùng trong mã nhóm hàng
    ALLOW_ADJUST_PRICE("AllowAdjustPrice"),             // Cho phép điều chỉnh giá
    TIMES_TO_SEND_KITCHEN_IN_ORDER("TimesToSendKitchenInOrder"), // Số lần cho phép gửi bếp trên 1 hóa đơn
    /**
     * Key carries a New suffix that the constant name omits.
     */
    PRINT_DIRECT_VIA_PC("PrintDirectViaPCNew"),               // có bật cờ chế độ in gián tiếp trên màn hình chọn đồ dùng hay ko
    /**
     * Key carries a Feature suffix that the constant name omits.
     */
    IS_AUTO_SHOW_INVENTORY_ITEM_ADDITION("IsAutoShowInventoryItemAdditionFeature"), // kiểm tra có bật cờ hiển thị cho phép chọn đồ dùng ko
    CREATE_SAINVOICE_WHEN_EDIT_AND_CANCEL("CreateSAInvoiceWhenEditAndCancel"),
    IS_ALLOW_UPDATE_SALE_PRICE("IsAllowUpdateSalePrice"),   // bật/tắt cho điều chỉnh giá bán
    PRINT_INVOICE_DIRECT_VIA_PC("PrintInvoiceDirectViaPC"), //in gián tiếp trên lệnh thanh toán

    ONLY_ORDER_ONLINE ("OnlyOrderOnline"),   // đặt món từ web hoặc app khách hàng
    AUTO_LOGOUT_WHEN_COMPLETED ("AutoLogoutWhenCompleted"), // --Tự động thoát tài khoản sau khi hoàn thành đặt hàng
    ISSUE_VOUCHER_CARD("IssueVoucherCard"); // Phát hành Voucher/ Thẻ

    private String value;

    SystemFeatureFlag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
