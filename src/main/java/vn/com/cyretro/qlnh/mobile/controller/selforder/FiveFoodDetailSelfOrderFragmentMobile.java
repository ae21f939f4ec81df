/*
 * Shows one self-order master with its ordered items and lets staff confirm it into a restaurant
 * order or reject it. initView binds the views and builds the adapter over selfOrderDetails.
 * loadData then reads the self order and its active detail rows from SQLite and attaches inventory
 * items, and bindData fills the header. Confirming runs submitSelfOrder, then customer resolution
 * (local store, membership service, optional registration), then validateSelfOrderStatus, which
 * also builds order, orderDetails and dinningTableReferences. It continues through
 * hasSellableItems and the remote confirm call, then saveOrderWithSync and saveConfirmedSelfOrder.
 * Rejecting runs showCancelDialog, then rejectSelfOrder. setSelfOrderMaster must run before the
 * view is created, because most methods read selfOrderMaster without a null check.
 */
package vn.com.cyretro.qlnh.mobile.controller.selforder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.PhoneFormatter;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteAreaBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.MemberLookupType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemStatus;
import vn.com.cyretro.qlnh.enums.SelfOrderMasterStatus;
import vn.com.cyretro.qlnh.enums.SelfOrderStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType.EnumOrderEventType;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.adapter.RecycleViewDetailSelfOrderDetailAdapter;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.controller.MobileOrderEditFragment;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.mobile.event.OnSelfOrderNotificationChange;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.MembershipInfo;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.SelfOrderDetail;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.object.service.FiveFoodServiceOutput;
import vn.com.cyretro.qlnh.object.service.MembershipInfoOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import vn.com.cyretro.qlnh.view.NonScrollRecyclerView;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Fragment hiển thị chi tiết đơn đặt món từ SelfOrder (5Food).
 */
public class FiveFoodDetailSelfOrderFragmentMobile extends BaseFragment implements RecycleViewDetailSelfOrderDetailAdapter.OnClickItemDetailListener, View.OnClickListener {
    /**
     * ButterKnife fills these views in initView, and they are null until that call.
     */
    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvCustomerNumber)
    TextView tvCustomerNumber;
    @BindView(R.id.tvCustomerName)
    TextView tvCustomerName;
    @BindView(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;
    @BindView(R.id.tvDescription)
    TextView tvDescription;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    /**
     * Shows the active detail rows through the adapter; deleted rows leave this list but are still
     * sent to the service.
     */
    @BindView(R.id.rcSelfOrderDetailList)
    NonScrollRecyclerView rcSelfOrderDetailList;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.ivPhone)
    ImageView ivPhone;
    @BindView(R.id.title_toolbar)
    TextView title_toolbar;

    /**
     * Covers the content while data loads, shows an error with a retry action when the self order
     * is missing, and on tablets covers the screen again after confirm or reject.
     */
    @BindView(R.id.loadingHolderLayout)
    LoadingHolderLayout loadingHolderLayout;

    @BindView(R.id.llContent)
    LinearLayout llContent;

    /**
     * Built on the selfOrderDetails list instance itself, so clearing and refilling that list and
     * calling notifyDataSetChanged is how the display is refreshed.
     */
    private RecycleViewDetailSelfOrderDetailAdapter adapter;

    /**
     * Created once in initView and reused by reject, confirm and order saving; each success or
     * failure path hides it, and onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;

    /* danh sách chi tiết đang active */
    private List<SelfOrderDetail> selfOrderDetails;
    /* danh sách chi tiết đã hủy */
    private List<SelfOrderDetail> cancelledDetails;
    /**
     * Source of the table name, customer data, description and IDs used to load and submit the
     * self order; its status fields are changed in place before saving.
     */
    private SelfOrderMaster selfOrderMaster;

    /**
     * Rebuilt by loadOrderForSelfOrder on every validateSelfOrderStatus call, either loaded from
     * the local order table or newly created, and then saved when the self order is confirmed.
     */
    private Order order;
    /**
     * Existing rows of the loaded order merged with the self-order rows by
     * SelfOrderHelper.mergeSelfOrderDetails; reset to null for a new order before that merge.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Reloaded from SQLite in loadData and again before each confirm or reject, so status checks
     * use the latest stored row; its order ID is filled in when missing.
     */
    private SelfOrder selfOrder;
    /**
     * Table links found by matching the master's table name against table map objects; null when
     * no table matches.
     */
    private List<DinningTableReference> dinningTableReferences;
    /**
     * Told about a finished confirm or reject, and also from onDestroy, so a parent can receive
     * the notice more than once per screen.
     */
    private ICallBack callBack;
    /**
     * Read from a boolean resource in initView; on tablets the screen stays open after an action
     * and sale items come from the sale item cache instead of the wrapper cache.
     */
    private boolean isTab = false;

    /**
     * Lấy danh sách món hàng tồn kho
     */
    private List<InventoryWrapper> loadInventoryWrappers() {
        List<InventoryWrapper> inventoryWrappers = new ArrayList<>();

        try {
            // Fallback ID and price type used when no time slot is active or no table matches; if
            // both options are off, the lookup uses this ID with TIME_SLOT pricing.
            String timeSlotOrAreaID = "00000000-0000-0000-0000-000000000000";
            InventoryItemCache.SalePriceType salePriceType = InventoryItemCache.SalePriceType.TIME_SLOT;
            //nếu check giờ bán thì truyền timeslot, ngược lại truyền area theo table name
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                // The time slot active now for the cached branch; a null result keeps the fallback
                // ID.
                TimeSlot applyTimeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
                if (applyTimeSlot != null)
                    timeSlotOrAreaID = applyTimeSlot.getTimeSlotID();
            } else if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                // Takes the area of the first matching table and switches to AREA pricing only
                // when at least one table is found.
                List<MapObject> mapObjectList = getTableMapObjects(selfOrderMaster.getTableName());
                if (mapObjectList != null && mapObjectList.size() > 0) {
                    timeSlotOrAreaID = mapObjectList.get(0).getAreaID();
                    salePriceType = InventoryItemCache.SalePriceType.AREA;
                }
            }
            //nếu là tab thì trả về danh sách sale item
            if (isTab) {
                // Tablets get wrappers that carry only the inventory item, one per cached sale
                // item, in cache order.
                inventoryWrappers = new ArrayList<>();
                List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(timeSlotOrAreaID, salePriceType);
                if (inventoryItems != null && !inventoryItems.isEmpty()) {
                    for (InventoryItem inventoryItem : inventoryItems) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItem);
                        inventoryWrappers.add(inventoryWrapper);
                    }
                }
            } else {// mobile thì trả về danh sách cache
                inventoryWrappers = InventoryItemCache.getInventoryWrappers(timeSlotOrAreaID, salePriceType);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inventoryWrappers;
    }

    /**
     * Returns null when the query throws; loadData passes the master ID here, and the null result
     * flows into SelfOrderHelper.bindInventoryItems.
     */
    private List<SelfOrderDetail> getSelfOrderDetailsForConfirm(String selfOrderID) {
        try {
            return SQLiteSelfOrderBL.getInstance().getSelfOrderDetailListForConfirm(selfOrderID);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Re-prices the merged order rows for the given area. A parent row takes the price of the
     * inventory item with the same ID and stops at the first match. A topping row is offered to
     * each item until applyAdditionPriceToDetail reports it applied. OTHER_DIFFERENT rows keep
     * their price. It reads order's type, so order must already be set.
     */
    private void applyInventoryToOrderDetails(List<OrderDetail> orderDetails, String areaIDTemp) {
        if (orderDetails == null || orderDetails.isEmpty())
            return;

        List<InventoryWrapper> inventoryWrappers = getInventoryWrappersByArea(areaIDTemp);
        boolean isPriceIncludeTax = PermissionManager.getInstance().isUnitPriceIncludedVAT();

        // Without any priced items for the area nothing changes, and the rows keep the prices
        // given by the merge.
        if (inventoryWrappers == null || inventoryWrappers.isEmpty())
            return;

        for (OrderDetail orderDetail : orderDetails) {
            // bỏ qua món khác
            if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                continue;
            for (InventoryWrapper inventoryWrapper : inventoryWrappers) {
                InventoryItem inventoryItem = inventoryWrapper.getInventoryItem();

                String inventoryItemID = orderDetail.getItemID();
                // nếu là món cha
                if (CommonUtils.isNullOrBlank(orderDetail.getParentID())) {
                    // nếu không khớp id thì bỏ qua
                    if (inventoryItemID == null || !inventoryItemID.equals(inventoryItem.getInventoryItemID()))
                        continue;

                    // apply sale item price to order detail
                    OrderDetailHelper.applyItemPriceToDetail(isPriceIncludeTax, order.getEOrderType(), orderDetail, inventoryItem);
                    break;
                } else { // nếu là topping thì apply topping list cho topping đó
                    // Toppings have no ID check here, so the helper itself decides whether this
                    // inventory item holds a matching addition.
                    boolean isApplied = OrderDetailHelper.applyAdditionPriceToDetail(isPriceIncludeTax, order.getEOrderType(), orderDetail, inventoryItem);
                    if (isApplied)
                        break;
                }
            }
        }
    }

    /**
     * Lấy inventory wrapper theo match giá
     */
    private List<InventoryWrapper> getInventoryWrappersByArea(String areaIDTemp) {
        List<InventoryWrapper> inventoryWrappers = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(areaIDTemp))
                areaIDTemp = "00000000-0000-0000-0000-000000000000";
            //nếu là tab thì trả về danh sách sale item
            if (isTab) {
                List<InventoryItem> inventoryItems = InventoryItemCache.getCachedSaleItems(areaIDTemp, InventoryItemCache.SalePriceType.AREA);
                if (inventoryItems != null && !inventoryItems.isEmpty()) {
                    for (InventoryItem inventoryItem : inventoryItems) {
                        InventoryWrapper inventoryWrapper = new InventoryWrapper();
                        inventoryWrapper.setInventoryItem(inventoryItem);
                        inventoryWrappers.add(inventoryWrapper);
                    }
                }
            } else {// mobile thì trả về danh sách cache
                inventoryWrappers = InventoryItemCache.getInventoryWrappers(areaIDTemp, InventoryItemCache.SalePriceType.AREA);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inventoryWrappers;
    }

    /**
     * Hiển thị dialog từ chối đơn đặt món và reject hoặc nếu có vấn đề sẽ báo lỗi
     */
    private void showCancelDialog() {
        if (!validateSelfOrderStatus(false, null)) {
            return;
        }
        new CancelSelfOrderDialog(selfOrderMaster.getMembershipName(), new CancelSelfOrderDialog.OnClickDialogListener() {
            @Override
            public void clickButtonPositive(String description) {
                // gán mô tả lý do từ chối
                selfOrderMaster.setCancelReason(description);
                // The reason is stored on the master before rejecting so it goes to the service
                // and into the saved master row.
                rejectSelfOrder();
            }
        }).show(getFragmentManager());
    }

    /**
     * Thực hiện reject SelfOrder
     */
    private void rejectSelfOrder() {
        // set trạng thái hủy theo item
        List<SelfOrderDetail> listAllItemSelfOrder = getAllSelfOrderDetails();

        for (SelfOrderDetail detail : listAllItemSelfOrder) {
            // cài đặt từ chối item của đơn đặt món
            detail.setItemStatus(InventoryItemStatus.CANCEL.getValue());
        }
        selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.REJECT.getValue());
        // hiển thị vòng xoay loading
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.common_loading_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // gọi phương thức từ chối đơn đặt món của service
        CommonService.getInstance().rejectFiveFoodOrder(selfOrder.getOrderID(), true, selfOrderMaster, getAllSelfOrderDetails(), new IRequestListener<FiveFoodServiceOutput>() {
            @Override
            public void onResponse(FiveFoodServiceOutput response) {
                try {
                    if (progressDialog != null && progressDialog.getWindow() != null) {
                        progressDialog.hide();
                    }
                    // A failed service response goes to showServiceError and leaves local rows
                    // unsaved, though the in-memory statuses stay changed.
                    if (response.isSuccess()) {
                        boolean isSuccess = false;
                        // lưu trạng thái order self order
                        boolean successSaveSelfOrder = SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);

                        // The master is saved only when the self order row saved first; if either
                        // save fails, the response's error message is shown.
                        if (successSaveSelfOrder) {
                            // lưu trạng thái của master
                            selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.REJECT.getValue());
                            isSuccess = SQLiteSelfOrderBL.getInstance().saveSelfOrderMaster(selfOrderMaster, getAllSelfOrderDetails());
                        }
                        if (isSuccess) {
                            if (callBack != null)
                                callBack.onConfirmOrRejectSelfOrder();

                            notifySelfOrderChanged();
                            Toast.makeText(getContext(), R.string.self_order_detail_reject_order_success, Toast.LENGTH_LONG).show();

                            // tự back
                            if (!isTab) {
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            } else
                                loadingHolderLayout.showLoading();
                            // auto sync
                            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                        } else {
                            Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        showServiceError(response);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                progressDialog.hide();
                Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Khởi tạo phiên bản mới
     */
    public static FiveFoodDetailSelfOrderFragmentMobile newInstance(SelfOrderMaster selfOrderMaster) {
        FiveFoodDetailSelfOrderFragmentMobile selfOrderDetailFragment = new FiveFoodDetailSelfOrderFragmentMobile();
        selfOrderDetailFragment.setSelfOrderMaster(selfOrderMaster);
        return selfOrderDetailFragment;
    }

    /*
    Set self order
     */
    public void setSelfOrderMaster(SelfOrderMaster selfOrderMaster) {
        this.selfOrderMaster = selfOrderMaster;
    }

    /**
     * Hàm notify khi có sự thay đổi selforder
     */
    private void notifySelfOrderChanged() {
        try {
            EventBus.getDefault().post(new OnSelfOrderNotificationChange());
            SQLiteNotificationBL.getInstance().deleteNotificationByObjectID(selfOrderMaster.getMasterID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mở màn hình chi tiết hóa đơn
     */
    private void openOrderFragment(String orderID) {
        try {
            IPutContentToFragment listener = (IPutContentToFragment) getActivity();
            MobileOrderEditFragment orderFragment = new MobileOrderEditFragment();
            if (orderID != null) {
                Order temp = SQLiteOrderBL.getInstance().getOrderByOrderID(orderID);
                // An order already stored opens in EDIT mode with its rows grouped for editing and
                // its stored table links.
                if (temp != null) {
                    temp.setEEditMode(EditMode.EDIT);
                    temp.setEventType(EnumOrderEventType.OrderUpdated_Card_Android);
                    orderFragment.setOrder(temp);
                    List<OrderDetail> lst = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(orderID);
                    orderFragment.setOrderDetailWrappers(DetailHelper.groupOrderDetailsEdit(lst, true));
                    List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(orderID);
                    orderFragment.setDinningTableReferences(dinningTableReferences);
                } else {
                    // When the order is not stored, the in-memory order built during validation is
                    // reused in ADD mode, with no rows, the computed table links and the self
                    // order.
                    orderFragment.setOrder(order);
                    order.setOrderID(orderID);
                    order.setEEditMode(EditMode.ADD);
                    order.setEventType(EnumOrderEventType.OrderCreated_Card_Android);
                    orderFragment.setOrderDetailWrappers(new ArrayList<>());
                    orderFragment.setDinningTableReferences(dinningTableReferences);
                    orderFragment.setSelfOrder(selfOrder);
                }
                //không cho fetch khi start lên
                orderFragment.setFetchLatestOnStart(false);
                //đặt chạy ở tab chi tiết
                orderFragment.setStartPage(1);
                listener.putContentToFragment(orderFragment);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Needs selfOrderDetails to exist, which initView creates just before calling this.
     */
    private void setupAdapter() {
        adapter = new RecycleViewDetailSelfOrderDetailAdapter(getActivity(), selfOrderDetails);
        adapter.setListener(this);

    }

    private void setupRecyclerView() {
        rcSelfOrderDetailList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rcSelfOrderDetailList.setLayoutManager(linearLayoutManager);
        rcSelfOrderDetailList.setAdapter(adapter);
    }

    /**
     * Reloads the self order and replaces the shown rows with the active rows, with inventory
     * items attached. The rows are replaced only when the result is non-empty, so an empty or
     * failed load keeps the previous rows. When the self order is missing it shows an error whose
     * retry reruns load, bind and hide. It starts the loading view but leaves hiding it to the
     * caller.
     */
    public void loadData() {
        try {
            loadingHolderLayout.showLoading();
            // Deleted rows are reset on each load, so deletions made before a retry are dropped.
            cancelledDetails = new ArrayList<>();
            selfOrder = getSelfOrderById(selfOrderMaster.getSelfOrderID());
            if (selfOrder != null) {
                List<InventoryWrapper> inventoryWrappers = loadInventoryWrappers();
                List<SelfOrderDetail> listActiveSelfOrderDetail = getSelfOrderDetailsForConfirm(selfOrderMaster.getMasterID());
                listActiveSelfOrderDetail = SelfOrderHelper.bindInventoryItems(listActiveSelfOrderDetail, inventoryWrappers);
                if (listActiveSelfOrderDetail != null && !listActiveSelfOrderDetail.isEmpty()) {
                    // Clearing and refilling keeps the same list instance the adapter holds.
                    selfOrderDetails.clear();
                    selfOrderDetails.addAll(listActiveSelfOrderDetail);
                }
            } else {
                loadingHolderLayout.showError(getString(R.string.common_msg_error), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            loadData();
                            bindData();
                            hideLoading();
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
     * Hàm bind dữ liệu lên giao diện
     */
    public void bindData() {
        btnOk.setText(getString(R.string.self_order_detail_confirm_label));
        btnCancel.setText(getString(R.string.self_order_detail_reject_label));
        tvTableName.setText(CommonUtils.isNullOrBlank(selfOrderMaster.getTableName()) ? "" : selfOrderMaster.getTableName());
        tvCustomerNumber.setText(String.valueOf(selfOrderMaster.getNumberOfPeople()));
        tvCustomerName.setText(CommonUtils.isNullOrBlank(selfOrderMaster.getMembershipName()) ? "" : selfOrderMaster.getMembershipName());
        tvPhoneNumber.setText(CommonUtils.isNullOrBlank(selfOrderMaster.getMembershipTel()) ? "" : selfOrderMaster.getMembershipTel());
        tvDescription.setText(CommonUtils.isNullOrBlank(selfOrderMaster.getDescription()) ? "" : selfOrderMaster.getDescription());
        ivPhone.setVisibility(CommonUtils.isNullOrBlank(selfOrderMaster.getMembershipTel()) ? View.GONE : View.VISIBLE);

        if (selfOrderMaster.getOrderNo() == null) {
            if (selfOrderMaster.isNewCall()) {
                title_toolbar.setText(getString(R.string.self_order_label_5food_booking_item_new_with_order_no_empty));
            } else {
                title_toolbar.setText(getString(R.string.self_order_label_5food_booking_item_exist_with_order_no_empt));
            }

        } else {
            String labelTitle = getString(R.string.self_order_label_5food_booking_item_new_with_order_no);
            labelTitle = String.format(labelTitle, selfOrderMaster.getOrderNo());
            title_toolbar.setText(labelTitle);

        }

        String date = DateUtils2.formatDate(selfOrderMaster.getOrderDate(), "dd/MM/yyyy");
        int totalMinute = CommonUtils.getMinutesSince(selfOrderMaster.getOrderDate());

        date = String.format(Locale.getDefault(), "%s (%d')", date, totalMinute);

        tvOrderDate.setText(!CommonUtils.isNullOrBlank(date) ? date : "");
        // The adapter gets a comma list of DISH_BY_MATERIAL item IDs as its filter text before
        // redrawing.
        if (selfOrderDetails != null) {
            String listIds = getDishByMaterialIds(selfOrderDetails);
            adapter.setFilterText(listIds);
            adapter.notifyDataSetChanged();
        }
        // Hides the loading view one second after binding, even though initView also calls
        // hideLoading right away.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                loadingHolderLayout.hideLoading();
            }
        };

        handler.postDelayed(r, 1000);
    }

    /**
     * Joins the item IDs of DISH_BY_MATERIAL rows with a trailing comma; for two such rows with
     * IDs A and B it returns "A,B,", and an empty string when there are none.
     */
    private String getDishByMaterialIds(List<SelfOrderDetail> selfOrderDetailList) {
        String listIds = "";
        if (selfOrderDetailList != null) {
            for (SelfOrderDetail childItem :
                    selfOrderDetailList) {
                if (childItem.getItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                    listIds = listIds.concat(childItem.getItemID()).concat(",");
                }
            }
        }
        return listIds;
    }

    public void hideLoading() {
        loadingHolderLayout.hideLoading();
    }

    /**
     * Gọi service lấy thông tin khách hàng từ số điện thoại.
     *
     * @param memberPhoneNumber số điện thoại thành viên
     * @param requestListener   event trả về thông tin thành viên
     */
    private void requestMembershipByPhone(final String memberPhoneNumber, IRequestListener<MembershipInfoOutput> requestListener) {
        // trim dấu cách của số điện thoại
        String phoneNumberPre = memberPhoneNumber;
        if (!TextUtils.isEmpty(phoneNumberPre)) {
            phoneNumberPre = phoneNumberPre.replaceAll("\\s", "");
        }

        CommonService.getInstance().getMembershipInfo(phoneNumberPre, MemberLookupType.BY_NUMBER_PHONE, requestListener);
    }

    /**
     * Lấy đơn đặt món từ database
     */
    private SelfOrder getSelfOrderById(String selfOrderID) {
        SelfOrder selfOrder = null;
        try {
            selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(selfOrderID);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return selfOrder;
    }

    /**
     * Hoàn tất sau khi xác nhận đơn đặt món
     * - báo cho callback và thông báo thay đổi
     * - trên mobile thì quay lại và mở màn hình chi tiết hóa đơn
     * - đồng bộ dữ liệu
     */
    private void finishProcessing() {
        try {
            if (callBack != null)
                callBack.onConfirmOrRejectSelfOrder();

            // thông báo selforder đã thay đổi
            notifySelfOrderChanged();

            // tự back
            if (!isTab) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
                // mở màn hình chi tiết hóa đơn
                openOrderFragment(selfOrder.getOrderID());
            } else {
                loadingHolderLayout.showLoading();
            }
            // auto sync
            SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Saves the self order row first, which stores any order ID generated during validation, then
     * the master as DID_CONFIRM with all active and deleted rows. finishProcessing runs only when
     * both saves succeed; otherwise a generic error is shown.
     */
    private void saveConfirmedSelfOrder() {
        try {
            // lưu trạng thái order self order
            boolean isSuccess = false;
            boolean successSaveSelfOrder = SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
            if (successSaveSelfOrder) {
                // lưu trạng thái của master
                selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.DID_CONFIRM.getValue());
                isSuccess = SQLiteSelfOrderBL.getInstance().saveSelfOrderMaster(selfOrderMaster, getAllSelfOrderDetails());
            }

            // nếu xác nhận thành công món
            if (isSuccess) {
                finishProcessing();
            } else {
                Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Error types 701 and 702 share the message in
     * self_order_detail_msg_order_process_with_other_employee; any other type shows the service's
     * own message.
     */
    private void showServiceError(FiveFoodServiceOutput response) {
        if (response.getErrorType() == 701 || response.getErrorType() == 702) {
            String message = getString(R.string.self_order_detail_msg_order_process_with_other_employee);
            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), response.getErrorMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Finds a local customer by the master's phone with whitespace and accents removed, taking the
     * first match. Without a match it builds a new customer in Add mode with a generated ID, the
     * phone and the member name, but does not save it; callers save it. Any exception, such as a
     * missing phone, is logged and yields null.
     */
    private Customer getOrCreateCustomerFromTel() {
        Customer customer = null;
        try {
            String phone = selfOrderMaster.getMembershipTel().replaceAll("\\s", "");
            if (!CommonUtils.isNullOrBlank(phone)) {
                List<Customer> customerList = SQLiteCustomerBL.getInstance().findCustomerByKeyword(CommonUtils.removeVietnameseAccents(phone));
                if (customerList != null && !customerList.isEmpty()) {
                    // lấy bản ghi đầu tiên
                    customer = customerList.get(0);
                } else {
                    customer = new Customer();
                    customer.setCustomerID(CommonUtils.generateUuid());
                    customer.setTel(phone);
                    customer.setCustomerName(selfOrderMaster.getMembershipName());
                    customer.setEditMode(CommonEnum.EditMode.Add.getValue());
                    prepareCustomerSearchFields(customer);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return customer;
    }

    /**
     * Fills the search helper fields: the name without accents in lower case, and the phone with
     * only its digits.
     */
    private void prepareCustomerSearchFields(Customer customer) {
        try {
            if (!CommonUtils.isNullOrBlank(customer.getCustomerName()))
                customer.setCustomerNameNoUnicodeTemp(CommonUtils.removeVietnameseAccents(customer.getCustomerName()).toLowerCase(Locale.getDefault()));
            customer.setNormalizedTelTemp(PhoneFormatter.stripNonDigits(customer.getTel()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        ButterKnife.bind(this, view);
        try {
            loadingHolderLayout.setUseAnimation(true);
            imgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            // Tablets hide the toolbar; phones show it with its back button.
            isTab = getResources().getBoolean(R.bool.isTab);
            if (isTab) {
                toolBar.setVisibility(View.GONE);
            } else
                toolBar.setVisibility(View.VISIBLE);

            progressDialog = new ProgressDialog(getContext());

            btnCancel.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            tvPhoneNumber.setOnClickListener(this);
            ivPhone.setOnClickListener(this);

            selfOrderDetails = new ArrayList<>();
            setupAdapter();
            setupRecyclerView();
            loadData();
            bindData();
            hideLoading();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_five_food_self_order_detail;
    }

    @Override
    public void onClickView(View view, int position) {

    }

    /**
     * Cập nhật trạng thái time slot
     *
     * @param isNew order mới
     */
    public void updateTimeSlot(boolean isNew) {
        try {
            // nếu không bật chế độ áp dụng chính sách bán hàng theo khung giờ thì return
            if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot())
                return;

            TimeSlot timeSlot = null;
            // trường hợp tạo mới
            if (isNew) {
                // gán lại khung giờ từ khung giờ hiện tại
                timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
            } else {
                // nếu là hóa đơn đặt bàn
                if (order.getBookingID() != null) {
                    if (order.getTimeSlotID() != null) {
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                    } else

                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByFromTimeBooking(DateUtils2.formatDate(order.getFromTime(), "yyyy-MM-dd HH:mm:ss"));
                } else {
                    if (order.getTimeSlotID() != null)
                        timeSlot = SQLiteSalePolicy.getInstance().getTimeSlotByTimeSlotID(order.getTimeSlotID());
                }
            }
            if (timeSlot != null)
                order.setTimeSlotID(timeSlot.getTimeSlotID());
            else
                order.setTimeSlotID(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDeleted(SelfOrderDetail item, int position) {
        try {
            String message = String.format(getString(R.string.msg_self_order_delete_item), item.getItemName());
            ConfirmDialog dialog = new ConfirmDialog(getContext(), message, false, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int messageId) {
                    // position is the value captured when the dialog opened, so the row is read
                    // again by that index when the user confirms.
                    selfOrderDetails.get(position).setItemStatus(InventoryItemStatus.CANCEL.getValue());
                    cancelledDetails.add(selfOrderDetails.get(position));
                    for (SelfOrderDetail childItem : selfOrderDetails) {
                        if (childItem.getParentID() != null && childItem.getParentID().equalsIgnoreCase(selfOrderDetails.get(position).getItemID())) {
                            // cài đặt từ chối item con
                            childItem.setItemStatus(InventoryItemStatus.CANCEL.getValue());
                            cancelledDetails.add(childItem);
                        }
                    }
                    // removeAll uses every row ever cancelled; rows removed by earlier deletions
                    // are simply absent and cause no change.
                    selfOrderDetails.removeAll(cancelledDetails);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void clickButtonNegative(int messageId) {

                }
            });
            dialog.setHtmlMessage(true);
            // The dialog title is a fixed text, and the message is HTML built from the item name.
            dialog.setTitleText("Hủy món");
            dialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null)
            progressDialog.dismiss();
        if (callBack != null)
            callBack.onConfirmOrRejectSelfOrder();
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.btnCancel:
                    showCancelDialog();
                    break;
                case R.id.btnOk:
                    submitSelfOrder();
                    break;
                case R.id.ivPhone:
                case R.id.tvPhoneNumber:
                    // Opens the dialer with the shown number through a tel URI; ACTION_DIAL only
                    // fills in the number and does not place the call.
                    String uri = "tel";
                    if (tvPhoneNumber.getText() != null && tvPhoneNumber.getText().length() > 0) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts(uri, tvPhoneNumber.getText().toString(), null));
                        startActivity(intent);
                    }
                default:
                    break;

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onEnterQuantity(SelfOrderDetail item, int position, Double oldQuantity, Double maxQuantity) {
        try {
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getContext(), oldQuantity,
                    1D, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                @Override
                public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                    try {
                        SelfOrderDetail detail = selfOrderDetails.get(position);
                        detail.setQuantity(value);
                        if (item.getItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            for (SelfOrderDetail childItem : selfOrderDetails) {
                                if (!CommonUtils.isNullOrBlank(childItem.getParentID()) && selfOrderDetails.get(position).getItemID().equalsIgnoreCase(childItem.getParentID())) {
                                    // PreciseNumber carries out the division and multiplication so
                                    // the ratio is not taken with plain double arithmetic.
                                    childItem.setQuantity(PreciseNumber.of(childItem.getOriginalQuantity()).divideBy(detail.getOriginalQuantity()).multiplyBy(value).getValue());
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        keyboardGeneralDialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {

                }
            },ValueType.QUANTITY);
            keyboardGeneralDialog.show(getFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Đăng ký thành viên mới.
     */
    private void registerMembership(MembershipInfo membership, IRequestListener<MembershipInfoOutput> responseListener) {
        CommonService.getInstance().registerMembership(membership, responseListener);
    }

    /**
     * Resolves the customer for the master's membership ID. An ID of zero or less looks up with an
     * empty string. With no local customer it asks the membership service by phone. A local
     * customer that has a membership code is returned at once. One without a code gets its code
     * refreshed first.
     */
    private void loadCustomerByMembershipId(int membershipId, final ICommonListener<Customer> listener) {
        try {
            Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipID(membershipId > 0 ? String.valueOf(membershipId) : "");

            if (customer == null) {
                fetchMembershipThenResolve(listener);
            } else if (!TextUtils.isEmpty(customer.getMemberShipCode())) {
                listener.onSuccess(customer);
            } else {
                updateCustomerMembershipCode(customer, listener);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Blocks confirmation when there are no active rows or every active row is STOP_SALE. With
     * three rows all STOP_SALE the count equals the size and it returns false; with two of three
     * it returns true.
     */
    private boolean hasSellableItems() {
        if (selfOrderDetails == null || selfOrderDetails.isEmpty()) {
            Toast.makeText(getContext(), R.string.common_msg_not_select_inventory_item, Toast.LENGTH_LONG).show();
            return false;
        }

        int outOfStockCount = 0;
        for (SelfOrderDetail detail : selfOrderDetails) {
            if (detail.getItemStatus() == InventoryItemStatus.STOP_SALE.getValue()) {
                outOfStockCount++;
            }
        }

        if (outOfStockCount == selfOrderDetails.size()) {
            Toast.makeText(getContext(), R.string.message_error_5food_all_item_out_of_stock, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Reloads the self order and rebuilds order for the given customer before checking status. A
     * request for payment or a paid state shows the order's table name and number, with a shorter
     * message when the order has no table. A cancelled state shows the table and reason only when
     * showDetail is true. These cases return false, a missing self order returns true, and any
     * exception returns false.
     */
    private boolean validateSelfOrderStatus(boolean showDetail, Customer customer) {
        try {
            selfOrder = getSelfOrderById(selfOrderMaster.getSelfOrderID());
            // Runs before the null check on selfOrder; loadOrderForSelfOrder catches its own
            // exceptions, so a missing self order is only logged there.
            loadOrderForSelfOrder(customer);
            if (selfOrder != null) {
                // =======SELFORDER ĐÃ YÊU CẦU THANH TOÁN=======
                if (selfOrder.getSelfOrderStatus() == SelfOrderStatus.REQUEST_PAYMENT.getValue()) {
                    // tồn tại bàn
                    if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                        String message = getString(R.string.self_order_detail_msg_order_request_payment_has_table);
                        message = String.format(message, order.getTableName(), order.getOrderNo());
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    } else { // không tồn tại bàn
                        String message = getString(R.string.self_order_detail_msg_order_request_payment_no_table);
                        message = String.format(message, order.getOrderNo());
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                    return false;
                } else if (selfOrder.getSelfOrderStatus() == SelfOrderStatus.PAID.getValue()) { // =======SELFORDER ĐÃ THANH TOÁN=======
                    // tồn tại bàn
                    if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                        String message = getString(R.string.self_order_detail_msg_order_paid_has_table);
                        message = String.format(message, order.getTableName(), order.getOrderNo());
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    } else { // không tồn tại bàn
                        String message = getString(R.string.self_order_detail_msg_order_paid_no_table);
                        message = String.format(message, order.getOrderNo());
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                    return false;
                } else if (selfOrder.getSelfOrderStatus() == SelfOrderStatus.CANCEL_ITEMS.getValue() || selfOrder.getSelfOrderStatus() == SelfOrderStatus.CANCELLED_ORDER.getValue()) { // khách đã hủy => warning
                    if (showDetail) {
                        String message = getString(R.string.self_order_detail_msg_order_is_canceled);
                        message = String.format(message, selfOrder.getTableName(), selfOrder.getCancelReason());
                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            }
            return true;
        } catch (
                Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Asks the membership service by the master's phone; a request error reports failure, and any
     * response goes to resolveCustomerFromMembership.
     */
    private void fetchMembershipThenResolve(final ICommonListener<Customer> listener) {
        requestMembershipByPhone(selfOrderMaster.getMembershipTel(), new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                resolveCustomerFromMembership(response, listener);
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                listener.onFailed();
            }
        });
    }

    /**
     * Turns a membership response into a local customer. No response reports failure. A response
     * without membership info falls back to the customer found or built from the phone, saved when
     * present. A known membership code returns the local customer, after registering first when
     * that is allowed and it has no positive membership ID. An unknown code uses the phone
     * customer and registers it when allowed; with no phone customer it reports success with null.
     */
    private void resolveCustomerFromMembership(MembershipInfoOutput membershipInfoOutput, final ICommonListener<Customer> listener) {
        try {
            if (membershipInfoOutput == null) {
                listener.onFailed();
                return;
            }

            final MembershipInfo membershipInfo = membershipInfoOutput.getMembershipInfo();
            if (membershipInfo == null) {
                Customer customer = getOrCreateCustomerFromTel();
                if (customer != null)
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                listener.onSuccess(customer);
                return;
            }

            final Customer customerDb = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(membershipInfo.getMembershipCode());
            final boolean isRegisterMembership = PermissionManager.getInstance().isAllowRegisterMembership();

            if (customerDb != null) {
                if (isRegisterMembership && customerDb.getMemberShipID() <= 0) {
                    registerMembership(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                        @Override
                        public void onResponse(MembershipInfoOutput response) {
                            try {
                                // The new membership ID from the registration response is stored
                                // on the existing customer before saving; any exception reading
                                // the response reports failure.
                                customerDb.setMemberShipID(response.getMembershipInfo().getMembershipId());
                                SQLiteCustomerBL.getInstance().saveOrder(customerDb);
                                listener.onSuccess(customerDb);
                            } catch (Exception e) {
                                // A failed registration response here is reported as a failure.
                                e.printStackTrace();
                                listener.onFailed();
                            }
                        }

                        @Override
                        public void onError(RequestError error, String errorMessage) {
                            listener.onFailed();
                        }
                    });
                } else {
                    listener.onSuccess(customerDb);
                }
            } else {
                Customer customer = getOrCreateCustomerFromTel();

                if (customer != null) {
                    if (isRegisterMembership) {
                        registerMembership(membershipInfo, new IRequestListener<MembershipInfoOutput>() {
                            @Override
                            public void onResponse(MembershipInfoOutput response) {
                                try {
                                    // A new customer takes both ID and code from the registration
                                    // response, and success depends on the local save returning
                                    // true.
                                    customer.setMemberShipID(response.getMembershipInfo().getMembershipId());
                                    customer.setMemberShipCode(response.getMembershipInfo().getMembershipCode());
                                    if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                                        listener.onSuccess(customer);
                                    } else {
                                        listener.onFailed();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onFailed();
                                }
                            }

                            @Override
                            public void onError(RequestError error, String errorMessage) {
                                listener.onFailed();
                            }
                        });
                    } else {
                        if (SQLiteCustomerBL.getInstance().saveOrder(customer)) {
                            listener.onSuccess(customer);
                        } else {
                            listener.onFailed();
                        }
                    }
                } else {
                    // A null customer is passed on as success, so createNewOrder then copies the
                    // member name and phone from the master instead.
                    listener.onSuccess(null);
                }
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Refreshes a local customer's membership code by phone and stores it when the service returns
     * membership info. It reports success with the customer in every outcome, including a request
     * error, so a missing code never blocks confirmation.
     */
    private void updateCustomerMembershipCode(final Customer customer, final ICommonListener<Customer> listener) {
        requestMembershipByPhone(customer.getTel(), new IRequestListener<MembershipInfoOutput>() {
            @Override
            public void onResponse(MembershipInfoOutput response) {
                MembershipInfo membershipInfo = response.getMembershipInfo();
                if (membershipInfo != null) {
                    customer.setMemberShipCode(membershipInfo.getMembershipCode());
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                }
                listener.onSuccess(customer);
            }

            @Override
            public void onError(RequestError error, String errorMessage) {
                listener.onSuccess(customer);
            }
        });
    }

    /**
     * Changes rows with status -2 or OUT_STOCK to DID_CONFIRM, marks the master DID_CONFIRM and
     * sends everything to the service. On success it saves the order first when any top-level row
     * is confirmed, then saves the self order. When no top-level row is confirmed, only the self
     * order is saved. order, orderDetails and dinningTableReferences come from the latest
     * validation call.
     */
    private void confirmSelfOrder() {
        try {
            List<SelfOrderDetail> listSubmitItemSelfOrder = getAllSelfOrderDetails();

            // các item trạng thái -2 hoặc hết hàng => set trạng thái đã xác nhận
            for (SelfOrderDetail detail : listSubmitItemSelfOrder) {
                if (detail.getItemStatus() == -2 || detail.getItemStatus() == InventoryItemStatus.OUT_STOCK.getValue()) {
                    detail.setItemStatus(InventoryItemStatus.DID_CONFIRM.getValue());
                }
            }

            selfOrderMaster.setMasterStatus(SelfOrderMasterStatus.DID_CONFIRM.getValue());

            // hiển thị vòng xoay loading
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.common_loading_data));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            IRequestListener<FiveFoodServiceOutput> requestConfirm = new IRequestListener<FiveFoodServiceOutput>() {
                @Override
                public void onResponse(FiveFoodServiceOutput response) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        if (response.isSuccess()) {
                            // The check runs after the status changes above, so former OUT_STOCK
                            // rows count through their new DID_CONFIRM status.
                            if (hasConfirmedChildItems()) {
                                saveOrderWithSync(order, orderDetails, dinningTableReferences, new ISaveOrder() {
                                    @Override
                                    public void onSaveOrderSuccess() {
                                        saveConfirmedSelfOrder();
                                    }
                                });
                            } else {
                                saveConfirmedSelfOrder();
                            }
                        } else {
                            showServiceError(response);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onError(RequestError error, String errorMessage) {
                    progressDialog.hide();
                    Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                }
            };

            // gọi phương thức xác nhận đơn đặt món của service
            CommonService.getInstance().confirmFiveFoodOrder(selfOrder.getOrderID(), true, selfOrderMaster, getAllSelfOrderDetails(), requestConfirm);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
            Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resolves the customer first, then validates with that customer so the new order carries it.
     * Both the status check and the item check always run, so both messages can appear before
     * confirmation is skipped.
     */
    private void submitSelfOrder() {
        loadCustomerByMembershipId(selfOrderMaster.getMembershipID(), new ICommonListener<Customer>() {
            @Override
            public void onSuccess(Customer result) {
                boolean isValid = validateSelfOrderStatus(true, result);
                boolean hasSellableItems = hasSellableItems();

                if (isValid && hasSellableItems) {
                    confirmSelfOrder();
                }
            }

            @Override
            public void onFailed() {
                Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Counts only top-level rows, those with a blank parent ID. A parent marked DID_CONFIRM or
     * OUT_STOCK makes the result true; with every parent cancelled it is false, whatever the
     * toppings hold.
     */
    private boolean hasConfirmedChildItems() {
        boolean hasConfirmedChildItems = false;
        List<SelfOrderDetail> listAllItem = getAllSelfOrderDetails();

        for (SelfOrderDetail detail : listAllItem) {
            // cha
            if (CommonUtils.isNullOrBlank(detail.getParentID())) {
                if (detail.getItemStatus() == InventoryItemStatus.DID_CONFIRM.getValue()
                        || detail.getItemStatus() == InventoryItemStatus.OUT_STOCK.getValue()) {
                    hasConfirmedChildItems = true;
                }
            }
        }

        return hasConfirmedChildItems;
    }

    /**
     * Saves the built order and its rows, then calls the given ISaveOrder, which here is the
     * parameter and not the field of the same name, only on success. A typed customer name without
     * a customer ID first creates and saves a new customer and links it. The save goes through
     * SaveOrderDataBussines when that permission is on, and straight through SQLiteOrderBL
     * otherwise.
     */
    protected void saveOrderWithSync(Order order, List<OrderDetail> orderDetails, List<DinningTableReference> dinningTableReferences, ISaveOrder callBack) {
        try {
            // nếu chưa chọn khách hàng nhưng có nhập tên khách hàng
            if (order.getCustomerName() != null && order.getCustomerName().length() > 0 && (order.getCustomerID() == null || order.getCustomerID().length() == 0)) {
                Customer customer = new Customer();
                customer.setCustomerID(CommonUtils.generateUuid());
                customer.setCustomerName(order.getCustomerName());
                customer.setTel(order.getCustomerTel());
                customer.setAddress(order.getShippingAddress());
                SQLiteCustomerBL.getInstance().saveOrder(customer);
                order.setCustomerID(customer.getCustomerID());
            }

            // lưu order
            // lưu record xuống sqlite
            if (PermissionManager.getInstance().isUseSaveOrderDataBusiness()) {
                // Rounds the total and flags the invoice for refresh before the fields are copied
                // into the sync object, so the copy carries these values.
                prepareOrderForSave(order);

                PrepareOrderData prepareOrderData = new PrepareOrderData();
                OrderBase orderBaseToSync = new OrderBase();
                ObjectFieldCopier.copyFields(orderBaseToSync, order);
                prepareOrderData.setOrderBaseToSync(orderBaseToSync);

                PrepareOrderDetailDataResult detailDataResult = new PrepareOrderDetailDataResult();
                List<OrderDetailBase> detailBaseList = new ArrayList<>();

                // orderDetails must be non-null here; each row is copied field by field into a
                // base object for the sync list.
                if (!orderDetails.isEmpty()) {
                    for (OrderDetail d : orderDetails) {
                        OrderDetailBase detailBase = new OrderDetailBase();
                        ObjectFieldCopier.copyFields(detailBase, d);
                        detailBaseList.add(detailBase);
                    }
                }

                detailDataResult.setDetailUpdateSyncList(detailBaseList);
                prepareOrderData.setPrepareOrderDetailDataResult(detailDataResult);

                if (progressDialog != null) {
                    progressDialog.setMessage(getString(R.string.common_loading_data));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }

                // The save is sent as an order update edit event whatever the order's edit mode;
                // both failure callbacks hide the progress dialog and show the generic error.
                SaveOrderDataBussines.getInstance().saveOrderFromPrepareData(prepareOrderData, EnumOrderEventType.OrderUpdated_5Food_Android, OrderActionType.EDIT_ORDER, new ISavingOrderResultCallback() {
                    @Override
                    public void onSaveOrderFailed() {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }

                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSaveOrderFailedWithErrorType(int errorType) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }

                        Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSaveOrderSuccess(Order savedOrder,
                                                   List<OrderDetail> allOrderDetails,
                                                   List<OrderDetail> cookingOrderDetails,
                                                   EnumOrderEventType eventType) {
                        try {
                            List<OrderBase> orderBaseList = new ArrayList<>();
                            orderBaseList.add(orderBaseToSync);
                            // After the business save succeeds, the copied order and detail base
                            // objects are also written to the local order and order detail stores.
                            OrderDB.getInstance().saveData(orderBaseList, false);

                            if (FiveFoodDetailSelfOrderFragmentMobile.this.dinningTableReferences != null) {
                                // Table links come from the fragment field, not the method
                                // parameter, which are the same list when called from
                                // confirmSelfOrder.
                                SQLiteOrderBL.getInstance().saveDinningTableReference(FiveFoodDetailSelfOrderFragmentMobile.this.dinningTableReferences, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
                            }
                            List<OrderDetailBase> listDetailBases = detailDataResult.getDetailUpdateSyncList();
                            // lưu record xuống SQLite
                            if (listDetailBases != null && !listDetailBases.isEmpty()) {
                                OrderDetailDB.getInstance().saveData(detailDataResult.getDetailUpdateSyncList(), false);
                            }

                            // update used count
                            SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);

                            // cập nhật AutoID gia tăng
                            if (order.getEEditMode() == EditMode.ADD) {
                                // The local auto ID counter is advanced only for newly added
                                // orders, after the order has been stored.
                                SQLiteOrderBL.getInstance().updateAutoID();
                            }

                            if (progressDialog != null) {
                                progressDialog.hide();
                            }

                            if (callBack != null)
                                callBack.onSaveOrderSuccess();
                        } catch (Exception ex) {
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }
                            CommonUtils.logException(ex);
                        }
                    }
                });
            } else {
                // Lưu đơn hàng
                boolean success = SQLiteOrderBL.getInstance().saveOrder(order, orderDetails, dinningTableReferences, order.getEventType(), false, null);
                if (success) {
                    // update used count
                    SQLiteOrderBL.getInstance().updateUsedCount(orderDetails);
                    // cập nhật AutoID gia tăng
                    if (order.getEEditMode() == EditMode.ADD) {
                        SQLiteOrderBL.getInstance().updateAutoID();
                    }
                    if (callBack != null)
                        callBack.onSaveOrderSuccess();
                } else {
                    Toast.makeText(getContext(), R.string.common_msg_something_were_wrong, Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Tạo đối tượng Order để gán cho trạng thái đang order
     *
     * @param orderID  id của order mới
     * @param customer khách hàng, có thể null
     */
    private void createNewOrder(String orderID, Customer customer) {
        try {
            order = new Order();
            order.setEditMode(EditMode.ADD.getValue());
            order.setOrderID(orderID);
            order.setSelfOrderID(selfOrder.getSelfOrderID());
            String orderNo = SQLiteOrderBL.getInstance().getRefNo();
            order.setOrderNo(orderNo);
            //đặt lại dinning list
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            CommonParam commonParam = DetailHelper.getCommonParam();
            // gán chi nhánh
            order.setBranchID(commonParam.getBranchID());
            // gán ngày đặt hàng là ngày hiện tại
            order.setOrderDate(CommonUtils.getCurrentGmtDate());
            // gán người lập
            order.setEmployeeID(commonParam.getUserID());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setEmployeeName(commonParam.getUserName());
            // gán số người đặt
            order.setNumberOfPeople(selfOrderMaster.getNumberOfPeople());
            // mô tả
            order.setRequestDescription(selfOrderMaster.getDescription());
            // set kiểu phục vụ
            order.setEOrderType(OrderType.AT_RESTAURANT);
            // set trạng thái
            order.setEOrderStatus(OrderStatus.SERVING);
            if (customer != null) {
                order.setCustomerID(customer.getCustomerID());
                order.setCustomerTel(customer.getTel());
                order.setCustomerName(customer.getCustomerName());
                order.setMemberShipID(customer.getMemberShipID());
                order.setMemberShipCode(customer.getMemberShipCode());
                order.setMemberLevelName(customer.getMemberLevelName());
            } else {
                // tên, số điện thoại
                order.setCustomerName(selfOrderMaster.getMembershipName());
                order.setCustomerTel(selfOrderMaster.getMembershipTel());
            }
        } catch (
                Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Marks the order for invoice refresh and rounds its total with CommonUtils.roundAmount before
     * it is copied for saving.
     */
    private void prepareOrderForSave(Order order) {
        try {
            order.setRefreshSAInvoice(true);
            order.setTotalAmount(CommonUtils.roundAmount(order.getTotalAmount()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Matches tables whose trimmed name is contained in the self-order table text. Because this is
     * a substring test, the text "A10" matches tables named "A1" and "A10". When duplicate table
     * validation is on, tables that already have an order or booking are dropped. It returns null
     * when no table list is returned or an exception occurs, for example a null table text.
     */
    private List<MapObject> getTableMapObjects(String selfOrderTableNumber) {
        try {
            List<MapObject> listMapObjectAfter = new ArrayList<>();
            List<MapObject> listMapObject = SQLiteAreaBL.getInstance().getAllMapObjectIsTable(true, null);
            if (listMapObject != null) {
                for (MapObject mapObject : listMapObject) {
                    if (selfOrderTableNumber.contains(mapObject.getMapObjectName().trim())) {
                        if (CommonUtils.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                            // lấy đơn hàng và đơn đặt bàn đang theo
                            List<Order> listOrder = SQLiteOrderBL.getInstance().getListOrderAndBookingByMapObjectForOrderMap(mapObject.getMapObjectID());
                            if (listOrder == null || listOrder.size() == 0) {
                                listMapObjectAfter.add(mapObject);
                            }
                        } else {
                            listMapObjectAfter.add(mapObject);
                        }
                    }
                }
                return listMapObjectAfter;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * lấy ra giá trị mặc định cho dinningTableReference
     */
    private List<DinningTableReference> getDinningTableReferences(String selfOrderTableNumber, Order order) {
        List<DinningTableReference> dinningTableReferenceList = new ArrayList<>();
        try {
            List<MapObject> mapObjectList = getTableMapObjects(selfOrderTableNumber);
            if (mapObjectList == null || mapObjectList.size() <= 0 || order == null)
                return null;

            for (MapObject o : mapObjectList) {
                DinningTableReference dinningTableReference = OrderConverter.toOrderTableReference(o, order);
                dinningTableReferenceList.add(dinningTableReference);
            }
            return dinningTableReferenceList;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return null;
    }

    /**
     * Prepares order and orderDetails for this self order. A missing order ID is generated and
     * stored on the self order, then the order is loaded or newly created. A stored order becomes
     * ADD_MORE in EDIT mode with its rows loaded. Table links and the first table's area follow,
     * and the self-order rows are merged. Then come the total, an area re-price when needed, and
     * the VAT flag.
     */
    private void loadOrderForSelfOrder(Customer customer) {
        try {
            if (selfOrder.getOrderID() == null)
                selfOrder.setOrderID(CommonUtils.generateUuid());
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(selfOrder.getOrderID());
            boolean areaChanged = true;

            if (order == null) {
                //Xử lý tạo mới order
                orderDetails = null;
                createNewOrder(selfOrder.getOrderID(), customer);
                // thêm khung giờ
                updateTimeSlot(true);
            } else {
                // đối với trường hợp là order in DB, lấy danh sách order detail from db
                orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(selfOrder.getOrderID());
                order.setEOrderStatus(OrderStatus.ADD_MORE);
                order.setEditMode(EditMode.EDIT.getValue());
                order.setSelfOrderID(selfOrder.getSelfOrderID());
                // thêm khung giờ
                updateTimeSlot(false);
            }

            // The area name is compared with the table text before it is reassigned below; only
            // when they differ, and area pricing is on, are the merged rows priced again.
            if (TextUtils.equals(order.getAreaName(), selfOrderMaster.getTableName()))
                areaChanged = false;

            dinningTableReferences = getDinningTableReferences(selfOrderMaster.getTableName(), order);
            // gán mặc định là của bàn đầu tiên
            if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                order.setAreaID(dinningTableReferences.get(0).getAreaID());
                order.setAreaName(dinningTableReferences.get(0).getAreaName());
                // cập nhật nhãn order table info
                ImagePrintUtils.setOrderTableInfo(dinningTableReferences, order);
            }
            // Active and deleted self-order rows are both passed to the merge, together with the
            // stored rows.
            orderDetails = SelfOrderHelper.mergeSelfOrderDetails(order, getAllSelfOrderDetails(), orderDetails);

            if (orderDetails != null) {
                // The total is recalculated from the merged rows before any re-pricing by area, so
                // a later area re-price does not change this total.
                order.setTotalAmount(CommonUtils.calculateOrderTotal(orderDetails));
            }

            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && areaChanged)
                applyInventoryToOrderDetails(orderDetails, order.getAreaID());
            order.setInventoryItemUnitPriceIncludedVAT(PermissionManager.getInstance().isUnitPriceIncludedVAT());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns a new list with the active rows first and the deleted rows after; the detail objects
     * are shared, so status changes made on this list affect the shown rows.
     */
    private List<SelfOrderDetail> getAllSelfOrderDetails() {
        if (selfOrderDetails != null) {
            List<SelfOrderDetail> selfOrderDetailList = new ArrayList<>();
            selfOrderDetailList.addAll(selfOrderDetails);
            selfOrderDetailList.addAll(cancelledDetails);
            return selfOrderDetailList;
        }
        return new ArrayList<>();
    }

    /**
     * Đặt Callback
     * - phục vụ trả về giao diện parent
     */
    public void setCallBack(ICallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Sự kiện trả về view
     */
    public interface ICallBack {
        void onConfirmOrRejectSelfOrder();
    }
}
