/*
 * Loads and deletes delivery addresses through AddressApi and reports each outcome to the list
 * view. A load turns the loading indicator on, sends a null or empty result to onEmptyView, and
 * otherwise shows the list and turns the indicator off; a failed load reports LOAD_ADDRESS_FAIL. A
 * delete that succeeds also promotes another address to default when the removed one was the
 * default, then tells the view. The CompositeDisposable is shared with AddressApi and released by
 * dispose().
 */
package vn.com.cyretro.qlnh.deliveryaddress.list;

import java.util.List;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnh.deliveryaddress.IDeliveryAddressModel;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.DeliveryAddress;

import addressmodel.AddressApi;
import addressmodel.DeliveryAddressError;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class DeliveryAddressPresenter extends BasePresenter<IListDeliveryAddressContract.IView> implements IListDeliveryAddressContract.IPresenter {
    /**
     * The same CompositeDisposable is handed to AddressApi on the next line, so dispose() releases
     * it for both objects.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    private IDeliveryAddressModel addressRepository = new AddressApi(subscriptions);

    @Override
    public void loadDeliveryAddressList(String content) {
        getMvpView().onLoading(true);
        addressRepository.getListAddress(content, new ICommonListener<List<DeliveryAddress>>() {
            @Override
            public void onSuccess(List<DeliveryAddress> deliveryAddressList) {
                try {
                    // Only the non-empty branch hides the loading indicator; onEmptyView replaces
                    // it with the empty message instead.
                    if (deliveryAddressList == null || deliveryAddressList.isEmpty()) {
                        getMvpView().onEmptyView();
                    } else {
                        getMvpView().onDisplayListAddress(deliveryAddressList);
                        getMvpView().onLoading(false);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onError(DeliveryAddressError.LOAD_ADDRESS_FAIL);
            }
        });
    }

    @Override
    public void dispose() {
        subscriptions.dispose();
    }

    @Override
    public void removeAddress(DeliveryAddress address) {
        addressRepository.removeAddress(address.getDeliveryAddressID(), new ICommonListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                try {
                    // isSuccess is a Boolean that is unboxed here, so a null result throws, is
                    // logged below, and sends no callback to the view.
                    if (isSuccess) {
                        // Promote the customer's first remaining address when the default one was removed
                        if (address.isDefault()) {
                            SQLiteDeliveryAddressBL deliveryAddressBLInstance = SQLiteDeliveryAddressBL.getInstance();
                            // The replacement default comes from the local SQLite store, not from
                            // the remote list.
                            List<DeliveryAddress> addressList = deliveryAddressBLInstance.getListDeliveryAddress(address.getCustomerID());
                            if (addressList != null && !addressList.isEmpty()) {
                                // Index 0 is whatever order the store returns; its flag is set on
                                // this object before it is sent.
                                DeliveryAddress newDefaultAddress = addressList.get(0);
                                newDefaultAddress.setDefault(true);
                                // A null listener means the update's result is not awaited, so
                                // success is reported to the view whether or not the update works.
                                addressRepository.updateAddress(newDefaultAddress, null);
                            }
                        }
                        getMvpView().onRemoveAddressSuccess();
                    } else {
                        getMvpView().onError(DeliveryAddressError.DELETE_ADDRESS_FAIL);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onFailed() {
                getMvpView().onError(DeliveryAddressError.DELETE_ADDRESS_FAIL);
            }
        });
    }
}
