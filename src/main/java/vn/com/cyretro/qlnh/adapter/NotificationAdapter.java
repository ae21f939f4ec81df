/*
 * Renders notification rows in a list, choosing icon, title, time and content text from the
 * notification's type, and title weight from its status. getView reuses rows through a holder kept
 * in the view tag, then a switch on the type fills that holder. Most types show a relative time
 * from the created date, render the title as plain text or as HTML, hide the content line and
 * clear the notification's order list. Only IS_OUT_OF_STOCK can show a content line, built from
 * that list. A second switch makes the title bold unless the status is VIEWED or PAID.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.view.CircleImageView;

/**
 * The row layout item_notifycation is handed to BaseArrayAdapter; getView also inflates it
 * directly through the inherited inflater.
 */
public class NotificationAdapter extends BaseArrayAdapter<Notification> {

    /**
     * Kept for drawable and resource lookups and for the relative-time and order-description
     * helpers.
     */
    private Context context;

    public NotificationAdapter(Context context) {
        super(context, R.layout.item_notifycation);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationViewHolder viewHolder = null;
        // A new row caches its four views in a holder; a recycled row gets them back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notifycation, parent,false);
            viewHolder = new NotificationViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.tvContent);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tvTime);
            viewHolder.iconView = (CircleImageView) convertView.findViewById(R.id.ivIcon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NotificationViewHolder) convertView.getTag();
        }
        Notification notification = getItem(position);
        // Switching on a null type throws NullPointerException. A type not listed here leaves the
        // row's views untouched, so a recycled row would still show the previous notification's
        // title, time, icon and content.
        switch (notification.getENotificationType()) {
            // The two ISMAC types are the only ones timed by push date rather than created date;
            // they keep their order list.
            case ISMAC:
            case CUKCUK_ISMAC:
                viewHolder.titleText.setText(notification.getTitle());
                // With no date the time text is set to empty so a recycled row does not keep an
                // older time.
                if (notification.getPushDate() != null) {
                    // formatTimeSince receives epoch milliseconds taken from Date.getTime.
                    String timeString = CommonUtils.formatTimeSince(context, notification.getPushDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.contentText.setVisibility(View.GONE);
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_ismac));
                break;
            // Request-payment rows: time from the created date, payment icon, plain title, no
            // content line, and the order list is left as it is.
            case REQUEST_PAYMENT:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_request_payment));
                viewHolder.titleText.setText(notification.getTitle());
                viewHolder.contentText.setVisibility(View.GONE);
                break;
            // Out-of-stock rows also keep their order list, because they may display it as the
            // content line.
            case IS_OUT_OF_STOCK:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_out_of_stock));
                // The content line appears only for a non-null, non-empty order list; otherwise it
                // is hidden so a recycled row does not show old text.
                if (notification.getListOrder() != null && notification.getListOrder().size() > 0) {
                    viewHolder.contentText.setVisibility(View.VISIBLE);
                    // The order description is built by CommonUtils from the whole order list and
                    // shown as the row's second line.
                    viewHolder.contentText.setText(CommonUtils.buildOrderDescription(context,notification.getListOrder(), true));
                } else {
                    viewHolder.contentText.setVisibility(View.GONE);
                }
                viewHolder.titleText.setText(notification.getTitle());
                break;
            case IS_REMAIN:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_remain));
                viewHolder.titleText.setText(notification.getTitle());
                // This and each later case sets the notification's order list to null, changing
                // the model object while it is drawn, so later readers of getListOrder see null.
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // The deny case and the three accept-payment cases differ only in their icon and show
            // the title as plain text.
            case FIVEFOOD_DENY_REQUEST_DRAFT_BILL:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_deny));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            case FIVEFOOD_ACCEPT_PAYMENT_CASH:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_cash));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            case FIVEFOOD_ACCEPT_PAYMENT_CARD:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_card));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            case FIVEFOOD_ACCEPT_PAYMENT_ZALO_PAY:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_zalo_pay));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // Same layout as the payment cases, with a warning icon instead.
            case FIVEFOOD_INCORRECT_PAYMENT:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_payment_warning_bill));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // From here the call-items, cancel-items, payment-request and weighing titles go
            // through Html.fromHtml, so markup in the title is rendered rather than shown as text.
            case FIVEFOOD_CALL_ITEMS:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notify_call_item));
                viewHolder.titleText.setText(Html.fromHtml(notification.getTitle()));
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            case FIVEFOOD_CANCEL_ITEMS:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_5food_square_deny));
                // Every literal "null" substring is removed before HTML parsing, for example
                // "Cancelled null 2 items" becomes "Cancelled  2 items"; a null title itself
                // throws at contains.
                String title = notification.getTitle();
                if (title.contains("null")) {
                    title = title.replace("null", "");
                }
                viewHolder.titleText.setText(Html.fromHtml(title));
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // Uses the same icon as REQUEST_PAYMENT, but parses its title as HTML.
            case FIVEFOOD_REQUEST_PAYMENT:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notification_request_payment));
                viewHolder.titleText.setText(Html.fromHtml(notification.getTitle()));
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // Both weighing-request types share one scale icon; the confirm and weighed types
            // below share a second one.
            case REQUIRE_WEIGHING:
            case REWEIGH:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can));
                viewHolder.titleText.setText(Html.fromHtml(notification.getTitle()));
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;
            case CONFIRM_WEIGHING:
            case WEIGHED:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can_capnhat));
                viewHolder.titleText.setText(Html.fromHtml(notification.getTitle()));
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // Stock running out during weighing gets its own scale icon, with an HTML title like
            // the other weighing cases.
            case OUT_OF_STOCK_WHEN_WEIGHING:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_can_out_of_stock));
                viewHolder.titleText.setText(Html.fromHtml(notification.getTitle()));
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;
            // New and unconfirmed orders share one icon and cancelled orders share another; their
            // titles are plain text, not HTML.
            case BOOKING_DELIVERY:
            case ORDER_ONLINE_UN_CONFIRM:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_booking_delivery_new));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;
            case CANCEL_BOOKING_DELIVERY:
            case ORDER_ONLINE_CANCEL:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_booking_delivery_cancelled));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            // The remaining cases each pick a single icon and show a plain title with the same
            // time and content handling.
            case AHAMOVE_ORDER:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_ahamove_circle));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            case GRAB_ORDER:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_grab_round));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;

            case SELF_BOOKING:
                if (notification.getCreatedDate() != null) {
                    String timeString = CommonUtils.formatTimeSince(context, notification.getCreatedDate().getTime());
                    viewHolder.timeText.setText(timeString);
                } else {
                    viewHolder.timeText.setText("");
                }
                viewHolder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_self_booking_notification));
                viewHolder.titleText.setText(notification.getTitle());
                notification.setListOrder(null);
                viewHolder.contentText.setVisibility(View.GONE);
                break;
        }
        viewHolder.titleText.setTypeface(null, Typeface.NORMAL);

        // VIEWED and PAID render the title in normal weight; every other status renders it bold. A
        // null status throws NullPointerException here.
        switch (notification.getENotificationStatus()) {
            case VIEWED:
            case PAID:
                viewHolder.titleText.setTypeface(null, Typeface.NORMAL);
                break;
            default:
                viewHolder.titleText.setTypeface(null, Typeface.BOLD);
                break;
        }

        return convertView;
    }

    /**
     * Static holder, so it keeps no reference to the adapter; one instance lives in each row
     * view's tag.
     */
    private static class NotificationViewHolder {
        private TextView titleText;
        private TextView contentText;
        private TextView timeText;
        private CircleImageView iconView;
    }
}
