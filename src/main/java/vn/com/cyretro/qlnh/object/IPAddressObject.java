package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class IPAddressObject {
    private String IpAddress;
    private Date Value2;
    private String IpName;
    private Date LastUsed;

    public IPAddressObject() {
    }

    public IPAddressObject(String ipAddress, Date value2) {
        this.IpAddress = ipAddress;
        this.Value2 = value2;
    }

    public String getIpName() {
        return IpName;
    }

    public void setLastUsed(Date LastUsed) {
        this.LastUsed = LastUsed;
    }
}
