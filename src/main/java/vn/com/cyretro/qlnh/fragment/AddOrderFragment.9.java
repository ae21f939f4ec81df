package vn.com.cyretro.qlnh.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import app.kitchen.rounds.KitchenRoundUtils;
import secondscreen.CustomerDisplayManager;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.InventoryItemRVAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewMenuCategoryAdapter;
import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ProductSuggestAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.WidthAnimator;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.IOrderChange;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.IconButton;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Fragment xử lý Add Order
 *
 */
public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {

	/*View*/

	@BindView(R.id.spinnerOrderType)
	Spinner spOrderType;

	@BindView(R.id.viewBtnSaleTimeSlot)
	IconButton viewBtnSaleTimeSlot;

	private CardView cardInventoryCategory;

	@BindView(R.id.tvTimeSendKitchen)
	TextView tvTimeSendKitchen;

	private LinearLayout contentLayout;

	private InventoryItemRVAdapter inventoryItemAdapter;

	@BindView(R.id.layout_suggest_product)
	LinearLayout layoutSuggestProduct;

	@BindView(R.id.rvOrderDetail)
	RecyclerView rvOrderDetail;

	@BindView(R.id.rvDetailCategory)
	RecyclerView rvDetailCategory;

	private View ivOrderInfo;

	@BindView(R.id.btn_show_suggest_product)
	FloatingActionButton btnShowSuggestProduct;

	@BindView(R.id.imgOrderType)
	ImageView imgOrderType;

	private OrderTypeSpinnerAdapter2 detailAdapter;

	private MobileConcurrencyDialog concurrencyDialog;

	private RecycleViewMenuCategoryAdapter menuCategoryAdapter;

	RecycleViewDetailBillAdapter detailBillAdapter;

	private DepositTakeMoneyObject depositTakeMoney;
	private ProductSuggestAdapter suggestAdapter;

	private List<InventoryItem> inventoryItems;

	private String areaId;

	private String channelId;

	private Customer customer;

	private boolean hasExtraPermission;

	private List<InventoryItem> inventoryItems3 = new ArrayList<>();

	/**
	 * fragment dismiss listener
	 */
	private IOrderChange orderChangeListener;

	/**
	 * xét lưu món
	 */
	public boolean isSaving = false;

	/**
	 * Danh sách loại Order
	 */
	private List<TypeOrder> orderTypes = null;

	/**
	 * Vị trí hiện tại trên spinner
	 */
	private int selectedIndex = 0;

	/**
	 * Dữ liệu đang load, hoặc đang in tạm tính
	 */
	private boolean isLoading;

	/**
	 * Tong tien order
	 */
	private double totalAmount;
	/**
	 * Số lượng khách
	 */
	int numberOfPeople;
	private boolean hasDelayedSend;
	private int timesToSendKitchen;
	/**
	 * Order detail da duoc chinh sua hay chua
	 */
	private boolean isDirty2;

	/**
	 * Số tiền chiết khấu
	 * Total discount amount
	 */
	private double discountAmount;


	/**
	 * Số tiền khuyến mại
	 * Total promotion amount
	 */
	private double promotionAmount;

	/**
	 * Số tiền phụ thu
	 * Total surcharge amount
	 */
	private double serviceChargeAmount;

	/**
	 * Order moi hay order cu
	 * == true: order moi | == false: order cu
	 */
	boolean isNewOrder;

	/**
	 * Order đang thao tác
	 */
	Order order;
	/**
	 * Danh sách bàn của order
	 */
	List<DinningTableReference> tableReferences;

	/**
	 * Khởi tạo OrderType
	 *
	 */
	private void initOrderTypes() {
		// The list is built in a fixed order: dine-in, take away, default delivery, linked
		// partner, then partners from the database. The spinner index depends on this order.
		orderTypes = new ArrayList<>();
		/**
		 * Chỉ có quyền tạo phiếu bán online thì không có loại tại nhà hàng
		 */
		if(!PermissionManager.getInstance().isOnlyOrderOnline()){
			orderTypes.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(R.string.delivery_label_dine_in)));
		}
		orderTypes.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(R.string.delivery_label_take_away)));
		orderTypes.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.getDefaultDeliveryPartner().getDeliveryPartnerName()));
		if (PermissionManager.getInstance().isAhmConnected()) {
			// The linked delivery partner is added with a code but a null partner ID, unlike
			// partners loaded from the database.
			orderTypes.add(new TypeOrder(OrderType.DELIVERY, null, AddOrderBusiness.getLinkedDeliveryPartner().getDeliveryPartnerCode(), AddOrderBusiness.getLinkedDeliveryPartner().getDeliveryPartnerName()));
		}
		List<DeliveryPartner> delPartners = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
		if (delPartners != null && delPartners.size() > 0) {
			for (DeliveryPartner item : delPartners) {
				// When sales are managed by channel, only partners of type DELIVERY_PARTNER or ALL
				// are listed. Otherwise every active partner is listed.
				if (PermissionManager.getInstance().isManageBySaleChannel()) {
					// Nếu đang quản lý bán hàng theo kênh bán thì kênh bán phải là kênh delivery và all thì mới được thêm vào
					if (item.getDeliveryPartnerType() == OrderSourceType2.DELIVERY_PARTNER.getValue() ||
							item.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
						TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(),
								item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
						typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
						typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
						orderTypes.add(typeOrder);
					}
				} else {
					TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(),
							item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
					typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
					typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
					orderTypes.add(typeOrder);
				}

			}
		}
		detailAdapter = new OrderTypeSpinnerAdapter2(getContext(), orderTypes);
		spOrderType.setAdapter(detailAdapter);
	}

	/**
	 * Chuyển món sang lần gửi bếp khác và sắp xếp lại thứ tự các món
	 */
	private void changeTimesSendKitchen(int newIndex, OrderDetail listV, boolean isDirty) {
		// Exceptions are logged and swallowed, so a failed move leaves the list partly reordered
		// and the screen is only refreshed if every step runs.
		try {
			List<OrderDetail> allDetails = detailBillAdapter.getNonPromotionDetails();
			// A detail may not be moved into a round that KitchenRoundUtils reports as cancelled,
			// but newIndex -1 is exempt from this check and always goes ahead.
			if (KitchenRoundUtils.isRoundCancelled(newIndex, allDetails) && newIndex != -1) {
				showCannotChangeTimesDialog();
				return;
			}
			// Choosing the round the detail is already in changes nothing and does not set
			// hasDelayedSend.
			if (newIndex == listV.getTimesToSendKitchenInOrder()) return;
			// From here on, setInitialTimesSendKitchen gives newly added details the current
			// timesToSendKitchen instead of 0.
			hasDelayedSend = true;

			int currentPosition = 0;
			List<OrderDetail> detailBills = detailBillAdapter.getNonPromotionDetails();

			List<OrderDetail> reduceResult = new ArrayList<>();
			// reduceResult gets the child details whose parent is listV; they move together with
			// listV and are placed straight after it.
			InventoryItemListUtils.fillDetailsByParentId(listV.getOrderDetailID(), detailBills, reduceResult);

			List<OrderDetail> mapResult = new ArrayList<>();
			InventoryItemListUtils.fillOrderDetailsByTimesSent(newIndex, detailBills, mapResult);

			// The insert position is just after the last detail already in the target round. If
			// the round is empty, -1 goes to the top, round 1 goes after the last detail of round
			// -1, and round n goes after the last detail of round n-1. For example, if the last
			// detail of round 2 is at index 4, a move to an empty round 3 inserts at 5.
			if (!mapResult.isEmpty()) {
				int index = detailBills.indexOf(mapResult.get(mapResult.size() - 1));
				currentPosition = index + 1;
			} else if (newIndex == -1) {
				currentPosition = 0;
			} else if (newIndex == 1) {
				currentPosition = findIndexByTimesSendKitchen(-1, detailBills) + 1;
			} else {
				currentPosition = findIndexByTimesSendKitchen(newIndex - 1, detailBills) + 1;
			}
			// count is the children plus listV itself, so every detail after the insert point is
			// pushed past the block of sort orders they take.
			int count = reduceResult.size() + 1;

			int sTitle = 0;

			// listV takes the sort order of the detail just before the insert point plus one, or 1
			// at the top. For example, if the previous detail has 7 and listV has two children,
			// listV gets 8, the children get 9 and 10, and the detail that was at the insert point
			// gets 8 + 3 = 11.
			if (currentPosition > 0) {
				OrderDetail prevL = detailBills.get(currentPosition - 1);
				sTitle = prevL.getSortOrder();
			}

			listV.setSortOrder(sTitle + 1);
			listV.setTimesToSendKitchenInOrder(newIndex);
			// Every later detail except listV gets the same value, sortOrder + count. Their order
			// relative to each other is then left to the stable sort and to resetSortOrder.
			for (int i = currentPosition; i < detailBills.size(); i++) {
				OrderDetail dI = detailBills.get(i);
				if (!StringUtils.equals(dI.getOrderDetailID(), listV.getOrderDetailID())) {
					dI.setSortOrder(listV.getSortOrder() + count);
				}
			}
			if (reduceResult.size() > 0) {
				int zSI = listV.getSortOrder();
				for (OrderDetail item : reduceResult) {
					item.setSortOrder(++zSI);
					item.setTimesToSendKitchenInOrder(newIndex);
				}
			}
			// The list is sorted by the new sort orders before resetSortOrder, so the renumbering
			// follows the new order.
			InventoryItemListUtils.sortOrderDetailsBySortOrder(detailBills);
			resetSortOrder(detailBills);
			// currentPosition was computed before the sort, so the selected row is the insert
			// point in the old order.
			detailBillAdapter.setSelectedPosition(currentPosition);
			if (isDirty) {
				KitchenRoundUtils.renumberDetails(detailBillAdapter.getNonPromotionDetails());
			}
			// The round counter shown is the larger of the target round and the highest round, but
			// allDetails was read before the move. Any -1 result is shown as 0.
			timesToSendKitchen = Math.max(newIndex, KitchenRoundUtils.maxRound(allDetails));
			if (timesToSendKitchen == -1) {
				timesToSendKitchen = 0;
			}
			tvTimeSendKitchen.setText(String.valueOf(timesToSendKitchen));
			// The adapter is notified through post so the RecyclerView is not changed while it may
			// be computing a layout.
			rvOrderDetail.post(new Runnable() {
				@Override
				public void run() {
					detailBillAdapter.notifyDataSetChanged();
				}
			});
		} catch (Exception ignored) {
			CommonUtils.logException(ignored);
		}
	}

	/**
	 * Mở dialog đặt bàn
	 */
	private void showBookingDialog(Order booking) {
		BookingDialog bookingDialog = new BookingDialog(getActivity(), booking, false, order -> updateBookingDialog(order));
		bookingDialog.setRemoveInfoBookingListener(() -> initDepositObject());
		bookingDialog.show(getChildFragmentManager(), "BookingDialog");
	}

	private void animateLeftMenuCategory()
	{
		WidthAnimator.expandWidth(cardInventoryCategory,(int) getResources().getDimension(R.dimen.width_menu_left_category),
				getResources().getInteger(R.integer.left_menu_category_animation_duration));
	}

	private void checkConflictOrder()
	{
		// This only runs when conflict checking is forced and the order is already saved. The
		// server copy is fetched only when the stored total differs from the rounded total of the
		// non-promotion details.
		if (PermissionManager.getInstance().isConflictOrderForced())
			if (order != null && !isNewOrder) {
				if (order.getTotalAmount() != CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails()))) {
					CommonService.getInstance().getOrderById(order.getOrderID(), new CommunicateService() {
						@Override
						public void onStartService() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}

						@Override
						public void onResponse(JSONObject response) {
							try {
								// Network errors and failed or empty responses are ignored, and
								// the local order is left unchanged.
								if (response != null) {
									String sMasterResponse = response.toString();
									ResolveOrderDataConflictOutput obj = GsonHelper.getDefaultGson().fromJson(sMasterResponse, ResolveOrderDataConflictOutput.class);
									if (obj != null && obj.isSuccess()) {
										Order mobileOrder = obj.getOrder();
										List<OrderDetail> posDetails = obj.getListOrderDetail();
										if (mobileOrder != null && posDetails != null) {
											// Any open conflict dialog is dismissed first, so only
											// one is ever shown.
											if (concurrencyDialog != null) concurrencyDialog.dismiss();
											concurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
												// OK and Cancel do the same thing: both save using
												// the server's order and details.
												@Override
												public void onOK(PushEventType eventType) {
													saveOrderWithConflictResolution(mobileOrder, posDetails);
												}

												@Override
												public void onCancel(PushEventType eventType) {
													saveOrderWithConflictResolution(mobileOrder, posDetails);
												}
											});
											concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
										}
									}
								}
							} catch (Exception ex) {
								CommonUtils.logException(ex);
							}
						}

						@Override
						public void onErrorService(String error) {

						}

						@Override
						public String getTag() {
							return "CheckConflictMoneyMasterAndDetail";
						}
					});

				}
			}
	}

	/**
	 * Gửi xuống kitchen
	 *
	 * @param moneyList           Danh sách các món là món bán trực tiếp
	 * @param toPrintData         Dữ liệu gửi xuống bếp
	 * @param isBookTable         Nếu đang sửa đặt bàn hay bàn bàn
	 */
	private void sendToKitchen(List<OrderDetail> moneyList, SaveActionType actionType, PrepareOrderData toPrintData,
							   TimeSendKitchenInfo timesSendKitchenInfo,
							   List<OrderDetail> lstDetailsChkCancel, boolean isBookTable, ISaveOrder isBookTableString) {
		try {

			handlePrintOrder(SaveActionType.SENT_KITCHEN, moneyList, new PrintOrderSaveListener(this,
					toPrintData, lstDetailsChkCancel, actionType, isBookTable,
					timesSendKitchenInfo, isBookTableString, moneyList), toPrintData, timesSendKitchenInfo);

		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Khời tạo object trả trước nếu đặt bàn
	 */
	private void initDepositObject() {
		// The object is rebuilt from the order with EditMode NONE, and the deposit amount is
		// copied into both amount fields.
		depositTakeMoney = new DepositTakeMoneyObject();
		depositTakeMoney.setEditMode(EditMode.NONE);
		depositTakeMoney.setCustomerName(order.getCustomerName());
		depositTakeMoney.setCustomerId(order.getCustomerID());
		depositTakeMoney.setRefType(order.getDepositRefType());
		depositTakeMoney.setAmount(order.getDepositAmount());
		depositTakeMoney.setDepositOrderAmount(order.getDepositAmount());
	}

	/**
	 * Set time send kitchen for order detail
	 */
	private void setInitialTimesSendKitchen(OrderDetail od) {
		/**
		 * Default sẽ luôn = 0, khi thay doi mới set là mấy
		 */
		od.setTimesToSendKitchenInOrder(0);
		// The local variable shadows the field. It is 0 unless a round has been changed.
		int timesToSendKitchen = hasDelayedSend ? this.timesToSendKitchen : 0;
		if (timesToSendKitchen > 0) {
			updateOrderDetail(timesToSendKitchen, od);
		}
	}

	/**
	 * Hiển thị dialog hỏi có thử kết nối lại máy chủ cục bộ không
	 */
	private void showRetryLocalServerDialog(String masterId, IOrderLoaderCallback result) {
		try {
			ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
					getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), new OnClickDialogListener() {
				@Override
				public void clickButtonPositive(int id) {
					try {
						loadOrderData(masterId, result);
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}

				@Override
				public void clickButtonNegative(int id) {
					try {
						closeAddOrder();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			});
			confirmDialog.show(getFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * Cập nhật hiển thị tab chiết khấu / khuyến mại / phụ thu
	 */
	private void updateDiscountVisibility() {
		calculateQuantityTotals();
		// The amounts are cast to int, so values under 1 count as zero. The info view also shows
		// when there is a total and a guest count.
		if ((int) discountAmount > 0 || (int) promotionAmount > 0 || (int) serviceChargeAmount > 0 || (totalAmount > 0 && numberOfPeople > 0)) {
			ivOrderInfo.setVisibility(View.VISIBLE);
		} else {
			ivOrderInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Tìm vị trí cuối cùng của bản ghi chi tiết có lần gửi bếp bằng indexTimes
	 *
	 * @param indexTimes lần gửi bếp cần tìm
	 * @return vị trí tìm được, -1 nếu không có
	 */
	private int findIndexByTimesSendKitchen(int indexTimes, List<OrderDetail> detailBills) {
		// The last index that matches is returned, not the first. The result is -1 for a null
		// list, an empty list, or no match.
		int indexTemp = -1;
		if (detailBills != null && detailBills.size() > 0) {
			for (int i = 0; i < detailBills.size(); i++) {
				OrderDetail od = detailBills.get(i);
				if (od.getTimesToSendKitchenInOrder() == indexTimes) {
					indexTemp = i;
				}
			}
		}
		return indexTemp;
	}

	private void setupDetailCategoryRecycler()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
		rvDetailCategory.setHasFixedSize(true);
		rvDetailCategory.setLayoutManager(layoutManager);
		rvDetailCategory.setAdapter(menuCategoryAdapter);
	}

	/**
	 * Cập nhật món đang chọn lên màn hình khách hàng
	 */
	private void refreshSelectedDetail()
	{
		// This reads the selected position without checking it, so an empty list or a stale
		// position throws.
		CustomerDisplayManager.updateSelectedOrder(detailBillAdapter.getNonPromotionDetails(), detailBillAdapter.getNonPromotionDetails().get(detailBillAdapter.getSelectedPosition()));
	}

	private void initChannelId(){
		try
		{
			// In channel mode the ID comes from the sale channel, otherwise from the delivery
			// partner. A null order is logged and channelId stays unchanged.
			channelId = PermissionManager.getInstance().isManageBySaleChannel() ?  order.getSaleChanelID() : order.getDeliveryPartnerID();
		} catch (Exception e){
			CommonUtils.logException(e);
		}
	}

	/**
	 * Hiển thị dialog chọn lần gửi bếp
	 */
	private void showChooseTimeSendKitchenDialog(int maxValue, int minValue, List<Integer> listSent, ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener listenerTime) {
		try {
			ChooseTimeSendKitchenDialog chooseTimeSendKitchenDialog = new ChooseTimeSendKitchenDialog(maxValue, minValue, listSent, order.getOrderNo(), listenerTime);
			chooseTimeSendKitchenDialog.show(getChildFragmentManager());
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	/**
	 * Hiển thị dialog confirm mở admin
	 */
	private void showConfirmDialog(OnClickDialogListener listener) {
		try {
			ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
					getString(R.string.dialog_retry_print_btn_retry), getString(R.string.common_btn_cancel), listener);
			confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
			confirmDialog.show(getFragmentManager());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * update image order type
	 */
	private void updateOrderTypeImage() {
		if (order != null && (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY)) {
			imgOrderType.setImageResource(R.drawable.ic_vector_order_type_fill);
		}
	}


	/**
	 * Cập nhật hiển thị fragment trợ lý bán hàng
	 */
	@SuppressLint("ResourceType")
	private void updateAssistantVisibility() {
		if (AppController.g()) {
			// The assistant fragment is added only if none is there yet, so repeated calls do not
			// stack copies of it.
			if (getChildFragmentManager().findFragmentById(R.id.fragmentAssistant) == null) {
				getChildFragmentManager().beginTransaction().replace(
						R.id.fragmentAssistant,
						new AssistantFragment())
						.commit();
			}
			layoutSuggestProduct.setVisibility(View.GONE);
			btnShowSuggestProduct.setVisibility(View.GONE);
		} else {
			// When the assistant is off, the suggestion button is shown only if h() is true. Any
			// existing assistant fragment is removed.
			if (AppController.h()) {
				layoutSuggestProduct.setVisibility(View.GONE);
				btnShowSuggestProduct.setVisibility(View.VISIBLE);
			} else {
				layoutSuggestProduct.setVisibility(View.GONE);
				btnShowSuggestProduct.setVisibility(View.GONE);
			}
			try {
				Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.fragmentAssistant);
				if (currentFragment != null) {
					getChildFragmentManager().beginTransaction().remove(currentFragment).commit();
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
		}

		// The layout is refreshed in every branch after the visibility changes.
		refreshLayout();
	}


	/**
	 * Tìm OrderDetail bằng OrderDetailID
	 * @param orderDetailId: OrderDetailID cần tìm
	 */
	final OrderDetail findDetailById(String orderDetailId) {
		List<OrderDetail> details = detailBillAdapter.getData();
		for (OrderDetail orderDetail: details) {
			// This compares against getData(), which includes promotion details. A detail with a
			// null ID throws.
			if (orderDetail.getOrderDetailID().equals(orderDetailId)) return orderDetail;
		}
		return null;
	}

	private void refreshAdapters(boolean forceUpdate){
		inventoryItemAdapter.setOrder(order);
		// The suggest adapter may be null, so it is updated only when it exists. The inventory
		// adapter is assumed to exist.
		if(suggestAdapter != null) suggestAdapter.setOrder(order);
		inventoryItemAdapter.setUseOrderTypePrice(hasExtraPermission);
		if(suggestAdapter != null) suggestAdapter.setUseOrderTypePrice(hasExtraPermission);
		refreshCategoryList(forceUpdate);
		inventoryItemAdapter.setData(inventoryItems);
		inventoryItemAdapter.notifyDataSetChanged();
	}

	private void initAreaId() {
		// With no tables, or when the sale policy does not depend on area, the all-zero ID is used
		// as the area. The table list is cleared only after an area is chosen from a non-empty
		// list.
		if(tableReferences == null || tableReferences.size() <= 0){
			areaId = "00000000-0000-0000-0000-000000000000";
			return;
		}
		// Only the first table's area is used.
		if(CommonUtils.dbOptionValues.isApplySalePolicyByArea()) {
			areaId = tableReferences.get(0).getAreaID();
		}
		else {
			areaId = "00000000-0000-0000-0000-000000000000";
		}
		tableReferences.clear();
	}

	private void showConfirmEditPriceDialog(int quantity){
		try
		{
			ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(), order.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_edit_price));
			confirmDialog.setConfirmListener(() -> {
				applyMenuColumns(quantity);
			});
			confirmDialog.show(getChildFragmentManager());
		}
		catch(Exception e){
			CommonUtils.logException(e);
		}
	}

	public interface IOrderLoaderCallback {
		void onOrderDataLoaded();

		void onOrderDataPreparingLoad();
	}

	private CompositeDisposable disposableManager;

	/**
	 * Hiển thị nút khung giờ bán
	 */
	private void showSaleTimeSlotButton() {
		// viewBtnSaleTimeSlot is checked for null because it may not be bound yet.
		if (viewBtnSaleTimeSlot != null) {
			viewBtnSaleTimeSlot.setVisibility(View.VISIBLE);
			viewBtnSaleTimeSlot.setEnabled(true);
			viewBtnSaleTimeSlot.setAlpha(1f);
		}
	}

	/**
	 * @param listDetail: Danh sách tất cả những item cần tìm
	 * @param current: Item hiện tại, đang cần check món khuyến mãi
	 * @return index của promotion dish
	 */
	final int findPromotionDishIndex(List<OrderDetail> listDetail, OrderDetail current) {
		for (int i = 0; i < listDetail.size(); i++) {
			OrderDetail detail = listDetail.get(i);
			//kiem tra 2 dieu kien: item la promotion dish, parentID cua item phai bang id cua current
			if (detail.isPromotionDish() && detail.getParentID().equals(current.getOrderDetailID())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Tạo ra category yêu thích
	 */
	private OrderMenuCategory createFavoriteCategory() {
		OrderMenuCategory favoriteCategory = new OrderMenuCategory();
		favoriteCategory.setName(getString(R.string.create_order_label_favorite));
		return favoriteCategory;
	}

	private void dispatchUpdate(boolean isBooking, String orderId, boolean forceUpdate)
	{
		if(isBooking)
			loadBookingOrderDetails(orderId,forceUpdate);
		else
			loadOrderDetails(orderId);
	}

	private void resetDiscount()
	{
		// The guest count is cleared first, then updateCustomerQuantity shows the new value.
		numberOfPeople = 0;
		updateCustomerQuantity();
	}

	private void showConfirmExchangeDialog(Order order2){
		try
		{
			ConfirmCancelOrderDialog confirmDialog = ConfirmCancelOrderDialog.newInstance(order2.getOrderID(), order2.getOrderNo(), false, true, getString(R.string.concurency_dialog_title), getString(R.string.confirm_admin_when_exchange_item));
			confirmDialog.setConfirmListener(() -> {
				openOrder(order2);
			});
			confirmDialog.show(getChildFragmentManager());
		}
		catch(Exception e){
			CommonUtils.logException(e);
		}
	}
}
