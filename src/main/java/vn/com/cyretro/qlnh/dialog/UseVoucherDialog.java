/*
 * Shows a dialog where the cashier picks a voucher type, a denomination and a count, chooses which
 * part of an unpaid invoice the voucher covers, and gets back a voucher payment through a
 * callback. The caller sets args before onCreate. onCreate reads the invoice, its details and the
 * earlier voucher payments, and sums what earlier vouchers already covered for the whole invoice,
 * for food and for drink. onViewCreated then fills the voucher spinner and the list of items a
 * voucher may apply to. Keyboard dialogs and the plus and minus buttons keep the total label and
 * the shared voucherPayment in step. The accept handler rebuilds the payment, caps it by what is
 * still unpaid and passes it to dialogCallback.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

import vn.com.cyretro.qlnh.IUserVoucherArgs;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.VoucherInvoiceDetailAdapter;
import vn.com.cyretro.qlnh.adapter.VoucherSpinnerAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.BigDecimalUtils;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.enums.VoucherApplyTarget;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.Voucher;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Plugs into BaseDialogFragment through initView, getLayout, getDialogWidth and getTAG. All
 * working state is held in fields: onCreate fills them, and the listeners below read and change
 * them.
 */
public class UseVoucherDialog extends BaseDialogFragment {
    /**
     * Gets the finished payment when accept succeeds; if it is null, accept runs its checks and
     * builds the payment but delivers it nowhere.
     */
    private OnClickDialog dialogCallback; // CallBack dialog
    private TextView titleTextView; // Tiêu đề popup
    // Nhấn nút đóng popup
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The close button and the cancel button share this listener, so both hide the
                // soft keyboard and dismiss without calling back.
                CommonUtils.hideKeyboard(cardCodeEditText, getActivity());
                dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }


    };
    private Spinner cardTypeSpinner; // Danh mục loại voucher
    private RecyclerView detailRecyclerView; // Danh sách món ăn trong phiếu
    private LinearLayout detailsLayout; // Chi tiết phiếu
    private TextView voucherValueTextView; // Tổng tiền voucher
    private RadioButton allRadioButton; // Áp dụng voucher cho toàn phiếu
    private RadioButton dishRadioButton; // Áp dụng voucher cho món ăn
    private RadioButton drinkRadioButton; // Áp dụng voucher cho đồ uống
    private RadioButton customRadioButton; // Áp dụng voucher cho những món cụ thể
    private EditText moneyValueEditText; // Nhập tiền voucher
    private TextView quantityTextView; // Số lượng voucher
    private ImageView minusImage; // Giảm số lượng voucher
    private ImageView plusImage; // Tăng số lượng voucher
    // Nhấn giảm số lượng voucher
    private View.OnClickListener minusClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // The count is read back from the label rather than from voucherPayment, so the
                // label is the single source the accept path later reads through
                // buildVoucherPayment.
                double quantity = CommonUtils.parseDouble(quantityTextView
                        .getText().toString());
                quantity = quantity - 1;
                // The count never drops below 1: with the label at "1", 1 - 1 = 0 is raised back
                // to 1.
                if (quantity <= 1) {
                    quantity = 1;
                }
                if (quantity <= 0) {
                    minusImage.setAlpha((float) 0.5);
                    minusImage.setEnabled(false);
                } else {
                    minusImage.setAlpha((float) 1.0);
                    minusImage.setEnabled(true);
                }
                // The count is whole, so it is cast to int before formatting, which drops any
                // fraction.
                quantityTextView.setText(CommonUtils.formatQuantity((int) quantity));
                // The total label is denomination times the new count, both parsed from the views.
                // Only the label changes here; voucherPayment gets its quantity again from the
                // label on accept.
                double totalMoney = BigDecimalUtils
                        .multiply(CommonUtils.parseDouble(moneyValueEditText
                                .getText().toString()), CommonUtils
                                .parseDouble(quantityTextView.getText()
                                        .toString()));
                voucherValueTextView.setText(CommonUtils
                        .formatAmountFixed(totalMoney));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    // Nhấn tăng số lượng voucher
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                double quantity = CommonUtils.parseDouble(quantityTextView
                        .getText().toString());
                quantity = quantity + 1;
                // Upper cap: 99,999,999 + 1 = 100,000,000 is pulled back to 99,999,999, which
                // keeps the int cast below in range.
                if (quantity >= 100000000) {
                    quantity = 99999999;
                }
                // After an increment the minus button is re-enabled, because the count is now
                // above the floor of 1 that minus enforces.
                if (quantity >= 1) {
                    minusImage.setAlpha((float) 1.0);
                    minusImage.setEnabled(true);
                } else {
                    minusImage.setAlpha((float) 0.5);
                    minusImage.setEnabled(false);
                }
                quantityTextView.setText(CommonUtils.formatQuantity((int) quantity));
                // Same recalculation as in minus: for example, a denomination of 50,000 with a
                // count of 3 shows 150,000.
                double totalMoney = BigDecimalUtils
                        .multiply(CommonUtils.parseDouble(moneyValueEditText
                                .getText().toString()), CommonUtils
                                .parseDouble(quantityTextView.getText()
                                        .toString()));
                voucherValueTextView.setText(CommonUtils
                        .formatAmountFixed(totalMoney));
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    // Nhấn nút đồng ý thêm voucher
    private View.OnClickListener acceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Hides the keyboard and briefly disables the tapped button before any checks run.
                CommonUtils.hideKeyboard(cardCodeEditText, getActivity());
                CommonUtils.disableViewBriefly(view);
                // A voucher with a non-null ID must be selected, otherwise the message in the else
                // branch is shown and nothing is built.
                if (selectedVoucher != null
                        && selectedVoucher.getVoucherID() != null) {
                    // Written as a negated "> 0" so that zero, negative and unparsable-to-NaN
                    // denominations are all rejected.
                    if (!(CommonUtils.parseDouble(moneyValueEditText.getText()
                            .toString()) > 0)) {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_value_than_zero)).show();
                        return;
                    }
                    // Must come before the branches: it refreshes the ID, voucher fields and
                    // quantity, and resets amount to quantity × denomination, which each branch
                    // then caps.
                    buildVoucherPayment();
                    // Số tiền có thể thanh toán bằng voucher
                    if (allRadioButton.isChecked()) {
                        // Whole-invoice case: the amount is capped at what no earlier payment
                        // covers. Example: total 500,000, earlier whole-invoice voucher 100,000,
                        // food voucher 50,000, nothing else paid gives 350,000, so a 2 × 200,000
                        // voucher drops to 350,000.
                        voucherPayment.setEApplyVoucherFor(VoucherApplyTarget.ALL);
                        // Tổng số tiền các phương thức thanh toán còn lại
                        double totalRemainAmount = invoice.getTotalAmount()
                                - allVoucherPaidAmount - foodVoucherPaidAmount
                                - drinkVoucherPaidAmount
                                - otherPaidAmount;
                        if (voucherPayment.getAmount() > totalRemainAmount) {
                            voucherPayment.setAmount(totalRemainAmount);
                        }
                        // The capped amount is also recorded as the whole-invoice share, which
                        // updateUsedVoucherAmount adds to allVoucherPaidAmount in a later dialog.
                        voucherPayment.setVoucherAllAmount(voucherPayment.getAmount());
                    } else if (dishRadioButton.isChecked()) {
                        voucherPayment.setEApplyVoucherFor(VoucherApplyTarget.DISH);
                        // Food case: the cap is the smaller of the unpaid food value and the
                        // unpaid invoice value. Example: food 200,000 minus 50,000 food voucher
                        // gives 150,000; remaining invoice 120,000 lowers it to 120,000, so a
                        // 200,000 voucher becomes 120,000.
                        double totalRemainFoodAmount = getTotalFoodAmount() - foodVoucherPaidAmount;
                        // Tổng số tiền các phương thức thanh toán còn lại
                        double totalRemainAmount = invoice.getTotalAmount()
                                - allVoucherPaidAmount - foodVoucherPaidAmount
                                - drinkVoucherPaidAmount
                                - otherPaidAmount;
                        if (totalRemainFoodAmount >= totalRemainAmount) {
                            totalRemainFoodAmount = totalRemainAmount;
                        }
                        if (voucherPayment.getAmount() > totalRemainFoodAmount) {
                            voucherPayment.setAmount(totalRemainFoodAmount);
                        }
                        voucherPayment.setVoucherFoodAmount(voucherPayment.getAmount());
                    } else if (drinkRadioButton.isChecked()) {
                        voucherPayment.setEApplyVoucherFor(VoucherApplyTarget.DRINK);
                        // Drink case, same rule as food: the cap is the smaller of the unpaid
                        // drink value and the unpaid invoice value.
                        double totalRemainDrinkAmount = getTotalDrinkAmount()
                                - drinkVoucherPaidAmount;
                        // Tổng số tiền các phương thức thanh toán còn lại
                        double totalRemainAmount = invoice.getTotalAmount()
                                - allVoucherPaidAmount - foodVoucherPaidAmount
                                - drinkVoucherPaidAmount
                                - otherPaidAmount;
                        if (totalRemainDrinkAmount >= totalRemainAmount) {
                            totalRemainDrinkAmount = totalRemainAmount;
                        }
                        if (voucherPayment.getAmount() > totalRemainDrinkAmount) {
                            voucherPayment.setAmount(totalRemainDrinkAmount);
                        }
                        voucherPayment.setVoucherDrinkAmount(voucherPayment.getAmount());
                    } else if (customRadioButton.isChecked()) {
                        voucherPayment.setEApplyVoucherFor(VoucherApplyTarget.OTHER);
                        // Custom case: the amount is split over the items checked in the detail
                        // list, so at least one must be checked.
                        List<SAInvoiceDetail> checkInvoiceDetails = detailAdapter.getCheckedDetails();
                        if (checkInvoiceDetails == null || checkInvoiceDetails.isEmpty()) {
                            new MessageDialog2(getContext(), getString(R.string.voucher_msg_not_select_item_voucher)).show();
                            return;
                        }
                        double voucherAmount = voucherPayment.getAmount();
                        double totalRemainAmount = invoice.getTotalAmount()
                                - allVoucherPaidAmount - foodVoucherPaidAmount
                                - drinkVoucherPaidAmount
                                - otherPaidAmount;
                        // Nothing left to pay on the invoice, so the dialog closes without a
                        // callback.
                        if (totalRemainAmount <= 0) {
                            dismiss();
                            return;
                        }
                        if (voucherAmount > totalRemainAmount) {
                            voucherAmount = totalRemainAmount;
                        }
                        // The voucher is spent in a fixed order: food share first, then drink,
                        // then the rest. Each share is capped by its own unpaid remainder and by
                        // what is left of the voucher.
                        double totalRemainFoodAmount = getTotalFoodAmount() - foodVoucherPaidAmount;
                        // Lấy số tiền voucher áp dụng cho món ăn
                        double applyForFoodAmount = getFoodApplyAmount(checkInvoiceDetails);
                        // A negative sum is clamped to 0, so a share never increases the voucher
                        // balance.
                        if (applyForFoodAmount < 0) {
                            applyForFoodAmount = 0;
                        }
                        if (applyForFoodAmount >= totalRemainFoodAmount) {
                            applyForFoodAmount = totalRemainFoodAmount;
                        }
                        if (applyForFoodAmount > voucherAmount) {
                            applyForFoodAmount = voucherAmount;
                        }
                        voucherAmount = voucherAmount - applyForFoodAmount;
                        double totalRemainDrinkAmount;
                        double applyForDrinkAmount = 0;
                        // The drink share is only computed when food did not use up the voucher;
                        // otherwise it stays 0.
                        if (voucherAmount > 0) {
                            totalRemainDrinkAmount = getTotalDrinkAmount()
                                    - drinkVoucherPaidAmount;
                            applyForDrinkAmount = getDrinkApplyAmount(checkInvoiceDetails);
                            if (applyForDrinkAmount < 0) {
                                applyForDrinkAmount = 0;
                            }
                            if (applyForDrinkAmount >= totalRemainDrinkAmount) {
                                applyForDrinkAmount = totalRemainDrinkAmount;
                            }
                            if (applyForDrinkAmount > voucherAmount) {
                                applyForDrinkAmount = voucherAmount;
                            }
                            voucherAmount = voucherAmount - applyForDrinkAmount;
                        }
                        double applyForAllAmount = 0;
                        if (voucherAmount > 0) {
                            // Cap for the non-food, non-drink share: invoice total without
                            // OTHER_DIFFERENT lines among the checked items, minus the checked
                            // food and drink values, minus earlier whole-invoice vouchers.
                            double totalRemainAllAmount = getInvoiceAmountExcludeOther(checkInvoiceDetails)
                                    - getFoodApplyAmount(checkInvoiceDetails)
                                    - getDrinkApplyAmount(checkInvoiceDetails)
                                    - allVoucherPaidAmount;
                            // The checked items' value that is neither food nor drink. Example:
                            // checked total 250,000 with food 120,000 and drink 50,000 leaves
                            // 80,000.
                            applyForAllAmount = getTotalApplyAmount(checkInvoiceDetails)
                                    - getFoodApplyAmount(checkInvoiceDetails)
                                    - getDrinkApplyAmount(checkInvoiceDetails);
                            if (applyForAllAmount >= totalRemainAllAmount) {
                                applyForAllAmount = totalRemainAllAmount;
                            }
                            if (applyForAllAmount > voucherAmount) {
                                applyForAllAmount = voucherAmount;
                            }
                        }
                        // Example: voucher 300,000, unpaid 400,000. Food 120,000 leaves 180,000;
                        // drink 50,000 leaves 130,000; the rest 80,000 leaves 50,000 unused. The
                        // amount becomes 250,000 with shares 80,000 / 120,000 / 50,000.
                        double totalAmount = applyForAllAmount + applyForDrinkAmount + applyForFoodAmount;
                        voucherPayment.setAmount(totalAmount);
                        voucherPayment.setVoucherAllAmount(applyForAllAmount);
                        voucherPayment.setVoucherFoodAmount(applyForFoodAmount);
                        voucherPayment.setVoucherDrinkAmount(applyForDrinkAmount);
                    }
                    // Any branch may cap the amount to 0 or below; then the dialog closes and no
                    // payment is delivered.
                    if (voucherPayment.getAmount() <= 0) {
                        dismiss();
                        return;
                    }
                    // On success the dialog is not dismissed here, so the callback decides whether
                    // to close it.
                    if (dialogCallback != null) {
                        dialogCallback.onClickAccept(UseVoucherDialog.this, voucherPayment);
                    }
                } else {
                    new MessageDialog2(getContext(), getString(R.string.voucher_msg_not_select_voucher)).show();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    private EditText cardCodeEditText; // Mã thẻ
    // Nhấn thay đổi đối tượng áp dụng voucher
    private View.OnClickListener typeChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Only the custom choice shows the item list. Hiding it leaves the items' checked
                // state as it was, but the checks are only read when custom is selected.
                switch (view.getId()) {
                    case R.id.rb_all:
                        detailsLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_custom:
                        detailsLayout.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_dish:
                        detailsLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb_drink:
                        detailsLayout.setVisibility(View.GONE);
                        break;
                    default:
                        detailsLayout.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    // Bàn phím nhập giá trị Voucher
    private View.OnClickListener moneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens the numeric keyboard seeded with the current denomination text.
                KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(getContext(), CommonUtils.parseDouble(moneyValueEditText.getText().toString()), 0.0, getString(R.string.voucher_label_enter_amount),
                        new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                            @Override
                            public void onClickAccept(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                                try {
                                    CommonUtils.hideKeyboard(v, getContext());
                                    // Zero or negative values show a message and leave the
                                    // keyboard open. A positive value updates the field, the total
                                    // label, and the payment's denomination and amount, then
                                    // closes the keyboard.
                                    if (value > 0) {
                                        moneyValueEditText.setText(CommonUtils.formatMoney(value));
                                        double totalMoney = BigDecimalUtils
                                                .multiply(
                                                        value,
                                                        CommonUtils.parseDouble(quantityTextView
                                                                .getText()
                                                                .toString()));
                                        voucherValueTextView.setText(CommonUtils
                                                .formatAmountFixed(totalMoney));
                                        // This denomination is what buildVoucherPayment multiplies
                                        // by the quantity on accept; the amount set just below is
                                        // overwritten there.
                                        voucherPayment.setVoucherAmount(value);
                                        voucherPayment.setAmount(totalMoney);
                                        keyboardGeneralDialog.dismiss();
                                    } else {
                                        new MessageDialog2(getContext(), String.format(getString(R.string.common_msg_denomination_than_zero), "0")).show();
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onClickCancel(KeyboardGeneralDialog keyboardGeneralDialog, Double value) {
                            }
                        }, ValueType.UNIT_PRICE);
                dialog.show(getChildFragmentManager(), getTAG());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    // Bàn phím nhập số lượng voucher
    private View.OnClickListener quantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            try {
                // The count keyboard is whole-number only with a minimum of 1 (see the setters
                // below), which keeps the count consistent with the minus button's floor.
                KeyboardNumberPersonDialog dialog = new KeyboardNumberPersonDialog(getActivity(), CommonUtils.parseDouble(quantityTextView
                        .getText().toString()), new KeyboardNumberPersonDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(Double value) {
                        try {
                            CommonUtils.hideKeyboard(v, getContext());
                            if (value <= 0) {
                                minusImage.setEnabled(false);
                                minusImage.setAlpha((float) 0.5);
                            } else {
                                minusImage.setEnabled(true);
                                minusImage.setAlpha((float) 1.0);
                            }
                            // Label, total and payment quantity are all updated from the same
                            // keyboard value; accept reads the quantity again from this label.
                            quantityTextView.setText(CommonUtils.formatQuantity(value.intValue()));
                            double totalMoney = BigDecimalUtils.multiply(value,
                                    CommonUtils.parseDouble(moneyValueEditText.getText().toString()));
                            voucherValueTextView.setText(CommonUtils.formatAmountFixed(totalMoney));
                            voucherPayment.setVoucherQuantity(value);
                            voucherPayment.setAmount(totalMoney);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onClickCancel(Double value) {

                    }
                });
                dialog.setAllowDecimal(false);
                dialog.setTitleText(getString(R.string.common_label_enter_quantity));
                dialog.setMinValue(1);
                dialog.setMinValueMessage(getString(R.string.common_msg_keyboard_quantity_than_0));
                dialog.show(getChildFragmentManager(), KeyboardNumberPersonDialog.class.getSimpleName());
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    private VoucherSpinnerAdapter voucherAdapter; // Spinner loại voucher
    // Chọn loại voucher
    private AdapterView.OnItemSelectedListener voucherSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                // Tracks the spinner choice; position 0 is the placeholder entry added in
                // loadVouchers.
                selectedVoucher = voucherAdapter.getItem(position);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    /**
     * Single payment object created in onCreate and reused by every accept tap;
     * buildVoucherPayment overwrites its fields each time.
     */
    private Voucher selectedVoucher;
    private SAInvoicePayment voucherPayment;
    /**
     * The three voucher totals are summed once in onCreate from earlier VOUCHER payments and used
     * as remainders in every accept branch.
     */
    private double allVoucherPaidAmount; // Tiền voucher đã dùng cho toàn bộ phiếu
    private double foodVoucherPaidAmount; // Tiền voucher đã dùng cho món ăn
    private double drinkVoucherPaidAmount; // Tiền voucher đã dùng cho đồ uống
    /**
     * Subtracted together with the voucher totals whenever the unpaid invoice value is computed.
     */
    private double otherPaidAmount;
    /**
     * initVoucherQuantity writes apply quantities and prices onto the detail objects in this list.
     */
    private List<SAInvoiceDetail> invoiceDetails; // Danh sách các món ăn của phiếu
    private VoucherInvoiceDetailAdapter detailAdapter;
    private IUserVoucherArgs args; // Các tham số truyền vào
    private SAInvoice invoice; // Phiếu chưa thanh toán
    private List<SAInvoicePayment> voucherPayments; // Các voucher đã sử dụng
    /**
     * selectRejected adds to target every source item for which the predicate is false. It keeps
     * only items that are not OTHER_DIFFERENT, have no promotion or parent, and have non-zero
     * apply quantity and price. It reads values set by initVoucherQuantity, so it must run after
     * it.
     */
    private void filterApplicableDetails(List<SAInvoiceDetail> source, List<SAInvoiceDetail> target) {
        CollectionUtils.selectRejected(source,
                detail -> (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT)
                        || (detail.getPromotionID() != null || detail.getParentID() != null)
                        || (detail.getQuantityApplyVoucher() == 0)
                        || (detail.getUnitPriceApplyVoucher() == 0),
                target);
    }

    /**
     * Sum of apply quantity × apply price over the given items. Null gives 0, and item types are
     * not distinguished.
     */
    private double getTotalApplyAmount(List<SAInvoiceDetail> checkInvoiceDetails) {
        // Tổng số tiền mới có thể dùng voucher
        double totalAmount = 0;
        if (checkInvoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : checkInvoiceDetails) {
                totalAmount += invoiceDetail.getQuantityApplyVoucher()
                        * invoiceDetail.getUnitPriceApplyVoucher();
            }
        }
        return totalAmount;
    }

    /**
     * Starts from the invoice total and subtracts the amount of every OTHER_DIFFERENT item in the
     * list. The list is iterated without a null check, so it must not be null.
     */
    private double getInvoiceAmountExcludeOther(List<SAInvoiceDetail> checkInvoiceDetails) {
        // Tổng số tiền mới có thể dùng voucher
        double totalAmount = invoice.getTotalAmount();
        for (SAInvoiceDetail invoiceDetail : checkInvoiceDetails) {
            if (invoiceDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
                totalAmount -= invoiceDetail.getAmount();
            }
        }
        return totalAmount;
    }

    /**
     * Adds apply quantity × apply price only for the three drink types; other types fall through
     * the switch unchanged.
     */
    private double getDrinkApplyAmount(List<SAInvoiceDetail> checkInvoiceDetails) {
        // Tổng số tiền mới có thể dùng voucher đồ uống
        double totalAmount = 0;
        if (checkInvoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : checkInvoiceDetails) {
                switch (invoiceDetail.getEInventoryItemType()) {
                    case DRINK_BY_GROUP:
                    case DRINK_BOTTLED:
                    case CONCOCTION:
                        totalAmount += invoiceDetail.getQuantityApplyVoucher()
                                * invoiceDetail.getUnitPriceApplyVoucher();
                        break;
                }
            }
        }
        return totalAmount;
    }

    /**
     * Full food value still open to vouchers. It iterates the adapter's filtered items rather than
     * the field, skips donated lines, and prices with the topping-inclusive unit price.
     */
    private double getTotalFoodAmount() {
        // Tổng số tiền mới có thể dùng voucher đồ ăn
        double totalAmount = 0;
        if (invoiceDetails != null) {
            // Danh sách món được cập nhật số lượng áp dụng voucher
            List<SAInvoiceDetail> invoiceDetails = this.detailAdapter.getData();
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE) {
                    continue;
                }
                switch (invoiceDetail.getEInventoryItemType()) {
                    case DISH:
                    case DISH_BY_GROUP:
                    case DISH_BY_MATERIAL:
                        totalAmount += invoiceDetail
                                .getQuantityConditionVoucher()
                                * invoiceDetail
                                .getUnitPriceApplyVoucherHaveAddition();
                        break;
                }
            }
        }
        return totalAmount;
    }

    /**
     * Value of the checked food items priced without toppings, using the condition quantity.
     * Example: condition quantity 2, apply price 100,000 and topping price 115,000 give 200,000
     * here and 230,000 in getTotalFoodAmount.
     */
    private double getFoodApplyAmount(List<SAInvoiceDetail> checkInvoiceDetails) {
        // Tổng số tiền mới có thể dùng voucher đồ ăn
        double totalAmount = 0;
        if (checkInvoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : checkInvoiceDetails) {
                switch (invoiceDetail.getEInventoryItemType()) {
                    case DISH:
                    case DISH_BY_GROUP:
                    case DISH_BY_MATERIAL:
                        totalAmount += invoiceDetail
                                .getQuantityConditionVoucher()
                                * invoiceDetail.getUnitPriceApplyVoucher();
                        break;
                }
            }
        }
        return totalAmount;
    }

    /**
     * Drink counterpart of getTotalFoodAmount: adapter items only, donated lines skipped,
     * topping-inclusive price.
     */
    private double getTotalDrinkAmount() {
        // Tổng số tiền mới có thể dùng voucher đồ uống
        double totalAmount = 0;
        if (invoiceDetails != null) {
            // Danh sách món được cập nhật số lượng áp dụng voucher
            List<SAInvoiceDetail> invoiceDetails = this.detailAdapter.getData();
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                if (invoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DONATE) {
                    continue;
                }
                switch (invoiceDetail.getEInventoryItemType()) {
                    case DRINK_BY_GROUP:
                    case DRINK_BOTTLED:
                    case CONCOCTION:
                        totalAmount += invoiceDetail
                                .getQuantityConditionVoucher()
                                * invoiceDetail
                                .getUnitPriceApplyVoucherHaveAddition();
                        break;
                }
            }
        }
        return totalAmount;
    }

    /**
     * Cập nhật lại số tiền đã dùng cho voucher
     */
    private void updateUsedVoucherAmount(List<SAInvoicePayment> invoicePayments) {
        // Adds onto the fields with +=, so it must run only once per dialog. onCreate does that.
        // Example: two earlier vouchers with food shares 30,000 and 20,000 give
        // foodVoucherPaidAmount 50,000.
        if (invoicePayments != null) {
            for (SAInvoicePayment invoicePayment : invoicePayments) {
                // Non-voucher payments are skipped, so only voucher shares are counted here.
                if (invoicePayment.getEPaymentType() != PaymentType.VOUCHER) {
                    continue;
                }
                allVoucherPaidAmount += invoicePayment.getVoucherAllAmount();
                foodVoucherPaidAmount += invoicePayment.getVoucherFoodAmount();
                drinkVoucherPaidAmount += invoicePayment.getVoucherDrinkAmount();
            }
        }
    }

    /**
     * Load danh sách loại voucher vào spinner
     */
    private void loadVouchers() {
        try {
            // A null result from the store becomes an empty list. The placeholder at index 0 means
            // the spinner always has at least one entry, and that entry is what it selects first.
            List<Voucher> voucherList = SQLiteSAInvoiceBL.getInstance().getAllVoucher();
            if (voucherList == null) {
                voucherList = new ArrayList<>();
            }
            voucherList.add(0, new Voucher());
            voucherAdapter = new VoucherSpinnerAdapter(getContext(), voucherList);
            cardTypeSpinner.setAdapter(voucherAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gán danh sách món ăn cho phép dùng voucher
     */
    private void loadInvoiceDetails() {
        try {
            // The adapter is created and attached even without details, so the RecyclerView always
            // has an adapter, possibly empty. The apply values must be set before filtering,
            // because the filter reads them.
            detailAdapter = new VoucherInvoiceDetailAdapter(getContext(), this);
            if (invoiceDetails != null) {
                List<SAInvoiceDetail> dataSource = new ArrayList<>();
                initVoucherQuantity(invoiceDetails);
                filterApplicableDetails(invoiceDetails, dataSource);
                detailAdapter.setData(dataSource);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            detailRecyclerView.setLayoutManager(layoutManager);
            detailRecyclerView.setAdapter(detailAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reset trạng thái checkbox trên danh sách món
     */
    private void resetCheckedState(List<SAInvoiceDetail> invoiceDetails) {
        // Clears every item's checked flag, so the dialog opens with nothing checked even when the
        // detail objects were checked before.
        if (invoiceDetails != null) {
            for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
                invoiceDetail.setChecked(false);
            }
        }
    }

    /**
     * Khởi tạo số lượng can áp dụng voucher và điều kiện áp dụng voucher khi
     * bắt đầu thêm voucher
     */
    private void initVoucherQuantity(List<SAInvoiceDetail> invoiceDetails) {
        // Every detail starts with apply and condition quantity equal to its quantity and both
        // apply prices equal to its unit price; only parent lines are then recalculated.
        for (SAInvoiceDetail invoiceDetail : invoiceDetails) {
            invoiceDetail.setQuantityApplyVoucher(invoiceDetail.getQuantity());
            invoiceDetail.setQuantityConditionVoucher(invoiceDetail.getQuantity());
            invoiceDetail.setUnitPriceApplyVoucher(invoiceDetail.getUnitPrice());
            invoiceDetail.setUnitPriceApplyVoucherHaveAddition(invoiceDetail.getUnitPrice());
            if (!invoiceDetail.isParent()) {
                continue;
            }
            // Số tiền áp dụng voucher
            double quantityInVoucher = invoiceDetail.getAmount();
            double quantityInVoucherHaveAddition = invoiceDetail.getAmount();
            List<SAInvoiceDetail> childInvoiceDetails = args
                    .IFindInvoiceDetailChildren(invoiceDetail);
            if (childInvoiceDetails != null && !childInvoiceDetails.isEmpty()) {
                for (SAInvoiceDetail childInvoiceDetail : childInvoiceDetails) {
                    childInvoiceDetail.setQuantityApplyVoucher(childInvoiceDetail
                            .getQuantity());
                    childInvoiceDetail.setQuantityConditionVoucher(childInvoiceDetail
                            .getQuantity());
                    // Topping children raise only the topping-inclusive amount and skip the
                    // promotion check.
                    if (childInvoiceDetail.getInventoryItemAdditionID() != null) {
                        // Nếu là topping
                        quantityInVoucherHaveAddition += childInvoiceDetail
                                .getAmount();
                        continue;
                    }
                    // Nếu là thành phần thường
                    if (childInvoiceDetail.getERefDetailType() == RefDetailType.PROMOTION_BY_DISH) {
                        quantityInVoucher -= childInvoiceDetail.getAmount();
                        quantityInVoucherHaveAddition -= childInvoiceDetail.getAmount();
                        if (childInvoiceDetail.getQuantity() > 0) {
                            // Có khuyến mãi cùng món
                            double newQuantity = invoiceDetail.getQuantityApplyVoucher()
                                    - childInvoiceDetail.getQuantity();
                            invoiceDetail.setQuantityApplyVoucher(newQuantity);
                            invoiceDetail.setQuantityConditionVoucher(newQuantity);
                        }
                    }
                }
            }
            invoiceDetail.setAmountInVoucher(quantityInVoucher);
            // When promotions use up the whole quantity, the prices fall back to the unit price,
            // which avoids dividing by a zero or negative quantity below.
            if (invoiceDetail.getQuantityApplyVoucher() <= 0) {
                invoiceDetail.setUnitPriceApplyVoucher(invoiceDetail.getUnitPrice());
                invoiceDetail.setUnitPriceApplyVoucherHaveAddition(invoiceDetail.getUnitPrice());
                continue;
            }
            // Example: parent quantity 3, amount 300,000; topping child 30,000; promotion child
            // quantity 1, amount 100,000. Amounts become 200,000 and 230,000, apply quantity 2, so
            // the prices are 100,000 and 115,000.
            double unitPriceApplyForVoucher = PreciseNumber.divide(
                    invoiceDetail.getAmountInVoucher(),
                    invoiceDetail.getQuantityApplyVoucher()).getValue();
            double unitPriceApplyForVoucherHaveAddition = PreciseNumber.divide(
                    quantityInVoucherHaveAddition,
                    invoiceDetail.getQuantityApplyVoucher()).getValue();
            // Đơn giá áp dụng voucher
            invoiceDetail.setUnitPriceApplyVoucher(unitPriceApplyForVoucher);
            invoiceDetail.setUnitPriceApplyVoucherHaveAddition(unitPriceApplyForVoucherHaveAddition);
        }
    }

    /**
     * Gán giá trị nhập cho voucher payment
     */
    private void buildVoucherPayment() {
        // A new ID is generated on every call, so each accept tap produces a payment with a fresh
        // ID.
        voucherPayment.setSAInvoicePaymentID(CommonUtils.generateUuid());
        voucherPayment.setRefID(invoice.getRefID());
        voucherPayment.setEPaymentType(PaymentType.VOUCHER);
        if (invoice.getCustomerID() != null) {
            voucherPayment.setCustomerID(invoice.getCustomerID());
        }
        voucherPayment.setVoucherID(selectedVoucher.getVoucherID());
        voucherPayment.setVoucherName(selectedVoucher.getVoucherName());
        String cardCode = cardCodeEditText.getText().toString();
        // An empty card code leaves the payment's voucher code untouched.
        if (!TextUtils.isEmpty(cardCode)) {
            voucherPayment.setVoucherCode(cardCode);
        }
        voucherPayment.setEEditMode(EditMode.ADD);
        // The quantity comes from the label, and the payment name joins that quantity and the
        // voucher name with " x ".
        voucherPayment.setVoucherQuantity(CommonUtils
                .parseTextViewDouble(quantityTextView));
        voucherPayment.setPaymentName(String.format("%s x %s",
                voucherPayment.getVoucherQuantity(),
                selectedVoucher.getVoucherName()));
        voucherPayment.setCreatedDate(CommonUtils.getCurrentGmtDate());
        voucherPayment.setModifiedDate(CommonUtils.getCurrentGmtDate());
        voucherPayment.setModifiedBy(CommonUtils.getCachedUserFullName());
        voucherPayment.setCreatedBy(CommonUtils.getCachedUserFullName());
        // Resets the amount to quantity × denomination, discarding any cap applied on an earlier
        // accept tap.
        voucherPayment.setAmount(PreciseNumber.multiply(
                voucherPayment.getVoucherQuantity(),
                voucherPayment.getVoucherAmount()).getValue());
    }

    /**
     * Required by the base class; the buttons use the dedicated listeners above instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Khởi tạo dữ liệu ban đầu
     */
    private void initData() {
        try {
            titleTextView.setText(getString(R.string.voucher_label_use_voucher));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            // Finds every view and wires the listeners. Close and cancel share one handler, and
            // the four radio buttons share typeChangeListener. Both money fields start at zero.
            LinearLayout closeBtn = (LinearLayout) view
                    .findViewById(R.id.btn_title_dialog_close);
            minusImage = (ImageView) view.findViewById(R.id.img_minus);
            plusImage = (ImageView) view.findViewById(R.id.img_plus);
            Button cancelBtn = (Button) view.findViewById(R.id.dialog_key_btnCancel);
            Button acceptBtn = (Button) view.findViewById(R.id.dialog_key_btnAccept);
            cardTypeSpinner = (Spinner) view.findViewById(R.id.spn_card_type);
            // số tiền
            moneyValueEditText = (EditText) view.findViewById(R.id.txt_money_value);
            cardCodeEditText = (EditText) view.findViewById(R.id.txt_card_code);
            // Số lượng thẻ
            quantityTextView = (TextView) view.findViewById(R.id.tv_quantity);
            titleTextView = (TextView) view.findViewById(R.id.tv_dialog_title);
            voucherValueTextView = (TextView) view.findViewById(R.id.tv_voucher_value);
            allRadioButton = (RadioButton) view.findViewById(R.id.rb_all);
            dishRadioButton = (RadioButton) view.findViewById(R.id.rb_dish);
            drinkRadioButton = (RadioButton) view.findViewById(R.id.rb_drink);
            customRadioButton = (RadioButton) view.findViewById(R.id.rb_custom);
            detailRecyclerView = (RecyclerView) view
                    .findViewById(R.id.rcv_invoice_detail);
            detailsLayout = (LinearLayout) view
                    .findViewById(R.id.ln_invoice_details);
            closeBtn.setOnClickListener(closeClickListener);
            cancelBtn.setOnClickListener(closeClickListener);
            acceptBtn.setOnClickListener(acceptClickListener);
            minusImage.setOnClickListener(minusClickListener);
            plusImage.setOnClickListener(plusClickListener);
            allRadioButton.setOnClickListener(typeChangeListener);
            dishRadioButton.setOnClickListener(typeChangeListener);
            drinkRadioButton.setOnClickListener(typeChangeListener);
            customRadioButton.setOnClickListener(typeChangeListener);
            moneyValueEditText.setOnClickListener(moneyClickListener);
            quantityTextView.setOnClickListener(quantityClickListener);
            cardTypeSpinner.setOnItemSelectedListener(voucherSelectedListener);
            // The denomination field starts at 0, so accept rejects the dialog until a positive
            // value is entered through the keyboard.
            moneyValueEditText.setText(CommonUtils.formatMoney(0.0));
            voucherValueTextView.setText(CommonUtils.formatAmountFixed(0.0));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getDialogWidth() {
        // The dialog width is 73% of AppConfig.screenWidth.
        return (int) (AppConfig.screenWidth * 0.73);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_use_voucher;
    }

    @Override
    public String getTAG() {
        return UseVoucherDialog.class.getSimpleName();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // setArgs must be called before onCreate. Otherwise this exception is logged by the
            // catch below and none of the following fields are set.
            if (args == null) {
                throw new RuntimeException("IUserVoucherArgs null!");
            }
            // Each dialog instance gets its own payment object, which all listeners share.
            voucherPayment = new SAInvoicePayment();
            invoiceDetails = args.IGetInvoiceDetailList();
            voucherPayments = args.IGetVoucherPaymentList();
            invoice = args.IGetSAInvoice();
            // Checks are cleared and earlier voucher shares summed here, before any view exists;
            // the accept branches depend on these totals.
            resetCheckedState(invoiceDetails);
            updateUsedVoucherAmount(voucherPayments);
            MyApplication.getInstance().getAppRepository()
                    .setCurrentScreen(getActivity(), "Màn hình thêm order",
                            "Màn hình thêm order");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Title first, then the spinner, then the item list; the list needs the details and
            // args read in onCreate.
            initData();
            loadVouchers();
            loadInvoiceDetails();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Supplies the invoice, details, earlier payments and the lookup of child details; must be
     * called before the dialog is created.
     */
    public void setArgs(IUserVoucherArgs args) {
        this.args = args;
    }

    public void setDialogCallback(OnClickDialog callback) {
        this.dialogCallback = callback;
    }

    /**
     * Contract for callers: onClickAccept receives this dialog and the capped voucher payment, and
     * the dialog does not dismiss itself after that call.
     */
    public interface OnClickDialog {

        void onClickAccept(UseVoucherDialog dialog, SAInvoicePayment voucherPayment);

        void onClickCancel(UseVoucherDialog dialog);

    }
}
