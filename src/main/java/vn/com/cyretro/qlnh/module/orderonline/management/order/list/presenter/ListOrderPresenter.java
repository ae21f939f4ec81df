/*
 * Loads order lists for the view off the main thread. The attached model fetches and matches
 * orders, and the result is narrowed to the current user's orders unless all orders are allowed.
 * The outcome is shown on the main thread as a list, an empty state or an error. onAttach must run
 * before loadData, and onDetach clears the view and model and cancels pending loads.
 */
package vn.com.cyretro.qlnh.module.orderonline.management.order.list.presenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.entities.OrderWrapper;
import vn.com.cyretro.qlnh.module.orderonline.management.order.list.IListOrderContact;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ListOrderPresenter implements IListOrderContact.Presenter {
    protected IListOrderContact.View view;
    protected IListOrderContact.Model model;
    protected final CompositeDisposable mLoadDataDisposable = new CompositeDisposable();

    protected List<OrderWrapper> filterByUser(List<OrderWrapper> input) {
        // With the ORDER_ALL preference set, every order is kept as given. Otherwise only wrappers
        // whose order's employee ID equals the cached user ID are kept, so a null user ID keeps
        // none.
        if (CachedPreferences.getInstance().getBooleanOrFalse("ORDER_ALL")) {
            return input;
        }
        final String userId = CachedPreferences.getInstance().getStringOrNull("Cache_UserID");
        Collection<OrderWrapper> collection = CollectionUtils.select(input,
                wrapper -> wrapper != null && wrapper.getOrder() != null && wrapper.getOrder().getEmployeeID() != null && wrapper.getOrder().getEmployeeID().equals(userId));
        return new ArrayList<>(collection);
    }

    @Override
    public void loadData(String filter, boolean silent) {
        loadData(filter, silent, false);
    }

    @Override
    public void onAttach(IListOrderContact.View view, IListOrderContact.Model model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onDetach() {
        this.view = null;
        this.model = null;
        // A disposed CompositeDisposable disposes anything added to it later, so loads subscribed
        // after this point are cancelled at once.
        this.mLoadDataDisposable.dispose();
    }

    @Override
    public void loadData(String keyword, boolean silent, boolean focusEnd) {
        try {
            // A silent refresh skips the loading indicator, but onSuccess and onError still hide
            // it.
            if (!silent) {
                view.showLoading();
            }
            // The model query and the user filter run on the IO scheduler; any exception they
            // throw reaches onError.
            Single.fromCallable(() -> filterByUser(model.getListOrder(keyword)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<OrderWrapper>>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable s) {
                            mLoadDataDisposable.add(s);
                        }

                        @Override
                        public void onSuccess(@NotNull List<OrderWrapper> result) {
                            // The view is read once into a local because onDetach may null the
                            // field; a detached presenter drops the result.
                            IListOrderContact.View currentView = view;
                            if (currentView == null) return;

                            currentView.hideLoading();
                            // The count is reported before the empty or list choice, so an empty
                            // result shows zero.
                            currentView.updateTotalOrderCount(result.size());
                            if (result.isEmpty()) {
                                currentView.showEmptyView();
                            } else {
                                currentView.displayListOrder(result, focusEnd);
                            }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {
                            IListOrderContact.View currentView = view;
                            if (currentView == null) return;

                            currentView.hideLoading();
                            currentView.showErrorView();
                        }
                    });
        } catch (Exception e) {
            // Covers failures while setting up the load, such as a null view when not silent.
            CommonUtils.logException(e);
            if (view != null) {
                view.hideLoading();
                view.showErrorView();
            }
        }
    }
}
