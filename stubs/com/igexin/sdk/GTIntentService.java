// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. Written from the
// app's calls (GT_IntentService). A push can be handed in with startService and a byte[] extra
// "payload" (optional String extras "taskid", "messageid"); it is passed to onReceiveMessageData.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

  public abstract void onReceiveServicePid(Context context, int pid);

  public abstract void onReceiveClientId(Context context, String clientid);

  public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

  public abstract void onReceiveOnlineState(Context context, boolean online);

  public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

  public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

  public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null && intent.hasExtra("payload")) {
      onReceiveMessageData(this, new GTTransmitMessage(null, intent.getStringExtra("taskid"),
          intent.getStringExtra("messageid"), intent.getByteArrayExtra("payload"),
          getPackageName(), null));
    }
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
