/*
 * Shows a read-only summary of one promotion in a dialog: its name, description, target customers,
 * date range, weekdays, daily hours, purchase condition and, for time-priced service discounts,
 * the per-item special price schedules. newInstance stores the promotion as JSON in the fragment
 * arguments, and onCreate parses it back into the promotion field. onViewCreated sets the tablet
 * flag before handing over to the base class; that flag drives the dialog width and the schedule
 * line format. initView fills each row from the promotion and hides a row whose data is absent. It
 * also queries the local SQLite stores for quantity conditions, item units and time-based price
 * slots.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.ConditionType;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.InventoryItemBase;
import vn.com.cyretro.qlnh.object.InventoryItemPriceByTime;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.object.Unit;

/**
 * Holds the parsed promotion and the tablet flag as its only state; both are set in lifecycle
 * callbacks rather than in the constructor.
 */
public class PromotionInfoDialog extends BaseDialogFragment {
    /**
     * Stays null when the dialog has no arguments or the JSON cannot be parsed; initView then sets
     * only the dialog title.
     */
    private Promotion promotion;
    /**
     * False until onViewCreated reads R.bool.isTab; used by getDialogWidth and to choose the
     * special-schedule line format.
     */
    private boolean isTablet;

    /**
     * Passes the promotion as a JSON string under the key "promotion", the same key onCreate reads
     * back, so the object is rebuilt from the fragment arguments rather than held by reference.
     */
    public static PromotionInfoDialog newInstance(Promotion promotion) {
        PromotionInfoDialog dialog = new PromotionInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("promotion", GsonHelper.getDefaultGson().toJson(promotion));
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogWidth() {
        // A tablet gets two thirds of the screen width and a phone gets all of it; the multiply
        // comes before the integer divide, so 1200 px gives 2400 / 3 = 800 px.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        if (isTablet) {
            return screenWidth * 2 / 3;
        }
        return screenWidth;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_promotion_info;
    }

    @Override
    public String getTAG() {
        return null;
    }

    @Override
    protected void initView(View view) {
        // Every step runs inside one try block, so an exception part-way through is logged and the
        // rows not yet filled keep whatever the layout gave them.
        try {
            TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
            LinearLayout btnTitleClose = view.findViewById(R.id.btn_title_dialog_close);
            // The close button uses this fragment as its listener, so its click is handled by
            // onClick below.
            btnTitleClose.setOnClickListener(this);
            btnTitleClose.setVisibility(View.VISIBLE);
            TextView tvTitlePromotion = view.findViewById(R.id.tvTitlePromotion);
            TextView tvDetailPromotion = view.findViewById(R.id.tvDetailPromotion);
            TextView tvApply = view.findViewById(R.id.tvApply);
            TextView tvTimeApply = view.findViewById(R.id.tvTimeApply);
            TextView tvDateOfWeek = view.findViewById(R.id.tvDateOfWeek);
            TextView tvTime = view.findViewById(R.id.tvTime);
            TextView tvCondition = view.findViewById(R.id.tvCondition);
            TextView tvConditionLabel = view.findViewById(R.id.tvConditionLabel);
            TextView tvOtherCondition = view.findViewById(R.id.tvOtherCondition);
            TextView tvSpecialSchedule = view.findViewById(R.id.tvSpecialSchedule);

            LinearLayout lnTime = view.findViewById(R.id.lnTime);
            LinearLayout lnApply = view.findViewById(R.id.lnApply);
            LinearLayout lnTimeApply = view.findViewById(R.id.lnTimeApply);
            LinearLayout lnDateOfWeek = view.findViewById(R.id.lnDateOfWeek);
            LinearLayout lnCondition = view.findViewById(R.id.lnCondition);
            LinearLayout lnOtherCondition = view.findViewById(R.id.lnOtherCondition);
            LinearLayout lnSpecialSchedule = view.findViewById(R.id.lnSpecialSchedule);
            View btnOk = view.findViewById(R.id.btnOk);
            // The OK button dismisses through its own lambda instead of onClick, and logs any
            // exception thrown by dismiss.
            btnOk.setOnClickListener(v -> {
                try {
                    dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            });
            tvTitle.setText(getString(R.string.take_bill_label_promotion_info));
            // With no promotion, the body stays as laid out and only the title text above is set.
            if (promotion != null) {
                tvTitlePromotion.setText(promotion.getPromotionName());
                if (TextUtils.isEmpty(promotion.getDescription())) {
                    tvDetailPromotion.setVisibility(View.GONE);
                } else {
                    tvDetailPromotion.setText(promotion.getDescription());
                    tvDetailPromotion.setVisibility(View.VISIBLE);
                }
                // The target row shows the target label, plus " - " and a name for MEMBER_LEVEL or
                // CUSTOMER_GROUP when that name is non-empty, giving the form "label - name";
                // other targets show the label alone, and a null target hides the row.
                if (promotion.getEPromotionObject() != null) {
                    StringBuilder strBuilder = new StringBuilder();
                    strBuilder.append(PromotionTarget.getPromotionObjectString(promotion.getEPromotionObject().getValue()));
                    switch (promotion.getEPromotionObject()) {
                        case MEMBER_LEVEL:
                            if (!TextUtils.isEmpty(promotion.getMemberLevelName())) {
                                strBuilder.append(" - ");
                                strBuilder.append(promotion.getMemberLevelName());
                            }
                            break;
                        case CUSTOMER_GROUP:
                            if (!TextUtils.isEmpty(promotion.getCustomerCategoryName())) {
                                strBuilder.append(" - ");
                                strBuilder.append(promotion.getCustomerCategoryName());
                            }
                            break;
                    }
                    tvApply.setText(strBuilder.toString());
                } else {
                    lnApply.setVisibility(View.GONE);
                }
                StringBuilder strBuilder = new StringBuilder();
                // The date row shows the from-date, the to-date or both, each as dd/MM/yyyy. The
                // to-date uses take_bill_label_to_date with a leading space when a from-date is
                // already written, and take_bill_label_to_Date when it stands alone. The row is
                // hidden when both dates are null.
                if (promotion.getFromDate() != null || promotion.getToDate() != null) {
                    if (promotion.getFromDate() != null) {
                        strBuilder.append(String.format(getString(R.string.take_bill_label_from_date), DateUtils2.formatDate(promotion.getFromDate(), "dd/MM/yyyy")));
                    }
                    if (promotion.getToDate() != null) {
                        if (!strBuilder.toString().isEmpty()) {
                            strBuilder.append(String.format(" " + getString(R.string.take_bill_label_to_date), DateUtils2.formatDate(promotion.getToDate(), "dd/MM/yyyy")));
                        } else {
                            strBuilder.append(String.format(getString(R.string.take_bill_label_to_Date), DateUtils2.formatDate(promotion.getToDate(), "dd/MM/yyyy")));
                        }
                    }
                    tvTimeApply.setText(strBuilder.toString());
                } else {
                    lnTimeApply.setVisibility(View.GONE);
                }
                //            thu hai
                List<String> listDays = new ArrayList<>();
                if (promotion.isMonday()) {
                    listDays.add(getString(R.string.common_label_short_monday));
                }
                //            thu ba
                if (promotion.isTuesday()) {
                    listDays.add(getString(R.string.common_label_short_tuesday));
                }
                //            thu tu
                if (promotion.isWednesday()) {
                    listDays.add(getString(R.string.common_label_short_wednesday));
                }
                //            thu nam
                if (promotion.isThursday()) {
                    listDays.add(getString(R.string.common_label_short_thursday));
                }
                //            thu sau
                if (promotion.isFriday()) {
                    listDays.add(getString(R.string.common_label_short_friday));
                }
                //            thu bay
                if (promotion.isSaturday()) {
                    listDays.add(getString(R.string.common_label_short_saturday));
                }
                //            chu nhat
                if (promotion.isSunday()) {
                    listDays.add(getString(R.string.common_label_short_sunday));
                }
                StringBuilder strDays = new StringBuilder();
                // Labels are joined with ", " and no separator follows the last, so three flags
                // give "A, B, C"; with no flag set the text is empty and the row is hidden.
                for (int i = 0; i < listDays.size(); i++) {
                    strDays.append(listDays.get(i));
                    if (i != listDays.size() - 1) {
                        strDays.append(", ");
                    }
                }
                String strRet = strDays.toString();
                if (!TextUtils.isEmpty(strRet)) {
                    tvDateOfWeek.setText(strRet);
                    lnDateOfWeek.setVisibility(View.VISIBLE);
                } else {
                    lnDateOfWeek.setVisibility(View.GONE);
                }
//            Từ 5:00PM - 8:00PM
                if (promotion.getFromTimeAsInt() == 0 || promotion.getToTimeAsInt() == 0) {
                    lnTime.setVisibility(View.GONE);
                } else {
                    tvTime.setText(String.format(getString(R.string.take_bill_label_from_date_to_date),
                            DateUtils2.formatMinutesOfDay(promotion.getFromTimeAsInt(), "hh:mm a"),
                            DateUtils2.formatMinutesOfDay(promotion.getToTimeAsInt(), "hh:mm a")));
                }
                //        Điều kiện
                if (promotion.getEConditionType() == ConditionType.AMOUNT) {
//            tổng giá trị > 500,000
                    tvCondition.setText(getString(R.string.take_bill_label_total_amount_invoice_than_number, CommonUtils.formatAmount(promotion.getConditionAmount())));
                } else if (promotion.getEConditionType() == ConditionType.QUANTITY) {
//            số lượng x (sản phẩm)
                    tvConditionLabel.setText(getString(R.string.take_bill_label_quantity_condition_apply));
                    // Quantity conditions come from the local promotion store by promotion ID; a
                    // null or empty result hides the row.
                    List<PromotionQuantityCondition> lstQuantityCondition = SQLitePromotionBL.getInstance().getPromotionQuantityConditionByPromotionID(promotion.getPromotionID());
                    if (lstQuantityCondition != null && !lstQuantityCondition.isEmpty()) {
                        StringBuilder s = new StringBuilder();
                        for (int i = 0; i < lstQuantityCondition.size(); i++) {
                            PromotionQuantityCondition quantityCondition = lstQuantityCondition.get(i);
                            InventoryItemBase inventoryItem = SQLiteInventoryItemBL.getInstance().getInventoryItemByID(quantityCondition.getInventoryItemID());
                            // The first unit of the item is taken as its display unit; an item
                            // with no units shows no unit, and a condition whose item is not
                            // found is skipped.
                            if (inventoryItem == null) {
                                continue;
                            }
                            List<Unit> lstUnit = SQLiteInventoryItemBL.getInstance().selectUnitByInventoryItemID(inventoryItem.getInventoryItemID());
                            String unitName = (lstUnit != null && !lstUnit.isEmpty()) ? lstUnit.get(0).getUnitName() : "";
                            // Entries are joined with ", ", so two items read "A (2
                            // cups), B (1 plate)".
                            if (s.length() > 0) {
                                s.append(", ");
                            }
                            s.append(String.format("%s (%s %s)", inventoryItem.getInventoryItemName(), CommonUtils.formatQuantity(quantityCondition.getQuantity()), unitName));
                        }
                        // If every condition's item is missing, the builder stays empty and the
                        // row remains visible with empty text.
                        tvCondition.setText(s.toString());
                    } else {
                        lnCondition.setVisibility(View.GONE);
                    }
                } else {
                    lnCondition.setVisibility(View.GONE);
                }
                // The other-condition and special-schedule rows apply only to the time-priced
                // service discount type; the first line states whether the promotion may combine
                // with special schedules.
                if (promotion.getPromotionType() == PromotionType.DISCOUNT_TIME_PRICED_SERVICE.getValue()) {
                    lnOtherCondition.setVisibility(View.VISIBLE);
                    tvOtherCondition.setText(promotion.isApplyForSpecialSchedule() ? getString(R.string.other_condition_can_apply_with_special_schedule) : getString(R.string.other_condition_cannot_apply_with_special_schedule));
                    // Loads the promotion's per-item details, passing "1" as the second argument;
                    // each detail's item ID is then used to find that item's timed price slots.
                    List<PromotionDetailByItem> promotionDetailByItemList = SQLitePromotionBL.getInstance().getPromotionDetailByItem(promotion.getPromotionID(), "1");
                    if (promotionDetailByItemList != null && promotionDetailByItemList.size() > 0) {
                        StringBuilder strSpecialSchedule = new StringBuilder();
                        for (int i = 0; i < promotionDetailByItemList.size(); i++) {
                            PromotionDetailByItem promotionDetailByItem = promotionDetailByItemList.get(i);
                            // Each item's time-based price slots come from the sale policy store;
                            // an item with none adds no text.
                            List<InventoryItemPriceByTime> listInventoryItemPriceByTime = SQLiteSalePolicy.getInstance().getListInventoryItemPriceByTime(promotionDetailByItem.getInventoryItemID());
                            if (listInventoryItemPriceByTime == null || listInventoryItemPriceByTime.size() == 0) {
                                // keep the section visible when an earlier item already has a schedule
                                if (strSpecialSchedule.length() == 0) {
                                    lnSpecialSchedule.setVisibility(View.GONE);
                                }
                            } else {
                                // Any item that has slots makes the section visible, and the check
                                // above keeps it visible for later items that have none.
                                lnSpecialSchedule.setVisibility(View.VISIBLE);
                                strSpecialSchedule.append(getString(R.string.special_schedule_title, promotionDetailByItem.getInventoryItemName()));
                                // Line breaks are written as "<br/>" because the built text is
                                // rendered through Html.fromHtml, where plain newlines would not
                                // show as breaks.
                                strSpecialSchedule.append("<br/>");
                                for (int j = 0; j < listInventoryItemPriceByTime.size(); j++) {
                                    InventoryItemPriceByTime inventoryItemPriceByTime = listInventoryItemPriceByTime.get(j);
                                    String fromTime = DateUtils2.formatMinutesOfDay(inventoryItemPriceByTime.getStartTimeAsInt(), "hh:mm a");
                                    String toTime = DateUtils2.formatMinutesOfDay(inventoryItemPriceByTime.getEndTimeAsInt(), "hh:mm a");
                                    // The weekday list and builder from the promotion's own days
                                    // are reused here; that earlier text was already set on its
                                    // view, so reassigning them does not change it.
                                    listDays = new ArrayList<>();
                                    if (inventoryItemPriceByTime.isMonday()) {
                                        listDays.add(getString(R.string.common_label_short_monday));
                                    }
                                    //            thu ba
                                    if (inventoryItemPriceByTime.isTuesday()) {
                                        listDays.add(getString(R.string.common_label_short_tuesday));
                                    }
                                    //            thu tu
                                    if (inventoryItemPriceByTime.isWednesday()) {
                                        listDays.add(getString(R.string.common_label_short_wednesday));
                                    }
                                    //            thu nam
                                    if (inventoryItemPriceByTime.isThursday()) {
                                        listDays.add(getString(R.string.common_label_short_thursday));
                                    }
                                    //            thu sau
                                    if (inventoryItemPriceByTime.isFriday()) {
                                        listDays.add(getString(R.string.common_label_short_friday));
                                    }
                                    //            thu bay
                                    if (inventoryItemPriceByTime.isSaturday()) {
                                        listDays.add(getString(R.string.common_label_short_saturday));
                                    }
                                    //            chu nhat
                                    if (inventoryItemPriceByTime.isSunday()) {
                                        listDays.add(getString(R.string.common_label_short_sunday));
                                    }
                                    strDays = new StringBuilder();
                                    // When all seven day flags are set, one all-days label
                                    // replaces the list of seven names.
                                    boolean isAllDays = listDays.size() == 7;
                                    for (int k = 0; k < listDays.size(); k++) {
                                        strDays.append(listDays.get(k));
                                        if (k != listDays.size() - 1) {
                                            strDays.append(", ");
                                        }
                                    }
                                    String dayStr = isAllDays ? getString(R.string.common_label_all_days_of_week) : strDays.toString();
                                    // Each slot line takes four arguments in order (slot name,
                                    // start time, end time, day text), and the tablet or phone
                                    // format string is chosen by isTablet.
                                    strSpecialSchedule.append(String.format(isTablet ? getString(R.string.promotion_detail_special_schedule_hour_format_for_tab) : getString(R.string.promotion_detail_special_schedule_hour_format_for_phone), inventoryItemPriceByTime.getTimeSlotName(), fromTime, toTime, dayStr));
                                    // A break goes between slots of one item, and the check below
                                    // puts a break between items, so no break is added after the
                                    // last slot of the last item.
                                    if (j < listInventoryItemPriceByTime.size() - 1)
                                        strSpecialSchedule.append("<br/>");
                                }
                                if (i < promotionDetailByItemList.size() - 1)
                                    strSpecialSchedule.append("<br/>");
                            }
                        }
                        // Text is set only when detail items exist; if none of them has slots, the
                        // text is empty and the section was hidden above.
                        tvSpecialSchedule.setText(Html.fromHtml(strSpecialSchedule.toString()));
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the title close button is routed here; the OK button has its own listener.
        if (view.getId() == R.id.btn_title_dialog_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Arguments are null when the dialog was built without newInstance, in which case
            // promotion stays null.
            Bundle bundle = getArguments();
            if (bundle != null) {
                String strData = bundle.getString("promotion");
                // A malformed or missing JSON string makes Gson throw or return null; a throw is
                // caught and logged below, and either way promotion is left null.
                promotion = GsonHelper.getDefaultGson().fromJson(strData, Promotion.class);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The tablet flag is read before the base onViewCreated runs, so any base-class work in
        // that call already sees the right value.
        isTablet = getResources().getBoolean(R.bool.isTab);
        super.onViewCreated(view, savedInstanceState);
    }
}
