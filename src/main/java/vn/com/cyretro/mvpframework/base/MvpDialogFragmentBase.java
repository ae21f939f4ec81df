/*
 * Base for dialog fragments that pair with a presenter. The presenter is attached in onCreate
 * before initData and detached in onDestroyView. The layout comes from getLayoutId, and the dialog
 * is shown without a title at the subclass's width and cannot be cancelled.
 */
package vn.com.cyretro.mvpframework.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class MvpDialogFragmentBase<V extends MvpView> extends DialogFragment {
    protected View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is attached before initData, so it is already attached when initData runs.
        if (getPresenter() != null) {
            getPresenter().attachView(getMvpView());
        }
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the dialog's content is set, so it is done
        // here, before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);

        // Khởi tạo rootView
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    public abstract int getLayoutId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null presenter is skipped, as in onCreate.
        if (getPresenter() != null) {
            getPresenter().detachView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Set kích thước cho dialog
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Runs on every start, so the width from getDialogWidth and a wrapped height are
                // applied again each time the dialog becomes visible.
                getDialog().getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            //Không thể tắt khi click ra vùng ngoài của dialog
            setCancelable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract BasePresenter<V> getPresenter();

    protected abstract int getDialogWidth();



    public abstract V getMvpView();
}
