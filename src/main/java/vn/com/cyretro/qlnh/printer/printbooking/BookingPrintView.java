/*
 * Renders a table booking as an Android view that is drawn for printing. The four-argument
 * constructor inflates the subclass's page layout into this LinearLayout, looks up the child views
 * by id, and fills them from the Booking, its BookingDetail rows and the PrintInfo. It then
 * applies text sizes and bold, and finally measures the view to the page width. Subclasses supply
 * the page layout and the item row layout, and both must contain the ids looked up here. Each step
 * catches and logs its own exceptions, so bad data or a missing view stops only that step and
 * leaves later fields at their layout defaults.
 */
package vn.com.cyretro.qlnh.printer.printbooking;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.google.gson.reflect.TypeToken;

import printstyle.PrintStyleHelper;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.PaymentType2;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.HistoryDeposit;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public abstract class BookingPrintView extends LinearLayout {
    /**
     * Set only by the four-argument constructor; after the one-argument constructor these fields
     * and every view field stay null.
     */
    protected Context context;
    private View inflatedView;
    private Booking booking;
    private List<BookingDetail> bookingDetails;
    protected PrintInfo printInfo;
    protected LayoutInflater inflater;
    protected LinearLayout rootLayout;
    protected LinearLayout headerLayout;
    protected TextView restaurantName;
    protected TextView restaurantAddress;
    protected TextView dateText;
    protected TextView customerName;
    protected TextView customerTel;
    protected TextView peopleCount;
    protected LinearLayout tableLayout;
    protected TextView tableName;
    protected LinearLayout contentLayout;
    protected LinearLayout totalAmountLayout;
    protected TextView totalAmount;
    protected LinearLayout depositSimpleLayout;
    protected TextView depositAmountHeader;
    protected LinearLayout depositNewLayout;
    protected TextView otherRequest;
    protected LinearLayout otherRequestLayout;
    protected TextView dateFooter;
    protected TextView employeeName;
    protected TextView depositSimpleTitle;
    protected TextView depositSimpleAmount;
    protected TextView depositNewTitle;
    protected TextView depositNewAmount;
    protected LinearLayout totalDepositLayout;
    protected TextView totalDepositAmount;
    protected LinearLayout preOrderLayout;
    protected LinearLayout titleListLayout;
    protected View dividerTop;
    protected View dividerBottom;

    public BookingPrintView(Context context) {
        super(context);
    }

    public BookingPrintView(Context context, PrintInfo printInfo, Booking booking, List<BookingDetail> bookingDetails) {
        super(context);
        this.context = context;
        this.printInfo = printInfo;
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate adds the layout under this view and returns this view
        // itself, so inflatedView is this layout and the lookups search its subtree.
        inflatedView = inflater.inflate(getLayout(), this, true);
        this.booking = booking;
        this.bookingDetails = bookingDetails;
        // The order matters: bindViews must run before fillData, which uses the bound fields.
        // applyFontSizes runs last so that the item rows fillData adds to contentLayout are
        // resized and made bold as well.
        bindViews();
        fillData();
        applyFontSizes();
        // The width spec comes from ImagePrintUtils for the page type in PrintInfo. A height spec
        // of 0 is the UNSPECIFIED mode, so the height grows to fit the content.
        measure(ImagePrintUtils.getPageWidthMeasureSpec(203, printInfo.getEPageType()), 0);
    }

    /**
     * The page layout must contain every id that bindViews looks up, or the matching field stays
     * null and fillData stops at its first use.
     */
    @LayoutRes
    protected abstract int getLayout();

    /**
     * The row layout must contain tvItemName, tvUnit, tvQuantity and tvAmount.
     */
    @LayoutRes
    protected abstract int getLayoutItem();

    protected View getView() {
        return inflatedView;
    }

    /**
     * Any exception is passed to logException and filling stops at that point. Fields after the
     * failing step keep their layout defaults.
     */
    private void fillData() {
        try {
            this.restaurantName.setText(printInfo.getResName());
            this.restaurantAddress.setText(printInfo.getResAddress());
            // Shows the booking's start time as its short date, followed by the time in brackets.
            this.dateText.setText(String.format("%s (%s)", DateUtils2.formatDateShort(booking.getFromTime()), DateUtils2.formatTime(booking.getFromTime())));
            this.customerName.setText(booking.getCustomerName());
            this.customerTel.setText(booking.getCustomerTel());
            this.peopleCount.setText(String.valueOf(booking.getNumberOfPeople()));

            if (!CommonUtils.isNullOrEmpty(booking.getTableName())) {
                this.tableLayout.setVisibility(VISIBLE);
                this.tableName.setText(booking.getTableName());
            } else {
                this.tableLayout.setVisibility(GONE);
            }
            // Hides the pre-order heading, dividers and list when there are no booking details.
            this.setPreOrderVisibility(CommonUtils.isListEmpty(bookingDetails));
            for (BookingDetail detail : bookingDetails) {
                // Inflating with a null parent skips the layout_ attributes on the row's root, so
                // addView gives the row default layout params.
                View itemView = inflater.inflate(getLayoutItem(), null);
                TextView itemName = itemView.findViewById(R.id.tvItemName);
                TextView unitName = itemView.findViewById(R.id.tvUnit);
                TextView quantity = itemView.findViewById(R.id.tvQuantity);
                TextView amount = itemView.findViewById(R.id.tvAmount);
                // A detail that has a parent ID is indented on both sides and set in italic;
                // toggleBold later keeps it italic and makes it bold italic.
                if (detail.getParentID() != null) {
                    int padding = inflatedView.getResources().getDimensionPixelOffset(R.dimen.margin_large);
                    itemName.setPadding(padding, itemName.getPaddingTop(), padding, itemName.getPaddingBottom());
                    itemName.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                }
                itemName.setText(detail.getItemName());
                unitName.setText(detail.getUnitName());
                quantity.setText(CommonUtils.formatQuantity(detail.getQuantity()));
                amount.setText(CommonUtils.formatAmount(detail.getAmount()));
                this.contentLayout.addView(itemView);
            }

            // The total row is shown only for an amount above zero, but its text is set either
            // way.
            this.totalAmountLayout.setVisibility(java.lang.Double.compare(booking.getTotalAmount(), 0) > 0 ? VISIBLE : GONE);
            this.totalAmount.setText(CommonUtils.formatAmount(booking.getTotalAmount()));
            // The history is stored as JSON text. A null or empty string can parse to null, and
            // isListEmpty treats that list as empty.
            List<HistoryDeposit> historyDeposits = GsonHelper.getGson().fromJson(booking.getHistoryDeposit(), new TypeToken<List<HistoryDeposit>>() {
            }.getType());
            // The deposit section is hidden only when there is no deposit history and the deposit
            // amount is zero or less.
            boolean isHiddenDeposit = CommonUtils.isListEmpty(historyDeposits) && booking.getDepositAmount() <= 0;
            this.setDepositVisibility(isHiddenDeposit);
            if (!isHiddenDeposit) {
                // The payment label defaults to cash and changes for a bank card or bank transfer
                // reference type.
                int resID = R.string.print_common_cash;
                int depositRefType = booking.getDepositRefType();
                if (depositRefType == PaymentType2.DEPOSIT_BY_BANK_CARD.getValue()) {
                    resID = R.string.detail_income_card;
                } else if (depositRefType == PaymentType2.DEPOSIT_BY_BANK_TRANSFER.getValue()) {
                    resID = R.string.shift_report_label_transfer;
                }
                String refType = context.getString(resID);

                // If this is reached with an empty or null history, the deposit is positive and
                // the first clause is already true. size() is therefore called only on a non-empty
                // list, and one history entry counts as the simple case.
                boolean isOldDepositChange = (CommonUtils.isListEmpty(historyDeposits) && booking.getDepositAmount() > 0)
                        || (historyDeposits.size() == 1);
                // These settings replace those made by setDepositVisibility: the simple row alone,
                // or the count row together with the total row.
                this.depositSimpleLayout.setVisibility(isOldDepositChange ? VISIBLE : GONE);
                this.depositNewLayout.setVisibility(isOldDepositChange ? GONE : VISIBLE);
                this.totalDepositLayout.setVisibility(isOldDepositChange ? GONE : VISIBLE);
                if (isOldDepositChange) {
                    this.depositSimpleTitle.setText(context.getString(R.string.print_booking_deposit_old_amount, refType));
                    // The simple case shows the booking's deposit amount rather than a history
                    // entry.
                    this.depositSimpleAmount.setText(CommonUtils.formatAmount(booking.getDepositAmount()));
                } else {
                    // With three history entries, for example, the title gets "3" and the payment
                    // label, the amount is the third entry's, and the total is the booking's
                    // deposit amount.
                    this.depositNewTitle.setText(context.getString(R.string.print_booking_deposit_amount_count, String.valueOf(historyDeposits.size()), refType));
                    this.depositNewAmount.setText(CommonUtils.formatAmount(historyDeposits.get(historyDeposits.size() - 1).getAmount()));
                    this.totalDepositAmount.setText(CommonUtils.formatAmount(booking.getDepositAmount()));
                }
            }
            this.otherRequestLayout.setVisibility(!CommonUtils.isNullOrEmpty(booking.getRequestOther()) ? VISIBLE : GONE);
            this.otherRequest.setText(booking.getRequestOther());
            // The footer uses the booking date, which is a separate field from the start time
            // shown at the top.
            this.dateFooter.setText(String.format(context.getString(R.string.common_label_day) + " %s", DateUtils2.formatDateShort(booking.getBookingDate())));
            // When no employee is cached, the name keeps its layout text.
            EmployeeBase employeeBase = CommonUtils.getCachedEmployee();
            if (employeeBase != null) {
                this.employeeName.setText(employeeBase.getFullName());
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Gives all three deposit rows the same visibility; fillData then narrows them when the
     * section is shown.
     */
    private void setDepositVisibility(boolean isHidden) {
        int visibility = isHidden ? GONE : VISIBLE;
        this.depositSimpleLayout.setVisibility(visibility);
        this.depositNewLayout.setVisibility(visibility);
        this.totalDepositLayout.setVisibility(visibility);
    }

    /**
     * Shows or hides the five pre-order views together, so the heading, dividers and list never
     * disagree.
     */
    private void setPreOrderVisibility(boolean isHidden) {
        int visibility = isHidden ? GONE : VISIBLE;
        this.preOrderLayout.setVisibility(visibility);
        this.dividerTop.setVisibility(visibility);
        this.dividerBottom.setVisibility(visibility);
        this.contentLayout.setVisibility(visibility);
        this.titleListLayout.setVisibility(visibility);
    }

    // Makes every TextView under the given view bold, keeping italic text italic.
    private void toggleBold(View view) {
        try {
            if (view instanceof ViewGroup viewGroup) {
                for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                    View child = viewGroup.getChildAt(i);
                    // Each recursive call has its own try block, so a failure in one child is
                    // logged and the remaining siblings are still processed.
                    this.toggleBold(child);
                }
            } else if (view instanceof TextView tv) {
                Typeface currentTypeFace = tv.getTypeface();
                int typeFaceStyle = currentTypeFace.getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                tv.setTypeface(tv.getTypeface(), typeFaceStyle);
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * findViewById returns null for an id that is not found instead of throwing, so a layout
     * without one of these ids shows up later as a logged failure in fillData or applyFontSizes.
     */
    private void bindViews() {
        try {
            this.rootLayout = this.inflatedView.findViewById(R.id.lnRoot);
            this.headerLayout = this.inflatedView.findViewById(R.id.lnHeader);
            this.contentLayout = this.inflatedView.findViewById(R.id.lnContent);
            this.titleListLayout = this.inflatedView.findViewById(R.id.ln_title_listview);
            this.restaurantName = this.inflatedView.findViewById(R.id.tvRestaurantName);
            this.restaurantAddress = this.inflatedView.findViewById(R.id.tvRestaurantAddress);
            this.dateText = this.inflatedView.findViewById(R.id.tvDate);
            this.customerName = this.inflatedView.findViewById(R.id.tvCustomerName);
            this.customerTel = this.inflatedView.findViewById(R.id.tvCustomerTel);
            this.tableName = this.inflatedView.findViewById(R.id.tvTable);
            this.totalAmount = this.inflatedView.findViewById(R.id.tvTotalAmount);
            this.depositAmountHeader = this.inflatedView.findViewById(R.id.tvDepositAmount);
            this.depositSimpleTitle = this.inflatedView.findViewById(R.id.tvDepositSimpleTitle);
            this.depositSimpleAmount = this.inflatedView.findViewById(R.id.tvDepositSimpleAmount);
            this.depositNewTitle = this.inflatedView.findViewById(R.id.tvDepositNewTitle);
            this.depositNewAmount = this.inflatedView.findViewById(R.id.tvDepositNewAmount);
            this.totalDepositAmount = this.inflatedView.findViewById(R.id.tvTotalDepositAmount);
            this.otherRequest = this.inflatedView.findViewById(R.id.tvOtherRequest);
            this.dateFooter = this.inflatedView.findViewById(R.id.tvDateFooter);
            this.employeeName = this.inflatedView.findViewById(R.id.tvEmployeeName);
            this.tableLayout = this.inflatedView.findViewById(R.id.lnTable);
            this.preOrderLayout = this.inflatedView.findViewById(R.id.lnPreOrder);
            this.dividerBottom = this.inflatedView.findViewById(R.id.vDividerListBottom);
            this.dividerTop = this.inflatedView.findViewById(R.id.vDividerListTop);
            this.depositSimpleLayout = this.inflatedView.findViewById(R.id.lnDepositSimple);
            this.peopleCount = this.inflatedView.findViewById(R.id.tvPeople);
            this.depositNewLayout = this.inflatedView.findViewById(R.id.lnDepositNew);
            this.totalDepositLayout = this.inflatedView.findViewById(R.id.lnTotalDeposit);
            this.otherRequestLayout = this.inflatedView.findViewById(R.id.lnOtherRequest);
            this.totalAmountLayout = this.inflatedView.findViewById(R.id.lnTotalAmount);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    /**
     * Runs after fillData so that the added item rows are included. Protected, so subclasses can
     * replace the styling.
     */
    protected void applyFontSizes() {
        try {
            PrintStyleHelper.applyTextSize(contentLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(headerLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            // Bold is applied before the content-size passes below, which resize contentLayout
            // again.
            if (printInfo.isBoldHeaderOneTicket()) {
                toggleBold(headerLayout);
            }
            if (printInfo.isBoldContentOneTicket()) {
                toggleBold(contentLayout);
            }
            // These run after the header-size pass, so contentLayout ends up with the content size
            // configuration.
            PrintStyleHelper.applyTextSize(titleListLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(contentLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }
}
