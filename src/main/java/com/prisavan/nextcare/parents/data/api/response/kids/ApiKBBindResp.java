/*
 * Carries six string fields, a bind mode plus account, kids, bind, device system and device ids,
 * in a Serializable bean. Its accessors store and return these values unchanged, with no checks.
 */
package com.prisavan.nextcare.parents.data.api.response.kids;

import java.io.Serializable;

public class ApiKBBindResp implements Serializable{
    private String bind_mode;
    private String account_id;
    private String kids_id;
    private String bind_id;
    /**
     * Kept apart from device_id. toString lists device_sys_id before device_id, matching this
     * declaration order.
     */
    private String device_sys_id;
    private String device_id;

    public String getBind_mode() {
        return bind_mode;
    }

    public void setBind_mode(String bind_mode) {
        this.bind_mode = bind_mode;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getKids_id() {
        return kids_id;
    }

    public void setKids_id(String kids_id) {
        this.kids_id = kids_id;
    }

    public String getBind_id() {
        return bind_id;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_sys_id() {
        return device_sys_id;
    }

    public void setDevice_sys_id(String device_sys_id) {
        this.device_sys_id = device_sys_id;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as 'null', which looks
        // the same as the four-letter string null. The text has no class name or braces.
        return "bind_mode='" + bind_mode + '\'' +
                ", account_id='" + account_id + '\'' +
                ", kids_id='" + kids_id + '\'' +
                ", bind_id='" + bind_id + '\'' +
                ", device_sys_id='" + device_sys_id + '\'' +
                ", device_id='" + device_id + '\'';
    }
}
