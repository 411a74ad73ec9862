/*
 * Holds one mode string that has no accessors. toString prints it unquoted, or as null when unset.
 */
package com.prisavan.nextcare.parents.data.api.response.device;

import java.io.Serializable;

public class ApiDMComStatusResp implements Serializable{
    private String monit_mode;

    @Override
    public String toString() {
        return "monit_mode=" + monit_mode;
    }
}
