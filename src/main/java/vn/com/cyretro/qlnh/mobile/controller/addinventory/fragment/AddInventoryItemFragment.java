/*
 * Drives one add-or-edit form for an inventory item. onCreate reads the arguments, loads the item
 * either from a JSON menu cell (library/AVA path) or from the local SQLite store by ID, registers
 * the permission launchers and loads all categories; initViews fills the widgets and wires
 * listeners, and the type spinner's listener reloads the category list. A picked or captured photo
 * is decoded on a worker thread into a temp JPEG, uploaded, and its returned file resource ID
 * written into the item. Accept validates, copies the form into inventoryItem, then either posts
 * it to the save service or, on the library/AVA path, starts a full sync and posts an event.
 */
package vn.com.cyretro.qlnh.mobile.controller.addinventory.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.base.BaseFragment;
import dialogs.SuccessDialog;
import imaging.ImageUtils;
import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.SimpleSpinnerAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.TextAbbreviator;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.ImageType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.controller.InventoryItemActivityMobile;
import vn.com.cyretro.qlnh.mobile.controller.menusetting.InventoryMenuItem;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.Unit;
import vn.com.cyretro.qlnh.object.event.OnAddInventoryItemEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnh.object.service.starter.CheckUnitInUsed;
import vn.com.cyretro.qlnh.object.service.starter.CheckUnitOutput;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailData;
import vn.com.cyretro.qlnh.object.service.starter.SaveInventoryItemParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.object.spinner.InventoryItemTypeFilter;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import vn.com.cyretro.qlnh.service.entites.ImageObject;
import vn.com.cyretro.qlnh.service.entites.SyncUploadImageResponse;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Screen for adding or editing an inventory item (image, type, name, price, unit and category).
 */
public class AddInventoryItemFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String KEY_INVENTORY_ITEM_ID = "KEY_INVENTORY_ITEM_ID";
    /**
     * The item the whole form edits. Package-private because PriceKeyboardListener writes its
     * price directly; it is also changed by the type listeners, generateItemCode, onImageUploaded
     * and fillInventoryItemFromForm before it is serialized.
     */
    InventoryItem inventoryItem;
    /**
     * A null ID on the local path means add mode; a non-null ID makes loadInventoryItem look the
     * item up and set isEdit.
     */
    private String inventoryItemId;

    private static final String KEY_IS_FROM_LIBRARY = "KEY_IS_FROM_LIBRARY";
    private static final String KEY_MENU_ITEM_CELL_MODEL = "KEY_MENU_ITEM_CELL_MODEL";
    private static final String KEY_IS_FROM_AVA = "KEY_IS_FROM_AVA";
    private static final String KEY_START_USE = "KEY_START_USE";
    /**
     * When either isFromLibrary or isFromAva is true, the item comes from the JSON in
     * menuItemCellModel rather than from SQLite, the type spinners stay enabled, and saving goes
     * through a full sync instead of the save service.
     */
    private boolean isFromLibrary;
    private boolean isFromAva;
    private InventoryMenuItem menuItemModel;
    private String menuItemCellModel;
    /**
     * Set only by loadInventoryItem; true whenever an existing item was found, including on the
     * library/AVA path when the JSON parses to a non-null menu item.
     */
    private boolean isEdit;

    private ActivityResultLauncher<String[]> storagePermissionLauncher;
    private ActivityResultLauncher<String[]> cameraPermissionLauncher;

    /**
     * Temp image file written by launchCamera or ImageLoadRunnable, read by uploadImage and
     * displayImage, and deleted by onImageUploaded after an upload while the server is online.
     */
    public File imageFile;

    /**
     * Captured once after loading, before the user can change the spinner, so isUnitChangeBlocked
     * can tell whether the selected unit differs from the stored one and can name the stored unit
     * in its message.
     */
    private String originalUnitId; // ID đơn vị gốc
    private String originalUnitName; // Tên đơn vị gốc

    private SuccessDialog successDialog;
    private boolean startUse;

    /**
     * Filled asynchronously by the checkUnitInUse response; until that arrives, or if it fails, it
     * stays false and the unit-lock checks let any unit through.
     */
    private boolean unitInUse;
    /**
     * True only when an edited bottled drink or other item has more than one linked unit; in that
     * case the unit spinner is restricted to those units and the unit lock does not apply.
     */
    private boolean hasMultipleUnits;

    private List<InventoryItemCategory> categories;
    private InventoryItemCategoryAdapter categoryAdapter;
    /**
     * In add mode, selectCategory falls back to the value cached under categoryCacheKey when this
     * is still empty.
     */
    private String selectedCategoryId;
    public final String categoryCacheKey = "CACHE_INVENTORY_ITEM_CATEGORY_ID";
    /**
     * Records, just before a permission launch, that the system reported a rationale should be
     * shown; a denied result then opens the app's own rationale dialog only when this is true.
     */
    private boolean showRationale = false;

    /**
     * Arguments go into a Bundle rather than fields so the framework restores them when the
     * fragment is recreated; onCreate reads them back under the same keys.
     */
    public static AddInventoryItemFragment newInstance(String inventoryItemId, boolean isFromLibrary, String inventoryItemCellModel, boolean startUse, boolean isFromAva) {
        AddInventoryItemFragment fragment = new AddInventoryItemFragment();

        Bundle args = new Bundle();
        args.putString(KEY_INVENTORY_ITEM_ID, inventoryItemId);
        args.putBoolean(KEY_IS_FROM_LIBRARY, isFromLibrary);
        args.putBoolean(KEY_IS_FROM_AVA, isFromAva);
        args.putString(KEY_MENU_ITEM_CELL_MODEL, inventoryItemCellModel);
        args.putBoolean(KEY_START_USE, startUse);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the flags must be read before loadInventoryItem branches on them, and
        // allCategories must be filled before the type spinner's first selection calls
        // loadCategories. Registering the result launchers here, during creation, is what the
        // Activity Result API requires. Any exception is only logged, which can leave
        // inventoryItem null.
        try {
            Bundle args = getArguments();
            if (args != null) {
                inventoryItemId = args.getString(KEY_INVENTORY_ITEM_ID);
                isFromLibrary = args.getBoolean(KEY_IS_FROM_LIBRARY);
                isFromAva = args.getBoolean(KEY_IS_FROM_AVA);
                menuItemCellModel = args.getString(KEY_MENU_ITEM_CELL_MODEL);
                startUse = args.getBoolean(KEY_START_USE);
            }

            loadInventoryItem();
            registerStoragePermissionLauncher();
            registerCameraPermissionLauncher();
            loadAllCategories();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests queued under the tag that saveInventoryItem's callback returns from
        // getTag, before the fragment goes away.
        MyApplication.getInstance().cancelPendingRequests("SaveInventoryItem");
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_inventory_item_mobile;
    }

    private ImageButton backButton;
    private TextView titleView;
    private ShapeableImageView photoView;
    private ProgressBar photoProgress;
    private TextView editPhotoText;
    private ImageButton cameraButton;
    private Spinner typeSpinner;

    private EditText nameEdit;
    private LinearLayout drinkTypeArea;
    private Spinner drinkTypeSpinner;
    EditText priceEdit;
    private LinearLayout unitArea;
    private Spinner unitSpinner;
    private ImageButton addUnitButton;
    private Spinner categorySpinner;
    private ImageButton addCategoryButton;
    private Button acceptButton;
    private LinearLayout imageArea;

    private void registerCameraPermissionLauncher() {
        cameraPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onCameraPermissionResult
        );
    }

    /**
     * Treats the request as granted only if every returned entry is true; an empty result map also
     * counts as granted because the flag starts true.
     */
    private void onCameraPermissionResult(Map<String, Boolean> result) {
        boolean allGranted = true;

        for (Boolean granted : result.values()) {
            if (!granted) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            openCamera();
        } else {
            // A denial without the rationale flag, such as a permanent denial, shows nothing
            // further.
            if (showRationale) {
                MediaUtils.showPermissionRationaleDialog(
                        (AppCompatActivity) requireActivity(),
                        this,
                        122,
                        false
                );
            }
        }
    }

    @Override
    public void initView(View mView) {
        // Binds every widget field; initViews and the spinner setup methods dereference these
        // fields.
        super.initView(mView);

        backButton = mView.findViewById(R.id.imgBtnBack);

        titleView = mView.findViewById(R.id.tvTitle);

        photoView = mView.findViewById(R.id.imgPhoto);

        photoProgress = mView.findViewById(R.id.progressImage);

        editPhotoText = mView.findViewById(R.id.tvEditPhoto);

        cameraButton = mView.findViewById(R.id.imgCamera);

        typeSpinner = mView.findViewById(R.id.spnInventoryType);

        nameEdit = mView.findViewById(R.id.edtName);

        priceEdit = mView.findViewById(R.id.edtPrice);

        drinkTypeArea = mView.findViewById(R.id.lnDrinkType);

        drinkTypeSpinner = mView.findViewById(R.id.spnDrinkType);

        unitArea = mView.findViewById(R.id.lnUnit);

        unitSpinner = mView.findViewById(R.id.spnUnit);

        addUnitButton = mView.findViewById(R.id.imgBtnAddUnit);

        categorySpinner = mView.findViewById(R.id.spnInventoryCategory);

        addCategoryButton = mView.findViewById(R.id.imgBtnAddInventoryCategory);

        acceptButton = mView.findViewById(R.id.btnAccept);

        imageArea = mView.findViewById(R.id.areaImage);

    }

    /**
     * Cleared in applyBitmap once a decoded bitmap is available.
     */
    private boolean isImagePending = true;

    private void registerStoragePermissionLauncher() {
        storagePermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onStoragePermissionResult
        );
    }

    /**
     * Same all-or-nothing check as the camera result, but a grant opens the gallery and the
     * rationale dialog gets the storage request code.
     */
    private void onStoragePermissionResult(Map<String, Boolean> result) {
        boolean allGranted = true;

        for (Boolean granted : result.values()) {
            if (!granted) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            openGallery();
        } else {
            if (showRationale) {
                MediaUtils.showPermissionRationaleDialog(
                        (AppCompatActivity) requireActivity(),
                        this,
                        121,
                        false
                );
            }
        }
    }

    @Override
    public void initViews(View mView) {
        // Back simply finishes the host activity, discarding unsaved form input.
        backButton.setOnClickListener(this::onBackClick);

        if (isEdit) {
            titleView.setText(R.string.add_inventory_item_label_edit);

        } else {
            titleView.setText(R.string.add_inventory_item_label_title);
        }

        // Library/AVA items with a parsed menu model load their picture through Glide from the
        // model's search text; without a model the item's temp image is loaded by file resource ID
        // and extension; local items use the default inventory image loader.
        if (isFromLibrary || isFromAva) {
            if (menuItemModel != null) {
                // The main request keeps all variants in the disk cache, while the thumbnail
                // request uses Glide's default disk strategy; both load from the same source.
                RequestBuilder<Drawable> mainRequest = Glide.with(requireContext()).asDrawable()
                        .placeholder(R.drawable.food_defaut_be)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                RequestBuilder<Drawable> thumbnailRequest = Glide
                        .with(requireContext())
                        .asDrawable()
                        .placeholder(R.drawable.food_defaut_be)
                        .dontTransform()
                        .dontAnimate()
                        .centerCrop();

                mainRequest
                        .load(menuItemModel.getSearchText()) // URL
                        .thumbnail(thumbnailRequest.load(menuItemModel.getSearchText())) // ảnh mờ load trước
                        .into(photoView); // ImageView đích
            } else {
                ImagePrintUtils.loadTempImage(photoView, inventoryItem.getFileResourceID(), inventoryItem.getExtension());
            }
        } else {
            ImagePrintUtils.loadInventoryImageDefault(photoView, inventoryItem);
        }

        // An empty stored name leaves the field blank instead of writing an empty string over its
        // hint.
        if (!TextUtils.isEmpty(inventoryItem.getInventoryItemName())) {
            nameEdit.setText(inventoryItem.getInventoryItemName());
        }

        // Library/AVA items show the real price, local items the price field. For example, a
        // library item with price 0 and real price 25000 starts with 25000 in the field, formatted
        // by formatAmountFixed.
        double price = isFromLibrary || isFromAva ? inventoryItem.getRealPrice() : inventoryItem.getPrice();

        String priceText = CommonUtils.formatAmountFixed(price);

        priceEdit.setText(priceText);

        editPhotoText.setOnClickListener(this::onEditPhotoClick);

        cameraButton.setOnClickListener(this::onCameraClick);

        // Setting the type spinner's adapter and listener leads to loadCategories for the selected
        // type, so the category spinner is filled from here rather than directly.
        setupTypeSpinner();

        nameEdit.setOnFocusChangeListener(AddInventoryItemFragment::onNameFocusChanged);

        // In add mode the item code is rebuilt from the name on every change, in both
        // onTextChanged and afterTextChanged; in edit mode the stored code is never touched.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isEdit) {
                    generateItemCode(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isEdit) {
                    generateItemCode(s.toString());
                }
            }
        });

        // The price field opens a custom numeric keyboard dialog on click instead of relying on
        // direct typing.
        priceEdit.setOnClickListener(this::showPriceKeyboard);

        setupDrinkTypeSpinner();

        // Also starts the asynchronous unit-in-use check.
        setupUnitSpinner();

        addUnitButton.setOnClickListener(this::onAddUnitClick);

        addCategoryButton.setOnClickListener(this::onAddCategoryClick);

        acceptButton.setOnClickListener(this::onAcceptClick);

        // For AVA items the whole image area is hidden, so no photo can be picked or captured.
        if (isFromAva) {
            // nếu từ menu AVA thì ẩn ảnh
            imageArea.setVisibility(View.GONE);
        }
    }

    private void onCameraClick(View v) {
        requestCameraPermission();
    }

    private void onEditPhotoClick(View v) {
        requestGalleryPermission();
    }

    private static void onNameFocusChanged(View v, boolean hasFocus) {
    }

    private void onAcceptClick(View v) {
        saveInventoryItem();
    }

    private void onAddCategoryClick(View v) {
        openAddCategory();
    }

    private void onAddUnitClick(View v) {
        openAddUnit();
    }

    private void onBackClick(View v) {
        requireActivity().finish();
    }

    /**
     * The category form is added on top of frContent and put on the back stack, so pressing back
     * returns to this form with its state intact. The callback is registered before commit so a
     * created category reaches onCategoryAdded.
     */
    private void openAddCategory() {
        try {
            AddInventoryCategoryFragmentMobile fragment = new AddInventoryCategoryFragmentMobile();

            registerCategoryCallback(fragment);

            FragmentManager fm = requireActivity().getSupportFragmentManager();

            fm.beginTransaction()
                    .setCustomAnimations(R.anim.n_slide_in_right, R.anim.n_slide_out_left, R.anim.n_slide_in_left, R.anim.n_slide_out_right)
                    .add(R.id.frContent, fragment, AddInventoryCategoryFragmentMobile.class.getSimpleName())
                    .addToBackStack(AddInventoryCategoryFragmentMobile.class.getSimpleName())
                    .commit();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void registerCategoryCallback(AddInventoryCategoryFragmentMobile fragment) {
        fragment.setOnCategoryAddedListener(this::onCategoryAdded);
    }

    /**
     * The category is appended both to the filtered list behind the spinner and to allCategories,
     * so a later type change, which refilters allCategories, still offers it. Selecting the last
     * position works because the new entry was appended at the end of the list the adapter was
     * built from.
     */
    private void onCategoryAdded(InventoryItemCategory category) {
        try {
            categories.add(category);
            allCategories.add(category);
            categoryAdapter.notifyDataSetChanged();
            categorySpinner.setSelection(categorySpinner.getAdapter().getCount() - 1);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Compares lower-cased names with a locale Collator, so accents and case sort naturally for
     * the app language. If either name is null, or the comparison throws, it returns -1, placing
     * o1 first.
     */
    private static int compareUnitNames(Collator collator, Unit o1, Unit o2) {
        try {
            String name1 = o1.getUnitName();
            String name2 = o2.getUnitName();

            if (name1 != null && name2 != null) {
                return collator.compare(name1.toLowerCase(), name2.toLowerCase());
            } else {
                return -1;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return -1;
    }

    /**
     * Same back-stack pattern as openAddCategory, with the new unit delivered to onUnitAdded.
     */
    private void openAddUnit() {
        try {
            AddInventoryUnitFragmentMobile fragment = new AddInventoryUnitFragmentMobile();

            registerUnitCallback(fragment);

            FragmentManager fm = requireActivity().getSupportFragmentManager();

            fm.beginTransaction()
                    .setCustomAnimations(R.anim.n_slide_in_right, R.anim.n_slide_out_left, R.anim.n_slide_in_left, R.anim.n_slide_out_right)
                    .add(R.id.frContent, fragment, AddInventoryUnitFragmentMobile.class.getSimpleName())
                    .addToBackStack(AddInventoryUnitFragmentMobile.class.getSimpleName())
                    .commit();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void registerUnitCallback(AddInventoryUnitFragmentMobile fragment) {
        fragment.setOnUnitAddedListener(this::onUnitAdded);
    }

    /**
     * Adds the new unit to the full list and to unitList, rebuilds the adapter from unitList, then
     * selects the new unit by ID because sorting moves it from the end.
     */
    private void onUnitAdded(Unit unit) {
        allUnits.add(unit);
        sortUnits(allUnits);
        // unitList can be the same list object as allUnits, as set in setupUnitSpinner; adding to
        // it again in that case would list the unit twice.
        if (unitList != allUnits) {
            unitList.add(unit);
            sortUnits(unitList);
        }
        // A fresh adapter is built instead of notifying the old one, since the old adapter may
        // hold a different list object.
        unitSpinner.setAdapter(new UnitSpinnerAdapter(this, requireActivity(), unitList));
        for (int i = 0; i < unitList.size(); i++) {
            if (unit.getUnitID().equals(unitList.get(i).getUnitID())) {
                unitSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Chooses the permission flow by platform level: API 33 and up asks for READ_MEDIA_IMAGES
     * through the launcher; API 23 to 32 asks for READ_EXTERNAL_STORAGE; below 23 permissions are
     * granted at install, so a missing one can only be fixed from settings. showRationale is reset
     * first so a value left from an earlier request cannot trigger a dialog.
     */
    private void requestGalleryPermission() {
        try {
            showRationale = false;
            int sdkInt = Build.VERSION.SDK_INT;

            if (sdkInt >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.READ_MEDIA_IMAGES
                ) != PackageManager.PERMISSION_GRANTED) {

                    // On API 33 and up the launcher runs in both branches; the rationale check
                    // only decides whether a later denial opens the app's rationale dialog.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.READ_MEDIA_IMAGES)) {
                        showRationale = true;

                        storagePermissionLauncher.launch(new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES
                        });
                    } else {
                        storagePermissionLauncher.launch(new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES
                        });
                    }

                } else {
                    openGallery();
                }

            } else if (sdkInt >= Build.VERSION_CODES.M) {
                if (!MediaUtils.hasReadStoragePermission(requireActivity())) {
                    // On API 23 to 32, when a rationale is due, the app's rationale dialog is
                    // shown at once and the system prompt is not launched here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    )) {
                        MediaUtils.showPermissionRationaleDialog(
                                (AppCompatActivity) requireActivity(),
                                this,
                                121,
                                false
                        );
                        showRationale = true;
                    } else {
                        storagePermissionLauncher.launch(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        });
                    }
                } else {
                    openGallery();
                }

            } else {
                if (MediaUtils.hasReadStoragePermissionCompat(requireActivity())) {
                    openGallery();
                } else {
                    MediaUtils.showPermissionSettingsDialog(
                            requireActivity(),
                            121
                    );
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mirrors requestGalleryPermission: API 30 and up asks only for CAMERA through the launcher;
     * API 23 to 29 checks camera and storage together and shows the rationale dialog directly when
     * either is missing; below 23 only the settings dialog can help.
     */
    private void requestCameraPermission() {
        try {
            showRationale = false;
            int sdkInt = Build.VERSION.SDK_INT;

            if (sdkInt >= Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            requireActivity(),
                            Manifest.permission.CAMERA
                    )) {
                        showRationale = true;
                        cameraPermissionLauncher.launch(new String[]{
                                Manifest.permission.CAMERA
                        });
                    } else {
                        cameraPermissionLauncher.launch(new String[]{
                                Manifest.permission.CAMERA
                        });
                    }

                } else {
                    openCamera();
                }
            } else if (sdkInt >= Build.VERSION_CODES.M) {
                if (!MediaUtils.hasCameraAndStoragePermission(requireActivity())) {
                    MediaUtils.showPermissionRationaleDialog(
                            (AppCompatActivity) requireActivity(),
                            this,
                            122,
                            false);
                    showRationale = false;
                } else {
                    openCamera();
                }

            } else {
                if (MediaUtils.hasCameraAndStoragePermission(requireActivity())) {
                    openCamera();
                } else {
                    MediaUtils.showPermissionSettingsDialog(
                            requireActivity(),
                            122
                    );
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private ProgressDialog imageProgressDialog;

    /**
     * The dialog is created once and reused across uploads; onImageUploaded dismisses it whatever
     * the upload's outcome.
     */
    private void showImageProgress() {
        if (imageProgressDialog == null) {
            imageProgressDialog = new ProgressDialog(getActivity());
            imageProgressDialog.setMessage(getString(R.string.add_inventory_item_msg_image_updating));
            imageProgressDialog.setCanceledOnTouchOutside(false);
        }
        imageProgressDialog.show();
    }


    private ProgressDialog saveProgressDialog;

    /**
     * Used by the library/AVA save path after its one-second delay; successDialog has been
     * assigned in saveInventoryItem before this runs.
     */
    private void closeScreen() {
        try {
            successDialog.dismiss();
            isSaveInProgress = false;
            requireActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Set while the success dialog is showing, so a second successful response in that window
     * neither shows it again nor schedules another close.
     */
    private boolean isSaveInProgress = false;

    /**
     * Steps run in a fixed order: a network check, then validateInput, then
     * fillInventoryItemFromForm, whose type and unit values isUnitChangeBlocked reads. The form is
     * copied into inventoryItem even if the unit lock then stops the save, and in add mode each
     * pass assigns a fresh UUID.
     */
    private void saveInventoryItem() {
        try {
            if (!CommonUtils.isNetworkAvailable(requireActivity())) {
                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));

                messageDialog.show();

                return;
            }

            boolean isValid = validateInput();

            if (!isValid) {
                return;
            }

            fillInventoryItemFromForm();

            if (isUnitChangeBlocked()) return;

            CommonInputStarter commonInputStarter;
            List<InventoryItemDetailData> inventoryItemDetailDataList;
            {
                InventoryItem inventoryItem1 = inventoryItem;

                List<InventoryItemDetailAddition> inventoryItemDetailAdditionListNew;
                {
                    // Detail additions are always sent as an empty list
                    List<vn.com.cyretro.qlnh.object.InventoryItemDetailAddition> inventoryItemDetailAdditionListTemp = new ArrayList<>();

                    for (vn.com.cyretro.qlnh.object.InventoryItemDetailAddition inventoryItemDetail : inventoryItemDetailAdditionListTemp) {
                        inventoryItemDetail.setInventoryItemID(inventoryItem1.getInventoryItemID());

                    }

                    inventoryItemDetailAdditionListNew = new ArrayList<>();
                    {
                        vn.com.cyretro.qlnh.object.service.starter.InventoryItemDetailAddition inventoryItemDetail;
                        for (vn.com.cyretro.qlnh.object.InventoryItemDetailAddition inventoryItemDetailTemp : inventoryItemDetailAdditionListTemp) {
                            inventoryItemDetail = new InventoryItemDetailAddition();
                            ObjectFieldCopier.copyFields(inventoryItemDetail, inventoryItemDetailTemp);
                            inventoryItemDetailAdditionListNew.add(inventoryItemDetail);
                        }
                    }
                }

                // The request carries the detail list wrapped with the simple class name of the
                // service-side InventoryItemDetailAddition as its entity name.
                InventoryItemDetailData inventoryItemDetailData = new InventoryItemDetailData();
                {

                    inventoryItemDetailData.setEntityName(InventoryItemDetailAddition.class.getSimpleName());
                    inventoryItemDetailData.setData(inventoryItemDetailAdditionListNew);
                }

                inventoryItemDetailDataList = new ArrayList<>();
                inventoryItemDetailDataList.add(inventoryItemDetailData);
                {

                    // The local InventoryItem is copied field by field into the service-side
                    // InventoryItem type of the same name, which is what SaveInventoryItemParam
                    // accepts.
                    vn.com.cyretro.qlnh.object.service.starter.InventoryItem inventoryItemParam = new vn.com.cyretro.qlnh.object.service.starter.InventoryItem();
                    ObjectFieldCopier.copyFields(inventoryItemParam, inventoryItem1);
                    commonInputStarter = new CommonInputStarter();
                    {
                        SaveInventoryItemParam saveInventoryItemSync = new SaveInventoryItemParam(inventoryItemParam, inventoryItemDetailDataList);

                        // The whole parameter object is sent as one JSON string inside the
                        // CommonInputStarter data field.
                        String json = GsonHelper.getDefaultGson().toJson(saveInventoryItemSync);
                        commonInputStarter.setData(json);
                    }

                }
            }
            // The success message depends on isEdit and is built before branching because both
            // paths show it.
            successDialog = isEdit ? SuccessDialog.create(requireContext().getString(R.string.edit_inventory_item_success)) : SuccessDialog.create(requireContext().getString(R.string.add_inventory_item_success));

            // Library/AVA items are not sent through CommonService: a full sync is started, the
            // success dialog shown, listeners told about the item through OnAddInventoryItemEvent,
            // and the screen closed after one second.
            if (isFromLibrary || isFromAva) {
                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                successDialog.show(getChildFragmentManager());
                EventBus.getDefault().post(new OnAddInventoryItemEvent(inventoryItem, isEdit));
                new Handler().postDelayed(this::closeScreen, 1000L);
            } else {
                // The progress dialog exists before the request starts so onStartService can show
                // it and every finish or error path can dismiss it.
                saveProgressDialog = new ProgressDialog(getContext());

                CommunicateService communicateService = new CommunicateService() {
                    @Override
                    public void onStartService() {
                        try {
                            if (saveProgressDialog != null) {
                                saveProgressDialog.setMessage(getString(R.string.common_msg_processing));
                                saveProgressDialog.setCanceledOnTouchOutside(false);
                                saveProgressDialog.show();
                            }

                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            if (saveProgressDialog != null) {
                                saveProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String errorMessage) {
                        try {
                            // The service reports a missing connection with the literal message
                            // NO_NETWORK; any other message gets the generic error dialog.
                            if (TextUtils.equals(errorMessage, "NO_NETWORK")) {
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet));

                                messageDialog.show();

                            } else {
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_error));

                                messageDialog.show();
                            }

                            if (saveProgressDialog != null) {
                                saveProgressDialog.dismiss();
                            }

                            CommonUtils.logError(errorMessage);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            CommonUtils.logException(error);

                            // HTTP 408 is a request timeout, reported as a connection problem;
                            // every other Volley error gets the generic message.
                            if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_error_connection_internet));

                                messageDialog.show();

                            } else {
                                MessageDialog2 messageDialog = new MessageDialog2(getContext(), getString(R.string.common_msg_error));

                                messageDialog.show();
                            }

                            if (saveProgressDialog != null) {
                                saveProgressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            StarterServiceOutput baseStarterOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterServiceOutput.class);

                            if (baseStarterOutput.isSuccess()) {
                                if (saveProgressDialog != null) {
                                    saveProgressDialog.dismiss();
                                }

                                // After one second the dialog is dismissed and
                                // OnReloadInventoryMenu is posted; then either
                                // InventoryItemActivityMobile is started through the activity's
                                // startActivityForResult with KEY_START_USE set, so the activity
                                // receives that result, or the activity finishes.
                                if (successDialog != null && !isSaveInProgress) {
                                    isSaveInProgress = true;

                                    successDialog.show(getChildFragmentManager());

                                    new Handler().postDelayed(() -> {
                                        try {
                                            successDialog.dismiss();
                                            isSaveInProgress = false;

                                            EventBus.getDefault().post(new OnReloadInventoryMenu());

                                            if (startUse) {
                                                Intent intent = new Intent(getActivity(), InventoryItemActivityMobile.class);
                                                intent.putExtra(KEY_START_USE, true);
                                                requireActivity().startActivityForResult(intent, 1001);
                                            } else {
                                                requireActivity().finish();
                                            }
                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }, 1000L);
                                }
                            } else {
                                // A foreign-key error naming a column means a referenced unit or
                                // category no longer exists. For errorColumn UnitID the message is
                                // built from the unit label and the item's unit name; for
                                // InventoryItemCategoryID, from the category label and the
                                // spinner's selected category. Any other column leaves the message
                                // empty, so no dialog appears.
                                if ((ErrorCode.getErrorType(baseStarterOutput.getErrorType()) == ErrorCode.CUK_Menu_ForeignKeyError) && !TextUtils.isEmpty(baseStarterOutput.getErrorColumn())) {
                                    String message = "";

                                    String formatString = getString(R.string.add_inventory_item_msg_deleted_error);

                                    String errorColumn = baseStarterOutput.getErrorColumn();

                                    if (TextUtils.equals(errorColumn, "UnitID")) {
                                        message = String.format(formatString, getString(R.string.add_inventory_item_label_unit), inventoryItem.getUnitName());
                                    } else if (TextUtils.equals(errorColumn, "InventoryItemCategoryID")) {
                                        message = String.format(formatString, getString(R.string.add_inventory_item_label_category), getSelectedCategoryName());
                                    }

                                    if (!TextUtils.isEmpty(message)) {
                                        MessageDialog2 messageDialog = new MessageDialog2(getContext(), message);

                                        messageDialog.show();
                                    }
                                } else {
                                    // Other failures go to a toast, with the add-fail string as
                                    // fallback text.
                                    ImagePrintUtils.showErrorToast(getContext(), baseStarterOutput.getErrorType(), baseStarterOutput.getMessage(), getString(R.string.add_inventory_item_msg_add_fail));
                                }

                                if (saveProgressDialog != null) {
                                    saveProgressDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return "SaveInventoryItem";
                    }
                };

                CommonService.getInstance().saveInventoryItem(commonInputStarter, communicateService);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    /**
     * Fires an asynchronous query asking whether this item's current unit is in use; only a parsed
     * response sets unitInUse, while start, finish and both error callbacks do nothing, so
     * failures leave the previous value.
     */
    private void checkUnitInUse() {
        CheckUnitInUsed checkUnitInUsed = new CheckUnitInUsed(inventoryItem.getInventoryItemID(), inventoryItem.getUnitID());

        CommonInputStarter commonInputStarter = new CommonInputStarter();

        String json = new Gson().toJson(checkUnitInUsed);
        commonInputStarter.setData(json);

        CommunicateService communicateService = new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onErrorService(String errorMessage) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    CheckUnitOutput checkUnitOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), CheckUnitOutput.class);

                    unitInUse = checkUnitOutput.isData();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "CheckUnitInUsed";
            }
        };
        CommonService.getInstance().checkUnitInUsed(commonInputStarter, communicateService);
    }

    /**
     * Rebuilds the category list for the chosen item type: allCategories is filtered by the mapped
     * category type, then a no-selection placeholder with a null ID is put at index 0, which is
     * why fillInventoryItemFromForm treats position 0 as no category. If the item carries a
     * category name found in neither list, a local category with that name is created and appended
     * so it can still be shown.
     */
    private void loadCategories(InventoryItemType inventoryItemType) {
        CategoryType categoryType = mapToCategoryType(inventoryItemType);

        categories = InventoryItemListUtils.filterCategoriesByTypeAndActive(allCategories, categoryType, false);

        InventoryItemCategory temp = new InventoryItemCategory();
        temp.setItemCategoryName(getString(R.string.add_inventory_item_label_not_select));

        categories.add(0, temp);

        if (!TextUtils.isEmpty(inventoryItem.getItemCategoryName()) && !selectExistingCategory(inventoryItem.getItemCategoryName(), categories)) {
            InventoryItemCategory category = createCategory(inventoryItem.getItemCategoryName());
            inventoryItem.setInventoryItemCategoryID(category.getInventoryItemCategoryID());
            inventoryItem.setInventoryItemCategoryCode(category.getItemCategoryCode());
            categories.add(category);
        }

        categoryAdapter = new InventoryItemCategoryAdapter(requireContext(), categories);

        categoryAdapter.setTextGravity(Gravity.START);

        categorySpinner.setAdapter(categoryAdapter);
        selectCategory(categories);
    }

    /**
     * Matches names case-insensitively; the first match copies its ID, code and list spelling into
     * the item. For example, a stored name drinks matches a category named Drinks, and the item
     * then carries Drinks. An empty list returns false; a category with a null name throws, which
     * is logged, and the flag found so far is returned.
     */
    private boolean selectExistingCategory(String name, List<InventoryItemCategory> cats) {
        if (cats.isEmpty()) return false;
        boolean exist = false;
        try {
            if (!cats.isEmpty()) {
                for (InventoryItemCategory category : cats) {
                    if (TextUtils.equals(category.getItemCategoryName().toLowerCase(), name.toLowerCase())) {
                        exist = true;
                        inventoryItem.setInventoryItemCategoryID(category.getInventoryItemCategoryID());
                        inventoryItem.setInventoryItemCategoryCode(category.getItemCategoryCode());
                        inventoryItem.setItemCategoryName(category.getItemCategoryName());
                        break;
                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return exist;
    }

    /**
     * In edit mode the menu category ID wins over the category ID; in add mode the cached ID is
     * used only when none has been chosen yet. The first entry with a matching ID is selected; no
     * match leaves the current selection.
     */
    private void selectCategory(List<InventoryItemCategory> categories) {
        try {
            if (isEdit) {
                if (inventoryItem.getInventoryItemMenuCategoryID() != null) {
                    selectedCategoryId = inventoryItem.getInventoryItemMenuCategoryID();
                } else {
                    selectedCategoryId = inventoryItem.getInventoryItemCategoryID();
                }
            } else {
                if (TextUtils.isEmpty(selectedCategoryId)) {
                    selectedCategoryId = CachedPreferences.getInstance().getStringOrNull(categoryCacheKey);
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                InventoryItemCategory category = categories.get(i);

                if (TextUtils.equals(category.getInventoryItemCategoryID(), selectedCategoryId)) {
                    categorySpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * With the server offline the local file is shown through a FileProvider content URI on API 24
     * and up, and both caches are skipped so an earlier picture under the same URI is not reused.
     * Online, the image is loaded by the item's file resource ID with the uploaded image's
     * extension.
     */
    private void displayImage(ImageObject image) {
        if (AppController.isServerOffline) {
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    FileProvider.getUriForFile(requireContext(), requireActivity().getPackageName() + ".provider", imageFile) : Uri.fromFile(imageFile);

            Glide.with(photoView.getContext())
                    .load(uri)
                    .override(300, 150)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .dontTransform()
                    .dontAnimate()
                    .centerCrop().into(photoView);
        } else {
            ImagePrintUtils.loadTempImage(photoView, inventoryItem.getFileResourceID(), image.getExtension());
        }
    }

    /**
     * Sorts in place using a Collator for the app's current language; any exception is only
     * logged.
     */
    private void sortUnits(List<Unit> units) {
        try {
            LanguageManager languageManager = LanguageManager.getInstance();
            Collator collator = Collator.getInstance(new Locale(languageManager.getLanguageCode()));
            Collections.sort(units, (o1, o2) -> compareUnitNames(collator, o1, o2));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The lock applies only to an edited bottled drink or other item whose unit the server reports
     * in use and that has a single unit. For example, stored unit bottle with can selected shows
     * the matching message naming bottle and returns true, which stops saveInventoryItem. Any
     * other case returns false.
     */
    public boolean isUnitChangeBlocked() {
        if ((inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) && isEdit && unitInUse && !hasMultipleUnits) {
            Unit selectedUnit = (Unit) unitSpinner.getSelectedItem();

            if (!TextUtils.equals(selectedUnit.getUnitID(), originalUnitId)) {
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED) {
                    new MessageDialog2(getContext(), String.format(getString(R.string.add_inventory_item_msg_used_drink), originalUnitName)).show();
                } else {
                    new MessageDialog2(getContext(), String.format(getString(R.string.add_inventory_item_msg_used_other), originalUnitName)).show();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the progress dialog, then either reports failure (null image or blank resource ID) or
     * writes the new file resource ID, item-code file name, extension and upload image type into
     * the item.
     */
    private void onImageUploaded(ImageObject image) {
        try {
            if (imageProgressDialog != null) {
                imageProgressDialog.dismiss();
            }

            if (image != null) {
                if (CommonUtils.isNullOrBlank(image.getFileResourceID())) {
                    new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                } else {
                    inventoryItem.setFileResourceID(image.getFileResourceID());
                    inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
                    inventoryItem.setExtension(image.getExtension());
                    inventoryItem.setImageType(ImageType.UPLOAD.getValue());
                    inventoryItem.setFileType(ImageType.UPLOAD.getValue());

                    // Library/AVA and add-mode items only redisplay the photo; the new image
                    // reaches the server with the later save. An edited local item shows a success
                    // message, redisplays, writes the new resource ID into its SQLite row through
                    // updateSync and posts a menu reload.
                    if (isFromLibrary || isFromAva) {
                        displayImage(image);
                    } else {
                        if (isEdit) { // csdl mơi có item
                            new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_success)).show();
                            if (AppController.isServerOffline) {
                                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                        FileProvider.getUriForFile(requireActivity(), requireActivity().getPackageName() + ".provider", imageFile) : Uri.fromFile(imageFile);

                                Glide.with(photoView.getContext())
                                        .load(uri)
                                        .override(300, 150)
                                        .dontTransform()
                                        .dontAnimate()
                                        .centerCrop().into(photoView);
                            } else {
                                ImagePrintUtils.loadInventoryImage(photoView, inventoryItem, false);
                            }

                            InventoryItemBase inventoryItemBase;
                            {
                                inventoryItemBase = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(inventoryItem.getInventoryItemID());
                                inventoryItemBase.setFileResourceID(image.getFileResourceID());
                            }

                            List<InventoryItemBase> list = new ArrayList<>();
                            list.add(inventoryItemBase);
                            {
                                InventoryItemDB.getInstance().updateSync(list);
                            }

                            EventBus.getDefault().post(new OnReloadInventoryMenu());
                        } else {
                            displayImage(image);
                        }
                    }
                }
            } else {
                new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
            }

            // The temp file is kept while the server is offline because displayImage loads the
            // photo from that file.
            if (!AppController.isServerOffline) {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Collapses item types into category types: bottled, grouped, concocted and plain drinks map
     * to DRINK; OTHER and SET map to OTHER; COMBO to COMBO; DISH and any unlisted type fall back
     * to DISH.
     */
    private CategoryType mapToCategoryType(InventoryItemType inventoryItemType) {
        CategoryType categoryType = CategoryType.DISH;

        switch (inventoryItemType) {
            case DISH:
                categoryType = CategoryType.DISH;
                break;
            case DRINK:
            case DRINK_BY_GROUP:
            case DRINK_BOTTLED:
            case CONCOCTION:
                categoryType = CategoryType.DRINK;
                break;
            case OTHER:
            case SET:
                categoryType = CategoryType.OTHER;
                break;
            case COMBO:
                categoryType = CategoryType.COMBO;
                break;
        }

        return categoryType;
    }

    /**
     * On the library/AVA path the menu cell JSON is parsed; Gson returns null for a null string,
     * in which case a new item is created in add mode. On the local path a non-null ID is looked
     * up, through the multi-kitchen query when printing via PC is possible. The original unit is
     * captured after either branch.
     */
    private void loadInventoryItem() {
        try {
            if (isFromLibrary || isFromAva) {
                InventoryMenuItem inventoryMenuItem;
                {
                    Gson gson = GsonHelper.getDefaultGson();

                    inventoryMenuItem = gson.fromJson(menuItemCellModel, InventoryMenuItem.class);
                }

                if (inventoryMenuItem != null) {
                    inventoryItem = inventoryMenuItem.getItem();

                    menuItemModel = inventoryMenuItem;

                    isEdit = true;
                } else {
                    inventoryItem = new InventoryItem();

                    isEdit = false;
                }
            } else {
                if (inventoryItemId != null) {
                    if(KitchenPrintHelper.canPrintViaPc()){
                        inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByIDMultiKitchen(inventoryItemId);
                    }else{
                        inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(inventoryItemId);
                    }
                    isEdit = true;
                } else {
                    inventoryItem = new InventoryItem();

                    isEdit = false;
                }
            }
            originalUnitId = inventoryItem.getUnitID();
            originalUnitName = inventoryItem.getUnitName();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds a category only in memory: it reuses the item's menu category ID when set, otherwise
     * a new UUID, and stamps creator and modifier with the cached user name and both dates with
     * the same GMT time.
     */
    private InventoryItemCategory createCategory(String text) {
        InventoryItemCategory newItem = new InventoryItemCategory();

        Date now = DateUtils2.getCurrentGmtDate();
        if (inventoryItem != null && !TextUtils.isEmpty(inventoryItem.getInventoryItemMenuCategoryID())) {
            newItem.setInventoryItemCategoryID(inventoryItem.getInventoryItemMenuCategoryID());
        } else {
            newItem.setInventoryItemCategoryID(CommonUtils.generateUuid());
        }
        newItem.setCreatedDate(now);
        newItem.setCreatedBy(CommonUtils.getCachedUserFullName());
        newItem.setItemCategoryName(text);
        newItem.setCategoryType(2);
        newItem.setModifiedDate(now);
        newItem.setModifiedBy(CommonUtils.getCachedUserFullName());

        return newItem;
    }

    /**
     * Reads the name by spinner position from categories, so it relies on that list backing the
     * category adapter; any failure yields an empty string.
     */
    private String getSelectedCategoryName() {
        try {
            return categories.get(categorySpinner.getSelectedItemPosition()).getItemCategoryName();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return "";
    }

    /**
     * Starts the unit-in-use query first, then loads and sorts every unit. Add mode offers only
     * active units. Editing a bottled drink or other item with more than one linked unit restricts
     * the list to those units; every other edit uses the unfiltered list, so an inactive stored
     * unit still appears.
     */
    private void setupUnitSpinner() {

        checkUnitInUse();
        try {
            allUnits = SQLiteInventoryItemBL.getInstance().getAllUnit();

            sortUnits(allUnits);
            if (!isEdit) {
                unitList = InventoryItemListUtils.filterActiveUnits(allUnits);
            } else {
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                    List<Unit> listUnitsInventoryItem = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(inventoryItem.getInventoryItemID());

                    if (listUnitsInventoryItem != null && listUnitsInventoryItem.size() > 1) {
                        hasMultipleUnits = true;

                        sortUnits(listUnitsInventoryItem);

                        unitList = listUnitsInventoryItem;
                    } else {
                        hasMultipleUnits = false;

                        unitList = allUnits;
                    }
                } else {
                    unitList = allUnits;
                }
            }
            unitSpinner.setAdapter(new SimpleSpinnerAdapter<Unit>(requireActivity(), unitList) {
                @Override
                public String getItemText(int i) {
                    return getItem(i).getUnitName();
                }

                @Override
                public int getTextGravity() {
                    return Gravity.START;
                }
            });


            unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The first callback, fired when the spinner shows its initial selection,
                        // is skipped. After that, while the unit lock applies, any new choice
                        // snaps back to the item's current unit and shows the in-use message.
                        if (!isFirstUnitSelection && (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) && isEdit && unitInUse && !hasMultipleUnits) {
                            for (int i = 0; i < unitList.size(); i++) {
                                if (TextUtils.equals(unitList.get(i).getUnitID(), inventoryItem.getUnitID())) {
                                    unitSpinner.setSelection(i);

                                    if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED) {
                                        new MessageDialog2(requireContext(), String.format(getString(R.string.add_inventory_item_msg_used_drink), unitList.get(i).getUnitName())).show();
                                    } else {
                                        new MessageDialog2(requireContext(), String.format(getString(R.string.add_inventory_item_msg_used_other), unitList.get(i).getUnitName())).show();
                                    }
                                    break;
                                }
                            }
                        }

                        isFirstUnitSelection = false;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Only edit mode preselects a unit; add mode starts on the list's first entry.
            if (isEdit) {
                selectUnit(inventoryItem);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For an AVA item without a unit, an empty unit is put at index 0 and selected, so
     * validateInput later rejects the blank ID. Since unitList can be the same object as allUnits,
     * the blank entry can also enter allUnits.
     */
    private void selectUnit(InventoryItem inventoryItem) {
        try {
            String unitId = "";

            if (isEdit) {
                unitId = inventoryItem.getUnitID();

                if (TextUtils.isEmpty(unitId) && isFromAva) {
                    Unit unit = new Unit();
                    unit.setUnitID("");
                    unit.setUnitName("");
                    unitList.add(0, unit);
                }
            }

            for (int i = 0; i < unitList.size(); i++) {
                Unit unit = unitList.get(i);

                if (TextUtils.equals(unit.getUnitID(), unitId)) {
                    unitSpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupDrinkTypeSpinner() {
        // Enabled only when the item type may change: library/AVA items and new items. Position 0
        // means bottled and position 1 concocted, both here and in the listener.
        drinkTypeSpinner.setAdapter(new SimpleSpinnerAdapter<String>(requireActivity(), Arrays.asList(getResources().getStringArray(R.array.add_inventory_item_drink_type)), isFromLibrary || isFromAva || !isEdit) {
            @Override
            public String getItemText(int i) {
                return getItem(i);
            }

            @Override
            public int getTextGravity() {
                return Gravity.START;
            }
        });

        drinkTypeSpinner.setEnabled(isFromLibrary || isFromAva || !isEdit);

        drinkTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Drink subtypes are applied only while the type spinner is on position 1, the
                    // drink entry.
                    if (typeSpinner.getSelectedItemPosition() == 1) {
                        if (position == 0) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        } else if (position == 1) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        try {
            // Other types leave the drink spinner at its default position.
            switch (inventoryItem.getEInventoryItemType()) {
                case DRINK_BOTTLED:
                    drinkTypeSpinner.setSelection(0);
                    break;
                case CONCOCTION:
                    drinkTypeSpinner.setSelection(1);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In edit mode the filter matching the stored type is selected after collapsing subtypes: SET
     * shows as OTHER, and CONCOCTION or DRINK_BOTTLED as DRINK. For example, a bottled drink
     * selects the DRINK filter.
     */
    private void setupTypeSpinner() {
        typeFilters = new ArrayList<>();
        typeFilters = OptionListFactory.getBasicInventoryItemTypeFilters(requireContext());

        typeSpinner.setAdapter(new SimpleSpinnerAdapter<InventoryItemTypeFilter>(requireActivity(), typeFilters, isFromLibrary || isFromAva || !isEdit) {
            @Override
            public String getItemText(int i) {
                return typeFilters.get(i).getName();
            }

            @Override
            public int getTextGravity() {
                return Gravity.START;
            }
        });

        // The listener is attached before the edit-mode selection so that its callback fills the
        // categories.
        typeSpinner.setEnabled(isFromLibrary || isFromAva || !isEdit);
        typeSpinner.setOnItemSelectedListener(typeSelectedListener);

        if (isEdit) {
            for (int i = 0; i < typeFilters.size(); i++) {
                InventoryItemType t;
                switch (inventoryItem.getEInventoryItemType()) {
                    case SET:
                        t = InventoryItemType.OTHER;
                        break;
                    case CONCOCTION:
                    case DRINK_BOTTLED:
                        t = InventoryItemType.DRINK;
                        break;
                    default:
                        t = inventoryItem.getEInventoryItemType();
                        break;
                }

                if (typeFilters.get(i).getEInventoryItemType() == t) {
                    typeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Loaded once into the final list; an empty query result leaves it empty, and later additions
     * come only from onCategoryAdded.
     */
    private void loadAllCategories() {
        try {
            List<InventoryItemCategory> allCats = SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory();

            if (!allCats.isEmpty()) {
                CommonUtils.sortItemCategories(allCats);

                allCategories.addAll(allCats);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Decodes the picked image off the main thread: a single-thread executor runs one
     * ImageLoadRunnable, and shutdown right after submit lets that task finish before the thread
     * ends. The target size comes from the largest screen dimension.
     */
    public void processImageUri(Uri result) {
        try {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            int maxSize = MediaUtils.getScreenMaxDimension((AppCompatActivity) requireActivity());
            ImageLoadRunnable imageLoadRunnable = new ImageLoadRunnable(getContext(), result, photoView, maxSize);
            executorService.submit(imageLoadRunnable);
            executorService.shutdown();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing without a temp file. With the server offline the image goes through the sync
     * upload: the response is base64-decompressed and parsed, the extension taken from the file
     * path, and any parse failure or error reaches onImageUploaded as null. Online, an
     * ImageUploadTask does the upload.
     */
    private void uploadImage() {
        try {
            if (imageFile != null) {
                if (AppController.isServerOffline) {
                    String json = SynchronizeService.getInstance().createBodyToSyncUploadImage(inventoryItem.getFileResourceID(), inventoryItem.getInventoryItemID(), true, ImageFileType.Food, imageFile, null);

                    showImageProgress();

                    SynchronizeService.getInstance().syncUploadImage(json, new IHandlerService() {
                        @Override
                        public void onResponse(String s) {

                            try {
                                s = CommonUtils.decompressBase64(s);

                                SyncUploadImageResponse syncUploadImageResponse = GsonHelper.getDefaultGson().fromJson(s, SyncUploadImageResponse.class);

                                ImageObject image = new ImageObject();
                                image.setExtension(MediaUtils.getFileExtension(imageFile.getAbsolutePath()));
                                image.setFileResourceID(syncUploadImageResponse.getNewFileResourceID());

                                onImageUploaded(image);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                                onImageUploaded(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(String errorMessage) {
                            onImageUploaded(null);
                        }
                    });
                } else {
                    ImageUploadTask imageUploadTask = new ImageUploadTask();
                    imageUploadTask.setImageFile(imageFile);

                    imageUploadTask.execute();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A connection is required because the photo is uploaded as soon as it is decoded.
     */
    private void openCamera() {
        try {
            if (CommonUtils.isNetworkAvailable(requireContext())) {
                launchCamera();
            } else {
                new MessageDialog2(requireActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only proceeds if some app handles the capture intent. The temp file receives the photo
     * through EXTRA_OUTPUT; on API 24 and up a FileProvider URI is needed because file URIs passed
     * to other apps raise FileUriExposedException. If the file cannot be created, nothing
     * launches. The result goes to the activity, not this fragment.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
            imageFile = null;
            try {
                imageFile = MediaUtils.createTempImageFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri photoUri = FileProvider.getUriForFile(
                            requireContext(),
                            requireContext().getPackageName() + ".provider",
                            imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    requireActivity().startActivityForResult(intent, 1003);
                } else {
                    Uri photoUri = Uri.fromFile(imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    requireActivity().startActivityForResult(intent, 1003);
                }
            }
        }
    }

    private void openGallery() {
        try {
            if (CommonUtils.isNetworkAvailable(requireContext())) {
                MediaUtils.openImagePicker(requireActivity());
            } else {
                new MessageDialog2(requireActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lets the unit listener skip the callback fired for the spinner's initial selection.
     */
    private boolean isFirstUnitSelection = true;
    List<Unit> allUnits;
    List<Unit> unitList;

    /**
     * Each type change refilters categories. For new or library/AVA items the enum type follows
     * the position: 0 is DISH, 1 is a drink whose subtype comes from the drink spinner (0 bottled,
     * otherwise concocted), and any other position is OTHER, so this relies on the filter order
     * from OptionListFactory. Edited local items keep their stored type. The drink area is then
     * shown or hidden.
     */
    AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                InventoryItemTypeFilter filter = typeFilters.get(position);
                InventoryItemType inventoryItemType = filter.getEInventoryItemType();
                loadCategories(inventoryItemType);

                if (!isEdit || isFromLibrary || isFromAva) {
                    if (position == 0) {
                        inventoryItem.setEInventoryItemType(InventoryItemType.DISH);
                    } else if (position == 1) {
                        if (drinkTypeSpinner.getSelectedItemPosition() == 0) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        } else {
                            inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        }
                    } else {
                        inventoryItem.setEInventoryItemType(InventoryItemType.OTHER);
                    }
                }

                updateDrinkTypeVisibility(inventoryItem.getEInventoryItemType());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private List<InventoryItemTypeFilter> typeFilters;

    /**
     * Shown only for the two drink subtypes the drink spinner can choose.
     */
    private void updateDrinkTypeVisibility(InventoryItemType selectedType) {
        switch (selectedType) {
            case DRINK_BOTTLED:
            case CONCOCTION:
                drinkTypeArea.setVisibility(View.VISIBLE);
                break;
            default:
                drinkTypeArea.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Copies the form into inventoryItem just before serialization. Add mode gets a new UUID; a
     * blank name becomes null; the file name follows the item code; the unit is read only while
     * its area is visible. Constant item, apply, expiration and ref types are set as shown. Any
     * exception is logged and the save continues with a partly filled item.
     */
    private void fillInventoryItemFromForm() {
        try {
            if (!isEdit) {
                inventoryItem.setInventoryItemID(CommonUtils.generateUuid());
            }

            String name = nameEdit.getText().toString().trim();

            inventoryItem.setInventoryItemName(name.isEmpty() ? null : name);
            inventoryItem.setFileName(inventoryItem.getInventoryItemCode());

            if (unitArea.getVisibility() == View.VISIBLE) {
                inventoryItem.setUnitID(((Unit) unitSpinner.getSelectedItem()).getUnitID());
                inventoryItem.setUnitName(((Unit) unitSpinner.getSelectedItem()).getUnitName());
            }
            inventoryItem.setItemType(1);
            inventoryItem.setPrice(CommonUtils.parseEditTextDouble(priceEdit));
            inventoryItem.setApplyType(2);

            if (!isEdit && !CommonUtils.dbOptionValues.isUsedAutoInventoryItemCodeByMISA()) {
                inventoryItem.setRefType(1600);
            }

            // A DRINK filter resolves to bottled or concocted by drink spinner position; a SET
            // item stays SET and also gets its numeric type; every other case takes the filter's
            // type.
            if (((InventoryItemTypeFilter) typeSpinner.getSelectedItem()).getEInventoryItemType() == InventoryItemType.DRINK) {
                switch (drinkTypeSpinner.getSelectedItemPosition()) {
                    case 0:
                        inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        break;
                    case 1:
                        inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        break;
                }
            } else if (inventoryItem.getEInventoryItemType() == InventoryItemType.SET) {
                inventoryItem.setEInventoryItemType(InventoryItemType.SET);
                inventoryItem.setInventoryItemType(InventoryItemType.SET.getValue());
            } else {
                inventoryItem.setEInventoryItemType(((InventoryItemTypeFilter) typeSpinner.getSelectedItem()).getEInventoryItemType());
            }

            // Position 0 is the placeholder inserted by loadCategories, so choosing it clears both
            // category IDs and the name.
            if (categorySpinner.getSelectedItemPosition() != 0) {
                inventoryItem.setInventoryItemMenuCategoryID(((InventoryItemCategory) categorySpinner.getSelectedItem()).getInventoryItemCategoryID());
                inventoryItem.setInventoryItemCategoryID(((InventoryItemCategory) categorySpinner.getSelectedItem()).getInventoryItemCategoryID());
                inventoryItem.setItemCategoryName(((InventoryItemCategory) categorySpinner.getSelectedItem()).getItemCategoryName());
            } else {
                inventoryItem.setInventoryItemMenuCategoryID(null);
                inventoryItem.setInventoryItemCategoryID(null);
                inventoryItem.setItemCategoryName(null);
            }

            inventoryItem.setBranchID(CommonUtils.getCachedBranchId());
            // Creator fields are set only for new items; edits only switch the edit mode.
            if (isEdit) {
                inventoryItem.setEEditMode(EditMode.EDIT);
            } else {
                inventoryItem.setCreatedBy(CommonUtils.getCachedUserFullName());
                inventoryItem.setModifiedBy(CommonUtils.getCachedUserFullName());
                inventoryItem.setEEditMode(EditMode.ADD);
            }

            inventoryItem.setExpirationType(1);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Strips Vietnamese accents and upper-cases the name, then tries initials; if that code exists
     * locally, the first two letters; if that exists too, the joined words, which are used without
     * a further check.
     */
    private void generateItemCode(String name) {
        try {
            String nameFormat = CommonUtils.removeVietnameseAccents(name).toUpperCase();

            String code = TextAbbreviator.getInitials(nameFormat);

            if (SQLiteInventoryItemBL.getInstance().checkExitInventoryItemCode(code)) {
                code = TextAbbreviator.getFirstTwoLetters(nameFormat);

                if (SQLiteInventoryItemBL.getInstance().checkExitInventoryItemCode(code)) {
                    code = TextAbbreviator.joinWords(nameFormat);
                }
            }

            inventoryItem.setInventoryItemCode(code);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The first failing check wins, in order name, price, unit ID, and its message is shown. A
     * blank name is cleared and focused; a blank price is cleared. An empty unit ID, such as the
     * blank unit selectUnit inserts for AVA items, also fails.
     */
    private boolean validateInput() {
        boolean isValid = true;
        String errorMsg = "";

        Unit unit = (Unit) unitSpinner.getSelectedItem();

        if (ImagePrintUtils.isNullOrBlank(nameEdit.getText().toString())) {
            isValid = false;
            errorMsg = getString(R.string.add_inventory_item_msg_name_empty);
            nameEdit.setText("");
            nameEdit.requestFocus();
        } else if (ImagePrintUtils.isNullOrBlank(priceEdit.getText().toString())) {
            isValid = false;
            errorMsg = getString(R.string.add_inventory_item_msg_price_empty);
            priceEdit.setText("");
        } else if (ImagePrintUtils.isNullOrBlank(unit.getUnitID())) {
            isValid = false;
            errorMsg = getString(R.string.add_inventory_item_dialog_add_new_unit_msg_unit_empty);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            MessageDialog2 dialog = new MessageDialog2(getActivity(), errorMsg);
            dialog.show();
        }

        return isValid;
    }

    /**
     * Full category list from SQLite; loadCategories filters it on every type change and
     * onCategoryAdded appends to it.
     */
    private final List<InventoryItemCategory> allCategories = new ArrayList<>();

    /**
     * Focus is cleared and the soft keyboard hidden so only the numeric dialog edits the price;
     * the dialog starts from the current field value in money mode, and PriceKeyboardListener
     * writes the result back.
     */
    private void showPriceKeyboard(View v) {
        try {
            priceEdit.clearFocus();

            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());

            Double priceValue = CommonUtils.parseDouble(priceEdit.getText().toString());

            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(
                    getContext(),
                    priceValue,
                    0D,
                    getString(R.string.add_inventory_item_label_enter_price),
                    new PriceKeyboardListener(this),
                    ValueType.MONEY
            );

            dialog.show(getChildFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uploads off the main thread and hands the result to onImageUploaded on the main thread. It
     * keeps its own file reference, set before execute, so a later change to the fragment's
     * imageFile does not swap the file mid-upload.
     */
    private class ImageUploadTask extends AsyncTask<Void, Void, ImageObject> {
        private File imageFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try {
                showImageProgress();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        protected ImageObject doInBackground(Void... voids) {
            ImageObject image = null;

            try {
                // Only an edited local item uses the plain item upload by ID; library/AVA and new
                // items use the menu variant, passing the existing file resource ID. A null item
                // or a failure returns null, which onImageUploaded reports as a failed update.
                if (inventoryItem != null) {
                    image = (isFromLibrary || isFromAva) ?
                            SynchronizeService.getInstance().uploadImageInventoryItemForMenu(getActivity(), imageFile, inventoryItem.getInventoryItemID(), inventoryItem.getFileResourceID(), false) :
                            isEdit ?
                                    SynchronizeService.getInstance().uploadImageInventoryItem(getActivity(), imageFile, inventoryItem.getInventoryItemID()) :
                                    SynchronizeService.getInstance().uploadImageInventoryItemForMenu(getActivity(), imageFile, inventoryItem.getInventoryItemID(), inventoryItem.getFileResourceID(), false);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            return image;
        }

        @Override
        protected void onPostExecute(ImageObject image) {
            super.onPostExecute(image);
            onImageUploaded(image);
        }

        private void setImageFile(File imageFile) {
            this.imageFile = imageFile;
        }
    }

    /**
     * Runs on the executor thread: it reads the EXIF rotation, decodes the bitmap no larger than
     * the smaller of the screen size and the image limit, saves it as a temp JPEG into the
     * fragment's imageFile, then posts applyBitmap to the UI thread. OutOfMemoryError is caught
     * separately because it is not an Exception; any failure skips applyBitmap.
     */
    public class ImageLoadRunnable implements Runnable {

        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public ImageLoadRunnable(Context context, Uri uri, ImageView imageView, int maxSize) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            int rotation = ImageUtils.getOrientation(context, uri);
            int matrixSize = ImageUtils.getMaxImageSize();

            int targetSize = Math.min(maxSize, matrixSize);

            Bitmap bmp = null;

            try {
                bmp = ImageUtils.decodeBitmap(context, uri, targetSize);

                // 1. Lưu file tạm vào cache
                imageFile = MediaUtils.saveBitmapToTempJpeg(bmp);

                // 2. Hiển thị lên ImageView
                Bitmap finalBmp = bmp;
                requireActivity().runOnUiThread(() -> applyBitmap(rotation, finalBmp));

            } catch (Exception e) {
                CommonUtils.logException(e);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        /**
         * The decoded bitmap itself is never put into the view here; the photo appears once
         * onImageUploaded redisplays it. A null bitmap instead gets a placeholder drawable.
         */
        private void applyBitmap(int rotation, Bitmap bmp) {
            // Set Matrix vào ImageView
            imageView.setImageMatrix(ImageUtils.getRotationMatrix(rotation));

            if (bmp != null) {
                isImagePending = false;
                // 3. Nếu có network thì upload
                if (CommonUtils.isNetworkAvailable(requireActivity())) {
                    uploadImage();
                } else {
                    new MessageDialog2(
                            getActivity(),
                            getString(R.string.common_msg_not_allow_no_internet)
                    ).show();
                }
            } else {
                // Nếu bitmap null -> set placeholder
                imageView.setImageDrawable(
                        ResourcesCompat.getDrawable(
                                imageView.getContext().getResources(),
                                R.drawable.bg_no_order_dark,
                                null
                        )
                );
            }
        }
    }

}
