package vn.com.cyretro.qlnh.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A filterable RecyclerView adapter over a list (data), for the adapters that read their rows as
 * data and inflate them with their own inflater.
 */
public abstract class AbstractListAdapter<V, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K>
        implements Filterable {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<V> data = new ArrayList<>();

    public AbstractListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<V> getData() {
        return data;
    }

    /** Replaces the rows with the list's and redraws them. */
    public void setData(List<V> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public V getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
