/*
 * Defines the view, presenter and model roles for the online-order list. The presenter is handed a
 * view and a model in onAttach, asks the model for orders under a date filter, and drives the
 * view's loading, list, empty and error states and its total count.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list;

import java.util.List;

import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.object.OrderOnline;

public interface IListOrderOnlineContact {
    public interface View {
        void showLoading();
        void hideLoading();
        void displayListOrderOnline(List<OrderOnline> orderOnlineList);
        void showEmptyView();
        void showErrorView();

        void updateTotalOrderCount(int total);
    }

    public interface Presenter {
        void onAttach(View view, Model model);
        void onDetach();
        void loadData(String keyword, boolean isRefresh);
        void loadData(DateFilter filter, String keyword, boolean isRefresh);
        void search(String keyword);
    }

    public interface Model {
        /**
         * Delivers the fetched orders asynchronously through the callback rather than as a return
         * value.
         */
        void fetchListOrderOnline(DateFilter filter, ICommonListener<List<OrderOnline>> callback);
    }
}
