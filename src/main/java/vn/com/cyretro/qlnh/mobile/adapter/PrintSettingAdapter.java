/*
 * Feeds a RecyclerView a flat list of printer entries, with header rows, each tied to a connection
 * type, mixed with printer rows, and lets the user pick, edit and delete them. Each entry's item
 * type picks the layout and the holder. The holders read the shared items list and the editMode
 * flag at bind time, and their click listeners close over the row position. Clicks change the
 * selected flags of entries in place and call notifyDataSetChanged so every row is rebound with
 * fresh positions. They then report to the optional callbacks set by the caller.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.mobile.entities.PrintItemType;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfoBase;
import vn.com.cyretro.qlnh.view.Swipe.SwipeLayout;

/**
 * Adapter cho RecycleView
 */
public class PrintSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by both holders; it may be the caller's own list, which delete clicks shrink in
     * place. It may be null after setData(null), which getItemCount treats as empty.
     */
    private List<PrintData> items;
    private Context context;
    private AddClick addClick;
    private ChildItemClick childItemClick;
    private EditClick editClick;
    private DeleteItemClick deleteItemClick;
    /**
     * Read on every bind: when false, rows show no edit or delete controls and header rows get no
     * row click listener; it stays false until setEditMode or setEnable is called.
     */
    private boolean editMode = false;

    public PrintSettingAdapter(Context context) {
        items = new ArrayList<>();
        this.context = context;
    }

    public PrintSettingAdapter(List<PrintData> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The item type's int value is the view type, so onCreateViewHolder can map it back to
     * TYPE_PARENT or not.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getPrintItemType().getValue();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Dispatches on the holder class, not on the view type; any holder that is not a header holder
     * is cast to a printer row holder.
     */
    @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof PrintTypeParentHolder) {
            PrintTypeParentHolder holder = (PrintTypeParentHolder) viewHolder;
            holder.bindData(i);
        } else {
            PrintTypeChildHolder holder = (PrintTypeChildHolder) viewHolder;
            holder.bindData(i);
        }
    }

    /**
     * Only TYPE_PARENT gets the header layout; every other view type value falls through to the
     * printer row layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (PrintItemType.getPrintItemType(viewType) == PrintItemType.TYPE_PARENT) {
            View viewParent = LayoutInflater.from(context).inflate(R.layout.print_item_type_parent, viewGroup,
                    false);
            return new PrintTypeParentHolder(viewParent);
        }
        View viewChild = LayoutInflater.from(context).inflate(R.layout.print_item_type_child, viewGroup, false);
        return new PrintTypeChildHolder(viewChild);
    }

    /**
     * Replaces the list reference, not its contents, and rebinds every row.
     */
    public void setData(List<PrintData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Edit mode changes every row's controls and listeners, so the whole list is rebound rather
     * than single items.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Whether the rows take clicks: the same switch as the edit mode. */
    public void setEnable(boolean enable) {
        setEditMode(enable);
    }

    /**
     * Holds one color, for the enabled state only, and is used as the radio tint of unselected
     * headers and of headers outside edit mode; createBlueTint below differs only in the color and
     * is used for the selected header in edit mode.
     */
    private ColorStateList createGrayTint() {
        int[][] states = {
                {
                        android.R.attr.state_enabled
                }
        };

        int[] colors = {
                context.getResources().getColor(R.color.my_gray)
        };

        return new ColorStateList(states, colors);
    }

    private ColorStateList createBlueTint() {
        int[][] states = {
                {
                        android.R.attr.state_enabled
                }
        };

        int[] colors = {
                context.getResources().getColor(R.color.my_blue)
        };

        return new ColorStateList(states, colors);
    }

    public void setAddClick(AddClick addClick) {
        this.addClick = addClick;
    }

    public void setChildItemClick(ChildItemClick childItemClick) {
        this.childItemClick = childItemClick;
    }

    public void setDeleteItemClick(DeleteItemClick deleteItemClick) {
        this.deleteItemClick = deleteItemClick;
    }

    public void setEditClick(EditClick editClick) {
        this.editClick = editClick;
    }

    /**
     * Click cho Type Child
     */
    class PrintTypeChildHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.swipe_print)
        SwipeLayout swipePrint;
        @BindView(R.id.linear_print_infor)
        LinearLayout linearPrintInfor;
        @BindView(R.id.img_active)
        ImageView imgActive;
        @BindView(R.id.img_connect)
        ImageView imgConnect;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.img_edit)
        ImageView imgEdit;
        @BindView(R.id.img_delete)
        ImageView imgDelete;
        @BindView(R.id.txt_ip)
        TextView txtIP;
        @BindView(R.id.linear_control)
        LinearLayout linearControl;
        @BindView(R.id.imgExpandMoreMenu)
        ImageView imgExpandMoreMenu;

        /**
         * init
         *
         * @param itemView : layout
         */
        public PrintTypeChildHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Fills a printer row from items at the given position and, in edit mode, installs
         * listeners that capture that position and entry. The captured values stay right because
         * every change the listeners make ends in notifyDataSetChanged, which rebinds all rows.
         * Any exception is logged and the rest of the binding is skipped.
         */
        public void bindData(final int position) {
            try {
                final PrintData data = items.get(position);
                String ipMac = data.getPrintInfo().getIpMac();
                String printName = data.getPrintInfo().getPrinterName();

                txtIP.setText(ipMac);
                txtName.setText(printName);

                setInteractive(editMode);

                // selected check
                if (data.getPrintInfo().isSelected()) {
                    // The selected check is INVISIBLE rather than GONE when unselected, so the row
                    // layout keeps its place; its tint is blue in edit mode and the primary text
                    // color otherwise.
                    imgActive.setVisibility(View.VISIBLE);
                    if (editMode) {
                        imgActive.setColorFilter(context.getResources().getColor(R.color.my_blue));
                    } else {
                        imgActive.setColorFilter(context.getResources().getColor(R.color.my_text_primary));
                    }
                } else {
                    imgActive.setVisibility(View.INVISIBLE);
                }

                // editmode
                if (editMode) {
                    swipePrint.setSwipeEnabled(true);
                    swipePrint.setClickable(true);
                    // Holders are recycled, so a row left swiped open by an earlier item is closed
                    // on every bind.
                    swipePrint.close();
                    linearControl.setVisibility(View.VISIBLE);
                    imgEdit.setVisibility(View.VISIBLE);
                    imgDelete.setVisibility(View.VISIBLE);

                    linearPrintInfor.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                CommonUtils.disableViewBriefly(v);

                                // Order matters: applyConnectType first clears the selection of
                                // every printer row, so the tapped entry must be marked selected
                                // after it, or it would end up unselected.
                                applyConnectType(data.getPrintInfo().getEConnectType());
                                data.getPrintInfo().setSelected(true);
                                // Rebinds before the callback, which receives the whole updated
                                // list rather than the tapped entry.
                                notifyDataSetChanged();
                                if (childItemClick != null) {
                                    childItemClick.click(items);
                                }

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }

                        }
                    });

                    imgEdit.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.disableViewBriefly(v);
                            if (editClick != null) {
                                editClick.click(data);
                            }
                        }
                    });

                    imgDelete.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.disableViewBriefly(v);

                            //Start fill cho parent
                            ConnectType type = null;
                            // The connection type is read before removal, and only if the deleted
                            // printer was the selected one; in that case another printer of the
                            // same type becomes selected.
                            if (data.getPrintInfo().isSelected()) {
                                type = data.getPrintInfo().getEConnectType();
                            }

                            // Removes from the shared list in place, using the position captured
                            // at bind time; the rebind that follows gives every listener its new
                            // position.
                            items.remove(position);
                            if (type != null) {
                                selectNextAfterParent(type);
                            }
                            //end fill cho parent
                            notifyDataSetChanged();
                            if (deleteItemClick != null) {
                                deleteItemClick.click(items);
                            }
                        }
                    });

                } else {
                    // Outside edit mode the row cannot be swiped or clicked and its edit controls
                    // are hidden. Listeners set during an earlier edit-mode bind stay attached,
                    // but setInteractive has made those views non-clickable.
                    swipePrint.setClickable(false);
                    swipePrint.setSwipeEnabled(false);
                    swipePrint.close();
                    linearControl.setVisibility(View.GONE);
                    imgEdit.setVisibility(View.GONE);
                    imgDelete.setVisibility(View.GONE);

                }
                // The connected tick shows only when the printer is connected and the list is in
                // edit mode; every other case shows the disconnected icon.
                if (data.getPrintInfo().isConnected()) {
                    if (editMode) {
                        imgConnect.setImageResource(R.drawable.ic_tick_connect);
                    } else {
                        imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                    }
                } else {
                    imgConnect.setImageResource(R.drawable.ic_tick_disconnect);
                }

                // Runs after the edit-mode block, so for the delete icon the connect type has the
                // last word: GONE for SUNMI printers, VISIBLE for all others.
                if (data.getPrintInfo().getEConnectType() == ConnectType.SUNMI) {
                    imgDelete.setVisibility(View.GONE);
                } else {
                    imgDelete.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // vo hieu hoa hay dung cac su kien khi click
        public void setInteractive(boolean isInteractive) {
            // Toggles only focus and clicks, not visibility or listeners; bindData calls it with
            // editMode before any listener is set.
            linearPrintInfor.setFocusable(isInteractive);
            linearPrintInfor.setClickable(isInteractive);

            imgConnect.setFocusable(isInteractive);
            imgConnect.setClickable(isInteractive);

            imgEdit.setFocusable(isInteractive);
            imgEdit.setClickable(isInteractive);
            imgDelete.setClickable(isInteractive);
            imgDelete.setFocusable(isInteractive);
        }

        /**
         * bat su kien an vao btn expand
         *
         * @param view : view
         */
        @OnClick(R.id.imgExpandMoreMenu)
        void onExpandMoreMenu(View view) {
            try {
                CommonUtils.disableViewBriefly(view);
                // Toggles the swipe panel: it closes the panel when it is fully open and opens it
                // from any other status.
                if (swipePrint.getOpenStatus() == SwipeLayout.SwipeStatus.Open) {
                    swipePrint.close();
                } else {
                    swipePrint.open();
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Holder for a header row: a radio showing whether the entry is selected, a name, and a text
     * view whose clicks report the row's connect type through AddClick.
     */
    class PrintTypeParentHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linear_parent)
        LinearLayout linearParent;
        @BindView(R.id.radio)
        AppCompatRadioButton radioButton;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.txt_add)
        TextView txtAdd;
        @BindView(R.id.linear_item_parent)
        LinearLayout linearItemParent;

        /**
         * init
         *
         * @param itemView : layout
         */
        public PrintTypeParentHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint({"NonConstantResourceId", "SetTextI18n"})
        void bindData(final int position) {
            final PrintData data = items.get(position);

            // gioi han cac tuong tac
            setInteractive(editMode);

            txtAdd.setTextColor(context.getResources().getColor(R.color.my_blue));
            //selected
            if (data.getPrintInfo().isSelected()) {
                radioButton.setChecked(true);
                // Only a selected header in edit mode gets an active add text; both it and the row
                // report the header's connect type through AddClick.
                if (editMode) {
                    txtAdd.setFocusable(true);
                    txtAdd.setClickable(true);
                    txtAdd.setTextColor(context.getResources().getColor(R.color.my_blue));
                    txtAdd.setAlpha(1.0f);
                    radioButton.setSupportButtonTintList(createBlueTint());
                    txtAdd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                CommonUtils.disableViewBriefly(v);
                                notifyAddClick(position);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    // Selecting a header: other headers are unselected first while printer rows
                    // keep their flags, then all rows are rebound before the callback.
                    linearItemParent.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.disableViewBriefly(v);
                            clearParentSelection();
                            data.getPrintInfo().setSelected(true);
                            notifyDataSetChanged();
                            notifyAddClick(position);
                        }
                    });
                } else {
                    radioButton.setSupportButtonTintList(createGrayTint());
                    txtAdd.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                    txtAdd.setAlpha(0.5f);
                }
            } else {
                // An unselected header always shows a gray radio and a dimmed add text that takes
                // no clicks, in or out of edit mode.
                radioButton.setChecked(false);
                radioButton.setSupportButtonTintList(createGrayTint());
                txtAdd.setFocusable(false);
                txtAdd.setClickable(false);
                txtAdd.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                txtAdd.setAlpha(0.5f);
                if (editMode) {
                    linearItemParent.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CommonUtils.disableViewBriefly(v);
                            clearParentSelection();
                            data.getPrintInfo().setSelected(true);
                            notifyDataSetChanged();
                            notifyAddClick(position);
                        }
                    });
                }
            }

            // Comes after the listeners because setOnClickListener makes a view clickable again;
            // SUNMI headers, and any header outside edit mode, end up not clickable.
            linearItemParent.setClickable(
                    data.getPrintInfo().getEConnectType() == ConnectType.SUNMI || !editMode ? false : true);
            // SUNMI headers never show the add text.
            txtAdd.setVisibility(data.getPrintInfo().getEConnectType() == ConnectType.SUNMI ? View.GONE : View.VISIBLE);
            txtName.setText(data.getPrintInfo().getPrinterName());
        }

        // vo hieu hoa hay dung cac su kien khi click
        public void setInteractive(boolean isInteractive) {
            linearItemParent.setFocusable(isInteractive);
            linearItemParent.setClickable(isInteractive);

            txtAdd.setFocusable(isInteractive);
            txtAdd.setClickable(isInteractive);

        }

        /**
         * Looks the entry up again by position at click time and reports only when an AddClick is
         * set; errors such as a stale position are logged, not thrown.
         */
        private void notifyAddClick(int position) {
            try {
                if (addClick != null) {
                    PrintInfoBase printInfo = items.get(position).getPrintInfo();
                    addClick.click(printInfo.getEConnectType());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Unselects header rows only; printer rows are left as they are.
     */
    private void clearParentSelection() {
        for (int i = 0; i < items.size(); i++) {
            PrintData printData = items.get(i);
            PrintItemType printItemType = printData.getPrintItemType();
            if (printItemType == PrintItemType.TYPE_PARENT && printData.getPrintInfo().isSelected()) {
                printData.getPrintInfo().setSelected(false);
            }
        }
    }

    /**
     * Makes connectType the active one: every printer row is unselected, each header is selected
     * exactly when its type matches, and the type's value is saved under TYPE_CONNECT_CURRENT. The
     * save runs once per header row with the same value, and never if the list has no header rows.
     */
    private void applyConnectType(ConnectType connectType) {
        for (int i = 0; i < items.size(); i++) {
            PrintData printData = items.get(i);
            PrintItemType printItemType = printData.getPrintItemType();
            //Neu chon 1 printer thi tu tat cac seller truoc do
            if (printItemType == PrintItemType.TYPE_CHILD && printData.getPrintInfo().isSelected()) {
                printData.getPrintInfo().setSelected(false);
            }
            // neu aparent trung connect value thi cho parent active
            if (printItemType == PrintItemType.TYPE_PARENT) {
                boolean isSelected = printData.getPrintInfo().getEConnectType() == connectType;
                printData.getPrintInfo().setSelected(isSelected);
                CachedPreferences.getInstance().putInt("TYPE_CONNECT_CURRENT", connectType.getValue());
            }

        }

    }

    /**
     * select vi tri parent
     *
     * @param type
     */
    private void selectNextAfterParent(ConnectType type) {
        // Selects the printer just after the first parent of this type. If no printer follows
        // that parent, nothing is selected.
        for (int i = 0; i < items.size(); i++) {
            PrintData printData = items.get(i);
            PrintItemType printItemType = printData.getPrintItemType();
            // A matching header with no printer row directly after it does not end the search: the
            // loop goes on to later headers of the same type and stops at the first one followed
            // by a printer row.
            if (printItemType == PrintItemType.TYPE_PARENT && printData.getPrintInfo().getEConnectType() == type) {
                if (i < items.size() - 1 && items.get(i + 1).getPrintItemType() == PrintItemType.TYPE_CHILD) {
                    // chon item ngay sau parent
                    items.get(i + 1).getPrintInfo().setSelected(true);
                    break;
                }
            }

        }
    }

    /**
     * Click
     */
    public interface AddClick {
        /**
         * Gets the connect type of the header whose row or add text was clicked.
         */
        void click(ConnectType connectType);
    }

    /**
     * Click cho Child
     */
    public interface ChildItemClick {
        /**
         * Gets the whole list after a printer row was chosen and the flags were updated.
         */
        void click(List<PrintData> items);
    }

    public interface EditClick {
        /**
         * Gets the entry whose edit icon was tapped; the adapter itself changes nothing.
         */
        void click(PrintData printData);
    }

    public interface DeleteItemClick {
        /**
         * Gets the list after the entry was removed from it and, if the removed printer was
         * selected, after a replacement was selected.
         */
        void click(List<PrintData> items);
    }
}
