package vn.com.cyretro.qlnh;

import java.util.List;

import vn.com.cyretro.qlnh.object.BADeposit;
import vn.com.cyretro.qlnh.object.CAReceipt;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;

/**
 * The order screen as the delivery-info dialog sees it: the order, its tables and guests, and what
 * the screen updates when the delivery info is accepted.
 */
public interface IDeliveryInfoArgs {
    Order IGetOrder();

    List<DinningTableReference> getIListDinningTableReferences();

    void setIQuantityCustomer(int quantityOfCustomer);

    void IUpdateQuantityCustomer(boolean isUpdate);

    void IUpdateStatusQuantityCustomer();

    void IUpdateStateViewSearchTable();

    void IUpdateViewTableName();

    void IUpdateView();

    void ISetNewCustomer(Customer customer);

    void updateSpinnerOrderType(int orderType);

    void onClickAccept(DepositTakeMoneyObject depositTakeMoneyObject, CAReceipt caReceipt, BADeposit baDeposit, boolean isAddDetail, boolean isUpdate, boolean forceSendKitchen);
}
