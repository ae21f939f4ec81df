package vn.com.cyretro.qlnh.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import imaging.ImageUtils;
import vn.com.cyretro.qlnh.AddInventoryItemActivity;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.BaseViewHolder;
import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.SimpleSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.SimpleSpinnerAdapter2;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.TextAbbreviator;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnh.dialog.AddNewUnitDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.CourseType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ImageType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.db.InventoryItemDB;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.SuggestImage;
import vn.com.cyretro.qlnh.object.Tax;
import vn.com.cyretro.qlnh.object.Unit;
import vn.com.cyretro.qlnh.object.event.OnReloadInventoryMenu;
import vn.com.cyretro.qlnh.object.service.SuggestImageInput;
import vn.com.cyretro.qlnh.object.service.starter.CheckUnitInUsed;
import vn.com.cyretro.qlnh.object.service.starter.CheckUnitOutput;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.object.spinner.InventoryItemTypeFilter;
import vn.com.cyretro.qlnh.popup.PhotoPopup;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.ImageFileType;
import vn.com.cyretro.qlnh.service.entites.ImageObject;
import vn.com.cyretro.qlnh.service.entites.SyncUploadImageResponse;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddInventoryItemCommonInfoFragment extends BaseFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides use these same
     * constants, so renaming one value alone would make onCreate read defaults (0, null, false).
     */
    private static String KEY_CATEGORY_TYPE = "CATEGORY_TYPE";
    private static String KEY_INVENTORY_ITEM_CATEGORY_ID = "INVENTORY_ITEM_CATEGORY_ID";
    private static String KEY_DENIED_EDIT_INFO = "DENIED_EDIT_INFO";
    private static String KEY_IS_EDIT_INVENTORY_ITEM = "IS_EDIT_INVENTORY_ITEM";
    /**
     * Rows shown by RelatedOrderAdapter, which reads this field at bind time. loadRelatedMaterials
     * replaces the list, and for a custom combo each tab selection swaps in that tab's list from
     * materialsByGroup.
     */
    private List<InventoryItemMaterial> relatedMaterials = new ArrayList<>();
    /**
     * Full copy of the related materials; materialsByGroup is filtered from it, so it must be
     * filled before buildMaterialTabs runs.
     */
    private List<InventoryItemMaterial> allMaterials = new ArrayList<>();
    /**
     * Maps a tab position to the materials of that tab's group. Entries are put before the
     * matching tab is added, so onTabSelected finds the list when the first tab is selected on
     * creation.
     */
    private HashMap<Integer, List<InventoryItemMaterial>> materialsByGroup = new LinkedHashMap<>();
    /**
     * Distinct group names in the order they were first met; buildMaterialTabs replaces it with a
     * fresh list each time it runs.
     */
    private List<String> groupNames = new ArrayList<>();
    /**
     * Menu category chosen by the caller through the arguments. In add mode it picks the first
     * type spinner position and the unit cache key read by selectUnitFromCache.
     */
    private MenuCategoryType categoryType;
    /**
     * Copied from the host activity in onAttach and read by almost every setup method to choose
     * between add-mode defaults and the stored item values.
     */
    boolean isEditMode;
    /**
     * Category to preselect. It starts as the argument value, is replaced by the item's menu
     * category in edit mode, and in add mode setupCookAtSpinner overwrites it with the cached
     * category id (or null) on every call.
     */
    private String inventoryItemCategoryId;
    /**
     * Reset on each camera or gallery tap and set to true when Android reports that a rationale
     * should be shown; onRequestPermissionsResult passes it to
     * MediaUtils.requestPermissionUnlessSkipped after a denial.
     */
    private boolean isPermissionRequested = false;
    /**
     * Every category loaded once in onCreate. setupInventoryCategorySpinner filters it by type
     * into inventoryCategories, and a category created from the add-category dialog is appended
     * here too so it survives later type changes.
     */
    private List<InventoryItemCategory> allInventoryCategories = new ArrayList<>();
    private InventoryItemCategoryAdapter inventoryCategoryAdapter;
    /**
     * Created lazily by showImageProgress, reused for later uploads and dismissed in
     * handleUploadedImage.
     */
    private ProgressDialog progressDialog;
    /**
     * From the arguments; when true, onViewCreated turns off every input through disableEditing.
     */
    private boolean isInfoEditDenied;
    /**
     * From the arguments; only setupTaxSpinner reads it, to select the item's own tax rate instead
     * of the default.
     */
    private boolean isEditInventoryItemArg;
    /**
     * Unit id and name captured in onCreate before any user change; validateUnitInUse compares the
     * selected unit with this id and names this unit in its message.
     */
    private String originalUnitId;
    private String originalUnitName;
    /**
     * Filled asynchronously by checkUnitInUse. It stays false until the server answers, and stays
     * false when the call fails, so the unit lock applies only after a successful response.
     */
    private boolean isUnitInUse;
    /**
     * Set by the spnCookAt listener once a callback gets past the skip flag. While true,
     * selectKitchenForCategory leaves the kitchen as the user picked it; initViews clears it after
     * setup.
     */
    private boolean isCookAtChangedByUser = false;
    /**
     * One-shot flag: the next spnCookAt callback is swallowed and the flag cleared. It starts true
     * so the callback caused by setting the adapter and first selection does not count as a user
     * change.
     */
    private boolean skipCookAtCallback = true;
    private boolean skipCategoryCallback = true; // Skip the first category callback fired during view setup
    /**
     * Worked out in onCreate and cleared when the user deletes the photo or supplies an image;
     * suggestImage sends no request while it is false.
     */
    private boolean needsImageSuggest = true;

    /**
     * Quantity column header of the related list; onActivityCreated shows it only for COMBO items,
     * matching RelatedOrderDetailViewHolder, which shows quantities only for COMBO.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tvQuantityCombo)
    TextView tvQuantityCombo;

    /**
     * List of child items for composite types, filled by setupRelatedOrderList through
     * relatedAdapter.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.rvRelatedOrderDetailList)
    RecyclerView rvRelatedOrderDetailList;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tvTitleBottom)
    TextView tvTitleBottom;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.frImage)
    FrameLayout frImage;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tvEditPhoto)
    TextView tvEditPhoto;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.progressImage)
    ProgressBar progressImage;

    /**
     * Item code field. It is filled by generateItemCode, by the server code request or from the
     * item, and onClickAccept trims it and keeps at most 25 characters.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.edCode)
    EditText etCode;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnChangeByTime)
    LinearLayout lnChangeByTime;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnFoodIndexType)
    LinearLayout lnFoodIndexType;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnMaterial)
    LinearLayout lnMaterial;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnInventoryItemCode)
    LinearLayout lnInventoryItemCode;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnInventoryItemKitchenName)
    LinearLayout lnInventoryItemKitchenName;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.edItemKitchenName)
    EditText etItemKitchenName;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnInventoryItemName)
    LinearLayout lnInventoryItemName;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnUnit)
    LinearLayout lnUnit;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnPrice)
    LinearLayout lnPrice;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnDescription)
    LinearLayout lnDescription;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnInventoryType)
    LinearLayout lnInventoryType;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnInventoryItemCategory)
    LinearLayout lnInventoryItemCategory;
    /**
     * Row holding the kitchen spinner, bound to the lbCookAt view id; updateExtraFieldsVisibility
     * hides it for dish-by-material, dish-by-group, drink-by-group and COMBO.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lbCookAt)
    LinearLayout lnCookAt;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnDrinkType)
    LinearLayout lnDrinkType;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnIsFeature)
    LinearLayout lnIsFeature;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnOriginalPrice)
    LinearLayout lnOriginalPrice;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnNotSale)
    LinearLayout lnNotSale;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnShowInMenu)
    LinearLayout lnShowInMenu;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnDetailInfo)
    LinearLayout lnDetailInfo;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnCommonInfo)
    LinearLayout lnCommonInfo;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnRelatedOrderDetail)
    LinearLayout lnRelatedOrderDetail;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.relDrinkType)
    RelativeLayout relDrinkType;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.relInventoryType)
    RelativeLayout relInventoryType;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnMaterial)
    Spinner spnMaterial;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnUnit)
    Spinner spnUnit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnFoodIndexType)
    Spinner spnFoodIndexType;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.layoutFoodIndexType)
    RelativeLayout layoutFoodIndexType;

    /**
     * Spinner shown while the new item code is fetched from the server; onActivityCreated hides it
     * when no fetch is made.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnInventoryCategory)
    Spinner spnInventoryCategory;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnCookAt)
    Spinner spnCookAt;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnDrinkType)
    Spinner spnDrinkType;

    /**
     * Type spinner, bound to the spnInventoryType view id. In add mode its positions 0, 1 and 2
     * are read as dish, drink and other by categoryTypeListener, onClickAccept and the kitchen
     * cache keys.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnInventoryType)
    Spinner spnCategoryType;
    /**
     * Its checked state is read into setHideInMenu and set from isHideInMenu, so checked means the
     * item is hidden in the menu.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.swShowInMenu)
    SwitchCompat swShowInMenu;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.edOriginalPrice)
    EditText edOriginalPrice;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.swNotSale)
    SwitchCompat swNotSale;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.swIsFeature)
    SwitchCompat swIsFeature;
    /**
     * Its checked state becomes the item's self-price flag in onClickAccept, replacing the value
     * selectOriginalPrice sets.
     */
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.swChangeByTime)
    SwitchCompat swChangeByTime;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.llTaxRate)
    LinearLayout llTaxRate;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.spnTaxRate)
    Spinner spnTaxRate;
    /**
     * Host activity, set in onAttach by casting the context. If the fragment is attached to
     * another activity the cast throws, the error is logged and this field stays null.
     */
    AddInventoryItemActivity activity;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.edName)
    EditText etName;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.edPrice)
    EditText etPrice;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.edDescription)
    EditText etDescription;
    /**
     * The activity's own InventoryItem object, not a copy made here; the fragment writes form
     * values straight into it, so the activity sees them after onClickAccept.
     */
    InventoryItem inventoryItem;
    /**
     * Temporary image file, from openCamera or written by ImageLoaderTask on its worker thread.
     * uploadImage sends it, and handleUploadedImage deletes it after an online upload.
     */
    public File imageFile;
    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;
    /**
     * Swallows the first spnUnit callback, the one caused by attaching the adapter, so it neither
     * requests an image suggestion nor triggers the unit-in-use check.
     */
    private boolean skipUnitCallback = true;
    /**
     * False until categoryTypeListener has run once in add mode, so the initial type selection
     * does not call the activity's tab methods; every later type change does.
     */
    private boolean hasChosenType = false;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnAddUnit)
    LinearLayout lnAddUnit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.imgBtnAddUnit)
    ImageButton imgBtnAddUnit;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.imgBtnAddCategory)
    ImageButton imgBtnAddCategory;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.lnAddInventoryCategory)
    LinearLayout lnAddInventoryCategory;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.imgBtnClearItemCode)
    ImageButton imgBtnClearItemCode;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.imgBtnClearItemName)
    ImageButton imgBtnClearItemName;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.imgBtnClearItemKitchenName)
    ImageButton imgBtnClearItemKitchenName;

    @SuppressLint("NonConstantResourceId")
    @BindView(R.id.tvItemKitchenNameLabel)
    TextView tvItemKitchenNameLabel;
    /**
     * Options behind spnCategoryType, index-aligned with its positions; edit mode uses the full
     * filter list, add mode the basic one.
     */
    private List<InventoryItemTypeFilter> categoryTypeFilters;

    /**
     * Preference keys for the last unit used per category
     */
    private final static String KEY_CACHE_UNIT_BY_DISH = "CACHE_UNIT_BY_DISH";
    private final static String KEY_CACHE_UNIT_BY_DRINK = "CACHE_UNIT_BY_DRINK";
    private final static String KEY_CACHE_UNIT_BY_OTHER = "CACHE_UNIT_BY_OTHER";
    /**
     * Set by setupUnitSpinner in edit mode for DRINK_BOTTLED and OTHER items that already have
     * more than one unit; when true, the in-use unit lock in the unit listener and in
     * validateUnitInUse does not apply.
     */
    private boolean hasMultipleUnits;
    /**
     * Material items offered in spnMaterial for DISH_BY_MATERIAL; onClickAccept and the material
     * listener index this list by spinner position.
     */
    private List<InventoryItem> selectableMaterials;
    /**
     * Every kitchen from loadKitchens with the no-kitchen entry appended last; setupCookAtSpinner
     * filters it into kitchens.
     */
    private List<Kitchen> allKitchens;
    /**
     * List behind the current spnCookAt adapter, index-aligned with its positions; rebuilt on each
     * setupCookAtSpinner call.
     */
    private List<Kitchen> kitchens;
    /**
     * All units from SQLite, sorted by name; in edit mode it backs the spinner unless the item has
     * several units of its own.
     */
    List<Unit> allUnits;
    /**
     * List behind spnUnit, index-aligned with its positions. It is replaced with a material's
     * units in dish-by-material mode, and addNewUnit appends to whichever list is current.
     */
    List<Unit> units;
    /**
     * Adapter over units; rebuilt whenever units is replaced and notified when addNewUnit appends.
     */
    private SimpleSpinnerAdapter<Unit> unitAdapter;
    /**
     * Categories of the current type with a not-selected entry inserted at index 0, index-aligned
     * with spnInventoryCategory; onClickAccept treats position 0 as no category.
     */
    private List<InventoryItemCategory> inventoryCategories;

    /**
     * Tax rates sorted with Tax.TaxComparator, index-aligned with spnTaxRate positions.
     */
    private List<Tax> taxes;

    /**
     * Asks the server whether the item's current unit is already in use and stores the answer in
     * isUnitInUse. The call shows nothing, and service or network errors are ignored, so the flag
     * then keeps its previous value. onActivityCreated calls it only for DRINK_BOTTLED and OTHER
     * items.
     */
    private void checkUnitInUse() {
        CheckUnitInUsed dataInput = new CheckUnitInUsed(inventoryItem.getInventoryItemID(), inventoryItem.getUnitID());
        CommonInputStarter commonInputStarter = new CommonInputStarter();
        Gson gson = new Gson();
        // The request body is the JSON of CheckUnitInUsed (item id and unit id) placed in the data
        // field of CommonInputStarter.
        commonInputStarter.setData(gson.toJson(dataInput));

        CommonService.getInstance().checkUnitUsed(commonInputStarter, new CommunicateService() {
            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The whole response is parsed with the shared default Gson; a parse error is
                    // logged and isUnitInUse is left as it was.
                    Gson gsonRes = GsonHelper.getDefaultGson();
                    CheckUnitOutput output = gsonRes.fromJson(jsonObject.toString(), CheckUnitOutput.class);
                    isUnitInUse = output.isData();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "CheckUnitInUsed";
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onErrorService(final String message) {

            }
        });
    }

    /**
     * Requests a fresh item code from the server for a new item. progressBar is shown while the
     * call runs, and handleItemCodeResponse writes the code only if etCode is still empty when the
     * answer comes back. onActivityCreated calls this only in add mode with the automatic local
     * code option off.
     */
    private void loadItemCodeFromServer() {
        CommonParamStarter commonParamStarter = new CommonParamStarter();
        CommonInputStarter commonInputStarter = new CommonInputStarter();
        Gson gson = new Gson();
        // The request carries an empty CommonParamStarter serialized to JSON.
        commonInputStarter.setData(gson.toJson(commonParamStarter));
        CommonService.getInstance().getNewInventoryItemCode(commonInputStarter, new CommunicateService() {
            @Override
            public void onStartService() {
                try {
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onFinish() {
                try {
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    handleItemCodeResponse(jsonObject);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                return "GetNewInventoryItemCode_ByAutoIDRule";
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onErrorService(final String message) {

            }
        });
    }

    /**
     * Remembers the choices of a newly added item so the next new item starts from them; edit mode
     * writes nothing. The kitchen key ends with the type spinner position, so dish, drink and
     * other keep separate values: a drink at position 1 with a chosen kitchen writes its id under
     * CACHE_PROCESS_AT_1.
     */
    private void saveCacheSelections() {
        if (!isEditMode) {
            CachedPreferences.getInstance().putString("CACHE_INVENTORY_ITEM_CATEGORY_ID", inventoryItem.getInventoryItemMenuCategoryID());
            CachedPreferences.getInstance().putBoolean("CACHE_IS_FEATURE", inventoryItem.isFeature());
            CachedPreferences.getInstance().putInt("CACHE_ORDER_FOOD", spnFoodIndexType.getSelectedItemPosition());
            // A null kitchen is stored as the id given to the no-kitchen entry in
            // createNoKitchenOption, which setupCookAtSpinner and selectKitchenForCategory later
            // map to the last adapter entry, while a key never written reads back as an empty
            // string.
            CachedPreferences.getInstance().putString("CACHE_PROCESS_AT_" + spnCategoryType.getSelectedItemPosition(), inventoryItem.getKitchenID() == null ? "00000000-0000-0000-0000-000000000000" : inventoryItem.getKitchenID());
        }
    }

    /**
     * Stores the last unit per type group. DRINK_BOTTLED and CONCOCTION share the drink key; any
     * other type, such as COMBO or DISH_BY_MATERIAL, writes nothing. A null type throws in the
     * switch and is logged.
     */
    private void saveUnitCache(InventoryItemType type, String unitId) {
        try {
            switch (type) {
                case DISH:
                    CachedPreferences.getInstance().putString(KEY_CACHE_UNIT_BY_DISH, unitId);
                    break;
                case DRINK_BOTTLED:
                case CONCOCTION:
                    CachedPreferences.getInstance().putString(KEY_CACHE_UNIT_BY_DRINK, unitId);
                    break;
                case OTHER:
                    CachedPreferences.getInstance().putString(KEY_CACHE_UNIT_BY_OTHER, unitId);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Moves spnCookAt to the kitchen of a category the user just picked, unless the user already
     * chose a kitchen by hand. A category with its own kitchen selects that kitchen's position in
     * the current list; a category without one falls back in add mode to the kitchen cached for
     * the current type, as setupCookAtSpinner does.
     */
    private void selectKitchenForCategory(InventoryItemCategory category) {
        if (isCookAtChangedByUser) return; // Keep the kitchen the user picked manually

        String kitchenId = category.getKitchenID();

        // Check if category has a specific kitchen
        if (!CommonUtils.isNullOrBlank(kitchenId) && !TextUtils.equals(kitchenId, "00000000-0000-0000-0000-000000000000")) {
            // Find and select the kitchen from category
            int index = 0;
            for (Kitchen kitchen : kitchens) {
                if (TextUtils.equals(kitchen.getKitchenID(), kitchenId)) {
                    // skipCookAtCallback is set after setSelection; Spinner reports the change
                    // through onItemSelected later, so the flag is in place when that callback
                    // arrives and the choice is not counted as manual.
                    spnCookAt.setSelection(index);
                    skipCookAtCallback = true; // Don't set isCookAtChangedByUser as this is category-driven
                    return;
                }
                index++;
            }
        } else {
            // Category has no kitchen (empty GUID) - fall back to the cached kitchen
            if (!isEditMode) {
                // The skip flag is set before the fallback selection so the callback it causes is
                // swallowed like the category-driven one above.
                skipCookAtCallback = true; // Reset flag so the callback works correctly for user selection

                String defaultKitchenId = CachedPreferences.getInstance().getString("CACHE_PROCESS_AT_" + spnCategoryType.getSelectedItemPosition(), "");
                if (TextUtils.equals(defaultKitchenId, "00000000-0000-0000-0000-000000000000")) {
                    // The last adapter entry is the no-kitchen option that loadKitchens appends
                    // after the sorted kitchens.
                    spnCookAt.setSelection(spnCookAt.getAdapter().getCount() - 1);
                } else {
                    // With several kitchens only a match past position 0 changes the selection; a
                    // match at position 0 or no match keeps the current one. With one kitchen or
                    // fewer position 0 is selected.
                    if (kitchens != null && kitchens.size() > 1) {
                        int index = -1;
                        for (int i = 0; i < kitchens.size(); i++) {
                            Kitchen kitchen = kitchens.get(i);
                            if (TextUtils.equals(kitchen.getKitchenID(), defaultKitchenId)) {
                                index = i;
                                break;
                            }
                        }

                        if (index > 0) {
                            spnCookAt.setSelection(index);
                        }
                    } else {
                        spnCookAt.setSelection(0);
                    }
                }
            }
        }
    }

    /**
     * Fills spnTaxRate with the sorted rates and picks one: the first 8.0 rate by default, or,
     * when editing an existing item, the entry whose rate equals the item's tax rate. For rates 0,
     * 5, 8 and 10, a new item gets 8 and an edited item stored at 10 gets 10.
     */
    private void setupTaxSpinner() {
        try {
            Tax taxDefault = null;
            taxes = SQLiteInventoryItemBL.getInstance().getAllTax();
            Collections.sort(taxes, new Tax.TaxComparator());
            spnTaxRate.setAdapter(new SimpleSpinnerAdapter<Tax>(getActivity(), taxes, true) {
                @Override
                public String getItemText(int position) {
                    // Each row is the common_percent format applied to the rate's toString value,
                    // aligned to the end.
                    String textSpinner = String.format(getString(R.string.common_percent), taxes.get(position).getTaxRate().toString());
                    return textSpinner;
                }

                @Override
                public int getTextGravity() {
                    return Gravity.END;
                }

            });

            taxDefault = CommonUtils.findFirstMatch(taxes, tax -> isDefaultTax(tax));

            if (isEditInventoryItemArg) {
                for (int i = 0; i < taxes.size(); i++) {
                    // Compares as doubles with ==; the loop does not break, so if two entries
                    // share the rate the later one is chosen.
                    if (inventoryItem.getTaxRate() == taxes.get(i).getTaxRate().doubleValue()) {
                        taxDefault = taxes.get(i);
                    }
                }
            }
            spnTaxRate.setSelection(taxes.indexOf(taxDefault));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads and sorts every unit, then chooses the list the spinner shows. Add mode offers only
     * active units. Edit mode offers all units, including inactive ones that the item may still
     * use, except that DRINK_BOTTLED and OTHER items with more than one unit of their own are
     * limited to those units and get hasMultipleUnits.
     */
    private void setupUnitSpinner() {
        try {
            allUnits = SQLiteInventoryItemBL.getInstance().getAllUnit();
            sortUnits(allUnits);

            if (!isEditMode) {
                units = InventoryItemListUtils.filterActiveUnits(allUnits);
            } else {
                // In edit mode: for DRINK_BOTTLED and OTHER, check if item has multiple units
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                        || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                    List<Unit> unitsByItem = SQLiteInventoryItemBL.getInstance()
                            .selectUnitByInventoryItemID(inventoryItem.getInventoryItemID());
                    if (unitsByItem != null && unitsByItem.size() > 1) {
                        hasMultipleUnits = true;
                        sortUnits(unitsByItem);
                        units = unitsByItem;
                    } else {
                        hasMultipleUnits = false;
                        units = allUnits;
                    }
                } else {
                    units = allUnits;
                }
            }

            // The adapter takes its rows from getItem over the list passed in here, so a later
            // change to units needs a new adapter, as setupMaterialSpinner makes.
            unitAdapter = new SimpleSpinnerAdapter<Unit>(getActivity(), units) {
                @Override
                public String getItemText(int position) {
                    return getItem(position).getUnitName();
                }

                @Override
                public int getTextGravity() {
                    return Gravity.END;
                }
            };

            spnUnit.setAdapter(unitAdapter);

            // After the setup callback is skipped, each unit change asks for a new image
            // suggestion, since the unit name is part of the request. For an in-use single-unit
            // bottled drink or other item in edit mode, the spinner is moved back to the item's
            // stored unit and a message names it: an item using Can whose user picks Bottle is
            // returned to Can.
            spnUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        if (!skipUnitCallback) {
                            suggestImage();
                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                                    || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                                if (isEditMode && isUnitInUse && !hasMultipleUnits) {
                                    for (int i = 0; i < units.size(); i++) {
                                        if (TextUtils.equals(units.get(i).getUnitID(), inventoryItem.getUnitID())) {
                                            spnUnit.setSelection(i);
                                            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED) {
                                                new MessageDialog2(getContext(), String.format(getString(R.string.add_inventory_item_msg_used_drink), units.get(i).getUnitName())).show();
                                            } else {
                                                new MessageDialog2(getContext(), String.format(getString(R.string.add_inventory_item_msg_used_other), units.get(i).getUnitName())).show();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Cleared after every pass, so only the very first callback is skipped.
                        skipUnitCallback = false;
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the type spinner and selects the first type. Add mode uses the basic filters in the
     * order dish, drink, other and maps the requested category to those positions; COMBO also
     * starts on dish. Edit mode uses the full filter list, disables the spinner and selects the
     * filter matching the item's stored type. The listener is attached before setSelection, so
     * categoryTypeListener also handles this first selection.
     */
    private void setupCategorySpinner() {
        categoryTypeFilters = new ArrayList<>();
        if (isEditMode) {
            categoryTypeFilters = OptionListFactory.getInventoryItemTypeFilters(getContext());
        } else {
            categoryTypeFilters = OptionListFactory.getBasicInventoryItemTypeFilters(getContext());
        }
        spnCategoryType.setAdapter(new SimpleSpinnerAdapter<InventoryItemTypeFilter>(getActivity(), categoryTypeFilters, !isEditMode) {
            @Override
            public String getItemText(int position) {
                return categoryTypeFilters.get(position).getName();
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT;
            }
        });
        spnCategoryType.setEnabled(!isEditMode);
        spnCategoryType.setOnItemSelectedListener(categoryTypeListener);
        if (!isEditMode) {
            switch (categoryType) {
                case DISH:
                case COMBO:
                    spnCategoryType.setSelection(0);
                    inventoryItem.setEInventoryItemType(InventoryItemType.DISH);
                    break;
                // DRINK does not set a type here; categoryTypeListener sets DRINK_BOTTLED or
                // CONCOCTION from the drink spinner.
                case DRINK:
                    spnCategoryType.setSelection(1);
                    break;
                case OTHER:
                    inventoryItem.setEInventoryItemType(InventoryItemType.OTHER);
                    spnCategoryType.setSelection(2);
                    break;
            }
        } else {
            // Edit mode maps stored types onto filter rows: SET shows as OTHER, DRINK_BOTTLED and
            // CONCOCTION show as DRINK, and every other type looks for a filter with the same
            // type. A CONCOCTION item therefore selects the DRINK row.
            for (int i = 0; i < categoryTypeFilters.size(); i++) {
                InventoryItemType itemType;
                switch (inventoryItem.getEInventoryItemType()) {
                    case OTHER:
                    case SET:
                        itemType = InventoryItemType.OTHER;
                        break;
                    case DRINK_BOTTLED:
                    case CONCOCTION:
                        itemType = InventoryItemType.DRINK;
                        break;
                    default:
                        itemType = inventoryItem.getEInventoryItemType();
                        break;
                }
                if (categoryTypeFilters.get(i).getEInventoryItemType() == itemType) {
                    spnCategoryType.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Runs for every type selection, including the one made during setup. It rebuilds the category
     * list for the type, asks for an image suggestion, fixes the item type and kitchen list, and
     * redraws the rows that depend on the type.
     */
    AdapterView.OnItemSelectedListener categoryTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                InventoryItemType inventoryItemType = categoryTypeFilters.get(position).getEInventoryItemType();
                // The category list is rebuilt before setupCookAtSpinner below, which looks up the
                // cached category in inventoryCategories, so that lookup uses the categories of
                // the new type.
                setupInventoryCategorySpinner(inventoryItemType);

                suggestImage();

                // Add mode reads positions from the basic filter order: 1 is drink, 0 is dish and
                // anything else is other. Dish and drink show the favourite and tax tabs, other
                // hides the favourite tab.
                if (!isEditMode) {
                    if (position == 1) {
                        // hasChosenType is false only on the first pass, so the setup selection
                        // leaves the activity's tabs alone.
                        if (hasChosenType) {
                            activity.showFavouriteTab();
                            activity.addTaxTab();
                        }
                        setupCookAtSpinner(MenuCategoryType.DRINK);
                        // Drink type position 0 gives DRINK_BOTTLED and any other position
                        // CONCOCTION.
                        if (spnDrinkType.getSelectedItemPosition() == 0) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        } else {
                            inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        }
                    } else if (position == 0) {
                        if (hasChosenType) {
                            activity.showFavouriteTab();
                            activity.addTaxTab();
                        }
                        setupFoodIndexSpinner();
                        setupCookAtSpinner(MenuCategoryType.DISH);
                        inventoryItem.setEInventoryItemType(InventoryItemType.DISH);
                    } else {
                        if (hasChosenType) {
                            activity.hideFavouriteTab();
                        }
                        setupCookAtSpinner(MenuCategoryType.OTHER);
                        inventoryItem.setEInventoryItemType(InventoryItemType.OTHER);
                    }
                    hasChosenType = true;

                    // The tax fragment is told the new category type only when inventory tax is
                    // enabled, several VAT rates apply and the activity has a tax fragment; for
                    // example a CONCOCTION item sends CategoryType.DRINK.
                    if (PermissionManager.getInstance().isInventoryTaxEnabled()
                            && CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                            && activity.getTaxFragment() != null) {
                        CategoryType categoryType = toMaterialType(inventoryItemType);
                        activity.getTaxFragment().updateCategoryType(categoryType);
                    }
                } else {
                    // Edit mode only rebuilds the kitchen list for the stored type, grouping the
                    // dish, drink and other variants; the item type itself is not changed.
                    switch (inventoryItem.getEInventoryItemType()) {
                        case DISH_BY_MATERIAL:
                        case DISH_BY_GROUP:
                        case DISH:
                            setupCookAtSpinner(MenuCategoryType.DISH);
                            break;
                        case SET:
                        case OTHER:
                            setupCookAtSpinner(MenuCategoryType.OTHER);
                            break;
                        case DRINK:
                        case DRINK_BY_GROUP:
                        case CONCOCTION:
                        case DRINK_BOTTLED:
                            setupCookAtSpinner(MenuCategoryType.DRINK);
                            break;
                        case COMBO:
                            setupCookAtSpinner(MenuCategoryType.COMBO);
                            setupCookAtSpinner(MenuCategoryType.OTHER);
                            break;
                    }
                }

                // The three view updates use the item type just set, so they run last.
                updateMainFieldsVisibility(inventoryItem.getEInventoryItemType());
                updateExtraFieldsVisibility(inventoryItem.getEInventoryItemType());
                updateBottomTitle(inventoryItem.getEInventoryItemType());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds the kitchen list for a menu category and chooses its starting position. Without PC
     * printing, OTHER gets every kitchen and the other categories a list filtered by kitchen type;
     * with PC printing the full list is used, which in edit mode is the single combined entry from
     * loadKitchens. Add mode tries the cached category's kitchen, then the kitchen cached for the
     * type position, then a default by kitchen type; edit mode shows the item's kitchen.
     */
    private void setupCookAtSpinner(MenuCategoryType categoryType) {
        try {
            if (!KitchenPrintHelper.canPrintViaPc()) {
                if (categoryType == MenuCategoryType.OTHER) {
                    this.kitchens = this.allKitchens;
                } else {
                    this.kitchens = InventoryItemListUtils.filterKitchensByType(this.allKitchens, categoryType);
                }
            } else {
                this.kitchens = this.allKitchens;
            }
            KitchenSpinnerAdapter2 spinnerAdapter = new KitchenSpinnerAdapter2(getContext(), this.kitchens);
            // Text is right-aligned except in edit mode with PC printing, where the spinner shows
            // the locked combined entry.
            boolean rightAligned = !isEditMode || !KitchenPrintHelper.canPrintViaPc();
            spinnerAdapter.setRightAligned(rightAligned);

            this.spnCookAt.setAdapter(spinnerAdapter);
            if (!this.isEditMode) {
                // Read the cached category id for kitchen selection logic
                this.inventoryItemCategoryId = CachedPreferences.getInstance().getStringOrNull("CACHE_INVENTORY_ITEM_CATEGORY_ID");

                // The key ends with the type position, so the drink position reads
                // CACHE_PROCESS_AT_1; an unwritten key gives an empty string.
                String cacheKitchenId = CachedPreferences.getInstance().getString("CACHE_PROCESS_AT_" + this.spnCategoryType.getSelectedItemPosition(), "");
                boolean isBarOrKitchenSet = false;
                boolean hasInventoryCategoryWithKitchen = false;

                // Try to get kitchen from inventory category first
                if (!TextUtils.isEmpty(this.inventoryItemCategoryId)) {
                    InventoryItemCategory category = null;

                    // Try to find the category in inventoryCategories list
                    for (int i = 0; i < this.inventoryCategories.size(); i++) {
                        InventoryItemCategory cat = this.inventoryCategories.get(i);
                        if (TextUtils.equals(cat.getInventoryItemCategoryID(), this.inventoryItemCategoryId)) {
                            category = cat;
                            break;
                        }
                    }

                    // If not found by ID, use the category at the spinner position
                    if (category == null) {
                        // When the cached id is not in the list, the category at the current
                        // spinner position is used; position 0 is the not-selected entry added by
                        // setupInventoryCategorySpinner.
                        category = this.inventoryCategories.get(this.spnInventoryCategory.getSelectedItemPosition());
                    }

                    if (category != null) {
                        String kitchenId = category.getKitchenID();
                        // Check if category has a specific kitchen
                        if (!CommonUtils.isNullOrBlank(kitchenId)) {
                            // Category has a kitchen - use it
                            int index = -1;
                            // With one kitchen or fewer there is nothing to choose from, so
                            // position 0 is taken and treated as the category's kitchen.
                            if (this.kitchens != null && this.kitchens.size() > 1) {
                                for (int i = 0; i < this.kitchens.size(); i++) {
                                    Kitchen kitchen = this.kitchens.get(i);
                                    if (TextUtils.equals(kitchen.getKitchenID(), kitchenId)) {
                                        index = i;
                                        break;
                                    }
                                }

                                // Only a match in the list counts as found. Otherwise the
                                // category is treated as having no kitchen, and the cache fallback
                                // runs.
                                if (index >= 0) {
                                    this.spnCookAt.setSelection(index);
                                    hasInventoryCategoryWithKitchen = true;
                                }
                            } else {
                                this.spnCookAt.setSelection(0);
                                hasInventoryCategoryWithKitchen = true;
                            }
                        }
                    }
                }

                // If no category kitchen, fall back to cache or BAR/KITCHEN
                if (!hasInventoryCategoryWithKitchen && this.kitchens != null && this.kitchens.size() > 1) {
                    if (TextUtils.equals(cacheKitchenId, "00000000-0000-0000-0000-000000000000")) {
                        this.spnCookAt.setSelection(this.spnCookAt.getAdapter().getCount() - 1);
                        isBarOrKitchenSet = true;
                    } else {
                        int index = -1;
                        for (int i = 0; i < this.kitchens.size(); i++) {
                            Kitchen kitchen = this.kitchens.get(i);
                            if (TextUtils.equals(kitchen.getKitchenID(), cacheKitchenId)) {
                                index = i;
                                break;
                            }
                        }

                        if (index >= 0) {
                            this.spnCookAt.setSelection(index);
                            isBarOrKitchenSet = true;
                        }
                    }
                } else if (!hasInventoryCategoryWithKitchen) {
                    this.spnCookAt.setSelection(0);
                    isBarOrKitchenSet = true;
                }

                // Last resort when neither the category nor the cache gave a kitchen: the dish
                // position looks for the first KITCHEN type, the drink position the first BAR
                // type, and other takes the last entry. A match at position 0 and no match both
                // end at position 0.
                if (!hasInventoryCategoryWithKitchen && !isBarOrKitchenSet) {
                    int index = -1;
                    int i;
                    switch (this.spnCategoryType.getSelectedItemPosition()) {
                        case 0:
                            for (i = 0; i < this.kitchens.size(); i++) {
                                Kitchen kitchen = this.kitchens.get(i);
                                if (kitchen.getEKitchenType() == KitchenType.KITCHEN) {
                                    index = i;
                                    break;
                                }
                            }

                            if (index > 0) {
                                this.spnCookAt.setSelection(index);
                            } else {
                                this.spnCookAt.setSelection(0);
                            }
                            break;
                        case 1:
                            for (i = 0; i < this.kitchens.size(); i++) {
                                Kitchen kitchen = this.kitchens.get(i);
                                if (kitchen.getEKitchenType() == KitchenType.BAR) {
                                    index = i;
                                    break;
                                }
                            }

                            if (index > 0) {
                                this.spnCookAt.setSelection(index);
                            } else {
                                this.spnCookAt.setSelection(0);
                            }
                            break;
                        case 2:
                            this.spnCookAt.setSelection(this.kitchens.size() - 1);
                    }
                }
            } else {
                // With PC printing the item's kitchens are shown as one combined name and cannot
                // be changed here.
                if (KitchenPrintHelper.canPrintViaPc()) {
                    this.spnCookAt.setEnabled(false);
                    this.spnCookAt.setClickable(false);
                } else {
                    // An item with a real kitchen selects it when it is in the filtered list;
                    // otherwise the adapter's starting position stays.
                    if (!TextUtils.equals(this.inventoryItem.getKitchenID(), "00000000-0000-0000-0000-000000000000") && !CommonUtils.isNullOrBlank(this.inventoryItem.getKitchenID())) {
                        int selectedIndex = -1;
                        for (int i = 0; i < kitchens.size(); i++) {
                            Kitchen k = kitchens.get(i);
                            if (TextUtils.equals(inventoryItem.getKitchenID(), k.getKitchenID())) {
                                selectedIndex = i;
                                break;
                            }
                        }
                        if (selectedIndex != -1) {
                            this.spnCookAt.setSelection(selectedIndex);
                        }
                    } else {
                        // An item with no kitchen, a blank id or the no-kitchen id, selects the
                        // last entry, the no-kitchen option.
                        if (this.spnCookAt.getAdapter().getCount() > 0) {
                            this.spnCookAt.setSelection(this.spnCookAt.getAdapter().getCount() - 1);
                        } else {
                            this.spnCookAt.setSelection(0);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills the bottled/concoction spinner from the drink type string array; position 0 is
     * DRINK_BOTTLED and 1 CONCOCTION, the same mapping categoryTypeListener and onClickAccept use.
     * Edit mode disables it. The listener changes the item type only while the type spinner is on
     * the drink position, and the starting selection follows the item's type; other types keep the
     * adapter's first entry.
     */
    private void setupDrinkTypeSpinner() {
        spnDrinkType.setAdapter(new SimpleSpinnerAdapter<String>(getActivity(), Arrays.asList(getResources().getStringArray(R.array.add_inventory_item_drink_type)), !isEditMode) {
            @Override
            public String getItemText(int position) {
                return getItem(position);
            }

            @Override
            public int getTextGravity() {
                return Gravity.RIGHT;
            }
        });
        spnDrinkType.setEnabled(!isEditMode);
        spnDrinkType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (spnCategoryType.getSelectedItemPosition() == 1) {
                        if (position == 0) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        } else if (position == 1) {
                            inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        }
                        updateMainFieldsVisibility(inventoryItem.getEInventoryItemType());
                        updateExtraFieldsVisibility(inventoryItem.getEInventoryItemType());
                        updateBottomTitle(inventoryItem.getEInventoryItemType());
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
            switch (inventoryItem.getEInventoryItemType()) {
                case CONCOCTION:
                    spnDrinkType.setSelection(1);
                    break;
                case DRINK_BOTTLED:
                    spnDrinkType.setSelection(0);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The literal is boxed to a Double before equals, so only a rate object equal to a Double 8.0
     * counts as the default.
     */
    private static boolean isDefaultTax(Tax tax) {
        return tax.getTaxRate().equals(8.0);
    }

    /**
     * Fills the course spinner. Each row shows the array entry as primary text and again as
     * secondary text, except the last row, whose secondary text is empty. Edit mode maps the
     * stored course to positions 0 to 3 (appetiser, main, dessert, none), the reverse of the
     * mapping in onClickAccept, so the array order must stay in step with both. Add mode restores
     * the cached position, default 0.
     */
    private void setupFoodIndexSpinner() {
        spnFoodIndexType.setAdapter(new SimpleSpinnerAdapter2<String>(getActivity(), Arrays.asList(getResources().getStringArray(R.array.add_inventory_item_index_type))) {
            @Override
            public String getSecondaryText(int position) {
                return position == getCount() - 1 ? "" : getItem(position);
            }

            @Override
            public String getPrimaryText(int position) {
                return getItem(position);
            }

            @Override
            public int getTextGravity() {
                return Gravity.END;
            }
        });

        if (isEditMode) {
            if (inventoryItem != null && inventoryItem.getECourseType() != null) {
                switch (inventoryItem.getECourseType()) {
                    case APPETITE:
                        spnFoodIndexType.setSelection(0);
                        break;
                    case MAIN_DISH:
                        spnFoodIndexType.setSelection(1);
                        break;
                    case DESSERT_DISH:
                        spnFoodIndexType.setSelection(2);
                        break;
                    case NONE:
                        spnFoodIndexType.setSelection(3);
                        break;
                }
            }
        } else {
            spnFoodIndexType.setSelection(CachedPreferences.getInstance().getInt("CACHE_ORDER_FOOD", 0));
        }
    }

    /**
     * Picks the category to preselect: the item's menu category in edit mode, or in add mode the
     * cached category if none is set yet. It stops at the first match; with no match the new
     * adapter's first entry, the not-selected row, stays selected.
     */
    private void selectInventoryCategory(List<InventoryItemCategory> list) {
        try {
            if (isEditMode) {
                inventoryItemCategoryId = inventoryItem.getInventoryItemMenuCategoryID();
            } else if (TextUtils.isEmpty(inventoryItemCategoryId)) {
                inventoryItemCategoryId = CachedPreferences.getInstance().getStringOrNull("CACHE_INVENTORY_ITEM_CATEGORY_ID");
            }
            for (int index = 0; index < list.size(); index++) {
                if (TextUtils.equals(list.get(index).getInventoryItemCategoryID(), inventoryItemCategoryId)) {
                    spnInventoryCategory.setSelection(index);
                    return;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only for DISH_BY_MATERIAL: offers the material items and ties the unit spinner to the chosen
     * material. Each material choice copies its code into the item and reloads its units. The
     * spinner then starts on the item's stored material; the loop does not break, so the last
     * matching entry wins.
     */
    private void setupMaterialSpinner(InventoryItemType type) {
        try {
            if (type == InventoryItemType.DISH_BY_MATERIAL) {
                selectableMaterials = SQLiteInventoryItemBL.getInstance().getAllInventoryItemIsMaterial();
                spnMaterial.setAdapter(new SimpleSpinnerAdapter<InventoryItem>(getActivity(), selectableMaterials, true) {
                    @Override
                    public String getItemText(int position) {
                        return selectableMaterials.get(position).getInventoryItemName();
                    }

                    @Override
                    public int getTextGravity() {
                        return Gravity.RIGHT;
                    }
                });

                spnMaterial.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // The item code is replaced by the material's code on every material
                            // selection.
                            inventoryItem.setInventoryItemCode(selectableMaterials.get(position).getInventoryItemCode());
                            // units now holds only the chosen material's units, sorted, behind a
                            // new adapter; onClickAccept reads the unit from this list.
                            units = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(selectableMaterials.get(position).getInventoryItemID());
                            sortUnits(units);

                            unitAdapter = new SimpleSpinnerAdapter<Unit>(getActivity(), units) {
                                @Override
                                public String getItemText(int position) {
                                    return units.get(position).getUnitName();
                                }

                                @Override
                                public int getTextGravity() {
                                    return Gravity.END;
                                }
                            };

                            spnUnit.setAdapter(unitAdapter);
                            unitAdapter.notifyDataSetChanged();

                            // If the chosen material is the item's stored material, the item's
                            // stored unit is selected; for any other material its own base unit
                            // is. An item made from material M1 in kilograms reselects kilograms
                            // when M1 is picked, while picking M2 whose unit is grams selects
                            // grams.
                            for (int i = 0; i < units.size(); i++) {
                                if (TextUtils.equals(selectableMaterials.get(position).getInventoryItemID(), inventoryItem.getMaterialID())) {
                                    if (TextUtils.equals(units.get(i).getUnitID(), inventoryItem.getUnitID())) {
                                        spnUnit.setSelection(i);
                                        break;
                                    }
                                } else {
                                    if (TextUtils.equals(units.get(i).getUnitID(), selectableMaterials.get(position).getUnitID())) {
                                        spnUnit.setSelection(i);
                                        break;
                                    }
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

                for (int i = 0; i < selectableMaterials.size(); i++) {
                    if (TextUtils.equals(inventoryItem.getMaterialID(), selectableMaterials.get(i).getInventoryItemID())) {
                        spnMaterial.setSelection(i);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For types built from child items (dish by material or group, drink by group, combo, set),
     * loads the children and shows the list; other types hide it. The RecyclerView gets a vertical
     * layout and a 1-pixel gray divider.
     */
    private void setupRelatedOrderList() {
        switch (inventoryItem.getEInventoryItemType()) {
            case DISH_BY_MATERIAL:
            case DISH_BY_GROUP:
            case DRINK_BY_GROUP:
            case COMBO:
            case SET:
                loadRelatedMaterials();
                lnRelatedOrderDetail.setVisibility(View.VISIBLE);
                break;
            default:
                lnRelatedOrderDetail.setVisibility(View.GONE);
                break;
        }

        rvRelatedOrderDetailList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvRelatedOrderDetailList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                // Each divider spans the padded width and runs from the child's bottom edge plus
                // bottom margin to one pixel lower; the last child gets none.
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                ColorDrawable dividerColor = new ColorDrawable(getResources().getColor(R.color.gray));

                // Draw after each view except the last one
                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    int bottom = child.getBottom() + params.bottomMargin;
                    int top = bottom + 1;
                    dividerColor.setBounds(left, bottom, right, top);
                    dividerColor.draw(c);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Every row reserves one pixel below it, the space the divider is drawn into.
                outRect.set(0, 0, 0, 1);
            }
        });
        rvRelatedOrderDetailList.setAdapter(relatedAdapter);
    }

    /**
     * Sorts in place by unit name, lowercased and compared with a Collator for the app's language
     * code, so accented names follow that language's collation rather than raw character codes.
     */
    private void sortUnits(List<Unit> units) {
        try {
            Collator collator = Collator.getInstance(new Locale(LanguageManager.getInstance().getLanguageCode()));

            Collections.sort(units, new Comparator<Unit>() {
                @Override
                public int compare(Unit o1, Unit o2) {
                    try {
                        if (o1.getUnitName() != null && o2.getUnitName() != null) {
                            return collator.compare(o1.getUnitName().toLowerCase(), o2.getUnitName().toLowerCase());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return -1;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Binds rows from the relatedMaterials field read at bind time; swapping that field and
     * calling notifyDataSetChanged, as the tab listener does, changes what the list shows.
     */
    class RelatedOrderAdapter extends RecyclerView.Adapter<RelatedOrderDetailViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull RelatedOrderDetailViewHolder holder, int position) {
            holder.bind(relatedMaterials.get(position));
        }

        @NonNull
        @Override
        public RelatedOrderDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RelatedOrderDetailViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_recycler_related_order_detail, parent, false));
        }

        @Override
        public int getItemCount() {
            return relatedMaterials.size();
        }
    }

    /**
     * One adapter instance for the fragment's lifetime, set on the RecyclerView by
     * setupRelatedOrderList.
     */
    private RelatedOrderAdapter relatedAdapter = new RelatedOrderAdapter();

    /**
     * Attached by initViews after every setup selection. The kitchen listener swallows a callback
     * when skipCookAtCallback is set and otherwise records a manual kitchen choice. The category
     * listener skips its first callback and then passes the picked category to onCategorySelected,
     * which may move the kitchen.
     */
    private void setupSpinnerListeners() {
        spnCookAt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (skipCookAtCallback) {
                        skipCookAtCallback = false;
                        return;
                    }
                    // User manually changed kitchen
                    isCookAtChangedByUser = true;
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spnInventoryCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (skipCategoryCallback) {
                        skipCategoryCallback = false;
                        return;
                    }

                    // The position indexes inventoryCategories, the list behind the current
                    // adapter.
                    InventoryItemCategory category = inventoryCategories.get(position);
                    if (category != null) {
                        onCategorySelected(category);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Lets the suggest-image callbacks change progressImage visibility through runOnUiThread; a
     * failure is only logged.
     */
    private class ProgressVisibilityRunnable implements Runnable {

        int progressVisibility;

        ProgressVisibilityRunnable(int visibility) {
            progressVisibility = visibility;
        }

        @Override
        public void run() {
            try {
                progressImage.setVisibility(progressVisibility);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Asks the server for a stock image matching the typed name, the selected unit name and the
     * item type, for a new item that has no image yet. A result carrying both a file resource id
     * and an extension is stored on the item as an ICON image and loaded into imgPhoto. Name focus
     * loss, unit changes and type changes all call it.
     */
    private void suggestImage() {
        try {
            if (!TextUtils.isEmpty(etName.getText().toString()) && needsImageSuggest) {
                progressImage.setVisibility(View.VISIBLE);
                SuggestImageInput suggestImageInput = new SuggestImageInput();
                suggestImageInput.setKeyWords(etName.getText().toString());
                suggestImageInput.setUnitName(((Unit) spnUnit.getSelectedItem()).getUnitName());
                suggestImageInput.setItemType(inventoryItem.getInventoryItemType());

                CommonInputStarter commonInputStarter = new CommonInputStarter();
                Gson gson = new Gson();
                commonInputStarter.setData(gson.toJson(suggestImageInput));

                CommonService.getInstance().getSuggestImageName(commonInputStarter, new CommunicateService() {
                    @Override
                    public void onStartService() {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.VISIBLE));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                String resultString = jsonObject.toString();
                                if (!TextUtils.isEmpty(resultString)) {
                                    Gson gsonRes = GsonHelper.getDefaultGson();
                                    SuggestImage result = gsonRes.fromJson(resultString, SuggestImage.class);
                                    if (result != null && !TextUtils.isEmpty(result.getFileResourceID()) && !TextUtils.isEmpty(result.getExtension())) {
                                        inventoryItem.setFileResourceID(result.getFileResourceID());
                                        // The file name is the item code, as in
                                        // handleUploadedImage; onClickAccept sets it again from
                                        // the final code.
                                        inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
                                        inventoryItem.setExtension(result.getExtension());
                                        inventoryItem.setImageType(ImageType.ICON.getValue());
                                        // Set Image from URL
                                        ImagePrintUtils.loadInventoryImage(imgPhoto, inventoryItem, false);
                                    }
                                }
                            }
                            // The progress indicator is hidden on success and on both error paths.
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public String getTag() {
                        return "GetSuggestImageNameForInventoryItem";
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(final String message) {
                        try {
                            getActivity().runOnUiThread(new ProgressVisibilityRunnable(View.GONE));
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uploads the chosen photo off the UI thread. Edit mode uploads against the existing item; add
     * mode uses the menu upload with the item's current file resource id. Any exception leaves the
     * result null, and onPostExecute passes it to handleUploadedImage, which reports the failure.
     */
    private class UploadImageTask extends AsyncTask<Void, Void, ImageObject> {
        private File photoFile;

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
        protected ImageObject doInBackground(final Void... params) {
            ImageObject imageObject = null;
            try {
                if (inventoryItem != null) {
                    if (isEditMode) {
                        imageObject = SynchronizeService.getInstance().uploadImageInventoryItem(getActivity(), this.photoFile, inventoryItem.getInventoryItemID());
                    } else {
                        imageObject = SynchronizeService.getInstance().uploadImageInventoryItemForMenu(getActivity(), this.photoFile, inventoryItem.getInventoryItemID(), inventoryItem.getFileResourceID(), false);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return imageObject;
        }

        @Override
        protected void onPostExecute(final ImageObject imageObject) {
            super.onPostExecute(imageObject);
            handleUploadedImage(imageObject);
        }

        /**
         * Must be called before execute; doInBackground reads the file from this field.
         */
        private void setPhotoFile(File imageFile) {
            this.photoFile = imageFile;
        }
    }

    /**
     * Finishes an upload from either path. A null result, or one without a file resource id, shows
     * the failure message; otherwise the item records the new file id, extension and UPLOAD image
     * and file types. Edit mode also confirms, writes the new file id into the stored SQLite
     * record and posts OnReloadInventoryMenu; add mode only shows the image.
     */
    private void handleUploadedImage(ImageObject imageObject) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (imageObject != null) {
                if (CommonUtils.isNullOrBlank(imageObject.getFileResourceID())) {
                    new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
                } else {
                    inventoryItem.setFileResourceID(imageObject.getFileResourceID());
                    inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
                    inventoryItem.setExtension(imageObject.getExtension());
                    inventoryItem.setImageType(ImageType.UPLOAD.getValue());
                    inventoryItem.setFileType(ImageType.UPLOAD.getValue());

                    if (isEditMode) {
                        new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_success)).show();
                        // With the server offline the image is shown from the local file, through
                        // FileProvider from Android N on and as a file URI before that.
                        if (AppController.isServerOffline) {
                            // Show the local image file
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
                            } else {
                                uri = Uri.fromFile(imageFile);
                            }
                            Glide.with(imgPhoto.getContext())
                                    .load(uri)
                                    .override(300, 150)
                                    .dontTransform()
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(imgPhoto);
                        } else {
                            ImagePrintUtils.loadInventoryImage(imgPhoto, inventoryItem, false);
                        }

                        // update image
                        List<InventoryItemBase> updateList = new ArrayList<>();
                        // Re-reads the stored item from SQLite and changes only its file resource
                        // id before updateSync, so other pending form edits are not written here.
                        InventoryItemBase updateItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(inventoryItem.getInventoryItemID());
                        updateItem.setFileResourceID(imageObject.getFileResourceID());
                        updateList.add(updateItem);
                        InventoryItemDB.getInstance().updateSync(updateList);
                        // reload menu
                        EventBus.getDefault().post(new OnReloadInventoryMenu());
                    } else {
                        // Add mode loads the local file with memory and disk caching off, so a
                        // later photo saved to a file at the same path is decoded again.
                        if (AppController.isServerOffline) {
                            // Show the local image file
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
                            } else {
                                uri = Uri.fromFile(imageFile);
                            }
                            Glide.with(imgPhoto.getContext())
                                    .load(uri)
                                    .override(300, 150)
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .dontTransform()
                                    .dontAnimate()
                                    .centerCrop()
                                    .into(imgPhoto);
                        } else {
                            ImagePrintUtils.loadTempImage(imgPhoto, inventoryItem.getFileResourceID(), imageObject.getExtension());
                        }
                    }
                }
            } else {
                new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_update_image_fail)).show();
            }

            // Delete temporary file
            if (!AppController.isServerOffline && imageFile.exists()) {
                imageFile.getAbsolutePath();
                imageFile.delete();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets the heading of the child-item list for composite types; other types keep the current
     * text.
     */
    private void updateBottomTitle(InventoryItemType type) {
        try {
            switch (type) {
                case DISH_BY_MATERIAL:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_bottom_title_cook_item));
                    break;
                case DISH_BY_GROUP:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_bottom_title_food));
                    break;
                case DRINK_BY_GROUP:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_bottom_title_drink));
                    break;
                case SET:
                case COMBO:
                    tvTitleBottom.setText(getString(R.string.add_inventory_item_label_list_dish_drink));
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The list is shown only in edit mode and only for composite types; in add mode the item has
     * no children to show.
     */
    private void updateRelatedOrderVisibility(InventoryItemType type) {
        try {
            if (isEditMode) {
                switch (type) {
                    case DISH_BY_MATERIAL:
                    case DISH_BY_GROUP:
                    case COMBO:
                    case SET:
                    case DRINK_BY_GROUP:
                        lnRelatedOrderDetail.setVisibility(View.VISIBLE);
                        break;
                    default:
                        lnRelatedOrderDetail.setVisibility(View.GONE);
                        break;
                }
            } else {
                lnRelatedOrderDetail.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * In add mode puts back the cached feature flag and course position; edit mode keeps the
     * item's own values.
     */
    private void restoreCachedSelections() {
        try {
            if (!isEditMode) {
                swIsFeature.setChecked(CachedPreferences.getInstance().getBooleanOrFalse("CACHE_IS_FEATURE"));
                spnFoodIndexType.setSelection(CachedPreferences.getInstance().getInt("CACHE_ORDER_FOOD", 0));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the 1-based position of the material's group in groupNames, or -1 when it is absent:
     * with groups Main and Drink, a Drink material gives 2 and a Dessert material gives -1.
     * buildMaterialTabs only checks for -1.
     */
    private int findGroupIndex(InventoryItemMaterial material, List<String> groupNames) {
        int index = 0;
        for (String groupName : groupNames) {
            index++;
            if (TextUtils.equals(material.getGroupName(), groupName)) {
                return index;
            }
        }

        index = -1;

        return index;
    }

    /**
     * Registers one group: its name, its filtered materials under tab index i, then the tab
     * itself, selected only when i is 0. The list is stored before the tab is added so the
     * selection listener finds it.
     */
    private void addMaterialTab(int i, InventoryItemMaterial inventoryItemMaterial) {
        groupNames.add(inventoryItemMaterial.getGroupName());
        materialsByGroup.put(i, filterMaterialsByGroup(allMaterials, inventoryItemMaterial.getGroupName()));
        tabLayout.addTab(tabLayout.newTab().setText(inventoryItemMaterial.getGroupName()), i == 0);
    }

    /**
     * Moves the cursor to the end of the new code.
     */
    private void setItemCodeText(String itemCode) {
        try {
            etCode.setText(itemCode);
            etCode.setSelection(etCode.getText().toString().length());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Starts the camera only if some activity can handle the capture intent and a temporary file
     * could be created. The photo is written to that file through a FileProvider URI from Android
     * N on, or a file URI before. The request is started from the activity, so the result goes to
     * the activity's onActivityResult under code 1003.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            imageFile = null;
            try {
                imageFile = MediaUtils.createTempImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    final Uri imageUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", imageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    getActivity().startActivityForResult(takePictureIntent, 1003);
                } else {
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile);
                    } else {
                        uri = Uri.fromFile(imageFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    getActivity().startActivityForResult(takePictureIntent, 1003);
                }
            }
        }
    }

    /**
     * Sets which secondary rows each type shows. In edit mode it first reloads the feature,
     * not-for-sale, hidden-in-menu and self-price switches and the original price from the item,
     * so each call discards unsaved changes to them. The not-for-sale row is shown only in edit
     * mode, and COMBO also shows the add-category button only in add mode. Types without a case
     * keep the current visibility.
     */
    private void updateExtraFieldsVisibility(InventoryItemType type) {
        try {
            if (isEditMode) {
                swIsFeature.setChecked(inventoryItem.isFeature());
                swNotSale.setChecked(inventoryItem.isInactive());
                swShowInMenu.setChecked(inventoryItem.isHideInMenu());
                swChangeByTime.setChecked(inventoryItem.isSeftPrice());
                edOriginalPrice.setText(CommonUtils.formatMoney(inventoryItem.getOutwardPrice()));
            }
            switch (type) {
                case DISH_BY_MATERIAL:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.VISIBLE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                    }
                    break;
                case DISH_BY_GROUP:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.VISIBLE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnOriginalPrice.setVisibility(View.GONE);
                    lnChangeByTime.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                    }
                    break;
                case SET:
                case OTHER:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.GONE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnCookAt.setVisibility(View.VISIBLE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                    }
                    break;
                case DRINK_BY_GROUP:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnOriginalPrice.setVisibility(View.GONE);
                    lnChangeByTime.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                    }
                    break;
                case DRINK_BOTTLED:
                case CONCOCTION:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnCookAt.setVisibility(View.VISIBLE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                    }
                    break;
                case DISH:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnCookAt.setVisibility(View.VISIBLE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                    }
                    break;
                case COMBO:
                    lnInventoryType.setVisibility(View.VISIBLE);
                    lnInventoryItemCategory.setVisibility(View.VISIBLE);
                    lnFoodIndexType.setVisibility(View.GONE);
                    lnIsFeature.setVisibility(View.VISIBLE);
                    lnOriginalPrice.setVisibility(View.VISIBLE);
                    lnChangeByTime.setVisibility(View.VISIBLE);
                    lnDrinkType.setVisibility(View.GONE);
                    lnCookAt.setVisibility(View.GONE);
                    if (isEditMode) {
                        lnNotSale.setVisibility(View.VISIBLE);
                        lnAddInventoryCategory.setVisibility(View.GONE);
                    } else {
                        lnNotSale.setVisibility(View.GONE);
                        lnAddInventoryCategory.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update the visibility of layout's view
     */
    private void updateMainFieldsVisibility(InventoryItemType categoryType) {
        // The price field is reset from the item on every call, so it must run after any price
        // entry has reached the item through setPrice.
        try {
            etPrice.setText(CommonUtils.formatMoney(inventoryItem.getPrice()));
            switch (categoryType) {
                case DISH_BY_MATERIAL:
                    lnMaterial.setVisibility(View.VISIBLE);
                    lnInventoryItemName.setVisibility(View.GONE);
                    lnInventoryItemKitchenName.setVisibility(View.GONE);
                    lnInventoryItemCode.setVisibility(View.GONE);
                    lnUnit.setVisibility(View.VISIBLE);
                    lnPrice.setVisibility(View.VISIBLE);
                    // The tax row follows isVatRateVisible for types with their own price; the
                    // group and set types hide it.
                    llTaxRate.setVisibility(isVatRateVisible() ? View.VISIBLE : View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    break;
                case DISH_BY_GROUP:
                case SET:
                case DRINK_BY_GROUP:
                    lnMaterial.setVisibility(View.GONE);
                    lnInventoryItemName.setVisibility(View.VISIBLE);
                    lnInventoryItemKitchenName.setVisibility(View.VISIBLE);
                    lnInventoryItemCode.setVisibility(View.VISIBLE);
                    lnUnit.setVisibility(View.GONE);
                    lnPrice.setVisibility(View.GONE);
                    llTaxRate.setVisibility(View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    break;
                case COMBO:
                    lnMaterial.setVisibility(View.GONE);
                    lnInventoryItemName.setVisibility(View.VISIBLE);
                    // A custom combo hides the kitchen-name row.
                    lnInventoryItemKitchenName.setVisibility(inventoryItem.isCustomCombo() ? View.GONE : View.VISIBLE);
                    lnInventoryItemCode.setVisibility(View.VISIBLE);
                    lnUnit.setVisibility(View.GONE);
                    lnPrice.setVisibility(View.VISIBLE);
                    llTaxRate.setVisibility(isVatRateVisible() ? View.VISIBLE : View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    break;
                case DRINK_BOTTLED:
                case CONCOCTION:
                case DISH:
                case OTHER:
                    lnInventoryItemName.setVisibility(View.VISIBLE);
                    lnInventoryItemKitchenName.setVisibility(View.VISIBLE);
                    lnInventoryItemCode.setVisibility(View.VISIBLE);
                    lnUnit.setVisibility(View.VISIBLE);
                    lnPrice.setVisibility(View.VISIBLE);
                    llTaxRate.setVisibility(isVatRateVisible() ? View.VISIBLE : View.GONE);
                    lnDescription.setVisibility(View.VISIBLE);
                    lnMaterial.setVisibility(View.GONE);
                    break;
            }

            // Checked after the switch, so for Vietnam the kitchen-name row is hidden whatever the
            // type.
            if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                lnInventoryItemKitchenName.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The add-unit button is hidden only when editing a DISH_BY_MATERIAL item, whose units come
     * from its material.
     */
    private void updateAddUnitVisibility(InventoryItemType type) {
        try {
            if (isEditMode) {
                if (type == InventoryItemType.DISH_BY_MATERIAL) {
                    lnAddUnit.setVisibility(View.GONE);
                } else {
                    lnAddUnit.setVisibility(View.VISIBLE);
                }
            } else {
                lnAddUnit.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the picker only with a network connection; otherwise a message explains that it needs
     * internet.
     */
    private void openGallery() {
        try {
            if (CommonUtils.hasNetwork(getContext())) {
                MediaUtils.openImagePicker(getActivity());
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Uploads imageFile and ends in handleUploadedImage. With the server offline it builds a sync
     * body of type Food and sends it; the reply is Base64-decoded and decompressed into a
     * SyncUploadImageResponse, whose new file id is paired with the local file's extension. A
     * parse failure or error reply ends in handleUploadedImage with null. Otherwise the upload
     * goes through UploadImageTask. Nothing happens when imageFile is null.
     */
    private void uploadImage() {
        try {
            if (imageFile != null) {
                // file image ton tai
                // upload file image
                if (AppController.isServerOffline) {
                    SynchronizeService synchronizeService = SynchronizeService.getInstance();
                    String body = synchronizeService.createBodyToSyncUploadImage(inventoryItem.getFileResourceID(), inventoryItem.getInventoryItemID(), true, ImageFileType.Food, imageFile, null);
                    showImageProgress();
                    SynchronizeService.getInstance().syncUploadImage(body, new IHandlerService() {
                        @Override
                        public void onResponse(String response) {
                            String data;
                            try {
                                data = CommonUtils.decompressBase64(response);
                                Gson gson = GsonHelper.getDefaultGson();
                                SyncUploadImageResponse syncUploadImageResponse = gson.fromJson(data, SyncUploadImageResponse.class);
                                ImageObject imageObject = new ImageObject();
                                String extension = MediaUtils.getFileExtension(imageFile.getAbsolutePath());
                                imageObject.setExtension(extension);
                                imageObject.setFileResourceID(syncUploadImageResponse.getNewFileResourceID());
                                handleUploadedImage(imageObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                handleUploadedImage(null);
                            }
                        }

                        @Override
                        public void onErrorResponse(String messageError) {
                            handleUploadedImage(null);
                        }
                    });
                } else {
                    UploadImageTask uploadImageTask = new UploadImageTask();
                    uploadImageTask.setPhotoFile(imageFile);
                    uploadImageTask.execute();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * True only when a VAT option is on (VAT, or VAT when required), the national setting is
     * Vietnam and several VAT rates apply; any other national setting hides the tax row.
     */
    private boolean isVatRateVisible() {
        return (CommonUtils.dbOptionValues.isHasVATRate()
                || CommonUtils.dbOptionValues.isHasVATRateWhenRequire())
                && PermissionManager.getNational() == NationalLocale.VIETNAM
                && CommonUtils.dbOptionValues.isHasApplyManyVATRate();
    }

    private void toggleKitchenClearButton(View view, boolean hasFocus) {
        try {
            if (hasFocus) {
                imgBtnClearItemKitchenName.setVisibility(View.VISIBLE);
            } else {
                imgBtnClearItemKitchenName.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns off every input and hides the add, edit-photo and add-category buttons when the
     * arguments deny editing; onViewCreated calls it.
     */
    private void disableEditing() {
        try {
            etName.setEnabled(false);
            etItemKitchenName.setEnabled(false);

            spnMaterial.setEnabled(false);

            etCode.setEnabled(false);
            spnUnit.setEnabled(false);
            spnTaxRate.setEnabled(false);
            imgBtnAddUnit.setVisibility(View.GONE);
            etPrice.setEnabled(false);

            frImage.setEnabled(false);
            tvEditPhoto.setVisibility(View.GONE);

            etDescription.setEnabled(false);

            spnCategoryType.setEnabled(false);
            spnInventoryCategory.setEnabled(false);
            lnAddInventoryCategory.setVisibility(View.GONE);
            spnFoodIndexType.setEnabled(false);
            layoutFoodIndexType.setClickable(false);

            spnDrinkType.setEnabled(false);
            swIsFeature.setEnabled(false);
            edOriginalPrice.setEnabled(false);

            swChangeByTime.setEnabled(false);
            spnCookAt.setEnabled(false);
            swShowInMenu.setEnabled(false);
            swNotSale.setEnabled(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The camera flow checks the network before opening the camera because the photo is uploaded
     * as soon as it is loaded.
     */
    private void openCameraIfAllowed() {
        try {
            if (CommonUtils.hasNetwork(getContext())) {
                openCamera();
            } else {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies the item's text fields into the form; an empty name, kitchen name, code or
     * description leaves the field as it is. The price is written with the fixed amount format
     * every time, while updateMainFieldsVisibility writes it with formatMoney.
     */
    private void bindItemToViews(InventoryItem item) {
        if (!TextUtils.isEmpty(item.getInventoryItemName())) {
            etName.setText(item.getInventoryItemName());
        }

        if (!CommonUtils.isNullOrBlank(item.getInventoryItemNameForKitchen())) {
            String kitchenName = item.getInventoryItemNameForKitchen();
            etItemKitchenName.setText(kitchenName);
        }

        if (!TextUtils.isEmpty(item.getInventoryItemCode())) {
            etCode.setText(item.getInventoryItemCode());
        }


        etPrice.setText(CommonUtils.formatAmountFixed(item.getPrice()));


        if (!TextUtils.isEmpty(item.getDescription())) {
            etDescription.setText(item.getDescription());
        }
    }

    /**
     * Selects the starting unit. Add mode reads the cached unit for DISH, DRINK or OTHER; any
     * other category type, such as COMBO, leaves the id empty. Edit mode uses the item's unit.
     * Without a match in units the selection stays.
     */
    private void selectUnitFromCache(MenuCategoryType categoryType) {
        try {
            String id = "";
            if (!isEditMode) {
                switch (categoryType) {
                    case DISH:
                        id = CachedPreferences.getInstance().getStringOrNull(KEY_CACHE_UNIT_BY_DISH);
                        break;
                    case DRINK:
                        id = CachedPreferences.getInstance().getStringOrNull(KEY_CACHE_UNIT_BY_DRINK);
                        break;
                    case OTHER:
                        id = CachedPreferences.getInstance().getStringOrNull(KEY_CACHE_UNIT_BY_OTHER);
                        break;
                }
            } else {
                // edit mode
                id = inventoryItem.getUnitID();
            }

            for (int i = 0; i < units.size(); i++) {
                if (TextUtils.equals(units.get(i).getUnitID(), id)) {
                    spnUnit.setSelection(i);
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the code from the name when the automatic local code option is on. The name is
     * stripped of Vietnamese accents and uppercased; the initials are used when no stored item has
     * that code, otherwise the first two letters when free, otherwise the joined words, which are
     * used without a further check.
     */
    private void generateItemCode(String itemName) {
        try {
            String upperName = CommonUtils.removeVietnameseAccents(itemName).toUpperCase();
            if (CommonUtils.dbOptionValues.isUsedAutoInventoryItemCodeByMISA()) {
                String code = TextAbbreviator.getInitials(upperName);
                if (SQLiteInventoryItemBL.getInstance().checkExitInventoryItemCode(code)) {
                    String newCode = TextAbbreviator.getFirstTwoLetters(upperName);
                    if (SQLiteInventoryItemBL.getInstance().checkExitInventoryItemCode(newCode)) {
                        newCode = TextAbbreviator.joinWords(upperName);
                        setItemCodeText(newCode);
                    } else {
                        setItemCodeText(newCode);
                    }
                } else {
                    setItemCodeText(code);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Maps an item type to the category type used to filter categories and sent to the tax
     * fragment. DISH, DISH_BY_MATERIAL, DISH_BY_GROUP and any type without a case stay DISH; a
     * CONCOCTION becomes DRINK and a SET becomes OTHER.
     */
    private CategoryType toMaterialType(InventoryItemType inventoryItemType) {
        CategoryType materialType = CategoryType.DISH;

        switch (inventoryItemType) {
            case DRINK_BY_GROUP:
            case DRINK_BOTTLED:
            case CONCOCTION:
            case DRINK:
                materialType = CategoryType.DRINK;
                break;
            case OTHER:
            case SET:
                materialType = CategoryType.OTHER;
                break;
            case COMBO:
                materialType = CategoryType.COMBO;
                break;
        }

        return materialType;
    }

    /**
     * Turns a string of kitchen ids into comma-separated names, in the order getAllKitchen returns
     * them. A kitchen counts when its id occurs anywhere in the string, so the separator in the
     * string does not matter. A blank string gives an empty result.
     */
    private String getKitchenNames(String kitchenIds) throws UnsupportedEncodingException {
        if (CommonUtils.isNullOrBlank(kitchenIds)) {
            return "";
        }
        List<Kitchen> kitchenList = SQLiteInventoryItemBL.getInstance().getAllKitchen();
        StringBuilder builder = new StringBuilder();
        if (kitchenList != null) {
            for (int i = 0; i < kitchenList.size(); i++) {
                Kitchen kitchen = kitchenList.get(i);
                if (kitchenIds.contains(kitchen.getKitchenID())) {
                    if (!CommonUtils.isNullOrBlank(builder.toString())) {
                        builder.append(", ");
                    }
                    builder.append(kitchen.getKitchenName());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Returns a new list of the materials whose group name equals the one given; null names match
     * only null.
     */
    private List<InventoryItemMaterial> filterMaterialsByGroup(List<InventoryItemMaterial> materials, String groupName) {
        List<InventoryItemMaterial> filtered = new ArrayList<>();
        for (InventoryItemMaterial material : materials) {
            if (TextUtils.equals(material.getGroupName(), groupName)) {
                filtered.add(material);
            }
        }

        return filtered;
    }

    /**
     * Edit mode with PC printing gets one entry carrying the no-kitchen id whose name lists the
     * item's kitchens, so the locked spinner shows them all. Otherwise every kitchen is loaded,
     * sorted by name, and the no-kitchen option is appended last; setupCookAtSpinner and
     * selectKitchenForCategory rely on it being last.
     */
    private void loadKitchens() {
        try {
            if (isEditMode && KitchenPrintHelper.canPrintViaPc()) {
                allKitchens = new ArrayList<>();
                Kitchen kitchen = new Kitchen();
                kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
                kitchen.setKitchenName(getKitchenNames(inventoryItem.getListKitchenID()));
                allKitchens.add(kitchen);
            } else {
                allKitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
                InventoryItemListUtils.sortKitchensByName(allKitchens);
                Kitchen kitchen = createNoKitchenOption();
                allKitchens.add(kitchen);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * onClickAccept recognises this entry by its id, its NONE type and its label together, and
     * stores no kitchen when it is selected.
     */
    private Kitchen createNoKitchenOption() {
        Kitchen kitchen = new Kitchen();
        kitchen.setEKitchenType(KitchenType.NONE);
        kitchen.setKitchenName(getString(R.string.more_setting_general_send_kitchen_bar_not_select));
        kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
        return kitchen;
    }

    /**
     * Loads, sorts and appends all categories. onCreate is its only caller, and
     * setRetainInstance(true) stops onCreate from running again on a configuration change, so the
     * list is not filled twice.
     */
    private void loadAllInventoryCategories() {
        try {
            List<InventoryItemCategory> all = new ArrayList<>();
            if (PermissionManager.getNational() == NationalLocale.GERMANY
                    && PermissionManager.getNational() == NationalLocale.VIETNAM) {
                all = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
            } else {
                all = SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory();
            }
            if (!all.isEmpty()) {
                CommonUtils.sortItemCategories(all);
                allInventoryCategories.addAll(all);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the item's children for the list and keeps a full copy in allMaterials. A custom combo
     * gets one tab per group, whose listener swaps relatedMaterials to that group's list; any
     * other item hides the tabs and shows the heading instead.
     */
    private void loadRelatedMaterials() {
        try {
            relatedMaterials = SQLiteInventoryItemMaterialBL.getInstance().getInventoryItemMaterialByInventoryItemIDForMenu(inventoryItem.getInventoryItemID());
            allMaterials.clear();
            allMaterials.addAll(relatedMaterials);
            if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                tvTitleBottom.setVisibility(View.GONE);
                tabLayout.setVisibility(View.VISIBLE);

                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        relatedMaterials = materialsByGroup.get(tab.getPosition());
                        relatedAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                if (inventoryItem != null && inventoryItem.isCustomCombo()) {
                    buildMaterialTabs();
                }
            } else {
                tabLayout.setVisibility(View.GONE);
                tvTitleBottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Makes one tab per distinct group, in the order groups first appear: groups Main, Main,
     * Drink, Main give tab 0 Main and tab 1 Drink, each with its filtered materials.
     */
    private void buildMaterialTabs() {
        groupNames = new ArrayList<>();
        int tabCount = 0;
        for (InventoryItemMaterial material : allMaterials) {
            if (groupNames.isEmpty()) {
                addMaterialTab(0, material);
                tabCount = 1;
            } else {
                int index = findGroupIndex(material, groupNames);
                if (index == -1) {
                    addMaterialTab(tabCount++, material);
                }
            }
        }
    }

    /**
     * Row of the child-item list: name and child code for every item type, quantity only for
     * COMBO.
     */
    class RelatedOrderDetailViewHolder extends BaseViewHolder<InventoryItemMaterial> {
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.tvName)
        TextView tvName;

        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.tvCode)
        TextView tvCode;

        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;

        RelatedOrderDetailViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(InventoryItemMaterial inventoryItemBase) {
            tvName.setText(inventoryItemBase.getInventoryItemName());
            tvCode.setText(inventoryItemBase.getChildItemCode());
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                // Whole quantities show without decimals, so 2.0 shows as 2, while 1.5 goes
                // through formatFixedDecimals.
                if (CommonUtils.isWholeNumber(inventoryItemBase.getQuantity())) {
                    tvQuantity.setText(inventoryItemBase.getQuantity().intValue() + "");
                } else {
                    tvQuantity.setText(CommonUtils.formatFixedDecimals(inventoryItemBase.getQuantity()));
                }
                tvQuantity.setVisibility(View.VISIBLE);
            } else {
                tvQuantity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Packs the four creation options into the arguments, which survive re-creation of the
     * fragment; onCreate reads them back.
     */
    public static AddInventoryItemCommonInfoFragment newInstance(
            final int categoryType,
            final String inventoryItemCategoryId,
            final boolean disableEditInfo,
            final boolean isEditInventoryItem
    ) {
        Bundle args = new Bundle();
        args.putInt(KEY_CATEGORY_TYPE, categoryType);
        args.putString(KEY_INVENTORY_ITEM_CATEGORY_ID, inventoryItemCategoryId);
        args.putBoolean(KEY_DENIED_EDIT_INFO, disableEditInfo);
        args.putBoolean(KEY_IS_EDIT_INVENTORY_ITEM, isEditInventoryItem);

        AddInventoryItemCommonInfoFragment instance = new AddInventoryItemCommonInfoFragment();
        instance.setArguments(args);
        return instance;
    }

    /**
     * Handles the permission answers. Code 10 is the camera request from clickPhoto, and a denial
     * there re-requests under 122. Code 121 is the gallery request and opens the picker when
     * granted. Code 122 is the combined camera and storage request and needs both the first and
     * second results granted before the camera opens. Each denial goes to
     * MediaUtils.requestPermissionUnlessSkipped with isPermissionRequested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == 10) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCameraIfAllowed();
                    } else {
                        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, isPermissionRequested);
                    }
                }
            } else if (requestCode == 121) {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        MediaUtils.openImagePicker(getActivity());
                    } else {
                        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 121, isPermissionRequested);
                    }
                }
            } else if (requestCode == 122 && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        openCameraIfAllowed();
                    } else {
                        MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, isPermissionRequested);
                    }
                } else {
                    MediaUtils.requestPermissionUnlessSkipped(getActivity(), 122, isPermissionRequested);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_inventory_item_common_info;
    }

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    @Override
    public void initData() {

    }

    /**
     * Opens the new-category dialog for the type now selected: 1 for the drink filter types, 2 for
     * OTHER and 0 for the rest. An accepted category is added to the current and full lists and
     * selected as the last entry, and the category listener then syncs the kitchen.
     */
    @OnClick(R.id.imgBtnAddCategory)
    void addNewInventoryCategory() {
        int categoryTypeValue = 0;
        try {
            InventoryItemTypeFilter typeFilter = categoryTypeFilters.get(spnCategoryType.getSelectedItemPosition());

            if (typeFilter.getEInventoryItemType() == InventoryItemType.DRINK
                    || typeFilter.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                    || typeFilter.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                categoryTypeValue = 1;
            } else if (typeFilter.getEInventoryItemType() == InventoryItemType.OTHER) {
                categoryTypeValue = 2;
            }
            AddNewInventoryCategoryDialog dialog = AddNewInventoryCategoryDialog.newInstance(-1, true, categoryTypeValue);
            dialog.setOnClickDialogListener(new AddNewInventoryCategoryDialog.OnClickDialog() {
                @Override
                public void onClickAccept(final AddNewInventoryCategoryDialog dialog,
                                          final boolean isEditCategory,
                                          final InventoryItemCategory mInventoryItemCategory) {
                    try {
                        inventoryCategories.add(mInventoryItemCategory);
                        allInventoryCategories.add(mInventoryItemCategory);
                        inventoryCategoryAdapter.notifyDataSetChanged();
                        spnInventoryCategory.setSelection(spnInventoryCategory.getAdapter().getCount() - 1);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the new-unit dialog and appends the new unit to whichever list currently backs
     * spnUnit.
     */
    @OnClick(R.id.imgBtnAddUnit)
    void addNewUnit() {
        try {
            AddNewUnitDialog dialog = new AddNewUnitDialog();
            dialog.setDialogListener(new AddNewUnitDialog.IDialogListener() {
                @Override
                public void onAdded(AddNewUnitDialog dialog, Unit unit) {
                    try {
                        // The new unit is added to the list, the adapter is told, and setSelection
                        // to the last index picks it.
                        units.add(unit);
                        unitAdapter.notifyDataSetChanged();
                        spnUnit.setSelection(units.size() - 1);
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearItemCode)
    void clearItemCode() {
        try {
            etCode.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearItemName)
    void clearItemName() {
        try {
            etName.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnClearItemKitchenName)
    void clearItemKitchenName() {
        try {
            etItemKitchenName.setText("");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tapping anywhere on the course row opens the course spinner.
     */
    @OnClick({R.id.layoutFoodIndexType})
    void clickIndexLayout() {
        try {
            spnFoodIndexType.performClick();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Shows the photo popup below the image, with an option to delete only when the item already
     * has a file. The camera asks for CAMERA alone from Android R on, goes through the rationale
     * dialog for camera and storage from Android M, and below M checks both and otherwise opens
     * the settings dialog. The gallery asks for READ_MEDIA_IMAGES from Android 13,
     * READ_EXTERNAL_STORAGE from Android M, and below that uses the compat check.
     */
    @OnClick(R.id.frImage)
    void clickPhoto() {
        try {
            new PhotoPopup(getActivity(), new PhotoPopup.IListener() {
                @Override
                public void onCameraClicked(PhotoPopup popup) {
                    try {
                        isPermissionRequested = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                                // Both branches request the same permission; the rationale answer
                                // only sets isPermissionRequested for the result handler.
                                if (showRationale) {
                                    isPermissionRequested = true;
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 10);
                                }
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openCameraIfAllowed();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                                MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), AddInventoryItemCommonInfoFragment.this, 122, false);
                                isPermissionRequested = false;
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openCameraIfAllowed();
                            }
                        } else {
                            if (!MediaUtils.hasCameraAndStoragePermission(getActivity())) {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 122);
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openCameraIfAllowed();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onChooseFromLibraryClicked(PhotoPopup popup) {
                    try {
                        isPermissionRequested = false;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_MEDIA_IMAGES);
                                if (showRationale) {
                                    isPermissionRequested = true;
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 121);
                                }
                            } else {
                                openGallery();
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!MediaUtils.hasReadStoragePermission(getActivity())) {
                                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
                                if (showRationale) {
                                    MediaUtils.showPermissionRationaleDialog((AppCompatActivity) getActivity(), AddInventoryItemCommonInfoFragment.this, 121, false);
                                    isPermissionRequested = true;
                                } else {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 121);
                                }
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openGallery();
                            }
                        } else {
                            if (!MediaUtils.hasReadStoragePermissionCompat(getActivity())) {
                                MediaUtils.showPermissionSettingsDialog(getActivity(), 121);
                            } else {
                                if (popup != null) {
                                    popup.dismiss();
                                }
                                openGallery();
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                // Clears the shared bitmap and the file id, falls back to the ICON type and the
                // default picture, and stops later suggestions so a removed photo is not replaced.
                @Override
                public void deletePhoto(PhotoPopup popup) {
                    try {
                        AddInventoryItemActivity.sharedBitmap = null;
                        inventoryItem.setFileResourceID(null);
                        inventoryItem.setImageType(ImageType.ICON.getValue());
                        setDefaultPhoto();
                        needsImageSuggest = false; // User intentionally removed photo, don't suggest new one
                        popup.dismiss();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, inventoryItem != null && !TextUtils.isEmpty(inventoryItem.getFileResourceID())).showAsDropDown(frImage);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks the name, the kitchen name length, the code and the price in that order; the first
     * failure shows its message and returns false. A blank name or code is cleared and focused,
     * and a kitchen name of 256 characters fails while 255 passes.
     */
    public boolean validateInputs() {
        if (ImagePrintUtils.isNullOrBlank(etName.getText().toString())) {
            new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_name_empty)).show();
            etName.setText("");
            etName.requestFocus();
            return false;
        }

        if (!ImagePrintUtils.isNullOrBlank(etItemKitchenName.getText().toString()) && etItemKitchenName.getText().toString().length() > 255) {
            new MessageDialog2(getActivity(), getString(R.string.inventory_msg_item_name_for_kitchen_not_allow_max_length)).show();
            return false;
        }

        if (ImagePrintUtils.isNullOrBlank(etCode.getText().toString())) {
            etCode.setText("");
            etCode.requestFocus();
            new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_code_empty)).show();
            return false;
        } else if (ImagePrintUtils.isNullOrBlank(etPrice.getText().toString())) {
            etPrice.setText("");
            new MessageDialog2(getActivity(), getString(R.string.add_inventory_item_msg_price_empty)).show();
            return false;
        }
        return true;
    }

    /**
     * Clears focus and hides the soft keyboard before opening the numeric keypad on the current
     * price. An accepted amount goes into the item at once and is shown formatted; cancel changes
     * nothing.
     */
    @OnClick({R.id.edPrice})
    void enterPrice() {
        try {
            etName.clearFocus();
            etItemKitchenName.clearFocus();
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            KeyboardGeneralDialog keyboardDialog =
                    new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(etPrice.getText().toString()), 0.0, getString(R.string.add_inventory_item_label_enter_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(final KeyboardGeneralDialog dialog, final Double amount) {
                            try {
                                inventoryItem.setPrice(amount);
                                etPrice.setText(CommonUtils.formatAmount(amount));
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(final KeyboardGeneralDialog dialog, final Double amount) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);

            keyboardDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Opens the numeric keypad on the original price. Accepting stores the amount and sets the
     * enter-outward-price and self-price flags, though onClickAccept later sets self-price from
     * swChangeByTime and the outward price from the field.
     */
    @OnClick(R.id.edOriginalPrice)
    void selectOriginalPrice() {
        try {
            KeyboardGeneralDialog keyboardDialog =
                    new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(edOriginalPrice.getText().toString()), 0.0, getString(R.string.add_inventory_item_label_enter_original_price), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(final KeyboardGeneralDialog dialog, final Double amount) {
                            try {
                                inventoryItem.setEnterOutwardPrice(true);
                                inventoryItem.setIsSeftPrice(true);
                                inventoryItem.setOutwardPrice(amount);
                                edOriginalPrice.setText(CommonUtils.formatAmount(amount));
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void onClickCancel(final KeyboardGeneralDialog dialog, final Double amount) {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, ValueType.MONEY);

            keyboardDialog.show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the selected category's name; at position 0 this is the not-selected label. Any
     * error gives an empty string.
     */
    public String getInventoryCategoryName() {
        try {
            return inventoryCategories.get(spnInventoryCategory.getSelectedItemPosition()).getItemCategoryName();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return "";
        }
    }

    /**
     * Shows the photo from the activity's shared bitmap first, then the item's stored image, else
     * the default picture. It builds the unit, type, course and tax spinners, the related list in
     * edit mode, the item's text values and the drink type spinner. The spinner listeners are
     * attached last, and the manual-kitchen flag is cleared so setup selections do not count.
     */
    @Override
    public void initViews() {
        try {
            if (inventoryItem != null && !TextUtils.isEmpty(inventoryItem.getFileResourceID())) {
                imgPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (AddInventoryItemActivity.sharedBitmap != null) {
                    imgPhoto.setImageBitmap(AddInventoryItemActivity.sharedBitmap);
                } else {
                    ImagePrintUtils.loadInventoryImageDefault(imgPhoto, inventoryItem);
                }
            } else {
                if (AddInventoryItemActivity.sharedBitmap != null) {
                    imgPhoto.setImageBitmap(AddInventoryItemActivity.sharedBitmap);
                } else {
                    setDefaultPhoto();
                }
            }
            setupUnitSpinner();
            setupCategorySpinner();
            setupFoodIndexSpinner();
            setupTaxSpinner();
            if (isEditMode) {
                lnNotSale.setVisibility(View.VISIBLE);
                setupRelatedOrderList();
            } else {
                lnNotSale.setVisibility(View.GONE);
                lnRelatedOrderDetail.setVisibility(View.GONE);
            }
            bindItemToViews(inventoryItem);

            setupDrinkTypeSpinner();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        // The last row of each section loses its background colour.
        if (lnCommonInfo.getChildCount() > 0) {
            lnCommonInfo.getChildAt(lnCommonInfo.getChildCount() - 1).setBackgroundColor(Color.TRANSPARENT);
        }
        if (lnDetailInfo.getChildCount() > 0) {
            lnDetailInfo.getChildAt(lnDetailInfo.getChildCount() - 1).setBackgroundColor(Color.TRANSPARENT);
        }

        setupSpinnerListeners();

        // Selections made during setup do not count as user changes
        isCookAtChangedByUser = false;
    }

    /**
     * Name of the selected kitchen in the current list, or an empty string on any error.
     */
    public String getKitchenName() {
        try {
            return kitchens.get(spnCookAt.getSelectedItemPosition()).getKitchenName();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            return "";
        }
    }

    /**
     * Searches only the current filtered list, so a kitchen filtered out for this type gives null.
     */
    public String getKitchenNameById(String kitchenID) {
        try {
            if (!CommonUtils.isNullOrBlank(kitchenID) && kitchens != null && kitchens.size() > 0) {
                for (Kitchen kitchen : kitchens) {
                    if (kitchenID.equals(kitchen.getKitchenID())) {
                        return kitchen.getKitchenName();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    /**
     * Starts the unit-in-use check for bottled drinks and other items and shows the combo quantity
     * header only for COMBO. It then applies the cached unit, the material spinner, every per-type
     * visibility rule and the cached selections, and sets the code field. It also wires the
     * listeners that generate the code, copy the kitchen name, request image suggestions and
     * toggle the clear buttons, and starts the server code request where needed.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                    || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER) {
                checkUnitInUse();
            }

            if (inventoryItem.getEInventoryItemType() == InventoryItemType.COMBO) {
                tvQuantityCombo.setVisibility(View.VISIBLE);
            } else {
                tvQuantityCombo.setVisibility(View.GONE);
            }

            selectUnitFromCache(categoryType);
            setupMaterialSpinner(inventoryItem.getEInventoryItemType());
            updateMainFieldsVisibility(inventoryItem.getEInventoryItemType());
            updateExtraFieldsVisibility(inventoryItem.getEInventoryItemType());
            updateBottomTitle(inventoryItem.getEInventoryItemType());
            updateRelatedOrderVisibility(inventoryItem.getEInventoryItemType());
            restoreCachedSelections();
            updateAddUnitVisibility(inventoryItem.getEInventoryItemType());
            setItemCodeText(inventoryItem.getInventoryItemCode());

            // When the name loses focus in add mode, a code is generated and the name is copied
            // into the kitchen name if that row is visible, replacing what was there; in both
            // modes an image suggestion is then requested.
            etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (!hasFocus) {
                            if (!isEditMode) {
                                String name = etName.getText().toString().trim();
                                generateItemCode(name);
                                if (lnInventoryItemKitchenName.getVisibility() == View.VISIBLE) {
                                    etItemKitchenName.setText(name);
                                }
                            }
                        }
                        if (hasFocus) {
                            imgBtnClearItemName.setVisibility(View.VISIBLE);
                        } else {
                            imgBtnClearItemName.setVisibility(View.GONE);
                            suggestImage();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            etItemKitchenName.setOnFocusChangeListener((view, hasFocus) ->
                    toggleKitchenClearButton(view, hasFocus)
            );


            // The server code is fetched only for a new item when the local automatic code option
            // is off.
            if (!CommonUtils.dbOptionValues.isUsedAutoInventoryItemCodeByMISA() && !isEditMode) {
                loadItemCodeFromServer();
            } else {
                progressBar.setVisibility(View.GONE);
            }

            etName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (s.length() == 0) {
                            imgBtnClearItemName.setVisibility(View.GONE);
                        } else {
                            imgBtnClearItemName.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            etItemKitchenName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (s.length() == 0) {
                            imgBtnClearItemKitchenName.setVisibility(View.GONE);
                        } else {
                            imgBtnClearItemKitchenName.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            etCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (imgBtnClearItemCode != null) {
                            if (s.length() == 0) {
                                imgBtnClearItemCode.setVisibility(View.GONE);
                            } else {
                                imgBtnClearItemCode.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

            etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        if (imgBtnClearItemCode != null) {
                            if (hasFocus) {
                                imgBtnClearItemCode.setVisibility(View.VISIBLE);
                            } else {
                                imgBtnClearItemCode.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // Touching a spinner clears focus from the two name fields first, so their focus-loss
            // work (code generation, kitchen name copy, image suggestion) runs before the choice
            // is made; returning false lets the spinner handle the touch.
            spnUnit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    return false;
                }
            });

            spnCategoryType.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return false;
                }
            });

            spnInventoryCategory.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return false;
                }
            });

            spnCookAt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        etName.clearFocus();
                        etItemKitchenName.clearFocus();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                    return false;
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Takes the shared item and edit flag from the host before onCreate, which relies on both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (AddInventoryItemActivity) context;
            inventoryItem = activity.getInventoryItem();
            isEditMode = activity.isEditMode();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Copies the form into the shared item. The code, unit, material, tax, category, course and
     * not-for-sale values are read only from rows that are visible. An empty name, kitchen name or
     * code becomes null, and a code longer than 25 characters keeps its first 25. For a new item
     * it also records the author and caches the choices for the next new item.
     */
    public void onClickAccept() {
        try {
            String nameField = etName.getText().toString().trim();

            inventoryItem.setInventoryItemName(nameField.isEmpty() ? null : nameField);

            String kitchenNameField = etItemKitchenName.getText().toString().trim();

            inventoryItem.setInventoryItemNameForKitchen(kitchenNameField.isEmpty() ? null : kitchenNameField);

            if (lnInventoryItemCode.getVisibility() == View.VISIBLE) {
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    inventoryItem.setInventoryItemCode(null);
                } else if (code.length() > 25) {
                    code = code.substring(0, 25);
                    inventoryItem.setInventoryItemCode(code);
                } else {
                    inventoryItem.setInventoryItemCode(code);
                }
            }

            // The file name follows the final, possibly shortened, code.
            inventoryItem.setFileName(inventoryItem.getInventoryItemCode());
            if (lnUnit.getVisibility() == View.VISIBLE) {
                inventoryItem.setUnitID(units.get(spnUnit.getSelectedItemPosition()).getUnitID());
                inventoryItem.setUnitName(units.get(spnUnit.getSelectedItemPosition()).getUnitName());
            }

            if (lnMaterial.getVisibility() == View.VISIBLE) {
                inventoryItem.setMaterialID(selectableMaterials.get(spnMaterial.getSelectedItemPosition()).getInventoryItemID());
                inventoryItem.setInventoryItemName(selectableMaterials.get(spnMaterial.getSelectedItemPosition()).getInventoryItemName());
            }

            if (llTaxRate.getVisibility() == View.VISIBLE) {
                inventoryItem.setTaxRate(taxes.get(spnTaxRate.getSelectedItemPosition()).getTaxRate());
            }

            inventoryItem.setItemType(1);
            inventoryItem.setPrice(CommonUtils.parseEditTextDouble(etPrice));
            // A blank description clears it for a new item but keeps the stored one when editing.
            if (TextUtils.isEmpty(etDescription.getText().toString().trim())) {
                if (!isEditMode) {
                    inventoryItem.setDescription(null);
                }
            } else {
                String desc = etDescription.getText().toString().trim();
                inventoryItem.setDescription(desc);
            }

            inventoryItem.setApplyType(2);
            if (!isEditMode) {
                if (!CommonUtils.dbOptionValues.isUsedAutoInventoryItemCodeByMISA()) {
                    inventoryItem.setRefType(1600);
                }
            }

            // The drink filter resolves to DRINK_BOTTLED at position 0 or CONCOCTION at 1. A SET
            // item stays SET and gets its numeric type again; every other type takes the selected
            // filter's type.
            if (categoryTypeFilters.get(spnCategoryType.getSelectedItemPosition()).getEInventoryItemType() == InventoryItemType.DRINK) {
                switch (spnDrinkType.getSelectedItemPosition()) {
                    case 0:
                        inventoryItem.setEInventoryItemType(InventoryItemType.DRINK_BOTTLED);
                        break;
                    case 1:
                        inventoryItem.setEInventoryItemType(InventoryItemType.CONCOCTION);
                        break;
                }
            } else {
                if (inventoryItem.getEInventoryItemType() == InventoryItemType.SET) {
                    inventoryItem.setEInventoryItemType(InventoryItemType.SET);
                    inventoryItem.setInventoryItemType(InventoryItemType.SET.getValue());
                } else {
                    inventoryItem.setEInventoryItemType(categoryTypeFilters.get(spnCategoryType.getSelectedItemPosition()).getEInventoryItemType());
                }
            }

            if (lnInventoryItemCategory.getVisibility() == View.VISIBLE) {
                if (!isEditMode) {
                    inventoryItem.setInventoryItemCategoryID(null);
                }
                // Position 0 is the not-selected entry, so it clears the category id and name.
                if (spnInventoryCategory.getSelectedItemPosition() != 0) {
                    inventoryItem.setInventoryItemMenuCategoryID(inventoryCategories.get(spnInventoryCategory.getSelectedItemPosition()).getInventoryItemCategoryID());
                    inventoryItem.setItemCategoryName(inventoryCategories.get(spnInventoryCategory.getSelectedItemPosition()).getItemCategoryName());
                } else {
                    inventoryItem.setInventoryItemMenuCategoryID(null);
                    inventoryItem.setItemCategoryName(null);
                }
            }

            if (lnFoodIndexType.getVisibility() == View.VISIBLE) {
                switch (spnFoodIndexType.getSelectedItemPosition()) {
                    case 0:
                        inventoryItem.setECourseType(CourseType.APPETITE);
                        break;
                    case 1:
                        inventoryItem.setECourseType(CourseType.MAIN_DISH);
                        break;
                    case 2:
                        inventoryItem.setECourseType(CourseType.DESSERT_DISH);
                        break;
                    case 3:
                        inventoryItem.setECourseType(CourseType.NONE);
                        break;
                }
            }

            if (lnNotSale.getVisibility() == View.VISIBLE) {
                inventoryItem.setInactive(swNotSale.isChecked());
            }

            inventoryItem.setHideInMenu(swShowInMenu.isChecked());
            inventoryItem.setIsFeature(swIsFeature.isChecked());
            inventoryItem.setOutwardPrice(CommonUtils.parseEditTextDouble(edOriginalPrice));
            inventoryItem.setBranchID(CommonUtils.getCachedBranchId());
            inventoryItem.setIsSeftPrice(swChangeByTime.isChecked());

            // In edit mode the kitchen name is looked up from the item's stored kitchen id in the
            // current list before the block below may replace that id.
            if (isEditMode) {
                String kitchenName = getKitchenNameById(inventoryItem.getKitchenID());
                if (!CommonUtils.isNullOrBlank(kitchenName)) {
                    inventoryItem.setKitchenName(kitchenName);
                    inventoryItem.setListKitchenName(kitchenName);
                }
            }

            // Edit mode with PC printing keeps the stored kitchens, since that spinner shows only
            // the combined entry.
            if (kitchens != null && !kitchens.isEmpty() && !(isEditMode && KitchenPrintHelper.canPrintViaPc())) {
                Kitchen kitchen = kitchens.get(spnCookAt.getSelectedItemPosition());

                // Check for "No Kitchen" entry
                if (TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000")
                        && kitchen.getEKitchenType() == KitchenType.NONE
                        && TextUtils.equals(getString(R.string.more_setting_general_send_kitchen_bar_not_select), kitchen.getKitchenName())) {
                    // User selected "No Kitchen" option
                    inventoryItem.setKitchenID(null);
                    inventoryItem.setKitchenName(null);
                } else {
                    inventoryItem.setKitchenID(kitchen.getKitchenID());
                    inventoryItem.setKitchenName(kitchen.getKitchenName());
                    if (!isEditMode) {
                        inventoryItem.setListKitchenID(kitchen.getKitchenID());
                        inventoryItem.setListKitchenName(kitchen.getKitchenName());
                    }
                }
            }

            if (isEditMode) {
                inventoryItem.setEEditMode(EditMode.EDIT);
            } else {
                inventoryItem.setCreatedBy(CommonUtils.getCachedUserFullName());
                inventoryItem.setModifiedBy(CommonUtils.getCachedUserFullName());
                inventoryItem.setEEditMode(EditMode.ADD);
                // The unit cache uses the item's unit id, which is unchanged when the unit row was
                // hidden.
                saveUnitCache(inventoryItem.getEInventoryItemType(), inventoryItem.getUnitID());
                saveCacheSelections();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded lists and flags across a configuration change
        // and stops onCreate from running again.
        setRetainInstance(true);
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                categoryType = MenuCategoryType.getCategoryType(bundle.getInt(KEY_CATEGORY_TYPE, 0));
                inventoryItemCategoryId = bundle.getString(KEY_INVENTORY_ITEM_CATEGORY_ID);
                isInfoEditDenied = bundle.getBoolean(KEY_DENIED_EDIT_INFO);
                isEditInventoryItemArg = bundle.getBoolean(KEY_IS_EDIT_INVENTORY_ITEM);
            }

            try {
                // activity was set in onAttach, which runs before onCreate; if that cast failed,
                // this throws and the kitchen and category loads below are skipped.
                inventoryItem = activity.getInventoryItem();

                originalUnitId = inventoryItem.getUnitID();
                originalUnitName = inventoryItem.getUnitName();

                // Suggest an image only for a new item that has no image yet
                needsImageSuggest = TextUtils.isEmpty(inventoryItem.getFileResourceID()) && !activity.isEditMode();

                loadKitchens();
                loadAllInventoryCategories();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Editing is disabled after the views are bound, whenever the arguments deny it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            lnAddInventoryCategory.setGravity(Gravity.START | Gravity.TOP);
            if (isInfoEditDenied) {
                disableEditing();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Creates the dialog on first use and shows it; it cannot be dismissed by tapping outside.
     */
    private void showImageProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.add_inventory_item_msg_image_updating));
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();
    }

    /**
     * The code is written only when the call succeeded and the field is still empty, so a code
     * typed or generated while the request ran is kept.
     */
    private void handleItemCodeResponse(JSONObject data) {
        Gson gson = GsonHelper.getDefaultGson();
        StarterServiceOutput result = gson.fromJson(data.toString(), StarterServiceOutput.class);
        if (result.isSuccess() && etCode.getText().length() <= 0) {
            setItemCodeText(result.getData());
        }
    }

    /**
     * Rebuilds the category spinner for a type: the full list is filtered by the mapped category
     * type, with true passed in edit mode and false in add mode, a not-selected entry is put at
     * index 0, a new adapter is set and the preselection runs. A CONCOCTION type lists DRINK
     * categories.
     */
    void setupInventoryCategorySpinner(InventoryItemType inventoryItemType) {
        CategoryType materialType = toMaterialType(inventoryItemType);

        if (isEditMode) {
            inventoryCategories = InventoryItemListUtils.filterCategoriesByTypeAndActive(allInventoryCategories, materialType, true);
        } else {
            inventoryCategories = InventoryItemListUtils.filterCategoriesByTypeAndActive(allInventoryCategories, materialType, false);
        }
        InventoryItemCategory notSelectedCategory = new InventoryItemCategory();
        notSelectedCategory.setItemCategoryName(getString(R.string.add_inventory_item_label_not_select));
        inventoryCategories.add(0, notSelectedCategory);

        inventoryCategoryAdapter = new InventoryItemCategoryAdapter(getContext(), inventoryCategories);
        spnInventoryCategory.setAdapter(inventoryCategoryAdapter);

        selectInventoryCategory(inventoryCategories);
    }

    /**
     * Shows the gray background with the no-order drawable, fitted to the center.
     */
    void setDefaultPhoto() {
        imgPhoto.setBackgroundColor(getResources().getColor(R.color.gray));
        imgPhoto.setImageResource(R.drawable.bg_no_order_dark);
        imgPhoto.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Decodes the picked image on a new single-thread executor; shutdown lets the submitted task
     * finish and then ends the thread.
     */
    public void loadPhotoFromUri(Uri path) {
        try {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(new ImageLoaderTask(getContext(), path, imgPhoto, MediaUtils.getScreenMaxDimension((AppCompatActivity) getActivity())));
            executor.shutdown();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Decodes a picked image no larger than both the screen size and the maximum texture size: a
     * screen of 2400 with a texture limit of 4096 decodes at 2400. The bitmap is saved as a
     * temporary JPEG into imageFile on this worker thread, then the UI thread applies the EXIF
     * rotation matrix, shares the bitmap with the activity and uploads it when online.
     */
    public class ImageLoaderTask implements Runnable {
        Context context;
        Uri uri;
        ImageView imageView;
        int maxSize;

        public ImageLoaderTask(Context context, Uri uri, ImageView imageView, int maxSize) {
            this.context = context;
            this.uri = uri;
            this.imageView = imageView;
            this.maxSize = maxSize;
        }

        @Override
        public void run() {
            int exifRotation = ImageUtils.getOrientation(context, uri);
            int maxTextureSize = ImageUtils.getMaxImageSize();
            final int sizeToDecode = Math.min(maxSize, maxTextureSize);


            try {
                Bitmap finalBitmap = ImageUtils.decodeBitmap(context, uri, sizeToDecode);
                imageFile = MediaUtils.saveBitmapToTempJpeg(finalBitmap);

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageMatrix(ImageUtils.getRotationMatrix(exifRotation));
                        // A failed decode shows the no-order drawable instead.
                        if (finalBitmap != null) {
                            AddInventoryItemActivity.sharedBitmap = finalBitmap;
                            needsImageSuggest = false; // User provided an image, don't suggest

                            if (CommonUtils.hasNetwork(getActivity())) {
                                uploadImage();
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                            }
                        } else {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_no_order_dark));
                        }
                    }
                });

            } catch (IOException ex) {
                CommonUtils.logException(ex);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * A result with request code 200 that is not RESULT_OK deletes the temporary image file if it
     * exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 200 && resultCode != Activity.RESULT_OK) {
            // image chua dc tao ma huy camera
            if (imageFile != null && imageFile.exists()) {
                imageFile.delete();
            }
        }
    }

    /**
     * Returns true when the change must be blocked: an edited bottled drink or other item whose
     * single unit is in use and whose selected unit differs from the one captured in onCreate. It
     * then shows a message naming the original unit; items with several units are never blocked
     * here.
     */
    public boolean validateUnitInUse() {
        if ((inventoryItem.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                || inventoryItem.getEInventoryItemType() == InventoryItemType.OTHER)
                && isEditMode && isUnitInUse) {
            // don thay doi, chi co 1
            if (!hasMultipleUnits
                    && !TextUtils.equals(units.get(spnUnit.getSelectedItemPosition()).getUnitID(), originalUnitId)
                    ) {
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the help tooltip for the kitchen print name field.
     */
    @OnClick(R.id.tvItemKitchenNameLabel)
    void showHelpForItemKitchenName() {
        try {
            DialogUtils.showTooltip(
                    requireContext(),
                    tvItemKitchenNameLabel,
                    R.string.label_inventory_kitchen_name_full
            );

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Syncs the kitchen selection with the selected category.
     */
    private void onCategorySelected(InventoryItemCategory category) {
        if (category == null) {
            return;
        }
        selectKitchenForCategory(category);
    }
}
