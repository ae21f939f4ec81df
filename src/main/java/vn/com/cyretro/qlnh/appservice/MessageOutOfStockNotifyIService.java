/*
 * Shows out-of-stock dialogs for notifications handed to the service as a JSON list.
 * onStartCommand parses the "NotifyReceivedList" extra and queues each notification as a Handler
 * message delayed by one second. When a message runs, it marks that notification VIEWED, saves it
 * through SQLiteNotificationBL and shows an OutOfStockDialog. onHandleIntent is empty, so all of
 * the work happens through onStartCommand and the Handler.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.dialog.OutOfStockDialog;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.object.Notification;

public class MessageOutOfStockNotifyIService extends IntentService {

    /**
     * Static, with only a weak reference to the service, so queued messages do not keep the
     * service reachable; a message is dropped if the reference has been cleared.
     */
    static class OutOfStockHandler extends Handler {
        WeakReference<MessageOutOfStockNotifyIService> serviceRef;

        public OutOfStockHandler(MessageOutOfStockNotifyIService service) {
            super();
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == showWhat) {
                    MessageOutOfStockNotifyIService service = serviceRef.get();
                    if (service != null) {
                        service.showOutOfStockNotice((Notification) msg.obj);
                    }
                }
            }catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }
    }
    private OutOfStockHandler handler;

    /**
     * Message code 1, checked in handleMessage; the delay is 1000 ms.
     */
    private static int showWhat = 1;
    private static int delayMillis = 1000;

    private void showOutOfStockNotice(Notification notify){
        try {
            if(notify !=null ){
                // The notification is marked VIEWED and saved before the dialog is shown, so if
                // the dialog throws it still counts as viewed.
                notify.setENotificationStatus(NotificationStatus.VIEWED);
                SQLiteNotificationBL.getInstance().update(notify);
                new OutOfStockDialog(getApplicationContext(), notify.getTitle(),notify.getListOrder()).show();
            }
            Log.d("MessageNotifyIService", "Show Message Out Of Stock");
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    public MessageOutOfStockNotifyIService() {
        super(MessageOutOfStockNotifyIService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MessageNotifyIService", "MessageOutOfStockNotifyIService onDestroy");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A new Handler is made on each start, and messages already queued on earlier handlers
            // still run.
            handler = new OutOfStockHandler(this);
            String notifyReceivedList = intent.getStringExtra("NotifyReceivedList");
            Type type = new TypeToken<List<Notification>>() {
            }.getType();
            // When the extra is missing, Gson returns null, size() then throws and the catch logs
            // it, so nothing is shown.
            List<Notification> notifyList = GsonHelper.getDefaultGson().fromJson(notifyReceivedList, type);
            for (int i = 0; i < notifyList.size(); i++) {
                Message msg = new Message();
                msg.what = showWhat;
                msg.obj = notifyList.get(i);
                // Every message gets the same 1000 ms delay, so three notifications give three
                // dialogs at about one second, not one per second.
                handler.sendMessageDelayed(msg, delayMillis);
            }
            Log.d("MessageNotifyIService", "onStartCommand" + notifyReceivedList);
        }
        catch (Exception ex){
            CommonUtils.logException(ex);
        }
        // The base call queues the intent for onHandleIntent, which does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }
}
