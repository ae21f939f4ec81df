package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * An address of the offline server typed before, with when it was last used. Sorting puts the
 * most recently used first.
 */
public class IPAddressObject implements Comparable<IPAddressObject> {
    private String IpName;
    private Date LastUsed;

    public IPAddressObject() {
    }

    public IPAddressObject(String ipName, Date lastUsed) {
        this.IpName = ipName;
        this.LastUsed = lastUsed;
    }

    public String getIpName() {
        return IpName;
    }

    public void setLastUsed(Date LastUsed) {
        this.LastUsed = LastUsed;
    }

    @Override
    public int compareTo(IPAddressObject other) {
        long mine = LastUsed == null ? 0 : LastUsed.getTime();
        long theirs = other.LastUsed == null ? 0 : other.LastUsed.getTime();
        return Long.compare(theirs, mine);
    }
}
