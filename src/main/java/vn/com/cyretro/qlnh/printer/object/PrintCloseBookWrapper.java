/*
 * Bundles what a close-book printout reads: the close-book record, the target printer settings and
 * a list of invoices held under the promotion-detail name. There is no constructor beyond the
 * default, so every getter returns null until its setter is called.
 */
package vn.com.cyretro.qlnh.printer.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;

public class PrintCloseBookWrapper {

    private CloseBook closeBook;
    private PrintInfo printInfo;
    private List<SAInvoice> listPromotionDetail;

    public CloseBook getCloseBook() {
        return closeBook;
    }

    public List<SAInvoice> getListPromotionDetail() {
        return listPromotionDetail;
    }

    public PrintInfo getPrintInfo() {
        return printInfo;
    }

    public void setCloseBook(CloseBook closeBook) {
        this.closeBook = closeBook;
    }

    public void setListPromotionDetail(List<SAInvoice> listPromotionDetail) {
        this.listPromotionDetail = listPromotionDetail;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        this.printInfo = printInfo;
    }
}
