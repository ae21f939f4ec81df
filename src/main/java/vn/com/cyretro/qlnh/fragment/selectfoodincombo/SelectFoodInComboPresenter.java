/*
 * Builds the groups shown by the combo food picker from an InventoryWrapper's child materials, and
 * drives the view's accept button. createListGroup walks the materials once and groups them by
 * group name through findGroupById. It makes a group with createGroup the first time a name
 * appears and appends items to it after that. finalizeGroups then fixes each group's selected
 * quantity, sorts the groups and checks the button before displayData is called. The view also
 * calls checkEnableAcceptButton whenever a quantity changes, so the button state is always decided
 * here.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import comboitem.ComboItem;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import foodgroup.FoodGroup;

public class SelectFoodInComboPresenter implements SelectFoodInComboContract.IPresenter {
    /**
     * Receives the displayData, enableAcceptButton and disableAcceptButton calls; it is set once,
     * in the constructor.
     */
    private SelectFoodInComboContract.IView view;

    public SelectFoodInComboPresenter(SelectFoodInComboContract.IView view) {
        this.view = view;
    }

    /**
     * Groups are matched by their name, not by their generated id, so the id passed here is a
     * group name. Returns the first match, or null for a null or empty list.
     */
    private FoodGroup findGroupById(List<FoodGroup> foodGroups, String id) {
        if (foodGroups == null || foodGroups.isEmpty()) {
            return null;
        }
        for (int i = 0; i < foodGroups.size(); i++) {
            FoodGroup group = foodGroups.get(i);
            if (TextUtils.equals(group.getName(), id)) {
                return group;
            }
        }
        return null;
    }

    /**
     * The first material seen for a group name sets the group's quantity and sort order; later
     * materials of that group only add items. The selected quantity set here is replaced in
     * finalizeGroups. The item starts selected at its quantity only when preselectQuantity is true
     * and the quantity is above zero; otherwise it starts unselected at zero.
     */
    @NonNull
    private FoodGroup createGroup(InventoryItemMaterial inventoryItemMaterial, boolean preselectQuantity) {
        FoodGroup newGroup = new FoodGroup();
        newGroup.setName(inventoryItemMaterial.getGroupName());
        newGroup.setId(UUID.randomUUID().toString());
        newGroup.setGroupQuantity(inventoryItemMaterial.getGroupQuantity());
        newGroup.setSelectedQuantity(inventoryItemMaterial.getQuantity());
        ComboItem comboItem = new ComboItem(inventoryItemMaterial.getInventoryItemMaterialID(), inventoryItemMaterial.getInventoryItemName());
        comboItem.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
        if (inventoryItemMaterial.getQuantity() > 0 && preselectQuantity) {
            comboItem.setSelected(true);
            comboItem.setQuantity(inventoryItemMaterial.getQuantity());
        } else {
            comboItem.setQuantity(0);
            comboItem.setSelected(false);
        }
        newGroup.getItems().add(comboItem);
        newGroup.setSortOrder(inventoryItemMaterial.getSortOrder());
        return newGroup;
    }

    private void finalizeGroups(List<FoodGroup> results) {
        for (FoodGroup group : results) {
            double value = 0d;
            if (group.getItems().size() == 1) {
                // A group with a single item always takes the whole group quantity
                group.getItems().get(0).setSelected(true);
                group.getItems().get(0).setQuantity(group.getGroupQuantity());
                value = group.getGroupQuantity();
            } else {
                // A group with several items takes the sum of their quantities, e.g. items at 1, 0
                // and 2 give a selected quantity of 3.
                for (ComboItem comboItem : group.getItems()) {
                    value += comboItem.getQuantity();
                }
            }
            group.setSelectedQuantity(value);
        }
        // Sorts ascending by sort order, so the display order follows sortOrder rather than the
        // order in which names first appeared.
        Collections.sort(results, new Comparator<FoodGroup>() {
            @Override
            public int compare(FoodGroup o1, FoodGroup o2) {
                return o1.getSortOrder() - o2.getSortOrder();
            }
        });
        // Runs after the selected quantities are set, because the check reads them.
        checkEnableAcceptButton(results);
    }

    @Override
    public void checkEnableAcceptButton(List<FoodGroup> foodGroups) {
        // The button is enabled only when the sum of all selected quantities equals the sum of all
        // group quantities, compared as exact doubles. Only the totals are compared, not each
        // group. Example: group quantities 2 and 1 with selections 2 and 1 give 3 == 3 and enable;
        // selections 1 and 1 give 2 and disable. An empty list disables.
        if (foodGroups.size() > 0) {
            double totalQuantity = 0;
            double totalSelectQuantity = 0;
            for (FoodGroup foodGroup : foodGroups) {
                totalQuantity += foodGroup.getGroupQuantity();
                totalSelectQuantity += foodGroup.getSelectedQuantity();
            }
            if (totalSelectQuantity == totalQuantity) {
                view.enableAcceptButton();
            } else {
                view.disableAcceptButton();
            }
        } else {
            view.disableAcceptButton();
        }
    }

    @Override
    public void createListGroup(@NonNull InventoryWrapper inventoryWrapper, boolean preselectQuantity) {
        try {
            List<FoodGroup> results = new ArrayList<>();
            List<InventoryItemMaterial> inventoryItemMaterials = inventoryWrapper.getListChild();
            // A null or empty child list returns before any view call, so nothing is displayed and
            // the button state stays as it was.
            if (inventoryItemMaterials == null || inventoryItemMaterials.isEmpty()) {
                return;
            }
            for (InventoryItemMaterial inventoryItemMaterial : inventoryItemMaterials) {
                String id = inventoryItemMaterial.getGroupName();
                FoodGroup savedFoodGroup = findGroupById(results, id);
                if (savedFoodGroup != null) {
                    // Same item rule as createGroup: preselected only when the flag is set and the
                    // quantity is above zero.
                    ComboItem comboItem = new ComboItem(inventoryItemMaterial.getInventoryItemMaterialID(), inventoryItemMaterial.getInventoryItemName());
                    comboItem.setOutOfStock(inventoryItemMaterial.getIsOutOfStock());
                    if (inventoryItemMaterial.getQuantity() > 0 && preselectQuantity) {
                        comboItem.setSelected(true);
                        comboItem.setQuantity(inventoryItemMaterial.getQuantity());
                    } else {
                        comboItem.setQuantity(0);
                        comboItem.setSelected(false);
                    }
                    savedFoodGroup.getItems().add(comboItem);
                } else {
                    FoodGroup newGroup = createGroup(inventoryItemMaterial, preselectQuantity);
                    results.add(newGroup);
                }
            }
            finalizeGroups(results);
            view.displayData(results);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
