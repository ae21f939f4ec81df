/*
 * Shows a list of inventory items handed in as JSON, grouped by category, lets the user check
 * items, fix units or edit items, and sends the valid checked ones to the remote AVA menu save.
 * renderItems turns the item list into header and item cells for MenuSettingForAvaAdapter, reusing
 * cells already shown when their category name or item id matches. executeSave counts valid and
 * invalid items, then either saves at once or asks first through MenuResultDialog. saveMenuToAva
 * tags each request with a fresh trace id; checkSaveEnded confirms the outcome and is reached
 * either by a delayed timer or by a ChangedTablesResponse push carrying that trace id. EventBus
 * delivers edits and additions made in AddInventoryItemActivityMobile back through
 * OnAddInventoryItemEvent, so registration must span the fragment's lifetime.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.dialog.MenuResultDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.controller.addinventory.activity.AddInventoryItemActivityMobile;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.Unit;
import vn.com.cyretro.qlnh.object.event.OnAddInventoryItemEvent;
import vn.com.cyretro.qlnh.object.service.starter.CommonInputStarter;
import vn.com.cyretro.qlnh.object.service.starter.SaveUnitParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.InventoryItemAVA;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.ChangedTablesResponse;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MenuSettingSelectFromMisaAvaFragment extends BaseFragment {

    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.btnSave)
    TextView btnSave;
    @BindView(R.id.vLoading)
    View vLoading;
    @BindView(R.id.vLoadingItem)
    View vLoadingItem;
    @BindView(R.id.viewHeader)
    View viewHeader;
    @BindView(R.id.rcvContent)
    RecyclerView rcvContent;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.swipeRefreshingLayout)
    SwipeRefreshLayout swipeRefreshingLayout;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.viewFooter)
    LinearLayout viewFooter;
    @BindView(R.id.tvTotalItems)
    TextView tvTotalItems;
    @BindView(R.id.tvInvalidItems)
    TextView tvInvalidItems;
    @BindView(R.id.tvCreateUnit)
    RelativeLayout tvCreateUnit;

    /**
     * Adapter menu
     */
    MenuSettingForAvaAdapter menuAdapter;
    /**
     * Trace id of the most recent save request, replaced on each saveMenuToAva call;
     * handleSaveResponse acts only on pushes whose TraceId equals it, so pushes for earlier saves
     * are ignored.
     */
    private String saveTraceId;
    /**
     * Last trace id that checkSaveEnded saw end successfully; it stays null until the first
     * success and stops a timer check and a push check for the same save from both showing the
     * result dialog.
     */
    private String endedTraceId;
    /**
     * Progressdialog
     */
    private ProgressDialog progressDialog;

    /**
     * Danh sách đơn vị tính
     */
    List<Unit> units;

    /**
     * Danh sách inventory item
     */
    private List<InventoryItem> inventoryItems = new ArrayList<>();

    /**
     * Số lượng món hợp lệ
     */
    private int validItemCount = 0;

    /**
     * Số lượng món không hợp lệ
     */
    private int invalidItemCount = 0;

    /**
     * Danh sach ten file
     */
    ArrayList<String> pendingFileResourceIds = new ArrayList<>();

    /**
     * Danh sách cell
     */
    private ArrayList<InventoryMenuItem> menuCells = new ArrayList<>();

    /**
     * The list is turned into Gson JSON text and stored under the "inventoryItems" key, which
     * initView reads back; an empty list becomes "[]" and renders zero items, while a fragment
     * built without this argument keeps its loading view visible and renders nothing.
     */
    public static MenuSettingSelectFromMisaAvaFragment newInstance(List<InventoryItem> inventoryItems) {
        Bundle args = new Bundle();
        args.putCharSequence("inventoryItems", GsonHelper.getDefaultGson().toJson(inventoryItems));
        MenuSettingSelectFromMisaAvaFragment fragment = new MenuSettingSelectFromMisaAvaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_menu_setting_select_from_misa_ava;
    }

    @Override
    protected String getTAG() {
        return "MenuSettingSelectFromMisaAvaFragment";
    }

    /**
     * Sets up a vertical list and the adapter, then renders the items decoded from the arguments;
     * because they are decoded from JSON, the fragment works on its own objects, not the caller's
     * list.
     */
    @Override
    protected void initView(View view) {
        this.tvTitle.setSelected(true);
        this.rcvContent.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        // The adapter starts with no cells; a row click flips the checked state using the inverse
        // of isActive, and the edit action opens the item editor through openEditItem.
        menuAdapter = new MenuSettingForAvaAdapter(view.getContext(), new ArrayList<>(), new MenuSettingForAvaAdapter.OnItemClickListener() {
            @Override
            public void onEditClick(InventoryMenuItem item) {
                openEditItem(item);
            }

            @Override
            public void onItemClick(InventoryMenuItem item) {
                menuAdapter.setItemChecked(item, !item.isActive());
            }
        });
        this.rcvContent.setAdapter(menuAdapter);
        // Pull-to-refresh is switched off, so the color scheme only shapes the spinner if
        // refreshing is started from code.
        this.swipeRefreshingLayout.setEnabled(false);
        swipeRefreshingLayout.setColorSchemeColors(
                getResources().getColor(R.color.blue),
                getResources().getColor(R.color.color_text_green),
                getResources().getColor(R.color.orange),
                getResources().getColor(R.color.red)
        );
        Bundle args = getArguments();
        if (args != null) {
            CharSequence data = args.getCharSequence("inventoryItems");
            if (data != null) {
                // The TypeToken keeps the List<InventoryItem> element type that Java generics
                // would otherwise erase, so Gson builds InventoryItem objects rather than maps.
                List<InventoryItem> inventoryItemList = GsonHelper.getDefaultGson().fromJson(data.toString(), new TypeToken<List<InventoryItem>>() {
                }.getType());
                // Both loading views are hidden only when data is present; in the two other
                // branches vLoading stays visible and no cells are built.
                vLoading.setVisibility(View.GONE);
                vLoadingItem.setVisibility(View.GONE);
                renderItems(inventoryItemList);
            } else {
                vLoading.setVisibility(View.VISIBLE);
            }
        } else {
            vLoading.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registering here and unregistering in onDestroy keeps the subscription alive while the edit
     * activity is in front, which is when OnAddInventoryItemEvent is posted; a register failure is
     * only printed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // A progress dialog still showing when the fragment is destroyed would leak its window, so
        // it is closed before unregistering.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Accepts a push when its provider code is "SaveMenuFromAVA" or when that name appears among
     * its changed tables; a null table list just means only the provider code is checked.
     */
    @Subscribe
    public void onEvent(ChangedTablesResponse changedTablesResponse) {
        try {
            boolean isTargetTable = "SaveMenuFromAVA".equals(changedTablesResponse.getProviderCode());
            if (!isTargetTable && changedTablesResponse.getChangedTables() != null) {
                for (String table : changedTablesResponse.getChangedTables()) {
                    if ("SaveMenuFromAVA".equals(table)) {
                        isTargetTable = true;
                        break;
                    }
                }
            }
            if (isTargetTable) {
                // EventBus delivers on the posting thread by default, so handling is moved to the
                // UI thread; if the fragment is detached, requireActivity throws and the exception
                // is logged.
                requireActivity().runOnUiThread(() -> handleSaveResponse(changedTablesResponse));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Requires at least one checked item. Example: 5 checked, 2 without a unit gives counts (3,
     * 2); the result dialog opens with isSuccess false, and confirming it sends only the 3 valid
     * items. With 0 invalid, the progress dialog opens and the save starts without asking.
     */
    @OnClick(R.id.btnSave)
    void executeSave() {
        List<InventoryItem> selectedItems = menuAdapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            showToast("Bạn phải chọn ít nhất một món");
            return;
        }

        // Đếm số món hợp lệ và không hợp lệ
        Pair<Integer, Integer> itemCounts = countItemValidity(selectedItems);
        // These counts are kept in fields because checkSaveEnded later shows them in the success
        // dialog, after this method has returned.
        validItemCount = itemCounts.first;
        invalidItemCount = itemCounts.second;

        // Hiển thị dialog xác nhận
        if (invalidItemCount == 0) {
            // One progress dialog is created lazily and reused across saves; it is dismissed by
            // save errors, by every check result and in onDestroy.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getContext());
            }
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The checked items are read again from the adapter and only valid ones are kept
            // before conversion.
            List<InventoryItem> listItem = filterItemsByValidity(menuAdapter.getSelectedItems(), true);
            if (!listItem.isEmpty()) {
                saveMenuToAva(convertToAvaItems(listItem));
            }

        } else {
            showResultDialog(false, validItemCount, invalidItemCount);
        }

    }

    /**
     * Copies each item into the AVA request shape, sending the price both as formatted text and as
     * the raw number. A null list gives null and an empty list an empty one. The category id is
     * attached only when a local category with the same name exists, otherwise only the category
     * name goes out.
     */
    public List<InventoryItemAVA> convertToAvaItems(List<InventoryItem> inventoryItems) {
        if (inventoryItems == null) return null;

        List<InventoryItemAVA> listItemAva = new ArrayList<InventoryItemAVA>();
        for (InventoryItem item : inventoryItems) {
            InventoryItemAVA itemAva = new InventoryItemAVA();
            itemAva.setInventoryItemID(item.getInventoryItemID());
            itemAva.setItemType(item.getInventoryItemTypeName());
            itemAva.setInventoryItemType(item.getInventoryItemType());
            itemAva.setInventoryItemCode(item.getInventoryItemCode());
            itemAva.setItemName(item.getInventoryItemName());
            itemAva.setMenuCategory(item.getItemCategoryName());
            itemAva.setSellingPrice(CommonUtils.formatShortDenomination(item.getRealPrice()));
            itemAva.setPrice(item.getRealPrice());
            itemAva.setUnit(item.getUnitName());
            itemAva.setDescription(item.getDescription());
            if(categoryExists(item.getItemCategoryName())){
                itemAva.setInventoryItemCategoryID(item.getInventoryItemCategoryID());
            }
            listItemAva.add(itemAva);
        }

        return listItemAva;
    }
    /**
     * Kiểm tra loại danh mục đã tồn tại chưa
     */
    private boolean categoryExists(String name) {
        boolean exists = false;
        try {
            List<InventoryItemCategory> listCategory = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
            if ((listCategory != null) && !listCategory.isEmpty()) {
                Iterator<InventoryItemCategory> iterator = listCategory.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    InventoryItemCategory categoryItem = iterator.next();
                    if (TextUtils.equals(categoryItem.getItemCategoryName().toLowerCase(), name.toLowerCase())) {
                        exists = true;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return exists;
    }

    /**
     * Đếm trạng thái hợp lệ
     */
    private Pair<Integer, Integer> countItemValidity(List<InventoryItem> items) {
        int validCount = 0;
        int invalidCount = 0;

        for (InventoryItem item : items) {
            boolean isValid = !TextUtils.isEmpty(item.getInventoryItemName()) && item.getInventoryItemType() != 0 && !(item.getRealPrice() < 0) && !TextUtils.isEmpty(item.getUnitName());

            if (isValid) {
                validCount++;
            } else {
                invalidCount++;
            }
        }

        this.validItemCount = validCount;
        this.invalidItemCount = invalidCount;
        return new Pair<>(validCount, invalidCount);
    }

    /**
     * lọc các item hợp lệ
     */
    private List<InventoryItem> filterItemsByValidity(List<InventoryItem> items, boolean isValid) {
        List<InventoryItem> result = new ArrayList<>();

        for (InventoryItem item : items) {
            boolean valid = !TextUtils.isEmpty(item.getInventoryItemName()) && item.getInventoryItemType() != 0 && !(item.getRealPrice() < 0) && !TextUtils.isEmpty(item.getUnitName());

            if (isValid == valid) {
                result.add(item);
            }
        }

        return result;
    }


    /**
     * The push Data is a JSON string; only when its TraceId equals saveTraceId is the status
     * checked, so a push for an older or foreign save does nothing. Bad JSON is logged by the
     * inner catch.
     */
    private void handleSaveResponse(ChangedTablesResponse changedTablesResponse) {
        try {
            String data = changedTablesResponse.getData();
            if (data != null && !data.isEmpty()) {
                try {
                    org.json.JSONObject dataObj = new org.json.JSONObject(data);
                    String traceId = dataObj.optString("TraceId", "");
                    if (!TextUtils.isEmpty(traceId) && traceId.equals(saveTraceId)) {
                        checkSaveEnded(saveTraceId);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị điialog nhập đơn vị tính
     */
    private void showCreateUnitDialog() {
        try {
            Dialog dialog = new Dialog(requireContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_create_unit);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                // The window's default background is replaced by a transparent one, so only what
                // the layout draws is visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            ImageView imgClose = dialog.findViewById(R.id.imgClose);
            AutoCompleteTextView autoCompleteUnit = dialog.findViewById(R.id.autoCompleteUnit);
            ImageView imgDropdown = dialog.findViewById(R.id.imgDropdown);
            RadioButton btnApplyAll = dialog.findViewById(R.id.rbAllItems);
            Button btnCancel = dialog.findViewById(R.id.btnCancel);
            Button btnSave = dialog.findViewById(R.id.btnSave);
            imgClose.setOnClickListener(v -> dismissDialogOnClose(dialog, v));

            autoCompleteUnit.requestFocus();
            units = SQLiteInventoryItemBL.getInstance().getAllUnit();
            if (units == null) {
                units = new ArrayList<>();
            }

            List<String> unitNames = new ArrayList<>();
            Map<String, Unit> unitMap = new HashMap<>();
            for (Unit unit : units) {
                String unitName = unit.getUnitName();
                unitNames.add(unitName);
                // Keys are lower-cased so typed text matches regardless of case; when two units
                // share a lower-cased name, the map keeps the later one while both still appear as
                // suggestions.
                unitMap.put(unitName.toLowerCase(), unit);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                    android.R.layout.simple_dropdown_item_1line, unitNames);
            autoCompleteUnit.setAdapter(adapter);
            autoCompleteUnit.setThreshold(1);

            imgDropdown.setOnClickListener(v -> focusUnitInput(autoCompleteUnit, v));
            btnCancel.setOnClickListener(v -> dismissDialogOnCancel(dialog, v));
            btnSave.setOnClickListener(v -> confirmUnitSelection(autoCompleteUnit, unitMap, btnApplyAll, dialog, v));

            dialog.show();
            // Clearing these flags after show lets the window take focus and the soft keyboard, so
            // the focused unit input can be typed into.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any failure while building the dialog is logged and shown as a short toast with the
            // exception message.
            Toast.makeText(requireContext(), "Lỗi: " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The View argument is unused and only fits the click listener lambda shape; the same holds
     * for dismissDialogOnCancel.
     */
    private static void dismissDialogOnClose(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissDialogOnCancel(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Keyboard and dropdown are requested 200 ms later on the main thread, after the focus request
     * above rather than within the same click.
     */
    private void focusUnitInput(AutoCompleteTextView input, View icon) {
        input.requestFocus();
        new Handler(Looper.getMainLooper()).postDelayed(() -> showUnitDropdown(input), 200);
    }

    private void showUnitDropdown(AutoCompleteTextView input) {
        InputMethodManager imm = (InputMethodManager) requireContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        input.showDropDown();
    }

    /**
     * Text is trimmed and matched case-insensitively, so " Cup " reuses an existing "cup". An
     * empty entry shows a toast and keeps the dialog open. An unknown name creates a unit, appends
     * it to units and sends it to the server, then applies it to the items without waiting for the
     * server reply.
     */
    private void confirmUnitSelection(
            AutoCompleteTextView input,
            Map<String, Unit> unitMap,
            RadioButton btnApplyAll,
            Dialog dialog,
            View view) {
        String unitName = input.getText().toString().trim();
        if (TextUtils.isEmpty(unitName)) {
            Toast.makeText(requireContext(), "Vui lòng chọn hoặc nhập đơn vị tính", Toast.LENGTH_SHORT).show();
            return;
        }

        Unit selectedUnit = unitMap.get(unitName.toLowerCase());
        if (selectedUnit == null) {
            selectedUnit = createUnit(unitName, "Tạo nhanh đơn vị tính từ ava");
            units.add(selectedUnit);
            saveUnit(selectedUnit);
        }

        applyUnitToItems(selectedUnit, btnApplyAll.isChecked());
        dialog.dismiss();
    }

    /**
     * Builds a new unit with a random id, the cached user name as creator and modifier, the
     * current GMT date for both timestamps, and EditMode.ADD to mark it as new in the save
     * request.
     */
    private Unit createUnit(String name, String description) {
        Unit newUnit = new Unit();
        newUnit.setUnitID(CommonUtils.generateUuid());
        newUnit.setUnitName(name);
        newUnit.setDescription(description);
        newUnit.setCreatedBy(CommonUtils.getCachedUserFullName());
        newUnit.setModifiedBy(CommonUtils.getCachedUserFullName());
        newUnit.setCreatedDate(DateUtils2.getCurrentGmtDate());
        newUnit.setModifiedDate(DateUtils2.getCurrentGmtDate());
        newUnit.setEEditMode(EditMode.ADD);
        return newUnit;
    }

    /**
     * With applyToAllItems every item takes the unit; otherwise only items with an empty unit name
     * do. Example: three items, one without a unit and the radio unchecked, changes only that one.
     * Items are changed in place and re-rendered, which refreshes the invalid count shown in the
     * footer.
     */
    private void applyUnitToItems(Unit unit, boolean applyToAllItems) {
        if (menuAdapter == null) return;

        List<InventoryItem> items = inventoryItems;
        for (int i = 0; i < items.size(); i++) {
            InventoryItem item = items.get(i);
            boolean shouldUpdate = applyToAllItems || TextUtils.isEmpty(item.getUnitName());
            if (shouldUpdate) {
                item.setUnitID(unit.getUnitID());
                item.setUnitName(unit.getUnitName());
            }
        }

        renderItems(items);
    }

    /**
     * Replaces inventoryItems with the given list, groups items by category name, using "Khác"
     * when it is empty, and emits a header cell followed by its items for each group. Group order
     * follows HashMap iteration, not list order, while items keep list order inside a group.
     */
    private void renderItems(List<InventoryItem> inventoryItemList) {
        this.inventoryItems = inventoryItemList;
        Map<String, List<InventoryItem>> groupedByCategory = new HashMap<>();

        for (InventoryItem item : inventoryItems) {
            String category;
            if (!TextUtils.isEmpty(item.getItemCategoryName())) {
                category = item.getItemCategoryName();
            } else {
                category = "Khác";
            }
            if (!groupedByCategory.containsKey(category)) {
                groupedByCategory.put(category, new ArrayList<>());
            }
            Objects.requireNonNull(groupedByCategory.get(category)).add(item);
        }

        ArrayList<InventoryMenuItem> cells = new ArrayList<>();
        int invalidCount = 0;

        for (Map.Entry<String, List<InventoryItem>> entry : groupedByCategory.entrySet()) {
            String categoryName = entry.getKey();
            List<InventoryItem> itemsInCategory = entry.getValue();

            // Headers are looked up in the previous cell list by category name, so a category
            // already shown keeps its header object instead of getting a new one.
            InventoryMenuItem headerCell = findHeaderCell(categoryName);
            if (headerCell == null) {
                InventoryItem h = new InventoryItem();
                // Header ids are synthetic, for example category "Drinks" gives "header_Drinks",
                // so they do not collide with real item ids.
                h.setInventoryItemID("header_" + categoryName);
                h.setInventoryItemName(categoryName);
                headerCell = new InventoryMenuItem(
                        h,
                        "header_" + categoryName,
                        categoryName,
                        "",
                        "",
                        "",
                        true);
                headerCell.setRemark(categoryName);
                headerCell.setExpanded(true);
            }
            cells.add(headerCell);

            for (InventoryItem item : itemsInCategory) {
                String imgUrl = ImagePrintUtils.getInventoryItemImageUrl(item);
                String tempFileName = item.getFileResourceID();
                // When the item's file resource id was recorded as pending by an edit or add
                // event, the temporary image URL replaces the stored image URL.
                if (!CommonUtils.isNullOrBlank(tempFileName) && pendingFileResourceIds.contains(tempFileName)) {
                    imgUrl = ImagePrintUtils.getTempImageUrl(tempFileName, item.getExtension());
                }

                boolean isValid = isValidItem(item);

                // Existing item cells are found by item id and updated in place; only unseen items
                // get a new cell.
                InventoryMenuItem cell = findItemCell(item.getInventoryItemID());
                if (cell != null) {
                    cell.setItem(item);
                    cell.setUnitName(item.getInventoryItemName());
                    cell.setCode(CommonUtils.formatShortDenomination(item.getRealPrice()));
                    cell.setCategoryName(item.getUnitName());
                    cell.setSearchText(imgUrl);
                    // The selected flag is true exactly for invalid items.
                    cell.setSelected(!isValid);
                    cell.setRemark(categoryName);
                } else {
                    cell = new InventoryMenuItem(
                            item,
                            item.getInventoryItemID(),
                            item.getInventoryItemName(),
                            CommonUtils.formatShortDenomination(item.getRealPrice()),
                            item.getUnitName(),
                            imgUrl,
                            true);
                    cell.setSelected(!isValid);
                    cell.setRemark(categoryName);
                }

                if (!isValid) {
                    // This count covers every rendered item, checked or not, unlike
                    // countItemValidity, which only sees checked items.
                    invalidCount++;
                }
                cells.add(cell);
            }
        }

        // menuCells is swapped only after the loop because findHeaderCell and findItemCell read
        // the previous cells while the new list is built.
        this.menuCells = cells;
        menuAdapter.setItems(cells);
        menuAdapter.notifyDataSetChanged();
        tvTotalItems.setText("Tổng: " + inventoryItems.size() + " món");
        tvInvalidItems.setText("Không hợp lệ: " + invalidCount + " món");
    }

    /**
     * The same four conditions are written out in countItemValidity and filterItemsByValidity, so
     * changing the rule means changing all three.
     */
    private boolean isValidItem(InventoryItem item) {
        return !TextUtils.isEmpty(item.getInventoryItemName()) && item.getInventoryItemType() != 0 && !(item.getRealPrice() < 0) && !TextUtils.isEmpty(item.getUnitName());
    }

    /**
     * Linear scan; header cells are told apart by isExpanded, which renderItems sets on each
     * header it creates, and matched by the category name kept in the remark.
     */
    private InventoryMenuItem findHeaderCell(String categoryName) {
        for (InventoryMenuItem cell : menuCells) {
            if (cell.isExpanded() && cell.getRemark().equals(categoryName)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Returns the first non-header cell whose group key equals the item id, or null when the item
     * is not yet shown.
     */
    private InventoryMenuItem findItemCell(String inventoryItemID) {
        for (InventoryMenuItem cell : menuCells) {
            if (!cell.isExpanded() && cell.getGroupKey().equals(inventoryItemID)) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Sends the new unit as Gson JSON inside a CommonInputStarter. The unit is already in the
     * local list and on the items before this call, so a failure only shows a message: a 408
     * timeout gives the service error text, other HTTP errors the save error text, "NO_NETWORK"
     * the no-internet text.
     */
    private void saveUnit(Unit unit) {
        try {
            CommonInputStarter input = new CommonInputStarter();
            SaveUnitParam request = new SaveUnitParam(unit);

            input.setData(GsonHelper.getDefaultGson().toJson(request));
            CommonService.getInstance().saveUnit(input, new CommunicateService() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        if (volleyError.networkResponse != null
                                && volleyError.networkResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error_service)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error_when_save)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {
                        if (TextUtils.equals(s, "NO_NETWORK")) {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        StarterServiceOutput result = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterServiceOutput.class);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public String getTag() {
                    return "SaveUnit";
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * With isSuccess false, the positive button saves the valid checked items, or closes the
     * progress dialog at once when there are none; with isSuccess true, neither button does
     * anything here.
     */
    private void showResultDialog(boolean isSuccess, int validCount, int invalidCount) {

        MenuResultDialog.showResultDialog(
                getParentFragmentManager(),
                isSuccess,
                validCount,
                invalidCount,
                new MenuResultDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        if (!isSuccess) {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(getContext());
                            }
                            progressDialog.setMessage(getString(R.string.common_msg_processing));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            List<InventoryItem> listItem = filterItemsByValidity(menuAdapter.getSelectedItems(), true);
                            if (!listItem.isEmpty()) {
                                saveMenuToAva(convertToAvaItems(listItem));
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onNegativeButtonClick() {
                    }
                }
        );
    }

    /**
     * The tapped cell travels to the editor as JSON with the from-AVA flag; the edited or added
     * item comes back as an OnAddInventoryItemEvent, not as an activity result.
     */
    private void openEditItem(InventoryMenuItem item) {
        // Mở màn thêm mới món ăn để chỉnh sửa
        Intent intent = new Intent(requireActivity(), AddInventoryItemActivityMobile.class);
        intent.putExtra("KEY_IS_FROM_AVA", true);
        intent.putExtra("KEY_MENU_ITEM_CELL_MODEL", GsonHelper.getDefaultGson().toJson(item));
        startActivity(intent);
    }

    /**
     * A new UUID is stored before the request so pushes for earlier saves stop matching. An error
     * only closes the progress dialog; acceptance schedules a status check using the trace id
     * echoed by the server.
     */
    private void saveMenuToAva(List<InventoryItemAVA> listItem) {
        saveTraceId = UUID.randomUUID().toString();
        SynchronizeService.getInstance().saveMenuFromAva(getActivity(), listItem, saveTraceId, 1234.5, 1, new SynchronizeService.IOnHandleMISAAVAListener() {
            @Override
            public void onError(String errorData) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String successData) {
                try {
                    JSONObject response = new JSONObject(successData);
                    JSONObject saveResult = response.getJSONObject("SaveMenuFromAvaResult");
                    String dataJson = saveResult.getString("Data");
                    // Data is itself a JSON string, so it is parsed again:
                    // {"SaveMenuFromAvaResult":{"Data":"{\"TraceId\":\"abc\"}"}} yields "abc". A
                    // parse failure is logged and no check is scheduled.
                    JSONObject dataObject = new JSONObject(dataJson);
                    String traceId = dataObject.getString("TraceId");


                    // The status is checked 15 seconds after the request is accepted, as well as
                    // on a matching push. Either path can call checkSaveEnded, and once a save is
                    // known to have ended, later checks for it are skipped.
                    if (!TextUtils.isEmpty(traceId)) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    checkSaveEnded(traceId);
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 15000); // 15000 milliseconds = 15 seconds
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Returns at once for a trace already known to have ended. Otherwise it asks the server; every
     * reply or error closes the progress dialog. Success true shows the success dialog with the
     * counts from the last executeSave; success false shows a failure toast.
     */
    private void checkSaveEnded(String traceId) {
        if (TextUtils.equals(traceId, endedTraceId)) return;
        SynchronizeService.getInstance().checkEndSaveMenuAVA(getActivity(), traceId, new SynchronizeService.IOnHandleMISAAVAListener() {
            @Override
            public void onError(String errorData) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String successData) {
                try {
                    JSONObject response = new JSONObject(successData);
                    JSONObject checkResult = response.getJSONObject("CheckEndSaveMenuAVAResult");
                    boolean success = checkResult.optBoolean("Success", false);


                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (success) {
                        // Checked again because the timer and a push may both have sent requests
                        // for the same trace; whichever successful reply arrives first records it
                        // and shows the dialog, and the other does nothing.
                        if (!TextUtils.equals(traceId, endedTraceId)) {
                            endedTraceId = traceId;
                            showResultDialog(true, validItemCount, invalidItemCount);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Thêm món thất bại", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * === EVENT ===
     */
    @OnClick(R.id.btnBack)
    void executeBack() {
        requireActivity().onBackPressed();
    }

    @OnClick(R.id.tvCreateUnit)
    void executeCreateUnit() {
        showCreateUnitDialog();
    }

    @Subscribe
    public void onEvent(OnAddInventoryItemEvent eventData) {
        if (eventData.isEdit()) {
            // Tìm item cần sửa và cập nhật
            for (int i = 0; i < inventoryItems.size(); i++) {
                InventoryItem item = inventoryItems.get(i);
                if (Objects.equals(item.getInventoryItemID(), eventData.getInventoryItem().getInventoryItemID())) {
                    String newTempName = eventData.getInventoryItem().getFileResourceID();
                    if (!CommonUtils.isNullOrBlank(newTempName) && !newTempName.equals(item.getFileResourceID())) {
                        pendingFileResourceIds.add(newTempName);
                    }
                    inventoryItems.set(i, eventData.getInventoryItem());
                    break;
                }
            }
            renderItems(inventoryItems);
            rcvContent.scrollToPosition(0);
        } else {
            // Thêm mới: nếu ảnh có tên tạm, thêm vào danh sách
            String newTempName = eventData.getInventoryItem().getFileResourceID();
            if (!CommonUtils.isNullOrBlank(newTempName)) {
                pendingFileResourceIds.add(newTempName);
            }
            ArrayList<InventoryItem> list = new ArrayList<>();
            list.add(0, eventData.getInventoryItem());
            list.addAll(inventoryItems);
            renderItems(list);
            rcvContent.scrollToPosition(0);
        }
    }
}
