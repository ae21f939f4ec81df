/*
 * Lets the user pick how long to wait before sync errors are shown again. It saves the choice
 * through the injected presenter and closes both this dialog and the SyncErrorDialog that opened
 * it. All of this happens in the constructor, which injects the presenter first. Outside Germany
 * it builds the option layout: four rows for 1, 5, 10 and 30 minutes, whose check images act as
 * one single-choice group, seeded from the cached preference. In Germany no layout is built; a
 * fixed 30-second delay is saved and both dialogs are dismissed at once. Any exception during
 * setup is logged, and the dialog stays as far as setup got.
 */
package vn.com.cyretro.qlnh.module.common.syncerror;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;

public class OptionShowSyncErrorDialog extends Dialog {
    @Inject
    SyncErrorPresenter presenter;

    OptionShowSyncErrorDialog(@NonNull Context context, SyncErrorDialog syncErrorDialog) {
        super(context);
        try {
            setCancelable(true);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Injection must come before either branch, since both use presenter. Each dialog
            // builds its own component and therefore its own default module.
            DaggerSyncErrorComponent.builder().build().inject(this);
            if (PermissionManager.getNational() != NationalLocale.GERMANY) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.dialog_option_sync_error, null, false);
                setContentView(view);
                // Lay title dialog
                final TextView tvTitle = view.findViewById(R.id.tv_dialog_title);
                tvTitle.setText(getContext().getString(R.string.sync_error_option_title));

                Button btnOk = view.findViewById(R.id.btnOk);
                btnOk.setText(R.string.common_label_ok);

                Button btnCancel = view.findViewById(R.id.btnCancel);
                btnCancel.setText(R.string.common_btn_cancel_1);

                // Khởi tạo view
                ImageView iv1 = view.findViewById(R.id.iv1);
                ImageView iv2 = view.findViewById(R.id.iv2);
                ImageView iv3 = view.findViewById(R.id.iv3);
                ImageView iv4 = view.findViewById(R.id.iv4);
                View rl1 = view.findViewById(R.id.rl1);
                View rl2 = view.findViewById(R.id.rl2);
                View rl3 = view.findViewById(R.id.rl3);
                View rl4 = view.findViewById(R.id.rl4);
                TouchFeedback.applyFadeOnTouch(rl1);
                TouchFeedback.applyFadeOnTouch(rl2);
                TouchFeedback.applyFadeOnTouch(rl3);
                TouchFeedback.applyFadeOnTouch(rl4);

                TextView tvOption1 = view.findViewById(R.id.tvOption1);
                TextView tvOption2 = view.findViewById(R.id.tvOption2);
                TextView tvOption3 = view.findViewById(R.id.tvOption3);
                TextView tvOption4 = view.findViewById(R.id.tvOption4);
                // The first row uses a singular string and the other three a plural one. Each
                // format call receives the minute count that its row stands for.
                tvOption1.setText(String.format(getContext().getString(R.string.sync_error_option_minute), 1));
                tvOption2.setText(String.format(getContext().getString(R.string.sync_error_option_minutes), 5));
                tvOption3.setText(String.format(getContext().getString(R.string.sync_error_option_minutes), 10));
                tvOption4.setText(String.format(getContext().getString(R.string.sync_error_option_minutes), 30));
                // The list must be filled before the first setSelected call below, which iterates
                // it.
                listImageOptionViews = new ArrayList<>();
                listImageOptionViews.add(iv1);
                listImageOptionViews.add(iv2);
                listImageOptionViews.add(iv3);
                listImageOptionViews.add(iv4);
                // The value defaults to 1 when nothing is cached. Only 5, 10 and 30 map to their
                // own rows. Any other stored value, such as 7, shows the first row as checked,
                // while optionTimeShowErrorSync keeps 7 until a row is tapped.
                optionTimeShowErrorSync = CachedPreferences.getInstance().getInt("KEY_CACHE_TIME_DELAY_SHOW_ERROR_SYNC", 1);
                switch (optionTimeShowErrorSync) {
                    case 5:
                        setSelected(iv2);
                        break;
                    case 10:
                        setSelected(iv3);
                        break;
                    case 30:
                        setSelected(iv4);
                        break;
                    default:
                        setSelected(iv1);
                        break;
                }

                // Each row tap records its minute count and moves the check mark. Nothing is saved
                // until OK is pressed, so Cancel discards the change.
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionTimeShowErrorSync = 1;
                        setSelected(iv1);
                    }
                });

                rl2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionTimeShowErrorSync = 5;
                        setSelected(iv2);
                    }
                });
                rl3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionTimeShowErrorSync = 10;
                        setSelected(iv3);
                    }
                });
                rl4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionTimeShowErrorSync = 30;
                        setSelected(iv4);
                    }
                });

                view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the chosen minutes, then closes this dialog and the parent
                        // SyncErrorDialog together.
                        presenter.setDelayTimeOption(optionTimeShowErrorSync);
                        dismiss();
                        syncErrorDialog.dismiss();
                    }
                });

                // The title bar close button is hidden, which leaves OK, Cancel and the back key
                // as ways out, since the dialog is cancelable.
                view.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);
                view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            } else {
                // Dat thoi gian tre 30 giay
                presenter.setDelayTimeOptionSeconds(30);
                dismiss();
                syncErrorDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The minute count currently selected. The row handlers write it and the OK handler reads it.
     */
    private int optionTimeShowErrorSync;

    /**
     * Check images of the four rows in display order, treated by setSelected as one single-choice
     * group.
     */
    private List<ImageView> listImageOptionViews;

    /**
     * Shows the check image of the given row and hides the other three with INVISIBLE, which keeps
     * their space so the rows do not shift.
     */
    private void setSelected(ImageView iv) {
        for (ImageView item : listImageOptionViews) {
            if (iv.equals(item)) {
                item.setVisibility(View.VISIBLE);
            } else {
                item.setVisibility(View.INVISIBLE);
            }
        }
    }
}
