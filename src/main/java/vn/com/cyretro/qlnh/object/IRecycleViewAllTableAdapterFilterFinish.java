package vn.com.cyretro.qlnh.object;

/**
 * Told when the order-list adapter has applied its filter.
 */
public interface IRecycleViewAllTableAdapterFilterFinish {
    void onFilterFinish();
}
