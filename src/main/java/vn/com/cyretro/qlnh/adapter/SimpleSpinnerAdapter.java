/*
 * Abstract spinner adapter that shows one subclass-supplied string per position in both the closed
 * spinner and its drop-down rows. Each of the two views inflates its own layout once per new view
 * and keeps a holder in the tag. The enabled flag is applied to the text and the drop-down icon on
 * every bind. Subclasses supply the text and the closed view's gravity.
 */
package vn.com.cyretro.qlnh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;

public abstract class SimpleSpinnerAdapter<T> extends BaseAdapter {
	Activity activity;
	/**
	 * Replaced by the constructor argument, so a null list passed in makes getCount throw.
	 */
	List<T> items = new ArrayList<T>();
	boolean enabled;
	LayoutInflater inflater;

	public SimpleSpinnerAdapter(Activity activity, List<T> items) {
		// Defaults to enabled.
		this(activity, items, true);
	}

	public SimpleSpinnerAdapter(Activity activity, List<T> items, boolean enabled) {
		this.activity = activity;
		this.items = items;
		this.enabled = enabled;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder;
		// A view is inflated only when no recycled view is given; otherwise the holder is read
		// back from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_spinner_simple, parent, false);
			holder = new SpinnerViewHolder();
			holder.valueText = (TextView) convertView.findViewById(R.id.tvValue);
			holder.dropDownIcon = (ImageView) convertView.findViewById(R.id.imgDropDown);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}

		holder.valueText.setText(getItemText(position));
		// The gravity is applied only to the closed spinner's text.
		holder.valueText.setGravity(getTextGravity());
		holder.valueText.setEnabled(enabled);
		holder.dropDownIcon.setEnabled(enabled);

		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		SpinnerDropDownHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
			holder = new SpinnerDropDownHolder();
			holder.valueText = (TextView) convertView.findViewById(R.id.tvValue);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerDropDownHolder) convertView.getTag();
		}

		// Uses the same getItemText as the closed view, unlike MultiTextSpinnerAdapter.
		holder.valueText.setText(getItemText(position));
		holder.valueText.setEnabled(enabled);

		return convertView;
	}

	public abstract String getItemText(int position);

	public abstract int getTextGravity();

	class SpinnerViewHolder {
		TextView valueText;
		ImageView dropDownIcon;
	}

	class SpinnerDropDownHolder {
		TextView valueText;
	}
}
