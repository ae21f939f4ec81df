/*
 * Renders one selectable material or option row under an inventory item and turns taps into
 * changes on the InventoryItemMaterial it is bound to. bindData fills the checkbox label, price,
 * out-of-stock badge, note and quantity from the material. It then installs click listeners that
 * change that same material object and report each change through ICallbackNotifyDataChange.
 * Quantity can be stepped with the add and subtract buttons or typed into KeyboardGeneralDialog,
 * and some selections first pass through a MobileConfirmDialog out-of-stock warning. The
 * constructor must run before bindData because it inflates the layout and binds the view fields;
 * calling bindData again replaces the earlier listeners.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConfirmDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;

public class ViewChildInventoryItem extends LinearLayout {
    @BindView(R.id.cbName)
    CheckBox cbName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.tvOutOfStock)
    View tvOutOfStock;
    @BindView(R.id.viewAdd)
    View viewAdd;
    @BindView(R.id.viewSub)
    View viewSub;
    @BindView(R.id.tvQuickNote)
    TextView tvQuickNote;

    @BindView(R.id.menuAddInventory)
    View menuAddInventory;
    @BindView(R.id.menuNote)
    View menuNote;
    @BindView(R.id.menuChangeQuantity)
    View menuChangeQuantity;
    @BindView(R.id.menuDelete)
    View menuDelete;

    private LayoutInflater inflater;
    /**
     * Receiver of every change made from this row; when null, each listener still changes the
     * material but reports nothing.
     */
    private ICallbackNotifyDataChange callbackNotifyDataChange;
    /**
     * Supplies the fragment manager for the keyboard dialog and the strings and host for the
     * out-of-stock dialog, so it must be non-null before either dialog opens.
     */
    private FragmentActivity activity;

    private ICallbackClickChildItemInGroup clickChildItemCallback;

    public void setmICallbackClickChildItemInGroup(
            ICallbackClickChildItemInGroup mICallbackClickChildItemInGroup) {
        this.clickChildItemCallback = mICallbackClickChildItemInGroup;
    }

    public interface ICallbackClickChildItemInGroup {
        public void showRequestOther();
    }

    private View rootView;

    public ViewChildInventoryItem(Context context, FragmentActivity activity, ICallbackNotifyDataChange callbackNotifyDataChange) {
        super(context);
        this.activity = activity;
        this.callbackNotifyDataChange = callbackNotifyDataChange;

        initView(context);
    }

    /**
     * With attachToRoot true the layout is inflated into this LinearLayout, so rootView is this
     * view itself; ButterKnife.bind then fills the annotated fields, which every later method
     * reads.
     */
    private ViewChildInventoryItem initView(Context context) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.layout_child_inventory, this, true);
        ButterKnife.bind(this, rootView);

        return this;
    }

    /**
     * First hides all four menu entries so a rebound row keeps no stale entries. It then shows
     * them only for a checked material: just the note entry for DISH_BY_MATERIAL, and the add and
     * note entries for any other type. Change-quantity and delete stay hidden in every case.
     */
    private void updateMenuVisibility(final InventoryItemType itemType, boolean isVisibility) {
        menuAddInventory.setVisibility(GONE);
        menuNote.setVisibility(GONE);
        menuChangeQuantity.setVisibility(GONE);
        menuDelete.setVisibility(GONE);

        if (isVisibility) {
            if(itemType == InventoryItemType.DISH_BY_MATERIAL) {
                menuNote.setVisibility(VISIBLE);
            } else {
                menuAddInventory.setVisibility(VISIBLE);
                menuNote.setVisibility(VISIBLE);
            }
            // Both listeners are set whenever the row is checked, including for DISH_BY_MATERIAL
            // where the add entry stays hidden; each tap first passes the tapped view to
            // CommonUtils.disableViewBriefly.
            menuAddInventory.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(v);

                    if (callbackNotifyDataChange != null)
                        callbackNotifyDataChange.onAddInventory();
                }
            });

            menuNote.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.disableViewBriefly(v);

                    if (callbackNotifyDataChange != null)
                        callbackNotifyDataChange.onNote();
                }
            });
        }

    }

    /**
     * Reads the item type through the wrapper's inventory item, so the wrapper and its item must
     * be non-null. orderType is used only to pick the unit price shown for group dishes and
     * drinks.
     */
    public ViewChildInventoryItem bindData(final InventoryItemMaterial inventoryMaterial, final InventoryWrapper wrapper, final OrderType orderType) {
        final InventoryItemType itemType = wrapper.getInventoryItem().getEInventoryItemType();
        updateMenuVisibility(itemType, inventoryMaterial.isChecked());

        if (itemType == InventoryItemType.DISH_BY_GROUP || itemType == InventoryItemType.DRINK_BY_GROUP) {
            // Group dishes and drinks get an HTML label with the name on the first line and the
            // formatted unit price in grey below it; other types show the plain name and never the
            // out-of-stock badge.
            String text = String.format("<html>%s<br/><font color='#757575'>%s</font></html>",
                    inventoryMaterial.getInventoryItemName(),
                    CommonUtils.formatMoney(inventoryMaterial.getUnitPriceByTimeOrOrderType(orderType)));

            cbName.setText(Html.fromHtml(text));

            if (inventoryMaterial.getIsOutOfStock()) {
                tvOutOfStock.setVisibility(VISIBLE);
            } else
                tvOutOfStock.setVisibility(GONE);

        } else {
            cbName.setText(inventoryMaterial.getInventoryItemName());
            tvOutOfStock.setVisibility(GONE);
        }

        cbName.setChecked(inventoryMaterial.isChecked());

        // Taps are taken by the layoutSelect container, and its handler sets the checkbox state
        // itself.
        rootView.findViewById(R.id.layoutSelect).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning applies only when selecting a currently unchecked, out-of-stock
                // group dish or drink; deselecting, or selecting anything else, flips the state at
                // once.
                if ((itemType == InventoryItemType.DISH_BY_GROUP || itemType == InventoryItemType.DRINK_BY_GROUP) && !cbName.isChecked() && inventoryMaterial.getIsOutOfStock()) {
                    // Confirming the warning checks the item and calls notifyDataChange.
                    showOutOfStockWarning(inventoryMaterial, cbName, new ICallbackOutOfStock() {
                        @Override
                        public void onOK() {
                            inventoryMaterial.setChecked(true);
                            cbName.setChecked(true);
                            if (callbackNotifyDataChange != null)
                                callbackNotifyDataChange.notifyDataChange();
                        }
                    });
                } else {
                    // Flips the checkbox first and then copies its state into the material, so the
                    // model and the view agree on this path.
                    cbName.setChecked(!cbName.isChecked());
                    inventoryMaterial.setChecked(cbName.isChecked());

                    if (callbackNotifyDataChange != null)
                        callbackNotifyDataChange.notifyDataChange();
                }
            }
        });

        tvNumber.setText(CommonUtils.formatQuantity(inventoryMaterial.getQuantity()));

        // Tapping the quantity opens the numeric keyboard instead of editing in place.
        rootView.findViewById(R.id.layoutNumber).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuantityKeyboard(inventoryMaterial);
            }
        });

        String note = inventoryMaterial.getNote();
        if (!TextUtils.isEmpty(note)) {
            tvQuickNote.setVisibility(VISIBLE);
            tvQuickNote.setText(String.format("(%s)", note));

            // A non-empty note hides the out-of-stock badge even if the type check above just
            // showed it, so this step must stay after the badge logic.
            tvOutOfStock.setVisibility(GONE);
        } else
            tvQuickNote.setVisibility(GONE);


        // Decrement never goes below the current floor: quantity 3 becomes 2, but at 1 (or any
        // value up to 1, such as 0.5) the quantity is kept and the material is unchecked. This
        // handler updates neither tvNumber nor the checkbox; the display changes only through
        // whatever notifyDataChange triggers.
        viewSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (inventoryMaterial.getQuantity() > 1) {
                        inventoryMaterial.setQuantity(inventoryMaterial.getQuantity() - 1);
                    } else {
                        inventoryMaterial.setChecked(false);
                    }

                    if (callbackNotifyDataChange != null)
                        callbackNotifyDataChange.notifyDataChange();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // Increment also checks the material. An unselected row at quantity 1 becomes selected
        // with quantity 2.
        viewAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    inventoryMaterial.setQuantity(inventoryMaterial.getQuantity() + 1);
                    inventoryMaterial.setChecked(true);
                    if (callbackNotifyDataChange != null)
                        callbackNotifyDataChange.notifyDataChange();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        return this;
    }

    /**
     * Opens KeyboardGeneralDialog seeded with the current quantity. Cancel changes nothing, and
     * accept applies the typed number. A failure while building or showing the dialog is logged
     * and leaves the row as it was.
     */
    protected void showQuantityKeyboard(final InventoryItemMaterial inventoryMaterial) {
        try {
            new KeyboardGeneralDialog(activity, inventoryMaterial.getQuantity(), 0d, new KeyboardGeneralDialog.OnClickKeyboardDialog() {

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {

                }

                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, final Double number) {
                    try {
                        // Zero or a negative entry deselects the row and resets the stored and
                        // shown quantity to 1. For example, entering 0 on a row at 4 leaves it
                        // unchecked at 1.
                        if (number <= 0) {
                            inventoryMaterial.setChecked(false);
                            cbName.setChecked(false);
                            inventoryMaterial.setQuantity(1.0);
                            tvNumber.setText(CommonUtils.formatQuantity(1d));
                        } else if (inventoryMaterial.getIsOutOfStock()) {
                            showOutOfStockWarning(inventoryMaterial, cbName,
                                    new ICallbackOutOfStock() {
                                        @Override
                                        public void onOK() {
                                            tvNumber.setText(CommonUtils.formatQuantity(number));
                                            inventoryMaterial.setQuantity(number);
                                            inventoryMaterial.setChecked(true);
                                            cbName.setChecked(true);
                                            if (callbackNotifyDataChange != null) {
                                                callbackNotifyDataChange.notifyDataChange();
                                            }
                                        }
                                    });
                        } else {
                            tvNumber.setText(CommonUtils.formatQuantity(number));
                            inventoryMaterial.setQuantity(number);
                            inventoryMaterial.setChecked(true);
                            cbName.setChecked(true);
                        }

                        if (callbackNotifyDataChange != null) {
                            callbackNotifyDataChange.notifyDataChange();
                        }

                        // The keyboard is dismissed after accept in every branch; an out-of-stock
                        // warning opened above stays on screen separately.
                        dialog.dismiss();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, ValueType.QUANTITY).show(activity.getSupportFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds the message with the item name in bold before the localized warning text, under the
     * out-of-stock title. Confirming hands control to the callback and cancelling changes nothing.
     * The checkbox parameter is the one to update when no callback is given; callers here pass
     * this row's own checkbox.
     */
    protected void showOutOfStockWarning(final InventoryItemMaterial inventoryMaterial,
                                         final CheckBox cbName, final ICallbackOutOfStock callback) {
        String message = String.format("<html><b>%s</b>  %s</html>", inventoryMaterial.getInventoryItemName(), activity.getString(R.string.create_order_item_out_of_stock_warning));

        new MobileConfirmDialog(activity, activity.getString(R.string.create_order_label_out_of_stock_notify), message,
                new MobileConfirmDialog.IOnConfirm() {
                    @Override
                    public void onOK() {
                        try {
                            // Without a callback, just mark the item as selected
                            if (callback == null) {
                                inventoryMaterial.setChecked(true);
                                cbName.setChecked(true);
                            } else {
                                callback.onOK();
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }, true).dialog.show();
    }

    /**
     * Owner-side hooks: notifyDataChange follows selection and quantity changes, while
     * onAddInventory and onNote come from the menu entries shown for checked rows.
     */
    public interface ICallbackNotifyDataChange {
        void notifyDataChange();

        void onAddInventory();

        void onNote();
    }

    /**
     * Continuation run only after the out-of-stock warning is confirmed.
     */
    public interface ICallbackOutOfStock {
        void onOK();
    }
}
