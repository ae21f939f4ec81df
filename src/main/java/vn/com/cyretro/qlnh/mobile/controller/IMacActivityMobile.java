/*
 * Shows the stored notifications in a list and, on a tap, opens the screen that matches the
 * notification's type. onCreate registers the activity on the EventBus and onDestroy unregisters
 * it. Both onViewCreated and each sync-completed event call loadNotifications. That method reads
 * rows in loadData, fills in derived titles, and stores the result in the notifications field.
 * fillData then reads that field and replaces the adapter's contents. A tap on an unread row marks
 * it viewed in the database before navigating.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import async.AsyncLoader;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;
import vn.com.cyretro.qlnh.CukCukNotificationDetailActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.NotificationAdapter;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.enums.SelfOrderStatus;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.enums.NotificationType;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import vn.com.cyretro.qlnh.mobile.controller.grab.GrabOrderActivity;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.controller.selforder.FiveFoodSelfOrderListActivityMobile;
import vn.com.cyretro.qlnh.mobile.event.OnSyncCompletedEvent;
import vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail.MobileBookingDeliveryDetailActivity;
import vn.com.cyretro.qlnh.module.selfbooking.phone.SelfBookingListMobileActivity;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.notification.NewBookingDeliveryNotification;
import vn.com.cyretro.qlnh.object.notification.NewOrderOnlineNotification;
import vn.com.cyretro.qlnh.view.LoadingHolderLayout;

/**
 * hien thi man hinh tin nhan
 *
 *
 */
public class IMacActivityMobile extends BaseActivity {

	// lv hien thi tin nhan
	private ListView notificationListView;
	//adapter tin nhan
	private NotificationAdapter notificationAdapter;
	//data ban dau
	private List<Notification> notifications;
	//man hinh loading
	private LoadingHolderLayout loadingHolderLayout;

	/**
	 * Rewrites titles in place for booking-delivery and online-order notifications, using the
	 * customer name taken from each row's JSON contentDetail. A null or empty list returns at
	 * once, and null elements are skipped.
	 */
	private void applyNotificationTitles(List<Notification> notifications) {
		if (notifications == null || notifications.isEmpty()) {
			return;
		}

		for (Notification notification : notifications) {
			if (notification == null) {
				continue;
			}

			// Each row has its own try, so a bad JSON payload on one row is logged and the loop
			// goes on with the next row.
			try {
			// Both parses run for every row whatever its type; only the type checks below decide
			// whether a parsed object is used. Gson returns null for null content, so such rows
			// keep their title.
			NewBookingDeliveryNotification bookingDeliveryObject = GsonHelper.getDefaultGson().fromJson(
					notification.getContentDetail(),
					NewBookingDeliveryNotification.class
			);

			if (bookingDeliveryObject != null) {
				// For example, a BOOKING_DELIVERY row whose JSON has a customer name gets that
				// name put into the placed-booking format string; other types keep their title.
				if (notification.getNotificationType() == NotificationType.BOOKING_DELIVERY.getValue()) {
					notification.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_placed_booking_delivery), bookingDeliveryObject.getCustomerName()));
				} else if (notification.getNotificationType() == NotificationType.CANCEL_BOOKING_DELIVERY.getValue()) {
					notification.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.booking_delivery_label_guest_cancelled_booking_delivery), bookingDeliveryObject.getCustomerName()));
				}
			}

			NewOrderOnlineNotification newOrderOnlineNotification = GsonHelper.getDefaultGson().fromJson(
					notification.getContentDetail(),
					NewOrderOnlineNotification.class
			);

			if (newOrderOnlineNotification != null) {
				if (notification.getNotificationType() == NotificationType.ORDER_ONLINE_UN_CONFIRM.getValue()) {
					notification.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_unconfirm), newOrderOnlineNotification.getCustomerName()));
				} else if (notification.getNotificationType() == NotificationType.ORDER_ONLINE_CANCEL.getValue()) {
					notification.setTitle(String.format(MyApplication.getInstance().getResources().getString(R.string.message_notification_order_online_cancel), newOrderOnlineNotification.getCustomerName()));
				}
			}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	}

	/**
	 * Opens the list of weighing items awaiting confirmation; the click handler uses it for
	 * WEIGHED notifications.
	 */
	private void openConfirmWeightingList() {
		startActivity(new Intent(IMacActivityMobile.this, ListConfirmWeightingItemActivity.class));
	}

	/**
	 * Assigns the list view, adapter and loading layout. onViewCreated and loadNotifications
	 * dereference these, so they rely on this method having run. The left header button closes the
	 * screen.
	 */
	@Override
	public void initView() {
		notificationListView=(ListView) findViewById(R.id.lvNotification);
		ImageView headerLeftImageView = (ImageView) findViewById(R.id.btnLeft);
		headerLeftImageView.setImageResource(R.drawable.ic_previous);
        TextView tvToolbarTitle = (TextView) findViewById(R.id.title_toolbar);
        headerLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }             
        	});
        tvToolbarTitle.setText(getString(R.string.sliding_menu_item_notification));
        TouchFeedback.applyFadeOnTouch(headerLeftImageView);
        loadingHolderLayout = (LoadingHolderLayout) findViewById(R.id.loadingHolderLayout);

		notificationAdapter = new NotificationAdapter(this);
		notificationListView.setAdapter(notificationAdapter);
	}
	
	@Override
	public int getLayout() {
		return R.layout.mobile_imac_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy. Without it, the bus would keep delivering
		// events to a destroyed activity and keep a reference to it.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * MAIN delivery lets the reload touch the loading view and adapter after a sync has written
	 * new rows.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(OnSyncCompletedEvent onSyncCompletedEvent) {
		loadNotifications();
	}

	@Override
	public void onCreateData() {

	}

	@Override
	public void onViewCreated() {

		// The whole handler is in a try, so a failure while opening a target screen is logged
		// instead of crashing the list.
		notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				try {
					Notification notify = notificationAdapter.getItem(position);
					if (notify != null) {
						// chuyen trang thai sang da doc trong datanase
						if (notify.getENotificationStatus() == NotificationStatus.RECEIVED || notify.getENotificationStatus() == NotificationStatus.SHOWED_DROPDOWN) {
							notify.setENotificationStatus(NotificationStatus.VIEWED);
							SQLiteNotificationBL.getInstance().update(notify);
						}

						// Both ISMAC kinds get the same extras; only the target activity differs.
						if (notify.getENotificationType() == NotificationType.ISMAC || notify.getENotificationType() == NotificationType.CUKCUK_ISMAC) {
							boolean cukcukISMAC = notify.getENotificationType() == NotificationType.CUKCUK_ISMAC;
							Intent i = new Intent(IMacActivityMobile.this, cukcukISMAC ? CukCukNotificationDetailActivity.class : NotificationDetail.class);
							i.putExtra("ID", notify.getISMACID());
							i.putExtra("TITLE", notify.getTitle());
							i.putExtra("DETAILURI", notify.getDetailUri());
							i.putExtra("ISFORCEREAD", notify.isForceRead());
							// Content is forwarded only when it is non-null and has non-whitespace
							// characters. Otherwise an empty string is stored, so the detail
							// screen does not see a previous row's content.
							if (notify.getContentDetail() != null && (notify.getContentDetail() == null || notify.getContentDetail().trim().length() != 0)) {
								ISMAC.SetContentDetail(IMacActivityMobile.this, notify.getContentDetail());
							} else {
								ISMAC.SetContentDetail(IMacActivityMobile.this, "");
							}

							IMacActivityMobile.this.startActivity(i);
							notificationAdapter.notifyDataSetChanged();
						} else if (notify.getENotificationType() == NotificationType.IS_OUT_OF_STOCK) {//đã bán hết
							// With more than one order, the whole notification is sent as JSON
							// with hasListOrderOutOfStock true. With exactly one sale order, only
							// that order is sent, with the flag false. A single booking order or
							// an empty list opens nothing.
							if (notify.getListOrder() != null) {
								if (notify.getListOrder().size() > 1) {
									Intent intent = new Intent(IMacActivityMobile.this, OutOfStockNotifyListActivityMobile.class);
									intent.putExtra("jsonNotificationOutOfStock", GsonHelper.getDefaultGson().toJson(notify));
									intent.putExtra("hasListOrderOutOfStock", true);
									startActivity(intent);
								} else if (notify.getListOrder().size() == 1) {
									Order itemChange = notify.getListOrder().get(0);
									if (itemChange != null) {
										if (!itemChange.IsBooking()) {//đơn bán
											Intent intent = new Intent(IMacActivityMobile.this, OutOfStockNotifyListActivityMobile.class);
											intent.putExtra("jsonOrderOutOfStock", GsonHelper.getDefaultGson().toJson(itemChange));
											intent.putExtra("hasListOrderOutOfStock", false);
											startActivity(intent);
										}
									}
								}
							}
						} else if (notify.getENotificationType() == NotificationType.FIVEFOOD_CALL_ITEMS){
							Intent i = new Intent(IMacActivityMobile.this, FiveFoodSelfOrderListActivityMobile.class);
							i.putExtra("SelfOrderMasterID", notify.getObjectID());
							IMacActivityMobile.this.startActivity(i);
						} else if (notify.getENotificationType() == NotificationType.FIVEFOOD_REQUEST_PAYMENT){
							// The self order is looked up by the notification's object ID. Payment
							// opens only while the order is not paid, not cancel-items and not
							// cancelled.
							SelfOrder selfOrder = SQLiteSelfOrderBL.getInstance().getSelfOrderBySelfOrderID(notify.getObjectID());
							if (selfOrder.getSelfOrderStatus() != SelfOrderStatus.PAID.getValue() && selfOrder.getSelfOrderStatus() != SelfOrderStatus.CANCEL_ITEMS.getValue() && selfOrder.getSelfOrderStatus() != SelfOrderStatus.CANCELLED_ORDER.getValue()) {
								Intent i = new Intent(IMacActivityMobile.this, PaymentActivity.class);
								i.putExtra("KEY_ORDER", selfOrder.getOrderID());
								IMacActivityMobile.this.startActivity(i);
							}
						} else if (notify.getENotificationType() == NotificationType.WEIGHED) {
							openConfirmWeightingList();
						} else if (notify.getENotificationType() == NotificationType.BOOKING_DELIVERY) {
							// Booking-delivery and unconfirmed online-order notifications open the
							// same detail activity. They differ in the extra key that carries the
							// object ID, which tells the detail screen what kind of record it was
							// given.
							Intent intent = new Intent(IMacActivityMobile.this, MobileBookingDeliveryDetailActivity.class);
							intent.putExtra("BOOKING_DELIVERY_ID", notify.getObjectID());
							startActivity(intent);
						} else if (notify.getENotificationType() == NotificationType.ORDER_ONLINE_UN_CONFIRM) {
							Intent intent = new Intent(IMacActivityMobile.this, MobileBookingDeliveryDetailActivity.class);
							intent.putExtra("ORDER_ONLINE_DATA",notify.getObjectID());
							startActivity(intent);
						} else if (notify.getENotificationType() == NotificationType.GRAB_ORDER) {
							Intent intent = new Intent(IMacActivityMobile.this, GrabOrderActivity.class);
							startActivity(intent);
						} else if (notify.getENotificationType() == NotificationType.SELF_BOOKING) {
							startActivity(new Intent(IMacActivityMobile.this, SelfBookingListMobileActivity.class));
						}
						// Redraws the rows so a status changed to VIEWED above shows at once.
						notificationAdapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

		});
		// The loading view stays up until fillData hides it or swaps it for the empty view.
		loadingHolderLayout.showLoading();
		loadNotifications();
	}

	/**
	 * Called on first display and after each sync. Each call replaces the notifications field,
	 * which fillData then reads.
	 */
	private void loadNotifications() {
		AsyncLoader.execute(null, new ILoadDataAsync() {

			//get data
			@Override
			public void loadData() {
				try {
					// Rows are read for AppController.currentRole, so the list depends on the
					// current role.
					notifications = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
					// The out-of-stock step runs before titles are applied. The store's
					// click-update step runs after the read, so it does not change the rows
					// already loaded here.
					CommonUtils.applyOutOfStockNotifications(notifications);
					SQLiteNotificationBL.getInstance().updateNotificationOnClickNotification();
					applyNotificationTitles(notifications);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void fillData() {
				try {
					loadingHolderLayout.hideLoading();
					// A null or empty result clears the adapter's old rows and shows the empty
					// view.
					if (notifications != null && !notifications.isEmpty()) {
						// Clearing before adding keeps rows from piling up across reloads
						// triggered by repeated sync events.
						notificationAdapter.clear();
						notificationAdapter.addAll(notifications);
                        notificationAdapter.notifyDataSetChanged();

					} else {
						notificationAdapter.clear();
						notificationAdapter.notifyDataSetChanged();
						loadingHolderLayout.showEmptyView(getString(R.string.popup_notify_label_no_data), null);
					}//xu ly do lieu tra ve

				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
	}
}
