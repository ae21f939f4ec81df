/*
 * Moves part or all of one order line, with its child lines, from a source order into either
 * another existing order (page 0) or a new order on chosen tables (page 1). On accept, the
 * existing-order path fetches the latest target from the server and checks its status and area,
 * while the new-table path checks tables and area and builds a fresh Order. Each path builds
 * delete, update and add detail lists, may wait for manager approval, then sends both orders to
 * SaveOrderDataBussines.exchangeOrderItems with a callback that stores them locally and calls
 * onExchangeFinished. The fields order, orderDetail, extraDetails, areaId and progressDialog are
 * shared state mutated along the way.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import app.kitchen.rounds.KitchenRoundUtils;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.OrderCancelHelper;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.SplitMergeChangeLogger;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.ToastUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.ListViewMode;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.eventsourcing.entities.OrderReference;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OrderEventBuilder;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.MapContainerFragment;
import vn.com.cyretro.qlnh.fragment.MergeOrderFragment;
import vn.com.cyretro.qlnh.fragment.TableDiagramFragment;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnExchangeItemEvent;
import vn.com.cyretro.qlnh.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.object.service.OrderDataLatestResponse;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.adapter.FragmentPageAdapter;

public class ExchangeItemDialogUsingService extends DialogFragment {
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;


    @BindView(R.id.tvItemName)
    TextView tvItemName;

    @BindView(R.id.tvFromTable)
    TextView tvFromTable;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tvQuantity)
    TextView tvQuantity;

    @BindView(R.id.tvTabExistsOrder)
    TextView mTvTabExistsOrder;

    @BindView(R.id.tvTabNewOrder)
    TextView mTvTabNewOrder;

    @BindView(R.id.imgRemovePage)
    ImageView imgRemovePage;
    @BindView(R.id.imgAddPage)
    ImageView imgAddPage;
    /**
     * Set from the inflated view in onCreateView and used for the message dialogs; null before
     * that.
     */
    private Context context;
    /**
     * The line being moved. The move methods change its kitchen round in place, and on a whole
     * move this same object is added to the target's detail list.
     */
    private OrderDetail orderDetail;
    /**
     * The source order. Inside moveItemToNewOrder, prepareNewTableOrder and saveMovedItemToTable a
     * local or parameter named order is the new target, so the source is reached as this.order
     * there; in checkTargetOrder the parameter order is the target.
     */
    private Order order;

    /**
     * HTML text for the source-table label, rendered with Html.fromHtml in onActivityCreated.
     */
    private String fromTableHtml;

    /**
     * Pager pages in a fixed order: index 0 is the MergeOrderFragment and index 1 the
     * TableDiagramFragment. The move methods cast by these indexes, so reordering the list breaks
     * both move paths.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Child lines that travel with orderDetail: on a whole move each gets a delete marker and
     * moves with the parent; on a partial move they are split in proportion to the moved quantity.
     */
    List<OrderDetail> extraDetails;

    /**
     * Area of the target tables, written by moveItemToNewOrder or checkTargetOrder and read when
     * the area-price confirmation is accepted; a fixed all-zeros ID is written when the target has
     * no tables.
     */
    private String areaId;
    /**
     * True when the line was SENT, PROCESSING or RETURNED; with the change-order option on, it
     * sets the target's change flag and lets saveOrderChangeHistory record anything.
     */
    private boolean hasSentItem;
    /**
     * Line quantity at construction, used as the denominator when child amounts are split and
     * compared in onClickAccept to detect a move of everything.
     */
    private double originalQuantity;
    /**
     * Replaced by each showProgress call; dismissProgress closes only the most recent one.
     */
    private ProgressDialog progressDialog;

    /**
     * Needed so the framework can recreate the fragment; on that path every data field stays null,
     * which is why onActivityCreated checks orderDetail.
     */
    public ExchangeItemDialogUsingService() {
    }

    /**
     * Stores the results of JsonMapper's copy calls for the line, its children and the order, then
     * fixes hasSentItem and originalQuantity from the line's state at this moment, before any move
     * method edits it.
     */
    @SuppressLint("ValidFragment")
    public ExchangeItemDialogUsingService(OrderDetail orderDetail, List<OrderDetail> childDetails, Order order, String fromTableHtml) {

        this.fromTableHtml = fromTableHtml;
        this.orderDetail = JsonMapper.getInstance().copyObject(orderDetail, OrderDetail.class);
        this.order = JsonMapper.getInstance().copyObject(order, Order.class);
        this.extraDetails = JsonMapper.getInstance().copyListAs(childDetails, OrderDetail.class);
        // Any other status, including one not yet sent, leaves hasSentItem false, so no change
        // flag or history is produced for such a move.
        hasSentItem = switch (this.orderDetail.getEOrderDetailStatus()) {
            case SENT, PROCESSING, RETURNED -> true;
            default -> false;
        };
        this.originalQuantity = this.orderDetail.getQuantity();

    }

    protected int getLayout() {
        return R.layout.dialog_exchange_item;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            if (orderDetail != null) {
                tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                tvItemName.setText(orderDetail.getItemName());
                tvFromTable.setText(Html.fromHtml(fromTableHtml));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }


    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates the same layout as onCreateView into a title-less, transparent, full-screen
        // Dialog; soft input is set to adjust nothing so the keyboard does not resize the layout.
        View view = getActivity().getLayoutInflater().inflate(getLayout(), null);

        Dialog dialog = new Dialog(getActivity());
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(view);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ImagePrintUtils.getStatusBarHeight(getActivity());
            // dialog full màn hình
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // This returned view is the one ButterKnife binds, so every @BindView field and @OnClick
        // handler refers to it; a binding failure is only logged.
        View  view = inflater.inflate(getLayout(), container, false);
        try {
            context = view.getContext();
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            tvTitle.setText(getString(R.string.move_item_label_title));
            // Later steps read the chosen quantity back from this TextView, so its text is the
            // single source for how much moves.
            tvQuantity.setText(orderDetail.getQuantity() + "");
            fragments = new ArrayList<>();
            // Both pages receive the source order; only the merge page also receives the line.
            MergeOrderFragment mergeOrderFragment = MergeOrderFragment.newInstance(order, orderDetail);
            TableDiagramFragment tableDiagramFragment = TableDiagramFragment.newInstance(order);
            fragments.add(mergeOrderFragment);
            fragments.add(tableDiagramFragment);

            FragmentPageAdapter adapter = new FragmentPageAdapter(getChildFragmentManager());
            adapter.fragments = fragments;
            mViewPager.setAdapter(adapter);
            // Keeps the tab styling in step with swipes; taps on the tabs go the other way through
            // onClickTabExitsOrder and onClickTabNewOrder.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try {
                        switch (position) {
                            case 0:
                                selectExistingOrderTab();
                                break;
                            case 1:
                                selectNewOrderTab();
                                break;
                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            //Có hàng tặng thì không cho phép chuyển
            if (orderDetail.isFreeItemFromOrder()) {
                // A free line keeps its full quantity because the text, plus and minus controls
                // are all disabled, so only a whole move is possible for it.
                tvQuantity.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.backgroud_color));
            } else {
                tvQuantity.setBackgroundResource(R.drawable.background_border_no_conner);
            }
            tvQuantity.setEnabled(!orderDetail.isFreeItemFromOrder());
            imgRemovePage.setEnabled(!orderDetail.isFreeItemFromOrder());
            imgAddPage.setEnabled(!orderDetail.isFreeItemFromOrder());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Styles the tab first, then animates the pager to page 0; the pager listener then applies the
     * same styling once more.
     */
    @OnClick(R.id.tvTabExistsOrder)
    void onClickTabExitsOrder() {
        try {
            selectExistingOrderTab();
            mViewPager.setCurrentItem(0, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvTabNewOrder)
    void onClickTabNewOrder() {
        try {
            selectNewOrderTab();
            mViewPager.setCurrentItem(1, true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Highlights the existing-order tab and dims the new-order tab; selectNewOrderTab is its
     * mirror image.
     */
    private void selectExistingOrderTab() {
        try {
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.color_primary));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_pressed));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_not_pressed));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void selectNewOrderTab() {
        try {
            mTvTabNewOrder.setTextColor(getResources().getColor(R.color.white));
            mTvTabExistsOrder.setTextColor(getResources().getColor(R.color.color_primary));
            mTvTabNewOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_history_pressed));
            mTvTabExistsOrder.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_subscriber_info_tab_extend_not_pressed));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
	
	
    /**
     * Opens a numeric keypad seeded with the current quantity. The value is kept only if it is
     * above 0 and not above the line's quantity; otherwise a warning shows and the keypad stays
     * open.
     */
    @OnClick(R.id.tvQuantity)
    void onClickQuantity() {
        try {
            CommonUtils.hideKeyboard(tvQuantity, getActivity());
            KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(),
                    CommonUtils.parseTextViewNumber(tvQuantity),
                    0d,
                    getString(R.string.common_label_enter_quantity),
                    new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                        @Override
                        public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                            if (value <= 0) {
                                new MessageDialog2(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
                                return;
                            }
                            if (value > orderDetail.getQuantity()) {
                                // The limit shown is truncated to int, so a line of 2.5 is
                                // reported as 2.
                                new MessageDialog2(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), (int) orderDetail.getQuantity() + "")).show();
                                return;
                            }
                            tvQuantity.setText(CommonUtils.formatQuantity(value));
                            dialog.dismiss();
                        }

                        @Override
                        public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                            dialog.dismiss();
                        }
                    },
                    ValueType.QUANTITY);
            keyboardGeneralDialog.show(getChildFragmentManager(), keyboardGeneralDialog.getTag());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Adds 1 only if the result stays within the line quantity: with quantity 3, 2 becomes 3 but 3
     * gives the warning; with quantity 2.5, 2 also warns because 3 > 2.5.
     */
    @OnClick(R.id.imgAddPage)
    void onClickPlus() {
        try {
            double plus1 = CommonUtils.parseTextViewNumber(tvQuantity) + 1;
            if (plus1 <= orderDetail.getQuantity()) {
                tvQuantity.setText(CommonUtils.formatQuantity(plus1));
            } else {
                new MessageDialog2(getContext(), String.format(getString(R.string.move_item_msg_warning_max_quantity), (int) orderDetail.getQuantity() + "")).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Subtracts 1 only when the value is above 1: 3 becomes 2, 1 shows the warning, and 1.5
     * becomes 0.5.
     */
    @OnClick(R.id.imgRemovePage)
    void onClickMinus() {
        try {
            double minus1 = CommonUtils.parseTextViewNumber(tvQuantity);
            if (minus1 > 1) {
                tvQuantity.setText(CommonUtils.formatQuantity(minus1 - 1));
            } else {
                new MessageDialog2(getContext(), getString(R.string.move_item_msg_warning_quantity_0)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgClose)
    void onClickCloseDialog() {
        try {
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Throttles repeat taps, refuses to move the whole of the only parent line out of an
     * AddOrderFragment order, then routes by the visible page.
     */
    @OnClick(R.id.tvAccept)
    void onClickAccept(View view) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            int sortOrderButton = mViewPager.getCurrentItem();
            // Example: the order has one parent line of quantity 2 and the field still reads 2, so
            // the move would empty the source and is blocked with the order number in the message.
            if ((getParentFragment() instanceof AddOrderFragment) && ((AddOrderFragment) getParentFragment()).countParentItems() == 1 && originalQuantity == CommonUtils.parseTextViewNumber(tvQuantity)) {
                new MessageDialog2(context, String.format(getString(R.string.move_item_msg_can_not_move_all_item), order.getOrderNo())).show();
                return;
            }
            // Page 0 moves into an existing order; any other page builds a new table order.
            if (sortOrderButton == 0) {
                moveItemFromOrderPage(); //chuyển từ orderfragment
            } else {
                moveItemToNewOrder(); // chuyển từ diagramfragment
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.tvCancel)
    void onClickCancel(View view) {
        try {
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Checks the chosen tables and connectivity, builds a new serving at-restaurant Order with a
     * fresh UUID and reference number, resolves area pricing, then hands off to
     * prepareNewTableOrder. A Retry from the connection dialog reruns this whole method, including
     * the table checks.
     */
    private void moveItemToNewOrder() {

        try {
            TableDiagramFragment fragment = (TableDiagramFragment) fragments.get(1);
            List<MapObject> mapObjects = fragment.getSelectedMapObjects();

            // Tables are mandatory only when MainActivity requires them; otherwise mapObjects may
            // be empty or null and the new order has no tables.
            if (MainActivity.isSelectTableRequired() && (mapObjects == null || mapObjects.isEmpty())) {
                new MessageDialog2(context, getString(R.string.move_item_msg_not_select_table)).show();
                return;
            }

            // Connectivity is checked before anything is built, so a retry starts from a clean
            // state.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                showConnectionErrorDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            moveItemToNewOrder();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                        try {
                            dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                return;
            }

            // This local order is the target; this.order remains the source throughout the method.
            Order order = new Order();
            order.setOrderID(CommonUtils.generateUuid());
            String orderId = order.getOrderID();

            if (mapObjects != null && !mapObjects.isEmpty()) {
                // Each ID is prefixed with an underscore, e.g. tables A and B give "_A_B", and
                // checked against other orders excluding the new ID; if a table is in use the
                // method just returns, before any progress dialog is shown.
                StringBuilder mapObjectId = new StringBuilder();
                for (MapObject mapObject : mapObjects) {
                    mapObjectId.append("_").append(mapObject.getMapObjectID());
                }
                boolean existNew = AddOrderBusiness.isTableInUse(mapObjectId.toString(), orderId);
                if (existNew) {
                    return;
                }
            }

            // From here each early exit must call dismissProgress, as the area-mismatch branch
            // does, because the progress dialog cannot be cancelled by the user.
            showProgress();
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
            order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());

            order.setEEditMode(EditMode.ADD);
            order.setOrderDate(DateUtils2.getCurrentGmtDate());
            order.setCreatedDate(DateUtils2.getCurrentGmtDate());
            order.setEmployeeID(CommonUtils.getCachedUserId());
            order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
            order.setEmployeeName(CommonUtils.getCachedUserFullName());
            order.setBranchID(CommonUtils.getCachedBranchId());
            // The new order follows the source order's VAT-inclusive pricing flag.
            order.setInventoryItemUnitPriceIncludedVAT(this.order.isInventoryItemUnitPriceIncludedVAT());
            List<DinningTableReference> dinningTableReferences = OrderConverter.toOrderTableReferences(mapObjects, order);

            // With area-based sale policy all target tables must share one area; that area is
            // compared with the source's area and, if different, the user must accept the price
            // change before continuing with areaId passed on, while a matching area passes null.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                    areaId = dinningTableReferences.get(0).getAreaID();
                    for (DinningTableReference dinningTableReference : dinningTableReferences) {
                        if (!StringUtils.equals(areaId, dinningTableReference.getAreaID())) {
                            dismissProgress();
                            new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                } else {
                    // With no target tables the all-zeros ID is used, the same default chosen
                    // below for a source without tables, so two table-less orders compare as the
                    // same area.
                    areaId = "00000000-0000-0000-0000-000000000000";
                }

                // The source area is taken from its first stored table reference only.
                List<DinningTableReference> dinningTableReferenceFrom = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(this.order.getOrderID());
                String areaIdFrom = "00000000-0000-0000-0000-000000000000";
                if (dinningTableReferenceFrom != null && dinningTableReferenceFrom.size() != 0) {
                    areaIdFrom = dinningTableReferenceFrom.get(0).getAreaID();
                }
                if (!StringUtils.equals(areaId, areaIdFrom)) {
                    confirmAreaPriceChange(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            // Reads the areaId field at click time and passes it as the area for
                            // repricing.
                            prepareNewTableOrder(order, dinningTableReferences, areaId);
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                dismissProgress();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    prepareNewTableOrder(order, dinningTableReferences, null);
                }
            } else {
                prepareNewTableOrder(order, dinningTableReferences, null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Needs an order picked on page 0; checks connectivity, shows progress and asks the server for
     * the latest copy of that order and its details. Each failure branch closes progress and
     * offers a retry that reruns this method, or Cancel, which closes the dialog.
     */
    private void moveItemFromOrderPage() {

        try {
            MergeOrderFragment fragment = (MergeOrderFragment) fragments.get(0);
            Order selected = fragment.getSelectedOrder();
            if (selected == null) {
                new MessageDialog2(context, getString(R.string.move_item_msg_not_select_order)).show();
                return;
            }


            // Offline, the user may retry the whole step or close the exchange dialog.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                showConnectionErrorDialog(new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int id) {
                        try {
                            moveItemFromOrderPage();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void clickButtonNegative(int id) {
                        try {
                            dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
                return;
            }


            showProgress();
            // Captured before the async call so the concurrency message can name the order even
            // when the server returns no order.
            final String orderNo = selected.getOrderNo();
            // The request is tagged as an exchange-item action and asks for all detail lines.
            SaveOrderDataBussines.getInstance().getLatestOrderFromServer(selected.getOrderID(), ListViewMode.ALL, OrderActionType.EXCHANGE_ITEM, new SaveOrderDataBussines.GetOrderLatestViaSeverListener() {
                @Override
                public void error() {
                    try {
                        dismissProgress();
                        showConnectionErrorDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    moveItemFromOrderPage();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                                try {
                                    dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void getOrderDataFailedWithErrorType(int errorType) {
                    try {
                        dismissProgress();
                        showRetryDialog(new OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                try {
                                    moveItemFromOrderPage();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                                try {
                                    dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void getOrderDataSuccessful(List<OrderDataLatestResponse> responses) {
                    try {
                        // Only the first response is used; an empty list throws here and the catch
                        // just closes the progress.
                        OrderDataLatestResponse response = responses.get(0);
                        if (response != null) {
                            // Continues with the server's copy of the target, not the selected
                            // order from the page.
                            checkTargetOrder(response.getLatestOrder(), response.getOrderDetailList(), orderNo);
                        } else {
                            dismissProgress();
                            showRetryDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int id) {
                                    try {
                                        moveItemFromOrderPage();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int id) {
                                    try {
                                        dismiss();
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        dismissProgress();
                        CommonUtils.logException(ex);
                    }
                }
            });


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Validates the fresh target from the server and resolves the area-price question before
     * building the move; the parameter order here is the target and this.order the source.
     */
    private void checkTargetOrder(Order order, List<OrderDetail> orderDetails, final String orderNo) {
        try {
            // No order in the response: progress closes and the concurrency message names the
            // saved order number.
            if (order == null) {
                dismissProgress();
                MessageDialog2 dialog = new MessageDialog2(context, String.format(getString(R.string.move_item_msg_concurrency_delete_or_merge), orderNo));
                dialog.show();
                return;
            }

            List<Order> orderList = new ArrayList<>();
            orderList.add(order);
            // Checked against the source order; when invalid the method stops after closing
            // progress, without showing a message of its own.
            boolean orderStatusNotValid = MobileOrderHelper.checkOrderStatusNotValid(getActivity(), this.order, orderList, false);
            if (orderStatusNotValid) {
                dismissProgress();
                return;
            }
            // Target area comes from the target's table references stored locally in SQLite, then
            // is handled exactly as in moveItemToNewOrder.
            List<DinningTableReference> dinningTableReferences = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID());
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                if (dinningTableReferences != null && dinningTableReferences.size() > 0) {
                    areaId = dinningTableReferences.get(0).getAreaID();
                    for (DinningTableReference dinningTableReference : dinningTableReferences) {
                        if (!StringUtils.equals(areaId, dinningTableReference.getAreaID())) {
                            dismissProgress();
                            new MessageDialog2(getContext(), getString(R.string.notice_not_select_table_different_area)).show();
                            return;
                        }
                    }
                } else {
                    areaId = "00000000-0000-0000-0000-000000000000";
                }
                List<DinningTableReference> dinningTableReferenceFrom = SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(this.order.getOrderID());
                String areaIdFrom = "00000000-0000-0000-0000-000000000000";
                if (dinningTableReferenceFrom != null && dinningTableReferenceFrom.size() != 0) {
                    areaIdFrom = dinningTableReferenceFrom.get(0).getAreaID();
                }
                if (!StringUtils.equals(areaId, areaIdFrom)) {
                    confirmAreaPriceChange(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int id) {
                            moveItemToExistingOrder(order, orderDetails, areaId);
                        }

                        @Override
                        public void clickButtonNegative(int id) {
                            try {
                                dismissProgress();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                } else {
                    moveItemToExistingOrder(order, orderDetails, null);
                }

            } else {
                moveItemToExistingOrder(order, orderDetails, null);
            }

        } catch (Exception e) {
            dismissProgress();
            CommonUtils.logException(e);
        }
    }


    /**
     * Builds the lists describing the move into orderTo: delete markers or updated source lines,
     * the detail objects to add, and itemAmounts holding the source prices being removed. It
     * raises orderTo's total, then passes everything to a MoveItemDoneListener behind the manager
     * check; the source total is reduced later in saveExchangedOrders.
     */
    private void moveItemToExistingOrder(Order orderTo, List<OrderDetail> orderDetailList, String areaId) {
        try {
            // New target lines are placed after the target's current highest sort order.
            int tSortOrder = SQLiteOrderBL.getInstance().getMaxSortOrderByOrderID(orderTo.getOrderID());
            int orderMaxRound = 0;
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                // Moved lines join the kitchen round after the latest one in the target, capped at
                // 9: max round 3 gives 4, max round 9 gives 9. With no target details, or a max of
                // 0, the round is 0.
                orderMaxRound = KitchenRoundUtils.maxRound(orderDetailList);
            }
            List<OrderDetail> deleteOrderDetailFrom = new ArrayList<>();
            List<OrderDetail> updateOrderDetailFrom = new ArrayList<>();
            List<OrderDetail> addOrderDetailTo = new ArrayList<>();
            List<Double> itemAmounts = new ArrayList<>();
            // A whole move is any quantity at or above the line quantity; the keypad and buttons
            // keep it from going higher.
            boolean moveWholeProduct = CommonUtils.parseTextViewNumber(tvQuantity) >= orderDetail.getQuantity();

            if (moveWholeProduct) {
                // Amounts are captured before the SplitMergeChangeLogger call, which also receives
                // areaId, so itemAmounts holds what the source charged.
                itemAmounts.add(orderDetail.getAmount());
                // The marker goes to the source side, while the real object itself is added to the
                // target below.
                deleteOrderDetailFrom.add(OrderCancelHelper.createDeleteMarker(orderDetail));

                SplitMergeChangeLogger.moveSingleDetail(orderTo, tSortOrder + 1, order, orderDetail, areaId, true);

                // Read after moveSingleDetail and passed to moveChildDetails as the children's
                // starting position.
                int firstChildIndex = orderDetail.getSortOrder();

                // the next kitchen round is capped at 9
                if (orderMaxRound > 0) {
                    int nextRound = orderMaxRound + 1;
                    orderDetail.setTimesToSendKitchenInOrder(nextRound > 9 ? 9 : nextRound);
                } else {
                    orderDetail.setTimesToSendKitchenInOrder(0);
                }
                addOrderDetailTo.add(orderDetail);

                // Each child gets its own delete marker and source amount, then moves with the
                // parent.
                if (extraDetails != null && extraDetails.size() > 0) {
                    for (OrderDetail extra : extraDetails) {
                        deleteOrderDetailFrom.add(OrderCancelHelper.createDeleteMarker(extra));
                        itemAmounts.add(extra.getAmount());
                    }
                    SplitMergeChangeLogger.moveChildDetails(orderTo, order, extraDetails, firstChildIndex, orderDetail);
                    addOrderDetailTo.addAll(extraDetails);
                }
            } else {
                // Partial move: the source line stays, reduced, and a new line for moveQuantity is
                // produced for the target.
                double moveQuantity = CommonUtils.parseTextViewNumber(tvQuantity);
                // Source value removed is unit price times moved quantity, e.g. 3 at 25,000 gives
                // 75,000.
                itemAmounts.add(orderDetail.getUnitPrice() * moveQuantity);

                // The returned line is pointed at the target order, given no returned quantity and
                // the next sort order, and set to the next kitchen round like a whole move.
                OrderDetail moved = SplitMergeChangeLogger.moveInventoryItem(orderDetail, moveQuantity, order, orderTo, areaId, true);
                moved.setOrderID(orderTo.getOrderID());
                moved.setReturnQuantity(0);
                moved.setSortOrder(tSortOrder + 1);
                if (orderMaxRound > 0) {
                    int nextRound = orderMaxRound + 1;
                    moved.setTimesToSendKitchenInOrder(nextRound > 9 ? 9 : nextRound);
                } else {
                    moved.setTimesToSendKitchenInOrder(0);
                }
                addOrderDetailTo.add(moved);

                // orderDetail itself, now holding the remaining quantity, is saved as an update of
                // the source.
                updateOrderDetailFrom.add(orderDetail);
                if (extraDetails != null && extraDetails.size() > 0) {
                    for (OrderDetail extra : extraDetails) {
                        // Only children with a positive quantity and price count, each
                        // contributing its share of the moved quantity: unit price 10,000,
                        // quantity 2, a line of 4 with 1 moved gives 10,000 × 2 × 1 / 4 = 5,000.
                        if (extra.getQuantity() > 0 && extra.getUnitPrice() > 0)
                            itemAmounts.add(extra.getUnitPrice() * extra.getQuantity() * moveQuantity / originalQuantity);
                    }

                    // The split returns the child lines for the target; the source children in
                    // extraDetails are saved as updates.
                    List<OrderDetail> updatedExtras = SplitMergeChangeLogger.splitChildDetails(orderDetail, originalQuantity, moved, extraDetails);
                    addOrderDetailTo.addAll(updatedExtras);
                    updateOrderDetailFrom.addAll(extraDetails);
                }
            }

            // Target increase is the rounded total of the added lines after the move calls;
            // saveExchangedOrders later subtracts either this or the sum of itemAmounts from the
            // source, depending on area pricing.
            double addedAmount = CommonUtils.roundAmount(MobileOrderHelper.calculateTotalAmount(addOrderDetailTo));

            orderTo.setTotalAmount(PreciseNumber.add(orderTo.getTotalAmount(), addedAmount).getValue());
            // The target is saved as an edit with an invoice-refresh flag, and for already sent
            // lines under the change-order option also with the change flag.
            orderTo.setEEditMode(EditMode.EDIT);
            orderTo.setRefreshSAInvoice(true);

            if (hasSentItem) {
                if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    orderTo.setChangeInforOrder(true);
                }
            }

            // The listener carries all computed lists so saving waits for manager approval when
            // one is needed.
            OnDoneListener doneListener = new MoveItemDoneListener(this, itemAmounts, addedAmount, moveWholeProduct, deleteOrderDetailFrom, updateOrderDetailFrom, orderTo, orderDetailList, addOrderDetailTo);
            confirmManagerIfNeeded(orderTo, doneListener);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Finishes the new order with the time slot currently in force, number of people and table
     * info, then saves through saveMovedItemToTable once any manager confirmation passes.
     */
    private void prepareNewTableOrder(Order order, List<DinningTableReference> dinningTableReferences, String areaId) {
        try {
            TimeSlot item;
            // The time slot is set only when the policy is on and a current slot with an ID
            // exists.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                item = SQLiteSalePolicy.getInstance().getTimeSlotIsApplyNow(CommonUtils.getCachedBranchId());
                if (item != null && item.getTimeSlotID() != null) {
                    order.setTimeSlotID(item.getTimeSlotID());
                }
            }

            if (dinningTableReferences != null) {
                // Guests default to the total table capacity, e.g. tables of 4 and 6 give 10, but
                // only when the auto-pax option is on.
                int numberOfPeople = 0;
                for (DinningTableReference dinningTableReference : dinningTableReferences) {
                    numberOfPeople += dinningTableReference.getCapacity();
                }
                if (CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    order.setNumberOfPeople(numberOfPeople);
                }
            }

            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

            MobileOrderHelper.setDinningTableInfo(order, dinningTableReferences);
            ImagePrintUtils.setOrderTableInfo(dinningTableReferences, order);
            // The lambda captures the areaId parameter, so later writes to the areaId field do not
            // affect this save.
            confirmManagerIfNeeded(order, () -> saveMovedItemToTable(order, areaId, dinningTableReferences));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Same list building as moveItemToExistingOrder but for an empty new order: lines start at
     * sort order 1 with kitchen round 0, the new total is just the added lines, and both orders
     * are packaged and sent in one call.
     */
    private void saveMovedItemToTable(Order order, String areaId, List<DinningTableReference> dinningTableReferences) {
        try {

            List<OrderDetail> deleteOrderDetailFrom = new ArrayList<>();
            List<OrderDetail> updateOrderDetailFrom = new ArrayList<>();
            List<OrderDetail> addOrderDetailTo = new ArrayList<>();
            List<Double> itemAmounts = new ArrayList<>();
            // Quantity is read from tvQuantity again, after any confirmation dialog, so it must
            // not change while the dialogs are open.
            boolean moveWholeProduct = CommonUtils.parseTextViewNumber(tvQuantity) >= orderDetail.getQuantity();

            if (moveWholeProduct) {
                itemAmounts.add(orderDetail.getAmount());
                deleteOrderDetailFrom.add(OrderCancelHelper.createDeleteMarker(orderDetail));

                // The parent lands at sort order 1 in the new order, since it has no lines yet.
                SplitMergeChangeLogger.moveSingleDetail(order, 1, this.order, orderDetail, areaId, true);

                int firstChildIndex = orderDetail.getSortOrder();

                // Round 0 because the new order has no earlier kitchen rounds to follow.
                orderDetail.setTimesToSendKitchenInOrder(0);
                addOrderDetailTo.add(orderDetail);

                if (extraDetails != null && extraDetails.size() > 0) {
                    for (OrderDetail extra : extraDetails) {
                        deleteOrderDetailFrom.add(OrderCancelHelper.createDeleteMarker(extra));
                        itemAmounts.add(extra.getAmount());
                    }

                    SplitMergeChangeLogger.moveChildDetails(order, this.order, extraDetails, firstChildIndex, orderDetail);
                    addOrderDetailTo.addAll(extraDetails);
                }
            } else {
                double moveQuantity = CommonUtils.parseTextViewNumber(tvQuantity);
                itemAmounts.add(orderDetail.getUnitPrice() * moveQuantity);
                OrderDetail moved = SplitMergeChangeLogger.moveInventoryItem(orderDetail, moveQuantity, this.order, order, areaId, true);
                moved.setOrderID(order.getOrderID());
                moved.setReturnQuantity(0);
                moved.setSortOrder(1);
                moved.setTimesToSendKitchenInOrder(0);
                addOrderDetailTo.add(moved);

                updateOrderDetailFrom.add(orderDetail);
                if (extraDetails != null && extraDetails.size() > 0) {
                    for (OrderDetail extra : extraDetails) {
                        if (extra.getQuantity() > 0 && extra.getUnitPrice() > 0)
                            itemAmounts.add(extra.getUnitPrice() * extra.getQuantity() * moveQuantity / originalQuantity);
                    }
                    // The split children go to the new order, and the source children in
                    // extraDetails are saved as updates.
                    List<OrderDetail> newExtras = SplitMergeChangeLogger.splitChildDetails(orderDetail, originalQuantity, moved, extraDetails);
                    addOrderDetailTo.addAll(newExtras);

                    updateOrderDetailFrom.addAll(extraDetails);
                }
            }

            double orderAmountToBeUpdated = CommonUtils.roundAmount(MobileOrderHelper.calculateTotalAmount(addOrderDetailTo));

            PreciseNumber amountTotal = PreciseNumber.createZero();
            // With area pricing the source loses the sum of itemAmounts, the prices it held;
            // otherwise it loses the new order's recalculated total.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double amount : itemAmounts)
                    amountTotal.addValue(amount);
            } else {
                amountTotal.addValue(orderAmountToBeUpdated);
            }

            // The new order's total is exactly its added lines because it starts empty.
            order.setTotalAmount(orderAmountToBeUpdated);
            // PreciseNumber does the subtraction, e.g. a source total of 200,000 minus 75,000
            // moved leaves 125,000.
            this.order.setTotalAmount(PreciseNumber.subtract(this.order.getTotalAmount(), amountTotal.getValue()).getValue());

            if (hasSentItem) {
                if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    order.setChangeInforOrder(true);
                }
            }
            this.order.setEEditMode(EditMode.EDIT);

            this.order.setRefreshSAInvoice(true);
            this.order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            // Source lines to save: the full stored detail list with either DELETE marks or the
            // updated in-memory lines substituted.
            List<OrderDetail> orderDetailFrom = getOrderDetailsToSave(moveWholeProduct ? deleteOrderDetailFrom : updateOrderDetailFrom, moveWholeProduct);

            List<OrderData> orderDataList = new ArrayList<>();

            // Source first, target second; the callback reads them back as sourceData and
            // targetData.
            OrderData orderOld = new OrderData(this.order.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(orderDetailFrom));
            orderDataList.add(orderOld);

            OrderData newOrderData = new OrderData(order.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(addOrderDetailTo));
            orderDataList.add(newOrderData);

            // The delete markers and added lines are passed along for change history and the audit
            // log, with the table references to be linked to the new order.
            saveOrdersWithTables(orderDataList, orderOld, newOrderData, dinningTableReferences, order, deleteOrderDetailFrom, addOrderDetailTo);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Asks the user to accept the price change that comes with a different area; the given
     * listener decides whether the move continues.
     */
    private void confirmAreaPriceChange(OnClickDialogListener listener) {
        ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.message_confirm_change_price_when_move_to_other_area), listener);
        confirmDialog.show(getFragmentManager());
    }

    /**
     * Finishes the existing-order move after confirmation: reduces the source total, builds the
     * source detail list to save, appends the added lines to the target's server detail list and
     * sends both orders through saveOrdersForExchange.
     */
    void saveExchangedOrders(List<Double> itemAmounts, double addedAmount, boolean moveWholeProduct, List<OrderDetail> deleteOrderDetailFrom, List<OrderDetail> updateOrderDetailFrom, Order orderTo, List<OrderDetail> orderDetailList, List<OrderDetail> addOrderDetailTo) {
        try {

            PreciseNumber amountTotal = PreciseNumber.createZero();
            // Same rule as in saveMovedItemToTable: source prices with area pricing, otherwise the
            // target's added amount.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
                for (Double amount : itemAmounts)
                    amountTotal.addValue(amount);
            } else {
                amountTotal.addValue(addedAmount);
            }

            order.setTotalAmount(PreciseNumber.subtract(order.getTotalAmount(), amountTotal.getValue()).getValue());
            order.setEEditMode(EditMode.EDIT);

            order.setRefreshSAInvoice(true);
            // Built from stored SQLite lines, so the source payload is complete rather than only
            // the changed lines.
            List<OrderDetail> orderDetailFrom = getOrderDetailsToSave(moveWholeProduct ? deleteOrderDetailFrom : updateOrderDetailFrom, moveWholeProduct);
            order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            orderTo.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
            OrderData orderOld = new OrderData(order.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(orderDetailFrom));
            // The target payload is the full detail list fetched from the server plus the new
            // lines, e.g. 5 existing lines and 2 moved ones give 7.
            List<OrderDetail> orderDetailTo = new ArrayList<>(orderDetailList);
            orderDetailTo.addAll(addOrderDetailTo);
            OrderData orderTargetOrderData = new OrderData(orderTo.buildOrderBase(), OrderDetailHelper.toOrderDetailBases(orderDetailTo));
            List<OrderData> orderDataList = new ArrayList<>();
            orderDataList.add(orderOld);
            orderDataList.add(orderTargetOrderData);

            // Source payload first and target second, matching how the callback reads them.
            saveOrdersForExchange(orderDataList, orderOld, orderTargetOrderData, orderTo, deleteOrderDetailFrom, addOrderDetailTo);

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Lets the done listener start saving the exchanged orders.
    public static void runSaveExchangedOrders(ExchangeItemDialogUsingService dialog, List itemAmounts, double addedAmount, boolean moveWholeProduct, List deleteOrderDetailFrom, List updateOrderDetailFrom, Order orderTo, List orderDetailList, List addOrderDetailTo) {
        dialog.saveExchangedOrders(itemAmounts, addedAmount, moveWholeProduct, deleteOrderDetailFrom, updateOrderDetailFrom, orderTo, orderDetailList, addOrderDetailTo);
    }

    /**
     * Builds the complete source detail list from SQLite. For a whole move, stored lines whose ID
     * matches a delete marker are set to DELETE and every stored line is returned; for a partial
     * move, matching stored lines are replaced by the in-memory updated ones.
     */
    private List<OrderDetail> getOrderDetailsToSave(List<OrderDetail> orderDetails, boolean moveWholeProduct) {
        try {
            List<OrderDetail> result = new ArrayList<>();
            // An order with no stored details yields an empty list in both branches.
            List<OrderDetail> orderDetailList = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            if (moveWholeProduct) {
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    for (OrderDetail orderDetail : orderDetailList) {
                        if (orderDetails != null && orderDetails.size() > 0) {
                            for (OrderDetail deleteOrderDetail : orderDetails) {
                                if (orderDetail.getOrderDetailID().equals(deleteOrderDetail.getOrderDetailID())) {
                                    orderDetail.setEEditMode(EditMode.DELETE);
                                    break;
                                }
                            }
                        }
                        result.add(orderDetail);
                    }
                }
            } else {
                // Partial move: a stored line whose ID matches an updated line is replaced by that
                // in-memory object, others are kept as stored.
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    for (OrderDetail orderDetail : orderDetailList) {
                        boolean addOrderDetail = false;
                        for (OrderDetail updateOrderDetail : orderDetails) {
                            if (orderDetail.getOrderDetailID().equals(updateOrderDetail.getOrderDetailID())) {
                                addOrderDetail = true;
                                result.add(updateOrderDetail);
                                break;
                            }
                        }
                        if (!addOrderDetail) {
                            result.add(orderDetail);
                        }
                    }
                }
            }
            return result;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any exception inside the build, including a null update list in the partial branch,
            // makes the result null.
            return null;
        }
    }

    /**
     * Runs listener.onDone either at once or after a manager approves through
     * RequestManagerConfirmDialog. Approval is needed when app manager confirmation is on and
     * either order splitting needs it, or invoice editing needs it and the source has an invoice
     * with decrease confirmation on or the target has one with increase confirmation on.
     */
    private void confirmManagerIfNeeded(Order orderTo, OnDoneListener listener) {
        try {
            boolean cf = PermissionManager.getInstance().isOnAppManagerConfirm();
            cf = cf && (PermissionManager.getInstance().isDetachOrderConfirm() ||
                    (PermissionManager.getInstance().isEditSaInvoiceConfirm() &&
                            (
                                    (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID()) && PermissionManager.getInstance().isDecreaseQuantityConfirm()) ||
                                            (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(orderTo.getOrderID()) && PermissionManager.getInstance().isIncreaseQuantityConfirm())
                            )
                    )
            );
            if (cf) {
                // The request carries both order numbers and table names, the quantity from
                // tvQuantity and the line, serialized with Gson.
                RequestConfirmManagerParam.RequestConfirmMoveFood filter = new RequestConfirmManagerParam.RequestConfirmMoveFood(order.getOrderNo(), orderTo.getOrderNo(), order.getTableName(), orderTo.getTableName(),
                        CommonUtils.parseTextViewNumber(tvQuantity), orderDetail);
                RequestManagerConfirmDialog dialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.MOVE_FOOD, GsonHelper.getDefaultGson().toJson(filter));

                // Each side is the order label, followed by the table label in parentheses only
                // when a table name exists.
                String fromOrder = getString(R.string.split_order_title_order, order.getOrderNo());
                if (!TextUtils.isEmpty(order.getTableName())) {
                    fromOrder += " (" + getString(R.string.common_content_table, order.getTableName()) + ")";
                }
                String toOrder = getString(R.string.split_order_title_order, orderTo.getOrderNo());
                if (!TextUtils.isEmpty(orderTo.getTableName())) {
                    toOrder += " (" + getString(R.string.common_content_table, orderTo.getTableName()) + ")";
                }
                dialog.setMessageArgs(R.string.request_manager_confirm_waiting_msg_confirm_move_food,
                        orderDetail.getItemName(), fromOrder, toOrder);
                // On approval the same onDone runs as in the no-confirmation branch.
                dialog.setConfirmListener(listener::onDone);
                dialog.show(getChildFragmentManager());
            } else {
                listener.onDone();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // A failure here closes progress, so the user is not left behind the non-cancelable
            // dialog.
            dismissProgress();
        }
    }
    /**
     * Existing-order save; NewOrderSaveCallback keeps all arguments so it can store the result
     * locally or resend identical data on retry.
     */
    final void saveOrdersForExchange(List<OrderData> orderDataList, OrderData orderDataFrom, OrderData orderDataTo, Order orderTo, List<OrderDetail> deleteOrderDetails, List<OrderDetail> addOrderDetails) {
        SaveOrderDataBussines.getInstance().exchangeOrderItems(orderDataList, new NewOrderSaveCallback(this, orderDataFrom, orderDataTo, orderTo, deleteOrderDetails, addOrderDetails, orderDataList));
    }


    /**
     * New-table save; ExistingOrderSaveCallback also keeps the table references so they can be
     * linked to the new order after success.
     */
    final void saveOrdersWithTables(List<OrderData> orderDataList,
                                             OrderData orderData,
                                             OrderData newOrderData,
                                             List<DinningTableReference> dinningTableReferences, Order order, List<OrderDetail> originalOrderDetails, List<OrderDetail> orderDetails) {
        try {

            SaveOrderDataBussines.getInstance()
                    .exchangeOrderItems(orderDataList, new ExistingOrderSaveCallback(this, orderData, newOrderData, dinningTableReferences, order, originalOrderDetails, orderDetails, orderDataList));

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Progress is not cancelable, so each path that shows it must reach dismissProgress.
     */
    final void showProgress() {
        try {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getString(R.string.common_msg_processing));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing when no progress has been shown.
     */
    final void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * After a successful local save, sends sync events for the target and source orders, posts app
     * events, reloads screens and closes the dialog. Nothing happens unless eventOrder is non-null
     * and the parent is an AddOrderFragment or MapContainerFragment.
     */
    final void onExchangeFinished(Order eventOrder, boolean isExistingOrder) {
        try {
            if (eventOrder != null) {
                if (getParentFragment() instanceof AddOrderFragment || getParentFragment() instanceof MapContainerFragment) {
                    try {

                        // Event types use the Map variant when the grandparent is a
                        // MapContainerFragment, else the Card variant.
                        EnumEventType.EnumOrderEventType eventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Card_Android;
                        List<OrderReference> orderReferences = new ArrayList<>();
                        if (getParentFragment().getParentFragment() instanceof MapContainerFragment) {
                            eventType = EnumEventType.EnumOrderEventType.SplitOrder_Target_Map_Android;
                        }

                        // isExistingOrder false is the new-table path: the source is reloaded from
                        // SQLite, after the callback saved it, to reference it in the target
                        // event.
                        if (!isExistingOrder) {
                            Order orderOld = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                            List<OrderReference> orderReferenceList = new ArrayList<>();
                            OrderReference orderReference = new OrderReference();
                            orderReference.setOrderID(orderOld.getOrderID());
                            orderReference.setOrderNo(orderOld.getOrderNo());
                            orderReferenceList.add(orderReference);
                            // The target event includes details and tables and references the
                            // source order.
                            OrderEventBuilder.create().withOrderData(eventOrder)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withOrderReferences(orderReferenceList)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();

                            OrderReference otherOrderReference = new OrderReference();
                            otherOrderReference.setOrderID(eventOrder.getOrderID());
                            otherOrderReference.setOrderNo(eventOrder.getOrderNo());
                            orderReferences.add(otherOrderReference);

                            // orderReferences now holds the target, so the source event sent below
                            // points at it.
                            EventBus.getDefault().post(new OnExchangeItemEvent(orderOld, eventOrder,
                                    OnExchangeItemEvent.ExChangeItemType.NEW_ORDER));
                        } else {

                            // Existing-order path: the in-memory source order is referenced
                            // instead of a reload.
                            List<OrderReference> orderReferenceList = new ArrayList<>();
                            OrderReference orderReference = new OrderReference();
                            orderReference.setOrderID(order.getOrderID());
                            orderReference.setOrderNo(order.getOrderNo());
                            orderReferenceList.add(orderReference);
                            OrderEventBuilder.create().withOrderData(eventOrder)
                                    .setIncludeOrderDetails(true)
                                    .setIncludeDinningTables(true)
                                    .withOrderReferences(orderReferenceList)
                                    .withEventType(eventType)
                                    .withEmployee(AppController.currentEmployee)
                                    .sendAsync();

                            OrderReference otherOrderReference = new OrderReference();
                            otherOrderReference.setOrderID(eventOrder.getOrderID());
                            otherOrderReference.setOrderNo(eventOrder.getOrderNo());
                            orderReferences.add(otherOrderReference);

                            EventBus.getDefault().post(new OnExchangeItemEvent(order, eventOrder,
                                    OnExchangeItemEvent.ExChangeItemType.EXIST_ORDER));
                        }

                        EnumEventType.EnumOrderEventType eventType2 = EnumEventType.EnumOrderEventType.SplitOrder_Source_Card_Android;
                        if (getParentFragment().getParentFragment() instanceof MapContainerFragment) {
                            eventType2 = EnumEventType.EnumOrderEventType.SplitOrder_Source_Map_Android;
                        }
                        // The source event is sent after the target event and references the
                        // target order.
                        OrderEventBuilder.create().withOrderData(order)
                                .setIncludeOrderDetails(true)
                                .setIncludeDinningTables(true)
                                .withOrderReferences(orderReferences)
                                .withEventType(eventType2)
                                .withEmployee(AppController.currentEmployee)
                                .sendAsync();
                        long q = Calendar.getInstance().getTimeInMillis();
						ToastUtils.showLossToast(Calendar.getInstance().getTimeInMillis() - q);
                        // Cập nhật lại màn hình card nếu có
                        EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        // The main screen reload happens before dismiss closes this dialog.
                        if (getActivity() instanceof MainActivity) {
                            MainActivity activity = (MainActivity) getActivity();
                            activity.reloadCurrentFragment();
                        }

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }

                    dismiss();
                    AddOrderFragment addOrderFragment = (AddOrderFragment) getParentFragment();
                    if (addOrderFragment != null) {
                        // The parent then searches for the target order ID with both flags on.
                        addOrderFragment.applySearchWithFlags(eventOrder.getOrderID(), true, true);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Acts only for moves of already sent lines with the change-order option on: records exchange
     * histories for the non-deleted lines, then queues for sync the target's exchange-or-merge
     * histories, marked to print, when printing applies; otherwise an empty list is queued.
     */
    final void saveOrderChangeHistory(Order orderTo, List<OrderDetail> orderDetails) {
        try {
            if (hasSentItem) {
                if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    if (orderDetails != null) {
                        List<OrderDetail> addOrderDetails = new ArrayList<>();
                        for (OrderDetail orderDetail : orderDetails) {
                            // Delete markers are skipped so the history holds only lines arriving
                            // in the target.
                            if (orderDetail.getEditMode() != EditMode.DELETE.getValue()) {
                                addOrderDetails.add(orderDetail);
                            }
                        }
                        List<OrderHistory> orderHistories = OrderHistoryHelper.createExchangeHistories(this.order, orderTo, addOrderDetails);
                        if (orderHistories != null && !orderHistories.isEmpty()) {
                            SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, false);

                            List<OrderHistory> orderHistoriesUsing = new ArrayList<>();
                            boolean isPrint = false;
                            // Printing follows the direct-printer setting when multi-dish serving
                            // is permitted and allowed, else the select-print-order setting.
                            if (PermissionManager.getInstance().canServeMultiDish()) {
                                if (PermissionManager.getInstance().isMultiServeDishAllowed()) {
                                    isPrint = CommonUtils.isDirectPrinterPrintOrder();
                                } else {
                                    isPrint = CommonUtils.isSelectPrintOrderEnabled();
                                }
                            } else {
                                isPrint = CommonUtils.isSelectPrintOrderEnabled();
                            }

                            if (isPrint) {
                                // All stored exchange or merge histories of the target are queued,
                                // not only the ones just created.
                                List<OrderHistory> orderHistories1 = SQLiteOrderHistoryBL.getInstance().getOrderHistoryIsExchangeItemOrMergeOrder(orderTo.getOrderID());
                                if (orderHistories1 != null) {
                                    for (OrderHistory history : orderHistories1) {
                                        history.setPrint(true);
                                    }
                                    orderHistoriesUsing.addAll(orderHistories1);
                                }
                            }

                            SQLiteOrderHistoryBL.getInstance().saveOrderHistoryToSync(orderHistoriesUsing);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Generic not-allowed prompt with Retry and Cancel, both handed to the caller's listener.
     */
    final void showRetryDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dlg = new ConfirmDialog(getContext(), getString(R.string.common_msg_not_allow_pls_retry),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
            dlg.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Connection-lost prompt with its own title; same listener contract as showRetryDialog.
     */
    final void showConnectionErrorDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog dlg = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
            dlg.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dlg.show(getFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
