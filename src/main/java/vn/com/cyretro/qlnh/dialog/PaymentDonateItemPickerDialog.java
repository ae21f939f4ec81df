/*
 * Lets the user pick donated items on the payment screen. initContentView wraps each donate item
 * in a SelectableItem and sets its quantity to the smaller of the promotion quantity and the
 * invoice's total for that item. Each row holder toggles selection and opens a
 * KeyboardGeneralDialog to change the quantity, capped the same way. onOkAction collects the
 * ticked items with a quantity above zero and hands them to whichever listeners are set, possibly
 * both. setInvoiceDetails must be called before the content view is built, or every cap is zero.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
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

import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Payment-screen picker for donated items: the user ticks items and sets their quantities, each
 * capped by what the invoice holds of that item; the ticked ones with a quantity above zero go to
 * the listener.
 */
public class PaymentDonateItemPickerDialog extends BaseConfirmDialog {

    @BindView(R.id.recyclerItem)
    RecyclerView recyclerItem;
    /**
     * Assigned in initContentView; the row holders use it to redraw their own row.
     */
    ItemAdapter adapter;

    /**
     * Set only through the constructor. Chosen quantities are written into these objects, so the
     * caller's list sees them.
     */
    List<PromotionDetailByItem> donateItems;

    List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

    /**
     * One wrapper per donate item, rebuilt on each initContentView; every item starts unticked.
     */
    List<SelectableItem> selectableItems = new ArrayList<>();

    /**
     * Handed the whole picked list together with the dialog, and left to dismiss it.
     */
    Listener listener;

    /**
     * Handed the picked items one at a time, after the dialog has dismissed itself.
     */
    IPaymentDonateItemPickerListener pickerListener;

    public PaymentDonateItemPickerDialog() {
    }

    @SuppressLint("ValidFragment")
    public PaymentDonateItemPickerDialog(List<PromotionDetailByItem> donateItems) {
        this.donateItems = donateItems;
    }

    public void setInvoiceDetails(List<SAInvoiceDetail> invoiceDetails) {
        // Null is replaced by an empty list, so getTotalQuantityOfItem can loop without checks.
        this.invoiceDetails = invoiceDetails != null ? invoiceDetails : new ArrayList<>();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setListener(IPaymentDonateItemPickerListener pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_pick_donate_item;
    }

    @Override
    protected String getTitle(Resources resources) {
        return resources.getString(R.string.qs_payment_dialog_pick_donate_item);
    }

    @Override
    protected void initContentView(View view) {
        // Cleared so that building the view again does not duplicate rows.
        selectableItems.clear();
        if (donateItems != null) {
            for (PromotionDetailByItem item : donateItems) {
                SelectableItem selectableItem = new SelectableItem();
                selectableItem.item = item;
                // E.g. promotion quantity 3 with 2 on the invoice gives 2. An item not on the
                // invoice gets 0, and since later edits are capped the same way, it stays 0 and is
                // never passed on at OK.
                item.setSelectedQuantity(Math.min(item.getQuantity(), getTotalQuantityOfItem(item.getInventoryItemID())));
                selectableItems.add(selectableItem);
            }
        }
        // Without an animator, notifyItemChanged redraws a row in place with no change animation.
        recyclerItem.setItemAnimator(null);
        recyclerItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerItem.setHasFixedSize(true);
        recyclerItem.setAdapter(adapter = new ItemAdapter());
    }

    /**
     * Total quantity of one item across the invoice details.
     */
    double getTotalQuantityOfItem(String itemID) {
        // Sums matching details, e.g. lines of 1.5 and 2 for the same ID give 3.5; an empty ID
        // returns 0 without scanning.
        double quantity = 0;
        if (TextUtils.isEmpty(itemID)) {
            return quantity;
        }
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            // TextUtils.equals also accepts null IDs on either side.
            if (TextUtils.equals(invoiceDetail.getItemID(), itemID)) {
                quantity = PreciseNumber.add(quantity, invoiceDetail.getQuantity()).getValue();
            }
        }
        return quantity;
    }

    @Override
    protected void onOkAction() {
        List<PromotionDetailByItem> pickedItems = new ArrayList<>();
        for (SelectableItem item : selectableItems) {
            // Ticking alone is not enough; a quantity of 0 or below leaves the item out.
            if (item.selected && item.item.getSelectedQuantity() > 0) {
                pickedItems.add(item.item);
            }
        }
        // With nothing picked, a message is shown and the dialog stays open.
        if (pickedItems.isEmpty()) {
            new MessageDialog2(getActivity(), getString(R.string.qs_payment_dialog_pick_donate_item_msg_no_item_picked)).show();
            return;
        }
        if (listener != null) {
            // This path does not dismiss; the listener is handed the dialog to do so.
            listener.onDone(this, pickedItems);
        }
        if (pickerListener != null) {
            // Dismisses first, then makes one call per picked item in list order.
            dismiss();
            for (PromotionDetailByItem item : pickedItems) {
                pickerListener.onDonateItemSelected(item);
            }
        }
    }

    @Override
    protected boolean shouldDismissOnClose() {
        if (listener != null) {
            listener.onCancel(this);
        }
        return super.shouldDismissOnClose();
    }

    @Override
    protected void onCancelAction() {
        // With a Listener set, the listener decides whether to close; otherwise the dialog
        // dismisses itself.
        if (listener != null) {
            listener.onCancel(this);
        } else {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back presses and outside taps then do not close the dialog, so closing goes through its
        // own buttons.
        setCancelable(false);
    }

    /**
     * Selection is kept here rather than in the row's view, so it survives RecyclerView recycling
     * rows.
     */
    class SelectableItem {
        boolean selected;
        PromotionDetailByItem item;
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Rows map one to one, by index, onto selectableItems.
            holder.bind(selectableItems.get(position));
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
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
         * Replaced on every bind, so the checkbox listener made once in the constructor always
         * writes to the item currently shown.
         */
        SelectableItem boundItem;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // chkSelector must already be bound when this runs, since the listener is attached
            // only once.
            chkSelector.setOnClickListener(view -> {
                boundItem.selected = ((CheckBox) view).isChecked();
                // Redraws the row from the wrapper, so the checkbox and the model stay in step.
                adapter.notifyItemChanged(getAdapterPosition());
            });
        }

        public void bind(SelectableItem data) {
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
                // performClick toggles the checkbox and runs its listener, so tapping anywhere on
                // the row acts like tapping the box.
                chkSelector.performClick();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.tvQuantity)
        void setQuantity() {
            try {
                // The keyboard starts from the quantity shown, parsed back from the row text.
                new KeyboardGeneralDialog(getContext(),
                        CommonUtils.parseDouble(tvQuantity.getText().toString()),
                        1.0,
                        getString(R.string.common_txt_enter_quantity),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                                try {
                                    dialog.dismiss();
                                    // Capped by the invoice total, e.g. entering 5 when the
                                    // invoice holds 3 stores 3; there is no lower bound here, but
                                    // 0 or below is left out at OK.
                                    boundItem.item.setSelectedQuantity(Math.min(number, getTotalQuantityOfItem(boundItem.item.getInventoryItemID())));
                                    adapter.notifyItemChanged(getAdapterPosition());
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                                try {
                                    // Cancel leaves the stored quantity unchanged.
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }, ValueType.QUANTITY)
                        .show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Both methods receive the dialog, because neither onOkAction nor onCancelAction dismisses it
     * when this listener is set.
     */
    public interface Listener {
        void onCancel(PaymentDonateItemPickerDialog dialog);

        void onDone(PaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> donatedItems);
    }

    /**
     * Listener that is handed each picked item on its own; the dialog closes itself first.
     */
    public interface IPaymentDonateItemPickerListener {
        void onDonateItemSelected(PromotionDetailByItem item);
    }
}
