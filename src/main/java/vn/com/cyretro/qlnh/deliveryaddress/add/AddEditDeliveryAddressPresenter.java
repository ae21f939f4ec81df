/*
 * Presenter for the add/edit address dialog. It validates an address, sends adds and updates
 * through an AddressApi model, and reads city, district and ward lists from the local SQLite
 * location store. Save calls validate first and stop at the first failing field; on success the
 * view gets a message and then onCloseScreen. Location loads return their lists directly and push
 * only non-empty ones to the view, which continues the cascade by calling loadDistrict and
 * loadWard. A CompositeDisposable is handed to the model and disposed in dispose().
 */
package vn.com.cyretro.qlnh.deliveryaddress.add;

import android.text.TextUtils;

import java.util.List;

import addressmodel.AddressApi;
import addressmodel.DeliveryAddressError;
import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.deliveryaddress.IDeliveryAddressModel;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.Location;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddEditDeliveryAddressPresenter extends BasePresenter<IAddEditDeliveryAddressContract.IView>
        implements IAddEditDeliveryAddressContract.IPresenter{

    private CompositeDisposable requestManager;
    private IDeliveryAddressModel model;

    public AddEditDeliveryAddressPresenter() {
        // Created before the model because AddressApi takes it in its constructor.
        requestManager = new CompositeDisposable();
        model = new AddressApi(requestManager);
    }

    /**
     * Checks phone, shipping address, city, district and ward in that order and reports only the
     * first empty one to the view. For example, an empty phone and an empty ward show just
     * INVALID_PHONE. A null address fails without any message.
     */
    private boolean validateAddress(DeliveryAddress deliveryAddress){

        if(deliveryAddress == null){
            return false;
        }

        if(TextUtils.isEmpty(deliveryAddress.getPhoneNumber())){
            getMvpView().onError(DeliveryAddressError.INVALID_PHONE);
            return false;
        }

        if(TextUtils.isEmpty(deliveryAddress.getShippingAddress())){
            getMvpView().onError(DeliveryAddressError.INVALID_SHIPPING_ADDRESS);
            return false;
        }

        if(TextUtils.isEmpty(deliveryAddress.getProvinceOrCity())){
            getMvpView().onError(DeliveryAddressError.INVALID_PROVINCE_CITY);
            return false;
        }

        if(TextUtils.isEmpty(deliveryAddress.getDistrict())){
            getMvpView().onError(DeliveryAddressError.INVALID_DISTRICT);
            return false;
        }

        if(TextUtils.isEmpty(deliveryAddress.getWardOrCommune())){
            getMvpView().onError(DeliveryAddressError.INVALID_COMMUNE);
            return false;
        }

        return true;
    }

    @Override
    public void addDeliveryAddress(DeliveryAddress deliveryAddress) {
        // When validation fails, nothing is sent and no loading indicator is shown.
        boolean isValid = validateAddress(deliveryAddress);

        if(!isValid){
            return;
        }

        getMvpView().onLoading(true);
        model.addAddress(deliveryAddress, new ICommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                getMvpView().onLoading(false);
                // success is unboxed here, so the model must deliver a non-null Boolean.
                if(success){
                    getMvpView().onAddAddressSuccess();
                    getMvpView().onCloseScreen();
                } else {
                    // A false result and onFailed are reported the same way, as ADD_ADDRESS_ERROR.
                    getMvpView().onError(DeliveryAddressError.ADD_ADDRESS_ERROR);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onLoading(false);
                getMvpView().onError(DeliveryAddressError.ADD_ADDRESS_ERROR);
            }
        });
    }

    @Override
    public DeliveryAddress buildDeliveryAddress(String customerId, String phone, String address, Location city,
                                                Location district, Location ward, boolean defaultAddress) {
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setDeliveryAddressID(CommonUtils.generateUuid());

        deliveryAddress.setCustomerID(customerId);

        deliveryAddress.setPhoneNumber(phone);
        deliveryAddress.setCustomerTel(phone);

        deliveryAddress.setShippingAddress(address);

        deliveryAddress.setProvinceOrCity(city.getLocationID());
        deliveryAddress.setProvinceOrCityName(city.getLocationName());

        deliveryAddress.setDistrict(district.getLocationID());
        deliveryAddress.setDistrictName(district.getLocationName());

        deliveryAddress.setWardOrCommune(ward.getLocationID());
        deliveryAddress.setWardOrCommuneName(ward.getLocationName());

        deliveryAddress.setDefault(defaultAddress);

        return deliveryAddress;
    }

    @Override
    public void loadCity() {
        try {
            List<Location> listCity = SQLiteLocationBL.getInstance().getListProvinceCityAhaMove();
            if(listCity != null){
                if(!listCity.isEmpty()){
                    getMvpView().setCityList(listCity);
                }
            }

        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void loadDistrict(String cityId) {
        try {

            List<Location> listDistrict = SQLiteLocationBL.getInstance().getListDistrict(cityId);
            if(listDistrict != null){
                if(!listDistrict.isEmpty()){
                    getMvpView().setDistrictList(listDistrict);
                }
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @Override
    public void loadWard(String districtId) {
        try {
            List<Location> listWard = SQLiteLocationBL.getInstance().getListCommune(districtId);

            if(listWard != null){
                if(!listWard.isEmpty()){
                    getMvpView().setWardList(listWard);
                }
            }

        } catch (Exception e){
            CommonUtils.logException(e);

        }
    }

    @Override
    public void updateDeliveryAddress(DeliveryAddress deliveryAddress) {
        boolean isValid = validateAddress(deliveryAddress);

        if(!isValid){
            return;
        }

        // Mirrors addDeliveryAddress, reporting EDIT_ADDRESS_ERROR for both a false result and
        // onFailed.
        getMvpView().onLoading(true);
        model.updateAddress(deliveryAddress, new ICommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                getMvpView().onLoading(false);
                if(success){
                    getMvpView().onEditAddressSuccess();
                    getMvpView().onCloseScreen();
                } else {
                    getMvpView().onError(DeliveryAddressError.EDIT_ADDRESS_ERROR);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onLoading(false);
                getMvpView().onError(DeliveryAddressError.EDIT_ADDRESS_ERROR);
            }
        });
    }

    @Override
    public void dispose() {
        requestManager.dispose();
    }
}
