/*
 * Shows a modal drop-down list of invoice detail menu items, each row an optional icon and a black
 * name label. Items go into an inner adapter that inflates rows and binds them through a view
 * holder. On show, every row is measured to size the popup's width before the platform opens it
 * under the anchor view.
 */
package app.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.InvoiceDetailMenuItem;

public class InvoiceMenuPopup extends ListPopupWindow {
    public InvoiceMenuPopup(@NonNull Context context, View anchorView) {
        super(context);
        // The adapter is created before the context field is set, which works because the adapter
        // only reads that field when it builds a row.
        this.adapter = new InvoiceMenuAdapter(context);
        this.setAnchorView(anchorView);
        this.setModal(true);
        this.context = context;
    }

    /**
     * measure content view
     *
     * @return array(width, height)
     */
    private int[] measureContent() {
        // Reuses one row view per view type, measures each with unbounded width and height specs,
        // and keeps the widest result. The height is not measured but taken as 50 dp per item, so
        // four items give 200 dp converted to pixels.
        int maxWidth = 0;
        View[] views = new View[this.adapter.getViewTypeCount()];
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int desiredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < this.adapter.getCount(); i++) {
            int type = this.adapter.getItemViewType(i);
            // Passing back the earlier view of the same type lets the adapter rebind its cached
            // holder instead of inflating again; with a null parent a new row is inflated
            // detached.
            views[type] = this.adapter.getView(i, views[type], null);
            View view = views[type];
            // A row inflated without a parent carries no layout params, so wrap-content ones are
            // set before measuring.
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, desiredHeight);
            maxWidth = Math.max(maxWidth, views[type].getMeasuredWidth());
        }

        return new int[]{maxWidth, (int) (this.adapter.getCount() * CommonUtils.dpToPixels(50))};
    }


    public void setItems(List<InvoiceDetailMenuItem> objects) {
        this.adapter.setItems(objects);
        // The same adapter is set again after its items change, so the list shows the new rows.
        this.setAdapter(adapter);
    }

    @Override
    public void show() {
        try {
            // The list view exists only after the popup has been shown before, so on a first show
            // this step is skipped.
            if (getListView() != null) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                getListView().setLayoutParams(layoutParams);
            }
            // Only the width is used: the widest row plus 50 pixels, so a 300 px row gives 350.
            // Any failure while sizing is logged and the popup still opens with its earlier sizes.
            this.setContentWidth(measureContent()[0] + 50);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        super.show();

    }

    public List<InvoiceDetailMenuItem> getItems() {
        return this.adapter.getItems();
    }


    @Override
    public void setContentWidth(int width) {
        super.setContentWidth(width);
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
    }

    private Context context;
    private InvoiceMenuAdapter adapter;

    /**
     * Adapter của menu popup
     */
    class InvoiceMenuAdapter extends BaseArrayAdapter<InvoiceDetailMenuItem> {

        public InvoiceMenuAdapter(Context context) {
            super(context, R.layout.item_invoice_detail_menu_popup);
        }

        /**
         * Keeps the given list itself, not a copy; it must be set before the adapter is counted or
         * drawn, since getCount reads its size.
         */
        public void setItems(List<InvoiceDetailMenuItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InvoiceDetailMenuItem item = this.items.get(position);

            MenuItemViewHolder viewHolder;
            // Nếu view chưa được tạo hoặc null
            if (convertView == null) {
                // tạo viewholder mới
                convertView = LayoutInflater.from(InvoiceMenuPopup.this.context).inflate(R.layout.item_invoice_detail_menu_popup, parent, false);
                viewHolder = new MenuItemViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                // lấy tag của view
                viewHolder = (MenuItemViewHolder) convertView.getTag();
            }

            viewHolder.bind(item);

            return convertView;
        }

        public List<InvoiceDetailMenuItem> getItems() {
            return this.items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        private List<InvoiceDetailMenuItem> items;

        private class MenuItemViewHolder {
            private TextView nameView;
            private ImageView icon;

            public MenuItemViewHolder(View rootView) {
                this.icon = rootView.findViewById(R.id.ivIcon);
                this.nameView = rootView.findViewById(R.id.tvName);
            }

            private void bind(InvoiceDetailMenuItem item) {
                // The icon view is optional in the row layout while the name view is assumed
                // present; a null or blank name is shown as empty text.
                if (this.icon != null) {
                    this.icon.setImageResource(item.getResource());
                }
                this.nameView.setTextColor(InvoiceMenuPopup.this.context.getResources().getColor(R.color.black));
                this.nameView.setText(!CommonUtils.isNullOrBlank(item.getName()) ? item.getName() : "");
            }
        }
    }
}
