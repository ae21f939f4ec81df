/*
 * Assembles a sales-invoice event for event sourcing. The invoice, its details and payments and an
 * optional order reference go into an SAInvoiceAggregate, and buildEvent serializes them into the
 * EventBase shared with the EventToggleCommand. Details and payments can be supplied directly,
 * loaded at once through the setInclude methods, or left to sendAsync, which reads the flagged
 * parts on a background thread. create must run first, and an invoice, a detail list and an event
 * type must be present before building, because buildEvent dereferences all three. Detail
 * serialization consults the inventory item table to split out custom combos.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import event.command.EventToggleCommand;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.eventsourcing.aggregate.AggregateItem;
import vn.com.cyretro.qlnh.eventsourcing.aggregate.SAInvoiceAggregate;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EventBase;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoiceDetailBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.SAInvoicePaymentBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

public class SAInvoiceEventBuilder  implements EventBuilder {
    /**
     * Linked to Event in create, so buildEvent's edits to Event are what is sent.
     */
    private EventToggleCommand message;
    private EventBase Event;
    private SAInvoiceAggregate aggregate;
    private Gson gson;
    private String saInvoiceId;
    /**
     * These flags defer a part to sendAsync when true; supplying that part directly resets its
     * flag.
     */
    private boolean loadSAInvoice;
    private EnumEventType.EnumOrderEventType eventType;
    private boolean includeDetails;
    private boolean includePayments;

    /**
     * Emits a JSON array of entity-name and JSON-value items in this order: the invoice in a
     * one-element list, one SAInvoiceDetail item per custom-combo detail holding a single object,
     * one SAInvoiceDetail item holding all other details as a list (omitted when there are none),
     * the payments (the text null when unset), then the order reference if set. Example: details A
     * plain, B custom combo and C plain give SAInvoice, SAInvoiceDetail B, SAInvoiceDetail [A, C],
     * SAInvoicePayment.
     */
    private String buildAggregateData(SAInvoiceAggregate aggregate) {
        StringBuilder sb = new StringBuilder();

        List<AggregateItem> aggregateItems = new ArrayList<>();

        AggregateItem item1 = new AggregateItem();
        item1.setEntityName("SAInvoice");
        List<SAInvoiceBase> oList = new ArrayList<>();
        oList.add(aggregate.getSAInvoice());
        item1.setJsonValue(GsonHelper.getDefaultGson().toJson(oList));
        aggregateItems.add(item1);

        List<SAInvoiceDetailBase> emptyList = new ArrayList<>();
        // A null detail list throws here; buildEvent discards the exception, leaving AggregateData
        // and every later field unset.
        for (SAInvoiceDetailBase item:
                aggregate.getSAInvoiceDetail()) {
            // The type test comes first, so the database lookup in isCustomCombo runs only for
            // combo details.
            if (item.getInventoryItemType() == InventoryItemType.COMBO.getValue() && isCustomCombo(item)) {
                AggregateItem itemx = new AggregateItem();
                itemx.setEntityName("SAInvoiceDetail");
                itemx.setJsonValue(GsonHelper.getDefaultGson().toJson(item));
                aggregateItems.add(itemx);
            }
            else {
                emptyList.add(item);
            }
        }
        if(emptyList.size() > 0) {
            AggregateItem item2 = new AggregateItem();
            item2.setEntityName("SAInvoiceDetail");
            item2.setJsonValue(GsonHelper.getDefaultGson().toJson(emptyList));
            aggregateItems.add(item2);
        }

        AggregateItem item3 = new AggregateItem();
        item3.setEntityName("SAInvoicePayment");
        item3.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getSAInvoicePayment()));
        aggregateItems.add(item3);

        if(aggregate.getOrderReference() != null) {
            AggregateItem item4 = new AggregateItem();
            item4.setEntityName("OrderReference");
            item4.setJsonValue(GsonHelper.getDefaultGson().toJson(aggregate.getOrderReference()));
            aggregateItems.add(item4);
        }

        sb.append(GsonHelper.getDefaultGson().toJson(aggregateItems));
        return sb.toString();
    }

    /**
     * Initialize an instance of this builder.
     */
    public static SAInvoiceEventBuilder create() {
        SAInvoiceEventBuilder builder = new SAInvoiceEventBuilder();
        try {
            builder.message = new EventToggleCommand();
            builder.aggregate = new SAInvoiceAggregate();
            builder.gson = new Gson();
            builder.Event = new EventBase();
            builder.message.setEvent(builder.Event);
        } catch (Exception ex) {
        }
        return builder;
    }

    /**
     * Looks the item up by ItemID; any exception during the lookup is logged and the result stays
     * false, so that detail joins the grouped list.
     */
    private boolean isCustomCombo(SAInvoiceDetailBase item) {
        Boolean isCustomCombo = false;
        try {
            SQLiteInventoryItemBL inventoryItemBL = SQLiteInventoryItemBL.getInstance();
            isCustomCombo = inventoryItemBL.getInventoryItemByItemID(item.getItemID()).isCustomCombo();
        }
        catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "EventSAInvoiceBuilder getInventoryItemBySAInvoiceDetail");
        }
        return isCustomCombo;
    }

    /**
     * Fills the shared Event and returns the same message on each call, with a fresh id and time.
     * Number and id come from the invoice's RefNo and RefID. User name and code fall back to
     * ModifiedBy only where withEmployee left them null. Any exception, such as an unset invoice
     * or event type, is discarded without logging, and the partly filled message is returned.
     */
    public EventToggleCommand buildEvent() {
        try {
            Event.setEventID(CommonUtils.generateUuid());
            Event.setAggregateNo(aggregate.getSAInvoice().getRefNo());
            Event.setAggregateID(aggregate.getSAInvoice().getRefID());
            Event.setAggregateData(buildAggregateData(aggregate));
            Event.setAggregateName(EnumEventType.AggregateType.SAInvoice.name());
            Event.setAggregateType(EnumEventType.AggregateType.SAInvoice.getValue());
            Event.setCreatedDate(new Date());
            Event.setEventType(eventType.getValue());
            Event.setEventName(eventType.name());
            if(Event.getUserName() == null) Event.setUserName(aggregate.getSAInvoice().getModifiedBy());
            if(Event.getUserCode() == null) Event.setUserCode(aggregate.getSAInvoice().getModifiedBy());
        } catch (Exception ignored) {
        }
        return message;
    }

    /**
     * Builds and posts on the calling thread with no validity check, and does not act on the
     * include flags.
     */
    public void send() {
        if(!AppConfig.eventSourcingEnabled)
            return;
        EventToggleCommand message = buildEvent();
        MyApplication.getInstance().getBus().send(message);
    }

    /**
     * Performs the deferred loads and then posts on a new thread; the reads run without a
     * transaction, and a failure is logged with nothing sent.
     */
    public void sendAsync() {
        if(!AppConfig.eventSourcingEnabled)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a deferred load, the supplied invoice RefID becomes the key
                    // for the detail and payment queries.
                    String saInvoiceId = SAInvoiceEventBuilder.this.saInvoiceId;
                    if(SAInvoiceEventBuilder.this.loadSAInvoice)  {
                        SAInvoice saInvoice = SQLiteSAInvoiceBL.getInstance().getSAInvoiceByRefID(saInvoiceId);
                        withSAInvoiceData(saInvoice);
                    }
                    else
                        saInvoiceId = aggregate.getSAInvoice().getRefID();

                    // withSAInvoiceDetails clears includeDetails after storing the converted list.
                    if(SAInvoiceEventBuilder.this.includeDetails)  {
                        SQLiteSAInvoiceBL orderBL = SQLiteSAInvoiceBL.getInstance();
                        List<SAInvoiceDetail> saInvoiceDetails = orderBL.getSAInvoiceDetailByRefID(saInvoiceId);
                        withSAInvoiceDetails(saInvoiceDetails);
                    }
                    if(SAInvoiceEventBuilder.this.includePayments) {
                        SQLiteSAInvoiceBL orderBL = SQLiteSAInvoiceBL.getInstance();
                        List<SAInvoicePayment> payments = orderBL.getSAInvoicePaymentByRefID(saInvoiceId);
                        withSAInvoicePayments(payments);
                    }
                    // Active is set only on this asynchronous path.
                    SAInvoiceEventBuilder.this.message.setActive(true);
                    EventToggleCommand message = buildEvent();
                    MyApplication.getInstance().getBus().send(message);
                }
                catch (Exception ex)
                {
                    CommonUtils.logException(ex);
                }
            }
        }).start();
    }

    public SAInvoiceEventBuilder withEmployee(EmployeeBase employee) {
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
     * When event sourcing is off this does nothing, not even clearing includeDetails. Otherwise it
     * converts to SAInvoiceDetailBase through a Gson JSON round trip and replaces the stored list;
     * conversion errors are ignored.
     */
    public SAInvoiceEventBuilder withSAInvoiceDetails(List<SAInvoiceDetail> saInvoiceDetails) {
        try {
            if(AppConfig.eventSourcingEnabled) {
                includeDetails = false;
                Type listType = new TypeToken<List<SAInvoiceDetailBase>>() {}.getType();
                List<SAInvoiceDetailBase> orderDetailBases = gson.fromJson(gson.toJson(saInvoiceDetails), listType);
                aggregate.setSAInvoiceDetail(orderDetailBases);
            }
        } catch (Exception ignored) {
        }
        return this;
    }

    /**
     * With false, details are loaded at once only when saInvoiceId is non-null and event sourcing
     * is on. The flag is stored last, so passing true after a direct supply turns the deferred
     * load back on.
     */
    public SAInvoiceEventBuilder setIncludeDetails(boolean isIncludeDetails) {
        try {
            if(!isIncludeDetails && this.saInvoiceId != null && AppConfig.eventSourcingEnabled)  {
                try {
                    SQLiteSAInvoiceBL bl = SQLiteSAInvoiceBL.getInstance();
                    List<SAInvoiceDetail> saInvoiceDetails = bl.getSAInvoiceDetailByRefID(this.saInvoiceId);
                    withSAInvoiceDetails(saInvoiceDetails);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            };
            includeDetails = isIncludeDetails;
        } catch (Exception ignored) {
        }
        return this;
    }

    /**
     * Same guard and Gson round-trip conversion as withSAInvoiceDetails, producing
     * SAInvoicePaymentBase objects.
     */
    public SAInvoiceEventBuilder withSAInvoicePayments(List<SAInvoicePayment> saInvoicePayments) {
        try {
            if(AppConfig.eventSourcingEnabled) {
                // Clears includePayments, so a deferred payment load does not
                // run.
                includePayments = false;
                Type listType = new TypeToken<List<SAInvoicePaymentBase>>() {}.getType();
                List<SAInvoicePaymentBase> saInvoicePaymentBases = gson.fromJson(gson.toJson(saInvoicePayments), listType);
                aggregate.setSAInvoicePayment(saInvoicePaymentBases);
            }
        } catch (Exception ignored) {
        }
        return this;
    }

    /**
     * Mirrors setIncludeDetails for payments, with the same non-null id and event-sourcing
     * conditions on the immediate load.
     */
    public SAInvoiceEventBuilder setIncludePayments(boolean isIncludePayments) {
        try {
            if(!isIncludePayments && this.saInvoiceId != null && AppConfig.eventSourcingEnabled)  {
                try {
                    SQLiteSAInvoiceBL bl = SQLiteSAInvoiceBL.getInstance();
                    List<SAInvoicePayment> saInvoicePayments = bl.getSAInvoicePaymentByRefID(this.saInvoiceId);
                    withSAInvoicePayments(saInvoicePayments);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            };
            includePayments = isIncludePayments;
        } catch (Exception ignored) {
        }
        return this;
    }

    /**
     * A null order leaves any existing reference untouched; otherwise a one-element reference with
     * the order's id and number replaces it.
     */
    public SAInvoiceEventBuilder withOrderReference(Order order) {
        if(order == null) {
            return this;
        }
        List<OrderReference> references = new ArrayList<>();
        OrderReference reference = new OrderReference();
        reference.setOrderID(order.getOrderID());
        reference.setOrderNo(order.getOrderNo());
        references.add(reference);
        aggregate.setOrderReference(references);

        return this;
    }

    /**
     * Stores the invoice as given and cancels any deferred invoice load; errors are swallowed.
     */
    public SAInvoiceEventBuilder withSAInvoice(SAInvoiceBase saInvoiceBase) {
        try {
            aggregate.setSAInvoice(saInvoiceBase);
            loadSAInvoice = false;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Copies fields into a new SAInvoiceBase through ObjectFieldCopier; a copy failure is
     * swallowed, leaving the earlier invoice in place.
     */
    public SAInvoiceEventBuilder withSAInvoiceData(SAInvoice data) {
        try {
            SAInvoiceBase order = new SAInvoiceBase();
            ObjectFieldCopier.copyFields(order, data);
            aggregate.setSAInvoice(order);
            loadSAInvoice = false;
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Must be called before building, because buildEvent reads both the value and the name of this
     * type.
     */
    public SAInvoiceEventBuilder withEventType(EnumEventType.EnumOrderEventType eventType) {
        this.eventType = eventType;
        return this;
    }
}
