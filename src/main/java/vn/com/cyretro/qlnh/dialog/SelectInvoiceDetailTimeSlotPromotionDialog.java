/*
 * Walks a list of promotion lines one at a time and, for each one, lets the user spread that
 * line's quantity across matching invoice rows that carry no promotion ID. Both lists arrive as
 * JSON strings in the arguments. initView parses them and setupView shows the rows for the first
 * promotion line. Each +, − or keypad edit sets a row's applied quantity and reruns
 * validateQuantityApply, which keeps the shared validated flag. OK either rechecks the total or,
 * when the totals match, turns every row with a positive applied quantity into a new promotion
 * detail and moves to the next line. After the last line, or on close or cancel, the collected
 * details go to the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseRecycleAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

/**
 * The dialog holds its own step state (currentIndex, currentDetail, validated, selectedItems), and
 * the adapter's rows read and write that state through the inner classes.
 */
public class SelectInvoiceDetailTimeSlotPromotionDialog extends BaseDialogFragment {

    @BindView(R.id.tvMaxQuantityApply)
    TextView tvMaxQuantityApply;
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnCloseDialog;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.rcvInventoryItemApply)
    RecyclerView rcvInventoryItemApply;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnOK;

    /**
     * Promotion lines to process, in order. currentIndex points at the one on screen.
     */
    private List<SAInvoiceDetail> promotionItems;
    /**
     * Holds the details built across all steps. It stays null until the first row with a positive
     * applied quantity is committed, so the listener can receive null.
     */
    private List<SAInvoiceDetail> selectedItems;
    private ItemAdapter adapter;
    /**
     * Index into promotionItems of the step on screen. It is set to 0 in setupView and only moves
     * forward in handleOkClick.
     */
    private int currentIndex;
    /**
     * Means the reverse of its name: false only after validateQuantityApply found the applied
     * total equal to currentDetail's quantity, which is what lets OK commit the step. Any other
     * outcome sets it back to true.
     */
    private boolean validated = true;
    boolean isTab;
    private ISelectTimeSlotPromotion listener;
    /**
     * Candidate rows. A row is offered for a step when its item ID equals the promotion line's
     * item ID and its promotion ID is null or blank.
     */
    private List<SAInvoiceDetail> currentInvoiceDetails;

    /**
     * The promotion line on screen. Its quantity is the target total, and its fields are the
     * template for each built detail.
     */
    private SAInvoiceDetail currentDetail;

    @Override
    protected int getDialogWidth() {
        // Width is a fraction of AppConfig.screenWidth: 70% on tablets, 90% otherwise. For
        // example, 1000 gives 700 on a tablet and 900 on a phone.
        return (int) (AppConfig.screenWidth * (isTab ? 0.7 : 0.9));
    }

    /**
     * Left empty because each button gets its own listener in initView.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View view) {
        try {
            ButterKnife.bind(this, view);
            // Read before the adapter is created, because the row binding and click handlers
            // branch on isTab.
            isTab = getResources().getBoolean(R.bool.isTab);

            tvTitle.setText(getString(R.string.select_item_apply_promotion));

            // Closing reports whatever has been committed so far, possibly null, rather than
            // discarding it. If no listener was set, the call throws, the exception is logged and
            // dismiss is never reached.
            btnCloseDialog.setOnClickListener(view1 -> {
                try {
                    listener.onSelectFinish(selectedItems);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog initView");
                }
            });

            // Cancel behaves exactly like the close button: earlier committed steps are still
            // reported.
            btnCancel.setOnClickListener(view1 -> {
                try {
                    listener.onSelectFinish(selectedItems);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog initView");
                }
            });

            btnOK.setOnClickListener(this::handleOkClick);

            // Without arguments both lists stay null. setupView then shows nothing, and an OK
            // click throws and is logged.
            if (getArguments() != null) {

                Type typeSAInvoiceDetail = new TypeToken<List<SAInvoiceDetail>>(){}.getType();

                // Gson builds new objects here, so quantities edited in this dialog never change
                // the lists the caller passed to newInstance.
                promotionItems = GsonHelper.getDefaultGson().fromJson(getArguments().getString("KEY_LIST_ITEM_PROMOTION_SELECTED"), typeSAInvoiceDetail);

                currentInvoiceDetails = GsonHelper.getDefaultGson().fromJson(getArguments().getString("KEY_LIST_CURRENT_INVOICE_DETAIL"), typeSAInvoiceDetail);

            }
            // The adapter must exist before setupView, which fills it with the first step's rows.
            initAdapter();

            setupView();

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog initView");
        }
    }

    private void initAdapter() {
        try {
            adapter = new ItemAdapter();
            rcvInventoryItemApply.setAdapter(adapter);

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog initAdapter");
        }
    }

    /**
     * Xử lý nút accept
     *
     * @param view View
     */
    private void handleOkClick(View view) {
        try {
            // When validated is true, a click only runs the check with messages shown. A matching
            // total sets validated to false there, so it takes a further click to commit. Edits
            // from the row buttons can already have set it to false, in which case one click
            // commits.
            if(!validated){
                // Only rows with a positive applied quantity produce a detail, so a row left at 0
                // adds nothing.
                for (SAInvoiceDetail saInvoiceDetail : adapter.getItems()) {
                    if (saInvoiceDetail.getPromotionQuantityApply() > 0) {
                        if (selectedItems == null) {
                            selectedItems = new ArrayList<>();
                        }
                        selectedItems.add(buildPromotionDetail(saInvoiceDetail));
                    }
                }
                // Example: with 3 promotion lines, the click on index 2 finishes, and the clicks
                // on indexes 0 and 1 advance.
                if ((currentIndex + 1) == promotionItems.size()) {
                    listener.onSelectFinish(selectedItems);
                    dismiss();
                } else {
                    // The pre-increment moves to the next promotion line before it is read.
                    currentDetail = promotionItems.get(++currentIndex);
                    List<SAInvoiceDetail> dataList = new ArrayList<>();
                    // Uses the same filter as setupView: the same item ID and no promotion ID yet.
                    for (SAInvoiceDetail saInvoiceDetail : currentInvoiceDetails) {
                        if (currentDetail != null && CommonUtils.isNullOrBlank(saInvoiceDetail.getPromotionID())
                                && currentDetail.getItemID().equals(saInvoiceDetail.getItemID())) {
                            dataList.add(saInvoiceDetail);
                        }
                    }
                    // The adapter contents and validated are replaced even when the next line has
                    // no matching rows.
                    validated = true;
                    adapter.addAllItems(dataList, true);
                    updateUi();
                }
            }else{
                validateQuantityApply(true);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog initView");
        }

    }

    /**
     * Tạo mới dialog
     *
     * @param items  danh sách hàng hóa khuyến mại được chọn
     * @param timeSlotPromotionLists danh sách chi tiết hóa đơn hiện tại
     */
    public static SelectInvoiceDetailTimeSlotPromotionDialog newInstance(List<SAInvoiceDetail> items, List<SAInvoiceDetail> timeSlotPromotionLists) {
        // Both lists travel as JSON strings under the keys that initView reads back. They must be
        // serializable by the shared Gson instance.
        SelectInvoiceDetailTimeSlotPromotionDialog fragment = new SelectInvoiceDetailTimeSlotPromotionDialog();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_LIST_ITEM_PROMOTION_SELECTED", GsonHelper.getDefaultGson().toJson(items));
        bundle.putString("KEY_LIST_CURRENT_INVOICE_DETAIL", GsonHelper.getDefaultGson().toJson(timeSlotPromotionLists));
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Builds one new promotion line from currentDetail for a row. It links to the row through the
     * parent ID, gets a fresh UUID and ADD mode, and has its item ID cleared. If the copy throws,
     * the blank detail created above is returned instead.
     */
    private SAInvoiceDetail buildPromotionDetail(SAInvoiceDetail item) {
        SAInvoiceDetail promotionInvoiceDetail = new SAInvoiceDetail();
        try {
            promotionInvoiceDetail = JsonMapper.getInstance().copyObject(currentDetail, SAInvoiceDetail.class);
            promotionInvoiceDetail.setParentID(item.getRefDetailID());
            promotionInvoiceDetail.setRefDetailID(CommonUtils.generateUuid());
            promotionInvoiceDetail.setEEditMode(EditMode.ADD);
            promotionInvoiceDetail.setItemID(null);
            // Quantity and price come from the row, not from the promotion line. For example,
            // applying 2 to a row priced 15000 gives quantity 2, unit price 15000 and amount
            // 30000.
            promotionInvoiceDetail.setQuantity(item.getPromotionQuantityApply());
            promotionInvoiceDetail.setUnitPrice(item.getUnitPrice());
            promotionInvoiceDetail.setAmount(PreciseNumber.multiply(item.getPromotionQuantityApply(), item.getUnitPrice()).getValue());
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog setupPromotionInvoiceDetailData");
        }

        return promotionInvoiceDetail;
    }


    /**
     * Sums the applied quantities of the rows on screen and shows them against currentDetail's
     * quantity. For example, rows at 1 and 2 with a target of 5 give 3 and 5 in the format string.
     * addNullable is used so that rows without a value are still summed.
     */
    final void updateMaxQuantityText() {
        try {
            double quantityApply = 0;
            for (SAInvoiceDetail item : adapter.getItems()) {
                quantityApply = PreciseNumber.addNullable(quantityApply, item.getPromotionQuantityApply()).getValue();
            }
            // The tablet and phone layouts use different format strings, and both are parsed as
            // HTML.
            if (isTab) {
                final String htmlContent = String.format(getString(R.string.quantity_apply_format_tab),
                        CommonUtils.formatQuantity(quantityApply),
                        CommonUtils.formatQuantity(currentDetail.getQuantity()));
                tvMaxQuantityApply.setText(Html.fromHtml(htmlContent));
            } else {
                final String htmlContent = String.format(getString(R.string.quantity_apply_format),
                        CommonUtils.formatQuantity(quantityApply),
                        CommonUtils.formatQuantity(currentDetail.getQuantity()));
                tvMaxQuantityApply.setText(Html.fromHtml(htmlContent));
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog updateMaxQuantityApply");
        }

    }

    /**
     * Hiện thị UI
     */
    private void updateUi() {
        // Called whenever a step's rows are loaded.
        try {
            // The applied count is written as a literal "0" here rather than summed. It is
            // corrected by updateMaxQuantityText on the next edit.
            if (currentDetail != null) {
                if (isTab) {
                    final String htmlContent = String.format(getString(R.string.quantity_apply_format_tab),
                            "0",
                            CommonUtils.formatQuantity(currentDetail.getQuantity()));
                    tvMaxQuantityApply.setText(Html.fromHtml(htmlContent));
                } else {
                    final String htmlContent = String.format(getString(R.string.quantity_apply_format),
                            "0",
                            CommonUtils.formatQuantity(currentDetail.getQuantity()));
                    tvMaxQuantityApply.setText(Html.fromHtml(htmlContent));
                }
            }
            adapter.notifyDataSetChanged();
            // Example: with 3 lines, indexes 0 and 1 show Continue and index 2 shows Accept.
            if (promotionItems.size() - 1 > currentIndex) {
                btnOK.setText(getString(R.string.common_btn_continue));
            } else {
                btnOK.setText(getString(R.string.common_btn_accept));
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog updateUIDisplay");
        }

    }


    /**
     * Kiểm tra xem số lượng áp dụng có bằng số lượng đã chọn không
     *
     * @return true: không vượt quá số lượng đã chọn
     * false: vượt quá số lượng đã chọn
     */
    final boolean validateQuantityApply(boolean isShow) {
        // Compares the applied total of the rows on screen with currentDetail's quantity and
        // records the result in validated. A total that is too high always shows a warning and
        // returns false. A total that is too low returns true and only warns when isShow is set.
        try {
            double quantityApply = 0;
            for (SAInvoiceDetail saInvoiceDetail : adapter.getItems()) {
                quantityApply = PreciseNumber.addNullable(quantityApply, saInvoiceDetail.getPromotionQuantityApply()).getValue();
            }

            // The comparison is exact: a total of 3 against a quantity of 3 matches, while 2
            // against 3 does not.
            if (Double.compare(quantityApply, currentDetail.getQuantity()) == 0) {
                validated = false;
                return true;
            } else if (Double.compare(quantityApply, currentDetail.getQuantity()) > 0) {
                validated = true;
                try {
                    // This warning is shown even when isShow is false, so edits from the row
                    // buttons also see it before their change is undone.
                    DialogUtils.showMessageDialog(getActivity(),
                            getString(R.string.url_app),
                            getString(R.string.warning_apply_over_max_quantity),
                            getString(R.string.common_btn_accept),
                            false, null);
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog validateQuantityApply");
                }
                return false;
            } else {
                validated = true;
                // Row edits pass false, so they can leave a total below the target without a
                // message. OK passes true.
                if (isShow)
                    DialogUtils.showMessageDialog(getActivity(),
                        getString(R.string.url_app),
                        getString(R.string.warning_apply_enough_quantity),
                        getString(R.string.common_btn_accept),
                        false, null);
                return true;
            }

        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog validateQuantityApply");
            // When the check fails with an exception, it is logged and the edit is accepted.
            return true;
        }

    }

    /**
     * Starts the walk at the first promotion line.
     */
    private void setupView() {
        try {
            currentIndex = 0;
            // When promotionItems is null or empty, nothing is loaded and the list stays empty.
            if (promotionItems != null && promotionItems.size() > 0) {
                currentDetail = promotionItems.get(currentIndex);
                List<SAInvoiceDetail> dataList = new ArrayList<>();
                for (SAInvoiceDetail saInvoiceDetail : currentInvoiceDetails) {
                    if (currentDetail != null && CommonUtils.isNullOrBlank(saInvoiceDetail.getPromotionID())
                            && currentDetail.getItemID().equals(saInvoiceDetail.getItemID())) {
                        dataList.add(saInvoiceDetail);
                    }
                }
                // When the first line has no matching rows, the adapter and the button text are
                // left untouched.
                if (dataList.size() > 0) {
                    adapter.addAllItems(dataList, true);
                    updateUi();
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "SelectInvoiceDetailTimeSlotPromotionDialog setupView");
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_select_timeslot_promotion;
    }

    @Override
    public String getTAG() {
        return SelectInvoiceDetailTimeSlotPromotionDialog.class.getSimpleName();
    }


    /**
     * Binds the candidate rows for the current step. Its rows are the objects that handleOkClick
     * later reads for their applied quantities.
     */
    class ItemAdapter extends BaseRecycleAdapter<SAInvoiceDetail> {

        @Override

        public int getLayoutId() {
            return R.layout.item_apply_timeslot_promotion;
        }

        @Override
        public BaseRecycleViewHolder<SAInvoiceDetail> getViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Each row has +, − and a number button for its applied quantity. On tablets, a checkbox
         * mirrors whether that quantity is above zero.
         */
        class ItemViewHolder extends BaseRecycleViewHolder<SAInvoiceDetail> {
            TextView tvNumber;
            private RelativeLayout layoutNumber;
            private ImageView viewAdd;
            private ImageView viewSub;
            private TextView tvUnit;
            private TextView tvItemName;
            private TextView tvCurrentQuantity;
            CheckBox cbItem;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                try {
                    tvNumber = itemView.findViewById(R.id.tvNumber);
                    layoutNumber = itemView.findViewById(R.id.layoutNumber);
                    viewAdd = itemView.findViewById(R.id.viewAdd);
                    viewSub = itemView.findViewById(R.id.viewSub);
                    tvUnit = itemView.findViewById(R.id.tvUnit);
                    tvItemName = itemView.findViewById(R.id.tvInventoryItemName);
                    tvCurrentQuantity = itemView.findViewById(R.id.tvCurrentQuantity);
                    cbItem = itemView.findViewById(R.id.cbInventoryItem);
                    rootView = itemView;

                    // Adds 1 to the row's applied quantity. The change is then undone if it
                    // exceeds the row's own quantity or pushes the step total past the promotion
                    // line's quantity.
                    viewAdd.setOnClickListener(view -> {
                        try {
                            getItem().setPromotionQuantityApply(PreciseNumber.add(getItem().getPromotionQuantityApply(), 1).getValue());

                            // Example: a row with quantity 3 already at 3 goes to 4. The warning
                            // is shown and the value is restored to 3.
                            if (Double.compare(getItem().getPromotionQuantityApply(), getItem().getQuantity()) > 0) {
                                DialogUtils.showMessageDialog(getActivity(),
                                        getString(R.string.url_app),
                                        getString(R.string.warning_enter_quantity_apply),
                                        getString(R.string.common_btn_accept),
                                        false, null);
                                // tvNumber still shows the last accepted value, because it is only
                                // updated on success, so parsing it restores that value.
                                getItem().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                            } else if (!validateQuantityApply(false)) {
                                // Example: target 2, row A at 2, row B raised from 0 to 1. The
                                // total is 3, which is over 2, so the warning is shown and B
                                // returns to 0.
                                getItem().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                            } else
                                tvNumber.setText(CommonUtils.formatQuantity(getItem().getPromotionQuantityApply()));
                            // At 0 the minus button and the number are hidden, leaving only +.
                            if (getItem().getPromotionQuantityApply() == 0) {
                                viewSub.setVisibility(View.INVISIBLE);
                                layoutNumber.setVisibility(View.INVISIBLE);
                            } else {
                                viewSub.setVisibility(View.VISIBLE);
                                layoutNumber.setVisibility(View.VISIBLE);
                            }

                            updateMaxQuantityText();
                            if (isTab) {
                                if (getItem().getPromotionQuantityApply() <= 0) {
                                    cbItem.setChecked(false);
                                } else {
                                    cbItem.setChecked(true);
                                }
                            }
                            // Rebinds every row so that backgrounds, checkboxes and numbers match
                            // the new state.
                            ItemAdapter.this.notifyDataSetChanged();
                        } catch (Exception e) {
                            CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                        }

                    });

                    // Tapping the number opens a keypad, and tapping the row only toggles the
                    // checkbox on tablets.
                    viewSub.setOnClickListener(this::onSubClick);

                    layoutNumber.setOnClickListener(this::onQuantityClick);

                    itemView.setOnClickListener(this::onRowClick);
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }
            }

            private void onSubClick(View view) {
                try {
                    // The result is clamped at zero, so pressing − at 0 leaves the row at 0.
                    getItem().setPromotionQuantityApply(Math.max(0d, PreciseNumber.subtract(getItem().getPromotionQuantityApply(), 1).getValue()));

                    if (Double.compare(getItem().getPromotionQuantityApply(), getItem().getQuantity()) > 0) {
                        DialogUtils.showMessageDialog(getActivity(),
                                getString(R.string.url_app),
                                getString(R.string.warning_enter_quantity_apply),
                                getString(R.string.common_btn_accept),
                                false, null);
                        getItem().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                    } else if (!validateQuantityApply(false)) {
                        // A step total that is still too high keeps the old value. A lower total
                        // passes without a message and sets validated back to true.
                        getItem().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                    } else tvNumber.setText(CommonUtils.formatQuantity(getItem().getPromotionQuantityApply()));

                    if (getItem().getPromotionQuantityApply() == 0) {
                        viewSub.setVisibility(View.INVISIBLE);
                        layoutNumber.setVisibility(View.INVISIBLE);
                    } else {
                        viewSub.setVisibility(View.VISIBLE);
                        layoutNumber.setVisibility(View.VISIBLE);
                    }

                    updateMaxQuantityText();
                    if (isTab) {
                        if (getItem().getPromotionQuantityApply() <= 0) {
                            cbItem.setChecked(false);
                        } else {
                            cbItem.setChecked(true);
                        }
                    }
                    ItemAdapter.this.notifyDataSetChanged();

                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }
            }

            private void onQuantityClick(View view) {
                try {
                    // Opens a quantity keypad seeded with the row's applied quantity. Its result
                    // is handled by QuantityKeyboardListener below.
                    new KeyboardGeneralDialog(getActivity(),
                            getString(R.string.common_label_enter_quantity),
                            getItem().getPromotionQuantityApply(),
                            new QuantityKeyboardListener(),
                            ValueType.QUANTITY).show(getParentFragmentManager(), getTAG());
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }

            }

            private void onRowClick(View view) {
                try {
                    // The toggle does not change the applied quantity, and bindData resets the
                    // checkbox from that quantity the next time the row is bound.
                    if (isTab) {
                        cbItem.setChecked(!cbItem.isChecked());
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder TimeSlotPromotionViewHolder");
                }

            }

            @Override
            public void bindData(SAInvoiceDetail item) {
                try {
                    if (item != null) {
                        // On tablets the unit name is appended in the group format after the item
                        // name, and phones show the name alone.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(item.getItemName());
                        if (isTab) {
                            if (!TextUtils.isEmpty(item.getUnitName())) {
                                stringBuilder.append(" ").append(String.format(getString(R.string.common_label_group), item.getUnitName()));
                            } else
                                stringBuilder.append("");
                        }
                        tvItemName.setText(stringBuilder.toString());

                        // Tablets show only the absolute unit price. Phones show the quantity with
                        // its unit, followed by "x" and the price unless revenue is hidden for
                        // order staff.
                        if (isTab) {
                            tvUnit.setText(CommonUtils.formatPrice(Math.abs(item.getUnitPrice())));
                        } else {
                            StringBuilder quantityAndPriceBuilder = new StringBuilder();

                            // Lấy số lượng và đưa đơn vị vào
                            String stringQuantity = CommonUtils.formatQuantity(item.getQuantity());
                            if (item.getUnitName() != null) {
                                stringQuantity = stringQuantity.concat(" ").concat(item.getUnitName());
                            }

                            quantityAndPriceBuilder.append(stringQuantity);
                            if (!PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                                String priceUnit = CommonUtils.formatPrice(Math.abs(item.getUnitPrice()));
                                quantityAndPriceBuilder.append(" ")
                                        .append("x")
                                        .append(" ")
                                        .append(priceUnit);
                            }

                            tvUnit.setText(quantityAndPriceBuilder);
                        }
                        // tvNumber doubles as the last accepted value that the edit handlers
                        // restore from, so it must always hold a parseable quantity.
                        tvNumber.setText(CommonUtils.formatQuantity(item.getPromotionQuantityApply()));

                        if (isTab) {
                            tvCurrentQuantity.setText(CommonUtils.formatQuantity(item.getQuantity()));
                        }

                        if (item.getPromotionQuantityApply() == 0) {
                            viewSub.setVisibility(View.INVISIBLE);
                            layoutNumber.setVisibility(View.INVISIBLE);
                        } else {
                            viewSub.setVisibility(View.VISIBLE);
                            layoutNumber.setVisibility(View.VISIBLE);
                        }

                        // + is only re-enabled here while validated is true.
                        if (validated) {
                            viewAdd.setEnabled(true);
                            viewAdd.setClickable(true);
                        }

                        if (isTab) {
                            if (item.getPromotionQuantityApply() <= 0) {
                                cbItem.setChecked(false);
                            } else {
                                cbItem.setChecked(true);
                            }
                        }
                    }

                    // Row backgrounds alternate by adapter position: even positions such as 0 get
                    // the primary selector, and odd positions get the second one.
                    if(getAbsoluteAdapterPosition()%2 == 0){
                        this.rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_primary);
                    }else {
                        this.rootView.setBackgroundResource(R.drawable.selector_item_debt_collection_second);
                    }
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "TimeSlotPromotionViewHolder bindData");
                }
            }

            @Override
            public SAInvoiceDetail getItem() {
                // Resolves the row from its current adapter position in the adapter's item list,
                // so a position that is no longer valid throws inside the callers' try blocks.
                return ItemAdapter.this.getItems().get(getAbsoluteAdapterPosition());
            }

            @Override
            public void onClickItem(SAInvoiceDetail item) {

            }

            /**
             * Applies a keypad value with the same two checks as + and −. If either check fails,
             * the value shown before is restored.
             */
            class QuantityKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                    // The keypad value is written first and checked afterwards, and parsing
                    // tvNumber undoes it when a check fails.
                    getItem().setPromotionQuantityApply(value);

                    if (Double.compare(getItem().getPromotionQuantityApply(), getItem().getQuantity()) > 0) {
                        DialogUtils.showMessageDialog(getActivity(),
                                getString(R.string.url_app),
                                getString(R.string.warning_enter_quantity_apply),
                                getString(R.string.common_btn_accept),
                                false, null);
                        getItem().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                    }else if(!validateQuantityApply(false)) {
                        getItem().setPromotionQuantityApply(Double.parseDouble(tvNumber.getText().toString()));
                    } else
                        tvNumber.setText(CommonUtils.formatQuantity(getItem().getPromotionQuantityApply()));

                    // The keypad closes whether the value was kept or restored.
                    dialog.dismiss();
                    updateMaxQuantityText();
                    if (isTab) {
                        if (getItem().getPromotionQuantityApply() <= 0) {
                            cbItem.setChecked(false);
                        } else {
                            cbItem.setChecked(true);
                        }
                    }
                    ItemAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                    // Cancel leaves the applied quantity as it was.
                    dialog.dismiss();
                }
            }
        }
    }


    /**
     * Must be called before the dialog is used, because close, cancel and the final OK all call
     * the listener before dismissing.
     */
    public void setOnSelectListener(ISelectTimeSlotPromotion listener) {
        this.listener = listener;
    }

    /**
     * Receives the promotion details built in every committed step, or null when none were built.
     */
    public interface ISelectTimeSlotPromotion {
        void onSelectFinish(List<SAInvoiceDetail> selectedItems);
    }

}
