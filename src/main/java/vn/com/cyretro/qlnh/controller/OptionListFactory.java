/*
 * Builds the option lists that the app's spinners and category bars show: product types, ownership
 * filters, door positions, inventory filters, table templates and shapes, table icon sets and menu
 * categories. Each static method creates a new list on every call, fills it with localized labels
 * read through the given Context, enum values and drawable ids, and returns it. Several of them
 * catch any exception, log it through CommonUtils and return whatever was built so far. Two static
 * flags, changed only by their setters, are the only shared state, and they steer the two category
 * builders, so they must be set before those builders run.
 */
package vn.com.cyretro.qlnh.controller;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import inventory.InventoryFilterType;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.DoorPosition;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.TableShape;
import vn.com.cyretro.qlnh.enums.TableTemplate;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.ProductType;
import vn.com.cyretro.qlnh.object.Table;
import vn.com.cyretro.qlnh.object.spinner.InventoryCategoryFilterSpinner;
import vn.com.cyretro.qlnh.object.spinner.InventoryItemFilterSpinner;
import vn.com.cyretro.qlnh.object.spinner.InventoryItemTypeFilter;

/**
 * Lớp tạo ra danh sách cho các spinner
 */
public class OptionListFactory {
    /**
     * A process-wide flag read by getCreateOrderCategories and getMenuCategories. It stays false
     * until setSelfServiceMode changes it, and every later call sees the last value set.
     */
    private static boolean isSelfServiceMode = false;
    /**
     * Read only by getMenuCategories, where it can switch on the type-based ordering by itself
     * even when self-service is off.
     */
    private static boolean isCompactMenu = false;

    /**
     * Chuyển sang chế độ tự phục vụ
     *
     * @param selfServiceMode true: tự phục vụ
     *                        fasle: không tự phục vụ
     */
    public static void setSelfServiceMode(boolean selfServiceMode) {
        // There is no synchronization. The new value affects only category lists built after this
        // call; lists already returned keep their order.
        isSelfServiceMode = selfServiceMode;
    }

    /**
     * Chuyển sang chế độ hiển thị compact
     */
    public static void setCompactMenu(boolean compactMenu) {
        // Like the self-service setter, this changes the outcome only of getMenuCategories calls
        // made afterwards.
        isCompactMenu = compactMenu;
    }

    /**
     * Lấy các loại sản phẩm được bán
     * @return
     */
    public static List<ProductType> getProductTypes(Context context, InventoryItemType restaurantInventoryItemType) {
        // Returned even when empty. A failure while building keeps the types already added, and
        // the caller never receives the exception.
        List<ProductType> productTypes = new ArrayList<>();
        try {
            // A null argument makes this switch throw NullPointerException, which the catch below
            // logs, so the result is then an empty list. Dish-based types give food and Other.
            // Drink-based types give bottled, concoction and Other.
            switch (restaurantInventoryItemType){
                case DISH:
                case DISH_BY_GROUP:
                case DISH_BY_MATERIAL:
                    productTypes.add(new ProductType(context.getString(R.string.common_label_food), InventoryItemType.DISH, InventoryItemType.DISH.getValue()));
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_other), InventoryItemType.OTHER, InventoryItemType.OTHER.getValue()));
                    break;
                case DRINK_BY_GROUP:
                case DRINK_BOTTLED:
                case CONCOCTION:
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_drink_bottled), InventoryItemType.DRINK_BOTTLED, InventoryItemType.DRINK_BOTTLED.getValue()));
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_drink_concoction), InventoryItemType.CONCOCTION, InventoryItemType.CONCOCTION.getValue()));
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_other), InventoryItemType.OTHER, InventoryItemType.OTHER.getValue()));
                    break;
                case COMBO:
                // COMBO shares this branch with every value not named above, including DRINK. The
                // list then offers food, bottled drink, concoction and Other, in that order.
                default:
                    productTypes.add(new ProductType(context.getString(R.string.common_label_food), InventoryItemType.DISH, InventoryItemType.DISH.getValue()));
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_drink_bottled), InventoryItemType.DRINK_BOTTLED, InventoryItemType.DRINK_BOTTLED.getValue()));
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_drink_concoction), InventoryItemType.CONCOCTION, InventoryItemType.CONCOCTION.getValue()));
                    productTypes.add(new ProductType(context.getString(R.string.create_order_btn_other), InventoryItemType.OTHER, InventoryItemType.OTHER.getValue()));
                    break;
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return productTypes;
    }

    /**
     * Lấy danh sách nguồn đơn hàng
     *
     * @return
     */
    public static List<ItemSpinner> getOrderSourceSpinnersWithIcons(Context context) {
        List<ItemSpinner> orderSourceSpinners = new ArrayList<>();
        // The first entry, at spinner position 0, is the my-orders filter keyed by
        // OwnershipFilter.MINE's value. The same localized string fills both the display text and
        // the second label argument.
        ItemSpinner itemSpinner = new ItemSpinner(OwnershipFilter.MINE.getValue(),
                context.getResources().getString(R.string.order_list_spn_my_order),
                context.getResources().getString(R.string.order_list_spn_my_order));
        // The icon is the only difference from getOrderSourceSpinners, which builds the same two
        // entries without drawables.
        itemSpinner.setDrawableID(R.drawable.ic_personal_dark);
        orderSourceSpinners.add(itemSpinner);

        // The second entry is keyed by OwnershipFilter.ALL. Both ownership builders add mine first
        // and all second, so a spinner position means the same thing in either list.
        itemSpinner = new ItemSpinner(OwnershipFilter.ALL.getValue(),
                context.getResources().getString(R.string.order_list_spn_all_order),
                context.getResources().getString(R.string.order_list_spn_all_order));
        itemSpinner.setDrawableID(R.drawable.ic_global_dark);
        orderSourceSpinners.add(itemSpinner);
        return orderSourceSpinners;
    }

    /**
     * Lấy danh sách vị trí cửa
     *
     * @return
     */
    public static List<ItemSpinner> getDoorPositions(Context context) {
        List<ItemSpinner> doorPositions = new ArrayList<>();
        try {
            // Entries are added top, bottom, left, right, so spinner positions map to that order.
            // The empty third argument leaves the secondary text blank.
            doorPositions.add(new ItemSpinner(DoorPosition.TOP.getValue(), context.getString(R.string.common_door_top), ""));
            doorPositions.add(new ItemSpinner(DoorPosition.BOTTOM.getValue(), context.getString(R.string.common_door_bottom), ""));
            doorPositions.add(new ItemSpinner(DoorPosition.LEFT.getValue(), context.getString(R.string.common_door_left), ""));
            doorPositions.add(new ItemSpinner(DoorPosition.RIGHT.getValue(), context.getString(R.string.common_door_right), ""));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return doorPositions;
    }

    /**
     * Lấy dnah sách loại hàng hóa trong cửa hàng
     *
     * @param context
     * @return
     */
    public static List<InventoryItemTypeFilter> getInventoryItemTypeFilters(Context context) {
        List<InventoryItemTypeFilter> filters = new ArrayList<>();
        // Seven entries in a fixed order: food, drink, drink by group, food by group, food by
        // material, other, combo. Unlike the builders above there is no try/catch here, so any
        // exception reaches the caller.
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_food), InventoryItemType.DISH));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_drink), InventoryItemType.DRINK));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.add_inventory_item_label_drink_by_group), InventoryItemType.DRINK_BY_GROUP));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.add_inventory_item_label_food_by_group), InventoryItemType.DISH_BY_GROUP));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.add_inventory_item_label_food_by_material), InventoryItemType.DISH_BY_MATERIAL));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_other), InventoryItemType.OTHER));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_combo), InventoryItemType.COMBO));
        return filters;
    }

    /**
     * Lấy danh sách loại mặt hàng cơ bản
     *
     * @param context
     * @return
     */
    public static List<InventoryItemTypeFilter> getBasicInventoryItemTypeFilters(Context context) {
        List<InventoryItemTypeFilter> filters = new ArrayList<>();
        // A subset of getInventoryItemTypeFilters that keeps only food, drink and other, with the
        // same labels and the same relative order.
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_food), InventoryItemType.DISH));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_drink), InventoryItemType.DRINK));
        filters.add(new InventoryItemTypeFilter(context.getString(R.string.common_label_other), InventoryItemType.OTHER));
        return filters;
    }

    /**
     * Lấy ra danh sách template bàn
     *
     * @return
     */
    public static List<ItemSpinner> getTableTemplates(Context context) {
        List<ItemSpinner> templateSpinners = new ArrayList<>();
        try {
            // Only two templates are offered. getTables turns the chosen TableTemplate's value
            // into the first segment of each drawable name.
            templateSpinners.add(new ItemSpinner(TableTemplate.TEMPLATE_ONE.getValue(), context.getString(R.string.common_table_template_one), ""));
            templateSpinners.add(new ItemSpinner(TableTemplate.TEMPLATE_TWO.getValue(), context.getString(R.string.common_table_template_two), ""));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return templateSpinners;
    }

    /**
     * Lấy ra danh sách hình dạng bàn
     *
     * @return
     */
    public static List<ItemSpinner> getTableShapes(Context context) {
        List<ItemSpinner> shapeSpinners = new ArrayList<>();
        try {
            // In getTables, the shape chosen here decides both the type segment of the drawable
            // names and which table numbers are listed.
            shapeSpinners.add(new ItemSpinner(TableShape.CIRCLE.getValue(), context.getString(R.string.add_table_round_table), ""));
            shapeSpinners.add(new ItemSpinner(TableShape.SQUARE.getValue(), context.getString(R.string.add_table_square_table), ""));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return shapeSpinners;
    }

    /**
     * Lấy danh sách đối tượng bàn
     *
     * @param template
     * @return
     */
    public static List<Table> getTables(Context context, TableTemplate template, TableShape tableShape) {
        List<Table> tables = new ArrayList<>();
        // Each format string becomes ic_, the template's value, the shape's type name, the status
        // word and a %s slot for the table number. With template value 1 and table 4, the free
        // icon is looked up as ic_1_<type name>_free_4. A null template or shape fails here, and
        // the catch then returns an empty list.
        try {
            // Tên theo form: ic_[template]_[type]_[status]_[value]
            String formatFree = "ic_<TEMPLATE>_<TYPE>_free_%s".replace("<TEMPLATE>", String.valueOf(template.getValue())).replace(
                    "<TYPE>", TableShape.getTableTypeName(tableShape));
            String formatServe = "ic_<TEMPLATE>_<TYPE>_serving_%s".replace("<TEMPLATE>", String.valueOf(template.getValue())).replace(
                    "<TYPE>", TableShape.getTableTypeName(tableShape));
            String formatBook = "ic_<TEMPLATE>_<TYPE>_booking_%s".replace("<TEMPLATE>", String.valueOf(template.getValue())).replace(
                    "<TYPE>", TableShape.getTableTypeName(tableShape));
            Resources r = context.getResources();
            // The numbers come from the shape's getTableTemplateFollowType. Each one serves as the
            // table id, the display name and the drawable suffix at once, so the returned list
            // follows that sequence.
            for (int i : tableShape.getTableTemplateFollowType()) {
                Table table = new Table();
                table.setTableId(i);
                table.setTableName(String.valueOf(i));
                // Resources.getIdentifier returns 0 when no drawable has that name. A missing icon
                // for one status therefore leaves 0 stored on the table rather than raising an
                // error.
                table.setTableFreeResourceId(r.getIdentifier(String.format(formatFree, String.valueOf(i)), "drawable", context.getPackageName()));
                table.setTableServingResourceId(r.getIdentifier(String.format(formatServe, String.valueOf(i)), "drawable", context.getPackageName()));
                table.setTableBookingResourceId(r.getIdentifier(String.format(formatBook, String.valueOf(i)), "drawable", context.getPackageName()));
                tables.add(table);
            }
        } catch (Exception ex) {
            // If an exception is thrown partway through the loop, the tables already added are
            // kept and the partial list is returned.
            CommonUtils.logException(ex);
        }
        return tables;
    }

    /**
     * Lấy danh sách trường hợp đơn hàng
     *
     * @param context
     * @return
     */
    public static List<Category> getCreateOrderCategories(Context context, RestaurantType2 restaurantType, boolean isBarMode, boolean isComboAvaiable, boolean containingOther) {
        List<Category> categories = new ArrayList<>();

        // Thêm menu ưa thích
        categories.add(new Category(context.getString(R.string.create_order_btn_upsell), MenuCategoryType.FAVORITE, null,
                R.drawable.ic_vector_favorite_v2, R.drawable.ic_vector_favorite_selected_v2, R.drawable.ic_favorite_selector, false));

        // Favorite is always first, and special, added only in bar mode, is second. In every
        // branch below, the first content category gets true as its last Category argument and the
        // rest get false; favorite and special always get false.
        if (isBarMode) {
            // Thêm menu đặc biệt
            categories.add(new Category(context.getString(R.string.create_order_btn_special), MenuCategoryType.SPECIAL, null,
                    R.drawable.ic_vector_star_v2, R.drawable.ic_vector_star_selected_v2, R.drawable.ic_star_selector, false));
        }

        // This condition is true exactly when isSelfServiceMode is true, so isCompactMenu does not
        // change this list. With self-service off, the else branch puts drink first with the true
        // flag, then food, for every restaurant type.
        if (isSelfServiceMode || isSelfServiceMode && isCompactMenu) {
            // Only these four restaurant types add entries. Any other value leaves just favorite,
            // plus special in bar mode. A null restaurantType throws NullPointerException, and
            // this method does not catch it.
            switch (restaurantType) {
                case TABLE_SERVICE:
                case SERVING_TABLE: {
                    // Thêm menu đồ ăn
                    categories.add(new Category(context.getString(R.string.create_order_btn_food), MenuCategoryType.DISH, CategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, true));
                    // Thêm menu đồ uống
                    categories.add(new Category(context.getString(R.string.create_order_btn_drink), MenuCategoryType.DRINK, CategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));
                    // Nếu combo đang available
                    if (isComboAvaiable) {
                        // Here combo comes after food and drink. The fast food and buffet branch
                        // below puts it first.
                        categories.add(new Category(context.getString(R.string.create_order_btn_combo), MenuCategoryType.COMBO, CategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
                    }
                    // Thêm các loại khác
                    if (containingOther) {
                        categories.add(new Category(context.getString(R.string.create_order_btn_other), MenuCategoryType.OTHER, CategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
                }
                case FASTFOOD:
                case BUFFET: {
                    // Nếu combo available
                    if (isComboAvaiable) {
                        // Combo leads this branch and takes the true flag when it is available.
                        // When it is not, food is still added with false, so no entry in this
                        // branch carries true.
                        categories.add(new Category(context.getString(R.string.create_order_btn_combo), MenuCategoryType.COMBO, CategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, true));
                    }
                    // Thêm menu đồ ăn
                    categories.add(new Category(context.getString(R.string.create_order_btn_food), MenuCategoryType.DISH, CategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
                    // Thêm menu đồ uống
                    categories.add(new Category(context.getString(R.string.create_order_btn_drink), MenuCategoryType.DRINK, CategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));

                    // Thêm danh mục khác
                    if (containingOther) {
                        categories.add(new Category(context.getString(R.string.create_order_btn_other), MenuCategoryType.OTHER, CategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
                }
            }
        } else {
            // Thêm menu đồ uống
            categories.add(new Category(context.getString(R.string.create_order_btn_drink), MenuCategoryType.DRINK, CategoryType.DRINK,
                    R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, true));
            // Thêm menu đồ ăn
            categories.add(new Category(context.getString(R.string.create_order_btn_food), MenuCategoryType.DISH, CategoryType.DISH,
                    R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
            // Nếu combo available
            if (isComboAvaiable) {
                categories.add(new Category(context.getString(R.string.create_order_btn_combo), MenuCategoryType.COMBO, CategoryType.COMBO,
                        R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
            }
            // Thêm các loại khác
            if (containingOther) {
                categories.add(new Category(context.getString(R.string.create_order_btn_other), MenuCategoryType.OTHER, CategoryType.OTHER,
                        R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
            }
        }
        // Example: with self-service on, FASTFOOD, no bar mode, combo available and
        // containingOther false, the list is Favorite, Combo (true), Food, Drink. The same
        // arguments with self-service off give Favorite, Drink (true), Food, Combo.
        return categories;
    }

    /**
     * Lấy ra các danh mục trong menu
     *
     * @param context
     * @param restaurantType
     * @param isComboAvaiable
     * @param isWorkingInBar
     * @return
     */
    public static List<Category> getMenuCategories(Context context, RestaurantType2 restaurantType, boolean isComboAvaiable, boolean isWorkingInBar) {
        // Follows the same pattern as getCreateOrderCategories but adds no favorite or special
        // entries and uses the common_label strings. The Other entry is gated by isWorkingInBar.
        List<Category> spinnerCategories = new ArrayList<>();

        // True when either flag is set, so compact mode alone selects the type-based ordering.
        // Only when both flags are off does the drink-first else branch apply.
        if (isSelfServiceMode || !isSelfServiceMode && isCompactMenu) {
            // A restaurant type outside these four yields an empty list. A null type throws
            // NullPointerException to the caller, since nothing here catches it.
            switch (restaurantType) {
                case TABLE_SERVICE:
                case SERVING_TABLE: {
                    // Thêm menu đồ ăn
                    spinnerCategories.add(new Category(context.getString(R.string.common_label_food), MenuCategoryType.DISH, CategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, true));
                    // Thêm menu đồ uống
                    spinnerCategories.add(new Category(context.getString(R.string.common_label_drink), MenuCategoryType.DRINK, CategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));
                    // Nếu combo đang available
                    if (isComboAvaiable) {
                        spinnerCategories.add(new Category(context.getString(R.string.common_label_combo), MenuCategoryType.COMBO, CategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
                    }
                    // Thêm các loại khác
                    if (isWorkingInBar) {
                        // In every branch, Other appears only when isWorkingInBar is true.
                        spinnerCategories.add(new Category(context.getString(R.string.common_label_other), MenuCategoryType.OTHER, CategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
                }
                case FASTFOOD:
                case BUFFET: {
                    // Nếu combo available
                    if (isComboAvaiable) {
                        // As in the create-order builder, when combo is unavailable none of this
                        // branch's entries carries the true flag.
                        spinnerCategories.add(new Category(context.getString(R.string.common_label_combo), MenuCategoryType.COMBO, CategoryType.COMBO,
                                R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, true));
                    }
                    // Thêm menu đồ ăn
                    spinnerCategories.add(new Category(context.getString(R.string.common_label_food), MenuCategoryType.DISH, CategoryType.DISH,
                            R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
                    // Thêm menu đồ uống
                    spinnerCategories.add(new Category(context.getString(R.string.common_label_drink), MenuCategoryType.DRINK, CategoryType.DRINK,
                            R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, false));

                    // Thêm danh mục khác
                    if (isWorkingInBar) {
                        spinnerCategories.add(new Category(context.getString(R.string.common_label_other), MenuCategoryType.OTHER, CategoryType.OTHER,
                                R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
                    }
                    break;
                }
            }
        } else {
            // Thêm menu đồ uống
            spinnerCategories.add(new Category(context.getString(R.string.common_label_drink), MenuCategoryType.DRINK, CategoryType.DRINK,
                    R.drawable.ic_vector_drink_v2, R.drawable.ic_vector_drink_selected_v2, R.drawable.ic_drink_selector, true));
            // Thêm menu đồ ăn
            spinnerCategories.add(new Category(context.getString(R.string.common_label_food), MenuCategoryType.DISH, CategoryType.DISH,
                    R.drawable.ic_vector_food_v2, R.drawable.ic_vector_food_selected_v2, R.drawable.ic_food_selector, false));
            // Nếu combo available
            if (isComboAvaiable) {
                spinnerCategories.add(new Category(context.getString(R.string.common_label_combo), MenuCategoryType.COMBO, CategoryType.COMBO,
                        R.drawable.ic_vector_combo_v2, R.drawable.ic_vector_combo_selected_v2, R.drawable.ic_combo_selector, false));
            }
            // Thêm các loại khác
            if (isWorkingInBar) {
                spinnerCategories.add(new Category(context.getString(R.string.common_label_other), MenuCategoryType.OTHER, CategoryType.OTHER,
                        R.drawable.ic_vector_other_v2, R.drawable.ic_vector_other_selected_v2, R.drawable.ic_other_selector, false));
            }
        }
        // Example: with self-service off, compact on, TABLE_SERVICE, combo available and not
        // working in the bar, the list is Food (true), Drink, Combo.
        return spinnerCategories;
    }

    /**
     * Lấy ra các item spinners để filter
     *
     * @return
     */
    public static List<ItemSpinner> getOrderSourceSpinners(Context context) {
        List<ItemSpinner> orderSourceSpinners = new ArrayList<>();
        // Uses the same keys and labels as getOrderSourceSpinnersWithIcons but sets no drawable,
        // so the two lists differ only in their icons.
        orderSourceSpinners.add(new ItemSpinner(OwnershipFilter.MINE.getValue(), context.getResources().getString(R.string.order_list_spn_my_order), context.getResources().getString(R.string.order_list_spn_my_order)));
        orderSourceSpinners.add(new ItemSpinner(OwnershipFilter.ALL.getValue(), context.getResources().getString(R.string.order_list_spn_all_order), context.getResources().getString(R.string.order_list_spn_all_order)));
        return orderSourceSpinners;
    }

    /**
     * Trả về các category filtering
     *
     * @return
     */
    public static List<InventoryCategoryFilterSpinner> getInventoryCategoryFilters(Context context) {
        List<InventoryCategoryFilterSpinner> inventoryCategorySpinners = new ArrayList<>();
        // All sits at position 0. The order all, food, drink, combo, other fixes the spinner
        // positions that callers map back to CategoryType.
        inventoryCategorySpinners.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_all), CategoryType.ALL));
        inventoryCategorySpinners.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_food), CategoryType.DISH));
        inventoryCategorySpinners.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_drink), CategoryType.DRINK));
        inventoryCategorySpinners.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_combo), CategoryType.COMBO));
        inventoryCategorySpinners.add(new InventoryCategoryFilterSpinner(context.getString(R.string.common_label_other), CategoryType.OTHER));
        return inventoryCategorySpinners;
    }

    /**
     * Trả về các item filtering
     *
     * @return
     */
    public static List<InventoryItemFilterSpinner> getInventoryItemFilters(Context context) {
        List<InventoryItemFilterSpinner> inventoryItemFilters = new ArrayList<>();
        // Labels pair with InventoryFilterType values in this order. IS_SHOW_IN_MENU is shown with
        // the hide-in-menu label, and IS_IN_ACTIVE with the stop-sale label.
        inventoryItemFilters.add(new InventoryItemFilterSpinner(context.getString(R.string.common_label_all), InventoryFilterType.ALL));
        inventoryItemFilters.add(new InventoryItemFilterSpinner(context.getString(R.string.add_inventory_item_label_change_by_time), InventoryFilterType.CHANGE_BY_TIME_SLOT));
        inventoryItemFilters.add(new InventoryItemFilterSpinner(context.getString(R.string.inventory_item_label_item_out_of_stock), InventoryFilterType.OUT_OF_STOCK));
        inventoryItemFilters.add(new InventoryItemFilterSpinner(context.getString(R.string.inventory_item_label_hide_in_menu), InventoryFilterType.IS_SHOW_IN_MENU));
        inventoryItemFilters.add(new InventoryItemFilterSpinner(context.getString(R.string.add_inventory_item_label_stop_sale), InventoryFilterType.IS_IN_ACTIVE));
        return inventoryItemFilters;
    }

    // Other names under which the order lists ask for the ownership filter (mine / all orders).

    public static List<ItemSpinner> getFilterOptions(Context context) {
        // Returns a new list with icons on each call and adds no behaviour of its own.
        return getOrderSourceSpinnersWithIcons(context);
    }

    public static List<ItemSpinner> getDefaultFilterOptions(Context context) {
        // Delegates to the variant without icons, so callers get the same two ownership entries
        // with no drawables.
        return getOrderSourceSpinners(context);
    }
}
