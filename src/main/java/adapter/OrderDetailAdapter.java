/*
 * Shows the lines of an order so the user can pick a return quantity for each one. A row shows the
 * total quantity (quantity plus returnQuantity), a temporary return amount and the remaining used
 * amount. The temporary amount changes through plus and minus buttons or a keyboard dialog. Edits
 * are written straight into the OrderDetail objects as returnQuantityTemp and the
 * changeReturnQuantity flag, so the state lives in the shared data list and survives rebinding.
 * After a button change notifyDataSetChanged redraws the list from that state. isChildItem scans
 * the same list for the parent line to decide whether a row gets the buttons.
 */
package adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class OrderDetailAdapter extends AbstractListAdapter<OrderDetail, OrderDetailAdapter.OrderDetailViewHolder> {
    private FragmentManager fragmentManager;

    public OrderDetailAdapter(Activity context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    /**
     * Opens a quantity keyboard that starts at 0. Cancel does nothing, so the stored temporary
     * amount stays as it was.
     */
    private void showQuantityKeyboard(final TextView tvNumber, final View bg, final OrderDetail ordD) {
        KeyboardGeneralDialog keyboard = new KeyboardGeneralDialog(context, context.getString(R.string.common_label_enter_quantity), 0D, new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog generalDialog, Double valueDouble) {
                try {
                    //Set lại return Quantity tạm thời khi ng dùng nhập
                    if (valueDouble > ordD.getQuantity() + ordD.getReturnQuantity())
                        valueDouble = ordD.getQuantity() + ordD.getReturnQuantity();
                    // Values are clamped to the range 0 to quantity plus returnQuantity. For
                    // example, with quantity 4 and returnQuantity 1, entering 7 stores 5 and
                    // entering -2 stores 0.
                    if (valueDouble < 0)
                        valueDouble = 0D;
                    ordD.setReturnQuantityTemp(valueDouble);//Nhận giá trị tạm thời
                    tvNumber.setText(CommonUtils.formatQuantity(valueDouble));
                    ordD.setChangeReturnQuantity(ordD.getReturnQuantityTemp() != ordD.getReturnQuantity());
                    //Change highlight
                    //So sánh lại với giá trị tạm thời, trong trường hợp nhập đến giá trị ban đầu, hủy
                    boolean highlight = valueDouble != ordD.getReturnQuantity();
                    // Only tvNumber and the highlight are updated here. The used-amount text and
                    // the button dimming are recomputed at the next bind.
                    highlightSelection(tvNumber, bg, highlight);
                    generalDialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog generalDialog, Double valueDouble) {

            }
        }, ValueType.QUANTITY);
        keyboard.show(fragmentManager, "keyboard");
    }

    /**
     * Whether the return quantity buttons are shown: the item is not a combo or dish-by-material
     * parent, not an addition, and not a component of a combo or dish-by-material item in the list
     */
    boolean isChildItem(OrderDetail item) {
        // A null item never gets the buttons. A top-level item is decided by its own type alone.
        if (item == null) return false;
        String parentID = item.getParentID();
        if (parentID == null) {
            return (item.getEInventoryItemType() != InventoryItemType.COMBO
                    && item.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL);
        }
        try {
            if (item.getInventoryItemAdditionID() != null)
                return false;
            // A child with no list to search gets no buttons.
            List<OrderDetail> list = this.getData();
            if (list == null || list.isEmpty()) {
                return false;
            }
            // The parent is found by matching orderDetailID. If no entry matches, the loop ends
            // and the method returns true.
            for (OrderDetail od : list) {
                if (od.getOrderDetailID().equals(parentID)
                        && (od.getEInventoryItemType() == InventoryItemType.COMBO || od.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)) {
                    return false;
                }
            }
        } catch (Exception e) {
            // An exception in the lookup, such as a list entry whose getOrderDetailID() is null,
            // is printed, and the method falls through to true.
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Switches between a bold primary-colored number on a light bordered background and the
     * default style on the plain bordered background. Both branches set all three properties, so a
     * recycled row is fully reset.
     */
    private void highlightSelection(TextView tvNumber, View bg, boolean highlight) {
        try {
            if (highlight) {
                tvNumber.setTypeface(Typeface.DEFAULT_BOLD);
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.color_primary));
                bg.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_radius_light_stroke));
            } else {
                tvNumber.setTypeface(Typeface.DEFAULT);
                tvNumber.setTextColor(ContextCompat.getColor(context, R.color.primary_text_color));
                bg.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_border_radius_while_stroke));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onBindViewHolder(OrderDetailViewHolder holder, int position) {
        // Binding is done by the holder. The position is passed along for the alternating row
        // colors.
        OrderDetail ordD = mData.get(position);
        holder.bindData(ordD, position);
    }

    @Override
    public OrderDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_check_order, parent, false);
        return new OrderDetailViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class OrderDetailViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot, layoutButtons, viewRoot, layoutNumber, ivSub, ivAdd, tvNull;
        private TextView tvName, tvDescription, tvNumber, tvUnit, tvNullMargin, tvUnitUse, tvPromotion;
        private Typeface tfName;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            tvUnitUse = itemView.findViewById(R.id.tvUnitUse);
            tvName = itemRoot.findViewById(R.id.tvName);
            tvDescription = itemRoot.findViewById(R.id.tvDescription);
            tvPromotion = itemRoot.findViewById(R.id.tvDescriptionPromption);
            // Each holder loads the medium font from assets once. bindData then reuses it with a
            // bold or normal style.
            tfName = Typeface.createFromAsset(context.getResources().getAssets(), "font/roboto_medium.ttf");
            tvName.setTypeface(tfName);
            tvNumber = itemRoot.findViewById(R.id.tvNumber);
            tvUnit = itemRoot.findViewById(R.id.tvUnit);
            tvNullMargin = itemRoot.findViewById(R.id.tvNullMargin);
            ivSub = itemRoot.findViewById(R.id.ivSub);
            ivAdd = itemRoot.findViewById(R.id.ivAdd);
            tvNull = itemView.findViewById(R.id.tvNull);
            viewRoot = itemView.findViewById(R.id.viewRoot);
            layoutButtons = itemView.findViewById(R.id.layoutButtons);
            layoutNumber = itemView.findViewById(R.id.layoutNumber);
        }

        public void bindData(final OrderDetail ordD, int position) {
            // Set up checkOrder view
            if (ordD.getOrderID() == null) {
                tvNull.setVisibility(View.VISIBLE);
                viewRoot.setVisibility(View.GONE);
                // A line with no order ID shows only the placeholder, and the rest of the binding
                // is skipped.
                return;
            } else {
                tvNull.setVisibility(View.GONE);
                viewRoot.setVisibility(View.VISIBLE);
            }
            // The promotion label appears only on top-level lines that carry a promotion ID.
            if (ordD.getPromotionID() != null && ordD.getParentID() == null) {
                tvPromotion.setText(context.getString(R.string.order_detail_label_item_promotion));
                tvPromotion.setVisibility(View.VISIBLE);
            } else {
                tvPromotion.setVisibility(View.GONE);
            }
            // Even rows are white and odd rows light blue.
            if (position % 2 == 0)
                itemRoot.setBackgroundColor(Color.WHITE);
            else
                itemRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.mobile_color_blue_item_list));
            if (ordD.getUnitName() != null) {
                // The total shown is quantity plus returnQuantity, followed by the unit name when
                // there is one.
                String quantity = CommonUtils.formatQuantity(ordD.getQuantity() + ordD.getReturnQuantity());
                String unitName = ordD.getUnitName();
                tvUnit.setText(quantity + " " + unitName);
            } else {
                tvUnit.setText(CommonUtils.formatQuantity(ordD.getQuantity() + ordD.getReturnQuantity()));
            }
            tvName.setText(ordD.getItemName());
            tvNumber.setText(CommonUtils.formatQuantity(ordD.getReturnQuantityTemp()));
            String strUnitUse = context.getString(R.string.check_item_label_used_phone);
            // The used amount is total minus the temporary return. For example, a quantity of 5
            // with returnQuantity 0 and a temporary 2 shows 3.
            String tempQuantity = CommonUtils.formatQuantity(ordD.getQuantity() + ordD.getReturnQuantity() - ordD.getReturnQuantityTemp());
            String text = strUnitUse + ": " + tempQuantity;
            tvUnitUse.setText(text);
            if (ordD.getReturnQuantityTemp() == 0) {
                // A zero-length animation sets alpha right away. The minus button is half
                // transparent at 0 and fully opaque otherwise.
                ObjectAnimator.ofFloat(ivSub, "alpha", 0.5f, 0.5f).setDuration(0).start();
            } else {
                ObjectAnimator.ofFloat(ivSub, "alpha", 0.5f, 1f).setDuration(0).start();
            }
            // The plus button dims at temp >= quantity plus returnQuantity, the same limit the
            // click handler uses.
            if (ordD.getReturnQuantityTemp() >= ordD.getQuantity() + ordD.getReturnQuantity()) {
                ObjectAnimator.ofFloat(ivAdd, "alpha", 0.5f, 0.5f).setDuration(0).start();
            } else {
                ObjectAnimator.ofFloat(ivAdd, "alpha", 0.5f, 1f).setDuration(0).start();
            }
            if (!CommonUtils.isNullOrBlank(ordD.getDescription())) {
                String description = String.format("(%s)", ordD.getDescription());
                tvDescription.setText(description);
                tvDescription.setVisibility(View.VISIBLE);
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            // The highlight comes from the stored flag rather than the view, so it comes back when
            // the row is rebound after notifyDataSetChanged.
            highlightSelection(tvNumber, layoutNumber, ordD.isChangeReturnQuantity());

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Set tra hàng tạm thời
                    double number = ordD.getReturnQuantityTemp() + 1;
                    //Nếu số lượng trả lớn hơn số lượng có sẽ ko cho phép add tiếp
                    if (number <= ordD.getQuantity() + ordD.getReturnQuantity()) {
                        //Set vào ordD
                        ordD.setReturnQuantityTemp(number);
                        //So sánh lại với giá trị tạm thời, trong trường hợp nhập đến giá trị ban đầu, hủy
                        ordD.setChangeReturnQuantity(ordD.getReturnQuantityTemp() != ordD.getReturnQuantity());
                        // The redraw recomputes this row's number, used amount, button alpha and
                        // highlight from the new temporary value.
                        notifyDataSetChanged();
                    }
                }
            });
            ivSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ordD.getReturnQuantityTemp() > 0) {
                        // A temporary return below 1 resets straight to 0.
                        double number = ordD.getReturnQuantityTemp();
                        // Above 1, one is subtracted: a temporary 2.5 becomes 1.5.
                        if (number < 1) {
                            number = 0;
                        } else
                            number = ordD.getReturnQuantityTemp() >= 1 ? ordD.getReturnQuantityTemp() - 1 : ordD.getReturnQuantityTemp() - ordD.getReturnQuantityTemp();
                        //Set vào ordD
                        ordD.setReturnQuantityTemp(number);
                        //So sánh lại với giá trị tạm thời, trong trường hợp nhập đến giá trị ban đầu, hủy
                        ordD.setChangeReturnQuantity(ordD.getReturnQuantityTemp() != ordD.getReturnQuantity());
                        // The changed flag is true whenever the temporary value differs from the
                        // saved returnQuantity, so stepping back to the saved value clears the
                        // highlight.
                        notifyDataSetChanged();
                    }
                }
            });
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog updates this holder's number view and background directly.
                        showQuantityKeyboard(tvNumber, layoutNumber, ordD);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            tvUnitUse.setVisibility(View.VISIBLE);
            // The buttons follow isChildItem, which needs the whole data list.
            if (isChildItem(ordD)) {
                layoutButtons.setVisibility(View.VISIBLE);
            } else {
                layoutButtons.setVisibility(View.GONE);
            }
            // tvUnit is hidden only for an addition line under a parent, and only when it is
            // neither a menu item nor priced above 0.
            if (ordD.getParentID() == null || ordD.getInventoryItemAdditionID() == null) {
                tvUnit.setVisibility(View.VISIBLE);
            } else {
                if (ordD.isMenu() || ordD.getUnitPrice() > 0) {
                    tvUnit.setVisibility(View.VISIBLE);
                } else {
                    tvUnit.setVisibility(View.GONE);
                }
            }
            // Top-level lines are bold with no indent. Child lines are drawn normal, indented by
            // the spaces in tvNullMargin.
            if (ordD.getParentID() == null) {
                tvNullMargin.setText("");
                tvName.setTypeface(tfName, Typeface.BOLD);
            } else {
                tvName.setTypeface(tfName, Typeface.NORMAL);
                tvNullMargin.setText("      ");
            }
        }
    }
}
