/*
 * Static converters that build new order-side objects (orders, order details, dining-table
 * references, delivery requests, spinner items and location bases) from bookings, menu items,
 * materials, additions, map objects and invoice lines. New orders, details and table references
 * get a fresh UUID, and details and table references also get EditMode.ADD and a GMT created date.
 * Child details point at their parent through ParentID set to the parent's OrderDetailID, so the
 * parent detail must already carry its ID. The "WithPrice" variants call the base converter and
 * then overwrite the price and tax fields using time- or order-type-based lookups. Some converters
 * read shared global state: CommonUtils option values, cached preferences and the SQLite
 * singletons.
 */
package vn.com.cyretro.qlnh.mobile.common;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteLocationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.AddressLevel;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.ReferenceType;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.LocationBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.ItemSpinner;
import vn.com.cyretro.qlnh.object.Location;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.service.entites.OrderAhamove;
import vn.com.cyretro.qlnh.service.entites.OrderDetailAhamove;

/**
 * Converter classes for Order entities.
 */
public class OrderConverter {

    /**
     * Tạo OrderAhamove from Order + danh sách SAInvoiceDetail.
     */
    public static OrderAhamove toAhamoveOrder(vn.com.cyretro.qlnh.object.Order orderObj,
                                               List<SAInvoiceDetail> listDetail,
                                               double totalPayAmount) {
        // A null order yields null. listDetail may be null or empty, because
        // toOrderDetailAhamoveList turns both into an empty item list.
        if (orderObj == null) return null;
        OrderAhamove ahamove = new OrderAhamove();
        ahamove.setOrderID(orderObj.getOrderID());
        ahamove.setOrderNo(orderObj.getOrderNo());
        // The same partner code is written again through setPartner further down.
        ahamove.setShippingPartnerID("AHM");
        ahamove.setCOD(true);
        // Cash on delivery is always on, and the amount is the caller's totalPayAmount, not a sum
        // over listDetail.
        ahamove.setCODAmount(totalPayAmount);
        ahamove.setShippingServiceID(orderObj.getServiceType());
        // Pickup address IDs are resolved by looking up the restaurant's configured province,
        // district and ward names in the local location table at the matching AddressLevel. The
        // delivery address IDs below are copied from the order with no lookup.
        ahamove.setFromProvinceOrCityID(
                SQLiteLocationBL.getInstance().getLocationIDByLocationName(
                        CommonUtils.dbOptionValues.getProvinceOrCity(),
                        AddressLevel.CITY.getValue()));
        ahamove.setFromDistrictID(
                SQLiteLocationBL.getInstance().getLocationIDByLocationName(
                        CommonUtils.dbOptionValues.getDistrict(),
                        AddressLevel.DISTRICT.getValue()));
        ahamove.setFromWardOrCommuneID(
                SQLiteLocationBL.getInstance().getLocationIDByLocationName(
                        CommonUtils.dbOptionValues.getWardOrCommune(),
                        AddressLevel.COMMUNE.getValue()));
        ahamove.setToProvinceOrCityID(orderObj.getProvinceOrCity());
        ahamove.setToDistrictID(orderObj.getDistrict());
        ahamove.setToWardOrCommuneID(orderObj.getWardOrCommune());
        ahamove.setClientName(CommonUtils.getRestaurantName());
        ahamove.setClientAddress(CommonUtils.getRestaurantAddress());
        ahamove.setClientPhone(CommonUtils.dbOptionValues.getRestaurantTel());
        ahamove.setCustomerName(orderObj.getCustomerName());
        ahamove.setCustomerPhone(orderObj.getCustomerTel());
        ahamove.setCustomerAddress(orderObj.getShippingAddress());
        ahamove.setEmployeeName(CommonUtils.getCachedUserFullName());
        List<OrderDetailAhamove> detailAhamoves = toOrderDetailAhamoveList(listDetail);
        ahamove.setOrderItems(detailAhamoves);
        ahamove.setIntegrationApplication(2);
        ahamove.setCompanyCode(CommonUtils.getOfflineCompanyCode());
        ahamove.setBranchID(CommonUtils.getCachedBranchId());
        ahamove.setPartner("AHM");
        // The pick date is the device's current time at the moment of conversion.
        ahamove.setPickDate(new Date());
        return ahamove;
    }

    /**
     * Booking -> Order conversion.
     */
    public static vn.com.cyretro.qlnh.object.Order bookingToOrder(Booking bookingItem) {
        vn.com.cyretro.qlnh.object.Order orderNew = new vn.com.cyretro.qlnh.object.Order();
        // The ID is a fresh UUID, so converting the same booking twice produces two distinct
        // orders.
        orderNew.setOrderID(CommonUtils.generateUuid());
        orderNew.setEOrderType(OrderType.AT_RESTAURANT);
        // The order number is taken from SQLiteOrderBL.getRefNo at conversion time.
        orderNew.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        // An order converted from a booking starts as an at-restaurant order in SERVING status.
        orderNew.setEOrderStatus(OrderStatus.SERVING);
        // OrderDate uses local Calendar time, while CreatedDate below uses CommonUtils' GMT date.
        orderNew.setOrderDate(Calendar.getInstance().getTime());
        orderNew.setTableName(bookingItem.getTableName());
        orderNew.setCustomerID(bookingItem.getCustomerID());
        orderNew.setCustomerName(bookingItem.getCustomerName());
        orderNew.setCustomerTel(bookingItem.getCustomerTel());
        orderNew.setFromTime(bookingItem.getFromTime());
        orderNew.setRequestMeal(bookingItem.getRequestMeal());
        // The booking's kitchen/bar request is stored in the order's RequestDescription field.
        orderNew.setRequestDescription(bookingItem.getRequestKitchenBar());
        orderNew.setDepositAmount(bookingItem.getDepositAmount());
        orderNew.setRequestOther(bookingItem.getRequestOther());
        orderNew.setPaymentDescription(bookingItem.getPaymentDescription());
        orderNew.setDepositRefID(bookingItem.getDepositRefID());
        orderNew.setDepositRefType(bookingItem.getDepositRefType());
        // Employee fields come from DetailHelper.getCommonParam. Any exception is logged, the
        // employee ID and name stay unset, and the order is still returned.
        try {
            CommonParam commonParam = DetailHelper.getCommonParam();
            orderNew.setEmployeeID(commonParam.getUserID());
            orderNew.setEmployeeName(commonParam.getUserName());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        orderNew.setNumberOfPeople(bookingItem.getNumberOfPeople());
        orderNew.setBookingID(bookingItem.getBookingID());
        // The branch ID is read from the "Cache_BranchID" preference and can be null when that key
        // is absent.
        orderNew.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
        orderNew.setCreatedDate(CommonUtils.getCurrentGmtDate());
        return orderNew;
    }

    /**
     * InventoryItem -> OrderDetail conversion.
     */
    public static OrderDetail inventoryItemToOrderDetail(InventoryItem iDetail,
                                                          String orderId) {
        // ItemID and InventoryItemID are both set to the inventory item's ID. Quantity is the
        // item's QuantityTemp value.
        OrderDetail orderDetail = new OrderDetail();
        orderDetail.setOrderID(orderId);
        orderDetail.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail.setItemID(iDetail.getInventoryItemID());
        orderDetail.setItemName(iDetail.getInventoryItemName());
        orderDetail.setInventoryItemNameForKitchen(iDetail.getInventoryItemNameForKitchen());
        orderDetail.setInventoryItemType(iDetail.getInventoryItemType());
        orderDetail.setEInventoryItemType(iDetail.getEInventoryItemType());
        orderDetail.setInventoryItemID(iDetail.getInventoryItemID());
        orderDetail.setQuantity(iDetail.getQuantityTemp());
        // UnitPrice and Price both start as the item's plain price. OriginalPrice keeps the item's
        // original price separately.
        orderDetail.setUnitPrice(iDetail.getPrice());
        orderDetail.setPrice(iDetail.getPrice());
        orderDetail.setOriginalPrice(iDetail.getOriginalPrice());
        orderDetail.setUnitID(iDetail.getUnitID());
        orderDetail.setUnitName(iDetail.getUnitName());
        orderDetail.setEEditMode(EditMode.ADD);
        // ModifiedDate is local device time, while CreatedDate is GMT.
        orderDetail.setModifiedDate(Calendar.getInstance().getTime());
        orderDetail.setCreatedDate(CommonUtils.getCurrentGmtDate());
        orderDetail.setAllowAdjustPrice(iDetail.isAllowAdjustPrice());
        orderDetail.setInventoryItemCode(iDetail.getInventoryItemCode());
        return orderDetail;
    }

    /**
     * InventoryItem -> OrderDetail with price by time/order type.
     */
    public static OrderDetail inventoryItemToOrderDetailWithPrice(InventoryItem iDetail,
                                                                   String orderId,
                                                                   OrderType orderType) {
        // The base conversion runs first, then both price fields and the tax rate are replaced.
        // For example, a base price of 50,000 with a lookup result of 45,000 gives UnitPrice =
        // Price = 45,000, and OriginalPrice stays as copied by the base method.
        OrderDetail orderDetail = inventoryItemToOrderDetail(iDetail, orderId);
        if (orderDetail != null) {
            double price = iDetail.getUnitPriceByTimeOrOrderType(orderType);
            orderDetail.setUnitPrice(price);
            orderDetail.setPrice(price);
            orderDetail.setTaxRate(iDetail.getTaxRateByTimeOrOrderType(orderType));
        }
        return orderDetail;
    }

    /**
     * MapObjectWrapper list -> DinningTableReference list.
     */
    public static List<DinningTableReference> mapObjectsToTableReferences(
            List<MapObjectWrapper> listMapObjects,
            vn.com.cyretro.qlnh.object.Order orderInfo) {
        // Produces one reference per wrapper, in the same order, each with its own UUID.
        // listMapObjects must not be null.
        List<DinningTableReference> tableReferences = new ArrayList<>();
        for (int i = 0; i < listMapObjects.size(); i++) {
            MapObjectWrapper tableReference = listMapObjects.get(i);
            DinningTableReference dinningTableReference = mapObjectToTableReference(
                    tableReference.getMapObject(), orderInfo);
            tableReferences.add(dinningTableReference);
        }
        return tableReferences;
    }

    /**
     * MapObject -> DinningTableReference single conversion.
     */
    public static DinningTableReference mapObjectToTableReference(MapObject mapObject,
                                                                   vn.com.cyretro.qlnh.object.Order orderInfo) {
        // The reference ties a table to an order: RefType is ORDER and RefID is the order's ID.
        // The order's status and branch are copied, so orderInfo should have them set before this
        // call.
        DinningTableReference dinningTableReference = new DinningTableReference();
        dinningTableReference.setDinningTableReferenceID(CommonUtils.generateUuid());
        // DinningTableID and MapObjectID both hold the map object's ID.
        dinningTableReference.setDinningTableID(mapObject.getMapObjectID());
        dinningTableReference.setDinningTableName(mapObject.getMapObjectName());
        dinningTableReference.setAreaID(mapObject.getAreaID());
        dinningTableReference.setAreaName(mapObject.getAreaName());
        dinningTableReference.setERefType(ReferenceType.ORDER);
        dinningTableReference.setEEditMode(EditMode.ADD);
        dinningTableReference.setCapacity(mapObject.getCapacity());
        dinningTableReference.setRefDate(Calendar.getInstance().getTime());
        dinningTableReference.setRefID(orderInfo.getOrderID());
        dinningTableReference.setEOrderStatus(orderInfo.getEOrderStatus());
        dinningTableReference.setMapObjectID(mapObject.getMapObjectID());
        dinningTableReference.setBranchID(orderInfo.getBranchID());
        dinningTableReference.setCreatedDate(CommonUtils.getCurrentGmtDate());
        dinningTableReference.setDescription(mapObject.getDescription());
        return dinningTableReference;
    }

    /**
     * Materials -> OrderDetail list with orderType for price lookup.
     */
    public static List<OrderDetail> materialsToOrderDetails(List<InventoryItemMaterial> materialList,
                                                             InventoryItem iDetail,
                                                             OrderDetail orderDetail,
                                                             OrderType orderType) {
        // A null material list gives null, and an empty list gives an empty list.
        if (materialList == null) return null;
        List<OrderDetail> orderDetails = new ArrayList<>();
        OrderDetail material;
        for (InventoryItemMaterial item : materialList) {
            // Combo parents convert every material, while other parents convert only the materials
            // marked checked.
            if (iDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                material = materialToOrderDetail(item, iDetail, orderType, orderDetail);
                // The weighing flag is only ever switched on here, never cleared. For combos,
                // orderDetail must be non-null because its flags and quantity are read.
                if (orderDetail.isRequireWeighingItem()) {
                    material.setRequireWeighingItem(true);
                }
                // Combo children inherit the parent's send-to-kitchen count so they are sent
                // together with it.
                material.setTimesToSendKitchenInOrder(orderDetail.getTimesToSendKitchenInOrder());
                if (iDetail.isCustomCombo()) {
                    // A custom combo keeps only children with a positive quantity. That quantity
                    // is material quantity × parent quantity, so a material quantity of 0 gives 0
                    // and the child is dropped.
                    if (material.getQuantity() > 0) {
                        orderDetails.add(material);
                    }
                } else {
                    orderDetails.add(material);
                }
            } else {
                if (item.isChecked()) {
                    orderDetails.add(materialToOrderDetail(item, iDetail, orderType, orderDetail));
                }
            }
        }
        return orderDetails;
    }

    /**
     * Material -> OrderDetail conversion with price by order type.
     */
    public static OrderDetail materialToOrderDetail(InventoryItemMaterial material,
                                                     InventoryItem iDetail,
                                                     OrderType orderType,
                                                     OrderDetail orderDetail) {
        // The order ID and ParentID come from the parent detail only when one is given.
        OrderDetail materialOrderDetail = new OrderDetail();
        if (orderDetail != null) {
            materialOrderDetail.setOrderID(orderDetail.getOrderID());
        }
        materialOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
        materialOrderDetail.setItemID(material.getChildItemID());
        materialOrderDetail.setOrderDetailID(CommonUtils.generateUuid());
        materialOrderDetail.setItemName(material.getInventoryItemName());
        materialOrderDetail.setInventoryItemNameForKitchen(material.getInventoryItemNameForKitchen());
        if (orderDetail != null) {
            materialOrderDetail.setParentID(orderDetail.getOrderDetailID());
        }
        materialOrderDetail.setInventoryItemID(material.getChildItemID());
        materialOrderDetail.setEInventoryItemType(material.getEInventoryItemType());
        // Combo children take the COMBO type instead of the material's own type, and they keep the
        // child item ID as OriginalItemID.
        if (iDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
            // For example, 2 units of a material per combo with a parent quantity of 3 gives a
            // child quantity of 6. Non-combo children keep the material's quantity unchanged.
            materialOrderDetail.setQuantity(material.getQuantity() * orderDetail.getQuantity());
            materialOrderDetail.setEInventoryItemType(InventoryItemType.COMBO);
            materialOrderDetail.setOriginalItemID(material.getChildItemID());
        } else {
            materialOrderDetail.setQuantity(material.getQuantity());
        }
        // Children of a DISH_BY_MATERIAL item are priced 0. All other children use the material's
        // time/order-type price.
        if (iDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
            materialOrderDetail.setUnitPrice(0);
            materialOrderDetail.setPrice(0);
        } else {
            double price = material.getUnitPriceByTimeOrOrderType(orderType);
            materialOrderDetail.setUnitPrice(price);
            materialOrderDetail.setPrice(price);
        }
        // OriginalPrice is always the material's plain price, whichever branch set Price.
        materialOrderDetail.setOriginalPrice(material.getPrice());
        materialOrderDetail.setUnitID(material.getUnitID());
        materialOrderDetail.setUnitName(material.getUnitName());
        materialOrderDetail.setEEditMode(EditMode.ADD);
        materialOrderDetail.setAcceptExchange(material.isAcceptExchange());
        // Every material child gets the fixed sort order 1.
        materialOrderDetail.setSortOrder(1);
        materialOrderDetail.setCreatedDate(CommonUtils.getCurrentGmtDate());
        materialOrderDetail.setAllowAdjustPrice(material.isAllowAdjustPrice());
        materialOrderDetail.setDescription(material.getNote());
        materialOrderDetail.setInventoryItemCode(material.getChildItemCode());
        return materialOrderDetail;
    }

    /**
     * SAInvoiceDetail list -> OrderDetailAhamove list.
     */
    public static List<OrderDetailAhamove> toOrderDetailAhamoveList(List<SAInvoiceDetail> saInvoiceDetailList) {
        // Returns an empty list, never null, for null or empty input. Only the item name, unit
        // price and quantity are carried over.
        List<OrderDetailAhamove> orderDetailAhamoves = new ArrayList<>();
        if (saInvoiceDetailList != null && !saInvoiceDetailList.isEmpty()) {
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetailList) {
                OrderDetailAhamove orderDetailAhamove = new OrderDetailAhamove();
                orderDetailAhamove.setName(saInvoiceDetail.getItemName());
                orderDetailAhamove.setPrice(saInvoiceDetail.getUnitPrice());
                orderDetailAhamove.setQuantity(saInvoiceDetail.getQuantity());
                orderDetailAhamoves.add(orderDetailAhamove);
            }
        }
        return orderDetailAhamoves;
    }

    /**
     * Location list -> ItemSpinner list for spinner adapters.
     */
    public static List<ItemSpinner> toItemSpinners(List<Location> locationList) {
        // Each location becomes an ID/name pair in input order. Null input gives an empty list.
        List<ItemSpinner> itemSpinners = new ArrayList<>();
        if (locationList != null && !locationList.isEmpty()) {
            for (Location location : locationList) {
                itemSpinners.add(new ItemSpinner(location.getLocationID(), location.getLocationName()));
            }
        }
        return itemSpinners;
    }

    /**
     * Location list -> LocationBase list for entity operations.
     */
    public static List<LocationBase> toLocationBases(List<Location> modelList) {
        // Fields are copied by ObjectFieldCopier. If an exception occurs, it is logged and the
        // returned list keeps only the locations converted before the failure.
        List<LocationBase> locationBases = new ArrayList<>();
        if (modelList != null) {
            try {
                if (!modelList.isEmpty()) {
                    for (Location model : modelList) {
                        LocationBase locationBase = new LocationBase();
                        ObjectFieldCopier.copyFields(locationBase, model);
                        locationBases.add(locationBase);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        return locationBases;
    }

    /**
     * Chuyển đổi danh sách InventoryItemDetailAddition thành danh sách OrderDetail.
     */
    @Deprecated
    public static List<OrderDetail> additionsToOrderDetails(List<InventoryItemDetailAddition> lsDetailAddition,
                                                             String orderId,
                                                             OrderDetail orderDetailSpinnerItem) {
        // Every addition becomes a child of the same parent detail. lsDetailAddition must not be
        // null.
        List<OrderDetail> listOrderDetail = new ArrayList<>();
        for (InventoryItemDetailAddition item : lsDetailAddition) {
            listOrderDetail.add(additionToOrderDetail(item, orderId, orderDetailSpinnerItem));
        }
        return listOrderDetail;
    }

    /**
     * Chuyển InventoryItemDetailAddition -> OrderDetail.
     */
    @Deprecated
    public static OrderDetail additionToOrderDetail(InventoryItemDetailAddition iaItem,
                                                     String orderId,
                                                     OrderDetail orderDetailSpinnerItem) {
        // ItemID is left null and the addition is identified by InventoryItemAdditionID. The item
        // type, quantity and send-to-kitchen count are taken from the parent, so a parent quantity
        // of 3 gives the addition a quantity of 3. The detail starts as NOT_SEND.
        OrderDetail orderDetailChild;
        orderDetailChild = new OrderDetail();
        orderDetailChild.setOrderID(orderId);
        orderDetailChild.setParentID(orderDetailSpinnerItem.getOrderDetailID());
        orderDetailChild.setItemID(null);
        orderDetailChild.setOrderDetailID(CommonUtils.generateUuid());
        orderDetailChild.setInventoryItemAdditionID(iaItem.getInventoryItemDetailAdditionID());
        orderDetailChild.setItemName(iaItem.getDescription());
        orderDetailChild.setInventoryItemNameForKitchen(iaItem.getInventoryItemNameForKitchen());
        orderDetailChild.setInventoryItemID(iaItem.getInventoryItemID());
        orderDetailChild.setEEditMode(EditMode.ADD);
        orderDetailChild.setDescription(iaItem.getNote());
        orderDetailChild.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetailChild.setEInventoryItemType(orderDetailSpinnerItem.getEInventoryItemType());
        // The price is the addition's plain price. additionToOrderDetailWithPrice replaces it with
        // the time/order-type price.
        orderDetailChild.setUnitPrice(iaItem.getPrice());
        orderDetailChild.setPrice(iaItem.getPrice());
        orderDetailChild.setQuantity(orderDetailSpinnerItem.getQuantity());
        orderDetailChild.setCreatedDate(CommonUtils.getCurrentGmtDate());
        orderDetailChild.setMenu(iaItem.isMenu());
        // The unit name is set only when the addition has a non-blank one.
        if (!CommonUtils.isNullOrBlank(iaItem.getUnitName())) {
            orderDetailChild.setUnitName(iaItem.getUnitName());
        }
        orderDetailChild.setInventoryItemCode(iaItem.getInventoryItemCode());
        orderDetailChild.setTimesToSendKitchenInOrder(orderDetailSpinnerItem.getTimesToSendKitchenInOrder());
        return orderDetailChild;
    }

    /**
     * Chuyển InventoryItemDetailAddition -> OrderDetail with price by time/order type.
     */
    public static OrderDetail additionToOrderDetailWithPrice(InventoryItemDetailAddition iaItem,
                                                               String orderId,
                                                               OrderDetail orderDetailSpinnerItem,
                                                               OrderType orderType) {
        // Builds the child through additionToOrderDetail, then overwrites both price fields and
        // the tax rate with the addition's time/order-type values.
        OrderDetail orderDetailChild = additionToOrderDetail(iaItem, orderId, orderDetailSpinnerItem);
        if (orderDetailChild != null) {
            double price = iaItem.getUnitPriceByTimeOrOrderType(orderType);
            orderDetailChild.setUnitPrice(price);
            orderDetailChild.setPrice(price);
            orderDetailChild.setTaxRate(iaItem.getTaxRateByTimeOrOrderType(orderType));
        }
        return orderDetailChild;
    }

    /**
     * Chuyển InventoryItemMaterial -> OrderDetail (child for addition).
     */
    public static OrderDetail materialToChildOrderDetail(InventoryItemMaterial item,
                                                          String orderID,
                                                          OrderDetail orderDetailSpinnerItem) {
        // Unlike materialToOrderDetail, the quantity is not multiplied by the parent's, no price
        // is set, the type comes from the parent detail, and the status starts as NOT_SEND.
        OrderDetail orderDetailChildItem = new OrderDetail();
        orderDetailChildItem.setOrderID(orderID);
        orderDetailChildItem.setParentID(orderDetailSpinnerItem.getOrderDetailID());
        orderDetailChildItem.setItemID(item.getChildItemID());
        orderDetailChildItem.setOrderDetailID(CommonUtils.generateUuid());
        orderDetailChildItem.setItemName(item.getInventoryItemName());
        orderDetailChildItem.setInventoryItemNameForKitchen(item.getInventoryItemNameForKitchen());
        orderDetailChildItem.setInventoryItemID(item.getChildItemID());
        orderDetailChildItem.setEEditMode(EditMode.ADD);
        orderDetailChildItem.setDescription("");
        orderDetailChildItem.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetailChildItem.setEInventoryItemType(orderDetailSpinnerItem.getEInventoryItemType());
        orderDetailChildItem.setUnitName(item.getUnitName());
        orderDetailChildItem.setUnitID(item.getUnitID());
        orderDetailChildItem.setQuantity(item.getQuantity());
        orderDetailChildItem.setCreatedDate(CommonUtils.getCurrentGmtDate());
        orderDetailChildItem.setAllowAdjustPrice(item.isAllowAdjustPrice());
        orderDetailChildItem.setInventoryItemCode(item.getChildItemCode());
        return orderDetailChildItem;
    }

    /**
     * Danh sách InventoryItemMaterial -> List<OrderDetail> (children for addition).
     */
    public static List<OrderDetail> materialsToChildOrderDetails(List<InventoryItemMaterial> materialList,
                                                                  String orderId,
                                                                  OrderDetail orderDetailSpinnerItem) {
        // materialList must not be null. Each material becomes a child of the same parent detail,
        // in list order.
        List<OrderDetail> listChild = new ArrayList<>();
        for (InventoryItemMaterial item : materialList) {
            listChild.add(materialToChildOrderDetail(item, orderId, orderDetailSpinnerItem));
        }
        return listChild;
    }

    /**
     * Flatten danh sách OrderDetailWrapper thành danh sách OrderDetail phẳng.
     */
    public static List<OrderDetail> flattenOrderDetails(List<OrderDetailWrapper> lsDetailWrapper) {
        // Each wrapper contributes its parent detail first and then its children in order. For
        // example, wrappers [A{a1,a2}, B{}] give [A, a1, a2, B]. Null wrappers, null parents and
        // null child lists are skipped.
        List<OrderDetail> orderDetailList;
        orderDetailList = new ArrayList<>();
        if (lsDetailWrapper != null) {
            for (OrderDetailWrapper orderDetailWrapper : lsDetailWrapper) {
                if (orderDetailWrapper != null && orderDetailWrapper.getOrderDetail() != null) {
                    orderDetailList.add(orderDetailWrapper.getOrderDetail());
                }
                if (orderDetailWrapper != null && orderDetailWrapper.getListChild() != null) {
                    for (OrderDetail orderDetailChild : orderDetailWrapper.getListChild()) {
                        orderDetailList.add(orderDetailChild);
                    }
                }
            }
        }
        return orderDetailList;
    }

    /**
     * Tạo DinningTableReference từ map object wrapper (public accessor).
     */
    public static DinningTableReference wrapperToTableReference(MapObjectWrapper mapObjectWrapper,
                                                                  vn.com.cyretro.qlnh.object.Order orderInfo) {
        // Converts a single wrapper, the same way mapObjectsToTableReferences converts each
        // element.
        return mapObjectToTableReference(mapObjectWrapper.getMapObject(), orderInfo);
    }

    /**
     * Chuyển InventoryItemMaterial list thành OrderDetail list cho RestAurant.
     */
    public static List<OrderDetail> materialsToOrderDetailsAtRestaurant(List<InventoryItemMaterial> materialList,
                                                                         InventoryItem iDetail,
                                                                         OrderDetail orderDetail) {
        // Fixes the order type to AT_RESTAURANT for the material price lookup.
        return materialsToOrderDetails(materialList, iDetail, orderDetail, OrderType.AT_RESTAURANT);
    }
}
