/*
 * Request listing category IDs to delete, alongside the inherited CommonParamStarter values.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeleteInventoryItemCategoryParam extends CommonParamStarter {

    public DeleteInventoryItemCategoryParam(List<String> deletedIdList) {
        mDeletedIdList = deletedIdList;
    }

    /**
     * Gson reads and writes this field under the key "Data" instead of its field name.
     */
    @SerializedName("Data")
    private List<String> mDeletedIdList;

    public List<String> getDeletedIdList() {
        return mDeletedIdList;
    }

    public void setDeletedIdList(List<String> deletedIdList) {
        this.mDeletedIdList = deletedIdList;
    }
}
