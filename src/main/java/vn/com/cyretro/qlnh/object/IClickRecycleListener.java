package vn.com.cyretro.qlnh.object;

/**
 * Told which item of a recycler list was clicked.
 */
public interface IClickRecycleListener<T> {
    void onClickItem(T item);
}
