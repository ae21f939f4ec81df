/*
 * Shows a modal drop-down list of order menu buttons through an adapter, sized from measured rows
 * on each show. The width is the widest row plus 25 pixels. The height is the sum of row heights
 * on tablets and wrap content elsewhere. It also carries an order that callers store and read
 * back; the popup itself does not use it.
 */
package app.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.OrderMenuAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderMenuButton;

public class OrderMenuPopup extends ListPopupWindow {
    public OrderMenuPopup(Context context, View anchorView) {
        super(context);
        this.adapter = new OrderMenuAdapter(context);
        // The tablet flag comes from a boolean resource read once here, so it follows the resource
        // qualifiers active at construction.
        boolean isTab = context.getResources().getBoolean(R.bool.isTab);
        tablet = isTab;
        this.setAnchorView(anchorView);
        this.setModal(true);

    }

    /**
     * measure content view
     *
     * @return array(width, height)
     */
    private int[] measureContent() {
        // One row view per view type is reused and measured unbounded; widths keep the maximum
        // while heights add up, so rows of 120, 120 and 96 px give a height of 336.
        int maxWidth = 0;
        int totalHeight = 0;
        View[] views = new View[this.adapter.getViewTypeCount()];
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < this.adapter.getCount(); i++) {
            int type = this.adapter.getItemViewType(i);
            views[type] = this.adapter.getView(i, views[type], null);
            View view = views[type];
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, desiredHeight);
            maxWidth = Math.max(maxWidth, views[type].getMeasuredWidth());
            totalHeight += view.getMeasuredHeight();
        }

        // Height here is the sum of the measured row heights in pixels.
        return new int[]{maxWidth, totalHeight};
    }


    public void setItems(List<OrderMenuButton> objects) {
        this.adapter.setItems(objects);
        // The same adapter is set again so the list picks up the new buttons.
        this.setAdapter(adapter);
    }

    public Order getOrder() {
        return order;
    }

    @Override
    public void show() {
        try {
            // The list exists only after an earlier show, so on a first show its layout params are
            // not replaced.
            if (getListView() != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                getListView().setLayoutParams(layoutParams);
            }
            int[] values = measureContent();
            int contentWidth = values[0];
            int contentHeight = values[1];
            this.setContentWidth(contentWidth + 25);

            // on tablets the height follows the measured content
            if (tablet) {
                this.setHeight(contentHeight);
            } else {
                this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }

        } catch (Exception ex) {
            // Sizing errors are logged, and the popup still opens with whatever sizes were set
            // before.
            CommonUtils.logException(ex);
        }
        super.show();
    }

    public OrderMenuAdapter getAdapter() {
        return this.adapter;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    public void setContentWidth(int width) {
        super.setContentWidth(width);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
    }

    private boolean tablet;
    private Order order;
    private OrderMenuAdapter adapter;
}
