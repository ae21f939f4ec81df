package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of the item-suggestion service: the items often ordered together with the given ones.
 */
public class DataSuggest {
    @SerializedName("data")
    private DataSuggestInfor dataSuggestInfor;

    public DataSuggestInfor getDataSuggestInfor() {
        return dataSuggestInfor;
    }

    public static class DataSuggestInfor {
        @SerializedName("suggest_inventories")
        private List<SuggestInventory> suggestInventories;

        public List<SuggestInventory> getSuggestInventories() {
            return suggestInventories;
        }
    }
}
