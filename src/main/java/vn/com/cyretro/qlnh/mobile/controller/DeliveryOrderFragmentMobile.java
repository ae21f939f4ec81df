package vn.com.cyretro.qlnh.mobile.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Delivery tab of the phone order screen: the customer's name and phone, the shipping address,
 * the delivery note and the delivery fee of the order. What is typed is written to the order at
 * once; the refresh calls show the order's values again.
 */
public class DeliveryOrderFragmentMobile extends BaseFragment {
    private Order order;

    private EditText edtCustomerName;
    private EditText edtCustomerTel;
    private EditText edtShippingAddress;
    private EditText edtDeliveryNote;
    private EditText edtDeliveryAmount;

    /** Set while the views are filled from the order, so the watchers do not write back. */
    private boolean binding;

    public void setOrder(Order order) {
        this.order = order;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mobile_fragment_delivery_order;
    }

    @Override
    protected void initView(View view) {
        edtCustomerName = view.findViewById(R.id.edtCustomerName);
        edtCustomerTel = view.findViewById(R.id.edtCustomerTel);
        edtShippingAddress = view.findViewById(R.id.edtShippingAddress);
        edtDeliveryNote = view.findViewById(R.id.edtDeliveryNote);
        edtDeliveryAmount = view.findViewById(R.id.edtDeliveryAmount);
        edtCustomerName.addTextChangedListener(new OrderFieldWatcher() {
            @Override
            void write(String text) {
                order.setCustomerName(text);
            }
        });
        edtCustomerTel.addTextChangedListener(new OrderFieldWatcher() {
            @Override
            void write(String text) {
                order.setCustomerTel(text);
            }
        });
        edtShippingAddress.addTextChangedListener(new OrderFieldWatcher() {
            @Override
            void write(String text) {
                order.setShippingAddress(text);
            }
        });
        edtDeliveryNote.addTextChangedListener(new OrderFieldWatcher() {
            @Override
            void write(String text) {
                order.setDeliveryNote(text);
            }
        });
        edtDeliveryAmount.addTextChangedListener(new OrderFieldWatcher() {
            @Override
            void write(String text) {
                order.setDeliveryAmount(CommonUtils.isNullOrBlank(text) ? 0d : CommonUtils.parseAmount(text));
            }
        });
        bindOrder();
    }

    /** Called when the tab is shown again. */
    public void refreshData() {
        bindOrder();
    }

    /** Called after the order's details were reloaded. */
    public void reloadData() {
        bindOrder();
    }

    /** Called after the booking's customer was applied to the order. */
    public void refreshViews() {
        bindOrder();
    }

    /** Called after a save: the form shows the saved order, whose cleared fields come out empty. */
    public void resetForm() {
        bindOrder();
    }

    private void bindOrder() {
        if (order == null || edtCustomerName == null) {
            return;
        }
        binding = true;
        try {
            edtCustomerName.setText(order.getCustomerName());
            edtCustomerTel.setText(order.getCustomerTel());
            edtShippingAddress.setText(order.getShippingAddress());
            edtDeliveryNote.setText(order.getDeliveryNote());
            edtDeliveryAmount.setText(order.getDeliveryAmount() == 0d ? "" : CommonUtils.formatAmountPlain(order.getDeliveryAmount()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        } finally {
            binding = false;
        }
    }

    private abstract class OrderFieldWatcher implements TextWatcher {
        abstract void write(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (binding || order == null) {
                return;
            }
            try {
                write(s.toString().trim());
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
