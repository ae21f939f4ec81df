/*
 * Lets the user pick three tax rates for an inventory item, for serving at the restaurant,
 * take-away and delivery, from spinners that share one tax list. onAttach reads the item and mode
 * flags from the host AddInventoryItemActivity, and onCreate reads the category from the
 * arguments. initView loads the taxes, appends a not-apply entry, sets up the spinners and selects
 * either the stored rates (edit) or the category defaults (add). Each spinner's listener copies
 * the chosen rate into a field that the host reads through the getters. updateCategoryType
 * re-applies the defaults when the category changes.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.AddInventoryItemActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.SimpleSpinnerAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Tax;

public class TaxInventoryItemFragment extends BaseFragment {
    // region Variable
    private static String categoryTypeKey = "CATEGORY_TYPE";
    /**
     * The host activity. The cast in onAttach throws, and the exception is logged, if any other
     * activity hosts the fragment; item then stays null and both flags stay false.
     */
    AddInventoryItemActivity activity;

    /**
     * Database taxes followed by one not-apply entry with a null rate, so after a successful
     * loadTaxes the last index means not apply. All three adapters and findTaxIndex share this
     * list.
     */
    private List<Tax> taxes;
    public Spinner serveAtRestaurantSpinner;
    public Spinner takeAwaySpinner;
    public Spinner deliverySpinner;
    InventoryItem item;
    boolean isEdit;
    boolean isViewOnly;
    /**
     * The rate last picked in each spinner, null for not apply or when nothing has been picked.
     * These fields are written only while item is non-null.
     */
    private Double serveAtRestaurantTaxRate;
    private Double takeAwayTaxRate;
    private Double deliveryTaxRate;
    /**
     * Null when no arguments were set; the default-selection methods then treat the item as a
     * non-drink.
     */
    private MenuCategoryType categoryType;

    // endregion

    // region Method
    private void selectDefaultTakeAwayTax() {
        try {

            // Chưa có dữ liệu nào
            if (item == null) {
                // Without an item no default is selected, so each spinner keeps whatever entry it
                // currently shows.
                return;
            }

            // Drinks default to a 19.0 take-away rate and every other category, including a null
            // one, to 7.0. When the list has no such rate, the first entry is selected.
            if (categoryType == MenuCategoryType.DRINK) {
                // Hàng hóa là đồ uống
                // Tìm thuế mặc định cho mang về
                int position = findTaxIndex(19.0);
                if (position != -1) {
                    // Set selection cho mang về
                    takeAwaySpinner.setSelection(position);
                } else {
                    // Không tìm thấy thuế mặc định
                    // Set selection cho mang về là 0
                    if (taxes != null) {
                        takeAwaySpinner.setSelection(0);
                    } else {
                        takeAwaySpinner.setSelection(0);
                    }
                }
            } else {
                // Hàng hóa là món ăn
                // Tìm thuế mặc định cho mang về
                int position = findTaxIndex(7.0);
                if (position != -1) {
                    // Set selection cho mang về
                    takeAwaySpinner.setSelection(position);
                } else {
                    // Không tìm thấy thuế mặc định
                    // Set selection cho mang về là 0
                    if (taxes != null) {
                        takeAwaySpinner.setSelection(0);
                    } else {
                        takeAwaySpinner.setSelection(0);
                    }
                }
            }

        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Selects each spinner from the item's stored rate. A null rate selects the trailing not-apply
     * entry, and a rate missing from the list leaves that spinner unchanged. For example, with
     * taxes [0.0, 7.0, 19.0, not apply], a stored 7.0 selects index 1 and a null selects index 3.
     */
    private void selectEditTaxRates() {
        try {
            // Kiểm tra có dữ liệu không
            if (item != null) {
                // Có dữ liệu
                // Chọn thuế tại quán
                if (item.getServeAtRestaurantTaxRate() != null) {
                    // Có dữ liệu
                    int position = findTaxIndex(item.getServeAtRestaurantTaxRate());
                    if (position != -1) {
                        serveAtRestaurantSpinner.setSelection(position);
                    }
                } else {
                    // Chưa có dữ liệu: Không áp dụng
                    serveAtRestaurantSpinner.setSelection(taxes.size() - 1);
                }

                // Chọn thuế mang về
                if (item.getTakeAwayTaxRate() != null) {
                    // Có dữ liệu
                    int position = findTaxIndex(item.getTakeAwayTaxRate());
                    if (position != -1) {
                        takeAwaySpinner.setSelection(position);
                    }
                } else {
                    // Chưa có dữ liệu: Không áp dụng
                    takeAwaySpinner.setSelection(taxes.size() - 1);
                }

                // Chọn thuế cho giao hàng
                if (item.getDeliveryTaxRate() != null) {
                    // Có dữ liệu
                    int position = findTaxIndex(item.getDeliveryTaxRate());
                    if (position != -1) {
                        deliverySpinner.setSelection(position);
                    }
                } else {
                    // Chưa có dữ liệu: Không áp dụng
                    deliverySpinner.setSelection(taxes.size() - 1);
                }
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Applies the three per-spinner defaults in turn; each method returns early when there is no
     * item.
     */
    private void initDefaultTaxSelection() {
        try {
            selectDefaultServeAtRestaurantTax();
            selectDefaultTakeAwayTax();
            selectDefaultDeliveryTax();
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Disabling only blocks user input; the selections already made in initView are kept.
     */
    private void disableSpinners() {
        try {
            serveAtRestaurantSpinner.setEnabled(false);
            takeAwaySpinner.setEnabled(false);
            deliverySpinner.setEnabled(false);
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Returns the first index whose rate equals taxRate exactly under Double.compare, or -1 if
     * none does. Null entries, null rates and a null list are skipped. A null taxRate throws on
     * unboxing, which is logged and also yields -1.
     */
    private int findTaxIndex(Double taxRate) {
        try {
            // Có dữ liệu
            if (taxes != null) {
                // Tìm vị trí theo thuế suất
                int position = 0;
                for (Tax tax : taxes) {
                    if (tax != null && tax.getTaxRate() != null && Double.compare(tax.getTaxRate(), taxRate) == 0) {
                        return position;
                    }
                    position++;
                }
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
        return -1;
    }

    /**
     * A null rate marks the not-apply entry and shows its label; any other rate shows the
     * coefficient format followed by a percent sign.
     */
    private String formatTaxRate(Double taxRateDouble) {
        // Trả về chuỗi giá trị thuế để hiển thị
        if (taxRateDouble != null) {
            return CommonUtils.formatCoefficient(taxRateDouble) + "%";
        }
        // Trả về chuỗi Không áp dụng
        return getString(R.string.add_inventory_item_not_apply_tax);
    }
    // endregion

    // region Memthod Init
    private void setupDeliverySpinner() {
        // The adapter reads taxes by position at display time from this same list, and its texts
        // are right-aligned.
        SimpleSpinnerAdapter<Tax> deliverySpinnerAdapter = new SimpleSpinnerAdapter<Tax>(getActivity(), taxes, true) {
            @Override
            public String getItemText(int position) {
                return formatTaxRate(taxes.get(position).getTaxRate());
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT | Gravity.END;
            }
        };

        // Stores the picked rate only while an item exists, so getDeliveryTaxRate stays null
        // otherwise.
        deliverySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (item != null) {
                        Double deliveryTaxRate = taxes.get(i).getTaxRate();
                        TaxInventoryItemFragment.this.deliveryTaxRate = deliveryTaxRate;
                    }
                } catch (Exception ignored) {
                    CommonUtils.logException(ignored);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        deliverySpinner.setAdapter(deliverySpinnerAdapter);
    }

    /**
     * Builds the entry shown as not apply. Its null rate is what formatTaxRate turns into the
     * label and what the listeners store as a null rate.
     */
    private Tax createNotApplyTax() {
        Tax notApplyTax = new Tax();
        notApplyTax.setTaxID("00000000-0000-0000-0000-000000000000");
        notApplyTax.setDescription(getString(R.string.add_inventory_item_not_apply_tax));
        notApplyTax.setTaxRate(null);
        return notApplyTax;
    }

    /**
     * Same pattern as the delivery spinner, storing into serveAtRestaurantTaxRate.
     */
    private void setupServeAtRestaurantSpinner() {
        SimpleSpinnerAdapter<Tax> serveAtRestaurantSpinnerAdapter = new SimpleSpinnerAdapter<Tax>(getActivity(), taxes, true) {
            @Override
            public String getItemText(int position) {
                return formatTaxRate(taxes.get(position).getTaxRate());
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT | Gravity.END;
            }
        };

        serveAtRestaurantSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (item != null) {
                        Double serveAtRestaurantTaxRate = taxes.get(i).getTaxRate();
                        TaxInventoryItemFragment.this.serveAtRestaurantTaxRate = serveAtRestaurantTaxRate;
                    }
                } catch (Exception ignored) {
                    CommonUtils.logException(ignored);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        serveAtRestaurantSpinner.setAdapter(serveAtRestaurantSpinnerAdapter);
    }

    /**
     * Same pattern as the delivery spinner, storing into takeAwayTaxRate.
     */
    private void setupTakeAwaySpinner() {
        SimpleSpinnerAdapter<Tax> takeAwaySpinnerAdapter = new SimpleSpinnerAdapter<Tax>(getActivity(), taxes, true) {
            @Override
            public String getItemText(int position) {
                return formatTaxRate(taxes.get(position).getTaxRate());
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT | Gravity.END;
            }
        };

        takeAwaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (item != null) {
                        Double takeAwayTaxRate = taxes.get(i).getTaxRate();
                        TaxInventoryItemFragment.this.takeAwayTaxRate = takeAwayTaxRate;
                    }
                } catch (Exception ignored) {
                    CommonUtils.logException(ignored);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        takeAwaySpinner.setAdapter(takeAwaySpinnerAdapter);
    }
    // endregion

    // region Data

    private void loadTaxes() {
        try {
            // Appending after the database rows keeps not apply as the last entry, which
            // selectEditTaxRates selects with size minus one. If the query throws, taxes stays the
            // empty list set in initView.
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();
            taxes.add(createNotApplyTax());
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    /**
     * Stores the category code in the arguments under categoryTypeKey; onCreate turns it into a
     * MenuCategoryType.
     */
    public static TaxInventoryItemFragment newInstance(int categoryType) {

        Bundle args = new Bundle();
        args.putInt(categoryTypeKey, categoryType);

        TaxInventoryItemFragment fragment = new TaxInventoryItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void selectDefaultDeliveryTax() {
        try {
            // Chưa có dữ liệu nào
            if (item == null) {
                return;
            }

            // Same rule as take-away: 19.0 for drinks, 7.0 for everything else.
            if (categoryType == MenuCategoryType.DRINK) {
                // Hàng hóa là đồ uống
                // Tìm thuế mặc định
                int position = findTaxIndex(19.0);
                if (position != -1) {
                    // Set selection cho giao hàng
                    deliverySpinner.setSelection(position);
                } else {
                    // Không tìm thấy thuế mặc định
                    // Set selection cho giao hàng là 0
                    if (taxes != null) {
                        deliverySpinner.setSelection(0);
                    } else {
                        deliverySpinner.setSelection(0);
                    }
                }
            } else {
                // Hàng hóa là món ăn
                // Tìm thuế mặc định
                int position = findTaxIndex(7.0);
                if (position != -1) {
                    // Set selection cho giao hàng
                    deliverySpinner.setSelection(position);
                } else {
                    // Không tìm thấy thuế mặc định
                    // Set selection cho giao hàng là 0
                    if (taxes != null) {
                        deliverySpinner.setSelection(0);
                    } else {
                        deliverySpinner.setSelection(0);
                    }
                }
            }

        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    private void selectDefaultServeAtRestaurantTax() {
        try {
            // Chưa có dữ liệu nào
            if (item == null) {
                return;
            }

            // Tìm thuế mặc định
            int position = findTaxIndex(19.0);
            if (position != -1) {
                // Set selection cho tại quán
                serveAtRestaurantSpinner.setSelection(position);
            } else {
                // Không tìm thấy thuế mặc định
                // Set selection cho tại quán là 0
                if (taxes != null) {
                    serveAtRestaurantSpinner.setSelection(0);
                } else {
                    serveAtRestaurantSpinner.setSelection(0);
                }
            }

        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    // endregion

    // region Override android
    @Override
    protected void initView(View view) {
        try {
            serveAtRestaurantSpinner = view.findViewById(R.id.spnServeAtRestaurantTaxRate);
            takeAwaySpinner = view.findViewById(R.id.spnTakeAwayTaxRate);
            deliverySpinner = view.findViewById(R.id.spnDeliveryTaxRate);

            // Starting from an empty list keeps taxes non-null if loading fails, so the adapters
            // still receive a list.
            taxes = new ArrayList<>();
            loadTaxes();

            // The adapters are installed before the selection calls below, so the selected indices
            // refer to the taxes list.
            setupServeAtRestaurantSpinner();
            setupTakeAwaySpinner();
            setupDeliverySpinner();

            // Edit mode restores the stored rates and add mode picks the category defaults;
            // view-only is applied on top of either.
            if (isEdit) {
                // Mode sửa
                selectEditTaxRates();
            } else {
                // Mode thêm mới
                initDefaultTaxSelection();
            }
            if (isViewOnly) {
                // Mode chỉ xem
                disableSpinners();
            }
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The two flags are copied as values here, so later mode changes in the activity are
            // not reflected in this fragment.
            activity = (AddInventoryItemActivity) context;
            item = activity.getInventoryItem();
            isEdit = activity.isEditMode();
            isViewOnly = activity.isEditLocked();
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is retained across configuration changes, so its fields, including
        // the picked rates, persist.
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as 0, which MenuCategoryType.getCategoryType converts.
            categoryType = MenuCategoryType.getCategoryType(args.getInt(categoryTypeKey, 0));
        }
    }
    // endregion

    // region Implements
    public void updateCategoryType(CategoryType categoryType) {
        // A null category changes nothing. Combo and any unlisted value count as dish. The
        // defaults are then re-applied to all three spinners, replacing their current selections.
        if (categoryType == null) {
            return;
        }

        try {
            switch (categoryType) {
                case DISH:
                    this.categoryType = MenuCategoryType.DISH;
                    break;
                case COMBO:
                    this.categoryType = MenuCategoryType.DISH;
                    break;
                case DRINK:
                    this.categoryType = MenuCategoryType.DRINK;
                    break;
                case OTHER:
                    this.categoryType = MenuCategoryType.OTHER;
                    break;
                default:
                    this.categoryType = MenuCategoryType.DISH;
                    break;
            }

            initDefaultTaxSelection();
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }
    // endregion

    // region Override fragment
    @Override
    protected int getLayout() {
        return R.layout.fragment_manager_tax_inventory_item;
    }

    @Override
    protected String getTAG() {
        return TaxInventoryItemFragment.class.getSimpleName();
    }
    // endregion

    // region Getter Setter
    public Double getDeliveryTaxRate() {
        // Returns the rate stored by the delivery listener; null means not apply or that nothing
        // has been picked.
        return deliveryTaxRate;
    }

    public Double getServeAtRestaurantTaxRate() {
        return serveAtRestaurantTaxRate;
    }

    public Double getTakeAwayTaxRate() {
        return takeAwayTaxRate;
    }
    // endregion
}
