/*
 * Dagger module that keeps a fragment manager, context, tab list and mobile model passed in at
 * construction. It supplies a mobile control presenter around that model and a tab adapter over
 * those tabs.
 */
package vn.com.cyretro.qlnh.module.splitorder.module;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import dagger.Provides;

import java.util.List;

import vn.com.cyretro.qlnh.module.splitorder.adapter.SplitOrderTabAdapter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.model.ISplitOrderMobileModel;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.SplitOrderControlMobilePresenter;
import vn.com.cyretro.qlnh.module.splitorder.mobile.presenter.impl.SplitOrderControlMobilePresenterImpl;
import vn.com.cyretro.qlnh.module.splitorder.model.SplitOrderTab;

@dagger.Module
public class SplitOrderMobileActivityModule {

    private FragmentManager fragmentManager;
    private Context context;
    private List<SplitOrderTab> splitOrderTabList;
    private ISplitOrderMobileModel splitOrderMobileModel;

    public SplitOrderMobileActivityModule(FragmentManager fragmentManager, Context context, List<SplitOrderTab> splitOrderTabList, ISplitOrderMobileModel splitOrderMobileModel) {
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.splitOrderTabList = splitOrderTabList;
        this.splitOrderMobileModel = splitOrderMobileModel;
    }

    @Provides
    public SplitOrderControlMobilePresenter getSplitOrderControlMobilePresenter() {
        // Every presenter built here wraps the same model instance passed to the constructor.
        return new SplitOrderControlMobilePresenterImpl(splitOrderMobileModel);
    }

    @Provides
    public SplitOrderTabAdapter getSplitOrderTabAdapter() {
        // Each adapter receives the same fragment manager, context and tab list held by this
        // module.
        return new SplitOrderTabAdapter(fragmentManager, context, splitOrderTabList);
    }
}
