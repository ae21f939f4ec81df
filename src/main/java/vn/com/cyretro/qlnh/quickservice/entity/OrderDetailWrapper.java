/*
 * Ties an OrderDetail to an SAInvoiceDetail and tracks one edit mode for the pair. Setting the
 * mode to DELETE also marks whichever wrapped objects are present, while any other mode stays on
 * the wrapper only. Because this propagation happens only inside setEEditMode, set both details
 * before marking the pair deleted.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public class OrderDetailWrapper {
    private EditMode EEditMode;
    private OrderDetail orderDetail;
    private SAInvoiceDetail saInvoiceDetail;

    /**
     * Leaves every field null; the two-argument constructor below sets only the details, so the
     * edit mode stays null until setEEditMode runs.
     */
    public OrderDetailWrapper() {
    }

    public void setEEditMode(EditMode editMode) {
        this.EEditMode = editMode;
        // A detail attached after this call is not marked; calling setOrderDetail later leaves the
        // new object's own mode untouched.
        if (editMode == EditMode.DELETE) {
            if (orderDetail != null) {
                orderDetail.setEEditMode(editMode);
            }
            if (saInvoiceDetail != null) {
                saInvoiceDetail.setEEditMode(editMode);
            }
        }
    }

    public OrderDetailWrapper(OrderDetail orderDetail, SAInvoiceDetail saInvoiceDetail) {
        this.orderDetail = orderDetail;
        this.saInvoiceDetail = saInvoiceDetail;
    }

    public EditMode getEEditMode() {
        return EEditMode;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public SAInvoiceDetail getSaInvoiceDetail() {
        return saInvoiceDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setSaInvoiceDetail(SAInvoiceDetail saInvoiceDetail) {
        this.saInvoiceDetail = saInvoiceDetail;
    }
}
