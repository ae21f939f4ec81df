/*
 * Shows the order's customer name, phone and delivery address in three fields. On accept it writes
 * the trimmed text back into the Order object the parent holds, asks the parent to recompute the
 * delivery amounts, and closes. The order is read through the parent fragment each time. When the
 * parent is not an OderOnlineDetailDelegate, the fields stay empty and accept only closes. Back,
 * cancel and accept all leave through close, which hides the keyboard and pops the parent fragment
 * manager's back stack.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.editorderinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.detail.OderOnlineDetailDelegate;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Phone page over the online order detail to edit the order's customer and delivery address; the
 * detail fragment that adds it (its parent) gives the order and redraws the amounts on accept.
 */
public class EditOrderInfoFragment extends Fragment {
    private EditText edtCustomerName;
    private EditText edtCustomerTel;
    private EditText edtShippingAddress;

    public static EditOrderInfoFragment newInstance() {
        return new EditOrderInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_edit_order_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            edtCustomerName = view.findViewById(R.id.edtCustomerName);
            edtCustomerTel = view.findViewById(R.id.edtCustomerTel);
            edtShippingAddress = view.findViewById(R.id.edtShippingAddress);
            view.findViewById(R.id.imgBack).setOnClickListener(v -> close());
            view.findViewById(R.id.btnCancel).setOnClickListener(v -> close());
            view.findViewById(R.id.btnAccept).setOnClickListener(v -> onAccept());
            // The fields are filled after the listeners are set. Any exception is logged, not
            // thrown, and leaves the page shown but unfilled.
            Order order = getOrder();
            if (order != null) {
                edtCustomerName.setText(order.getCustomerName());
                edtCustomerTel.setText(order.getCustomerTel());
                edtShippingAddress.setText(order.getShippingAddress());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private OderOnlineDetailDelegate getDelegate() {
        // Returns null when there is no parent or the parent does not implement the delegate.
        return getParentFragment() instanceof OderOnlineDetailDelegate ? (OderOnlineDetailDelegate) getParentFragment() : null;
    }

    private Order getOrder() {
        OderOnlineDetailDelegate delegate = getDelegate();
        // The package returned by getOrderOnlinePackage is dereferenced without a null check.
        return delegate != null ? delegate.getOrderOnlinePackage().getOrder() : null;
    }

    private void onAccept() {
        try {
            Order order = getOrder();
            if (order != null) {
                // Writes go straight into the shared order. Cancel writes nothing, while accept
                // writes all three fields even when unchanged; a cleared field becomes an empty
                // string.
                order.setCustomerName(edtCustomerName.getText().toString().trim());
                order.setCustomerTel(edtCustomerTel.getText().toString().trim());
                order.setShippingAddress(edtShippingAddress.getText().toString().trim());
                // The delivery details can change the amounts, as after the tablet's delivery dialog.
                getDelegate().onChangeDeliveryAmount();
            }
            // Closes even when there was no order to update.
            close();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void close() {
        CommonUtils.hideKeyboard(getActivity());
        // popBackStack reverses the newest transaction on the parent's fragment manager. It
        // removes this page only when that transaction is the one that added it.
        getParentFragmentManager().popBackStack();
    }
}
