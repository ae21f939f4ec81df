/*
 * Carries two lists as one result: the reprint history entries that still need printing, and a
 * list of strings that the field name groups by kitchen.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class ReprintDataOutput {
    private List<ReprintHistory> NeedPrintList;
    private List<String> RefDetailPrintListByKitchen;

    public ReprintDataOutput() {
    }

    /**
     * Stores both list references as given, without copying them, so the getters hand back the
     * caller's own lists. The no-argument constructor leaves both null.
     */
    public ReprintDataOutput(List<ReprintHistory> needPrintList, List<String> listRefDetailPrintListByKitchen) {
        this.NeedPrintList = needPrintList;
        this.RefDetailPrintListByKitchen = listRefDetailPrintListByKitchen;
    }

    public List<ReprintHistory> getNeedPrintList() {
        return NeedPrintList;
    }

    public List<String> getRefDetailPrintListByKitchen() {
        return RefDetailPrintListByKitchen;
    }
}
