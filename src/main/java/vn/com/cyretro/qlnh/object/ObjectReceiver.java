/*
 * Holds a party's name, contact name, address, ID and code together with its kind. The kind goes
 * in as an EObjectType but is kept as the enum's int code, so getObjectType hands back an int: 0
 * until setObjectType runs, then 1, 2 or 3.
 */
package vn.com.cyretro.qlnh.object;

public class ObjectReceiver {
    private String ObjectName;
    private String ContactName;
    private String Address;
    private String ObjectID;
    private String ObjectCode;
    /**
     * Plain int rather than the enum, so nothing checks it; 0 matches no EObjectType constant.
     */
    private int ObjectType;

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String ObjectName) {
        this.ObjectName = ObjectName;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String ObjectID) {
        this.ObjectID = ObjectID;
    }

    public String getObjectCode() {
        return ObjectCode;
    }

    public void setObjectCode(String ObjectCode) {
        this.ObjectCode = ObjectCode;
    }

    public int getObjectType() {
        return ObjectType;
    }

    /**
     * Only the code is kept, e.g. Provider is stored and read back as 3; a null argument throws
     * NullPointerException, since getValue is called on it.
     */
    public void setObjectType(EObjectType objectType) {
        this.ObjectType = objectType.getValue();
    }

    /**
     * Who receives or pays the money, stored as ObjectType.
     */
    public enum EObjectType {
        Customer(1),
        Employee(2),
        Provider(3);

        private final int value;

        EObjectType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
