/*
 * A confirm dialog that lets the user choose which donate items to apply and how many of each.
 * initContentView wraps each PromotionDetailByItem in an unselected SelectableItem, with its
 * selected quantity capped by the parent QSPromotionDialog, and shows the list in a RecyclerView.
 * Rows toggle through the checkbox or a tap anywhere on the row. A tap on the quantity opens a
 * numeric keypad that writes the new value back into the item. On OK, the checked items with a
 * quantity above zero go to the listener's onDone, while cancel and close report onCancel.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class QSPaymentDonateItemPickerDialog extends BaseConfirmDialog {

    @BindView(R.id.recyclerItem)
    RecyclerView recyclerItem;
    ItemAdapter adapter;

    /**
     * Input list from the argument constructor. It is null when the empty constructor was used,
     * and the picker then shows no rows.
     */
    List<PromotionDetailByItem> donateItems;

    /**
     * One wrapper per donate item, in input order. The adapter reads it by position and onOkAction
     * scans it.
     */
    List<SelectableItem> selectableItems = new ArrayList<>();

    public QSPaymentDonateItemPickerDialog() {
    }

    @SuppressLint("ValidFragment")
    public QSPaymentDonateItemPickerDialog(List<PromotionDetailByItem> donateItems) {
        this.donateItems = donateItems;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_pick_donate_item;
    }

    @Override
    protected void initContentView(View view) {
        // A null or empty input skips row building entirely and leaves selectableItems empty.
        if (donateItems != null && !donateItems.isEmpty()) {
            // Requires this dialog to be a child of a QSPromotionDialog; the cast fails otherwise.
            QSPromotionDialog dlg = (QSPromotionDialog) getParentFragment();
            for (PromotionDetailByItem item : donateItems) {
                SelectableItem selectableItem = new SelectableItem();
                selectableItem.selected = false;
                selectableItem.item = item;
                // The starting quantity is the smaller of the promotion's quantity and the
                // parent's total for the same inventory item id. For example, a promotion of 3
                // with a parent total of 2 starts at 2.
                item.setSelectedQuantity(
                        Math.min(item.getQuantity(), dlg.getTotalQuantityOfItem(item.getInventoryItemID())));
                selectableItems.add(selectableItem);
            }
        }

        // With no item animator, notifyItemChanged redraws the edited row in place without a
        // change animation.
        recyclerItem.setItemAnimator(null);
        recyclerItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerItem.setHasFixedSize(true);
        // The adapter is kept in a field so the view holders can call notifyItemChanged after
        // editing their item.
        recyclerItem.setAdapter(adapter = new ItemAdapter());
    }

    /**
     * Selection lives in this wrapper, so only quantity edits change the PromotionDetailByItem
     * objects themselves.
     */
    class SelectableItem {
        boolean selected;
        PromotionDetailByItem item;
    }

    @Override
    protected String getTitle(Resources resources) {
        return resources.getString(R.string.qs_payment_dialog_pick_donate_item);
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(selectableItems.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            return new ItemViewHolder(getActivity().getLayoutInflater()
                                                   .inflate(R.layout.item_payment_donate, parent, false));
        }

        @Override
        public int getItemCount() {
            return selectableItems.size();
        }
    }

    class ItemViewHolder extends BaseViewHolder<SelectableItem> {

        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvQuantity)
        TextView tvQuantity;
        @BindView(R.id.chkSelector)
        CheckBox chkSelector;

        /**
         * The row's current data, replaced on each bind as RecyclerView recycles the holder. All
         * three click handlers act on it.
         */
        SelectableItem boundItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The checkbox has already toggled when onClick runs, so isChecked is the new state.
            // That state is stored in the bound item and the row is rebound.
            chkSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CheckBox chk = (CheckBox) view;
                    boundItem.selected = chk.isChecked();
                    adapter.notifyItemChanged(getAdapterPosition());
                }
            });
        }

        public void bind(SelectableItem data) {
            // An exception while filling the row is logged, and the row may be left partly filled.
            try {
                boundItem = data;

                chkSelector.setChecked(data.selected);
                tvName.setText(data.item.getInventoryItemName());
                tvQuantity.setText(CommonUtils.formatQuantity(data.item.getSelectedQuantity()));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.root)
        void clickRoot() {
            try {
                // performClick toggles the checkbox and fires its listener, so a row tap follows
                // the same path as a checkbox tap.
                chkSelector.performClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.tvQuantity)
        void setQuantity() {
            try {
                // The keypad starts from the quantity parsed back from the displayed, formatted
                // text rather than from the stored value.
                new KeyboardGeneralDialog(getContext(),
                        CommonUtils.parseDouble(tvQuantity.getText().toString()),
                        1.0,
                        getString(R.string.common_txt_enter_quantity),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                                try {
                                    dialog.dismiss();
                                    // The accepted number replaces the selected quantity as given.
                                    // An item set to zero or below is dropped later, when OK is
                                    // pressed.
                                    boundItem.item.setSelectedQuantity(number);
                                    adapter.notifyItemChanged(getAdapterPosition());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                                try {
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, ValueType.QUANTITY)
                        .show(getFragmentManager(),
                                KeyboardDialog.class.getSimpleName());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * onDone receives only the picked items. onCancel is called on both cancel and close.
     */
    public interface Listener {
        void onCancel(QSPaymentDonateItemPickerDialog dialog);

        void onDone(QSPaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> donatedItems);
    }

    @Override
    protected void onOkAction() {
        // With no listener set, OK neither collects items nor reports anything.
        if (listener != null) {
            List<PromotionDetailByItem> pickedItems = new ArrayList<>();
            for (SelectableItem item : selectableItems) {
                // An item counts only when it is checked and its quantity is above zero; a checked
                // item with quantity 0 is skipped.
                if (item.selected && item.item.getSelectedQuantity() > 0) {
                    pickedItems.add(item.item);
                }
            }

            // If nothing qualifies, a message is shown and no callback fires, so the user can
            // change the choice and press OK again.
            if (pickedItems.isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.qs_payment_dialog_pick_donate_item_msg_no_item_picked)).show();
            } else {
                // The list holds the same PromotionDetailByItem objects, carrying the quantities
                // set in this dialog.
                listener.onDone(this, pickedItems);
            }
        }
    }

    @Override
    protected boolean shouldDismissOnClose() {
        // Closing also reports onCancel before the base class decides whether to dismiss.
        if (listener != null) {
            listener.onCancel(this);
        }
        return super.shouldDismissOnClose();
    }

    @Override
    protected void onCancelAction() {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Turning off cancelable means back presses and taps outside do not dismiss the dialog.
        setCancelable(false);
    }
}
