/*
 * Shows delivery addresses as rows with a single-choice checkbox, where the choice is held as an
 * address ID rather than a row position. Tapping a row stores that row's ID and rebinds every row,
 * so only rows whose ID matches are checked. The edit and delete buttons pass the row's address to
 * the IHandleAction given at construction. getSelectedAddress looks the stored ID up in the
 * current items, so a selection can outlive a reload of the list and yields null once its address
 * is gone.
 */
package vn.com.cyretro.qlnh.deliveryaddress.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseRecycleAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.util_common.ViewUtils;

public class DeliveryAddressAdapter extends BaseRecycleAdapter<DeliveryAddress> {
    /**
     * Shared by all view holders; compared with TextUtils.equals, so a null ID matches only an
     * address whose ID is also null.
     */
    private String selectedAddressId;
    private IHandleAction actionHandler;

    public DeliveryAddressAdapter(String defaultAddressId, IHandleAction actionHandler) {
        this.selectedAddressId = defaultAddressId;
        this.actionHandler = actionHandler;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_delivery_address;
    }

    @Override
    public BaseRecycleViewHolder<DeliveryAddress> getViewHolder(View view) {
        return new DeliveryAddressViewHolder(view);
    }

    public class DeliveryAddressViewHolder extends BaseRecycleViewHolder<DeliveryAddress> {
        private CheckBox selectCheckBox;
        private TextView phoneNumberText;
        private TextView defaultText;
        private TextView addressText;
        private IconButton editButton;
        private IconButton deleteButton;

        public DeliveryAddressViewHolder(View itemView) {
            super(itemView);
            this.selectCheckBox = itemView.findViewById(R.id.cbSelect);
            this.phoneNumberText = itemView.findViewById(R.id.tvPhoneNumber);
            this.defaultText = itemView.findViewById(R.id.tvDefault);
            this.addressText = itemView.findViewById(R.id.tvAddressFull);
            this.editButton = itemView.findViewById(R.id.btnEdit);
            this.deleteButton = itemView.findViewById(R.id.btnDelete);

            // The whole list is refreshed, not just this row, because the row that was checked
            // before must be rebound to clear its checkbox.
            itemView.setOnClickListener(v -> {
                try {
                    ViewUtils.disableViewTemporary(v);
                    selectedAddressId = getItem().getDeliveryAddressID();
                    notifyDataSetChanged();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
            editButton.setOnClickListener(view -> onEditClicked(view));
            deleteButton.setOnClickListener(v -> onDeleteClicked(v));
        }

        private void onEditClicked(View view) {
            try {
                ViewUtils.disableViewTemporary(view);
                // Without a handler the tap is consumed and nothing else happens; the same holds
                // for delete.
                if (actionHandler != null) {
                    actionHandler.onSelectEdit(getItem());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void onDeleteClicked(View view) {
            try {
                ViewUtils.disableViewTemporary(view);
                if (actionHandler != null) {
                    actionHandler.onSelectDelete(getItem());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public void onClickItem(DeliveryAddress deliveryAddress) {

        }

        @Override
        public void bindData(DeliveryAddress address) {
            if (address == null) {
                return;
            }
            try {
                // The checked state is recomputed from the shared ID on every bind, e.g. with "A"
                // selected, only the row whose ID is "A" is checked.
                selectCheckBox.setChecked(TextUtils.equals(selectedAddressId, address.getDeliveryAddressID()));
                phoneNumberText.setText(address.getPhoneNumber());
                addressText.setText(address.getAddressFull());
                // GONE rather than INVISIBLE, so the label takes no space on non-default rows.
                defaultText.setVisibility(address.isDefault() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @Override
        public DeliveryAddress getItem() {
            // Reads the item at the holder's current adapter position, so a click handler gets the
            // row as it is at click time.
            return getItems().get(getAdapterPosition());
        }

    }

    /**
     * Linear scan that returns the first address with the stored ID, or null when none matches,
     * including on an empty list.
     */
    public DeliveryAddress getSelectedAddress() {
        for (DeliveryAddress address : getItems()) {
            if (TextUtils.equals(address.getDeliveryAddressID(), selectedAddressId)) {
                return address;
            }
        }
        return null;
    }

    public String getSelectedAddressId() {
        return selectedAddressId;
    }

    /**
     * Does not notify the adapter; rows show the new ID only when they are next bound, which the
     * dialog triggers by setting the items right afterwards.
     */
    public void setSelectedAddressId(String deliveryAddressID) {
        selectedAddressId = deliveryAddressID;
    }

    public interface IHandleAction {
        void onSelectEdit(DeliveryAddress address);

        void onSelectDelete(DeliveryAddress address);
    }
}
