/*
 * Builds HTML-flavoured text that describes what changed in orders, bookings and invoices, and
 * stores that text as AuditingLog records through AuditingLogDB. The public log* methods are the
 * entry points. Most of them first check PermissionManager.isUnrestricted. Each one then creates
 * an AuditingLog with an entity type, an entity ID and an action, and calls a private build*
 * method that returns the description. Those builders compare current and before-change objects
 * field by field, and they hand item lines to describe* helpers that walk the parent/child detail
 * groups produced by DetailHelper. Entries are joined with the lineBreak field and child lines
 * carry the indent field; fixed phrases come from string resources read through MyApplication's
 * application context. Exceptions are logged through CommonUtils and swallowed at the entry points
 * and in most builders, so a failure leaves partial or empty text instead of reaching the caller.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.BookingDetailStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.db.AuditingLogDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.module.splitorder.enums.SplitOrderStatusType;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderWrapper;
import vn.com.cyretro.qlnh.object.AuditingLog;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.BookingDetailWrapper;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailWrapper;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;

/**
 * Tạo và lưu nhật ký thao tác (đơn, đặt bàn, hóa đơn)
 */
public class AuditLogHelper {
    /**
     * Separator appended after every entry when a builder joins its lines. Because it is HTML
     * markup, the stored description shows one entry per line only where it is rendered as HTML.
     */
    private static String lineBreak = "<br/>";
    /**
     * Prefix for child-item lines: six HTML non-breaking spaces. Unlike ordinary spaces, HTML
     * keeps these visible as indentation.
     */
    private static String indent = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * lấy thông tin hủy món.<br/>
     *
     * @param detailWrapper
     * @return
     */
    private static List<String> describeCancelledOrderDetail(OrderDetailWrapper detailWrapper, List<OrderDetailWrapper> beforeChange) {
        // Reports a deleted or cancelled parent item and its children. It reports them only if an
        // item with the same OrderDetailID is found in the before-change list. An item that is not
        // in that list gives back this empty list.
        List<String> textList = new ArrayList<>();
        try {
            // A null or empty before-change list skips everything, because nothing can confirm
            // that the item existed before this save.
            if (beforeChange != null && beforeChange.size() > 0) {
                OrderDetailWrapper old = null;
                boolean isChanged = false;
                // Linear search by OrderDetailID. Wrappers with a null detail are skipped and the
                // first match wins. The current wrapper's own detail is assumed to be non-null;
                // any exception is caught below.
                for (OrderDetailWrapper wrapper: beforeChange) {
                    if (wrapper.getOrderDetail() != null)
                        if (StringUtils.equals(wrapper.getOrderDetail().getOrderDetailID(), detailWrapper.getOrderDetail().getOrderDetailID())) {
                            old = wrapper;
                            isChanged = true;
                            break;
                        }
                }
                // No earlier copy found, so this item is not described at all, not even as
                // deleted.
                if (!isChanged) {
                    return textList;
                }
                else {
                    Context context = MyApplication.getAppContext();
                    OrderDetail detail = detailWrapper.getOrderDetail();
                    List<OrderDetail> children = detailWrapper.getListChild();
                    // Deletion takes priority: DELETE edit mode logs a delete line for the parent
                    // and one for each child, whatever the earlier status was.
                    if (detail.getEditMode() == EditMode.DELETE.getValue()) {
                        textList.add(String.format(context.getString(R.string.auditing_log_delete_items), detail.getItemName()));
                        if (children != null && children.size() > 0) {
                            for (OrderDetail orderDetail: children) {
                                textList.add(indent + String.format(context.getString(R.string.auditing_log_delete_items), orderDetail.getItemName()));
                            }
                        }
                    } else if (old.getOrderDetail().getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue()) {
                        textList.add(String.format(context.getString(R.string.auditing_log_cancel_items), detail.getItemName(), String.valueOf(detail.getQuantity())));
                        if (children != null && children.size() > 0) {
                            for (OrderDetail orderDetail: children) {
                                // Here indent is joined to the format pattern before formatting.
                                // It contains no % signs, so the result matches prefixing the
                                // formatted text.
                                textList.add(String.format(indent + context.getString(R.string.auditing_log_cancel_items), orderDetail.getItemName(), String.valueOf(orderDetail.getQuantity())));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return textList;
    }

    /**
     * lấy thông tin thay đổi đặt bàn.<br/>
     *
     * @param detailWrapperList
     * @param oldWrapper
     * @return
     */
    private static List<String> describeBookingDetailChanges(List<BookingDetailWrapper> detailWrapperList, List<BookingDetailWrapper> oldWrapper) {
        // Sorts each current booking wrapper by the state of its parent detail and adds that
        // wrapper's lines in the order of the current list. A null or empty list returns no lines.
        List<String> textList = new ArrayList<>();
        if (detailWrapperList != null) {
            if (!detailWrapperList.isEmpty()) {
                for (BookingDetailWrapper wrapper : detailWrapperList) {
                    // Deleted or cancelled parents are checked first. A parent whose edit mode is
                    // ADD but whose status is CANCELED is therefore reported as cancelled, not
                    // added.
                    if (wrapper.getParentDetail().getEditMode() == EditMode.DELETE.getValue()
                            || wrapper.getParentDetail().getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                        textList.addAll(describeCancelledBookingDetail(wrapper));
                    } else {
                        if (wrapper.getParentDetail().getEditMode() == EditMode.ADD.getValue()) {
                            textList.addAll(describeNewBookingDetail(wrapper));
                        } else {
                            // Any other edit mode, including NONE, is compared against the old
                            // wrappers. An unchanged item adds no lines.
                            textList.addAll(describeEditedBookingDetail(wrapper, oldWrapper));
                        }
                    }
                }
            }
        }
        return textList;
    }

    /**
     * Lấy thông tin thay đổi đơn
     *
     * @param currentOrder
     * @param oldOrder
     * @param currentOrderDetailList
     * @param oldOrderDetailList
     * @return
     */
    private static String buildOrderChangeText(Order currentOrder, Order oldOrder, List<OrderDetailWrapper> currentOrderDetailList, List<OrderDetailWrapper> oldOrderDetailList) {
        // Collects one entry per changed field, in a fixed order: type, total, deposit, delivery
        // fee, table, customer, phone, note, then items. The heading is inserted in front only at
        // the end.
        List<String> description = new ArrayList<>();
        try {
            // Order type changes print both names through getOrderTypeName. An unrecognised type
            // shows as an empty string in the sentence.
            Context ctx = MyApplication.getAppContext();
            // loại đơn
            if (currentOrder.getOrderType() != oldOrder.getOrderType())
                description.add(String.format(ctx.getString(R.string.auditing_log_change_order_type), getOrderTypeName(oldOrder.getOrderType(), ctx), getOrderTypeName(currentOrder.getOrderType(), ctx)));
            // tổng tiền
            if (currentOrder.getTotalAmount() != oldOrder.getTotalAmount())
                description.add(String.format(ctx.getString(R.string.auditing_log_change_total_amount), String.valueOf(oldOrder.getTotalAmount()), String.valueOf(currentOrder.getTotalAmount())));
            // tiền cọc
            if (currentOrder.getDepositAmount() != oldOrder.getDepositAmount())
                description.add(String.format(ctx.getString(R.string.auditing_log_change_deposit_amount), String.valueOf(oldOrder.getDepositAmount()), String.valueOf(currentOrder.getDepositAmount())));
            // phí giao hàng
            if (currentOrder.getDeliveryAmount() != oldOrder.getDeliveryAmount())
                description.add(String.format(ctx.getString(R.string.auditing_log_change_delivery_amount), String.valueOf(oldOrder.getDeliveryAmount()), String.valueOf(currentOrder.getDeliveryAmount())));
            // số bàn
            if (!StringUtils.equals(currentOrder.getTableName(), oldOrder.getTableName())
                    && (!CommonUtils.isNullOrBlank(currentOrder.getTableName()) || !CommonUtils.isNullOrBlank(oldOrder.getTableName()))) {
                // The condition above lets a table change through only when at least one side is
                // non-blank, so null compared with an empty name counts as unchanged. A blank side
                // prints as "".
                String tableNameOld = !CommonUtils.isNullOrBlank(oldOrder.getTableName()) ? oldOrder.getTableName() : "";
                String tableNameCurrent = !CommonUtils.isNullOrBlank(currentOrder.getTableName()) ? currentOrder.getTableName() : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_change_table_name), tableNameOld, tableNameCurrent));
            }
            // khách hàng
            if (!StringUtils.equals(currentOrder.getCustomerName(), oldOrder.getCustomerName())) {
                // A blank old or new customer name is replaced by "" so the sentence never shows
                // the word null.
                String custNameOld = !CommonUtils.isNullOrBlank(oldOrder.getCustomerName()) ? oldOrder.getCustomerName() : "";
                String custNameCurrent = !CommonUtils.isNullOrBlank(currentOrder.getCustomerName()) ? currentOrder.getCustomerName() : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_change_customer_name), custNameOld, custNameCurrent));
            }
            // số điện thoại
            if (!StringUtils.equals(currentOrder.getCustomerTel(), oldOrder.getCustomerTel())) {
                // Same blank-to-empty substitution for the phone numbers on both sides.
                String telOld = !CommonUtils.isNullOrBlank(oldOrder.getCustomerTel()) ? oldOrder.getCustomerTel() : "";
                String telCurrent = !CommonUtils.isNullOrBlank(currentOrder.getCustomerTel()) ? currentOrder.getCustomerTel() : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_change_customer_tel), telOld, telCurrent));
            }
            // ghi chú
            if (!StringUtils.equals(currentOrder.getPaymentNote(), oldOrder.getPaymentNote())) {
                // The payment note is compared and printed the same way as the customer fields.
                String noteOld = !CommonUtils.isNullOrBlank(oldOrder.getPaymentNote()) ? oldOrder.getPaymentNote() : "";
                String noteCurrent = !CommonUtils.isNullOrBlank(currentOrder.getPaymentNote()) ? currentOrder.getPaymentNote() : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_change_order_note), noteOld, noteCurrent));
            }
            // Item lines from describeOrderItemChanges go after all header-field lines, matched
            // against the before-change wrappers by OrderDetailID.
            description.addAll(describeOrderItemChanges(currentOrderDetailList, oldOrderDetailList));
            // The heading with the order number is added at index 0 only when something changed.
            // With no differences the method returns "" and logOrderSave then saves nothing.
            if (description.size() > 0)
                description.add(0, ctx.getString(R.string.auditing_log_edit_order, currentOrder.getOrderNo()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Join: every entry, the last one included, is followed by lineBreak. For example, a
        // heading plus one change gives "H<br/>C<br/>". After an exception, whatever was collected
        // before it is still joined.
        StringBuilder sb = new StringBuilder();
        if (description.size() > 0) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * lấy thông tin thay đổi dịch vụ/món.<br/>
     *
     * @param detailWrapper
     * @param beforeChange
     * @return
     */
    private static List<String> describeEditedOrderDetail(OrderDetailWrapper detailWrapper, List<OrderDetailWrapper> beforeChange) {
        // Compares an existing item with its earlier copy. The parent is compared at top level (no
        // indent) through describeOrderDetailChange, then children are handled by their own edit
        // modes. Parent lines come before child lines in the result.
        List<String> textList = new ArrayList<>();
        // Without a before-change list there is nothing to compare against, so the result is
        // empty.
        if (beforeChange != null && beforeChange.size() > 0) {
            OrderDetail current = detailWrapper.getOrderDetail();
            OrderDetailWrapper old = null;
            OrderDetail oldOrderDetail;
            boolean isChanged = false;
            for (OrderDetailWrapper wrapper : beforeChange) {
                oldOrderDetail = wrapper.getOrderDetail();
                if (oldOrderDetail != null)
                    if (StringUtils.equals(oldOrderDetail.getOrderDetailID(), current.getOrderDetailID())) {
                        isChanged = true;
                        old = wrapper;
                        break;
                    }
            }
            // No earlier wrapper with the same OrderDetailID means nothing is reported for this
            // item.
            if (!isChanged) return textList;
            // isFirstItem true makes every parent line unindented, while all child lines below
            // pass false and so are indented.
            List<String> parentTextList = describeOrderDetailChange(current, old.getOrderDetail(), true);
            List<OrderDetail> current_chilren = detailWrapper.getListChild();
            List<OrderDetail> old_children = old.getListChild();
            List<String> childTextList = new ArrayList<>();
            if (current_chilren != null && current_chilren.size() > 0) {
                for (OrderDetail orderDetail : current_chilren) {
                    // An added child goes through the ADD branch of describeOrderDetailChange. A
                    // null old detail is fine there because the DELETE, CANCELED and ADD branches
                    // do not read it.
                    if (orderDetail.getEditMode() == EditMode.ADD.getValue()) {
                        childTextList.addAll(describeOrderDetailChange(orderDetail, null, false));
                    } else if (orderDetail.getEditMode() == EditMode.EDIT.getValue()) {
                        if (old_children != null && old_children.size() > 0) {
                            for (OrderDetail orderDetail_old : old_children) {
                                if (StringUtils.equals(orderDetail.getOrderDetailID(), orderDetail_old.getOrderDetailID())) {
                                    childTextList.addAll(describeOrderDetailChange(orderDetail, orderDetail_old, false));
                                    break;
                                }
                            }
                        }
                    } else if (orderDetail.getEditMode() == EditMode.DELETE.getValue()) {
                        childTextList.addAll(describeOrderDetailChange(orderDetail, null, false));
                    }
                }
            }
            if (parentTextList != null && !parentTextList.isEmpty())
                textList.addAll(parentTextList);
            if (!childTextList.isEmpty())
                textList.addAll(childTextList);
        }
        return textList;
    }

    /**
     * Lấy thông tin tách bill
     *
     * @param orderDTO
     * @param splitOrderWrappers
     * @return
     */
    private static String buildSplitOrderText(Order orderDTO, List<SplitOrderWrapper> splitOrderWrappers) {
        // Heading with the original order number, then one entry holding all split descriptions.
        // That entry already ends with lineBreak from buildAddOrderText, so joining adds a second
        // one after it. If no wrapper qualifies, the entry is "" and the output is "H<br/><br/>".
        List<String> description = new ArrayList<>();
        try {
            description.add(String.format(MyApplication.getAppContext().getString(R.string.auditing_log_split_order), orderDTO.getOrderNo()));
            description.add(describeSplitOrders(splitOrderWrappers));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (!description.isEmpty()) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * get order type name
     *
     * @param currentOrderType
     * @return
     */
    private static String getOrderTypeName(int currentOrderType, Context ctx) {
        // Maps the three known OrderType values to resource text. Any other value, or a failed
        // lookup, gives back "".
        String orderTypeName = "";
        try {
            if (currentOrderType == OrderType.AT_RESTAURANT.getValue()) {
                orderTypeName = ctx.getString(R.string.auditing_log_order_type_at_restaurant);
            } else if (currentOrderType == OrderType.DELIVERY.getValue()) {
                orderTypeName = ctx.getString(R.string.auditing_log_order_type_delivery);
            } else if (currentOrderType == OrderType.BRING_HOME.getValue()) {
                orderTypeName = ctx.getString(R.string.auditing_log_order_type_bring_home);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return orderTypeName;
    }

    /**
     * lưu lại lịch sử thao tác lưu dữ liệu
     *
     * @param prepareOrderDataLocal
     */
    public static void logOrderSave(PrepareOrderData prepareOrderDataLocal) {
        try {
            // No log is built or saved unless the current user has unrestricted permission.
            if (!PermissionManager.getInstance().isUnrestricted())  return ;
            Order currentOrder = prepareOrderDataLocal.getOrder();
            AuditingLog auditingLog = null;
            // A new order only needs its current details described. An edit needs the before and
            // after lists grouped with the same arguments so that parents and children can be
            // matched by ID.
            if (currentOrder.getEditMode() == EditMode.ADD.getValue()) {
                List<OrderDetailWrapper> currentOrderDetailWrapperList = DetailHelper.groupOrderDetails(prepareOrderDataLocal.getPrepareOrderDetailDataResult().getOrderDetailLocalList(), false, EditMode.NONE, true);
                auditingLog = AuditLogHelper.buildAddOrderLog(currentOrder, currentOrderDetailWrapperList);
            } else {
                // Groups the before-change detail snapshot the same way as the current list.
                List<OrderDetailWrapper> oldOrderDetailWrapperList = DetailHelper.groupOrderDetails(prepareOrderDataLocal.getListOrderDetailBeforeChange(), false, EditMode.NONE, true);
                List<OrderDetailWrapper> currentOrderDetailWrapperList = DetailHelper.groupOrderDetails(prepareOrderDataLocal.getPrepareOrderDetailDataResult().getOrderDetailLocalList(), false, EditMode.NONE, true);
                auditingLog = AuditLogHelper.buildEditOrderLog(prepareOrderDataLocal.getOrder(), currentOrderDetailWrapperList, prepareOrderDataLocal.getOrderBeforeChange(), oldOrderDetailWrapperList);
            }
            // A blank description, such as an edit in which no compared field or item differs,
            // means no record is saved.
            if (!CommonUtils.isNullOrBlank(auditingLog.getDescription()))
                AuditLogHelper.saveLog(auditingLog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử thao tác lưu thêm mới đặt bàn
     *
     * @param bookingDTO
     * @param bookingDetailDTOList
     */
    public static void logBookingAdd(Booking bookingDTO, List<BookingDetail> bookingDetailDTOList) {
        try {
            // This method has no permission check, so every call writes a record. The action
            // copies the booking's own edit mode instead of a fixed value.
            AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.BOOKING);
            auditingLog.setAction(bookingDTO.getEditMode());
            auditingLog.setEntityID(bookingDTO.getBookingID());
            List<BookingDetailWrapper> bookingDetailWrappers = null;
            // A null or empty detail list leaves the wrappers null, and describeBookingDetails
            // then adds no item lines.
            if (bookingDetailDTOList != null && !bookingDetailDTOList.isEmpty())
                bookingDetailWrappers = DetailHelper.groupBookingDetails(bookingDetailDTOList, true);
            String text = AuditLogHelper.buildBookingAddText(bookingDTO, bookingDetailWrappers);
            auditingLog.setDescription(text);
            AuditLogHelper.saveLog(auditingLog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử khách trả tiền
     *
     * @param invoiceDTO
     * @param invoiceDetailDTOList
     * @param paymentDTOS
     */
    public static void logInvoicePayment(SAInvoice invoiceDTO, List<SAInvoiceDetail> invoiceDetailDTOList, List<SAInvoicePayment> paymentDTOS) {
        try {
            // Three gates must all pass before anything is saved: unrestricted permission, a
            // non-null invoice, and at least one invoice detail.
            if (PermissionManager.getInstance().isUnrestricted()) {
                if (invoiceDTO != null) {
                    if (invoiceDetailDTOList != null && !invoiceDetailDTOList.isEmpty()) {
                        AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.INVOICE);
                        auditingLog.setAction(invoiceDTO.getEditMode());
                        auditingLog.setEntityID(invoiceDTO.getRefID());
                        // Groups the invoice rows into parent/child wrappers so that child lines
                        // can be indented under their parent.
                        List<SAInvoiceDetailWrapper> invoiceWrappers = DetailHelper.groupSAInvoiceDetails(invoiceDetailDTOList, true);
                        String text = AuditLogHelper.buildInvoiceText(invoiceDTO, invoiceWrappers, paymentDTOS);
                        auditingLog.setDescription(text);
                        AuditLogHelper.saveLog(auditingLog);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử xóa đặt bàn
     *
     * @param bookingDTO
     */
    public static void logBookingDelete(Booking bookingDTO) {
        try {
            // This method has no permission check. It writes through AuditingLogDB directly, and a
            // failure there is caught by this method's own catch.
            AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.BOOKING);
            auditingLog.setAction(bookingDTO.getEditMode());
            auditingLog.setEntityID(bookingDTO.getBookingID());
            // The description holds only the customer name; a blank name becomes "".
            String text = AuditLogHelper.buildBookingDeleteText(bookingDTO.getCustomerName());
            auditingLog.setDescription(text);
            AuditingLogDB.getInstance().saveAuditingLog(auditingLog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử hủy đặt bàn (do hủy đơn)
     *
     * @param orderDTO
     */
    public static void logBookingCancelFromOrder(Order orderDTO) {
        try {
            // Records a booking entry based on an order. The entity ID is the order's booking ID
            // and the action is the order's edit mode. The text uses the same deletion sentence as
            // logBookingDelete, filled with the order's customer name.
            AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.BOOKING);
            auditingLog.setAction(orderDTO.getEditMode());
            auditingLog.setEntityID(orderDTO.getBookingID());
            String text = AuditLogHelper.buildBookingDeleteText(orderDTO.getCustomerName());
            auditingLog.setDescription(text);
            AuditingLogDB.getInstance().saveAuditingLog(auditingLog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử xóa đơn
     *
     * @param orderDTO
     */
    public static void logOrderDelete(Order orderDTO) {
        try {
            if (!PermissionManager.getInstance().isUnrestricted())  return ;
            // The action is fixed to DELETE whatever the order's own edit mode is. The text is the
            // cancel-order sentence with the order number.
            AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
            auditingLog.setEntityID(orderDTO.getOrderID());
            auditingLog.setAction(EditMode.DELETE.getValue());
            String text = AuditLogHelper.buildCancelOrderText(orderDTO);
            auditingLog.setDescription(text);
            AuditLogHelper.saveLog(auditingLog);
        } catch (Exception e) {
            // Logging the exception is wrapped again so that a failure inside
            // CommonUtils.logException is also caught and cannot escape this method.
            try {
                CommonUtils.logException(e);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * lưu lại lịch sử sửa đặt bàn
     *
     * @param bookingDTOCurrent
     * @param currentBookingDetailDTOList
     * @param bookingDTOOld
     * @param oldBookingDetailDTOList
     */
    public static void logBookingEdit(Booking bookingDTOCurrent, List<BookingDetail> currentBookingDetailDTOList, Booking bookingDTOOld, List<BookingDetail> oldBookingDetailDTOList) {
        try {
            if (PermissionManager.getInstance().isUnrestricted()) {
                // Both detail lists are grouped only when they are non-empty. A null current list
                // gives no item lines, and a null old list makes edited items find no earlier
                // copy.
                AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.BOOKING);
                auditingLog.setEntityID(bookingDTOCurrent.getBookingID());
                auditingLog.setAction(bookingDTOCurrent.getEditMode());
                List<BookingDetailWrapper> currentDetailWrappers = null;
                List<BookingDetailWrapper> oldDetailWrappers = null;
                if (currentBookingDetailDTOList != null && !currentBookingDetailDTOList.isEmpty())
                    currentDetailWrappers = DetailHelper.groupBookingDetails(currentBookingDetailDTOList, true);
                if (oldBookingDetailDTOList != null && !oldBookingDetailDTOList.isEmpty())
                    oldDetailWrappers = DetailHelper.groupBookingDetails(oldBookingDetailDTOList, true);
                // Booking change text has no heading line, so a booking with no compared
                // differences gives "" and nothing is saved below.
                String text = AuditLogHelper.buildBookingChangeText(bookingDTOCurrent, currentDetailWrappers, bookingDTOOld, oldDetailWrappers);
                auditingLog.setDescription(text);
                if (!CommonUtils.isNullOrBlank(auditingLog.getDescription()))
                    AuditLogHelper.saveLog(auditingLog);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử gộp bàn
     *
     * @param orderwapDTOS
     * @param orderDTOAfterChange
     */
    public static void logOrderMerge(List<Order> orderwapDTOS, Order orderDTOAfterChange) {
        try {
            if (PermissionManager.getInstance().isUnrestricted()) {
                // The log is saved only when the builder returned a log and its description is
                // non-blank. The entity is the merged result order.
                AuditingLog auditingLog = AuditLogHelper.buildMergeOrderLog(orderwapDTOS, orderDTOAfterChange);
                if (auditingLog != null && !CommonUtils.isNullOrBlank(auditingLog.getDescription()))
                    AuditLogHelper.saveLog(auditingLog);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử gửi bếp/bar
     *
     * @param orderDetailSentDTOList
     */
    public static void logOrderSendToKitchen(Order orderDTO, List<OrderDetail> orderDetailSentDTOList) {
        try {
            if (PermissionManager.getInstance().isUnrestricted()) {
                // Sending to kitchen or bar is recorded as an EDIT on the order. The text lists
                // only the details passed in, not the whole order.
                AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
                auditingLog.setEntityID(orderDTO.getOrderID());
                auditingLog.setAction(EditMode.EDIT.getValue());
                String text = AuditLogHelper.buildSendToKitchenText(orderDTO, orderDetailSentDTOList);
                auditingLog.setDescription(text);
                AuditLogHelper.saveLog(auditingLog);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * lưu lại lịch sử tách bill
     *
     * @param orderDTO
     * @param splitOrderWrappers
     */
    public static void logOrderSplit(Order orderDTO, List<SplitOrderWrapper> splitOrderWrappers) {
        try {
            if (PermissionManager.getInstance().isUnrestricted()) {
                // A split is recorded as an EDIT on the original order's ID. The text covers the
                // root order and the edited split orders.
                AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
                auditingLog.setAction(EditMode.EDIT.getValue());
                auditingLog.setEntityID(orderDTO.getOrderID());
                String text = AuditLogHelper.buildSplitOrderText(orderDTO, splitOrderWrappers);
                auditingLog.setDescription(text);
                AuditLogHelper.saveLog(auditingLog);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm nhật ký hệ thống <br/>
     *
     * @param auditingLog
     */
    private static void saveLog(AuditingLog auditingLog) {
        // Shared save path for most entry points. Database exceptions are logged here and never
        // reach the entry point.
        try {
            AuditingLogDB.getInstance().saveAuditingLog(auditingLog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tạo nội dung log thêm mới order
     *
     * @param currentOrder
     * @param currentOrderDetailList
     * @return
     */
    private static AuditingLog buildAddOrderLog(Order currentOrder, List<OrderDetailWrapper>  currentOrderDetailList) {
        // Builds but does not save. The action is fixed to ADD and the entity is the order ID;
        // logOrderSave decides whether to persist.
        AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
        auditingLog.setAction(EditMode.ADD.getValue());
        auditingLog.setEntityID(currentOrder.getOrderID());
        String text = AuditLogHelper.buildAddOrderText(currentOrder, currentOrderDetailList);
        auditingLog.setDescription(text);
        return auditingLog;
    }

    /**
     * Tạo nội dung log sửa order
     *
     * @param currentOrder
     * @param currentOrderDetailList
     * @param oldOrder
     * @param oldOrderDetailList
     * @return
     */
    private static AuditingLog buildEditOrderLog(Order currentOrder, List<OrderDetailWrapper> currentOrderDetailList, Order oldOrder, List<OrderDetailWrapper> oldOrderDetailList) {
        // Builds but does not save. The action is fixed to EDIT, and the description is empty when
        // no compared field or item changed.
        AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
        auditingLog.setAction(EditMode.EDIT.getValue());
        auditingLog.setEntityID(currentOrder.getOrderID());
        String text = AuditLogHelper.buildOrderChangeText(currentOrder, oldOrder, currentOrderDetailList, oldOrderDetailList);
        auditingLog.setDescription(text);
        return auditingLog;
    }

    /**
     * Tạo nội dung log gộp đơn
     *
     * @param currentOrder
     * @param currentOrderMerged
     * @return
     */
    private static AuditingLog buildMergeOrderLog(List<Order> currentOrder, Order currentOrderMerged) {
        // The entity ID and the second order number both come from the merged order, so a null
        // merged order throws before any text is built.
        AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
        auditingLog.setEntityID(currentOrderMerged.getOrderID());
        auditingLog.setAction(EditMode.EDIT.getValue());
        Context ctx = MyApplication.getAppContext();
        StringBuilder sbMerged = new StringBuilder();
        if (currentOrder != null && !currentOrder.isEmpty()) {
            // Joins the source order numbers with ", " and no separator after the last one. For
            // example, A1, A2 and A3 become "A1, A2, A3". A null or empty list leaves "" in the
            // first slot.
            for (int index = 0; index < currentOrder.size(); index++) {
                sbMerged.append(currentOrder.get(index).getOrderNo());
                if (index < currentOrder.size() - 1) {
                    sbMerged.append(", ");
                }
            }
        }
        // The first format argument is the joined source numbers and the second is the merged
        // order's number.
        String text = String.format(ctx.getString(R.string.auditing_log_merger_order), sbMerged.toString(), currentOrderMerged.getOrderNo());
        auditingLog.setDescription(text);
        return auditingLog;
    }

    /**
     * Log chuyển món từ bàn khác sang bàn hiện tại
     *
     * @param orderDetailUpdate
     * @param currentOrder
     * @param sourceOrder
     */

    public static void logMoveItemBetweenOrders(OrderDetail orderDetailUpdate, OrderBase currentOrder, OrderBase sourceOrder) {
        try {
            // Same permission gate as the other order logs. The entry is recorded against
            // currentOrder.
            if (PermissionManager.getInstance().isUnrestricted()) {
                AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
                auditingLog.setEntityID(currentOrder.getOrderID());
                auditingLog.setAction(EditMode.EDIT.getValue());
                Context ctx = MyApplication.getAppContext();
                // Format arguments are the item name, then sourceOrder's number, then
                // currentOrder's number, in that order.
                String text = String.format(ctx.getString(R.string.auditing_log_move_items_from_order_to_order),
                        orderDetailUpdate.getItemName(),
                        sourceOrder.getOrderNo(),
                        currentOrder.getOrderNo());
                auditingLog.setDescription(text);
                AuditLogHelper.saveLog(auditingLog);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Log chuyển món giữa hai đơn
     *
     * @param orderDetailUpdate
     * @param currentOrder
     * @param targetOrder
     */

    public static void logMoveItemToOrder(OrderDetail orderDetailUpdate, Order currentOrder, Order targetOrder) {
        try {
            // Permission-gated like logMoveItemBetweenOrders, and recorded as an EDIT against
            // currentOrder.
            if (PermissionManager.getInstance().isUnrestricted()) {
                AuditingLog auditingLog = new AuditingLog(AuditingLog.EntityType.ORDER);
                auditingLog.setEntityID(currentOrder.getOrderID());
                auditingLog.setAction(EditMode.EDIT.getValue());
                Context ctx = MyApplication.getAppContext();
                // Uses the same resource as logMoveItemBetweenOrders. The arguments are the item
                // name, then targetOrder's number in the second slot, then currentOrder's number
                // in the third.
                String text = String.format(ctx.getString(R.string.auditing_log_move_items_from_order_to_order),
                    orderDetailUpdate.getItemName(),
                    targetOrder.getOrderNo(),
                    currentOrder.getOrderNo());
                auditingLog.setDescription(text);
                AuditLogHelper.saveLog(auditingLog);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lấy thông tin hóa đơn
     *
     * @param invoiceDTO
     * @param invoiceDetailDTOList
     * @param paymentDTOS
     * @return
     */
    private static String buildInvoiceText(SAInvoice invoiceDTO, List<SAInvoiceDetailWrapper> invoiceDetailDTOList, List<SAInvoicePayment> paymentDTOS) {
        // Entries follow a fixed order: heading, employee, customer, phone, guests, promotion,
        // VAT, service fee, delivery fee, items, then payment methods.
        List<String> description = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            String text = "";
            // A draft bill gets its own heading resource. Any other value of
            // getRefTypeWithPaymentStatus uses the ordinary payment heading. Both fill in the
            // invoice number, the order number and the total.
            if (invoiceDTO.getRefTypeWithPaymentStatus() == InvoiceType.INVOICE_DRAFT_BILL_TYPE.getValue()) {
                text = String.format(ctx.getString(R.string.auditing_log_invoice_draff_get_payment), invoiceDTO.getRefNo(), invoiceDTO.getOrderNo(), String.valueOf(invoiceDTO.getTotalAmount()));
            } else {
                text = String.format(ctx.getString(R.string.auditing_log_invoice_get_payment), invoiceDTO.getRefNo(), invoiceDTO.getOrderNo(), String.valueOf(invoiceDTO.getTotalAmount()));
            }
            description.add(text);
            // The employee line appears only when an employee ID is set and CommonUtils resolves
            // it to a non-blank full name.
            if (!CommonUtils.isNullOrBlank(invoiceDTO.getEmployeeID())) {
                String employeeName = CommonUtils.getEmployeeFullName(invoiceDTO.getEmployeeID());
                if (!CommonUtils.isNullOrBlank(employeeName))
                    description.add(String.format(ctx.getString(R.string.auditing_log_invoice_employee), employeeName));
            }
            // tên khách hàng
            if (!CommonUtils.isNullOrBlank(invoiceDTO.getCustomerName()))
                description.add(String.format(ctx.getString(R.string.auditing_log_customer_name), invoiceDTO.getCustomerName()));
            // số điện thoại
            if (!CommonUtils.isNullOrBlank(invoiceDTO.getCustomerTel()))
                description.add(String.format(ctx.getString(R.string.auditing_log_customer_tel), invoiceDTO.getCustomerTel()));
            // số lượng khách
            if (invoiceDTO.getNumberOfPeople() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_invoice_customer_quantity), invoiceDTO.getNumberOfPeople()));
            // khuyến mãi
            if (!CommonUtils.isNullOrBlank(invoiceDTO.getPromotionName())) {
                // The promotion line appears only when a promotion name is present. The amount
                // lines that follow appear only when the amount is strictly positive, so zero or
                // negative amounts are left out.
                description.add(String.format(ctx.getString(R.string.auditing_log_invoice_promotion), invoiceDTO.getPromotionName()));
            }
            // thuế, phí
            if (invoiceDTO.getVATAmount() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_invoice_tax_amount), String.valueOf(invoiceDTO.getVATAmount())));
            // service
            if (invoiceDTO.getServiceAmount() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_invoice_service_amount), String.valueOf(invoiceDTO.getServiceAmount())));
            // phí giao hàng
            if (invoiceDTO.getDeliveryAmount() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_invoice_delivery_amount), String.valueOf(invoiceDTO.getDeliveryAmount())));
            // thêm mặt hàng
            List<String> detailsDesc = describeInvoiceDetails(invoiceDetailDTOList);
            // Item lines from describeInvoiceDetails: only non-deleted parents, each followed by
            // its indented children.
            description.addAll(detailsDesc);
            List<String> paymentsDesc = describePayments(paymentDTOS);
            // The payment-method heading is added only when at least one non-deleted payment
            // produced a line.
            if (paymentsDesc != null && !paymentsDesc.isEmpty()) {
                description.add(ctx.getString(R.string.auditing_log_invoice_payment_method));
                description.addAll(paymentsDesc);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Same join as the other builders: each entry, including the last, is followed by
        // lineBreak.
        StringBuilder sb = new StringBuilder();
        if (!description.isEmpty()) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * Lấy thông tin thay đổi đặt bàn
     *
     * @param currentBookingDTO
     * @param currentBookingDetailWrapperList
     * @param oldBookingDTO
     * @param oldBookingDetailWrapperList
     * @return
     */
    private static String buildBookingChangeText(Booking currentBookingDTO, List<BookingDetailWrapper> currentBookingDetailWrapperList,
                                                 Booking oldBookingDTO, List<BookingDetailWrapper> oldBookingDetailWrapperList) {
        // Booking fields are compared in this order: total, deposit, table, end time, customer,
        // phone, then item changes. No heading entry is added.
        List<String> description = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            // tổng tiền
            if (currentBookingDTO.getTotalAmount() != oldBookingDTO.getTotalAmount())
                description.add(String.format(ctx.getString(R.string.auditing_log_change_total_amount), String.valueOf(oldBookingDTO.getTotalAmount()), String.valueOf(currentBookingDTO.getTotalAmount())));

            // tiền cọc
            if (currentBookingDTO.getDepositAmount() != oldBookingDTO.getDepositAmount())
                description.add(String.format(ctx.getString(R.string.auditing_log_change_deposit_amount), String.valueOf(oldBookingDTO.getDepositAmount()), String.valueOf(currentBookingDTO.getDepositAmount())));
            // số bàn
            if (!StringUtils.equals(currentBookingDTO.getTableName(), oldBookingDTO.getTableName())) {
                // Unlike the order builder, any difference counts here, including null compared
                // with an empty table name. Blank sides print as "".
                String tableNameOld = !CommonUtils.isNullOrBlank(oldBookingDTO.getTableName()) ? oldBookingDTO.getTableName() : "";
                String tableNameCurrent = !CommonUtils.isNullOrBlank(currentBookingDTO.getTableName()) ? currentBookingDTO.getTableName() : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_change_table_name), tableNameOld, tableNameCurrent));
            }
            // thời gian
            if (!DateUtils2.isEqualDate(currentBookingDTO.getToTime(), oldBookingDTO.getToTime())) {
                // Difference is decided by DateUtils2.isEqualDate. A null time on either side
                // prints as "", and a non-null time is formatted with the pattern shown.
                String timeToOld = oldBookingDTO.getToTime() != null ? DateUtils2.formatDate(oldBookingDTO.getToTime(), "dd/MM/yyyy hh:mm a") : "";
                String timeToCurrent = currentBookingDTO.getToTime() != null ? DateUtils2.formatDate(currentBookingDTO.getToTime(), "dd/MM/yyyy hh:mm a") : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_booking_change_to_time), timeToOld, timeToCurrent));
            }
            // khách hàng
            if (!StringUtils.equals(currentBookingDTO.getCustomerName(), oldBookingDTO.getCustomerName())) {
                if (!StringUtils.equals(currentBookingDTO.getCustomerName(), oldBookingDTO.getCustomerName())) {
                    String custNameOld = !CommonUtils.isNullOrBlank(oldBookingDTO.getCustomerName()) ? oldBookingDTO.getCustomerName() : "";
                    String custNameCurrent = !CommonUtils.isNullOrBlank(currentBookingDTO.getCustomerName()) ? currentBookingDTO.getCustomerName() : "";
                    description.add(String.format(ctx.getString(R.string.auditing_log_change_customer_name), custNameOld, custNameCurrent));
                }
            }
            // số điện thoại
            if (!StringUtils.equals(currentBookingDTO.getCustomerTel(), oldBookingDTO.getCustomerTel())) {
                String telOld = !CommonUtils.isNullOrBlank(oldBookingDTO.getCustomerTel()) ? oldBookingDTO.getCustomerTel() : "";
                String telCurrent = !CommonUtils.isNullOrBlank(currentBookingDTO.getCustomerTel()) ? currentBookingDTO.getCustomerTel() : "";
                description.add(String.format(ctx.getString(R.string.auditing_log_change_customer_tel), telOld, telCurrent));
            }
            // Item changes come from describeBookingDetailChanges and go after the booking field
            // lines.
            List<String> details = describeBookingDetailChanges(currentBookingDetailWrapperList, oldBookingDetailWrapperList);
            description.addAll(details);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (!description.isEmpty()) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * Lấy thông tin gửi bếp/bar
     *
     * @param orderDTO
     * @param orderDetailSentDTOList
     * @return
     */
    private static String buildSendToKitchenText(Order orderDTO, List<OrderDetail> orderDetailSentDTOList) {
        // A null or empty sent list returns "", with no heading.
        List<String> description = new ArrayList<>();
        if (orderDetailSentDTOList != null && orderDetailSentDTOList.size() > 0) {
            Context ctx = MyApplication.getAppContext();
            // Reuses the edit-order heading with the order number as the first entry.
            String text = String.format(ctx.getString(R.string.auditing_log_edit_order), orderDTO.getOrderNo());
            description.add(text);
            // Groups the sent rows into parent/child wrappers so that children can be listed under
            // their parent.
            List<OrderDetailWrapper> currentOrderDetailWrapperList = DetailHelper.groupOrderDetails(orderDetailSentDTOList, false, EditMode.NONE, true);
            if (currentOrderDetailWrapperList != null && !currentOrderDetailWrapperList.isEmpty()) {
                for (OrderDetailWrapper detailWrapper : currentOrderDetailWrapperList) {
                    OrderDetail parentDetail = detailWrapper.getOrderDetail();
                    // Only parents whose status value is at or below SENT's value are listed. A
                    // parent with a higher value is skipped together with all its children.
                    if (parentDetail != null && parentDetail.getOrderDetailStatus() <= OrderDetailStatus.SENT.getValue()) {
                        String senDesc = String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), parentDetail.getItemName(), String.valueOf(parentDetail.getQuantity()));
                        description.add(senDesc);
                        List<OrderDetail> children = detailWrapper.getListChild();
                        if (children != null && !children.isEmpty()) {
                            // Children of a listed parent are all included and indented; their own
                            // status is not checked.
                            for (OrderDetail child : children) {
                                senDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), child.getItemName(), String.valueOf(child.getQuantity()));
                                description.add(senDesc);
                            }
                        }
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        if (!description.isEmpty()) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * Lấy thông tin món đặt trước trong đơn
     *
     * @param currentBookingDetailWrapper
     * @param oldBookingDetailWrapperList
     * @return
     */
    private static List<String> describeEditedBookingDetail(BookingDetailWrapper currentBookingDetailWrapper, List<BookingDetailWrapper> oldBookingDetailWrapperList) {
        // Compares a booking item with its earlier copy, matched by the parent's BookingDetailID.
        // Parent lines come first, then child lines in the order of the current children.
        List<String> detailDescList = new ArrayList<>();
        // A null or empty old list gives no lines at all.
        if (oldBookingDetailWrapperList != null && !oldBookingDetailWrapperList.isEmpty()) {
            BookingDetailWrapper oldBookingDetailWrapper = null;
            for (BookingDetailWrapper detailWrapper : oldBookingDetailWrapperList) {
                if (StringUtils.equals(currentBookingDetailWrapper.getParentDetail().getBookingDetailID(), detailWrapper.getParentDetail().getBookingDetailID())) {
                    oldBookingDetailWrapper = detailWrapper;
                    break;
                }
            }
            // No earlier parent with the same ID means nothing is reported for this wrapper.
            if (oldBookingDetailWrapper != null) {
                // thông tin món cha
                List<String> parentDesc = describeBookingDetailChange(currentBookingDetailWrapper.getParentDetail(), oldBookingDetailWrapper.getParentDetail(), true);
                detailDescList.addAll(parentDesc);
                // thông tin các món con
                List<BookingDetail> currentChildren = currentBookingDetailWrapper.getChildList();
                List<BookingDetail> oldChildren = oldBookingDetailWrapper.getChildList();

                if (currentChildren != null && currentChildren.size() > 0) {
                    for (BookingDetail currentChild : currentChildren) {
                        // A deleted or cancelled child is passed with no old copy.
                        // describeBookingDetailChange then gives the delete or cancel line,
                        // checked in that order.
                        if (currentChild.getEditMode() == EditMode.DELETE.getValue() || currentChild.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                            List<String> childDesc = describeBookingDetailChange(currentChild, null, false);
                            detailDescList.addAll(childDesc);
                        } else {
                            // Any other child is compared only with the old child that has the
                            // same ID. A child with no old match, such as one added in this edit,
                            // adds no line.
                            if (oldChildren != null && oldChildren.size() > 0) {
                                for (BookingDetail oldChild : oldChildren) {
                                    if (StringUtils.equals(currentChild.getBookingDetailID(), oldChild.getBookingDetailID())) {
                                        List<String> childDesc = describeBookingDetailChange(currentChild, oldChild, false);
                                        detailDescList.addAll(childDesc);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return detailDescList;
    }

    /**
     * lấy thông tin món thêm mới
     *
     * @param currentBookingDetailWrapper
     * @return
     */
    private static List<String> describeNewBookingDetail(BookingDetailWrapper currentBookingDetailWrapper) {
        // Describes a booking item as newly added: one line for the parent and one indented line
        // for each child.
        List<String> detailDescList = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            BookingDetail currentParentDetail = currentBookingDetailWrapper.getParentDetail();
            // The parent always uses the full form: name, a space, quantity, "*" and unit price,
            // joined by string concatenation. For example, Tea with quantity 2 and price 15 held
            // as integers gives "Tea 2*15"; floating values print in Java's decimal form.
            String parentDetailDesc = String.format(ctx.getString(R.string.auditing_log_add_items),
                    currentParentDetail.getItemName() + " " + currentParentDetail.getQuantity() + "*" + currentParentDetail.getUnitPrice());
            detailDescList.add(parentDetailDesc);
            List<BookingDetail> currentChildDetailList = currentBookingDetailWrapper.getChildList();
            if (currentChildDetailList != null && !currentChildDetailList.isEmpty()) {
                for (BookingDetail childDetail : currentChildDetailList) {
                    String childDetailDesc;
                    // A child shows quantity and price only when both are positive. For example,
                    // an extra priced at 0 shows just its name.
                    if (childDetail.getQuantity() > 0 && childDetail.getUnitPrice() > 0) {
                        childDetailDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_add_items),
                                childDetail.getItemName() + " " + childDetail.getQuantity() + "*" + childDetail.getUnitPrice());
                    } else {
                        childDetailDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_add_items), childDetail.getItemName());
                    }
                    detailDescList.add(childDetailDesc);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return detailDescList;
    }

    /**
     * lấy thông tin thêm mới món trong đơn
     *
     * @param currentOrderDetailWrapper
     * @return
     */
    private static List<String> describeNewOrderDetail(OrderDetailWrapper currentOrderDetailWrapper) {
        // Same shape as describeNewBookingDetail, for order items. It also adds send-to-kitchen
        // lines when the parent is already SENT.
        List<String> detailDescList = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            OrderDetail currentParentDetail = currentOrderDetailWrapper.getOrderDetail();
            String parentDetailDesc = String.format(ctx.getString(R.string.auditing_log_add_items),
                    currentParentDetail.getItemName() + " " + currentParentDetail.getQuantity() + "*" + currentParentDetail.getUnitPrice());
            detailDescList.add(parentDetailDesc);
            List<OrderDetail> currentChildDetailList = currentOrderDetailWrapper.getListChild();
            if (currentChildDetailList != null && currentChildDetailList.size() > 0) {
                for (OrderDetail childDetail : currentChildDetailList) {
                    String childDetailDesc;
                    // A child shows "name quantity*price" only when both numbers are positive;
                    // otherwise it shows just the name.
                    if (childDetail.getQuantity() > 0 && childDetail.getUnitPrice() > 0) {
                        childDetailDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_add_items),
                                childDetail.getItemName() + " " + childDetail.getQuantity() + "*" + childDetail.getUnitPrice());
                    } else {
                        childDetailDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_add_items), childDetail.getItemName());
                    }
                    detailDescList.add(childDetailDesc);
                }
            }
            // An item that is already SENT when added gets extra send lines for the parent and
            // every child, after all the added lines.
            if (currentParentDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                String senDesc = String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), currentParentDetail.getItemName(), String.valueOf(currentParentDetail.getQuantity()));
                detailDescList.add(senDesc);
                if (currentChildDetailList != null && currentChildDetailList.size() > 0) {
                    for (OrderDetail childDetail : currentChildDetailList) {
                        senDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), childDetail.getItemName(), String.valueOf(childDetail.getQuantity()));
                        detailDescList.add(senDesc);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return detailDescList;
    }

    /**
     * Lấy thông tin thêm mới đơn
     *
     * @param currentInvoice
     * @param currentInvoiceDetailWrapperList
     * @return
     */
    private static String buildAddOrderText(Order currentInvoice, List<OrderDetailWrapper>  currentInvoiceDetailWrapperList) {
        // Also used by describeSplitOrders, so the returned text always ends with lineBreak
        // whenever at least one entry was collected.
        List<String> description = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            String text;
            // An order made from a booking gets a booking heading and a separate total line. Other
            // orders get one heading with the type name, order number and total.
            boolean isFromBooking = currentInvoice.isBooking();
            if (isFromBooking) {
                // A blank booking number becomes "" in the heading.
                String bookingNo = !CommonUtils.isNullOrBlank(currentInvoice.getBookingNo()) ? currentInvoice.getBookingNo() : "";
                text = String.format(ctx.getString(R.string.auditing_log_add_order_from_booking),
                        currentInvoice.getOrderNo(), bookingNo);
                description.add(text);
                text = String.format(ctx.getString(R.string.auditing_log_total_amount),
                        String.valueOf(currentInvoice.getTotalAmount()));
                description.add(text);
            } else {
                // An order type outside the three known values leaves the type name as "".
                String orderTypeName = "";
                if (currentInvoice.getOrderType() == OrderType.DELIVERY.getValue()) {
                    orderTypeName = ctx.getString(R.string.auditing_log_order_type_delivery);
                } else if (currentInvoice.getOrderType() == OrderType.BRING_HOME.getValue()) {
                    orderTypeName = ctx.getString(R.string.auditing_log_order_type_bring_home);
                } else if (currentInvoice.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                    orderTypeName = ctx.getString(R.string.auditing_log_order_type_at_restaurant);
                }
                text = String.format(ctx.getString(R.string.auditing_log_add_order), orderTypeName, currentInvoice.getOrderNo(), String.valueOf(currentInvoice.getTotalAmount()));
                description.add(text);
            }
            // tiền cọc
            if (currentInvoice.getDepositAmount() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_deposit_amount), String.valueOf(currentInvoice.getDepositAmount())));
            // phí giao hàng
            if (currentInvoice.getDeliveryAmount() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_delivery_amount), String.valueOf(currentInvoice.getDeliveryAmount())));
            // số bàn
            if (!CommonUtils.isNullOrBlank(currentInvoice.getTableName())) {
                // The table, customer and phone lines are added only when the value is non-blank;
                // the deposit and delivery lines only when the amount is positive.
                description.add(String.format(ctx.getString(R.string.auditing_log_table_name), currentInvoice.getTableName()));
            }
            // tên khách
            if (!CommonUtils.isNullOrBlank(currentInvoice.getCustomerName())) {
                description.add(String.format(ctx.getString(R.string.auditing_log_customer_name), currentInvoice.getCustomerName()));
            }
            // số điện thoại
            if (!CommonUtils.isNullOrBlank(currentInvoice.getCustomerTel())) {
                description.add(String.format(ctx.getString(R.string.auditing_log_customer_tel), currentInvoice.getCustomerTel()));
            }
            // Item lines come from describeNewOrderItems, which leaves out deleted, cancelled and
            // zero-quantity parents.
            List<String> detailsDesc = AuditLogHelper.describeNewOrderItems(currentInvoiceDetailWrapperList);
            description.addAll(detailsDesc);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (description.size() > 0) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * Lấy thông tin từng mặt hàng trong hóa đơn
     *
     * @param detail
     * @param isFirstItem
     * @return
     */
    private static String describeInvoiceDetail(SAInvoiceDetail detail, boolean isFirstItem) {
        // Builds one invoice line. The parent (isFirstItem true) is unindented and a child is
        // prefixed with indent.
        StringBuilder sb = new StringBuilder();
        // The indent is added before the try, so a child that fails to format still returns just
        // the indent.
        sb.append(isFirstItem ? "" : AuditLogHelper.indent);
        try {
            Context ctx = MyApplication.getAppContext();
            // Checked in order: invoice discount, then item discount, then the EXPRESS_CASH tip
            // (shown by amount), then an ordinary item.
            if (detail.getPromotionType() == PromotionWithInvitationType.DISCOUNT_INVOICE.getValue()) {
                sb.append(String.format(ctx.getString(R.string.auditing_log_invoice_add_discount_item), detail.getPromotionName()));
            } else if (detail.getPromotionType() == PromotionWithInvitationType.DISCOUNT_ITEM.getValue()) {
                sb.append(String.format(ctx.getString(R.string.auditing_log_invoice_add_free_item), detail.getPromotionName()));
            } else if (detail.getRefDetailType() == RefDetailType.EXPRESS_CASH.getValue()) {
                sb.append(String.format(ctx.getString(R.string.auditing_log_invoice_add_tip), String.valueOf(detail.getAmount())));
            } else {
                // A parent item always shows quantity and price. A child shows them only when both
                // are positive, and otherwise just its name.
                if (isFirstItem) {
                    String detailDesc = detail.getItemName() + " " + detail.getQuantity() + "*" + detail.getUnitPrice();
                    sb.append(String.format(ctx.getString(R.string.auditing_log_add_items), detailDesc));
                } else {
                    if (!(detail.getQuantity() > 0 && detail.getUnitPrice() > 0)) {
                        sb.append(String.format(ctx.getString(R.string.auditing_log_add_items), detail.getItemName()));
                    } else {
                        String detailDesc = detail.getItemName() + " " + detail.getQuantity() + "*" + detail.getUnitPrice();
                        sb.append(String.format(ctx.getString(R.string.auditing_log_add_items), detailDesc));
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return sb.toString();
    }

    /**
     * lấy thông tin thay đổi món đặt trước trong đơn
     *
     * @param currentDetail
     * @param oldDetail
     * @param isFirstItem
     * @return
     */
    private static List<String> describeBookingDetailChange(BookingDetail currentDetail, BookingDetail oldDetail, boolean isFirstItem) {
        // Checked in this order: DELETE, then CANCELED, then ADD, then comparison for edits. The
        // first match decides the only kind of line produced.
        List<String> changeList = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            // A delete line for a child is prefixed with indent; a top-level one is not.
            if (currentDetail.getEditMode() == EditMode.DELETE.getValue()) {
                if (isFirstItem) {
                    String senDesc = String.format(ctx.getString(R.string.auditing_log_delete_items), currentDetail.getItemName());
                    changeList.add(senDesc);
                } else {
                    String senDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_delete_items), currentDetail.getItemName());
                    changeList.add(senDesc);
                }

            } else if (currentDetail.getBookingDetailStatus() == BookingDetailStatus.CANCELED.getValue()) {
                if (isFirstItem) {
                    String senDesc = String.format(ctx.getString(R.string.auditing_log_cancel_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                    changeList.add(senDesc);
                } else {
                    String senDesc = AuditLogHelper.lineBreak + String.format(ctx.getString(R.string.auditing_log_cancel_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                    changeList.add(senDesc);
                }

            } else if (currentDetail.getEditMode() == EditMode.ADD.getValue()) {
                // An added parent always shows "name quantity*price". An added child falls back to
                // just the name when quantity or price is not positive.
                if (isFirstItem) {
                    String detailDesc = currentDetail.getItemName() + " " + currentDetail.getQuantity() + "*" + currentDetail.getUnitPrice();
                    detailDesc = String.format(ctx.getString(R.string.auditing_log_add_items), detailDesc);
                    changeList.add(detailDesc);
                } else {
                    if (!(currentDetail.getQuantity() > 0 && currentDetail.getUnitPrice() > 0)) {
                        String detailDesc = String.format(ctx.getString(R.string.auditing_log_add_items), currentDetail.getItemName());
                        changeList.add(AuditLogHelper.indent + detailDesc);
                    } else {
                        String detailDesc = currentDetail.getItemName() + " " + currentDetail.getQuantity() + "*" + currentDetail.getUnitPrice();
                        detailDesc = String.format(ctx.getString(R.string.auditing_log_add_items), detailDesc);
                        changeList.add(AuditLogHelper.indent + detailDesc);
                    }
                }
            } else {
                // trường hợp sửa thì kiểm tra xem có thay đổi gì không
                // nếu có thay đổi thì mới thêm vào mảng
                if (oldDetail != null) {
                    /******************* kiểm tra số tiền **********************************/
                    if (currentDetail.getAmount() != oldDetail.getAmount()) {
                        // The amount is compared before the quantity, so when both changed the
                        // amount line comes first.
                        if (isFirstItem) {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_amount), currentDetail.getItemName(),
                                    String.valueOf(oldDetail.getAmount()), String.valueOf(currentDetail.getAmount()));
                            changeList.add(text);
                        } else {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_amount), currentDetail.getItemName(),
                                    String.valueOf(oldDetail.getAmount()), String.valueOf(currentDetail.getAmount()));
                            changeList.add(AuditLogHelper.indent + text);
                        }
                    }
                    /******************* kiểm tra số lượng **********************************/
                    if (currentDetail.getQuantity() != oldDetail.getQuantity()) {
                        // For example, quantity 1 before and 3 now gives a line filled with the
                        // name, "1" and "3".
                        if (isFirstItem) {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_quantity), currentDetail.getItemName(), String.valueOf(oldDetail.getQuantity()), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(text);
                        } else {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_quantity), currentDetail.getItemName(), String.valueOf(oldDetail.getQuantity()), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(AuditLogHelper.indent + text);
                        }
                    }
                    /******************* kiểm tra trạng thái **********************************/
                    if (currentDetail.getBookingDetailStatus() != oldDetail.getBookingDetailStatus() && currentDetail.getBookingDetailStatus() == BookingDetailStatus.SENT.getValue()) {
                        // A status change is logged only when the new status is SENT. Other status
                        // changes add nothing here.
                        if (isFirstItem) {
                            String senDesc = String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(senDesc);
                        } else {
                            String senDesc = String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(AuditLogHelper.indent + senDesc);
                        }

                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return changeList;
    }

    /**
     * lấy thông tin thay đổi món trong đơn
     *
     * @param currentDetail
     * @param oldDetail
     * @param isFirstItem
     * @return
     */
    private static List<String> describeOrderDetailChange(OrderDetail currentDetail, OrderDetail oldDetail, boolean isFirstItem) {
        // The context is read before the try, outside its catch. The order of checks matches
        // describeBookingDetailChange: DELETE, CANCELED, ADD, then comparison.
        List<String> changeList = new ArrayList<String>();
        Context ctx = MyApplication.getAppContext();
        try {
            if (currentDetail.getEditMode() == EditMode.DELETE.getValue()) {
                if (isFirstItem) {
                    String senDesc = String.format(ctx.getString(R.string.auditing_log_delete_items), currentDetail.getItemName());
                    changeList.add(senDesc);
                } else {
                    String senDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_delete_items), currentDetail.getItemName());
                    changeList.add(senDesc);
                }

            } else if (currentDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                if (isFirstItem) {
                    String senDesc = String.format(ctx.getString(R.string.auditing_log_cancel_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                    changeList.add(senDesc);
                } else {
                    // The indent goes into the pattern before formatting, so the result is the
                    // same as prefixing the formatted text.
                    String senDesc = String.format(AuditLogHelper.indent + ctx.getString(R.string.auditing_log_cancel_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                    changeList.add(senDesc);
                }
            } else if (currentDetail.getEditMode() == EditMode.ADD.getValue()) {
                if (isFirstItem) {
                    String detailDesc = currentDetail.getItemName() + " " + currentDetail.getQuantity() + "*" + currentDetail.getUnitPrice();
                    detailDesc = String.format(ctx.getString(R.string.auditing_log_add_items), detailDesc);
                    changeList.add(detailDesc);
                } else {
                    // An added child shows quantity and price only when both are positive; an
                    // added parent always shows them.
                    if (currentDetail.getQuantity() > 0 && currentDetail.getUnitPrice() > 0) {
                        String detailDesc = currentDetail.getItemName() + " " + currentDetail.getQuantity() + "*" + currentDetail.getUnitPrice();
                        detailDesc = String.format(ctx.getString(R.string.auditing_log_add_items), detailDesc);
                        changeList.add(AuditLogHelper.indent + detailDesc);
                    } else {
                        String detailDesc = String.format(ctx.getString(R.string.auditing_log_add_items), currentDetail.getItemName());
                        changeList.add(AuditLogHelper.indent + detailDesc);
                    }
                }
            } else {
                // trường hợp sửa thì kiểm tra xem có thay đổi gì không
                // nếu có thay đổi thì mới thêm vào mảng
                if (oldDetail != null) {

                    /*******************
                     * kiểm tra số lượg
                     **********************************/
                    if (currentDetail.getQuantity() != oldDetail.getQuantity()) {
                        // Quantity is compared before amount, so an item whose quantity went from
                        // 2 to 5 and whose amount also changed gives the quantity line and then
                        // the amount line.
                        if (isFirstItem) {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_quantity), currentDetail.getItemName(),
                                    String.valueOf(oldDetail.getQuantity()), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(text);
                        } else {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_quantity), currentDetail.getItemName(),
                                    String.valueOf(oldDetail.getQuantity()), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(AuditLogHelper.indent + text);
                        }
                    }

                    /*******************
                     * kiểm tra số tiền
                     **********************************/
                    if (currentDetail.getAmount() != oldDetail.getAmount()) {
                        if (isFirstItem) {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_amount), currentDetail.getItemName(),
                                    String.valueOf(oldDetail.getAmount()), String.valueOf(currentDetail.getAmount()));
                            changeList.add(text);
                        } else {
                            String text = String.format(ctx.getString(R.string.auditing_log_change_items_amount), currentDetail.getItemName(),
                                    String.valueOf(oldDetail.getAmount()), String.valueOf(currentDetail.getAmount()));
                            changeList.add(AuditLogHelper.indent + text);
                        }
                    }
                    // Moving into SENT adds a send-to-kitchen line; other status changes are not
                    // reported.
                    if (currentDetail.getOrderDetailStatus() != oldDetail.getOrderDetailStatus() && currentDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue()) {
                        if (isFirstItem) {
                            String senDesc = String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(senDesc);
                        } else {
                            String senDesc = String.format(ctx.getString(R.string.auditing_log_send_kitchen_bar_items), currentDetail.getItemName(), String.valueOf(currentDetail.getQuantity()));
                            changeList.add(AuditLogHelper.indent + senDesc);
                        }

                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return changeList;
    }

    /**
     * Lấy thông tin các phương thức thanh toán
     *
     * @param payments
     */
    private static List<String> describePayments(List<SAInvoicePayment> payments) {
        // Payments marked DELETE are skipped. An exception stops the loop, but the lines already
        // built are kept.
        List<String> paymentDescList = new ArrayList<>();
        if (payments != null && payments.size() > 0) {
            try {
                for (SAInvoicePayment payment : payments) {
                    if (payment.getEditMode() != EditMode.DELETE.getValue()) {
                        String paymentDesc = describePayment(payment);
                        paymentDescList.add(paymentDesc);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return paymentDescList;
    }

    /**
     * lấy thông tin mặt hàng của hóa đơn
     *
     * @param details
     */
    private static List<String> describeInvoiceDetails(List<SAInvoiceDetailWrapper> details) {
        // Only parents whose edit mode is not DELETE are described. describeInvoiceDetailWrapper
        // then lists all of their children, with no edit-mode filter.
        List<String> detailDescList = new ArrayList<>();
        if (details != null && details.size() > 0) {
            try {
                for (SAInvoiceDetailWrapper detail : details) {
                    if (detail.getParentDetail() != null) {
                        if (detail.getParentDetail().getEditMode() != EditMode.DELETE.getValue()) {
                            List<String> infoList = describeInvoiceDetailWrapper(detail);
                            detailDescList.addAll(infoList);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return detailDescList;
    }

    /**
     * lấy thông tin mặt hàng đặt bàn
     *
     * @param wrapperList
     */
    private static List<String> describeBookingDetails(List<BookingDetailWrapper> wrapperList) {
        // Describes every wrapper as newly added, whatever its edit mode or status. Null or empty
        // input gives no lines.
        List<String> itemDescList = new ArrayList<>();
        if (wrapperList != null && wrapperList.size() > 0) {
            for (BookingDetailWrapper item : wrapperList) {
                List<String> infoList = describeNewBookingDetail(item);
                itemDescList.addAll(infoList);
            }
        }
        return itemDescList;
    }

    /**
     * lấy thông tin phương thức thanh toán
     *
     * @param payMethodDTO
     */
    private static String describePayment(SAInvoicePayment payMethodDTO) {
        // A voucher payment uses its own resource. Every other payment type uses the generic
        // payment-method resource. Both are filled with the payment name and the amount.
        String paymentDesc;
        Context ctx = MyApplication.getAppContext();
        if (payMethodDTO.getPaymentType() == PaymentType.VOUCHER.getValue()) {
            paymentDesc = String.format(ctx.getString(R.string.auditing_log_invoice_payment_voucher), payMethodDTO.getPaymentName(), String.valueOf(payMethodDTO.getAmount()));
        } else {
            paymentDesc = String.format(ctx.getString(R.string.auditing_log_invoice_add_payment_method), payMethodDTO.getPaymentName(), String.valueOf(payMethodDTO.getAmount()));
        }
        return paymentDesc;
    }

    /**
     * single order splited
     *
     * @param splitOrderWrappers
     */
    private static String describeSplitOrders(List<SplitOrderWrapper> splitOrderWrappers) {
        // Builds the text for each qualifying split order as if it were a newly added order and
        // joins the texts with no extra separator. Each text already ends with lineBreak.
        StringBuilder splitDesc = new StringBuilder();
        if (splitOrderWrappers != null && splitOrderWrappers.size() > 0) {
            try {
                for (SplitOrderWrapper wrapper : splitOrderWrappers) {
                    // Skips a wrapper only when it is neither the root order nor marked
                    // EDITED_ORDER. The root order is always considered, and other split orders
                    // only after editing.
                    if (!wrapper.isRootOrder() && wrapper.getStatus() != SplitOrderStatusType.EDITED_ORDER)
                        continue;
                    if (wrapper.getOrder() != null) {
                        // A wrapper needs an order and at least one detail; otherwise it adds
                        // nothing.
                        if (wrapper.getOrderDetailList() != null && wrapper.getOrderDetailList().size() > 0) {
                            // Groups the wrapper's details with the same arguments used elsewhere
                            // so that buildAddOrderText can indent children.
                            List<OrderDetailWrapper> currentOrderDetailWrapperList = DetailHelper.groupOrderDetails(wrapper.getOrderDetailList(), false, EditMode.NONE, true);
                            String detailDesc = buildAddOrderText(wrapper.getOrder(), currentOrderDetailWrapperList);
                            splitDesc.append(detailDesc);
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return splitDesc.toString();
    }


    /**
     * lấy thông tin mặt hàng mới thêm
     *
     * @param details
     */
    private static List<String> describeNewOrderItems(List<OrderDetailWrapper> details) {
        // Selects which parents buildAddOrderText lists. A null or empty input gives no lines.
        List<String> detailDescList = new ArrayList<>();
        if (details != null && details.size() > 0) {
            for (OrderDetailWrapper detail : details) {
                OrderDetail parentDetail = detail.getOrderDetail();
                if (parentDetail != null) {
                    // Parents that are deleted (checked through the enum getter), cancelled, or
                    // have quantity 0 or less are left out.
                    if (parentDetail.getEEditMode() != EditMode.DELETE && parentDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && parentDetail.getQuantity() > 0) {
                        List<String> infoList = AuditLogHelper.describeNewOrderDetail(detail);
                        detailDescList.addAll(infoList);
                    }
                }
            }
        }
        return detailDescList;
    }

    /**
     * lấy thông tin mặt hàng đã thay đổi
     *
     * @param details
     * @return
     */
    private static List<String> describeOrderItemChanges(List<OrderDetailWrapper> details, List<OrderDetailWrapper> beforeChanges) {
        // Sends each current parent to one of three describers: new, edited or cancelled. The
        // results are added in the order of the current list.
        List<String> itemDescList = new ArrayList<>();
        if (details != null)
            try {
                if (details.size() > 0) {
                    for (OrderDetailWrapper detail : details) {
                        OrderDetail parentDetail = detail.getOrderDetail();
                        if (parentDetail != null) {
                            // Routing examples: a DELETE parent, or an EDIT parent now CANCELED,
                            // goes to describeCancelledOrderDetail. An ADD parent is described as
                            // new only when its quantity is above zero. Any other mode goes to
                            // describeEditedOrderDetail.
                            if (parentDetail.getEditMode() != EditMode.DELETE.getValue() && !(parentDetail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue() && parentDetail.getEditMode() == EditMode.EDIT.getValue())) {
                                if (parentDetail.getEditMode() == EditMode.ADD.getValue()) {
                                    OrderDetailWrapper detailToAdd = detail;
                                    if (detailToAdd.getOrderDetail() != null) {
                                        if (detailToAdd.getOrderDetail().getQuantity() > 0) {
                                            List<String> infoList = AuditLogHelper.describeNewOrderDetail(detailToAdd);
                                            itemDescList.addAll(infoList);
                                        }
                                    }
                                } else {
                                    List<String> infoList = AuditLogHelper.describeEditedOrderDetail(detail, beforeChanges);
                                    itemDescList.addAll(infoList);
                                }
                            } else {
                                List<String> infoList = describeCancelledOrderDetail(detail, beforeChanges);
                                itemDescList.addAll(infoList);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        return itemDescList;
    }

    /**
     * Lấy thông tin đặt bàn khi thêm mới
     *
     * @param currentBookingDTO
     * @param currentBookingDetailWrapperList
     * @return
     */
    private static String buildBookingAddText(Booking currentBookingDTO, List<BookingDetailWrapper> currentBookingDetailWrapperList) {
        // The heading holds the booking number and total, followed by the optional lines for
        // deposit, table, end time, customer, phone and items.
        List<String> description = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            String text;
            // A blank booking number becomes "" in the heading.
            String bookingNo = !CommonUtils.isNullOrBlank(currentBookingDTO.getBookingNo()) ? currentBookingDTO.getBookingNo() : "";
            text = String.format(ctx.getString(R.string.auditing_log_booking_add_booking), bookingNo, String.valueOf(currentBookingDTO.getTotalAmount()));
            description.add(text);
            // tiền cọc
            if (currentBookingDTO.getDepositAmount() > 0)
                description.add(String.format(ctx.getString(R.string.auditing_log_deposit_amount), String.valueOf(currentBookingDTO.getDepositAmount())));
            // số bàn
            if (!CommonUtils.isNullOrBlank(currentBookingDTO.getTableName())) {
                description.add(String.format(ctx.getString(R.string.auditing_log_table_name), currentBookingDTO.getTableName()));
            }
            // thời gian
            if (currentBookingDTO.getToTime() != null) {
                // The end time line appears only when a time is set, and it uses the same pattern
                // as buildBookingChangeText.
                String timeTo = DateUtils2.formatDate(currentBookingDTO.getToTime(), "dd/MM/yyyy hh:mm a");
                description.add(String.format(ctx.getString(R.string.auditing_log_booking_to_time), timeTo));
            }
            // tên khách
            if (!CommonUtils.isNullOrBlank(currentBookingDTO.getCustomerName())) {
                description.add(String.format(ctx.getString(R.string.auditing_log_customer_name), currentBookingDTO.getCustomerName()));
            }
            // số điện thoại
            if (!CommonUtils.isNullOrBlank(currentBookingDTO.getCustomerTel())) {
                description.add(String.format(ctx.getString(R.string.auditing_log_customer_tel), currentBookingDTO.getCustomerTel()));
            }
            // detail
            List<String> detailsDesc = AuditLogHelper.describeBookingDetails(currentBookingDetailWrapperList);
            description.addAll(detailsDesc);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (description.size() > 0) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * Lấy thông tin từng mặt hàng trong hóa đơn
     *
     * @param item
     * @return
     */
    private static List<String> describeInvoiceDetailWrapper(SAInvoiceDetailWrapper item) {
        // The parent goes first with no indent, then each child with indent. No edit-mode filter
        // is applied here, so deleted children still appear.
        List<String> detailDescList = new ArrayList<>();
        try {
            SAInvoiceDetail detail = item.getParentDetail();
            List<SAInvoiceDetail> children = item.getListChild();
            if (detail != null) {
                detailDescList.add(describeInvoiceDetail(detail, true));
            }
            if (children != null && children.size() > 0) {
                for (SAInvoiceDetail detailChild : children) {
                    detailDescList.add(describeInvoiceDetail(detailChild, false));
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return detailDescList;
    }

    /**
     * Lấy thông tin xóa đặt bàn
     *
     * @param customerName
     * @return
     */
    private static String buildBookingDeleteText(String customerName) {
        // A single sentence with the customer name, where a blank name becomes "". The result ends
        // with lineBreak.
        List<String> description = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            String custName = CommonUtils.isNullOrBlank(customerName) ? "" : customerName;
            String text = String.format(ctx.getString(R.string.auditing_log_booking_delete_booking), custName);
            description.add(text);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (!description.isEmpty()) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * Lấy thông tin hủy đơn
     *
     * @param currentOrderDTO
     * @return
     */
    private static String buildCancelOrderText(Order currentOrderDTO) {
        // A single cancel-order sentence with the order number, followed by lineBreak.
        List<String> description = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            String text = String.format(ctx.getString(R.string.auditing_log_cancel_order), currentOrderDTO.getOrderNo());
            description.add(text);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        StringBuilder sb = new StringBuilder();
        if (!description.isEmpty()) {
            for (String item : description) {
                sb.append(item);
                sb.append(lineBreak);
            }
        }
        return sb.toString();
    }

    /**
     * lấy thông tin hủy món đặt bàn
     *
     * @param wrapper
     * @return
     */
    private static List<String> describeCancelledBookingDetail(BookingDetailWrapper wrapper) {
        // Handles parents that describeBookingDetailChanges sends here, which are either deleted
        // or cancelled. DELETE mode gives delete lines; anything else is treated as a
        // cancellation.
        List<String> detailDescList = new ArrayList<>();
        try {
            Context ctx = MyApplication.getAppContext();
            BookingDetail currentParentDetail = wrapper.getParentDetail();
            List<BookingDetail> currentChildDetailList = wrapper.getChildList();
            // Deletion lines hold only names. The cancel lines below also carry each quantity, and
            // a child's line is indented in both cases.
            if (currentParentDetail.getEditMode() == EditMode.DELETE.getValue()) {
                String detailDesc = String.format(ctx.getString(R.string.auditing_log_delete_items), currentParentDetail.getItemName());
                detailDescList.add(detailDesc);
                if (currentChildDetailList != null && currentChildDetailList.size() > 0) {
                    for (BookingDetail childDetail : currentChildDetailList) {
                        detailDesc = String.format(AuditLogHelper.indent + ctx.getString(R.string.auditing_log_delete_items), childDetail.getItemName());
                        detailDescList.add(detailDesc);
                    }
                }
            } else {
                String detailDesc = String.format(ctx.getString(R.string.auditing_log_cancel_items), currentParentDetail.getItemName(), String.valueOf(currentParentDetail.getQuantity()));
                detailDescList.add(detailDesc);
                if (currentChildDetailList != null && !currentChildDetailList.isEmpty()) {
                    for (BookingDetail childDetail : currentChildDetailList) {
                        detailDesc = AuditLogHelper.indent + String.format(ctx.getString(R.string.auditing_log_cancel_items), childDetail.getItemName(), String.valueOf(childDetail.getQuantity()));
                        detailDescList.add(detailDesc);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return detailDescList;
    }
}
