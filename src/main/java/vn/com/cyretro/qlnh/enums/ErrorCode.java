package vn.com.cyretro.qlnh.enums;

public enum ErrorCode {
    /**
     * Không lỗi
     */
    NONE(0),

    /**
     * Success, có cảnh báo
     */
    WARNING(1),
    /**
     * Hết phiên đăng nhập
     */
    INVALID_TOKEN(2),
    /**
     * Reset dữ liệu version
     */
    IS_RESET_VESION(3),
    /**
     * Chi nhánh bị khóa
     */
    IN_ACTIVE_BRANCH(4),

    /**
     * DuplicateInventoryItemCode
     */
    CUK_Menu_DuplicateInventoryItemCode(100),

    /**
     * InventoryItem is deleted
     */
    CUK_Menu_InventoryItemIsDeleted(101),

    /**
     * CUK_Menu_ForeignKeyError
     */
    CUK_Menu_ForeignKeyError(102),

    /**
     * CUK_Menu_UnitName
     */
    CUK_Menu_UnitName(120),

    /**
     * CUK_Menu_DuplicateInventoryItemCategoryCode
     */
    CUK_Menu_DuplicateInventoryItemCategoryCode(200),

    /**
     * CUK_Menu_InventoryItemCategoryIsDeleted
     */
    CUK_Menu_InventoryItemCategoryIsDeleted(201),

    /**
     * DuplicateCompanyCode
     */
    CUK_Starter_DuplicateCompanyCode(300),

    /**
     * CUK_Starter_VerifyCodeNotMap
     */
    CUK_Starter_VerifyCodeNotMap(301),

    /**
     * isDeleted = false
     */
    CUK_Starter_AccountIsActive(302),

    /**
     * Account not exist
     */
    CUK_Starter_AccountNotExist(303),
    /**
     * CompanyCode is registered
     */
    CUK_Starter_CompanyCodeIsRegistered(304),

    /**
     * ParameterInValid
     */
    ParameterInValid(1000),

    /**
     * Exception
     */
    Exception(2000),

    /**
     * Hủy bỏ chương trình sau khi đồng bộ
     */
    CancelByUser(2500),

    /**
     * Xác nhận chương trình. Dành riêng cho câu hỏi thêm.
     */

    ConfirmByUser(2501),

    /**
     * Tên khu vực bị trùng
     */
    AREA_DUPLICATE(5),

    /**
     * Đăng nhập bằng số điện thoại thất bại
     */
    LOGIN_BY_PHONE_NUMBER_FAIL(13),

    /**
     * Hóa đơn đã hủy
     */
    CANCELLED_INVOICE(133),
    /**
     * Đã xuất hóa đơn VAT
    */
    HAD_BEEN_VAT_INVOICE(134);

    private int value;

    ErrorCode(int value){
        this.value = value;
    }

    /**
     * The switch is ordered differently from the declarations but covers every declared code. Any
     * unknown code returns NONE, which callers would read as success. For example,
     * getErrorType(999) yields NONE, not an error.
     */
    public static ErrorCode getErrorType(int code){
        switch (code){
            case 0:
                return NONE;
            case 1:
                return WARNING;
            case 2:
                return INVALID_TOKEN;
            case 3:
                return IS_RESET_VESION;
            case 4:
                return IN_ACTIVE_BRANCH;
            case 5:
                return AREA_DUPLICATE;
            // AREA_DUPLICATE (5) and LOGIN_BY_PHONE_NUMBER_FAIL (13) are declared last but share
            // the low code range with the session codes. A newly added code must not reuse one of
            // these numbers.
            case 13:
                return LOGIN_BY_PHONE_NUMBER_FAIL;
            case 133:
                return CANCELLED_INVOICE;
            case 134:
                return HAD_BEEN_VAT_INVOICE;
            case 100:
                return CUK_Menu_DuplicateInventoryItemCode;
            case 101:
                return CUK_Menu_InventoryItemIsDeleted;
            case 102:
                return CUK_Menu_ForeignKeyError;
            case 120:
                return CUK_Menu_UnitName;
            case 200:
                return CUK_Menu_DuplicateInventoryItemCategoryCode;
            case 201:
                return CUK_Menu_InventoryItemCategoryIsDeleted;
            case 300:
                return CUK_Starter_DuplicateCompanyCode;
            case 301:
                return CUK_Starter_VerifyCodeNotMap;
            case 302:
                return CUK_Starter_AccountIsActive;
            case 303:
                return CUK_Starter_AccountNotExist;
            case 304:
                return CUK_Starter_CompanyCodeIsRegistered;
            case 1000:
                return ParameterInValid;
            case 2000:
                return Exception;
            case 2500:
                return CancelByUser;
            case 2501:
                return ConfirmByUser;
        }
        // The unmatched fallback sits outside the switch, so a missing case silently becomes NONE.
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
