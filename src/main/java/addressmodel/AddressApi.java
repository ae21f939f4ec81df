/*
 * Reads go straight to SQLiteDeliveryAddressBL, while the three writes share save, where a
 * SaveAction picks the insert, update or delete call on the app's default data access layer. Each
 * request is an anonymous ILoadDataAsync handed to AsyncLoader: loadData fills the task's own
 * fields on a background thread, and fillData later reads them on the main thread to call back.
 * Nothing is shared between requests beyond the disposable container, so several may run at once
 * and finish in any order.
 */
package addressmodel;

import java.util.List;

import async.AsyncLoader;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryAddressBL;
import vn.com.cyretro.qlnh.deliveryaddress.IDeliveryAddressModel;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.DeliveryAddress;

/**
 * A customer's delivery addresses, kept in the local DeliveryAddress table. Each request runs off
 * the main thread and is added to the caller's CompositeDisposable, so disposing it cancels the
 * pending requests; the result reaches the callback (which may be null) on the main thread.
 */
public class AddressApi implements IDeliveryAddressModel {

    /**
     * Given by the caller, which owns it; if it is null, AsyncLoader still runs each request but
     * nothing here can cancel it.
     */
    private final CompositeDisposable requestManager;

    public AddressApi(CompositeDisposable requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void getListAddress(String customerId, ICommonListener<List<DeliveryAddress>> callback) {
        // If the store query throws, AsyncLoader logs it and skips fillData, so the callback hears
        // nothing rather than onFailed.
        AsyncLoader.execute(requestManager, new ILoadDataAsync() {
            List<DeliveryAddress> addressList;

            @Override
            public void loadData() {
                addressList = SQLiteDeliveryAddressBL.getInstance().getListDeliveryAddress(customerId);
            }

            @Override
            public void fillData() {
                if (callback == null) {
                    return;
                }
                // The store gives null only when the query failed.
                if (addressList == null) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(addressList);
                }
            }
        });
    }

    @Override
    public void getDefaultDeliveryAddress(String customerId, ICommonListener<DeliveryAddress> callback) {
        AsyncLoader.execute(requestManager, new ILoadDataAsync() {
            DeliveryAddress deliveryAddress;

            @Override
            public void loadData() {
                // Whatever the store returns, null included, goes to onSuccess; this method has no
                // failure path, and an exception in the query means no callback at all.
                deliveryAddress = SQLiteDeliveryAddressBL.getInstance().getDeliveryAddressDefault(customerId);
            }

            @Override
            public void fillData() {
                if (callback != null) {
                    callback.onSuccess(deliveryAddress);
                }
            }
        });
    }

    @Override
    public void addAddress(DeliveryAddress deliveryAddress, ICommonListener<Boolean> callback) {
        save(deliveryAddress, SaveAction.INSERT, callback);
    }

    @Override
    public void updateAddress(DeliveryAddress deliveryAddress, ICommonListener<Boolean> callback) {
        save(deliveryAddress, SaveAction.UPDATE, callback);
    }

    @Override
    public void removeAddress(String deliveryAddressID, ICommonListener<Boolean> callback) {
        // Delete gets a fresh address carrying only the ID; every other field keeps its default.
        DeliveryAddress deliveryAddress = new DeliveryAddress();
        deliveryAddress.setDeliveryAddressID(deliveryAddressID);
        save(deliveryAddress, SaveAction.DELETE, callback);
    }

    private enum SaveAction {
        INSERT, UPDATE, DELETE
    }

    /**
     * Runs dbo.Proc_Insert/Update/DeleteDeliveryAddress; an exception is logged and reported as
     * onFailed.
     */
    private void save(DeliveryAddress deliveryAddress, SaveAction action, ICommonListener<Boolean> callback) {
        AsyncLoader.execute(requestManager, new ILoadDataAsync() {
            // Both start false. isSuccess holds the data layer's own result, so a delete that
            // reports false still arrives as onSuccess(false), while isFailed marks an exception.
            boolean isSuccess;
            boolean isFailed;

            @Override
            public void loadData() {
                try {
                    switch (action) {
                        // The switch covers all three actions, so isSuccess is set from the data
                        // layer unless the call throws.
                        case INSERT:
                            isSuccess = MyApplication.getInstance().getDefaultDal().insert(deliveryAddress);
                            break;
                        case UPDATE:
                            isSuccess = MyApplication.getInstance().getDefaultDal().update(deliveryAddress);
                            break;
                        case DELETE:
                            isSuccess = MyApplication.getInstance().getDefaultDal().delete(deliveryAddress);
                            break;
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    isFailed = true;
                }
            }

            @Override
            public void fillData() {
                if (callback == null) {
                    return;
                }
                if (isFailed) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(isSuccess);
                }
            }
        });
    }
}
