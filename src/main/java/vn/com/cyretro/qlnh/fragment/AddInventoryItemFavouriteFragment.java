/*
 * Lets the user see and change the add-on entries, each a description and a price, for the
 * inventory item taken from the host AddInventoryItemActivity. initData loads the stored entries
 * from SQLite and marks them as loaded from the server. The nested adapter shows the additions
 * list, and the add, edit and delete actions change that list in place while tagging each entry
 * with an edit mode. Stored entries that the user removes move to deletedAdditions, so
 * getAllAdditions can return both kept and removed entries. The fields set in onAttach must be in
 * place before initData, initViews and the dialogs use them.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.AddInventoryItemActivity;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.BaseViewHolder;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ColorDividerDecoration;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.dialog.AddNewFavoriteDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;

public class AddInventoryItemFavouriteFragment extends BaseFragment {
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.recyclerAdditionalItem)
    RecyclerView recyclerAdditionalItem;

    /**
     * Created in initViews; the dialog callbacks and the holder notify it after each change to
     * additions, so it must exist before they run.
     */
    AdditionalItemAdapter adapter;

    /**
     * RecyclerView positions are indexes into this list, and initData replaces this initial empty
     * list with what storage returns.
     */
    List<InventoryItemDetailAddition> additions = new ArrayList<>();
    // Server-loaded additions removed by the user, kept to be sent with delete mode
    List<InventoryItemDetailAddition> deletedAdditions = new ArrayList<>();

    private InventoryItem inventoryItem;
    /**
     * Copied from the activity's edit lock; when true, the add button and each row's edit and
     * delete buttons are hidden.
     */
    private boolean readOnly;

    /**
     * The try block means a failure while touching btnAdd is only logged.
     */
    private void hideAddButton() {
        try {
            btnAdd.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.btnAdd)
    void addNewAdditionalInventoryItem() {
        try {
            AddNewFavoriteDialog dialog = new AddNewFavoriteDialog(inventoryItem.getInventoryItemID());
            dialog.setListener(new AddNewFavoriteDialog.IListener() {
                @Override
                public void onAdded(InventoryItemDetailAddition addition) {
                    try {
                        // New entries are tagged ADD and are not marked as loaded from the server,
                        // so deleting one later skips the confirmation and leaves no deletion
                        // record.
                        addition.setEditMode(EditMode.ADD.getValue());
                        additions.add(addition);
                        // The new entry is last, so with two entries already in the list the
                        // insert is announced at index 2.
                        adapter.notifyItemInserted(additions.size() - 1);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onEditted(InventoryItemDetailAddition addition) {

                }
            });
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initData() {
        try {
            additions = SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItem.getInventoryItemID(), false);
            if (additions != null) {
                for (InventoryItemDetailAddition addition : additions) {
                    // This flag makes delete ask for confirmation and record the removal, and
                    // makes edit tag the entry EDIT rather than ADD.
                    addition.setLoadServer(true);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initViews() {
        recyclerAdditionalItem.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With no item animator, inserts, removals and changes redraw at once.
        recyclerAdditionalItem.setItemAnimator(null);
        recyclerAdditionalItem.addItemDecoration(new ColorDividerDecoration(getResources().getColor(R.color.gray)));
        recyclerAdditionalItem.setAdapter(adapter = new AdditionalItemAdapter());

        if (readOnly) {
            hideAddButton();
        }
    }

    public List<InventoryItemDetailAddition> getAdditions() {
        return additions;
    }

    /**
     * Builds a new list with the kept entries first, then the removed stored ones. Example: three
     * stored entries, one deleted and one added, gives three kept plus one removed, four in all.
     * Neither field is changed.
     */
    public List<InventoryItemDetailAddition> getAllAdditions() {
        List<InventoryItemDetailAddition> allAdditions = new ArrayList<>();
        allAdditions.addAll(additions);
        allAdditions.addAll(deletedAdditions);
        return allAdditions;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails if the host is another activity; the exception is only logged,
            // leaving inventoryItem null and readOnly false.
            AddInventoryItemActivity activity = (AddInventoryItemActivity) context;
            this.inventoryItem = activity.getInventoryItem();
            this.readOnly = activity.isEditLocked();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_inventory_item_favourite;
    }

    class AdditionalItemAdapter extends RecyclerView.Adapter<AdditionalItemViewHolder> {

        @Override
        public AdditionalItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdditionalItemViewHolder(getActivity().getLayoutInflater().inflate(R.layout.item_recycler_additional_inventory_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AdditionalItemViewHolder holder, int position) {
            holder.bind(additions.get(position));
        }

        @Override
        public int getItemCount() {
            return additions.size();
        }
    }

    class AdditionalItemViewHolder extends BaseViewHolder<InventoryItemDetailAddition> {
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvAmount)
        TextView tvAmount;
        @BindView(R.id.imgBtnEdit)
        ImageButton imgBtnEdit;
        @BindView(R.id.imgBtnDelete)
        ImageButton imgBtnDelete;

        public AdditionalItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(final InventoryItemDetailAddition addition) {
            tvName.setText(addition.getDescription());
            tvAmount.setText(CommonUtils.formatAmountFixed(addition.getPrice()));
            // readOnly is set only in onAttach, so in read-only mode every bound row hides both
            // buttons.
            if (readOnly) {
                imgBtnDelete.setVisibility(View.GONE);
                imgBtnEdit.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.imgBtnDelete)
        void delete() {
            try {
                final InventoryItemDetailAddition addition = additions.get(getAdapterPosition());
                // Stored entries need confirmation and must be remembered for deletion. Entries
                // added in this session are simply dropped from the list, since they were never
                // loaded from storage.
                if (addition.isLoadServer()) {
                    ConfirmDialog dialog = new ConfirmDialog(getContext(), String.format(getString(R.string.add_favorite_msg_delete_confirm), addition.getDescription()), false, new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            // The position is read again when the user confirms, so the row's
                            // current index is removed even if the list shifted while the dialog
                            // was open.
                            int position = getAdapterPosition();
                            additions.remove(position);
                            adapter.notifyItemRemoved(position);
                            // This tag comes from CommonEnum.EditMode, not from the EditMode enum
                            // used for ADD and EDIT.
                            addition.setEditMode(CommonEnum.EditMode.Delete.getValue());
                            deletedAdditions.add(addition);
                        }

                        @Override
                        public void clickButtonNegative(int id) {

                        }
                    });
                    dialog.setTitleText(getString(R.string.url_app));
                    dialog.show(getChildFragmentManager());
                } else {
                    int position = getAdapterPosition();
                    additions.remove(position);
                    adapter.notifyItemRemoved(position);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        @OnClick(R.id.imgBtnEdit)
        void edit() {
            try {
                // Read once here; the callback notifies this index after the dialog reports the
                // edit.
                final int position = getAdapterPosition();
                AddNewFavoriteDialog dialog = new AddNewFavoriteDialog(additions.get(position), inventoryItem.getInventoryItemID());
                dialog.setListener(new AddNewFavoriteDialog.IListener() {
                    @Override
                    public void onEditted(InventoryItemDetailAddition addition) {
                        try {
                            // An entry loaded from the server becomes EDIT; an entry added in this
                            // session stays ADD, matching how it was created.
                            if (addition.isLoadServer())
                                addition.setEditMode(EditMode.EDIT.getValue());
                            else
                                addition.setEditMode(EditMode.ADD.getValue());
                            adapter.notifyItemChanged(position);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onAdded(InventoryItemDetailAddition addition) {

                    }
                });
                dialog.show(getChildFragmentManager());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
