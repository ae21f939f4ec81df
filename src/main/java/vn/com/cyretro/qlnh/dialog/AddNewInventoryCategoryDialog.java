/*
 * Dialog fragment for creating a new inventory item category or editing one taken from the parent
 * InventoryCategoryFragment's adapter. onCreate loads categories, kitchens and candidate parent
 * categories from SQLite. initView binds the widgets, and onActivityCreated fills the type,
 * kitchen and parent spinners before updateView applies the add or edit state; changing the type
 * afterwards rebuilds the kitchen and parent lists. Save validates the code and name, builds a
 * separate InventoryItemCategory from the widgets, sends it through CommonService and, on a
 * successful reply, starts a full sync. The dialog closes and notifies its OnClickDialog listener
 * only when the OnSyncCompletedEvent after that save reports success, and outside the Germany and
 * Vietnam locales the parent and is-parent controls are also shown and saved.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryCategoryFilterAdapter;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.OrderMenuCategorySpinnerAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderMenuCategoryBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.fragment.InventoryCategoryFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.compare.EditInventoryItemCategory;
import vn.com.cyretro.qlnh.object.compare.NewInventoryItemCategory;
import vn.com.cyretro.qlnh.object.service.starter.SaveInventoryItemCategoryParam;
import vn.com.cyretro.qlnh.object.service.starter.StarterOutput;
import vn.com.cyretro.qlnh.object.spinner.InventoryCategoryFilterSpinner;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Create instances through newInstance so the arguments read in onCreate are present. In edit mode
 * the category comes from the parent fragment's adapter at the given position, so the dialog has
 * to be shown as a child of InventoryCategoryFragment for editing to work.
 */
public class AddNewInventoryCategoryDialog extends BaseDialogFragment {
    private EditText codeEdit;
    private EditText nameEdit;
    private EditText descriptionEdit;
    private LinearLayout closeLayout;
    private CheckBox inactiveCheck;
    private CheckBox isParentCheck;
    private Spinner typeSpinner;
    private Spinner kitchenSpinner;
    private Spinner parentSpinner;
    private LinearLayout kitchenLayout;
    private LinearLayout parentLayout;
    private TextView titleView;
    /**
     * Index of the edited category in the parent InventoryCategoryFragment's adapter, read from
     * the POSITION argument; adding ignores it.
     */
    private int position;
    /**
     * True when adding. It changes behaviour throughout: blank text fields are saved as null
     * instead of "", the Combo type is not offered, the inactive box is hidden, and the
     * duplicate-code check does not exclude the category's own ID.
     */
    private boolean isNew;
    private InventoryCategoryFilterAdapter categoryFilterAdapter;
    private KitchenSpinnerAdapter kitchenAdapter;
    private OrderMenuCategorySpinnerAdapter parentCategoryAdapter;
    private List<Kitchen> kitchens;
    private List<OrderMenuCategory> parentCategories;
    /**
     * Every inventory item category in SQLite, used for the duplicate-code check and to find
     * latestCategory. If loading fails it stays null and the duplicate check is skipped.
     */
    private List<InventoryItemCategory> allCategories;
    private InventoryItemCategory latestCategory;
    /**
     * The category being edited, or an empty InventoryItemCategory when adding. buildCategory
     * reads its ID and parent flag but writes a separate object, so this keeps the opening values,
     * apart from the kitchen ID that loadKitchenSpinner may set or clear.
     */
    private InventoryItemCategory category;
    /**
     * JSON snapshot of category, taken in onActivityCreated before the user changes anything.
     */
    private String originalJson;
    /**
     * Whether saving should also reactivate every child category. The confirm dialog in initView
     * sets it, and buildCategory forces it to true when a parent category is saved as inactive.
     */
    private boolean activeAllChild;
    /**
     * Set only after the server accepts a save, so onEvent reacts only to the sync that this
     * dialog started; every error path clears it.
     */
    private boolean awaitingSyncResult = false;
    /**
     * Last parent spinner position accepted in edit mode. It is restored when the user picks an
     * inactive parent and starts at 0.
     */
    private int selectedParentIndex;
    private ProgressDialog progressDialog;
    /**
     * The object built from the widgets and sent to the server; onEvent passes it to the listener
     * after a successful sync.
     */
    private InventoryItemCategory savingCategory;
    /**
     * Type spinner index fixed by the caller. -1 lets the user choose the type freely; any other
     * value locks the spinner at that index when adding.
     */
    private int initialTypeIndex = -1;
    /**
     * Checking the box hides the parent row, so buildCategory saves no parent ID for a parent
     * category. Unchecking it for a category stored as a parent moves the spinner to the "not
     * selected" entry, which loadParentSpinner always appends last.
     */
    private CompoundButton.OnCheckedChangeListener parentCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                parentLayout.setVisibility(View.GONE);
            } else {
                parentLayout.setVisibility(View.VISIBLE);
                if (category.isParent()) {
                    parentSpinner.setSelection(parentCategoryAdapter.getCount() - 1);
                }
            }
        }
    };
    /**
     * Checks run in this order, and each failure shows a message and stops: empty code, duplicate
     * code, empty name, no network. Only then is the category built and sent. The dialog stays
     * open behind a progress dialog the user cannot cancel until the server reply, and after a
     * success the sync, completes.
     */
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String code = codeEdit.getText().toString().trim();
                // The code is trimmed first, so a code made only of spaces counts as empty.
                if (TextUtils.isEmpty(code)) {
                    new MessageDialog2(getContext(), String.format(getString(R.string.add_inventory_category_msg_empty), getString(R.string.inventory_category_label_code))).show();
                    codeEdit.requestFocus();
                    return;
                }
                // The code must be unique among all other categories (case-insensitive)
                boolean checkCategory = false;
                if (allCategories != null && (!allCategories.isEmpty())) {
                    for (InventoryItemCategory inventoryItemCategory : allCategories) {
                        // The comparison lowercases both sides. For example, typing "drink01" when
                        // "DRINK01" exists is rejected when adding. When editing, the match is
                        // ignored only if it is the same category ID, so keeping the category's
                        // own code passes.
                        if (TextUtils.equals(inventoryItemCategory.getItemCategoryCode().toLowerCase(), code.toLowerCase())
                                && (isNew || !TextUtils.equals(category.getInventoryItemCategoryID(), inventoryItemCategory.getInventoryItemCategoryID()))) {
                            checkCategory = true;
                            break;
                        }
                    }
                }

                if (checkCategory) {
                    new MessageDialog2(getContext(), getString(R.string.add_inventory_category_msg_code_existing, code)).show();
                    return;
                }
                // The name is trimmed before the emptiness check, so whitespace alone is rejected.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    nameEdit.requestFocus();
                    new MessageDialog2(getContext(), String.format(getString(R.string.add_inventory_category_msg_empty), getString(R.string.inventory_category_label_name))).show();
                    return;
                }
                // The keyboard is hidden before the network check so any message dialog that
                // follows is not covered by it.
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                if (!CommonUtils.isNetworkAvailable(getActivity())) {
                    new MessageDialog2(getActivity(), getString(R.string.common_msg_not_allow_no_internet)).show();
                    return;
                }
                // Stored in a field so onEvent can hand the saved object to the listener once the
                // sync finishes.
                savingCategory = buildCategory();

                // The last two arguments make the progress dialog indeterminate and not
                // cancelable, so the user cannot save twice while a request is running.
                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.common_msg_processing), true, false);
                // Add or Edit is chosen from isNew and stored on the outgoing object as its
                // numeric value.
                CommonEnum.EditMode editMode = isNew ? CommonEnum.EditMode.Add : CommonEnum.EditMode.Edit;
                savingCategory.setEditMode(editMode.getValue());
                SaveInventoryItemCategoryParam param = new SaveInventoryItemCategoryParam(savingCategory);
                CommonService.getInstance().saveInventoryItemCategory(param, new CommunicateService() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // An HTTP 408 status is reported with the no-internet message; any
                            // other Volley error, including one with no network response, gets the
                            // generic error message.
                            if (error.networkResponse != null && error.networkResponse.statusCode == 408) {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                awaitingSyncResult = false;
                                progressDialog.dismiss();
                            } else {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                                awaitingSyncResult = false;
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onErrorService(String errorCode) {
                        try {
                            // The "NO_NETWORK" service error code maps to the no-internet message;
                            // every other code shows the generic error.
                            if (TextUtils.equals(errorCode, "NO_NETWORK")) {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_not_allow_no_internet)).show();
                                awaitingSyncResult = false;
                                progressDialog.dismiss();
                            } else {
                                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                                awaitingSyncResult = false;
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The raw JSON reply is parsed into StarterOutput with the shared Gson
                            // instance; only its success flag is read.
                            StarterOutput output = GsonHelper.getDefaultGson().fromJson(response.toString(), StarterOutput.class);
                            if (output.isSuccess()) {
                                // The flag is set before the sync starts so the completion event
                                // cannot arrive while it is still false. The progress dialog stays
                                // visible until onEvent handles that event.
                                awaitingSyncResult = true;
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            } else {
                                // A rejected save leaves awaitingSyncResult false and keeps the
                                // dialog open so the user can correct it and try again.
                                progressDialog.dismiss();
                                new MessageDialog2(getActivity(),
                                        getString(isNew ? R.string.add_inventory_category_msg_add_fail : R.string.add_inventory_category_msg_edit_fail))
                                        .show();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public String getTag() {
                        return null;
                    }
                });
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes without saving; the keyboard is hidden first so it does not stay on screen
            // after the dialog goes away.
            try {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    private OnClickDialog clickDialogListener;

    /**
     * Rebuilds the kitchen spinner for the given type and keeps category's kitchen ID in line with
     * the resulting selection. It runs from onActivityCreated and again each time the type spinner
     * changes.
     */
    private void loadKitchenSpinner(CategoryType categoryType) {
        // DISH is the default, so COMBO and any other type not listed below are filtered as dish
        // kitchens.
        MenuCategoryType menuCategoryType = MenuCategoryType.DISH;
        switch (categoryType) {
            case DRINK:
                menuCategoryType = MenuCategoryType.DRINK;
                break;
            case OTHER:
                menuCategoryType = MenuCategoryType.OTHER;
                break;
        }
        List<Kitchen> kitchenItems = new ArrayList<Kitchen>();
        // The OTHER type lists every kitchen; dish and drink types list only kitchens that
        // InventoryItemListUtils.filterKitchensByType returns for them.
        if (menuCategoryType == MenuCategoryType.OTHER) {
            kitchenItems.addAll(kitchens);
        } else {
            kitchenItems.addAll(InventoryItemListUtils.filterKitchensByType(kitchens, menuCategoryType));
        }
        // Kitchens are sorted by name with Vietnamese accents removed, so accented and plain names
        // sort together.
        Collections.sort(kitchenItems, new Comparator<Kitchen>() {
            @Override
            public int compare(Kitchen p, Kitchen q) {
                return CommonUtils.removeVietnameseAccents(p.getKitchenName())
                        .compareTo(CommonUtils.removeVietnameseAccents(q.getKitchenName()));
            }
        });
        // The "not selected" kitchen is appended after sorting, so it is always the last entry;
        // code below relies on that when it selects getCount() - 1.
        kitchenItems.add(createNoneKitchen());
        kitchenAdapter = new KitchenSpinnerAdapter(getActivity(), kitchenItems);
        kitchenSpinner.setAdapter(kitchenAdapter);
        kitchenAdapter.notifyDataSetChanged();
        // A size above 1 means at least one real kitchen besides the placeholder. With only the
        // placeholder, the selection and category's kitchen ID are left as they are.
        if (kitchenItems.size() > 1) {
            if (isNew) {
                // A new category defaults to the first real kitchen in alphabetical order.
                kitchenSpinner.setSelection(0);
            } else {
                // A missing kitchen ID, or the placeholder's ID, selects the placeholder at the
                // end of the list.
                if (TextUtils.isEmpty(category.getKitchenID())
                        || TextUtils.equals(category.getKitchenID(), "00000000-0000-0000-0000-000000000000")) {
                    kitchenSpinner.setSelection(kitchenSpinner.getAdapter().getCount() - 1);
                } else {
                    try {
                        // If no listed kitchen carries the category's kitchen ID, for example
                        // because it belongs to another type, the selection is left unchanged.
                        for (int i = 1; i < kitchenItems.size(); i++) {
                            if (TextUtils.equals(category.getKitchenID(), kitchenItems.get(i).getKitchenID())) {
                                kitchenSpinner.setSelection(i);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }
            // Copies the chosen kitchen into category only when adding; selecting the placeholder
            // clears the kitchen ID in both modes.
            Kitchen kitchen = kitchenAdapter.getItem(kitchenSpinner.getSelectedItemPosition());
            if (kitchen != null) {
                String kitchenID = kitchen.getKitchenID();
                if (!TextUtils.equals(kitchenID, "00000000-0000-0000-0000-000000000000") && !CommonUtils.isNullOrBlank(kitchen.getKitchenID())) {
                    if (isNew) {
                        category.setKitchenID(kitchen.getKitchenID());
                    }
                } else {
                    category.setKitchenID(null);
                }
            }
        }
    }

    /**
     * Rebuilds the parent spinner from parentCategories filtered to the given type. The list is
     * sorted by accent-free name and flattened by InventoryItemListUtils.flattenCategoryTree, and
     * the "not selected" entry is appended last. Each call installs a new adapter and a new
     * selection listener.
     */
    private void loadParentSpinner(CategoryType categoryType) {
        try {
            List<OrderMenuCategory> parentItems = new ArrayList<OrderMenuCategory>();
            parentItems.addAll(InventoryItemListUtils.filterCategoriesByType(parentCategories, categoryType));
            Collections.sort(parentItems, new Comparator<OrderMenuCategory>() {
                @Override
                public int compare(OrderMenuCategory p, OrderMenuCategory q) {
                    return CommonUtils.removeVietnameseAccents(p.getName())
                            .compareTo(CommonUtils.removeVietnameseAccents(q.getName()));
                }
            });
            final List<OrderMenuCategory> categories = new ArrayList<OrderMenuCategory>();
            categories.addAll(InventoryItemListUtils.flattenCategoryTree(parentItems));
            categories.add(createNoneParentCategory());
            parentCategoryAdapter = new OrderMenuCategorySpinnerAdapter(getActivity(), categories);
            parentSpinner.setAdapter(parentCategoryAdapter);

            // New categories and edited ones that are neither parents nor children start on the
            // placeholder; others start on their stored parent, when it is listed.
            if (isNew) {
                parentSpinner.setSelection(parentCategoryAdapter.getCount() - 1);
            } else {
                if (!category.isParent() && TextUtils.isEmpty(category.getParentID())) {
                    parentSpinner.setSelection(parentCategoryAdapter.getCount() - 1);
                } else {
                    selectParentById(category.getParentID());

                }
            }
            // The listener captures this call's categories list and categoryType, so positions are
            // read against the adapter this call created.
            parentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OrderMenuCategory orderMenuCategory = categories.get(position);
                    if (isNew) {
                        // The placeholder is recognised by its display name. Choosing it unlocks
                        // the type spinner; choosing a real parent locks it.
                        if (TextUtils.equals(getString(R.string.add_inventory_item_label_not_select), orderMenuCategory.getName())) {
                            typeSpinner.setEnabled(true);
                            typeSpinner.setClickable(true);
                            categoryFilterAdapter.setHighlighted(true);
                            categoryFilterAdapter.notifyDataSetChanged();

                        } else {
                            typeSpinner.setEnabled(false);
                            typeSpinner.setClickable(false);
                            categoryFilterAdapter.setHighlighted(false);
                            categoryFilterAdapter.notifyDataSetChanged();
                            // When the current type is not OTHER, the type follows the chosen
                            // parent's type. If that changes the type spinner's selection, its
                            // listener rebuilds both the kitchen and parent spinners.
                            if (categoryType != CategoryType.OTHER) {
                                selectCategoryType(orderMenuCategory.getECategoryType());
                            }
                        }
                    }
                    // When editing an active category, a pick of an inactive parent is refused
                    // with a message and the previous position is restored. Otherwise the new
                    // position is remembered for the next refusal.
                    if (!isNew && !category.isInactive()) {
                        if (orderMenuCategory.isInactive()) {
                            MessageDialog dialog = MessageDialog.newInstance(getContext().getString(R.string.dialog_cant_set_track_mess));
                            dialog.show(getFragmentManager(), dialog.getTag());
                            parentSpinner.setSelection(selectedParentIndex);
                        } else {
                            selectedParentIndex = position;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Selects the first adapter entry whose ID equals parentId. If none matches, including a null
     * parentId against entries that all have IDs, the selection does not change.
     */
    private void selectParentById(String parentId) {
        try {
            for (int i = 0; i < parentCategoryAdapter.getCount(); i++) {
                OrderMenuCategory parent = parentCategoryAdapter.getItem(i);
                if (TextUtils.equals(parent.getID(), parentId)) {
                    parentSpinner.setSelection(i);
                    break;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Builds a new InventoryItemCategory from the current widget values rather than changing
     * category. The edited object therefore keeps its stored values if the save fails.
     */
    private InventoryItemCategory buildCategory() {
        InventoryItemCategory category = new InventoryItemCategory();
        Date currentTime = DateUtils2.getCurrentGmtDate();
        // A new category gets a fresh UUID and creation date and author. An edit reuses only the
        // existing ID and leaves the creation fields unset on the outgoing object.
        if (isNew) {
            category.setInventoryItemCategoryID(CommonUtils.generateUuid());
            category.setCreatedDate(currentTime);
            category.setCreatedBy(CommonUtils.getCachedUserFullName());
        } else {
            category.setInventoryItemCategoryID(this.category.getInventoryItemCategoryID());
        }
        // Blank text is sent as null when adding and as "" when editing. For example, clearing the
        // description of an existing category sends "".
        if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
            if (isNew) {
                category.setItemCategoryCode(null);
            } else {
                category.setItemCategoryCode("");
            }
        } else {
            category.setItemCategoryCode(codeEdit.getText().toString().trim());
        }
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            if (isNew) {
                category.setItemCategoryName(null);
            } else {
                category.setItemCategoryName("");
            }
        } else {
            category.setItemCategoryName(nameEdit.getText().toString().trim());
        }
        // The filter type is read from the type spinner's selected entry.
        category.setCategoryFilter(categoryFilterAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());
        category.setCategoryType(2);
        if (TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            if (isNew) {
                category.setDescription(null);
            } else {
                category.setDescription("");
            }
        } else {
            category.setDescription(descriptionEdit.getText().toString().trim());
        }
        // The kitchen row is hidden only for COMBO by the type listener; a hidden row saves no
        // kitchen.
        if (kitchenLayout.getVisibility() == View.VISIBLE) {
            Kitchen kitchen = kitchenAdapter.getItem(kitchenSpinner.getSelectedItemPosition());
            if (kitchen != null) {
                // The placeholder is recognised only when the ID, the NONE kitchen type and the
                // "not selected" name all match the values createNoneKitchen sets; only then is
                // the kitchen ID cleared.
                boolean allowNoKitchenID = TextUtils.equals(kitchen.getKitchenID(), "00000000-0000-0000-0000-000000000000")
                        && kitchen.getEKitchenType() == KitchenType.NONE
                        && TextUtils.equals(kitchen.getKitchenName(), getString(R.string.add_inventory_item_label_not_select));
                if (allowNoKitchenID) {
                    category.setKitchenID(null);
                } else {
                    category.setKitchenID(kitchenAdapter.getItem(kitchenSpinner.getSelectedItemPosition()).getKitchenID());
                }
            }
        } else {
            category.setKitchenID(null);
        }
        // Modification date and author are set on every save, both for adding and for editing.
        category.setModifiedDate(currentTime);
        category.setModifiedBy(CommonUtils.getCachedUserFullName());
        category.setInactive(inactiveCheck.isChecked());
        // Parent-related fields are set only outside the Germany and Vietnam locales, where those
        // controls are visible.
        if (PermissionManager.getNational() != NationalLocale.GERMANY && PermissionManager.getNational() != NationalLocale.VIETNAM) {
            // Saving a stored parent category as inactive forces activeAllChild to true, whatever
            // the confirm dialog chose.
            if (inactiveCheck.isChecked() && this.category.isParent()) {
                activeAllChild = true;
            }
            category.setActiveForAllChild(activeAllChild);
            category.setParent(isParentCheck.isChecked());
            if (parentLayout.getVisibility() == View.VISIBLE) {
                OrderMenuCategory parent = parentCategoryAdapter.getItem(parentSpinner.getSelectedItemPosition());
                if (parent != null) {
                    // The parent placeholder is recognised by the ID and name that
                    // createNoneParentCategory sets, and it saves a null parent ID.
                    boolean allowNoParent = TextUtils.equals(parent.getID(), "00000000-0000-0000-0000-000000000000")
                            && TextUtils.equals(parent.getName(), getString(R.string.add_inventory_item_label_not_select));
                    if (allowNoParent) {
                        category.setParentID(null);
                    } else {
                        category.setParentID(parentCategoryAdapter.getItem(parentSpinner.getSelectedItemPosition()).getID());
                    }
                }
            } else {
                // When the parent row is hidden, this clears the parent ID and keeps the kitchen
                // ID.
                category.setParentID(null);
            }
        }
        return category;
    }

    /**
     * Builds the "not selected" entry that loadKitchenSpinner appends and buildCategory recognises
     * by its ID, NONE type and name.
     */
    private Kitchen createNoneKitchen() {
        Kitchen kitchen = new Kitchen();
        kitchen.setEKitchenType(KitchenType.NONE);
        kitchen.setKitchenName(getString(R.string.add_inventory_item_label_not_select));
        kitchen.setKitchenID("00000000-0000-0000-0000-000000000000");
        return kitchen;
    }

    /**
     * Builds the "not selected" parent entry; buildCategory and the parent listener recognise it
     * by its ID and name.
     */
    private OrderMenuCategory createNoneParentCategory() {
        OrderMenuCategory category = new OrderMenuCategory();
        category.setName(getString(R.string.add_inventory_item_label_not_select));
        category.setID("00000000-0000-0000-0000-000000000000");
        return category;
    }

    /**
     * Packs the arguments that onCreate reads. Because the type index is always stored, passing -1
     * is the way to let the user choose the type.
     */
    public static AddNewInventoryCategoryDialog newInstance(int position, boolean isNew, int typeSelected) {
        AddNewInventoryCategoryDialog dialog = new AddNewInventoryCategoryDialog();
        Bundle b = new Bundle();
        b.putInt("POSITION", position);
        b.putBoolean("IS_NEW", isNew);
        b.putInt("key_inventory_item_type_index", typeSelected);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Selects the first type entry matching categoryType; with no match, the selection stays where
     * it is.
     */
    private void selectCategoryType(CategoryType categoryType) {
        for (int i = 0; i < categoryFilterAdapter.getCount(); i++) {
            if (categoryFilterAdapter.getItem(i).getECategoryType() == categoryType) {
                typeSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Same search as selectCategoryType, but using category's own type; it does nothing while
     * category is null.
     */
    private void selectCurrentType() {
        if (category != null) {
            for (int i = 0; i < categoryFilterAdapter.getCount(); i++) {
                if (categoryFilterAdapter.getItem(i).getECategoryType() == category.getECategoryType()) {
                    typeSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    /**
     * Applies the add or edit state to the widgets. It runs once from onActivityCreated after the
     * spinners have been filled, which it depends on for the parent adapter and the type
     * selection.
     */
    private void updateView() {
        if (PermissionManager.getNational() == NationalLocale.GERMANY
                || PermissionManager.getNational() == NationalLocale.VIETNAM) {
            isParentCheck.setVisibility(View.GONE);
            parentLayout.setVisibility(View.GONE);
        } else {
            isParentCheck.setVisibility(View.VISIBLE);
            parentLayout.setVisibility(View.VISIBLE);
        }
        if (isNew) {
            titleView.setText(getString(R.string.add_inventory_category_title_add));
            inactiveCheck.setChecked(false);
            if (PermissionManager.getNational() != NationalLocale.GERMANY
                    && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                // Guarded by the same locale test as loadParentSpinner, because
                // parentCategoryAdapter exists only when that method has run.
                parentSpinner.setSelection(parentCategoryAdapter.getCount() - 1);
            }
            inactiveCheck.setVisibility(View.GONE);

            if (initialTypeIndex == -1) {
                isParentCheck.setEnabled(true);
                isParentCheck.setClickable(true);
                typeSpinner.setEnabled(true);
                typeSpinner.setClickable(true);
                categoryFilterAdapter.setHighlighted(true);
                categoryFilterAdapter.notifyDataSetChanged();
                if (latestCategory != null) {
                    // Preselects the type of the most recently created category. The add list is
                    // Dish, Drink, Other, so these are indexes 0, 1 and 2; for example, a latest
                    // DRINK category selects index 1.
                    switch (latestCategory.getECategoryType()) {
                        case DISH:
                            typeSpinner.setSelection(0);
                            break;
                        case DRINK:
                            typeSpinner.setSelection(1);
                            break;
                        case OTHER:
                            typeSpinner.setSelection(2);
                            break;
                    }
                }
            } else {
                // A type fixed by the caller is shown without highlight and cannot be changed.
                typeSpinner.setEnabled(false);
                typeSpinner.setClickable(false);
                try {
                    typeSpinner.setSelection(initialTypeIndex);
                    categoryFilterAdapter.setHighlighted(false);
                    categoryFilterAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        } else {
            try {
                // Looks up inventory items in this category. A category with no items and no
                // children may still change type, unless it has a parent.
                List<InventoryItem> items = SQLiteInventoryItemBL.getInstance()
                        .getAllInventoryItemByMenuCategoryIDForMenu(category.getInventoryItemCategoryID());
                if ((items == null || items.isEmpty()) && !category.isHaveChild()) {
                    // A child category inherits its type from its parent, so outside Germany and
                    // Vietnam the type and the is-parent box are locked.
                    if (!TextUtils.isEmpty(category.getParentID())) {
                        if (PermissionManager.getNational() != NationalLocale.GERMANY
                                && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                            isParentCheck.setEnabled(false);
                            isParentCheck.setClickable(false);
                            selectCategoryType(category.getECategoryType());
                            typeSpinner.setEnabled(false);
                            typeSpinner.setClickable(false);
                        }
                        categoryFilterAdapter.setHighlighted(false);
                        categoryFilterAdapter.notifyDataSetChanged();
                    } else {
                        if (PermissionManager.getNational() != NationalLocale.GERMANY
                                && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                            isParentCheck.setEnabled(true);
                            isParentCheck.setClickable(true);
                        }
                        typeSpinner.setEnabled(true);
                        typeSpinner.setClickable(true);
                        categoryFilterAdapter.setHighlighted(true);
                        categoryFilterAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A category that has items or children keeps its type. A category with
                    // children also cannot stop being a parent.
                    typeSpinner.setEnabled(false);
                    typeSpinner.setClickable(false);
                    if (PermissionManager.getNational() != NationalLocale.GERMANY
                            && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                        if (category.isHaveChild()) {
                            isParentCheck.setEnabled(false);
                            isParentCheck.setClickable(false);
                        }
                        categoryFilterAdapter.notifyDataSetChanged();
                        categoryFilterAdapter.setHighlighted(false);
                    }
                }
                // Re-selects the current type by index in the edit list Dish, Drink, Combo, Other.
                // For example, COMBO maps to 2 and OTHER to 3.
                CategoryType categoryType = categoryFilterAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType();
                switch (categoryType) {
                    case DISH:
                        typeSpinner.setSelection(0);
                        break;
                    case DRINK:
                        typeSpinner.setSelection(1);
                        break;
                    case OTHER:
                        typeSpinner.setSelection(3);
                        break;
                    case COMBO:
                        typeSpinner.setSelection(2);
                        break;
                }
            } catch (Exception ex) {
                // Failures from the item lookup or the type selection are only printed, so the
                // title and field values below are still filled in.
                ex.printStackTrace();
            }
            titleView.setText(getString(R.string.add_inventory_category_title_edit));
            if (category != null) {
                inactiveCheck.setVisibility(View.VISIBLE);
                // The inactive box is shown only when editing and starts from the stored flag.
                inactiveCheck.setChecked(category.isInactive());
                if (PermissionManager.getNational() != NationalLocale.GERMANY
                        && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                    isParentCheck.setChecked(category.isParent());
                }
                codeEdit.setText(category.getItemCategoryCode());
                nameEdit.setText(category.getItemCategoryName());
                descriptionEdit.setText(category.getDescription());
                codeEdit.requestFocus();
                // Puts the cursor at the end of the existing code.
                codeEdit.setSelection(codeEdit.getText().toString().length());
            }
        }
        codeEdit.requestFocus();
        // Showing the keyboard is posted so it runs after the view is attached and laid out;
        // showing it at once may not work on a view that has no window yet.
        codeEdit.post(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardHelper.showKeyboard(getContext(), codeEdit);
                CommonUtils.showKeyboard(codeEdit, getContext());
            }
        });
    }

    @Override
    public String getTAG() {
        return AddNewInventoryCategoryDialog.class.getSimpleName();
    }

    /**
     * The dialog width is 60% of AppConfig.screenWidth, truncated to an int. For example,
     * 1000 gives 600.
     */
    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_inventory_category;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initView(View view) {
        try {
            codeEdit = view.findViewById(R.id.etGroupCode);
            nameEdit = view.findViewById(R.id.etGroupName);
            titleView = view.findViewById(R.id.tv_dialog_title);
            // A placeholder title, replaced by updateView with the add or edit title.
            titleView.setText(getString(R.string.url_app));
            descriptionEdit = view.findViewById(R.id.etDescription);
            typeSpinner = view.findViewById(R.id.spnTypeGroup);
            kitchenSpinner = view.findViewById(R.id.spnKitchen);
            parentSpinner = view.findViewById(R.id.spnParentName);
            closeLayout = view.findViewById(R.id.btn_title_dialog_close);
            inactiveCheck = view.findViewById(R.id.cbInActive);
            if (PermissionManager.getNational() != NationalLocale.GERMANY
                    && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                // This is a click listener, not a checked-change listener, so setChecked calls
                // made by the code do not run it. It tests the stored category's inactive flag,
                // not the box's new state.
                inactiveCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reactivating a stored inactive parent asks whether all child
                            // categories should be reactivated too, and records the answer in
                            // activeAllChild.
                            if (category.isHaveChild()) {
                                if (category.isInactive()) {
                                    new ConfirmDialog(getContext(), getContext().getString(R.string.add_new_item_group_popup_waring_active_all_child_menu_category), new OnClickDialogListener() {
                                        @Override
                                        public void clickButtonNegative(int typeButton) {
                                            activeAllChild = false;
                                        }

                                        @Override
                                        public void clickButtonPositive(int typeButton) {
                                            activeAllChild = true;
                                        }
                                    }).show(getChildFragmentManager());
                                }
                            } else {
                                // A stored inactive child whose parent is also inactive cannot be
                                // reactivated. Both buttons of the message put the check back, so
                                // the category stays inactive.
                                if (!TextUtils.isEmpty(category.getParentID()) && category.isInactive()) {
                                    InventoryItemCategory parentCategory = SQLiteOrderMenuCategoryBL.getInstance().selectInventoryItemCategoryByID(category.getParentID());
                                    if (parentCategory.isInactive()) {
                                        MessageDialog dialog = MessageDialog.newInstance(getString(R.string.inventory_category_msg_cant_active));
                                        dialog.setListener(new MessageDialog.IOKListener() {
                                            @Override
                                            public void onClose() {
                                                inactiveCheck.setChecked(true);
                                            }

                                            @Override
                                            public void onOK() {
                                                inactiveCheck.setChecked(true);
                                            }
                                        });
                                        dialog.show(getFragmentManager(), dialog.getTag());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
            isParentCheck = view.findViewById(R.id.cbIsParent);
            if (PermissionManager.getNational() == NationalLocale.GERMANY
                    || PermissionManager.getNational() == NationalLocale.VIETNAM) {
                parentSpinner.setVisibility(View.GONE);
            } else {
                // Outside Germany and Vietnam the is-parent box drives the parent row's visibility
                // through parentCheckListener.
                isParentCheck.setOnCheckedChangeListener(parentCheckListener);
                parentSpinner.setVisibility(View.VISIBLE);
            }
            kitchenLayout = view.findViewById(R.id.lnKitchen);
            parentLayout = view.findViewById(R.id.lnParentName);
            Button btnCancel = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            btnCancel.setOnClickListener(cancelClickListener);
            closeLayout.setOnClickListener(cancelClickListener);
            Button btnSave = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            btnSave.setOnClickListener(saveClickListener);
            // The save button label is shown upper-cased.
            btnSave.setText(getString(R.string.common_dialog_btn_save).toUpperCase());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            typeSpinner.setAdapter(categoryFilterAdapter);
            kitchenSpinner.setAdapter(kitchenAdapter);
            // Starts from the type spinner's current entry, which is the first type before
            // selectCurrentType runs.
            loadKitchenSpinner(categoryFilterAdapter
                    .getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());

            if (PermissionManager.getNational() != NationalLocale.GERMANY
                    && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                loadParentSpinner(categoryFilterAdapter
                        .getItem(typeSpinner.getSelectedItemPosition()).getECategoryType());
            }
            // Copies category's fields into the add or edit comparison type and serialises that
            // copy with Gson to record the starting state.
            if (isNew) {
                NewInventoryItemCategory newCategory = new NewInventoryItemCategory();
                ObjectFieldCopier.copyFields(newCategory, category);
                originalJson = GsonHelper.getDefaultGson().toJson(newCategory);
            } else {
                EditInventoryItemCategory editCategory = new EditInventoryItemCategory();
                ObjectFieldCopier.copyFields(editCategory, category);
                originalJson = GsonHelper.getDefaultGson().toJson(editCategory);
            }

            selectCurrentType();
            updateView();
            setupTypeSpinnerListener();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registration is paired with the unregister call in onDestroy so sync events stop
            // reaching a destroyed dialog.
            EventBus.getDefault().register(this);
            try {
                allCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllInventoryItemCategory();
                if (allCategories != null && !allCategories.isEmpty()) {
                    // Remember the most recently created category to preselect its type
                    for (InventoryItemCategory cat : allCategories) {
                        // The first category is taken as the starting pick. After that, a category
                        // replaces the pick only when both created dates are present and its date
                        // is later.
                        if (latestCategory == null || (latestCategory.getCreatedDate() != null && cat.getCreatedDate() != null
                                && cat.getCreatedDate().getTime() > latestCategory.getCreatedDate().getTime())) {
                            latestCategory = cat;
                        }
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Missing arguments leave position at 0, isNew false and initialTypeIndex at -1.
                position = bundle.getInt("POSITION");
                isNew = bundle.getBoolean("IS_NEW");
                if (bundle.containsKey("key_inventory_item_type_index")) {
                    initialTypeIndex = bundle.getInt("key_inventory_item_type_index");
                }
            }
            Fragment parent = getParentFragment();
            if (parent instanceof InventoryCategoryFragment) {
                InventoryCategoryFragment homeFragment = (InventoryCategoryFragment) parent;
                // When editing, the category object comes directly from the parent fragment's
                // adapter.
                if (!isNew) {
                    category = homeFragment.getAdapter().getItem(position);
                }
            }
            if (isNew) {
                category = new InventoryItemCategory();
            }
            // Entry order sets the type indexes used by updateView: Dish, Drink, Combo, Other when
            // editing, and Dish, Drink, Other when adding.
            List<InventoryCategoryFilterSpinner> spinnerItems = new ArrayList<>();
            spinnerItems.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_food), CategoryType.DISH));
            spinnerItems.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_drink), CategoryType.DRINK));
            if (!isNew) {
                spinnerItems.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_combo), CategoryType.COMBO));
            }
            spinnerItems.add(new InventoryCategoryFilterSpinner(getString(R.string.common_label_other), CategoryType.OTHER));
            categoryFilterAdapter = new InventoryCategoryFilterAdapter(getContext(), spinnerItems);
            kitchens = SQLiteInventoryItemBL.getInstance().getAllKitchen();
            List<OrderMenuCategory> allParentCategories = SQLiteOrderMenuCategoryBL.getInstance().getAllParentOrderMenuCategory();
            // The category's own ID is excluded from the parent candidates, so it cannot be chosen
            // as its own parent; isNew is passed along for the add case.
            parentCategories = InventoryItemListUtils.filterCategoriesExcludingId(
                    allParentCategories, category.getInventoryItemCategoryID(), isNew
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(OnSyncCompletedEvent event) {
        try {
            if (awaitingSyncResult) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // On success, the progress dialog closes, a success message is shown,
                            // the dialog is dismissed and the listener receives the saved object.
                            // On failure, the dialog stays open with a failure message.
                            if (event.isSuccess()) {
                                progressDialog.dismiss();
                                new MessageDialog2(getActivity(),
                                        getString(isNew ? R.string.add_inventory_category_msg_add_success : R.string.add_inventory_category_msg_edit_success))
                                        .show();
                                dismiss();
                                if (clickDialogListener != null) {
                                    clickDialogListener.onClickAccept(AddNewInventoryCategoryDialog.this, isNew, savingCategory);
                                }
                            } else {
                                progressDialog.dismiss();
                                new MessageDialog2(getActivity(),
                                        getString(isNew ? R.string.add_inventory_category_msg_add_fail : R.string.add_inventory_category_msg_edit_fail))
                                        .show();
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                // Cleared right after the UI work is scheduled, so only the first sync completion
                // after a save is handled.
                awaitingSyncResult = false;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Each type change sets the kitchen row's visibility and rebuilds the kitchen spinner, and
     * outside Germany and Vietnam also the parent spinner.
     */
    private void setupTypeSpinnerListener() {
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Reads the spinner's own selection, which matches the position argument here.
                    CategoryType categoryType = categoryFilterAdapter.getItem(typeSpinner.getSelectedItemPosition()).getECategoryType();
                    // Combo categories have no kitchen, so the row is hidden and buildCategory
                    // saves a null kitchen ID.
                    if (categoryType == CategoryType.COMBO) {
                        kitchenLayout.setVisibility(View.GONE);
                    } else {
                        kitchenLayout.setVisibility(View.VISIBLE);
                    }
                    loadKitchenSpinner(categoryType);
                    if (PermissionManager.getNational() != NationalLocale.GERMANY
                            && PermissionManager.getNational() != NationalLocale.VIETNAM) {
                        loadParentSpinner(categoryType);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The listener is called only after a save succeeds and the sync that follows completes.
     */
    public void setOnClickDialogListener(OnClickDialog listener) {
        this.clickDialogListener = listener;
    }

    /**
     * Callback for the screen that opened the dialog; it receives the built category and whether
     * it was added or edited.
     */
    public interface OnClickDialog {
        void onClickAccept(AddNewInventoryCategoryDialog dialog, boolean isNew, InventoryItemCategory savedCategory);
    }
}
