/*
 * Feeds a RecyclerView of order cards for an order list screen. Each row gets one of five card
 * layouts, chosen from its order's status and type or from an attached booking. Every card extends
 * OrderViewHolder, whose shared actions its buttons call: move or merge tables, request payment,
 * send to kitchen or bar, cancel, and open payment. Many actions branch on PermissionManager
 * settings, on network availability and on whether mobile order saving is allowed, and refresh the
 * list through OrderListFragment.instance or the owning fragment when they finish. Search runs
 * through OrderFilter over the snapshot kept by setListOriginal, and its results replace mData.
 * The visible menu buttons are held once per adapter and shared by every serving and payment card.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import app.popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter.PrintCallback;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.CancelOrderViaMobileBusiness;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.FeatureFlags;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentNoteDialog;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.enums.OrderListType;
import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SearchType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.enums.DisplayNameType;
import vn.com.cyretro.qlnh.enums.PaymentStatus2;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IHandleLoadingCallback;
import vn.com.cyretro.qlnh.listener.IOrderButtonMenuPopup;
import vn.com.cyretro.qlnh.listener.IPrintOrderCompleted;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileBookingTableActivity;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.controller.MoveTableMapFragment2;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.controller.OrderListFragment;
import vn.com.cyretro.qlnh.mobile.controller.OrderListFragment2;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.OrderButtonViewLayout;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class OrderListAdapter extends AbstractListAdapter<OrderWrapper, OrderListAdapter.OrderViewHolder> {
    /**
     * Host activity, used to start activities, build progress and confirm dialogs, and reach its
     * support fragment manager. openEditOrderFragment and openOrderDetailFragment cast it to
     * IPutContentToFragment, so the host must implement that interface for those screens to open;
     * a failed cast is caught and logged.
     */
    FragmentActivity activity;
    /**
     * Owning list fragment, used for reloads after a payment request, split order, draft bill and
     * the print checklist, and as the source of the fragment managers that most dialogs here are
     * shown on.
     */
    private OrderListFragment2 fragment;

    /**
     * Which list this adapter shows. It decides whether the filter searches booking fields, which
     * buttons filterServingButtons hides, which type is reloaded after a payment request, and the
     * TypeView extra sent by openBookingTable.
     */
    private OrderListType listType;
    /**
     * The field group the filter matches the query against. It starts as ORDER until setSearchType
     * changes it, and it is ignored for the BOOKING list, which always matches on booking fields.
     */
    private SearchType searchType = SearchType.ORDER;
    private IOrderButtonMenuPopup buttonMenuPopupListener;
    /**
     * Buttons shown on serving and payment cards. The first such holder created fills it, and
     * loadButtons refills it later. Every card's OrderButtonViewLayout is built from this same
     * list object, so its contents apply to all of them.
     */
    private List<OrderMenuButton> visibleMenuButtons;
    /**
     * Order menu buttons left after CommonUtils.filterVisibleMenuButtons; this is the input that
     * filterServingButtons and filterPaymentButtons select from.
     */
    private List<OrderMenuButton> allMenuButtons;
    /**
     * Optional hooks for a loading indicator. Each direct use here checks it for null first, and
     * it is passed unchanged into the cancel flow.
     */
    private IHandleLoadingCallback loadingCallback;
    /**
     * Unfiltered rows that getFilter searches. It starts empty so a filter always has a list, and
     * setListOriginal replaces it with a copy of the caller's list.
     */
    private List<OrderWrapper> originalList = new ArrayList<>();
    /**
     * Read once in the constructor from MobileTabMainActivity.checkKitchenAndBar(). It turns on
     * the kitchen/bar button states drawn on the cards and picks the branch each button filter
     * runs.
     */
    private boolean isTabletMode;
    /**
     * Receives print-item-checking requests from payment cards; serving cards go through the
     * fragment instead.
     */
    MapAdapterMobile.IPrintCheckingListener printCheckingListener;

    /**
     * Copies the given rows into a new list, so later changes to the caller's list do not change
     * what the filter searches; null leaves an empty list. Call it before getFilter, because each
     * filter takes the list that is current when it is created.
     */
    public void setListOriginal(List<OrderWrapper> originData) {
        originalList = new ArrayList<>();
        if (originData != null) {
            originalList.addAll(originData);
        }
    }


    /**
     * The kitchen/bar mode is read only here, so a later change to it reaches the cards only
     * through a new adapter.
     */
    public OrderListAdapter(FragmentActivity activity, OrderListType listType, OrderListFragment2 fragment, MapAdapterMobile.IPrintCheckingListener printCheckingListener) {
        super(activity);
        this.activity = activity;
        this.listType = listType;
        this.fragment = fragment;
        this.isTabletMode = MobileTabMainActivity.checkKitchenAndBar();
        this.printCheckingListener = printCheckingListener;
    }

    /**
     * Shows the caller's list itself, without copying it and without telling the RecyclerView, so
     * the caller must notify for the change to appear. originalList is not touched, so searching
     * still covers the snapshot from setListOriginal.
     */
    public void updateData(List<OrderWrapper> originData) {
        this.mData = originData;
    }

    /**
     * Turns the codes from getItemViewType into layouts: 2 request payment, 3 take-away, 4
     * delivery, 5 booking, while 1 and 0 both fall to the serving layout. Serving and payment
     * holders receive their TableOrderState here, and the other three receive the raw view type.
     */
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                return new RequestPaymentViewHolder(mInflater.inflate(R.layout.item_mobile_order_request_payment, parent, false),
                        TableOrderState.REQUEST_PAYMENT);
            case 3:
                return new BringHomeViewHolder(mInflater.inflate(R.layout.item_mobile_order_bring_home, parent, false),
                        viewType);
            case 4:
                return new DeliveryViewHolder(mInflater.inflate(R.layout.item_mobile_order_delivery, parent, false),
                        viewType);
            case 5:
                return new BookingViewHolder(mInflater.inflate(R.layout.item_mobile_order_booking, parent, false),
                        viewType);
            default:
                return new ServingViewHolder(mInflater.inflate(R.layout.item_mobile_order_serving, parent, false),
                        TableOrderState.SERVING);
        }

    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        try {
            // A binding error is logged and swallowed, so one bad row does not stop the rest of
            // the list from drawing.
            holder.bindData(mData.get(position), position);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The checks run in this order and the first match wins. Example: a delivery order in
     * REQUEST_PAYMENT status gives 2, not 4, because the status test comes before the type tests;
     * an at-restaurant order in SERVING gives 1. A wrapper with no order but a booking gives 5,
     * and anything unmatched, including a null wrapper, gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        OrderWrapper orderWrapper = mData.get(position);
        if (orderWrapper != null) {
            if (orderWrapper.getOrder() != null) {
                if ((orderWrapper.getOrder().getEOrderStatus() == OrderStatus.ADD_MORE
                        || orderWrapper.getOrder().getEOrderStatus() == OrderStatus.SERVING)
                        && orderWrapper.getOrder().getEOrderType() == OrderType.AT_RESTAURANT) {
                    // Order đang phục vụ
                    return 1;
                } else if (orderWrapper.getOrder().getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                    // Order chờ thanh toán
                    return 2;
                } else if (orderWrapper.getOrder().getEOrderType() == OrderType.BRING_HOME) {
                    return 3;
                } else if (orderWrapper.getOrder().getEOrderType() == OrderType.DELIVERY) {
                    return 4;
                } else if (orderWrapper.getOrder().getEOrderType() == OrderType.BOOKING) {
                    return 5;
                }
            } else if (orderWrapper.getBooking() != null) {
                return 5;
            }
        }
        return 0;
    }

    public void setLoadingCallback(IHandleLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * The listener is handed to each OrderButtonViewLayout when a holder is created, so set it
     * before the first rows are built; holders created earlier keep the value they were given.
     */
    public void setButtonMenuPopupListener(IOrderButtonMenuPopup buttonMenuPopupListener) {
        this.buttonMenuPopupListener = buttonMenuPopupListener;
    }

    /**
     * Base for every card. It finds the views common to all layouts, sends taps on the card body
     * to onOrderClicked, and holds the order actions the subclasses' buttons call. bindData must
     * run before any action, because the actions read the orderWrapper field it sets.
     */
    public abstract class OrderViewHolder extends RecyclerView.ViewHolder {
        /** The adapter this row belongs to. */
        final OrderListAdapter adapter = OrderListAdapter.this;

        /**
         * Row last bound to this holder. Actions and their callbacks read it when they run, so
         * after recycling they act on whichever row the holder shows at that moment.
         */
        OrderWrapper orderWrapper;
        TextView billCodeText;
        protected TextView quantityText;
        protected TextView timeText;
        protected ImageView stateImage;
        RelativeLayout barLayout;
        protected LinearLayout rootLayout;

        public OrderViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.viewRoot);
            billCodeText = view.findViewById(R.id.item_table_txtBillCode);
            quantityText = view.findViewById(R.id.item_table_txtCustomerQuantity);
            timeText = view.findViewById(R.id.item_table_txtTime);
            stateImage = view.findViewById(R.id.item_table_imgState);
            barLayout = view.findViewById(R.id.item_table_layoutBar);
            // The position is the tag written by bindData and indexes the current mData. Rows that
            // carry a booking are skipped here, so booking cards react only to their own buttons.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Disable the view for a while to prevent rapid clicks
                        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.longDelayMs);
                        int position = (int) view.getTag();
                        // The exception handler around this lookup logs a bad tag or index instead
                        // of crashing the tap.
                        OrderWrapper orderWrapper = mData.get(position);
                        if (orderWrapper != null && orderWrapper.getBooking() == null) {
                            onOrderClicked(orderWrapper);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        /**
         * Stores the row and tags the root view with its position before the subclass draws it;
         * the click listener set in the constructor depends on that tag.
         */
        void bindData(OrderWrapper orderWrapper, int position) {
            this.orderWrapper = orderWrapper;
            rootLayout.setTag(position);
            bindContent(orderWrapper, position);
        }

        public abstract void bindContent(OrderWrapper orderWrapper, int position);

        /**
         * Picks the bar color by range: below 4 gives priority_1, 4 to 7 gives priority_2, and 8
         * or more gives priority_3. Example: 5 fails the first test and passes the second, so the
         * bar gets priority_2.
         */
        void setPriorityColor(int priority) {
            if (priority < 4) {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_1));
            } else if (priority >= 4 && priority < 8) {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_2));
            } else {
                barLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.priority_3));
            }
        }

        /**
         * Turns the bound row into a new order through MobileOrderHelper.openBookingAsOrder,
         * tagged with the OrderCreated card event.
         */
        protected void receiveTable() {
            try {
                if (orderWrapper != null) {
                    MobileOrderHelper.openBookingAsOrder(activity, orderWrapper, EnumEventType.EnumOrderEventType.OrderCreated_Card_Android);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Goes through confirmMoveTable only when moving needs a confirmation, the order already has
         * a table name and no manager request is used. The confirmed path then opens the map with adminConfirmed set to true.
         * In every other case the map opens unconfirmed.
         */
        void forwardTable() {
            try {
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    // This dialog needs isRequestManagerConfirm off, while the manager request in
                    // confirmChangeTable needs it on. With the same settings and table name, at
                    // most one of the two confirmations runs for a move.
                    if (PermissionManager.getInstance().isConfirmMoveTable() && !CommonUtils.isNullOrBlank(orderWrapper.getOrder().getTableName()) && !PermissionManager.getInstance().isRequestManagerConfirm()) {
                        // changeTableNow is the dialog's success listener, so the map opens
                        // confirmed only through it.
                        confirmMoveTable(orderWrapper.getOrder(), this::changeTableNow);
                    } else {
                        openChangeTableMap(false);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        /**
         * Orders that carry a self-order ID cannot be merged; the user sees a message and nothing
         * else happens.
         */
        void mergeOrder() {
            try {
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    Order order = orderWrapper.getOrder();
                    if (!CommonUtils.isNullOrBlank(order.getSelfOrderID())) {
                        new MessageDialog2(context, context.getString(R.string.self_order_msg_cannot_merge_order_5food_was_created)).show();
                        return;
                    }
                    // Same pattern as forwardTable: a confirm dialog first when merging needs a confirmation
                    // and no manager request is used, otherwise the merge runs directly.
                    if (PermissionManager.getInstance().isConfirmMergeOrder() && !PermissionManager.getInstance().isRequestManagerConfirm()) {
                        confirmMergeOrder(order, this::mergeOrderNow);
                    } else {
                        // With no confirmation required, the merge starts at once on the bound
                        // order.
                        MobileOrderHelper.mergeOrder(orderWrapper.getOrder(), context);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Opens MobileBookingTableActivity with Type 3 and the whole wrapper as JSON under Obj;
         * openBookingTable uses Type 2 and sends only the order.
         */
        void openCheckOutItem() {
            try {
                if (orderWrapper != null) {
                    Intent intent = new Intent(activity, MobileBookingTableActivity.class);
                    intent.putExtra("Type", 3);
                    // A fresh Gson with default settings serializes the wrapper, rather than the
                    // project's GsonHelper instance used for the manager request.
                    intent.putExtra("Obj", new Gson().toJson(orderWrapper));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Used by the detail button; a tap on the card body goes through onOrderClicked instead.
         */
        void openOrderDetail() {
            if (orderWrapper != null) {
                openBookingTable(orderWrapper);
            }
        }

        /**
         * Starts the booking kitchen flow by booking ID. Rows without a booking do nothing.
         * Booking cards call it from their kitchen/bar button instead of sendToKitchenOrBar.
         */
        void openBookingDetail() {
            if (orderWrapper != null) {
                Booking booking = orderWrapper.getBooking();
                if (booking != null) {
                    MobileOrderHelper.sendBookingToKitchenFlow(booking.getBookingID(), activity);
                }
            }
        }

        /**
         * Shows the concurrency-titled confirmation for moving this order on the fragment's own
         * fragment manager. The listener is handed to the dialog and runs as its
         * onCredentialSuccess.
         */
        private void confirmMoveTable(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
            try {
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, context.getString(R.string.concurency_dialog_title), context.getString(R.string.confirm_admin_when_move_table));
                dialog.setConfirmListener(listener);
                dialog.show(fragment.getFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Same dialog as confirmMoveTable with the merge message; mergeOrder passes mergeOrderNow
         * as the listener.
         */
        private void confirmMergeOrder(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
            try {
                ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, context.getString(R.string.concurency_dialog_title), context.getString(R.string.confirm_admin_when_merge_order));
                dialog.setConfirmListener(listener);
                dialog.show(fragment.getFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Runs the merge after confirmation and reads orderWrapper at that moment, so it uses the
         * row the holder shows when the dialog succeeds.
         */
        private void mergeOrderNow() {
            MobileOrderHelper.mergeOrder(orderWrapper.getOrder(), context);
        }

        private void changeTableNow() {
            openChangeTableMap(true);
        }

        /**
         * Builds the table map for changing this order's tables, preselected with the tables
         * stored for it in SQLite, and pushes it through the host context as
         * IPutContentToFragment. The stored tables are kept as originalTables and passed on to
         * applyTableChange. A host context that is not an IPutContentToFragment throws, and the
         * error is logged.
         */
        private void openChangeTableMap(boolean adminConfirmed) {
            try {
                if (orderWrapper == null || orderWrapper.getOrder() == null) {
                    return;
                }

                // Phải luôn đảm bảo rằng "Luôn lưu dữ liệu bàn ăn= true" trước khi save lại các bàn ăn
                orderWrapper.getOrder().setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                // The tables are read before the map opens, so originalTables reflects the stored
                // state at open time, not the picks made on the map.
                List<DinningTableReference> originalTables = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID());
                IPutContentToFragment mPutContentToFragment = (IPutContentToFragment) context;
                MoveTableMapFragment2 mapFragment = new MoveTableMapFragment2();
                // CHANGE_TABLE tells the map fragment which table action it serves; adminConfirmed
                // carries the result of any confirmation already passed in forwardTable.
                mapFragment.setTableAction(TableAction.CHANGE_TABLE);
                mapFragment.setOrder(orderWrapper.getOrder());
                mapFragment.setAdminConfirmed(adminConfirmed);
                mapFragment.setSelectedTables(originalTables);
                mapFragment.setMapClickListener(new IMapOnClick() {
                    // Takes the people count from the map fragment's order at the moment of
                    // applying, so a count edited on the map is saved together with the new
                    // tables.
                    private void applyMapChange(MoveTableMapFragment2 targetFragment, boolean confirmed,
                            List<DinningTableReference> selectedTables, List<DinningTableReference> tables) {
                        try {
                            applyTableChange(targetFragment, confirmed, targetFragment.getOrder().getNumberOfPeople(), orderWrapper, selectedTables, tables);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // Each tap toggles the tapped table's check flag and copies the map's people
                    // count into the row's order, keeping the two in step while the user picks.
                    @Override
                    public void onClickMap(MapObjectWrapper obj, int posObj) {
                        try {
                            orderWrapper.getOrder().setNumberOfPeople(mapFragment.getOrder().getNumberOfPeople());
                            obj.setCheck(!obj.isCheck());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }

                    // The chosen tables go through confirmChangeTable first; the change is applied
                    // only from its listener, with the adminConfirmed value the map reports.
                    @Override
                    public void onClickChoisedMap(final boolean adminConfirmed, final List<DinningTableReference> choosedObjt) {
                        confirmChangeTable(orderWrapper.getOrder(), choosedObjt, mapFragment.getChildFragmentManager(),
                                () -> applyMapChange(mapFragment, adminConfirmed, choosedObjt, originalTables));

                    }
                });
                // The map replaces the current content through the host, so the list stays behind
                // it until the map calls goBack.
                mPutContentToFragment.putContentToFragment(mapFragment);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }

        /**
         * Writes the people count, the table list, the table info used for printing, and the
         * TableChanged event onto the order, then saves it. With mobile saving allowed the network
         * is required: MobileOrderHelper.forwardOrderTable saves behind a blocking progress
         * dialog, and ForwardTableCallback gets the dialog, the map and every argument. Without
         * network, a retry dialog calls this method again with the same arguments. Otherwise the
         * change is saved locally, the list refreshed and the map closed.
         */
        final void applyTableChange(MoveTableMapFragment2 mapFragment, boolean adminConfirmed, int numberOfPeople, OrderWrapper orderWrapper, List<DinningTableReference> choosedObjt, List<DinningTableReference> originalTables) {
            try {
                Order order = orderWrapper.getOrder();
                order.setNumberOfPeople(numberOfPeople);
                MobileOrderHelper.setOrderDinningList(order, choosedObjt);
                ImagePrintUtils.setOrderTableInfo(choosedObjt, order);
                order.setEventType(EnumEventType.EnumOrderEventType.TableChanged_Card_Android);
                // The order fields above are already changed before this branch, so a retry after
                // a lost connection rewrites the same values before trying again.
                if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                    if (CommonUtils.isNetworkAvailable(context)) {
                        // The dialog cannot be dismissed by back or by an outside touch, so the
                        // user waits for forwardOrderTable; it is handed to ForwardTableCallback
                        // along with the other arguments.
                        final ProgressDialog progressDialog = new ProgressDialog(activity);
                        progressDialog.setMessage(activity.getString(R.string.coupon_msg_please_wait));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        MobileOrderHelper.forwardOrderTable(order, choosedObjt, adminConfirmed, new ForwardTableCallback(this, progressDialog, mapFragment, order, adminConfirmed, numberOfPeople, orderWrapper, choosedObjt, originalTables));
                    } else {
                        // TH KO CO MANG
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int type) {
                                try {
                                    applyTableChange(mapFragment, adminConfirmed, numberOfPeople, orderWrapper, choosedObjt, originalTables);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int type) {
                            }
                        });
                    }
                } else {
                    // saveDinningTableChanges reports whether anything was stored; only a true
                    // result lets the automatic send to kitchen below run.
                    boolean isUpdated = MobileOrderHelper.saveDinningTableChanges(choosedObjt, order, adminConfirmed);
                    // The list refresh and closing the map happen whether or not the save stored
                    // anything.
                    if (OrderListFragment.instance != null) {
                        OrderListFragment.instance.refreshCurrentTab();
                    }
                    if (mapFragment != null) {
                        mapFragment.goBack();
                    }
                    // Gửi bếp khi chuyển bàn
                    if (isUpdated && PermissionManager.getInstance().isAutoSendKitchen()) {
                        // The order is read back from SQLite so the checks see the saved state. It
                        // is sent only when it is neither paid nor canceled and OrderChangeChecker
                        // reports changes, and sendToKitchenOrBar(null) runs with no follow-up
                        // callback.
                        Order orderUpdate = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                        if (orderUpdate != null && orderUpdate.getOrderStatus() != OrderStatus.PAID.getValue()
                                && orderUpdate.getOrderStatus() != OrderStatus.CANCELED.getValue()
                                && OrderChangeChecker.isOrderChanged(orderUpdate)) {
                            sendToKitchenOrBar(null);
                        }
                    }

                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Chooses the flow with isMobileOrderSaveAllowed: with saving allowed the request goes
         * through SaveOrderDataBussines and needs the network; otherwise it is written straight to
         * the local store.
         */
        void sendRequestPayment() {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                sendRequestPaymentWithSave();
            } else {
                sendRequestPaymentSimple();
            }
        }

        /**
         * Marks the order as requesting payment in SQLite. On success it starts a TRANSACTION
         * sync, shows the success message and reloads this list type; a false result only shows
         * the failure message.
         */
        private void sendRequestPaymentSimple() {
            try {
                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    boolean success = SQLiteOrderBL.getInstance().requestPaymentOrder(orderWrapper.getOrder().getOrderID(), false);
                    if (success) {
                        // The sync is started only after the local write succeeds, so a failed
                        // write sends nothing.
                        SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                        new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                        fragment.reloadByType(listType);
                    } else {
                        new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Connection-lost confirm dialog shown on the activity's support fragment manager. The
         * listener decides what retry and cancel do; callers here rerun their own action on retry
         * and leave cancel empty. showRetryConnectionDialog shows the same texts on a different
         * fragment manager.
         */
        final void showRetryDialog(OnClickDialogListener listener) {
            try {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(activity,
                        activity.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                        activity.getString(R.string.dialog_retry_print_btn_retry),
                        activity.getString(R.string.common_btn_cancel),
                        listener);

                mConfirmDialog.setTitleText(activity.getString(R.string.more_setting_product_info_label_url_app));
                mConfirmDialog.show(activity.getSupportFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * With no network it offers a retry that reruns this whole method, so the network check
         * repeats on every attempt. Otherwise it shows the loading indicator and requests payment
         * by order ID. Each of the three callback outcomes hides the indicator, and only success
         * reloads this list type.
         */
        private void sendRequestPaymentWithSave() {
            try {
                if (!CommonUtils.isNetworkAvailable(activity)) {
                    showRetryConnectionDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int type) {
                            sendRequestPaymentWithSave();
                        }

                        @Override
                        public void clickButtonNegative(int type) {
                        }
                    });
                    return;
                }
                if (loadingCallback != null) {
                    loadingCallback.showLoadingDialog();
                }

                if (orderWrapper != null && orderWrapper.getOrder() != null) {
                    // The callback can run after the holder has been recycled; it uses only the
                    // activity, fragment and listType, not the bound row.
                    SaveOrderDataBussines.getInstance().requestPaymentById(orderWrapper.getOrder().getOrderID(), new ISavingOrderResultCallback() {
                        @Override
                        public void onSaveOrderSuccess(Order order, List<OrderDetail> listNewItem, List<OrderDetail> listDeleteItem, EnumEventType.EnumOrderEventType eventType) {
                            try {
                                new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_success)).show();
                                if (loadingCallback != null) {
                                    loadingCallback.hideLoadingDialog();
                                }
                                fragment.reloadByType(listType);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onSaveOrderFailed() {
                            if (loadingCallback != null) {
                                loadingCallback.hideLoadingDialog();
                            }
                            new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                        }

                        @Override
                        public void onSaveOrderFailedWithErrorType(int type) {
                            if (loadingCallback != null) {
                                loadingCallback.hideLoadingDialog();
                            }
                            new MessageDialog2(activity, activity.getString(R.string.common_msg_request_payment_not_success)).show();
                        }
                    });
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Opens PaymentNoteDialog for the bound order; on success it shows the success message and
         * refreshes the current tab. The dialog is registered with OrderListFragment.instance and
         * shown on its child manager, so nothing appears when that instance is null.
         */
        void sendRequestPaymentWithNote() {
            if (orderWrapper != null && orderWrapper.getOrder() != null) {
                PaymentNoteDialog dialog = PaymentNoteDialog.newInstance(orderWrapper.getOrder().getOrderID());
                dialog.setCompleteListener(new PaymentNoteDialog.ICompleteNote() {
                    @Override
                    public void onSucces(Order order) {
                        new MessageDialog2(context, context.getString(R.string.common_msg_request_payment_success)).show();
                        if (OrderListFragment.instance != null) {
                            OrderListFragment.instance.refreshCurrentTab();
                        }
                    }
                });
                if (OrderListFragment.instance != null) {
                    OrderListFragment.instance.setPaymentNoteDialog(dialog);
                    dialog.show(OrderListFragment.instance.getChildFragmentManager());
                }
            }
        }

        /**
         * Returns true at once when no printer is configured. Otherwise checkPrintOrder decides,
         * and only a SETTING_PRINT status gives false. When its order-setting hook reports that a
         * confirmation was shown, the print settings screen is opened.
         */
        boolean isPrinterReady() {
            if (!PrintCommon.isPrinterConfigured()) {
                return true;
            }

            PrintCommon.PrintStatus checkStatus = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintSetting(boolean isShowingConfirm) {
                }

                @Override
                public void onPrintOrderSetting(boolean isShowingConfirm) {
                    if (isShowingConfirm) {
                        try {
                            Intent intent = new Intent(activity, PrintSettingActivity.class);
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
            }).checkPrintOrder(activity, activity.getSupportFragmentManager(), true);
            // Any status other than SETTING_PRINT counts as ready, so only a missing print setting
            // stops the send.
            return checkStatus != PrintCommon.PrintStatus.SETTING_PRINT;
        }

        /**
         * In the Y0 branch, printing goes through the PC or this device, otherwise the user is asked to set up
         * printing and nothing is sent. With no network, a retry dialog calls this again with the
         * same callback. In the other branch, sending goes through sendOrderKitchenSimple with no
         * network or printer checks.
         */
        void sendToKitchenOrBar(PrintCallback printCallback) {
            if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                // With neither PC printing nor direct printing set up, the user is offered the
                // printer settings and the send stops, before any order or network check.
                if (!CommonUtils.isPrintOrderViaPc() && !CommonUtils.isDirectPrinterPrintOrder()) {
                    // Check xem tỉnh in bếp hay chưa
                    showPrinterSettingConfirm();
                    return;
                }

                if (orderWrapper == null) {
                    return;
                }

                Order order = orderWrapper.getOrder();
                if (order == null) {
                    return;
                }

                // isPrinterReady may itself lead to the print settings screen; the send stops
                // whenever it returns false.
                if (!isPrinterReady()) {
                    return;
                }

                // The isTab resource flag tells printAndSendOrder whether to show its dialog.
                boolean isShowDialog = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);

                boolean isNetworkAvailable = CommonUtils.isNetworkAvailable(context);
                if (isNetworkAvailable) {
                    MobileOrderHelper.printAndSendOrder(isShowDialog, activity, order,
                            EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android,
                            new PrintCallback() {
                                @Override
                                public void onSuccess() {
                                    try {
                                        // Clears the send flag on the row now at this holder's
                                        // position and redraws it, then refreshes the tab and
                                        // passes success on to the caller, which for the payment
                                        // buttons opens payment.
                                        mData.get(getAdapterPosition()).getOrder().setEnableSendKitchen(0);
                                        OrderListAdapter.this.notifyItemChanged(getAdapterPosition());
                                        OrderListFragment.instance.refreshCurrentTab();
                                        if (printCallback != null) {
                                            printCallback.onSuccess();
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    if (printCallback != null) {
                                        printCallback.onFailed();
                                    }
                                }

                                // This outcome is not passed on to printCallback, so callers that
                                // open payment after the send do not open it here.
                                @Override
                                public void onPrintSettingFailed() {

                                }
                            },
                            new IPrintOrderCompleted() {
                                @Override
                                public void onPrintCompleted() {
                                    try {
                                        order.setEnableSendKitchen(0);
                                        // Clears the flag on the order captured when the send
                                        // began, not on the row at the current position, and skips
                                        // the redraw when the holder no longer has a position.
                                        int position = getAdapterPosition();
                                        if (position != RecyclerView.NO_POSITION) {
                                            OrderListAdapter.this.notifyItemChanged(position);
                                        }
                                        if (OrderListFragment.instance != null) {
                                            OrderListFragment.instance.refreshCurrentTab();
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                // A print error turns the send flag of the captured order back
                                // to 1, so the send button is enabled again.
                                @Override
                                public void onPrintError() {
                                    try {
                                        order.setEnableSendKitchen(1);
                                        int position = getAdapterPosition();
                                        if (position != RecyclerView.NO_POSITION) {
                                            OrderListAdapter.this.notifyItemChanged(position);
                                        }
                                        if (OrderListFragment.instance != null) {
                                            OrderListFragment.instance.refreshCurrentTab();
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                } else {
                    showRetryDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int i) {
                            try {
                                sendToKitchenOrBar(printCallback);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int i) {

                        }
                    });
                }
            } else {
                if (orderWrapper != null) {
                    Order order = orderWrapper.getOrder();
                    if (order != null) {
                        // The simple path forwards only success and failure to the caller; a
                        // print-setting failure is dropped here as well.
                        MobileOrderHelper.sendOrderKitchenSimple(order, activity, EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, new PrintCallback() {
                            @Override
                            public void onSuccess() {
                                if (printCallback != null) {
                                    printCallback.onSuccess();
                                }
                            }

                            @Override
                            public void onFailed() {
                                if (printCallback != null) {
                                    printCallback.onFailed();
                                }
                            }

                            @Override
                            public void onPrintSettingFailed() {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Card for at-restaurant orders being served or having items added, and for rows with no
     * matching type. Its button bar reports each press to this holder, which runs the matching
     * order action on the bound row.
     */
    public class ServingViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView moneyText;
        private TextView nameText;
        OrderButtonViewLayout buttonLayout;
        private LinearLayout buttonRoot;
        private TextView orderNoText;

        ServingViewHolder(View view, TableOrderState tableOrderState) {
            super(view);
            moneyText = view.findViewById(R.id.item_table_txtMoney);
            nameText = view.findViewById(R.id.item_table_txtName);
            buttonRoot = view.findViewById(R.id.lnButtonRoot);
            orderNoText = view.findViewById(R.id.item_order_no);
            // visibleMenuButtons and allMenuButtons are adapter fields, so this block runs only
            // for the first serving or payment holder created. Whichever of the two types is built
            // first decides which filter fills the shared list, until loadButtons refills it.
            if (visibleMenuButtons == null) {
                visibleMenuButtons = new ArrayList<>();
                allMenuButtons = new ArrayList<>();
                CommonUtils.filterVisibleMenuButtons(CommonUtils.getOrderMenuButtons(), allMenuButtons);
                filterServingButtons(allMenuButtons, visibleMenuButtons);
            }
            // Each card builds its own OrderButtonViewLayout over the shared button list, with
            // this holder as the button listener.
            buttonLayout = new OrderButtonViewLayout(context, tableOrderState, visibleMenuButtons, this, buttonMenuPopupListener);
            buttonRoot.addView(buttonLayout);
        }

        /**
         * Redraws every field on each bind because holders are recycled. The buttons get the
         * order, and in tablet mode the kitchen/bar button follows the send flag. Then the state
         * icon, name lines, money, table name, people count and elapsed time are set.
         */
        @Override
        public void bindContent(OrderWrapper orderWrapper, int position) {
            try {
                Order order = orderWrapper.getOrder();
                buttonRoot.setTag(position);
                if (buttonLayout != null) {
                    buttonLayout.setOrder(order);
                }
                // Only in tablet mode: the button is active when the order's send flag is 1 and
                // the kitchen/bar option value is "1"; any other combination shows the gray icon
                // at half alpha with the button disabled.
                if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null) {
                    if (isTabletMode) {
                        if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.kitchenBarOption.getOptionValue().equals("1")) {
                            buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                            buttonLayout.kitchenBarButton.setEnabled(true);
                            buttonLayout.kitchenBarIcon.setAlpha(1.0f);
                        } else {
                            buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                            buttonLayout.kitchenBarButton.setEnabled(false);
                            buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                        }
                    }
                }


                setPriorityColor(position);
                if (order.isServedAll()) {
                    stateImage.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateImage.setImageResource(R.drawable.ic_state_eating);
                }
                barLayout.setBackgroundResource(R.drawable.bg_top_rad_primary);
                nameText.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_table_name));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));

                String waitingNumberInfo = "";
                // Example: waiting number 12 with showing turned on appends " (" plus
                // print_entertain_no formatted with 12 plus ")" after the order number. A blank
                // number or the setting turned off appends nothing.
                if (!CommonUtils.isNullOrBlank(order.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                    waitingNumberInfo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }
                // A display name type above zero moves the order number to the second line as
                // "Order <no>". The main line then shows the customer name for CUSTOMER and the
                // employee name for any other value. Zero keeps the order number on the main line.
                int displayNameType = PermissionManager.getInstance().getDisplayNameType();
                if (displayNameType > 0) {
                    orderNoText.setVisibility(View.VISIBLE);
                    orderNoText.setText(String.format("Order %s", Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo())) + waitingNumberInfo);
                    billCodeText.setText(displayNameType == DisplayNameType.CUSTOMER.getValue() ? order.getCustomerName()
                            : order.getEmployeeName());
                } else {
                    orderNoText.setVisibility(View.GONE);
                    billCodeText.setText(Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo()) + waitingNumberInfo);
                }

                // Money
                moneyText.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));
                if (PermissionManager.getInstance().isHideTotalAmount()) {
                    moneyText.setVisibility(View.INVISIBLE);
                }
                // Money is hidden, keeping its space, when either amount-hiding setting is on, and
                // otherwise is made visible again, which recycled rows need.
                if (PermissionManager.getInstance().isHideAmount() || PermissionManager.getInstance().isHideTotalAmount()) {
                    moneyText.setVisibility(View.INVISIBLE);
                } else {
                    moneyText.setVisibility(View.VISIBLE);
                }
                // Table name
                if (!CommonUtils.isNullOrBlank(order.getTableNameShowed())) {
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(order.getTableNameShowed());
                } else {
                    nameText.setVisibility(View.GONE);
                }
                // Quantity
                if (order.getNumberOfPeople() >= 0) {
                    // Zero people is shown here as "0", while the other card types hide the count
                    // unless it is above zero.
                    quantityText.setText(String.valueOf(order.getNumberOfPeople()));
                    quantityText.setVisibility(View.VISIBLE);
                } else {
                    quantityText.setText("");
                    quantityText.setVisibility(View.GONE);
                }

                // Time
                if (order.getOrderDate() != null) {
                    // Shows the first part of the pair that formatTimeRange returns for the span
                    // from the order date to now; it is computed at bind time and changes only
                    // when the row is bound again.
                    String time = CommonUtils.formatTimeRange(order.getOrderDate(), Calendar.getInstance().getTime()).first;
                    timeText.setText(time);
                } else {
                    timeText.setText("");
                }
                timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            try {
                sendRequestPaymentWithNote();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            try {
                sendRequestPayment();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * The button is locked for 3000 ms against double taps. A payment-role user outside table
         * mode must pass the open-shift dialog first. Otherwise, when the order type auto-sends
         * and the send flag is 1, it sends to kitchen or bar and opens payment whether the send
         * succeeds or fails. In every other case payment opens at once.
         */
        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
            try {
                ViewClickThrottle.disableViewTemporarily(view, 3000);
                // AppController.currentRole and table mode are read at tap time, so a role change
                // takes effect without rebinding the card.
                if (AppController.currentRole == AppUserRole.ORDER_PAYMENT && !AppController.isTableMode()) {
                    showOpenShiftDialog(order, this);
                } else {
                    if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                            && order.getEnableSendKitchen() == 1) {
                        sendToKitchenOrBar(new PrintCallback() {
                            @Override
                            public void onSuccess() {
                                openPayment(order);
                            }

                            @Override
                            public void onFailed() {
                                openPayment(order);
                            }

                            @Override
                            public void onPrintSettingFailed() {

                            }
                        });
                    } else {
                        openPayment(order);
                    }
                }

            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            try {
                openCheckOutItem();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {

        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            try {
                forwardTable();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            try {
                mergeOrder();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Splits the holder's bound order rather than the order argument the button passes.
         */
        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                fragment.splitOrder(orderWrapper.getOrder());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonReceiveTable(View view, Order order) {
            try {
                receiveTable();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Sends only when the bound order's flag is 1, so a press on a stale or gray button does
         * nothing.
         */
        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                if (orderWrapper.getOrder() != null && orderWrapper.getOrder().getEnableSendKitchen() == 1) {
                    sendToKitchenOrBar(null);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                fragment.openDraftBill(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Cancels through CancelOrderViaMobileBusiness, here with the fragment's child fragment
         * manager. On success the cancellation is audit-logged and the current tab refreshed.
         */
        @Override
        public void onButtonCancelOrder(View view, Order order) {
            try {
                CancelOrderViaMobileBusiness.cancelOrderCheckingPayment(orderWrapper,
                        fragment.getChildFragmentManager(),
                        context,
                        loadingCallback,
                        new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                            @Override
                            public void cancelOrderSuccess(Order cancelledOrder) {
                                handleCancelledOrder(cancelledOrder);
                            }
                        });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            openOrderDetail();
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
            // Only logs the order number under the onButtonMore tag; the popup argument is not
            // used here.
            Log.d("onButtonMore", order.getOrderNo());
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            // Serving cards send print checking to the fragment's checklist, while payment cards
            // use printCheckingListener.
            fragment.showPrintChecklist(order);
        }
    }

    /**
     * Card for orders waiting for payment, view type 2. It mirrors ServingViewHolder, but when it
     * is the first holder built it fills the shared button list with the payment filter. It also
     * draws the orange calculating look and hides the people count at zero.
     */
    public class RequestPaymentViewHolder extends OrderViewHolder implements OrderButtonViewLayout.IOrderButtonListener {
        private TextView moneyText;
        private TextView nameText;
        private LinearLayout buttonRoot;
        private TextView orderNoText;
        OrderButtonViewLayout buttonLayout;
        private LinearLayout tableContainer;

        RequestPaymentViewHolder(View view, TableOrderState tableOrderState) {
            super(view);
            moneyText = view.findViewById(R.id.item_table_txtMoney);
            nameText = view.findViewById(R.id.item_table_txtName);
            orderNoText = view.findViewById(R.id.item_order_no);
            buttonRoot = view.findViewById(R.id.lnButtonRoot);
            tableContainer = view.findViewById(R.id.llTableContainer);

            // Same lazy shared fill as in ServingViewHolder, this time through
            // filterPaymentButtons.
            if (visibleMenuButtons == null) {
                visibleMenuButtons = new ArrayList<>();
                allMenuButtons = new ArrayList<>();
                CommonUtils.filterVisibleMenuButtons(CommonUtils.getOrderMenuButtons(), allMenuButtons);
                filterPaymentButtons(allMenuButtons, visibleMenuButtons);
            }
            buttonLayout = new OrderButtonViewLayout(context, tableOrderState, visibleMenuButtons, this, buttonMenuPopupListener);
            buttonRoot.addView(buttonLayout);
        }

        @Override
        public void bindContent(OrderWrapper orderWrapper, int position) {
            Order order = orderWrapper.getOrder();
            buttonRoot.setTag(position);
            if (buttonLayout != null) {
                buttonLayout.setOrder(order);
            }
            if (buttonLayout != null && buttonLayout.kitchenBarButton != null && buttonLayout.kitchenBarIcon != null) {
                if (isTabletMode) {
                    if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.kitchenBarOption.getOptionValue().equals("1")) {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                        buttonLayout.kitchenBarButton.setEnabled(true);
                        buttonLayout.kitchenBarIcon.setAlpha(1.0f);
                    } else {
                        buttonLayout.kitchenBarIcon.setImageResource(R.drawable.ic_send_kitchen_bar_gray);
                        buttonLayout.kitchenBarButton.setEnabled(false);
                        buttonLayout.kitchenBarIcon.setAlpha(0.5f);
                    }
                }
            }
            if (order.getEOrderStatus() == OrderStatus.ADD_MORE) {
                if (order.isServedAll()) {
                    stateImage.setImageResource(R.drawable.ic_state_eating_done);
                } else {
                    stateImage.setImageResource(R.drawable.ic_state_eating);
                }
                barLayout.setBackgroundResource(R.drawable.bg_top_rad_primary);

                tableContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_table_name));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
            } else {
                // Waiting orders get the calculating icon, the orange top bar, a light orange
                // table background and orange table name text.
                stateImage.setImageResource(R.drawable.ic_state_calculating);
                barLayout.setBackgroundResource(R.drawable.bg_top_rad_orange);

                tableContainer.setBackgroundColor(Color.parseColor("#FEF1E9"));
                nameText.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
            }

            String waitingNumberInfo = "";
            if (!CommonUtils.isNullOrBlank(order.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                waitingNumberInfo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
            }
            int displayNameType = PermissionManager.getInstance().getDisplayNameType();
            if (displayNameType > 0) {
                orderNoText.setVisibility(View.VISIBLE);
                orderNoText.setText(String.format("Order %s", Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo())) + waitingNumberInfo);
                billCodeText.setText(displayNameType == DisplayNameType.CUSTOMER.getValue() ? order.getCustomerName()
                        : order.getEmployeeName());
            } else {
                orderNoText.setVisibility(View.GONE);
                billCodeText.setText(Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo()) + waitingNumberInfo);
            }

            moneyText.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));
            if (PermissionManager.getInstance().isHideTotalAmount()) {
                moneyText.setVisibility(View.INVISIBLE);
            }
            if (PermissionManager.getInstance().isHideAmount() || PermissionManager.getInstance().isHideTotalAmount()) {
                moneyText.setVisibility(View.INVISIBLE);
            } else {
                moneyText.setVisibility(View.VISIBLE);
            }
            if (!CommonUtils.isNullOrBlank(order.getTableNameShowed())) {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(order.getTableNameShowed());
            } else {
                nameText.setVisibility(View.GONE);
            }
            if (order.getNumberOfPeople() > 0) {
                quantityText.setText(String.valueOf(order.getNumberOfPeople()));
                quantityText.setVisibility(View.VISIBLE);
            } else {
                quantityText.setText("");
                quantityText.setVisibility(View.GONE);
            }
            if (order.getOrderDate() != null) {
                String time = CommonUtils.formatTimeRange(order.getOrderDate(), Calendar.getInstance().getTime()).first;
                timeText.setText(time);
            } else {
                timeText.setText("");
            }
            timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
        }

        @Override
        public void onButtonRequestPrintItemChecking(View view, Order order) {
            printCheckingListener.onProcessPrintItemChecking(order);
        }

        @Override
        public void onButtonSendRequestPaymentWithNote(View view, Order order) {
            try {
                sendRequestPaymentWithNote();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonSendRequestPayment(View view, Order order) {
            try {
                sendRequestPayment();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Same flow as the serving card's calculate button, without the 3000 ms tap lock and
         * without its own exception handler.
         */
        @Override
        public void onButtonCalculatorMoney(View view, Order order) {
            if (AppController.currentRole == AppUserRole.ORDER_PAYMENT && !AppController.isTableMode()) {
                showOpenShiftDialog(order, this);
            } else {
                if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                        && order.getEnableSendKitchen() == 1) {
                    sendToKitchenOrBar(new PrintCallback() {
                        @Override
                        public void onSuccess() {
                            openPayment(order);
                        }

                        @Override
                        public void onFailed() {
                            openPayment(order);
                        }

                        @Override
                        public void onPrintSettingFailed() {

                        }
                    });
                } else {
                    openPayment(order);
                }
            }
        }

        @Override
        public void onButtonCheckOutItem(View view, Order order) {
            try {
                openCheckOutItem();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonArrageTable(View view, Order order) {

        }

        @Override
        public void onButtonCallOrderForBooking(View view, Order order) {

        }

        @Override
        public void onButtonForrwardTable(View view, Order order) {
            try {
                forwardTable();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonMergerOrder(View view, Order order) {
            try {
                mergeOrder();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonSplitOrder(View view, Order order) {
            try {
                fragment.splitOrder(orderWrapper.getOrder());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Receiving a table is not offered from payment cards, so the press is ignored.
         */
        @Override
        public void onButtonReceiveTable(View view, Order order) {

        }

        @Override
        public void onButtonSendKitchenOrBar(View view, Order order) {
            try {
                if (orderWrapper.getOrder() != null && orderWrapper.getOrder().getEnableSendKitchen() == 1) {
                    sendToKitchenOrBar(null);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonRequestDraftBill5Food(View view, Order order) {
            try {
                fragment.openDraftBill(order);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Same cancel flow as the serving card, but the dialogs use the fragment's own fragment
         * manager instead of its child manager.
         */
        @Override
        public void onButtonCancelOrder(View view, Order order) {
            try {
                CancelOrderViaMobileBusiness.cancelOrderCheckingPayment(orderWrapper,
                        fragment.getFragmentManager(),
                        context,
                        loadingCallback,
                        new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                            @Override
                            public void cancelOrderSuccess(Order cancelledOrder) {
                                handleCancelledOrder(cancelledOrder);
                            }
                        });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonDetailOrder(View view, Order order) {
            try {
                openOrderDetail();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onButtonMore(View view, Order order, OrderMenuPopup orderMenuPopup) {
        }
    }

    /**
     * Card for take-away orders, view type 3. Having no OrderButtonViewLayout, it wires its own
     * send, take-money and cancel buttons in the constructor, and each logs an analytics event
     * before acting.
     */
    public class BringHomeViewHolder extends OrderViewHolder {
        private TextView moneyText;
        private TextView orderNoText;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenIcon;
        private LinearLayout takeMoneyLayout;
        private ImageView grabLogo;

        BringHomeViewHolder(View view, int viewType) {
            super(view);
            moneyText = view.findViewById(R.id.item_table_txtMoney);
            orderNoText = view.findViewById(R.id.item_order_no);
            sendKitchenLayout = view.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout buttonCancelOrder = view.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenIcon = view.findViewById(R.id.item_table_ivSendKitchenBar);
            takeMoneyLayout = view.findViewById(R.id.item_table_layoutTakeMoney);
            grabLogo = view.findViewById(R.id.ic_grab_logo);

            // These views are looked up by ID and may be absent from the layout, so listeners are
            // attached only to views that were found.
            if (sendKitchenLayout != null) {
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            // The event is logged with an empty Bundle, before the send is tried,
                            // so it is recorded even when the send stops early.
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", params);
                            sendToKitchenOrBar(null);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            if (takeMoneyLayout != null) {
                takeMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CheckOut", params);
                            // Same open-shift and auto-send-then-pay sequence as the serving
                            // card's calculate button, with the order read from the bound row at
                            // tap time.
                            if (AppController.currentRole == AppUserRole.ORDER_PAYMENT && !AppController.isTableMode()) {
                                showOpenShiftDialog(orderWrapper.getOrder(), BringHomeViewHolder.this);
                            } else {
                                Order order = orderWrapper.getOrder();
                                if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                                        && order.getEnableSendKitchen() == 1) {
                                    sendToKitchenOrBar(new PrintCallback() {
                                        @Override
                                        public void onSuccess() {
                                            openPayment(order);
                                        }

                                        @Override
                                        public void onFailed() {
                                            openPayment(order);
                                        }

                                        @Override
                                        public void onPrintSettingFailed() {

                                        }
                                    });
                                } else {
                                    openPayment(order);
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            if (buttonCancelOrder != null) {
                buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", params);
                            CancelOrderViaMobileBusiness.cancelOrderCheckingPayment(orderWrapper,
                                    fragment.getFragmentManager(),
                                    context,
                                    loadingCallback,
                                    new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                                        @Override
                                        public void cancelOrderSuccess(Order cancelledOrder) {
                                            handleCancelledOrder(cancelledOrder);
                                        }
                                    });
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        }

        /**
         * Draws only when the row has an order. It shows the Grab logo for Grab orders and the
         * take-money button only for the payment role. In tablet mode the kitchen/bar button is
         * shown and enabled by the same flag-and-option test as the other cards; in phone mode it
         * is hidden.
         */
        @Override
        public void bindContent(OrderWrapper orderWrapper, int position) {
            Order order = orderWrapper.getOrder();
            if (order != null) {
                if (order.isOrderGrab()) {
                    grabLogo.setVisibility(View.VISIBLE);
                } else {
                    grabLogo.setVisibility(View.GONE);
                }
                if (AppController.currentRole == AppUserRole.ORDER_PAYMENT) {
                    takeMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    takeMoneyLayout.setVisibility(View.GONE);
                }

                if (isTabletMode) {
                    if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.kitchenBarOption.getOptionValue().equals("1")) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    }
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }

                moneyText.setText(CommonUtils.formatAmountFixed(order.getTotalAmount()));
                if (PermissionManager.getInstance().isHideTotalAmount()) {
                    moneyText.setVisibility(View.INVISIBLE);
                }
                if (PermissionManager.getInstance().isHideAmount() || PermissionManager.getInstance().isHideTotalAmount()) {
                    moneyText.setVisibility(View.INVISIBLE);
                } else {
                    moneyText.setVisibility(View.VISIBLE);
                }
                String waitingNumberInfo = "";
                if (!CommonUtils.isNullOrBlank(order.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                    waitingNumberInfo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }
                int displayNameType = PermissionManager.getInstance().getDisplayNameType();
                // With the CUSTOMER display type, the second line reads "Order <no>" and the main
                // line shows the customer name or nothing. Any other type puts the order number on
                // the main line and the customer name, when present, on the second.
                if (displayNameType == DisplayNameType.CUSTOMER.getValue()) {
                    orderNoText.setText(String.format("Order %s", Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo())) + waitingNumberInfo);
                    if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
                        billCodeText.setText(order.getCustomerName());
                    } else {
                        billCodeText.setText("");
                    }
                } else {
                    billCodeText.setText(Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo()) + waitingNumberInfo);
                    if (!CommonUtils.isNullOrBlank(order.getCustomerName())) {
                        orderNoText.setText(order.getCustomerName());
                    }
                }
                quantityText.setVisibility(View.GONE);
                if (order.getNumberOfPeople() > 0) {
                    quantityText.setText(String.valueOf(order.getNumberOfPeople()));
                    quantityText.setVisibility(View.VISIBLE);
                } else {
                    quantityText.setText("");
                    quantityText.setVisibility(View.GONE);
                }
                if (order.getOrderDate() != null) {
                    String time = CommonUtils.formatTimeRange(order.getOrderDate(), Calendar.getInstance().getTime()).first;
                    timeText.setText(time);
                } else {
                    timeText.setText("");
                }
                timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
            }
        }
    }

    /**
     * Card for delivery orders, view type 4. It shows the customer, phone, and shipping due date
     * and time, with the same take-money and send buttons as take-away, and a cancel button that
     * refuses Grab orders.
     */
    public class DeliveryViewHolder extends OrderViewHolder {
        private TextView customerNameText;
        private TextView customerTelText;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenIcon;
        private TextView remainingDateText;

        private TextView dateText;
        private LinearLayout takeMoneyLayout;
        private ImageView grabLogo;

        DeliveryViewHolder(View view, int viewType) {
            super(view);
            customerNameText = view.findViewById(R.id.tvCustomerName);
            customerTelText = view.findViewById(R.id.tvCustomerTel);
            remainingDateText = view.findViewById(R.id.item_table_txtRemainingDate);
            dateText = view.findViewById(R.id.tvDate);
            sendKitchenLayout = view.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout buttonCancelOrder = view.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenIcon = view.findViewById(R.id.item_table_ivSendKitchenBar);
            takeMoneyLayout = view.findViewById(R.id.item_table_layoutTakeMoney);
            grabLogo = view.findViewById(R.id.ic_grab_logo);


            if (takeMoneyLayout != null) {
                takeMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CheckOut", params);
                            if (AppController.currentRole == AppUserRole.ORDER_PAYMENT && !AppController.isTableMode()) {
                                showOpenShiftDialog(orderWrapper.getOrder(), DeliveryViewHolder.this);
                            } else {
                                Order order = orderWrapper.getOrder();
                                if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                                        && order.getEnableSendKitchen() == 1) {
                                    sendToKitchenOrBar(new PrintCallback() {
                                        @Override
                                        public void onSuccess() {
                                            openPayment(order);
                                        }

                                        @Override
                                        public void onFailed() {
                                            openPayment(order);
                                        }

                                        @Override
                                        public void onPrintSettingFailed() {

                                        }
                                    });
                                } else {
                                    openPayment(order);
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            if (sendKitchenLayout != null) {
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", params);
                            sendToKitchenOrBar(null);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }

            if (buttonCancelOrder != null) {
                buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", params);
                            // Grab orders cannot be canceled from this card; the user gets a
                            // message instead.
                            if (!orderWrapper.getOrder().isOrderGrab()) {
                                CancelOrderViaMobileBusiness.cancelOrderCheckingPayment(orderWrapper,
                                        fragment.getFragmentManager(),
                                        context,
                                        loadingCallback,
                                        new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                                            @Override
                                            public void cancelOrderSuccess(Order cancelledOrder) {
                                                handleCancelledOrder(cancelledOrder);
                                            }
                                        });
                            } else {
                                new MessageDialog2(context, context.getString(R.string.can_not_cancel_order_grab)).show();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        }

        @Override
        public void bindContent(OrderWrapper orderWrapper, int position) {
            Order order = orderWrapper.getOrder();
            if (order != null) {
                if (order.isOrderGrab()) {
                    grabLogo.setVisibility(View.VISIBLE);
                } else {
                    grabLogo.setVisibility(View.GONE);
                }
                // Like the take-away card, take-money is offered only to the payment role.
                if (AppController.currentRole == AppUserRole.ORDER_PAYMENT) {
                    takeMoneyLayout.setVisibility(View.VISIBLE);
                } else {
                    takeMoneyLayout.setVisibility(View.GONE);
                }

                // The remaining-time line depends on FeatureFlags.showShippingDueTime and is
                // computed at bind time from the shipping due date.
                if (FeatureFlags.showShippingDueTime) {
                    remainingDateText.setVisibility(View.VISIBLE);
                    remainingDateText.setText(CommonUtils.getRemainingTimeText(context, order.getShippingDueDate()));
                } else {
                    remainingDateText.setVisibility(View.GONE);
                }

                if (isTabletMode) {
                    if (order.getEnableSendKitchen() == 1 && MobileTabMainActivity.kitchenBarOption.getOptionValue().equals("1")) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    }
                    sendKitchenLayout.setVisibility(View.VISIBLE);
                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }

                stateImage.setImageResource(R.drawable.ic_mobile_devilery_blue);

                // Name
                String waitingNumberInfo = "";
                if (!CommonUtils.isNullOrBlank(order.getWaitingNumber()) && PermissionManager.getInstance().isShowWaitingNumber()) {
                    waitingNumberInfo = " (" + String.format(context.getString(R.string.print_entertain_no), order.getWaitingNumber()) + ")";
                }

                int displayNameType = PermissionManager.getInstance().getDisplayNameType();
                // Same name-line swap as the take-away card, but the customer name is written only
                // when it has non-blank text.
                if (displayNameType == DisplayNameType.CUSTOMER.getValue()) {
                    customerNameText.setText(String.format("Order %s", Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo())) + waitingNumberInfo);
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        billCodeText.setText(order.getCustomerName());
                    }
                } else {
                    if (order.getCustomerName() != null && order.getCustomerName().trim().length() > 0) {
                        customerNameText.setText(order.getCustomerName());
                    }
                    billCodeText.setText(Html.fromHtml(CommonUtils.getBlankText() + order.getOrderNo()) + waitingNumberInfo);
                }

                customerTelText.setText(order.getCustomerTel());
                // Date and time turn red when the due date is before the current GMT date.
                // Example: due at 10:00 and bound at 10:05 gives red, while due at 10:30 gives the
                // normal time color. A null due date clears both texts.
                if (order.getShippingDueDate() != null) {
                    Date currentDate = CommonUtils.getCurrentGmtDate();
                    if (order.getShippingDueDate().before(currentDate)) {
                        dateText.setTextColor(Color.RED);
                        timeText.setTextColor(Color.RED);
                    } else {
                        dateText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
                        timeText.setTextColor(ContextCompat.getColor(activity, R.color.color_time_all_order));
                    }
                    // The date uses the fixed dd/MM/yyyy pattern, while the time format comes from
                    // DateUtils2.formatTime.
                    dateText.setText(DateUtils2.formatDate(order.getShippingDueDate(), "dd/MM/yyyy"));
                    timeText.setText(DateUtils2.formatTime(order.getShippingDueDate()));
                } else {
                    dateText.setText("");
                    timeText.setText("");
                }
            }
        }
    }

    /**
     * Card for view type 5, whose layout is built around a booking. Rows with a booking ignore
     * body taps, so these cards act only through their receive-table, kitchen/bar and cancel
     * buttons.
     */
    public class BookingViewHolder extends OrderViewHolder {
        private TextView customerNameText;
        private TextView customerTelText;
        private LinearLayout sendKitchenLayout;
        private ImageView sendKitchenIcon;

        public BookingViewHolder(View view, int viewType) {
            super(view);
            customerNameText = view.findViewById(R.id.tvCustomerName);
            customerTelText = view.findViewById(R.id.tvCustomerTel);
            LinearLayout buttonReceiveTable = view.findViewById(R.id.item_table_layoutReceiveTable);
            sendKitchenLayout = view.findViewById(R.id.item_table_layoutSendKitchenBar);
            LinearLayout buttonCancelOrder = view.findViewById(R.id.item_table_layoutCancelOrder);
            sendKitchenIcon = view.findViewById(R.id.item_table_ivSendKitchenBar);

            if (buttonReceiveTable != null) {
                buttonReceiveTable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_ReceiveTable", params);
                            receiveTable();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            if (sendKitchenLayout != null) {
                sendKitchenLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_SendKitchenBar", params);
                            // The kitchen/bar button of a booking card starts the booking kitchen
                            // flow by booking ID instead of calling sendToKitchenOrBar.
                            openBookingDetail();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
            if (buttonCancelOrder != null) {
                buttonCancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().getAppRepository().logEvent("OrderCard_CancelOrder", params);
                            CancelOrderViaMobileBusiness.cancelOrderCheckingPayment(orderWrapper,
                                    fragment.getFragmentManager(),
                                    context,
                                    loadingCallback,
                                    new CancelOrderViaMobileBusiness.CancelOrderCallback() {
                                        @Override
                                        public void cancelOrderSuccess(Order cancelledOrder) {
                                            handleCancelledOrder(cancelledOrder);
                                        }
                                    });
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            }
        }

        /**
         * Draws only when the row carries a booking. The name lines swap as on the other cards,
         * with the table label from OrderTableNameFormatter in place of the order number. A
         * missing start time shows "0h00".
         */
        @Override
        public void bindContent(OrderWrapper orderWrapper, int position) {
            Booking booking = orderWrapper.getBooking();
            if (booking != null) {
                int displayNameType = PermissionManager.getInstance().getDisplayNameType();
                if (displayNameType == DisplayNameType.CUSTOMER.getValue()) {
                    if (booking.getCustomerName() != null && booking.getCustomerName().trim().length() > 0) {
                        billCodeText.setText(booking.getCustomerName());
                    }
                    // In tablet mode the send button follows the booking's own send flag and the
                    // kitchen/bar option, as the order cards do with theirs.
                    customerNameText.setText(OrderTableNameFormatter.getBookingTableLabel(booking));
                } else {
                    if (booking.getCustomerName() != null && booking.getCustomerName().trim().length() > 0) {
                        customerNameText.setText(booking.getCustomerName());
                    }
                    billCodeText.setText(OrderTableNameFormatter.getBookingTableLabel(booking));
                }
                if (isTabletMode) {
                    if (booking.getEnableSendKitchen() == 1 && MobileTabMainActivity.kitchenBarOption.getOptionValue().equals("1")) {
                        sendKitchenLayout.setEnabled(true);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_blue);
                    } else {
                        sendKitchenLayout.setEnabled(false);
                        sendKitchenIcon.setImageResource(R.drawable.ic_send_kitchen_bar_disable);
                    }
                    sendKitchenLayout.setVisibility(View.VISIBLE);

                } else {
                    sendKitchenLayout.setVisibility(View.GONE);
                }
                if (booking.getNumberOfPeople() > 0) {
                    quantityText.setText(String.valueOf(booking.getNumberOfPeople()));
                    quantityText.setVisibility(View.VISIBLE);
                } else {
                    quantityText.setVisibility(View.GONE);
                    quantityText.setText("");
                }
                if (booking.getFromTime() != null) {
                    timeText.setText(DateUtils2.formatTime(booking.getFromTime()));
                } else {
                    timeText.setText("0h00");
                }

                customerTelText.setText(booking.getCustomerTel());

                // A start time already passed, compared with the current GMT date, turns the time
                // red with the red booking icon; otherwise the time is gray with the blue icon.
                Date currentDate = CommonUtils.getCurrentGmtDate();
                if (booking.getFromTime() != null && currentDate.after(booking.getFromTime())) {
                    timeText.setTextColor(Color.RED);
                    stateImage.setImageResource(R.drawable.ic_booking_red);
                    stateImage.setImageResource(R.drawable.ic_booking_red);
                } else {
                    timeText.setTextColor(Color.parseColor("#737373"));
                    stateImage.setImageResource(R.drawable.ic_booking_blue);
                    stateImage.setImageResource(R.drawable.ic_booking_blue);
                }

            }
        }
    }

    /**
     * Each call builds a new filter over the current originalList, so a filter created before
     * setListOriginal keeps searching the old list.
     */
    @Override
    public Filter getFilter() {
        return new OrderFilter(originalList);
    }

    /**
     * Takes effect on the next filtering run, because performFiltering reads the field each time
     * rather than keeping a copy.
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread; both
     * steps use the filteredItems field for the result list.
     */
    public class OrderFilter extends android.widget.Filter {
        private List<OrderWrapper> originalItems;
        private List<OrderWrapper> filteredItems;

        public OrderFilter(List<OrderWrapper> tableItems) {
            // Null or empty input becomes a new empty list; non-empty input is kept by reference,
            // not copied.
            if (tableItems != null && tableItems.size() > 0) {
                originalItems = tableItems;
            } else {
                originalItems = new ArrayList<>();
            }

            filteredItems = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                filteredItems.clear();
            } catch (Exception e) {
                CommonUtils.logException(e);
                filteredItems = new ArrayList<>();
            }
            try {
                // An empty query shows every row by handing back the original list itself.
                if (constraint.length() == 0) {
                    filteredItems = originalItems;
                } else {
                    // The query is lowercased with the default locale, trimmed, and passed through
                    // removeVietnameseAccents. The field checks apply the same steps to field
                    // text, except the ORDER search, which compares the order number as stored
                    // after prefixing getBlankText().
                    String newConstraint = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                    for (final OrderWrapper mWords : originalItems) {
                        // The BOOKING list always matches on booking fields, whatever searchType
                        // says. Other lists switch on searchType, and a type with no branch here
                        // matches nothing.
                        if (listType == OrderListType.BOOKING) {
                            try {
                                // Each row is tested inside its own try, so a row with no order or
                                // booking is logged and skipped rather than ending the search.
                                if (matchesBooking(newConstraint, mWords.getBooking())) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.ORDER) {
                            try {
                                if (mWords != null
                                        && mWords.getOrder().getOrderNo() != null && (CommonUtils.getBlankText() + mWords.getOrder().getOrderNo()).contains(newConstraint)) {

                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.TABLE) {
                            try {

                                // A row matches when the query appears in the table name, the
                                // shown table name or the customer name.
                                if ((mWords.getOrder().getTableName() != null && CommonUtils.removeVietnameseAccents(mWords.getOrder().getTableName().toLowerCase(Locale.getDefault())).contains(newConstraint)
                                        || (mWords.getOrder().getTableNameShowed() != null && CommonUtils.removeVietnameseAccents(mWords.getOrder().getTableNameShowed().toLowerCase(Locale.getDefault())).contains(newConstraint))
                                        || (mWords.getOrder().getCustomerName() != null && CommonUtils.removeVietnameseAccents(mWords.getOrder().getCustomerName().toLowerCase(Locale.getDefault())).contains(newConstraint)))
                                ) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.DISH) {
                            try {
                                if (matchesDish(newConstraint, mWords.getOrder())) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.FOR_TAKE_AWAY) {
                            try {
                                if (matchesForTakeAway(newConstraint, mWords.getOrder())) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.FOR_DELIVERY) {
                            try {
                                if (matchesForDelivery(newConstraint, mWords.getOrder())) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.CUSTOMER) {
                            try {
                                if (matchesCustomer(newConstraint, mWords.getOrder())) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        } else if (searchType == SearchType.WAITING_NUMBER) {
                            try {
                                if (matchesWaitingNumber(newConstraint, mWords.getOrder())) {
                                    filteredItems.add(mWords);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                    }
                }

                results.values = filteredItems;
                // The count is taken from the same list stored in values.
                results.count = filteredItems.size();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return results;

        }

        /**
         * Reads filteredItems, which is the list placed in results.values. An empty result becomes
         * a new empty list, and the whole list is redrawn.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            try {
                if (filteredItems != null && filteredItems.size() > 0) {
                    mData = filteredItems;
                } else {
                    mData = new ArrayList<>();
                }
                notifyDataSetChanged();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

        }
    }

    /**
     * Matches when the query is inside the order's item codes, item names or unaccented item
     * names; each field is lowercased and passed through removeVietnameseAccents before the
     * contains test.
     */
    private boolean matchesDish(String searchText, Order order) {
        return (order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(searchText));
    }

    /**
     * Matches on customer name, on phone through PhoneFormatter.isSamePhone, or on the booking's
     * item codes and names.
     */
    private boolean matchesBooking(String searchText, Booking booking) {
        return (booking.getCustomerName() != null && CommonUtils.removeVietnameseAccents(booking.getCustomerName().toLowerCase(Locale.getDefault())).contains(searchText))
                || PhoneFormatter.isSamePhone(booking.getCustomerTel(), searchText)
                || (booking.getListItemCode() != null && CommonUtils.removeVietnameseAccents(booking.getListItemCode().toLowerCase(Locale.getDefault())).contains(searchText))
                || (booking.getListItemName() != null && CommonUtils.removeVietnameseAccents(booking.getListItemName().toLowerCase(Locale.getDefault())).contains(searchText))
                || (booking.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(booking.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(searchText));
    }

    /**
     * Take-away search adds the order number and the waiting number to the item fields.
     */
    private boolean matchesForTakeAway(String searchText, Order order) {
        return (order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(searchText))
                || (matchesWaitingNumber(searchText, order));
    }

    /**
     * Delivery search covers the order number, customer name, phone, items and waiting number.
     */
    private boolean matchesForDelivery(String searchText, Order order) {
        return (order.getOrderNo() != null && CommonUtils.removeVietnameseAccents(order.getOrderNo().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(searchText))
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), searchText)
                || (order.getListItemCode() != null && CommonUtils.removeVietnameseAccents(order.getListItemCode().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemName() != null && CommonUtils.removeVietnameseAccents(order.getListItemName().toLowerCase(Locale.getDefault())).contains(searchText))
                || (order.getListItemNameNonUnicode() != null && CommonUtils.removeVietnameseAccents(order.getListItemNameNonUnicode().toLowerCase(Locale.getDefault())).contains(searchText))
                || (matchesWaitingNumber(searchText, order));
    }

    /**
     * Customer search checks the name text and compares the phone through
     * PhoneFormatter.isSamePhone.
     */
    private boolean matchesCustomer(String searchText, Order order) {
        return (order.getCustomerName() != null && CommonUtils.removeVietnameseAccents(order.getCustomerName().toLowerCase(Locale.getDefault())).contains(searchText))
                || PhoneFormatter.isSamePhone(order.getCustomerTel(), searchText);
    }

    /**
     * A null waiting number never matches.
     */
    private boolean matchesWaitingNumber(String query, Order order) {
        return order.getWaitingNumber() != null && CommonUtils.removeVietnameseAccents(order.getWaitingNumber().toLowerCase(Locale.getDefault())).contains(query);
    }

    /**
     * Shared success handler for every cancel button: it writes the delete audit entry, then
     * refreshes the current tab when the list fragment instance exists.
     */
    private void handleCancelledOrder(Order cancelledOrder) {
        try {
            AuditLogHelper.logOrderDelete(cancelledOrder);
            if (OrderListFragment.instance != null) {
                OrderListFragment.instance.refreshCurrentTab();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Same texts as OrderViewHolder.showRetryDialog, but shown on the child fragment manager of
     * OrderListFragment.instance; any error while showing is logged and no dialog appears.
     */
    private void showRetryConnectionDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog mConfirmDialog = new ConfirmDialog(context,
                    context.getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    context.getString(R.string.dialog_retry_print_btn_retry),
                    context.getString(R.string.common_btn_cancel),
                    listener);
            mConfirmDialog.setTitleText(context.getString(R.string.more_setting_product_info_label_url_app));
            mConfirmDialog.show(OrderListFragment.instance.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens PaymentActivity with only the order ID under KEY_ORDER; every calculate and take-money
     * path ends here.
     */
    final void openPayment(Order order) {
        try {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("KEY_ORDER", order.getOrderID());
            activity.startActivity(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the editor in EDIT mode with the OrderUpdated event, the order ID, and a reduced
     * Order, starting on page 1. That Order copies only the ID, self-order ID, order and booking
     * status, number, people count, total, send flag and change flag; its other fields keep their
     * Order defaults.
     */
    private void openEditOrderFragment(OrderWrapper orderWrapper) {
        try {
            IPutContentToFragment mPutContentToFragment = (IPutContentToFragment) activity;

            MobileOrderEditFragment mobileOrderEditFragment = new MobileOrderEditFragment();
            mobileOrderEditFragment.setEditMode(EditMode.EDIT);
            mobileOrderEditFragment.setOrderEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            mobileOrderEditFragment.setOrderId(orderWrapper.getOrder().getOrderID());
            Order order = new Order();
            order.setOrderID(orderWrapper.getOrder().getOrderID());
            order.setSelfOrderID(orderWrapper.getOrder().getSelfOrderID());
            order.setOrderStatus(orderWrapper.getOrder().getOrderStatus());
            order.setBookingStatus(orderWrapper.getOrder().getBookingStatus());
            order.setOrderNo(orderWrapper.getOrder().getOrderNo());
            order.setNumberOfPeople(orderWrapper.getOrder().getNumberOfPeople());
            order.setTotalAmount(orderWrapper.getOrder().getTotalAmount());
            order.setEnableSendKitchen(orderWrapper.getOrder().getEnableSendKitchen());
            order.setChangeInforOrder(orderWrapper.getOrder().isChangeInforOrder());
            order.setEditMode(EditMode.EDIT.getValue());
            mobileOrderEditFragment.setOrderId(order.getOrderID());
            mobileOrderEditFragment.setOrder(order);
            mobileOrderEditFragment.setStartPage(1);
            mPutContentToFragment.putContentToFragment(mobileOrderEditFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * An online order already paid online needs a confirmation naming its payment type before
     * editing. After it, or at once for any other order, the editor opens with a reduced order
     * when mobile saving is allowed, and otherwise with the order read from the store.
     */
    private void onOrderClicked(OrderWrapper orderWrapper) {
        Order order = orderWrapper != null ? orderWrapper.getOrder() : null;
        // Example: an order with an online ID and online payment status PAID takes the confirm
        // path; the same order with another payment status, or with an empty online ID, opens
        // directly.
        boolean isOnlineOrder = order != null && !TextUtils.isEmpty(order.getOrderOnlineID());
        boolean isOnlinePaid = isOnlineOrder && order.getPaymentStatusOrderOnline() == PaymentStatus2.PAID.getValue();

        if (isOnlinePaid) {
            // The dialog is shown on the owning fragment's fragment manager; answering no leaves
            // the list as it is.
            showEditOnlinePaidConfirm(context, orderWrapper, fragment.getFragmentManager(), new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int type) {
                    if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
                        openEditOrderFragment(orderWrapper);
                    } else {
                        openOrderDetailFragment(orderWrapper);
                    }
                }

                @Override
                public void clickButtonNegative(int type) {
                    // no-op
                }
            });
            return;
        }

        if (PermissionManager.getInstance().isMobileOrderSaveAllowed()) {
            openEditOrderFragment(orderWrapper);
        } else {
            openOrderDetailFragment(orderWrapper);
        }
    }

    /**
     * Shown before payment for the payment role outside table mode. Once the cash book opens it
     * runs the same auto-send check as the buttons and sends through the given holder, so the send
     * uses that holder's bound order. Payment opens after the send whether it succeeds or fails.
     */
    private void showOpenShiftDialog(Order order, OrderViewHolder holder) {
        try {
            OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOpenCashBookListener() {
                @Override
                public void onOpenCashBookSuccess() {
                    try {
                        // The order was captured when the dialog was created, so the check reads
                        // its send flag as it was at that tap.
                        if ((CommonUtils.shouldAutoSendKitchenBar(order.getOrderType()))
                                && order.getEnableSendKitchen() == 1) {
                            holder.sendToKitchenOrBar(new PrintCallback() {
                                @Override
                                public void onSuccess() {
                                    openPayment(order);
                                }

                                @Override
                                public void onFailed() {
                                    openPayment(order);
                                }

                                @Override
                                public void onPrintSettingFailed() {

                                }
                            });
                        } else {
                            openPayment(order);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            openShiftDialog.show(fragment.getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reads the order, its details grouped by DetailHelper, and its table references fresh from
     * SQLite by the row's order ID. It then marks the order EDIT with the OrderUpdated event and
     * opens it on page 1. When no stored order is found, the call on it throws, the error is
     * logged and nothing opens.
     */
    private void openOrderDetailFragment(OrderWrapper orderWrapper) {
        try {
            Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderWrapper.getOrder().getOrderID());
            IPutContentToFragment mPutContentToFragment = (IPutContentToFragment) activity;
            MobileOrderEditFragment mobileOrderEditFragment = new MobileOrderEditFragment();
            order.setEEditMode(EditMode.EDIT);
            order.setEventType(EnumEventType.EnumOrderEventType.OrderUpdated_Card_Android);
            mobileOrderEditFragment.setOrder(order);
            mobileOrderEditFragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderWrapper.getOrder().getOrderID()),
                    true));
            mobileOrderEditFragment.setDinningTableReferences(SQLiteOrderBL.getInstance()
                    .getDinningTableReferenceByOrderID(orderWrapper.getOrder().getOrderID()));
            mobileOrderEditFragment.setStartPage(1);
            mPutContentToFragment.putContentToFragment(mobileOrderEditFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clears the output, then lets CollectionUtils.select add each input button the predicate
     * accepts. Both modes hide request checkout with and without note, receive table, arrange
     * table, check-out item, delivery, draft bill and call dish for booking, and hide calculate
     * money for the ORDER role. Only phone mode also hides send to kitchen/bar.
     */
    private void filterPaymentButtons(List<OrderMenuButton> listInput, List<OrderMenuButton> listVisibleButtons) {
        listVisibleButtons.clear();
        CollectionUtils.select(listInput, new Predicate<OrderMenuButton>() {
            @Override
            public boolean evaluate(OrderMenuButton orderMenuButton) {
                if (isTabletMode) {
                    return !(
                            orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT
                                    || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT_NOTE
                                    || orderMenuButton.getButtonType() == OrderButtonType.RECEIVE_TABLE
                                    || orderMenuButton.getButtonType() == OrderButtonType.ARRAGE_TABLE
                                    || (AppController.currentRole == AppUserRole.ORDER && orderMenuButton.getButtonType() == OrderButtonType.CALCULATE_MONEY)
                                    || orderMenuButton.getButtonType() == OrderButtonType.CHECK_OUT_ITEM
                                    || orderMenuButton.getButtonType() == OrderButtonType.DELIVERY
                                    || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_DRAFT_BILL_5FOOD
                                    || orderMenuButton.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                                     );
                } else if (!isTabletMode) {
                    return !(
                            orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT
                                    || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT_NOTE
                                    || orderMenuButton.getButtonType() == OrderButtonType.RECEIVE_TABLE
                                    || orderMenuButton.getButtonType() == OrderButtonType.ARRAGE_TABLE
                                    || orderMenuButton.getButtonType() == OrderButtonType.DELIVERY
                                    || orderMenuButton.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                                    || (AppController.currentRole == AppUserRole.ORDER && orderMenuButton.getButtonType() == OrderButtonType.CALCULATE_MONEY)
                                    || orderMenuButton.getButtonType() == OrderButtonType.CHECK_OUT_ITEM
                                    || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_DRAFT_BILL_5FOOD
                                    || orderMenuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR
                    );
                }
                return true;
            }
        }, listVisibleButtons);
    }

    /**
     * Every branch hides receive table, arrange table and call dish for booking, and hides
     * calculate money for the ORDER role. The RESQUEST_PAYMENT list also hides request checkout
     * with and without note and check-out item, and phone mode also hides send to kitchen/bar. It
     * reads the adapter's listType, not the type passed to loadButtons.
     */
    private void filterServingButtons(List<OrderMenuButton> listInput, List<OrderMenuButton> listVisibleButtons) {
        listVisibleButtons.clear();
        CollectionUtils.select(listInput, new Predicate<OrderMenuButton>() {
            @Override
            public boolean evaluate(OrderMenuButton orderMenuButton) {
                // Example: a phone showing the serving list keeps request checkout but drops the
                // kitchen/bar button; a tablet showing the same list keeps both.
                if (isTabletMode) {
                    if (listType == OrderListType.RESQUEST_PAYMENT) {
                        return !(orderMenuButton.getButtonType() == OrderButtonType.RECEIVE_TABLE
                                || orderMenuButton.getButtonType() == OrderButtonType.ARRAGE_TABLE
                                || (AppController.currentRole == AppUserRole.ORDER && orderMenuButton.getButtonType() == OrderButtonType.CALCULATE_MONEY)
                                || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT
                                || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT_NOTE
                                || orderMenuButton.getButtonType() == OrderButtonType.CHECK_OUT_ITEM
                                || orderMenuButton.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING);
                    } else {
                        return !(orderMenuButton.getButtonType() == OrderButtonType.RECEIVE_TABLE
                                || orderMenuButton.getButtonType() == OrderButtonType.ARRAGE_TABLE
                                || (AppController.currentRole == AppUserRole.ORDER && orderMenuButton.getButtonType() == OrderButtonType.CALCULATE_MONEY)
                                || orderMenuButton.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                                );
                    }
                } else if (!isTabletMode) {
                    if (listType == OrderListType.RESQUEST_PAYMENT) {
                        return !(orderMenuButton.getButtonType() == OrderButtonType.RECEIVE_TABLE
                                || orderMenuButton.getButtonType() == OrderButtonType.ARRAGE_TABLE
                                || orderMenuButton.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                                || (AppController.currentRole == AppUserRole.ORDER && orderMenuButton.getButtonType() == OrderButtonType.CALCULATE_MONEY)
                                || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT
                                || orderMenuButton.getButtonType() == OrderButtonType.REQUEST_CHECK_OUT_NOTE
                                || orderMenuButton.getButtonType() == OrderButtonType.CHECK_OUT_ITEM
                                || orderMenuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR
                        );
                    } else {
                        return !(orderMenuButton.getButtonType() == OrderButtonType.RECEIVE_TABLE
                                || orderMenuButton.getButtonType() == OrderButtonType.ARRAGE_TABLE
                                || orderMenuButton.getButtonType() == OrderButtonType.CALL_DISH_FOR_BOOKING
                                || (AppController.currentRole == AppUserRole.ORDER && orderMenuButton.getButtonType() == OrderButtonType.CALCULATE_MONEY)
                                || orderMenuButton.getButtonType() == OrderButtonType.SEND_TO_KITCHEN_BAR
                                );
                    }
                }
                return true;
            }
        }, listVisibleButtons);
    }

    /**
     * Formats the edit warning with the online payment type name found by TransferPaymentType. The
     * transfer label is used only when the wrapper has no order. The listener is passed to the
     * dialog unchanged.
     */
    private void showEditOnlinePaidConfirm(
            Context context,
            OrderWrapper orderWrapper,
            FragmentManager fragmentManager,
            OnClickDialogListener listener
    ) {
        String defaultPaymentType = context.getString(R.string.take_money_item_title_tranfer);
        Order order = orderWrapper != null ? orderWrapper.getOrder() : null;
        String paymentTypeName = order != null
                ? TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline())
                : defaultPaymentType;
        String message = String.format(
                context.getString(R.string.message_confirm_edit_order_online_had_payment),
                paymentTypeName
        );
        String negativeBtn = context.getString(R.string.common_btn_no_1);
        String positiveBtn = context.getString(R.string.common_btn_yes_1);
        ConfirmDialog dialog = new ConfirmDialog(
                context,
                message,
                positiveBtn,
                negativeBtn,
                listener
        );
        dialog.setTitleText(context.getString(R.string.check_item_btn_edit_order));
        dialog.show(fragmentManager);
    }

    /**
     * Calls the listener at once unless moving needs a confirmation, a manager request is used
     * and the order already has a table name. In
     * that case a manager must confirm first.
     */
    private void confirmChangeTable(Order order, List<DinningTableReference> choosedObjt, FragmentManager fragmentManager, final ConfirmCancelOrderDialog.IConfirmOrderDialog confirmListener) {
        try {
            // Needs all three: moving requires confirmation, the order already has a table name,
            // and manager requests are in use.
            boolean needAdminConfirm = PermissionManager.getInstance().isConfirmMoveTable()
                    && !CommonUtils.isNullOrBlank(order.getTableName())
                    && PermissionManager.getInstance().isRequestManagerConfirm();

            if (!needAdminConfirm) {
                confirmListener.onCredentialSuccess();
                return;
            }

            // Example: an order at "A1" moved to "B2" and "B3" gives tableNames "B2, B3" and the
            // change-table message with A1 and that text. Choosing no tables gives the
            // remove-table message with the table name and order number.
            List<String> tableStringList = new ArrayList<>();
            if (choosedObjt != null && !choosedObjt.isEmpty()) {
                for (DinningTableReference table : choosedObjt) {
                    tableStringList.add(table.getShowedNameInOrder());
                }
            }

            int message;
            List<String> messageParameters;
            String tableNames = TextUtils.join(", ", tableStringList);
            if (!tableStringList.isEmpty()) {
                message = R.string.request_manager_confirm_waiting_msg_confirm_change_table;
                messageParameters = Arrays.asList(order.getTableName(), tableNames);
            } else {
                message = R.string.request_manager_confirm_waiting_msg_confirm_remove_table;
                messageParameters = Arrays.asList(order.getTableName(), order.getOrderNo());
            }

            // The move details go to the manager dialog as JSON from GsonHelper's default Gson
            // with the CHANGE_TABLE confirm type, and the listener is handed to that dialog.
            RequestConfirmManagerParam.RequestConfirmMoveOrder confirmMoveOrder = new RequestConfirmManagerParam.RequestConfirmMoveOrder(order.getOrderNo(), order.getTableName(), tableNames);

            RequestManagerConfirmDialog managerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.CHANGE_TABLE,
                    GsonHelper.getDefaultGson().toJson(confirmMoveOrder));
            managerConfirmDialog.setMessageArgList(message, messageParameters);
            managerConfirmDialog.setConfirmListener(confirmListener);
            managerConfirmDialog.show(fragmentManager);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens MobileBookingTableActivity with Type 2, the list type under TypeView, and only the
     * order as JSON; the wrapper's booking is not sent.
     */
    private void openBookingTable(OrderWrapper orderWrapper) {
        Intent intent = new Intent(activity, MobileBookingTableActivity.class);
        intent.putExtra("TypeView", listType);
        intent.putExtra("Type", 2);
        intent.putExtra("Obj", new Gson().toJson(orderWrapper.getOrder()));
        activity.startActivity(intent);
    }

    /**
     * Asks whether to set up the printer, with no close button, on the fragment's child manager.
     * Yes opens PrintSettingActivity when the fragment still has an activity.
     */
    private void showPrinterSettingConfirm(){
        ConfirmDialog mConfirmDialog = new ConfirmDialog(fragment.getActivity(), fragment.getString(R.string.take_bill_msg_confirm_setting_printer),
                fragment.getString(R.string.common_btn_yes), fragment.getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int type) {
                        try {
                            Intent intent = new Intent(fragment.getActivity(), PrintSettingActivity.class);
                            if (fragment.getActivity() != null) {
                                fragment.getActivity().startActivity(intent);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int type) {

                    }
                });

        mConfirmDialog.setShowCloseButton(false);
        mConfirmDialog.show(fragment.getChildFragmentManager());
    }

    /**
     * Rebuilds allMenuButtons from the current menu settings and refills visibleMenuButtons,
     * keeping the same list object when it already exists. SERVING uses the serving filter and
     * RESQUEST_PAYMENT the payment filter; any other type leaves the visible list as it was.
     */
    public void loadButtons(OrderListType orderListType) {
        try {
            allMenuButtons = new ArrayList<>();
            // The menu buttons are read again on each call, so settings changed since the cards
            // were built are picked up here.
            CommonUtils.filterVisibleMenuButtons(CommonUtils.getOrderMenuButtons(), allMenuButtons);
            if (visibleMenuButtons == null) {
                visibleMenuButtons = new ArrayList<>();
            }
            if (orderListType == OrderListType.SERVING) {
                filterServingButtons(allMenuButtons, visibleMenuButtons);
            } else if (orderListType == OrderListType.RESQUEST_PAYMENT) {
                filterPaymentButtons(allMenuButtons, visibleMenuButtons);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
