/*
 * Shows a close-book summary view in a container and exposes it as a bitmap for printing. initView
 * binds the container. initPrintView then replaces the container's content with a new preview
 * built from the wrapper's close book and promotion details. The preview is sized to the paper
 * width, and the listener is notified later on the UI thread. getPrintBitmap returns null until a
 * preview has been created.
 */
package vn.com.cyretro.qlnh.printer.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.philippines.ui.tab.PreviewCloseBookView;
import vn.com.cyretro.qlnh.printer.object.PrintCloseBookWrapper;
import vn.com.cyretro.util_common.BitmapUtils;

public class PrintCloseBookFragment extends BaseFragment {
    @BindView(R.id.lnContainer)
    LinearLayout layoutContainer;
    /**
     * clearContainer removes the views but does not reset this field, so if building a new preview
     * throws, this still holds the previous preview.
     */
    private PreviewCloseBookView previewView;

    public static PrintCloseBookFragment newInstance() {
        Bundle args = new Bundle();
        PrintCloseBookFragment fragment = new PrintCloseBookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_print_invoice;
    }

    @Override
    protected void initView(View view) {
        // A binding failure is only logged and leaves layoutContainer null, so a later
        // initPrintView logs its own failure instead of adding a preview.
        try {
            ButterKnife.bind(this, view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearContainer() {
        layoutContainer.removeAllViews();
    }

    public Bitmap getPrintBitmap() {
        View view = getPreviewView();
        if (view != null) {
            return BitmapUtils.getBitmapFromView(view);
        }
        return null;
    }

    public void initPrintView(PrintCloseBookWrapper wrapper, IPrintListener printListener) {
        try {
            clearContainer();
            previewView = new PreviewCloseBookView(getContext(), wrapper.getCloseBook(), wrapper.getListPromotionDetail(), true);
            int width = wrapper.getPrintInfo().getPaperSize();
            // The preview width is the paper size from the wrapper's print info, so a wrapper
            // without print info ends in the catch below.
            previewView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutContainer.addView(previewView);
            // Posted so the listener runs after this method returns on the UI thread, once the
            // preview has had a chance to be laid out.
            layoutContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (printListener != null) {
                            printListener.onInitViewPrintSuccess();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while building or adding the preview is logged, and the listener is then
            // never notified.
            CommonUtils.logException(e);
        }
    }

    public View getPreviewView() {
        return previewView;
    }

    public interface IPrintListener {
        void onInitViewPrintSuccess();
    }
}
