/*
 * Holds the device's inactive flag and its invoice numbering data from the server, through plain
 * accessors.
 */
package vn.com.cyretro.qlnh.service.entites;

import vn.com.cyretro.qlnh.object.InvoiceAutoID;

/**
 * The device's state and its invoice numbering (InvoiceAutoID) on the server.
 */
public class DeviceByInvoiceResult {
    /**
     * Defaults to false, so a new instance reads as active.
     */
    private boolean Inactive;
    private InvoiceAutoID InvoiceAutoID;

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public InvoiceAutoID getInvoiceAutoID() {
        return InvoiceAutoID;
    }

    public void setInvoiceAutoID(InvoiceAutoID invoiceAutoID) {
        this.InvoiceAutoID = invoiceAutoID;
    }
}
