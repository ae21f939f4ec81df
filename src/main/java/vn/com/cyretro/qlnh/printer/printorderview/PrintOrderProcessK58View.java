/*
 * Builds the kitchen processing ticket for the K58 page type as an Android view tree that is later
 * printed. getView inflates the header layout for the chosen one-ticket template, binds the
 * annotated fields and applies text sizes. bindOrderInfo then fills the header rows from the
 * order, and addOrderItems appends to lnContent one row per item group plus one child row per
 * addition. Column widths are fixed once in the constructor from the paper size and resource
 * weights. Resend state read from orderPrintWrapper drives the strike-through, the send-times
 * column and the kitchen notice line. The constructor must run before getView.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import printstyle.PrintStyleHelper;
import cashdrawer.TextFormatter;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Holds the layout state shared by every row: the paper width, the column widths derived from it,
 * and the wrapper whose kitchen-resend flags decide strike-through and which layout variants are
 * inflated. inflater, context, lnContent and the header row views are inherited from
 * BasePrintOrder.
 */
public class PrintOrderProcessK58View extends BasePrintOrder implements IOnCreateViewListener {

	/**
	 * Full printable width taken from the print info. Every row is added at this width and
	 * measured with it as an AT_MOST bound.
	 */
	int paperSize;
	/**
	 * Print data from the wrapper. Its print info supplies every display option read here, and its
	 * kitchen name feeds the notice line.
	 */
	private PrintData printData;
	private PrintInfo printInfo;
	private final OrderPrintWrapper orderPrintWrapper;
	/**
	 * True when the wrapper reports resend history and the kitchen print type is not
	 * SPLIT_ITEMS_TIMES_SEND_KITCHEN. In that case the layouts with a send-times column are
	 * inflated and that column's weight counts in itemWidth.
	 */
	boolean showTimesSendKitchen;

	/**
	 * Width of the item column.
	 */
	int itemWidth;
	/**
	 * Pixel padding from the print_item_padding dimension. Measured name, description and material
	 * heights get twice this amount, while labels and notes get it once.
	 */
	int itemPadding;

	/**
	 * Centered block for the order number. It is shown only when the large centered waiting-number
	 * option is on but no waiting number took that spot.
	 */
	@BindView(R.id.llOrderNoCenter)
	LinearLayout llOrderNoCenter;

	@BindView(R.id.tvOrderNoCenter)
	TextView tvOrderNoCenter;

	/**
	 * Standard list header. getView shows exactly this one or the send-times variant below, to
	 * match the row layouts that get inflated.
	 */
	@BindView(R.id.frag_layout_title_listview)
	LinearLayout lnTitleListView;

	@BindView(R.id.frag_layout_header_listview_times_send_kitchen)
	LinearLayout lnTitleListViewTimesSendKitchen;

	/**
	 * Index column and divider of the standard header. bindOrderInfo toggles them together with
	 * the send-times header's pair, so the header matches the per-row index column.
	 */
	@BindView(R.id.tvFoodIndex)
	TextView tvFoodIndex;

	@BindView(R.id.dividerFoodIndex)
	View dividerFoodIndex;

	@BindView(R.id.tvFoodIndexTimeSendKitchen)
	TextView tvFoodIndexTimeSendKitchen;

	@BindView(R.id.dividerFoodIndexTimeSendKitchen)
	View dividerFoodIndexTimeSendKitchen;

	/**
	 * Reads the paper size and print info from the wrapper and derives the column widths once. The
	 * wrapper must already hold print data that carries print info.
	 */
	public PrintOrderProcessK58View(Context context, boolean showTotalSpace, int takeAwayStatus, OrderPrintWrapper orderPrintWrapper) {
		super(context, showTotalSpace, takeAwayStatus);
		this.inflater = LayoutInflater.from(context);
		this.printData = orderPrintWrapper.getPrintData();
		this.printInfo = printData.getPrintInfo();
		Resources resources = context.getResources();
		this.paperSize = printInfo.getPaperSize();
		this.itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

		this.orderPrintWrapper = orderPrintWrapper;

		// Evaluated before itemWidth because it decides whether the send-times weight joins the
		// denominator below.
		showTimesSendKitchen = orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
		// The item column gets its weight's share of paperSize. The denominator adds the index
		// weight only when food indexes are shown, and the send-times weight only when
		// showTimesSendKitchen is true. For example, with an item weight of 6, a quantity weight
		// of 2 and neither optional column, a paperSize of 384 gives 384 × 6 / 8 = 288. Integer
		// division truncates the result.
		this.itemWidth = (paperSize * resources.getInteger(R.integer.weight_list_process_item_k58)) /
				(resources.getInteger(R.integer.weight_list_process_item_k58) +
						(printInfo.isDisplayFoodIndexKitchen() ? resources.getInteger(R.integer.weight_list_process_food_index_k58) : 0) +
						(showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0) +
						resources.getInteger(R.integer.weight_list_process_quantity_k58));
		// Item names wrap at 10 px less than the column, and addition text at 40 px less. With an
		// itemWidth of 288 these come to 278 and 248.
		this.itemNameWidth = this.itemWidth - 10;
		this.additionWidth = this.itemWidth - 40;
	}

	/**
	 * Declared after the constructor but assigned inside it. This is the wrap width for item
	 * names, descriptions and material text, and the fixed width of the name TextView.
	 */
	int itemNameWidth;
	/**
	 * Wrap width for group labels, child item names and child notes.
	 */
	int additionWidth;

	/**
	 * Scales the item name height when the text is wider than the item name column.
	 */
	private int scaleRowHeight(int itemNameHeight, int itemNameWidth) {
		// Turns the overflow of the measured width past the name column into a whole-number
		// multiplier. With this.itemNameWidth at 100: a width of 150 gives 50/100 = 0, so the
		// height is kept. A width of 250 gives 1, which becomes 2, so the height doubles. A width
		// of 450 gives 3, so the height triples. A width not above the column skips scaling
		// entirely.
		int scale = 0;

		if (itemNameWidth > this.itemNameWidth) {

			scale = (itemNameWidth - this.itemNameWidth) / this.itemNameWidth;

			// A quotient of 1 is raised to 2, so overflow of at least one full column always at
			// least doubles the height.
			if (scale > 0 && scale <= 2) scale = 2;


			// scale is still 0 when the overflow is under one column. The ternary then multiplies
			// by 1 so the height is not zeroed.
			itemNameHeight = itemNameHeight * (scale == 0 ? 1 : scale);
		}

		// Added on every path, including when the text fits. For example, a 40 px height with no
		// overflow becomes 60.
		itemNameHeight += 20;

		return itemNameHeight;
	}

	/**
	 * Picks the row builder from the one-ticket template type: PRINT_TEMPLATE_1 uses
	 * addTemplateOneItems and any other value uses addTemplateTwoItems. Rows are appended to
	 * lnContent while they are built, so after a logged exception the rows added before the
	 * failure stay in place.
	 */
	private void addOrderItems(List<PrintOrderDetailGroup> printOrderDetailGroupList) {
		try {
			if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
				addTemplateOneItems(printOrderDetailGroupList);
			} else {
				addTemplateTwoItems(printOrderDetailGroupList);
			}
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * For each group, inflates one parent row for its OrderDetail, then one child row for each
	 * entry of getOrderDetailList, and appends them all to lnContent in order. A parent row takes
	 * the larger of its summed text heights and its measured height. A child row takes the smaller
	 * of the two. Indexes run 1, 2, … for parents and 1.1, 1.2, … for children.
	 */
	private void addTemplateOneItems(List<PrintOrderDetailGroup> printOrderDetailGroupList) {
		for (int index = 0; index < printOrderDetailGroupList.size(); index++) {
			PrintOrderDetailGroup printOrderDetailGroup = printOrderDetailGroupList.get(index);
			OrderDetail item = printOrderDetailGroup.getOrderDetail();

			// Sums the heights of the visible text blocks of the parent row: name, description,
			// material text and group label.
			int rowHeight = 0;

			// Inflate view layout item
			int contentLayoutId = showTimesSendKitchen ? R.layout.item_print_process_times_send_kitchen_k58 : R.layout.item_print_process_k58;
			// Inflated without a parent, so the XML root's layout attributes are not applied. The
			// row size comes from the LayoutParams passed when it is added to lnContent.
			View viewItem = inflater.inflate(contentLayoutId, null);
			// Text size and bold are applied before any measurement below, because the measure
			// helpers are fed each TextView's current text size and typeface.
			PrintStyleHelper.applyTextSize(viewItem, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
			if (printInfo.isBoldContentOneTicket()) {
				applyBoldStyle(viewItem);
			}
			TextView tvItemName = viewItem.findViewById(R.id.tvItemName); // Food name
			LinearLayout lnRootView = viewItem.findViewById(R.id.layout_root);
			TextView tvQuantity = viewItem.findViewById(R.id.tvQuantity); // Quantity
			TextView tvAdditionName = viewItem.findViewById(R.id.tvAdditionName); // Addition item name
			LinearLayout lnSeparateTimesLine = viewItem.findViewById(R.id.lnSeparateTimes);
			TextView tvTimesSendKitchen = viewItem.findViewById(R.id.tvTimesSendKitchen); // Times send kitchen index
			LinearLayout lnAddition = viewItem.findViewById(R.id.lnAddition); // Addition layout
			View iBottomLine = viewItem.findViewById(R.id.iBottomLine); // iBottomLine line (-------------) on very bottom

			TextView tvFoodIndex = viewItem.findViewById(R.id.tvFoodIndex); // Index of row food
			TextView tvSubViewFoodIndex = viewItem.findViewById(R.id.tvSubViewFoodIndex);
			View dividerFoodIndex = viewItem.findViewById(R.id.dividerFoodIndex);
			View subViewDividerFoodIndex = viewItem.findViewById(R.id.subViewDividerFoodIndex);

			// When indexes are on, tvSubViewFoodIndex is INVISIBLE rather than GONE, so it still
			// reserves the index column width but prints nothing. When indexes are off, the index,
			// its divider and the sub-view spacer all collapse.
			if (printInfo.isDisplayFoodIndexKitchen()) {
				tvFoodIndex.setVisibility(View.VISIBLE);
				dividerFoodIndex.setVisibility(View.VISIBLE);

				tvSubViewFoodIndex.setVisibility(View.INVISIBLE);
				subViewDividerFoodIndex.setVisibility(View.VISIBLE);
				// Display the index of food
				tvFoodIndex.setText(String.valueOf(index + 1));
			} else {
				tvFoodIndex.setVisibility(View.GONE);
				dividerFoodIndex.setVisibility(View.GONE);

				tvSubViewFoodIndex.setVisibility(View.GONE);
				subViewDividerFoodIndex.setVisibility(View.GONE);
			}

			// bind data for view
			tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), item.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(item)));
			// Prints the unserved remainder. For example, 3 ordered with 1 served prints 2.
			tvQuantity.setText(CommonUtils.formatQuantity(item.getQuantity() - item.getServedQuantity()));
			// Index of times send kitchen when choose this options on printer setting view
			if (tvTimesSendKitchen != null && showTimesSendKitchen) {
				tvTimesSendKitchen.setText("N" + String.valueOf(item.getTimesToSendKitchenInOrder()));
			}

			// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
			if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
				tvItemName.setText(!CommonUtils.isNullOrBlank(item.getKitchenName()) ? String.format("%s (%s)", tvItemName.getText(), item.getKitchenName()) : String.format("%s", tvItemName.getText()));

				// setPaintFlags replaces every paint flag with the strike flag alone, so
				// anti-aliasing is switched back on right after.
				tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tvItemName.getPaint().setAntiAlias(true);

				tvQuantity.setVisibility(View.INVISIBLE);
			}

			// In this template the separator depends only on isHasTimesSendKitchen. It can
			// therefore show even for SPLIT_ITEMS_TIMES_SEND_KITCHEN whenever the inflated layout
			// contains lnSeparateTimes, following the item's own isVisibleBottomSeparateTimes
			// flag.
			if (orderPrintWrapper.isHasTimesSendKitchen() && lnSeparateTimesLine != null) {
				if (item.isVisibleBottomSeparateTimes()) {
					lnSeparateTimesLine.setVisibility(View.VISIBLE);
				} else {
					lnSeparateTimesLine.setVisibility(View.GONE);
				}
			}

			// Height of the wrapped name at itemNameWidth, plus padding above and below.
			int itemNameHeight = (measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth, itemPadding) +
					(2 * itemPadding));

			// The padded width measured at the same wrap width goes through scaleRowHeight, which
			// decides whether this height is multiplied and then adds the fixed 20 px.
			itemNameHeight = scaleRowHeight(itemNameHeight, measureTextWidth(tvItemName.getText().toString(),
					tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth,
					itemPadding) + 2 * itemPadding);

			tvItemName.setMinHeight(itemNameHeight);

			// Set layout params to apply the width and height to the view.
			tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemNameWidth, itemNameHeight));
			tvItemName.setGravity(Gravity.CENTER_VERTICAL);

			rowHeight += itemNameHeight;

			TextView tvDescription = viewItem.findViewById(R.id.tvDescription);

			// Remark of food.
			if (TextUtils.isEmpty(item.getDescription()) || !TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
				tvDescription.setVisibility(View.GONE);
			} else {

				// Prefixed with "+ " and measured at the name wrap width with double padding. Its
				// height joins rowHeight.
				tvDescription.setText(String.format("+ %s", item.getDescription()));

				tvDescription.setVisibility(View.VISIBLE);

				int totalHeightDescription = (measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(),
						tvDescription.getTypeface(), itemNameWidth, itemPadding) + 2 * itemPadding);

				tvDescription.setMinHeight(totalHeightDescription);
				rowHeight += totalHeightDescription;

				// Remark chế biến.
				if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
					tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvDescription.getPaint().setAntiAlias(true);
				}
			}

			// Description of material for dish_name_by_material dishes.
			// Set description of materials for the item if the item is one of material typed.
			TextView tvDescriptionMaterial = viewItem.findViewById(R.id.tvDescriptionMaterial);
			// Material text prints only for DISH_BY_MATERIAL items whose print text is not empty.
			// The view's minimum height gets one more padding than the amount added to rowHeight.
			if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintMaterial())) {
				tvDescriptionMaterial.setText(item.getDescriptionPrintMaterial());
				tvDescriptionMaterial.setVisibility(View.VISIBLE);
				int totalDescMaterialHeight = (measureTextHeight(tvDescriptionMaterial.getText().toString(),
						tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemNameWidth,
						itemPadding) + 2 * itemPadding);

				tvDescriptionMaterial.setMinHeight(totalDescMaterialHeight + itemPadding);
				rowHeight += totalDescMaterialHeight;

				// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
				if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
					tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvDescriptionMaterial.getPaint().setAntiAlias(true);
				}
			} else {
				tvDescriptionMaterial.setVisibility(View.GONE);
			}

			// tất cả những món cuối cùng cũng có gạch ngang dưới cùng
			List<OrderDetail> orderDetailList = printOrderDetailGroup.getOrderDetailList();

			// The last group never gets the dashed bottom line. Any other group gets it only if it
			// has addition children, and otherwise uses the _1 background. The same list decides
			// below whether child rows follow.
			if (index != printOrderDetailGroupList.size() - 1) {
				if (orderDetailList != null && !orderDetailList.isEmpty()) { // Exist the addition items.
					iBottomLine.setVisibility(View.VISIBLE);
					lnRootView.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
				} else {
					iBottomLine.setVisibility(View.GONE);
					lnRootView.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
				}
			} else {
				iBottomLine.setVisibility(View.GONE);
				lnRootView.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
			}


			// A group label fills lnAddition. It is measured at additionWidth with a single
			// padding, and it is struck through under the same resend rule as the name.
			if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
				lnAddition.setVisibility(View.GONE);
			} else {
				lnAddition.setVisibility(View.VISIBLE);

				tvAdditionName.setText(printOrderDetailGroup.getLabel());

				int totalHeightAdditionName = (measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, itemPadding) + itemPadding);
				tvAdditionName.setMinHeight(totalHeightAdditionName);
				rowHeight += totalHeightAdditionName;

				// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
				if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
					tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvAdditionName.getPaint().setAntiAlias(true);
				}
			}

			// Lets the framework measure the row with its width at most paperSize and an unbounded
			// height. The larger of this and the summed text heights becomes the row height, so
			// the row is never given less than either estimate.
			viewItem.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			int viewItemHeight = viewItem.getMeasuredHeight();

			rowHeight = Math.max(viewItemHeight, rowHeight);

			// Add the row of food into layout content.
			lnContent.addView(viewItem, new LinearLayout.LayoutParams(paperSize, rowHeight));


			// Add row addition of food into layout content.
			if (orderDetailList != null && !orderDetailList.isEmpty()) {
				// Adds one child row per addition. Nothing is added when the list is null or
				// empty.
				for (int j = 0; j < orderDetailList.size(); j++) {
					OrderDetail detailInPrinter = orderDetailList.get(j);

					// Inflate view layout item for row of addition.
					int contentLayoutIdAddition = showTimesSendKitchen ? R.layout.item_print_process_times_send_kitchen_k58_child : R.layout.item_print_process_k58_child;
					// The child layout follows the parent's choice: the send-times variant when
					// showTimesSendKitchen is true.
					View viewItemAddition = inflater.inflate(contentLayoutIdAddition, null);

					// Styled before measuring, for the same reason as the parent row.
					PrintStyleHelper.applyTextSize(viewItemAddition, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
					if (printInfo.isBoldContentOneTicket()) applyBoldStyle(viewItemAddition);

					LinearLayout lnRootChild = viewItemAddition.findViewById(R.id.lnRootChild);
					TextView tvAdditionItemName = viewItemAddition.findViewById(R.id.tvChildItemName); // Addition name
					TextView tvAdditionQuantity = viewItemAddition.findViewById(R.id.tvChildQuantity); // Quantity
					LinearLayout lnSeparateTimesLineChild = viewItemAddition.findViewById(R.id.lnSeparateTimes); // Separate line to distinguish the kitchen order

					View iBottomLineChild = viewItemAddition.findViewById(R.id.iBottomLineChild); // iBottomLine line (-------------) on very bottom

					TextView tvFoodIndexChild = viewItemAddition.findViewById(R.id.tvFoodIndexChild); // Index of row addition
					TextView tvSubViewFoodIndexChild = viewItemAddition.findViewById(R.id.tvSubViewFoodIndexChild);
					View dividerFoodIndexChild = viewItemAddition.findViewById(R.id.dividerFoodIndexChild);
					View subViewDividerFoodIndexChild = viewItemAddition.findViewById(R.id.subViewDividerFoodIndexChild);

					// The child index is parentIndex.childIndex, both starting at 1. For example,
					// the second addition of the third group prints 3.2.
					if (printInfo.isDisplayFoodIndexKitchen()) {
						tvFoodIndexChild.setVisibility(View.VISIBLE);
						dividerFoodIndexChild.setVisibility(View.VISIBLE);

						tvSubViewFoodIndexChild.setVisibility(View.INVISIBLE);
						subViewDividerFoodIndexChild.setVisibility(View.VISIBLE);

						// Display the index of item.
						tvFoodIndexChild.setText(String.format("%s.%s", index + 1, j + 1));
					} else {
						tvFoodIndexChild.setVisibility(View.GONE);
						dividerFoodIndexChild.setVisibility(View.GONE);

						tvSubViewFoodIndexChild.setVisibility(View.GONE);
						subViewDividerFoodIndexChild.setVisibility(View.GONE);
					}

					// bind data for view
					tvAdditionQuantity.setText(CommonUtils.formatQuantity(detailInPrinter.getQuantity() - detailInPrinter.getServedQuantity()));
					// The child name uses the same display-type formatting as the parent, and its
					// quantity is likewise the unserved remainder.
					tvAdditionItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), detailInPrinter.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(detailInPrinter)));

					// Separate line to distinguish the kitchen order.
					if (showTimesSendKitchen && lnSeparateTimesLineChild != null) {
						// Reached only when showTimesSendKitchen is true and the child layout has
						// the separator. This gate is stricter than the parent row's check in this
						// template.
						if (detailInPrinter.isVisibleBottomSeparateTimes())
							lnSeparateTimesLineChild.setVisibility(View.VISIBLE);
						else
							lnSeparateTimesLineChild.setVisibility(View.GONE);
					}

					// If this is food for next print for kitchen, strike through the food on the bill.
					if (orderPrintWrapper.isHasTimesSendKitchen() && !detailInPrinter.isPrintSameKitchenBar()) {
						// Same strike-through rule as the parent row, but decided by this child's
						// own isPrintSameKitchenBar and kitchen name.
						tvAdditionItemName.setText(!CommonUtils.isNullOrBlank(detailInPrinter.getKitchenName()) ? String.format("%s (%s)", tvAdditionItemName.getText(), detailInPrinter.getKitchenName()) : String.format("%s", tvAdditionItemName.getText()));
						tvAdditionItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						tvAdditionItemName.getPaint().setAntiAlias(true);

						tvAdditionQuantity.setVisibility(View.INVISIBLE);
					}

					// The child name height uses the same measure-then-scale path as the parent
					// name, but at additionWidth.
					int heightChildNameItem = scaleRowHeight((measureTextHeight(tvAdditionItemName.getText().toString(), tvAdditionItemName.getTextSize(), tvAdditionItemName.getTypeface(), additionWidth, itemPadding) + 2 * itemPadding),
							(measureTextWidth(tvAdditionItemName.getText().toString(), tvAdditionItemName.getTextSize(), tvAdditionItemName.getTypeface(), additionWidth, itemPadding) + 2 * itemPadding));

					tvAdditionItemName.setMinHeight(heightChildNameItem);
					// rowHeight is reused from the parent and restarted for each child. The parent
					// row was already added with its own height.
					rowHeight = 0;
					rowHeight += heightChildNameItem;


					LinearLayout lnNote = viewItemAddition.findViewById(R.id.lnNote);
					TextView tvNote = viewItemAddition.findViewById(R.id.tvNote); // Remark of addition item.

					// A non-empty child note is wrapped in parentheses and adds its height plus a
					// single padding.
					if (TextUtils.isEmpty(detailInPrinter.getDescription())) {
						lnNote.setVisibility(View.GONE);
					} else {
						lnNote.setVisibility(View.VISIBLE);

						tvNote.setText(String.format("(%s)", detailInPrinter.getDescription()));

						int heightTvNote = (measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, itemPadding) + itemPadding);
						tvNote.setMinHeight(heightTvNote);
						rowHeight += heightTvNote;

						// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
						if (orderPrintWrapper.isHasTimesSendKitchen() && !detailInPrinter.isPrintSameKitchenBar()) {
							tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							tvNote.getPaint().setAntiAlias(true);
						}
					}

					// Every child except the last gets a dashed bottom line and one extra padding
					// of height. The last child uses the _1 background.
					if (j != orderDetailList.size() - 1) {
						iBottomLineChild.setVisibility(View.VISIBLE);
						lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
						rowHeight += itemPadding;
					} else {
						iBottomLineChild.setVisibility(View.GONE);
						lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
					}

					// A fixed 3 px is added to every child row's estimate.
					rowHeight += 3;

					// Measured the same way as the parent row: width at most paperSize,
					// unspecified height.
					viewItemAddition.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

					int heightAddition = viewItemAddition.getMeasuredHeight();

					// The estimate is capped by the measured height. An estimate of 90 against a
					// measured 70 gives 70, while 60 against 70 stays 60. Parent rows take the
					// larger value instead.
					rowHeight = Math.min(heightAddition, rowHeight);

					// Both the minimum height and the LayoutParams carry the capped value.
					viewItemAddition.setMinimumHeight(rowHeight);

					// Add row addition content into layout.
					lnContent.addView(viewItemAddition, new LinearLayout.LayoutParams(paperSize, rowHeight));
				}
			}
		}
	}

	/**
	 * Same flow as addTemplateOneItems but with the temp_2 layouts. In this template the parent
	 * separator is gated by showTimesSendKitchen instead of isHasTimesSendKitchen alone.
	 */
	private void addTemplateTwoItems(List<PrintOrderDetailGroup> printOrderDetailGroupList) {
		for (int index = 0; index < printOrderDetailGroupList.size(); index++) {
			PrintOrderDetailGroup printOrderDetailGroup = printOrderDetailGroupList.get(index);
			OrderDetail item = printOrderDetailGroup.getOrderDetail();

			int rowHeight = 0;

			// Inflate view layout item
			boolean showTimesSendKitchen = orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
			int contentLayoutId = showTimesSendKitchen ? R.layout.item_print_process_times_send_kitchen_temp_2_k58 : R.layout.item_print_process_temp_2_k58;
			View viewItem = inflater.inflate(contentLayoutId, null);
			// Size and bold are applied before the measurements below read them.
			PrintStyleHelper.applyTextSize(viewItem, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
			if (printInfo.isBoldContentOneTicket()) {
				applyBoldStyle(viewItem);
			}

			TextView tvItemName = viewItem.findViewById(R.id.tvItemName); // Food name
			LinearLayout lnRootView = viewItem.findViewById(R.id.layout_root);
			TextView tvQuantity = viewItem.findViewById(R.id.tvQuantity); // Quantity
			TextView tvAdditionName = viewItem.findViewById(R.id.tvAdditionName); // Addition item name
			LinearLayout lnAddition = viewItem.findViewById(R.id.lnAddition); // Addition layout

			TextView tvTimesSendKitchen = viewItem.findViewById(R.id.tvTimesSendKitchen); // Index of times send kitchen.
			LinearLayout lnSeparateTimesLine = viewItem.findViewById(R.id.lnSeparateTimes); // Separate line to distinguish the kitchen order
			View iBottomLine = viewItem.findViewById(R.id.iBottomLine); // iBottomLine line (-------------) on very bottom

			TextView tvFoodIndex = viewItem.findViewById(R.id.tvFoodIndex); // Index of row food
			TextView tvSubViewFoodIndex = viewItem.findViewById(R.id.tvSubViewFoodIndex);
			View dividerFoodIndex = viewItem.findViewById(R.id.dividerFoodIndex);
			View subViewDividerFoodIndex = viewItem.findViewById(R.id.subViewDividerFoodIndex);

			// Same index and spacer visibility rule as template one: the spacer stays INVISIBLE so
			// the sub-column keeps its width.
			if (printInfo.isDisplayFoodIndexKitchen()) {
				tvFoodIndex.setVisibility(View.VISIBLE);
				dividerFoodIndex.setVisibility(View.VISIBLE);

				tvSubViewFoodIndex.setVisibility(View.INVISIBLE);
				subViewDividerFoodIndex.setVisibility(View.VISIBLE);
				// Display the index of food
				tvFoodIndex.setText(String.valueOf(index + 1));
			} else {
				tvFoodIndex.setVisibility(View.GONE);
				dividerFoodIndex.setVisibility(View.GONE);

				tvSubViewFoodIndex.setVisibility(View.GONE);
				subViewDividerFoodIndex.setVisibility(View.GONE);
			}

			// bind data for view
			tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), item.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(item)));
			// Unserved remainder, quantity minus served quantity.
			tvQuantity.setText(CommonUtils.formatQuantity(item.getQuantity() - item.getServedQuantity()));
			if (tvTimesSendKitchen != null && showTimesSendKitchen) {
				tvTimesSendKitchen.setText("N" + String.valueOf(item.getTimesToSendKitchenInOrder()));
			}

			// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
			if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
				// Struck-through items get "(kitchen)" appended when a kitchen name is set. On the
				// other path, String.format("%s", …) just writes the current text back.
				tvItemName.setText(!CommonUtils.isNullOrBlank(item.getKitchenName()) ? String.format("%s (%s)", tvItemName.getText(), item.getKitchenName()) : String.format("%s", tvItemName.getText()));

				// setPaintFlags clears every other flag, so anti-aliasing is restored on the
				// paint.
				tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tvItemName.getPaint().setAntiAlias(true);

				tvQuantity.setVisibility(View.INVISIBLE);
			}

			// Parent separator shown per item only when the send-times layout is in use and
			// contains the view.
			if (showTimesSendKitchen && lnSeparateTimesLine != null) {
				if (item.isVisibleBottomSeparateTimes()) {
					lnSeparateTimesLine.setVisibility(View.VISIBLE);
				} else {
					lnSeparateTimesLine.setVisibility(View.GONE);
				}
			}

			// lấy lại chiều cao dòng đầu tiền
			int itemNameHeight = (measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth, itemPadding) + 2 * itemPadding);

			// Padded height and width at itemNameWidth. scaleRowHeight multiplies the height on
			// overflow and always adds 20 px.
			itemNameHeight = scaleRowHeight(itemNameHeight, measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth, itemPadding) + 2 * itemPadding);

			tvItemName.setMinHeight(itemNameHeight);
			// Fixed name box, so the quantity column does not shift.
			tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemNameWidth, itemNameHeight));
			tvItemName.setGravity(Gravity.CENTER_VERTICAL);

			rowHeight += itemNameHeight;

			TextView tvDescription = viewItem.findViewById(R.id.tvDescription);

			// Remark of food.
			if (TextUtils.isEmpty(item.getDescription()) || !TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
				// Hidden when the description is empty or the group has a label.
				tvDescription.setVisibility(View.GONE);
			} else {
				tvDescription.setText(String.format("+ %s", item.getDescription()));

				tvDescription.setVisibility(View.VISIBLE);

				// Double padding, same as template one.
				int totalHeightDescription = (measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemNameWidth, itemPadding) + 2 * itemPadding);
				tvDescription.setMinHeight(totalHeightDescription);
				rowHeight += totalHeightDescription;

				// Remark chế biến.
				if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
					tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvDescription.getPaint().setAntiAlias(true);
				}
			}

			// Set description of materials for the item if the item is one of material typed.
			TextView tvDescriptionMaterial = viewItem.findViewById(R.id.tvDescriptionMaterial);
			// Material text only for DISH_BY_MATERIAL items with non-empty print text. The minimum
			// height gets an extra padding that rowHeight does not.
			if (item.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(item.getDescriptionPrintMaterial())) {
				tvDescriptionMaterial.setText(item.getDescriptionPrintMaterial());
				tvDescriptionMaterial.setVisibility(View.VISIBLE);
				int totalDescMaterialHeight = (measureTextHeight(tvDescriptionMaterial.getText().toString(),
						tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemNameWidth,
						itemPadding) + 2 * itemPadding);

				tvDescriptionMaterial.setMinHeight(totalDescMaterialHeight + itemPadding);
				rowHeight += totalDescMaterialHeight;

				// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
				if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
					tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvDescriptionMaterial.getPaint().setAntiAlias(true);
				}
			} else {
				tvDescriptionMaterial.setVisibility(View.GONE);
			}

			// tất cả những món cuối cùng cũng có gạch ngang dưới cùng
			List<OrderDetail> orderDetailList = printOrderDetailGroup.getOrderDetailList();

			// Dashed line only on groups that are not last and that have addition children.
			if (index != printOrderDetailGroupList.size() - 1) {
				if (orderDetailList != null && !orderDetailList.isEmpty()) { // Exist the addition items.
					iBottomLine.setVisibility(View.VISIBLE);
					lnRootView.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
				} else {
					iBottomLine.setVisibility(View.GONE);
					lnRootView.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
				}
			} else {
				iBottomLine.setVisibility(View.GONE);
				lnRootView.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
			}


			// Group label measured at additionWidth with single padding.
			if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
				lnAddition.setVisibility(View.GONE);
			} else {
				lnAddition.setVisibility(View.VISIBLE);

				tvAdditionName.setText(printOrderDetailGroup.getLabel());

				int totalHeightAdditionName = (measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, itemPadding) + itemPadding);
				tvAdditionName.setMinHeight(totalHeightAdditionName);
				rowHeight += totalHeightAdditionName;

				// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
				if (orderPrintWrapper.isHasTimesSendKitchen() && !item.isPrintSameKitchenBar()) {
					tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					tvAdditionName.getPaint().setAntiAlias(true);
				}
			}

			// Framework measure with width at most paperSize and free height.
			viewItem.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

			int heightItem = viewItem.getMeasuredHeight();

			// The ternary picks the larger value, just as Math.max does in template one.
			rowHeight = heightItem >= rowHeight ? heightItem : rowHeight;

			// Add the row of food into layout content.
			lnContent.addView(viewItem, new LinearLayout.LayoutParams(paperSize, rowHeight));


			// Add row addition of food into layout content.
			if (orderDetailList != null && !orderDetailList.isEmpty()) {
				// One child row per addition, skipped for a null or empty list.
				for (int j = 0; j < orderDetailList.size(); j++) {
					OrderDetail detailInPrinter = orderDetailList.get(j);

					// Inflate view layout item for row of addition.
					int contentLayoutIdAddition = showTimesSendKitchen ? R.layout.item_print_process_times_send_kitchen_temp_2_k58_child : R.layout.item_print_process_temp_2_k58_child;
					// Child layout variant follows the local showTimesSendKitchen.
					View viewItemAddition = inflater.inflate(contentLayoutIdAddition, null);

					PrintStyleHelper.applyTextSize(viewItemAddition, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
					if (printInfo.isBoldContentOneTicket()) {
						applyBoldStyle(viewItemAddition);
					}

					LinearLayout lnRootChild = viewItemAddition.findViewById(R.id.lnRootChild);
					TextView tvAdditionItemName = viewItemAddition.findViewById(R.id.tvChildItemName); // Addition name
					TextView tvAdditionQuantity = viewItemAddition.findViewById(R.id.tvChildQuantity); // Quantity
					View iBottomLineChild = viewItemAddition.findViewById(R.id.iBottomLineChild); // iBottomLine line (-------------) on very bottom
					LinearLayout lnSeparateTimesLineChild = viewItemAddition.findViewById(R.id.lnSeparateTimes); // Separate line to distinguish the kitchen order

					TextView tvFoodIndexChild = viewItemAddition.findViewById(R.id.tvFoodIndexChild); // Index of row addition
					TextView tvSubViewFoodIndexChild = viewItemAddition.findViewById(R.id.tvSubViewFoodIndexChild);
					View dividerFoodIndexChild = viewItemAddition.findViewById(R.id.dividerFoodIndexChild);
					View subViewDividerFoodIndexChild = viewItemAddition.findViewById(R.id.subViewDividerFoodIndexChild);

					// Child index printed as parent.child, for example 2.1.
					if (printInfo.isDisplayFoodIndexKitchen()) {
						tvFoodIndexChild.setVisibility(View.VISIBLE);
						dividerFoodIndexChild.setVisibility(View.VISIBLE);

						tvSubViewFoodIndexChild.setVisibility(View.INVISIBLE);
						subViewDividerFoodIndexChild.setVisibility(View.VISIBLE);
						// Display the index of addition item.
						tvFoodIndexChild.setText(String.format("%s.%s", index + 1, j + 1));
					} else {
						tvFoodIndexChild.setVisibility(View.GONE);
						dividerFoodIndexChild.setVisibility(View.GONE);

						tvSubViewFoodIndexChild.setVisibility(View.GONE);
						subViewDividerFoodIndexChild.setVisibility(View.GONE);
					}

					// bind data for view
					tvAdditionQuantity.setText(CommonUtils.formatQuantity(detailInPrinter.getQuantity() - detailInPrinter.getServedQuantity()));
					// Same display-type formatting as the parent name.
					tvAdditionItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), detailInPrinter.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(detailInPrinter)));

					// If this is food for next print for kitchen, strike through the food on the bill.
					if (orderPrintWrapper.isHasTimesSendKitchen() && !detailInPrinter.isPrintSameKitchenBar()) {
						// Strike-through decided by this child's own kitchen/bar flag. The
						// quantity stays in place but invisible.
						tvAdditionItemName.setText(!CommonUtils.isNullOrBlank(detailInPrinter.getKitchenName()) ? String.format("%s (%s)", tvAdditionItemName.getText(), detailInPrinter.getKitchenName()) : String.format("%s", tvAdditionItemName.getText()));
						tvAdditionItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						tvAdditionItemName.getPaint().setAntiAlias(true);

						tvAdditionQuantity.setVisibility(View.INVISIBLE);
					}

					// Child separator gated by showTimesSendKitchen, as for the parent row in this
					// template.
					if (showTimesSendKitchen && lnSeparateTimesLineChild != null) {
						if (detailInPrinter.isVisibleBottomSeparateTimes())
							lnSeparateTimesLineChild.setVisibility(View.VISIBLE);
						else
							lnSeparateTimesLineChild.setVisibility(View.GONE);
					}
					// Measured at additionWidth and scaled the same way as parent names.
					int heightChildNameItem = scaleRowHeight(measureTextHeight(tvAdditionItemName.getText().toString(),
							tvAdditionItemName.getTextSize(), tvAdditionItemName.getTypeface(), additionWidth,
							itemPadding) + itemPadding * 2,
							measureTextWidth(tvAdditionItemName.getText().toString(),
									tvAdditionItemName.getTextSize(), tvAdditionItemName.getTypeface(), additionWidth,
									itemPadding) + itemPadding * 2);

					tvAdditionItemName.setMinHeight(heightChildNameItem);
					// Restarted per child, because the parent row has already been added.
					rowHeight = 0;
					rowHeight += heightChildNameItem;

					LinearLayout lnNote = viewItemAddition.findViewById(R.id.lnNote);
					TextView tvNote = viewItemAddition.findViewById(R.id.tvNote); // Remark of addition item.

					// Note shown in parentheses with single padding when the description is not
					// empty.
					if (TextUtils.isEmpty(detailInPrinter.getDescription())) {
						lnNote.setVisibility(View.GONE);
					} else {
						lnNote.setVisibility(View.VISIBLE);

						tvNote.setText(String.format("(%s)", detailInPrinter.getDescription()));

						int heightTvNote = (measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, itemPadding) + itemPadding);
						tvNote.setMinHeight(heightTvNote);
						rowHeight += heightTvNote;

						// nếu in bếp cho lần sau đây: up gạch ngang tên - số lượng
						if (orderPrintWrapper.isHasTimesSendKitchen() && !detailInPrinter.isPrintSameKitchenBar()) {
							tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							tvNote.getPaint().setAntiAlias(true);
						}
					}

					// Non-last children get the dashed line and one extra padding.
					if (j != orderDetailList.size() - 1) {
						iBottomLineChild.setVisibility(View.VISIBLE);
						lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
						rowHeight += itemPadding;
					} else {
						iBottomLineChild.setVisibility(View.GONE);
						lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
					}

					// Fixed 3 px added to each child estimate.
					rowHeight += 3;

					viewItemAddition.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

					int heightChild = viewItemAddition.getMeasuredHeight();

					// Picks the smaller value, so the child row is capped at its measured height.
					rowHeight = heightChild <= rowHeight ? heightChild : rowHeight;

					viewItemAddition.setMinimumHeight(rowHeight);

					// Add row addition content into layout.
					lnContent.addView(viewItemAddition, new LinearLayout.LayoutParams(paperSize, rowHeight));
				}
			}
		}
	}

	/**
	 * Builds the notice line under the title. The kitchen name is read only when the one-ticket
	 * kitchen/bar display option is on. For SPLIT_ITEMS_TIMES_SEND_KITCHEN resends with a positive
	 * count, a resend notice is chosen by count: separate resources for 1, 2 and 3, and a
	 * formatted one for 4 or more. Otherwise the notice is just "(name)". When no text results,
	 * the view is hidden.
	 */
	private void updateKitchenNameView() {
		String kitchenName = null;
		String kitchenNameNotification = null;

		//print quầy hoặc bếp
		if (printInfo.ismIsDisplayKitchenBarOneTicket()) {
			kitchenName = printData.getKitchenName();
		}

		//Word notification for printing kitchen time or more.
		if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0 && orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
			// With a kitchen name: count 2 uses the times_2 resource formatted with the name only,
			// while count 5 uses the generic resource formatted with both the name and 5.
			if (!CommonUtils.isNullOrBlank(kitchenName)) {
				if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
					kitchenNameNotification = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
				} else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
					kitchenNameNotification = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
				} else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
					kitchenNameNotification = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
				} else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
					kitchenNameNotification = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
				}
			} else {
				// Without a kitchen name, the only_times resources are used instead. Only the
				// 4-or-more resource is formatted, and it takes the count.
				if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
					kitchenNameNotification = context.getString(R.string.print_order_process_kitchen_only_times_1);
				} else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
					kitchenNameNotification = context.getString(R.string.print_order_process_kitchen_only_times_2);
				} else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
					kitchenNameNotification = context.getString(R.string.print_order_process_kitchen_only_times_3);
				} else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
					kitchenNameNotification = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
				}
			}
		} else if (!CommonUtils.isNullOrBlank(kitchenName)) {
			// Not a split resend, or a count of zero: the plain kitchen name in parentheses, if
			// any.
			kitchenNameNotification = String.format(Locale.getDefault(), "(%s)", kitchenName);
		}

		// A blank result, for example when the display option is off and there is no resend
		// notice, hides the line.
		if (!CommonUtils.isNullOrBlank(kitchenNameNotification)) {
			tvKitchenName.setVisibility(View.VISIBLE);
			tvKitchenName.setText(kitchenNameNotification);
		} else {
			tvKitchenName.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the header layout for the one-ticket template and binds the annotated fields to it.
	 * It then chooses the list header, applies header and content text sizes and bold, fills the
	 * order info and finally appends the item rows. Any exception is logged and the view is
	 * returned as built so far.
	 */
	@Override
	public View getView(Order order, List<PrintOrderDetailGroup> printOrderDetailGroupList) {
		View view;
		if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
			view = inflater.inflate(R.layout.fragment_print_order_process_k58, null);
		} else {
			view = inflater.inflate(R.layout.fragment_print_order_process_temp_2_k58, null);
		}

		// Populates the @BindView fields from this freshly inflated view. Everything below reads
		// them, so this must come first.
		ButterKnife.bind(PrintOrderProcessK58View.this, view);
		try {
			// The send-times header is used under exactly the condition that selects the
			// send-times row layouts.
			if (this.orderPrintWrapper.isHasTimesSendKitchen() && this.orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
				lnTitleListView.setVisibility(View.GONE);
				lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
			} else {
				lnTitleListView.setVisibility(View.VISIBLE);
				lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
			}

			// The header size goes to the whole tree first. The content-size calls below come
			// later on the list headers and lnContent, so those subtrees receive the content size
			// last.
			PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);

			// tvOrderNoCenter gets a fixed large pixel size from a dimension, whatever the
			// configured size type.
			tvOrderNoCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));

			// The title uses the title size of the header size type rather than its text size.
			PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
			if (printInfo.isBoldHeaderOneTicket()) {
				applyBoldStyle(lnRoot);
			}

			if (printInfo.isBoldContentOneTicket()) {
				applyBoldStyle(lnContent);
			}

			PrintStyleHelper.applyTextSize(lnTitleListView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
			PrintStyleHelper.applyTextSize(lnTitleListViewTimesSendKitchen, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
			PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
			// Header rows are filled before item rows are appended. An exception thrown in
			// bindOrderInfo skips the rows entirely.
			bindOrderInfo(order, printOrderDetailGroupList);
			addOrderItems(printOrderDetailGroupList);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
		return view;
	}

	/**
	 * Fills every header row from the order and from the first group's detail. Each row is shown
	 * only when it has data, and some rows only when their one-ticket display option is also on.
	 * It expects the fields bound in getView and a non-null order. A null or empty group list
	 * skips the date and booking-time rows and hides the sender rows.
	 */
	public void bindOrderInfo(Order order, List<PrintOrderDetailGroup> printOrderDetailGroupList) {
		tvReceipt.setText(context.getString(R.string.print_common_title_process));

		updatePrintCountView();

		updateKitchenNameView();

		// The switch has no default, so any other order type leaves tvDeliveryReceipt as the
		// layout set it.
		switch (order.getEOrderType()) {
			case DELIVERY:
				tvDeliveryReceipt.setVisibility(View.VISIBLE);
				// Builds "(Delivery)", or with partner names enabled "(Delivery - X)". X is the
				// partner name when set; otherwise it is the partner label resource when the
				// delivery form equals the code compared below, or else the restaurant delivery
				// label.
				StringBuilder sb = new StringBuilder();
				sb.append("(");

				if (printInfo.isShowDeliveryPartnerName()) {
					sb.append(context.getString(R.string.common_delivery));
					// delivery partner
					if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
						sb.append(" - ");
						sb.append(order.getDeliveryPartnerName());
					} else { // self-delivered
						if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
							sb.append(" - ");
							sb.append(context.getString(R.string.label_btn_ahamove_partner));
						} else {
							sb.append(" - ");
							sb.append(context.getString(R.string.delivery_restaurant));
						}
					}
				} else {
					sb.append(context.getString(R.string.common_delivery));
				}
				sb.append(")");
				tvDeliveryReceipt.setText(sb.toString());
				break;

			case BRING_HOME:
				tvDeliveryReceipt.setVisibility(View.VISIBLE);
				tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
				break;

			case AT_RESTAURANT:
				tvDeliveryReceipt.setVisibility(View.GONE);
				break;

			case BOOKING:
				tvDeliveryReceipt.setVisibility(View.VISIBLE);
				tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
				break;
		}

		// bind table name
		if (!TextUtils.isEmpty(order.getTableName())) {
			lnTable.setVisibility(View.VISIBLE);
			tvTable.setText(order.getTableName());
		} else {
			lnTable.setVisibility(View.GONE);
		}

		// Bind waiting number for order.
		boolean printWaitingNumberBigCenter = printInfo.isUseOrderWaitingNoToServe();
		// If the customer use waiting to serve and use Waiting Number option will display the Waiting Number
		if ((AppConfig.debugMode || PermissionManager.getInstance().isWaitingNoTsUsed())) {
			if (!TextUtils.isEmpty(order.getWaitingNumber())) {
				lnWaitingNumber.setVisibility(View.VISIBLE);
				// Set the Waiting Number to Waiting Number View
				tvWaitingNumber.setText(order.getWaitingNumber());

				// The large centered waiting number uses up the option: the flag is cleared, so
				// the order number falls back to its normal row. If no waiting number was printed,
				// the flag stays set and the order number takes the centered large block. For
				// example, with the option on and waiting number 12, 12 is centered and the order
				// number goes in lnOrderNo.
				if (printWaitingNumberBigCenter) {
					lnWaitingNumber.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

					// Use a large font size from dimension to display the Waiting Number
					tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));

					printWaitingNumberBigCenter = false;
				} else {
					// Display Waiting Number on left content view.
					lnWaitingNumber.setGravity(Gravity.START);
					// Use the receipt content font size for the page type
					tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80));
				}
			} else {
				lnWaitingNumber.setVisibility(View.GONE);
			}
		} else {
			lnWaitingNumber.setVisibility(View.GONE);
		}

		// Bind order number
		if (!TextUtils.isEmpty(order.getOrderNo())) {
			// True only when the option is on and no waiting number was printed large.
			if (printWaitingNumberBigCenter) {
				// Display the order number in the center.
				lnOrderNo.setVisibility(View.GONE);

				llOrderNoCenter.setVisibility(View.VISIBLE);
				tvOrderNoCenter.setText(order.getOrderNo());
			} else {
				llOrderNoCenter.setVisibility(View.GONE);

				lnOrderNo.setVisibility(View.VISIBLE);
				tvOrderNo.setText(order.getOrderNo());
			}
		} else {
			llOrderNoCenter.setVisibility(View.GONE);
			lnOrderNo.setVisibility(View.GONE);
		}

		// bind order employee.
		if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
			tvOrderEmployee.setText(order.getWaiterEmployeeName());
			// The name is set even when the service display option keeps the row hidden.
			lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
		} else {
			lnOrderEmployee.setVisibility(View.GONE);
		}


		// bind number of guests.
		if (order.getNumberOfPeople() != 0) {
			// Zero guests hides the row. Otherwise the row shows only when the guest-quantity
			// option is on.
			tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));

			lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
		} else {
			lnNumberCustomer.setVisibility(View.GONE);
		}

		if (printOrderDetailGroupList != null && !printOrderDetailGroupList.isEmpty()) {
			// The ticket date comes from the first group's send date, printed as a short date
			// followed by the preference-formatted date in parentheses.
			Date orderDate = printOrderDetailGroupList.get(0).getOrderDetail().getSendKitchenBarDate();
			if (orderDate != null) {
				tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(orderDate), DateUtils2.formatDateByPreference(orderDate)));
				lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
			} else {
				lnReceiptDate.setVisibility(View.GONE);
			}
			// Only evaluated inside the non-empty check, so a booking printed with no groups
			// leaves lnFromTime as the layout set it.
			if (order.getEOrderType() == OrderType.BOOKING) {
				lnFromTime.setVisibility(View.VISIBLE);
				tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
			} else {
				lnFromTime.setVisibility(View.GONE);
			}
		}


		if (!TextUtils.isEmpty(order.getCustomerName())) {
			tvCustomerReceipt.setText(order.getCustomerName());
			lnCustomerReceipt.setVisibility(View.VISIBLE);
		} else {
			lnCustomerReceipt.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(order.getCustomerTel())) {
			tvTelephoneReceipt.setText(order.getCustomerTel());
			lnTelephoneReceipt.setVisibility(View.VISIBLE);
		} else {
			lnTelephoneReceipt.setVisibility(View.GONE);
		}

		// The due date uses the same short-plus-preference format as the ticket date.
		if (order.getShippingDueDate() != null) {
			tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
			lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
		} else {
			lnDeliveryDateReceipt.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(order.getRequestDescription())) {
			tvNoteReceipt.setText(order.getRequestDescription());
			lnNoteReceipt.setVisibility(View.VISIBLE);
		} else {
			lnNoteReceipt.setVisibility(View.GONE);
		}

		// Sender rows are read from the first group's detail only, and only when the sender option
		// is on.
		if (printInfo.isDisplaySenderOneTicket() && printOrderDetailGroupList != null && !printOrderDetailGroupList.isEmpty()) {
			OrderDetail firstItem = printOrderDetailGroupList.get(0).getOrderDetail();

			if (!TextUtils.isEmpty(firstItem.getSenderName())) {
				tvSender.setText(firstItem.getSenderName());
				lnSender.setVisibility(View.VISIBLE);
			} else {
				lnSender.setVisibility(View.GONE);
			}

			// The resender row also requires showPrintCount.
			if (!TextUtils.isEmpty(firstItem.getResenderName()) && showPrintCount) {
				tvReSender.setText(firstItem.getResenderName());
				lnReSender.setVisibility(View.VISIBLE);
			} else {
				lnReSender.setVisibility(View.GONE);
			}
		} else {
			lnSender.setVisibility(View.GONE);
			lnReSender.setVisibility(View.GONE);
		}

		// order partner code
		if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
			// Partner code shown only when the option is on and the code is not blank.
			lnOrderPartnerCode.setVisibility(View.VISIBLE);
			tvOrderPartnerCode.setText(order.getOrderPartnerCode());
		} else {
			lnOrderPartnerCode.setVisibility(View.GONE);
		}

		// The index column of both list headers follows the same option as the per-row index
		// column, so headers and rows stay aligned. Both headers are toggled, whichever one
		// getView made visible.
		if (printInfo.isDisplayFoodIndexKitchen()) {
			tvFoodIndex.setVisibility(View.VISIBLE);
			dividerFoodIndex.setVisibility(View.VISIBLE);
			tvFoodIndexTimeSendKitchen.setVisibility(View.VISIBLE);
			dividerFoodIndexTimeSendKitchen.setVisibility(View.VISIBLE);
		} else {
			tvFoodIndex.setVisibility(View.GONE);
			dividerFoodIndex.setVisibility(View.GONE);
			tvFoodIndexTimeSendKitchen.setVisibility(View.GONE);
			dividerFoodIndexTimeSendKitchen.setVisibility(View.GONE);
		}
	}
}
