/*
 * Shows one row per kitchen or bar printer entry from the data held by the AbstractListAdapter
 * base. Each row has a state line and a connected or disconnected icon. A tap on a row reports its
 * position to the listener set with setOnItemClickListener, and the caller looks the entry up
 * itself.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintData;

/**
 * Danh sách máy in bếp/bar: tên bếp, địa chỉ máy in và trạng thái kết nối; chạm vào dòng để
 * mở thiết lập máy in của bếp đó.
 */
public class PrintKitchenAdapter extends AbstractListAdapter<PrintData, PrintKitchenAdapter.PrintKitchenViewHolder> {

    /**
     * An inner, non-static class, so bind can read the adapter's context and clickListener.
     */
    public class PrintKitchenViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, stateText;
        private ImageView stateIcon;

        public PrintKitchenViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvKitchenName);
            stateText = itemView.findViewById(R.id.tvState);
            stateIcon = itemView.findViewById(R.id.ivState);
        }

        public void bind(PrintData item, final int position) {
            try {
                nameText.setText(item.getKitchenName());
                // The state line is chosen in order. An ANYPOS connection shows the any-POS title,
                // missing print info or an empty IP/MAC shows the no-printer text, and otherwise
                // the IP/MAC itself is shown.
                if (item.getPrintInfo() != null && item.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                    stateText.setText(context.getString(R.string.printer_setting_title_any_pos));
                } else if (item.getPrintInfo() == null || TextUtils.isEmpty(item.getPrintInfo().getIpMac())) {
                    stateText.setText(context.getString(R.string.print_common_no_printer));
                } else {
                    stateText.setText(item.getPrintInfo().getIpMac());
                }
                // The icon depends only on isConnected, independent of the text chosen above;
                // missing print info counts as disconnected.
                if (item.getPrintInfo() != null && item.getPrintInfo().isConnected()) {
                    stateIcon.setImageResource(R.drawable.ic_tick_connect);
                } else {
                    stateIcon.setImageResource(R.drawable.ic_tick_disconnect);
                }
                // The position captured here is the one at bind time, and it is what the listener
                // receives on a tap.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onItemClick(position);
                        }
                    }
                });
            } catch (Exception e) {
                // A failure while binding one entry is logged and does not stop the rest of the
                // list.
                CommonUtils.logException(e);
            }
        }
    }

    public interface IClickItemListener {
        void onItemClick(int position);
    }

    private Context context;

    private IClickItemListener clickListener;

    public PrintKitchenAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PrintKitchenViewHolder holder, int position) {
        // mData and mInflater are inherited from the base adapter.
        holder.bind(mData.get(position), position);
    }

    @Override
    public PrintKitchenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = mInflater.inflate(R.layout.item_print_kitchen, parent, false);
        return new PrintKitchenViewHolder(contactView);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Until a listener is set, row taps are ignored.
     */
    public void setOnItemClickListener(IClickItemListener l) {
        clickListener = l;
    }
}
