/*
 * Drives a screen for attaching photos to menu items: a horizontal list of top-level categories, a
 * vertical list of sub-categories, a product grid and a separate search-result grid feed a detail
 * panel that shows the chosen item's name and image. Taps on either grid set selectedPosition and
 * useSearchAdapter, which together decide which adapter the selected item is read from. An image
 * comes from the camera or from the gallery; a picked image is decoded on a worker thread, saved
 * to a temporary JPEG in imageFile, uploaded by ImageUploadTask, and the returned file resource id
 * is written to the item and to the local database. onViewCreated relies on initView having
 * already found the views, and it creates the adapters before the methods that fill them and
 * attach listeners to them.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import imaging.ImageUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemAdapter;
import vn.com.cyretro.qlnh.adapter.ItemSpinnerAdapter4;
import vn.com.cyretro.qlnh.adapter.ProductAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.popup.UploadImageOrderPopup;
import vn.com.cyretro.qlnh.service.entites.ImageObject;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.view.AutoCompleteForGrridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Implements OnKeySearchChange so the search box can report keyword changes through
 * textSearchAction, which switches the search-result grid on and off.
 */
public class ImageOrderFragment extends BaseFragment implements OnKeySearchChange {

    private RecyclerView masterCategoryList;
    private GridView productGrid;
    private AutoCompleteForGrridView searchInput;
    private Spinner sortSpinner;
    private LinearLayout loadingLayout;
    private LinearLayout categoryLayout;
    private ImageView clearImage;
    private InventoryItemAdapter inventoryItemAdapter;
    private TextView noDataText;
    private CategoryAdapter masterAdapter;
    private RecycleViewMenuCategoryAdapter subCategoryAdapter;
    private ItemSpinnerAdapter4 spinnerAdapter;
    private ArrayList<ItemSpinner> spinnerItems;
    private RecyclerView detailCategoryList;
    private ImageView collapseImage;
    private GridView searchResultGrid;
    private TextView itemNameText;
    private ImageView itemImage;
    private LinearLayout chooseLibraryLayout;
    private LinearLayout useCameraLayout;

    /**
     * True means the selected item is read from productAdapter (main product grid); false means it
     * is read from inventoryItemAdapter (search grid). It is always paired with selectedPosition,
     * which indexes into whichever adapter this flag picks.
     */
    private boolean useSearchAdapter;
    /**
     * Set true by resetCategoryView and cleared by updateCollapseState, so after a category that
     * hides the side panel, the next dish-style category expands the panel again, provided the
     * user has not collapsed it.
     */
    private boolean menuNeedsRefresh = true;
    private List<Category> categories;

    /**
     * Shared temporary image file: captureImage points it at the camera's output file,
     * BitmapLoadTask replaces it with the JPEG written from the decoded bitmap, uploadImage hands
     * it to the upload task, and onPostExecute deletes it once the upload finishes.
     */
    public File imageFile;
    /**
     * Created lazily by the first upload and reused by every later one.
     */
    private ProgressDialog progressDialog;

    private ProductAdapter productAdapter;
    /**
     * Set by showSelectedItem; each ImageUploadTask copies it when constructed, and
     * reloadItemImage reads it to restore the stored picture after a failed upload.
     */
    private InventoryItem selectedItem;
    /**
     * Holds the most recently decoded picked image so it can be shown in the detail panel.
     */
    private Bitmap bitmap;
    /**
     * Stays -1 until initCategoryState selects index 0 or a grid tap stores the tapped index.
     */
    private int selectedPosition = -1;
    /**
     * Mirrors the product grid's column count so showImageUploadPopup can work out which column a
     * tapped cell sits in.
     */
    private int columnCount;

    /**
     * Upper bound on how many items the FAVORITE category shows.
     */
    private final int maxFavoriteCount = 30;

    /**
     * Toggles the left category panel; any exception is logged rather than propagated to the click
     * dispatcher.
     */
    private View.OnClickListener collapseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                toggleLeftMenu();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * With an empty search box a tap focuses it and opens the keyboard; with text present the same
     * tap clears it instead.
     */
    private View.OnClickListener clearSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    searchInput.requestFocus();
                    // Posted to the view's message queue so the keyboard request runs after the
                    // current click and focus handling has finished.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.showKeyboard(searchInput, getActivity());
                        }
                    });
                } else {
                    searchInput.clearText();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener chooseLibraryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                openGallery();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private View.OnClickListener useCameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                openCamera();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    /**
     * Working list reused for every category change; the InventoryItemListUtils fill helpers are
     * given it as their target, and onMasterCategorySelected clears it explicitly before
     * refilling.
     */
    private List<InventoryItem> displayedItems = new ArrayList<>();

    /**
     * Danh sách các nhóm món ăn/ đồ uống
     */
    private List<OrderMenuCategory> menuCategories = new ArrayList<>();

    /**
     * Read from CachedPreferences once, when the fragment object is constructed, and written back
     * in onDestroy; it is false when the preference has never been stored.
     */
    private boolean isMenuCollapsed = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");

    @Override
    protected int getLayout() {
        return R.layout.fragment_image_order;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds every view and wires the four click listeners; an exception here is only logged, so
     * any view not reached by then stays null for the later setup steps.
     */
    @Override
    protected void initView(View view) {
        try {
            masterCategoryList = view.findViewById(R.id.rvMasterCategory);
            masterCategoryList.setItemAnimator(new DefaultItemAnimator());
            productGrid = (GridView) view.findViewById(R.id.frag_order_recycleview_product);

            detailCategoryList = view.findViewById(R.id.rvDetailCategory);
            detailCategoryList.setItemAnimator(new DefaultItemAnimator());

            searchResultGrid = (GridView) view.findViewById(R.id.frag_order_recycleview_product_search);
            // The search grid stays hidden until textSearchAction receives a non-empty keyword.
            hideSearchResults();// Ẩn mặc định

            loadingLayout = (LinearLayout) view.findViewById(R.id.layout_loading);
            categoryLayout = (LinearLayout) view.findViewById(R.id.layout_inventory_category);
            clearImage = (ImageView) view.findViewById(R.id.frag_add_order_imgClear);
            searchInput = (AutoCompleteForGrridView) view.findViewById(R.id.frag_add_order_txtSearch);

            sortSpinner = (Spinner) view.findViewById(R.id.frag_order_first_spinner);

            noDataText = (TextView) view.findViewById(R.id.frag_all_table_tvNodata);
            collapseImage = (ImageView) view.findViewById(R.id.frag_order_ivCollapse);

            itemNameText = (TextView) view.findViewById(R.id.tv_inventory_item_name);
            itemImage = (ImageView) view.findViewById(R.id.img_avatar_detail);

            chooseLibraryLayout = (LinearLayout) view.findViewById(R.id.ln_detail_choose_library);
            useCameraLayout = (LinearLayout) view.findViewById(R.id.ln_detail_use_camera);

            collapseImage.setOnClickListener(collapseClickListener);
            clearImage.setOnClickListener(clearSearchClickListener);
            chooseLibraryLayout.setOnClickListener(chooseLibraryClickListener);
            useCameraLayout.setOnClickListener(useCameraClickListener);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves the panel state before super.onDestroy so the next instance of this fragment starts
     * with the same collapsed or expanded panel.
     */
    @Override
    public void onDestroy() {
        try {
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", isMenuCollapsed);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Passes this fragment as the OnKeySearchChange listener, which routes keyword changes
            // to textSearchAction.
            searchInput.initSearch(true, this, getActivity());
            //initialize adapter
            productAdapter = new ProductAdapter(getActivity());
            productAdapter.setNoDataView(noDataText);
            // Backs the search-result grid; initCategoryState later gives it the full
            // MainActivity.inventoryItems list as its source.
            inventoryItemAdapter = new InventoryItemAdapter(getActivity(), 0);

            //init
            initSpinner();//khai báo sắp xếp
            // Builds masterAdapter and the horizontal top-level list; initCategoryState and
            // loadInitialCategoryFilter both read masterAdapter's selected position, so it has to
            // exist first.
            setupSubCategoryList();//khai báo nhóm món (MASTER)
            // Creates subCategoryAdapter, which loadSubCategories fills and
            // setupMasterCategoryList attaches a listener to.
            setupSearchList();//menu phụ (DETAIL)

            //khởi tạo dữ liệu
            productGrid.setAdapter(productAdapter);

            // Order matters: the search grid is wired first, then the initial items and panel
            // state are set up, then sub-categories are loaded for the preselected category, and
            // only after both adapters exist are the click listeners attached.
            initMenuSearch();
            initCategoryState();
            hideLoading();
            loadInitialCategoryFilter();
            setupMasterCategoryList();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onFinish(int eventType) {

    }

    /**
     * Attaches click handlers to both category lists and both grids. Grid taps store the tapped
     * index and the source flag before calling onInventoryItemSelected, because that method reads
     * both fields.
     */
    private void setupMasterCategoryList() {
        try {
            subCategoryAdapter.setOnClickItemListener(new OnClickItemListener() {
                @Override
                public void onClickItem(int position) {
                    try {
                        onSubCategorySelected(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            masterAdapter.setOnClickItemListener(new OnClickItemListener() {

                @Override
                public void onClickItem(final int position) {
                    try {
                        masterCategoryList.smoothScrollToPosition(position);
                        onMasterCategorySelected(position);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        // The main product grid is backed by productAdapter, so the flag is set to
                        // true here.
                        useSearchAdapter = true;
                        selectedPosition = position;
                        onInventoryItemSelected(view);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            searchResultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        // The search grid is backed by inventoryItemAdapter, so the flag is set to
                        // false here.
                        useSearchAdapter = false;
                        selectedPosition = position;
                        onInventoryItemSelected(view);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the search and keyboard, rebuilds displayedItems for the tapped category's type, then
     * refills productAdapter. For example, in FAVORITE with 45 items the sorted first 30 are
     * shown; with 12 items all 12 are shown.
     */
    private void onMasterCategorySelected(int position) {
        searchInput.clearText();
        CommonUtils.hideKeyboardFromActivity(getActivity());
        displayedItems.clear();
        switch (masterAdapter.getItem(position).getCategoryType()) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                hideSortSpinner();
                updateCollapseState();
                // Index 1 is the second spinner entry, the one built with id 1 and the upsell
                // label.
                sortSpinner.setSelection(1);
                // Emptied before loadSubCategories, which clears and refills it only when it finds
                // sub-categories.
                subCategoryAdapter.clear();
                loadSubCategories(masterAdapter.getItem(position).getCategoryFilter());
                //hiện mặc định là tất cả thì ngay từ đầu sẽ hiện theo
                if (isMenuCollapsed || collapseImage.getVisibility() != View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first));
                }

                InventoryItemListUtils.fillItemsByMenuType(masterAdapter.getItem(masterAdapter.getSelectedPosition()).getCategoryType(),
                        MainActivity.inventoryItems,
                        displayedItems);
                break;
            case FAVORITE:
                hideSortSpinner();
                sortSpinner.setSelection(1);
                setColumnCount(getResources().getInteger(R.integer.num_column_product));
                // Called on the shared item list itself before the first maxFavoriteCount entries
                // are copied out of it.
                AddOrderBusiness.sortInventoryItems(MainActivity.inventoryItems);
                // The >= boundary means exactly 30 items takes subList(0, 30), which copies all of
                // them, the same as the else branch.
                if (MainActivity.inventoryItems.size() >= maxFavoriteCount) {
                    displayedItems.addAll(MainActivity.inventoryItems.subList(0, maxFavoriteCount));
                } else {
                    displayedItems.addAll(MainActivity.inventoryItems);
                }
                // FAVORITE and SPECIAL have no sub-category panel, so the toggle is hidden and the
                // panel collapsed.
                resetCategoryView();
                break;
            case SPECIAL:
                showSortSpinner();
                // Index 0 is the first spinner entry, the one built with id 2 and the item-name
                // label.
                sortSpinner.setSelection(0);
                setColumnCount(getResources().getInteger(R.integer.num_column_product));
                InventoryItemListUtils.fillItemsByMenuType(masterAdapter.getItem(position).getCategoryType(),
                        MainActivity.inventoryItems,
                        displayedItems);
                resetCategoryView();
                break;
        }

        // cập nhập dữ liệu đúng theo dạng 
        productAdapter.clearItems();
        productAdapter.addItems(displayedItems);
        productAdapter.notifyDataSetChanged();
    }


    /**
     * load danh sách các thức ăn / đồ uống (sub-category)
     * theo lựa chọn
     *
     * @param categoryType loại nhóm món (FOOD/DRINK/...)
     */
    private void loadSubCategories(CategoryType categoryType) {
        try {
            InventoryItemListUtils.fillMenuCategoriesByType(categoryType,
                    MainActivity.orderMenuCategories,
                    menuCategories);
            if (menuCategories.size() > 0) {
                subCategoryAdapter.clear();
                subCategoryAdapter.setSelectedPosition(0);
                // Inserted after the size check, so an empty result never shows only the upsell
                // card.
                menuCategories.add(0, createUpsellCategory());
                subCategoryAdapter.addAll(menuCategories);
                subCategoryAdapter.notifyDataSetChanged();
            } else {
                resetCategoryView();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates masterAdapter from the categories built by loadCategories and lays the list out
     * horizontally.
     */
    private void setupSubCategoryList() {
        try {
            masterAdapter = new CategoryAdapter(getActivity());
            loadCategories();
            masterAdapter.addAll(categories);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            masterCategoryList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void onDraw(Canvas c, RecyclerView parent) {
                    int top = parent.getTop();
                    int bottom = parent.getTop() - parent.getPaddingBottom();
                    int verticalMargin = 4;

                    ColorDrawable backgroundColor = new ColorDrawable(Color.TRANSPARENT);

                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);

                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                        int leftMargin = child.getLeft() + params.leftMargin;
                        int rightMargin = leftMargin + verticalMargin;

                        backgroundColor.setBounds(leftMargin, top, rightMargin, bottom);
                        backgroundColor.draw(c);
                    }
                }

                // Each category cell gets a 4-pixel left offset, which spaces adjacent cells
                // apart.
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    outRect.set(4, 0, 0, 0);
                }
            });
            masterCategoryList.setLayoutManager(layoutManager);
            masterCategoryList.setAdapter(masterAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates subCategoryAdapter and attaches it to the vertical sub-category list with a
     * fixed-size layout.
     */
    private void setupSearchList() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            subCategoryAdapter = new RecycleViewMenuCategoryAdapter(getActivity());
            detailCategoryList.setHasFixedSize(true);
            detailCategoryList.setLayoutManager(layoutManager);
            detailCategoryList.setAdapter(subCategoryAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Animates the panel's width from its current value to the width_menu_left_category dimension
     * over the configured duration.
     */
    private void expandCategoryLayout() {
        int fullWidth = (int) getResources().getDimension(R.dimen.width_menu_left_category);
        WidthAnimator.expandWidth(categoryLayout,
                fullWidth,
                getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    /**
     * Picks the restaurant type, defaulting to TABLE_SERVICE when the stored option is 0. It
     * builds the category list with flags telling whether combo, other and special items exist,
     * then selects the first category marked selected. Only NumberFormatException is caught here;
     * other exceptions reach setupSubCategoryList's catch.
     */
    private void loadCategories() {
        try {
            RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;
            if (CommonUtils.dbOptionValues.getRestaurantType() != 0) {
                restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
            }
            if (categories == null) {
                categories = new ArrayList<>();
            } else {
                categories.clear();
            }
            categories = OptionListFactory.getCreateOrderCategories(getActivity(),
                    restaurantType,
                    (InventoryItemListUtils.hasComboItem(MainActivity.inventoryItems)),
                    (InventoryItemListUtils.hasOtherItem(MainActivity.inventoryItems)),
                    (InventoryItemListUtils.hasSpecialItems(MainActivity.inventoryItems)));
            // When no category is marked selected, masterAdapter keeps whatever selected position
            // it already had.
            if (categories != null) {
                for (int index = 0; index < categories.size(); ++index) {
                    if (categories.get(index).isSelected()) {
                        masterAdapter.setSelectedPosition(index);
                        break;
                    }
                }
            }
        } catch (NumberFormatException nfe) {
            CommonUtils.logException(nfe);
        }
    }

    /**
     * Builds two sort entries: index 0 (id 2, by name) and index 1 (id 1, upsell). A selection
     * re-sorts productAdapter's own item list, and only while the main product grid is visible.
     */
    private void initSpinner() {
        try {
            spinnerItems = new ArrayList<>();
            spinnerItems.add(new ItemSpinner(2, getString(R.string.create_order_spn_item_name), R.drawable.ic_sort));
            spinnerItems.add(new ItemSpinner(1, getString(R.string.create_order_spn_upsell), R.drawable.ic_favorite_gray));
            spinnerAdapter = new ItemSpinnerAdapter4(getActivity(), spinnerItems);
            sortSpinner.setAdapter(spinnerAdapter);
            sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (productGrid.getVisibility() == View.VISIBLE) {
                            // The adapter's live list is passed in and then notifyDataSetChanged
                            // is called, so the grid redraws in the new order.
                            InventoryItemListUtils.sortItemsBySpinner(spinnerAdapter.getItem(i), productAdapter.getItems());
                            productAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo thẻ menu ngách
     *
     * @return menu ngách
     */
    private OrderMenuCategory createUpsellCategory() {
        OrderMenuCategory orderMenuCategory = new OrderMenuCategory();
        orderMenuCategory.setName(getString(R.string.create_order_btn_upsell));
        return orderMenuCategory;
    }

    /**
     * Loads sub-categories for the category that loadCategories marked as selected, so the panel
     * is filled before the user taps anything.
     */
    private void loadInitialCategoryFilter() {
        try {
            loadSubCategories(masterAdapter.getItem(masterAdapter.getSelectedPosition()).getCategoryFilter());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reset category view
     */
    private void resetCategoryView() {
        hideCollapseButton();
        collapseCategoryLayout();
        menuNeedsRefresh = true;
    }

    /**
     * Shrinks the panel only when the user has not collapsed it and it is visible. isMenuCollapsed
     * itself is left unchanged, so the user's saved choice survives.
     */
    private void collapseCategoryLayout() {
        if (!isMenuCollapsed && categoryLayout.getVisibility() == View.VISIBLE) {
            WidthAnimator.collapseWidth(categoryLayout,
                    getResources().getInteger(R.integer.left_menu_category_animation_duration));
        }
    }


    /**
     * A non-empty keyword shows the search grid and turns the icon into a clear button; an empty
     * keyword restores the search icon and hides the grid.
     */
    @Override
    public void textSearchAction(int actionId, String keyword) {
        try {
            if (!TextUtils.isEmpty(keyword)) {
                clearImage.setImageResource(R.drawable.ic_clear_dark);
                showSearchResults();
            } else {
                clearImage.setImageResource(R.drawable.ic_search);
                hideSearchResults();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Khởi tạo trạng thái mặc định cho màn hình
     * món hiển thị + tình trạng menu dọc
     */
    private void initCategoryState() {
        try {
            inventoryItemAdapter.clear();
            inventoryItemAdapter.setSourceItems(MainActivity.inventoryItems);

            // hiển thị menu dọc nếu cần
            switch (masterAdapter.getItem(masterAdapter.getSelectedPosition()).getCategoryType()) {
                case DISH:
                case DRINK:
                    hideSortSpinner();
                    updateCollapseState();
                    sortSpinner.setSelection(1);
                    break;
                default:
                    showSortSpinner();
                    collapseCategoryLayout();
                    sortSpinner.setSelection(0);
                    break;
            }

            //Cập nhập số cột
            if (!isMenuCollapsed) {
                setColumnCount(getResources().getInteger(R.integer.num_column_product_first));
            } else {
                setColumnCount(getResources().getInteger(R.integer.num_column_product));
            }

            // Định dạng lại thẻ món
            InventoryItemListUtils.fillItemsByMenuType(masterAdapter.getItem(masterAdapter.getSelectedPosition()).getCategoryType(),
                    MainActivity.inventoryItems,
                    displayedItems);
            AddOrderBusiness.sortInventoryItems(displayedItems);
            productAdapter.clearItems();
            productAdapter.addItems(displayedItems);
            // Selecting index 0 from productAdapter means the detail panel shows the first sorted
            // item.
            if (displayedItems != null && displayedItems.size() > 0) {
                useSearchAdapter = true;
                selectedPosition = 0;
                showSelectedItem();
            } else {
                // With no items there is nothing to attach a photo to, so both image buttons stay
                // disabled until a grid tap enables them.
                useCameraLayout.setEnabled(false);
                chooseLibraryLayout.setEnabled(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lets the search box drive the search-result grid through inventoryItemAdapter.
     */
    private void initMenuSearch() {
        try {
            searchInput.setRecyclerView(searchResultGrid);
            searchInput.setAdapter(inventoryItemAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Keeps the columnCount field and the grid in step; showImageUploadPopup depends on this match
     * when it places the popup.
     */
    private void setColumnCount(int count) {
        columnCount = count;
        productGrid.setNumColumns(count);
    }

    private void showSortSpinner() {
        sortSpinner.setVisibility(View.VISIBLE);
    }

    private void hideSortSpinner() {
        sortSpinner.setVisibility(View.GONE);
    }

    private void hideCollapseButton() {
        collapseImage.setVisibility(View.GONE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    private void hideSearchResults() {
        searchResultGrid.setVisibility(View.GONE);
    }

    private void showSearchResults() {
        searchResultGrid.setVisibility(View.VISIBLE);
    }

    private void showCollapseButton() {
        collapseImage.setVisibility(View.VISIBLE);
    }

    /**
     * Expands or collapses the panel, swaps the icon, updates the columns, and only then flips
     * isMenuCollapsed. The flip must come last because collapseCategoryLayout acts only while
     * isMenuCollapsed is still false.
     */
    private void toggleLeftMenu() {
        try {
            if (isMenuCollapsed) {
                expandCategoryLayout();
                collapseImage.setImageResource(R.drawable.ic_left_menu_expand);
                columnCount = getResources().getInteger(R.integer.num_column_product_first);
            } else {
                collapseCategoryLayout();
                collapseImage.setImageResource(R.drawable.ic_left_menu_collapse);
                columnCount = getResources().getInteger(R.integer.num_column_product);
            }
            setColumnCount(columnCount);
            isMenuCollapsed = !isMenuCollapsed;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhập trạng thái menu (ẩn/hiện) nếu cần
     */
    private void updateCollapseState() {
        try {
            showCollapseButton();
            if (!isMenuCollapsed && menuNeedsRefresh) {
                expandCategoryLayout();
            }
            if (!isMenuCollapsed) {
                collapseImage.setImageResource(R.drawable.ic_left_menu_expand);
            } else {
                collapseImage.setImageResource(R.drawable.ic_left_menu_collapse);
            }
            menuNeedsRefresh = false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Index 0 (the upsell card) shows all items of the current top-level type, sorted, with the
     * spinner hidden. An "all" card shows every item of that type, and any other card looks up its
     * items in SQLite by sub-category id. The grid then scrolls to the top and the search is
     * cleared.
     */
    private void onSubCategorySelected(int position) {
        try {
            CommonUtils.hideKeyboardFromActivity(getActivity());
            // Resets the spinner to the upsell entry on every sub-category tap, before the list is
            // rebuilt.
            sortSpinner.setSelection(1);
            OrderMenuCategory menuCategory = subCategoryAdapter.getItem(position);
            if (position == 0) {
                hideSortSpinner();
                InventoryItemListUtils.fillItemsByMenuType(
                        masterAdapter.getItem(masterAdapter.getSelectedPosition()).getCategoryType(),
                        MainActivity.inventoryItems,
                        displayedItems);

                //sắp xếp
                AddOrderBusiness.sortInventoryItems(displayedItems);
            } else {
                showSortSpinner();//Hiện lên để sắp xếp
                if (menuCategory.isIsAll()) {//click tới nút "Tất cả"
                    InventoryItemListUtils.fillItemsByMenuType(masterAdapter.getItem(masterAdapter.
                                    getSelectedPosition()).getCategoryType(),
                            MainActivity.inventoryItems,
                            displayedItems);
                } else {//không phải là tất cả
                    List<InventoryItem> tempItems = SQLiteInventoryItemBL.getInstance()
                            .GetAllInventoryItemByMenuCategoryID(subCategoryAdapter.getItem(position).getID());
                    // Joins the matching ids into one string with "_" after each id, e.g. ids A
                    // and B give "A_B_", which fillVisibleItemsByIds uses to select from
                    // MainActivity.inventoryItems.
                    StringBuilder itemIds = new StringBuilder();
                    // A null query result leaves the id string empty.
                    if (tempItems != null) {
                        for (InventoryItem item : tempItems) {
                            itemIds.append(item.getInventoryItemID());
                            itemIds.append("_");
                        }
                    }
                    InventoryItemListUtils.fillVisibleItemsByIds(itemIds.toString(), MainActivity.inventoryItems, displayedItems);
                }
            }
            // cập nhập lại dữ liệu
            productAdapter.clearItems();
            productAdapter.addItems(displayedItems);
            productAdapter.notifyDataSetChanged();
            productGrid.smoothScrollToPosition(0);//Quay về phần đầu

            searchInput.clearText();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the tapped item from the adapter chosen by useSearchAdapter and enables both image
     * buttons. When the item has no file resource id yet, it opens the upload popup anchored to
     * the tapped cell; the detail panel is refreshed in either case.
     */
    private void onInventoryItemSelected(View view) {
        try {
            InventoryItem selectedItem;
            if (useSearchAdapter) {
                selectedItem = productAdapter.getItem(selectedPosition);
            } else {
                selectedItem = inventoryItemAdapter.getItem(selectedPosition);
            }

            CommonUtils.disableViewBriefly(view);

            // enable các tính năng khi click vào item
            chooseLibraryLayout.setEnabled(true);
            useCameraLayout.setEnabled(true);

            if (CommonUtils.isNullOrBlank(selectedItem.getFileResourceID())) {
                showImageUploadPopup(view);
            }
            showSelectedItem();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Updates the selectedItem field as well as the panel; a new ImageUploadTask captures that
     * field, so this must run before an upload is started.
     */
    private void showSelectedItem() {
        try {
            InventoryItem inventoryItem;
            if (useSearchAdapter) {
                inventoryItem = productAdapter.getItem(selectedPosition);
            } else {
                inventoryItem = inventoryItemAdapter.getItem(selectedPosition);
            }
            selectedItem = inventoryItem;
            itemNameText.setText(inventoryItem.getInventoryItemName());
            ImagePrintUtils.loadFileResourceImage(itemImage, inventoryItem.getFileResourceID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị popup chọn hình ảnh
     *
     * @param anchor Anchor để cập nhập vị trí popup
     */
    private void showImageUploadPopup(final View anchor) {
        try {
            PopupWindow popup = new UploadImageOrderPopup(getActivity(), new UploadImageOrderPopup.IUploadImageOrderPopup() {
                @Override
                public void onCameraClicked(PopupWindow popupWindow) {
                    try {
                        if (popupWindow != null) {
                            // The popup is dismissed before the camera or picker opens, so it does
                            // not stay on screen behind them.
                            popupWindow.dismiss();
                        }
                        openCamera();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PopupWindow popupWindow) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                        openGallery();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            if (selectedPosition % columnCount == 0) {
                popup.showAsDropDown(anchor);
            } else {
                int popupWidth = getResources().getDimensionPixelSize(R.dimen.width_item_popup_upload_image);
                int anchorWidth = anchor.getWidth();
                if (selectedPosition % columnCount == columnCount - 1) {
                    popup.showAsDropDown(anchor, -1 * (popupWidth - anchorWidth), 0);
                } else {
                    popup.showAsDropDown(anchor, -1 * (popupWidth - anchorWidth) / 2, 0);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Refuses to start the camera without a network connection, because the captured photo is
     * meant to be uploaded.
     */
    private void openCamera() {
        try {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                captureImage();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Opens the picker through the activity, so its result reaches the activity, which passes the
     * chosen Uri on through processPickedImage.
     */
    private void openGallery() {
        try {
            if (CommonUtils.isNetworkAvailable(getContext())) {
                MediaUtils.openImagePicker(getActivity());
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Runs only when some app can handle ACTION_IMAGE_CAPTURE. It creates a temp file, stores it
     * in imageFile and asks the camera to write there, with request code 1003 on the host
     * activity. If creating the file throws, the stack trace is printed and no camera is launched.
     */
    private void captureImage() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // Cleared first so a failed file creation does not leave an earlier file in imageFile.
            imageFile = null;
            try {
                photoFile = MediaUtils.createTempImageFile();
                imageFile = photoFile;
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            if (photoFile != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", imageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    getActivity().startActivityForResult(takePictureIntent, 1003);
                } else {
                    Uri photoUri = Uri.fromFile(photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    getActivity().startActivityForResult(takePictureIntent, 1003);
                }
            }

        }
    }


    /**
     * Restores the stored image for the selected item after a failed upload, replacing the picked
     * bitmap the preview was showing.
     */
    private void reloadItemImage() {
        try {
            ImagePrintUtils.loadFileResourceImage(itemImage, selectedItem.getFileResourceID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the progress dialog, uploads the file on a background thread, then on the main thread
     * stores the returned id on the item, updates the visible adapter and the local database,
     * reports the outcome, and deletes the temp file.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, ImageObject> {

        private File file;

        private final InventoryItem item = selectedItem;


        /**
         * Returns null when there is no item or the upload throws; onPostExecute treats a null
         * result as a failure.
         */
        @Override
        protected ImageObject doInBackground(Void... voids) {
            ImageObject imageObject = null;
            try {
                // The upload uses the item that was selected when the task was created, so a tap
                // on another item during the upload does not change which item gets the image.
                if (item != null) {
                    imageObject = SynchronizeService.getInstance().uploadImageInventoryItem(getActivity(), file, item.getInventoryItemID());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return imageObject;
        }

        @Override
        protected void onPostExecute(ImageObject imageObject) {
            super.onPostExecute(imageObject);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (imageObject != null) {
                    // A response whose file resource id is blank counts as a failure, the same as
                    // a null response.
                    if (CommonUtils.isNullOrBlank(imageObject.getFileResourceID())) {
                        new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                        reloadItemImage();
                    } else {
                        // cập nhập dữ liệu
                        item.setFileResourceID(imageObject.getFileResourceID());
                        // Uses the flag's value at completion time to choose which adapter to
                        // redraw.
                        if (useSearchAdapter) {
                            productAdapter.notifyDataSetChanged();
                        } else {
                            inventoryItemAdapter.notifyDataSetChanged();
                        }

                        showSelectedItem();//Load lại ảnh
                        // Loads the stored row by item id, sets the new resource id on it and
                        // saves it through updateSync as a single-element list, so the local copy
                        // matches the server.
                        List<InventoryItemBase> items = new ArrayList<>();
                        InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance()
                                .getInventoryItemByID(item.getInventoryItemID());
                        inventoryItem.setFileResourceID(imageObject.getFileResourceID());
                        items.add(inventoryItem);
                        // lưu trong cơ sở dũ liệu
                        InventoryItemDB.getInstance().updateSync(items);
                        new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_success)).show();
                    }
                } else {
                    new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                    reloadItemImage();
                }
                // The temp file is removed after both success and failure.
                if (imageFile.exists()) {
                    String selectedFileName = imageFile.getAbsolutePath();
                    imageFile.delete();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Not dismissible by touching outside, so it stays up until onPostExecute
                // dismisses it.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getString(R.string.add_inventory_item_msg_image_updating));
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.show();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * Starts a new task for the current imageFile; AsyncTask.execute uses the serial executor by
     * default, so consecutive uploads run one after another.
     */
    private void uploadImage() {
        try {
            ImageUploadTask imageUploadTask = new ImageUploadTask();
            imageUploadTask.setFile(imageFile);
            imageUploadTask.execute();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Public entry for a picked image Uri. The decode size is capped at the screen's largest
     * dimension, taken from the host activity.
     */
    public void processPickedImage(Uri imageUri) {
        try {
            // Each call creates a new single-thread executor that is shut down once its task
            // finishes; decoding happens off the UI thread.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new BitmapLoadTask(getContext(), imageUri, itemImage, MediaUtils.getScreenMaxDimension((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Decodes the picked image on a worker thread and writes it to a temporary JPEG stored in
     * imageFile. It then switches to the UI thread to show the bitmap and start the upload.
     */
    public class BitmapLoadTask implements Runnable {

        Context context;

        Uri imageUri;

        ImageView targetView;

        int maxSize;

        public BitmapLoadTask(Context context, Uri uri, ImageView targetView, int maxSize) {
            this.context = context;
            this.imageUri = uri;
            this.targetView = targetView;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            //Get image orientation for further matrix transformation
            int orientation = ImageUtils.getOrientation(context, imageUri);
            int maxSize = ImageUtils.getMaxImageSize();
            // just to make sure not bigger than max get for screen
            int targetSize = Math.min(this.maxSize, maxSize);
            try {
                final Bitmap bitmap = ImageUtils.decodeBitmap(this.context, imageUri, targetSize);
                // This JPEG, not the original Uri, is the file that uploadImage sends.
                imageFile = MediaUtils.saveBitmapToTempJpeg(bitmap);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Applies the rotation derived from the orientation read at the start of
                        // run.
                        targetView.setImageMatrix(ImageUtils.getRotationMatrix(orientation));
                        if (bitmap != null) {

                            ImageOrderFragment.this.bitmap = bitmap;

                            targetView.setImageBitmap(getOuter().bitmap);

                            // Network is checked again on the UI thread; without it the picture is
                            // shown but not uploaded.
                            if (CommonUtils.isNetworkAvailable(getActivity())) {
                                uploadImage();
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            }

                        } else {
                            // A null decode shows a placeholder drawable and skips the upload.
                            targetView.setImageDrawable(getOuter().getResources().getDrawable(R.drawable.bg_no_order_dark));
                        }
                    }
                });
            } catch (IOException e) {
                CommonUtils.logException(e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Gives the nested task a named reference to the enclosing fragment for its resources and
         * bitmap field.
         */
        private ImageOrderFragment getOuter() {
            return ImageOrderFragment.this;
        }
    }
}
