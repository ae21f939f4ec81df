/*
 * Lets the user move one order to other dining tables by picking them on an embedded
 * DiagramMoveTableFragment. onCreate loads the order and its current table references from the
 * local database using the id in the arguments. onActivityCreated turns those references into
 * preselected map objects for the child fragment, and the accept button runs moveTable. moveTable
 * checks concurrency, printer setup, area rules and manager confirmation before calling
 * saveTableMove. saveTableMove builds the updated order and either forwards it to the server
 * through ForwardTableHandler or saves it locally. notifyMoveSuccess refreshes the parent screen
 * through events, tells the listener, dismisses the dialog and may post an auto-logout.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.AllOrderCashierFragment;
import vn.com.cyretro.qlnh.fragment.AllOrderFragment;
import vn.com.cyretro.qlnh.fragment.DiagramFragment;
import vn.com.cyretro.qlnh.fragment.DiagramMoveTableFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.listener.MoveTableListener;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.event.OnChangeDetailOrder;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnReloadOrderDiagramListDialog;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class MoveTableDialog extends BaseDialogFragment {
    /**
     * Read from the IS_CONFIRMED argument. When true, the price-change path skips the order edit
     * confirmation for orders that already have an invoice.
     */
    private boolean confirmed;
    /**
     * Loaded in onCreate from the ORDER argument. It stays null when that argument is missing or
     * blank.
     */
    private Order order;
    private TextView titleView;
    private DiagramMoveTableFragment tableFragment;
    /**
     * These are the tables the order sits at before the move. They are loaded together with the
     * order and become the preselected objects on the map.
     */
    private List<DinningTableReference> tableReferences;
    /**
     * Optional; set through setMoveTableListener and called once a move has been reported
     * successful.
     */
    private MoveTableListener moveTableListener;
    /**
     * Created the first time the accept flow runs with automatic kitchen sending on, then reused
     * for later accept clicks.
     */
    private PrintCommon printCommon;

    @Override
    protected void initView(View view) {
        // titleView is only captured here and is filled in by updateView. The three buttons all
        // route to onClick.
        try {
            titleView = view.findViewById(R.id.tv_dialog_title);
            view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
            view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
            view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The child fragment is built here, after onCreate has filled tableReferences, so
            // toMapObjects sees the order's current tables.
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            tableFragment = DiagramMoveTableFragment.newInstance(true, toMapObjects());
            tableFragment.setShowInMoveTable(true);
            // Seeds the people count. moveTable reads it back from the fragment before saving.
            if (order != null) tableFragment.setCustomerQuantity(order.getNumberOfPeople());
            transaction.add(R.id.frag_move_table_frame_layout, tableFragment);
            transaction.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Posts an AutoLogoutEvent only when the setting for this action type selects auto logout. It
     * is called as the last step of notifyMoveSuccess.
     */
    private void checkAutoLogout(PosActionType actionType) {
        if (CommonUtils.isAutoLogoutSelected(actionType)) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AutoLogoutEvent());
        }
    }

    @Override
    public void onClick(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    try {
                        dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                // Accept starts the whole move flow. Close and cancel only dismiss the dialog.
                case R.id.dialog_key_btnAccept:
                    try {
                        moveTable();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The table references are loaded only when an order id is present. IS_CONFIRMED reads
            // as false when absent, which is the case for newInstance.
            Bundle argBundle = getArguments();
            if (argBundle != null) {
                String orderId = argBundle.getString("ORDER");
                if (!CommonUtils.isNullOrBlank(orderId)) {
                    order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                    loadTableReferences();
                }
                confirmed = argBundle.getBoolean("IS_CONFIRMED");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs the accept flow. Each return or message ends it early, and the save is reached only
     * through requestManagerConfirm or through the price-change prompt followed by a confirmation.
     */
    private void moveTable() {
        // Returns without moving whenever the concurrency check returns true.
        if (MobileOrderHelper.checkOrderConcurrency(getActivity(), order, getChildFragmentManager()))
            return;

        try {
            // Copies the people count edited in the fragment onto the order. saveTableMove uses
            // this value unless the stored order has zero people and the auto pax option is on.
            if (order != null)
                order.setNumberOfPeople(tableFragment.getCustomerQuantity());

            List<MapObject> tableMoves = new ArrayList<>();
            // Only entries still marked selected count. A list holding only deselected entries is
            // treated as no selection and shows the select-table message.
            for (MapObject itemI : tableFragment.getMapView().getListSelecteds()) {
                if (itemI.isIsSelected()) tableMoves.add(itemI);
            }
            if (tableMoves.size() > 0) {
                // With automatic kitchen sending on, the printer check runs before anything else.
                // A SETTING_PRINT result stops the move so the user can finish printer setup
                // first.
                if (PermissionManager.getInstance().isAutoSendKitchenOnChange()) {
                    if (printCommon == null) {
                        // onPrintOrderSetting opens SettingsActivity on the print settings page.
                        // onPrintSetting opens the kitchen printer setting with the cached print
                        // data. Each acts only when its flag is true.
                        printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                            @Override
                            public void onPrintOrderSetting(boolean confirmPrint) {
                                if (confirmPrint) {
                                    try {
                                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }

                            @Override
                            public void onPrintSetting(boolean confirmSetting) {
                                if (confirmSetting) {
                                    try {
                                        ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            }
                        });
                    }

                    if (PrintCommon.isPrintAvailable()) {
                        // CANCEL_PRINT is the starting value. Any status other than SETTING_PRINT
                        // lets the move continue.
                        PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                        if (printCommon != null)
                            printStatus = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);
                        if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) return;
                    } else if (PrintCommon.isPrinterConfigured()) {
                        PrintCommon.PrintStatus printStatus = PrintCommon.PrintStatus.CANCEL_PRINT;
                        if (printCommon != null)
                            printStatus = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
                        if (printStatus == PrintCommon.PrintStatus.SETTING_PRINT) return;
                    }
                }

                // isSameArea enforces a single area only when the sale-policy-by-area option is
                // on. Otherwise any mix of areas passes.
                if (isSameArea(tableMoves)) {
                    List<MapObject> oldTableSelected = tableFragment.getMapView().getListSelectedOriginal();
                    String newAreaId = tableMoves.get(0).getAreaID();
                    // The old area is taken from the first originally selected table. A fixed id
                    // is used when there were no original tables.
                    String oldAreaId = (oldTableSelected == null || oldTableSelected.size() == 0) ? "00000000-0000-0000-0000-000000000000" : oldTableSelected.get(0).getAreaID();
                    // Under the area sale policy, a move to another area first needs the prompt to
                    // be accepted. For example, tables in area A moved to tables in area B show
                    // the prompt. The negative button does nothing, which leaves this dialog open.
                    if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !StringUtils.equals(newAreaId, oldAreaId)) {
                        OnClickDialogListener listener = new OnClickDialogListener() {

                            @Override
                            public void clickButtonNegative(int buttonAction) {

                            }

                            @Override
                            public void clickButtonPositive(int buttonAction) {
                                try {
                                    // Applies only when the dialog was not opened as confirmed,
                                    // both admin-confirm options are on, the user is not an admin
                                    // and an invoice exists for the order. In that case the order
                                    // edit confirmation dialog is shown, unless both
                                    // manager-confirm permissions are on; then the manager request
                                    // below is used instead.
                                    if (!confirmed && CommonUtils.dbOptionValues.isConfirmAdminWhenEditSAInvoice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !CommonUtils.isAdminUser() && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                                        if (!PermissionManager.getInstance().isChangeTableConfirm() || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                                            ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, false, getString(R.string.confirm_edit_order_draff_bill), getString(R.string.confirm_edit_order_login_draff_bill));
                                            confirmDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
                                            confirmDialog.setConfirmListener(() -> {
                                                c();
                                            });
                                            confirmDialog.show(getChildFragmentManager());
                                            return;
                                        }
                                    }
                                    // Once the manager approves, or right away when no approval is
                                    // needed, the move is saved with confirm set to true.
                                    requestManagerConfirm(tableMoves, this::d);
                                } catch (Exception e1) {
                                    CommonUtils.logException(e1);
                                }
                            }

                            // Runs after the order edit confirmation succeeds. It saves with
                            // confirm set to true.
                            private void c() {
                                saveTableMove(tableMoves, oldTableSelected, true);
                            }

                            // Runs after the manager request succeeds. It saves with confirm set
                            // to true and logs any failure.
                            private void d() {
                                try {
                                    saveTableMove(tableMoves, oldTableSelected, true);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                        };
                        showPriceChangeConfirm(listener);
                    } else {
                        // This is the path for a single area without an area change, or with the
                        // area option off. There is no price prompt, and the save after manager
                        // approval passes confirm as false.
                        requestManagerConfirm(tableMoves, () -> {
                            moveTablesNoConfirm(tableMoves, oldTableSelected);
                        });
                    }
                } else {
                    // Reached only when the area option is on and the chosen tables span more than
                    // one area.
                    new MessageDialog2(getActivity(), getString(R.string.notice_not_select_table_different_area)).show();
                }
            } else {
                new MessageDialog2(getActivity(), getString(R.string.move_table_msg_please_select_table)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void moveTablesNoConfirm(List<MapObject> tableMoves, List<MapObject> oldTableSelected) {
        try {
            // Passes confirm as false, which separates this path from the price-change path in
            // saveTableMove and the server call.
            saveTableMove(tableMoves, oldTableSelected, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showPriceChangeConfirm(OnClickDialogListener listener) {
        // Shown through getFragmentManager rather than the child manager used by the other prompts
        // here.
        ConfirmDialog dialog = new ConfirmDialog(getContext(),
                getString(R.string.message_confirm_change_price_when_move_to_other_area),
                listener);
        dialog.show(getFragmentManager());
    }

    /**
     * Returns true when the list is null or empty, or when the area option is off. Otherwise it
     * returns false as soon as any table's area differs from the first. For example, areas A, A, B
     * give false at the third entry.
     */
    private boolean isSameArea(List<MapObject> tableMoves) {
        if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && tableMoves != null && tableMoves.size() > 0) {
            String oldAreaID = tableMoves.get(0).getAreaID();
            for (MapObject mapObject : tableMoves) {
                if (!StringUtils.equals(mapObject.getAreaID(), oldAreaID)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Calls the listener directly when table change confirmation is off, the order has no table
     * name, or manager confirmation is off. Otherwise it shows a manager request dialog and hands
     * the listener to it.
     */
    private void requestManagerConfirm(List<MapObject> tableMoves, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            if (!PermissionManager.getInstance().isChangeTableConfirm()
                    || CommonUtils.isNullOrBlank(order.getTableName())
                    || !PermissionManager.getInstance().isOnAppManagerConfirm()) {
                listener.onCredentialSuccess();
            } else {
                // Joins the names with a comma and a space, so T1 and T2 give "T1, T2". An empty
                // selection gives an empty string.
                List<String> tableNames = new ArrayList<>();
                if (tableMoves != null && !tableMoves.isEmpty()) {
                    for (MapObject mapObject : tableMoves) {
                        tableNames.add(mapObject.getMapObjectName());
                    }
                }
                String newTableName = TextUtils.join(", ", tableNames);
                List<String> list = new ArrayList<>();
                int resCode;
                // With no new tables, the message changes to the removal text, whose arguments are
                // the old table name and the order number.
                if (!tableNames.isEmpty()) {
                    resCode = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                    list.add(order.getTableName());
                    list.add(newTableName);
                } else {
                    resCode = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                    list.add(order.getTableName());
                    list.add(order.getOrderNo());
                }
                RequestConfirmManagerParam.RequestConfirmMoveOrder managerParam =
                        new RequestConfirmManagerParam.RequestConfirmMoveOrder(order.getOrderNo(), order.getTableName(), newTableName);
                // The request carries the order number, the old table name and the joined new
                // names, serialized to JSON.
                String jsonParam = GsonHelper.getDefaultGson().toJson(managerParam);
                RequestManagerConfirmDialog managerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE, jsonParam);
                managerConfirmDialog.setMessageArgList(resCode, list);
                managerConfirmDialog.setConfirmListener(listener);
                managerConfirmDialog.show(getChildFragmentManager());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds and stores the moved order. It is reached from the accept flow, from the offline
     * retry prompt and from RetryMoveListener, each passing the same three arguments again.
     * confirm is true only on the area price-change path.
     */
    final void saveTableMove(List<MapObject> tableMoves, List<MapObject> oldTableSelected, boolean confirm) {
        try {
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            // When both ImagePrintUtils comparisons return true, success is shown and the dialog
            // closes without any save.
            if (ImagePrintUtils.isSameMapObjects(tableMoves, oldTableSelected) && ImagePrintUtils.isSameSingleMapObject(tableMoves, oldTableSelected, order.getTableNote(), tableFragment.getNoteText())) {
                new MessageDialog2(getActivity(), getString(R.string.move_table_msg_success)).show();
                dismiss();
            } else {
                // The order is read again from the database and marked as an edit, so the save
                // works on stored data. The dialog's own order still supplies the people count.
                Order orderDetail = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                orderDetail.setEEditMode(EditMode.EDIT);
                orderDetail.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                List<DinningTableReference> references = OrderConverter.toOrderTableReferences(tableMoves, orderDetail);
                OrderConverter.toOrderTableReferences(oldTableSelected, orderDetail);
                // A table note is kept only when the move ends on exactly one table. With zero or
                // several tables, the order's note is cleared.
                if (references != null && references.size() == 1) {
                    references.get(0).setTableNote(tableFragment.getNoteText());
                    orderDetail.setTableNote(tableFragment.getNoteText());
                } else {
                    orderDetail.setTableNote(null);
                }

                // Returns without saving when isTableGroupInUse returns true.
                if (AddOrderBusiness.isTableGroupInUse(references, orderDetail.getOrderID()))
                    return;

                MobileOrderHelper.setOrderDinningList(orderDetail, references);
                ImagePrintUtils.setOrderTableInfo(references, orderDetail);
                // If the stored order has zero people and the auto pax option is on, the count
                // becomes sumTableCapacity of the new references. Otherwise the count from the
                // fragment, copied in moveTable, is used.
                orderDetail.setNumberOfPeople(orderDetail.getNumberOfPeople() == 0 && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable() ? AddOrderBusiness.sumTableCapacity(references) : order.getNumberOfPeople());

                // The event type records whether the move came from the map screen or the card
                // list. It is stored on orderDetail, which is what gets saved.
                EnumEventType.EnumOrderEventType orderEventType = getParentFragment() instanceof MapContainerFragment ? EnumEventType.EnumOrderEventType.TableChanged_Map_Android : EnumEventType.EnumOrderEventType.TableChanged_Card_Android;
                orderDetail.setEventType(orderEventType);
                // The permission chooses which helper records the change information on
                // orderDetail before it is saved.
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    OrderChangeFormatter.updateChangeInforFlag(orderDetail);
                } else {
                    OrderHistoryHelper.checkOrderChangeInfo(orderDetail);
                }

                // With the permission to save through the server and an active network, a
                // non-cancellable progress dialog waits while ForwardTableHandler finishes the
                // flow. Without a network, the retry prompt either reruns this method or closes
                // the dialog.
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    if (CommonUtils.isNetworkAvailable(getContext())) {
                        ProgressDialog progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        //! Await for server response if it's online
                        MobileOrderHelper.forwardOrderTable(orderDetail, references, confirm, new ForwardTableHandler(this, progressDialog, orderDetail, tableMoves, oldTableSelected, confirm));
                    } else {
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonNegative(int buttonAction) {
                                try {
                                    dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonPositive(int buttonAction) {
                                try {
                                    saveTableMove(tableMoves, oldTableSelected, confirm);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        });
                    }
                } else {
                    //! Save locally
                    if (SQLiteOrderBL.getInstance().saveOrderWhenForwardTable(orderDetail, references, orderEventType, confirm)) {
                        notifyMoveSuccess(orderDetail);
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.move_table_msg_fail)).show();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * This is the shared retry prompt for the offline path and for the server-error callback. The
     * caller's listener decides what retry and cancel do.
     */
    final void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again), getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Both role branches run the same refresh. For the map container or diagram parent, it posts
     * OnOrderChanged, reloads areas with false and posts a diagram list reload. For any other
     * parent, the parent is cast to the role's order list fragment and the main activity's diagram
     * is reloaded.
     */
    final void notifyMoveSuccess(Order orderDetail) {
        try {
            new MessageDialog2(getActivity(), getString(R.string.move_table_msg_success)).show();
            // The order role expects an AllOrderFragment parent outside the map screens. Other
            // roles expect AllOrderCashierFragment.
            if (AppController.currentRole == AppUserRole.ORDER) {
                if (getParentFragment() instanceof MapContainerFragment || getParentFragment() instanceof DiagramFragment) {
                    // MapContainerFragment holds the diagram, so it is fetched through
                    // getMapFragment. A DiagramFragment parent is used directly.
                    DiagramFragment mapFragment = getParentFragment() instanceof MapContainerFragment ? ((MapContainerFragment) getParentFragment()).getMapFragment() : (DiagramFragment) getParentFragment();
                    if (mapFragment != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnOrderChanged(orderDetail, TableOrderAction.MOVE_TABLE));
                        mapFragment.loadAreas(false);
                        EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(orderDetail, OrderReloadType.MOVE_TABLE_DIALOG));
                    }
                } else {
                    AllOrderFragment allOrder = (AllOrderFragment) getParentFragment();
                    if (allOrder != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnOrderChanged(orderDetail, TableOrderAction.MOVE_TABLE));
                        refreshOrderDiagram();
                    }
                }
            } else {
                if (getParentFragment() instanceof MapContainerFragment || getParentFragment() instanceof DiagramFragment) {
                    DiagramFragment mapFragment = getParentFragment() instanceof MapContainerFragment ? ((MapContainerFragment) getParentFragment()).getMapFragment() : (DiagramFragment) getParentFragment();
                    if (null != mapFragment) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnOrderChanged(orderDetail, TableOrderAction.MOVE_TABLE));
                        mapFragment.loadAreas(false);
                        EventBus.getDefault().post(new OnReloadOrderDiagramListDialog(orderDetail, OrderReloadType.MOVE_TABLE_DIALOG));
                    }
                } else {
                    AllOrderCashierFragment allOrder = (AllOrderCashierFragment) getParentFragment();
                    if (allOrder != null) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new OnOrderChanged(orderDetail, TableOrderAction.MOVE_TABLE));
                        refreshOrderDiagram();
                    }
                }
            }
            // Posted in every role after the parent-specific refresh, whether or not a parent
            // fragment was found.
            EventBus.getDefault().post(new OnChangeDetailOrder());

            if (moveTableListener != null) {
                moveTableListener.onSuccess();
            }
            // The dialog is dismissed after the listener is told, and the auto-logout check runs
            // last.
            dismiss();
            checkAutoLogout(PosActionType.CHANGE_TABLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadTableReferences() {
        // Starts as an empty list so toMapObjects has a list even if the query throws. When
        // exactly one table is referenced, its note is copied onto the order for the note
        // comparison in saveTableMove.
        tableReferences = new ArrayList<>();
        try {
            tableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            if (tableReferences != null && tableReferences.size() == 1)
                order.setTableNote(tableReferences.get(0).getTableNote());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets no IS_CONFIRMED value, so confirmed is false for dialogs made here.
     */
    public static MoveTableDialog newInstance(String orderId) {
        MoveTableDialog fragment = new MoveTableDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Lets the caller mark the move as already confirmed. This skips the order edit confirmation
     * on the area price-change path.
     */
    public static MoveTableDialog newInstanceConfirmed(String orderId, boolean confirmed) {
        MoveTableDialog fragment = new MoveTableDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER", orderId);
        bundle.putBoolean("IS_CONFIRMED", confirmed);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reached only when the parent is an order list. It reloads areas with true on the main
     * activity's diagram and does nothing when the activity type, container or diagram does not
     * match.
     */
    private void refreshOrderDiagram() {
        if (getActivity() instanceof MainActivity) {
            MapContainerFragment containerFragment = ((MainActivity) getActivity()).getPagerAdapter();
            if (containerFragment != null) {
                DiagramFragment diagramFragment = containerFragment.getMapFragment();
                if (diagramFragment != null) {
                    diagramFragment.loadAreas(true);
                }
            }
        }
    }

    private void updateView() {
        try {
            StringBuilder title = new StringBuilder();
            // The title is the tab label, a space, a blank text and the order number. When the
            // order has a table name, the table prefix and the shown table name are appended in
            // parentheses.
            title.append(getString(R.string.move_table_label_title_tab)).append(" ").append(CommonUtils.getBlankText()).append(order.getOrderNo());
            if (!TextUtils.isEmpty(order.getTableName())) {
                title.append(" ").append(String.format("(%s %s)", getString(R.string.common_label_table_prefix), order.getTableNameShowed()));
            }
            titleView.setText(title.toString());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateView();
    }

    private List<MapObject> toMapObjects() {
        return OrderConverter.toMapObjects(tableReferences);
    }

    @Override
    protected int getDialogWidth() {
        // Width is 95% of AppConfig.screenWidth, truncated. For example, 1000 gives 950.
        return (int) (AppConfig.screenWidth * 0.95);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_move_table;
    }

    @Override
    public String getTAG() {
        return MoveTableDialog.class.getSimpleName();
    }

    /**
     * The listener is called only from notifyMoveSuccess, before the dialog dismisses.
     */
    public void setMoveTableListener(MoveTableListener moveTableListener) {
        this.moveTableListener = moveTableListener;
    }
}
