/*
 * Shows one booking delivery when the intent carries a non-empty BOOKING_DELIVERY_ID, and
 * otherwise hands every step to the parent's online-order behaviour. With an ID, onCreateData
 * binds the views and installs a MobileBookingDeliveryDetailPresenter over
 * BookingDeliveryDetailModelImpl. onViewCreated then asks that presenter for the detail.
 * displayBookingDeliveryDetail fills the labels and the order lines, and onErrorLoadData offers a
 * retry. mBookingDeliveryID is the switch every override checks, and only onCreateData sets it, so
 * it must run before the others.
 */
package vn.com.cyretro.qlnh.module.bookingdelivery.mobile.bookingdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import butterknife.ButterKnife;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.module.bookingdelivery.data.BookingDeliveryService;
import vn.com.cyretro.qlnh.module.bookingdelivery.ui.detail.impl.BookingDeliveryDetailModelImpl;
import vn.com.cyretro.qlnh.object.BookingDelivery;
import vn.com.cyretro.qlnh.object.DeliveryAddress;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.service.entites.GetBookingDeliveryDetailResult;

/**
 * Phone detail screen of a booking delivery (BOOKING_DELIVERY_ID) or of an online order
 * (ORDER_ONLINE_DATA, shown as {@link MobileOrderOnlineDetailActivity} shows it).
 */
public class MobileBookingDeliveryDetailActivity extends MobileOrderOnlineDetailActivity {
    /**
     * Intent extra key whose string value selects booking-delivery mode; an absent or empty value
     * keeps the parent's order mode.
     */
    public final static String BOOKING_DELIVERY_ID = "BOOKING_DELIVERY_ID";

    /**
     * Null or empty means parent mode; each override below branches on TextUtils.isEmpty of this
     * field.
     */
    private String mBookingDeliveryID;

    @Override
    public void onCreateData() {
        // With no extras the ID stays null, which counts as empty below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mBookingDeliveryID = bundle.getString(BOOKING_DELIVERY_ID);
        }
        // Parent mode: the parent's own setup runs, and none of the binding or presenter wiring
        // below happens.
        if (TextUtils.isEmpty(mBookingDeliveryID)) {
            super.onCreateData();
            return;
        }
        unbinder = ButterKnife.bind(this);
        // Replaces the inherited presenter field, so later calls through mPresenter reach the
        // booking-delivery presenter.
        mPresenter = new MobileBookingDeliveryDetailPresenter(new BookingDeliveryDetailModelImpl(BookingDeliveryService.getInstance()));
        getPresenter().attachView(getMvpView());
    }

    @Override
    public void initView() {
        // The parent's setup runs first, so the title set below overwrites whatever the parent put
        // in tvTitle.
        super.initView();
        if (!TextUtils.isEmpty(mBookingDeliveryID)) {
            tvTitle.setText(R.string.booking_delivery_label_booking_delivery_title);
        }
    }

    @Override
    public void onViewCreated() {
        if (TextUtils.isEmpty(mBookingDeliveryID)) {
            super.onViewCreated();
        } else {
            // Asks the presenter to fetch the detail for this ID instead of running the parent's
            // load.
            mPresenter.getDeliveryDetailData(mBookingDeliveryID);
        }
    }

    @Override
    public void onErrorLoadData() {
        if (TextUtils.isEmpty(mBookingDeliveryID)) {
            super.onErrorLoadData();
            return;
        }
        // The retry listener repeats the same fetch with the same ID, so a failed load can be
        // tried again from the error view.
        loadingHolderLayout.showError(getString(R.string.message_error_get_detail_delivery_5food), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.getDeliveryDetailData(mBookingDeliveryID);
            }
        });
    }

    @Override
    public void displayBookingDeliveryDetail(GetBookingDeliveryDetailResult result) {
        // Any exception while filling the views is only logged, so the screen can be left partly
        // filled.
        try {
            BookingDelivery master = result.getBookingDelivery();
            // Without a master record a toast is shown and no view is touched.
            if (master == null) {
                showNoBookingDeliveryDetailToast();
                return;
            }
            // With no due date tvTime keeps whatever text it already had.
            if (master.getShippingDueDate() != null) {
                String deliveryDate = DateUtils2.formatDate(master.getShippingDueDate(), "dd/MM/yyyy hh:mm a");
                String content = String.format("%s %s", getString(R.string.invoice_detail_title_delivery), deliveryDate);
                // buildString styles the text from the first index of the value to the end. If the
                // label itself contained the value, indexOf would start the span inside the label.
                tvTime.setText(buildString(content, content.indexOf(deliveryDate), content.length()));
            }
            DeliveryAddress address = result.getDeliveryAddress();
            if (address != null && !TextUtils.isEmpty(address.getAddressFull())) {
                tvAddress.setVisibility(View.VISIBLE);
                String content = String.format("%s %s", getString(R.string.provisional_title_address), address.getAddressFull());
                tvAddress.setText(buildString(content, content.indexOf(address.getAddressFull()), content.length()));
            } else {
                tvAddress.setVisibility(View.GONE);
            }
            // Name and phone are joined with a dash: name "An" and tel "0901" give "An-0901", name
            // alone gives "An-", and neither gives "". For "", indexOf returns 0, so the whole
            // line is styled.
            StringBuilder customer = new StringBuilder();
            if (!TextUtils.isEmpty(master.getMembershipName())) {
                customer.append(master.getMembershipName()).append("-");
            }
            if (!TextUtils.isEmpty(master.getMembershipTel())) {
                customer.append(master.getMembershipTel());
            }
            String content = String.format("%s %s", getString(R.string.provisional_title_customer), customer);
            tvCustomer.setText(buildString(content, content.indexOf(customer.toString()), content.length()));
            if (!TextUtils.isEmpty(master.getNote())) {
                tvNote.setVisibility(View.VISIBLE);
                content = String.format("%s %s", getString(R.string.provisional_title_note), master.getNote());
                tvNote.setText(buildString(content, content.indexOf(master.getNote()), content.length()));
            } else {
                tvNote.setVisibility(View.GONE);
            }

            // The order lines come from the presenter's list, not from result, so the presenter
            // must already hold them when this callback runs.
            List<OrderDetail> details = mPresenter.getOrderDetailList();
            adapter.setDataList(details);
            adapter.notifyDataSetChanged();
            double totalAmountFood = 0;
            // The lines are summed through PreciseNumber rather than with plain double addition.
            // An empty list gives 0.
            for (OrderDetail detail : details) {
                totalAmountFood = PreciseNumber.add(totalAmountFood, detail.getAmount()).getValue();
            }
            tvTotalAmountFood.setText(CommonUtils.formatCurrency(totalAmountFood, false));
            // The grand total is the master's stored amount, not the food subtotal computed above.
            tvTotalAmount.setText(CommonUtils.formatCurrency(master.getTotalAmount(), false));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
