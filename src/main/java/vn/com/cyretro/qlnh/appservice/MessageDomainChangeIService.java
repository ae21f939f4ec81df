/*
 * For each intent it receives, this IntentService stores the passed ResultReceiver and shows a
 * domain-changed ConcurrencyDialog built with the application context. Pressing OK sends result
 * code 101 with no data to the stored receiver, and cancel does nothing.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.IntentService;
import android.content.Intent;
import android.os.ResultReceiver;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;

public class MessageDomainChangeIService extends IntentService {

    private static ResultReceiver resultReceiver;

    public MessageDomainChangeIService() {
        super("MessageDomainChangeIService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The field is static and overwritten for each intent, so OK in any open dialog
            // reports to the receiver from the most recent intent.
            resultReceiver =  intent.getParcelableExtra("DomainChangedReceiver");
            new ConcurrencyDialog(getApplicationContext(), PushEventType.DOMAIN_CHANGED, null,new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType pushEvent) {
                    try {
                        if(resultReceiver!=null){
                            resultReceiver.send(101, null);
                        }
                    }
                    catch (Exception ex){
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onCancel(PushEventType pushEvent) {

                }
            }).show();

        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
