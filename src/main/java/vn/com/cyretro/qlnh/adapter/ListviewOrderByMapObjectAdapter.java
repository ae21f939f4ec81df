package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.object.Order;

/**
 * Binds Order rows; the protected no-argument constructor passes a null context and zero layout,
 * so this adapter cannot inflate views itself.
 */
public class ListviewOrderByMapObjectAdapter extends BaseArrayAdapter<Order> {

    protected ListviewOrderByMapObjectAdapter() {
        super(null, 0);
    }


    /**
     * <p>Description: Interface click item</p>
     */
    public interface IClickItem {

        void onClickView(int position);

        /**
         * <p>Description: onclick button Seal request thu ngan</p>
         * @param position
         */
        void onClickRequestPayment(int position);
    }

}
