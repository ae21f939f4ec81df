/*
 * Contract between the add/edit address dialog and its presenter. The presenter loads location
 * lists and builds, validates and saves addresses, then reports back through the view's loading,
 * error, list and success callbacks.
 */
package vn.com.cyretro.qlnh.deliveryaddress.add;

import java.util.List;

import addressmodel.DeliveryAddressError;
import vn.com.cyretro.mvpframework.base.MvpView;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.Location;

public interface IAddEditDeliveryAddressContract {

    interface IView extends MvpView {
        void onError(DeliveryAddressError error);

        void onLoading(boolean isLoading);

        /**
         * Called after the success message for an add or edit, to dismiss the dialog and return
         * the address.
         */
        void onCloseScreen();

        void setCityList(List<Location> listCity);

        void setDistrictList(List<Location> listDistrict);

        void setWardList(List<Location> listWard);

        void onAddAddressSuccess();

        void onEditAddressSuccess();
    }

    interface IPresenter {

        void addDeliveryAddress(DeliveryAddress deliveryAddress);

        void updateDeliveryAddress(DeliveryAddress deliveryAddress);

        /**
         * Returns a new unsaved address; saving happens in addDeliveryAddress.
         */
        DeliveryAddress buildDeliveryAddress(String customerId, String phone, String shippingAddress, Location city,
                                             Location district, Location ward, boolean isDefault);

        void loadCity();

        void loadDistrict(String cityId);

        void loadWard(String districtId);

        void dispose();
    }
}
