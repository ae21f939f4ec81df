/*
 * Single-choice list of time slots in which the adapter keeps the checked slot and its position in
 * step with each slot's own checked flag. The constructor uses the caller's list as mData and
 * records the first slot that is already flagged. A tap on an unchecked row clears the old slot's
 * flag, sets the new one and redraws both rows. getCheckedSlot falls back to the first slot when
 * none is checked. Each row shows the slot name with its time range, and the short names of the
 * weekdays it covers.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.TimeSlot;

public class TimeSlotAdapter extends AbstractListAdapter<TimeSlot, TimeSlotAdapter.TimeSlotViewHolder> {
	/**
	 * Slot whose flag is set, or null until one is checked. checkedPosition is its index and stays
	 * 0 while no slot is found.
	 */
	private TimeSlot checkedSlot;
	private int checkedPosition;

	public TimeSlotAdapter(Context context, List<TimeSlot> listItemAdd) {
		super(context);
		mData = listItemAdd;
		// Stops at the first checked slot, so if several slots are flagged only the first becomes
		// checkedSlot while the others keep their flags.
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isChecked()) {
				checkedSlot = mData.get(i);
				checkedPosition = i;
				break;
			}
		}
	}

	public TimeSlot getCheckedSlot() {
		// With no checked slot this returns the first slot and remembers it, without setting its
		// flag or redrawing. A null or empty list gives null.
		if (checkedSlot == null) {
			if (mData != null && mData.size() > 0) {
				checkedSlot = mData.get(0);
			}
		}
		return checkedSlot;
	}

	@Override
	public Filter getFilter() {
		return null;
	}

	@Override
	public void onBindViewHolder(TimeSlotViewHolder holder, int position) {
		holder.bind(mData.get(position), position);
	}

	@Override
	public TimeSlotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TimeSlotViewHolder(mInflater.inflate(R.layout.item_price_follow_time_range, parent, false));
	}

	public class TimeSlotViewHolder extends RecyclerView.ViewHolder {
		private RadioButton radioButton;
		private View checkIcon;
		private TextView timeRangeText;
		private TextView dayOfWeekText;
		private View separator;
		private View rootView;
		private TimeSlot slot;

		public TimeSlotViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			radioButton = itemView.findViewById(R.id.rbtn_price_follow_time_range);
			checkIcon = itemView.findViewById(R.id.ivCheck);
			timeRangeText = itemView.findViewById(R.id.tv_time_range);
			dayOfWeekText = itemView.findViewById(R.id.tv_date_of_week);
			separator = itemView.findViewById(R.id.vSeparator);
		}

		/**
		 * Adds the short weekday labels in Monday-to-Sunday order and joins them with a comma and
		 * a space. A slot with no days gives an empty string, and any labels added before an
		 * exception are kept.
		 */
		private String buildDayNames(TimeSlot slot) {
			List<String> dayStrings = new ArrayList<>();
			try {
				if (slot.isMonday()) {
					dayStrings.add(context.getString(R.string.common_label_short_monday));
				}
				if (slot.isTuesday()) {
					dayStrings.add(context.getString(R.string.common_label_short_tuesday));
				}
				if (slot.isWednesday()) {
					dayStrings.add(context.getString(R.string.common_label_short_wednesday));
				}
				if (slot.isThursday()) {
					dayStrings.add(context.getString(R.string.common_label_short_thursday));
				}
				if (slot.isFriday()) {
					dayStrings.add(context.getString(R.string.common_label_short_friday));
				}
				if (slot.isSaturday()) {
					dayStrings.add(context.getString(R.string.common_label_short_saturday));
				}
				if (slot.isSunday()) {
					dayStrings.add(context.getString(R.string.common_label_short_sunday));
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
			return TextUtils.join(", ", dayStrings);
		}

		private String buildTimeRangeText(TimeSlot slot) {
			StringBuilder stringBuilder = new StringBuilder();
			try {
				stringBuilder.append(slot.getTimeSlotName());
				// The range is appended only when both times are set. Each time is formatted as
				// HH:mm with the colon replaced by h, so 08:30 prints as 08h30 inside the
				// parentheses.
				if(slot.getStartTime() != null && slot.getEndTime() != null) {
					stringBuilder.append(" (")
							.append(DateUtils2.formatMinutesOfDay(slot.getStartTimeAsInt(), "HH:mm").replace(":", "h"))
							.append(" - ")
							.append(DateUtils2.formatMinutesOfDay(slot.getEndTimeAsInt(), "HH:mm").replace(":", "h"))
							.append(")");
				}
			} catch (Exception ex) {
				CommonUtils.logException(ex);
			}
			return stringBuilder.toString();
		}

		public void bind(TimeSlot slot, int position) {
			this.slot = slot;
			//background striping
			if (separator == null) {
				// Striping applies only when the layout has no separator view. Even positions,
				// starting with the first row at 0, get the odd-row drawable.
				if (position % 2 == 0) {
					rootView.setBackgroundResource(R.drawable.selector_odd_row);
				} else {
					rootView.setBackgroundResource(R.drawable.selector_even_row);
				}
			}
			// The row layout may carry a radio button or a check icon, and the radio button wins
			// when both exist. The unchecked icon is set to INVISIBLE, so it keeps its space in
			// the row.
			if (this.slot.isChecked()) {
				if (radioButton != null) {
					radioButton.setChecked(true);
				} else if (checkIcon != null) {
					checkIcon.setVisibility(View.VISIBLE);
				}
			} else {
				if (radioButton != null) {
					radioButton.setChecked(false);
				} else if (checkIcon != null) {
					checkIcon.setVisibility(View.INVISIBLE);
				}
			}
			// update ui
			timeRangeText.setText(buildTimeRangeText(this.slot));
			// The weekday line is hidden when the slot covers no days, so the row does not show an
			// empty line.
			String dayNames = buildDayNames(this.slot);
			if (dayNames != null && dayNames.length() != 0) {
				dayOfWeekText.setVisibility(View.VISIBLE);
				dayOfWeekText.setText(dayNames);
			} else {
				dayOfWeekText.setVisibility(View.GONE);
			}

			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Tapping the slot that is already checked does nothing, so a choice
						// cannot be cleared by tapping it again.
						if (TimeSlotViewHolder.this.slot.isChecked()) {
							// nothing
						} else {
							// The old flag is cleared before the new one is set, which leaves one
							// flagged slot. The saved position is the one captured when this row
							// was bound.
							if (checkedSlot != null) {
								checkedSlot.setChecked(false);
								notifyItemChanged(checkedPosition);
							}
							TimeSlotViewHolder.this.slot.setChecked(true);
							checkedSlot = TimeSlotViewHolder.this.slot;
							notifyItemChanged(position);
							checkedPosition = position;
						}
					} catch (Exception ex) {
						CommonUtils.logException(ex);
					}
				}
			});
		}

	}
}
