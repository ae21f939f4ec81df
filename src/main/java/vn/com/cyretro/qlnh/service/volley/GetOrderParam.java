/*
 * Holds the body of an order request for Gson. The @SerializedName keys fix the JSON names, so
 * renaming a field, getter or setter does not change what is sent or read.
 */
package vn.com.cyretro.qlnh.service.volley;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.service.entites.OrderIDParam;

public class GetOrderParam {

    /**
     * Stores the given list reference itself rather than a copy, so later changes to that list
     * show here and in what Gson writes.
     */
    public GetOrderParam(List<OrderIDParam> listOrderIDParam, String deviceID, String FEVersion, int ActionType) {
        OrderIDList = listOrderIDParam;
        DeviceID = deviceID;
        this.FEVersion = FEVersion;
        this.ActionType = ActionType;
    }

    @SerializedName("OrderIDList")
    private List<OrderIDParam> OrderIDList;

    @SerializedName("DeviceID")
    private String DeviceID;

    @SerializedName("FEVersion")
    private String FEVersion;

    @SerializedName("ActionType")
    private int ActionType;

    public int getActionType() {
        return ActionType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getFEVersion() {
        return FEVersion;
    }

    /**
     * The getter and setter names differ from the JSON key. Gson takes the key from the field's
     * annotation, not from these methods.
     */
    public List<OrderIDParam> getListOrderIDParam() {
        return OrderIDList;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setFEVersion(String FEVersion) {
        this.FEVersion = FEVersion;
    }

    public void setListOrderIDParam(List<OrderIDParam> listOrderIDParam) {
        OrderIDList = listOrderIDParam;
    }
}
