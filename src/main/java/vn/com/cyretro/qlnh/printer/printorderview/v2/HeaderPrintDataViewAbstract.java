/*
 * Holds the header views of a printed order slip: receipt dates, table, order number, employee,
 * customer, notes, kitchen name, senders and the list title rows. The views are bound to fields
 * when PrintOrderViewHolder's constructor runs ButterKnife.bind.
 */
package vn.com.cyretro.qlnh.printer.printorderview.v2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnh.R;

/**
 * Subclasses inherit these bound fields. The base constructor fills them, so they can be used once
 * super returns.
 */
public abstract class HeaderPrintDataViewAbstract extends PrintOrderViewHolder {
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvReceipt)
    TextView tvReceipt;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.lnWaitingNumber)
    LinearLayout lnWaitingNumber;
    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;
    @BindView(R.id.tvPrintCount)
    TextView tvPrintCount;
    @BindView(R.id.lnTable)
    LinearLayout lnTable;
    @BindView(R.id.tvTable)
    TextView tvTable;
    @BindView(R.id.llOrderNoCenter)
    LinearLayout llOrderNoCenter;
    @BindView(R.id.tvOrderNoCenter)
    TextView tvOrderNoCenter;
    @BindView(R.id.lnOrderNo)
    LinearLayout lnOrderNo;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;
    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.lnNumberCustomer)
    LinearLayout lnNumberCustomer;
    @BindView(R.id.tvNumberCustomer)
    TextView tvNumberCustomer;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnFromTime)
    LinearLayout lnFromTime;
    @BindView(R.id.tvFromTime)
    TextView tvFromTime;
    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    /**
     * This is the one optional binding. If the inflated layout has no lnTelephoneReceipt, the
     * field stays null and must be checked before use.
     */
    @BindView(R.id.lnTelephoneReceipt)
    @Nullable
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;
    @BindView(R.id.tvKitchenName)
    TextView tvKitchenName;
    @BindView(R.id.lnSender)
    LinearLayout lnSender;
    @BindView(R.id.tvSender)
    TextView tvSender;
    @BindView(R.id.lnReSender)
    LinearLayout lnReSender;
    @BindView(R.id.tvReSender)
    TextView tvReSender;
    /**
     * Bound to frag_layout_title_listview. The next field is bound to the header row used for the
     * "times sent to kitchen" list.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;
    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;
    @BindView(R.id.tvFoodIndex)
    TextView tvFoodIndex;
    /**
     * The dividers are plain Views, so only visibility or layout can be changed on them, not text.
     */
    @BindView(R.id.dividerFoodIndex)
    View dividerFoodIndex;
    @BindView(R.id.tvFoodIndexTimeSendKitchen)
    TextView tvFoodIndexTimeSendKitchen;
    @BindView(R.id.dividerFoodIndexTimeSendKitchen)
    View dividerFoodIndexTimeSendKitchen;

    /**
     * itemView must contain every required ID above. If one is missing, binding fails inside the
     * super constructor.
     */
    public HeaderPrintDataViewAbstract(View itemView) {
        super(itemView);
    }
}
