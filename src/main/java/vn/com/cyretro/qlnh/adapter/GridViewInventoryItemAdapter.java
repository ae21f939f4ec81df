/*
 * Shows inventory items in a grid, where each cell has an image, name, price and an out-of-stock
 * switch, and lets permitted users toggle the stock state from the cell. Items live in an internal
 * list that addItems fills and clearItems empties; neither call refreshes the grid. getView reuses
 * cells through a tag-held ItemViewHolder whose bind sets text, colors, role-based enablement and
 * click handlers. Image and cell taps go to the OnClickItemListener. A stock toggle is written to
 * the database, and on success an OnReloadAddOrderFragment event is posted and the grid is
 * refreshed.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.mobile.event.OnReloadAddOrderFragment;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class GridViewInventoryItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Owned by the adapter and never null; addItems copies the elements in, so later additions or
     * removals on the caller's list do not affect it.
     */
    private List<InventoryItem> items = new ArrayList<>();
    private Context context;
    private OnClickItemListener itemClickListener;
    private int selectedPosition = -1;

    public GridViewInventoryItemAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder;
        // A holder is created and tagged only for a new cell; a recycled cell reuses its tagged
        // holder and is fully rebound below.
        if (view == null) {
            //Init views
            view = inflater.inflate(R.layout.item_inventory_item, viewGroup, false);

            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // get and put data
        InventoryItem item = this.getItem(i);
        holder.bind(item, i);

        return view;
    }

    /**
     * The grid shows the appended items only after notifyDataSetChanged is called.
     */
    public void addItems(List<InventoryItem> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public InventoryItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id points at a different item after clearItems or
        // addItems reorders the list.
        return i;
    }

    private class ItemViewHolder {
        private View root;
        private ImageView ivIcon;
        private TextView tvItemName;
        private TextView tvPrice;
        private TextView tvOutOfStock;
        private SwitchCompat ivOutOfStock;
        private RelativeLayout relOutOfStock;

        public ItemViewHolder(View ctx) {
            root = ctx;
            ivIcon = ctx.findViewById(R.id.ivIcon);
            tvPrice = ctx.findViewById(R.id.tvPrice);
            tvItemName = ctx.findViewById(R.id.tvItemName);
            tvOutOfStock = ctx.findViewById(R.id.tvOutOfStock);
            ivOutOfStock = ctx.findViewById(R.id.ivOutOfStock);
            relOutOfStock = ctx.findViewById(R.id.relOutOfStock);
        }

        public void bind(final InventoryItem item, final int position) {
            // A null item leaves the cell showing whatever it was bound to before.
            if (item == null) {
                return;
            }
            ImagePrintUtils.loadInventoryImage(ivIcon, item, false);
            // The switch and the label color both follow the item's flag, so a recycled cell shows
            // this item's state.
            ivOutOfStock.setChecked(item.getIsOutOfStock());
            if (item.getIsOutOfStock()) {
                tvOutOfStock.setTextColor(ContextCompat.getColor(context, R.color.color_out_of_stock));
            } else {
                tvOutOfStock.setTextColor(ContextCompat.getColor(context, R.color.color_text_hint_gray));
            }
            if (item.isInactive()) {
                tvItemName.setTextColor(ContextCompat.getColor(context, R.color.color_out_of_stock));
            } else {
                tvItemName.setTextColor(ContextCompat.getColor(context, R.color.my_primary));
            }
            if (item.getInventoryItemName() != null) {
                tvItemName.setText(item.getInventoryItemName());
            } else {
                tvItemName.setText("");
            }
            // check có quyền quản lý thực đơn ko
            if (AppController.currentRole == UserRole2.ORDER || AppController.currentRole == UserRole2.CASHIER || AppController.currentRole == UserRole2.RECEPTIONLIST) {
                // quyền order : xem trong cấu hình có quyền sửa ko
                if (AppController.canManageMenu) {
                    // có quyền sửa thực đơn
                    root.setEnabled(true);
                    root.setClickable(true);
                } else {
                    // ko có quyền sửa thực đơn
                    root.setEnabled(false);
                    root.setClickable(false);
                }
            } else {
                // Any role other than ORDER, CASHIER and RECEPTIONLIST can always tap the cell;
                // those three need canManageMenu.
                root.setEnabled(true);
                root.setClickable(true);
            }
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.SET
                    || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
                    || item.getEInventoryItemType() == InventoryItemType.COMBO
            ) {
                // nếu sản phẩm là dạng nhóm, set, nhóm nước hoặc combo thì không cho phép để hết hàng
                relOutOfStock.setEnabled(false);
                relOutOfStock.setClickable(false);
                // The 0.3 alpha fades the disabled switch, and every enabled branch below resets
                // it to 1 because cells are recycled.
                ivOutOfStock.setAlpha(0.3f);
                tvOutOfStock.setAlpha(0.3f);
            } else {
                //check quyền sửa
                if (AppController.currentRole == UserRole2.ORDER
                        || AppController.currentRole == UserRole2.RECEPTIONLIST) {
                    // quyền order : xem trong cấu hình có quyền sửa ko
                    if (AppController.canManageMenu) {
                        // có quyền sửa thực đơn
                        relOutOfStock.setEnabled(true);
                        relOutOfStock.setClickable(true);
                        ivOutOfStock.setAlpha(1f);
                        tvOutOfStock.setAlpha(1f);
                    } else {
                        // ko có quyền sửa thực đơn
                        relOutOfStock.setEnabled(false);
                        relOutOfStock.setClickable(false);
                        ivOutOfStock.setAlpha(0.3f);
                        tvOutOfStock.setAlpha(0.3f);
                    }
                } else {
                    // For the stock switch, only ORDER and RECEPTIONLIST depend on canManageMenu.
                    // CASHIER and every other role can toggle it, even when the cell itself is
                    // disabled for a CASHIER without that permission.
                    relOutOfStock.setEnabled(true);
                    relOutOfStock.setClickable(true);
                    ivOutOfStock.setAlpha(1f);
                    tvOutOfStock.setAlpha(1f);
                }
            }
            StringBuilder sb = new StringBuilder();
            // Group, set and group-drink items show no price, but COMBO does. The unit follows a
            // slash when present, so a group item with unit "Portion" shows just "/Portion".
            if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP || item.getEInventoryItemType() == InventoryItemType.SET || item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                sb.append("");
            } else {
                sb.append(CommonUtils.formatMoney(item.getPrice()));
            }
            // sp có thể ko có đơn vị tính
            if (item.getUnitName() != null) {
                sb.append("/");
                sb.append(item.getUnitName());
            }
            tvPrice.setText(sb.toString());
            // Passes the image view itself along with the bound position; a listener exception is
            // logged instead of propagating.
            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (itemClickListener != null) {
                            itemClickListener.onClickImage(ivIcon, position);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // set check out of stock
            relOutOfStock.setOnClickListener(new View.OnClickListener() {
                // Flips the in-memory flag first and then saves it; on a failed save the flag is
                // flipped back so memory matches the database. The message is then chosen from the
                // resulting flag.
                @Override
                public void onClick(View v) {
                    // cập nhật trạng thái
                    if (!ivOutOfStock.isChecked()) { // ivOutOfStock.isChecked() trả về giá trị check trước đó (uncheck)
                        item.setIsOutOfStock(true);
                    } else {
                        item.setIsOutOfStock(false);
                    }
                    // cập nhật vào db
                    if (SQLiteInventoryItemBL.getInstance().isOutOfStock(item, item.isOutOfStock())) {
                        if (item.getIsOutOfStock()) {
                            new MessageDialog2(context, context.getString(R.string.inventory_item_msg_out_of_stock_success)).show();
                        } else {
                            new MessageDialog2(context, context.getString(R.string.inventory_item_msg_remain_success)).show();
                        }
                        EventBus.getDefault().post(new OnReloadAddOrderFragment());
                        notifyDataSetChanged();
                    } else {
                        // The flag is restored, so after a failed attempt to mark an in-stock item
                        // out of stock it reads in stock again and the out-of-stock failure text
                        // is shown.
                        item.setIsOutOfStock(!item.isOutOfStock());
                        if (!item.getIsOutOfStock()) {
                            new MessageDialog2(context, context.getString(R.string.inventory_item_msg_out_of_stock_fail)).show();
                        } else {
                            new MessageDialog2(context, context.getString(R.string.inventory_item_msg_remain_fail)).show();
                        }
                    }
                }
            });

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped cell goes through disableViewBriefly before the listener fires;
                    // the reported position is the one captured when this cell was last bound.
                    CommonUtils.disableViewBriefly(v);
                    if (itemClickListener != null) {
                        itemClickListener.onClickItem(position);
                    }
                }
            });
        }
    }

    public interface OnClickItemListener {
        void onClickItem(int position);

        void onClickImage(View img, int position);
    }

    /**
     * Replaces any earlier listener; passing null turns off both item and image callbacks, since
     * both handlers check for it.
     */
    public void setOnClickItemListener(final OnClickItemListener listener) {
        this.itemClickListener = listener;
    }

}
