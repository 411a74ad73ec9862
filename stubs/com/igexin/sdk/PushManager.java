// Stand-in for the Getui push SDK (com.igexin.sdk), which no registry serves. Written from the
// app's calls (PMNSBiz, GT_IntentService); no push service is reached, calls are logged only.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
  private static final String TAG = "PushManager(stand-in)";
  private static final PushManager INSTANCE = new PushManager();
  private String alias;

  public static PushManager getInstance() {
    return INSTANCE;
  }

  public void initialize(Context context) {
    Log.d(TAG, "initialize");
  }

  public void turnOnPush(Context context) {
    Log.d(TAG, "turnOnPush");
  }

  public boolean bindAlias(Context context, String alias, String sn) {
    this.alias = alias;
    Log.d(TAG, "bindAlias " + alias + " sn=" + sn);
    return true;
  }

  public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
    Log.d(TAG, "sendFeedbackMessage task=" + taskId + " msg=" + messageId + " action=" + actionId
        + " alias=" + alias);
    return true;
  }
}
