/*
 * Serializable holder for one system SMS entry: a type string, an index and its
 * ApiSystemSMSResponseData. It has plain getters and setters and a toString that lists the fields.
 */
package com.prisavan.nextcare.parents.data.api.response;

import java.io.Serializable;

public class ApiSystemSMSResponse implements Serializable {
  private String sms_type;
  private int data_set_index;
  private ApiSystemSMSResponseData data_set;

  public String getSms_type() {
    return sms_type;
  }

  public void setSms_type(String sms_type) {
    this.sms_type = sms_type;
  }

  public int getData_set_index() {
    return data_set_index;
  }

  public void setData_set_index(int data_set_index) {
    this.data_set_index = data_set_index;
  }

  public ApiSystemSMSResponseData getData_set() {
    return data_set;
  }

  public void setData_set(ApiSystemSMSResponseData data_set) {
    this.data_set = data_set;
  }

  @Override
  public String toString() {
    // Prints the three fields without the class name or braces, using data_set's own toString, or
    // "null" when it is unset.
    return "sms_type='" + sms_type + '\'' +
        ", data_set_index=" + data_set_index +
        ", data_set=" + data_set;
  }
}
