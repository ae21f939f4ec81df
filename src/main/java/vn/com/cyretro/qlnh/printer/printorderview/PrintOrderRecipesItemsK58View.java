/*
 * Lays out a kitchen processing slip for the K58 paper setting as an Android view tree, so it can
 * later be printed. The constructor reads the print settings and derives column widths from the
 * paper width. getView inflates the slip, binds the views, applies the header and content text
 * sizes and bold settings, then works out printCount2. It then calls fillOrderInfo, which fills
 * the header rows from the Order, and addRecipeItems, which appends one row per dish group, plus
 * its child rows, into lnContent. printInfo, printData, the widths and printCount2 are shared
 * state; fillOrderInfo reads printCount2, so getView sets it first.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import cashdrawer.TextFormatter;
import printstyle.PrintStyleHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintOrderRecipesItemsK58View extends BasePrintOrder implements IOnCreateViewListener {

    /**
     * Null until getView calls ButterKnife.bind on the inflated layout; the generated binding
     * class fills this field and the two below.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    @BindView(R.id.tvPrintRecipesItemsCount)
    TextView tvPrintRecipesItemsCount;

    @BindView(R.id.tvSignature)
    TextView tvSignature;

    //Số lần in phiếu chế biến
    private int printCount2 = 0;
    /**
     * Kept alongside printData, which the constructor already reads from this wrapper; a null
     * wrapper fails at the first getPrintData call, before this field is set.
     */
    private final OrderPrintWrapper orderPrintWrapper;
    private PrintData printData;
    private PrintInfo printInfo;
    /**
     * Pixel widths derived once in the constructor: paperSize is the full row width, itemWidth is
     * the name column's share, and the two text widths are the space left for wrapped parent and
     * child text.
     */
    int paperSize, itemPadding, itemWidth, itemTextWidth, childTextWidth;

    /**
     * Everything addRecipeItems needs for sizing is computed here, so the print settings must
     * already be present on the wrapper's PrintData when the object is built.
     */
    public PrintOrderRecipesItemsK58View(final Context context, boolean isPrintMultiSlipSameTime, int printOrderCount, OrderPrintWrapper orderPrintWrapper) {
        super(context, isPrintMultiSlipSameTime, printOrderCount);
        // Relies on the context stored by the super constructor, so it must come after super.
        this.inflater = LayoutInflater.from(this.context);
        this.printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        Resources res = this.context.getResources();
        paperSize = printInfo.getPaperSize();
        itemPadding = res.getDimensionPixelSize(R.dimen.print_item_padding);
        // The name column gets the item weight's share of the paper width, with the multiplication
        // done before the integer division so the fraction is not truncated to zero; e.g.
        // paperSize 384 with weights 7 and 3 gives 384*7/10 = 268.
        itemWidth = paperSize * res.getInteger(R.integer.weight_list_process_item_k58) / (res.getInteger(R.integer.weight_list_process_item_k58) + res.getInteger(R.integer.weight_list_process_quantity_k58));
        // Continuing the example, itemTextWidth is 258 and childTextWidth 228; child and label
        // text wrap in a narrower box than parent names.
        itemTextWidth = itemWidth - 10;
        childTextWidth = itemWidth - 40;
        this.orderPrintWrapper = orderPrintWrapper;
    }

    /**
     * For each group, it builds a parent row and then its child rows, and gives every row an
     * explicit height: the larger of a hand-summed text estimate and a real measure pass. Rows are
     * appended to lnContent in list order. Any exception stops the loop, but rows already added
     * remain.
     */
    private void addRecipeItems(List<PrintOrderDetailGroup> orderDetailList) {
        try {
            OrderDetail orderDetail;

            for (int i = 0; i < orderDetailList.size(); i++) {
                PrintOrderDetailGroup printOrderDetailGroup = orderDetailList.get(i);
                orderDetail = printOrderDetailGroup.getOrderDetail();
                // Inflated with no parent, so the root's XML layout params are ignored; the
                // addView call below supplies width and height instead.
                View listItemView = inflater.inflate(R.layout.item_print_recipes_items_58, null);

                // Text size and bold are applied before any measureTextHeight call, because the
                // measured heights depend on the final text size and typeface.
                PrintStyleHelper.applyTextSize(listItemView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

                //In đậm
                if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()) {
                    applyBoldStyle(listItemView);
                }
                TextView tvItemName = listItemView.findViewById(R.id.tvItemName);
                LinearLayout lnRoot = listItemView.findViewById(R.id.layout_root);
                TextView tvQuantity = listItemView.findViewById(R.id.tvQuantity);
                TextView tvFunctionName = listItemView.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = listItemView.findViewById(R.id.lnAddition);
                View bottomLine = listItemView.findViewById(R.id.iBottomLine);
                tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                        orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));
                // Prints the returned quantity, clamped at zero; e.g. getReturnQuantity 2 and
                // getReturnSAInvoiceQuantity -3 sum to -1, which prints as 0.
                tvQuantity.setText(CommonUtils.formatQuantity(Math.max(0, orderDetail.getReturnQuantity() + orderDetail.getReturnSAInvoiceQuantity())));
                // Estimated name height is the wrapped text height at itemTextWidth plus padding
                // above and below; e.g. a 60 px text block with itemPadding 8 gives 76.
                int height = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemTextWidth, itemPadding) + 2 * itemPadding;
                tvItemName.setMinHeight(height);
                // Fixing the name view to itemTextWidth makes it wrap at the same width the
                // estimate used.
                tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemTextWidth, height));
                // viewHeight accumulates the estimated row height; each visible section below adds
                // its own share.
                int viewHeight = 0 + height;

                TextView tvDescription = listItemView.findViewById(R.id.tvDescription);
                // The description is printed only for groups without a label; labelled groups show
                // the label in lnAddition instead.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    int heightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemTextWidth, itemPadding) + 2 * itemPadding;
                    tvDescription.setMinHeight(heightDescription);
                    viewHeight += heightDescription;
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                TextView tvDescriptionMaterial = listItemView.findViewById(R.id.tvDescriptionMaterial);
                // Material details appear only for dishes of type DISH_BY_MATERIAL that have a
                // non-empty material description.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int heightDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemTextWidth, itemPadding) + 2 * itemPadding;
                    // The minimum height gets one extra itemPadding that viewHeight does not
                    // include; the measure pass below can raise the row height to cover it.
                    tvDescriptionMaterial.setMinHeight(heightDescriptionMaterial + itemPadding);
                    viewHeight += heightDescriptionMaterial;
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                List<OrderDetail> orderDetailChildList = printOrderDetailGroup.getOrderDetailList();

                // The row shows a bottom line and the plain bottom background only when it is not
                // the last group and has children to follow. The last group, or one without
                // children, gets the _1 background and no line. E.g. with three groups where group
                // 0 has two children, only group 0 shows the line.
                if (i != orderDetailList.size() - 1) {
                    if (orderDetailChildList != null && !orderDetailChildList.isEmpty()) {
                        bottomLine.setVisibility(View.VISIBLE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLine.setVisibility(View.GONE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    bottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }

                //Tính toán lượng row height
                if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvFunctionName.setText(printOrderDetailGroup.getLabel());
                    // The label wraps at the narrower childTextWidth and adds only one
                    // itemPadding, unlike the name and description, which add two.
                    int functionHeight = measureTextHeight(tvFunctionName.getText().toString(), tvFunctionName.getTextSize(), tvFunctionName.getTypeface(), childTextWidth, itemPadding) + 1 * itemPadding;
                    tvFunctionName.setMinHeight(functionHeight);
                    viewHeight += functionHeight;
                }

                // Measures with the paper width as an upper bound and no height limit, so the
                // measured height reflects all visible sections.
                listItemView.measure(
                        View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int calculatedItemHeight = listItemView.getMeasuredHeight(); // Get the height of the view
                // The estimate acts as a lower bound: the row keeps whichever height is larger, so
                // text the estimate under-counts is not clipped.
                if (calculatedItemHeight >= viewHeight) {
                    viewHeight = calculatedItemHeight;
                }
                // Every row is added at full paper width with an exact height, not wrap_content.
                lnContent.addView(listItemView, new LinearLayout.LayoutParams(
                        paperSize,
                        viewHeight));

                /*Thêm món con*/
                if (orderDetailChildList == null || orderDetailChildList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < orderDetailChildList.size(); j++) {
                    OrderDetail orderDetailChild = orderDetailChildList.get(j);
                    View listItemChild = inflater.inflate(R.layout.item_print_recipes_items_k58_child, null);
                    PrintStyleHelper.applyTextSize(listItemChild, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                    //In đậm
                    if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(listItemChild);
                    }
                    LinearLayout lnRootChild = listItemChild.findViewById(R.id.lnRootChild);
                    TextView tvChildName = listItemChild.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = listItemChild.findViewById(R.id.tvChildQuantity);
                    View bottomChildLine = listItemChild.findViewById(R.id.iBottomLineChild);
                    // Child quantity is what is still unserved, e.g. 5 ordered minus 2 served
                    // prints 3; unlike the parent quantity it is not clamped at zero.
                    tvChildQuantity.setText(CommonUtils.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()));
                    tvChildName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                           orderDetailChild.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailChild)));
                    int calculateHeightChildName = measureTextHeight(tvChildName.getText().toString(), tvChildName.getTextSize(), tvChildName.getTypeface(), childTextWidth, itemPadding);
                    // Reuses the parent's height variable; it is recomputed for every child.
                    height = calculateHeightChildName + 2 * itemPadding;
                    // The child name height also feeds chileViewHeight.
                    tvChildName.setMinHeight(height);
                    int chileViewHeight = 0 + height;

                    LinearLayout lnNote = listItemChild.findViewById(R.id.lnNote);
                    TextView tvNote = listItemChild.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        // Child notes are wrapped in parentheses, where parent descriptions get a
                        // leading "+ ".
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childTextWidth, itemPadding) + 1 * itemPadding;
                        tvNote.setMinHeight(heightNote);
                        chileViewHeight += heightNote;
                    }

                    // Every child row except the last shows a separating line and gets one extra
                    // itemPadding. Every child row also gets 3 px more before the measure
                    // comparison.
                    if (j != orderDetailChildList.size() - 1) {
                        bottomChildLine.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        chileViewHeight += itemPadding;
                    } else {
                        bottomChildLine.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    chileViewHeight += 3;

                    // Same rule as the parent row: the measured height replaces the estimate only
                    // when it is at least as large.
                    listItemChild.measure(
                            View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    calculatedItemHeight = listItemChild.getMeasuredHeight(); // Get the height of the view
                    if (calculatedItemHeight >= chileViewHeight) {
                        chileViewHeight = calculatedItemHeight;
                    }

                    lnContent.addView(listItemChild, new LinearLayout.LayoutParams(
                            paperSize,
                            chileViewHeight));
                }
            }

        } catch (Exception e) {
            // Logged and swallowed, so getView still returns a slip with whatever rows were added
            // before the failure.
            CommonUtils.logException(e);
        }
    }


    /**
     * The layout must be inflated and bound before any bound field is touched. printCount2 must be
     * set before fillOrderInfo reads it, and the header is filled before the items are appended.
     * The view is returned even if a step throws, with the remaining steps skipped.
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> orderDetailList) {
        View view = inflater.inflate(R.layout.fragment_print_order_recipes_items_k58, null);
        ButterKnife.bind(this, view);
        try {
            /*-------------------------------------------------------------------------------*
             * Style
             *-------------------------------------------------------------------------------*/
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);

            /*-------------------------------------------------------------------------------*
             * Set size header
             *-------------------------------------------------------------------------------*/
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);

            /*-------------------------------------------------------------------------------*
             * Đậm cho Header
             *-------------------------------------------------------------------------------*/
            if (printInfo.isBoldHeaderOneTicket() || printInfo.isBoldHeaderOnceItem()) {
                // Bold applies when either the one-ticket or the per-item setting asks for it;
                // both are checked the same way for content below.
                applyBoldStyle(lnRoot);
            }

            /*-------------------------------------------------------------------------------*
             * Đậm cho Content
             *-------------------------------------------------------------------------------*/
            if (printInfo.isBoldContentOneTicket() || printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(lnContent);
            }

            /*-------------------------------------------------------------------------------*
             * Style
             *-------------------------------------------------------------------------------*/
            PrintStyleHelper.applyTextSize(lnTitleListView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            // Applied to lnContent while it is still empty; addRecipeItems applies the size again
            // to each row it inflates.
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            // Derived from the groups being printed; fillOrderInfo uses it to pick the reprint
            // label.
            printCount2 = getPrintCheckOrderCount2(orderDetailList);

            fillOrderInfo(order, orderDetailList);
            addRecipeItems(orderDetailList);
            // The signature line is shown only when no earlier step in the try block has thrown.
            tvSignature.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * fill thông tin order
     */
    public void fillOrderInfo(Order order, List<PrintOrderDetailGroup> orderDetailList) {
        /*---------------------------------------------------------------------------------*
         * Header
         *---------------------------------------------------------------------------------*/
        tvReceipt.setText(R.string.print_recipes_items_title_recipes_item);
        /*---------------------------------------------------------------------------------*
         * In lần 2
         *---------------------------------------------------------------------------------*/
        if (printCount2 > 1) {
            // A count of 1 or less hides the label. Counts 2 and 3 use dedicated strings, and
            // higher counts fill the number into a format string, e.g. 5 goes into
            // print_recipes_items_print_count.
            if (printCount2 == 2) {
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_2nd));
            } else if (printCount2 == 3) {
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_3rd));
            } else {
                tvPrintRecipesItemsCount.setText(String.format(context.getString(R.string.print_recipes_items_print_count), printCount2));
            }
            tvPrintRecipesItemsCount.setVisibility(View.VISIBLE);
        } else {
            tvPrintRecipesItemsCount.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Số thứ tự chờ
         *---------------------------------------------------------------------------------*/
        if (AppConfig.debugMode || PermissionManager.getInstance().isWaitingNoTsUsed()) {
            // The waiting number row needs debug mode or the waiting-number permission, and also a
            // non-empty number; otherwise it is hidden.
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else{
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Cập nhật lần in cho phiếu chế biến
         *---------------------------------------------------------------------------------*/
        updatePrintCountView();

        // The kitchen or bar name is shown in parentheses when either display setting is on.
        if (printInfo.ismIsDisplayKitchenBarOneTicket() || printInfo.isIsDisplayKitchenBarOnceItem()) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Type Order: Tại bàn, mang về, giao hàng, booking
         *---------------------------------------------------------------------------------*/
        switch (order.getEOrderType()) {
            // Dine-in orders print no order-type tag.
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;

            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;

            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;

            // Builds "(delivery)" and, when the partner-name setting is on, appends one source:
            // the order's partner name if set, else the app's AhaMove label when the delivery form
            // equals "AHM", else the restaurant-delivery string.
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("(");
                stringBuilder.append(context.getString(R.string.common_delivery));

                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(order.getDeliveryPartnerName());
                    } else if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        stringBuilder.append(" - ");
                        stringBuilder.append(context.getString(R.string.label_btn_ahamove_partner));
                    } else {
                        stringBuilder.append(" - ");
                        stringBuilder.append(context.getString(R.string.delivery_restaurant));
                    }
                }

                stringBuilder.append(")");

                tvDeliveryReceipt.setText(stringBuilder.toString());
                break;
            // Other order types leave tvDeliveryReceipt as the layout left it.
            default:
                break;
        }

        /*---------------------------------------------------------------------------------*
         * bàn
         *---------------------------------------------------------------------------------*/
        if (!TextUtils.isEmpty(order.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Số phiếu
         *---------------------------------------------------------------------------------*/
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Nhân viên phục vụ
         *---------------------------------------------------------------------------------*/
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            // The waiter name is always set, but its row is visible only when the service display
            // setting is on.
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Số khách
         *---------------------------------------------------------------------------------*/
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Ngày in
         *---------------------------------------------------------------------------------*/
        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            // The printed date is the current time at print, not the order time. Both it and the
            // booking time below are handled only when the group list is non-empty; otherwise
            // those rows keep their layout visibility.
            Date date = CommonUtils.getCurrentGmtDate();
            if (date != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(date), DateUtils2.formatDateByPreference(date)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            /*---------------------------------------------------------------------------------*
             * Ngày và giờ đặt bàn
             *---------------------------------------------------------------------------------*/
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                // Booking orders print the booking start time in short and preference-based
                // formats; other types hide the row.
                tvFromTime.setText(String.format("%s (%s)",
                        DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }

        /*---------------------------------------------------------------------------------*
         * Tên khách hàng
         *---------------------------------------------------------------------------------*/
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Số điện thoại
         *---------------------------------------------------------------------------------*/
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Ngày giao hàng
         *---------------------------------------------------------------------------------*/
        if (order.getShippingDueDate() != null) {
            // The delivery due date row appears whenever a due date is set, whatever the order
            // type.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Ghi chú phiếu
         *---------------------------------------------------------------------------------*/
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        /*---------------------------------------------------------------------------------*
         * Người gửi và người gửi lại
         *---------------------------------------------------------------------------------*/
        if ((printInfo.isDisplaySenderOneTicket() || printInfo.isDisplaySenderOnceItem()) && (orderDetailList != null && !orderDetailList.isEmpty())) {
            // Sender and resender come from the first group's detail only; other groups' senders
            // are not printed.
            OrderDetail orderDetailSender = orderDetailList.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(orderDetailSender.getSenderName())) {
                tvSender.setText(orderDetailSender.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            // The resender is also gated on showPrintCount, a flag kept outside this class.
            if (!TextUtils.isEmpty(orderDetailSender.getResenderName()) && (showPrintCount)) {
                tvReSender.setText(orderDetailSender.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);

        }

        /*---------------------------------------------------------------------------------*
         * Mã đơn hàng tích hợp
         *---------------------------------------------------------------------------------*/
        if (printInfo.isShowOrderPartnerCode()
                && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            // Uses isNullOrBlank rather than isEmpty, so a code made only of spaces is also
            // hidden.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

}
