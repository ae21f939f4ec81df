/*
 * Lets the user browse a library of menu items for a restaurant type, tick some and save them.
 * initView sets up the item list and two popups. If the arguments carry an item list as JSON, it
 * shows those items directly. Otherwise initData gets restaurant types, from the arguments or from
 * SynchronizeService. bindRestaurantTypes splits those types into top-level types and child
 * libraries, and selectRestaurantType and loadInventoryItems fetch a library's items, which
 * showInventoryItems groups by category. Saving sends the checked items, starts a full sync and
 * waits for its done broadcast before closing. OnAddInventoryItemEvent from the add/edit screen
 * updates the shown list in place.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.mobile.controller.addinventory.activity.AddInventoryItemActivityMobile;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.event.OnAddInventoryItemEvent;
import vn.com.cyretro.qlnh.object.response.GetDataForComboRestaurantTypeData;
import vn.com.cyretro.qlnh.object.response.GetDataForComboRestaurantTypeResponse;
import vn.com.cyretro.qlnh.object.response.GetInventoryItemFromRestaurantTypeResponse;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * View man hinh them mon an vao danh muc
 */
public class MenuSettingSelectFromLibraryFragment extends BaseFragment {

    /**
     * Resource IDs of images set through the add/edit screen during this session;
     * showInventoryItems shows those items from the temp image URL instead. Duplicates may be
     * added, since only contains is checked.
     */
    ArrayList<String> fileResourceIds = new ArrayList<>();
    /**
     * Read from the KEY_RESTAURANT_TYPE_ID argument; bindRestaurantTypes preselects the top-level
     * type with this ID, falling back to the first type.
     */
    private String restaurantTypeId;
    /**
     * Danh sach loai nha hang
     */
    private List<GetDataForComboRestaurantTypeData> restaurantTypeList = new ArrayList<>();
    MenuSettingAdapter menuAdapter;
    /**
     * Lists child types (libraries) of the selected restaurant type, while restaurantTypePopup
     * lists only top-level types.
     */
    LibrarySpinnerPopup libraryPopup;
    LibrarySpinnerPopup restaurantTypePopup;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rcvContent)
    RecyclerView rcvContent;
    @BindView(R.id.spinnerLibrary)
    TextView spinnerLibrary;
    @BindView(R.id.spinnerRestaurantType)
    TextView spinnerRestaurantType;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.swipeRefreshingLayout)
    SwipeRefreshLayout swipeRefreshingLayout;
    @BindView(R.id.vLoading)
    View vLoading;
    @BindView(R.id.vLoadingItem)
    View vLoadingItem;
    @BindView(R.id.viewFooter)
    LinearLayout viewFooter;
    @BindView(R.id.viewHeader)
    View viewHeader;
    @BindView(R.id.btnSave)
    TextView btnSave;
    @BindView(R.id.llSpinner)
    View llSpinner;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    RestaurantTypeItem selectedRestaurantType;
    /**
     * Last library requested; loadInventoryItems compares against it to drop stale responses, and
     * the refresh listener reloads it.
     */
    RestaurantTypeItem selectedLibrary;
    /**
     * Every type, parent or child, kept so selectRestaurantType can filter children of a chosen
     * parent.
     */
    private List<RestaurantTypeItem> restaurantTypeItems = new ArrayList<>();
    /**
     * Items currently rendered; showInventoryItems replaces this reference and onEvent edits it in
     * place.
     */
    private List<InventoryItem> inventoryItems = new ArrayList<>();

    /**
     * Created in onCreate so it exists before any save; it stays open from save until the sync
     * broadcast or a failure.
     */
    ProgressDialog progressDialog;


    /**
     * Registered only after a successful save. It unregisters itself first so a later sync-done
     * broadcast does not run this again, then closes the dialog and the screen before reporting
     * the result.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(syncReceiver);
                progressDialog.dismiss();

                // Close the screen when done
                requireActivity().onBackPressed();

                // A missing result extra is read as -1 and compared like any other value.
                if (intent.getIntExtra(SynchronizeController.SynchronizeResult, -1) == EnumSyncErrorType.Success.getValue()) {
                    // Passes the changed-table list string on to EventBus subscribers.
                    EventBus.getDefault().post(intent.getStringExtra(SynchronizeController.ListTableChanged));
                    MessageDialog2 messageDialog = new MessageDialog2(context, context.getString(R.string.sync_success));
                    messageDialog.show();
                } else {
                    MessageDialog2 messageDialog = new MessageDialog2(context, getString(R.string.sync_error));
                    messageDialog.show();
                }
            } catch (Exception ex) {
                // Failures such as requireContext throwing once the fragment is detached are only
                // logged.
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Khoi tao du lieu ban dau
     */
    private void initData() {
        // The loading view stays visible until one of the two sources below resolves.
        vLoading.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        // Restaurant types passed as JSON skip the network request; a missing, blank, unparsable
        // or empty list falls through to the service call below.
        if (bundle != null && bundle.containsKey("KEY_RESTAURANT_TYPE_LIST")) {
            try {
                String restaurantTypeItemsStr = bundle.getString("KEY_RESTAURANT_TYPE_LIST");
                if (restaurantTypeItemsStr != null && !restaurantTypeItemsStr.isEmpty()) {
                    GetDataForComboRestaurantTypeResponse getDataForComboRestaurantTypeResponse = new GetDataForComboRestaurantTypeResponse();
                    List<GetDataForComboRestaurantTypeData> restaurantTypeItems = GsonHelper.getDefaultGson().fromJson(restaurantTypeItemsStr, GetDataForComboRestaurantTypeResponse.getTypeToken());

                    vLoading.setVisibility(View.INVISIBLE);
                    if (restaurantTypeItems != null && !restaurantTypeItems.isEmpty()) {
                        bindRestaurantTypes(restaurantTypeItems);
                        return;
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        // The request is keyed by the restaurant type stored in dbOptionValues.
        SynchronizeService.getInstance().GetDataForComboRestaurantType(CommonUtils.dbOptionValues.getRestaurantType(), new IRequestListener<GetDataForComboRestaurantTypeResponse>() {
            @Override
            public void onResponse(GetDataForComboRestaurantTypeResponse getDataForComboRestaurantTypeResponse) {
                try {
                    vLoading.setVisibility(View.INVISIBLE);
                    // A null response and an empty list both end in the same error toast.
                    if (getDataForComboRestaurantTypeResponse == null) {
                        showToast(vLoading.getContext().getString(R.string.menu_setting_error_when_take_restaurant_type));
                        return;
                    }
                    List<GetDataForComboRestaurantTypeData> listMenu = getDataForComboRestaurantTypeResponse.getRestaurantTypeList();
                    if (listMenu != null && !listMenu.isEmpty()) {
                        bindRestaurantTypes(listMenu);
                    } else {
                        vLoadingItem.setVisibility(View.INVISIBLE);
                        showToast(vLoading.getContext().getString(R.string.menu_setting_error_when_take_restaurant_type));
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMessage) {
                showToast(vLoading.getContext().getString(R.string.menu_setting_error_when_take_restaurant_type));
                vLoading.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Rebuilds every adapter cell. Items are grouped by category name, with null or empty names
     * put under the localized uncategorized label. Groups are sorted with String.compareTo, which
     * is case-sensitive, and uncategorized goes last. Each group emits a header cell and then its
     * item cells. For categories "Drinks", null and "Appetizers" the order is Appetizers, Drinks,
     * uncategorized. A real category named exactly like the label merges into that group.
     */
    private void showInventoryItems(List<InventoryItem> listMenu) {
        // Keeps the given list object itself, so later onEvent edits change this same list.
        inventoryItems = listMenu;
        Map<String, List<InventoryItem>> group = new HashMap<>();
        String uncateType = getString(R.string.label_uncategorized);
        for (InventoryItem inventoryItem : listMenu) {
            String groupName = inventoryItem.getItemCategoryName();
            if (groupName == null || groupName.isEmpty())
                groupName = uncateType;

            if (!group.containsKey(groupName))
                group.put(groupName, new ArrayList<>());

            List<InventoryItem> list = group.get(groupName);
            list.add(inventoryItem);
        }

        List<Object> cellList = new ArrayList<>();
        List<String> keys = new ArrayList<>(group.keySet());
        Collections.sort(keys, String::compareTo);

        // thực đơn chưa phân loại sẽ luôn nằm dưới cùng
        if (keys.contains(uncateType)) {
            keys.remove(uncateType);
            keys.add(uncateType);
        }
        for (String key : keys) {
            List<InventoryItem> subList = group.get(key);
            cellList.add(new LibraryOption(key, key, false));
            List<InventoryItem> menu = subList;

            int pos = cellList.size();
            for (InventoryItem inventoryItem : menu) {
                // Writes the real price onto the item object so the same price is kept by the item
                // behind the cell.
                inventoryItem.setPrice(inventoryItem.getRealPrice());

                String imageUrl = ImagePrintUtils.getInventoryItemImageUrl(inventoryItem);

                String fileResourceID = inventoryItem.getFileResourceID();
                // An image uploaded in this session is not at the usual inventory URL yet, so the
                // temp URL built from its ID and extension is used.
                if (!CommonUtils.isNullOrBlank(fileResourceID) && fileResourceIds.contains(fileResourceID)) {
                    imageUrl = ImagePrintUtils.getTempImageUrl(fileResourceID, inventoryItem.getExtension());
                }

                InventoryMenuItem cell = new InventoryMenuItem(inventoryItem,
                        inventoryItem.getInventoryItemID(),
                        inventoryItem.getInventoryItemName(),
                        CommonUtils.formatShortDenomination(inventoryItem.getRealPrice()),
                        inventoryItem.getUnitName(),
                        imageUrl,
                        false);
                cellList.add(cell);
            }
        }
        menuAdapter.setItems(cellList);
    }

    /**
     * Load menu
     */
    private void loadInventoryItems(RestaurantTypeItem library) {
        // Recorded before the request so the callback can tell whether it is still the wanted
        // library.
        this.selectedLibrary = library;
        // Clears old cells and items at once so the previous library's items cannot stay on screen
        // during the load.
        menuAdapter.setItems(new ArrayList<>());
        inventoryItems = new ArrayList<>();
        spinnerLibrary.setText(library.getName());

        SynchronizeService.getInstance().getInventoryItemFromRestaurantType(library.getId(), new IRequestListener<GetInventoryItemFromRestaurantTypeResponse>() {
            @Override
            public void onResponse(GetInventoryItemFromRestaurantTypeResponse getInventoryItemFromRestaurantTypeResponse) {
                // Indicators are hidden before the stale check, so an outdated response also stops
                // them.
                vLoadingItem.setVisibility(View.INVISIBLE);
                swipeRefreshingLayout.setRefreshing(false);
                // Reference check: if the user picks B while A is loading, A's response arrives
                // with library A not equal to selectedLibrary and is ignored.
                if (library != selectedLibrary) {
                    return;
                }
                if (getInventoryItemFromRestaurantTypeResponse == null) {
                    showToast(vLoading.getContext().getString(R.string.menu_setting_error_when_take_restaurant_type_menu));
                    return;
                }
                List<InventoryItem> listMenu = getInventoryItemFromRestaurantTypeResponse.getInventoryItemList();
                if (listMenu != null && !listMenu.isEmpty()) {
                    showInventoryItems(listMenu);
                } else {
                    showToast(vLoading.getContext().getString(R.string.menu_setting_error_when_take_restaurant_type_menu));
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMessage) {
                showToast(vLoading.getContext().getString(R.string.menu_setting_error_when_take_restaurant_type_menu));
                vLoadingItem.setVisibility(View.INVISIBLE);
                swipeRefreshingLayout.setRefreshing(false);
            }
        });
    }

    @OnClick(R.id.btnAdd)
    void executeAdd() {
        // The new item comes back through OnAddInventoryItemEvent, handled by onEvent.
        Intent intent = new Intent(requireActivity(), AddInventoryItemActivityMobile.class);
        intent.putExtra("KEY_IS_FROM_LIBRARY", true);
        startActivity(intent);
    }

    @OnClick(R.id.btnSave)
    void executeSave() {
        // An empty selection shows a toast and sends no request.
        List<InventoryItem> inventoryItems = menuAdapter.getCheckedItems();
        if (inventoryItems.isEmpty()) {
            showToast(getString(R.string.menu_setting_list_item_selected_must_not_empty));
            return;
        }

        // Not cancelable, so the user cannot leave while the save and the following sync run.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.common_msg_processing));
        progressDialog.show();

        SynchronizeService.getInstance().saveInventoryItems(inventoryItems, new IRequestListener<MISAServiceOutput>() {
            @Override
            public void onResponse(MISAServiceOutput misaServiceOutput) {
                if (misaServiceOutput.isSuccess()) {
                    showToast(getString(R.string.menu_setting_save_list_item_selected_succeed));
                    // A full sync follows a successful save; the receiver then waits for its done
                    // broadcast to close the screen.
                    SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(syncReceiver,
                            new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
                } else {
                    progressDialog.dismiss();
                    showToast(getString(R.string.menu_setting_save_list_item_selected_failed));
                }
            }

            @Override
            public void onError(RequestError requestError, String errorMessage) {
                progressDialog.dismiss();
                showToast(getString(R.string.menu_setting_save_list_item_selected_failed));
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_menu_setting_select_from_library;
    }

    @Override
    protected String getTAG() {
        return "MenuSettingSelectFromLibraryFragment";
    }

    @Override
    protected void initView(View view) {
        tvTitle.setSelected(true);
        rcvContent.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        menuAdapter = new MenuSettingAdapter(view.getContext(), new ArrayList<>(), new MenuSettingAdapter.OnItemClickListener() {
            @Override
            public void onEditClick(InventoryMenuItem inventoryMenuItem) {
                openEditItem(inventoryMenuItem);
            }


            @Override
            public void onItemClick(InventoryMenuItem inventoryMenuItem) {
                // A tap toggles checked state, using the cell's isActive as the current state.
                menuAdapter.setItemChecked(inventoryMenuItem, !inventoryMenuItem.isActive());
            }
        });
        rcvContent.setAdapter(menuAdapter);

        restaurantTypePopup = new LibrarySpinnerPopup(view.getContext());
        restaurantTypePopup.registerItemType(RestaurantTypeItem.class, new LibrarySpinnerAdapter<>(new LibrarySpinnerAdapter.ItemCallback<RestaurantTypeItem>() {
            @Override
            public void onItemClick(RestaurantTypeItem item) {
                restaurantTypePopup.dismiss();
                // Choosing a top-level type reloads the library popup and the items through
                // selectRestaurantType.
                selectRestaurantType(item);
            }

            @Override
            public String getText(RestaurantTypeItem item) {
                return item.getName();
            }
        }));

        libraryPopup = new LibrarySpinnerPopup(view.getContext());
        libraryPopup.registerItemType(RestaurantTypeItem.class, new LibrarySpinnerAdapter<>(new LibrarySpinnerAdapter.ItemCallback<RestaurantTypeItem>() {
            @Override
            public void onItemClick(RestaurantTypeItem item) {
                libraryPopup.dismiss();
                // The item loading view is shown here; loadInventoryItems hides it when the
                // response or error arrives.
                vLoadingItem.setVisibility(View.VISIBLE);
                loadInventoryItems(item);
            }

            @Override
            public String getText(RestaurantTypeItem item) {
                return item.getName();
            }
        }));

        // Pull-to-refresh starts disabled; when a refresh fires it reloads the selected library,
        // or does nothing before one is chosen.
        swipeRefreshingLayout.setEnabled(false);
        swipeRefreshingLayout.setColorSchemeColors(getResources().getColor(R.color.blue), getResources().getColor(R.color.color_text_green), getResources().getColor(R.color.orange), getResources().getColor(R.color.red));
        swipeRefreshingLayout.setOnRefreshListener(() -> {
            if (selectedLibrary != null) {
                loadInventoryItems(selectedLibrary);
            }
        });

        // An "inventoryItems" argument wins: those items are shown with the spinners and loaders
        // hidden and no network call. Otherwise an optional restaurant type ID is kept and
        // initData runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            CharSequence inventoryItemArg = bundle.getCharSequence("inventoryItems");
            if (inventoryItemArg != null) {
                // A TypeToken is needed for Gson to build a generic List<InventoryItem>.
                List<InventoryItem> items = GsonHelper.getDefaultGson().fromJson(inventoryItemArg.toString(), new TypeToken<List<InventoryItem>>() {
                }.getType());
                llSpinner.setVisibility(View.GONE);


                vLoading.setVisibility(View.GONE);
                vLoadingItem.setVisibility(View.GONE);
                showInventoryItems(items);
                return;
            } else if (bundle.containsKey("KEY_RESTAURANT_TYPE_ID")) {
                restaurantTypeId = bundle.getString("KEY_RESTAURANT_TYPE_ID");
            }
        }

        initData();
    }

    private void openEditItem(InventoryMenuItem inventoryMenuItem) {
        Intent intent = new Intent(requireActivity(), AddInventoryItemActivityMobile.class);
        intent.putExtra("KEY_IS_FROM_LIBRARY", true);
        // The cell is passed as JSON; the edited item returns through an event with isEdit set.
        intent.putExtra("KEY_MENU_ITEM_CELL_MODEL", GsonHelper.getDefaultGson().toJson(inventoryMenuItem));
        startActivity(intent);
    }

    /**
     * Shows the children of the chosen type in the library popup and loads the first one. For type
     * A with children A1 and A2 the popup lists A1, A2 and A1 loads. With no children, the type
     * itself is loaded as the library.
     */
    private void selectRestaurantType(RestaurantTypeItem item) {
        this.selectedRestaurantType = item;
        spinnerRestaurantType.setText(item.getName());

        List<RestaurantTypeItem> restaurantTypeItems = new ArrayList<>();

        for (RestaurantTypeItem model : this.restaurantTypeItems) {
            // Items with a null parent are top-level types and are never children.
            if (model.getParentId() != null && Objects.equals(item.getId(), model.getParentId())) {
                restaurantTypeItems.add(model);
            }
        }

        libraryPopup.setItems(new ArrayList<>(restaurantTypeItems));

        if (!restaurantTypeItems.isEmpty()) {
            vLoadingItem.setVisibility(View.VISIBLE);
            loadInventoryItems(restaurantTypeItems.get(0));
        } else {
            vLoadingItem.setVisibility(View.VISIBLE);
            loadInventoryItems(item);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity, so it is built in onCreate rather than at field setup.
        progressDialog = new ProgressDialog(requireActivity());

        try {
            // A failed registration is only printed, and onEvent then receives nothing.
            EventBus.getDefault().register(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tied to the view because the receiver works with the screen and the dialog.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(syncReceiver);
    }

    /**
     * Types with a null ParentID become top-level choices; all others are libraries. Popups get
     * copies of the lists. A type matching restaurantTypeId is looked for among top-level types
     * only, falling back to the first one. With no top-level types nothing is selected and no
     * items load.
     */
    private void bindRestaurantTypes(List<GetDataForComboRestaurantTypeData> restaurantTypeItems) {
        // Build all restaurant types for popup
        List<RestaurantTypeItem> restaurantTypeItemList = new ArrayList<>();
        List<RestaurantTypeItem> restaurantTypeList = new ArrayList<>();
        List<RestaurantTypeItem> restaurantTypeMenuList = new ArrayList<>();

        RestaurantTypeItem selectedModel = null;

        for (GetDataForComboRestaurantTypeData model : restaurantTypeItems) {
            RestaurantTypeItem item = new RestaurantTypeItem(model);
            restaurantTypeItemList.add(item);

            if (model.getParentID() == null) {
                restaurantTypeList.add(item);

                if (restaurantTypeId != null && restaurantTypeId.equals(model.getRestaurantTypeID())) {
                    selectedModel = item;
                }
                continue;
            }
            restaurantTypeMenuList.add(item);
        }

        this.restaurantTypeList = restaurantTypeItems;
        this.restaurantTypeItems = restaurantTypeItemList;
        this.restaurantTypePopup.setItems(new ArrayList<>(restaurantTypeList));
        this.libraryPopup.setItems(new ArrayList<>(restaurantTypeMenuList));

        if (selectedModel != null) {
            selectRestaurantType(selectedModel);
        } else if (!restaurantTypeList.isEmpty()) {
            selectRestaurantType(restaurantTypeList.get(0));
        }
    }

    @Subscribe
    public void onEvent(OnAddInventoryItemEvent event) {
        if (event.isEdit()) {
            for (int i = 0; i < inventoryItems.size(); i++) {
                InventoryItem item = inventoryItems.get(i);

                // Items are matched by inventory item ID; with no match the list stays unchanged
                // but is still re-rendered.
                if (!Objects.equals(item.getInventoryItemID(), event.getInventoryItem().getInventoryItemID())) {
                    continue;
                }

                String resourceId = event.getInventoryItem().getFileResourceID();
                // A non-blank image ID that differs from the old one is recorded so the item shows
                // its temp image.
                if (!CommonUtils.isNullOrBlank(resourceId) && !resourceId.equals(item.getFileResourceID())) {
                    fileResourceIds.add(resourceId);
                }
                // Changes the list held in inventoryItems itself, so the next render shows the
                // edit.
                inventoryItems.set(i, event.getInventoryItem());
                break;
            }

            showInventoryItems(inventoryItems);
            rcvContent.scrollToPosition(0);
        } else {
            String resourceFormNet = event.getInventoryItem().getFileResourceID();
            if (!CommonUtils.isNullOrBlank(resourceFormNet)) {
                fileResourceIds.add(resourceFormNet);
            }
            // A new list is built, so the held list is not changed before showInventoryItems
            // replaces it.
            List<InventoryItem> items = new ArrayList<>();
            items.add(0, event.getInventoryItem());
            items.addAll(inventoryItems);
            showInventoryItems(items);
            rcvContent.scrollToPosition(0);
        }

    }

    @OnClick(R.id.spinnerLibrary)
    void showLibrarySpinnerPopup() {
        // The popup is made as wide as its spinner before being anchored to it.
        libraryPopup.setPopupWidth(spinnerLibrary.getWidth());
        libraryPopup.show(spinnerLibrary, true);
    }

    @OnClick(R.id.spinnerRestaurantType)
    void showRestaurantTypeSpinnerPopup() {
        restaurantTypePopup.setPopupWidth(spinnerRestaurantType.getWidth());
        restaurantTypePopup.show(spinnerRestaurantType, true);
    }

    @OnClick(R.id.btnBack)
    void executeBack() {
        requireActivity().onBackPressed();
    }
}
