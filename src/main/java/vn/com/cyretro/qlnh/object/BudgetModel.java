package vn.com.cyretro.qlnh.object;

/**
 * Cost item row; isDefaultNotChoose marks a row offered by default as the "nothing chosen" choice
 * rather than a real cost item.
 */
public class BudgetModel {
    /**
     * Khoá chính
     */
    private String BudgetItemID;

    /**
     * Mã chi phí
     */
    private String BudgetItemCode;

    /**
     * Tên chi phí
     */
    private String BudgetItemName;

    /**
     * Loại chi phí
     */
    private int BudgetItemType;

    /**
     * Ngừng sử dụng
     */
    private boolean Inactive;

    /**
     * Kiểm ta xem cái này có phải mặc định không chọn không
     */
    private boolean isDefaultNotChoose;

    /**
     * Lấy id loại chi phí
     */
    public String getBudgetItemID() {
        return BudgetItemID;
    }

    /**
     * Lấy mã loại chi phí
     */
    public String getBudgetItemCode() {
        return BudgetItemCode;
    }

    /**
     * Lấy tên loại chi phí
     */
    public String getBudgetItemName() {
        return BudgetItemName;
    }

    /**
     * Kiểu loại chi phí
     */
    public int getBudgetItemType() {
        return BudgetItemType;
    }

    /**
     * Trạng thái hoạt động
     */
    public boolean isInactive() {
        // true means the cost item is no longer in use.
        return Inactive;
    }

    /**
     * Đặt id loại chi phí
     */
    public void setBudgetItemID(String budgetItemID) {
        BudgetItemID = budgetItemID;
    }

    /**
     * Đặt mã loại chi phí
     */
    public void setBudgetItemCode(String budgetItemCode) {
        BudgetItemCode = budgetItemCode;
    }

    /**
     * Đặt tên loại chi phí
     */
    public void setBudgetItemName(String budgetItemName) {
        BudgetItemName = budgetItemName;
    }

    /**
     * Đặt loại chi phí
     */
    public void setBudgetItemType(int budgetItemType) {
        BudgetItemType = budgetItemType;
    }

    /**
     * Trạng thái hoạt động
     * true: ngưng hoạt động
     * false: dang hoạt động
     */
    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    /**
     * Đặt có phải dòng mặc định không chọn không
     * @param defaultNotChoose
     */
    public void setDefaultNotChoose(boolean defaultNotChoose) {
        isDefaultNotChoose = defaultNotChoose;
    }

    /**
     * Kiểm tra có phải dòng mặc định không chọn không
     */
    public boolean isDefaultNotChoose() {
        // true marks the default "not chosen" row, which may carry no real BudgetItemID.
        return isDefaultNotChoose;
    }
}
