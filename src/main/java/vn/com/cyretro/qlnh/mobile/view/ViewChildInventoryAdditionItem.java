/*
 * Row view for one child OrderDetail under an OrderDetailWrapper in an InventoryItemAdaperMobile
 * list. The constructor inflates the row layout into this view and binds its fields; bind then
 * colours the row, sets up the action menu and fills the name and price text. Delete removes the
 * child from the wrapper's child list, and the quantity dialog rewrites quantity and amount. Both
 * then ask the adapter to redraw the row at the stored position.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.adapter.InventoryItemAdaperMobile;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

public class ViewChildInventoryAdditionItem extends LinearLayout {
    private FragmentActivity activity;
    private View rootView;
    private LayoutInflater inflater;

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPriceDescription)
    TextView tvPriceDescription;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.lnPriceDescription)
    LinearLayout lnPriceDescription;
    @BindView(R.id.lnRootView)
    RelativeLayout lnRootView;
    @BindView(R.id.menuAddInventory)
    View menuAddInventory;
    @BindView(R.id.menuNote)
    View menuNote;
    @BindView(R.id.menuChangeQuantity)
    View menuChangeQuantity;
    @BindView(R.id.menuDelete)
    View menuDelete;
    /**
     * Adapter position given at construction; every notifyItemChanged call uses it, so it must
     * match the row this view sits in.
     */
    private int position = 0;

    public ViewChildInventoryAdditionItem(Context context, int position) {
        super(context);
        init(context, position);
    }

    private ViewChildInventoryAdditionItem init(Context context, int position){
        this.position = position;
        // The Context must be a FragmentActivity. The cast is outside any try, so any other type
        // throws from the constructor.
        this.activity = (FragmentActivity) context;
        this.inflater = LayoutInflater.from(context);

        // attachToRoot true makes this LinearLayout the parent of the inflated layout.
        // ButterKnife.bind then fills the @BindView fields through
        // ViewChildInventoryAdditionItem_ViewBinding.
        this.rootView = inflater.inflate(R.layout.item_child_addition_detail, this, true);
        ButterKnife.bind(this, this.rootView);

        return this;
    }

    /**
     * Only the delete action is shown by default. The quantity action appears only when the child
     * has a non-blank addition ID, the parent detail's quantity is exactly 1, and the child is
     * priced above 0 or is a menu.
     */
    private void bindActions(OrderDetail entity, OrderDetailWrapper orderDetailWrapper, InventoryItemAdaperMobile adapter) {
        menuAddInventory.setVisibility(View.GONE);
        menuNote.setVisibility(View.GONE);
        menuChangeQuantity.setVisibility(View.GONE);
        menuDelete.setVisibility(View.VISIBLE);

        if (entity != null && !CommonUtils.isNullOrBlank(entity.getInventoryItemAdditionID()) && orderDetailWrapper.getOrderDetail().getQuantity() == 1
                && (entity.getPrice() > 0 || entity.isMenu())) {
            menuChangeQuantity.setVisibility(View.VISIBLE);
        }

        // Listeners capture this call's entity and adapter; a later bind replaces them with
        // setOnClickListener.
        menuChangeQuantity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    showQuantityDialog(entity, adapter);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        menuDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    // Removes the child from the parent's list, then redraws the row at the stored
                    // position.
                    orderDetailWrapper.getListChild().remove(entity);
                    adapter.notifyItemChanged(position);

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    /**
     * Opens a keyboard dialog seeded with the current quantity. On accept, quantity and amount are
     * set together, so quantity 2 at price 15000 gives amount 30000; the row is then redrawn and
     * the dialog dismissed. The cancel callback does nothing here.
     */
    private void showQuantityDialog(OrderDetail entity, InventoryItemAdaperMobile adapter) {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(activity, entity.getQuantity(), 0.0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                try {
                    entity.setQuantity(quantity);
                    entity.setAmount(quantity * entity.getPrice());
                    adapter.notifyItemChanged(position);
                    dialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {
            }
        }, ValueType.QUANTITY);
        keyboardGeneralDialog.show(activity.getSupportFragmentManager(), "keyboard");
    }

    /**
     * Fills the row. Any exception is logged and the view is still returned, so calls can be
     * chained.
     */
    public ViewChildInventoryAdditionItem bind(OrderDetail entity, OrderDetailWrapper orderDetailWrapper, InventoryItemAdaperMobile adapter) {
        try {
            setupItemRowBackground(entity);
            bindActions(entity, orderDetailWrapper, adapter);

            String itemName = entity.getItemName();
            tvName.setText(itemName);

            // Priced or menu children show "quantity x price" from CommonUtils' formatted values
            // and hide tvAmount while keeping its space. Other children hide the description line.
            if (entity.getPrice() > 0 || entity.isMenu()) {
                lnPriceDescription.setVisibility(View.VISIBLE);
                tvAmount.setVisibility(View.INVISIBLE);
                String description = String.format("%s x %s", CommonUtils.formatQuantity(entity.getQuantity()), CommonUtils.formatPrice(entity.getPrice()));
                tvPriceDescription.setText(description);
            } else {
                lnPriceDescription.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return ViewChildInventoryAdditionItem.this;
    }

    /**
     * Alternates row colour by sort-order parity: an even order such as 4 gets white, and an odd
     * one such as 3 or -3 (remainder -1) gets the list colour resource.
     */
    public void setupItemRowBackground(OrderDetail itemData) {
        if (itemData.getSortOrder() % 2 == 0) {
            this.lnRootView.setBackgroundColor(Color.WHITE);
        } else {
            this.lnRootView.setBackgroundColor(ContextCompat.getColor(activity, R.color.mobile_color_blue_item_list));
        }
    }
}
