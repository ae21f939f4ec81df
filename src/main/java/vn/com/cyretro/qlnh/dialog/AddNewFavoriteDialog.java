/*
 * Shows a dialog for entering an inventory item addition ("favorite") with a name, an optional
 * kitchen name and a price. It either creates a new item or edits the one passed to the editing
 * constructor. initView wires the fields and fills them from editingItem, and tapping the price
 * opens a numeric keyboard dialog. acceptListener validates the input, builds or updates an
 * InventoryItemDetailAddition, hands it to the IListener and then dismisses. editingItem and
 * isEditMode, assigned only in the constructors, choose between the add and edit paths, and
 * setListener must be called before accept for the result to reach anyone.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.fragment.AddInventoryItemFavouriteFragment;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddNewFavoriteDialog extends BaseDialogFragment {

    /**
     * Receives the accepted result: onAdded gets a newly built item in add mode, and onEditted
     * gets the same editingItem object, already updated, in edit mode.
     */
    public interface IListener {
        void onAdded(InventoryItemDetailAddition addition);

        void onEditted(InventoryItemDetailAddition addition);
    }

    private EditText nameInput;
    private EditText priceInput;
    private EditText kitchenNameInput;
    /**
     * Null in add mode; in edit mode this object is changed in place on accept and is not copied.
     */
    private InventoryItemDetailAddition editingItem;
    /**
     * May stay null; accept then still validates and dismisses, but the result is delivered to no
     * one.
     */
    private IListener listener;
    /**
     * Hidden for the Vietnam locale, and while hidden onNameFocusChanged does not copy the name
     * into the kitchen name field.
     */
    private LinearLayout kitchenNameLayout;

    /**
     * Needed by the framework to recreate the dialog; callers use the note-taking constructors,
     * which set isEditMode.
     */
    public AddNewFavoriteDialog() {}

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        // Uses 70% of the display width in pixels, truncated by the int cast; e.g. 1080 px gives
        // 756.
        return (int) (getResources().getDisplayMetrics().widthPixels * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_add_new_favorite;
    }

    @Override
    public String getTAG() {
        return AddNewFavoriteDialog.class.getSimpleName();
    }

    @Override
    public void onClick(View view) {

    }

    private String note;
    /**
     * True only when built through the editing constructor; the no-argument constructor leaves it
     * false, as in add mode.
     */
    private boolean isEditMode;

    /**
     * When adding a new item, copies the entered name into the kitchen name once the name field loses focus.
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            // Any kitchen name typed earlier is overwritten each time the name field loses focus
            // while adding.
            if (!isEditMode && kitchenNameLayout.getVisibility() == View.VISIBLE) {
                String name = nameInput.getText().toString().trim();
                kitchenNameInput.setText(name);
            }
        }
    }

    @Override
    protected void initView(View view) {
        nameInput = view.findViewById(R.id.tvFavoriteName);
        priceInput = view.findViewById(R.id.tvAdditionMoney);
        kitchenNameInput = view.findViewById(R.id.etFavoriteKitchenName);
        kitchenNameLayout = view.findViewById(R.id.lnFavoriteKitchenName);

        // Focus is requested before the focus listener is attached, so this first focus gain does
        // not reach onNameFocusChanged.
        nameInput.requestFocus();
        nameInput.setOnFocusChangeListener((v, hasFocus) -> onNameFocusChanged(v, hasFocus));
        if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
            kitchenNameLayout.setVisibility(View.GONE);
        }


        priceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The soft keyboard and focus are cleared before the numeric dialog opens;
                    // clearing the name field's focus also runs the kitchen-name copy in
                    // onNameFocusChanged.
                    SoftKeyboardHelper.hideKeyboard(getActivity(), nameInput);
                    nameInput.clearFocus();
                    kitchenNameInput.clearFocus();
                    // The keyboard dialog opens seeded with the current price text parsed as a
                    // double, with value type MONEY.
                    new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(priceInput.getText().toString()), 0d, getString(R.string.common_label_enter_money_amount), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dlg, Double value) {
                            try {
                                // The chosen value is written back as formatted text, and accept
                                // later parses that text again to get the price.
                                priceInput.setText(CommonUtils.formatAmount(value));
                                dlg.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dlg, Double value) {
                            try {
                                dlg.dismiss();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    }, ValueType.MONEY).show(getFragmentManager(), KeyboardDialog.class.getSimpleName());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });

        // Edit mode prefills all three fields and puts the cursor after the name; add mode only
        // sets the price to zero formatted by formatAmountFixed.
        if (editingItem != null) {
            nameInput.setText(editingItem.getDescription());
            kitchenNameInput.setText(editingItem.getInventoryItemNameForKitchen());
            nameInput.setSelection(nameInput.getText().toString().length());
            priceInput.setText(CommonUtils.formatAmountFixed(editingItem.getPrice()));
        } else {
            priceInput.setText(CommonUtils.formatAmountFixed(0d));
        }

        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(cancelListener);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(acceptListener);

        // Title
        if (editingItem != null) {
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.add_favorite_label_title_edit);
        } else {
            ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(R.string.add_favorite_label_title_add);
        }

        view.findViewById(R.id.btn_title_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }


    /**
     * Checks run in order: empty name, then kitchen name longer than 255 characters, then a
     * duplicate name in add mode; each failure shows a message and keeps the dialog open.
     */
    private View.OnClickListener acceptListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String name = nameInput.getText().toString().trim();
                String kitchenName = kitchenNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    new MessageDialog2(getContext(), getString(R.string.add_favorite_msg_favorite_empty)).show();
                } else if (!TextUtils.isEmpty(kitchenName) && kitchenName.length() > 255) {
                    new MessageDialog2(getContext(), getString(R.string.inventory_msg_item_name_for_kitchen_not_allow_max_length)).show();
                } else {
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                    if (note == null) {
                        note = "";
                    }
                    boolean valid = true;
                    // The duplicate check runs only when adding, so renaming an item in edit mode
                    // to an existing name is not refused here.
                    if (editingItem == null) {
                        InventoryItemDetailAddition exist = null;
                        try {
                            // If the parent fragment is not an AddInventoryItemFavouriteFragment
                            // the cast throws, the exception is logged and valid stays true, so
                            // the item is added without the duplicate check.
                            AddInventoryItemFavouriteFragment parentFragment = (AddInventoryItemFavouriteFragment) getParentFragment();
                            if (parentFragment != null) {
                                List<InventoryItemDetailAddition> additions = parentFragment.getAdditions();
                                if (additions != null) {
                                    for (InventoryItemDetailAddition newFavorite : additions) {
                                        // Names are compared after toUpperCase, so "Extra Cheese"
                                        // matches "EXTRA CHEESE"; the first match ends the search.
                                        if (TextUtils.equals(newFavorite.getDescription().toUpperCase(), name.toUpperCase())) {
                                            exist = newFavorite;
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                        if (exist != null) {
                            valid = false;
                            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), String.format(getString(R.string.add_favorite_msg_favorite_existed), name));
                            messageDialog2.show();
                        }
                    }
                    if (valid) {
                        if (editingItem == null) {
                            // A new item gets a fresh id from generateUuid and is marked
                            // EditMode.Add before it is handed to onAdded.
                            InventoryItemDetailAddition insertedAddition = new InventoryItemDetailAddition();
                            insertedAddition.setInventoryItemDetailAdditionID(CommonUtils.generateUuid());
                            insertedAddition.setEditMode(CommonEnum.EditMode.Add.getValue());
                            insertedAddition.setDescription(name);
                            insertedAddition.setInventoryItemNameForKitchen(kitchenName);
                            insertedAddition.setPrice(CommonUtils.parseDouble(priceInput.getText().toString()));
                            if (listener != null) {
                                listener.onAdded(insertedAddition);
                            }
                        } else {
                            editingItem.setDescription(name);
                            editingItem.setInventoryItemNameForKitchen(kitchenName);
                            editingItem.setPrice(CommonUtils.parseDouble(priceInput.getText().toString()));
                            // The edited item is marked EditMode.Edit whatever mode it held
                            // before, including Add.
                            editingItem.setEditMode(CommonEnum.EditMode.Edit.getValue());
                            if (listener != null) {
                                listener.onEditted(editingItem);
                            }
                        }
                        // Reached only when validation passed, and only after the listener call
                        // has returned.
                        AddNewFavoriteDialog.this.dismiss();
                    }
                }
            } catch (Exception e) {
                // An exception in the checks or in the listener call is logged, and the dialog
                // stays open if dismiss was not yet reached.
                CommonUtils.logException(e);
            }

        }
    };

    @SuppressLint("ValidFragment")
    public AddNewFavoriteDialog(String note) {
        this.note = note;
        this.isEditMode = false;
    }

    @SuppressLint("ValidFragment")
    public AddNewFavoriteDialog(InventoryItemDetailAddition editingItem, String note) {
        this.editingItem = editingItem;
        this.note = note;
        this.isEditMode = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {
            // Shows the keyboard on the name field 200 ms later through a Handler on the current
            // thread's looper, not immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        SoftKeyboardHelper.showKeyboard(getContext(), nameInput);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            }, 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Bắt sự kiện người dùng clich hủy
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                AddNewFavoriteDialog.this.dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
}
