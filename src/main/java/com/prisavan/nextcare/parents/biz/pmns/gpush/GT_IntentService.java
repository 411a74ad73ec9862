/*
 * Receives callbacks from the push SDK's intent service and forwards the relevant ones to PMNSBiz.
 * Transparent messages are acknowledged to the SDK, decoded to a string and passed to
 * PMNSBiz.receiveMessage, and the client id goes to PMNSBiz.getClientId. Command results are
 * routed by action code. Tag and alias results are turned into descriptive text and reported
 * through PMNSBiz's success or failure callbacks; the remaining callbacks only log or do nothing.
 */
package com.prisavan.nextcare.parents.biz.pmns.gpush;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;
import com.prisavan.nextcare.parents.biz.pmns.PMNSBiz;

public class GT_IntentService extends GTIntentService {
  private static final String TAG_LOG = "GPUSH_INTENT_SERVICE";
  private static int cnt = 0;

  @Override
  public void onReceiveServicePid(Context context, int pid) {
    Log.e(TAG_LOG, "onReceiveServicePid -> " + pid);
  }

  // 接收 cid
  @Override
  public void onReceiveClientId(Context context, String clientid) {
    PMNSBiz.getClientId(clientid);
    Log.e(TAG_LOG, "onReceiveClientId -> clientid = " + clientid);
  }

  // 处理透传消息
  @Override
  public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
    String appid = msg.getAppid();
    String taskid = msg.getTaskId();
    String messageid = msg.getMessageId();
    byte[] payload = msg.getPayload();
    String pkgName = msg.getPkgName();
    String cid = msg.getClientId();

    // Acknowledges this delivery to the SDK with custom action id 90001, using its task and
    // message ids; the boolean result is only logged.
    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
    Log.e(TAG_LOG, "GT_PUSH:call sendFeedbackMessage = " + (result ? "success" : "failed"));

    Log.e(TAG_LOG, "GT_PUSH:onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid
        + "\nmessageid = " + messageid + "\npkg = " + pkgName + "\ncid = " + cid);

    Log.e(TAG_LOG, "GT_PUSH:payload -> " + payload);

    // A delivery without a payload is acknowledged and logged but never reaches PMNSBiz.
    if (payload != null) {
      // Decodes with the platform default charset.
      String data = new String(payload);
      Log.e(TAG_LOG, "GT_PUSH:data -> " + data);
      PMNSBiz.receiveMessage(context, data);
    }

  }

  @Override
  public void onReceiveOnlineState(Context context, boolean online) {
    Log.d(TAG_LOG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
  }

  @Override
  public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    // Dispatches on the SDK action code: 10009 goes to the tag handler, 10010 to alias binding,
    // 10011 to alias unbinding and 10006 to feedback, and any other code is ignored. Each cast
    // assumes the SDK delivers the matching message subclass for that code.
    int action = cmdMessage.getAction();

    if (action == 10009)
      setTagResult((SetTagCmdMessage) cmdMessage);

    else if (action == 10010)
      bindAliasResult((BindAliasCmdMessage) cmdMessage);

    else if (action == 10011)
      unbindAliasResult((UnBindAliasCmdMessage) cmdMessage);

    else if (action == 10006)
      feedbackResult((FeedbackCmdMessage) cmdMessage);
  }

  /**
   * Maps the tag result code to a description and reports it. Code 0 goes to the success callback.
   * Any other code goes to the failure callback: "20003" yields the duplicate-tag text, while an
   * unlisted code such as 20007 reports failure with an empty string.
   */
  private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
    String sn = setTagCmdMsg.getSn();
    String code = setTagCmdMsg.getCode();

    String errorText = "";
    // Integer.parseInt throws NumberFormatException for a null or non-numeric code, which ends the
    // handler before any callback runs.
    switch (Integer.parseInt(code)) {
      case 0:
        errorText = "成功";
        break;
      case 20001:
        errorText = "tag 数量过大（单次设置的 tag 数量不超过 100)";
        break;
      case 20002:
        errorText = "调用次数超限（默认一天只能成功设置一次）";
        break;
      case 20003:
        errorText = "标签重复";
        break;
      case 20004:
        errorText = "服务初始化失败";
        break;
      case 20005:
        errorText = "setTag 异常";
        break;
      case 20006:
        errorText = "tag 为空";
        break;
      case 20008:
        errorText = "离线，还未登陆成功";
        break;
      case 20009:
        errorText = "该 appid 已经在黑名单列表";
        break;
      case 20010:
        errorText = "已存 tag 数目超限";
        break;
      case 20011:
        errorText = "tag 内容格式不正确";
        break;
      default:
        break;
    }
    // Success depends only on the numeric value, not on whether a description was found.
    if (Integer.parseInt(code) == 0)
      PMNSBiz.setTagSuccessCallback(errorText);
    else
      PMNSBiz.setTagFailCallback(errorText);
  }

  /**
   * Works like setTagResult, but for the alias bind codes in the 30000 range plus 10099. The raw
   * code is logged before reporting, so an unlisted failure still leaves its number in the log.
   */
  private void bindAliasResult(BindAliasCmdMessage bindAliasCmdMessage) {
    String sn = bindAliasCmdMessage.getSn();
    String code = bindAliasCmdMessage.getCode();

    String text = "";
    switch (Integer.parseInt(code)) {
      case 0:
        text = "成功";
        break;
      case 30001:
        text = "绑定别名失败，频率过快，两次调用的间隔需大于 5s";
        break;
      case 30002:
        text = "绑定别名失败，参数错误";
        break;
      case 30003:
        text = "绑定别名请求被过滤";
        break;
      case 30004:
        text = "绑定别名失败，未知异常";
        break;
      case 30005:
        text = "绑定别名时，cid 未获取到";
        break;
      case 30007:
        text = "绑定别名时，发生网络错误";
        break;
      case 30008:
        text = "别名无效";
        break;
      case 30009:
        text = "sn 无效";
        break;
      case 10099:
        text = "SDK 未初始化成功";
        break;
      default:
        break;
    }
    Log.e(TAG_LOG, "GPUSH_CODE:" + code);
    if (Integer.parseInt(code) == 0)
      PMNSBiz.setAliasSuccessCallback(text);
    else
      PMNSBiz.setAliasFailCallback(text);
  }

  private void unbindAliasResult(UnBindAliasCmdMessage unBindAliasCmdMessage) {
    String sn = unBindAliasCmdMessage.getSn();
    String code = unBindAliasCmdMessage.getCode();
  }

  private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
    String appid = feedbackCmdMsg.getAppid();
    String taskid = feedbackCmdMsg.getTaskId();
    String actionid = feedbackCmdMsg.getActionId();
    String result = feedbackCmdMsg.getResult();
    long timestamp = feedbackCmdMsg.getTimeStamp();
    String cid = feedbackCmdMsg.getClientId();
  }

  @Override
  public void onNotificationMessageArrived(Context context, GTNotificationMessage message) {
  }

  @Override
  public void onNotificationMessageClicked(Context context, GTNotificationMessage message) {
  }

}
