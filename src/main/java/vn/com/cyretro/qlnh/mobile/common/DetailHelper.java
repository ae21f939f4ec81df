/*
 * Helpers for order, booking and sales-invoice screens that turn flat detail lists into parent
 * rows with child lists, fill a shared request parameter object from cached preferences, and bind
 * an order detail's status icon. The three grouping methods share one two-pass plan. First they
 * collect each detail that has a parent ID into a map keyed by that ID. Then they wrap each
 * qualifying top-level detail with the list stored under its own detail ID. The find methods do
 * the linear lookups the grouping uses to copy a parent's quantity onto addition children, and the
 * order-grouping variants all route to groupOrderDetails with fixed modes and flags.
 */
package vn.com.cyretro.qlnh.mobile.common;

import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.BookingDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceDetailWrapper;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.sync.entites.UserInfo;

public class DetailHelper {
    /**
     * Preference keys read by getCommonParam: the branch ID as a plain string and the user info as
     * JSON parsed into UserInfo.
     */
    public static final String Cache_BranchID = "Cache_BranchID";
    public static final String Cache_UserInfo = "Cache_UserInfo";

    /**
     * Linear search returning the first detail whose ID equals the given one, or null if none
     * matches; TextUtils.equals treats two nulls as equal, so a null ID returns the first detail
     * that has no ID.
     */
    public static BookingDetail findBookingDetail(String bookingDetailID, List<BookingDetail> bookingDetails) {
        for (BookingDetail bd : bookingDetails) {
            if (TextUtils.equals(bookingDetailID, bd.getBookingDetailID())) {
                return bd;
            }
        }
        return null;
    }

    /**
     * Same first-match linear search over order details, with the same null-equals-null matching.
     */
    public static OrderDetail findOrderDetail(String orderDetailID, List<OrderDetail> orderDetails) {
        for (OrderDetail od : orderDetails) {
            if (TextUtils.equals(orderDetailID, od.getOrderDetailID())) {
                return od;
            }
        }
        return null;
    }

    /**
     * Unlike the other finds, any exception in the loop, such as one from a null list, is logged
     * and turns into a null result.
     */
    public static SAInvoiceDetail findSAInvoiceDetail(String refDetailID, List<SAInvoiceDetail> saInvoiceDetails) {
        try {
            for (SAInvoiceDetail od : saInvoiceDetails) {
                if (TextUtils.equals(refDetailID, od.getRefDetailID())) {
                    return od;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        return null;
    }

    /**
     * Splits the list in place: every detail with a parent ID is moved out of bookingDetails into
     * the map, so afterwards the caller's list holds only top-level details. Children whose parent
     * is not in the list end up in neither the list nor the result.
     */
    public static List<BookingDetailWrapper> groupBookingDetails(List<BookingDetail> bookingDetails, boolean ignoreParent) {
        HashMap<String, List<BookingDetail>> hashMap = new HashMap<>();
        Iterator<BookingDetail> detailIterator = bookingDetails.iterator();
        while (detailIterator.hasNext()) {
            BookingDetail cd = detailIterator.next();
            String parentID = cd.getParentID();
            if (cd.getParentID() != null) {
                if (hashMap.containsKey(cd.getParentID())) {
                    List<BookingDetail> listChild = hashMap.get(parentID);
                    // When ignoreParent is false, an addition child takes its parent's quantity: a
                    // parent with quantity 3 and an addition child with quantity 1 leaves the
                    // child at 3. The parent is searched in the list as it stands, so a parent
                    // that is itself a child and came earlier has already been removed and is not
                    // found.
                    if (!ignoreParent && cd.getInventoryItemAdditionID() != null) {
                        BookingDetail parent = findBookingDetail(cd.getParentID(), bookingDetails);
                        if (parent != null) {
                            cd.setQuantity(parent.getQuantity());
                        }
                    }
                    listChild.add(cd);
                    hashMap.put(parentID, listChild);
                } else {
                    List<BookingDetail> listChild = new ArrayList<BookingDetail>();
                    if (!ignoreParent && cd.getInventoryItemAdditionID() != null) {
                        BookingDetail parent = findBookingDetail(cd.getParentID(), bookingDetails);
                        if (parent != null) {
                            cd.setQuantity(parent.getQuantity());
                        }
                    }
                    listChild.add(cd);
                    hashMap.put(parentID, listChild);
                }
                // Removing through the iterator keeps the outer loop valid; the find call above
                // only reads the list and does not change it.
                detailIterator.remove();
            }
        }

        List<BookingDetailWrapper> resultDetail = new ArrayList<BookingDetailWrapper>();
        for (BookingDetail detail : bookingDetails) {
            // Only details with a booking ID become rows; each gets the children stored under its
            // own detail ID, and a row with no children keeps whatever child list the wrapper
            // starts with.
            if (detail.getBookingID() != null) {
                BookingDetailWrapper genericModel = new BookingDetailWrapper();
                List<BookingDetail> listChild = hashMap.get(detail.getBookingDetailID());
                genericModel.setParentDetail(detail);
                if (listChild != null) {
                    genericModel.setChildList(listChild);
                }
                resultDetail.add(genericModel);
            }
        }
        return resultDetail;
    }

    /**
     * Same in-place split as groupBookingDetails, but each detail, parents included, is first
     * stamped with isLoadOnServer and, unless editMode is NONE, with editMode; NONE leaves each
     * detail's own mode as it was.
     */
    public static List<OrderDetailWrapper> groupOrderDetails(List<OrderDetail> orderDetails, boolean isLoadOnServer, EditMode editMode, boolean ignoreParent) {
        HashMap<String, List<OrderDetail>> hashMap = new HashMap<>();
        Iterator<OrderDetail> odIterator = orderDetails.iterator();
        while (odIterator.hasNext()) {
            OrderDetail od = odIterator.next();
            od.setIsLoadOnServer(isLoadOnServer);
            if (editMode != EditMode.NONE) {
                od.setEEditMode(editMode);
            }
            String parentID = od.getParentID();
            if (od.getParentID() != null) {
                if (hashMap.containsKey(od.getParentID())) {
                    List<OrderDetail> listChild = hashMap.get(parentID);
                    if (!ignoreParent && od.getInventoryItemAdditionID() != null) {
                        OrderDetail parent = findOrderDetail(od.getParentID(), orderDetails);
                        if (parent != null) {
                            od.setQuantity(parent.getQuantity());
                        }
                    }
                    listChild.add(od);
                    hashMap.put(parentID, listChild);
                } else {
                    List<OrderDetail> listChild = new ArrayList<>();
                    if (!ignoreParent && od.getInventoryItemAdditionID() != null) {
                        OrderDetail parent = findOrderDetail(od.getParentID(), orderDetails);
                        if (parent != null) {
                            od.setQuantity(parent.getQuantity());
                        }
                    }
                    listChild.add(od);
                    hashMap.put(parentID, listChild);
                }
                odIterator.remove();
            }
        }
        List<OrderDetailWrapper> resultDetail = new ArrayList<>();
        for (OrderDetail detail : orderDetails) {
            // A top-level detail without an order ID stays in orderDetails but gets no row.
            if (detail.getOrderID() != null) {
                OrderDetailWrapper od = new OrderDetailWrapper();
                List<OrderDetail> listChild = hashMap.get(detail.getOrderDetailID());
                od.setOrderDetail(detail);
                if (listChild != null) {
                    od.setListChild(listChild);
                }
                resultDetail.add(od);
            }
        }
        return resultDetail;

    }

    /**
     * Unlike the other two groupings, this leaves rawOrderDetails unchanged: children stay in the
     * list and are filtered out in the second pass instead. Because nothing is removed, an
     * addition child's parent is searched in the full list.
     */
    public static List<SAInvoiceDetailWrapper> groupSAInvoiceDetails(List<SAInvoiceDetail> rawOrderDetails, boolean ignoreParent) {
        HashMap<String, List<SAInvoiceDetail>> hashMap = new HashMap<>();
        //Gộp các chi tiết con
        for (SAInvoiceDetail cd : rawOrderDetails) {
            String parentID = cd.getParentID();
            if (cd.getParentID() != null) {
                if (hashMap.containsKey(cd.getParentID())) {
                    List<SAInvoiceDetail> listChild = hashMap.get(parentID);
                    if (!ignoreParent && cd.getInventoryItemAdditionID() != null) {
                        SAInvoiceDetail parent = findSAInvoiceDetail(cd.getParentID(), rawOrderDetails);
                        if (parent != null) {
                            cd.setQuantity(parent.getQuantity());
                        }
                    }
                    listChild.add(cd);
                    hashMap.put(parentID, listChild);
                } else {
                    List<SAInvoiceDetail> listChild = new ArrayList<SAInvoiceDetail>();
                    if (!ignoreParent && cd.getInventoryItemAdditionID() != null) {
                        SAInvoiceDetail parent = findSAInvoiceDetail(cd.getParentID(), rawOrderDetails);
                        if (parent != null) {
                            cd.setQuantity(parent.getQuantity());
                        }
                    }
                    listChild.add(cd);
                    hashMap.put(parentID, listChild);
                }
            }
        }

        List<SAInvoiceDetailWrapper> resultDetail = new ArrayList<>();
        for (SAInvoiceDetail detail : rawOrderDetails) {
            // A row needs a RefID and a parent ID that CommonUtils.isNullOrBlank accepts; children
            // are reached only through the map, under their parent's RefDetailID.
            if (detail.getRefID() != null && CommonUtils.isNullOrBlank(detail.getParentID())) {
                SAInvoiceDetailWrapper genericModel = new SAInvoiceDetailWrapper();
                List<SAInvoiceDetail> listChild = hashMap.get(detail.getRefDetailID());
                genericModel.setParentDetail(detail);
                if (listChild != null) {
                    genericModel.setListChild(listChild);
                }
                resultDetail.add(genericModel);
            }
        }
        return resultDetail;
    }


    /**
     * Shared across callers: getCommonParam returns this same instance each time, so a change made
     * by one caller is seen by the next.
     */
    public static CommonParam commonParam;

    /**
     * Creates the shared object on first use, then refreshes it from CachedPreferences on every
     * call. The employee ID becomes the user ID, and the full name fills both user name and full
     * name. When the user info parses to null the user fields keep their values from an earlier
     * call; a parse failure is printed, and the object comes back with whatever had been set
     * before it.
     */
    public static CommonParam getCommonParam() {
        if (commonParam == null) {
            commonParam = new CommonParam();
        }
        try {
            commonParam.setBranchID(CachedPreferences.getInstance().getStringOrNull(Cache_BranchID));
            UserInfo userInfo = GsonHelper.getDefaultGson().fromJson(CachedPreferences.getInstance().getStringOrNull(Cache_UserInfo), UserInfo.class);
            if (userInfo != null) {
                String employeeID = userInfo.getEmployeeID();
                commonParam.setUserID(employeeID);
                String fullName = userInfo.getFullName();
                commonParam.setUserName(fullName);
                commonParam.setFullName(fullName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonParam;
    }

    /**
     * Child additions never show an icon. Other children and top-level details get the same icon
     * for each status. The view is made visible first and the hidden branches hide it again, so a
     * recycled view hidden earlier shows its icon when it is bound to a visible status.
     */
    public static void setStatusIcon(OrderDetail od, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);

        if (od.getParentID() != null) {
            if (od.getInventoryItemAdditionID() != null) {
                // Resource 0 clears the image, so a later bind that only makes the view visible
                // does not show a stale icon.
                imageView.setImageResource(0);
                imageView.setVisibility(View.INVISIBLE);
            } else {
                switch (od.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                        imageView.setImageResource(0);
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case SENT:
                        // In SENT, any kitchen reminder at all, one or more, switches to the
                        // reminded icon.
                        imageView.setImageResource(od.getTimesToRemindKitchen() > 0
                                ? R.drawable.ic_has_reminded_kitchen
                                : R.drawable.ic_not_process);
                        break;
                    case PROCESSING:
                        // In PROCESSING, a reminder counts only if it is strictly later than the
                        // processing date: processing from 10:05 with a last reminder at 10:00
                        // shows the processing icon, while a reminder at 10:10 shows the reminded
                        // one. A missing date also gives the processing icon.
                        boolean hasRemindedKitchen = od.getProcessingDateForDisplay() != null
                                && od.getLastRemindKitchenBarDateForDisplay() != null
                                && od.getLastRemindKitchenBarDateForDisplay().after(od.getProcessingDateForDisplay());
                        imageView.setImageResource(hasRemindedKitchen
                                ? R.drawable.ic_has_reminded_kitchen
                                : R.drawable.ic_processing);
                        break;
                    case RETURNED:
                        imageView.setImageResource(R.drawable.ic_serve_1);
                        break;
                    case SERVED:
                        imageView.setImageResource(R.drawable.checkbox_selected);
                        break;
                    case CANCELED:
                        imageView.setImageResource(0);
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        // Any other status hides the view but leaves its previous image set.
                        imageView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            switch (od.getEOrderDetailStatusForDisplay()) {
                case NOT_SEND:
                    imageView.setImageResource(0);
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                case SENT:
                    imageView.setImageResource(od.getTimesToRemindKitchen() > 0
                            ? R.drawable.ic_has_reminded_kitchen
                            : R.drawable.ic_not_process);
                    break;
                case PROCESSING:
                    boolean hasRemindedKitchen = od.getProcessingDateForDisplay() != null
                            && od.getLastRemindKitchenBarDateForDisplay() != null
                            && od.getLastRemindKitchenBarDateForDisplay().after(od.getProcessingDateForDisplay());
                    imageView.setImageResource(hasRemindedKitchen
                            ? R.drawable.ic_has_reminded_kitchen
                            : R.drawable.ic_processing);
                    break;
                case RETURNED:
                    imageView.setImageResource(R.drawable.ic_serve_1);
                    break;
                case SERVED:
                    imageView.setImageResource(R.drawable.checkbox_selected);
                    break;
                case CANCELED:
                    imageView.setImageResource(0);
                    imageView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    imageView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Checks certificate chains with the platform's default X509 trust manager and passes its
     * verdicts through. A rejected chain comes out as an IllegalStateException wrapping the
     * CertificateException, not as the checked exception itself.
     */
    public static class TrustAllManager
            implements X509TrustManager {

        /**
         * Built when each instance is constructed, so every instance creates its own factory, and
         * a failure there makes the constructor throw.
         */
        private final X509TrustManager delegate = defaultTrustManager();

        /**
         * Initialising with a null KeyStore loads the system's default trusted certificates. The
         * first X509TrustManager the factory offers is used; a missing algorithm or no X509
         * manager ends in IllegalStateException.
         */
        private static X509TrustManager defaultTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            throw new IllegalStateException("No X509TrustManager available");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
            try {
                delegate.checkClientTrusted(chain, authType);
            } catch (CertificateException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            try {
                delegate.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // The accepted issuers come straight from the default manager.
            return delegate.getAcceptedIssuers();
        }

    }

    public static void writeLog(String log) {
    }

    public static void logInfo(String log) {
        writeLog(log);
    }

    /**
     * Reads the device's ANDROID_ID through the application context's content resolver.
     */
    public static String getAndroidId() {
        return Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Forces EDIT mode and ignores parents, so addition children keep their own quantity.
     */
    public static List<OrderDetailWrapper> groupOrderDetailsEdit(List<OrderDetail> listDisplay, boolean isLoadOnServer) {
        return groupOrderDetails(listDisplay, isLoadOnServer, EditMode.EDIT, true);
    }


    /**
     * The caller picks the mode, but parents are still ignored for quantities.
     */
    public static List<OrderDetailWrapper> groupOrderDetailsWithMode(List<OrderDetail> listDisplay, boolean isLoadOnServer, EditMode mode) {
        return groupOrderDetails(listDisplay, isLoadOnServer, mode , true);
    }

    /**
     * isSyncing is passed as ignoreParent: when it is false, addition children take their parent's
     * quantity.
     */
    public static List<OrderDetailWrapper> groupOrderDetailsFlagged(List<OrderDetail> listDisplay, boolean isLoadOnServer, boolean isSyncing) {
        return groupOrderDetails(listDisplay, isLoadOnServer, EditMode.EDIT, isSyncing);
    }

    /** Groups the details under their parents without changing their edit mode. */
    public static List<OrderDetailWrapper> wrapOrderDetails(List<OrderDetail> listDisplay, boolean isLoadOnServer) {
        return groupOrderDetails(listDisplay, isLoadOnServer, EditMode.NONE, true);
    }

    /** The status icon of a detail, as setStatusIcon. */
    public static void bindCheckedIcon(OrderDetail od, ImageView imageView) {
        setStatusIcon(od, imageView);
    }
}
