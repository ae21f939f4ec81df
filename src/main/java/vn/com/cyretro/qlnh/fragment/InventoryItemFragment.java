/*
 * Shows the menu's inventory items in a grid, narrowed by a horizontal strip of top categories, a
 * side list of menu categories, a filter spinner and a text search, and lets the user open an item
 * or replace its picture. onCreate builds the adapters and registers for EventBus events, initView
 * and onViewCreated bind the views, and onActivityCreated loads items and categories from the
 * local SQLite store and fills the screen. The filter methods rebuild filteredItems from allItems
 * and push the result into the grid and search adapters. Picture replacement runs from a popup
 * through permission checks, the camera or gallery, bitmap decoding, an upload and a save call,
 * sharing photoFile and selectedItem across those steps.
 */
package vn.com.cyretro.qlnh.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import imaging.ImageUtils;
import async.AsyncLoader;
import vn.com.cyretro.qlnh.AddInventoryItemActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CategoryAdapter;
import vn.com.cyretro.qlnh.adapter.GridViewInventoryItemAdapter;
import vn.com.cyretro.qlnh.adapter.GridViewInventoryItemSearchAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryItemFilterAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ImageType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PermissionAction;
import vn.com.cyretro.qlnh.enums.RestaurantType2;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.event.OnReloadIncentoryFragment;
import vn.com.cyretro.qlnh.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailData;
import vn.com.cyretro.qlnh.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.object.spinner.InventoryItemFilterSpinner;
import vn.com.cyretro.qlnh.popup.UploadImageOrderPopup;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import vn.com.cyretro.qlnh.service.entites.ImageObject;
import vn.com.cyretro.qlnh.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnh.service.entites.SyncUploadImageResponse;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteGridView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Two selection indices drive everything: categoryAdapter's position picks the item type and its
 * category filter, and menuCategoryAdapter's position picks an entry in the side list, where index
 * 0 is the synthetic "All" entry whenever the list is not empty. The filter and reload methods
 * read both positions, so they need the adapters from onCreate and the views from initView to
 * exist.
 */
public class InventoryItemFragment extends BaseFragment implements OnKeySearchChange {

    /* =========================
     *  UI & Views
     * ========================= */
    private TextView titleView;
    /**
     * Horizontal strip of top categories backed by categoryAdapter; a tap on a chip refilters the
     * grid through filterItemsAt.
     */
    private RecyclerView categoryRecyclerView;
    /**
     * Vertical side list of menu categories for the selected top category, backed by
     * menuCategoryAdapter.
     */
    private RecyclerView inventoryCategoryRecyclerView;
    private Spinner filterSpinner;
    /**
     * Search box bound to searchGridView and searchAdapter in setupSearchView; its text is read by
     * every filter method to decide whether the search grid must be refilled too.
     */
    private MISAAutoCompleteGridView searchView;
    private ImageView collapseImageView;
    private GridView searchGridView;
    private GridView itemGridView;
    /**
     * Side panel holding the menu category list; WidthAnimator expands it to categoryWidth or
     * collapses it.
     */
    private LinearLayout categoryLayout;
    /**
     * Loading overlay, hidden half a second after the first fill in onActivityCreated.
     */
    private LinearLayout loadingLayout;

    /* =========================
     *  Adapters & Data
     * ========================= */
    private GridViewInventoryItemAdapter itemAdapter;
    /**
     * Holds allItems for text search; its filtered list is reused by the spinner listener to
     * narrow the visible search results.
     */
    private GridViewInventoryItemSearchAdapter searchAdapter;
    private InventoryItemFilterAdapter filterAdapter;
    private RecycleViewMenuCategoryAdapter menuCategoryAdapter;
    private CategoryAdapter categoryAdapter;

    /**
     * Top categories for the current restaurant type; the list object is replaced on every
     * rebuild, so the adapter is cleared and refilled afterwards, as reloadAll does.
     */
    private List<Category> categories;
    /**
     * Items currently in the main grid; filter methods either fill this list in place or replace
     * it with a newly returned list.
     */
    private List<InventoryItem> filteredItems;
    /**
     * Every menu item from the database, sorted by name after each load, and the source for all
     * filtering; keeps its previous value when the query throws.
     */
    private List<InventoryItem> allItems;
    /**
     * Entries shown in the side list, with the "All" entry inserted at index 0 by the render
     * methods.
     */
    private List<OrderMenuCategory> menuCategories;

    /*
     * =========================
     *  Selected & Runtime State
     * =========================
     */
    private InventoryItem selectedItem;
    /**
     * True once the user has collapsed the side panel; only toggleCategoryPanel flips it, while
     * collapseCategoryPanel animates without changing it.
     */
    private boolean collapsed;
    /**
     * Number of grid columns, kept equal to itemGridView's setting by setColumnCount and read to
     * position the upload popup.
     */
    private int columnCount;

    /**
     * Side panel width in pixels, computed once from the screen width in computeCategoryWidth.
     */
    private int categoryWidth;

    /**
     * File anh dang duoc xu ly de tai len
     */
    public File photoFile;
    /**
     * Last decoded picture, kept while its upload runs.
     */
    private Bitmap pendingBitmap;
    /**
     * Created on the first upload and reused afterwards; dismissed by onImageUploaded and
     * endImageUpload.
     */
    private ProgressDialog progressDialog;
    /**
     * True when the side panel should animate open the next time menu categories appear;
     * refreshCategoryToggle clears it and showEmptyState sets it again, so the open animation runs
     * once per transition from empty to filled.
     */
    private boolean expandPending = true;
    /**
     * All menu categories read from the database, sorted by type and name; the render methods take
     * per-type subsets from it.
     */
    private List<OrderMenuCategory> orderMenuCategories = new ArrayList<>();
    /**
     * Permission mappings parsed from the launching intent; stays null when the extra is absent,
     * in which case every permission check allows the action.
     */
    private List<PermissionOfRoleInSubSystemMaping> rolePermissions;
    /**
     * Starts true so the spinner's first selection callback, which fires when the spinner is first
     * laid out with its adapter, does not refilter the grid; set false after any callback.
     */
    private boolean skipFilterEvent = true;
    /**
     * Passed to MediaUtils.requestPermissionUnlessSkipped after a denial; set true only when the
     * system reports that a rationale should be shown.
     */
    private boolean needRationale = false;
    long lastLoadTime = 0;

    /*
     * =========================
     *  Constants
     * =========================
     */
    private final int cameraRequestCode = 10;

    /*
     * =========================
     *  Initializers
     * =========================
     */
    private void setupCategoryRecycler() {
        // Horizontal so the top categories form a single scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
                try {
                    final int top = parent.getTop(), bottom = parent.getTop() - parent.getPaddingBottom();
                    final ColorDrawable mDivider = new ColorDrawable(Color.TRANSPARENT);
                    final int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                                .getLayoutParams();
                        final int left = child.getLeft() + params.leftMargin;
                        final int right = left + 4;
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(canvas);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Adds a 4-pixel gap before every chip, including the first, so chips are spaced
                // evenly from the strip's left edge.
                outRect.set(4, 0, 0, 0);
            }
        });
        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    private void setupMenuCategoryRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        // The list size does not depend on its contents, so adapter updates do not force the panel
        // to re-measure.
        inventoryCategoryRecyclerView.setHasFixedSize(true);
        inventoryCategoryRecyclerView.setLayoutManager(layoutManager);
        inventoryCategoryRecyclerView.setAdapter(menuCategoryAdapter);
    }

    private void renderMenuCategories(CategoryType categoryType, int indexSelect) {
        // Takes the subset of orderMenuCategories matching the given type, then either shows it
        // flat or builds a tree from it depending on the locale. Example: with three matching
        // categories and indexSelect 6, "All" is inserted to make four entries, indexSelect is
        // clamped to 3 and the last entry is selected and scrolled into view.
        List<OrderMenuCategory> filtered = new ArrayList<>();
        InventoryItemListUtils.fillMenuCategoriesByType(categoryType, orderMenuCategories, filtered);
        // German and Vietnamese locales show the flat list; every other locale gets the tree built
        // by buildCategoryTreeSimple.
        if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
            menuCategories = filtered;
        } else {
            menuCategories = InventoryItemListUtils.buildCategoryTreeSimple(filtered);
        }
        // With no categories for the type, nothing is added here and the panel is collapsed
        // through showEmptyState; the adapter is left as the caller had it.
        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            // "All" is inserted after the locale branch, so it never takes part in tree building
            // and always sits at index 0.
            menuCategories.add(0, createAllCategory());
            menuCategoryAdapter.addAll(menuCategories);
            if (indexSelect >= menuCategories.size()) {
                indexSelect = menuCategories.size() - 1;
            }
            menuCategoryAdapter.setSelectedPosition(indexSelect);
            // Scrolling is guarded because the selected position may not exist in the list's
            // current layout.
            try {
                inventoryCategoryRecyclerView.scrollToPosition(menuCategoryAdapter.getSelectedPosition());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            menuCategoryAdapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }

    private void renderMenuCategoriesById(CategoryType categoryType, String idSelect) {
        // Same filtering as renderMenuCategories, but the entry to select is found by ID. The loop
        // keeps the last match; when no entry has that ID the selection stays on index 0, the
        // "All" entry.
        List<OrderMenuCategory> filtered = new ArrayList<>();
        InventoryItemListUtils.fillMenuCategoriesByType(categoryType, orderMenuCategories, filtered);
        if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
            menuCategories = filtered;
        } else {
            menuCategories = InventoryItemListUtils.buildCategoryTreeSimple(filtered);
        }
        if (menuCategories.size() > 0) {
            menuCategoryAdapter.clear();
            menuCategories.add(0, createAllCategory());
            menuCategoryAdapter.addAll(menuCategories);
            int indexSelect = 0;
            for (int i = 0; i < menuCategories.size(); i++) {
                if (TextUtils.equals(idSelect, menuCategories.get(i).getID())) {
                    indexSelect = i;
                }
            }
            //update position select
            if (indexSelect >= menuCategories.size()) {
                indexSelect = menuCategories.size() - 1;
            }
            menuCategoryAdapter.setSelectedPosition(indexSelect);
            try {
                inventoryCategoryRecyclerView.scrollToPosition(menuCategoryAdapter.getSelectedPosition());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            menuCategoryAdapter.notifyDataSetChanged();
        } else {
            showEmptyState();
        }
    }


    /**
     * Lay tat ca mon an cho thuc don
     */
    private void loadAllInventoryItems() {
        try {
            // Replaces allItems with every menu item from the database; callers sort it by name
            // afterwards.
            allItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemForMenu();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * *
     * Khoi tao view
     */
    @Override
    protected void initView(View view) {
        try {
            // Looks up every view used later; the other lifecycle callbacks and filter methods use
            // these fields, so this must run before them.
            TextView btnAddInventoryCategory = (TextView) view.findViewById(R.id.btnAddInventoryCategory);
            titleView = (TextView) view.findViewById(R.id.tvTitleName);
            categoryRecyclerView = (RecyclerView) view.findViewById(R.id.rcvCategory);
            inventoryCategoryRecyclerView = view.findViewById(R.id.rcvInventoryCategory);

            filterSpinner = (Spinner) view.findViewById(R.id.spnFilter);
            searchView = (MISAAutoCompleteGridView) view.findViewById(R.id.etSearch);
            collapseImageView = (ImageView) view.findViewById(R.id.ivCollapse);
            searchGridView = (GridView) view.findViewById(R.id.gvInventoryItemSearch);
            itemGridView = (GridView) view.findViewById(R.id.gvInventoryItem);
            btnAddInventoryCategory.setOnClickListener(onAddClickListener);
            categoryLayout = view.findViewById(R.id.layout_inventory_category);
            loadingLayout = (LinearLayout) view.findViewById(R.id.lnLoading);
            // Order, cashier and reception roles see the add button only when menu management is
            // enabled and the Add permission is not denied; all other roles only need the Add
            // permission.
            if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.CASHIER || AppController.currentRole == UserRole2.RECEPTIONLIST) {
                if (!AppController.canManageMenu) {
                    btnAddInventoryCategory.setVisibility(View.GONE);
                } else {
                    if (deniedAdd()) {
                        btnAddInventoryCategory.setVisibility(View.GONE);
                    } else {
                        btnAddInventoryCategory.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (deniedAdd()) {
                    btnAddInventoryCategory.setVisibility(View.GONE);
                } else {
                    btnAddInventoryCategory.setVisibility(View.VISIBLE);
                }
            }
            view.findViewById(R.id.imgBtnBack).setOnClickListener(onBackClickListener);
            collapseImageView.setOnClickListener(onCollapseClickListener);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_inventory_item;
    }

    @Override
    protected String getTAG() {
        return InventoryItemFragment.class.getSimpleName();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // Recyclers, panel width, search and listeners are set up before data arrives, so
            // fillData can push items straight into the adapters.
            setupCategoryRecycler();
            setupMenuCategoryRecycler();
            computeCategoryWidth();
            setupSearchView();
            searchView.setupSearch(true, this, getActivity());
            setupListeners();
            searchView.setHint(getString(R.string.inventory_item_hint_search));
            // loadData reads from the database and fillData applies the results to the views;
            // fillData relies on allItems and orderMenuCategories being set by loadData.
            AsyncLoader.execute(null, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        // Items are loaded and sorted first because building the top categories
                        // checks allItems for combo items.
                        loadAllInventoryItems();
                        InventoryItemListUtils.sortItemsByName(allItems);
                        loadMenuCategoryData();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        updateTitleCount(allItems.size());
                        // The selected top category must be set before loadDefaultCategories and
                        // refreshItemsAndCategories read it to choose the side list and the grid
                        // contents.
                        loadCategoriesAndSelect();
                        categoryAdapter.addAll(categories);
                        categoryAdapter.notifyDataSetChanged();
                        loadDefaultCategories();
                        refreshItemsAndCategories();

                        // The loading overlay is hidden 500 ms after the first fill, on the thread
                        // that ran fillData.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    hideLoading();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 500L);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The role permission list arrives as JSON under "KEY_ROLE_DATA"; blank or missing
            // data leaves rolePermissions null.
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String rolePermissionData = intent.getStringExtra("KEY_ROLE_DATA");
                if (!CommonUtils.isNullOrBlank(rolePermissionData)) {
                    rolePermissions = GsonHelper.fromJsonList(rolePermissionData, PermissionOfRoleInSubSystemMaping.class);
                }
            }
            // Registration here is paired with unregistration in onDestroy, so reload events reach
            // this fragment for its whole lifetime.
            EventBus.getDefault().register(this);
            lastLoadTime = Calendar.getInstance().getTimeInMillis();
            // Adapters and lists are created here, before any view exists, so initView,
            // onViewCreated and onActivityCreated can bind to them.
            menuCategoryAdapter = new RecycleViewMenuCategoryAdapter(getContext());
            menuCategoryAdapter.setUppercaseLabels(false);
            categories = new ArrayList<>();
            filteredItems = new ArrayList<>();
            menuCategories = new ArrayList<>();
            categoryAdapter = new CategoryAdapter(getContext());
            itemAdapter = new GridViewInventoryItemAdapter(getContext());
            searchAdapter = new GridViewInventoryItemSearchAdapter(getContext(), 0);
            // Shows the search results grid only while the search text is non-empty, whenever the
            // search adapter reports a change.
            searchAdapter.setOnSearchChangedListener(new GridViewInventoryItemSearchAdapter.IOnSearchChanged() {
                @Override
                public void onSearchChanged(int remaining) {
                    try {
                        if (!TextUtils.isEmpty(searchView.getText())) {
                            showSearchGrid();
                        } else {
                            hideSearchGrid();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Thực đơn", "Thực đơn");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        // Without this the default EventBus would keep a reference to the destroyed fragment and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnReloadInventoryMenu onReloadInventoryMenu) {
        // Starts a full sync, then reloads from the local database, keeping the menu category
        // named by the event when it carries an ID and the current selection otherwise.
        try {
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
            String inventoryItemCategoryIDReload = onReloadInventoryMenu.getInventoryItemCategoryID();
            if (!TextUtils.isEmpty(inventoryItemCategoryIDReload)) {
                reloadWithSearch(inventoryItemCategoryIDReload);
            } else {
                reloadCurrentCategory();
            }
            // Puts the current query back into the search view so it processes that query again
            // against the reloaded items.
            searchView.setText(searchView.getText());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Code 10 comes from the camera request made on Android 11 and above; a grant opens
            // the camera, a denial goes to MediaUtils with code 122.
            if (requestCode == 10) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamera();
                    } else {
                        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, needRationale);
                    }
                }
            } else if (requestCode == 121) {
                // Code 121 comes from the gallery permission requests; a grant opens the picker
                // directly.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        MediaUtils.openImagePicker(getActivity());
                    } else {
                        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 121, needRationale);
                    }
                }
            } else if (requestCode == 122) {
                // Code 122 covers camera plus storage, so both the first and second results must
                // be granted before the camera opens.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, needRationale);
                        }
                    } else {
                        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, needRationale);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The filter options come from OptionListFactory; grid and search adapters from
            // onCreate are attached to the views found in initView.
            filterAdapter = new InventoryItemFilterAdapter(getContext(), OptionListFactory.getInventoryItemFilters(getContext()));
            filterSpinner.setAdapter(filterAdapter);
            itemGridView.setAdapter(itemAdapter);
            searchGridView.setAdapter(searchAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * *
     * Tai lai mon an cua mot thu muc
     */
    public void reloadCurrentCategory() {
        try {
            // Reloads everything while keeping the menu category at the side list's current
            // position.
            reloadAll(menuCategoryAdapter.getSelectedPosition());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reload lại menu
     *
     * @param indexCurrent
     */
    public void reloadAll(int indexCurrent) {
        try {
            // Items are loaded and sorted before loadCategories, whose combo check reads allItems,
            // and menu categories before loadCategoryFilter, which renders them.
            loadAllInventoryItems();
            InventoryItemListUtils.sortItemsByName(allItems);
            loadMenuCategoryData();
            loadCategories();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            categoryAdapter.notifyDataSetChanged();
            // The side list is rebuilt at its current position, not at indexCurrent; indexCurrent
            // is only used to pick which items to show.
            loadCategoryFilter(menuCategoryAdapter.getSelectedPosition());
            searchAdapter.setItems(allItems);
            itemAdapter.notifyDataSetChanged();
            // A selected position above 0 means a real menu category rather than "All", so the
            // grid shows that category's items; otherwise the whole top category is shown with
            // "All" selected.
            if (categoryAdapter.getItemCount() > 0) {
                // Lấy category đã chọn
                if (categoryAdapter.getSelectedPosition() < categoryAdapter.getItemCount()
                        && menuCategoryAdapter.getSelectedPosition() > 0) {
                    filterItemsByMenuCategory(categoryAdapter.getSelectedPosition(), indexCurrent);
                } else {
                    filterItemsByCategory(categoryAdapter.getSelectedPosition(), 0);
                }
            }
            searchAdapter.notifyDataSetChanged();
            updateTitleCount(allItems.size());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reload lại menu và chọn lại danh mục theo ID
     *
     * @param menuCategoryID
     */
    public void reloadWithSearch(String menuCategoryID) {
        try {
            // Same reload sequence as reloadAll, but a specific menu category is reselected by ID
            // through filterItemsByMenuCategoryAndSearch.
            loadAllInventoryItems();
            InventoryItemListUtils.sortItemsByName(allItems);
            loadMenuCategoryData();
            loadCategories();
            categoryAdapter.clear();
            categoryAdapter.addAll(categories);
            categoryAdapter.notifyDataSetChanged();
            loadCategoryFilter(menuCategoryAdapter.getSelectedPosition());
            searchAdapter.setItems(allItems);
            itemAdapter.notifyDataSetChanged();
            if (categoryAdapter.getItemCount() > 0) {
                // Lấy category đã chọn
                if (categoryAdapter.getSelectedPosition() < categoryAdapter.getItemCount()
                        && menuCategoryAdapter.getSelectedPosition() > 0) {
                    filterItemsByMenuCategoryAndSearch(categoryAdapter.getSelectedPosition(), menuCategoryID);
                } else {
                    filterItemsByCategory(categoryAdapter.getSelectedPosition(), 0);
                }
            }
            searchAdapter.notifyDataSetChanged();
            updateTitleCount(allItems.size());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnReloadIncentoryFragment onReloadIncentoryFragment) {
        try {
            // Only redraws the grid from its current items; nothing is reloaded from the database.
            if (itemAdapter != null) {
                itemAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnReloadAddOrderFragment onReloadAddOrderFragment) {
        try {
            // Refreshes the search source only; the main grid keeps its current items until the
            // next filter or reload.
            loadAllInventoryItems();
            searchAdapter.setItems(allItems);
            searchAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /*
     * ============================================================
     *  Navigation & UI Actions
     * ============================================================
     */
    /**
     * Hien thi danh muc mon va chon muc dau tien
     *
     * @param categoryType
     */
    private void renderMenuCategoriesDefault(CategoryType categoryType) {
        // Always selects index 0, the "All" entry.
        renderMenuCategories(categoryType, 0);
    }

    private void showCategoryArrow() {
        collapseImageView.setVisibility(View.VISIBLE);
    }

    private void hideCategoryArrow() {
        collapseImageView.setVisibility(View.GONE);
    }

    private void showSearchGrid() {
        searchGridView.setVisibility(View.VISIBLE);
    }

    private void refreshItemAdapter() {
        itemAdapter.addItems(filteredItems);
    }

    private boolean canView() {
        // Viewing is allowed when any one of edit, add or delete is allowed. Example: Edit
        // inactive, Add inactive, Delete active gives canEdit false, deniedAdd true, deniedDelete
        // false, so canView is true.
        if (canEdit() || !deniedAdd() || !deniedDelete()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canEdit() {
        // Only supervisor roles with a non-empty permission list are checked; the first Edit
        // mapping decides through its active flag, and every other case allows editing.
        if (CommonUtils.hasSupervisorRole() && rolePermissions != null && rolePermissions.size() > 0) {
            for (PermissionOfRoleInSubSystemMaping permissionOfRoleInSubSystemMaping : rolePermissions) {
                if (permissionOfRoleInSubSystemMaping.getPermissionID().equals(PermissionAction.Edit.getValue())) {
                    return permissionOfRoleInSubSystemMaping.isActive();
                }
            }
        }
        return true;
    }

    private boolean deniedAdd() {
        // Same rule as canEdit for the Add permission, inverted: an inactive mapping denies, and
        // no mapping or no supervisor role never denies.
        if (CommonUtils.hasSupervisorRole() && rolePermissions != null && rolePermissions.size() > 0) {
            for (PermissionOfRoleInSubSystemMaping permissionOfRoleInSubSystemMaping : rolePermissions) {
                if (permissionOfRoleInSubSystemMaping.getPermissionID().equals(PermissionAction.Add.getValue())) {
                    return !permissionOfRoleInSubSystemMaping.isActive();
                }
            }
        }
        return false;
    }

    private boolean deniedDelete() {
        // Same rule for the Delete permission; an inactive first Delete mapping denies deletion.
        if (CommonUtils.hasSupervisorRole() && rolePermissions != null && rolePermissions.size() > 0) {
            for (PermissionOfRoleInSubSystemMaping permissionOfRoleInSubSystemMaping : rolePermissions) {
                if (permissionOfRoleInSubSystemMaping.getPermissionID().equals(PermissionAction.Delete.getValue())) {
                    return !permissionOfRoleInSubSystemMaping.isActive();
                }
            }
        }
        return false;
    }

    private void pickImageFromLibrary() {
        try {
            // Picking an image needs network access because the chosen picture is uploaded
            // straight away.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                MediaUtils.openImagePicker(getActivity());
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void toggleCategoryPanel() {
        // A collapsed panel reopens with the narrower first-menu column count; an open panel
        // collapses and the grid widens to the full column count. The flag flips after the layout
        // change, so collapsed starts false and the first tap collapses.
        if (collapsed) {
            animateCategoryOpen();
            collapseImageView.setImageResource(R.drawable.ic_left_menu_expand);
            columnCount = getResources().getInteger(R.integer.num_column_product_first_menu);
        } else {
            collapseCategoryPanel();
            collapseImageView.setImageResource(R.drawable.ic_left_menu_collapse);
            columnCount = getResources().getInteger(R.integer.num_column_product_menu);
        }
        setColumnCount(columnCount);
        collapsed = !collapsed;
    }


    private void hideLoading() {
        // Guarded because the overlay may be missing from the layout.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void showEmptyState() {
        // Used when there are no menu categories or for the SPECIAL type: hides the toggle arrow,
        // collapses the panel and arms expandPending so the panel animates open once categories
        // reappear.
        hideCategoryArrow();
        collapseCategoryPanel();
        expandPending = true;
    }

    private void collapseCategoryPanel() {
        // Only animates when the panel is open and visible, so repeated calls do not collapse it
        // twice.
        if (!collapsed && categoryLayout.getVisibility() == View.VISIBLE) {
            WidthAnimator.collapseWidth(categoryLayout, categoryWidth);
        }
    }

    private void hideSearchGrid() {
        searchGridView.setVisibility(View.GONE);
    }

    private void loadCategories() {
        // Falls back to table service when the stored restaurant type is not a number or does not
        // map to a known type.
        RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;
        try {
            restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            CommonUtils.logException(ex);
        }
        if (restaurantType == null) {
            restaurantType = RestaurantType2.TABLE_SERVICE;
        }
        categories.clear();
        // The combo flag lets the factory include the combo category only when allItems holds
        // combo items.
        categories = OptionListFactory.getMenuCategories(getContext(), restaurantType, InventoryItemListUtils.hasComboItem(allItems), true);
    }

    private void loadCategoriesAndSelect() {
        RestaurantType2 restaurantType = RestaurantType2.TABLE_SERVICE;
        try {
            restaurantType = RestaurantType2.getRestaurantType(CommonUtils.dbOptionValues.getRestaurantType());
        } catch (NumberFormatException ex) {
            CommonUtils.logException(ex);
        }
        if (restaurantType == null) {
            restaurantType = RestaurantType2.TABLE_SERVICE;
        }
        categories.clear();
        categories = OptionListFactory.getMenuCategories(getContext(), restaurantType, InventoryItemListUtils.hasComboItem(allItems), true);
        // The first category the factory marks as selected becomes the adapter's selection; if
        // none is marked, the adapter keeps its current position.
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                if (category.isSelected()) {
                    categoryAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
    }

    private void refreshCategoryToggle() {
        // The arrow shows whenever this runs; with menu categories present, the panel animates
        // open only on the first fill after being empty, and the icon follows the collapsed state.
        showCategoryArrow();
        if (menuCategoryAdapter.getItemCount() > 0) {
            if (!collapsed && expandPending) {
                animateCategoryOpen();
            }
            if (!collapsed) {
                collapseImageView.setImageResource(R.drawable.ic_left_menu_expand);
            } else {
                collapseImageView.setImageResource(R.drawable.ic_left_menu_collapse);
            }
            expandPending = false;
        } else {
            showEmptyState();
        }
    }

    /**
     * *
     * Refresh category va item
     */
    private void refreshItemsAndCategories() {
        // The search adapter always gets the full item list, independent of the selected category.
        searchAdapter.clear();
        try {
            searchAdapter.setItems(allItems);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        int categorySelectIndex = categoryAdapter.getSelectedPosition();
        Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
        // Only dish and drink types get the side panel here; every other type collapses it.
        switch (selectedCategory.getCategoryType()) {
            case DISH:
            case DRINK:
                refreshCategoryToggle();
                break;
            default:
                collapseCategoryPanel();
                break;
        }
        // So cot phu thuoc vao viec danh muc dang mo hay thu gon
        if (!collapsed) {
            // An open panel with no menu categories still uses the full column count, since
            // nothing is shown beside the grid.
            if (menuCategoryAdapter.getItemCount() <= 0) {
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
            } else {
                setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
            }
        } else {
            setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
        }

        // The grid starts with every item of the selected type, matching the "All" entry selected
        // by loadDefaultCategories.
        InventoryItemListUtils.fillItemsByGroup(selectedCategory.getCategoryType(), allItems, filteredItems);
        itemAdapter.clearItems();
        refreshItemAdapter();
    }

    /*
     * ============================================================
     *  Animations / Layout Helpers
     * ============================================================
     */
    private void animateCategoryOpen() {
        // The animation length comes from an integer resource, so it can be tuned without code
        // changes.
        WidthAnimator.expandWidth(categoryLayout, categoryWidth, getResources().getInteger(R.integer.left_menu_category_animation_duration));
    }

    private void updateTitleCount(int count) {
        try {
            // The item count is formatted as a string into the title template; 42 items gives the
            // template with "42" substituted.
            titleView.setText(String.format(getString(R.string.inventory_item_label_title), String.valueOf(count)));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void openCamera() {
        try {
            // The camera is opened only with network access, because the captured picture is
            // uploaded immediately.
            if (CommonUtils.isNetworkAvailable(getContext())) {
                launchCameraIntent();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void uploadImage() {
        try {
            // When AppController reports the server as offline, the picture goes through the
            // synchronization service; otherwise UploadImageTask uploads it. Both paths end in
            // saveInventoryItemImage or a failure report through onImageUploaded(null).
            if (AppController.isServerOffline) {
                // The body carries the item's current file resource ID, its ID, the food image
                // type and the temporary photo file.
                String syncUploadImage = SynchronizeService.getInstance().createBodyToSyncUploadImage(
                        selectedItem.getFileResourceID(),
                        selectedItem.getInventoryItemID(),
                        false,
                        ImageFileType.Food,
                        photoFile,
                        null
                );
                showProgressDialog2();
                SynchronizeService.getInstance().syncUploadImage(syncUploadImage, new IHandlerService() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // The response is decompressed from Base64 text into JSON, and its new
                            // file resource ID plus the photo's file extension form the image
                            // reference that gets saved.
                            String response = CommonUtils.decompressBase64(result);
                            SyncUploadImageResponse syncUploadImageResponse = GsonHelper.getDefaultGson().fromJson(response, SyncUploadImageResponse.class);
                            ImageObject imageObject = new ImageObject();
                            imageObject.setExtension(MediaUtils.getFileExtension(photoFile.getAbsolutePath()));
                            imageObject.setFileResourceID(syncUploadImageResponse.getNewFileResourceID());
                            saveInventoryItemImage(imageObject);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                            onImageUploaded(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(String result) {
                        onImageUploaded(null);
                    }
                });
            } else {
                // Each upload uses a new task, since an AsyncTask can only be executed once.
                UploadImageTask uploadImageTask = new UploadImageTask();
                uploadImageTask.setFile(photoFile);
                uploadImageTask.execute();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * *
     * Tinh kich thuoc category
     */
    private void computeCategoryWidth() {
        try
        {
            // Worked example: screen width 1080, margin_normal 12 and margin_recycle_view_category
            // 6 give (1080 - (12 + 0 + 12)) / 3 = 352 pixels; integer division drops any
            // remainder.
            int screenWidth                         =   CommonUtils.getScreenWidth(getActivity());
            categoryWidth                           =   (screenWidth -
                    (
                          getResources().getDimensionPixelSize(R.dimen.margin_normal)
                            + 0
                            + getResources().getDimensionPixelSize(R.dimen.margin_recycle_view_category) * 2
                    )
            )/3;

            // The panel is given the computed width up front, so the width animations start from a
            // fixed target.
            android.widget.LinearLayout.LayoutParams layoutParamsCategory   =   new android.widget.LinearLayout.LayoutParams(categoryWidth, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            categoryLayout.setLayoutParams(layoutParamsCategory);
        }
        catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the progress dialog before the upload, uploads off the UI thread, and saves the image
     * reference on the main thread. A null result (no selected item, or a failed upload) closes
     * the dialog and reports the failure.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, ImageObject> {
        /**
         * The task keeps its own file reference, set through setFile before execute, rather than
         * reading the fragment's field during the upload.
         */
        private File photoFile;

        private void setFile(File f) {
            this.photoFile = f;
        }

        @Override
        protected ImageObject doInBackground(Void... voids) {
            ImageObject imageObject = null;
            try {
                if (selectedItem != null) {
                    // The uploaded picture is linked to the selected item's ID; a null selection
                    // or a thrown exception leaves imageObject null.
                    imageObject = SynchronizeService.getInstance().uploadImageInventoryItem(getActivity(), photoFile, selectedItem.getInventoryItemID());
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            return imageObject;
        }

        @Override
        protected void onPostExecute(ImageObject imageObject) {
            super.onPostExecute(imageObject);
            // A save failure after a successful upload is only logged here; the failure dialogs
            // come from saveInventoryItemImage's callbacks.
            if (imageObject != null) {
                try {
                    saveInventoryItemImage(imageObject);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            } else {
                onImageUploaded(null);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog2();
        }
    }

    /**
     * *
     * Mo camera de chup anh cho item
     */
    private void launchCameraIntent() {
        // Nothing happens when no installed app can handle the capture intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            photoFile = null;
            try {
                // The camera writes into this temporary file; a creation failure leaves photoFile
                // null and skips the launch.
                photoFile = MediaUtils.createTempImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // From Android 7 a file URI cannot be handed to another app, so a FileProvider
                // content URI under the package name plus ".provider" is used; older versions pass
                // the file URI directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getContext(),
                                    getContext().getPackageName() + ".provider",
                                    photoFile));
                    // Started on the activity, so the capture result with code 1003 is delivered
                    // to the activity rather than this fragment.
                    getActivity().startActivityForResult(intent, 1003);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    getActivity().startActivityForResult(intent, 1003);
                }
            }
        }
    }

    public void onImageSelected(Uri imageUri) {
        try {
            // Each selection creates a new single-thread executor, which is shut down after its task.
            // The ImageView is off-screen and only holds the bitmap for the rotation matrix.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            ImageView mImageView = new ImageView(getContext());
            // The decoding size limit is the screen's largest dimension, further capped inside
            // ImageLoadRunnable.
            exec.submit(new ImageLoadRunnable(getContext(), imageUri, mImageView, MediaUtils.getScreenMaxDimension((AppCompatActivity) getActivity())));
            exec.shutdown();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void saveInventoryItemImage(final ImageObject imageObject) {
        try {
            // The save payload needs a detail list; it carries one entry named after
            // InventoryItemDetailAddition and no other data.
            List<InventoryItemDetailData> selectedInventoryItems = new ArrayList<>();
            InventoryItemDetailData inventoryItemAdditionData = new InventoryItemDetailData();
            inventoryItemAdditionData.setEntityName(InventoryItemDetailAddition.class.getSimpleName());
            selectedInventoryItems.add(inventoryItemAdditionData);

            vn.com.cyretro.qlnh.object.service.starter.InventoryItem key = new vn.com.cyretro.qlnh.object.service.starter.InventoryItem();
            // The in-memory item is marked as edited and pointed at the new upload; both the file
            // resource ID and the file name take the new resource ID.
            selectedItem.setEditMode(EditMode.EDIT.getValue());
            selectedItem.setFileResourceID(imageObject.getFileResourceID());
            selectedItem.setFileName(imageObject.getFileResourceID());
            selectedItem.setImageType(ImageType.UPLOAD.getValue());
            selectedItem.setItemType(1);
            selectedItem.setApplyType(2);
            selectedItem.setRefType(0);
            InventoryItem currentInventoryItem = null;
            // With kitchen printing through a PC the record is read with its kitchen lists, so the
            // save keeps the item's kitchen assignments.
            if (KitchenPrintHelper.canPrintViaPc()) {
                currentInventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByIDMultiKitchen(selectedItem.getInventoryItemID());
                // A non-blank kitchen ID list is copied to selectedItem; otherwise the stored
                // record's list is filled from its single kitchen ID, so the payload carries a
                // kitchen list either way.
                if (!CommonUtils.isNullOrBlank(currentInventoryItem.getListKitchenID())) {
                    selectedItem.setListKitchenID(currentInventoryItem.getListKitchenID());
                } else {
                    currentInventoryItem.setListKitchenID(currentInventoryItem.getKitchenID());
                }

                if (!CommonUtils.isNullOrBlank(currentInventoryItem.getListKitchenName())) {
                    selectedItem.setListKitchenName(currentInventoryItem.getListKitchenName().trim());
                    selectedItem.setKitchenName(currentInventoryItem.getListKitchenName().trim());
                    currentInventoryItem.setKitchenName(currentInventoryItem.getListKitchenName().trim());
                }
            } else {
                currentInventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(selectedItem.getInventoryItemID());
            }

            // The stored record receives the same edit mode, image fields and type values as
            // selectedItem, so the payload matches what the grid will show.
            currentInventoryItem.setEditMode(EditMode.EDIT.getValue());
            currentInventoryItem.setFileResourceID(imageObject.getFileResourceID());
            currentInventoryItem.setFileName(imageObject.getFileResourceID());
            currentInventoryItem.setFileType(ImageType.UPLOAD.getValue());
            currentInventoryItem.setImageType(ImageType.UPLOAD.getValue());
            currentInventoryItem.setItemType(1);
            currentInventoryItem.setApplyType(2);
            currentInventoryItem.setRefType(0);
            // key, created empty above, is filled from the stored record before being wrapped with
            // the detail list and serialized to JSON as the request data.
            ObjectFieldCopier.copyFields(key, currentInventoryItem);
            CommonInputStarter commonInput = new CommonInputStarter();
            SaveInventoryItemParam saveInventoryItemParam = new SaveInventoryItemParam(key, selectedInventoryItems);
            commonInput.setData(GsonHelper.getDefaultGson().toJson(saveInventoryItemParam));
            CommonService.getInstance().saveInventoryItem(commonInput, new CommunicateService() {
                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        endImageUpload();
                        CommonUtils.logException(error);
                        // A 408 status is a request timeout and gets the connection message; any
                        // other failure gets the generic error.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error_connection_internet)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject result) {
                    try {
                        StarterServiceOutput starterServiceOutput = GsonHelper.getDefaultGson().fromJson(result.toString(), StarterServiceOutput.class);
                        // Only a successful service result passes the image reference on; any
                        // other result reports failure through onImageUploaded(null).
                        if (starterServiceOutput.isSuccess()) {
                            onImageUploaded(imageObject);
                        } else {
                            onImageUploaded(null);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public String getTag() {
                    return "SaveInventoryItem";
                }

                @Override
                public void onErrorService(String message) {
                    try {
                        endImageUpload();
                        // "NO_NETWORK" from the service layer gets the no-internet message; every
                        // other message gets the generic error and is logged.
                        if (TextUtils.equals(message, "NO_NETWORK")) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                        CommonUtils.logError(message);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public class ImageLoadRunnable implements Runnable {
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public ImageLoadRunnable(Context context, Uri uri, ImageView imageView, int maxSize) {
            // Holds the inputs for decoding a picture on a worker thread: the image URI, an
            // ImageView for the rotation matrix and the size limit.
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }

        public void run() {
            // Xác định hướng xoay
            final int rotation = ImageUtils.getOrientation(context, uri);

            // Kích thước ảnh tối đa
            int systemMax = ImageUtils.getMaxImageSize();
            // The smaller of the caller's limit and the system limit wins; with a 1920-pixel
            // screen and a 4096 system limit, the picture is decoded to at most 1920 pixels.
            int targetMax = Math.min(maxSize, systemMax);

            try {
                // photoFile is replaced by a temporary JPEG of the decoded bitmap; this file is
                // what gets uploaded and deleted afterwards.
                final Bitmap bitmap = ImageUtils.decodeBitmap(context, uri, targetMax);

                // Lưu ảnh vào file tạm
                photoFile = MediaUtils.saveBitmapToTempJpeg(bitmap);

                // View changes and the upload start are moved to the UI thread, since this
                // runnable runs on the executor's thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Thiết lập xoay ảnh
                            Matrix matrix = ImageUtils.getRotationMatrix(rotation);
                            imageView.setImageMatrix(matrix);

                            // A null bitmap shows a placeholder and starts no upload.
                            if (bitmap != null) {
                                pendingBitmap = bitmap;
                                imageView.setImageBitmap(pendingBitmap);

                                if (CommonUtils.isNetworkAvailable(getActivity())) {
                                    uploadImage();
                                } else {
                                    new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                }
                            } else {
                                imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } catch (IOException e) {
                CommonUtils.logException(e);
            } catch (OutOfMemoryError oom) {
                // Running out of memory while decoding only prints the stack trace; no dialog is
                // shown and no upload starts.
                oom.printStackTrace();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    private void setupListeners() {
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                try {
                    // Every callback after the first refilters; the first is skipped because of
                    // skipFilterEvent.
                    if (!skipFilterEvent) {
                        SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                        MenuCategoryType categoryType = null;
                        // For the DISH, DRINK, COMBO, OTHER and SPECIAL categories, the type comes
                        // from the selected top category. Any other type leaves categoryType null
                        // and skips filtering entirely.
                        switch (categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType()) {
                            case DISH:
                            case DRINK:
                            case COMBO:
                            case OTHER:
                                categoryType = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType();
                                break;
                            case SPECIAL:
                                categoryType = categoryAdapter.getItem(categoryAdapter.getSelectedPosition()).getCategoryType();
                                break;
                        }
                        if (categoryType != null) {
                            InventoryItemFilterSpinner filterData = filterAdapter.getItem(position);
                            // The grid is refilled with every item of the type that passes the
                            // spinner filter, regardless of the selected menu category.
                            List<InventoryItem> filterInventoryItems = InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData);
                            itemAdapter.clearItems();
                            itemAdapter.addItems(filterInventoryItems);
                            itemAdapter.notifyDataSetChanged();
                            // With a query present, the visible search results are narrowed by the
                            // same filter.
                            if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                                filterInventoryItems = InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, searchAdapter.getFilteredItems(), filterData);
                                searchAdapter.clear();
                                searchAdapter.addItems(filterInventoryItems);
                                searchAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    // Runs after any callback, so only the first selection is ignored.
                    skipFilterEvent = false;
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        menuCategoryAdapter.setOnClickCategoryListener(new RecycleViewMenuCategoryAdapter.IOnClickOderMenuCategory() {
            @Override
            public void onClick(OrderMenuCategory menuCategory) {
                try {
                    // Side list taps go through onMenuCategoryClicked, which refills the grid and
                    // clears the search text.
                    onMenuCategoryClicked(menuCategory);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        categoryAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onClickItem(int index) {
                try {
                    // The tapped chip is scrolled into view and its items are shown with "All"
                    // selected in the side list.
                    categoryRecyclerView.smoothScrollToPosition(index);
                    filterItemsAt(index);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        itemAdapter.setOnClickItemListener(new GridViewInventoryItemAdapter.OnClickItemListener() {
            @Override
            public void onClickImage(View view, int index) {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                    // Only users allowed to edit can replace a picture; the tapped item becomes
                    // selectedItem for the whole upload.
                    if (canEdit()) {
                        selectedItem = itemAdapter.getItem(index);
                        showUploadImagePopup(view, index);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickItem(int index) {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                    // The detail screen gets the item ID and the delete and edit denials, so it
                    // can restrict its own actions.
                    if (canView()) {
                        String inventoryItemID = itemAdapter.getItem(index).getInventoryItemID();
                        Intent intent = new Intent(getActivity(), AddInventoryItemActivity.class);
                        intent.putExtra("key_inventory_item_id", inventoryItemID);
                        intent.putExtra("KEY_DENIED_DELETE", deniedDelete());
                        intent.putExtra("KEY_DENIED_EDIT", !canEdit());
                        // The selected menu category is passed only when the side list position is
                        // valid.
                        if (menuCategoryAdapter.getSelectedPosition() >= 0 && menuCategoryAdapter.getSelectedPosition() < menuCategoryAdapter.getItemCount()) {
                            intent.putExtra("KEY_INVENTORY_ITEM_CATEGORY_ID", menuCategoryAdapter.getItem(menuCategoryAdapter.getSelectedPosition()).getID());
                        }
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        searchAdapter.setOnClickItemListener(new GridViewInventoryItemSearchAdapter.OnClickItemListener() {
            @Override
            public void onClickImage(View view, int index) {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                    // Same picture and detail handling as the main grid, but the item comes from
                    // the search adapter's positions.
                    if (canEdit()) {
                        selectedItem = searchAdapter.getItem(index);
                        showUploadImagePopup(view, index);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onClickItem(int index) {
                try {
                    // The keyboard is hidden with a delay on this path, where the tap comes from
                    // the search results.
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                    if (canView()) {
                        String inventoryItemID = searchAdapter.getItem(index).getInventoryItemID();
                        Intent intent = new Intent(getActivity(), AddInventoryItemActivity.class);
                        intent.putExtra("KEY_DENIED_DELETE", deniedDelete());
                        intent.putExtra("KEY_DENIED_EDIT", !canEdit());
                        intent.putExtra("key_inventory_item_id", inventoryItemID);
                        if (menuCategoryAdapter.getSelectedPosition() >= 0 && menuCategoryAdapter.getSelectedPosition() < menuCategoryAdapter.getItemCount()) {
                            intent.putExtra("KEY_INVENTORY_ITEM_CATEGORY_ID", menuCategoryAdapter.getItem(menuCategoryAdapter.getSelectedPosition()).getID());
                        }
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    private void filterItemsAt(int i) {
        // Always resets the side list selection to 0, the "All" entry.
        filterItemsByCategory(i, 0);
    }

    /**
     * *
     * Loc mon an
     *
     * @param index
     */
    private void filterItemsByCategory(int index, int menuCategorySelectPosition) {
        CommonUtils.hideKeyboardFromActivity(getActivity());
        // filteredItems is cleared first, so a type not handled by the switch leaves the grid
        // empty.
        filteredItems.clear();
        List<InventoryItem> filterInventoryItems = new ArrayList<>();
        int position = filterSpinner.getSelectedItemPosition();
        InventoryItemFilterSpinner filterData = filterAdapter.getItem(position);
        Category category = categoryAdapter.getItem(index);
        MenuCategoryType categoryType = category.getCategoryType();
        // Dish, drink, combo and other types rebuild the side list and reopen the panel if needed;
        // SPECIAL uses the full column count and collapses the panel.
        switch (categoryType) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                menuCategoryAdapter.clear();
                renderMenuCategories(category.getCategoryFilter(), menuCategorySelectPosition);
                refreshCategoryToggle();
                // The narrower first-menu layout is used only while the panel is open and its
                // arrow is visible.
                if (!collapsed && collapseImageView.getVisibility() == View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                }
                int categorySelectIndex = categoryAdapter.getSelectedPosition();
                Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
                categoryType = selectedCategory.getCategoryType();
                // The grid shows every item of the type passing the spinner filter, matching the
                // "All" selection.
                filteredItems = InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData);
                if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                    // Search results are recomputed from the same filtered set and the current
                    // query text.
                    filterInventoryItems = InventoryItemListUtils.searchItemsByText(InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData), searchView.getText());
                }
                break;
            case SPECIAL:
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                categoryType = category.getCategoryType();
                filteredItems = InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData);
                if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                    filterInventoryItems = InventoryItemListUtils.searchItemsByText(InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData), searchView.getText());
                }
                showEmptyState();
                break;
        }
        // The grid is replaced in full, and the search grid only when a query is present, so an
        // empty query keeps its previous results.
        itemAdapter.clearItems();
        itemAdapter.addItems(filteredItems);
        itemAdapter.notifyDataSetChanged();
        if (!CommonUtils.isNullOrBlank(searchView.getText())) {
            searchAdapter.clear();
            searchAdapter.addItems(filterInventoryItems);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * *
     * Loc mon theo muc
     *
     * @param index
     */
    private void filterItemsByMenuCategory(final int index, int menuCategorySelectPosition) {
        // Like filterItemsByCategory, but the grid shows only items of the menu category at
        // menuCategorySelectPosition, which must be valid for the rebuilt side list.
        CommonUtils.hideKeyboardFromActivity(getActivity());
        filteredItems.clear();
        List<InventoryItem> filterInventoryItems = new ArrayList<>();
        InventoryItemFilterSpinner filterData = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
        Category category = categoryAdapter.getItem(index);
        MenuCategoryType categoryType = category.getCategoryType();
        switch (categoryType) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                menuCategoryAdapter.clear();
                renderMenuCategories(category.getCategoryFilter(), menuCategorySelectPosition);
                refreshCategoryToggle();
                if (!collapsed && collapseImageView.getVisibility() == View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                }
                int categorySelectIndex = categoryAdapter.getSelectedPosition();
                Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
                categoryType = selectedCategory.getCategoryType();
                List<InventoryItem> tempFilterInventoryItems = new ArrayList<>();
                try {
                    // Items are read per menu category from the database, then matched back
                    // against allItems so only sorted, spinner-filtered entries appear.
                    tempFilterInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(menuCategoryAdapter.getItem(menuCategorySelectPosition).getID());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                // Item IDs are joined with a trailing underscore each; items A and B give "A_B_".
                StringBuilder StringBuilder = new StringBuilder();
                if (tempFilterInventoryItems != null) {
                    for (InventoryItem inventoryItem : tempFilterInventoryItems) {
                        StringBuilder.append(inventoryItem.getInventoryItemID());
                        StringBuilder.append("_");
                    }
                }
                filteredItems = InventoryItemListUtils.selectItemsInIdsByFilter(StringBuilder.toString(), allItems, filterData);
                if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                    // Search results use the whole type, not just the chosen menu category.
                    filterInventoryItems = InventoryItemListUtils.searchItemsByText(InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData), searchView.getText());
                }
                break;
            case SPECIAL:
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                categoryType = category.getCategoryType();
                tempFilterInventoryItems = new ArrayList<>();
                try {
                    tempFilterInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(menuCategoryAdapter.getItem(menuCategorySelectPosition).getID());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                StringBuilder = new StringBuilder();
                if (tempFilterInventoryItems != null) {
                    for (InventoryItem inventoryItem : tempFilterInventoryItems) {
                        StringBuilder.append(inventoryItem.getInventoryItemID());
                        StringBuilder.append("_");
                    }
                }
                filteredItems = InventoryItemListUtils.selectItemsInIdsByFilter(StringBuilder.toString(), allItems, filterData);
                if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                    filterInventoryItems = InventoryItemListUtils.searchItemsByText(InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData), searchView.getText());
                }
                showEmptyState();
                break;
        }
        itemAdapter.clearItems();
        itemAdapter.addItems(filteredItems);
        itemAdapter.notifyDataSetChanged();
        if (!CommonUtils.isNullOrBlank(searchView.getText())) {
            searchAdapter.clear();
            searchAdapter.addItems(filterInventoryItems);
            searchAdapter.notifyDataSetChanged();
        }
    }


    /**
     * *
     * Loc mon theo muc co ID cho truoc
     *
     * @param index
     * @param menuCategoryID
     */
    private void filterItemsByMenuCategoryAndSearch(final int index, String menuCategoryID) {
        // Same steps as filterItemsByMenuCategory, except the side list entry is chosen by
        // menuCategoryID and its current position is used to load the items.
        CommonUtils.hideKeyboardFromActivity(getActivity());
        filteredItems.clear();
        List<InventoryItem> tempItemAdapter = searchAdapter.getFilteredItems();
        List<InventoryItem> filterInventoryItems = new ArrayList<>();
        InventoryItemFilterSpinner filterData = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
        Category category = categoryAdapter.getItem(index);
        MenuCategoryType categoryType = category.getCategoryType();
        switch (categoryType) {
            case DISH:
            case DRINK:
            case COMBO:
            case OTHER:
                menuCategoryAdapter.clear();
                // When the ID is not found, the side list falls back to "All" at index 0, whose
                // items are then loaded.
                renderMenuCategoriesById(category.getCategoryFilter(), menuCategoryID);
                refreshCategoryToggle();
                if (!collapsed && collapseImageView.getVisibility() == View.VISIBLE) {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_first_menu));
                } else {
                    setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                }
                int categorySelectIndex = categoryAdapter.getSelectedPosition();
                Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
                categoryType = selectedCategory.getCategoryType();
                List<InventoryItem> tempFilterInventoryItems = new ArrayList<>();
                try {
                    // A negative selection is reset to 0 before the adapter is indexed.
                    if (menuCategoryAdapter.getSelectedPosition() < 0) {
                        menuCategoryAdapter.setSelectedPosition(0);
                    }
                    tempFilterInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(menuCategoryAdapter.getItem(menuCategoryAdapter.getSelectedPosition()).getID());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                StringBuilder StringBuilder = new StringBuilder();
                if (tempFilterInventoryItems != null) {
                    for (InventoryItem inventoryItem : tempFilterInventoryItems) {
                        StringBuilder.append(inventoryItem.getInventoryItemID());
                        StringBuilder.append("_");
                    }
                }
                filteredItems = InventoryItemListUtils.selectItemsInIdsByFilter(StringBuilder.toString(), allItems, filterData);
                if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                    filterInventoryItems = InventoryItemListUtils.searchItemsByText(InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData), searchView.getText());
                }
                break;
            case SPECIAL:
                setColumnCount(getResources().getInteger(R.integer.num_column_product_menu));
                categoryType = category.getCategoryType();
                tempFilterInventoryItems = new ArrayList<>();
                try {
                    if (menuCategoryAdapter.getSelectedPosition() < 0) {
                        menuCategoryAdapter.setSelectedPosition(0);
                    }
                    tempFilterInventoryItems = SQLiteInventoryItemBL.getInstance().getAllInventoryItemByMenuCategoryIDForMenu(menuCategoryAdapter.getItem(menuCategoryAdapter.getSelectedPosition()).getID());
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                StringBuilder = new StringBuilder();
                if (tempFilterInventoryItems != null) {
                    for (InventoryItem inventoryItem : tempFilterInventoryItems) {
                        StringBuilder.append(inventoryItem.getInventoryItemID());
                        StringBuilder.append("_");
                    }
                }
                filteredItems = InventoryItemListUtils.selectItemsInIdsByFilter(StringBuilder.toString(), allItems, filterData);
                if (!CommonUtils.isNullOrBlank(searchView.getText())) {
                    filterInventoryItems = InventoryItemListUtils.searchItemsByText(InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData), searchView.getText());
                }
                showEmptyState();
                break;
        }
        itemAdapter.clearItems();
        itemAdapter.addItems(filteredItems);
        itemAdapter.notifyDataSetChanged();
        if (!CommonUtils.isNullOrBlank(searchView.getText())) {
            searchAdapter.clear();
            searchAdapter.addItems(filterInventoryItems);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void onMenuCategoryClicked(OrderMenuCategory menuCategory) {
        try {
            // Three cases: the upsell entry shows every item of the type sorted by name, the "All"
            // entry shows the type filtered by the spinner, and any other entry shows items of
            // that category and its direct children.
            CommonUtils.hideKeyboardFromActivity(getActivity());
            InventoryItemFilterSpinner filterData = filterAdapter.getItem(filterSpinner.getSelectedItemPosition());
            // The upsell entry is recognised by its displayed name matching the upsell label
            // resource.
            if (TextUtils.equals(menuCategory.getName(), getString(R.string.create_order_btn_upsell))) {
                int categorySelectIndex = categoryAdapter.getSelectedPosition();
                Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
                MenuCategoryType categoryType = selectedCategory.getCategoryType();
                InventoryItemListUtils.fillItemsByGroup(categoryType, allItems, filteredItems);
                InventoryItemListUtils.sortItemsByName(filteredItems);
            } else if (menuCategory.isIsAll()) {
                int categorySelectIndex = categoryAdapter.getSelectedPosition();
                Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
                MenuCategoryType categoryType = selectedCategory.getCategoryType();
                filteredItems = InventoryItemListUtils.filterItemsByTypeAndSpinner(categoryType, allItems, filterData);
            } else {
                try {
                    List<InventoryItem> list = new ArrayList<>();
                    // Only one level of children is included; items of grandchild categories are
                    // not collected.
                    List<InventoryItem> listOfChild = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(menuCategory.getID());
                    list.addAll(listOfChild);
                    if (menuCategory.getMenuCategoryListChild() != null) {
                        for (OrderMenuCategory orderMenuCategoryChild : menuCategory.getMenuCategoryListChild()) {
                            List<InventoryItem> childItems = SQLiteInventoryItemBL.getInstance().GetAllInventoryItemByMenuCategoryID(orderMenuCategoryChild.getID());
                            list.addAll(childItems);
                        }
                    }
                    StringBuilder sbListOfInventoryItemID = new StringBuilder();
                    for (InventoryItem item : list) {
                        sbListOfInventoryItemID.append(item.getInventoryItemID());
                        sbListOfInventoryItemID.append("_");
                    }

                    // The joined ID string is matched against allItems, so the grid keeps
                    // allItems' name order and the spinner filter.
                    filteredItems = InventoryItemListUtils.selectItemsInIdsByFilter(sbListOfInventoryItemID.toString(), allItems, filterData);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
            itemAdapter.clearItems();
            itemAdapter.addItems(filteredItems);
            itemAdapter.notifyDataSetChanged();
            // Hiện thị lại từ đầu
            itemGridView.smoothScrollToPosition(0);
            // Every menu category tap clears the query, so the search grid does not show results
            // from a previous selection.
            searchView.clearText();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showUploadImagePopup(View lnInventoryItem, int index) {
        try {
            // The popup offers camera and gallery; each path checks the permissions for its
            // Android version before opening, and requests it otherwise.
            final UploadImageOrderPopup uploadImageOrderPopup = new UploadImageOrderPopup(getActivity(), new UploadImageOrderPopup.IUploadImageOrderPopup() {
                @Override
                public void onCameraClicked(PopupWindow popupWindow) {
                    try {
                        needRationale = false;
                        // From Android 11 only the CAMERA permission is checked and requested with
                        // code 10; the popup stays open while the request runs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                                    needRationale = true;
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                                }
                            } else {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                openCamera();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // From Android 6 to 10, camera and storage are checked together, and a
                            // rationale dialog asks for them with code 122.
                            if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                                MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), InventoryItemFragment.this, 122, false);
                                needRationale = false;
                            } else {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                openCamera();
                            }
                        } else {
                            // Before Android 6 permissions are granted at install, so a missing
                            // one can only be granted from the settings screen.
                            if (MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                openCamera();
                            } else {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 122);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PopupWindow popupWindow) {
                    try {
                        needRationale = false;
                        // From Android 13 the READ_MEDIA_IMAGES permission is requested with code
                        // 121; from Android 6 to 12 READ_EXTERNAL_STORAGE is used with the same
                        // code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)) {
                                    needRationale = true;
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else {
                                pickImageFromLibrary();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!MediaUtils.hasReadStoragePermission(getActivity())) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), InventoryItemFragment.this, 121, false);
                                    needRationale = true;
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                pickImageFromLibrary();
                            }
                        } else {
                            if (MediaUtils.hasReadStoragePermissionCompat(getActivity())) {
                                if (popupWindow != null) {
                                    popupWindow.dismiss();
                                }
                                pickImageFromLibrary();
                            } else {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 121);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            //Hien thi popup
            if (index % columnCount == 0) {
                // Items in the first column get the popup aligned with their left edge.
                uploadImageOrderPopup.showAsDropDown(lnInventoryItem);
            } else {
                // For other columns the popup is shifted left by its excess width. Example: popup
                // 300, cell 200, three columns: index 3 is aligned left, index 4 shifts by 50 to
                // centre, and index 5 shifts by 100 so the right edges line up.
                int itemWidth = getResources().getDimensionPixelSize(R.dimen.width_item_popup_upload_image);
                int insetWidth = lnInventoryItem.getWidth();
                int positionX = 0;
                if (index % columnCount == columnCount - 1) {
                    positionX = (itemWidth - insetWidth) * -1;
                } else {
                    positionX = ((itemWidth - insetWidth) / 2) * -1;
                }
                uploadImageOrderPopup.showAsDropDown(lnInventoryItem, positionX, 0);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gán số cột cho gridView
     *
     * @param column
     */
    private void setColumnCount(int column) {
        // The field and the grid are changed together because the popup placement reads
        // columnCount.
        columnCount = column;
        itemGridView.setNumColumns(column);
    }

    /**
     * Tạo danh mục "Tất cả"
     */
    private OrderMenuCategory createAllCategory() {
        // The entry has no ID set; code recognises it through its "all" flag rather than by ID.
        OrderMenuCategory menuCategory = new OrderMenuCategory();
        menuCategory.setName(getString(R.string.common_label_all));
        menuCategory.setAll(true);
        return menuCategory;
    }

    private void setupSearchView() {
        // The search view filters through searchAdapter and shows the results in searchGridView.
        searchView.setGridView(searchGridView);
        searchView.setAdapter(searchAdapter);
        searchView.setViewOnChange(new MISAAutoCompleteGridView.IAutoCompleteGridViewOnChange() {
            @Override
            public void onChanged(String text) {
                try {
                    // Each text change resets the filter spinner to its first option, so search
                    // results are not narrowed by an earlier spinner choice.
                    if (filterSpinner.getCount() > 0) {
                        filterSpinner.setSelection(0);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    public void loadMenuCategoryData() {
        try {
            // German and Vietnamese locales read menu categories directly; other locales convert
            // inventory item categories. Both results are then sorted by type and name.
            if (PermissionManager.getNational() == NationalLocale.GERMANY || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                orderMenuCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllOrderMenuCategoryForMenu();
            } else {
                orderMenuCategories = toMenuCategories(SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory());
            }
            InventoryItemListUtils.sortCategoriesByTypeAndName(orderMenuCategories);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void textSearchAction(int position, String keySearch) {

    }

    @Override
    public void onFinish(int count) {

    }

    /**
     * *
     * Lay danh sach moi category dang list
     *
     * @param inventoryItemCategories
     * @return
     */
    private List<OrderMenuCategory> toMenuCategories(List<InventoryItemCategory> inventoryItemCategories) {
        // Wraps each category one to one in input order; an empty input gives an empty list.
        List<OrderMenuCategory> listOrderMenuCategory = new ArrayList<>();
        for (InventoryItemCategory inventoryItemCategory : inventoryItemCategories) {
            OrderMenuCategory orderMenuCategory = new OrderMenuCategory(inventoryItemCategory);
            listOrderMenuCategory.add(orderMenuCategory);
        }
        return listOrderMenuCategory;
    }

    private void showProgressDialog2() {
        try {
            // The dialog is created once, cannot be dismissed by touching outside, and is shown
            // again for each upload.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.add_inventory_item_msg_image_updating));
                progressDialog.setCanceledOnTouchOutside(false);
            }
            progressDialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void endImageUpload() {
        // Closes the progress dialog and removes the temporary photo after a failed save call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (photoFile.exists()) {
            photoFile.delete();
        }
    }

    private void onImageUploaded(ImageObject imageObject) {
        // The dialog is closed before any message, whatever the outcome.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null reference or a blank file resource ID counts as a failure and changes nothing.
        if (imageObject != null) {
            if (CommonUtils.isNullOrBlank(imageObject.getFileResourceID())) {
                new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
            } else {
                // The in-memory item gets the new image fields and both grids redraw so the new
                // picture appears without a reload.
                selectedItem.setEditMode(EditMode.EDIT.getValue());
                selectedItem.setFileResourceID(imageObject.getFileResourceID());
                selectedItem.setImageType(ImageType.UPLOAD.getValue());
                selectedItem.setItemType(1);
                selectedItem.setApplyType(2);
                selectedItem.setRefType(0);
                itemAdapter.notifyDataSetChanged();
                searchAdapter.notifyDataSetChanged();
                List<InventoryItemBase> listUpdate = new ArrayList<>();
                // The stored row is updated as well, so the new picture survives the next load of
                // allItems.
                InventoryItemBase inventoryItemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(selectedItem.getInventoryItemID());
                inventoryItemBase.setFileResourceID(imageObject.getFileResourceID());
                inventoryItemBase.setImageType(ImageType.UPLOAD.getValue());
                listUpdate.add(inventoryItemBase);
                InventoryItemDB.getInstance().updateSync(listUpdate);
                new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_success)).show();
            }
        } else {
            new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
        }
        // The temporary photo is removed after every outcome once it has been uploaded or
        // rejected.
        if (photoFile.exists()) {
            photoFile.delete();
        }
    }

    private void loadDefaultCategories() {
        // Renders the side list for the selected top category with "All" selected.
        int selectedIndex = categoryAdapter.getSelectedPosition();
        Category selectedCategory = categoryAdapter.getItem(selectedIndex);
        renderMenuCategoriesDefault(selectedCategory.getCategoryFilter());
    }

    private void loadCategoryFilter(int menuIndex) {
        // Like loadDefaultCategories, but keeps the given side list position, clamped to the list
        // size.
        int selectedIndex = categoryAdapter.getSelectedPosition();
        Category selectedCategory = categoryAdapter.getItem(selectedIndex);
        renderMenuCategories(selectedCategory.getCategoryFilter(), menuIndex);
    }

    /**
     * Opens the add screen preset with the selected top category's type and, when the side list
     * selection is valid, the ID of that entry, which is unset for "All".
     */
    private View.OnClickListener onAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searchView.clearText();
                Intent intent = new Intent(getActivity(), AddInventoryItemActivity.class);
                int categorySelectIndex = categoryAdapter.getSelectedPosition();
                Category selectedCategory = categoryAdapter.getItem(categorySelectIndex);
                MenuCategoryType categoryType = selectedCategory.getCategoryType();
                intent.putExtra("KEY_CATEGORY_TYPE", categoryType.getValue());
                if (menuCategoryAdapter.getSelectedPosition() >= 0 && menuCategoryAdapter.getSelectedPosition() < menuCategoryAdapter.getItemCount()) {
                    intent.putExtra("KEY_INVENTORY_ITEM_CATEGORY_ID", menuCategoryAdapter.getItem(menuCategoryAdapter.getSelectedPosition()).getID());
                }
                SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                startActivity(intent);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Back closes the whole host activity after hiding the keyboard.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                getActivity().finish();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * The arrow toggles the side panel and the grid's column count.
     */
    private View.OnClickListener onCollapseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                toggleCategoryPanel();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
}
