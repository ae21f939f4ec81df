/*
 * Holds one change notice: a device id, an integer event type, the names of the changed tables, a
 * provider code and a Data string. The table names come as a list, so a caller can test one with
 * getChangedTables().contains(name), but only after checking that the list is not null, since it
 * stays null until set.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

/**
 * What the server pushes when data changed: which tables, by which device, what event, from which provider, with data.
 */
public class ChangedTablesResponse {
    private String DeviceID;
    private int EventType;
    private List<String> ChangedTables;
    private String ProviderCode;
    private String Data;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public int getEventType() {
        return EventType;
    }

    public void setEventType(int eventType) {
        this.EventType = eventType;
    }

    public List<String> getChangedTables() {
        return ChangedTables;
    }

    public void setChangedTables(List<String> changedTables) {
        this.ChangedTables = changedTables;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public void setProviderCode(String providerCode) {
        this.ProviderCode = providerCode;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
