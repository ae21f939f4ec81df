/*
 * Label print settings: a size preset or custom millimetre dimensions, printer resolution,
 * offsets, padding, column count, text sizes, the order types the settings cover, and which
 * details to show. Pixel values are not stored but worked out on each call from the millimetre
 * fields and dotPerInch, so changing the resolution changes every PX getter at once. setSize
 * copies the preset's millimetre dimensions into labelWidth and labelHeight, so custom dimensions
 * must be set after the size, or they are overwritten. updateListOrderType keeps the order type
 * list free of duplicates, but setOrderTypes stores whatever list it is given.
 */
package vn.com.cyretro.qlnh.printer.object;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.printerlib.enums.ELabelSize;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.DisplayItemType;

public class PrintLabelInfo extends PrintInfoBase{

    /**
     * The default preset L50_30 matches the 50 by 30 defaults of labelWidth and labelHeight, so a
     * fresh object starts with consistent dimensions.
     */
    @NonNull
    private ELabelSize size = ELabelSize.L50_30;
    private int labelWidth = 50;
    private int labelHeight = 30;
    private int distanceBetween2Label = 3;//độ rộng giữa 2 decal mm
    private int columnCount = 1; //số cột trên decal
    private int dotPerInch = 203; //203 ~ 8 dot/mm
    /**
     * Offsets are in millimetres and start at 0; getLeftOffsetPX and getTopOffsetPX convert them
     * with the current dotPerInch.
     */
    private int leftOffset;
    private int topOffset;
    private boolean isDisplayUnitPrice = true;
    private int paddingLeft = 1;
    private int paddingTop = 1;
    private int paddingRight = 1;
    private int paddingBottom = 1;
    @NonNull
    private List<OrderType> orderTypes = new ArrayList<>();
    @NonNull
    private EPrintLabelTextSize headerTextSize;
    @NonNull
    private EPrintLabelTextSize contentTextSize;
    @NonNull
    private DisplayItemType displayItemType = DisplayItemType.DISPLAY_ITEM_NAME;

    {
        // An instance initializer runs in every constructor before the constructor body, so both
        // @NonNull text sizes are NORMAL as soon as an object exists.
        headerTextSize = EPrintLabelTextSize.NORMAL;
        contentTextSize = EPrintLabelTextSize.NORMAL;
    }

    /**
     * These flags start false; isDisplayHeader combines the restaurant name and telephone flags.
     */
    private boolean isDisplayRestaurantName;
    private boolean isDisplayRestaurantTel;
    private boolean isDisplayCustomerInfo;
    private boolean isDisplayServeType;

    public PrintLabelInfo() {
    }

    /**
     * For CUSTOM the stored labelHeight in millimetres is converted at the current resolution; for
     * a preset the stored value is ignored and the preset's own height at dotPerInch is used.
     */
    public int getLabelHeightPX() {
        return size == ELabelSize.CUSTOM ? size.getSize(labelHeight, dotPerInch) : size.getHeight(dotPerInch);
    }

    public int getLabelWidthPX() {
        return size == ELabelSize.CUSTOM ? size.getSize(labelWidth, dotPerInch) : size.getWidth(dotPerInch);
    }

    /**
     * Also overwrites labelWidth and labelHeight with the preset's millimetre values, which
     * discards any custom dimensions set earlier.
     */
    public void setSize(@NonNull ELabelSize size) {
        this.size = size;
        this.labelWidth = size.getWidthMM();
        this.labelHeight = size.getHeightMM();
    }

    /**
     * Adding an order type that is already present does nothing; removing one that is absent also
     * does nothing.
     */
    public void updateListOrderType(OrderType orderType, boolean isAdd) {
        if (isAdd) {
            if (!hasOrderType(orderType)) {
                orderTypes.add(orderType);
            }
        } else {
            orderTypes.remove(orderType);
        }
    }

    /**
     * The dots per millimetre are rounded to a whole number before multiplying. At 203 dpi, 203 /
     * 25.4 is about 7.99 and rounds to 8, so 5 mm gives 40 px. At 300 dpi, 11.81 rounds to 12, so
     * 10 mm gives 120 px instead of about 118.
     */
    public int convertMilli2PX(int millimeter) {
        return millimeter * (int) Math.round(dotPerInch / 25.4);
    }

    public int getColumnCount() {
        return columnCount;
    }

    @NonNull
    public EPrintLabelTextSize getContentTextSize() {
        return contentTextSize;
    }

    @NonNull
    public DisplayItemType getDisplayItemType() {
        return displayItemType;
    }

    public int getDistanceBetween2Label() {
        return distanceBetween2Label;
    }

    public int getDotPerInch() {
        return dotPerInch;
    }

    @NonNull
    public EPrintLabelTextSize getHeaderTextSize() {
        return headerTextSize;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getLeftOffsetPX() {
        return convertMilli2PX(leftOffset);
    }

    @NotNull
    public List<OrderType> getOrderTypes() {
        return orderTypes;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    @NonNull
    public ELabelSize getSize() {
        return size;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getTopOffsetPX() {
        return convertMilli2PX(topOffset);
    }

    public boolean hasOrderType(OrderType orderType) {
        return orderTypes.contains(orderType);
    }

    public boolean isDisplayCustomerInfo() {
        return isDisplayCustomerInfo;
    }

    /**
     * True when either the restaurant name or the restaurant telephone is shown.
     */
    public boolean isDisplayHeader() {
        return isDisplayRestaurantName || isDisplayRestaurantTel;
    }

    public boolean isDisplayRestaurantName() {
        return isDisplayRestaurantName;
    }

    public boolean isDisplayRestaurantTel() {
        return isDisplayRestaurantTel;
    }

    public boolean isDisplayServeType() {
        return isDisplayServeType;
    }

    public boolean isDisplayUnitPrice() {
        return isDisplayUnitPrice;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setContentTextSize(@NonNull EPrintLabelTextSize contentTextSize) {
        this.contentTextSize = contentTextSize;
    }

    public void setDisplayCustomerInfo(boolean isDisplayCustomerInfo) {
        this.isDisplayCustomerInfo = isDisplayCustomerInfo;
    }

    public void setDisplayItemType(@NonNull DisplayItemType displayItemType) {
        this.displayItemType = displayItemType;
    }

    public void setDisplayRestaurantName(boolean displayRestaurantName) {
        isDisplayRestaurantName = displayRestaurantName;
    }

    public void setDisplayRestaurantTel(boolean displayRestaurantTel) {
        isDisplayRestaurantTel = displayRestaurantTel;
    }

    public void setDisplayServeType(boolean displayServeType) {
        isDisplayServeType = displayServeType;
    }

    public void setDisplayUnitPrice(boolean displayUnitPrice) {
        isDisplayUnitPrice = displayUnitPrice;
    }

    public void setDistanceBetween2Label(int distanceBetween2Label) {
        this.distanceBetween2Label = distanceBetween2Label;
    }

    /**
     * Affects every pixel conversion, but the stored millimetre fields stay the same.
     */
    public void setDotPerInch(int dotPerInch) {
        this.dotPerInch = dotPerInch;
    }

    public void setHeaderTextSize(@NonNull EPrintLabelTextSize headerTextSize) {
        this.headerTextSize = headerTextSize;
    }

    /**
     * Read by getLabelHeightPX only when the size is CUSTOM; a later setSize call replaces it.
     */
    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public void setLeftOffset(int leftOffset) {
        this.leftOffset = leftOffset;
    }

    /**
     * Stores the given list reference as it is, without copying it or removing duplicates.
     */
    public void setOrderTypes(@NotNull List<OrderType> orderTypes) {
        this.orderTypes = orderTypes;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }
}
