/*
 * Defines the model, presenter and view contracts for a screen that shows one OrderGrab order's
 * lines and lets the user confirm or cancel it. The view receives detail data through updateData
 * and exposes progress, message, empty-state and navigation hooks. The model covers saving the
 * order locally, posting it to the service, saving an invoice and advancing the order number.
 */
package vn.com.cyretro.qlnh.mobile.controller.grab.detail;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.enums.PrintMethod;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.BookingDeliveryPackage;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderDetailGrabWrapper;
import vn.com.cyretro.qlnh.object.OrderGrab;
import vn.com.cyretro.qlnh.object.service.OrderData;

public interface IMobileDetailOrderGrabContact {
    interface IModel {
        /**
         * The implementing model uses the first flag to decide whether to write a sync record. It
         * returns false when any step of its local transaction throws.
         */
        boolean saveOrderData(boolean canCreateBOM, PrintMethod printMethod, BookingDeliveryPackage data);

        void saveOrderMasterDetailByService(OrderData orderData, ISavingOrderResultCallback callback);

        void saveSAInvoice(Order order, List<OrderDetail> orderDetailList);

        void increaseOrderNo();
    }

    interface IPresenter {
        void getOrderGrabDetailData(String foodOrderDeliveryId);

        void handleConfirmOrderGrab(OrderGrab orderGrab, List<OrderDetailGrab> orderDetailGrabList);

        void handleCancelOrderGrab(OrderGrab orderGrab);
    }

    interface IView extends MvpView {

        /**
         * The first list is the raw line data. The wrapper list is what the activity flattens for
         * display.
         */
        void updateData(List<OrderDetailGrab> orderDetailGrabList, List<OrderDetailGrabWrapper> orderDetailGrabWrapperList);

        void showProgressDialogSave();

        void hideProgressDialogSave();

        /**
         * Lets callers open dialogs or start screens that need a FragmentActivity.
         */
        FragmentActivity getActivityFragment();

        void closeScreenAndReloadMaster();

        void showMessageCancelOrderGrabSuccess(String code);

        void showMessageWhenSaveOrderFailed();

        void showSettingPrintScreen();

        void showMessageRequirePrintOrderSetting();

        void showMessageConnectNetwork();

        void showEmptyData();

        void showLoading();

        void hideLoading();
    }
}
