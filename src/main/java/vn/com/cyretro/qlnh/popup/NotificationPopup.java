/*
 * Shows the stored notifications for the current role in a popup list and reacts when the user
 * taps one. loadNotifications runs through AsyncLoader with a loadData callback and a fillData
 * callback. loadData reads, enriches and titles the list into the shared notifications field, and
 * fillData puts that list into the adapter or shows an empty message, then resizes the popup. Each
 * load replaces the CompositeDisposable field, and dismissing the popup disposes it. The popup
 * subscribes to EventBus while it is open, and each sync-completed event reloads the list. A tap
 * marks the notification viewed and may forward it to the OnItemClickListener.
 */
package vn.com.cyretro.qlnh.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.NotificationAdapter;
import vn.com.cyretro.qlnh.base.BasePopupWindow;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnh.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Mô tả:Màn hình thông báo
 *
 */
public class NotificationPopup extends BasePopupWindow {
    /**
     * Found in initView; it receives the adapter in onViewCreated.
     */
    private ListView listView;
    /**
     * Built in onCreate; fillData, updateHeight and the item click all read it.
     */
    private NotificationAdapter adapter;
    /**
     * Shared between the two loader callbacks: loadData replaces it on every load and fillData
     * copies it into the adapter.
     */
    private List<Notification> notifications;
    /**
     * May stay null; a forwarding tap then only dismisses the popup.
     */
    private OnItemClickListener listener;
    /**
     * Owns the load in progress and is replaced on each load, because a disposed
     * CompositeDisposable cannot take new work.
     */
    private CompositeDisposable disposable;
    /**
     * Shows the loading state, the empty message, or nothing once rows are shown.
     */
    private LoadingHolderLayout loadingHolder;
    /**
     * Kept for reading the empty-list message string in fillData.
     */
    private Context popupContext;

    /**
     * Hàm khởi tạo
     *
     * @param context
     */
    public NotificationPopup(Context context) {
        // The base class keeps its own context field, which the rest of this class uses for
        // resources and toasts.
        super(context);
        this.popupContext = context;
    }

    /**
     * hàm nạp dữ liệu cho list thông báo
     *
     */
    private void loadNotifications() {
        // Disposing the previous composite cancels a load still in flight, for example when a sync
        // event triggers a reload while an earlier load is running.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new CompositeDisposable();
        AsyncLoader.execute(disposable, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    // An empty or null list, including a failed read that left the field null,
                    // clears the rows and shows the no-data message. Otherwise the placeholder is
                    // hidden and the rows are replaced.
                    if(notifications == null || notifications.isEmpty()){
                        adapter.clear();
                        loadingHolder.showEmpty(popupContext.getString(R.string.popup_notify_label_no_data), null);
                    }else{
                        hideLoading();
                        adapter.clear();
                        adapter.addAll(notifications);
                    }
                    // Runs for both outcomes, so an empty list shrinks the popup to wrap its
                    // content.
                    updateHeight();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void loadData() {
                try {
                    // The order below matters: enrichment and titles are applied to the list only
                    // after it has been read for AppController.currentRole.
                    notifications = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
                    // Which out-of-stock helper enriches the list depends on whether the app
                    // controller has finished initializing.
                    if (AppController.isInitialized) {
                        CommonUtils.attachOutOfStockOrders(notifications, true);
                    } else {
                        CommonUtils.applyOutOfStockNotifications(notifications);
                    }
                    // Runs on every load after the read, including each reload triggered by a sync
                    // event.
                    SQLiteNotificationBL.getInstance().updateNotificationOnClickNotification();
                    // Titles are set here, before fillData hands the list to the adapter.
                    setNotificationTitles(notifications);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Gán tên tiêu đè theo dữ liệu chi tiết
     * @param notifications
     */
    private void setNotificationTitles(List<Notification> notifications) {
        // Rewrites titles in place for four notification types and leaves every other entry
        // unchanged.
        if (notifications == null || notifications.isEmpty()) {
            return;
        }
        for (Notification notification : notifications) {
            if (notification == null) {
                continue;
            }
            // ContentDetail is parsed twice, once as each detail shape. A title is set only when
            // the parse gives an object and the type matches, and the customer name fills the
            // localized format.
            NewBookingDeliveryNotification item = GsonHelper.getDefaultGson().fromJson(notification.getContentDetail(), NewBookingDeliveryNotification.class);
            if (item != null) {
                if (notification.getNotificationType() == NotificationType.BOOKING_DELIVERY.getValue()) {
                    notification.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_placed_booking_delivery),
                            item.getCustomerName()));
                } else if (notification.getNotificationType() == NotificationType.CANCEL_BOOKING_DELIVERY.getValue()) {
                    notification.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_cancelled_booking_delivery),
                            item.getCustomerName()));
                }
            }
            // A notification of any other type is still parsed here, but its title stays as
            // stored.
            NewOrderOnlineNotification notification1 = GsonHelper.getDefaultGson().fromJson(notification.getContentDetail(), NewOrderOnlineNotification.class);
            if (notification1 != null) {
                if (notification.getNotificationType() == NotificationType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
                    notification.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_unconfirm),
                            notification1.getCustomerName()));
                } else if (notification.getNotificationType() == NotificationType.ORDER_ONLINE_CANCEL.getValue()) {
                    notification.setTitle(String.format(
                            MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_cancel),
                            notification1.getCustomerName()));
                }
            }
        }
    }

    /**
     * Giới hạn chiều cao popup khi danh sách có nhiều hơn 5 thông báo
     */
    private void updateHeight() {
        // Example: with 6 rows the height is fixed to height_notification_popup, and with 5 or
        // fewer it wraps the content. Does nothing before onCreate has built the adapter.
        if (adapter != null) {
            if (adapter.getCount() > 5) {
                setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_notification_popup));
            } else {
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayout() {
        // Layout that holds lvNotification and loadingHolderLayout.
        return R.layout.popup_notifycation;
    }

    @Override
    protected void initView(View view) {
        try {
            listView = (ListView) view.findViewById(R.id.lvNotification);
            loadingHolder = view.findViewById(R.id.loadingHolderLayout);
            this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
            // The loading placeholder is shown before the load starts and stays until fillData
            // replaces it with rows or the empty message.
            showLoading();
            loadNotifications();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onCreate() {
        try {
            // Registration is paired with the unregister in the dismiss listener, so events arrive
            // only while the popup is shown.
            EventBus.getDefault().register(this);
            adapter = new NotificationAdapter(context);
            // Reports this screen by a fixed Vietnamese name for both screen arguments.
            MyApplication.getInstance().getAppRepository().setCurrentScreen(null, "M\u00e0n h\u00ecnh th\u00f4ng b\u00e1o",
                    "M\u00e0n h\u00ecnh th\u00f4ng b\u00e1o");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Installed outside the try, so it is set even if registration or adapter creation threw.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                try {
                    // Disposing here also cancels any load still running, so fillData does not
                    // touch the views after the popup closes.
                    EventBus.getDefault().unregister(NotificationPopup.this);
                    if (disposable != null) {
                        disposable.dispose();
                    }

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

            }
        });

    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the reload starts from the same
     * thread as initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OnSyncCompletedEvent event) {
        try {
            loadNotifications();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    @Override
    protected void onViewCreated(View view) {
        try {
            // Initial fixed size. updateHeight later switches the height to wrap content when
            // there are 5 or fewer rows.
            setHeight(context.getResources().getDimensionPixelSize(R.dimen.height_notification_popup));
            setWidth(context.getResources().getDimensionPixelSize(R.dimen.width_notification_popup));
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Notification notification = adapter.getItem(position);
                        // Only RECEIVED and SHOWED_DROPDOWN entries become VIEWED, are saved and
                        // trigger a redraw. Other statuses keep their value.
                        if (notification.getENotificationStatus() == NotificationStatus.RECEIVED
                                || notification.getENotificationStatus() == NotificationStatus.SHOWED_DROPDOWN) {
                            notification.setENotificationStatus(NotificationStatus.VIEWED);
                            SQLiteNotificationBL.getInstance().update(notification);
                            adapter.notifyDataSetChanged();
                        }
                        // For these types the tap goes to the listener and the popup always
                        // closes. Types not listed here and not REQUEST_PAYMENT are only marked
                        // viewed, and the popup stays open.
                        if (notification.getENotificationType() == NotificationType.ISMAC
                                || notification.getENotificationType() == NotificationType.CUKCUK_ISMAC
                                || notification.getENotificationType() == NotificationType.IS_OUT_OF_STOCK
                                || notification.getENotificationType() == NotificationType.REQUIRE_WEIGHING
                                || notification.getENotificationType() == NotificationType.CONFIRM_WEIGHING
                                || notification.getENotificationType() == NotificationType.REWEIGH
                                || notification.getENotificationType() == NotificationType.WEIGHED
                                || notification.getENotificationType() == NotificationType.BOOKING_DELIVERY
                                || notification.getENotificationType() == NotificationType.AHAMOVE_ORDER
                                || notification.getENotificationType() == NotificationType.FIVEFOOD_CALL_ITEMS
                                || notification.getENotificationType() == NotificationType.ORDER_ONLINE_UN_CONFIRM
                                || notification.getENotificationType() == NotificationType.OUT_OF_STOCK_WHEN_WEIGHING
                                || notification.getENotificationType() == NotificationType.GRAB_ORDER
                                || notification.getENotificationType() == NotificationType.SELF_BOOKING){
                            if (listener != null) {
                                listener.onItemClick(NotificationPopup.this, notification);
                            }
                            dismiss();
                        } else if (notification.getENotificationType() == NotificationType.REQUEST_PAYMENT) {
                            // Looks up the order by the notification's ObjectID, with single
                            // quotes doubled inside the literal. Example: O'1 becomes 'O''1'.
                            List<OrderBase> orders = OrderDB.getInstance().getAll("SELECT EditVersion, OrderStatus, OrderNo FROM [Order] WHERE OrderID = '" + String.valueOf(notification.getObjectID()).replace("'", "''") + "'");
                            if (orders != null && orders.size() != 0) {
                                // Forwards only when the order exists and is neither PAID nor
                                // CANCELED. A missing order or a finished one shows the
                                // paid-or-deleted toast instead.
                                if (orders.get(0).getOrderStatus() != OrderStatus.PAID.getValue() && orders.get(0).getOrderStatus() != OrderStatus.CANCELED.getValue()) {
                                    if (listener != null) {
                                        listener.onItemClick(NotificationPopup.this, notification);
                                    }
                                } else {
                                    Toast.makeText(context, context.getText(R.string.common_order_paid_or_deleted).toString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(context, context.getText(R.string.common_order_paid_or_deleted), Toast.LENGTH_SHORT).show();
                            }
                            // A REQUEST_PAYMENT tap closes the popup whichever branch ran.
                            dismiss();
                        }

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Ẩn loading dữ liệu
     */
    private void hideLoading(){
        loadingHolder.hide();
    }

    /**
     * Hiển thị loading dữ liệu
     */
    private void showLoading(){
        loadingHolder.showLoading();
    }
    /**
     * Đăng ký sự kiện cho popup
     *
     * @param listener
     */
    public void setListener(OnItemClickListener listener) {
        // Set before the user taps; when it is null, forwarding taps only close the popup.
        this.listener = listener;
    }

    /**
     * interface click item
     *
     */
    public interface OnItemClickListener {
        /**
         * Sự kiên click item
         * @param notificationPopup
         * @param notification
         */
        void onItemClick(NotificationPopup notificationPopup, Notification notification);

    }
}
