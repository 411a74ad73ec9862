// Stand-in for a Getui push SDK message class (com.igexin.sdk.message), which no registry serves.
// Only the getters GT_IntentService reads.
package com.igexin.sdk.message;

public class GTCmdMessage {
  private final int action;

  public GTCmdMessage(int action) {
    this.action = action;
  }

  public int getAction() { return action; }
}
