package vn.com.cyretro.qlnh.printer.printkitchensetting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cashdrawer.ItemCodeUtils;

import vn.com.cyretro.qlnh.mobile.controller.PrintKitchenSettingMobileActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PrintOptionService;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.PrintOptionDetailBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.object.PrintInfoList;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;

public class PrintKitchenSettingFragment extends BaseFragment {

    @BindView(R.id.flPreview)
    FrameLayout flPreview;
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    @BindView(R.id.scrPreview)
    ScrollView scrPreview;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnClose;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.imgBtnBack)
    ImageButton imgBtnBack;
    PrintKitchenSettingControlFragment controlFragment;
    private String kitchenId;
    private String printInfoJson;
    private Order sampleOrder;
    private List<OrderDetail> orderDetails;
    private List<PrintOrderDetailGroup> printOrderViews;
    private PrintInfoList printInfoList;
    private List<PrintData> printDataList;

    private PrintInfo printInfo;
    private PreviewHandler renderHandler;
    private Bitmap previewBitmap;
    private PrintInfo previewPrintInfo;

    private ArrayList<PrintOptionDetailBase> optionsK58Ticket;
    private ArrayList<PrintOptionDetailBase> optionsK58Item;
    private ArrayList<PrintOptionDetailBase> optionsK80Ticket;
    private ArrayList<PrintOptionDetailBase> optionsK80Item;

    /**
     * Lấy các option in theo bếp và đồng bộ giá trị vào cấu hình in hiện tại
     */
    private void loadPrintOptions() {
        try {
            PrintOptionService printOptionService = PrintOptionService.getInstance();
            // 1. Lấy danh sách các option trong 1 tờ
            // 1.1. Lấy tất cả option 1 tờ khổ K58
            optionsK58Ticket = new ArrayList<>();
            // The fourth argument chooses once-item options (true) or one-ticket options (false).
            optionsK58Ticket.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, PageType.K58.getValue(), false));
            //1.2. Đồng bộ giá trị cho các option khổ K58 1 tờ
            if (optionsK58Ticket.size() > 0 && printInfo.getEPageType() == PageType.K58 && !printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase option : optionsK58Ticket) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDate58":
                            // An option value of "0" means off, and any other string means on. A
                            // null value throws and is caught by the outer handler.
                            printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));//Hiển thị thời gian đặt hàng
                            break;
                        case "IsDisplayQuantityCustom58":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));//Hiển thị số lượng khách đặt
                            break;
                        case "IsDisplayServer58":
                            printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));//Hiển thị người phục vụ
                            break;
                        case "IsDisplayKitchenName58":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));//Hiển thị tên bếp
                            break;
                        case "IsDisplaySenderNameAllInOne58":
                            printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));//IsDisplaySenderNameAllInOne58 Hiển thị người gửi bếp
                            break;
                        case "IsBoldHeader58":
                            printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));//Chữ nhóm in đậm
                            break;
                        case "IsBoldContent58":
                            printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));//Nội dung in đậm
                            break;
                        case "SizeTypeHeader58":
                            // A non-numeric value throws NumberFormatException. The catch below
                            // then skips every remaining option in every list, and any list not
                            // yet fetched stays null.
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nhóm
                            break;
                        case "SizeTypeContent58":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nội dung
                            break;
                        case "OrderViewItemTypeAllInOne58":
                            // The same item-type setter is shared by all four option groups. Only
                            // the active group reaches it, so no group overwrites another's value.
                            printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));//Loại hàng hóa
                            break;
                        default:
                            break;
                    }
                }
            }
            // 1.3. Lấy tất cả option 1 item khổ K58
            optionsK58Item = new ArrayList<>();
            optionsK58Item.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, PageType.K58.getValue(), true));
            //1.4. Đồng bộ giá trị cho các option khổ K58 1 item
            if (optionsK58Item.size() > 0 && printInfo.getEPageType() == PageType.K58 && printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase option : optionsK58Item) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDateByItem58":
                            printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));//Hiển thị thời gian đặt hàng
                            break;
                        case "IsDisplayQuantityCustomByItem58":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));//Hiển thị số lượng khách đặt
                            break;
                        case "IsDisplayServerByItem58":
                            printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));//Hiển thị người phục vụ
                            break;
                        case "IsDisplayKitchenNameByItem58":
                            printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));//Hiển thị tên bếp
                            break;
                        case "IsDisplaySenderNameByItem58":
                            printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));//IsDisplaySenderNameByItem Hiển thị người gửi bếp
                            break;
                        case "IsBoldHeaderByItem58":
                            printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));//Chữ nhóm in đậm
                            break;
                        case "IsBoldContentByItem58":
                            printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));//Nội dung in đậm
                            break;
                        case "SizeTypeHeaderByItem58":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nhóm
                            break;
                        case "SizeTypeContentByItem58":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nội dung
                            break;
                        case "IsDisplayOrderByDrink58":
                            printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));//Hiển thị vị trí đồ uống
                            break;
                        case "OrderViewItemTypeByItem58":
                            printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));//Loại hàng hóa
                            break;
                        default:
                            break;
                    }
                }
            }
            // 2. Lấy danh sách các option khổ K80
            // 2.1. Lấy tất cả option 1 tờ khổ K80
            optionsK80Ticket = new ArrayList<>();
            optionsK80Ticket.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, PageType.K80.getValue(), false));
            //2.2. Đồng bộ giá trị cho các option khổ K80 1 tờ
            if (optionsK80Ticket.size() > 0 && printInfo.getEPageType() == PageType.K80 && !printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase option : optionsK80Ticket) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDate80":
                            printInfo.setmIsDisplayOrderDateOneTicket(!option.getOptionValue().equals("0"));//Hiển thị thời gian đặt hàng
                            break;
                        case "IsDisplayQuantityCustom80":
                            printInfo.setmIsDisplayGuessQuantityOneTicket(!option.getOptionValue().equals("0"));//Hiển thị số lượng khách đặt
                            break;
                        case "IsDisplayServer80":
                            printInfo.setmIsDisplayServiceOneTicket(!option.getOptionValue().equals("0"));//Hiển thị người phục vụ
                            break;
                        case "IsDisplayKitchenName80":
                            printInfo.setmIsDisplayKitchenBarOneTicket(!option.getOptionValue().equals("0"));//Hiển thị tên bếp
                            break;
                        case "IsDisplaySenderNameAllInOne80":
                            printInfo.setDisplaySenderOneTicket(!option.getOptionValue().equals("0"));//Hiển thị người gửi bếp
                            break;
                        case "IsBoldHeader80":
                            printInfo.setBoldHeaderOneTicket(!option.getOptionValue().equals("0"));//Chữ nhóm in đậm
                            break;
                        case "IsBoldContent80":
                            printInfo.setBoldContentOneTicket(!option.getOptionValue().equals("0"));//Nội dung in đậm
                            break;
                        case "SizeTypeHeader80":
                            printInfo.setSizeTypeHeaderOneTicket(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nhóm
                            break;
                        case "SizeTypeContent80":
                            printInfo.setSizeTypeContentOneTicket(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nội dung
                            break;
                        case "OrderViewItemTypeAllInOne80":
                            printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));//Loại hàng hóa
                            break;
                        default:
                            break;
                    }
                }
            }
            //2.3. Lấy tất cả option 1 item khổ K80
            optionsK80Item = new ArrayList<>();
            optionsK80Item.addAll(printOptionService.getSortedPrintOptionsForPage(kitchenId, PageType.K80.getValue(), true));
            //2.4. Đồng bộ giá trị cho các option khổ K80 1 item
            if (optionsK80Item.size() > 0 && printInfo.getEPageType() == PageType.K80 && printInfo.isIsChoseOnceItem()) {
                for (PrintOptionDetailBase option : optionsK80Item) {
                    switch (option.getOptionkey()) {
                        case "IsDisplayOrderDateByItem80":
                            printInfo.setmIsDisplayOrderDateOnceItem(!option.getOptionValue().equals("0"));//Hiển thị thời gian đặt hàng
                            break;
                        case "IsDisplayQuantityCustomByItem80":
                            printInfo.setIsDisplayGuessQuantityOnceItem(!option.getOptionValue().equals("0"));//Hiển thị số lượng khách đặt
                            break;
                        case "IsDisplayServerByItem80":
                            printInfo.setmIsDisplayServiceOnceItem(!option.getOptionValue().equals("0"));//Hiển thị người phục vụ
                            break;
                        case "IsDisplayKitchenNameByItem80":
                            printInfo.setIsDisplayKitchenBarOnceItem(!option.getOptionValue().equals("0"));//Hiển thị tên bếp
                            break;
                        case "IsDisplaySenderNameByItem80":
                            printInfo.setDisplaySenderOnceItem(!option.getOptionValue().equals("0"));//Hiển thị người gửi bếp
                            break;
                        case "IsBoldHeaderByItem80":
                            printInfo.setBoldHeaderOnceItem(!option.getOptionValue().equals("0"));//Chữ nhóm in đậm
                            break;
                        case "IsBoldContentByItem80":
                            printInfo.setBoldContentOnceItem(!option.getOptionValue().equals("0"));//Nội dung in đậm
                            break;
                        case "SizeTypeHeaderByItem80":
                            printInfo.setSizeTypeHeaderOnceItem(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nhóm
                            break;
                        case "SizeTypeContentByItem80":
                            printInfo.setSizeTypeContentOnceItem(Integer.parseInt(option.getOptionValue()));//Cỡ chữ nội dung
                            break;
                        case "IsDisplayOrderByDrink80":
                            printInfo.setDisplayPositionDrinkOnceItem(!option.getOptionValue().equals("0"));//Hiển thị vị trí đồ uống
                            break;
                        case "OrderViewItemTypeByItem80":
                            printInfo.setDisplayItemType(Integer.parseInt(option.getOptionValue()));//Loại hàng hóa
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private PrintData buildPrintData(PrintInfo printInfo) {
        PrintData printData = new PrintData();
        for (PrintData detail : printDataList) {
            // Only the first entry whose kitchen ID matches is used. If none matches, an empty
            // PrintData with no PrintInfo is returned.
            if (!TextUtils.equals(detail.getKitchenID(), kitchenId)) {
                continue;
            }
            // The PrintInfo is deep-copied through JSON before it is attached to the cached
            // PrintData. Forcing once-item mode below therefore changes only this copy, not the
            // caller's object.
            PrintInfo cloned =
                JsonMapper.getInstance().copyObject(printInfo, PrintInfo.class);
            // In once-item mode the one-ticket flag is cleared, so the print utils lay out one
            // ticket per item.
            if (controlFragment.isChoseOnceItem()) {
                cloned.setIsPrintInOneTicket(false);
            }
            detail.setPrintInfo(cloned);
            printData = detail;
            break;
        }
        return printData;
    }

    private void buildSampleOrderDetails() {
        orderDetails = new ArrayList<>();
        String orderId = sampleOrder.getOrderID();

        //1. Build item lvl 0 (không có nhóm lvl 1) tách lẻ rồi mới gộp (có bình luận)
        OrderDetail level0Item = new OrderDetail();
        level0Item.setOrderID(orderId);
        level0Item.setPrintKitchenBarID(kitchenId);
        level0Item.setSendKitchenBarDate(Calendar.getInstance().getTime());
        level0Item.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        level0Item.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        level0Item.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        level0Item.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        // The quantity is parsed from a string resource, so a translation that is not a number
        // throws here and stops the sample build.
        level0Item.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        level0Item.setDescription(getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        level0Item.setOrderDetailID(CommonUtils.generateUuid());
        // The send counts 1, 2 and 3 place the sample rows into three separate kitchen-send
        // batches, so the preview shows the separators between batches.
        level0Item.setTimesToSendKitchenInOrder(1);
        level0Item.setVisibleBottomSeparateTimes(true);
        level0Item.setPrintSameKitchenBar(true);
        orderDetails.add(level0Item);

        //2. Build item addtion trong lvl 0 (Topping)
        OrderDetail level0ItemAddition = new OrderDetail();
        level0ItemAddition.setPrintKitchenBarID(kitchenId);
        level0ItemAddition.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        level0ItemAddition.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // The addition is linked to its parent by the parent's detail ID, so it groups under the
        // first item and has no order ID of its own.
        level0ItemAddition.setParentID(level0Item.getOrderDetailID());
        level0ItemAddition.setMenu(true);
        level0ItemAddition.setQuantity(2);
        level0ItemAddition.setInventoryItemAdditionID(CommonUtils.generateUuid());
        level0ItemAddition.setTimesToSendKitchenInOrder(1);
        level0ItemAddition.setVisibleBottomSeparateTimes(true);
        level0ItemAddition.setPrintSameKitchenBar(true);
        orderDetails.add(level0ItemAddition);

        //3. Build item lvl 0 (không có nhóm lvl 1) tách lẻ rồi mới gộp (Thông thường)
        OrderDetail level0Item2 = new OrderDetail();
        level0Item2.setOrderID(orderId);
        level0Item2.setPrintKitchenBarID(kitchenId);
        level0Item2.setSendKitchenBarDate(Calendar.getInstance().getTime());
        level0Item2.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        level0Item2.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        level0Item2.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        level0Item2.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        level0Item2.setQuantity(3);
        level0Item2.setOrderDetailID(CommonUtils.generateUuid());
        level0Item2.setTimesToSendKitchenInOrder(2);
        level0Item2.setVisibleBottomSeparateTimes(true);
        level0Item2.setPrintSameKitchenBar(true);
        orderDetails.add(level0Item2);

        //4. Build item lvl 1 (Gộp combo)
        OrderDetail level1IItem = new OrderDetail();
        level1IItem.setOrderID(orderId);
        level1IItem.setPrintKitchenBarID(kitchenId);
        String comboLvl1ParentID = CommonUtils.generateUuid();
        level1IItem.setSendKitchenBarDate(Calendar.getInstance().getTime());
        level1IItem.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        level1IItem.setOrderDetailID(comboLvl1ParentID);
        level1IItem.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        level1IItem.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        level1IItem.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        level1IItem.setQuantity(1);
        // The combo row is a master of type COMBO. The filter keeps it only because its children
        // below carry this kitchen's ID.
        level1IItem.setEInventoryItemType(InventoryItemType.COMBO);//COMBO KHÔNG LẤY KITCHEN BAR ĐỂ IN RA
        level1IItem.setTimesToSendKitchenInOrder(3);
        level1IItem.setPrintSameKitchenBar(true);
        orderDetails.add(level1IItem);

        //5. Build item lvl 2 trong item lvl 1
        OrderDetail level2IItem = new OrderDetail();
        level2IItem.setPrintKitchenBarID(kitchenId);
        level2IItem.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        level2IItem.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        level2IItem.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        level2IItem.setDescription(getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", ""));
        level2IItem.setQuantity(1);
        // Both children share comboLvl1ParentID, which ties them to the combo row above.
        level2IItem.setParentID(comboLvl1ParentID);
        level2IItem.setTimesToSendKitchenInOrder(3);
        level2IItem.setPrintSameKitchenBar(true);
        orderDetails.add(level2IItem);

        //6. Build item lvl 3 trong item lvl 1
        OrderDetail level3IItem = new OrderDetail();
        level3IItem.setPrintKitchenBarID(kitchenId);
        level3IItem.setParentID(comboLvl1ParentID);
        level3IItem.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        level3IItem.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        level3IItem.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        level3IItem.setQuantity(1);
        level3IItem.setTimesToSendKitchenInOrder(3);
        // The last combo child turns the bottom separator off, so no line is drawn between the
        // combo's parts.
        level3IItem.setVisibleBottomSeparateTimes(false);
        level3IItem.setPrintSameKitchenBar(true);
        orderDetails.add(level3IItem);
    }

    private void buildSampleOrder() {
        // 1. Build mẫu order để lấy thông tin in lên
        sampleOrder = new Order();
        sampleOrder.setOrderID(CommonUtils.generateUuid());
        sampleOrder.setOrderType(OrderType.DELIVERY.getValue());
        sampleOrder.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        sampleOrder.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        sampleOrder.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        sampleOrder.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        sampleOrder.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        sampleOrder.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        sampleOrder.setOrderPartnerCode("GF1000");
        sampleOrder.setDeliveryPartnerName(getString(R.string.delivery_restaurant));
    }

    /**
     * Load cấu hình in của bếp từ danh sách cấu hình đã lưu
     */
    private void loadPrintSettings() {
        try {
            printInfoList = new PrintInfoList();
            printDataList = new ArrayList<>();
            printInfo = new PrintInfo();
            // With no cached list, printInfo stays a fresh default PrintInfo and the title is not
            // set.
            String printInfoListStr = CachedPreferences.getInstance().getString("CACHED_LIST_PRINT_INFO", "");
            if (!TextUtils.isEmpty(printInfoListStr)) {
                PrintInfoList printInfoListTmp =
                    GsonHelper.getDefaultGson().fromJson(printInfoListStr, PrintInfoList.class);
                if (printInfoListTmp != null) {
                    printInfoList = printInfoListTmp;
                }
                if (printInfoListTmp != null && printInfoListTmp.getPrintDatas() != null) {
                    printDataList = printInfoListTmp.getPrintDatas();
                }

                for (PrintData detail : printDataList) {
                    // The first saved entry for this kitchen supplies both the title and the
                    // PrintInfo that is edited.
                    if (TextUtils.equals(detail.getKitchenID(), kitchenId)) {
                        tvTitle.setText(getString(R.string.lan_print_kitchen_label_title_screen, detail.getKitchenName()));
                        // This keeps the object stored in printDataList itself, not a copy, so the
                        // option sync below writes into the cached list entry as well.
                        printInfo = detail.getPrintInfo();
                        break;
                    }
                }
            }

            //2Từ mã máy in. lấy danh sách cấu hình của từng option
            loadPrintOptions();
            //3. Convert sang json ban đầu
            printInfoJson = GsonHelper.getDefaultGson().toJson(printInfo);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void renderPreview(final PrintInfo printInfo) {
        // controlFragment is set in onActivityCreated, so a render message arriving earlier does
        // nothing.
        if (controlFragment == null) {
            return;
        }
        //1. Copy thông tin cấu hình
        PrintInfo printInfoObj = controlFragment.copyPrintInfo(printInfo);
        //2. Từ các view trên control lấy điều chỉnh thông tin cấu hình mới nhất của người dùng
        controlFragment.updatePrintInfo(printInfoObj);
        //3. Build lại object printData từ printInfo mới nhất người dùng điều chỉnh
        PrintData printData = buildPrintData(printInfoObj);
        //4. Bắt đầu render
        PageType pageType = printInfoObj.getEPageType();

        List<PrintOrderDetailGroup> itemOrderDetails = new ArrayList<>();
        // The preview only appears for one-ticket, once-item or once-item-by-send-times output.
        // For any other mode the frame is hidden and nothing is rendered.
        if (printInfoObj.isIsPrintInOneTicket() || printInfoObj.isIsPrintOnceItem() || printInfoObj.isIsPrintOnceItemTimes()) {
            // In 1 tờ hoặc tách 1 item
            flPreview.setVisibility(View.VISIBLE);
            //Chọn tách lẻ,tách đợt/lần (tách lẻ/tách đợt/ở các option thì lấy cấu hình)
            if (printInfoObj.isIsChoseOnceItem()) {
                //6.1 Chọn tách lẻ hàng hóa
                PrintOrderDetailGroup itemOrderDetail = printOrderViews.get(0);
                // Once-item mode previews just the first group, with no bottom separator, because
                // each ticket holds one item.
                itemOrderDetail.getOrderDetail().setVisibleBottomSeparateTimes(false);
                itemOrderDetails.add(itemOrderDetail);
            } else {
                //6.2 Không chọn tách lẻ hàng hóa thì lấy tất cả các nhóm
                //Giữ lại 1 đường gạch lằn giữa các nhóm time kitchen
                PrintOrderDetailGroup itemOrderDetail = printOrderViews.get(0);
                // The first group's separator is forced on so that multi-group one-ticket previews
                // show a line under the first send batch.
                itemOrderDetail.getOrderDetail().setVisibleBottomSeparateTimes(true);//Đường lằn đầu tiên luôn hiển thị
                itemOrderDetails.addAll(printOrderViews);
            }
            //6. Tạo preview mới
            lnPrint.removeAllViews();
            View lastChildPrint;
            if (pageType == PageType.K80) {
                PrintOrderUtils.printK80Orders(this.getContext(), lnPrint, false, 1, printData, itemOrderDetails, sampleOrder);
            } else {
                PrintOrderUtils.printK58Orders(this.getContext(), lnPrint, false, 1, printData, itemOrderDetails, sampleOrder);
            }
            //7. Thay đổi chiều lớn khổ giấy
            int paperSize = printInfoObj.getPaperSize();
            if (printInfoObj.isIsChoseOnceItem()) {
                //Chọn tách lẻ/tách đợt lấy view item cuối cùng
                lastChildPrint = lnPrint.getChildAt(lnPrint.getChildCount() > 1 ? lnPrint.getChildCount() - 1 : 0);
            } else {
                lastChildPrint = lnPrint.getChildAt(0);
            }
            //Thay đổi chiều lớn khổ giấy
            lastChildPrint.setLayoutParams(new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));
            final View childView = lastChildPrint;
            previewPrintInfo = printInfoObj;

            //8. Bắt đầu cập nhật preview hình ảnh
            lnPrint.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        updatePreviewImage(childView);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } else {
            flPreview.setVisibility(View.GONE);
        }
    }

    private void scheduleRender(PrintInfo printInfo) {
        pbLoading.setVisibility(View.VISIBLE);
        // The handler is created on the first call only and keeps the PrintInfo given then. Later
        // calls reuse it and do not replace that stored PrintInfo.
        if (renderHandler == null) {
            renderHandler = new PreviewHandler(printInfo);
        }
        // Debounce: each change removes any pending render message, so a burst of edits within 300
        // ms produces a single render.
        renderHandler.removeMessages(1);
        renderHandler.sendEmptyMessageDelayed(1, 300);
    }

    private void updatePreviewImage(View view) {
        previewBitmap = captureGrayscaleBitmap(view);
        if (previewBitmap != null) {
            // The preview is never wider than the paper size or the screen width reserved for the
            // chosen page type, whichever is smaller.
            int maxWidth = Math.min(previewPrintInfo.getPaperSize(), previewPrintInfo.getEPageType() == PageType.K80
                ? getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80)
                : getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58));
            // The height is scaled to keep the aspect ratio. For example, a 576×1200 capture with
            // maxWidth 384 gives 384 × 1200 / 576 = 800.
            int height2 = (int) PreciseNumber.multiply(maxWidth, previewBitmap.getHeight())
                .divideBy(previewBitmap.getWidth()).getValue();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(previewBitmap, maxWidth, height2,
                true);
            ivPreview.setImageBitmap(scaledBitmap);
            ivPreview.setLayoutParams(new FrameLayout.LayoutParams(maxWidth, height2));
        }
        // The spinner is hidden even when the capture returned null, so the old preview image
        // stays on screen.
        pbLoading.setVisibility(View.INVISIBLE);
    }

    public static PrintKitchenSettingFragment newInstance(String kitchenId) {
        PrintKitchenSettingFragment frag = new PrintKitchenSettingFragment();
        Bundle args = new Bundle();
        args.putString("KITCHEN_ID", kitchenId);
        frag.setArguments(args);
        return frag;
    }

    public Bitmap captureGrayscaleBitmap(View view) {
        // 1. Capture view thành bitmap
        List<Bitmap> listBitmap = new ArrayList<>();
        //Cố định kích thước của view
        Bitmap originalBitmap = ImagePrintUtils.captureViewWithSize(view, view.getMeasuredWidth(), view.getMeasuredHeight());
        listBitmap.add(originalBitmap);

        // 2. Convert full sang đen trắng không cần scale
        Bitmap resultBitmap = originalBitmap;
        // The grayscale filter is drawn back onto the same bitmap it reads from. The list holds a
        // single capture, so heightOffset stays 0 and the image is filtered in place.
        Canvas canvas = new Canvas(resultBitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        int heightOffset = 0;
        for (int i = 0; i < listBitmap.size(); i++) {
            Bitmap bitmap = listBitmap.get(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, heightOffset, paint);
                heightOffset += bitmap.getHeight();
            }
        }

        // 3. Phân ngưỡng từng điểm ảnh thành đen hoặc trắng
        int width = resultBitmap.getWidth();
        int height = resultBitmap.getHeight();
        int[] pixels = new int[width * height];
        // The whole bitmap is read into pixels, but the threshold loop below reads and writes
        // through getPixel and setPixel. That costs one call per pixel, which is width × height
        // calls.
        resultBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = resultBitmap.getPixel(x, y);
                // After setSaturation(0) the three color channels are equal, so the low byte
                // (blue) stands for the gray level. Values 0–127 become black and 128–255 become
                // white, which mimics a thermal printer's one-bit output.
                int gray = pixel & 0xFF;
                int color = gray < 128 ? Color.BLACK : Color.WHITE;
                resultBitmap.setPixel(x, y, color);
            }
        }
        return resultBitmap;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_kitchen_setting;
    }

    /**
     * Tag của fragment/activity
     */
    @Override
    protected String getTAG() {
        return PrintKitchenSettingFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        try {
            btnAccept.setText(getString(R.string.common_btn_yes));
            // 1. Build dữ liệu mẫu để in
            buildSampleOrder();
            // Must run after buildSampleOrder, because the detail rows copy the sample order's ID.
            buildSampleOrderDetails();

            //3. Group new OrderDetail theo lần gửi bếp
            List<OrderDetailWrapper> details = DetailHelper.groupOrderDetailsFlagged(orderDetails, true, true);
            //3.1 Filter theo máy in
            List<OrderDetail> filterOrderDetails = filterOrderDetailsByKitchen(details, kitchenId);
            //4. Group bước 2 theo lần gửi và tên bếp Group Master OrderDetail nhóm theo lần gửi và tên bếp in
            printOrderViews = SQLiteSAInvoiceBL.getInstance().createPrintOrderDetail(filterOrderDetails, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Trả về danh sách các món sẽ được hiển thị trên máy in của bếp
     * (COMBO/DISH_BY_MATERIAL chỉ lấy khi có item con khớp máy in, các món khác lấy khi item cha khớp máy in)
     *
     * @param itemList              – danh sách các món (đã nhóm theo đợt gửi bếp)
     * @param currentPrintKitchenId – mã bếp/bar đang cấu hình
     * @return Danh sách OrderDetail sẽ in ra hoặc rỗng nếu không có, null nếu lỗi
     */
    public List<OrderDetail> filterOrderDetailsByKitchen(List<OrderDetailWrapper> itemList,
        String currentPrintKitchenId) {
        try {
            //Khởi tạo danh sách đã filter
            List<OrderDetail> resultOrderDetail = new ArrayList<OrderDetail>();
            // Empty or null input gives an empty list. Null is returned only when an exception
            // occurs.
            if (itemList == null || itemList.isEmpty()) {
                return resultOrderDetail;
            }
            //Duyệt từng item level master
            for (OrderDetailWrapper order : itemList) {
                List<OrderDetail> filterItems = new ArrayList<>();//Khởi tạo danh sách để chứa các item lọc được
                OrderDetail masterItem = order.getOrderDetail();//Lấy item master
                List<OrderDetail> masterListChild = order.getListChild();//(item level con nhóm lvl 1,lvl 2)
                // COMBO and DISH_BY_MATERIAL masters are judged by their children. The master is
                // kept only if at least one child matches, and then only the matching children
                // come with it.
                if (masterItem.getEInventoryItemType() == InventoryItemType.COMBO
                    || masterItem.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    // A combo or material-based dish with no children is always dropped.
                    if (masterListChild == null || masterListChild.isEmpty()) {
                        //Danh sách con rỗng thì bỏ qua
                        continue;
                    }
                    // CHỈ Nếu là COMBO hoặc DISH_BY_MATERIAL → cần kiểm tra item con.
                    List<OrderDetail> listFilterChild = new ArrayList<>();
                    for (OrderDetail orderDetail : masterListChild) {// Filter hàng con(childs) khớp máy in
                        // A row matches if its own or its other kitchen ID equals the target. When
                        // both are empty, the inventory item's default kitchen is used instead.
                        if (TextUtils.equals(orderDetail.getPrintKitchenBarID(), currentPrintKitchenId) ||
                            TextUtils.equals(orderDetail.getOtherPrintKitchenBarID(), currentPrintKitchenId) ||
                            (TextUtils.isEmpty(orderDetail.getPrintKitchenBarID())
                                && TextUtils.isEmpty(orderDetail.getOtherPrintKitchenBarID())
                                && TextUtils.equals(orderDetail.getInventoryItemKitchenID(), currentPrintKitchenId)
                            )
                        ) {
                            listFilterChild.add(orderDetail);
                        }
                    }
                    if (!listFilterChild.isEmpty()) {
                        filterItems.add(masterItem);//Thêm item master vào
                        filterItems.addAll(listFilterChild);//Thêm tới nhóm lvl con đã lọc được
                    }
                } else {
                    //KHÔNG phải COMBO hoặc DISH_BY_MATERIAL thì chỉ cần check item master khớp máy in,
                    //khớp thì lấy master cùng toàn bộ item con
                    if (TextUtils.equals(masterItem.getPrintKitchenBarID(), currentPrintKitchenId) ||
                        TextUtils.equals(masterItem.getOtherPrintKitchenBarID(), currentPrintKitchenId) ||
                        (TextUtils.isEmpty(masterItem.getPrintKitchenBarID())
                            && TextUtils.isEmpty(masterItem.getOtherPrintKitchenBarID())
                            && TextUtils.equals(masterItem.getInventoryItemKitchenID(), currentPrintKitchenId)
                        )
                    ) {
                        filterItems.add(masterItem);//Thêm item master vào
                        if (masterListChild != null && !masterListChild.isEmpty()) {
                            filterItems.addAll(masterListChild);//Thêm toàn bộ item con
                        }
                    }
                }
                //Cuối cùng Thêm cha+con được lọc ở cùng đợt gửi bếp vào danh sách kết quả
                if (!filterItems.isEmpty()) {
                    resultOrderDetail.addAll(filterItems);
                }
            }
            return resultOrderDetail;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept() {
        try {
            // Moving focus to the IP field before hiding the keyboard closes any open edit, so its
            // value is read when saving.
            controlFragment.edtIP.requestFocus();
            SoftKeyboardHelper.hideKeyboard(getActivity(), controlFragment.edtIP);
            //0. Lưu thông tin in của người dùng
            controlFragment.onClickAccept();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // 2. Load data cấu hình theo máy in
            loadPrintSettings();
            //3. Gắn lên form cấu hình chung nội dung in
            controlFragment = PrintKitchenSettingControlFragment.newInstance(kitchenId);
            // Trên điện thoại, in thử lấy dữ liệu in và đơn mẫu từ màn hình chứa
            if (getActivity() instanceof PrintKitchenSettingMobileActivity) {
                controlFragment.setParentActivity((PrintKitchenSettingMobileActivity) getActivity());
            }
            // 3. Gắn data lên form
            controlFragment.setPrintData(printInfoJson, printInfo, printInfoList, printDataList);
            // The lists are null if loadPrintOptions failed before creating them.
            controlFragment.setPrintOptions(optionsK58Ticket, optionsK58Item, optionsK80Ticket, optionsK80Item);
            controlFragment.setOnFragmentListener(new PrintKitchenSettingControlFragment.OnFragmentListener() {
                @Override
                public void onChangeOption(PrintInfo printInfo) {
                    try {
                        //Lên lịch bắt đầu render đơn mẫu preview
                        scheduleRender(printInfo);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public Bitmap onProvideBitmapPrint() {
                    // This returns the last captured preview, or null if no render has finished
                    // yet.
                    return getPreviewBitmap();
                }
            });
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // Replace fragment cấu hình
            ft.replace(R.id.containerControlFrag, controlFragment, PrintKitchenSettingControlFragment.class.getSimpleName());
            ft.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnBack)
    void onBack() {
        try {
            SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), imgBtnBack);
            // Exiting is handed to the control fragment, which decides whether to confirm unsaved
            // changes.
            controlFragment.confirmAndFinish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel() {
        try {
            controlFragment.edtIP.requestFocus();
            SoftKeyboardHelper.hideKeyboard(getActivity(), controlFragment.edtIP);
            // Cancel closes the whole activity without saving.
            getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The kitchen ID comes only from newInstance arguments. Without them, kitchenId stays
            // null and no cached entry will match.
            kitchenId = getArguments().getString("KITCHEN_ID");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    private class PreviewHandler extends Handler {

        private PrintInfo printInfo;

        public PreviewHandler(PrintInfo printInfo) {
            this.printInfo = printInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Only message 1, sent by scheduleRender, triggers a render.
                if (msg.what == 1) {
                    renderPreview(printInfo);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
