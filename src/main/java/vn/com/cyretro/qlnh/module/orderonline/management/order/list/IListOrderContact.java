/*
 * Defines the view, presenter and model contract for an order list. The presenter is attached with
 * a view and a model and loads orders for a keyword through Model.getListOrder. It drives the
 * view's loading, empty, error, count and list states.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list;

import java.util.List;

import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;

public interface IListOrderContact {
    interface Model {
        List<OrderWrapper> getListOrder(String keyword);
    }

    interface Presenter {
        void onAttach(View view, Model model);

        void loadData(String keyword, boolean needInitAdapter);

        void loadData(String keyword, boolean needInitAdapter, boolean forceFetch);

        void onDetach();
    }

    interface View {
        void updateTotalOrderCount(int sum);

        /**
         * hasMoreItem tells the view whether more orders can still be loaded.
         */
        void displayListOrder(List<OrderWrapper> orders, boolean hasMoreItem);

        void showErrorView();

        void showEmptyView();

        void showLoading();

        void hideLoading();
    }
}
