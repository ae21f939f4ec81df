/*
 * Builds sample receipt and kitchen-check previews as bitmaps and shows them in one of two image
 * views, one used for K80 paper and the other for every other page type. There are three ways to
 * render. addPrintInvoiceFragment, run from onActivityCreated or setPrintInfoAndShow, swaps in a
 * PrintInvoiceFragment and posts a PreviewPrintTask whose PrintInitListener scales and shows the
 * invoice bitmap. renderPreview fills a kitchen-check view with sample data, lays it out in
 * containerToPreview, then captures and scales it on a worker thread. renderBitmapPreview does the
 * same for a check-list view that is never attached. Results go back to the main thread through a
 * Handler, and the bound views must exist before any render call.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import cashdrawer.ItemCodeUtils;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.fragment.PrintInvoiceFragment;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printcheckitemview.PrintCheckItemK58View;
import vn.com.cyretro.qlnh.printer.printcheckitemview.PrintCheckItemK80View;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemK58View;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemK80View;
import vn.com.cyretro.qlnh.printer.printchecklistitem.PrintCheckListItemSettingActivity;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class MobilePrintPreviewFragment extends BaseFragment {

    @BindView(R.id.containerToPreview)
    LinearLayout containerToPreview;
    @BindView(R.id.ivInvoicePreviewK58)
    ImageView ivInvoicePreviewK58;
    @BindView(R.id.ivInvoicePreviewK80)
    ImageView ivInvoicePreviewK80;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;
    /**
     * Written only by PrintInitListener, which stores the last scaled invoice bitmap under
     * "TYPE_58" or "TYPE_80"; it is package-private so that listener can reach it.
     */
    HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Set by newInstance, setPrintInfo and setPrintInfoAndShow; addPrintInvoiceFragment reads it
     * without a null check, so its two callers check for null first.
     */
    private PrintInfo printInfo;

    /**
     * Returns six rows in three sending rounds: an item with one child addition, a single item of
     * quantity 3, and a combo followed by its two components; children find their parent through
     * parentID.
     */
    private List<PrintOrderDetailGroup> buildPreviewDetails(Order order) {
        List<PrintOrderDetailGroup> orderDetails = new ArrayList<>();
        String orderID = order.getOrderID();
        String orderDetailID1 = CommonUtils.generateUuid();
        OrderDetail orderDetail1 = new OrderDetail();
        orderDetail1.setOrderID(orderID);
        orderDetail1.setSendKitchenBarDate(Calendar.getInstance().getTime());
        orderDetail1.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        orderDetail1.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        orderDetail1.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        orderDetail1.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        // Quantity is parsed from a localized resource, so a non-numeric translation throws
        // NumberFormatException; renderPreview catches and logs it and shows no preview.
        orderDetail1.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // Removes every "+ " in the resource text, not only a leading one.
        String orderDetailDescription = getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", "");
        orderDetail1.setDescription(orderDetailDescription);
        orderDetail1.setOrderDetailID(orderDetailID1);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail1, null, null));

        OrderDetail orderDetail11 = new OrderDetail();
        orderDetail11.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        orderDetail11.setInventoryItemCode(ItemCodeUtils
                .toItemCode(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // Reads the ID assigned to orderDetail1 just above, so setOrderDetailID must stay before
        // this line or the addition gets a null parent.
        orderDetail11.setParentID(orderDetail1.getOrderDetailID());
        orderDetail11.setMenu(true);
        orderDetail11.setQuantity(2);
        orderDetail11.setInventoryItemAdditionID(CommonUtils.generateUuid());
        orderDetail11.setTimesToSendKitchenInOrder(1);
        orderDetail11.setVisibleBottomSeparateTimes(true);
        orderDetail11.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail11, null, null));

        // Đặt hàng lần 2
        OrderDetail orderDetail2 = new OrderDetail();
        orderDetail2.setOrderID(orderID);
        orderDetail2.setSendKitchenBarDate(Calendar.getInstance().getTime());
        orderDetail2.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        orderDetail2.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        orderDetail2.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        orderDetail2.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        orderDetail2.setQuantity(3);
        orderDetail2.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail2.setTimesToSendKitchenInOrder(2);
        orderDetail2.setVisibleBottomSeparateTimes(true);
        orderDetail2.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail2, null, null));

        // Đặt hàng lần 3: món combo và các thành phần combo
        OrderDetail orderDetail3 = new OrderDetail();
        orderDetail3.setOrderID(orderID);
        // One ID is shared by the combo row and the parentID of both component rows below, which
        // is what ties the components to the combo.
        String parentID = CommonUtils.generateUuid();
        orderDetail3.setSendKitchenBarDate(Calendar.getInstance().getTime());
        orderDetail3.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        orderDetail3.setOrderDetailID(parentID);
        orderDetail3.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        orderDetail3.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        orderDetail3.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        orderDetail3.setQuantity(1);
        orderDetail3.setEInventoryItemType(InventoryItemType.COMBO);
        orderDetail3.setTimesToSendKitchenInOrder(3);
        orderDetail3.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail3, null, null));

        OrderDetail orderDetail4 = new OrderDetail();
        orderDetail4.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        orderDetail4.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        orderDetail4.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        // Removes all opening and closing parentheses from the resource text before it is used as
        // the component's note.
        String orderDetailDescription5 = getString(R.string.lan_print_kitchen_example_k80_preview1_31).replace("(", "").replace(")", "");
        orderDetail4.setDescription(orderDetailDescription5);
        orderDetail4.setQuantity(1);
        orderDetail4.setParentID(parentID);
        orderDetail4.setTimesToSendKitchenInOrder(3);
        orderDetail4.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail4, null, null));

        OrderDetail orderDetail5 = new OrderDetail();
        orderDetail5.setParentID(parentID);
        orderDetail5.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        orderDetail5.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        orderDetail5.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        orderDetail5.setQuantity(1);
        orderDetail5.setTimesToSendKitchenInOrder(3);
        // Only this last component hides the bottom separator; the rows before it that set the
        // flag turn it on.
        orderDetail5.setVisibleBottomSeparateTimes(false);
        orderDetail5.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail5, null, null));

        return orderDetails;
    }

    /**
     * The number of people is parsed with Integer.parseInt, so a non-integer resource string
     * throws, and renderPreview catches and logs it.
     */
    private Order createSampleOrder() {
        Order previewOrder = new Order();
        previewOrder.setOrderID(CommonUtils.generateUuid());
        previewOrder.setOrderType(OrderType.AT_RESTAURANT.getValue());
        previewOrder.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
        previewOrder.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
        previewOrder.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
        previewOrder.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
        previewOrder.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
        previewOrder.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        previewOrder.setGuestCheckTurn(1);

        return previewOrder;
    }

    /**
     * Must run on the main thread. It hides the spinner and fills only the chosen image view, so
     * it relies on the caller having hidden the other one first, as renderPreviewAsync does.
     */
    private void showPreviewImage(PrintInfo printInfo, Bitmap scaledBitmap) {
        pbLoading.setVisibility(View.GONE);
        if (printInfo.getEPageType() == PageType.K80) {
            ivInvoicePreviewK80.setImageBitmap(scaledBitmap);
            ivInvoicePreviewK80.setVisibility(View.VISIBLE);
        } else {
            ivInvoicePreviewK58.setImageBitmap(scaledBitmap);
            ivInvoicePreviewK58.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a worker thread. It scales the capture to the container's width while keeping the
     * aspect ratio; for example a 720 px container and a 576x1200 capture give 720*1200/576 = 1500
     * px high. A null capture or an exception leaves the spinner showing.
     */
    private void scaleAndShowPreview(View previewView, PrintInfo printInfo) {
        try {
            Bitmap bitmap = ImagePrintUtils.captureView(previewView);
            if (bitmap != null) {
                // If the container has not been laid out, its width is 0; createScaledBitmap then
                // throws IllegalArgumentException, which the catch below logs.
                int scaledWidth = containerToPreview.getWidth();
                int scaledHeight = (int) PreciseNumber.multiply(scaledWidth, bitmap.getHeight()).divideBy(bitmap.getWidth()).getValue();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true); // width là bạn muốn resize đến
                // View updates must happen on the UI thread, so the result is posted to the main
                // looper instead of being applied here.
                new Handler(Looper.getMainLooper()).post(() -> showPreviewImage(printInfo, scaledBitmap));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs on the main thread, from the post in renderPreview. It shows the spinner and hides both
     * image views before starting the capture thread, so a stale image is not shown while the new
     * one is built.
     */
    private void renderPreviewAsync(View previewView, PrintInfo printInfo) {
        pbLoading.setVisibility(View.VISIBLE);
        ivInvoicePreviewK58.setVisibility(View.GONE);
        ivInvoicePreviewK80.setVisibility(View.GONE);
        new Thread(() -> scaleAndShowPreview(previewView, printInfo)).start();
    }

    /**
     * Removes every current child fragment in the same transaction as the replace, so repeated
     * calls leave a single PrintInvoiceFragment. The task is posted to the container rather than
     * run at once, so it runs on a later main-thread pass after this method returns.
     */
    private void addPrintInvoiceFragment() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            List<Fragment> currentFragments = getChildFragmentManager().getFragments();
            for (Fragment item : currentFragments) {
                transaction.remove(item);
            }
            PrintInvoiceFragment printInvoiceFragment = PrintInvoiceFragment.newInstance();
            transaction.replace(R.id.containerToPreview, printInvoiceFragment, PrintInvoiceFragment.class.getSimpleName()).commit();
            // The current field value is captured for the task, so a later setPrintInfo does not
            // change a preview that is already queued.
            PrintInfo printInfo = this.printInfo;
            // The page type is passed on its own because PrintInitListener uses task.pageType for
            // the width ratio; at this point it equals printInfo.getEPageType().
            PageType pageType = printInfo.getEPageType();
            containerToPreview.post(new PreviewPrintTask(this, printInvoiceFragment, printInfo, pageType));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The argument Bundle stays empty and printInfo is kept only in a field, so an instance
     * rebuilt from its arguments has a null printInfo and shows nothing until setPrintInfoAndShow
     * is called.
     */
    public static MobilePrintPreviewFragment newInstance(PrintInfo printInfo) {
        Bundle args = new Bundle();
        MobilePrintPreviewFragment fragment = new MobilePrintPreviewFragment();
        fragment.setArguments(args);
        fragment.setPrintInfo(printInfo);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The invoice preview only starts if printInfo was supplied before the activity was
            // created, through newInstance or setPrintInfo.
            if (printInfo != null) {
                addPrintInvoiceFragment();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Null input is ignored and the previous printInfo is kept; otherwise the invoice preview is
     * rebuilt from scratch.
     */
    public void setPrintInfoAndShow(PrintInfo printInfo) {
        if (printInfo != null) {
            this.printInfo = printInfo;
            addPrintInvoiceFragment();
        }
    }

    /**
     * Sets the K80 image and hides the spinner but does not change either view's visibility.
     */
    private void showK80Preview(Bitmap scaledBitmap) {
        pbLoading.setVisibility(View.GONE);
        ivInvoicePreviewK80.setImageBitmap(scaledBitmap);
    }

    /**
     * Handles both page types, not only K58. The width is capped at the smaller of the paper size
     * and the page-type preview dimension; for example a paper size of 576 and a limit of 400 give
     * 400, and the height scales by the same ratio. It runs on the worker thread started by
     * renderBitmapPreview.
     */
    private void scaleK58Preview(View previewView, PrintInfo printInfo) {
        try {
            Bitmap bitmap = ImagePrintUtils.captureView(previewView);
            if (bitmap != null) {
                int maxWidth = printInfo.getEPageType() == PageType.K80 ?
                        getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) :
                        getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58);

                // The paper size is treated as a pixel width here, just as renderPreview uses it
                // for layout params.
                int paperSize = printInfo.getPaperSize();
                int scaledWidth = Math.min(paperSize, maxWidth);
                int scaledHeight = (int) PreciseNumber.multiply(scaledWidth, bitmap.getHeight()).divideBy(bitmap.getWidth()).getValue();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true); // width là bạn muốn resize đến
                new Handler(Looper.getMainLooper()).post(() -> showPreviewImage(printInfo, scaledBitmap));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Both samples are rebuilt on every call, and the container's old content is removed so only
     * the new check view is present. The third constructor argument is passed as false for both
     * page types.
     */
    public void renderPreview(PrintInfo printInfo) {
        try {
            Order order = createSampleOrder();
            List<PrintOrderDetailGroup> inventoryItemGroupList = buildPreviewDetails(order);
            containerToPreview.removeAllViews();
            if (printInfo.getEPageType() == PageType.K80) {
                PrintCheckItemK80View fragment = new PrintCheckItemK80View(getContext(), printInfo, false);
                containerToPreview.addView(fragment.getView(order, inventoryItemGroupList));
            } else { // K58
                PrintCheckItemK58View fragment = new PrintCheckItemK58View(getContext(), printInfo, false);
                containerToPreview.addView(fragment.getView(order, inventoryItemGroupList));
            }
            // After removeAllViews the only child is the view just added, so index 0 is always the
            // new preview.
            View previewView = containerToPreview.getChildAt(0);
            // Fixing the width to the paper size makes the view lay out at print width, so the
            // capture looks like the printed check before it is scaled to the container.
            previewView.setLayoutParams(new LinearLayout.LayoutParams(printInfo.getPaperSize(), LinearLayout.LayoutParams.WRAP_CONTENT));
            // Posting waits until the container has measured and laid out the new child; capturing
            // right away could give an empty or zero-sized view.
            containerToPreview.post(() -> renderPreviewAsync(previewView, printInfo));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The check-list view is built from static sample data and never added to the container. The
     * worker thread starts directly, without the spinner or view hiding that renderPreviewAsync
     * performs.
     */
    public void renderBitmapPreview(PrintInfo printInfo) {
        try {
            View previewView;
            if (printInfo.getEPageType() == PageType.K80) {
                PrintCheckListItemK80View fragment = new PrintCheckListItemK80View(getContext(), printInfo,
                        PrintCheckListItemSettingActivity.getSampleOrder(), PrintCheckListItemSettingActivity.getSampleOrderDetails());
                previewView = fragment.getRootView();
            } else { // K58
                PrintCheckListItemK58View printCheckListItemK58ViewFragment = new PrintCheckListItemK58View(getContext(), printInfo,
                        PrintCheckListItemSettingActivity.getSampleOrder(), PrintCheckListItemSettingActivity.getSampleOrderDetails());
                previewView = printCheckListItemK58ViewFragment.getRootView();
            }
            new Thread(() -> scaleK58Preview(previewView, printInfo)).start();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        // Fills the four @BindView fields through the generated binding, so it must run before any
        // render method touches those views.
        ButterKnife.bind(this, view);
    }

    @Override
    public int getLayoutId() {
        // This layout must contain containerToPreview, both preview image views and pbLoading, or
        // the binding fails.
        return R.layout.fragment_mobile_print_preview;
    }

    public void setPrintInfo(PrintInfo printInfo) {
        // Only stores the value and renders nothing; setPrintInfoAndShow also starts the preview.
        this.printInfo = printInfo;
    }
}
