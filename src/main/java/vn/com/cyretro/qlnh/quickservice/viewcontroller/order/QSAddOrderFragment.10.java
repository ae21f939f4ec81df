package vn.com.cyretro.qlnh.quickservice.viewcontroller.order;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.json.JSONObject;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.dialog.QSPromotionDialog;
import vn.com.cyretro.qlnh.dialog.TaxInventoryItemListDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.enums.UserRole;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DepositTakeMoneyObject;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.object.service.SAInvoiceCouponObject;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.quickservice.entity.OrderDetailWrapper;
import vn.com.cyretro.qlnh.quickservice.entity.OrderWrapper;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class QSAddOrderFragment extends BaseFragment
		implements View.OnClickListener, OnKeySearchChange, TaxInventoryItemListDialog.ITaxDataProvider {
	private ImageView imageViewStatus;
	private EditText editTextQuantity;
	private TextView currencyConvertText;
	private ImageButton actionButton;
	private ImageButton actionButton2;
	private ImageButton applyCouponButton;
	private PermissionManager permissionManager;
	private OrderType orderType;
	private List<Promotion> promotions;
	private DepositTakeMoneyObject depositTakeMoney;
	private LinearLayout buttonContainer;
	private LinearLayout layoutTableRow;
	private LinearLayout serviceAmountLayout;
	private LinearLayout amountBeforeVatLayout;
	private LinearLayout footerRow;
	private LinearLayout bottomBar;
	private LinearLayout deliveryRow;
	private EditText deliveryAmountEdit;
	private boolean isNewOrder;
	private boolean deliveryEnabled;
	private boolean isReadOnly;
	OrderWrapper orderWrapper;
	Customer customer2;
	private TimeSlot timeSlot;
	private boolean hasNumberOfPeople;
	private boolean isAdditionEmpty;
	private boolean isLoading;
	private QSRecyclerViewDetailBillAdapter detailAdapter;
	private List<QSPromotionDialog.PromotionItem> ignoredAutoPromotions;
	private GridView itemGrid;

	private void refreshActionButtons() {
		if (checkPermission()) {
			showActionButton2();
		} else {
			hideCloseButton();
		}

		if (isVoucherPaymentUsed()) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.GONE);
		}

		// Bật chế độ áp dụng bảng giá theo timeslot
		if (isApplySalePolicyByTimeSlot()) {
			showActionButton();
		} else {
			hideCancelButton();
			// Without time-slot pricing, cached item prices are reset, so prices from a previous
			// slot do not remain.
			if (QSAddOrderActivity.inventoryItems != null) {
				AddOrderBusiness.resetInventoryItemPrices(QSAddOrderActivity.inventoryItems);
			}
		}

		boolean hasLoginPermission = PermissionManager.getInstance().hasLoginPermission();
		int loginType = CachedPreferences.getInstance().getInt("Cache_LoginType");

		// The coupon button is only considered for login type -1 with login permission. In every
		// other case it stays hidden.
		if (hasLoginPermission && loginType == -1) {
			if (PermissionManager.getInstance().isHideCouponButton()) {
				this.applyCouponButton.setVisibility(View.GONE);
			} else {
				this.applyCouponButton.setVisibility(View.VISIBLE);
			}

			// In read-only mode the button stays visible but is dimmed and cannot be pressed.
			if (isReadOnly) {
				this.applyCouponButton.setEnabled(false);
				this.applyCouponButton.setClickable(false);
				this.applyCouponButton.setAlpha(0.5F);
			} else {
				this.applyCouponButton.setEnabled(true);
				this.applyCouponButton.setClickable(true);
				this.applyCouponButton.setAlpha(1.0F);
			}
		} else {
			this.applyCouponButton.setVisibility(View.GONE);
		}

		// The status image is only disabled here and is never re-enabled by this method.
		if (this.imageViewStatus != null && this.imageViewStatus.getVisibility() == View.VISIBLE) {
			if (this.isReadOnly) {
				this.imageViewStatus.setEnabled(false);
				this.imageViewStatus.setClickable(false);
				this.imageViewStatus.setAlpha(0.5F);
			}
		}
	}

	private void updateItemQuantity(OrderDetailWrapper orderDetailWrapper, int quantity, Double oldQuantity, Double serveQuantity) {
		if (orderDetailWrapper == null) {
			return;
		}

		OrderDetail item = orderDetailWrapper.getOrderDetail();
		SAInvoiceDetail saInvoiceDetail = orderDetailWrapper.getSaInvoiceDetail();

		if (item == null) {
			return;
		}

		// The new quantity may not drop below the quantity already served. If it does, a message
		// is shown and neither the order detail nor the invoice detail is changed.
		if (serveQuantity >= item.getServedQuantity()) {
			// Rows still in ADD mode keep that mode so they are inserted rather than updated on
			// save.
			if (item.getEEditMode() != EditMode.ADD) {
				item.setEEditMode(EditMode.EDIT);
			}
		} else {

			new MessageDialog2(getActivity(),
					getResources().getString(R.string.common_msg_quantity)).show();
			return;
		}

		item.setQuantity(serveQuantity);

		if (saInvoiceDetail != null) {
			if (saInvoiceDetail.getEEditMode() != EditMode.ADD) {
				saInvoiceDetail.setEEditMode(EditMode.EDIT);
			}
			saInvoiceDetail.setQuantity(serveQuantity);
			// The invoice line amount is recomputed from the new quantity, for example 25000 × 3 =
			// 75000.
			saInvoiceDetail.setAmount(PreciseNumber.multiply(saInvoiceDetail.getUnitPrice(), saInvoiceDetail.getQuantity()).doubleValue());
		}

		// Exact double equality: the row becomes SERVED only when quantity and served quantity
		// match precisely.
		if (item.getQuantity() == item.getServedQuantity()) {
			item.setEOrderDetailStatus(OrderDetailStatus.SERVED);
		}

		// Child rows are updated after the parent quantity is set, using both the old and the new
		// quantity.
		updateChildQuantities(orderDetailWrapper, getTopLevelInvoiceDetails(), quantity, serveQuantity, oldQuantity);

		if (item.isHaveAddition()) {
			updateInventoryAdditionQuantities(item, oldQuantity);
		}

		if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT) {
			item.setAmount(PreciseNumber.multiply(item.getUnitPrice(), item.getQuantity()).doubleValue());
		}

		detailAdapter.notifyDataSetChanged();
		refreshDetailList();
	}

	private void trySaveInvoice() {
		try {
			// true is passed to saveInvoice, and any failure is logged instead of thrown.
			saveInvoice(true);
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}

	private void applyCoupon(CouponFiveFoodOutput couponFiveFood) {
		try {
			SAInvoiceCouponObject invoiceCoupon = couponFiveFood.getData();

			// An invoice without a membership code is ignored. The customer is matched by
			// membership code first, then by phone. If neither matches, a new customer is built
			// from the coupon data and saved before being applied.
			if (invoiceCoupon == null || CommonUtils.isNullOrEmpty(invoiceCoupon.getMembershipCode())) {
				return;
			}

			Customer customer = SQLiteCustomerBL.getInstance().getCustomerByMemberShipCode(invoiceCoupon.getMembershipCode());

			if (customer == null) {
				customer = SQLiteCustomerBL.getInstance().findCustomerByTel(invoiceCoupon.getPhoneNumber());
			}

			// Tạo mới customer
			if (customer == null) {
				customer = invoiceCoupon.convertToCustomer();
				SQLiteOrderBL.getInstance().saveCustomer(customer);
				applyCustomerToOrder(customer);
			} else {
				applyCustomerToOrder(customer);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}

	private void arrangeBottomButtons() {
		try {
			Order order = this.orderWrapper.getOrder();
			SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
			OrderType orderType = order.getEOrderType();
			if (orderType == OrderType.DELIVERY) {
				deliveryRow.setVisibility(View.VISIBLE);
				deliveryAmountEdit.setText(CommonUtils.formatMoney(Double.valueOf(saInvoice.getDeliveryAmount())));
			} else {
				deliveryRow.setVisibility(View.GONE);
			}

			// Layout order depends on two fixed priorities checked against 5. A value below 5
			// inserts the row before amountBeforeVatLayout, and any other value appends it. With
			// service first and delivery on, the order is service, delivery, amount before VAT,
			// table row, footer. With both off, it is amount before VAT, table row, service,
			// delivery, footer.
			int priority = !permissionManager.isServiceAmountFirst() ? 9 : 0;
			int deliveryPriority = this.deliveryEnabled ? 1 : 10;
			// Every row is detached before it is re-added. A view that still has a parent cannot
			// be added again, so this method can run any number of times.
			this.buttonContainer.removeAllViews();
			this.buttonContainer.addView(amountBeforeVatLayout);
			this.buttonContainer.addView(layoutTableRow);
			if (priority < 5) {
				this.buttonContainer.addView(serviceAmountLayout, this.buttonContainer.indexOfChild(amountBeforeVatLayout));
			} else {
				this.buttonContainer.addView(serviceAmountLayout);
			}

			if (deliveryPriority < 5) {
				// The index is looked up again here because a service row inserted at the front
				// has already shifted amountBeforeVatLayout by one.
				this.buttonContainer.addView(deliveryRow, this.buttonContainer.indexOfChild(amountBeforeVatLayout));
			} else {
				this.buttonContainer.addView(deliveryRow);
			}

			this.buttonContainer.addView(footerRow);
		} catch (Exception exception) {
			CommonUtils.handleException(exception);
		}
	}

	private void fetchServerData() {
		try {
			// The loading flag is raised before the request is sent.
			this.isLoading = true;
			CommonService service = CommonService.getInstance();
			String employeeId = CommonUtils.getEmployeeId();
			service.getEmployeeData(employeeId, new BillLicenseListener(this));
		} catch (Exception exception) {
			CommonUtils.handleException(exception);
		}
	}

	private void loadPromotions() {
		try {
			if (orderWrapper == null) {
				return;
			}

			if (promotions == null) {
				promotions = new ArrayList<>();
			}

			// Both lists are emptied before the early returns below, so a missing invoice or no
			// promotions leaves them empty rather than stale.
			promotions.clear();
			ignoredAutoPromotions.clear();

			SAInvoice invoice = orderWrapper.getSaInvoice();
			if (invoice == null) {
				return;
			}

			List<Promotion> foundPromotions = SQLitePromotionBL.getInstance().getPromotionForSAInvoiceByRefDate(CommonUtils.convertDate(invoice.getRefDate()));
			if (foundPromotions == null || foundPromotions.isEmpty()) {
				return;
			}

			for (int i = 0; i < foundPromotions.size(); i++) {
				Promotion promotion = foundPromotions.get(i);
				if (promotion == null) {
					continue;
				}

				boolean applyPromotion;
				// An invoice-level discount counts only if it is the invoice's own promotion. Any
				// other type counts only if some detail refers to it.
				if (promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE) {
					applyPromotion = TextUtils.equals(invoice.getPromotionID(), promotion.getPromotionID());
				} else {
					applyPromotion = hasPromotionDetail(promotion.getPromotionID());
				}

				if (applyPromotion) {
					promotions.add(promotion);
				}
			}
		} catch (Exception exception) {
			CommonUtils.handleException(exception);
		}
	}

	// Materials are filtered to the given item and repriced for the current time slot. Returns
	// null if loading fails.
	private List<InventoryItemMaterial> loadMaterials(String inventoryItemId) {
		try {
			SQLiteInventoryItemMaterialBL business = SQLiteInventoryItemMaterialBL.getInstance();
			List<InventoryItemMaterial> materialList = business.getInventoryItemMaterialByInventoryItemID(inventoryItemId);
			InventoryItemListUtils.filterMaterialsByItemId(inventoryItemId, materialList);
			applyTimeSlotPrices(materialList);
			return materialList;
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
		return null;
	}

	private void saveComboChildDetails(List<OrderDetailWrapper> wrappers) {
		if (wrappers == null) {
			return;
		}

		try {
			for (int i = 0; i < wrappers.size(); i++) {
				OrderDetailWrapper wrapper = wrappers.get(i);
				OrderDetail orderDetail = wrapper.getOrderDetail();

				if (orderDetail == null || !orderDetail.isParent()) {
					continue;
				}

				if (orderDetail.getEInventoryItemType() != InventoryItemType.COMBO
						&& orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
					continue;
				}

				SAInvoiceDetail saInvoiceDetail = wrapper.getSaInvoiceDetail();

				if (saInvoiceDetail == null) {
					continue;
				}

				List<SAInvoiceDetail> invoiceDetails = new ArrayList<>();

				// Children are only searched after the parent's index, so a child listed before
				// its parent is not collected.
				for (int j = i + 1; j < wrappers.size(); j++) {
					try {
						OrderDetailWrapper childWrapper = wrappers.get(j);
						OrderDetail child = childWrapper.getOrderDetail();
						if (child != null && child.isChild(orderDetail)) {
							SAInvoiceDetail invoiceDetail = PaymentBusiness.convertToSAInvoiceDetail(child);
							invoiceDetails.add(invoiceDetail);
						}
					} catch (Exception ex) {
						CommonUtils.handleException(ex);
					}
				}

				// When no children are found, the invoice detail keeps whatever child JSON it
				// already had.
				if (!invoiceDetails.isEmpty()) {
					String json = GsonHelper.getGson().toJson(invoiceDetails);
					saInvoiceDetail.setListChildDetail(json);
				}
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}

	private void changeDetailWithAdminCheck(OrderDetailWrapper orderDetailWrapper, int index) {
		try {
			// An admin check is required only when both settings are on and the user is neither
			// admin nor holds ADJUST_PRICE.
			if (CommonUtils.settings.isConfirmAdminWhenEditSAInvoice() && CommonUtils.settings.isConfirmWhenChangeTaxFeeVoucher()) {
				if (!CommonUtils.isAdminUser() && !CommonUtils.hasPermission(UserRole.ADJUST_PRICE.getValue())) {
					confirmAdminThenEditDetail(orderDetailWrapper, index);
				} else {
					applyDetailChange(orderDetailWrapper, index);
				}
			} else {
				applyDetailChange(orderDetailWrapper, index);
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}
	}

	private void hideCancelButton() {
		if (this.actionButton2 != null) {
			this.actionButton2.setVisibility(View.GONE);
		}
	}

	private void showDeliveryAmountDialog() {
		try {
			KeyboardGeneralDialog dlg = new KeyboardGeneralDialog(this.getContext(),
					CommonUtils.parseDouble(this.deliveryAmountEdit.getText().toString()), 0.0,
					this.getString(R.string.qs_add_order_enter_delivery_amount),
					new KeyboardGeneralDialog.OnClickKeyboardDialog() {
						@Override
						public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
							try {
								orderWrapper.getSaInvoice().setDeliveryAmount(value);
								orderWrapper.getOrder().setDeliveryAmount(value);
								// When delivery is enabled, VAT amount and rate are reset to zero
								// each time a delivery amount is accepted.
								if (deliveryEnabled) {
									QSAddOrderFragment.this.orderWrapper.getSaInvoice().setVATAmount(0.0);
									QSAddOrderFragment.this.orderWrapper.getSaInvoice().setVATRate(0.0);
								}
								refreshDetailList();
								dialog.dismiss();
							} catch (Exception e) {
								CommonUtils.handleException(e);
							}
						}

						@Override
						public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								CommonUtils.handleException(e);
							}
						}
					}, ValueType.MONEY);
			dlg.show(this.getFragmentManager(), KeyboardDialog.class.getSimpleName());
		} catch (Exception exception) {
			CommonUtils.handleException(exception);
		}
	}

	private void sendIntroduceSmsIfNeeded() {
		// The message is sent only when the order has both a customer ID and a phone number.
		if (CommonUtils.isNullOrEmpty(orderWrapper.getOrder().getCustomerID())) {
			return;
		}

		if (CommonUtils.isNullOrEmpty(orderWrapper.getOrder().getCustomerTel())) {
			return;
		}

		sendIntroduceMessage(orderWrapper.getOrder().getCustomerTel());
	}

	private void prepareOrderForSave(boolean isPaid, boolean isDelivering) {
		Order order = this.orderWrapper.getOrder();
		SAInvoice saInvoice = this.orderWrapper.getSaInvoice();
		Date now = CommonUtils.getCurrentDate();
		try {
			// A deposit is applied only when it has a customer name and has actually been edited.
			if (this.depositTakeMoney != null && !CommonUtils.isNullOrEmpty(this.depositTakeMoney.getCustomerName())
					&& this.depositTakeMoney.getEditMode() != EditMode.NONE) {

				SQLiteSAInvoiceBL sqliteBL = SQLiteSAInvoiceBL.getInstance();
				String shiftRecordId = sqliteBL.getCurrentShiftRecord().getShiftRecordID();

				// If the deposit cannot be applied, preparation stops here. Status, totals, dates
				// and device fields are then left unset for this save.
				boolean result = applyDepositToOrder(shiftRecordId, order, saInvoice);
				if (!result) {
					MessageDialog2 messageDialog = new MessageDialog2(this.getContext(),
							this.getString(R.string.qs_add_order_save_deposit_take_money_error));
					messageDialog.show();
					return;
				}

				saInvoice.setDepositRefID(order.getDepositRefID());
				saInvoice.setDepositRefType(order.getDepositRefType());
				// The deposit is cleared once applied so a later save does not apply it a second
				// time.
				this.depositTakeMoney = null;
			}
		} catch (Exception e) {
			CommonUtils.handleException(e);
		}

		if (customer2 != null) {
			SQLiteCustomerBL.getInstance().saveOrder(customer2);
		}

		if (order != null) {
			// Delivery orders go to DELIVERING, PAID or NOT_PROCESS. All other order types go to
			// PAID or REQUEST_PAYMENT.
			if (order.getEOrderType() == OrderType.DELIVERY) {
				if (isDelivering) {
					order.setEOrderStatus(OrderStatus.DELIVERING);
				} else {
					order.setEOrderStatus(isPaid ? OrderStatus.PAID : OrderStatus.NOT_PROCESS);
				}
			} else {
				order.setEOrderStatus(isPaid ? OrderStatus.PAID : OrderStatus.REQUEST_PAYMENT);
			}

			// The time slot is cleared explicitly so an edited order does not keep a slot that is
			// no longer selected.
			if (timeSlot != null) {
				order.setTimeSlotID(timeSlot.getTimeSlotID());
			} else {
				order.setTimeSlotID(null);
			}

			order.setTotalAmount(CommonUtils.calculateTotalAmount(detailAdapter.getData()));

			// An existing order date is kept, and only a missing one is set to now.
			if (order.getOrderDate() == null) {
				order.setOrderDate(now);
			}
			// The employee is stamped only on new orders. Existing orders are marked EDIT instead,
			// so the creator is kept.
			if (isNewOrder) {
				order.setEmployeeID(CommonUtils.getEmployeeId());
				order.setEmployeeName(CommonUtils.getEmployeeName());
			} else {
				order.setEEditMode(EditMode.EDIT);
			}
			order.setDeviceID(CommonUtils.getDeviceId());
			order.setBranchID(CommonUtils.getBranchId());
		}

		if (saInvoice != null) {
			saInvoice.setBranchID(CommonUtils.getBranchId());
			if (saInvoice.getOrderDate() == null) {
				saInvoice.setOrderDate(now);
			}

			// A DEBIT invoice keeps its status regardless of isPaid.
			if (saInvoice.getEPaymentStatus() != PaymentStatus.DEBIT) {
				saInvoice.setEPaymentStatus(isPaid ? PaymentStatus.PAID : PaymentStatus.NOT_PAY);
			}
			saInvoice.setDeviceID(CommonUtils.getDeviceId());
			if (!isNewOrder) {
				saInvoice.setModifiedDate(now);
				saInvoice.setModifiedBy(CommonUtils.getUserName());
				saInvoice.setEEditMode(EditMode.EDIT);
			}
		}

		// The number of people is derived from the details only when paying and when no count was
		// entered.
		if (isPaid && !hasNumberOfPeople && isVoucherPaymentUsed()) {
			int numberOfPeople = AddOrderBusiness.countNumberOfPeople(this.detailAdapter.getData());
			if (order != null) {
				order.setNumberOfPeople(numberOfPeople);
			}
			if (saInvoice != null) {
				saInvoice.setNumberOfPeople(numberOfPeople);
			}
		}
	}

	private void hideCloseButton() {
		if (this.actionButton != null) {
			this.actionButton.setVisibility(View.GONE);
		}
	}

	private void showVatDialog() {
		try {
			KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(this.getContext(),
					this.getString(R.string.qs_add_order_enter_vat_amount),
					CommonUtils.parseDouble(this.editTextQuantity.getText().toString()),
					new KeyboardGeneralDialog.OnClickKeyboardDialog() {
						@Override
						public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
							try {
								// The flag is set before the VAT amount is stored and the totals
								// are redrawn.
								isAdditionEmpty = true;
								orderWrapper.getSaInvoice().setVATAmount(value);
								refreshDetailList();
								refreshInvoiceTotals();
								dialog.dismiss();
							} catch (Exception e) {
								CommonUtils.handleException(e);
							}
						}

						@Override
						public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
							try {
								dialog.dismiss();
							} catch (Exception e) {
								CommonUtils.handleException(e);
							}
						}
					}, ValueType.MONEY);
			keyboardGeneralDialog.show(this.getFragmentManager(), KeyboardDialog.class.getSimpleName());
		} catch (Exception exception) {
			CommonUtils.handleException(exception);
		}
	}

	private void sendIntroduceMessage(String customerPhone) {
		try {
			Customer customer = SQLiteCustomerBL.getInstance().getCustomerById(orderWrapper.getOrder().getCustomerID());
			// Sending is skipped for unknown customers and for customers already marked as sent.
			// Only a successful response is saved, and errors are ignored.
			if (customer != null && !customer.isSmsSent()) {
				CommonService service = CommonService.getInstance();
				String phone = customerPhone;
				CommunicateService listener = new CommunicateService() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onResponse(JSONObject response) {
						QSAddOrderFragment.this.saveCustomerSmsStatus(customer, response.toString());
					}

					@Override
					public void onStartService() {
					}

					@Override
					public String getTag() {
						return "sendIntroduce5Food";
					}

					@Override
					public void onErrorService(String message) {
					}
				};
				service.sendIntroduce5Food(phone, listener);
			}

		} catch (Exception exception) {
			CommonUtils.handleException(exception);
		}
	}
}
