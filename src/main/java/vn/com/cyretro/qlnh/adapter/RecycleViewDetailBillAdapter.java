/*
 * Shows an order's detail lines in a RecyclerView and passes the user's taps on them to a
 * listener. Each row gets one of two layouts: promotion dishes use a compact holder and every
 * other line uses a detailed holder. onCreateViewHolder picks the layout by view type, and
 * onBindViewHolder hands each OrderDetail to that holder's bind. bind sets text, visibility,
 * styles and clickability from the detail's parent link, item type and status, and from the
 * menuMode, servingMode and readOnlyMode flags. Both holders share selectedPosition to highlight
 * one row. Row taps, menu or delete taps and quantity entries are reported to an
 * OnClickItemDetailBillListener; the holders themselves never edit mData.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.DeleteItemDialogs;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardQuantityDialog;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.TimeSendKitchenNoView;

@SuppressLint({"NewApi", "NotifyDataSetChanged"})
public class RecycleViewDetailBillAdapter extends AbstractListAdapter<OrderDetail, RecyclerView.ViewHolder> {
    // Holds the same array object as AppConstants.chartColors, not a copy. Each send-to-kitchen
    // round picks its badge colour from it, and the rounds wrap around when they outnumber the
    // colours.
    public static final int[] timeColors = AppConstants.chartColors;
    // Fixed by the constructor and has no setter. When true, rows show a three-dot icon, a menu
    // tap goes to onClickMenuMore, and served parent rows keep their menu unless readOnlyMode is
    // set. When false, rows show a trash icon and a tap starts the delete flow.
    private boolean menuMode;
    // Only read in updateMenuVisibility, for parent rows that are not yet served. There it hides
    // the menu on a combo or material-based parent once one of its children has been served.
    private boolean servingMode = false;
    // Adapter position of the highlighted row, or NO_POSITION before any tap. Both holder types
    // read it in bind and write it on a row tap, so only one row of either kind is highlighted at
    // a time.
    private int selectedPosition = RecyclerView.NO_POSITION;
    // Only matters for SERVED parent rows while menuMode is on: it swaps the visible menu icon for
    // an invisible one.
    private boolean readOnlyMode;
    // Used to show the confirm, delete and keyboard dialogs that the holders open.
    FragmentManager fragmentManager;
    // May be null until setListener is called. Most callbacks check for null before using it.
    OnClickItemDetailBillListener listener;
    // Used by updateQuantityState to find a topping's parent row in mData, because the topping's
    // own quantity lock depends on the parent's quantity.
    private OrderDetailHelper detailLookup;

    // View types returned by getItemViewType. onCreateViewHolder treats any value other than
    // VIEW_TYPE_ITEM as a promotion dish.
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_PROMOTION_DISH = 1;

    /**
     * Constructor
     */
    public RecycleViewDetailBillAdapter(Context context, FragmentManager fragmentManager, boolean menuMode) {
        super(context);
        this.fragmentManager = fragmentManager;
        // No setter exists for menuMode, so the icon and menu-tap behaviour chosen here last for
        // the adapter's whole lifetime.
        this.menuMode = menuMode;
        detailLookup = new OrderDetailHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // The type is derived from the item itself. onBindViewHolder recomputes it the same way,
        // so its cast always matches the holder class created for this position.
        OrderDetail item = mData.get(position);
        return item.isPromotionDish() ? VIEW_TYPE_PROMOTION_DISH : VIEW_TYPE_ITEM;
    }

    /**
     * Redraws the rows from position to the end, after rows were inserted or reordered there.
     */
    public void refreshFrom(int position) {
        // The count is the number of rows from position to the end, clamped at zero. With 10 items
        // and position 7, rows 7, 8 and 9 are redrawn (count 3); with position 12 the count is 0.
        // This is needed because bind stores the position in the row tag and uses its parity for
        // the stripe colour, so shifted rows must be rebound.
        notifyItemRangeChanged(position, Math.max(0, getItemCount() - position));
    }

    /**
     * Get non-promotion details only
     */
    public List<OrderDetail> getNonPromotionDetails() {
        // Builds a new list on every call, keeping mData's order and the same OrderDetail objects.
        // Adding to or removing from the result does not change mData, but editing an element
        // does.
        List<OrderDetail> list = new ArrayList<>();
        for (OrderDetail detail : mData) {
            if (!detail.isPromotionDish()) {
                list.add(detail);
            }
        }
        return list;
    }

    /**
     * Whether any printable non-promotion detail exists.
     */
    public boolean hasPrintableDetail() {
        // Read once before the loop so every row is judged against the same print route.
        boolean printByPcApp = KitchenPrintHelper.canPrintViaPc();
        for (OrderDetail detail : getNonPromotionDetails()) {
            // A row is skipped if it has already left NOT_SEND and is either already printed or
            // printing is not done through the PC app. Weighed items, timed items and children of
            // material-based dishes are always skipped. For example, a SENT row with printStatus
            // false while printing goes through the PC app is not skipped, so it can still count
            // as printable.
            if ((detail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND
                    && (detail.getPrintStatus() || !printByPcApp))
                    || detail.isRequireWeighingItem()
                    || detail.isItemByTime()
                    || (detail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()
                    && !CommonUtils.isNullOrBlank(detail.getParentID()))) {
                continue;
            }
            // Any remaining row counts, except an OTHER_DIFFERENT item that has no kitchen or bar
            // print ID. The method returns on the first such row, and an empty or fully skipped
            // list gives false.
            if (detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT
                    || (detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                    && !TextUtils.isEmpty(detail.getPrintKitchenBarID()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Cập nhật view
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The item is read once and handed to the holder, which keeps it for its click handlers
        // until the holder is rebound.
        OrderDetail item = mData.get(position);
        if (getItemViewType(position) == VIEW_TYPE_PROMOTION_DISH) {
            PromotionDishViewHolder promotionHolder = (PromotionDishViewHolder) holder;
            promotionHolder.bind(item, position);
        } else {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            itemHolder.bind(item, position);
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Regular rows inflate item_detail_bill and promotion dishes inflate
        // item_detail_promotion_dish. Both holders look up the same view IDs for name, quantity,
        // money and menu.
        return viewType == VIEW_TYPE_ITEM
                ? new ItemViewHolder(mInflater.inflate(R.layout.item_detail_bill, parent, false))
                : new PromotionDishViewHolder(mInflater.inflate(R.layout.item_detail_promotion_dish, parent, false));
    }

    /**
     * Sự kiện click của các view trong item
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced on every bind. The click and dialog handlers read it when the event fires, so
         * they act on whatever detail was bound last.
         */
        OrderDetail orderDetail;
        TextView txtQuantity;
        private View rootView;
        private LinearLayout imgMenu, layoutName, layoutDescription, layoutSplitDescription;
        private TextView txtName, txtSplitDescription, txtMoney, txtDescription, tvDescriptionTimeSlot;
        private ImageView ivMenu, ivState, ivExchange, ivPausePlay, ivPaddingState;
        private TimeSendKitchenNoView viewTimeSendKitchenNo, viewPaddingTimeSendKitchenNo;
        private View viewLineTimeSendKitchenNo;
        private LinearLayout lnDescriptionTimeSlot;

        /**
         * All view lookups happen once per holder. bind only changes their state, which is why it
         * must reset every property any earlier row may have changed.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            txtName = itemView.findViewById(R.id.item_detail_bill_txtName);
            txtQuantity = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            txtSplitDescription = itemView.findViewById(R.id.tvSplitDescription);
            layoutSplitDescription = itemView.findViewById(R.id.lnSplitDescription);
            txtMoney = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            txtDescription = itemView.findViewById(R.id.item_detail_bill_txtDescription);
            imgMenu = itemView.findViewById(R.id.item_detail_bill_imgMenu);
            ivMenu = itemView.findViewById(R.id.ivMenu);
            ivState = itemView.findViewById(R.id.item_detail_bill_ivState);
            ivExchange = itemView.findViewById(R.id.item_detail_bill_ivExchange);
            this.layoutName = (LinearLayout) itemView.findViewById(R.id.item_detail_bill_layout_name);
            viewTimeSendKitchenNo = itemView.findViewById(R.id.viewTimeSendKitchenNo);
            viewLineTimeSendKitchenNo = itemView.findViewById(R.id.viewLineTimeSendKitchenNo);
            this.layoutDescription = itemView.findViewById(R.id.layoutDescription);
            ivPausePlay = itemView.findViewById(R.id.ivPausePlay);
            tvDescriptionTimeSlot = itemView.findViewById(R.id.tvDescriptionTimeSlot);
            lnDescriptionTimeSlot = itemView.findViewById(R.id.lnDescriptionTimeSlot);
            this.viewPaddingTimeSendKitchenNo = itemView.findViewById(R.id.viewPaddingTimeSendKitchenNo);
            this.ivPaddingState = itemView.findViewById(R.id.padding_item_detail_bill_ivState);
        }

        public void bind(OrderDetail orderDetail, final int position) {
            // Because holders are recycled, each visible property is set for every row, and the
            // order of steps matters. The child or parent branch sets text and base visibility,
            // then the revenue permission may hide the money, then the four update helpers
            // override parts of that. ivState's visibility, set by updateStatusIcon, is read
            // afterwards by the kitchen-round badge and time-slot padding code.
            this.orderDetail = orderDetail;

            // === Gán sự kiện ===
            rootView.setOnClickListener(this::onItemClick);
            // The click handlers are attached again on every bind. This is needed for the quantity
            // view, because timed items clear its listener further down.
            imgMenu.setOnClickListener(this::onMenuClick);
            txtQuantity.setOnClickListener(this::onQuantityClick);

            // The exchange icon is hidden up front, and every branch below keeps it GONE.
            ivExchange.setVisibility(View.GONE);
            txtQuantity.setText(CommonUtils.formatQuantity(this.orderDetail.getQuantity()));
            // The split-description row is given a fresh MATCH_PARENT width and a fixed height
            // from dimens each time, then shown only when the detail has a split description.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.height_item_detail_split_description));
            layoutSplitDescription.setLayoutParams(layoutParams);
            if (TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                txtSplitDescription.setVisibility(View.GONE);
                layoutSplitDescription.setVisibility(View.GONE);
            } else {
                txtSplitDescription.setVisibility(View.VISIBLE);
                layoutSplitDescription.setVisibility(View.VISIBLE);
                txtSplitDescription.setText(orderDetail.getSplitOrderDescription());
            }
            // Resets the indent so a recycled child row does not leave its 25px left padding on a
            // parent row.
            this.layoutName.setPadding(0, 0, 0, 0);

            // Cập nhật icon phù hợp với chế độ hiển thị
            if (menuMode) {
                // Icon menu 3 chấm cho màn hình Order
                ivMenu.setImageResource(R.drawable.ic_menu_more);
            } else {
                // Icon thùng rác cho màn hình hiện tại
                ivMenu.setImageResource(R.drawable.img_delete);
            }

            //Kiểm tra xem có phải là thực đơn con của combo
            if (this.orderDetail.getParentID() != null) {
                // Child rows are indented and prefixed with "+ ". For example, an item named Fries
                // becomes "+ Fries", followed by a space and the unit name formatted with
                // common_label_group when a unit is set.
                this.layoutName.setPadding(25, 0, 0, 0);
                StringBuilder stringBuilder = new StringBuilder("+ ");
                stringBuilder.append(this.orderDetail.getItemName());
                if (!TextUtils.isEmpty(this.orderDetail.getUnitName())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(String.format(context.getString(R.string.common_label_group), this.orderDetail.getUnitName()));
                } else {
                    stringBuilder.append("");
                }
                this.txtName.setText(stringBuilder.toString());
                updateDescription(this.orderDetail);
                // A child with an addition ID is treated as a topping: its quantity is hidden but
                // keeps its space, and its line total is shown.
                if (this.orderDetail.getInventoryItemAdditionID() != null) {
                    //Đây là topping
                    this.txtQuantity.setVisibility(View.INVISIBLE);
                    this.txtMoney.setVisibility(View.VISIBLE);
                    this.imgMenu.setVisibility(View.VISIBLE);
                    this.ivExchange.setVisibility(View.GONE);
                    //Kiểm tra xem có hiển thị thành tiền topping hay không
                    double whole = CommonUtils.roundAmount(this.orderDetail.getUnitPrice()) * this.orderDetail.getQuantity();

                    // whole is the rounded unit price times quantity; for example, 12000 × 2 gives
                    // 24000. The text is empty unless whole is above zero or the item is a menu,
                    // and the money view is hidden unless the unit price is above zero or the item
                    // is a menu. A free topping that is not a menu therefore shows nothing.
                    boolean displayTopping = this.orderDetail.getUnitPrice() > 0 || this.orderDetail.isMenu();
                    String money;
                    if (whole > 0 || this.orderDetail.isMenu()) {
                        money = CommonUtils.formatAmountFixed(whole);
                    } else {
                        money = "";
                    }
                    if (!displayTopping) {
                        this.txtMoney.setVisibility(View.INVISIBLE);
                    } else {
                        this.txtMoney.setVisibility(View.VISIBLE);
                    }
                    this.txtMoney.setText(money);

                } else {
                    // Món con không phải topping
                    this.txtQuantity.setBackgroundResource(0);
                    // Other children show their quantity but never a line total, and the
                    // quantity's tap background is cleared until updateQuantityState decides.
                    this.txtQuantity.setVisibility(View.VISIBLE);
                    this.txtMoney.setVisibility(View.INVISIBLE);
                    // With no item type the switch is skipped, so the visibility set just above
                    // stays as it is.
                    if (this.orderDetail.getEInventoryItemType() != null) {
                        switch (this.orderDetail.getEInventoryItemType()) {
                            // Combo children always have their quantity locked and their menu
                            // hidden.
                            case COMBO:
                                // Khóa số lượng con combo luôn
                                this.txtQuantity.setEnabled(false);
                                this.txtQuantity.setClickable(false);

                                if (this.orderDetail.getPromotionID() != null) {
                                    this.ivExchange.setVisibility(View.GONE);
                                } else {
                                    this.ivExchange.setVisibility(View.GONE);
                                }
                                this.imgMenu.setVisibility(View.INVISIBLE);
                                break;
                            // Material-based children are locked here but keep their menu.
                            // updateQuantityState may unlock the quantity again while the row is
                            // NOT_SEND and has no split description.
                            case DISH_BY_MATERIAL:
                                // Khóa số lượng, vẫn hiện nút chức năng
                                this.txtQuantity.setEnabled(false);
                                this.txtQuantity.setClickable(false);
                                this.ivExchange.setVisibility(View.GONE);
                                this.imgMenu.setVisibility(View.VISIBLE);
                                break;
                            default:
                                this.txtQuantity.setVisibility(View.VISIBLE);
                                this.txtMoney.setVisibility(View.INVISIBLE);
                                this.imgMenu.setVisibility(View.VISIBLE);
                                this.ivExchange.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            }
            // Nếu là thực đơn cha trước
            else {

                // Parent rows start with money, menu and quantity all visible, and the helpers
                // below narrow that down.
                this.txtMoney.setVisibility(View.VISIBLE);
                this.imgMenu.setVisibility(View.VISIBLE);
                this.txtQuantity.setVisibility(View.VISIBLE);
                this.ivExchange.setVisibility(View.GONE);
                this.layoutName.setPadding(0, 0, 0, 0);
                // A parent with a promotion ID shows a fixed "0" instead of its computed total.
                if (this.orderDetail.getPromotionID() != null) {
                    this.txtMoney.setText("0");
                } else {
                    // The line total is the rounded unit price times quantity; for example, 15000
                    // × 3 shows 45000.
                    this.txtMoney.setText(CommonUtils.formatAmountFixed(CommonUtils.roundAmount(this.orderDetail.getUnitPrice()) * this.orderDetail.getQuantity()));
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.orderDetail.getItemName());
                if (!TextUtils.isEmpty(this.orderDetail.getUnitName())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(String.format(context.getString(R.string.common_label_group), this.orderDetail.getUnitName()));
                } else {
                    stringBuilder.append("");
                }
                this.txtName.setText(stringBuilder.toString());
                updateDescription(this.orderDetail);

                // Timed items cannot have their quantity edited: the quantity listener is removed
                // and the money is hidden. The listener is restored on the next bind at the top of
                // this method.
                if (this.orderDetail.isItemByTime()) {
                    this.txtQuantity.setEnabled(false);
                    this.txtQuantity.setClickable(false);
                    this.txtMoney.setVisibility(View.INVISIBLE);
                    this.txtQuantity.setOnClickListener(null);
                }
            }

            /*
             * Ẩn số tiền nếu order staff không có quyền xem doanh thu
             */
            if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                // This runs after both branches, so it hides the money on every row when the
                // permission manager says revenue is hidden from order staff.
                this.txtMoney.setVisibility(View.INVISIBLE);
            }

            // These helpers run after the branches above and may override them.
            // updateQuantityState runs last, so it has the final word on whether the quantity can
            // be tapped.
            updateMenuVisibility(this.orderDetail);
            updateStatusIcon(this.orderDetail);
            updateTextStyle(this.orderDetail);
            updateQuantityState(this.orderDetail);

            /*
             * Set tag
             */
            this.rootView.setTag(position);

            ///////Set hiển thị màu đại diện cho thời gian gửi bếp
            int timesToSendKitchenInOrder = this.orderDetail.getTimesToSendKitchenInOrder();
            // This replaces the badge visibility set by updateStatusIcon: any row with at least
            // one kitchen round shows the badge, and rows with none hide it.
            if (timesToSendKitchenInOrder > 0) {
                int length = timeColors.length;
                // Rounds count from 1, so round n uses colour n-1, wrapping around. If the array
                // held 5 colours, round 1 and round 6 would both use index 0, and round 7 would
                // use index 1.
                int index = (timesToSendKitchenInOrder - 1) % length; // đảm bảo không vượt quá số màu có sẵn
                viewTimeSendKitchenNo.setValue(timesToSendKitchenInOrder);
                viewTimeSendKitchenNo.setTimesBackgroundColor(timeColors[index]);
                viewLineTimeSendKitchenNo.setBackgroundColor(timeColors[index]);
                viewTimeSendKitchenNo.setVisibility(View.VISIBLE);
                viewLineTimeSendKitchenNo.setVisibility(View.VISIBLE);
                // Child rows keep the badge's space (INVISIBLE) while ivState takes space, so
                // their columns line up with the parent; otherwise the badge collapses.
                if (!CommonUtils.isNullOrBlank(this.orderDetail.getParentID())) {
                    if (ivState.getVisibility() == View.VISIBLE || ivState.getVisibility() == View.INVISIBLE) {
                        viewTimeSendKitchenNo.setVisibility(View.INVISIBLE);
                    } else {
                        viewTimeSendKitchenNo.setVisibility(View.GONE);
                    }
                    viewLineTimeSendKitchenNo.setVisibility(View.GONE);
                }
            } else {
                // A round count of zero or less means the row has not been sent, so no badge is
                // shown.
                viewTimeSendKitchenNo.setVisibility(View.GONE);
            }
            viewLineTimeSendKitchenNo.setVisibility(View.GONE);

            //thời gian đặt bàn
            if (orderDetail.getTimeSlot() == null || CommonUtils.isNullOrBlank(orderDetail.getTimeSlot().getTimeSlotName())) {
                // The time-slot line appears only when the detail has a time slot with a non-blank
                // name.
                lnDescriptionTimeSlot.setVisibility(View.GONE);
            } else {
                lnDescriptionTimeSlot.setVisibility(View.VISIBLE);
                // Invisible spacer views copy whether ivState and the badge take space, so the
                // time-slot text starts under the item name. This relies on updateStatusIcon and
                // the badge block having already run.
                if (ivState.getVisibility() != View.GONE) {
                    ivPaddingState.setVisibility(View.INVISIBLE);
                } else {
                    ivPaddingState.setVisibility(View.GONE);
                }
                if (viewTimeSendKitchenNo.getVisibility() != View.GONE) {
                    viewPaddingTimeSendKitchenNo.setVisibility(View.INVISIBLE);
                } else {
                    viewPaddingTimeSendKitchenNo.setVisibility(View.GONE);
                }
                // Shows the slot name and its start and end times, each formatted as HH:mm with
                // the colon replaced by "h". For example, 09:30 becomes 09h30, giving "(Name -
                // 09h30 - 11h00)".
                String timeSlot = "(" + orderDetail.getTimeSlot().getTimeSlotName() + " - " + DateUtils2.formatMinutesOfDay(orderDetail.getTimeSlot().getStartTimeAsInt(), "HH:mm").replace(":", "h") + " - " + DateUtils2.formatMinutesOfDay(orderDetail.getTimeSlot().getEndTimeAsInt(), "HH:mm").replace(":", "h") + ")";
                tvDescriptionTimeSlot.setText(timeSlot);
            }

            /*
             * Set màu sắc cho từng đối tượng
             */
            if (selectedPosition == position) {
                // The selected row gets a solid light-blue background. Other rows alternate two
                // selectors by parity, so position 0 uses the _0 selector and position 1 the _1
                // selector.
                rootView.setBackgroundResource(R.color.my_blue_light);
            } else {
                if (position % 2 == 0) {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    rootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }
        }

        /**
         * Hiển thị/Ẩn menu theo các trạng thái của order detail
         */
        private void updateMenuVisibility(OrderDetail orderDetail) {
            // Toppings, other children and parent rows follow separate rules. Any status or type
            // not handled below leaves the menu visibility that bind already set.
            if (orderDetail.getParentID() != null) {
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    // Topping
                    if (orderDetail.getEInventoryItemType() != null) {
                        // This runs only when the item type is set, but the choice depends on the
                        // order status: a topping keeps its menu only while NOT_SEND and its
                        // parent has not been served.
                        switch (orderDetail.getEOrderDetailStatus()) {
                            case NOT_SEND:
                                if (orderDetail.isParentServed()) {
                                    imgMenu.setVisibility(View.INVISIBLE);
                                } else {
                                    imgMenu.setVisibility(View.VISIBLE);
                                }
                                break;
                            case SENT:
                            case PROCESSING:
                            case RETURNED:
                            case SERVED:
                            case CANCELED:
                            default:
                                imgMenu.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }
                } else {
                    // Child of combo or menu
                    if (orderDetail.getEInventoryItemType() != null) {
                        // Combo children never show a menu. Material-based children show it only
                        // while NOT_SEND. Children of any other type always show it.
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                                imgMenu.setVisibility(View.INVISIBLE);
                                break;
                            case DISH_BY_MATERIAL:
                                // A status outside the listed ones leaves the menu as bind set it
                                // for material-based children, which is VISIBLE.
                                switch (orderDetail.getEOrderDetailStatus()) {
                                    case NOT_SEND:
                                        imgMenu.setVisibility(View.VISIBLE);
                                        break;
                                    case SENT:
                                    case PROCESSING:
                                    case RETURNED:
                                    case SERVED:
                                    case CANCELED:
                                        imgMenu.setVisibility(View.INVISIBLE);
                                        break;
                                }
                                break;
                            default:
                                imgMenu.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            } else {
                // Parent item
                switch (orderDetail.getEOrderDetailStatus()) {
                    // Until a parent is served, its menu shows. In servingMode, a combo or
                    // material-based parent hides its menu as soon as one of its children has been
                    // served.
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                        if (servingMode) {
                            if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                imgMenu.setVisibility(View.INVISIBLE);
                            } else {
                                // Only rows marked as parents are checked for served children.
                                // Other rows fall through to the VISIBLE branch.
                                if (orderDetail.isParent()) {
                                    if ((orderDetail.getEInventoryItemType() == InventoryItemType.COMBO
                                            || orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)
                                            && orderDetail.isChildServed()) {
                                        imgMenu.setVisibility(View.INVISIBLE);
                                        break;
                                    }
                                }
                                imgMenu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            imgMenu.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Served rows hide the menu while a promotion is applied. Otherwise they keep
                    // it in menuMode unless readOnlyMode is set, and outside menuMode the menu is
                    // removed with GONE rather than INVISIBLE, so it also gives up its space.
                    case SERVED:
                        // Món đang áp dụng khuyến mãi: ẩn menu
                        if (orderDetail.isApplyingPromotion()) {
                            imgMenu.setVisibility(View.INVISIBLE);
                        } else if (menuMode) {
                            // Món thường đã phục vụ
                            if (readOnlyMode) {
                                imgMenu.setVisibility(View.INVISIBLE);
                            } else {
                                imgMenu.setVisibility(View.VISIBLE);
                            }
                        } else {
                            imgMenu.setVisibility(View.GONE);
                        }
                        break;
                    // Canceled parents keep the menu's space but hide the icon.
                    case CANCELED:
                        imgMenu.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        }

        /**
         * Cập nhật trạng thái của view số lượng (có bị khóa hay không)
         */
        private void updateQuantityState(OrderDetail orderDetail) {
            // This decides the final clickability and background of the quantity view through
            // enableQuantityClick and disableQuantityClick, and can override what bind set
            // earlier.
            if (orderDetail.getParentID() != null) {
                // A topping's quantity is shown only when its line total is shown, and it is
                // locked once sent. While NOT_SEND it can be edited only if its parent's quantity
                // is 1 or less: a parent of 2 locks it, while a parent of 1 with a priced topping
                // unlocks it. If no parent is found, the view stays disabled from the calls just
                // above.
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    this.txtQuantity.setEnabled(false);
                    this.txtQuantity.setClickable(false);
                    boolean displayTopping = orderDetail.getUnitPrice() > 0 || orderDetail.isMenu();
                    if (displayTopping) {
                        this.txtQuantity.setVisibility(View.VISIBLE);
                    } else {
                        this.txtQuantity.setVisibility(View.GONE);
                    }
                    if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                        disableQuantityClick();
                    } else {
                        // The parent is searched for in mData, the adapter's whole current list.
                        OrderDetail parent = detailLookup.findParentDetail(mData, orderDetail);
                        if (parent != null) {
                            if (parent.getQuantity() > 1) {
                                disableQuantityClick();
                            } else if (displayTopping) {
                                enableQuantityClick();
                            } else {
                                disableQuantityClick();
                            }
                        }
                    }
                } else {
                    // Combo children are always locked. Material-based children can be edited only
                    // while NOT_SEND and without a split description. Other child types keep the
                    // state bind left them in.
                    this.txtQuantity.setVisibility(View.VISIBLE);
                    if (orderDetail.getEInventoryItemType() != null) {
                        switch (orderDetail.getEInventoryItemType()) {
                            case COMBO:
                                disableQuantityClick();
                                break;
                            case DISH_BY_MATERIAL:
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                                    disableQuantityClick();
                                } else if (!TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                                    disableQuantityClick();
                                } else {
                                    enableQuantityClick();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                // For parents, promotion lines and anything already sent are always locked. The
                // rest depends on item type.
                this.txtQuantity.setVisibility(View.VISIBLE);
                if (orderDetail.getPromotionID() != null) {
                    disableQuantityClick();
                } else if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                    disableQuantityClick();
                } else if (orderDetail.getEInventoryItemType() != null) {
                    // A combo or material-based parent locks once any child is served. A weighed
                    // item is also locked while its quantity is zero or less, since it needs a
                    // weight first.
                    switch (orderDetail.getEInventoryItemType()) {
                        case COMBO:
                        case DISH_BY_MATERIAL:
                            if (orderDetail.isChildServed()) {
                                disableQuantityClick();
                            } else if (!TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                                    disableQuantityClick();
                                } else if (orderDetail.isRequireWeighingItem() && orderDetail.getQuantity() <= 0) {
                                    // Món yêu cầu cân chưa có số lượng: khóa
                                    disableQuantityClick();
                                } else {
                                    enableQuantityClick();
                                }
                            } else if (orderDetail.isRequireWeighingItem() && orderDetail.getQuantity() <= 0) {
                                // Món yêu cầu cân chưa có số lượng: khóa
                                disableQuantityClick();
                            } else {
                                enableQuantityClick();
                            }
                            break;
                        default:
                            // Other parent types reaching this point are NOT_SEND, so their
                            // quantity can be edited.
                            if (!TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                                if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND) {
                                    disableQuantityClick();
                                } else {
                                    enableQuantityClick();
                                }
                            } else {
                                enableQuantityClick();
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Enable số lượng item được nhấn
         */
        private void enableQuantityClick() {
            // The selector background is the visual cue that the quantity can be tapped.
            this.txtQuantity.setClickable(true);
            this.txtQuantity.setEnabled(true);
            this.txtQuantity.setBackgroundResource(R.drawable.bg_quantity_selector);
        }

        /**
         * Disable số lượng item không được nhấn
         */
        private void disableQuantityClick() {
            // Clearing the background removes the tap cue that enableQuantityClick adds.
            this.txtQuantity.setClickable(false);
            this.txtQuantity.setEnabled(false);
            this.txtQuantity.setBackgroundResource(0);
        }

        /**
         * Liên quan đến màu
         */
        private void updateTextStyle(OrderDetail orderDetail) {
            // Child rows are italic. They strike through and turn red when canceled, and otherwise
            // use the primary text colour. Parent rows use a normal typeface, an italic
            // description, and blue quantity and description while active.
            if (orderDetail.getParentID() != null) {
                this.txtName.setTypeface(this.txtName.getTypeface(), Typeface.ITALIC);
                // The quantity, money and description views all take txtName's current typeface,
                // so they share its font family with the italic style added.
                this.txtQuantity.setTypeface(this.txtName.getTypeface(), Typeface.ITALIC);
                this.txtMoney.setTypeface(this.txtName.getTypeface(), Typeface.ITALIC);
                this.txtDescription.setTypeface(this.txtName.getTypeface(), Typeface.ITALIC);
                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        // Setting the flags to 0 clears a strike-through left by a recycled
                        // canceled row, but it also clears anti-aliasing, which is why that is
                        // turned back on right after.
                        this.txtName.setPaintFlags(0);
                        this.txtQuantity.setPaintFlags(0);
                        this.txtMoney.setPaintFlags(0);
                        this.txtDescription.setPaintFlags(0);
                        // Anti-aliasing is restored after the paint flags were reset above.
                        this.txtName.getPaint().setAntiAlias(true);
                        this.txtQuantity.getPaint().setAntiAlias(true);
                        this.txtMoney.getPaint().setAntiAlias(true);
                        this.txtDescription.getPaint().setAntiAlias(true);

                        this.txtName.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        this.txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        this.txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        this.txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        break;
                    // Canceled rows replace every paint flag with strike-through only, so
                    // anti-aliasing has to be switched on again below.
                    case CANCELED:
                        this.txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.txtMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.txtDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        this.txtName.getPaint().setAntiAlias(true);
                        this.txtQuantity.getPaint().setAntiAlias(true);
                        this.txtMoney.getPaint().setAntiAlias(true);
                        this.txtDescription.getPaint().setAntiAlias(true);

                        this.txtName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        this.txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        this.txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        this.txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            } else {
                // Passing null resets the family to the default, which undoes the italic a
                // recycled child row may have applied.
                this.txtName.setTypeface(null, Typeface.NORMAL);
                this.txtQuantity.setTypeface(null, Typeface.NORMAL);
                this.txtMoney.setTypeface(null, Typeface.NORMAL);
                this.txtDescription.setTypeface(null, Typeface.ITALIC);

                switch (orderDetail.getEOrderDetailStatus()) {
                    case NOT_SEND:
                    case SENT:
                    case PROCESSING:
                    case RETURNED:
                    case SERVED:
                        this.txtName.setPaintFlags(0);
                        this.txtQuantity.setPaintFlags(0);
                        this.txtMoney.setPaintFlags(0);
                        this.txtDescription.setPaintFlags(0);
                        this.txtName.getPaint().setAntiAlias(true);
                        this.txtQuantity.getPaint().setAntiAlias(true);
                        this.txtMoney.getPaint().setAntiAlias(true);
                        this.txtDescription.getPaint().setAntiAlias(true);

                        this.txtName.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        // On active parent rows, the quantity and description are blue while the
                        // name and money stay in the primary colour.
                        this.txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                        this.txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_text_primary));
                        this.txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_blue));
                        break;
                    case CANCELED:
                        this.txtName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.txtQuantity.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.txtMoney.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        this.txtDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                        this.txtName.getPaint().setAntiAlias(true);
                        this.txtQuantity.getPaint().setAntiAlias(true);
                        this.txtMoney.getPaint().setAntiAlias(true);
                        this.txtDescription.getPaint().setAntiAlias(true);

                        this.txtName.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        this.txtQuantity.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        this.txtMoney.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        this.txtDescription.setTextColor(ContextCompat.getColor(context, R.color.my_red));
                        break;
                }
            }
        }

        /**
         * Hiển thị mô tả của món
         */
        private void updateDescription(OrderDetail orderDetail) {
            // Every listed status takes the same path. Only a status outside them hides the
            // description, and the pause/play icon starts hidden on each call.
            switch (orderDetail.getEOrderDetailStatus()) {
                case NOT_SEND:
                case SENT:
                case PROCESSING:
                case RETURNED:
                case SERVED:
                case CANCELED:
                    ivPausePlay.setVisibility(View.GONE);
                    // For parents, a promotion line always shows its promotion label, preceded by
                    // the description in parentheses and a line break when the description is not
                    // blank.
                    if (orderDetail.getParentID() == null) {
                        if (orderDetail.getPromotionID() != null) {
                            layoutDescription.setVisibility(View.VISIBLE);

                            String textDescription = !CommonUtils.isNullOrBlank(orderDetail.getDescription()) ? (String.format("(%s)", orderDetail.getDescription()) + "\n" + context.getString(R.string.order_detail_label_item_promotion)) : context.getString(R.string.order_detail_label_item_promotion);
                            txtDescription.setText(textDescription);
                        } else {
                            // Timed items show their check-in time. The icon is an orange pause
                            // while the item is stopped and a green play otherwise.
                            if (orderDetail.isItemByTime()) {
                                layoutDescription.setVisibility(View.VISIBLE);
                                ivPausePlay.setVisibility(View.VISIBLE);

                                txtDescription.setText(String.format("%s: %s", context.getString(R.string.time_check_in), DateUtils2.formatDateByPreference(orderDetail.getCheckIn())));
                                if (orderDetail.isStop()) {
                                    ivPausePlay.setImageResource(R.drawable.ic_pause_vector);
                                    ivPausePlay.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                                } else {
                                    ivPausePlay.setImageResource(R.drawable.ic_play_vector);
                                    ivPausePlay.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                                }
                            } else {
                                // Otherwise the description is shown through common_label_group,
                                // and the layout collapses when the description is empty.
                                if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                                    txtDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                                    layoutDescription.setVisibility(View.VISIBLE);
                                } else {
                                    layoutDescription.setVisibility(View.GONE);
                                }
                            }
                        }

                    } else {
                        // Child rows use the same description rule as plain parents, with no
                        // promotion or timer handling.
                        if (!TextUtils.isEmpty(orderDetail.getDescription())) {
                            txtDescription.setText(String.format(context.getString(R.string.common_label_group), orderDetail.getDescription()));
                            layoutDescription.setVisibility(View.VISIBLE);
                        } else {
                            layoutDescription.setVisibility(View.GONE);
                        }
                    }
                    break;
                // Reached only for a status not listed above.
                default:
                    layoutDescription.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Hiển thị icon trạng thái chế biến của món
         */
        private void updateStatusIcon(OrderDetail orderDetail) {
            //GONE viewTimeSendKitchenNo nếu có ivState
            viewTimeSendKitchenNo.setVisibility(View.GONE);
            // Children always keep ivState in the layout. Toppings get a blank image, and other
            // children get an icon for their display status.
            if (orderDetail.getParentID() != null) {
                viewTimeSendKitchenNo.setVisibility(View.GONE);
                // Keeping ivState VISIBLE on children makes the badge and padding checks in bind
                // treat it as taking space.
                ivState.setVisibility(View.VISIBLE);
                if (orderDetail.getInventoryItemAdditionID() != null) {
                    ivState.setImageResource(R.drawable.bg_blank_1);
                } else {
                    // Display status is read through getEOrderDetailStatusForDisplay, which can
                    // differ from the status used elsewhere in this holder.
                    switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                        case NOT_SEND:
                            ivState.setImageBitmap(null);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_transparent), PorterDuff.Mode.SRC_IN);
                            break;
                        case SENT:
                            // After at least one kitchen reminder, a sent item shows a blue
                            // reminder icon; otherwise it shows a grey sent icon.
                            if (orderDetail.getTimesToRemindKitchen() > 0) {
                                ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                            } else {
                                ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                            }
                            break;
                        case PROCESSING:
                            // The reminder icon shows only when both dates exist and the last
                            // reminder is later than the processing date. For example, processing
                            // at 10:00 and a reminder at 10:05 gives the blue icon, while a
                            // reminder at 09:55 or none gives the orange one.
                            boolean processingDone = orderDetail.getProcessingDateForDisplay() != null && orderDetail.getLastRemindKitchenBarDateForDisplay() != null && orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay());
                            if (processingDone) {
                                ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                            } else {
                                ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                                ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                            }
                            break;
                        case RETURNED:
                            ivState.setImageResource(R.drawable.ic_vector_process_serving);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                            break;
                        case SERVED:
                            ivState.setImageResource(R.drawable.ic_vector_process_done);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                            break;
                        case CANCELED:
                            ivState.setImageResource(R.drawable.bg_blank_1);
                            break;
                    }
                }
            } else {
                // Parents show ivState for every status except NOT_SEND, where it is removed so
                // the badge can take its place.
                ivState.setVisibility(View.VISIBLE);

                switch (orderDetail.getEOrderDetailStatusForDisplay()) {
                    case NOT_SEND:
                        ivState.setImageBitmap(null);
                        ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_transparent), PorterDuff.Mode.SRC_IN);
                        // This badge visibility is replaced again by the kitchen-round block in
                        // bind, which depends only on the round count.
                        viewTimeSendKitchenNo.setVisibility(View.VISIBLE);
                        ivState.setVisibility(View.GONE);
                        break;
                    case SENT:
                        if (orderDetail.getTimesToRemindKitchen() > 0) {
                            ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                        } else {
                            ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_gray), PorterDuff.Mode.SRC_IN);
                        }
                        break;
                    case PROCESSING:
                        boolean processing = orderDetail.getProcessingDateForDisplay() != null && orderDetail.getLastRemindKitchenBarDateForDisplay() != null && orderDetail.getLastRemindKitchenBarDateForDisplay().after(orderDetail.getProcessingDateForDisplay());
                        if (processing) {
                            ivState.setImageResource(R.drawable.ic_has_reminded_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_blue), PorterDuff.Mode.SRC_IN);
                        } else {
                            ivState.setImageResource(R.drawable.ic_vector_process_send_kitchen);
                            ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_orange), PorterDuff.Mode.SRC_IN);
                        }
                        break;
                    case RETURNED:
                        ivState.setImageResource(R.drawable.ic_vector_process_serving);
                        ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                        break;
                    case SERVED:
                        ivState.setImageResource(R.drawable.ic_vector_process_done);
                        ivState.setColorFilter(ContextCompat.getColor(context, R.color.my_green), PorterDuff.Mode.SRC_IN);
                        break;
                    // The image of a canceled parent is cleared while ivState stays VISIBLE and
                    // keeps its space.
                    case CANCELED:
                        ivState.setImageBitmap(null);
                        break;
                }
            }
        }

        /**
         * Sự kiện nhấn vào item hiển thị số lượng
         */
        private void onQuantityClick(View v) {
            // Any failure while building or showing the dialogs is logged and the tap is otherwise
            // ignored.
            try {

                // Free items need a confirmation first. FreeItemConfirmListener then opens the
                // same quantity keyboard.
                if (orderDetail.isFreeItemFromOrder()) {
                    new ConfirmDialog(context,
                            context.getString(R.string.msg_confirm_change_quantity_detail_free_item),
                            new FreeItemConfirmListener(v)).show(fragmentManager);
                } else {
                    // The keyboard starts from the number shown on screen, parsed from the text
                    // view, not from the detail's stored quantity.
                    Double currentQuantity = CommonUtils.parseTextViewNumber(txtQuantity);
                    KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), currentQuantity, new ItemQuantityListener(), ValueType.QUANTITY);
                    keyboardDialog.show(fragmentManager, KeyboardQuantityDialog.class.getSimpleName());
                    CommonUtils.hideKeyboard(v, context);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Tắt bật màu sắc cho cho item khi nhấn vào
         */
        private void onItemClick(View v) {
            // Any failure, such as a missing tag, is logged and the tap does nothing further.
            try {
                // The position comes from the tag set in bind, so it is correct only if the row
                // was rebound after earlier rows moved.
                int itemPosition = (int) v.getTag();
                // Redraws both the previously selected row and the new one so that only one row is
                // highlighted. Tapping the row that is already selected skips the redraw but still
                // notifies the listener.
                if (selectedPosition != itemPosition) {
                    int lastSelectedPosition = selectedPosition;
                    selectedPosition = itemPosition;
                    notifyItemChanged(lastSelectedPosition);
                    notifyItemChanged(itemPosition);
                }


                // Timed items go to a separate callback. The selection changes even when no
                // listener is set.
                if (orderDetail.isItemByTime()) {
                    if (listener != null) {
                        listener.onClickMenuItemByTime(rootView, itemPosition);
                    }
                } else {
                    if (listener != null) {
                        listener.onClickView(rootView, itemPosition);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Nút menu khi hiển thị ở màn hình Order
         */
        private void onMenuClick(View v) {
            // Positions come from getAdapterPosition when the tap happens, not from the tag.
            try {
                // In menuMode the menu view is passed on so the listener can anchor its popup.
                if (menuMode) {
                    listener.onClickMenuMore(imgMenu, getAdapterPosition());
                } else {
                    OrderDetail currentDetail = getItem(getAdapterPosition());

                    // Lines not yet sent need a delete confirmation first. Lines already sent are
                    // reported to onDeleted directly.
                    if (currentDetail != null && currentDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                        DeleteItemDialogs.showDeleteItemDialog(context, fragmentManager, currentDetail, new DeleteConfirmListener());
                    } else {
                        if (listener != null) {
                            listener.onDeleted(getAdapterPosition());
                        }
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Reports the bound detail's current quantity together with the entered one. The dialog is
         * dismissed only when a listener exists; cancelling does nothing here.
         */
        public class ItemQuantityListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                if (listener != null) {
                    // The old quantity is read from the detail, not from the text shown when the
                    // dialog opened.
                    listener.onChangedQuantity(getAdapterPosition(), orderDetail.getQuantity(), quantity);
                    dialog.dismiss();
                }
            }

            /**
             * Cancelling does nothing in this handler.
             */
            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {
            }
        }

        /**
         * Confirms a delete started from onMenuClick and reports the holder's position at
         * confirmation time.
         */
        public class DeleteConfirmListener implements OnClickDialogListener {

            @Override
            public void clickButtonPositive(int requestCode) {
                try {
                    if (listener != null) {
                        listener.onDeleted(getAdapterPosition());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int requestCode) {

            }
        }

        /**
         * Keeps the view that was tapped so the keyboard can be hidden from it once the quantity
         * dialog opens.
         */
        public class FreeItemConfirmListener implements OnClickDialogListener {
            final View view;

            /**
             * The view is stored for hideKeyboard only.
             */
            FreeItemConfirmListener(View view) {
                this.view = view;
            }

            /**
             * Opens the same quantity keyboard as a regular row, starting from the number shown on
             * screen.
             */
            @Override
            public void clickButtonPositive(int requestCode) {
                try {
                    Double quantity = CommonUtils.parseTextViewNumber(txtQuantity);
                    KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), quantity, new FreeItemQuantityListener(), ValueType.QUANTITY);
                    keyboardDialog.show(fragmentManager, KeyboardQuantityDialog.class.getSimpleName());
                    CommonUtils.hideKeyboard(view, context);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int requestCode) {

            }

            /**
             * Works like ItemQuantityListener, but belongs to the free-item path that runs after
             * confirmation.
             */
            public class FreeItemQuantityListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
                @Override
                public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                    if (listener != null) {
                        listener.onChangedQuantity(getAdapterPosition(), orderDetail.getQuantity(), quantity);
                        dialog.dismiss();
                    }
                }

                @Override
                public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {

                }
            }
        }
    }

    /**
     * ViewHolder for promotion dish items
     */
    public class PromotionDishViewHolder extends RecyclerView.ViewHolder {
        /**
         * Replaced on each bind and read by PromotionQuantityListener for the old quantity.
         */
        OrderDetail orderDetail;
        private TextView txtName, txtQuantity, txtMoney;
        private LinearLayout imgDelete;

        /**
         * Unlike ItemViewHolder, the click handlers are attached once here and read
         * getBindingAdapterPosition when the event fires, so no tag is needed.
         */
        public PromotionDishViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.item_detail_bill_txtName);
            txtQuantity = itemView.findViewById(R.id.item_detail_bill_txtQuantity);
            txtMoney = itemView.findViewById(R.id.item_detail_bill_txtMoney);
            imgDelete = itemView.findViewById(R.id.item_detail_bill_imgMenu);

            // Handle item click
            itemView.setOnClickListener(v -> {
                try {
                    // A row tap only moves the highlight; promotion rows send no click callback to
                    // the listener.
                    int itemPosition = getBindingAdapterPosition();
                    if (selectedPosition != itemPosition) {
                        int lastSelectedPosition = selectedPosition;
                        selectedPosition = itemPosition;
                        notifyItemChanged(lastSelectedPosition);
                        notifyItemChanged(itemPosition);
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });

            // Delete and quantity taps go through the methods below.
            imgDelete.setOnClickListener(this::onDeleteClick);
            txtQuantity.setOnClickListener(this::onQuantityClick);
        }

        /**
         * Sets name, quantity, total and highlight for a promotion row. Both visibility branches
         * are set so a recycled row does not keep a hidden total.
         */
        public void bind(OrderDetail orderDetail, final int position) {
            this.orderDetail = orderDetail;
            txtName.setText(orderDetail.getItemName());
            txtQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));

            // Calculate and display total amount
            double amount = PreciseNumber.multiply(orderDetail.getQuantity(), orderDetail.getUnitPrice()).getValue();
            // The total multiplies quantity by the unrounded unit price, unlike regular rows,
            // which round the price first. For example, 2 × 35000 shows 70000.
            txtMoney.setText(CommonUtils.formatAmountFixed((Double) amount));

            // Follows the same revenue permission as regular rows.
            if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
                txtMoney.setVisibility(View.INVISIBLE);
            } else {
                txtMoney.setVisibility(View.VISIBLE);
            }

            // Set background color based on selection
            if (selectedPosition == position) {
                // Uses the same highlight and stripe rule as regular rows, so the stripes stay
                // aligned across mixed lists.
                itemView.setBackgroundResource(R.color.my_blue_light);
            } else {
                if (position % 2 == 0) {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                }
            }

            // Italic style
            txtName.setTypeface(txtName.getTypeface(), Typeface.ITALIC);
        }

        /**
         * Handle delete button click
         */
        private void onDeleteClick(View v) {
            // Promotion dishes are removed without a confirmation dialog.
            try {
                if (listener != null) {
                    listener.onDeletePromotionDish(getBindingAdapterPosition());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Handle quantity click
         */
        private void onQuantityClick(View v) {
            // There is no free-item confirmation here; the keyboard opens directly with the
            // quantity shown on screen.
            try {
                Double currentQuantity = CommonUtils.parseTextViewNumber(txtQuantity);
                KeyboardGeneralDialog keyboardDialog = new KeyboardGeneralDialog(context, context.getString(R.string.common_txt_enter_quantity), currentQuantity, new PromotionQuantityListener(), ValueType.QUANTITY);
                keyboardDialog.show(fragmentManager, KeyboardQuantityDialog.class.getSimpleName());
                // Hiding the keyboard has its own try block, so a failure there is logged after
                // the dialog is already showing.
                try {
                    CommonUtils.hideKeyboard(v, context);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        /**
         * Quantity Listener for promotion items
         */
        public class PromotionQuantityListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
            /**
             * Reports the old and new quantity for the current binding position, and dismisses the
             * dialog only when a listener exists.
             */
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double quantity) {
                if (listener != null) {
                    listener.onChangedQuantity(getBindingAdapterPosition(), orderDetail.getQuantity(), quantity);
                    dialog.dismiss();
                }
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double quantity) {
            }
        }
    }

    // No filter is offered, so callers get null.
    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Lấy vị trí đang focus
     */
    public int getSelectedPosition() {
        // Returns NO_POSITION until a row has been tapped or set.
        return selectedPosition;
    }

    /**
     * Sét giá trị cho servingMode
     */
    public void setServingMode(boolean servingMode) {
        // No redraw is triggered, so visible rows pick up the new menu rule only when they are
        // rebound.
        this.servingMode = servingMode;
    }

    // No redraw is triggered, so the change appears only on rows bound afterwards.
    public void setReadOnlyMode(boolean readOnlyMode) {
        this.readOnlyMode = readOnlyMode;
    }

    /**
     * Sét giá trị listener cho listener
     */
    public void setListener(OnClickItemDetailBillListener listener) {
        // Passing null is allowed; most callbacks then skip their notifications.
        this.listener = listener;
    }

    /**
     * Sét giá trị position cho selectedPosition
     */
    public void setSelectedPosition(int selectedPosition) {
        // Only the field is stored. The caller must notify the old and new rows for the highlight
        // to move.
        this.selectedPosition = selectedPosition;
    }

    /**
     * Interface lắng nghe sự kiện nhấn vào các view trong item
     */
    public interface OnClickItemDetailBillListener {

        /**
         * Lắng nghe sự kiện click hàng khi không focus
         */
        void onClickView(View view, int position);

        /**
         * Lắng nghe sự kiện click menu
         */
        void onClickMenuMore(View view, int position);

        /**
         * Lắng nghe sự kiện click menu với sự kiện là các món tính theo thời gian
         */
        void onClickMenuItemByTime(View view, int position);

        /**
         * Lắng nghe sự kiện xóa ở màn hình order
         */
        void onDeleted(int position);

        /**
         * Lắng nghe sự kiện thay đổi số lượng
         */
        void onChangedQuantity(int position, Double oldQuantity, Double newQuantity);

        /**
         * Lắng nghe sự kiện xóa promotion dish
         */
        void onDeletePromotionDish(int position);
    }

}
