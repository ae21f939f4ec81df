/*
 * Gathers everything one delivery request needs into a single mutable object: company, branch and
 * employee, two sets of name, phone and address, origin and destination as province, district and
 * ward ids, cash-on-delivery terms, a pickup date and the item lines. Every member is a plain
 * field with a getter and setter and no checks, so the caller fills it field by field. References
 * stay null and numbers zero until set.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.Date;
import java.util.List;

/**
 * A delivery order sent to the delivery partner.
 */
public class OrderAhamove {
    private String CompanyCode;
    private String BranchID;
    /**
     * Integer code of the integrating application; it reads 0 until set, and no named constants
     * for its values appear here.
     */
    private int IntegrationApplication;
    /**
     * Partner and the shipping partner and service ids are free text with no validation, and
     * nothing relates one to another.
     */
    private String Partner;
    private String ShippingPartnerID;
    private String ShippingServiceID;
    private String OrderID;
    private String OrderNo;
    private String EmployeeName;
    /**
     * Client and Customer fields are two separate sets of name, phone and address; setting one set
     * never fills the other, so both must be filled where both are needed.
     */
    private String ClientName;
    private String ClientPhone;
    private String ClientAddress;
    private String CustomerName;
    private String CustomerPhone;
    private String CustomerAddress;
    /**
     * Origin ids go province, district, ward, and the To fields below mirror them for the
     * destination; nothing here checks that a lower level belongs to the one above.
     */
    private String FromProvinceOrCityID;
    private String FromDistrictID;
    private String FromWardOrCommuneID;
    private String ToProvinceOrCityID;
    private String ToDistrictID;
    private String ToWardOrCommuneID;
    /**
     * COD and CODAmount are set independently, and the object does not zero the amount when COD is
     * false, so callers keep the two in step.
     */
    private boolean COD;
    /**
     * Stored as a double, so sums such as 0.1 + 0.2 come out as 0.30000000000000004; round before
     * comparing amounts.
     */
    private double CODAmount;
    /**
     * Date is mutable, and this reference is stored and returned without a copy, so changing the
     * Date after setPickDate also changes this order's pick date.
     */
    private Date PickDate;
    /**
     * The items list reference is kept as given, so adding to the list passed to setOrderItems
     * also changes this order; it is null until set.
     */
    private List<OrderDetailAhamove> OrderItems;

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public int getIntegrationApplication() {
        return IntegrationApplication;
    }

    public void setIntegrationApplication(int integrationApplication) {
        this.IntegrationApplication = integrationApplication;
    }

    public String getPartner() {
        return Partner;
    }

    public void setPartner(String partner) {
        this.Partner = partner;
    }

    public String getShippingPartnerID() {
        return ShippingPartnerID;
    }

    public void setShippingPartnerID(String shippingPartnerID) {
        this.ShippingPartnerID = shippingPartnerID;
    }

    public String getShippingServiceID() {
        return ShippingServiceID;
    }

    public void setShippingServiceID(String shippingServiceID) {
        this.ShippingServiceID = shippingServiceID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public String getClientName() {
        return ClientName;
    }

    public void setClientName(String clientName) {
        this.ClientName = clientName;
    }

    public String getClientPhone() {
        return ClientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.ClientPhone = clientPhone;
    }

    public String getClientAddress() {
        return ClientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.ClientAddress = clientAddress;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public String getCustomerPhone() {
        return CustomerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.CustomerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.CustomerAddress = customerAddress;
    }

    public String getToProvinceOrCityID() {
        return ToProvinceOrCityID;
    }

    public void setToProvinceOrCityID(String toProvinceOrCityID) {
        this.ToProvinceOrCityID = toProvinceOrCityID;
    }

    public String getToDistrictID() {
        return ToDistrictID;
    }

    public void setToDistrictID(String toDistrictID) {
        this.ToDistrictID = toDistrictID;
    }

    public String getToWardOrCommuneID() {
        return ToWardOrCommuneID;
    }

    public void setToWardOrCommuneID(String toWardOrCommuneID) {
        this.ToWardOrCommuneID = toWardOrCommuneID;
    }

    public boolean isCOD() {
        return COD;
    }

    /**
     * Takes the cash-on-delivery flag as is and does not touch CODAmount.
     */
    public void setCOD(boolean cOD) {
        this.COD = cOD;
    }

    public double getCODAmount() {
        return CODAmount;
    }

    public void setCODAmount(double cODAmount) {
        this.CODAmount = cODAmount;
    }

    public Date getPickDate() {
        return PickDate;
    }

    public void setPickDate(Date pickDate) {
        this.PickDate = pickDate;
    }

    public List<OrderDetailAhamove> getOrderItems() {
        return OrderItems;
    }

    public void setOrderItems(List<OrderDetailAhamove> orderItems) {
        this.OrderItems = orderItems;
    }

    /**
     * The origin accessors come after the item accessors, away from their fields, but method order
     * has no effect on behaviour.
     */
    public String getFromProvinceOrCityID() {
        return FromProvinceOrCityID;
    }

    public void setFromProvinceOrCityID(String fromProvinceOrCityID) {
        this.FromProvinceOrCityID = fromProvinceOrCityID;
    }

    public String getFromDistrictID() {
        return FromDistrictID;
    }

    public void setFromDistrictID(String fromDistrictID) {
        this.FromDistrictID = fromDistrictID;
    }

    public String getFromWardOrCommuneID() {
        return FromWardOrCommuneID;
    }

    public void setFromWardOrCommuneID(String fromWardOrCommuneID) {
        this.FromWardOrCommuneID = fromWardOrCommuneID;
    }
}
