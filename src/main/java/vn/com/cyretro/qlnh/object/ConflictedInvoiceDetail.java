/*
 * Describes one invoice detail caught in a promotion conflict: the detail id, the parent reference
 * detail id, the promotion name and old promotion id, and a list of item strings.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class ConflictedInvoiceDetail {
    private List<String> ItemList;
    private String PromotionName;
    private String OldPromotionID;
    private String InvoiceDetailID;
    private String ParentRefDetailID;

    /**
     * Returns the stored list itself, which is null until setItemList is called; adding to it
     * changes this object.
     */
    public List<String> getItemList() {
        return ItemList;
    }

    public void setItemList(List<String> ItemList) {
        this.ItemList = ItemList;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String PromotionName) {
        this.PromotionName = PromotionName;
    }

    public String getOldPromotionID() {
        return OldPromotionID;
    }

    public void setOldPromotionID(String OldPromotionID) {
        this.OldPromotionID = OldPromotionID;
    }

    public String getInvoiceDetailID() {
        return InvoiceDetailID;
    }

    public void setInvoiceDetailID(String InvoiceDetailID) {
        this.InvoiceDetailID = InvoiceDetailID;
    }

    public void setParentRefDetailID(String ParentRefDetailID) {
        this.ParentRefDetailID = ParentRefDetailID;
    }
}
