/*
 * Builds a dialog showing one inventory item's image, name, price and description, with select and
 * cancel actions. Both constructors call setupDialog, which stores the item, inflates the layout,
 * binds views, fills data and creates the dialog through the inherited builder. Tapping accept
 * dismisses the dialog and notifies the listener set by setOnSelectListener; cancel and the close
 * image only dismiss. The shown price depends on the order type when one is given.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogBuilder;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.mobile.dialog.InfoProductDialog;
import vn.com.cyretro.qlnh.object.InventoryItem;

public class ProductInfoDialog extends BaseDialogBuilder implements View.OnClickListener {

    private ImageView closeImage, iconImage;
    private TextView nameText, priceText, descriptionText;
    private Button acceptButton, cancelButton;
    private LinearLayout twoButtonLayout;

    private InventoryItem item;
    private InfoProductDialog.ISelectItem selectListener;
    private OrderType orderType;

    public ProductInfoDialog(Context context, InventoryItem item, OrderType orderType) {
        super(context);
        // The order type is set before setupDialog so fillData can price by it.
        this.orderType = orderType;
        setupDialog(item);
    }

    public ProductInfoDialog(Context context,
                             InventoryItem item) {
        super(context);
        setupDialog(item);
    }

    private void setupDialog(InventoryItem item) {
        try {
            // The item is stored first because bindViews loads its image and fillData reads it;
            // bindViews must also precede fillData, which writes into the bound views.
            this.item = item;
            contentView = inflater.inflate(R.layout.dialog_info_product, null, false);
            bindViews(contentView);
            fillData();
            setView(contentView);
            dialog = create();
            dialog.setCanceledOnTouchOutside(true);
            setInverseBackgroundForced(true);
        } catch (Exception e) {
            // Any failure is logged, and the remaining setup steps are skipped.
            CommonUtils.logExceptionWithMessage(e, "Error");
        }

    }

    private void fillData() {
        nameText.setText(item.getInventoryItemName());

        StringBuilder builder = new StringBuilder();
        double unitPrice;
        double price = item.getPrice();
        // With an order type the price comes from getUnitPriceByTimeOrOrderType; without one, the
        // item's base price is used.
        if (orderType != null) {
            unitPrice = item.getUnitPriceByTimeOrOrderType(orderType);
        } else {
            unitPrice = price;
        }
        // The text is the sell-price label, a space and the formatted price, followed by a space
        // and the currency symbol when one is configured.
        builder.append(context.getString(R.string.info_product_label_sell_price)).append(" ").append(CommonUtils.formatShortDenomination(unitPrice));
        if (!CommonUtils.isNullOrBlank(CommonUtils.dbOptionValues.getSymbolCurrency())) {
            builder.append(" ").append(CommonUtils.dbOptionValues.getSymbolCurrency());
        }

        // Group dishes, sets and group drinks hide the price line; all other types show it.
        if (item.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP &&
                item.getEInventoryItemType() != InventoryItemType.SET &&
                item.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
            priceText.setText(builder.toString());
            priceText.setVisibility(View.VISIBLE);
        } else {
            priceText.setVisibility(View.GONE);
        }

        String description = item.getDescription();
        if (CommonUtils.isNullOrBlank(description)) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }

        acceptButton.setText(R.string.inventory_item_material_label_select_item);
    }

    public void bindViews(View v) {
        iconImage = (ImageView) v.findViewById(R.id.dialog_info_product_ivIcon);
        nameText = (TextView) v.findViewById(R.id.dialog_info_product_txtName);
        priceText = (TextView) v.findViewById(R.id.dialog_info_product_txtPrice);
        descriptionText = (TextView) v.findViewById(R.id.dialog_info_product_txtDescription);
        closeImage = (ImageView) v.findViewById(R.id.img_close);
        cancelButton = (Button) v.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = (Button) v.findViewById(R.id.dialog_key_btnAccept);
        twoButtonLayout = (LinearLayout) v.findViewById(R.id.layout_two_button);

        closeImage.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        ImagePrintUtils.loadInventoryFitImage(iconImage, item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_key_btnCancel:
            case R.id.img_close:
                dialog.dismiss();
                break;
            // The dialog is dismissed before the listener runs; with no listener set, accept only
            // closes it.
            case R.id.dialog_key_btnAccept:
                dialog.dismiss();
                if (selectListener != null) {
                    selectListener.onSelect();
                }
                break;
        }
    }

    /**
     * The listener is optional; onClick checks it for null before calling it.
     */
    public void setOnSelectListener(InfoProductDialog.ISelectItem selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only stores the value; the price already written by fillData is not recomputed, so calling
     * this after construction changes nothing on screen.
     */
    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }
}
