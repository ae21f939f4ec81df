package vn.com.cyretro.qlnh.fragment;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.util.Pair;

import app.printer.AnyPosChecker;
import butterknife.BindView;
import cashdrawer.UsbPrintHelper;
import java.util.Date;
import java.util.List;
import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.IInvoiceDetailProvider;
import vn.com.cyretro.qlnh.base.BaseFragment;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.DiscountType2;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.TransferPaymentType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;

public class PaymentFragment extends BaseFragment implements IInvoiceDetailProvider, TaxInventoryItemListDialog.ITaxDataProvider {
    @BindView(R.id.edServiceAmount)
    EditText edServiceAmount;
    @BindView(R.id.lnServiceAmount)
    LinearLayout lnServiceAmount;
    @BindView(R.id.edVatAmount)
    EditText edVatAmount;
    @BindView(R.id.lnVatAmount)
    View lnVatAmount;
    @BindView(R.id.tvRemainAmount)
    TextView tvRemainAmount;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvTitleVoucher)
    TextView tvTitleVoucher;
    @BindView(R.id.relUseVoucher)
    RelativeLayout relUseVoucher;
    @BindView(R.id.edDeliveryAmount)
    EditText edDeliveryAmount;
    @BindView(R.id.tvLabelTotalItemAmount)
    TextView tvLabelTotalItemAmount;
    @BindView(R.id.tvTotalItemAmount)
    TextView tvAmount;
    @BindView(R.id.tvPreTotalItemAmount)
    TextView tvPreTotalItemAmount;
    @BindView(R.id.relTotalItemAmount)
    RelativeLayout relTotalItemAmount;
    @BindView(R.id.tvSaleOff)
    TextView tvSaleOff;
    @BindView(R.id.chkServiceAmount)
    CheckBox chkServiceAmount;
    @BindView(R.id.chkVatAmount)
    CheckBox chkVatAmount;
    @BindView(R.id.tvSaleOffLabel)
    TextView tvSaleOffLabel;
    @BindView(R.id.lnOtherPromotion)
    View lnOtherPromotion;
    @BindView(R.id.tvServiceAmountLabel)
    TextView tvServiceAmountLabel;
    @BindView(R.id.tvCouponNameLabel)
    TextView tvCouponNameLabel;
    @BindView(R.id.tvCouponAmount)
    TextView tvCouponAmount;
    @BindView(R.id.lnCouponInfo)
    LinearLayout lnCouponInfo;
    @BindView(R.id.tvDepositAmount)
    TextView tvDepositAmount;
    @BindView(R.id.rlDepositAmount)
    RelativeLayout rlDepositAmount;
    @BindView(R.id.llRoundAmount)
    LinearLayout llRoundAmount;
    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;
    @BindView(R.id.relDeliveryDiscount)
    RelativeLayout relDeliveryDiscount;
    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;
    @BindView(R.id.imgVATRight)
    ImageView imgVATRight;
    @BindView(R.id.relUsePoint5Food)
    LinearLayout relUsePoint5Food;
    @BindView(R.id.imgRemoveUseVoucher)
    ImageButton imgRemoveUseVoucher;
    @BindView(R.id.tvTitleUsePoint)
    TextView tvTitleUsePoint;
    @BindView(R.id.tvTitleDeliveryDiscount)
    TextView tvTitleDeliveryDiscount;
    @BindView(R.id.rlPaymentAmount)
    RelativeLayout rlPaymentAmount;
    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;
    @BindView(R.id.tvLabelPaymentAmount)
    TextView tvLabelPaymentAmount;
    @BindView(R.id.tvLabelRemainAmount)
    TextView tvLabelRemainAmount;
    @BindView(R.id.tvTimeServe)
    TextView tvTimeServe;
    Order order;
    SAInvoice invoice;
    private List<OrderDetail> orderDetails;
    private double deductionAmount;
    SAInvoiceCoupon coupon;
    private double totalAmount = 0.0;
    SAInvoice originalInvoice;
    public SAInvoicePayment currentPayment;

    /**
     * Rebuilds every payment row from the current invoice, order and fields, so it can be called
     * again after any change; each section sets visibility in both branches so stale state from an
     * earlier call does not linger.
     */
    public void updatePaymentDisplay() {
        tvLabelTotalItemAmount.setText(
                getString(invoice.isInventoryItemUnitPriceAfterTax() ? R.string.take_bill_label_after_tax_amount : R.string.take_bill_label_amount)
        );
        // When unit prices already include tax, the extra total row is shown and the amount line
        // uses the after-tax item total; otherwise the plain item total is used and the extra row
        // is hidden.
        if (invoice.isInventoryItemUnitPriceAfterTax()) {
            relTotalItemAmount.setVisibility(View.VISIBLE);
            tvAmount.setText(CommonUtils.formatAmountFixed(invoice.getTotalItemAmountAfterTax()));
        } else {
            relTotalItemAmount.setVisibility(View.GONE);
            tvAmount.setText(CommonUtils.formatAmountFixed(invoice.getTotalItemAmount()));
        }
        // Pre-total is the invoice total with rounding and VAT taken back out, e.g. total 110,500
        // with rounding 500 and VAT 10,000 gives 100,000; PreciseNumber keeps the subtraction free
        // of double drift.
        tvPreTotalItemAmount.setText(
                CommonUtils.formatAmountFixed(
                        PreciseNumber.of(invoice.getTotalAmount())
                                .subtractValue(invoice.getRoundingAmount())
                                .subtractValue(invoice.getVATAmount())
                                .getValue()
                )
        );

        // Lấy loại đơn hàng hiện tại để hiển thị phần phí phục vụ (service amount)
        OrderType orderType = invoice.getEOrderType();

        // 1) PHẦN PHÍ PHỤC VỤ
        if (permissionManager.isServiceFeeAutoApplied()) {
            // Kiểm tra theo loại đơn hàng
            boolean canAdjustService;
            // Only BRING_HOME and DELIVERY have their own switches; every other order type keeps
            // the service row whenever the fee is auto-applied.
            switch (orderType) {
                case BRING_HOME:
                    // Đơn “mang về” có thiết lập riêng
                    canAdjustService = permissionManager.isServiceFeeAppliedForBringHome();
                    break;
                case DELIVERY:
                    // Đơn “delivery” có thiết lập riêng
                    canAdjustService = permissionManager.isServiceFeeAppliedForDelivery();
                    break;
                default:
                    // Các loại đơn hàng còn lại luôn hiển thị
                    canAdjustService = true;
                    break;
            }

            if (canAdjustService) {
                // Hiển thị khu vực chứa checkbox và EditText của service amount
                lnServiceAmount.setVisibility(View.VISIBLE);
                // The container is disabled in auto-applied mode so tapping the row does nothing;
                // the edit field is enabled separately below, by permission alone.
                lnServiceAmount.setEnabled(false);

                // Chỉ hiển thị checkbox khi được phép sửa phí phục vụ
                chkServiceAmount.setVisibility(
                        PermissionManager.getInstance().canEditServiceAmount() ? View.VISIBLE : View.GONE
                );

                // Xác định text mô tả phục vụ:
                // - Nếu có tỷ lệ phục vụ, hiển thị phần trăm
                // - Ngược lại nếu có số tiền phục vụ cố định, hiển thị số tiền
                // - Nếu cả hai đều không có, để trống
                String serviceText = CommonUtils.dbOptionValues.isHasServiceRate()
                        ? getString(
                        R.string.take_bill_label_service_amount_with_rate,
                        CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getServiceRate())
                )
                        : CommonUtils.dbOptionValues.isHasAmountService()
                        ? getString(R.string.take_bill_label_service_amount)
                        + " "
                        + CommonUtils.formatAmountFixed(CommonUtils.dbOptionValues.getAmountService())
                        : "";
                tvServiceAmountLabel.setText(serviceText);

                // Hiển thị giá trị service thực tế vào EditText
                edServiceAmount.setText(
                        CommonUtils.formatAmountFixed(invoice.getServiceAmount())
                );
                // Chỉ cho sửa khi có quyền; ngược lại nền trong suốt
                edServiceAmount.setEnabled(PermissionManager.getInstance().canEditServiceAmount());
                // Without edit permission the field also loses its edit background, so it reads as
                // plain text rather than a greyed input.
                if (!PermissionManager.getInstance().canEditServiceAmount()) {
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
            } else {
                // Loại đơn hàng này không áp dụng phí phục vụ, ẩn toàn bộ khu vực service
                lnServiceAmount.setVisibility(View.GONE);
            }
        } else if (permissionManager.isServiceFeeOptional()) {
            // Phí phục vụ tùy chọn: người dùng bật/tắt bằng checkbox
            lnServiceAmount.setVisibility(View.VISIBLE);
            lnServiceAmount.setEnabled(true);

            // Hiển thị mô tả (như trên)
            String serviceText = CommonUtils.dbOptionValues.isHasServiceRate()
                    ? getString(
                    R.string.take_bill_label_service_amount_with_rate,
                    CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getServiceRate())
            )
                    : CommonUtils.dbOptionValues.isHasAmountService()
                    ? getString(R.string.take_bill_label_service_amount)
                    + " "
                    + CommonUtils.formatAmountFixed(CommonUtils.dbOptionValues.getAmountService())
                    : "";
            tvServiceAmountLabel.setText(serviceText);

            // Hiển thị checkbox (cho phép người dùng tick hoặc bỏ tick service)
            chkServiceAmount.setVisibility(View.VISIBLE);

            edServiceAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getServiceAmount())
            );

            // Nếu giá trị service > 0 hoặc hóa đơn yêu cầu áp dụng phí phục vụ
            // => cho phép sửa, hiển thị nền bình thường, luôn tick checkbox
            if (invoice.getServiceAmount() > 0 || invoice.isApplyServiceFeeWhenRequire()) {
                edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                chkServiceAmount.setChecked(true);
                edServiceAmount.setEnabled(true);
            } else {
                // With no fee and no requirement, the tick follows the promotion flag, so an
                // applied promotion still leaves the field open for manual entry.
                if (isPromotionApplied) {
                    // Tick và cho phép nhập tay
                    chkServiceAmount.setChecked(true);
                    edServiceAmount.setEnabled(true);
                    edServiceAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                } else {
                    // Không tick => disable EditText, nền trong suốt
                    chkServiceAmount.setChecked(false);
                    edServiceAmount.setEnabled(false);
                    edServiceAmount.setBackgroundResource(android.R.color.transparent);
                }
            }
        } else {
            lnServiceAmount.setVisibility(View.GONE);
        }
        // 2) PHẦN TÍNH THUẾ (TAX/VAT)
        if (PaymentBusiness.isVatAutoApplied(order.getOrderType())) {
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);
            // Hiển thị hoặc ẩn checkbox tùy quyền
            if (PermissionManager.getInstance().isVatCheckboxHidden()) {
                chkVatAmount.setVisibility(View.GONE);
            } else {
                chkVatAmount.setVisibility(
                        PermissionManager.getInstance().canEditVatAmount() ? View.VISIBLE : View.GONE
                );
            }

            // Per-item tax with a promotion applied turns the VAT row into a provisional figure;
            // the row container itself is made unclickable and only the amount and arrow may open
            // the detail.
            if (PermissionManager.getInstance().isTaxByInventoryItem() && applyPromotion) {
                // Thuế tính theo từng mặt hàng: hiển thị tiêu đề VAT tạm tính
                String title = getString(R.string.provisional_title_vat_amount);
                lnVatAmount.setClickable(false);
                lnVatAmount.setBackgroundResource(0);

                // Nếu có nhiều TaxWrapper → hiển thị màu link và cho phép mở chi tiết thuế
                if (taxWrappers != null && taxWrappers.size() > 1) {
                    edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                    imgVATRight.setVisibility(View.VISIBLE);
                    edVatAmount.setClickable(true);
                    tvVatAmountLabel.setText(title);
                    imgVATRight.setClickable(true);
                }
                // Nếu chỉ có 1 TaxWrapper → thêm thuế suất vào tiêu đề nếu có
                else if (taxWrappers != null && taxWrappers.size() == 1) {
                    // Both the tax and its rate are checked for null before the rate is appended,
                    // so a wrapper without a rate leaves the title as just the provisional label.
                    if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                        title += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                    }
                    // Việt Nam → chữ đen, ẩn nút xem chi tiết
                    if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        imgVATRight.setVisibility(View.GONE);
                        imgVATRight.setClickable(false);
                        edVatAmount.setClickable(false);
                        tvVatAmountLabel.setText(title);
                    } else {
                        tvVatAmountLabel.setText(title);
                        edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        edVatAmount.setClickable(true);
                        imgVATRight.setVisibility(View.VISIBLE);
                        imgVATRight.setClickable(true);
                    }
                } else {
                    // Trường hợp taxWrappers == null hoặc rỗng → hiển thị mặc định (văn bản đen, ẩn nút)
                    edVatAmount.setTextColor(getResources().getColor(R.color.black));
                    imgVATRight.setVisibility(View.GONE);
                    imgVATRight.setClickable(false);
                    edVatAmount.setClickable(false);
                    tvVatAmountLabel.setText(title);
                }
            } else {
                // Hiển thị text mặc định với thuế suất chung
                edVatAmount.setClickable(PermissionManager.getInstance().canEditVatAmount());
                lnVatAmount.setClickable(false);
                imgVATRight.setClickable(false);
                lnVatAmount.setBackgroundResource(0);
                String textRate = getString(
                        R.string.take_bill_label_vat_amount_with_rate,
                        CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())
                );
                tvVatAmountLabel.setText(textRate);
                imgVATRight.setVisibility(View.GONE);
            }

            // Cuối cùng, EditText luôn nền trong suốt và hiển thị giá trị VAT thực tế
            edVatAmount.setBackgroundResource(android.R.color.transparent);
            edVatAmount.setText(CommonUtils.formatAmountFixed(invoice.getVATAmount()));
        } else if (PaymentBusiness.isVatOptional(order.getOrderType())) {
            // VAT tùy chọn: người dùng bật/tắt bằng checkbox
            lnVatAmount.setVisibility(View.VISIBLE);
            lnVatAmount.setEnabled(true);
            lnVatAmount.setBackgroundResource(R.drawable.selector_btn_default);
            // An existing VAT amount or an invoice that requires tax forces the tick; under
            // per-item tax the field stays transparent and is enabled only when a promotion is
            // applied.
            if (invoice.getVATAmount() > 0 || invoice.isApplyTaxWhenRequire()) {
                // Đã có VAT hoặc hóa đơn yêu cầu tính thuế → tick checkbox
                if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                    if (applyPromotion) {
                        edVatAmount.setEnabled(true);
                    }
                } else {
                    edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                    edVatAmount.setEnabled(true);
                }
                chkVatAmount.setChecked(true);
            } else {
                // isVatApplied ticks the box with no VAT yet; per-item tax still disables the
                // field afterwards, so the enable just before it only holds for the general-rate
                // case.
                if (isVatApplied) {
                    chkVatAmount.setChecked(true);
                    edVatAmount.setEnabled(true);
                    if (PermissionManager.getInstance().isTaxByInventoryItem()) {
                        edVatAmount.setBackgroundResource(android.R.color.transparent);
                        edVatAmount.setEnabled(false);
                    } else {
                        edVatAmount.setBackgroundResource(R.drawable.selector_bg_edittext);
                        edVatAmount.setEnabled(true);
                    }
                } else {
                    chkVatAmount.setChecked(false);
                    edVatAmount.setEnabled(false);
                    edVatAmount.setBackgroundResource(android.R.color.transparent);
                }
            }
            // Hiển thị checkbox VAT
            chkVatAmount.setVisibility(View.VISIBLE);

            // This label pass reads chkVatAmount.isChecked(), so it must stay after the tick logic
            // above or it would style from the previous call's state.
            if (PermissionManager.getInstance().isTaxByInventoryItem() && applyPromotion) {
                String title = getString(R.string.provisional_title_vat_amount);

                // Nhiều TaxWrapper → khi đã tick thì dùng màu link và hiện nút xem chi tiết
                if (taxWrappers != null && taxWrappers.size() > 1) {
                    tvVatAmountLabel.setText(title);
                    edVatAmount.setClickable(true);
                    if (chkVatAmount.isChecked()) {
                        edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                        imgVATRight.setVisibility(View.VISIBLE);
                        imgVATRight.setClickable(true);
                    } else {
                        imgVATRight.setClickable(false);
                        imgVATRight.setVisibility(View.GONE);
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                    }
                } else if (taxWrappers != null && taxWrappers.size() == 1) {
                    // Chỉ 1 TaxWrapper → nếu có thuế suất, thêm % vào tiêu đề
                    if (taxWrappers.get(0).getTax() != null && taxWrappers.get(0).getTax().getTaxRate() != null) {
                        title += " (" + CommonUtils.formatCoefficient(taxWrappers.get(0).getTax().getTaxRate()) + "%)";
                    }
                    imgVATRight.setVisibility(View.GONE);
                    edVatAmount.setClickable(true);
                    if (chkVatAmount.isChecked()) {
                        // Việt Nam → ẩn nút, chữ đen
                        if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                            imgVATRight.setClickable(false);
                            imgVATRight.setVisibility(View.GONE);
                            edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            imgVATRight.setClickable(true);
                            edVatAmount.setTextColor(getResources().getColor(R.color.mobile_color_link));
                            imgVATRight.setVisibility(View.VISIBLE);
                        }
                        tvVatAmountLabel.setText(title);
                    } else {
                        imgVATRight.setClickable(false);
                        imgVATRight.setVisibility(View.GONE);
                        edVatAmount.setTextColor(getResources().getColor(R.color.black));
                        // When unticked with one rate, the label drops the rate suffix built above
                        // and shows only the provisional title.
                        tvVatAmountLabel.setText(getString(R.string.provisional_title_vat_amount));
                    }
                } else {
                    tvVatAmountLabel.setText(title);
                    edVatAmount.setTextColor(getResources().getColor(R.color.black));
                    imgVATRight.setVisibility(View.GONE);
                    imgVATRight.setClickable(false);
                    edVatAmount.setClickable(false);
                }
                edVatAmount.setBackgroundResource(android.R.color.transparent);
            } else {
                // Outside per-item tax the optional VAT amount stays clickable and the label shows
                // the shop-wide VAT rate.
                edVatAmount.setClickable(true);
                String textRate = getString(
                        R.string.take_bill_label_vat_amount_with_rate,
                        CommonUtils.formatCoefficient(CommonUtils.dbOptionValues.getVATRate())
                );
                tvVatAmountLabel.setText(textRate);
                imgVATRight.setVisibility(View.GONE);
            }
            // Cập nhật giá trị VAT thực tế
            edVatAmount.setText(CommonUtils.formatAmountFixed(invoice.getVATAmount()));
        } else {
            // Loại đơn hàng không có VAT, ẩn khu vực VAT
            lnVatAmount.setVisibility(View.GONE);
        }

        // 3) KHUYẾN MÃI KHÁC
        if (!TextUtils.isEmpty(invoice.getPromotionName())) {
            lnOtherPromotion.setVisibility(View.VISIBLE);
            tvSaleOff.setText(CommonUtils.formatAmountFixed(invoice.getPromotionAmount()));
            tvSaleOffLabel.setText(invoice.getPromotionName());
        } else {
            lnOtherPromotion.setVisibility(View.GONE);
        }

        // 4) COUPON
        if (hasValidCoupon()) {
            lnCouponInfo.setVisibility(View.VISIBLE);
            tvCouponNameLabel.setText(PaymentBusiness.getCouponDisplayName(coupon));
            tvCouponAmount.setText(CommonUtils.formatAmountFixed(coupon.getInvoiceDiscountAmount()));
        } else {
            lnCouponInfo.setVisibility(View.GONE);
        }

        // 5) PHÍ GIAO HÀNG (DELIVERY FEE)
        if (invoice.getEOrderType() == OrderType.DELIVERY) {
            edDeliveryAmount.setText(CommonUtils.formatAmountFixed(invoice.getDeliveryAmount()));
        }

        // 6) TỔNG THANH TOÁN (TOTAL AMOUNT)
        if (CommonUtils.isAutoRoundRemainAmount() && totalAmount != 0) {
            // Khi tự động làm tròn và có số tiền làm tròn (totalAmount != 0),
            // tính lại TotalAmount = invoice.getTotalAmount() – totalAmount
            tvTotalAmount.setText(
                    CommonUtils.formatAmountFixed(
                            PreciseNumber.subtract2(invoice.getTotalAmount(), totalAmount).getValue()
                    )
            );
        } else {
            // Ngược lại, hiển thị invoice.getTotalAmount() bình thường
            tvTotalAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getTotalAmount())
            );
        }

        // 7) SỐ TIỀN LÀM TRÒN (ROUND AMOUNT)
        if (totalAmount != 0) {
            // Nếu totalAmount != 0 → hiển thị khung “làm tròn”
            llRoundAmount.setVisibility(View.VISIBLE);
            tvRoundAmount.setText(
                    CommonUtils.formatAmountFixed(totalAmount)
            );
        } else {
            llRoundAmount.setVisibility(View.GONE);
        }

        // 8) PHẦN SỬ DỤNG VOUCHER
        if (!payments.isEmpty()) {
            // Nếu có danh sách payment (payments) → hiển thị khu vực “Sử dụng Voucher”
            relUseVoucher.setVisibility(View.VISIBLE);
            tvVoucherAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getTotalVoucherAmount())
            );
            // With remove permission the row is locked and the first payment's voucher code is
            // shown; the arrow visibility is set again right after from the same permission, so
            // both writes agree.
            if (PermissionManager.getInstance().canRemoveVoucher()) {
                // Khóa khu vực voucher, hiển thị nút xóa voucher
                relUseVoucher.setEnabled(false);
                imgRemoveUseVoucher.setVisibility(View.VISIBLE);
                // Hiển thị mã voucher hiện tại
                tvTitleVoucher.setText(payments.get(0).getVoucherCardCode());
            } else {

                relUseVoucher.setEnabled(true);
                imgRemoveUseVoucher.setVisibility(View.GONE);
                tvTitleVoucher.setText("");
            }
            imgRemoveUseVoucher.setVisibility(
                    PermissionManager.getInstance().canRemoveVoucher() ? View.VISIBLE : View.GONE
            );
        } else {
            // Nếu không có payment voucher → ẩn khu vực sử dụng voucher
            relUseVoucher.setVisibility(View.GONE);
        }

        // 9) SỬ DỤNG ĐIỂM (USE POINT FOR FOOD)
        if (invoice.getUsedPoint() > 0
                && currentPayment != null
                && currentPayment.getEEditMode() != EditMode.DELETE) {
            // Nếu invoice.getUsedPoint() > 0 và payment điểm (currentPayment) tồn tại và chưa bị xóa → hiển thị
            relUsePoint5Food.setVisibility(View.VISIBLE);
            tvTitleUsePoint.setText(
                    String.format(
                            getString(R.string.use_point_label_use_point_with_quantity),
                            CommonUtils.formatMoney(invoice.getUsedPoint())
                    )
            );
            tvUsePoint5Food.setText(
                    CommonUtils.formatAmount(currentPayment.getAmount())
            );
        } else {
            relUsePoint5Food.setVisibility(View.GONE);
        }

        // 10) “ĐẶT CỌC” (DEPOSIT AMOUNT)
        if (invoice.getDepositAmount() > 0) {
            rlDepositAmount.setVisibility(View.VISIBLE);
            tvDepositAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getDepositAmount())
            );
        } else {
            rlDepositAmount.setVisibility(View.GONE);
        }

        // 11) SỐ TIỀN ĐÃ THANH TOÁN TRƯỚC
        if (deductionAmount > 0) {
            rlPaymentAmount.setVisibility(View.VISIBLE);
            // Hiển thị label: “Đã thanh toán (loại thanh toán)”
            tvLabelPaymentAmount.setText(
                    String.format(
                            "%s (%s)",
                            getString(R.string.delivery_booking_state_paid),
                            TransferPaymentType.getPaymentTypeNameByValue(order.getPaymentTypeOrderOnline())
                    )
            );
            tvPaymentAmount.setText(
                    CommonUtils.formatAmountFixed(deductionAmount)
            );
        } else {
            rlPaymentAmount.setVisibility(View.GONE);
        }

        // 12) GIẢM GIÁ DELIVERY (DELIVERY DISCOUNT)
        String saleChanelID = order.getSaleChanelID();
        String deliveryPartnerID = order.getDeliveryPartnerID();
        // The delivery discount row shows when either a sale channel or a delivery partner is set,
        // and hides only when both are null.
        if (saleChanelID == null && deliveryPartnerID == null) {
            // Nếu không có kênh bán (SaleChannel) và không có đối tác giao hàng → ẩn khu vực ưu đãi Delivery
            relDeliveryDiscount.setVisibility(View.GONE);
        } else {
            relDeliveryDiscount.setVisibility(View.VISIBLE);
            tvDeliveryDiscountAmount.setText(
                    CommonUtils.formatAmount(invoice.getDeliveryPromotionAmount())
            );
            String title = getString(R.string.payment_delivery_discount);

            // Nếu loại chiết khấu Delivery là phần trăm (PERCENT) → hiển thị “(rate%)”
            if (invoice.getDeliveryPromotionType() == DiscountType2.PERCENT.getValue()) {
                title += " ("
                        + CommonUtils.formatCoefficient(invoice.getDeliveryPromotionValue())
                        + "%)";
            }
            tvTitleDeliveryDiscount.setText(title);
        }

        String remainingAmountText;
        // 13) SỐ TIỀN CÒN PHẢI TRẢ (REMAIN AMOUNT)
        if (invoice.getRemainAmount() > 0) {
            tvRemainAmount.setText(
                    CommonUtils.formatAmountFixed(invoice.getRemainAmount())
            );
            remainingAmountText = String.format(
                    "%s %s",
                    CommonUtils.formatAmountFixed(invoice.getRemainAmount()),
                    CommonUtils.dbOptionValues.getMainCurrency()
            );
            showConvertedAmount(invoice.getRemainAmount());
        } else {
            // Nếu số tiền còn lại âm hoặc 0 thì hiển thị 0, đồng thời quy đổi 0
            tvRemainAmount.setText("0");
            remainingAmountText = String.format("0 %s", CommonUtils.dbOptionValues.getMainCurrency());
            showConvertedAmount(0);
        }

        // Nếu chỉ có 1 loại tiền quy đổi (CurrencyConverter.size() == 1), label ghi kèm đơn vị tiền chính
        boolean isSingleCurrency = (CommonUtils.dbOptionValues.getCurrencyConverter() != null
                && CommonUtils.dbOptionValues.getCurrencyConverter().size() == 1);
        // The label switches to the after-rounding wording whenever a rounding difference exists,
        // matching the rounding row above.
        if (totalAmount != 0) {
            // Có làm tròn → label “tiền sau làm tròn”, có hoặc không kèm đơn vị tiền
            if (isSingleCurrency) {
                tvLabelRemainAmount.setText(
                        String.format(
                                "%s(%s)",
                                getString(R.string.print_common_money_after_round),
                                CommonUtils.dbOptionValues.getMainCurrency()
                        )
                );
            } else {
                tvLabelRemainAmount.setText(getString(R.string.print_common_money_after_round));
            }
        } else {
            // Không làm tròn → label “còn lại”
            if (isSingleCurrency) {
                tvLabelRemainAmount.setText(
                        String.format(
                                "%s(%s)",
                                getString(R.string.take_bill_label_remain_amount),
                                CommonUtils.dbOptionValues.getMainCurrency()
                        )
                );
            } else {
                tvLabelRemainAmount.setText(getString(R.string.take_bill_label_remain_amount));
            }
        }

        // 14) GỬI SỐ TIỀN CÒN LẠI RA THIẾT BỊ NGOÀI (AnyPosChecker / UsbPrintHelper)
        try {
            if (AnyPosChecker.isConnected()) {
                AnyPosChecker.showText(remainingAmountText);
            }
            // The USB helper receives the raw remaining amount, which can be negative, unlike the
            // on-screen and pole text clamped to 0.
            UsbPrintHelper.getInstance().print(
                    CommonUtils.formatAmountFixed(invoice.getRemainAmount())
            );
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // 15) HIỂN THỊ “THỜI GIAN PHỤC VỤ” (TIME SERVE) — chỉ với đơn tại nhà hàng khi có phí phục vụ
        if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                && (
                PermissionManager.getInstance().isServiceFeeAutoApplied()
                        || PermissionManager.getInstance().isServiceFeeOptional()
        )
        ) {

            // Nếu invoice.IsRefreshSAInvoice == true hoặc originalInvoice == null → lấy thời điểm hiện tại làm EndTime
            Date endDate;
            // A refreshed invoice or one with no original runs the clock to now; otherwise the
            // original invoice's date closes the range so reopening a bill does not extend it.
            if (invoice.isRefreshSAInvoice() || originalInvoice == null) {
                endDate = CommonUtils.getCurrentGmtDate();
            } else {
                // Ngược lại lấy RefDate của originalInvoice
                endDate = originalInvoice.getRefDate();
            }
            // Tính cặp chuỗi thời gian từ order.getOrderDate() đến endDate
            Pair<String, String> timeServe = CommonUtils.formatTimeRange(
                    order.getOrderDate(),
                    endDate
            );
            String startTime = timeServe.first;
            String endTime = timeServe.second;

            // Either end of the range being null skips the text, and the view keeps its previous
            // visibility.
            if (startTime != null && endTime != null) {
                String timeFormatText = String.format(
                        getString(R.string.time_serve),
                        startTime,
                        endTime
                );

                // Phóng to phần thời gian ngay sau tiêu đề “time_serve_title” (RelativeSizeSpan)
                Spannable sb = new SpannableString(timeFormatText);
                // The span starts right after the title text and covers the start time plus one
                // character, so this depends on the time_serve string opening with exactly the
                // time_serve_title text.
                int keyLen = getString(R.string.time_serve_title).length();
                sb.setSpan(
                        new RelativeSizeSpan(1.2f),
                        keyLen,
                        keyLen + startTime.length() + 1,
                        0
                );
                tvTimeServe.setVisibility(View.VISIBLE);
                tvTimeServe.setText(sb);
                tvTimeServe.setSelected(true);
            }
        } else {
            tvTimeServe.setVisibility(View.GONE);
        }

        // 16) TÙY CHỌN XEM CHI TIẾT VAT (VIEW VAT DETAIL)
        if (invoice.isRequestEinvoice()) {
            // Nếu invoice đã yêu cầu hóa đơn điện tử → hiển thị link xem chi tiết VAT
            tvViewVatDetail.setClickable(true);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.mobile_color_link));
        } else {
            tvViewVatDetail.setClickable(false);
            tvViewVatDetail.setTextColor(getResources().getColor(R.color.color_disable));
        }

        // 17) CẬP NHẬT CHI TIẾT ĐƠN HÀNG (orderDetails) TỪ SAInvoiceDetails
        for (OrderDetail orderDetail : orderDetails) {
            for (SAInvoiceDetail saInvoiceDetail : getInvoiceDetails()) {
                if (orderDetail.getOrderDetailID().equals(saInvoiceDetail.getOrderDetailID())) {
                    // Tìm thấy dòng chi tiết tương ứng → cập nhật số lượng (Quantity) và thành tiền (Amount) cho orderDetail
                    orderDetail.setQuantity(saInvoiceDetail.getQuantity());
                    orderDetail.setAmount(saInvoiceDetail.getAmount());
                    break;
                }
            }
        }

        // 18) CẬP NHẬT DANH SÁCH ORDERDETAILS VÀ TỔNG REMAIN AMOUNT RA MÀN HÌNH KHÁCH
        CustomerDisplayManager.updateOrders(orderDetails);
        CustomerDisplayManager.showTotal(invoice.getRemainAmount());
    }

}
