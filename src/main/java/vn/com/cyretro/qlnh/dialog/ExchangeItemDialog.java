/*
 * Moves some or all of the quantity of one order line, together with its child lines, from a
 * source order into either an existing order chosen on the first pager page or a new order built
 * on the tables chosen on the second page. Accept runs the checks, then either
 * validateExistingOrder → checkAreaThenMove → confirmAndExchangeToExisting or
 * createNewOrderAndExchange → prepareNewOrderTables → prepareNewOrderAndExchange. Both paths pass
 * through the manager-confirmation gate in confirmMoveFoodRequest, save both orders in one
 * database call and end in finishExchange. The chosen quantity lives only as the text of
 * tvQuantity and is re-parsed at each step. The area checks write the shared areaID field, which
 * the exchange methods read when repricing is accepted. Every method assumes the four-argument
 * constructor has set the line, its children and the source order.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.FragmentPageAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.SplitMergeChangeLogger;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.fragment.TableDiagramFragment;
import vn.com.cyretro.qlnh.fragment.MergeOrderFragment;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Hộp thoại chuyển sản phẩm sang hóa đơn khác
 */
public class ExchangeItemDialog extends DialogFragment {

    /**
     * The line being moved. On a full move this same object is re-targeted and saved into the
     * destination, and its weigh item and audit entry are keyed from it.
     */
    private OrderDetail orderDetail;
    private String tableInfo;
    /**
     * Child lines of orderDetail. A full move carries them over whole. A partial move splits them
     * in proportion to the moved quantity.
     */
    List<OrderDetail> additionalDetails;
    /**
     * Order the line leaves. Both exchange paths lower its total and save it together with the
     * destination.
     */
    private Order sourceOrder;
    /**
     * Line quantity captured at construction. onClickAccept compares it with the chosen quantity
     * to spot a full move, and splitChildDetails receives it as the pre-split quantity.
     */
    private double originalQuantity;
    /**
     * True only for lines whose status was SENT, PROCESSING or RETURNED at construction. It gates
     * the destination's change flag and the kitchen history written in saveOrderHistory.
     */
    private boolean isDetailSent;
    /**
     * Taken from the inflated view in onCreateView. Most of the warning dialogs are built on it.
     */
    private Context context;
    /**
     * Destination area found by the last area check. The exchange methods pass it on for repricing
     * only when the user accepted the price-change prompt; otherwise they pass null.
     */
    private String areaID;
    /**
     * Its text is the only record of the quantity to move. Every step parses it again instead of
     * keeping a number.
     */
    @BindView(R.id.tvQuantity)
    TextView tvQuantity;
    @BindView(R.id.tvTabExistsOrder)
    TextView mTvTabExistsOrder;
    @BindView(R.id.tvTabNewOrder)
    TextView mTvTabNewOrder;
    /**
     * Page 0 holds the existing-order picker and page 1 holds the table diagram for a new order.
     * onClickAccept picks the flow from the current page.
     */
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    @BindView(R.id.tvItemName)
    TextView tvItemName;
    @BindView(R.id.tvFromTable)
    TextView tvFromTable;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    /**
     * Page fragments in fixed order: index 0 is cast to MergeOrderFragment and index 1 to
     * TableDiagramFragment, so reordering them breaks both accept paths.
     */
    private ArrayList<Fragment> fragments;


    /**
     * Leaves every field unset. The rest of the class relies on the four-argument constructor
     * having run.
     */
    public ExchangeItemDialog() {

    }

    /**
     * Hàm khởi tạo
     *
     * @param orderDetail      chi tiết
     * @param additionalDetail các chi tiết con
     * @param order            hóa đơn
     * @param tableInfo        thông tin bàn
     */
    @SuppressLint("ValidFragment")
    public ExchangeItemDialog(OrderDetail orderDetail, List<OrderDetail> additionalDetail, Order order, String tableInfo) {
        this.orderDetail = orderDetail;
        this.tableInfo = tableInfo;
        additionalDetails = additionalDetail;
        sourceOrder = order;

        // The switch has no default, so any other status leaves isDetailSent false.
        switch (orderDetail.getEOrderDetailStatus()) {
            case SENT:
            case PROCESSING:
            case RETURNED:
                this.isDetailSent = true;
                break;
        }
        // Snapshot taken before the user can change anything. The line object itself is mutated
        // later on a full move.
        this.originalQuantity = this.orderDetail.getQuantity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            if (orderDetail != null) {
                // Resets the shown quantity to the whole line quantity, so by default the entire
                // line is offered for the move. tableInfo holds HTML markup and is rendered
                // through Html.fromHtml.
                tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                tvItemName.setText(orderDetail.getItemName());
                tvFromTable.setText(Html.fromHtml(tableInfo));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvQuantity)
    void onClickQuantity(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            CommonUtils.hideKeyboard(tvQuantity, getActivity());
            // Opens a numeric keypad seeded with the current text. Only an accepted value inside
            // (0, line quantity] is written back and closes the keypad; an invalid value shows a
            // warning and leaves the keypad open for another try.
            KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getActivity(), CommonUtils.parseTextViewNumber(tvQuantity), 0d, getString(R.string.common_label_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double newValue) {
                    // Example: with a line quantity of 3, entering 0 or 4 is rejected, while 2.5
                    // is accepted and shown.
                    if (newValue <= 0d) {
                        new MessageDialog2(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
                        return;
                    } else if (newValue > orderDetail.getQuantity()) {
                        // The limit in the message is cast to int, so a line quantity of 2.5 is
                        // shown as 2.
                        new MessageDialog2(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), "" + (int) orderDetail.getQuantity())).show();
                        return;
                    }
                    tvQuantity.setText(CommonUtils.formatQuantity(newValue));
                    keyboardGeneralDialog.dismiss();
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double initialValue) {
                    keyboardGeneralDialog.dismiss();
                }
            }, ValueType.QUANTITY);
            dialog.show(getChildFragmentManager(), dialog.getTag());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvTabExistsOrder)
    void onClickTabExitsOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            selectExistsOrderTab();
            // The page listener in onViewCreated also calls selectExistsOrderTab, so the tab style
            // follows the page both on click and on swipe.
            mViewPager.setCurrentItem(0, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvTabNewOrder)
    void onClickTabNewOrder(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            selectNewOrderTab();
            // Page 1 is the table diagram; moving to it makes accept create a new order.
            mViewPager.setCurrentItem(1, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgRemovePage)
    void onClickMinus(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            double value = CommonUtils.parseTextViewNumber(tvQuantity);

            // Steps down by one only while the value is above 1, so it never reaches zero.
            // Example: 1.5 becomes 0.5, but 1 shows the zero-quantity warning and stays at 1.
            if (value > 1) {
                value--;
                tvQuantity.setText(CommonUtils.formatQuantity(value));
            } else {
                new MessageDialog2(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgAddPage)
    void onClickPlus() {
        try {
            double value = CommonUtils.parseTextViewNumber(tvQuantity);
            // Steps up by one and keeps the value only if it stays within the line quantity.
            // Example: with a line of 2.5 and a current value of 2, the result 3 is rejected, so a
            // fractional remainder can only be entered through the keypad.
            value++;

            if (value <= orderDetail.getQuantity()) {
                tvQuantity.setText(CommonUtils.formatQuantity(value));
            } else {
                new MessageDialog2(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), "" + (int) orderDetail.getQuantity())).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnAccept)
    void onClickAccept(View view) {
        try {
            // Checks run in this order. From an AddOrderFragment parent, moving the full original
            // quantity of the only parent item is refused, because the source would be left empty.
            // A weighed item may only move whole. Only then is the flow chosen by the visible
            // page.
            CommonUtils.disableViewBriefly(view);
            //trường hợp chỉ có 1 sản phẩm trong hóa đơn mà chuyển toàn bộ số lượng thì báo lỗi
            if (getParentFragment() instanceof AddOrderFragment && ((AddOrderFragment) getParentFragment()).countParentItems() == 1
                    && originalQuantity == CommonUtils.parseTextViewNumber(tvQuantity)) {

                new MessageDialog2(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), sourceOrder.getOrderNo())).show();
            } else if (orderDetail.isRequireWeighingItem() && originalQuantity > CommonUtils.parseTextViewNumber(tvQuantity)) {
                // trường hợp cân điện tử có số lượng mang đi một phần thì báo lỗi.
                new MessageDialog2(context, String.format(getString(R.string.warining_not_exchange_weigh_item), orderDetail.getItemName())).show();

            } else {
                // Page 0 moves into the order picked in MergeOrderFragment; any other page builds
                // a new order from the tables picked in TableDiagramFragment.
                if (mViewPager.getCurrentItem() == 0) {
                    validateExistingOrder();
                } else {
                    createNewOrderAndExchange();
                }
            }


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.btnCancel)
    void onClickCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgClose)
    void onClickCloseDialog(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm validate trước khi chuyển đến hóa đơn đã tồn tại
     */
    private void validateExistingOrder() {
        // Validates the picked destination, then hands off to the area check. A missing pick or a
        // destination that no longer exists stops the flow with a message and keeps the dialog
        // open.
        try {
            Order destOrder = ((MergeOrderFragment) fragments.get(0)).getSelectedOrder();

            if (destOrder != null) {
                // The number is kept before the reload so the message can still name the order if
                // the reload returns null.
                String orderNo = destOrder.getOrderNo();
                // Reloads by ID because the picker's copy may be stale. A null result means the
                // order was removed or merged after the list was shown.
                destOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(destOrder.getOrderID());
                if (destOrder == null) {
                    new MessageDialog2(context, String.format(getString(R.string.move_item_msg_concurrency_delete_or_merge), orderNo)).show();
                } else {
                    checkAreaThenMove(destOrder);
                }
            } else {
                new MessageDialog2(context, getString(R.string.move_item_msg_not_select_order)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm check khu vực và chuyển sản phẩm sang hóa đơn đã tồn tại
     *
     * @param destOrder Hóa đơn chuyển đến
     */
    private void checkAreaThenMove(Order destOrder) {
        try {
            // Reads the destination's tables. The area comparison only matters when sale prices
            // depend on area; otherwise the move goes straight on without repricing.
            List<DinningTableReference> dinningTableReferenceInFragment = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(destOrder.getOrderID());
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                if (dinningTableReferenceInFragment != null && dinningTableReferenceInFragment.size() > 0) {
                    // Every destination table must share the first table's area. Example: tables
                    // in areas A and B stop the move with a message. Tables in A and A set areaID
                    // to A.
                    areaID = dinningTableReferenceInFragment.get(0).getAreaID();
                    for (DinningTableReference dinningTableReference : dinningTableReferenceInFragment) {
                        if (!StringUtils.equals(areaID, dinningTableReference.getAreaID())) {
                            new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                } else {
                    // A destination with no tables uses the same fixed fallback ID as the source
                    // side below, so two table-less orders compare as equal and get no prompt.
                    areaID = "00000000-0000-0000-0000-000000000000";
                }
                // The same variable is reused for the source order's tables. Only the first source
                // table's area is compared.
                dinningTableReferenceInFragment = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(sourceOrder.getOrderID());

                String fromAreaID = "00000000-0000-0000-0000-000000000000";
                if (dinningTableReferenceInFragment != null && dinningTableReferenceInFragment.size() != 0) {
                    fromAreaID = dinningTableReferenceInFragment.get(0).getAreaID();
                }

                // Different areas ask whether to reprice at the destination area. A positive
                // answer moves with repricing. A negative answer does nothing, which leaves this
                // dialog open.
                if (!StringUtils.equals(areaID, fromAreaID)) {
                    showPriceChangeConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int resultCode) {
                            confirmAndExchangeToExisting(destOrder, true);
                        }

                        @Override
                        public void clickButtonNegative(int resultCode) {
                        }
                    });

                } else {
                    // Same area needs no repricing, so the move goes on without passing areaID.
                    confirmAndExchangeToExisting(destOrder, false);
                }
            } else {
                confirmAndExchangeToExisting(destOrder, false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Lấy sự đồng ý của người dùng và chuyển sản phẩm sang hóa đơn đã tồn tại
     *
     * @param toOrder       Hóa đơn chuyển đến
     * @param changeToPrice Flag xác định có áp lại giá hay không ?
     */
    private void confirmAndExchangeToExisting(final Order toOrder, final boolean changeToPrice) {
        try {

            List<Order> lstOrder = new ArrayList<>();
            lstOrder.add(toOrder);
            // The move continues only when checkOrdersConcurrency returns false for the source and
            // the single destination. It then passes through the manager-confirmation gate before
            // the actual exchange.
            if (!MobileOrderHelper.checkOrdersConcurrency(getActivity(), sourceOrder, lstOrder, false)) {
                confirmMoveFoodRequest(toOrder, () -> {
                    exchangeToExistingOrder(toOrder, changeToPrice);
                });
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm tạo hóa đơn mới trước khi chuyển sản phẩm
     */
    private void createNewOrderAndExchange() {
        try {
            // Reads the tables picked on page 1. The list may be empty or null when picking a
            // table is optional.
            List<MapObject> destTables = ((TableDiagramFragment) fragments.get(1)).getSelectedMapObjects();

            //kiểm tra xem có bắt buộc chọn bàn hay không?
            if (MainActivity.isSelectTableRequired() && (destTables == null || destTables.isEmpty())) {
                new MessageDialog2(context, getString(R.string.move_item_msg_not_select_table)).show();
                return;
            } else {
                //gán các thông tin để tạo order
                Order toOrder = new Order();

                // The new ID is generated first because isTableInUse checks the picked tables
                // against this order's ID.
                toOrder.setOrderID(CommonUtils.generateUuid());
                String orderId = toOrder.getOrderID();

                if (destTables != null && !destTables.isEmpty()) {
                    // Joins the table IDs, each prefixed with an underscore. Example: tables T1
                    // and T2 give "_T1_T2". Finding them in use stops the flow with no message
                    // from this method.
                    StringBuilder mapObjectIDs = new StringBuilder();
                    for (MapObject table : destTables) {
                        mapObjectIDs.append("_").append(table.getMapObjectID());
                    }
                    if (AddOrderBusiness.isTableInUse(mapObjectIDs.toString(), orderId)) {
                        return;
                    }
                }
                // Fills the new order as a serving, at-restaurant order in ADD mode, numbered with
                // a fresh reference number and dated now in GMT. It is stamped with the cached
                // user and branch.
                toOrder.setEOrderType(OrderType.AT_RESTAURANT);
                toOrder.setEOrderStatus(OrderStatus.SERVING);
                toOrder.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                toOrder.setEEditMode(EditMode.ADD);

                toOrder.setOrderDate(DateUtils2.getCurrentGmtDate());
                toOrder.setCreatedDate(DateUtils2.getCurrentGmtDate());

                toOrder.setEmployeeID(CommonUtils.getCachedUserId());
                toOrder.setCreatedEmployeeID(CommonUtils.getCachedUserId());
                toOrder.setEmployeeName(CommonUtils.getCachedUserFullName());

                toOrder.setBranchID(CommonUtils.getCachedBranchId());

                // Copies the source's VAT-included unit price flag, so moved lines keep the same
                // price basis in the new order.
                toOrder.setInventoryItemUnitPriceIncludedVAT(sourceOrder.isInventoryItemUnitPriceIncludedVAT());
                prepareNewOrderTables(toOrder, destTables);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm kiểm tra khu vực của các bàn được chọn trước khi tạo hóa đơn mới
     *
     * @param toOrder    hóa đơn mới
     * @param destTables danh sách các bàn được chọn
     */
    private void prepareNewOrderTables(final Order toOrder, List<MapObject> destTables) {
        try {
            // Converts the picked map objects into table references for the new order. The same
            // list is later saved with the order and used for head count and table info.
            final List<DinningTableReference> destList = OrderConverter.toOrderTableReferences(destTables, toOrder);
            // Same area rule as checkAreaThenMove: all picked tables must share one area, that
            // area goes into areaID, and it is compared with the first source table's area.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                if (destList != null && destList.size() > 0) {
                    areaID = destList.get(0).getAreaID();
                    for (DinningTableReference dinningTableReference : destList) {
                        if (!StringUtils.equals(areaID, dinningTableReference.getAreaID())) {
                            new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                } else {
                    areaID = "00000000-0000-0000-0000-000000000000";
                }
                List<DinningTableReference> sourceTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(sourceOrder.getOrderID());

                String fromAreaID = "00000000-0000-0000-0000-000000000000";
                if (sourceTables != null && sourceTables.size() != 0) {
                    fromAreaID = sourceTables.get(0).getAreaID();
                }

                // Different areas prompt for repricing. Only the positive answer continues, with
                // repricing; the negative answer leaves this dialog open and nothing is saved.
                if (!StringUtils.equals(areaID, fromAreaID)) {
                    showPriceChangeConfirm(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int resultCode) {
                            prepareNewOrderAndExchange(toOrder, destList, true);
                        }

                        @Override
                        public void clickButtonNegative(int resultCode) {
                        }
                    });

                } else {
                    prepareNewOrderAndExchange(toOrder, destList, false);
                }
            } else {
                prepareNewOrderAndExchange(toOrder, destList, false);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm tiếp tục tạo hóa đơn mới sau khi check về sơ đồ bàn
     *
     * @param toOrder     đối tượng hóa đơn mới
     * @param destList    danh sách các bàn của hóa đơn đến
     * @param changePrice cờ xác định có áp lại giá theo khu vực hay không
     */
    private void prepareNewOrderAndExchange(final Order toOrder, final List<DinningTableReference> destList, boolean changePrice) {
        try {
            // With time-slot pricing on, the slot active now for this branch is stamped on the new
            // order. No active slot leaves the field unset.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                TimeSlot timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());

                if (timeSlot != null && timeSlot.getTimeSlotID() != null) {
                    toOrder.setTimeSlotID(timeSlot.getTimeSlotID());
                }
            }

            if (destList != null) {
                // Head count is the sum of table capacities. Example: tables seating 4 and 6 give
                // 10, stored only when the option to show pax on table selection is on.
                int numberOfPeople = 0;
                for (DinningTableReference dinningTableReference : destList) {
                    numberOfPeople += dinningTableReference.getCapacity();
                }
                if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    toOrder.setNumberOfPeople(numberOfPeople);
                }
            }

            // Dining-list storage and table info are set from options and destList before the
            // confirmation gate, so the order is complete when the exchange saves it.
            toOrder.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

            MobileOrderHelper.setOrderDinningList(toOrder, destList);
            ImagePrintUtils.setOrderTableInfo(destList, toOrder);

            // The exchange runs only after the gate passes: at once when no manager confirmation
            // is needed, or from the manager confirm callback otherwise.
            confirmMoveFoodRequest(toOrder, () -> {
                exchangeToNewOrder(toOrder, changePrice, destList);
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị xác nhận thay đổi giá khi chuyển sang khu vực khác
     *
     * @param onClickDialogListener xử lý khi người dùng chọn
     */
    private void showPriceChangeConfirm(final OnClickDialogListener onClickDialogListener) {
        // Shown on the host's fragment manager rather than this dialog's child manager; the
        // listener decides whether the move goes on.
        new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), onClickDialogListener).show(getFragmentManager());
    }

    /**
     * Hàm chuyển các sản phẩm sang hóa đơn đã tồn tại
     *
     * @param toOrder              hóa đơn đích
     * @param isCheckPriceByToArea có áp giá theo khu vực của hóa đơn đích không?
     */
    private void exchangeToExistingOrder(final Order toOrder, boolean isCheckPriceByToArea) {
        try {
            // Builds the lines to save into the destination and the lines to remove from the
            // source, then adjusts both totals and saves everything in one call.
            List<OrderDetail> saveDetailList = new ArrayList<>();
            List<OrderDetail> deleteDetailList = new ArrayList<>();

            //lấy ra sort order lớn nhất của order đích
            int maxSortOrder = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(toOrder.getOrderID());
            // Existing destination lines serve two purposes: their highest kitchen round sets the
            // round for moved lines, and they are re-saved together with them.
            List<OrderDetail> allItems = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(toOrder.getOrderID());
            int maxRound = 0;
            // Moved lines go to the round after the destination's latest, capped at 9. Example: a
            // latest round of 3 gives 4, and a latest round of 9 gives 9. A destination with no
            // rounds gives 0.
            if (allItems != null && !allItems.isEmpty()) {
                maxRound = KitchenRoundUtils.maxRound(allItems);
            }
            // Collects the amounts the source loses, in source prices. They are used for the
            // source total only when area pricing is on.
            List<Double> calculatedAmounts = new ArrayList<>();
            double totalAmount;

            // A chosen quantity at or above the line quantity is a full move. The line itself gets
            // a delete marker for the source and is re-saved into the destination at position
            // maxSortOrder + 1.
            if (CommonUtils.parseTextViewNumber(tvQuantity) >= orderDetail.getQuantity()) {
                totalAmount = orderDetail.getAmount();
                //tính toán amount của orderdetail để cộng vào hóa đơn đích
                //nếu chuyển sản phẩm đi thì trừ đi giá của sản phẩm đó trong hóa đơn gốc
                deleteDetailList.add(OrderCancelHelper.createDeleteMarker(orderDetail));
                SplitMergeChangeLogger.moveSingleDetail(toOrder, maxSortOrder + 1, sourceOrder, orderDetail, isCheckPriceByToArea ? areaID : null,true);
                // Read after moveSingleDetail, which was given maxSortOrder + 1. The moved
                // children are placed relative to this position.
                int sortOrder = orderDetail.getSortOrder();
                if (maxRound > 0) {
                    int round = maxRound + 1;
                    if (round > 9) round = 9;
                    orderDetail.setTimesToSendKitchenInOrder(round);
                } else orderDetail.setTimesToSendKitchenInOrder(0);
                saveDetailList.add(orderDetail);


                //tách các chi tiết con
                if (additionalDetails != null && additionalDetails.size() > 0) {
                    for (OrderDetail orderDetail : this.additionalDetails) {
                        deleteDetailList.add(OrderCancelHelper.createDeleteMarker(orderDetail));
                        // Each child is removed from the source at its full stored amount, and
                        // moveChildDetails re-targets it next to the parent.
                        calculatedAmounts.add(orderDetail.getAmount());
                    }
                    SplitMergeChangeLogger.moveChildDetails(toOrder, sourceOrder, additionalDetails, sortOrder, orderDetail);
                    //các detail con thì thêm mới
                    saveDetailList.addAll(additionalDetails);
                }
                calculatedAmounts.add(totalAmount);
            } else {
                // Partial move: moveInventoryItem makes a new line for the chosen quantity, which
                // gets the destination ID, zero return quantity, the next sort position and the
                // kitchen round computed above.
                double quantity = CommonUtils.parseTextViewNumber(tvQuantity);
                // Source loss for the parent is quantity times unit price. Example: moving 2 at 50
                // gives 100.
                totalAmount = quantity * orderDetail.getUnitPrice();
                //tính toán amount của detail gốc để cộng vào hóa đơn đích
                //nếu chuyển sản phẩm đi thì trừ đi giá của sản phẩm đó trong hóa đơn gốc
                OrderDetail detail = SplitMergeChangeLogger.moveInventoryItem(orderDetail, CommonUtils.parseTextViewNumber(tvQuantity), sourceOrder, toOrder, isCheckPriceByToArea ? areaID : null, true);
                detail.setOrderID(toOrder.getOrderID());
                detail.setReturnQuantity(0d);
                detail.setSortOrder(++maxSortOrder);
                if (maxRound > 0) {
                    int round = maxRound + 1;
                    if (round > 9) round = 9;
                    detail.setTimesToSendKitchenInOrder(round);
                } else detail.setTimesToSendKitchenInOrder(0);

                saveDetailList.add(detail);

                //trong trường hợp tách 1 phần thì vẫn phải giữ nguyên detail gốc
                deleteDetailList.add(orderDetail);

                //tính toán giá của các detail con
                if (additionalDetails != null && additionalDetails.size() > 0) {
                    for (OrderDetail currentDetail : additionalDetails) {
                        //cộng giá của các detail con theo tỉ lệ tách detail gốc
                        if (currentDetail.getQuantity() > 0 && currentDetail.getUnitPrice() > 0) {
                            // Each priced child contributes its share in proportion to the moved
                            // quantity. Example: a child of 2 at 10 under a parent of 4, moving 1,
                            // gives 10 × 2 × 1 / 4 = 5. Children with zero quantity or zero price
                            // add nothing.
                            calculatedAmounts.add(currentDetail.getUnitPrice() * currentDetail.getQuantity() * quantity / orderDetail.getQuantity());
                        }
                    }

                    //chuyển các detail con vào detail mới, giữ nguyên detail con cho detail gốc
                    List<OrderDetail> newChildDetails = SplitMergeChangeLogger.splitChildDetails(orderDetail, originalQuantity, detail, additionalDetails);
                    if (newChildDetails != null && newChildDetails.size() > 0) {
                        saveDetailList.addAll(newChildDetails);
                    }
                    deleteDetailList.addAll(additionalDetails);
                }
                calculatedAmounts.add(totalAmount);
            }

            // The destination gains the rounded total of the saved lines, recomputed from them, so
            // any repricing to the destination area is included.
            double totalOrderTo = MobileOrderHelper.calculateOrderTotal(saveDetailList);
            //làm tròn tổng tiền của các chi tiết chuyển sang order đích
            totalOrderTo = CommonUtils.roundAmount(totalOrderTo);

            //Tổng tiền của hóa đơn đích tăng lên
            toOrder.setTotalAmount(PreciseNumber.add(toOrder.getTotalAmount(), totalOrderTo).getValue());
            toOrder.setEEditMode(EditMode.EDIT);

            // With area pricing the source loses the pre-move amounts collected above; otherwise
            // it loses the same figure the destination gained. Example: a line worth 100 in the
            // source area and repriced to 120 adds 120 to the destination and takes 100 from the
            // source.
            PreciseNumber subTotal = PreciseNumber.createZero();
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double amount : calculatedAmounts) {
                    subTotal.addValue(amount);
                }
            } else {
                subTotal.addValue(totalOrderTo);
            }

            //Tổng tiền của hóa đơn gốc giảm
            sourceOrder.setTotalAmount(PreciseNumber.subtract(sourceOrder.getTotalAmount(), subTotal.getValue()).getValue());
            sourceOrder.setEEditMode(EditMode.EDIT);
            // Marks the source for a refresh of its sales invoice after its total changed.
            sourceOrder.setRefreshSAInvoice(true);

            // Sent lines mark the destination as changed when the save-for-change-order option is
            // on.
            if (isDetailSent && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                toOrder.setChangeInforOrder(true);
            }

            // Both the existing destination lines and the moved lines get their returned invoice
            // quantity cleared, because the whole destination list is handed to the save below.
            if (allItems != null && allItems.size() > 0) {
                for (OrderDetail orderDetail : allItems) {
                    orderDetail.setReturnSAInvoiceQuantity(0d);
                }
            }
            for (OrderDetail orderDetail : saveDetailList) {
                orderDetail.setReturnSAInvoiceQuantity(0d);
            }

            // Existing destination lines plus moved lines form the complete destination line list
            // for the save.
            List<OrderDetail> allItemsInOrderTo = new ArrayList<>();
            if (allItems != null)
                allItemsInOrderTo.addAll(allItems);
            allItemsInOrderTo.addAll(saveDetailList);

            // A single call persists the destination, its full line list, the source and the
            // removals. A false result shows a generic error and closes the dialog without sending
            // events.
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToExistOrder(toOrder, allItemsInOrderTo, sourceOrder, deleteDetailList)) {

                // With multi-dish serving active now, only the destination's change record is
                // flagged as a transfer; otherwise kitchen history is written by saveOrderHistory.
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    OrderChangedHistory orderHistory = OrderChangeFormatter.loadOrCreateOrderHistory(toOrder);
                    orderHistory.setTranferItem(true);

                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(
                            toOrder.getOrderID(), false, false, orderHistory, true);
                } else {
                    saveOrderHistory(toOrder, saveDetailList);
                }

                // The audit log has its own catch, so a failure there does not skip the weigh-item
                // update or finishExchange.
                try {
                    AuditLogHelper.logMoveItemToOrder(orderDetail, toOrder, sourceOrder);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                //cập nhật lại thông tin chuyển bàn vào bảng cân điện tử.
                if (orderDetail.isRequireWeighingItem()) {
                    // Weighed items only reach this point as full moves, because onClickAccept
                    // refuses partial ones, so orderDetail is the line now in the destination.
                    updateWeighItem(toOrder, orderDetail);
                }


                // false selects the existing-order branch of the events in finishExchange.
                finishExchange(false, toOrder);
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                dismiss();
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void confirmMoveFoodRequest(Order destOrder, final OnDoneListener onDoneListener) {
        try {
            // Manager confirmation is needed only when the app-wide manager-confirm switch is on.
            // Either the detach-order rule alone requires it, or, with the edit-invoice rule on,
            // the source has an invoice and decreases need confirmation, or the destination has an
            // invoice and increases need confirmation.
            boolean isDetachOrderConfirm = false;
            //Kiểm tra có yêu cầu xác nhận khi yêu cầu tách order không?
            if(PermissionManager.getInstance().isOnAppManagerConfirm()) {
                isDetachOrderConfirm = PermissionManager.getInstance().isDetachOrderConfirm();

                if(!isDetachOrderConfirm && PermissionManager.getInstance().isEditSaInvoiceConfirm()) {
                    //Order gốc có hóa đơn
                    if(SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(sourceOrder.getOrderID())
                        && PermissionManager.getInstance().isDecreaseQuantityConfirm()) {
                        // Source check first. The destination lookup is skipped once confirmation
                        // is already required.
                        isDetachOrderConfirm = true;
                    }
                    //order đích có hóa đơn
                    if(!isDetachOrderConfirm && SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(destOrder.getOrderID())
                            && PermissionManager.getInstance().isIncreaseQuantityConfirm()) {
                        // For a new order the lookup uses its freshly generated ID.
                        isDetachOrderConfirm = true;
                    }
                }
            }

            if (isDetachOrderConfirm) {
                // The request carries both order numbers, both table names, the chosen quantity
                // and the line, serialised to JSON for the manager request.
                RequestConfirmManagerParam.RequestConfirmMoveFood content = new RequestConfirmManagerParam.RequestConfirmMoveFood(sourceOrder.getOrderNo(),
                        destOrder.getOrderNo(), sourceOrder.getTableName(), destOrder.getTableName(), CommonUtils.parseTextViewNumber(tvQuantity), orderDetail);
                RequestManagerConfirmDialog confirmDialog
                        = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.MOVE_FOOD, GsonHelper.getDefaultGson().toJson(content));
                // Titles name each order, with the table appended in brackets only when the order
                // has a table name.
                String sourceOrderTitle = getString(R.string.split_order_title_order, sourceOrder.getOrderNo());
                String destOrderTitle = getString(R.string.split_order_title_order, destOrder.getOrderNo());

                if (!TextUtils.isEmpty(sourceOrder.getTableName())) {
                    sourceOrderTitle += " (" + getString(R.string.common_content_table, sourceOrder.getTableName()) + ")";
                }

                if (!TextUtils.isEmpty(destOrder.getTableName())) {
                    destOrderTitle += " (" + getString(R.string.common_content_table, destOrder.getTableName()) + ")";
                }

                confirmDialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_move_food,
                        orderDetail.getItemName(), sourceOrderTitle, destOrderTitle);

                // onDone runs only when the manager confirms, so the save happens inside that
                // callback. A request that is never confirmed leaves both orders untouched.
                confirmDialog.setConfirmListener(() -> {
                    onDoneListener.onDone();
                });
                confirmDialog.show(getChildFragmentManager());
            } else {
                // No confirmation needed: the exchange runs at once.
                onDoneListener.onDone();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm tạo hóa đơn mới sau khi lấy đồng ý từ người dùng
     *
     * @param toOrder       hóa đơn đích
     * @param changeToPrice cờ xác định xem khu vực có thay đổi không
     * @param destList      danh sách các bàn
     */
    private void exchangeToNewOrder(final Order toOrder, final boolean changeToPrice, List destList) {
        try {
            // Same shape as exchangeToExistingOrder, but the destination has no earlier lines.
            // Moved lines start at sort position 1 and kitchen round 0, and the destination total
            // is set instead of increased.
            List<OrderDetail> saveDetailList = new ArrayList<>();
            List<OrderDetail> deleteDetailList = new ArrayList<>();
            List<Double> subTotal = new ArrayList<>();
            double totalAmount;

            // Full move: the line gets a source delete marker and is re-targeted into the new
            // order at position 1, and its children follow it at their full amounts.
            if (CommonUtils.parseTextViewNumber(tvQuantity) >= orderDetail.getQuantity()) {
                totalAmount = orderDetail.getAmount();
                //tính toán amount của orderdetail để cộng vào hóa đơn đích
                //nếu chuyển sản phẩm đi thì trừ đi giá của sản phẩm đó trong hóa đơn gốc
                deleteDetailList.add(OrderCancelHelper.createDeleteMarker(orderDetail));
                SplitMergeChangeLogger.moveSingleDetail(toOrder, 1, sourceOrder, orderDetail, changeToPrice ? areaID : null, true);
                // Read after moveSingleDetail received position 1. Children are placed relative to
                // it by moveChildDetails.
                int sortOrder = orderDetail.getSortOrder();
                orderDetail.setTimesToSendKitchenInOrder(0);
                saveDetailList.add(orderDetail);

                //tách các chi tiết con
                if (additionalDetails != null && additionalDetails.size() > 0) {
                    for (OrderDetail orderDetail : this.additionalDetails) {
                        deleteDetailList.add(OrderCancelHelper.createDeleteMarker(orderDetail));
                        subTotal.add(orderDetail.getAmount());
                    }
                    //Chuyển các detail con
                    SplitMergeChangeLogger.moveChildDetails(toOrder, sourceOrder, additionalDetails, sortOrder, orderDetail);
                    saveDetailList.addAll(additionalDetails);
                }
                subTotal.add(totalAmount);
            } else {
                double fromQuantity = CommonUtils.parseTextViewNumber(tvQuantity);
                // Source loss for the parent is chosen quantity times unit price. Example: 3 at 20
                // gives 60.
                totalAmount = fromQuantity * orderDetail.getUnitPrice();

                //tính toán amount của detail gốc để cộng vào hóa đơn đích
                //nếu chuyển sản phẩm đi thì trừ đi giá của sản phẩm đó trong hóa đơn gốc
                OrderDetail toDetail = SplitMergeChangeLogger.moveInventoryItem(orderDetail, CommonUtils.parseTextViewNumber(tvQuantity), sourceOrder, toOrder, changeToPrice ? areaID : null, true);
                // The new line gets the new order's ID, no returned quantity, position 1 and round
                // 0.
                toDetail.setOrderID(toOrder.getOrderID());
                toDetail.setReturnQuantity(0d);
                toDetail.setSortOrder(1);
                toDetail.setTimesToSendKitchenInOrder(0);
                saveDetailList.add(toDetail);
                //trong trường hợp tách 1 phần thì vẫn phải giữ nguyên detail gốc
                deleteDetailList.add(orderDetail);

                //Các detail con thì theo tỉ lệ
                if (additionalDetails != null && additionalDetails.size() > 0) {
                    for (OrderDetail orderDetailTmp : additionalDetails) {
                        //cộng giá của các detail con theo tỉ lệ tách detail gốc
                        if (orderDetailTmp.getQuantity() > 0 && orderDetailTmp.getUnitPrice() > 0) {
                            // Priced children are charged in proportion to the moved share.
                            // Example: a child of 4 at 5 under a parent of 8, moving 2, gives 5 ×
                            // 4 × 2 / 8 = 5.
                            subTotal.add(orderDetailTmp.getUnitPrice() * orderDetailTmp.getQuantity() * fromQuantity / orderDetail.getQuantity());
                        }
                    }
                    // New children are built for the new line. The original children are then
                    // listed on the source side.
                    List<OrderDetail> toChildDetails = SplitMergeChangeLogger.splitChildDetails(orderDetail, originalQuantity, toDetail, additionalDetails);
                    saveDetailList.addAll(toChildDetails);
                    deleteDetailList.addAll(additionalDetails);
                }

                // The parent's own loss is added last, after the child shares.
                subTotal.add(totalAmount);
            }

            //tổng tiền của hóa đơn mới
            double totalOrderTo = MobileOrderHelper.calculateOrderTotal(saveDetailList);
            //tổng tiền hóa đơn mới làm tròn

            totalOrderTo = CommonUtils.roundAmount(totalOrderTo);

            //Tổng tiền hóa đơn mới = tổng tiền các chi tiết chuyển sang

            toOrder.setTotalAmount(totalOrderTo);

            // With area pricing the source loses the pre-move amounts; otherwise it loses the same
            // rounded total the new order received.
            PreciseNumber subTotalDtl = PreciseNumber.createZero();
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double amount : subTotal) {
                    subTotalDtl.addValue(amount);
                }
            } else {
                subTotalDtl.addValue(totalOrderTo);
            }

            //Tổng tiền của order gốc bị thay đổi
            sourceOrder.setTotalAmount(PreciseNumber.subtract(sourceOrder.getTotalAmount(), subTotalDtl.getValue()).getValue());
            sourceOrder.setEEditMode(EditMode.EDIT);
            sourceOrder.setRefreshSAInvoice(true);

            // Same change-order flag rule as for an existing destination.
            if (isDetailSent && CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                toOrder.setChangeInforOrder(true);
            }

            // Both orders are stamped with the cached device ID before saving; the value may be
            // null when none is cached.
            sourceOrder.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            toOrder.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));


            // Only the moved lines need their returned invoice quantity cleared, since the new
            // order has no other lines.
            for (OrderDetail orderDetail1 : saveDetailList) {
                orderDetail1.setReturnSAInvoiceQuantity(0d);
            }

            // One call saves the new order, its lines, its tables, the updated source and the
            // removals. Failure shows a generic error and closes the dialog.
            if (SQLiteOrderBL.getInstance().saveOrderWhenExchangeItemToNewOrder(toOrder, saveDetailList, destList, sourceOrder, deleteDetailList)) {

                // Called only after a successful save.
                SQLiteOrderTabletBL.getInstance().updateAutoID();

                // Same history choice as the existing-order path: a transfer flag on the change
                // record, or kitchen history through saveOrderHistory.
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    OrderChangedHistory orderHistory = OrderChangeFormatter.loadOrCreateOrderHistory(toOrder);

                    orderHistory.setTranferItem(true);

                    SQLiteOrderChangedHistoryBL.getInstance().updateOrderChangedInfo(
                            toOrder.getOrderID(), false, false, orderHistory, true);
                } else {
                    //Lưu lịch sử order
                    saveOrderHistory(toOrder, saveDetailList);
                }

                try {
                    AuditLogHelper.logMoveItemToOrder(orderDetail, toOrder, sourceOrder);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                //cập nhật lại thông tin chuyển bàn vào bảng cân điện tử.
                if (orderDetail.isRequireWeighingItem()) {
                    // As in the existing-order path, only full moves of weighed items get here, so
                    // orderDetail is the line now in the new order.
                    updateWeighItem(toOrder, orderDetail);
                }

                // true selects the new-order branch of the events in finishExchange.
                finishExchange(true, toOrder);
            } else {
                new MessageDialog2(context, getString(R.string.common_msg_error)).show();
                dismiss();
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm kết thúc chuyển sản phẩm
     *
     * @param isNewOrder cờ nhận biết có tạo hóa đơn mới hay không ?
     * @param toOrder    hóa đơn đích
     */
    private void finishExchange(boolean isNewOrder, Order toOrder) {
        // Sends split events for both orders, notifies listeners and refreshes the screen. All of
        // this, including dismiss, happens only when the parent is an AddOrderFragment or a
        // MapContainerFragment.
        try {
            if (getParentFragment() instanceof AddOrderFragment
                    || getParentFragment() instanceof MapContainerFragment) {
                // Event sending has its own catch, so a failure there still reaches dismiss and
                // the search refresh below.
                try {
                    //Send log du lieu
                    List<OrderReference> referenceList = new ArrayList<>();
                    // Events default to the card variants and switch to the map variants when the
                    // grandparent fragment is a MapContainerFragment.
                    EnumEventType.EnumOrderEventType fromEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
                    EnumEventType.EnumOrderEventType toEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;

                    if (getParentFragment().getParentFragment() instanceof MapContainerFragment) {
                        toEventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                        fromEventType = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
                    }

                    if (isNewOrder) {
                        // For a new order the source is reloaded from the database to get its
                        // saved state. The reloaded copy fills the back reference and the bus
                        // event.
                        Order orderTemp = SQLiteOrderBL.getInstance().getOrderByOrderID(sourceOrder.getOrderID());
                        List<OrderReference> fromRefList = new ArrayList<>();
                        OrderReference fromOrderReference = new OrderReference();
                        fromOrderReference.setOrderID(orderTemp.getOrderID());
                        fromOrderReference.setOrderNo(orderTemp.getOrderNo());
                        fromRefList.add(fromOrderReference);

                        // The target event carries the destination with its lines and tables and
                        // references the source.
                        OrderEventBuilder.create().withOrderData(toOrder)
                                .setIncludeOrderDetails(true)
                                .setIncludeDinningTables(true)
                                .withOrderReferences(fromRefList)
                                .withEventType(toEventType)
                                .withEmployee(AppController.currentEmployee)
                                .sendAsync();


                        OrderReference orderReference = new OrderReference();
                        orderReference.setOrderID(toOrder.getOrderID());
                        orderReference.setOrderNo(toOrder.getOrderNo());
                        referenceList.add(orderReference);

                        // Listeners receive the reloaded source, the new order and NEW_ORDER.
                        EventBus.getDefault().post(new OnExchangeItemEvent(orderTemp, toOrder, OnExchangeItemEvent.ExChangeItemType.NEW_ORDER));
                    } else {

                        List<OrderReference> fromRefList = new ArrayList<>();
                        OrderReference fromOrderReference = new OrderReference();
                        fromOrderReference.setOrderID(sourceOrder.getOrderID());
                        fromOrderReference.setOrderNo(sourceOrder.getOrderNo());
                        fromRefList.add(fromOrderReference);

                        // Same target event, but the back reference comes from the in-memory
                        // source.
                        OrderEventBuilder.create().withOrderData(toOrder)
                                .setIncludeOrderDetails(true)
                                .setIncludeDinningTables(true)
                                .withOrderReferences(fromRefList)
                                .withEventType(toEventType)
                                .withEmployee(AppController.currentEmployee)
                                .sendAsync();


                        OrderReference orderReference = new OrderReference();
                        orderReference.setOrderID(toOrder.getOrderID());
                        orderReference.setOrderNo(toOrder.getOrderNo());
                        referenceList.add(orderReference);
                        // Listeners receive the in-memory source, the destination and EXIST_ORDER.
                        EventBus.getDefault().post(new OnExchangeItemEvent(sourceOrder,toOrder, OnExchangeItemEvent.ExChangeItemType.EXIST_ORDER));
                    }

                    // The source event references the destination through referenceList, which
                    // both branches fill with the destination's ID and number.
                    OrderEventBuilder.create().withOrderData(sourceOrder)
                            .setIncludeOrderDetails(true)
                            .setIncludeDinningTables(true)
                            .withOrderReferences(referenceList)
                            .withEventType(fromEventType)
                            .withEmployee(AppController.currentEmployee)
                            .sendAsync();

                    //reload lại form chi tiết
                    EventBus.getDefault().post(new OnReloadCheckProductFragment(sourceOrder.getOrderID()));
                    // Asks the detail form for the source order to reload, then reloads the
                    // activity's current fragment when hosted by MainActivity.
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).reloadCurrentFragment();
                    }

                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                dismiss();
                AddOrderFragment addOrderFragment = (AddOrderFragment) getParentFragment();
                if (addOrderFragment != null) {
                    // Runs applySearchWithFlags on the parent with the destination's ID after the
                    // dialog is dismissed.
                    addOrderFragment.applySearchWithFlags(toOrder.getOrderID(), true,false);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm thực hiện lưu lịch sử hóa đơn cho báo bếp
     *
     * @param toOrder Hóa dơn đích
     * @param details Danh sách chi tiết
     */
    private void saveOrderHistory(Order toOrder, List<OrderDetail> details) {

        try {
            // Runs only for lines already sent and with the save-for-change-order option on. Lines
            // in DELETE edit mode are left out before the exchange histories are built.
            if (isDetailSent && CommonUtils.dbOptionValues.isSaveDataForChangeOrder() && details != null) {
                List<OrderDetail> existDetails = new ArrayList<>();

                for (OrderDetail detail : details) {
                    if (detail.getEditMode() != EditMode.DELETE.getValue()) {
                        existDetails.add(detail);
                    }
                }
                // The histories describe the move from sourceOrder to toOrder for the remaining
                // lines. Nothing is saved or synced when the list is null or empty.
                List<OrderHistory> updateList = OrderHistoryHelper.createExchangeHistories(sourceOrder, toOrder, existDetails);

                if (updateList != null && !updateList.isEmpty()) {
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistory(updateList);

                    List<OrderHistory> syncList = new ArrayList<>();

                    // Printing decision: with multi-dish permission and multi-serve allowed, only
                    // a direct print-order printer triggers it. In every other case it follows the
                    // select-print-order setting.
                    boolean printRequired = false;
                    if (PermissionManager.getInstance().canServeMultiDish()) {
                        if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                            if (CommonUtils.isDirectPrinterPrintOrder()) {
                                printRequired = true;
                            }
                        } else {
                            printRequired = CommonUtils.isSelectPrintOrderEnabled();
                        }
                    } else { // khong quyen serve multi dish
                        printRequired = CommonUtils.isSelectPrintOrderEnabled();
                    }

                    if (printRequired) {
                        // Every exchange or merge history of the destination is marked for
                        // printing and queued for sync.
                        List<OrderHistory> exchangeOrderHistos = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(toOrder.getOrderID());
                        if (exchangeOrderHistos != null) {
                            for (OrderHistory orderHistory : exchangeOrderHistos) {
                                orderHistory.setPrint(true);
                            }
                            syncList.addAll(exchangeOrderHistos);
                        }
                    }


                    // Called even when nothing was queued, in which case an empty list is passed.
                    SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(syncList);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thay đổi tab sang hóa đơn đã tồn tại
     */
    private void selectExistsOrderTab() {
        // Highlights the existing-order tab and dims the new-order tab. Called from both the tab
        // click and the page listener.
        try {
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.color_primary));

            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_pressed));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_not_pressed));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thay đổi tab sang hóa đơn mới
     */
    private void selectNewOrderTab() {
        // Mirror of selectExistsOrderTab for the new-order tab.
        try {
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.color_primary));

            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_pressed));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_not_pressed));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Cập nhật lại bảng cân điện tử.
     *
     * @param toOrder  Hóa đơn đích
     * @param toDetail Chi tiết ở hóa đơn đích
     */
    private void updateWeighItem(Order toOrder, OrderDetail toDetail) {
        try {

            // Uses the weigh item ID of orderDetail, not of toDetail. Nothing happens when the ID
            // is blank or no record is found.
            if (!CommonUtils.isNullOrBlank(orderDetail.getWeighItemID())) {
                WeighItem weighItem = SQLiteWeighItemBL.getInstance().getWeighItemByWeighItemID(orderDetail.getWeighItemID());
                if (weighItem != null) {
                    // Re-points the weigh record to the destination's table, order, number and
                    // line, and marks it for update.
                    weighItem.setTableName(toOrder.getTableName());
                    weighItem.setOrderDetailID(toDetail.getOrderDetailID());
                    weighItem.setOrderID(toOrder.getOrderID());
                    weighItem.setOrderNo(toOrder.getOrderNo());
                    weighItem.setEEditMode(EditMode.EDIT);

                    SQLiteWeighItemBL.getInstance().saveWeighItem(weighItem);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less dialog with a transparent window that fills the screen and does not
        // resize for the soft keyboard.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        Dialog dlg = new Dialog(getActivity());
        try {
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            dlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dlg.setContentView(view);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int statusBarHeight = ImagePrintUtils.getStatusBarHeight(getActivity());
            // Both dimensions are MATCH_PARENT, so the dialog covers the whole screen and the
            // layout draws its own frame.
            dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return dlg;
    }

    protected int getLayout() {
        return R.layout.dialog_exchange_item;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and binds the views. Binding must happen before onViewCreated and
        // onActivityCreated touch tvTitle, tvQuantity or the pager.
        View view = inflater.inflate(getLayout(), container, false);
        try {
            context = view.getContext();
            ButterKnife.bind(this, view);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the two pager pages from the source order and line. Their order must match the
        // indexes used in the accept paths.
        try {
            tvTitle.setText(getString(R.string.move_item_label_title));
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));

            fragments = new ArrayList<>();
            MergeOrderFragment mergeOrderFragment = MergeOrderFragment.newInstance(sourceOrder, orderDetail);
            TableDiagramFragment tableDiagramFragment = TableDiagramFragment.newInstance(sourceOrder);


            fragments.add(mergeOrderFragment);
            fragments.add(tableDiagramFragment);

            FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager());
            adapter.fragments = fragments;

            mViewPager.setAdapter(adapter);
            // Keeps the tab styling in step when the user swipes between pages.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
                }

                @Override
                public void onPageSelected(int position) {
                    switch (position) {
                        case 0:
                            try {
                                selectExistsOrderTab();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                            break;
                        case 1:

                            try {
                                selectNewOrderTab();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }

                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // Runs outside the try. For a free item from the order, all three quantity controls are
        // disabled and greyed, so only the full quantity can be moved.
        if (orderDetail.isFreeItemFromOrder()) {
            tvQuantity.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroud_color));
        } else {
            tvQuantity.setBackgroundResource(R.drawable.background_border_no_conner);
        }
        tvQuantity.setEnabled(!orderDetail.isFreeItemFromOrder());
        imgRemovePage.setEnabled(!orderDetail.isFreeItemFromOrder());
        imgAddPage.setEnabled(!orderDetail.isFreeItemFromOrder());
    }

    /**
     * Only calls super; the view bindings are not released here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
