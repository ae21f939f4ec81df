/*
 * Declares the callback-based delivery-address operations: listing a customer's addresses,
 * fetching the customer's default address, adding, updating and removing by id. Each reports its
 * outcome through an ICommonListener instead of a return value.
 */
package vn.com.cyretro.qlnh.deliveryaddress;

import java.util.List;

import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.DeliveryAddress;

public interface IDeliveryAddressModel {

    void getListAddress(String customerId, ICommonListener<List<DeliveryAddress>> callback);

    void getDefaultDeliveryAddress(String customerId, ICommonListener<DeliveryAddress> callback);

    void addAddress(DeliveryAddress deliveryAddress, ICommonListener<Boolean> callback);

    void updateAddress(DeliveryAddress deliveryAddress, ICommonListener<Boolean> callback);

    void removeAddress(String deliveryAddressID,  ICommonListener<Boolean> callback);
}
