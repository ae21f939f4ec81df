package vn.com.cyretro.qlnh.service.entites;

/**
 * An order asked for by id, with the version of it the device holds.
 */
public class OrderIDParam {
    private String OrderID;
    private String EditVersion;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        this.EditVersion = editVersion;
    }
}
