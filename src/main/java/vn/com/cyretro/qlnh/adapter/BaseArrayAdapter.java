/*
 * Base class for the print list adapters in this package: an ArrayAdapter that keeps the given
 * context and a layout inflater in public fields so subclasses can inflate their row views.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

public class BaseArrayAdapter<T> extends ArrayAdapter<T> {
    public Context context;
    public LayoutInflater inflater;
    public BaseArrayAdapter(Context context, int resource) {
        super(context, resource);
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
