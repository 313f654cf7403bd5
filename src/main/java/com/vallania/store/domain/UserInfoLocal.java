/*
 * Read-only pair of a user name and a portrait string; no setter or constructor here sets them.
 */
package com.vallania.store.domain;

/**
 * 聊天用户（顾客）的昵称和头像
 */
public class UserInfoLocal {
    private String userName;
    private String userPortrait;

    public String getUserName() {
        return userName;
    }

    public String getUserPortrait() {
        return userPortrait;
    }
}
