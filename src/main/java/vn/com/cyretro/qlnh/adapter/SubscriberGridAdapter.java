/*
 * Shows subscriber tiles in a grid and turns a tap on a tile into an action chosen by an item id.
 * getView reuses a holder tagged on the row, and bind fills in the icon, title and content. The
 * click listener set when the holder is built calls openSubscriberAction with the id of the item
 * stored in that holder. Ids 1 to 5 open an address from DomainHelper through ACTION_VIEW. Id 6
 * pushes SubscriberInfoFragment onto the hosting SettingsActivity's back stack. Other ids do
 * nothing, and exceptions are logged rather than thrown.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.fragment.SubscriberInfoFragment;
import vn.com.cyretro.qlnh.object.SubscriberItem;

public class SubscriberGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SubscriberItem> subscribers = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * The passed list replaces the empty default and is kept as passed.
     */
    public SubscriberGridAdapter(Context context, ArrayList<SubscriberItem> subscribers){
        this.context = context;
        this.subscribers = subscribers;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return subscribers.size();
    }

    @Override
    public SubscriberItem getItem(int position) {
        return subscribers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubscriberViewHolder holder;
        // On first use of a row, the layout is inflated and a holder is built with the current
        // item and tagged on the row. Later calls read the holder back from the tag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_gridview_subscriber, parent, false);
            holder = new SubscriberViewHolder(convertView, getItem(position));
            convertView.setTag(holder);
        }else {
            holder = (SubscriberViewHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    /**
     * Caches a tile's views and the item it was built with, and owns the tile's click handling.
     */
    private class SubscriberViewHolder{
        private View itemView;
        private ImageView iconView;
        private TextView titleText;
        private TextView contentText;
        private SubscriberItem item;
        private RelativeLayout containerLayout;

        public SubscriberViewHolder(View convertView, SubscriberItem item){
            this.itemView = convertView;
            this.iconView = convertView.findViewById(R.id.ivIcon);
            this.titleText = convertView.findViewById(R.id.tvTitle);
            this.contentText = convertView.findViewById(R.id.tvContent);
            this.item = item;
            this.containerLayout =convertView.findViewById(R.id.relSubscriberItem);
            // The listener is attached once per inflated row, on the inner container layout rather
            // than on the whole row view.
            this.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Any exception escaping the action, such as a null item, is logged so a
                        // tap does not crash the grid.
                        openSubscriberAction(item.getmItemId());
                    } catch (Exception ex){
                        CommonUtils.logException(ex);
                    }
                }
            });
        }

        /**
         * Refreshes only the three visible fields from the given item.
         */
        public void bind(SubscriberItem item){
            this.iconView.setImageBitmap(item.getmIcon());
            this.titleText.setText(item.getmTitle());
            this.contentText.setText(item.getmContent());
        }
    }
    /**
     * Cases 1 to 5 each pass their own number to getOrderPaymentUrl, parse the result into a Uri
     * and start an ACTION_VIEW intent. If no app can handle it, startActivity throws
     * ActivityNotFoundException, which is caught and logged.
     */
    private void openSubscriberAction(int action){
        switch (action){
            case 1:{
                try{
                    String orderPaymentUrl = DomainHelper.getInstance().getOrderPaymentUrl(1);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderPaymentUrl));
                    context.startActivity(intent);
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
                break;
            }
            case 2:{
                try {
                    String orderPaymentUrl = DomainHelper.getInstance().getOrderPaymentUrl(2);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderPaymentUrl));
                    context.startActivity(intent);
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
                break;
            }
            case 3:{
                try {
                    String orderPaymentUrl = DomainHelper.getInstance().getOrderPaymentUrl(3);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderPaymentUrl));
                    context.startActivity(intent);
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
                break;
            }
            case 4:{
                try {
                    String orderPaymentUrl = DomainHelper.getInstance().getOrderPaymentUrl(4);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderPaymentUrl));
                    context.startActivity(intent);
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
                break;
            }
            case 5:{
                try {
                    String orderPaymentUrl = DomainHelper.getInstance().getOrderPaymentUrl(5);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderPaymentUrl));
                    context.startActivity(intent);
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
                break;
            }
            case 6:{
                // The cast requires the context to be a SettingsActivity; any other context causes
                // a logged ClassCastException, and nothing opens. add keeps the current screen
                // beneath the new fragment, and addToBackStack(null) lets Back remove it. The
                // activity's back button is shown afterwards.
                try {
                    ((SettingsActivity)context).getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.frFragmentContainer, new SubscriberInfoFragment())
                        .addToBackStack(null)
                        .commit();
                    ((SettingsActivity)context).showBackFragmentButton();
                }catch (Exception ex){
                    CommonUtils.logException(ex);
                }
                break;
            }
        }
    }
}
