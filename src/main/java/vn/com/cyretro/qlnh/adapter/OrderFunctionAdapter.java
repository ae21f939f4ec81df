/*
 * Lists order functions in a RecyclerView the user can reorder by dragging a handle and show or
 * hide with a checkbox. Each row writes its checkbox state straight into the shared functions
 * list. moveItem reorders that same list, and getIdsString serialises the current order. Dragging
 * relies on an ItemTouchHelper supplied through setItemTouchHelper before any handle is touched.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.OrderFunction;
import androidx.recyclerview.widget.ItemTouchHelper;

@SuppressLint("ClickableViewAccessibility")
public class OrderFunctionAdapter extends RecyclerView.Adapter<OrderFunctionAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Owned jointly with the caller: checkbox changes and moves modify this list in place.
     */
    private ArrayList<OrderFunction> functions;
    private ItemTouchHelper itemTouchHelper;

    public OrderFunctionAdapter(Context context, ArrayList<OrderFunction> functions) {
        this.context = context;
        this.functions = functions;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView dragHandle;
        public ImageView functionIcon;
        private CheckBox visibleCheckBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvFunctionName);
            dragHandle = itemView.findViewById(R.id.ivActionDrag);
            functionIcon = itemView.findViewById(R.id.ivFunction);
            visibleCheckBox = itemView.findViewById(R.id.cbAction);
            // The listener is set once per holder and uses getAdapterPosition, so it always
            // updates the entry the holder currently shows.
            visibleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (functions != null && !functions.isEmpty()) {
                        OrderFunction temp = functions.get(getAdapterPosition());
                        temp.setVisibleInOrderList(b);
                    }
                }
            });
        }

        public void bind(OrderFunction function) {
            // Setting the checkbox here fires the listener when the state changes, which writes
            // the same value back to the entry.
            this.visibleCheckBox.setChecked(function.isVisibleInOrderList());
            nameView.setText(function.getFunctionName());
            functionIcon.setImageResource(getFunctionIconResource(function.getId()));
        }

        /**
         * Maps a function id to its icon, with several ids sharing one icon; for example ids 2, 3
         * and 4 all give ic_write, and any id not listed, such as 10, gives ic_delete.
         */
        private int getFunctionIconResource(int id) {
            switch (id) {
                case 1:
                    return R.drawable.ic_calcul;
                case 2:
                case 3:
                case 4:
                    return R.drawable.ic_write;
                case 5:
                case 6:
                    return R.drawable.ic_send_kitchen_bar_blue;
                case 7:
                    return R.drawable.ic_exchange;
                case 8:
                    return R.drawable.ic_merge_order;
                case 15:
                    return R.drawable.ic_serve_dark;
                case 16:
                    return R.drawable.ic_split_order;
                case 11:
                case 12:
                case 13:
                    return R.drawable.ic_request_payment_small;
                case 17:
                    return R.drawable.ic_vector_5food_selected;
                case 18:
                case 9:
                    return R.drawable.ic_print_item_checking;
                case 14:
                    return R.drawable.ic_request_pay_with_note;
            }
            return R.drawable.ic_delete;
        }
    }

    /**
     * Joins the ids in list order with semicolons, so ids 1, 5 and 7 give "1;5;7" and an empty
     * list gives "".
     */
    public String getIdsString() {
        try {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < functions.size(); i++) {
                if (i == 0) {
                    s.append("" + functions.get(i).getId());
                } else {
                    s.append(";" + functions.get(i).getId());
                }
            }
            return s.toString();
        } catch (Exception e) {
            CommonUtils.logException(e);
            return "";
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_display_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OrderFunctionAdapter.ItemViewHolder holder, int position) {
        holder.bind(functions.get(position));
        // The touch listener is re-set on every bind so it captures the holder being bound.
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // A drag starts as soon as the finger goes down on the handle, with no long press
                // needed.
                if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper.startDrag(holder);
                }
                // Returning false leaves the touch event unconsumed, so other handlers still
                // receive it.
                return false;
            }
        });
    }

    /**
     * Moving from 0 to 2 in [A, B, C] removes A to leave [B, C], then inserts it at 2 to give [B,
     * C, A].
     */
    public void moveItem(int oldPos, int newPos) {
        // Moves the entry and shifts the ones between them, matching the move announced to the
        // view for adjacent and non-adjacent positions alike.
        functions.add(newPos, functions.remove(oldPos));
        notifyItemMoved(oldPos, newPos);
    }

    @Override
    public int getItemCount() {
        return functions.size();
    }

    public void setItemTouchHelper(ItemTouchHelper callback) {
        this.itemTouchHelper = callback;
    }
}
