/*
 * Builds a preview row for one inventory item: its thumbnail, its name, and the unit price chosen
 * for the order type. Inside is a swipe layout whose opening reveals an accept button and a
 * suggestion view. The constructor inflates and binds the layout, installs the accept callback,
 * and then calls bindData, so all setup happens once at construction. The view also acts as its
 * own touch listener so that touches its children leave unhandled stop here.
 */
package vn.com.cyretro.qlnh.mobile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.view.Swipe.SwipeLayout;

public class ViewInventoryItemGuide extends LinearLayout implements View.OnTouchListener {
    @BindView(R.id.viewSwipeLayout)
    SwipeLayout viewSwipeLayout;
    @BindView(R.id.layoutSelect)
    View layoutSelect;
    @BindView(R.id.ivImageInventoryItem)
    ImageView ivImageInventoryItem;
    @BindView(R.id.tvInventoryName)
    TextView tvInventoryName;
    @BindView(R.id.tvInventoryPrice)
    TextView tvInventoryPrice;
    @BindView(R.id.btnAccept)
    View btnAccept;
    @BindView(R.id.layoutMain)
    View layoutMain;
    @BindView(R.id.viewSuggestion)
    View viewSuggestion;
    @BindView(R.id.viewMore)
    View viewMore;
    @BindView(R.id.menuAddInventory)
    View menuAddInventory;
    @BindView(R.id.menuNote)
    View menuNote;
    @BindView(R.id.menuChangeQuantity)
    View menuChangeQuantity;
    @BindView(R.id.menuDelete)
    View menuDelete;

    private LayoutInflater inflater;
    private View rootView;

    public ViewInventoryItemGuide(Context context, InventoryItem inventoryItem, OrderType orderType, View.OnClickListener onContinueClickCb) {
        super(context);
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.view_inventory_item_guide, this, true);
        ButterKnife.bind(this, rootView);

        // Because onTouch returns true, this view consumes any touch its children do not take, so
        // taps on empty parts of the row never reach the views behind it.
        this.setOnTouchListener(this);

        // With a null callback, no listener is set on the accept button here.
        if (onContinueClickCb != null) {
            btnAccept.setOnClickListener(onContinueClickCb);
        }

        bindData(inventoryItem, orderType);
    }

    private void bindData(final InventoryItem inventoryItem, OrderType orderType) {
        try {
            // The menu is fixed for every item: the add and note entries are shown, and
            // change-quantity and delete are hidden.
            menuAddInventory.setVisibility(VISIBLE);
            menuNote.setVisibility(VISIBLE);
            menuChangeQuantity.setVisibility(GONE);
            menuDelete.setVisibility(GONE);

            ImagePrintUtils.loadInventoryThumbnail(ivImageInventoryItem, inventoryItem);

            tvInventoryName.setText(inventoryItem.getInventoryItemName());

            tvInventoryPrice.setText(CommonUtils.formatMoney(inventoryItem.getUnitPriceByTimeOrOrderType(orderType)));

            viewSwipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                // Opening the swipe shows the accept button and the suggestion. Starting to close
                // hides only the suggestion, as INVISIBLE so it keeps its space, so the accept
                // button stays visible after the first open.
                @Override
                public void onOpen(SwipeLayout layout) {
                    try {
                        btnAccept.setVisibility(VISIBLE);
                        viewSuggestion.setVisibility(VISIBLE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                    try {
                        viewSuggestion.setVisibility(INVISIBLE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClose(SwipeLayout layout) {

                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                }
            });
        } catch (Exception e) {
            // Any failure while filling the row is logged, which can leave the row partly filled.
            CommonUtils.logException(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
