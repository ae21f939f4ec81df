/*
 * Lists order lines for a return check in a RecyclerView. Each row shows the line's total
 * quantity, its pending return quantity and the quantity actually used. On editable parent rows,
 * the pending return can be changed with plus and minus buttons or a numeric keyboard dialog. Each
 * first bind records the line's return quantity in a map, and later edits compare against it to
 * set a changed flag that bolds and outlines the return field. After any edit to a parent,
 * updateChildQuantities walks the child rows that directly follow it and recalculates their
 * pending returns by promotion, combo or dish-by-material rules.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class CheckProductAdapter extends AbstractListAdapter<OrderDetail, CheckProductAdapter.CheckProductViewHolder> {
    private int selectedPosition = -1;
    // Used only to show the keyboard dialog from a row's return field click handler.
    FragmentManager fragmentManager;
    // Keyed by order detail ID, holds the return quantity seen the first time that line was bound, so
    // later edits can be compared against it to flag a change.
    HashMap<String, Double> originalReturnQuantities = new HashMap<>(); // Dictionary to store original return quantities

    public CheckProductAdapter(Context context, FragmentManager fm) {
        super(context);
        fragmentManager = fm;
    }

    @Override
    public void clear() {
        // Replaced before the list is emptied so that lines loaded afterwards record their own
        // return quantity as the baseline on their first bind, instead of matching stale entries
        // by ID.
        originalReturnQuantities = new HashMap<>(); // Clear the dictionary when clearing the adapter
        super.clear();
    }

    // Phương thức thiết lập viền và màu chữ cho TextView
    private void styleItemView(OrderDetail checkProductItem, TextView view, boolean isChange) {
        try {
            // A changed row gets bold primary-colored text on a bordered background. Otherwise the
            // default look returns. Child rows that carry an addition ID get no background at all,
            // which matches the hidden return field bindReturnControls gives them.
            if (isChange) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setTextColor(ContextCompat.getColor(context,R.color.color_primary)); // Màu chữ
                view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_radius_light_stroke));// Viền
            } else {
                view.setTypeface(Typeface.DEFAULT); // Xóa kiểu chữ đậm
                view.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color)); // Màu chữ mặc định
                if (checkProductItem.getParentID() != null) {
                    if (checkProductItem.getInventoryItemAdditionID() != null) {
                        view.setBackgroundResource(0); // Không có viền
                    } else {
                        setDefaultBackground(view); // Đặt nền mặc định
                    }
                } else {
                    setDefaultBackground(view); // Đặt nền mặc định
                }
            }
        } catch (Exception e) {
            // Styling failures are only logged, so a bad resource leaves the field partly styled
            // rather than breaking the bind.
            CommonUtils.logException(e);
        }
    }
    // Recalculates the pending return of each child row after the parent at position and notifies
    // each changed row. Only rows without a parent ID are handled. The promotion check comes
    // first, so a promoted combo uses the promotion formula. Each scan stops at the first row that
    // is a parent or belongs to another parent, so children are reached only if they sit
    // contiguously right after their parent.
    final void updateChildQuantities(OrderDetail parentDetail, int position, double previousReturnQuantity) {
        if (parentDetail.getParentID() == null) { // Chỉ xử lý nếu là cha
            // Kiểm tra loại combo của cha
            if (parentDetail.getPromotionID() != null) {
                int i = position;
                while (i + 1 < mData.size()) {
                    i++;
                    OrderDetail childDetail = mData.get(i);
                    if (childDetail.getParentID() == null) {
                        break; // Dừng lại nếu gặp một parent khác
                    }
                    if (parentDetail.getOrderDetailID().equals(childDetail.getParentID())) {
                        childDetail.setEEditMode(EditMode.EDIT);
                        // A parent pending return of zero or less resets every child to zero,
                        // while the child is still marked EDIT.
                        if (parentDetail.getReturnQuantityTemp() > 0) {
                            // Each child takes its share of its own total, scaled by parent
                            // pending over parent total. Example: child 4 + 0 and parent 2 + 0
                            // with parent pending 1 gives 4 × 1 / 2 = 2.
                            double newReturnQuantityTemp = ((childDetail.getQuantity() + childDetail.getReturnQuantity()) * parentDetail.getReturnQuantityTemp()) / (parentDetail.getQuantity() + parentDetail.getReturnQuantity());
                            childDetail.setReturnQuantityTemp(newReturnQuantityTemp);
                        } else {
                            childDetail.setReturnQuantityTemp(0.0);
                        }
                        notifyItemChanged(i); // Cập nhật giao diện cho con
                    } else {
                        break; // Thoát khỏi vòng lặp nếu không còn con của cha này
                    }
                }
            } else if (parentDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                int i = position;
                while (i + 1 < mData.size()) {
                    i++;
                    OrderDetail childDetail = mData.get(i);
                    if (childDetail.getParentID() == null) {
                        break; // Dừng lại nếu gặp một parent khác
                    }
                    if (parentDetail.getOrderDetailID().equals(childDetail.getParentID())) {
                        childDetail.setEEditMode(EditMode.EDIT);
                        if (parentDetail.getReturnQuantityTemp() > 0) {
                            // Scales by parent pending over previousReturnQuantity, which every
                            // caller in this adapter passes as the parent's ordered quantity, and
                            // uses only the child's ordered quantity. Example: child quantity 2,
                            // parent quantity 4 and parent pending 2 gives 2 × 2 / 4 = 1.
                            double newReturnQuantityTemp = (childDetail.getQuantity() * parentDetail.getReturnQuantityTemp()) / previousReturnQuantity;
                            childDetail.setReturnQuantityTemp(newReturnQuantityTemp);
                        } else {
                            childDetail.setReturnQuantityTemp(0.0);
                        }
                        notifyItemChanged(i); // Cập nhật giao diện cho con
                    } else {
                        break; // Thoát khỏi vòng lặp nếu không còn con của cha này
                    }
                }

            } else if (parentDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                int i = position;
                while (i + 1 < mData.size()) {
                    i++;
                    OrderDetail childDetail = mData.get(i);
                    if (childDetail.getParentID() == null) {
                        break; // Dừng lại nếu gặp một parent khác
                    }
                    if (parentDetail.getOrderDetailID().equals(childDetail.getParentID())) {
                        // All or nothing, by exact double equality. When the parent's whole total
                        // is pending return, each child takes its full ordered quantity and is
                        // marked EDIT. Any partial return sets the children to zero without
                        // touching their edit mode.
                        if (parentDetail.getReturnQuantityTemp() == parentDetail.getQuantity() + parentDetail.getReturnQuantity()) {
                            childDetail.setEEditMode(EditMode.EDIT);
                            childDetail.setReturnQuantityTemp(childDetail.getQuantity());
                        } else {
                            childDetail.setReturnQuantityTemp(0.0);
                        }
                        notifyItemChanged(i); // Cập nhật giao diện cho con
                    } else {
                        break; // Thoát khỏi vòng lặp nếu không còn con của cha này
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public CheckProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching, as RecyclerView adds the row itself.
        return new CheckProductViewHolder(mInflater.inflate(R.layout.item_check_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CheckProductViewHolder holder, int position) {
        // Lấy đối tượng OrderDetail tại vị trí đó
        OrderDetail mSI = mData.get(position);
        // The position is handed on so the click handlers can notify this row and scan for its
        // children.
        holder.bind(mSI, position);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    private void setDefaultBackground(TextView view) {
        view.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_quantity_check_product_selector));
    }

    // Holds one row's views. bind() refreshes them and reattaches every click listener on each
    // call, so the listeners act on the item and position from the latest bind.
    public class CheckProductViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, descriptionText, quantityText, realUsedText;
        private ImageView minusButton, plusButton;
        private View rootView;
        /**
         * Item from the latest bind, read and changed by the click handlers.
         */
        OrderDetail checkProductItem;
        TextView txtReturnQuantity;
        private LinearLayout layNameText;

        public CheckProductViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = itemView.findViewById(R.id.item_check_product_txtName);
            descriptionText = itemView.findViewById(R.id.item_check_product_txtDescription);
            quantityText = itemView.findViewById(R.id.item_check_product_txtQuantity);
            txtReturnQuantity = itemView.findViewById(R.id.item_check_product_txtReturnQuantity);
            minusButton = itemView.findViewById(R.id.item_check_product_imgMinus);
            plusButton = itemView.findViewById(R.id.item_check_product_imgPlus);
            realUsedText = itemView.findViewById(R.id.item_check_product_tvRealUsed);
            layNameText = itemView.findViewById(R.id.item_check_product_layout_name);
        }

        private void applyStatusStyle(OrderDetail mSI) {
            // Child rows are italic and parents upright. In both cases, canceled lines are struck
            // through in the canceled color, while the other listed statuses clear the paint flags
            // and use the order code color.
            if (mSI.getParentID() != null) {
                nameText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
                quantityText.setTypeface(nameText.getTypeface(), Typeface.ITALIC);
                switch (mSI.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        // Setting the paint flags replaces the anti-alias flag too, so
                        // anti-aliasing is switched back on right after each call.
                        nameText.setPaintFlags(0);
                        quantityText.setPaintFlags(0);
                        nameText.getPaint().setAntiAlias(true);
                        quantityText.getPaint().setAntiAlias(true);
                        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        break;
                    case CANCELED:
                        nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        quantityText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        nameText.getPaint().setAntiAlias(true);
                        quantityText.getPaint().setAntiAlias(true);
                        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                }
            } else {
                nameText.setTypeface(Typeface.create(nameText.getTypeface(), Typeface.NORMAL));
                quantityText.setTypeface(nameText.getTypeface(), Typeface.NORMAL);
                switch (mSI.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        nameText.setPaintFlags(0);
                        quantityText.setPaintFlags(0);
                        nameText.getPaint().setAntiAlias(true);
                        quantityText.getPaint().setAntiAlias(true);
                        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_order_code));
                        break;
                    case CANCELED:
                        nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        quantityText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        nameText.getPaint().setAntiAlias(true);
                        quantityText.getPaint().setAntiAlias(true);
                        nameText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        quantityText.setTextColor(ContextCompat.getColor(context, R.color.color_text_item_canceled));
                        break;
                }
            }
        }

        private void bindDescription(OrderDetail mSI) {
            // Display promotion if it's the parent item only when status is not canceled
            switch (mSI.getEOrderDetailStatus()) {
                case NOT_SEND:
                case SENT:
                case PROCESSING:
                case RETURNED:
                case SERVED:
                    // A parent with a promotion shows the promotion label, preceded by its
                    // description in parentheses on its own line when it has one. Otherwise,
                    // parents and children alike show the description through the group format, or
                    // hide the field when there is none.
                    if (mSI.getParentID() == null) {
                        if (mSI.getPromotionID() != null) {
                            descriptionText.setVisibility(View.VISIBLE);
                            String descriptionTextMsg = !CommonUtils.isNullOrBlank(mSI.getDescription())
                                    ? String.format("(%s)", mSI.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion)
                                    : context.getString(R.string.order_detail_label_item_promotion);
                            descriptionText.setText(descriptionTextMsg);
                        } else if (!TextUtils.isEmpty(mSI.getDescription())) {
                            descriptionText.setText(String.format(context.getString(R.string.common_label_group), mSI.getDescription()));
                            descriptionText.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(mSI.getDescription())) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mSI.getDescription())) {
                            descriptionText.setText(String.format(context.getString(R.string.common_label_group), mSI.getDescription()));
                            descriptionText.setVisibility(View.VISIBLE);
                        } else if (TextUtils.isEmpty(mSI.getDescription())) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Canceled lines and any status not listed hide the description.
                default:
                    descriptionText.setVisibility(View.GONE);
            }
        }


        private void bindReturnControls(OrderDetail mSI) {
            // Only child rows with an addition ID hide the return and real-used fields. Their
            // quantity shows only when priced above zero or flagged as menu. All other rows show
            // quantity and real used, and give the return field the selector background.
            if (mSI.getParentID() != null) {
                if (mSI.getInventoryItemAdditionID() != null) {
                    txtReturnQuantity.setVisibility(View.INVISIBLE);
                    realUsedText.setVisibility(View.INVISIBLE);
                    txtReturnQuantity.setBackgroundResource(0); // Không có viền
                    boolean checkView = mSI.getUnitPrice() > 0 || mSI.isMenu();
                    if (checkView) quantityText.setVisibility(View.VISIBLE);
                    else quantityText.setVisibility(View.INVISIBLE);
                } else {
                    quantityText.setVisibility(View.VISIBLE);
                    realUsedText.setVisibility(View.VISIBLE);
                    txtReturnQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
                }
            } else {
                quantityText.setVisibility(View.VISIBLE);
                realUsedText.setVisibility(View.VISIBLE);
                txtReturnQuantity.setBackgroundResource(R.drawable.bg_quantity_check_product_selector);
            }
        }

        public void bind(OrderDetail mSI, int position) {
            // Kept in a field for the click handlers below.
            checkProductItem = mSI;
            // Only the first bind of an ID records the baseline, so rebinding after an edit keeps
            // the value the line was loaded with.
            if (!originalReturnQuantities.containsKey(mSI.getOrderDetailID())) {
                originalReturnQuantities.put(mSI.getOrderDetailID(), mSI.getReturnQuantity());
            }
            // Hiển thị nameText với dấu + nếu cần
            if (mSI.getParentID() != null) {
                // Child rows get a plus prefix, deeper indent, and no buttons or return field.
                // Their pending return is set from the parent in updateChildQuantities.
                StringBuilder sb = new StringBuilder("+ ");
                sb.append(mSI.getItemName());
                if (!TextUtils.isEmpty(mSI.getUnitName())) {
                    sb.append(" (");
                    sb.append(mSI.getUnitName());
                    sb.append(")");
                }
                nameText.setText(sb.toString());
                layNameText.setPadding(40, 0, 0, 0);
                plusButton.setVisibility(View.INVISIBLE);
                minusButton.setVisibility(View.INVISIBLE);
                txtReturnQuantity.setVisibility(View.GONE);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(mSI.getItemName());
                if (!TextUtils.isEmpty(mSI.getUnitName())) {
                    sb.append(" (");
                    sb.append(mSI.getUnitName());
                    sb.append(")");
                }
                nameText.setText(sb.toString());
                layNameText.setPadding(10, 0, 0, 0);
                // Combo and dish-by-material parents get no buttons or return field, so their
                // pending value changes only through code. Other parents are editable.
                switch (mSI.getEInventoryItemType()) {
                    case COMBO:
                    case DISH_BY_MATERIAL:
                        plusButton.setVisibility(View.INVISIBLE);
                        minusButton.setVisibility(View.GONE);
                        txtReturnQuantity.setVisibility(View.GONE);
                        break;
                    default:
                        plusButton.setVisibility(View.VISIBLE);
                        minusButton.setVisibility(View.VISIBLE);
                        txtReturnQuantity.setVisibility(View.VISIBLE);
                        break;
                }

            }
            // Order matters here: bindReturnControls runs after the visibility choices above and
            // overrides them for child rows with an addition ID.
            bindDescription(mSI);
            applyStatusStyle(mSI);
            bindReturnControls(mSI);
            txtReturnQuantity.setText(CommonUtils.formatQuantity(mSI.getReturnQuantityTemp()));
            // Real used is the total minus the pending return. Example: quantity 3, return
            // quantity 2 and pending 1 show a total of 5 and a real used of 4.
            Double real = mSI.getQuantity() + mSI.getReturnQuantity() - mSI.getReturnQuantityTemp();
            realUsedText.setText(CommonUtils.formatQuantity(real));
            Double quantity = mSI.getQuantity() + mSI.getReturnQuantity();
            quantityText.setText(CommonUtils.formatQuantity(quantity));
            // Đặt màu nền cho item
            if (position % 2 == 0) {
                // Even and odd positions alternate the two row backgrounds.
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_0);
            } else {
                rootView.setBackgroundResource(R.drawable.bg_item_check_product_1);
            }
            // Parsed back from the text just set, so the limits use the displayed pending value.
            // Plus is disabled once pending reaches the total, and minus once it reaches zero.
            Double itemQuantity = CommonUtils.parseTextViewNumber(txtReturnQuantity);
            if (itemQuantity >= (mSI.getQuantity() + mSI.getReturnQuantity())) {
                plusButton.setClickable(false); // Disable the plus button
                plusButton.setEnabled(false); // Additionally disable the button for visual feedback
            } else {
                plusButton.setClickable(true); // Re-enable the plus button if within limits
                plusButton.setEnabled(true);
            }
            if (itemQuantity <= 0) {
                minusButton.setClickable(false);
                minusButton.setEnabled(false);
            } else {
                minusButton.setClickable(true);
                minusButton.setEnabled(true);
            }
            // The changed flag set by the handlers below decides how the return field looks on the
            // next bind.
            styleItemView(mSI, txtReturnQuantity, mSI.isChangeReturnQuantity());
            txtReturnQuantity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog opens on the pending value currently displayed.
                    Double itemQuantity = CommonUtils.parseTextViewNumber(txtReturnQuantity);
                    KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context, itemQuantity, (double) 0, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog input, Double value) {
                            // The upper limit is the line's total. A larger value shows a message
                            // and is not applied, and this handler does not dismiss the dialog.
                            if (value <= checkProductItem.getQuantity() + checkProductItem.getReturnQuantity()) {
                                // The parent's ordered quantity is what reaches
                                // updateChildQuantities as previousReturnQuantity.
                                double previousReturnQuantity = checkProductItem.getQuantity();
                                // Lines in ADD mode keep that mode, and others are marked EDIT.
                                // The plus and minus handlers leave the row's own mode as it is.
                                if (checkProductItem.getEEditMode() != EditMode.ADD) {
                                    checkProductItem.setEEditMode(EditMode.EDIT);
                                }
                                // Set before the children are recomputed, because
                                // updateChildQuantities reads the parent's pending value.
                                checkProductItem.setReturnQuantityTemp(value);
                                updateChildQuantities(checkProductItem, position, previousReturnQuantity);
                                // Unboxing the map value throws if the order detail ID was never bound;
                                // the flag is based on the original return quantity, not the temp.
                                mSI.setChangeReturnQuantity(value.doubleValue() != originalReturnQuantities.get(checkProductItem.getOrderDetailID()));
                                notifyItemChanged(position); // Notify that the item at this position has changed
                                input.dismiss();
                            } else {
                                new MessageDialog2(context, context.getString(R.string.order_detail_msg_serve_limit)).show();
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog input, Double value) {
                        }
                    }, ValueType.QUANTITY);
                    // Shown with a tag taken from KeyboardDialog's class name.
                    keyboardDialog.show(fragmentManager, KeyboardDialog.class.getSimpleName());
                }
            });

            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps the pending return down by one. A result below zero shows a message
                    // and changes nothing.
                    double newReturnQuantityTemp = checkProductItem.getReturnQuantityTemp() - 1;
                    if (newReturnQuantityTemp >= 0) {
                        // As in the keyboard handler, the parent's ordered quantity is passed on
                        // for the combo formula.
                        double previousReturnQuantity = checkProductItem.getQuantity();
                        checkProductItem.setReturnQuantityTemp(newReturnQuantityTemp);
                        updateChildQuantities(checkProductItem, position, previousReturnQuantity);
                        // The changed flag compares against the baseline from the first bind, so
                        // stepping back to that value clears it.
                        mSI.setChangeReturnQuantity(newReturnQuantityTemp != originalReturnQuantities.get(checkProductItem.getOrderDetailID()));
                        notifyItemChanged(position); // Notify that the item at this position has changed
                    } else {
                        new MessageDialog2(context, context.getString(R.string.check_item_msg_served_smaller_than_0)).show();
                    }
                }
            });

            plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Steps up by one, capped at the line's total of quantity plus return
                    // quantity.
                    double newServedQuantity = checkProductItem.getReturnQuantityTemp() + 1;
                    if (newServedQuantity <= checkProductItem.getQuantity() + checkProductItem.getReturnQuantity()) {
                        double previousReturnQuantity = checkProductItem.getQuantity();
                        checkProductItem.setReturnQuantityTemp(newServedQuantity);
                        updateChildQuantities(checkProductItem, position, previousReturnQuantity);
                        mSI.setChangeReturnQuantity(newServedQuantity != originalReturnQuantities.get(checkProductItem.getOrderDetailID()));
                        notifyItemChanged(position); // Notify that the item at this position has changed
                    } else {
                        new MessageDialog2(context, context.getString(R.string.check_item_msg_serve_limit)).show();
                    }
                }
            });
        }
    }
}
