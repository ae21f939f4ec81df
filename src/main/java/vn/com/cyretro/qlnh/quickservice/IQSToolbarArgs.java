/*
 * Gives code that works with the quick-service toolbar one interface for fetching its views, such
 * as the title text, sort spinner and search field.
 */
package vn.com.cyretro.qlnh.quickservice;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.OrderTypeToggleButton;

public interface IQSToolbarArgs {
    TextView getTitleToolbar();

    ImageView getClearSearchButton();

    Spinner getSpinnerSortTypeRef();

    OrderTypeToggleButton getChangeOrderTypeToggle();

    AutoCompleteForGrridView getAutoCompleteForGrridViewRef();
}
