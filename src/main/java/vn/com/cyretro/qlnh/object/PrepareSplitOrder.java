/*
 * Wraps one list of updated SplitOrderBaseWrapper entries. The list is kept by reference, so edits
 * the caller makes after construction appear through the getter. The field has package access.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;

public class PrepareSplitOrder {
    List<SplitOrderBaseWrapper> splitOrderWrapperUpdatedList;

    public PrepareSplitOrder(List<SplitOrderBaseWrapper> splitOrderWrapperUpdatedList) {
        this.splitOrderWrapperUpdatedList = splitOrderWrapperUpdatedList;
    }

    public List<SplitOrderBaseWrapper> getSplitOrderWrapperUpdatedList() {
        return splitOrderWrapperUpdatedList;
    }

    public void setSplitOrderWrapperUpdatedList(List<SplitOrderBaseWrapper> splitOrderWrapperUpdatedList) {
        this.splitOrderWrapperUpdatedList = splitOrderWrapperUpdatedList;
    }
}
