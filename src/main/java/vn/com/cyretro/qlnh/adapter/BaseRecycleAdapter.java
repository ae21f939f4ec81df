/*
 * Generic RecyclerView adapter base that owns an item list and binds each item to a holder,
 * leaving subclasses to supply only the row layout id and the holder type. Items enter through
 * addAllItems. onCreateViewHolder inflates getLayoutId() and passes the view to getViewHolder.
 * onBindViewHolder then hands the item at each position to that holder's bindData.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.object.BaseRecycleViewHolder;
import vn.com.cyretro.qlnh.object.IClickRecycleListener;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder<T>> {

	private List<T> items = new ArrayList<>();

	private IClickRecycleListener<T> listener;

	private Context mContext = MyApplication.getAppContext();

	public BaseRecycleAdapter() {
		super();
	}

    /**
     * With changeData true the current list is emptied first, so the new items replace it;
     * otherwise they are appended. Either way the elements are added to the adapter's own list and
     * the whole list is redrawn.
     */
    public void addAllItems(List<T> items, boolean changeData) {
        if (changeData) {
            this.items.clear();
        }
        this.items.addAll(items);
		notifyDataSetChanged();
    }

	@NonNull
	@Override
	public BaseRecycleViewHolder<T> onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
		return getViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull BaseRecycleViewHolder<T> viewHolder, int i) {
		viewHolder.bindData(items.get(i));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public Context getContext() {
		return mContext;
	}

	public abstract int getLayoutId();

	public abstract BaseRecycleViewHolder<T> getViewHolder(View view);

	/**
	 * Returns the live internal list, so any change made through it only shows on screen after a
	 * notify call.
	 */
	public List<T> getItems() {
		return items;
	}

	public IClickRecycleListener<T> getListener() {
		return listener;
	}

	public void setListener(IClickRecycleListener<T> listener) {
		this.listener = listener;
	}
}
