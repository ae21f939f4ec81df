/*
 * RecyclerView adapter base that keeps an in-memory list and reports the new size through an
 * optional IOnChangedData listener after changes. Subclasses create and bind view holders and
 * supply filtering. setData reconciles the current list toward a target list using equals-based
 * lookups, sending a per-item remove, insert or move notification for each change. add(int, V),
 * delete and moveEntity notify the RecyclerView, while add(V), addAll, addWithRef and clear only
 * call the listener.
 */
package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<V, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K>
        implements Filterable {


    public IOnChangedData onChangedData;
    protected List<V> mData = new ArrayList<V>();
    public Context context;
    public LayoutInflater mInflater;

    public AbstractListAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public abstract K onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(final K holder, int position);

    public List<V> getData() {
        return mData;
    }

    /**
     * Linear equals-based search that returns the first matching index or -1, so duplicates
     * resolve to their first occurrence.
     */
    private int getLocation(List<V> mData, V entity) {
        for (int position = 0; position < mData.size(); ++position) {
            if (entity.equals(mData.get(position))) {
                return position;
            }
        }
        return -1;
    }

    private void move(List<V> mData, int oldPosition, int newPosition) {
        // Remove, then reinsert: moving 0 to 2 in [A,B,C,D] removes A to give [B,C,D], then
        // inserts it at 2 to give [B,C,A,D].
        mData.add(newPosition, mData.remove(oldPosition));
    }

    public void setOnChangedData(IOnChangedData pOnChangedData) {
        this.onChangedData = pOnChangedData;
    }

    public interface IOnChangedData {
        void onChangedData(int size);
    }

    public void add(int position, V entity) {
        this.mData.add(position, entity);
        if (this.onChangedData != null)
            this.onChangedData.onChangedData(mData.size());
        notifyItemInserted(position);
    }

    public void addAll(List<V> entity) {
        this.mData.addAll(entity);
        if (this.onChangedData != null)
            this.onChangedData.onChangedData(mData.size());
    }

    public void addWithRef(List<V> entity) {
        if (mData == null)
            mData = new ArrayList<V>();
        // Adopts the caller's list object itself, with no copy, so later changes made through
        // either reference are shared.
        mData = entity;
        if (this.onChangedData != null) {
            this.onChangedData.onChangedData(mData.size());
        }
    }

    public void clear() {
        this.mData.clear();
        if (this.onChangedData != null)
            this.onChangedData.onChangedData(mData.size());
    }

    public void delete(int position) {
        this.mData.remove(position);
        if (this.onChangedData != null)
            this.onChangedData.onChangedData(mData.size());
        notifyItemRemoved(position);
    }

    public void moveEntity(int oldPosition, int newPosition) {
        move(mData, oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
    }

    public void setData(List<V> list) {
        // Pass one walks backward, so deleting index i does not shift any index still to be
        // visited.
        int i = mData.size() - 1;
        while (i >= 0) {
            V entity = mData.get(i);
            int location = getLocation(list, entity);
            if (location < 0) {
                delete(i);
            }
            i--;
        }

        // Pass two walks the target in order. Example: mData [A,B], list [B,C,A]. B is found at 1
        // and moved to 0, giving [B,A]; C is missing and inserted at 1, giving [B,C,A]; A is
        // already at 2.
        for (int i2 = 0; i2 < list.size(); i2++) {
            V newEntity = list.get(i2);
            int location2 = getLocation(mData, newEntity);
            if (location2 < 0) {
                add(i2, newEntity);
            } else if (location2 != i2) {
                // Bring the existing item from its current position to the target position
                moveEntity(location2, i2);
            }
        }
        // Reports the final size once more, after the per-item callbacks already fired by delete
        // and add.
        if (this.onChangedData != null)
            this.onChangedData.onChangedData(list.size());
    }

    public void add(V entity) {
        this.mData.add(entity);
        if (this.onChangedData != null)
            this.onChangedData.onChangedData(mData.size());
    }

    public V getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }
}
