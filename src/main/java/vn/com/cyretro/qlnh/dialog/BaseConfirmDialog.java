/*
 * Builds an AlertDialog from the shared dialog_base layout, sets its title from getTitle, and
 * places the subclass's content layout inside the ScrollView. Subclasses provide the content
 * layout id, initContentView, the title and the OK and Cancel actions. The close button dismisses
 * only when shouldDismissOnClose returns true; OK and Cancel call only the subclass hooks.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;

public abstract class BaseConfirmDialog extends DialogFragment {

  @Override
  @NonNull
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // use the Builder class for convenient dialog construction
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    LayoutInflater inflater = getActivity().getLayoutInflater();

    // Add the base dialog view (header, footer, title..)
    View view = inflater.inflate(R.layout.dialog_base, null);

    titleView = (TextView) view.findViewById(R.id.tvTitle);
    titleView.setText(getTitle(getResources()));

    // Close button
    view.findViewById(R.id.btnClose).setOnClickListener(this::onCloseClick);

    // User content
    View content = inflater.inflate(getContentLayoutId(), null);
    ScrollView scrollView = (ScrollView) view.findViewById(R.id.container);
    // The content is inflated with a null parent, so its root layout parameters are not applied
    // until it is added to the ScrollView.
    scrollView.addView(content);

    // Footer
    view.findViewById(R.id.btnCancel).setOnClickListener(this::onCancelClick2);
    view.findViewById(R.id.btnOk).setOnClickListener(this::onOkClick2);

    // Binding runs after the content is added, so ButterKnife fields in subclasses can find views
    // in the content layout; initContentView is called afterwards and can use them.
    ButterKnife.bind(this, view);

    builder.setView(view);

    initContentView(view);

    return builder.create();
  }

  private void onCloseClick(View view) {
    if (shouldDismissOnClose()) {
      SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
      dismiss();
    }
  }

  /**
   * Subclasses return false to keep the dialog open when the close button is pressed.
   */
  protected boolean shouldDismissOnClose() {
    return true;
  }

  /**
   * Does not dismiss; onOkAction must close the dialog itself if needed.
   */
  private void onOkClick2(View view) {
    onOkAction();
  }

  protected abstract void onOkAction();

  private void onCancelClick2(View view) {
    onCancelAction();
  }

  protected abstract void onCancelAction();

  protected abstract int getContentLayoutId();

  protected abstract void initContentView(View view);

  protected abstract String getTitle(Resources resources);

  /**
   * Package-private and set in onCreateDialog, so classes in this package can change the title
   * after creation.
   */
  TextView titleView;

  /**
   * Every subclass is shown under the same tag, the simple name of this base class.
   */
  public void show(FragmentManager fragmentManager) {
    super.show(fragmentManager, BaseConfirmDialog.class.getSimpleName());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    try {
      LanguageManager.getInstance().getLocalizedContext();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
  }

  @Override
  public void onResume() {
    try {
      LanguageManager.getInstance().getLocalizedContext();
    } catch (Exception ex) {
      CommonUtils.logException(ex);
    }
    super.onResume();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }
}
