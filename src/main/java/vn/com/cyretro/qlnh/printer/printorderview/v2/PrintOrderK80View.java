/*
 * Renders an order as a printable K80 ticket. The constructor inflates a container holding a
 * recycler view once, and getView fills it for a given order. getView first flattens the detail
 * groups into one list of print items: a header, then each group's parent row followed by its
 * child rows. It then copies the first parent's sender and send-date details onto the shared print
 * wrapper, and only after that hands the list, wrapper and print settings to a new adapter. Each
 * getView call replaces the adapter on the same container view.
 */
package vn.com.cyretro.qlnh.printer.printorderview.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import printitem.PrintItem;
import printitem.PrintItemViewType;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.BasePrintOrder;
import vn.com.cyretro.qlnh.printer.printorderview.IOnCreateViewListener;
import vn.com.cyretro.qlnh.view.NonScrollRecyclerView;

public class PrintOrderK80View extends BasePrintOrder implements IOnCreateViewListener {
    private LayoutInflater inflater;
    private PrintInfo printInfo;
    private boolean isReprint, hasSplitTimesSend;
    private int copyIndex;
    private View containerView;
    private NonScrollRecyclerView recyclerView;
    private PrintOrderAdapter adapter;
    private OrderPrintWrapper orderPrintWrapper;
    private PrintData printData;


    public PrintOrderK80View(Context context, boolean isReprint, int copyIndex, OrderPrintWrapper orderPrintWrapper) {
        super(context, isReprint, copyIndex);
        this.inflater = LayoutInflater.from(this.context);
        this.isReprint = isReprint;
        this.copyIndex = copyIndex;
        this.orderPrintWrapper = orderPrintWrapper;
        this.printData = orderPrintWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();
        // True only when both conditions hold: the wrapper records sends to the kitchen, and its
        // kitchen print type is anything other than SPLIT_ITEMS_TIMES_SEND_KITCHEN. For example,
        // times-send with SPLIT_ITEMS_TIMES_SEND_KITCHEN gives false, and no times-send gives
        // false whatever the type.
        this.hasSplitTimesSend = this.orderPrintWrapper.isHasTimesSendKitchen() && this.orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
        // Inflated without a parent, and the same container is returned by every getView call.
        this.containerView = inflater.inflate(R.layout.view_print_order_container_k80, null);
        this.recyclerView = containerView.findViewById(R.id.rcvData);
    }

    /**
     * Builds the flat row list the adapter renders. The header is always first, so a null or empty
     * group list yields exactly one item. Null groups are skipped without adding a row.
     */
    private List<PrintItem> buildItems(List<PrintOrderDetailGroup> printOrderDetailGroups) {
        List<PrintItem> printItems = new ArrayList<>();
        PrintItem header = new PrintItem();
        header.setViewType(PrintItemViewType.VIEW_HEADER);
        printItems.add(header);
        if (printOrderDetailGroups != null && !printOrderDetailGroups.isEmpty()) {
            for (PrintOrderDetailGroup printOrderDetailGroup : printOrderDetailGroups) {
                if (printOrderDetailGroup == null) {
                    continue;
                }
                PrintItem parent = new PrintItem();
                parent.setOrderDetail(printOrderDetailGroup.getOrderDetail());
                parent.setGroupInfo(printOrderDetailGroup.getGroupInfo());
                parent.setViewType(PrintItemViewType.VIEW_PARENT_ITEMS);
                // A group with a null or empty child list still gets its parent row, marked as
                // having no children.
                boolean isHasChild = printOrderDetailGroup.getOrderDetails() != null && !printOrderDetailGroup.getOrderDetails().isEmpty();
                parent.setHasChild(isHasChild);
                printItems.add(parent);
                if (isHasChild) {
                    int index = 0;
                    for (OrderDetail orderDetail : printOrderDetailGroup.getOrderDetails()) {
                        PrintItem child = new PrintItem();
                        child.setViewType(PrintItemViewType.VIEW_CHILD_ITEMS);
                        child.setOrderDetail(orderDetail);
                        // mọi món con trừ món cuối đều có đường kẻ
                        if (index != printOrderDetailGroup.getOrderDetails().size() - 1) {
                            child.setShowLine(true);
                        } else {
                            child.setShowLine(false);
                        }
                        printItems.add(child);
                        index++;
                    }
                }
            }
        }
        return printItems;
    }

    /**
     * The sender fields are set on the wrapper before the adapter receives it, and the layout
     * manager and adapter are attached here rather than in the constructor.
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> printOrderDetailGroups) {
        List<PrintItem> printItems = buildItems(printOrderDetailGroups);
        // lấy thông tin của người gửi bếp/ bar đầu tiên, để lấy các thông tin đưa lên hàng đầu tiên.
        if (printItems.size() > 1) {
            // Index 1 is always a parent row when it exists, because buildItems adds each child
            // only after its parent. Its order detail comes from the group and may be null, in
            // which case the wrapper is left unchanged.
            OrderDetail firstOrderDetailAfterHeader = printItems.get(1).getOrderDetail();
            if (firstOrderDetailAfterHeader != null) {
                orderPrintWrapper.setSendBarKitchenDate(firstOrderDetailAfterHeader.getSendKitchenBarDate());
                orderPrintWrapper.setSenderName(firstOrderDetailAfterHeader.getSenderName());
                orderPrintWrapper.setReSenderName(firstOrderDetailAfterHeader.getResenderName());
            }

        }
        adapter = new PrintOrderAdapter(context, hasSplitTimesSend, isReprint, copyIndex,
                order, printItems, printInfo, printData, printInfo.getPrintTemplateTypeOnOneTicket(), orderPrintWrapper);
        adapter.setHasStableIds(true);
        // 1024 * 1024 = 1,048,576 cached item views, so rows that leave the screen are kept rather
        // than recycled. Prefetch is also turned off below.
        recyclerView.setItemViewCacheSize(1024 * 1024);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        return containerView;
    }
}
