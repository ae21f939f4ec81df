/*
 * Shows the order details of a ServeDialog that can be served from the dialog. The adapter shares
 * the dialog's own list, and it asks the dialog for each row's description and for whether the
 * item may be served. Rows the dialog does not allow are dimmed and have no serve button. Tapping
 * the serve button on an allowed row removes that detail from the shared list, redraws, and
 * reports the detail to IItemsServeClick. When the list becomes empty the dialog closes.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ServeDialog;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class ServeDialogAdapter extends RecyclerView.Adapter<ServeDialogAdapter.ServeDialogViewHolder> {

    private Context context;
    private List<OrderDetail> orderDetails;
    private IItemsServeClick clickListener;
    private ServeDialog dialog;

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (orderDetails == null)
            return 0;
        return orderDetails.size();
    }

    public ServeDialogAdapter(Context context, IItemsServeClick clickListener, ServeDialog dialog) {
        this.context = context;
        // Takes the dialog's list object itself, so removals made here are also seen by the
        // dialog.
        this.orderDetails = dialog.orderDetails;
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public ServeDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_dialog_serve, parent, false);
        ServeDialogViewHolder viewHolder = new ServeDialogViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ServeDialogViewHolder holder, final int position) {
        holder.bind(position);
    }

    public interface IItemsServeClick {
        void onClick(OrderDetail orderDetail);
    }

    class ServeDialogViewHolder extends RecyclerView.ViewHolder {

        TextView name, quantity, additional;
        ImageView image;

        ServeDialogViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            image = itemView.findViewById(R.id.imgServe);
            quantity = itemView.findViewById(R.id.tv_quantity);
            additional = itemView.findViewById(R.id.tv_additional);
        }

        public void bind(int position) {
            final OrderDetail orderDetail = orderDetails.get(position);
            name.setText(orderDetail.getItemName());
            // The remaining quantity comes from OrderDetailHelper as text, and String.valueOf adds
            // nothing but a null guard for display.
            quantity.setText(String.valueOf(OrderDetailHelper.getRemainingQuantityText(orderDetail)));
            String description = dialog.getDescription(orderDetail);
            if(!CommonUtils.isNullOrBlank(description)) {
                additional.setVisibility(View.VISIBLE);
                additional.setText(description);
            }
            else {
                additional.setVisibility(View.GONE);
            }
            // Items that dialog.containsItem rejects are shown at half opacity with the
            // description in primary text colour. Allowed items use full opacity and blue.
            if(!dialog.containsItem(orderDetail.getItemID())) {
                name.setAlpha(0.5f);
                quantity.setAlpha(0.5f);
                additional.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                additional.setAlpha(0.5f);
                // INVISIBLE keeps the icon's space, so dimmed rows stay aligned with active ones.
                image.setVisibility(View.INVISIBLE);
                image.setClickable(false);
            }
            else {
                name.setAlpha(1f);
                quantity.setAlpha(1f);
                additional.setTextColor(context.getResources().getColor(R.color.my_blue));
                additional.setAlpha(1f);
                image.setVisibility(View.VISIBLE);
                image.setClickable(true);
                // A listener is attached only on the allowed branch; a dimmed row's icon is hidden
                // and set unclickable, so it takes no taps.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener the tap does nothing at all, and the detail is not
                        // removed.
                        if (clickListener != null) {
                            // Xoa orderDetail
                            orderDetails.remove(orderDetail);
                            // The list is redrawn before the listener runs, so the row is already
                            // gone when the listener handles the served detail.
                            notifyDataSetChanged();
                            clickListener.onClick(orderDetail);
                            // For example, with two details the first tap leaves 1 and the dialog
                            // stays open; the second tap leaves 0 and the dialog is dismissed.
                            if(orderDetails.size() == 0) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }
        }
    }
}
