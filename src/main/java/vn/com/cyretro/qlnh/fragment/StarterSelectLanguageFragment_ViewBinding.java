/*
 * Binds the language fragment's spinner and note text view into its fields with ButterKnife, and
 * sends taps on the continue button to onClickAccept through a debouncing listener. unbind
 * reverses this once and must not be called twice.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.com.cyretro.qlnh.R;

public class StarterSelectLanguageFragment_ViewBinding implements Unbinder {
  private StarterSelectLanguageFragment target;

  /**
   * Kept so unbind can detach the click listener from the button.
   */
  private View btnContinueView;

  @UiThread
  public StarterSelectLanguageFragment_ViewBinding(final StarterSelectLanguageFragment target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the view is missing or of the wrong type.
    target.spnLanguage = Utils.findRequiredViewAsType(source, R.id.spnLanguage, "field 'spnLanguage'", Spinner.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'onClickAccept'");
    btnContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAccept();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StarterSelectLanguageFragment target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spnLanguage = null;
    target.tvNote = null;

    // Removing the listener breaks the button's reference back to the fragment.
    btnContinueView.setOnClickListener(null);
    btnContinueView = null;
  }
}
