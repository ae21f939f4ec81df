/*
 * Full-screen, untitled dialog with a transparent background that hosts ListWeighItemFragment in a
 * container and closes from a back button. onCreateView binds the views through ButterKnife and
 * then calls initView, which adds the child fragment only when the container is empty.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.ListWeighItemFragment;

public class ListRequireWeighItemDialog extends DialogFragment {
    @BindView(R.id.imgBtnBack)
    ImageView imgBtnBack;
    @BindView(R.id.layoutContainer)
    FrameLayout layoutContainer;

    public void initView() {
        try {
            // After recreation the child fragment manager already restores the fragment into the
            // container. Returning here keeps a second copy from being stacked on top.
            if (getChildFragmentManager().findFragmentById(layoutContainer.getId()) != null) {
                return;
            }
            FragmentTransaction fragmentManager = getChildFragmentManager().beginTransaction();
            fragmentManager.add(layoutContainer.getId(), ListWeighItemFragment.newInstance());
            fragmentManager.commit();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.imgBtnBack)
    public void onBack(View v) {
        try {
            // Before closing, the back view is passed to disableViewBriefly and the soft keyboard
            // is hidden.
            CommonUtils.disableViewBriefly(v);
            CommonUtils.hideKeyboard(v, this.getContext());
            dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View v = layoutInflater.inflate(getLayout(), null);
        dialog = new Dialog(getActivity());
        try {
            // The window has no title bar and a transparent background, so only the layout's own
            // background shows. It fills the screen, and the keyboard is hidden when it opens.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(v);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(getLayout(), container, false);
        // Binding must come before initView, because initView reads layoutContainer's id.
        ButterKnife.bind(this, v);

        try {
            initView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return v;
    }

    protected int getLayout() {
        return R.layout.dialog_require_weight_item;
    }
}
