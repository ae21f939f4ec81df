/*
 * Shows a setting screen for the check-item printout: a control fragment edits a PrintInfo, and a
 * sample order is redrawn from it as an image preview. Each change from the fragment goes to
 * schedulePreview, which debounces through PreviewHandler. The handler calls renderPreview, which
 * builds a K80 or K58 check view in lnPrint and posts updatePreviewImage to run after layout. That
 * step captures the view as a black-and-white bitmap, passes it to the fragment and shows a scaled
 * copy in ivPreview. Accept, cancel and back all delegate to the fragment.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemsetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cashdrawer.ItemCodeUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.enums.ConnectType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

public class PrintCheckItemDetailSettingActivity extends BaseActivity {
    /**
     * Made visible by schedulePreview and hidden again by updatePreviewImage, so it stays on while
     * a render is pending.
     */
    @BindView(R.id.pbLoading)
    ProgressBar pbLoadingPreview;
    /**
     * Host for the rendered check view; renderPreview clears it each time so that child 0 is the
     * check just added.
     */
    @BindView(R.id.lnPrint)
    LinearLayout lnPrint;
    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Created on the first schedulePreview call and reused after that; it queues the delayed
     * render messages.
     */
    private PreviewHandler previewHandler;
    /**
     * Set in initView. The button handlers call into it, so before that point they throw, and the
     * error is only logged.
     */
    private PrintCheckItemDetailSettingControlFragment controlFragment;

    /**
     * Sample order and its detail rows, built once in initView and drawn by every preview.
     */
    private Order order;
    private List<PrintOrderDetailGroup> orderDetails;

    /**
     * Called from PreviewHandler. If building the view fails, the error is logged and ivPreview
     * keeps its previous image.
     */
    private void renderPreview(PrintInfo settingInfo) {
        try {
            // clone object để không ảnh hưởng tới đối tượng ban đầu.
            PrintInfo printInfo = JsonMapper.getInstance().copyObject(settingInfo, PrintInfo.class);
            PageType pageType = printInfo.getEPageType(); // lấy loại khổ giấy.

            // Cleared first so that getChildAt(0) below returns the view just added rather than an
            // older one.
            lnPrint.removeAllViews();

            // gán nội dung cần hiển thị lên view.
            if (pageType == PageType.K80) {
                PrintOrderHelper.addK80CheckView(this, lnPrint, printInfo, orderDetails, order, false);
            } else {
                // Any page type other than K80, null included, falls back to the K58 layout.
                PrintOrderHelper.addK58CheckView(this, lnPrint, printInfo, orderDetails, order, false);
            }

            // set kích thước hiển thị.
            int paperSize = printInfo.getPaperSize();
            final View childView = lnPrint.getChildAt(0);
            // The width is the paper size in pixels, so the capture matches the printed width; the
            // height follows the content.
            childView.setLayoutParams(new LinearLayout.LayoutParams(paperSize,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // Update preview image in post() method.
            lnPrint.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs after the layout pass, when childView's measured size reflects the
                        // width set above; the capture reads those measured sizes.
                        updatePreviewImage(childView, pageType, printInfo);
                    } catch (Exception e) {
                        // Handle exception when cannot create preview image.
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Handle exception.
            CommonUtils.logException(e);
        }
    }

    /**
     * Builds three sample groups as six flat rows: an item with one addition linked through
     * ParentID, a plain item of quantity 3, and a combo whose two component rows point to the
     * combo's ID. Each row is wrapped alone in a PrintOrderDetailGroup. Must run after
     * createSampleOrder, because it reads order.getOrderID() and throws on a null order.
     */
    private void addSampleOrderDetails() {
        orderDetails = new ArrayList<>();
        String orderId = order.getOrderID();

        // Sample 1
        OrderDetail orderDetail1 = new OrderDetail();
        orderDetail1.setOrderID(orderId);
        orderDetail1.setSendKitchenBarDate(Calendar.getInstance().getTime());
        orderDetail1.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        orderDetail1.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_18));
        orderDetail1.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_18)));
        orderDetail1.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_19));
        // The quantity is parsed from a string resource; a non-numeric value throws
        // NumberFormatException, which initView catches and logs.
        orderDetail1.setQuantity(Double.parseDouble(getString(R.string.lan_print_kitchen_example_k80_preview1_20)));
        // Every "+ " is removed from the resource text before it becomes the note.
        orderDetail1.setDescription(getString(R.string.lan_print_kitchen_example_k58_preview2_6).replace("+ ", ""));
        orderDetail1.setOrderDetailID(CommonUtils.generateUuid());
        orderDetails.add(new PrintOrderDetailGroup(orderDetail1, null, null));

        OrderDetail orderDetail2 = new OrderDetail();
        orderDetail2.setItemName(getString(R.string.print_kitchen_example_preview_inventory_item_addition));
        orderDetail2.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.print_kitchen_example_preview_inventory_item_addition)));
        // Linking by ParentID attaches this addition to sample 1's row, which is why sample 1's ID
        // is generated first.
        orderDetail2.setParentID(orderDetail1.getOrderDetailID());
        orderDetail2.setMenu(true);
        orderDetail2.setQuantity(2);
        orderDetail2.setInventoryItemAdditionID(CommonUtils.generateUuid());
        orderDetail2.setTimesToSendKitchenInOrder(1);
        orderDetail2.setVisibleBottomSeparateTimes(true);
        orderDetail2.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail2, null, null));

        // Sample 2
        OrderDetail orderDetail3 = new OrderDetail();
        orderDetail3.setOrderID(orderId);
        orderDetail3.setSendKitchenBarDate(Calendar.getInstance().getTime());
        orderDetail3.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        orderDetail3.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_22));
        orderDetail3.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_22)));
        orderDetail3.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_23));
        orderDetail3.setQuantity(3);
        orderDetail3.setOrderDetailID(CommonUtils.generateUuid());
        orderDetail3.setTimesToSendKitchenInOrder(2);
        orderDetail3.setVisibleBottomSeparateTimes(true);
        orderDetail3.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail3, null, null));

        // Sample 3
        OrderDetail orderDetail4 = new OrderDetail();
        orderDetail4.setOrderID(orderId);
        // The ID is kept in a local so the two component rows below can use it as their ParentID.
        String orderDetailId4 = CommonUtils.generateUuid();
        orderDetail4.setSendKitchenBarDate(Calendar.getInstance().getTime());
        orderDetail4.setSenderName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
        orderDetail4.setOrderDetailID(orderDetailId4);
        orderDetail4.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_25));
        orderDetail4.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_25)));
        orderDetail4.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_26));
        orderDetail4.setQuantity(1);
        orderDetail4.setEInventoryItemType(InventoryItemType.COMBO);
        orderDetail4.setTimesToSendKitchenInOrder(3);
        orderDetail4.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail4, null, null));

        OrderDetail orderDetail5 = new OrderDetail();
        orderDetail5.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_28));
        orderDetail5.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_28)));
        orderDetail5.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_29));
        // Every "(" and ")" is removed from the resource text before it becomes the note.
        orderDetail5.setDescription(
                getString(R.string.lan_print_kitchen_example_k80_preview1_31)
                        .replace("(", "")
                        .replace(")", ""));
        orderDetail5.setQuantity(1);
        orderDetail5.setParentID(orderDetailId4);
        orderDetail5.setTimesToSendKitchenInOrder(3);
        orderDetail5.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail5, null, null));

        OrderDetail orderDetail6 = new OrderDetail();
        orderDetail6.setParentID(orderDetailId4);
        orderDetail6.setItemName(getString(R.string.lan_print_kitchen_example_k80_preview1_32));
        orderDetail6.setInventoryItemCode(ItemCodeUtils.toItemCode(getString(R.string.lan_print_kitchen_example_k80_preview1_32)));
        orderDetail6.setUnitName(getString(R.string.lan_print_kitchen_example_k80_preview1_33));
        orderDetail6.setQuantity(1);
        orderDetail6.setTimesToSendKitchenInOrder(3);
        orderDetail6.setVisibleBottomSeparateTimes(false);
        orderDetail6.setPrintSameKitchenBar(true);
        orderDetails.add(new PrintOrderDetailGroup(orderDetail6, null, null));
    }

    /**
     * Debounces renders: each call drops any pending message 1 and queues a new one 300 ms later.
     * Calls at 0, 100 and 250 ms therefore produce a single render at 550 ms. The progress bar
     * appears at once.
     */
    private void schedulePreview(PrintInfo settingInfo) {
        try {
            // Render preview after a short delay, dropping any pending render.
            pbLoadingPreview.setVisibility(View.VISIBLE);
            // The handler keeps the PrintInfo given on this first call; later calls only
            // reschedule it.
            if (previewHandler == null) {
                previewHandler = new PreviewHandler(settingInfo);
            }
            previewHandler.removeMessages(1);
            previewHandler.sendEmptyMessageDelayed(1, 300);
        } catch (Exception e) {
            // Handle exception.
            CommonUtils.logException(e);
        }
    }

    /**
     * Captures the laid-out view and gives the full-size result to the control fragment, which may
     * be null on failure. It then shows a copy scaled to fit the preview frame, keeping the aspect
     * ratio.
     */
    private void updatePreviewImage(View view, PageType pageType, PrintInfo printInfo) {
        try {
            Bitmap bitmap = captureGrayscaleBitmap(view);
            if (controlFragment != null) {
                controlFragment.setBitmap(bitmap);
            }

            // Set hiển thị preview theo kích thước bản in thật / kích thước của khung
            if (bitmap != null) {
                int viewWidth = pageType == PageType.K80 ?
                        getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k80) :   // khi in K80
                        getResources().getDimensionPixelOffset(R.dimen.print_setting_width_preview_k58);    // khi in K58
                // The width never exceeds the paper or the frame. With a 576 px paper, a 400 px
                // frame and a 576x1200 capture, the width is 400 and the height is 400*1200/576 =
                // 833.3, cast to 833.
                int previewWidth = Math.min(printInfo.getPaperSize(), viewWidth);
                int previewHeight = (int) PreciseNumber.multiply(previewWidth, bitmap.getHeight())
                        .divideBy(bitmap.getWidth())
                        .getValue();

                Bitmap previewBitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        previewWidth,
                        previewHeight,
                        true
                );
                ivPreview.setImageBitmap(previewBitmap);
                ivPreview.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, previewHeight));
            }

            // Hidden even when the capture returned null, so the spinner does not stay up after a
            // failed capture.
            pbLoadingPreview.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_print_check_item_detail_setting;
    }

    @Override
    public void onCreateData() {

    }

    @Override
    public void onViewCreated() {

    }

    /**
     * ButterKnife is bound first because the views are used below. The sample order and its rows
     * are built before the fragment's listener is attached, so they exist before any preview can
     * be scheduled.
     */
    @Override
    public void initView() {
        try {
            ButterKnife.bind(this);

            // khởi tạo dữ liệu mẫu
            createSampleOrder();
            addSampleOrderDetails();

            Intent intent = getIntent();
            // A missing extra defaults to the WIFI value.
            ConnectType eConnectType = ConnectType
                    .getConnectType(intent.getIntExtra("KEY_CONNECT_PRINT_TYPE", ConnectType.WIFI.getValue()));

            // Any connect type other than WIFI gets the Bluetooth title.
            tvTitle.setText(eConnectType == ConnectType.WIFI
                    ? R.string.setting_print_lan_check_item
                    : R.string.setting_print_bluetooth_check_item);

            // Truyền setting info vào control fragment, mỗi lần thay đổi sẽ cập nhật lại bản xem trước.
            PrintInfo settingInfo = CommonUtils.getCachedPrintCheckItem();
            // The cached setting is reused only when it has the same connect type. Otherwise a
            // fresh PrintInfo is made, using WIFI if the type could not be resolved.
            if (settingInfo == null || settingInfo.getEConnectType() != eConnectType) {
                settingInfo = new PrintInfo();
                settingInfo.setEConnectType(eConnectType == null ? ConnectType.WIFI : eConnectType);
            }
            controlFragment = PrintCheckItemDetailSettingControlFragment.newInstance(settingInfo);
            // Every setting change from the fragment goes through the debounce in schedulePreview.
            controlFragment.setChangeListener(newSettingInfo -> schedulePreview(newSettingInfo));
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.replace(R.id.containerControlFrag, controlFragment);
            fm.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Turns the view into a two-tone image. The capture is drawn back onto itself through a
     * zero-saturation filter, then each pixel is set to opaque black or white by a threshold.
     * Returns null and logs if any step throws.
     */
    public Bitmap captureGrayscaleBitmap(View view) {
        try {
            final List<Bitmap> bitmaps = new ArrayList<>();

            final Bitmap bitmap = ImagePrintUtils.captureViewWithSize(view, view.getMeasuredWidth(), view.getMeasuredHeight());
            bitmaps.add(bitmap);
            Canvas canvas = new Canvas(bitmap);

            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

            int x = 0, y = 0;
            // The list holds only the one capture, so this draws it once at (0, 0).
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap childBitmap = bitmaps.get(i);
                if (childBitmap != null) {
                    canvas.drawBitmap(childBitmap, x, y, paint);
                    y += childBitmap.getHeight();
                }
            }

            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    // After desaturation the low (blue) byte equals the gray level. 0xFF7F7F7F
                    // gives 127 and turns black; 0xFF808080 gives 128 and turns white.
                    int gray = bitmap.getPixel(j, i) & 0xFF;
                    bitmap.setPixel(j, i, gray < 128 ? 0xFF000000 : 0xFFFFFFFF);
                }
            }

            return bitmap;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
    }

    /**
     * Acceptance is left to the fragment. If initView failed, the null fragment throws here and
     * the error is only logged.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onAccept(View view) {
        try {
            CommonUtils.disableViewBriefly(view);

            controlFragment.onClickAccept();
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onCancel(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            controlFragment.onClickCancel();
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Back behaves the same as Cancel: both hand off to the fragment's onClickCancel.
     */
    @OnClick(R.id.ivBack)
    void onBack(View view) {
        try {
            CommonUtils.disableViewBriefly(view);
            controlFragment.onClickCancel();
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo object dữ liệu mẫu đơn hàng.
     */
    public void createSampleOrder() {
        // order is assigned before its fields are set. If a resource fails to parse, such as the
        // people count in Integer.parseInt, the order stays non-null but partly filled, and the
        // error is only logged.
        try {
            order = new Order();
            order.setOrderID(CommonUtils.generateUuid());
            order.setOrderType(OrderType.AT_RESTAURANT.getValue());
            order.setOrderNo(getString(R.string.lan_print_kitchen_example_k80_preview1_4));
            order.setNumberOfPeople(Integer.parseInt(getString(R.string.lan_print_kitchen_example_k80_preview1_8)));
            order.setTableName(getString(R.string.lan_print_kitchen_example_k80_preview1_10));
            order.setWaiterEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_12));
            order.setPaymentNote(getString(R.string.lan_print_kitchen_example_k80_preview1_14));
            order.setEmployeeName(getString(R.string.lan_print_kitchen_example_k80_preview1_39));
            order.setGuestCheckTurn(1);
        } catch (Exception e) {
            // Handle exception.
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs renderPreview with the PrintInfo it was built with when message 1 arrives; other
     * message codes do nothing.
     */
    private class PreviewHandler extends Handler {
        private PrintInfo printInfo;

        public PreviewHandler(PrintInfo printInfo) {
            this.printInfo = printInfo;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 1) {
                    renderPreview(printInfo);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }
}
