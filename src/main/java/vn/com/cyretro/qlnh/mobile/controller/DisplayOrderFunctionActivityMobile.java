/*
 * Lets the user reorder the order screen's buttons by dragging and choose which of them appear in
 * the order list. Both choices are stored as semicolon-separated id strings in two database
 * options for the current role. onCreate binds the views, then initData loads the ordered list
 * through loadFunctions, applies the separate visibility option to the same objects, and hands the
 * list to an adapter with a drag helper. ORDER and ORDER_PAYMENT share the order option ids, and
 * every other role uses the cashier ones. Save writes the visibility option and then the order
 * option, and it is refused while no button is visible.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.OrderFunctionAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderItemTouchCallback;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.object.DBOption;
import vn.com.cyretro.qlnh.object.OrderFunction;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * One listener handles all clicks: back, cancel, both save controls and restore default.
 */
public class DisplayOrderFunctionActivityMobile extends BaseActivity implements View.OnClickListener {
    private TextView title, tvSave;
    private ImageView btnLeft;
    private RecyclerView rvDisplayOrder;
    private Button btnOk, btnCancel;
    private LinearLayout btnRestoreDefault;

    private OrderFunctionAdapter orderFunctionAdapter;
    /**
     * Working list of buttons, each with an id, a name and a visible-in-order-list flag that the
     * save methods read.
     */
    private ArrayList<OrderFunction> orderFunctions;
    /**
     * Order option record for the current role, assigned by loadFunctions; parseFunctions and
     * saveFunctionOrder write its value, and its edit mode is ADD only when no stored option was
     * found.
     */
    private DBOption dbOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged and the activity stays open with whatever had been
        // set up before the failure.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.mobile_activity_display_order_function);
            initView();
            initData();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Must run before initData, which dereferences every view looked up here without null checks.
     */
    private void initView() {
        try {
            title = (TextView) findViewById(R.id.title_toolbar);
            tvSave = (TextView) findViewById(R.id.tvSave);
            btnLeft = (ImageView) findViewById(R.id.btnLeft);
            rvDisplayOrder = (RecyclerView) findViewById(R.id.rvDisplayOrder);
            btnOk = (Button) findViewById(R.id.btnOk);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnRestoreDefault = (LinearLayout) findViewById(R.id.btn_restore_default);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Wires the listeners, loads data and attaches the adapter; a failure partway leaves the later
     * steps undone.
     */
    private void initData() {
        try {
            btnLeft.setOnClickListener(this);
            tvSave.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnRestoreDefault.setOnClickListener(this);
            title.setText(getString(R.string.mobile_display_order_title));
            // Marquee scrolling only runs while the TextView is selected, so a long title scrolls
            // instead of being cut off.
            title.setSelected(true);
            title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            title.setSingleLine(true);

            LinearLayoutManager rvLayout = new LinearLayoutManager(this);
            rvLayout.setOrientation(LinearLayoutManager.VERTICAL);
            rvDisplayOrder.setLayoutManager(rvLayout);

            orderFunctions = loadFunctions();
            // Runs after loadFunctions because it sets flags on the loaded list, and before the
            // adapter exists, so setAllVisible skips its refresh here; an exception it throws
            // lands in the catch below and skips the adapter setup.
            applyVisibilitySetting();

            // Set up adapter
            orderFunctionAdapter = new OrderFunctionAdapter(this, orderFunctions);
            // Create ItemTouchHelper for drag and drop functionality
            OrderItemTouchCallback itemTouchCallback = new OrderItemTouchCallback(orderFunctionAdapter);
            // The same helper is attached to the RecyclerView and given to the adapter, so drags
            // started from a handle and drags detected by the helper act on one list.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
            itemTouchHelper.attachToRecyclerView(rvDisplayOrder);
            // Set the item touch helper in adapter for drag handle functionality
            orderFunctionAdapter.setItemTouchHelper(itemTouchHelper);
            rvDisplayOrder.setAdapter(orderFunctionAdapter);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns the saved order for the current role, or the defaults when none is saved; on an
     * exception it returns whatever list it held at that point, possibly empty.
     */
    private ArrayList<OrderFunction> loadFunctions() {
        ArrayList<OrderFunction> orderFunctions = new ArrayList<>();
        try {
            // get option
            if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT)
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_order));// db_option_id_order
            else
                dbOption = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch(getString(R.string.db_option_id_casher));// db_option_id_casher

            if (dbOption != null) {
                // The value is ids separated by semicolons, for example "2;5;7"; parseFunctions
                // later reads the dbOption field, so that field is assigned before the call.
                String optionValue = dbOption.getOptionValue();

                //thêm button check item cho dữ liệu cũ (phiên bản DB <= 80)
                if (AppConfig.databaseVersion <= 80) {
                    boolean isContainItem = false;
                    List<Integer> orderButtons = new ArrayList<>();
                    // An empty or non-numeric entry makes parseInt throw, which jumps to the outer
                    // catch and returns the still-empty local list.
                    String[] buttons = optionValue.split(";");
                    for (String button : buttons)
                        orderButtons.add(Integer.parseInt(button));
                    for (Integer button : orderButtons) {
                        // The scan stops at the first PRINT_ITEM_CHECKING id; only its absence
                        // triggers the block below.
                        if (OrderButtonType.getButtonType(button) == OrderButtonType.PRINT_ITEM_CHECKING) {
                            isContainItem = true;
                            break;
                        }
                    }
                    if (!isContainItem) {
                        //thêm function check ITEM
                        dbOption = new DBOption();
                        dbOption.setDBOptionID(CommonUtils.generateUuid());
                        if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT)
                            dbOption.setOptionID(getString(R.string.db_option_id_order));
                        else
                            dbOption.setOptionID(getString(R.string.db_option_id_casher));
                        dbOption.setUserID(CommonUtils.getCachedUserId());
                        dbOption.setValueType(1);
                        dbOption.setIsDefault(false);
                        dbOption.setDescription(getString(R.string.db_option_description));
                        dbOption.setIsUserOption(true);
                        dbOption.setIsSynchronizeOption(true);
                        dbOption.setEditMode(EditMode.ADD.getValue());
                        Date currentGMTDate = CommonUtils.getCurrentGmtDate();
                        dbOption.setCreatedDate(currentGMTDate);
                        dbOption.setCreatedBy(CommonUtils.getCachedUserFullName());
                        // The PRINT_ITEM_CHECKING entry is added to the local list, and its id is
                        // appended to optionValue before it is parsed.
                        orderFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(), OrderButtonType.PRINT_ITEM_CHECKING.getName()));
                        optionValue = optionValue + ";" + OrderButtonType.PRINT_ITEM_CHECKING.getValue();
                    }
                }
                // set edit mode view
                dbOption.setEditMode(EditMode.EDIT.getValue());
                // parse format to order function
                orderFunctions = parseFunctions(optionValue);

                // if ORDER_PAYMENT role, check have function id 1 -> if not have, add CALCULATE MONEY
                if (AppController.currentRole == UserRole2.ORDER_PAYMENT) {
                    // The id check runs on the parsed list, so an id of 1 anywhere in the stored
                    // value counts.
                    if (orderFunctions != null) {
                        boolean hasCalculateMoney = false;
                        for (OrderFunction orderFunction : orderFunctions) {
                            if (orderFunction.getId() == 1) {
                                hasCalculateMoney = true;
                                break;
                            }
                        }
                        if (!hasCalculateMoney) {
                            // The name comes from a string array indexed by the button value, so
                            // the array must hold more entries than that value; the button is
                            // inserted first.
                            String[] orderFunctionArray = getResources().getStringArray(R.array.more_setting_general_array_order_function);
                            orderFunctions.add(0, new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(), orderFunctionArray[OrderButtonType.CALCULATE_MONEY.getValue()]));
                        }
                    }
                }
            } else {//chưa lưu option này
                // add option
                dbOption = new DBOption();
                // No saved option: the record is only prepared here in ADD mode and written when
                // the user saves; the defaults already contain SEND_TO_KITCHEN_BAR, so no
                // insertion is needed on this path.
                dbOption.setDBOptionID(CommonUtils.generateUuid());
                if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT)
                    dbOption.setOptionID(getString(R.string.db_option_id_order));
                else
                    dbOption.setOptionID(getString(R.string.db_option_id_casher));
                dbOption.setUserID(CommonUtils.getCachedUserId());
                dbOption.setValueType(1);
                dbOption.setIsDefault(false);
                dbOption.setDescription(getString(R.string.db_option_description));
                dbOption.setIsUserOption(true);
                dbOption.setIsSynchronizeOption(true);
                dbOption.setEditMode(EditMode.ADD.getValue());
                // create default functions
                orderFunctions = createDefaultFunctions();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderFunctions;
    }

    /**
     * Turns the id string into entries, dropping ids with no type or the NONE type and keeping
     * duplicates as they appear. For the ORDER role every CALCULATE_MONEY entry is removed. When
     * SEND_TO_KITCHEN_BAR is missing it is inserted, and the new order is saved and posted at
     * once, before the user presses Save. An empty or non-numeric entry stops parsing and returns
     * the entries built so far, without the kitchen-bar check.
     */
    private ArrayList<OrderFunction> parseFunctions(String optionValue) {
        ArrayList<OrderFunction> orderFunctions = new ArrayList<>();
        try {
            String[] functionIds = optionValue.split(";");
            for (String idStr : functionIds) {
                int id = Integer.parseInt(idStr);
                OrderButtonType type = OrderButtonType.getButtonType(id);
                if (type != null && type.getValue() != OrderButtonType.NONE.getValue()) {
                    orderFunctions.add(new OrderFunction(id, OrderButtonType.getButtonType(id).getName()));
                }
            }
            // Order role case
            if (AppController.currentRole == UserRole2.ORDER) {
                // Removal goes through the iterator because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<OrderFunction> iterator = orderFunctions.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getId() == OrderButtonType.CALCULATE_MONEY.getValue()) iterator.remove();
                }
            }
            // check have send to kitchen bar or not
            boolean hasSend = false;
            for (OrderFunction function : orderFunctions) {
                if (function.getId() == OrderButtonType.SEND_TO_KITCHEN_BAR.getValue()) {
                    hasSend = true;
                    break;
                }
            }
            // For example, with four parsed entries the button becomes the fourth, and with two it
            // becomes the third.
            if (!hasSend) {
                // The button is inserted at index 3, or at the end when fewer than three entries
                // were parsed.
                orderFunctions.add(Math.min(3, orderFunctions.size()), new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(), OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
                // The stored value is rebuilt from the updated list; posting the record on
                // EventBus hands it to any subscriber.
                String optionValueString = toIdString(orderFunctions);
                dbOption.setOptionValue(optionValueString);
                // save option
                SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);
                EventBus.getDefault().post(dbOption);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderFunctions;
    }

    /**
     * Builds the fixed default order: CALCULATE_MONEY first only for ORDER_PAYMENT, then ten
     * standard buttons, then the 5food draft bill when that permission is on. For ORDER_PAYMENT
     * with the permission this gives twelve entries, and for other roles without it ten. Each call
     * returns a new list, so callers may change it.
     */
    private ArrayList<OrderFunction> createDefaultFunctions() {
        ArrayList<OrderFunction> defaultFunctions = new ArrayList<>();
        try {
            // If order payment, add 1st calculator button
            if (AppController.currentRole == UserRole2.ORDER_PAYMENT)
                defaultFunctions.add(new OrderFunction(OrderButtonType.CALCULATE_MONEY.getValue(),
                        OrderButtonType.CALCULATE_MONEY.getName()));
            // add default
            defaultFunctions.add(new OrderFunction(OrderButtonType.DETAIL_ORDER.getValue(),
                    OrderButtonType.DETAIL_ORDER.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.CHECK_OUT_ITEM.getValue(),
                    OrderButtonType.CHECK_OUT_ITEM.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT.getValue(),
                    OrderButtonType.REQUEST_CHECK_OUT.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.SEND_TO_KITCHEN_BAR.getValue(),
                    OrderButtonType.SEND_TO_KITCHEN_BAR.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.REQUEST_CHECK_OUT_NOTE.getValue(),
                    OrderButtonType.REQUEST_CHECK_OUT_NOTE.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.FORWARD_TABLE.getValue(),
                    OrderButtonType.FORWARD_TABLE.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.MERGER_ORDER.getValue(),
                    OrderButtonType.MERGER_ORDER.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.CANCEL_ORDER.getValue(),
                    OrderButtonType.CANCEL_ORDER.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.SPLIT_ORDER.getValue(),
                    OrderButtonType.SPLIT_ORDER.getName()));
            defaultFunctions.add(new OrderFunction(OrderButtonType.PRINT_ITEM_CHECKING.getValue(),
                    OrderButtonType.PRINT_ITEM_CHECKING.getName()));
            //Add  publish draft 5food
            if (PermissionManager.getInstance().isPublish5FoodEnabled())
                defaultFunctions.add(new OrderFunction(OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getValue(),
                        OrderButtonType.REQUEST_DRAFT_BILL_5FOOD.getName()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return defaultFunctions;
    }

    /**
     * Marks each loaded function visible only when its id appears in the role's visibility option;
     * a missing or empty option makes all of them visible. For example, a stored "2;7" with
     * functions 2, 5 and 7 leaves 2 and 7 visible and 5 hidden, and ids matching no function are
     * ignored.
     */
    private void applyVisibilitySetting() throws UnsupportedEncodingException {
        DBOption option;
        if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT)
            option = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
        else
            option = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
        if (option == null || option.getOptionValue().isEmpty()) {
            setAllVisible();
            return;
        }

        String[] visibleIds = option.getOptionValue().split(";");
        // A value made only of separators, such as ";;", splits to zero entries because split
        // drops trailing empty strings; the flags are then left as they were.
        if (visibleIds.length == 0)
            return;
        if (orderFunctions == null || orderFunctions.isEmpty())
            return;
        for (OrderFunction function : orderFunctions) {
            boolean visible = false;
            for (String idStr : visibleIds) {
                // A non-numeric id throws NumberFormatException, which this method does not catch.
                if (Integer.parseInt(idStr) == function.getId()) {
                    visible = true;
                    break;
                }
            }
            function.setVisibleInOrderList(visible);
        }
    }

    /**
     * Refills the existing list instead of assigning a new one, so the field still refers to the
     * list object given to the adapter's constructor; nothing is saved, and setAllVisible must
     * follow to refresh the view.
     */
    private void resetFunctions() {
        orderFunctions.clear();
        orderFunctions.addAll(createDefaultFunctions());
    }

    /**
     * Shows every function; during initData the adapter does not exist yet, so the flags are set
     * without a refresh.
     */
    private void setAllVisible() {
        if (orderFunctions == null || orderFunctions.isEmpty()) return;
        for (OrderFunction function : orderFunctions) {
            function.setVisibleInOrderList(true);
        }
        if (orderFunctionAdapter != null) {
            orderFunctionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the current on-screen order; the record keeps the edit mode chosen in loadFunctions.
     */
    private void saveFunctionOrder() {
        try {
            // The ids come from the adapter, which holds the dragged order, rather than from
            // orderFunctions.
            String orderFunctionStringId = orderFunctionAdapter.getIdsString();
            dbOption.setOptionValue(orderFunctionStringId);
            // Save order function user click Save
            SQLiteDBOptionBL.getInstance().saveDBOption(dbOption);
            // Posting the saved record on EventBus hands it to any subscriber.
            EventBus.getDefault().post(dbOption);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Writes the visible ids to the role's visibility option, creating the record in ADD mode when
     * it is absent, and marking an existing one EDIT. The same string is then copied into
     * CommonUtils.dbOptionValues so the in-memory settings match without a reload. Unlike the
     * order save, no EventBus event is posted.
     */
    private void saveVisibilitySetting() {
        try {
            // Used only when a new record has to be created.
            String optionID = "";
            DBOption dbOptionOrder;
            if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.ORDER_PAYMENT) {
                optionID = "VisibleOrderFunctionInOrderListSettingOrder";
                dbOptionOrder = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingOrder");
            } else {
                optionID = "VisibleOrderFunctionInOrderListSettingCashier";
                dbOptionOrder = SQLiteDBOptionBL.getInstance().getDBOptionByOptionIDNotBranch("VisibleOrderFunctionInOrderListSettingCashier");
            }
            // If option doesn't exist, create new one
            if (dbOptionOrder == null) {
                dbOptionOrder = new DBOption();
                dbOptionOrder.setDBOptionID(CommonUtils.generateUuid());
                dbOptionOrder.setOptionID(optionID);
                dbOptionOrder.setUserID(CommonUtils.getCachedUserId());
                dbOptionOrder.setValueType(1);
                dbOptionOrder.setIsDefault(false);
                dbOptionOrder.setDescription(getString(R.string.custom_button_function_add_order_screen));
                dbOptionOrder.setIsUserOption(true);
                dbOptionOrder.setIsSynchronizeOption(true);
                dbOptionOrder.setEditMode(EditMode.ADD.getValue());
                dbOptionOrder.setCreatedDate(CommonUtils.getCurrentGmtDate());
                dbOptionOrder.setCreatedBy(CommonUtils.getCachedUserFullName());
            } else {
                dbOptionOrder.setEditMode(EditMode.EDIT.getValue());
            }

            // Create option value string from visible functions
            String optionValue = getVisibleFunctionIds();

            // The ids follow the order of orderFunctions, not necessarily the order shown after
            // dragging.
            dbOptionOrder.setOptionValue(optionValue);

            // Save the option
            SQLiteDBOptionBL.getInstance().saveDBOption(dbOptionOrder);

            // option db values
            CommonUtils.dbOptionValues.setVisibleOrderFunctionInOrderListSetting(optionValue);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Joins the ids of visible functions in list order; for example, 3 visible, 4 hidden and 9
     * visible gives "3;9", and none visible gives an empty string. A separator is added only once
     * the builder already holds text.
     */
    private String getVisibleFunctionIds() {
        if (orderFunctions == null || orderFunctions.isEmpty())
            return "";

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < orderFunctions.size(); i++) {
            if (orderFunctions.get(i).isVisibleInOrderList()) {
                if (builder.toString().isEmpty())
                    builder.append(orderFunctions.get(i).getId());
                else {
                    builder.append(";");
                    builder.append(orderFunctions.get(i).getId());
                }
            }
        }
        return builder.toString();
    }

    /**
     * Save gate: false for a null or empty list or when every flag is off.
     */
    private boolean hasVisibleFunction() {
        boolean haVisible = false;
        if (orderFunctions == null || orderFunctions.isEmpty())
            return haVisible;
        for (OrderFunction function : orderFunctions) {
            if (function.isVisibleInOrderList()) {
                haVisible = true;
                break;
            }
        }
        return haVisible;
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // Both controls leave without saving, so drags and toggles made on this screen are
                // dropped.
                case R.id.btnLeft:
                case R.id.btnCancel:
                    onBackPressed();
                    break;
                case R.id.tvSave:
                case R.id.btnOk:
                    // Saving is refused while nothing is visible, so this screen never stores an
                    // empty visibility value, which applyVisibilitySetting would read back as all
                    // visible; each save catches its own exceptions, so a failure in one does not
                    // stop the other or the screen closing.
                    if (hasVisibleFunction()) {
                        // Save visibility settings
                        saveVisibilitySetting();

                        // Save the function order
                        saveFunctionOrder();

                        onBackPressed();
                    } else {
                        new MessageDialog2(this, getString(R.string.message_error_setting_order_function_visible),
                                MessageDialog2.MessageType.WARNING).show();
                    }
                    break;
                case R.id.btn_restore_default:
                    // Restored defaults are all visible on screen only; they reach the database
                    // only when Save is pressed afterwards.
                    resetFunctions();
                    setAllVisible();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Chuyen danh sach buttonFunction thanh chuoi id
     */
    public String toIdString(ArrayList<OrderFunction> buttonFunctions) {
        // Joins ids with semicolons in list order, so [2, 5, 7] gives "2;5;7" and an empty list
        // gives ""; a null list throws inside the try, is logged, and also yields "".
        try {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < buttonFunctions.size(); i++) {
                if (i == 0)
                    builder.append(buttonFunctions.get(i).getId());
                else {
                    builder.append(";");
                    builder.append(buttonFunctions.get(i).getId());
                }
            }

            return builder.toString();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }
    }
}
