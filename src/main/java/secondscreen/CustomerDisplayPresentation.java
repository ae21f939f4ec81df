/*
 * Draws the customer-facing screen on a secondary display: an order list with its total, a media
 * area, and a payment panel laid over them. onCreate binds the views, sets up the list and the
 * video, and runs refreshContent. refreshContent reads the cached second-screen settings, picks
 * one of three media modes (image slideshow, looping video or logo), and then restores the payment
 * panel from paymentState. updateOrders refills the list it shares with the adapter and refreshes
 * again. The payment panel goes to CHECKING in showQrPayment and to SUCCESS in onPaymentSuccess,
 * and a task delayed on the shared handler returns it to CANCEL after 5000 ms.
 */
package secondscreen;

import android.app.Presentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.fragment.MediaType;
import vn.com.cyretro.qlnh.object.CacheSecondScreen;
import vn.com.cyretro.qlnh.object.MoMoCallBackData;
import vn.com.cyretro.qlnh.object.OrderDetail;

public class CustomerDisplayPresentation extends Presentation {

    LinearLayout orderDetailLayout;
    RecyclerView orderList;
    TextView totalText, totalTitleText;
    ConstraintLayout rootLayout;
    ImageView qrImage;
    LinearLayout momoHintLayout;
    TextView paymentMoMoText;
    RelativeLayout momoLayout;
    TextView returnAmountText;
    LinearLayout returnLayout;
    TextView orderContentText;
    TextView afterPaymentText;
    LinearLayout successLayout;
    LinearLayout waitingLayout;
    TextView invoiceText;
    /**
     * Result kept between onPaymentSuccess and the next showSuccessMessage, which sets it back to
     * null.
     */
    MoMoCallBackData momoResult = null;
    /**
     * Reloaded from the cache on each refreshContent; showCustomerScreen reads it before it calls
     * show, so it is filled only once onCreate has run.
     */
    CacheSecondScreen secondScreenData;
    ImageView fullScreenImage;
    ImageView cukcukLogo;
    VideoView videoView;
    TextView cukcukDescription;
    TextView cukcukBanner;
    ConstraintLayout imageContainer;
    ImageView cukcukQr;
    ImageView restaurantLogo;
    TextView restaurantName;
    /**
     * Bound to the looper of the thread that builds the presentation; it runs both the slideshow
     * and the payment reset.
     */
    private Handler handler = new Handler();
    /**
     * The single slideshow runnable, kept so it can be removed before a new one is posted; null
     * until a slideshow starts.
     */
    private Runnable slideshowTask;
    /**
     * One fixed instance, so removeCallbacks in showQrPayment can cancel a reset that an earlier
     * success queued.
     */
    private final Runnable resetPaymentTask = this::resetPaymentView;
    /**
     * The same list object the adapter reads; it is cleared and refilled in place, so the adapter
     * never needs a new list.
     */
    private final List<OrderDetail> orderDetails = new ArrayList<>();
    OrderDetailAdapter orderAdapter;
    MediaController mediaController = null;
    /**
     * Starts as CANCEL, so the first refresh hides the payment panel.
     */
    PaymentState paymentState = PaymentState.CANCEL;

    public CustomerDisplayPresentation(Context context, Display display) {
        super(context, display);
    }

    private void bindViews() {
        returnAmountText = findViewById(R.id.tvReturnAmount);
        returnLayout = findViewById(R.id.lnReturn);
        orderContentText = findViewById(R.id.tvOrderContent);
        momoHintLayout = findViewById(R.id.lnMoMoHint);
        paymentMoMoText = findViewById(R.id.tvPaymentMoMo);
        qrImage = findViewById(R.id.ivQRMoMo);
        totalText = findViewById(R.id.tvTotal);
        totalTitleText = findViewById(R.id.tvTotalTitle);
        fullScreenImage = findViewById(R.id.imgFullScreen);
        orderDetailLayout = findViewById(R.id.lnOrderDetail);
        cukcukDescription = findViewById(R.id.tvCukCukDes);
        cukcukLogo = findViewById(R.id.imgLogoCukCuk);
        imageContainer = findViewById(R.id.ctImage);
        videoView = findViewById(R.id.videoView);
        cukcukBanner = findViewById(R.id.tvCukCukBanner);
        restaurantLogo = findViewById(R.id.imgRestaurantLogo);
        restaurantName = findViewById(R.id.tvRestaurantName);
        cukcukQr = findViewById(R.id.imgQrCukCuk);
        rootLayout = findViewById(R.id.ctRoot);
        momoLayout = findViewById(R.id.rlMoMo);
        orderList = findViewById(R.id.rvOrderDetail);
        waitingLayout = findViewById(R.id.llWaitingPayment);
        successLayout = findViewById(R.id.lnAfterPaySuccess);
        afterPaymentText = findViewById(R.id.tvAfterPayment);
        invoiceText = findViewById(R.id.tvInvoice);
    }

    /**
     * Shows one image per run and re-posts itself every 5000 ms on the given handler, cycling
     * through the links in order. With three links the index goes 0, 1, 2 and wraps to 0 after the
     * third image. The index lives in the task, so each new task starts again from the first link.
     */
    static class SlideshowTask implements Runnable {
        private final ArrayList<String> imageLinks;
        private int currentIndex = 0;
        private final ImageView imageView;
        private final Handler handler;

        public SlideshowTask(ArrayList<String> imageNames, ImageView imageView, Handler handler) {
            this.imageLinks = imageNames;
            this.imageView = imageView;
            this.handler = handler;
        }

        @Override
        public void run() {
            // Each image is center-cropped to fill the view and cross-faded in over the one
            // before.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop());
            Glide.with(imageView.getContext()).load(imageLinks.get(currentIndex)).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(imageView);
            if (currentIndex == imageLinks.size() - 1) {
                currentIndex = 0;
            } else {
                currentIndex++;
            }
            // Lập lịch thực hiện task lần tiếp theo sau 5 giây
            handler.postDelayed(this, 5000);
        }
    }

    private void showDefaultImage() {
        try {
            imageContainer.setVisibility(View.VISIBLE);
            cukcukQr.setVisibility(View.VISIBLE);
            cukcukLogo.setVisibility(View.VISIBLE);
            cukcukBanner.setVisibility(View.VISIBLE);
            cukcukDescription.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().transforms(new CenterCrop());
            // Loads the bundled drawable into the full-screen view; used when no image list or
            // video link is set, and in the logo mode.
            Glide.with(fullScreenImage.getContext()).load(R.drawable.ic_ss_1).transition(DrawableTransitionOptions.withCrossFade()).apply(options).into(fullScreenImage);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void startSlideshow() {
        try {
            // Removes any pending copy of the old task, so two slideshows never post side by side.
            pauseSlideshow();
            slideshowTask = new SlideshowTask(secondScreenData.getListImageLink(), fullScreenImage, handler);
            // The first image loads only after the delay; until then the view keeps what it showed
            // before.
            handler.postDelayed(slideshowTask, 5000);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupOrderList() {
        orderAdapter = new OrderDetailAdapter(orderDetails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(orderList.getContext(), RecyclerView.VERTICAL, false);
        orderList.setLayoutManager(layoutManager);
        orderList.setHasFixedSize(true);
        // No item animator, so the full rebinds from notifyDataSetChanged redraw without
        // animation.
        orderList.setItemAnimator(null);
        orderList.setAdapter(orderAdapter);
    }

    private void setupVideo() {
        try {
            mediaController = new MediaController(getContext());
            videoView.setMediaController(mediaController);
            mediaController.setAnchorView(videoView);
            // Looping is set once the player is prepared, so each video repeats until another URI
            // is set.
            videoView.setOnPreparedListener(CustomerDisplayPresentation::loopVideo);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void playVideo() {
        try {
            // A refresh while the video plays leaves it running instead of reloading the URI and
            // restarting it from the start.
            if (!videoView.isPlaying()) {
                videoView.setVideoURI(Uri.parse(secondScreenData.getVideoLink()));
                videoView.start();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void loopVideo(MediaPlayer mp) {
        mp.setLooping(true);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API level S_V2 the window gets an overlay type: the application-overlay type from
        // API 26 on, the system-overlay type before it. From S_V2 on, the presentation's own
        // window type is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY);
            }
        }
        setContentView(R.layout.customer_display);
        bindViews();
        setupOrderList();
        setupVideo();
        // Runs after the views are bound and the list and video are set up, because refreshContent
        // touches all of them.
        refreshContent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-posts the existing task after a stop; any pending copy is removed first, so only one copy is pending.
        resumeSlideshow();
    }

    @Override
    protected void onStop() {
        // Stops posting while stopped; slideshowTask itself is kept so onStart can post it again.
        pauseSlideshow();
        super.onStop();
    }

    private void resumeSlideshow() {
        try {
            if (handler != null && slideshowTask != null) {
                handler.removeCallbacks(slideshowTask);
                handler.postDelayed(slideshowTask, 5000);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void pauseSlideshow() {
        try {
            if (handler != null && slideshowTask != null) {
                handler.removeCallbacks(slideshowTask);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setReturnAmount(String amount) {
        try {
            returnAmountText.setText(amount);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showTotal(double totalAmount) {
        try {
            totalTitleText.setText(R.string.take_bill_label_total_amount);
            returnLayout.setVisibility(View.VISIBLE);
            // The total is rounded first, then formatted; the return-amount row is shown along
            // with it.
            totalText.setText(CommonUtils.formatAmountFixed(CommonUtils.roundAmount(totalAmount)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void refreshContent() {
        try {
            // Settings are read again on every call, so a change in the cache shows at the next
            // refresh.
            secondScreenData = CommonUtils.getCacheSecondScreen();
            momoLayout.setVisibility(View.GONE);
            totalTitleText.setText(R.string.ss_total);
            returnLayout.setVisibility(View.GONE);
            // The order panel stays hidden while the list is empty.
            orderDetailLayout.setVisibility(orderDetails.isEmpty() ? View.GONE : View.VISIBLE);
            afterPaymentText.setText(secondScreenData.getPaymentContent());
            switch (secondScreenData.getDisplayType()) {
                case IMG:
                    orderContentText.setVisibility(View.GONE);
                    cukcukBanner.setVisibility(View.GONE);
                    cukcukLogo.setVisibility(View.GONE);
                    cukcukQr.setVisibility(View.GONE);
                    cukcukDescription.setVisibility(View.GONE);
                    restaurantLogo.setVisibility(View.GONE);
                    restaurantName.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    // An empty or missing image list falls back to the bundled image; otherwise
                    // the slideshow restarts from its first link.
                    if (secondScreenData.getListImageLink() == null || secondScreenData.getListImageLink().isEmpty()) {
                        showDefaultImage();
                    } else {
                        startSlideshow();
                    }
                    break;
                case VID:
                    orderContentText.setVisibility(View.GONE);
                    cukcukBanner.setVisibility(View.GONE);
                    cukcukLogo.setVisibility(View.GONE);
                    cukcukQr.setVisibility(View.GONE);
                    cukcukDescription.setVisibility(View.GONE);
                    restaurantLogo.setVisibility(View.GONE);
                    restaurantName.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    // Without a video link the video view is hidden again and the bundled image is
                    // shown instead.
                    if (secondScreenData.getVideoLink() == null || secondScreenData.getVideoLink().isEmpty()) {
                        videoView.setVisibility(View.GONE);
                        showDefaultImage();
                    } else {
                        playVideo();
                    }
                    // Stops any slideshow left from the image mode, which would otherwise keep
                    // changing the hidden image.
                    pauseSlideshow();
                    break;
                case LOGO:
                    cukcukBanner.setVisibility(View.GONE);
                    cukcukQr.setVisibility(View.GONE);
                    cukcukDescription.setVisibility(View.GONE);
                    imageContainer.setVisibility(View.VISIBLE);
                    videoView.setVisibility(View.GONE);
                    cukcukLogo.setVisibility(View.GONE);
                    pauseSlideshow();
                    showDefaultImage();
                    // The restaurant logo and name are placed only when a logo link is set.
                    if (secondScreenData.getLogoLink() != null && !secondScreenData.getLogoLink().isEmpty()) {
                        restaurantLogo.setVisibility(View.VISIBLE);
                        restaurantName.setVisibility(View.VISIBLE);
                        restaurantName.setText(CommonUtils.getRestaurantName());
                        RequestOptions options = new RequestOptions().transforms(new FitCenter());
                        Glide.with(restaurantLogo.getContext()).asBitmap().load(secondScreenData.getLogoLink()).apply(options).into(restaurantLogo);
                        ConstraintSet constraintSet = new ConstraintSet();
                        // The constraints are copied from imageContainer, changed, and applied
                        // back to it.
                        constraintSet.clone(imageContainer);
                        // With orders on screen the logo and name are pinned to the start edge
                        // with the padding_20dp margin and their end link is cleared; with an
                        // empty list they are pinned to the end edge and the start link is
                        // cleared.
                        if (!orderDetails.isEmpty()) {
                            constraintSet.connect(R.id.imgRestaurantLogo, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.padding_20dp));
                            constraintSet.connect(R.id.imgRestaurantLogo, ConstraintSet.END, -1, ConstraintSet.END);

                            constraintSet.connect(R.id.tvRestaurantName, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.padding_20dp));
                            constraintSet.connect(R.id.tvRestaurantName, ConstraintSet.END, -1, ConstraintSet.END);

                        } else {
                            constraintSet.connect(R.id.imgRestaurantLogo, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getResources().getDimensionPixelSize(R.dimen.padding_20dp));
                            constraintSet.connect(R.id.imgRestaurantLogo, ConstraintSet.START, -1, ConstraintSet.START);

                            constraintSet.connect(R.id.tvRestaurantName, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, getResources().getDimensionPixelSize(R.dimen.padding_20dp));
                            constraintSet.connect(R.id.tvRestaurantName, ConstraintSet.START, -1, ConstraintSet.START);
                        }
                        constraintSet.applyTo(imageContainer);
                    }
                    orderContentText.setText(secondScreenData.getOrderContent() != null ? secondScreenData.getOrderContent() : "");
                    // Order content shows only when there are orders and a logo link is set.
                    orderContentText.setVisibility(orderDetails.isEmpty() || secondScreenData.getLogoLink() == null || secondScreenData.getLogoLink().isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }

            // Restores the payment panel after the content above has been reset.
            switch (paymentState) {
                case CANCEL:
                    resetPaymentView();
                    break;
                case CHECKING:
                    momoLayout.setVisibility(View.VISIBLE);
                    break;
                case SUCCESS:
                    momoLayout.setVisibility(View.VISIBLE);
                    // momoResult may already be null if the message was shown before; then the
                    // invoice text keeps its earlier value.
                    showSuccessMessage(momoResult);
                    // Each refresh in this state queues another reset; the reset only hides the
                    // panel and sets CANCEL, so extra runs change nothing more.
                    handler.postDelayed(resetPaymentTask, 5000);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    public int getVideoPosition() {
        // Zero when the video is paused or stopped, which showCustomerScreen reads as nothing to
        // restore.
        if (videoView != null && videoView.isPlaying()) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    public void resetPaymentView() {
        try {
            momoLayout.setVisibility(View.GONE);
            paymentState = PaymentState.CANCEL;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void onPaymentSuccess(MoMoCallBackData result, boolean isDismiss) {
        try {
            paymentState = PaymentState.SUCCESS;
            momoResult = result;
            // With isDismiss true only the state and the result are stored; the success panel is
            // drawn at the next refreshContent, which also queues the reset.
            if (!isDismiss) {
                momoLayout.setVisibility(View.VISIBLE);
                showSuccessMessage(momoResult);
                handler.postDelayed(resetPaymentTask, 5000);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showCustomerScreen() {
        int position = 0;
        try {
            // Remember the video position so playback resumes where it was after showing
            if (secondScreenData.getDisplayType() == MediaType.VID) {
                position = getVideoPosition();
            }
            // Skips show when the presentation is already on screen, so a repeat call only
            // restores the video.
            if (!isShowing()) {
                show();
            }
            // Seeks and restarts only when a position above zero was read before show.
            if (secondScreenData.getDisplayType() == MediaType.VID && position > 0) {
                videoView.seekTo(position);
                videoView.start();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }


    private void scrollToBottom() {
        // Posted from updateOrders so that it runs after the list has laid out the new rows.
        orderList.smoothScrollToPosition(orderAdapter.getItemCount());
    }

    void updateOrders(List<OrderDetail> list, OrderDetail orderSelected) {
        try {
            // Any new order list resets the change shown to the customer to 0.
            returnAmountText.setText("0");
            if (list == null || list.isEmpty()) {
                // The shared list is cleared in place and the selection is dropped, so the adapter
                // shows no rows.
                orderDetails.clear();
                orderAdapter.setSelectedItem(null);
                orderAdapter.notifyDataSetChanged();
            } else {
                orderDetails.clear();
                orderDetails.addAll(list);
                orderAdapter.setSelectedItem(orderSelected);
                orderAdapter.notifyDataSetChanged();
                // The total is computed from the new list, rounded and formatted; on an empty list
                // the total text stays as it was.
                totalText.setText(CommonUtils.formatAmountFixed(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(list))));
                orderList.post(this::scrollToBottom);
            }
            // Refreshes so that the order panel and the logo placement follow whether the list is
            // now empty.
            refreshContent();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void resetIfChecking() {
        // Only a QR still awaiting payment is cleared; a success panel is left to its timed reset.
        if (paymentState == PaymentState.CHECKING) {
            resetPaymentView();
        }
    }

    public void showSuccessMessage(MoMoCallBackData result) {
        try {
            if (result != null) {
                // The string resource takes the reference and the amount as its two format
                // arguments, and the result is read as HTML.
                invoiceText.setText(Html.fromHtml(String.format(invoiceText.getContext().getString(R.string.ss_pay_momo_success), result.getRefNo(), result.getAmount())));
            }
            // Cleared after use, so a later refresh in the SUCCESS state does not rewrite the
            // invoice text.
            momoResult = null;
            momoHintLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.GONE);
            // The QR view is resized to width_waiting_number for the success icon; showQrPayment
            // sets it back to width_tablayout.
            qrImage.setLayoutParams(new LinearLayout.LayoutParams(qrImage.getContext().getResources().getDimensionPixelSize(R.dimen.width_waiting_number), qrImage.getContext().getResources().getDimensionPixelSize(R.dimen.width_waiting_number)));
            qrImage.setImageDrawable(ResourcesCompat.getDrawable(qrImage.getContext().getResources(), R.drawable.thanhcong, null));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void showQrPayment(Bitmap bmQr, double totalAmount) {
        try {
            // Cancels a pending reset from an earlier success, so it cannot hide this new QR 5000
            // ms later.
            handler.removeCallbacks(resetPaymentTask);
            paymentState = PaymentState.CHECKING;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(qrImage.getContext().getResources().getDimensionPixelSize(R.dimen.width_tablayout), qrImage.getContext().getResources().getDimensionPixelSize(R.dimen.width_tablayout));
            qrImage.setLayoutParams(params);
            momoLayout.setVisibility(View.VISIBLE);
            momoHintLayout.setVisibility(View.VISIBLE);
            waitingLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            // The amount is formatted without the rounding that showTotal applies.
            paymentMoMoText.setText(CommonUtils.formatAmountFixed(totalAmount));
            qrImage.setImageBitmap(bmQr);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
