/*
 * Shows one row per kitchen for label-printer setup in a RecyclerView, built on the mData list and
 * inflater from AbstractListAdapter. onCreateViewHolder inflates each row, and onBindViewHolder
 * passes the item at that position to the holder's bind, which fills in the name, the printer
 * text, the state icon and the enabled look. The global flag from
 * PrintLabelManager.isPrintLabelSelected() decides whether rows look enabled and respond to taps.
 * It is read once per bind and again at click time. Taps are forwarded by position to the listener
 * set with setClickListener.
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
import vn.com.cyretro.qlnh.printer.object.PrintLabelData;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;

public class PrintLabelAdapter extends AbstractListAdapter<PrintLabelData, PrintLabelAdapter.PrintLabelViewHolder> {

    /**
     * An inner, non-static class, so bind can use the adapter's context and clickListener
     * directly.
     */
    public class PrintLabelViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, stateText, settingStateText;
        private ImageView stateIcon;

        public PrintLabelViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvKitchenName);
            stateText = itemView.findViewById(R.id.tvState);
            settingStateText = itemView.findViewById(R.id.tvSettingState);
            stateIcon = itemView.findViewById(R.id.ivState);
        }

        /**
         * The whole body is wrapped so that any exception while binding is logged. A bad item then
         * leaves the row partly filled instead of stopping the list.
         */
        public void bind(PrintLabelData item, final int position){
            try {
                nameText.setText(item.getKitchenName());
                // ANYPOS rows show a fixed title instead of an address; every other connect type
                // shows the IP/MAC, or a "no printer" label when it or the print info is null or empty.
                if (item.getPrintInfo() != null && item.getPrintInfo().getEConnectType() == ConnectType.ANYPOS) {
                    stateText.setText(context.getString(R.string.printer_setting_title_any_pos));
                } else {
                    if (item.getPrintInfo() == null || TextUtils.isEmpty(item.getPrintInfo().getIpMac())) {
                        stateText.setText(context.getString(R.string.print_common_no_printer));
                    } else {
                        stateText.setText(item.getPrintInfo().getIpMac());
                    }
                }

                // Read once here and used for both the icon and the row's clickable state. A
                // change in PrintLabelManager shows only after the row is bound again.
                boolean isSelected = PrintLabelManager.isPrintLabelSelected();

                // The connected tick needs three things: print info is present, it reports
                // connected, and label printing is selected. A connected printer with the feature
                // off still gets the disconnected icon.
                if (item.getPrintInfo() != null && item.getPrintInfo().isConnected()) {
                    if (isSelected) {
                        stateIcon.setImageResource(R.drawable.ic_tick_connect);
                    } else {
                        stateIcon.setImageResource(R.drawable.ic_tick_disconnect);
                    }
                } else {
                    stateIcon.setImageResource(R.drawable.ic_tick_disconnect);
                }

                // When label printing is off, the setting text turns hint gray and the row is
                // marked non-clickable and non-focusable. When it is on, it uses the primary
                // color.
                if (isSelected) {
                    settingStateText.setTextColor(context.getResources()
                            .getColor(R.color.color_primary));
                    itemView.setClickable(true);
                    itemView.setFocusable(true);
                } else {
                    settingStateText.setTextColor(context.getResources()
                            .getColor(R.color.color_text_hint_gray));
                    itemView.setClickable(false);
                    itemView.setFocusable(false);
                }

                // The flag is checked again at tap time, so a tap does nothing while label
                // printing is off. The position passed on is the one captured at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null && PrintLabelManager.isPrintLabelSelected()) {
                            clickListener.onItemClick(position);
                        }
                    }
                });

            } catch (Exception e){
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Receives the adapter position of a tapped row while label printing is selected.
     */
    public interface IClickItemListener {
        void onItemClick(int position);
    }

    private Context context;
    private boolean checkable;

    /**
     * Null until setClickListener is called; taps are ignored while it is null.
     */
    private IClickItemListener clickListener;

    public PrintLabelAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(PrintLabelViewHolder holder, int position) {
        // mData is the base adapter's list, so position must be within its current size.
        holder.bind(mData.get(position), position);
    }

    @Override
    public PrintLabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = mInflater.inflate(R.layout.item_print_kitchen, parent, false);
        return new PrintLabelViewHolder(contactView);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setClickListener(IClickItemListener l) {
        clickListener = l;
    }
}
