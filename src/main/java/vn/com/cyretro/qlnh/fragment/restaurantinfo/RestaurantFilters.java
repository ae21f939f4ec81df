package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.object.RestaurantType;
import vn.com.cyretro.qlnh.object.Location;

/**
 * Static filters over Location and RestaurantType lists; each returns a new list, empty on null
 * source, and never mutates the source.
 */
public class RestaurantFilters {

    /**
     * Lọc danh sách Location bắt đầu bằng locationID của prefix.
     */
    public static ArrayList<Location> filterByLocationPrefix(List<Location> source, Location prefix) {
        ArrayList<Location> result = new ArrayList<>();
        if (source == null || prefix == null) {
            return result;
        }
        CollectionUtils.select(source, new Predicate<Location>() {
            @Override
            public boolean evaluate(Location object) {
                // A Location with no ID, or a prefix with no ID, matches nothing rather than
                // throwing.
                if (object.getLocationID() == null || prefix.getLocationID() == null) {
                    return false;
                }
                // Prefix match on the ID string, so prefix "01" keeps "01", "0105" and also "010";
                // the prefix itself is included if present in source.
                return object.getLocationID().startsWith(prefix.getLocationID());
            }
        }, result);
        return result;
    }

    /**
     * Lọc danh sách Location theo Kind và prefix của selectedItem.
     */
    public static ArrayList<Location> filterByKindAndLocation(List<Location> source, Kind kind, Location selectedItem) {
        ArrayList<Location> result = new ArrayList<>();
        if (source == null || kind == null || selectedItem == null) {
            return result;
        }
        CollectionUtils.select(source, new Predicate<Location>() {
            @Override
            public boolean evaluate(Location object) {
                // Unlike filterByLocationPrefix, a null locationID on either side throws here;
                // kind is compared by its int value against getKind().
                return object.getKind() == kind.getValue() && object.getLocationID().startsWith(selectedItem.getLocationID());
            }
        }, result);
        return result;
    }

    /**
     * Lấy các phần tử không phải con (ParentID == id) của parent và có ID xuất hiện trong selectedItems.
     */
    public static List<RestaurantType> filterExcludingChildrenOfSelected(List<RestaurantType> source, RestaurantType parent, List<RestaurantType> selectedItems) {
        ArrayList<RestaurantType> result = new ArrayList<>();
        if (source == null || parent == null) {
            return result;
        }
        // IDs are joined as "a_b_" and matched as whole "_id_" tokens, so "1" does not match
        // inside "12_".
        StringBuilder selectedIdsBuilder = new StringBuilder();
        if (selectedItems != null) {
            for (RestaurantType rt : selectedItems) {
                selectedIdsBuilder.append(rt.getRestaurantTypeID()).append("_");
            }
        }
        final String selectedIds = selectedIdsBuilder.toString();

        CollectionUtils.select(source, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType object) {
                // Direct children of parent are always dropped, even when their own ID is
                // selected.
                if (TextUtils.equals(object.getParentID(), parent.getRestaurantTypeID())) {
                    return false;
                }
                // With no selected items selectedIds is "", so no ID matches.
                return ("_" + selectedIds).contains("_" + object.getRestaurantTypeID() + "_");
            }
        }, result);
        return result;
    }

    /**
     * Lọc danh sách RestaurantType theo ECategoryType.
     */
    public static List<RestaurantType> filterByCategory(List<RestaurantType> source, RestaurantType.ECategoryType eCategoryType) {
        ArrayList<RestaurantType> result = new ArrayList<>();
        if (source == null || eCategoryType == null) {
            return result;
        }
        CollectionUtils.select(source, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType object) {
                return object.getECategoryType() == eCategoryType;
            }
        }, result);
        return result;
    }

    /**
     * Lọc các RestaurantType có ParentID khác rỗng và nằm trong danh sách 'selected' (theo ParentID),
     * hoặc tất cả các phần tử có ParentID nếu 'selected' rỗng.
     */
    public static List<RestaurantType> filterByParentSelected(List<RestaurantType> source, List<RestaurantType> selected) {
        ArrayList<RestaurantType> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        // Same "id_" concatenation and whole-token matching as above, applied to ParentID.
        StringBuilder selectedIdsBuilder = new StringBuilder();
        if (selected != null) {
            for (RestaurantType rt : selected) {
                selectedIdsBuilder.append(rt.getRestaurantTypeID()).append("_");
            }
        }
        final String selectedIds = selectedIdsBuilder.toString();
        CollectionUtils.select(source, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType object) {
                // Root types (null or empty ParentID) are never returned.
                if (TextUtils.isEmpty(object.getParentID())) {
                    return false;
                }
                if (!TextUtils.isEmpty(selectedIds) && ("_" + selectedIds).contains("_" + object.getParentID() + "_")) {
                    return true;
                }
                // No selection means no restriction: every non-root type is kept.
                if (TextUtils.isEmpty(selectedIds)) {
                    return true;
                }
                return false;
            }
        }, result);
        return result;
    }

    /**
     * Lấy những type làm root (ParentID rỗng).
     */
    public static List<RestaurantType> filterRootTypes(List<RestaurantType> source) {
        ArrayList<RestaurantType> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        CollectionUtils.select(source, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType object) {
                return TextUtils.isEmpty(object.getParentID());
            }
        }, result);
        return result;
    }

    /**
     * Tìm một RestaurantType theo ID, trả về null nếu không tìm thấy.
     */
    public static RestaurantType findTypeById(List<RestaurantType> source, final String id) {
        if (source == null || id == null) {
            return null;
        }
        // Returns the first match in list order; duplicates after it are ignored.
        return IterableUtils.find(source, new Predicate<RestaurantType>() {
            @Override
            public boolean evaluate(RestaurantType object) {
                return TextUtils.equals(id, object.getRestaurantTypeID());
            }
        });
    }
}
