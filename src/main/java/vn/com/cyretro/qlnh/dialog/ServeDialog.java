/*
 * Shows a dialog for serving ordered dishes and reads the serve texts aloud through a
 * text-to-speech web service. The constructor picks one of two layouts. A single dish gets a text
 * line and a serve button, and several dishes get a title and a list whose item clicks serve each
 * dish. It then queues the spoken texts and calls playNext, and playUrl chains the rest of the
 * queue. From onStart until dismiss, the dialog listens on EventBus for OnOrderDetailRerve,
 * reloads the details from SQLite and refreshes which dishes are still shown as servable. The
 * static instance holds the newest dialog, so building a new one stops the older one's speech.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.ServeTextBuilder;
import vn.com.cyretro.qlnh.common.CommonHelper;
import vn.com.cyretro.qlnh.common.IdListJoiner;
import vn.com.cyretro.qlnh.common.LanguageHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.mobile.adapter.ServeDialogAdapter;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailRerve;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SubOrder;

/**
 * Dialog Phục vụ món ăn
 */
public class ServeDialog extends Dialog implements View.OnClickListener {

    Context context;//Context cha
    TextView tvClose;//nút đóng dialog
    ImageView imgClose;//nút đóng dialog

    TextView tvServe;//nút Phục vụ trong trường hợp 1 món

    public List<OrderDetail> orderDetails;//Danh sách món hiển thị trong dialog
    /**
     * Starts as the same list object as orderDetails and is replaced only by reloadOrderDetails;
     * containsItem reads it.
     */
    List<OrderDetail> reloadedDetails;//danh sách order detail sau khi reload database

    TextView tvEachItemServe;//Tên món là chuỗi mô tả trong trường hợp 1 món phục vụ
    TextView tvTitleServeOrder;//tiêu đề trong phần danh sách món

    RecyclerView rvItemsServe;//recylerview danh sách món phục vụ
    ServeDialogAdapter serveAdapter;//adapter hiển thị danh sách
    private vn.com.cyretro.qlnh.business.ServeOrderBL serveOrderBL;//Business phục vụ bàn

    /**
     * Newest dialog built; the constructor uses it to silence the previous dialog.
     */
    private static ServeDialog instance;//Biến lưu ServeDialog hiện tại
    /**
     * Replaced by every playUrl call, so it points to the player of the latest clip.
     */
    private MediaPlayer mediaPlayer;//Dùng để phát âm thanh luồng (streaming)
    /**
     * Queue of texts still to speak, in order; the head is removed before it is played.
     */
    private List<String> pendingTexts;//Danh sách đoạn văn (String) cần phát -hỗ trợ speaking
    /**
     * Never set back to true in this class, so once stopPlayback or the end of the queue clears
     * it, this dialog stays silent.
     */
    private boolean speaking = true;//Cờ cho biết hệ thống được phép đọc âm thanh

    public ServeDialog(@NonNull Context context, List<OrderDetail> listDetail) {
        super(context);
        // The previous dialog only has its speech stopped here; it is not dismissed.
        if (instance != null) {
            instance.release();
        }
        instance = this;
        // This player is never given a source; playNext releases it before playUrl creates the one
        // that plays.
        mediaPlayer = new MediaPlayer();
        pendingTexts = new ArrayList<>();

        this.context = context;
        //Lưu danh sách món cần hiển thị
        this.orderDetails = listDetail;

        this.reloadedDetails = listDetail;
        serveOrderBL = new vn.com.cyretro.qlnh.business.ServeOrderBL();
        try {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.layout_serve_dialog, null, false);
            setCanceledOnTouchOutside(true);

            setCancelable(true);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

            setContentView(rootView);

            //Nút đóng và nút phục vụ
            tvClose = rootView.findViewById(R.id.tv_close);
            imgClose = rootView.findViewById(R.id.img_close);
            tvServe = rootView.findViewById(R.id.tv_serve);
            tvClose.setOnClickListener(this);
            imgClose.setOnClickListener(this);


            //Trường hợp phục vụ 1 món
            tvEachItemServe = rootView.findViewById(R.id.tv_each_item_serve);
            tvTitleServeOrder = rootView.findViewById(R.id.tv_title_serve_order);
            rvItemsServe = rootView.findViewById(R.id.rv_items_serve);

            // With a null or empty list the views are inflated but not filled, nothing is queued
            // and playNext is skipped.
            if (orderDetails == null || orderDetails.size() <= 0) {
                return;
            } else {
                if (orderDetails.size() == 1) {
                    tvServe.setVisibility(View.VISIBLE);
                    tvEachItemServe.setVisibility(View.VISIBLE);

                    tvTitleServeOrder.setVisibility(View.GONE);
                    rvItemsServe.setVisibility(View.GONE);

                    // The spoken text is always the plain serve text; the description only changes
                    // what is displayed.
                    String stringResource = ServeTextBuilder.getServeText(context, orderDetails.get(0));
                    pendingTexts.add(stringResource);

                    String descriptionReturn = getDescription(orderDetails.get(0));
                    if (!CommonHelper.isNullOrEmpty(descriptionReturn)) {
                        String fullText = ServeTextBuilder.getServeTextWithDescription(context, orderDetails.get(0), descriptionReturn);
                        tvEachItemServe.setText(fullText);
                    } else {
                        tvEachItemServe.setText(stringResource);
                    }

                    tvServe.setOnClickListener(this);
                } else {
                    tvServe.setVisibility(View.GONE);
                    tvEachItemServe.setVisibility(View.GONE);

                    tvTitleServeOrder.setVisibility(View.VISIBLE);
                    rvItemsServe.setVisibility(View.VISIBLE);
                    //Set title
                    String tableString = ServeTextBuilder.getServeTitle(context, orderDetails.get(0));
                    tvTitleServeOrder.setText(tableString);
                    // chuẩn bị đối tượng đọc
                    List<String> pendingTexts1 = ServeTextBuilder.getServeTexts(context, orderDetails);
                    pendingTexts.addAll(pendingTexts1);

                    // Khởi tạo adapter
                    serveAdapter = new ServeDialogAdapter(context, new ServeDialogAdapter.IItemsServeClick() {
                        @Override
                        public void onClick(OrderDetail orderDetail) {
                            //Serve item
                            serveOrderBL.serveItem(orderDetail);
                        }
                    }, this);

                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    rvItemsServe.setAdapter(serveAdapter);
                    rvItemsServe.setLayoutManager(linearLayoutManager);
                }

                // Speaks the head of the queue; the remaining texts are played by the completion
                // chain set up in playUrl.
                playNext();
            }
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    //Ghép ID order detail của các suborder thành chuỗi
    private String joinOrderDetailIds() {
        // Collects the order detail IDs of the sub-orders detail by detail, in list order, and
        // skips details whose sub-order list is null; IdListJoiner gets them with ';' as
        // separator. Example: details with sub-orders [a] and [b, c] give a, b, c in that order.
        // Any exception is logged and yields an empty string.
        try {
            List<String> orderDetailIds = new ArrayList<>();
            for (OrderDetail orderDetail : orderDetails) {
                List<SubOrder> listSubOrder = orderDetail.getListSubOrders();
                if (listSubOrder != null) {
                    for (SubOrder subOrder : listSubOrder) {
                        orderDetailIds.add(subOrder.getOrderDetailID());
                    }

                }
            }
            IdListJoiner<String> idListProvider = new IdListJoiner<String>(orderDetailIds, ';') {
                @Override
                public String getItemId(int i) {
                    return orderDetailIds.get(i);
                }
            };
            return idListProvider.getIdListAsString();
        } catch (Exception e) {
            CommonHelper.logException(e);

            return "";
        }
    }

    //Tạo đường dẫn gọi API TTS
    private String buildTtsUrl(String text) {
        String currentLanguageCode = LanguageHelper.getInstance().getLanguageCode();
        String lang = null;
        // Only en, vi and de set a language; any other code leaves lang null and the method
        // returns null.
        switch (currentLanguageCode) {
            case "en":
                lang = "en";
                break;
            case "vi":
                lang = "vi";
                break;
            case "de":
                lang = "de";
                break;
        }
        try {
            if (lang != null) {
                // URLEncoder uses form encoding, so with UTF-8 the text "Bàn 5" becomes
                // B%C3%A0n+5; the same code is sent as both source and target language.
                String encoded = URLEncoder.encode(text, "UTF-8");
                return String.format("https://speech-api.example/api/tts?query=%s&targetLang=%s&sourceLang=%s", encoded, lang, lang);
            }
            return null;
        } catch (UnsupportedEncodingException e) {
            CommonHelper.logException(e);
            return null;
        }
    }

    private void playUrl(String url) {

        // Checked before a player is created, so after stopPlayback no new clip starts, even from
        // a delayed runnable already posted.
        if (!speaking)
            return;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            // Preparation runs in the background, and the prepared listener starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so a failed clip still moves the queue forward.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        if (!speaking || pendingTexts == null || pendingTexts.size() == 0) {
                            speaking = false;
                        } else {
                            // Handler() binds to the current thread's looper; the 300 ms delay
                            // leaves a short pause between clips.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (pendingTexts != null && pendingTexts.size() > 0) {
                                            String q = pendingTexts.get(0);
                                            pendingTexts.remove(0);
                                            String s = buildTtsUrl(q);
                                            playUrl(s);
                                        }
                                    } catch (Exception e) {
                                        CommonHelper.logException(e);
                                    }

                                }
                            }, 300);
                        }
                        // The finished player is released right away; the next clip gets its own
                        // player when the delayed runnable runs.
                        mp.release();

                    } catch (Exception e) {
                        CommonHelper.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    private void reloadOrderDetails() {
        // The IDs come from the sub-orders of the details given to the constructor.
        String listOrderDetailID = joinOrderDetailIds();
        try {
            // The local orderDetails hides the field, so only reloadedDetails changes; the shown
            // list and its size stay as the constructor received them.
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getListOrderDetailFromListId(CommonHelper.getCurrentScopeId(), listOrderDetailID);
            reloadedDetails = orderDetails;
            updateServeButtons();
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    //Cập nhật trạng thái nút phục vụ theo dữ liệu mới
    private void updateServeButtons() {
        // Uses the same size test as the constructor, so it updates the layout chosen there.
        if (orderDetails.size() == 1) {
            // A dish missing from the reloaded list is dimmed to half alpha and its serve button
            // stops taking clicks; once it is found again, full alpha, blue text and clicks
            // return.
            if (containsItem(orderDetails.get(0).getItemID()) == false) {
                tvEachItemServe.setAlpha(0.5f);

                tvServe.setClickable(false);
                tvServe.setTextColor(context.getResources().getColor(R.color.my_text_primary));
                tvServe.setAlpha(0.5f);
            } else {
                tvEachItemServe.setAlpha(1);

                tvServe.setClickable(true);
                tvServe.setTextColor(context.getResources().getColor(R.color.my_blue));
                tvServe.setAlpha(1);
            }
        } else {
            // List mode redraws every row after the reload.
            serveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the first queued text and starts playback. The constructor only calls this after
     * adding at least one text, and an empty queue throws inside the try and is passed to
     * logException.
     */
    private void playNext() {
        try {
            // Frees the current player before playUrl assigns a new one to the field.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            String currentUrl = pendingTexts.get(0);
            pendingTexts.remove(0);
            currentUrl = buildTtsUrl(currentUrl);
            playUrl(currentUrl);
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    private void stopPlayback() {
        try {
            // Clearing both the flag and the queue ends the completion chain: a pending delayed
            // runnable finds an empty queue, and playUrl returns early.
            speaking = false;
            pendingTexts.clear();
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
            }
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    @Override
    public void dismiss() {
        // Undoes the registration made in onStart so that onEvent stops being called for this
        // dialog.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    /**
     * Hàm check sự tồn tại của món trong danh sách order detail đã reload
     */
    public boolean containsItem(String key) {
        try {
            boolean isContain = false;
            if (reloadedDetails == null)
                return false;
            else {
                for (OrderDetail orderDetail : reloadedDetails) {
                    // Each reloaded detail is matched by its inventory item ID, or by its item ID
                    // when that is null; a null list, no match or any exception gives false.
                    String inventoryItemID = orderDetail.getInventoryItemID() != null ? orderDetail.getInventoryItemID() : orderDetail.getItemID();
                    if (inventoryItemID.equals(key)) {
                        isContain = true;
                        break;
                    }
                }
            }

            return isContain;
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both close controls dismiss; tv_serve has this listener only in single-dish mode.
        if (id == R.id.img_close) {
            dismiss();
        } else if (id == R.id.tv_close) {
            dismiss();
        } else if (id == R.id.tv_serve) {
            // Serves the one shown dish, then closes the dialog.
            serveOrderBL.serveItem(orderDetails.get(0));
            dismiss();
        }
    }

    /**
     * With no threadMode set, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(OnOrderDetailRerve eOnOrderDetailRerve) {
        try {
            reloadOrderDetails();
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registering here and unregistering in dismiss limits event handling to the time the
            // dialog is shown.
            EventBus.getDefault().register(this);

            if (getWindow() != null) {
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // The layout is applied again here, and the dialog is pinned to the top of the
                // screen.
                getWindow().setGravity(Gravity.TOP);
            }
        } catch (Exception e) {
            CommonHelper.logException(e);
        }
    }

    @Override
    protected void onStop() {
        // Every stop, including the one caused by dismiss, silences playback and empties the
        // queue.
        stopPlayback();
        super.onStop();
    }

    /**
     * Called by the next ServeDialog's constructor; it only stops speech and leaves this dialog
     * showing.
     */
    public void release() {
        speaking = false;
        stopPlayback();
    }

    /**
     * Lấy mô tả trả về của món
     */
    public String getDescription(OrderDetail orderDetail) {
        return orderDetail.getDescriptionReturn();
    }


}
