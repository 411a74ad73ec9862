/*
 * Carries five string fields, a register mode plus account, kids and bind ids and a nickname, in a
 * Serializable bean. Its accessors store and return values without checks.
 */
package com.prisavan.nextcare.parents.data.api.response.kids;

import java.io.Serializable;

public class ApiKRAddnewResp implements Serializable{
    private String register_mode;
    private String account_id;
    private String kids_id;
    private String bind_id;
    /**
     * Any string, null included, is accepted, and no length or format rule is applied here.
     */
    private String nick_name;

    public String getRegister_mode() {
        return register_mode;
    }

    public void setRegister_mode(String register_mode) {
        this.register_mode = register_mode;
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

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    @Override
    public String toString() {
        // Values are single-quoted, so a field that was never set prints as 'null', the same as
        // the literal string null. The text has no class name or braces.
        return "register_mode='" + register_mode + '\'' +
                ", account_id='" + account_id + '\'' +
                ", kids_id='" + kids_id + '\'' +
                ", bind_id='" + bind_id + '\'' +
                ", nick_name='" + nick_name + '\'';
    }
}
