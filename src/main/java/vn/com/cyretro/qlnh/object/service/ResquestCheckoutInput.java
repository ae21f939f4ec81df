/*
 * Groups a CommonParam, an order ID string and an int view-order type as one input object with
 * getters and setters.
 */
package vn.com.cyretro.qlnh.object.service;

public class ResquestCheckoutInput {

    private String gOrderID;
    private int iViewOrderType;
    private CommonParam oCommonParam;

    /**
     * Leaves all three fields at their defaults, null for the two references and 0 for the int,
     * for filling through the setters.
     */
    public ResquestCheckoutInput() {
    }

    /**
     * Argument order, with CommonParam first, differs from the field order, so positional calls
     * must follow this signature.
     */
    public ResquestCheckoutInput(CommonParam commonParam, String gOrderID, int iViewOrderType) {
        this.oCommonParam = commonParam;
        this.gOrderID = gOrderID;
        this.iViewOrderType = iViewOrderType;
    }

    public String getgOrderID() {
        return gOrderID;
    }

    public void setgOrderID(String gOrderID) {
        this.gOrderID = gOrderID;
    }

    public int getiViewOrderType() {
        return iViewOrderType;
    }

    public void setiViewOrderType(int iViewOrderType) {
        this.iViewOrderType = iViewOrderType;
    }

    public CommonParam getoCommonParam() {
        return oCommonParam;
    }

    public void setoCommonParam(CommonParam oCommonParam) {
        this.oCommonParam = oCommonParam;
    }
}
