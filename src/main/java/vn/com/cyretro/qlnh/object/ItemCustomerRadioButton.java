/*
 * One customer choice in a radio-button list: ID, name, address, a checked flag, and a flag for
 * the entry that stands for creating a new customer.
 */
package vn.com.cyretro.qlnh.object;

public class ItemCustomerRadioButton {
    private String CustomerID;
    /**
     * Has a getter but no setter, so it keeps whatever value it was filled with.
     */
    private boolean IsCreateNewCustomer;
    private boolean IsChecked;
    private String CustomerName;
    private String Address;

    public String getCustomerID() {
        return CustomerID;
    }

    public boolean isCreateNewCustomer() {
        return IsCreateNewCustomer;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean IsChecked) {
        this.IsChecked = IsChecked;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getAddress() {
        return Address;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }
}
