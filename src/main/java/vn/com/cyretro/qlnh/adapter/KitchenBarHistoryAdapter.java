/*
 * Shows the history of orders sent to the kitchen or bar, one row per OrderHistorySendKitchenBar
 * taken from the base class's mData. The R.bool.isTab resource chooses the row text. On a tablet
 * one title holds the order, its type and the send time and date. On a phone a shorter title is
 * used, and the time and date go into a separate optional view. Both then read the send and remind
 * counts by parsing the stored JSON data content with Gson, colour the send count blue, and show
 * or hide the description.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;

public class KitchenBarHistoryAdapter
    extends AbstractListAdapter<
        OrderHistorySendKitchenBar, KitchenBarHistoryAdapter.KitchenBarViewHolder> {
  /**
   * Read once from resources, so all rows in this adapter use the same text style.
   */
  private final boolean isTab;

  public KitchenBarHistoryAdapter(Context context) {
    super(context);
    isTab = context.getResources().getBoolean(R.bool.isTab);
  }

  @Override
  public Filter getFilter() {
    // No filtering is offered; the filter returned is null.
    return null;
  }

  @Override
  public void onBindViewHolder(@NonNull KitchenBarViewHolder holder, int position) {
    try {
      holder.bind(mData.get(position));
    } catch (Exception e) {
      CommonUtils.logException(e);
    }
  }

  @Override
  public @NonNull KitchenBarViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    return new KitchenBarViewHolder(
        mInflater.inflate(R.layout.item_remind_kitchen_kitchen_bar, viewGroup, false));
  }

  class KitchenBarViewHolder extends RecyclerView.ViewHolder {
    private final TextView tvTitle, remindTimesText, contentDetailText;
    /**
     * Nullable because a layout may lack tvDateTime, in which case findViewById gives null.
     */
    @Nullable private final TextView dateTimeText;
    LinearLayout rootLayout;

    KitchenBarViewHolder(View itemView) {
      super(itemView);
      tvTitle = itemView.findViewById(R.id.tvTitle);
      dateTimeText = itemView.findViewById(R.id.tvDateTime);
      remindTimesText = itemView.findViewById(R.id.tvRemindTimes);
      contentDetailText = itemView.findViewById(R.id.tvContentDetail);
      rootLayout = itemView.findViewById(R.id.root);
    }

    void bind(OrderHistorySendKitchenBar orderHistorySendReminder) {
      try {
        // The stripe is set before the null check, so even a null item gets its alternating white
        // or gray background by absolute adapter position.
        rootLayout.setBackgroundColor(
            context
                .getResources()
                .getColor(getAbsoluteAdapterPosition() % 2 == 0 ? R.color.white : R.color.gray));
        if (orderHistorySendReminder == null) return;
        final String tableName = orderHistorySendReminder.getTableName();
        final String buSkName = orderHistorySendReminder.getCustomerName();
        final String refNo = orderHistorySendReminder.getRefNo();
        final Date sendDate = orderHistorySendReminder.getSendDate();
        String notifyContent;
        String notifyDateTime;
        if (isTab) {
          // Booking is checked first, by flag or by the numeric order type, so a booking is never
          // labelled as dine-in, take-away or delivery. The title then prefers the table name,
          // falls back to the customer name and finally to the reference number.
          if (orderHistorySendReminder.isBooking()
              || orderHistorySendReminder.getOrderType() == OrderType.BOOKING.getValue()) {
            final String strRemind = context.getString(R.string.order_list_spn_reserved);
            notifyContent =
                !CommonUtils.isNullOrBlank(tableName)
                    ? context.getString(
                        R.string.sent_kitchen_label_table_booking_order_created_at,
                        tableName,
                        strRemind,
                        DateUtils2.formatTime(sendDate),
                        DateUtils2.formatDate(sendDate, "dd/MM"))
                    : !CommonUtils.isNullOrBlank(buSkName)
                        ? context.getString(
                            R.string.sent_kitchen_label_booking_order_created_at,
                            buSkName,
                            strRemind,
                            DateUtils2.formatTime(sendDate),
                            DateUtils2.formatDate(sendDate, "dd/MM"))
                        : context.getString(
                            R.string.sent_kitchen_label_booking_unknown_created_at,
                            refNo,
                            strRemind,
                            DateUtils2.formatTime(sendDate),
                            DateUtils2.formatDate(sendDate, "dd/MM"));
          } else if (orderHistorySendReminder.getEOrderType() == OrderType.AT_RESTAURANT) {
            // Dine-in orders name the table when there is one; otherwise only the reference number
            // is shown.
            notifyContent =
                !CommonUtils.isNullOrBlank(tableName)
                    ? context.getString(
                        R.string.sent_kitchen_label_table_order_created_at,
                        tableName,
                        orderHistorySendReminder.getRefNo(),
                        DateUtils2.formatTime(sendDate),
                        DateUtils2.formatDate(orderHistorySendReminder.getSendDate(), "dd/MM"))
                    : context.getString(
                        R.string.sent_kitchen_label_order_created_at,
                        orderHistorySendReminder.getRefNo(),
                        DateUtils2.formatTime(sendDate),
                        DateUtils2.formatDate(orderHistorySendReminder.getSendDate(), "dd/MM"));
          } else if (orderHistorySendReminder.getEOrderType() == OrderType.BRING_HOME) {
            final String strType = context.getString(R.string.order_list_spn_take_away);
            notifyContent =
                context.getString(
                    R.string.sent_kitchen_label_any_order_created_at,
                    refNo,
                    strType,
                    DateUtils2.formatTime(sendDate),
                    DateUtils2.formatDate(sendDate, "dd/MM"));
          } else if (orderHistorySendReminder.getEOrderType() == OrderType.DELIVERY) {
            final String strType = context.getString(R.string.order_list_spn_delivery);
            notifyContent =
                context.getString(
                    R.string.sent_kitchen_label_any_order_delivery_created_at,
                    refNo,
                    strType,
                    DateUtils2.formatTime(sendDate),
                    DateUtils2.formatDate(sendDate, "dd/MM"));
          } else notifyContent = "";
          // The text is parsed as HTML, so any tags in the formatted resource string render as
          // styling.
          tvTitle.setText(Html.fromHtml(notifyContent));
        } else {
          if (orderHistorySendReminder.isBooking()
              || orderHistorySendReminder.getOrderType() == OrderType.BOOKING.getValue()) {
            final String strRemind = context.getString(R.string.order_list_spn_reserved);
            notifyContent =
                !CommonUtils.isNullOrBlank(tableName)
                    ? context.getString(
                        R.string.reprint_kitchen_label_table_any_type_created_at_mobile,
                        tableName,
                        strRemind)
                    : !CommonUtils.isNullOrBlank(buSkName)
                        ? context.getString(
                            R.string.reprint_kitchen_label_info_any_type_created_at_mobile,
                            buSkName,
                            strRemind)
                        : context.getString(
                            R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                            refNo,
                            strRemind);
          } else if (orderHistorySendReminder.getEOrderType() == OrderType.AT_RESTAURANT) {
            notifyContent =
                !CommonUtils.isNullOrBlank(tableName)
                    ? context.getString(
                        R.string.reprint_kitchen_label_table_order_created_at_mobile,
                        tableName,
                        refNo)
                    : context.getString(
                        R.string.reprint_kitchen_label_order_created_at_mobile, refNo);
          } else {
            // Take-away and delivery share one phone string, with their type name filled in. Any
            // other type gets an empty type name.
            String strType = "";
            if (orderHistorySendReminder.getEOrderType() == OrderType.BRING_HOME) {
              strType = context.getString(R.string.order_list_spn_take_away);
            } else if (orderHistorySendReminder.getEOrderType() == OrderType.DELIVERY) {
              strType = context.getString(R.string.order_list_spn_delivery);
            }
            notifyContent =
                context.getString(
                    R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                    refNo,
                    strType);
          }
          notifyDateTime =
              context.getString(
                  R.string.reprint_kitchen_label_datetime_sent,
                  DateUtils2.formatTime(sendDate),
                  DateUtils2.formatDate(sendDate, "dd/MM"));
          tvTitle.setText(Html.fromHtml(notifyContent));
          // Skipped when the layout has no date and time view.
          if (dateTimeText != null) dateTimeText.setText(notifyDateTime);
        }
        final SendKitchenHistory sendKitchenHistory =
            orderHistorySendReminder.getSendKitchenHistory();
        // The send and remind counts are not on the history object itself; they come from parsing
        // its JSON data content into ObjectSendKitchenDataContent.
        final ObjectSendKitchenDataContent content =
            GsonHelper.getDefaultGson()
                .fromJson(
                    sendKitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
        final String remindingTimeName =
            context.getString(R.string.print_common_label_times_send_kitchen)
                + " "
                + content.getObjMaster().getTimesToSendKitchenInOrder();
        final String remindingTimeToRemindKitchen =
            String.format(
                context.getString(R.string.print_recipes_items_print_count),
                content.getObjMaster().getTimesToRemindKitchen());
        // The text reads as the send label and count, then the remind count in parentheses. For
        // example, a label "Sent" with count 2 gives "Sent 2 (…)", and the span covers characters
        // 0 to 6.
        final SpannableString spannableString =
            new SpannableString(remindingTimeName + " (" + remindingTimeToRemindKitchen + ")");
        final int colorSend = context.getResources().getColor(R.color.my_blue);
        final ForegroundColorSpan foregroundSpanBlue = new ForegroundColorSpan(colorSend);
        // Only the send-count part is blue; the bracketed remind count keeps the default colour.
        spannableString.setSpan(
            foregroundSpanBlue, 0, remindingTimeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        remindTimesText.setText(spannableString);
        // The description view is hidden when the text is null or blank, so empty rows take no
        // space.
        if (!CommonUtils.isNullOrBlank(sendKitchenHistory.getDescriptionText())) {
          contentDetailText.setVisibility(View.VISIBLE);
          contentDetailText.setText(sendKitchenHistory.getDescriptionText());
        } else contentDetailText.setVisibility(View.GONE);
      } catch (Exception e) {
        CommonUtils.logException(e);
      }
    }
  }
}
