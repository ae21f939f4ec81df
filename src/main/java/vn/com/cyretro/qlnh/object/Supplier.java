/*
 * Stores a supplier record: identifiers, code, name, address, branch, bank details, contact name,
 * two int type codes, three type-name strings and an inactive flag. Each accessor reads or writes
 * one field with no checks. Nothing is set at construction, so strings start null, ints 0 and the
 * flag false.
 */
package vn.com.cyretro.qlnh.object;

public class Supplier {
    private String BankAccount;
    private String BankName;
    private String BranchID;
    /**
     * Defaults to false, so a supplier built without setInactive reports false from isInactive.
     */
    private boolean Inactive;
    private String ObjectAddress;
    private String ObjectCode;
    /**
     * ObjectID and ObjectCode are separate strings; nothing ties one to the other or checks either
     * for uniqueness.
     */
    private String ObjectID;
    private String ObjectName;
    /**
     * ObjectType and VendorType are plain ints with no constants or range here; any value is
     * stored as given.
     */
    private int ObjectType;
    /**
     * Three name variants are kept side by side, a plain one and ones suffixed _de and _en. No
     * method chooses among them, so the caller picks the field it reads.
     */
    private String ObjectTypeName;
    private String ObjectTypeName_de;
    private String ObjectTypeName_en;
    private String VendorContactName;
    private int VendorType;

    public String getBankAccount() {
        return BankAccount;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getObjectAddress() {
        return ObjectAddress;
    }

    public String getObjectCode() {
        return ObjectCode;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public int getObjectType() {
        return ObjectType;
    }

    public String getObjectTypeName() {
        return ObjectTypeName;
    }

    public String getObjectTypeName_de() {
        return ObjectTypeName_de;
    }

    public String getObjectTypeName_en() {
        return ObjectTypeName_en;
    }

    public String getVendorContactName() {
        return VendorContactName;
    }

    public int getVendorType() {
        return VendorType;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setBankAccount(String bankAccount) {
        BankAccount = bankAccount;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setObjectAddress(String objectAddress) {
        ObjectAddress = objectAddress;
    }

    public void setObjectCode(String objectCode) {
        ObjectCode = objectCode;
    }

    public void setObjectID(String objectID) {
        ObjectID = objectID;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public void setObjectType(int objectType) {
        ObjectType = objectType;
    }

    public void setObjectTypeName(String objectTypeName) {
        ObjectTypeName = objectTypeName;
    }

    public void setObjectTypeName_de(String objectTypeName_de) {
        ObjectTypeName_de = objectTypeName_de;
    }

    public void setObjectTypeName_en(String objectTypeName_en) {
        ObjectTypeName_en = objectTypeName_en;
    }

    public void setVendorContactName(String vendorContactName) {
        VendorContactName = vendorContactName;
    }

    public void setVendorType(int vendorType) {
        VendorType = vendorType;
    }

}
