/*
 * Four string fields, tZoneID, tZCode, tZValue and tZDesc, each returned by a getter whose name is
 * "get" followed by the field name.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class TimeZoneInfo {
    private String tZoneID;
    private String tZCode;
    private String tZValue;
    private String tZDesc;

    public String gettZoneID() {
        return tZoneID;
    }

    public String gettZCode() {
        return tZCode;
    }

    public String gettZValue() {
        return tZValue;
    }

    public String gettZDesc() {
        return tZDesc;
    }
}
