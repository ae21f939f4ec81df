/*
 * An overlay that shows one of three states over a screen: a progress indicator, a message with
 * retry text, or an empty message with an image. init inflates the layout into this view. Each
 * show method first makes the overlay visible through show(), with a fade when
 * setUseAnimation(true) was set. It then picks which parts are visible and what a tap on the root
 * does. hide turns off the root's clickability and hides the overlay. showError, showNoData,
 * showEmptyView and hideLoading forward to showMessage, showEmpty and hide.
 */
package vn.com.cyretro.qlnh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.util_common.ViewUtils;

/**
 * Layout cho màn load
 */
public class LoadingHolderLayout extends RelativeLayout {
    /**
     * Root of the inflated layout. It takes the retry listener, and while clickable it consumes
     * taps so they do not reach views behind the overlay.
     */
    private View rootView;
    private ProgressBar loadingIndicator;
    private TextView messageText;
    private TextView retryText;
    private AppCompatImageView emptyImage;
    /**
     * Off by default, so show and hide change visibility at once.
     */
    private boolean useAnimation = false;

    public LoadingHolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Khởi tạo view
     */
    private void init() {
        // Attaches the layout's views to this layout, so the findViewById calls below search them.
        inflate(getContext(), R.layout.view_loading_holder, this);
        rootView = findViewById(R.id.root);
        loadingIndicator = findViewById(R.id.prbLoadingIndicator);
        messageText = findViewById(R.id.tvMessage);
        retryText = findViewById(R.id.tvRetry);
        emptyImage = findViewById(R.id.ivEmpty);
    }

    /**
     * Hiển thị view
     */
    private void show() {
        // Skipped when already visible, so switching from loading to a message does not replay the
        // fade.
        if (getVisibility() != VISIBLE) {
            if (useAnimation) {
                ViewUtils.visibleWithFadeAnimation(this, 0.5f);
            } else {
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Ẩn view
     */
    public void hide() {
        rootView.setClickable(false);
        if (useAnimation) {
            ViewUtils.goneWithFadeAnimation(this, 0.5f);
        } else {
            // INVISIBLE hides the overlay but keeps its layout space.
            setVisibility(INVISIBLE);
        }
    }

    /**
     * Hiển thị thông báo rỗng
     *
     * @param message         message
     * @param onClickListener listener
     */
    public void showEmpty(final String message, @Nullable final OnClickListener onClickListener) {
        show();
        messageText.setText(message);
        messageText.setVisibility(VISIBLE);
        emptyImage.setVisibility(VISIBLE);
        loadingIndicator.setVisibility(INVISIBLE);
        // The retry text appears only when there is an action behind it.
        if (onClickListener != null) {
            retryText.setVisibility(VISIBLE);
        } else {
            retryText.setVisibility(INVISIBLE);
        }
        // The root is clickable even with a null listener, so taps are absorbed without doing
        // anything.
        rootView.setClickable(true);
        rootView.setOnClickListener(onClickListener);
    }

    public void showMessage(final String message, @Nullable final OnClickListener onClickListener) {
        show();
        rootView.setClickable(true);
        loadingIndicator.setVisibility(INVISIBLE);
        messageText.setVisibility(VISIBLE);
        // Unlike showEmpty, the retry text shows whether or not a listener is given.
        retryText.setVisibility(VISIBLE);
        emptyImage.setVisibility(INVISIBLE);
        messageText.setText(message);
        rootView.setOnClickListener(onClickListener);
    }

    public void showLoading() {
        show();
        // Not clickable and no listener while loading, so the root does not consume taps.
        rootView.setClickable(false);
        messageText.setText(null);
        rootView.setOnClickListener(null);
        messageText.setVisibility(INVISIBLE);
        retryText.setVisibility(INVISIBLE);
        emptyImage.setVisibility(INVISIBLE);
        loadingIndicator.setVisibility(VISIBLE);
    }

    public AppCompatImageView getIvEmpty() {
        return emptyImage;
    }

    /**
     * Cho phép animation khi show hide view
     *
     * @param useAnimation true: có animtion, false: Không có animation
     */
    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * Ẩn view (như hide)
     */
    public void hideLoading() {
        hide();
    }

    /**
     * Hiển thị thông báo lỗi kèm hành động thử lại (như showMessage)
     */
    public void showError(final String message, @Nullable final OnClickListener onClickListener) {
        showMessage(message, onClickListener);
    }

    /**
     * Hiển thị thông báo không có dữ liệu (như showEmpty)
     */
    public void showNoData(final String message, @Nullable final OnClickListener onClickListener) {
        showEmpty(message, onClickListener);
    }

    /**
     * Hiển thị thông báo không có dữ liệu (như showEmpty)
     */
    public void showEmptyView(final String message, @Nullable final OnClickListener onClickListener) {
        showEmpty(message, onClickListener);
    }
}
