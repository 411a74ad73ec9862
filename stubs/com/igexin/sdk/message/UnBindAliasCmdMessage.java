// Stand-in for a Getui push SDK message class (com.igexin.sdk.message), which no registry serves.
// Only the getters GT_IntentService reads.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends GTCmdMessage {
  private final String sn, code;

  public UnBindAliasCmdMessage(String sn, String code) {
    super(10011);
    this.sn = sn;
    this.code = code;
  }

  public String getSn() { return sn; }
  public String getCode() { return code; }
}
