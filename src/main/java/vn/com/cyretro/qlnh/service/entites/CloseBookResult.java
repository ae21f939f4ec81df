/*
 * Holds the reply of closing the books: a success flag, a numeric error type, the close book
 * record and a list of promotion invoices. The fields are independent and set or read through
 * accessors with no checks.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;
import vn.com.cyretro.qlnh.object.CloseBook;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Reply of closing the books for a day: the close book and the promotion invoices in it.
 */
public class CloseBookResult {
    private boolean Success;
    private int ErrorType;
    /**
     * Null until set; the field shares its name with its type CloseBook.
     */
    private CloseBook CloseBook;
    /**
     * Stored by reference and null until set, so an empty reply gives null rather than an empty
     * list, and changes to the caller's list after setting show up here.
     */
    private List<SAInvoice> ListPromotionDetail;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public CloseBook getCloseBook() {
        return CloseBook;
    }

    public void setCloseBook(CloseBook closeBook) {
        this.CloseBook = closeBook;
    }

    public List<SAInvoice> getListPromotionDetail() {
        return ListPromotionDetail;
    }

    public void setListPromotionDetail(List<SAInvoice> listPromotionDetail) {
        this.ListPromotionDetail = listPromotionDetail;
    }
}
