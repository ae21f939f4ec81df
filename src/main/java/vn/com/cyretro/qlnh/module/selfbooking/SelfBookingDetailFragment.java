/*
 * Shows one self-booking online order for review, lets staff remove items, and then either
 * confirms it into a local order or cancels it with a reason. loadData fetches the unconfirmed
 * detail lines of the current OrderOnline, hands them to the adapter and refreshes the header
 * through updateViewInfo. Deleting a line moves it, with its child lines, from orderOnlineDetails
 * to orderOnlineDetailsDelete. Accepting runs pickupOrderForSelfBooking, which picks the target
 * order; confirmSelfBooking then sends both lists to the server and, on success, saves locally
 * through SelfBookingBusiness and prints to the kitchen. setOrderOnline must be called before
 * either button is used, since both read orderOnline directly.
 */
package vn.com.cyretro.qlnh.module.selfbooking;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.DeliveryConfirmStatus;
import vn.com.cyretro.qlnh.enums.ConfirmStatus;
import vn.com.cyretro.qlnh.enums.OrderSourceType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.module.bookingdelivery.dialog.CancelBookingDeliveryDialog;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderOnline;
import vn.com.cyretro.qlnh.object.OrderOnlineDetail;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class SelfBookingDetailFragment extends BaseFragment {
    @BindView(R.id.rvData)
    RecyclerView rvData;
    @BindView(R.id.tvTimeBooking)
    TextView tvTimeBooking;
    @BindView(R.id.tvTableName)
    TextView tvTableName;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.btnAccept)
    Button btnAccept;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    private Unbinder unbinder;
    /**
     * The online order on screen; while it is null, loadData requests nothing and updateViewInfo
     * leaves the header as it is.
     */
    OrderOnline orderOnline;
    SelfBookingBusiness selfBookingBusiness = new SelfBookingBusiness();
    /**
     * Lines still kept on the booking; replaced by each load response and sent with Confirm status
     * on accept, or Cancel status on cancel.
     */
    private List<OrderOnlineDetail> orderOnlineDetails;
    /**
     * Lines removed by the user since the last load; always sent with Cancel status, on accept as
     * well as on cancel.
     */
    private final List<OrderOnlineDetail> orderOnlineDetailsDelete = new ArrayList<>();
    /**
     * Activity hooks for the loading indicator and for reporting a finished status change; the
     * network results in this class report through it.
     */
    private final SelfBookingActivity.ICallback callback;

    public SelfBookingDetailFragment(SelfBookingActivity.ICallback callback) {
        this.callback = callback;
    }

    /**
     * The system recreates the fragment through this constructor, without a callback; the
     * recreated SelfBookingActivity replaces it with a new one.
     */
    public SelfBookingDetailFragment() {
        this(null);
    }

    /**
     * Delete handler for a row: the line is removed together with every line whose ParentID equals
     * its ID, so child lines never remain without their parent.
     */
    private final ListSelfBookingDetailAdapter  listSelfBookingDetailAdapter = new ListSelfBookingDetailAdapter(new ListSelfBookingDetailAdapter.IActionHandle() {
        @Override
        public void onDeleteItem(int position, OrderOnlineDetail orderOnlineDetail) {
            // The booking must keep at least one item, so a delete is refused when one line is
            // left.
            if(orderOnlineDetails.size() <= 1){
                new MessageDialog2(getContext(), getString(R.string.self_booking_require_min_one_item), 0).show();
                return;
            }
            OrderOnlineDetail od = orderOnlineDetails.get(position);
            List<OrderOnlineDetail> orderOnlineDetailDeleteTMP = new ArrayList<>();
            for(OrderOnlineDetail item: orderOnlineDetails){
                if((item.getParentID() != null && item.getParentID().equals(od.getOrderOnlineDetailID()))
                || (item.getOrderOnlineDetailID().equals(od.getOrderOnlineDetailID()))){
                    orderOnlineDetailDeleteTMP.add(item);
                }
            }
            // Also refuses when the parent's children make up the rest of the list: with parent A
            // and children A1, A2 as the only lines, deleting A collects 3 lines, 3 >= 3, so
            // nothing is removed.
            if(orderOnlineDetailDeleteTMP.size() >= orderOnlineDetails.size()){
                new MessageDialog2(getContext(), getString(R.string.self_booking_require_min_one_item), 0).show();
                return;
            }
            // Removed lines are kept, not dropped, so the later update can send them as cancelled.
            orderOnlineDetailsDelete.addAll(orderOnlineDetailDeleteTMP);
            orderOnlineDetails.removeAll(orderOnlineDetailDeleteTMP);
            listSelfBookingDetailAdapter.notifyDataSetChanged();
            updateViewInfo();
        }
    });


    /**
     * Stores the order and reloads its lines at once; onResume triggers the same reload.
     */
    public void setOrderOnline(OrderOnline orderOnline) {
        this.orderOnline = orderOnline;
        loadData();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_self_booking_detail;
    }

    @Override
    protected String getTAG() {
        return "SelfBookingDetailFragment";
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
        rvData.setAdapter(listSelfBookingDetailAdapter);
        rvData.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        rvData.setNestedScrollingEnabled(false);
        btnCancel.setOnClickListener(view1 -> pickupReasonCancelSelfBooking());
        btnAccept.setOnClickListener(view1 -> pickupOrderForSelfBooking());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * startLoading runs before the null check; both the response and the error branch call
     * finishLoading.
     */
    private void loadData() {
        callback.startLoading();
        if(orderOnline != null){
            CommonService.getInstance().getUnconfirmedSelfOrders(orderOnline.getOrderOnlineID(), new IRequestListener<List<OrderOnlineDetail>>() {
                @Override
                public void onResponse(List<OrderOnlineDetail> response) {
                    callback.finishLoading();
                    orderOnlineDetails = response;
                    // A fresh server list replaces local edits, so deletions made before this
                    // reload are discarded instead of being sent as cancelled.
                    orderOnlineDetailsDelete.clear();
                    updateViewInfo();
                    listSelfBookingDetailAdapter.setData(response);
                }

                @Override
                public void onError(RequestError requestError, String message) {
                    callback.finishLoading();
                }
            });
        }
    }

    private void updateViewInfo() {
        //update thong tin hien thi
        if(orderOnline != null) {
            tvTableName.setText(orderOnline.getTableName());
            // The pattern uses a 12-hour clock with a day-period marker, so 14:05 on a given day
            // shows as 02:05 PM in an English locale.
            tvTimeBooking.setText(CommonUtils.formatDateWithPattern(orderOnline.getCreatedDate(), "dd/MM/yyyy hh:mm a"));
            tvTotalAmount.setText(CommonUtils.formatAmount(getTotalAmount()));
        }

    }

    /**
     * Sums price times quantity through PreciseNumber for top-level lines and for child lines that
     * carry an addition ID. Example: a dish at 50,000 × 2 plus an addition at 5,000 × 2 gives
     * 110,000, while a child line with no addition ID adds nothing.
     */
    private double getTotalAmount() {
        double totalAmount = 0;
        if(orderOnlineDetails != null && !orderOnlineDetails.isEmpty()){
            for(OrderOnlineDetail item: orderOnlineDetails){
                // A child line without an addition ID is skipped; a line with a blank ParentID is
                // always counted.
                if(!CommonUtils.isNullOrBlank(item.getParentID()) && CommonUtils.isNullOrBlank(item.getInventoryItemAdditionID())){
                    continue;
                }
                totalAmount = PreciseNumber.add(totalAmount, PreciseNumber.multiply(item.getPrice(), item.getQuantity()).getValue()).getValue();
            }
        }
        return totalAmount;
    }

    /**
     * Chooses which local order receives the booking: an existing order on the referenced tables,
     * or a new one.
     */
    public void pickupOrderForSelfBooking(){
        try {
            callback.startLoading();
            if(!CommonUtils.isNullOrBlank(orderOnline.getTableRef())){
                //lay danh sach id cac ban gop tren mobile
                List<DinningTableReference> dinningTableReferenceList = GsonHelper.fromJsonList(orderOnline.getTableRef(), DinningTableReference.class);
                // Ends the loading state and returns when the reference list parses empty.
                if(dinningTableReferenceList == null || dinningTableReferenceList.isEmpty()){
                    callback.finishLoading();
                    return;
                }
                // Joins the map object IDs with a trailing comma: references with IDs a and b give
                // "a,b,", which is passed as is to the local order lookup.
                StringBuilder idList = new StringBuilder();
                for (DinningTableReference item : dinningTableReferenceList) {
                    idList.append(item.getMapObjectID());
                    idList.append(",");
                }
                List<Order> listOrder = SQLiteOrderBL.getInstance().getListOrderForSelfBooking(idList.toString());
                // No matching order leads to a new order, one match is used directly, and several
                // matches are offered in a dialog headed by the booking's table name.
                if(listOrder == null || listOrder.isEmpty()){
                    confirmSelfBooking(null);
                }else{
                    if(listOrder.size() == 1){
                        confirmSelfBooking(listOrder.get(0));
                    }else{
                        showDialogChooseOrder(listOrder, orderOnline.getTableName());
                    }
                }
            }else{
                // Without table reference JSON the booking always goes to a new order.
                confirmSelfBooking(null);
            }


        }catch (Exception e){
            // Parsing or query failures end the loading state and show the generic error toast.
            CommonUtils.logException(e);
            callback.finishLoading();
            Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Loading stays on while the dialog is open; cancelling ends it, and picking continues with
     * confirmSelfBooking on the chosen order.
     */
    private void showDialogChooseOrder(List<Order> listOrder, String tableNameRoot) {
        ChooseOrderForSelfBookingDialog dialog = new ChooseOrderForSelfBookingDialog(listOrder, tableNameRoot, new ChooseOrderForSelfBookingDialog.ChooseOrderListener() {
            @Override
            public void cancel() {
                callback.finishLoading();
            }

            @Override
            public void picked(Order order) {
                confirmSelfBooking(order);
            }
        });
        dialog.show(getChildFragmentManager());
    }

    /**
     * Uses the chosen order's ID, or a fresh UUID when there is none, and marks the booking as
     * confirmed with the SelfBooking source type.
     */
    private void confirmSelfBooking(Order order){
        if(order == null){
            orderOnline.setOrderID(CommonUtils.generateUuid());
        }else{
            orderOnline.setOrderID(order.getOrderID());
        }
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Confirm.getValue());
        orderOnline.setOrderOnlineType(OrderSourceType.SelfBooking.getValue());
        for (OrderOnlineDetail item : orderOnlineDetails){
            item.setOrderStatus(ConfirmStatus.Confirm.getValue());
        }

        for (OrderOnlineDetail item : orderOnlineDetailsDelete){
            item.setOrderStatus(ConfirmStatus.Cancel.getValue());
        }
        // Kept lines and removed lines go in a single update, so the server receives both the
        // Confirm and the Cancel statuses in one call.
        List<OrderOnlineDetail> orderOnlineDetailsUpdate = new ArrayList<>();
        orderOnlineDetailsUpdate.addAll(orderOnlineDetails);
        orderOnlineDetailsUpdate.addAll(orderOnlineDetailsDelete);
        // The local save runs only after the server accepts; a false result ends loading and shows
        // the error toast, and nothing is saved locally.
        CommonService.getInstance().updateSelfOrder(orderOnline, orderOnlineDetailsUpdate, success -> {
            try{
                if(success){
                    if(order != null){
                        confirmAndSaveExistOrder(order);
                    }else{
                        handleCreateNewOrder();
                    }
                }else{
                    callback.finishLoading();
                    Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
    }

    /**
     * Wraps the chosen existing order with the booking and its kept lines, saves it, and reports
     * the result for that same order.
     */
    private void confirmAndSaveExistOrder(Order order){
        SelfBookingPackage selfBookingPackage = selfBookingBusiness.wrapToPackage(order, orderOnline, orderOnlineDetails);
        selfBookingBusiness.saveOrder(selfBookingPackage, success -> {
            handleResult(success, order);
        });
    }

    /**
     * Passes no order, so wrapToPackage supplies the package's order; the order printed afterwards
     * is read back from the package.
     */
    private void handleCreateNewOrder(){
        SelfBookingPackage selfBookingPackage = selfBookingBusiness.wrapToPackage(null, orderOnline, orderOnlineDetails);
        selfBookingBusiness.saveOrder(selfBookingPackage, success -> {
            handleResult(success, selfBookingPackage.getOrder());
        });
    }

    /**
     * Ends loading in both outcomes; on success it notifies the activity and sends the order to
     * the kitchen printer.
     */
    private void handleResult(Boolean success, Order order){
        callback.finishLoading();
        if(success){
            callback.updateStatusSuccess();
            MobileOrderHelper.printOrderKitchen(true, order, getActivity(), getChildFragmentManager(), null);
        }else{
            Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks the booking cancelled with the reason's type and title and sets every line in both
     * lists to Cancel, then sends one update; no local order is created or changed.
     */
    private void handleCancelSelfBooking(CancelBookingDeliveryReason cancelBookingDeliveryReason) {
        callback.startLoading();
        orderOnline.setConfirmStatus(DeliveryConfirmStatus.Cancel.getValue());
        orderOnline.setOrderOnlineType(OrderSourceType.SelfBooking.getValue());
        orderOnline.setCancelReasonID(cancelBookingDeliveryReason.getType().getType());
        orderOnline.setCancelReasonName(cancelBookingDeliveryReason.getTitle());
        for (OrderOnlineDetail item : orderOnlineDetails){
            item.setOrderStatus(ConfirmStatus.Cancel.getValue());
        }

        for (OrderOnlineDetail item : orderOnlineDetailsDelete){
            item.setOrderStatus(ConfirmStatus.Cancel.getValue());
        }
        List<OrderOnlineDetail> orderOnlineDetailsUpdate = new ArrayList<>();
        orderOnlineDetailsUpdate.addAll(orderOnlineDetails);
        orderOnlineDetailsUpdate.addAll(orderOnlineDetailsDelete);
        CommonService.getInstance().updateSelfOrder(orderOnline, orderOnlineDetailsUpdate, success -> {
            try{
                callback.finishLoading();
                if(success){
                    callback.updateStatusSuccess();
                }else{
                    Toast.makeText(getContext(), getString(R.string.common_msg_error), Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e) {
                CommonUtils.logException(e);
            }
        });

    }

    /**
     * The dialog is dismissed before the cancel runs; onCancel leaves the booking untouched.
     */
    private void pickupReasonCancelSelfBooking() {
        CancelBookingDeliveryDialog dialog = new CancelBookingDeliveryDialog();
        dialog.registerActionHandler(new CancelBookingDeliveryDialog.IActionHandler() {

            @Override
            public void onAccept(CancelBookingDeliveryReason cancelBookingDeliveryReason) {
                try {
                    dialog.dismissAllowingStateLoss();
                    handleCancelSelfBooking(cancelBookingDeliveryReason);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onCancel() {

            }

        });
        dialog.show(getChildFragmentManager(), CancelBookingDeliveryDialog.class.getSimpleName());
    }

    public static SelfBookingDetailFragment newInstance(SelfBookingActivity.ICallback callback) {
        return new SelfBookingDetailFragment(callback);

    }

}
