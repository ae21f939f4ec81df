/*
 * Binds PrintMethodItem rows, each showing a title, the printer address or a fallback label, and a
 * tick icon. Two adapter fields steer every row: checkable, set by setCheckable, enables clicks
 * and sets colours, and selectedIndex, set by setSelectedIndex, marks the one row whose tick may
 * show as connected. The setters only store values, so rows already bound pick them up only after
 * the caller refreshes the list. Clicks are forwarded by adapter position to the listener given to
 * setOnItemClickListener.
 */
package vn.com.cyretro.qlnh.fragment.printersetting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import printmethod.PrintMethodItem;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Lists the ways of printing a document (invoice, check item, check list) on the printer settings
 * screen. One row is the selected method; rows take clicks only while the list is checkable (its
 * switch is on).
 */
public class PrintMethodAdapter extends AbstractListAdapter<PrintMethodItem, PrintMethodAdapter.PrintMethodViewHolder> {

    public class PrintMethodViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views come from the item_print_kitchen layout, so their ids follow that layout.
         */
        private TextView nameText, stateText, settingStateText;
        private ImageView stateIcon;

        public PrintMethodViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvKitchenName);
            stateText = itemView.findViewById(R.id.tvState);
            settingStateText = itemView.findViewById(R.id.tvSettingState);
            stateIcon = itemView.findViewById(R.id.ivState);
        }

        /**
         * position is the index at bind time and is used only for the selection test; the click
         * handler reads getAdapterPosition instead, so it reports where the row is when tapped.
         */
        public void bind(PrintMethodItem item, final int position) {
            try {
                nameText.setText(item.getTitle());
                PrintInfo printInfo = item.getPrintInfo();
                // The address of the printer, a fixed title for ANYPOS, or "no printer".
                if (printInfo != null && printInfo.getEConnectType() == ConnectType.ANYPOS) {
                    stateText.setText(context.getString(R.string.printer_setting_title_any_pos));
                } else if (printInfo == null || TextUtils.isEmpty(printInfo.getIpMac())) {
                    stateText.setText(context.getString(R.string.print_common_no_printer));
                } else {
                    stateText.setText(printInfo.getIpMac());
                }

                // The selected method shows the connected tick while its printer is connected.
                boolean isSelected = checkable && position == selectedIndex;
                // Example: with selectedIndex 1, checkable on and a connected printer, row 1 gets
                // the connected tick; every other row, and row 1 when the list is not checkable,
                // gets the disconnected tick.
                if (isSelected && printInfo != null && printInfo.isConnected()) {
                    stateIcon.setImageResource(R.drawable.ic_tick_connect);
                } else {
                    stateIcon.setImageResource(R.drawable.ic_tick_disconnect);
                }

                // The setting-state text is in the primary colour while checkable and in the grey
                // hint colour otherwise.
                settingStateText.setTextColor(context.getResources().getColor(checkable
                        ? R.color.color_primary : R.color.color_text_hint_gray));
                itemView.setClickable(checkable);
                itemView.setFocusable(checkable);
                // A new listener is set on each bind, and it reads checkable again at click time,
                // so a tap after the flag is cleared does nothing even before the row is rebound.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null && checkable) {
                            clickListener.onItemClick(getAdapterPosition());
                        }
                    }
                });
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public interface IClickItemListener {
        void onItemClick(int position);
    }

    private boolean checkable;
    /**
     * -1 means no row is selected, so no row can show the connected tick.
     */
    private int selectedIndex = -1;
    private IClickItemListener clickListener;

    public PrintMethodAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PrintMethodViewHolder holder, int position) {
        // mData and mInflater are inherited from AbstractListAdapter.
        holder.bind(mData.get(position), position);
    }

    @Override
    public PrintMethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_print_kitchen, parent, false);
        return new PrintMethodViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemClickListener(IClickItemListener listener) {
        this.clickListener = listener;
    }
}
