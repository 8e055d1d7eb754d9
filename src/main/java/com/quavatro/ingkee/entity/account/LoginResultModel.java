package com.quavatro.ingkee.entity.account;

/**
 * A login: the uid and its session. A visitor login is kept apart from a regular one.
 */
public class LoginResultModel {
    public int uid;
    public String session;
    public boolean isVisitor;

    public LoginResultModel(int uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    @Override
    public String toString() {
        return "LoginResultModel{uid=" + uid + ", isVisitor=" + isVisitor + "}";
    }
}
