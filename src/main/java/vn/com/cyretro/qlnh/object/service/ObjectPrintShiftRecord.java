/*
 * Gathers the data for printing one shift record: the shift header, the orders in it, and several
 * breakdown lists. Every part is set by its own setter, and only ShiftRecordParam has a getter.
 * Nothing here checks that the lists belong to the same shift; the caller must fill them from one
 * consistent set of records.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;
import vn.com.cyretro.qlnh.business.OrderLineValues;
import vn.com.cyretro.qlnh.object.DeliveryPartnerAmountByShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.object.ShiftRecordExtension;

public class ObjectPrintShiftRecord {
    private List<OrderParam> ListOrder;
    private ShiftRecordParam ShiftRecordParam;
    /**
     * ListCAPayment, ListDebit and ListDetailPayment share the element type ShiftRecordExtension.
     * The setter used is all that decides which list a record lands in.
     */
    private List<ShiftRecordExtension> ListCAPayment;
    private List<ShiftRecordExtension> ListDebit;
    private List<ShiftRecordExtension> ListDetailPayment;
    private List<ShiftRecordByCurrency> ListShiftRecordByCurrency;
    /**
     * Holds OrderLineValues from the business package rather than a service-object type.
     */
    private List<OrderLineValues> ShiftRecordDetailParams;
    private List<DeliveryPartnerAmountByShiftRecord> ListDeliveryPartnerAmountByShiftRecord;

    public ShiftRecordParam getShiftRecordParam() {
        return ShiftRecordParam;
    }

    /**
     * The only part with a getter, so it is the one piece of the bundle that code can read back
     * after filling it.
     */
    public void setShiftRecordParam(ShiftRecordParam ShiftRecordParam) {
        this.ShiftRecordParam = ShiftRecordParam;
    }

    public void setListCAPayment(List<ShiftRecordExtension> ListCAPayment) {
        this.ListCAPayment = ListCAPayment;
    }

    public void setListDebit(List<ShiftRecordExtension> ListDebit) {
        this.ListDebit = ListDebit;
    }

    public void setListDetailPayment(List<ShiftRecordExtension> ListDetailPayment) {
        this.ListDetailPayment = ListDetailPayment;
    }

    public void setListShiftRecordByCurrency(List<ShiftRecordByCurrency> ListShiftRecordByCurrency) {
        this.ListShiftRecordByCurrency = ListShiftRecordByCurrency;
    }

    public void setShiftRecordDetailParams(List<OrderLineValues> ShiftRecordDetailParams) {
        this.ShiftRecordDetailParams = ShiftRecordDetailParams;
    }

    public void setListDeliveryPartnerAmountByShiftRecord(List<DeliveryPartnerAmountByShiftRecord> ListDeliveryPartnerAmountByShiftRecord) {
        this.ListDeliveryPartnerAmountByShiftRecord = ListDeliveryPartnerAmountByShiftRecord;
    }

    public void setListOrder(List<OrderParam> ListOrder) {
        this.ListOrder = ListOrder;
    }
}
