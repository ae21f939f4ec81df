/*
 * Adapter base that keeps the context and a layout inflater ready for subclasses to build row
 * views. The resource id goes straight to ArrayAdapter, and the item list starts empty.
 */
package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

/**
 * base class for adapters built on array adapter
 */
public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    public LayoutInflater inflater;
    public Context context;

    public BaseArrayAdapter(Context context, int resourceId) {
        super(context, resourceId);
        this.context = context;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
