package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail;

import java.util.List;

import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.module.orderonline.OrderOnlinePackage;
import vn.com.cyretro.qlnh.object.CancelBookingDeliveryReason;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.service.OrderData;
import io.reactivex.rxjava3.core.Single;

/**
 * Contract between the order online detail screen, its presenter and its model; the three parts
 * talk only through these interfaces.
 */
interface IOrderOnlineDetailContact {

    interface View {
        void showToastNoInternetConnection();

        void showLoading();

        void hideLoading();

        void showErrorView();

        void displayOrderOnline(OrderOnlinePackage orderPackage);

        void onContinueDeliver(String orderNo);

        /**
         * Tiếp tục hành động chỉnh sửa thông tin đơn hàng
         */
        void onContinueEditOrderInfo();

        /**
         * Hành động confirm thành công
         */
        void onConfirmSuccessful();

        /**
         * Hiển thị dialog reject successful
         */
        void showRejectSuccessful();

        /**
         * Hiển thị thông báo hủy thất bại
         */
        void showRejectFailed();

        /**
         * Hiển thị loading progress
         */
        void showProgress();

        /**
         * Ẩn loading progress
         */
        void hideProgress();

        /**
         * Đơn hàng đã được user khác confirm
         */
        void showOrderWasConfirmedByOtherUser();

        /**
         * Đơn hàng đã được user khác reject
         */
        void showOrderWasRejectByOtherUser();

        void showConfirmFailed();

        /**
         * Hiển thị thông báo lỗi không xác định
         */
        void onUnknownError();

        void onErrorSaveOrder();
    }

    /**
     * The presenter is attached to one view at a time through onAttach and must be detached in
     * onDetach so no callback reaches a destroyed view.
     */
    interface Presenter {
        void onAttach(IOrderOnlineDetailContact.View v);

        void onDetach();

        int deleteOrderDetail(OrderDetail orderDetail);

        void appendOrderDetails(List<OrderDetailWrapper> list);

        /**
         * Returns whether the quantity change was applied, so the caller can decide whether to
         * refresh the displayed totals.
         */
        boolean changeQuantityOrderDetail(OrderDetail orderDetail, Double deliveryAmount);

        void resetOrderDetailListEditMode(List<OrderDetail> orderDetails);

        OrderOnlinePackage getOrderOnlinePackage();

        void reBuildPaymentInfo();

        /**
         * Hành động chỉnh sửa đơn hàng
         */
        void performEditOrderInfo();

        void confirm();

        void confirmAndDeliver();

        void reject(String reason, CancelBookingDeliveryReason noteCategory);

        /**
         * Loads the order by its id; isConfirm tells the presenter whether the screen was opened
         * for confirming the order.
         */
        void loadData(String orderId, boolean isConfirm);
    }

    /**
     * Data access for the detail screen; implementations may touch the local database, the network
     * and the notification store.
     */
    interface Model {

        /**
         * Emits the province list, seeding the location table first if it is empty.
         */
        Single<List<Location>> initLocationIfNeed();

        boolean checkNetwork();

        void saveOrderDataViaService(OrderData orderData, ISavingOrderResultCallback savingOrderResultCallback);

        /**
         * Returns true only when the whole order and its details were committed in one
         * transaction.
         */
        boolean saveOrderDataToDatabase(boolean isUpdateTry, OrderData orderData);

        void deleteNotificationByOrderOnlineID(String orderOnlineId);

        /**
         * Builds and stores a sales invoice from the order; failures are logged, not thrown.
         */
        void saveSAInvoice(Order order, List<OrderDetail> orderDetailList);
    }
}
