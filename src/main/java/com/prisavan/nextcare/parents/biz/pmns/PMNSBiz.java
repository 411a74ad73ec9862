/*
 * Static entry points between the app and the PushManager push service: start-up, alias binding,
 * result logging and delivery of incoming messages. The result callbacks only log their text.
 * receiveMessage passes each payload to MessageBiz for parsing and then broadcasts the raw string
 * in an Intent extra.
 */
package com.prisavan.nextcare.parents.biz.pmns;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.prisavan.nextcare.parents.biz.message.MessageBiz;

public class PMNSBiz {
  private static final String TAG_LOG = "PMNS_BIZ";

  public static void initPush(Context context) {
    PushManager.getInstance().initialize(context);
    PushManager.getInstance().turnOnPush(context);
    Log.e(TAG_LOG, "GPUSH_initPush:");
  }

  public static void setTag(Context context, String[] tagArray) {
  }

  public static void setAlias(Context context, String alias) {
    Log.e(TAG_LOG, "setAlias:" + alias);
    // The current time in milliseconds is sent as the serial number of this bind request; its
    // outcome arrives later through GT_IntentService, which calls setAliasSuccessCallback or
    // setAliasFailCallback.
    PushManager.getInstance().bindAlias(context, alias, String.valueOf(System.currentTimeMillis()));
  }

  public static void getClientId(String clientId) {
    Log.d("getClientId", "onReceiveClientId -> clientid = " + clientId);
  }

  public static void setTagFailCallback(String resultTxt) {
    Log.e("TX setTagFail", resultTxt);
  }

  public static void setTagSuccessCallback(String resultTxt) {
    Log.e("TX setTagSuccess", resultTxt);
  }

  public static void setAliasFailCallback(String resultTxt) {
    Log.e(TAG_LOG, "setAliasFail:" + resultTxt);
  }

  public static void setAliasSuccessCallback(String resultTxt) {
    Log.e(TAG_LOG, "setAliasSuccess:" + resultTxt);
  }

  public static void receiveMessage(Context context, String msg) {
    Log.e(TAG_LOG, "receiveMessage:" + msg);

    MessageBiz.INSTANCE.parseMessage(msg);

    Intent intent = new Intent();
    // Receivers read the unparsed message string under this extra key.
    intent.putExtra("RECEIVE_PMNS_MESSAGE", msg);
    context.sendBroadcast(intent);
  }

}
