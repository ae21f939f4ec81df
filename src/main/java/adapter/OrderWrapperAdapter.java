/*
 * Shows a list of orders to merge, one row per OrderWrapper, with single selection driven by taps.
 * Each row's look (check icon, background colors) follows the wrapper's check flag. A tap flips
 * that flag, clears it on all other wrappers, stores the selection in the MergeOrderMapFragment
 * given via setSelectionListener, and calls its updateTables with the new state. Binding re-marks
 * the wrapper equal to the fragment's stored selection as checked, so the two stay in step, and
 * both bind and onClick catch and log any exception.
 */
package adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.controller.MergeOrderMapFragment;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;

public class OrderWrapperAdapter extends AbstractListAdapter<OrderWrapper, OrderWrapperAdapter.OrderViewHolder>{
    private Context context;
    /**
     * Receives selection changes; stays null until setSelectionListener is called.
     */
    private MergeOrderMapFragment callback;
    public OrderWrapperAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        // The position is passed through so the holder can alternate spacing by row parity.
        holder.bind(mData.get(position),position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int arg1) {
        return new OrderViewHolder(mInflater.inflate(R.layout.item_merger_order, parent, false));
    }
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private View itemView, detailLayout, spaceView, space2View, checkIcon;
        private TextView tableNameView, orderNoView, peopleView;

        public OrderViewHolder(View view) {
            super(view);
            itemView = view;
            detailLayout = view.findViewById(R.id.layoutDetail);
            spaceView = itemView.findViewById(R.id.viewSpace);
            space2View = itemView.findViewById(R.id.viewSpace2);
            checkIcon = itemView.findViewById(R.id.ivCheck);

            tableNameView = itemView.findViewById(R.id.tvTableName);
            tableNameView.setSelected(true);
            orderNoView=itemView.findViewById(R.id.tvOrder);
            peopleView = itemView.findViewById(R.id.tvPeople);

        }

        public void bind(OrderWrapper wrapper, int position) {
            try {
               // The fragment's stored selection wins: a wrapper equal to it is marked checked
               // even if its own flag was false, but nothing here clears a flag.
               if(callback.getOrderWrapper()!=null && callback.getOrderWrapper().equals(wrapper)){
                   wrapper.setCheck(true);
               }
               // Checked rows show the icon, a grey detail background and the darker primary color
               // behind the table name; unchecked rows are white with the normal primary color and
               // an invisible icon that still takes up its space.
               if(wrapper.isCheck()){
                   checkIcon.setVisibility(View.VISIBLE);
                   detailLayout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                   tableNameView.setBackgroundColor(
                           ContextCompat.getColor(context, R.color.color_primary_dark));
               }else{
                   detailLayout.setBackgroundColor(Color.WHITE);
                   tableNameView.setBackgroundColor(
                           ContextCompat.getColor(context, R.color.color_primary));
                   checkIcon.setVisibility(View.INVISIBLE);
               }
                tableNameView.setText(OrderTableNameFormatter.getOrderTableTitle(wrapper.getOrder()));
                tableNameView.setEnabled(true);
                orderNoView.setText(wrapper.getOrder().getOrderNo());
                peopleView.setText(wrapper.getOrder().getNumberOfPeople() + "");

                // Odd positions show the second spacer and even ones the first; for position 3, 3
                // % 2 == 1, so viewSpace is gone and viewSpace2 is visible.
                if (position % 2 == 1) {
                    spaceView.setVisibility(View.GONE);
                    space2View.setVisibility(View.VISIBLE);
                } else {
                    space2View.setVisibility(View.GONE);
                    spaceView.setVisibility(View.VISIBLE);
                }

                // The check icon is made non-clickable and disabled so it acts only as an
                // indicator, while the row listener handles taps.
                checkIcon.setClickable(false);
                checkIcon.setEnabled(false);

                // A new listener is created on each bind so it holds the wrapper currently shown
                // in this recycled row.
                itemView.setOnClickListener(new OrderClickListener(wrapper));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
        private class OrderClickListener implements View.OnClickListener {
            private OrderWrapper order;
            public OrderClickListener(OrderWrapper order) {
                this.order=order;
            }
            @Override
            public void onClick(View v) {
                try {
                    tableNameView.setEnabled(true);
                    // Tapping a checked row deselects it and clears the fragment's selection;
                    // tapping an unchecked one first unchecks every wrapper in the data, so at
                    // most one stays checked.
                    if(order.isCheck()){
                        order.setCheck(false);
                        callback.setOrderWrapper(null);
                    }else{
                        for(OrderWrapper orderWrapper : getData()){
                            orderWrapper.setCheck(false);
                        }
                        order.setCheck(true);
                        callback.setOrderWrapper(order);
                    }
                    // Called after the flag changes, so the fragment gets the new state: true when
                    // just selected, false when just deselected.
                    callback.updateTables(order,order.isCheck());

                    // Rebinds all rows, since unchecking the others changes rows besides the
                    // tapped one.
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }
        }
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Must be set before rows are bound or tapped, since both bind and the click handler call into
     * this fragment.
     */
    public void setSelectionListener(MergeOrderMapFragment callback) {
        this.callback=callback;
    }
}
