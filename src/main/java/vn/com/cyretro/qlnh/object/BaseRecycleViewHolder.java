/*
 * Base RecyclerView holder that turns a tap on the row into a typed callback. The constructor puts
 * a click listener on the item view that first calls CommonUtils.disableViewBriefly on the clicked
 * view, then passes getItem() to onClickItem. Subclasses supply the bound item, the binding and
 * the click handling.
 */
package vn.com.cyretro.qlnh.object;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.common.CommonUtils;

public abstract class BaseRecycleViewHolder<T> extends RecyclerView.ViewHolder {

    private View mRootView;

    public BaseRecycleViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        // Any exception thrown by getItem or onClickItem is caught and logged, so a failing click
        // never reaches the RecyclerView.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CommonUtils.disableViewBriefly(v);
                    // getItem is called at click time, so it must return whatever is bound to the
                    // row at that moment.
                    onClickItem(getItem());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    public View getRootView() {
        return mRootView;
    }

    public abstract void onClickItem(T item);

    public abstract T getItem();

    public abstract void bindData(T item);


    /**
     * Only replaces the stored reference; the click listener stays on the view given to the
     * constructor.
     */
    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }
}
