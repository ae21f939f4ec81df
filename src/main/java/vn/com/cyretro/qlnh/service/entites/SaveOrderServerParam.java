/*
 * Packs orders for a server save into an object that is fixed after construction: every value
 * comes through the constructor, and there are no setters. The list reference is kept as passed,
 * so later changes to that list still show through getListOrderData.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;

import vn.com.cyretro.qlnh.object.service.OrderData;

/**
 * Orders to save through the server, from which device and app version, and for what action.
 */
public class SaveOrderServerParam {
    private List<OrderData> ListOrderData;
    private String DeviceID;
    private String Version;
    /**
     * The action code is a plain int, with no named values here.
     */
    private int ActionType;

    public SaveOrderServerParam(List<OrderData> listOrderData, String deviceID, String version, int actionType) {
        this.ListOrderData = listOrderData;
        this.DeviceID = deviceID;
        this.Version = version;
        this.ActionType = actionType;
    }

    public List<OrderData> getListOrderData() {
        return ListOrderData;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getVersion() {
        return Version;
    }

    public int getActionType() {
        return ActionType;
    }
}
