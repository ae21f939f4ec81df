/*
 * Shows one child line of an order row in the mobile order list and lets staff edit that line in
 * place. A constructor inflates the layout through initViews. The adapter then calls bind with the
 * child detail, its parent wrapper and the adapter. bind fills the labels, decides whether the
 * more button is shown and which handler it gets, and applies the canceled styling. The popups and
 * dialogs opened from here write directly into the OrderDetail objects, the adapter's data and its
 * added-details list, then call onDataChanged or notifyItemChanged so the list redraws.
 * groupPosition and childPosition locate this line in the adapter data when the item is changed or
 * removed.
 */
package app.order.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogChangeInventoryItem;
import vn.com.cyretro.qlnh.mobile.dialog.MenuNoteOrderItem;
import vn.com.cyretro.qlnh.mobile.dialog.MenuOrderChildPopup;
import vn.com.cyretro.qlnh.mobile.dialog.NoteOrderItem;
import vn.com.cyretro.qlnh.mobile.dialog.PopupMenuOrderDetail;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * Component for order item
 */
public class ChildOrderItemView extends LinearLayout {

	/**
	 * Subviews are looked up once in initViews. Each bind then sets their text, visibility, colors
	 * and listeners.
	 */
	private View rootView;
	private TextView nameText;
	private TextView unitText;
	private ImageView moreButton;
	private View exchangeIcon;
	private TextView priceText;
	private TextView descriptionText;
	private ImageView checkedImage;

	private LayoutInflater inflater;
	/**
	 * Set to true when addInventoryItems inserts a new child or showChangeItemDialog removes this
	 * child. It is package-visible and never read inside this class.
	 */
	boolean changed = false;

	/**
	 * Index of this detail within the parent's child list, set by bind. New children are inserted
	 * at childPosition + 1, and a fully exchanged child is removed at this index.
	 */
	private int childPosition;
	/**
	 * Index of the parent row in adapter.getData(). Only the two-argument constructor sets it, so
	 * otherwise it stays 0, and the change flow searches backward from row 0.
	 */
	private int groupPosition;

	/**
	 * Holds the constructor context cast to FragmentActivity. It supplies the fragment managers
	 * for dialogs and the context for color lookups.
	 */
	private FragmentActivity fragment;
	private OrderConverter helper;

	/**
	 * Every constructor calls initViews after super, so the subviews exist before bind is called.
	 */
	public ChildOrderItemView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * This is the only constructor that records which adapter row is the parent of this child.
	 */
	public ChildOrderItemView(Context context, int groupPosition) {
		super(context);
		this.groupPosition = groupPosition;
		initViews(context);
	}

	public ChildOrderItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ChildOrderItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Click handler for the more button of combo children and ordinary children. It keeps the
	 * child detail, its parent wrapper and the adapter, and opens a different popup depending on
	 * the kind of detail.
	 */
	private class ItemActionListener implements OnClickListener {
		private OrderDetail orderDetail;
		private OrderDetailWrapper orderDetailWrapper;
		private AddOrderAdapterMobile adapter;

		public ItemActionListener(OrderDetail orderDetail, OrderDetailWrapper orderDetailWrapper, AddOrderAdapterMobile adapter) {
			this.orderDetail = orderDetail;
			this.orderDetailWrapper = orderDetailWrapper;
			this.adapter = adapter;

		}

		/**
		 * remove item on order
		 */
		protected void removeItem() {

			// Wraps the child in a fresh wrapper and hands it to
			// MobileOrderHelper.removeChildOrderDetail. The helper receives the parent wrapper, 0
			// as its position argument, the adapter and the adapter's added-details list, and
			// performs the removal itself.
			OrderDetailWrapper mOrderDetailWrapper = new OrderDetailWrapper();
			mOrderDetailWrapper.setOrderDetail(orderDetail);
			MobileOrderHelper detailHelper = new MobileOrderHelper();
			detailHelper.removeChildOrderDetail(fragment, orderDetailWrapper,
					mOrderDetailWrapper, 0, adapter, adapter.getAddedDetails());

		}

		/**
		 * Opens the note editor prefilled with the current description. On submit,
		 * applyDescription stores the new text and refreshes the label.
		 */
		protected void showNoteDialog() {

			final NoteOrderItem dialog = new NoteOrderItem(fragment, orderDetail.getDescription());
			dialog.setOnSubmitListener(new NoteOrderItem.OnSubmit() {

				@Override
				public void onSubmit(String newNote) {
					applyDescription(newNote);
				}
			});
			// Uses the child fragment manager of the adapter's fragment when the adapter belongs
			// to one, and otherwise the activity's support fragment manager.
			if (adapter.getFragment() != null) {
				dialog.show(adapter.getFragment().getChildFragmentManager(), "NoteOrderItem");
			} else {
				dialog.show(fragment.getSupportFragmentManager(), "NoteOrderItem");
			}

		}

		/**
		 * The description is stored even when blank. A blank note hides the label so that it never
		 * shows empty parentheses.
		 */
		private void applyDescription(String newNote) {
			this.orderDetail.setDescription(newNote);
			if (!CommonUtils.isNullOrBlank(newNote)) {
				descriptionText.setText("(" + orderDetail.getDescription() + ")");
				descriptionText.setVisibility(View.VISIBLE);
			} else {
				descriptionText.setVisibility(View.GONE);
			}
		}

		protected void showQuantityDialog() {

			// The served quantity is passed as the keyboard's max value, and 1 is used when
			// nothing is served. For example, served 3 gives 3, and served 0 gives 1.
			double maxQuantity = orderDetail.getServedQuantity();
			if (maxQuantity == 0)
				maxQuantity = 1;
			new KeyboardGeneralDialog(fragment, orderDetail.getQuantity(), maxQuantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {

				@Override
				public void onClickCancel(KeyboardGeneralDialog dialogFragment, Double value1) {
				}

				@Override
				public void onClickAccept(KeyboardGeneralDialog dialogFragment, Double value) {
					try {
						// Stores the accepted value, then rebuilds the label from the stored
						// quantity plus the unit name when one exists. The dialog is dismissed
						// only if no exception occurs. On an exception the error is logged and the
						// dialog stays open.
						orderDetail.setQuantity(value);
						String str = CommonUtils.formatQuantity(orderDetail.getQuantity());
						if (orderDetail.getUnitName() != null) {
							str += " " + orderDetail.getUnitName();
						}
						unitText.setText(str);
						dialogFragment.dismiss();
					} catch (Exception e) {
						CommonUtils.logException(e);
					}
				}
			}, ValueType.QUANTITY).show(fragment.getSupportFragmentManager(), "keyboard");
		}

		/**
		 * Chooses the popup by kind. A child with an inventory item addition ID gets
		 * MenuOrderChildPopup in mode 1, where delete and cancel both remove the child. A child
		 * whose parent is DISH_BY_MATERIAL gets MenuNoteOrderItem with note, quantity, delete and
		 * cancel. Any other child gets MenuOrderChildPopup in mode 0 or 2, which acts on change
		 * and note.
		 */
		public void onClick(View v) {
			if (orderDetail.getInventoryItemAdditionID() != null) {
				MenuOrderChildPopup menu = new MenuOrderChildPopup(getContext(), moreButton, new MenuOrderChildPopup.MenuOrderListener() {

					@Override
					public void onDelete() {
						removeItem();
					}

					@Override
					public void onChange() {

					}

					@Override
					public void onCancel() {
						removeItem();
					}

					@Override
					public void onNote() {
						showNoteDialog();
					}
				}, 1, null, orderDetailWrapper);

				menu.show();
			} else if (orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
				MenuNoteOrderItem menuNoteOrderItem = new MenuNoteOrderItem(getContext(), orderDetailWrapper.getOrderDetail().getEOrderDetailStatus(), moreButton, new MenuNoteOrderItem.MenuOrderListener() {
					@Override
					public void onNote() {
						try {
							showNoteDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onChangeQuanlity() {
						try {
							showQuantityDialog();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onDelete() {
						try {
							removeItem();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					@Override
					public void onCancel() {
						try {
							removeItem();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				menuNoteOrderItem.setOrderStatus(orderDetailWrapper.getOrderDetail().getEOrderDetailStatus());
				menuNoteOrderItem.show();
			} else {
				// Mode 2 is chosen only when the parent is a COMBO and this child accepts
				// exchange. Otherwise the mode is 0, and MenuOrderChildPopup interprets the value.
				int mode = 0;
				if (orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO && orderDetail.isAcceptExchange()) {
					mode = 2;
				}

				MenuOrderChildPopup menu = new MenuOrderChildPopup(getContext(), moreButton, new MenuOrderChildPopup.MenuOrderListener() {

					@Override
					public void onDelete() {
					}

					@Override
					public void onChange() {
						showChangeItemDialog(orderDetail, adapter);
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onNote() {
						showNoteDialog();

					}
				}, mode, orderDetail, orderDetailWrapper);

				menu.show();
			}

		}

	}

	/**
	 * initialize inventory item view
	 */
	private ChildOrderItemView initViews(Context context) {
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		fragment = (FragmentActivity) context;

		inflater = LayoutInflater.from(context);

		// With attachToRoot set to true, inflate returns this view itself. The background colors
		// set later on rootView therefore apply to this component.
		rootView = inflater.inflate(R.layout.layout_child_order_item, this, true);
		nameText = rootView.findViewById(R.id.tvName);
		checkedImage = rootView.findViewById(R.id.ivChecked);
		exchangeIcon = rootView.findViewById(R.id.ivExchange);
		priceText = rootView.findViewById(R.id.tvPrice);
		unitText = rootView.findViewById(R.id.tvUnit);
		descriptionText = rootView.findViewById(R.id.tvDescription);
		moreButton = rootView.findViewById(R.id.ivMore);
		helper = new OrderConverter();

		return this;
	}

	/**
	 * parse inventory item data to this view
	 */
	public ChildOrderItemView bind(OrderDetail orderDetail, int position, OrderDetailWrapper orderDetailWrapper, AddOrderAdapterMobile adapter) {

		// childPosition must be refreshed on each bind, because recycled views are rebound to
		// different children.
		this.childPosition = position;

		// More-button visibility depends on the parent's status. SERVED, SENT and any other status
		// hide it, and only NOT_SEND goes on to check the kind of child.
		switch (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus()) {
			case SERVED:
				moreButton.setVisibility(View.INVISIBLE);
				break;
			case SENT:
				moreButton.setVisibility(View.INVISIBLE);
				break;
			case NOT_SEND:
				// For a child with an addition ID, the button is visible only while the parent's
				// served quantity is 0. Its popup hides split and quick-note entries, and only
				// cancel-order acts.
				if (orderDetail.getInventoryItemAdditionID() != null) {
					if (orderDetailWrapper.getOrderDetail().getServedQuantity() > 0) {
						moreButton.setVisibility(View.INVISIBLE);
					} else {
						moreButton.setVisibility(View.VISIBLE);
					}
					moreButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								PopupMenuOrderDetail menuOrder = new PopupMenuOrderDetail(getContext(), moreButton, orderDetailWrapper, new PopupMenuOrderDetail.MenuOrderListener() {

									@Override
									public void onPromotionDish() {

									}

									@Override
									public void onCancelOrder() {
										// Takes the child out of the parent's visible list and
										// marks it DELETE. It is then kept in the adapter's
										// added-details list and the list is redrawn.
										orderDetailWrapper.getListChild().remove(orderDetail);
										orderDetail.setEEditMode(EditMode.DELETE);
										adapter.getAddedDetails().add(orderDetail);
										adapter.onDataChanged();

									}

									@Override
									public void onNote() {

									}

									@Override
									public void onSplitOrder() {

									}

									@Override
									public void selectOther() {

									}

									@Override
									public void onSetServeNow() {

									}

									@Override
									public void onChangeQuantity() {

									}

									@Override
									public void onChangeTimeSlot() {

									}

									@Override
									public void onSetServiceTimes() {

									}

									@Override
									public void onPauseCountingTime() {

									}

									@Override
									public void onPlayCountingTime() {

									}

									@Override
									public void onEditPrice() {

									}

									@Override
									public void onRemindKitchenOrderDetail() {

									}

									@Override
									public void onEditTimeCheckIn() {

									}
								});
								menuOrder.setMenuItemVisible(R.id.mnu_split_order, false);
								menuOrder.setMenuItemVisible(R.id.mnu_enter_quick_note, false);
								menuOrder.show();
							} catch (Exception ex) {
								CommonUtils.logException(ex);
							}
						}
					});
					moreButton.setImageResource(R.drawable.ic_more_action_dark);
				} else if (orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.COMBO) {
					if (orderDetail.getServedQuantity() > 0) {
						moreButton.setVisibility(View.INVISIBLE);
					} else {
						moreButton.setImageResource(R.drawable.ic_more_action_dark);
						moreButton.setOnClickListener(new ItemActionListener(orderDetail, orderDetailWrapper, adapter));
						moreButton.setVisibility(View.VISIBLE);
					}
				} else {
					// For other parents, the button is hidden only when this child itself is
					// SERVED.
					if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
						moreButton.setVisibility(View.INVISIBLE);
					} else {
						moreButton.setImageResource(R.drawable.ic_more_action_dark);
						moreButton.setOnClickListener(new ItemActionListener(orderDetail, orderDetailWrapper, adapter));
						moreButton.setVisibility(View.VISIBLE);
					}

				}
				break;
			default:
				moreButton.setVisibility(View.INVISIBLE);
				break;
		}

		if (orderDetail.isAcceptExchange() && orderDetailWrapper.getOrderDetail().getPromotionID() == null) {
			exchangeIcon.setVisibility(View.INVISIBLE);
		} else {
			exchangeIcon.setVisibility(View.INVISIBLE);
		}
		// A click opens the change dialog only when this child has no promotion ID.
		exchangeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderDetail.getPromotionID() == null) {
					showChangeItemDialog(orderDetail, adapter);
				}
			}
		});
		// bind data from item
		nameText.setText(orderDetail.getItemName());
		// A child with an addition ID shows a price of price × quantity, for example 15000 × 2
		// gives 30000 formatted. The price is hidden when revenue is hidden for order staff or
		// when the price truncated to int is 0, so 0.4 counts as zero. The quantity label is
		// blanked and hidden for these children. Other children show the formatted quantity and
		// unit, and an empty price.
		if (orderDetail.getInventoryItemAdditionID() != null) {
			if ((int) orderDetail.getPrice() != 0) {
				priceText.setText("" + CommonUtils.formatPrice(orderDetail.getPrice() * orderDetail.getQuantity()));
				if (PermissionManager.getInstance().isRevenueHiddenForOrderStaff()) {
					priceText.setVisibility(INVISIBLE);
				} else {
					priceText.setVisibility(VISIBLE);
				}
			} else {
				priceText.setVisibility(INVISIBLE);
			}
			unitText.setText("");
			unitText.setVisibility(INVISIBLE);
		} else {
			unitText.setVisibility(VISIBLE);
			priceText.setText("");
			if (orderDetail.getUnitName() != null) {
				unitText.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()) + " " + orderDetail.getUnitName());
			} else {
				unitText.setText("" + CommonUtils.formatQuantity(orderDetail.getQuantity()));
			}
		}
		// Background alternates by sortOrder parity: even values get white and odd values get the
		// list color.
		if (orderDetail.getSortOrder() % 2 == 0) {
			rootView.setBackgroundColor(Color.WHITE);
		} else {
			rootView.setBackgroundColor(ContextCompat.getColor(fragment, R.color.mobile_color_blue_item_list));
		}
		// The note label is visible only for a non-blank description. Its text is still set, so a
		// null description writes "(null)" into the hidden label.
		if (orderDetail.getDescription() == null || orderDetail.getDescription().trim().equals("")) {
			descriptionText.setVisibility(View.GONE);
		} else {
			descriptionText.setVisibility(View.VISIBLE);
		}
		descriptionText.setText("(" + orderDetail.getDescription() + ")");
		// Runs after the more-button logic, so a canceled child always ends with the button
		// hidden.
		setupCancelItem(orderDetail);
		// setOnClickListener makes the label clickable, so the setClickable call below must follow
		// it. Clicks are allowed only under a DISH_BY_MATERIAL parent that is NOT_SEND.
		unitText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showQuantityKeyboard(unitText, orderDetail.getQuantity(), orderDetail);
			}
		});
		boolean isClickable = false;

		if (orderDetailWrapper.getOrderDetail().getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
			isClickable = true;
		} else {
			isClickable = false;
		}
		unitText.setClickable(isClickable);
		DetailHelper.bindCheckedIcon(orderDetail, checkedImage);
		return this;
	}

	/**
	 * On the first change, the current item ID and unit price are recorded as originals, and the
	 * extra price stays 0. On later changes, the original item is looked up in the cached
	 * inventory and extra = (unit price − original price) × quantity, floored at 0. For example,
	 * unit 50, original 40 and quantity 2 give 20, while unit 30 gives 0.
	 */
	private void showChangeItemDialog(OrderDetail orderDetail, AddOrderAdapterMobile adapter) {
		// show change item dialog
		double price = 0;
		if (orderDetail.getOriginalItemID() == null) {
			orderDetail.setOriginalItemID(orderDetail.getItemID());
			orderDetail.setOriginalPrice(orderDetail.getUnitPrice());
		} else {
			List<InventoryItem> listAll = new ArrayList<>();
			// The cached inventory wrappers are flattened into plain items. When the cache is null
			// or empty, the search list is empty.
			if (MobileTabMainActivity.cachedInventory != null && MobileTabMainActivity.cachedInventory.size() > 0) {
				for (InventoryWrapper item : MobileTabMainActivity.cachedInventory) {
					listAll.add(item.getInventoryItem());
				}
			}
			InventoryItem originalItem = InventoryItemListUtils.findItemById(orderDetail.getOriginalItemID(), listAll);
			orderDetail.setOriginalPrice(originalItem.getPrice());
			price = (orderDetail.getUnitPrice() - orderDetail.getOriginalPrice()) * orderDetail.getQuantity();
			if (price < 0)
				price = 0;
		}

		DialogChangeInventoryItem dialog = new DialogChangeInventoryItem(fragment, orderDetail, price);
		dialog.setChangeProductListener(new DialogChangeInventoryItem.IChangeProductMobile() {

			@Override
			public void onChange(List<InventoryItem> newItems, double originPrice, double newQuantity) {
				// Walks back from groupPosition to the row whose ID equals this child's parent ID.
				// It marks that row EDIT and spreads originPrice across its quantity: unit 100,
				// quantity 2 and originPrice 30 give 115. It then collects that row's children for
				// merging. If no row matches, the list stays empty and every chosen item is
				// inserted as a new child.
				String lastDetailId = orderDetail.getParentID();
				List<OrderDetail> pendingDetails = new ArrayList();
				int clickedPosition = groupPosition;
				for (int i = clickedPosition; i >= 0; i--) {
					OrderDetailWrapper wrapper = adapter.getData().get(i);
					OrderDetail parentDetail = wrapper.getOrderDetail();
					if (lastDetailId != null && parentDetail.getOrderDetailID().equals(lastDetailId)) {
						parentDetail.setEEditMode(EditMode.EDIT);
						parentDetail.setUnitPrice(parentDetail.getUnitPrice() + originPrice / parentDetail.getQuantity());
						parentDetail.setFirstIncurred(originPrice);
						adapter.notifyItemChanged(i);
						pendingDetails.addAll(adapter.getData().get(i).getListChild());
						break;
					}
				}
				addInventoryItems(newItems, pendingDetails, orderDetail, adapter);
				// A partial exchange lowers this child by newQuantity, for example 3 − 1 leaves 2.
				// Otherwise the whole child is recorded in added details and removed from the
				// parent's list at childPosition.
				if (newQuantity < orderDetail.getQuantity()) {
					orderDetail.setQuantity(orderDetail.getQuantity() - newQuantity);
					adapter.notifyItemChanged(groupPosition);
				} else {
					adapter.getAddedDetails().add(adapter.getData().get(groupPosition).getListChild().get(childPosition));
					adapter.getData().get(groupPosition).getListChild().remove(childPosition);
					changed = true;
				}
				adapter.onDataChanged();
			}
		});
		dialog.show(fragment.getSupportFragmentManager(), "DialogChangeInventoryItem");
	}

	/**
	 * Uses the same max-quantity rule as showQuantityDialog. The label is always updated, but the
	 * quantity is stored only when the label is tvUnit, which is what bind passes.
	 */
	private void showQuantityKeyboard(final TextView valueText, double value, OrderDetail orderDetail) {
		double maxQuantity = orderDetail.getServedQuantity();

		if (maxQuantity == 0)
			maxQuantity = 1;
		KeyboardGeneralDialog dialog = new KeyboardGeneralDialog(fragment, value, maxQuantity, new KeyboardGeneralDialog.OnClickKeyboardDialog() {

			@Override
			public void onClickCancel(KeyboardGeneralDialog dialogFragment, Double value1) {

			}

			@Override
			public void onClickAccept(KeyboardGeneralDialog dialogFragment, Double val) {
				try {
					if (orderDetail.getUnitName() != null) {
						valueText.setText(CommonUtils.formatQuantity(val) + " " + orderDetail.getUnitName());
					} else {
						valueText.setText("" + CommonUtils.formatQuantity(val));
					}
					if (valueText.getId() == R.id.tvUnit)
						orderDetail.setQuantity(val);
					dialogFragment.dismiss();
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		}, ValueType.QUANTITY);
		dialog.show(fragment.getSupportFragmentManager(), "keyboard");
	}

	/**
	 * Add new inventory item to current list<br>
	 * If inventory item existed on list's items, just increase its quantity, else, add new item to list's items.
	 *
	 * @param items      items to add
	 * @param detailList current child details of the parent item
	 * @param orderDetail detail the new items are created from
	 * @param adapter    RecycleView adapter for this list
	 */
	private void addInventoryItems(List<InventoryItem> items, List<OrderDetail> detailList, OrderDetail orderDetail, AddOrderAdapterMobile adapter) {
		// For each chosen item, the first unserved, exchangeable child with the same item ID
		// absorbs its quantity. check counts the entries passed before a match, so it equals the
		// list size only when nothing matched. In that case a new child is created and inserted
		// right after this one. Each insert goes to childPosition + 1, so new items A then B end
		// up ordered B, A.
		for (int count = 0; count < items.size(); count++) {
			int check = 0;
			InventoryItem item = items.get(count);
			for (int a = 0; a < detailList.size(); a++) {
				OrderDetail od = detailList.get(a);
				if (od.getItemID().equals(item.getInventoryItemID()) && od.isAcceptExchange() && od.getEOrderDetailStatus() != OrderDetailStatus.SERVED) {
					od.setQuantity(od.getQuantity() + item.getQuantity());
					break;
				}
				check++;
			}
			if (check == detailList.size()) {
				OrderDetail detail = OrderConverter.createComboChildDetail(item, orderDetail);
				detail.setInventoryItemType(item.getInventoryItemType());
				detail.setSortOrder(childPosition + 1);
				adapter.getData().get(groupPosition).getListChild().add(childPosition + 1, detail);
				changed = true;
			}
		}
	}

	/**
	 * A canceled child gets its more button hidden and a fixed color with strike-through on all
	 * four labels. Otherwise normal colors are restored, and the paint flags are reset to kerning
	 * and anti-alias, which also clears a strike-through left by an earlier binding of this
	 * recycled view.
	 */
	private void setupCancelItem(OrderDetail orderDetail) {
		if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
			moreButton.setVisibility(View.INVISIBLE);
			nameText.setTextColor(Color.parseColor("#fc7c7d"));
			nameText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			unitText.setTextColor(Color.parseColor("#fc7c7d"));
			unitText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			priceText.setTextColor(Color.parseColor("#fc7c7d"));
			descriptionText.setTextColor(Color.parseColor("#fc7c7d"));
			priceText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			descriptionText.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			nameText.setTextColor(Color.parseColor("#585858"));
			nameText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			unitText.setTextColor(ContextCompat.getColor(fragment, R.color.mobile_color_blue_text));
			unitText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			priceText.setTextColor(Color.parseColor("#585858"));
			descriptionText.setTextColor(ContextCompat.getColor(fragment, R.color.mobile_color_note));
			priceText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			descriptionText.setPaintFlags(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		}
	}
}
