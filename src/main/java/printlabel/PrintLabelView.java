/*
 * Renders the labels of a LabelJob into bitmaps for printing. getListBitmap first expands the job
 * into LabelItems: one per unit of quantity, or one per unit of each child for combo-type details.
 * It then numbers them. After that it reuses this single inflated view: for each item it binds the
 * texts, measures and lays the view out at label size, and draws it into one slot of a row bitmap
 * that holds columnCount labels. The label size, paddings and text sizes come from the job's
 * PrintLabelInfo and are applied once in the constructor.
 */
package printlabel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cashdrawer.TextFormatter;
import vn.com.cyretro.printerlib.enums.ELabelSize;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.EPrintLabelTextSize;
import vn.com.cyretro.qlnh.printer.object.PrintLabelInfo;

/**
 * ViewConstructor is suppressed because the only constructor takes a LabelJob, so this view cannot
 * be built from XML.
 */
@SuppressLint({"InflateParams", "ViewConstructor"})
public class PrintLabelView extends LinearLayout {
    private final TextView restaurantNameView;
    private final TextView orderInfoView;
    private final TextView positionView;

    private final TextView itemNameView;
    private final TextView childItemNameView;
    private final TextView priceView;
    private final TextView dateView;

    private final ImageView qrView;
    @NonNull
    private final LabelJob labelData;

    // Inflates the label layout into this view and fixes the root to one label's pixel size.
    // Paddings are converted with convertMilli2PX. It then looks up the child views and sets their
    // text sizes once, since sizes do not change from label to label.
    public PrintLabelView(Context context, @NonNull LabelJob labelData) {
        super(context);
        this.labelData = labelData;
        LayoutInflater.from(context).inflate(R.layout.view_print_label, this, true);

        ViewGroup root = findViewById(R.id.root);
        int labelWidth = labelData.info.getLabelWidthPX();
        int labelHeight = labelData.info.getLabelHeightPX();
        root.setLayoutParams(new LayoutParams(labelWidth, labelHeight));
        root.setPadding(
                labelData.info.convertMilli2PX(labelData.info.getPaddingLeft()),
                labelData.info.convertMilli2PX(labelData.info.getPaddingTop()),
                labelData.info.convertMilli2PX(labelData.info.getPaddingRight()),
                labelData.info.convertMilli2PX(labelData.info.getPaddingBottom())
        );

        restaurantNameView = findViewById(R.id.tvRestaurantName);
        orderInfoView = findViewById(R.id.tvOrderInfo);
        positionView = findViewById(R.id.tvPosition);
        itemNameView = findViewById(R.id.tvItemName);
        childItemNameView = findViewById(R.id.tvChildItemName);
        dateView = findViewById(R.id.tvDate);
        priceView = findViewById(R.id.tvPrice);
        qrView = findViewById(R.id.ivQRItemCode);
        applyTextSizes();
    }

    // Copies one LabelItem into the child views. It is called once per label on the same view, so
    // each text is overwritten every time. The QR image is set only for L40_60 labels that carry a
    // bitmap.
    private void bindItem(LabelItem labelItem) {
        // The header row shows when the display-header setting is on, even with an empty header.
        // It also shows whenever the item has header text, such as a canceled item's title.
        if (labelData.info.isDisplayHeader() || !TextUtils.isEmpty(labelItem.header)) {
            restaurantNameView.setVisibility(View.VISIBLE);
            restaurantNameView.setText(labelItem.header);
        } else {
            restaurantNameView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(labelItem.orderInfo)) {
            orderInfoView.setVisibility(View.GONE);
        }
        orderInfoView.setText(labelItem.orderInfo);
        positionView.setText(labelItem.position);
        itemNameView.setText(labelItem.itemName);
        // Descriptions are HTML so combo children can show a bold name. An empty or null
        // description clears the text, so the previous label's value does not remain.
        if (!CommonUtils.isNullOrEmpty(labelItem.description)) {
            childItemNameView.setText(Html.fromHtml(labelItem.description));
        } else {
            childItemNameView.setText("");
        }
        if (labelData.info.getSize() == ELabelSize.L40_60) {
            if (labelItem.qrBitmap != null) {
                qrView.setVisibility(View.VISIBLE);
                qrView.setImageBitmap(labelItem.qrBitmap);
            }
        }

        dateView.setText(DateUtils2.formatDate(labelItem.date, "dd/MM/yyyy HH:mm"));
        // The price appears only when unit-price display is on and the item has a price. Combo
        // child labels carry a null price, so they never show one.
        if (labelData.info.isDisplayUnitPrice() && labelItem.price != null) {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(CommonUtils.formatMoney(labelItem.price));
        } else priceView.setVisibility(View.GONE);
    }

    // Builds a label with the shared header and order info, the detail's formatted name, the
    // current time, and a unit price of amount divided by quantity. For example, amount 90000 over
    // quantity 3 gives 30000. Callers fill in the description and QR.
    private LabelItem createItem(String header, String orderInfo, OrderDetail orderDetail) {
        LabelItem labelItem = new LabelItem();
        labelItem.setHeader(header);
        labelItem.setOrderInfo(orderInfo);
        labelItem.setItemName(TextFormatter.formatItemName(labelData.info.getDisplayItemType(),
                orderDetail.getInventoryItemCode(), orderDetail.getItemName()));
        labelItem.setDate(new Date());

        labelItem.setPrice(orderDetail.getAmount() / orderDetail.getQuantity());
        return labelItem;
    }

    // Expands the job into one LabelItem per printed label and numbers them. Header and order info
    // are computed once for the whole order and shared by every label.
    private List<LabelItem> buildItems(LabelJob data) {
        List<LabelItem> labelItems = new ArrayList<>();

        String header = "";
        // Joins name and phone with " - " when both are enabled and present; for example, name A
        // and phone 123 give "A - 123". Either one alone stands without the separator.
        if (data.info.isDisplayRestaurantName() && !TextUtils.isEmpty(data.restaurantName)) {
            header += data.restaurantName;
        }
        if (data.info.isDisplayRestaurantTel() && !TextUtils.isEmpty(data.restaurantTel)) {
            if (!TextUtils.isEmpty(header)) header += " - ";
            header += data.restaurantTel;
        }

        String orderInfo = "";
        if (data.info.isDisplayServeType()) {
            orderInfo += getOrderTypeText(data.order.getEOrderType());
        }

        // Position prefers the table name, then the waiting number.
        String position = "";
        if (!TextUtils.isEmpty(data.order.getTableName())) {
            position += data.order.getTableName();
        } else if (!TextUtils.isEmpty(data.order.getWaitingNumber())) {
            position += data.order.getWaitingNumber();
        }

        // With customer info on, the customer's name and last phone digits are appended in
        // brackets, e.g. "T1 (Name - 5678)" for phone 0912345678, but only when both name and
        // phone exist. Otherwise the order number is added: bracketed after a position, as in "T1
        // (#42)", or alone as "#42".
        if (data.info.isDisplayCustomerInfo()) {
            if (!TextUtils.isEmpty(position)) position += " ";
            String customerTel = data.order.getCustomerTel();
            if (!TextUtils.isEmpty(data.order.getCustomerName()) && !TextUtils.isEmpty(customerTel)) {
                // Phones of four characters or fewer are used whole.
                String end = customerTel.length() > 4 ? customerTel.substring(customerTel.length() - 4) : customerTel;
                position += "(" + data.order.getCustomerName() + " - " + end + ")";
            }
        } else {
            if (!TextUtils.isEmpty(position)) position += " ";
            if (!TextUtils.isEmpty(position)) {
                position += "(#" + data.order.getOrderNo() + ")";
            } else {
                position += "#" + data.order.getOrderNo();
            }
        }

        // Falls back to the order number when position is still empty, which can happen only in
        // the customer-info branch. The result follows the serve-type text, giving e.g. "<type>:
        // T1 (#42)".
        orderInfo += TextUtils.isEmpty(position) ? "#" + data.order.getOrderNo() : position;

        // The header is replaced for canceled or returned details, for that item only.
        for (PrintOrderDetailGroup item : data.items) {
            String itemHeader = header;
            if (item.getOrderDetail().getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                itemHeader = getResources().getString(R.string.cancel_item);
            }
            if (item.getOrderDetail().getOrderDetailStatus() == OrderDetailStatus.RETURNED.getValue()) {
                itemHeader = getResources().getString(R.string.print_recipes_items_title_recipes_item);
            }
            labelItems.addAll(buildDetailItems(itemHeader, orderInfo, item));
        }

        // Numbers every label across all details as index over total; for example, five labels
        // become 1/5 to 5/5. This sets each label's position, so the position string built above
        // reaches the label only through orderInfo.
        for (int i = 1; i <= labelItems.size(); i++) {
            labelItems.get(i - 1).setPosition(i + "/" + labelItems.size());
        }

        return labelItems;
    }

    // Returns the labels for one detail group. Plain items get one label per unit, carrying the
    // group's description. COMBO and DISH_BY_MATERIAL details instead get one label per unit of
    // each child detail. Each such label is named after the parent, described by the child, and
    // coded with the child's item code.
    private List<LabelItem> buildDetailItems(String header, String orderInfo, PrintOrderDetailGroup parent) {
        List<LabelItem> labelItems = new ArrayList<>();
        OrderDetail orderDetail = parent.getOrderDetail();
        if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO
                && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
            // The cast drops any fraction, so a quantity of 2.5 gives two labels and a quantity
            // below 1 gives none.
            int quantity = (int) orderDetail.getQuantity();
            for (int i = 0; i < quantity; i++) {
                LabelItem labelItem = createItem(header, orderInfo, orderDetail);
                labelItem.setDescription(parent.getDescription());
                if (labelData.info.getSize() == ELabelSize.L40_60) {
                    // The QR side is two thirds of one label's width in pixels; for example, 300
                    // px gives 200 px. It is generated only for L40_60, the size where bindItem
                    // shows it.
                    labelItem.setQrBitmap(CommonUtils.createQrCode(parent.getOrderDetail().getInventoryItemCode(), labelData.info.getLabelWidthPX() * 2 / 3));
                }
                labelItems.add(labelItem);
            }
        } else {
            // A combo-type detail without children yields no labels.
            if (CommonUtils.isListEmpty(parent.getChildDetails())) return labelItems;
            for (OrderDetail item : parent.getChildDetails()) {
                int quantity = (int) item.getQuantity();
                for (int i = 0; i < quantity; i++) {
                    LabelItem labelItem = createItem(header, orderInfo, orderDetail);
                    if (!CommonUtils.isNullOrEmpty(item.getDescription())) {
                        // The child name is bold, with its own description in brackets when
                        // present. bindItem renders this through Html.fromHtml.
                        labelItem.setDescription(String.format("<b>%s</b> (%s)", item.getItemName(), item.getDescription()));
                    } else {
                        labelItem.setDescription(String.format("<b>%s</b>", item.getItemName()));
                    }
                    // Clears the unit price that createItem set from the parent, so child labels
                    // show no price.
                    labelItem.setPrice(null);

                    if (labelData.info.getSize() == ELabelSize.L40_60) {
                        labelItem.setQrBitmap(CommonUtils.createQrCode(item.getInventoryItemCode(), labelData.info.getLabelWidthPX() * 2 / 3));
                    }
                    labelItems.add(labelItem);
                }
            }
        }
        return labelItems;
    }

    /**
     * lay ten kieu order, kem dau ": "
     */
    private String getOrderTypeText(OrderType orderType) {
        // Returns the type's text plus ": ". A null or unmatched type still yields ": " alone, so
        // orderInfo then starts with the separator.
        String pattern = "";
        if (orderType != null) {
            switch (orderType) {
                case BRING_HOME:
                    pattern = getResources().getString(R.string.auditing_log_order_type_bring_home);
                    break;
                case AT_RESTAURANT:
                    pattern = getResources().getString(R.string.auditing_log_order_type_at_restaurant);
                    break;
                case DELIVERY:
                    pattern = getResources().getString(R.string.auditing_log_order_type_delivery);
                    break;
            }
        }

        return pattern + ": ";
    }

    // The header-size setting drives the name, order-info and position lines. The content-size
    // setting drives the body lines and the date; the date uses the caption style at content size.
    private void applyTextSizes() {
        setCaptionTextSize(restaurantNameView, labelData.info.getHeaderTextSize());
        setCaptionTextSize(orderInfoView, labelData.info.getHeaderTextSize());
        setCaptionTextSize(positionView, labelData.info.getHeaderTextSize());

        setBodyTextSize(itemNameView, labelData.info.getContentTextSize());
        setBodyTextSize(childItemNameView, labelData.info.getContentTextSize());
        setBodyTextSize(priceView, labelData.info.getContentTextSize());
        setCaptionTextSize(dateView, labelData.info.getContentTextSize());
    }

    // Sizes are in pixels derived from the printer's dots per inch, so text follows the printer's
    // resolution rather than screen density.
    void setBodyTextSize(TextView tv, EPrintLabelTextSize eTextSize) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                eTextSize.getBodySize(labelData.info.getDotPerInch()));
    }

    void setCaptionTextSize(TextView tv, EPrintLabelTextSize eTextSize) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                eTextSize.getCaptionSize(labelData.info.getDotPerInch()));
    }

    // Returns one bitmap per row of columnCount labels, each as wide as columnCount labels and one
    // label high. For example, 5 labels in 2 columns give 3 bitmaps, and the last holds one label
    // plus a white right half. Items are rebuilt on each call, so creation times and QR bitmaps
    // are new every time.
    public List<Bitmap> getListBitmap() {
        List<Bitmap> bitmaps = new ArrayList<>();
        List<LabelItem> dataList = buildItems(labelData);

        // columnCount must be at least 1; with 0 the outer loop would never advance.
        int columnCount = labelData.info.getColumnCount();
        for (int trip = 0; trip < dataList.size(); trip += columnCount) {
            int width = labelData.info.getLabelWidthPX() * columnCount;
            int height = labelData.info.getLabelHeightPX();
            // RGB_565 has no alpha channel and uses two bytes per pixel, half of ARGB_8888.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            int left = 0;
            for (int slot = 0; slot < columnCount; slot++) {
                int index = trip + slot;
                if (index >= dataList.size()) {
                    // fill the unused columns of the last row with white
                    Paint rectPaint = new Paint();
                    rectPaint.setColor(Color.WHITE);
                    // Paints from the current slot to the end of the row and then stops, since
                    // every later slot is empty too.
                    canvas.drawRect(left, 0, width, height, rectPaint);
                    break;
                }

                LabelItem labelItem = dataList.get(index);
                // The single view is rebound, then measured and laid out at exactly one label's
                // size, so the new texts are positioned before drawing.
                bindItem(labelItem);

                int w = labelData.info.getLabelWidthPX();
                int h = labelData.info.getLabelHeightPX();
                measure(
                        MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                );
                // The translation moves the drawing into this slot. Restoring afterwards keeps
                // translations from adding up, since left is already an absolute offset.
                int savedCount = canvas.save();
                canvas.translate(left, 0);
                layout(0, 0, w, h);
                draw(canvas);
                canvas.restoreToCount(savedCount);
                // The next slot starts one label width further right.
                left += w;
            }
            bitmaps.add(bitmap);
        }

        return bitmaps;
    }
}
