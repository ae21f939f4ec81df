/*
 * Breaks an invoice's discount total down into student and handicap parts. It sits inside a
 * BaseDialogFragment shell that takes the layout, width and tag from its overrides. initView looks
 * up the views, hides the cancel button and points both close controls at onClick. It then calls
 * bindAmounts, which formats the sums and hides each section whose amount is not positive. The
 * invoice comes only through the constructor.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.object.SAInvoice;

@SuppressLint("ValidFragment")
public class DiscountListDialog extends BaseDialogFragment {
    /**
     * Source of every amount shown. A null invoice makes bindAmounts throw, which is logged and
     * leaves the amount texts unset.
     */
    private SAInvoice invoice;
    private TextView totalDiscountText, studentDiscountText, handicapDiscountText, handicapPercentItemText, handicapFreeTaxText, studentTitleText, handicapTitleText;
    private LinearLayout layoutStudent, layoutHandicap, layoutHandicapPercentItem, layoutHandicapFreeTax;

    @SuppressLint("ValidFragment")
    public DiscountListDialog(SAInvoice invoice) {
        this.invoice = invoice;
    }

    // custom lại kích thước của dialog
    @Override
    protected int getDialogWidth() {
        double percentMarginForTab = getResources().getBoolean(R.bool.isTab) ? 0.6 : 1.0;
        // Phones use the full AppConfig.screenWidth width, and tablets use 60%; e.g. 1000
        // gives 600 on a tablet.
        return (int) (AppConfig.screenWidth * percentMarginForTab);
    }

    // trả về string của TAG dialog
    @Override
    public String getTAG() {
        return DiscountListDialog.class.getSimpleName();
    }

    /**
     * The total is delivery promotion plus student discount plus handicap discount plus handicap
     * tax, added through PreciseNumber and then formatted; e.g. 0 + 20000 + 15000 + 1500 shows
     * 36500. Delivery promotion counts in the total but has no row of its own.
     */
    private void bindAmounts() {
        try {
            totalDiscountText.setText(CommonUtils.formatAmount(PreciseNumber
                    .add(invoice.getDeliveryPromotionAmount(), invoice.getDiscountOfStudent())
                    .addValue(invoice.getDiscountOfPWD())
                    .addValue(invoice.getTaxAmountOfPWD())
                    .getValue()
            ));
            // The student row appears only for a positive discount, titled with the student count
            // in parentheses, e.g. the label followed by (2).
            if (invoice.getDiscountOfStudent() > 0) {
                layoutStudent.setVisibility(View.VISIBLE);
                studentTitleText.setText(String.format("%s(%s)", getString(R.string.student), invoice.getNumberOfStudent()));
                studentDiscountText.setText(CommonUtils.formatAmount(invoice.getDiscountOfStudent()));
            } else {
                //Không có khuyến mải .lay an
                layoutStudent.setVisibility(View.GONE);
            }

            // The handicap amount is the discount plus the tax relief, rounded by roundAmount
            // before the test, so all three handicap rows show together or not at all; e.g. 15000
            // + 1500 gives 16500, and each part also gets its own row.
            double discountHandicap = CommonUtils.roundAmount(PreciseNumber.add(invoice.getDiscountOfPWD(), invoice.getTaxAmountOfPWD()).getValue());
            if (discountHandicap > 0) {
                // so luong nguoi khuyet tat
                layoutHandicap.setVisibility(View.VISIBLE);
                layoutHandicapPercentItem.setVisibility(View.VISIBLE);
                layoutHandicapFreeTax.setVisibility(View.VISIBLE);
                handicapTitleText.setText(String.format("%s(%s)", getString(R.string.handicap), invoice.getNumberOfPWD()));
                handicapDiscountText.setText(CommonUtils.formatAmount(discountHandicap));
                //gia tri khuyen kho
                handicapPercentItemText.setText(CommonUtils.formatAmount(invoice.getDiscountOfPWD()));
                //gia tri mien giam thue
                handicapFreeTaxText.setText(CommonUtils.formatAmount(invoice.getTaxAmountOfPWD()));
            } else {
                layoutHandicap.setVisibility(View.GONE);
                layoutHandicapPercentItem.setVisibility(View.GONE);
                layoutHandicapFreeTax.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_discount_list;
    }

    @Override
    protected void initView(View v) {
        try {
            TextView dialogTitle = v.findViewById(R.id.tv_dialog_title);

            totalDiscountText = v.findViewById(R.id.tvTotalDiscountAmount);
            studentDiscountText = v.findViewById(R.id.tvDiscountStudentAmount);

            handicapDiscountText = v.findViewById(R.id.tvDiscountHandicapAmount);
            handicapPercentItemText = v.findViewById(R.id.tvDiscountHandicapPercentItemAmount);
            handicapFreeTaxText = v.findViewById(R.id.tvDiscountHandicapFreeTaxAmount);

            studentTitleText = v.findViewById(R.id.tvTitleStudent);
            handicapTitleText = v.findViewById(R.id.tvTitleHandicap);

            layoutStudent = v.findViewById(R.id.layoutDiscountStudent);
            layoutHandicap = v.findViewById(R.id.layoutDiscountHandicap);
            layoutHandicapPercentItem = v.findViewById(R.id.layoutDiscountHandicapPercentItem);
            layoutHandicapFreeTax = v.findViewById(R.id.layoutDiscountHandicapFreeTax);

            // The shared layout's accept button becomes the close button and cancel is hidden, so
            // the footer has a single action.
            Button btnCancel = v.findViewById(R.id.dialog_key_btnCancel);
            Button btnClose = v.findViewById(R.id.dialog_key_btnAccept);
            btnCancel.setVisibility(View.GONE);
            btnClose.setText(getString(R.string.common_btn_close));
            btnClose.setOnClickListener(this);
            LinearLayout btnCloseDialog = v.findViewById(R.id.btn_title_dialog_close);
            btnCloseDialog.setOnClickListener(this);

            dialogTitle.setText(getString(R.string.detail_discount_title));

            bindAmounts();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // The tapped view is briefly disabled first. The title-bar close and the footer button
            // both dismiss, and any other id does nothing.
            CommonUtils.disableViewBriefly(v);
            int id = v.getId();
            switch (id) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnAccept:
                    this.dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }
}
