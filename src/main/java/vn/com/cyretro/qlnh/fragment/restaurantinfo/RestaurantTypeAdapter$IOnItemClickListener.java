package vn.com.cyretro.qlnh.fragment.restaurantinfo;

/**
 * Callbacks keyed by list position: one for deleting an entry, one for a plain click.
 */
public interface RestaurantTypeAdapter$IOnItemClickListener {
    void onClickDelete(int position);
    void onClickItem(int position);
}
