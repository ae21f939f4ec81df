/*
 * Splits the combo-food screen into a presenter that builds food groups from an inventory wrapper
 * and decides whether accept is allowed, and a view that shows the groups and toggles the button.
 */
package vn.com.cyretro.qlnh.fragment.selectfoodincombo;

import android.content.Context;

import java.util.List;

import foodgroup.FoodGroup;

import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;

public interface SelectFoodInComboContract {
    interface IPresenter {
        void createListGroup(InventoryWrapper inventoryWrapper, boolean editable);

        void checkEnableAcceptButton(List<FoodGroup> groups);
    }

    interface IView {
        void displayData(List<FoodGroup> groups);

        Context getContext();

        void enableAcceptButton();

        void disableAcceptButton();
    }
}
