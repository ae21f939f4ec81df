/*
 * Pops up a vertical list of customers. When one is tapped, the popup dismisses itself and then
 * hands that customer to the popup callback. All setup happens in the constructor, and the base
 * class's view, listener and click hooks are left empty. The popup is as wide as the screen less
 * one normal margin on each side.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BasePopupWindow;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Customer;

public class CustomerPopupWindow extends BasePopupWindow {
    RecyclerView recyclerView;
    IPopupCallback popupCallback;
    CustomerAdapter adapter;

    public interface IPopupCallback {
        void onChooseCustomer(Customer customer);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_customer_list;
    }

    @Override
    protected void setupView(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void setupListeners(View view) {

    }

    /**
     * The context must be an Activity, because the width is measured through a cast to Activity.
     * Any exception, including a failed cast, is logged, and the steps after it are skipped.
     */
    CustomerPopupWindow(Context context, List<Customer> customers, IPopupCallback popupCallback) {
        super(context);
        try {
            this.popupCallback = popupCallback;
            // Relies on contentView having been set by the base constructor inside super(context).
            recyclerView = contentView.findViewById(R.id.rcv);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            adapter = new CustomerAdapter(customers, new CustomerAdapter.IItemCallback() {
                @Override
                public void onClick(Customer customer) {
                    // Dismisses first, so the chosen customer is delivered after the popup has
                    // closed. A null popup callback just closes the popup.
                    dismiss();
                    IPopupCallback callback = CustomerPopupWindow.this.popupCallback;
                    if (callback != null) {
                        callback.onChooseCustomer(customer);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // For example, a 1080 px wide screen with a 16 px margin gives 1080 - 2 * 16 = 1048
            // px.
            this.setWidth(CommonUtils.getScreenWidth((Activity) context) - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_normal));
            setContentView(contentView);
            setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.popup_background_1));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
