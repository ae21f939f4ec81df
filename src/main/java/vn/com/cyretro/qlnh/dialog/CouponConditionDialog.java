/*
 * Displays the apply conditions of a single coupon in a dialog whose only action is to close it.
 * The coupon is passed to the constructor and read once in initView, which looks up the layout's
 * views, fills the code, name, description, validity period and order types, then shows or hides
 * one row per optional condition. Weekday codes become short day names through one of two helpers,
 * and hours are formatted in one of two ways; PermissionManager.isMemberShipAllowed() decides both
 * choices. The whole setup runs inside one try block, so a failure is logged rather than thrown.
 */
package vn.com.cyretro.qlnh.dialog;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;

public class CouponConditionDialog extends BaseDialogFragment {
    /**
     * Held for the dialog's lifetime and read only in initView; when it is null, only the buttons,
     * the dialog title and the section headings are set.
     */
    private final SAInvoiceCoupon coupon;

    public CouponConditionDialog(SAInvoiceCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public String getTAG() {
        // The tag is the simple class name, so every instance of this dialog shares the same tag.
        return CouponConditionDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        // Width is 60% of AppConfig.screenWidth, truncated to int, e.g. 1000 gives 600.
        return (int) (AppConfig.screenWidth * 0.6);
    }

    @Override
    protected int getLayout() {
        // The layout whose ids initView looks up; an id missing from it makes findViewById return
        // null for that view.
        return R.layout.dialog_apply_coupon_condition;
    }

    @Override
    protected void initView(View view) {
        // Every lookup and setText sits in this one try. An exception at any step, such as a null
        // view used after the coupon check, goes to CommonUtils.logException and the rest of the
        // setup is skipped, so the dialog shows only what was set before it.
        try {
            TextView tvCouponName = view.findViewById(R.id.tvCouponName);
            TextView tvCouponDescription = view.findViewById(R.id.tvCouponDescription);
            TextView tvTimeApply = view.findViewById(R.id.tvTimeApply);
            TextView tvApplyFor = view.findViewById(R.id.tvApplyFor);
            LinearLayout layoutTimeApply = view.findViewById(R.id.layoutTimeApply);
            LinearLayout layoutDayOfTheWeek = view.findViewById(R.id.layoutDayOfTheWeek);
            LinearLayout layoutHourOfTheDay = view.findViewById(R.id.layoutHourOfTheDay);
            LinearLayout layoutDayExcept = view.findViewById(R.id.layoutDayExcept);
            TextView tvDayOfTheWeek = view.findViewById(R.id.tvDayOfTheWeek);
            TextView tvHourOfTheDay = view.findViewById(R.id.tvHourOfTheDay);
            TextView tvDayExcept = view.findViewById(R.id.tvDayExcept);
            TextView tvCouponCode = view.findViewById(R.id.tvCouponCode);
            TextView tvTitleTimeApply = view.findViewById(R.id.tvTitleTimeApply);
            TextView tvTitleConditionApply = view.findViewById(R.id.tvTitleConditionApply);
            TextView tvConditionInvoiceAmount = view.findViewById(R.id.tvConditionInvoiceAmount);
            TextView tvConditionLimitApply = view.findViewById(R.id.tvConditionLimitApply);
            TextView tvOrderApply = view.findViewById(R.id.tvOrderApply);
            TextView tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
            LinearLayout btnTitleDialogClose = view.findViewById(R.id.btn_title_dialog_close);
            Button btnCancel = view.findViewById(R.id.dialog_key_btnCancel);
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            TextView tvConditionCalculatedOn = view.findViewById(R.id.tvConditionCalculatedOn);
            LinearLayout layoutConditionInvoiceAmount = view.findViewById(R.id.layoutConditionInvoiceAmount);
            LinearLayout layoutConditionCalculatedOn = view.findViewById(R.id.layoutConditionCalculatedOn);
            LinearLayout layoutConditionLimitApply = view.findViewById(R.id.layoutConditionLimitApply);
            LinearLayout layoutOrderApply = view.findViewById(R.id.layoutOrderApply);
            // Starts true and is cleared by each condition row that ends up visible: weekdays,
            // excluded days, hours, minimum amount, calculation base, scope and order. The
            // validity period and order types do not count. If it is still true at the end, the
            // condition heading is hidden.
            boolean isHideTitleCondition = true;

            // The accept button is relabelled as close and, like the title bar close control, only
            // dismisses; the cancel button is hidden, so closing is the only action offered.
            if (btnAccept != null) {
                btnAccept.setText(R.string.common_btn_close);
                btnAccept.setOnClickListener(v -> dismiss());
            }
            if (btnCancel != null) {
                btnCancel.setVisibility(View.GONE);
            }
            if (btnTitleDialogClose != null) {
                btnTitleDialogClose.setOnClickListener(v -> dismiss());
            }
            if (tvDialogTitle != null) {
                tvDialogTitle.setText(R.string.close_book_day_detail);
            }

            if (tvTitleTimeApply != null) {
                // Each section heading is underlined by one span covering its full text, from 0 to
                // its length, with 0 passed as the span flags.
                SpannableString content = new SpannableString(getString(R.string.coupon_label_info_coupon_times));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvTitleTimeApply.setText(content);
            }
            if (tvTitleConditionApply != null) {
                SpannableString content = new SpannableString(getString(R.string.coupon_label_coupon_condition));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                tvTitleConditionApply.setText(content);
            }
            // With a null coupon, every field below keeps its layout default and the condition
            // heading stays as laid out.
            if (coupon != null) {
                tvCouponCode.setText(coupon.getCouponCode());
                tvCouponName.setText(coupon.getCouponName());
                // The description is built by NegativeInvoiceUtils.getCouponTitle from the whole
                // coupon, not read from a single field.
                tvCouponDescription.setText(NegativeInvoiceUtils.getCouponTitle(coupon));
                // Thời gian áp dụng: fromDate toTime
                if (coupon.getApplyFromDate() != null) {
                    if (coupon.getApplyToDate() != null) {
                        tvTimeApply.setText(String.format(getString(R.string.take_bill_label_from_date_to_date),
                                DateUtils2.formatDate(coupon.getApplyFromDate(), "dd/MM/yyyy"),
                                DateUtils2.formatDate(coupon.getApplyToDate(), "dd/MM/yyyy")));
                    } else {
                        tvTimeApply.setText(String.format(getString(R.string.take_bill_label_from_date),
                                DateUtils2.formatDate(coupon.getApplyFromDate(), "dd/MM/yyyy")));
                    }
                } else {
                    tvTimeApply.setText(getString(R.string.unlimit_time_apply));
                }

                // hình thức áp dụng
                StringBuilder applyForBuilder = new StringBuilder();
                // A null or blank applyFor leaves the builder empty, so tvApplyFor is set to an
                // empty text rather than hidden.
                if (!CommonUtils.isNullOrBlank(coupon.getApplyFor())) {
                    String applyforStr = coupon.getApplyFor();
                    // applyFor is read by digit with contains: "1" dine-in, "2" take-away, "3"
                    // delivery, joined by ", " in that fixed order whatever the input order.
                    // applyForBuilder is filled here and then set on tvApplyFor.
                    if (applyforStr.contains("1")) {
                        applyForBuilder.append(getString(R.string.auditing_log_order_type_at_restaurant));
                    }
                    if (applyforStr.contains("2")) {
                        // The separator is added only when the builder already holds a label, so
                        // the text never starts with ", ".
                        if (applyForBuilder.toString().isEmpty()) {
                            applyForBuilder.append(getString(R.string.auditing_log_order_type_bring_home));
                        } else {
                            applyForBuilder.append(", ");
                            applyForBuilder.append(getString(R.string.auditing_log_order_type_bring_home));
                        }
                    }
                    if (applyforStr.contains("3")) {
                        if (applyForBuilder.toString().isEmpty()) {
                            applyForBuilder.append(getString(R.string.auditing_log_order_type_delivery));
                        } else {
                            applyForBuilder.append(", ").append(getString(R.string.auditing_log_order_type_delivery));
                        }
                    }
                }
                tvApplyFor.setText(applyForBuilder.toString());
                // The weekday row is hidden when applyDay is blank, and also when the chosen
                // helper finds none of the digits it tests, for example a value of "0".
                if (CommonUtils.isNullOrBlank(coupon.getApplyDay())) {
                    layoutDayOfTheWeek.setVisibility(View.GONE);
                } else {
                    String days = "";
                    // The two helpers read applyDay with different numbering. The permission flag,
                    // not the data, picks the helper, so the same string shows different days
                    // under each setting.
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {
                        days = formatCalendarDays(coupon.getApplyDay());
                    } else {
                        days = formatIsoDays(coupon.getApplyDay());
                    }
                    if (CommonUtils.isNullOrBlank(days)) {
                        layoutDayOfTheWeek.setVisibility(View.GONE);
                    } else {
                        isHideTitleCondition = false;
                        layoutDayOfTheWeek.setVisibility(View.VISIBLE);
                        tvDayOfTheWeek.setText(days);
                    }
                }

                // Excluded days are shown as stored, except that every comma gets a trailing
                // space: "a,b" becomes "a, b".
                if (!CommonUtils.isNullOrBlank(coupon.getDayExclude())) {
                    isHideTitleCondition = false;
                    layoutDayExcept.setVisibility(View.VISIBLE);
                    tvDayExcept.setText(coupon.getDayExclude().replace(",", ", "));
                } else {
                    layoutDayExcept.setVisibility(View.GONE);
                }

                // The hour row needs fromTime of at least 0 and toTime above 0. A toTime of 0 or
                // less hides the row, while a fromTime of 0 is allowed.
                if (coupon.getFromTime() >= 0 && coupon.getToTime() > 0) {
                    isHideTitleCondition = false;
                    layoutHourOfTheDay.setVisibility(View.VISIBLE);
                    if (PermissionManager.getInstance().isMemberShipAllowed()) {
                        // giờ áp dụng tính theo số phút trong ngày
                        int fromTime = coupon.getFromTime();
                        // Minutes of the day are split by 60 and only the minute part is
                        // zero-padded: 570 gives "9:30", 65 gives "1:05", 1439 gives "23:59".
                        String minute = String.valueOf(fromTime % 60);
                        String hour = String.valueOf(fromTime / 60);
                        minute = minute.length() == 1 ? "0".concat(minute) : minute;
                        String from = String.format("%s:%s", hour, minute);

                        int toTime = coupon.getToTime();
                        minute = String.valueOf(toTime % 60);
                        hour = String.valueOf(toTime / 60);
                        minute = minute.length() == 1 ? "0".concat(minute) : minute;
                        String to = String.format("%s:%s", hour, minute);

                        tvHourOfTheDay.setText(String.format(getString(R.string.take_bill_label_from_date_to_date), from, to));
                    } else {
                        // Here the values are taken as whole hours with ":00" appended, so
                        // fromTime 9 and toTime 17 give "9:00" and "17:00" inside the same from-to
                        // label.
                        tvHourOfTheDay.setText(String.format(getString(R.string.take_bill_label_from_date_to_date),
                                String.valueOf(coupon.getFromTime()).concat(":00"),
                                String.valueOf(coupon.getToTime()).concat(":00")));
                    }
                } else {
                    layoutHourOfTheDay.setVisibility(View.GONE);
                }

                // A minimum invoice value of 0 or less means there is no amount condition; a
                // positive value is passed through Double.valueOf and formatted by
                // CommonUtils.formatAmount.
                if (coupon.getMinInvoiceValue() > 0) {
                    layoutConditionInvoiceAmount.setVisibility(View.VISIBLE);
                    isHideTitleCondition = false;
                    tvConditionInvoiceAmount.setText(CommonUtils.formatAmount(Double.valueOf(coupon.getMinInvoiceValue())));
                } else {
                    layoutConditionInvoiceAmount.setVisibility(View.GONE);
                }

                // The three enum-backed conditions follow one pattern: a non-null value shows its
                // row with the enum's own display string, and null hides the row.
                if (coupon.getEApplyType() != null) {
                    isHideTitleCondition = false;
                    layoutConditionCalculatedOn.setVisibility(View.VISIBLE);
                    tvConditionCalculatedOn.setText(coupon.getEApplyType().getStringApplyType());
                } else {
                    layoutConditionCalculatedOn.setVisibility(View.GONE);
                }

                if (coupon.getEScopeApply() != null) {
                    isHideTitleCondition = false;
                    layoutConditionLimitApply.setVisibility(View.VISIBLE);
                    tvConditionLimitApply.setText(coupon.getEScopeApply().getStringScopeApplyType());
                } else {
                    layoutConditionLimitApply.setVisibility(View.GONE);
                }

                if (coupon.getEOrderApply() != null) {
                    isHideTitleCondition = false;
                    layoutOrderApply.setVisibility(View.VISIBLE);
                    tvOrderApply.setText(coupon.getEOrderApply().getStringOrderApplyType());
                } else {
                    layoutOrderApply.setVisibility(View.GONE);
                }
                // The heading is only ever hidden here, never set back to visible, so when
                // conditions exist it relies on the layout's default visibility.
                if (isHideTitleCondition) {
                    tvTitleConditionApply.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View w) {

    }

    /**
     * Reads applyDay with "2" to "7" as Monday to Saturday and "1" as Sunday. Each digit is tested
     * with contains, and the short names are joined by ", " from Monday through Sunday. The result
     * is empty when no tested digit occurs; for example, "1,2" gives Monday, Sunday.
     */
    private String formatCalendarDays(String applyDayStr) {
        StringBuilder days = new StringBuilder();
        if (applyDayStr.contains("2")) {
            days.append(getString(R.string.common_label_short_monday));
        }
        if (applyDayStr.contains("3")) {
            // The separator goes in only after a first name, so the output never starts with a
            // comma; the same check repeats for each later day.
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_tuesday));
            } else {
                days.append(getString(R.string.common_label_short_tuesday));
            }
        }
        if (applyDayStr.contains("4")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_wednesday));
            } else {
                days.append(getString(R.string.common_label_short_wednesday));
            }
        }
        if (applyDayStr.contains("5")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_thursday));
            } else {
                days.append(getString(R.string.common_label_short_thursday));
            }
        }
        if (applyDayStr.contains("6")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_friday));
            } else {
                days.append(getString(R.string.common_label_short_friday));
            }
        }
        if (applyDayStr.contains("7")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_saturday));
            } else {
                days.append(getString(R.string.common_label_short_saturday));
            }
        }
        // Sunday is tested last, so whenever it is present it ends the list, even though its digit
        // is the lowest.
        if (applyDayStr.contains("1")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_sunday));
            } else {
                days.append(getString(R.string.common_label_short_sunday));
            }
        }

        return days.toString();
    }

    /**
     * Uses the same scheme with "1" to "7" as Monday to Sunday, so "1,2" gives Monday, Tuesday
     * here where formatCalendarDays gives Monday, Sunday. Separators and characters other than
     * these digits are ignored, because the method only makes contains checks.
     */
    private String formatIsoDays(String applyDayStr) {
        StringBuilder days = new StringBuilder();
        if (applyDayStr.contains("1")) {
            days.append(getString(R.string.common_label_short_monday));
        }
        if (applyDayStr.contains("2")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_tuesday));
            } else {
                days.append(getString(R.string.common_label_short_tuesday));
            }
        }
        if (applyDayStr.contains("3")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_wednesday));
            } else {
                days.append(getString(R.string.common_label_short_wednesday));
            }
        }
        if (applyDayStr.contains("4")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_thursday));
            } else {
                days.append(getString(R.string.common_label_short_thursday));
            }
        }
        if (applyDayStr.contains("5")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_friday));
            } else {
                days.append(getString(R.string.common_label_short_friday));
            }
        }
        if (applyDayStr.contains("6")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_saturday));
            } else {
                days.append(getString(R.string.common_label_short_saturday));
            }
        }
        // Sunday is again the last name appended, so both helpers list the days in the same
        // Monday-to-Sunday order and differ only in which digit maps to each day.
        if (applyDayStr.contains("7")) {
            if (days.length() > 0) {
                days.append(", ");
                days.append(getString(R.string.common_label_short_sunday));
            } else {
                days.append(getString(R.string.common_label_short_sunday));
            }
        }

        return days.toString();
    }

}
