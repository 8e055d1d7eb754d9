package com.quavatro.ingkee.common.plugin.model;

/**
 * The logged-in user's profile, cached per uid by UserManager.
 */
public class UserModel {
    public int id;
    public String nick;
    public String portrait;

    public UserModel(int id, String nick, String portrait) {
        this.id = id;
        this.nick = nick;
        this.portrait = portrait;
    }

    @Override
    public String toString() {
        return "UserModel{id=" + id + ", nick=" + nick + "}";
    }
}
