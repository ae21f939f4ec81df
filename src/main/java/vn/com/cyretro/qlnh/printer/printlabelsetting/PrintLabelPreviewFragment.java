/*
 * Shows a scaled image preview of a label job. After the first layout pass the fragment asks its
 * provider to preview. renderPreview runs a background task that draws the job with
 * PrintLabelView, scales the first page to the image view's width and posts it back, showing a
 * progress view meanwhile. Only the latest task is kept; onDestroy unbinds the views and cancels
 * that task.
 */
package vn.com.cyretro.qlnh.printer.printlabelsetting;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.lang.ref.WeakReference;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import printlabel.LabelJob;
import printlabel.PrintLabelView;

public class PrintLabelPreviewFragment extends BaseFragment {

    @BindView(R.id.ivPreview)
    ImageView ivPreview;
    @BindView(R.id.pbLoading)
    View pbLoading;
    private Unbinder unbinder;
    /**
     * Holds only the latest preview task; renderPreview and onDestroy cancel it before they
     * replace or drop it.
     */
    private PreviewBitmapTask previewTask;
    private IPrintLabelSettingProvider provider;

    /**
     * These view helpers catch and log exceptions, so a call made after the views are unbound does
     * not crash.
     */
    private void hideLoading() {
        try {
            pbLoading.setVisibility(View.GONE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The provider is held in a field, not in the empty arguments Bundle, so a fragment the
     * framework recreates has a null provider and starts no preview.
     */
    public static PrintLabelPreviewFragment newInstance(IPrintLabelSettingProvider provider) {
        Bundle args = new Bundle();
        PrintLabelPreviewFragment fragment = new PrintLabelPreviewFragment();
        fragment.provider = provider;
        fragment.setArguments(args);
        return fragment;
    }

    private void showBitmap(Bitmap bitmap) {
        try {
            ivPreview.setImageBitmap(bitmap);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showLoading() {
        try {
            pbLoading.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A cancelled AsyncTask never calls onPostExecute, so cancelling the previous task stops a
     * slower, stale render from replacing the newer image.
     */
    void renderPreview(LabelJob labelJob) {
        try {
            if (previewTask != null) {
                previewTask.cancel(true);
                previewTask = null;
            }
            previewTask = new PreviewBitmapTask(this);
            previewTask.execute(labelJob);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_label_previews;
    }

    @Override
    protected String getTAG() {
        return "PrintLabelPreviewFragment";
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        if (previewTask != null) {
            previewTask.cancel(true);
            previewTask = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Waiting for the first global layout gives ivPreview a measured width, which the task
            // scales to. The listener then removes itself, so a preview is requested once per
            // created view.
            ivPreview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (provider != null) {
                        provider.preview();
                    }
                    ivPreview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The task is static and holds the fragment through a weak reference, so a running task does
     * not keep a destroyed fragment in memory.
     */
    private static class PreviewBitmapTask extends AsyncTask<LabelJob, Void, Bitmap> {
        private final WeakReference<PrintLabelPreviewFragment> fragmentRef;

        public PreviewBitmapTask(PrintLabelPreviewFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap doInBackground(LabelJob... labelJobs) {
            PrintLabelPreviewFragment fragment = fragmentRef.get();
            // Returns null when the fragment is gone, no job was passed or the view produced no
            // bitmap; only the first job and the first bitmap are used.
            if (fragment != null && labelJobs.length > 0) {
                PrintLabelView view = new PrintLabelView(fragment.getContext(), labelJobs[0]);
                List<Bitmap> previewBitmaps = view.getListBitmap();
                if (previewBitmaps != null && !previewBitmaps.isEmpty()) {
                    Bitmap bitmap = previewBitmaps.get(0);

                    int w = fragment.ivPreview.getWidth();

                    // The height keeps the bitmap's aspect ratio at the view's width. For example,
                    // a 200 by 100 bitmap in a 400 pixel wide view gives 400 * 100 / 200 = 200.
                    // The cast drops any fraction.
                    PreciseNumber multiply = PreciseNumber.multiply(w, bitmap.getHeight());

                    int h = (int) multiply.divideBy(bitmap.getWidth()).getValue();
                    return Bitmap.createScaledBitmap(bitmap, w, h, true);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            PrintLabelPreviewFragment fragment = fragmentRef.get();
            // Runs on the main thread. The spinner is hidden first, and a null bitmap clears the
            // image.
            if (fragment != null) {
                fragment.hideLoading();
                fragment.showBitmap(bitmap);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PrintLabelPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.showLoading();
            }
        }
    }
}
