/*
 * Lets the user pick add-ons for one order line and returns the checked ones to a listener. The
 * constructor keeps the line, the add-on lines it already has, and its position. onActivityCreated
 * loads the add-ons defined for the line's inventory item from SQLite. It marks those already
 * ordered through applySelections and gives the list to the adapter. Accept returns the adapter's
 * checked items with the position and order line, or shows a message when nothing is checked.
 * Cancel and close report only the position, and both paths hide the keyboard before closing.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailAdditionalAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class DetailAdditionalDialog extends BaseDialogFragment {

    /**
     * Index of the order line, passed back unchanged to both listener methods.
     */
    private int position;
    private OnClickDialogListener listener;
    /**
     * Context from the constructor, used for the adapter and the layout manager; the no-argument
     * constructor leaves it null.
     */
    private Context context;
    private RecyclerView recyclerView;
    private RecycleViewDetailAdditionalAdapter adapter;
    private LinearLayout closeLayout;
    private TextView titleView;
    private OrderDetail orderDetail;
    /**
     * Order lines already holding add-ons for this item; when the list is empty, every add-on
     * starts at orderDetail's quantity instead.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Starts empty and is replaced by the database list in onActivityCreated. The same objects are
     * marked by applySelections and then shown by the adapter.
     */
    private List<InventoryItemDetailAddition> additionalItems;

    /**
     * clickButtonPositive receives the add-ons checked in the adapter (not order lines), together
     * with the position and the order line; clickButtonNegative receives only the position.
     */
    public interface OnClickDialogListener {
        void clickButtonPositive(int position, List<InventoryItemDetailAddition> orderDetails, OrderDetail orderDetail);

        void clickButtonNegative(int position);
    }

    public DetailAdditionalDialog() {
    }

    /**
     * Stores the order line and its existing add-on lines; additionalItems stays empty until
     * onActivityCreated loads it.
     */
    @SuppressLint("ValidFragment")
    public DetailAdditionalDialog(Context context, OrderDetail orderDetail, List<OrderDetail> orderDetails, int position) {
        try {
            this.position = position;
            this.context = context;
            this.orderDetail = orderDetail;
            this.orderDetails = orderDetails;
            this.additionalItems = new ArrayList<>();
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    public void setOnClickDialogListener(OnClickDialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.screenWidth, e.g. 1000 gives 600.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_detail_additonal;
    }

    @Override
    public String getTAG() {
        return DetailAdditionalDialog.class.getSimpleName();
    }

    /**
     * Matches each existing order line to an add-on by comparing its addition ID with the add-on's
     * ID. Each match is checked and takes the line's quantity and, when present, its note.
     * Example: lines A (quantity 2) and B against add-ons A and C leave A checked with quantity 2
     * and C untouched. With no existing lines, every add-on takes orderDetail's quantity, e.g. 3
     * for a line of three.
     */
    private void applySelections() {
        if (orderDetails.size() > 0) {
            for (int i = 0; i < orderDetails.size(); i++) {
                for (int j = 0; j < additionalItems.size(); j++) {
                    if (orderDetails.get(i).getInventoryItemAdditionID()
                            .equals(additionalItems.get(j).getInventoryItemDetailAdditionID())) {
                        additionalItems.get(j).setChecked(true);
                        additionalItems.get(j).setQuantity(orderDetails.get(i).getQuantity());
                        if (orderDetails.get(i).getDescription() != null) {
                            additionalItems.get(j).setNote(orderDetails.get(i).getDescription());
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < additionalItems.size(); i++) {
                additionalItems.get(i).setQuantity(orderDetail.getQuantity());
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here from the constructor's context so it exists before
        // onActivityCreated attaches it.
        this.adapter = new RecycleViewDetailAdditionalAdapter(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Prefixes the localized title with the order line's item name, joined by " - ";
            // failures are logged.
            titleView.setText(orderDetail.getItemName() + " - " + getString(R.string.dialog_detail_additional_title));
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    @Override
    public void initView(View rootView) {
        titleView = rootView.findViewById(R.id.tv_dialog_title);
        recyclerView = rootView.findViewById(R.id.dig_select_product_by_material_recycleview);
        // Accept, cancel, close and the content area all go to onClick; a tap on the content area
        // only hides the keyboard.
        rootView.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        closeLayout = rootView.findViewById(R.id.btn_title_dialog_close);
        closeLayout.setOnClickListener(this);
        rootView.findViewById(R.id.ln_content).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // If the lookup throws, additionalItems keeps the empty list from the constructor and
            // the dialog shows no add-ons.
            this.additionalItems = SQLiteInventoryItemDetailAdditionBL.getInstance()
                    .getInventoryItemDetailAdditionByInventoryItemID(orderDetail.getInventoryItemID());
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(this.adapter);
        // Marks the loaded list before it is handed to the adapter and redrawn.
        applySelections();
        adapter.setData(additionalItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_key_btnAccept: {
                try {
                    // Only items checked in the adapter are returned; an empty selection keeps the
                    // dialog open and shows a message.
                    List<InventoryItemDetailAddition> itemDetailAdditions = adapter.getCheckedItems();
                    if (itemDetailAdditions.size() > 0) {
                        CommonUtils.hideKeyboard(titleView, getActivity());
                        if (listener != null) {
                            listener.clickButtonPositive(position, itemDetailAdditions, orderDetail);
                        }
                        dismiss();
                        return;
                    } else {
                        new MessageDialog2(getActivity(), getString(R.string.dialog_additional_msg_list_empty)).show();
                    }
                    return;
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                    return;
                }
            }
            // Close and cancel behave the same: the listener hears only the position, then the
            // dialog closes.
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel: {
                try {
                    CommonUtils.hideKeyboard(titleView, getActivity());
                    if (listener != null) {
                        listener.clickButtonNegative(position);
                    }
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            }
            // Any other click, such as one on the content area, only hides the keyboard.
            default: {
                CommonUtils.hideKeyboard(titleView, getActivity());
                break;
            }
        }
    }
}
