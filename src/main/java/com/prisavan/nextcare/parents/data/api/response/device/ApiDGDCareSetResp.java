/*
 * Carries a data type, an integer index and one ApiDGDCareSetDSResp payload as a Serializable
 * bean. No explicit serialVersionUID is declared, so the JVM derives one from the class shape.
 */
package com.prisavan.nextcare.parents.data.api.response.device;

import java.io.Serializable;

public class ApiDGDCareSetResp implements Serializable{
    private String data_type;
    private int data_set_index;
    private ApiDGDCareSetDSResp data_set;

    public String getData_type() {
        return data_type;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public int getData_set_index() {
        return data_set_index;
    }

    public void setData_set_index(int data_set_index) {
        this.data_set_index = data_set_index;
    }

    public ApiDGDCareSetDSResp getData_set() {
        return data_set;
    }

    public void setData_set(ApiDGDCareSetDSResp data_set) {
        this.data_set = data_set;
    }

    @Override
    public String toString() {
        // Null fields print as null, and the payload is shown through its own toString.
        return "data_type='" + data_type + '\'' +
                ", data_set_index=" + data_set_index +
                ", data_set=" + data_set;
    }
}
