/*
 * Lists inventory item categories in a RecyclerView that can be narrowed by a type spinner and a
 * search box, and lets the user add, edit and delete categories. Categories are read from the
 * local SQLite store by loadCategories. filterByType and the search text narrow them, and the
 * adapter then receives either the flat list or a tree, depending on the national locale. Role
 * permissions read from the activity intent decide whether the add, edit and delete controls
 * appear. Refreshing goes through a full sync: onViewCreated and a confirmed delete both start
 * SynchronizeController, and the OnSyncCompletedEvent handler uses the reloadPending and
 * deletePending flags to decide whether to reload the list or finish the delete.
 */
package vn.com.cyretro.qlnh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewInventoryCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.InventoryCategoryFilterAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.OptionListFactory;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.dialog.AddNewInventoryCategoryDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PermissionAction;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.service.starter.DeleteInventoryItemCategoryParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.PermissionOfRoleInSubSystemMaping;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MISAAutoCompleteRecycleView;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Fragment hiển thị danh sách nhóm hàng tồn kho
 */

public class InventoryCategoryFragment extends BaseFragment implements OnKeySearchChange {
    private RecyclerView recyclerView;
    private Spinner typeSpinner;
    /**
     * Supplies the spinner's options; the type of the selected item, read through
     * getECategoryType, is the filter passed to filterByType.
     */
    private InventoryCategoryFilterAdapter filterAdapter;
    private MISAAutoCompleteRecycleView searchView;
    private RecycleViewInventoryCategoryAdapter adapter;
    /**
     * Holds the list most recently read by loadCategories and is null until the first load;
     * filterByType with ALL returns this same instance rather than a copy.
     */
    private List<InventoryItemCategory> allCategories;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created when a delete request starts. It cannot be cancelled by the user, so each failure
     * path and the sync event handler must dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so the positive-button handler and the later sync event can both dismiss the
     * confirmation dialog.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Parsed from the intent in onCreate. It stays null when the extra is missing or blank, and
     * then every is*Denied check returns false.
     */
    private List<PermissionOfRoleInSubSystemMaping> permissions;
    /**
     * vị trí cuối cùng hiển thị cách lấy item cuối cùng hiển thị
     */
    private int lastVisiblePosition;

    /**
     * Set by onViewCreated just before it starts a sync. The next sync completion clears it and
     * reloads the list.
     */
    private boolean reloadPending = false;
    /**
     * Set only after the server accepts a delete. Because onEvent tests reloadPending first, a
     * delete finishing while a reload is pending is reported on a later sync event.
     */
    private boolean deletePending = false;

    /**
     * Germany and Vietnam read through getAllInventoryItemCategory and other locales through
     * selectAllInventoryItemCategory; the result is sorted in place. On an exception the error is
     * logged and allCategories keeps whatever it held when the throw happened.
     */
    private void loadCategories() {
        try {
            if (PermissionManager.getNational() == NationalLocale.GERMANY
                    || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                allCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
            } else {
                allCategories = SQLiteOrderMenuCategoryBL.getInstance().selectAllInventoryItemCategory();
            }
            CommonUtils.sortItemCategories(allCategories);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Called from onActivityCreated, after the adapter exists (created in onCreate) and the views
     * are bound (in initView). The edit and delete buttons are hidden according to the permissions
     * loaded in onCreate.
     */
    private void setListeners() {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                try {
                    // Clears the search text first, so that a change of type starts from an
                    // unsearched list.
                    searchView.setText("");
                    // Maps the spinner position to a filterAdapter item; its category type selects
                    // the matching categories, which are returned sorted.
                    List<InventoryItemCategory> categories = filterByType(filterAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());
                    // Germany and Vietnam give the adapter allCategories as loaded, as a flat
                    // list. Other locales give it a tree built from the type-filtered categories.
                    if (PermissionManager.getNational() == NationalLocale.GERMANY
                            || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                        adapter.setData(allCategories);
                        adapter.setListOriginal(allCategories);
                    } else {
                        adapter.setData(InventoryItemListUtils.arrangeCategoryTree(categories));
                        adapter.setListOriginal(InventoryItemListUtils.arrangeCategoryTree(categories));
                    }
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only turns off the refresh indicator; no sync or reload starts
                // from here.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        adapter.setOnItemClickListener(new RecycleViewInventoryCategoryAdapter.OnItemClickListener() {
            @Override
            public void onClickChanged(int position) {
                try {
                    // The adapter position becomes the edit target in showCategoryDialog; any
                    // progress dialog left showing is dismissed if opening fails.
                    showCategoryDialog(position);
                } catch (Exception e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickDeleted(int position) {
                confirmDelete(position);
            }
        });

        // These flags are computed once, when the listeners are set; a later change to permissions
        // is not picked up.
        adapter.setHideDelete(isDeleteDenied());
        adapter.setHideEdit(isEditDenied());
    }

    /**
     * Khởi tạo recyclerView và các adapter của nó
     */
    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.VERTICAL, false);
        // With no item animator, rows change without animation when notifyDataSetChanged runs.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        searchView.setAdapter(adapter);
        searchView.setRecyclerView(recyclerView);
    }

    /**
     * Hiển thị hộp thoại cảnh bảo khi xóa nếu có sản phẩm thuôc nhóm hàng đó
     *
     * @param category
     */
    private void showDeleteWarning(InventoryItemCategory category) {
        // The warning text takes two format arguments, the category name and then its code. It is
        // shown when the server refuses a delete with warning type 9.
        try {
            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                    String.format(getString(R.string.delete_inventory_item_category_warning_message),
                            category.getItemCategoryName(),
                            category.getItemCategoryCode()));
            messageDialog2.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Only supervisors can be restricted; any other role gets false. The first permission whose ID
     * equals the Add value decides the result: an inactive entry means denied. For example, [Add,
     * active=false] gives true and initView hides the add button. A null list, an empty list or no
     * match gives false.
     */
    private boolean isAddDenied() {
        // Dựa vào phân quyền trên server để xác định là ẩn hiện nút thêm mới
        if (CommonUtils.hasSupervisorRole()) {
            if (this.permissions != null && this.permissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping item : this.permissions) {
                    if (item.getPermissionID().equals(PermissionAction.Add.getValue())) {
                        return !item.isActive();
                    }
                }
            }
        }
        return false;
    }

    private void updateView() {
        try {
            searchView.setHint(getString(R.string.inventory_category_hint_search));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Follows the same rule as isAddDenied, using the Delete permission ID; true hides the
     * adapter's delete control.
     */
    private boolean isDeleteDenied() {
        // Dựa vào phân quyền trên server để xác định là ẩn hiện nút xóa
        if (CommonUtils.hasSupervisorRole()) {
            if (this.permissions != null && this.permissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping item : this.permissions) {
                    if (item.getPermissionID().equals(PermissionAction.Delete.getValue())) {
                        return !item.isActive();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Follows the same rule as isAddDenied, using the Edit permission ID; true hides the adapter's
     * edit control.
     */
    private boolean isEditDenied() {
        // Dựa vào phân quyền trên server để xác định là ẩn hiện nút sửa nhóm hàng
        if (CommonUtils.hasSupervisorRole()) {
            if (this.permissions != null && this.permissions.size() > 0) {
                for (PermissionOfRoleInSubSystemMaping item : this.permissions) {
                    if (item.getPermissionID().equals(PermissionAction.Edit.getValue())) {
                        return !item.isActive();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lọc các nhóm hàng theo loại hàng
     *
     * @param type loại hàng
     * @return ds nhóm hàng
     */
    private List<InventoryItemCategory> filterByType(CategoryType type) {
        // DISH, DRINK, COMBO and OTHER copy the matching categories into a new list, and entries
        // with a null type never match. ALL returns allCategories itself, so the sort at the end
        // reorders that shared list. A constant with no case yields the empty list, and a null
        // type throws NullPointerException at the switch.
        List<InventoryItemCategory> categories = new ArrayList<>();
        switch (type) {
            case DISH:
                CollectionUtils.select(allCategories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory food) {
                        return food.getECategoryType() != null
                                && food.getECategoryType() == CategoryType.DISH;
                    }
                }, categories);
                break;
            case DRINK:
                CollectionUtils.select(allCategories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory food) {
                        return food.getECategoryType() != null
                                && food.getECategoryType() == CategoryType.DRINK;
                    }
                }, categories);
                break;
            case COMBO:
                CollectionUtils.select(allCategories, new Predicate<InventoryItemCategory>() {
                    @Override
                    public boolean evaluate(InventoryItemCategory food) {
                        return food.getECategoryType() != null
                                && food.getECategoryType() == CategoryType.COMBO;
                    }
                }, categories);
                break;
            case OTHER:
                CollectionUtils.select(allCategories, new Predicate<InventoryItemCategory>() {

                    @Override
                    public boolean evaluate(InventoryItemCategory food) {
                        return food.getECategoryType() != null
                                && food.getECategoryType() == CategoryType.OTHER;
                    }
                }, categories);
                break;
            case ALL:
                categories = allCategories;
                break;
        }
        // Sorts whichever list was chosen; for ALL this sorts allCategories in place.
        CommonUtils.sortItemCategories(categories);
        return categories;
    }

    /**
     * Hiển thị cảnh báo khi xóa
     *
     * @param tempItemPosition ví trí phần tử cần xóa
     */
    private void confirmDelete(int tempItemPosition) {
        // Looks up the category by adapter position when the dialog is built; the positive button
        // deletes that captured instance.
        try {
            final InventoryItemCategory itemCategory = adapter.getItem(tempItemPosition);
            String messageFomat = getString(R.string.inventory_category_msg_confirm_delete);
            confirmDialog = new ConfirmDialog(getContext(),
                    String.format(messageFomat, itemCategory.getItemCategoryName()), true, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int postionButton) {
                    try {
                        confirmDialog.dismiss();
                        // The item captured when the dialog opened is deleted, so changes to the
                        // adapter data while the dialog is open do not affect the choice.
                        progressDialog = ProgressDialog.show(getActivity(), null,
                                getString(R.string.common_msg_processing), true, false);
                        // The request carries a one-element list holding only this category's ID.
                        DeleteInventoryItemCategoryParam param = new DeleteInventoryItemCategoryParam(Arrays.asList(itemCategory.getInventoryItemCategoryID()));
                        CommonService.getInstance().deleteInventoryItemCategory(param, new CommunicateService() {

                            @Override
                            public String getTag() {
                                return null;
                            }

                            @Override
                            public void onStartService() {

                            }

                            @Override
                            public void onFinish() {

                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    // The status 408 (HTTP Request Timeout) gets the connection
                                    // message. error.networkResponse can be null, for example when
                                    // no response was received; that case also gets the
                                    // connection message.
                                    if (error.networkResponse == null
                                            || error.networkResponse.statusCode == 408) {
                                        MessageDialog2 messageDialog2
                                                = new MessageDialog2(getContext(),
                                                getString(R.string.common_msg_error_connection_internet));
                                        messageDialog2.show();
                                        deletePending = false;
                                        progressDialog.dismiss();
                                    } else {
                                        deletePending = false;
                                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                                                getString(R.string.common_msg_error));
                                        messageDialog2.show();
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    CommonUtils.logException(e);
                                }

                            }

                            @Override
                            public void onErrorService(String errorCode) {
                                try {
                                    // The NO_NETWORK code shows the no-internet message; every
                                    // other code shows the generic error. deletePending is reset
                                    // on both paths.
                                    if (TextUtils.equals(errorCode, "NO_NETWORK")) {
                                        deletePending = false;
                                        progressDialog.dismiss();
                                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                                                getString(R.string.common_msg_not_allow_no_internet));
                                        messageDialog2.show();
                                    } else {
                                        deletePending = false;
                                        progressDialog.dismiss();
                                        MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                                                getString(R.string.common_msg_error));
                                        messageDialog2.show();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    CommonUtils.logException(e);
                                }

                            }

                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The JSON response is parsed with the shared Gson instance; a
                                    // null result falls through to the delete-failed message.
                                    StarterOutput starterOutput = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterOutput.class);
                                    if (starterOutput != null) {
                                        if (starterOutput.isSuccess()) {
                                            // On success the progress dialog stays open.
                                            // deletePending is set before the sync starts, so the
                                            // sync completion event dismisses the dialogs, reports
                                            // the result and reloads the list.
                                            deletePending = true;
                                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                                        } else {
                                            // Warning type 9 shows the delete warning with the
                                            // category's name and code. Any other non-success
                                            // response shows the has-new-version message for that
                                            // category.
                                            if (starterOutput.getWarningType() == 9) {
                                                showDeleteWarning(itemCategory);
                                                progressDialog.dismiss();
                                            } else {
                                                progressDialog.dismiss();
                                                MessageDialog2 dialog2 = new MessageDialog2(getActivity(), getString(R.string.inventory_category_msg_has_new_version, itemCategory.getItemCategoryName()));
                                                dialog2.show();
                                            }
                                        }
                                    } else {
                                        progressDialog.dismiss();
                                        MessageDialog2 dialog2 = new MessageDialog2(getActivity(), getString(R.string.inventory_category_msg_delete_fail));
                                        dialog2.show();
                                    }
                                } catch (Exception e) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        CommonUtils.logException(e);
                    }

                }

                @Override
                public void clickButtonNegative(int postionButton) {

                }
            });
            confirmDialog.setTitleText(getString(R.string.url_app));
            confirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            CommonUtils.logException(e);
        }

    }

    /**
     * Lọc lại danh sách nhóm hàng
     */
    void filterList() {
        loadCategories();
        List<InventoryItemCategory> categories = filterByType(filterAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());
        // An empty type-filtered list skips the search filter, since there is nothing to narrow.
        if (!categories.isEmpty()) {
            Editable editable = searchView.getEditText().getText();
            categories = adapter.filterCategories(categories, editable);
        }
        CommonUtils.sortItemCategories(categories);
        List<InventoryItemCategory> arrCategory = new ArrayList<>();
        if (PermissionManager.getNational() == NationalLocale.GERMANY
                || PermissionManager.getNational() == NationalLocale.VIETNAM) {
            adapter.setData(allCategories);
            adapter.setListOriginal(allCategories);
        } else {
            adapter.setData(InventoryItemListUtils.arrangeCategoryTree(categories));
            adapter.setListOriginal(InventoryItemListUtils.arrangeCategoryTree(categories));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View view) {
        try {
            TextView tvTitleName = (TextView) view.findViewById(R.id.tvTitleName);
            TextView tvTitleIsParent = (TextView) view.findViewById(R.id.titleIsParent);

            if (PermissionManager.getNational() == NationalLocale.GERMANY
                    || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                tvTitleIsParent.setVisibility(View.GONE);
            } else {
                tvTitleIsParent.setVisibility(View.VISIBLE);
            }
            tvTitleName.setText(getString(R.string.inventory_category_label_title));
            view.findViewById(R.id.imgBtnBack).setOnClickListener(backClickListener);
            recyclerView = (RecyclerView) view.findViewById(R.id.rcvInventoryCategory);
            TextView addButton = (TextView) view.findViewById(R.id.btnAddInventoryCategory);
            typeSpinner = (Spinner) view.findViewById(R.id.spnInventoryType);
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.frag_order_srlOrder);
            searchView = view.findViewById(R.id.autoCompleteRecycleView);
            addButton.setOnClickListener(addClickListener);
            searchView.getEditText().setHint(R.string.inventory_category_hint_search);
            // && binds tighter than ||, so the button shows when the role is none of ORDER,
            // CASHIER or RECEPTIONLIST, or when canManageMenu is set, and in either case Add is
            // not denied. For example, a CASHIER with canManageMenu true and an active Add
            // permission sees the button; without canManageMenu it is hidden.
            if ((AppController.currentRole != UserRole2.ORDER
                    && AppController.currentRole != UserRole2.CASHIER
                    && AppController.currentRole != UserRole2.RECEPTIONLIST
                    || AppController.canManageMenu) && !isAddDenied()) {
                addButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
            }
            MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(), "Nhóm thực đơn", "Nhóm thực đơn");

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_inventory_category;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadCategories();
            if (PermissionManager.getNational() == NationalLocale.GERMANY
                    || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                adapter.setListOriginal(allCategories);
            } else {
                adapter.setListOriginal(InventoryItemListUtils.arrangeCategoryTree(allCategories));
            }
            adapter.notifyDataSetChanged();
            // Registers this fragment as the OnKeySearchChange listener for the search box.
            searchView.setupSearch(true, this, getActivity());
            searchView.setText("");

            setListeners();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Lấy dữ liệu phân quyền từ intent
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                String role = intent.getStringExtra("KEY_ROLE_DATA");
                if (!CommonUtils.isNullOrBlank(role)) {
                    this.permissions = GsonHelper.fromJsonList(role,
                            PermissionOfRoleInSubSystemMaping.class);
                }
            }

            // Registration happens before onViewCreated starts the first sync, so its completion
            // event can reach onEvent. It is paired with the unregister in onDestroy.
            EventBus.getDefault().register(this);

            filterAdapter = new InventoryCategoryFilterAdapter(getContext(), OptionListFactory.getInventoryCategoryFilters(getContext()));
            adapter = new RecycleViewInventoryCategoryAdapter(getContext());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }


    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so sync events are not delivered to the fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Hides the soft keyboard before finishing the host activity.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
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
     * Clears the search first; showCategoryDialog is then called with -1, which means a new
     * category.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searchView.clearText();
                showCategoryDialog(-1);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    @Subscribe
    public void onEvent(final OnSyncCompletedEvent event) {
        try {
            // The flag is cleared at once, so each request triggers at most one reload. A failed
            // sync reloads nothing.
            if (reloadPending) {
                reloadPending = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (event.isSuccess()) {
                                filterList();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else if (deletePending) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success both dialogs are dismissed, the success message is shown,
                            // and filterList reloads from SQLite so the deleted row disappears.
                            if (event.isSuccess()) {
                                progressDialog.dismiss();
                                confirmDialog.dismiss();
                                MessageDialog2 messageDialog
                                        = new MessageDialog2(getActivity(),
                                        getString(R.string.inventory_category_msg_delete_success));
                                messageDialog.show();

                                filterList();
                            } else {
                                // A failed sync shows the delete-failed message and leaves the
                                // list as it was.
                                progressDialog.dismiss();
                                MessageDialog2 messageDialog2
                                        = new MessageDialog2(getActivity(),
                                        getString(R.string.inventory_category_msg_delete_fail));
                                messageDialog2.show();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
                // The flag is cleared on the event thread right after the runnable is posted, not
                // inside the runnable.
                deletePending = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            updateView();
            setupRecyclerView();
            typeSpinner.setAdapter(filterAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        reloadPending = true;
        SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
    }

    /**
     * Hiển thị dialog để thêm mới hoặc sửa nhóm hàng
     *
     * @param categoryPosition vị trí của nhóm hàng cần sửa, -1 nếu thêm mới
     */
    void showCategoryDialog(final int categoryPosition) {
        // -1 means add, and any other value is the adapter position of the category being edited.
        // The last visible row is saved before the dialog opens. On accept, filterList reloads the
        // list, and only an edit scrolls back to the saved row. The cast relies on the
        // LinearLayoutManager set in setupRecyclerView.
        final boolean isNew = categoryPosition == -1;
        lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        final AddNewInventoryCategoryDialog
                addNewInventoryCategoryDialog = AddNewInventoryCategoryDialog
                .newInstance(categoryPosition, isNew, -1);
        addNewInventoryCategoryDialog.setOnClickDialogListener(
                new AddNewInventoryCategoryDialog.OnClickDialog() {
                    @Override
                    public void onClickAccept(AddNewInventoryCategoryDialog dialog,
                                              boolean isNew, InventoryItemCategory category) {
                        try {
                            filterList();
                            if (!isNew) {
                                recyclerView.scrollToPosition(lastVisiblePosition);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

        addNewInventoryCategoryDialog.show(getChildFragmentManager());
    }

    @Override
    protected String getTAG() {
        return InventoryCategoryFragment.class.getSimpleName();
    }

    @Override
    public void onFinish(int numberItemShow) {

    }

    @Override
    public void textSearchAction(int size, String keySearch) {

    }

    /**
     * Returns the list adapter, which is null until onCreate creates it or if creating it failed.
     */
    public RecycleViewInventoryCategoryAdapter getAdapter() {
        return adapter;
    }
}
