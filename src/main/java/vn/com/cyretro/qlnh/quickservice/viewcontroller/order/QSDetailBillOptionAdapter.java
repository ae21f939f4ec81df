/*
 * List adapter for a popup of options on a bill item, each an InventoryItemDetailAddition. Callers
 * supply the list with setItems and a handler with setItemClickListener. getView reuses rows
 * through an ItemViewHolder kept in the view tag. bind styles each row by its detail type and
 * hides the separator on the last row. A row click reads the item from the root layout's tag and
 * hands it to the listener.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.OrderItemEventType;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

public class QSDetailBillOptionAdapter extends BaseArrayAdapter<InventoryItemDetailAddition> {
    /**
     * Must be set through setItems before the list is shown, because getCount and getView read it
     * without a null check.
     */
    private List<InventoryItemDetailAddition> items;
    private Context context;
    private int selectedPosition = -1;
    private IDetailBillPopupItemClick itemClickListener;

    public QSDetailBillOptionAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes whenever the list order changes.
        return i;
    }

    @NonNull
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder itemViewHolder;
        // A new row is inflated only when no recycled view is given; the holder is stored in the
        // tag so recycled rows skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_qs_detail_bill_popup, viewGroup, false);
            itemViewHolder = new ItemViewHolder(view);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) view.getTag();
        }
        itemViewHolder.bind(this.items.get(i), i);
        return view;
    }

    public void setItems(List<InventoryItemDetailAddition> items) {
        this.items = items;
    }

    public void setItemClickListener(IDetailBillPopupItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class ItemViewHolder {
        private InventoryItemDetailAddition item;
        private LinearLayout rootLayout;
        private TextView nameText;
        private ImageView iconView;
        private View separatorView;
        private int defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom;

        public ItemViewHolder(View view) {
            this.rootLayout = (LinearLayout) view.findViewById(R.id.llItemRoot);
            this.nameText = (TextView) view.findViewById(R.id.tvItemName);
            this.iconView = (ImageView) view.findViewById(R.id.imgIconItem);
            this.separatorView = view.findViewById(R.id.vSeparator);
            // The text padding is captured here, before bind can change it; these are the values
            // the non-promotion branch puts back.
            this.defaultPaddingLeft = this.nameText.getPaddingLeft();
            this.defaultPaddingTop = this.nameText.getPaddingTop();
            this.defaultPaddingRight = this.nameText.getPaddingRight();
            this.defaultPaddingBottom = this.nameText.getPaddingBottom();
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The item comes from the root layout's tag set in bind, not from the
                        // holder field, so a click uses the item the row currently shows.
                        InventoryItemDetailAddition tagItem = (InventoryItemDetailAddition) view.getTag();
                        if (tagItem != null) {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(tagItem);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        public void bind(InventoryItemDetailAddition dataObject, int position) {
            this.item = dataObject;
            // The tag is set even when the item is null, so clicking such a row finds a null tag
            // and the listener is not called.
            rootLayout.setTag(dataObject);
            if (this.item != null) {
                this.nameText.setText(this.item.getDescription());
                // PROMOTION_TITLE rows are drawn as headers with a white background and disabled
                // text color; every other type gets black text and the gray selector background.
                if (dataObject.getDetailType() == OrderItemEventType.PROMOTION_TITLE) {
                    rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
                    nameText.setTextColor(context.getResources().getColor(R.color.color_disable));
                } else {
                    nameText.setTextColor(context.getResources().getColor(R.color.black));
                    rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_gray_setting_item));
                }
                if (dataObject.getDetailType() == OrderItemEventType.PROMOTION_DECREASE_PRICE ||
                        dataObject.getDetailType() == OrderItemEventType.PROMOTION_DONATE) {
                    // Promotion lines are indented by 20dp under their title. Other types get the
                    // layout's padding back, so a recycled view does not keep the indent.
                    nameText.setPadding((int) CommonUtils.dpToPixels(20), 0, 0, 0);
                } else {
                    nameText.setPadding(defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom);
                }
                // The icon view is null-checked. Only NOTE and OTHER rows show an icon; other rows
                // use INVISIBLE, which keeps the icon's space so the text lines up across rows.
                if (this.iconView != null) {
                    if (dataObject.getDetailType() == OrderItemEventType.NOTE) {
                        this.iconView.setVisibility(View.VISIBLE);
                        this.iconView.setImageResource(R.drawable.ic_quick_note_item_popup);
                    } else if (dataObject.getDetailType() == OrderItemEventType.OTHER) {
                        this.iconView.setVisibility(View.VISIBLE);
                        this.iconView.setImageResource(R.drawable.ic_favorite_item_popup);
                    } else {
                        this.iconView.setVisibility(View.INVISIBLE);
                    }
                }
                // Only the last row hides its separator. With 3 items, position 2 equals
                // getCount() - 1 and is set to GONE, while positions 0 and 1 show it.
                if (position == (QSDetailBillOptionAdapter.this.getCount() - 1)) {
                    this.separatorView.setVisibility(View.GONE);
                } else {
                    this.separatorView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Receives the item of a clicked row; rows with a null item never reach it.
     */
    public interface IDetailBillPopupItemClick {
        void onItemClick(InventoryItemDetailAddition item);
    }
}
