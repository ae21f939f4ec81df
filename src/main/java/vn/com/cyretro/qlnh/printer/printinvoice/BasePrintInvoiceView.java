/*
 * Renders a sales invoice, a draft check bill or a VAT invoice as an Android view tree for
 * printing or preview, using the data in a PrintInfoWrapper. The constructor refreshes the stored
 * print count, derives the market flags, inflates the subclass layout, binds the views and copies
 * the wrapper's data into fields. bindAll then fills the header, the item list, totals, payments,
 * promotions, tax rows, points, footers and QR codes, and lastly applies template labels and
 * styles. payableAmount, voucherAmount and membershipAmount are filled by early steps and read
 * again by later ones, so the call order matters. Subclasses supply the layout and every row whose
 * shape depends on the layout.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ProvisionalReceiptAdapter;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.MediaUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.FooterPromotionType;
import vn.com.cyretro.qlnh.enums.LanguageType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.enums.PrintType2;
import vn.com.cyretro.qlnh.enums.PromotionWithInvitationType;
import vn.com.cyretro.qlnh.enums.RefDetailType;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.lanprint.LogoPosition;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.FooterPromotionReceipt;
import vn.com.cyretro.qlnh.object.MySAInvoiceDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceExtension;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.TaxWrapper;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.BankBeneficialAccount;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.view.NonScrollListView;
import vn.com.cyretro.qlnh.common.GsonHelper;

import cashdrawer.TextFormatter;

public abstract class BasePrintInvoiceView extends LinearLayout {

    /**
     * Kept for the whole render. Its flags (check bill, draft, preview, print when delivery,
     * footer like invoice on phone, edit or cancel info) and its send type steer most visibility
     * choices. Its VAT invoice is read by several binders. The constructor may also rewrite the
     * invoice's print count through it.
     */
    protected PrintInfoWrapper printWrapper;
    //region View
    @BindView(R.id.imgLogoTop)
    ImageView imgLogoTop;

    @BindView(R.id.imgLogoLeft)
    ImageView imgLogoLeft;

    @BindView(R.id.imgLogoRight)
    ImageView imgLogoRight;

    @BindView(R.id.imgLogoBottom)
    ImageView imgLogoBottom;

    @BindView(R.id.frag_receipt_header)
    LinearLayout fragReceiptHeader;

    @BindView(R.id.frag_layout_title_listview)
    LinearLayout fragLayoutTitleListview;

    @BindView(R.id.layoutRegisterTaxInfoPhilippines)
    LinearLayout layoutRegisterTaxInfoPhilippines;

    @BindView(R.id.layoutReceivableForExchange)
    RelativeLayout layoutReceivableForExchange;

    @BindView(R.id.llQRTransferPayment)
    LinearLayout llQRTransferPayment;

    @BindView(R.id.ivQRCodeOrderOnline)
    ImageView ivQRCodeOrderOnline;

    @BindView(R.id.tvQRCodeOrderOnlineTitle)
    TextView tvQRCodeOrderOnlineTitle;

    @BindView(R.id.ivQRCodeOrderDelivery5Food)
    ImageView ivQRCodeOrderDelivery5Food;

    @BindView(R.id.tvQRCodeOrderDelivery5FoodTitle)
    TextView tvQRCodeOrderDelivery5FoodTitle;

    @BindView(R.id.ivQRCodeTransferPayment)
    ImageView ivQRCodeTransferPayment;

    @BindView(R.id.tvQRCodeTransferPaymentTitle)
    TextView tvQRCodeTransferPaymentTitle;

    @BindView(R.id.tvBeneficialAccount)
    TextView tvBeneficialAccount;

    @BindView(R.id.tvAccountNumber)
    TextView tvAccountNumber;

    @BindView(R.id.tvAccountHolder)
    TextView tvAccountHolder;

    @BindView(R.id.tvAdditionalInfo)
    TextView tvAdditionalInfo;

    @BindView(R.id.lvReceipt)
    NonScrollListView lvReceipt;

    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;

    @BindView(R.id.tvWaitingNumberTitle)
    TextView tvWaitingNumberTitle;

    @BindView(R.id.lnWaitingNumber)
    LinearLayout lnWaitingNumber;

    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;

    @BindView(R.id.lnOrderNo)
    LinearLayout lnOrderNo;

    @BindView(R.id.tvReceiptCode)
    TextView tvReceiptCode;

    @BindView(R.id.tvReceipt)
    TextView tvReceipt;

    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;

    @BindView(R.id.tvReceiptDateTitle)
    TextView tvReceiptDateTitle;

    @BindView(R.id.tvReceiptTimeTitle)
    TextView tvReceiptTimeTitle;

    @BindView(R.id.tvReceiptDateInTitle)
    TextView tvReceiptDateInTitle;

    @BindView(R.id.tvReceiptDateOutTitle)
    TextView tvReceiptDateOutTitle;

    @BindView(R.id.tvReceiptTableTitle)
    TextView tvReceiptTableTitle;

    @BindView(R.id.tvOrderEmployeeTitle)
    TextView tvOrderEmployeeTitle;

    @BindView(R.id.tvReceiptCashierTitle)
    TextView tvReceiptCashierTitle;

    @BindView(R.id.tvDeliveryNameTitle)
    TextView tvDeliveryNameTitle;

    @BindView(R.id.tvCustomerReceiptTitle)
    TextView tvCustomerReceiptTitle;

    @BindView(R.id.tvCustomerCardReceiptTitle)
    TextView tvCustomerCardReceiptTitle;

    @BindView(R.id.tvTelephoneReceiptTitle)
    TextView tvTelephoneReceiptTitle;

    @BindView(R.id.tvDeliveryDateReceiptTitle)
    TextView tvDeliveryDateReceiptTitle;

    @BindView(R.id.tvDeliveryAddressReceiptTitle)
    TextView tvDeliveryAddressReceiptTitle;

    @BindView(R.id.tvNoteReceiptTitle)
    TextView tvNoteReceiptTitle;

    @BindView(R.id.tvHeaderItemName)
    TextView tvHeaderItemName;

    @BindView(R.id.tvSubHeaderItemName)
    TextView tvSubHeaderItemName;

    @BindView(R.id.tvHeaderPrice)
    TextView tvHeaderPrice;

    @BindView(R.id.tvSubHeaderPrice)
    TextView tvSubHeaderPrice;

    @BindView(R.id.frag_detail_bill_total_quantity)
    TextView fragDetailBillTotalQuantity;

    @BindView(R.id.tvSubHeaderQuantity)
    TextView tvSubHeaderQuantity;

    @BindView(R.id.tvHeaderAmount)
    TextView tvHeaderAmount;

    @BindView(R.id.tvSubHeaderAmount)
    TextView tvSubHeaderAmount;

    @BindView(R.id.tvVATInvoiceRefNo)
    TextView tvVATInvoiceRefNo;

    @BindView(R.id.tvVATInvoiceDateTitle)
    TextView tvVATInvoiceDateTitle;

    @BindView(R.id.tvVATInvoiceFullRefNoTitle)
    TextView tvVATInvoiceFullRefNoTitle;

    @BindView(R.id.tvVATInvoiceRefNoTitle)
    TextView tvVATInvoiceRefNoTitle;

    @BindView(R.id.tvVATInvoiceCustomerReceiptTitle)
    TextView tvVATInvoiceCustomerReceiptTitle;

    @BindView(R.id.tvVATInvoiceTaxCodeTitle)
    TextView tvVATInvoiceTaxCodeTitle;

    @BindView(R.id.tvVATInvoiceAddressTitle)
    TextView tvVATInvoiceAddressTitle;

    @BindView(R.id.tvVATInvoiceZipCodeTitle)
    TextView tvVATInvoiceZipCodeTitle;

    @BindView(R.id.tvVATInvoicePhoneTitle)
    TextView tvVATInvoicePhoneTitle;

    @BindView(R.id.tvVATInvoiceReceiptDate)
    TextView tvVATInvoiceReceiptDate;

    @BindView(R.id.tvVATInvoiceFullRefNo)
    TextView tvVATInvoiceFullRefNo;

    @BindView(R.id.tvVATInvoiceCustomerReceipt)
    TextView tvVATInvoiceCustomerReceipt;

    @BindView(R.id.tvVATInvoiceTaxCode)
    TextView tvVATInvoiceTaxCode;

    @BindView(R.id.tvVATInvoiceAddress)
    TextView tvVATInvoiceAddress;

    @BindView(R.id.tvVATInvoiceZipCode)
    TextView tvVATInvoiceZipCode;

    @BindView(R.id.tvVATInvoicePhone)
    TextView tvVATInvoicePhone;

    @BindView(R.id.tvRestaurantNameReceipt)
    TextView tvRestaurantNameReceipt;

    @BindView(R.id.tvAddressReceipt)
    TextView tvAddressReceipt;

    @BindView(R.id.tvTelephoneRestaurantReceipt)
    TextView tvTelephoneRestaurantReceipt;

    @BindView(R.id.tvSellerTaxCode)
    TextView tvSellerTaxCode;

    @BindView(R.id.lnVATInvoiceTaxCode)
    LinearLayout lnVATInvoiceTaxCode;

    @BindView(R.id.lnVATInvoicePhone)
    LinearLayout lnVATInvoicePhone;

    @BindView(R.id.lnVATInvoiceAddress)
    LinearLayout lnVATInvoiceAddress;

    @BindView(R.id.lnVATInvoiceZipCode)
    LinearLayout lnVATInvoiceZipCode;

    @BindView(R.id.lnVATInvoiceCustomerReceipt)
    LinearLayout lnVATInvoiceCustomerReceipt;

    @BindView(R.id.lnVATInvoiceDate)
    LinearLayout lnVATInvoiceDate;

    @BindView(R.id.lnVATInvoiceFullRefNo)
    LinearLayout lnVATInvoiceFullRefNo;

    @BindView(R.id.tvResName)
    TextView tvResName;

    @BindView(R.id.tvReceiptCashier)
    TextView tvReceiptCashier;

    @BindView(R.id.tvDeliveryShipReceipt)
    TextView tvDeliveryShipReceipt;

    @BindView(R.id.rlDeliveryShipReceipt)
    RelativeLayout rlDeliveryShipReceipt;

    @BindView(R.id.tvPromotionMoneyReceipt)
    TextView tvPromotionMoneyReceipt;

    @BindView(R.id.tvVATableSale)
    TextView tvVATableSale;

    @BindView(R.id.tvVATAmountPhilippines)
    TextView tvVATAmountPhilippines;

    @BindView(R.id.tvVATExemptSales)
    TextView tvVATExemptSales;

    @BindView(R.id.tvZeroRatedSales)
    TextView tvZeroRatedSales;

    @BindView(R.id.tvCashAmountReceipt)
    TextView tvCashAmountReceipt;

    @BindView(R.id.tvCardAmountReceipt)
    TextView tvCardAmountReceipt;

    @BindView(R.id.tvVoucherAmountReceipt)
    TextView tvVoucherAmountReceipt;

    @BindView(R.id.tvDebitAmount)
    TextView tvDebitAmount;

    @BindView(R.id.tvDepositAmountReceipt)
    TextView tvDepositAmountReceipt;

    @BindView(R.id.tvVatReceiptCode)
    TextView tvVatReceiptCode;

    @BindView(R.id.tvVatReceiptNote)
    TextView tvVatReceiptNote;

    @BindView(R.id.tvVatReceiptUrl)
    TextView tvVatReceiptUrl;

    @BindView(R.id.tvDeliveryName)
    TextView tvDeliveryName;

    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;

    @BindView(R.id.tvDatePrintContent)
    TextView tvDatePrintContent;

    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;

    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;

    @BindView(R.id.tvCustomerCardReceipt)
    TextView tvCustomerCardReceipt;

    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;

    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;

    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;

    @BindView(R.id.lnReceiptTable)
    LinearLayout lnReceiptTable;

    @BindView(R.id.tvReceiptTable)
    TextView tvReceiptTable;

    @BindView(R.id.lnReceiptCashier)
    LinearLayout lnReceiptCashier;

    @BindView(R.id.lnDeliveryName)
    LinearLayout lnDeliveryName;

    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;

    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;

    @BindView(R.id.lnGuessQuantity)
    LinearLayout lnGuessQuantity;

    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;

    @BindView(R.id.lnCustomerCardReceipt)
    LinearLayout lnCustomerCardReceipt;

    @BindView(R.id.lnReceiptNumber)
    LinearLayout lnReceiptNumber;

    @BindView(R.id.lnMINNumber)
    LinearLayout lnMINNumber;

    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;

    @BindView(R.id.lnDeliveryAddressReceipt)
    LinearLayout lnDeliveryAddressReceipt;

    @BindView(R.id.tvGuessQuantity)
    TextView tvGuessQuantity;

    @BindView(R.id.tvDeliveryAddressReceipt)
    TextView tvDeliveryAddressReceipt;

    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;

    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;

    @BindView(R.id.lnEditOrCancelInfo)
    LinearLayout lnEditOrCancelInfo;

    @BindView(R.id.lnEditOrCancelFromSource)
    LinearLayout lnEditOrCancelFromSource;

    @BindView(R.id.lnReasonTitle)
    LinearLayout lnReasonTitle;

    @BindView(R.id.lnEditOrCancelBy)
    LinearLayout lnEditOrCancelBy;

    @BindView(R.id.tvEditOrCancelFromInvoiceTitle)
    TextView tvEditOrCancelFromInvoiceTitle;

    @BindView(R.id.tvEditOrCancelFromInvoice)
    TextView tvEditOrCancelFromInvoice;

    @BindView(R.id.tvEditOrCancelFromInvoiceReasonTitle)
    TextView tvEditOrCancelFromInvoiceReasonTitle;

    @BindView(R.id.tvEditOrCancelFromInvoiceReason)
    TextView tvEditOrCancelFromInvoiceReason;

    @BindView(R.id.tvEditOrCancelEmployeeTitle)
    TextView tvEditOrCancelEmployeeTitle;

    @BindView(R.id.tvEditOrCancelEmployee)
    TextView tvEditOrCancelEmployee;

    @BindView(R.id.lnSubHeader)
    LinearLayout lnSubHeader;

    @BindView(R.id.llVATInvoiceHeader)
    LinearLayout llVATInvoiceHeader;

    @BindView(R.id.llVATInvoiceTaxHeader)
    LinearLayout llVATInvoiceTaxHeader;

    @BindView(R.id.llInvoiceHeader)
    LinearLayout llInvoiceHeader;

    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;

    @BindView(R.id.rlTotalMoney)
    RelativeLayout rlTotalMoney;

    @BindView(R.id.rlPromotionByItem)
    RelativeLayout rlPromotionByItem;

    @BindView(R.id.tvPromotionByItem)
    TextView tvPromotionByItem;

    @BindView(R.id.tvPointInitial)
    TextView tvPointInitial;

    @BindView(R.id.tvPointAdded)
    TextView tvPointAdded;

    @BindView(R.id.tvUsePointAmount)
    TextView tvUsePointAmount;

    @BindView(R.id.tvUsePointTitle)
    TextView tvUsePointTitle;

    @BindView(R.id.tvPointUsed)
    TextView tvPointUsed;

    @BindView(R.id.tvCurrentPoint)
    TextView tvCurrentPoint;

    @BindView(R.id.relUsePointInitial)
    RelativeLayout relUsePointInitial;

    @BindView(R.id.relUsePointAdded)
    RelativeLayout relUsePointAdded;

    @BindView(R.id.relUsePointUsed)
    RelativeLayout relUsePointUsed;

    @BindView(R.id.relCurrentPoint)
    RelativeLayout relCurrentPoint;

    @BindView(R.id.relUsePointAmountDraftReceipt)
    RelativeLayout relUsePointAmountDraftReceipt;

    @BindView(R.id.lnUsePointAmountReceipt)
    LinearLayout lnUsePointAmountReceipt;

    @BindView(R.id.tvBillNotVat)
    TextView tvBillNotVat;

    @BindView(R.id.tvLabelMoney)
    TextView tvLabelMoney;

    @BindView(R.id.tvMoney)
    TextView tvMoney;

    @BindView(R.id.rlMoney)
    RelativeLayout rlMoney;

    @BindView(R.id.rlDiscount)
    RelativeLayout rlDiscount;

    @BindView(R.id.tvDiscountValue)
    TextView tvDiscountValue;

    @BindView(R.id.tvTotalAmountVATTitle)
    TextView tvTotalAmountVATTitle;

    @BindView(R.id.tvTotalAmountAFVAT)
    TextView tvTotalAmountAFVAT;

    @BindView(R.id.tvVatTaxTitle)
    TextView tvVatTaxTitle;

    @BindView(R.id.tvVatTax)
    TextView tvVatTax;

    @BindView(R.id.tvTitlePreTax)
    TextView tvTitlePreTax;

    @BindView(R.id.tvTotalAmountBFVAT)
    TextView tvTotalAmountBFVAT;

    @BindView(R.id.lnVATInvoiceRefNo)
    LinearLayout lnVATInvoiceRefNo;

    @BindView(R.id.rlTotalAmountBFVAT)
    RelativeLayout rlTotalAmountBFVAT;

    @BindView(R.id.rlTotalAmountAFVAT)
    RelativeLayout rlTotalAmountAFVAT;

    @BindView(R.id.lnBeforeVATDetail)
    LinearLayout lnBeforeVATDetail;

    @BindView(R.id.lnAfterVATDetail)
    LinearLayout lnAfterVATDetail;

    /**
     * Container whose children are rebuilt in bindTotals. It holds the delivery fee row and the
     * before-VAT/VAT block, in an order set by the VAT-for-ship option. In one case the container
     * itself is moved inside lnFooterReceipt.
     */
    @BindView(R.id.lnOrderBy)
    LinearLayout lnOrderBy;

    /**
     * The field names of the service charge row differ from its layout ids, so search the XML by
     * the id when editing.
     */
    @BindView(R.id.rlServiceChargeceipt)
    RelativeLayout rlServiceChangeReceipt;

    @BindView(R.id.tvServiceChargeceipt)
    TextView tvServiceChangeReceipt;

    @BindView(R.id.tvServiceChargReceiptTitle)
    TextView tvServiceChangeReceiptTitle;

    @BindView(R.id.tvPrintFooter)
    TextView tvPrintFooter;

    @BindView(R.id.tvDeviceSupplierInfo)
    TextView tvDeviceSupplierInfo;

    @BindView(R.id.layoutFooterFillByHandPhilippines)
    LinearLayout layoutFooterFillByHandPhilippines;

    @BindView(R.id.tvPhilippinesFooter)
    TextView tvPhilippinesFooter;

    @BindView(R.id.lnTaxForPhilippines)
    LinearLayout lnTaxForPhilippines;

    @BindView(R.id.rlVatTax)
    RelativeLayout rlVatTax;

    @BindView(R.id.tvAccountPrint)
    TextView tvAccountPrint;

    @BindView(R.id.tvAccountPrintContent)
    TextView tvAccountPrintContent;

    @BindView(R.id.tvDatePrint)
    TextView tvDatePrint;

    @BindView(R.id.llCardDetail)
    LinearLayout llCardDetail;

    @BindView(R.id.llCashDetail)
    LinearLayout llCashDetail;

    @BindView(R.id.lnCardAmountReceiptDetail)
    LinearLayout lnCardAmountReceiptDetail;

    @BindView(R.id.tvIgnoreCash)
    TextView tvIgnoreCash;

    @BindView(R.id.rlIgnoreCash)
    RelativeLayout rlIgnoreCash;

    @BindView(R.id.tvIgnoreCashTitle)
    TextView tvIgnoreCashTitle;

    @BindView(R.id.llDatePrint)
    LinearLayout llDatePrint;

    @BindView(R.id.llAccountPrint)
    LinearLayout llAccountPrint;

    @BindView(R.id.tvBusinessID)
    TextView tvBusinessID;

    @BindView(R.id.tvReceiptNumber)
    TextView tvReceiptNumber;

    @BindView(R.id.tvOrNumber)
    TextView tvOrNumber;

    @BindView(R.id.tvMINNumber)
    TextView tvMINNumber;

    @BindView(R.id.tvPrintVATTaxCode)
    TextView tvPrintVATTaxCode;

    @BindView(R.id.tvPrintVATTaxCodeTitle)
    TextView tvPrintVATTaxCodeTitle;

    @BindView(R.id.tvSerialNumber)
    TextView tvSerialNumber;

    @BindView(R.id.lnSerialNumber)
    LinearLayout lnSerialNumber;

    @BindView(R.id.tvRegisterNumber)
    TextView tvRegisterNumber;

    @BindView(R.id.lnRegisterNumber)
    LinearLayout lnRegisterNumber;

    /**
     * Block for the before-VAT and VAT amounts. bindTotals shows it only when there is VAT or VAT
     * is applied on request. It empties the block for VAT-inclusive item-rate invoices and
     * re-parents it into lnOrderBy. bindTaxBreakdown may hide it again.
     */
    @BindView(R.id.lnTotalAmountBeforeVatAndVat)
    LinearLayout lnTotalAmountBeforeVatAndVat;

    @BindView(R.id.lnORNumber)
    LinearLayout lnORNumber;

    @BindView(R.id.tvCashAmountReceiptTitle)
    TextView tvCashAmountReceiptTitle;

    @BindView(R.id.rlCashAmountReceipt)
    RelativeLayout rlCashAmountReceipt;

    @BindView(R.id.tvCardAmountReceiptTitle)
    TextView tvCardAmountReceiptTitle;

    @BindView(R.id.rlCardAmountReceipt)
    RelativeLayout rlCardAmountReceipt;

    @BindView(R.id.rlVoucherAmountReceipt)
    RelativeLayout rlVoucherAmountReceipt;

    @BindView(R.id.tvVoucherAmountReceiptTitle)
    TextView tvVoucherAmountReceiptTitle;

    @BindView(R.id.rlDebitAmount)
    RelativeLayout rlDebitAmount;

    @BindView(R.id.tvDebitAmountTitle)
    TextView tvDebitAmountTitle;

    @BindView(R.id.rlReturnAmount)
    RelativeLayout rlReturnAmount;

    @BindView(R.id.tvReturnAmount)
    TextView tvReturnAmount;

    @BindView(R.id.tvReturnAmountTitle)
    TextView tvReturnAmountTitle;

    @BindView(R.id.tvReturnConvertedAmount)
    TextView tvReturnConvertedAmount;

    @BindView(R.id.tvReturnConvertedAmountCode)
    TextView tvReturnConvertedAmountCode;

    @BindView(R.id.rlTransferAmountReceipt)
    RelativeLayout rlTransferAmountReceipt;

    @BindView(R.id.tvTransferAmountReceipt)
    TextView tvTransferAmountReceipt;

    @BindView(R.id.rlOtherAmount)
    RelativeLayout rlOtherAmount;

    @BindView(R.id.tvOtherAmount)
    TextView tvOtherAmount;

    @BindView(R.id.tvOtherAmountTitle)
    TextView tvOtherAmountTitle;

    @BindView(R.id.tvVatRefNo)
    TextView tvVatRefNo;

    @BindView(R.id.tvTaxDivisionCode)
    TextView tvTaxDivisionCode;

    @BindView(R.id.tvTemplateCode)
    TextView tvTemplateCode;

    @BindView(R.id.rlRoundAmount)
    RelativeLayout rlRoundAmount;

    @BindView(R.id.rlRoundTotalAmount)
    RelativeLayout rlRoundTotalAmount;

    @BindView(R.id.llRoundAmountPreviewOnPhone)
    LinearLayout llRoundAmountPreviewOnPhone;

    @BindView(R.id.rlRoundAmountOnTablet)
    RelativeLayout rlRoundAmountOnTablet;

    @BindView(R.id.rlRoundTotalAmountOnTablet)
    RelativeLayout rlRoundTotalAmountOnTablet;

    @BindView(R.id.llRoundAmountPreviewOnTablet)
    LinearLayout llRoundAmountPreviewOnTablet;

    @BindView(R.id.tvRoundAmountOnTablet)
    TextView tvRoundAmountOnTablet;

    @BindView(R.id.tvRoundTotalAmountTitleOnTablet)
    TextView tvRoundTotalAmountTitleOnTablet;

    @BindView(R.id.tvRoundTotalAmountOnTablet)
    TextView tvRoundTotalAmountOnTablet;

    @BindView(R.id.tvRoundAmountTitleOnTablet)
    TextView tvRoundAmountTitleOnTablet;

    @BindView(R.id.tvRoundAmountTitle)
    TextView tvRoundAmountTitle;

    @BindView(R.id.tvRoundAmount)
    TextView tvRoundAmount;

    @BindView(R.id.tvRoundTotalAmountTitle)
    TextView tvRoundTotalAmountTitle;

    @BindView(R.id.tvRoundTotalAmount)
    TextView tvRoundTotalAmount;

    @BindView(R.id.llRoundAmountPrint)
    LinearLayout llRoundAmountPrint;

    @BindView(R.id.rlRoundAmountPrint)
    RelativeLayout rlRoundAmountPrint;

    @BindView(R.id.tvRoundAmountTitlePrint)
    TextView tvRoundAmountTitlePrint;

    @BindView(R.id.tvRoundAmountPrint)
    TextView tvRoundAmountPrint;

    @BindView(R.id.rlSubtotalAfterPromotion)
    RelativeLayout rlSubtotalAfterPromotion;

    @BindView(R.id.rlPromotionByInvoice)
    RelativeLayout rlPromotionByInvoice;

    @BindView(R.id.tvPromotionByInvoice)
    TextView tvPromotionByInvoice;

    @BindView(R.id.tvSubtotalAfterPromotion)
    TextView tvSubtotalAfterPromotion;

    @BindView(R.id.tvDeliveryDiscountAmount)
    TextView tvDeliveryDiscountAmount;

    @BindView(R.id.tvDeliveryDiscountTitle)
    TextView tvDeliveryDiscountTitle;

    @BindView(R.id.rlDeliveryDiscount)
    RelativeLayout rlDeliveryDiscount;

    @BindView(R.id.rlDepositAmountReceipt)
    RelativeLayout rlDepositAmountReceipt;

    @BindView(R.id.rlPaymentAmount)
    RelativeLayout rlPaymentAmount;

    @BindView(R.id.tvPaymentAmount)
    TextView tvPaymentAmount;

    @BindView(R.id.tvPaymentLabel)
    TextView tvPaymentLabel;

    @BindView(R.id.rlCoupon)
    RelativeLayout rlCoupon;

    @BindView(R.id.tvCouponTitle)
    TextView tvCouponTitle;

    @BindView(R.id.tvCoupon)
    TextView tvCoupon;

    @BindView(R.id.rlPromotionMoneyReceipt)
    RelativeLayout rlPromotionMoneyReceipt;

    @BindView(R.id.tvPromotionMoneyReceiptTitle)
    TextView tvPromotionMoneyReceiptTitle;

    @BindView(R.id.tvPromotionByItemTitle)
    TextView tvPromotionByItemTitle;

    @BindView(R.id.tvPromotionByInvoiceTitle)
    TextView tvPromotionByInvoiceTitle;

    @BindView(R.id.tvDepositAmountReceiptTitle)
    TextView tvDepositAmountReceiptTitle;

    @BindView(R.id.tvDeliveryShipReceiptTitle)
    TextView tvDeliveryShipReceiptTitle;

    @BindView(R.id.tvUsePointAmountReceiptTitle)
    TextView tvUsePointAmountReceiptTitle;

    @BindView(R.id.tvPointInitialTitle)
    TextView tvPointInitialTitle;

    @BindView(R.id.tvPointUsedTitle)
    TextView tvPointUsedTitle;

    @BindView(R.id.tvCurrentPointTitle)
    TextView tvCurrentPointTitle;

    @BindView(R.id.tvLabelTotalMoney)
    TextView tvLabelTotalMoney;

    @BindView(R.id.tvTotalAmountReceivableForExchange)
    TextView tvTotalAmountReceivableForExchange;

    @BindView(R.id.tvtvPointAddedTitle)
    TextView tvtvPointAddedTitle;

    /**
     * Line under the total. applyTemplateStyles gives it a dotted background for Wi-Fi and
     * Bluetooth default prints.
     */
    @BindView(R.id.viewLineTotalMoney)
    View viewLineTotalMoney;

    @BindView(R.id.tvSubtotalAfterPromotionTitle)
    TextView tvSubtotalAfterPromotionTitle;

    @BindView(R.id.tvTotalAmountTitleReceivableForExchange)
    TextView tvTotalAmountTitleReceivableForExchange;

    /**
     * Separator above the footer promotion lines. bindFooterPromotions shows or hides it together
     * with lnOrderPromotion.
     */
    @BindView(R.id.viewSparatorPromotion)
    View viewSeparatorPromotion;

    @BindView(R.id.lnTotalMoneyExchangeForInvoice)
    LinearLayout lnTotalMoneyExchangeForInvoice;

    @BindView(R.id.lnTotalMoneyExchangeForCheckBillForTab)
    LinearLayout lnTotalMoneyExchangeForCheckBillForTab;

    /**
     * Root handed to TextFormatter.translateViews when the print goes over Wi-Fi or Bluetooth with
     * the default print type.
     */
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;

    @BindView(R.id.tv_powered_by_cukcuk)
    TextView tvPoweredByCukCuk;

    @BindView(R.id.lnOrderPromotion)
    LinearLayout lnOrderPromotion;

    @BindView(R.id.tvOrderPromotion)
    TextView tvOrderPromotion;

    /**
     * Footer container. Its child order can change at run time, because bindTotals may remove
     * lnOrderBy from it and insert it again just above the service charge row.
     */
    @BindView(R.id.frag_receipt_footer)
    LinearLayout lnFooterReceipt;

    @BindView(R.id.tvMeInvoiceTop)
    TextView tvMeInvoiceTop;

    @BindView(R.id.tvMeInvoice)
    TextView tvMeInvoice;

    @BindView(R.id.llVATInvoiceFooter)
    LinearLayout llVATInvoiceFooter;

    @BindView(R.id.ivQrMeInvoice)
    ImageView imgQRMeInvoice;

    @BindView(R.id.lnBranchInfo)
    LinearLayout lnBranchInfo;

    @BindView(R.id.llBuyerName)
    LinearLayout llBuyerName;

    @BindView(R.id.tvBuyerName)
    TextView tvBuyerName;

    @BindView(R.id.llIdentificationNumber)
    LinearLayout llIdentificationNumber;

    @BindView(R.id.tvIdentificationNumber)
    TextView tvIdentificationNumber;

    @BindView(R.id.llCompanyName)
    LinearLayout llCompanyName;

    @BindView(R.id.tvCompanyName)
    TextView tvCompanyName;

    @BindView(R.id.llTaxCode)
    LinearLayout llTaxCode;

    @BindView(R.id.tvTaxCode)
    TextView tvTaxCode;

    @BindView(R.id.llCompanyAddress)
    LinearLayout llCompanyAddress;

    @BindView(R.id.tvCompanyAddress)
    TextView tvCompanyAddress;


    //endregion
    //region Variable
    protected PrintInfo printInfo;
    protected SAInvoice invoice;
    protected List<SAInvoiceDetail> invoiceDetails;
    /**
     * Built by buildPromotionReceipts inside loadPromotionAdapter. It is null when the detail list
     * is null, and bindFooterPromotions reads it afterwards.
     */
    protected List<FooterPromotionReceipt> footerPromotions;
    protected ProvisionalReceiptAdapter receiptAdapter;
    /**
     * Set only in computePayableAmount, and read by bindPaymentAmounts and bindExchangeRates.
     * bindAll therefore calls computePayableAmount before bindContent and applyTemplateStyles.
     */
    private double payableAmount;
    /**
     * Parsed in loadData from the cached branch JSON. It stays null when no cache entry exists.
     */
    protected List<Branch> branches;
    /**
     * Item rows built in loadData after extractExpressCash has run, so the express cash line never
     * appears among them. loadPromotionAdapter adds them to the adapter.
     */
    protected List<MySAInvoiceDetail> mySaInvoiceDetails;
    /**
     * A copy holding only the ID and amount of the last EXPRESS_CASH detail, or null when there is
     * none. computePayableAmount subtracts it, and bindPaymentAmounts shows it as the ignored cash
     * row.
     */
    protected SAInvoiceDetail expressCashDetail;
    protected List<SAInvoicePayment> payments;
    /**
     * Summed from MEMBERSHIP payments in bindPaymentAmounts, then read by bindUsePoint and
     * bindExchangeRates, so both must run after it. It only grows with +=, so calling
     * bindPaymentAmounts twice on one instance would count each payment twice.
     */
    private double membershipAmount = 0;
    protected SAInvoiceCoupon invoiceCoupon;
    /**
     * Package-private total of VOUCHER payments. It is accumulated with += in bindPaymentAmounts
     * and subtracted from the payable amount in bindExchangeRates, so it must be filled before the
     * exchange rows are built.
     */
    double voucherAmount = 0;

    /**
     * Starts true and is overwritten from the wrapper in the constructor. It decides the delivery
     * discount rows, the reprint title and dates, and the shortcut in isVatInvoiceReleased.
     * setPreview changes it without re-running any binding.
     */
    private boolean preview = true;
    /**
     * True only for the Thai VAT send type. It switches the header to company name and info, shows
     * the VAT invoice header, and hides the waiting number and the receipt code.
     */
    protected boolean thaiMarket;
    /**
     * True for the Vietnam VAT send type and for plain bills. It gates the seller tax code line
     * and the non-lite path of isVatInvoiceReleased.
     */
    protected boolean vietnamMarketOrBill;

    //endregion

    public BasePrintInvoiceView(Context context, PrintInfoWrapper wrapper) {
        super(context);

        // Refreshes the print count from the stored invoice extension, but only when the wrapper's
        // count is below 2 and the RefID is not blank. The reprint checks (count > 1) then see the
        // saved count. A lookup failure is only logged, and the wrapper's count stays as it was.
        try {
            if (wrapper.getInvoice() != null && wrapper.getInvoice().getPrintCount() < 2 && !CommonUtils.isNullOrBlank(wrapper.getInvoice().getRefID())) {
                SAInvoiceExtension extensionByRefId = SQLiteSAInvoiceBL.getInstance().getSAInvoiceExtensionByRefId(wrapper.getInvoice().getRefID());
                if (extensionByRefId != null) {
                    wrapper.getInvoice().setPrintCount(extensionByRefId.getPrintCount());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        printWrapper = wrapper;
        // The market flags are derived before inflation, because every binder that runs later
        // reads them.
        thaiMarket = printWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET;
        vietnamMarketOrBill = printWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_VIETNAM_MARKET || printWrapper.getSendPrintType() == SendType.SEND_BILL;
        preview = wrapper.isPreview();
        // getInvoiceLayoutResId runs inside this superclass constructor, before the subclass's own
        // field initializers. inflate attaches the layout under this view, and ButterKnife.bind
        // then looks up the ids in it, so these two calls must precede any view access.
        inflate(getContext(), getInvoiceLayoutResId(), this);
        ButterKnife.bind(this);
        // loadData only copies the wrapper's data into fields and fills no view. View filling
        // happens in bindAll, which this constructor does not call.
        loadData(wrapper);
        onBindComplete();
        // Subclass hook that runs as the last step of construction, after the data fields are set.
        renderExtras();
    }

    /**
     * Handles three setting combinations. Custom logo plus branch name shows the bitmap and aligns
     * the name and address toward a LEFT or RIGHT logo. Custom logo alone hides the name and
     * address even when the bitmap fails to load. Branch name alone hides this logo slot. With
     * neither setting enabled, nothing changes.
     */
    private void applyLogo(PrintInfo printInfo, ImageView imgLogo) throws IOException {
        if (printInfo.isCustomLogoEnable() && printInfo.isDisplayBranchNameEnable()) {
            Bitmap bitmap = MediaUtils.loadScaledLogo(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            if (bitmap != null) {
                imgLogo.setVisibility(VISIBLE);
                imgLogo.setImageBitmap(bitmap);
                // TOP and BOTTOM logos leave the text gravity as the layout set it.
                if (printInfo.getLogoLocation() == LogoPosition.LEFT) {
                    tvRestaurantNameReceipt.setGravity(Gravity.LEFT);
                    tvAddressReceipt.setGravity(Gravity.LEFT);
                } else if (printInfo.getLogoLocation() == LogoPosition.RIGHT) {
                    tvRestaurantNameReceipt.setGravity(Gravity.RIGHT);
                    tvAddressReceipt.setGravity(Gravity.RIGHT);
                }
            }
        } else if (printInfo.isCustomLogoEnable()) {
            Bitmap bitmap = MediaUtils.loadScaledLogo(printInfo.getLogoWidth(), printInfo.getLogoHeight());
            if (bitmap != null) {
                imgLogo.setVisibility(VISIBLE);
                imgLogo.setImageBitmap(bitmap);
            }
            tvRestaurantNameReceipt.setVisibility(GONE);
            tvAddressReceipt.setVisibility(GONE);

        } else if (printInfo.isDisplayBranchNameEnable()) {
            imgLogo.setVisibility(GONE);
        }
    }

    /**
     * Called only on the final-invoice path of bindPaymentAmounts. With auto rounding on and a
     * non-zero rounding amount, it hides the phone preview row and shows the print row. The amount
     * is formatted with formatMoneyWithDecimals instead of formatMoney. In every other case both
     * rows are hidden.
     */
    private void updateRoundAmountPrint() {
        if (invoice.getRoundingAmount() != 0 && CommonUtils.isAutoRoundRemainAmount()) {
            llRoundAmountPreviewOnPhone.setVisibility(GONE);
            llRoundAmountPrint.setVisibility(VISIBLE);

            double roundAmount = invoice.getRoundingAmount();

            tvRoundAmountPrint.setText(TextFormatter.formatMoneyWithDecimals(roundAmount, isExtendedTemplate()));
        } else {
            llRoundAmountPreviewOnPhone.setVisibility(GONE);
            llRoundAmountPrint.setVisibility(GONE);
        }
    }

    private void bindTotals(PrintInfo printInfo) {
        if (invoice != null) {
            // The subclass hook runs first, so layout-specific amount rows start from a clean
            // state before this method fills and shows rows.
            resetAmountRows();

            // By this point computePayableAmount has replaced amountAfterTax with the sum of the
            // non-promotion detail amounts. The first amount row therefore shows the item
            // subtotal, whatever the local name says.
            double totalAmountBeforeVAT = invoice.getAmountAfterTax();
            tvMoney.setText(TextFormatter.formatMoney(totalAmountBeforeVAT, isExtendedTemplate()));

            double discountPlus = 0;
            if (PermissionManager.getInstance().isPhilippinesMarket()) {
                // Philippine discount is student discount plus PWD discount plus PWD tax, rounded.
                // For example, 50 + 30 + 12 = 92. The row shows for a positive value, or for a
                // negative one on a negative-amount invoice. The same value is later subtracted
                // from the subtotal after promotion.
                double totalStudentPWD = PreciseNumber.add(invoice.getDiscountOfStudent(), invoice.getDiscountOfPWD()).addValue(invoice.getTaxAmountOfPWD()).getValue();
                discountPlus = CommonUtils.roundAmount(totalStudentPWD);
                if (discountPlus > 0 || (invoice.isNegativeInvoiceAmount() && discountPlus < 0)) {
                    rlDiscount.setVisibility(VISIBLE);
                    tvDiscountValue.setText(TextFormatter.formatMoney(discountPlus, isExtendedTemplate()));
                } else {
                    rlDiscount.setVisibility(GONE);
                }
            } else {
                rlDiscount.setVisibility(GONE);
            }

            double promotionAmount = invoice.getPromotionAmount();
            double promotionCoupon = 0;
            double promotionItemAmount = 0;
            if (invoiceCoupon != null) {
                // The coupon's invoice discount counts as a third promotion part, next to item and
                // invoice promotions.
                promotionCoupon = invoiceCoupon.getInvoiceDiscountAmount();
            }
            if (invoice.getPromotionItemsAmount() > 0) {
                promotionItemAmount = invoice.getPromotionItemsAmount();
                tvPromotionByItem.setText(TextFormatter.formatMoney(promotionItemAmount, isExtendedTemplate()));
                rlPromotionByItem.setVisibility(View.VISIBLE);

            } else {
                rlPromotionByItem.setVisibility(View.GONE);

            }

            // The combined promotion row shows item + invoice + coupon promotions. For example,
            // 10,000 + 20,000 + 5,000 = 35,000. It is hidden when that sum is not positive.
            if (promotionItemAmount + promotionAmount + promotionCoupon > 0) {
                tvPromotionMoneyReceipt.setText(TextFormatter.formatMoney(promotionItemAmount + promotionAmount + promotionCoupon, isExtendedTemplate()));

                rlPromotionMoneyReceipt.setVisibility(View.VISIBLE);
            } else {
                rlPromotionMoneyReceipt.setVisibility(View.GONE);
            }

            if (promotionAmount > 0) {
                String promotionInvoiceText = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(), R.string.print_common_promotion_rate, "/");
                // With a rate the title gets the percentage appended, for example "(10%)" after
                // the localized label. Without a rate it keeps only the label.
                if (invoice.getPromotionRate() > 0) {
                    String invoicePromotionRoot = String.format("%s (%s%%)", promotionInvoiceText, CommonUtils.formatQuantity(invoice.getPromotionRate()));
                    tvPromotionByInvoiceTitle.setText(invoicePromotionRoot);
                } else {
                    tvPromotionByInvoiceTitle.setText(promotionInvoiceText);
                }
                tvPromotionByInvoice.setText(TextFormatter.formatMoney(promotionAmount, isExtendedTemplate()));
                rlPromotionByInvoice.setVisibility(View.VISIBLE);
            } else {
                rlPromotionByInvoice.setVisibility(View.GONE);
            }

            // Only for VAT-inclusive unit prices with some promotion. Example: 200,000 − (10,000 +
            // 20,000 + 5,000) − 0 Philippine discount = 165,000.
            if (invoice.isInventoryItemUnitPriceIncludedVAT() && (promotionItemAmount + promotionAmount + promotionCoupon) > 0) {
                double subtotalAfterPromotionValue = PreciseNumber.subtract(invoice.getAmountAfterTax(), promotionItemAmount + promotionAmount + promotionCoupon).subtractValue(discountPlus).getValue();
                tvSubtotalAfterPromotion.setText(TextFormatter.formatMoney(subtotalAfterPromotionValue, isExtendedTemplate()));
                rlSubtotalAfterPromotion.setVisibility(View.VISIBLE);

            } else {
                rlSubtotalAfterPromotion.setVisibility(View.GONE);
            }
            if (promotionCoupon > 0) {
                // Subclass hook that runs before the coupon row gets its text and becomes visible.
                showCouponRow();
                tvCoupon.setText(TextFormatter.formatMoney(promotionCoupon, isExtendedTemplate()));
                rlCoupon.setVisibility(VISIBLE);
            } else {
                rlCoupon.setVisibility(GONE);
            }
            // When the total equals any single part, at most one part contributes (all zero also
            // matches). The breakdown rows would then repeat the combined row, so they are hidden.
            // Example: coupon 5,000 with no other promotion gives a total of 5,000, which equals
            // the coupon, so only the combined row stays.
            if (promotionItemAmount + promotionAmount + promotionCoupon == promotionItemAmount || promotionItemAmount + promotionAmount + promotionCoupon == promotionAmount || promotionItemAmount + promotionAmount + promotionCoupon == promotionCoupon) {
                rlPromotionByInvoice.setVisibility(View.GONE);
                rlPromotionByItem.setVisibility(View.GONE);
                rlCoupon.setVisibility(View.GONE);
            }

            // This local holds isUseItemTaxRate, not the invoice's VAT-included flag. VAT rows
            // show when VAT is positive, or when item tax rates apply on request and VAT is zero.
            boolean inventoryItemUnitPriceIncludedVAT = PermissionManager.getInstance().isUseItemTaxRate();
            boolean applyVATWhenRequire = inventoryItemUnitPriceIncludedVAT && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0;
            if (invoice.getVATAmount() > 0 || applyVATWhenRequire) {
                lnTotalAmountBeforeVatAndVat.setVisibility(VISIBLE);
                tvBillNotVat.setVisibility(GONE);
            } else {
                lnTotalAmountBeforeVatAndVat.setVisibility(GONE);
                rlVatTax.setVisibility(GONE);

                // The no-VAT message appears only when the order type allows VAT on request and
                // the print settings carry no tax.
                if (PaymentBusiness.isVatApplicableWhenRequired(invoice.getOrderType()) && printInfo.hasNoTax()) {
                    tvBillNotVat.setVisibility(VISIBLE);
                } else {
                    tvBillNotVat.setVisibility(GONE);
                }
            }
            if (inventoryItemUnitPriceIncludedVAT) {
                tvTitlePreTax.setText(getResources().getString(R.string.provisional_title_amount_pre_tax));
            } else {
                tvTitlePreTax.setText(getResources().getString(R.string.provisional_title_amount_bf_tax));
            }
            // The before-VAT text is always set. The row is hidden with item tax rates, when
            // before-VAT equals amount after tax, or when there is no VAT. bindTaxBreakdown may
            // later show it again.
            if (inventoryItemUnitPriceIncludedVAT || invoice.getTotalAmountBeforeVAT() == invoice.getAmountAfterTax() || invoice.getVATAmount() <= 0) {
                tvTotalAmountBFVAT.setText(TextFormatter.formatMoney(invoice.getTotalAmountBeforeVAT(), isExtendedTemplate()));
                rlTotalAmountBFVAT.setVisibility(View.GONE);
            } else {
                double totalAmountBeforeVATPrint = invoice.getTotalAmountBeforeVAT();
                tvTotalAmountBFVAT.setText(TextFormatter.formatMoney(totalAmountBeforeVATPrint, isExtendedTemplate()));
                rlTotalAmountBFVAT.setVisibility(View.VISIBLE);

            }

            // VAT-inclusive item-rate invoices clear the VAT block and rebuild it through the
            // subclass tax hooks. All other invoices go through the per-rate logic of
            // bindTaxBreakdown.
            if (PermissionManager.getInstance().isUseItemTaxRate() && invoice.isInventoryItemUnitPriceIncludedVAT()) {
                lnTotalAmountBeforeVatAndVat.removeAllViews();
                bindVatBreakdown(invoice, invoiceDetails);
            } else {
                bindTaxBreakdown(invoiceDetails);
            }

            double serviceAmount = invoice.getServiceAmount();
            if (serviceAmount > 0) {
                tvServiceChangeReceipt.setText(TextFormatter.formatMoney(serviceAmount, isExtendedTemplate()));

                String serviceText = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_title_serve_money, "/");
                // formatCoefficient renders the service rate, so a rate of 5 gives a title such as
                // "label (5%)". applyAmountLabels later overwrites this title for templates 3 and
                // 4.
                if (invoice.getServiceRate() > 0) {
                    String serviceRate = CommonUtils.formatCoefficient(invoice.getServiceRate());
                    String serviceTitle = String.format("%s (%s%%)", serviceText, serviceRate);
                    tvServiceChangeReceiptTitle.setText(serviceTitle);
                } else {
                    tvServiceChangeReceiptTitle.setText(serviceText);
                }
                rlServiceChangeReceipt.setVisibility(VISIBLE);
            } else {
                rlServiceChangeReceipt.setVisibility(GONE);
            }

            double deliveryAmount = invoice.getDeliveryAmount();
            if (invoice.getDeliveryAmount() > 0) {
                tvDeliveryShipReceipt.setText(TextFormatter.formatMoney(deliveryAmount, isExtendedTemplate()));
                rlDeliveryShipReceipt.setVisibility(VISIBLE);
            } else {
                rlDeliveryShipReceipt.setVisibility(GONE);
            }

            // addView throws when a child still has another parent. Both rows must therefore be
            // children of lnOrderBy, which removeAllViews detaches, before they are added back.
            // With VAT for shipping, the delivery fee row comes before the VAT block; otherwise it
            // comes after.
            lnOrderBy.removeAllViews();
            if (CommonUtils.dbOptionValues.isVATForShip()) {
                lnOrderBy.addView(rlDeliveryShipReceipt);
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
            } else {
                lnOrderBy.addView(lnTotalAmountBeforeVatAndVat);
                lnOrderBy.addView(rlDeliveryShipReceipt);
            }


            // When service charge is not taxable but VAT and service both exist, the whole
            // lnOrderBy group moves to the index of the service charge row. That places the VAT
            // block just above the service charge.
            if (!PermissionManager.getInstance().isServiceAmountTaxable() && invoice.getVATAmount() > 0 && invoice.getServiceAmount() > 0) {
                lnFooterReceipt.removeView(lnOrderBy);
                int indexDeliveryAmount = lnFooterReceipt.indexOfChild(rlServiceChangeReceipt);
                lnFooterReceipt.addView(lnOrderBy, indexDeliveryAmount);
            }


        }
    }

    private void bindFooterPromotions() {
        // This flag is cleared once the coupon text has replaced a promotion name. The coupon is
        // therefore printed at most once: either inside a promotion line or as its own line at the
        // end.
        boolean hasCouponCode = invoiceCoupon != null && !TextUtils.isEmpty(invoiceCoupon.getCouponCode());
        if ((footerPromotions == null || footerPromotions.isEmpty()) && !hasCouponCode) {
            lnOrderPromotion.setVisibility(View.GONE);
            viewSeparatorPromotion.setVisibility(View.GONE);
        } else {
            lnOrderPromotion.setVisibility(View.VISIBLE);
            viewSeparatorPromotion.setVisibility(View.VISIBLE);
            for (FooterPromotionReceipt promotionReceipt : footerPromotions) {
                TextView textView = new TextView(getContext());
                String promotionContent;
                // Invoice-level promotions use a one-argument format (the name). Item promotions
                // use a two-argument format, number and name, where the number matches the one
                // buildPromotionReceipts stored on the detail rows.
                if (promotionReceipt.getEFooterPromotionReceiptType() == FooterPromotionType.ORDER_OTHER) {
                    promotionContent = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_promotion_invoice, "/");
                    String promotionName = promotionReceipt.getPromotionName();
                    // A coupon tied to a promotion ID replaces the first promotion name with
                    // "coupon name (CODE)".
                    if (hasCouponCode && !TextUtils.isEmpty(invoiceCoupon.getPromotionCukCukId()) && !TextUtils.isEmpty(invoiceCoupon.getCouponCode())) {
                        promotionName = invoiceCoupon.getCouponName() + " (" + invoiceCoupon.getCouponCode() + ")";
                        hasCouponCode = false;
                    }
                    textView.setText(String.format(promotionContent, promotionName));

                } else {
                    promotionContent = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_promotion_item, "/");

                    String promotionName = promotionReceipt.getPromotionName();
                    if (hasCouponCode && !TextUtils.isEmpty(invoiceCoupon.getPromotionCukCukId()) && !TextUtils.isEmpty(invoiceCoupon.getCouponCode())) {
                        promotionName = invoiceCoupon.getCouponName() + " (" + invoiceCoupon.getCouponCode() + ")";
                        hasCouponCode = false;
                    }
                    textView.setText(String.format(promotionContent, String.valueOf(promotionReceipt.getNumPromotion()), promotionName));
                }
                addPromotionRow(textView);
            }
            // A coupon without a promotion ID gets a separate line with its code in upper case,
            // added after all promotion lines.
            if (hasCouponCode && TextUtils.isEmpty(invoiceCoupon.getPromotionCukCukId())) {
                TextView textView = new TextView(getContext());
                String promotionContent = String.format(getResources().getString(R.string.print_common_coupon_footer), invoiceCoupon.getCouponCode().toUpperCase());
                textView.setText(promotionContent);
                addPromotionRow(textView);
            }
        }
    }

    private void bindQrOrderDelivery5Food() {
        try {
            // The delivery-order QR appears only when both the feature permission and the print
            // setting allow it. A null bitmap hides the QR and its title. An exception is logged
            // and leaves these views as they were.
            if (PermissionManager.getInstance().isUseFiveFood() && printInfo != null && printInfo.isPrintQROrderDelivery5Food()) {
                Bitmap bitmapQR = CommonUtils.createFiveFoodQrCode();
                if (bitmapQR != null) {
                    ivQRCodeOrderDelivery5Food.setVisibility(VISIBLE);
                    tvQRCodeOrderDelivery5FoodTitle.setVisibility(VISIBLE);
                    ivQRCodeOrderDelivery5Food.setImageBitmap(bitmapQR);
                } else {
                    ivQRCodeOrderDelivery5Food.setVisibility(GONE);
                    tvQRCodeOrderDelivery5FoodTitle.setVisibility(GONE);
                }
            } else {
                ivQRCodeOrderDelivery5Food.setVisibility(GONE);
                tvQRCodeOrderDelivery5FoodTitle.setVisibility(GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindQrOrderOnline() {
        try {
            // Same rules as the delivery-order QR, using the online-ordering permission and its
            // own print setting.
            if (PermissionManager.getInstance().isUseOrderOnline() && printInfo != null && printInfo.isPrintQROrderOnline()) {
                Bitmap bitmapQR = CommonUtils.createOrderOnlineQrCode();
                if (bitmapQR != null) {
                    ivQRCodeOrderOnline.setVisibility(VISIBLE);
                    ivQRCodeOrderOnline.setImageBitmap(bitmapQR);
                    tvQRCodeOrderOnlineTitle.setVisibility(VISIBLE);
                } else {
                    ivQRCodeOrderOnline.setVisibility(GONE);
                    tvQRCodeOrderOnlineTitle.setVisibility(GONE);
                }
            } else {
                ivQRCodeOrderOnline.setVisibility(GONE);
                tvQRCodeOrderOnlineTitle.setVisibility(GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindQrTransferPayment() {
        try {
            // The QR block is hidden first, so it stays hidden on every path that does not reach a
            // generated bitmap, including an exception.
            llQRTransferPayment.setVisibility(View.GONE);

            // Requires the Vietnam locale, the bank QR setting and a beneficiary account. The
            // amount is the remain amount on a check bill. Otherwise it is the first CARD payment
            // that has no card ID and was not paid online, which is the bank transfer. A zero
            // amount prints no QR.
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && printInfo.isShowQRBankAccount() && printInfo.getBeneficialAccount() != null) {
                double remainAmount = 0;

                // Check bill: remaining amount of the order
                if (printWrapper.isCheckBill()) {
                    remainAmount = invoice.getRemainAmount();
                } else {
                    // Invoice: amount of the first bank transfer payment
                    for (SAInvoicePayment payment : payments) {
                        if (payment.getEPaymentType() == PaymentType.CARD && payment.getCardID() == null && !payment.isPaymentOrderOnline()) {
                            remainAmount = payment.getAmount();
                            break;
                        }
                    }
                }

                if (remainAmount > 0) {
                    BankBeneficialAccount bankBeneficialAccount = printInfo.getBeneficialAccount();
                    // The QR content encodes the invoice RefNo and the amount. For example, a
                    // 150,000 transfer produces a QR for exactly that sum, drawn at size 300 with
                    // a logo.
                    String bankQRCodeContent = bankBeneficialAccount.getQRString(invoice.getRefNo(), remainAmount);
                    Bitmap bitmapQR = CommonUtils.createQrCodeWithLogo(bankQRCodeContent, 300);
                    if (bitmapQR != null) {
                        llQRTransferPayment.setVisibility(VISIBLE);
                        ivQRCodeTransferPayment.setImageBitmap(bitmapQR);
                        tvBeneficialAccount.setText(bankBeneficialAccount.getName());
                        tvAccountNumber.setText(bankBeneficialAccount.getAccountNumber());
                        tvAccountHolder.setText(bankBeneficialAccount.getHolderName());
                        // The additional-info line is shown only when its trimmed text is
                        // non-empty, and the trimmed text is what gets printed.
                        tvAdditionalInfo.setVisibility(TextUtils.isEmpty(bankBeneficialAccount.getAdditionalInfo().trim()) ? GONE : VISIBLE);
                        tvAdditionalInfo.setText(bankBeneficialAccount.getAdditionalInfo().trim());
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindFooterText(PrintInfo printInfo) {
        // Returns early without touching any footer view when no print settings exist.
        if (printInfo == null) return;

        tvPrintFooter.setVisibility(VISIBLE);
        // Drafts use the pay footer when one is configured. Every other print uses the order
        // footer. Each has its own bold flag, and an empty text hides the line.
        if (printWrapper.isPrintDraft() && printInfo.hasPayFooter()) {
            tvPrintFooter.setText(printInfo.getPayFooter());
            tvPrintFooter.setTypeface(null, printInfo.isPayFooterStyle() ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(printInfo.getPayFooter())) {
                tvPrintFooter.setVisibility(GONE);
            }
        } else {
            tvPrintFooter.setText(printInfo.getOrderFooter());
            tvPrintFooter.setTypeface(null, printInfo.isOrderFooterStyle() ? Typeface.BOLD : Typeface.NORMAL);
            if (TextUtils.isEmpty(printInfo.getOrderFooter())) {
                tvPrintFooter.setVisibility(GONE);
            }
        }
        // Only the Philippine market shows the device supplier line (when it is not blank), the
        // Philippine footer and the hand-fill section. Other markets hide all three.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            if (!CommonUtils.isNullOrBlank(invoice.getDeviceSupplier())) {
                tvDeviceSupplierInfo.setText(invoice.getDeviceSupplier());
                tvDeviceSupplierInfo.setVisibility(VISIBLE);
            } else {
                tvDeviceSupplierInfo.setVisibility(GONE);
            }
            tvPhilippinesFooter.setVisibility(VISIBLE);
            layoutFooterFillByHandPhilippines.setVisibility(VISIBLE);
        } else {
            tvDeviceSupplierInfo.setVisibility(GONE);
            tvPhilippinesFooter.setVisibility(GONE);
            layoutFooterFillByHandPhilippines.setVisibility(GONE);
        }

    }

    /**
     * Sets the localized labels of the amount rows; the service amount label only for templates 3 and 4.
     */
    private void applyAmountLabels(PrintTemplate template, LanguageType language) {
        // bindTotals already set the service title with its rate. Because applyTemplateStyles runs
        // after bindContent, templates 3 and 4 replace that title here with the plain localized
        // label.
        boolean isSpecialTwoTable = template == PrintTemplate.PRINT_TEMPLATE_3 || template == PrintTemplate.PRINT_TEMPLATE_4;

        setLabelText(tvLabelMoney, template, language, R.string.print_common_amount, "/");

        setLabelText(tvPromotionMoneyReceiptTitle, template, language, R.string.print_common_promotion_amount, "/");
        setLabelText(tvPromotionByItemTitle, template, language, R.string.print_common_promotion_items_amount, "/");
        setLabelText(tvCouponTitle, template, language, R.string.print_common_coupon_k58, "/");
        setLabelText(tvSubtotalAfterPromotionTitle, template, language, R.string.print_common_subtotal_after_promotion_k58, "/");

        if (isSpecialTwoTable) {
            setLabelText(tvServiceChangeReceiptTitle, template, language, R.string.print_common_service_amount, "/");
        }
        setLabelText(tvDeliveryShipReceiptTitle, template, language, R.string.print_common_delivery_amount, "/");

        // This overwrites the pre-tax title that bindTotals chose from the item-tax-rate setting,
        // but only for templates 1 to 4, the ones that reach this method.
        setLabelText(tvTitlePreTax, template, language, R.string.print_common_before_vat, "/");
        // bindExchangeRates runs after this method and appends the main currency code to this
        // label, so the label must be set first.
        setLabelText(tvLabelTotalMoney, template, language, R.string.print_common_total_amount, "/");

        setLabelText(tvDepositAmountReceiptTitle, template, language, R.string.print_common_deposit_amount, "/");
        setLabelText(tvVoucherAmountReceiptTitle, template, language, R.string.print_common_voucher, "/");
        setLabelText(tvCardAmountReceiptTitle, template, language, R.string.invoice_detail_title_payment_card, "/");
        setLabelText(tvCashAmountReceiptTitle, template, language, R.string.print_common_cash, "/");
        setLabelText(tvDebitAmountTitle, template, language, R.string.print_common_debit, "/");

        setLabelText(tvReturnAmountTitle, template, language, R.string.print_common_title_refunds, "/");

        setLabelText(tvUsePointAmountReceiptTitle, template, language, R.string.use_point_label_print_point_stored_no_quote, "/");
        setLabelText(tvPointInitialTitle, template, language, R.string.use_point_label_print_point_initial_no_quote, "/");
        setLabelText(tvtvPointAddedTitle, template, language, R.string.use_point_label_print_point_added_no_quote, "/");
        setLabelText(tvPointUsedTitle, template, language, R.string.use_point_label_print_point_used_no_quote, "/");
        setLabelText(tvCurrentPointTitle, template, language, R.string.use_point_label_print_current_point_no_quote, "/");

        setLabelText(tvIgnoreCashTitle, template, language, R.string.print_common_customer_ignore_express_cash, "/");
        setLabelText(tvRoundAmountTitlePrint, template, language, R.string.phone_invoice_footer_round_amount, "/");
        setLabelText(tvRoundAmountTitle, template, language, R.string.phone_invoice_footer_round_amount, "/");
        setLabelText(tvRoundTotalAmountTitle, template, language, R.string.print_common_money_after_round, "/");
        setLabelText(tvOrderPromotion, template, language, R.string.print_common_title_order_promotion, "/");
        setLabelText(tvBillNotVat, template, language, R.string.print_common_no_vat_message, "/");
        setLabelText(tvPoweredByCukCuk, template, language, R.string.powered_by_cukcuk, "/");
    }

    private void bindPaymentAmounts() {
        try {
            // The printed total is payable minus rounding when auto rounding applies. For example,
            // payable 98,450 with rounding 450 prints 98,000.
            double totalMoneyValue = payableAmount;
            if (CommonUtils.isAutoRoundRemainAmount() && invoice.getRoundingAmount() != 0) {
                totalMoneyValue = PreciseNumber.subtract(payableAmount, invoice.getRoundingAmount()).getValue();
            }
            tvTotalMoney.setText(TextFormatter.formatMoney(totalMoneyValue, isExtendedTemplate()));

            double deposit = invoice.getDepositAmount();
            if (invoice.getDepositAmount() > 0) {
                tvDepositAmountReceipt.setText(TextFormatter.formatMoney(deposit, isExtendedTemplate()));
                rlDepositAmountReceipt.setVisibility(VISIBLE);
            } else {
                rlDepositAmountReceipt.setVisibility(GONE);
            }

            // Payments are grouped into card (with a card ID), transfer (CARD without a card ID),
            // cash, debit, voucher and membership. Voucher and membership go to the fields read by
            // later steps.
            double amountCard = 0, amountTransfer = 0, amountCash = 0, amountDebit = 0;
            if (payments != null && !payments.isEmpty()) {
                List<SAInvoicePayment> cardPayments = new ArrayList<>();
                List<SAInvoicePayment> cashPayments = new ArrayList<>();
                double amountPaymentOrderOnline = 0;
                SAInvoicePayment paymentOrderOnline = null;
                for (SAInvoicePayment payment : payments) {
                    // Each payment is copied into a new object. Later edits such as the
                    // foreign-cash amount change the copy, not the wrapper's payment objects.
                    SAInvoicePayment newPayment = new SAInvoicePayment();
                    ObjectFieldCopier.copyFields(newPayment, payment);
                    if (newPayment.getPaymentType() == PaymentType.CASH.getValue()) {
                        amountCash += newPayment.getAmount();
                        cashPayments.add(newPayment);

                    } else if (newPayment.getPaymentType() == PaymentType.CARD.getValue()) {
                        if (newPayment.getCardID() == null) {
                            amountTransfer += newPayment.getAmount();
                        } else {
                            amountCard += newPayment.getAmount();
                        }
                        cardPayments.add(newPayment);
                    } else if (newPayment.getPaymentType() == PaymentType.DEBIT.getValue()) {
                        amountDebit += newPayment.getAmount();

                    } else if (newPayment.getPaymentType() == PaymentType.VOUCHER.getValue()) {
                        voucherAmount += newPayment.getAmount();

                    } else if (newPayment.getPaymentType() == PaymentType.MEMBERSHIP.getValue()) {
                        membershipAmount += newPayment.getAmount();
                    }
                    // On a check bill, online order payments are shown as a separate "paid" row
                    // and are taken out of the card or transfer totals and the card list. Each
                    // online payment's own amount is subtracted.
                    if (newPayment.isPaymentOrderOnline() && printWrapper.isCheckBill()) {
                        // Example: an online transfer of 50,000 first adds 50,000 to
                        // amountTransfer, then subtracts it here, leaving 0, and the paid row
                        // shows 50,000. Only the last online payment's name is kept for the label.
                        amountPaymentOrderOnline += newPayment.getAmount();
                        if (newPayment.getCardID() == null) {
                            amountTransfer = amountTransfer - newPayment.getAmount();
                        } else {
                            amountCard = amountCard - newPayment.getAmount();
                        }
                        // Removes the same copy added to cardPayments just above, so the online
                        // payment gets no card detail row.
                        cardPayments.remove(newPayment);

                        paymentOrderOnline = newPayment;
                    }
                }

                if (amountPaymentOrderOnline > 0 && printWrapper.isCheckBill()) {
                    tvPaymentAmount.setText(TextFormatter.formatMoney(amountPaymentOrderOnline, isExtendedTemplate()));
                    // The label is the localized paid text followed by the payment name in
                    // brackets, for example "Paid(name)".
                    tvPaymentLabel.setText(String.format("%s(%s)", getResources().getString(R.string.delivery_booking_state_paid), paymentOrderOnline.getPaymentName()));
                    rlPaymentAmount.setVisibility(VISIBLE);
                }

                boolean showCard = false;

                // The delivery promotion row exists only in preview. Its title depends on whether
                // cash was received along with the promotion.
                if (preview && invoice.getDeliveryPromotionAmount() > 0) {
                    rlDeliveryDiscount.setVisibility(View.VISIBLE);

                    if (invoice.isReceiveCashWithPromotion()) {
                        tvDeliveryDiscountTitle.setText(getResources().getString(R.string.delivery_unpaid_promotion_amount_title));
                    } else {
                        tvDeliveryDiscountTitle.setText(getResources().getString(R.string.delivery_paid_promotion_amount_title));
                    }

                    tvDeliveryDiscountAmount.setText(TextFormatter.formatMoney(invoice.getDeliveryPromotionAmount(), isExtendedTemplate()));
                } else {
                    rlDeliveryDiscount.setVisibility(View.GONE);
                }

                // In preview, a delivery promotion not received as cash reduces the card figure,
                // clamped at zero. For example, card 30,000 with promotion 40,000 prints 0.
                if (amountCard > 0) {
                    if (preview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        amountCard -= invoice.getDeliveryPromotionAmount();
                        if (amountCard < 0) {
                            amountCard = 0;
                        }
                    }

                    tvCardAmountReceipt.setText(TextFormatter.formatMoney(amountCard, isExtendedTemplate()));
                    rlCardAmountReceipt.setVisibility(VISIBLE);

                    // With grouped card payments, card and transfer share the grouped card detail
                    // rows (addCardRows). Otherwise each card payment gets its own row under
                    // llCardDetail.
                    showCard = PermissionManager.getInstance().isGroupCardPayment();
                    if (!showCard) {
                        llCardDetail.setVisibility(VISIBLE);
                        addPaymentDetailRows(cardPayments, PaymentType.CARD);
                    }
                } else {
                    rlCardAmountReceipt.setVisibility(GONE);
                    llCardDetail.setVisibility(GONE);
                }

                if (amountTransfer > 0) {
                    if (preview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        amountTransfer -= invoice.getDeliveryPromotionAmount();
                        if (amountTransfer < 0) {
                            amountTransfer = 0;
                        }
                    }
                    tvTransferAmountReceipt.setText(TextFormatter.formatMoney(amountTransfer, isExtendedTemplate()));
                    rlTransferAmountReceipt.setVisibility(VISIBLE);

                    showCard = PermissionManager.getInstance().isGroupCardPayment() || showCard;
                } else {
                    rlTransferAmountReceipt.setVisibility(GONE);
                }

                if (showCard) {
                    lnCardAmountReceiptDetail.setVisibility(VISIBLE);
                    addCardRows(cardPayments);
                } else {
                    lnCardAmountReceiptDetail.setVisibility(GONE);
                }

                // Cash shown includes the change given back. For example, 150,000 cash recorded
                // with 50,000 returned prints 200,000 tendered.
                amountCash = PreciseNumber.add(amountCash, invoice.getReturnAmount()).getValue();
                double absDeposit = Math.abs(deposit);
                double absPayable = Math.abs(payableAmount);
                // The cash row needs positive cash and |deposit| ≤ |payable|. The invoice must
                // also be DEBIT or PAID, or printed with the footer like an invoice on phone.
                if (amountCash > 0 && absDeposit <= absPayable && (invoice.getEPaymentStatus() == PaymentStatus.DEBIT || invoice.getEPaymentStatus() == PaymentStatus.PAID || printWrapper.isFooterLikeInvoiceOnPhone())) {
                    if (preview && invoice.getDeliveryPromotionAmount() > 0 && !invoice.isReceiveCashWithPromotion()) {
                        amountCash -= invoice.getDeliveryPromotionAmount();
                        if (amountCash < 0) {
                            amountCash = 0;
                        }
                    }
                    tvCashAmountReceipt.setText(TextFormatter.formatMoney(amountCash, isExtendedTemplate()));
                    rlCashAmountReceipt.setVisibility(VISIBLE);

                    // Vietnam hides the per-payment cash details. Other locales list them.
                    llCashDetail.setVisibility(PermissionManager.getNationalLocale() == NationalLocale.VIETNAM ? View.GONE : View.VISIBLE);
                    if (invoice.getReturnAmount() > 0 && !cashPayments.isEmpty()) {
                        SAInvoicePayment cashPayment = cashPayments.get(0);
                        // Foreign cash: the first cash payment is restated as amount plus change
                        // in the main currency, then divided by its rate. For example, 150,000 +
                        // 50,000 = 200,000 at a rate of 25,000 gives 8. A zero rate leaves the
                        // payment unchanged.
                        if (cashPayment.getExchangeRate() != 0) {
                            // Amount in the main currency
                            double mainAmount = PreciseNumber.add(cashPayment.getAmount(), invoice.getReturnAmount()).getValue();
                            // Amount in the foreign currency
                            double convertedAmount = PreciseNumber.divide(mainAmount, cashPayment.getExchangeRate()).getValue();
                            cashPayment.setAmount(mainAmount);
                            cashPayment.setExchangeAmount(convertedAmount);
                        }
                    }

                    addPaymentDetailRows(cashPayments, PaymentType.CASH);
                } else {
                    rlCashAmountReceipt.setVisibility(GONE);
                    llCashDetail.setVisibility(GONE);
                }
                if (voucherAmount > 0) {
                    tvVoucherAmountReceipt.setText(TextFormatter.formatMoney(voucherAmount, isExtendedTemplate()));
                    rlVoucherAmountReceipt.setVisibility(VISIBLE);
                } else {
                    rlVoucherAmountReceipt.setVisibility(GONE);
                }
                if (amountDebit > 0) {
                    tvDebitAmount.setText(TextFormatter.formatMoney(amountDebit, isExtendedTemplate()));
                    rlDebitAmount.setVisibility(VISIBLE);
                } else {
                    rlDebitAmount.setVisibility(GONE);
                }
            } else {
                // Without payments all payment rows and the delivery discount are hidden.
                // voucherAmount and membershipAmount then stay at zero.
                rlDebitAmount.setVisibility(GONE);
                rlVoucherAmountReceipt.setVisibility(GONE);
                rlCashAmountReceipt.setVisibility(GONE);
                rlCardAmountReceipt.setVisibility(GONE);
                rlTransferAmountReceipt.setVisibility(GONE);
                rlDeliveryDiscount.setVisibility(GONE);
            }
            // Check bills not laid out like a phone invoice show the remain amount, reduced by
            // rounding. For example, 120,450 − 450 = 120,000. The return and ignored cash rows are
            // then hidden.
            if (printWrapper.isCheckBill() && !printWrapper.isFooterLikeInvoiceOnPhone()) {
                String text = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_remain_amount, "/");
                tvOtherAmountTitle.setText(text);

                double value = invoice.getRemainAmount();
                if (CommonUtils.isAutoRoundRemainAmount() && invoice.getRoundingAmount() != 0) {
                    value = PreciseNumber.subtract(value, invoice.getRoundingAmount()).getValue();
                    bindRoundAmount();
                }

                tvOtherAmount.setText(TextFormatter.formatMoney(value, isExtendedTemplate()));
                rlOtherAmount.setVisibility(VISIBLE);
                rlReturnAmount.setVisibility(View.GONE);
                rlIgnoreCash.setVisibility(View.GONE);
            } else {
                rlOtherAmount.setVisibility(View.GONE);
                rlReturnAmount.setVisibility(View.GONE);
                rlIgnoreCash.setVisibility(View.GONE);

                if (CommonUtils.isAutoRoundRemainAmount() && invoice.getRoundingAmount() != 0) {
                    llRoundAmountPreviewOnPhone.setVisibility(View.VISIBLE);
                    rlRoundAmount.setVisibility(View.VISIBLE);

                    // On a phone-style footer the rounded total shows the remain amount. Otherwise
                    // only the rounding line stays.
                    if (printWrapper.isFooterLikeInvoiceOnPhone()) {
                        double totalRemainAmount = invoice.getRemainAmount();
                        tvRoundTotalAmount.setText(TextFormatter.formatMoney(totalRemainAmount, isExtendedTemplate()));
                    } else {
                        rlRoundTotalAmount.setVisibility(View.GONE);
                    }
                    double roundAmount = invoice.getRoundingAmount();

                    tvRoundAmount.setText(TextFormatter.formatMoney(roundAmount, isExtendedTemplate()));
                } else {
                    llRoundAmountPreviewOnPhone.setVisibility(View.GONE);
                }
                // Change is shown only when no debit was recorded. The converted change and its
                // currency code appear only when the code is not blank and both amounts are
                // positive.
                if (amountDebit <= 0) {
                    // Return amount
                    double returnAmount = invoice.getReturnAmount();
                    double returnMoneyConvertedAmount = invoice.getReturnMoneyConvertedAmount();
                    String returnMoneyConvertCode = invoice.getReturnMoneyCurrencyConvertCode();
                    tvReturnAmount.setText(TextFormatter.formatMoney(returnAmount, isExtendedTemplate()));
                    rlReturnAmount.setVisibility(View.VISIBLE);
                    if (!CommonUtils.isNullOrBlank(returnMoneyConvertCode) && returnAmount > 0 && returnMoneyConvertedAmount > 0) {
                        tvReturnConvertedAmount.setText(CommonUtils.formatAmountFixed(returnMoneyConvertedAmount));
                        tvReturnConvertedAmountCode.setText(returnMoneyConvertCode);
                        tvReturnConvertedAmount.setVisibility(View.VISIBLE);
                        tvReturnConvertedAmountCode.setVisibility(View.VISIBLE);
                    } else {
                        tvReturnConvertedAmount.setVisibility(View.GONE);
                        tvReturnConvertedAmountCode.setVisibility(View.GONE);
                    }
                }

                // Express cash
                if (expressCashDetail != null && expressCashDetail.getAmount() > 0) {
                    // Express cash taken from the item list prints as the amount the customer
                    // left.
                    double ignoreValue = expressCashDetail.getAmount();
                    tvIgnoreCash.setText(TextFormatter.formatMoney(ignoreValue, isExtendedTemplate()));
                    rlIgnoreCash.setVisibility(View.VISIBLE);
                }

                // A positive other promotion amount reuses the other-amount row with the
                // ignored-pence label. On this path that row was hidden just above.
                if (invoice.getOtherPromotionAmount() > 0) {
                    // Other promotion amount is shown as ignored pence
                    double plusPence = invoice.getOtherPromotionAmount();
                    String ignoreCash = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_label_ignore_pence, "/");
                    tvOtherAmountTitle.setText(ignoreCash);
                    tvOtherAmount.setText(TextFormatter.formatMoney(plusPence, isExtendedTemplate()));
                    rlOtherAmount.setVisibility(View.VISIBLE);
                }

                // Check bills and drafts never show the final print rounding row.
                if (printWrapper.isCheckBill() || printWrapper.isPrintDraft()) {
                    llRoundAmountPrint.setVisibility(GONE);
                } else {
                    updateRoundAmountPrint();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindVatInvoiceFooter(VATSAInvoice vatSAInvoice) {
        // The footer appears only when isVatInvoiceReleased agrees. Each buyer field hides when
        // empty.
        if (isVatInvoiceReleased(vatSAInvoice)) {
            llVATInvoiceFooter.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(vatSAInvoice.getCustomerName())) {
                // Under the lite license the row is hidden when the value equals a fixed literal.
                // Under other licenses any non-empty value prints. The company name and address
                // checks below follow the same rule.
                if (!LicenseChecker.isCukCukLiteLicense() || !vatSAInvoice.getCustomerName().equals("Khách không yêu cầu lấy hóa đơn")) {
                    llBuyerName.setVisibility(VISIBLE);
                    tvBuyerName.setText(vatSAInvoice.getCustomerName());
                } else {
                    llBuyerName.setVisibility(GONE);
                }
            } else {
                llBuyerName.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(vatSAInvoice.getAccountObjectIdentificationNumber())) {
                llIdentificationNumber.setVisibility(GONE);
            } else {
                llIdentificationNumber.setVisibility(VISIBLE);
                tvIdentificationNumber.setText(vatSAInvoice.getAccountObjectIdentificationNumber());
            }
            if (!TextUtils.isEmpty(vatSAInvoice.getCompanyName())) {
                if (!LicenseChecker.isCukCukLiteLicense() || !vatSAInvoice.getCompanyName().equals("Khách lẻ")) {
                    llCompanyName.setVisibility(VISIBLE);
                    tvCompanyName.setText(vatSAInvoice.getCompanyName());
                } else {
                    llCompanyName.setVisibility(GONE);
                }
            } else {
                llCompanyName.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(vatSAInvoice.getTaxCode())) {
                llTaxCode.setVisibility(GONE);
            } else {
                llTaxCode.setVisibility(VISIBLE);
                tvTaxCode.setText(vatSAInvoice.getTaxCode());
            }
            if (!TextUtils.isEmpty(vatSAInvoice.getCompanyAddress())) {
                if (!LicenseChecker.isCukCukLiteLicense() || !vatSAInvoice.getCompanyAddress().equals("Khách lẻ")) {
                    llCompanyAddress.setVisibility(VISIBLE);
                    tvCompanyAddress.setText(vatSAInvoice.getCompanyAddress());
                } else {
                    llCompanyAddress.setVisibility(GONE);
                }
            } else {
                llCompanyAddress.setVisibility(GONE);
            }
            // Series, e-invoice number, invoice code and transaction ID fill the lookup section.
            // The URL and note come from HTML string resources.
            tvTemplateCode.setText(vatSAInvoice.getInvoiceSeries());
            tvVatRefNo.setText(vatSAInvoice.getEInvoiceNumber());
            tvTaxDivisionCode.setText(vatSAInvoice.getInvoiceCode());
            tvVatReceiptCode.setText(vatSAInvoice.getTransactionID());
            tvVatReceiptUrl.setText(Html.fromHtml(getResources().getString(R.string.issue_vat_invoice_print_receipt_url)));
            tvVatReceiptNote.setText(Html.fromHtml(getResources().getString(R.string.issue_vat_invoice_print_receipt_note)));
        } else {
            llVATInvoiceFooter.setVisibility(GONE);
        }
    }

    private void bindContent(PrintInfo printInfo) {
        try {
            // All rounding rows and the paid row start hidden, so only the later binders that need
            // them turn them on.
            setVisibilityAll(GONE, llRoundAmountPreviewOnPhone, llRoundAmountPrint, llRoundAmountPreviewOnTablet, rlPaymentAmount);
            // The order matters. bindPaymentAmounts fills voucher and membership totals that
            // bindUsePoint reads, and it relies on payableAmount set before bindContent.
            bindTotals(printInfo);
            bindPaymentAmounts();
            bindFooterPromotions();
            bindPhilippinesTax();
            bindUsePoint();
            bindFooterText(printInfo);
            // A cached preference can hide the powered-by line. It is shown otherwise.
            if (!CachedPreferences.getInstance().getBoolean("CACHE_HIDE_BILL_FOOTER", false)) {
                bindPoweredBy();
            } else {
                tvPoweredByCukCuk.setVisibility(GONE);
            }
            bindQrOrderDelivery5Food();
            bindQrOrderOnline();
            bindQrTransferPayment();

            // When e-invoices are used and the wrapper carries no VAT invoice, it is loaded by
            // RefID. A failed lookup leaves it null, which hides the VAT footer.
            VATSAInvoice vatInvoice = printWrapper.getVATInvoice();
            if (PermissionManager.getInstance().isUseEInvoice() && vatInvoice == null) {
                try {
                    vatInvoice = SQLiteSAInvoiceBL.getInstance().getVatInvoiceByRefId(invoice.getRefID());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            bindVatInvoiceFooter(vatInvoice);

            // The invoice-request QR is offered only when no released e-invoice exists, and only
            // under the lite license, on a non-draft print, or in preview.
            if (!isVatInvoiceReleased(vatInvoice)) {
                if (LicenseChecker.isCukCukLiteLicense() || !printWrapper.isPrintDraft() || printWrapper.isPreview()) {
                    bindMeInvoiceQr();
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets the localized header titles, including the edit, cancel and reprint states.
     */
    private void applyTitleLabels(PrintTemplate template, LanguageType language) {
        // Same decision as bindReceiptTitle but with a "/" delimiter. Because this runs later, for
        // templates 1 to 4 it replaces the title bindReceiptTitle set.
        boolean draftInvoice = printWrapper.isCheckBill() && !printWrapper.isPrintWhenDelivery() && printWrapper.getSendPrintType() != SendType.SEND_VAT_INVOICE_VIETNAM_MARKET;
        if (draftInvoice) {
            setLabelText(tvReceipt, template, language, R.string.print_common_invoice_draff, "/");
        } else {
            setLabelText(tvReceipt, template, language, R.string.print_common_bill_title, "/");

            if (printWrapper.isPrintEditOrCancelInfo()) {
                if (!CommonUtils.isNullOrBlank(invoice.getReferenceRefID())) {
                    if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                        // Cancelled invoice
                        setLabelText(tvReceipt, template, language, R.string.print_common_invoice_cancel_draff, "/");
                        setLabelText(tvEditOrCancelFromInvoiceTitle, template, language, R.string.print_common_invoice_cancel_from_invoice, "/");
                        setLabelText(tvEditOrCancelFromInvoiceReasonTitle, template, language, R.string.print_common_invoice_cancel_invoice_reason, "/");
                        setLabelText(tvEditOrCancelEmployeeTitle, template, language, R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                    } else {
                        // Edited invoice
                        setLabelText(tvReceipt, template, language, R.string.print_common_invoice_edit_draff, "/");
                        setLabelText(tvEditOrCancelFromInvoiceTitle, template, language, R.string.print_common_invoice_edit_from_invoice, "/");
                        setLabelText(tvEditOrCancelFromInvoiceReasonTitle, template, language, R.string.print_common_invoice_edit_invoice_reason, "/");
                        setLabelText(tvEditOrCancelEmployeeTitle, template, language, R.string.print_common_invoice_edit_invoice_by_employee, "/");
                    }
                } else if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                    setLabelText(tvReceipt, template, language, R.string.print_common_invoice_cancel_draff, "/");
                    setLabelText(tvEditOrCancelFromInvoiceTitle, template, language, R.string.print_common_invoice_cancel_from_invoice, "/");
                    setLabelText(tvEditOrCancelFromInvoiceReasonTitle, template, language, R.string.print_common_invoice_cancel_invoice_reason, "/");
                    setLabelText(tvEditOrCancelEmployeeTitle, template, language, R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                }
            } else if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                setLabelText(tvReceipt, template, language, R.string.print_common_bill_title, "/");
                setLabelText(tvEditOrCancelFromInvoiceTitle, template, language, R.string.print_common_invoice_cancel_from_invoice, "/");
                setLabelText(tvEditOrCancelFromInvoiceReasonTitle, template, language, R.string.print_common_invoice_cancel_invoice_reason, "/");
                setLabelText(tvEditOrCancelEmployeeTitle, template, language, R.string.print_common_invoice_cancel_invoice_by_employee, "/");
            }

            // A reprint replaces whatever title the branches above chose. It needs print count >
            // 1, the reprint option and a non-preview print.
            if (printWrapper.getInvoice().getPrintCount() > 1 && CommonUtils.dbOptionValues.isShowRePrintSAInvoice() && !preview) {
                setLabelText(tvReceipt, template, language, R.string.print_common_bill_reprint_title, "/");
            }
        }

        setLabelText(tvWaitingNumberTitle, template, language, R.string.print_common_waiting_number_invoice, "/");
        setLabelText(tvReceiptDateTitle, template, language, R.string.print_common_order_date, "/");
        setLabelText(tvReceiptTimeTitle, template, language, R.string.print_common_order_hour, "/");
        setLabelText(tvReceiptDateInTitle, template, language, R.string.print_common_order_date_in, "/");
        setLabelText(tvReceiptDateOutTitle, template, language, R.string.print_common_order_date_out, "/");
        setLabelText(tvReceiptTableTitle, template, language, R.string.print_common_table_name, "/");
        // Narrow K58 paper uses shorter staff labels. Every other page type uses the 80 variants.
        int waiterRes = printInfo.getEPageType() == PageType.K58
                ? R.string.print_common_waiter_employee
                : R.string.print_common_waiter_employee_80;
        int cashierRes = printInfo.getEPageType() == PageType.K58
                ? R.string.print_common_cashier
                : R.string.print_common_cashier_80;
        int deliveryEmployeeRes = printInfo.getEPageType() == PageType.K58
                ? R.string.print_common_delivery_employee
                : R.string.print_common_delivery_employee_80;

        setLabelText(tvOrderEmployeeTitle, template, language, waiterRes, "/");
        setLabelText(tvReceiptCashierTitle, template, language, cashierRes, "/");
        setLabelText(tvDeliveryNameTitle, template, language, deliveryEmployeeRes, "/");

        setLabelText(tvCustomerReceiptTitle, template, language, R.string.print_common_customer_name, "/");
        setLabelText(tvCustomerCardReceiptTitle, template, language, R.string.print_common_customer_card, "/");
        setLabelText(tvTelephoneReceiptTitle, template, language, R.string.print_common_customer_tel, "/");
        setLabelText(tvDeliveryDateReceiptTitle, template, language, R.string.print_common_delivery_date, "/");
        setLabelText(tvDeliveryAddressReceiptTitle, template, language, R.string.print_common_address, "/");
        setLabelText(tvNoteReceiptTitle, template, language, R.string.print_common_request_description, "/");

        // Template 3 keeps the whole localized header in one view. Other templates split it at "/"
        // into main and sub header. For example, "Item/Description" gives "Item" and
        // "Description". A text without "/" leaves the sub header unchanged.
        if (template == PrintTemplate.PRINT_TEMPLATE_3) {
            setLabelText(tvHeaderItemName, template, language, R.string.print_common_header_item_name, "/");
            setLabelText(fragDetailBillTotalQuantity, template, language, R.string.print_common_header_quantity, "/");
            setLabelText(tvHeaderPrice, template, language, R.string.print_common_header_unit_price, "/");
            setLabelText(tvHeaderAmount, template, language, R.string.print_common_header_amount, "/");
        } else {
            String headerItemName = TextFormatter.getLocalizedText(getContext(), template, language, R.string.print_common_header_item_name, "/");
            String[] splitItemName = headerItemName.split("/");
            tvHeaderItemName.setText(splitItemName[0]);
            if (headerItemName.contains("/")) {
                tvSubHeaderItemName.setText(splitItemName[1]);
            }


            String headerQuantity = TextFormatter.getLocalizedText(getContext(), template, language, R.string.print_common_header_quantity, "/");
            String[] splitQuantity = headerQuantity.split("/");
            fragDetailBillTotalQuantity.setText(splitQuantity[0]);
            if (headerQuantity.contains("/")) {
                tvSubHeaderQuantity.setText(splitQuantity[1]);
            }

            String headerUnitPrice = TextFormatter.getLocalizedText(getContext(), template, language, R.string.print_common_header_unit_price, "/");
            String[] splitUnitPrice = headerUnitPrice.split("/");
            tvHeaderPrice.setText(splitUnitPrice[0]);
            if (headerUnitPrice.contains("/")) {
                tvSubHeaderPrice.setText(splitUnitPrice[1]);
            }

            String headerAmount = TextFormatter.getLocalizedText(getContext(), template, language, R.string.print_common_header_amount, "/");
            String[] splitAmount = headerAmount.split("/");
            tvHeaderAmount.setText(splitAmount[0]);
            if (headerAmount.contains("/")) {
                tvSubHeaderAmount.setText(splitAmount[1]);
            }
        }

        setLabelText(tvVATInvoiceDateTitle, template, language, R.string.print_common_order_date, "/");
        setLabelText(tvVATInvoiceFullRefNoTitle, template, language, R.string.print_common_vat_invoice_full_ref_no, "/");
        setLabelText(tvVATInvoiceRefNoTitle, template, language, R.string.print_common_vat_invoice_ref_no, "/");
        setLabelText(tvVATInvoiceCustomerReceiptTitle, template, language, R.string.print_common_customer_name, "/");
        setLabelText(tvVATInvoiceTaxCodeTitle, template, language, R.string.print_common_vat_invoice_tax_code, "/");
        setLabelText(tvVATInvoiceAddressTitle, template, language, R.string.print_common_shipping_address, "/");
        setLabelText(tvVATInvoiceZipCodeTitle, template, language, R.string.print_common_vat_invoice_zip_code, "/");
        setLabelText(tvVATInvoicePhoneTitle, template, language, R.string.print_common_customer_tel, "/");
        setLabelText(tvPrintVATTaxCodeTitle, template, language, R.string.print_common_vat_invoice_restaurant_tax_code, "/");
    }

    /**
     * Binds the VAT invoice header rows.
     */
    private void bindVatInvoiceHeader() {
        try {
            // Thai layout: the restaurant name and tax header are shown, while the receipt code
            // and delivery tag are hidden.
            setVisibilityAll(VISIBLE, tvResName, llVATInvoiceTaxHeader);
            setVisibilityAll(GONE, tvReceiptCode, tvDeliveryReceipt);

            tvResName.setText(printInfo.getResName());

            bindReceiptTitle();

            // The date and time come from two formatters joined by a space, both applied to the
            // invoice RefDate.
            tvVATInvoiceReceiptDate.setText(String.format("%s %s", DateUtils2.formatDateShort(invoice.getRefDate()),
                    DateUtils2.formatDateByPreference(invoice.getRefDate())));

            tvVATInvoiceRefNo.setText(invoice.getRefNo());

            // The company tax code from the print settings wins. An empty one falls back to the
            // tax code option.
            String taxCode = TextUtils.isEmpty(printInfo.getCompanyTaxCode()) ? CommonUtils.dbOptionValues.getPrintTaxCode() : printInfo.getCompanyTaxCode();

            if (!TextUtils.isEmpty(taxCode)) {
                // In bold mode the value gets a bold span over its whole length, and the title is
                // set bold too.
                if (printInfo.isBoldCompanyTaxCode()) {
                    SpannableStringBuilder spannableContent = new SpannableStringBuilder(taxCode);
                    spannableContent.setSpan(new StyleSpan(Typeface.BOLD), 0, taxCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvPrintVATTaxCode.setText(spannableContent);
                    tvPrintVATTaxCodeTitle.setTypeface(null, Typeface.BOLD);
                } else {
                    tvPrintVATTaxCode.setText(taxCode);
                    tvPrintVATTaxCodeTitle.setTypeface(null, Typeface.NORMAL);
                }

                tvPrintVATTaxCodeTitle.setVisibility(VISIBLE);
                tvPrintVATTaxCode.setVisibility(VISIBLE);
            } else {
                tvPrintVATTaxCodeTitle.setVisibility(GONE);
                tvPrintVATTaxCode.setVisibility(GONE);
            }

            VATSAInvoice vatSAInvoice = printWrapper.getVATInvoice();
            if (vatSAInvoice != null) {
                tvVATInvoiceFullRefNo.setText(vatSAInvoice.getFullReceiptNo());
                tvVATInvoiceCustomerReceipt.setText(vatSAInvoice.getCustomerName());
                tvVATInvoiceTaxCode.setText(vatSAInvoice.getTaxCode());

                // A blank address, zip code or phone hides its whole line. Without a VAT invoice,
                // all three lines are hidden.
                if (!TextUtils.isEmpty(vatSAInvoice.getCompanyAddress())) {
                    tvVATInvoiceAddress.setVisibility(VISIBLE);
                    tvVATInvoiceAddress.setText(vatSAInvoice.getCompanyAddress());
                } else {
                    lnVATInvoiceAddress.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(vatSAInvoice.getZipCode())) {
                    tvVATInvoiceZipCode.setVisibility(VISIBLE);
                    tvVATInvoiceZipCode.setText(vatSAInvoice.getZipCode());
                } else {
                    lnVATInvoiceZipCode.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(vatSAInvoice.getTel())) {
                    tvVATInvoicePhone.setVisibility(VISIBLE);
                    tvVATInvoicePhone.setText(vatSAInvoice.getTel());
                } else {
                    lnVATInvoicePhone.setVisibility(GONE);
                }
            } else {
                CommonUtils.setViewsVisibility(GONE, lnVATInvoiceAddress, lnVATInvoiceZipCode, lnVATInvoicePhone);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindRestaurantInfo(PrintInfo printInfo) {
        if (invoice == null) {
            return;
        }
        lvReceipt.setVisibility(VISIBLE);

        setInformationRestaurant(printInfo);
        // Waiting numbers need debug mode or the waiting-number permission, and never show on the
        // Thai market. The block is repeated further down, where the size and gravity are also
        // set.
        if ((AppConfig.debugMode || PermissionManager.getInstance().isUseWaitingNumber()) && !thaiMarket) {
            if (!TextUtils.isEmpty(invoice.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(VISIBLE);
                tvWaitingNumber.setText(invoice.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(GONE);
        }

        bindReceiptTitle();

        // The receipt code is hidden for the Thai market, for a blank RefNo, and for a RefNo
        // containing "Temp". For example, "Temp123" prints no code.
        if (thaiMarket || CommonUtils.isNullOrBlank(invoice.getRefNo()) || StringUtils.contains(invoice.getRefNo(), "Temp")) {
            tvReceiptCode.setVisibility(GONE);
        } else {
            tvReceiptCode.setText(String.format(TextFormatter.getLocalizedText(getContext(),
                    printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_code_receipt, "/"), invoice.getRefNo()));
            tvReceiptCode.setVisibility(VISIBLE);
        }

        // Edit or cancel info shows for an invoice with a reference RefNo, where cancelled or
        // negative means cancel labels and anything else means edit labels, or for a cancelled
        // invoice without a reference. Each sub-row then appears only when its value is not blank.
        if (printWrapper.isPrintEditOrCancelInfo()) {
            lnEditOrCancelInfo.setVisibility(GONE);

            String editOrCancelFromInvoiceTitle = "";
            String editOrCancelFromInvoiceReasonTitle = "";
            String editOrCancelEmployeeTitle = "";
            if (!CommonUtils.isNullOrBlank(invoice.getReferenceRefNo())) {
                lnEditOrCancelInfo.setVisibility(VISIBLE);
                if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                    editOrCancelFromInvoiceTitle = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_cancel_from_invoice, "/");
                    editOrCancelFromInvoiceReasonTitle = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_cancel_invoice_reason, "/");
                    editOrCancelEmployeeTitle = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_cancel_invoice_by_employee, "/");
                } else {
                    editOrCancelFromInvoiceTitle = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_edit_from_invoice, "/");
                    editOrCancelFromInvoiceReasonTitle = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_edit_invoice_reason, "/");
                    editOrCancelEmployeeTitle = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_edit_invoice_by_employee, "/");
                }
            } else if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                lnEditOrCancelInfo.setVisibility(VISIBLE);
                editOrCancelFromInvoiceTitle = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_invoice_cancel_from_invoice, "/");
                editOrCancelFromInvoiceReasonTitle = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_invoice_cancel_invoice_reason, "/");
                editOrCancelEmployeeTitle = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_invoice_cancel_invoice_by_employee, "/");
            }

            if (lnEditOrCancelInfo.getVisibility() == VISIBLE) {
                if (!CommonUtils.isNullOrBlank(invoice.getReferenceRefNo())) {
                    lnEditOrCancelFromSource.setVisibility(VISIBLE);
                    tvEditOrCancelFromInvoiceTitle.setText(editOrCancelFromInvoiceTitle);
                    tvEditOrCancelFromInvoice.setText(invoice.getReferenceRefNo() != null ? invoice.getReferenceRefNo() : "");
                } else {
                    lnEditOrCancelFromSource.setVisibility(GONE);
                }

                if (!CommonUtils.isNullOrBlank(invoice.getCancelReason())) {
                    lnReasonTitle.setVisibility(VISIBLE);
                    tvEditOrCancelFromInvoiceReasonTitle.setText(editOrCancelFromInvoiceReasonTitle);
                    tvEditOrCancelFromInvoiceReason.setText(invoice.getCancelReason() != null ? invoice.getCancelReason() : "");
                } else {
                    lnReasonTitle.setVisibility(GONE);
                }

                if (!CommonUtils.isNullOrBlank(invoice.getCancelBy())) {
                    lnEditOrCancelBy.setVisibility(VISIBLE);
                    tvEditOrCancelEmployeeTitle.setText(editOrCancelEmployeeTitle);
                    tvEditOrCancelEmployee.setText(invoice.getCancelBy() != null ? invoice.getCancelBy() : "");
                } else {
                    lnEditOrCancelBy.setVisibility(GONE);
                }
            }
        } else {
            lnEditOrCancelInfo.setVisibility(GONE);
        }

        // Delivery and take-away add a bracketed tag after the title. Dine-in hides it. Other
        // order types leave the tag as it was.
        switch (invoice.getEOrderType()) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(VISIBLE);
                tvDeliveryReceipt.setText(String.format("(%s)",
                        TextFormatter.getLocalizedText(getContext(),
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.common_delivery, "/")));
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(VISIBLE);
                tvDeliveryReceipt.setText(String.format("(%s)",
                        TextFormatter.getLocalizedText(getContext(),
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.common_take_away, "/")));
                break;
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(GONE);
                break;
            default:
                break;
        }

        // With the serve setting on, only one number is enlarged. If a waiting number is shown it
        // gets the large size and the flag is cleared, so the order number stays normal. Without a
        // waiting number, the order number is enlarged.
        boolean displayNumberOrderForServeSetting = printInfo.isUseOrderWaitingNoToServe();

        if ((AppConfig.debugMode || PermissionManager.getInstance().isUseWaitingNumber()) && !thaiMarket) {
            if (!TextUtils.isEmpty(invoice.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(VISIBLE);
                tvWaitingNumber.setText(invoice.getWaitingNumber());

                if (displayNumberOrderForServeSetting) {
                    lnWaitingNumber.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
                    // Only the waiting number is enlarged when it is shown
                    displayNumberOrderForServeSetting = false;
                } else {
                    lnWaitingNumber.setGravity(Gravity.START);
                    // The normal size depends on the paper: the K58 dimension or the K80
                    // dimension.
                    int marginBottomWaitingNo = getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80);
                    tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginBottomWaitingNo);
                }

            } else {
                lnWaitingNumber.setVisibility(GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getOrderNo())) {
            lnOrderNo.setVisibility(VISIBLE);
            tvOrderNo.setText(invoice.getOrderNo());
            if (displayNumberOrderForServeSetting) {
                lnOrderNo.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                tvOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
            } else {
                lnOrderNo.setGravity(Gravity.START);
                int marginBottomOrderNo = getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80);
                tvOrderNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, marginBottomOrderNo);
            }
        } else {
            lnOrderNo.setVisibility(GONE);
        }

        // Subclass hook that runs after the order number row and before the table and staff rows.
        bindAdditionalRows();

        if (!TextUtils.isEmpty(invoice.getTableName())) {
            // The row shows getTableNameShowed, but only when getTableName is not empty.
            tvReceiptTable.setText(invoice.getTableNameShowed());
            lnReceiptTable.setVisibility(VISIBLE);
        } else {
            lnReceiptTable.setVisibility(GONE);
        }
        if (invoice.getNumberOfPeople() > 0) {
            tvGuessQuantity.setText(String.valueOf(invoice.getNumberOfPeople()));
            // Guest count, waiter and customer rows also depend on their print settings: guest
            // quantity, service and customer info.
            lnGuessQuantity.setVisibility(printInfo.isDisplayGuessQuantity() ? VISIBLE : GONE);
        } else {
            lnGuessQuantity.setVisibility(GONE);
        }

        if (!CommonUtils.isNullOrBlank(invoice.getFullName())) {
            tvReceiptCashier.setText(invoice.getFullName());
            lnReceiptCashier.setVisibility(VISIBLE);
        } else {
            lnReceiptCashier.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getDeliveryEmployeeName())) {
            tvDeliveryName.setText(invoice.getDeliveryEmployeeName());
            lnDeliveryName.setVisibility(VISIBLE);
        } else {
            lnDeliveryName.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(invoice.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.hasService() ? VISIBLE : GONE);
        } else {
            lnOrderEmployee.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getCustomerName())) {
            tvCustomerReceipt.setText(invoice.getCustomerName());
            lnCustomerReceipt.setVisibility(printInfo.hasCusInfo() ? VISIBLE : GONE);
        } else {
            lnCustomerReceipt.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getMemberLevelName())) {
            tvCustomerCardReceipt.setText(invoice.getMemberLevelName());
            lnCustomerCardReceipt.setVisibility(printInfo.hasCusInfo() ? VISIBLE : GONE);
        } else {
            lnCustomerCardReceipt.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getCustomerTel())) {
            tvTelephoneReceipt.setText(invoice.getCustomerTel());
            lnTelephoneReceipt.setVisibility(printInfo.hasCusInfo() ? VISIBLE : GONE);
        } else {
            lnTelephoneReceipt.setVisibility(GONE);
        }

        if (invoice.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateUtils2.formatDateShort(invoice.getShippingDueDate()),
                    DateUtils2.formatDateByPreference(invoice.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(invoice.getShippingAddress())) {
            tvDeliveryAddressReceipt.setText(invoice.getShippingAddress());
            lnDeliveryAddressReceipt.setVisibility(VISIBLE);
        } else {
            lnDeliveryAddressReceipt.setVisibility(GONE);
        }

        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(invoice.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(VISIBLE);
            tvOrderPartnerCode.setText(invoice.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(GONE);
        }

        // The stored description is preferred. An empty one is built by joining the payment note,
        // the note detail and the request description. Notes are never printed on invoices that
        // carry a reference RefID.
        String note = invoice.getSADescription();
        if (TextUtils.isEmpty(note)) {
            note = PaymentBusiness.joinNotes(invoice.getPaymentNote(), invoice.getPaymentNoteDetail(), invoice.getRequestDescription());
        }
        if (printInfo.isDisplayBillNote() && !TextUtils.isEmpty(note) && CommonUtils.isNullOrBlank(invoice.getReferenceRefID())) {
            tvNoteReceipt.setText(note);
            lnNoteReceipt.setVisibility(VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(GONE);
        }

        // Reprint date and account rows appear only for a non-preview reprint (print count > 1
        // with the reprint option on). Each also needs its own option, and the account row needs a
        // cached employee.
        if (!(invoice.getPrintCount() > 1 && CommonUtils.dbOptionValues.isShowRePrintSAInvoice() && !preview)) {
            llDatePrint.setVisibility(GONE);
            llAccountPrint.setVisibility(GONE);
        } else {
            if (CommonUtils.dbOptionValues.isShowTimeRePrintSAInvoice()) {
                llDatePrint.setVisibility(VISIBLE);
                tvDatePrintContent.setText(String.format("%s %s", DateUtils2.formatDateShort(DateUtils2.getCurrentGmtDate()),
                        DateUtils2.formatDateByPreference(DateUtils2.getCurrentGmtDate())));
            } else {
                llDatePrint.setVisibility(GONE);
            }

            if (CommonUtils.dbOptionValues.isShowEmployeeRePrintSAInvoice() && CommonUtils.getCachedEmployee() != null) {
                llAccountPrint.setVisibility(VISIBLE);
                tvAccountPrintContent.setText(CommonUtils.getCachedEmployee().getFullName());
            } else {
                llAccountPrint.setVisibility(GONE);
            }
        }

        // Philippine market: the receipt code is replaced by the TIN line and the registration
        // block. Receipt and OR numbers both use RefNo and are hidden on draft check bills.
        if (PermissionManager.getInstance().isPhilippinesMarket()) {
            tvReceiptCode.setVisibility(GONE);
            if (!CommonUtils.isNullOrBlank(invoice.getVATREGTINCode())) {
                String tinTitle = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.vat_reg_tin_title, "/");
                String tinContent = invoice.getVATREGTINCode();
                tvBusinessID.setText(tinTitle + tinContent);
                tvBusinessID.setVisibility(VISIBLE);
            } else {
                tvBusinessID.setVisibility(GONE);
            }
            layoutRegisterTaxInfoPhilippines.setVisibility(VISIBLE);

            if (printWrapper.isCheckBill() && printWrapper.isPrintDraft()) {
                lnReceiptNumber.setVisibility(GONE);
                lnORNumber.setVisibility(GONE);
            } else {
                if (!CommonUtils.isNullOrBlank(invoice.getRefNo())) {
                    tvReceiptNumber.setText(invoice.getRefNo());
                    lnReceiptNumber.setVisibility(VISIBLE);
                    tvOrNumber.setText(invoice.getRefNo());
                    lnORNumber.setVisibility(VISIBLE);
                } else {
                    lnReceiptNumber.setVisibility(GONE);
                    lnORNumber.setVisibility(GONE);
                }
            }

            if (!CommonUtils.isNullOrBlank(invoice.getMINCode())) {
                tvMINNumber.setText(invoice.getMINCode());
                lnMINNumber.setVisibility(VISIBLE);
            } else {
                lnMINNumber.setVisibility(GONE);
            }

            if (!CommonUtils.isNullOrBlank(invoice.getSerialNumber())) {
                tvSerialNumber.setText(invoice.getSerialNumber());
                lnSerialNumber.setVisibility(VISIBLE);
            } else {
                lnSerialNumber.setVisibility(GONE);
            }

            if (!CommonUtils.isNullOrBlank(invoice.getRegisterNumber())) {
                tvRegisterNumber.setText(invoice.getRegisterNumber());
                lnRegisterNumber.setVisibility(VISIBLE);
            } else {
                lnRegisterNumber.setVisibility(GONE);
            }

        }
    }

    private void loadPromotionAdapter() {
        try {
            // Numbering the promotions writes the numbers onto the detail rows before those rows
            // reach the adapter. This needs the adapter that bindAll creates just before.
            footerPromotions = buildPromotionReceipts(invoiceDetails);
            receiptAdapter.addAll(mySaInvoiceDetails);
            receiptAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Fills missing invoice fields from the order, the cashier employee and the customer.
     */
    private void fillInvoiceFromOrder(SAInvoice saInvoice, Order order, Customer customer, List<SAInvoicePayment> payments) {
        try {
            // Order fields fill the invoice only where it is blank. Payment notes, however, are
            // copied whenever the order has them, and SADescription is always rebuilt from the
            // order's notes.
            if (order != null) {
                if (CommonUtils.isNullOrBlank(saInvoice.getShippingAddress()) && !CommonUtils.isNullOrBlank(order.getShippingAddress())) {
                    saInvoice.setShippingAddress(order.getShippingAddress());
                }
                if (CommonUtils.isNullOrBlank(saInvoice.getServiceEmployeeName()) && !CommonUtils.isNullOrBlank(order.getEmployeeName())) {
                    saInvoice.setServiceEmployeeName(order.getEmployeeName());
                }
                if (CommonUtils.isNullOrBlank(saInvoice.getRequestDescription()) && !CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                    saInvoice.setRequestDescription(order.getPaymentDescription());
                }
                if (!TextUtils.isEmpty(order.getPaymentNote())) {
                    saInvoice.setPaymentNote(order.getPaymentNote());
                }
                if (!TextUtils.isEmpty(order.getPaymentNoteDetail())) {
                    saInvoice.setPaymentNoteDetail(order.getPaymentNoteDetail());
                }

                saInvoice.setSADescription(PaymentBusiness.joinNotes(order.getPaymentNote(), order.getPaymentNoteDetail(), order.getPaymentDescription()));
            }

            // A blank cashier name is looked up from the employee ID when one is set.
            if (CommonUtils.isNullOrBlank(saInvoice.getFullName()) && !CommonUtils.isNullOrBlank(saInvoice.getEmployeeID())) {
                Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(saInvoice.getEmployeeID());
                if (employee != null) {
                    saInvoice.setFullName(employee.getFullName());
                }
            }
            // Customer phone, address and member level fill only blank invoice fields.
            if (customer != null) {
                if (CommonUtils.isNullOrBlank(saInvoice.getTel())) {
                    saInvoice.setTel(customer.getTel());
                }
                if (CommonUtils.isNullOrBlank(saInvoice.getAddress())) {
                    saInvoice.setAddress(customer.getAddress());
                }
                if (CommonUtils.isNullOrBlank(saInvoice.getMemberLevelName())) {
                    saInvoice.setMemberLevelName(customer.getMemberLevelName());
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void applyTemplateStyles() {
        boolean useInkSaver = false;
        boolean translateForPos58 = false;

        // Only Wi-Fi and Bluetooth connections using the default print type switch to dotted lines
        // and translated views.
        switch (printInfo.getEConnectType()) {
            case WIFI:
            case BLUETOOTH:
                if (printInfo.getEPrintType() == PrintType2.PRINT_DEFAULT) {
                    useInkSaver = true;
                    translateForPos58 = true;
                }
                break;
            default:
                break;
        }

        if (useInkSaver) {
            viewLineTotalMoney.setBackgroundResource(R.drawable.line_dotted_gray);
            viewSeparatorPromotion.setBackgroundResource(R.drawable.line_dotted_gray);
            fragLayoutTitleListview.setBackgroundResource(R.drawable.bg_border_dotted);
        }

        if (translateForPos58) {
            TextFormatter.translateViews(lnRoot);
        }

        PrintTemplate template = printInfo.getEPrintTemplate();
        boolean isGroupOneTemplate = template == PrintTemplate.PRINT_TEMPLATE_1 || template == PrintTemplate.PRINT_TEMPLATE_2;
        boolean isGroupTwoTemplate = template == PrintTemplate.PRINT_TEMPLATE_3 || template == PrintTemplate.PRINT_TEMPLATE_4;

        // Templates 1 to 4 get the localized labels here, after all content binding. These labels
        // overwrite titles set earlier. Other templates keep the earlier titles.
        if (isGroupOneTemplate || isGroupTwoTemplate) {
            applyTitleLabels(template, printInfo.getEPrintDisplayLanguageType());
            applyAmountLabels(template, printInfo.getEPrintDisplayLanguageType());
        }

        // The sub-header line under the column titles shows only for template 4.
        lnSubHeader.setVisibility(printInfo.getEPrintTemplate() == PrintTemplate.PRINT_TEMPLATE_4 ? VISIBLE : GONE);

        // Exchange rows must come after the label pass, because they extend the total label that
        // applyAmountLabels has just set.
        bindExchangeRates();
    }

    private void bindMeInvoiceQr() {
        String defaultInvoice = printInfo.getMeInvoiceQRDes();
        // Under the lite license a fixed literal is put in front of the configured description.
        if (LicenseChecker.isCukCukLiteLicense()) {
            defaultInvoice = "Vui lòng gửi yêu cầu xuất hóa đơn trong vòng 3 giờ từ khi mua hàng và trước 23h cùng ngày. " + printInfo.getMeInvoiceQRDes();
        }
        tvMeInvoice.setText(defaultInvoice);
        // && binds tighter than ||. The QR image shows under the lite license, or when customer
        // fill-in, VAT bill export and the QR display setting are all on.
        imgQRMeInvoice.setVisibility((LicenseChecker.isCukCukLiteLicense() || (CommonUtils.dbOptionValues.isAllowCustomerFillMeInvoice() && CommonUtils.dbOptionValues.isExportVATBill()) && printInfo.getIsDisplayQrMeInvoice()) ? View.VISIBLE : View.GONE);
        try {
            Bitmap bitmapQR = CommonUtils.createQrCode(CommonUtils.buildInvoiceUrl(invoice), 300);
            imgQRMeInvoice.setImageBitmap(bitmapQR);
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes a RuntimeException, which the catch in bindContent
            // logs.
            throw new RuntimeException(e);
        }

        if (LicenseChecker.isCukCukLiteLicense()) {
            tvMeInvoice.setVisibility(VISIBLE);
        } else {
            // Outside the lite license the description shows only when the QR display setting is
            // on and the description is not empty.
            tvMeInvoice.setVisibility(printInfo.getIsDisplayQrMeInvoice() && !printInfo.getMeInvoiceQRDes().isEmpty() ? View.VISIBLE : View.GONE);
        }
        tvMeInvoiceTop.setVisibility(LicenseChecker.isCukCukLiteLicense() ? VISIBLE : GONE);
        tvMeInvoiceTop.setText(getResources().getText(R.string.qr_me_des_input));
    }

    private void bindRoundAmount() {
        try {
            // Without auto rounding or with zero rounding, both preview rows are hidden and
            // nothing else changes.
            if (!CommonUtils.isAutoRoundRemainAmount() || invoice.getRoundingAmount() == 0) {
                llRoundAmountPreviewOnPhone.setVisibility(View.GONE);
                llRoundAmountPreviewOnTablet.setVisibility(View.GONE);
                return;
            }

            // Phone-style footers use the phone preview row and other prints use the tablet row.
            // The print row is hidden in both cases. Both show the rounding with decimals and the
            // remain amount as the rounded total.
            if (printWrapper.isFooterLikeInvoiceOnPhone()) {
                llRoundAmountPreviewOnPhone.setVisibility(View.VISIBLE);
                llRoundAmountPrint.setVisibility(View.GONE);
                llRoundAmountPreviewOnTablet.setVisibility(View.GONE);

                double roundAmount = invoice.getRoundingAmount();
                double roundTotalAmount = invoice.getRemainAmount();
                tvRoundAmount.setText(TextFormatter.formatMoneyWithDecimals(roundAmount, isExtendedTemplate()));
                tvRoundTotalAmount.setText(TextFormatter.formatMoney(roundTotalAmount, isExtendedTemplate()));
            } else {
                llRoundAmountPreviewOnTablet.setVisibility(View.VISIBLE);
                llRoundAmountPrint.setVisibility(View.GONE);
                llRoundAmountPreviewOnPhone.setVisibility(View.GONE);

                double roundAmount = invoice.getRoundingAmount();
                double roundTotalAmount = invoice.getRemainAmount();
                tvRoundAmountOnTablet.setText(TextFormatter.formatMoneyWithDecimals(roundAmount, isExtendedTemplate()));
                tvRoundTotalAmountOnTablet.setText(TextFormatter.formatMoney(roundTotalAmount, isExtendedTemplate()));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindExchangeRates() {
        try {
            List<CurrencyConverterModel> listCurrencyConverterModel = CommonUtils.dbOptionValues.getCurrencyConverter();
            String labelTotalMoneyExchange = tvLabelTotalMoney.getText().toString();

            // Without configured currencies, every exchange row is hidden and the total label
            // keeps no currency suffix.
            if (listCurrencyConverterModel == null || listCurrencyConverterModel.size() <= 0) {
                layoutReceivableForExchange.setVisibility(View.GONE);
                lnTotalMoneyExchangeForInvoice.setVisibility(View.GONE);
                lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.GONE);
                return;
            }

            tvLabelTotalMoney.setText(String.format("%s (%s)", labelTotalMoneyExchange, CommonUtils.dbOptionValues.getMainCurrency()));
            // Example: payable 500,000 − voucher 100,000 = 400,000 (never below 0), minus deposit
            // 50,000 = 350,000, minus membership 20,000 = 330,000 to convert. A result of zero or
            // less hides the exchange rows.
            double originCash = Math.max(PreciseNumber.subtract(payableAmount, voucherAmount).getValue(), 0);
            double moneyForExchange = PreciseNumber.subtract(originCash, invoice.getDepositAmount()).getValue();
            moneyForExchange = PreciseNumber.subtract(moneyForExchange, membershipAmount).getValue();
            if (moneyForExchange <= 0) {
                layoutReceivableForExchange.setVisibility(View.GONE);

                lnTotalMoneyExchangeForInvoice.setVisibility(View.GONE);
                lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.GONE);
                return;
            }

            // Draft check bills not laid out like a phone invoice list remain amounts. Every other
            // print uses the invoice variant.
            if (printWrapper.isCheckBill() && printWrapper.isPrintDraft() && !printWrapper.isFooterLikeInvoiceOnPhone()) {
                bindExchangeForCheckBill(moneyForExchange, listCurrencyConverterModel);
            } else {
                bindExchangeForInvoice(moneyForExchange, listCurrencyConverterModel);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindPhilippinesTax() {
        if (!PermissionManager.getInstance().isPhilippinesMarket()) {
            lnTaxForPhilippines.setVisibility(View.GONE);
            return;
        }

        // VATable sales, VAT amount and exempt sales come from the invoice. Zero-rated sales
        // always print 0.
        lnTaxForPhilippines.setVisibility(View.VISIBLE);

        double amountTaxable = invoice.getTotalAmountForTax();
        tvVATableSale.setText(TextFormatter.formatMoney(amountTaxable, isExtendedTemplate()));

        double amountTax = invoice.getTotalTaxNotPWD();
        tvVATAmountPhilippines.setText(TextFormatter.formatMoney(amountTax, isExtendedTemplate()));

        double amountTaxExempt = invoice.getTotalAmountExemptTax();
        tvVATExemptSales.setText(TextFormatter.formatMoney(amountTaxExempt, isExtendedTemplate()));

        tvZeroRatedSales.setText(TextFormatter.formatMoney(0, isExtendedTemplate()));

    }

    private void bindExchangeForCheckBill(double moneyForExchange, List<CurrencyConverterModel> listCurrencyConverterModel) {
        try {
            lnTotalMoneyExchangeForCheckBillForTab.setVisibility(View.VISIBLE);
            String labelTotalMoneyExchange = TextFormatter.getLocalizedText(getContext(),
                    printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_remain_amount, "/");
            // One inflated row per currency, appended to the container. Example: 330,000 at a rate
            // of 25,000 prints 13.2. A rate of zero or less prints the generic label with 0.
            for (CurrencyConverterModel currencyConverterModel : listCurrencyConverterModel) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_print, null);
                TextView tvLabelCurrency = view.findViewById(R.id.tvLabelTotalMoneyExchange);
                TextView tvPriceExchange = view.findViewById(R.id.tvTotalMoneyExchange);

                if (currencyConverterModel.getExchangeRate() > 0) {
                    tvLabelCurrency.setText(String.format("%s (%s)", labelTotalMoneyExchange, currencyConverterModel.getCurrencyID()));
                    double exchange = PreciseNumber.divide(moneyForExchange, currencyConverterModel.getExchangeRate()).getValue();
                    tvPriceExchange.setText(TextFormatter.formatMoney(exchange, isExtendedTemplate()));
                } else {
                    tvLabelCurrency.setText(getContext().getString(R.string.phone_invoice_footer_convert_amount));
                    tvPriceExchange.setText(TextFormatter.formatMoneyDefault(0));
                }
                lnTotalMoneyExchangeForCheckBillForTab.addView(view);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private boolean isVatInvoiceReleased(VATSAInvoice vatSAInvoice) {
        // Under the lite license, the RELEASED status of a non-null VAT invoice is enough.
        if (LicenseChecker.isCukCukLiteLicense()) {
            return vatSAInvoice != null && vatSAInvoice.getStatusReleaseEInvoice() == EInvoiceReleaseStatus.RELEASED.getValue();
        }

        // Otherwise the invoice must be Vietnam VAT or a plain bill, use e-invoices, be non-null
        // and have the RELEASED status. Preview then returns true at once, while a print also asks
        // the status enum's isReleasedState.
        if (!vietnamMarketOrBill || !PermissionManager.getInstance().isUseEInvoice() || vatSAInvoice == null) {
            return false;
        }

        if (vatSAInvoice.getStatusReleaseEInvoice() != EInvoiceReleaseStatus.RELEASED.getValue()) {
            return false;
        }

        if (preview) {
            return true;
        }
        EInvoiceReleaseStatus status = EInvoiceReleaseStatus.getStatus(vatSAInvoice.getStatusReleaseEInvoice());
        return status.isReleasedState();
    }

    private void bindExchangeForInvoice(double moneyForExchange, List<CurrencyConverterModel> listCurrencyConverterModel) {
        try {
            lnTotalMoneyExchangeForInvoice.setVisibility(View.VISIBLE);
            // When nothing was deducted (no voucher, deposit or membership), the converted figure
            // equals payable and is labelled as the total. Otherwise it is labelled as remain, and
            // a receivable row shows the amount being converted.
            boolean isCheckBill = payableAmount == moneyForExchange;
            String labelTotalMoney = isCheckBill ?
                    TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_total_amount, "/") :
                    TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_remain_amount, "/");

            if (!isCheckBill) {
                layoutReceivableForExchange.setVisibility(View.VISIBLE);
                tvTotalAmountReceivableForExchange.setText(TextFormatter.formatMoneyDefault(moneyForExchange));
            }
            for (CurrencyConverterModel currencyConverterModel : listCurrencyConverterModel) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_currency_convert_for_print, null);
                TextView tvLabelCurrency = view.findViewById(R.id.tvLabelTotalMoneyExchange);
                TextView tvPriceExchange = view.findViewById(R.id.tvTotalMoneyExchange);
                if (currencyConverterModel.getExchangeRate() > 0) {
                    tvLabelCurrency.setText(String.format("%s (%s)", labelTotalMoney, currencyConverterModel.getCurrencyID()));
                    double exchange = PreciseNumber.divide(moneyForExchange, currencyConverterModel.getExchangeRate()).getValue();
                    tvPriceExchange.setText(TextFormatter.formatMoney(exchange, isExtendedTemplate()));
                } else {
                    tvLabelCurrency.setText(getContext().getString(R.string.phone_invoice_footer_convert_amount));
                    tvPriceExchange.setText(TextFormatter.formatMoneyDefault(0));
                }
                lnTotalMoneyExchangeForInvoice.addView(view);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void bindTaxBreakdown(List<SAInvoiceDetail> invoiceDetails) {
        boolean applyTax = false;
        // The Philippine market groups details by tax rate. Other markets use the standard tax
        // wrappers. The per-rate rows below apply only with item tax rates and several VAT rates
        // enabled.
        List<TaxWrapper> listTax = PermissionManager.getInstance().isPhilippinesMarket() ? PaymentBusiness.groupDetailsByTaxRate(invoice, invoiceDetails, false) : PaymentBusiness.getTaxWrappers(invoice, invoiceDetails);
        if (PermissionManager.getInstance().isUseItemTaxRate() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
            List<SAInvoiceDetail> allAmountNoVats = PaymentBusiness.getUntaxedDetails(invoice, invoiceDetails);

            // Vietnam market: drop the first 0% VAT group
            if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM) {
                // Only the first 0% group is removed, because of the break. Any later 0% group
                // stays in the list.
                Iterator<TaxWrapper> iterator = listTax.iterator();
                while (iterator.hasNext()) {
                    TaxWrapper tax = iterator.next();
                    if (tax.getTax().getTaxRate() == 0) {
                        iterator.remove();
                        break;
                    }
                }
            }

            if (!listTax.isEmpty()) {
                // A single rate with no untaxed detail prints one before-VAT total, shown only
                // when VAT is positive and differs from the amount after tax.
                if (listTax.size() == 1 && allAmountNoVats.isEmpty()) {
                    lnBeforeVATDetail.removeAllViews();

                    tvTotalAmountBFVAT.setText(
                            TextFormatter
                                    .formatMoney(invoice.getTotalAmountBeforeVAT(), isExtendedTemplate())
                    );
                    if (invoice.getAmountAfterTax() != invoice.getTotalAmountBeforeVAT() && invoice.getVATAmount() > 0) {
                        rlTotalAmountBFVAT.setVisibility(View.VISIBLE);
                    } else {
                        rlTotalAmountBFVAT.setVisibility(View.GONE);
                    }
                } else {
                    // Pre-tax amount per tax rate
                    lnBeforeVATDetail.removeAllViews();

                    // Several rates, or one rate plus untaxed items, give one before-VAT row per
                    // rate.
                    rlTotalAmountBFVAT.setVisibility(View.VISIBLE);

                    for (TaxWrapper taxWrapper : listTax) {
                        if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                            continue;
                        }
                        List<SAInvoiceDetail> saInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                        if (saInvoiceDetails == null || saInvoiceDetails.isEmpty()) {
                            continue;
                        }

                        if (taxWrapper.getTax() != null) {
                            // Each rate row sums the pre-tax amounts of its details. For example,
                            // two 10% items at 100,000 and 50,000 give one "10%" row of 150,000.
                            double totalBeforeTaxRate = 0;
                            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                                totalBeforeTaxRate += saInvoiceDetail.getPreTaxAmount();
                            }
                            String textBeforeVATWithTaxPercent = String.format(TextFormatter.getLocalizedText(getContext(),
                                    printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                    R.string.provisional_title_before_vat_percent, "/"),
                                    CommonUtils.formatCoefficient(taxWrapper.getTax().getTaxRate()));
                            addBeforeVatRow(totalBeforeTaxRate, textBeforeVATWithTaxPercent);
                        }
                    }

                    // Untaxed details get one more row, labelled as not applying a tax rate,
                    // holding the sum of their pre-tax amounts.
                    if (allAmountNoVats != null && !allAmountNoVats.isEmpty()) {
                        PreciseNumber totalDetailNoVats = PreciseNumber.of(0);
                        for (SAInvoiceDetail saInvoiceDetail : allAmountNoVats) {
                            int indexPromotionItem = PaymentBusiness.findPromotionIndex(saInvoiceDetail, invoiceDetails);
                            SAInvoiceDetail promotionItem = indexPromotionItem == -1 ? null : invoiceDetails.get(indexPromotionItem);
                            double promotionQty = promotionItem == null ? 0 : promotionItem.getAmount();
                            double totalAmountItem = this.invoice.getTotalItemAmount();
                            double promotionItemWithRate = PreciseNumber.divide(invoice.getPromotionAmount(), totalAmountItem)
                                    .multiplyBy(PreciseNumber.subtract(saInvoiceDetail.getAmount(), promotionQty).getValue()).getValue();
                            PreciseNumber.subtract(saInvoiceDetail.getAmount(), promotionQty).subtractValue(promotionItemWithRate).getValue();
                            totalDetailNoVats.addValue(saInvoiceDetail.getPreTaxAmount());
                        }
                        String beforeVATNoVatPercent = TextFormatter.getLocalizedText(getContext(),
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.provisional_title_not_apply_tax_rate, "/");
                        addBeforeVatRow(totalDetailNoVats.getValue(), beforeVATNoVatPercent);
                    }

                    if (lnBeforeVATDetail.getChildCount() > 0) {
                        lnBeforeVATDetail.setVisibility(View.VISIBLE);
                    } else {
                        lnBeforeVATDetail.setVisibility(View.GONE);
                    }
                }

                // VAT amount per tax rate
                lnAfterVATDetail.removeAllViews();
                // A single rate shows the sum of its details' tax amounts on the VAT row, titled
                // with the rate, for example "(8%)". A zero sum hides both the row and the whole
                // VAT block.
                if (listTax.size() == 1) {
                    lnAfterVATDetail.setVisibility(View.GONE);
                    rlVatTax.setVisibility(View.GONE);
                    tvTotalAmountVATTitle.setVisibility(View.VISIBLE);

                    TaxWrapper taxWrapper = listTax.get(0);

                    if (taxWrapper != null) {
                        Double taxRate = taxWrapper.getTax().getTaxRate();
                        if (taxRate != null) {
                            List<SAInvoiceDetail> saInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                            PreciseNumber totalTaxAmount = PreciseNumber.of(0);
                            if (saInvoiceDetails != null && !saInvoiceDetails.isEmpty()) {

                                for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                                    totalTaxAmount.addValue(saInvoiceDetail.getTaxAmount());
                                }

                                double taxAmount = totalTaxAmount.getValue();
                                if (taxAmount > 0) {
                                    rlTotalAmountAFVAT.setVisibility(View.VISIBLE);

                                    tvTotalAmountAFVAT.setText(TextFormatter.formatMoney(taxAmount, isExtendedTemplate()));
                                    String text = TextFormatter.getLocalizedText(getContext(),
                                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                            R.string.provisional_title_vat_amount, "/");

                                    String title = taxRate > 0 ? String.format("%s (%s%%)", text, CommonUtils.formatCoefficient(taxRate)) : text;
                                    tvTotalAmountVATTitle.setText(title);

                                } else {
                                    rlTotalAmountAFVAT.setVisibility(View.GONE);
                                    lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        rlTotalAmountAFVAT.setVisibility(View.GONE);
                        lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                    }
                } else if (listTax.size() > 1) {
                    applyTax = false;
                    rlVatTax.setVisibility(View.GONE);

                    // With several rates and positive VAT, addVatRateRow gets each group's tax
                    // sum, and the total row shows the invoice VAT. Without VAT, every before- and
                    // after-VAT row is hidden.
                    if (invoice.getVATAmount() > 0) {
                        for (TaxWrapper taxWrapper : listTax) {
                            PreciseNumber totalTaxAmount = PreciseNumber.of(0);

                            if (taxWrapper == null || taxWrapper.getTax() == null || taxWrapper.getTax().getTaxRate() == null) {
                                continue;
                            }
                            List<SAInvoiceDetail> saInvoiceDetails = taxWrapper.getSAInvoiceDetail();
                            if (saInvoiceDetails == null || saInvoiceDetails.isEmpty()) {
                                continue;
                            }

                            if (taxWrapper.getTax() == null) {
                                continue;
                            }
                            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                                totalTaxAmount.addValue(saInvoiceDetail.getTaxAmount());
                            }
                            addVatRateRow(taxWrapper, totalTaxAmount.getValue());
                        }
                        tvTotalAmountAFVAT.setText(TextFormatter.formatMoney(invoice.getVATAmount(), isExtendedTemplate()));
                        rlTotalAmountAFVAT.setVisibility(View.VISIBLE);

                        if (lnAfterVATDetail.getChildCount() > 0) {
                            lnAfterVATDetail.setVisibility(View.VISIBLE);
                        } else {
                            lnAfterVATDetail.setVisibility(View.GONE);
                        }
                    } else {
                        rlTotalAmountBFVAT.setVisibility(View.GONE);
                        rlTotalAmountAFVAT.setVisibility(View.GONE);
                        lnAfterVATDetail.setVisibility(View.GONE);
                        lnBeforeVATDetail.setVisibility(View.GONE);
                    }
                } else {
                    applyTax = true;
                }

                // This visibility rule runs after all the branches above. In Vietnam without the
                // show-pre-tax permission, the before-VAT rows are hidden. Otherwise they are
                // forced visible.
                if (PermissionManager.getNationalLocale() == NationalLocale.VIETNAM && !PermissionManager.getInstance().isShowPreTaxAmount()) {
                    lnBeforeVATDetail.setVisibility(View.GONE);
                    rlTotalAmountBFVAT.setVisibility(View.GONE);
                } else {
                    lnBeforeVATDetail.setVisibility(View.VISIBLE);
                    rlTotalAmountBFVAT.setVisibility(View.VISIBLE);
                }
            } else {
                applyTax = true;
                rlTotalAmountAFVAT.setVisibility(View.GONE);
                rlVatTax.setVisibility(View.GONE);
            }
        } else {
            applyTax = true;
        }

        // Fallback for single-rate setups and empty groups. It only shows VAT rows when VAT is
        // positive or applied on request, and otherwise hides the whole block.
        if (applyTax) {
            boolean isApplyTaxWhenRequire = PermissionManager.getInstance().isUseItemTaxRate() && invoice.isApplyTaxWhenRequire() && invoice.getVATAmount() == 0;
            if (invoice.getVATAmount() > 0 || isApplyTaxWhenRequire) {
                lnBeforeVATDetail.setVisibility(View.GONE);
                lnAfterVATDetail.setVisibility(View.GONE);
                if (PermissionManager.getInstance().isUseItemTaxRate()) {
                    boolean isApplyTax = false;
                    if (listTax != null) {
                        for (TaxWrapper taxWrapper : listTax) {
                            // Double.compare gives 1 only when the rate is above zero, so any
                            // positive rate counts as applied tax.
                            if (taxWrapper.getTax().getTaxRate() != null
                                    && Double.compare(taxWrapper.getTax().getTaxRate(), 0) >= 1) {
                                isApplyTax = true;
                            }
                        }
                    }
                    // When no group has a positive rate and several rates are enabled, the block
                    // is hidden. Otherwise one VAT total row is titled with the invoice rate, but
                    // only when several rates are enabled and that rate is positive.
                    if (!isApplyTax && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
                        lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
                    } else {
                        rlVatTax.setVisibility(View.GONE);
                        rlTotalAmountAFVAT.setVisibility(View.VISIBLE);
                        tvTotalAmountAFVAT.setText(TextFormatter.formatMoney(invoice.getVATAmount(), isExtendedTemplate()));

                        String textVatAmount = TextFormatter.getLocalizedText(getContext(),
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.provisional_title_vat_amount, "/");
                        String titleBank = textVatAmount;
                        if (CommonUtils.dbOptionValues.isHasApplyManyVATRate() && invoice.getVATRate() > 0) {
                            String taxRate = CommonUtils.formatCoefficient(invoice.getVATRate());
                            titleBank = String.format("%s (%s%%)", textVatAmount, taxRate);
                        }
                        tvTotalAmountVATTitle.setText(titleBank);
                    }
                } else {
                    // Without item tax rates, the separate VAT fee row carries the invoice VAT,
                    // with the rate in the title when it is positive.
                    rlVatTax.setVisibility(View.VISIBLE);
                    rlTotalAmountAFVAT.setVisibility(View.GONE);

                    tvVatTax.setText(TextFormatter.formatMoney(invoice.getVATAmount(), isExtendedTemplate()));

                    String text = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.provisional_fee_vat, "/");

                    String title = invoice.getVATRate() > 0 ? String.format("%s (%s%%)", text,
                            CommonUtils.formatCoefficient(invoice.getVATRate())) : text;

                    tvVatTaxTitle.setText(title);
                }
            } else {
                lnTotalAmountBeforeVatAndVat.setVisibility(View.GONE);
            }
        }
    }

    private void bindVatBreakdown(SAInvoice saInvoice, List<SAInvoiceDetail> saInvoiceDetails) {

        // Rebuilds the block through subclass hooks: clear, one row per tax wrapper, an optional
        // exempt row, then the totals. A null or empty wrapper list returns before clearing
        // anything.
        List<TaxWrapper> listTax = PaymentBusiness.getTaxWrappers(saInvoice, saInvoiceDetails);
        if (listTax == null || listTax.isEmpty()) {
            return;
        }

        clearTaxRows();
        double plusTotalBeforeTax = 0d;
        double plusTotalTax = 0d;
        for (TaxWrapper itemTax : listTax) {
            Pair<Double, Double> totalBeforeTaxAndVAT = itemTax.getTotalPreTaxAndTaxAmount();

            // Pre-tax and tax totals are summed across wrappers with PreciseNumber. For example,
            // (100,000, 8,000) and (50,000, 5,000) give 150,000 and 13,000.
            plusTotalBeforeTax = PreciseNumber.add(plusTotalBeforeTax, (double) totalBeforeTaxAndVAT.first).getValue();
            plusTotalTax = PreciseNumber.add(plusTotalTax, (double) totalBeforeTaxAndVAT.second).getValue();

            addTaxWrapperRow(itemTax);
        }

        // Exempt sales add a row and join the pre-tax total. They count when positive, or when
        // negative on a cancel invoice.
        if (saInvoice.getTotalAmountExemptTax() > 0 || (saInvoice.isCancelInvoice() && saInvoice.getTotalAmountExemptTax() < 0)) {
            addExemptTaxRow(saInvoice.getTotalAmountExemptTax());
            plusTotalBeforeTax = CommonUtils.roundAmount(PreciseNumber.add(plusTotalBeforeTax, saInvoice.getTotalAmountExemptTax()).getValue());
        }

        bindTaxTotals(plusTotalBeforeTax, plusTotalTax);
    }

    private List<FooterPromotionReceipt> buildPromotionReceipts(List<SAInvoiceDetail> saInvoiceDetails) {
        List<FooterPromotionReceipt> promotions = null;
        if (saInvoiceDetails != null) {
            promotions = new ArrayList<>();

            int index = 1;
            // Numbers start at 1. Details sharing a promotion ID reuse the first number. For
            // example, A(P1), B(P2), C(P1) get 1, 2, 1. A discount or invited detail with no
            // promotion ID always gets a new number, because matching uses only the ID.
            for (SAInvoiceDetail saInvoiceDetail : saInvoiceDetails) {
                boolean isPromotion = true;
                if (!TextUtils.isEmpty(saInvoiceDetail.getPromotionID())
                        || (saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.DISCOUNT_ITEM
                        || saInvoiceDetail.getEPromotionTypeSAInvoiceDetail() == PromotionWithInvitationType.INVITED)
                ) {
                    for (FooterPromotionReceipt promotion : promotions) {
                        if (!TextUtils.isEmpty(saInvoiceDetail.getPromotionID())) {
                            if (TextUtils.equals(promotion.getPromotionID(), saInvoiceDetail.getPromotionID())) {
                                isPromotion = false;
                                saInvoiceDetail.setNumPromotion(promotion.getNumPromotion());
                                break;
                            }
                        }
                    }

                    if (isPromotion) {
                        FooterPromotionReceipt promotion = new FooterPromotionReceipt();
                        promotion.setNumPromotion(index);
                        promotion.setFooterPromotionReceiptType(saInvoiceDetail.getPromotionType());
                        promotion.setPromotionID(saInvoiceDetail.getPromotionID());
                        promotion.setPromotionName(saInvoiceDetail.getPromotionName());
                        saInvoiceDetail.setNumPromotion(index);

                        ++index;
                        promotions.add(promotion);
                    }
                }
            }

            // An invoice-level promotion (an ID or a name) is appended as ORDER_OTHER and takes
            // the next unused number.
            if (!TextUtils.isEmpty(invoice.getPromotionID()) || !TextUtils.isEmpty(invoice.getPromotionName())) {

                FooterPromotionReceipt promotion = new FooterPromotionReceipt();

                promotion.setNumPromotion(index);
                promotion.setEFooterPromotionReceiptType(FooterPromotionType.ORDER_OTHER);
                promotion.setPromotionID(invoice.getPromotionID());
                promotion.setPromotionName(invoice.getPromotionName());

                promotions.add(promotion);
            }
        }

        return promotions;
    }

    /**
     * Finds the last EXPRESS_CASH item, keeps a copy of it and removes it from the list.
     * Iterates in reverse order so the removal does not shift unvisited items.
     */
    private void extractExpressCash(List<SAInvoiceDetail> listDetail) {
        for (int i = listDetail.size() - 1; i >= 0; --i) {
            if (listDetail.get(i).getERefDetailType() == RefDetailType.EXPRESS_CASH) {
                // The copy keeps only the detail ID and amount. Other fields read from
                // expressCashDetail hold whatever a new SAInvoiceDetail starts with.
                expressCashDetail = new SAInvoiceDetail();
                expressCashDetail.setRefDetailID(listDetail.get(i).getRefDetailID());
                expressCashDetail.setAmount(listDetail.get(i).getAmount());
                listDetail.remove(i);
                break;
            }
        }
    }

    private void loadData(PrintInfoWrapper printInfoWrapper) {
        try {
            // Branches come from a cached JSON string. A parse failure, or any exception below, is
            // logged, and the fields after it stay null. A null invoice then makes bindAll return
            // at once.
            String listBranchJson = CachedPreferences.getInstance().getStringOrNull("Cache_ListBranch");
            if (listBranchJson != null) {
                Type responseType = new TypeToken<List<Branch>>() {
                }.getType();
                branches = (List<Branch>) GsonHelper.getInstance().fromJson(listBranchJson, responseType);
            }
            printInfo = printInfoWrapper.getPrintInfo();
            invoice = printInfoWrapper.getInvoice();

            invoiceDetails = printInfoWrapper.getListDetail();
            // Express cash must be removed before the item rows are built, or it would print as an
            // item.
            extractExpressCash(invoiceDetails);
            mySaInvoiceDetails = TextFormatter.buildInvoiceDetails(invoiceDetails);
            payments = printInfoWrapper.getListPayment();

            // Only edits of cancelled invoices fill blank invoice fields from the order, the
            // employee and the customer.
            if (printInfoWrapper.isEditInvoiceCancelled()) {
                Customer customer = printInfoWrapper.getCustomer();
                Order order = printInfoWrapper.getOrder();
                fillInvoiceFromOrder(invoice, order, customer, payments);
            }

            invoiceCoupon = printInfoWrapper.getInvoiceCoupon();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Sets the header text including restaurant name/address and optional logo.
     */
    private void setInformationRestaurant(PrintInfo printInfo) {
        String restaurantName, restaurantAddress;

        // The Thai market prints the company name and info, falling back to the headquarters and
        // VAT restaurant options when they are empty. Other markets print the restaurant name and
        // address. Each has its own bold setting.
        if (thaiMarket) {
            restaurantAddress = TextUtils.isEmpty(printInfo.getCompanyInfo()) ? CommonUtils.dbOptionValues.getPrintRestaurantInfoVAT() : printInfo.getCompanyInfo();
            restaurantName = TextUtils.isEmpty(printInfo.getCompanyName()) ? CommonUtils.dbOptionValues.getPrintHeadquarters() : printInfo.getCompanyName();
        } else {
            restaurantName = printInfo.getResName();
            restaurantAddress = printInfo.getResAddress();
        }

        boolean isBoldRestaurantName = printWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET ? printInfo.isBoldCompanyName() : printInfo.isResNameStyle();
        boolean isBoldRestaurantAddress = printWrapper.getSendPrintType() == SendType.SEND_VAT_INVOICE_THAI_MARKET ? printInfo.isBoldCompanyInfo() : printInfo.isResAddressStyle();

        if (!TextUtils.isEmpty(restaurantName)) {
            tvRestaurantNameReceipt.setText(restaurantName);
            tvRestaurantNameReceipt.setVisibility(View.VISIBLE);
            tvRestaurantNameReceipt.setTypeface(null, isBoldRestaurantName ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            tvRestaurantNameReceipt.setVisibility(View.GONE);
        }

        // The seller tax code line needs the Vietnam VAT or bill flag and a VAT invoice with a
        // non-null seller tax code.
        if (vietnamMarketOrBill && printWrapper.getVATInvoice() != null && printWrapper.getVATInvoice().getSellerTaxCode() != null) {
            tvSellerTaxCode.setVisibility(View.VISIBLE);
            tvSellerTaxCode.setText(
                    String.format(TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.label_vat_invoice_customer_tax, "/"), printWrapper.getVATInvoice().getSellerTaxCode())
            );
        } else {
            tvSellerTaxCode.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(restaurantAddress)) {
            tvAddressReceipt.setText(restaurantAddress);
            tvAddressReceipt.setVisibility(View.VISIBLE);
            tvAddressReceipt.setTypeface(null, isBoldRestaurantAddress ? Typeface.BOLD : Typeface.NORMAL);
        } else {
            tvAddressReceipt.setVisibility(View.GONE);
        }

        tvTelephoneRestaurantReceipt.setVisibility(View.GONE);

        // The logo goes into the slot matching its location. Any location other than TOP, LEFT and
        // RIGHT uses the bottom slot. An IOException while loading only prints a stack trace.
        try {
            // Display Logo
            switch (printInfo.getLogoLocation()) {
                case TOP:
                    applyLogo(printInfo, imgLogoTop);
                    break;
                case LEFT:
                    applyLogo(printInfo, imgLogoLeft);
                    break;
                case RIGHT:
                    applyLogo(printInfo, imgLogoRight);
                    break;
                default:
                    applyLogo(printInfo, imgLogoBottom);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the payable amount from the invoice total, the express cash and the other promotion amount.
     */
    private void computePayableAmount() {
        // amountAfterTax is overwritten with the non-promotion item sum for display. Payable
        // starts from the total. For a non-negative total, positive express cash is subtracted
        // (100,000 − 2,000 = 98,000), and otherwise a positive other promotion is added. Negative
        // totals mirror this with negative values (−100,000 − (−2,000) = −98,000).
        if (invoice != null) {
            if (invoice.getTotalAmount() >= 0) {
                invoice.setAmountAfterTax(PaymentBusiness.sumNonPromotionAmounts(invoiceDetails));

                payableAmount = invoice.getTotalAmount();

                if (expressCashDetail != null && expressCashDetail.getAmount() > 0) {
                    payableAmount -= expressCashDetail.getAmount();
                } else {
                    if (invoice.getOtherPromotionAmount() > 0) {
                        payableAmount += invoice.getOtherPromotionAmount();
                    }
                }

            } else {
                invoice.setAmountAfterTax(PaymentBusiness.sumNonPromotionAmounts(invoiceDetails));

                payableAmount = invoice.getTotalAmount();

                if (expressCashDetail != null && expressCashDetail.getAmount() < 0) {
                    payableAmount -= expressCashDetail.getAmount();
                } else {
                    if (invoice.getOtherPromotionAmount() < 0) {
                        payableAmount += invoice.getOtherPromotionAmount();
                    }
                }
            }
        }
    }

    private void bindReceiptTitle() {
        // Check bills not printed at delivery and not sent as Vietnam VAT are titled as drafts.
        // Otherwise the title is edit, cancel or bill, and a reprint overrides it. The texts are
        // joined with " - ". applyTitleLabels may replace this title later.
        if (printWrapper.isCheckBill() && !printWrapper.isPrintWhenDelivery() && printWrapper.getSendPrintType() != SendType.SEND_VAT_INVOICE_VIETNAM_MARKET) {
            tvReceipt.setText(TextFormatter.getLocalizedText(getContext(),
                    printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_invoice_draff, " - "));
        } else {
            String text = TextFormatter.getLocalizedText(getContext(),
                    printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                    R.string.print_common_bill_title, " - ");
            if (printWrapper.isPrintEditOrCancelInfo()) {
                if (!CommonUtils.isNullOrBlank(invoice.getReferenceRefID())) {
                    if (invoice.isNegativeInvoiceAmount() || invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                        // Cancelled invoice
                        text = TextFormatter.getLocalizedText(getContext(),
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_cancel_draff, " - ");
                    } else {
                        // Edited invoice
                        text = TextFormatter.getLocalizedText(getContext(),
                                printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                                R.string.print_common_invoice_edit_draff, " - ");
                    }
                } else if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                    text = TextFormatter.getLocalizedText(getContext(),
                            printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                            R.string.print_common_invoice_cancel_draff, " - ");
                }
            } else if (invoice.getPaymentStatus() == PaymentStatus.CANCELLED.getValue()) {
                // A cancelled invoice printed without edit info keeps the plain bill title.
                text = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_bill_title, " - ");
            }

            if (printWrapper.getInvoice().getPrintCount() > 1 && CommonUtils.dbOptionValues.isShowRePrintSAInvoice() && !preview) {
                text = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.print_common_bill_reprint_title, " - ");
            }

            tvReceipt.setText(text);
        }
    }

    protected void setVisibilityAll(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    void bindUsePoint() {
        // Runs only with membership points or the other membership option. The used-points row
        // needs both used points and a membership payment. The points summary prints only on
        // non-check-bill invoices that request it.
        if (PermissionManager.getInstance().isUseMembershipPoint() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS()) {
            if (invoice.getUsedPoint() > 0 && membershipAmount > 0) {
                String label = TextFormatter.getLocalizedText(getContext(),
                        printInfo.getEPrintTemplate(), printInfo.getEPrintDisplayLanguageType(),
                        R.string.use_point_label_use_point_with_quantity_separate, "/");
                tvUsePointTitle.setText(String.format(label, CommonUtils.formatMoney(invoice.getUsedPoint())));
                tvUsePointAmount.setText(CommonUtils.formatAmount(membershipAmount));
                relUsePointAmountDraftReceipt.setVisibility(VISIBLE);
            } else {
                relUsePointAmountDraftReceipt.setVisibility(GONE);
            }
            if (!printWrapper.isCheckBill()) {
                if (invoice.isVisiblePointInfoPaymentFooter()) {
                    int initPoint = invoice.getAvailablePoint();
                    tvPointInitial.setText(CommonUtils.formatMoney(initPoint));
                    int addPoint = invoice.getAddPoint();
                    tvPointAdded.setText(CommonUtils.formatMoney(addPoint));
                    int usePoint = invoice.getUsedPoint();
                    tvPointUsed.setText(CommonUtils.formatMoney(usePoint));
                    relUsePointAdded.setVisibility(invoice.getAddPoint() > 0 ? VISIBLE : GONE);
                    // The current balance is initial + added − used, floored at 0. For example,
                    // 100 + 20 − 50 = 70, and 10 + 0 − 30 prints 0.
                    int currentPoint = initPoint + addPoint - usePoint;
                    if (currentPoint < 0) {
                        currentPoint = 0;
                    }
                    tvCurrentPoint.setText(CommonUtils.formatMoney(currentPoint));
                    lnUsePointAmountReceipt.setVisibility(VISIBLE);
                } else {
                    lnUsePointAmountReceipt.setVisibility(GONE);
                }
            } else {
                lnUsePointAmountReceipt.setVisibility(GONE);
            }
        } else {
            lnUsePointAmountReceipt.setVisibility(View.GONE);
            relUsePointAmountDraftReceipt.setVisibility(View.GONE);
        }
    }

    protected void setLabelText(TextView view, PrintTemplate template, LanguageType language, int id, String delimiter) {
        // The delimiter is passed on unchanged. The labels in this class use "/", while
        // bindReceiptTitle uses " - ".
        view.setText(TextFormatter.getLocalizedText(getContext(), template, language, id, delimiter));
    }

    protected void bindAll() {
        try {
            if (invoice == null) {
                return;
            }

            // The adapter must exist before loadPromotionAdapter fills it. After that, payable is
            // computed, content is bound and template styles are applied last, each step feeding
            // the next.
            receiptAdapter = new ProvisionalReceiptAdapter(getContext(), printInfo, false);
            lvReceipt.setAdapter(receiptAdapter);

            // The Thai market uses the VAT invoice header and the company details. Other markets
            // use the restaurant header and hide the VAT-only name and tax header.
            if (thaiMarket) {
                llVATInvoiceHeader.setVisibility(VISIBLE);
                llInvoiceHeader.setVisibility(GONE);

                setInformationRestaurant(printInfo);
                bindVatInvoiceHeader();
            } else {
                bindRestaurantInfo(printInfo);
                setVisibilityAll(GONE, tvResName, llVATInvoiceTaxHeader);
            }
            loadPromotionAdapter();
            computePayableAmount();
            bindContent(printInfo);

            // Apply style including Template
            applyTemplateStyles();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void bindPoweredBy(){
        tvPoweredByCukCuk.setVisibility(VISIBLE);
    }

    private void onBindComplete() {
    }

    /**
     * Called by bindTaxBreakdown once per tax group with positive VAT, with that group's summed
     * tax.
     */
    protected abstract void addVatRateRow(TaxWrapper taxWrapper, double totalTaxAmount);

    /**
     * Called for each tax rate's pre-tax sum and once for untaxed details, with a localized title.
     */
    protected abstract void addBeforeVatRow(double totalBeforeTaxRate, String beforeVATPercent);

    /**
     * Called with the card payment copies when grouped card payments are on, after online payments
     * have been removed on check bills.
     */
    protected abstract void addCardRows(List<SAInvoicePayment> cardPayments);

    /**
     * Lists card payments (when not grouped) or cash payments, after foreign cash has been
     * restated.
     */
    protected abstract void addPaymentDetailRows(List<SAInvoicePayment> payments, PaymentType type);

    /**
     * Runs during superclass construction, before subclass field initializers, so it must not rely
     * on subclass instance fields.
     */
    protected abstract int getInvoiceLayoutResId();

    public abstract int getInvoiceWidth();

    /**
     * Receives one ready-made text line per footer promotion or coupon.
     */
    protected abstract void addPromotionRow(TextView view);

    /**
     * Called by bindVatBreakdown with the exempt-sales amount, which can be negative on cancel
     * invoices.
     */
    public abstract void addExemptTaxRow(double value);

    /**
     * Called just before the coupon row receives its amount and becomes visible.
     */
    protected abstract void showCouponRow();

    /**
     * Called in the header binding between the order number and the table rows.
     */
    protected abstract void bindAdditionalRows();

    /**
     * Called first in bindTotals, before any amount row is set.
     */
    protected abstract void resetAmountRows();

    /**
     * Called once per tax wrapper in bindVatBreakdown, after clearTaxRows.
     */
    public abstract void addTaxWrapperRow(TaxWrapper taxWrapper);

    public abstract void clearTaxRows();


    /**
     * Receives the PreciseNumber sums from bindVatBreakdown, with exempt sales already in the
     * pre-tax total.
     */
    public abstract void bindTaxTotals(double totalBeforeTax, double totalTax);

    public void setPreview(boolean preview) {
        // Only stores the flag. Rows already bound keep the state they were given.
        this.preview = preview;
    }


    public abstract void renderExtras();

    public boolean isPreview() {
        return preview;
    }

    /**
     * Every template except template 1 counts as extended, and that flag is passed to each money
     * formatting call.
     */
    protected boolean isExtendedTemplate() {
        return printInfo.getEPrintTemplate() != PrintTemplate.PRINT_TEMPLATE_1;
    }

}
