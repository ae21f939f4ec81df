/*
 * Lists pending self orders. Each row shows the table name, either the order number or a label for
 * a new or added request, the minutes since ordering, and the customer name. On phones the row
 * also shows the number of people and the member's phone number. Rows are drawn through
 * CommonBaseAdapter's cached views. The row whose master ID equals selectedMasterId gets a light
 * blue background. Callers swap the data with setDataSource and move the selection with
 * setSelectedMasterId.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SelfOrderMaster;

public class SelfOrderAdapter extends CommonBaseAdapter<SelfOrderMaster> {

    private Context context;

    private boolean isTab = false;

    private String selectedMasterId;

    public SelfOrderAdapter(Context context, List<SelfOrderMaster> data) {
        super(context, data);
        this.context = context;
        // Read once here. It decides whether the phone-only views are looked up and filled.
        this.isTab = context.getResources().getBoolean(R.bool.isTab);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.view_item_5food_self_order_mobile;
    }

    @Override
    protected void onBindDataToView(ItemViewHolder holder, SelfOrderMaster data, int position) {
        try {
            TextView tvTableName = (TextView) holder.findCachedView(R.id.tvTableName);
            TextView tvOrderNo = (TextView) holder.findCachedView(R.id.tvOrderNo);
            TextView tvOrderDate = (TextView) holder.findCachedView(R.id.tvOrderDate);
            TextView tvNumberCustomer = null;
            TextView tvPhoneNumber = null;

            // On tablets these views stay null and are never touched, because the second isTab
            // check below guards their use.
            if (!isTab) {
                tvNumberCustomer = (TextView) holder.findCachedView(R.id.tvNumberCustomer);
                tvPhoneNumber = (TextView) holder.findCachedView(R.id.tvPhoneNumber);
            }
            TextView tvCustomerName = (TextView) holder.findCachedView(R.id.tvCustomerName);
            LinearLayout lnRootView = (LinearLayout) holder.findCachedView(R.id.lnRootView);

            if (!isTab) {
                tvNumberCustomer.setText(String.valueOf(data.getNumberOfPeople()));
                tvPhoneNumber.setText(!CommonUtils.isNullOrBlank(data.getMembershipTel()) ? data.getMembershipTel() : "");
            }

            // TextUtils.equals is null-safe, so while no selection is set, a row whose masterID is
            // also null is highlighted.
            if (TextUtils.equals(data.getMasterID(), selectedMasterId)) {
                lnRootView.setBackgroundResource(R.color.my_blue_light);
            } else {
                lnRootView.setBackgroundResource(R.drawable.bg_item_order_list_bottom_1_selector);
            }

            // The order's own table name is preferred, and the plain table name is used when it is
            // null or blank.
            tvTableName.setText(CommonUtils.isNullOrBlank(data.getOrderTableName()) ? data.getTableName() : data.getOrderTableName());
            // With an order number the row shows the formatted order title. Without one it shows
            // the new-call label when isNewCall() is true and the add-to-existing-order label
            // otherwise.
            String orderNo = !CommonUtils.isNullOrBlank(data.getOrderNo())
                    ? String.format(context.getResources().getString(R.string.split_order_title_order), data.getOrderNo())
                    : data.isNewCall()
                    ? context.getString(R.string.self_order_label_customer_request_new_self_order)
                    : context.getString(R.string.self_order_label_customer_request_exist_add_self_order);
            tvOrderNo.setText(orderNo);
            // The elapsed minutes from getOrderDate() fill the minute string from resources,
            // formatted with the default locale.
            int minutesSinceOrder = CommonUtils.getMinutesSince(data.getOrderDate());
            String orderTime = String.format(Locale.getDefault(), context.getResources().getString(R.string.sync_error_option_minute), minutesSinceOrder);
            tvOrderDate.setText(orderTime);
            tvCustomerName.setText(!CommonUtils.isNullOrBlank(data.getMembershipName()) ? data.getMembershipName() : "");
        } catch (Exception e) {
            // Any failure is logged, and the row keeps whatever fields were set before the
            // exception.
            CommonUtils.logException(e);
        }
    }

    /**
     * Replaces the listed self orders and redraws the list.
     */
    public void setDataSource(List<SelfOrderMaster> data) {
        // The list is swapped in as given and every row is redrawn.
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * This does not redraw anything. The caller must trigger a refresh before the new highlight
     * appears.
     */
    public void setSelectedMasterId(String selectedMasterId) {
        this.selectedMasterId = selectedMasterId;
    }
}
