/*
 * Shows one order line's item name with the list of additions (modifiers) stored for that item,
 * and returns the ones the user ticks. The host creates the dialog and calls setOrderDetail before
 * showing it, because onCreateView reads that line. It may also call setOrderDetails and
 * setOnSubmit. onCreateView loads the additions from the SQLite store into the additions field.
 * onViewCreated then wraps each addition, pre-ticks those already on the order, and wires the two
 * buttons. Tapping OK hands the ticked additions, with their notes, to the OnSubmit listener.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import adapter.AdditionAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemDetailAdditionBL;
import vn.com.cyretro.qlnh.mobile.entities.InventoryItemDetailAdditionWrapper;
import vn.com.cyretro.qlnh.object.InventoryItemDetailAddition;
import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * Must be shown only after setOrderDetail, since onCreateView dereferences orderDetail without a
 * null check.
 */
public class OrderItemAdd extends DialogFragment {

    //region Components
    private View btnOk;
    private View btnCancel;
    private TextView tvItemName;
    private RecyclerView recyclerView;
    private AdditionAdapter adapter;

    //endregion
    //region Variables
    private Context context;
    /**
     * The order line whose item's additions are listed; supplies the title text and the inventory
     * item ID used for loading.
     */
    private OrderDetail orderDetail;
    /**
     * Lines already on the order that carry an addition ID; a null list means nothing is
     * pre-ticked.
     */
    private List<OrderDetail> orderDetails;
    /**
     * Filled in onCreateView and read in onViewCreated, which runs right after it; it is an empty
     * list, not null, when loading throws.
     */
    private List<InventoryItemDetailAddition> additions;
    //endregion
    private OnSubmit submitListener;

    /**
     * Receives only the ticked additions, each with its note copied from its edit text when one
     * exists.
     */
    public interface OnSubmit {
        void onSubmit(List<InventoryItemDetailAddition> additions);
    }
    /**
     * Public no-argument constructor for a fragment the system re-creates; context is then taken
     * from the activity in onCreateView.
     */
    public OrderItemAdd() {

    }

    @SuppressLint("all")
    public OrderItemAdd(Context context) {

        // Kept over a rotation, with its order line and listener.
        this.context = context;
        setRetainInstance(true);
    }

    @SuppressLint("all")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before content is attached, so this runs first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflates with the host activity, also for a dialog made again by the system.
        context = getActivity();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout params are not applied; the dialog width
        // is set later in onStart.
        View view = layoutInflater.inflate(R.layout.mobile_dialog_item_order_add, null, false);
        btnCancel = view.findViewById(R.id.tvCancel);
        btnOk = view.findViewById(R.id.tvOK);
        tvItemName = view.findViewById(R.id.tvNameInventory);
        tvItemName.setText(orderDetail.getItemName());
        recyclerView = view.findViewById(R.id.recycler);
        // If loading fails the exception is logged and the dialog shows an empty list of
        // additions.
        try {
            additions = loadAdditions(orderDetail.getInventoryItemID());
            initView(view);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            additions = new ArrayList<>();
        }
        return view;
    }

    private List<InventoryItemDetailAddition> loadAdditions(String inventoryItemID) throws UnsupportedEncodingException {
        return SQLiteInventoryItemDetailAdditionBL.getInstance().getInventoryItemDetailAdditionByInventoryItemID(inventoryItemID);
    }

    private void initView(View view) {
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // The window exists by onStart, so the width is forced here to the full screen
                // width with content height.
                getDialog().getWindow().setLayout(CommonUtils.getScreenWidth(getActivity()), WindowManager.LayoutParams.WRAP_CONTENT);
            }
            // Not cancelable, so back or an outside tap does not close it; only the Cancel and OK
            // buttons do.
            setCancelable(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new AdditionAdapter(getActivity());
        List<InventoryItemDetailAdditionWrapper> inventoryItemDetailAdditionWrappers = new ArrayList<>();
        // For example, with additions A and B and orderDetails holding a line whose addition ID
        // equals A's, A's wrapper is ticked and takes that line's description as its note, while B
        // stays unticked. Only the first matching line is used, because of the break.
        for (InventoryItemDetailAddition addition : additions) {
            InventoryItemDetailAdditionWrapper inventoryItemDetailAdditionWrapper = new InventoryItemDetailAdditionWrapper();
            inventoryItemDetailAdditionWrapper.setAddition(addition);
            if (orderDetails != null) {
                for (OrderDetail detail : orderDetails) {
                    if (detail.getInventoryItemAdditionID().equals(addition.getInventoryItemDetailAdditionID())) {
                        inventoryItemDetailAdditionWrapper.setSelected(true);
                        inventoryItemDetailAdditionWrapper.getAddition().setNote(detail.getDescription());
                        break;
                    }
                }
            }
            inventoryItemDetailAdditionWrappers.add(inventoryItemDetailAdditionWrapper);
        }
        adapter.setData(inventoryItemDetailAdditionWrappers);
        recyclerView.setAdapter(adapter);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the adapter's current wrappers rather than the additions field, so the
                // user's ticks are read. An empty result is still submitted.
                List<InventoryItemDetailAddition> additions1=new ArrayList<>();
                for (InventoryItemDetailAdditionWrapper wrapper:adapter.getData()){
                    if(wrapper.isSelected()){
                        // A wrapper with no edit text keeps the note it was given when it was
                        // pre-ticked, or none.
                        if(wrapper.getEditText()!=null){
                            wrapper.getAddition().setNote(wrapper.getEditText().getText().toString());
                        }
                        additions1.add(wrapper.getAddition());
                    }
                }
                // setOnSubmit must have been called before OK is tapped, since the listener is
                // used without a null check.
                submitListener.onSubmit(additions1);
                dismiss();
            }
        });
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setOrderDetails(List<OrderDetail> orderDetails) {
        this.orderDetails = orderDetails;
    }

    public void setOnSubmit(OnSubmit submitListener) {
        this.submitListener = submitListener;
    }
}
