package app.promotion;

/**
 * Sealed-like result type cho PromotionLimitManager.checkLimit().
 * {@code null} = PASS (không vượt mức). Các subclass mô tả lý do fail + giá trị cần thiết để UI build message.
 */
public class PromotionLimitResult {

    /**
     * The promotion's per-invoice maximum that a new invoice would exceed.
     */
    public static class InvoiceLimitExceeded extends PromotionLimitResult {
        public final int limit;
        public InvoiceLimitExceeded(int limit) { this.limit = limit; }
    }

    /**
     * The per-customer maximum this customer would exceed.
     */
    public static class CustomerLimitExceeded extends PromotionLimitResult {
        public final int limit;
        public CustomerLimitExceeded(int limit) { this.limit = limit; }
    }

    /** Invoice không có customer — không áp dụng được giới hạn per-customer. */
    public static class NoCustomerLimit extends PromotionLimitResult {}

    /** Lỗi khi đọc / parse option giới hạn. */
    public static class LimitError extends PromotionLimitResult {}
}
