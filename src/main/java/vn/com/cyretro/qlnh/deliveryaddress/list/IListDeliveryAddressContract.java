/*
 * Pairs the callbacks the list dialog implements with the load, delete and dispose actions its
 * presenter offers.
 */
package vn.com.cyretro.qlnh.deliveryaddress.list;

import java.util.List;

import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.DeliveryAddress;

import addressmodel.DeliveryAddressError;

public interface IListDeliveryAddressContract {
    interface IView extends MvpView {
        void onDisplayListAddress(List<DeliveryAddress> addresses);

        void onEmptyView();

        void onError(DeliveryAddressError errType);

        void onLoading(boolean show);

        void onRemoveAddressSuccess();
    }

    /**
     * dispose() is meant for the view's teardown, after which the presenter's shared disposable
     * has been released.
     */
    interface IPresenter {
        void loadDeliveryAddressList(String content);

        void removeAddress(DeliveryAddress address);

        void dispose();
    }
}
