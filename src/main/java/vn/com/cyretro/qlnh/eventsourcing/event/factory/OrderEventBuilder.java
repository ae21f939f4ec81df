/*
 * Assembles an order event for event sourcing. A fluent builder gathers the order, its details,
 * its dinning-table references and optional order, invoice and sync references into an
 * OrderAggregate. buildEvent then serializes that aggregate into the EventBase shared with the
 * EventMarkCommand and stamps identity, type and user fields. Each part can be supplied directly
 * through a with method, loaded at once from SQLite, or deferred through an include flag that
 * sendAsync reads on a background thread before building. create must be called first, and
 * withEventType must be called before building. send posts only events that carry an order number
 * and id, while sendAsync posts without that check.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import event.command.EventMarkCommand;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.eventsourcing.aggregate.AggregateItem;
import vn.com.cyretro.qlnh.eventsourcing.aggregate.OrderAggregate;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.entities.SAInvoiceReference;
import vn.com.cyretro.qlnh.eventsourcing.entities.SyncReference;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DinningTableReferenceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * EventBuilder for Order
 */
public class OrderEventBuilder  implements EventBuilder {
    /**
     * Holds Event, which is linked in create, so every edit buildEvent makes to Event is part of
     * what gets sent.
     */
    private EventMarkCommand message;
    private EventBase Event;
    /**
     * Collects the parts to serialize; each setter replaces its whole part rather than appending
     * to it.
     */
    private OrderAggregate aggregate;
    private EnumEventType.EnumOrderEventType eventType;
    private Gson gson;
    /**
     * Key for immediate and deferred SQLite loads; loadOrder and withOrder set it, withOrderData
     * does not.
     */
    private String orderId;
    /**
     * An include flag set to true makes sendAsync load that part; supplying the part directly
     * resets the flag to false, so the load is skipped.
     */
    private boolean includeOrder;
    private boolean includeOrderDetails;
    private boolean includeDinningTables;
    /**
     * Read only by sendAsync, which then wraps its deferred reads in one database transaction.
     */
    private boolean useTransaction;

    /**
     * Produces a JSON array of entity-name and JSON-value items. Order, OrderDetail and
     * DinningTableReference are always emitted, and a missing part serializes as the text null.
     * The three reference lists appear only when set. The single order is wrapped in a one-element
     * list, so the Order value is an array like the other parts.
     */
    private String buildAggregateData(OrderAggregate aggregate) {
        StringBuilder sb = new StringBuilder();

        List<AggregateItem> aggregateItems = new ArrayList<>();
        AggregateItem aggregateItem = new AggregateItem();
        aggregateItem.setEntityName("Order");
        List<OrderBase> orders = new ArrayList<>();
        orders.add(aggregate.getOrder());
        aggregateItem.setJsonValue(GsonHelper.getDefaultGson().toJson(orders));
        aggregateItems.add(aggregateItem);

        AggregateItem aggregateItem2 = new AggregateItem();
        aggregateItem2.setEntityName("OrderDetail");
        aggregateItem2.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getOrderDetail()));
        aggregateItems.add(aggregateItem2);

        AggregateItem aggregateItem3 = new AggregateItem();
        aggregateItem3.setEntityName("DinningTableReference");
        aggregateItem3.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getDinningTableReference()));
        aggregateItems.add(aggregateItem3);

        if(aggregate.getOrderReference() != null) {
            AggregateItem aggregateItemA = new AggregateItem();
            aggregateItemA.setEntityName("OrderReference");
            aggregateItemA.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getOrderReference()));
            aggregateItems.add(aggregateItemA);
        }

        if(aggregate.getSAInvoiceReference() != null) {
            AggregateItem aggregateItemA = new AggregateItem();
            aggregateItemA.setEntityName("SAInvoiceReference");
            aggregateItemA.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getSAInvoiceReference()));
            aggregateItems.add(aggregateItemA);
        }

        if(aggregate.getSyncReference() != null) {
            AggregateItem aggregateItemA = new AggregateItem();
            aggregateItemA.setEntityName("SyncReference");
            aggregateItemA.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getSyncReference()));
            aggregateItems.add(aggregateItemA);
        }

        sb.append(GsonHelper.getDefaultGson().toJson(aggregateItems));
        return sb.toString();
    }

    /**
     * Initialize an instance of this builder.
     */
    public static OrderEventBuilder create() {
        // Allocates the message, aggregate, Gson and Event that the other methods dereference, and
        // links Event into the message so later edits to Event show up in it.
        OrderEventBuilder builder = new OrderEventBuilder();
        try {
            builder.message = new EventMarkCommand();
            builder.aggregate = new OrderAggregate();
            builder.gson = new Gson();
            builder.Event = new EventBase();
            builder.message.setEvent(builder.Event);
            // Transactions are off unless withTransaction turns them on.
            builder.useTransaction = false;
        } catch (Exception ex) {
        }

        return builder;
    }

    /**
     * Stores a one-element SyncReference list, replacing any earlier one; buildAggregateData emits
     * it under SyncReference.
     */
    public OrderEventBuilder withSyncDates(Date lastSyncDateOld, Date lastSyncDateNew) {
        List<SyncReference> syncReferences = new ArrayList<>();
        SyncReference syncReference = new SyncReference();
        syncReference.setLastSyncDateOld(lastSyncDateOld);
        syncReference.setLastSyncDateNew(lastSyncDateNew);
        syncReferences.add(syncReference);
        aggregate.setSyncReference(syncReferences);

        return this;
    }

    /** Build event */
    public EventMarkCommand buildEvent() {
        // Fills Event in place and returns the same message instance on each call, with a fresh
        // event id and creation time each time. Aggregate number and id come only from the order,
        // so without an order isValid rejects the message. The order's ModifiedBy fills user name
        // and code only where withEmployee left them null, whatever the call order. Exceptions,
        // such as an unset event type, are logged and the partly filled message is still returned.
        try {
            OrderBase order = aggregate.getOrder();
            if(order != null) {
                Event.setAggregateNo(order.getOrderNo());
                Event.setAggregateID(order.getOrderID());
                if(Event.getUserName() == null) Event.setUserName(order.getModifiedBy());
                if(Event.getUserCode() == null) Event.setUserCode(order.getModifiedBy());
            }
            Event.setEventID(CommonUtils.generateUuid());
            Event.setAggregateData(buildAggregateData(aggregate));
            Event.setAggregateName(EnumEventType.AggregateType.Order.name());
            Event.setAggregateType(EnumEventType.AggregateType.Order.getValue());
            Event.setCreatedDate(new Date());
            Event.setEventType(eventType.getValue());
            Event.setEventName(eventType.name());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return message;
    }

    /**
     * Builds on the calling thread; include flags are not acted on here, so any deferred parts are
     * simply absent.
     */
    public void send() {
        if(!AppConfig.eventSourcingEnabled)
            return;
        EventMarkCommand message = buildEvent();
        if(isValid(message))
            MyApplication.getInstance().getBus().send(message);
    }

    /**
     * Runs the deferred loads and the post on a new thread and returns at once. Unlike send, it
     * skips isValid and marks the message active. Builder fields are read only when the thread
     * runs, so changes made after this call can affect what is sent.
     */
    public void sendAsync() {
        if(!AppConfig.eventSourcingEnabled)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Local copy; when the order was supplied directly, that order's own id
                    // replaces it, so the details and tables follow the supplied order.
                    String orderId = OrderEventBuilder.this.orderId;

                    // Begun before any read; the success path marks it successful and ends it, and
                    // the catch ends it without marking it successful.
                    if(OrderEventBuilder.this.useTransaction) {
                        MSDBManager.getSingleton().database.beginTransaction();
                    }
                    if(OrderEventBuilder.this.includeOrder)  {
                        Order order = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                        // withOrderData resets includeOrder after storing the copied order.
                        withOrderData(order);
                    }
                    else
                        orderId = aggregate.getOrder().getOrderID();

                    if(OrderEventBuilder.this.includeOrderDetails)  {
                        OrderDetailDB orderDetailDB = OrderDetailDB.getInstance();
                        // Quotes are doubled so the id stays inside the SQL string literal
                        String whereClause = "SELECT * FROM [OrderDetail] WHERE OrderID = '"
                                + (orderId == null ? null : orderId.replace("'", "''")) + "'";
                        // If orderId is null, string concatenation yields the text null, so the
                        // query matches OrderID = 'null'.
                        List<OrderDetailBase> listOrderDetail = orderDetailDB.getAll(whereClause);
                        withOrderDetailList(listOrderDetail);
                    }
                    if(OrderEventBuilder.this.includeDinningTables)
                    {
                        SQLiteOrderBL bl = SQLiteOrderBL.getInstance();
                        List<DinningTableReference> dinningTables = bl.getDinningTableReferenceByOrderID(orderId);
                        withDinningTables(dinningTables);
                    }
                    if(OrderEventBuilder.this.useTransaction) {
                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    // Active is set only on this asynchronous path; send leaves the flag as the
                    // message was created.
                    OrderEventBuilder.this.message.setActive(true);
                    EventMarkCommand message = buildEvent();
                    MyApplication.getInstance().getBus().send(message);
                }
                catch (Exception e) {
                    if(OrderEventBuilder.this.useTransaction) {
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    CommonUtils.logException(e);
                }
            }
        }).start();
    }

    /** Dinning table reference
     * */
    public OrderEventBuilder withDinningTables(List<DinningTableReference> dinningTables) {
        // The flag is cleared before converting. Each DinningTableReference becomes a
        // DinningTableReferenceBase through a Gson JSON round trip, so only fields that match by
        // name carry over. A conversion error is swallowed and leaves the earlier list in place.
        try {
            includeDinningTables = false;
            Type listType = new TypeToken<List<DinningTableReferenceBase>>() {}.getType();
            List<DinningTableReferenceBase> dinningTableReferenceBaseList = gson.fromJson(gson.toJson(dinningTables), listType);
            aggregate.setDinningTableReference(dinningTableReferenceBaseList);
        } catch (Exception e) {
        }
        return this;
    }

    /** Include dinning tables when sending asynchronously; when false they are loaded now
     * @param isIncludeDinningTables*/
    public OrderEventBuilder setIncludeDinningTables(boolean isIncludeDinningTables) {
        try {
            // The immediate load uses the current orderId, so loadOrder or withOrder must come
            // first. Unlike setIncludeOrderDetails, this branch does not check
            // eventSourcingEnabled.
            if(!isIncludeDinningTables) {
                SQLiteOrderBL bl = SQLiteOrderBL.getInstance();
                List<DinningTableReference> dinningTables = bl.getDinningTableReferenceByOrderID(orderId);
                withDinningTables(dinningTables);
            }
            includeDinningTables = isIncludeDinningTables;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Sets the user directly on Event; buildEvent keeps these values and falls back only for
     * fields still null.
     */
    public OrderEventBuilder withEmployee(EmployeeBase employee) {
        if(employee != null) {
            try{
                Event.setUserCode(employee.getEmployeeCode());
                Event.setUserName(employee.getFullName());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return this;
    }

    /**
     * Same JSON round-trip conversion as withDinningTables, producing OrderDetailBase objects.
     */
    public OrderEventBuilder withOrderDetails(List<OrderDetail> orderDetails) {
        try {
            includeOrderDetails = false;
            Type listType = new TypeToken<List<OrderDetailBase>>() {}.getType();
            List<OrderDetailBase> orderDetailBases = gson.fromJson(gson.toJson(orderDetails), listType);
            aggregate.setOrderDetail(orderDetailBases);
        } catch (Exception e) {
        }
        return this;
    }

    /** Include order details when sending asynchronously; when false they are loaded now
     * @param isIncludeOrderDetails*/
    public OrderEventBuilder setIncludeOrderDetails(boolean isIncludeOrderDetails) {
        try {
            // Loads details at once only when event sourcing is on, storing the base objects
            // directly; when it is off nothing is loaded, but the flag is still stored.
            if(!isIncludeOrderDetails && AppConfig.eventSourcingEnabled)  {
                try {
                    SQLiteOrderBL bl = SQLiteOrderBL.getInstance();
                    List<OrderDetailBase> orderDetailBaseList = bl.getOrderDetailBaseByOrderID(this.orderId);
                    aggregate.setOrderDetail(orderDetailBaseList);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            };
            includeOrderDetails = isIncludeOrderDetails;
        } catch (Exception e) {
        }
        return this;
    }

    public OrderEventBuilder withOrderDetailList(List<OrderDetailBase> orderDetailBases) {
        includeOrderDetails = false;
        aggregate.setOrderDetail(orderDetailBases);
        return this;
    }

    /**
     * Records whether the order load is deferred. With false and event sourcing on, the order is
     * read at once using the argument, because orderId is assigned only afterwards. A failed read
     * is logged. orderId is stored in every case for later loads.
     */
    public OrderEventBuilder loadOrder(String orderId, boolean isIncludeOrder) {
        try {
            this.includeOrder = isIncludeOrder;
            if(!isIncludeOrder && AppConfig.eventSourcingEnabled)  {
                try {
                    withOrderData(SQLiteOrderBL.getInstance().getOrderByOrderID(orderId));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            };
            this.orderId = orderId;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Stores the order and takes its id for later loads. A null order is still stored, then
     * reading its id throws and is swallowed, so orderId and includeOrder keep their earlier
     * values.
     */
    public OrderEventBuilder withOrder(OrderBase order) {
        try {
            aggregate.setOrder(order);
            this.orderId = order.getOrderID();
            includeOrder = false;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Copies fields into a fresh OrderBase through ObjectFieldCopier, so the aggregate holds the
     * base type; orderId is left unchanged.
     */
    public OrderEventBuilder withOrderData(Order data) {
        try {
            OrderBase order = new OrderBase();
            ObjectFieldCopier.copyFields(order, data);
            aggregate.setOrder(order);
            includeOrder = false;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return this;
    }

    /**
     * Stores a one-element reference built from the invoice's RefID and RefNo, replacing any
     * earlier one.
     */
    public OrderEventBuilder withSAInvoiceReference(SAInvoice invoice) {
        List<SAInvoiceReference> references = new ArrayList<>();
        SAInvoiceReference reference = new SAInvoiceReference();
        reference.setSAInvoiceID(invoice.getRefID());
        reference.setSAInvoiceNo(invoice.getRefNo());
        references.add(reference);
        aggregate.setSAInvoiceReference(references);

        return this;
    }

    /** Check event
     * @param message*/
    private boolean isValid(EventMarkCommand message) {
        // Both values come from the order in buildEvent, so an event built without an order fails
        // here.
        if (message.getEvent().getAggregateNo() != null && message.getEvent().getAggregateID() != null) {
            return true;
        }
        return false;
    }

    public static void ignore(String objectID) {

    }

    public OrderEventBuilder withEventType(EnumEventType.EnumOrderEventType eventType) {
        this.eventType = eventType;
        return this;
    }

    public OrderEventBuilder withTransaction(boolean useTransaction) {
        this.useTransaction = useTransaction;
        return this;
    }

    /**
     * Passes false, so the order is loaded at once rather than deferred.
     */
    public OrderEventBuilder loadOrderById(String orderID) {
        this.loadOrder(orderID, false);
        return this;
    }

    /**
     * Stored as given; buildAggregateData emits it only when non-null.
     */
    public OrderEventBuilder withOrderReferences(List<OrderReference> orderReferences) {
        aggregate.setOrderReference(orderReferences);
        return this;
    }
}
