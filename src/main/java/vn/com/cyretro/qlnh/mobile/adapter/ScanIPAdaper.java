/*
 * Lists servers as rows showing a name and "address:port", and marks the row matching the selected
 * address with a check icon. The caller supplies the selected address and the click listener. Each
 * bind rebuilds the address string, compares it with the selection, and wires the row click to
 * report the server and its position.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.object.ServerIP;

/**
 * adapter nhận vào là danh sách đối tượng server
 */
public class ScanIPAdaper extends AbstractListAdapter<ServerIP, ScanIPAdaper.ServerViewHolder> {
    private IClickItem itemClickListener;
    /**
     * Compared as a whole string against "address:port"; when it is null, every check icon is
     * hidden.
     */
    private String selectedAddress;
    public interface IClickItem {
         void onClickView(ServerIP Server, int position);
    }

    private Activity activity;

    public ScanIPAdaper(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    public void onBindViewHolder(ServerViewHolder serverViewHolder, int position) {
        final ServerIP server = mData.get(position);
        serverViewHolder.bind(server, position);
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        return new ServerViewHolder(mInflater.inflate(R.layout.item_ip_config, parent, false));
    }

    /**
     * Only stores the value. Rows change on their next bind, so the caller must refresh the list
     * afterwards.
     */
    public void setSelectedAddress(String s) {
        this.selectedAddress = s;
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * lớp viewholder hiển thị cho item
     */
    public class ServerViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView addressText;
        private final TextView nameText;
        private final View checkedIcon;

        public ServerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.addressText = (TextView) itemView.findViewById(R.id.tvIP);
            this.nameText = (TextView) itemView.findViewById(R.id.tvName);
            this.checkedIcon = itemView.findViewById(R.id.ivChecked);
        }

        /**
         * Method dùng để gán giá trị cho view
         */
        public void bind(final ServerIP server, final int position) {
            nameText.setText(server.getServerName());
            // Example: address A with port 8080 shows as "A:8080", the same string the selection
            // is compared with.
            addressText.setText(server.getServerAddress() + ":" + server.getServerPort());
            // The listener is reattached on every bind so the captured server and position match
            // the recycled row. itemClickListener must be set before any tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onClickView(server, position);
                }
            });

            // Every branch sets the icon's visibility explicitly, because a recycled view may
            // still show the check from its previous row.
            if (selectedAddress != null) {
                try {
                    String selectedAddr = server.getServerAddress() + ":" + server.getServerPort();
                    if (selectedAddress.equals(selectedAddr)) {
                        checkedIcon.setVisibility(View.VISIBLE);
                    } else {
                        checkedIcon.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    checkedIcon.setVisibility(View.GONE);
                }
            } else {
                checkedIcon.setVisibility(View.GONE);
            }
        }


    }

    public void setItemClickListener(IClickItem listener) {
        this.itemClickListener = listener;
    }

}
