/*
 * Base for order print views: it holds view references bound by ButterKnife and turns a flat list
 * of order details into print groups. buildPrintItems makes one group per parent detail. It either
 * folds the children into a "+ ..." label text, or attaches them as a list for combo and
 * dish-by-material items. It then orders the groups by item and course type, unless any item was
 * already resent to the kitchen. Helpers measure text with throwaway TextViews, make a view tree
 * bold and show the print-count ordinal, all backed by the context given to the constructor.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.DisplayItemType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.OrderDetail;

import cashdrawer.TextFormatter;

public class BasePrintOrder {
    LayoutInflater inflater;
    @Nullable
    @BindView(R.id.llTitle)
    LinearLayout llTitle;

    @BindView(R.id.tvKitchenName)
    TextView tvKitchenName;
    @BindView(R.id.tvNumberCustomer)
    TextView tvNumberCustomer;
    @BindView(R.id.tvWaitingNumber)
    TextView tvWaitingNumber;
    @BindView(R.id.tvTelephoneReceipt)
    TextView tvTelephoneReceipt;
    @BindView(R.id.tvCustomerReceipt)
    TextView tvCustomerReceipt;
    @BindView(R.id.tvReceiptDate)
    TextView tvReceiptDate;
    @BindView(R.id.tvDeliveryReceipt)
    TextView tvDeliveryReceipt;
    @BindView(R.id.tvFromTime)
    TextView tvFromTime;
    @BindView(R.id.tvDeliveryDateReceipt)
    TextView tvDeliveryDateReceipt;
    @BindView(R.id.tvNoteReceipt)
    TextView tvNoteReceipt;
    @BindView(R.id.tvTable)
    TextView tvTable;
    @BindView(R.id.tvOrderEmployee)
    TextView tvOrderEmployee;
    @BindView(R.id.tvPrintCount)
    TextView tvPrintCount;
    @BindView(R.id.lnNumberCustomer)
    LinearLayout lnNumberCustomer;
    @BindView(R.id.lnWaitingNumber)
    LinearLayout lnWaitingNumber;
    @BindView(R.id.lnTelephoneReceipt)
    LinearLayout lnTelephoneReceipt;
    @BindView(R.id.lnCustomerReceipt)
    LinearLayout lnCustomerReceipt;
    @BindView(R.id.lnReceiptDate)
    LinearLayout lnReceiptDate;
    @BindView(R.id.lnFromTime)
    LinearLayout lnFromTime;

    @BindView(R.id.lnDeliveryDateReceipt)
    LinearLayout lnDeliveryDateReceipt;
    @BindView(R.id.lnNoteReceipt)
    LinearLayout lnNoteReceipt;
    @BindView(R.id.frag_receipt_header)
    LinearLayout lnHeader;
    @BindView(R.id.lnContent)
    LinearLayout lnContent;
    @BindView(R.id.lnTable)
    LinearLayout lnTable;
    @BindView(R.id.lnOrderEmployee)
    LinearLayout lnOrderEmployee;
    @BindView(R.id.lnOrderNo)
    LinearLayout lnOrderNo;
    @BindView(R.id.tvOrderNo)
    TextView tvOrderNo;

    @BindView(R.id.tvReSender)
    TextView tvReSender;
    @BindView(R.id.lnReSender)
    LinearLayout lnReSender;


    @BindView(R.id.lnOrderPartnerCode)
    LinearLayout lnOrderPartnerCode;
    @BindView(R.id.tvOrderPartnerCode)
    TextView tvOrderPartnerCode;

    @BindView(R.id.lnSender)
    LinearLayout lnSender;
    @BindView(R.id.tvSender)
    TextView tvSender;
    @BindView(R.id.lnRoot)
    LinearLayout lnRoot;
    @BindView(R.id.tvReceipt)
    TextView tvReceipt;
    /**
     * Together with printCount, this decides updatePrintCountView: the label shows only when this
     * is true and printCount is not zero.
     */
    boolean showPrintCount;
    protected Context context;
    int printCount;

    public BasePrintOrder(Context context, boolean showPrintCount, int printCount) {
        this.context = context;
        this.showPrintCount = showPrintCount;
        this.printCount = printCount;
    }

    /**
     * True when any detail has been sent to the kitchen before (its send count is above zero);
     * buildPrintItems then keeps the original order instead of ranking the groups.
     */
    private boolean hasResentItems(List<OrderDetail> orderDetails) {
        for (OrderDetail detail : orderDetails) {
            if (detail.getTimesToSendKitchenInOrder() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Measures how tall the text gets when wrapped at maxWidth pixels, by measuring a TextView
     * that is never attached, using the given typeface. textSize is applied in pixels, not sp.
     * Height is unconstrained, so long text grows taller instead of being cut off.
     */
    protected int measureTextHeight(String text, float textSize, Typeface font, int maxWidth, int startWidth) {
        TextView tvContent = new TextView(context);
        tvContent.setTypeface(font);
        tvContent.setText(text, TextView.BufferType.SPANNABLE);

        float spValueFontSize = textSize;
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, spValueFontSize);

        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        tvContent.measure(widthSpec, heightSpec);

        return tvContent.getMeasuredHeight();
    }

    /**
     * Same measurement as measureTextHeight but returns the width, which the AT_MOST spec caps at
     * maxWidth; short text comes back narrower.
     */
    protected int measureTextWidth(String text, float textSize, Typeface font, int maxWidth, int startWidth) {
        TextView tvContent = new TextView(context);
        tvContent.setTypeface(font);
        tvContent.setText(text, TextView.BufferType.SPANNABLE);

        float spValueFontSize = textSize;
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, spValueFontSize);

        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        tvContent.measure(widthSpec, heightSpec);

        return tvContent.getMeasuredWidth();
    }

    /**
     * Returns null for a null or empty list; otherwise one group per detail with isParent true, in
     * list order before any sorting. Children come from getChildDetails, so a parent without
     * children gives a group holding only itself.
     */
    public List<PrintOrderDetailGroup> buildPrintItems(List<OrderDetail> orderDetails, DisplayItemType displayItemType) {
        if (orderDetails != null && !orderDetails.isEmpty()) {
            // Called first, with the same display type, before any description is read in the loop
            // below.
            PrintOrderUtils.setMaterialDescriptions(context, orderDetails, displayItemType);
            List<PrintOrderDetailGroup> printOrderDetailGroups = new ArrayList();

            for (OrderDetail orderDetail : orderDetails) {
                if (orderDetail.isParent()) {
                    StringBuilder orderAppend;
                    String mDescription = orderDetail.getDescription();
                    PrintOrderDetailGroup printOrderDetailGroup = new PrintOrderDetailGroup();
                    List<OrderDetail> childrens = this.getChildDetails(orderDetails, orderDetail);
                    printOrderDetailGroup.setOrderDetail(orderDetail);
                    if (childrens != null && !childrens.isEmpty()) {
                        // Combo and dish-by-material children get a list of their own on the
                        // group. Other parents fold their children into one label text.
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                            if (!TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                                orderAppend = new StringBuilder(printOrderDetailGroup.getLabel());
                            } else {
                                orderAppend = new StringBuilder();
                            }

                            List<OrderDetail> detailsWithZeroAmount = new ArrayList();
                            List<OrderDetail> detailsWithNonZeroAmount = new ArrayList();
                            Iterator childIterator = childrens.iterator();

                            while (childIterator.hasNext()) {
                                OrderDetail orderDetail1 = (OrderDetail) childIterator.next();
                                // Only children with an addition ID go into the label. Non-menu
                                // ones with zero amount are listed by name only; every other one
                                // gets its own line with a quantity.
                                if (!TextUtils.isEmpty(orderDetail1.getInventoryItemAdditionID())) {
                                    if (!orderDetail1.isMenu() && orderDetail1.getAmount() == 0.0D) {
                                        detailsWithZeroAmount.add(orderDetail1);
                                    } else {
                                        detailsWithNonZeroAmount.add(orderDetail1);
                                    }
                                }
                            }

                            OrderDetail orderDetailChildTemp;
                            String nameFormat2;
                            // Zero-amount additions join on one line after the description.
                            // Example: description "less salt" with free additions Egg and Onion
                            // gives "+ less salt, Egg, Onion"; without a description it gives "+
                            // Egg, Onion", using the names as formatted.
                            if (!detailsWithZeroAmount.isEmpty()) {
                                for (int i = 0; i < detailsWithZeroAmount.size(); ++i) {
                                    orderDetailChildTemp = detailsWithZeroAmount.get(i);
                                    nameFormat2 = PrintOrderUtils.getDisplayItemName(orderDetailChildTemp);
                                    nameFormat2 = TextFormatter.formatItemName(displayItemType, orderDetailChildTemp.getInventoryItemCode(), nameFormat2);
                                    if (!TextUtils.isEmpty(mDescription) && i == 0) {
                                        orderAppend.append("+ ").append(mDescription);
                                    }

                                    if (!TextUtils.isEmpty(orderAppend.toString())) {
                                        orderAppend.append(", ").append(nameFormat2);
                                    } else {
                                        orderAppend.append("+ ").append(nameFormat2);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(mDescription)) {
                                orderAppend.append("+ ").append(mDescription);
                            }

                            // Each remaining addition shows its quantity divided by the parent's
                            // quantity, so it reads per parent unit. A parent of quantity 2 with a
                            // child of quantity 4 prints the formatted 2, then the child name, "/"
                            // and the parent's unit name.
                            if (!detailsWithNonZeroAmount.isEmpty()) {
                                for (int i = 0; i < detailsWithNonZeroAmount.size(); ++i) {
                                    orderDetailChildTemp = detailsWithNonZeroAmount.get(i);
                                    nameFormat2 = PrintOrderUtils.getDisplayItemName(orderDetailChildTemp);
                                    nameFormat2 = TextFormatter.formatItemName(displayItemType, orderDetailChildTemp.getInventoryItemCode(), nameFormat2);
                                    if (!TextUtils.isEmpty(orderAppend.toString())) {
                                        // A newline splits this line from any text already built;
                                        // only the very first line of the label has no newline
                                        // before it.
                                        orderAppend.append("\n");
                                        orderAppend.append("+ ").append(String.format("%s %s/%s", CommonUtils.formatQuantity(PreciseNumber.divide(orderDetailChildTemp.getQuantity(), orderDetail.getQuantity()).getValue()), nameFormat2, orderDetail.getUnitName()));
                                    } else {
                                        orderAppend.append("+ ").append(String.format("%s %s/%s", CommonUtils.formatQuantity(PreciseNumber.divide(orderDetailChildTemp.getQuantity(), orderDetail.getQuantity()).getValue()), nameFormat2, orderDetail.getUnitName()));
                                    }
                                }
                            }

                            printOrderDetailGroup.setLabel(orderAppend.toString());
                        } else {
                            printOrderDetailGroup.setOrderDetailList(childrens);
                        }
                    }

                    printOrderDetailGroups.add(printOrderDetailGroup);
                }
            }

            // If any detail was already sent to the kitchen, the groups stay in list order instead
            // of being ranked.
            if (!this.hasResentItems(orderDetails)) {
                this.sortByPriority(printOrderDetailGroups);
            }

            return printOrderDetailGroups;
        } else {
            return null;
        }
    }

    /**
     * Walks the view tree depth first, making each TextView bold and turning plain italic into
     * bold italic. Each call has its own try, so a TextView that fails (for example one with no
     * typeface) is logged and its siblings are still processed.
     */
    protected void applyBoldStyle(View view) {
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyBoldStyle(viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface typeface = textView.getTypeface();
                int textStyle = typeface.getStyle();
                // Only a style of exactly ITALIC takes the bold-italic branch; every other style,
                // BOLD_ITALIC included, takes the bold branch.
                if (textStyle == Typeface.ITALIC) {
                    //italic + bold
                    textView.setTypeface(textView.getTypeface(), textView.getTypeface().BOLD_ITALIC);
                } else {
                    // bold
                    textView.setTypeface(textView.getTypeface(), textView.getTypeface().BOLD);
                }
            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }


    /**
     * Returns, in list order, the details whose parent ID equals the parent's order detail ID, or
     * null when either argument is null. TextUtils.equals treats two nulls as equal, so a parent
     * with a null ID collects every detail whose parent ID is also null.
     */
    public List<OrderDetail> getChildDetails(List<OrderDetail> orderDetails, OrderDetail parent) {
        if (orderDetails != null && parent != null) {
            List<OrderDetail> orderDetailChilds = new ArrayList();
            Iterator iterator = orderDetails.iterator();

            while (iterator.hasNext()) {
                OrderDetail orderDetail = (OrderDetail) iterator.next();
                if (TextUtils.equals(orderDetail.getParentID(), parent.getOrderDetailID())) {
                    orderDetailChilds.add(orderDetail);
                }
            }

            return orderDetailChilds;
        } else {
            return null;
        }
    }

    /**
     * Reads the count from the first group's detail only; 0 for a null or empty list.
     */
    protected int getPrintCheckOrderCount2(List<PrintOrderDetailGroup> orderDetails) {
        return orderDetails != null && !orderDetails.isEmpty() ? orderDetails.get(0).getOrderDetail().getPrintCheckOrderCount() : 0;
    }

    /**
     * Ranks each group by item type first, then by course type, and sorts in ascending order. The
     * ranks are DRINK_BOTTLED 1, CONCOCTION 2, item OTHER 3, APPETITE 4, COMBO 5, MAIN_DISH 6,
     * NONE 7, course OTHER 8, DESSERT_DISH 9, and 10 for anything else. Collections.sort is
     * stable, so groups with the same rank keep their relative order.
     */
    public void sortByPriority(List<PrintOrderDetailGroup> printOrderDetailGroupList) {
        if (printOrderDetailGroupList != null && !printOrderDetailGroupList.isEmpty()) {
            Iterator iterator = printOrderDetailGroupList.iterator();

            while (iterator.hasNext()) {
                PrintOrderDetailGroup printOrderDetailGroup = (PrintOrderDetailGroup) iterator.next();
                // The rank is stored in the group's count, overwriting whatever value it held.
                switch (printOrderDetailGroup.getOrderDetail().getEInventoryItemType()) {
                    case COMBO:
                        printOrderDetailGroup.setCount(5);
                        break;
                    case DRINK_BOTTLED:
                        printOrderDetailGroup.setCount(1);
                        break;
                    case CONCOCTION:
                        printOrderDetailGroup.setCount(2);
                        break;
                    case OTHER:
                        printOrderDetailGroup.setCount(3);
                        break;
                    default:
                        // Item types other than the four above fall through to ranking by course
                        // type.
                        switch (printOrderDetailGroup.getOrderDetail().getECourseType()) {
                            case NONE:
                                printOrderDetailGroup.setCount(7);
                                break;
                            case OTHER:
                                printOrderDetailGroup.setCount(8);
                                break;
                            case MAIN_DISH:
                                printOrderDetailGroup.setCount(6);
                                break;
                            case APPETITE:
                                printOrderDetailGroup.setCount(4);
                                break;
                            case DESSERT_DISH:
                                printOrderDetailGroup.setCount(9);
                                break;
                            default:
                                printOrderDetailGroup.setCount(10);
                        }
                }
            }

            Collections.sort(printOrderDetailGroupList, new Comparator<PrintOrderDetailGroup>() {
                public int compare(PrintOrderDetailGroup lhs, PrintOrderDetailGroup rhs) {
                    return Double.compare(lhs.getCount(), rhs.getCount());
                }
            });
        }

    }

    /**
     * Shows 1st, 2nd or 3rd from string resources. Any other non-zero count, negative ones
     * included, is formatted into print_common_th, for example 4. The label is hidden when
     * showPrintCount is false or printCount is 0.
     */
    public void updatePrintCountView() {
        if (this.showPrintCount && printCount != 0) {
            tvPrintCount.setVisibility(View.VISIBLE);
            switch (printCount) {
                case 1:
                    tvPrintCount.setText(context.getString(R.string.print_common_1st));
                    break;
                case 2:
                    tvPrintCount.setText(context.getString(R.string.print_common_2nd));
                    break;
                case 3:
                    tvPrintCount.setText(context.getString(R.string.print_common_3rd));
                    break;
                default:
                    tvPrintCount.setText(String.format(context.getString(R.string.print_common_th), printCount));
                    break;
            }
        } else {
            tvPrintCount.setVisibility(View.GONE);
        }
    }
}
