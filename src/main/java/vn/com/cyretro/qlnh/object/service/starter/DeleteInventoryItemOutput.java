/*
 * Response carrying a list of InventoryItem results and a warning code alongside the shared status
 * fields of BaseStarterOutput.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.List;

public class DeleteInventoryItemOutput extends BaseStarterOutput {
    private List<InventoryItem> Data;

    public DeleteInventoryItemOutput(List<InventoryItem> result) {
        this.Data = result;
    }

    private int WarningType;

    public int getWarningType(){
        return WarningType;
    }
}
