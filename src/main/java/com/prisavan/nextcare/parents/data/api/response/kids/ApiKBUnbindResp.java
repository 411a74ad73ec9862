/*
 * Holds one bind mode string without accessors. toString prints it unquoted, or as null when
 * unset.
 */
package com.prisavan.nextcare.parents.data.api.response.kids;

import java.io.Serializable;

public class ApiKBUnbindResp implements Serializable{
    private String bind_mode;

    @Override
    public String toString() {
        return "bind_mode=" + bind_mode;
    }
}
