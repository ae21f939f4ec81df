/*
 * Promotion ID and type, which can only be written, with the invoice IDs and customers tied to it,
 * which can only be read.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Set;

import java.util.List;

public class LimitPromoInfo {
    private List<Object> ListSAInvoiceID;
    /**
     * LimitPromoCustomer keeps default equals, so this set compares entries by identity and can
     * hold two identical pairs.
     */
    private Set<LimitPromoCustomer> ListCustomerInfo;
    private String PromotionID;
    private int PromotionType;

    public List<Object> getListSAInvoiceID() {
        return ListSAInvoiceID;
    }

    public Set<LimitPromoCustomer> getListCustomerInfo() {
        return ListCustomerInfo;
    }

    public void setPromotionID(String PromotionID) {
        this.PromotionID = PromotionID;
    }

    public void setPromotionType(int PromotionType) {
        this.PromotionType = PromotionType;
    }
}
