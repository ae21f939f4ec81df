/*
 * Collects the data for the day-end close-book printout: the promotion invoices, the close-book
 * header and its detail lines. With only the default constructor, every field is null until its
 * setter runs, so printing code has to set or null-check each one.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.CloseBookDetailBase;

/**
 * Chứa dữ liệu để in sổ bán hàng hóa đơn khuyến mại
 */
public class PrintCloseBookDayData {
    private List<SAInvoice> saInvoicePromotionList;
    private List<CloseBookDetailBase> closeBookDetailBaseList;
    /**
     * The header record for the detail lines in closeBookDetailBaseList; nothing here checks that
     * the two belong together.
     */
    private CloseBookBase closeBookBase;

    public CloseBookBase getCloseBookBase() {
        return closeBookBase;
    }

    public List<CloseBookDetailBase> getCloseBookDetailBaseList() {
        return closeBookDetailBaseList;
    }

    public List<SAInvoice> getSaInvoicePromotionList() {
        return saInvoicePromotionList;
    }

    public void setCloseBookBase(CloseBookBase closeBookBase) {
        this.closeBookBase = closeBookBase;
    }

    public void setCloseBookDetailBaseList(List<CloseBookDetailBase> closeBookDetailBaseList) {
        this.closeBookDetailBaseList = closeBookDetailBaseList;
    }

    public void setSaInvoicePromotionList(List<SAInvoice> saInvoicePromotionList) {
        this.saInvoicePromotionList = saInvoicePromotionList;
    }
}
