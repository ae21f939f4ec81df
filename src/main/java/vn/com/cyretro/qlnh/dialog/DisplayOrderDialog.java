/*
 * Lets the user choose which order functions are visible and in what order, then stores the
 * visible set as a ';'-separated ID option in the local option store. The list comes from the
 * settings fragment through newInstance; initData marks each function visible from the stored
 * option, wires a drag-enabled adapter and works out the display mode from the current role and
 * the cached user roles. The option key depends on the role: order and order-payment roles share
 * one key, and every other role uses the cashier key. Saving writes the option, updates the cached
 * option values and passes the adapter's ID string back to the fragment.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.OrderFunctionAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.OrderItemTouchCallback;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.GeneralSettingFragment;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.OrderFunction;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class DisplayOrderDialog extends BaseDialogFragment {
    /**
     * Context given by newInstance; used for the layout manager, the adapter and the warning
     * dialog.
     */
    private Context context;
    private TextView title;
    private RecyclerView recyclerView;
    /**
     * The list passed to newInstance; visibility flags are set on its items, and restore-default
     * clears and refills it instead of replacing the field.
     */
    private ArrayList<OrderFunction> orderFunctions;
    private Button saveButton;
    private OrderFunctionAdapter adapter;
    private GeneralSettingFragment fragment;
    /**
     * Starts as the current role and may be switched to ORDER_PAYMENT in initData; only
     * appendSavedOptions reads it, and that happens later, on save.
     */
    private UserRole2 displayMode;

    /**
     * Copies only the saved IDs that belong to the current display mode, so they are kept when the
     * list is rebuilt; any other mode adds nothing. Stored entries that are not integers are
     * skipped.
     */
    private void appendSavedOptions(StringBuilder ids) throws UnsupportedEncodingException {
        DBOption dbOption = null;
        // Same key choice as loadVisibleSettings and saveSettings, so this reads the option that a
        // save overwrites.
        if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT) {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
        } else {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
        }
        // With no stored option yet, the mode's fixed button IDs are used as defaults, e.g.
        // CASHIER gets its three check-out and draft-bill IDs joined by ';'.
        if (dbOption == null) {
            if (displayMode == UserRole2.ORDER_PAYMENT) {
                ids.append(OrderButtonType.CALCULATE_MONEY.getValue());
            } else if (displayMode == UserRole2.CASHIER) {
                ids.append(OrderButtonType.REQUEST_CHECK_OUT.getValue()).append(";").append(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue()).append(";").append(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue());
            }
        } else {
            // Entries that are empty or not integers are skipped.
            String[] idsOld = dbOption.getOptionValue().split(";");
            if (displayMode == UserRole2.ORDER_PAYMENT) {
                for (String item : idsOld) {
                    int id;
                    try {
                        id = Integer.parseInt(item);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    if (id == OrderButtonType.CALCULATE_MONEY.getValue()) {
                        // Appends the constant only once, even if the stored value holds the ID
                        // more than once.
                        ids.append(OrderButtonType.CALCULATE_MONEY.getValue());
                        break;
                    }
                }
            } else if (displayMode == UserRole2.CASHIER) {
                for (String item : idsOld) {
                    int id;
                    try {
                        id = Integer.parseInt(item);
                    } catch (NumberFormatException e) {
                        continue;
                    }
                    // Keeps the stored text of each matching entry in stored order, repeats
                    // included.
                    if (id == OrderButtonType.REQUEST_CHECK_OUT.getValue() || id == OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue() || id == OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue()) {
                        // ids is empty on entry from buildVisibleIds, so only the first kept entry
                        // is written without a leading separator.
                        if (ids.toString().isEmpty()) {
                            ids.append(item);
                        } else {
                            ids.append(";").append(item);
                        }
                    }
                }
            }
        }
    }

    /**
     * The result lists the mode's preserved IDs first, then each visible function ID in list
     * order, all ';'-separated, so an ID can appear twice if it is both preserved and visible.
     * Example: ORDER_PAYMENT mode, no stored option and visible IDs 2 and 4 give CALCULATE_MONEY's
     * value followed by ';2;4'. A null or empty list, or any logged exception, gives an empty
     * string.
     */
    private String buildVisibleIds() {
        try {
            if (orderFunctions == null || orderFunctions.isEmpty()) {
                return "";
            }

            StringBuilder ids = new StringBuilder();
            appendSavedOptions(ids);
            for (int i = 0; i < orderFunctions.size(); i++) {
                if (orderFunctions.get(i).isVisibleInOrderList()) {
                    // The emptiness check also covers the case where appendSavedOptions added
                    // nothing, so no leading ';' is written.
                    if (ids.toString().isEmpty()) {
                        ids.append(orderFunctions.get(i).getId());
                    } else {
                        ids.append(";").append(orderFunctions.get(i).getId());
                    }
                }
            }
            return ids.toString();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return "";
    }

    /**
     * Accept is refused when this is false, so a save through this dialog needs at least one
     * visible function.
     */
    private boolean hasVisibleFunction() {
        if (orderFunctions == null || orderFunctions.isEmpty()) {
            return false;
        }

        for (OrderFunction item : orderFunctions) {
            if (item.isVisibleInOrderList()) {
                return true;
            }
        }
        return false;
    }

    private void initData() {
        try {
            title.setText(getString(R.string.more_setting_general_change_buttons_sort_order));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // This runs before the adapter exists, so the adapter starts from the stored
            // visibility, and resetAllVisible only sets flags here without notifying.
            loadVisibleSettings();
            adapter = new OrderFunctionAdapter(context, getOrderFunctions());
            // Drag-and-drop reordering: the callback acts on the adapter, and the helper is also
            // handed to the adapter.
            OrderItemTouchCallback touchHelperCallback = new OrderItemTouchCallback(adapter);
            ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
            touchHelper.attachToRecyclerView(recyclerView);

            adapter.setItemTouchHelper(touchHelper);
            recyclerView.setAdapter(adapter);
            saveButton.setText(getString(R.string.common_dialog_btn_save));
            // Any failure from here on, such as missing cached user info, is logged and skips the
            // remaining steps, leaving displayMode as it was (null on the first show).
            String userInfo = CachedPreferences.getInstance().getStringOrNull("Cache_UserInfo");
            UserInfo userInfoObj = GsonHelper.getDefaultGson().fromJson(userInfo, UserInfo.class);
            // Roles are ';'-separated, e.g. '5; 18' yields '5' and ' 18', and the trim below lets
            // ' 18' match.
            String[] listRoleStr = userInfoObj.getListRole().trim().split(";");
            displayMode = AppController.currentRole;
            // Role "18" switches the dialog to order-and-payment mode
            for (String item : listRoleStr) {
                if (TextUtils.equals(item.trim(), "18")) {
                    displayMode = UserRole2.ORDER_PAYMENT;
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks each function visible exactly when its ID appears in the stored option, e.g. stored
     * '3;7' with functions 3, 5 and 7 shows 3 and 7 and hides 5. A missing or empty option makes
     * every function visible, and a non-integer entry throws NumberFormatException out of this
     * method.
     */
    private void loadVisibleSettings() throws UnsupportedEncodingException {
        DBOption dbOption = null;
        if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT) {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
        } else {
            dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
        }
        if (dbOption != null && !dbOption.getOptionValue().isEmpty()) {
            String[] idsCustom = dbOption.getOptionValue().split(";");
            // The length check matters: a value such as ';' splits into zero entries, and then no
            // flags change.
            if (idsCustom.length > 0 && orderFunctions != null && !orderFunctions.isEmpty()) {
                for (OrderFunction item : orderFunctions) {
                    boolean exist = false;
                    for (String id : idsCustom) {
                        if (Integer.parseInt(id) == item.getId()) {
                            exist = true;
                            break;
                        }
                    }
                    item.setVisibleInOrderList(exist);
                }
            }
        } else {
            resetAllVisible();
        }
    }

    /**
     * The context, list and owning fragment are set through setters rather than the constructor;
     * all three are read later, in initData and onClick.
     */
    public static DisplayOrderDialog newInstance(Context context, ArrayList<OrderFunction> orderFunction, GeneralSettingFragment fragment) {
        DisplayOrderDialog dialogFragment = new DisplayOrderDialog();
        dialogFragment.setDialogContext(context);
        dialogFragment.setOrderFunctions(orderFunction);
        dialogFragment.setFragment(fragment);
        return dialogFragment;
    }

    /**
     * Clears and refills the existing list object with the fragment's defaults, keeping the
     * reference the adapter was created with.
     */
    private void reloadFunctions() {
        orderFunctions.clear();
        orderFunctions.addAll(fragment.getDefaultOrderFunctions());
    }

    /**
     * Also used when no option is stored; the adapter is notified only once it exists.
     */
    private void resetAllVisible() {
        if (orderFunctions == null || orderFunctions.isEmpty()) return;
        for (OrderFunction item : orderFunctions) {
            item.setVisibleInOrderList(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses the same key as loadVisibleSettings, with the condition written as a negation. It
     * creates the option when none is stored and otherwise marks it edited, then writes the new ID
     * string to the store and to the in-memory dbOptionValues so the two agree.
     */
    private void saveSettings() {
        try {
            DBOption dbOption = null;
            String optionID;
            if (AppController.currentRole != UserRole2.ORDER && AppController.currentRole != UserRole2.ORDER_PAYMENT) {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
                optionID = "VisibleOrderFunctionInOrderListSettingCashier";
            } else {
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
                optionID = "VisibleOrderFunctionInOrderListSettingOrder";
            }
            // A new option gets a fresh UUID, the cached user's ID and name, the current GMT date
            // and the ADD edit mode, and is saved as a user option flagged for synchronising.
            if (dbOption == null) {
                dbOption = new DBOption();
                dbOption.setDBOptionID(CommonUtils.generateUuid());
                dbOption.setOptionID(optionID);
                dbOption.setUserID(CommonUtils.getCachedUserId());
                dbOption.setValueType(1);
                dbOption.setIsDefault(false);
                dbOption.setDescription(getString(R.string.custom_button_function_add_order_screen));
                dbOption.setIsUserOption(true);
                dbOption.setIsSynchronizeOption(true);
                dbOption.setEditMode(EditMode.ADD.getValue());
                dbOption.setCreatedDate(CommonUtils.getCurrentGmtDate());
                dbOption.setCreatedBy(CommonUtils.getCachedUserFullName());
            } else {
                dbOption.setEditMode(EditMode.EDIT.getValue());
            }
            String ids = buildVisibleIds();
            dbOption.setOptionValue(ids);
            SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);
            CommonUtils.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(ids);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View v) {
        try {
            LinearLayout close = v.findViewById(R.id.btn_title_dialog_close);
            title = v.findViewById(R.id.tv_dialog_title);
            recyclerView = v.findViewById(R.id.rvDisplayOrder);
            saveButton = v.findViewById(R.id.dialog_key_btnAccept);
            Button cancelButton = v.findViewById(R.id.dialog_key_btnCancel);
            Button btnRestoreDefault = v.findViewById(R.id.btn_restore_default);
            // All four buttons route to onClick, which branches on the view ID.
            saveButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            btnRestoreDefault.setOnClickListener(this);
            close.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel: {
                    dismiss();
                    break;
                }
                case R.id.btn_restore_default:
                    // Refills the list with the fragment's defaults, then makes every function
                    // visible and refreshes the list; nothing is stored until Save is pressed.
                    reloadFunctions();
                    resetAllVisible();
                    break;
                case R.id.dialog_key_btnAccept: {
                    // saveSettings runs first, then the adapter's own ID string goes to the
                    // fragment, and only then is the dialog dismissed; with nothing visible, a
                    // warning is shown and the dialog stays open.
                    if (hasVisibleFunction()) {
                        saveSettings();
                        String ids = adapter.getIdsString();
                        fragment.saveOrderFunctionOption(ids);
                        dismiss();
                    } else {
                        MessageDialog2 messageDialog2 = new MessageDialog2(getDialogContext(), getString(R.string.message_error_setting_order_function_visible), MessageDialog2.MessageType.WARNING);
                        messageDialog2.show();
                    }
                    break;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    protected int getDialogWidth() {
        return (int) (AppConfig.screenWidth * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_display_order;
    }

    @Override
    public String getTAG() {
        return DisplayOrderDialog.class.getSimpleName();
    }


    /**
     * Returns the context given by newInstance, not the fragment's own getContext().
     */
    public Context getDialogContext() {
        return context;
    }

    public void setOrderFunctions(ArrayList<OrderFunction> orderFunctions) {
        this.orderFunctions = orderFunctions;
    }

    public ArrayList<OrderFunction> getOrderFunctions() {
        return orderFunctions;
    }

    public void setFragment(GeneralSettingFragment fragment) {
        this.fragment = fragment;
    }

    public void setDialogContext(Context context) {
        this.context = context;
    }
}
