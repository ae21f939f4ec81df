/*
 * Mediates between a list view and one of the list models. loadData asks the model for orders,
 * keeps the full result in listOriginal, then shows the keyword-filtered subset, while search
 * re-filters listOriginal locally without another fetch. onAttach must run before loadData,
 * because loadData calls the model directly. onDetach clears view and model, and each callback
 * copies view into a local and returns when it is null, so a response arriving after detach is
 * dropped. The total count goes to the view only when the keyword is blank, so it reflects the
 * unfiltered list.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.presenter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.DateFilter;
import vn.com.cyretro.qlnh.listener.ICommonListener;
import vn.com.cyretro.qlnh.module.orderonline.management.orderonline.list.IListOrderOnlineContact;
import vn.com.cyretro.qlnh.object.OrderOnline;

public class ListOrderOnlinePresenter implements IListOrderOnlineContact.Presenter {
    /**
     * Holds the last successful fetch result. It is replaced on each onSuccess that finds a view
     * attached, and search reads it.
     */
    protected final List<OrderOnline> listOriginal = new ArrayList<>();
    protected IListOrderOnlineContact.Model model;
    protected IListOrderOnlineContact.View view;

    /**
     * An empty keyword returns the same list instance, not a copy. Otherwise matching ignores case
     * and accents, because both sides pass through removeVietnameseAccents and lowercasing.
     */
    protected List<OrderOnline> filterByKeyword(List<OrderOnline> orders, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return orders;
        }

        // Keeps orders whose phone, order code or customer name contains the keyword
        Predicate<OrderOnline> predicate = obj -> {
            String orderCode = obj.getOrderOnlineCode();
            String customerName = obj.getCustomerName();
            String customerTel = obj.getCustomerTel();

            // The keyword is normalised inside the predicate, so this work repeats for every order
            // tested.
            String normalizedKeyword = CommonUtils.removeVietnameseAccents(keyword).toLowerCase();

            if (customerTel != null) {
                customerTel = CommonUtils.removeVietnameseAccents(customerTel).toLowerCase();
                if (customerTel.contains(normalizedKeyword)) {
                    return true;
                }
            }

            if (orderCode != null) {
                orderCode = CommonUtils.removeVietnameseAccents(orderCode).toLowerCase();
                if (orderCode.contains(normalizedKeyword)) {
                    return true;
                }
            }

            // A null field just fails its check, so an order with all three fields null never
            // matches a non-empty keyword.
            return customerName != null && CommonUtils.removeVietnameseAccents(customerName).toLowerCase().contains(normalizedKeyword);
        };

        return new ArrayList<>(CollectionUtils.select(orders, predicate));
    }

    @Override
    public void loadData(String keyword, boolean showLoading) {
        // Passes a null date filter, which the complete model treats as its seven-day range.
        loadData(null, keyword, showLoading);
    }

    @Override
    public void onAttach(IListOrderOnlineContact.View view, IListOrderOnlineContact.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onDetach() {
        this.view = null;
        this.model = null;
    }

    @Override
    public void search(final String keyword) {
        final IListOrderOnlineContact.View view = this.view;
        if (view == null) {
            return;
        }

        try {
            view.hideLoading();

            // Filters the cached list, so the results reflect the last successful load even after
            // a failed reload.
            final List<OrderOnline> data = filterByKeyword(listOriginal, keyword);

            if (CommonUtils.isNullOrBlank(keyword)) {
                view.updateTotalOrderCount(data.size());
            }

            if (CollectionUtils.isEmpty(data)) {
                view.showEmptyView();
            } else {
                view.displayListOrderOnline(data);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            view.hideLoading();
            view.showErrorView();
        }
    }

    @Override
    public void loadData(final DateFilter dateFilter, final String keyword, boolean showLoading) {
        try {
            if (!showLoading) {
                view.showLoading();
            }

            model.fetchListOrderOnline(dateFilter, new ICommonListener<List<OrderOnline>>() {
                @Override
                public void onFailed() {
                    try {
                        final IListOrderOnlineContact.View view = ListOrderOnlinePresenter.this.view;
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        view.showErrorView();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSuccess(List<OrderOnline> obj) {
                    final IListOrderOnlineContact.View view = ListOrderOnlinePresenter.this.view;
                    if (view == null) {
                        return;
                    }

                    // The cache is replaced before filtering, so a later search sees this result.
                    listOriginal.clear();
                    listOriginal.addAll(obj);

                    view.hideLoading();

                    // Filters obj, which holds the same items just copied into listOriginal.
                    final List<OrderOnline> data = filterByKeyword(obj, keyword);
                    if (CommonUtils.isNullOrBlank(keyword)) {
                        view.updateTotalOrderCount(data.size());
                    }

                    if (CollectionUtils.isEmpty(data)) {
                        view.showEmptyView();
                    } else {
                        view.displayListOrderOnline(data);
                    }
                }
            });
        } catch (Exception e) {
            // Covers exceptions raised synchronously while starting the fetch, such as no model
            // being attached. Asynchronous failures arrive through onFailed above.
            final IListOrderOnlineContact.View view = this.view;
            if (view == null) {
                return;
            }
            view.hideLoading();
            view.showErrorView();

            CommonUtils.logException(e);
        }
    }
}
